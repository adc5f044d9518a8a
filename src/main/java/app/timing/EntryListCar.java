/*
 * Holds one car's entry-list record (ids, team name, race number, cup, current driver, laps and up
 * to five driver registrations) and converts it between a byte packet, a flat string array and
 * back. The byte constructor walks the packet with a running index, reading fixed-width fields and
 * length-prefixed strings in order, then slices each driver record off and hands it to
 * RegistrationInfo; toBytes writes the same order back out. The string constructor and toStrings
 * mirror each other with nine header strings followed by five strings per driver. Every
 * constructor that completes bumps one static counter shared by all instances.
 */
package app.timing;

import codec.Bytes;
import java.time.LocalTime;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@SuppressWarnings("unused")
public final class EntryListCar {
    /**
     * Counts instances built through any constructor; it is static, so it is shared across all
     * cars and never reset here.
     */
    private static long instanceCount = 0L;

    private int packetId;

    private int carId;  //ID of the car in the entry list
    private int carModelId; //ID of the car model. Used to calculate the CarModel
    private String teamName;    //Name of the car's team
    private int raceNumber; //Race number for the car
    private int cupId = 4;   //ID of the Cup category for the car
    private int currentDriverIndex; //index of the current driver of the car
    private int laps;   //Number of laps for the car
    private int driverCount;    //Number of drivers for the car
    private RegistrationInfo primaryDriver; //First driver
    /**
     * Fixed at five slots; both parsers and both encoders stop at drivers.length, so any drivers
     * past the fifth are dropped.
     */
    private RegistrationInfo[] drivers = new RegistrationInfo[5];   //Drivers of the car

    /**
     * Builds an empty placeholder car: carId and cupId of -1 mark it as not yet filled from a
     * packet.
     */
    public EntryListCar(){
        this.packetId = BroadcastMessageType.ENTRY_LIST_CAR.getCode();
        this.carId = -1;
        this.cupId = -1;
        this.teamName = "no team data";
        instanceCount++;
    }

    /**
     * Byte layout: 1 byte id, 2 carId, 1 model, 2-byte name length plus UTF-8 name, 4 race number,
     * 1 cup, 1 current driver, 2 laps, 1 driver count, then the driver records back to back.
     */
    public EntryListCar(byte[] message) {
        int index = 0;
        // Read as a signed Java byte, so single-byte fields above 127 come out negative; the same
        // holds for carModelId, cupId, currentDriverIndex and driverCount below.
        packetId = message[index++];
        // Either of two packet codes is accepted; anything else is logged and rejected before the
        // counter is incremented.
        if(packetId != BroadcastMessageType.ENTRY_LIST_CAR.getCode() && packetId != MemoryPacketType.BROADCAST_ENTRY_LIST_CAR.getPacketId()) {
            System.out.println(LocalTime.now()+" "+this.getClass().getSimpleName()+": wrong id for the packet");
            throw new IllegalArgumentException("Wrong type at "+this.getClass());
        }
        instanceCount++;
        carId = Bytes.bytesToUnsignedShort(message[index++], message[index++]);
        carModelId = message[index++];

        // The name length is read first so the slice can stop exactly at the name's end; the index
        // then skips past it to the race number.
        int carTeamNameLength = Bytes.bytesToUnsignedShort(message[index++], message[index++]);
        teamName = new String(Arrays.copyOfRange(message,index,index+carTeamNameLength), StandardCharsets.UTF_8);
        index += carTeamNameLength;

        raceNumber = (int) Bytes.unsignedBytesToLong(message[index++], message[index++], message[index++], message[index++]);
        cupId = message[index++];
        currentDriverIndex = message[index++];
        laps = Bytes.bytesToUnsignedShort(message[index++],message[index++]);
        driverCount = message[index++];

        // a driver record holds three length-prefixed strings followed by three more bytes
        int driverNameCount = Bytes.bytesToUnsignedShort(message[index], message[index + 1]);
        // Each length prefix sits right after the previous string, so its offset is the running
        // sum of the earlier prefixes and string lengths.
        int driverSurnameCount = Bytes.bytesToUnsignedShort(message[index + 2 + driverNameCount], message[index + 2 + driverNameCount + 1]);
        int driverShortNameCount = Bytes.bytesToUnsignedShort(message[index + 2 + driverNameCount + 2 + driverSurnameCount], message[index + 2 + driverNameCount + 2 + driverSurnameCount + 1]);
        // Worked example: a first name of 4 bytes, surname of 5 and short name of 3 gives
        // 4+2+5+2+3+2+1+2 = 21 bytes for this driver.
        int driverLength = driverNameCount + 2 + driverSurnameCount + 2 + driverShortNameCount + 2 + 1 + 2;

        // The first record is always parsed, even if the packet's driver count is 0, and is kept
        // both as primaryDriver and in slot 0.
        primaryDriver = new RegistrationInfo(Arrays.copyOfRange(message, index, index + driverLength));
        index += driverLength;
        drivers[0] = primaryDriver;

        for (int i=1;i<driverCount;i++ ) {
            // Slot 5 is past the array, so parsing ends here and the constructor returns early,
            // skipping the statement after the loop.
            if(i>=5)
                return;
            driverNameCount = Bytes.bytesToUnsignedShort(message[index], message[index + 1]);
            driverSurnameCount = Bytes.bytesToUnsignedShort(message[index + 2 + driverNameCount], message[index + 2 + driverNameCount + 1]);
            driverShortNameCount = Bytes.bytesToUnsignedShort(message[index + 2 + driverNameCount + 2 + driverSurnameCount], message[index + 2 + driverNameCount + 2 + driverSurnameCount + 1]);

            driverLength = driverNameCount + 2 + driverSurnameCount + 2 + driverShortNameCount + 2 + 1 + 2;
            drivers[i] = new RegistrationInfo(Arrays.copyOfRange(message, index, index + driverLength));
            index += driverLength;
        }

        new ReservedHolder(); //instance is created and discarded
    }

