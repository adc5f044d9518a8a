/*
 * Holds one vehicle state record of eighteen values and converts it between a fixed 60-byte layout
 * and an 18-entry string array, with the byte and string constructors mirroring toBytes and
 * toStrings. Velocity is kept in X, Z, Y order in both layouts, and getSpeed derives a scalar from
 * the X and Y parts only. Only position, engine torque and engine rpm have setters; other fields
 * change only through the constructors and reset. toString prints just position and battery
 * voltage.
 */
package telemetry4;

import codec.Bytes;
import telemetry.WeatherSample;

public final class VehicleState {

    /**
     * Shared by all instances and incremented by each constructor, including the no-argument one;
     * nothing here reads or lowers it.
     */
    private static long instanceCount = 0;

    private float positionX;
    private float positionY;
    private float positionZ;

    /**
     * Declared, read and written in X, Z, Y order, so entry 4 of the string form and bytes 16 to
     * 19 hold Z, not Y.
     */
    private float velocityX;
    private float velocityZ;
    private float velocityY;

    /**
     * Control inputs take two bytes each on the wire, read through Bytes.bytesToShort and written
     * through Bytes.shortToBytes, whereas every other field is a four-byte float.
     */
    private int throttleInput;
    private int brakeInput;
    private int clutchInput;
    private int handbrakeInput;
    private int turnSignal;
    private int lightState;

    private float engineTorque;
    private float engineRpm;
    private float coolantTemp;
    private float oilPressure;

    private float fuelLevel;
    private float batteryVoltage;

    /**
     * All fields start at zero, so getSpeed returns 0 and toString gives "(0.0, 0.0, 0.0,0.0)"
     * until values are set.
     */
    public VehicleState() {

        instanceCount++;
    }

    /**
     * Layout: six floats at 0 to 23, six two-byte controls at 24 to 35, six floats at 36 to 59; 24
     * + 12 + 24 = 60, which is why any other length throws before the counter changes.
     */
    public VehicleState(byte[] bytes) {

        if (bytes.length != 60) {

            throw new IllegalArgumentException("bytes[] for " + getClass()
                + " should be 60 long, was " + bytes.length);
        }

        instanceCount++;

        positionX = Bytes.littleEndianBytesToFloat(bytes[0], bytes[1], bytes[2], bytes[3]);
        positionY = Bytes.littleEndianBytesToFloat(bytes[4], bytes[5], bytes[6], bytes[7]);
        positionZ = Bytes.littleEndianBytesToFloat(bytes[8], bytes[9], bytes[10], bytes[11]);

        velocityX = Bytes.littleEndianBytesToFloat(bytes[12], bytes[13], bytes[14], bytes[15]);
        velocityZ = Bytes.littleEndianBytesToFloat(bytes[16], bytes[17], bytes[18], bytes[19]);
        velocityY = Bytes.littleEndianBytesToFloat(bytes[20], bytes[21], bytes[22], bytes[23]);

        // Controls start at byte 24, right after the six position and velocity floats, and step by
        // two.
        throttleInput = Bytes.bytesToShort(bytes[24], bytes[25]);
        brakeInput = Bytes.bytesToShort(bytes[26], bytes[27]);
        clutchInput = Bytes.bytesToShort(bytes[28], bytes[29]);
        handbrakeInput = Bytes.bytesToShort(bytes[30], bytes[31]);
        turnSignal = Bytes.bytesToShort(bytes[32], bytes[33]);
        lightState = Bytes.bytesToShort(bytes[34], bytes[35]);

        // Floats resume at 36 because the six controls take 12 bytes after offset 24.
        engineTorque = Bytes.littleEndianBytesToFloat(bytes[36], bytes[37], bytes[38], bytes[39]);
        engineRpm = Bytes.littleEndianBytesToFloat(bytes[40], bytes[41], bytes[42], bytes[43]);
        coolantTemp = Bytes.littleEndianBytesToFloat(bytes[44], bytes[45], bytes[46], bytes[47]);
        oilPressure = Bytes.littleEndianBytesToFloat(bytes[48], bytes[49], bytes[50], bytes[51]);

        fuelLevel = Bytes.littleEndianBytesToFloat(bytes[52], bytes[53], bytes[54], bytes[55]);
        batteryVoltage = Bytes.littleEndianBytesToFloat(bytes[56], bytes[57], bytes[58], bytes[59]);
    }

