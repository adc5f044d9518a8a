/*
 * Holds one car-setups packet: a header followed by a fixed block of 20 per-car setup records. It
 * is built from an 843-byte buffer or a 409-element string row, and written back to the byte
 * layout or a float layout. Every layout is a header followed by equal-sized car slots, so each
 * offset is the header size plus the car index times the slot size. The no-argument constructor
 * leaves the header null, so resetToDefaults must run before toBytes or toFloats.
 */
package telemetry3;

import java.util.Arrays;


public final class CarSetupsData {

    /**
     * Fixed at 20 slots, and every loop runs over all of them.
     */
    private final PackedMixedState[] cars = new PackedMixedState[20];

    private static long instanceCount = 0;

    private PacketHeader header;
    private byte[] rawBytes;
    private float[] rawFloats;

    public CarSetupsData() {

        for (int i = 0; i < cars.length; i++) {
            cars[i] = new PackedMixedState();
        }

        instanceCount++;
    }

    public CarSetupsData(byte[] bytes) {

        // 843 is 23 header bytes plus 20 cars of 41 bytes each.
        if (bytes.length != 843) {

            // Byte 5 is read as the packet type id only when the buffer is long enough, so a very
            // short buffer still produces a message.
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 843 long, was " + bytes.length + " type " + (bytes.length > 5 ? PacketType.fromId(bytes[5]) : "unknown"));

        } else {

            instanceCount++;

            this.header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 23));

            for (int i = 0; i < cars.length; i++) {

                // Car i occupies bytes 23+i*41 up to 23+(i+1)*41 exclusive; for example, car 2
                // covers 105 to 145.
                PackedMixedState car = new PackedMixedState(Arrays.copyOfRange(bytes, 23 + (i * 41), 23 + ((i + 1) * 41)));

                cars[i] = car;

            }

        }

    }

    public CarSetupsData(String[] strings) {

        // 409 is 9 header fields plus 20 cars of 20 fields each.
        if (strings.length != 409) {

            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 409 long, was " + strings.length);

        } else {

            instanceCount++;

            this.header = new PacketHeader(Arrays.copyOfRange(strings, 0, 9));

            for (int i = 0; i < cars.length; i++) {

                final PackedMixedState car = new PackedMixedState(Arrays.copyOfRange(strings, 9 + (i * 20), 9 + ((i + 1) * 20)));

                cars[i] = car;

            }

        }

    }

    public final void resetToDefaults() {

        this.header = new PacketHeader();
        this.header.reset();
        this.header.setPacketId(PacketType.CarSetups.packetId);

        for (int i = 0; i < cars.length; i++) {

            final PackedMixedState car = new PackedMixedState();
            car.reset();
            cars[i] = car;

        }

    }

    public final byte[] toBytes() {

        byte[] bytes = new byte[843];

        final byte[] headerBytes = this.header.toBytes();

        this.header.toBytes();

        System.arraycopy(headerBytes, 0, bytes, 0, 23);

        for (int i = 0; i < cars.length; i++) {

            // rawBytes is shared state that keeps the last car's bytes after the loop. Each car's
            // array must be exactly 41 long, or it spills into the next slot or past the end of
            // the buffer.
            rawBytes = this.cars[i].toBytes();
            System.arraycopy(rawBytes, 0, bytes, 23 + (i * 41), rawBytes.length);

        }

        return bytes;

    }

    public final float[] toFloats() {

        // Floats use the same scheme as bytes with 9 header values and 20 per car, so car 19 fills
        // indices 389 to 408, the end of the array.
        final float[] floats = new float[409];

        System.arraycopy(this.header.toFloats(), 0, floats, 0, 9);

        for (int i = 0; i < cars.length; i++) {

            rawFloats = this.cars[i].toFloatArray();
            System.arraycopy(rawFloats, 0, floats, 9 + (i * 20), rawFloats.length);

        }

        return floats;

    }

    public final PackedMixedState getCarSetup(int i) {
        return this.cars[i];
    }

    public static long getInstanceCount() {
        return instanceCount;
    }
}
