/*
 * Holds one vehicle settings record of twenty-two values and converts it between a fixed 49-byte
 * layout and a 22-entry string array. The byte constructor and toBytes share one offset table, and
 * the string constructor and toStrings share one index table. Integer fields take one byte each on
 * the wire and floats take four. The four wheel floats are placed by Wheel.getIndex rather than by
 * array position. reset fills every field with a fixed marker value, and the getters only read
 * fields.
 */
package telemetry4;

import codec.Bytes;
import telemetry.WeatherSample;
import telemetry3.Wheel;

public final class VehicleSettings {

    /**
     * Incremented by every constructor and never decremented, so it counts constructions over the
     * class's lifetime; being static, it is shared by all instances.
     */
    private static long instanceCount = 0;

    /**
     * Like the other int fields, the status fields come from a single byte read unsigned, so
     * values taken from bytes lie in 0 to 255; the string constructor puts no such limit on them.
     */
    private int statusA;
    private int statusB;
    private int statusC;
    private int statusD;

    private float voltage;
    private float current;
    private float power;
    private float energy;

    private int mode;
    private int level;
    private int gearPosition;
    private int gearShift;

    private int torque;
    private int speed;
    private int angle;
    private int offset;

    /**
     * Indexed by Wheel.getIndex(), so the array order follows those indexes, not the rear-left,
     * rear-right, front-left, front-right order of the byte and string layouts. It is final, so
     * reset and the constructors overwrite its slots instead of replacing the array.
     */
    private final float[] wheelValues = new float[4];

    private int count;
    private float weight;

    /**
     * Leaves every field at its Java default of zero, including all four wheel values; reset or
     * another constructor is needed to fill them.
     */
    public VehicleSettings() {

        instanceCount++;
    }

