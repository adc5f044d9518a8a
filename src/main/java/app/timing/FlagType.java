/*
 * Maps numeric race flag ids to flag types with readable descriptions, falling back to
 * ACC_UNKNOWN_FLAG for ids outside the table.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum FlagType {
	ACC_UNKNOWN_FLAG       (-1 , "ACC unknown flag"    ),
	ACC_NO_FLAG            ( 0 , "No Active flag"     ), 
	ACC_BLUE_FLAG          ( 1 , "Blue flag"          ), 
	ACC_YELLOW_FLAG        ( 2 , "Yellow flag"        ),
	ACC_BLACK_FLAG         ( 3 , "Black flag"         ),
	ACC_WHITE_FLAG         ( 4 , "White flag"         ),
	ACC_CHECKERED_FLAG     ( 5 , "Checkered flag"     ),
	ACC_PENALTY_FLAG       ( 6 , "Penalty flag"       ),
	ACC_WAVED_GREEN        ( 7 , "Waved green flag"   ),
	ACC_BLACK_ORANGE       ( 8 , "Black-Orange flag"  ),
	/**
	 * Ids 0 to 8 are contiguous and 19 stands alone, so ids 9 to 18 take the unknown path.
	 */
	ACC_FLAG_19            (19 , "Flag 19"            );
	
	private final int    id;
	private final String description;
	private static final Map<Integer, FlagType> byId = Arrays.stream(values()).collect(Collectors.toMap(flag -> flag.id, flag -> flag));

	FlagType(int id, String description) {
		this.id   		  = id;
		this.description  = description;
	}
	
	/**
	 * A miss is logged and stored as ACC_UNKNOWN_FLAG, with no debug print, unlike the two
	 * category enums. fromId(12) logs once, then returns ACC_UNKNOWN_FLAG silently on later calls.
	 */
	public static FlagType fromId(int id) {
		FlagType result = byId.get(id);
		if (result == null) {
			Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", id);
			byId.put(id, ACC_UNKNOWN_FLAG);
			return ACC_UNKNOWN_FLAG;
		}
		return result;
	}
	
	public final String getDescription() { return description; }
	public final int    getId() { return id; }
}
