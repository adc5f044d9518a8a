/*
 * Turns a track id or an exact track distance into an enum constant holding a distance, a sector
 * time value and a display name, and returns Unknown for anything not listed. Two static maps are
 * built from the constants when the class loads, and both lookups only read them.
 */
package telemetry2;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum TrackInfo {
	/**
	 * Unknown's int arguments widen to float when they reach the constructor.
	 */
	Unknown(			-1,		3000,	25),
	Abu_Dhabi(			14,	 	5547.12f,	21),
	Australia(			0,		5301.28125f,	23),
	Austria(			17,	 	4323.48632f,	18),
	Azerbaijan(			20,	 	5994.45f, 19),
	Bahrain(			3,		5408.88f, 28),
	/**
	 * A _short variant shows its base name: Bahrain_short splits on "_" to "Bahrain".
	 */
	Bahrain_short(		21, 	3826.03f, 28),
	Belgium(			10, 	7003.586f, 18),
	Brazil(				16, 	4294.413f, 20),
	Britain(			7, 		5896.311f, 28),
	Britain_short(		22,		2990.34f, 28),
	Canada(				6, 		4371.447f, 17), 
	China(				2, 		5441.67f, 24),
	Hungary(			9, 		4378.10840f, 21),
	Italy(				11, 	5798.15970f, 26),
	Japan(				13, 	5817.52830f, 22),
	Japan_short(		24, 	2244.28f, 22),
	Malaysia(			1, 		5551.84f, 23),
	Mexico(  			19,		4525.311f, 21),
	Monaco(				5, 		3323.96f, 19),
	Russia(				18,		5824.98630f, 24),
	Singapore(			12, 	5063.793f, 30),
	Spain(				4,		4650.82230f, 22),
	USA(				15, 	5514.6064f, 19), 
	USA_short(			23,		3742.2f, 19);
	
	/**
	 * toMap throws on a duplicate key during class initialization, so ids must stay distinct, and
	 * distances must stay distinct for byDistance.
	 */
	private static final Map byId = Arrays.stream(TrackInfo.values()).collect(Collectors.toMap(t -> t.trackId, t -> t));

	
	private final int trackId;
	private final float distance;
	private final float sectorTime;
	private final String shortName;

	
	TrackInfo(int id, float ln, float sTime) {
		trackId = id;
		shortName = name().split("_")[0];
		distance = ln;
		sectorTime = sTime;
	}

	public final int getId() {return trackId;}
	public final float getDistance() {return distance;}
	public final float getSectorTime() {return sectorTime;}
	public final String getDisplayName() {
		// Abu_Dhabi would split to "Abu", so it alone returns name(), which keeps the underscore.
		if (this == TrackInfo.Abu_Dhabi) return name();
		else return shortName;}
	
	private static final Map byDistance = Arrays.stream(TrackInfo.values()).collect(Collectors.toMap(t -> t.distance, t -> t));
										  		
	/**
	 * Needs an exact Float key: 3826.03f finds Bahrain_short, while 3826.0f returns Unknown.
	 */
	public static TrackInfo fromDistance(float distance) {if (byDistance.get(distance) == null) {return Unknown;} 
		  else { try {return (TrackInfo) byDistance.get(distance);} 
		  		catch (Exception e) {return Unknown;}}}

	/**
	 * An unlisted id such as 8 returns Unknown.
	 */
	public static TrackInfo fromId(int id) {if (byId.get(id) == null) {return Unknown;} 
	  else { try {return (TrackInfo) byId.get(id);} 
	  		catch (Exception e) {return Unknown;}}}
}
