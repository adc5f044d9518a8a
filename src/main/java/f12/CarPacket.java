/*
 * Holds one fixed-layout packet of 66 float samples and converts it between a 264-byte array, a
 * float array, a TelemetryPacket and per-slot entries in RaceStore. Each sample n lives in field
 * sampleN and occupies bytes 4n to 4n+3, and the constructor, toBytes and toFloatArray all use
 * that same index order. toTelemetry and writeGameData read selected samples, scale or round some
 * of them, and fill the remaining outputs with fixed values. A static counter gives every instance
 * a sequential id. Track is used to turn the track-length sample into a track id.
 */
package f12;

import game.TyreCompound;

import telemetry.WeatherSample;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.AppSettings;

import static telemetry.WeatherSample.roundToInt;

import java.util.Arrays;

import app.race.TelemetryPacket;
import telemetry8.Telemetry;
import codec.Bytes;

/**
 * Data container of 66 floats, packed as 264 bytes.
 */
public class CarPacket {

    /**
     * Shared by all instances: each constructor takes the current value as its id and then
     * increments it, so after three packets are built the ids are 0, 1 and 2 and this holds 3.
     */
    private static long nextId = 0;

    /**
     * Set once per instance from nextId; it records creation order and has no relation to the
     * packet contents.
     */
    private final long id;

    /**
     * The 66 sample fields are numbered to match their position: sampleN is index N in
     * toFloatArray and byte offset 4*N in the packed form.
     */
    private float sample0;
    private float sample1;
    private float sample2;
    private float sample3;
    private float sample4;
    private float sample5;
    private float sample6;
    private float sample7;
    private float sample8;
    private float sample9;
    private float sample10;
    private float sample11;
    private float sample12;
    private float sample13;
    private float sample14;
    private float sample15;
    private float sample16;
    private float sample17;
    private float sample18;
    private float sample19;
    private float sample20;
    private float sample21;
    private float sample22;
    private float sample23;
    private float sample24;
    private float sample25;
    private float sample26;
    private float sample27;
    private float sample28;
    private float sample29;
    private float sample30;
    private float sample31;
    private float sample32;
    private float sample33;
    private float sample34;
    private float sample35;
    private float sample36;
    private float sample37;
    private float sample38;
    private float sample39;
    private float sample40;
    private float sample41;
    private float sample42;
    private float sample43;
    private float sample44;
    private float sample45;
    private float sample46;
    private float sample47;
    private float sample48;
    private float sample49;
    private float sample50;
    private float sample51;
    private float sample52;
    private float sample53;
    private float sample54;
    private float sample55;
    private float sample56;
    private float sample57;
    private float sample58;
    private float sample59;
    private float sample60;
    private float sample61;
    private float sample62;
    private float sample63;
    private float sample64;
    private float sample65;

    /**
     * Default constructor update counter
     */
    public CarPacket() {
        // Every sample stays at 0.0f here; call reset to load the fixed default values instead.
        id = nextId++;
    }

