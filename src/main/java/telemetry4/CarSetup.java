/*
 * Converts one motion packet between three forms: a fixed 1464-byte binary frame, a 436-entry
 * string array, and in-memory fields. Both decoders and both encoders walk the same order. They
 * handle the header first, then one block per car slot handed to VehicleState, then a block of 30
 * wheel and car-wide floats. Each four-wheel group in that block runs rear-left, rear-right,
 * front-left, front-right, stored through the Wheel index. reset and randomize fill the fields for
 * output without any input, and a static counter records how many instances the constructors have
 * completed.
 */
package telemetry4;

import static telemetry3.Wheel.FRONT_LEFT;
import static telemetry3.Wheel.FRONT_RIGHT;
import static telemetry3.Wheel.REAR_LEFT;
import static telemetry3.Wheel.REAR_RIGHT;

import java.util.Arrays;
import java.util.Random;
import codec.Bytes;
import telemetry.FeedSettings;
import telemetry3.Wheel;
import telemetry8.Telemetry;

/**
 * Motion packet: a header, one state block per car, then per-wheel and
 * car-wide float values.
 */
public final class CarSetup {
    /**
     * 436 = 10 header strings + 22 car slots × 18 strings (406) + 30 wheel and car-wide strings;
     * the string constructor rejects any other length.
     */
    public static final int STRING_LENGTH = 436;
    private PacketHeader header;
    /**
     * Sized once from the configured car slot count, while every loop here rereads that count, so
     * the count has to stay the same between construction and encoding or the loops run past this
     * array.
     */
    private final VehicleState[] cars = new VehicleState[FeedSettings.getF12020CarSlots()];
    /**
     * Each four-slot array is indexed by Wheel.getIndex(), so the memory order follows that enum,
     * while the wire order is set by the explicit rear-left, rear-right, front-left, front-right
     * sequence in the coders.
     */
    private final float[] wheelPressures = new float[4];
    private final float[] wheelWear = new float[4];
    private final float[] wheelDamage = new float[4];
    private final float[] wheelSpeeds = new float[4];
    private final float[] tyreTemperatures = new float[4];
    private float fuelLoad;
    private float fuelCapacity;
    private float ersEnergy;
    private float ersDeployed;
    private float engineHealth;
    private float frontWingDamage;
    private float rearWingDamage;
    private float diffuserDamage;
    private float sidepodDamage;
    private float floorDamage;
    /**
     * Static and shared by all instances; bumped as the last step of each constructor, so a byte
     * constructor that returns early is not counted.
     */
    private static long instanceCount = 0;

