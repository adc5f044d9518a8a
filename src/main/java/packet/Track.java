/*
 * Lists circuits with a numeric id, a track length and a pit loss value, and resolves a track
 * either by id or by a measured length. Two static maps built from values() back the lookups.
 * fromId falls back to Unknown. fromLength tries an exact float match, then any track within 1.5
 * of the length, and logs and returns Unknown when none is close.
 */
package packet;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import telemetry8.Telemetry;

public enum Track {
    Unknown             (-1, 3000.0f,    25.0f),
	Abu_Dhabi           (14, 5547.12f,   21.0f),
    Australia           (0, 5301.2812f,  23.0f),
    Austria             (17,4323.4863f,  18.0f),
    Azerbaijan          (20,5994.45f,    19.0f),
    Bahrain             (3, 5408.88f,    28.0f),
    Bahrain_short       (21,3826.03f,    23.0f),
    Belgium             (10,7003.586f,   18.0f),
    Brazil              (16,4294.413f,   20.0f),
    Britain             (7, 5896.311f,   28.0f),
    Britain_short       (22,2990.34f,    28.0f),
    Canada              (6, 4371.447f,   17.0f),
    China               (2, 5441.67f,    24.0f),
    France              (1, 5815.03f,    23.0f),

    Germany             (8, 4573.807f,   17.0f),
    Hungary             (9, 4378.1084f,  21.0f),
    Italy               (11,5798.1597f,  26.0f),
    Japan               (13,5817.5283f,  22.0f),
    Japan_short         (24,2244.28f,    22.0f),
    Mexico              (19,4525.311f,   21.0f),
    Monaco              (5, 3323.96f,    19.0f),
    Russia              (18,5824.9863f,  24.0f),
	
    Singapore           (12,5063.793f,   30.0f),
    Spain               (4, 4650.8223f,  22.0f),
    USA                 (15,5514.6064f,  19.0f),
    USA_short           (23,3742.2f,     19.0f),
	
	hanoi_2020          (25,5601.001f,   25.0f),
	zandvoort_2020      (26,4257.001f,   25.0f);
	
	private final int id;  
	private float trackLength = -1f; 
	private final float pitLoss;
	private final String shortName;
	
	Track(int id, float trackLength, float pitLoss) {
		this.id = id;
		// The short name is the enum name up to the first underscore, so Britain_short becomes
		// "Britain" and hanoi_2020 becomes "hanoi".
		this.shortName = this.name().split("_")[0];
		this.trackLength = trackLength;
		this.pitLoss = pitLoss;
	}

	private static final Map byId = Arrays.stream(Track.values()).collect(Collectors.toMap(e -> e.id, e -> e));
	/**
	 * Keys are boxed Floats, so an exact hit needs the same float value. toMap also fails
	 * initialization if two tracks share an id or a length.
	 */
	private static final Map byLength = Arrays.stream(Track.values()).collect(Collectors.toMap(e -> e.trackLength, e -> e));
	
	public static Track fromLength(float length) {
		if (byLength.get(length) == null) {
			// no exact match: accept a track whose length is within 1.5 of the given one
			for (float key : ((Map<Float, Track>)byLength).keySet()) {
				float diff = Math.max(length, key) - Math.min(length, key);
				if (diff < 1.5f) {
					return (Track)byLength.get(key);
				}
			}
			Telemetry.logMissingEnumIdFloat(MethodHandles.lookup().lookupClass().getSimpleName(), " failed to find track with distance ", length);
			return Track.Unknown;
		}
		try {
			return (Track)byLength.get(length);
		} catch (Exception e) {
			return Track.Unknown;
		}
		
    }

	public final String getShortName() {
		// Splitting "Abu_Dhabi" would give "Abu", so this track returns its full enum name
		// instead.
		if (this == Track.Abu_Dhabi) return this.name();
		return shortName;
    }

	public static Track fromId(int id) {
		if (byId.get(id) == null) {
			return Track.Unknown;
		}
		try {
            return (Track)byId.get(id);
		} catch (Exception e) {
			return Track.Unknown;
		}
    }
	
	public final float getPitLoss() {
		return pitLoss;
    }

	public final float getTrackLength() {
		return trackLength;
    }

	public final int getId() {
		return id;
	}
}
