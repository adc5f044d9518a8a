/*
 * Loads the geometry files of one track into static state that the whole program reads: the
 * boundary lines, the inner and outer limits and their joker variants, the racing line, the center
 * line and the pit lane. It also pushes minisector fractions and apex splits into RaceStore.
 * load() resets the flags and some lists, then reads each file in its own try block, so a missing
 * or broken file only leaves that one flag false. Minisectors and apexes are read first because
 * parseTrack consults them: while parsing, it builds turn bounds from the splits crossed on the
 * limit files, tracks coordinate extents and records where each sector ends. The static getters
 * expose that state, and saveTracks writes the loaded lists back in packed form.
 */
package app.telemetry;

import telemetry.AppSettings;
import telemetry.RaceStore;
import telemetry.WeatherSample;
import telemetry6.Track;
import telemetry8.Telemetry;
import app.race.CarInfo;
import app.ui.MessageConsole;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.paint.Color;

public class TrackLoader {

    /**
     * One point list per track file. load() sets only outerlimit, innerlimit, pitlane and
     * centerlines to null; the other lists keep the previous track's data until a new file
     * replaces them, so check the matching has_ flag before using them.
     */
    private static TrackPointList boundaries, inner_boundaries, left_boundaries, right_boundaries, outerlimit, innerlimit,
            outerlimit_joker, innerlimit_joker, racelines, centerlines, pitlane;
    /**
     * The point at index 1 of the outer and inner limit files, set in parseTrack; hasLimitPoints()
     * is true only when both are set.
     */
    private static TrackPoint outerlimit_points, innerlimit_points;
    /**
     * Distance of the last point seen in each sector, indexed by sector number, where 0.0 means
     * not yet recorded. Only files read through loadTrack fill it, and load() zeroes it first.
     */
    private static final double[] sector_ends = new double[10];
    /**
     * Each flag turns true only when its list has more than one point, or more than 10 for the
     * outer limit, center line and pit lane.
     */
    private static boolean has_boundaries = false, has_inner_boundaries = false, has_left_boundaries = false, has_right_boundaries = false,
            has_outerlimit = false, has_innerlimit = false, has_inner_limit_joker = false, has_outer_limit_joker = false, has_racingline = false,
            has_pitlane = false, has_centerline = false;

    // first point of the racing line
    private static TrackPoint racingPoint;
    /**
     * True once the racing line has given racingPoint a value.
     */
    private static boolean has_racing_point;

    /**
     * Highest sector number found in any parsed point. load() resets it to 1, and it is raised
     * only while it is still below 10.
     */
    private static int sectorCount = 0;

    /**
     * One SectorBounds per apex split crossed on the outer limit; the inner limit file later fills
     * in the starts. load() clears it.
     */
    private static ArrayList<SectorBounds> turns = new ArrayList();

    /**
     * Raw extents gathered by parseTrack. Y comes from posZ and Z from posY, so Y is the
     * ground-plane depth.
     */
    private static double minXraw = Double.POSITIVE_INFINITY,
            maxXraw = Double.NEGATIVE_INFINITY,
            minYraw = Double.POSITIVE_INFINITY,
            maxYraw = Double.NEGATIVE_INFINITY,
            minZraw = Double.POSITIVE_INFINITY,
            maxZraw = Double.NEGATIVE_INFINITY;

    /**
     * Copies of the raw extents taken at the end of load(); every extent getter reads these, not
     * the raw fields.
     */
    private static double maxLeft, maxRight, maxFrontOrNear, maxBackOrFar, maxTop, maxBottom;

    public TrackLoader() {
        ArrayList<TrackPoint> am = new ArrayList();
    }

