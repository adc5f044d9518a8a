/*
 * Holds a header plus one CarSetup per car slot and converts between three layouts: a 1143-byte
 * array, a 669-entry string array read on construction, and a 669-entry float array written by
 * toFloats. The parsing constructors read the header first and then the car slots in index order,
 * with slot i taking a fixed-width chunk after the header. toBytes and toFloats write back to the
 * same offsets and reuse the rawBytes and rawFloats fields as scratch space between calls. A
 * static counter records how many packets the constructors have made.
 */
package telemetry3;

import java.util.Arrays;
import java.util.Random;
import telemetry.FeedSettings;

public final class CarStatusPacket {
    private PacketHeader header;
    /**
     * The array length and every loop bound come from FeedSettings.getF12019CarSlots(). The
     * fixed sizes below (1143 = 23 + 20 × 56, 669 = 9 + 20 × 33) only line up when that rate is
     * 20.
     */
    private final CarSetup[] cars = new CarSetup[FeedSettings.getF12019CarSlots()];

    /**
     * Incremented by every constructor; the default one counts after building, the parsing ones
     * right after the length check and before parsing.
     */
    private static long instanceCount = 0L;

    /**
     * Each slot gets a fresh CarSetup; the header gets only its packet id set to the CarStatus id,
     * and its other fields keep Java defaults.
     */
    public CarStatusPacket() {

        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            this.cars[i] = new CarSetup();
        }

        this.header = new PacketHeader();
        this.header.setPacketId(PacketType.CarStatus.packetId);

        instanceCount++;
    }

    public CarStatusPacket(byte[] bytes) {

        // Length is checked before anything is counted, so a rejected array does not raise
        // instanceCount; the message reads byte 5, the header's packet id offset, only when the
        // array is long enough.
        if (bytes.length != 1143) {
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1143 long, was " + bytes.length + " type " + (bytes.length > 5 ? PacketType.fromId(bytes[5]) : "unknown"));
        }

        instanceCount++;

        int i = 0;
        byte[] headerBytes = Arrays.copyOfRange(bytes, 0, 23);
        this.header = new PacketHeader(headerBytes);
        byte[] rawBytes;
        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {

            // Slot i covers bytes 23 + 56i up to 23 + 56(i+1) exclusive; slot 2, for example,
            // spans 135 to 190.
            rawBytes = Arrays.copyOfRange(bytes,  23 + (i * 56) , 23 + ((i + 1) * 56));
            CarSetup car = new CarSetup(rawBytes);
            this.cars[i] = car;
        }
    }

    public CarStatusPacket(String[] strings) {
        if (strings.length != 669) {
            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 669 long, was " + strings.length);
        }

        instanceCount++;

        int i = 0;
        String[] headerString = Arrays.copyOfRange(strings, 0, 9);
        this.header = new PacketHeader(headerString);
        String[] rawStrings;
        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {

            // Each car takes 33 strings after the 9 header strings; slot 1 covers indices 42 to
            // 74.
            rawStrings = Arrays.copyOfRange(strings,  9 + (i * 33) , 9 + (i * 33) + 33);
            CarSetup car = new CarSetup(rawStrings);
            this.cars[i] = car;
        }
    }

    /**
     * Replaces the header and every slot with new objects rather than clearing them in place, so
     * references obtained earlier from getCar keep their old values.
     */
    public void reset() {

        this.header = new PacketHeader();
        this.header.reset();
        this.header.setPacketId(PacketType.CarStatus.packetId);

        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            CarSetup car = new CarSetup();
            car.resetDefaults();
            cars[i] = car;
        }
    }

    private Random random = new Random();

    /**
     * Changes only each car's fuel mix, to a value from 0 to 8; all other fields keep their
     * values.
     */
    public void randomize() {

        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {

            getCar(i).setFuelMix(random.nextInt(9));
        }

    }

    public byte[] toBytes() {
        byte[] output = new byte[1143];
        int i = 0;

        byte[] rawBytes = this.header.toBytes();
        this.header.toBytes();
        // Header fills the first 23 bytes; car chunks follow at 56-byte strides.
        System.arraycopy(rawBytes, 0, output, 0, 23);

        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            this.rawBytes = this.getCar(i).toBytes();
            // Copies the whole array CarSetup returns, so its length decides how much of each
            // 56-byte stride is filled.
            System.arraycopy(this.rawBytes, 0, output, 23 + (i * 56), this.rawBytes.length);
        }

        return output;
    }

    public float[] toFloats() {
        float[] output = new float[669];
        int i = 0;

        float[] rawFloats = this.header.toFloats();
        System.arraycopy(rawFloats, 0, output, 0, 9);

        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            this.rawFloats = this.getCar(i).toFloatArray();
            // Car values follow the 9 header floats at 33-entry strides.
            System.arraycopy(this.rawFloats, 0, output, 9 + (i * 33), this.rawFloats.length);
        }

        return output;
    }

    private byte[] rawBytes;
    private float[] rawFloats;

    /**
     * A negative or too-large index falls back to the first car instead of throwing.
     */
    public CarSetup getCar(int index) {
        try {
            return cars[index];
        } catch (ArrayIndexOutOfBoundsException aiioobe) {
            return cars[0];
        }
    }

    public static long getInstanceCount() {
        return instanceCount;
    }

}
