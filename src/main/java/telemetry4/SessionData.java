/*
 * Holds one session packet: a 24-byte header, then track, timing and state fields, 21 marshal-zone
 * records and 20 weather-forecast samples. It can be built from a 251-byte buffer, from a
 * 171-string row whose first 10 strings are the header, or from defaults. toBytes and toStrings
 * write the same two layouts back, so the offsets in the parsers and writers must stay in step. In
 * the byte layout and the full string layout, every zone slot and every sample slot is written,
 * whatever the stored counts say. The zone count only decides which zones getMarshalZoneStrings
 * fills.
 */
package telemetry4;

import static telemetry.WeatherSample.roundToInt;

import codec.Bytes;
import java.text.DecimalFormat;
import java.util.Arrays;
import game.EventType;
import telemetry.SafetyCarState;

public final class SessionData {
    /**
     * Counts constructor calls across all instances; reset does not change it. Read it through
     * getInstanceCount.
     */
    private static long instanceCount = 0;

    private PacketHeader header;
    private int weather;                               // Uint8
    private int trackTemperature;                      // INT8  trackTemp in degrees celsius
    private int airTemperature;                        // INT8 airTemp in degrees celsius
    private int totalLaps;                             // Uint8 total number of laps in this race
    private int trackLength;                           // Uint16 track length in metres
    private int formula = EventType.NOT_SET.getId();                        // Uint8
    private int sessionType;                           // Int8
    private int trackId;                               // Uint8
    private int sessionTimeLeft;                       // Uint16 seconds left in session
    private int sessionDuration;                       // UIint16 - seconds (duration)
    private int pitSpeedLimit;                        // Uint8	Pit speed limit in kph
    private int gamePaused;                            // Uint8 - Whether the game is paused
    private int isSpectating;                          // Uint8 - Whether the player is spectating
    private int spectatorCarIndex;                     // Uint8 - Index of the car being spectated
    private int networkGame;                           // Uint8
    private int marshalZoneCount;                      // UIint8 - Number of marshal zones to follow

    /**
     * Fixed at 21 slots because both layouts always carry 21 five-byte or two-string zone records;
     * marshalZoneCount only says how many of them hold meaningful data.
     */
    private final WearStatus[] marshalZones = new WearStatus[21];

    private int safetyCarType;                // Uint8
    private int forecastAccuracy;             // Uint8
    private int numWeatherSamples;            // Uint8 - Number of samples in weather forecast
    /**
     * Always 20 slots, encoded in full whatever numWeatherSamples holds, so the packet length
     * stays fixed at 251 bytes.
     */
    private final WeatherSample[] weatherSamples = new WeatherSample[20];

    public SessionData()
    {
        header = new PacketHeader();
        header.resetToDefaults();
        // Replaces the field initialiser's value, so a default-built session reports the race id
        // from getSessionState.
        formula = EventType.RACE.getId();
        header.setPacketId(PacketType.Session);
        int count = 0;
        for(int i = count; i < 21; i++) {
            marshalZones[i] = new WearStatus();
        }

        // default 20 weather samples...
        numWeatherSamples = 20;
        for(int i = 0; i < 20; i++) {
            this.weatherSamples[i] = new WeatherSample();
        }
        instanceCount++;
    }

