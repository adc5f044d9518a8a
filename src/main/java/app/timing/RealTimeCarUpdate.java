/*
 * Holds one car's real-time state (race position, gear, world coordinates, speed, track
 * coordinates, sector, spline position, lap number and delta) together with its best, last and
 * current LapInfo, and converts between a byte packet, a string array and back. Lap records are
 * nested by delegating to LapInfo's own constructors and encoders; in the byte form each lap gets
 * a fixed 25-byte slot. The lap-time getters return an externally set override time instead of the
 * lap record when lapNumber is 0 or 1.
 */
package app.timing;

import codec.Bytes;
import java.util.Arrays;

/**
 * RealTimePosition packet class:
 * Contains in/out lap data, car position,spline position and other positional information
 */

@SuppressWarnings("unused")
public final class RealTimeCarUpdate {
    private static long instanceCount = 0L;

    private int packetId;
    private int carId;              //ID of the car provided by the Entry List
    private int position;           //position of the car
    private int driverIndex;        //Driver index for this car
    /**
     * Stored exactly as received; getGear and toString subtract one to get the real gear.
     */
    private int gearRaw;            //gear value, offset by one
    private float posX;             //X Map coordinate in G map
    private float posY;             //Y Map coordinate in G map
    private float posZ;             //Z Map coordinate in G map
    private int statusId;           //Car location code
    private int speed;              //Car speed in km/h
    private int trackX = -1;        //X track coordinate
    private int trackY;             //Y track coordinate
    private int sectorIndex;        //Track sector index for this car
    private float splinePosition;   //represents the position at the spline
    private int lapNumber;            //lap number
    private int lapDelta;
    private LapInfo bestLap;
    private LapInfo lastLap;
    private LapInfo currentLap;

    /**
     * Set from outside through setOverrideTime; defaults to 0 and is returned by the lap-time
     * getters on the first laps.
     */
    private float overrideTime = 0.0F;

    /**
     * Placeholder update with unset track coordinates (-1) and three placeholder laps, so the lap
     * getters never meet null.
     */
    public RealTimeCarUpdate(){
        instanceCount++;
        trackX = -1;
        this.trackY = -1;
        this.packetId = BroadcastMessageType.REALTIME_CAR_UPDATE.getCode();
        this.bestLap = new LapInfo();
        this.lastLap = new LapInfo();
        this.currentLap = new LapInfo();
    }

    //constructor from bytes
    public RealTimeCarUpdate(byte[] message){
        int index = 0;
        packetId = message[index++];
        if(packetId != BroadcastMessageType.REALTIME_CAR_UPDATE.getCode() && packetId != MemoryPacketType.BROADCAST_REALTIME_CAR_UPDATE.getPacketId())
            throw new IllegalArgumentException("Wrong type at "+this.getClass());
        instanceCount++;
        carId = Bytes.bytesToUnsignedShort(message[index++],message[index++]);

        position = Bytes.bytesToUnsignedShort(message[index++],message[index++]);
        driverIndex = message[index++];
        gearRaw = message[index++];
        posX = Bytes.littleEndianBytesToFloat(message[index++],message[index++],message[index++],message[index++]);
        posY = Bytes.littleEndianBytesToFloat(message[index++],message[index++],message[index++],message[index++]);
        posZ = Bytes.littleEndianBytesToFloat(message[index++],message[index++],message[index++],message[index++]);
        statusId = message[index++];
        speed = Bytes.bytesToUnsignedShort(message[index++],message[index++]);
        trackX = Bytes.bytesToUnsignedShort(message[index++],message[index++]);
        trackY = Bytes.bytesToUnsignedShort(message[index++],message[index++]);
        sectorIndex = Bytes.bytesToUnsignedShort(message[index++],message[index++]);
        splinePosition = Bytes.littleEndianBytesToFloat(message[index++],message[index++],message[index++],message[index++]);
        lapNumber = Bytes.bytesToUnsignedShort(message[index++],message[index++]);
        lapDelta = (int)Bytes.unsignedBytesToLong(message[index++],message[index++],message[index++],message[index++]);

        // Each lap gets a full 25-byte slice whatever its split count; LapInfo reads only the
        // bytes its own split count needs.
        bestLap = new LapInfo(Arrays.copyOfRange(message,index,index+25));
        index += 25;
        lastLap = new LapInfo(Arrays.copyOfRange(message,index,index+25));
        index += 25;
        currentLap = new LapInfo(Arrays.copyOfRange(message,index,index+25));
    }

