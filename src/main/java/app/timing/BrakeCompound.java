/*
 * Maps integer brake compound codes to constants, each with a description. fromCode looks a code
 * up in a static table built from all constants, logs a code it has not seen, and answers UNKNOWN
 * for it.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum BrakeCompound {
    MISSING(-2, "M?"),
    UNKNOWN(-1, "U?"),
    VERY_AGRESSIVE(0, "Max braking, high wear"),
    VERY_GOOD(1, "Good braking, good wear"),
    MODERATE(2, "Longer braking, moderate wear"),
    EXTREME_AGGRESSIVE(3, "Max braking, extreme wear");

    private final int code;
    private final String description;
    /**
     * Keyed by code. Collectors.toMap throws IllegalStateException on a duplicate key, so the
     * codes must stay distinct or class initialisation fails.
     */
    private static final Map byCode = (Map)Arrays.stream(values()).collect(Collectors.toMap((x) -> {
        return x.code;
    }, (p) -> {
        return p;
    }));

    private BrakeCompound(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public static BrakeCompound fromCode(int i) {
        if (byCode.get(i) == null) {
            // lookupClass yields this enum, so the log tag is its simple name.
            Telemetry.logUnknownId(MethodHandles.lookup().lookupClass().getSimpleName(), " unknown brake compound ", i);
            // later lookups of this code yield MISSING
            byCode.put(i, MISSING);
            return UNKNOWN;
        }
        return (BrakeCompound)byCode.get(i);
    }

    public final int getCode() {
        return this.code;
    }

    public final String getDescription() {
        return this.description;
    }
}