    // bytes 251 in length
    public SessionData(byte[] bytes) {
        // The exact length is required because every field below is read at a fixed position. For
        // the error text only, byte 5 is read as the packet id, which helps show which packet type
        // was passed in by mistake.
        if(bytes.length != 251)
            throw new IllegalArgumentException("bytes[] for " + this.getClass()
                    + " should be 251 long, was " + bytes.length + " type " + (bytes.length > 5 ? PacketType.fromCode(bytes[5]) : "unknown"));

        int index = 0;
        // index += 24 runs inside the argument list, so the header gets bytes 0 to 23 and parsing
        // continues at byte 24.
        header = new PacketHeader(Arrays.copyOfRange(bytes, index, index+=24));
        weather = (int)Byte.toUnsignedInt(bytes[index++]);
        // These are read as signed bytes with no unsigned conversion, so temperatures below zero
        // survive. For example, 0xFB gives -5.
        trackTemperature = (int)bytes[index++];
        airTemperature = (int)bytes[index++];
        totalLaps = (int)Byte.toUnsignedInt(bytes[index++]);
        // Java evaluates arguments left to right, so the first argument is byte 28 and the second
        // is byte 29, and index ends at 30.
        trackLength =  Bytes.bytesToUnsignedShort(bytes[index++], bytes[index++]);
        formula = (int)Byte.toUnsignedInt(bytes[index++]);
        // The session type is read as a signed byte, unlike the unsigned fields around it.
        sessionType = (int)(bytes[index++]);
        trackId = (int)Byte.toUnsignedInt(bytes[index++]);
        sessionTimeLeft = Bytes.bytesToUnsignedShort(bytes[index++], bytes[index++]);
        sessionDuration = Bytes.bytesToUnsignedShort(bytes[index++], bytes[index++]);
        pitSpeedLimit = Byte.toUnsignedInt(bytes[index++]);
        gamePaused = Byte.toUnsignedInt(bytes[index++]);
        isSpectating = Byte.toUnsignedInt(bytes[index++]);
        spectatorCarIndex = Byte.toUnsignedInt(bytes[index++]);
        networkGame = Byte.toUnsignedInt(bytes[index++]);

        marshalZoneCount = Byte.toUnsignedInt(bytes[index++]);
        // The count is capped at 21 so later loops that compare against it never go past the
        // array. The loop below still parses all 21 records, because the layout reserves space for
        // every one.
        if(marshalZoneCount > 21) marshalZoneCount = 21;
        for(int i = 0; i < 21; i++) {
            // Each zone takes 5 bytes: 21 zones fill bytes 43 to 147, so the safety-car byte lands
            // at 148.
            marshalZones[i] = new WearStatus(Arrays.copyOfRange(bytes, index, index+5));
            index += 5;
        }

        safetyCarType = (int)Byte.toUnsignedInt(bytes[index++]);
        forecastAccuracy = (int)Byte.toUnsignedInt(bytes[index++]);
        numWeatherSamples = (int)Byte.toUnsignedInt(bytes[index++]);
        for(int i = 0; i < 20; i++) {
            // The 20 samples of 5 bytes each fill bytes 151 to 250, which ends the buffer exactly
            // at its 251-byte length.
            this.weatherSamples[i] = new WeatherSample(Arrays.copyOfRange(bytes, index, index+5));
            index += 5;
        }
        instanceCount++;
    }

