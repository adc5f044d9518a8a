/*
 * Holds a header, per-car CarSetup2 entries and an int of flags, converting between a 1347-byte
 * array, a 610-entry string array and a 610-entry float array. Parsing takes the header from the
 * front, the cars from fixed-width chunks of 66 bytes or 30 strings each, and the flags from the
 * tail: the last four bytes or the last string. toBytes and toFloats write the same layout back,
 * using rawBytes and rawFloats as scratch fields. decodeButtons is a static helper that turns a
 * button bit field into ButtonFlag values and uses no instance state.
 */
package telemetry3;

import java.util.Arrays;
import codec.Bytes;
import packet.ButtonFlag;
import telemetry.FeedSettings;
import telemetry.WeatherSample;

public final class CarTelemetryPacket {

    private static long instanceCount = 0L;

    private PacketHeader header;

    /**
     * This array is fixed at 20 slots, while the loops run to FeedSettings.getF12019CarSlots().
     * That rate must not exceed 20.
     */
    private final CarSetup2[] cars = new CarSetup2[20];

    /**
     * Kept as one int; read from bytes 1343 to 1346 or from the final string, and written back to
     * the same places.
     */
    private int flags;

    private byte[] rawBytes;
    private float[] rawFloats;

    /**
     * Creates only the car slots; the header stays null and flags stay zero until reset or a
     * parsing constructor sets them.
     */
    public CarTelemetryPacket() {

        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {

            this.cars[i] = new CarSetup2();
        }
        instanceCount++;

    }

    public CarTelemetryPacket(byte[] bytes) {

        if (bytes.length != 1347) {
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1347 long, was " + bytes.length + " type " + (bytes.length > 5 ? PacketType.fromId(bytes[5]) : "unknown"));
        }

        instanceCount++;

        int i = 0;
        byte[] headerBytes = Arrays.copyOfRange(bytes, 0, 23);
        this.header = new PacketHeader(headerBytes);

        byte[] rawBytes ;

        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            // Slot i covers bytes 23 + 66i up to 23 + 66(i+1) exclusive; slot 1 spans 89 to 154.
            rawBytes = Arrays.copyOfRange(bytes, 23 + (i * 66), 23 + ((i + 1) * 66));
            CarSetup2 car = new CarSetup2(rawBytes);
            this.cars[i] = car;
        }

