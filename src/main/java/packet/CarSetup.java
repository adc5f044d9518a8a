/*
 * Holds one car's setup as 24 scalar values plus two four-entry wheel arrays (32 values in all).
 * The values are filled by decoding a fixed 52-byte record, by parsing 32 numeric strings, or by
 * resetDefaults, and are written back out as a 52-byte record or a 32-float array. The record, the
 * string array and the float array list the values in the same order, so entry n of the strings
 * and floats is always the n-th field of the record, though byte offsets run ahead because some
 * fields take two or four bytes. Getters read single fields, tyre arrays are addressed through
 * Wheel.getIndex, and toBytes reuses the encoded field as scratch space.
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
 * Car setup values, readable from and writable to a 52 byte record,<br>
 * or readable from 32 numeric strings.
 *
 */
public final class CarSetup {
	/**
	 * Byte 0 of the record and entry 0 of the string and float arrays; exposed through
	 * getTractionControl.
	 */
	private int frontWing;

	private int rearWing;

	/**
	 * Bytes 2 to 4, each read unsigned, so they hold 0 to 255 when decoded from a record.
	 */
	private int onThrottle;
	private int differential;
	private int offThrottle;

	/**
	 * Four-byte floats at offsets 5 to 8 and 9 to 12; the string constructor keeps them unrounded.
	 */
	private float frontCamber;
	private float rearCamber;

	/**
	 * Two-byte unsigned values at offsets 13 to 14 and 15 to 16, so 0 to 65535 when decoded from a
	 * record.
	 */
	private int frontSuspension;
	private int rearSuspension;

	private int frontAntiRollBar;
	private int rearAntiRollBar;

	/**
	 * Indexed by Wheel.getIndex; the record stores these at bytes 19 to 22 in the fixed order
	 * rear-left, rear-right, front-left, front-right, whatever indices the wheels map to. Read
	 * back through getTyreWear.
	 */
	private final int[] tyrePressures = new int[4];

	private int brakeBias;

	/**
	 * Same wheel order as tyrePressures but at bytes 24 to 27; read back through getTyreDamage.
	 */
	private final int[] tyreWear = new int[4];

	private int fuelMix;
	private int fuelRate;

	private int ersMode;
	private int ersRecovery;
	private int ersDeploy;
	private int engineBraking;

	private int pitLimiter;

	/**
	 * Float at bytes 35 to 38, followed by the single byte 39, which is exposed through
	 * getErsDeployMode.
	 */
	private float fuelCapacity;
	private int tyreCompound;

	/**
	 * Three floats at bytes 40, 44 and 48, the last one ending the record at byte 51.
	 */
	private float ventilation;
	private float springRate;
	private float nearbyDistance;

	/**
	 * Scratch buffer that only toBytes writes; it stays null until the first toBytes call and
	 * afterwards holds the bytes of nearbyDistance, the last value encoded.
	 */
	private byte[] encoded;

	/**
	 * Leaves every numeric field and both arrays at zero; call resetDefaults or build from bytes
	 * or strings to get other values.
	 */
	public CarSetup() {
		// empty
	}

	/**
	 * The length check comes before any read so every fixed index below stays in bounds; a null
	 * array fails on bytes.length. Single-byte fields go through Byte.toUnsignedInt, so a stored
	 * 0xFF reads as 255, not -1.
	 */
	public CarSetup(final byte[] bytes) {
		if (bytes.length != 52) {
			throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be " + 52 + " long, was "
					+ bytes.length);
		}

		this.frontWing = Byte.toUnsignedInt(bytes[0]);

		this.rearWing = Byte.toUnsignedInt(bytes[1]);

		this.onThrottle = Byte.toUnsignedInt(bytes[2]);
		this.differential = Byte.toUnsignedInt(bytes[3]);
		this.offThrottle = Byte.toUnsignedInt(bytes[4]);

		// Byte 5 is passed first; how the four bytes combine into a float is decided by
		// littleEndianBytesToFloat.
		this.frontCamber = Bytes.littleEndianBytesToFloat(bytes[5], bytes[6], bytes[7], bytes[8]);

		this.rearCamber = Bytes.littleEndianBytesToFloat(bytes[9], bytes[10], bytes[11], bytes[12]);

		// The two bytes are passed low offset first; bytesToUnsignedShort decides their order
		// within the value.
		this.frontSuspension = Bytes.bytesToUnsignedShort(bytes[13], bytes[14]);

		this.rearSuspension = Bytes.bytesToUnsignedShort(bytes[15], bytes[16]);

		this.frontAntiRollBar = Byte.toUnsignedInt(bytes[17]);

		this.rearAntiRollBar = Byte.toUnsignedInt(bytes[18]);

