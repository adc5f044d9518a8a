/*
 * Holds one car setup as thirty settings, two of them four-wheel arrays, and converts it to and
 * from two flat forms: a fixed 60-byte record and a fixed 36-element string array. Each form is
 * read by a constructor and written by toBytes or toStrings in the same field order. Both decoding
 * constructors also change shared statics: a boost flag of 1 can switch TelemetryBuilder's mode,
 * and the fitted compound's remaining sets are copied into TelemetryLapsManager.weekendCompounds.
 * The no-argument constructor leaves every number zero until resetToDefaults fills in fixed sample
 * values, and every constructor bumps a class-wide counter.
 */
package telemetry4;

import codec.Bytes;
import telemetry.TelemetryLapsManager;
import telemetry3.Wheel;

public final class CarSetup2 {

    /**
     * Shared by all instances and incremented by each constructor that gets past its length check.
     * The byte[] constructor does this only after every field is decoded. The String[] one does it
     * before parsing starts, so a NumberFormatException still leaves it counted.
     */
    private static long instanceCount = 0;

    private int frontWing;
    private int rearWing;
    
    private int onThrottle;
    private int offThrottle;
    private int engineBraking;

    private float frontCamber;
    private float rearCamber;
    private float frontToe;

    private int frontSuspension;
    private int rearSuspension;

    private int frontAntiRollBar;

    private int boostEnabled;

    /**
     * Package-private, unlike most neighbours, so other code in telemetry4 can read or set it
     * directly; stored in the two bytes at offsets 23-24 and in string slot 12.
     */
    int fuelLoad;

    /**
     * Indexed by Wheel.getIndex(), so each wheel's slot is whatever that index gives; both flat
     * forms always list the wheels rear-left, rear-right, front-left, front-right whatever the
     * array order is.
     */
    private int[] tyrePressures = new int[4];
    private int tyreSetsLeft;
    private int tyreCompound;

    private int brakeBias;

    /**
     * Same per-wheel indexing as tyrePressures; stored at bytes 32-35 and string slots 20-23.
     */
    private int[] tyreWear = new int[4];

    private int fuelMixture;
    private int turboBoost;

    private int gearRatio;
    /**
     * Package-private like fuelLoad; stored in the single byte at offset 39 and string slot 27.
     */
    int differentialAdjust;

    private int ersRecovery;
    private int ersDeploy;
    private int ersDeployMode;

    private float maxPowerOutput;
    private int ersHarvest;
    
    private float steeringRatio;
    private float lateralBalance;
    private float brakeCooling;

    /**
     * Temporary holding the bytes of the float or short that toBytes is currently encoding; its
     * contents carry no meaning between calls.
     */
    private byte[] scratch;

    /* Serialized member order, for reference:
     *
     * 00 frontWing
     * 01 rearWing
     * 02 onThrottle
     * 03 offThrottle
     * 04 engineBraking
     * 05 frontCamber
     * 06 rearCamber
     * 07 frontToe
     * 08 frontSuspension
     * 09 rearSuspension
     * 10 frontAntiRollBar
     * 11 boostEnabled
     * 12 fuelLoad
     * 13 tyrePressures (rl, rr, fl, fr)
     * 14 tyreSetsLeft
     * 15 tyreCompound
     * 16 brakeBias
     * 17 tyreWear (rl, rr, fl, fr)
     * 18 fuelMixture
     * 19 turboBoost
     * 20 gearRatio
     * 21 differentialAdjust
     * 22 ersRecovery
     * 23 ersDeploy
     * 24 ersDeployMode
     * 25 maxPowerOutput
     * 26 ersHarvest
     * 27 steeringRatio
     * 28 lateralBalance
     * 29 brakeCooling
     */

    // default constructor
    public CarSetup2() {
        // Does not call resetToDefaults, so every number stays 0 or 0.0f and both wheel arrays
        // hold four zeros until the caller sets or resets them; no static other than the counter
        // is touched.
        instanceCount++;
    }

