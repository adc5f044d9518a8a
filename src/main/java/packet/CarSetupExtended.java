/*
 * Holds a second, wider setup record of 53 bytes: nine scalar integers, three four-entry wheel
 * arrays of two-byte values, a two-byte value, and a four-entry wheel array of floats. It is
 * filled by decoding the record, by parsing 26 numeric strings, or by resetDefaults, and written
 * back as 53 bytes or 26 floats in the same field order. Unlike CarSetup, two single bytes are
 * read as signed, and every wheel array is stored rear-left, rear-right, front-left, front-right
 * in the record whatever indices Wheel.getIndex gives. Getters expose fields one by one.
 */
package packet;

import static codec.Bytes.floatToBytes;
import static codec.Bytes.shortToBytes;
import static telemetry3.Wheel.FRONT_LEFT;
import static telemetry3.Wheel.FRONT_RIGHT;
import static telemetry3.Wheel.REAR_LEFT;
import static telemetry3.Wheel.REAR_RIGHT;
import static telemetry.WeatherSample.roundToInt;

import codec.Bytes;
import telemetry3.Wheel;

/**
 * Extended car setup values, readable from and writable to a 53 byte record,<br>
 * or readable from 26 numeric strings.
 *
 */
public final class CarSetupExtended {

	/**
	 * Two-byte unsigned value at offsets 0 to 1, entry 0 of the string and float arrays.
	 */
	private int frontWing;

	/**
	 * Bytes 2 to 4. Only the middle one, differential, is read signed, so it ranges from -128 to
	 * 127 while its neighbours range from 0 to 255.
	 */
	private int onThrottle;
	private int differential;
	private int offThrottle;

	/**
	 * Byte 5 read unsigned and byte 6 read signed.
	 */
	private int frontCamber;
	private int frontToe;

	/**
	 * Two-byte unsigned value at offsets 7 to 8; exposed through getEngineRpm.
	 */
	private int rearWing;

	private int frontSuspension;
	private int rearSuspension;

	/**
	 * Each wheel array holds two-byte values, stored at offsets 11 to 18, 19 to 26 and 27 to 34,
	 * with each block in rear-left, rear-right, front-left, front-right order.
	 */
	private final int[] wheelStiffness = new int[4];
	private final int[] wheelDamping = new int[4];
	private final int[] wheelRollBar = new int[4];

	private int brakeBias;

	/**
	 * Four-byte floats at offsets 37 to 52; the string constructor keeps them unrounded.
	 */
	private final float[] tyreCamber = new float[4];

	/**
	 * Leaves every field and every array entry at zero.
	 */
	public CarSetupExtended() {
		// empty
	}

