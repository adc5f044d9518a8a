/*
 * Resolves integer packet identifiers into PacketType constants through a static code map, so
 * callers can dispatch on the kind of packet. Unknown identifiers are logged, printed in debug
 * mode and then cached as Missing, so each one is reported only once.
 */
package telemetry4;

import java.lang.invoke.MethodHandles;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum PacketType {

    Missing(-1),
    Motion(0),
    Session(1),
    LapData(2),
    Event(3),
    Participants(4),
    CarSetups(5),
    CarTelemetry(6),
    CarStatus(7),
    FinalClassification(8),
    LobbyInfo(9),
    /**
     * Unknown has code -2 and comes back from fromCode only for exactly -2; every other unlisted
     * id yields Missing.
     */
    Unknown(-2);

    final int code;    

    private static final Map byCode = Arrays.stream(PacketType.values()).collect(Collectors.toMap(pt -> pt.code, pt -> pt));

    private PacketType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    public static PacketType fromCode(int id) {
        if (null==byCode.get(id)) {
            Telemetry.logMissingEnumId(
                    MethodHandles.lookup().lookupClass().getSimpleName(),"2020 Beta, missing F1 2020 packet type ",id);
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now()+" "
                        +MethodHandles.lookup().lookupClass().getSimpleName()+": 2020 Beta, missing F1 2020 packet type "+id);
            }
            // The stored entry makes the next fromCode(12) return Missing directly without
            // logging.
            byCode.put(id, PacketType.Missing);
            return PacketType.Missing;
        }
        return (PacketType) byCode.get(id);
    }
    


}
