/*
 * Holds one race overview record and moves it between three forms: a fixed 308-byte little-endian
 * buffer, a 21-field string array, and the fields read through the getters. The byte constructor
 * decodes the buffer. Depending on AppSettings.isFeedAms2(), it then rewrites track or layout
 * names that the feed reports the same way for different layouts, telling them apart by track
 * length. toBytes and toStringArray write out whatever names the object holds at that point. The
 * no-argument constructor sets only the track fields, so resetTo must run before toBytes,
 * toStringArray or describe, which read the header and every name.
 */
package telemetry6;

import codec.Bytes;
import codec.TimingFormat;
import packet.PacketType;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry8.Telemetry;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Race overview packet: header, position, velocity and orientation values,
 * track length, track, layout, session and car names, flags and total laps.
 */

public final class MultilapView {
    /**
     * Static, so it is shared across all instances; each of the three constructors adds one, and
     * resetTo does not.
     */
    private static long instanceCount = 0;  // how many instantiated
    
    /**
     * Decoded from bytes 0-11 or from the first six CSV fields; toBytes copies 12 bytes back from
     * it and toStringArray copies 6 strings.
     */
    private TyreSetInfo header;
    private float positionX;
    private float positionY;
    private float positionZ;
    private float velocityX;
    private float velocityY;
    private float velocityZ;
    private float pitch;
    private float yaw;
    /**
     * Raw value from the record. The byte constructor uses it to pick renamed layouts, and outside
     * isFeedAms2 mode getTrackLength replaces it with the current track's length when it is not
     * positive.
     */
    private float trackLength;  
    private String trackName;   
    private String layoutName;  
    private String sessionName;
    private String carName;
    private int packedFlags; // bit 15 marks a special entry, the low 7 bits hold the car index
    /**
     * Read as a signed short from bytes 306-307, so wire values above 32767 come out negative.
     */
    private int totalLaps;
    // bytes total 308
    
    
    public MultilapView() {
        // Only track name, layout and length are set here; header, session name and car name stay
        // null until resetTo assigns them.
        if (AppSettings.isFeedAms2()) {
            trackName = "Adelaide";
            layoutName = "Modern";
            trackLength =  3228.1985f;
        } else {
            trackName = "Monza";
            layoutName = "GP";
            trackLength = Track.Monza_GP.getDistance();
        }
        instanceCount++;
    }
    /**
     * Receives a byte[]. Checks for invalid length
     * Interprets the data.
     * @param bytes 
     */
    public MultilapView(byte[] bytes) {
        // An exact length is required because every field sits at a fixed offset. The message
        // names the packet type from byte 3 via PacketType.fromCode, and reports unknown for
        // buffers of three bytes or fewer.
        if (bytes.length != 308) {
            throw new IllegalArgumentException("bytes[] for " + getClass() + " should be " + 308 + " long, was " + bytes.length + " type " + (bytes.length > 3 ? PacketType.fromCode(bytes[3]) : "unknown"));
        }
        header = new TyreSetInfo(Arrays.copyOfRange(bytes, 0, 12));
        // Nine consecutive four-byte little-endian floats fill bytes 12-47, from positionX at
        // 12-15 through trackLength at 44-47.
        positionX = Bytes.littleEndianBytesToFloat(bytes[12], bytes[13], bytes[14], bytes[15]);
        positionY = Bytes.littleEndianBytesToFloat(bytes[16], bytes[17], bytes[18], bytes[19]);
        positionZ = Bytes.littleEndianBytesToFloat(bytes[20], bytes[21], bytes[22], bytes[23]);
        velocityX = Bytes.littleEndianBytesToFloat(bytes[24], bytes[25], bytes[26], bytes[27]);
        velocityY = Bytes.littleEndianBytesToFloat(bytes[28], bytes[29], bytes[30], bytes[31]);
        velocityZ = Bytes.littleEndianBytesToFloat(bytes[32], bytes[33], bytes[34], bytes[35]);
        pitch = Bytes.littleEndianBytesToFloat(bytes[36], bytes[37], bytes[38], bytes[39]);
        yaw = Bytes.littleEndianBytesToFloat(bytes[40], bytes[41], bytes[42], bytes[43]);
        trackLength = Bytes.littleEndianBytesToFloat(bytes[44], bytes[45], bytes[46], bytes[47]);
        // Each name has a 64-byte slot starting at 48, 112, 176 and 240; the first 63 bytes of
        // each slot are passed to TimingFormat.bytesToString.
        trackName = TimingFormat.bytesToString(Arrays.copyOfRange(bytes, 48, 48 + 63));
        layoutName = TimingFormat.bytesToString(Arrays.copyOfRange(bytes, 112, 112 + 63));
        sessionName = TimingFormat.bytesToString(Arrays.copyOfRange(bytes, 176, 176 + 63));  
        carName = TimingFormat.bytesToString(Arrays.copyOfRange(bytes, 240, 240 + 63)); 
        // Read unsigned, so the value stays in 0-65535 and the shift by 15 in isSpecial yields
        // exactly 0 or 1.
        packedFlags = Bytes.bytesToUnsignedShort(bytes[304], bytes[305]); 
        
            // The renames below run on the decoded names before any getter sees them, and the
            // renamed values are what toBytes and toStringArray later write. Name comparisons
            // ignore case, and every length bound is exclusive.
            if (AppSettings.isFeedAms2()){ // AMS2

                // Renaming layouts told apart by their track length
                if (trackName.equalsIgnoreCase("ImolaAMS2") && layoutName.equalsIgnoreCase("Imola_GP_1988")) {
                    // Any length under 4960 counts as the older layout: 4900.0 becomes
                    // Imola_GP_1972 and the car name is overwritten too, while 4960.0 or more
                    // keeps the received names.
                    if (trackLength < 4960.0f) {
                        layoutName = "Imola_GP_1972"; 
                        carName = "Imola_Historic_1972";
                    }
                }
                if (trackName.equalsIgnoreCase("Interlagos") && layoutName.equalsIgnoreCase("GP")) {
                    // The three windows do not overlap, so at most one rename applies. For
                    // example, 1122.5 gives InterlagosKart1 and 699.0 gives InterlagosKart3, while
                    // exactly 1122.0 or any length outside the windows keeps GP.
                    if (1122.0f < trackLength && trackLength < 1123.0f) {
                        layoutName = "InterlagosKart1";
                    }
                    if (1119.0f < trackLength && trackLength < 1120.0f) {
                        layoutName = "InterlagosKart2";
                    } 
                    if (698.0f < trackLength && trackLength < 700.0f) {
                        layoutName = "InterlagosKart3";
                    }
                }
                if (trackName.equalsIgnoreCase("Snetterton") && layoutName.equalsIgnoreCase("200")) {
                    // Only a length strictly between 1558 and 1560 turns layout 200 into 100.
                    if (1558.0f < trackLength && trackLength < 1560.0f) {
                        layoutName = "100";
                    }
                }
            } else {
                // renaming duplicates
                if (trackName.equalsIgnoreCase("dirtfish") && layoutName.equalsIgnoreCase("stage3")) {
                    // A length strictly between 1353 and 1355 appends b to the layout as received,
                    // so the feed's own casing is kept, e.g. stage3 becomes stage3b.
                    if  (trackLength > 1353.0f && trackLength < 1355.0f) {
                        layoutName = layoutName + "b";
                    }
                }
                if (trackName.equalsIgnoreCase("Hockenheim") && layoutName.equalsIgnoreCase("Short")) {
                    if  (trackLength > 1200.0f && trackLength < 1203.0f) {
                        // Lengths strictly between 1200 and 1203 relabel the Short layout; any
                        // other length keeps Short.
                        layoutName = "RallyCross";
                    }
                }
                if (trackName.equalsIgnoreCase("Cadwell_Park") && layoutName.equalsIgnoreCase("Woodland")) {
                    // This pair is renamed whatever the track length, and the new layout contains
                    // a space that the key getters turn into an underscore.
                    trackName = "Cadwell";
                    layoutName = "Park Woodland";
                }
            }
            
        totalLaps = Bytes.bytesToShort(bytes[306], bytes[307]);
        instanceCount++;
    }
    
