/*
 * Carries one weather and session snapshot decoded from a byte packet or a string array, and
 * encodes it back into either form. Both layouts share one order: header fields, three
 * length-prefixed names, an extension flag, two gust floats present only when that flag is
 * positive, the time of day, five one-byte weather levels, then a nested LapInfo. hasExtendedData
 * decides the gust fields in each reader and writer, so the flag must be set before anything after
 * it is read or written. Getters scale the weather levels and map the ids to enums.
 */
package app.timing;

import codec.Bytes;
import java.util.Arrays;
import telemetry8.Telemetry;

public final class WeatherForecast {
    /**
     * Shared count of objects whose constructor finished, including the no-argument one.
     */
    private static long instanceCount = 0;
    private int type;
    private int startTime;
    private int duration;
    private int sessionTypeId;
    private int tyreCompoundId;
    private float windSpeed;
    private float humidity;
    private int focus;
    private String trackName;
    private String driverName;
    private String teamName;
    /**
     * A positive value means the gust speed and direction follow the flag in both layouts.
     */
    private int extendedFlag = 0;
    private float timeOfDay;
    private int ambient;
    private int trackTemp;
    private int clouds;
    private int rain;
    private int wetness;
    private LapInfo forecast;
    private float gustSpeed;
    private float gustDirection;

    public WeatherForecast() {
        // The no-argument form sets only the type. forecast stays null, which toStringArray
        // handles by returning a blank array.
        this.type = BroadcastMessageType.REALTIME_UPDATE.getCode();
        WeatherForecast.instanceCount += 1;
    }

