package telemetry4;

import codec.Bytes;
import java.nio.ByteBuffer;
import java.util.Arrays;
import telemetry.WeatherSample;

/**
 * Packet header class for F1 2020 telemetry stream
 * 
 * 
 */
public final class PacketHeader {

	/**
	 * Instance counter
	 */
	private static long instanceCount = 0;

	/*
	 * Ordered attributes
	 */
	private int packetFormat; // 2020
	private int gameMajorVersion; // Game major version - "X.00"
	private int gameMinorVersion; // Game minor version - "1.XX"
	private int packetVersion; // Version of this packet type, all start from 1
	private int packetId; // see PacketType.java
	private long sessionUid; // Unique identifier for the session
	private float sessionTime; // Session timestamp
	private int frameIdentifier; // Identifier for the frame the data was retrieved on
	private int playerCarIndex; // Index of player's car in the array
	private int secondaryPlayerCarIndex; // Index of secondary player's car in the array (splitscreen)

	/*
	 2 bytes	packetFormat	2020
	 1 byte	gameMajorVersion	Game major version - "X.00"
	 1 byte	gameMinorVersion	Game minor version - "1.XX"
	 1 byte	packetVersion	Version of this packet type, all start from 1
	 1 byte	packetId	Identifier for the packet type, see PacketType
	 8 bytes	sessionUID	Unique identifier for the session
	 4 bytes	sessionTime	Session timestamp
	 4 bytes	frameIdentifier	Identifier for the frame the data was retrieved on
	 1 byte	playerCarIndex	Index of player's car in the array
	 1 byte	secondaryPlayerCarIndex	Index of secondary player's car in the array (splitscreen)
	 */

	/**
	 * Default constructor
	 */
	public PacketHeader() {
		instanceCount++;
	}

	/**
	 * Construct from byte array
	 * @param bytes
	 * @throws IllegalArgumentException
	 */
	public PacketHeader( byte[] bytes ) throws IllegalArgumentException {
		// The wire layout above sums to 24 bytes: 2+1+1+1+1+8+4+4+1+1. Any other length is
		// rejected before the instance counter moves.
		if ( bytes.length != 24 ) {
			throw new IllegalArgumentException("bytes[] for "+this.getClass()+" should be 24 long, was "+bytes.length);
		}
		instanceCount++;

		packetFormat = Bytes.bytesToUnsignedShort(bytes[0], bytes[1]);
		// Single bytes are read unsigned, so 0xFF becomes 255 rather than -1.
		gameMajorVersion = Byte.toUnsignedInt(bytes[2]);
		gameMinorVersion = Byte.toUnsignedInt(bytes[3]);
		packetVersion = Byte.toUnsignedInt(bytes[4]);
		packetId = Byte.toUnsignedInt(bytes[5]);
		// ByteBuffer.wrap reads big-endian by default, unlike the little-endian float read below.
		// toBytes writes the UID in the same ByteBuffer order, so a round trip returns the same
		// value.
		sessionUid = ByteBuffer.wrap(  Arrays.copyOfRange(bytes, 6, 14 ) ).getLong();
		sessionTime = Bytes.littleEndianBytesToFloat(bytes[14], bytes[15], bytes[16], bytes[17]);
		frameIdentifier = Bytes.bytesToInt(bytes[18], bytes[19], bytes[20], bytes[21]);
		playerCarIndex = Byte.toUnsignedInt( bytes[22] );
		secondaryPlayerCarIndex =  Byte.toUnsignedInt( bytes[23] );
	}

	/**
	 * Construct from array of Strings
	 * @param strings
	 * @throws IllegalArgumentException
	 */
	public PacketHeader(String[] strings) throws IllegalArgumentException {
		// One string per field, in the order toStrings writes them.
		if ( strings.length != 10) {
			throw new IllegalArgumentException("String[] for "+this.getClass()+" should be 10 long, was "+strings.length);
		}
		instanceCount++;
		// Each integer field first tries plain integer text, then falls back to parsing a float
		// and rounding, so "3.0" is accepted as well as "3". If the float parse also fails, the
		// NumberFormatException escapes.
		try {
			packetFormat = Integer.parseInt(strings[0]);
		} catch (NumberFormatException e) {
			packetFormat = WeatherSample.roundToInt(Float.parseFloat(strings[0]));
		}
		try {
			gameMajorVersion = Integer.parseInt(strings[1]);
		} catch (NumberFormatException e) {
			gameMajorVersion = WeatherSample.roundToInt(Float.parseFloat(strings[1]));
		}
		try {
			gameMinorVersion = Integer.parseInt(strings[2]);
		} catch (NumberFormatException e) {
			gameMinorVersion = WeatherSample.roundToInt(Float.parseFloat(strings[2]));
		}
		try {
			packetVersion = Integer.parseInt(strings[3]);
		} catch (NumberFormatException e) {
			packetVersion = WeatherSample.roundToInt(Float.parseFloat(strings[3]));
		}
		try {
			packetId = Integer.parseInt(strings[4]);
		} catch (NumberFormatException e) {
			packetId = WeatherSample.roundToInt(Float.parseFloat(strings[4]));
		}
		try {
			// Parsed as unsigned to match toStrings, so text above Long.MAX_VALUE is kept as a
			// negative long with the same 64 bits.
			sessionUid = Long.parseUnsignedLong(strings[5]);
		} catch (NumberFormatException e) {
			sessionUid = Math.round(Double.parseDouble(strings[5]));
		}
		// Session time has no fallback, so non-numeric text throws.
		sessionTime = Float.parseFloat(strings[6]);
		try {
			frameIdentifier = Integer.parseInt(strings[7]);
		} catch (NumberFormatException e) {
			frameIdentifier = WeatherSample.roundToInt(Float.parseFloat(strings[7]));
		}
		try {
			playerCarIndex = Integer.parseInt(strings[8]);
		} catch (NumberFormatException e) {
			playerCarIndex = WeatherSample.roundToInt(Float.parseFloat(strings[8]));
		}
		try {
			secondaryPlayerCarIndex = Integer.parseInt(strings[9]);
		} catch (NumberFormatException e) {
			secondaryPlayerCarIndex = WeatherSample.roundToInt(Float.parseFloat(strings[9]));
		}
	}

