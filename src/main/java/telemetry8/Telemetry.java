package telemetry8;

import app.catalog.StageCatalog;
import app.metrics.SplitTimes;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.telemetry.CarSetup;
import app.telemetry.TrackLoader;
import codec.TelemetryServer;
import game.EventType;
import game.Weather;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import telemetry.AppSettings;
import telemetry.F1Server;
import telemetry.FeedRouter;
import telemetry.FeedType;
import telemetry.RaceStore;
import telemetry.VersionInfo;

/**
 * The application hub: the services (UDP data source, HTTP feed), the data folders, logging, run
 * flags and the current track, series and weather. MainApp creates one and calls start().
 */
public final class Telemetry {

    public static final Logger LOGGER = Logger.getLogger(Telemetry.class.getName());
    public static String errorLogFile = "errors.log";
    public static RendererType toolkit;

    private static final boolean debugMode = Boolean.getBoolean("debug");
    private static final boolean debugLabels = Boolean.getBoolean("debugLabels");
    private static final boolean testMode = Boolean.getBoolean("test");
    private static final boolean debugFile = Boolean.getBoolean("debugFile");
    private static final long sessionId = System.currentTimeMillis();

    /**
     * The data folder is -Dtelemetry.dir=PATH, else the start directory. It is fixed here without
     * AppSettings, whose own loading asks for getSettingsDir().
     */
    private static final String dataDir = withSeparator(System.getProperty("telemetry.dir", System.getProperty("user.dir")));
    public static final String settingsDir = dataDir + "settings" + File.separator;
    public static final String perfViewDataDir = dataDir + "perfview" + File.separator;

