/*
 * Holds twenty setup values (nine small integers and eleven floats in a fixed mixed order) and
 * converts them between a 41-byte packed record, a 20-element text array and a 20-element float
 * array. Integers take one unsigned byte each and floats take four, so the byte constructor and
 * toBytes must advance their running index by the matching width at every step for offsets to line
 * up. reset fills the fields with position markers, and read-only getters expose each field.
 */
package telemetry3;

import codec.Bytes;
import telemetry.WeatherSample;

public final class PackedMixedState {
    /**
     * Raised once by each constructor; a wrong-length array is rejected before the increment. No
     * shown method reads it.
     */
    private static long instanceCount = 0;

    /**
     * Bytes 0–3, one unsigned byte each, so they decode to 0–255.
     */
    private int
            idA,
            idB,
            idC,
            idD;

    /**
     * Bytes 4–19, four bytes per float.
     */
    private float
            valueA,
            valueB,
            valueC,
            valueD;

    /**
     * Bytes 20–27, one byte per field.
     */
    private int
            flagA,
            flagB,
            flagC,
            flagD,
            flagE,
            flagF,
            flagG,
            flagH;

    /**
     * Bytes 28–35.
     */
    private float
            valueE,
            valueF;

    /**
     * Byte 36, a single byte placed between float groups.
     */
    private int
            flagI;

    /**
     * Bytes 37–40, the last field in the record.
     */
    private float
            valueG;

    public PackedMixedState() {
        instanceCount++;
    }

    public PackedMixedState(byte[] bytes) {
        // 41 = 4×1 + 4×4 + 8×1 + 2×4 + 1 + 4.
        if (bytes.length != 41) {
            throw new IllegalArgumentException(
                    "bytes[] for " + getClass() + " should be 41 long, was " + bytes.length);
        }
        instanceCount++;
        int i = 0;
        // Byte.toUnsignedInt keeps high values positive, so a byte holding -56 decodes as 200.
        idA = Byte.toUnsignedInt(bytes[i++]);
        idB = Byte.toUnsignedInt(bytes[i++]);
        idC = Byte.toUnsignedInt(bytes[i++]);
        idD = Byte.toUnsignedInt(bytes[i++]);

        // Four little-endian bytes per float, consumed in argument order.
        valueA = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        valueB = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        valueC = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        valueD = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);

        flagA = Byte.toUnsignedInt(bytes[i++]);
        flagB = Byte.toUnsignedInt(bytes[i++]);
        flagC = Byte.toUnsignedInt(bytes[i++]);
        flagD = Byte.toUnsignedInt(bytes[i++]);
        flagE = Byte.toUnsignedInt(bytes[i++]);
        flagF = Byte.toUnsignedInt(bytes[i++]);
        flagG = Byte.toUnsignedInt(bytes[i++]);
        flagH = Byte.toUnsignedInt(bytes[i++]);

