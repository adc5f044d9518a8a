/*
 * Holds one snapshot of timing, car and session values and converts it between a fixed 1509-byte
 * record, a 304- or 289-entry string array and typed getters. The byte constructor walks a running
 * offset through fixed-width slots in field order, and the string constructor walks an index
 * through the same fields without the padding and the trailing sector times. Both check the
 * leading type id against the GRAPHICS packet id and fill indexMap, which maps each car id to its
 * slot in the 60-entry position and id arrays; findSlot and getCarIndexForPlayer read that map.
 * toBytes and toStringArray write fields back in the order their parsers read them, so a change to
 * one field's width or position must be made in the parser, the writer and getByteLength together.
 * A static counter tallies every construction.
 */
package app.timing;

import codec.Bytes;
import codec.TimingFormat;
import telemetry8.Telemetry;
import game.TyreCompound;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Fields are assigned only by the constructors and resetDefaults; no other method writes them, so
 * every getter reflects whichever of those ran last.
 */
public final class SessionEntry {

    // +   0     type id                 1
    private int     typeId                   = MemoryPacketType.GRAPHICS.getPacketId();

    /**
     * Shared by all instances; each of the three constructors adds one and nothing lowers it, so
     * getInstanceCount returns the number of objects built since the class was loaded.
     */
    private static long instanceCount        = 0; 

    // +   1     race number             4
    private        int raceNumber            = 0;
    public  final  int getRaceNumber()       {return raceNumber            ;}

    // +   5     class id                4
    private        int classId               = 0;
    public  final  int getClassId()          {return classId;}
    /**
     * Maps the raw class id through AccStatus.fromCode, while getClassId returns the same number
     * unmapped.
     */
    public  final  AccStatus getCategory()   {return AccStatus.fromCode(classId);}

    // +   9     team id                 4
    private        int teamId                = 0;
    public  final  int getTeamId()           {return teamId                ;}
    /**
     * Reads teamId as a GameMode code; getTeamId returns the raw number.
     */
    public  final  GameMode getTeam()        {return GameMode.fromCode(teamId) ;}

    // +  13     sector 1 time           30
    private String  sector1Time              ;

    // +  43     sector 2 time           30
    private String  sector2Time              ;

    // +  73     sector 3 time           30
    private String  sector3Time              ;

    // + 103     last lap time           30
    private String  lastLapTime              ;
    /**
     * Returns the text form, with NULs removed when parsed from bytes; lastLapMillis holds a
     * separate numeric value that is read and stored independently of this text.
     */
    public  final  String getLastLapTime()   {return lastLapTime;}

    // + 133     grid slot               4
    private        int  gridSlot             = 0;
    public  final  int  getGridSlot()        {return gridSlot           ;}

    // + 137     pit stops               4
    private        int  pitStops             = 0;
    public  final  int  getPitStops()        {return pitStops            ;}

    // + 141     lap offset              4
    private        int  lapOffsetMillis      = 0;
    public  final  int  getLapOffsetMillis()    {return lapOffsetMillis     ;}
    /**
     * Float division by 1000 turns milliseconds into seconds, so a stored 83456 reads as 83.456.
     */
    public  final  float getLapOffsetSeconds()  {return lapOffsetMillis/1000f;}

    // + 145     last lap time           4
    private        int  lastLapMillis        = 0;
    public  final  int  getLastLapMillis()      {return lastLapMillis       ;}
    /**
     * Same millisecond-to-second conversion as getLapOffsetSeconds, applied to lastLapMillis, so
     * 95210 gives 95.21.
     */
    public  final  float getLastLapSeconds()    {return lastLapMillis/1000f ;}

    // + 149     pit lane loss           4
    private        int  pitLaneLoss          = 0;

    // + 153     fuel capacity           4
    private  float  fuelCapacity             = 0;
    /**
     * The float is truncated toward zero, so a capacity of 64.9 returns 64.
     */
    public   final  int    getFuelCapacity()       {return (int)fuelCapacity;}
    /**
     * The cast binds before the division, so the fraction is dropped first and the whole number is
     * then divided by 1000: 65432.7 becomes 65432 and then 65.432.
     */
    public   final  float  getFuelCapacityScaled() {return (int)fuelCapacity/1000f;}

    // + 157     speed limit             4
    private  float  speedLimit               = 0;
    public   final   float  getSpeedLimit()  {return speedLimit        ;}

    // + 161     fuel level              4
    private        int  fuelLevel            = 0;
    public  final  int  getFuelLevel()      {return fuelLevel           ;}

    // + 165     rating                  4
    private        int  rating               = 0;
    public  final  int  getRating()         {return rating              ;}

    // + 169     lap seconds             4
    private        int  lapSeconds           = 0;
    /**
     * The stored integer is divided by 1000, so a stored 91500 reads as 91.5; the field holds
     * thousandths of the unit this getter returns.
     */
    public  final  float getLapSeconds()    {return lapSeconds/1000f    ;}

    // + 173     penalty count           4
    private        int  penaltyCount         = 0;

    // + 177     tyre name               66 (UTF-16LE)
    private String  tyreName                 ;
    public  final  String  getTyreName()     {return tyreName; }
    /**
     * Picks the wet compound id when the tyre name contains the lowercase text wet anywhere, and
     * the dry id otherwise, including when the name is null; the match is case-sensitive, so a
     * name containing only WET selects dry.
     */
    public  final  int     getTyreCompoundId() {
        if (tyreName != null && tyreName.contains("wet")) return TyreCompound.ACC_WET.getId();
        return TyreCompound.ACC_DRY.getId();
    }

    // + 243     padding                 2

    // + 245     suspension front        4
    private  float  suspensionFront          = 0;

    // + 249     suspension rear         4
    private  float  suspensionRear           = 0;
    public   final  float  getSuspensionRear()       {return suspensionRear      ;}

    // + 253     entry count             4
    private        int  entryCount           = 0;
    /**
     * Number of live car slots; the byte constructor uses it to separate real car ids from filler
     * slots, while the string constructor and resetDefaults do not consult it.
     */
    public  final  int  getEntryCount()     {return entryCount          ;}

