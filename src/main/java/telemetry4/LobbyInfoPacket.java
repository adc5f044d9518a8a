/*
 * Converts a lobby info packet between a fixed 1169-byte form, a flat string array and field
 * values. Both forms hold a header, an unsigned player count and 22 participant entries, in that
 * order. The parsing constructors and toBytes each walk a running index through this layout. reset
 * fills every field with fixed sample values.
 */
package telemetry4;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Packet for lobby info
 * 
 * 
 */
public final class LobbyInfoPacket {

	/**
	 * Keeps a count of instances created for housekeeping purposes
	 */
	private static long instanceCount = 0;

	/**
	 * Size of this packet
	 */
	private static int packetSize = 1169;

	public static int packetId = 121;

	/**
	 * The header
	 */
	PacketHeader header;

	/**
	 * Number of players
	 */
	int numActivePlayers;

	/**
	 * The players
	 */
	ParticipantInfo[] players = new ParticipantInfo[22];

	/**
	 * Constructor
	 */
	public LobbyInfoPacket() {
		header = new PacketHeader();
		header.setPacketId(PacketType.LobbyInfo);
		numActivePlayers = 0;
		for (int i = 0; i < players.length; i++) {
			players[i] = new ParticipantInfo();
		}
	}

	/**
	 * Constructor with byte array
	 * 
	 * @param bytes
	 * @throws IllegalArgumentException
	 */
	public LobbyInfoPacket(byte[] bytes) throws IllegalArgumentException {
		// 1169 is the 24-byte header plus 1 count byte plus 22 entries of 52 bytes; any other
		// length is rejected before parsing.
		if (bytes.length != packetSize) {
			throw new IllegalArgumentException(
					"Wrong lenght of byte[], was " + bytes.length + ", expected " + packetSize);
		}
		int index = 0;
		header = new PacketHeader(Arrays.copyOfRange(bytes, index, index += 24));
		// index is 24 after the header, so this step skips the count byte at offset 24 and the
		// first player entry starts at offset 25.
		index++;
		numActivePlayers = Byte.toUnsignedInt(bytes[24]);

		for (int i = 0; i < players.length; i++) {
			ParticipantInfo pi = new ParticipantInfo(Arrays.copyOfRange(bytes, index, index += 52));
			players[i] = pi;
		}
		instanceCount++;
	}

	/**
	 * Constructor from array of Strings
	 * 
	 * @param strings
	 */
	public LobbyInfoPacket(String[] strings) {
		int index = 0;
		header = new PacketHeader(Arrays.copyOfRange(strings, index, index += 10));
		// The strings follow the same order: 10 header strings, the count at position 10, then 5
		// strings per player from position 11, so 121 strings are read in all.
		index++;
		numActivePlayers = Integer.parseInt(strings[10]);

		for (int i = 0; i < players.length; i++) {
			ParticipantInfo pi = new ParticipantInfo(Arrays.copyOfRange(strings, index, index += 5));
			players[i] = pi;
		}
		instanceCount++;
	}

	/**
	 * Convert to bytes
	 * 
	 * @return
	 */
	public final byte[] toBytes() {
		byte[] result = new byte[packetSize];
		int index = 0;
		// header
		System.arraycopy(header.toBytes(), 0, result, index, 24);
		index += 24;
		index++;
		// number of players
		result[24] = (byte) numActivePlayers;
		// players arr
		for (int i = 0; i < players.length; i++) {
			ParticipantInfo pi = players[i];

			// Each entry holds position, team and nationality in bytes 0-2, the name in bytes 3-50
			// and the penalty in byte 51; each int field keeps only its low 8 bits.
			byte[] piBytes = new byte[52];
			piBytes[0] = (byte) pi.position;
			piBytes[1] = (byte) pi.teamId;
			piBytes[2] = (byte) pi.nationalityId;


			// Names longer than 48 UTF-8 bytes are cut to 48 bytes, which can split a multi-byte
			// character. Shorter names leave the rest of the entry zero; for example, "Mr. Driver"
			// fills bytes 3-12.
			if (pi.name.getBytes(StandardCharsets.UTF_8).length > 48) {
				System.arraycopy(pi.name.getBytes(StandardCharsets.UTF_8), 0, piBytes, 3, 48);
			} else {
				System.arraycopy(pi.name.getBytes(StandardCharsets.UTF_8), 0, piBytes, 3,
						pi.name.getBytes(StandardCharsets.UTF_8).length);
			}


			piBytes[51] = (byte) pi.penaltyId;
			System.arraycopy(piBytes, 0, result, index, 52);
			index += 52;
		}
		return result;

	}

	/**
	 * Reset to default values
	 */
	public final void reset() {
		header = new PacketHeader();
		header.resetToDefaults();
		header.setPacketId(PacketType.LobbyInfo);
		// All 22 players get the same sample entry.
		numActivePlayers = 20;
		for (int i = 0; i < players.length; i++) {
			ParticipantInfo pi = new ParticipantInfo();
			pi.position = 1;
			pi.teamId = 2;
			pi.nationalityId = 3;
			pi.name = "Mr. Driver";
			pi.penaltyId = 2;
			players[i] = pi;
		}
	}

	/**
	 * Getter
	 * 
	 * @return
	 */
	public final PacketHeader getHeader() {
		return header;
	}

	/**
	 * Count
	 * 
	 * @return
	 */
	public static final long getInstanceCount() {
		return instanceCount;
	}

}
