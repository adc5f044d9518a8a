/*
 * Holds eighteen numeric fields in a fixed order (six floats, six ints, six floats) and converts
 * them between a 60-byte packed record, an 18-element text array and an 18-element float array.
 * The constructors and the export methods all walk the fields in that same order with a running
 * index, so a field's position is shared by every format. The packed form puts the first six
 * floats at offsets 0–23, the six ints as two-byte values at 24–35, and the last six floats at
 * 36–59. Getters and a few setters expose single fields, and getSpeed derives a value from two of
 * them.
 */
package telemetry3;

import codec.Bytes;
import telemetry.WeatherSample;

public final class PackedFloatState {
    /**
     * Shared across all instances and raised by each constructor; no shown method reads it.
     */
    private static long instanceCount = 0;
    /**
     * Bytes 0–23, four bytes each. The getters return alpha, beta and gamma as world position
     * X/Y/Z, vx as velocity X, len as velocity Y and vy as velocity Z.
     */
    private float
            alpha,
            beta,
            gamma,
            vx,
            len,
            vy;

    /**
     * Held as int but packed as two bytes each at offsets 24–35; the text constructor fills them
     * by rounding parsed floats with WeatherSample.roundToInt.
     */
    private int
            shortA,
            shortB,
            shortC,
            shortD,
            shortE,
            shortF;

    /**
     * Bytes 36–59; the getters return the first three as lateral, longitudinal and vertical
     * g-force and the last three as yaw, pitch and roll.
     */
    private float
            ratioA,
            ratioB,
            ratioC,
            ratioD,
            ratioE,
            ratioF;

    /**
     * Leaves every field at zero; setDefaults or the setters fill it afterwards.
     */
    public PackedFloatState() {
        instanceCount++;
    }

    public PackedFloatState(byte[] bytes) {
        // The length is checked before the counter moves, so a rejected array is not counted; 60 =
        // 6×4 + 6×2 + 6×4 bytes.
        if (bytes.length != 60) {
            throw new IllegalArgumentException(
                    "bytes[] for " + getClass() + " should be 60 long, was " + bytes.length);
        }
        instanceCount++;
        // Each argument consumes its byte with i++, so argument order fixes which bytes reach
        // Bytes and in what order; after the last float, i is 60.
        int i = 0;
        alpha = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        beta = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        gamma = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        vx = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        len = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        vy = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);

        // Two bytes per value starting at offset 24, stored into int fields.
        shortA = Bytes.bytesToShort(bytes[i++], bytes[i++]);
        shortB = Bytes.bytesToShort(bytes[i++], bytes[i++]);
        shortC = Bytes.bytesToShort(bytes[i++], bytes[i++]);
        shortD = Bytes.bytesToShort(bytes[i++], bytes[i++]);
        shortE = Bytes.bytesToShort(bytes[i++], bytes[i++]);
        shortF = Bytes.bytesToShort(bytes[i++], bytes[i++]);