    /**
     * Bytes to CarPacket Object
     * 
     * @param bytes Packed Float Bytes
     */
    public CarPacket(byte[] bytes) {

        // Validate Bytes
        if (bytes.length != 264) {
            // The length check only takes effect in debug mode; otherwise parsing goes on with
            // whatever array was given, and a null array fails on the length read above.
            if (Telemetry.isDebugMode()) {
                throw new IllegalArgumentException("bad length of packet: " + bytes.length);
            }
        }

        // Float Bytes to Float Assignments
        sample0 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 0, 4));
        // Each field is decoded from its own four-byte copy. Arrays.copyOfRange pads with zeros
        // past the end and throws when the start is beyond the array, so 262 bytes give sample65
        // two real bytes plus two zeros, 250 bytes throw at sample63 (start 252), and bytes past
        // 264 are ignored.
        sample1 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 4, 8));
        sample2 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 8, 12));
        sample3 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 12, 16));
        sample4 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 16, 20));
        sample5 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 20, 24));
        sample6 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 24, 28));
        sample7 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 28, 32));
        sample8 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 32, 36));
        sample9 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 36, 40));
        sample10 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 40, 44));
        sample11 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 44, 48));
        sample12 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 48, 52));
        sample13 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 52, 56));
        sample14 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 56, 60));
        sample15 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 60, 64));
        sample16 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 64, 68));
        sample17 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 68, 72));
        sample18 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 72, 76));
        sample19 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 76, 80));
        sample20 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 80, 84));
        sample21 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 84, 88));
        sample22 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 88, 92));
        sample23 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 92, 96));
        sample24 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 96, 100));
        sample25 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 100, 104));
        sample26 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 104, 108));
        sample27 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 108, 112));
        sample28 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 112, 116));
        sample29 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 116, 120));
        sample30 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 120, 124));
        sample31 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 124, 128));
        sample32 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 128, 132));
        sample33 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 132, 136));
        sample34 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 136, 140));
        sample35 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 140, 144));
        sample36 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 144, 148));
        sample37 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 148, 152));
        sample38 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 152, 156));
        sample39 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 156, 160));
        sample40 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 160, 164));
        sample41 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 164, 168));
        sample42 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 168, 172));
        sample43 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 172, 176));
        sample44 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 176, 180));
        sample45 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 180, 184));
        sample46 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 184, 188));
        sample47 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 188, 192));
        sample48 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 192, 196));
        sample49 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 196, 200));
        sample50 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 200, 204));
        sample51 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 204, 208));
        sample52 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 208, 212));
        sample53 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 212, 216));
        sample54 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 216, 220));
        sample55 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 220, 224));
        sample56 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 224, 228));
        sample57 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 228, 232));
        sample58 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 232, 236));
        sample59 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 236, 240));
        sample60 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 240, 244));
        sample61 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 244, 248));
        sample62 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 248, 252));
        sample63 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 252, 256));
        sample64 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 256, 260));
        // The id is assigned only after all 66 reads, so a constructor that throws while parsing
        // consumes no id.
        sample65 = Bytes.bytesToFloat(Arrays.copyOfRange(bytes, 260, 264));

        // Update ID Counter
        id = nextId++;
    }

    /**
     * CarPacket to Bytes
     * 
     * @return byte[] - Bytes Containing Packed Float Bytes
     */
    public final byte[] toBytes() {

        // 264 bytes is 66 samples times 4. Each sample is written at the same offset the byte
        // constructor reads it from, so the two conversions share one layout.
        byte[] bytes = new byte[264];

        // Float to Bytes Translations
        System.arraycopy(Bytes.floatToBytes(sample0), 0, bytes, 0, 4);
        System.arraycopy(Bytes.floatToBytes(sample1), 0, bytes, 4, 4);
        System.arraycopy(Bytes.floatToBytes(sample2), 0, bytes, 8, 4);
        System.arraycopy(Bytes.floatToBytes(sample3), 0, bytes, 12, 4);
        System.arraycopy(Bytes.floatToBytes(sample4), 0, bytes, 16, 4);
        System.arraycopy(Bytes.floatToBytes(sample5), 0, bytes, 20, 4);
        System.arraycopy(Bytes.floatToBytes(sample6), 0, bytes, 24, 4);
        System.arraycopy(Bytes.floatToBytes(sample7), 0, bytes, 28, 4);
        System.arraycopy(Bytes.floatToBytes(sample8), 0, bytes, 32, 4);
        System.arraycopy(Bytes.floatToBytes(sample9), 0, bytes, 36, 4);
        System.arraycopy(Bytes.floatToBytes(sample10), 0, bytes, 40, 4);
        System.arraycopy(Bytes.floatToBytes(sample11), 0, bytes, 44, 4);
        System.arraycopy(Bytes.floatToBytes(sample12), 0, bytes, 48, 4);
        System.arraycopy(Bytes.floatToBytes(sample13), 0, bytes, 52, 4);
        System.arraycopy(Bytes.floatToBytes(sample14), 0, bytes, 56, 4);
        System.arraycopy(Bytes.floatToBytes(sample15), 0, bytes, 60, 4);
        System.arraycopy(Bytes.floatToBytes(sample16), 0, bytes, 64, 4);
        System.arraycopy(Bytes.floatToBytes(sample17), 0, bytes, 68, 4);
        System.arraycopy(Bytes.floatToBytes(sample18), 0, bytes, 72, 4);
        System.arraycopy(Bytes.floatToBytes(sample19), 0, bytes, 76, 4);
        System.arraycopy(Bytes.floatToBytes(sample20), 0, bytes, 80, 4);
        System.arraycopy(Bytes.floatToBytes(sample21), 0, bytes, 84, 4);
        System.arraycopy(Bytes.floatToBytes(sample22), 0, bytes, 88, 4);
        System.arraycopy(Bytes.floatToBytes(sample23), 0, bytes, 92, 4);
        System.arraycopy(Bytes.floatToBytes(sample24), 0, bytes, 96, 4);
        System.arraycopy(Bytes.floatToBytes(sample25), 0, bytes, 100, 4);
        System.arraycopy(Bytes.floatToBytes(sample26), 0, bytes, 104, 4);
        System.arraycopy(Bytes.floatToBytes(sample27), 0, bytes, 108, 4);
        System.arraycopy(Bytes.floatToBytes(sample28), 0, bytes, 112, 4);
        System.arraycopy(Bytes.floatToBytes(sample29), 0, bytes, 116, 4);
        System.arraycopy(Bytes.floatToBytes(sample30), 0, bytes, 120, 4);
        System.arraycopy(Bytes.floatToBytes(sample31), 0, bytes, 124, 4);
        System.arraycopy(Bytes.floatToBytes(sample32), 0, bytes, 128, 4);
        System.arraycopy(Bytes.floatToBytes(sample33), 0, bytes, 132, 4);
        System.arraycopy(Bytes.floatToBytes(sample34), 0, bytes, 136, 4);
        System.arraycopy(Bytes.floatToBytes(sample35), 0, bytes, 140, 4);
        System.arraycopy(Bytes.floatToBytes(sample36), 0, bytes, 144, 4);
        System.arraycopy(Bytes.floatToBytes(sample37), 0, bytes, 148, 4);
        System.arraycopy(Bytes.floatToBytes(sample38), 0, bytes, 152, 4);
        System.arraycopy(Bytes.floatToBytes(sample39), 0, bytes, 156, 4);
        System.arraycopy(Bytes.floatToBytes(sample40), 0, bytes, 160, 4);
        System.arraycopy(Bytes.floatToBytes(sample41), 0, bytes, 164, 4);
        System.arraycopy(Bytes.floatToBytes(sample42), 0, bytes, 168, 4);
        System.arraycopy(Bytes.floatToBytes(sample43), 0, bytes, 172, 4);
        System.arraycopy(Bytes.floatToBytes(sample44), 0, bytes, 176, 4);
        System.arraycopy(Bytes.floatToBytes(sample45), 0, bytes, 180, 4);
        System.arraycopy(Bytes.floatToBytes(sample46), 0, bytes, 184, 4);
        System.arraycopy(Bytes.floatToBytes(sample47), 0, bytes, 188, 4);
        System.arraycopy(Bytes.floatToBytes(sample48), 0, bytes, 192, 4);
        System.arraycopy(Bytes.floatToBytes(sample49), 0, bytes, 196, 4);
        System.arraycopy(Bytes.floatToBytes(sample50), 0, bytes, 200, 4);
        System.arraycopy(Bytes.floatToBytes(sample51), 0, bytes, 204, 4);
        System.arraycopy(Bytes.floatToBytes(sample52), 0, bytes, 208, 4);
        System.arraycopy(Bytes.floatToBytes(sample53), 0, bytes, 212, 4);
        System.arraycopy(Bytes.floatToBytes(sample54), 0, bytes, 216, 4);
        System.arraycopy(Bytes.floatToBytes(sample55), 0, bytes, 220, 4);
        System.arraycopy(Bytes.floatToBytes(sample56), 0, bytes, 224, 4);
        System.arraycopy(Bytes.floatToBytes(sample57), 0, bytes, 228, 4);
        System.arraycopy(Bytes.floatToBytes(sample58), 0, bytes, 232, 4);
        System.arraycopy(Bytes.floatToBytes(sample59), 0, bytes, 236, 4);
        System.arraycopy(Bytes.floatToBytes(sample60), 0, bytes, 240, 4);
        System.arraycopy(Bytes.floatToBytes(sample61), 0, bytes, 244, 4);
        System.arraycopy(Bytes.floatToBytes(sample62), 0, bytes, 248, 4);
        System.arraycopy(Bytes.floatToBytes(sample63), 0, bytes, 252, 4);
        System.arraycopy(Bytes.floatToBytes(sample64), 0, bytes, 256, 4);
        System.arraycopy(Bytes.floatToBytes(sample65), 0, bytes, 260, 4);

        // A new array is built on every call, so callers may modify it without touching this
        // packet.
        return bytes;
    }

    /**
     * CarPacket to Float Array
     * 
     * @return float[] - Array Containing All CarPacket Data
     */
    public final float[] toFloatArray() {

        // Array index equals the field number, giving the same order as the byte layout without
        // any byte conversion.
        float[] floats = new float[66];

        floats[0] = sample0;
        floats[1] = sample1;
        floats[2] = sample2;
        floats[3] = sample3;
        floats[4] = sample4;
        floats[5] = sample5;
        floats[6] = sample6;
        floats[7] = sample7;
        floats[8] = sample8;
        floats[9] = sample9;
        floats[10] = sample10;
        floats[11] = sample11;
        floats[12] = sample12;
        floats[13] = sample13;
        floats[14] = sample14;
        floats[15] = sample15;
        floats[16] = sample16;
        floats[17] = sample17;
        floats[18] = sample18;
        floats[19] = sample19;
        floats[20] = sample20;
        floats[21] = sample21;
        floats[22] = sample22;
        floats[23] = sample23;
        floats[24] = sample24;
        floats[25] = sample25;
        floats[26] = sample26;
        floats[27] = sample27;
        floats[28] = sample28;
        floats[29] = sample29;
        floats[30] = sample30;
        floats[31] = sample31;
        floats[32] = sample32;
        floats[33] = sample33;
        floats[34] = sample34;
        floats[35] = sample35;
        floats[36] = sample36;
        floats[37] = sample37;
        floats[38] = sample38;
        floats[39] = sample39;
        floats[40] = sample40;
        floats[41] = sample41;
        floats[42] = sample42;
        floats[43] = sample43;
        floats[44] = sample44;
        floats[45] = sample45;
        floats[46] = sample46;
        floats[47] = sample47;
        floats[48] = sample48;
        floats[49] = sample49;
        floats[50] = sample50;
        floats[51] = sample51;
        floats[52] = sample52;
        floats[53] = sample53;
        floats[54] = sample54;
        floats[55] = sample55;
        floats[56] = sample56;
        floats[57] = sample57;
        floats[58] = sample58;
        floats[59] = sample59;
        floats[60] = sample60;
        floats[61] = sample61;
        floats[62] = sample62;
        floats[63] = sample63;
        floats[64] = sample64;
        floats[65] = sample65;

        // Returns a fresh array on each call.
        return floats;
    }

    /**
     * Reset Object Values
     */
    public final void reset() {
        // Loads fixed values instead of zeros. sample0 through sample32 hold their own index, and
        // from sample33 on the values are set one by one. Through toTelemetry, sample33 = 4
        // becomes gear 4, sample36 = 35 becomes lap 36, sample39 = 38 becomes position 39, and
        // sample48 = 1 becomes sector 1.
        sample0 = 0.0f;
        sample1 = (float) 1;
        sample2 = (float) 2;
        sample3 = (float) 3;
        sample4 = (float) 4;
        sample5 = (float) 5;
        sample6 = (float) 6;
        sample7 = (float) 7;
        sample8 = (float) 8;
        sample9 = (float) 9;
        sample10 = 10.0f;
        sample11 = 11.0f;
        sample12 = 12.0f;
        sample13 = 13.0f;
        sample14 = 14.0f;
        sample15 = 15.0f;
        sample16 = 16.0f;
        sample17 = 17.0f;
        sample18 = 18.0f;
        sample19 = 19.0f;
        sample20 = 20.0f;
        sample21 = 21.0f;
        sample22 = 22.0f;
        sample23 = 23.0f;
        sample24 = 24.0f;
        sample25 = 25.0f;
        sample26 = 26.0f;
        sample27 = 27.0f;
        sample28 = 28.0f;
        sample29 = 29.0f;
        sample30 = 30.0f;
        sample31 = 31.0f;
        sample32 = 32.0f;
        sample33 = 4.0f;
        sample34 = 33.0f;
        sample35 = 34.0f;
        sample36 = 35.0f; // lap number 0-based
        sample37 = 36.0f;
        sample38 = 37.0f;
        sample39 = 38.0f;
        sample40 = 39.0f;
        sample41 = 40.0f;
        sample42 = 41.0f; // DRS ON/OFF
        sample43 = 42.0f;
        sample44 = 43.0f;
        sample45 = 44.0f; // Fuel
        sample46 = 45.0f; // Fuel Max
        sample47 = 0.0f; // In Pitlane
        sample48 = 1.0f; // Sector num
        sample49 = 46.0f; // Sector 1 time
        sample50 = 47.0f; // Sector 2 time
        sample51 = 48.0f;
        sample52 = 49.0f;
        sample53 = 50.0f;
        sample54 = 51.0f;
        sample55 = 52.0f;
        sample56 = 53.0f;
        sample57 = 54.0f;
        sample58 = 55.0f;
        sample59 = 56.0f;
        sample60 = 57.0f;
        // The value is taken from Track.Italy, so getTrackId on a reset packet finds Italy through
        // Track.forSpeed and returns 83.
        sample61 = Track.Italy.getSpeed(); // track length in meters
        sample62 = 58.0f; // Last Lap Time
        sample63 = 59.0f;
        sample64 = 60.0f;
        sample65 = 61.0f;
    }

    /**
     * Converts this packet to a telemetry bundle
     *
     * @return TelemetryBundle Object
     */
    public final TelemetryPacket toTelemetry() {

        // Initialize Bundle
        TelemetryPacket bundle = new TelemetryPacket();

        // Every setter runs inside one try. If any setter throws, the setters after it are skipped
        // and the partly filled bundle is still returned; the stack trace is printed only in debug
        // mode.
        try {

            // Lap Data
            bundle.setLapTime(sample1); // Last LapTime Seconds
            bundle.setSector1Time(sample49); // Last Sector1 Time
            bundle.setSector2Time(sample50); // Last Sector2 Time
            bundle.setLapDistance(sample2); // LapDistance Meters
            // Example: with sample36 = 2, sample61 = 5797.636 and sample2 = 100, the distance is 2
            // * 5797.636 + 100 = 11695.272.
            bundle.setDistance(WeatherSample.roundToInt(sample36) * sample61 + sample2); // Total Distance Meters, TrackLength * lapNumber + laptDistance
            // Uses the same sample36 as the distance above, plus one. With sample36 = 2 the
            // distance counts two whole laps and the lap number is 3.
            bundle.setLap(computeLapNumber());

            // Telemetry Data
            bundle.setSpeedAlias(sample7 * 3.6f); // Convert to KM/H
            // The revs sample is scaled by 10, and the max and min revs further down are also
            // multiplied by 10, after rounding.
            bundle.setEngineRevs(sample37 * 10.0f); // Engine RPM
            bundle.setThrottle(sample29 * 100.0f); // Throttle Application
            bundle.setBrake(sample31 * 100.0f); // Brake Application
            bundle.setSteer(sample30 * 100.0f); // Steering Auxilary
            bundle.setHandbrake(sample32); // Handbrake Application
            // Any value above 9 maps to -1, so 10.0 gives -1 and 4.0 gives 4; values of 9 or below
            // are only rounded.
            bundle.setGear(sample33 > 9.0f ? -1 : roundToInt(sample33)); // Gear Number
            bundle.setGForceLat(sample34); // G-Force - Lateral
            bundle.setGForceLong(sample35); // G-Force - Longitudinal
            // From here on, fields with no matching sample are filled with fixed zeros or
            // constants instead of being left unset.
            bundle.setGForceVert(0.0); // N/A Data

            // Position Data
            bundle.setPosX(sample4); // Aprox X Coordinate
            bundle.setPosY(sample5); // Aprox Y Coorindat
            bundle.setPosZ(sample6); // Aprox Z Coordinate

            // Car Data
            bundle.setDrs(roundToInt(sample42)); // DRS Usage
            // DRS availability is always the rounded constant 0, whatever the samples hold.
            bundle.setCanUseDrs(roundToInt(0.0f)); // DRS Available
            bundle.setKersLevel(sample40); // KERS Usage
            bundle.setInPits(roundToInt(sample47)); // In Pits Check
            // Position is sample39 rounded plus one, so 0 gives 1.
            bundle.setRacePosition(computePosition()); // Position in race
            bundle.setSector(roundToInt(sample48)); // Sector Number
            // sample60 is rounded to give the total laps.
            bundle.setTotalLaps(roundToInt(sample60));
            bundle.setTrackLength(sample61);
            bundle.setLastLapTime(sample62);
            bundle.setFuelRemaining(sample45); // Fuel Remaining
            bundle.setFuelAtStart(sample46); // Fuel Max
            // Rounding happens before the multiply, so sample63 = 1234.0 gives 12340.
            bundle.setMaxRevs(roundToInt(sample63) * 10);
            bundle.setMinRevs(roundToInt(sample64) * 10);
            bundle.setMaxGears(roundToInt(sample65));

            bundle.setEvent(roundToInt(0.0f));
            bundle.setWeather(0);
            bundle.setTeam(0);
            // Comes from matching sample61 against the Track lengths; a value with no match gives
            // Unknown's id of -1.
            bundle.setTrackId(getTrackId());
            bundle.setCurrentFlag(0);
            // Every bundle is marked with the valid-lap flag constant, with no sample deciding it.
            bundle.setCurrentLapInvalid(TelemetryPacket.VALID_LAP_FLAG);
            // The eight suspension position and velocity values are passed through unscaled, and
            // the suspension accelerations are zeroed.
            bundle.setSuspPosRearLeft(sample17);
            bundle.setSuspPosRearRight(sample18);
            bundle.setSuspPosFrontLeft(sample19);
            bundle.setSuspPosFrontRight(sample20);
            bundle.setSuspVelRearLeft(sample21);
            bundle.setSuspVelRearRight(sample22);
            bundle.setSuspVelFrontLeft(sample23);
            bundle.setSuspVelFrontRight(sample24);
            bundle.setSuspAccRearLeft(0.0);
            bundle.setSuspAccRearRight(0.0);
            bundle.setSuspAccFrontLeft(0.0);
            bundle.setSuspAccFrontRight(0.0);
            bundle.setWheelSpeedRearLeft(sample25 * 3.6f);
            bundle.setWheelSpeedRearRight(sample26 * 3.6f);
            bundle.setWheelSpeedFrontLeft(sample27 * 3.6f);
            bundle.setWheelSpeedFrontRight(sample28 * 3.6f);
            bundle.setEngineTemp(0.0);
            // Brake temperatures (sample51 to sample54) and tyre pressures (sample55 to sample58)
            // pass through as they are, while tyre temperature, wear and damage are fixed at zero.
            bundle.setBrakeTempRearLeft(sample51);
            bundle.setBrakeTempRearRight(sample52);
            bundle.setBrakeTempFrontLeft(sample53);
            bundle.setBrakeTempFrontRight(sample54);
            bundle.setTyreTempRearLeft(0.0);
            bundle.setTyreTempRearRight(0.0);
            bundle.setTyreTempFrontLeft(0.0);
            bundle.setTyreTempFrontRight(0.0);
            bundle.setTyreCompound(0);
            bundle.setTyreWearRearLeft(0.0);
            bundle.setTyreWearRearRight(0.0);
            bundle.setTyreWearFrontLeft(0.0);
            bundle.setTyreWearFrontRight(0.0);
            bundle.setTyreDamageRearLeft(0.0);
            bundle.setTyreDamageRearRight(0.0);
            bundle.setTyreDamageFrontLeft(0.0);
            bundle.setTyreDamageFrontRight(0.0);
            bundle.setMguKHarvested(0.0);
            bundle.setMguHHarvested(0.0);
            bundle.setErsSpent(0.0);
            bundle.setFuelMixMode(1);
            bundle.setErsMode(0);
            bundle.setYaw(0.0);
            bundle.setRoll(0.0);
            bundle.setPitch(0.0);
            bundle.setTyrePressureRearLeft(sample55);
            bundle.setTyrePressureRearRight(sample56);
            bundle.setTyrePressureFrontLeft(sample57);
            bundle.setTyrePressureFrontRight(sample58);
            bundle.setWheelSlipRearLeft(0.0);
            bundle.setWheelSlipRearRight(0.0);
            bundle.setWheelSlipFrontLeft(0.0);
            bundle.setWheelSlipFrontRight(0.0);
        }
        catch(Exception ex) {
            if (Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
            }
        }

        // Reached in both the normal and the exception path.
        return bundle;
    }

    /**
     * Writes this packet's data into the race store for every slot.
     */
    public final void writeGameData() {

        // Car Position Data
        for(int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            // Each slot has its own try, so a failure is logged and the loop moves on to the next
            // slot. Every slot gets the same values from this one packet, and the slot count is
            // read again from FeedSettings on each pass.
            try {
                RaceStore.setAiPace(i, sample4);
                RaceStore.setAiSpeed(i, sample5);
                RaceStore.setAiGap(i, sample6);
                // Slot fields are filled from samples other than their names suggest: distance
                // comes from sample62, best from sample1, sector from sample49, fuel from sample50
                // and tyre from sample2.
                RaceStore.setAiDistance(i, sample62);
                RaceStore.setAiBest(i, sample1);
                RaceStore.setAiLast(i, -1.0);
                RaceStore.setAiSector(i, sample49);
                RaceStore.setAiFuel(i, sample50);
                RaceStore.setAiTyre(i, sample2);
                // Uses the same lap-index times track-length plus lap-distance formula as
                // setDistance in toTelemetry.
                RaceStore.setAiWear(i, roundToInt(sample36) * sample61 + sample2);
                RaceStore.setCarStatusC(i, 0);
                RaceStore.setAiRacePosition(i, computePosition());
                RaceStore.setAiLap(i, computeLapNumber());
                // The sector index field is filled with the id of TyreCompound.F1_OLD, not with a
                // sample value.
                RaceStore.setAiSectorIndex(i, TyreCompound.F1_OLD.getId()); // Infer F1 Old Tyres
                RaceStore.setAiStint(i, roundToInt(sample47)); // inPits
                // The pit field gets the rounded sector sample (sample48); the in-pit sample47
                // went into the stint field just above.
                RaceStore.setAiPit(i, roundToInt(sample48));
				RaceStore.setAiTyreId(i, TelemetryPacket.VALID_LAP_FLAG);
				RaceStore.setAiWearValue(i, 0);
				// Every slot is given driver id 42 and is cached under that same id.
				RaceStore.setAiDriverId(i, 42);
				RaceStore.cacheAiSlot(42, i);
            }
            catch(Exception ex) {
                Telemetry.logException(ex);
            }
        }

        // Car Status Data
        for(int i =  0; i < FeedSettings.getFeedCarSlots(); i++) {
            // This loop starts only after the first loop has finished with every slot, so the
            // per-slot values written above are already in place when getDriverIdAt is read.
            try {
                RaceStore.setCarStatusA(i, RaceStore.getDriverIdAt(i));
                RaceStore.setCarStatusPitAt(i, 42);
                RaceStore.setCarStatusMillis(i, 2014L);
                RaceStore.setCarStatusW(i, 0);
                RaceStore.setCarStatusX(i, 2);
                RaceStore.setCarStatusY(i, 2);
            }
            catch(Exception ex) {
                // Failures here are printed to standard output in every mode, unlike the other two
                // loops, which pass them to Telemetry.logException.
                ex.printStackTrace(System.out);
            }
        }

        // Driver Bundles
        for(int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
            try {

                // The label is a fixed literal; the team and car names below are formed from it,
                // giving "<label> Team" and "<label> Car".
                String gameModeString = "F1 2014";

                RaceStore.setDriverClass(i, gameModeString);

                RaceStore.setDriverTeam(i, String.format("%s Team", gameModeString));

                RaceStore.setDriverCarName(i, String.format("%s Car", gameModeString));

                RaceStore.setDriverName(i, "Player");

                // The upper-case name comes from the player's three-letter setting, not from the
                // fixed "Player" name above.
                RaceStore.setDriverNameUpper(i, AppSettings.getPlayerTla());

                // Called last, after the class, team, car and name fields for this slot have been
                // set.
                RaceStore.buildDriverInfo(42, i);
            }
            catch(Exception ex) {
                Telemetry.logException(ex);
            }
        }
    }

    /**
     * @return Object ID
     */
    public final long getId() {
        // Fixed at construction; it does not change on reset.
        return id;
    }

    /**
     * @return Tracks ID
     */
    public final int getTrackId() {
        // Looks up the track-length sample by value within 0.1, so after reset this gives 83
        // (Italy), and an unmatched length gives -1.
        return Track.forSpeed(sample61).getId();
    }

    /**
     * @return Sample 0
     */
    public final float getSample0() {
        // Exposes the raw first sample with no scaling.
        return sample0;
    }

    /**
     * @return Lap Number, 1 Based
     */
    private int computeLapNumber() {
        // Turns the zero-based lap sample into a 1-based lap: a value of 2.0 becomes 3.
        return roundToInt(sample36) + 1;
    }

    /**
     * @return Position Int
     */
    private int computePosition() {
        // Same +1 shift as the lap number: a sample39 of 0.0 becomes position 1.
        return roundToInt(sample39) + 1;
    }

    /**
     * @return ID Trick for Knowing How Many Objects Have Been Created
     */
    public static long getNextId() {
        // Returns the id the next packet will get, which equals the number of packets built so
        // far.
        return nextId;
    }

    /**
     * @return Packet Size
     */
    public static int getPacketSize() {
        // Matches the 66 samples times 4 bytes, and the length the byte constructor checks.
        return 264;
    }
}