    // construct from bytes[]
    public CarSetup2(byte[] bytes) {
        // Only a 60-byte record is accepted. Any other length is rejected before any field or
        // static changes, so weekendCompounds, the builder mode and the counter stay untouched; a
        // null array throws NullPointerException here.
        if (bytes.length != 60) {
            throw new IllegalArgumentException(
                "bytes[] for " + this.getClass() + " should be "
                + 60 + " long, was "
                + bytes.length);
        }

        // bytes are unsigned
        this.frontWing = Byte.toUnsignedInt(bytes[ 0]);
        this.rearWing = Byte.toUnsignedInt(bytes[ 1]);
        this.onThrottle = Byte.toUnsignedInt(bytes[ 2]);
        this.offThrottle = Byte.toUnsignedInt(bytes[ 3]);
        this.engineBraking = Byte.toUnsignedInt(bytes[ 4]);
        
        // Each float takes four consecutive bytes, passed lowest offset first to
        // littleEndianBytesToFloat, so front camber, rear camber and toe occupy offsets 5-8, 9-12
        // and 13-16.
        this.frontCamber = Bytes.littleEndianBytesToFloat(
            bytes[ 5], bytes[ 6], bytes[ 7], bytes[8]);
        this.rearCamber = Bytes.littleEndianBytesToFloat(
            bytes[ 9], bytes[10], bytes[11], bytes[12]);
        this.frontToe = Bytes.littleEndianBytesToFloat(
            bytes[13], bytes[14], bytes[15], bytes[16]);
        
        // Two-byte values at 17-18 and 19-20, each combined by Bytes.bytesToUnsignedShort with the
        // lower offset as its first argument.
        this.frontSuspension = Bytes.bytesToUnsignedShort(bytes[17], bytes[18]);
        this.rearSuspension = Bytes.bytesToUnsignedShort(bytes[19], bytes[20]);
        
        this.frontAntiRollBar = Byte.toUnsignedInt(bytes[21]);
        
        this.boostEnabled = Byte.toUnsignedInt(bytes[22]);
        // Only an exact value of 1 triggers the switch, and only while the builder's default mode
        // is DRSD or NTST; 0, 2 or any other byte leave the mode alone. Because this runs during
        // construction, merely decoding a setup can change global builder state.
        if ((boostEnabled == 1) && (
            TelemetryBuilder.getDefaultMode() == EventCode.DRSD
            || TelemetryBuilder.getDefaultMode() == EventCode.NTST)) {

            TelemetryBuilder.setModeDrsEnabled();
        }

        this.fuelLoad = Bytes.bytesToUnsignedShort(bytes[23], bytes[24]);

        // The record lists the wheels rear-left, rear-right, front-left, front-right at offsets
        // 25-28; getIndex() must yield 0-3 for the four-element array or the store throws.
        this.tyrePressures[Wheel.REAR_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[25]);
        this.tyrePressures[Wheel.REAR_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[26]);
        this.tyrePressures[Wheel.FRONT_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[27]);
        this.tyrePressures[Wheel.FRONT_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[28]);
        
        this.tyreSetsLeft = Byte.toUnsignedInt(bytes[29]);
        this.tyreCompound = Byte.toUnsignedInt(bytes[30]);
        
        // remember the sets left for the fitted compound
        switch (tyreCompound) {
            // Compounds 16, 17 and 18 map to slots 0, 1 and 2; for example compound 17 with 3 sets
            // left stores 3 in weekendCompounds[1]. The array is static, so each decoded setup
            // overwrites what an earlier one stored for that compound. Any other code, such as 20
            // or 21, stores nothing.
            case 16:
                TelemetryLapsManager.weekendCompounds[0] = tyreSetsLeft;
                break;
            case 17:
                TelemetryLapsManager.weekendCompounds[1] = tyreSetsLeft;
                break;
            case 18:
                TelemetryLapsManager.weekendCompounds[2] = tyreSetsLeft;
                break;
            default:
                break;
        }
        
        this.brakeBias = Byte.toUnsignedInt(bytes[31]);
        
        this.tyreWear[Wheel.REAR_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[32]);
        this.tyreWear[Wheel.REAR_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[33]);
        this.tyreWear[Wheel.FRONT_LEFT.getIndex()] = Byte.toUnsignedInt(bytes[34]);
        this.tyreWear[Wheel.FRONT_RIGHT.getIndex()] = Byte.toUnsignedInt(bytes[35]);
        
        this.fuelMixture = Byte.toUnsignedInt(bytes[36]);
        this.turboBoost = Byte.toUnsignedInt(bytes[37]);
        
        this.gearRatio = Byte.toUnsignedInt(bytes[38]);
        this.differentialAdjust = Byte.toUnsignedInt(bytes[39]);
        
        this.ersRecovery = Byte.toUnsignedInt(bytes[40]);
        this.ersDeploy = Byte.toUnsignedInt(bytes[41]);
        // Kept as a signed byte, so 0xFF becomes -1 rather than 255, and toBytes later writes that
        // -1 back as the same byte.
        this.ersDeployMode = bytes[42]; // signed
        
        // Four bytes at 43-46, then a single byte at 47, then three more floats filling 48-59,
        // ending exactly at the array's last index.
        this.maxPowerOutput = Bytes.littleEndianBytesToFloat(
            bytes[43], bytes[44], bytes[45], bytes[46]);
        this.ersHarvest = Byte.toUnsignedInt(bytes[47]);
        
        this.steeringRatio = Bytes.littleEndianBytesToFloat(
            bytes[48], bytes[49], bytes[50], bytes[51]);
        this.lateralBalance = Bytes.littleEndianBytesToFloat(
            bytes[52], bytes[53], bytes[54], bytes[55]);
        this.brakeCooling = Bytes.littleEndianBytesToFloat(
            bytes[56], bytes[57], bytes[58], bytes[59]);

        instanceCount++;
    } // end constructor from bytes

