/*
 * Holds one car's telemetry sample: gear, rev lights, DRS and traction control values, pedal and
 * steering inputs, four tyre temperatures, four tyre damage values, brake bias, fuel remaining,
 * tyre compound and fuel mix. It is built from a 41-byte buffer, from 20 text values, or left at
 * zero by the empty constructor. It converts back to 41 bytes or 20 floats. Single-byte fields are
 * read as unsigned values from 0 to 255 and written back by keeping their low 8 bits, while the
 * seven floats take 4-byte slots. toBytes mirrors the byte constructor's offsets, and toFloats
 * mirrors the text constructor's order.
 */
package packet;

import codec.Bytes;
import telemetry.WeatherSample;

/**
 * <h1>CarTelemetryData</h1>
 * <p>Model class of the Car Telemetry Packet received from the game.
 * 
 */
public final class CarTelemetryData {

	/**
	 * Integer values between 1 and 8, 0 for neutral.
	 */
	private int gear;
	
	/**
	 * LED Lights in rev counter.
	 */
	private int revLightsPercent;
	
	/**
	 * 1 = System is active, 0 = system is not active.
	 */
	private int drsActive;
	
	/**
	 * 0 = Traction control has been turned off.
	 */
	private int tractionControl;
	
	/**
	 * Amount of throttle applied normalised between 0 and 1.
	 * 1 = Throttle fully opened.
	 */
	private float throttle;
	
	/**
	 * Amount of left to right turn,
	 * between -1 and 1.
	 */
	private float steer;
	
	/**
	 * Amount of braking applied normalised between 0 and 1.
	 * 1 = Brakes fully on.
	 */
	private float brake;
	
	/**
	 * Amount of clutch applied normalised between 0 and 1.
	 * 1 = Clutch fully engaged.
	 */
	private float clutch;
	
	/**
	 * Temperatures are in Celsius.
	 */
	private int tyreTemperatureRearLeft;
	private int tyreTemperatureRearRight;
	private int tyreTemperatureFrontLeft;
	private int tyreTemperatureFrontRight;
	
	/**
	 * Tyre damage ranges between 0 to 100,
	 * 100 = Tyre completely worn out.
	 */
	private int tyreDamageRearLeft;
	private int tyreDamageRearRight;
	private int tyreDamageFrontLeft;
	private int tyreDamageFrontRight;
	
	/**
	 * Front brake bias.
	 * Sets the amount of force applied
	 * to the front brakes.
	 */
	private float frontBrakeBias;
	
	/**
	 * Fuel remaining.
	 */
	private float fuelRemaining;
	
	/**
	 * Tyre compound.
	 */
	private int tyreCompound;
	
	/**
	 * Fuel mix.
	 */
	private float fuelMix;
	
	/**
	 * Constructor.
	 */
	public CarTelemetryData() {
		
		// Do nothing
	}
	
	/**
	 * Constructor from byte[].
	 * 
	 * @param array Raw data
	 */
	public CarTelemetryData(final byte[] array) {
		
		// The 41 bytes are thirteen single-byte values plus seven 4-byte floats (13 + 7*4 = 41),
		// packed with no padding. Any other length throws before a field is read, and a null array
		// fails here with a NullPointerException.
		if (array.length != 41) {
			
			throw new IllegalArgumentException("bytes[] for " + getClass()
				+ " should be 41 long, was " + array.length);
		}
		
		// Byte.toUnsignedInt keeps each value in the range 0 to 255, so a raw 0xFF gives 255
		// rather than -1.
		gear = Byte.toUnsignedInt(array[0]);
		revLightsPercent = Byte.toUnsignedInt(array[1]);
		drsActive = Byte.toUnsignedInt(array[2]);
		tractionControl = Byte.toUnsignedInt(array[3]);
		
		throttle = Bytes.littleEndianBytesToFloat(
			array[4], array[5], array[6], array[7]);
		steer = Bytes.littleEndianBytesToFloat(
			array[8], array[9], array[10], array[11]);
		brake = Bytes.littleEndianBytesToFloat(
			array[12], array[13], array[14], array[15]);
		clutch = Bytes.littleEndianBytesToFloat(
			array[16], array[17], array[18], array[19]);
		
		// The tyre temperatures follow the four input floats, starting at offset 20. Each takes
		// one unsigned byte, so each can only be read as a value from 0 to 255.
		tyreTemperatureRearLeft = Byte.toUnsignedInt(array[20]);
		tyreTemperatureRearRight = Byte.toUnsignedInt(array[21]);
		tyreTemperatureFrontLeft = Byte.toUnsignedInt(array[22]);
		tyreTemperatureFrontRight = Byte.toUnsignedInt(array[23]);
		
		tyreDamageRearLeft = Byte.toUnsignedInt(array[24]);
		tyreDamageRearRight = Byte.toUnsignedInt(array[25]);
		tyreDamageFrontLeft = Byte.toUnsignedInt(array[26]);
		tyreDamageFrontRight = Byte.toUnsignedInt(array[27]);
		
		frontBrakeBias = Bytes.littleEndianBytesToFloat(
			array[28], array[29], array[30], array[31]);
		
		fuelRemaining = Bytes.littleEndianBytesToFloat(
			array[32], array[33], array[34], array[35]);
		
		// The compound byte at offset 36 sits between the fuel float and the fuel mix float. That
		// places fuelMix at the odd offset 37, ending on the buffer's last byte, 40.
		tyreCompound = Byte.toUnsignedInt(array[36]);
		fuelMix = Bytes.littleEndianBytesToFloat(
			array[37], array[38], array[39], array[40]);
	}
	