    /**
     * Each entry is parsed with Float.parseFloat, and control fields then pass through
     * WeatherSample.roundToInt, which is how the "7.0" style text written by toStrings is turned
     * back into an int. A null or non-numeric entry throws after the counter has been incremented.
     */
    public VehicleState(String[] strings) {

        if (strings.length != 18) {

            throw new IllegalArgumentException("float[] for " + getClass()
                + " should be 18 long, was " + strings.length);
        }

        instanceCount++;

        /*
         * handle position
         */

        positionX = Float.parseFloat(strings[0]);
        positionY = Float.parseFloat(strings[1]);
        positionZ = Float.parseFloat(strings[2]);

        /*
         * handle velocity
         */

        velocityX = Float.parseFloat(strings[3]);
        velocityZ = Float.parseFloat(strings[4]);
        velocityY = Float.parseFloat(strings[5]);

        /*
         * handle controls
         */

        throttleInput = WeatherSample.roundToInt(Float.parseFloat(strings[6]));
        brakeInput = WeatherSample.roundToInt(Float.parseFloat(strings[7]));
        clutchInput = WeatherSample.roundToInt(Float.parseFloat(strings[8]));
        handbrakeInput = WeatherSample.roundToInt(Float.parseFloat(strings[9]));
        turnSignal = WeatherSample.roundToInt(Float.parseFloat(strings[10]));
        lightState = WeatherSample.roundToInt(Float.parseFloat(strings[11]));

        /*
         * handle engine
         */

        engineTorque = Float.parseFloat(strings[12]);
        engineRpm = Float.parseFloat(strings[13]);
        coolantTemp = Float.parseFloat(strings[14]);
        oilPressure = Float.parseFloat(strings[15]);

        /*
         * handle environment
         */

        fuelLevel = Float.parseFloat(strings[16]);
        batteryVoltage = Float.parseFloat(strings[17]);
    }

    public final byte[] toBytes() {

        // Offsets are built from Float.BYTES to match the constructor: floats at 0, 4, ..., 20,
        // controls at 24 + 2k for k = 0 to 5, and the last six floats at 36, 40, ..., 56.
        final byte[] bytes = new byte[60];

        // position
        System.arraycopy(Bytes.floatToBytes(positionX), 0, bytes, 0, Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(positionY), 0, bytes, Float.BYTES, Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(positionZ), 0, bytes, Float.BYTES * 2, Float.BYTES);

        // movement
        System.arraycopy(Bytes.floatToBytes(velocityX), 0, bytes, Float.BYTES * 3, Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(velocityZ), 0, bytes, Float.BYTES * 4, Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(velocityY), 0, bytes, Float.BYTES * 5, Float.BYTES);

        // controls
        System.arraycopy(Bytes.shortToBytes(throttleInput), 0, bytes, Float.BYTES * 6, 2);
        System.arraycopy(Bytes.shortToBytes(brakeInput), 0, bytes, Float.BYTES * 6 + 2, 2);
        System.arraycopy(Bytes.shortToBytes(clutchInput), 0, bytes, Float.BYTES * 6 + 2 * 2, 2);
        System.arraycopy(Bytes.shortToBytes(handbrakeInput), 0, bytes, Float.BYTES * 6 + 2 * 3, 2);
        System.arraycopy(Bytes.shortToBytes(turnSignal), 0, bytes, Float.BYTES * 6 + 2 * 4, 2);
        System.arraycopy(Bytes.shortToBytes(lightState), 0, bytes, Float.BYTES * 6 + 2 * 5, 2);

        // engine
        System.arraycopy(Bytes.floatToBytes(engineTorque), 0, bytes, Float.BYTES * 6 + 2 * 6,
            Float.BYTES);
        // Each engine float adds one Float.BYTES to the base: torque at 24 + 12 = 36, rpm at 40,
        // coolant at 44, oil pressure at 48.
        System.arraycopy(Bytes.floatToBytes(engineRpm), 0, bytes, Float.BYTES * 7 + 2 * 6,
            Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(coolantTemp), 0, bytes, Float.BYTES * 8 + 2 * 6,
            Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(oilPressure), 0, bytes, Float.BYTES * 9 + 2 * 6,
            Float.BYTES);

        // environment
        System.arraycopy(Bytes.floatToBytes(fuelLevel), 0, bytes, Float.BYTES * 10 + 2 * 6,
            Float.BYTES);
        // Battery voltage at 4 * 11 + 12 = 56 fills the last four bytes, 56 to 59.
        System.arraycopy(Bytes.floatToBytes(batteryVoltage), 0, bytes, Float.BYTES * 11 + 2 * 6,
            Float.BYTES);

        return bytes;
    }