    /**
     * Layout: bytes 0 to 3 status, 4 to 19 four little-endian floats, 20 to 27 eight one-byte
     * settings, 28 to 43 four wheel floats, 44 count, 45 to 48 weight; 4 + 16 + 8 + 16 + 1 + 4 =
     * 49, which is why any other length is rejected before the counter is touched.
     */
    public VehicleSettings(byte[] bytes) {

        if (bytes.length != 49) {

            throw new IllegalArgumentException("bytes[] for " + getClass()
                + " should be 49 long, was " + bytes.length);
        }

        instanceCount++;

        // Byte.toUnsignedInt keeps the bit pattern positive: a raw byte of -1 (0xFF) becomes 255
        // rather than -1.
        statusA = Byte.toUnsignedInt(bytes[0]);
        statusB = Byte.toUnsignedInt(bytes[1]);
        statusC = Byte.toUnsignedInt(bytes[2]);
        statusD = Byte.toUnsignedInt(bytes[3]);

        voltage = Bytes.littleEndianBytesToFloat(bytes[4], bytes[5], bytes[6], bytes[7]);
        current = Bytes.littleEndianBytesToFloat(bytes[8], bytes[9], bytes[10], bytes[11]);
        power = Bytes.littleEndianBytesToFloat(bytes[12], bytes[13], bytes[14], bytes[15]);
        energy = Bytes.littleEndianBytesToFloat(bytes[16], bytes[17], bytes[18], bytes[19]);

        mode = Byte.toUnsignedInt(bytes[20]);
        level = Byte.toUnsignedInt(bytes[21]);
        gearPosition = Byte.toUnsignedInt(bytes[22]);
        gearShift = Byte.toUnsignedInt(bytes[23]);

        torque = Byte.toUnsignedInt(bytes[24]);
        speed = Byte.toUnsignedInt(bytes[25]);
        angle = Byte.toUnsignedInt(bytes[26]);
        offset = Byte.toUnsignedInt(bytes[27]);

        // Wire order is rear-left, rear-right, front-left, front-right; each float lands in the
        // slot its Wheel index names.
        wheelValues[Wheel.REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[28], bytes[29],
            bytes[30], bytes[31]);
        wheelValues[Wheel.REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[32], bytes[33],
            bytes[34], bytes[35]);
        wheelValues[Wheel.FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[36], bytes[37],
            bytes[38], bytes[39]);
        wheelValues[Wheel.FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(bytes[40], bytes[41],
            bytes[42], bytes[43]);

        count = Byte.toUnsignedInt(bytes[44]);
        // Weight starts at offset 45, right after the single count byte, so it does not sit on a
        // four-byte boundary.
        weight = Bytes.littleEndianBytesToFloat(bytes[45], bytes[46], bytes[47], bytes[48]);
    }

    /**
     * Every entry goes through Float.parseFloat, even for int fields, so "3" and "3.0" are both
     * accepted; a null entry or text that is not a number throws, and by then the counter has
     * already been incremented.
     */
    public VehicleSettings(String[] strings) {

        if (strings.length != 22) {

            throw new IllegalArgumentException("String[] for " + getClass()
                + " should be 22 long, was " + strings.length);
        }

        // Int fields are parsed as floats and then passed to WeatherSample.roundToInt, so
        // fractional text such as "2.6" is turned into an int by that method rather than rejected;
        // float fields keep the parsed value as is.
        instanceCount++;

        /*
         * handle status
         */

        statusA = WeatherSample.roundToInt(Float.parseFloat(strings[0]));
        statusB = WeatherSample.roundToInt(Float.parseFloat(strings[1]));
        statusC = WeatherSample.roundToInt(Float.parseFloat(strings[2]));
        statusD = WeatherSample.roundToInt(Float.parseFloat(strings[3]));

        /*
         * handle electricity
         */

        voltage = Float.parseFloat(strings[4]);
        current = Float.parseFloat(strings[5]);
        power = Float.parseFloat(strings[6]);
        energy = Float.parseFloat(strings[7]);

        /*
         * handle settings A
         */

        mode = WeatherSample.roundToInt(Float.parseFloat(strings[8]));
        level = WeatherSample.roundToInt(Float.parseFloat(strings[9]));
        gearPosition = WeatherSample.roundToInt(Float.parseFloat(strings[10]));
        gearShift = WeatherSample.roundToInt(Float.parseFloat(strings[11]));

        /*
         * handle settings B
         */

        torque = WeatherSample.roundToInt(Float.parseFloat(strings[12]));
        speed = WeatherSample.roundToInt(Float.parseFloat(strings[13]));
        angle = WeatherSample.roundToInt(Float.parseFloat(strings[14]));
        offset = WeatherSample.roundToInt(Float.parseFloat(strings[15]));

        /*
         * handle wheels
         */

        wheelValues[Wheel.REAR_LEFT.getIndex()] = Float.parseFloat(strings[16]);
        wheelValues[Wheel.REAR_RIGHT.getIndex()] = Float.parseFloat(strings[17]);
        wheelValues[Wheel.FRONT_LEFT.getIndex()] = Float.parseFloat(strings[18]);
        wheelValues[Wheel.FRONT_RIGHT.getIndex()] = Float.parseFloat(strings[19]);

        /*
         * handle weight
         */

        count = WeatherSample.roundToInt(Float.parseFloat(strings[20]));
        weight = Float.parseFloat(strings[21]);
    }

    /**
     * Sets each field to its string index plus one, statusA = 1 through weight = 22, so after
     * reset entry i of toStrings holds the number i + 1, written as "5.0" for float slots such as
     * voltage.
     */
    public final void reset() {

        statusA = 1;
        statusB = 2;
        statusC = 3;
        statusD = 4;

        voltage = 5;
        current = 6;
        power = 7;
        energy = 8;

        mode = 9;
        level = 10;
        gearPosition = 11;
        gearShift = 12;

        torque = 13;
        speed = 14;
        angle = 15;
        offset = 16;

        wheelValues[Wheel.REAR_LEFT.getIndex()] = 17;
        wheelValues[Wheel.REAR_RIGHT.getIndex()] = 18;
        wheelValues[Wheel.FRONT_LEFT.getIndex()] = 19;
        wheelValues[Wheel.FRONT_RIGHT.getIndex()] = 20;

        count = 21;
        weight = 22;
    }

    /**
     * Writes fields at the offsets the byte constructor reads, with floats encoded by
     * Bytes.floatToBytes. Int fields are narrowed by a (byte) cast that keeps only the low eight
     * bits: a mode of 300 is written as 44, and reading it back gives 44.
     */
    public final byte[] toBytes() {

        final byte[] bytes = new byte[49];
        bytes[0] = (byte) statusA;
        bytes[1] = (byte) statusB;
        bytes[2] = (byte) statusC;
        bytes[3] = (byte) statusD;

        System.arraycopy(Bytes.floatToBytes(voltage), 0, bytes, 4, Float.BYTES);
        // Offsets advance by Float.BYTES (4): voltage at 4, current at 8, power at 12, energy at
        // 16, ending just before the settings byte at 20.
        System.arraycopy(Bytes.floatToBytes(current), 0, bytes, 4 + Float.BYTES, Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(power), 0, bytes, 4 + Float.BYTES * 2, Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(energy), 0, bytes, 4 + Float.BYTES * 3, Float.BYTES);

        bytes[20] = (byte) mode;
        bytes[21] = (byte) level;
        bytes[22] = (byte) gearPosition;
        bytes[23] = (byte) gearShift;

        bytes[24] = (byte) torque;
        bytes[25] = (byte) speed;
        bytes[26] = (byte) angle;
        bytes[27] = (byte) offset;

        // Wheel floats fill offsets 28, 32, 36 and 40, in the same wheel order the byte
        // constructor reads them.
        System.arraycopy(Bytes.floatToBytes(wheelValues[Wheel.REAR_LEFT.getIndex()]), 0, bytes, 28, Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(wheelValues[Wheel.REAR_RIGHT.getIndex()]), 0, bytes, 28 + Float.BYTES,
            Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(wheelValues[Wheel.FRONT_LEFT.getIndex()]), 0, bytes, 28 + Float.BYTES * 2,
            Float.BYTES);
        System.arraycopy(Bytes.floatToBytes(wheelValues[Wheel.FRONT_RIGHT.getIndex()]), 0, bytes, 28 + Float.BYTES * 3,
            Float.BYTES);

        bytes[44] = (byte) count;
        // Weight occupies bytes 45 to 48, the last four of the 49-byte array.
        System.arraycopy(Bytes.floatToBytes(weight), 0, bytes, 45, Float.BYTES);

        return bytes;
    }

    /**
     * Produces the 22 entries in the string constructor's index order; ints are written without a
     * decimal point and floats with one, so a voltage of 12 becomes "12.0".
     */
    public final String[] toStrings() {

        final String[] strings = new String[22];

        try {

            /*
             * handle status
             */

            strings[0] = Integer.toString(statusA);
            strings[1] = Integer.toString(statusB);
            strings[2] = Integer.toString(statusC);
            strings[3] = Integer.toString(statusD);

            /*
             * handle electricity
             */

            strings[4] = Float.toString(voltage);
            strings[5] = Float.toString(current);
            strings[6] = Float.toString(power);
            strings[7] = Float.toString(energy);

            /*
             * handle settings A
             */

            strings[8] = Integer.toString(mode);
            strings[9] = Integer.toString(level);
            strings[10] = Integer.toString(gearPosition);
            strings[11] = Integer.toString(gearShift);

            /*
             * handle settings B
             */

            strings[12] = Integer.toString(torque);
            strings[13] = Integer.toString(speed);
            strings[14] = Integer.toString(angle);
            strings[15] = Integer.toString(offset);

            /*
             * handle wheels
             */

            strings[16] = Float.toString(wheelValues[Wheel.REAR_LEFT.getIndex()]);
            strings[17] = Float.toString(wheelValues[Wheel.REAR_RIGHT.getIndex()]);
            strings[18] = Float.toString(wheelValues[Wheel.FRONT_LEFT.getIndex()]);
            strings[19] = Float.toString(wheelValues[Wheel.FRONT_RIGHT.getIndex()]);

            /*
             * handle weight
             */

            strings[20] = Integer.toString(count);
            strings[21] = Float.toString(weight);

        } catch (NullPointerException exception) {

            // If a NullPointerException is raised anywhere above, entries already filled are
            // discarded and all 22 become "?", so the result never mixes real values with
            // placeholders.
            for (int i = 0; i < strings.length; i++) {

                strings[i] = "?";
            }
        }

        return strings;
    }

    // #########################

    public final int getStatusA() {

        return statusA;
    }

    public final int getStatusB() {

        return statusB;
    }

    public final int getStatusC() {

        return statusC;
    }

    public final int getStatusD() {

        return statusD;
    }

    // #########################

    public final float getVoltage() {

        return voltage;
    }

    public final float getCurrent() {

        return current;
    }

    public final float getPower() {

        return power;
    }

    public final float getEnergy() {

        return energy;
    }

    // #########################

    public final int getMode() {

        return mode;
    }

    public final int getLevel() {

        return level;
    }

    public final int getGearPosition() {

        return gearPosition;
    }

    public final int getGearShift() {

        return gearShift;
    }

    // #########################

    public final int getTorque() {

        return torque;
    }

    public final int getSpeed() {

        return speed;
    }

    public final int getAngle() {

        return angle;
    }

    public final int getOffset() {

        return offset;
    }

    // #########################

    public final float getWheelValue(Wheel wheel) {

        // Looks the value up by the wheel's index; a null wheel throws NullPointerException when
        // getIndex is called.
        return wheelValues[wheel.getIndex()];
    }

    // #########################

    public final int getCount() {

        return count;
    }

    public final float getWeight() {

        return weight;
    }

}