	/**
	 * Reset to default values
	 */
	public final void resetToDefaults () {
		// Fixed sample values. Callers normally overwrite packetId afterwards through setPacketId.
		packetFormat = 2020;
		gameMajorVersion = 1;
		gameMinorVersion = 2;
		packetVersion = 3;
		packetId = 4;
		sessionUid = 2339848939L;
		sessionTime = 1.234f;
		frameIdentifier = 666;
		playerCarIndex = 5;
		secondaryPlayerCarIndex = 6;
	}

	/**
	 * Convert to byte array
	 * @return
	 */
	public final byte[] toBytes() {
		byte[] bytes = new byte[24];
		int index = 0;
		byte[] tmpArr;

		//packetFormat [0-1]
		tmpArr = Bytes.shortToBytes(packetFormat);
		System.arraycopy(tmpArr, 0, bytes, index, Short.BYTES );
		index += Short.BYTES;
		// The casts keep only the low 8 bits, so a value of 300 is written as 44.
		bytes[index++] = (byte) gameMajorVersion;
		bytes[index++] = (byte) gameMinorVersion;
		bytes[index++] = (byte) packetVersion;
		bytes[index++] = (byte) packetId;

		long sessionUidL = sessionUid;
		tmpArr = ByteBuffer.allocate(Long.BYTES).putLong(sessionUidL).array();
		System.arraycopy(tmpArr, 0, bytes, index, tmpArr.length );
		index += tmpArr.length;

		tmpArr = Bytes.floatToBytes(sessionTime);
		System.arraycopy(tmpArr, 0, bytes, index, Float.BYTES);
		index += Float.BYTES;

		tmpArr = Bytes.intToBytes(frameIdentifier);
		System.arraycopy(tmpArr, 0, bytes, index, Integer.BYTES);
		index += Integer.BYTES;

		bytes[index++] = (byte) playerCarIndex;
		// The last field lands at offset 23, so index is not advanced past the end of the array.
		bytes[index] = (byte) secondaryPlayerCarIndex;
		return bytes;
	}

	/**
	 * Convert to array of Strings
	 * @return
	 */
	public final String[] toStrings () {
		String[] strings = new String[10];
		strings[0] = Integer.toString(packetFormat);
		strings[1] = Integer.toString(gameMajorVersion);
		strings[2] = Integer.toString(gameMinorVersion);
		strings[3] = Integer.toString(packetVersion);
		strings[4] = Integer.toString(packetId);
		// Unsigned text lets a negative long round-trip; for example, -1 becomes
		// 18446744073709551615.
		strings[5] = Long.toUnsignedString(sessionUid);
		strings[6] = Float.toString(sessionTime);
		strings[7] = Integer.toString(frameIdentifier);
		strings[8] = Integer.toString(playerCarIndex);
		strings[9] = Integer.toString(secondaryPlayerCarIndex);
		return strings;
	}

	@Override
	public final String toString() {
		// Comma-separated in field order, with a trailing comma after the last field.
		String str = Integer.toString(packetFormat) +","+Integer.toString(gameMajorVersion)
		+","+Integer.toString(gameMinorVersion)+","+Integer.toString(packetVersion)
		+","+Integer.toString(packetId)+","+Long.toUnsignedString(sessionUid)+","+Float.toString(sessionTime)
		+","+Integer.toString(frameIdentifier)+","+Integer.toString(playerCarIndex)
		+","+Integer.toString(secondaryPlayerCarIndex)+",";
		return str;
	}

	/**
	 * Getter for packet type
	 * @return
	 */
	public final PacketType getPacketType() {
		return PacketType.fromCode(packetId);
	}

	public final int getPacketId() {
		return packetId;
	}

	/**
	 * Getter
	 * @return
	 */
	public final float getSessionTime() {
		return this.sessionTime;
	}

	/**
	 * getter
	 * @return
	 */
	public final int getFrameIdentifier() {
		return frameIdentifier;
	}

	public final int getPlayerCarIndex() {
		return playerCarIndex;
	}

	/**
	 * The session UID.
	 * @return
	 */
	public final long getTimestamp() {
		return sessionUid;
	}

	/**
	 * Setter
	 * @param packetType
	 */
	public final void setPacketId(PacketType packetType) {
		this.packetId = packetType.code;
	}

}