    // String[] length 171
    public SessionData(String[] strings) {
        if(strings.length != 171)
            throw new IllegalArgumentException("String[] for " + this.getClass()
                    + " should be 171 long, was " + strings.length);
        // Strings 0 to 9 are the header. Every field after it is parsed as a float and then
        // rounded to an int, so a value such as "30.0" is accepted as well as "30".
        header = new PacketHeader(Arrays.copyOfRange(strings, 0, 10));
        int index = 10;
        weather = roundToInt(Float.parseFloat(strings[index++]));
        trackTemperature = roundToInt(Float.parseFloat(strings[index++]));
        airTemperature = roundToInt(Float.parseFloat(strings[index++]));
        totalLaps = roundToInt(Float.parseFloat(strings[index++]));
        trackLength = roundToInt(Float.parseFloat(strings[index++]));
        formula = roundToInt(Float.parseFloat(strings[index++]));
        sessionType = roundToInt(Float.parseFloat(strings[index++]));
        trackId = roundToInt(Float.parseFloat(strings[index++]));
        sessionTimeLeft = roundToInt(Float.parseFloat(strings[index++]));
        sessionDuration = roundToInt(Float.parseFloat(strings[index++]));
        pitSpeedLimit = roundToInt(Float.parseFloat(strings[index++]));
        gamePaused = roundToInt(Float.parseFloat(strings[index++]));
        isSpectating = roundToInt(Float.parseFloat(strings[index++]));
        spectatorCarIndex = roundToInt(Float.parseFloat(strings[index++]));
        networkGame = roundToInt(Float.parseFloat(strings[index++]));

        marshalZoneCount = roundToInt(Float.parseFloat(strings[index++]));
        if(marshalZoneCount > 21) marshalZoneCount = 21;
        try {
            for (int i = 0; i < 21; i++) {
                // The position is computed directly from the zone number, not taken from index.
                // Zone i uses strings 26+2i and 27+2i, so zone 20 uses 66 and 67. The two
                // increments below keep index in step, bringing it to 68.
                marshalZones[i] = new WearStatus(Arrays.copyOfRange(strings, 26 + (i << 1), 26 + (i << 1) + 2));
                index++;
                index++;
            }
        } catch(Exception ex) { ex.printStackTrace(System.out);  }

        safetyCarType = roundToInt(Float.parseFloat(strings[index++]));
        forecastAccuracy = roundToInt(Float.parseFloat(strings[index++]));
        // Strings 68 to 70 hold these three values, so the weather samples start at index 71.
        numWeatherSamples = roundToInt(Float.parseFloat(strings[index++]));
        for(int i = 0; i < 20; i++) {
            // Sample i takes strings 71+5i to 75+5i without moving index, so the last one ends at
            // 170. These five strings go to WeatherSample's integer parser, so unlike the fields
            // above they cannot carry a fractional part.
            this.weatherSamples[i] = new WeatherSample(Arrays.copyOfRange(strings, index+(i*5), index+(i*5)+5));
        }
        instanceCount++;
    }

    public final byte[] toBytes() {
        byte[] bytes = new byte[251];
        // Only the first 24 bytes of the header's encoding are copied, which matches the 24 bytes
        // the parsing constructor takes.
        System.arraycopy(header.toBytes(), 0, bytes, 0, 24);
        bytes[24] = (byte)weather;
        // A (byte) cast keeps the low 8 bits. A temperature of -5 becomes 0xFB, and the signed
        // read in the byte constructor turns it back into -5.
        bytes[25] = (byte)trackTemperature;
        bytes[26] = (byte)airTemperature;
        bytes[27] = (byte)totalLaps;
        System.arraycopy(Bytes.shortToBytes(trackLength), 0, bytes, 28, 2);
        bytes[30] = (byte)formula;
        bytes[31] = (byte)sessionType;
        bytes[32] = (byte)trackId;
        System.arraycopy(Bytes.shortToBytes(sessionTimeLeft), 0, bytes, 33, 2);
        System.arraycopy(Bytes.shortToBytes(sessionDuration), 0, bytes, 35, 2);
        // Bytes 28 to 36 were written at fixed offsets above, so sequential writing resumes at 37
        // and must follow the same order as the parser.
        int index = 37;
        bytes[index++] = (byte)pitSpeedLimit;
        bytes[index++] = (byte)gamePaused;
        bytes[index++] = (byte)isSpectating;
        bytes[index++] = (byte)spectatorCarIndex;
        bytes[index++] = (byte)networkGame;

        bytes[index++] = (byte)marshalZoneCount;
        for(int i = 0; i < 21; i++) {
            byte[] buf = marshalZones[i].toBytes();
            System.arraycopy(buf, 0, bytes, index, 5);
            index += 5;
        }

        bytes[index++] = (byte)safetyCarType;
        bytes[index++] = (byte)forecastAccuracy;
        bytes[index++] = (byte)numWeatherSamples;

        // Samples are encoded here straight from their package-private fields, in the same order
        // WeatherSample's byte constructor reads them. For example, an unsigned value of 200 is
        // stored as 0xC8 and read back as 200.
        for(int i = 0; i < 20; i++) {
            WeatherSample sample = this.weatherSamples[i];
            byte[] buf = new byte[5];
            buf[0] = (byte)sample.forecastWeather;
            buf[1] = (byte)sample.timeOffset;
            buf[2] = (byte)sample.rainProbability;
            buf[3] = (byte)sample.trackTempChange;
            buf[4] = (byte)sample.airTempChange;

            System.arraycopy(buf, 0, bytes, index, 5);
            index += 5;
        }
        return bytes;
    }