    //constructor from string
    public RealTimeCarUpdate(String[] telemetry){
        int index=0;
        packetId = Integer.parseInt(telemetry[index++]);
        if(packetId != BroadcastMessageType.REALTIME_CAR_UPDATE.getCode() && packetId != MemoryPacketType.BROADCAST_REALTIME_CAR_UPDATE.getPacketId())
            throw new IllegalArgumentException("Wrong type "+packetId+"  at "+this.getClass()+", expected "+MemoryPacketType.BROADCAST_REALTIME_CAR_UPDATE.getPacketId()+" or "+BroadcastMessageType.REALTIME_CAR_UPDATE.getCode());
        instanceCount++;
        carId = Integer.parseInt(telemetry[index++]);

        position = Integer.parseInt(telemetry[index++]);
        driverIndex = Integer.parseInt(telemetry[index++]);
        gearRaw = Integer.parseInt(telemetry[index++]);
        posX = Float.parseFloat(telemetry[index++]);
        posY = Float.parseFloat(telemetry[index++]);
        posZ = Float.parseFloat(telemetry[index++]);
        statusId = Integer.parseInt(telemetry[index++]);
        speed = Integer.parseInt(telemetry[index++]);
        trackX = Integer.parseInt(telemetry[index++]);
        trackY = Integer.parseInt(telemetry[index++]);
        sectorIndex = Integer.parseInt(telemetry[index++]);
        splinePosition = Float.parseFloat(telemetry[index++]);
        lapNumber = Integer.parseInt(telemetry[index++]);
        lapDelta = (int)Long.parseLong(telemetry[index++]);

        bestLap = new LapInfo(Arrays.copyOfRange(telemetry,index,index+11));
        index += 11;
        lastLap = new LapInfo(Arrays.copyOfRange(telemetry,index,index+11));
        index += 11;
        // The expression reduces to splitCount-3, moving the index back past the split slots the
        // last lap did not use: with 1 split the index drops by 2.
        index += (11-(3-lastLap.getSplitCount()))-11;  //so that the split count is taken into account
        currentLap = new LapInfo(Arrays.copyOfRange(telemetry,index,index+11));
    }

    public final byte[] toBytes(){
        // Header fields total 38 bytes, then 75 for three 25-byte lap slots and one spare, 114 in
        // all; a lap with fewer than three splits leaves its unused slot bytes at zero.
        int messageLength = 1+2+2+1+1+(4*3)+1+2+2+2+2+4+2+4+25+25+25+1; //one spare byte at the end
        byte[] message = new byte[messageLength];
        int index = 0;
        message[index++] = (byte) packetId;
        System.arraycopy(Bytes.shortToBytes(carId),0,message,index,2);
        index += 2;

        System.arraycopy(Bytes.shortToBytes(position),0,message,index,2);
        index += 2;
        message[index++] = (byte) driverIndex;
        message[index++] = (byte) gearRaw;
        System.arraycopy(Bytes.floatToBytes(posX),0,message,index,4);
        index += 4;
        System.arraycopy(Bytes.floatToBytes(posY),0,message,index,4);
        index += 4;
        System.arraycopy(Bytes.floatToBytes(posZ),0,message,index,4);
        index += 4;
        message[index++] = (byte) statusId;
        System.arraycopy(Bytes.shortToBytes(speed),0,message,index,2);
        index += 2;
        System.arraycopy(Bytes.shortToBytes(trackX),0,message,index,2);
        index += 2;
        System.arraycopy(Bytes.shortToBytes(trackY),0,message,index,2);
        index += 2;
        System.arraycopy(Bytes.shortToBytes(sectorIndex),0,message,index,2);
        index += 2;
        System.arraycopy(Bytes.floatToBytes(splinePosition),0,message,index,4);
        index += 4;
        System.arraycopy(Bytes.shortToBytes(lapNumber),0,message,index,2);
        index += 2;
        System.arraycopy(Bytes.intToBytes(lapDelta),0,message,index,4);
        index += 4;

        // Each lap is copied at the running index and the index advances by that lap's actual
        // encoded length.
        byte[] lapInfo = bestLap.toBytes();
        System.arraycopy(lapInfo,0,message,index, lapInfo.length);
        index += lapInfo.length;

        lapInfo = lastLap.toBytes();
        System.arraycopy(lapInfo,0,message,index, lapInfo.length);
        index += lapInfo.length;

        lapInfo = currentLap.toBytes();
        System.arraycopy(lapInfo,0,message,index, lapInfo.length);

        return message;
    }

