/*
 * Holds an event packet, a 21-byte header plus a four-character event code, and converts it to and
 * from 25 bytes, 8 floats or 8 strings.
 */
package packet;

import java.util.Arrays;
import telemetry8.Telemetry;

public final class EventPacket {
	private PacketHeader header;
	private String code;

	public EventPacket() {
		// Header stays null until reset() runs.
		code = "#--#";
	}

	public EventPacket(byte[] bytes) {
		if (bytes.length != 25) {
			// Outside debug mode a wrong length is ignored and nothing is set, so header and code
			// stay null.
			if (Telemetry.isDebugMode()) {
				throw new IllegalArgumentException("bytes[] for " + getClass() + " should be 25 long, was " + bytes.length + " type "
						+ (bytes.length > 3 ? PacketType.fromCode(bytes[3]) : "unknown"));
			}
		}
		else {
			header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 21));
			// Decodes the four code bytes with the platform default charset.
			code = new String(Arrays.copyOfRange(bytes, 21, 25));
		}
	}

	public EventPacket(String[] strings) {
		if (strings.length != 8) {
			throw new IllegalArgumentException("String[] for " + getClass() + " should be 8 long, was " + strings.length);
		}
		header = new PacketHeader(Arrays.copyOfRange(strings, 0, 7));
		code = strings[7];
	}
	
	public final void reset() {
		header = new PacketHeader();
		header.resetDefaults();
		header.setPacketId(PacketType.Event.code);
		code = "SSTA";
	}

	public final void resetCode() {
		code = "SSTA";
	}

	public final byte[] toBytes() {
		byte[] bytes = new byte[25];
		byte[] temp = header.toBytes();
		System.arraycopy(temp, 0, bytes, 0, 21);
		temp = code.getBytes();
		// A code longer than four bytes makes arraycopy throw IndexOutOfBoundsException. A shorter
		// code leaves trailing zero bytes.
		System.arraycopy(temp, 0, bytes, 21, temp.length);
		return bytes;
	}

	public final float[] toFloats() {
		float[] floats = new float[8];
		System.arraycopy(header.toFloats(), 0, floats, 0, 7);
		// The float form keeps only whether the code is SSTA, compared case-insensitively, which
		// gives 0. SEND and every other code give 1.
		floats[7] = code.equalsIgnoreCase(EventCode.SSTA.getCode()) ? 0 : 1;
		return floats;
	}

	public final String[] toStrings() {
		String[] strings = new String[8];
		System.arraycopy(header.toStrings(), 0, strings, 0, 7);
		strings[7] = code;
		return strings;
	}

	@Override
	public final String toString() {
		return code;
	}

	// getters
	public final String getCode() {
		return code;
	}
}
