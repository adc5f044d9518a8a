/*
 * Exports one recorded session to a CSV file when run as a task. run() first gets a path, either
 * from the reader or from buildFileName(), which builds a per-feed name from the lap time and car
 * and makes sure the lap data directory exists. It then writes three pairs of header and value
 * lines: session info, twenty listener readings, and track and event data from the first sample.
 * After those come a channel header from getColumnHeaders() and one row per accepted sample. The
 * reader passed in is shared state: run() sets its fileVersion, reads its session and listener,
 * and hands it back through TelemetryFileReader.onExportFinished.
 */
package telemetry;

import app.catalog.CarCatalog;
import app.catalog.StageCatalog;
import app.race.CarInfo;
import app.race.ChannelIndex;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import telemetry2.TeamInfo;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.logging.Level;
import java.util.logging.Logger;
import packet.Team;
import telemetry6.CarClass;
import telemetry6.CarModel;
import telemetry6.CarRaceData;
import telemetry6.RaceSnapshot;
import telemetry6.Wheel;
import telemetry8.Telemetry;
import codec.TimingFormat;

final class CsvExportTask implements Runnable {
   /**
    * Shortest sector time, in seconds, that TelemetryPacket.isValidLap accepts.
    */
   private static final float MIN_LEN_INVALID_LAP = 7.0F;
   /**
    * When true, run() takes the output path from the reader's buildOutputFileName() instead of
    * buildFileName(); it starts false.
    */
   boolean hasName;
   /**
    * Reconfigured at the start and end of each buildFileName() call; only that method formats with
    * it.
    */
   private final DecimalFormat decimalFormat;
   // Write into the opponent laps directory instead of the current lap data directory
   boolean opponentLap;
   private TelemetryFileReader source;

   /**
    * Both flags start false, so by default the name is built by buildFileName() and the file goes
    * into the current lap data directory.
    */
   CsvExportTask(TelemetryFileReader source) {
      this.source = source;
      this.hasName = false;
      this.decimalFormat = new DecimalFormat("######.#####");
      this.opponentLap = false;
   }