    public final String[] toStrings() {
        return toStrings(true);
    }

    /**
     * With the header there are 10 + 16 + 42 + 3 + 100 = 171 strings, the length the string
     * constructor expects. Without it, the zones and samples are also left out, giving 16 + 3 = 19
     * strings that cannot be parsed back.
     */
    public final String[] toStrings(boolean includePacketHeader) {
        String[] strings;
        if(includePacketHeader)
            strings = new String[171];
        else strings = new String[19];

        int index = 0;
        if(includePacketHeader){
            System.arraycopy(header.toStrings(), 0, strings, 0, 10);
            index+=10;
        }

        strings[index++] = Integer.toString(weather);
        strings[index++] = Integer.toString(trackTemperature);
        strings[index++] = Integer.toString(airTemperature);
        strings[index++] = Integer.toString(totalLaps);
        strings[index++] = Integer.toString(trackLength);
        strings[index++] = Integer.toString(formula);
        strings[index++] = Integer.toString(sessionType);
        strings[index++] = Integer.toString(trackId);
        strings[index++] = Integer.toString(sessionTimeLeft);
        strings[index++] = Integer.toString(sessionDuration);
        strings[index++] = Integer.toString(pitSpeedLimit);
        strings[index++] = Integer.toString(gamePaused);
        strings[index++] = Integer.toString(isSpectating);
        strings[index++] = Integer.toString(spectatorCarIndex);
        strings[index++] = Integer.toString(networkGame);
        strings[index++] = Integer.toString(marshalZoneCount);

        if(includePacketHeader) {
            for (int i = 0; i < 21; i++) {
                // Each zone becomes two strings: its wear level as a float, then its compound id.
                // This is the order the string constructor hands to WearStatus.
                strings[index++] = Float.toString(marshalZones[i].getWearLevel());
                strings[index++] = Integer.toString(marshalZones[i].getCompoundId());
            }
        }
        strings[index++] = Integer.toString(safetyCarType);
        strings[index++] = Integer.toString(forecastAccuracy);
        strings[index++] = Integer.toString(numWeatherSamples);

        if(includePacketHeader) {
            for (int i = 0; i < 20; i++) {
                strings[index++] = Integer.toString(weatherSamples[i].forecastWeather);
                strings[index++] = Integer.toString(weatherSamples[i].timeOffset);
                strings[index++] = Integer.toString(weatherSamples[i].rainProbability);
                strings[index++] = Integer.toString(weatherSamples[i].trackTempChange);
                strings[index++] = Integer.toString(weatherSamples[i].airTempChange);
            }
        }
        return strings;
    }


    /**
     * This formatter is shared by every call on this instance, and getMarshalZoneStrings changes
     * its fraction-digit limit each time it runs.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("########.###");

    /**
     * Always returns 42 strings, two per zone. Zones at or beyond marshalZoneCount get empty
     * strings, so with a count of 3 only the first 6 entries are filled. Wear levels are rounded
     * to at most two fraction digits.
     */
    public final String[] getMarshalZoneStrings() {
        String[] strings = new String[42];
        int i = 0;
        decimalFormat.setMaximumFractionDigits(2);
        for(int j = 0; j < 21; j++){
            if(j >= marshalZoneCount) {
                strings[i++] = "";
                strings[i++] = "";
            }else {
                strings[i++] = decimalFormat.format(marshalZones[j].getWearLevel());
                strings[i++] = Integer.toString(marshalZones[j].getCompoundId());
            }
        }
        return strings;
    }