    /**
     * Reconstructs this packet from CSV fields. Assumes data is good.
     * @param chunks
     */
    public MultilapView(String[] chunks) {
        // Only the field count is checked. A non-numeric field makes Float.parseFloat or
        // Integer.parseInt throw NumberFormatException. None of the track-length renames from the
        // byte constructor are applied here.
        if (chunks.length != 21) {
            throw new IllegalArgumentException("String[] for " + getClass() + " should be " + 21 + " long, was " + chunks.length + " type PacketRaceData");
        }
        
        header = new TyreSetInfo(Arrays.copyOfRange(chunks, 0, 6));
        positionX = Float.parseFloat(chunks[6]);
        positionY = Float.parseFloat(chunks[7]);
        positionZ = Float.parseFloat(chunks[8]);
        velocityX = Float.parseFloat(chunks[9]);
        velocityY = Float.parseFloat(chunks[10]);
        velocityZ = Float.parseFloat(chunks[11]);
        pitch = Float.parseFloat(chunks[12]);
        yaw = Float.parseFloat(chunks[13]);
        trackLength = Float.parseFloat(chunks[14]);
        trackName = chunks[15];
        layoutName = chunks[16];
        sessionName = chunks[17];
        carName = chunks[18];
        packedFlags = Integer.parseInt(chunks[19]);
        totalLaps = Integer.parseInt(chunks[20]);
        instanceCount++;
    }
    
