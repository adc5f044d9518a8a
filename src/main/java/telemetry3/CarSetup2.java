/*
 * Holds one car setup record and converts it between three forms: a fixed 66-byte packet, an array
 * of 30 numeric strings, and an array of 30 floats. The byte constructor and toBytes share one
 * offset layout, and the String constructor and toFloats share one field order, so moving a field
 * in one of a pair means moving it in its partner. The four per-wheel values of each kind live in
 * arrays indexed through Wheel.getIndex(), read and written in rear-left, rear-right, front-left,
 * front-right order. Each getter returns one stored field, and the comments on them name which.
 */
package telemetry3;

import telemetry.WeatherSample;
import codec.Bytes;

/**
 * Fixed length packet 66
 */
public final class CarSetup2 {
    /**
     * Shared by all instances; each constructor adds one, the two array constructors only after
     * their length check passes.
     */
    private static long instanceCount = 0;

    private int frontWing;
    private float frontCamber;
    private float rearCamber;
    private float frontToe;
    private int onThrottle;
    private int offThrottle;
    private int brakePressure;
    private int engineBraking;
    private int rearWing;
    /**
     * Each per-wheel array has four slots, one per Wheel index 0 to 3; the arrays are final, so
     * decoding and resetToDefaults overwrite their contents rather than replace them.
     */
    private final int[] suspension = new int[4];
    private final int[] antiRollBar = new int[4];
    private final int[] suspensionHeight = new int[4];
    private int brakeBias;
    private final float[] tyrePressure = new float[4];
    private final int[] brakeDuct = new int[4];

    /**
     * Leaves every field at its Java default, zero for numbers and zero-filled arrays, until
     * resetToDefaults is called.
     */
    public CarSetup2() {
        instanceCount++;
    }

    public CarSetup2(byte[] bytes) {
        // Rejects any other length before reading, so the fixed indexes below cannot run past the
        // array; a null array throws NullPointerException here instead.
        if(bytes.length != 66) {
            throw new IllegalArgumentException("bytes[] for " + getClass() +
                    " should be 66 long, was " + bytes.length);
        }
        instanceCount++;
        frontWing = Bytes.bytesToUnsignedShort(bytes[0], bytes[1]);
        frontCamber = Bytes.littleEndianBytesToFloat(bytes[2], bytes[3], bytes[4], bytes[5]);
        rearCamber = Bytes.littleEndianBytesToFloat(bytes[6], bytes[7], bytes[8], bytes[9]);
        frontToe = Bytes.littleEndianBytesToFloat(bytes[10], bytes[11], bytes[12], bytes[13]);
        // Single-byte fields use Byte.toUnsignedInt, giving 0 to 255, so byte 0xC8 reads as 200
        // rather than -56.
        onThrottle = Byte.toUnsignedInt(bytes[14]);
        // Read without toUnsignedInt, so the byte is sign-extended: 0xFF gives -1 and the range is
        // -128 to 127, unlike the other single-byte fields.
        offThrottle = bytes[15];
        brakePressure = Bytes.bytesToUnsignedShort(bytes[16], bytes[17]);
        engineBraking = Byte.toUnsignedInt(bytes[18]);
        rearWing = Byte.toUnsignedInt(bytes[19]);
        // Bytes 20 to 43 hold three groups of four two-byte values, each group in rear-left,
        // rear-right, front-left, front-right order, so bytes 20-21 land in slot 0 and bytes 26-27
        // in slot 3.
        suspension[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[20], bytes[21]);
        suspension[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[22], bytes[23]);
        suspension[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[24], bytes[25]);
        suspension[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[26], bytes[27]);
        antiRollBar[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[28], bytes[29]);
        antiRollBar[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[30], bytes[31]);
        antiRollBar[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[32], bytes[33]);
        antiRollBar[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[34], bytes[35]);
        suspensionHeight[Wheel.REAR_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[36], bytes[37]);
        suspensionHeight[Wheel.REAR_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[38], bytes[39]);
        suspensionHeight[Wheel.FRONT_LEFT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[40], bytes[41]);
        suspensionHeight[Wheel.FRONT_RIGHT.getIndex()] = Bytes.bytesToUnsignedShort(bytes[42], bytes[43]);
        brakeBias = Bytes.bytesToUnsignedShort(bytes[44], bytes[45]);
        // Tyre pressures take four-byte slots from offset 46, so the front-right value ends at
        // byte 61 and the four brake duct bytes fill 62 to 65.
        tyrePressure[Wheel.REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[46], bytes[47], bytes[48], bytes[49]);
        tyrePressure[Wheel.REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[50], bytes[51], bytes[52], bytes[53]);
        tyrePressure[Wheel.FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[54], bytes[55], bytes[56], bytes[57]);
        tyrePressure[Wheel.FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[58], bytes[59], bytes[60], bytes[61]);
        brakeDuct[Wheel.REAR_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[62]);
        brakeDuct[Wheel.REAR_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[63]);
        brakeDuct[Wheel.FRONT_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[64]);
        brakeDuct[Wheel.FRONT_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[65]);
    }