    public final void reset() {
        header = new PacketHeader();
        header.resetToDefaults();
        header.setPacketId(PacketType.Session);
        weather = 1;                            // Uint8
        trackTemperature = 30;                  // INT8  trackTemp in degrees celsius
        airTemperature = 20;                    // INT8 airTemp in degrees celsius
        totalLaps = 4;                          // Uint8 total number of laps in this race
        trackLength = 5896;                     // Uint16 track length in metres
        formula = 10;                           // Uint8
        sessionType = 7;                        // Int8
        trackId  = 0;                           // Uint8
        sessionTimeLeft = 500;                  // Uint16 seconds left in session
        sessionDuration  = 1200;                // UIint16 - seconds (duration)
        pitSpeedLimit = 80;                     // Uint8	Pit speed limit in kph
        gamePaused = 0;                         // Uint8 - Whether the game is paused
        isSpectating = 0;                       // Uint8 - Whether the player is spectating
        spectatorCarIndex = 14;                 // Uint8 - Index of the car being spectated
        networkGame = 0;                        // Uint8
        marshalZoneCount = 21;                  // UIint8 - Number of marshal zones to follow

        for(int i = 0; i < marshalZones.length; i++)
            marshalZones[i] = new WearStatus((float) i * 0.04761905f, i % 5);

        safetyCarType = SafetyCarType.SC_FORMATION_LAP.getCode();
        forecastAccuracy = 125;
        numWeatherSamples = 20;
        WeatherSample sample;
                // The loop runs numWeatherSamples times, which was just set to 20, so it replaces
                // every slot with identical fixed sample values.
                for (int i = 0; i < numWeatherSamples; i++) {
                    sample = new WeatherSample();
                    sample.forecastWeather = 0;
                    sample.timeOffset = 1;
                    sample.rainProbability = 2;
                    sample.trackTempChange = 3;
                    sample.airTempChange = 4;
                    weatherSamples[i] = sample;
                }
    }

    public final int getWeather() {
        return weather;
    }
    public final int getTrackTemperature() {
        return trackTemperature;
    }
    public final int getAirTemperature() {
        return airTemperature;
    }
    public final int getTotalLaps() {
        return totalLaps;
    }
    public final int getTrackLength() {
        return trackLength;
    }
    /**
     * Returns the value held in formula, which is the byte read at offset 30.
     */
    public final int getSessionState() {
        return formula;
    }
    public final int getSessionType() {
        return sessionType;
    }
    public final int getTrackId() {
        return trackId;
    }
    public final String getTrackName() {
        return Formula.fromCode(trackId).getLabel();
    }
    public final int getSessionTimeLeft() {
        return sessionTimeLeft;
    }
    public final int getSessionDuration() {
        return sessionDuration;
    }
    public final int getSpectatorCarIndex() {
        return spectatorCarIndex;
    }
    public final int getMarshalZoneCount() {
        return marshalZoneCount;
    }

    public final SafetyCarState getSafetyCarStatus() {
        // Any safety-car code that maps to a constant other than the four listed falls through to
        // SC_NOT_SET.
        switch(SafetyCarType.fromCode(safetyCarType)) {
            case SC_FORMATION_LAP:
                return SafetyCarState.SC_FORMATION_LAP;
            case SC_NO_SAFETY_CAR:
                return SafetyCarState.SC_NO_SAFETY_CAR;
            case SC_VIRTUAL_SAFETY_CAR:
                return SafetyCarState.SC_VIRTUAL_SAFETY_CAR;
            case SC_SAFETY_CAR:
                return SafetyCarState.SC_SAFETY_CAR;
        }
        return SafetyCarState.SC_NOT_SET;
    }
    public final int getForecastAccuracy() {
        return forecastAccuracy;
    }
    public final int getNumWeatherSamples() {
        return numWeatherSamples;
    }
    /**
     * The index is not checked. Values from 0 to 20 are valid whatever marshalZoneCount is, and
     * zones beyond the count hold whatever was parsed for them.
     */
    public final WearStatus getMarshalZone(int index) {
        return marshalZones[index];
    }
    public final WeatherSample getWeatherSample(int index) {
        return weatherSamples[index];
    }
    public static final long getInstanceCount() { return instanceCount; }
}
