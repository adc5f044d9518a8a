/*
 * Diagnostics holds the telemetry packets of a single lap in an ordered list and answers lookup,
 * timing and export questions about them. Packets usually arrive through appendSample. Before
 * storing each new packet, it derives a fuel-rate value and a net-energy value from the step since
 * the previous packet, and it records cumulative sector boundary times in sectorTimes. Lookups by
 * lap distance or lap time start from a proportional guess, step backwards in fixed strides, then
 * scan forward, and getInterpolatedSample builds a packet between two stored neighbours. File
 * naming, upload and session timestamps combine the latest sample with global settings from
 * AppSettings, Telemetry and FeedRouter. parseValues loads header metadata from a delimited line
 * and reconciles a track identifier taken from the track length, the file path and the line
 * itself; the instance counter and both search averages are static and shared by every instance.
 */
package app.race;

import app.catalog.CarCatalog;
import app.catalog.StageCatalog;
import app.metrics.DriveStats;
import app.telemetry.CarSetup;
import app.telemetry.TrackRecorder;
import app.timing.Track;
import codec.RunningAverage;
import codec.TimingFormat;
import game.EventType;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.RaceStore;
import telemetry.TelemetryFileReader;
import telemetry.TelemetryLapsManager;
import telemetry.VehicleSnapshot;
import telemetry.WeatherSample;
import telemetry2.TelemetryRecorder;
import telemetry6.Wheel;
import telemetry8.Telemetry;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Per-lap telemetry container and analysis hub.
 * Holds all samples from a single lap and provides data access,
 * analysis routines, and export functionality.
 */
public final class Diagnostics {

    // Sample storage
    private final ArrayList lapData;

    // Metadata
    private int lapIndex;
    /**
     * Second token of the parseValues line; each feed's track lookup uses it as the length key.
     */
    private float trackDistance;
    /**
     * Third token of the parseValues line; getSessionTypeEnum maps it through EventType.
     */
    private int sessionType;
    /**
     * Fourth token of the parseValues line; resetLapLength overwrites it with a fixed value.
     */
    private int lapLength;
    /**
     * Sixth token of the parseValues line.
     */
    private int startTime;
    /**
     * Seventh token of the parseValues line, and it can also be set directly.
     */
    private int pitStops;
    /**
     * Set from the thirteenth token only in v5 mode, and forced to false for v4 lines.
     */
    private boolean wet;
    /**
     * Starts empty and changes only through setLabel.
     */
    private String label;
    /**
     * Epoch milliseconds read by getDateString; it stays 0 until setTimestamp is called.
     */
    private long timestamp;
    private String comment;

    // Analysis state
    private final DriveStats sectorTracker;
    /**
     * parseLine replaces this with a fresh snapshot on every call, even when the line has an
     * unsupported field count.
     */
    private VehicleSnapshot lapTelemetry;
    /**
     * Header data: analyze writes it into the recorder's track header, and uploadLap stores the
     * lap time in it as an offset for the ACC feed.
     */
    private CarInfo basicData;
    /**
     * Cumulative times at sector boundaries, held as Float: entry 0 is the end of the first
     * sector, entry 1 is sector 1 plus sector 2, and entry 2 is the lap time once the lap is
     * complete.
     */
    private ArrayList sectorTimes;

    // Search performance statistics
    private static RunningAverage sectorSearchStats = new RunningAverage();
    /**
     * Collects the same forward scan length for findIndexByDistance.
     */
    private static RunningAverage distanceSearchStats = new RunningAverage();

    // Global instance counter
    private static int instanceCount = 0;

    // Parsing constants
    private static final String DELIMITER = ",";
    /**
     * Token count of a v4 header line; parseValues also accepts 13 tokens when a v5 request is
     * downgraded to v4.
     */
    private static final int FIELD_COUNT_V4 = 12;
    /**
     * Token count of a v5 header line, and the length of every array parseValues returns.
     */
    private static final int FIELD_COUNT_V5 = 15;

