/*
 * Lists tracks with id, length, average speed, names, series, key, pit time and an optional scale,
 * and resolves a track from a numeric id or a float length. Both lookups go through static maps
 * built once when the enum class loads. On a miss the lookup logs through Telemetry, caches
 * MISSING under that key and returns unknown, so a repeated miss returns MISSING instead.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum Track
{
    /**
     * MISSING, Offline, unknown and offline use ids of zero and below, apart from the real track
     * ids 1 to 15; MISSING and unknown are what failed lookups hand out.
     */
    MISSING(-3, 1001f, 100f, "Missing", "Missing", "GP", "acc_missing", 30),
    Offline(-2, 100f, 300f, "Offline", "Offline", "--", "offline", 560),
    unknown(-1, 999f, 100f, "Unknown", "Unknown", "GP", "acc_unknown", 30),
    offline(0, 1000, 100f, "Offline", "Offline", "Offline", "acc_offline", 30),
    Barcelona(9, 4655.01f, 110.5f, "Barcelona", "Circuit de Barcelona", "GP", "barcelona", 40),
    brands_hatch(1, 3908.01f, 88.5f, "Brands Hatch", "Brands Hatch", "GP", "brands_hatch", 40),
    Hungaroring(7, 4381.01f, 109.0f, "Hungaroring", "Hungaroring", "GP", "hungaroring", 40),
    Kyalami(12, 4522.01f, 110.0f, "Kyalami", "Kyalami Grand Prix Circuit", "GP", "kyalami", 40),
    Laguna_Seca(14, 3602.01f, 88.0f, "Laguna Seca", "WeatherTech Raceway Laguna Seca", "GP", "laguna_seca", 40),
    misano(4, 4226.01f, 72.0f, "Misano", "Misano World Circuit", "GP", "misano", 40),
    monza(3, 5793.01f, 90.0f, "Monza", "Monza Circuit", "GP", "monza", 40),
    mount_panorama(13, 6213.01f, 125.0f, "Mount Panorama", "Bathurst Mount Panorama", "GP", "mount_panorama", 40),
    nurburgring(8, 5137.01f, 120.0f, "Nurburgring", "Nurburgring", "GP", "nurburgring", 40),
    Paul_Ricard(5, 5842.01f, 81.0f, "Paul Ricard", "Circuit Paul Ricard", "GP", "paul_ricard", 40),
    /**
     * Silverstone and Spa are the only entries given a scale, and every other constant gets 0.
     */
    Silverstone(6, 5891.01f, 101.0f, "Silverstone", "Silverstone", "GP", "silverstone", 40, 0.979065f),
    Spa(2, 7004.01f, 90.0f, "Spa", "Spa-Francochamps", "GP", "spa", 50, 0.99614626f),
    Suzuka(15, 5807.01f, 124.0f, "Suzuka", "Suzuka Circuit", "GP", "suzuka", 40),
    Zandvoort(11, 4252.01f, 94.0f, "Zandvoort", "Circuit Zandvoort", "GP", "zandvoort", 40),
    Zolder(10, 4011.01f, 75.0f, "Zolder", "Zolder", "GP", "zolder", 40);

    /**
     * Maps each constant's id to it; Collectors.toMap throws on a duplicate key, so two constants
     * sharing an id would make class loading fail.
     */
    private static final Map<Integer, Track> byId;
    /**
     * Keys are the lengths truncated to int, so 5891.01f is stored under 5891; two lengths with
     * the same whole part would collide and fail at load.
     */
    private static final Map<Integer, Track> byDistance;

    static
    {
        byId = Arrays.stream(Track.values()).collect(
                Collectors.toMap(track -> track.id, track -> track));
        byDistance = Arrays.stream(Track.values()).collect(
                Collectors.toMap(track -> (int) track.length, track -> track));
    }

    private final int id;
    private final float length;
    private final String name;
    private final String fullName;
    private final String series;
    private final String key;
    private final int pitTime;
    private final float averageSpeed;
    private final float scale;

    /**
     * Used by every constant without a scale argument, which sets scale to 0.
     */
    Track(final int id, final float length, final float averageSpeed, final String name, final String fullName,
          final String series,
          final String key, final int pitTime)
    {
        this.id = id;
        this.length = length;
        this.averageSpeed = averageSpeed;
        this.name = name;
        this.fullName = fullName;
        this.series = series;
        this.key = key;
        this.pitTime = pitTime;
        this.scale = 0;
    }

    Track(final int id, final float length, final float averageSpeed, final String name, final String fullName,
          final String series,
          final String key, final int pitTime, float scale)
    {
        this.id = id;
        this.length = length;
        this.averageSpeed = averageSpeed;
        this.name = name;
        this.fullName = fullName;
        this.series = series;
        this.key = key;
        this.pitTime = pitTime;
        this.scale = scale;
    }

    public final int getId()
    {
        return id;
    }

    public final float getLength()
    {
        return length;
    }

    public final String getName()
    {
        return name;
    }

    public final String getSeries()
    {
        return series;
    }

    public final int getPitTime()
    {
        return pitTime;
    }

    public final String getFullName()
    {
        return fullName;
    }

    public final String getKey()
    {
        return key;
    }

    /**
     * Returns the same key as getKey.
     */
    public final String getLookupKey()
    {
        return key;
    }

    /**
     * Only underscores in fullName are turned into spaces; other characters are left as they are.
     */
    public final String getDisplayName()
    {
        return fullName.replace("_", " ");
    }

    public final float getScale()
    {
        return scale;
    }

    public final float getAverageSpeed()
    {
        return averageSpeed;
    }

    /**
     * For an unmapped id such as 99, the first call logs and returns unknown, then stores MISSING
     * under 99, so later calls with 99 get MISSING.
     */
    public static Track findById(final int id)
    {
        if (byId.get(id) == null)
        {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " missing track id  ",
                    id);
            // Caching the miss changes the answer for that id from then on.
            byId.put(id, MISSING);
            return unknown;

        }
        return byId.get(id);
    }

    /**
     * The length is cut to its whole part before lookup, so 7004.9f finds Spa while 7003.99f
     * becomes 7003 and misses.
     */
    public static Track findByLength(final float length)
    {
        if (byDistance.get((int) length) == null)
        {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), "missing track dist ",
                    (int) length);
            // Same caching as findById: the key now maps to MISSING, while this call still returns
            // unknown.
            byDistance.put((int) length, MISSING);
            return unknown;
        }
        return byDistance.get((int) length);
    }
}
