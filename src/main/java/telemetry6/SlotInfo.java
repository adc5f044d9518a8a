package telemetry6;

import codec.Bytes;

/**
 * <p><code>size = 32 bytes</code></p>
 */
public final class SlotInfo {
	
	/**
	 * Instance count
	 */
	private static long instanceCount = 0;
	
	/**
	 * Scale = baseA + (moveFlags >> 6) * 0.25
	 * 
	 * <p><code>size = 2 bytes, offset = 0 bytes</code></p>
	 */
	private int baseA;
	
	/**
	 * <p><code>size = 2 bytes, offset = 2 bytes</code></p>
	 */
	private int baseB;
	
	/**
	 * Size = baseC + ((moveFlags >> 4) & 3) * 0.25
	 * 
	 * <p><code>size = 2 bytes, offset = 4 bytes</code></p>
	 */
	private int baseC;
	
	/**
	 * <p><code>size = 2 bytes, offset = 6 bytes</code></p>
	 */
	private int baseD;
	
	/**
	 * <p><code>size = 2 bytes, offset = 8 bytes</code></p>
	 */
	private int baseE;
	
	/**
	 * <p><code>size = 2 bytes, offset = 10 bytes</code></p>
	 */
	private int baseF;
	
	/**
	 * <p><code>size = 2 bytes, offset = 12 bytes</code></p>
	 */
	private int itemId;
	
	/**
	 * <p>Form index = flagsA & 127</p>
	 * <p>Shiny bit = (flagsA >> 7) & 1</p>
	 * 
	 * <p><code>size: 1 bytes, offset = 14 bytes</code></p>
	 */
	private int flagsA;
	
	/**
	 * <p>Move Flags High = moveFlags >> 6</p>
	 * <p>Move Flags Low = (moveFlags >> 4) & 3</p>
	 * <p>Move Flags Index = moveFlags & 15</p>
	 * 
	 * <p><code>size: 1 bytes, offset = 15 bytes</code></p>
	 */
	private int moveFlags;
	
	/**
	 * <p>Links Low = linkBits & 15</p>
	 * <p>Links High = linkBits >> 4</p>
	 * 
	 * <p><code>size: 1 bytes, offset = 16 bytes</code></p>
	 */
	private int linkBits;
	
	/**
	 * <p>Flags B Low = flagsBits & 15 (pit mode)</p>
	 * <p>Flags B High = flagsBits >> 4 (pit schedule)</p>
	 * 
	 * <p><code>size: 1 bytes, offset = 17 bytes</code></p>
	 */
	private int flagsBits;
	
	/**
	 * <p>Extra flag = moveIndex >> 15</p>
	 * 
	 * <p><code>size: 2 bytes, offset = 18 bytes</code></p>
	 */
	private int moveIndex;
	
	/**
	 * <p>Nature = linkCode & 7</p>
	 * <p>Group = (linkCode >> 3) & 15</p>
	 * 
	 * <p><code>size: 1 bytes, offset = 20 bytes</code></p>
	 */
	private int linkCode;
	
	/**
	 * <p><code>size = 1 bytes, offset = 21 bytes</code></p>
	 */
	private int counter;
	
	/**
	 * <p><code>size = 4 bytes, offset = 22 bytes</code></p>
	 */
	private float powerValue;
	
	/**
	 * <p><code>size = 4 bytes, offset = 26 bytes</code></p>
	 */
	private float rankValue;
	
	/**
	 * <p><code>size = 2 bytes, offset = 30 bytes</code></p>
	 */
	private int formIndex;
	
	/**
	 * Initialises a <code>SlotInfo</code> with default values
	 */
	public SlotInfo() {
		// The fields keep their zero defaults until reset() fills in sample values.
		instanceCount++;
	}
	
