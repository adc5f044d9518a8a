/*
 * Converts one session-feed packet between a 1343-byte buffer, a 399-entry string array and a
 * 399-entry float array, holding the decoded values in between. Both parsing constructors and both
 * writers walk the same layout: a header block, one fixed-size block per car slot, then thirty
 * trailing floats in wheel-grouped order. Car blocks live in PackedFloatState objects reached
 * through getMotionDataAt, while the trailing values sit in five four-wheel arrays and ten
 * scalars. The static instanceCount is shared by every instance and feeds the frame identifier
 * written by reset.
 */
package telemetry3;

import codec.Bytes;
import java.util.Arrays;
import java.util.Random;
import telemetry.FeedSettings;

/**
 * Codificacion y decodificacion de formato Session feed a las distintas Views posible
 */
public final class MultilapView {

    /**
     * Total entries in the string and float forms: 9 header fields plus 18 per car over 20 slots
     * plus 30 trailing values gives 9 + 360 + 30 = 399, the length the string constructor demands
     * and toFloats produces.
     */
    public static final int STRING_FIELD_COUNT;
    /**
     * Shared by all instances; each constructor adds one, and reset copies the current count into
     * the header frame identifier after an int cast.
     */
    private static long instanceCount = 0l;

    static {
        FeedSettings.getF12019CarSlots();
        STRING_FIELD_COUNT = 399;
        FeedSettings.getF12019CarSlots();
    }

    /*************************************************************************************************
     ************************************* STATE VARIABLES *******************************************
     *************************************************************************************************/

    private PacketHeader header;
    /**
     * One state per car slot, sized from the same slot count the loops use, so the constructors
     * fill every element and none stays null.
     */
    private final PackedFloatState[] corners = new PackedFloatState[FeedSettings.getF12019CarSlots()];
    /**
     * Each array is indexed by Wheel.getIndex(), so an index must fall in 0..3; trailing values
     * are always read and written in REAR_LEFT, REAR_RIGHT, FRONT_LEFT, FRONT_RIGHT order.
     */
    private final float[]
            pressures = new float[4],
            temperatures = new float[4],
            camberAngles = new float[4],
            toeAngles = new float[4],
            rideHeights = new float[4];
    private float fuelLoad, fuelRate, brakeBias, turboBoost, ersLevel, engineMode, frontWing, rearWing, differential, gearRatio;


    /*************************************************************************************************
     ************************************** CONSTRUCTORS  ********************************************
     *************************************************************************************************/

