/*
 * Decodes one car's 41-byte status record into eight floats and nine small integers, accepts the
 * same 17 values as strings, and writes them back as bytes or floats in one fixed order. Byte
 * offsets 0 to 31 hold the floats, four bytes each, and offsets 32 to 40 hold one unsigned byte
 * per integer. String and float positions follow the same order, so toFloats output printed as
 * text can be fed back to the String constructor. Getters read fields by their slot position, and
 * static helpers turn status codes into fixed-width labels.
 */
package telemetry3;

import static telemetry.WeatherSample.roundToInt;

import codec.Bytes;

public final class CarStatus {

    private static long instanceCount = 0;

    /**
     * Codes 0, 1 and 2 each get their own text. Any other value, negative or above 2, returns
     * "NONE", the same as 0.
     */
    public final String getPitStatusText() {
        switch (pitStatus) {
            case 0:
                return "NONE";
            case 1:
                return "PITTING";
            case 2:
                return "IN PIT AREA";
            default:
                return "NONE";
        }
    }

    public final String getTeamShortName() {
        // Resolves teamId through DriverStatus rather than Team and upper-cases the description it
        // returns.
        return DriverStatus.fromCode(teamId).getDescription().toUpperCase();
    }

    /**
     * Maps codes 1 to 6 to labels of exactly seven characters, padded with spaces where needed.
     * Code 0 and every other code give a dashed placeholder of the same width.
     */
    public static String getStatusLabel(int status) {

        switch (status) {

            case 1:
                return "INACTIV";
            case 2:
                return " ACTIVE";
            case 3:
                return "FINISHD";
            case 4:
                return "  DSQD ";
            case 5:
                return "NO CLSS";
            case 6:
                return "RETIRED";
            default:
                return " - - - ";
        }
    }

    /**
     * Five-character counterpart of getStatusLabel for the same codes 1 to 6, with a dashed
     * five-character fallback for anything else.
     */
    public static String getStatusShortLabel(int status) {

        switch (status) {

            case 1:
                return "INACt";
            case 2:
                return "ACTIV";
            case 3:
                return "FINIS";
            case 4:
                return " DSQD";
            case 5:
                return "NO CL";
            case 6:
                return "RTRED";
            default:
                return " - - ";
        }
    }

    private float wearFrontLeft;
    private float wearFrontRight;
    private float wearRearLeft;
    private float wearRearRight;
    private float tyreTempFrontLeft;
    private float tyreTempFrontRight;
    private float tyreTempRearLeft;
    private float tyreTempRearRight;
    private int lapNumber;
    private int position;
    private int pitStatus;
    private int warnings;
    private int sector;
    private int penalties;
    private int tyreCompound;
    private int teamId;
    private int tyreAge;

    public CarStatus() {
        instanceCount++;
    }

    public CarStatus(byte[] bytes) {

        if (bytes.length != 41) {

            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 41 long, was " + bytes.length);

        } else {

            instanceCount++;

            // Each float is assembled from four consecutive bytes, least significant first, so
            // bytes 4 to 7 form the second value.
            this.wearFrontLeft = Bytes.littleEndianBytesToFloat(bytes[0], bytes[1], bytes[2], bytes[3]);
            this.wearFrontRight = Bytes.littleEndianBytesToFloat(bytes[4], bytes[5], bytes[6], bytes[7]);
            this.wearRearLeft = Bytes.littleEndianBytesToFloat(bytes[8], bytes[9], bytes[10], bytes[11]);
            this.wearRearRight = Bytes.littleEndianBytesToFloat(bytes[12], bytes[13], bytes[14], bytes[15]);
            this.tyreTempFrontLeft = Bytes.littleEndianBytesToFloat(bytes[16], bytes[17], bytes[18], bytes[19]);
            this.tyreTempFrontRight = Bytes.littleEndianBytesToFloat(bytes[20], bytes[21], bytes[22], bytes[23]);
            this.tyreTempRearLeft = Bytes.littleEndianBytesToFloat(bytes[24], bytes[25], bytes[26], bytes[27]);
            this.tyreTempRearRight = Bytes.littleEndianBytesToFloat(bytes[28], bytes[29], bytes[30], bytes[31]);
            // toUnsignedInt keeps bytes above 127 positive; for example, 0xC8 gives 200 rather
            // than -56.
            this.lapNumber = Byte.toUnsignedInt(bytes[32]);
            this.position = Byte.toUnsignedInt(bytes[33]);
            this.pitStatus = Byte.toUnsignedInt(bytes[34]);
            this.warnings = Byte.toUnsignedInt(bytes[35]);
            this.sector = Byte.toUnsignedInt(bytes[36]);
            this.penalties = Byte.toUnsignedInt(bytes[37]);
            this.tyreCompound = Byte.toUnsignedInt(bytes[38]);
            this.teamId = Byte.toUnsignedInt(bytes[39]);
            this.tyreAge = Byte.toUnsignedInt(bytes[40]);

        }
    }

