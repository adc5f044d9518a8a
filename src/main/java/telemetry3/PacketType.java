/*
 * Maps packet ids 0 to 7 to packet kinds by a linear scan of the constants.
 */
package telemetry3;

public enum PacketType {
    Motion(0),
    Session(1),
    LapData(2),
    Event(3),
    Participants(4),
    CarSetups(5),
    CarTelemetry(6),
    CarStatus(7),
    Unknown(-1);

    final int packetId;

    PacketType(int packetId) {
        this.packetId = packetId;
    }

    public final int getPacketId() {
        return packetId;
    }

    public static PacketType fromId(int id) {
        for (PacketType type : values()) {
            if (type.packetId == id) return type;
        }
        // Reached for any id outside 0 to 7; -1 already matches Unknown inside the loop.
        return Unknown;
    }
}
