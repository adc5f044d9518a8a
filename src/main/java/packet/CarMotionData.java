/*
 * Holds one car's motion sample: position, velocity, forward and right direction components, three
 * g-forces, and yaw, pitch and roll. It is filled from a 60-byte buffer, from 18 text values, or
 * left at zero by the empty constructor. It can be written back out as 60 bytes or as 18 floats,
 * both using one shared field order. toBytes writes each field at the offset the byte constructor
 * reads it from, and toFloats writes values in the order the text constructor reads them. getSpeed
 * derives a km/h figure from two velocity components, and reset loads the values 1 to 18 in field
 * order.
 */
package packet;

import codec.Bytes;
import telemetry.WeatherSample;

/**
 * <h1>CarMotionData</h1>
 * <p>Model class of the Car Motion Packet received from the game.
 * 
 */
public final class CarMotionData {

	/**
	 * World space position.
	 */
	private float positionX;
	private float positionY;
	private float positionZ;
	
	/**
	 * Velocity.
	 */
	private float velocityX;
	private float velocityY;
	private float velocityZ;
	
	/**
	 * Normalised forward direction.
	 */
	private int forwardX;
	private int forwardY;
	private int forwardZ;
	
	/**
	 * Normalised right direction.
	 */
	private int rightX;
	private int rightY;
	private int rightZ;
	
	/**
	 * Laterals acceleration in 'G'.
	 */
	private float gForceLateral;
	private float gForceLongitudinal;
	private float gForceVertical;
	
	/**
	 * Degrees.
	 */
	private float yaw;
	private float pitch;
	private float roll;
	
	/**
	 * Constructor from byte[].
	 * 
	 * @param bytes Raw data.
	 */
	public CarMotionData(final byte[] bytes) {
		
		// A 60-byte buffer holds twelve 4-byte floats and six 2-byte direction values (12*4 + 6*2
		// = 60). Any other length is rejected before a single field is read, so a short buffer
		// cannot fail partway with some fields already set. A null array fails here with a
		// NullPointerException.
		if (bytes.length != 60) {
			
			throw new IllegalArgumentException("bytes[] for " + getClass()
				+ " should be 60 long, was " + bytes.length);
		}
		
		// Each float takes four consecutive bytes, passed lowest index first. Position starts at
		// offset 0, and each following field starts where the previous one ends, with no gaps.
		positionX = Bytes.littleEndianBytesToFloat(bytes[0], bytes[1], bytes[2], bytes[3]);
		positionY = Bytes.littleEndianBytesToFloat(bytes[4], bytes[5], bytes[6], bytes[7]);
		positionZ = Bytes.littleEndianBytesToFloat(bytes[8], bytes[9], bytes[10], bytes[11]);
		
		velocityX = Bytes.littleEndianBytesToFloat(bytes[12], bytes[13], bytes[14], bytes[15]);
		velocityY = Bytes.littleEndianBytesToFloat(bytes[16], bytes[17], bytes[18], bytes[19]);
		velocityZ = Bytes.littleEndianBytesToFloat(bytes[20], bytes[21], bytes[22], bytes[23]);
		
		// The forward and right components sit between the velocity and g-force floats, two bytes
		// each, at offsets 24 to 35. The decoded value is stored in an int field.
		forwardX = Bytes.bytesToShort(bytes[24], bytes[25]);
		forwardY = Bytes.bytesToShort(bytes[26], bytes[27]);
		forwardZ = Bytes.bytesToShort(bytes[28], bytes[29]);
		
		rightX = Bytes.bytesToShort(bytes[30], bytes[31]);
		rightY = Bytes.bytesToShort(bytes[32], bytes[33]);
		rightZ = Bytes.bytesToShort(bytes[34], bytes[35]);
		
		// Decoding returns to 4-byte floats at offset 36, right after the last direction value
		// ends at byte 35.
		gForceLateral = Bytes.littleEndianBytesToFloat(bytes[36], bytes[37], bytes[38], bytes[39]);
		gForceLongitudinal = Bytes.littleEndianBytesToFloat(bytes[40], bytes[41], bytes[42], bytes[43]);
		gForceVertical = Bytes.littleEndianBytesToFloat(bytes[44], bytes[45], bytes[46], bytes[47]);
		
		yaw = Bytes.littleEndianBytesToFloat(bytes[48], bytes[49], bytes[50], bytes[51]);
		pitch = Bytes.littleEndianBytesToFloat(bytes[52], bytes[53], bytes[54], bytes[55]);
		roll = Bytes.littleEndianBytesToFloat(bytes[56], bytes[57], bytes[58], bytes[59]);
	}
	
