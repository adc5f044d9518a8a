/*
 * Turns each row of a telemetry text file into a fixed-size float array and hands it to the
 * Diagnostics session. loadFile reads the first line once to set fileVersion and the session's
 * header data. For v3 to v5 files it also fills a twelve-element array of per-file values from the
 * lines that follow. Every later row goes through the parser that fileVersion selects and then on
 * to session.addSample. fileVersion and sample are instance fields that each load overwrites, and
 * loadFile takes no lock while writing them. The export methods hand this reader to CsvExportTask
 * threads, which report back through onExportFinished.
 */
package telemetry;

import app.catalog.StageCatalog;
import telemetry6.Track;
import app.race.CarInfo;
import app.race.ChannelIndex;
import app.race.TelemetryChannel;
import app.race.Diagnostics;
import codec.TimingFormat;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalTime;
import java.util.GregorianCalendar;
import java.util.logging.Level;
import java.util.logging.Logger;
import telemetry8.Telemetry;

/**
 * Reads a comma-separated telemetry file into a Diagnostics session, choosing the row parser from
 * the file version found in the header. It also starts CSV export threads and builds the output
 * file name.
 */
public final class TelemetryFileReader {

    /**
     * Shared by every reader in the JVM. Each export thread takes the current value and increments
     * it, so thread names carry a running number.
     */
    private static int threadCounter;
    /**
     * Used as the column delimiter for both header and row splitting. It is passed to
     * String.split, so it is read as a regular expression, not a literal.
     */
    private static String separator = ",";
    /**
     * buildOutputFileName turns grouping off and moves the maximum fraction digits between 3 and
     * 5, so the pattern alone does not decide the output.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("######.#####");
    VehicleSnapshot listener;
    /**
     * Receives every parsed row. The constructor taking a Diagnostics shares the caller's session
     * instead of creating a new one.
     */
    Diagnostics session;
    /**
     * Holds the most recently parsed row. loadFile resets it to 479 zeros at the start, and a row
     * whose parse throws leaves the previous array in place.
     */
    private float[] sample;
    /**
     * buildOutputFileName replaces this with a fresh instance after the file name has been
     * fetched.
     */
    private DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
    /**
     * Starts as "v5" and changes only through header parsing. A header of an unrecognised shape
     * therefore leaves this default, or the value from an earlier loadFile call on the same
     * reader.
     */
    String fileVersion = "v5";
    /**
     * Null unless the reader was built with the TelemetryLap constructor. loadFile checks it
     * before adding default-path rows.
     */
    private telemetry2.TelemetryLap settings;

    static {
        new GregorianCalendar(2020, 2, 27).getTime();
        // export threads are numbered from 1
        threadCounter = 1;
    }

    /**
     * loadFile also adds each v1/v2 row to settings as a CarData.
     */
    public TelemetryFileReader(telemetry2.TelemetryLap settings) {
        listener = new VehicleSnapshot();
        session = new Diagnostics();
        // Keeps the caller's object rather than a copy, so rows that loadFile adds are visible to
        // the caller.
        this.settings = settings;
    }

    /**
     * Leaves settings null, so default-path rows are stored only in the session.
     */
    public TelemetryFileReader() {
        listener = new VehicleSnapshot();
        session = new Diagnostics();
    }

    /**
     * Uses the given session instead of a new one, so loaded samples accumulate in the caller's
     * Diagnostics. settings stays null.
     */
    public TelemetryFileReader(Diagnostics session) {
        listener = new VehicleSnapshot();
        this.session = session;
    }

    /**
     * Makes the test-mode token-count print in parseTelemetryRow appear once per reader instead of
     * once per row.
     */
    private boolean debugPrinted = false;

