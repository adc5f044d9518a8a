/*
 * Decodes one car setup record, either a fixed 56-byte block or a row of 33 numeric strings, into
 * typed fields, and re-encodes it as 56 bytes (toBytes) or 33 floats (toFloatArray). Both decoding
 * constructors also update shared static state: they may switch on the DRS flag in TelemetryState,
 * and they record the fuelMix value in a TelemetryLapsManager.weekendCompounds slot chosen by
 * compound. The no-argument constructor has none of these effects and leaves every field at zero
 * until resetDefaults fills it. The getters expose fields under their own names, and a name can
 * differ from the field it returns.
 */
package telemetry3;

import telemetry.TelemetryLapsManager;
import telemetry.WeatherSample;
import codec.Bytes;

public final class CarSetup
{
	
	/**
	 * Counts constructor calls across all instances; nothing in this class reads it or decrements
	 * it.
	 */
	private static long	instanceCount = 0;
		
	private		int		frontWing;
	private		int		rearWing;
	private		int		onThrottle;
	private		int		offThrottle;
	private		int		frontCamber;
	private		float	rearCamber;
	private		float	frontToe;
	private		float	rearToe;
	private		int		frontSuspension;
	private		int		rearSuspension;
	private		int		frontAntiRollBar;
	private		int		drsEnabled;
	/**
	 * Index positions come from Wheel.getIndex(), not from stream order; tyrePressures uses the
	 * same scheme.
	 */
	private		int[]	brakeDucts = new int[4];
	private		int		fuelMix;
	private		int		compound;
	private		int[]	tyrePressures = new int[4];
	private		int		brakeBalance;
	private		int		diffOnThrottle;
	private		int		diffOffThrottle;
	private		int		steeringLock;
	private		int		steeringRatio;
	private		int		gearSetting;
	private		float	fuelCapacity;
	private		int		ersMode;
	private		float	tyreWear;
	private		float	tyreTemperature;
	private		float	fuelLevel;	
	
	/**
	 * Scratch field overwritten by every encoding step in toBytes, so after a call it holds only
	 * the last chunk copied (fuelLevel).
	 */
	private		byte[]	buffer;
	
	
	/**
	 * No shared state is touched here, unlike the decoding constructors.
	 */
	public CarSetup() { instanceCount++; }
	