	/**
	 * Checks the length first so every fixed index stays in bounds; a null array fails on
	 * bytes.length.
	 */
	public CarSetupExtended(final byte[] bytes) {
		if (bytes.length != 53) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be " + 53 + " long, was "
					+ bytes.length);
		}

		this.frontWing = Bytes.bytesToUnsignedShort(bytes[0], bytes[1]);

		this.onThrottle = Byte.toUnsignedInt(bytes[2]);
		// No unsigned conversion here, so the byte is sign-extended: 0xD2 reads as -46 (210 -
		// 256).
		this.differential = bytes[3];
		this.offThrottle = Byte.toUnsignedInt(bytes[4]);

		this.frontCamber = Byte.toUnsignedInt(bytes[5]);
		// Also sign-extended, unlike the unsigned byte 5 before it.
		this.frontToe = bytes[6];

		this.rearWing = Bytes.bytesToUnsignedShort(bytes[7], bytes[8]);

		this.frontSuspension = Byte.toUnsignedInt(bytes[9]);
		this.rearSuspension = Byte.toUnsignedInt(bytes[10]);

		// Pairs are passed low offset first; the byte order within each value is left to
		// bytesToUnsignedShort.
		this.wheelStiffness[REAR_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[11], bytes[12]);
		this.wheelStiffness[REAR_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[13], bytes[14]);
		this.wheelStiffness[FRONT_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[15], bytes[16]);
		this.wheelStiffness[FRONT_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[17], bytes[18]);

		this.wheelDamping[REAR_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[19], bytes[20]);
		this.wheelDamping[REAR_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[21], bytes[22]);
		this.wheelDamping[FRONT_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[23], bytes[24]);
		this.wheelDamping[FRONT_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[25], bytes[26]);

		this.wheelRollBar[REAR_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[27], bytes[28]);
		this.wheelRollBar[REAR_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[29], bytes[30]);
		this.wheelRollBar[FRONT_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[31], bytes[32]);
		this.wheelRollBar[FRONT_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[33], bytes[34]);

		this.brakeBias = Bytes.bytesToUnsignedShort(bytes[35], bytes[36]);

		// Byte 37 is passed first; littleEndianBytesToFloat decides how the four bytes form the
		// float.
		this.tyreCamber[REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[37], bytes[38], bytes[39], bytes[40]);
		this.tyreCamber[REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[41], bytes[42], bytes[43], bytes[44]);
		this.tyreCamber[FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[45], bytes[46], bytes[47], bytes[48]);
		this.tyreCamber[FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[49], bytes[50], bytes[51], bytes[52]);
	}

	/**
	 * Entries are parsed as floats, and all but the last four are passed through roundToInt. A
	 * non-numeric entry throws NumberFormatException, and no entry is range-checked, so
	 * out-of-range values are only cut down by toBytes.
	 */
	public CarSetupExtended(final String[] strings) {
		if (strings.length != 26) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be " + 26
					+ " long, was " + strings.length);
		}

		this.frontWing = roundToInt(Float.parseFloat(strings[0]));

		this.onThrottle = roundToInt(Float.parseFloat(strings[1]));
		this.differential = roundToInt(Float.parseFloat(strings[2]));
		this.offThrottle = roundToInt(Float.parseFloat(strings[3]));

		this.frontCamber = roundToInt(Float.parseFloat(strings[4]));
		this.frontToe = roundToInt(Float.parseFloat(strings[5]));

		this.rearWing = roundToInt(Float.parseFloat(strings[6]));

		this.frontSuspension = roundToInt(Float.parseFloat(strings[7]));
		this.rearSuspension = roundToInt(Float.parseFloat(strings[8]));

		this.wheelStiffness[REAR_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[9]));
		this.wheelStiffness[REAR_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[10]));
		this.wheelStiffness[FRONT_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[11]));
		this.wheelStiffness[FRONT_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[12]));

		this.wheelDamping[REAR_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[13]));
		this.wheelDamping[REAR_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[14]));
		this.wheelDamping[FRONT_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[15]));
		this.wheelDamping[FRONT_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[16]));

		this.wheelRollBar[REAR_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[17]));
		this.wheelRollBar[REAR_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[18]));
		this.wheelRollBar[FRONT_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[19]));
		this.wheelRollBar[FRONT_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[20]));

		this.brakeBias = roundToInt(Float.parseFloat(strings[21]));

		this.tyreCamber[REAR_LEFT.getIndex()] = Float.parseFloat(strings[22]);
		this.tyreCamber[REAR_RIGHT.getIndex()] = Float.parseFloat(strings[23]);
		this.tyreCamber[FRONT_LEFT.getIndex()] = Float.parseFloat(strings[24]);
		this.tyreCamber[FRONT_RIGHT.getIndex()] = Float.parseFloat(strings[25]);
	}

	/**
	 * Overwrites every field with fixed values, including the negative differential, which toBytes
	 * writes as byte 0xD2.
	 */
	public final void resetDefaults() {
		this.frontWing = 1;
		this.onThrottle = 75;
		this.differential = -46;
		this.offThrottle = 25;
		this.frontCamber = 0;
		this.frontToe = 6;

		this.rearWing = 9700;
		this.frontSuspension = 0;
		this.rearSuspension = 70;

		this.wheelStiffness[REAR_LEFT.getIndex()] = 10;
		this.wheelStiffness[REAR_RIGHT.getIndex()] = 11;
		this.wheelStiffness[FRONT_LEFT.getIndex()] = 12;
		this.wheelStiffness[FRONT_RIGHT.getIndex()] = 13;
		this.wheelDamping[REAR_LEFT.getIndex()] = 14;
		this.wheelDamping[REAR_RIGHT.getIndex()] = 15;
		this.wheelDamping[FRONT_LEFT.getIndex()] = 16;
		this.wheelDamping[FRONT_RIGHT.getIndex()] = 17;
		this.wheelRollBar[REAR_LEFT.getIndex()] = 18;
		this.wheelRollBar[REAR_RIGHT.getIndex()] = 19;
		this.wheelRollBar[FRONT_LEFT.getIndex()] = 20;
		this.wheelRollBar[FRONT_RIGHT.getIndex()] = 21;
		this.brakeBias = 85;
		this.tyreCamber[REAR_LEFT.getIndex()] = 23f;
		this.tyreCamber[REAR_RIGHT.getIndex()] = 24f;
		this.tyreCamber[FRONT_LEFT.getIndex()] = 25f;
		this.tyreCamber[FRONT_RIGHT.getIndex()] = 26f;
	}

	/**
	 * Copies fixed lengths of 2 and 4, so shortToBytes must return at least two bytes and
	 * floatToBytes at least four; anything shorter makes arraycopy throw, and extra bytes are
	 * ignored.
	 */
	public final byte[] toBytes() {
		final byte[] bytes = new byte[53];

		System.arraycopy(shortToBytes(this.frontWing), 0, bytes, 0, 2);

		bytes[2] = (byte) this.onThrottle;
		// The cast keeps the low 8 bits, so -46 becomes 0xD2 and reads back as -46 through the
		// signed read in the byte constructor.
		bytes[3] = (byte) this.differential;
		bytes[4] = (byte) this.offThrottle;

		bytes[5] = (byte) this.frontCamber;
		bytes[6] = (byte) this.frontToe;

		System.arraycopy(shortToBytes(this.rearWing), 0, bytes, 7, 2);

		bytes[9] = (byte) this.frontSuspension;
		bytes[10] = (byte) this.rearSuspension;

		System.arraycopy(shortToBytes(this.wheelStiffness[REAR_LEFT.getIndex()]), 0, bytes, 11, 2);
		System.arraycopy(shortToBytes(this.wheelStiffness[REAR_RIGHT.getIndex()]), 0, bytes, 13, 2);
		System.arraycopy(shortToBytes(this.wheelStiffness[FRONT_LEFT.getIndex()]), 0, bytes, 15, 2);
		System.arraycopy(shortToBytes(this.wheelStiffness[FRONT_RIGHT.getIndex()]), 0, bytes, 17, 2);

		System.arraycopy(shortToBytes(this.wheelDamping[REAR_LEFT.getIndex()]), 0, bytes, 19, 2);
		System.arraycopy(shortToBytes(this.wheelDamping[REAR_RIGHT.getIndex()]), 0, bytes, 21, 2);
		System.arraycopy(shortToBytes(this.wheelDamping[FRONT_LEFT.getIndex()]), 0, bytes, 23, 2);
		System.arraycopy(shortToBytes(this.wheelDamping[FRONT_RIGHT.getIndex()]), 0, bytes, 25, 2);

		System.arraycopy(shortToBytes(this.wheelRollBar[REAR_LEFT.getIndex()]), 0, bytes, 27, 2);
		System.arraycopy(shortToBytes(this.wheelRollBar[REAR_RIGHT.getIndex()]), 0, bytes, 29, 2);
		System.arraycopy(shortToBytes(this.wheelRollBar[FRONT_LEFT.getIndex()]), 0, bytes, 31, 2);
		System.arraycopy(shortToBytes(this.wheelRollBar[FRONT_RIGHT.getIndex()]), 0, bytes, 33, 2);

		// Single two-byte field written between the wheel blocks and the float blocks.
		System.arraycopy(shortToBytes(this.brakeBias), 0, bytes, 35, 2);

		System.arraycopy(floatToBytes(this.tyreCamber[REAR_LEFT.getIndex()]), 0, bytes, 37, 4);
		System.arraycopy(floatToBytes(this.tyreCamber[REAR_RIGHT.getIndex()]), 0, bytes, 41, 4);
		System.arraycopy(floatToBytes(this.tyreCamber[FRONT_LEFT.getIndex()]), 0, bytes, 45, 4);
		System.arraycopy(floatToBytes(this.tyreCamber[FRONT_RIGHT.getIndex()]), 0, bytes, 49, 4);

		return bytes;
	}

	/**
	 * Keeps the string constructor's order index for index, so the two-byte values and the signed
	 * bytes convert to float without loss.
	 */
	public final float[] toFloats() {
		final float[] floats = new float[26];

		floats[0] = this.frontWing;

		floats[1] = this.onThrottle;
		floats[2] = this.differential;
		floats[3] = this.offThrottle;

		floats[4] = this.frontCamber;
		floats[5] = this.frontToe;

		floats[6] = this.rearWing;

		floats[7] = this.frontSuspension;
		floats[8] = this.rearSuspension;

		floats[9] = this.wheelStiffness[REAR_LEFT.getIndex()];
		floats[10] = this.wheelStiffness[REAR_RIGHT.getIndex()];
		floats[11] = this.wheelStiffness[FRONT_LEFT.getIndex()];
		floats[12] = this.wheelStiffness[FRONT_RIGHT.getIndex()];

		floats[13] = this.wheelDamping[REAR_LEFT.getIndex()];
		floats[14] = this.wheelDamping[REAR_RIGHT.getIndex()];
		floats[15] = this.wheelDamping[FRONT_LEFT.getIndex()];
		floats[16] = this.wheelDamping[FRONT_RIGHT.getIndex()];

		floats[17] = this.wheelRollBar[REAR_LEFT.getIndex()];
		floats[18] = this.wheelRollBar[REAR_RIGHT.getIndex()];
		floats[19] = this.wheelRollBar[FRONT_LEFT.getIndex()];
		floats[20] = this.wheelRollBar[FRONT_RIGHT.getIndex()];

		floats[21] = this.brakeBias;

		floats[22] = this.tyreCamber[REAR_LEFT.getIndex()];
		floats[23] = this.tyreCamber[REAR_RIGHT.getIndex()];
		floats[24] = this.tyreCamber[FRONT_LEFT.getIndex()];
		floats[25] = this.tyreCamber[FRONT_RIGHT.getIndex()];

		return floats;
	}

	/**
	 * Returns the unsigned byte 2.
	 */
	public final int getThrottle() {
		return this.onThrottle;
	}

	/**
	 * Returns the signed byte 3, the only getter here that can return a negative value from a
	 * decoded record apart from getGear.
	 */
	public final int getSteer() {
		return this.differential;
	}

	public final int getBrake() {
		return this.offThrottle;
	}

	/**
	 * Returns the unsigned byte 5.
	 */
	public final int getHandbrake() {
		return this.frontCamber;
	}

	/**
	 * Returns the signed byte 6.
	 */
	public final int getGear() {
		return this.frontToe;
	}

	/**
	 * Returns the two-byte value at offsets 7 to 8.
	 */
	public final int getEngineRpm() {
		return this.rearWing;
	}

	/**
	 * Returns the unsigned byte 9.
	 */
	public final int getDrs() {
		return this.frontSuspension;
	}

	/**
	 * Reads the block at offsets 11 to 18 by wheel index; a null wheel fails at getIndex.
	 */
	public final int getBrakeTemperature(final Wheel wheel) {
		return this.wheelStiffness[wheel.getIndex()];
	}

	/**
	 * Reads the block at offsets 19 to 26.
	 */
	public final int getTyreSurfaceTemperature(final Wheel wheel) {
		return this.wheelDamping[wheel.getIndex()];
	}

	public final int getWheelRollBar(final Wheel wheel) {
		return this.wheelRollBar[wheel.getIndex()];
	}

	/**
	 * Returns the two-byte value at offsets 35 to 36.
	 */
	public final int getEngineTemperature() {
		return this.brakeBias;
	}

	/**
	 * Returns the float stored for this wheel at offsets 37 to 52.
	 */
	public final float getTyrePressure(final Wheel wheel) {
		return this.tyreCamber[wheel.getIndex()];
	}
}
