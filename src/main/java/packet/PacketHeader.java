/*
 * Decodes, stores and re-encodes the 21-byte header that begins each packet, along with the
 * matching 7-value string and float forms. The byte layout is packet format (2 bytes), game
 * version (1), packet id (1), session UID (8), session time (4), frame identifier (4) and player
 * car index (1). The packet classes build a header from the first block of their input. To make a
 * blank header of their own type, they call resetDefaults and then setPacketId.
 */
package packet;

import codec.Bytes;
import java.util.Arrays;
import telemetry.WeatherSample;
import telemetry8.Telemetry;

public final class PacketHeader {
	
	private int packetFormat, gameVersion, packetId;
	private long sessionUid;
	private float sessionTime;
	private int frameIdentifier, playerCarIndex;

	public PacketHeader() {
	}

	public PacketHeader(byte[] headerBytes) {
		if (headerBytes.length != 21) {
			throw new IllegalArgumentException("bytes[] for " + getClass() + " should be 21 long, was " + headerBytes.length);
		}
		packetFormat = Bytes.bytesToUnsignedShort(headerBytes[0], headerBytes[1]);
		gameVersion = Byte.toUnsignedInt(headerBytes[2]);
		packetId = Byte.toUnsignedInt(headerBytes[3]);
		sessionUid = Bytes.bytesToLong(Arrays.copyOfRange(headerBytes, 4, 12));
		sessionTime = Bytes.littleEndianBytesToFloat(headerBytes[12], headerBytes[13], headerBytes[14], headerBytes[15]);
		frameIdentifier = Bytes.bytesToInt(headerBytes[16], headerBytes[17], headerBytes[18], headerBytes[19]);
		playerCarIndex = Byte.toUnsignedInt(headerBytes[20]);
		// A 255 in the player index byte is stored as 0, so that value never reaches code that
		// indexes car arrays with it.
		if (playerCarIndex == 255) {
			playerCarIndex = 0;
		}
	}

	public PacketHeader(String[] strings) {
		if (strings.length != 7) {
			throw new IllegalArgumentException("String[] for " + getClass() + " should be 7 long, was " + strings.length);
		}
		try {
			// Each integer field first tries an integer parse and falls back to a rounded float
			// parse, so "2018.0" becomes 2018.
			try {
				packetFormat = Integer.parseInt(strings[0]);
			} catch (NumberFormatException nfe) {
				packetFormat = WeatherSample.roundToInt(Float.parseFloat(strings[0]));
			}
			try {
				gameVersion = Integer.parseInt(strings[1]);
			} catch (NumberFormatException nfe) {
				gameVersion = WeatherSample.roundToInt(Float.parseFloat(strings[1]));
			}
			try {
				packetId = Integer.parseInt(strings[2]);
			} catch (NumberFormatException nfe) {
				packetId = WeatherSample.roundToInt(Float.parseFloat(strings[2]));
			}
			try {
				sessionUid = Long.parseLong(strings[3]);
			} catch (NumberFormatException nfe) {
				// This fallback goes through float, which keeps only about 7 significant digits
				// before truncating to long.
				sessionUid = (long) Float.parseFloat(strings[3]);
			}
			// Session time has no fallback. A bad value here makes the constructor throw.
			sessionTime = Float.parseFloat(strings[4]);
			try {
				frameIdentifier = Integer.parseInt(strings[5]);
			} catch (NumberFormatException nfe) {
				frameIdentifier = WeatherSample.roundToInt(Float.parseFloat(strings[5]));
			}
			try {
				playerCarIndex = Integer.parseInt(strings[6]);
			} catch (NumberFormatException nfe) {
				playerCarIndex = WeatherSample.roundToInt(Float.parseFloat(strings[6]));
			}
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
			}
			throw new IllegalArgumentException("String[] for " + getClass() + " could not be parsed", e);
		}
	}
	
	/**
	 * Fixed placeholder values. Callers set the packet id afterwards with setPacketId.
	 */
	public final void resetDefaults() {
		packetFormat = 2018;
		gameVersion = 1;
		packetId = 0;
		sessionUid = 2339848939L;
		sessionTime = 1.234f;
		frameIdentifier = 666;
		playerCarIndex = 0;
	}

	public final byte[] toBytes() {
		byte[] bytes = new byte[21];
		byte[] temp = Bytes.shortToBytes(packetFormat);
		System.arraycopy(temp, 0, bytes, 0, 2);
		// Casting to byte keeps only the low 8 bits, so a packet id of 300 would be written as 44.
		bytes[2] = (byte) gameVersion;
		bytes[3] = (byte) packetId;
		temp = Bytes.longToBytes(sessionUid);
		System.arraycopy(temp, 0, bytes, 4, 8);
		temp = Bytes.floatToBytes(sessionTime);
		System.arraycopy(temp, 0, bytes, 12, 4);
		temp = Bytes.intToBytes(frameIdentifier);
		System.arraycopy(temp, 0, bytes, 16, 4);
		bytes[20] = (byte) playerCarIndex;
		return bytes;
	}

	public final float[] toFloats() {
		float[] floats = new float[7];
		floats[0] = (float) packetFormat;
		floats[1] = (float) gameVersion;
		floats[2] = packetId;
		// A float holds 24 significant bits, so a large session UID such as the default 2339848939
		// loses its low digits here.
		floats[3] = sessionUid;
		floats[4] = sessionTime;
		floats[5] = (float) frameIdentifier;
		floats[6] = (float) playerCarIndex;
		return floats;
	}

	public final String[] toStrings() {
		String[] strings = new String[7];
		strings[0] = Integer.toString(packetFormat);
		strings[1] = Integer.toString(gameVersion);
		strings[2] = Integer.toString(packetId);
		strings[3] = Long.toString(sessionUid);
		strings[4] = Float.toString(sessionTime);
		strings[5] = Integer.toString(frameIdentifier);
		strings[6] = Integer.toString(playerCarIndex);
		return strings;
	}

	@Override
	public final String toString() {
		// Same seven fields in the same order as toStrings, joined by commas.
		return Integer.toString(packetFormat) + "," + Integer.toString(gameVersion) + "," + Integer.toString(packetId) + "," + Long.toString(sessionUid) + "," + Float.toString(sessionTime) + "," + Integer.toString(frameIdentifier) + "," + Integer.toString(playerCarIndex);
	}

	// getters
	public final int getPacketId() { return packetId; }
	public final PacketType getPacketType() {
		return PacketType.fromCode(packetId);
	}
	public final void setPacketId(int packetId) { this.packetId = packetId; }
	public final float getSessionTime() { return sessionTime; }
	public final int getFrameIdentifier() { return frameIdentifier; }
	public final int getPlayerCarIndex() { return playerCarIndex; }
	/**
	 * Returns the session UID field.
	 */
	public final long getTimestamp() { return sessionUid; }
}
