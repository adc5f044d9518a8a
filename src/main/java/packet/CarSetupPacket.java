/*
 * Holds a 21-byte header plus 20 fixed 41-byte per-car records. It converts the packet between
 * three forms: a raw 841-byte array, a 407-cell string row (7 header cells then 20 cells per car)
 * and a matching 407-float array. Each form is cut at fixed offsets into the header slice and
 * twenty equal car slices, and PacketHeader or CarTelemetryData decodes or encodes each slice. The
 * no-argument constructor leaves header null, so reset() or a parsing constructor must run before
 * toBytes or toFloats.
 */
package packet;

import java.util.Arrays;


public final class CarSetupPacket {			// length 21 + 20 * 41 = 841
	private PacketHeader header;
	private final CarTelemetryData[] carSetups = new CarTelemetryData[20];

	public CarSetupPacket() {
		// Loops run to the array length, so every one of the 20 slots is filled.
		for (int i = 0; i < carSetups.length; i++) {
			carSetups[i] = new CarTelemetryData();
		}
	}

	public CarSetupPacket(byte[] bytes) {
		if (bytes.length != 841) {
			// When the array is longer than 3 bytes, byte 3 is passed to PacketType.fromCode so
			// the message names the packet type that arrived.
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 841 long, was " + bytes.length + " type " + (bytes.length > 3 ? PacketType.fromCode(bytes[3]) : "unknown"));
		}
		
		header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 21));
		for (int i = 0; i < carSetups.length; i++) {
			// Car i takes bytes 21 + 41i up to, but not including, 21 + 41(i+1), so car 2 spans
			// 103 to 143 inclusive and car 19 ends at 840, the last byte.
			final CarTelemetryData carSetup = new CarTelemetryData(Arrays.copyOfRange(bytes, 21 + i * 41, 21 + (i + 1) * 41));
			carSetups[i] = carSetup;
		}
	}
	
	public CarSetupPacket(String[] cells) {
		if (cells.length != 407) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 407 long, was " + cells.length);
		}
		
		header = new PacketHeader(Arrays.copyOfRange(cells, 0, 7) );
		for (int i = 0; i < carSetups.length; i++) {
			// String cells follow the same pattern with 7 header cells and 20 per car, so car 19
			// takes cells 387 to 406.
			final CarTelemetryData carSetup = new CarTelemetryData(Arrays.copyOfRange(cells, 7 + i * 20, 7 + (i + 1) * 20));
			carSetups[i] = carSetup;
		}
	}

	public final void reset() {
		header = new PacketHeader();
		header.resetDefaults();
		header.setPacketId(PacketType.CarSetups.code);
		for (int i = 0; i < carSetups.length; i++) {
			final CarTelemetryData carSetup = new CarTelemetryData();
			carSetup.reset();
			carSetups[i] = carSetup;
		}
	}

	/**
	 * Scratch fields reused by toBytes and toFloats; after a call they hold the arrays of the last
	 * car converted.
	 */
	private byte[] rawBytes;
	private float[] rawFloats;

	public final byte[] toBytes() {
		final byte[] bytes = new byte[841];
		
		byte[] buffer = header.toBytes();
		header.toBytes();
		System.arraycopy(buffer, 0, bytes, 0, 21);
		
		for (int i = 0; i < carSetups.length; i++) {
			rawBytes = carSetups[i].toBytes();
			System.arraycopy(rawBytes, 0, bytes, 21 + i * 41, rawBytes.length);
		}
		
		return bytes;
	}

	public final float[] toFloats() {
		final float[] floats = new float[407];
		System.arraycopy(header.toFloats(), 0, floats, 0, 7);
		for (int i = 0; i < carSetups.length; i++) {
			rawFloats = carSetups[i].toFloats();
			System.arraycopy(rawFloats, 0, floats, 7 + i * 20, rawFloats.length);
		}
		return floats;
	}

	/**
	 * No bounds check is done.
	 */
	public final CarTelemetryData getCarSetup(int index) {
		return carSetups[index];
	}
}
