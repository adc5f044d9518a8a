/*
 * Maps integer status codes to ACC status values with display labels. fromCode looks each code up
 * in a static map that is built once when the enum loads, and it logs codes it does not know.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum AccStatus {
	ACC_UNKNOWN_STATUS(-2, "Unknown"),
	ACC_NOT_RUNNING(-1, "ACC Not running"),
	ACC_OFF(0, "ACC OFF"),
	ACC_REPLAY(1, "ACC Replay"),
	ACC_LIVE(2, "ACC Live"),
	ACC_PAUSE(3, "ACC Pause");

    private final int code;
    private final String label;
    private static final Map byCode;

    static {
        byCode = Arrays.stream(AccStatus.values()).collect(Collectors.toMap(s -> s.code, s -> s));
    }

    AccStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public static AccStatus fromCode(int code) {
        AccStatus result;
        // An unrecognised code such as 7 is logged and then stored as ACC_UNKNOWN_STATUS, so a
        // second fromCode(7) takes the else branch and returns it without logging again.
        if (byCode.get(code) == null) {
            result = AccStatus.ACC_UNKNOWN_STATUS;
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", code);
            byCode.put(code, AccStatus.ACC_UNKNOWN_STATUS);
        } else {
            result = (AccStatus) byCode.get(code);
        }
        return result;
    }

    public final String getLabel() {
        return label;
    }
}
