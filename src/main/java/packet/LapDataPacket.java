/*
 * Holds a lap-data packet, a PacketHeader plus one LapData per car slot. It converts between an
 * 841-byte layout and a 347-value flat form by cutting fixed blocks after the header: 41 bytes or
 * 17 values per car, after 21 header bytes or 7 header values. The no-argument constructor leaves
 * header null, so reset() must run before toBytes or toFloats.
 */
package packet;

import java.util.Arrays;
import telemetry.FeedSettings;

public final class LapDataPacket {
	public final static int lapFloatCount;
	private PacketHeader header;
	private final LapData[] lapData = new LapData[FeedSettings.getF12018CarSlots()];
	private float[] scratchFloats;

	static {
		FeedSettings.getF12018CarSlots();
		// 7 header values plus 17 per car: 7 + 20*17 = 347.
		lapFloatCount = 347;
	}

	public LapDataPacket() {
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			lapData[i] = new LapData();
		}
	}

	public LapDataPacket(byte[] lapBytes) {
		// 21 + 20*41 = 841 bytes, so this fixed size matches a 20-slot count.
		if (lapBytes.length != 841) {
			throw new IllegalArgumentException("bytes[] for " + getClass() + " should be 841 long, was " + lapBytes.length + " type "
					+ PacketType.fromCode(lapBytes[3]));
		}
		header = new PacketHeader(Arrays.copyOfRange(lapBytes, 0, 21));
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			LapData l = new LapData(Arrays.copyOfRange(lapBytes, 21 + (i * 41), 21 + ((i + 1) * 41)));
			lapData[i] = l;
		}
	}

	public LapDataPacket(String[] lapStrings) {
		if (lapStrings.length != lapFloatCount) {
			throw new IllegalArgumentException("String[] for " + getClass() + " should be " + lapFloatCount + " long, was " + lapStrings.length);
		}
		header = new PacketHeader(Arrays.copyOfRange(lapStrings, 0, 7));
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			LapData l = new LapData(Arrays.copyOfRange(lapStrings, 7 + (i * 17), 7 + ((i + 1) * 17)));
			lapData[i] = l;
		}
	}

	// getters
	public final LapData getLapData(int index) {
		// An out-of-range index returns null instead of throwing. toBytes and toFloats only pass
		// indexes inside the slot range.
		try {
			return lapData[index];
		}
		catch (ArrayIndexOutOfBoundsException e) {
			return null;
		}
	}
	
	public final void reset() {
		header = new PacketHeader();
		header.resetDefaults();
		header.setPacketId(PacketType.LapData.code);
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			// Each slot gets a new object, so LapData references handed out earlier keep their old
			// values.
			LapData ld = new LapData();
			ld.reset();
			lapData[i] = ld;
		}
	}
	
	// helper functions
	public final byte[] toBytes() {
		byte[] bytes = new byte[841];
		byte[] temp = header.toBytes();
		System.arraycopy(temp, 0, bytes, 0, 21);
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			LapData l = getLapData(i);
			// Exactly 41 bytes are copied per car, so each LapData.toBytes result must be at least
			// that long.
			System.arraycopy(l.toBytes(), 0, bytes, 21 + (i * 41), 41);
		}
		return bytes;
	}

	public final float[] toFloats() {
		float[] floats = new float[lapFloatCount];
		System.arraycopy(header.toFloats(), 0, floats, 0, 7);
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			scratchFloats = getLapData(i).toFloats();
			System.arraycopy(scratchFloats, 0, floats, (7 + (i * 17)), scratchFloats.length);
		}
		return floats;
	}

}
