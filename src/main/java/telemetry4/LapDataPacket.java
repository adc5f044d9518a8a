package telemetry4;

import java.util.Arrays;
import telemetry.FeedSettings;

/**
 * Packet class for F1 2020 UDP telemetry stream.
 * 
 * 
 */
public final class LapDataPacket {

	/**
	 * Keeps a count of instances created for housekeeping purposes
	 */
	private static long instanceCount = 0;

	/**
	 * The header for this packet
	 */
	private PacketHeader header;
	
	/**
	 * Data for all cars on track
	 */
	private final LapData[] lapData = new LapData[ FeedSettings.getF12020CarSlots()];

	/**
	 * Size of this packet
	 */
	private static int PACKET_SIZE;

	static {
		FeedSettings.getF12020CarSlots();
		// 1190 is the 24-byte header plus 22 entries of 53 bytes. The loops below fill exactly
		// that only when getF12020CarSlots() returns 22.
		PACKET_SIZE = 1190;
	}

	/**
	 * Last string array
	 */
	private String[] lastStrings;

	/**
	 * Constructor
	 */
	public LapDataPacket() {
		header = new PacketHeader();		
		header.setPacketId(PacketType.LapData);
		instanceCount++;
		for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
			lapData[i] = new LapData();
		}
	}

	/**
	 * Constructor
	 * 
	 * @param bytes the byte array for the packet
	 */
	public LapDataPacket(byte[] bytes) {
		if (bytes.length != PACKET_SIZE) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be " + PACKET_SIZE
					+ " long, was " + bytes.length
					+ (bytes.length > 5 ? " type " + PacketType.fromCode(bytes[5]) : ""));
		}
		instanceCount++;
		int index = 0;
		// Arguments evaluate left to right, so the copy starts at the old index and index is 24
		// afterwards. The same pattern advances index by 53 per car below.
		header = new PacketHeader(Arrays.copyOfRange(bytes, index, index += 24));

		// Unpack the lap packets
		for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
			LapData dataLapData = new LapData(
					Arrays.copyOfRange(bytes, index, index += 53));
			lapData[i] = dataLapData;
		}
	}

	/**
	 * Construct from array of strings.
	 * 
	 * @param strings
	 * @throws IllegalArgumentException
	 */
	public LapDataPacket(String[] strings) {
		// 604 strings are 10 for the header plus 27 per car for 22 cars.
		if (strings.length != 604) {
			throw new IllegalArgumentException(
					"String[] for " + this.getClass() + " should be 604 long, was " + strings.length);
		}
		instanceCount++;
		// Header
		header = new PacketHeader(Arrays.copyOfRange(strings, 0, 10 ));
		// LapData objects:
		for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
			
			LapData data = new LapData(Arrays.copyOfRange(strings, 10 + (i * 27), 10 + ((i + 1) * 27)));
			lapData[i] = data;
		}
	}

	/**
	 * Get the lap data for the given car index.
	 * @param lapDataIndex the index of the LapData array
	 * @return the lap data, or null if the index is out of range
	 */
	public final LapData getLapData(int lapDataIndex) {
		// Out-of-range indices give null instead of throwing. toBytes and toStrings only ask for
		// indices below the car slot count.
		try {
			return lapData[lapDataIndex];
		} catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * Reset to default initial values
	 */
	public final void reset() {
		header = new PacketHeader();
		header.resetToDefaults();
		header.setPacketId(PacketType.LapData);
		for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
			LapData data = new LapData();
			data.reset();
			lapData[i] = data;
		}
		
	}

	/**
	 * Convert to byte array
	 *
	 * @return
	 */
	public final byte[] toBytes() {
		byte[] bytes = new byte[PACKET_SIZE];
		int index = 0;

		System.arraycopy(header.toBytes(), 0, bytes, index, 24);
		index += 24;

		for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
			LapData d = this.getLapData(i);
			System.arraycopy(d.toBytes(), 0, bytes, index, 53);
			index += 53;
		}

		return bytes;

	}

	/**
	 * Get the data in String form
	 *
	 * @return
	 */
	public final String[] toStrings() {
		String[] strings = new String[604];
		System.arraycopy(header.toStrings(), 0, strings, 0, 10);
		for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
			// lastStrings keeps the most recent car's strings. Each car is assumed to give 27
			// entries so the slots do not overlap.
			lastStrings = this.getLapData(i).toStrings();
			System.arraycopy(lastStrings, 0, strings, 10 + (i * 27), lastStrings.length);
		}

		return strings;
	}

	/**
	 *
	 * Instance count
	 *
	 * @return
	 */
	public static long getInstanceCount() {
		return instanceCount;
	}

}
