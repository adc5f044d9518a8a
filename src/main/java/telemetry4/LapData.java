/*
 * Decodes one 53-byte or 27-string lap record into 27 typed fields and encodes it back, with both
 * layouts listing the fields in the same order. Byte fields are read at fixed offsets as 4-byte
 * little-endian floats, 2-byte values through bytesToUnsignedShort, or single unsigned bytes, and
 * toBytes writes each back at the same offset. Accessors expose the fields, turning sector times
 * into seconds and mapping pit status, compound and activity codes to text or enum members. reset
 * fills every field with a fixed pattern of distinct numbers.
 */
package telemetry4;

import codec.Bytes;
import telemetry.WeatherSample;

/**
 * Interpreter for a lap data record of 53 bytes or 27 strings.
 */
public final class LapData {

    // #region Fields

    private static long instanceCount;

    private float fuelInTank;
    private float fuelCapacity;
    /**
     * Sector, lap and delta times are whole milliseconds, each taking two bytes in the byte
     * layout.
     */
    private int sector1Millis;
    private int sector2Millis;
    /**
     * Package-private, so other classes in telemetry4 can read or set it directly, unlike its
     * neighbours.
     */
    float tankTemperature;
    private int pitStops;
    private int bestLapMillis;
    private int lastLapMillis;
    private int currentLapMillis;
    private int deltaMillis;
    private int warnings;
    private int lapDistance;
    private int position;
    private int penalties;
    private int gridPosition;

    /**
     * This second group fills bytes 32 to 52 and strings 15 to 26.
     */
    private float frontWear;
    private float rearWear;
    private float brakeTemp;
    private int frontLeftTyre;
    private int frontRightTyre;
    private int pitStatus;
    private int differential;
    private int gearRatio;
    private int brakeBias;
    private int drsStatus;
    private int compoundId;
    private int activityId;
    // #endregion

    public LapData() {
        instanceCount++;
    }

    public LapData(byte[] bytes) {
        // The check comes before the count, so a rejected array does not raise instanceCount.
        if (bytes.length != 53) { // 0.. 52
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 53 long, was " + bytes.length);
        }
        instanceCount++;

        // Fields are packed with no gaps: two floats at 0 and 4, two shorts at 8 and 10, a float
        // at 12, then a single byte at 16, which shifts every later short to an odd offset.
        fuelInTank =        Bytes.littleEndianBytesToFloat(bytes[0], bytes[1], bytes[2], bytes[3]);
        fuelCapacity =      Bytes.littleEndianBytesToFloat(bytes[4], bytes[5], bytes[6], bytes[7]);
        sector1Millis =     Bytes.bytesToUnsignedShort(bytes[8], bytes[9]);
        sector2Millis =     Bytes.bytesToUnsignedShort(bytes[10], bytes[11]);
        tankTemperature =   Bytes.littleEndianBytesToFloat(bytes[12], bytes[13], bytes[14], bytes[15]);
        // Byte.toUnsignedInt maps raw bytes 0x80 to 0xFF to 128 to 255 instead of negative
        // numbers.
        pitStops =          Byte.toUnsignedInt (bytes[16]);
        bestLapMillis =     Bytes.bytesToUnsignedShort(bytes[17], bytes[18]);
        lastLapMillis =     Bytes.bytesToUnsignedShort(bytes[19], bytes[20]);
        currentLapMillis =  Bytes.bytesToUnsignedShort(bytes[21], bytes[22]);
        deltaMillis =       Bytes.bytesToUnsignedShort(bytes[23], bytes[24]);
        warnings =          Byte.toUnsignedInt (bytes[25]);
        lapDistance =       Bytes.bytesToUnsignedShort(bytes[26], bytes[27]);
        position =          Byte.toUnsignedInt (bytes[28]);
        penalties =         Bytes.bytesToUnsignedShort(bytes[29], bytes[30]);
        gridPosition =      Byte.toUnsignedInt (bytes[31]);
        
        frontWear =         Bytes.littleEndianBytesToFloat(bytes[32], bytes[33], bytes[34], bytes[35]);
        rearWear =          Bytes.littleEndianBytesToFloat(bytes[36], bytes[37], bytes[38], bytes[39]);
        brakeTemp =         Bytes.littleEndianBytesToFloat(bytes[40], bytes[41], bytes[42], bytes[43]);
        frontLeftTyre =     Byte.toUnsignedInt (bytes[44]);
        frontRightTyre =    Byte.toUnsignedInt (bytes[45]);
        pitStatus =         Byte.toUnsignedInt (bytes[46]);
        differential =      Byte.toUnsignedInt (bytes[47]);
        gearRatio =         Byte.toUnsignedInt (bytes[48]);
        brakeBias =         Byte.toUnsignedInt (bytes[49]);
        drsStatus =         Byte.toUnsignedInt (bytes[50]);
        compoundId =        Byte.toUnsignedInt (bytes[51]);
        activityId =        Byte.toUnsignedInt (bytes[52]);
    }

