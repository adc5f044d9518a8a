/*
 * Holds a fuel load float and a fuel mix integer. They are read from a 5-byte record (a
 * little-endian float in bytes 0 to 3 and the mix in byte 4) or from two strings, and written back
 * in the same 5-byte layout.
 */
package telemetry3;

import static telemetry.WeatherSample.roundToInt;

import codec.Bytes;

public final class FuelStatus {

    private static long instanceCount = 0;

    private float fuelLoad;
    private int fuelMix;

    public FuelStatus() {
        instanceCount++;
    }

    public FuelStatus(byte[] bytes) {

        if (bytes.length != 5) {

            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 5 long, was " + bytes.length);

        } else {

            instanceCount++;

            this.fuelLoad = Bytes.littleEndianBytesToFloat(bytes[0], bytes[1], bytes[2], bytes[3]);
            // The mix byte reaches roundToInt as a signed Java byte, so stored values above 127
            // arrive as negative numbers.
            this.fuelMix = roundToInt(bytes[4]);

        }

    }

    public FuelStatus(String[] strings) {

        if (strings.length != 2) {

            throw new IllegalArgumentException("float[] for " + this.getClass() + " should be 2 long, was " + strings.length);

        } else {
            instanceCount++;
            this.fuelLoad = Float.parseFloat(strings[0]);
            // The mix is parsed as a float first, so text such as "2.0" is accepted.
            this.fuelMix = roundToInt(Float.parseFloat(strings[1]));

        }

    }

    public FuelStatus(float fuelLoad, int fuelMix) {
        instanceCount++;
        this.fuelLoad = fuelLoad;
        this.fuelMix = fuelMix;
    }

    public final byte[] toBytes() {

        final byte[] bytes = new byte[5];

        System.arraycopy(Bytes.floatToBytes(this.fuelLoad), 0, bytes, 0, 4);
        // Only the low eight bits of fuelMix are written; for example, 258 is stored as 2.
        bytes[4] = (byte) this.fuelMix;

        return bytes;

    }

    public final float getFuelLoad() {
        return fuelLoad;
    }

    public final int getFuelMix() {
        return fuelMix;
    }

}