    // construct from String[]
    public CarSetup2(String[] strings) {
        // Exactly 36 entries are required: one per scalar and one per wheel for each array, in the
        // order toStrings writes them.
        if (strings.length != 36) {
            throw new IllegalArgumentException(
                "String[] for " + this.getClass() + " should be "
                + 36 + " long, was "
                + strings.length);
        }

        // Counted before any parsing, so an entry that fails Integer.parseInt or Float.parseFloat
        // still leaves the counter raised.
        instanceCount++;

        // Integer slots must hold plain integer text. A float-formatted value such as "6.0" in an
        // int slot throws NumberFormatException, while Float.parseFloat accepts both forms; a null
        // entry throws in either case.
        this.frontWing = Integer.parseInt(strings[ 0]);
        this.rearWing = Integer.parseInt(strings[ 1]);
        this.onThrottle = Integer.parseInt(strings[ 2]);
        this.offThrottle = Integer.parseInt(strings[ 3]);
        this.engineBraking = Integer.parseInt(strings[ 4]);
        this.frontCamber = Float.parseFloat(strings[ 5]);
        this.rearCamber = Float.parseFloat(strings[ 6]);
        this.frontToe = Float.parseFloat(strings[ 7]);
        this.frontSuspension = Integer.parseInt(strings[ 8]);
        this.rearSuspension = Integer.parseInt(strings[ 9]);
        this.frontAntiRollBar = Integer.parseInt(strings[10]);
        this.boostEnabled = Integer.parseInt(strings[11]);
        this.fuelLoad = Integer.parseInt(strings[12]);

        // Same mode check as the byte constructor, here placed after fuelLoad; a later parse
        // failure does not undo a mode change already made.
        if ((boostEnabled == 1) && (
            TelemetryBuilder.getDefaultMode() == EventCode.DRSD
            || TelemetryBuilder.getDefaultMode() == EventCode.NTST)) {

            TelemetryBuilder.setModeDrsEnabled();
        }

        this.tyrePressures[Wheel.REAR_LEFT.getIndex()] = Integer.parseInt(strings[13]);
        this.tyrePressures[Wheel.REAR_RIGHT.getIndex()] = Integer.parseInt(strings[14]);
        this.tyrePressures[Wheel.FRONT_LEFT.getIndex()] = Integer.parseInt(strings[15]);
        this.tyrePressures[Wheel.FRONT_RIGHT.getIndex()] = Integer.parseInt(strings[16]);
        this.tyreSetsLeft = Integer.parseInt(strings[17]);
        this.tyreCompound = Integer.parseInt(strings[18]);
        
        // Same compound-to-slot mapping as the byte constructor, applied before the remaining
        // slots are parsed, so the stored count stays even if a later entry is malformed.
        switch (tyreCompound) {
            case 16:
                TelemetryLapsManager.weekendCompounds[0] = tyreSetsLeft;
                break;
            case 17:
                TelemetryLapsManager.weekendCompounds[1] = tyreSetsLeft;
                break;
            case 18:
                TelemetryLapsManager.weekendCompounds[2] = tyreSetsLeft;
                break;
            default:
                break;
        }
        
        this.brakeBias = Integer.parseInt(strings[19]);
        this.tyreWear[Wheel.REAR_LEFT.getIndex()] = Integer.parseInt(strings[20]);
        this.tyreWear[Wheel.REAR_RIGHT.getIndex()] = Integer.parseInt(strings[21]);
        this.tyreWear[Wheel.FRONT_LEFT.getIndex()] = Integer.parseInt(strings[22]);
        this.tyreWear[Wheel.FRONT_RIGHT.getIndex()] = Integer.parseInt(strings[23]);
        this.fuelMixture = Integer.parseInt(strings[24]);
        this.turboBoost = Integer.parseInt(strings[25]);
        this.gearRatio = Integer.parseInt(strings[26]);
        this.differentialAdjust = Integer.parseInt(strings[27]);
        this.ersRecovery = Integer.parseInt(strings[28]);
        this.ersDeploy = Integer.parseInt(strings[29]);
        // Parsed as a full int, so a value outside the byte range is accepted here, although
        // toBytes keeps only its low eight bits.
        this.ersDeployMode = Integer.parseInt(strings[30]);
        this.maxPowerOutput = Float.parseFloat(strings[31]);
        this.ersHarvest = Integer.parseInt(strings[32]);
        this.steeringRatio = Float.parseFloat(strings[33]);
        this.lateralBalance = Float.parseFloat(strings[34]);
        this.brakeCooling = Float.parseFloat(strings[35]);
    } // end constructor from strings[]