    /**
     * Expects the toStrings layout: nine header strings in fixed order, then five strings per
     * driver.
     */
    public EntryListCar(String[] message){
        int index=0;
        packetId = Integer.parseInt(message[index++]);
        if(packetId != BroadcastMessageType.ENTRY_LIST_CAR.getCode() && packetId != MemoryPacketType.BROADCAST_ENTRY_LIST_CAR.getPacketId())
            throw new IllegalArgumentException("Wrong type at "+this.getClass());

        carId = Integer.parseInt(message[index++]);
        carModelId = Integer.parseInt(message[index++]);
        teamName=message[index++];
        raceNumber = Integer.parseInt(message[index++]); //added immediately after the team name
        cupId = Integer.parseInt(message[index++]);
        currentDriverIndex = Integer.parseInt(message[index++]); //added immediately after the cup id
        laps = Integer.parseInt(message[index++]);
        driverCount = Integer.parseInt(message[index++]);

        // Each driver takes a five-string slice; only the first becomes primaryDriver.
        for(int i=0;i<driverCount && i<drivers.length;i++){
            drivers[i] = new RegistrationInfo(Arrays.copyOfRange(message,index,index+5));
            index+=5;
            if(i==0)
                primaryDriver = drivers[0];
        }

        new ReservedHolder(); //instance is created and discarded
        instanceCount++;
    }

    /**
     * casting to the string array format
     * @return string array with all the data for the car
     */
    public final String[] toStrings(){
        // Nine header strings (8+1) plus five per driver; with driverCount 2 the array has 8+10+1
        // = 19 entries.
        String[] message = new String[8+(driverCount*5)+1];
        int index=0;
        message[index++] = Integer.toString(packetId);
        message[index++] = Integer.toString(carId);
        message[index++] = Integer.toString(carModelId);

            // A missing team name is written as "Unknown" so the slot is never null.
            if (teamName == null) {
                message[index++] = new String("Unknown".getBytes());
            } else {
                message[index++] = new String(teamName.getBytes(StandardCharsets.UTF_8));
            }
        message[index++] = Integer.toString(raceNumber); //added immediately after the team name
        message[index++] = Integer.toString(cupId);
        message[index++] = Integer.toString(currentDriverIndex); //added immediately after the cup id
        message[index++] =  Integer.toString(laps);
        message[index++] = Integer.toString(driverCount);
        // Placeholder names stand in for an empty driver slot; category and status are still read
        // from drivers[i].
        for(int i=0;i<driverCount && i<drivers.length;i++) {
            if (drivers[i]==null) {
                message[index++] = new String("First".getBytes());
                message[index++] = new String("Last".getBytes());
                message[index++] = new String("TLA".getBytes());
            } else {
                message[index++] = new String(drivers[i].getFirstName().getBytes());
                message[index++] = new String(drivers[i].getLastName().getBytes());
                message[index++] = new String(drivers[i].getTeamLabel().getBytes());
            }
            message[index++] = Integer.toString(drivers[i].getCategory().getId());
            message[index++] = Integer.toString(drivers[i].getStatus().getNumericCode());
        }
        return message;
    }