	/**
	 * Constructor from String[].
	 * 
	 * @param array Raw data
	 */
	public CarTelemetryData(final String[] array) {
		
		// The text form has 20 values in the same order toFloats produces. Fields stored as ints
		// are also parsed with Float.parseFloat and then passed through WeatherSample.roundToInt,
		// so text with a decimal point is accepted for them. Unparseable text throws
		// NumberFormatException.
		if (array.length != 20) {
			
			throw new IllegalArgumentException("String[] for "
				+ getClass() + " should be 20 long, was " + array.length);
		}
		
		gear = WeatherSample.roundToInt(Float.parseFloat(array[0]));
		revLightsPercent = WeatherSample.roundToInt(Float.parseFloat(array[1]));
		drsActive = WeatherSample.roundToInt(Float.parseFloat(array[2]));
		tractionControl = WeatherSample.roundToInt(Float.parseFloat(array[3]));
		
		throttle = Float.parseFloat(array[4]);
		steer = Float.parseFloat(array[5]);
		brake = Float.parseFloat(array[6]);
		clutch = Float.parseFloat(array[7]);
		
		tyreTemperatureRearLeft
			= WeatherSample.roundToInt(Float.parseFloat(array[8]));
		tyreTemperatureRearRight
			= WeatherSample.roundToInt(Float.parseFloat(array[9]));
		tyreTemperatureFrontLeft
			= WeatherSample.roundToInt(Float.parseFloat(array[10]));
		tyreTemperatureFrontRight
			= WeatherSample.roundToInt(Float.parseFloat(array[11]));
		
		tyreDamageRearLeft
			= WeatherSample.roundToInt(Float.parseFloat(array[12]));
		tyreDamageRearRight
			= WeatherSample.roundToInt(Float.parseFloat(array[13]));
		tyreDamageFrontLeft
			= WeatherSample.roundToInt(Float.parseFloat(array[14]));
		tyreDamageFrontRight
			= WeatherSample.roundToInt(Float.parseFloat(array[15]));
		
		frontBrakeBias = Float.parseFloat(array[16]);
		
		fuelRemaining = Float.parseFloat(array[17]);
		
		tyreCompound = WeatherSample.roundToInt(Float.parseFloat(array[18]));
		fuelMix = Float.parseFloat(array[19]);
	}
	
	/**
	 * Set every field to a fixed sequence of values.
	 */
	public final void reset() {
		
		// The values follow the field order, so after this call toFloats returns 1.0 through 20.0
		// in index order. toBytes then writes the bytes 1, 2, 3 and 4 at offsets 0 to 3.
		gear = 1;
		revLightsPercent = 2;
		drsActive = 3;
		tractionControl = 4;
		
		throttle = 5F;
		steer = 6F;
		brake = 7F;
		clutch = 8F;
		
		tyreTemperatureRearLeft = 9;
		tyreTemperatureRearRight = 10;
		tyreTemperatureFrontLeft = 11;
		tyreTemperatureFrontRight = 12;
	
		tyreDamageRearLeft = 13;
		tyreDamageRearRight = 14;
		tyreDamageFrontLeft = 15;
		tyreDamageFrontRight = 16;
		
		frontBrakeBias = 17F;
		
		fuelRemaining = 18F;
		
		tyreCompound = 19;
				
		fuelMix = 20F;
	}
	