    public final String[] toStrings(){
        int missingCount=3-currentLap.getSplitCount();
        // 16 header strings plus 11 per lap is 49, less the current lap's missing splits; a
        // current lap with 1 split gives 47.
        String[] message = new String[49 - (missingCount)];
        int index = 0;
        message[index++] = Integer.toString(packetId);
        message[index++] = Integer.toString(carId); //2 bytes

        message[index++] = Integer.toString(position);
        message[index++] = Integer.toString(driverIndex);
        message[index++] = Integer.toString(gearRaw);
        message[index++] = Float.toString(posX); //4 bytes
        message[index++] = Float.toString(posY); //4 bytes
        message[index++] = Float.toString(posZ); //4 bytes
        message[index++] = Integer.toString(statusId);
        message[index++] = Integer.toString(speed);
        message[index++] = Integer.toString(trackX);
        message[index++] = Integer.toString(trackY);
        message[index++] = Integer.toString(sectorIndex);
        message[index++] = Float.toString(splinePosition);
        message[index++] = Integer.toString(lapNumber);
        message[index++] = Integer.toString(lapDelta);

        String[] lapInfo = bestLap.toStrings();
        System.arraycopy(lapInfo,0,message,index, lapInfo.length);
        index += lapInfo.length;

        lapInfo = lastLap.toStrings();
        System.arraycopy(lapInfo,0,message,index, lapInfo.length);
        index += lapInfo.length;

        lapInfo = currentLap.toStrings();
        System.arraycopy(lapInfo,0,message,index, lapInfo.length);
        lapInfo = currentLap.toStrings();

        return message;
    }

    public final int getCarId(){
        return carId;
    }

    /**
     * -1 because the transferred data is always +1 on the gear value
     * @return Real gear value
     */
    public final int getGear(){
        // Example: a raw value of 3 gives gear 2.
        return gearRaw - 1;
    }

    @Override
    public final String toString(){
        return "RealTimeCarUpdate#"+" "+this.carId+" - "+CarLocation.fromCode(statusId)+"("+this.posX+","+this.posY+","+this.posZ+")"+
                " G:"+(gearRaw-1)+" km/h:"+speed+
                " Pos:"+trackX+","+trackY+
                " lap:"+lapNumber+" delta: "+lapDelta+
                " spline:"+this.splinePosition+"!\n"+
                " BEST:"+this.bestLap+" | LAST: "+this.lastLap+" | CUR: "+currentLap;
    }

    public final CarLocation getCarLocation(){
        return CarLocation.fromCode(statusId);
    }

    public final int getDriverIndex() {
        return this.driverIndex;
    }

    public final float getSplinePosition(){
        return this.splinePosition;
    }

    public final LapInfo getCurrentLap() {
        return this.currentLap;
    }

    public final LapInfo getLastLap() {
        return this.lastLap;
    }

    public final int getGap() {
        return this.lapDelta;
    }

    public final int getTrackX(){
        return this.trackX;
    }

    public final int getTrackY(){
        return this.trackY;
    }

    public final int getLapNumber(){
        return this.lapNumber;
    }

    /**
     * On lap number 0 the override time is returned in place of the current lap's time.
     */
    public final float getCurrentLapTime() {
        if(this.lapNumber == 0)
            return this.overrideTime;
        return this.currentLap.getTime();
    }

    /**
     * On lap number 1 the override time is returned in place of the last lap's time.
     */
    public final float getLastLapTime() {
        if(this.lapNumber == 1)
            return this.overrideTime;
        return this.lastLap.getTime();
    }

    public final float getBestLapTime() {
        // On lap number 1 this goes through getLastLapTime, so it also returns the override time.
        if(this.lapNumber == 1)
            return this.getLastLapTime();
        return this.bestLap.getTime();
    }

    /**
     * The stored integer speed in km/h, widened to float.
     */
    public final float getSpeed() {
        return this.speed;
    }

    public final void setOverrideTime(float time){
        this.overrideTime = time;
    }

    public final float getOverrideTime(){
        return this.overrideTime;
    }

    public static long getInstanceCount() {
        return instanceCount;
    }
}