    public CarStatus(String[] strings) {

        // This constructor checks the length before touching any field. A non-numeric entry makes
        // Float.parseFloat throw NumberFormatException partway through, after instanceCount has
        // already been incremented.
        if (strings.length != 17) {
            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 17 long, was " + strings.length);
        }

        instanceCount++;

        this.wearFrontLeft = Float.parseFloat(strings[0]);
        this.wearFrontRight = Float.parseFloat(strings[1]);
        this.wearRearLeft = Float.parseFloat(strings[2]);
        this.wearRearRight = Float.parseFloat(strings[3]);
        this.tyreTempFrontLeft = Float.parseFloat(strings[4]);
        this.tyreTempFrontRight = Float.parseFloat(strings[5]);
        this.tyreTempRearLeft = Float.parseFloat(strings[6]);
        this.tyreTempRearRight = Float.parseFloat(strings[7]);
        // Integer fields are parsed as floats first, so text such as "3.0" is accepted, which
        // Integer.parseInt would reject.
        this.lapNumber = roundToInt(Float.parseFloat(strings[8]));
        this.position = roundToInt(Float.parseFloat(strings[9]));
        this.pitStatus = roundToInt(Float.parseFloat(strings[10]));
        this.warnings = roundToInt(Float.parseFloat(strings[11]));
        this.sector = roundToInt(Float.parseFloat(strings[12]));
        this.penalties = roundToInt(Float.parseFloat(strings[13]));
        this.tyreCompound = roundToInt(Float.parseFloat(strings[14]));
        this.teamId = roundToInt(Float.parseFloat(strings[15]));
        this.tyreAge = roundToInt(Float.parseFloat(strings[16]));

    }

    /**
     * Sets each field to its 1-based position in the layout, from 1.0 for the first float to 17
     * for the last byte. Encoding this state with toBytes or toFloats therefore shows which slot
     * each field lands in.
     */
    public final void resetToDefaults() {

        this.wearFrontLeft = 1.0f;
        this.wearFrontRight = 2.0f;
        this.wearRearLeft = 3.0f;
        this.wearRearRight = 4.0f;
        this.tyreTempFrontLeft = 5.0f;
        this.tyreTempFrontRight = 6.0f;
        this.tyreTempRearLeft = 7.0f;
        this.tyreTempRearRight = 8.0f;
        this.lapNumber = 9;
        this.position = 10;
        this.pitStatus = 11;
        this.warnings = 12;
        this.sector = 13;
        this.penalties = 14;
        this.tyreCompound = 15;
        this.teamId = 16;
        this.tyreAge = 17;
    }

