/*
 * Translates inbound broadcast message codes into message kinds. getCode also feeds
 * MemoryPacketType, which adds 10 to these codes to build its broadcast packet ids.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum BroadcastMessageType {
    UNKNOWN(-1),
    REGISTRATION_RESULT(1),
    REALTIME_UPDATE(2),
    REALTIME_CAR_UPDATE(3),
    ENTRY_LIST(4),
    TRACK_DATA(5),
    ENTRY_LIST_CAR(6),
    BROADCASTING_EVENT(7);

    private final int code;
    private static final Map byCode;

    static {
        byCode = Arrays.stream(BroadcastMessageType.values()).collect(Collectors.toMap(m -> m.code, m -> m));
    }

    BroadcastMessageType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * The result starts as UNKNOWN, so a miss falls through to it. A missing code is logged,
     * echoed to stdout in debug mode, and cached as UNKNOWN so repeats stay silent; code -1 is
     * UNKNOWN's own and is found directly.
     */
    public static BroadcastMessageType fromCode(int code) {
        BroadcastMessageType result = BroadcastMessageType.UNKNOWN;
        if (byCode.get(code) == null) {
            Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", code);
            if (Telemetry.isDebugMode()) {
                System.out.println("unknown inbound message: " + code);
            }
            byCode.put(code, UNKNOWN);
        } else {
            result = (BroadcastMessageType) byCode.get(code);
        }
        return result;
    }
}
