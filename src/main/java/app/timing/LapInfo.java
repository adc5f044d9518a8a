/*
 * Holds one lap's time, owning car and driver, up to three sector splits and pit, out-lap and
 * in-lap flags, and converts it to and from a variable-length byte record and a string array. Both
 * encodings drop unused split slots, so a record is 13 bytes plus 4 per split (13 to 25) and 8
 * strings plus one per split. Times are stored in milliseconds and exposed in seconds through
 * getTime and getSplit, which toString formats. getLapType classifies the lap from the out-lap and
 * in-lap flags, with out-lap taking precedence.
 */
package app.timing;

import codec.Bytes;
import codec.TimingFormat;
import java.time.LocalTime;
import telemetry8.Telemetry;

public final class LapInfo {
    private static long instanceCount = 0L;

    /**
     * Integer.MAX_VALUE in the default instance means no time has been set yet.
     */
    private int time;   //Lap time in ms
    private int carId;  //Car identifier number
    private int driverIndex;    //Driver index in the car
    private int splitCount;
    /**
     * Always three slots; only the first splitCount are read, written or shown.
     */
    private int[] splits = new int[3];   //Splits in ms
    private int pitInCount;
    private int pitOutCount;
    private int outLap;
    private int inLap;

    /**
        Default constructor.
     */
    public LapInfo(){
        instanceCount++;
        time = (int) Integer.MAX_VALUE;
        splitCount = 0;
        pitInCount = 0;
        outLap = 1;
    }