    // + 257     car positions           60*3*4
    private final  float  positions[][] = new float[60][3];
    /**
     * Negative indices and indices of 60 or more give 0.0 instead of throwing; the Y and Z getters
     * below follow the same rule.
     */
    public  final  float getPositionX(final int i) {
        if (i >= 0 && i < positions.length) return positions[i][0];
        return 0.0f;
    }
    public  final  float getPositionY(final int i) {
        if (i >= 0 && i < positions.length) return positions[i][1];
        return 0.0f;
    }
    public  final  float getPositionZ(final int i) {
        if (i >= 0 && i < positions.length) return positions[i][2];
        return 0.0f;
    }

    // + 977     car ids by index        60*4
    private final  int    carIndices[] = new int[60];

    // car id -> index
    private final  HashMap indexMap = new HashMap();

    /**
     * Unlike the position getters, an index outside 0 to 59 throws IllegalArgumentException when
     * Telemetry reports debug mode and returns -1 otherwise. After a byte parse, slots at or above
     * entryCount hold generated filler ids rather than ids read from the record.
     */
    public  final  int getCarIdAt(final int i) {
        if (i >= 0 && i < 60) return carIndices[i];
        if (Telemetry.isDebugMode())
            throw new IllegalArgumentException("bad carIndex "+i+", playerId "+playerId);
        return -1;
    }

    /**
     * Looks up the slot stored in indexMap for a car id. An unknown id makes get return null, the
     * Integer cast then unboxes null and throws NullPointerException, and the catch turns that
     * into -1.
     */
    public  final  int findSlot(final int carId) {
        try {
            return (Integer) indexMap.get(carId);
        } catch (NullPointerException e) {
            return -1;
        }
    }

    // +1217     player car id           4
    private        int  playerId             = 0;
    public  final  int  getPlayerId()       {return playerId;}
    /**
     * Resolves playerId through findSlot, so it returns -1 whenever the player's id is not among
     * the ids placed in indexMap.
     */
    public  final  int  getCarIndexForPlayer()       {
        return findSlot(playerId);
        }

    // +1221     turbo boost             4
    private  float  turboBoost               = 0                  ;
    public   final  float  getTurboBoost()  {return turboBoost          ;}

    // +1225     flag status             4
    private        int  flagCode             = 0;
    public  final  int  getFlagCode()       {return flagCode            ;}
    /**
     * Converts flagCode through FlagType.fromId; resetDefaults stores the checkered-flag id, so a
     * reset snapshot reports that flag.
     */
    public  final  FlagType getFlagStatus() {return FlagType.fromId(flagCode);}

    // +1229     board slot              4
    private        int  boardSlot            = 0;
    public  final  int  getBoardSlot()      {return boardSlot           ;}
    /**
     * Reads boardSlot as a PenaltyType code; speedClassSlot is a separate field and this getter
     * does not use it.
     */
    public  final  PenaltyType  getSpeedClass()   {return PenaltyType.fromCode(boardSlot) ;}

    // +1233     session id              4
    private        int  sessionId            = 0;

    // +1237     pit count total         4
    private        int  pitCountTotal        = 0;
    public  final  int  getPitCountTotal()  {return pitCountTotal       ;}

    // +1241     top speed               4
    private float   topSpeed                =  0                     ;
    public  final  float  getTopSpeed()     {return topSpeed            ;}

    // +1245     retired code            4
    private        int  retiredCode             = 0;
    /**
     * Any nonzero retiredCode, not only 1, counts as not running, so the reset value 24 gives
     * false.
     */
    public  final  boolean isRunning()      {return (retiredCode==0);}

    // +1249     gap ahead               4
    private float   gapAhead                = 0                  ;

    // +1253     gap behind              4
    private float   gapBehind               = 0                  ;

    // +1257     pit rank                4
    private        int  pitRank              = 0;
    public  final  int  getPitRank()        {return pitRank             ;}

    // +1261     grid position           4
    private        int  gridPosition         = 0;
    public  final  int  getGridPosition()   {return gridPosition        ;}

    // +1265     race position           4
    private        int  racePosition         = 0;
    public  final  int  getRacePosition()   {return racePosition        ;}        

    // +1269     finish position         4
    private        int  finishPosition       = 0;
    public  final  int  getFinishPosition() {return finishPosition      ;}

    // +1273     start position          4
    private        int  startPosition        = 0;
    public  final  int  getStartPosition()  {return startPosition       ;}

    // +1277     laps completed          4
    private        int  lapsCompletedRaw     = 0;
    /**
     * Adds one to the stored count, so a raw 0 reads as 1 and the reset value 4 reads as 5.
     */
    public  final  int  getLapsCompleted()  {return lapsCompletedRaw+1  ;}

    // +1281     start rank              4
    private        int  startRank            = 0;
    public  final  int  getStartRank()      {return startRank           ;} 

    // +1285     sector rank             4
    private        int  sectorRank           = 0;
    /**
     * Reinterprets the 32-bit pattern of sectorRank as an IEEE 754 float with no numeric
     * conversion, so the bits 0x3F800000 read as 1.0 while an integer 1 reads as about 1.4e-45.
     */
    public  final  float getFuelRemaining() {return Float.intBitsToFloat(sectorRank);}

    // +1289     driver rank             4
    private        int  driverRank           = 0;
    public  final  int  getDriverRank()     {return driverRank          ;} 

    // +1293     active                  4
    private        int  activeCode          = 0;
    /**
     * Only the exact value 1 counts as active; 0, 2 and the reset value 36 all give false.
     */
    public  final  boolean  isActive()      {return (activeCode==1);} 

    // +1297     lap count               4
    private        int  lapCount     = 0;
    public  final  int  getLapCount()  {return lapCount      ;}

    // +1301     speed trap              4
    private float    speedTrap              = 0           ;
    public  final float  getSpeedTrap()     {return speedTrap           ;}

    // +1305     board rank              4
    private        int  boardRank            = 0;

    // +1313     category slot           4 (stored after the speed class slot)
    private        int  categorySlot         = 0;

    // +1309     speed class slot        4
    private        int  speedClassSlot       = 0;

    // +1317     finished                4
    private        int  finishedCode         = 0;
    /**
     * True only for finishedCode exactly 1; the separate finishedFlag field is read and written
     * but not consulted here.
     */
    public  final  boolean  isFinished()    {return (finishedCode==1);} 

    // +1321     class rank              4
    private        int  classRank;

    // +1325     best speed              4
    private float    bestSpeed              ;
    public  final  float  getBestSpeed()     {return bestSpeed;}

