/*
 * Holds a 24-byte record made of a 12-byte TyreSetInfo header followed by ten small numeric
 * fields, and converts it both ways between that byte layout and a 15-string layout (6 header
 * strings plus 9 values). The byte and string constructors fill every field, and toBytes and
 * toStrings write them back in the same order, while reset loads fixed sample values. Getters
 * expose the raw fields, split the packed byte into two nibbles looked up as enums, and scale two
 * unsigned bytes to percentages.
 */
package telemetry6;

import java.util.Arrays;

import codec.Bytes;
import packet.PacketType;

public final class CarStatus {

	private static long instanceCount = 0;
	private TyreSetInfo header;
	private int wear; // unsigned short
	/**
	 * Default 81 is 0x51, so the low nibble reads 1 and the high nibble 5 until a constructor or
	 * reset sets it.
	 */
	private int packedTypes = 81; // 1 byte, two Enums packed in the low and high nibbles
	private int tempInner;
	private int tempOuter;
	private int pressureRaw;
	private int wearRaw;
	private int brakeTempA;
	private int brakeTempB;
	private int brakeTempC;

	public CarStatus() {
		instanceCount++;
	}

	public CarStatus(byte[] bytes) {
		// Any length other than 24 throws; when at least 4 bytes exist, byte 3 goes through
		// PacketType.fromCode only to name the packet in the message.
		if (bytes.length != 24) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 24 long, was "
					+ bytes.length + " type " + (bytes.length > 3 ? PacketType.fromCode(bytes[3]) : "?"));
		}
		instanceCount++;
		header = new TyreSetInfo(Arrays.copyOfRange(bytes, 0, 12));
		wear = Bytes.bytesToUnsignedShort(bytes[12], bytes[13]);
		// This byte and the temperature bytes are assigned as signed Java bytes (-128 to 127),
		// while pressureRaw and wearRaw use toUnsignedInt (0 to 255): a raw 0xC8 gives -56 here
		// but 200 there.
		packedTypes = bytes[14];
		tempInner = bytes[15];
		tempOuter = bytes[16];
		pressureRaw = Byte.toUnsignedInt(bytes[17]);
		wearRaw = Byte.toUnsignedInt( bytes[18]);
		brakeTempA = bytes[19];
		brakeTempB = bytes[20];
		brakeTempC = bytes [21];
	}

	public CarStatus(String[] strings) {
		// 15 is 6 header strings handed to TyreSetInfo plus 9 values in field order; each goes
		// through Integer.parseInt, so a non-numeric string throws NumberFormatException.
		if (strings.length != 15) {
			throw new IllegalArgumentException("String[] for " + 
					this.getClass() + 
					" should be 15 long, was " +
					strings.length +
					" type " +
					(strings.length > 5 ? strings[5] : "?"));
		}
		instanceCount++;
		header = new TyreSetInfo(Arrays.copyOfRange(strings, 0, 6));
		wear = Integer.parseInt(strings[6]);
		packedTypes = Integer.parseInt(strings[7]);
		tempInner= Integer.parseInt(strings[8]);
		tempOuter= Integer.parseInt(strings[9]);
		pressureRaw= Integer.parseInt(strings[10]);
		wearRaw= Integer.parseInt(strings[11]);
		brakeTempA= Integer.parseInt(strings[12]);
		brakeTempB= Integer.parseInt(strings[13]);
		brakeTempC= Integer.parseInt(strings[14]);
	}

	public final byte[] toBytes() {
		byte[] carBytes = new byte[24];

		System.arraycopy(header.toBytes(), 0, carBytes, 0, 12);
		System.arraycopy(Bytes.shortToBytes(wear), 0, carBytes, 12, 2);
		carBytes[14] = (byte) packedTypes;
		carBytes[15]= (byte) tempInner;
		carBytes[16]= (byte) tempOuter;
		carBytes[17]= (byte) pressureRaw;
		carBytes[18]= (byte) wearRaw;
		carBytes[19]= (byte) brakeTempA;
		carBytes[20]= (byte) brakeTempB;
		carBytes[21]= (byte) brakeTempC;
		// Bytes 22 and 23 are never assigned and stay zero; each (byte) cast keeps the low 8 bits,
		// so a pressureRaw of 200 is stored as -56 and read back as 200 by toUnsignedInt.
		return carBytes;
	}

	public final String[] toStrings() { //  15 strings
		String[] carStrings = new String[15];
		String[] headStrings = header.toStrings();
		header.toStrings();
		System.arraycopy(headStrings, 0, carStrings, 0, 6);
		carStrings[6] = Integer.toString(wear);
		carStrings[7] = Integer.toString(packedTypes);
		carStrings[8] = Integer.toString(tempInner);
		carStrings[9] = Integer.toString(tempOuter);
		carStrings[10] = Integer.toString(pressureRaw);
		carStrings[11] = Integer.toString(wearRaw);
		carStrings[12] = Integer.toString(brakeTempA);
		carStrings[13] = Integer.toString(brakeTempB);
		carStrings[14] = Integer.toString(brakeTempC);
		
		return carStrings;
	}

	public final void reset() {
		header = new TyreSetInfo();
		header.reset();
		wear = 7;
		packedTypes = 81;
		tempInner = 36;
		tempOuter = 37;
		pressureRaw = 38;
		wearRaw = 39;
		brakeTempA = 40;
		brakeTempB = 41; 
		brakeTempC = 55;
	}

	/**
	 * @return the TyreSetInfo
	 */
	public final TyreSetInfo getHeader() {
		return this.header;
	}

	/**
	 * @return packedTypes: low 4 bits = primary Enum, high 4 bits = secondary Enum
	 */
	public final int getPackedTypes() {
		return packedTypes;
	}

	/**
	 * @return the primary type
	 */
	public final GameState getCompound() {
		// Masks with 15 to keep bits 0 to 3, so 81 & 15 = 1, which is passed to
		// GameState.fromValue.
		return GameState.fromValue(packedTypes & 15);
	}
	
	public final int getPackedHighNibble() {
		// Arithmetic shift of the whole int: for values 0 to 255 this yields bits 4 to 7 (81 gives
		// 5), and a negative packedTypes stays negative.
		return packedTypes >> 4;
	}
	
	/**
	 * @return the secondary type
	 */
	public final SessionState getSecondaryType() {
		return SessionState.fromValue(packedTypes >> 4);
	}

	public final int getTempInner() {
		return tempInner;
	}

	/**
	 * @return the tempOuter
	 */
	public final int getTempOuter() {
		return tempOuter;
	}

	/**
	 * @return the pressureRaw
	 */
	public final int getPressureRaw() {
		return pressureRaw;
	}

	/**
	 * @return tyre pressure 0-100 %
	 */
	public final float getPressurePercent() {
		// Divides by 255 as a float before scaling, so 255 gives 100 and 128 gives about 50.2.
		float ret = pressureRaw/255F;
		return ret * 100F;
	}
	
	/**
	 * @return the wearRaw
	 */
	public final int getWearRaw() {
		return wearRaw;
	}

	/**
	 * @return 0-100%
	 */
	public final float getWearPercent() {
		float ret = wearRaw/255F;
		return ret * 100F;
	}
}
