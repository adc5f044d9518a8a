/*
 * Maps numeric cup category ids to labelled categories, with UNKNOWN covering ids outside the
 * table.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum CupCategory {
	/**
	 * Full names are space-padded to eleven characters so they line up in fixed-width output;
	 * short names are unpadded.
	 */
	UNKNOWN              (-1, "Unknown    "       , "???")      ,
	OVERALL_PRO          ( 0, "Overall/Pro" , "Overall/Pro")      ,
	PRO_AM               ( 1, "ProAm      " , "ProAm")      ,
	AM                   ( 2, "Am         " , "Am")      ,
	SILVER               ( 3, "Silver     " , "Silver")      ,
	NATIONAL             ( 4, "National   " , "National")      ,
	;
	
	private final int    id;
	private final String name;
	private final String shortName;
	private static final Map<Integer, CupCategory> byId 		 = Arrays.stream(values()).collect(Collectors.toMap(cat -> cat.id, cat -> cat));
	
	/**
	 * An unknown id is logged, echoed to stdout in debug mode and mapped to UNKNOWN. fromId(9)
	 * therefore returns UNKNOWN on every call but logs only on the first.
	 */
	public static CupCategory fromId(int catId) {
		CupCategory result = byId.get(catId);
		if (result == null) {
			Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", catId);
			if (Telemetry.isDebugMode()) System.out.println("unknown cup category: " + catId);
			byId.put(catId, UNKNOWN);
			return UNKNOWN;
		}
		return result;
	}

	CupCategory(int id, String name, String shortName) {
		this.id 			 = id;
		this.name 			 = name;
		this.shortName        = shortName;
	}

	public final int    getId()   { return id;   }
	public final String getName() { return name; }
	public final String getShortName() { return shortName; }
}