    //------------------------------

    public final void resetToDefaults() {
        // Fixed sample values rather than decoded data. Unlike the decoding constructors, this
        // method neither checks boostEnabled nor writes weekendCompounds, so the statics stay as
        // they were. Compound 16 makes getCompoundLabel return "S".
        this.frontWing = 0;
        this.rearWing = 0;
        this.onThrottle = 2;
        this.offThrottle = 65;
        this.engineBraking = 0;

        this.frontCamber = 6.0f;
        this.rearCamber = 90.0f;
        this.frontToe = 25.5f;
        this.frontSuspension = 15000;
        this.rearSuspension = 4500;
        this.frontAntiRollBar = 8;
        this.boostEnabled = 0;
        this.fuelLoad = 50;

        this.tyrePressures[Wheel.REAR_LEFT.getIndex()] = 10;
        this.tyrePressures[Wheel.REAR_RIGHT.getIndex()] = 30;
        this.tyrePressures[Wheel.FRONT_LEFT.getIndex()] = 50;
        this.tyrePressures[Wheel.FRONT_RIGHT.getIndex()] = 70;
        this.tyreSetsLeft = 2;
        this.tyreCompound = 16;
        this.brakeBias = 5;

        this.tyreWear[Wheel.REAR_LEFT.getIndex()] = 11;
        this.tyreWear[Wheel.REAR_RIGHT.getIndex()] = 33;
        this.tyreWear[Wheel.FRONT_LEFT.getIndex()] = 55;
        this.tyreWear[Wheel.FRONT_RIGHT.getIndex()] = 77;

        this.fuelMixture = 21;
        this.turboBoost = 22;

        this.gearRatio = 23;
        this.differentialAdjust = 1;

        this.ersRecovery = 24;
        this.ersDeploy = 25;
        this.ersDeployMode = 1;

        this.maxPowerOutput = 40000.0f;
        // Taken from ErsMode.ERS_HIGH's code, the only default here not written as a literal.
        this.ersHarvest = ErsMode.ERS_HIGH.getCode();
        // These three int literals are widened to float, becoming 30.0f, 31.0f and 32.0f.
        this.steeringRatio = 30;
        this.lateralBalance = 31;
        this.brakeCooling = 32;
    }

