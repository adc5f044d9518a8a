/*
 * Holds two independent sets of race data in one object. Per-driver logs in entries are seeded and
 * extended from RaceStore slot packets by updateEntries and addNewEntries. toHistoryText
 * serializes them, writeHistoryInBackground hands that text to a HistoryWriter thread, and
 * readHistory parses such a file back. Separately, laps collects SplitTimes through addLap, which
 * keeps best lap and sector times; computeStatistics derives means and variances from them, and
 * exportLapTimesCsv writes them as CSV. Four WearPoint lists are filled by the record*Event
 * methods from tyre-wear changes, and estimateCostPerLap turns such a list into a per-lap figure.
 */
package app.metrics;

import app.race.TelemetryPacket;
import app.telemetry.CarSetup;
import app.telemetry.TrackLoader;
import codec.TimingFormat;
import game.EventType;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry5.DriverLog;
import telemetry5.DriverPacket;
import telemetry8.Telemetry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;

public final class RaceHistory {
  /**
   * One log per driver, each expected to hold at least one packet, because several lookups read
   * get(0) to find the driver id.
   */
  private final ArrayList<DriverLog> entries = new ArrayList<>();

  /**
   * One StringBuilder is reused for every call to toHistoryText().
   */
  private final StringBuilder historyBuffer = new StringBuilder();

  private EventType selectedEntry;

  public final void addEntry(EventType driverName) {
    this.selectedEntry = driverName;
  }

  public final EventType getSelectedEntry() {
    return selectedEntry;
  }