	/**
	 * @return Byte array representation of this model.
	 */
	public final byte[] toBytes() {
		
		// Each single-byte field is cast with (byte), which keeps only the low 8 bits. For
		// example, 300 is written as 44 and reads back as 44, and -1 is written as 0xFF and reads
		// back as 255. Only values from 0 to 255 come back unchanged through the byte constructor.
		final byte[] array = new byte[41];
		
		array[0] = (byte) gear;
		array[1] = (byte) revLightsPercent;
		array[2] = (byte) drsActive;
		array[3] = (byte) tractionControl;
		
		// The float slots use the same offsets the byte constructor reads: 4, 8, 12 and 16 here,
		// then 28, 32 and 37 further down.
		System.arraycopy(Bytes.floatToBytes(throttle), 0, array, 4, 4);
		System.arraycopy(Bytes.floatToBytes(steer), 0, array, 8, 4);
		System.arraycopy(Bytes.floatToBytes(brake), 0, array, 12, 4);
		System.arraycopy(Bytes.floatToBytes(clutch), 0, array, 16, 4);
		
		array[20] = (byte) tyreTemperatureRearLeft;
		array[21] = (byte) tyreTemperatureRearRight;
		array[22] = (byte) tyreTemperatureFrontLeft;
		array[23] = (byte) tyreTemperatureFrontRight;
		
		array[24] = (byte) tyreDamageRearLeft;
		array[25] = (byte) tyreDamageRearRight;
		array[26] = (byte) tyreDamageFrontLeft;
		array[27] = (byte) tyreDamageFrontRight;
		
		System.arraycopy(Bytes.floatToBytes(frontBrakeBias), 0, array, 28, 4);
		
		System.arraycopy(Bytes.floatToBytes(fuelRemaining), 0, array, 32, 4);
		
		array[36] = (byte) tyreCompound;
		
		System.arraycopy(Bytes.floatToBytes(fuelMix), 0, array, 37, 4);
		
		return array;
	}
	
	/**
	 * @return This model as a float array.
	 */
	public final float[] toFloats() {
		
		// Each index lines up value for value with the String constructor's input. Int fields
		// widen to float, which is exact for the 0 to 255 range a buffer can supply.
		final float[] array = new float[20];
		array[0] = gear;
		array[1] = revLightsPercent;
		array[2] = drsActive;
		array[3] = tractionControl;
		
		array[4] = throttle;
		array[5] = steer;
		array[6] = brake;
		array[7] = clutch;
		
		array[8] = tyreTemperatureRearLeft;
		array[9] = tyreTemperatureRearRight;
		array[10] = tyreTemperatureFrontLeft;
		array[11] = tyreTemperatureFrontRight;
		
		array[12] = tyreDamageRearLeft;
		array[13] = tyreDamageRearRight;
		array[14] = tyreDamageFrontLeft;
		array[15] = tyreDamageFrontRight;
		
		array[16] = frontBrakeBias;
		
		array[17] = fuelRemaining;
		
		array[18] = tyreCompound;
				
		array[19] = fuelMix;
		
		return array;
	}

	// Getters and Setters
	public final int getFrontWing() {
		// Each getter returns one field, in declaration order. This one returns gear, read from
		// byte 0, and the last one returns fuelMix, read from bytes 37 to 40.
		return gear;
	}
	public final int getRearWing() {
		return revLightsPercent;
	}
	public final int getOnThrottle() {
		return drsActive;
	}
	public final int getOffThrottle() {
		return tractionControl;
	}
	public final float getFrontCamber() {
		return throttle;
	}
	public final float getRearCamber() {
		return steer;
	}
	public final float getFrontToe() {
		return brake;
	}
	public final float getRearToe() {
		return clutch;
	}
	public final int getFrontSuspension() {
		return tyreTemperatureRearLeft;
	}
	public final int getRearSuspension() {
		return tyreTemperatureRearRight;
	}
	public final int getFrontAntiRollBar() {
		return tyreTemperatureFrontLeft;
	}
	public final int getRearAntiRollBar() {
		return tyreTemperatureFrontRight;
	}
	public final int getFrontSuspensionHeight() {
		return tyreDamageRearLeft;
	}
	public final int getRearSuspensionHeight() {
		return tyreDamageRearRight;
	}
	public final int getBrakePressure() {
		return tyreDamageFrontLeft;
	}
	public final int getBrakeBias() {
		return tyreDamageFrontRight;
	}
	public final float getFrontTyrePressure() {
		return frontBrakeBias;
	}
	public final float getRearTyrePressure() {
		return fuelRemaining;
	}
	public final int getBallast() {
		return tyreCompound;
	}
	public final float getFuelLoad() {
		return fuelMix;
	}
}
