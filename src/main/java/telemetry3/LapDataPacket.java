/*
 * Holds a header and one CarStatus per car slot, read from an 843-byte array or a 349-entry string
 * array and written back as 843 bytes or 349 floats. Cars follow the header at fixed strides: 41
 * bytes each after 23 header bytes, or 17 strings each after 9 header strings. Unlike
 * CarStatusPacket, an out-of-range lookup returns null rather than falling back to the first car.
 */
package telemetry3;

import java.util.Arrays;
import telemetry.FeedSettings;

public final class LapDataPacket {
    private PacketHeader header;
    /**
     * Length follows the configured slot count, while the fixed totals 843 = 23 + 20 × 41 and 349
     * = 9 + 20 × 17 assume 20 slots.
     */
    private final CarStatus[] laps = new CarStatus[FeedSettings.getF12019CarSlots()];

    private static long instanceCount = 0L;

    /**
     * No header is created here, so reset or a parsing constructor must set one before toBytes or
     * toFloats.
     */
    public LapDataPacket() {
        instanceCount++;

        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            this.laps[i] = new CarStatus();
        }
    }

    public LapDataPacket(byte[] bytes) {
        if (bytes.length != 843) {
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 843 long, was " + bytes.length + " type " + (bytes.length > 5 ? PacketType.fromId(bytes[5]) : "unknown"));
        }

        instanceCount++;

        int i = 0;
        byte[] headerBytes = Arrays.copyOfRange(bytes, 0, 23);
        this.header = new PacketHeader(headerBytes);

        byte[] rawBytes;
        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            // Slot i spans bytes 23 + 41i up to 23 + 41(i+1) exclusive; slot 3 covers 146 to 186.
            rawBytes = Arrays.copyOfRange(bytes, 23 + (i * 41), 23 + ((i + 1) * 41));
            CarStatus lapData = new CarStatus(rawBytes);
            this.laps[i] = lapData;
        }
    }

    public LapDataPacket(String[] strings) {
        if (strings.length != 349) {
            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 349 long, was " + strings.length);
        }

        instanceCount++;

        int i = 0;
        String[] headerBytes = Arrays.copyOfRange(strings, 0, 9);
        this.header = new PacketHeader(headerBytes);

        String[] rawStrings;
        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            // Each car takes 17 strings after the 9 header strings; slot 1 covers indices 26 to
            // 42.
            rawStrings = Arrays.copyOfRange(strings, 9 + (i * 17), 9 + ((i + 1) * 17));
            CarStatus car = new CarStatus(rawStrings);
            this.laps[i] = car;
        }
    }

    public CarStatus getLapData(int i) {
        try {
            // Negative or too-large indices yield null rather than an exception.
            return laps[i];
        } catch (ArrayIndexOutOfBoundsException aiioobe) {
            return null;
        }
    }

    public void reset() {
        this.header = new PacketHeader();
        this.header.reset();
        this.header.setPacketId(PacketType.LapData.packetId);

        // Fresh CarStatus objects replace the old ones, so references taken earlier from
        // getLapData keep their old values.
        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            CarStatus car = new CarStatus();
            car.resetToDefaults();
            this.laps[i] = car;
        }
    }

    public byte[] toBytes() {
        byte[] output = new byte[843];
        int i = 0;

        byte[] rawBytes = this.header.toBytes();
        this.header.toBytes();
        System.arraycopy(rawBytes, 0, output, 0, 23);

        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            rawBytes = this.getLapData(i).toBytes();
            // Copies exactly 41 bytes, so each CarStatus.toBytes result must be at least that
            // long.
            System.arraycopy(rawBytes, 0, output, 23 + (i * 41), 41);
        }

        return output;
    }

    public float[] toFloats() {
        float[] output = new float[349];
        int i = 0;

        float[] rawFloats = this.header.toFloats();
        System.arraycopy(rawFloats, 0, output, 0, 9);

        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            this.rawFloats = this.getLapData(i).toFloats();
            System.arraycopy(this.rawFloats, 0, output, 9 + (i * 17), this.rawFloats.length);
        }

        return output;
    }

    private float[] rawFloats;

    public static long getInstanceCount() { return instanceCount; }
}
