/*
 * Holds one fixed-layout 147-byte record: a 21-byte PacketHeader, sixteen integer fields, 21
 * FuelStatus slots and two trailing bytes. It can be built from raw bytes, from a 67-entry string
 * array, or from the fixed values in reset(). toBytes writes the byte layout back out.
 * toSizedFloatArray lays the same values out in the order the string constructor reads them, and
 * toStrings gives text for the corner slots alone. The corners array and activeCorners link the
 * corner-related methods: activeCorners is capped at 21 on input and decides which slots toStrings
 * fills.
 */
package packet;

import codec.Bytes;
import java.text.DecimalFormat;
import java.util.Arrays;
import telemetry.SafetyCarState;
import telemetry.WeatherSample;

public final class CarSetup3
{



    /**
     * Always covers bytes 0 to 20 of the record, or strings 0 to 6 and floats 0 to 6 in the other
     * forms.
     */
    private PacketHeader header;


        private int frontWing;


     private int rearWing;


     private int onThrottle;


     private int offThrottle;


     private int brakePressure;


     private int brakeBias;


     private int frontAntiRollBar;


     private int rearAntiRollBar;



     private int frontSuspensionHeight;


     private int rearSuspensionHeight;


     private int frontCamber;


     private int rearCamber;


     private int frontToe;


     private int rearToe;


     private int rearSuspension;


    /**
     * Capped at 21 by both parsing constructors; toStrings leaves every slot at or past this index
     * blank.
     */
    private int activeCorners;

 

    /**
     * Fixed at 21 slots whatever activeCorners holds, so every serialiser walks all 21.
     */
    private final FuelStatus[] corners = new FuelStatus[21];



     private int safetyCarType;



    private int pitSpeedLimit;

    public CarSetup3() {
        for ( int i = 1; i < 21; i++) {
            corners[i] = new FuelStatus();
            }
          }
 


    /**
     * Builds a new default header tagged with the Session packet code and replaces all 21 corners.
     */
    public final void reset() {
        this.header = new PacketHeader();
        this.header.resetDefaults();
        header.setPacketId(PacketType.Session.code);
        this.frontWing = 1;
        this.rearWing = 30;
        this.onThrottle = 20;
        this.offThrottle = 4;
        this.brakePressure = 5896;
        this.brakeBias = 10;
        this.frontAntiRollBar = 7;
        this.rearAntiRollBar = 0;
        this.frontSuspensionHeight = 500;
        this.rearSuspensionHeight = 1200;
        this.frontCamber = 80;
        this.rearCamber = 0;
        this.frontToe = 0;
        this.rearToe = 14;
        this.rearSuspension = 0;
        this.activeCorners = 21;
          for ( int i = 0; i < 21; i++ )
            corners[i] = new FuelStatus(i *0.04761905f, i%5);
        // 124 matches no case in getSafetyCarType, so after reset that getter reports
        // SC_NO_SAFETY_CAR.
        this.safetyCarType = 124;
        this.pitSpeedLimit = 125;

     }  
     
     public CarSetup3(final byte[] bytes) {
         // The length check comes first so every later fixed index is in range; the message reads
         // byte 3 as the packet type only when that byte exists.
         if (bytes.length != 147) {
             throw new IllegalArgumentException("bytes[] for " + getClass() + " should be 147 long, was " + bytes.length + " type " + (bytes.length > 3 ? PacketType.fromCode(bytes[3]) : "unknown"));
         }
         this.header = new PacketHeader(Arrays.copyOfRange(bytes, 0, 21));
         // Single bytes are read unsigned, so every one-byte field ends up in 0 to 255.
         this.frontWing = Byte.toUnsignedInt(bytes[21]);
         this.rearWing = Byte.toUnsignedInt(bytes[22]);
         this.onThrottle = Byte.toUnsignedInt(bytes[23]);
         this.offThrottle = Byte.toUnsignedInt(bytes[24]);
         this.brakePressure = Bytes.bytesToUnsignedShort(bytes[25], bytes[26]);
         this.brakeBias = Byte.toUnsignedInt(bytes[27]);
         this.frontAntiRollBar = Byte.toUnsignedInt(bytes[28]);
         this.rearAntiRollBar = Byte.toUnsignedInt(bytes[29]);
         this.frontSuspensionHeight = Bytes.bytesToUnsignedShort(bytes[30], bytes[31]);
         this.rearSuspensionHeight = Bytes.bytesToUnsignedShort(bytes[32], bytes[33]);
         this.frontCamber = Byte.toUnsignedInt(bytes[34]);
         this.rearCamber = Byte.toUnsignedInt(bytes[35]);
         this.frontToe = Byte.toUnsignedInt(bytes[36]);
         this.rearToe = Byte.toUnsignedInt(bytes[37]);
         this.rearSuspension = Byte.toUnsignedInt(bytes[38]);
         this.activeCorners = Byte.toUnsignedInt(bytes[39]);
         // A byte can hold up to 255, so values above 21 are cut to the slot count.
         if (activeCorners > 21) activeCorners = 21;
        
        for ( int i = 0; i < 21; i++ ) {
            // Each corner takes 5 bytes from offset 40, so corner 3 spans bytes 55 to 59 and
            // corner 20 ends at byte 144, just before the two trailing bytes.
            int o = 40 + (i*5);
            this.corners[i] = new FuelStatus(Arrays.copyOfRange(bytes, o, o + 5));
        }
        this.safetyCarType = Byte.toUnsignedInt(bytes[145]);
        this.pitSpeedLimit = Byte.toUnsignedInt(bytes[146]);
     }
     
