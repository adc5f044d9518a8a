/*
 * Holds one car setup record and converts it between a 58-byte array, a 30-entry string array and
 * typed getters. The byte[] constructor and toBytes walk the same fixed layout with a running
 * index, and the String[] constructor and toStrings walk the same 30-entry order, so a field added
 * or moved must change in all four places. Per-wheel values live in four-element arrays indexed by
 * Wheel.getIndex(), always filled in rear-left, rear-right, front-left, front-right order. A
 * static counter tallies constructed instances across the three constructors.
 */
package telemetry4;

import static codec.Bytes.bytesToUnsignedShort;
import static codec.Bytes.floatToBytes;
import static codec.Bytes.littleEndianBytesToFloat;
import static codec.Bytes.shortToBytes;
import static telemetry3.Wheel.FRONT_LEFT;
import static telemetry3.Wheel.FRONT_RIGHT;
import static telemetry3.Wheel.REAR_LEFT;
import static telemetry3.Wheel.REAR_RIGHT;
import static telemetry.WeatherSample.roundToInt;

import telemetry3.Wheel;

/**
 * Car setup telemetry packet
 *
 */
public final class CarSetup3 {
	// Front and rear wing aero
	private int frontWingSetting;

	// Fuel load
	private float fuelLoad;

	// Camber
	private float camberAngle;

	// Ride height
	private float rideHeight;

	// Engine mapping
	private int engineMode;

	// Gear box mapping
	private int gearCount;

	// Engine rpm limiter
	private int engineRpmLimit;

	// Drag reduction system (DRS)
	private int drsSetting;

	// Brake pressure
	private int brakePressure;

	// Bar stiffness
	private final int[] wheelSetting = new int[4];

	// Toe angle
	private final int[] toeSetting = new int[4];

	// Wheel stiffness
	private final int[] wheelStiffness = new int[4];

	// Hybrid setting
	private int hybridSetting;

	// Suspension height
	private final float[] suspensionHeight = new float[4];

	// Surface type
	private final int[] surfaceType = new int[4];

	/**
	 * Shared by all instances and incremented once by each constructor; a length check that throws
	 * leaves it unchanged, but a parse failure in the String[] constructor happens after the
	 * increment and is still counted, and resetDefaults never touches it.
	 */
	private static long instanceCount = 0L;

	/**
	 * Default empty packet construction
	 */
	public CarSetup3() {
		// Leaves every numeric field and array element at zero; call resetDefaults to load the
		// sample values.
		instanceCount++;
	}

