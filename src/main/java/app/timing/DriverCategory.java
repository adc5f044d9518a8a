/*
 * Maps numeric driver rating ids to categories with six-character labels, falling back to UNKNOWN
 * for ids not in the table.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum DriverCategory {
	UNKNOWN           ( -1, " ???? " ),
	/**
	 * Ids run from Bronze at 0 up to Platinum at 3. Id 255 maps to Error rather than UNKNOWN, so
	 * 255 never takes the logging path.
	 */
	Platinum          (  3, "Platnm" ),
	Gold              (  2, " Gold " ),
	Silver            (  1, "Silver" ),
	Bronze            (  0, "Bronze" ),
	Error             (255, "XXXXXX" )
	;
	
	private final int    id;
	private final String name;
	private static final Map<Integer, DriverCategory> byId = Arrays.stream(values()).collect(Collectors.toMap(cat -> cat.id, cat -> cat));
	
	/**
	 * Handles a miss as CupCategory.fromId does. fromId(4) logs, prints in debug mode, records
	 * 4→UNKNOWN and returns UNKNOWN; later calls with 4 return UNKNOWN silently.
	 */
	public static DriverCategory fromId(int catId) {
		DriverCategory result = byId.get(catId);
		if (result == null) {
			Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", catId);
			if (Telemetry.isDebugMode()) System.out.println("unknown driver category: " + catId);
			byId.put(catId, UNKNOWN);
			return UNKNOWN;
		}
		return result;
	}

	DriverCategory(int id, String name) {
		this.id   = id;
		this.name = name;
	}

	public final int    getId()   { return id;   }
	public final String getName() { return name; }
}
