/*
 * Turns a numeric track id or an exact lap length into a named circuit, and returns Unknown for
 * any value not in the table. Each constant holds an id, a float length and a short display name
 * that the constructor builds once. Two static maps, one keyed by id and one by length, are built
 * from the constants when the class loads, and both lookups only read them.
 */
package app.f1data;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum Circuit {
	Unknown 		(-1,		3000), 
	Abu_Dhabi 		(14,	5547.12f),
	Australia 		(0,		5301.28125f),
	Austria 		(17,	4323.48632f),
	Azerbaijan 		(21,	5993.649f),
	Bahrain 		(3,		5408.88f),
	Belgium 		(10, 	7003.586f),
	Brazil 			(16, 	4294.413f),
	Britain 		(7, 	5896.311f),
	Canada 			(6, 	4371.447f), 
	China 			(2, 	5441.67f),
	Hockenheimring	(8,		4573.807f),
	Hungary 		(9, 	4378.10840f),
	Italy			(11, 	5798.15970f),
	Japan 			(13, 	5817.52830f),
	Malaysia 		(1, 	5551.84f),
	Mexico  		(19,	4521.09330f),
	Monaco 			(5, 	3323.96f),
	Russia 			(18,	5824.98630f),
	Singapore 		(12, 	5063.793f),
	Spain 			(4,		4650.82230f),
	USA 			(15, 	5514.6064f), 
	Xtra 			(666, 	4500);
	
	/**
	 * Collectors.toMap throws on a duplicate key while the class initializes, so every id and
	 * every length must stay distinct across the constants.
	 */
	private static final Map byId = Arrays.stream(Circuit.values()).collect(Collectors.toMap(t -> t.trackId, t -> t));
	private static final Map byLength = Arrays.stream(Circuit.values()).collect(Collectors.toMap(t -> t.length, t -> t));

	private final int trackId;
	private final String shortName;
	private float length;
	
	Circuit(int id, float ln) {
		trackId = id;
		shortName = name().split("_")[0];
		length = ln;
	}

	public final int getId() {return trackId;}
	public final float getLength() {return length;}
	/**
	 * Abu_Dhabi is the one constant with an underscore, and splitting it on "_" would give "Abu",
	 * so it returns its full name().
	 */
	public final String getDisplayName() {
		if (this == Circuit.Abu_Dhabi) return name();
		else return shortName;
	}
	
	/**
	 * Any id not in the table, such as 20, returns Unknown.
	 */
	public static Circuit fromId(int id) {if (byId.get(id) == null) {return Unknown;} 
										  else { try {return (Circuit) byId.get(id);} 
										  		catch (Exception e) {return Unknown;}}}
										  		
	/**
	 * The lookup needs an exact boxed Float match: 5301.28125f returns Australia, but 5301.28f
	 * returns Unknown.
	 */
	public static Circuit fromLength(float length) {if (byLength.get(length) == null) {return Unknown;} 
		  else { try {return (Circuit) byLength.get(length);} 
		  		catch (Exception e) {return Unknown;}}}
}