    // default tracks per feed, built as CarSetup.forId builds them for that feed
    public static final CarSetup UNSET_TRACK = new CarSetup(0, 0, "Not set", "", "not_set", "not_set", FeedType.FEED_NOT_SET);
    public static final CarSetup ADELAIDE_MODERN = new CarSetup(0, 0, "Adelaide Modern", "adelaide_modern", "adelaide_modern", "AdelaideModern", FeedType.FEED_AMS2);
    public static final CarSetup MONZA_GP_PC2 = new CarSetup(telemetry6.Track.Monza_GP.getId(), telemetry6.Track.Monza_GP.getDistance(), telemetry6.Track.Monza_GP.getName(),
            telemetry6.Track.Monza_GP.getVariant(), telemetry6.Track.Monza_GP.name(), telemetry6.Track.Monza_GP.name(), telemetry6.Track.Monza_GP.name(),
            telemetry6.Track.Monza_GP.getDisplayName(), telemetry6.Track.Monza_GP.getExtent(), FeedType.FEED_PC2);
    // stage 26 is the default stage of the DR2 track selector
    public static final CarSetup NOORINBEE_RIDGE_ASCENT = new CarSetup(26, StageCatalog.getTimeById(26), StageCatalog.getStageCode(StageCatalog.getTimeById(26)),
            StageCatalog.getStageName(StageCatalog.getTimeById(26)), StageCatalog.describeStage(StageCatalog.getTimeById(26)),
            StageCatalog.stageSlug(StageCatalog.getTimeById(26)), FeedType.FEED_DR2);
    public static final CarSetup ITALY_F1_2013 = new CarSetup(f1.Track.Italy.getCode(), f1.Track.Italy.getLength(), f1.Track.Italy.name(), "",
            f1.Track.Italy.name(), f1.Track.Italy.getCountry(), FeedType.FEED_F12013);
    public static final CarSetup ITALY_F1_2014 = new CarSetup(f12.Track.Italy.getId(), f12.Track.Italy.getSpeed(), f12.Track.Italy.name(), "",
            f12.Track.Italy.name(), f12.Track.Italy.name(), FeedType.FEED_F12014);
    public static final CarSetup ITALY_F1_2015 = new CarSetup(circuit.Track.Italy.getX(), circuit.Track.Italy.getY(), circuit.Track.Italy.name(), "",
            circuit.Track.Italy.name(), circuit.Track.Italy.name(), FeedType.FEED_F12015);
    public static final CarSetup ITALY_F1_2016 = new CarSetup(app.f1data.Circuit.Italy.getId(), app.f1data.Circuit.Italy.getLength(),
            app.f1data.Circuit.Italy.getDisplayName(), "", app.f1data.Circuit.Italy.name(), app.f1data.Circuit.Italy.name(), FeedType.FEED_F12016);
    public static final CarSetup ITALY_F1_2017 = new CarSetup(telemetry2.TrackInfo.Italy.getId(), telemetry2.TrackInfo.Italy.getDistance(),
            telemetry2.TrackInfo.Italy.getDisplayName(), "", telemetry2.TrackInfo.Italy.name(), telemetry2.TrackInfo.Italy.name(), FeedType.FEED_F12017);
    public static final CarSetup ITALY_F1_2018 = new CarSetup(packet.Track.Italy.getId(), packet.Track.Italy.getTrackLength(), packet.Track.Italy.getShortName(), "",
            packet.Track.Italy.name(), packet.Track.Italy.name(), packet.Track.Italy.name(), packet.Track.Italy.name(), 85, FeedType.FEED_F12018);
    public static final CarSetup ITALY_F1_2019 = new CarSetup(telemetry3.Track.Italy.getId(), telemetry3.Track.Italy.getLengthMetres(),
            telemetry3.Track.Italy.getShortName(), telemetry3.Track.Italy.getSuffix(), telemetry3.Track.Italy.name(), telemetry3.Track.Italy.name(),
            telemetry3.Track.Italy.getKey(), telemetry3.Track.Italy.getDisplayName(), 90, FeedType.FEED_F12019);
    public static final CarSetup MONZA_F1_2020 = new CarSetup(telemetry4.Track.MONZA.getId(), telemetry4.Track.MONZA.getLapDistance(),
            telemetry4.Track.MONZA.getRegion(), telemetry4.Track.MONZA.getCategory(), telemetry4.Track.MONZA.getDisplayName(),
            telemetry4.Track.MONZA.getAssetName(), telemetry4.Track.MONZA.getAssetId(), telemetry4.Track.MONZA.getFullName(), 80, FeedType.FEED_F12020);
    public static final CarSetup MONZA_ACC = new CarSetup(app.timing.Track.monza.getId(), app.timing.Track.monza.getLength(), app.timing.Track.monza.name(),
            app.timing.Track.monza.getSeries(), app.timing.Track.monza.getFullName(), app.timing.Track.monza.getKey(), app.timing.Track.monza.getLookupKey(),
            app.timing.Track.monza.getDisplayName(), app.timing.Track.monza.getAverageSpeed(), FeedType.FEED_ACC);

    // the AMS2 tracks, which have no track enum of their own
    private static final List<CarSetup> ams2Tracks = List.of(ADELAIDE_MODERN);

    // default series per feed
    public static final EventType f12017Race = EventType.F12017_RACE;
    public static final EventType defaultSeries = EventType.DEFAULT_SESSION;
    public static final EventType pc2Race = EventType.F12017_RACE;
    public static final EventType pc2RaceAlt = EventType.F12017_RACE;
    public static final EventType drRally = EventType.DR_RALLY;
    public static final EventType accRace = EventType.ACC_RACE;

    /** The current track. */
    public static volatile CarSetup FEED = UNSET_TRACK;
    private static volatile EventType currentSeries = EventType.NOT_SET;
    private static volatile Weather currentWeather = Weather.NOT_SET;

    private static final TrackLoader sessionStore = new TrackLoader();
    private static final Units units = new Units();
    private static volatile List<String> nameFilters = List.of();

    private static F1Server dataSource;
    public static TelemetryServer dataFeed;
    private final AppSettings config;

