/*
 * Maps 32-bit class hashes, held as non-negative longs, to named car classes, each with a display
 * name. A static map from hash to constant is built once from values(). fromHash and
 * fromHashLookup both go through one checked lookup, which logs an unseen hash through Telemetry
 * and then stores MISSING under it. The first lookup of an unseen hash therefore returns UNKNOWN,
 * and each later lookup of that hash returns MISSING without logging again.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum CarClass {
    /**
     * MISSING, UNKNOWN and NO_CLASS_NAME use the sentinel hashes -2, -1 and 0, which are also keys
     * of the lookup map, so fromHash(0) returns NO_CLASS_NAME.
     */
    MISSING(-2L, "MISSING"), //
    UNKNOWN(-1L, "UNKNOWN"), //
	NO_CLASS_NAME(0L, "NO_CLASS_NAME"), //
	CANAM(349979920L, "CanAm"), //
	DRIFT(97638723L, "Drift"), //
	F5(1361234018L, "F5"), //
	FERRARI_F355_SERIES(1669341529L, "Ferrari F355 Series"), //
	FERRARI_SERIES(381475579L, "Ferrari Series"), //
	FORMULA_A(1212874744L, "Formula A"), //
	/**
	 * Hashes above Integer.MAX_VALUE, such as 4166790906 here, stay positive because they are kept
	 * as long values.
	 */
	FORMULA_C(4166790906L, "Formula C"), //
	FORMULA_RENAULT(2313126020L, "Formula Renault"), //
	FORMULA_X(4280562136L, "Formula X"), //
	G40_JUNIOR(4087094674L, "G40 Junior"), //
	GROUP_4(3576672682L, "Group 4"), //
	GROUP_5(4246831957L, "Group 5"), //
	GROUP_6(3867225946L, "Group 6"), //
	GROUP_A(3024878967L, "Group A"), //
	GROUP_B(675684900L, "Group B"), //
	GROUP_C1(2791670196L, "Group C1"), //
	GT1(1323122160L, "GT1"), //
	GT3(4182079919L, "GT3"), //
	GT4(1553262379L, "GT4"), //
	GT5(2936058688L, "GT5"), //
	GTE(1740243009L, "GTE"), //
	GTO(2498234625L, "GTO"), //
	INDYCAR(61661019L, "Indycar"), //
	KART1(2028372520L, "Kart1"), //
	LMP1(3005449773L, "LMP1"), //
	LMP1_2016(2019185901L, "LMP1 2016"), //
	LMP2(3730428102L, "LMP2"), //
	LMP3(974854672L, "LMP3"), //
	LMP900(1543160927L, "LMP900"), //
	MEGANE_TROPHY(3470412426L, "Megane Trophy"), //
	MODERN_STOCKCAR(1992634946L, "Modern Stockcar"), //
	ROAD_A(767810805L, "Road A"), //
	ROAD_B(2994243226L, "Road B"), //
	ROAD_C(2190507468L, "Road C"), //
	ROAD_D(298754909L, "Road D"), //
	ROAD_E(831252177L, "Road E"), //
	ROAD_F(2162935836L, "Road F"), //
	ROAD_G(325949975L, "Road G"), //
	RS01_TROPHY(4290371237L, "RS01 Trophy"), //
	RXLITES(1249367921L, "RXLites"), //
	SUPER_TROFEO(3383175501L, "Super Trofeo"), //
	TC1(2765465944L, "TC1"), //
	TOURING_CAR(52697193L, "Touring Car"), //
	TRACK_DAY_A(2454044944L, "Track Day A"), //
	TRACK_DAY_B(2716692186L, "Track Day B"), //
	TROPHY_TRUCK(3232927012L, "Trophy Truck"), //
	V8_SUPERCARS(1572999773L, "V8 Supercars"), //
	VINTAGE_F1_A(3753025307L, "Vintage F1 A"), //
	VINTAGE_F1_B(1153998110L, "Vintage F1 B"), //
	VINTAGE_F1_C(2553896750L, "Vintage F1 C"), //
	VINTAGE_F1_D(2095740485L, "Vintage F1 D"), //
	VINTAGE_F3_A(3972862577L, "Vintage F3 A"), //
	VINTAGE_INDYCAR(3874597562L, "Vintage Indycar"), //
	VINTAGE_PROTOTYPE_A(2923073018L, "Vintage Prototype A"), //
	VINTAGE_PROTOTYPE_B(1362248927L, "Vintage Prototype B"), //
	VINTAGE_RX(3499319693L, "Vintage RX"), //
	/**
	 * The four Vintage Touring-GT constants share one display name with a trailing space; only
	 * their hashes tell them apart.
	 */
	VINTAGE_TOURING_GT_(560967002L, "Vintage Touring-GT "), //
	VINTAGE_TOURING_GT_1(4016003077L, "Vintage Touring-GT "), //
	VINTAGE_TOURING_GT_2(2572110215L, "Vintage Touring-GT "), //
	VINTAGE_TOURING_GT_3(2322888100L, "Vintage Touring-GT "), //
    WRX(2940343301L, "WRX"), //
     ; //

    /**
     * Collectors.toMap throws on a duplicate key, so two constants with the same hash would make
     * class initialization fail; at run time the map also receives MISSING entries from
     * fromHashChecked.
     */
    private static final Map<Long, CarClass> byHash = Arrays.stream(CarClass.values())
                                                           .collect(Collectors.toMap(CarClass::getHash,
                                                                                     e -> e));
    private final long hash;
    private final String displayName;


    CarClass(long hash, String displayName) {
        this.hash = hash;
        this.displayName = displayName;
    }

    /**
     * Delegates to fromHashChecked, as fromHashLookup below also does, so both give identical
     * results and share the cached MISSING entries.
     */
    public static CarClass fromHash(long l) {

        return fromHashChecked(l);
    }

	public static CarClass fromHashLookup(long l) {

	    return fromHashChecked(l);
	}

	/**
	 * A hash absent from the map is logged with the class name "CarClass" and then mapped to
	 * MISSING; for example the first lookup of 5L returns UNKNOWN and the second returns MISSING.
	 */
	private static CarClass fromHashChecked( long l ){
	    if (byHash.get(l) == null) {
	        Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", l);
	        byHash.put( l , MISSING ); // logged once, later lookups return MISSING
	        return UNKNOWN;
	    } else {
	        return byHash.get(l);
	    }
    }

    public long getHash() {
        return hash;
    }

    public String getDisplayName() {
        return displayName;
    }
}
