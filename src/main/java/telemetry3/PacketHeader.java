/*
 * Models the 23-byte header that starts every packet: format, two game version numbers, packet
 * version, packet id, session id, session time, frame number and player car index. It converts
 * between that byte layout, a 9-entry string array and a 9-entry float array, keeping the same
 * field order in all three. The packet classes build one from the first 23 bytes or 9 strings of
 * their input and copy its toBytes or toFloats output to the front of their own. reset loads fixed
 * sample values, and setPacketId lets a packet stamp its own type.
 */
package telemetry3;

import java.util.Arrays;
import codec.Bytes;
import telemetry.WeatherSample;

public final class PacketHeader {
    private int packetFormat; /*!< Packet format, e.g. 2019 */
    private int gameMajorVersion; /*!< Game major version - "X.00"  */
    private int gameMinorVersion; /*!< Game minor version - "1.XX"*/
    private int packetVersion; /*!< Version of this packet type */
    private int packetId; /*!< Identifier for the packet type */
    private long sessionUid; /*!< Unique identifier for the session */
    private float sessionTime; /*!< Session timestamp */
    private int frameIdentifier; /*!< Identifier for the frame the data was retrieved on */
    private int playerCarIndex; /*!< Index of player's car in the array */

    private static long instanceCount = 0L;

    /**
     * Leaves every field zero; callers then set the id or call reset.
     */
    public PacketHeader() {
        instanceCount++;
    }

    public PacketHeader(byte[] bytes) {

        if (bytes.length != 23) {
            throw new IllegalArgumentException("bytes[] for " + this.getClass() + " should be 23 long, was " + bytes.length);
        }

        instanceCount++;

        // Layout: bytes 0-1 format, 2 major version, 3 minor version, 4 packet version, 5 packet
        // id, 6-13 session id, 14-17 session time, 18-21 frame, 22 player car; single bytes are
        // read unsigned, 0 to 255.
        this.packetFormat = Bytes.bytesToUnsignedShort(bytes[0], bytes[1]);
        this.gameMajorVersion = Byte.toUnsignedInt(bytes[2]);
        this.gameMinorVersion = Byte.toUnsignedInt(bytes[3]);
        this.packetVersion = Byte.toUnsignedInt(bytes[4]);
        this.packetId = Byte.toUnsignedInt(bytes[5]);
        this.sessionUid = Bytes.bytesToLong(Arrays.copyOfRange(bytes, 6, 6 + 8));
        // Session time is decoded explicitly as little-endian, while the other multi-byte fields
        // rely on the byte order of the Bytes helpers.
        this.sessionTime = Bytes.littleEndianBytesToFloat(bytes[14], bytes[15], bytes[16], bytes[17]);
        this.frameIdentifier = Bytes.bytesToInt(bytes[18], bytes[19], bytes[20], bytes[21]);
        this.playerCarIndex = Byte.toUnsignedInt(bytes[22]);
    }

    public PacketHeader(String[] strings) {

        if (strings.length != 9) {
            throw new IllegalArgumentException("String[] for " + this.getClass() + " should be 9 long, was " + strings.length);
        }

        instanceCount++;
        // Each integer field accepts integer or decimal text: "2019.0" fails Integer.parseInt, is
        // then parsed as a float and rounded to 2019; text that is neither still throws
        // NumberFormatException.
        try {
            this.packetFormat = Integer.parseInt(strings[0]);
        } catch (NumberFormatException nfe) {
            this.packetFormat = WeatherSample.roundToInt(Float.parseFloat(strings[0]));
        }
        try {
            this.gameMajorVersion = Integer.parseInt(strings[1]);
        } catch (NumberFormatException nfe) {
            this.gameMajorVersion = WeatherSample.roundToInt(Float.parseFloat(strings[1]));
        }
        try {
            this.gameMinorVersion = Integer.parseInt(strings[2]);
        } catch (NumberFormatException nfe) {
            this.gameMinorVersion = WeatherSample.roundToInt(Float.parseFloat(strings[2]));
        }
        try {
            this.packetVersion = Integer.parseInt(strings[3]);
        } catch (NumberFormatException nfe) {
            this.packetVersion = WeatherSample.roundToInt(Float.parseFloat(strings[3]));
        }
        try {
            this.packetId = Integer.parseInt(strings[4]);
        } catch (NumberFormatException nfe) {
            this.packetId = WeatherSample.roundToInt(Float.parseFloat(strings[4]));
        }
        try {
            this.sessionUid = Long.parseLong(strings[5]);
        } catch (NumberFormatException nfe) {
            this.sessionUid = Math.round(Double.parseDouble(strings[5]));
        }
        // Session time has no integer form, so it is parsed as a float directly.
        this.sessionTime = Float.parseFloat(strings[6]);
        try {
            this.frameIdentifier = Integer.parseInt(strings[7]);
        } catch (NumberFormatException nfe) {
            this.frameIdentifier = WeatherSample.roundToInt(Float.parseFloat(strings[7]));
        }
        try {
            this.playerCarIndex = Integer.parseInt(strings[8]);
        } catch (NumberFormatException nfe) {
            this.playerCarIndex = WeatherSample.roundToInt(Float.parseFloat(strings[8]));
        }
    }

