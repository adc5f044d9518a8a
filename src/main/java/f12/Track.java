/*
 * Lists the tracks, each with an id and a length value, and looks tracks up by id through a map or
 * by length through a linear scan. Both lookups return Unknown when nothing matches.
 */
package f12;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum Track {

	Unknown(-1, 3000.0),
	Abu_Dhabi(86, 5542.2),
	Australia(91, 5301.984),
	Austria(120, 4320.581),
	Bahrain(87, 5409.19),
	Belgium(82, 7003.279),
	Brazil(88, 4293.856),
	Britain(101, 5896.262),
	Canada(93, 4370.895),
	China(97, 5444.122),
	Germany(89, 4572.986),
	Hockenheimring_2012(90, 4573.011),
	Hungary(85, 4378.222),
	India(103, 5142.777),
	Italy(83, 5797.636),
	Japan(99, 5817.484),
	Korea(102, 5586.651),
	Malaysia(96, 5549.814),
	Monaco(92, 3322.417),
	Nurburgring(95, 5148.048),
	Russia(121, 5822.213),
	Singapore(142, 5059.145),
	Singapore_2012(98, 5064.113),
	Spain(84, 4651.133),
	Turkey(111, 5346.434),
	USA(104, 5515.627),
	Valencia(100, 5418.661),
	Xtra(666, 4500.0);
	
	private final int id;
	private final double speed;
	/**
	 * A duplicate id makes toMap throw while the class loads; the map is raw, so forId casts each
	 * result.
	 */
	private static final Map byId = Arrays.stream(Track.values()).collect(Collectors.toMap((t) -> t.id, t -> t));

	static {
		// Result is discarded; toMap still fails on duplicate values
		Arrays.stream(Track.values()).collect(Collectors.toMap((t) -> t.speed, t -> t));
	}
	
	
	Track(int id, double speed) {
		this.id = id;
		this.speed = speed;
	}
	
	public final int getId() {
		return this.id;
	}
	
	public final float getSpeed() {
		return (float)this.speed;
	}
	
	public static Track forId(int id) {
		// A missing id returns Unknown right away.
		Object obj = byId.get(id);
		if (obj == null) 
			return Unknown;
		try {
			return (Track) byId.get(id);
		} catch (Exception e) {
			// ignore
		}
		return Unknown;
	}
	
	public static Track forSpeed(float speed) {
		for(Track track : Track.values()) {
			// The scan returns the first track in declaration order within 0.1. Germany and
			// Hockenheimring_2012 differ by only 0.025, so a length near both returns Germany.
			if (Math.abs((float) track.speed - speed) < 0.1) {
				return track;
			}
		}
		return Unknown;
	}
}
