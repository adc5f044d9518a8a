package telemetry4;

import java.util.Arrays;
import telemetry.FeedSettings;

/**
 * Interpreter for car setups packets: a header followed by one VehicleSettings per car.
 */
public final class CarSetupsPack {

    // #region Main Data

    private static long instanceCount;

    /**
     * 24 + 22 × 49 = 1102: the header plus 22 cars of 49 bytes each.
     */
    private static int expectedLength = 1102;

    public static int totalBytes = 494;

    PacketHeader header;

    /**
     * The array is sized once from the car slot count; every loop below reads the rate again and
     * relies on it being the same value.
     */
    VehicleSettings[] cars = new VehicleSettings[FeedSettings.getF12020CarSlots()];
    // #endregion
    
    // #region Constructors

    /**
     * Constructor for empty CarSetupsPack.
     */
    public CarSetupsPack(){
        header = new PacketHeader();
        header.setPacketId(PacketType.CarSetups);

        for (int i=0; i<cars.length; i++)
            cars[i] = new VehicleSettings();

        instanceCount += 1;
    }

    /**
     * Byte array constructor.
     */
    public CarSetupsPack(byte[] bytes){

        if (bytes.length != expectedLength){
            throw new IllegalArgumentException("Wrong lenght of byte[], was " + bytes.length + ", expected " + expectedLength);
        } else {
            int start = 0;
            header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 24));
            start += 24;

            for (int i=0; i<FeedSettings.getF12020CarSlots(); i++){
                // Car i occupies bytes 24 + 49·i through 24 + 49·i + 48.
                VehicleSettings car = new VehicleSettings(Arrays.copyOfRange(bytes, start, start+49));
                start += 49;
                cars[i] = car;
            } 

            instanceCount+= 1;
        }
    }
    
    /**
     * Array constructor. No checks.
     */
    public CarSetupsPack(String[] strings) {
        
        int start = 0;
        // The header takes strings 0..9; car i takes the 22 strings starting at 10 + 22·i.
        header = new PacketHeader(Arrays.copyOfRange(strings, 0, 10));
        start += 10;
        
       for  (int i=0; i<FeedSettings.getF12020CarSlots(); i++){
            VehicleSettings car = new VehicleSettings(Arrays.copyOfRange(strings, 
                start, start+22));
            start += 22;
            cars[i] = car;
        }
  
        instanceCount += 1;
    }
   
    // #endregion

    // #region Data wrangling
    
    /**
     * 
     * @return byte[1102]
     */
    public final byte[] toBytes(){
        byte[] bytes = new byte[expectedLength];

        System.arraycopy(header.toBytes(), 0, bytes, 0, 24);

        int pos = 24;

        for (int i=0; i<FeedSettings.getF12020CarSlots(); i++){
            // Each car must yield 49 bytes to match the slices the byte constructor reads.
            System.arraycopy(cars[i].toBytes(), 0, bytes, pos, 49); 
            pos += 49;
        }

        return bytes;
    }
    
    @Override
    public final String toString(){
        return "EMPTY";
    }

    public final void reset(){
        header = new PacketHeader();
        header.resetToDefaults();
        // Set after resetToDefaults, so the packet type is the last value written to the header.
        header.setPacketId(PacketType.CarSetups);

        for (int i=0; i<FeedSettings.getF12020CarSlots(); i++) {
            VehicleSettings car = new VehicleSettings();
            car.reset();
            cars[i] = car;
        }
    }

    /**
     * @return car at index, or null on invalid index
     */
    public final VehicleSettings getCar(int index){
        VehicleSettings car = null;
        if (index >=0 && index < FeedSettings.getF12020CarSlots())
            car = cars[index];
        return car;
    }

    // #endregion

    public static final long getInstanceCount() {
        return instanceCount;
    }

}