    public final byte[] toBytes() {
        // Builds a fresh 60-byte array on each call, writing fields in the byte constructor's
        // order with index as the running offset.
        final byte[] byte10 = new byte[60];
        int index = 0;

        // A (byte) cast keeps only the low eight bits: 255 writes 0xFF, which the byte constructor
        // reads back as 255, but 300 writes 44.
        byte10[index++] = (byte) this.frontWing;
        byte10[index++] = (byte) this.rearWing;
        byte10[index++] = (byte) this.onThrottle ;
        byte10[index++] = (byte) this.offThrottle;
        byte10[index++] = (byte) this.engineBraking;

        // Index advances by scratch.length, so the offsets match the 60-byte layout only while
        // floatToBytes returns four bytes and shortToBytes two. For a round trip, the byte order
        // they produce must also match what littleEndianBytesToFloat and bytesToUnsignedShort
        // expect.
        scratch = Bytes.floatToBytes(this.frontCamber);
        System.arraycopy(scratch, 0, byte10, index, scratch.length);
        index += scratch.length;
        scratch = Bytes.floatToBytes(this.rearCamber);
        System.arraycopy(scratch, 0, byte10, index, scratch.length);
        index += scratch.length;
        scratch = Bytes.floatToBytes(this.frontToe);
        System.arraycopy(scratch, 0, byte10, index, scratch.length);
        index += scratch.length;

        // Starting from 5, the three floats bring index to 17, and these two shorts bring it to
        // 21, where frontAntiRollBar goes.
        scratch = Bytes.shortToBytes(this.frontSuspension);
        System.arraycopy(scratch, 0, byte10, index, scratch.length);
        index += scratch.length;
        scratch = Bytes.shortToBytes(this.rearSuspension);
        System.arraycopy(scratch, 0, byte10, index, scratch.length);
        index += scratch.length;

        byte10[index++] = (byte) this.frontAntiRollBar;
        byte10[index++] = (byte) this.boostEnabled;
        // fuelLoad lands at 23-24, leaving index at 25, the first tyre pressure.
        scratch = Bytes.shortToBytes(this.fuelLoad);
        System.arraycopy(scratch, 0, byte10, index, scratch.length);
        index += scratch.length;

        byte10[index++] = (byte) this.tyrePressures[Wheel.REAR_LEFT.getIndex()];
        byte10[index++] = (byte) this.tyrePressures[Wheel.REAR_RIGHT.getIndex()];
        byte10[index++] = (byte) this.tyrePressures[Wheel.FRONT_LEFT.getIndex()];
        byte10[index++] = (byte) this.tyrePressures[Wheel.FRONT_RIGHT.getIndex()];
        byte10[index++] = (byte) this.tyreSetsLeft;
        byte10[index++] = (byte) this.tyreCompound;
        byte10[index++] = (byte) this.brakeBias;

        byte10[index++] = (byte) this.tyreWear[Wheel.REAR_LEFT.getIndex()];
        byte10[index++] = (byte) this.tyreWear[Wheel.REAR_RIGHT.getIndex()];
        byte10[index++] = (byte) this.tyreWear[Wheel.FRONT_LEFT.getIndex()];
        byte10[index++] = (byte) this.tyreWear[Wheel.FRONT_RIGHT.getIndex()];


        byte10[index++] = (byte) this.fuelMixture;
        byte10[index++] = (byte) this.turboBoost;

        byte10[index++] = (byte) this.gearRatio;
        byte10[index++] = (byte) this.differentialAdjust;

        byte10[index++] = (byte) this.ersRecovery;
        byte10[index++] = (byte) this.ersDeploy;
        // Cast back to a byte, so a -1 read from 0xFF is written as 0xFF again.
        byte10[index++] = (byte) this.ersDeployMode;

        scratch = Bytes.floatToBytes(this.maxPowerOutput);
        System.arraycopy(scratch, 0, byte10, index, scratch.length);
        index += scratch.length;

        byte10[index++] = (byte) this.ersHarvest;

        scratch = Bytes.floatToBytes(this.steeringRatio);
        System.arraycopy(scratch, 0, byte10, index, scratch.length);
        index += scratch.length;
        scratch = Bytes.floatToBytes(this.lateralBalance);
        System.arraycopy(scratch, 0, byte10, index, scratch.length);
        index += scratch.length;
        // The last float fills offsets 56-59; index is not advanced because nothing follows.
        scratch = Bytes.floatToBytes(this.brakeCooling);
        System.arraycopy(scratch, 0, byte10, index, scratch.length);

        return byte10;
    }