	/**
	 * Initialises a <code>SlotInfo</code> with a raw byte array
	 * 
	 * @param bytes raw byte array (must have a length of 32)
	 * 
	 * @throws IllegalArgumentException if {@code bytes.length != 32}
	 */
	public SlotInfo(byte[] bytes) {
		if (bytes.length != 32) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 32 long, was " + bytes.length);
		}
		instanceCount++;
		int i0 = 0;
		// Layout: six shorts at 0-11, itemId at 12, four single bytes at 14-17, moveIndex at 18,
		// linkCode at 20, counter at 21, two floats at 22 and 26, and formIndex at 30, for 32
		// bytes in all. Arguments evaluate left to right, so i0++ walks the bytes in order.
		baseA = Bytes.bytesToShort(bytes[i0++], bytes[i0++]);
		baseB = Bytes.bytesToShort(bytes[i0++], bytes[i0++]);
		baseC = Bytes.bytesToShort(bytes[i0++], bytes[i0++]);
		baseD = Bytes.bytesToShort(bytes[i0++], bytes[i0++]);
		baseE = Bytes.bytesToShort(bytes[i0++], bytes[i0++]);
		baseF = Bytes.bytesToShort(bytes[i0++], bytes[i0++]);
		// itemId, moveIndex and formIndex are read unsigned, 0 to 65535.
		itemId = Bytes.bytesToUnsignedShort(bytes[i0++], bytes[i0++]);
		// Single bytes are read unsigned, 0 to 255.
		flagsA = Byte.toUnsignedInt(bytes[i0++]);
		moveFlags = Byte.toUnsignedInt(bytes[i0++]);
		linkBits = Byte.toUnsignedInt(bytes[i0++]);
		flagsBits = Byte.toUnsignedInt(bytes[i0++]);
		moveIndex = Bytes.bytesToUnsignedShort(bytes[i0++], bytes[i0++]);
		linkCode = Byte.toUnsignedInt(bytes[i0++]);
		counter = Byte.toUnsignedInt(bytes[i0++]);
		powerValue = Bytes.littleEndianBytesToFloat(bytes[i0++], bytes[i0++], bytes[i0++], bytes[i0++]);
		rankValue = Bytes.littleEndianBytesToFloat(bytes[i0++], bytes[i0++], bytes[i0++], bytes[i0++]);
		formIndex = Bytes.bytesToUnsignedShort(bytes[i0++], bytes[i0++]);
	}
	
	/**
	 * Initialises a <code>SlotInfo</code> with a string array
	 * 
	 * @param strings string array (must have a length of 17)
	 * 
	 * @throws IllegalArgumentException if {@code strings.length != 17}
	 */
	public SlotInfo(String[] strings) {
		if (strings.length != 17) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 17 long, was " + strings.length);
		}
		instanceCount++;
		int i0 = 0;
		baseA = Integer.parseInt(strings[i0++]);
		baseB = Integer.parseInt(strings[i0++]);
		baseC = Integer.parseInt(strings[i0++]);
		baseD = Integer.parseInt(strings[i0++]);
		baseE = Integer.parseInt(strings[i0++]);
		baseF = Integer.parseInt(strings[i0++]);
		itemId = Integer.parseInt(strings[i0++]);
		// The string path does no range check. toBytes() keeps only the low 8 bits, so a flagsA of
		// "300" is written as 44.
		flagsA = Integer.parseInt(strings[i0++]);
		moveFlags = Integer.parseInt(strings[i0++]);
		linkBits = Integer.parseInt(strings[i0++]);
		flagsBits = Integer.parseInt(strings[i0++]);
		moveIndex = Integer.parseInt(strings[i0++]);
		linkCode = Integer.parseInt(strings[i0++]);
		counter = Integer.parseInt(strings[i0++]);
		powerValue = Float.parseFloat(strings[i0++]);
		rankValue = Float.parseFloat(strings[i0++]);
		formIndex = Integer.parseInt(strings[i0++]);
	}
	
	/**
	 * Converts SlotInfo to its byte array representation
	 * 
	 * @return byte array representation of SlotInfo
	 */
	public final byte[] toBytes() {
		byte[] bytes = new byte[32];
		int byteIndex0 = 0;
		System.arraycopy(Bytes.shortToBytes(baseA), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 2);
		byteIndex0 += 2;
		System.arraycopy(Bytes.shortToBytes(baseB), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 2);
		byteIndex0 += 2;
		System.arraycopy(Bytes.shortToBytes(baseC), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 2);
		byteIndex0 += 2;
		System.arraycopy(Bytes.shortToBytes(baseD), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 2);
		byteIndex0 += 2;
		System.arraycopy(Bytes.shortToBytes(baseE), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 2);
		byteIndex0 += 2;
		System.arraycopy(Bytes.shortToBytes(baseF), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 2);
		byteIndex0 += 2;
		System.arraycopy(Bytes.shortToBytes(itemId), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 2);
		byteIndex0 += 2;
		bytes[byteIndex0++] = (byte)flagsA;
		bytes[byteIndex0++] = (byte)moveFlags;
		bytes[byteIndex0++] = (byte)linkBits;
		bytes[byteIndex0++] = (byte)flagsBits;
		System.arraycopy(Bytes.shortToBytes(moveIndex), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 2);
		byteIndex0 += 2;
		bytes[byteIndex0++] = (byte)linkCode;
		bytes[byteIndex0++] = (byte)counter;
		
		System.arraycopy(Bytes.floatToBytes(powerValue), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 4);
		byteIndex0 += 4;
		
		System.arraycopy(Bytes.floatToBytes(rankValue), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 4);
		byteIndex0 += 4;
		
		System.arraycopy(Bytes.shortToBytes(formIndex), /*srcOffset*/ 0, bytes, /*destOffset*/ byteIndex0, /*length*/ 2);
		return bytes;
	}
	
	/**
	 * Converts SlotInfo to its string array representation
	 * 
	 * @return string array representation of SlotInfo
	 */
	public final String[] toStrings() {
		String[] strings = new String[17];
		int i0 = 0;
		strings[i0++] = Integer.toString(baseA);
		strings[i0++] = Integer.toString(baseB);
		strings[i0++] = Integer.toString(baseC);
		strings[i0++] = Integer.toString(baseD);
		strings[i0++] = Integer.toString(baseE);
		strings[i0++] = Integer.toString(baseF);
		strings[i0++] = Integer.toString(itemId);
		strings[i0++] = Integer.toString(flagsA);
		strings[i0++] = Integer.toString(moveFlags);
		strings[i0++] = Integer.toString(linkBits);
		strings[i0++] = Integer.toString(flagsBits);
		strings[i0++] = Integer.toString(moveIndex);
		strings[i0++] = Integer.toString(linkCode);
		strings[i0++] = Integer.toString(counter);
		strings[i0++] = Float.toString(powerValue);
		strings[i0++] = Float.toString(rankValue);
		strings[i0++] = Integer.toString(formIndex);
		return strings;
	}
	
	/**
	 * Sample values worked through the getters. flagsA 129 gives form 1 and shiny; moveFlags 34
	 * gives high 0, low 2 and index 2; linkBits 39 gives low 7 and high 2. flagsBits 33 gives low
	 * 1 and high 2; moveIndex 65535 sets the extra flag; linkCode 10 gives nature 2 and group 1.
	 */
	public final void reset() {
		baseA = 406;
		baseB = 26;
		baseC = 164;
		baseD = 56;
		baseE = 129;
		baseF = 127;
		itemId = 1956;
		flagsA = 129;
		moveFlags = 34;
		linkBits = 39;
		flagsBits = 33;
		moveIndex = 65535;
		linkCode = 10;
		counter = 6;
		powerValue = 68.42505f;
		rankValue = 17.475098f;
		formIndex = 40345;
	}
	
	public final float getScale() {
		// moveFlags >> 6 is 0-3 for a byte value, adding 0 to 0.75. For example, baseA 406 with
		// moveFlags 0xC0 gives 406.75.
		return baseA + (moveFlags >> 6) * 0.25f;
	}
	
	public final int getLevelCode() {
		return baseB;
	}
	
	public final float getSizeValue() {
		// With the reset values this is 164 + 2 * 0.25 = 164.5.
		return baseC + getMoveFlagsLow() * 0.25f;
	}
	
	public final int getItemId() {
		return itemId;
	}
	
	public final int getFormIndex() {
		// Clears bit 7 and keeps the low 8 bits, so the result is 0-127; 129 gives 1.
		return Byte.toUnsignedInt((byte)(flagsA & ~128));
	}
	
	public final boolean isShiny() {
		return ((flagsA >> 7) & 1) != 0;
	}
	
	public final int getMoveFlags() {
		return moveFlags;
	}
	
	public final int getMoveFlagsHigh() {
		return moveFlags >> 6;
	}
	
	public final int getMoveFlagsLow() {
		return moveFlags >> 4 & 3;
	}
	
	public final int getMoveFlagsIndex() {
		return moveFlags & 15;
	}
	
	public final int getLinkBits() {
		return linkBits;
	}
	
	public final int getLinkLow() {
		return linkBits & 15;
	}
	
	public final int getLinkHigh() {
		return linkBits >> 4;
	}
	
	public final int getFlagsB() {
		return flagsBits;
	}
	
	public final int getFlagsBLow() {
		return flagsBits & 15;
	}
	
	public final PitMode getTypeA() {
	    return PitMode.fromValue(flagsBits & 15);
	}
	
	public final int getFlagsBHigh() {
		return flagsBits >> 4;
	}
	
	public final PitSchedule getTypeB() {
	    return PitSchedule.fromValue(flagsBits >> 4);
	}
	
	public final int getExtra() {
		return moveIndex;
	}
	
	public final boolean isExtraFlag() {
		// True for moveIndex 32768 and above, which is bit 15 within the 0-65535 range.
		return (moveIndex >> 15) != 0;
	}
	
	public final int getExtraBits() {
		return linkCode;
	}
	
	public final int getAbility() {
		// & 15 & 7 equals & 7, the low three bits, 0 to 7.
		return linkCode & 15 & 7;
	}
	
	public final RaceState getNature() {
	    return RaceState.fromValue(getAbility());
	}
	
	public final int getGroup() {
		// Bits 3-6 of linkCode; 10 >> 3 gives 1.
		return linkCode >> 3 & 15;
	}
	
	public final boolean hasGroup() {
		return (linkCode >> 3 & 15) != 0;
	}
	
	public final boolean isGroupOther() {
		// True for every group except 1, including 0.
		return (linkCode >> 3 & 15) != 1;
	}
	
	public final int getCounter() {
		return counter;
	}
	
	public final int getCounterMinusOne() {
		// A counter of 0 gives -1.
		return counter - 1;
	}
	
	public final float getPower() {
		return powerValue;
	}
	
	/**
	 * Returns formIndex, the short at offset 30, while getFormIndex() derives from flagsA.
	 */
	public final int getRank() {
		return formIndex;
	}
	
	public final String toDisplayString() {
		// moveIndex & 127 keeps the low 7 bits. Adding 256 forces a 9-digit binary string, and
		// substring(1) drops the leading 1 to leave 8 zero-padded digits: 10 gives 266,
		// "100001010", then "00001010".
		return getFormIndex() + " " + isShiny() + " " + (moveFlags & 15) + " " + (linkBits & 15) + " "
		+ (linkBits >> 4) + " " + (flagsBits & 15) + " " + (flagsBits >> 4) + " " + (moveIndex & 127) + " "
		+ isExtraFlag() + " " + hasGroup() + " " + Integer.toBinaryString((linkCode & 255) + 256).substring(1);
	}
}