    /**
     * Parses the default row layout into a 479-slot array. A cursor pos walks the tokens in a
     * fixed order, and each value goes to the slot given by its telemetry2 channel offset.
     * Optional groups depend on the token count: more than 51 tokens changes the position column
     * order, exactly 84 adds a CanUseDRS column, and more than 77 adds orientation and suspension
     * acceleration. Parse and index failures propagate to loadFile's catch.
     */
    private synchronized float[] parseTelemetryRow(String[] tokens) {
        int pos = 0;
        // Slots the row does not fill stay 0. The same all-zero array is returned whole for an
        // oversize row.
        float[] newLine = new float[479];
        // Rows of more than 479 tokens are not parsed at all, yet the caller still receives and
        // stores the zero array.
        if (tokens.length > 479) {
            return newLine;
        }
        if (Telemetry.isTestMode()) {
            if (!debugPrinted) {
                System.out.println("\n--------------------\n" + getClass().getSimpleName() + ": " + tokens.length + "\n--------------------\n");
                debugPrinted = true;
            }
        }
        // Tokens 0 to 19 are read in this fixed order, with pos advancing once per value.
        newLine[telemetry2.TelemetryChannel.Time.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.LapDistance.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.Distance.getOffset()] = Float.parseFloat(tokens[pos++]);
        // Scaled by 3.6 on the way in, so a token of 50 is stored as 180.
        newLine[telemetry2.TelemetryChannel.Speed.getOffset()] = Float.parseFloat(tokens[pos++]) * 3.6f;
        newLine[telemetry2.TelemetryChannel.GForceLongitudinal.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.GForceLatitudinal.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.EngineRevs.getOffset()] = Float.parseFloat(tokens[pos++]);
        // Divided by 100, so a token of 75 becomes 0.75. Brake follows the same rule.
        newLine[telemetry2.TelemetryChannel.Throttle.getOffset()] = Float.parseFloat(tokens[pos++]) / 100;
        newLine[telemetry2.TelemetryChannel.Brake.getOffset()] = Float.parseFloat(tokens[pos++]) / 100;
        // Multiplied by -100, which also flips the sign: 0.25 becomes -25.
        newLine[telemetry2.TelemetryChannel.Steer.getOffset()] = Float.parseFloat(tokens[pos++]) * -100;
        // Shifted down by one, so a token of 3 is stored as 2.
        newLine[telemetry2.TelemetryChannel.Gear.getOffset()] = Float.parseFloat(tokens[pos++]) - 1.0f;
        newLine[telemetry2.TelemetryChannel.Clutch.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.SuspensionPositionRearLeft.getOffset()] = Float.parseFloat(tokens[pos++]); // 12
        newLine[telemetry2.TelemetryChannel.SuspensionPositionRearRight.getOffset()] = Float.parseFloat(tokens[pos++]); // 13
        newLine[telemetry2.TelemetryChannel.SuspensionPositionFrontLeft.getOffset()] = Float.parseFloat(tokens[pos++]); // 14
        newLine[telemetry2.TelemetryChannel.SuspensionPositionFrontRight.getOffset()] = Float.parseFloat(tokens[pos++]); // 15
        // The four wheel speeds use the same 3.6 factor as Speed.
        newLine[telemetry2.TelemetryChannel.WheelSpeedRearLeft.getOffset()] = Float.parseFloat(tokens[pos++]) * 3.6f;  // 16
        newLine[telemetry2.TelemetryChannel.WheelSpeedRearRight.getOffset()] = Float.parseFloat(tokens[pos++]) * 3.6f; // 17
        newLine[telemetry2.TelemetryChannel.WheelSpeedFrontLeft.getOffset()] = Float.parseFloat(tokens[pos++]) * 3.6f; // 18
        newLine[telemetry2.TelemetryChannel.WheelSpeedFrontRight.getOffset()] = Float.parseFloat(tokens[pos++]) * 3.6f;// 19

        // Rows longer than 51 tokens store the position columns as X, Y, Z. Shorter rows read them
        // in Z, X, Y order. Either way tokens 20 to 22 are consumed and pos ends at 23.
        if (tokens.length > 51) {
            newLine[telemetry2.TelemetryChannel.X.getOffset()] = Float.parseFloat(tokens[pos++]);
            newLine[telemetry2.TelemetryChannel.Y.getOffset()] = Float.parseFloat(tokens[pos++]);
            newLine[telemetry2.TelemetryChannel.Z.getOffset()] = Float.parseFloat(tokens[pos++]);
        } else {
            newLine[telemetry2.TelemetryChannel.Z.getOffset()] = Float.parseFloat(tokens[pos++]);
            newLine[telemetry2.TelemetryChannel.X.getOffset()] = Float.parseFloat(tokens[pos++]);
            newLine[telemetry2.TelemetryChannel.Y.getOffset()] = Float.parseFloat(tokens[pos++]);
        }

        // Velocities come from tokens 23 to 25, leaving pos at 26.
        newLine[telemetry2.TelemetryChannel.XV.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.YV.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.ZV.getOffset()] = Float.parseFloat(tokens[pos++]);

        // Eight columns (tokens 26 to 33) are skipped without parsing, so RacePosition is read
        // from token 34 and KERSLevel from 35.
        pos++;
        pos++;
        pos++;
        pos++;
        pos++;
        pos++;
        pos++;
        pos++;
        newLine[telemetry2.TelemetryChannel.RacePosition.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.KERSLevel.getOffset()] = Float.parseFloat(tokens[pos++]);
        // Only an 84-token row has the CanUseDRS column. It shifts every later token one place
        // right, which is why the final read lands on token 83 instead of 82.
        if (tokens.length == 84) {
            newLine[telemetry2.TelemetryChannel.CanUseDRS.getOffset()] = Float.parseFloat(tokens[pos++]);
        }
        // Divided by 10, so a token of 10 becomes 1.
        newLine[telemetry2.TelemetryChannel.DRSStatus.getOffset()] = (float) (Float.parseFloat(tokens[pos++]) / 10);
        newLine[telemetry2.TelemetryChannel.FuelRemaining.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.FuelAtStart.getOffset()] = Float.parseFloat(tokens[pos++]);
        // One column between fuel at start and sector is skipped. Without CanUseDRS this is token
        // 39.
        pos++;
        newLine[telemetry2.TelemetryChannel.Sector.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TimeSector1.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TimeSector2.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.BrakeTemperatureRearLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.BrakeTemperatureRearRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.BrakeTemperatureFrontLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.BrakeTemperatureFrontRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.SuspensionVelocityRearLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.SuspensionVelocityRearRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.SuspensionVelocityFrontLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.SuspensionVelocityFrontRight.getOffset()] = Float.parseFloat(tokens[pos++]);

        // Without CanUseDRS the cursor stands at 51 here, so a 51-token row ends with the tyre,
        // damage and orientation slots at 0. A row of 52 to 75 tokens runs out of tokens in the
        // block below and throws.
        if (pos >= tokens.length) {
            return newLine;
        }
        newLine[telemetry2.TelemetryChannel.TyrePressureRearLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyrePressureRearRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyrePressureFrontLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyrePressureFrontRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreTemperatureRearLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreTemperatureRearRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreTemperatureFrontLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreTemperatureFrontRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreWearRearLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreWearRearRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreWearFrontLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreWearFrontRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreDamageRearLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreDamageRearRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreDamageFrontLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreDamageFrontRight.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.FrontLeftWingDamage.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.FrontRightWingDamage.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.RearWingDamage.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.EngineDamage.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.GearBoxDamage.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.EngineTemperature.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.TyreCompound.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.FuelMix.getOffset()] = Float.parseFloat(tokens[pos++]);
        newLine[telemetry2.TelemetryChannel.CurrentLapInvalid.getOffset()] = Float.parseFloat(tokens[pos++]);

        // With more than 77 tokens, orientation and suspension acceleration follow. For an
        // 83-token row, yaw is token 76 and the last value is token 82, the row's final index.
        // Rows of 78 to 82 tokens run short here and throw, while 76 or 77 tokens take the zero
        // branch. The final read does not advance pos because nothing follows it.
        if (tokens.length > 77) {
            newLine[telemetry2.TelemetryChannel.Yaw.getOffset()] = Float.parseFloat(tokens[pos++]);
            newLine[telemetry2.TelemetryChannel.Roll.getOffset()] = Float.parseFloat(tokens[pos++]);
            newLine[telemetry2.TelemetryChannel.Pitch.getOffset()] = Float.parseFloat(tokens[pos++]);
            newLine[telemetry2.TelemetryChannel.SuspensionAccelerationRearLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
            newLine[telemetry2.TelemetryChannel.SuspensionAccelerationRearRight.getOffset()] = Float.parseFloat(tokens[pos++]);
            newLine[telemetry2.TelemetryChannel.SuspensionAccelerationFrontLeft.getOffset()] = Float.parseFloat(tokens[pos++]);
            newLine[telemetry2.TelemetryChannel.SuspensionAccelerationFrontRight.getOffset()] = Float.parseFloat(tokens[pos]);
        } else {
            newLine[telemetry2.TelemetryChannel.Yaw.getOffset()] = 0.0f;
            newLine[telemetry2.TelemetryChannel.Roll.getOffset()] = 0.0f;
            newLine[telemetry2.TelemetryChannel.Pitch.getOffset()] = 0.0f;
            newLine[telemetry2.TelemetryChannel.SuspensionAccelerationRearLeft.getOffset()] = 0.0f;
            newLine[telemetry2.TelemetryChannel.SuspensionAccelerationRearRight.getOffset()] = 0.0f;
            newLine[telemetry2.TelemetryChannel.SuspensionAccelerationFrontLeft.getOffset()] = 0.0f;
            newLine[telemetry2.TelemetryChannel.SuspensionAccelerationFrontRight.getOffset()] = 0.0f;
        }

        return newLine;
    }

    /**
     * Builds an 89-slot record for v3 files. Per-row columns come from the positions ChannelIndex
     * gives. File-wide values are copied from lapInof, the array parseValues returned from the
     * header block: element 0 fills the track id, 2 event, 3 team, 4 weather, 5 tyre compound, 6
     * lap, 7 total laps, 8 fuel at start, 9 max gears, and 10 and 11 the rev limits. There is no
     * length check, and loadFile does not catch failures from this path per row, so a bad row
     * escapes loadFile.
     */
    private synchronized float[] buildLapRecord(String[] split, float[] lapInof) {
        float[] newLine = new float[89];
        newLine[TelemetryChannel.fLapTime.getIndex()] = Float.parseFloat(split[ChannelIndex.fLapTime.getIndex()]);
        newLine[TelemetryChannel.fSector1Time.getIndex()] = Float.parseFloat(split[ChannelIndex.fSector1Time.getIndex()]);
        newLine[TelemetryChannel.fSector2Time.getIndex()] = Float.parseFloat(split[ChannelIndex.fSector2Time.getIndex()]);
        newLine[TelemetryChannel.fLapDistance.getIndex()] = Float.parseFloat(split[ChannelIndex.fLapDistance.getIndex()]);
        newLine[TelemetryChannel.fDistance.getIndex()] = Float.parseFloat(split[ChannelIndex.fDistance.getIndex()]);
        newLine[TelemetryChannel.iLap.getIndex()] = lapInof[6];
        newLine[TelemetryChannel.fSpeed.getIndex()] = Float.parseFloat(split[ChannelIndex.fSpeed.getIndex()]);
        newLine[TelemetryChannel.fEngineRevs.getIndex()] = Float.parseFloat(split[ChannelIndex.fEngineRevs.getIndex()]);
        newLine[TelemetryChannel.fThrottlePercentage.getIndex()] = Float.parseFloat(split[ChannelIndex.fThrottlePercentage.getIndex()]);
        newLine[TelemetryChannel.fBrakePercentage.getIndex()] = Float.parseFloat(split[ChannelIndex.fBrakePercentage.getIndex()]);
        newLine[TelemetryChannel.fSteer.getIndex()] = Float.parseFloat(split[ChannelIndex.fSteer.getIndex()]);
        newLine[TelemetryChannel.fHandbrake.getIndex()] = Float.parseFloat(split[ChannelIndex.fClutch.getIndex()]);
        newLine[TelemetryChannel.iGear.getIndex()] = Float.parseFloat(split[ChannelIndex.iGear.getIndex()]);
        newLine[TelemetryChannel.fGForceLatitudinal.getIndex()] = Float.parseFloat(split[ChannelIndex.fGForceLatitudinal.getIndex()]);
        newLine[TelemetryChannel.fGForceLongitudinal.getIndex()] = Float.parseFloat(split[ChannelIndex.fGForceLongitudinal.getIndex()]);
        newLine[TelemetryChannel.fGForceVertical.getIndex()] = Float.parseFloat(split[ChannelIndex.fGForceVertical.getIndex()]);
        newLine[TelemetryChannel.fX.getIndex()] = Float.parseFloat(split[ChannelIndex.fX.getIndex()]);
        newLine[TelemetryChannel.fY.getIndex()] = Float.parseFloat(split[ChannelIndex.fY.getIndex()]);
        newLine[TelemetryChannel.fZ.getIndex()] = Float.parseFloat(split[ChannelIndex.fZ.getIndex()]);
        newLine[TelemetryChannel.iDRS.getIndex()] = Float.parseFloat(split[ChannelIndex.iDRS.getIndex()]);
        newLine[TelemetryChannel.iCanUseDRS.getIndex()] = Float.parseFloat(split[ChannelIndex.iCanUseDRS.getIndex()]);
        newLine[TelemetryChannel.fKERSLevel.getIndex()] = Float.parseFloat(split[ChannelIndex.fKERSLevel.getIndex()]);
        newLine[TelemetryChannel.inPits.getIndex()] = Float.parseFloat(split[ChannelIndex.inPits.getIndex()]);
        newLine[TelemetryChannel.iRacePosition.getIndex()] = Float.parseFloat(split[ChannelIndex.iRacePosition.getIndex()]);
        newLine[TelemetryChannel.iSector.getIndex()] = Float.parseFloat(split[ChannelIndex.iSector.getIndex()]);
        newLine[TelemetryChannel.iTotalLapsInRace.getIndex()] = lapInof[7];
        // Track length and last lap time are written as 0 for v3, whereas parseRecord takes the
        // track length from element 1.
        newLine[TelemetryChannel.fTrackLength.getIndex()] = 0f;
        newLine[TelemetryChannel.fLastLapTime.getIndex()] = 0f;
        newLine[TelemetryChannel.fFuelRemaining.getIndex()] = Float.parseFloat(split[ChannelIndex.fFuelRemaining.getIndex()]);
        newLine[TelemetryChannel.fFuelAtStart.getIndex()] = lapInof[8];
        newLine[TelemetryChannel.fMaxRevs.getIndex()] = lapInof[10];
        newLine[TelemetryChannel.fMinRevs.getIndex()] = lapInof[11];
        newLine[TelemetryChannel.iEvent.getIndex()] = lapInof[2];
        newLine[TelemetryChannel.iTeam.getIndex()] = lapInof[3];
        newLine[TelemetryChannel.iTrackId.getIndex()] = lapInof[0];
        newLine[TelemetryChannel.iCurrentFlag.getIndex()] = Float.parseFloat(split[ChannelIndex.iCurrentFlag.getIndex()]);
        newLine[TelemetryChannel.bCurrentLapInvalid.getIndex()] = Float.parseFloat(split[ChannelIndex.bCurrentLapInvalid.getIndex()]);
        newLine[TelemetryChannel.fSuspensionPositionRearLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionPositionRearLeft.getIndex()]);
        newLine[TelemetryChannel.fSuspensionPositionRearRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionPositionRearRight.getIndex()]);
        newLine[TelemetryChannel.fSuspensionPositionFrontLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionPositionFrontLeft.getIndex()]);
        newLine[TelemetryChannel.fSuspensionPositionFrontRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionPositionFrontRight.getIndex()]);
        newLine[TelemetryChannel.fSuspensionVelocityRearLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionVelocityRearLeft.getIndex()]);
        newLine[TelemetryChannel.fSuspensionVelocityRearRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionVelocityRearRight.getIndex()]);
        newLine[TelemetryChannel.fSuspensionVelocityFrontLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionVelocityFrontLeft.getIndex()]);
        newLine[TelemetryChannel.fSuspensionVelocityFrontRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionVelocityFrontRight.getIndex()]);
        newLine[TelemetryChannel.fSuspensionAccelerationRearLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionAccelerationRearLeft.getIndex()]);
        newLine[TelemetryChannel.fSuspensionAccelerationRearRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionAccelerationRearRight.getIndex()]);
        newLine[TelemetryChannel.fSuspensionAccelerationFrontLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionAccelerationFrontLeft.getIndex()]);
        newLine[TelemetryChannel.fSuspensionAccelerationFrontRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fSuspensionAccelerationFrontRight.getIndex()]);
        newLine[TelemetryChannel.fWheelSpeedRearLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fWheelSpeedRearLeft.getIndex()]);
        newLine[TelemetryChannel.fWheelSpeedRearRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fWheelSpeedRearRight.getIndex()]);
        newLine[TelemetryChannel.fWheelSpeedFrontLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fWheelSpeedFrontLeft.getIndex()]);
        newLine[TelemetryChannel.fWheelSpeedFrontRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fWheelSpeedFrontRight.getIndex()]);
        newLine[TelemetryChannel.fEngineTemperature.getIndex()] = Float.parseFloat(split[ChannelIndex.fEngineTemperature.getIndex()]);
        newLine[TelemetryChannel.fBrakeTemperatureRearLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fBrakeTemperatureRearLeft.getIndex()]);
        newLine[TelemetryChannel.fBrakeTemperatureRearRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fBrakeTemperatureRearRight.getIndex()]);
        newLine[TelemetryChannel.fBrakeTemperatureFrontLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fBrakeTemperatureFrontLeft.getIndex()]);
        newLine[TelemetryChannel.fBrakeTemperatureFrontRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fBrakeTemperatureFrontRight.getIndex()]);
        newLine[TelemetryChannel.fTyreTemperatureRearLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fTyreTemperatureRearLeft.getIndex()]);
        newLine[TelemetryChannel.fTyreTemperatureRearRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fTyreTemperatureRearRight.getIndex()]);
        newLine[TelemetryChannel.fTyreTemperatureFrontLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fTyreTemperatureFrontLeft.getIndex()]);
        newLine[TelemetryChannel.fTyreTemperatureFrontRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fTyreTemperatureFrontRight.getIndex()]);
        newLine[TelemetryChannel.iTyreCompound.getIndex()] = lapInof[5];
        newLine[TelemetryChannel.fTyreWearRearLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fTyreWearRearLeft.getIndex()]);
        newLine[TelemetryChannel.fTyreWearRearRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fTyreWearRearRight.getIndex()]);
        newLine[TelemetryChannel.fTyreWearFrontLeft.getIndex()] = Float.parseFloat(split[ChannelIndex.fTyreWearFrontLeft.getIndex()]);
        newLine[TelemetryChannel.fTyreWearFrontRight.getIndex()] = Float.parseFloat(split[ChannelIndex.fTyreWearFrontRight.getIndex()]);
        newLine[TelemetryChannel.iMaxGears.getIndex()] = lapInof[9];
        newLine[TelemetryChannel.iWeather.getIndex()] = lapInof[4];

        return newLine;
    }

    /**
     * Entry point for v4 files. Version 4 is the only one that gets the DR2 position offsets in
     * parseRecord.
     */
    private synchronized float[] parseRecordV4(String[] tokens, float[] v3Data) {
        return parseRecord(tokens, v3Data, 4);
    }

    /**
     * Entry point for v5 files. It uses the same layout as v4 but never applies the position
     * offsets.
     */
    private synchronized float[] parseRecordV5(String[] tokens, float[] v3Data) {
        return parseRecord(tokens, v3Data, 5);
    }

    /**
     * Maps a 64-token row into the 89-slot layout. It uses the same ChannelIndex columns and
     * per-file values as buildLapRecord, plus track length from element 1, five energy and mix
     * columns, and orientation. It may replace the track id with a lookup on the track length and,
     * for version 4 on the DR2 feed, shift the position.
     */
    private synchronized float[] parseRecord(String[] tokens, float[] v3Data, int version) {
        float[] lineData = new float[89];
        float trackId = 0;
        // A row that is not exactly 64 tokens returns the zero-filled record, which loadFile still
        // passes to storeSample. In debug mode the token count is printed first.
        if (tokens.length != 64) {
        	if(Telemetry.isDebugMode()) {
        		System.out.println(LocalTime.now() + " " + getClass().getSimpleName() + ": wrong size of line, was  " + tokens.length);
        	}
            return lineData;
        }

        lineData[TelemetryChannel.fLapTime.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fLapTime.getIndex()]);
        lineData[TelemetryChannel.fSector1Time.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSector1Time.getIndex()]);
        lineData[TelemetryChannel.fSector2Time.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSector2Time.getIndex()]);
        lineData[TelemetryChannel.fLapDistance.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fLapDistance.getIndex()]);
        lineData[TelemetryChannel.fDistance.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fDistance.getIndex()]);
        lineData[TelemetryChannel.iLap.getIndex()] = v3Data[6];
        lineData[TelemetryChannel.fSpeed.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSpeed.getIndex()]);
        lineData[TelemetryChannel.fEngineRevs.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fEngineRevs.getIndex()]);
        lineData[TelemetryChannel.fThrottlePercentage.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fThrottlePercentage.getIndex()]);
        lineData[TelemetryChannel.fBrakePercentage.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fBrakePercentage.getIndex()]);
        lineData[TelemetryChannel.fSteer.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSteer.getIndex()]);
        lineData[TelemetryChannel.fHandbrake.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fClutch.getIndex()]);
        lineData[TelemetryChannel.iGear.getIndex()] = Float.parseFloat(tokens[ChannelIndex.iGear.getIndex()]);
        lineData[TelemetryChannel.fGForceLatitudinal.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fGForceLatitudinal.getIndex()]);
        lineData[TelemetryChannel.fGForceLongitudinal.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fGForceLongitudinal.getIndex()]);
        lineData[TelemetryChannel.fGForceVertical.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fGForceVertical.getIndex()]);
        lineData[TelemetryChannel.fX.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fX.getIndex()]);
        lineData[TelemetryChannel.fY.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fY.getIndex()]);
        lineData[TelemetryChannel.fZ.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fZ.getIndex()]);
        lineData[TelemetryChannel.iDRS.getIndex()] = Float.parseFloat(tokens[ChannelIndex.iDRS.getIndex()]);
        lineData[TelemetryChannel.iCanUseDRS.getIndex()] = Float.parseFloat(tokens[ChannelIndex.iCanUseDRS.getIndex()]);
        lineData[TelemetryChannel.fKERSLevel.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fKERSLevel.getIndex()]);
        lineData[TelemetryChannel.inPits.getIndex()] = Float.parseFloat(tokens[ChannelIndex.inPits.getIndex()]);
        lineData[TelemetryChannel.iRacePosition.getIndex()] = Float.parseFloat(tokens[ChannelIndex.iRacePosition.getIndex()]);
        lineData[TelemetryChannel.iSector.getIndex()] = Float.parseFloat(tokens[ChannelIndex.iSector.getIndex()]);
        lineData[TelemetryChannel.iTotalLapsInRace.getIndex()] = v3Data[7];
        lineData[TelemetryChannel.fTrackLength.getIndex()] = v3Data[1];
        lineData[TelemetryChannel.fLastLapTime.getIndex()] = 0.f;
        lineData[TelemetryChannel.fFuelRemaining.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fFuelRemaining.getIndex()]);
        lineData[TelemetryChannel.fMaxRevs.getIndex()] = v3Data[10];
        lineData[TelemetryChannel.fFuelAtStart.getIndex()] = v3Data[8];
        lineData[TelemetryChannel.fMinRevs.getIndex()] = v3Data[11];
        lineData[TelemetryChannel.iEvent.getIndex()] = v3Data[2];
        lineData[TelemetryChannel.iTeam.getIndex()] = v3Data[3];
        lineData[TelemetryChannel.iTrackId.getIndex()] = v3Data[0];

        // trackId is a float, so the tests below are exact float comparisons against whole
        // numbers.
        trackId = v3Data[0];
        // unknown track ids are looked up by the track length
        if ((trackId == -1 || trackId == -1 || trackId == 10021 || trackId == 1002 || trackId == 1003)) {

            // The PC2 feed tries an exact distance match and then the nearest track. DR2 tries an
            // exact stage length and then a near one. ACC does a single length lookup. Any other
            // feed leaves trackId as read, so the write at the end stores the same value.
            switch (AppSettings.getFeed()) {
                case FEED_PC2:
                    // A result of -1 from the exact match triggers the nearest-distance search
                    // below.
                    trackId = Track.fromDistance(v3Data[1]).getId();
                    if (trackId == -1) {
                        trackId = Track
                                .findNearestByDistance(v3Data[1])
                                .getId();
                    }
                    break;
                case FEED_DR2:
                    // StageCatalog signals no exact match with -1, which triggers the nearby
                    // search.
                    trackId = StageCatalog.getStageId(v3Data[1]);
                    if (trackId == -1) {
                        trackId = StageCatalog.findStageIdNear(v3Data[1]);
                    }
                    break;
                case FEED_ACC:
                    trackId = app.timing.Track.findByLength(v3Data[1]).getId();
                    break;
                default:
                    break;
            }
            // Written only inside this branch, so known track ids keep the value copied from
            // v3Data.
            lineData[TelemetryChannel.iTrackId.getIndex()] = trackId;
        }

        int dr2ID;
        // The assignment to dr2ID inside the condition runs only when version is 4 and the feed is
        // DR2, because && short-circuits. A rounded id of -1 skips the offsets.
        if (version == 4 && AppSettings.isFeedDr2() && (dr2ID = WeatherSample.roundToInt(lineData[TelemetryChannel.iTrackId.getIndex()])) != -1) {
            float xAdd = 0, yAdd = 0, zAdd = 0;
            // handle positions of old dr2 data
            if (dr2ID == 94 || dr2ID == 97 || dr2ID == 98 || dr2ID == 100 || dr2ID == 103 || dr2ID == 104) {
                // Each of the four id groups adds its own fixed x, y, z offset to the position
                // parsed above. No id appears in two groups, so at most one offset applies. For
                // example, id 94 with x = 100 ends with x = -3065.
                xAdd = -3165.000f;
                yAdd = 183.000f;
                zAdd = -2185.000f;
                lineData[TelemetryChannel.fX.getIndex()] += xAdd;
                lineData[TelemetryChannel.fY.getIndex()] += yAdd;
                lineData[TelemetryChannel.fZ.getIndex()] += zAdd;
            }
            if (dr2ID == 81 || dr2ID == 83 || dr2ID == 84 || dr2ID == 87 || dr2ID == 89 || dr2ID == 90) {
                xAdd = 2977.000f;
                yAdd = -34.370f;
                zAdd = 2620.000f;
                lineData[TelemetryChannel.fX.getIndex()] += xAdd;
                lineData[TelemetryChannel.fY.getIndex()] += yAdd;
                lineData[TelemetryChannel.fZ.getIndex()] += zAdd;
            }
            if (dr2ID == 137 || dr2ID == 138 || dr2ID == 139 || dr2ID == 140 || dr2ID == 141 || dr2ID == 142) {
                xAdd = -3820.000f;
                yAdd = -1700.000f;
                zAdd = -330.000f;
                lineData[TelemetryChannel.fX.getIndex()] += xAdd;
                lineData[TelemetryChannel.fY.getIndex()] += yAdd;
                lineData[TelemetryChannel.fZ.getIndex()] += zAdd;
            }
            if (dr2ID == 150 || dr2ID == 151 || dr2ID == 152 || dr2ID == 153 || dr2ID == 154 || dr2ID == 155) {
                xAdd = 5995.000f;
                yAdd = -1.500f;
                zAdd = -3830.000f;
                lineData[TelemetryChannel.fX.getIndex()] += xAdd;
                lineData[TelemetryChannel.fY.getIndex()] += yAdd;
                lineData[TelemetryChannel.fZ.getIndex()] += zAdd;
            }
        }
        lineData[TelemetryChannel.iCurrentFlag.getIndex()] = Float.parseFloat(tokens[ChannelIndex.iCurrentFlag.getIndex()]);
        lineData[TelemetryChannel.bCurrentLapInvalid.getIndex()] = Float.parseFloat(tokens[ChannelIndex.bCurrentLapInvalid.getIndex()]);
        lineData[TelemetryChannel.fSuspensionPositionRearLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionPositionRearLeft.getIndex()]);
        lineData[TelemetryChannel.fSuspensionPositionRearRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionPositionRearRight.getIndex()]);
        lineData[TelemetryChannel.fSuspensionPositionFrontLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionPositionFrontLeft.getIndex()]);
        lineData[TelemetryChannel.fSuspensionPositionFrontRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionPositionFrontRight.getIndex()]);
        lineData[TelemetryChannel.fSuspensionVelocityRearLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionVelocityRearLeft.getIndex()]);
        lineData[TelemetryChannel.fSuspensionVelocityRearRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionVelocityRearRight.getIndex()]);
        lineData[TelemetryChannel.fSuspensionVelocityFrontLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionVelocityFrontLeft.getIndex()]);
        lineData[TelemetryChannel.fSuspensionVelocityFrontRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionVelocityFrontRight.getIndex()]);
        lineData[TelemetryChannel.fSuspensionAccelerationRearLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionAccelerationRearLeft.getIndex()]);
        lineData[TelemetryChannel.fSuspensionAccelerationRearRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionAccelerationRearRight.getIndex()]);
        lineData[TelemetryChannel.fSuspensionAccelerationFrontLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionAccelerationFrontLeft.getIndex()]);
        lineData[TelemetryChannel.fSuspensionAccelerationFrontRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fSuspensionAccelerationFrontRight.getIndex()]);
        lineData[TelemetryChannel.fWheelSpeedRearLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fWheelSpeedRearLeft.getIndex()]);
        lineData[TelemetryChannel.fWheelSpeedRearRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fWheelSpeedRearRight.getIndex()]);
        lineData[TelemetryChannel.fWheelSpeedFrontLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fWheelSpeedFrontLeft.getIndex()]);
        lineData[TelemetryChannel.fWheelSpeedFrontRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fWheelSpeedFrontRight.getIndex()]);
        lineData[TelemetryChannel.fEngineTemperature.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fEngineTemperature.getIndex()]);
        lineData[TelemetryChannel.fBrakeTemperatureRearLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fBrakeTemperatureRearLeft.getIndex()]);
        lineData[TelemetryChannel.fBrakeTemperatureRearRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fBrakeTemperatureRearRight.getIndex()]);
        lineData[TelemetryChannel.fBrakeTemperatureFrontLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fBrakeTemperatureFrontLeft.getIndex()]);
        lineData[TelemetryChannel.fBrakeTemperatureFrontRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fBrakeTemperatureFrontRight.getIndex()]);
        lineData[TelemetryChannel.fTyreTemperatureRearLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fTyreTemperatureRearLeft.getIndex()]);
        lineData[TelemetryChannel.fTyreTemperatureRearRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fTyreTemperatureRearRight.getIndex()]);
        lineData[TelemetryChannel.fTyreTemperatureFrontLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fTyreTemperatureFrontLeft.getIndex()]);
        lineData[TelemetryChannel.fTyreTemperatureFrontRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fTyreTemperatureFrontRight.getIndex()]);
        lineData[TelemetryChannel.iTyreCompound.getIndex()] = v3Data[5];
        lineData[TelemetryChannel.fTyreWearRearLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fTyreWearRearLeft.getIndex()]);
        lineData[TelemetryChannel.fTyreWearRearRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fTyreWearRearRight.getIndex()]);
        lineData[TelemetryChannel.fTyreWearFrontLeft.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fTyreWearFrontLeft.getIndex()]);
        lineData[TelemetryChannel.fTyreWearFrontRight.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fTyreWearFrontRight.getIndex()]);
        lineData[TelemetryChannel.iMaxGears.getIndex()] = v3Data[9];
        lineData[TelemetryChannel.iWeather.getIndex()] = v3Data[4];

        // These five columns are read only here. v3 records built by buildLapRecord leave their
        // slots at 0.
        lineData[TelemetryChannel.fMGUKHarvested.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fMGUKHarvested.getIndex()]);
        lineData[TelemetryChannel.fMGUHHarvested.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fMGUHHarvested.getIndex()]);
        lineData[TelemetryChannel.fERSSpent.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fERSSpent.getIndex()]);
        lineData[TelemetryChannel.iERSMode.getIndex()] = Float.parseFloat(tokens[ChannelIndex.iERSMode.getIndex()]);
        lineData[TelemetryChannel.iFuelMixMode.getIndex()] = Float.parseFloat(tokens[ChannelIndex.iFuelMixMode.getIndex()]);

        // Orientation is likewise filled only by this parser among the 89-slot parsers.
        lineData[TelemetryChannel.fYaw.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fYaw.getIndex()]);
        lineData[TelemetryChannel.fRoll.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fRoll.getIndex()]);
        lineData[TelemetryChannel.fPitch.getIndex()] = Float.parseFloat(tokens[ChannelIndex.fPitch.getIndex()]);

        return lineData;
    }

    /**
     * Reads the "op1" layout: the first 13 columns in a fixed order, with every other slot left at
     * 0. A row with fewer than 13 columns throws, and loadFile does not catch that per row.
     */
    private synchronized float[] parseLegacyRecord(String[] chunks) {
        float[] lineData = new float[89];

        lineData[TelemetryChannel.fLapTime.getIndex()] = Float.parseFloat(chunks[0]);
        lineData[TelemetryChannel.fLapDistance.getIndex()] = Float.parseFloat(chunks[1]);
        lineData[TelemetryChannel.fSpeed.getIndex()] = Float.parseFloat(chunks[2]);
        lineData[TelemetryChannel.fThrottlePercentage.getIndex()] = Float.parseFloat(chunks[3]);
        lineData[TelemetryChannel.fBrakePercentage.getIndex()] = Float.parseFloat(chunks[4]);
        lineData[TelemetryChannel.fSteer.getIndex()] = Float.parseFloat(chunks[5]);
        lineData[TelemetryChannel.fHandbrake.getIndex()] = Float.parseFloat(chunks[6]);
        lineData[TelemetryChannel.iGear.getIndex()] = Float.parseFloat(chunks[7]);
        lineData[TelemetryChannel.iDRS.getIndex()] = Float.parseFloat(chunks[8]);
        lineData[TelemetryChannel.fEngineRevs.getIndex()] = Float.parseFloat(chunks[9]);
        lineData[TelemetryChannel.fX.getIndex()] = Float.parseFloat(chunks[10]);
        lineData[TelemetryChannel.fY.getIndex()] = Float.parseFloat(chunks[11]);
        lineData[TelemetryChannel.fZ.getIndex()] = Float.parseFloat(chunks[12]);

        return lineData;
    }

    /**
     * Adds a row to the session. When addSample accepts it, the session's current sample is
     * stamped with the session track length and with the basic-data rank as its lap. loadFile
     * ignores the returned flag.
     */
    private boolean storeSample(float[] line) {
        boolean stored = this.session.addSample(line);
        if (stored) {
            // The stamp is skipped while the current sample's track id is still -1.
            if (this.session.getCurrentSample().getTrackId() != -1) {
                this.session.getCurrentSample().setTrackLength(this.session.getTrack().getLength());
                this.session.getCurrentSample().setLap(this.session.getBasicData().getRank());
            }
        }
        return stored;
    }

    /**
     * @return the session
     */
    public final Diagnostics getSession() {
        return session;
    }

    /**
     * @return the settings
     */
    public final telemetry2.TelemetryLap getSettings() {
        return settings;
    }

    /**
     * Reads fileName line by line. The first line decides the layout and may consume several
     * following lines, and every later line is parsed by that layout's parser and stored. It
     * returns false when the file cannot be opened or a read fails with IOException. A runtime
     * failure in the op1 or v3 parsers escapes the method, with the reader still closed by
     * finally.
     */
    public final boolean loadFile(String fileName) {
        boolean successful = true;
        int lineNumber = 0;
        BufferedReader buffReader = null;
        sample = new float[479];
        try {
            // A missing file is caught here and turned into false by the null check below.
            buffReader = new BufferedReader(new FileReader(fileName));
        } catch (FileNotFoundException e1) {
        }
        if (buffReader == null) {
            return false;
        }
        String[] chunks;
        // Holds the per-file values for buildLapRecord and parseRecord. It stays all zeros unless
        // the v3/v4/v5 header branch replaces it with the result of parseValues.
        float[] v3LapData = new float[12];
        try {
            String line = buffReader.readLine();
            String basicStr;

            while (line != null) {
                lineNumber++;
                // String.split drops trailing empty strings, so a row ending in empty columns
                // yields fewer tokens, which changes the parsers' length checks.
                chunks = line.split(separator);

                // Only the first line is treated as a header. Every branch below reads ahead with
                // readLine and increments lineNumber each time, so error messages report the right
                // line.
                if (lineNumber == 1) {
                    // For an Opponent header, the second line is skipped and the third goes to
                    // session.parseLine. The fourth is read into line only to be replaced at the
                    // bottom of the loop, so data starts at the fifth line.
                    if (chunks[0].equalsIgnoreCase("Opponent")) {
                        chunks[1].equalsIgnoreCase("1");
                        fileVersion = "op1";
                        line = buffReader.readLine();
                        lineNumber++;

                        basicStr = buffReader.readLine();
                        lineNumber++;
                        session.parseLine(basicStr);

                        line = buffReader.readLine();
                        lineNumber++;

                    } else if (chunks.length == 6) {
                        // A six-column header goes through parseHeaderLine, which also sets
                        // fileVersion, and its sixth raw column then picks the branch below.
                        basicStr = line;

                        session.setBasicData(parseHeaderLine(basicStr));
                        session.setLabel(chunks[1]);

                        try {
                            Float.parseFloat(chunks[2]);
                        } catch (NumberFormatException nfe) {
                            // not a number, ignored
                        }
                        // Switch labels are case-sensitive and must match the raw column with its
                        // quotes, so a value such as V4 or " v4" falls to the default branch.
                        switch (chunks[5]) {
	                        case "v3":
	                        case "\"v3\"":
	                        case "v4":
	                        case "\"v4\"":
	                        case "v5":
	                        case "\"v5\"":{
	                            // Maps the quoted and unquoted spellings to the plain version
	                            // string the row switch uses.
	                            if (chunks[5].equalsIgnoreCase("v3") || chunks[5].equalsIgnoreCase("\"v3\"")) {
	                                fileVersion = "v3";
	                            } else if (chunks[5].equalsIgnoreCase("v4") || chunks[5].equalsIgnoreCase("\"v4\"")) {
	                                fileVersion = "v4";
	                            } else if (chunks[5].equalsIgnoreCase("v5") || chunks[5].equalsIgnoreCase("\"v5\"")) {
	                                fileVersion = "v5";
	                            }

	                            // After the header, the next four lines alternate: one skipped,
	                            // one to session.parseLine, one skipped, and one to parseValues
	                            // for the per-file array. The line read after those is replaced at
	                            // the bottom of the loop, so data rows start at the seventh line.
	                            line = buffReader.readLine();
	                            lineNumber++;

	                            String statsLine = buffReader.readLine();
	                            lineNumber++;
	                            session.parseLine(statsLine);

	                            line = buffReader.readLine();
	                            lineNumber++;

	                            statsLine = buffReader.readLine();
	                            lineNumber++;
	                            v3LapData = session.parseValues(statsLine, fileName, fileVersion);

	                            line = buffReader.readLine();
	                            lineNumber++;

	                            break;
	                        }
	                        case "v2":
	                        case "\"v2\"":
	                        default:
	                        	{
	                            // parseHeaderLine below runs after this assignment and sets
	                            // fileVersion again, from the header's sixth column or to "v1" for
	                            // five columns. That later value is what the row switch sees, and
	                            // any value other than op1, v3, v4 or v5 still reaches the default
	                            // parser.
	                            fileVersion = "v2";
	                            basicStr = line;
	                            session.setBasicData(parseHeaderLine(basicStr));
	                            // The line read here is overwritten at the bottom of the loop
	                            // before use, so the row right after the header is skipped. The
	                            // same holds in the branch below.
	                            line = buffReader.readLine();
	                            lineNumber++;
	                        }
                        }
                    } else {
                        // For a header of any other column count, parseHeaderLine sets "v1" for
                        // five columns and otherwise leaves fileVersion as it was.
                        basicStr = line;
                        session.setBasicData(parseHeaderLine(basicStr));
                        line = buffReader.readLine();
                        lineNumber++;
                    }
                } else if (chunks != null) {
                    switch (fileVersion) {
                        case "op1":
                            // The op1 parser's exceptions are not caught here and end the load.
                            this.sample = parseLegacyRecord(chunks);
                            storeSample(this.sample);
                            break;
                        case "v3":
                            this.sample = buildLapRecord(chunks, v3LapData);
                            storeSample(this.sample);
                            break;
                        case "v4":
                        case "v5":
                            // A v4/v5 row whose first twelve columns are all literally "0.0" is
                            // dropped without touching the session. A row with twelve or fewer
                            // columns is never treated as empty, and spellings such as "0" do not
                            // count.
                            boolean emptyLine = false;
                            if (chunks.length > 12) {
                                if (chunks[0].equals("0.0") && chunks[1].equals("0.0") && chunks[2].equals("0.0")
                                        && chunks[3].equals("0.0") && chunks[4].equals("0.0") && chunks[5].equals("0.0")
                                        && chunks[6].equals("0.0") && chunks[7].equals("0.0") && chunks[8].equals("0.0")
                                        && chunks[9].equals("0.0") && chunks[10].equals("0.0") && chunks[11].equals("0.0")) {
                                    emptyLine = true;
                                }
                            }
                            if (!emptyLine) {
                                try {
                                    // Called before every v4/v5 row parse, not once per file.
                                    session.resetLapLength();
                                    if (fileVersion.equals("v4")) {
                                        this.sample = parseRecordV4(chunks, v3LapData);
                                    } else {
                                        this.sample = parseRecordV5(chunks, v3LapData);
                                    }
                                } catch (ArrayIndexOutOfBoundsException | NumberFormatException aioe) {
                                    // Prints the time, the row number, the token count, the joined
                                    // row and the per-file values, then the stack trace.
                                    System.out.println( LocalTime.now() + " " + getClass().getSimpleName() + ": line " + lineNumber + " len " + chunks.length + " -- "
                                            + TimingFormat.joinLines(chunks) + "--\n" + TimingFormat.formatFloats(v3LapData));
                                	aioe.printStackTrace(System.out);
                                }
                                // Runs even after a caught exception. In that case this.sample
                                // still holds the previous row's array, or the initial zeros for
                                // the first row.
                                storeSample(this.sample);
                            }
                            break;
                        case "v2":
                        default:
                            try {
                                // Default rows are parsed in the 479-slot layout and copied to
                                // settings as CarData when settings is present. They are then
                                // converted by toLegacyFloats before addSample, and the
                                // track-length and lap stamp repeats storeSample's logic on the
                                // converted row.
                                this.sample = parseTelemetryRow(chunks);
                                if (settings != null) {
                                    settings.addLap(new telemetry2.CarData(this.sample));
                                }
                                if (session.addSample(telemetry2.CarData.toLegacyFloats(this.sample))) {
                                    if (this.session.getCurrentSample().getTrackId() != -1) {
                                        this.session.getCurrentSample().setTrackLength(this.session.getTrack().getLength());
                                        this.session.getCurrentSample().setLap(this.session.getBasicData().getRank());
                                    }
                                }
                               
                            } catch (Exception e) {
                            	// Any exception, including those from settings or the session, is
                            	// printed and logged at SEVERE. The loop then continues with the
                            	// next line.
                            	if(Telemetry.isDebugMode()) {
	                                System.out.println("failed at line " + lineNumber + " with file " + fileName);
	                                TimingFormat.printJoined(chunks);
                            	}
                                e.printStackTrace(System.out);
								Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, e.toString(), e);
                            }
                            break;

                    }
                }
                // Advances to the next line for every branch. Header branches that read ahead
                // leave their last read line here to be overwritten.
                line = buffReader.readLine();
            }
            // On success both this close and the one in finally run. BufferedReader ignores the
            // second close.
            buffReader.close();
        } catch (IOException e) {
            // Only IOException becomes false. Other exceptions leave the method after finally.
            successful = false;
        } finally {
            try {
                buffReader.close();
            } catch (IOException e) {
                // already closed or not closable, nothing more to release
            }
        }

        return successful;
    }

	/**
	 * Replaces, rather than inserts, the character at position with '-', so the length stays the
	 * same: ("a,b", 1) gives "a-b". position must be below the string length, or substring throws.
	 */
	public static String insertDashAt(String str, int position) {
        return str.substring(0, position) + '-' + str.substring(position + 1);
    }

    /**
     * Splits a header line into CarInfo fields while keeping commas inside double quotes from
     * acting as separators. It also stores the lap index, pit stops and file version as side
     * effects on the session and this reader.
     */
    private CarInfo parseHeaderLine(String basicStr) {
        CarInfo info;
        String[] chunks;
        boolean inQuotations = false;
        int length = basicStr.length();
        for (int i = 0; i < length; i++) {
            char ch = basicStr.charAt(i);
            // Because insertDashAt keeps the length, i and length stay valid after the
            // replacement. The quote toggle runs after the comma test, so a comma right after a
            // closing quote remains a real separator.
            if (inQuotations && inQuotations && ch == ',') { // mask commas inside quotes
                basicStr = insertDashAt(basicStr, i);
            }
            if (ch == '"') {
                inQuotations = !inQuotations;
            }
        }
        // Every '-', whether a masked comma or a genuine minus sign, gets a leading space, and
        // quotes are dropped before splitting. For example, "Team, A",Car,-1.5,3,2 becomes the
        // five columns Team - A, Car, " -1.5", 3 and 2. Float.parseFloat ignores the leading space
        // but Integer.parseInt does not, which is why spaces are removed from the integer columns.
        chunks = basicStr.replace("-", " -").replace("\"", "").split(separator);
        info = new CarInfo();
        // Five columns mean a v1 header: name, label, offset, and rank from the fifth column. The
        // fourth column is not read.
        if (chunks.length == 5) {
            info.setName(chunks[0]);
            info.setLabel(chunks[1]);
            info.setOffset(Float.parseFloat(chunks[2]));
            info.setRank(Integer.parseInt(chunks[4].replace(" ", "")));
            fileVersion = "v1";
        } else if (chunks.length == 6) {
            info.setName(chunks[0]);
            info.setLabel(chunks[1]);
            info.setOffset(Float.parseFloat(chunks[2]));
            session.setLapIndex(Integer.parseInt(chunks[3].replace(" ", "")));
            session.setPitStops(Integer.parseInt(chunks[4].replace(" ", "")));
            info.setRank(Integer.parseInt(chunks[4].replace(" ", "")));
            fileVersion = chunks[5].replace(" ", "");
            session.resetLapLength();
        }
        return info;
    }

    /**
     * Starts a CsvExportTask on a new thread and returns without waiting. The task receives this
     * reader itself, and onExportFinished logs the result.
     */
    private void writeLapDataFile(boolean addSlashOnly) {
        Thread thread;
        CsvExportTask task = new CsvExportTask(this);
        if (addSlashOnly) {
            // addSlashOnly only sets the task's opponentLap flag. Nothing else changes between the
            // two cases here.
            task.opponentLap = true;
        }
        // The first export thread started in the JVM is named WriteLapdataFile_1. All export
        // methods share the counter, so the numbers are unique across both prefixes.
        thread = new Thread(task, "WriteLapdataFile_" + threadCounter++);
        thread.start();
    }

    /**
     * Works like writeLapDataFile but sets the task's hasName flag and uses its own thread-name
     * prefix.
     */
    public final void writeFastestLapFile() {
        Thread thread;
        CsvExportTask task = new CsvExportTask(this);
        task.hasName = true;
        thread = new Thread(task, "WriteFastestLapToF1LapSaveFile_" + threadCounter++);
        thread.start();
    }

    public final void saveLapData() {
        this.writeLapDataFile(false);
    }

    public final void saveLapDataFile(boolean addSlashOnly) {
        this.writeLapDataFile(addSlashOnly);
    }

    public final void setListener(VehicleSnapshot listener) {
        this.listener = listener;
    }

    /**
     * Called by the export task when it is done; the session comment holds the file name, or
     * "Failed: " and the name when the write failed.
     */
    static void onExportFinished(TelemetryFileReader reader) {
        Logger.getLogger(TelemetryFileReader.class.getName()).log(Level.INFO, "Lap saved: {0}", reader.session.getComment());
    }

    
    /**
     * Returns the path for a new CSV: the session's file name prefixed by the fastest-laps
     * directory, which is created when missing. If getCsvFileName throws, a fixed fallback name is
     * used instead.
     */
    public final String buildOutputFileName() {
        String outFileName;
        String filePath = "";
        // The formatter uses a '.' decimal separator, no grouping and three fraction digits while
        // the name is fetched. Afterwards it is reset with new symbols and five digits, which is
        // the state later uses of this reader see.
        this.formatSymbols.setDecimalSeparator('.');
        this.decimalFormat.setDecimalFormatSymbols(this.formatSymbols);
        this.decimalFormat.setGroupingUsed(false);
        this.decimalFormat.setMaximumFractionDigits(3);
        try {
            outFileName = this.session.getCsvFileName(); 
        } catch (Exception e) {
            outFileName = "failed_to_get_name.csv";
        }
        this.formatSymbols = new DecimalFormatSymbols();
        this.formatSymbols.setDecimalSeparator('.');
        this.decimalFormat.setDecimalFormatSymbols(this.formatSymbols);
        this.decimalFormat.setGroupingUsed(false);
        this.decimalFormat.setMaximumFractionDigits(5);
       
        // The directory string and the name are joined with no separator added, so the directory
        // value must end with one.
        filePath = Telemetry.getCurrentFastestLapsDir();

        File folderPath = new File(filePath);
        if (!folderPath.exists()) {
            // mkdirs also creates any missing parent directories.
            folderPath.mkdirs();
        }

        outFileName = filePath + outFileName;
        return outFileName;
    }

}