        // Offsets 36–59, read the same way as the first float group.
        ratioA = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        ratioB = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        ratioC = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        ratioD = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        ratioE = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
        ratioF = Bytes.littleEndianBytesToFloat(bytes[i++], bytes[i++], bytes[i++], bytes[i++]);
    }

    public PackedFloatState(String[] array) {
        // One entry per field, in the packed order.
        if (array.length != 18) {
            throw new IllegalArgumentException(
                    "float[] for " + getClass() + " should be 18 long, was " + array.length);
        }
        // Unlike the byte constructor, the counter moves before parsing, so an entry that
        // Float.parseFloat rejects still leaves the count raised.
        instanceCount++;
        int i = 0;
        alpha = Float.parseFloat(array[i++]);
        beta = Float.parseFloat(array[i++]);
        gamma = Float.parseFloat(array[i++]);
        vx = Float.parseFloat(array[i++]);
        len = Float.parseFloat(array[i++]);
        vy = Float.parseFloat(array[i++]);

        // Integer fields accept decimal text such as "7.0": it is parsed as float and then rounded
        // by WeatherSample.roundToInt, which lets this constructor read what toStringArray writes.
        shortA = WeatherSample.roundToInt(Float.parseFloat(array[i++]));
        shortB = WeatherSample.roundToInt(Float.parseFloat(array[i++]));
        shortC = WeatherSample.roundToInt(Float.parseFloat(array[i++]));
        shortD = WeatherSample.roundToInt(Float.parseFloat(array[i++]));
        shortE = WeatherSample.roundToInt(Float.parseFloat(array[i++]));
        shortF = WeatherSample.roundToInt(Float.parseFloat(array[i++]));

        ratioA = Float.parseFloat(array[i++]);
        ratioB = Float.parseFloat(array[i++]);
        ratioC = Float.parseFloat(array[i++]);
        ratioD = Float.parseFloat(array[i++]);
        ratioE = Float.parseFloat(array[i++]);
        ratioF = Float.parseFloat(array[i++]);
    }

    public final byte[] toBytes() {
        // Writes the same offsets the byte constructor reads. The final float needs no trailing
        // advance because the array is full at that point.
        byte[] bytes = new byte[60];
        int i = 0;
        System.arraycopy(Bytes.floatToBytes(alpha), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(beta), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(gamma), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(vx), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(len), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(vy), 0, bytes, i, 4);
        i += 4;

        // Each int goes through Bytes.shortToBytes, and only two bytes are copied per value.
        System.arraycopy(Bytes.shortToBytes(shortA), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(Bytes.shortToBytes(shortB), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(Bytes.shortToBytes(shortC), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(Bytes.shortToBytes(shortD), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(Bytes.shortToBytes(shortE), 0, bytes, i, 2);
        i += 2;
        System.arraycopy(Bytes.shortToBytes(shortF), 0, bytes, i, 2);
        i += 2;

        System.arraycopy(Bytes.floatToBytes(ratioA), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(ratioB), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(ratioC), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(ratioD), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(ratioE), 0, bytes, i, 4);
        i += 4;
        System.arraycopy(Bytes.floatToBytes(ratioF), 0, bytes, i, 4);

        return bytes;
    }

    public final float[] toFloatArray() {
        // The int fields widen to float, which is exact for any magnitude up to 2^24.
        float[] array = new float[18];
        int i = 0;
        array[i++] = alpha;
        array[i++] = beta;
        array[i++] = gamma;
        array[i++] = vx;
        array[i++] = len;
        array[i++] = vy;

        array[i++] = shortA;
        array[i++] = shortB;
        array[i++] = shortC;
        array[i++] = shortD;
        array[i++] = shortE;
        array[i++] = shortF;

        array[i++] = ratioA;
        array[i++] = ratioB;
        array[i++] = ratioC;
        array[i++] = ratioD;
        array[i++] = ratioE;
        array[i++] = ratioF;

        return array;
    }

    public final String[] toStringArray() {
        // Float.toString is also applied to the int fields, so shortA = 7 becomes "7.0". The 18
        // strings can be passed straight back to the String constructor.
        String[] array = new String[18];
        int i = 0;
        array[i++] = Float.toString(alpha);
        array[i++] = Float.toString(beta);
        array[i++] = Float.toString(gamma);
        array[i++] = Float.toString(vx);
        array[i++] = Float.toString(len);
        array[i++] = Float.toString(vy);

        array[i++] = Float.toString(shortA);
        array[i++] = Float.toString(shortB);
        array[i++] = Float.toString(shortC);
        array[i++] = Float.toString(shortD);
        array[i++] = Float.toString(shortE);
        array[i++] = Float.toString(shortF);

        array[i++] = Float.toString(ratioA);
        array[i++] = Float.toString(ratioB);
        array[i++] = Float.toString(ratioC);
        array[i++] = Float.toString(ratioD);
        array[i++] = Float.toString(ratioE);
        array[i++] = Float.toString(ratioF);

        return array;
    }

    public final void setDefaults() {
        // Field n in packed order receives the value n (1 to 18), so toFloatArray called right
        // after this returns 1.0 through 18.0, and a field written to the wrong slot shows up by
        // its value.
        alpha = 1;
        beta = 2;
        gamma = 3;
        vx = 4;
        len = 5;
        vy = 6;

        shortA = 7;
        shortB = 8;
        shortC = 9;
        shortD = 10;
        shortE = 11;
        shortF = 12;

        ratioA = 13;
        ratioB = 14;
        ratioC = 15;
        ratioD = 16;
        ratioE = 17;
        ratioF = 18;
    }

    // magnitude of (vx, vy) scaled by 3.6 (m/s to km/h)
    public final float getSpeed() {
        // Uses vx and vy, the values that getWorldVelocityX and getWorldVelocityZ return; len is
        // not included. Example: vx = 3 and vy = 4 give sqrt(25) = 5, and 5 × 3.6 = 18.0.
        return 3.6f * (float) Math.sqrt(Math.pow(vx, 2) + Math.pow(vy, 2));
    }

    public final float getWorldPositionX() {
        return alpha;
    }

    public final void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public final float getWorldPositionY() {
        return beta;
    }

    public final void setBeta(float beta) {
        this.beta = beta;
    }

    public final float getWorldPositionZ() {
        return gamma;
    }

    public final void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public final float getWorldVelocityX() {
        return vx;
    }

    /**
     * Returns len, the fifth field in packed order (bytes 16–19).
     */
    public final float getWorldVelocityY() {
        return len;
    }

    /**
     * Returns vy, the sixth field (bytes 20–23).
     */
    public final float getWorldVelocityZ() {
        return vy;
    }

    public final float getGForceLateral() {
        return ratioA;
    }

    public final void setRatioA(float ratioA) {
        this.ratioA = ratioA;
    }

    public final float getGForceLongitudinal() {
        return ratioB;
    }

    public final void setRatioB(float ratioB) {
        this.ratioB = ratioB;
    }

    public final float getGForceVertical() {
        return ratioC;
    }

    public final float getYaw() {
        return ratioD;
    }

    public final float getPitch() {
        return ratioE;
    }

    public final float getRoll() {
        return ratioF;
    }

    @Override
    public final String toString() {
        // Includes only the three position fields and ratioF; the other fields are not shown.
        return "(" + alpha + ", " + beta + ", " + gamma + "," + ratioF + ")";
    }
}