    /**
     * Creates the settings store, the graph and car stores, the UDP data source and the HTTP feed.
     * Nothing is started here.
     */
    public Telemetry() {
        config = new AppSettings();
        new GraphRegistry();
        GraphRegistry.applyDefaults();
        new RaceStore();
        dataSource = new F1Server();
        dataFeed = new TelemetryServer(this);
    }

    /**
     * Creates the missing data folders, reads the player name filter and applies the listen port,
     * forwarding and HTTP settings. The threads are started by the caller.
     */
    public void start() {
        String[] dirs = {getSettingsDir(), getGameSettingsDir(), getTrackDir(), getCurrentLapDataDir(), getOpponentLapsDir(),
            getLaptimesDir(), getCurrentFastestLapsDir(), perfViewDataDir, dataDir + "html_root" + File.separator};
        for (String dir : dirs) {
            File folder = new File(dir);
            if (!folder.isDirectory() && !folder.mkdirs()) {
                LOGGER.log(Level.WARNING, "Cannot create folder {0}", dir);
            }
        }
        nameFilters = readNameFilter();
        dataSource.setListenPort(AppSettings.getListenPort());
        F1Server.configureForward(AppSettings.getForwardHost(), AppSettings.getForwardPort(), AppSettings.isForwardOut());
        F1Server.configureLocalForward(AppSettings.getLocalForwardHost(), AppSettings.getLocalForwardPort(), AppSettings.isForwardLocal());
        dataFeed.setPort(AppSettings.getHttpPort());
        if (AppSettings.isHttpOnlyLocal()) {
            dataFeed.enableLoopbackOnly();
        }
        if (debugFile) {
            dataSource.startDebugLog(dataDir);
        }
    }

    public AppSettings getConfig() {
        return config;
    }

    public static F1Server getDataSource() {
        return dataSource;
    }

    public static TelemetryServer getDataFeed() {
        return dataFeed;
    }

    /**
     * The latest live packet, null before data.
     */
    public static TelemetryPacket getStintData() {
        return dataSource.getSession().getCurrentPacket();
    }

    /**
     * The lap being driven.
     */
    public static Diagnostics getTimingData() {
        return dataSource.getSession().getCurrentLap();
    }

    public static TrackLoader getSessionStore() {
        return sessionStore;
    }

    // ---- logging ----

    public static void logException(Throwable ex) {
        LOGGER.log(Level.SEVERE, ex.toString(), ex);
        if (debugMode) {
            ex.printStackTrace(System.out);
        }
    }

    public static void logMissingEnumId(String className, String message, long id) {
        LOGGER.log(Level.WARNING, "{0}:{1}{2}", new Object[]{className, message, id});
    }

    public static void logMissingEnumIdFloat(String className, String message, float value) {
        LOGGER.log(Level.WARNING, "{0}:{1}{2}", new Object[]{className, message, value});
    }

    public static void logUnknownId(String className, String message, int id) {
        LOGGER.log(Level.WARNING, "{0}: unknown id{1}{2}", new Object[]{className, message, id});
    }

    /**
     * The configured level: INFO in debug mode, else WARNING.
     */
    public Level getLoggingLevel() {
        return debugMode ? Level.INFO : Level.WARNING;
    }

    /**
     * The level in effect (test mode logs everything).
     */
    public Level getLogLevel() {
        return LOGGER.getLevel();
    }

    // ---- run flags ----

    /** Debug mode, -Ddebug=true. */
    public static boolean isDebugMode() {
        return debugMode;
    }

    /** Shows internal label names in place of the label texts, -DdebugLabels=true. */
    public static boolean isDebugModeVisible() {
        return debugLabels;
    }

    /** Test mode, -Dtest=true. */
    public static boolean isTestMode() {
        return testMode;
    }

    /** Writes the received packets to debug_data_FEED.csv in the data folder, -DdebugFile=true. */
    public boolean isDebugFile() {
        return debugFile;
    }

    public static boolean isDonor() {
        return false;
    }