		// The record order is fixed here and in toBytes, so changing Wheel indices moves values
		// within the array but not within the record.
		this.tyrePressures[REAR_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[19]);
		this.tyrePressures[REAR_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[20]);
		this.tyrePressures[FRONT_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[21]);
		this.tyrePressures[FRONT_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[22]);

		this.brakeBias = Byte.toUnsignedInt(bytes[23]);

		this.tyreWear[REAR_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[24]);
		this.tyreWear[REAR_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[25]);
		this.tyreWear[FRONT_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[26]);
		this.tyreWear[FRONT_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[27]);

		this.fuelMix = Byte.toUnsignedInt(bytes[28]);
		this.fuelRate = Byte.toUnsignedInt(bytes[29]);

		this.ersMode = Byte.toUnsignedInt(bytes[30]);
		this.ersRecovery = Byte.toUnsignedInt(bytes[31]);
		this.ersDeploy = Byte.toUnsignedInt(bytes[32]);
		this.engineBraking = Byte.toUnsignedInt(bytes[33]);

		this.pitLimiter = Byte.toUnsignedInt(bytes[34]);

		this.fuelCapacity = Bytes.littleEndianBytesToFloat(bytes[35], bytes[36], bytes[37], bytes[38]);

		this.tyreCompound = Byte.toUnsignedInt(bytes[39]);