    public final byte[] toBytes() {

        final byte[] bytes = new byte[41];

        // Floats are written at offsets 0, 4 and so on up to 28, mirroring the byte constructor;
        // the four bytes come from Bytes.floatToBytes as returned.
        System.arraycopy(Bytes.floatToBytes(this.wearFrontLeft), 0, bytes, 0, 4);
        System.arraycopy(Bytes.floatToBytes(this.wearFrontRight), 0, bytes, 4, 4);
        System.arraycopy(Bytes.floatToBytes(this.wearRearLeft), 0, bytes, 8, 4);
        System.arraycopy(Bytes.floatToBytes(this.wearRearRight), 0, bytes, 12, 4);
        System.arraycopy(Bytes.floatToBytes(this.tyreTempFrontLeft), 0, bytes, 16, 4);
        System.arraycopy(Bytes.floatToBytes(this.tyreTempFrontRight), 0, bytes, 20, 4);
        System.arraycopy(Bytes.floatToBytes(this.tyreTempRearLeft), 0, bytes, 24, 4);
        System.arraycopy(Bytes.floatToBytes(this.tyreTempRearRight), 0, bytes, 28, 4);
        // The cast keeps only the low eight bits, so a value of 300 is written as 44 and reads
        // back as 44.
        bytes[32] = (byte) this.lapNumber;
        bytes[33] = (byte) this.position;
        bytes[34] = (byte) this.pitStatus;
        bytes[35] = (byte) this.warnings;
        bytes[36] = (byte) this.sector;
        bytes[37] = (byte) this.penalties;
        bytes[38] = (byte) this.tyreCompound;
        bytes[39] = (byte) this.teamId;
        bytes[40] = (byte) this.tyreAge;

        return bytes;

    }

    /**
     * The int fields convert to float exactly across the 0 to 255 range that a byte field can
     * hold.
     */
    public final float[] toFloats() {

        final float[] floats = new float[17];

        floats[0] = this.wearFrontLeft;
        floats[1] = this.wearFrontRight;
        floats[2] = this.wearRearLeft;
        floats[3] = this.wearRearRight;
        floats[4] = this.tyreTempFrontLeft;
        floats[5] = this.tyreTempFrontRight;
        floats[6] = this.tyreTempRearLeft;
        floats[7] = this.tyreTempRearRight;
        floats[8] = this.lapNumber;
        floats[9] = this.position;
        floats[10] = this.pitStatus;
        floats[11] = this.warnings;
        floats[12] = this.sector;
        floats[13] = this.penalties;
        floats[14] = this.tyreCompound;
        floats[15] = this.teamId;
        floats[16] = this.tyreAge;

        return floats;

    }

    /**
     * Returns the float decoded from bytes 0 to 3, the first value in the record.
     */
    public final float getLastLapTime() {
        return this.wearFrontLeft;
    }

    public final float getCurrentLapTime() {
        return this.wearFrontRight;
    }

    public final float getBestLapTime() {
        return this.wearRearLeft;
    }

    public final float getSector1Time() {
        return this.wearRearRight;
    }

    public final float getSector2Time() {
        return this.tyreTempFrontLeft;
    }

    /**
     * Returns the float from bytes 20 to 23.
     */
    public final float getLapDistance() {
        return this.tyreTempFrontRight;
    }

    public final float getTotalDistance() {
        return this.tyreTempRearLeft;
    }

    public final float getSafetyCarDelta() {
        return this.tyreTempRearRight;
    }

    /**
     * Returns the integer from byte 32, the first of the single-byte fields.
     */
    public final int getCarPosition() {
        return this.lapNumber;
    }

    public final int getCurrentLapNum() {
        return this.position;
    }

    public final int getPitStatus() {
        return this.pitStatus;
    }

    /**
     * Returns the integer from byte 35.
     */
    public final int getSector() {
        return this.warnings;
    }

    /**
     * Returns the same field as getSector().
     */
    public final int getWarningCount() {
        return this.warnings;
    }

    /**
     * Returns the integer from byte 36.
     */
    public final int getCurrentLapInvalid() {
        return this.sector;
    }

    public final int getPenalties() {
        return this.penalties;
    }

    public final int getGridPosition() {
        return this.tyreCompound;
    }

    public final int getDriverStatus() {
        return this.teamId;
    }

    /**
     * Returns the integer from byte 40, the last byte of the record.
     */
    public final int getResultStatus() {
        return this.tyreAge;
    }

}