	/**
	 * Constructor from String[].
	 * 
	 * @param strings Raw data.
	 */
	public CarMotionData(final String[] strings) {
		
		// The text form carries one value per field, 18 in all, in the same order toFloats writes
		// them. Text that Float.parseFloat cannot read throws NumberFormatException, and the
		// object is never built.
		if (strings.length != 18) {
			
			throw new IllegalArgumentException("float[] for " + getClass()
				+ " should be 18 long, was " + strings.length);
		}
		
		positionX = Float.parseFloat(strings[0]);
		positionY = Float.parseFloat(strings[1]);
		positionZ = Float.parseFloat(strings[2]);
		
		velocityX = Float.parseFloat(strings[3]);
		velocityY = Float.parseFloat(strings[4]);
		velocityZ = Float.parseFloat(strings[5]);
		
		// Direction components arrive as decimal text but the fields are ints. Each one is parsed
		// as a float and passed through WeatherSample.roundToInt before it is stored.
		forwardX = WeatherSample.roundToInt(Float.parseFloat(strings[6]));
		forwardY = WeatherSample.roundToInt(Float.parseFloat(strings[7]));
		forwardZ = WeatherSample.roundToInt(Float.parseFloat(strings[8]));
		
		rightX = WeatherSample.roundToInt(Float.parseFloat(strings[9]));
		rightY = WeatherSample.roundToInt(Float.parseFloat(strings[10]));
		rightZ = WeatherSample.roundToInt(Float.parseFloat(strings[11]));
		
		gForceLateral = Float.parseFloat(strings[12]);
		gForceLongitudinal = Float.parseFloat(strings[13]);
		gForceVertical = Float.parseFloat(strings[14]);
		
		yaw = Float.parseFloat(strings[15]);
		pitch = Float.parseFloat(strings[16]);
		roll = Float.parseFloat(strings[17]);
	}
	
	/**
	 * Constructor.
	 */
	public CarMotionData() {
		
		// Do nothing
	}
	
	/**
	 * @return Raw byte array for this model.
	 */
	public final byte[] toBytes() {
		
		// Each field is written at the offset the byte constructor reads it from. Floats take
		// 4-byte slots and the six direction values take 2-byte slots from offset 24 to 35,
		// filling all 60 bytes.
		final byte[] bytes = new byte[60];
		
		System.arraycopy(Bytes.floatToBytes(positionX), 0, bytes, 0, 4);
		System.arraycopy(Bytes.floatToBytes(positionY), 0, bytes, 4, 4);
		System.arraycopy(Bytes.floatToBytes(positionZ), 0, bytes, 8, 4);
		
		System.arraycopy(Bytes.floatToBytes(velocityX), 0, bytes, 12, 4);
		System.arraycopy(Bytes.floatToBytes(velocityY), 0, bytes, 16, 4);
		System.arraycopy(Bytes.floatToBytes(velocityZ), 0, bytes, 20, 4);
		
		System.arraycopy(Bytes.shortToBytes(forwardX), 0, bytes, 24, 2);
		System.arraycopy(Bytes.shortToBytes(forwardY), 0, bytes, 26, 2);
		System.arraycopy(Bytes.shortToBytes(forwardZ), 0, bytes, 28, 2);
		
		System.arraycopy(Bytes.shortToBytes(rightX), 0, bytes, 30, 2);
		System.arraycopy(Bytes.shortToBytes(rightY), 0, bytes, 32, 2);
		System.arraycopy(Bytes.shortToBytes(rightZ), 0, bytes, 34, 2);
		
		System.arraycopy(Bytes.floatToBytes(gForceLateral), 0, bytes, 36, 4);
		System.arraycopy(Bytes.floatToBytes(gForceLongitudinal), 0, bytes, 40, 4);
		System.arraycopy(Bytes.floatToBytes(gForceVertical), 0, bytes, 44, 4);
		
		System.arraycopy(Bytes.floatToBytes(yaw), 0, bytes, 48, 4);
		System.arraycopy(Bytes.floatToBytes(pitch), 0, bytes, 52, 4);
		System.arraycopy(Bytes.floatToBytes(roll), 0, bytes, 56, 4);
		
		return bytes;
	}
	
