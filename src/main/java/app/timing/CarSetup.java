/*
 * Holds one fixed-layout record of car and physics parameters and converts it between four forms:
 * an 821-byte buffer, a 201-entry string array, a 201-entry float array and typed getters. The
 * byte form is a one-byte type tag followed by 205 four-byte slots. The string and float forms put
 * the tag at index 0 and field k at index k, so string index k lines up with byte offset 4k-3.
 * Both parsing constructors throw IllegalArgumentException unless the tag equals the PHYSICS
 * packet id from MemoryPacketType. The final five slots, the torque curve, exist only in the byte
 * form, and a static counter tracks how many instances have been constructed.
 */
package app.timing;

import static java.util.Arrays.copyOfRange;

import codec.Bytes;
import codec.TimingFormat;
import telemetry6.Wheel;

/**
 * It is final, so no subclass can alter the layout. Every field is read and written purely by
 * position. Adding, removing or moving a field means changing the byte constructor, the string
 * constructor, resetDefaults, toBytes, toFloats, toStrings and byteLength in step, because one
 * missed spot shifts every later field by a slot.
 */
public final class CarSetup {
    /**
     * Track Instance count
     */
    private static long instanceCount = 0;

    /**
     * Should always be {@link MemoryPacketType#PHYSICS}
     */
    private int carType = 1;

    /**
     * First slot: bytes 1-4 of the buffer and index 1 of the string and float forms. getPacketId
     * returns this value, not carType.
     */
    private int m_modelCode;

    /**
     * Index 2 (bytes 5-8). getFrontDownforcePercent scales it by 100, so a stored 0.25 reads as
     * 25.0.
     */
    private float m_frontDownforce;

    /**
     * Index 3 (bytes 9-12), scaled the same way by getRearDownforcePercent.
     */
    private float m_rearDownforce;

    /**
     * Float at index 4 (bytes 13-16), exposed unscaled by getÜnknown.
     */
    private float ünknown;

    /**
     * Index 5, decoded from an unsigned 4-byte slot. getTopGearIndex reports it minus one.
     */
    private int gearCount;

    /**
     * Index 6, an integer code that getDifferentialType returns unchanged.
     */
    private int m_differentialType;

    /**
     * Index 7. getBrakeForcePercent multiplies it by 100.
     */
    private float m_brakeForce;

    /**
     * Index 8, the last scalar before the first group of arrays.
     */
    private float m_tyreWear;


    /**
     * Three floats at indices 9-11 (bytes 33-44), stored and serialised in element order.
     */
    private final float[] inertia = new float[3];

    /**
     * Indices 12-14. getCenterOfMassX, getCenterOfMassY and getCenterOfMassZ read elements 0, 1
     * and 2.
     */
    private final float[] centerOfMass = new float[3];

    /**
     * Four floats at indices 15-18, looked up through Wheel.getIndex. That method must return 0 to
     * 3, or the getter throws ArrayIndexOutOfBoundsException.
     */
    private final float[] m_suspensionStiffness = new float[4];

    /**
     * Four floats at indices 19-22 (bytes 73-88).
     */
    private final float[] suspensionDamping = new float[4];

    /**
     * Indices 23-26 (bytes 89-104), read through Wheel.getIndex by getRideHeight.
     */
    private final float[] rideHeights = new float[4];

    /**
     * Indices 27-30. Unlike suspension stiffness, its getter indexes with Wheel.getPrimaryIndex.
     */
    private final float[] tyreStiffness = new float[4];

    /**
     * Indices 31-34, read through Wheel.getPrimaryIndex by getAntiRollBar.
     */
    private final float[] m_antiRollBar = new float[4];

    /**
     * Indices 35-38 (bytes 137-152).
     */
    private final float[] springRates = new float[4];

    /**
     * Indices 39-42, read through Wheel.getPrimaryIndex by getWheelDamper.
     */
    private final float[] m_wheelDamper = new float[4];

    /**
     * Indices 43-46.
     */
    private final float[] steerLinkage = new float[4];

    /**
     * Indices 47-50, read through Wheel.getPrimaryIndex by getAeroFactor.
     */
    private final float[] m_aeroFactor = new float[4];


    /**
     * Index 51, the first scalar after the eleven leading array groups.
     */
    private float m_downforceBase;

    /**
     * Index 52, returned by getFrontTrack.
     */
    private float m_frontTrack;

    /**
     * Index 53, returned by getRearTrack.
     */
    private float m_rearTrack;

    /**
     * Index 54, returned by getWheelbase.
     */
    private float m_wheelbase;

    /**
     * Index 55, returned by getEngineMass.
     */
    private float m_engineMass;

    private float m_ballast;
    /**
     * Five ratios at indices 57-61. getGearRatio only indexes it for gear codes 0 to 4.
     */
    private final float[] m_gearRatio = new float[5];

    /**
     * Index 62, an integer slot sitting between runs of floats.
     */
    private int ünknown1;

    /**
     * Index 63. isFourWheelDrive is true only when this equals exactly 1.
     */
    private int ünknown2;



    /**
     * Index 64, returned by getEnginePower.
     */
    private float m_enginePower;

    private float m_torque12rpm;

    private float m_redlineRpm;

    /**
     * Index 67. It is the last integer before index 80 that the string constructor parses with
     * TimingFormat.parseIntOrLong.
     */
    private int m_suspensionType;

    /**
     * Two floats at indices 68-69.
     */
    private final float[] m_axleSplit = new float[2];

    /**
     * Index 70, returned by getPeakTorque.
     */
    private float m_peakTorque;

    private float m_idleRpm;
    private float m_maxRpm;

    /**
     * Index 73, returned by getWheelTravel.
     */
    private float m_wheelTravel;

    /**
     * Index 74, returned by getTireGrip.
     */
    private float m_tireGrip;

    /**
     * Three floats at indices 75-77.
     */
    private final float[] ünknown11 = new float[3];

    /**
     * Index 78.
     */
    private float m_brakeBias;

    /**
     * Index 79, the last float before the block of tyre integers.
     */
    private float m_brakeBalance;

    /**
     * Index 80. It is the first int that the string constructor parses with Integer.parseInt
     * instead of TimingFormat.parseIntOrLong.
     */
    private int m_frontTyreCompound;

    private int m_rearTyreCompound;

    private int m_frontTyreWidth;

    private int m_rearTyreWidth;

    private int m_tyreProfile;

    /**
     * Index 85, the only float among the integers at indices 80-87.
     */
    private float m_turboBoost;

    private int m_turboType;

    private int nitroCount;

    /**
     * Four floats at indices 88-91, read through Wheel.getPrimaryIndex by getBrakeTorque.
     */
    private final float[] brakeTorque = new float[4];

    /**
     * Index 92. getClutchEngagementPercent multiplies it by 100.
     */
    private float m_clutchEngagement;

    /**
     * Indices 93-96.
     */
    private final float[] m_camberFront = new float[4];

    /**
     * Indices 97-100.
     */
    private final float[] camberRear = new float[4];

    /**
     * Indices 101-104.
     */
    private final float[] m_toeIn = new float[4];

    /**
     * Index 105. The string constructor parses it with TimingFormat.parseIntOrLong, unlike the
     * neighbouring ints at 80-87.
     */
    private int m_diffLock;

    /**
     * Four rows of three floats at indices 106-117, laid out row by row. Element [r][c] sits at
     * index 106 + 3r + c, so [2][1] is index 113.
     */
    private final float[][] m_wheelCamberTable = new float[4][3];

    /**
     * Same row-by-row layout at indices 118-129: [r][c] is index 118 + 3r + c, so [3][2] is 129.
     */
    private final float[][] wheelToeTable = new float[4][3];

    /**
     * Row by row at indices 130-141: [r][c] is index 130 + 3r + c, so [0][0] is 130 and [3][2] is
     * 141.
     */
    private final float[][] m_damperTable = new float[4][3];

    /**
     * Index 142, returned unchanged by getClutchLockup.
     */
    private float m_clutchLockup;

    /**
     * Three floats at indices 143-145.
     */
    private final float[] ünknown6 = new float[3];

    /**
     * Index 146. The next two ints take indices 147 and 148, and all three are parsed from text
     * with Integer.parseInt.
     */
    private int ünknown7;

    private int ünknown8;

    private int ünknown9;

    /**
     * Indices 149-152.
     */
    private final float[] m_rideHeightOffsets = new float[4];

    /**
     * Indices 153-156.
     */
    private final float[] rollCentres = new float[4];

    /**
     * Indices 157-160.
     */
    private final float[] wheelCamber = new float[4];

    /**
     * Indices 161-164.
     */
    private final float[] wheelAlignment = new float[4];

    /**
     * Indices 165-168.
     */
    private final float[] steerLockRatios = new float[4];

    /**
     * Index 169, an integer parsed from text with Integer.parseInt.
     */
    private int m_launchControl;

    /**
     * Index 170, also an Integer.parseInt integer.
     */
    private int m_pitStopTime;

    /**
     * Indices 171-174.
     */
    private final float[] brakeDiscSize = new float[4];

    /**
     * Indices 175-178, the last values present in the short 179-entry string form.
     */
    private final float[] m_brakePadSize = new float[4];

    /**
     * Index 179, the first value the short string form leaves at zero. getSteeringLock returns it.
     */
    private float camberLock;

    /**
     * Indices 180-183.
     */
    private final float[] m_wheelAxleTravel = new float[4];

    /**
     * Index 184, an integer code that getAiAggression maps through BrakeCompound.fromCode.
     * resetDefaults fills it with a BrakeCompound code rather than its index.
     */
    private int m_aiAggression;

    /**
     * Index 185. getAiTuning maps it the same way, and resetDefaults fills it with the MODERATE
     * code.
     */
    private int ünknown2a;

    /**
     * Indices 186-189, read through Wheel.getIndex by getCamberAngle and scaled by
     * getCenterOfMassZ(Wheel).
     */
    private final float[] m_camberAngle = new float[4];

    /**
     * Indices 190-193, read through Wheel.getIndex and scaled against 32 by the two toe percentage
     * getters.
     */
    private final float[] m_toeAngle = new float[4];

    /**
     * Index 194.
     */
    private int m_gearboxSetting;

    /**
     * Index 195.
     */
    private int m_brakeCalipers;

    /**
     * Index 196. It is package-private, so other classes in app.timing can read and write it
     * without a getter.
     */
    int carClass;

    /**
     * Index 197.
     */
    private float tyrePressure;

    /**
     * Index 198.
     */
    private float m_fuelLoad;

    /**
     * Index 199.
     */
    private float brakeTemp;

