/*
 * Lists known tracks, each with a numeric code, a length and a country label, and maps a code or a
 * measured length back to a track, falling back to Unknown when nothing matches.
 */
package f1;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum Track {	
	
	Unknown(0, 3000.0),
	
	Abu_Dhabi(86, 5542.20),
	Australia(91, 5301.984),
	Bahrain(87, 5409.19),
	Barcelona(84, "Spain", 4651.133),
	Belgium(82, 7003.279),
	Brands_Hatch(205, 3941.618),
	Brazil(88, 4293.856),
	Britain(101, 5896.262),
	Canada(93, 4370.895),
	Estoril(201, 4248.01),
	Hockenheimring(89, 4573.011),
	Hungaroring(85, "Hungary", 4378.222),
	Imola(202, 4930.838),
	India(103, 5142.777),
	Italy(83, 5797.636),
	Japan(99, 5817.484),
	Jerez(203, 4211.877),
	Korea(102, 5586.651),
	Malaysia(96, 5549.814),
	Monaco(92, 3322.417),
	Nurburgring(95, 5148.048),
	Shanghai(97, "China", 5444.122),
	Singapore(204, 5059.145),
	
	Singapore_2012(98, 5064.113),
	Turkey(111, 5346.434),
	United_States(104, "USA", 5515.627),
	Valencia(100, 5418.661),
	
	Xtra(666, 4500.0);
	
	
	private final int code;
	private final double length;
	private final String country;
	
	
	/**
	 * The country defaults to the constant's own name, for example Brands_Hatch.
	 */
	Track(int code, double length) {
		
		this.code = code;
		this.length = length;
		country = name();
	}
	
	
	Track(int code, String country, double length) {
		
		this.code = code;
		this.length = length;
		this.country = country;
	}
	
	
	public final int getCode() {
		return code;
	}
	
	
	public final float getLength() {
		return (float) length;
	}
	
	
	public final String getCountry() {
		return country;
	}
	
	
	/**
	 * Built once when the class loads; codes must stay unique, or Collectors.toMap throws during
	 * initialisation.
	 */
	private static final Map byCode = Arrays.stream(Track.values())
            .collect(Collectors.toMap(x -> x.code, x -> x));
	
	
	//length map is built but not kept
	static {
		Arrays.stream(Track.values())
            .collect(Collectors.toMap(x -> x.length, x -> x));
	}
	
	
	public static Track fromCode(int code) {
		
		// A code with no entry, such as 1, gives Unknown.
		if (byCode.get(code) == null)
			return Unknown;
		
		try {
			
			return (Track) byCode.get(code);
		}	catch (Exception ex) {
			return Unknown;
		}
	}
	
	
	public static Track fromLength(float value) {
		
		for (Track track : values()) {
			
			// Returns the first track in declaration order whose float-cast length lies within 0.1
			// of the value; for example, 3941.6 gives Brands_Hatch.
			if (Math.abs((float) track.length - value) < 0.1)
				return track;
		}
		
		return Unknown;
	}
	
}