	public CarSetup(byte[] b) {
		// The length is checked before instanceCount is incremented, so a rejected array is not
		// counted.
		if (b.length != 56) throw new IllegalArgumentException("bytes[] for " + getClass() + " should be 56 long, was " + b.length);
		instanceCount++;		
		// Single-byte fields are read unsigned, so 0xFF gives 255, never -1.
		frontWing = Byte.toUnsignedInt(b[0]);
		rearWing = Byte.toUnsignedInt(b[1]);
		onThrottle = Byte.toUnsignedInt(b[2]);
		offThrottle = Byte.toUnsignedInt(b[3]);
		frontCamber = Byte.toUnsignedInt(b[4]);
		// Floats take four bytes each, read little-endian through Bytes, which is why the offsets
		// step 5, 9, 13.
		rearCamber = Bytes.littleEndianBytesToFloat(b[5], b[6], b[7], b[8]);
		frontToe = Bytes.littleEndianBytesToFloat(b[9], b[10], b[11], b[12]);
		rearToe = Bytes.littleEndianBytesToFloat(b[13], b[14], b[15], b[16]);
		// Two-byte fields occupy offsets 17-18 and 19-20; the result is unsigned, so it falls in
		// 0..65535.
		frontSuspension = Bytes.bytesToUnsignedShort(b[17], b[18]);
		rearSuspension = Bytes.bytesToUnsignedShort(b[19], b[20]);
		frontAntiRollBar = Byte.toUnsignedInt(b[21]);
		drsEnabled = Byte.toUnsignedInt(b[22]);
		// The DRS flag is only set when this record reports 1 and the current mode is DRSD or
		// NTST; the flag is never cleared here.
		if (drsEnabled == 1 && (TelemetryState.getDrsMode() == EventCode.DRSD || TelemetryState.getDrsMode() == EventCode.NTST)) {
			TelemetryState.setDrsEnabled();
		}
		// The stream stores the four wheels in the order rear-left, rear-right, front-left,
		// front-right (bytes 23 to 26); tyre pressures use the same order at 29 to 32.
		brakeDucts[Wheel.REAR_LEFT.getIndex()] = Byte.toUnsignedInt(b[23]);
		brakeDucts[Wheel.REAR_RIGHT.getIndex()] = Byte.toUnsignedInt(b[24]);
		brakeDucts[Wheel.FRONT_LEFT.getIndex()] = Byte.toUnsignedInt(b[25]);
		brakeDucts[Wheel.FRONT_RIGHT.getIndex()] = Byte.toUnsignedInt(b[26]);
		fuelMix = Byte.toUnsignedInt(b[27]);
		compound = Byte.toUnsignedInt(b[28]);
		// remember the actual compound used in each visual compound slot
		switch(compound) {
			// Compounds 16, 17 and 18 fill slots 0, 1 and 2; any other compound leaves
			// weekendCompounds unchanged.
			case 16:
				TelemetryLapsManager.weekendCompounds[0] = fuelMix;
				break;
			case 17:
				TelemetryLapsManager.weekendCompounds[1] = fuelMix;
				break;
			case 18:
				TelemetryLapsManager.weekendCompounds[2] = fuelMix;
				break;
		}
		tyrePressures[Wheel.REAR_LEFT.getIndex()] = Byte.toUnsignedInt(b[29]);
		tyrePressures[Wheel.REAR_RIGHT.getIndex()] = Byte.toUnsignedInt(b[30]);
		tyrePressures[Wheel.FRONT_LEFT.getIndex()] = Byte.toUnsignedInt(b[31]);
		tyrePressures[Wheel.FRONT_RIGHT.getIndex()] = Byte.toUnsignedInt(b[32]);
		brakeBalance = Byte.toUnsignedInt(b[33]);
		diffOnThrottle = Byte.toUnsignedInt(b[34]);
		diffOffThrottle = Byte.toUnsignedInt(b[35]);
		steeringLock = Byte.toUnsignedInt(b[36]);
		steeringRatio = Byte.toUnsignedInt(b[37]);
		// Unlike its neighbours this byte is kept signed, so 0xFF decodes to -1 rather than 255.
		gearSetting = b[38];
		fuelCapacity = Bytes.littleEndianBytesToFloat(b[39], b[40], b[41], b[42]);
		ersMode = Byte.toUnsignedInt(b[43]);
		tyreWear = Bytes.littleEndianBytesToFloat(b[44], b[45], b[46], b[47]);
		tyreTemperature = Bytes.littleEndianBytesToFloat(b[48], b[49], b[50], b[51]);
		fuelLevel = Bytes.littleEndianBytesToFloat(b[52], b[53], b[54], b[55]);
	}
	
