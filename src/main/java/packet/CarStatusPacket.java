/*
 * Uses the same packet framing as the car setup packet, but with 52-byte binary car records and 32
 * cells per car, giving a 1061-byte or 647-cell form, and with CarSetup objects in the slots.
 * Every loop stops at FeedSettings.getF12018CarSlots() rather than 20, so only that many slots are
 * read, written or reset. When that count is below 20, the rest of each output array stays zero.
 * randomize changes only the tyre compound of each filled slot.
 */
package packet;

import java.util.Arrays;
import java.util.Random;

import telemetry.FeedSettings;

public final class CarStatusPacket {		// length 21 + 20 * 52 = 1061
	private PacketHeader header;
	private final CarSetup[] carStatuses = new CarSetup[20];
	
	public CarStatusPacket() {
		// Filled only up to the feed's car slot count. Slots beyond it stay null.
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			carStatuses[i] = new CarSetup();
		}
	}

	public CarStatusPacket(byte[] bytes) {
		if (bytes.length != 1061) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1061 long, was " + bytes.length + " type " + (bytes.length > 3 ? PacketType.fromCode(bytes[3]) : "unknown"));
		}
		
		header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 21));
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			final CarSetup carStatus = new CarSetup(Arrays.copyOfRange(bytes, 21 + i * 52, 21 + (i + 1) * 52));
			carStatuses[i] = carStatus;
		}
	}
	
	public CarStatusPacket(String[] cells) {
		if (cells.length != 647) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 647 long, was " + cells.length);
		}
		
		header = new PacketHeader(Arrays.copyOfRange(cells, 0, 7) );
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			// Car i takes cells 7 + 32i through 7 + 32i + 31, so with 20 cars the last one ends at
			// cell 646.
			final CarSetup carStatus = new CarSetup(Arrays.copyOfRange(cells, 7 + i * 32, 7 + i * 32 + 32));
			carStatuses[i] = carStatus;
		}
	}
	
	public final void reset() {
		header = new PacketHeader();
		header.resetDefaults();
		// The packet id is written after resetDefaults, so it is the last write to that header
		// field.
		header.setPacketId(PacketType.CarStatus.code);
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			final CarSetup carStatus = new CarSetup();
			carStatus.resetDefaults();
			carStatuses[i] = carStatus;
		}
	}

	private Random random = new Random();
	public final void randomize() {
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			// nextInt(9) yields a compound code from 0 to 8 inclusive.
			getCarStatus(i).setTyreCompound(random.nextInt(9));
		}
		
	}

	/**
	 * Scratch fields reused by toBytes and toFloats; after a call they hold the arrays of the last
	 * slot converted.
	 */
	private	byte[] rawBytes;
	private float[] floatBuffer;

	public final byte[] toBytes() {
		final byte[] bytes = new byte[1061];
		
		byte[] buffer = header.toBytes();
		header.toBytes();
		System.arraycopy(buffer, 0, bytes, 0, 21);

		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			rawBytes = getCarStatus(i).toBytes();
			System.arraycopy(rawBytes, 0, bytes, 21 + i * 52, rawBytes.length);
		}
		
		return bytes;
	}
	
	public final float[] toFloats() {
		final float[] floats = new float[647];
		System.arraycopy(header.toFloats(), 0, floats, 0, 7);
		for (int i = 0; i < FeedSettings.getF12018CarSlots(); i++) {
			floatBuffer = getCarStatus(i).toFloats();
			System.arraycopy(floatBuffer, 0, floats, 7 + i * 32, floatBuffer.length);
		}
		
		return floats;
	}

	/**
	 * An index outside 0..19 throws inside the array access and is caught, so the call returns
	 * slot 0 instead of failing.
	 */
	public final CarSetup getCarStatus(int index) {
		try {
			return carStatuses[index];
		} catch (ArrayIndexOutOfBoundsException noMultiplayer) {
			return carStatuses[0];
		}
		
	}
	

}