    public MultilapView() {
        // The header is not assigned here, so a view made with this constructor needs reset()
        // before toBytes or toFloats, which both dereference it.
        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            corners[i] = new PackedFloatState();
        }
        instanceCount++;
    }

    public MultilapView(byte[] bytes) {
        // Only exactly 1343 bytes are accepted; for a longer or shorter buffer with more than five
        // bytes, byte 5 is passed to PacketType.fromId to name the type in the message.
        if (bytes.length != 1343) {
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 1343 long, was " + bytes.length + " type " + (bytes.length > 5 ? String.valueOf(PacketType.fromId(bytes[5])) : "unknown"));
        }

        // 23-byte header, 60-byte blocks per car, then 120 bytes of trailing floats
        this.header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 23));
        // Car slot i spans bytes 23 + 60i up to but not including 23 + 60(i+1); for slot 2 that is
        // bytes 143 to 202.
        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            corners[i] = new PackedFloatState(Arrays.copyOfRange(bytes, 23 + i * 60, 23 + (i + 1) * 60));
        }

        // Holds 120 bytes starting at 1223, which equals 23 + 60 × 20, so the trailing block lines
        // up only when the slot count is 20.
        byte[] last60 = Arrays.copyOfRange(bytes, 1223, 1343);
        // Five groups of four wheel floats take trailing bytes 0 to 79, four bytes per value
        // decoded little-endian.
        pressures[Wheel.REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[0], last60[1], last60[2], last60[3]);
        pressures[Wheel.REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[4], last60[5], last60[6], last60[7]);
        pressures[Wheel.FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[8], last60[9], last60[10], last60[11]);
        pressures[Wheel.FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[12], last60[13], last60[14], last60[15]);
        temperatures[Wheel.REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[16], last60[17], last60[18], last60[19]);
        temperatures[Wheel.REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[20], last60[21], last60[22], last60[23]);
        temperatures[Wheel.FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[24], last60[25], last60[26], last60[27]);
        temperatures[Wheel.FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[28], last60[29], last60[30], last60[31]);
        camberAngles[Wheel.REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[32], last60[33], last60[34], last60[35]);
        camberAngles[Wheel.REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[36], last60[37], last60[38], last60[39]);
        camberAngles[Wheel.FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[40], last60[41], last60[42], last60[43]);
        camberAngles[Wheel.FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[44], last60[45], last60[46], last60[47]);
        toeAngles[Wheel.REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[48], last60[49], last60[50], last60[51]);
        toeAngles[Wheel.REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[52], last60[53], last60[54], last60[55]);
        toeAngles[Wheel.FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[56], last60[57], last60[58], last60[59]);
        toeAngles[Wheel.FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[60], last60[61], last60[62], last60[63]);
        rideHeights[Wheel.REAR_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[64], last60[65], last60[66], last60[67]);
        rideHeights[Wheel.REAR_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[68], last60[69], last60[70], last60[71]);
        rideHeights[Wheel.FRONT_LEFT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[72], last60[73], last60[74], last60[75]);
        rideHeights[Wheel.FRONT_RIGHT.getIndex()] = Bytes.littleEndianBytesToFloat(last60[76], last60[77], last60[78], last60[79]);
        // The ten scalars follow at trailing bytes 80 to 119; fuelLoad comes from absolute bytes
        // 1303 to 1306, which is where toBytes writes it back.
        fuelLoad = Bytes.littleEndianBytesToFloat(last60[80], last60[81], last60[82], last60[83]);
        fuelRate = Bytes.littleEndianBytesToFloat(last60[84], last60[85], last60[86], last60[87]);
        brakeBias = Bytes.littleEndianBytesToFloat(last60[88], last60[89], last60[90], last60[91]);
        turboBoost = Bytes.littleEndianBytesToFloat(last60[92], last60[93], last60[94], last60[95]);
        ersLevel = Bytes.littleEndianBytesToFloat(last60[96], last60[97], last60[98], last60[99]);
        engineMode = Bytes.littleEndianBytesToFloat(last60[100], last60[101], last60[102], last60[103]);
        frontWing = Bytes.littleEndianBytesToFloat(last60[104], last60[105], last60[106], last60[107]);
        rearWing = Bytes.littleEndianBytesToFloat(last60[108], last60[109], last60[110], last60[111]);
        differential = Bytes.littleEndianBytesToFloat(last60[112], last60[113], last60[114], last60[115]);
        gearRatio = Bytes.littleEndianBytesToFloat(last60[116], last60[117], last60[118], last60[119]);

        instanceCount++;
    }

    public MultilapView(String[] strings) {
        // The string form must hold exactly 399 entries; each trailing entry must parse as a
        // float, otherwise Float.parseFloat throws NumberFormatException, or NullPointerException
        // for a null entry.
        if (strings.length != 399) {
            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 399 long, was " + strings.length);
        }

        // 9 header fields, 18 fields per car, then 30 trailing floats
        this.header = new PacketHeader(Arrays.copyOfRange(strings, 0, 9));
        // Car slot i takes entries 9 + 18i up to 9 + 18(i+1); slot 1 uses entries 27 to 44.
        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            corners[i] = new PackedFloatState(Arrays.copyOfRange(strings, 9 + i * 18, 9 + (i + 1) * 18));
        }
        FeedSettings.getF12019CarSlots();
        FeedSettings.getF12019CarSlots();
        // The thirty trailing entries start at 369, that is 9 + 18 × 20, and follow the same order
        // as the trailing bytes.
        String[] las30 = Arrays.copyOfRange(strings, 369, 399);
        pressures[Wheel.REAR_LEFT.getIndex()] = Float.parseFloat(las30[0]);
        pressures[Wheel.REAR_RIGHT.getIndex()] = Float.parseFloat(las30[1]);
        pressures[Wheel.FRONT_LEFT.getIndex()] = Float.parseFloat(las30[2]);
        pressures[Wheel.FRONT_RIGHT.getIndex()] = Float.parseFloat(las30[3]);
        temperatures[Wheel.REAR_LEFT.getIndex()] = Float.parseFloat(las30[4]);
        temperatures[Wheel.REAR_RIGHT.getIndex()] = Float.parseFloat(las30[5]);
        temperatures[Wheel.FRONT_LEFT.getIndex()] = Float.parseFloat(las30[6]);
        temperatures[Wheel.FRONT_RIGHT.getIndex()] = Float.parseFloat(las30[7]);
        camberAngles[Wheel.REAR_LEFT.getIndex()] = Float.parseFloat(las30[8]);
        camberAngles[Wheel.REAR_RIGHT.getIndex()] = Float.parseFloat(las30[9]);
        camberAngles[Wheel.FRONT_LEFT.getIndex()] = Float.parseFloat(las30[10]);
        camberAngles[Wheel.FRONT_RIGHT.getIndex()] = Float.parseFloat(las30[11]);
        toeAngles[Wheel.REAR_LEFT.getIndex()] = Float.parseFloat(las30[12]);
        toeAngles[Wheel.REAR_RIGHT.getIndex()] = Float.parseFloat(las30[13]);
        toeAngles[Wheel.FRONT_LEFT.getIndex()] = Float.parseFloat(las30[14]);
        toeAngles[Wheel.FRONT_RIGHT.getIndex()] = Float.parseFloat(las30[15]);
        rideHeights[Wheel.REAR_LEFT.getIndex()] = Float.parseFloat(las30[16]);
        rideHeights[Wheel.REAR_RIGHT.getIndex()] = Float.parseFloat(las30[17]);
        rideHeights[Wheel.FRONT_LEFT.getIndex()] = Float.parseFloat(las30[18]);
        rideHeights[Wheel.FRONT_RIGHT.getIndex()] = Float.parseFloat(las30[19]);
        fuelLoad = Float.parseFloat(las30[20]);
        fuelRate = Float.parseFloat(las30[21]);
        brakeBias = Float.parseFloat(las30[22]);
        turboBoost = Float.parseFloat(las30[23]);
        ersLevel = Float.parseFloat(las30[24]);
        engineMode = Float.parseFloat(las30[25]);
        frontWing = Float.parseFloat(las30[26]);
        rearWing = Float.parseFloat(las30[27]);
        differential = Float.parseFloat(las30[28]);
        gearRatio = Float.parseFloat(las30[29]);

        instanceCount++;
    }


    /*************************************************************************************************
     ********************************* CONVERTER METHODS *********************************************
     *************************************************************************************************/

    private Random random = new Random();
    /**
     * Writes random values into every car state in place through getMotionDataAt; the header and
     * trailing fields are left untouched.
     */
    public final void randomize() {
        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            // Random.nextFloat returns a value in [0, 1), so alpha and gamma land in [-200, 200),
            // beta in [-10, 10) and both ratios in [-3, 3); a draw of 0.75 gives alpha 0.75 × 400
            // − 200 = 100.
            getMotionDataAt(i).setAlpha(random.nextFloat() * 400 - 200);
            getMotionDataAt(i).setBeta(random.nextFloat() * 20 - 10);
            getMotionDataAt(i).setGamma(random.nextFloat() * 400 - 200);
            getMotionDataAt(i).setRatioA(random.nextFloat() * 6 - 3);
            getMotionDataAt(i).setRatioB(random.nextFloat() * 6 - 3);
        }
    }

    /**
     * Builds a new header and new car states, so references obtained earlier from
     * getMotionDataAt() no longer belong to this view.
     */
    public final void reset() {
        // A fresh header replaces any parsed one, so a view built with the no-arg constructor has
        // a header from this point on.
        header = new PacketHeader();
        header.reset();

        header.setPacketId(PacketType.Motion.packetId);
        // Uses the global construction count, so after three views have been built the frame
        // identifier becomes 3.
        header.setFrameIdentifier((int) instanceCount);

        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            // Each slot gets a new state before setDefaults runs on it through getMotionDataAt,
            // which returns the just-stored element.
            corners[i] = new PackedFloatState();
            getMotionDataAt(i).setDefaults();
        }

        // The trailing fields get fixed values in serialization order: 9999999 for the first
        // pressure, then 2 through 30 for the remaining twenty-nine positions.
        pressures[Wheel.REAR_LEFT.getIndex()] = 9999999f;
        pressures[Wheel.REAR_RIGHT.getIndex()] = 2;
        pressures[Wheel.FRONT_LEFT.getIndex()] = 3;
        pressures[Wheel.FRONT_RIGHT.getIndex()] = 4;
        temperatures[Wheel.REAR_LEFT.getIndex()] = 5;
        temperatures[Wheel.REAR_RIGHT.getIndex()] = 6;
        temperatures[Wheel.FRONT_LEFT.getIndex()] = 7;
        temperatures[Wheel.FRONT_RIGHT.getIndex()] = 8;
        camberAngles[Wheel.REAR_LEFT.getIndex()] = 9;
        camberAngles[Wheel.REAR_RIGHT.getIndex()] = 10;
        camberAngles[Wheel.FRONT_LEFT.getIndex()] = 11;
        camberAngles[Wheel.FRONT_RIGHT.getIndex()] = 12;
        toeAngles[Wheel.REAR_LEFT.getIndex()] = 13;
        toeAngles[Wheel.REAR_RIGHT.getIndex()] = 14;
        toeAngles[Wheel.FRONT_LEFT.getIndex()] = 15;
        toeAngles[Wheel.FRONT_RIGHT.getIndex()] = 16;
        rideHeights[Wheel.REAR_LEFT.getIndex()] = 17;
        rideHeights[Wheel.REAR_RIGHT.getIndex()] = 18;
        rideHeights[Wheel.FRONT_LEFT.getIndex()] = 19;
        rideHeights[Wheel.FRONT_RIGHT.getIndex()] = 20;
        fuelLoad = 21;
        fuelRate = 22;
        brakeBias = 23;
        turboBoost = 24;
        ersLevel = 25;
        engineMode = 26;
        frontWing = 27;
        rearWing = 28;
        differential = 29;
        gearRatio = 30;
    }

    /**
     * Assembles the same 1343-byte layout the byte constructor reads, so a parsed buffer can be
     * written back with each field at its original offset.
     */
    public final byte[] toBytes() {
        byte[] res = new byte[1343];
        byte[] headerBytes = header.toBytes();
        header.toBytes();
        // Only the first 23 bytes of the header encoding are copied; a shorter header array would
        // make System.arraycopy throw IndexOutOfBoundsException.
        System.arraycopy(headerBytes, 0, res, 0, 23);

        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            // Each car contributes exactly 60 bytes at 23 + 60i, so a state encoding shorter than
            // 60 bytes would throw here.
            System.arraycopy(getMotionDataAt(i).toBytes(), 0, res, 23 + 60 * i, 60);
        }
        // Trailing floats are written four bytes apart from 1223, so the k-th value goes to 1223 +
        // 4k; the last wheel value, FRONT_RIGHT ride height (k = 19), lands at 1299.
        System.arraycopy(Bytes.floatToBytes(pressures[Wheel.REAR_LEFT.getIndex()]), 0, res, 1223, 4);
        System.arraycopy(Bytes.floatToBytes(pressures[Wheel.REAR_RIGHT.getIndex()]), 0, res, 1227, 4);
        System.arraycopy(Bytes.floatToBytes(pressures[Wheel.FRONT_LEFT.getIndex()]), 0, res, 1231, 4);
        System.arraycopy(Bytes.floatToBytes(pressures[Wheel.FRONT_RIGHT.getIndex()]), 0, res, 1235, 4);
        System.arraycopy(Bytes.floatToBytes(temperatures[Wheel.REAR_LEFT.getIndex()]), 0, res, 1239, 4);
        System.arraycopy(Bytes.floatToBytes(temperatures[Wheel.REAR_RIGHT.getIndex()]), 0, res, 1243, 4);
        System.arraycopy(Bytes.floatToBytes(temperatures[Wheel.FRONT_LEFT.getIndex()]), 0, res, 1247, 4);
        System.arraycopy(Bytes.floatToBytes(temperatures[Wheel.FRONT_RIGHT.getIndex()]), 0, res, 1251, 4);
        System.arraycopy(Bytes.floatToBytes(camberAngles[Wheel.REAR_LEFT.getIndex()]), 0, res, 1255, 4);
        System.arraycopy(Bytes.floatToBytes(camberAngles[Wheel.REAR_RIGHT.getIndex()]), 0, res, 1259, 4);
        System.arraycopy(Bytes.floatToBytes(camberAngles[Wheel.FRONT_LEFT.getIndex()]), 0, res, 1263, 4);
        System.arraycopy(Bytes.floatToBytes(camberAngles[Wheel.FRONT_RIGHT.getIndex()]), 0, res, 1267, 4);
        System.arraycopy(Bytes.floatToBytes(toeAngles[Wheel.REAR_LEFT.getIndex()]), 0, res, 1271, 4);
        System.arraycopy(Bytes.floatToBytes(toeAngles[Wheel.REAR_RIGHT.getIndex()]), 0, res, 1275, 4);
        System.arraycopy(Bytes.floatToBytes(toeAngles[Wheel.FRONT_LEFT.getIndex()]), 0, res, 1279, 4);
        System.arraycopy(Bytes.floatToBytes(toeAngles[Wheel.FRONT_RIGHT.getIndex()]), 0, res, 1283, 4);
        System.arraycopy(Bytes.floatToBytes(rideHeights[Wheel.REAR_LEFT.getIndex()]), 0, res, 1287, 4);
        System.arraycopy(Bytes.floatToBytes(rideHeights[Wheel.REAR_RIGHT.getIndex()]), 0, res, 1291, 4);
        System.arraycopy(Bytes.floatToBytes(rideHeights[Wheel.FRONT_LEFT.getIndex()]), 0, res, 1295, 4);
        System.arraycopy(Bytes.floatToBytes(rideHeights[Wheel.FRONT_RIGHT.getIndex()]), 0, res, 1299, 4);
        // The scalars continue the same stride, fuelLoad at 1303 through gearRatio at 1339, ending
        // exactly at byte 1342.
        System.arraycopy(Bytes.floatToBytes(fuelLoad), 0, res, 1303, 4);
        System.arraycopy(Bytes.floatToBytes(fuelRate), 0, res, 1307, 4);
        System.arraycopy(Bytes.floatToBytes(brakeBias), 0, res, 1311, 4);
        System.arraycopy(Bytes.floatToBytes(turboBoost), 0, res, 1315, 4);
        System.arraycopy(Bytes.floatToBytes(ersLevel), 0, res, 1319, 4);
        System.arraycopy(Bytes.floatToBytes(engineMode), 0, res, 1323, 4);
        System.arraycopy(Bytes.floatToBytes(frontWing), 0, res, 1327, 4);
        System.arraycopy(Bytes.floatToBytes(rearWing), 0, res, 1331, 4);
        System.arraycopy(Bytes.floatToBytes(differential), 0, res, 1335, 4);
        System.arraycopy(Bytes.floatToBytes(gearRatio), 0, res, 1339, 4);
        return res;
    }

    /**
     * Reused buffer shared by each toFloats call, holding first each car's floats and then the
     * trailing values.
     */
    private float[] scratch;
    public final float[] toFloats() {
        // Builds the float form in the same order as the string form: 9 header values, 18 per car,
        // then the 30 trailing values at 369.
        float[] res = new float[399];
        System.arraycopy(header.toFloats(), 0, res, 0, 9);

        for (int i = 0; i < FeedSettings.getF12019CarSlots(); i++) {
            scratch = getMotionDataAt(i).toFloatArray();
            // Copies scratch.length values to 9 + 18i, so a car array longer than 18 would spill
            // into the next slot's range or past the array end.
            System.arraycopy(scratch, 0, res, 9 + 18 * i, scratch.length);
        }

        // The trailing values follow the same wheel-group-then-scalar order as the byte offsets
        // and the string constructor.
        scratch = new float[]{
                pressures[Wheel.REAR_LEFT.getIndex()], pressures[Wheel.REAR_RIGHT.getIndex()], pressures[Wheel.FRONT_LEFT.getIndex()], pressures[Wheel.FRONT_RIGHT.getIndex()],
                temperatures[Wheel.REAR_LEFT.getIndex()], temperatures[Wheel.REAR_RIGHT.getIndex()], temperatures[Wheel.FRONT_LEFT.getIndex()], temperatures[Wheel.FRONT_RIGHT.getIndex()],
                camberAngles[Wheel.REAR_LEFT.getIndex()], camberAngles[Wheel.REAR_RIGHT.getIndex()], camberAngles[Wheel.FRONT_LEFT.getIndex()], camberAngles[Wheel.FRONT_RIGHT.getIndex()],
                toeAngles[Wheel.REAR_LEFT.getIndex()], toeAngles[Wheel.REAR_RIGHT.getIndex()], toeAngles[Wheel.FRONT_LEFT.getIndex()], toeAngles[Wheel.FRONT_RIGHT.getIndex()],
                rideHeights[Wheel.REAR_LEFT.getIndex()], rideHeights[Wheel.REAR_RIGHT.getIndex()], rideHeights[Wheel.FRONT_LEFT.getIndex()], rideHeights[Wheel.FRONT_RIGHT.getIndex()],
                fuelLoad, fuelRate, brakeBias, turboBoost, ersLevel, engineMode, frontWing, rearWing, differential, gearRatio
        };
        FeedSettings.getF12019CarSlots();
        // 369 is 9 + 18 × 20, so the thirty values fill entries 369 to 398, the end of the result.
        System.arraycopy(scratch, 0, res, 369, scratch.length);

        return res;
    }


    /*************************************************************************************************
     ************************************* GETTER METHODS ********************************************
     *************************************************************************************************/

    public final PackedFloatState getMotionDataAt(int player) {
        // An index outside the slot array raises an exception that is caught here, and a new
        // detached state is returned, so anything written to it is never stored in this view.
        try {
            return corners[player];
        } catch (Exception e){
            return new PackedFloatState();
        }
    }

    /**
     * Returns the pressures entry for the wheel; the next four getters read the temperatures,
     * camberAngles, toeAngles and rideHeights arrays the same way.
     */
    public final float getSuspensionPosition(Wheel wheel) {
        return pressures[wheel.getIndex()];
    }
    public final float getSuspensionVelocity(Wheel wheel) {return temperatures[wheel.getIndex()];}
    public final float getSuspensionAcceleration(Wheel wheel) {return camberAngles[wheel.getIndex()];}
    public final float getWheelSpeed(Wheel wheel) {return toeAngles[wheel.getIndex()];}
    /**
     * Multiplies the toeAngles value by 3.6, so a stored 10 becomes 36.
     */
    public final float getToeScaled(Wheel wheel) {return toeAngles[wheel.getIndex()] * 3.6f;}
    public final float getWheelSlipRatio(Wheel wheel) {return rideHeights[wheel.getIndex()];}


    /*************************************************************************************************
     ****************************************** HELPERS  *********************************************
     *************************************************************************************************/

    public static long getInstanceCount() {
        // Reports how many views every constructor has built so far in this class loader, the same
        // count reset writes into the header.
        return instanceCount;
    }
}