    /**
     * Not static, yet it fills static state, so two instances can run load() at the same time. A
     * caller must finish load() before it reads any getter.
     */
    public synchronized void load(CarSetup p) {

        // load separate files: minisectors, apexes, boundaries, limits, racing line, center line, pit lane
        p.getLength();

        // Drop the turns and splits of the previous track, because the limit files below rebuild
        // the turns from the new splits.
        turns.clear();
        RaceStore.clearSplits();

        has_boundaries = false;
        has_inner_boundaries = false;
        has_left_boundaries = false;
        has_right_boundaries = false;
        has_outerlimit = false;
        has_innerlimit = false;
        has_inner_limit_joker = false;
        has_outer_limit_joker = false;
        has_racingline = false;
        has_centerline = false;
        has_pitlane = false;
        has_racing_point = false;
        racingPoint = null;

        // discard previously loaded data
        outerlimit = null;
        innerlimit = null;
        pitlane = null;
        centerlines = null;

        // A zero entry marks a sector whose end is not known yet; parseTrack relies on this.
        for (int i = 0; i < 10; i++) {
            sector_ends[i] = 0.0;
        }

        sectorCount = 1;
        innerlimit_points = null;
        outerlimit_points = null;

        // Minisectors and the apex list must load before the limit files, because parseTrack reads
        // both from RaceStore while it builds turns.
        try {
            loadMinisectors(p);
        } catch (Exception e) {
            Telemetry.logException(e);
        }
        try {
            loadApexList(p);
        } catch (Exception e) {
            Telemetry.logException(e);
        }
        // A labeled try lets break skip to the next file when no path exists; any exception is
        // logged and leaves has_boundaries false.
        loadBoundaries:
        try {

            String trackDir = Telemetry.getTrackDir(), path = trackDir;

            // file naming depends on the feed
            if (AppSettings.isFeedAcc()) {
                path += p.getSubgroup();

            } else if (AppSettings.isFeedAms2()) {
                path += p.getSubgroup();

            } else if (AppSettings.isFeedPc2()) {
                if (p.getSubgroup().contains("Nordschleife")) {
                    path += Track.fromId(p.getId()).getName() + "_Nordschleife";
                } else {
                    if (new File(path + p.getSubgroup() + "_boundaries.track").exists()) {
                        path += p.getSubgroup();
                    } else {
                        path += Track.fromId(p.getId()).getName();
                    }
                }
            } else if (AppSettings.isFeedDr2()) {
                // For DR2 the file key is used, and a key containing "unknown" skips the file. The
                // second "_"-separated part of the subgroup may add a suffix: for a subgroup
                // "x_holjes" the path ends in "_holjes_boundaries.track". A subgroup with no "_"
                // throws here, and the catch logs it.
                path += p.toFileKey();
                if (path.contains("unknown")) {
                    break loadBoundaries;
                }
                if (p.getSubgroup().split("_")[1].equalsIgnoreCase("holjes")) {
                    path += "_holjes";
                } else if (p.getSubgroup().split("_")[1].equalsIgnoreCase("estering")) {
                    path += "_estering";
                }

            } else {
                path += p.getSubgroup();
            }

            path += "_boundaries.track";
            MessageConsole.log("Got " + path, Color.CORAL);
            // fall back to the display name of the track
            if (!new File(path).exists()) {
                path = trackDir + p.getDisplayName() + "_boundaries.track";
                if (!new File(path).exists()) {
                    break loadBoundaries; // cannot find track file on disk
                }
            }

            // Parsed without the minisector check or sector ends. The extents it adds are wiped by
            // the reset further down, so boundary files never affect getMinX and the other extent
            // getters.
            boundaries = parseTrack(path, false, false);
            if (boundaries.getPointCount() > 1) {
                has_boundaries = true;
            }

        } catch (Exception e) {
            Telemetry.logException(e);
        }
        loadInnerBoundaries:
        try {

            // The fallback uses the display name exactly as given, while the left and right files
            // below fall back to its lower-case form.
            String path = Telemetry.getTrackDir() + p.getSubgroup() + "_inner_boundaries.track";
            if (!new File(path).exists()) {
                // second chance using the display name
                path = Telemetry.getTrackDir() + p.getDisplayName() + "_inner_boundaries.track";
                if (!new File(path).exists()) {
                    break loadInnerBoundaries; // cannot find track file on disk
                }
            }

            inner_boundaries = parseTrack(path, false, false);
            if (inner_boundaries.getPointCount() > 1) {
                has_inner_boundaries = true;
            }

        } catch (Exception e) {
            Telemetry.logException(e);
        }
        loadLeftBoundaries:
        try {

            File file;
            String path = Telemetry.getTrackDir() + p.getSubgroup() + "_left_boundaries.track";
            if (!(file = new File(path)).exists()) {
                // second chance using the lower case display name
                path = Telemetry.getTrackDir() + p.getDisplayName().toLowerCase() + "_left_boundaries.track";
                if (!new File(path).exists()) {
                    break loadLeftBoundaries; // cannot find track file on disk
                }
            }

            // If parseTrack returns null, getPointCount throws; the catch logs it and the flag
            // stays false. The same holds for every other file.
            left_boundaries = parseTrack(path, false, false);
            if (left_boundaries.getPointCount() > 1) {
                has_left_boundaries = true;
            }

        } catch (Exception e) {
            Telemetry.logException(e);
        }
        loadRightBoundaries:
        try {

            File file;
            String path = Telemetry.getTrackDir() + p.getSubgroup() + "_right_boundaries.track";
            if (!(file = new File(path)).exists()) {
                // second chance using the lower case display name
                path = Telemetry.getTrackDir() + p.getDisplayName().toLowerCase() + "_right_boundaries.track";
                if (!new File(path).exists()) {
                    break loadRightBoundaries; // cannot find track file on disk
                }
            }

            right_boundaries = parseTrack(path, false, false);
            if (right_boundaries.getPointCount() > 1) {
                has_right_boundaries = true;
            }

        } catch (Exception e) {
            Telemetry.logException(e);
        }

        // the extents are collected while parsing the following files
        minXraw = Double.POSITIVE_INFINITY;
        maxXraw = Double.NEGATIVE_INFINITY;
        minYraw = Double.POSITIVE_INFINITY;
        maxYraw = Double.NEGATIVE_INFINITY;
        minZraw = Double.POSITIVE_INFINITY;
        maxZraw = Double.NEGATIVE_INFINITY;

        try {
            String path = Telemetry.getTrackDir() + p.getSubgroup() + "_innerlimit_joker.track";
            if (!new File(path).exists()) {
                has_inner_limit_joker = false;
            } else {
                // loadTrack also records sector ends from this file.
                innerlimit_joker = loadTrack(path, false);
                if (innerlimit_joker.getPointCount() > 1) {
                    has_inner_limit_joker = true;
                }
            }

        } catch (Exception e) {
            Telemetry.logException(e);
        }

        try {
            String path = Telemetry.getTrackDir() + p.getSubgroup() + "_outerlimit_joker.track";
            if (!new File(path).exists()) {
                has_outer_limit_joker = false;
            } else {
                outerlimit_joker = loadTrack(path, false);
                if (outerlimit_joker.getPointCount() > 1) {
                    has_outer_limit_joker = true;
                }
            }

        } catch (Exception e) {
            Telemetry.logException(e);
        }

        try {

            String path = Telemetry.getTrackDir();

            path += p.getSubgroup() + "_outerlimit.track";
            if (new File(path).exists()) {
                // The outer limit must be parsed before the inner limit: its split crossings
                // create the turns whose starts the inner limit then fills in.
                outerlimit = loadTrack(path, false);
                if (outerlimit.getPointCount() > 10) {
                    has_outerlimit = true;
                }
            }

        } catch (Exception e) {
            Telemetry.logException(e);
        }

        try {

            String path = Telemetry.getTrackDir();

            path += p.getSubgroup() + "_innerlimit.track";
            if (new File(path).exists()) {
                innerlimit = loadTrack(path, false);
                if (innerlimit.getPointCount() > 1) {
                    has_innerlimit = true;
                }
            }

        } catch (Exception e) {
            Telemetry.logException(e);
        }

        try {

            // If there is no reference line, the player's recorded line is used; it is the only
            // file parsed with the minisector check on.
            String path = Telemetry.getTrackDir() + p.getSubgroup() + "_racingline.track";
            // fall back to the player's recorded line
            if (!new File(path).exists()) {
                path = Telemetry.getTrackDir() + p.getSubgroup() + "_racingline_player.track";
            }
            if (new File(path).exists()) {
                racelines = loadTrack(path, true);
                if (racelines.getPointCount() > 1) {
                    // Index 1 is the first point that the parse loop also looks at; index 0 is
                    // skipped there as well.
                    racingPoint = racelines.getPoint(1);
                    has_racing_point = has_racingline = true;
                }
            }
        } catch (Exception e) {
            Telemetry.logException(e);
        }

        try {

            String path = Telemetry.getTrackDir() + p.getSubgroup() + "_centerline.track";
            if (!new File(path).exists()) {
                Telemetry.isDebugMode();
            } else {
                centerlines = loadTrack(path, false);
                if (centerlines.getPointCount() > 10) {
                    has_centerline = true;
                }
            }

        } catch (Exception e) {
            Telemetry.logException(e);
        }

        loadPitLane:
        try {

            String path = Telemetry.getTrackDir() + p.getSubgroup() + "_pitlane.track";
            if (!new File(path).exists()) {
                Telemetry.isDebugMode();
                path = Telemetry.getTrackDir() + p.getDisplayName() + "_pitlane.track";
                if (!new File(path).exists()) {
                    break loadPitLane; // cannot find track file on disk
                }
            }
            // Unlike the other line files, the pit lane falls back to the display name.
            pitlane = loadTrack(path, false);
            if (pitlane.getPointCount() > 10) {
                has_pitlane = true;
            }

        } catch (Exception e) {
            Telemetry.logException(e);
        }

        // If no file added any points, these stay infinite and the extent getters fall back to
        // ±1000.
        maxLeft = minXraw;
        maxRight = maxXraw;
        maxFrontOrNear = minYraw;
        maxBackOrFar = maxYraw;
        maxTop = minZraw;
        maxBottom = maxZraw;

    } //load()