 /**
     * Returns the data to fill byte[] of required length
     * @return 
     */ 
    public byte[] toBytes() {
        // A new array starts all zeros, so any name shorter than its slot ends up zero-padded:
        // Monza fills bytes 48-52 and leaves 53-111 at zero.
        byte[] bytes = new byte[308];
        
        System.arraycopy(header.toBytes(), 0, bytes, 0, 12);
        
        System.arraycopy(Bytes.floatToBytes(positionX), 0, bytes, 12, 4);
        System.arraycopy(Bytes.floatToBytes(positionY), 0, bytes, 16, 4);
        System.arraycopy(Bytes.floatToBytes(positionZ), 0, bytes, 20, 4);
        System.arraycopy(Bytes.floatToBytes(velocityX), 0, bytes, 24, 4);
        System.arraycopy(Bytes.floatToBytes(velocityY), 0, bytes, 28, 4);
        System.arraycopy(Bytes.floatToBytes(velocityZ), 0, bytes, 32, 4);
        System.arraycopy(Bytes.floatToBytes(pitch), 0, bytes, 36, 4);
        System.arraycopy(Bytes.floatToBytes(yaw), 0, bytes, 40, 4);
        System.arraycopy(Bytes.floatToBytes(trackLength), 0, bytes, 44, 4);
        // Names longer than 64 UTF-8 bytes are cut to 64 so they stay inside their own slot;
        // shorter names copy their full byte length.
        if (trackName.getBytes(StandardCharsets.UTF_8).length > 64) {
            System.arraycopy(trackName.getBytes(StandardCharsets.UTF_8), 0, bytes, 48, 64);
        } else {
            System.arraycopy(trackName.getBytes(StandardCharsets.UTF_8), 0, bytes, 48, trackName.getBytes(StandardCharsets.UTF_8).length);
        }
        if (layoutName.getBytes(StandardCharsets.UTF_8).length > 64) {
            System.arraycopy(layoutName.getBytes(StandardCharsets.UTF_8), 0, bytes, 112, 64);
        } else {
            System.arraycopy(layoutName.getBytes(StandardCharsets.UTF_8), 0, bytes, 112, layoutName.getBytes(StandardCharsets.UTF_8).length);
        }
        if (sessionName.getBytes(StandardCharsets.UTF_8).length > 64) {
            System.arraycopy(sessionName.getBytes(StandardCharsets.UTF_8), 0, bytes, 176, 64);
        } else {
            System.arraycopy(sessionName.getBytes(StandardCharsets.UTF_8), 0, bytes, 176, sessionName.getBytes(StandardCharsets.UTF_8).length);
        }
        if (carName.getBytes(StandardCharsets.UTF_8).length > 64) {
            System.arraycopy(carName.getBytes(StandardCharsets.UTF_8), 0, bytes, 240, 64);
        } else {
            System.arraycopy(carName.getBytes(StandardCharsets.UTF_8), 0, bytes, 240, carName.getBytes(StandardCharsets.UTF_8).length);
        }

        // Flags and lap count fill the final four bytes, 304-307, the same offsets the byte
        // constructor reads.
        System.arraycopy(Bytes.shortToBytes(packedFlags), 0, bytes, 304, 2);
        System.arraycopy(Bytes.shortToBytes(totalLaps), 0, bytes, 306, 2);
        
        return bytes;
    }
    
    
    public String[] toStringArray() {
        // Field order matches the string constructor: six header strings at 0-5, then the nine
        // floats, four names, flags and laps at 6-20. The result can therefore be passed back into
        // that constructor.
        String[] strings = new String[21];
        
        String[] headers = header.toStrings();
        header.toStrings();
        System.arraycopy(headers, 0, strings, 0, 6);
        strings[6] = Float.toString(positionX);
        strings[7] = Float.toString(positionY);
        strings[8] = Float.toString(positionZ);
        strings[9] = Float.toString(velocityX);
        strings[10] = Float.toString(velocityY);
        strings[11] = Float.toString(velocityZ);
        strings[12] = Float.toString(pitch);
        strings[13] = Float.toString(yaw);
        strings[14] = Float.toString(trackLength);
        strings[15] = trackName;
        strings[16] = layoutName;
        strings[17] = sessionName;
        strings[18] = carName;
        strings[19] = Integer.toString(packedFlags);
        strings[20] = Integer.toString(totalLaps);

        return strings;
    }
    
