/*
 * Loads recorded lap files into a fresh TelemetryLapsManager and counts the laps that pass the
 * validity check. A caller sets options through the enable and set methods, then calls run (the
 * class is a Runnable), then polls isFinished, getLoadedCount and getReport. For each file, run
 * chooses the feed from the file's path, switches the global AppSettings feed to it, and loads the
 * file with a TelemetryFileReader. It then may store the session and export its split times
 * through Telemetry, restoring the track, series and feed it changed.
 */
package telemetry;

import app.metrics.SplitTimes;
import app.telemetry.CarSetup;
import game.EventType;
import java.io.File;
import java.io.IOException;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;
import telemetry8.Telemetry;

/**
 * loads laps into laps manager in background, counts loaded laps
 *
 */
public class LapLoader implements Runnable {

    /**
     * Construct Class
     * 
     * @param limit Stop loading after n laps
     */
    public LapLoader(int limit) {
        // A limit of zero or less means no cap, because run stops early only when limit > 0.
        this.limit = limit;
    }

    public final void enableVersionSort() {
        sortByVersion = true;
    }

    public final void enableDateSort() {
        sortByDate = true;
    }

    public final void enableIgnoreDone() {
        ignoreDone = true;
    }

    /**
     * Null until run starts; each run replaces it with a new, empty manager, so sessions from an
     * earlier run are not kept in it.
     */
    public final TelemetryLapsManager getCurrentLog() {
        return currentLog;
    }

    public final void enableSubdirectories() {
        useSubdirectories = true;
    }

    /**
     * The list is static, so a pattern applies to every LapLoader for the rest of the program; a
     * file is skipped when its name contains any pattern.
     */
    public static void addSkipPattern(String pattern) {
        skipPatterns.add(pattern);
    }

    public final void enableExport() {
        exportEnabled = true;
    }

    /**
     * With persistence off, sessions are not added to currentLog but still count toward
     * loadedCount and can still be exported.
     */
    public final void disablePersist() {
        persistEnabled = false;
    }

    /**
     * Load-only mode still reads, validates and counts files, but skips the timestamp, persistence
     * and export steps.
     */
    public final void enableLoadOnly() {
        loadOnly = true;
    }

    /**
     * Lines for skipped, problem and failed files are appended, each starting with a newline; run
     * never clears it, so a second run adds to the first run's text.
     */
    public final String getReport() {
        return report;
    }

    /**
     * Must be set before run: both the listing filter and the per-file check pass it to
     * String.contains, which throws NullPointerException on null.
     */
    public final void setNameFilter(String filter) {
        nameFilter = filter;
    }

    /**
     * Counts every listed entry before the name, directory and skip checks; in recursive mode
     * directories are included.
     */
    public final int getFileCount() {
        return fileCount;
    }

