package packet;

/**
 * Packet types by numeric code; unmatched codes map to Unknown.
 *
 */
public enum PacketType {
	Motion(0), Session(1), LapData(2), Event(3), Participants(4), CarSetups(5), CarTelemetry(6), CarStatus(7),
	Unknown(-1);

	final int code;

	private PacketType(final int code) {
		this.code = code;
	}

	public final int getCode() {
		return this.code;
	}

	/**
	 * Linear scan over values(); any code with no match, including -1, yields Unknown.
	 */
	public static PacketType fromCode(final int code) {
		for (final PacketType value : values()) {
			if (value.code == code) {
				return value;
			}
		}
		return Unknown;
	}
}