    /**
     * Constructor used to construct the LapInfo instance from a byte array
     * @param message raw lap info bytes
     */
    public LapInfo(byte[] message){

        // 13 bytes is a record with no splits and 25 one with three; the size is only enforced
        // when debug mode is on.
        if((message.length < 13 || message.length > 25) && Telemetry.isDebugMode()) {
            System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": WRONG SIZE IN LAP INFO");
            throw new IllegalArgumentException("Wrong size of lap info");
        }
        instanceCount++;
        int index=0;
        try {
            time = (int) Bytes.unsignedBytesToLong(message[index++], message[index++], message[index++], message[index++]);
            // Integer.MAX_VALUE in the packet marks an absent time and is stored as -1; splits get
            // the same treatment below.
            if(time == Integer.MAX_VALUE){
                time = -1;
            }
            carId = Bytes.bytesToUnsignedShort(message[index++], message[index++]);
            driverIndex = Bytes.bytesToUnsignedShort(message[index++], message[index++]);
            splitCount = message[index++];
            // More than three splits would overrun the splits array, so the count is rejected
            // first.
            if(splitCount>3)
                throw new IllegalArgumentException("Split count has some issues: "+splitCount);

            for (int i = 0; i < splitCount; i++) {
                splits[i] = (int) Bytes.unsignedBytesToLong(message[index++], message[index++], message[index++], message[index++]);
                if(splits[i] == Integer.MAX_VALUE)
                    splits[i] = -1;
            }

            pitInCount = message[index++];
            pitOutCount = message[index++];
            outLap = message[index++];
            inLap = message[index++];
            getLapType();
        }catch (IllegalArgumentException e){
            if(Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }
            throw e;
        }

    }

    /**
     * Reads the toStrings layout: four header strings, splitCount split strings, then the four
     * flag strings.
     */
    public LapInfo(String[] message){
        instanceCount++;
        int index=0;
        time = (int)Long.parseLong(message[index++]);
        carId = Integer.parseInt(message[index++]);
        driverIndex = Integer.parseInt(message[index++]);
        splitCount = Integer.parseInt(message[index++]);

        for(int i=0;i<splitCount;i++){
            splits[i] = Integer.parseInt(message[index++]);
        }
        pitInCount = Integer.parseInt(message[index++]);
        pitOutCount = Integer.parseInt(message[index++]);
        outLap = Integer.parseInt(message[index++]);
        inLap = Integer.parseInt(message[index]);

        getLapType();
    }

    private LapType getLapType(){
        if(isOutLap())
            return LapType.OUTLAP;
        if(isInLap())
            return LapType.INLAP;
        return LapType.REGULAR;
    }


    /**
     * Writes all the attributes above to the byte array stream
     * @return byte array that represents all the essential attributes in the LapInfo
     */
    public final byte[] toBytes(){
        // Worked example: splitCount 1 gives 3-1 = 2 missing splits, 2<<2 = 8 missing bytes, so
        // 25-8 = 17 bytes.
        int messageLength = 25;
        if(splitCount<3 && splitCount >= 0){
            int splitLess = 3-splitCount;
            splitLess = splitLess << 2; //amount of bytes that are missing
            messageLength = 25 - (splitLess);
        }

        byte[] message = new byte[messageLength];
        int index=0;
        System.arraycopy(Bytes.intToBytes(time), 0, message, index, 4);
        index+=4;
        System.arraycopy(Bytes.shortToBytes(carId), 0, message, index, 2);
        index+=2;
        System.arraycopy(Bytes.shortToBytes(driverIndex), 0, message, index, 2);
        index+=2;
        message[index++] = (byte) splitCount;
        for(int i=0;i < splitCount;i++){
            System.arraycopy(Bytes.intToBytes(splits[i]), 0, message, index, 4);
            index += 4;
        }
        message[index++] = (byte) pitInCount;
        message[index++] = (byte) pitOutCount;
        message[index++] = (byte) outLap;
        message[index] = (byte) inLap;
        return message;
    }

    public final String[] toStrings(){
        // Eight fixed strings plus one per split; splitCount 2 gives 11-1 = 10 entries.
        String[] message = new String[11-(3-splitCount)];
        int index=0;
        message[index++] = Integer.toString(time);
        message[index++] = Integer.toString(carId);
        message[index++] = Integer.toString(driverIndex);
        message[index++] = Integer.toString(splitCount);
        for(int i=0;i<splitCount;i++){
            message[index++] = Integer.toString(splits[i]);
        }
        message[index++] = Integer.toString(pitInCount);
        message[index++] = Integer.toString(pitOutCount);
        message[index++] = Integer.toString(outLap);
        message[index] = Integer.toString(inLap);
        return message;
    }

    /**
     * A lap counts as invalid once its pit-in counter is above zero.
     */
    public final boolean isInvalid(){
        if(this.pitInCount>0)
            return true;
        return false;
    }
    public final int getPitInCount(){
        return pitInCount;
    }

    /**
     * Returns true only when the pit-out counter is above zero.
     */
    public final boolean isValidForBest(){
        if(this.pitOutCount>0)
            return true;
        return false;
    }

    private boolean isOutLap() {
        if(this.outLap>0)
            return true;
        return false;
    }

    private boolean isInLap() {
        if(this.inLap>0)
            return true;
        return false;
    }

    /**
     * The unset marker is returned as is rather than divided; otherwise milliseconds become
     * seconds, e.g. 92345 becomes 92.345.
     */
    public final float getTime() {
        if(time == (float) Integer.MAX_VALUE)
            return this.time;
        return ((float) time) / 1000f;
    }

    private float getSplit(int n){
        // -1000 divided by 1000 gives -1.0 seconds for an index below 0 or above splitCount.
        int out = -1000;//used when n is out of range
        if( n<0 || n>splitCount){
        }else{
            out=splits[n];
        }
        return ((float) out) / 1000f;
    }

    public final int getSplitCount(){
        return splitCount;
    }

    /**
     * Describes the lap in a readable form
     * @return the string representation of the LapInfo
     */
    @Override
    public final String toString(){
        // Each split is shown only when splitCount reaches it; otherwise its place is filled with
        // a space.
        return getLapType().name()+" valid:"+(!this.isInvalid())+"| carI:"+carId+" dI:"+driverIndex+"| MS:"+ TimingFormat.formatClock(getTime())+": "+
                (splitCount>0? TimingFormat.formatSeconds(getSplit(0))+" - ":" ")+
                (splitCount>1? TimingFormat.formatSeconds(getSplit(1))+" - ":" ")+
                ((splitCount>2)? TimingFormat.formatSeconds(getSplit(2))+" ":" ");
    }

}
