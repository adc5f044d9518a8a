/*
 * Identifies packet kinds by numeric id and pairs each with an expected byte size. fromPacketId
 * resolves ids through a static map, while fromLegacyId handles a separate set of fixed ids.
 * Physics, graphics and static sizes come from other classes' length methods, and the broadcast
 * kinds reuse BroadcastMessageType codes.
 */
package app.timing;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum MemoryPacketType {
    UNKNOWN(-1, 1),
    PHYSICS(1, CarSetup.byteLength()),
    GRAPHICS(2, SessionEntry.getByteLength()),
    STATIC(3, CarSetup2.getDataLength()),
    /**
     * Broadcast ids are the message code plus 10: UNKNOWN's -1 becomes 9 and BROADCASTING_EVENT's
     * 7 becomes 17, and each has a fixed size of 1000.
     */
    BROADCAST_UNKNOWN(BroadcastMessageType.UNKNOWN.getCode() + 10, 1000),
    BROADCAST_REGISTRATION_RESULT(BroadcastMessageType.REGISTRATION_RESULT.getCode() + 10, 1000),
    BROADCAST_REALTIME_UPDATE(BroadcastMessageType.REALTIME_UPDATE.getCode() + 10, 1000),
    BROADCAST_REALTIME_CAR_UPDATE(BroadcastMessageType.REALTIME_CAR_UPDATE.getCode() + 10, 1000),
    BROADCAST_ENTRY_LIST(BroadcastMessageType.ENTRY_LIST.getCode() + 10, 1000),
    BROADCAST_TRACK_DATA(BroadcastMessageType.TRACK_DATA.getCode() + 10, 1000),
    BROADCAST_ENTRY_LIST_CAR(BroadcastMessageType.ENTRY_LIST_CAR.getCode() + 10, 1000),
    BROADCAST_BROADCASTING_EVENT(BroadcastMessageType.BROADCASTING_EVENT.getCode() + 10, 1000),
    RELAY_VERSION(42, Reading.getSize());

    private final int packetId;
    private final int size;
    private static final Map byPacketId;

    static {
		// Collectors.toMap throws IllegalStateException on duplicate keys, so every packetId must
		// be unique. A broadcast message code of 32 would give 42, clash with RELAY_VERSION and
		// make class initialisation fail.
		byPacketId = Arrays.stream(MemoryPacketType.values()).collect(Collectors.toMap(e -> e.packetId, e -> e));
	}

    MemoryPacketType(int id, int size) {
        this.packetId = id;
        this.size = size;
    }

    public final int getSize() {
        return size;
    }

    public final int getPacketId() {
        return packetId;
    }

    public static MemoryPacketType fromPacketId(int packetId) {
        MemoryPacketType result;
        if (byPacketId.get(packetId) == null) {
            result = MemoryPacketType.UNKNOWN;
            // packet id 0 is neither logged nor cached
            if (packetId != 0) {
                Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " ", packetId);
                if (Telemetry.isDebugMode()) {
                    System.out.println("unknown packet : " + packetId);
                }
                //cache unknown packet types to avoid logging
                byPacketId.put(packetId, UNKNOWN);
            }
        } else {
            result = (MemoryPacketType) byPacketId.get(packetId);
        }
        return result;
    }

    /**
     * Any id other than 712, 1320 or 688 yields UNKNOWN; these ids are matched directly and never
     * go through the packetId map.
     */
    public static MemoryPacketType fromLegacyId(int id) {
        switch (id) {
            case 712:
                return PHYSICS;
            case 1320:
                return GRAPHICS;
            case 688:
                return STATIC;
            default:
                return UNKNOWN;
        }
    }
}
