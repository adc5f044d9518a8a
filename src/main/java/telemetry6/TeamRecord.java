package telemetry6;

import java.util.Arrays;
import codec.Bytes;

/**
 * Message header, a block of values and 32 {@link SlotInfo} entries
 * 
 * <p><code>size = 1063 bytes</code></p>
 */
public final class TeamRecord {
	private static long instanceCount = 0;
	
	/**
	 * Message header
	 * 
	 * <p><code>struct TyreSetInfo</code></p>
	 * <p><code>size = 12 bytes, offset = 0 bytes</code></p>
	 */
	private TyreSetInfo header;
	
	/**
	 * <p><code>size = 21 bytes, offset = 12 bytes</code></p>
	 */
	private int flags;
	/**
	 * flags is 1 byte at 12 and speciesId 4 bytes at 13. The height, weight, scale and radius
	 * floats sit at 17, 21, 25 and 29. Together they fill the 21 bytes that end at 33.
	 */
	private int speciesId;
	private float heightValue;
	private float weightValue;
	private float scaleValue;
	private float radiusValue;
	
	/**
	 * Slots
	 * 
	 * <p><code>size = [32 bytes] * 32 = 1024 bytes, offset = 33 bytes</code></p>
	 */
	private final SlotInfo[] slots = new SlotInfo[32];
	
	/**
	 * <p><code>size = 2 bytes, offset = 1057 bytes</code></p>
	 */
	private int extra1;
	
	/**
	 * <p><code>size = 4 bytes, offset = 1059 bytes</code></p>
	 */
	private int extra2;
	
	/**
	 * Initialises a <code>TeamRecord</code> with default values
	 */
	public TeamRecord() {
		for (int i = 0; i < 32; i++) {
			slots[i] = new SlotInfo();
		}
		instanceCount++;
	}
	