     public CarSetup3(final String[] strings) {
        // Layout is 7 header strings, 16 field strings at indices 7 to 22, 42 corner strings at 23
        // to 64, then indices 65 and 66.
        if (strings.length != 67) {
            throw new IllegalArgumentException("String[] for " + getClass() + " should be 67 long, was " + strings.length);
        }
        this.header = new PacketHeader(Arrays.copyOfRange(strings,0, 7));
        int i = 7;
        // Each value is parsed as a float and then rounded, so text such as "12.0" is accepted for
        // an integer field.
        this.frontWing = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        this.rearWing = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        this.onThrottle  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        this.offThrottle  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        this.brakePressure  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        this.brakeBias = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        this.frontAntiRollBar = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        this.rearAntiRollBar  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
         this.frontSuspensionHeight  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
         this.rearSuspensionHeight  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
         this.frontCamber = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
         this.rearCamber  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
         this.frontToe  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
         this.rearToe  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
         this.rearSuspension  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
         this.activeCorners  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
         if (activeCorners > 21) {
            activeCorners = 21;
            }
         try {
        // 21 corners, two strings each, starting at index 23
        for ( int t = 0; t < 21; t++ ) {
            // Corner t reads strings 23 + 2t and 24 + 2t; the index is computed directly and does
            // not use i.
            this.corners[t] = new FuelStatus(Arrays.copyOfRange(strings, (23+(t<<1)), (23+(t<<1)) + 2));
            // Two increments per corner keep i in step with the corner strings, so after all 21
            // corners it reaches 23 + 42 = 65.
            i++;
            i++;
        }
     
         } catch (Exception ex) {
           // A failing corner is printed to standard output and construction continues, so the
           // remaining slots keep their earlier contents.
           ex.printStackTrace(System.out);
         }

        this.safetyCarType  = WeatherSample.roundToInt(Float.parseFloat(strings[i++]));
        // Reads the last index, 66, without incrementing.
        this.pitSpeedLimit  = WeatherSample.roundToInt(Float.parseFloat(strings[i]));
        
     }
     
     public final byte[] toBytes() {
        byte[] bytes = new byte[147];
        byte[] temp = this.header.toBytes();
        this.header.toBytes( );
        // Bytes 0 to 20 come from the header's own serialisation.
        System.arraycopy(temp, 0, bytes, 0, 21);
        // The cast keeps only the low 8 bits, so a value of 300 is written as 44.
        bytes[21] = (byte) this.frontWing;
        bytes[22] = (byte) this.rearWing;
        bytes[ 23] = (byte) this.onThrottle;
        bytes[ 24] = (byte) this.offThrottle;
        // Two-byte fields use Bytes.shortToBytes at the same offsets the byte constructor reads
        // with bytesToUnsignedShort.
        System.arraycopy(Bytes.shortToBytes(this.brakePressure), 0, bytes,25, 2);
        bytes[ 27] = (byte) this.brakeBias;
        bytes[ 28] = (byte) this.frontAntiRollBar;
        bytes[ 29] = (byte) this.rearAntiRollBar;
        System.arraycopy(Bytes.shortToBytes(this.frontSuspensionHeight), 0, bytes,30, 2);
        System.arraycopy(Bytes.shortToBytes(this.rearSuspensionHeight), 0, bytes,32, 2);
        bytes[ 34] = (byte) this.frontCamber;
        bytes[ 35] = (byte) this.rearCamber;
        bytes[ 36] = (byte) this.frontToe; 
        bytes[ 37] = (byte) this.rearToe; 
        bytes[ 38] = (byte) this.rearSuspension; 
        bytes[ 39] = (byte) this.activeCorners; 
        
        for ( int i = 0; i < 21; i++ ) {
            // Each FuelStatus must serialise to at least 5 bytes, and only the first 5 are copied.
            System.arraycopy(this.corners[i].toBytes(), 0, bytes, 40 + (i*5), 5);
        }
        bytes[ 145] = (byte) this.safetyCarType;
        bytes[ 146] = (byte) this.pitSpeedLimit;
        return bytes;
    }
    
    public final float[] toFloatArray() { 
        return toSizedFloatArray(true); 
    }