        // Flags come from the four bytes at the end of the array, combined by Bytes.bytesToInt in
        // its own byte order.
        this.flags = Bytes.bytesToInt(bytes[1343], bytes[1344], bytes[1345], bytes[1346]);
    }

    public CarTelemetryPacket(String[] strings) {

        if (strings.length != 610) {
            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 610 long, was " + strings.length);
        }

        instanceCount++;

        String[] headerStrings = Arrays.copyOfRange(strings, 0, 9);
        this.header = new PacketHeader(headerStrings);

        String[] currentStrings ;

        for (int i2 = 0; i2 < FeedSettings.getF12019CarSlots(); i2++) {
            // Each car takes 30 strings after the 9 header strings; slot 0 uses indices 9 to 38.
            currentStrings = Arrays.copyOfRange(strings, 9 + (i2 * 30), 9 + ((i2 + 1) * 30));
            CarSetup2 car = new CarSetup2(currentStrings);
            this.cars[i2] = car;
        }

        // The last string, always index 609 here, is parsed as a float and rounded, so text such
        // as "4.0" is accepted as 4.
        this.flags = WeatherSample.roundToInt(Float.parseFloat(strings[strings.length - 1]));
    }

    public void reset() {

        // Unlike the default constructor, reset creates and fills the header, so a packet built
        // with no arguments needs reset before toBytes or toFloats.
        this.header = new PacketHeader();
        this.header.reset();
        this.header.setPacketId(PacketType.CarTelemetry.packetId);

        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            CarSetup2 car = new CarSetup2();
            car.resetToDefaults();
            cars[i] = car;
        }

        // Sets flags to bit value 4 only; earlier bits are cleared.
        this.flags = 4;
    }

    public byte[] toBytes() {
        byte[] output = new byte[1347];
        int i = 0;

        byte[] rawBytes = this.header.toBytes();
        this.header.toBytes();
        System.arraycopy(rawBytes, 0, output, 0, 23);

        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            this.rawBytes = this.getCarTelemetry(i).toBytes();
            System.arraycopy(this.rawBytes, 0, output, 23 + (i * 66), this.rawBytes.length);
        }

        this.rawBytes = Bytes.intToBytes(this.flags);
        rawBytes = this.rawBytes;
        FeedSettings.getF12019CarSlots();
        // Flags fill the final four bytes, 1343 to 1346, after the car chunks.
        System.arraycopy(rawBytes, 0, output, 1343, this.rawBytes.length);

        return output;
    }

    public float[] toFloats() {
        float[] output = new float[610];
        int i = 0;

        float[] rawFloats = this.header.toFloats();
        System.arraycopy(rawFloats, 0, output, 0, 9);

        for (i = 0; i < FeedSettings.getF12019CarSlots(); i++) {

            this.rawFloats = this.getCarTelemetry(i).toFloats();
            // Car values follow the 9 header floats at 30-entry strides.
            System.arraycopy(this.rawFloats, 0, output, 9 + (i * 30), this.rawFloats.length);
        }

        FeedSettings.getF12019CarSlots();
        // The flags int is stored as a float at the last index.
        output[609] = this.flags;

        return output;
    }

    /**
     * Unlike CarStatusPacket.getCar, an index outside 0 to 19 throws instead of falling back;
     * slots at or above the configured car count hold null when that count is below 20.
     */
    public CarSetup2 getCarTelemetry(int i) {

        if (i < 0 || i >= 20)
            throw new IllegalArgumentException("Wrong index " + i + " for carTelemetryData.");

        return cars[i];
    }

    public int getFlags() {
        return flags;
    }

    /* Decodes the button status bit field into the buttons whose mask bits are all set.
     * Returns NONE when no button matches.
     */
    public static ButtonFlag[] decodeButtons(int bitwiseOrCode) {
        // Sized for the fifteen possible matches, then trimmed to the number found.
        ButtonFlag[] buttons = new ButtonFlag[15];
        int count = 0;

        // A button matches only when every bit of its mask is set; results keep the order of these
        // checks, so a code holding both the CROSS_OR_A and D_PAD_UP masks yields CROSS_OR_A then
        // D_PAD_UP.
        if ((bitwiseOrCode & ButtonFlag.CROSS_OR_A.mask) == ButtonFlag.CROSS_OR_A.mask) {
            buttons[count++] = ButtonFlag.CROSS_OR_A;
        }
        if ((bitwiseOrCode & ButtonFlag.TRIANGLE_OR_Y.mask) == ButtonFlag.TRIANGLE_OR_Y.mask) {
            buttons[count++] = ButtonFlag.TRIANGLE_OR_Y;
        }
        if ((bitwiseOrCode & ButtonFlag.CIRCLE_OR_B.mask) == ButtonFlag.CIRCLE_OR_B.mask) {
            buttons[count++] = ButtonFlag.CIRCLE_OR_B;
        }
        if ((bitwiseOrCode & ButtonFlag.SQUARE_OR_X.mask) == ButtonFlag.SQUARE_OR_X.mask) {
            buttons[count++] = ButtonFlag.SQUARE_OR_X;
        }
        if ((bitwiseOrCode & ButtonFlag.D_PAD_LEFT.mask) == ButtonFlag.D_PAD_LEFT.mask) {
            buttons[count++] = ButtonFlag.D_PAD_LEFT;
        }
        if ((bitwiseOrCode & ButtonFlag.D_PAD_RIGHT.mask) == ButtonFlag.D_PAD_RIGHT.mask) {
            buttons[count++] = ButtonFlag.D_PAD_RIGHT;
        }
        if ((bitwiseOrCode & ButtonFlag.D_PAD_UP.mask) == ButtonFlag.D_PAD_UP.mask) {
            buttons[count++] = ButtonFlag.D_PAD_UP;
        }
        if ((bitwiseOrCode & ButtonFlag.D_PAD_DOWN.mask) == ButtonFlag.D_PAD_DOWN.mask) {
            buttons[count++] = ButtonFlag.D_PAD_DOWN;
        }
        if ((bitwiseOrCode & ButtonFlag.OPTIONS_OR_MENU.mask) == ButtonFlag.OPTIONS_OR_MENU.mask) {
            buttons[count++] = ButtonFlag.OPTIONS_OR_MENU;
        }
        if ((bitwiseOrCode & ButtonFlag.L1_OR_LB.mask) == ButtonFlag.L1_OR_LB.mask) {
            buttons[count++] = ButtonFlag.L1_OR_LB;
        }
        if ((bitwiseOrCode & ButtonFlag.R1_OR_RB.mask) == ButtonFlag.R1_OR_RB.mask) {
            buttons[count++] = ButtonFlag.R1_OR_RB;
        }
        if ((bitwiseOrCode & ButtonFlag.L2_OR_LT.mask) == ButtonFlag.L2_OR_LT.mask) {
            buttons[count++] = ButtonFlag.L2_OR_LT;
        }
        if ((bitwiseOrCode & ButtonFlag.R2_OR_RT.mask) == ButtonFlag.R2_OR_RT.mask) {
            buttons[count++] = ButtonFlag.R2_OR_RT;
        }
        if ((bitwiseOrCode & ButtonFlag.LEFT_STICK_CLICK.mask) == ButtonFlag.LEFT_STICK_CLICK.mask) {
            buttons[count++] = ButtonFlag.LEFT_STICK_CLICK;
        }
        if ((bitwiseOrCode & ButtonFlag.RIGHT_STICK_CLICK.mask) == ButtonFlag.RIGHT_STICK_CLICK.mask) {
            buttons[count++] = ButtonFlag.RIGHT_STICK_CLICK;
        }

        // Trims the unused tail so the returned length equals the number of matches.
        if (count > 0)
            return Arrays.copyOfRange(buttons, 0, count );
        else
            return new ButtonFlag[] { ButtonFlag.NONE };
    }

    public static final long getInstanceCount() { return instanceCount; }

}