    static {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /** Empty constructor */
    public Diagnostics() {
        this.sectorTracker = new DriveStats();
        this.basicData = new CarInfo();
        this.comment = "";
        this.label = "";
        this.lapIndex = 0;
        this.trackDistance = 0.0f;
        this.sessionType = 0;
        this.lapLength = 0;
        this.startTime = 0;
        this.pitStops = 0;
        this.wet = false;
        this.sectorTimes = new ArrayList();
        // Only construction increments this counter, and toString reports the shared value.
        instanceCount++;
        // The lap starts empty, so lastSample and getPreviousSample return null until packets are
        // added.
        this.lapData = new ArrayList();
    }

    /** Seed constructor with initial packet and metadata */
    public Diagnostics(TelemetryPacket initialPacket, CarInfo info) {
        // Counts this instance the same way as the empty constructor.
        instanceCount++;
        this.comment = "";
        this.label = "";
        this.lapIndex = 0;
        this.trackDistance = 0.0f;
        this.sessionType = 0;
        this.lapLength = 0;
        this.startTime = 0;
        this.pitStops = 0;
        this.wet = false;
        this.sectorTracker = new DriveStats();
        // Unlike the empty constructor, the caller's CarInfo object is kept instead of a fresh
        // one.
        this.basicData = info;
        this.sectorTimes = new ArrayList();
        this.lapData = new ArrayList();
        // The seed packet becomes sample 1 without going through appendSample, so none of its
        // auxiliary values are derived and no sector time is recorded for it.
        this.lapData.add(initialPacket);
    }

    /** Get sample at one-based index */
    public final TelemetryPacket getSample(int index) {
        // Indices are one-based: 1 is the first packet and size() is the last; 0, negative or
        // too-large indices yield null instead of an exception.
        if (index <= 0 || index > this.lapData.size()) return null;
        try {
            return (TelemetryPacket) this.lapData.get(index - 1);
        } catch (ArrayIndexOutOfBoundsException ex) {
            return null;
        }
    }

    /** Parse comma-separated vehicle values */
    public final void parseLine(String csvLine) {
        // A new snapshot is made before validation, so a malformed line leaves a snapshot with no
        // values set.
        this.lapTelemetry = new VehicleSnapshot();
        // String.split drops trailing empty fields, so a line ending in empty values has fewer
        // parts and can miss both accepted layouts.
        String[] parts = csvLine.split(",");
        // In the 20-field layout there is one wheel value per axle: part 16 fills both front
        // wheels and part 17 fills both rear wheels.
        if (parts.length == 20) {
            try {
                lapTelemetry.setSpeed(Float.parseFloat(parts[0]));
                lapTelemetry.setRpm(Float.parseFloat(parts[1]));
                lapTelemetry.setVerticalG(Float.parseFloat(parts[2]));
                lapTelemetry.setYaw(Float.parseFloat(parts[3]));
                lapTelemetry.setWaterTemp(Float.parseFloat(parts[4]));
                lapTelemetry.setOilTemp(Float.parseFloat(parts[5]));
                lapTelemetry.setGearRatio(Float.parseFloat(parts[6]));
                lapTelemetry.setFuel(Float.parseFloat(parts[7]));
                lapTelemetry.setLateralG(Float.parseFloat(parts[8]));
                lapTelemetry.setLongG(Float.parseFloat(parts[9]));
                lapTelemetry.setBrake(Float.parseFloat(parts[10]));
                lapTelemetry.setClutch(Float.parseFloat(parts[11]));
                lapTelemetry.setSteering(Float.parseFloat(parts[12]));
                lapTelemetry.setBoost(Float.parseFloat(parts[13]));
                lapTelemetry.setThrottle(Float.parseFloat(parts[14]));
                lapTelemetry.setPitch(Float.parseFloat(parts[15]));
                lapTelemetry.setWheelValue(Wheel.FRONT_LEFT, Float.parseFloat(parts[16]));
                lapTelemetry.setWheelValue(Wheel.FRONT_RIGHT, Float.parseFloat(parts[16]));
                lapTelemetry.setWheelValue(Wheel.REAR_LEFT, Float.parseFloat(parts[17]));
                lapTelemetry.setWheelValue(Wheel.REAR_RIGHT, Float.parseFloat(parts[17]));
                lapTelemetry.setHeading(Float.parseFloat(parts[18]));
                lapTelemetry.setRoll(Float.parseFloat(parts[19]));
            } catch (Exception ex) {
                // A parse failure is logged and not rethrown; setters that ran before the bad
                // field keep their values and the later ones stay unset.
                Telemetry.logException(ex);
            }
        } else if (parts.length == 22) {
            // The 22-field layout carries four separate wheel values in parts 16 to 19, which
            // moves heading and roll to parts 20 and 21; any other field count sets nothing.
            try {
                lapTelemetry.setSpeed(Float.parseFloat(parts[0]));
                lapTelemetry.setRpm(Float.parseFloat(parts[1]));
                lapTelemetry.setVerticalG(Float.parseFloat(parts[2]));
                lapTelemetry.setYaw(Float.parseFloat(parts[3]));
                lapTelemetry.setWaterTemp(Float.parseFloat(parts[4]));
                lapTelemetry.setOilTemp(Float.parseFloat(parts[5]));
                lapTelemetry.setGearRatio(Float.parseFloat(parts[6]));
                lapTelemetry.setFuel(Float.parseFloat(parts[7]));
                lapTelemetry.setLateralG(Float.parseFloat(parts[8]));
                lapTelemetry.setLongG(Float.parseFloat(parts[9]));
                lapTelemetry.setBrake(Float.parseFloat(parts[10]));
                lapTelemetry.setClutch(Float.parseFloat(parts[11]));
                lapTelemetry.setSteering(Float.parseFloat(parts[12]));
                lapTelemetry.setBoost(Float.parseFloat(parts[13]));
                lapTelemetry.setThrottle(Float.parseFloat(parts[14]));
                lapTelemetry.setPitch(Float.parseFloat(parts[15]));
                lapTelemetry.setWheelValue(Wheel.FRONT_LEFT, Float.parseFloat(parts[16]));
                lapTelemetry.setWheelValue(Wheel.FRONT_RIGHT, Float.parseFloat(parts[17]));
                lapTelemetry.setWheelValue(Wheel.REAR_LEFT, Float.parseFloat(parts[18]));
                lapTelemetry.setWheelValue(Wheel.REAR_RIGHT, Float.parseFloat(parts[19]));
                lapTelemetry.setHeading(Float.parseFloat(parts[20]));
                lapTelemetry.setRoll(Float.parseFloat(parts[21]));
            } catch (Exception ex) {
                Telemetry.logException(ex);
            }
        }
    }

    public final void setLapTelemetry(VehicleSnapshot telemetry) {
        // Replaces whatever parseLine built.
        this.lapTelemetry = telemetry;
    }

    public final TelemetryPacket getSampleAt(float progress) {
        // A -1 from findIndexAt makes getSample return null, so callers get null for progress
        // outside the track.
        return getSample(findIndexAt(progress));
    }

    /**
     * Returns the one-based index of the first sample whose lap distance exceeds progress. It
     * returns -1 when progress lies outside 0..getTrack().getLength() or no such sample is found.
     * The start is proportional: a length of 5000, progress 2500 and 1000 samples begin at 500.
     */
    public final int findIndexAt(float progress) {
        if (progress < 0.0f || progress > getTrack().getLength()) return -1;
        // Proportional first guess; a guess of 0 or less is clamped to the first sample.
        int idx = WeatherSample.roundToInt(progress / getTrack().getLength() * lapData.size());
        if (idx <= 0) idx = 1;

        // Steps back 100 samples at a time while the sample still lies beyond progress, and stops
        // at sample 1.
        while (getSample(idx).getLapDistance() > progress && idx > 0) {
            idx -= 100;
            if (idx <= 0) { idx = 1; break; }
        }
        // Then steps forward 50 at a time until a sample reaches progress; running past the end
        // returns size-1, the second-to-last sample.
        while (getSample(idx).getLapDistance() < progress) {
            idx += 50;
            if (idx >= lapData.size()) return lapData.size() - 1;
        }
        // Backs off one forward stride so the linear scan starts before the crossing. Example: the
        // guess 500 is at 2600 for progress 2500, so it steps back to 400 at 2100, forward to 450
        // and 500, and the scan then starts at 450.
        idx -= 50;
        if (idx <= 0) idx = 1;
        if (idx <= 0) return 1;
        if (idx >= lapData.size()) return lapData.size() - 1;

        // prevDist holds the distance of the previous scanned sample; if it already exceeds
        // progress, the scan rewinds 50 samples.
        float prevDist = 0.0f;
        for (; idx < (lapData.size() - 1); idx++) {
            if (prevDist > progress) {
                idx -= 50;
                if (idx < 0) return -1;
            } else {
                try {
                    // The result is the first sample whose distance is strictly greater than
                    // progress, not the nearest one.
                    if (getSample(idx).getLapDistance() > progress) return idx;
                } catch (NullPointerException ex) {
                    // A missing sample during the scan ends the search with -1.
                    return -1;
                }
            }
            prevDist = getSample(idx).getLapDistance();
        }
        return -1;
    }

    /**
     * Counts stored packets in this lap, not laps.
     */
    public final int getLapCount() {
        return lapData.size();
    }

    public final boolean addSample(float[] rawData) {
        // Wraps the raw values and goes through appendSample, so derived values and sector times
        // are filled in.
        return appendSample(new TelemetryPacket(rawData));
    }

    public final boolean addSample(TelemetryPacket sample) {
        // Stores the packet as it is and skips everything appendSample derives and records.
        return lapData.add(sample);
    }

    public final boolean appendSample(TelemetryPacket sample) {
        lapData.size();
        // The derivations run only when at least two packets are already stored; earlier packets
        // keep their own auxiliary values.
        if (lapData.size() > 1) {
            // sectorTracker receives each consecutive pair before the new packet is stored, so
            // lastSample is still the predecessor here.
            sectorTracker.addSample(lastSample(), sample);

            // Net energy is the rise in ERS spent minus the rise in combined MGU-H and MGU-K
            // harvest. Example: spent 100 to 110 and harvest 40 to 43 gives 10 - 3 = 7, stored as
            // auxiliary B.
            float energyUsed = sample.getErsSpent()
                    - lastSample().getErsSpent()
                    - (sample.getMguHHarvested() + sample.getMguKHarvested()
                    - (lastSample().getMguHHarvested() + lastSample().getMguKHarvested()));
            sample.setAuxiliaryB(energyUsed);

            // Fuel rate is the fuel drop divided by the change in lapFraction minus lap. Example:
            // fuel 20.0 to 19.9 over a change of 0.05 gives 2.0.
            float fuelDelta = (lastSample().getFuelRemaining() - sample.getFuelRemaining())
                    / (sample.getLapFraction() - sample.getLap()
                    - (lastSample().getLapFraction() - lastSample().getLap()));

            // With no progress change the float division yields infinity or NaN rather than
            // throwing, so 0 is stored in that case.
            if ((sample.getLapFraction() - sample.getLap()
                    - (lastSample().getLapFraction() - lastSample().getLap())) == 0.0f) {
                sample.setAuxiliaryA(0.0);
            } else {
                sample.setAuxiliaryA(fuelDelta);
            }
        }

        try {
            if (lastSample().isCurrentLapValid() && sample.isCurrentLapInvalid()) {
                sample.getLapDistance();
            }
        } catch (NullPointerException ex) { }

        try {
            // A sector change is detected against the predecessor. Example: 0 to 1 adds sector1
            // time 30.2, 1 to 2 adds 30.2 + 31.0 = 61.2, and any other new sector appends the
            // predecessor's lap time, such as 92.5.
            if (lastSample().getSector() != sample.getSector()) {
                switch (sample.getSector()) {
                    case 1:
                        sectorTimes.add(Float.valueOf(sample.getSector1Time()));
                        break;
                    case 2:
                        // A second entry is appended only once; a later entry into sector 2
                        // overwrites index 1. If the list is empty, set(1) throws and the outer
                        // catch drops the update.
                        if (sectorTimes.size() == 1) {
                            sectorTimes.add(Float.valueOf(sample.getSector2Time() + sample.getSector1Time()));
                        } else {
                            sectorTimes.set(1, sample.getSector2Time() + sample.getSector1Time());
                        }
                        break;
                    default:
                        // The default branch covers every sector value other than 1 and 2,
                        // including the wrap back to the first sector.
                        sectorTimes.add(Float.valueOf(lastSample().getLapTime()));
                        break;
                }
            }

            // Within 40 distance units of the track end, the predecessor's lap time is written
            // into the slot for its sector number. Example: sector 2 with two entries appends
            // index 2, and later packets near the end overwrite index 2 with the newer lap time.
            if ((lastSample().getTrackLength() - lastSample().getLapDistance()) < 40.0f) {
                if (sectorTimes.size() == lastSample().getSector()) {
                    sectorTimes.add(Float.valueOf(lastSample().getLapTime()));
                } else if (sectorTimes.size() == (lastSample().getSector() + 1)) {
                    sectorTimes.set(lastSample().getSector(), lastSample().getLapTime());
                }
            }
        } catch (Exception ex) { }

        // The packet is stored last, because every step above reads the predecessor through
        // lastSample.
        return lapData.add(sample);
    }

    /**
     * Resolves the track from the latest packet's track id through CarSetup.forId, and falls back
     * to the globally current track when the id is unknown or the lap is empty.
     */
    public final CarSetup getTrack() {
        try {
            if (CarSetup.forId(lastSample().getTrackId()) != null)
                return CarSetup.forId(lastSample().getTrackId());
            return Telemetry.getCurrentTrack();
        } catch (NullPointerException ex) {
            return Telemetry.getCurrentTrack();
        }
    }

    public final float getLapTime() {
        if (lapData.size() > 0) {
            // The DR2 feed takes its time from the primary laps manager instead of from the
            // packets.
            if (AppSettings.isFeedDr2()) {
                return TelemetryLapsManager.getPrimaryLaps().getPrimaryTime();
            }
            // Float.MIN_VALUE is the smallest positive float, so a latest lap time of zero or less
            // falls back to the previous packet. Example: latest 0.0 and previous 92.4 returns
            // 92.4.
            if (lastSample().getLapTime() < Float.MIN_VALUE && getPreviousSample() != null)
                return getPreviousSample().getLapTime();
            return lastSample().getLapTime();
        }
        // An empty lap reports 0.
        return 0.0f;
    }

    public final TelemetryPacket getCurrentSample() { return lastSample(); }

    /**
     * Null on an empty lap; every caller that dereferences it without a guard throws
     * NullPointerException then.
     */
    private TelemetryPacket lastSample() {
        return lapData.size() > 0 ? getSample(lapData.size()) : null;
    }

    /**
     * Null when fewer than two packets are stored.
     */
    public final TelemetryPacket getPreviousSample() {
        return lapData.size() > 1 ? getSample(lapData.size() - 1) : null;
    }

    /**
     * Returns the CarCatalog description of the latest packet's team, or a single space when fewer
     * than two packets exist.
     */
    public final String getFormattedTime() {
        return (getPreviousSample() != null && lastSample() != null)
                ? CarCatalog.getDescription(lastSample().getTeam())
                : " ";
    }

    public final String getDisplayTime() {
        // The team description passed through TimingFormat.sanitizeId.
        return TimingFormat.sanitizeId(getFormattedTime());
    }

    public final String getCsvFileName() {
        try {
            // The track name of the lap's own samples overrides the current track when they
            // differ. The session code likewise follows the latest sample's event, with "NE"
            // written as "R".
            String trackName = Telemetry.getCurrentTrack().getName();
            if (!trackName.equals(getTrack().getName()))
                trackName = getTrack().getName();

            String sessionCode = Telemetry.getCurrentSeries().getCode();
            // With no packets, the session code stays the current series code.
            if (lastSample() == null) {
                sessionCode = Telemetry.getCurrentSeries().getCode();
            } else if (!sessionCode.equals(EventType.fromEvent(lastSample().getEvent()).getCode())) {
                sessionCode = EventType.fromEvent(lastSample().getEvent()).getCode();
                if (sessionCode.equals("NE"))
                    sessionCode = "R";
            }

            // For ACC time trials, WET or DRY is inserted from the ACC feed's state; for other ACC
            // sessions the name is track_session.csv.
            if (AppSettings.isFeedAcc()) {
                if (EventType.isTimeTrial(Telemetry.getCurrentSeries())) {
                    if (FeedRouter.getAccData().isWet())
                        return trackName + "_WET_" + sessionCode + ".csv";
                    return trackName + "_DRY_" + sessionCode + ".csv";
                }
                return trackName + "_" + sessionCode + ".csv";
            }

            // PC2 and AMS2 use track_session.csv. Example: track "T" with code "R" gives
            // "T_R.csv".
            if (AppSettings.isFeedPc2OrAms2()) {
                return trackName + "_" + sessionCode + ".csv";
            }

            // DR2 files carry only the track name.
            if (AppSettings.isFeedDr2()) {
                return trackName + ".csv";
            }

            // For the remaining feeds, time trials use the current weather category and a _TT
            // suffix instead of the session code.
            if (EventType.isTimeTrial(Telemetry.getCurrentSeries())) {
                return trackName + "_" + Telemetry.getCurrentWeather().getCategory() + "_TT.csv";
            }
            return trackName + "_" + sessionCode + ".csv";

        } catch (Exception ex) {
            Telemetry.logException(ex);
            // On any failure the bare track name is returned, without session code or extension.
            return Telemetry.getCurrentTrack().getName();
        }
    }

    /**
     * Builds the same base name as getCsvFileName, but without the extension, without the NE-to-R
     * mapping and without a null guard, so an empty lap throws NullPointerException.
     */
    public final String getSessionName() {
        String trackName = Telemetry.getCurrentTrack().getName();
        if (!trackName.equals(getTrack().getName()))
            trackName = getTrack().getName();

        String sessionCode = Telemetry.getCurrentSeries().getCode();
        if (!sessionCode.equals(EventType.fromEvent(lastSample().getEvent()).getCode()))
            sessionCode = EventType.fromEvent(lastSample().getEvent()).getCode();

        if (AppSettings.isFeedPc2OrAms2())
            return trackName + "_" + sessionCode;

        if (AppSettings.isFeedDr2()) {
            String stageName = StageCatalog.getStageName(TelemetryLapsManager.getPrimaryLaps().getTrackLength());
            // For DR2, the stage that matches this length is chosen by the first packet's Y
            // position: above -200 the slug for 5175.919 is used, otherwise the previous packet's
            // track length picks the slug.
            if (stageName.equalsIgnoreCase(StageCatalog.getStageName(5175.91f))) {
                if (getSample(1).getPosY() > -200.0f)
                    return "dirt_rally_" + StageCatalog.stageSlug(5175.919f);
                return "dirt_rally_" + StageCatalog.stageSlug(getPreviousSample().getTrackLength());
            }
            // Other DR2 stages are named from the previous packet's track length, which needs at
            // least two packets.
            return "dirt_rally_" + StageCatalog.stageSlug(getPreviousSample().getTrackLength());
        }

        if (EventType.isTimeTrial(Telemetry.getCurrentSeries()))
            return trackName + "_" + Telemetry.getCurrentWeather().getCategory() + "_TT";

        return trackName + "_" + sessionCode;
    }

    public final String getSessionPrefix() {
        // The session name with a trailing underscore.
        return getSessionName() + "_";
    }

    /**
     * Estimate sample index for a given progress value.
     */
    private int estimateIndex(float progress) {
        // An empty lap returns 0.
        if (lastSample() == null) return 0;
        if (lapData.isEmpty()) return -1;

        float ratio;
        // The proportional ratio uses the latest packet's track length; a zero length falls back
        // to a ratio of 0.2. Example: 1000 packets, length 5000 and progress 1000 give a start of
        // 200.
        if (lastSample().getTrackLength() != 0.0f) {
            ratio = progress / lastSample().getTrackLength();
        } else {
            ratio = 0.2f;
        }
        int idx = WeatherSample.roundToInt(lapData.size() * ratio);

        try {
            // Up to four back-steps of 50, 100, 200 and 400 run while the sample is still beyond
            // progress, and a fifth miss restarts at 1. An index that goes negative after the 400
            // step, or a guess past the end, makes getSample return null, and the catch resets to
            // 1.
            if (getSample(idx).getLapDistance() > progress) idx -= 50;
            if (idx <= 0) idx = 1;
            if (getSample(idx).getLapDistance() > progress) idx -= 100;
            if (idx <= 0) idx = 1;
            if (getSample(idx).getLapDistance() > progress) idx -= 200;
            if (idx <= 0) idx = 1;
            if (getSample(idx).getLapDistance() > progress) idx -= 400;
            if (getSample(idx).getLapDistance() > progress) idx = 1;
        } catch (NullPointerException ex) {
            idx = 1;
        }

        if (idx <= 0) idx = 1;

        // The forward scan keeps the index with the smallest absolute distance gap, lets ties move
        // to the later sample, and stops as soon as the gap grows. Example: target 1000 over 990,
        // 998, 1003 gives gaps 10, 2, 3 and returns the 998 sample. The scan stops before index
        // size, so the final packet is not examined.
        float bestDelta = 100000.0f;
        int bestIdx = 1;
        int iStart = idx;
        idx = lapData.size();

        if (lapData.size() > 1) {
            float target = progress;
            for (int i = iStart; i < idx; i++) {
                float dv;
                try {
                    dv = getSample(i).getLapDistance();
                } catch (NullPointerException ex) {
                    // A missing sample counts as an exact match with a gap of 0.
                    dv = target;
                }
                float delta;
                if ((delta = Math.abs(dv - target)) <= bestDelta) {
                    bestDelta = delta;
                    bestIdx = i;
                }
                if (delta > bestDelta) break;
            }
        }

        // Records how far the scan moved past its start.
        sectorSearchStats.addSample(bestIdx - iStart);
        return bestIdx;
    }

    /**
     * The average is taken over every estimateIndex call in every instance.
     */
    public static float getSectorSearchCost() {
        return sectorSearchStats.getAverage();
    }

    /**
     * Find sample index by lap time value.
     */
    public final int findIndexByDistance(double dist) {
        // The lookup key is lap time, compared with each packet's getLapTime; an empty lap returns
        // 0.
        if (lastSample() == null) return 0;
        if (lapData.isEmpty()) return -1;
        // A time beyond the latest lap time returns size(), the last packet, and a negative time
        // returns 1.
        if (dist > lastSample().getLapTime()) return lapData.size();
        if (dist < 0.0) return 1;

        // Example: a lap time of 90 over 900 packets with a key of 45 gives a start of 450.
        double ratio = dist / lastSample().getLapTime();
        int idx = WeatherSample.roundToInt(lapData.size() * ratio);

        try {
            if (getSample(idx).getLapTime() > dist) idx -= 50;
            if (idx <= 0) idx = 1;
            if (getSample(idx).getLapTime() > dist) idx -= 100;
            if (idx <= 0) idx = 1;
            if (getSample(idx).getLapTime() > dist) idx -= 200;
            if (idx <= 0) idx = 1;
            if (getSample(idx).getLapTime() > dist) idx -= 400;
            if (getSample(idx).getLapTime() > dist) idx = 1;
        } catch (NullPointerException ex) {
            idx = 1;
        }

        if (idx <= 0) idx = 1;

        double bestDelta = 100000.0;
        // 0 is returned when the scan does not run, that is when at most one packet is stored or
        // the start is not below size().
        int bestIdx = 0;
        int start = idx;
        idx = lapData.size();

        if (lapData.size() > 1) {
            double target = dist;
            for (int i = start; i < idx; i++) {
                double val = getSample(i).getLapTime();
                double delta;
                if ((delta = Math.abs(val - target)) <= bestDelta) {
                    bestDelta = delta;
                    bestIdx = i;
                }
                if (delta > bestDelta) break;
            }
        }

        // Records the scan length in the static average for this search.
        distanceSearchStats.addSample(bestIdx - start);
        return bestIdx;
    }

    /**
     * Interpolate a sample between two neighbours based on progress.
     */
    public final TelemetryPacket getInterpolatedSample(TelemetryPacket ref) {
        // A null reference gives null and an empty lap gives the reference back.
        if (ref == null) return null;
        if (lapData.isEmpty()) return ref;

        int refIdx = ref == null ? 0 : lapData.isEmpty() ? -1 : estimateIndex(ref.getLapDistance());
        // Interpolation happens only for interior indices 2 to size-2; at other indices the
        // estimated sample itself is returned, and that is null for index 0.
        if (refIdx > 1 && refIdx < (lapData.size() - 1)) {
            try {
                // The neighbour pair is chosen on the side of the estimate where the reference
                // distance lies.
                if (ref.getLapDistance() > getSample(refIdx).getLapDistance()) {
                    try {
                        return interpolate(getSample(refIdx), getSample(refIdx + 1), ref.getLapDistance());
                    } catch (NullPointerException ex) {
                        // If a neighbour is missing, the estimated sample is returned unchanged.
                        return getSample(refIdx);
                    }
                } else {
                    try {
                        return interpolate(getSample(refIdx - 1), getSample(refIdx), ref.getLapDistance());
                    } catch (NullPointerException ex) {
                        return getSample(refIdx);
                    }
                }
            } catch (NullPointerException ex) {
                return ref;
            }
        }
        return getSample(refIdx);
    }

    /** Linear interpolation for a single packet element */
    private static float interpolateValue(float leftPos, float cursor, float rightPos,
                                          float valLeft, float valRight) {
        // Returns only the offset from valLeft, and callers add valLeft. Example: positions 10 and
        // 20, values 100 and 120, cursor 15 give 10, so the result is 110. It is only called when
        // cursor lies strictly between the positions, so the divisor is never zero.
        return (cursor - leftPos) * (valRight - valLeft) / (rightPos - leftPos);
    }

    /** Full packet interpolation between two reference samples */
    private static TelemetryPacket interpolate(TelemetryPacket left, TelemetryPacket right, float progress) {
        // The copy of left is built before right is checked, so a null right returns left itself,
        // not a copy.
        if (left == null) return null;

        TelemetryPacket result = new TelemetryPacket(left.toPacketArray());
        if (right == null) return left;
        // An exact distance match returns the stored packet object, not a copy.
        if (right.getLapDistance() == progress) return right;
        if (left.getLapDistance() == progress) return left;

        // Only a progress value strictly between the two distances is interpolated; otherwise the
        // result is an unchanged copy of left.
        if (left.getLapDistance() < progress && right.getLapDistance() > progress) {
            // Lap distance is set exactly, the listed channels are blended linearly, and every
            // other field keeps left's value.
            result.setLapDistance(progress);
            result.setLapTime(left.getLapTime()
                    + interpolateValue(left.getLapDistance(), progress, right.getLapDistance(),
                    left.getLapTime(), right.getLapTime()));
            result.setSpeedAlias(left.getSpeed()
                    + interpolateValue(left.getLapDistance(), progress, right.getLapDistance(),
                    left.getSpeed(), right.getSpeed()));
            result.setThrottle(left.getThrottle()
                    + interpolateValue(left.getLapDistance(), progress, right.getLapDistance(),
                    left.getThrottle(), right.getThrottle()));
            result.setBrake(left.getBrake()
                    + interpolateValue(left.getLapDistance(), progress, right.getLapDistance(),
                    left.getBrake(), right.getBrake()));
            result.setSteer(left.getSteer()
                    + interpolateValue(left.getLapDistance(), progress, right.getLapDistance(),
                    left.getSteer(), right.getSteer()));
            result.setEngineRevs(left.getEngineRevs()
                    + interpolateValue(left.getLapDistance(), progress, right.getLapDistance(),
                    left.getEngineRevs(), right.getEngineRevs()));
            result.setPosX(left.getPosX()
                    + interpolateValue(left.getLapDistance(), progress, right.getLapDistance(),
                    left.getPosX(), right.getPosX()));
            result.setPosZ(left.getPosZ()
                    + interpolateValue(left.getLapDistance(), progress, right.getLapDistance(),
                    left.getPosZ(), right.getPosZ()));

            // Fuel rate and net energy between the two neighbours use the same formulas as
            // appendSample, including 0 when there is no progress change.
            float fuelDelta = (left.getFuelRemaining() - right.getFuelRemaining())
                    / (right.getLapFraction() - right.getLap()
                    - (left.getLapFraction() - left.getLap()));
            if ((right.getLapFraction() - right.getLap()
                    - (left.getLapFraction() - left.getLap())) == 0.0f) {
                result.setAuxiliaryA(0.0);
            } else {
                result.setAuxiliaryA(fuelDelta);
            }

            float ersDelta = right.getErsSpent() - left.getErsSpent()
                    - (right.getMguHHarvested() + right.getMguKHarvested()
                    - (left.getMguHHarvested() + left.getMguKHarvested()));
            result.setAuxiliaryB(ersDelta);
        }
        return result;
    }

    /**
     * basicData may be replaced at any time; analyze and uploadLap read whatever object is
     * current.
     */
    public final CarInfo getBasicData() { return basicData; }
    public final void setBasicData(CarInfo data) { this.basicData = data; }

    /**
     * The loop runs from 1 to size-1, so the last packet is skipped; the -4000 start value comes
     * back when fewer than two packets exist.
     */
    public final float getMaxX() {
        float best = -4000.0f;
        for (int rIdx = 1; rIdx < lapData.size(); rIdx++) {
            if (getSample(rIdx).getPosX() > best) best = getSample(rIdx).getPosX();
        }
        return best;
    }

    /**
     * Mirrors getMaxX with a starting value of 4000 and also skips the last packet.
     */
    public final float getMinX() {
        float best = 4000.0f;
        for (int rIdx = 1; rIdx < lapData.size(); rIdx++) {
            if (getSample(rIdx).getPosX() < best) best = getSample(rIdx).getPosX();
        }
        return best;
    }

    /**
     * Same scan as getMaxX over the Z position.
     */
    public final float getMaxZ() {
        float best = -4000.0f;
        for (int rIdx = 1; rIdx < lapData.size(); rIdx++) {
            if (getSample(rIdx).getPosZ() > best) best = getSample(rIdx).getPosZ();
        }
        return best;
    }

    /**
     * Same scan as getMinX over the Z position.
     */
    public final float getMinZ() {
        float best = 4000.0f;
        for (int rIdx = 1; rIdx < lapData.size(); rIdx++) {
            if (getSample(rIdx).getPosZ() < best) best = getSample(rIdx).getPosZ();
        }
        return best;
    }

    public final void showChart() {
        // Hands this lap to a TelemetryRecorder and starts its writer.
        new TelemetryRecorder(this).startWriting();
    }

    /**
     * An upload that is not forced.
     */
    public final void upload() { uploadLap(false); }

    public final void uploadLap(boolean force) {
        // A DR2 lap is saved only with more than 300 packets, a previous packet in a sector above
        // 2 and a positive lap time.
        if (AppSettings.isFeedDr2()) {
            if (lapData.size() > 300
                    && getPreviousSample().getSector() > 2.0f
                    && getPreviousSample().getLapTime() > 0.0f) {
                TelemetryLapsManager.getPrimaryLaps().getPrimaryTime();
                new TelemetryFileReader(this).saveLapData();
            }
        } else if (AppSettings.isFeedAcc()) {
            // For ACC, the lap-time offset is written into basicData before the validity check, so
            // it changes even when nothing is saved.
            TelemetryFileReader reader = new TelemetryFileReader(this);
            basicData.setOffset(getLastDistance());
            if (getPreviousSample() != null && getPreviousSample().isValidLap()) {
                reader.saveLapData();
            }
        } else if (getPreviousSample() != null
                && getPreviousSample().isValidLap()
                && lapData.size() > 300) {
            // Other feeds need a valid previous lap and more than 300 packets. The listener is the
            // car at the FeedRouter position when the HTTP server is enabled, and car 0 otherwise.
            TelemetryFileReader reader = new TelemetryFileReader(this);
            if (AppSettings.isHttpServer()) {
                reader.setListener(RaceStore.getCarTelemetry(FeedRouter.getPosition()));
            } else {
                AppSettings.isFeedPc2();
                reader.setListener(RaceStore.getCarTelemetry(0));
            }
            // The force flag is passed through to the file writer.
            reader.saveLapDataFile(force);
        }
    }

    public final String getComment() { return comment; }
    public final void setComment(String comment) { this.comment = comment; }

    public final void analyzeLap() {
        // Uses the previous packet's track length, so it throws NullPointerException with fewer
        // than two packets.
        analyze(true, getPreviousSample().getTrackLength());
    }

    public final void analyze(boolean force, float trackLen) {
        // The header is set from basicData before the asynchronous save starts.
        TrackRecorder recorder = new TrackRecorder(this);
        recorder.getTrack().setHeader(basicData);
        recorder.saveAsync(force, trackLen);
    }

    /**
     * Fuel rate between the last two packets by the appendSample formula; it gives 0 when there is
     * no progress change or fewer than two packets.
     */
    public final float getSlope() {
        float deltaFuel, deltaTime;
        try {
            deltaFuel = getPreviousSample().getFuelRemaining() - lastSample().getFuelRemaining();
            deltaTime = lastSample().getLapFraction() - lastSample().getLap()
                    - (getPreviousSample().getLapFraction() - getPreviousSample().getLap());
            if (deltaTime == 0.0f) return 0.0f;
        } catch (NullPointerException ex) {
            return 0.0f;
        }
        return deltaFuel / deltaTime;
    }

    /**
     * Returns the net energy change between the last two packets, computed like auxiliary B, or 0
     * when fewer than two exist.
     */
    public final float getPositionDelta() {
        try {
            return lastSample().getErsSpent() - getPreviousSample().getErsSpent()
                    - (lastSample().getMguHHarvested() + lastSample().getMguKHarvested()
                    - (getPreviousSample().getMguHHarvested() + getPreviousSample().getMguKHarvested()));
        } catch (NullPointerException ex) {
            return 0.0f;
        }
    }

    /**
     * Returns the fuel used since the first packet. Example: 50.0 down to 47.5 gives 2.5; an empty
     * lap gives 0.
     */
    public final float getSpeedDeltaFromStart() {
        try {
            return getSample(1).getFuelRemaining() - lastSample().getFuelRemaining();
        } catch (NullPointerException ex) {
            return 0.0f;
        }
    }

    public final DriveStats getSectorTracker() { return sectorTracker; }

    /**
     * Lap number of the latest packet; an empty lap throws NullPointerException.
     */
    public final int getLapStart() {
        return lastSample().getLap();
    }

    /**
     * The recorded boundary is preferred; otherwise the previous packet's sector 1 time is used,
     * or 0 with fewer than two packets.
     */
    public final float getFirstSectorTime() {
        if (sectorTimes.size() > 0) return (Float) sectorTimes.get(0);
        try {
            return getPreviousSample().getSector1Time();
        } catch (NullPointerException ex) {
            return 0.0f;
        }
    }

    /**
     * Sector 2 time from the previous packet, or 0 with fewer than two packets.
     */
    public final float getPreviousSectorTime() {
        try {
            return getPreviousSample().getSector2Time();
        } catch (NullPointerException ex) {
            return 0.0f;
        }
    }

    /**
     * With three boundaries, the final sector is entry 2 minus entry 1, for example 92.5 - 61.2 =
     * 31.3. Otherwise it is the latest lap time minus both sector times of the latest packet.
     */
    public final float getFinalSectorTime() {
        if (lastSample() != null && getPreviousSample() != null) {
            try {
                if (sectorTimes.size() > 2) {
                    return (Float) sectorTimes.get(2) - (Float) sectorTimes.get(1);
                }
            } catch (IllegalArgumentException ex) { }
            return lastSample().getLapTime()
                    - lastSample().getSector1Time()
                    - lastSample().getSector2Time();
        }
        return 0.0f;
    }

    /**
     * Returns the cumulative boundary, not a duration; an index at or past size throws
     * IllegalArgumentException.
     */
    public final float getSectorStart(int index) {
        if (index < sectorTimes.size())
            return (Float) sectorTimes.get(index);
        throw new IllegalArgumentException("Sector at " + index + ", size was " + sectorTimes.size());
    }

    /**
     * Returns the duration as the difference from the previous boundary, but the last stored entry
     * uses the live lap time instead. Example: entries 30.2 and 61.2 with index 1 return lapTime -
     * 30.2.
     */
    public final float getSectorTime(int index) {
        if (index < sectorTimes.size()) {
            if (index == 0) return (Float) sectorTimes.get(index);
            if (index == (sectorTimes.size() - 1)) {
                return lastSample().getLapTime() - (Float) sectorTimes.get(index - 1);
            }
            return (Float) sectorTimes.get(index) - (Float) sectorTimes.get(index - 1);
        }
        throw new IllegalArgumentException("Sector at " + index + ", size was " + sectorTimes.size());
    }

    /**
     * Despite its name, this returns the latest packet's lap time, or 0 when empty.
     */
    public final float getLastDistance() {
        if (lastSample() != null) return lastSample().getLapTime();
        return 0.0f;
    }

    /**
     * Returns the latest packet's last-lap time, or 0 when empty.
     */
    public final float getLastSpeedValue() {
        if (lastSample() != null) return lastSample().getLastLapTime();
        return 0.0f;
    }

    public static int getInstanceCount() { return instanceCount; }

    /**
     * The four oldest F1 feeds return fixed constants, and newer ones read their session data.
     * Lookup failures give 0, except ACC, whose call has no catch.
     */
    public static long getSessionTimestamp() {
        switch (AppSettings.getFeed()) {
            case FEED_F12013: return 2013L;
            case FEED_F12014: return 2014L;
            case FEED_F12015: return 2015L;
            case FEED_F12016: return 2016L;
            case FEED_F12017: return FeedRouter.getF12017Data().getId();
            case FEED_F12018:
                try {
                    return FeedRouter.getF12018Data().getSessionTimestamp();
                } catch (NullPointerException | IndexOutOfBoundsException ex) {
                    return 0L;
                }
            case FEED_F12019:
                try {
                    return FeedRouter.getF12019Data().getHeader().getTimestamp();
                } catch (NullPointerException | IndexOutOfBoundsException ex) {
                    return 0L;
                }
            case FEED_F12020:
                try {
                    return FeedRouter.getF12020Data().getSessionTimestamp();
                } catch (NullPointerException | IndexOutOfBoundsException ex) {
                    return 0L;
                }
            case FEED_AMS2:
            case FEED_PC2:
                try {
                    return RaceStore.getCarStatusMillis(FeedRouter.getPosition());
                } catch (Exception ex) {
                    if (Telemetry.isDebugMode()) ex.printStackTrace(System.out);
                    return 0L;
                }
            case FEED_ACC:
                return RaceStore.getCarStatusMillis(FeedRouter.getPosition());
            case FEED_DR2:
            case FEED_SIMHUB:
                return 0L;
            default:
                // Unsupported feeds throw only in debug mode and otherwise give 0.
                if (Telemetry.isDebugMode())
                    throw new IllegalArgumentException("bad not implemented for this feed ");
                return 0L;
        }
    }

    public final String getLabel() { return label; }
    public final void setLabel(String label) { this.label = label; }

    @Override
    public final String toString() {
        // The id printed is the shared static counter, so every instance shows the same current
        // count.
        return "TelemetryLap{basicData=" + basicData
                + ", telemetryDataID=" + instanceCount
                + ", lapData=" + lapData
                + '}';
    }

    public final void setTimestamp(long ts) { this.timestamp = ts; }

    public final String getDateString() {
        // Only the date is formatted, in the default time zone; an unset timestamp formats the
        // epoch.
        return new SimpleDateFormat("yyyy-MM-dd").format(Long.valueOf(timestamp));
    }

    /*
     * Parse static values, metadata and track identifier from delimited line
     */
    public final float[] parseValues(String line, String filePath, String dataMode) {
        String[] tokens = line.split(DELIMITER);
        // In v5 mode, 12 or 13 tokens switch processing to v4. Any other wrong count throws in
        // debug mode, and otherwise returns an all-zero array without touching any field.
        if (dataMode.equals("v5")) {
            if (tokens.length != FIELD_COUNT_V5) {
                boolean legacy = tokens.length == 12 | tokens.length == 13;
                if (!legacy) {
                    if (Telemetry.isDebugMode()) {
                        System.out.println(LocalTime.now() + " " + getClass().getSimpleName()
                                + ": failed at file " + filePath);
                        throw new IllegalArgumentException(getClass()
                                + ": Static values should have " + FIELD_COUNT_V5
                                + " items, was " + tokens.length);
                    }
                    return new float[FIELD_COUNT_V5];
                }
                dataMode = "v4";
            }
        } else if (tokens.length != FIELD_COUNT_V4) {
            // Outside v5 mode exactly 12 tokens are required, so 13 tokens pass only through the
            // v5 downgrade.
            if (Telemetry.isDebugMode()) {
                System.out.println(LocalTime.now() + " " + getClass().getSimpleName()
                        + ": failed at file " + filePath);
            }
            throw new IllegalArgumentException(getClass()
                    + ": Static values should have " + FIELD_COUNT_V4
                    + " items, was " + tokens.length);
        }

        Telemetry.isDebugMode();

        float[] statics;
        if (dataMode.equals("v5")) {
            statics = new float[FIELD_COUNT_V5];
            if (tokens.length != FIELD_COUNT_V5) {
                throw new IllegalArgumentException(getClass()
                        + ": Static values should have " + FIELD_COUNT_V5
                        + " items, was " + tokens.length);
            }
        } else {
            // The array is always 15 long, so a v4 line leaves the last entries at zero.
            statics = new float[FIELD_COUNT_V5];
            if (tokens.length != FIELD_COUNT_V4 && tokens.length != 13) {
                throw new IllegalArgumentException(getClass()
                        + ": Static values should have " + FIELD_COUNT_V4
                        + " items, was " + tokens.length);
            }
        }

        // Each token is parsed as a float; a non-numeric token becomes 1 when it reads "true" in
        // any letter case and 0 otherwise, for example "TRUE" gives 1 and "wet" gives 0.
        int sIdx = 0;
        for (String tok : tokens) {
            try {
                statics[sIdx] = Float.parseFloat(tok);
            } catch (NumberFormatException ex) {
                statics[sIdx] = Boolean.parseBoolean(tok) ? 1.0f : 0.0f;
            }
            sIdx++;
        }

        // Token 0 must be integer text; a value such as "3.0" throws NumberFormatException here.
        this.lapIndex = Integer.parseInt(tokens[0]);
        this.trackDistance = Float.parseFloat(tokens[1]);

        int codeIndex;

        // Each feed maps the track length to its own track code; AMS2 always gives 0, and SimHub
        // and unset feeds give -1.
        switch (AppSettings.getFeed()) {
            case FEED_F12013:
                codeIndex = f1.Track.fromLength(trackDistance).getCode();
                break;
            case FEED_F12014:
                codeIndex = f12.Track.forSpeed(trackDistance).getId();
                break;
            case FEED_F12015:
                codeIndex = circuit.Track.fromDistance(trackDistance).getX();
                break;
            case FEED_F12016:
                codeIndex = app.f1data.Circuit.fromLength(trackDistance).getId();
                break;
            case FEED_F12017:
                codeIndex = telemetry2.TrackInfo.fromDistance(trackDistance).getId();
                break;
            case FEED_F12018:
                codeIndex = packet.Track.fromLength(trackDistance).getId();
                break;
            case FEED_F12019:
                codeIndex = telemetry3.Track.fromDistance(trackDistance).getId();
                break;
            case FEED_F12020:
                codeIndex = telemetry4.Track.fromDistance(trackDistance).getId();
                break;
            case FEED_AMS2:
                codeIndex = 0;
                break;
            case FEED_PC2:
                codeIndex = telemetry6.Track.fromDistance(trackDistance).getId();
                // When PC2 has no exact length match, the nearest track by length is used.
                if (codeIndex == -1) {
                    codeIndex = telemetry6.Track.findNearestByDistance(trackDistance).getId();
                }
                break;
            case FEED_ACC:
                codeIndex = Track.findByLength(trackDistance).getId();
                break;
            case FEED_DR2:
                codeIndex = StageCatalog.getStageId(trackDistance);
                // DR2 likewise falls back to the nearest stage.
                if (codeIndex == -1) codeIndex = StageCatalog.findStageIdNear(trackDistance);
                break;
            case FEED_SIMHUB:
            case FEED_NOT_SET:
                codeIndex = -1;
                break;
            default:
                if (Telemetry.isDebugMode())
                    throw new IllegalArgumentException("bad not implemented for this feed ");
                codeIndex = -1;
                break;
        }

        // A second candidate id is taken from the track name found in the file path.
        int parsedVal = findFeedIndex(filePath);

        // Outside F1 2017, any disagreement is settled in order: the length code wins when it is
        // non-negative and matches the path or the token; PC2, AMS2 and ACC take the length code
        // anyway; otherwise the path id is used. Example: token 5, code 7 and path 7 give 7.
        if (!AppSettings.isFeedF12017() && (codeIndex != parsedVal || codeIndex != this.lapIndex)) {
            if (codeIndex >= 0 && codeIndex == parsedVal) {
                this.lapIndex = codeIndex;
            } else if (codeIndex >= 0 && codeIndex == this.lapIndex) {
                this.lapIndex = codeIndex;
            } else if (AppSettings.isFeedPc2OrAms2() || AppSettings.isFeedAcc()) {
                this.lapIndex = codeIndex;
            } else {
                this.lapIndex = parsedVal;
            }
        }

        // A negative result is only reported, and only in debug mode.
        if (this.lapIndex < 0 && Telemetry.isDebugMode()) {
            System.out.println("%%%%%%%%%%%%%%%%%%%%%%%%%%\n" + LocalTime.now() + " "
                    + getClass().getSimpleName() + ": chose " + this.lapIndex
                    + " from options + " + this.lapIndex + " " + codeIndex + " " + parsedVal
                    + " , file was " + filePath);
        }

        // The remaining tokens are parsed in order. Values that are not stored are still checked,
        // so bad text in any of them throws NumberFormatException.
        this.sessionType = Integer.parseInt(tokens[2]);
        this.lapLength = Integer.parseInt(tokens[3]);
        Integer.parseInt(tokens[4]);
        this.startTime = Integer.parseInt(tokens[5]);
        this.pitStops = Integer.parseInt(tokens[6]);
        Integer.parseInt(tokens[7]);
        Float.parseFloat(tokens[8]);
        Integer.parseInt(tokens[9]);
        Float.parseFloat(tokens[10]);
        Float.parseFloat(tokens[11]);

        if (dataMode.equals("v5")) {
            // Only v5 lines carry the wet flag.
            this.wet = Boolean.parseBoolean(tokens[12]);
            Float.parseFloat(tokens[13]);
            Float.parseFloat(tokens[14]);
        } else {
            this.wet = false;
        }

        return statics;
    }

    /**
     * Scans each feed's track constants in declaration order and returns the first whose name
     * appears in the path. A path containing "short" matches only names containing "short", or for
     * F1 2020 the name followed by "_short". With no match, for AMS2, and for unlisted feeds in
     * normal mode, it returns -1.
     */
    private static int findFeedIndex(String filePath) {
        int result = -1;

        switch (AppSettings.getFeed()) {
            case FEED_F12013:
                for (f1.Track track : f1.Track.values()) {
                    if (filePath.contains("short")) {
                        if (track.name().contains("short") && filePath.contains(track.name()))
                            return track.getCode();
                    } else if (filePath.contains(track.name())) {
                        return track.getCode();
                    }
                }
                break;
            case FEED_F12014:
                for (f12.Track track : f12.Track.values()) {
                    if (filePath.contains("short")) {
                        if (track.name().contains("short") && filePath.contains(track.name()))
                            return track.getId();
                    } else if (filePath.contains(track.name())) {
                        return track.getId();
                    }
                }
                break;
            case FEED_F12015:
                for (circuit.Track track : circuit.Track.values()) {
                    if (filePath.contains("short")) {
                        if (track.name().contains("short") && filePath.contains(track.name()))
                            return track.getX();
                    } else if (filePath.contains(track.name())) {
                        return track.getX();
                    }
                }
                break;
            case FEED_F12016:
                for (app.f1data.Circuit track : app.f1data.Circuit.values()) {
                    if (filePath.contains("short")) {
                        if (track.name().contains("short") && filePath.contains(track.name()))
                            return track.getId();
                    } else if (filePath.contains(track.name())) {
                        return track.getId();
                    }
                }
                break;
            case FEED_F12017:
                for (telemetry2.TrackInfo track : telemetry2.TrackInfo.values()) {
                    if (filePath.contains("short")) {
                        if (track.name().contains("short") && filePath.contains(track.name()))
                            return track.getId();
                    } else if (filePath.contains(track.name())) {
                        return track.getId();
                    }
                }
                break;
            case FEED_F12018:
                for (packet.Track track : packet.Track.values()) {
                    if (filePath.contains("short")) {
                        if (track.name().contains("short") && filePath.contains(track.name()))
                            return track.getId();
                    } else if (filePath.contains(track.name())) {
                        return track.getId();
                    }
                }
                break;
            case FEED_F12019:
                for (telemetry3.Track track : telemetry3.Track.values()) {
                    if (filePath.contains("short")) {
                        if (track.name().contains("short") && filePath.contains(track.name()))
                            return track.getId();
                    } else if (filePath.contains(track.name())) {
                        return track.getId();
                    }
                }
                break;
            case FEED_F12020:
                for (telemetry4.Track track : telemetry4.Track.values()) {
                    if (filePath.contains("short")) {
                        if (filePath.contains(track.name() + "_short"))
                            return track.getId();
                    } else if (filePath.contains(track.name())) {
                        return track.getId();
                    }
                }
                break;
            case FEED_AMS2:
                break;
            case FEED_PC2:
                for (telemetry6.Track track : telemetry6.Track.values()) {
                    if (filePath.contains(track.name()))
                        return track.getId();
                }
                break;
            case FEED_ACC:
                // ACC matches on each track's key instead of its constant name.
                for (Track track : Track.values()) {
                    if (filePath.contains(track.getKey()))
                        return track.getId();
                }
                break;
            case FEED_DR2:
                // DR2 delegates the name search to StageCatalog.
                result = StageCatalog.findStageIdByName(filePath);
                break;
            default:
                if (Telemetry.isDebugMode())
                    throw new IllegalArgumentException("bad not implemented for this feed ");
                break;
        }

        return result;
    }

    public final int getPitStops() { return pitStops; }
    public final void setPitStops(int pitStops) { this.pitStops = pitStops; }

    public final int getLapLength() { return lapLength; }
    public final void resetLapLength() { this.lapLength = 15; }

    public final int getStartTime() { return startTime; }
    public final int getLapIndex() { return lapIndex; }
    public final void setLapIndex(int index) { this.lapIndex = index; }

    public final int getSessionType() { return sessionType; }
    /**
     * The result is derived from the stored session type each time it is called.
     */
    public final EventType getSessionTypeEnum() { return EventType.fromSessionType(sessionType); }

    public final float getTrackDistance() { return trackDistance; }

    public final boolean isWet() { return wet; }

    /**
     * True once the lap time has been recorded as the third sector boundary.
     */
    public final boolean isComplete() { return sectorTimes.size() > 2; }

    /**
     * Returns true when the first or last packet is in the pits, and also when either is missing,
     * so an empty lap counts as in pits.
     */
    public final boolean isInPitsAtEnds() {
        if (getSample(1) != null && lastSample() != null) {
            try {
                if (getSample(1).isInPits() || lastSample().isInPits()) return true;
            } catch (NullPointerException ex) {
                // A NullPointerException from the pit check is logged and the method returns
                // false.
                Telemetry.logException(ex);
            }
        } else {
            return true;
        }
        return false;
    }
}
