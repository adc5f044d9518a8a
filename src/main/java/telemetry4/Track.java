/*
 * Maps the track ids found in F1 2020 telemetry to enum constants that hold display, region,
 * category and asset names plus a lap length in meters. Two static maps, built from values() at
 * enum initialization, back the lookups. fromId looks up by id and falls back to Unknown, caching
 * that result. fromDistance tries an exact lap length, then any track within 1.5 m, then Unknown.
 * Real tracks use a five-string or three-string constructor, while Offline and Unknown derive
 * their names from the constant name.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import telemetry8.Telemetry;

/** Enumeration of the F1 2020 tracks. */
public enum Track {
    // *** Support "tracks" to manage dummy and/or unknown values ***
    Offline(-2, 10f, 10f),
    /**
     * Unknown gets reference distance 3000 and lap distance 30, and Offline gets 10 and 10.
     * Because lap distance is a tracksByDistance key, fromDistance(30f) returns Unknown.
     */
    Unknown(-1, 3000f, 30f),
    /**
     * Argument order: id, display name, region, category, asset name, asset id, lap length in
     * meters.
     */
    MELBOURNE(0,   "Melbourne",             "Australia",          "Australia",     "melbourne",      "melbourne_2020",      5301.2812f),
    PAUL_RICARD(1, "Paul Ricard",           "France",             "paul_ricard",   "paul_ricard",    "paul_ricard_2020",    5815.03f),
    SHANGHAI(2,    "Shanghai",              "China",              "Shanghai",      "shanghai",       "shanghai_2020",       5441.67f),
    SAKHIR(3,      "Sakhir (Bahrain)",      "Sakhir",             "GP",            "sakhir",         "sakhir_2020",         5408.88f),
    CATALUNYA(4,   "Catalunya",             "Spain",              "Catalunya",     "catalunya",      "catalunya_2020",      4650.8223f),
    /**
     * Rows with only three strings use the shorter constructor, which copies the display name into
     * region and sets category to "_".
     */
    MONACO(5,      "Monaco",                                                         "monaco",         "monaco_2020",         3323.96f),
    MONTREAL(6,    "Montreal",                                                       "canada",         "montreal_2020",       4371.447f),
    SILVERSTONE(7, "Silverstone",           "Silverstone",        "GP",            "silverstone",    "silverstone_2020",    5896.311f),
    /**
     * No constant has id 8, so fromId(8) takes the logged fallback path and returns Unknown.
     */
    HUNGARORING(9, "Hungaroring",                                                    "hungary",        "hungaroring_2020",    4378.1084f),
    SPA(10,        "Spa",                   "Belgium",            "Spa",           "spa",            "spa_2020",            7003.586f),
    MONZA(11,      "Monza",                 "Italy",              "Monza",         "monza",          "monza_2020",          5798.1597f),
    SINGAPORE(12,  "Singapore",                                                      "singapore",      "singapore_2020",      5063.793f),
    SUZUKA(13,     "Suzuka",                "Suzuka",             "GP",            "suzuka",         "suzuka_2020",         5817.5283f),
    ABU_DHABI(14,  "Abu Dhabi",                                                      "abu_dhabi",      "abu_dhabi_2020",      5547.12f),
    TEXAS(15,      "Texas",                 "Texas",              "GP",            "texas",          "texas_2020",          5514.6064f),
    BRAZIL(16,     "Brazil Interlagos",     "Brazil",             "InterLagos",    "brazil",         "brazil_2020",         4294.413f),
    AUSTRIA(17,    "Redbull Ring",          "Austria",            "Spielberg",     "austria",        "austria_2020"        ,4323.4863f),
    SOCHI(18,      "Sochi",                 "Russia",             "Sochi",         "sochi",          "sochi_2020",          5824.9863f),
    MEXICO(19,     "Mexico",                                                         "mexico",         "mexico_2020",         4525.311f),
    BAKU(20,       "Baku",                                                           "baku",           "baku_2020",           5994.45f),
    SAKHIR_SHORT(21,"Sakhir Short",         "Sakhir",             "short",         "sakhir_short",   "sakhir_2020_short",   3826.03f),
    SILVERSTONE_SHORT(22, "Silverstone Short","Silverstone",      "short",         "silverstone_short","silverstone_2020_short", 2990.34f),
    TEXAS_SHORT(23,"Texas Short",           "Texas",              "short",         "texas_short",   "texas_2020_short",   3742.2f),
    SUZUKA_SHORT( 24,"Suzuka Short",        "Suzuka",             "short",         "suzuka_short",    "suzuka_2020_short",   2244.28f),
    HANOI(25, "Hanoi",                                                               "hanoi",          "hanoi_2020",          5606.001f),
    ZANDVOORT(26, "Zandvoort",                                                       "zandvoort",      "zandvoort_2020"       ,4257.01f);
    private final int id;
    /**
     * The initializer runs before each constructor body, and every constructor overwrites it, so
     * -1 never survives.
     */
    private float lapDistance = -1f;    // Reference distance in meters for a lap
    /**
     * Only the Offline/Unknown constructor sets this; every real track keeps 0.
     */
    private float referenceDistance = 0;
    private final String displayName;
    private final String region, category, assetName, assetId;
    Track(final int id, final String displayName, final String region, final String category, final String assetName, final String assetId, 
            final float lapDistance) {
        this.displayName = displayName;
        this.id = id;
        this.region = region;
        this.category = category;
        this.lapDistance = lapDistance;
        this.assetName = assetName;
        this.assetId = assetId;
    }
    Track(final int id, final String displayName,  final String assetName, final String assetId, 
            final float lapDistance) {
        this.displayName = displayName;
        this.id = id;
        this.region = displayName;
        this.category = "_";
        this.lapDistance = lapDistance;
        this.assetName = assetName;
        this.assetId = assetId;
    }
    // Constructor for the placeholder entries, names derived from the constant name
    Track(final int id, final float referenceDistance, final float lapDistance) {
        this.id = id;
        this.lapDistance = lapDistance;
        this.referenceDistance = referenceDistance;
        // Neither Offline nor Unknown contains an underscore, so region equals the full constant
        // name.
        this.region = this.name().split("_")[0];
        this.assetName = this.name();
        this.category = "GP";
        this.assetId = this.name();
        // category is assigned just above, so both entries get the display name "Track GP".
        this.displayName = "Track " + category;
    }
    /**
     * Collectors.toMap throws IllegalStateException on a duplicate id, which would stop the enum
     * from initializing.
     */
    private static final Map<Integer, Track> tracksById = Arrays.stream(Track.values())
        .collect(Collectors.toMap(s -> s.id, s -> s));
    /**
     * Keys are boxed Floats, so an exact hit needs an equal float value. Two tracks with the same
     * lap distance would also stop the enum from initializing.
     */
    private static final Map<Float, Track> tracksByDistance = Arrays.stream(Track.values())
            .collect(Collectors.toMap(s -> s.lapDistance, s -> s));
    /** Returns the track given the native value. */
    public static Track fromId(int id) {
        if (tracksById.get(id) == null) {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(),
            "2020 Beta, missing F1 2020 trackId ", id);
            if (Telemetry.isDebugMode())
                System.out.println(LocalTime.now() + " " + MethodHandles.lookup().lookupClass().getSimpleName()
                + ": 2020 Beta, missing F1 2020 trackId " + id);
            // Caching Unknown under the id means only the first lookup of that id is logged.
            tracksById.put(id, Unknown);
            return Unknown;
        } else
            try {
                return tracksById.get(id);
            } catch (Exception e) {
                return Unknown;
            }
    }
    public final float getReferenceDistance() {
        return referenceDistance;
    }
    public final float getLapDistance() {
        return lapDistance;
    }
    public final int getId() {
        return id;
    }
    public final String getDisplayName() {
        return displayName;
    }
    public final String getAssetName() {
        return assetName;
    }
    public final String getAssetId() {
        return assetId;
    }
    /**
     * Returns the display name, the same value as getDisplayName.
     */
    public final String getFullName() {
        return displayName;
    }
    public final String getCategory() {
        return category;
    }
    public final String getRegion() {
        // The short constructor stored "Abu Dhabi" as the region; this branch returns "ABU_DHABI"
        // instead.
        if (this == Track.ABU_DHABI)
            return this.name(); // Abu Dhabi uses the constant name as region
        else
            return region;
    }
    /** Returns a track compatible with the estimated lap distance value. */
    public static Track fromDistance(final float distance) {
        if (tracksByDistance.get(distance) == null) {
            // The absolute difference is computed as max minus min. For example, 5301.0 is 0.28 m
            // from MELBOURNE's 5301.2812, so it matches. A NaN distance matches nothing and ends
            // at Unknown.
            for (float trackDistance: tracksByDistance.keySet())
                if (Math.max(distance, trackDistance) - Math.min(distance, trackDistance) < 1.5f)  // meters
                    return tracksByDistance.get(trackDistance);
            // Unlike fromId, nothing is cached here, so every unmatched distance is logged again.
            Telemetry.logMissingEnumIdFloat(MethodHandles.lookup().lookupClass().getSimpleName(),
                " failed to find track with distance ", distance);
            return Unknown;
        } else
            try {
                return tracksByDistance.get(distance);
            } catch (Exception e) {
                return Unknown;
            }
    }
}