    /**
     * Constructor from text values
     * @param values 30 numeric strings
     */
    public CarSetup2(String[] values) {
        // Needs exactly 30 entries, one per value in toFloats order; a null array throws
        // NullPointerException here.
        if(values.length != 30) {
            throw new IllegalArgumentException("String[] for " + getClass() +
                    " should be 30 long, was " + values.length);
        }
        // The counter is raised before parsing, so a construction that later fails on a bad string
        // has still been counted.
        instanceCount++;
        // Integer fields are parsed as floats first and then passed to WeatherSample.roundToInt,
        // so strings like "7.6" or "1e2" are accepted; an unparsable or null entry throws from
        // Float.parseFloat and aborts the whole construction.
        frontWing = WeatherSample.roundToInt(Float.parseFloat(values[0]));
        frontCamber = Float.parseFloat(values[1]);
        rearCamber = Float.parseFloat(values[2]);
        frontToe = Float.parseFloat(values[3]);
        onThrottle = WeatherSample.roundToInt(Float.parseFloat(values[4]));
        offThrottle = WeatherSample.roundToInt(Float.parseFloat(values[5]));
        brakePressure = WeatherSample.roundToInt(Float.parseFloat(values[6]));
        engineBraking = WeatherSample.roundToInt(Float.parseFloat(values[7]));
        rearWing = WeatherSample.roundToInt(Float.parseFloat(values[8]));
        suspension[Wheel.REAR_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[9]));
        suspension[Wheel.REAR_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[10]));
        suspension[Wheel.FRONT_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[11]));
        suspension[Wheel.FRONT_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[12]));
        antiRollBar[Wheel.REAR_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[13]));
        antiRollBar[Wheel.REAR_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[14]));
        antiRollBar[Wheel.FRONT_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[15]));
        antiRollBar[Wheel.FRONT_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[16]));
        suspensionHeight[Wheel.REAR_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[17]));
        suspensionHeight[Wheel.REAR_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[18]));
        suspensionHeight[Wheel.FRONT_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[19]));
        suspensionHeight[Wheel.FRONT_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[20]));
        brakeBias = WeatherSample.roundToInt(Float.parseFloat(values[21]));
        // Tyre pressures, like the three leading float fields, are stored as parsed with no
        // rounding.
        tyrePressure[Wheel.REAR_LEFT.getIndex()] = Float.parseFloat(values[22]);
        tyrePressure[Wheel.REAR_RIGHT.getIndex()] = Float.parseFloat(values[23]);
        tyrePressure[Wheel.FRONT_LEFT.getIndex()] = Float.parseFloat(values[24]);
        tyrePressure[Wheel.FRONT_RIGHT.getIndex()] = Float.parseFloat(values[25]);
        brakeDuct[Wheel.REAR_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[26]));
        brakeDuct[Wheel.REAR_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[27]));
        brakeDuct[Wheel.FRONT_LEFT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[28]));
        brakeDuct[Wheel.FRONT_RIGHT.getIndex()] = WeatherSample.roundToInt(Float.parseFloat(values[29]));
    }

    /**
     * Sets every value to a fixed default setup
     */
    public final void resetToDefaults() {
        // Overwrites every field, including all per-wheel slots, and leaves instanceCount
        // unchanged.
        frontWing = 1;
        frontCamber = 75.5f;
        rearCamber = -46.2f;
        frontToe = 25.5f;
        onThrottle = 0;
        offThrottle = 6;
        brakePressure = 9700;
        engineBraking = 0;
        rearWing = 70;
        suspension[Wheel.REAR_LEFT.getIndex()] = 10;
        suspension[Wheel.REAR_RIGHT.getIndex()] = 11;
        suspension[Wheel.FRONT_LEFT.getIndex()] = 12;
        suspension[Wheel.FRONT_RIGHT.getIndex()] = 13;
        antiRollBar[Wheel.REAR_LEFT.getIndex()] = 14;
        antiRollBar[Wheel.REAR_RIGHT.getIndex()] = 15;
        antiRollBar[Wheel.FRONT_LEFT.getIndex()] = 16;
        antiRollBar[Wheel.FRONT_RIGHT.getIndex()] = 17;
        suspensionHeight[Wheel.REAR_LEFT.getIndex()] = 18;
        suspensionHeight[Wheel.REAR_RIGHT.getIndex()] = 19;
        suspensionHeight[Wheel.FRONT_LEFT.getIndex()] = 20;
        suspensionHeight[Wheel.FRONT_RIGHT.getIndex()] = 21;
        brakeBias = 85;
        // The integer literals are widened to float, so these slots hold 23.0f to 26.0f.
        tyrePressure[Wheel.REAR_LEFT.getIndex()] = 23;
        tyrePressure[Wheel.REAR_RIGHT.getIndex()] = 24;
        tyrePressure[Wheel.FRONT_LEFT.getIndex()] = 25;
        tyrePressure[Wheel.FRONT_RIGHT.getIndex()] = 26;
        brakeDuct[Wheel.REAR_LEFT.getIndex()] = 27;
        brakeDuct[Wheel.REAR_RIGHT.getIndex()] = 28;
        brakeDuct[Wheel.FRONT_LEFT.getIndex()] = 29;
        brakeDuct[Wheel.FRONT_RIGHT.getIndex()] = 30;
    }

    public final byte[] toBytes() {
        // Fills the same offsets the byte constructor reads, so each group's wheel order and width
        // must stay in step with it.
        byte[] ret = new byte[66];
        // Exactly two bytes of each shortToBytes result and four of each floatToBytes result are
        // copied into place.
        System.arraycopy(Bytes.shortToBytes(frontWing), 0, ret, 0, 2);
        System.arraycopy(Bytes.floatToBytes(frontCamber), 0, ret, 2, 4);
        System.arraycopy(Bytes.floatToBytes(rearCamber), 0, ret, 6, 4);
        System.arraycopy(Bytes.floatToBytes(frontToe), 0, ret, 10, 4);
        // The byte cast keeps only the low eight bits: 200 becomes 0xC8, which the byte
        // constructor reads back as 200, but 300 becomes 44 because 300 minus 256 is 44.
        ret[14] = (byte)(onThrottle);
        // A negative value such as -1 is stored as 0xFF, which the signed read of byte 15 restores
        // as -1.
        ret[15] = (byte)offThrottle;
        System.arraycopy(Bytes.shortToBytes(brakePressure), 0, ret, 16, 2);
        ret[18] = (byte)engineBraking;
        ret[19] = (byte)rearWing;
        System.arraycopy(Bytes.shortToBytes(suspension[Wheel.REAR_LEFT.getIndex()]), 0, ret, 20, 2);
        System.arraycopy(Bytes.shortToBytes(suspension[Wheel.REAR_RIGHT.getIndex()]), 0, ret, 22, 2);
        System.arraycopy(Bytes.shortToBytes(suspension[Wheel.FRONT_LEFT.getIndex()]), 0, ret, 24, 2);
        System.arraycopy(Bytes.shortToBytes(suspension[Wheel.FRONT_RIGHT.getIndex()]), 0, ret, 26, 2);
        System.arraycopy(Bytes.shortToBytes(antiRollBar[Wheel.REAR_LEFT.getIndex()]), 0, ret, 28, 2);
        System.arraycopy(Bytes.shortToBytes(antiRollBar[Wheel.REAR_RIGHT.getIndex()]), 0, ret, 30, 2);
        System.arraycopy(Bytes.shortToBytes(antiRollBar[Wheel.FRONT_LEFT.getIndex()]), 0, ret, 32, 2);
        System.arraycopy(Bytes.shortToBytes(antiRollBar[Wheel.FRONT_RIGHT.getIndex()]), 0, ret, 34, 2);
        System.arraycopy(Bytes.shortToBytes(suspensionHeight[Wheel.REAR_LEFT.getIndex()]), 0, ret, 36, 2);
        System.arraycopy(Bytes.shortToBytes(suspensionHeight[Wheel.REAR_RIGHT.getIndex()]), 0, ret, 38, 2);
        System.arraycopy(Bytes.shortToBytes(suspensionHeight[Wheel.FRONT_LEFT.getIndex()]), 0, ret, 40, 2);
        System.arraycopy(Bytes.shortToBytes(suspensionHeight[Wheel.FRONT_RIGHT.getIndex()]), 0, ret, 42, 2);
        System.arraycopy(Bytes.shortToBytes(brakeBias), 0, ret, 44, 2);
        System.arraycopy(Bytes.floatToBytes(tyrePressure[Wheel.REAR_LEFT.getIndex()]), 0, ret, 46, 4);
        System.arraycopy(Bytes.floatToBytes(tyrePressure[Wheel.REAR_RIGHT.getIndex()]), 0, ret, 50, 4);
        System.arraycopy(Bytes.floatToBytes(tyrePressure[Wheel.FRONT_LEFT.getIndex()]), 0, ret, 54, 4);
        System.arraycopy(Bytes.floatToBytes(tyrePressure[Wheel.FRONT_RIGHT.getIndex()]), 0, ret, 58, 4);
        // Brake duct values above 255 lose their high bits here, the same way as the other
        // single-byte fields.
        ret[62] = (byte)brakeDuct[Wheel.REAR_LEFT.getIndex()];
        ret[63] = (byte)brakeDuct[Wheel.REAR_RIGHT.getIndex()];
        ret[64] = (byte)brakeDuct[Wheel.FRONT_LEFT.getIndex()];
        ret[65] = (byte)brakeDuct[Wheel.FRONT_RIGHT.getIndex()];
        return ret;
    }

    public final float[] toFloats() {
        // Lays out the 30 values in the same order the String constructor reads its array, with
        // integer fields converted to float.
        float[] ret = new float[30];
        // Int values up to 16777216 in magnitude convert to float exactly; larger ones may round
        // to the nearest representable float.
        ret[0] = frontWing;
        ret[1] = frontCamber;
        ret[2] = rearCamber;
        ret[3] = frontToe;
        ret[4] = onThrottle;
        ret[5] = offThrottle;
        ret[6] = brakePressure;
        ret[7] = engineBraking;
        ret[8] = rearWing;
        ret[9] = suspension[Wheel.REAR_LEFT.getIndex()];
        ret[10] = suspension[Wheel.REAR_RIGHT.getIndex()];
        ret[11] = suspension[Wheel.FRONT_LEFT.getIndex()];
        ret[12] = suspension[Wheel.FRONT_RIGHT.getIndex()];
        ret[13] = antiRollBar[Wheel.REAR_LEFT.getIndex()];
        ret[14] = antiRollBar[Wheel.REAR_RIGHT.getIndex()];
        ret[15] = antiRollBar[Wheel.FRONT_LEFT.getIndex()];
        ret[16] = antiRollBar[Wheel.FRONT_RIGHT.getIndex()];
        ret[17] = suspensionHeight[Wheel.REAR_LEFT.getIndex()];
        ret[18] = suspensionHeight[Wheel.REAR_RIGHT.getIndex()];
        ret[19] = suspensionHeight[Wheel.FRONT_LEFT.getIndex()];
        ret[20] = suspensionHeight[Wheel.FRONT_RIGHT.getIndex()];
        ret[21] = brakeBias;
        ret[22] = tyrePressure[Wheel.REAR_LEFT.getIndex()];
        ret[23] = tyrePressure[Wheel.REAR_RIGHT.getIndex()];
        ret[24] = tyrePressure[Wheel.FRONT_LEFT.getIndex()];
        ret[25] = tyrePressure[Wheel.FRONT_RIGHT.getIndex()];
        ret[26] = brakeDuct[Wheel.REAR_LEFT.getIndex()];
        ret[27] = brakeDuct[Wheel.REAR_RIGHT.getIndex()];
        ret[28] = brakeDuct[Wheel.FRONT_LEFT.getIndex()];
        ret[29] = brakeDuct[Wheel.FRONT_RIGHT.getIndex()];
        return ret;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    //                                      GETTERS                                                //
    /////////////////////////////////////////////////////////////////////////////////////////////////
    public final int getSpeed() {
        // Returns frontWing, bytes 0-1 of the packet and index 0 of toFloats.
        return frontWing;
    }

    public final float getThrottle() {
        // Returns frontCamber, bytes 2-5 and toFloats index 1.
        return frontCamber;
    }

    public final float getRearCamber() {
        return rearCamber;
    }

    public final float getBrake() {
        // Returns frontToe, bytes 10-13 and toFloats index 3.
        return frontToe;
    }

    public final int getClutch() {
        // Returns onThrottle, byte 14 read unsigned.
        return onThrottle;
    }

    public final int getGear() {
        // Returns offThrottle, byte 15 read signed, so it can be negative.
        return offThrottle;
    }

    public final int getEngineRpm() {
        // Returns brakePressure, bytes 16-17.
        return brakePressure;
    }

    public final int getDrs() {
        // Returns engineBraking, byte 18.
        return engineBraking;
    }

    public final int getEngineTemperature() {
        // Returns brakeBias, bytes 44-45 and toFloats index 21.
        return brakeBias;
    }

    /**
     * Wheel.UNKNOWN has index -1 and throws ArrayIndexOutOfBoundsException here, as in every
     * per-wheel getter; a null wheel throws NullPointerException.
     */
    public final int getBrakeTemperature(Wheel wheel) {
        // Reads the suspension array.
        return suspension[wheel.getIndex()];
    }

    public final int getTyreSurfaceTemperature(Wheel wheel) {
        // Reads the antiRollBar array.
        return antiRollBar[wheel.getIndex()];
    }

    public final int getTyreInnerTemperature(Wheel wheel) {
        // Reads the suspensionHeight array.
        return suspensionHeight[wheel.getIndex()];
    }

    public final float getTyrePressure(Wheel wheel) {
        return tyrePressure[wheel.getIndex()];
    }

    public final int getSurfaceType(Wheel wheel) {
        // Reads the brakeDuct array, one unsigned byte per wheel from bytes 62 to 65.
        return brakeDuct[wheel.getIndex()];
    }
}