    // +1329     delta lap time          30 + 2 padding
    private        String  deltaLapTime      ;
    public  final  String  getDeltaLapTime()  {return deltaLapTime;}

    // +1361     estimated time          4
    private        int  estimatedTime;

    // +1365     estimated time text     30 + 2 padding
    private        String  estimatedTimeText;
    public  final  String  getEstimatedTimeText()            {return estimatedTimeText;}

    // +1397     finished flag           4
    private        int  finishedFlag;

    // +1401     pit flag                4
    private        int  pitFlag;
    /**
     * Tests pitFlag, a field independent of retiredCode, so isRetired and isRunning are computed
     * from different values and can both return true for one snapshot.
     */
    public  final  boolean  isRetired()    {return (pitFlag==1);} 

    // +1405     delta lap time          4
    private        int  deltaLapMillis;
    /**
     * The stored whole number is divided by 1000, so 1500 gives 1.5.
     */
    public  final  float  getDeltaLapSeconds()  {return deltaLapMillis/1000f;}

    // +1409     pit status              4
    private        int  pitStatus            = 1;
    /**
     * pitStatus starts at 1 rather than 0, so an object from the no-argument constructor, or one
     * parsed from the 289-entry string form, which never sets pitStatus, reports true here.
     */
    public  final  boolean  isFlagged()     {return (pitStatus==1);} 

    // +1413     acceleration            4
    private float    acceleration              ;
    public  final  float  getAcceleration()     {return acceleration;}

    // +1417     compound name           66 + 2 padding
    private        String  compoundName;
    public  final  String  getCompoundName()  {return compoundName ;} 
    /**
     * Resolves compoundName to a TrackStatus constant by exact name through valueOf and returns
     * that constant's code; resetDefaults stores TrackStatus.OPTIMUM.name() so the lookup matches
     * for a reset snapshot, while the short string form leaves the name empty.
     */
    public  final   int   getCompoundId()  {return TrackStatus.valueOf(compoundName).getCode()   ;} 

    // +1485     wear                    4
    private        int  wear       = 0;
    /**
     * Values above 100 are reported as 0, so 150 gives 0 while 100 passes through; negative values
     * are returned as stored.
     */
    public  final  int  getWear()    {if (wear>100) return 0; else return wear ;}

    // +1489     tyre temp               4
    private float    tyreTemp            ;

    // +1493     air temp                4
    private        int  airTemp      = 0 ;
    public  final  int  getAirTemp()    {return airTemp             ;}

    // +1497     track temp              4
    private        int  trackTemp    = 0 ;
    public  final  int  getTrackTemp()    {return trackTemp             ;}

    // +1501     sector times            2*4 (read only, not written by toBytes)
    private float    sectorTimesRaw[]  = new float[End_assShcSectorTimes]  ;

    /**
     * Sizes sectorTimesRaw, the two floats that fill the last 8 bytes of the record from 1501 to
     * 1509; an instance initializer may name this static field although it is declared later,
     * since static fields are set before any instance exists.
     */
    private			static final int End_assShcSectorTimes      = 2;

    /**
     * Leaves every field at its initializer: numbers zero except pitStatus at 1, strings null and
     * indexMap empty, so findSlot returns -1 for every id until resetDefaults or a parse fills the
     * map.
     */
    public SessionEntry() {
        instanceCount          +=1;                
        }            