    @Override
    public final String toString(){
        // Shows at most three drivers: the primary driver and slots 1 and 2 when driverCount
        // reaches them.
        return this.teamName+"|CAR - Drivers:"+driverCount+" carId "+carId+" cup:"+CupCategory.fromId(cupId).name()+"("+cupId+") carModel:"+ CarModel.fromId(carModelId).getDisplayName()+"("+carModelId+") raceNum:"+raceNumber+" | Drivers - "+primaryDriver+((driverCount>1)? ", "+drivers[1]:" ")+((driverCount>2)? ", "+drivers[2]:" ");
    }

    public final int getCarId(){
        return carId;
    }

    public final int getCarModelId(){
        return carModelId;
    }

    public final CarModel getCarModel(){
        return CarModel.fromId(carModelId);
    }

    public final CupCategory getCup(){
        return CupCategory.fromId(cupId);
    }

    public final int getRaceNumber(){
        return raceNumber;
    }

    public final int getDriverCount(){
        return this.driverCount;
    }

    /**
     * An index outside 0..4 returns null instead of throwing; an unfilled slot inside that range
     * is also null.
     */
    public final RegistrationInfo getDriver(int index){
        RegistrationInfo pob;
        try{
            pob = drivers[index];
        }catch (IndexOutOfBoundsException | NullPointerException e){
            return null;
        }
        return pob;
    }

    /**
     * currentDriverIndex comes from the packet, so a value outside the array (including a negative
     * one) yields null.
     */
    public final RegistrationInfo getCurrentDriver(){
        RegistrationInfo pob;
        try{
            pob = drivers[currentDriverIndex];
        }catch (IndexOutOfBoundsException | NullPointerException e){
            return null;
        }
        return pob;
    }

    public final int getCurrentDriverIndex(){
        return currentDriverIndex;
    }

    public final String getTeamName() {
        return this.teamName;
    }
    public static final long getInstanceCount(){
        return instanceCount;
    }

    public final int getLaps(){
        return this.laps;
    }

    /**
     * Sizes the buffer first, adding the UTF-8 length of the team name (not its char count) and
     * each driver's encoded length, then writes the fields in the byte constructor's order.
     */
    public final byte[] toBytes(){
        int packetSize = 7;
        packetSize+=teamName.getBytes(StandardCharsets.UTF_8).length;
        packetSize+=4; //raceNumber
        packetSize+=1; //cup id
        packetSize+=1; //current driver index
        packetSize+=2; //laps
        packetSize+=1; //driverCount

        // The primary driver's encoded length is used here, and it is written before the loop over
        // slots 1 onward.
        packetSize += primaryDriver.toBytes().length;

        //Add up the sizes of all other drivers
        for (int i=1;i<this.driverCount && i<drivers.length;i++){
            packetSize += drivers[i].byteLength();
        }

        byte[] message = new byte[packetSize];

        int index = 0;
        message[index++] = (byte) packetId;
        System.arraycopy(Bytes.shortToBytes(carId),0,message,index,2);
        index+=2;
        message[index++] = (byte) carModelId;
        // The name length is written as a 2-byte prefix ahead of the name bytes, matching what the
        // byte constructor reads back.
        System.arraycopy(Bytes.shortToBytes(teamName.getBytes(StandardCharsets.UTF_8).length),0,message,index,2);
        index+=2;
        System.arraycopy(teamName.getBytes(StandardCharsets.UTF_8),0,message,index,teamName.getBytes(StandardCharsets.UTF_8).length);
        index+=teamName.getBytes(StandardCharsets.UTF_8).length;
        System.arraycopy(Bytes.intToBytes(raceNumber),0,message,index,4);
        index+=4;
        message[index++] = (byte) cupId;
        message[index++] = (byte) currentDriverIndex;
        System.arraycopy(Bytes.shortToBytes(laps),0,message,index,2);
        index+=2;
        message[index++] = (byte) driverCount;
        byte[] driverx = primaryDriver.toBytes();
        System.arraycopy(driverx,0,message,index,driverx.length);
        index+=driverx.length;
        // Starts at 1 because slot 0 is the primary driver, already written above.
        for(int i =1;i<driverCount && i<drivers.length; i++){
            driverx = drivers[i].toBytes();
            System.arraycopy(driverx,0,message,index,driverx.length);
            index+=driverx.length;
        }
        return message;
    }
}