	/**
	 * @return Float array of the values in this Model.
	 */
	public final float[] toFloats() {
		
		// The index of each value matches the String constructor's input order. The int direction
		// fields widen to float here, which is exact for any value within the 2-byte range read
		// from a buffer.
		final float[] floats = new float[18];
		floats[0] = positionX;
		floats[1] = positionY;
		floats[2] = positionZ;
		floats[3] = velocityX;
		floats[4] = velocityY;
		floats[5] = velocityZ;
		floats[6] = forwardX;
		floats[7] = forwardY;
		floats[8] = forwardZ;
		floats[9] = rightX;
		floats[10] = rightY;
		floats[11] = rightZ;
		floats[12] = gForceLateral;
		floats[13] = gForceLongitudinal;
		floats[14] = gForceVertical;
		floats[15] = yaw;
		floats[16] = pitch;
		floats[17] = roll;
		return floats;
	}
	
	/**
	 * @return Speed in km/h.
	 */
	public final float getSpeed() {
		
		// Only the X and Z velocities enter the sum, so the Y velocity adds nothing. The factor
		// 3.6 turns the magnitude into km/h when velocity is in metres per second. For example,
		// velocityX 3 and velocityZ 4 give sqrt(9 + 16) = 5, and 5 * 3.6 = 18.
		return (float) (3.6F * Math.sqrt(Math.pow(velocityX, 2D)
			+ Math.pow(velocityZ, 2D)));
	}
	
	/**
	 * Set every field to a fixed sequence of values.
	 */
	public final void reset() {
		
		// The values follow the field order, so after this call toFloats returns 1.0 through 18.0
		// in index order. toString then returns "(1.0, 2.0, 3.0)".
		positionX = 1F;
		positionY = 2F;
		positionZ = 3F;
		
		velocityX = 4F;
		velocityY = 5F;
		velocityZ = 6F;
		
		forwardX = 7;
		forwardY = 8;
		forwardZ = 9;
		
		rightX = 10;
		rightY = 11;
		rightZ = 12;
	
		gForceLateral = 13F;
		gForceLongitudinal = 14F;
		gForceVertical = 15F;
		
		yaw = 16F;
		pitch = 17F;
		roll = 18F;
	}
	
	// Getters and Setters
	public final float getPosX() {
		return positionX;
	}
	public final void setPositionX(float newPositionX) {
		positionX = newPositionX;
	}
	public final float getPosY() {
		return positionY;
	}
	public final void setPositionY(float newPositionY) {
		positionY = newPositionY;
	}
	public final float getPosZ() {
		return positionZ;
	}
	public final void setPositionZ(float newPositionZ) {
		positionZ = newPositionZ;
	}
	public final float getVelocityX() {
		return velocityX;
	}
	public final float getVelocityY() {
		return velocityY;
	}
	public final float getVelocityZ() {
		return velocityZ;
	}
	public final float getGForceLateral() {
		return gForceLateral;
	}
	public final void setGForceLateral(float newGForceLateral) {
		gForceLateral = newGForceLateral;
	}
	public final float getGForceLongitudinal() {
		return gForceLongitudinal;
	}
	public final void setGForceLongitudinal(float newGForceLongitudinal) {
		gForceLongitudinal = newGForceLongitudinal;
	}
	public final float getGForceVertical() {
		return gForceVertical;
	}
	public final float getYaw() {
		return yaw;
	}
	public final float getPitch() {
		return pitch;
	}
	public final float getRoll() {
		return roll;
	}
	
	/**
	 * Returns the position as a string.
	 */
	@Override
	public final String toString() {
		
		// Only the three position components appear. An object made by the empty constructor
		// prints "(0.0, 0.0, 0.0)".
		return new StringBuilder()
			.append("(")
			.append(positionX).append(", ")
			.append(positionY).append(", ")
			.append(positionZ).append(")")
			.toString();
	}
}