    /**
     * Gives a Motion header and one default VehicleState per slot; the wheel arrays and car-wide
     * floats keep Java's zero defaults.
     */
    public CarSetup() {
        super();
        header = new PacketHeader();
        header.setPacketId(PacketType.Motion);
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            cars[i] = new VehicleState();
        }
        instanceCount++;
    }

    public CarSetup(byte[] bytes) {
		// A 10-byte input returns before any field is set, leaving header and every car slot null
		// and not counting the instance; toStrings then yields an empty array.
		if (bytes.length == 10) {
			return;
		}
        // A wrong length only throws in debug mode; otherwise decoding goes on, and
        // Arrays.copyOfRange zero-fills ranges that run past a short array but throws once a start
        // offset lies beyond its end.
        if (bytes.length != 1464) {
            if (Telemetry.isDebugMode()) {
				// When the array is long enough, byte 5 is read as the packet type code to name
				// what arrived instead.
				throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be "
						+ 1464 + " long, was " + bytes.length + " type "
						+ (bytes.length > 5 ? PacketType.fromCode(bytes[5]) : "unknown"));
			}
        }
        int index = 0;
        // The header is the first 24 bytes, then each car slot takes 60 bytes, so slot i starts at
        // 24 + 60 × i, e.g. slot 3 at byte 204.
        header = new PacketHeader(Arrays.copyOfRange(bytes, index, index + 24));
        index += 24;
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            cars[i] = new VehicleState(Arrays.copyOfRange(bytes, index, index + 60));
            index += 60;
        }
        // 1344 = 24 + 22 × 60, so this fixed start lines up with the end of the car blocks only
        // when the slot count is 22; the 120 bytes hold 30 little-endian floats of 4 bytes each.
        final byte[] wheels = Arrays.copyOfRange(bytes, 1344, 1464);
        // Group g (pressure 0, wear 1, damage 2, speed 3, temperature 4) occupies block bytes 16g
        // to 16g + 15, one float per wheel in rear-left, rear-right, front-left, front-right
        // order; e.g. front-left wear is g = 1, third float, bytes 24 to 27.
        wheelPressures[REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[0], wheels[1], wheels[2],
                wheels[3]);
        wheelPressures[REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[4], wheels[5], wheels[6],
                wheels[7]);
        wheelPressures[FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[8], wheels[9],
                wheels[10], wheels[11]);
        wheelPressures[FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[12], wheels[13],
                wheels[14], wheels[15]);
        wheelWear[REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[16], wheels[17], wheels[18],
                wheels[19]);
        wheelWear[REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[20], wheels[21], wheels[22],
                wheels[23]);
        wheelWear[FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[24], wheels[25], wheels[26],
                wheels[27]);
        wheelWear[FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[28], wheels[29], wheels[30],
                wheels[31]);
        wheelDamage[REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[32], wheels[33], wheels[34],
                wheels[35]);
        wheelDamage[REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[36], wheels[37], wheels[38],
                wheels[39]);
        wheelDamage[FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[40], wheels[41], wheels[42],
                wheels[43]);
        wheelDamage[FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[44], wheels[45],
                wheels[46], wheels[47]);
        wheelSpeeds[REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[48], wheels[49], wheels[50],
                wheels[51]);
        wheelSpeeds[REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[52], wheels[53], wheels[54],
                wheels[55]);
        wheelSpeeds[FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[56], wheels[57], wheels[58],
                wheels[59]);
        wheelSpeeds[FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[60], wheels[61],
                wheels[62], wheels[63]);
        tyreTemperatures[REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[64], wheels[65],
                wheels[66], wheels[67]);
        tyreTemperatures[REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[68], wheels[69],
                wheels[70], wheels[71]);
        tyreTemperatures[FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[72], wheels[73],
                wheels[74], wheels[75]);
        tyreTemperatures[FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(wheels[76], wheels[77],
                wheels[78], wheels[79]);
        // The ten car-wide floats follow the 20 wheel floats at block bytes 80 to 119, in the same
        // order toBytes and toStrings write them.
        fuelLoad = Bytes.littleEndianBytesToFloat(wheels[80], wheels[81], wheels[82], wheels[83]);
        fuelCapacity = Bytes.littleEndianBytesToFloat(wheels[84], wheels[85], wheels[86], wheels[87]);
        ersEnergy = Bytes.littleEndianBytesToFloat(wheels[88], wheels[89], wheels[90], wheels[91]);
        ersDeployed = Bytes.littleEndianBytesToFloat(wheels[92], wheels[93], wheels[94], wheels[95]);
        engineHealth = Bytes.littleEndianBytesToFloat(wheels[96], wheels[97], wheels[98], wheels[99]);
        frontWingDamage = Bytes.littleEndianBytesToFloat(wheels[100], wheels[101], wheels[102], wheels[103]);
        rearWingDamage = Bytes.littleEndianBytesToFloat(wheels[104], wheels[105], wheels[106], wheels[107]);
        diffuserDamage = Bytes.littleEndianBytesToFloat(wheels[108], wheels[109], wheels[110], wheels[111]);
        sidepodDamage = Bytes.littleEndianBytesToFloat(wheels[112], wheels[113], wheels[114], wheels[115]);
        floorDamage = Bytes.littleEndianBytesToFloat(wheels[116], wheels[117], wheels[118], wheels[119]);
        instanceCount++;
    }

    /**
     * Mirrors the byte constructor on text: 10 header strings, 18 per car slot, then 30 float
     * strings at 406 to 435. Float.parseFloat throws NumberFormatException on a non-numeric entry
     * and NullPointerException on null.
     */
    public CarSetup(final String[] fields) {
        super();
        if (fields.length != STRING_LENGTH) {
            throw new IllegalArgumentException(
                    "String[] for " + this.getClass() + " should be " + STRING_LENGTH + " long, was " + fields.length);
        }
        int index = 0;
        // Car slot i reads strings 10 + 18i to 27 + 18i, e.g. slot 2 gets 46 to 63.
        header = new PacketHeader(Arrays.copyOfRange(fields, index, index + 10));
        index += 10;
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            cars[i] = new VehicleState(
                    Arrays.copyOfRange(fields, index, index + 18));
            index += 18;
        }
        // 406 = 10 + 22 × 18, so as in the byte form this fixed start matches the end of the car
        // blocks only with 22 slots; the 30 entries keep the binary order, one string per float.
        final String[] wheels = Arrays.copyOfRange(fields, 406, 436);
        wheelPressures[REAR_LEFT.getIndex()] = Float.parseFloat(wheels[0]);
        wheelPressures[REAR_RIGHT.getIndex()] = Float.parseFloat(wheels[1]);
        wheelPressures[FRONT_LEFT.getIndex()] = Float.parseFloat(wheels[2]);
        wheelPressures[FRONT_RIGHT.getIndex()] = Float.parseFloat(wheels[3]);
        wheelWear[REAR_LEFT.getIndex()] = Float.parseFloat(wheels[4]);
        wheelWear[REAR_RIGHT.getIndex()] = Float.parseFloat(wheels[5]);
        wheelWear[FRONT_LEFT.getIndex()] = Float.parseFloat(wheels[6]);
        wheelWear[FRONT_RIGHT.getIndex()] = Float.parseFloat(wheels[7]);
        wheelDamage[REAR_LEFT.getIndex()] = Float.parseFloat(wheels[8]);
        wheelDamage[REAR_RIGHT.getIndex()] = Float.parseFloat(wheels[9]);
        wheelDamage[FRONT_LEFT.getIndex()] = Float.parseFloat(wheels[10]);
        wheelDamage[FRONT_RIGHT.getIndex()] = Float.parseFloat(wheels[11]);
        wheelSpeeds[REAR_LEFT.getIndex()] = Float.parseFloat(wheels[12]);
        wheelSpeeds[REAR_RIGHT.getIndex()] = Float.parseFloat(wheels[13]);
        wheelSpeeds[FRONT_LEFT.getIndex()] = Float.parseFloat(wheels[14]);
        wheelSpeeds[FRONT_RIGHT.getIndex()] = Float.parseFloat(wheels[15]);
        tyreTemperatures[REAR_LEFT.getIndex()] = Float.parseFloat(wheels[16]);
        tyreTemperatures[REAR_RIGHT.getIndex()] = Float.parseFloat(wheels[17]);
        tyreTemperatures[FRONT_LEFT.getIndex()] = Float.parseFloat(wheels[18]);
        tyreTemperatures[FRONT_RIGHT.getIndex()] = Float.parseFloat(wheels[19]);
        fuelLoad = Float.parseFloat(wheels[20]);
        fuelCapacity = Float.parseFloat(wheels[21]);
        ersEnergy = Float.parseFloat(wheels[22]);
        ersDeployed = Float.parseFloat(wheels[23]);
        engineHealth = Float.parseFloat(wheels[24]);
        frontWingDamage = Float.parseFloat(wheels[25]);
        rearWingDamage = Float.parseFloat(wheels[26]);
        diffuserDamage = Float.parseFloat(wheels[27]);
        sidepodDamage = Float.parseFloat(wheels[28]);
        floorDamage = Float.parseFloat(wheels[29]);
        instanceCount++;
    }

    /**
     * One generator per instance, created by the field initializer before any constructor body
     * runs, so it exists even after the early return for 10-byte input.
     */
    private Random random = new Random();

    /**
     * Only position and the two engine values of each car change; Random.nextFloat lies in [0, 1),
     * so X and Z land in [-200, 200), Y in [-10, 10), and torque and rpm in [-3, 3). For example,
     * 0.75 gives X = 0.75 × 400 − 200 = 100. Header and wheel fields are left as they are.
     */
    public final void randomize() {
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            getCar(i).setPositionX(random.nextFloat() * 400 - 200);
            getCar(i).setPositionY(random.nextFloat() * 20 - 10);
            getCar(i).setPositionZ(random.nextFloat() * 400 - 200);
            getCar(i).setEngineTorque(random.nextFloat() * 6 - 3);
            getCar(i).setEngineRpm(random.nextFloat() * 6 - 3);
        }
    }

    /**
     * Replaces rather than clears the header and every VehicleState, so references obtained
     * earlier from getCar no longer reflect this packet.
     */
    public final void reset() {
        header = new PacketHeader();
        header.resetToDefaults();
        header.setPacketId(PacketType.Motion);
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            cars[i] = new VehicleState();
            getCar(i).reset();
        }
        // Filled with distinct values in wire order, rear-left pressure 9999999 and then 2 through
        // 30, so no two floats in the encoded output are equal.
        wheelPressures[REAR_LEFT.getIndex()] = 9999999;
        wheelPressures[REAR_RIGHT.getIndex()] = 2;
        wheelPressures[FRONT_LEFT.getIndex()] = 3;
        wheelPressures[FRONT_RIGHT.getIndex()] = 4;
        wheelWear[REAR_LEFT.getIndex()] = 5;
        wheelWear[REAR_RIGHT.getIndex()] = 6;
        wheelWear[FRONT_LEFT.getIndex()] = 7;
        wheelWear[FRONT_RIGHT.getIndex()] = 8;
        wheelDamage[REAR_LEFT.getIndex()] = 9;
        wheelDamage[REAR_RIGHT.getIndex()] = 10;
        wheelDamage[FRONT_LEFT.getIndex()] = 11;
        wheelDamage[FRONT_RIGHT.getIndex()] = 12;
        wheelSpeeds[REAR_LEFT.getIndex()] = 13;
        wheelSpeeds[REAR_RIGHT.getIndex()] = 14;
        wheelSpeeds[FRONT_LEFT.getIndex()] = 15;
        wheelSpeeds[FRONT_RIGHT.getIndex()] = 16;
        tyreTemperatures[REAR_LEFT.getIndex()] = 17;
        tyreTemperatures[REAR_RIGHT.getIndex()] = 18;
        tyreTemperatures[FRONT_LEFT.getIndex()] = 19;
        tyreTemperatures[FRONT_RIGHT.getIndex()] = 20;
        fuelLoad = 21;
        fuelCapacity = 22;
        ersEnergy = 23;
        ersDeployed = 24;
        engineHealth = 25;
        frontWingDamage = 26;
        rearWingDamage = 27;
        diffuserDamage = 28;
        sidepodDamage = 29;
        floorDamage = 30;
    }

    /**
     * Builds the frame with a running offset: 24 header bytes, 60 per car, then 4 per float. With
     * 22 slots the floats begin at 1344 and the last ends at 1464, filling the array exactly. Each
     * header and car encoding must be at least as long as the bytes copied from it, or
     * System.arraycopy throws.
     */
    public final byte[] toBytes() {
        final byte[] bytes = new byte[1464];
        final byte[] headerBytes = header.toBytes();
        System.arraycopy(headerBytes, 0, bytes, 0, 24);
        int offset = 24;
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            System.arraycopy(getCar(i).toBytes(), 0, bytes, offset, 60);
            offset += 60;
        }
        // Writes the 30 floats in the same order the byte constructor reads them, so a decoded
        // frame re-encodes to the same layout.
        System.arraycopy(Bytes.floatToBytes(wheelPressures[REAR_LEFT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelPressures[REAR_RIGHT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelPressures[FRONT_LEFT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelPressures[FRONT_RIGHT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelWear[REAR_LEFT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelWear[REAR_RIGHT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelWear[FRONT_LEFT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelWear[FRONT_RIGHT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelDamage[REAR_LEFT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelDamage[REAR_RIGHT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelDamage[FRONT_LEFT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelDamage[FRONT_RIGHT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelSpeeds[REAR_LEFT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelSpeeds[REAR_RIGHT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelSpeeds[FRONT_LEFT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(wheelSpeeds[FRONT_RIGHT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(tyreTemperatures[REAR_LEFT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(tyreTemperatures[REAR_RIGHT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(tyreTemperatures[FRONT_LEFT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(tyreTemperatures[FRONT_RIGHT.getIndex()]), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(fuelLoad), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(fuelCapacity), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(ersEnergy), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(ersDeployed), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(engineHealth), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(frontWingDamage), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(rearWingDamage), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(diffuserDamage), 0, bytes, offset, 4);
        offset += 4;
        System.arraycopy(Bytes.floatToBytes(sidepodDamage), 0, bytes, offset, 4);
        offset += 4;
        // No offset step after the last float, since nothing follows it.
        System.arraycopy(Bytes.floatToBytes(floorDamage), 0, bytes, offset, 4);
        return bytes;
    }

    private String[] lastStrings;

    /**
     * Returns an empty array when header is null, as after the 10-byte early return; otherwise the
     * 436 slots are filled in the order the string constructor reads them.
     */
    public final String[] toStrings() {
        final String[] fields = new String[STRING_LENGTH];
        if (header == null) {
            return new String[0];
        }
        System.arraycopy(header.toStrings(), 0, fields, 0, 10);
        for (int i = 0; i < FeedSettings.getF12020CarSlots(); i++) {
            // lastStrings is per-instance scratch, overwritten for each slot and finally by the
            // wheel block, so after the call it holds the last piece written. Each car's strings
            // land at 10 + 18i with whatever length VehicleState returns.
            lastStrings = getCar(i).toStrings();
            System.arraycopy(lastStrings, 0, fields, 10 + (i * 18), lastStrings.length);
        }
        // Indices 0 to 19 hold the five per-wheel groups of four and 20 to 29 the car-wide values,
        // matching the layout the string constructor parses.
        final String[] carSetupFields = new String[30];
        carSetupFields[0] = Float.toString(wheelPressures[REAR_LEFT.getIndex()]);
        carSetupFields[1] = Float.toString(wheelPressures[REAR_RIGHT.getIndex()]);
        carSetupFields[2] = Float.toString(wheelPressures[FRONT_LEFT.getIndex()]);
        carSetupFields[3] = Float.toString(wheelPressures[FRONT_RIGHT.getIndex()]);
        carSetupFields[4] = Float.toString(wheelWear[REAR_LEFT.getIndex()]);
        carSetupFields[5] = Float.toString(wheelWear[REAR_RIGHT.getIndex()]);
        carSetupFields[6] = Float.toString(wheelWear[FRONT_LEFT.getIndex()]);
        carSetupFields[7] = Float.toString(wheelWear[FRONT_RIGHT.getIndex()]);
        carSetupFields[8] = Float.toString(wheelDamage[REAR_LEFT.getIndex()]);
        carSetupFields[9] = Float.toString(wheelDamage[REAR_RIGHT.getIndex()]);
        carSetupFields[10] = Float.toString(wheelDamage[FRONT_LEFT.getIndex()]);
        carSetupFields[11] = Float.toString(wheelDamage[FRONT_RIGHT.getIndex()]);
        carSetupFields[12] = Float.toString(wheelSpeeds[REAR_LEFT.getIndex()]);
        carSetupFields[13] = Float.toString(wheelSpeeds[REAR_RIGHT.getIndex()]);
        carSetupFields[14] = Float.toString(wheelSpeeds[FRONT_LEFT.getIndex()]);
        carSetupFields[15] = Float.toString(wheelSpeeds[FRONT_RIGHT.getIndex()]);
        carSetupFields[16] = Float.toString(tyreTemperatures[REAR_LEFT.getIndex()]);
        carSetupFields[17] = Float.toString(tyreTemperatures[REAR_RIGHT.getIndex()]);
        carSetupFields[18] = Float.toString(tyreTemperatures[FRONT_LEFT.getIndex()]);
        carSetupFields[19] = Float.toString(tyreTemperatures[FRONT_RIGHT.getIndex()]);
        carSetupFields[20] = Float.toString(fuelLoad);
        carSetupFields[21] = Float.toString(fuelCapacity);
        carSetupFields[22] = Float.toString(ersEnergy);
        carSetupFields[23] = Float.toString(ersDeployed);
        carSetupFields[24] = Float.toString(engineHealth);
        carSetupFields[25] = Float.toString(frontWingDamage);
        carSetupFields[26] = Float.toString(rearWingDamage);
        carSetupFields[27] = Float.toString(diffuserDamage);
        carSetupFields[28] = Float.toString(sidepodDamage);
        carSetupFields[29] = Float.toString(floorDamage);
        lastStrings = carSetupFields;
        System.arraycopy(lastStrings, 0, fields, 406, lastStrings.length);
        return fields;
    }

    /**
     * Out-of-range indices give null rather than an exception, so the loops here depend on the
     * slot count not exceeding the array length.
     */
    public final VehicleState getCar(final int index) {
        if (index < 0 || index >= cars.length) {
            return null;
        }
        return cars[index];
    }

    /**
     * Each wheel getter except getWheelSpeedKmh returns the stored value as decoded, with no
     * conversion; a Wheel index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public final float getWheelPressure(final Wheel wheel) {
        return wheelPressures[wheel.getIndex()];
    }

    public final float getWheelWear(final Wheel wheel) {
        return wheelWear[wheel.getIndex()];
    }

    public final float getWheelDamage(final Wheel wheel) {
        return wheelDamage[wheel.getIndex()];
    }

    /**
     * Scales the stored speed by 3.6, the factor from metres per second to kilometres per hour, so
     * a stored 50 reads as 180.
     */
    public final float getWheelSpeedKmh(final Wheel wheel) {
        return wheelSpeeds[wheel.getIndex()] * 3.6f;
    }


    public final float getTyreTemperature(final Wheel wheel) {
        return tyreTemperatures[wheel.getIndex()];
    }

    /**
     * Counts completed constructions across all instances since class load; reset and randomize
     * leave it unchanged.
     */
    public static long getInstanceCount() {
        return instanceCount;
    }

}