    public static boolean isLeagueAdminVersion() {
        return false;
    }

    // ---- folders, each ending with a separator ----

    private static String withSeparator(String path) {
        String absolutePath = new File(path).getAbsolutePath();
        return absolutePath.endsWith(File.separator) ? absolutePath : absolutePath + File.separator;
    }

    public String getDataDir() {
        return dataDir;
    }

    /**
     * The directory the program was started from.
     */
    public String getBaseDirectory() {
        return withSeparator(System.getProperty("user.dir"));
    }

    /**
     * The folder of the jar (or of the classes), without a trailing separator.
     */
    public static String getInstallDir() {
        try {
            File location = new File(Telemetry.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return (location.isFile() ? location.getParentFile() : location).getAbsolutePath();
        } catch (Exception ex) {
            logException(ex);
            return new File(System.getProperty("user.dir")).getAbsolutePath();
        }
    }

    /**
     * Also creates the folder, so settings can be saved before start().
     */
    public static String getSettingsDir() {
        new File(settingsDir).mkdirs();
        return settingsDir;
    }

    public static String getGameSettingsDir() {
        return settingsDir + AppSettings.getFeed().getKey() + File.separator;
    }

    public static String getTrackDir() {
        return dataDir + "track" + File.separator;
    }

    public static String getLapDataDir() {
        return dataDir + "lapdata" + File.separator;
    }

    public static String getCurrentLapDataDir() {
        return getLapDataDir() + AppSettings.getFeed().getKey() + File.separator;
    }

    public static String getOpponentLapsDir() {
        return dataDir + "opponentlaps" + File.separator;
    }

    public static String getLaptimesDir() {
        return dataDir + "laptimes" + File.separator;
    }

    public static String getCurrentFastestLapsDir() {
        return dataDir + "fastestlaps" + File.separator + AppSettings.getFeed().getKey() + File.separator;
    }

    // ---- current track, series and weather ----

    public static CarSetup getCurrentTrack() {
        return FEED;
    }

    public static void setCurrentTrack(CarSetup track) {
        FEED = track;
    }

    public static int getCurrentTrackId() {
        return FEED.getId();
    }

    public static List<CarSetup> getAllTracks() {
        return ams2Tracks;
    }

    /**
     * @return the AMS2 track with that id, or null
     */
    public static CarSetup getTrackById(int id) {
        for (CarSetup track : ams2Tracks) {
            if (track.getId() == id) {
                return track;
            }
        }
        return null;
    }

    /**
     * @return the AMS2 track with that key (track plus layout, as the AMS2 packets name it; any case), or null
     */
    public static CarSetup getTrackByName(String name) {
        for (CarSetup track : ams2Tracks) {
            if (track.getKey().equalsIgnoreCase(name)) {
                return track;
            }
        }
        return null;
    }

    public static EventType getCurrentSeries() {
        return currentSeries;
    }

    public static void setCurrentSeries(EventType series) {
        currentSeries = series;
    }

    public static Weather getCurrentWeather() {
        return currentWeather;
    }

    public static void setCurrentWeather(Weather weather) {
        currentWeather = weather;
    }

    /**
     * Id of this run of the program (its start time in milliseconds).
     */
    public static long getSessionId() {
        return sessionId;
    }

    public static Units getUnits() {
        return units;
    }

    /**
     * Turns per-metre values into per-lap values.
     */
    public static final class Units {
        /**
         * @return the current lap length in metres
         */
        public double getFactor() {
            return FEED.getLength();
        }
    }

    // ---- player name filter ----

    /**
     * Removes every text listed in the name filter file from the name.
     */
    public static String removeNameFilter(String name) {
        if (name != null) {
            for (String filter : nameFilters) {
                name = name.replace(filter, "");
            }
        }
        return name;
    }

    /**
     * Reads global_player_name_filter.txt from the settings folder: one text a line, lines that are
     * empty or start with # are skipped. A missing file means no filter.
     */
    private static List<String> readNameFilter() {
        List<String> filters = new ArrayList<>();
        File file = new File(settingsDir + "global_player_name_filter.txt");
        if (file.exists()) {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        filters.add(line);
                    }
                }
            } catch (IOException ex) {
                logException(ex);
            }
        }
        return List.copyOf(filters);
    }

    // ---- misc ----

    public static String getWindowTitle() {
        return "Telemetry " + VersionInfo.getVersionNumber() + " - " + AppSettings.getFeed().getFullName();
    }

    public static long getMaxHeapMb() {
        return Runtime.getRuntime().maxMemory() / (1024 * 1024);
    }

    /**
     * Memory still available to the heap.
     */
    public static long getMaxMemoryMb() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / (1024 * 1024);
    }

    /**
     * The version-check URL, -Dtelemetry.url=URL. The default, VersionInfo's URL, leaves the online
     * check off (MainApp.start runs it only for another URL).
     */
    public static String getTelemetryUrl() {
        return System.getProperty("telemetry.url", VersionInfo.getVersionCheckUrl());
    }

    // ---- lap-times database: one SQLite file in the data directory, one carStats table per feed ----

    private static Connection dbConnection;

    /**
     * Opens the database on first use and creates the current feed's table when it is missing. The
     * connection is shared, so callers close only their statements.
     */
    public static synchronized Connection getConnection() throws SQLException {
        if (dbConnection == null || dbConnection.isClosed()) {
            dbConnection = DriverManager.getConnection("jdbc:sqlite:" + dataDir + "carstats.db");
        }
        try (Statement statement = dbConnection.createStatement()) {
            statement.execute("CREATE TABLE IF NOT EXISTS carStats" + AppSettings.getFeed().getPrefixedKey()
                    + " (carname TEXT, carid INTEGER, laptime REAL, trackid INTEGER, eventId INTEGER, pitlap INTEGER, lap INTEGER)");
        }
        return dbConnection;
    }

    public static DatabaseMetaData getDatabaseMetaData() throws SQLException {
        return getConnection().getMetaData();
    }

    /**
     * Stores one lap in the current feed's table, on the current track and event. The car name is
     * the feed's name for driverId.
     */
    public static void insertCarStatById(SplitTimes splitTimes, int driverId) throws SQLException {
        try (PreparedStatement statement = getConnection().prepareStatement("INSERT INTO carStats" + AppSettings.getFeed().getPrefixedKey()
                + " (carname, carid, laptime, trackid, eventId, pitlap, lap) VALUES (?, ?, ?, ?, ?, ?, ?)")) {
            statement.setString(1, FeedRouter.getCarName(driverId));
            statement.setInt(2, driverId);
            statement.setDouble(3, splitTimes.getTotalTime());
            statement.setInt(4, getCurrentTrackId());
            statement.setInt(5, getCurrentSeries().getId());
            statement.setInt(6, splitTimes.getPitStop() > 0 ? 1 : 0);
            statement.setInt(7, splitTimes.getLapNumber());
            statement.executeUpdate();
        }
    }

    /**
     * Copies every carStats table to name_backup, replacing an older copy. False when that fails.
     */
    public static boolean backupTables() {
        try {
            Connection con = getConnection();
            List<String> tables = new ArrayList<>();
            try (Statement statement = con.createStatement();
                    ResultSet rs = statement.executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'carStats%' AND name NOT LIKE '%backup'")) {
                while (rs.next()) {
                    tables.add(rs.getString(1));
                }
            }
            try (Statement statement = con.createStatement()) {
                for (String table : tables) {
                    statement.execute("DROP TABLE IF EXISTS \"" + table + "_backup\"");
                    statement.execute("CREATE TABLE \"" + table + "_backup\" AS SELECT * FROM \"" + table + "\"");
                }
            }
            return true;
        } catch (SQLException e) {
            logException(e);
            return false;
        }
    }
}