    public final String[] toStrings() {
        // Fresh 36-slot array filled in the order the String[] constructor parses. So toStrings
        // followed by new CarSetup2(strings) restores every field and also repeats that
        // constructor's effects on the statics.
        final String[] string10 = new String[36];
        int index = 0;

        string10[index++] = Integer.toString(this.frontWing);
        string10[index++] = Integer.toString(this.rearWing);
        string10[index++] = Integer.toString(this.onThrottle);
        string10[index++] = Integer.toString(this.offThrottle);
        string10[index++] = Integer.toString(this.engineBraking);
        // Float.toString writes forms such as "6.0" or "40000.0", which Float.parseFloat reads
        // back as the same float.
        string10[index++] = Float.toString(this.frontCamber);
        string10[index++] = Float.toString(this.rearCamber);
        string10[index++] = Float.toString(this.frontToe);
        string10[index++] = Integer.toString(this.frontSuspension);
        string10[index++] = Integer.toString(this.rearSuspension);
        string10[index++] = Integer.toString(this.frontAntiRollBar);
        string10[index++] = Integer.toString(this.boostEnabled);
        string10[index++] = Integer.toString(this.fuelLoad);

        string10[index++] = Integer.toString(this.tyrePressures[Wheel.REAR_LEFT.getIndex()]);
        string10[index++] = Integer.toString(this.tyrePressures[Wheel.REAR_RIGHT.getIndex()]);
        string10[index++] = Integer.toString(this.tyrePressures[Wheel.FRONT_LEFT.getIndex()]);
        string10[index++] = Integer.toString(this.tyrePressures[Wheel.FRONT_RIGHT.getIndex()]);
        string10[index++] = Integer.toString(this.tyreSetsLeft); // string10[17]
        string10[index++] = Integer.toString(this.tyreCompound);
        string10[index++] = Integer.toString(this.brakeBias);

        string10[index++] = Integer.toString(this.tyreWear[Wheel.REAR_LEFT.getIndex()]);
        string10[index++] = Integer.toString(this.tyreWear[Wheel.REAR_RIGHT.getIndex()]);
        string10[index++] = Integer.toString(this.tyreWear[Wheel.FRONT_LEFT.getIndex()]);
        string10[index++] = Integer.toString(this.tyreWear[Wheel.FRONT_RIGHT.getIndex()]);

        string10[index++] = Integer.toString(this.fuelMixture);
        string10[index++] = Integer.toString(this.turboBoost);
        string10[index++] = Integer.toString(this.gearRatio);
        string10[index++] = Integer.toString(this.differentialAdjust);

        string10[index++] = Integer.toString(this.ersRecovery);
        string10[index++] = Integer.toString(this.ersDeploy);
        string10[index++] = Integer.toString(this.ersDeployMode);

        string10[index++] = Float.toString(this.maxPowerOutput);
        string10[index++] = Integer.toString(this.ersHarvest);
        string10[index++] = Float.toString(this.steeringRatio);
        string10[index++] = Float.toString(this.lateralBalance);
        string10[index++] = Float.toString(this.brakeCooling);

        return string10;
    }

