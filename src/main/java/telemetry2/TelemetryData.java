/*
 * Holds one telemetry sample: nine float values (x, y and z for the accel, gyro and mag readings)
 * and nine small integer fields such as gear, throttle and the flags. A sample can be built from a
 * 45-byte packet, from an 18-float array, or empty. toBytes and toFloats write the fields back out
 * in the same order. A static counter goes up on every construction and is never lowered here.
 */
package telemetry2;

import codec.Bytes;

public final class TelemetryData {
	
	private static long instanceCount = 0;
	
	/**
	 * Leaves every field at zero and only counts the instance.
	 */
	public TelemetryData() {TelemetryData.instanceCount++;}	

	public TelemetryData(byte[] data) {
		// The length is checked before the counter goes up, so a rejected array is not counted.
		if (data.length != 45) throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 45 long, was " + data.length);
		TelemetryData.instanceCount++;
		// The floats take offsets 0 to 35, four little-endian bytes each: accelX at 0-3 through
		// magZ at 32-35.
		accelX = Bytes.littleEndianBytesToFloat(data[0], data[1], data[2], data[3]);
		accelY = Bytes.littleEndianBytesToFloat(data[4], data[5], data[6], data[7]);
		accelZ = Bytes.littleEndianBytesToFloat(data[8], data[9], data[10], data[11]);
		gyroX = Bytes.littleEndianBytesToFloat(data[12], data[13], data[14], data[15]);
		gyroY = Bytes.littleEndianBytesToFloat(data[16], data[17], data[18], data[19]);
		gyroZ = Bytes.littleEndianBytesToFloat(data[20], data[21], data[22], data[23]);
		magX = Bytes.littleEndianBytesToFloat(data[24], data[25], data[26], data[27]);
		magY = Bytes.littleEndianBytesToFloat(data[28], data[29], data[30], data[31]);
		magZ = Bytes.littleEndianBytesToFloat(data[32], data[33], data[34], data[35]);
		// Offsets 36 to 44 hold one byte per field, read as signed values, so a byte 0xFF becomes
		// -1 and each of these fields lies in -128 to 127.
		gear = data[36];
		throttle = data[37];
		brake = data[38];
		drs = data[39];
		sector = data[40];
		lapFlag = data[41];
		pitFlag = data[42];
		tyreCompound = data[43];
		ersMode = data[44];
	}		

    public TelemetryData(final float[] data) {
        // The same check as the byte constructor: the length is tested before counting.
        if (data.length != 18) throw new IllegalArgumentException("float[] for " + this.getClass() + " should be 18 long, was " + data.length);
        TelemetryData.instanceCount++;
        accelX = data[0];
        accelY = data[1];
        accelZ = data[2];
        gyroX = data[3];
        gyroY = data[4];
        gyroZ = data[5];
        magX = data[6];
        magY = data[7];
        magZ = data[8];
        // A float-to-byte cast goes through int and keeps the low eight bits, so 200.0f becomes
        // -56 and 2.7f becomes 2.
        gear = (byte)data[9];
        throttle = (byte)data[10];
        brake = (byte)data[11];
        drs = (byte)data[12];
        sector = (byte)data[13];
        lapFlag = (byte)data[14];
        pitFlag = (byte)data[15];
        tyreCompound = (byte)data[16];
        ersMode = (byte)data[17];
    }


    /**
     * Mirrors the layout read by the 45-byte constructor: floats at offsets 0, 4 and so on up to
     * 32, and the nine integer fields at 36 to 44.
     */
    public final byte[] toBytes() {
		final byte[] array = new byte[45];
		System.arraycopy(Bytes.floatToBytes(accelX), 0, array, 0, 4);
		System.arraycopy(Bytes.floatToBytes(accelY), 0, array, 4, 4);
		System.arraycopy(Bytes.floatToBytes(accelZ), 0, array, 8, 4);
		System.arraycopy(Bytes.floatToBytes(gyroX), 0, array, 12, 4);
		System.arraycopy(Bytes.floatToBytes(gyroY), 0, array, 16, 4);
		System.arraycopy(Bytes.floatToBytes(gyroZ), 0, array, 20, 4);
		System.arraycopy(Bytes.floatToBytes(magX), 0, array, 24, 4);
		System.arraycopy(Bytes.floatToBytes(magY), 0, array, 28, 4);
		System.arraycopy(Bytes.floatToBytes(magZ), 0, array, 32, 4);
		// The cast keeps only the low eight bits of each int field.
		array[36] = ((byte)gear);
		array[37] = ((byte)throttle);
		array[38] = ((byte)brake);
		array[39] = ((byte)drs);
		array[40] = ((byte)sector);
		array[41] = ((byte)lapFlag);
		array[42] = ((byte)pitFlag);
		array[43] = ((byte)tyreCompound);
		array[44] = ((byte)ersMode);
		return array;
	}
	
    /**
     * Mirrors the 18-float constructor. The integer fields convert to float exactly, because every
     * constructor stores them through a byte.
     */
    public final float[] toFloats() {
        final float[] array = new float[18];
        array[0] = accelX;
        array[1] = accelY;
        array[2] = accelZ;
        array[3] = gyroX;
        array[4] = gyroY;
        array[5] = gyroZ;
        array[6] = magX;
        array[7] = magY;
        array[8] = magZ;
        array[9] = gear;
        array[10] = throttle;
        array[11] = brake;
        array[12] = drs;
        array[13] = sector;
        array[14] = lapFlag;
        array[15] = pitFlag;
        array[16] = tyreCompound;
        array[17] = ersMode;
        return array;
    }

	
	private float accelX;
	private float accelY;
	private float accelZ;
	private float gyroX;
	private float gyroY;
	private float gyroZ;
	private float magX;
	private float magY;
	private float magZ;
	/**
	 * These fields are only ever set from a byte or a byte cast, so they stay within -128 to 127.
	 */
	private int gear;
	private int throttle;
	private int brake;
	private int drs;
	private int sector;
	private int lapFlag;
	private int pitFlag;
	private int tyreCompound;
	private int ersMode;
	
	
	public final float getAccelX() {
		return accelX;
	}


	public final float getAccelY() {
		return accelY;
	}


	public final float getAccelZ() {
		return accelZ;
	}


	public final float getGyroX() {
		return gyroX;
	}


	public final float getGyroY() {
		return gyroY;
	}


	public final float getGyroZ() {
		return gyroZ;
	}


	public final float getMagX() {
		return magX;
	}


	public final float getMagY() {
		return magY;
	}


	public final float getMagZ() {
		return magZ;
	}


	public final int getGear() {
		return gear;
	}


	public final int getThrottle() {
		return throttle;
	}


	public final int getBrake() {
		return brake;
	}


	public final int getDrs() {
		return drs;
	}


	public final int getSector() {
		return sector;
	}


	public final int getLapFlag() {
		return lapFlag;
	}


	public final int getPitFlag() {
		return pitFlag;
	}


	public final int getTyreCompound() {
		return tyreCompound;
	}


	public final int getErsMode() {
		return ersMode;
	}


	
	
}