    /**
     * Writes every field with Float.toString, int controls included, so a throttle of 7 appears as
     * "7.0"; the string constructor accepts this because it parses with Float.parseFloat before
     * converting to int.
     */
    public final String[] toStrings() {

        final String[] strings = new String[18];

        /*
         * handle position
         */

        strings[0] = Float.toString(positionX);
        strings[1] = Float.toString(positionY);
        strings[2] = Float.toString(positionZ);

        /*
         * handle velocity
         */

        strings[3] = Float.toString(velocityX);
        strings[4] = Float.toString(velocityZ);
        strings[5] = Float.toString(velocityY);

        /*
         * handle controls
         */

        strings[6] = Float.toString(throttleInput);
        strings[7] = Float.toString(brakeInput);
        strings[8] = Float.toString(clutchInput);
        strings[9] = Float.toString(handbrakeInput);
        strings[10] = Float.toString(turnSignal);
        strings[11] = Float.toString(lightState);

        /*
         * handle engine
         */

        strings[12] = Float.toString(engineTorque);
        strings[13] = Float.toString(engineRpm);
        strings[14] = Float.toString(coolantTemp);
        strings[15] = Float.toString(oilPressure);

        /*
         * handle environment
         */

        strings[16] = Float.toString(fuelLevel);
        strings[17] = Float.toString(batteryVoltage);

        return strings;
    }

    /**
     * Sets each field to its string index plus one, positionX = 1 through batteryVoltage = 18, so
     * every slot of toStrings and toBytes carries a distinct value.
     */
    public final void reset() {

        positionX = 1;
        positionY = 2;
        positionZ = 3;

        velocityX = 4;
        velocityZ = 5;
        velocityY = 6;

        throttleInput = 7;
        brakeInput = 8;
        clutchInput = 9;
        handbrakeInput = 10;
        turnSignal = 11;
        lightState = 12;

        engineTorque = 13;
        engineRpm = 14;
        coolantTemp = 15;
        oilPressure = 16;

        fuelLevel = 17;
        batteryVoltage = 18;
    }

    /**
     * Takes the Euclidean magnitude of the X and Y velocity parts, leaving Z out, and scales it by
     * 3.6. Example: velocityX = 3 and velocityY = 4 give sqrt(9 + 16) = 5, returned as 18.0.
     */
    public final float getSpeed() {

        final double speed = Math.sqrt(Math.pow(velocityX, 2) + Math.pow(velocityY, 2));
        // The cast binds to speed before the multiplication, so the product is computed in float.
        return (float) speed * 3.6f;
    }

    // #########################

    public final float getPositionX() {

        return positionX;
    }

    /**
     * Position, engine torque and engine rpm can be changed after construction; no check is
     * applied to the value passed in.
     */
    public final void setPositionX(float positionX) {

        this.positionX = positionX;
    }

    public final float getPositionY() {

        return positionY;
    }

    public final void setPositionY(float positionY) {

        this.positionY = positionY;
    }

    public final float getPositionZ() {

        return positionZ;
    }

    public final void setPositionZ(float positionZ) {

        this.positionZ = positionZ;
    }

    // #########################

    public final float getVelocityX() {

        return velocityX;
    }

    public final float getVelocityZ() {

        return velocityZ;
    }

    public final float getVelocityY() {

        return velocityY;
    }

    // #########################

    public final float getEngineTorque() {

        return engineTorque;
    }

    public final void setEngineTorque(float engineTorque) {

        this.engineTorque = engineTorque;
    }

    // #########################

    public final float getEngineRpm() {

        return engineRpm;
    }

    public final void setEngineRpm(float engineRpm) {

        this.engineRpm = engineRpm;
    }

    // #########################

    public final float getCoolantTemp() {

        return coolantTemp;
    }

    public final float getOilPressure() {

        return oilPressure;
    }

    public final float getFuelLevel() {

        return fuelLevel;
    }

    public final float getBatteryVoltage() {

        return batteryVoltage;
    }

    // #########################

    /*
     * OBJECT
     */

    @Override
    public final String toString() {

        // Produces "(x, y, z,v)" from position and battery voltage only, for example "(1.0, 2.0,
        // 3.0,18.0)" after reset; the comma before the voltage has no space, unlike the position
        // separators.
        final StringBuilder string = new StringBuilder();
        string.append("(");

        /*
         * handle position
         */

        string.append(positionX).append(", ").append(positionY).append(", ").append(positionZ);

        /*
         * handle battery voltage
         */

        string.append(",").append(batteryVoltage);

        string.append(")");
        return string.toString();
    }

}