    // getters

    public final int getFrontWing() {
        return this.frontWing;
    }

    public final int getRearWing() {
        return this.rearWing;
    }

    public final int getOnThrottle() {
        return this.onThrottle;
    }

    public final int getEngineBraking() {
        return this.engineBraking;
    }
    
    public final float getFrontCamber() {
        return this.frontCamber;
    }
    
    public final int getFrontSuspension() {
        return this.frontSuspension;
    }

    public final int getRearSuspension() {
        return this.rearSuspension;
    }

    public final int getFrontAntiRollBar() {
        return this.frontAntiRollBar;
    }
    
    public final int getBoostEnabled() {
        return this.boostEnabled;
    }

    public final int getTyreSetsLeft() {
        return this.tyreSetsLeft;
    }
    
    /**
     * The wheel selects its slot through getIndex(); passing null throws NullPointerException.
     */
    public final int getTyrePressure(Wheel wheel) {
        return this.tyrePressures[wheel.getIndex()];
    }

    /**
     * Changes only this object; weekendCompounds keeps the count copied at construction.
     */
    public final void setTyreSetsLeft(int tyreSets) {
        this.tyreSetsLeft = tyreSets;
    }

    /**
     * Codes 16 and 20 both read as "S", 17 and 21 as "M", and 18 as "H". Every other value gives
     * "?", including the 0 of a default-constructed object.
     */
    public final String getCompoundLabel() {
        switch (this.tyreCompound) {
            case 20:
                return "S";
            case 21:
                return "M";
            case 16:
                return "S";
            case 17:
                return "M";
            case 18:
                return "H";
            default:
                return "?";
        }
    }

    /**
     * Same per-wheel lookup as getTyrePressure, applied to the wear array.
     */
    public final int getTyreWear(Wheel wheel) {
        return this.tyreWear[wheel.getIndex()];
    }

    public final int getFuelMixture() {
        return this.fuelMixture;
    }

    public final int getTurboBoost() {
        return this.turboBoost;
    }

    public final int getGearRatio() {
        return this.gearRatio;
    }

    public final int getErsRecovery() {
        return this.ersRecovery;
    }

    public final int getErsDeploy() {
        return this.ersDeploy;
    }

    /**
     * May be negative, since the byte constructor keeps this value's sign.
     */
    public final int getErsDeployMode() {
        return this.ersDeployMode;
    }

    public final float getMaxPowerOutput() {
        return this.maxPowerOutput;
    }

    public final int getErsHarvest() {
        return this.ersHarvest;
    }
    
    public final float getSteeringRatio() {
        return this.steeringRatio;
    }

    public final float getLateralBalance() {
        return this.lateralBalance;
    }

    /**
     * Decoded from the final four bytes, 56-59, or from string slot 35.
     */
    public final float getBrakeCooling() {
        return this.brakeCooling;
    }
} // end class CarSetup2
