/*
 * Translates integer broadcast event codes into constants with display text. An unknown code is
 * logged once, echoed to standard output in debug mode, and then cached as UNKNOWN.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum BroadcastEventType {
    UNKNOWN(-1, "?"),
    NONE(0, ""),
    GREENFLAG(1, "Green flag"),
    SESSION_OVER(2, "Session over"),
    PENALTY_COMM_MSG(3, "Penalty"),
    ACCIDENT(4, "Accident"),
    LAP_COMPLETED(5, "Lap completed"),
    BEST_SESSION_LAP(6, "Session best lap"),
    BEST_PERSONAL_LAP(7, "Best personal lap");

    private final int code;
    private final String description;
    /**
     * Built once from all constants, keyed by code. The codes must be distinct, since
     * Collectors.toMap throws IllegalStateException on duplicates.
     */
    private static final Map byCode = (Map)Arrays.stream(values()).collect(Collectors.toMap((x) -> {
        return x.code;
    }, (p) -> {
        return p;
    }));

    public static BroadcastEventType fromCode(int i) {
        if (byCode.get(i) == null) {
            Telemetry.logUnknownId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", i);
            if (Telemetry.isDebugMode()) {
                System.out.println("unknown broadcast event type: ".concat(String.valueOf(i)));
            }
            // Caching the code under UNKNOWN means the next lookup of, say, 42 takes the plain map
            // path with no further logging.
            byCode.put(i, UNKNOWN);
            return UNKNOWN;
        }
        return (BroadcastEventType)byCode.get(i);
    }

    private BroadcastEventType(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }
}
