/*
 * Maps numeric driver status codes to constants carrying a five-character short label and a longer
 * description; fromCode resolves a code through a map built once when the enum is initialised.
 */
package telemetry3;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum DriverStatus {
    NOT_SET(-1, "NOSET", "Not set"),
    GARAGE(0, "GARGE", "In garage"),
    FLYING_LAP(1, "FLY L", "Flying lap"),
    IN_LAP(2, "I LAP", "In lap"),
    OUT_LAP(3, "OUT L", "Out lap"),
    ON_TRACK(4, "TRACK", "On track");

    private final int code;
    private final String shortName;
    private final String description;
    /**
     * Collectors.toMap rejects duplicate keys, so each code must be unique or class initialisation
     * fails.
     */
    private static final Map<Integer, DriverStatus> byCode = Arrays.stream(DriverStatus.values())
            .collect(Collectors.toMap(ds -> ds.code, ds -> ds));

    DriverStatus(int code, String shortName, String description) {
        this.code = code;
        this.shortName = shortName;
        this.description = description;
    }

    public final String getShortName() {
        return shortName;
    }

    public final String getDescription() {
        return description;
    }

    public static DriverStatus fromCode(int code) {
        // Codes with no constant, such as 5, fall back to NOT_SET.
        if (byCode.get(code) == null) return NOT_SET;
        return byCode.get(code);
    }
}