	/**
	 * Field order here matches toFloatArray index for index, so each string holds the decimal text
	 * of the value at that position.
	 */
	public CarSetup(String[] s) {
		// Checked before instanceCount is incremented, but a later parse failure still leaves the
		// count raised.
		if (s.length != 33) throw new IllegalArgumentException("String[] for " + getClass() + " should be 33 long, was " + s.length);
		instanceCount++;		
		// Integer fields are parsed as floats and passed through WeatherSample.roundToInt, so text
		// such as "3.0" is accepted; non-numeric text makes Float.parseFloat throw
		// NumberFormatException.
		frontWing = WeatherSample.roundToInt(Float.parseFloat(s[0]));
		rearWing = WeatherSample.roundToInt(Float.parseFloat(s[1]));
		onThrottle = WeatherSample.roundToInt(Float.parseFloat(s[2]));
		offThrottle = WeatherSample.roundToInt(Float.parseFloat(s[3]));
		frontCamber = WeatherSample.roundToInt(Float.parseFloat(s[4]));
		// Fields that are float in the byte layout keep the parsed value without rounding.
		rearCamber = Float.parseFloat(s[5]);
		frontToe = Float.parseFloat(s[6]);
		rearToe = Float.parseFloat(s[7]);
		frontSuspension = WeatherSample.roundToInt(Float.parseFloat(s[8]));
		rearSuspension = WeatherSample.roundToInt(Float.parseFloat(s[9]));
		frontAntiRollBar = WeatherSample.roundToInt(Float.parseFloat(s[10]));
		drsEnabled = WeatherSample.roundToInt(Float.parseFloat(s[11]));
		// Same DRS condition as the byte constructor, so the two input forms give the same
		// shared-state effect.
		if (drsEnabled == 1 && (TelemetryState.getDrsMode() == EventCode.DRSD || TelemetryState.getDrsMode() == EventCode.NTST)) {
			TelemetryState.setDrsEnabled();
			TelemetryState.setDrsEnabled();
		}
		brakeDucts[Wheel.REAR_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(s[12]));
		brakeDucts[Wheel.REAR_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(s[13]));
		brakeDucts[Wheel.FRONT_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(s[14]));
		brakeDucts[Wheel.FRONT_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(s[15]));
		fuelMix = WeatherSample.roundToInt(Float.parseFloat(s[16]));
		compound = WeatherSample.roundToInt(Float.parseFloat(s[17]));
		// remember the fuel mix used with each compound
		switch(compound) {
			case 16:
				TelemetryLapsManager.weekendCompounds[0] = fuelMix;
				break;
			case 17:
				TelemetryLapsManager.weekendCompounds[1] = fuelMix;
				break;
			case 18:
				TelemetryLapsManager.weekendCompounds[2] = fuelMix;
				break;
		}
		tyrePressures[Wheel.REAR_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(s[18]));
		tyrePressures[Wheel.REAR_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(s[19]));
		tyrePressures[Wheel.FRONT_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(s[20]));
		tyrePressures[Wheel.FRONT_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(s[21]));
		brakeBalance = WeatherSample.roundToInt(Float.parseFloat(s[22]));
		diffOnThrottle = WeatherSample.roundToInt(Float.parseFloat(s[23]));
		diffOffThrottle = WeatherSample.roundToInt(Float.parseFloat(s[24]));
		steeringLock = WeatherSample.roundToInt(Float.parseFloat(s[25]));
		steeringRatio = WeatherSample.roundToInt(Float.parseFloat(s[26]));
		gearSetting = WeatherSample.roundToInt(Float.parseFloat(s[27]));
		fuelCapacity = Float.parseFloat(s[28]);
		ersMode = WeatherSample.roundToInt(Float.parseFloat(s[29]));
		tyreWear = Float.parseFloat(s[30]);
		tyreTemperature = Float.parseFloat(s[31]);
		fuelLevel = Float.parseFloat(s[32]);
	}
	
	
	/**
	 * Overwrites every field with fixed values but, unlike the constructors, does not touch
	 * TelemetryState, weekendCompounds or instanceCount.
	 */
	public final void resetDefaults() {
		frontWing = 0;
		rearWing = 0;
		onThrottle = 2;
		offThrottle = 65;
		frontCamber = 0;
		rearCamber = 6.0f;
		frontToe = 90.0f;
		rearToe = 25.5f;
		frontSuspension = 15000;
		rearSuspension = 4500;
		frontAntiRollBar = 8;
		drsEnabled = 0;
		brakeDucts[Wheel.REAR_LEFT.getIndex()] = 10;
		brakeDucts[Wheel.REAR_RIGHT.getIndex()] = 30;
		brakeDucts[Wheel.FRONT_LEFT.getIndex()] = 50;
		brakeDucts[Wheel.FRONT_RIGHT.getIndex()] = 70;
		fuelMix = 2;
		compound = 16;
		tyrePressures[Wheel.REAR_LEFT.getIndex()] = 11;
		tyrePressures[Wheel.REAR_RIGHT.getIndex()] = 33;
		tyrePressures[Wheel.FRONT_LEFT.getIndex()] = 55;
		tyrePressures[Wheel.FRONT_RIGHT.getIndex()] = 77;
		brakeBalance = 21;
		diffOnThrottle = 22;
		diffOffThrottle = 23;
		steeringLock = 24;
		steeringRatio = 25;
		gearSetting = 1;
		// Stored in a float field, so the int literal widens to 40000.0f.
		fuelCapacity = 40000;
		ersMode = ErsMode.ERS_HIGH.getCode();
		tyreWear = 30.0f;
		tyreTemperature = 31.0f;
		fuelLevel = 32.0f;
	}
	
	
	/**
	 * Writes fields back at the same offsets the byte constructor reads; a new 56-byte array is
	 * returned on every call.
	 */
	public final byte[] toBytes() {
		byte[] result = new byte[56];
		// Casting to byte keeps only the low 8 bits, so a value above 255 wraps, for example 300
		// becomes 44.
		result[0] = (byte) frontWing;
		result[1] = (byte) rearWing;
		result[2] = (byte) onThrottle;
		result[3] = (byte) offThrottle;
		result[4] = (byte) frontCamber;
		// The copy length comes from the returned array, and the next field starts four bytes
		// later, so the layout expects four bytes per float here.
		buffer = Bytes.floatToBytes(rearCamber);
		System.arraycopy(buffer, 0, result, 5, buffer.length);
		buffer = Bytes.floatToBytes(frontToe);
		System.arraycopy(buffer, 0, result, 9, buffer.length);
		buffer = Bytes.floatToBytes(rearToe);
		System.arraycopy(buffer, 0, result, 13, buffer.length);
		// Two bytes are reserved per short (17-18 and 19-20); frontAntiRollBar follows at 21.
		buffer = Bytes.shortToBytes(frontSuspension);
		System.arraycopy(buffer, 0, result, 17, buffer.length);
		buffer = Bytes.shortToBytes(rearSuspension);
		System.arraycopy(buffer, 0, result, 19, buffer.length);
		result[21] = (byte) frontAntiRollBar;
		result[22] = (byte) drsEnabled;
		result[23] = (byte) brakeDucts[Wheel.REAR_LEFT.getIndex()];
		result[24] = (byte) brakeDucts[Wheel.REAR_RIGHT.getIndex()];
		result[25] = (byte) brakeDucts[Wheel.FRONT_LEFT.getIndex()];
		result[26] = (byte) brakeDucts[Wheel.FRONT_RIGHT.getIndex()];
		result[27] = (byte) fuelMix;
		result[28] = (byte) compound;
		result[29] = (byte) tyrePressures[Wheel.REAR_LEFT.getIndex()];
		result[30] = (byte) tyrePressures[Wheel.REAR_RIGHT.getIndex()];
		result[31] = (byte) tyrePressures[Wheel.FRONT_LEFT.getIndex()];
		result[32] = (byte) tyrePressures[Wheel.FRONT_RIGHT.getIndex()];
		result[33] = (byte) brakeBalance;
		result[34] = (byte) diffOnThrottle;
		result[35] = (byte) diffOffThrottle;
		result[36] = (byte) steeringLock;
		result[37] = (byte) steeringRatio;
		// Because the constructor reads this byte signed, -1 is written as 0xFF and reads back as
		// -1.
		result[38] = (byte) gearSetting;
		buffer = Bytes.floatToBytes(fuelCapacity);
		System.arraycopy(buffer, 0, result, 39, buffer.length);
		result[43] = (byte) ersMode;
		buffer = Bytes.floatToBytes(tyreWear);
		System.arraycopy(buffer, 0, result, 44, buffer.length);
		buffer = Bytes.floatToBytes(tyreTemperature);
		System.arraycopy(buffer, 0, result, 48, buffer.length);
		buffer = Bytes.floatToBytes(fuelLevel);
		System.arraycopy(buffer, 0, result, 52, buffer.length);
		return result;
	}
	
	
	/**
	 * Produces the 33 values in the order the String constructor expects; int fields widen to
	 * float exactly, since they come from bytes or unsigned shorts.
	 */
	public final float[] toFloatArray() {
		float[] result = new float[33];
		result[0] = frontWing;
		result[1] = rearWing;
		result[2] = onThrottle;
		result[3] = offThrottle;
		result[4] = frontCamber;
		result[5] = rearCamber;
		result[6] = frontToe;
		result[7] = rearToe;
		result[8] = frontSuspension;
		result[9] = rearSuspension;
		result[10] = frontAntiRollBar;
		result[11] = drsEnabled;
		result[12] = brakeDucts[Wheel.REAR_LEFT.getIndex()];
		result[13] = brakeDucts[Wheel.REAR_RIGHT.getIndex()];
		result[14] = brakeDucts[Wheel.FRONT_LEFT.getIndex()];
		result[15] = brakeDucts[Wheel.FRONT_RIGHT.getIndex()];
		result[16] = fuelMix;
		result[17] = compound;
		result[18] = tyrePressures[Wheel.REAR_LEFT.getIndex()];
		result[19] = tyrePressures[Wheel.REAR_RIGHT.getIndex()];
		result[20] = tyrePressures[Wheel.FRONT_LEFT.getIndex()];
		result[21] = tyrePressures[Wheel.FRONT_RIGHT.getIndex()];
		result[22] = brakeBalance;
		result[23] = diffOnThrottle;
		result[24] = diffOffThrottle;
		result[25] = steeringLock;
		result[26] = steeringRatio;
		result[27] = gearSetting;
		result[28] = fuelCapacity;
		result[29] = ersMode;
		result[30] = tyreWear;
		result[31] = tyreTemperature;
		result[32] = fuelLevel;		
		return result;
	}
	
	
	// ~~~~~~~~~~~~~~~~~~~~~~~ GETTERS and SETTERS ~~~~~~~~~~~~~~~~~~~~~~~
	