  /**
   * Adds logs for running cars that are not in the history yet.
   */
  public final void addNewEntries() {
    // Runs only after updateEntries has seeded the list; on an empty history nothing is added
    // here.
    if (!this.entries.isEmpty()) {
      for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
        int carOrderIndex;
        // do not add cars in index 0
        if ((carOrderIndex = RaceStore.getDriverIdAt(i)) > 0) {
          if (RaceStore.isCarRunning(i)) {
            // cars without a class or with 'no class' are not added in history
            if (RaceStore.getDriverClass(carOrderIndex) != null) {
              if (!RaceStore.getDriverClass(carOrderIndex).equalsIgnoreCase("NO_CLASS_NAME")) {

                int carId = carOrderIndex;
                boolean hasValue = false;
                // A car counts as present when the first packet of any log carries its id, so a
                // car is never given a second log.
                for (DriverLog log : this.entries) {
                  if (log.get(0).getDriverId() == carId) {
                    hasValue = true;
                    break;
                  }
                }
                if (!hasValue) {
                  DriverPacket cari = RaceStore.getAiDataAt(i);
                  DriverLog log = new DriverLog();
                  // A car still on lap 0 has its speed slot zeroed, the slot averageLapTime later
                  // sums as lap time.
                  if (cari.getLap() == 0) {
                    cari.setSpeed(0);
                  }
                  boolean res = log.add(cari);
                  if (res) {
                    // The log is kept only if its single add succeeded and the cached name is not
                    // the "<empty name>" placeholder.
                    if (!RaceStore.getDriverNameCached(cari.getDriverId()).equalsIgnoreCase("<empty name>")) {
                      this.addDriverLog(log);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  public final synchronized void updateEntries() {
    // Equal ids in the first three slots are taken to mean there is no usable ordering, and
    // nothing is recorded.
    if (RaceStore.getDriverIdAt(0) == RaceStore.getDriverIdAt(1)
        && RaceStore.getDriverIdAt(1) == RaceStore.getDriverIdAt(2)) {
      // assume we're offline or that there is only 1 car (no index available) => don't do anything
      return;
    } else {
      if (this.entries.isEmpty()) {
        for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
          try {
            // Builds a new packet from the slot's bytes, so the stored packet is a separate object
            // from the one RaceStore keeps.
            DriverPacket cari = new DriverPacket(RaceStore.getAiDataAt(i).toBytes());
            // averageLapTime sums getSpeed over a log's packets: this slot carries the car's last
            // lap time.

            DriverLog log = new DriverLog();
            if (cari.getLap() == 0) {
              cari.setSpeed(0);
            }
            boolean res = false;
            try {
              // F1 2017/2018: packets without total laps are skipped; PC2/AMS2: only running cars are added
              if ((!AppSettings.isFeedF12017() && !AppSettings.isFeedF12018() || cari.getTotalLaps() >= 0)
                  && (!AppSettings.isFeedPc2OrAms2() || RaceStore.isCarRunning(i))) {
                res = log.add(cari);
              }
            } catch (Exception ie) {
              ie.printStackTrace(System.out);
            }
            if (!RaceStore.getDriverNameCached(cari.getDriverId()).equalsIgnoreCase("<empty name>")) {
              if (res) {
                this.addDriverLog(log);
              }
            }
          } catch (Exception ae) {
            if (Telemetry.isDebugMode()) {
              ae.printStackTrace(System.out);
            }
          }
        }
      } else {
        // Once seeded, only drivers already in the history grow; a driver no longer in RaceStore
        // gets no packet this round.
        for (DriverLog log : this.entries) {
          if (RaceStore.getAiDataById(log.getDriverId()) != null) {
            DriverPacket cari = new DriverPacket(RaceStore.getAiDataById(log.getDriverId()).toBytes());
            log.add(cari);

          }
        }

      }
    }
  }

  /**
   * Linear search by log driver id; -1 when no log matches, which is the value toHistoryText
   * writes for a missing player car.
   */
  private int indexOfDriver(int driverId) {
    int i = 0;
    for (DriverLog log : this.entries) {
      if (log.getDriverId() == driverId) {
        return i;
      }
      i++;
    }
    return -1;
  }

  public final boolean addDriverLog(DriverLog log) {
    return this.entries.add(log);
  }

  public final DriverLog getEntry(int i) {
    // Out-of-range and negative indexes return null instead of throwing.
    if (this.entries.size() > 0 && i < this.entries.size() && i >= 0) {
      return this.entries.get(i);
    }
    return null;
  }

  public final DriverLog findEntry(int driverId) {
    for (DriverLog entry : this.entries) {
      if (entry.get(0).getDriverId() == driverId) {
        return entry;
      }
    }
    return null;
  }

  /**
   * The tyre stints of the car in this slot, oldest first: one per run of laps on the same
   * compound, read from the compound id stored with each lap of the car's log. Empty when the car
   * has no log.
   */
  public final ArrayList<TyreStint> getStints(int carIndex) {
    ArrayList<TyreStint> stints = new ArrayList<>();
    DriverLog log = findEntry(RaceStore.getDriverIdAt(carIndex));
    if (log == null) {
      return stints;
    }
    int compoundId = -1;
    int laps = 0;
    for (DriverPacket packet : log.getPackets()) {
      if (laps > 0 && packet.getSector() != compoundId) {
        stints.add(new TyreStint(compoundId, laps));
        laps = 0;
      }
      compoundId = packet.getSector();
      laps++;
    }
    if (laps > 0) {
      stints.add(new TyreStint(compoundId, laps));
    }
    return stints;
  }

  /**
   * Sums the speed slot of every packet of the matching log and divides by one less than the
   * packet count, leaving out the lap-0 packet whose slot was zeroed. For example, slots 0, 90 and
   * 92 give 182 / 2 = 91. Returns 0 when no log matches.
   */
  public final double averageLapTime(int packetId) {
    for (DriverLog log : this.entries) {
      if (log.get(0).getDriverId() == packetId) {
        double time = 0;
        int lapIndex = 0;
        for (DriverPacket packet : log.getPackets()) {
          time += packet.getSpeed();
          lapIndex++;
        }
        return time / (lapIndex - 1);
      }
    }
    return 0;
  }

  public final int getEntryCount() {
    return this.entries.size();
  }

  /**
   * True only with at least two logs, one of which has more than one packet.
   */
  public final boolean hasMultiLapEntries() {
    if (this.entries.size() > 1) {
      for (int i = 0; i < this.entries.size(); i++) {
        if (this.entries.get(i).getPackets().size() > 1) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Returns the log's getAverage for the given id, or 0 when no log matches.
   */
  public final double getEntryBestTime(int id) {
    for (DriverLog log : this.entries) {
      if (log.getDriverId() == id) {
        return log.getAverage();
      }
    }
    return 0;
  }

  /**
   * The first pass finds the highest last-packet lap among all logs; the second takes the smallest
   * getAverage among logs on that lap. For example, last laps 5,5,4 with averages 90,88,85 give
   * 88, because the 85 is on lap 4. The value starts at 1000, which is returned when no log
   * qualifies.
   */
  public final double getFastestLapTime() {
    int currentLap = 0;
    double time = 1000;
    try {
      for (DriverLog log : this.entries) {
        if (log.lastPacket().getLap() > currentLap) {
          currentLap = log.lastPacket().getLap();
        }
      }
    } catch (ConcurrentModificationException ce) {
      if (Telemetry.isDebugMode()) {
        ce.printStackTrace(System.out);
      }
    }
    try {
      for (DriverLog log : this.entries) {
        if (log.lastPacket().getLap() == currentLap) {
          if (log.getAverage() < time) {
            time = log.getAverage();
          }
        }
      }
    } catch (ConcurrentModificationException ce) {
      if (Telemetry.isDebugMode()) {
        ce.printStackTrace(System.out);
      }
    }
    return time;
  }

  public final String toHistoryText() {
    // Clears the shared buffer first, so each call returns only the current text.
    this.historyBuffer.setLength(0);
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Date currentTime = new Date();
    this.historyBuffer.append(AppSettings.getFeed().name());
    this.historyBuffer.append(",v1");
    this.historyBuffer.append(",").append(Telemetry.getCurrentTrackId());
    this.historyBuffer.append(",\"").append(Telemetry.getCurrentTrack().getName()).append("\"");
    this.historyBuffer.append(",\"").append(Telemetry.getCurrentTrack().getKey()).append("\"");
    this.historyBuffer.append(",\"").append(sdf.format(currentTime)).append("\"");
    this.historyBuffer.append(",").append(this.entries.size());
    // Position of the log whose driver id equals FeedRouter.getPlayerCarId(), or -1.
    this.historyBuffer.append(",").append(indexOfDriver(FeedRouter.getPlayerCarId()));
    this.historyBuffer.append(",\"\"");
    this.historyBuffer.append(",\"\"");
    this.historyBuffer.append(",\"\"");
    this.historyBuffer.append("\n");
    // Index -1 writes the column-name line before the logs, and only when there is at least one
    // log. An empty history therefore yields just the header line.
    for (int i = -1; i < this.entries.size(); i++) {
      if (this.entries.size() > 0) {
        if (i == -1) {
          this.historyBuffer.append(
                    "[DriverId,TLA,RNum,Name,CarId,Car,ClassId,Class]");
          this.historyBuffer.append(
                    "[lap,trackpos,laptime,tyreId,tyre,pit,lastlap,penalties");
          this.historyBuffer.append("]\n");
        } else {
          this.historyBuffer.append(entries.get(i)).append("\n");
        }
      }
    }
    return this.historyBuffer.toString();
  }

  /**
   * Reads a file written from toHistoryText back: the first two lines, the file header and the
   * column names, are skipped, and each further line becomes one log. Its driver id is the first
   * field of the leading [driver] part (0 when the line starts with a name instead, such as
   * "PLR" for a car without a class), and each following
   * [lap,trackpos,laptime,tyreId,tyre,pit,lastlap,wear,..] record becomes one packet.
   */
  public static RaceHistory readHistory(String fileName) throws IOException {
    RaceHistory history = new RaceHistory();
    try (BufferedReader reader = new BufferedReader(new FileReader(fileName))) {
      // Both header lines are skipped unread, so readHistory never uses the feed, track or player
      // index.
      reader.readLine();
      reader.readLine();
      String line;
      while ((line = reader.readLine()) != null) {
        String[] parts = line.split("\\[");
        // Splitting on "[" leaves parts[0] empty for a line starting with "[". For example,
        // "[12,ABC,..][3,5,91.2,2,M,0,90.8,0]" gives driver id 12, and packets are read from
        // parts[2]. A line starting with a name keeps it in parts[0], so packets start at
        // parts[1].
        int driverId = line.startsWith("[") ? Integer.parseInt(parts[1].substring(0, parts[1].indexOf(',')).trim()) : 0;
        DriverLog log = new DriverLog();
        for (int i = line.startsWith("[") ? 2 : 1; i < parts.length; i++) {
          String[] fields = parts[i].replace("]", "").split(",");
          DriverPacket packet = new DriverPacket();
          packet.setDriverId(driverId);
          // Integer fields are trimmed because Integer.parseInt rejects spaces, while
          // Double.parseDouble ignores surrounding whitespace. fields[4], the tyre name, is not
          // read.
          packet.setLap(Integer.parseInt(fields[0].trim()));
          packet.setPosition(Integer.parseInt(fields[1].trim()));
          packet.setLaptime(Double.parseDouble(fields[2]));
          packet.setSector(Integer.parseInt(fields[3].trim()));
          packet.setPitStop(Integer.parseInt(fields[5].trim()));
          packet.setSpeed(Double.parseDouble(fields[6]));
          packet.setWear(Integer.parseInt(fields[7].trim()));
          log.add(packet);
        }
        if (log.size() > 0) {
          history.addDriverLog(log);
        }
      }
    }
    return history;
  }

  public final Thread writeHistoryInBackground(String directory) {
    // An empty history writes nothing. The file is written on a separate thread, so this returns
    // before it exists; a caller that must wait for the file joins the returned thread.
    if (this.entries.size() <= 0) {
      return null;
    }
    // The writer thread calls toHistoryText on this same instance.
    HistoryWriter hw = new HistoryWriter(this, "Race history writer", directory);
    hw.start();
    return hw;
  }

  public final void printStatus() {
    System.out.println(
                LocalTime.now() + " " + this.getClass().getSimpleName()
                        + " - " + this.entries.size() + "\n===============" + "\n" + toHistoryText());
  }

  /**
   * Laps added through addLap, in the order they were added; getLaps returns this list itself, not
   * a copy.
   */
  private final ArrayList<SplitTimes> laps;

  private double accumulatedLength = 0.0;

  /**
   * Ten best sector times indexed by sector number; 0 means no time yet, since addLap treats
   * anything below 0.01 as unset.
   */
  private final double[] bestSectors;

  private double bestLapTime = 0.0;

  /**
   * Wear points taken from front-left tyre wear by recordS1Event; s2Events, s3Events and lapEvents
   * take front-right, rear-left and rear-right wear.
   */
  private final ArrayList<WearPoint> s1Events;

  private final ArrayList<WearPoint> s2Events;

  private final ArrayList<WearPoint> s3Events;

  private final ArrayList<WearPoint> lapEvents;

  public final synchronized ArrayList<SplitTimes> getLaps() {
    return laps;
  }

  public RaceHistory() {
    super();
    laps = new ArrayList<>();
    bestSectors = new double[10];
    s1Events = new ArrayList<>();
    s2Events = new ArrayList<>();
    s3Events = new ArrayList<>();
    lapEvents = new ArrayList<>();
    accumulatedLength = 0;
  }

  public final boolean addLap(SplitTimes lap) {
    // Adds the lap's getMinSplit to a running total that is never reset.
    accumulatedLength += lap.getMinSplit();

    // Takes the lap total when no best exists yet, or when it is positive and lower. For example,
    // best 0 then 92.5 gives 92.5, and a later 91.0 gives 91.0. A 0 total never replaces a set
    // best.
    if (this.bestLapTime < 0.01f || (lap.getTotalTime() > 0.01f && lap.getTotalTime() < this.bestLapTime)) {
      this.bestLapTime = lap.getTotalTime();
    }
    // Sector indexes go straight into bestSectors, so getSectorCount must not exceed 10.
    for (int s = 0; s < lap.getSectorCount(); s++) {
      if (this.bestSectors[s] < 0.01f || (lap.getSectorDuration(s) > 0.01f && lap.getSectorDuration(s) < this.bestSectors[s])) {
        this.bestSectors[s] = lap.getSectorDuration(s);
      }
    }
    return this.laps.add(lap);
  }

  public final double getBestLapTime() {
    return this.bestLapTime;
  }

  public final double getBestSector(int s) {
    // Accepts 0 to 9, the size of bestSectors.
    if (s < 0 || s >= bestSectors.length) {
      throw new IllegalArgumentException("too big sector value " + s);
    }
    return this.bestSectors[s];
  }

  public final double getSumBestSectors() {
    // Sums all ten slots; sectors never recorded stay 0 and add nothing.
    double allSectorsBest = 0;
    for (double value : bestSectors) {
      allSectorsBest += value;
    }
    return allSectorsBest;
  }

  public final double getAccumulatedLength() {
    return accumulatedLength;
  }

  public final SplitTimes getLap(int i) {
    return this.laps.get(i);
  }

  public final boolean isEmpty() {
    return this.laps.isEmpty();
  }

  public final int getLapCount() {
    return this.laps.size();
  }

  public final ArrayList<WearPoint> getS1Events() {
    return s1Events;
  }

  public final ArrayList<WearPoint> getS2Events() {
    return s2Events;
  }

  public final ArrayList<WearPoint> getS3Events() {
    return s3Events;
  }

  public final ArrayList<WearPoint> getLapEvents() {
    return lapEvents;
  }

  private double meanLap = 0;

  private double sumLap = 0;

  private double meanS1 = 0;

  private double sumS1 = 0;

  private double meanS2 = 0;

  private double sumS2 = 0;

  private double meanS3 = 0;

  private double sumS3 = 0;

  public final void computeStatistics() {
    meanLap = 0;
    sumLap = 0;

    meanS1 = 0;

    sumS1 = 0;

    meanS2 = 0;

    sumS2 = 0;

    meanS3 = 0;

    sumS3 = 0;

    // Null laps are skipped in the sums, but each mean divides by laps.size(), which still counts
    // them. The means stay 0 unless the lap-time sum is positive.
    for (SplitTimes value1 : this.laps) {
      if (value1 != null) {
        sumLap += value1.getTimeUpTo(TrackLoader.getSectorCount());
        sumS1 += value1.getSectorDuration(0);
        sumS2 += value1.getSectorDuration(1);
        sumS3 += value1.getSectorDuration(2);
      }
    }

    if (sumLap > 0) {
      meanLap = this.sumLap / this.laps.size();
      meanS1 = this.sumS1 / this.laps.size();
      meanS2 = this.sumS2 / this.laps.size();
      meanS3 = this.sumS3 / this.laps.size();
    }

    double lapVarSum = 0;
    double s1VarSum = 0;
    double s2VarSum = 0;
    double s3VarSum = 0;

    double sum1 = 0;
    double sum2 = 0;
    double sum3 = 0;
    double sum4 = 0;

    int n1 = 0;

    this.validLapMean = 0;

    // isValidLap admits only non-null laps with lap number above 1, marked valid and not complete.
    // The mean uses getTimeUpTo over the track's sector count, while the variance below uses
    // getTotalTime.
    for (SplitTimes lap : this.laps) {
      if (isValidLap(lap)) {
        sum1 += lap.getTimeUpTo(TrackLoader.getSectorCount());
        sum2 += lap.getSectorDuration(0);
        sum3 += lap.getSectorDuration(1);
        sum4 += lap.getSectorDuration(2);

        n1++;
      }
    }
    if (n1 > 0) {
      this.validLapMean = sum1 / n1;
      this.validS1Mean = sum2 / n1;
      this.validS2Mean = sum3 / n1;
      this.validS3Mean = sum4 / n1;

      sum1 = sum2 = sum3 = sum4 = 0;

      for (SplitTimes lap : this.laps) {
        if (isValidLap(lap)) {
          sum2 += Math.pow(lap.getSectorDuration(0) - this.validS1Mean, 2.0);
          sum3 += Math.pow(lap.getSectorDuration(1) - this.validS2Mean, 2.0);
          sum4 += Math.pow(lap.getSectorDuration(2) - this.validS3Mean, 2.0);
          sum1 += Math.pow(lap.getTotalTime() - this.validLapMean, 2.0);
        }
      }

      this.validS1Var = sum2 / n1;
      this.validS2Var = sum3 / n1;
      this.validS3Var = sum4 / n1;
      this.validLapVar = sum1 / n1;

      this.validS1Std = Math.sqrt(this.validS1Var);
      this.validS2Std = Math.sqrt(this.validS2Var);
      this.validS3Std = Math.sqrt(this.validS3Var);
      this.validLapStd = Math.sqrt(this.validLapVar);
    }

    sum1 = 0;

    n1 = 0;
    fastLapMean = 0;

    // fastLapMean averages every complete lap. The variance below sums only complete laps numbered
    // above 1, but divides by the count of all complete laps.
    for (SplitTimes lap : this.laps) {
      if (lap.isComplete()) {
        sum1 += lap.getTimeUpTo(TrackLoader.getSectorCount());

        n1++;
      }
    }

    if (n1 > 0) {
      fastLapMean = sum1 / n1;
      sum1 = 0;

      for (SplitTimes lap : this.laps) {
        if (lap != null) {
          if (lap.getLapNumber() > 1) {
            if (lap.isComplete()) {
              sum1 += Math.pow(lap.getTotalTime() - fastLapMean, 2.0);
            }
          }
        }
      }

      fastLapVar = sum1 / n1;

      Math.sqrt(fastLapVar);
    }

    lapVarSum = 0;
    s1VarSum = 0;
    s2VarSum = 0;
    s3VarSum = 0;

    // Population variances of sectors 0 to 2 and of the total lap time around the overall means,
    // divided by laps.size().
    for (SplitTimes value1 : this.laps) {
      if (value1 != null) {
        s1VarSum += Math.pow(value1.getSectorDuration(0) - meanS1, 2.0);
        s2VarSum += Math.pow(value1.getSectorDuration(1) - meanS2, 2.0);
        s3VarSum += Math.pow(value1.getSectorDuration(2) - meanS3, 2.0);
        lapVarSum += Math.pow(value1.getTotalTime() - this.meanLap, 2.0);
      }
    }

    this.varS1 = s1VarSum / this.laps.size();
    this.varS2 = s2VarSum / this.laps.size();
    this.varS3 = s3VarSum / this.laps.size();
    this.varLap = lapVarSum / this.laps.size();

    Math.sqrt(this.varS1);
    Math.sqrt(this.varS2);
    Math.sqrt(this.varS3);
    Math.sqrt(this.varLap);
  }

  private double varS1;

  private double varS2;

  private double varS3;

  private double varLap;

  private double validLapMean = 0;

  public final double getValidLapMean() {
    return this.validLapMean;
  }

  private double validS1Mean = 0;

  public final double getValidS1Mean() {
    return this.validS1Mean;
  }

  private double validS2Mean = 0;

  public final double getValidS2Mean() {
    return this.validS2Mean;
  }

  private double validS3Mean = 0;

  public final double getValidS3Mean() {
    return this.validS3Mean;
  }

  private double validLapVar = 0;

  private double validS1Var = 0;

  private double validS2Var = 0;

  private double validS3Var = 0;

  private double validLapStd = 0;

  public final double getValidLapStd() {
    return this.validLapStd;
  }

  private double validS1Std = 0;

  public final double getValidS1Std() {
    return this.validS1Std;
  }

  private double validS2Std = 0;

  public final double getValidS2Std() {
    return this.validS2Std;
  }

  private double validS3Std = 0;

  public final double getValidS3Std() {
    return this.validS3Std;
  }

  private double fastLapMean = 0;

  public final double getFastLapMean() {
    return this.fastLapMean;
  }

  private double fastLapVar = 0;

  /**
   * Requires, in order: non-null, lap number above 1, not complete, and isValid.
   */
  private static boolean isValidLap(SplitTimes lap) {
    if (lap != null) {
      if (lap.getLapNumber() > 1) {
        if (!lap.isComplete()) {
          if (lap.isValid()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Clears only the overall means and sums; the valid, fast and variance fields keep their values.
   */
  public final void resetStats() {
    meanLap = 0;
    sumLap = 0;
    meanS1 = 0;
    sumS1 = 0;
    meanS2 = 0;
    sumS2 = 0;
    meanS3 = 0;
    sumS3 = 0;
  }

  private final DecimalFormat df = new DecimalFormat();

  private final DecimalFormatSymbols dfs = new DecimalFormatSymbols();

  /**
   * Writes the recorded laps as a CSV file into the given directory.
   */
  public final void exportLapTimesCsv(String outDir, CarSetup tc, EventType entry, String sessionDescription) {
    if (this.laps.isEmpty()) {
      return;
    }
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HHmm");
    Date currentTime = new Date();
    File dir;
    // The directory is created if missing. outDir is joined to the file name without a separator,
    // so it must end with one.
    if (!(dir = new File(outDir)).exists()) {
      dir.mkdirs();
    }
    String filename = outDir + "laptimes_for_" + tc.getGroup().toLowerCase();
    // The DR2 feed leaves the entry key out of the file name.
    if (!AppSettings.isFeedDr2()) {
      filename += "_" + entry.getKey();
    }
    filename += "_" + sessionDescription + "_" + sdf.format(currentTime) + ".csv";

    try (BufferedWriter writer = new BufferedWriter(new FileWriter(filename))) {
      String header = tc.getGroup()
                + ", "
                + entry.getName()
                + ", " + sessionDescription
                + " - " + sdf.format(currentTime);
      writer.write(header + "\n");
      header = "lap, s1, s2, s3, laptime, raceposition, tyre, fuelused, valid, pitlap";
      writer.write(header + "\n");

      // Fixes five fraction digits, '.' as separator and no grouping, so the fuel column does not
      // depend on the locale; for example, 1.2 is written as 1.20000.
      this.df.setMinimumFractionDigits(5);
      this.df.setMaximumFractionDigits(5);
      this.dfs.setDecimalSeparator('.');
      this.df.setDecimalFormatSymbols(dfs);
      this.df.setGroupingUsed(false);

      String data = "", useData = "";
      if (!this.laps.isEmpty()) {
        for (SplitTimes split : this.getLaps()) {
          data = "";
          data += split.getLapNumber() + ", ";
          data += TimingFormat.formatLapSeconds(split.getSectorDuration(0)) + ", ";
          data += TimingFormat.formatLapSeconds(split.getSectorDuration(1)) + ", ";
          data += TimingFormat.formatLapSeconds(split.getSectorDuration(2)) + ", ";
          try {
            data += TimingFormat.formatLapSeconds(split.getTimeUpTo(TrackLoader.getSectorCount())) + ", ";
          } catch (IllegalArgumentException ie) {
            if (Telemetry.isDebugMode()) {
              ie.printStackTrace(System.out);
            }
            data += "0.000, ";
          }
          data += split.getTrackPosition() + ", ";
          data += split.getCatalogName() + ", ";
          data += df.format(split.getMinSplit()) + ", ";
          data += String.valueOf(split.isValid()) + ", ";
          data += String.valueOf(split.isComplete());

          useData = data;
          writer.write(useData + "\n");
        }
      }
      writer.close();
    } catch (IOException e) {
      if (Telemetry.isDebugMode()) {
        e.printStackTrace(System.out);
      }
    }
  }

  public final boolean recordS1Event(TelemetryPacket oldPacket, TelemetryPacket newPacket) {
    if (oldPacket == null || newPacket == null) {
      return false;
    }

    // Unlike the other three record methods, this one returns false for a null packet. A lower
    // reading clears the list and starts it from this point; any other change appends. For
    // example, readings 5,6,7,3 leave only the point for 3. An unchanged reading returns false.
    if (newPacket.getTyreWearFrontLeft() < oldPacket.getTyreWearFrontLeft()) {
      s1Events.clear();
      return s1Events.add(new WearPoint(newPacket.getDistance(), newPacket.getTyreWearFrontLeft()));
    } else if (oldPacket.getTyreWearFrontLeft() != newPacket.getTyreWearFrontLeft()) {
      /*
             * Tallennetaan aina, kun kulutuspiikki vähenee tai muuttuu
       */
      return s1Events.add(new WearPoint(newPacket.getDistance(), newPacket.getTyreWearFrontLeft()));
    } else {
      return false;
    }
  }

  public final boolean recordS2Event(TelemetryPacket oldPacket, TelemetryPacket newPacket) {
    // Same rule as recordS1Event, on front-right wear; both packets must be non-null.
    if (newPacket.getTyreWearFrontRight() < oldPacket.getTyreWearFrontRight()) {
      s2Events.clear();
      return s2Events.add(new WearPoint(newPacket.getDistance(), newPacket.getTyreWearFrontRight()));
    } else if (oldPacket.getTyreWearFrontRight() != newPacket.getTyreWearFrontRight()) {
      /*
             * Tallennetaan aina, kun kulutuspiikki vähenee tai muuttuu
       */
      return s2Events.add(new WearPoint(newPacket.getDistance(), newPacket.getTyreWearFrontRight()));
    } else {
      return false;
    }
  }

  public final boolean recordS3Event(TelemetryPacket lastPacket, TelemetryPacket newPacket) {
    // Same rule as recordS1Event, on rear-left wear; both packets must be non-null.
    if (newPacket.getTyreWearRearLeft() < lastPacket.getTyreWearRearLeft()) {
      s3Events.clear();
      return s3Events.add(new WearPoint(newPacket.getDistance(), newPacket.getTyreWearRearLeft()));
    } else if (lastPacket.getTyreWearRearLeft() != newPacket.getTyreWearRearLeft()) {
      /*
             * Tallennetaan aina, kun kulutuspiikki vähenee tai muuttuu
       */
      return s3Events.add(new WearPoint(newPacket.getDistance(), newPacket.getTyreWearRearLeft()));
    } else {
      return false;
    }
  }

  public final boolean recordLapEvent(TelemetryPacket oldPacket, TelemetryPacket newPacket) {
    // Same rule as recordS1Event, on rear-right wear; both packets must be non-null.
    if (newPacket.getTyreWearRearRight() < oldPacket.getTyreWearRearRight()) {
      lapEvents.clear();
      return lapEvents.add(new WearPoint(newPacket.getDistance(), newPacket.getTyreWearRearRight()));
    } else if (oldPacket.getTyreWearRearRight() != newPacket.getTyreWearRearRight()) {
      /*
             * Tallennetaan aina, kun kulutuspiikki vähenee tai muuttuu
       */
      return lapEvents.add(new WearPoint(newPacket.getDistance(), newPacket.getTyreWearRearRight()));
    } else {
      return false;
    }
  }

  /**
   * Keskiarvo lossin laskentaan
   */
  public static double estimateCostPerLap(double avgLapInRace, ArrayList<WearPoint> lapEvents,
            double pickTyreAt) {
    // With fewer than two points a fixed 20.0 is returned.
    if (lapEvents.size() < 2) {
      return 20.0;
    }
    // Uses only the first and last points, with wear taken as 100 minus the value. For example,
    // values 90 at distance 1000 and 80 at 3000, with pickTyreAt 50 and avgLapInRace 5000, give
    // wearLoss -10 and wearlossForLap -30. That makes mul 3 and trackLength 6000, returning 1.2.
    double distanceStart = lapEvents.get(0).getDistance();
    double wearStart = 100.0 - lapEvents.get(0).getValue();
    double distanceEnd = lapEvents.get(lapEvents.size() - 1).getDistance();
    double wearEnd = 100.0 - lapEvents.get(lapEvents.size() - 1).getValue();
    double wearLoss = wearStart - wearEnd;
    double wearlossForLap = wearEnd - pickTyreAt;
    double mul = wearlossForLap / wearLoss;
    double trackLength = (distanceEnd - distanceStart) * mul;
    return trackLength / avgLapInRace;
  }
}