   @Override
   public final void run() {
      String fileName;
      // A NullPointerException while naming, on either path, ends the task at once: nothing is
      // written and the reader is not notified.
      try {
         if (this.hasName) {
            fileName = this.source.buildOutputFileName();
         } else {
            fileName = this.buildFileName();
         }
      } catch (NullPointerException e) {
         return;
      }

      // With no session nothing is written and onExportFinished is not called.
      if (this.source.session != null) {
         // Sessions with fewer than 300 samples are not exported; the loop below reads samples 1
         // through this count.
         if (this.source.session.getLapCount() < 300) {
            return;
         }

         // The sample from getPreviousSample() must lie within 200 of the track length; e.g. a
         // length of 5000 and a lap distance of 4850 leaves 150, so the export goes ahead.
         if (this.source.session.getTrack().getLength() - this.source.session.getPreviousSample().getLapDistance() > 200.0F) {
            return;
         }

         // try-with-resources closes the writer even when a write throws.
         try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileName))) {
            // Set on the shared reader before the header, so the version written at the end of the
            // first line matches the one the reader reports.
            this.source.fileVersion = "v5";
            StringBuilder header = new StringBuilder();
            CarInfo carInfo = this.source.session.getBasicData();
            String feedName = AppSettings.getFeed().getShortName();
            String timestamp = new StringBuilder().append(Diagnostics.getSessionTimestamp()).toString();
            String infoLine = new StringBuilder("\"").append(feedName).append(" ").append(carInfo.getName()).append(" ").append(timestamp).append("\"").toString();
            infoLine = infoLine + ",\"" + carInfo.getLabel() + "\"";
            infoLine = infoLine + "," + TimingFormat.formatSeconds(carInfo.getOffset());
            infoLine = infoLine + "," + Telemetry.getCurrentTrackId();
            // First line: quoted "feed car timestamp", quoted label, formatted offset, track id,
            // rank, then the quoted file version.
            String headerLine = header.append(infoLine + "," + carInfo.getRank()).append(",\"").append(this.source.fileVersion).append("\"").toString();
            writer.write(headerLine + "\n");
            writer.write((new StringBuilder()).append("FWing, RWing, OnThrottle, OffThrottle, FrontCamber, RearCamber ,FrontToe, RearToe, FrontSusp, RearSusp, FrontAntiRoll, RearAntiRoll,FrontSuspH, RearSuspH, BrakePressure, BrakeBias, FrontTyrePressure, RearTyrePressure,Ballast,FuelLoad").append("\n").toString());
            String setupLine = "";
            // Twenty listener values in the header's column order, followed by a trailing comma.
            setupLine = this.source.listener.getSpeed() + "," + this.source.listener.getRpm();
            setupLine = setupLine + "," + this.source.listener.getVerticalG();
            setupLine = setupLine + "," + this.source.listener.getYaw();
            setupLine = setupLine + "," + this.source.listener.getWaterTemp();
            setupLine = setupLine + "," + this.source.listener.getOilTemp();
            setupLine = setupLine + "," + this.source.listener.getGearRatio();
            setupLine = setupLine + "," + this.source.listener.getFuel();
            setupLine = setupLine + "," + this.source.listener.getLateralG();
            setupLine = setupLine + "," + this.source.listener.getLongG();
            setupLine = setupLine + "," + this.source.listener.getBrake();
            setupLine = setupLine + "," + this.source.listener.getClutch();
            setupLine = setupLine + "," + this.source.listener.getSteering();
            setupLine = setupLine + "," + this.source.listener.getBoost();
            setupLine = setupLine + "," + this.source.listener.getThrottle();
            setupLine = setupLine + "," + this.source.listener.getPitch();
            setupLine = setupLine + "," + this.source.listener.getWheelValue(Wheel.FRONT_LEFT);
            setupLine = setupLine + "," + this.source.listener.getWheelValue(Wheel.REAR_RIGHT);
            setupLine = setupLine + "," + this.source.listener.getHeading();
            setupLine = setupLine + "," + this.source.listener.getRoll();
            setupLine = setupLine + ",";
            writer.write(setupLine + "\n");
            writer.write((new StringBuilder()).append("TrackID, Tracklen, EventID, TeamID, WeatherID, TyreID, Lap, LapsInRace, Fuel at Start, MaxGears, MaxRevs, IdleRevs, Online, RoadTemp, AmbientTemp").append("\n").toString());
            // Every track and event field comes from sample 1 except the pit flag and the two
            // temperatures.
            TelemetryPacket firstSample = this.source.session.getSample(1);
            String trackLine = firstSample.getTrackId() + "," + firstSample.getTrackLength();

            // For the DR2 feed the track id and length are replaced by stage catalogue values
            // looked up by length.
            if (AppSettings.isFeedDr2()) {
               // One stage is recognised by its length and gets a fixed id and length
               if (StageCatalog.getStageName(TelemetryLapsManager.getPrimaryLaps().getTrackLength())
                     .equalsIgnoreCase(StageCatalog.getStageName(5175.91F))) {
                  // When sample 1 has a height above -200, the fixed stage id and a fixed length
                  // string are written; otherwise the id comes from the track length of
                  // getPreviousSample().
                  if (this.source.session.getSample(1).getPosY() > -200.0F) {
                     trackLine = StageCatalog.getStageId(5175.919F) + ",5175.9191f";
                  } else {
                     trackLine = StageCatalog.getStageId(this.source.session.getPreviousSample().getTrackLength()) + ","
                           + this.source.session.getPreviousSample().getTrackLength();
                  }
               } else {
                  trackLine = StageCatalog.getStageId(this.source.session.getPreviousSample().getTrackLength()) + ","
                        + this.source.session.getPreviousSample().getTrackLength();
               }
            }

            trackLine = trackLine + "," + firstSample.getEvent();
            trackLine = trackLine + "," + firstSample.getTeam();
            trackLine = trackLine + "," + firstSample.getWeatherCode();
            trackLine = trackLine + "," + firstSample.getTyreCompound();
            trackLine = trackLine + "," + firstSample.getLap();
            trackLine = trackLine + "," + firstSample.getTotalLaps();
            trackLine = trackLine + "," + firstSample.getFuelAtStart();
            trackLine = trackLine + "," + firstSample.getMaxGears();
            trackLine = trackLine + "," + firstSample.getMaxRevs();
            trackLine = trackLine + "," + firstSample.getMinRevs();
            trackLine = trackLine + "," + this.source.session.isInPitsAtEnds();
            // The two temperature fields are separated by ", " with a space, unlike the earlier
            // fields.
            trackLine = trackLine + ", " + FeedRouter.getTrackTemperature();
            trackLine = trackLine + ", " + FeedRouter.getAirTemperature();
            writer.write(trackLine + "\n");
            // One header per ChannelIndex constant, in the order that getColumnHeaders() joins
            // them.
            String columns = getColumnHeaders();
            writer.write(columns + "\n");
            // Total distance at which the first sample was reset to lap distance 0; it stays 0
            // when no reset happened, which turns off the correction for later samples.
            float distanceOffset = 0.0F;
            StringBuilder row = new StringBuilder(500);

            // Samples are 1-based here, matching getSample(1) above.
            for(int i = 1; i <= this.source.session.getLapCount(); ++i) {
               boolean skip = false;
               TelemetryPacket sample;
               // Samples with engine revs under 5 are not written, but they still pass through the
               // distance fixes below, so a skipped first sample can still set the offset.
               if ((sample = this.source.session.getSample(i)).getEngineRevs() < 5.0F) {
                  skip = true;
               }

               // A first sample that still carries the end of the previous lap is moved to lap
               // distance 0, and its total distance becomes the offset. That happens when the lap
               // time is zero and it is past half the track, or when it is within 1 of the track
               // length.
               if (i == 1) {
                  if (sample.getLapTime() == 0.0F && sample.getLapDistance() > sample.getTrackLength() / 2.0F) {
                     sample.setLapDistance(0.0D);
                     distanceOffset = sample.getDistance();
                  }

                  if (sample.getLapDistance() > sample.getTrackLength() - 1.0F) {
                     sample.setLapDistance(0.0D);
                     distanceOffset = sample.getDistance();
                  }
               } else if (distanceOffset > 0.0D && sample.getLapDistance() > sample.getTrackLength() - 1.0F) {
                  sample.setLapDistance(sample.getDistance() - distanceOffset);
               }

               // A negative lap distance is kept only while the lap time is at most 10.
               if (sample.getLapDistance() < 0.0F && sample.getLapTime() > 10.0D) {
                  skip = true;
               }

               // Drops samples in the last quarter of the track with sector 2 and a sector-2 time
               // under MIN_LEN_INVALID_LAP.
               if (sample.getLapDistance() > sample.getTrackLength() * 0.75D && sample.getSector() == 2 && sample.getSector2Time() < MIN_LEN_INVALID_LAP) {
                  skip = true;
               }

               // Distances past the track length are dropped.
               if (sample.getLapDistance() > sample.getTrackLength()) {
                  skip = true;
               }

               if (!skip) {
                  // The builder is reused across rows; clearing it keeps each row to one sample.
                  row.setLength(0);
                  boolean first = true;
                  float[] values;
                  int count = (values = sample.toCompactArray()).length;

                  for(int j = 0; j < count; ++j) {
                     float value = values[j];
                     if (!first) {
                        row.append(",");
                     }

                     row.append(value);
                     first = false;
                  }

                  sample.getLapDistance();
                  sample.getPosX();
                  sample.getPosZ();
                  row.append("\n");
                  // For the DR2 feed a row is written only when all three position coordinates and
                  // the speed are non-zero and the lap time exceeds 0.001; other feeds write every
                  // row that passed the checks above.
                  if (!AppSettings.isFeedDr2()
                        || sample.getPosX() != 0.0F
                           && sample.getPosY() != 0.0F
                           && sample.getPosZ() != 0.0F
                           && sample.getSpeed() != 0.0F
                           && sample.getLapTime() > 0.001F) {
                     writer.write(row.toString());
                  }
               }
            }

            writer.flush();
            writer.close();
         } catch (IOException e) {
            // On a write failure the stored comment becomes "Failed: " plus the path, and the
            // reader is still notified below.
            fileName = "Failed: " + fileName;
         }

         // The session's comment records the final path, or the failure, before the reader is
         // handed back.
         this.source.session.setComment(fileName);
         TelemetryFileReader.onExportFinished(this.source);
      }
   }

   /**
    * Builds the output path from a prefix, the lap time, a car or team part and ".csv", chosen by
    * the active feed. Any exception in the feed part appends "0.0000.csv" to whatever has been
    * built so far.
    */
   private String buildFileName() {
      // Exactly four decimals, '.' as the separator and no grouping, so a lap time of 83.5 becomes
      // "83.5000" whatever the default locale.
      this.decimalFormat.setMaximumFractionDigits(4);
      this.decimalFormat.setMinimumFractionDigits(4);
      DecimalFormatSymbols symbols;
      (symbols = new DecimalFormatSymbols()).setDecimalSeparator('.');
      this.decimalFormat.setDecimalFormatSymbols(symbols);
      this.decimalFormat.setGroupingUsed(false);

      String name;
      try {
         // If the prefix cannot be read, a fixed placeholder prefix is used and naming continues.
         name = this.source.session.getSessionPrefix();
      } catch (Exception e) {
         name = "failed_to_get_name_";
      }

      try {
         if (AppSettings.isFeedDr2()) {
            // DR2 takes the first positive value of the current sample's lap time, the primary
            // laps time and the last speed value. Failing all three, it uses the lap time of
            // getPreviousSample(), or a FAILED_TO_GET_TIME marker when that sample is missing.
            if (this.source.session.getCurrentSample().getLapTime() > 0.0F) {
               name = name + this.decimalFormat.format(this.source.session.getCurrentSample().getLapTime());
            } else if (TelemetryLapsManager.getPrimaryLaps().getPrimaryTime() > 0.0F) {
               name = name + this.decimalFormat.format(TelemetryLapsManager.getPrimaryLaps().getPrimaryTime());
            } else if (this.source.session.getLastSpeedValue() > 0.0F) {
               name = name + this.decimalFormat.format(this.source.session.getLastSpeedValue());
            } else {
               try {
                  name = name + this.decimalFormat.format(this.source.session.getPreviousSample().getLapTime());
               } catch (NullPointerException e) {
                  name = name + "FAILED_TO_GET_TIME";
               }
            }

            name = name + "_" + CarCatalog.getSafeName(this.source.session.getCurrentSample().getTeam());
            name = name + "_" + this.source.session.getDisplayTime();
            name = name + ".csv";
         } else if (AppSettings.isFeedAms2()) {
            name = name + this.decimalFormat.format(this.source.session.getLapTime());
            name = name + "_" + TimingFormat.sanitizeId(RaceStore.getDriverCarName(FeedRouter.getAms2Data().getPlayerCarIndex()));
            name = name + ".csv";
         } else if (AppSettings.isFeedPc2()) {
            name = name + this.decimalFormat.format(this.source.session.getLapTime());
            // The car part is added only when the current sample's team id maps to a known model;
            // otherwise the name is just prefix, time and ".csv".
            if (CarModel.fromId(this.source.session.getCurrentSample().getTeam()) != CarModel.PC2_UNKNOWN) {
               RaceSnapshot snapshot = FeedRouter.getPc2Data();
               // A player index of 20, for example, is read from slot 4 of the second timing block
               // below.
               int playerIndex = FeedRouter.getPc2Data().getPlayerIndex();
               // The first 16 participants are in the first block, the rest in the second
               if (CarClass.fromHash(
                     playerIndex < 16
                        ? snapshot.getFirstTiming().getSlots()[playerIndex].getClassId()
                        : snapshot.getSecondTiming().getSlots()[playerIndex - 16].getClassId()) != CarClass.UNKNOWN) {
                  name = name
                        + "_"
                        + TimingFormat.sanitizeId(
                           CarRaceData.formatCarName(
                              CarModel.fromId(this.source.session.getCurrentSample().getTeam())
                                 .getCarName()));
               } else {
                  name = name
                        + "_"
                        + TimingFormat.sanitizeId(
                           CarRaceData.formatCarName(
                              CarModel.fromId(this.source.session.getCurrentSample().getTeam())
                                 .getCarName()));
               }

               name = name + ".csv";
            } else {
               name = name + ".csv";
            }
         } else if (AppSettings.isFeedAcc()) {
            name = name + this.decimalFormat.format(this.source.session.getLapTime()) + "_";
            app.timing.CarModel accModel = FeedRouter.getAccData().getRules();
            // Known rules give their internal name; otherwise the session round name is used, with
            // spaces replaced by underscores.
            if (accModel != app.timing.CarModel.acc_unknown) {
               name = name + FeedRouter.getAccData().getRules().getInternalName();
            } else {
               name = name + FeedRouter.getAccData().getSessionRound().replaceAll(" ", "_");
            }

            name = name + ".csv";
         } else if (AppSettings.isFeedF12017()) {
            name = name + this.decimalFormat.format(this.source.session.getLapTime()) + "_";
            // When getTyreAge() returns 1980 the name comes from the telemetry2.CarModel table,
            // otherwise from TeamInfo; both are keyed by the race position value.
            if (FeedRouter.getF12017Data().getTyreAge() == 1980) {
               name = name
                  + telemetry2.CarModel.fromNumber(FeedRouter.getF12017Data().getRacePosition())
                     .getShortName()
                     .replaceAll(" ", "_");
            } else {
               name = name
                  + TeamInfo.fromId(FeedRouter.getF12017Data().getRacePosition())
                     .getShortName()
                     .replaceAll(" ", "_");
            }

            name = name + ".csv";
         } else if (AppSettings.isFeedF12018()) {
            name = name + this.decimalFormat.format(this.source.session.getLapTime()) + "_";
            name = name + Team.fromId(this.source.session.getCurrentSample().getTeam())
                  .getShortName()
                  .replaceAll(" ", "_");
            name = name + ".csv";
         } else {
            // A team id of -1 gives no car part, only prefix, time and ".csv". Otherwise the car
            // name is lowercased with spaces turned into underscores, e.g. "Blue Car" becomes
            // "blue_car".
            if (this.source.session.getCurrentSample().getTeam() != -1) {
               name = name
                  + this.decimalFormat.format(this.source.session.getLapTime())
                  + "_"
                  + telemetry.CarInfo.carName(this.source.session.getCurrentSample().getTeam())
                     .toLowerCase()
                     .replace(" ", "_")
                  + ".csv";
            } else {
               name = name + this.decimalFormat.format(this.source.session.getLapTime()) + ".csv";
            }
         }
      } catch (Exception e) {
         // Example: a prefix "abc_" followed by a failing lap time read gives "abc_0.0000.csv".
         name = name + "0.0000.csv";
      }

      // Raises the maximum back to five decimals; the minimum stays at four, so this instance then
      // formats with four or five decimals.
      this.decimalFormat.setMaximumFractionDigits(5);
      (symbols = new DecimalFormatSymbols()).setDecimalSeparator('.');
      this.decimalFormat.setDecimalFormatSymbols(symbols);
      this.decimalFormat.setGroupingUsed(false);

      try {
         File directory;
         // Only the current lap data directory is checked and created here; a NullPointerException
         // from a missing path is ignored.
         if (!(directory = new File(Telemetry.getCurrentLapDataDir())).exists()) {
            Logger.getLogger(F1Server.class.getName())
               .log(Level.INFO, "Directory {0} doesn''t exist. Creating it now.", Telemetry.getCurrentLapDataDir());
            directory.mkdirs();
         }
      } catch (NullPointerException e) {
      }

      // Directory and name are joined with no separator, so the directory string must end with one
      // for the file to land inside it.
      return this.opponentLap ? Telemetry.getOpponentLapsDir() + name : Telemetry.getCurrentLapDataDir() + name;
   }

   /**
    * Joins the ChannelIndex constant names in declaration order with commas, dropping the first
    * character of each; e.g. constants ASPEED and BRPM would give "SPEED,RPM".
    */
   private static String getColumnHeaders() {
      String headers = "";
      boolean first = true;
      ChannelIndex[] channels;
      int count = (channels = ChannelIndex.values()).length;

      for(int i = 0; i < count; ++i) {
         ChannelIndex channel = channels[i];
         if (!first) {
            headers = headers + ",";
         }

         headers = headers + channel.name().substring(1);
         first = false;
      }

      return headers;
   }
}