    /**
     * Values are joined by single spaces in the same order as toStringArray, starting with the
     * header's own toString.
     */
    public String describe() {
        return header.toString() + " "
                + positionX + " "
                + positionY + " "
                + positionZ + " "
                + velocityX + " "
                + velocityY + " "
                + velocityZ + " "
                + pitch + " "
                + yaw + " "
                + trackLength + " "
                + trackName + " "
                + layoutName + " "
                + sessionName + " "
                + carName + " "
                + packedFlags + " "
                + totalLaps;
    }
    
    /**
     * Resets this object to the given game's default setup
     * @param feedType
     */
    public void resetTo(FeedType feedType) {
        // Replaces the header with a freshly reset TyreSetInfo and sets the placeholders 1 through
        // 8 for position, velocity, pitch and yaw, whatever the feed type.
        header = new TyreSetInfo();
        header.reset();
        positionX = 1.0f;
        positionY = 2.0f;
        positionZ = 3.0f;
        velocityX = 4.0f;
        velocityY = 5.0f;
        velocityZ = 6.0f;
        pitch = 7.0f;
        yaw = 8.0f;

        // FEED_AMS2 gets its own track set, and every other FeedType falls to the default branch.
        switch (feedType) {
            case FEED_AMS2:
                this.trackLength = 3228.1985f;
                this.trackName = "Adelaide";
                this.layoutName = "Modern";
                this.sessionName = "Adelaide";
                this.carName = "Modern";
                break;
            default:
                this.trackLength = 2406.6887f;
                this.trackName = "Monza";
                this.layoutName = "Short";
                this.sessionName = "Monza";
                this.carName = "FERRARI!!!";
                break;
        }
        // 14 has bit 15 clear and low seven bits equal to 14, so isSpecial returns false and
        // getCarIndex returns 14.
        this.packedFlags = 14;
        this.totalLaps = 15;
    }

    public TyreSetInfo getHeader() {
        return header;
    }
    
    public float getTrackLength() {
        // In isFeedAms2 mode the stored length is returned as is, even when zero or negative;
        // otherwise a non-positive value is replaced by Telemetry.getCurrentTrack().getLength().
        if (AppSettings.isFeedAms2()) {
            return trackLength;
        }
        if (trackLength > 0.0f) { // otherwise fall back to the current track's length
            return trackLength;
        } else {
            return Telemetry.getCurrentTrack().getLength();
        }
    }
    
    // Keys use underscores in place of spaces
    public String getTrackKey() {
        // Only the plain space character is replaced, e.g. Park Woodland from the rename above
        // gives Park_Woodland; tabs and other whitespace stay unchanged.
        return trackName.replaceAll(" ", "_");
    }
    public String getLayoutKey() {
        return layoutName.replaceAll(" ", "_");
    } 
    public String getSessionKey() {
        return sessionName.replaceAll(" ", "_");
    }
    public String getCarKey() {
        return carName.replaceAll(" ", "_");
    }


    public boolean isSpecial() {
        // When decoded from bytes, packedFlags is in 0-65535, so the shift isolates bit 15: 0x8005
        // gives 1 (special) and 0x0005 gives 0. A value from the string constructor above 65535
        // shifts to more than 1 and reads as not special.
        if (packedFlags >> 15 == 0x1) {
            return true;
        } else {
            return false;
        }
    }
    
    // Car index from the low 7 bits; index 72 on the Indianapolis oval maps to 200
    public int getCarIndex() {
        // The 72-to-200 mapping applies only to non-special entries. Track and layout must match
        // exactly, case included, unlike the case-insensitive renames in the byte constructor. On
        // that oval, 0x0048 gives 200 while 0x8048 gives 72.
        if (!isSpecial()) {
            if (trackName.equals("Indianapolis_Motor_Speedway") && layoutName.equals("Oval")){
                if ((packedFlags & 0x7f) == 72) {
                    return 200;
                } else {
                    return (packedFlags & 0x7f);
                }
            } else {
                return (packedFlags & 0x7f);
            }
        } else {
            return (packedFlags & 0x7f);
        }
    }
    
    public int getTotalLaps() {
        return totalLaps;
    }
}