        valueE = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        valueF = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);

        // A single byte here, so the last float begins at offset 37.
        flagI = Byte.toUnsignedInt(bytes[i++]);

        valueG = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
    }

    public PackedMixedState(String[] strings) {
        // One entry per field, in the packed order.
        if (strings.length != 20) {
            throw new IllegalArgumentException(
                    "String[] for " + getClass() + " should be 20 long, was " + strings.length);
        }
        instanceCount++;
        int i = 0;
        // Integer fields accept float text and are rounded by WeatherSample.roundToInt. An entry
        // that parseFloat rejects throws after the counter has already been raised.
        idA = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        idB = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        idC = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        idD = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));

        valueA = Float.parseFloat(strings[i++]);
        valueB = Float.parseFloat(strings[i++]);
        valueC = Float.parseFloat(strings[i++]);
        valueD = Float.parseFloat(strings[i++]);

        flagA = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        flagB = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        flagC = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        flagD = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        flagE = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        flagF = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        flagG = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        flagH = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));

        valueE = Float.parseFloat(strings[i++]);
        valueF = Float.parseFloat(strings[i++]);

        flagI = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));

        valueG = Float.parseFloat(strings[i++]);
    }

    public final void reset() {
        // Field n in packed order receives n (1–20), so toFloatArray called afterwards returns 1.0
        // through 20.0.
        idA = 1;
        idB = 2;
        idC = 3;
        idD = 4;

        valueA = 5f;
        valueB = 6f;
        valueC = 7f;
        valueD = 8f;

        flagA = 9;
        flagB = 10;
        flagC = 11;
        flagD = 12;

        flagE = 13;
        flagF = 14;
        flagG = 15;
        flagH = 16;

        valueE = 17f;
        valueF = 18f;

        flagI = 19;

        valueG = 20f;
    }

    public final byte[] toBytes() {
        // Uses the same layout the byte constructor reads.
        byte[] bytes = new byte[41];
        int i = 0;
        // The (byte) cast keeps only the low eight bits. 200 is written as -56 and reads back as
        // 200, while 300 is written as 44 and reads back as 44.
        bytes[i++] = (byte) idA;
        bytes[i++] = (byte) idB;
        bytes[i++] = (byte) idC;
        bytes[i++] = (byte) idD;

        System.arraycopy(Bytes.floatToBytes(valueA), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(valueB), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(valueC), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(valueD), 0, bytes, i, 4);
        i += 4;

        bytes[i++] = (byte) flagA;
        bytes[i++] = (byte) flagB;
        bytes[i++] = (byte) flagC;
        bytes[i++] = (byte) flagD;
        bytes[i++] = (byte) flagE;
        bytes[i++] = (byte) flagF;
        bytes[i++] = (byte) flagG;
        bytes[i++] = (byte) flagH;

        System.arraycopy(Bytes.floatToBytes(valueE), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(valueF), 0, bytes, i, 4);
        i += 4;

        // Offset 36. valueG then fills 37–40, so no advance is needed after it.
        bytes[i++] = (byte) flagI;

        System.arraycopy(Bytes.floatToBytes(valueG), 0, bytes, i, 4);

        return bytes;
    }

    public final float[] toFloatArray() {
        // The integer fields widen to float exactly for any magnitude up to 2^24.
        float[] floats = new float[20];
        int i = 0;
        floats[i++] = idA;
        floats[i++] = idB;
        floats[i++] = idC;
        floats[i++] = idD;

        floats[i++] = valueA;
        floats[i++] = valueB;
        floats[i++] = valueC;
        floats[i++] = valueD;

        floats[i++] = flagA;
        floats[i++] = flagB;
        floats[i++] = flagC;
        floats[i++] = flagD;
        floats[i++] = flagE;
        floats[i++] = flagF;
        floats[i++] = flagG;
        floats[i++] = flagH;

        floats[i++] = valueE;
        floats[i++] = valueF;

        floats[i++] = flagI;

        floats[i++] = valueG;

        return floats;
    }

    public final int getFrontWing() {
        return idA;
    }

    public final int getRearWing() {
        return idB;
    }

    public final int getOnThrottle() {
        return idC;
    }

    public final int getOffThrottle() {
        return idD;
    }

    public final float getFrontCamber() {
        return valueA;
    }

    public final float getRearCamber() {
        return valueB;
    }

    public final float getFrontToe() {
        return valueC;
    }

    public final float getRearToe() {
        return valueD;
    }

    public final int getFrontSuspension() {
        return flagA;
    }

    public final int getRearSuspension() {
        return flagB;
    }

    public final int getFrontAntiRollBar() {
        return flagC;
    }

    public final int getRearAntiRollBar() {
        return flagD;
    }

    public final int getFrontSuspensionHeight() {
        return flagE;
    }

    public final int getRearSuspensionHeight() {
        return flagF;
    }

    public final int getBrakePressure() {
        return flagG;
    }

    public final int getBrakeBias() {
        return flagH;
    }

    public final float getFrontTyrePressure() {
        return valueE;
    }

    public final float getRearTyrePressure() {
        return valueF;
    }

    public final int getBallast() {
        return flagI;
    }

    public final float getFuelLoad() {
        return valueG;
    }

}