    public static TrackPointList getOuterLimit() {
        return outerlimit;
    }

    public static TrackPointList getOuterLimitJoker() {
        return outerlimit_joker;
    }

    public static TrackPointList getInnerLimit() {
        return innerlimit;
    }

    public static TrackPointList getRacingLine() {
        return racelines;
    }

    public static TrackPointList getInnerLimitJoker() {
        return innerlimit_joker;
    }

    public static TrackPointList getPitLane() {
        return pitlane;
    }

    public static TrackPointList getCenterLine() {
        return centerlines;
    }

    /**
     * Reads lap-fraction thresholds into RaceStore slots 0 to n-1. If the file is missing, it
     * resets cars and pits and returns false. Each non-comment line overwrites slots from 0, and
     * the count is set from the last line read. A number that fails to parse throws out to load(),
     * which logs it. The method returns true even after an I/O error.
     */
    private static boolean loadMinisectors(CarSetup p) {
        String path = Telemetry.getTrackDir() + p.getSubgroup() + "_minisectors.track";
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(path));
        } catch (FileNotFoundException ex) {
            RaceStore.resetCarsAndPits();
            return false;
        }
        try {
            String line;

            int i = 0;
            RaceStore.clearMinisectors();
            while ((line = reader.readLine()) != null) {
                // lines starting with '#' are comments
                if (line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(",");
                i = 0;
                for (String entry : fields) {
                    RaceStore.setMinisectorValueAt(i, Float.parseFloat(entry));
                    i++;
                }
                RaceStore.setMinisectorCount(i);
            } // while lines to read ...
        } catch (IOException ex) {
            Logger.getLogger(TrackLoader.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                reader.close();
            } catch (IOException ex) {
                Logger.getLogger(TrackLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return true;

    } // loadMinisectors()

    /**
     * Each data line is "index,distance" or "index,distance,speed"; lines with any other number of
     * fields are ignored. For example, "3,0.25" adds a WeatherSample(3, 0.25). A missing file
     * returns false, and the splits cleared in load() stay empty.
     */
    private static boolean loadApexList(CarSetup p) {
        String path = Telemetry.getTrackDir() + p.getSubgroup() + "_apexlist.track";
        BufferedReader reader;
        try {
            reader = new BufferedReader(new FileReader(path));
        } catch (FileNotFoundException ex) {
            return false;
        }
        try {
            // Cleared again here so repeated calls do not stack entries.
            RaceStore.clearSplits();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(",");
                if (fields.length == 2) {
                    int index = Integer.parseInt(fields[0]);
                    double dist = Double.parseDouble(fields[1]);
                    RaceStore.addSplitEntry(new WeatherSample(index, dist));
                } else if (fields.length == 3) {
                    int index = Integer.parseInt(fields[0]);
                    double dist = Double.parseDouble(fields[1]);
                    int speed = Integer.parseInt(fields[2]);
                    RaceStore.addSplitEntry(new WeatherSample(index, dist, speed));
                }
            } // while data to read
        } catch (IOException ex) {
            Logger.getLogger(TrackLoader.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                reader.close();
            } catch (IOException ex) {
                Logger.getLogger(TrackLoader.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return true;

    } //loadApexList()

    /**
     * Used for every file read after the extent reset: it always records sector ends, and bp turns
     * the minisector check on.
     */
    private synchronized TrackPointList loadTrack(String path, boolean bp) {

        return parseTrack(path, bp, true);

    } // loadTrack()

    public static ArrayList getTurns() {
        return turns;
    }

    /**
     * Loads the file through TrackRecorder and returns null if that fails. Whether the file is a
     * limit is decided by its name. The loop starts at index 1 and compares each point with the
     * one before it, so split and sector changes are found between consecutive points. Each call
     * also widens the static extents and sectorCount.
     */
    private synchronized TrackPointList parseTrack(String path, boolean check_minisectors, boolean loadSpeeds) {
        TrackPointList am = null;
        TrackRecorder tr = new TrackRecorder();
        if (!tr.load(path)) {
            Telemetry.isDebugMode();
            return null;
        }
        am = tr.getTrack();

        // the outer limit closes each turn, the inner limit opens it
        boolean test_splits = false, test_splits_and_read_limits = false;
        // "_outerlimit_joker.track" does not contain "outerlimit.track", so only the plain limit
        // files take part in turn detection.
        if (path.contains("outerlimit.track")) {
            test_splits_and_read_limits = true;
            outerlimit_points = am.getPoint(1);
        }
        if (path.contains("innerlimit.track")) {
            test_splits = true;
            innerlimit_points = am.getPoint(1);
        }

        int msindex = 0, spindex = 0;
        for (int index = 1; index < am.getPointCount(); index++) {
            TrackPoint point = am.getPoint(index);
            // Advances at most one minisector per point and at most 21 in total. For example, with
            // a track length of 5000 a point at 600 is at fraction 0.12; if slot 0 holds 0.1, slot
            // 0 gets the int value 0 and msindex moves on.
            if (check_minisectors && index > 1
                    && msindex < 21 && (point.getDistance() / Telemetry.getCurrentTrack().getLength())
                    > RaceStore.getMinisectorAt(msindex).getValue()) {
                am.getPoint(index - 1);
                RaceStore.setMinisectorIntAt(msindex, 0);
                msindex++;
            }
            // a split point is crossed between the previous and this point
            if (test_splits_and_read_limits && index > 1 && spindex < RaceStore.getSplitCount()
                    && am.getPoint(index - 1).getDistance() < RaceStore.getSplit(spindex).getTemperature()
                    * Telemetry.getCurrentTrack().getLength()
                    && point.getDistance() >= (RaceStore.getSplit(spindex).getTemperature() * Telemetry.getCurrentTrack().getLength())) {
                // The crossing is checked against the split's getTemperature() value times the
                // track length. With a length of 4000 and a value of 0.25, the split sits at 1000,
                // so a previous point at 990 and a current point at 1005 cross it. The turn ends
                // at the previous point, its start index is the 1-based split number, and its end
                // index is the split's getCode().
                spindex++;
                SectorBounds bounds = new SectorBounds();
                bounds.setEnd(am.getPoint(index - 1));
                bounds.setStartIndex(spindex);
                bounds.setEndIndex(RaceStore.getSplit(spindex - 1).getCode());
                turns.add(bounds);
            }
            if (test_splits && spindex < RaceStore.getSplitCount()
                    && am.getPoint(index - 1).getDistance() < RaceStore.getSplit(spindex).getTemperature()
                    * Telemetry.getCurrentTrack().getLength()
                    && point.getDistance() >= (RaceStore.getSplit(spindex).getTemperature() * Telemetry.getCurrentTrack().getLength())) {
                // If the outer limit created no turn for this split, the inner limit creates one
                // with only a start, so turn indices stay aligned with split order.
                if (spindex >= turns.size()) {
                    if (Telemetry.isDebugMode()) {
                        System.out.println(LocalTime.now()
                                + " " + getClass().getSimpleName()
                                + ": missed turn " + spindex
                                + ", but created the stuff");
                    }
                    spindex++;
                    SectorBounds bounds = new SectorBounds();
                    bounds.setStart(am.getPoint(index - 1));
                    bounds.setStartIndex(spindex);
                    bounds.setEndIndex(RaceStore.getSplit(spindex - 1).getCode());
                    turns.add(bounds);
                } else {
                    turns.get(spindex).setStart(am.getPoint(index - 1));
                    spindex++;
                }
            }
            // The extents are kept across all files parsed since the last reset, not per file.
            if (point.getPosX() < minXraw) {
                minXraw = point.getPosX();
            }
            if (point.getPosX() > maxXraw) {
                maxXraw = point.getPosX();
            }
            if (point.getPosZ() < minYraw) {
                minYraw = point.getPosZ();
            }
            if (point.getPosZ() > maxYraw) {
                maxYraw = point.getPosZ();
            }
            if (point.getPosY() < minZraw) {
                minZraw = point.getPosY();
            }
            if (point.getPosY() > maxZraw) {
                maxZraw = point.getPosY();
            }
            // For example, with sectorCount at 9 a point in sector 12 raises it to 12, after which
            // no later point can raise it further.
            if (point.getSector() > sectorCount && sectorCount < 10) {
                sectorCount = point.getSector();
            }
            try {
                // remember the furthest distance reached in each sector
                if (index != 1) {
                    // The end is recorded only where the sector rises by exactly one, and only if
                    // it is larger than the stored value. For example, a previous point in sector
                    // 1 at 1500 followed by a point in sector 2 sets sector_ends[1] to 1500. A
                    // sector of 10 or more throws, and the catch below prints the error.
                    if (loadSpeeds && am.getPoint(index - 1).getSector() + 1 == point.getSector()
                            && (sector_ends[am.getPoint(index - 1).getSector()] == 0.0
                            || sector_ends[am.getPoint(index - 1).getSector()] < am.getPoint(index - 1).getDistance())) {
                        sector_ends[am.getPoint(index - 1).getSector()] = am.getPoint(index - 1).getDistance();
                    }
                }
                point.getDistance();
            } catch (Exception ex) {
                ex.printStackTrace(System.out);
            }
        } // for all points on track
        return tr.getTrack();
    } //parseTrack()

    public static TrackPointList getBoundaries() {
        return boundaries;
    }

    public static TrackPointList getInnerBoundaries() {
        return inner_boundaries;
    }

    public static TrackPointList getLeftBoundaries() {
        return left_boundaries;
    }

    public static TrackPointList getRightBoundaries() {
        return right_boundaries;
    }

    public static int getTurnCount() {
        return turns.size();
    }

    /**
     * The list is declared without a type parameter, so each element is cast here.
     */
    public static SectorBounds getTurn(int index) {
        return (SectorBounds) turns.get(index);
    }

    public static boolean hasTurns() {
        if (turns.size() > 0) {
            return true;
        }
        return false;
    }

    public static boolean isBoundariesLoaded() {
        return has_boundaries;
    }

    public static boolean isInnerBoundariesLoaded() {
        return has_inner_boundaries;
    }

    public static boolean isLeftBoundariesLoaded() {
        return has_left_boundaries;
    }

    public static boolean isRightBoundariesLoaded() {
        return has_right_boundaries;
    }

    public static boolean isPitLaneLoaded() {
        return has_pitlane;
    }

    public static boolean isCenterLineLoaded() {
        return has_centerline;
    }

    public static boolean isOuterLimitLoaded() {
        return has_outerlimit;
    }

    public static boolean isInnerLimitLoaded() {
        return has_innerlimit;
    }

    public static boolean isInnerLimitJokerLoaded() {
        return has_inner_limit_joker;
    }

    public static boolean isOuterLimitJokerLoaded() {
        return has_outer_limit_joker;
    }

    public static boolean isRacingLineLoaded() {
        return has_racingline;
    }

    public static boolean hasRacingPoint() {
        return has_racing_point;
    }

    /**
     * Both are set only when the inner and outer limit files have been parsed.
     */
    public static boolean hasLimitPoints() {
        if (innerlimit_points != null && outerlimit_points != null) {
            return true;
        }
        return false;
    }

    public static TrackPoint getRacingPoint() {
        return racingPoint;
    }

    public static double getMinX() {
        // Adds a 40-unit margin around the raw extent; if no points were loaded, it uses -1000.
        if (maxLeft < Double.POSITIVE_INFINITY) {
            return maxLeft - 40.0;
        }
        return -1000.0;
    }

    public static double getMaxX() {
        if (maxRight > Double.NEGATIVE_INFINITY) {
            return maxRight + 40.0;
        }
        return 1000.0;
    }

    public static double getMinY() {
        if (maxFrontOrNear < Double.POSITIVE_INFINITY) {
            return maxFrontOrNear - 40.0;
        }
        return -1000.0;
    }

    public static double getMaxY() {
        if (maxRight > Double.NEGATIVE_INFINITY) {
            return maxBackOrFar + 40.0;
        }
        return 1000.0;
    }

    public static double getWidth() {
        return Math.abs(getMaxX() - getMinX());
    }

    public static double getDepth() {
        return Math.abs(getMaxY() - getMinY());
    }

    /**
     * Raw span without the margins, so it is 80 units smaller than getWidth() when points exist.
     */
    public static double getSpanX() {
        return Math.abs(maxRight - maxLeft);
    }

    /**
     * Returns the raw largest X, without the margin.
     */
    public static double getMaxLeft() {
        return maxRight;
    }

    public static double getMinLeft() {
        return maxLeft;
    }

    public static double getSpanY() {
        return Math.abs(maxBackOrFar - maxFrontOrNear);
    }

    /**
     * Returns the raw largest Y extent, taken from posZ, without the margin.
     */
    public static double getMaxRight() {
        return maxBackOrFar;
    }

    public static double getMinRight() {
        return maxFrontOrNear;
    }

    /**
     * Smallest raw posY over the parsed points; it stays +infinity if none were parsed.
     */
    public static double getTopBound() {
        return maxTop;
    }

    public static double getBottomBound() {
        return maxBottom;
    }

    public static double getSpanZ() {
        return Math.abs(maxBottom - maxTop);
    }

    public static int getSectorCount() {
        return sectorCount;
    }

    public static TrackPoint getOuterLimitPoints() {
        return outerlimit_points;
    }

    public static TrackPoint getInnerLimitPoints() {
        return innerlimit_points;
    }

    /**
     * Writes every list whose flag is set to the current track's name plus a packed suffix; a list
     * with a false flag is skipped even if it still holds data.
     */
    public static void saveTracks() {
        if (has_boundaries) {
            saveTrack(boundaries, "_boundaries.track_packed");
        }
        if (has_inner_boundaries) {
            saveTrack(inner_boundaries, "_inner_boundaries.track_packed");
        }
        if (has_left_boundaries) {
            saveTrack(left_boundaries, "_left_boundaries.track_packed");
        }
        if (has_right_boundaries) {
            saveTrack(right_boundaries, "_right_boundaries.track_packed");
        }
        if (has_outerlimit) {
            saveTrack(outerlimit, "_outerlimit.track_packed");
        }
        if (has_innerlimit) {
            saveTrack(innerlimit, "_innerlimit.track_packed");
        }
        if (has_outer_limit_joker) {
            saveTrack(outerlimit_joker, "_outerlimit_joker.track_packed");
        }
        if (has_inner_limit_joker) {
            saveTrack(innerlimit_joker, "_innerlimit_joker.track_packed");
        }
        if (has_pitlane) {
            saveTrack(pitlane, "_pitlane.track_packed");
        }
        if (has_racingline) {
            saveTrack(racelines, "_racingline.track_packed");
        }
        if (has_centerline) {
            saveTrack(centerlines, "_centerline.track_packed");
        }
    }

    /**
     * Each list gets a header made from the current track's getMaxValue() and the time stamp
     * before TrackRecorder writes it.
     */
    private static void saveTrack(TrackPointList list, String ext) {
        TrackRecorder tr = new TrackRecorder(list);
        String path = Telemetry.getTrackDir() + Telemetry.getCurrentTrack().getName() + ext;
        System.out.println(LocalTime.now() + " : " + path);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
        long time = System.currentTimeMillis();
        // the time stamp is shifted by the raw offset of the default time zone
        String stamp = sdf.format(new Date(time - TimeZone.getDefault().getRawOffset()));
        String header = "Track file for " + Telemetry.getCurrentTrack().getMaxValue();
        Telemetry.getCurrentTrack().getId();
        list.setHeader(new CarInfo(header, stamp));
        tr.save(path);
    }

    // map a world coordinate into [-1,1] around the center of the track extent
    public static double normalizeX(double root) {
        // The width and depth include the 40-unit margins, and both axes are divided by the larger
        // one, so the aspect ratio is kept. For example, X from -500 to 500 and Y from -200 to 200
        // give a width of 1080 and a depth of 480; normalizeX(540) is 1.0, and normalizeY(240) is
        // about 0.44.
        return 2.0 * ((root - (getMinX() + getMaxX()) / 2.0)
                / Math.max(getWidth(), getDepth()));
    }

    public static double normalizeY(double root) {
        return 2.0 * ((root - (getMinY() + getMaxY()) / 2.0)
                / Math.max(getWidth(), getDepth()));
    }

    // sector for a position given as fraction of the lap
    public static int sectorOf(float worldPosition)
    {
        // Below 0 gives sector 0, and 1 or more gives sectorCount. Any value in between is turned
        // into a distance along the current track.
        if (worldPosition < 0) {
            return 0;
        } else if (worldPosition >= 1) {
            return sectorCount;
        } else {
            return sectorOfDistance(worldPosition * Telemetry.getCurrentTrack().getLength());
        }
    } // sectorOf()

    /**
     * Scans sector ends from the highest down and returns one past the first end the distance
     * exceeds. With ends {0, 1500, 3000} and sectorCount 3, a distance of 2000 skips 3000, passes
     * 1500 and returns 2. An end still at 0.0 counts as passed by any positive distance. A
     * distance beyond the track length returns sectorCount - 1.
     */
    public static int sectorOfDistance(float worldDistance) {
        if (worldDistance < 0) {
            return 0;
        } else if (worldDistance > Telemetry.getCurrentTrack().getLength()) {
            return sectorCount - 1;
        } else {
            for (int i = sectorCount - 1; i >= 0; i--) {
                if (worldDistance > getSectorEnd(i)) {
                    return i + 1;
                }
            }
            return 0;
        }
    } // sectorOfDistance()

    /**
     * Indices from 0 to sectorCount are accepted. Any index past the 10-entry array, or outside
     * that range, returns 0.0 instead of throwing.
     */
    public static double getSectorEnd(int index) {
        if (index < 0 || index > sectorCount) {
            return 0.0;
        }
        try {
            return sector_ends[index];
        } catch (ArrayIndexOutOfBoundsException e) {
            return 0.0;
        }
    } // getSectorEnd()
} //TrackLoader