    /**
     * Index 200 (bytes 797-800), the last field of the string and float forms.
     */
    private float engineTemp;

    /**
     * Five values in slots 200-204 (bytes 801-820), present only in the byte form. toFloats,
     * toStrings, the string constructor and resetDefaults never touch it, so an object built from
     * strings has all five at zero.
     */
    private final float[] torqueCurve = new float[5];

    /**
     * Leaves every number and array element at Java's default of zero and carType at 1.
     * resetDefaults can then fill the index-numbered pattern.
     */
    public CarSetup() {
        super();
        // Counted like the parsing constructors, with no validation that could fail.
        instanceCount++;
    }

    /**
     * Decodes a full buffer slot by slot into every field, including the torque curve. The array
     * must not be null, because bytes.length would throw NullPointerException. It must also be
     * exactly byteLength() long, and its type byte is checked before any slot is read.
     */
    public CarSetup(final byte[] bytes) {
        super();
        // Compared against byteLength() so the check and its message use the same constant. An
        // 820- or 822-byte buffer is rejected here before any field is touched.
        if (bytes.length != byteLength()) {
            throw new IllegalArgumentException(
                    "bytes[] for " + getClass() + " should be " + byteLength() + " long, was " + bytes.length);
        }
        // Placed after the length check but before the type check. A length failure leaves the
        // counter unchanged, but a call rejected for its type tag has already been counted.
        instanceCount++;
        // A Java byte is signed, so a tag byte of 0xC8 becomes -56 here rather than 200.
        carType = bytes[0];
        // Rejects any buffer whose tag differs from the PHYSICS packet id, so a buffer of the
        // right length for another packet type is not read with this layout.
        if (carType != MemoryPacketType.PHYSICS.getPacketId()) {
            throw new IllegalArgumentException("type for " + getClass() + "  was wrong: " + carType);
        }
        // pos counts 4-byte slots, not bytes. After the torque-curve loop it reaches 205, the
        // number of slots byteLength() makes room for.
        int pos = 0;

        // Java evaluates arguments left to right, so pos++ * 4 + 1 uses the old pos and pos * 4 +
        // 1 the new one. With pos 0 this copies bytes 1 to 4 (end index 5 is exclusive) and leaves
        // pos at 1. Every later line relies on the same order, so rewriting either expression
        // changes every later offset.
        m_modelCode = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Floats use Bytes.bytesToFloat on the same 4-byte window. Each slot's decoder must match
        // what toBytes writes there: floatToBytes for floats and intToBytes for ints.
        m_frontDownforce = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        m_rearDownforce = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Slot 3 (bytes 13-16), the float behind getÜnknown.
        this.ünknown = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Slots 4 and 5 are integers: the unsigned reading is narrowed to int by the cast.
        this.gearCount = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_differentialType = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_brakeForce = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_tyreWear = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        // Slot 8 starts at byte 33. The array groups that follow are read element by element in
        // index order, the same order toBytes writes them.
        this.inertia[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.inertia[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.inertia[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.centerOfMass[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.centerOfMass[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.centerOfMass[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Slot 14 begins the first four-element group. Elements 0 to 3 follow in order, as for
        // every per-wheel array below.
        this.m_suspensionStiffness[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_suspensionStiffness[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_suspensionStiffness[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_suspensionStiffness[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.suspensionDamping[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.suspensionDamping[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.suspensionDamping[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.suspensionDamping[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.rideHeights[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.rideHeights[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.rideHeights[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.rideHeights[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.tyreStiffness[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.tyreStiffness[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.tyreStiffness[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.tyreStiffness[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_antiRollBar[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_antiRollBar[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_antiRollBar[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_antiRollBar[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.springRates[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.springRates[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.springRates[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.springRates[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelDamper[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelDamper[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelDamper[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelDamper[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.steerLinkage[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.steerLinkage[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.steerLinkage[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.steerLinkage[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_aeroFactor[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_aeroFactor[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_aeroFactor[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_aeroFactor[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        // Slot 50, bytes 201-204.
        this.m_downforceBase = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_frontTrack = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        this.m_rearTrack = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelbase = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_engineMass = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_ballast = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Gear ratios fill slots 56-60, bytes 225-244.
        this.m_gearRatio[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_gearRatio[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_gearRatio[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_gearRatio[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_gearRatio[4] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        // Slots 61 and 62 are integers even though floats surround them. Decoding them with
        // bytesToFloat would reinterpret the same bits.
        this.ünknown1 = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        this.ünknown2 = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_enginePower = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_torque12rpm = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_redlineRpm = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Slot 66 is another integer among floats.
        this.m_suspensionType = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_axleSplit[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_axleSplit[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_peakTorque = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_idleRpm = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_maxRpm = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelTravel = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_tireGrip = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.ünknown11[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.ünknown11[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.ünknown11[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_brakeBias = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_brakeBalance = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        // Slots 79-86 hold seven unsigned ints and one float at slot 84, so each line's decoder
        // must stay paired with its slot.
        this.m_frontTyreCompound = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        this.m_rearTyreCompound = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_frontTyreWidth = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_rearTyreWidth = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_tyreProfile = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_turboBoost = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_turboType = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.nitroCount = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        // Slots 87-90, the four brake torque values.
        this.brakeTorque[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.brakeTorque[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.brakeTorque[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.brakeTorque[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_clutchEngagement = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_camberFront[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_camberFront[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_camberFront[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_camberFront[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.camberRear[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.camberRear[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.camberRear[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.camberRear[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_toeIn[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_toeIn[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_toeIn[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_toeIn[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_diffLock = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // The three tables are read row by row, [0][0] to [3][2], twelve slots each, starting at
        // slot 105 (byte 421).
        this.m_wheelCamberTable[0][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[0][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[0][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[1][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[1][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[1][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[2][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[2][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[2][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[3][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[3][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelCamberTable[3][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[0][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[0][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[0][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[1][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[1][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[1][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[2][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[2][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[2][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[3][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[3][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelToeTable[3][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[0][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[0][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[0][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[1][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[1][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[1][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[2][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[2][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[2][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[3][0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[3][1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_damperTable[3][2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Slot 141, the float right after the last table entry.
        this.m_clutchLockup = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.ünknown6[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.ünknown6[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.ünknown6[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Slots 145-147 are integers.
        this.ünknown7 = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.ünknown8 = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.ünknown9 = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_rideHeightOffsets[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_rideHeightOffsets[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_rideHeightOffsets[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_rideHeightOffsets[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.rollCentres[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.rollCentres[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.rollCentres[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.rollCentres[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelCamber[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelCamber[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelCamber[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelCamber[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelAlignment[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelAlignment[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelAlignment[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.wheelAlignment[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.steerLockRatios[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.steerLockRatios[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.steerLockRatios[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.steerLockRatios[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        // Slots 168 and 169 are integers.
        this.m_launchControl = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        this.m_pitStopTime = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        this.brakeDiscSize[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.brakeDiscSize[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.brakeDiscSize[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.brakeDiscSize[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_brakePadSize[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_brakePadSize[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_brakePadSize[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_brakePadSize[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        // Slot 178, bytes 713-716.
        this.camberLock = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        this.m_wheelAxleTravel[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelAxleTravel[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelAxleTravel[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_wheelAxleTravel[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Slots 183 and 184 are integers holding the codes that the BrakeCompound getters map.
        this.m_aiAggression = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.ünknown2a = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_camberAngle[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_camberAngle[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_camberAngle[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_camberAngle[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_toeAngle[0] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_toeAngle[1] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_toeAngle[2] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_toeAngle[3] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Slots 193-195 are integers, with carClass at slot 195 (bytes 781-784).
        this.m_gearboxSetting = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_brakeCalipers = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));

        this.carClass = (int) Bytes.bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.tyrePressure = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.m_fuelLoad = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        this.brakeTemp = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // Slot 199 (bytes 797-800) is the last field shared with the string and float forms. pos
        // is now 200.
        this.engineTemp = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
        // first four entries are stored as unsigned ints, the last as a float
        for (int i = 0; i < 5; i++) {
            // Slots 200-203 are decoded as unsigned integers and slot 204 as a float, all landing
            // in the same float array.
            if (i < 4) {
                // The unsigned integer is widened to float on assignment, which is exact only up
                // to 16777216 (2^24). A slot holding 16777217 is stored as 16777216.0.
                this.torqueCurve[i] = Bytes
                        .bytesToUnsignedInt(copyOfRange(bytes, pos++ * 4 + 1, (pos ) * 4 + 1));
            } else {
                // The final slot, bytes 817-820. pos ends at 205, and 1 + 205 * 4 = 821, so the
                // buffer is consumed exactly.
                this.torqueCurve[i] = Bytes.bytesToFloat(copyOfRange(bytes, pos++ * 4 + 1, pos * 4 + 1));
            }
        }
    }

    /**
     * Builds from text in the order toStrings writes. Accepts the full 201-entry form or a short
     * 179-entry form that stops after index 178. A null array throws NullPointerException on
     * strings.length, and a null or malformed element makes the parse call at its position throw,
     * so the constructor does not return.
     */
    public CarSetup(String[] strings) {
        super();
        // Any other length, such as 200 or 202, is rejected before the counter is bumped.
        if (strings.length != 201 && strings.length != 179) {
            throw new IllegalArgumentException(
                    "String[] for " + getClass() + " should be " + 201 + " long, was " + strings.length);
        }
        instanceCount++;
        // Index 0 carries the type tag as text and is checked against the PHYSICS packet id, just
        // as byte 0 is in the byte constructor.
        carType = TimingFormat.parseIntOrLong(strings[0]);
        if (carType != MemoryPacketType.PHYSICS.getPacketId()) {
            throw new IllegalArgumentException("type for " + getClass() + "  was wrong: " + carType);
        }

        // From here, string index k fills the field that the byte form keeps in slot k-1.
        m_modelCode = TimingFormat.parseIntOrLong(strings[1]);
        // Float.parseFloat accepts what Float.toString produces, including "NaN" and "Infinity".
        // Other text throws NumberFormatException.
        m_frontDownforce = Float.parseFloat(strings[2]);
        m_rearDownforce = Float.parseFloat(strings[3]);
        this.ünknown = Float.parseFloat(strings[4]);
        this.gearCount = TimingFormat.parseIntOrLong(strings[5]);
        this.m_differentialType = TimingFormat.parseIntOrLong(strings[6]);
        this.m_brakeForce = Float.parseFloat(strings[7]);
        this.m_tyreWear = Float.parseFloat(strings[8]);

        this.inertia[0] = Float.parseFloat(strings[9]);
        this.inertia[1] = Float.parseFloat(strings[10]);
        this.inertia[2] = Float.parseFloat(strings[11]);
        this.centerOfMass[0] = Float.parseFloat(strings[12]);
        this.centerOfMass[1] = Float.parseFloat(strings[13]);
        this.centerOfMass[2] = Float.parseFloat(strings[14]);
        this.m_suspensionStiffness[0] = Float.parseFloat(strings[15]);
        this.m_suspensionStiffness[1] = Float.parseFloat(strings[16]);
        this.m_suspensionStiffness[2] = Float.parseFloat(strings[17]);
        this.m_suspensionStiffness[3] = Float.parseFloat(strings[18]);
        this.suspensionDamping[0] = Float.parseFloat(strings[19]);
        this.suspensionDamping[1] = Float.parseFloat(strings[20]);
        this.suspensionDamping[2] = Float.parseFloat(strings[21]);
        this.suspensionDamping[3] = Float.parseFloat(strings[22]);
        this.rideHeights[0] = Float.parseFloat(strings[23]);
        this.rideHeights[1] = Float.parseFloat(strings[24]);
        this.rideHeights[2] = Float.parseFloat(strings[25]);
        this.rideHeights[3] = Float.parseFloat(strings[26]);
        this.tyreStiffness[0] = Float.parseFloat(strings[27]);
        this.tyreStiffness[1] = Float.parseFloat(strings[28]);
        this.tyreStiffness[2] = Float.parseFloat(strings[29]);
        this.tyreStiffness[3] = Float.parseFloat(strings[30]);
        this.m_antiRollBar[0] = Float.parseFloat(strings[31]);
        this.m_antiRollBar[1] = Float.parseFloat(strings[32]);
        this.m_antiRollBar[2] = Float.parseFloat(strings[33]);
        this.m_antiRollBar[3] = Float.parseFloat(strings[34]);
        this.springRates[0] = Float.parseFloat(strings[35]);
        this.springRates[1] = Float.parseFloat(strings[36]);
        this.springRates[2] = Float.parseFloat(strings[37]);
        this.springRates[3] = Float.parseFloat(strings[38]);
        this.m_wheelDamper[0] = Float.parseFloat(strings[39]);
        this.m_wheelDamper[1] = Float.parseFloat(strings[40]);
        this.m_wheelDamper[2] = Float.parseFloat(strings[41]);
        this.m_wheelDamper[3] = Float.parseFloat(strings[42]);
        this.steerLinkage[0] = Float.parseFloat(strings[43]);
        this.steerLinkage[1] = Float.parseFloat(strings[44]);
        this.steerLinkage[2] = Float.parseFloat(strings[45]);
        this.steerLinkage[3] = Float.parseFloat(strings[46]);
        this.m_aeroFactor[0] = Float.parseFloat(strings[47]);
        this.m_aeroFactor[1] = Float.parseFloat(strings[48]);
        this.m_aeroFactor[2] = Float.parseFloat(strings[49]);
        this.m_aeroFactor[3] = Float.parseFloat(strings[50]);

        this.m_downforceBase = Float.parseFloat(strings[51]);
        this.m_frontTrack = Float.parseFloat(strings[52]);

        this.m_rearTrack = Float.parseFloat(strings[53]);
        this.m_wheelbase = Float.parseFloat(strings[54]);
        this.m_engineMass = Float.parseFloat(strings[55]);
        this.m_ballast = Float.parseFloat(strings[56]);
        this.m_gearRatio[0] = Float.parseFloat(strings[57]);
        this.m_gearRatio[1] = Float.parseFloat(strings[58]);
        this.m_gearRatio[2] = Float.parseFloat(strings[59]);
        this.m_gearRatio[3] = Float.parseFloat(strings[60]);
        this.m_gearRatio[4] = Float.parseFloat(strings[61]);

        this.ünknown1 = TimingFormat.parseIntOrLong(strings[62]);
        this.ünknown2 = TimingFormat.parseIntOrLong(strings[63]);
        this.m_enginePower = Float.parseFloat(strings[64]);
        this.m_torque12rpm = Float.parseFloat(strings[65]);
        this.m_redlineRpm = Float.parseFloat(strings[66]);
        this.m_suspensionType = TimingFormat.parseIntOrLong(strings[67]);
        this.m_axleSplit[0] = Float.parseFloat(strings[68]);
        this.m_axleSplit[1] = Float.parseFloat(strings[69]);
        this.m_peakTorque = Float.parseFloat(strings[70]);
        this.m_idleRpm = Float.parseFloat(strings[71]);
        this.m_maxRpm = Float.parseFloat(strings[72]);
        this.m_wheelTravel = Float.parseFloat(strings[73]);
        this.m_tireGrip = Float.parseFloat(strings[74]);

        this.ünknown11[0] = Float.parseFloat(strings[75]);
        this.ünknown11[1] = Float.parseFloat(strings[76]);
        this.ünknown11[2] = Float.parseFloat(strings[77]);
        this.m_brakeBias = Float.parseFloat(strings[78]);
        this.m_brakeBalance = Float.parseFloat(strings[79]);
        // Integer.parseInt accepts only whole-number text in int range, so "80.0" or "3000000000"
        // throws NumberFormatException. toStrings writes these fields with Integer.toString, which
        // parses back.
        this.m_frontTyreCompound = Integer.parseInt(strings[80]);
        this.m_rearTyreCompound = Integer.parseInt(strings[81]);

        this.m_frontTyreWidth = Integer.parseInt(strings[82]);
        this.m_rearTyreWidth = Integer.parseInt(strings[83]);
        this.m_tyreProfile = Integer.parseInt(strings[84]);
        this.m_turboBoost = Float.parseFloat(strings[85]);
        this.m_turboType = Integer.parseInt(strings[86]);
        this.nitroCount = Integer.parseInt(strings[87]);

        this.brakeTorque[0] = Float.parseFloat(strings[88]);
        this.brakeTorque[1] = Float.parseFloat(strings[89]);
        this.brakeTorque[2] = Float.parseFloat(strings[90]);
        this.brakeTorque[3] = Float.parseFloat(strings[91]);
        this.m_clutchEngagement = Float.parseFloat(strings[92]);
        this.m_camberFront[0] = Float.parseFloat(strings[93]);
        this.m_camberFront[1] = Float.parseFloat(strings[94]);
        this.m_camberFront[2] = Float.parseFloat(strings[95]);
        this.m_camberFront[3] = Float.parseFloat(strings[96]);
        this.camberRear[0] = Float.parseFloat(strings[97]);
        this.camberRear[1] = Float.parseFloat(strings[98]);
        this.camberRear[2] = Float.parseFloat(strings[99]);
        this.camberRear[3] = Float.parseFloat(strings[100]);
        this.m_toeIn[0] = Float.parseFloat(strings[101]);
        this.m_toeIn[1] = Float.parseFloat(strings[102]);
        this.m_toeIn[2] = Float.parseFloat(strings[103]);
        this.m_toeIn[3] = Float.parseFloat(strings[104]);
        // Index 105 goes through TimingFormat.parseIntOrLong again, like the ints at 1, 5, 6, 62,
        // 63 and 67.
        this.m_diffLock = TimingFormat.parseIntOrLong(strings[105]);

        // Table entries arrive row by row, matching the index formula on the table fields.
        this.m_wheelCamberTable[0][0] = Float.parseFloat(strings[106]);
        this.m_wheelCamberTable[0][1] = Float.parseFloat(strings[107]);
        this.m_wheelCamberTable[0][2] = Float.parseFloat(strings[108]);
        this.m_wheelCamberTable[1][0] = Float.parseFloat(strings[109]);
        this.m_wheelCamberTable[1][1] = Float.parseFloat(strings[110]);
        this.m_wheelCamberTable[1][2] = Float.parseFloat(strings[111]);
        this.m_wheelCamberTable[2][0] = Float.parseFloat(strings[112]);
        this.m_wheelCamberTable[2][1] = Float.parseFloat(strings[113]);
        this.m_wheelCamberTable[2][2] = Float.parseFloat(strings[114]);
        this.m_wheelCamberTable[3][0] = Float.parseFloat(strings[115]);
        this.m_wheelCamberTable[3][1] = Float.parseFloat(strings[116]);
        this.m_wheelCamberTable[3][2] = Float.parseFloat(strings[117]);
        this.wheelToeTable[0][0] = Float.parseFloat(strings[118]);
        this.wheelToeTable[0][1] = Float.parseFloat(strings[119]);
        this.wheelToeTable[0][2] = Float.parseFloat(strings[120]);
        this.wheelToeTable[1][0] = Float.parseFloat(strings[121]);
        this.wheelToeTable[1][1] = Float.parseFloat(strings[122]);
        this.wheelToeTable[1][2] = Float.parseFloat(strings[123]);
        this.wheelToeTable[2][0] = Float.parseFloat(strings[124]);
        this.wheelToeTable[2][1] = Float.parseFloat(strings[125]);
        this.wheelToeTable[2][2] = Float.parseFloat(strings[126]);
        this.wheelToeTable[3][0] = Float.parseFloat(strings[127]);
        this.wheelToeTable[3][1] = Float.parseFloat(strings[128]);
        this.wheelToeTable[3][2] = Float.parseFloat(strings[129]);
        this.m_damperTable[0][0] = Float.parseFloat(strings[130]);
        this.m_damperTable[0][1] = Float.parseFloat(strings[131]);
        this.m_damperTable[0][2] = Float.parseFloat(strings[132]);
        this.m_damperTable[1][0] = Float.parseFloat(strings[133]);
        this.m_damperTable[1][1] = Float.parseFloat(strings[134]);
        this.m_damperTable[1][2] = Float.parseFloat(strings[135]);
        this.m_damperTable[2][0] = Float.parseFloat(strings[136]);
        this.m_damperTable[2][1] = Float.parseFloat(strings[137]);
        this.m_damperTable[2][2] = Float.parseFloat(strings[138]);
        this.m_damperTable[3][0] = Float.parseFloat(strings[139]);
        this.m_damperTable[3][1] = Float.parseFloat(strings[140]);
        this.m_damperTable[3][2] = Float.parseFloat(strings[141]);
        this.m_clutchLockup = Float.parseFloat(strings[142]);
        this.ünknown6[0] = Float.parseFloat(strings[143]);
        this.ünknown6[1] = Float.parseFloat(strings[144]);
        this.ünknown6[2] = Float.parseFloat(strings[145]);
        // Indices 146-148 are parsed with Integer.parseInt.
        this.ünknown7 = Integer.parseInt(strings[146]);
        this.ünknown8 = Integer.parseInt(strings[147]);
        this.ünknown9 = Integer.parseInt(strings[148]);
        this.m_rideHeightOffsets[0] = Float.parseFloat(strings[149]);
        this.m_rideHeightOffsets[1] = Float.parseFloat(strings[150]);
        this.m_rideHeightOffsets[2] = Float.parseFloat(strings[151]);
        this.m_rideHeightOffsets[3] = Float.parseFloat(strings[152]);
        this.rollCentres[0] = Float.parseFloat(strings[153]);
        this.rollCentres[1] = Float.parseFloat(strings[154]);
        this.rollCentres[2] = Float.parseFloat(strings[155]);
        this.rollCentres[3] = Float.parseFloat(strings[156]);
        this.wheelCamber[0] = Float.parseFloat(strings[157]);
        this.wheelCamber[1] = Float.parseFloat(strings[158]);
        this.wheelCamber[2] = Float.parseFloat(strings[159]);
        this.wheelCamber[3] = Float.parseFloat(strings[160]);
        this.wheelAlignment[0] = Float.parseFloat(strings[161]);
        this.wheelAlignment[1] = Float.parseFloat(strings[162]);
        this.wheelAlignment[2] = Float.parseFloat(strings[163]);
        this.wheelAlignment[3] = Float.parseFloat(strings[164]);
        this.steerLockRatios[0] = Float.parseFloat(strings[165]);
        this.steerLockRatios[1] = Float.parseFloat(strings[166]);
        this.steerLockRatios[2] = Float.parseFloat(strings[167]);
        this.steerLockRatios[3] = Float.parseFloat(strings[168]);
        this.m_launchControl = Integer.parseInt(strings[169]);
        this.m_pitStopTime = Integer.parseInt(strings[170]);
        this.brakeDiscSize[0] = Float.parseFloat(strings[171]);
        this.brakeDiscSize[1] = Float.parseFloat(strings[172]);
        this.brakeDiscSize[2] = Float.parseFloat(strings[173]);
        this.brakeDiscSize[3] = Float.parseFloat(strings[174]);
        this.m_brakePadSize[0] = Float.parseFloat(strings[175]);
        this.m_brakePadSize[1] = Float.parseFloat(strings[176]);
        this.m_brakePadSize[2] = Float.parseFloat(strings[177]);
        this.m_brakePadSize[3] = Float.parseFloat(strings[178]);
        // The short form ends here. camberLock and every later field keep their zero defaults, and
        // the torque curve is zero in both string forms.
        if (strings.length == 179) {
            return;
        }
        this.camberLock = Float.parseFloat(strings[179]);
        this.m_wheelAxleTravel[0] = Float.parseFloat(strings[180]);
        this.m_wheelAxleTravel[1] = Float.parseFloat(strings[181]);
        this.m_wheelAxleTravel[2] = Float.parseFloat(strings[182]);
        this.m_wheelAxleTravel[3] = Float.parseFloat(strings[183]);
        if (strings.length == 184) {
            return;
        }
        // Reached only for the full 201-entry form. Indices 184-200 fill the remaining fields.
        this.m_aiAggression = Integer.parseInt(strings[184]);
        this.ünknown2a = Integer.parseInt(strings[185]);
        this.m_camberAngle[0] = Float.parseFloat(strings[186]);
        this.m_camberAngle[1] = Float.parseFloat(strings[187]);
        this.m_camberAngle[2] = Float.parseFloat(strings[188]);
        this.m_camberAngle[3] = Float.parseFloat(strings[189]);
        this.m_toeAngle[0] = Float.parseFloat(strings[190]);
        this.m_toeAngle[1] = Float.parseFloat(strings[191]);
        this.m_toeAngle[2] = Float.parseFloat(strings[192]);
        this.m_toeAngle[3] = Float.parseFloat(strings[193]);
        this.m_gearboxSetting = Integer.parseInt(strings[194]);
        this.m_brakeCalipers = Integer.parseInt(strings[195]);
        // carClass comes from index 196 via Integer.parseInt.
        this.carClass = Integer.parseInt(strings[196]);
        this.tyrePressure = Float.parseFloat(strings[197]);
        this.m_fuelLoad = Float.parseFloat(strings[198]);
        this.brakeTemp = Float.parseFloat(strings[199]);
        // Index 200 is the last entry, so the full form is consumed exactly.
        this.engineTemp = Float.parseFloat(strings[200]);
    }

    /**
     * Overwrites every field except the torque curve with a recognisable pattern: each field
     * receives its own string index as its value. After this call, toFloats()[k] equals k for
     * every k from 1 to 200 except 184 and 185, so serialised output shows which position each
     * value landed in.
     */
    public final void resetDefaults() {
        // Index 0 gets the real PHYSICS id rather than 0, so toStrings output after a reset passes
        // the type check in the string constructor.
        this.carType = MemoryPacketType.PHYSICS.getPacketId();
        // m_modelCode becomes 1, so toBytes writes it into bytes 1-4 and toStrings into index 1.
        m_modelCode = 1;
        m_frontDownforce = 2;
        m_rearDownforce = 3;
        this.ünknown = 4;
        this.gearCount = 5;
        this.m_differentialType = 6;
        this.m_brakeForce = 7;
        this.m_tyreWear = 8;

        this.inertia[0] = 9;
        this.inertia[1] = 10;
        this.inertia[2] = 11;
        this.centerOfMass[0] = 12;
        this.centerOfMass[1] = 13;
        this.centerOfMass[2] = 14;
        this.m_suspensionStiffness[0] = 15;
        this.m_suspensionStiffness[1] = 16;
        this.m_suspensionStiffness[2] = 17;
        this.m_suspensionStiffness[3] = 18;
        this.suspensionDamping[0] = 19;
        this.suspensionDamping[1] = 20;
        this.suspensionDamping[2] = 21;
        this.suspensionDamping[3] = 22;
        this.rideHeights[0] = 23;
        this.rideHeights[1] = 24;
        this.rideHeights[2] = 25;
        this.rideHeights[3] = 26;
        this.tyreStiffness[0] = 27;
        this.tyreStiffness[1] = 28;
        this.tyreStiffness[2] = 29;
        this.tyreStiffness[3] = 30;
        this.m_antiRollBar[0] = 31;
        this.m_antiRollBar[1] = 32;
        this.m_antiRollBar[2] = 33;
        this.m_antiRollBar[3] = 34;
        this.springRates[0] = 35;
        this.springRates[1] = 36;
        this.springRates[2] = 37;
        this.springRates[3] = 38;
        this.m_wheelDamper[0] = 39;
        this.m_wheelDamper[1] = 40;
        this.m_wheelDamper[2] = 41;
        this.m_wheelDamper[3] = 42;
        this.steerLinkage[0] = 43;
        this.steerLinkage[1] = 44;
        this.steerLinkage[2] = 45;
        this.steerLinkage[3] = 46;
        this.m_aeroFactor[0] = 47;
        this.m_aeroFactor[1] = 48;
        this.m_aeroFactor[2] = 49;
        this.m_aeroFactor[3] = 50;

        this.m_downforceBase = 51;
        this.m_frontTrack = 52;

        this.m_rearTrack = 53;
        this.m_wheelbase = 54;
        this.m_engineMass = 55;
        this.m_ballast = 56;
        this.m_gearRatio[0] = 57;
        this.m_gearRatio[1] = 58;
        this.m_gearRatio[2] = 59;
        this.m_gearRatio[3] = 60;
        this.m_gearRatio[4] = 61;

        this.ünknown1 = 62;
        this.ünknown2 = 63;
        this.m_enginePower = 64;
        this.m_torque12rpm = 65;
        this.m_redlineRpm = 66;
        this.m_suspensionType = 67;
        this.m_axleSplit[0] = 68;
        this.m_axleSplit[1] = 69;
        this.m_peakTorque = 70;
        this.m_idleRpm = 71;
        this.m_maxRpm = 72;
        this.m_wheelTravel = 73;
        this.m_tireGrip = 74;

        this.ünknown11[0] = 75;
        this.ünknown11[1] = 76;
        this.ünknown11[2] = 77;
        this.m_brakeBias = 78;
        this.m_brakeBalance = 79;
        this.m_frontTyreCompound = 80;
        this.m_rearTyreCompound = 81;

        this.m_frontTyreWidth = 82;
        this.m_rearTyreWidth = 83;
        this.m_tyreProfile = 84;
        this.m_turboBoost = 85;
        this.m_turboType = 86;
        this.nitroCount = 87;

        this.brakeTorque[0] = 88;
        this.brakeTorque[1] = 89;
        this.brakeTorque[2] = 90;
        this.brakeTorque[3] = 91;
        this.m_clutchEngagement = 92;
        this.m_camberFront[0] = 93;
        this.m_camberFront[1] = 94;
        this.m_camberFront[2] = 95;
        this.m_camberFront[3] = 96;
        this.camberRear[0] = 97;
        this.camberRear[1] = 98;
        this.camberRear[2] = 99;
        this.camberRear[3] = 100;
        this.m_toeIn[0] = 101;
        this.m_toeIn[1] = 102;
        this.m_toeIn[2] = 103;
        this.m_toeIn[3] = 104;
        this.m_diffLock = 105;

        this.m_wheelCamberTable[0][0] = 106;
        this.m_wheelCamberTable[0][1] = 107;
        this.m_wheelCamberTable[0][2] = 108;
        this.m_wheelCamberTable[1][0] = 109;
        this.m_wheelCamberTable[1][1] = 110;
        this.m_wheelCamberTable[1][2] = 111;
        this.m_wheelCamberTable[2][0] = 112;
        this.m_wheelCamberTable[2][1] = 113;
        this.m_wheelCamberTable[2][2] = 114;
        this.m_wheelCamberTable[3][0] = 115;
        this.m_wheelCamberTable[3][1] = 116;
        this.m_wheelCamberTable[3][2] = 117;
        this.wheelToeTable[0][0] = 118;
        this.wheelToeTable[0][1] = 119;
        this.wheelToeTable[0][2] = 120;
        this.wheelToeTable[1][0] = 121;
        this.wheelToeTable[1][1] = 122;
        this.wheelToeTable[1][2] = 123;
        this.wheelToeTable[2][0] = 124;
        this.wheelToeTable[2][1] = 125;
        this.wheelToeTable[2][2] = 126;
        this.wheelToeTable[3][0] = 127;
        this.wheelToeTable[3][1] = 128;
        this.wheelToeTable[3][2] = 129;
        this.m_damperTable[0][0] = 130;
        this.m_damperTable[0][1] = 131;
        this.m_damperTable[0][2] = 132;
        this.m_damperTable[1][0] = 133;
        this.m_damperTable[1][1] = 134;
        this.m_damperTable[1][2] = 135;
        this.m_damperTable[2][0] = 136;
        this.m_damperTable[2][1] = 137;
        this.m_damperTable[2][2] = 138;
        this.m_damperTable[3][0] = 139;
        this.m_damperTable[3][1] = 140;
        this.m_damperTable[3][2] = 141;
        this.m_clutchLockup = 142;
        this.ünknown6[0] = 143;
        this.ünknown6[1] = 144;
        this.ünknown6[2] = 145;
        this.ünknown7 = 146;
        this.ünknown8 = 147;
        this.ünknown9 = 148;
        this.m_rideHeightOffsets[0] = 149;
        this.m_rideHeightOffsets[1] = 150;
        this.m_rideHeightOffsets[2] = 151;
        this.m_rideHeightOffsets[3] = 152;
        this.rollCentres[0] = 153;
        this.rollCentres[1] = 154;
        this.rollCentres[2] = 155;
        this.rollCentres[3] = 156;
        this.wheelCamber[0] = 157;
        this.wheelCamber[1] = 158;
        this.wheelCamber[2] = 159;
        this.wheelCamber[3] = 160;
        this.wheelAlignment[0] = 161;
        this.wheelAlignment[1] = 162;
        this.wheelAlignment[2] = 163;
        this.wheelAlignment[3] = 164;
        this.steerLockRatios[0] = 165;
        this.steerLockRatios[1] = 166;
        this.steerLockRatios[2] = 167;
        this.steerLockRatios[3] = 168;
        this.m_launchControl = 169;
        this.m_pitStopTime = 170;
        this.brakeDiscSize[0] = 171;
        this.brakeDiscSize[1] = 172;
        this.brakeDiscSize[2] = 173;
        this.brakeDiscSize[3] = 174;
        this.m_brakePadSize[0] = 175;
        this.m_brakePadSize[1] = 176;
        this.m_brakePadSize[2] = 177;
        this.m_brakePadSize[3] = 178;
        // camberLock gets 179, the first index that the short string form omits.
        this.camberLock = 179;
        this.m_wheelAxleTravel[0] = 180;
        this.m_wheelAxleTravel[1] = 181;
        this.m_wheelAxleTravel[2] = 182;
        this.m_wheelAxleTravel[3] = 183;
        // Indices 184 and 185 get BrakeCompound codes instead of 184 and 185, so these two fields
        // hold values taken from that type.
        this.m_aiAggression = BrakeCompound.VERY_AGRESSIVE.getCode();
        this.ünknown2a = BrakeCompound.MODERATE.getCode();
        this.m_camberAngle[0] = 186;
        this.m_camberAngle[1] = 187;
        this.m_camberAngle[2] = 188;
        this.m_camberAngle[3] = 189;
        this.m_toeAngle[0] = 190;
        this.m_toeAngle[1] = 191;
        this.m_toeAngle[2] = 192;
        this.m_toeAngle[3] = 193;
        this.m_gearboxSetting = 194;
        this.m_brakeCalipers = 195;
        this.carClass = 196;
        this.tyrePressure = 197;
        this.m_fuelLoad = 198;
        this.brakeTemp = 199;
        // engineTemp, index 200, ends the pattern. torqueCurve keeps whatever it held before the
        // call.
        this.engineTemp = 200;
    }

    /**
     * Serialises into a fresh buffer in exactly the slot order the byte constructor reads, so
     * passing the result to new CarSetup(bytes) puts each value back in the field it came from.
     * Ints go through Bytes.intToBytes and floats through Bytes.floatToBytes, four bytes per slot.
     */
    public final byte[] toBytes() {

        // Slot counter shared by every arraycopy below. The destination offset i++ * 4 + 1 skips
        // the type byte, so slot 0 lands at bytes 1-4.
        int i = 0;
        // 821 matches byteLength(). Both must change together with the slot count.
        byte[] bytes = new byte[821];
        // Narrowing to byte mirrors the byte constructor's single-byte read of the tag.
        bytes[0] = (byte) carType;
        // Each call copies exactly four bytes. This value is written as an int, so its slot must
        // be decoded as an int on the reading side.
        System.arraycopy(Bytes.intToBytes(m_modelCode), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(m_frontDownforce), 0, bytes, i++ * 4 + 1, 4);

        System.arraycopy(Bytes.floatToBytes(m_rearDownforce), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(ünknown), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(gearCount), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_differentialType), 0, bytes, i++ * 4 + 1, 4);

        System.arraycopy(Bytes.floatToBytes(this.m_brakeForce), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_tyreWear), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.inertia[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.inertia[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.inertia[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.centerOfMass[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.centerOfMass[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.centerOfMass[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_suspensionStiffness[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_suspensionStiffness[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_suspensionStiffness[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_suspensionStiffness[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.suspensionDamping[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.suspensionDamping[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.suspensionDamping[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.suspensionDamping[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.rideHeights[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.rideHeights[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.rideHeights[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.rideHeights[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.tyreStiffness[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.tyreStiffness[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.tyreStiffness[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.tyreStiffness[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_antiRollBar[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_antiRollBar[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_antiRollBar[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_antiRollBar[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.springRates[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.springRates[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.springRates[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.springRates[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelDamper[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelDamper[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelDamper[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelDamper[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.steerLinkage[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.steerLinkage[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.steerLinkage[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.steerLinkage[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_aeroFactor[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_aeroFactor[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_aeroFactor[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_aeroFactor[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_downforceBase), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_frontTrack), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_rearTrack), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelbase), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_engineMass), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_ballast), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_gearRatio[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_gearRatio[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_gearRatio[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_gearRatio[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_gearRatio[4]), 0, bytes, i++ * 4 + 1, 4);
        // Slots 61 and 62 are written as ints between float runs, matching their integer decoding
        // in the constructor.
        System.arraycopy(Bytes.intToBytes(this.ünknown1), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.ünknown2), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_enginePower), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_torque12rpm), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_redlineRpm), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_suspensionType), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_axleSplit[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_axleSplit[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_peakTorque), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_idleRpm), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_maxRpm), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelTravel), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_tireGrip), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.ünknown11[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.ünknown11[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.ünknown11[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_brakeBias), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_brakeBalance), 0, bytes, i++ * 4 + 1, 4);
        // Slots 79-86: seven ints and the turbo boost float, in the same interleaving the
        // constructor decodes.
        System.arraycopy(Bytes.intToBytes(this.m_frontTyreCompound), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_rearTyreCompound), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_frontTyreWidth), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_rearTyreWidth), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_tyreProfile), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_turboBoost), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_turboType), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.nitroCount), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.brakeTorque[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.brakeTorque[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.brakeTorque[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.brakeTorque[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_clutchEngagement), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_camberFront[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_camberFront[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_camberFront[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_camberFront[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.camberRear[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.camberRear[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.camberRear[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.camberRear[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_toeIn[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_toeIn[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_toeIn[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_toeIn[3]), 0, bytes, i++ * 4 + 1, 4);
        // The diff-lock int at slot 104 is followed by the three tables, row by row.
        System.arraycopy(Bytes.intToBytes(this.m_diffLock), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[0][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[0][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[0][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[1][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[1][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[1][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[2][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[2][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[2][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[3][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[3][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelCamberTable[3][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[0][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[0][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[0][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[1][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[1][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[1][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[2][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[2][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[2][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[3][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[3][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelToeTable[3][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[0][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[0][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[0][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[1][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[1][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[1][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[2][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[2][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[2][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[3][0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[3][1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_damperTable[3][2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_clutchLockup), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.ünknown6[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.ünknown6[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.ünknown6[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.ünknown7), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.ünknown8), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.ünknown9), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_rideHeightOffsets[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_rideHeightOffsets[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_rideHeightOffsets[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_rideHeightOffsets[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.rollCentres[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.rollCentres[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.rollCentres[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.rollCentres[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelCamber[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelCamber[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelCamber[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelCamber[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelAlignment[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelAlignment[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelAlignment[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.wheelAlignment[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.steerLockRatios[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.steerLockRatios[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.steerLockRatios[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.steerLockRatios[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_launchControl), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_pitStopTime), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.brakeDiscSize[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.brakeDiscSize[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.brakeDiscSize[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.brakeDiscSize[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_brakePadSize[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_brakePadSize[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_brakePadSize[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_brakePadSize[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.camberLock), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelAxleTravel[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelAxleTravel[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelAxleTravel[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_wheelAxleTravel[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_aiAggression), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.ünknown2a), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_camberAngle[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_camberAngle[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_camberAngle[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_camberAngle[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_toeAngle[0]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_toeAngle[1]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_toeAngle[2]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_toeAngle[3]), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_gearboxSetting), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.m_brakeCalipers), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.intToBytes(this.carClass), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.tyrePressure), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.m_fuelLoad), 0, bytes, i++ * 4 + 1, 4);
        System.arraycopy(Bytes.floatToBytes(this.brakeTemp), 0, bytes, i++ * 4 + 1, 4);
        // Slot 199, the last field shared with the other forms. i is 200 after this line.
        System.arraycopy(Bytes.floatToBytes(this.engineTemp), 0, bytes, i++ * 4 + 1, 4);
        // first four entries are stored as unsigned ints, the last as a float
        for (int t = 0; t < 5; t++) {
            if (t < 4) {
                // Casting the float to long first and then to int keeps the bit pattern of
                // unsigned values above 2147483647. 3000000000f becomes the long 3000000000 and
                // then the int -1294967296, whose 32 bits are those of unsigned 3000000000. A
                // direct (int) cast would clamp that value to 2147483647. Fractions are truncated
                // toward zero, so 12.7 is written as 12.
                System.arraycopy(Bytes.intToBytes((int) (long) this.torqueCurve[t]), 0, bytes, i++ * 4 + 1, 4);
            } else {
                // The fifth entry is written as float bits in slot 204, bytes 817-820, filling the
                // buffer.
                System.arraycopy(Bytes.floatToBytes(this.torqueCurve[t]), 0, bytes, i++ * 4 + 1, 4);
            }
        }
        // Each call returns a new array, so callers may modify it without affecting this object.
        return bytes;
    }

    /**
     * Flattens the same 201 positions as toStrings into floats, ints included, and leaves out the
     * torque curve. Ints are widened to float, which is exact only up to 16777216: an int of
     * 16777217 appears as 16777216.0.
     */
    public final float[] toFloats() {
        int i = 0;
        float[] floats = new float[201];
        // Index 0 holds carType, and field k follows at index k.
        floats[i++] = carType;
        // Integer fields are widened implicitly; codes such as the differential type come out as
        // whole floats like 6.0.
        floats[i++] = m_modelCode;
        floats[i++] = m_frontDownforce;
        floats[i++] = m_rearDownforce;
        floats[i++] = ünknown;
        floats[i++] = gearCount;
        floats[i++] = m_differentialType;
        floats[i++] = m_brakeForce;
        floats[i++] = m_tyreWear;
        floats[i++] = this.inertia[0];
        floats[i++] = this.inertia[1];
        floats[i++] = this.inertia[2];
        floats[i++] = this.centerOfMass[0];
        floats[i++] = this.centerOfMass[1];
        floats[i++] = this.centerOfMass[2];
        floats[i++] = this.m_suspensionStiffness[0];
        floats[i++] = this.m_suspensionStiffness[1];
        floats[i++] = this.m_suspensionStiffness[2];
        floats[i++] = this.m_suspensionStiffness[3];
        floats[i++] = this.suspensionDamping[0];
        floats[i++] = this.suspensionDamping[1];
        floats[i++] = this.suspensionDamping[2];
        floats[i++] = this.suspensionDamping[3];
        floats[i++] = this.rideHeights[0];
        floats[i++] = this.rideHeights[1];
        floats[i++] = this.rideHeights[2];
        floats[i++] = this.rideHeights[3];
        floats[i++] = this.tyreStiffness[0];
        floats[i++] = this.tyreStiffness[1];
        floats[i++] = this.tyreStiffness[2];
        floats[i++] = this.tyreStiffness[3];
        floats[i++] = this.m_antiRollBar[0];
        floats[i++] = this.m_antiRollBar[1];
        floats[i++] = this.m_antiRollBar[2];
        floats[i++] = this.m_antiRollBar[3];
        floats[i++] = this.springRates[0];
        floats[i++] = this.springRates[1];
        floats[i++] = this.springRates[2];
        floats[i++] = this.springRates[3];
        floats[i++] = this.m_wheelDamper[0];
        floats[i++] = this.m_wheelDamper[1];
        floats[i++] = this.m_wheelDamper[2];
        floats[i++] = this.m_wheelDamper[3];
        floats[i++] = this.steerLinkage[0];
        floats[i++] = this.steerLinkage[1];
        floats[i++] = this.steerLinkage[2];
        floats[i++] = this.steerLinkage[3];
        floats[i++] = this.m_aeroFactor[0];
        floats[i++] = this.m_aeroFactor[1];
        floats[i++] = this.m_aeroFactor[2];
        floats[i++] = this.m_aeroFactor[3];
        floats[i++] = this.m_downforceBase;
        floats[i++] = this.m_frontTrack;
        floats[i++] = this.m_rearTrack;
        floats[i++] = this.m_wheelbase;
        floats[i++] = this.m_engineMass;
        floats[i++] = this.m_ballast;
        floats[i++] = this.m_gearRatio[0];
        floats[i++] = this.m_gearRatio[1];
        floats[i++] = this.m_gearRatio[2];
        floats[i++] = this.m_gearRatio[3];
        floats[i++] = this.m_gearRatio[4];
        // The two integers at indices 62 and 63 are widened here like every other int.
        floats[i++] = this.ünknown1;
        floats[i++] = this.ünknown2;
        floats[i++] = this.m_enginePower;
        floats[i++] = this.m_torque12rpm;
        floats[i++] = this.m_redlineRpm;
        floats[i++] = this.m_suspensionType;
        floats[i++] = this.m_axleSplit[0];
        floats[i++] = this.m_axleSplit[1];
        floats[i++] = this.m_peakTorque;
        floats[i++] = this.m_idleRpm;
        floats[i++] = this.m_maxRpm;
        floats[i++] = this.m_wheelTravel;
        floats[i++] = this.m_tireGrip;
        floats[i++] = this.ünknown11[0];
        floats[i++] = this.ünknown11[1];
        floats[i++] = this.ünknown11[2];
        floats[i++] = this.m_brakeBias;
        floats[i++] = this.m_brakeBalance;
        floats[i++] = this.m_frontTyreCompound;
        floats[i++] = this.m_rearTyreCompound;
        floats[i++] = this.m_frontTyreWidth;
        floats[i++] = this.m_rearTyreWidth;
        floats[i++] = this.m_tyreProfile;
        floats[i++] = this.m_turboBoost;
        floats[i++] = this.m_turboType;
        floats[i++] = this.nitroCount;
        floats[i++] = this.brakeTorque[0];
        floats[i++] = this.brakeTorque[1];
        floats[i++] = this.brakeTorque[2];
        floats[i++] = this.brakeTorque[3];
        floats[i++] = this.m_clutchEngagement;
        floats[i++] = this.m_camberFront[0];
        floats[i++] = this.m_camberFront[1];
        floats[i++] = this.m_camberFront[2];
        floats[i++] = this.m_camberFront[3];
        floats[i++] = this.camberRear[0];
        floats[i++] = this.camberRear[1];
        floats[i++] = this.camberRear[2];
        floats[i++] = this.camberRear[3];
        floats[i++] = this.m_toeIn[0];
        floats[i++] = this.m_toeIn[1];
        floats[i++] = this.m_toeIn[2];
        floats[i++] = this.m_toeIn[3];
        floats[i++] = this.m_diffLock;
        floats[i++] = this.m_wheelCamberTable[0][0];
        floats[i++] = this.m_wheelCamberTable[0][1];
        floats[i++] = this.m_wheelCamberTable[0][2];
        floats[i++] = this.m_wheelCamberTable[1][0];
        floats[i++] = this.m_wheelCamberTable[1][1];
        floats[i++] = this.m_wheelCamberTable[1][2];
        floats[i++] = this.m_wheelCamberTable[2][0];
        floats[i++] = this.m_wheelCamberTable[2][1];
        floats[i++] = this.m_wheelCamberTable[2][2];
        floats[i++] = this.m_wheelCamberTable[3][0];
        floats[i++] = this.m_wheelCamberTable[3][1];
        floats[i++] = this.m_wheelCamberTable[3][2];
        floats[i++] = this.wheelToeTable[0][0];
        floats[i++] = this.wheelToeTable[0][1];
        floats[i++] = this.wheelToeTable[0][2];
        floats[i++] = this.wheelToeTable[1][0];
        floats[i++] = this.wheelToeTable[1][1];
        floats[i++] = this.wheelToeTable[1][2];
        floats[i++] = this.wheelToeTable[2][0];
        floats[i++] = this.wheelToeTable[2][1];
        floats[i++] = this.wheelToeTable[2][2];
        floats[i++] = this.wheelToeTable[3][0];
        floats[i++] = this.wheelToeTable[3][1];
        floats[i++] = this.wheelToeTable[3][2];
        floats[i++] = this.m_damperTable[0][0];
        floats[i++] = this.m_damperTable[0][1];
        floats[i++] = this.m_damperTable[0][2];
        floats[i++] = this.m_damperTable[1][0];
        floats[i++] = this.m_damperTable[1][1];
        floats[i++] = this.m_damperTable[1][2];
        floats[i++] = this.m_damperTable[2][0];
        floats[i++] = this.m_damperTable[2][1];
        floats[i++] = this.m_damperTable[2][2];
        floats[i++] = this.m_damperTable[3][0];
        floats[i++] = this.m_damperTable[3][1];
        floats[i++] = this.m_damperTable[3][2];
        floats[i++] = this.m_clutchLockup;
        floats[i++] = this.ünknown6[0];
        floats[i++] = this.ünknown6[1];
        floats[i++] = this.ünknown6[2];
        floats[i++] = this.ünknown7;
        floats[i++] = this.ünknown8;
        floats[i++] = this.ünknown9;
        floats[i++] = this.m_rideHeightOffsets[0];
        floats[i++] = this.m_rideHeightOffsets[1];
        floats[i++] = this.m_rideHeightOffsets[2];
        floats[i++] = this.m_rideHeightOffsets[3];
        floats[i++] = this.rollCentres[0];
        floats[i++] = this.rollCentres[1];
        floats[i++] = this.rollCentres[2];
        floats[i++] = this.rollCentres[3];
        floats[i++] = this.wheelCamber[0];
        floats[i++] = this.wheelCamber[1];
        floats[i++] = this.wheelCamber[2];
        floats[i++] = this.wheelCamber[3];
        floats[i++] = this.wheelAlignment[0];
        floats[i++] = this.wheelAlignment[1];
        floats[i++] = this.wheelAlignment[2];
        floats[i++] = this.wheelAlignment[3];
        floats[i++] = this.steerLockRatios[0];
        floats[i++] = this.steerLockRatios[1];
        floats[i++] = this.steerLockRatios[2];
        floats[i++] = this.steerLockRatios[3];
        floats[i++] = this.m_launchControl;
        floats[i++] = this.m_pitStopTime;
        floats[i++] = this.brakeDiscSize[0];
        floats[i++] = this.brakeDiscSize[1];
        floats[i++] = this.brakeDiscSize[2];
        floats[i++] = this.brakeDiscSize[3];
        floats[i++] = this.m_brakePadSize[0];
        floats[i++] = this.m_brakePadSize[1];
        floats[i++] = this.m_brakePadSize[2];
        floats[i++] = this.m_brakePadSize[3];
        floats[i++] = this.camberLock;
        floats[i++] = this.m_wheelAxleTravel[0];
        floats[i++] = this.m_wheelAxleTravel[1];
        floats[i++] = this.m_wheelAxleTravel[2];
        floats[i++] = this.m_wheelAxleTravel[3];
        // Indices 184 and 185 carry the raw BrakeCompound codes as floats.
        floats[i++] = this.m_aiAggression;
        floats[i++] = this.ünknown2a;
        floats[i++] = this.m_camberAngle[0];
        floats[i++] = this.m_camberAngle[1];
        floats[i++] = this.m_camberAngle[2];
        floats[i++] = this.m_camberAngle[3];
        floats[i++] = this.m_toeAngle[0];
        floats[i++] = this.m_toeAngle[1];
        floats[i++] = this.m_toeAngle[2];
        floats[i++] = this.m_toeAngle[3];
        floats[i++] = this.m_gearboxSetting;
        floats[i++] = this.m_brakeCalipers;
        floats[i++] = this.carClass;
        floats[i++] = this.tyrePressure;
        floats[i++] = this.m_fuelLoad;
        floats[i++] = this.brakeTemp;
        floats[i++] = this.engineTemp;
        // i reaches 201 here, filling the array exactly.
        return floats;
    }

    /**
     * Renders the same 201 positions as text, ints with Integer.toString and floats with
     * Float.toString, in exactly the order the string constructor parses. The torque curve is
     * absent, so an object rebuilt from this output has it at zero.
     */
    public final String[] toStrings() {
        int i = 0;
        String[] strings = new String[201];
        // carType at index 0 must still equal the PHYSICS id for the string constructor to accept
        // this array later.
        strings[i++] = Integer.toString(carType);
        strings[i++] = Integer.toString(m_modelCode);
        // Float.toString writes whole values with a trailing ".0", for example 2.0f as "2.0", and
        // special values as "NaN" or "Infinity". Float.parseFloat reads all of these back to the
        // same float.
        strings[i++] = Float.toString(m_frontDownforce);
        strings[i++] = Float.toString(m_rearDownforce);
        strings[i++] = Float.toString(ünknown);
        strings[i++] = Integer.toString(gearCount);
        strings[i++] = Integer.toString(this.m_differentialType);
        strings[i++] = Float.toString(this.m_brakeForce);
        strings[i++] = Float.toString(this.m_tyreWear);
        strings[i++] = Float.toString(this.inertia[0]);
        strings[i++] = Float.toString(this.inertia[1]);
        strings[i++] = Float.toString(this.inertia[2]);
        strings[i++] = Float.toString(this.centerOfMass[0]);
        strings[i++] = Float.toString(this.centerOfMass[1]);
        strings[i++] = Float.toString(this.centerOfMass[2]);
        strings[i++] = Float.toString(this.m_suspensionStiffness[0]);
        strings[i++] = Float.toString(this.m_suspensionStiffness[1]);
        strings[i++] = Float.toString(this.m_suspensionStiffness[2]);
        strings[i++] = Float.toString(this.m_suspensionStiffness[3]);
        strings[i++] = Float.toString(this.suspensionDamping[0]);
        strings[i++] = Float.toString(this.suspensionDamping[1]);
        strings[i++] = Float.toString(this.suspensionDamping[2]);
        strings[i++] = Float.toString(this.suspensionDamping[3]);
        strings[i++] = Float.toString(this.rideHeights[0]);
        strings[i++] = Float.toString(this.rideHeights[1]);
        strings[i++] = Float.toString(this.rideHeights[2]);
        strings[i++] = Float.toString(this.rideHeights[3]);
        strings[i++] = Float.toString(this.tyreStiffness[0]);
        strings[i++] = Float.toString(this.tyreStiffness[1]);
        strings[i++] = Float.toString(this.tyreStiffness[2]);
        strings[i++] = Float.toString(this.tyreStiffness[3]);
        strings[i++] = Float.toString(this.m_antiRollBar[0]);
        strings[i++] = Float.toString(this.m_antiRollBar[1]);
        strings[i++] = Float.toString(this.m_antiRollBar[2]);
        strings[i++] = Float.toString(this.m_antiRollBar[3]);
        strings[i++] = Float.toString(this.springRates[0]);
        strings[i++] = Float.toString(this.springRates[1]);
        strings[i++] = Float.toString(this.springRates[2]);
        strings[i++] = Float.toString(this.springRates[3]);
        strings[i++] = Float.toString(this.m_wheelDamper[0]);
        strings[i++] = Float.toString(this.m_wheelDamper[1]);
        strings[i++] = Float.toString(this.m_wheelDamper[2]);
        strings[i++] = Float.toString(this.m_wheelDamper[3]);
        strings[i++] = Float.toString(this.steerLinkage[0]);
        strings[i++] = Float.toString(this.steerLinkage[1]);
        strings[i++] = Float.toString(this.steerLinkage[2]);
        strings[i++] = Float.toString(this.steerLinkage[3]);
        strings[i++] = Float.toString(this.m_aeroFactor[0]);
        strings[i++] = Float.toString(this.m_aeroFactor[1]);
        strings[i++] = Float.toString(this.m_aeroFactor[2]);
        strings[i++] = Float.toString(this.m_aeroFactor[3]);
        strings[i++] = Float.toString(this.m_downforceBase);
        strings[i++] = Float.toString(this.m_frontTrack);
        strings[i++] = Float.toString(this.m_rearTrack);
        strings[i++] = Float.toString(this.m_wheelbase);
        strings[i++] = Float.toString(this.m_engineMass);
        strings[i++] = Float.toString(this.m_ballast);
        strings[i++] = Float.toString(this.m_gearRatio[0]);
        strings[i++] = Float.toString(this.m_gearRatio[1]);
        strings[i++] = Float.toString(this.m_gearRatio[2]);
        strings[i++] = Float.toString(this.m_gearRatio[3]);
        strings[i++] = Float.toString(this.m_gearRatio[4]);
        // Indices 62 and 63 are written as integer text, which parseIntOrLong reads back.
        strings[i++] = Integer.toString(this.ünknown1);
        strings[i++] = Integer.toString(this.ünknown2);
        strings[i++] = Float.toString(this.m_enginePower);
        strings[i++] = Float.toString(this.m_torque12rpm);
        strings[i++] = Float.toString(this.m_redlineRpm);
        strings[i++] = Integer.toString(this.m_suspensionType);
        strings[i++] = Float.toString(this.m_axleSplit[0]);
        strings[i++] = Float.toString(this.m_axleSplit[1]);
        strings[i++] = Float.toString(this.m_peakTorque);
        strings[i++] = Float.toString(this.m_idleRpm);
        strings[i++] = Float.toString(this.m_maxRpm);
        strings[i++] = Float.toString(this.m_wheelTravel);
        strings[i++] = Float.toString(this.m_tireGrip);
        strings[i++] = Float.toString(this.ünknown11[0]);
        strings[i++] = Float.toString(this.ünknown11[1]);
        strings[i++] = Float.toString(this.ünknown11[2]);
        strings[i++] = Float.toString(this.m_brakeBias);
        strings[i++] = Float.toString(this.m_brakeBalance);
        // From index 80 the ints are parsed back with Integer.parseInt, which accepts
        // Integer.toString output, including negative numbers.
        strings[i++] = Integer.toString(this.m_frontTyreCompound);
        strings[i++] = Integer.toString(this.m_rearTyreCompound);
        strings[i++] = Integer.toString(this.m_frontTyreWidth);
        strings[i++] = Integer.toString(this.m_rearTyreWidth);
        strings[i++] = Integer.toString(this.m_tyreProfile);
        strings[i++] = Float.toString(this.m_turboBoost);
        strings[i++] = Integer.toString(this.m_turboType);
        strings[i++] = Integer.toString(this.nitroCount);
        strings[i++] = Float.toString(this.brakeTorque[0]);
        strings[i++] = Float.toString(this.brakeTorque[1]);
        strings[i++] = Float.toString(this.brakeTorque[2]);
        strings[i++] = Float.toString(this.brakeTorque[3]);
        strings[i++] = Float.toString(this.m_clutchEngagement);
        strings[i++] = Float.toString(this.m_camberFront[0]);
        strings[i++] = Float.toString(this.m_camberFront[1]);
        strings[i++] = Float.toString(this.m_camberFront[2]);
        strings[i++] = Float.toString(this.m_camberFront[3]);
        strings[i++] = Float.toString(this.camberRear[0]);
        strings[i++] = Float.toString(this.camberRear[1]);
        strings[i++] = Float.toString(this.camberRear[2]);
        strings[i++] = Float.toString(this.camberRear[3]);
        strings[i++] = Float.toString(this.m_toeIn[0]);
        strings[i++] = Float.toString(this.m_toeIn[1]);
        strings[i++] = Float.toString(this.m_toeIn[2]);
        strings[i++] = Float.toString(this.m_toeIn[3]);
        strings[i++] = Integer.toString(this.m_diffLock);
        strings[i++] = Float.toString(this.m_wheelCamberTable[0][0]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[0][1]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[0][2]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[1][0]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[1][1]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[1][2]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[2][0]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[2][1]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[2][2]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[3][0]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[3][1]);
        strings[i++] = Float.toString(this.m_wheelCamberTable[3][2]);
        strings[i++] = Float.toString(this.wheelToeTable[0][0]);
        strings[i++] = Float.toString(this.wheelToeTable[0][1]);
        strings[i++] = Float.toString(this.wheelToeTable[0][2]);
        strings[i++] = Float.toString(this.wheelToeTable[1][0]);
        strings[i++] = Float.toString(this.wheelToeTable[1][1]);
        strings[i++] = Float.toString(this.wheelToeTable[1][2]);
        strings[i++] = Float.toString(this.wheelToeTable[2][0]);
        strings[i++] = Float.toString(this.wheelToeTable[2][1]);
        strings[i++] = Float.toString(this.wheelToeTable[2][2]);
        strings[i++] = Float.toString(this.wheelToeTable[3][0]);
        strings[i++] = Float.toString(this.wheelToeTable[3][1]);
        strings[i++] = Float.toString(this.wheelToeTable[3][2]);
        strings[i++] = Float.toString(this.m_damperTable[0][0]);
        strings[i++] = Float.toString(this.m_damperTable[0][1]);
        strings[i++] = Float.toString(this.m_damperTable[0][2]);
        strings[i++] = Float.toString(this.m_damperTable[1][0]);
        strings[i++] = Float.toString(this.m_damperTable[1][1]);
        strings[i++] = Float.toString(this.m_damperTable[1][2]);
        strings[i++] = Float.toString(this.m_damperTable[2][0]);
        strings[i++] = Float.toString(this.m_damperTable[2][1]);
        strings[i++] = Float.toString(this.m_damperTable[2][2]);
        strings[i++] = Float.toString(this.m_damperTable[3][0]);
        strings[i++] = Float.toString(this.m_damperTable[3][1]);
        strings[i++] = Float.toString(this.m_damperTable[3][2]);
        strings[i++] = Float.toString(this.m_clutchLockup);
        strings[i++] = Float.toString(this.ünknown6[0]);
        strings[i++] = Float.toString(this.ünknown6[1]);
        strings[i++] = Float.toString(this.ünknown6[2]);
        strings[i++] = Integer.toString(this.ünknown7);
        strings[i++] = Integer.toString(this.ünknown8);
        strings[i++] = Integer.toString(this.ünknown9);
        strings[i++] = Float.toString(this.m_rideHeightOffsets[0]);
        strings[i++] = Float.toString(this.m_rideHeightOffsets[1]);
        strings[i++] = Float.toString(this.m_rideHeightOffsets[2]);
        strings[i++] = Float.toString(this.m_rideHeightOffsets[3]);
        strings[i++] = Float.toString(this.rollCentres[0]);
        strings[i++] = Float.toString(this.rollCentres[1]);
        strings[i++] = Float.toString(this.rollCentres[2]);
        strings[i++] = Float.toString(this.rollCentres[3]);
        strings[i++] = Float.toString(this.wheelCamber[0]);
        strings[i++] = Float.toString(this.wheelCamber[1]);
        strings[i++] = Float.toString(this.wheelCamber[2]);
        strings[i++] = Float.toString(this.wheelCamber[3]);
        strings[i++] = Float.toString(this.wheelAlignment[0]);
        strings[i++] = Float.toString(this.wheelAlignment[1]);
        strings[i++] = Float.toString(this.wheelAlignment[2]);
        strings[i++] = Float.toString(this.wheelAlignment[3]);
        strings[i++] = Float.toString(this.steerLockRatios[0]);
        strings[i++] = Float.toString(this.steerLockRatios[1]);
        strings[i++] = Float.toString(this.steerLockRatios[2]);
        strings[i++] = Float.toString(this.steerLockRatios[3]);
        strings[i++] = Integer.toString(this.m_launchControl);
        strings[i++] = Integer.toString(this.m_pitStopTime);
        strings[i++] = Float.toString(this.brakeDiscSize[0]);
        strings[i++] = Float.toString(this.brakeDiscSize[1]);
        strings[i++] = Float.toString(this.brakeDiscSize[2]);
        strings[i++] = Float.toString(this.brakeDiscSize[3]);
        strings[i++] = Float.toString(this.m_brakePadSize[0]);
        strings[i++] = Float.toString(this.m_brakePadSize[1]);
        strings[i++] = Float.toString(this.m_brakePadSize[2]);
        strings[i++] = Float.toString(this.m_brakePadSize[3]);
        strings[i++] = Float.toString(this.camberLock);
        strings[i++] = Float.toString(this.m_wheelAxleTravel[0]);
        strings[i++] = Float.toString(this.m_wheelAxleTravel[1]);
        strings[i++] = Float.toString(this.m_wheelAxleTravel[2]);
        strings[i++] = Float.toString(this.m_wheelAxleTravel[3]);
        // The codes at indices 184 and 185 are written as plain integers, not as BrakeCompound
        // names.
        strings[i++] = Integer.toString(this.m_aiAggression);
        strings[i++] = Integer.toString(this.ünknown2a);
        strings[i++] = Float.toString(this.m_camberAngle[0]);
        strings[i++] = Float.toString(this.m_camberAngle[1]);
        strings[i++] = Float.toString(this.m_camberAngle[2]);
        strings[i++] = Float.toString(this.m_camberAngle[3]);
        strings[i++] = Float.toString(this.m_toeAngle[0]);
        strings[i++] = Float.toString(this.m_toeAngle[1]);
        strings[i++] = Float.toString(this.m_toeAngle[2]);
        strings[i++] = Float.toString(this.m_toeAngle[3]);
        strings[i++] = Integer.toString(this.m_gearboxSetting);
        strings[i++] = Integer.toString(this.m_brakeCalipers);
        strings[i++] = Integer.toString(this.carClass);
        strings[i++] = Float.toString(this.tyrePressure);
        strings[i++] = Float.toString(this.m_fuelLoad);
        strings[i++] = Float.toString(this.brakeTemp);
        strings[i++] = Float.toString(this.engineTemp);
        // Returns once i reaches 201.
        return strings;
    }

    /**
     * One tag byte plus 205 four-byte slots: 1 + 205 * 4 = 821. It is static, so the byte
     * constructor can validate a buffer before decoding any field.
     */
    public static final int byteLength() {
        return 821;
    }

    /**
     * Index 8, returned without scaling.
     */
    public final float getTyreWear() {
        return m_tyreWear;
    }

    public final int getDifferentialType() {
        return m_differentialType;
    }

    /**
     * Scales the stored fraction to a percentage: 0.25 gives 25.0. The raw value is available from
     * getFrontDownforce.
     */
    public final float getFrontDownforcePercent() {
        return m_frontDownforce * 100;
    }

    public final float getFrontDownforce() {
        return m_frontDownforce;
    }

    /**
     * Same scaling for the rear value: 0.5 reads as 50.0.
     */
    public final float getRearDownforcePercent() {
        return m_rearDownforce * 100;
    }

    public final float getRearDownforce() {
        return m_rearDownforce;
    }

    /**
     * Multiplies by 100 with no clamping, so a stored 1.5 reads as 150.0.
     */
    public final float getBrakeForcePercent() {
        return m_brakeForce * 100;
    }

    /**
     * Same scaling by 100: 0.5 reads as 50.0.
     */
    public final float getClutchEngagementPercent() {
        return m_clutchEngagement * 100;
    }

    /**
     * Index 142, returned without scaling, unlike the clutch engagement percentage.
     */
    public final float getClutchLockup() {
        return m_clutchLockup;
    }

    /**
     * gearCount 6 gives 5. A gearCount of 0, as after the no-argument constructor, gives -1.
     */
    public final int getTopGearIndex() {
        return gearCount - 1;
    }

    /**
     * X, Y and Z are elements 0, 1 and 2 of the three-element array.
     */
    public final float getCenterOfMassX() {
        return centerOfMass[0];
    }

    /**
     * Element 2, even though it is declared before the Y getter.
     */
    public final float getCenterOfMassZ() {
        return centerOfMass[2];
    }

    public final float getCenterOfMassY() {
        return centerOfMass[1];
    }

    /**
     * Indexes with Wheel.getIndex. Any index outside 0-3 throws ArrayIndexOutOfBoundsException,
     * and a null wheel throws NullPointerException.
     */
    public final float getSuspensionStiffness(Wheel wheel) {
        return m_suspensionStiffness[wheel.getIndex()];
    }

    /**
     * Also indexed with Wheel.getIndex, like suspension stiffness, camber and toe.
     */
    public final float getRideHeight(Wheel wheel) {
        return rideHeights[wheel.getIndex()];
    }

    /**
     * Indexed with Wheel.getPrimaryIndex rather than getIndex, as are the anti-roll bar, damper,
     * aero and brake torque lookups.
     */
    public final float getTyreStiffness(Wheel wheel) {
        return tyreStiffness[wheel.getPrimaryIndex()];
    }

    public final float getAeroFactor(Wheel wheel) {
        return m_aeroFactor[wheel.getPrimaryIndex()];
    }

    public final float getFrontTrack() {
        return m_frontTrack;
    }

    public final float getRearTrack() {
        return m_rearTrack;
    }

    public final float getEngineMass() {
        return m_engineMass;
    }

    public final float getWheelbase() {
        return m_wheelbase;
    }

    /**
     * Uses the gear's code as the array index. Codes outside 0-4 return -1 instead of throwing, so
     * callers must treat -1 as no ratio. A stored ratio of exactly -1 cannot be told apart from
     * that result.
     */
    public final float getGearRatio(WheelPosition gear) {
        int index = gear.getCode();
        if (index >= 0 && index < 5) {
            return m_gearRatio[index];
        }
        return -1;
    }

    /**
     * True only when the integer at index 63 is exactly 1. A value of 0, 2 or anything else gives
     * false.
     */
    public final boolean isFourWheelDrive() {
        return ünknown2 == 1;
    }

    public final float getEnginePower() {
        return m_enginePower;
    }

    public final float getPeakTorque() {
        return m_peakTorque;
    }

    public final float getWheelTravel() {
        return m_wheelTravel;
    }

    public final float getTireGrip() {
        return m_tireGrip;
    }

    /**
     * Returns camberLock (index 179), which stays 0 when the object came from the short string
     * form.
     */
    public final float getSteeringLock() {
        return camberLock;
    }

    /**
     * Returns the raw integer. getAiAggression maps the same value through BrakeCompound.fromCode.
     */
    public final int getAiAggressionCode() {
        return m_aiAggression;
    }

    public final BrakeCompound getAiAggression() {
        return BrakeCompound.fromCode(m_aiAggression);
    }

    /**
     * Returns the raw integer from index 185. getAiTuning maps it through BrakeCompound.fromCode.
     */
    public final int getAiTuningCode() {
        return ünknown2a;
    }

    public final BrakeCompound getAiTuning() {
        return BrakeCompound.fromCode(ünknown2a);
    }

    public final float getAntiRollBar(Wheel wheel) {
        return m_antiRollBar[wheel.getPrimaryIndex()];
    }

    public final float getWheelDamper(Wheel wheel) {
        return m_wheelDamper[wheel.getPrimaryIndex()];
    }

    /**
     * Indexes the four-element brake torque array with Wheel.getPrimaryIndex.
     */
    public final float getBrakeTorque(Wheel wheel) {
        return brakeTorque[wheel.getPrimaryIndex()];
    }

    /**
     * Returns the raw angle; the next method expresses it relative to 29.
     */
    public final float getCamberAngle(Wheel wheel) {
        return m_camberAngle[wheel.getIndex()];
    }

    /**
     * Expresses the camber angle as a percentage of 29: an angle of 14.5 gives 50.0 and 29 gives
     * 100.0. Values above 29 give more than 100, since nothing clamps. It overloads the
     * no-argument getCenterOfMassZ but reads the camber array, not the centre-of-mass array.
     */
    public final float getCenterOfMassZ(Wheel wheel) {
        return 100f * (getCamberAngle(wheel) / 29);
    }

    public final float getToeAngle(Wheel wheel) {
        return m_toeAngle[wheel.getIndex()];
    }

    /**
     * Percentage of 32: a toe angle of 8 gives 25.0.
     */
    public final float getToePercent(Wheel wheel) {
        return 100f * (getToeAngle(wheel) / 32);
    }

    /**
     * Complement of getToePercent: a toe angle of 8 gives 75.0, so the two add up to 100 apart
     * from float rounding.
     */
    public final float getToeInversePercent(Wheel wheel) {
        return 100f * (1f - getToeAngle(wheel) / 32);
    }

    /**
     * Returns m_modelCode from slot 0, not the tag in carType that the constructors check against
     * packet ids.
     */
    public final int getPacketId() {
        return m_modelCode;
    }

    /**
     * Float at index 4, unscaled.
     */
    public final float getÜnknown() {
        return ünknown;
    }

    /**
     * Total constructions so far across all instances, never reset.
     */
    public static final long getInstanceCount() {
        return instanceCount;
    }

}