	/**
	 * Initialises a <code>TeamRecord</code> with a raw byte array
	 * 
	 * @param bytes raw byte array (must have a length of 1063)
	 * 
	 * @throws IllegalArgumentException if {@code bytes.length != 1063}
	 */
	public TeamRecord(byte[] bytes) {
		if (bytes.length != 1063) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1063 long, was " + bytes.length);
		}
		this.header = new TyreSetInfo(Arrays.copyOfRange(bytes, /*offset*/ 0, 12));
		int offset = 12;
		// The byte is sign-extended, so 0x80-0xFF become -128 to -1. The (byte) cast in toBytes
		// writes the same byte back.
		this.flags = bytes[offset++];
		// Java evaluates arguments left to right, so these offset++ reads take bytes 13, 14, 15,
		// 16 in order. Every field below relies on this.
		this.speciesId = Bytes.bytesToInt(bytes[offset++], bytes[offset++], bytes[offset++], bytes[offset++]);
		this.heightValue = Bytes.littleEndianBytesToFloat(bytes[offset++], bytes[offset++], bytes[offset++], bytes[offset++]);
		this.weightValue = Bytes.littleEndianBytesToFloat(bytes[offset++], bytes[offset++], bytes[offset++], bytes[offset++]);
		this.scaleValue = Bytes.littleEndianBytesToFloat(bytes[offset++], bytes[offset++], bytes[offset++], bytes[offset++]);
		this.radiusValue = Bytes.littleEndianBytesToFloat(bytes[offset++], bytes[offset++], bytes[offset++], bytes[offset++]);
		// offset is 33 here and each slot takes 32 bytes, so the loop ends at 33 + 1024 = 1057,
		// where extra1 starts.
		for (int i = 0; i < 32; i++) {
			SlotInfo slot = new SlotInfo(Arrays.copyOfRange(bytes, offset, offset + 32));
			slots[i] = slot;
			offset += 32;
		}
		// extra1 is unsigned 16-bit, 0 to 65535. extra2 follows at 1059 and ends the 1063 bytes.
		this.extra1 = Bytes.bytesToUnsignedShort(bytes[offset++], bytes[offset++]);
		this.extra2 = Bytes.bytesToInt(bytes[offset++], bytes[offset++], bytes[offset++], bytes[offset++]);
		instanceCount++;
	}
	
	/**
	 * Initialises a <code>TeamRecord</code> with a string array
	 * 
	 * @param strings string array (must have a length of 558)
	 * 
	 * @throws IllegalArgumentException if {@code strings.length != 558}
	 */
	public TeamRecord(String[] strings) {
		if (strings.length != 558) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 558 long, was " + strings.length + " type " + (strings.length > 5 ? strings[5] : null));
		}
		// String layout: header 0-5, the six scalars 6-11, 32 slots of 17 strings at 12-555,
		// extra1 at 556, extra2 at 557.
		this.header = new TyreSetInfo(Arrays.copyOfRange(strings, /*offset*/ 0, 6));
		int offset = 6;
		this.flags = Integer.parseInt(strings[offset++]);
		this.speciesId = Integer.parseInt(strings[offset++]);
		this.heightValue = Float.parseFloat(strings[offset++]);
		this.weightValue = Float.parseFloat(strings[offset++]);
		this.scaleValue = Float.parseFloat(strings[offset++]);
		this.radiusValue = Float.parseFloat(strings[offset++]);
		for (int i = 0; i < 32; i++) {
			// Slot i takes strings 12 + 17i up to 12 + 17(i + 1), e.g. slot 1 is 29-45. offset
			// advances in step and is 556 after the loop.
			SlotInfo slot = new SlotInfo(Arrays.copyOfRange(strings, /*offset*/ 12 + i * 17, /*offset*/ 12 + (i + 1) * 17));
			slots[i] = slot;
			offset += 17;
		}
		this.extra1 = Integer.parseInt(strings[offset++]);
		this.extra2 = Integer.parseInt(strings[offset]);
		instanceCount++;
	}
	
	/**
	 * Converts TeamRecord to its byte array representation
	 * 
	 * @return byte array representation of TeamRecord
	 */
	public final byte[] toBytes() {
		byte[] bytes = new byte[1063];
		System.arraycopy(header.toBytes(), /*srcOffset*/ 0, bytes, /*destOffset*/ 0, /*length*/ 12);
		bytes[12] = (byte)flags;
		System.arraycopy(Bytes.intToBytes(speciesId), /*srcOffset*/ 0, bytes, /*destOffset*/ 13, /*length*/ 4);
		System.arraycopy(Bytes.floatToBytes(heightValue), /*srcOffset*/ 0, bytes, /*destOffset*/ 17, /*length*/ 4);
		System.arraycopy(Bytes.floatToBytes(weightValue), /*srcOffset*/ 0, bytes, /*destOffset*/ 21, /*length*/ 4);
		System.arraycopy(Bytes.floatToBytes(scaleValue), /*srcOffset*/ 0, bytes, /*destOffset*/ 25, /*length*/ 4);
		System.arraycopy(Bytes.floatToBytes(radiusValue), /*srcOffset*/ 0, bytes, /*destOffset*/ 29, /*length*/ 4);
		for (int i = 0; i < 32; i++) {
			// i << 5 is i * 32, so slot 31 lands at 33 + 992 = 1025 and ends at 1056.
			System.arraycopy(slots[i].toBytes(), /*srcOffset*/ 0, bytes, /*destOffset*/ 33 + (i << 5), /*length*/ 32);
		}
		System.arraycopy(Bytes.shortToBytes(extra1), /*srcOffset*/ 0, bytes, /*destOffset*/ 1057, /*length*/ 2);
		System.arraycopy(Bytes.intToBytes(extra2), /*srcOffset*/ 0, bytes, /*destOffset*/ 1059, /*length*/ 4);
		return bytes;
	}
	
	/**
	 * Converts TeamRecord to its string array representation
	 * 
	 * @return string array representation of TeamRecord
	 */
	public final String[] toStrings() {
		String[] strings = new String[558];
		String[] headerStrings = header.toStrings();
		header.toStrings();
		System.arraycopy(headerStrings, /*srcOffset*/ 0, strings, /*destOffset*/ 0, /*length*/ 6);
		int offset = 6;
		strings[offset++] = Integer.toString(flags);
		strings[offset++] = Integer.toString(speciesId);
		strings[offset++] = Float.toString(heightValue);
		strings[offset++] = Float.toString(weightValue);
		strings[offset++] = Float.toString(scaleValue);
		strings[offset++] = Float.toString(radiusValue);
		for (int i = 0; i < 32; i++) {
			System.arraycopy(slots[i].toStrings(), /*srcOffset*/ 0, strings,
					/*destOffset*/ offset, /*length*/ 17);
			offset += 17;
		}
		strings[offset++] = Integer.toString(extra1);
		strings[offset] = Integer.toString(extra2);
		return strings;
	}
	
	/**
	 * Fourteen strings: the header, the six scalars, then extra1 and extra2 at 12 and 13. Slots
	 * are left out, and the extras sit at other indices than in toStrings(), so this array does
	 * not fit the String[] constructor.
	 */
	public final String[] toHeaderStrings() {
		String[] strings = new String[14];
		String[] headerStrings = header.toStrings();
		header.toStrings();
		System.arraycopy(headerStrings, /*srcOffset*/ 0, strings, /*destOffset*/ 0, /*length*/ 6);
		strings[6] = Integer.toString(flags);
		strings[7] = Integer.toString(speciesId);
		strings[8] = Float.toString(heightValue);
		strings[9] = Float.toString(weightValue);
		strings[10] = Float.toString(scaleValue);
		strings[11] = Float.toString(radiusValue);
		strings[12] = Integer.toString(extra1);
		strings[13] = Integer.toString(extra2);
		return strings;
	}
	
	/**
	 * 32 slots of 17 strings each, with slot i at index 17i, in the same order as indices 12-555
	 * of toStrings().
	 */
	public final String[] toSlotStrings() {
		String[] strings = new String[544];
		int offset = 0;
		for (int i = 0; i < 32; i++) {
			System.arraycopy(slots[i].toStrings(), /*srcOffset*/ 0, strings,
					/*destOffset*/ offset, /*length*/ 17);
			offset += 17;
		}
		return strings;
	}
	
	/**
	 * Slot objects taken earlier from getSlot() are detached. The array from getSlots() is the
	 * same one and sees the new slots.
	 */
	public final void reset() {
		this.header = new TyreSetInfo();
		this.header.reset();
		this.flags = 32;
		this.speciesId = 2;
		this.heightValue = 3;
		this.weightValue = 4;
		this.scaleValue = 5;
		this.radiusValue = 6;
		for (int i = 0; i < 32; i++) {
			SlotInfo slot = new SlotInfo();
			slot.reset();
			this.slots[i] = slot;
		}
		this.extra1 = 7;
		this.extra2 = 8;
	}
	
	public final TyreSetInfo getHeader() {
		return header;
	}
	
	/**
	 * Returns the internal array itself, so writes to it change this record.
	 */
	public final SlotInfo[] getSlots() {
		return slots;
	}
	
	public final int getFlags() {
		return flags;
	}
	
	public final float getHeight() {
		return heightValue;
	}
	
	public final int getExtra1() {
		return extra1;
	}
	
	public final int getExtra2() {
		return extra2;
	}
	
	public final void setRaceTime(int extra2) {
		this.extra2 = extra2;
	}
	
	/**
	 * slot must be 0-31. Other values throw ArrayIndexOutOfBoundsException.
	 */
	public final SlotInfo getSlot(int slot) {
		return slots[slot];
	}
}