    public WeatherForecast(byte[] bytes) {
        this.type = bytes[0];
        // Accepts either the broadcast message code or the memory packet id for a realtime update.
        // Anything else throws before the counter moves.
        if (this.type != BroadcastMessageType.REALTIME_UPDATE.getCode() && this.type != MemoryPacketType.BROADCAST_REALTIME_UPDATE.getPacketId()) {
            throw new IllegalArgumentException("Wrong type at " + this.getClass());
        } else {
            // Fixed header: bytes 1-2 start time, 3-4 duration, 5 and 6 single-byte ids, 7-14 two
            // little-endian floats, 15-18 focus, 19-20 track name length.
            this.startTime = Bytes.bytesToUnsignedShort(bytes[1], bytes[2]);
            this.duration = Bytes.bytesToUnsignedShort(bytes[3], bytes[4]);
            this.sessionTypeId = bytes[5];
            this.tyreCompoundId = bytes[6];
            this.windSpeed = Bytes.littleEndianBytesToFloat(bytes[7], bytes[8], bytes[9], bytes[10]);
            this.humidity = Bytes.littleEndianBytesToFloat(bytes[11], bytes[12], bytes[13], bytes[14]);
            this.focus = (int)Bytes.bytesToUnsignedInt(Arrays.copyOfRange(bytes, 15, 19));
            // Worked example with name lengths 3, 4 and 5: the track name sits at 21-23, the
            // driver length at 24-25 and its name at 26-29, the team length at 30-31 and its name
            // at 32-36, and the flag at 37.
            int offset = Bytes.bytesToUnsignedShort(bytes[19], bytes[20]);
            this.trackName = new String(Arrays.copyOfRange(bytes, 21, 21 + offset));
            offset += 21;
            int driverNameLength = Bytes.bytesToUnsignedShort(bytes[offset], bytes[offset + 1]);
            offset += 2;
            this.driverName = new String(Arrays.copyOfRange(bytes, offset, offset + driverNameLength));
            offset += driverNameLength;
            int teamNameLength = Bytes.bytesToUnsignedShort(bytes[offset], bytes[offset + 1]);
            offset += 2;
            this.teamName = new String(Arrays.copyOfRange(bytes, offset, offset + teamNameLength));
            int index = offset + teamNameLength;
            // A flag byte of 128 or more is negative as a signed byte, so it counts as not
            // extended.
            this.extendedFlag = bytes[index++];
            if (this.hasExtendedData()) {
                this.gustSpeed = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index + 4));
                index += 4;
                this.gustDirection = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index + 4));
                index += 4;
            }

            // Continuing the example without gusts: the time of day sits at 38-41, the five
            // weather bytes at 42-46 and the forecast at 47-71. With gusts, everything here shifts
            // by 8.
            this.timeOfDay = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, index, index + 4));
            index += 4;
            this.ambient = bytes[index++];
            this.trackTemp = bytes[index++];
            this.clouds = bytes[index++];
            this.rain = bytes[index++];
            this.wetness = bytes[index++];
            // LapInfo gets exactly 25 bytes; copyOfRange pads with zeros if the packet ends early.
            this.forecast = new LapInfo(Arrays.copyOfRange(bytes, index, index + 25));
            WeatherForecast.instanceCount += 1;
        }
    }

    public WeatherForecast(String[] infoArray) {
        // offset counts the fields consumed. Fields 0-11 are fixed, so it is 12 after the flag, or
        // 14 when the two gust fields at 12 and 13 are present.
        int offset = 0;
        ++offset;
        this.type = Integer.parseInt(infoArray[0]);
        if (this.type != BroadcastMessageType.REALTIME_UPDATE.getCode() && this.type != MemoryPacketType.BROADCAST_REALTIME_UPDATE.getPacketId()) {
            throw new IllegalArgumentException("Wrong type at " + this.getClass());
        } else {
            ++offset;
            this.startTime = Integer.parseInt(infoArray[1]);
            ++offset;
            this.duration = Integer.parseInt(infoArray[2]);
            ++offset;
            this.sessionTypeId = Integer.parseInt(infoArray[3]);
            ++offset;
            this.tyreCompoundId = Integer.parseInt(infoArray[4]);
            ++offset;
            this.windSpeed = Float.parseFloat(infoArray[5]);
            ++offset;
            this.humidity = Float.parseFloat(infoArray[6]);
            ++offset;
            this.focus = Integer.parseInt(infoArray[7]);
            ++offset;
            this.trackName = infoArray[8];
            ++offset;
            this.driverName = infoArray[9];
            ++offset;
            this.teamName = infoArray[10];
            ++offset;
            this.extendedFlag = Integer.parseInt(infoArray[11]);
            if (this.hasExtendedData()) {
                ++offset;
                this.gustSpeed = Float.parseFloat(infoArray[12]);
                ++offset;
                this.gustDirection = Float.parseFloat(infoArray[13]);
            }

            this.timeOfDay = Float.parseFloat(infoArray[offset++]);
            this.ambient = Integer.parseInt(infoArray[offset++]);
            this.trackTemp = Integer.parseInt(infoArray[offset++]);
            this.clouds = Integer.parseInt(infoArray[offset++]);
            this.rain = Integer.parseInt(infoArray[offset++]);
            this.wetness = Integer.parseInt(infoArray[offset++]);
            // Eleven forecast fields start at 18, or at 20 with gusts, the same start positions
            // toStringArray uses.
            this.forecast = new LapInfo(Arrays.copyOfRange(infoArray, offset, offset + 11));
            WeatherForecast.instanceCount += 1;
        }
    }

    /**
     * Fills a fixed 1000-byte buffer in the byte constructor's order and returns the whole buffer,
     * so unused trailing bytes stay zero. Content longer than 1000 bytes makes System.arraycopy
     * throw IndexOutOfBoundsException.
     */
    public final byte[] toBytes() {
        byte[] data = new byte[1000];
        data[0] = (byte)this.type;
        System.arraycopy(Bytes.shortToBytes(this.startTime), 0, data, 1, 2);
        System.arraycopy(Bytes.shortToBytes(this.duration), 0, data, 3, 2);
        data[5] = (byte)this.sessionTypeId;
        data[6] = (byte)this.tyreCompoundId;
        System.arraycopy(Bytes.floatToBytes(this.windSpeed), 0, data, 7, 4);
        System.arraycopy(Bytes.floatToBytes(this.humidity), 0, data, 11, 4);
        System.arraycopy(Bytes.intToBytes(this.focus), 0, data, 15, 4);
        // Names are encoded with the platform default charset, the same one new String(byte[])
        // uses when decoding. Each is prefixed by its byte count rather than its character count.
        System.arraycopy(Bytes.shortToBytes(this.trackName.getBytes().length), 0, data, 19, 2);
        byte[] chunk = this.trackName.getBytes();
        System.arraycopy(chunk, 0, data, 21, chunk.length);
        int pos = 21 + chunk.length;
        System.arraycopy(Bytes.shortToBytes(this.driverName.getBytes().length), 0, data, pos, 2);
        pos += 2;
        System.arraycopy(chunk = this.driverName.getBytes(), 0, data, pos, chunk.length);
        pos += chunk.length;
        System.arraycopy(Bytes.shortToBytes(this.teamName.getBytes().length), 0, data, pos, 2);
        pos += 2;
        System.arraycopy(chunk = this.teamName.getBytes(), 0, data, pos, chunk.length);
        pos += chunk.length;
        data[pos++] = (byte)this.extendedFlag;
        if (this.hasExtendedData()) {
            System.arraycopy(Bytes.floatToBytes(this.gustSpeed), 0, data, pos, 4);
            pos += 4;
            System.arraycopy(Bytes.floatToBytes(this.gustDirection), 0, data, pos, 4);
            pos += 4;
        }

        System.arraycopy(Bytes.floatToBytes(this.timeOfDay), 0, data, pos, 4);
        pos += 4;
        data[pos++] = (byte)this.ambient;
        data[pos++] = (byte)this.trackTemp;
        data[pos++] = (byte)this.clouds;
        data[pos++] = (byte)this.rain;
        data[pos++] = (byte)this.wetness;
        System.arraycopy(chunk = this.forecast.toBytes(), 0, data, pos, chunk.length);
        return data;
    }

    /**
     * Produces the string layout the String[] constructor reads: 18 slots before the forecast, or
     * 20 with gusts, plus however many strings the forecast yields.
     */
    public final String[] toStringArray() {
        String[] fields;
        try {
            fields = new String[18 + this.forecast.toStrings().length];
            if (this.hasExtendedData()) {
                fields = new String[20 + this.forecast.toStrings().length];
            }
        } catch (NullPointerException e) {
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }

            return new String[29];
        }

        // index reaches 12 after the fixed fields and 14 when gust values are written, so the time
        // of day lands where the constructor expects it.
        int index = 0;
        ++index;
        fields[0] = Integer.toString(this.type);
        ++index;
        fields[1] = Integer.toString(this.startTime);
        ++index;
        fields[2] = Integer.toString(this.duration);
        ++index;
        fields[3] = Integer.toString(this.sessionTypeId);
        ++index;
        fields[4] = Integer.toString(this.tyreCompoundId);
        ++index;
        fields[5] = Float.toString(this.windSpeed);
        ++index;
        fields[6] = Float.toString(this.humidity);
        ++index;
        fields[7] = Integer.toString(this.focus);
        ++index;
        fields[8] = this.trackName;
        ++index;
        fields[9] = this.driverName;
        ++index;
        fields[10] = this.teamName;
        ++index;
        fields[11] = Integer.toString(this.extendedFlag);
        if (this.hasExtendedData()) {
            ++index;
            fields[12] = Float.toString(this.gustSpeed);
            ++index;
            fields[13] = Float.toString(this.gustDirection);
        }

        fields[index++] = Float.toString(this.timeOfDay);
        fields[index++] = Integer.toString(this.ambient);
        fields[index++] = Integer.toString(this.trackTemp);
        fields[index++] = Integer.toString(this.clouds);
        fields[index++] = Integer.toString(this.rain);
        fields[index++] = Integer.toString(this.wetness);
        System.arraycopy(this.forecast.toStrings(), 0, fields, index, this.forecast.toStrings().length);
        this.forecast.toStrings();
        return fields;
    }

    public final String describe() {
        StringBuilder builder = new StringBuilder();
        float time = this.timeOfDay;
        // Treats timeOfDay as seconds and formats it as hh:mm:ss. For example, 45296.5 gives 12 h,
        // 2096 / 60 = 34 min and 56.5 s, shown as 12:34:56, and 3725 gives 01:02:05. Hours are not
        // wrapped, so a value of a day or more shows 24 or above.
        int hours = (int)time / 3600;
        int minutes = ((int)time % 3600) / 60;
        float seconds = time % 60.0F;
        // time of day as hh:mm:ss with zero padding
        return builder.append((hours < 10 ? "0".concat(String.valueOf(hours)) : Integer.valueOf(hours)) + ":"
                + (minutes < 10 ? "0".concat(String.valueOf(minutes)) : Integer.valueOf(minutes)) + ":"
                + (seconds < 10.0F ? "0" + (int)seconds : Integer.valueOf((int)seconds)))
                .append(" ").append(this.startTime).append(" ").append(this.duration).append(" ").append(GameMode.fromCode(this.sessionTypeId)).append("(").append(this.sessionTypeId).append(") ").append(SessionPhase.fromCode(this.tyreCompoundId)).append("(").append(this.tyreCompoundId).append(") ").append(this.windSpeed).append(" ").append(this.humidity).append(" best: ").append(this.forecast).append("| Ambient:").append(this.ambient).append(" TrackTemp:").append(this.trackTemp).append(" Clouds:").append(this.clouds).append(" Rain:").append(this.rain).append(" Wetness:").append(this.wetness).append(" Focus:").append(this.focus).toString();
    }

    /**
     * Zero and negative flag values both mean no gust fields.
     */
    private boolean hasExtendedData() {
        if (this.extendedFlag > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Divides the stored level by ten, so 7 reads as 0.7; getRain and getWetness scale the same
     * way.
     */
    public final float getClouds() {
        return (float)this.clouds / 10.0F;
    }

    public final float getRain() {
        return (float)this.rain / 10.0F;
    }

    public final float getWetness() {
        return (float)this.wetness / 10.0F;
    }

    /**
     * Looks up SessionPhase by the tyre compound id, the same pairing that describe prints.
     */
    public final SessionPhase getTyreCompound() {
        return SessionPhase.fromCode(this.tyreCompoundId);
    }

    public final int getSessionTypeId() {
        return this.sessionTypeId;
    }

    public final GameMode getSessionType() {
        return GameMode.fromCode(this.sessionTypeId);
    }

    public static final long getInstanceCount() {
        return WeatherForecast.instanceCount;
    }
}