    @Override
    public void run() {
        File currentLapDataDirectory = new File(Telemetry.getCurrentLapDataDir());
        File files[];
       
        // Recursive mode starts at the lap data root instead of the current directory, and its
        // listing applies no name filter; the check inside the loop does that.
        if (useSubdirectories) {
            files = listFilesRecursive(new File(Telemetry.getLapDataDir()));
        } else {
            files = currentLapDataDirectory.listFiles((File dir, String name) -> {
            // Example: with filter "lap", "lap_01.dat" passes, while "lap_short_01.dat" is
            // rejected because it contains "lap_short".
            if (name.contains(nameFilter) && !name.contains(nameFilter + "_short")) {
                return true;
            }
            return false;
        });
        }

        // File.listFiles returns null when the directory is missing or unreadable; an empty array
        // keeps the rest of run working and sets fileCount to 0.
        if (files == null) {
            files = new File[0];
        }
        fileCount = files.length;

        if (sortByDate) {
            Arrays.sort(files,
                    (File a, File b)
                    -> {
                // Descending by modification time puts the most recently written file first.
                if (newestFirst) {
                    return Long.compare(b.lastModified(), a.lastModified());
                } else {
                    return (Long.valueOf(a.lastModified())).compareTo(b.lastModified());
                }

            });

        }
        if (sortByVersion) {
            // Runs after the date sort; Arrays.sort on objects is stable, so files with equal
            // versions keep their date order.
            Arrays.sort(files, new VersionComparator(this));
        }

        // Reset at the start of every run so pollers see this run's progress only.
        finished = false;
        loadedCount = 0;
        currentLog = null;
        currentLog = new TelemetryLapsManager(null);
        boolean skip = false;
                // Saved so the global feed, which is changed per file below, can be put back on
                // both exits of run.
                FeedType oldFeed = AppSettings.getFeed();
        for (File file : files) {
            // Excludes directories that the recursive listing returns, and applies the name filter
            // in both listing modes.
            if (!file.isDirectory() && file.getName().contains(nameFilter)) {
                // Holds this loader's monitor while one file is processed, so other code
                // synchronizing on the same LapLoader waits for the file to finish.
                synchronized (this) {
                    TelemetryFileReader reader = new TelemetryFileReader();
                    for (String skipPattern : (ArrayList<String>) skipPatterns) {
                        if (file.getName().contains(skipPattern)) {
                            skip = true;
                        }
                    }
                    if (skip) {
                        try {
                            if (Telemetry.isDebugMode()) {
                              System.out.println("\n ### SKIPPED:" + file.getCanonicalPath());
                            }
                            report += "\n### SKIPPED:" + file.getCanonicalPath();
                        } catch (IOException ex) {
                            Logger.getLogger(LapLoader.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    } else {
                      FeedType feedType;
                      String absolutePath = file.getAbsolutePath();
                        // Checked in this order and the first match wins; a path counts only when
                        // the feed key directly follows a "lapdata" folder and the platform
                        // separator.
                        if (absolutePath.contains("lapdata" + System.getProperty("file.separator") + FeedType.FEED_ACC.getKey())) {
                            feedType = FeedType.FEED_ACC;
                        } else if (absolutePath.contains("lapdata" + System.getProperty("file.separator") + FeedType.FEED_AMS2.getKey())) {
                            feedType = FeedType.FEED_AMS2;
                        } else if (absolutePath.contains("lapdata" + System.getProperty("file.separator") + FeedType.FEED_DR2.getKey())) {
                            feedType = FeedType.FEED_DR2;
                      } else if (absolutePath.contains("lapdata" + System.getProperty("file.separator") + FeedType.FEED_PC2.getKey())) {
                            feedType = FeedType.FEED_PC2;
                        } else if (absolutePath.contains("lapdata" + System.getProperty("file.separator") + FeedType.FEED_F12017.getKey())) {
                            feedType = FeedType.FEED_F12017;
                        } else if (absolutePath.contains("lapdata" + System.getProperty("file.separator") + FeedType.FEED_F12018.getKey())) {
                            feedType = FeedType.FEED_F12018;
                        } else if (absolutePath.contains("lapdata" + System.getProperty("file.separator") + FeedType.FEED_F12019.getKey())) {
                            feedType = FeedType.FEED_F12019;
                        } else if (absolutePath.contains("lapdata" + System.getProperty("file.separator") + FeedType.FEED_F12020.getKey())) {
                            feedType = FeedType.FEED_F12020;
                        } else {
                            // In debug mode this throw is outside the per-file try, so it ends run
                            // early and finished stays false.
                            if (Telemetry.isDebugMode()) {
                              throw new IllegalArgumentException("bad not implemented for this feed ");
                            }
                            feedType = AppSettings.getFeed();
                        }
                        // The global feed is switched before loading, so anything that reads
                        // AppSettings.getFeed during the load, such as
                        // FeedSettings.getFeedCarSlots, sees this file's feed.
                        AppSettings.setFeed(feedType);
                        try {
                            // When loadFile returns false, the file is neither counted nor
                            // reported.
                            if (reader.loadFile(file.getAbsolutePath())) {
                                // skip flagged laps unless ignoreDone is set
                                if ( (!reader.getSession().getSample(1).isCurrentLapInvalid() ) && !reader.getSession().getPreviousSample().isCurrentLapInvalid() ||  ignoreDone ) {
                                    if ( loadOnly == false ) {
                                        // The session timestamp comes from the file's modification
                                        // time, not from its contents.
                                        reader.getSession().setTimestamp(file.lastModified());
                                        if ( persistEnabled ) {
                                            currentLog.addSession(reader.getSession());
                                        }
                                        if ( exportEnabled ) {
                                            SplitTimes splitTimes = null;
                                            try {
                                                // Sector times, lap, position, validity and tyre
                                                // compound come from the lap's last frame.
                                                splitTimes = new SplitTimes(reader.getSession());
                                                splitTimes.setSource(AppSettings.getFeed());
                                                splitTimes.trySetLabel(EventType.fromEvent(reader.getSession().getSessionType()).getName());
                                                splitTimes.markComplete();
                                            } catch (Exception e) {
                                              System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": problems with file "
                                                    + file.getAbsolutePath());
                                              report += "\n## Problem with file: " + file.getAbsolutePath();
                                              // A failed build leaves splitTimes null, which skips
                                              // the insert below for this file.
                                              splitTimes = null;
                                              e.printStackTrace(System.out);
                                            }
                                            // Insert errors are printed and added to the report;
                                            // they do not change the count.
                                            try {
                                                if (splitTimes != null) {
                                                    // the lap's car (team) id, -1 when the lap has none
                                                    int driverId = reader.getSession().getCurrentSample().getTeam();
                                                    // The row takes the current track and event, so they are the
                                                    // lap's own while it is inserted.
                                                    CarSetup track = Telemetry.getCurrentTrack();
                                                    // Both values are saved before being overwritten;
                                                    // the finally block restores them even if the insert
                                                    // throws.
                                                    EventType series = Telemetry.getCurrentSeries();
                                                    Telemetry.setCurrentTrack(reader.getSession().getTrack());
                                                    Telemetry.setCurrentSeries(EventType.fromEvent(reader.getSession().getSessionType()));
                                                    try {
                                                        Telemetry.insertCarStatById(splitTimes, driverId);
                                                    } finally {
                                                        Telemetry.setCurrentTrack(track);
                                                        Telemetry.setCurrentSeries(series);
                                                    }
                                                }
                                            } catch (Exception e) {
                                                report += "\n## Problem with file: " + file.getAbsolutePath();
                                                e.printStackTrace(System.out);
                                            }
                                        }
                                    }
                                    // Counts every lap that passes the validity check, whether or
                                    // not it was persisted or exported, and even when its export
                                    // failed.
                                    loadedCount++;
                                }
                            }
                        } catch (Exception ex) {
                            if ( Telemetry.isDebugMode() ) {
                              System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": failed at file : " + file.getAbsolutePath());
                            }
                            // A failure in one file is logged and reported, and the loop goes on
                            // to the next file.
                            report += "\nFailed at file : " + file.getAbsolutePath();
                            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, "##FAILED TO LOAD LAPS, FILE: {0}", file.getAbsolutePath());
                            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
                        }
                        
                        // Checked after every non-skipped file. The saved feed is restored before
                        // returning here.
                        if ( ( limit > 0 ) && ( loadedCount >= limit ) ) {
                            // Restores the feed on the early exit as well, so callers never see
                            // the last file's feed.
                            AppSettings.setFeed(oldFeed);
                            this.finished = true;
                            return;
                        }
                    }
                }
            }
            // Cleared after each file so one match does not skip the files that follow.
            skip = false;
        }
        // adjusts back to saved feed, feed can have been modified by loading files with different feeds from multiple folders
        AppSettings.setFeed(oldFeed);
        // Set last; because finished is volatile, a thread that reads it as true also sees the
        // loadedCount and report written before it.
        this.finished = true;
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Returns the directory's own entries first, then appends each subdirectory's recursive
     * listing; directories stay in the result. Example: a root holding folder a and file x, with a
     * holding y, gives [a, x, y]. The loop walks the original listing, so appended entries are not
     * visited twice. An IOException anywhere drops everything collected and returns an empty
     * array.
     */
    private static File[] listFilesRecursive(File directory) {
        File result[];
        try {
            result = directory.listFiles();
            if (result == null) {
                result = new File[0];
            }
            File tempResult[] = result;

            for (File file : tempResult) {
                if (file.isDirectory()) {
                    System.out.println("directory:" + file.getCanonicalPath());
                    File subDirList[] = listFilesRecursive(file);
                    if (subDirList != null) {
                        File[] combinedList = new File[result.length + subDirList.length];
                        System.arraycopy(result, 0, combinedList, 0, result.length);
                        System.arraycopy(subDirList, 0, combinedList, result.length, subDirList.length);
                        result = combinedList;
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace(System.out);
            result = new File[0];
        }
        return result;
    }

    public final int getLoadedCount() {
        return loadedCount;
    }

    private final int limit;
    /**
     * Volatile so another thread polling progress sees each increment.
     */
    private volatile int loadedCount;
    private volatile boolean finished = false;
    private boolean useSubdirectories = false;
    private boolean exportEnabled = false;
    private TelemetryLapsManager currentLog;
    private boolean sortByVersion = false;
    private boolean sortByDate = false;
    private String nameFilter;
    private boolean persistEnabled = true;
    private int fileCount = 0;
    private String report = "";
    private boolean loadOnly = false;
    /**
     * Raw and static: shared by all loaders and filled only through addSkipPattern.
     */
    private static ArrayList skipPatterns = new ArrayList();
    /**
     * Package-private so VersionComparator can read it; it sets the direction of both the date
     * sort and the version sort.
     */
    boolean newestFirst = true;
    private boolean ignoreDone = false;
}
