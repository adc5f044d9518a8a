/*
 * Maps safety car status codes 0 to 3 to constants through a map built at enum initialisation,
 * with SC_NOT_SET for -1 or any other code.
 */
package telemetry3;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum SafetyCarStatus {
    SC_NOT_SET(-1),
    SC_NO_SAFETY_CAR(0),
    SC_SAFETY_CAR(1),
    SC_VIRTUAL_SAFETY_CAR(2),
    SC_FORMATION_LAP(3);

    private final int code;
    private static final Map<Integer, SafetyCarStatus> byCode = Arrays.stream(SafetyCarStatus.values())
            .collect(Collectors.toMap(s -> s.code, s -> s));

    SafetyCarStatus(int code) {
        this.code = code;
    }

    public static SafetyCarStatus fromCode(int code) {
        // For example fromCode(4) gives SC_NOT_SET.
        if (byCode.get(code) == null) return SC_NOT_SET;
        return byCode.get(code);
    }
}