    public LapData(String[] strings) {
        // As in the byte constructor, the count is raised only after the length passes.
        if (strings.length != 27) {
            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 27 long, was " + strings.length);
        }
        instanceCount++;

        fuelInTank =        Float.parseFloat(strings[0]);
        fuelCapacity =      Float.parseFloat(strings[1]);
        // Integer.parseInt rejects a decimal form such as "3.0", unlike fields 18 to 26 below; a
        // malformed entry throws NumberFormatException partway through, leaving earlier fields
        // already set.
        sector1Millis =     Integer.parseInt(strings[2]);
        sector2Millis =     Integer.parseInt(strings[3]);
        tankTemperature =   Float.parseFloat(strings[4]);
        pitStops =          Integer.parseInt(strings[5]);
        bestLapMillis =     Integer.parseInt(strings[6]);
        lastLapMillis =     Integer.parseInt(strings[7]);
        currentLapMillis =  Integer.parseInt(strings[8]);
        deltaMillis =       Integer.parseInt(strings[9]);
        warnings =          Integer.parseInt(strings[10]);
        lapDistance =       Integer.parseInt(strings[11]);
        position =          Integer.parseInt(strings[12]);
        penalties =         Integer.parseInt(strings[13]);
        gridPosition =      Integer.parseInt(strings[14]);

        frontWear =         Float.parseFloat(strings[15]);
        rearWear =          Float.parseFloat(strings[16]);
        brakeTemp =         Float.parseFloat(strings[17]);
        // Fields 18 to 26 are parsed as floats and passed through WeatherSample.roundToInt, so
        // both "23" and "23.0" are accepted; toStrings writes them as plain integers, which still
        // parse.
        frontLeftTyre =     WeatherSample.roundToInt(Float.parseFloat(strings[18]));
        frontRightTyre =    WeatherSample.roundToInt(Float.parseFloat(strings[19]));
        pitStatus =         WeatherSample.roundToInt(Float.parseFloat(strings[20]));
        differential =      WeatherSample.roundToInt(Float.parseFloat(strings[21]));
        gearRatio =         WeatherSample.roundToInt(Float.parseFloat(strings[22]));
        brakeBias =         WeatherSample.roundToInt(Float.parseFloat(strings[23]));
        drsStatus =         WeatherSample.roundToInt(Float.parseFloat(strings[24]));
        compoundId =        WeatherSample.roundToInt(Float.parseFloat(strings[25]));
        activityId =        WeatherSample.roundToInt(Float.parseFloat(strings[26]));
    }

    /**
     * Set all fields to fixed, distinct test values.
     */
    public void reset() {
        // Values 1 to 15 and 20 to 29 are all different, so a field written to the wrong offset
        // shows up after a toBytes round trip; if gearRatio and brakeBias were swapped, byte 48
        // would hold 28 instead of 27.
        fuelInTank =        1;
        fuelCapacity =      2;
        sector1Millis =     3;
        sector2Millis =     4;
        tankTemperature =   5;
        pitStops =          6;
        bestLapMillis =     7;
        lastLapMillis =     8;
        currentLapMillis =  9;
        deltaMillis =       10;
        warnings =          11;
        lapDistance =       12;
        position =          13;
        penalties =         14;
        gridPosition =      15;

        frontWear =         20;
        rearWear =          21;
        brakeTemp =         22;
        frontLeftTyre =     23;
        frontRightTyre =    24;
        pitStatus =         25;
        differential =      26;
        gearRatio =         27;
        brakeBias =         28;
        drsStatus =         29;
        // The last two values come from enum members, so their numbers follow SessionStatus and
        // ResultStatus.
        compoundId =        SessionStatus.FLYING_LAP.getId();
        activityId =        ResultStatus.ACTIVE.getCode();
    }

    public byte[] toBytes() {
        // Offsets here mirror the byte constructor exactly; any change to one must be made to the
        // other.
        byte[] bytes = new byte[53];

        System.arraycopy(Bytes.floatToBytes(fuelInTank), 0, bytes, 0, 4);
        System.arraycopy(Bytes.floatToBytes(fuelCapacity), 0, bytes, 4, 4);
        System.arraycopy(Bytes.shortToBytes(sector1Millis), 0, bytes, 8, 2);
        System.arraycopy(Bytes.shortToBytes(sector2Millis), 0, bytes, 10, 2);
        System.arraycopy(Bytes.floatToBytes(tankTemperature), 0, bytes, 12, 4);
        // The byte casts keep only the low 8 bits, so 256 is written as 0 and 300 as 44.
        bytes[16] = (byte) pitStops;
        // bestLapMillis starts at odd offset 17 because pitStops alone occupies byte 16.
        System.arraycopy(Bytes.shortToBytes(bestLapMillis), 0, bytes, 17, 2);
        System.arraycopy(Bytes.shortToBytes(lastLapMillis), 0, bytes, 19, 2);
        System.arraycopy(Bytes.shortToBytes(currentLapMillis), 0, bytes, 21, 2);
        System.arraycopy(Bytes.shortToBytes(deltaMillis), 0, bytes, 23, 2);
        bytes[25] = (byte) warnings;
        System.arraycopy(Bytes.shortToBytes(lapDistance), 0, bytes, 26, 2);
        bytes[28] = (byte) position;
        System.arraycopy(Bytes.shortToBytes(penalties), 0, bytes, 29, 2);
        bytes[31] = (byte) gridPosition;
        System.arraycopy(Bytes.floatToBytes(frontWear), 0, bytes, 32, 4);
        System.arraycopy(Bytes.floatToBytes(rearWear), 0, bytes, 36, 4);
        System.arraycopy(Bytes.floatToBytes(brakeTemp), 0, bytes, 40, 4);
        bytes[44] = (byte) frontLeftTyre;
        bytes[45] = (byte) frontRightTyre;
        bytes[46] = (byte) pitStatus;
        bytes[47] = (byte) differential;
        bytes[48] = (byte) gearRatio;
        bytes[49] = (byte) brakeBias;
        bytes[50] = (byte) drsStatus;
        bytes[51] = (byte) compoundId;
        bytes[52] = (byte) activityId;

        return bytes;
    }

