/*
 * Holds one car status packet as a PacketHeader plus one CarSetup2 per car slot, and converts it
 * between a 1344-byte layout, an 802-string layout and a default or reset state. Each constructor
 * and serializer walks the slots in order, so the header fills the first 24 bytes or 10 strings
 * and car i sits at a fixed stride after it. randomizeCars changes only the tyre set count of
 * every car, and getCar is the accessor the loops use to reach each car.
 */
package telemetry4;

import java.util.Arrays;
import java.util.Random;
import telemetry.FeedSettings;

/**
 * Interpreter for car status packets: a header followed by one CarSetup2 per car.<p>
 * Contains public final accessors, and method {@link #randomizeCars()}.<p>
 * Private fields randomSource, bytesBuffer, stringsBuffer are working state.
 */
public final class CarStatusPack {

    /**
     * Shared by all instances; each of the three constructors adds one, while reset does not.
     */
    private static long instanceCount;

    private PacketHeader header;
    /**
     * Sized once from the car slot count; every loop reads the rate again and relies on it being the
     * same value.
     */
    private final CarSetup2[] cars = new CarSetup2[FeedSettings.getF12020CarSlots()];

    // #region Constructors
    
    public CarStatusPack(){
        for (int i=0; i<FeedSettings.getF12020CarSlots(); i++){
            cars[i] = new CarSetup2();
        }
        
        
        header = new PacketHeader();
        header.setPacketId(PacketType.CarStatus);
        instanceCount += 1;
    }
    
    public CarStatusPack(byte[] bytes){
 
        // The length is checked before anything is parsed; the message names the packet type read
        // from byte 5 when the array has more than 5 bytes, and "unknown" otherwise.
        if (bytes.length != 1344){
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be " + 
                1344 + " long, was " + bytes.length
                + " type " + (bytes.length > 5 ? PacketType.fromCode(bytes[5]) : "unknown") );

        } else {
        
            int start = 0;
            header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 24));
            
            
            start += 24;
            
            // Each car takes a 60-byte slice right after the 24-byte header; 24 + 22 * 60 = 1344,
            // so with 22 slots the cars end exactly at the array end, and car 1 reads bytes 84 to
            // 143.
            for (int i=0; i<FeedSettings.getF12020CarSlots(); i++){
                CarSetup2 car = new CarSetup2(Arrays.copyOfRange(bytes, start, start+60));
                start += 60;
                cars[i] = car;
            } 

            instanceCount += 1;
        }
    }
    
    public CarStatusPack(String[] strings){

        // The string form is a 10-string header followed by 36 strings per car; (802 - 10) / 36 =
        // 22 slots.
        if (strings.length != 802){
            throw new IllegalArgumentException("String[] for " + this.getClass() + 
                " should be " + 802 + " long, was " + strings.length);
        } else {
            instanceCount += 1;

            header = new PacketHeader(Arrays.copyOfRange(strings, 0, 10));
        
            int start = 10;
            for  (int i=0; i<FeedSettings.getF12020CarSlots(); i++){
                CarSetup2 car = new CarSetup2(Arrays.copyOfRange(strings, start, start+36));
                start += 36;
                cars[i] = car;
            }
        }
    }
    
    // #endregion

    // #region Data wrangling
    

    public final void reset(){
        // Replaces the header and every car with new objects instead of changing them, so a
        // CarSetup2 fetched earlier through getCar keeps its old values.
        header = new PacketHeader();
        header.resetToDefaults();
        header.setPacketId(PacketType.CarStatus);

        for (int i=0; i<FeedSettings.getF12020CarSlots(); i++){
            CarSetup2 car = new CarSetup2();
            car.resetToDefaults();
            cars[i] = car;
        }
    }

    
    /**
     * The buffers hold only the most recently serialized car; they are overwritten on each loop
     * pass.
     */
    private Random randomSource = new Random();
    private byte[] bytesBuffer;
    private String[] stringsBuffer;

    /** 
     * Sets a random tyre set count (0..8) on every car.
     */
    public final void randomizeCars(){
        for (int i=0; i<FeedSettings.getF12020CarSlots(); i++){
            // nextInt(9) yields 0 to 8 inclusive.
            this.getCar(i).setTyreSetsLeft(randomSource.nextInt(9));
        }
    }
            
    /**
     * byte[1344].
     */
    public final byte[] toBytes(){
        byte[] b = new byte[1344];

        byte[] packetBytes = header.toBytes();
        header.toBytes();
    
        System.arraycopy(packetBytes, 0, b, 0, 24);

        header.toBytes();

        int pos = 24;

        for (int i=0; i<FeedSettings.getF12020CarSlots(); i++){
            

            // The position advances by the length each car returns; at 60 bytes per car, car 3
            // lands at 24 + 3 * 60 = 204.
            bytesBuffer = getCar(i).toBytes();
            System.arraycopy(bytesBuffer, 0, b, pos, bytesBuffer.length);
            
            pos += bytesBuffer.length;
            

        }

        
        return b;
    }
    
    /**
     * String[802].
     */
    public final String[] toStrings(){
        String[] s = new String[802];
        
        System.arraycopy(header.toStrings(), 0, s, 0, 10);
        
        for (int i=0; i<FeedSettings.getF12020CarSlots(); i++){
            
            CarStatusPack.this.stringsBuffer = getCar(i).toStrings();
            
            // Unlike toBytes, the offset is fixed at 10 + i * 36, so car 2 starts at string 82
            // whatever length the car before it returned.
            System.arraycopy(stringsBuffer, 0, s, 10 + i*36, stringsBuffer.length);
        }
        

        return s;
    }
        
        // #region Get accessors
        
        /**
         * @return CarSetup2 at position, or the first car on invalid index
         */
        public final CarSetup2 getCar(int position){
            // Any out-of-range position, negative included, is caught and answered with car 0, so
            // callers never get null or an exception here.
            CarSetup2 car = null;
            try {
                car = cars[position];

            } catch (ArrayIndexOutOfBoundsException e){
                car = cars[0];
            }
            return car;
        }
    
        
        // #endregion
        
        // #endregion

    public static long getInstanceCount() {
        return instanceCount;
    }

}