	/**
	 * Construction of packet from a stream of bytes
	 * 
	 * @param bytes byte stream
	 */
	public CarSetup3(byte[] bytes) {
		// Exactly 58 bytes are required: 2+4+4+4 for the first four fields, 1+1+2+1+1 for the
		// engine-to-brake group, 8 for four two-byte wheel settings, 4 for toe, 4 for stiffness, 2
		// for hybrid, 16 for four suspension floats and 4 for surface codes.
		if (bytes.length != 58) {
			throw new IllegalArgumentException(
					"bytes[] for " + getClass() + " should be 58 long, was " + bytes.length);
		}
		instanceCount++;
		{
			// index is the offset of the next unread byte and each step advances it by the field's
			// width, giving offsets 0 wing, 2 fuel, 6 camber, 10 ride height, 14 engine mode, 15
			// gears, 16 rpm limit, 18 DRS and 19 brake pressure.
			int index = 0;
			frontWingSetting = bytesToUnsignedShort(bytes[index], bytes[index + 1]);
			index += 2;
			fuelLoad = littleEndianBytesToFloat(bytes[index], bytes[index + 1], bytes[index + 2], bytes[index + 3]);
			index += 4;
			camberAngle = littleEndianBytesToFloat(bytes[index], bytes[index + 1], bytes[index + 2], bytes[index + 3]);
			index += 4;
			rideHeight = littleEndianBytesToFloat(bytes[index], bytes[index + 1], bytes[index + 2], bytes[index + 3]);
			index += 4;
			// Byte.toUnsignedInt widens to 0..255, so a stored 0xC8 reads as 200 rather than -56.
			engineMode = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			// Unlike its neighbours this byte keeps its sign, so 0xFF becomes -1 here while the
			// same byte gives 255 for engineMode.
			gearCount = bytes[index];
			index += 1;
			engineRpmLimit = bytesToUnsignedShort(bytes[index], bytes[index + 1]);
			index += 2;
			drsSetting = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			brakePressure = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			// Wheel settings start at offset 20, two bytes each; the array slot comes from
			// Wheel.getIndex(), which must fall in 0..3 for these length-4 arrays.
			wheelSetting[REAR_LEFT.getIndex()] = bytesToUnsignedShort(bytes[index], bytes[index + 1]);
			index += 2;
			wheelSetting[REAR_RIGHT.getIndex()] = bytesToUnsignedShort(bytes[index], bytes[index + 1]);
			index += 2;
			wheelSetting[FRONT_LEFT.getIndex()] = bytesToUnsignedShort(bytes[index], bytes[index + 1]);
			index += 2;
			wheelSetting[FRONT_RIGHT.getIndex()] = bytesToUnsignedShort(bytes[index], bytes[index + 1]);
			index += 2;
			// Toe bytes sit at 28..31 and stiffness bytes at 32..35, one unsigned byte per wheel
			// in the same wheel order.
			toeSetting[REAR_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			toeSetting[REAR_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			toeSetting[FRONT_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			toeSetting[FRONT_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			wheelStiffness[REAR_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			wheelStiffness[REAR_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			wheelStiffness[FRONT_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			wheelStiffness[FRONT_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			// Offset 36; the four suspension floats follow at 38, 42, 46 and 50, and the surface
			// codes fill 54..57, leaving index at 58 after the last step.
			hybridSetting = bytesToUnsignedShort(bytes[index], bytes[index + 1]);
			index += 2;
			suspensionHeight[REAR_LEFT.getIndex()] = littleEndianBytesToFloat(bytes[index], bytes[index + 1], bytes[index + 2], bytes[index + 3]);
			index += 4;
			suspensionHeight[REAR_RIGHT.getIndex()] = littleEndianBytesToFloat(bytes[index], bytes[index + 1], bytes[index + 2], bytes[index + 3]);
			index += 4;
			suspensionHeight[FRONT_LEFT.getIndex()] = littleEndianBytesToFloat(bytes[index], bytes[index + 1], bytes[index + 2], bytes[index + 3]);
			index += 4;
			suspensionHeight[FRONT_RIGHT.getIndex()] = littleEndianBytesToFloat(bytes[index], bytes[index + 1], bytes[index + 2], bytes[index + 3]);
			index += 4;
			surfaceType[REAR_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			surfaceType[REAR_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			surfaceType[FRONT_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
			surfaceType[FRONT_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[index]);
			index += 1;
		}
	}

	/**
	 * Construction from string array
	 * 
	 * @param strings string values
	 */
	public CarSetup3(String[] strings) {
		// 30 entries: nine scalars, four values each for wheel setting, toe and stiffness, the
		// hybrid value, four suspension heights and four surface codes.
		if (strings.length != 30) {
			throw new IllegalArgumentException(
					"String[] for " + getClass() + " should be 30 long, was " + strings.length);
		}
		instanceCount++;
		{
			int index = 0;
			// Integer fields are parsed as float first, so both "12" and "12.0" are accepted, then
			// converted with roundToInt; non-numeric text throws NumberFormatException from
			// Float.parseFloat.
			frontWingSetting = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			// Float fields keep the parsed value with no rounding.
			fuelLoad = Float.parseFloat(strings[index]);
			index += 1;
			camberAngle = Float.parseFloat(strings[index]);
			index += 1;
			rideHeight = Float.parseFloat(strings[index]);
			index += 1;
			engineMode = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			gearCount = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			engineRpmLimit = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			drsSetting = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			brakePressure = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			// Entries 9..12 are the wheel settings, 13..16 toe, 17..20 stiffness and 21 hybrid,
			// each group in rear-left, rear-right, front-left, front-right order.
			wheelSetting[REAR_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			wheelSetting[REAR_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			wheelSetting[FRONT_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			wheelSetting[FRONT_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			toeSetting[REAR_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			toeSetting[REAR_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			toeSetting[FRONT_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			toeSetting[FRONT_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			wheelStiffness[REAR_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			wheelStiffness[REAR_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			wheelStiffness[FRONT_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			wheelStiffness[FRONT_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			hybridSetting = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			// Entries 22..25 are the suspension heights; entries 26..29 are the surface codes.
			suspensionHeight[REAR_LEFT.getIndex()] = Float.parseFloat(strings[index]);
			index += 1;
			suspensionHeight[REAR_RIGHT.getIndex()] = Float.parseFloat(strings[index]);
			index += 1;
			suspensionHeight[FRONT_LEFT.getIndex()] = Float.parseFloat(strings[index]);
			index += 1;
			suspensionHeight[FRONT_RIGHT.getIndex()] = Float.parseFloat(strings[index]);
			index += 1;
			surfaceType[REAR_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			surfaceType[REAR_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			surfaceType[FRONT_LEFT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
			surfaceType[FRONT_RIGHT.getIndex()] = roundToInt(Float.parseFloat(strings[index]));
			index += 1;
		}
	}

	/**
	 * Resets the fields to default values
	 */
	public final void resetDefaults() {
		// Overwrites every field with fixed sample values; each per-wheel slot gets a distinct
		// number (10..13, 14..17, 18..21, 23..26), which makes a swapped wheel order visible after
		// a round trip through toBytes or toStrings.
		frontWingSetting = 1;
		fuelLoad = 75.5f;
		camberAngle = -46.2f;
		rideHeight = 25.5f;
		engineMode = 0;
		gearCount = 6;
		engineRpmLimit = 9700;
		drsSetting = 0;
		brakePressure = 70;
		wheelSetting[REAR_LEFT.getIndex()] = 10;
		wheelSetting[REAR_RIGHT.getIndex()] = 11;
		wheelSetting[FRONT_LEFT.getIndex()] = 12;
		wheelSetting[FRONT_RIGHT.getIndex()] = 13;
		toeSetting[REAR_LEFT.getIndex()] = 14;
		toeSetting[REAR_RIGHT.getIndex()] = 15;
		toeSetting[FRONT_LEFT.getIndex()] = 16;
		toeSetting[FRONT_RIGHT.getIndex()] = 17;
		wheelStiffness[REAR_LEFT.getIndex()] = 18;
		wheelStiffness[REAR_RIGHT.getIndex()] = 19;
		wheelStiffness[FRONT_LEFT.getIndex()] = 20;
		wheelStiffness[FRONT_RIGHT.getIndex()] = 21;
		hybridSetting = 85;
		suspensionHeight[REAR_LEFT.getIndex()] = 23f;
		suspensionHeight[REAR_RIGHT.getIndex()] = 24f;
		suspensionHeight[FRONT_LEFT.getIndex()] = 25f;
		suspensionHeight[FRONT_RIGHT.getIndex()] = 26f;
		// Surface slots take codes from SurfaceType.getCode(); toBytes later keeps only the low 8
		// bits of each code.
		surfaceType[REAR_LEFT.getIndex()] = SurfaceType.COBBLE_STONE.getCode();
		surfaceType[REAR_RIGHT.getIndex()] = SurfaceType.CRASS.getCode();
		surfaceType[FRONT_LEFT.getIndex()] = SurfaceType.CONCRETE.getCode();
		surfaceType[FRONT_RIGHT.getIndex()] = SurfaceType.TARMAC.getCode();
	}

	/**
	 * Reconstruction of byte[] array from current packet
	 * 
	 * @return byte[] array
	 */
	public final byte[] toBytes() {
		// Writes each field at the same offset and width that the byte[] constructor reads, into
		// an array that is always 58 long.
		byte[] bytes = new byte[58];
		{
			int index = 0;
			// Only the first two elements of shortToBytes' result are copied into place.
			System.arraycopy(shortToBytes(frontWingSetting), 0, bytes, index, 2);
			index += 2;
			System.arraycopy(floatToBytes(fuelLoad), 0, bytes, index, 4);
			index += 4;
			System.arraycopy(floatToBytes(camberAngle), 0, bytes, index, 4);
			index += 4;
			System.arraycopy(floatToBytes(rideHeight), 0, bytes, index, 4);
			index += 4;
			// The (byte) cast keeps the low 8 bits: an engineMode of 300 is written as 44 and
			// reads back as 44 through the unsigned read, while 200 survives as 200.
			bytes[index] = (byte) engineMode;
			index += 1;
			bytes[index] = (byte) gearCount;
			index += 1;
			System.arraycopy(shortToBytes(engineRpmLimit), 0, bytes, index, 2);
			index += 2;
			bytes[index] = (byte) drsSetting;
			index += 1;
			bytes[index] = (byte) brakePressure;
			index += 1;
			// Wheel settings go out from offset 20 in rear-left, rear-right, front-left,
			// front-right order, mirroring the reader.
			System.arraycopy(shortToBytes(wheelSetting[REAR_LEFT.getIndex()]), 0, bytes, index, 2);
			index += 2;
			System.arraycopy(shortToBytes(wheelSetting[REAR_RIGHT.getIndex()]), 0, bytes, index, 2);
			index += 2;
			System.arraycopy(shortToBytes(wheelSetting[FRONT_LEFT.getIndex()]), 0, bytes, index, 2);
			index += 2;
			System.arraycopy(shortToBytes(wheelSetting[FRONT_RIGHT.getIndex()]), 0, bytes, index, 2);
			index += 2;
			// Toe bytes then stiffness bytes follow at 28..35, each truncated to its low 8 bits by
			// the cast.
			bytes[index] = (byte) toeSetting[REAR_LEFT.getIndex()];
			index += 1;
			bytes[index] = (byte) toeSetting[REAR_RIGHT.getIndex()];
			index += 1;
			bytes[index] = (byte) toeSetting[FRONT_LEFT.getIndex()];
			index += 1;
			bytes[index] = (byte) toeSetting[FRONT_RIGHT.getIndex()];
			index += 1;
			bytes[index] = (byte) wheelStiffness[REAR_LEFT.getIndex()];
			index += 1;
			bytes[index] = (byte) wheelStiffness[REAR_RIGHT.getIndex()];
			index += 1;
			bytes[index] = (byte) wheelStiffness[FRONT_LEFT.getIndex()];
			index += 1;
			bytes[index] = (byte) wheelStiffness[FRONT_RIGHT.getIndex()];
			index += 1;
			// hybridSetting at offset 36, then the suspension floats at 38..53 and the surface
			// bytes at 54..57.
			System.arraycopy(shortToBytes(hybridSetting), 0, bytes, index, 2);
			index += 2;
			System.arraycopy(floatToBytes(suspensionHeight[REAR_LEFT.getIndex()]), 0, bytes, index, 4);
			index += 4;
			System.arraycopy(floatToBytes(suspensionHeight[REAR_RIGHT.getIndex()]), 0, bytes, index, 4);
			index += 4;
			System.arraycopy(floatToBytes(suspensionHeight[FRONT_LEFT.getIndex()]), 0, bytes, index, 4);
			index += 4;
			System.arraycopy(floatToBytes(suspensionHeight[FRONT_RIGHT.getIndex()]), 0, bytes, index, 4);
			index += 4;
			bytes[index] = (byte) surfaceType[REAR_LEFT.getIndex()];
			index += 1;
			bytes[index] = (byte) surfaceType[REAR_RIGHT.getIndex()];
			index += 1;
			bytes[index] = (byte) surfaceType[FRONT_LEFT.getIndex()];
			index += 1;
			bytes[index] = (byte) surfaceType[FRONT_RIGHT.getIndex()];
			index += 1;
		}
		return bytes;
	}

	/**
	 * Reconstruction of String[] array from current packet
	 * 
	 * @return String[] array
	 */
	public final String[] toStrings() {
		// Uses the 30-entry order the String[] constructor reads; float fields use Float.toString,
		// whose text parses back through Float.parseFloat to the same float.
		String[] strings = new String[30];
		{
			int index = 0;
			strings[index] = Integer.toString(frontWingSetting);
			index += 1;
			strings[index] = Float.toString(fuelLoad);
			index += 1;
			strings[index] = Float.toString(camberAngle);
			index += 1;
			strings[index] = Float.toString(rideHeight);
			index += 1;
			strings[index] = Integer.toString(engineMode);
			index += 1;
			strings[index] = Integer.toString(gearCount);
			index += 1;
			strings[index] = Integer.toString(engineRpmLimit);
			index += 1;
			strings[index] = Integer.toString(drsSetting);
			index += 1;
			strings[index] = Integer.toString(brakePressure);
			index += 1;
			strings[index] = Integer.toString(wheelSetting[REAR_LEFT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(wheelSetting[REAR_RIGHT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(wheelSetting[FRONT_LEFT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(wheelSetting[FRONT_RIGHT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(toeSetting[REAR_LEFT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(toeSetting[REAR_RIGHT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(toeSetting[FRONT_LEFT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(toeSetting[FRONT_RIGHT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(wheelStiffness[REAR_LEFT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(wheelStiffness[REAR_RIGHT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(wheelStiffness[FRONT_LEFT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(wheelStiffness[FRONT_RIGHT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(hybridSetting);
			index += 1;
			strings[index] = Float.toString(suspensionHeight[REAR_LEFT.getIndex()]);
			index += 1;
			strings[index] = Float.toString(suspensionHeight[REAR_RIGHT.getIndex()]);
			index += 1;
			strings[index] = Float.toString(suspensionHeight[FRONT_LEFT.getIndex()]);
			index += 1;
			strings[index] = Float.toString(suspensionHeight[FRONT_RIGHT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(surfaceType[REAR_LEFT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(surfaceType[REAR_RIGHT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(surfaceType[FRONT_LEFT.getIndex()]);
			index += 1;
			strings[index] = Integer.toString(surfaceType[FRONT_RIGHT.getIndex()]);
			index += 1;
		}
		return strings;
	}

	/**
	 * Returns the value read from the first two-byte field, the same one set from string entry 0
	 * and written at offset 0 by toBytes.
	 */
	public final int getSpeed() {
		return frontWingSetting;
	}

	public final float getFuelLoad() {
		return fuelLoad;
	}

	public final float getCamberAngle() {
		return camberAngle;
	}

	public final float getRideHeight() {
		return rideHeight;
	}

	public final int getEngineMode() {
		return engineMode;
	}

	/**
	 * May be negative when built from bytes, because that byte is read signed.
	 */
	public final int getGearCount() {
		return gearCount;
	}

	public final int getEngineRpmLimit() {
		return engineRpmLimit;
	}

	public final int getDrsSetting() {
		return drsSetting;
	}

	/**
	 * wheel must not be null and its index must lie in 0..3; the other per-wheel getters follow
	 * the same rule.
	 */
	public final int getWheelSetting(Wheel wheel) {
		return wheelSetting[wheel.getIndex()];
	}

	public final int getToeSetting(Wheel wheel) {
		return toeSetting[wheel.getIndex()];
	}

	public final int getWheelStiffness(Wheel wheel) {
		return wheelStiffness[wheel.getIndex()];
	}

	public final float getSuspensionHeight(Wheel wheel) {
		return suspensionHeight[wheel.getIndex()];
	}

	/**
	 * Returns the raw stored code, not a SurfaceType constant.
	 */
	public final int getSurfaceType(Wheel wheel) {
		return surfaceType[wheel.getIndex()];
	}

	public final int getHybridSetting() {
		return hybridSetting;
	}
}