		this.ventilation = Bytes.littleEndianBytesToFloat(bytes[40], bytes[41], bytes[42], bytes[43]);
		this.springRate = Bytes.littleEndianBytesToFloat(bytes[44], bytes[45], bytes[46], bytes[47]);
		this.nearbyDistance = Bytes.littleEndianBytesToFloat(bytes[48], bytes[49], bytes[50], bytes[51]);
	}

	/**
	 * Each entry is parsed as a float, so "2" and "2.0" both work; integer fields then go through
	 * roundToInt. A non-numeric entry throws NumberFormatException and a null entry throws
	 * NullPointerException. No range check is made here, so values too large for one byte are only
	 * cut down when toBytes writes them.
	 */
	public CarSetup(final String[] strings) {
		if (strings.length != 32) {
			throw new IllegalArgumentException("String[] for " + this.getClass() + " should be " + 32
					+ " long, was " + strings.length);
		}

		this.frontWing = roundToInt(Float.parseFloat(strings[0]));

		this.rearWing = roundToInt(Float.parseFloat(strings[1]));

		this.onThrottle = roundToInt(Float.parseFloat(strings[2]));
		this.differential = roundToInt(Float.parseFloat(strings[3]));
		this.offThrottle = roundToInt(Float.parseFloat(strings[4]));

		this.frontCamber = Float.parseFloat(strings[5]);

		this.rearCamber = Float.parseFloat(strings[6]);

		this.frontSuspension = roundToInt(Float.parseFloat(strings[7]));

		this.rearSuspension = roundToInt(Float.parseFloat(strings[8]));

		this.frontAntiRollBar = roundToInt(Float.parseFloat(strings[9]));

		this.rearAntiRollBar = roundToInt(Float.parseFloat(strings[10]));

		this.tyrePressures[REAR_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[11]));
		this.tyrePressures[REAR_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[12]));
		this.tyrePressures[FRONT_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[13]));
		this.tyrePressures[FRONT_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[14]));

		this.brakeBias = roundToInt(Float.parseFloat(strings[15]));

		this.tyreWear[REAR_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[16]));
		this.tyreWear[REAR_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[17]));
		this.tyreWear[FRONT_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[18]));
		this.tyreWear[FRONT_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[19]));

		this.fuelMix = roundToInt(Float.parseFloat(strings[20]));
		this.fuelRate = roundToInt(Float.parseFloat(strings[21]));

		this.ersMode = roundToInt(Float.parseFloat(strings[22]));
		this.ersRecovery = roundToInt(Float.parseFloat(strings[23]));
		this.ersDeploy = roundToInt(Float.parseFloat(strings[24]));
		this.engineBraking = roundToInt(Float.parseFloat(strings[25]));

		this.pitLimiter = roundToInt(Float.parseFloat(strings[26]));

		this.fuelCapacity = Float.parseFloat(strings[27]);

		this.tyreCompound = roundToInt(Float.parseFloat(strings[28]));

		this.ventilation = Float.parseFloat(strings[29]);
		this.springRate = Float.parseFloat(strings[30]);
		this.nearbyDistance = Float.parseFloat(strings[31]);
	}

	/**
	 * Overwrites every field with fixed values; the arrays are final, so they are refilled in
	 * place, and encoded is left untouched.
	 */
	public final void resetDefaults() {
		this.frontWing = 0;

		this.rearWing = 0;

		this.onThrottle = 2;
		this.differential = 65;
		this.offThrottle = 0;

		this.frontCamber = 6f;

		this.rearCamber = 90f;

		this.frontSuspension = 15000;

		this.rearSuspension = 4500;

		this.frontAntiRollBar = 8;

		this.rearAntiRollBar = 0;

		this.tyrePressures[REAR_LEFT.getIndex()] = 10;
		this.tyrePressures[REAR_RIGHT.getIndex()] = 30;
		this.tyrePressures[FRONT_LEFT.getIndex()] = 50;
		this.tyrePressures[FRONT_RIGHT.getIndex()] = 70;

		this.brakeBias = 2;

		this.tyreWear[REAR_LEFT.getIndex()] = 11;
		this.tyreWear[REAR_RIGHT.getIndex()] = 33;
		this.tyreWear[FRONT_LEFT.getIndex()] = 55;
		this.tyreWear[FRONT_RIGHT.getIndex()] = 77;

		this.fuelMix = 21;
		this.fuelRate = 22;

		this.ersMode = 23;
		this.ersRecovery = 24;
		this.ersDeploy = 25;
		this.engineBraking = 26;

		this.pitLimiter = 1;

		this.fuelCapacity = 40_000f;
		this.tyreCompound = 3;

		this.ventilation = 30f;
		this.springRate = 31f;
		this.nearbyDistance = 32f;
	}

	/**
	 * Builds a new 52-byte array on each call. Integer fields are cast to byte, keeping only the
	 * low 8 bits: 300 is written as 44 (300 - 256), and -1 is written as 0xFF, which the byte
	 * constructor reads back as 255.
	 */
	public final byte[] toBytes() {
		final byte[] bytes = new byte[52];
		bytes[0] = (byte) this.frontWing;
		bytes[1] = (byte) this.rearWing;

		bytes[2] = (byte) this.onThrottle;
		bytes[3] = (byte) this.differential;
		bytes[4] = (byte) this.offThrottle;

		// The copy length comes from the returned array, so the layout holds only if floatToBytes
		// returns exactly four bytes; a longer result would spill into the next field or, for the
		// last float, throw.
		this.encoded = floatToBytes(this.frontCamber);
		System.arraycopy(this.encoded, 0, bytes, 5, this.encoded.length);

		this.encoded = floatToBytes(this.rearCamber);
		System.arraycopy(this.encoded, 0, bytes, 9, this.encoded.length);

		// Relies on shortToBytes returning two bytes, so the two suspension values land at 13 to
		// 14 and 15 to 16.
		this.encoded = shortToBytes(this.frontSuspension);
		System.arraycopy(this.encoded, 0, bytes, 13, this.encoded.length);

		this.encoded = shortToBytes(this.rearSuspension);
		System.arraycopy(this.encoded, 0, bytes, 15, this.encoded.length);

		bytes[17] = (byte) this.frontAntiRollBar;
		bytes[18] = (byte) this.rearAntiRollBar;

		bytes[19] = (byte) this.tyrePressures[REAR_LEFT.getIndex()];
		bytes[20] = (byte) this.tyrePressures[REAR_RIGHT.getIndex()];
		bytes[21] = (byte) this.tyrePressures[FRONT_LEFT.getIndex()];
		bytes[22] = (byte) this.tyrePressures[FRONT_RIGHT.getIndex()];

		bytes[23] = (byte) this.brakeBias;

		bytes[24] = (byte) this.tyreWear[REAR_LEFT.getIndex()];
		bytes[25] = (byte) this.tyreWear[REAR_RIGHT.getIndex()];
		bytes[26] = (byte) this.tyreWear[FRONT_LEFT.getIndex()];
		bytes[27] = (byte) this.tyreWear[FRONT_RIGHT.getIndex()];

		bytes[28] = (byte) this.fuelMix;
		bytes[29] = (byte) this.fuelRate;

		bytes[30] = (byte) this.ersMode;
		bytes[31] = (byte) this.ersRecovery;
		bytes[32] = (byte) this.ersDeploy;
		bytes[33] = (byte) this.engineBraking;

		bytes[34] = (byte) this.pitLimiter;

		this.encoded = floatToBytes(this.fuelCapacity);
		System.arraycopy(this.encoded, 0, bytes, 35, this.encoded.length);

		bytes[39] = (byte) this.tyreCompound;

		this.encoded = floatToBytes(this.ventilation);
		System.arraycopy(this.encoded, 0, bytes, 40, this.encoded.length);

		this.encoded = floatToBytes(this.springRate);
		System.arraycopy(this.encoded, 0, bytes, 44, this.encoded.length);

		// This is the last write, so encoded keeps these four bytes after the method returns.
		this.encoded = floatToBytes(this.nearbyDistance);
		System.arraycopy(this.encoded, 0, bytes, 48, this.encoded.length);

		return bytes;
	}

	/**
	 * Puts the values at the same positions the string constructor reads, index for index. Integer
	 * fields widen to float exactly, since every value decoded from a record is at most 65535,
	 * well under the 2^24 limit of exact float integers.
	 */
	public final float[] toFloats() {
		final float[] floats = new float[32];
		floats[0] = this.frontWing;
		floats[1] = this.rearWing;

		floats[2] = this.onThrottle;
		floats[3] = this.differential;
		floats[4] = this.offThrottle;

		floats[5] = this.frontCamber;

		floats[6] = this.rearCamber;

		floats[7] = this.frontSuspension;

		floats[8] = this.rearSuspension;

		floats[9] = this.frontAntiRollBar;

		floats[10] = this.rearAntiRollBar;

		floats[11] = this.tyrePressures[REAR_LEFT.getIndex()];
		floats[12] = this.tyrePressures[REAR_RIGHT.getIndex()];
		floats[13] = this.tyrePressures[FRONT_LEFT.getIndex()];
		floats[14] = this.tyrePressures[FRONT_RIGHT.getIndex()];

		floats[15] = this.brakeBias;

		floats[16] = this.tyreWear[REAR_LEFT.getIndex()];
		floats[17] = this.tyreWear[REAR_RIGHT.getIndex()];
		floats[18] = this.tyreWear[FRONT_LEFT.getIndex()];
		floats[19] = this.tyreWear[FRONT_RIGHT.getIndex()];

		floats[20] = this.fuelMix;
		floats[21] = this.fuelRate;

		floats[22] = this.ersMode;
		floats[23] = this.ersRecovery;
		floats[24] = this.ersDeploy;
		floats[25] = this.engineBraking;

		floats[26] = this.pitLimiter;

		floats[27] = this.fuelCapacity;

		floats[28] = this.tyreCompound;

		floats[29] = this.ventilation;
		floats[30] = this.springRate;
		floats[31] = this.nearbyDistance;

		return floats;
	}

	/**
	 * Returns the value from byte 0 or string entry 0.
	 */
	public final int getTractionControl() {
		return this.frontWing;
	}

	/**
	 * Returns the value from byte 1 or string entry 1.
	 */
	public final int getAntiLockBrakes() {
		return this.rearWing;
	}

	/**
	 * Returns the byte 2 value; the byte 28 field is read through getFrontLeftWingDamage instead.
	 */
	public final int getFuelMix() {
		return this.onThrottle;
	}

	public final int getOffThrottle() {
		return this.offThrottle;
	}

	/**
	 * Returns the float from bytes 5 to 8.
	 */
	public final float getFuelInTank() {
		return this.frontCamber;
	}

	/**
	 * Returns the two-byte value at offsets 13 to 14.
	 */
	public final int getMaxRpm() {
		return this.frontSuspension;
	}

	/**
	 * Returns the two-byte value at offsets 15 to 16.
	 */
	public final int getIdleRpm() {
		return this.rearSuspension;
	}

	public final int getMaxGears() {
		return this.frontAntiRollBar;
	}

	public final int getDrsAllowed() {
		return this.rearAntiRollBar;
	}

	/**
	 * Reads the byte 19 to 22 array; a null wheel fails at getIndex.
	 */
	public final int getTyreWear(final Wheel wheel) {
		return this.tyrePressures[wheel.getIndex()];
	}

	/**
	 * Returns the byte 23 value, the same field setTyreCompound writes.
	 */
	public final int getTyreCompound() {
		return this.brakeBias;
	}

	/**
	 * Accepts any int; toBytes keeps only its low 8 bits.
	 */
	public final void setTyreCompound(final int value) {
		this.brakeBias = value;
	}

	/**
	 * Reads the byte 24 to 27 array by wheel index.
	 */
	public final int getTyreDamage(final Wheel wheel) {
		return this.tyreWear[wheel.getIndex()];
	}

	/**
	 * Getters from here down return bytes 28 to 34 in order, then the float at 35, the byte at 39
	 * and the floats at 40, 44 and 48.
	 */
	public final int getFrontLeftWingDamage() {
		return this.fuelMix;
	}

	public final int getFrontRightWingDamage() {
		return this.fuelRate;
	}

	public final int getRearWingDamage() {
		return this.ersMode;
	}

	public final int getEngineDamage() {
		return this.ersRecovery;
	}

	public final int getGearBoxDamage() {
		return this.ersDeploy;
	}

	public final int getEngineBraking() {
		return this.engineBraking;
	}

	public final int getCurrentFlag() {
		return this.pitLimiter;
	}

	public final float getErsStoreEnergy() {
		return this.fuelCapacity;
	}

	public final int getErsDeployMode() {
		return this.tyreCompound;
	}

	public final float getMguKHarvested() {
		return this.ventilation;
	}

	public final float getMguHHarvested() {
		return this.springRate;
	}

	public final float getErsSpent() {
		return this.nearbyDistance;
	}
}
