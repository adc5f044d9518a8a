/*
 * Maps integer car location codes to constants with display names through a static code table. An
 * unseen code is logged, printed in debug mode and remembered as UNKNOWN.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum CarLocation {
    UNKNOWN(-1, "????"),
    NONE(0, "----"),
    TRACK(1, "On track"),
    PIT_LANE(2, "Pitlane"),
    PIT_ENTRY(3, "In lap "),
    PIT_EXIT(4, "Out lap");

    private final int code;
    private final String description;
    /**
     * Codes must stay distinct, because Collectors.toMap throws IllegalStateException on a
     * duplicate key while the enum initialises.
     */
    private static final Map byCode = (Map)Arrays.stream(values()).collect(Collectors.toMap((x) -> {
        return x.code;
    }, (p) -> {
        return p;
    }));

    /**
     * Code -1 is UNKNOWN's own code, so it returns UNKNOWN without logging; only codes absent from
     * the table reach the logging branch.
     */
    public static CarLocation fromCode(int i) {
        if (byCode.get(i) == null) {
            Telemetry.logUnknownId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", i);
            if (Telemetry.isDebugMode()) {
                System.out.println("unknown car location: ".concat(String.valueOf(i)));
            }
            byCode.put(i, UNKNOWN);
            return UNKNOWN;
        }
        return (CarLocation)byCode.get(i);
    }

    private CarLocation(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public final int getCode() {
        return this.code;
    }

    public final String getName() {
        return this.description;
    }
}
