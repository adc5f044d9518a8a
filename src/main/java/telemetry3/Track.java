/*
 * Enumerates circuits, each with an id, a lap length in metres, a pit-loss time in seconds and
 * parts of its display name. Two static maps built at class load resolve a track either by id or
 * by measured lap length, with Unknown as the fallback when nothing matches. The display helpers
 * derive names from the constant's own name.
 */
package telemetry3;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.stream.Collectors;

public enum Track {
    /**
     * Offline and Unknown use negative ids, clear of the real ids 0 to 26. Every length must also
     * be distinct, because lengths are map keys as well.
     */
    Offline(-2, 10, 10)
    , Unknown(-1, 3000.0f, 30.0f)
    , Abu_Dhabi(14, 5547.12f, 21.0f)
    , Australia(0, 5301.2812f, 25.0f)
    , Austria(17, 4323.4863f, 18.0f)
    , Azerbaijan(20, 5994.45f, 19.0f)
    , Bahrain(3, 5408.88f, 27.0f)
    , Bahrain_short(21, 3826.03f, 28.0f, "short")
    , Belgium(10, 7003.586f, 18.0f)
    , Brazil(16, 4294.413f, 20.0f)
    , Britain(7, 5896.311f, 28.0f)
    , Britain_short(22, 2990.34f, 28.0f, "short")
    , Canada(6, 4371.447f, 17.0f)

    , China(2, 5441.670f, 24.0f)

    , France(1, 5815.030f, 23.0f),

    Germany(8, 4573.807f, 17.0f),
    Hungary(9, 4378.10840f, 21.0f),
    Italy(11, 5798.15970f, 26.0f),
    Japan(13, 5817.52830f, 22.0f),
    Japan_short(24, 2244.28f, 22.0f, "short"),
    Mexico(19, 4525.31100f, 21.0f),
    Monaco(5, 3323.96000f, 19.0f),
    Russia(18, 5824.98630f, 24.0f),
    Singapore(12, 5063.79300f, 30.0f),
    Spain(4, 4650.82230f, 22.0f),

    USA(15, 5514.60640f, 22.f),
    USA_short(23, 3742.20f, 22.0f, "short"),

    Hanoi(25, 5606.001f, "","hanoi_2020"),
    Zandvoort(26, 4257.01f, "","zandvoort_2020")
    ;

    public final float getPitLossSeconds() {
        return pitLossSeconds;
    }

    private float lengthMetres = -1;
    private float pitLossSeconds = 0.0f;

    public final float getLengthMetres() {
        return lengthMetres;
    }

    private final int id;

    public final int getId() {
        return id;
    }

    public final String getKey() {
        return key;
    }

    private final String prefix, suffix, key;

    Track(int id, float lengthMetres, float pitLossSeconds) {
        this.id = id;
        // prefix is the constant name up to the first underscore; for example, Bahrain_short gives
        // "Bahrain" and Abu_Dhabi gives "Abu".
        this.prefix = name().split("_")[0];
        this.lengthMetres = lengthMetres;
        this.pitLossSeconds = pitLossSeconds;
        this.suffix = "GP";
        this.key = this.name();
    }

    Track(int id, float lengthMetres, float pitLossSeconds, String suffix) {
        this.id = id;
        this.prefix = name().split("_")[0];
        this.lengthMetres = lengthMetres;
        this.pitLossSeconds = pitLossSeconds;
        this.suffix = suffix;
        this.key = this.name();
    }
    

    /**
     * Used by tracks given no pit loss: it is fixed at 22 seconds, and the key is the supplied
     * string instead of the constant name.
     */
    Track(int id, float lengthMetres, String suffix, String key) {
        this.id = id;
        this.prefix = name().split("_")[0];
        this.lengthMetres = lengthMetres;
        this.pitLossSeconds = 22.0f;
        this.suffix = suffix;
        this.key = key;
    }

    private static final Map byId = Arrays.stream(Track.values()).collect(Collectors.toMap(t -> t.id, t -> t));

    /**
     * Keys are boxed Floats, so an exact hit requires the distance to equal the stored length
     * exactly. Two equal lengths would make toMap fail during class initialisation.
     */
    private static final Map byDistance = Arrays.stream(Track.values()).collect(Collectors.toMap(t -> t.lengthMetres, t -> t));

    public static Track fromId(int id) {
        if (byId.get(id) == null) {
            return Unknown;
        } else {

            try {

                return (Track) byId.get(id);
            } catch (Exception e) {

                return Unknown;
            }
        }
    }

    public static Track fromDistance(float distance) {

        if (byDistance.get(distance) == null) {

            // no exact match: accept any track whose length is within 1.5 metres
            Iterator trackIterator = byDistance.keySet().iterator();

            while (trackIterator.hasNext()) {

                final float key = (float) trackIterator.next();

                // Worked case: 5408.0 against Bahrain's 5408.88 differs by 0.88 and matches. If
                // several lengths fall within 1.5, whichever key the map's iteration reaches first
                // wins.
                if (Math.max(distance, key) - Math.min(distance, key) < 1.5f) {

                    return (Track) byDistance.get(key);
                }
            }
        } else {

            try {

                return (Track) byDistance.get(distance);

            } catch (Exception e) {
                return Unknown;
            }
        }

        // Reached only when neither an exact nor a near match exists; it logs the distance and
        // then returns Unknown.
        telemetry8.Telemetry.logMissingEnumIdFloat(MethodHandles.lookup().lookupClass().getSimpleName(), " failed to find track with distance ", distance);

        return Unknown;
    }

    public final String getDisplayName() {
        return this.name().replace("_", " ");
    }

    public final String getShortName() {
        // Abu_Dhabi is special-cased because its prefix alone would be "Abu". The returned name
        // keeps its underscore, unlike getDisplayName.
        if (this == Abu_Dhabi) {
            return this.name();
        } else {
            return this.prefix;
        }
    }

    public final String getSuffix() {
        return this.suffix;
    }

}