    /**
     * With sdata true the array holds 7 + 16 + 42 + 2 = 67 floats; with false the corner block is
     * skipped and it holds 7 + 16 + 2 = 25.
     */
    public final float[] toSizedFloatArray(boolean sdata) {
        float[] results;
        if (sdata)
            results = new float[67];
        else
            results = new float[25];        
        System.arraycopy(header.toFloats( ),0,results,0,7);
            int i = 7;
        results[i++] = this.frontWing;
        results[i++] = this.rearWing;
        results[i++] = this.onThrottle;
        results[i++] = this.offThrottle;
        results[i++] = this.brakePressure;
        results[i++] = this.brakeBias;
        results[i++] = this.frontAntiRollBar;
        results[i++] = this.rearAntiRollBar;
        results[i++] = this.frontSuspensionHeight;
        results[i++] = this.rearSuspensionHeight;
        results[i++] = this.frontCamber;
        results[i++] = this.rearCamber;
        results[i++] = this.frontToe;
        results[i++] = this.rearToe;
        results[i++] = this.rearSuspension;
        results[i++] = this.activeCorners;
        if (sdata) {
        // Each corner adds fuel in tank then fuel mix, the same pair order the string constructor
        // reads.
        for ( int t = 0; t < 21; t++ ) {
            results[i++] = this.corners[t].getFuelInTank();
            results[i++] = this.corners[t].getFuelMix();
            }
        }
            results[i++] = this.safetyCarType;
        results[i]  = this.pitSpeedLimit;
        return results;
    }

    /**
     * The pattern allows three decimals, but toStrings sets the limit to two before each use, and
     * that change stays on this shared instance.
     */
    private DecimalFormat numberFormat = new DecimalFormat("########.###");

    
    /**
     * Returns 42 strings, two per corner, with no header or other fields.
     */
    public final String[] toStrings() {
        
        String[] results = new String[42];
        int j  = 0;
        int tmp = activeCorners;
        this.numberFormat.setMaximumFractionDigits(2);
 
              for (int t = 0; t < 21; t++) {
                  // With activeCorners at 5, entries 0 to 9 hold values and entries 10 to 41 are
                  // empty strings.
                  if (t >= tmp) {
              results[j++] = "";
              results[j++] = "";
                  } else {
                 results[j++] = numberFormat.format(this.corners[t].getFuelInTank());
                 results[j++] = Integer.toString(this.corners[t].getFuelMix());
                         }
               }
       
        
        return results;
    }


    /**
     * Returns the value read from byte 21 and kept in frontWing.
     */
    public final int getWeather() {
        return this.frontWing;
    }

    public final int getRearWing() {
        return this.rearWing;
    }

    public final  int getOnThrottle() {
        return this.onThrottle;
    }

    /**
     * Returns the byte-24 value kept in offThrottle.
     */
    public final  int getTotalLaps() {
        return this.offThrottle;
    }

    /**
     * Returns the two-byte value from bytes 25 and 26 kept in brakePressure.
     */
    public final  int getTrackLength() {
        return this.brakePressure;
    }

    /**
     * Returns the byte-27 value kept in brakeBias.
     */
    public final  int getSessionType() {
        return this.brakeBias;
    }

    /**
     * Returns the byte-28 value kept in frontAntiRollBar.
     */
    public final  int getTrackId() {
        return this.frontAntiRollBar;
    }

    public final  int getRearAntiRollBar() {
        return this.rearAntiRollBar;
    }

    public final  int getFrontSuspensionHeight() {
        return this.frontSuspensionHeight;
    }

    /**
     * Returns the two-byte value from bytes 32 and 33 kept in rearSuspensionHeight.
     */
    public final  int getSessionDuration() {
        return this.rearSuspensionHeight;
    }

    public final  int getFrontToe() {
        return this.frontToe;
    }
    public final int getRearToe() {
        return this.rearToe;
    }
    
    public final int getActiveCorners() {
        return this.activeCorners;
    }

 

    /**
     * Values from bytes are unsigned, so -1 can only come from the string constructor; any value
     * outside -1 to 3 falls through to SC_NO_SAFETY_CAR.
     */
    public final SafetyCarState getSafetyCarType() {
      switch (safetyCarType) {
            case -1: return SafetyCarState.SC_NOT_SET;
            case  0: return SafetyCarState.SC_NO_SAFETY_CAR;
            case 1: return SafetyCarState.SC_SAFETY_CAR;
            case 2: return SafetyCarState.SC_VIRTUAL_SAFETY_CAR;
            case 3: return SafetyCarState.SC_FORMATION_LAP;
            default:
        }
       return SafetyCarState.SC_NO_SAFETY_CAR;
    }
   
    /**
     * Returns the byte-146 value kept in pitSpeedLimit.
     */
    public final int getNetworkGame() {
        return this.pitSpeedLimit;
    }

    /**
     * Indices outside 0 to 20 throw ArrayIndexOutOfBoundsException, and no check against
     * activeCorners is made.
     */
    public  final FuelStatus getCorner(int i) {
        return corners[i];
    }
}
