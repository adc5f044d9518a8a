/*
 * Pairs a wear level float with a compound id and converts it between a 5-byte form (four float
 * bytes, then one id byte), a two-string form and direct values.
 */
package telemetry4;

import codec.Bytes;
import telemetry.WeatherSample;

/**
 * Wear level paired with a compound id.
 */
public final class WearStatus {


    private static long instanceCount;

    private float wearLevel;
    private int compoundId;

    /**
     * Constructor for empty WearStatus
     */
    public WearStatus(){
         instanceCount+= 1;
    }

    /**
     * Byte constructor.
     */
    public WearStatus(byte[] bytes){
        // Length is checked before counting, so a rejected array does not raise instanceCount.
        if (bytes.length != 5){
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 5 long, was " + bytes.length);
        } else {
        instanceCount+= 1;

            wearLevel = Bytes.littleEndianBytesToFloat(bytes[0], bytes[1], bytes[2], bytes[3]);
            // The id byte is assigned without Byte.toUnsignedInt, so it keeps Java's signed range
            // of -128 to 127; the cast in toBytes writes back the same byte.
            compoundId = bytes[4];

        }
    }

    
    /**
     * String constructor.
     */
    public WearStatus(String[] floats) {
        if (floats.length != 2){
            throw new IllegalArgumentException("float[] for " + this.getClass() + " should be 2 long, was " + floats.length);
        } else {
            instanceCount += 1;

            wearLevel = Float.parseFloat(floats[0]);
            // The id is parsed as a float and then rounded, so "3" and "3.0" both give 3.
            compoundId = WeatherSample.roundToInt(Float.parseFloat(floats[1]));
        }
    }

    /**
     * Float constructor.
     */
    public WearStatus(float wear, int id) {
        instanceCount += 1;

        wearLevel = wear;
        compoundId = id;
    }

    /**
     * answers byte[5]
     */
    public final byte[] toBytes(){
        byte[] b = new byte[5];
        System.arraycopy(Bytes.floatToBytes(wearLevel), 0, b, 0, 4);
        // The cast keeps only the low 8 bits of the id, so 300 would be written as 44.
        b[4] = (byte) compoundId;
        return b;
    }

    
        // #region Get accessors
    
        public final float getWearLevel(){
            return wearLevel;}
    
        public final int getCompoundId(){
            return compoundId;}
    
        
    // #endregion

}