    public void reset() {

        // Fixed sample values; every packet class shown calls setPacketId right after reset,
        // replacing the id of 4.
        this.packetFormat = 2019;
        this.gameMajorVersion = 1;
        this.gameMinorVersion = 2;
        this.packetVersion = 3;
        this.packetId = 4;
        this.sessionUid = 2339848939L;
        this.sessionTime = 1.234f;
        this.frameIdentifier = 666;
        this.playerCarIndex = 5;
    }

    public byte[] toBytes() {
        byte[] output = new byte[23];
        int i = 0;

        byte[] rawBytes = Bytes.shortToBytes(this.packetFormat);
        System.arraycopy(rawBytes, 0, output, 0, 2);
        // i tracks the write position so each field lands at the offset the byte constructor reads
        // from.
        i += 2;

        output[i++] = (byte)this.gameMajorVersion;
        output[i++] = (byte)this.gameMinorVersion;
        output[i++] = (byte)this.packetVersion;
        // Each cast keeps the low 8 bits, matching the unsigned single-byte reads.
        output[i++] = (byte)this.packetId;

        rawBytes = Bytes.longToBytes(this.sessionUid);
        System.arraycopy(rawBytes, 0, output, i, 8);
        i += 8;

        rawBytes = Bytes.floatToBytes(this.sessionTime);
        System.arraycopy(rawBytes, 0, output, i, 4);
        i += 4;

        rawBytes = Bytes.intToBytes(this.frameIdentifier);
        System.arraycopy(rawBytes, 0, output, i, 4);
        i += 4;

        // i is 22 here: 2 + 4 + 8 + 4 + 4.
        output[i] = (byte)this.playerCarIndex;

        return output;
    }

    public float[] toFloats() {
        // Field order matches toStrings and the string constructor, so the same index means the
        // same field in all three forms.
        return new float[] {
            this.packetFormat, this.gameMajorVersion, this.gameMinorVersion,
            this.packetVersion, this.packetId, this.sessionUid,
            this.sessionTime, this.frameIdentifier, this.playerCarIndex
        };
    }

    public String[] toStrings() {
        return new String[] {
            Integer.toString(this.packetFormat), Integer.toString(this.gameMajorVersion), Integer.toString(this.gameMinorVersion),
            Integer.toString(this.packetVersion), Integer.toString(this.packetId), Long.toString(this.sessionUid),
            Float.toString(this.sessionTime), Integer.toString(this.frameIdentifier), Integer.toString(this.playerCarIndex) 
        };
    }

    @Override
    public String toString() {
        // A comma follows every field, including the last.
        StringBuilder stringBuilder = new StringBuilder()
                .append(Integer.toString(this.packetFormat)).append(",")
                .append(Integer.toString(this.gameMajorVersion)).append(",")
                .append(Integer.toString(this.gameMinorVersion)).append(",")
                .append(Integer.toString(this.packetVersion)).append(",")
                .append(Integer.toString(this.packetId)).append(",")
                .append(Long.toString(this.sessionUid)).append(",")
                .append(Float.toString(this.sessionTime)).append(",")
                .append(Integer.toString(this.frameIdentifier)).append(",")
                .append(Integer.toString(this.playerCarIndex)).append(",");

       return stringBuilder.toString();
     }

    public PacketType getPacketType() { return PacketType.fromId(this.packetId); }
    public int getPacketId() { return this.packetId; }
    public float getSessionTime() { return this.sessionTime; }
    public int getFrameIdentifier() { return this.frameIdentifier; }
    public int getPlayerCarIndex() { return this.playerCarIndex; }
    /**
     * Returns sessionUid, the session id, not sessionTime.
     */
    public long getTimestamp() { return this.sessionUid; }

    public void setPacketId(int id) { this.packetId = id; }
    public void setFrameIdentifier(int id) { this.frameIdentifier = id; }

}