    public String[] toStrings() {
        // Index order matches the String constructor, so its output can be fed straight back into
        // it.
        String[] strings = new String[27];

        strings[0] =    Float.toString(fuelInTank);
        strings[1] =    Float.toString(fuelCapacity);
        strings[2] =    Integer.toString(sector1Millis);
        strings[3] =    Integer.toString(sector2Millis);
        strings[4] =    Float.toString(tankTemperature);
        strings[5] =    Integer.toString(pitStops);
        strings[6] =    Integer.toString(bestLapMillis);
        strings[7] =    Integer.toString(lastLapMillis);
        strings[8] =    Integer.toString(currentLapMillis);
        strings[9] =    Integer.toString(deltaMillis);
        strings[10] =   Integer.toString(warnings);
        strings[11] =   Integer.toString(lapDistance);
        strings[12] =   Integer.toString(position);
        strings[13] =   Integer.toString(penalties);
        strings[14] =   Integer.toString(gridPosition);

        strings[15] =   Float.toString(frontWear);
        strings[16] =   Float.toString(rearWear);
        strings[17] =   Float.toString(brakeTemp);
        strings[18] =   Integer.toString(frontLeftTyre);
        strings[19] =   Integer.toString(frontRightTyre);
        strings[20] =   Integer.toString(pitStatus);
        strings[21] =   Integer.toString(differential);
        strings[22] =   Integer.toString(gearRatio);
        strings[23] =   Integer.toString(brakeBias);
        strings[24] =   Integer.toString(drsStatus);
        strings[25] =   Integer.toString(compoundId);
        strings[26] =   Integer.toString(activityId);

        return strings;
    }

    // #region Get accessors

    public final float getFuelInTank(){
        return fuelInTank;}

    public final float getFuelCapacity(){
        return fuelCapacity;}

    public final float getSector1Seconds(){
        // Float division keeps the fraction: 31250 ms gives 31.25f, where integer division would
        // give 31.
        return sector1Millis / 1000f;}

    public final float getSector2Seconds(){
        return sector2Millis / 1000f;}

    public final float getFrontWear(){
        return frontWear;}

    public final float getRearWear(){
        return rearWear;}

    public final float getBrakeTemp(){
        return brakeTemp;}

    public final int getFrontLeftTyre(){
        return frontLeftTyre;}

    public final int getFrontRightTyre(){
        return frontRightTyre;}

    /**
     * Get pit status.
     * 
     * @return 0 = none | 1 = pitting | 2 = in pit area
     */
    public final int getPitStatus(){
        return pitStatus;
    }

    /**
     * Get differential setting or balance setting: same thing.
     */
    public final int getDifferential(){
        return differential;}

    public final int getBrakeBalance(){
        // Returns the differential field, so it always equals getDifferential.
        return differential;}

    public final int getGearRatio(){
        return gearRatio;}

    public final int getBrakeBias(){
        return brakeBias;}

    /** answers an index in list of compounds. */
    public final int getCompoundId(){
        return compoundId;}

    public final SessionStatus getTyreCompound(){
        // The compound id is resolved through SessionStatus, the same enum reset takes its id
        // from.
        return SessionStatus.fromId(compoundId);}

    public final int getActivityId(){
        return activityId;}

    /**
     * Get pit status as string, "NONE" for any unknown value
     */
    public final String getPitStatusText(){
        String result = "NONE";
        // Values outside 0 to 2, such as 7, match no case and keep the initial "NONE".
        switch (pitStatus) {
            case 0:
                result = "NONE";
                break;
            case 1:
                result = "PITTING";
                break;
            case 2:
                result = "IN PIT AREA";
                break;
        }
        return result;
    }

    /**
     * answers a member of ResultStatus enum
     * from current activityId
     */
    public final ResultStatus getActivityState(){
        // The raw code is kept in activityId; the enum lookup happens on every call.
        return ResultStatus.fromCode(activityId);}

    // #endregion
}