	public final int getTractionControl() { return frontWing; }
	
	public final int getAntiLockBrakes() { return rearWing; }
	
	public final int getFuelMix() { return onThrottle; }
	
	public final int getFrontBrakeBias() { return offThrottle; }
	
	public final int getFrontCamber() { return frontCamber; }
	
	public final float getFuelInTank() { return rearCamber; }
	
	public final int getMaxRpm() { return frontSuspension; }
	
	public final int getIdleRpm() { return rearSuspension; }
	
	public final int getMaxGears() { return frontAntiRollBar; }
	
	public final int getDrsAllowed() { return drsEnabled; }
	
	/**
	 * The Wheel index picks one of the four entries that the constructors store for that wheel.
	 */
	public final int getTyreWear(Wheel wheel) { return brakeDucts[wheel.getIndex()]; }
	
	public final int getActualTyreCompound() { return fuelMix; }
	/**
	 * Setting this value does not update weekendCompounds; only the decoding constructors write
	 * there.
	 */
	public final void setFuelMix(int fuelMix) { this.fuelMix = fuelMix; }
	
	/**
	 * Only the codes 16, 17 and 18 have letters; any other code, including the 0 left by the
	 * no-argument constructor, gives "?".
	 */
	public final String getCompoundName() {
		switch (compound) {
		case 18: return "H";
		case 17: return "M";
		case 16: return "S";
		default: return "?";
		}
	}
	
	public final int getVisualTyreCompound() { return compound; }
	
	public final int getTyreDamage(Wheel wheel) { return tyrePressures[wheel.getIndex()]; }
	
	public final int getFrontLeftWingDamage() { return brakeBalance; }
	
	public final int getFrontRightWingDamage() { return diffOnThrottle; }
	
	public final int getRearWingDamage() { return diffOffThrottle; }
	
	public final int getEngineDamage() { return steeringLock; }
	
	public final int getGearboxDamage() { return steeringRatio; }
	
	public final int getGearSetting() { return gearSetting; }
	
	public final float getErsStoreEnergy() { return fuelCapacity; }
	
	public final int getErsDeployMode() { return ersMode; }
	
	public final float getErsHarvestedMguk() { return tyreWear; }
	
	public final float getErsHarvestedMguh() { return tyreTemperature; }
	
	public final float getErsDeployedThisLap() { return fuelLevel; }

	
	
}
