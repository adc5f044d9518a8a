/*
 * Converts integer session-phase codes into phases with display labels, from STARTING through
 * formation, session and results. fromCode reads a static map built once at class load and adds
 * unknown codes to it.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum SessionPhase {
	UNKNOWN(-1, "?"),
	NONE(0, ""),
	STARTING(1, "Starting"),
	PRE_FORMATION(2, "Pre formation"),
	FORMATION_LAP(3, "FORMATION LAP"),
	PRE_SESSION(4, "Pre session"),
	SESSION(5, "Session"),
	SESSION_OVER(6, "Session Over"),
	POST_SESSION(7, "Post Session"),
	RESULT_UI(8, "Results");

    private final int code;
    private final String label;
    private static final Map byCode;

    static {
        byCode = Arrays.stream(SessionPhase.values()).collect(Collectors.toMap(g -> g.code, g -> g));
    }

    SessionPhase(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static SessionPhase fromCode(int code) {
        SessionPhase result;
        // A miss returns UNKNOWN, logs the code, prints it in debug mode and caches UNKNOWN. A
        // repeat such as fromCode(9) then returns UNKNOWN silently, while code -1 is UNKNOWN's own
        // and needs no caching.
        if (byCode.get(code) == null) {
            result = SessionPhase.UNKNOWN;
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", code);
            if (Telemetry.isDebugMode()) {
                System.out.println("unknown session phase: " + code);
            }
            //cache unknown phase to avoid logging
            byCode.put(code, SessionPhase.UNKNOWN);
        } else {
            result = (SessionPhase) byCode.get(code);
        }
        return result;
    }

    public final String getLabel() {
        return label;
    }
}