    /**
     * Decodes the record by sliding index forward through each fixed-width slot in declaration
     * order; a field's position comes only from the widths consumed before it, so widening one
     * slot shifts every later field.
     */
    public SessionEntry(final byte []bytes) {
        // Exactly 1509 bytes are required, since the last slot, two floats starting at 1501, ends
        // there.
        if (bytes.length!=1509)
            throw new IllegalArgumentException("bytes[] for "+this.getClass()+" should be 1509 long, was "+bytes.length);
        this.typeId = bytes[0];
        // Rejects a record whose first byte is not the GRAPHICS packet id, even when it has the
        // right length.
        if (this.typeId!=MemoryPacketType.GRAPHICS.getPacketId())
            throw new IllegalArgumentException("type for "+this.getClass()+"  was wrong: "+this.typeId);

        // Both checks above throw before this increment, so rejected records are not counted as
        // instances.
        instanceCount+=1;                
        // copyOfRange(bytes, index, index+=4) works because Java evaluates arguments left to
        // right: the start is the old index, the end is index plus 4, and index is left at that
        // end, ready for the next field.
        int index=1; // skip type byte
        this.raceNumber = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.classId = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.teamId  = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));

        // Each of the four 30-byte text slots is decoded as UTF-8 and then stripped of every NUL
        // character wherever it sits, so zero padding leaves no trace in the string.
        this.sector1Time = new String(Arrays.copyOfRange(bytes, index, index+=30), StandardCharsets.UTF_8);
        this.sector1Time = this.sector1Time.replaceAll("\0","");
        this.sector2Time = new String(Arrays.copyOfRange(bytes, index, index+=30), StandardCharsets.UTF_8);
        this.sector2Time = this.sector2Time.replaceAll("\0","");
        this.sector3Time = new String(Arrays.copyOfRange(bytes, index, index+=30), StandardCharsets.UTF_8);
        this.sector3Time = this.sector3Time.replaceAll("\0","");
        this.lastLapTime = new String(Arrays.copyOfRange(bytes, index, index+=30), StandardCharsets.UTF_8);
        this.lastLapTime = this.lastLapTime .replaceAll("\0","");

        // The eleven 4-byte fields from here through penaltyCount end at offset 177, where the
        // tyre name begins; fuelCapacity and speedLimit are decoded as floats and the others as
        // unsigned integers narrowed to int.
        this.gridSlot       = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.pitStops       = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.lapOffsetMillis    = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.lastLapMillis  = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.pitLaneLoss    = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.fuelCapacity  = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        this.speedLimit    = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        this.fuelLevel      = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.rating         = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.lapSeconds     = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.penaltyCount   = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        // The tyre name slot is 66 bytes of UTF-16LE, two bytes per character, so it holds up to
        // 33 characters, unlike the UTF-8 text slots before it.
        tyreName = new String(Arrays.copyOfRange(bytes, index, index+=66), StandardCharsets.UTF_16LE);
        tyreName = tyreName.replaceAll("\0","");
        // Skips the two padding bytes after the name so suspensionFront is read from offset 245.
        index+=2;
        this.suspensionFront  = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        this.suspensionRear  = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));

        // entryCount decides, in the car id loop below, how many leading slots are live; a value
        // of 0 makes all 60 slots filler and a value of 60 or more makes none.
        this.entryCount = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));

        // Always reads 60 x, y, z triples, 720 bytes ending at offset 977, whatever entryCount
        // says, so slots past the live count keep whatever floats the record carries.
        for(int i=0;i<60;i++){
            this.positions[i][0] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
            this.positions[i][1] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
            this.positions[i][2] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        }

        // Live slots are 0..entryCount-1 and come first, so every real car id is already in the
        // map before any filler slot is set. An unused slot i gets the first of i, i+60, i+120, ...
        // that no car id in the map already uses. For example, with entryCount 2 and ids 5 and 3,
        // slot 2 gets 2, slot 3 gets 63, slot 4 gets 4 and slot 5 gets 65. This keeps filler slots
        // from overwriting the slot found for a real car id. When entryCount is 60 or more there
        // are no filler slots.
        for(int i=0;i<60;i++){
            // The raw id is stored first and, for a filler slot, replaced by the generated id, so
            // carIndices and indexMap agree slot by slot.
            this.carIndices[i] = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
            if (i<entryCount) {
                // If two live slots carry the same id, the later put replaces the earlier one, so
                // findSlot returns the higher slot for that id.
                indexMap.put(carIndices[i], i);
            } else {// not used index -> fill with dummy id numbers
                int dummyId = i;
                while (indexMap.containsKey(dummyId)) dummyId += 60;
                indexMap.put(dummyId, i ); carIndices[i]=dummyId;
            }   
        }
        this.playerId  = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.turboBoost     = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        this.flagCode       = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.boardSlot      = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.sessionId      = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.pitCountTotal  = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.topSpeed       = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        this.retiredCode    = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.gapAhead       = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        this.gapBehind      = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        this.pitRank        = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.gridPosition   = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.racePosition   = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.finishPosition = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.startPosition  = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.lapsCompletedRaw = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.startRank      = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        // sectorRank keeps the raw 32-bit value; getFuelRemaining reads those same bits back as a
        // float.
        this.sectorRank     = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.driverRank     = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.activeCode     = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.lapCount       = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.speedTrap      = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        this.boardRank      = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        // The record holds speedClassSlot at 1309 before categorySlot at 1313, while the field
        // declarations and both string forms list categorySlot first; each order must stay as it
        // is when editing.
        this.speedClassSlot = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.categorySlot   = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.finishedCode   = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.classRank      = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.bestSpeed      = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        // Reads 30 bytes using index+30, which leaves index unchanged, and the separate index+=32
        // then skips the text plus two padding bytes; estimatedTimeText below follows the same
        // pattern.
        this.deltaLapTime   = new String(Arrays.copyOfRange(bytes, index, index+30), StandardCharsets.UTF_8);
        this.deltaLapTime   = this.deltaLapTime .replaceAll("\0","");
        index+=32;
        this.estimatedTime  = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.estimatedTimeText = new String(Arrays.copyOfRange(bytes, index, index+30), StandardCharsets.UTF_8);
        this.estimatedTimeText = this.estimatedTimeText .replaceAll("\0","");
        index+=32;
        this.finishedFlag   = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.pitFlag        = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.deltaLapMillis = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.pitStatus      = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.acceleration   = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        // A 66-byte UTF-8 read followed by a 68-byte advance covers the name and two padding
        // bytes, so wear is read from offset 1485.
        this.compoundName   = new String(Arrays.copyOfRange(bytes, index, index+66), StandardCharsets.UTF_8);
        this.compoundName   = this.compoundName .replaceAll("\0","");
        index+=68;
        this.wear           = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.tyreTemp       = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        this.airTemp        = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        this.trackTemp      = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, index, index+=4));
        // The last 8 bytes fill the two sector time floats; only this constructor sets them,
        // toBytes leaves those bytes zero and neither string form includes them.
        for (int i=0;i<this.sectorTimesRaw.length;i++) {
            this.sectorTimesRaw[i] = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index+=4));
        }
    }

    /**
     * parses string[] for type
     * @param strings 
     */
    public SessionEntry(final String []strings) {
        // Accepts the full 304-entry form or the 289-entry short form, which stops after
        // finishedCode; any other length is rejected before the instance counter changes.
        if (strings.length != 304 && strings.length != 289 )
            throw new IllegalArgumentException("String[] for "+this.getClass()+" should be 304 long, was "+strings.length);
        instanceCount+=1;                
        int index=0;
        // Every integer entry goes through TimingFormat.parseIntOrLong and every float through
        // Float.parseFloat, so a malformed entry throws from whichever parse reaches it.
        this.typeId = TimingFormat.parseIntOrLong(strings[index++]);
        if (this.typeId!=MemoryPacketType.GRAPHICS.getPacketId())
            throw new IllegalArgumentException("type for "+this.getClass()+"  was wrong: "+this.typeId);
        this.raceNumber = TimingFormat.parseIntOrLong(strings[index++]);
        this.classId = TimingFormat.parseIntOrLong(strings[index++]);
        this.teamId  = TimingFormat.parseIntOrLong(strings[index++]);

        // Text entries are taken as given, without the NUL stripping or length limit of the byte
        // path.
        this.sector1Time = strings[index++];
        this.sector2Time = strings[index++];
        this.sector3Time = strings[index++];
        this.lastLapTime = strings[index++];

        this.gridSlot       = TimingFormat.parseIntOrLong(strings[index++]);
        this.pitStops       = TimingFormat.parseIntOrLong(strings[index++]);
        this.lapOffsetMillis    = TimingFormat.parseIntOrLong(strings[index++]);
        this.lastLapMillis  = TimingFormat.parseIntOrLong(strings[index++]);
        this.pitLaneLoss    = TimingFormat.parseIntOrLong(strings[index++]);
        this.fuelCapacity   = Float.parseFloat(strings[index++]);
        this.speedLimit     = Float.parseFloat(strings[index++]);
        this.fuelLevel      = TimingFormat.parseIntOrLong(strings[index++]);
        this.rating         = TimingFormat.parseIntOrLong(strings[index++]);
        this.lapSeconds     = TimingFormat.parseIntOrLong(strings[index++]);
        this.penaltyCount   = TimingFormat.parseIntOrLong(strings[index++]);
        tyreName = strings[index++]; 
        // There is no padding entry between the tyre name and the suspension values, unlike the
        // two padding bytes in the record.
        this.suspensionFront  = Float.parseFloat(strings[index++]);
        this.suspensionRear  = Float.parseFloat(strings[index++]);
        // Position triples occupy entries 23 to 202 and car ids entries 203 to 262, as
        // toStringArray writes them.
        this.entryCount = TimingFormat.parseIntOrLong(strings[index++]);

        for(int i=0;i<60;i++){
            this.positions[i][0] = Float.parseFloat(strings[index++]);
            this.positions[i][1] = Float.parseFloat(strings[index++]);
            this.positions[i][2] = Float.parseFloat(strings[index++]);
        }

        // All 60 ids go into the map directly, with no live and filler split and no generated ids,
        // so ids in slots at or above entryCount are findable too; a repeated id maps to its last
        // slot.
        for(int i=0;i<60;i++){
            this.carIndices[i] = TimingFormat.parseIntOrLong(strings[index++]);
            indexMap.put(carIndices[i], i);
        }
        this.playerId       = TimingFormat.parseIntOrLong(strings[index++]);
        this.turboBoost     = Float.parseFloat(strings[index++]);
        this.flagCode       = TimingFormat.parseIntOrLong(strings[index++]);
        this.boardSlot      = TimingFormat.parseIntOrLong(strings[index++]);
        this.sessionId      = TimingFormat.parseIntOrLong(strings[index++]);
        this.pitCountTotal  = TimingFormat.parseIntOrLong(strings[index++]);
        this.topSpeed       = Float.parseFloat(strings[index++]);
        this.retiredCode    = TimingFormat.parseIntOrLong(strings[index++]);
        this.gapAhead       = Float.parseFloat(strings[index++]);
        this.gapBehind      = Float.parseFloat(strings[index++]);
        this.pitRank        = TimingFormat.parseIntOrLong(strings[index++]);
        this.gridPosition   = TimingFormat.parseIntOrLong(strings[index++]);
        this.racePosition   = TimingFormat.parseIntOrLong(strings[index++]);
        this.finishPosition = TimingFormat.parseIntOrLong(strings[index++]);
        this.startPosition  = TimingFormat.parseIntOrLong(strings[index++]);
        this.lapsCompletedRaw = TimingFormat.parseIntOrLong(strings[index++]);
        this.startRank      = TimingFormat.parseIntOrLong(strings[index++]);
        this.sectorRank     = TimingFormat.parseIntOrLong(strings[index++]);
        this.driverRank     = TimingFormat.parseIntOrLong(strings[index++]);
        this.activeCode     = TimingFormat.parseIntOrLong(strings[index++]);
        this.lapCount       = TimingFormat.parseIntOrLong(strings[index++]);
        this.speedTrap      = Float.parseFloat(strings[index++]);
        this.boardRank      = TimingFormat.parseIntOrLong(strings[index++]);
        // The string form orders categorySlot before speedClassSlot, matching toStringArray and
        // the reverse of the record layout.
        this.categorySlot   = TimingFormat.parseIntOrLong(strings[index++]);
        this.speedClassSlot = TimingFormat.parseIntOrLong(strings[index++]);
        this.finishedCode   = TimingFormat.parseIntOrLong(strings[index++]);
        // shorter format without the fields below
        if (strings.length == 289) {
            this.estimatedTimeText = "-.--.---";
            this.deltaLapTime      = "-.--.---";
            this.compoundName      = "";
            return;
        }
        this.classRank      = TimingFormat.parseIntOrLong(strings[index++]);
        this.bestSpeed      = Float.parseFloat(strings[index++]);
        this.deltaLapTime   = strings[index++];
        this.estimatedTime  = TimingFormat.parseIntOrLong(strings[index++]);
        this.estimatedTimeText = strings[index++];
        this.finishedFlag   = TimingFormat.parseIntOrLong(strings[index++]);
        this.pitFlag        = TimingFormat.parseIntOrLong(strings[index++]);
        this.deltaLapMillis = TimingFormat.parseIntOrLong(strings[index++]);
        this.pitStatus      = TimingFormat.parseIntOrLong(strings[index++]);
        this.acceleration   = Float.parseFloat(strings[index++]);
        this.compoundName   = strings[index++];
        this.wear           = TimingFormat.parseIntOrLong(strings[index++]);
        if (strings.length == 301) {
            return;
        }
        this.tyreTemp       = Float.parseFloat(strings[index++]);
        this.airTemp        = TimingFormat.parseIntOrLong(strings[index++]);
        // The final entry is read without advancing index since nothing follows it; in the
        // 304-entry form it is entry 303.
        this.trackTemp      = TimingFormat.parseIntOrLong(strings[index]);
    }


    /**
     * used for debugging snapshot data
     * initializes data fields with constants
     */
    public final void resetDefaults() {
        // Most numeric fields receive consecutive small counts, which makes their values largely
        // distinct in a byte or string dump.
        this.typeId = MemoryPacketType.GRAPHICS.getPacketId();
        this.raceNumber              = 0;
        this.classId                 = 1;
        this.teamId                  = 2;
        this.sector1Time             = "1:00.000" ;
        this.sector2Time             = "2:00.000" ;
        this.sector3Time             = "3:00.000" ;
        this.lastLapTime             =  "4:00.000" ;
        this.gridSlot                = 3    ;
        this.pitStops                = 4    ;
        this.lapOffsetMillis         = 5;
        this.lastLapMillis           = 6;
        this.pitLaneLoss             = 7 ;
        this.fuelCapacity            = 8 ;
        this.speedLimit              = 9    ;
        this.fuelLevel               = 10   ;
        this.rating                  = 11;
        this.lapSeconds              = 12;
        this.penaltyCount            = 13 ;
        this.tyreName                = "dry_compound" ;
        this.suspensionFront         = 14;
        this.suspensionRear          = 0.34321f;
        // entryCount 60 marks every slot live, matching the 60 ids assigned below.
        this.entryCount              = 60   ;
        // Positions count up from 1000, so slot i holds 1000+3i, 1001+3i and 1002+3i; slot 2, for
        // example, holds 1006, 1007 and 1008.
        int  ch = 1000;
        for(int i=0;i<60;i++){
            this.positions[i][0] = ch++;
            this.positions[i][1] = ch++;
            this.positions[i][2] = ch++;
        }

        // Car ids run 2000 to 2059 in slot order and are added to indexMap without clearing it, so
        // ids mapped by an earlier parse into this object remain findable.
        int  ci = 2000;
        for(int i=0;i<60;i++){
            this.carIndices[i] =ci++;
            indexMap.put(carIndices[i], i);
        } 
        // playerId 17 is not among the ids 2000 to 2059, so on a fresh object getCarIndexForPlayer
        // returns -1 after a reset.
        this.playerId                = 17   ;
        this.turboBoost             = 18.0f  ;
        this.flagCode                =  FlagType.ACC_CHECKERED_FLAG.getId();
        this.boardSlot               =  20;
        this.sessionId               =  21 ;
        this.pitCountTotal           =  22 ;
        this.topSpeed               =  23.0f ;
        this.retiredCode       =  24 ;
        this.gapAhead                      =  25.0f ;
        this.gapBehind                      =  26.0f ;
        this.pitRank                       =  27 ;
        this.gridPosition                  =  28 ;
        this.racePosition                  =  29 ;
        this.finishPosition                =  30 ;
        this.startPosition                 =  31 ;
        // lapsCompletedRaw breaks the running count at 4, so getLapsCompleted reports 5.
        this.lapsCompletedRaw              =  4 ;
        this.startRank                 =  33 ;
        this.sectorRank                    =  34 ;
        this.driverRank                    =  35 ;
        this.activeCode                        =  36 ;
        this.lapCount                      =  37 ;
        this.speedTrap                      =  38.0f ;
        this.boardRank                     =  39 ;
        this.categorySlot                                      =  40 ;
        this.speedClassSlot                                      =  41 ;
        this.finishedCode                   =  42 ;
        this.classRank                      =  43;
        this.bestSpeed                      =  44.0f ;
        this.deltaLapTime                   =  "DeltaLapTime" ;
        this.estimatedTime                  =  46 ;
        this.estimatedTimeText              =  "EsTiMaTeD";
        this.finishedFlag = 48;
        this.pitFlag                  =  49 ;
        this.deltaLapMillis        =  50;
        this.pitStatus        =  51;
        this.acceleration                          =  52.0f ;
        // compoundName is taken from a real TrackStatus constant, so getCompoundId resolves after
        // a reset.
        this.compoundName                   =  TrackStatus.OPTIMUM.name();
        this.wear                           =  54 ;
        this.tyreTemp                              =  55.0f ;
        this.airTemp                        =  56 ;
        this.trackTemp                      =  57 ;
    }

    /**
     * Writes fields in the byte constructor's order into a zeroed 1509-byte array, advancing index
     * by each slot's full width even when a value is shorter, so unused slot bytes and padding
     * stay zero.
     */
    public final byte[] toBytes(){
        final byte[] bytes = new byte[1509];
        // Only the low 8 bits of typeId are stored.
        bytes[0] = (byte)this.typeId;
        int index=1;
        System.arraycopy(Bytes.intToBytes(this.raceNumber), 0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.classId), 0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.teamId),0, bytes, index, 4);index+=4;
        // Text is encoded as UTF-16LE at two bytes per character, length()<<1 bytes in all, so
        // 1:23.456 takes 16 of the 30 bytes. A null string or an out-of-range copy throws before
        // anything is copied, the catch leaves the slot zero, and index still moves on by 30.
        try {   System.arraycopy(this.sector1Time.getBytes(StandardCharsets.UTF_16LE),0, bytes, index, this.sector1Time.length()<<1);  } catch (NullPointerException | ArrayIndexOutOfBoundsException ec) { } index+=30;
        try {   System.arraycopy(this.sector2Time.getBytes(StandardCharsets.UTF_16LE),0, bytes, index, this.sector2Time.length()<<1);  } catch (NullPointerException | ArrayIndexOutOfBoundsException ec) { } index+=30;
        try {   System.arraycopy(this.sector3Time.getBytes(StandardCharsets.UTF_16LE),0, bytes, index, this.sector3Time.length()<<1);  } catch (NullPointerException | ArrayIndexOutOfBoundsException ec) { } index+=30;
        try {   System.arraycopy(this.lastLapTime.getBytes(StandardCharsets.UTF_16LE),0, bytes, index, this.lastLapTime.length()<<1);  } catch (NullPointerException | ArrayIndexOutOfBoundsException ec) { } index+=30;

        System.arraycopy(Bytes.intToBytes(this.gridSlot),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.pitStops),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.lapOffsetMillis),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.lastLapMillis),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.pitLaneLoss),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.fuelCapacity),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.speedLimit),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.fuelLevel),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.rating),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.lapSeconds),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.penaltyCount),0, bytes, index, 4);index+=4;
        // The tyre name advances 68, the 66 name bytes plus the two padding bytes the parser
        // skips, so suspensionFront lands at 245.
        try {   System.arraycopy(this.tyreName.getBytes(StandardCharsets.UTF_16LE),0, bytes, index, this.tyreName.length()<<1);  } catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException ec) { } index+=68;
        System.arraycopy(Bytes.floatToBytes(this.suspensionFront),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.suspensionRear),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.entryCount),0, bytes, index, 4);index+=4;

        for(int i=0;i<60;i++){
            System.arraycopy(Bytes.floatToBytes(this.positions[i][0]),0, bytes, index, 4);index+=4;
            System.arraycopy(Bytes.floatToBytes(this.positions[i][1]),0, bytes, index, 4);index+=4;
            System.arraycopy(Bytes.floatToBytes(this.positions[i][2]),0, bytes, index, 4);index+=4;
        }
        // Whatever carIndices holds is written, so after a byte parse the generated filler ids
        // appear in place of the record's original bytes for those slots.
        for(int i=0;i<60;i++){
            System.arraycopy(Bytes.intToBytes(this.carIndices[i]),0, bytes, index, 4);index+=4;
        }

        System.arraycopy(Bytes.intToBytes(this.playerId),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.turboBoost),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.flagCode),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.boardSlot),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.sessionId),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.pitCountTotal),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.topSpeed),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.retiredCode),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.gapAhead),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.gapBehind),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.pitRank),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.gridPosition),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.racePosition),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.finishPosition),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.startPosition),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.lapsCompletedRaw),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.startRank),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.sectorRank),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.driverRank),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.activeCode),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.lapCount),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.speedTrap),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.boardRank),0, bytes, index, 4);index+=4;
        // speedClassSlot precedes categorySlot here, matching the order the byte constructor reads
        // them.
        System.arraycopy(Bytes.intToBytes(this.speedClassSlot),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.categorySlot),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.finishedCode),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.classRank),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.bestSpeed),0, bytes, index, 4);index+=4;
        // The delta and estimated-time text slots advance 32, the 30 text bytes plus 2 padding,
        // matching the parser.
        try {   System.arraycopy(this.deltaLapTime.getBytes(StandardCharsets.UTF_16LE),0, bytes, index, this.deltaLapTime.length()<<1);  } catch (NullPointerException | ArrayIndexOutOfBoundsException ec) { } index+=32;
        System.arraycopy(Bytes.intToBytes(this.estimatedTime),0, bytes, index, 4);index+=4;
        try {   System.arraycopy(this.estimatedTimeText.getBytes(StandardCharsets.UTF_16LE),0, bytes, index, this.estimatedTimeText.length()<<1);  } catch (NullPointerException | ArrayIndexOutOfBoundsException ec) { } index+=32;
        System.arraycopy(Bytes.intToBytes(this.finishedFlag),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.pitFlag),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.deltaLapMillis),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.pitStatus),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.acceleration),0, bytes, index, 4);index+=4;
        // The compound name advances 68, the same width the parser skips, so wear lands at 1485.
        try {   System.arraycopy(this.compoundName.getBytes(StandardCharsets.UTF_16LE),0, bytes, index, this.compoundName.length()<<1);  } catch (NullPointerException | ArrayIndexOutOfBoundsException ec) { } index+=68;
        System.arraycopy(Bytes.intToBytes(this.wear),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.floatToBytes(this.tyreTemp),0, bytes, index, 4);index+=4;
        System.arraycopy(Bytes.intToBytes(this.airTemp),0, bytes, index, 4);index+=4;
        // trackTemp ends at offset 1501; the final 8 bytes for the two sector times are never
        // written and remain zero.
        System.arraycopy(Bytes.intToBytes(this.trackTemp),0, bytes, index, 4);

        return bytes;
    }

    /**
     * Produces the 304-entry form the string constructor reads back, field for field in the same
     * order; null text fields go into the array as null and sectorTimesRaw is left out.
     */
    public final String [] toStringArray(){
        final String [] strings = new String[304];
        int index=0;
        strings[index++] = Integer.toString(this.typeId);
        strings[index++] = Integer.toString(this.raceNumber);
        strings[index++] = Integer.toString(this.classId);
        strings[index++] = Integer.toString(this.teamId);

        strings[index++] = this.sector1Time;
        strings[index++] = this.sector2Time;
        strings[index++] = this.sector3Time;
        strings[index++] = this.lastLapTime;

        strings[index++] = Integer.toString(this.gridSlot);
        strings[index++] = Integer.toString(this.pitStops);
        strings[index++] = Integer.toString(this.lapOffsetMillis);
        strings[index++] = Integer.toString(this.lastLapMillis);
        strings[index++] = Integer.toString(this.pitLaneLoss);
        strings[index++] = Float.toString(this.fuelCapacity);
        strings[index++] = Float.toString(this.speedLimit);
        strings[index++] = Integer.toString(this.fuelLevel);
        strings[index++] = Integer.toString(this.rating);
        strings[index++] = Integer.toString(this.lapSeconds);
        strings[index++] = Integer.toString(this.penaltyCount);
        strings[index++] = this.tyreName;
        strings[index++] = Float.toString(this.suspensionFront );
        strings[index++] = Float.toString(this.suspensionRear);
        strings[index++] = Integer.toString(this.entryCount);

        // Position triples fill entries 23 to 202 and car ids 203 to 262, the ranges the string
        // constructor's loops read.
        for(int i=0;i<60;i++){
            strings[index++] = Float.toString(this.positions[i][0]); 
            strings[index++] = Float.toString(this.positions[i][1]);
            strings[index++] = Float.toString(this.positions[i][2]); 
        }

        for(int i=0;i<60;i++){
            strings[index++] = Integer.toString(this.carIndices[i]); 
        }
        strings[index++] = Integer.toString(this.playerId);
        strings[index++] = Float.toString(this.turboBoost);
        strings[index++] = Integer.toString(this.flagCode);
        strings[index++] = Integer.toString(this.boardSlot);
        strings[index++] = Integer.toString(this.sessionId);
        strings[index++] = Integer.toString(this.pitCountTotal);
        strings[index++] = Float.toString(this.topSpeed);
        strings[index++] = Integer.toString(this.retiredCode);
        strings[index++] = Float.toString(this.gapAhead);
        strings[index++] = Float.toString(this.gapBehind);
        strings[index++] = Integer.toString(this.pitRank );
        strings[index++] = Integer.toString(this.gridPosition);
        strings[index++] = Integer.toString(this.racePosition);
        strings[index++] = Integer.toString(this.finishPosition);
        strings[index++] = Integer.toString(this.startPosition);
        strings[index++] = Integer.toString(this.lapsCompletedRaw);
        strings[index++] = Integer.toString(this.startRank);
        strings[index++] = Integer.toString(this.sectorRank);
        strings[index++] = Integer.toString(this.driverRank);
        strings[index++] = Integer.toString(this.activeCode);
        strings[index++] = Integer.toString(this.lapCount);
        strings[index++] = Float.toString(this.speedTrap);
        strings[index++] = Integer.toString(this.boardRank);
        // categorySlot comes before speedClassSlot, the order the string constructor expects.
        strings[index++] = Integer.toString(this.categorySlot);
        strings[index++] = Integer.toString(this.speedClassSlot);
        strings[index++] = Integer.toString(this.finishedCode);
        strings[index++] = Integer.toString(this.classRank);
        strings[index++] = Float.toString(this.bestSpeed);
        strings[index++] = this.deltaLapTime;
        strings[index++] = Integer.toString(this.estimatedTime);
        strings[index++] = this.estimatedTimeText;
        strings[index++] = Integer.toString(this.finishedFlag);
        strings[index++] = Integer.toString(this.pitFlag);
        strings[index++] = Integer.toString(this.deltaLapMillis);
        strings[index++] = Integer.toString(this.pitStatus);
        strings[index++] = Float.toString(this.acceleration);
        strings[index++] = this.compoundName  ;
        strings[index++] = Integer.toString(this.wear);
        strings[index++] =  Float.toString(this.tyreTemp);    
        strings[index++] = Integer.toString(this.airTemp);
        // trackTemp fills the last entry, 303, without advancing index.
        strings[index] = Integer.toString(this.trackTemp);
            
        return strings; } 

        /**
         * Formats only the first 30 of the 60 slots as [id,(x,y,z)], the id padded by
         * TimingFormat.padLeft to width 2 and each coordinate through formatFloatHalfUp with the
         * arguments 1 and 6; if a helper throws IllegalArgumentException, that slot gets a blank
         * placeholder of the same shape and the loop continues.
         */
        public final  String[] toGridStrings(){
            final String [] strings = new String[60/2];
            for(int i=0;i<60/2;i++){
            try {strings[i] = "["+TimingFormat.padLeft(Integer.toString(this.carIndices[i]),2)+",("+
                        TimingFormat.formatFloatHalfUp(this.positions[i][0], 1, 6)+","+
                        TimingFormat.formatFloatHalfUp(this.positions[i][1], 1, 6)+","+
                        TimingFormat.formatFloatHalfUp(this.positions[i][2], 1, 6)+")]";
                        } catch (IllegalArgumentException e) {strings[i] = "[  ,(      ,      ,      )]";}
                    }
            return strings; }

        /**
         * Lists the ids of the first 30 slots, each wrapped in brackets, so slot 0 after
         * resetDefaults gives [2000].
         */
        public final String[] toIndexStrings(){
        final String [] strings = new String[60/2];
        for(int i=0;i<60/2;i++){
                try {strings[i] = "["+this.carIndices[i]+"]";
                            } catch (IllegalArgumentException e) {strings[i] = "[  ,(      ,      ,      )]";}
                    }
        return strings; }


        /**
         * Same sequence as toStringArray minus the 180 position values and 60 car ids, leaving 64
         * entries; the string constructor accepts only 289 or 304 entries, so it rejects this
         * form.
         */
        public final String [] toLongStringArray() {
        final String [] strings = new String[64];
        int index=0;
        strings[index++] = Integer.toString(this.typeId);
        strings[index++] = Integer.toString(this.raceNumber);
        strings[index++] = Integer.toString(this.classId);
        strings[index++] = Integer.toString(this.teamId);

        strings[index++] = this.sector1Time;
        strings[index++] = this.sector2Time;
        strings[index++] = this.sector3Time;
        strings[index++] = this.lastLapTime;

        strings[index++] = Integer.toString(this.gridSlot);
        strings[index++] = Integer.toString(this.pitStops);
        strings[index++] = Integer.toString(this.lapOffsetMillis);
        strings[index++] = Integer.toString(this.lastLapMillis);
        strings[index++] = Integer.toString(this.pitLaneLoss);
        strings[index++] = Float.toString(this.fuelCapacity);
        strings[index++] = Float.toString(this.speedLimit);
        strings[index++] = Integer.toString(this.fuelLevel);
        strings[index++] = Integer.toString(this.rating);
        strings[index++] = Integer.toString(this.lapSeconds);
        strings[index++] = Integer.toString(this.penaltyCount);
        strings[index++] = this.tyreName;
        strings[index++] = Float.toString(this.suspensionFront );
        strings[index++] = Float.toString(this.suspensionRear);
        strings[index++] = Integer.toString(this.entryCount);
        strings[index++] = Integer.toString(this.playerId);
        strings[index++] = Float.toString(this.turboBoost);
        strings[index++] = Integer.toString(this.flagCode);
        strings[index++] = Integer.toString(this.boardSlot);
        strings[index++] = Integer.toString(this.sessionId);
        strings[index++] = Integer.toString(this.pitCountTotal);
        strings[index++] = Float.toString(this.topSpeed);
        strings[index++] = Integer.toString(this.retiredCode);
        strings[index++] = Float.toString(this.gapAhead);
        strings[index++] = Float.toString(this.gapBehind);
        strings[index++] = Integer.toString(this.pitRank );
        strings[index++] = Integer.toString(this.gridPosition);
        strings[index++] = Integer.toString(this.racePosition);
        strings[index++] = Integer.toString(this.finishPosition);
        strings[index++] = Integer.toString(this.startPosition);
        strings[index++] = Integer.toString(this.lapsCompletedRaw);
        strings[index++] = Integer.toString(this.startRank);
        strings[index++] = Integer.toString(this.sectorRank);
        strings[index++] = Integer.toString(this.driverRank);
        strings[index++] = Integer.toString(this.activeCode);
        strings[index++] = Integer.toString(this.lapCount);
        strings[index++] = Float.toString(this.speedTrap);
        strings[index++] = Integer.toString(this.boardRank);
        strings[index++] = Integer.toString(this.categorySlot);
        strings[index++] = Integer.toString(this.speedClassSlot);
        strings[index++] = Integer.toString(this.finishedCode);
        strings[index++] = Integer.toString(this.classRank);
        strings[index++] = Float.toString(this.bestSpeed);
        strings[index++] = this.deltaLapTime;
        strings[index++] = Integer.toString(this.estimatedTime);
        strings[index++] = this.estimatedTimeText;
        strings[index++] = Integer.toString(this.finishedFlag);
        strings[index++] = Integer.toString(this.pitFlag);
        strings[index++] = Integer.toString(this.deltaLapMillis);
        strings[index++] = Integer.toString(this.pitStatus);
        strings[index++] = Float.toString(this.acceleration);
        strings[index++] = this.compoundName  ;
        strings[index++] = Integer.toString(this.wear);
        strings[index++] =  Float.toString(this.tyreTemp);    
        strings[index++] = Integer.toString(this.airTemp);
        strings[index] = Integer.toString(this.trackTemp);
        return strings; } 

    /**
     * Must equal both the length the byte constructor requires and the size of the array toBytes
     * allocates.
     */
    public static int getByteLength()      { return 1509; }

    public static long getInstanceCount()       {return instanceCount;}

}
