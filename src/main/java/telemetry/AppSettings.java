/*
 * Keeps every user setting as text in one static Properties map and converts it on each access.
 * Each getter passes its key and default to a typed reader, and each setter goes through put, so a
 * change is visible at once but reaches disk only through saveSettings. Three public fields,
 * cpuUse, useAlternativeColors and telemetryGraphLineWidth, are filled from the map when the class
 * loads, and their setters keep field and map in step. Graph options move between the map and
 * GraphRegistry through saveGraphSettings and loadGraphSettings, while the track map layout goes
 * to a file of its own.
 */
package telemetry;

import app.race2.ChartType;
import app.race2.DataFeed;
import app.race2.DiffMetric;
import app.race2.DriverLabelMode;
import app.race2.LapColorMode;
import app.race2.LapSort;
import app.race2.RaceColors;
import app.race2.TelemetryChannel2;
import app.race2.TelemetryField;
import app.race2.XAxisMode;
import app.race2.Channel;
import app.telemetry.CarSetup;
import app.timing.CarControlAdjustment;
import app.ui.PageType;
import app.ui.Side2;
import app.ui.SplitOrder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import javafx.scene.paint.Color;
import packet.ButtonFlag;
import telemetry5.RecordMode;
import telemetry6.Button2;
import telemetry8.GraphRegistry;
import telemetry8.LapDataSource;
import telemetry8.ReferenceLap;
import telemetry8.Telemetry;
import telemetry8.WindowBinding;

/**
 * Application settings. Every value lives in one Properties store that is read from
 * settings.properties in the settings directory when this class is loaded and written back by
 * saveSettings. A key that is missing gives the default named in its getter. The feed predicates
 * are worked out from the selected feed and are not stored.
 */
public class AppSettings {

    /**
     * Appended to Telemetry.getSettingsDir() by plain string concatenation in both the static
     * block and saveSettings, so loading and saving use the same path.
     */
    private static final String FILE_NAME = "settings.properties";

    /**
     * Must stay above the static block. Static initialisers run in text order, so declaring this
     * below the block would leave props null while the block calls load and the typed getters.
     */
    private static final Properties props = new Properties();

    // read directly by callers, so they are kept as fields
    public static float cpuUse;
    /**
     * Mirrors the useAlternativeColors key. It is loaded in the static block and updated together
     * with the store by setUseAlternativeColors.
     */
    public static boolean useAlternativeColors;
    public static boolean alternativeColorsInTelemetryPanel;
    /**
     * Mirrors the telemetryGraphLineWidth key, with the same loading and setter rule as
     * useAlternativeColors.
     */
    public static double telemetryGraphLineWidth;
    public static boolean toggleFlag;

    static {
        // FileNotFoundException is a subclass of IOException, so its catch must come first. A
        // missing file leaves the store empty, and every getter then returns its default. Any
        // other read error is logged and loading goes on.
        try (FileInputStream in = new FileInputStream(Telemetry.getSettingsDir() + FILE_NAME)) {
            props.load(in);
        } catch (FileNotFoundException e) {
            // nothing saved yet: the defaults apply
        } catch (IOException e) {
            Telemetry.logException(e);
        }
        // The three mirrored fields are read from the store only here, and later store changes do
        // not reach them. For example, a stored cpuUse of "abc" fails to parse and gives 20.0.
        cpuUse = getFloat("cpuUse", 20.0f);
        useAlternativeColors = getBoolean("useAlternativeColors", false);
        telemetryGraphLineWidth = getDouble("telemetryGraphLineWidth", 1.0);
    }

    // ================================================ store

    public static Properties getProperties() {
        // Returns the live map, not a copy. Changes made through it bypass the typed setters and
        // leave the mirrored fields as they were.
        return props;
    }

    public static void saveSettings() {
        // cpuUse is copied back first because callers may assign the public field directly without
        // calling setCpuUse. The other two mirrored fields reach the store only through their
        // setters.
        put("cpuUse", cpuUse);
        try (FileOutputStream out = new FileOutputStream(Telemetry.getSettingsDir() + FILE_NAME)) {
            // store rewrites the whole file from the map, so keys removed in memory, as by
            // resetUiColors, leave the file only here. A write failure is logged, and the
            // in-memory values stay as they are.
            props.store(out, "Telemetry settings");
        } catch (IOException e) {
            Telemetry.logException(e);
        }
    }

    public static void saveSettingsIfEnabled() {
        // With no autoSaveSettings key stored, the default true applies and the settings are
        // saved.
        if (isAutoSaveSettings()) {
            saveSettings();
        }
    }

    /**
     * Copies the graph options of every car, diff and reference channel into the store, one key
     * per channel holding draw, min/max, scale, multiplier and offset, then saves.
     */
    public static void saveGraphSettings() {
        // The prefixes keep the three enums apart when a constant name occurs in more than one of
        // them. Each value holds five comma-separated fields in the order draw, min/max, scale,
        // multiplier, offset, for example "true,false,true,1.0,0.0", which is the index order
        // loadGraphSettings reads.
        for (app.ui.TelemetryChannel2 c : app.ui.TelemetryChannel2.values()) {
            putGraph("graphCar_" + c.name(), GraphRegistry.isDraw(c), GraphRegistry.isShowMinMax(c), GraphRegistry.isShowScale(c), GraphRegistry.getMultiplier(c), GraphRegistry.getOffset(c));
        }
        for (DiffMetric m : DiffMetric.values()) {
            putGraph("graphDiff_" + m.name(), GraphRegistry.isDraw(m), GraphRegistry.isShowMinMax(m), GraphRegistry.isShowScale(m), GraphRegistry.getMultiplier(m), GraphRegistry.getOffset(m));
        }
        for (Channel c : Channel.values()) {
            putGraph("graphRef_" + c.name(), GraphRegistry.isDraw(c), GraphRegistry.isShowMinMax(c), GraphRegistry.isShowScale(c), GraphRegistry.getMultiplier(c), GraphRegistry.getOffset(c));
        }
        // Saves the whole store, not only the graph keys, so any other pending setting changes are
        // written too.
        saveSettings();
    }

    public static void saveGraphSettingsIfEnabled() {
        // Uses the same autoSaveSettings rule as saveSettingsIfEnabled, so graph options are
        // written only when auto-save is on or unset.
        if (isAutoSaveSettings()) {
            saveGraphSettings();
        }
    }

    /**
     * Applies the stored graph options on top of the registry defaults.
     */
    public static void loadGraphSettings() {
        // Only entries that are present and have exactly five fields are applied. A channel with
        // no usable entry keeps the value GraphRegistry already holds. Entries are looked up by
        // enum constant name, so renaming a constant leaves its stored entry unread.
        String[] v;
        for (app.ui.TelemetryChannel2 c : app.ui.TelemetryChannel2.values()) {
            if ((v = getGraph("graphCar_" + c.name())) != null) {
                // Boolean.parseBoolean turns any text other than "true" into false.
                // Double.parseDouble throws NumberFormatException on a multiplier or offset that
                // is not a number, and by then the three flags of that channel have already been
                // set.
                GraphRegistry.setDraw(c, Boolean.parseBoolean(v[0]));
                GraphRegistry.setShowMinMax(c, Boolean.parseBoolean(v[1]));
                GraphRegistry.setShowScale(c, Boolean.parseBoolean(v[2]));
                GraphRegistry.setMultiplier(c, Double.parseDouble(v[3]));
                GraphRegistry.setOffset(c, Double.parseDouble(v[4]));
            }
        }
        // Diff metrics follow the same five-field format and the same rules as the car channels
        // above.
        for (DiffMetric m : DiffMetric.values()) {
            if ((v = getGraph("graphDiff_" + m.name())) != null) {
                GraphRegistry.setDraw(m, Boolean.parseBoolean(v[0]));
                GraphRegistry.setShowMinMax(m, Boolean.parseBoolean(v[1]));
                GraphRegistry.setShowScale(m, Boolean.parseBoolean(v[2]));
                GraphRegistry.setMultiplier(m, Double.parseDouble(v[3]));
                GraphRegistry.setOffset(m, Double.parseDouble(v[4]));
            }
        }
        // Reference channels are handled last, under the graphRef_ prefix that saveGraphSettings
        // writes.
        for (Channel c : Channel.values()) {
            if ((v = getGraph("graphRef_" + c.name())) != null) {
                GraphRegistry.setDraw(c, Boolean.parseBoolean(v[0]));
                GraphRegistry.setShowMinMax(c, Boolean.parseBoolean(v[1]));
                GraphRegistry.setShowScale(c, Boolean.parseBoolean(v[2]));
                GraphRegistry.setMultiplier(c, Double.parseDouble(v[3]));
                GraphRegistry.setOffset(c, Double.parseDouble(v[4]));
            }
        }
    }

    /**
     * Writes the map view of the track to track_[subgroup]_settings.xml in the game settings
     * directory, where the map pane reads it back.
     */
    public static boolean saveTrackSettings(CarSetup track, float scale, float translateX, float translateY, float rotation, int pistopLen) {
        // Uses a Properties object of its own, so these values never enter the main store or
        // settings.properties.
        Properties trackProps = new Properties();
        trackProps.setProperty("scale", Float.toString(scale));
        trackProps.setProperty("translateX", Float.toString(translateX));
        trackProps.setProperty("translateY", Float.toString(translateY));
        trackProps.setProperty("rotation", Float.toString(rotation));
        trackProps.setProperty("pistopLen", Integer.toString(pistopLen));
        // mkdirs creates any missing parent directories. Its result is not checked, so a directory
        // that cannot be made shows up as the IOException from the stream below.
        new File(Telemetry.getGameSettingsDir()).mkdirs();
        // One file per track subgroup, so tracks that share a subgroup share one layout file.
        // storeToXML writes the XML properties format, not the key=value text of
        // settings.properties.
        try (FileOutputStream out = new FileOutputStream(Telemetry.getGameSettingsDir() + "track_" + track.getSubgroup() + "_settings.xml")) {
            trackProps.storeToXML(out, null);
            return true;
        } catch (IOException e) {
            // The caller sees a failure only through the false result; the cause goes to the log.
            Telemetry.logException(e);
            return false;
        }
    }

    // ================================================ typed access

    private static void put(String key, Object value) {
        // Enums are stored by name(), not toString(), because getEnum reads them back with
        // Enum.valueOf. Colours go through String.valueOf, whose hex text Color.web parses in
        // getColor. Booleans and numbers are stored in their standard string forms.
        props.setProperty(key, value instanceof Enum ? ((Enum<?>) value).name() : String.valueOf(value));
    }

    private static String getString(String key, String def) {
        // A missing key gives def. A key stored with an empty value returns the empty string, not
        // def.
        return props.getProperty(key, def);
    }

    private static boolean getBoolean(String key, boolean def) {
        // Only a missing key gives the default. Any stored text other than "true" (in any letter
        // case) parses to false, so a stored "yes" for a default-true key reads as false.
        String value = props.getProperty(key);
        return value == null ? def : Boolean.parseBoolean(value);
    }

    private static int getInt(String key, int def) {
        try {
            // For a missing key, the default's own text is parsed. A stored value that is not an
            // int, such as "8002.5" or "abc", falls back to def instead of throwing.
            return Integer.parseInt(props.getProperty(key, Integer.toString(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static float getFloat(String key, float def) {
        try {
            // Uses the same fallback as getInt. Float.parseFloat also accepts forms such as "1e1"
            // for 10.0, and anything it rejects gives def.
            return Float.parseFloat(props.getProperty(key, Float.toString(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double getDouble(String key, double def) {
        try {
            // Uses the same fallback, for values such as the map and graph line widths.
            return Double.parseDouble(props.getProperty(key, Double.toString(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Color getColor(String key, Color def) {
        try {
            // def.toString() gives the hex form that Color.web parses, so a missing key returns a
            // colour equal to def. Text that Color.web rejects raises IllegalArgumentException and
            // also gives def.
            return Color.web(props.getProperty(key, def.toString()));
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    private static <E extends Enum<E>> E getEnum(String key, E def) {
        try {
            // The enum class is taken from the default, so def must not be null. A stored name
            // that matches no constant, for example after a constant is renamed, gives def.
            return Enum.valueOf(def.getDeclaringClass(), props.getProperty(key, def.name()));
        } catch (IllegalArgumentException e) {
            return def;
        }
    }

    // stored as "x,y,width,height,enabled"; null when the window was never stored
    private static WindowBinding getWindow(String key) {
        String value = props.getProperty(key);
        if (value == null) {
            return null;
        }
        // split drops trailing empty strings, so "10,20,800,600," has only four parts.
        String[] v = value.split(",");
        try {
            // Too few fields make v[4] throw, and a bad number throws NumberFormatException; both
            // cases give null. Fields after the fifth are ignored.
            return new WindowBinding(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]), Boolean.parseBoolean(v[4]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static void putWindow(String key, WindowBinding window) {
        // Writes the five fields in the order getWindow reads them. window must not be null,
        // because its getters are called directly.
        put(key, window.getX() + "," + window.getY() + "," + window.getWidth() + "," + window.getHeight() + "," + window.isEnabled());
    }

    private static void putGraph(String key, boolean draw, boolean showMinMax, boolean showScale, float multiplier, float offset) {
        // The floats are written in Float's string form, for example 1.5 becomes "1.5", which
        // Double.parseDouble in loadGraphSettings reads back.
        put(key, draw + "," + showMinMax + "," + showScale + "," + multiplier + "," + offset);
    }

    private static String[] getGraph(String key) {
        String value = props.getProperty(key);
        // Returns null unless the value splits into exactly five parts. Because split drops a
        // trailing empty field, "true,true,true,1.0," counts as four parts and is ignored.
        return value == null || value.split(",").length != 5 ? null : value.split(",");
    }

    // ================================================ feed

    public static FeedType getFeed() { return getEnum("feed", FeedType.FEED_F12020); }
    /**
     * Stored by constant name. Each feed predicate below reads the store again, so all of them
     * change as soon as this is called, and so does the listen port default.
     */
    public static void setFeed(FeedType feed) { put("feed", feed); }

    /**
     * FEED_NOT_SET occurs here only when it is stored, because a missing or unknown name gives
     * FEED_F12020.
     */
    public static boolean isAnyKnownFeed() { return getFeed() != FeedType.FEED_NOT_SET; }
    public static boolean isFeedAcc() { return getFeed() == FeedType.FEED_ACC; }
    public static boolean isFeedAms2() { return getFeed() == FeedType.FEED_AMS2; }
    public static boolean isFeedPc2() { return getFeed() == FeedType.FEED_PC2; }
    public static boolean isFeedDr2() { return getFeed() == FeedType.FEED_DR2; }
    public static boolean isFeedF12017() { return getFeed() == FeedType.FEED_F12017; }
    public static boolean isFeedF12018() { return getFeed() == FeedType.FEED_F12018; }
    public static boolean isFeedF12019() { return getFeed() == FeedType.FEED_F12019; }
    public static boolean isFeedF12020() { return getFeed() == FeedType.FEED_F12020; }
    /**
     * Composite predicates are built from the single-feed checks, so each calls getFeed again.
     */
    public static boolean isFeedPc2OrAms2() { return isFeedPc2() || isFeedAms2(); }
    public static boolean isFeedAccAms2Pc2Dr2() { return isFeedAcc() || isFeedPc2OrAms2() || isFeedDr2(); }
    public static boolean isFeedF12013To12015() {
        FeedType feed = getFeed();
        return feed == FeedType.FEED_F12013 || feed == FeedType.FEED_F12014 || feed == FeedType.FEED_F12015;
    }
    /**
     * Covers F1 2013 to 2017 inclusive: the three feeds of isFeedF12013To12015 plus 2016 and 2017.
     * F1 2012 is excluded.
     */
    public static boolean isFeedF12013To12017() { return isFeedF12013To12015() || getFeed() == FeedType.FEED_F12016 || isFeedF12017(); }
    // the F1 games, whose laps are filed by weather
    public static boolean isFeedWithWeather() { return getFeed().getFamily().startsWith("f1"); }

    // F1 2018 to 2020: car status, ERS, controller buttons and team names for every car
    public static boolean isExtendedDataFeed() { return isFeedF12018() || isFeedF12019() || isFeedF12020(); }
    /**
     * These four all return isExtendedDataFeed, so each is true for exactly the F1 2018, 2019 and
     * 2020 feeds.
     */
    public static boolean isErsGame() { return isExtendedDataFeed(); }
    public static boolean isFeedButtonFlag() { return isExtendedDataFeed(); }
    public static boolean isFeedRaceAi() { return isExtendedDataFeed(); }
    public static boolean isFeedWithTeamName() { return isExtendedDataFeed(); }

    /**
     * Each of these is tied to one feed and is false for every other.
     */
    public static boolean isFuelMixGame() { return isFeedF12017(); }
    public static boolean isBoostGame() { return isFeedPc2OrAms2(); }
    public static boolean isEcuGame() { return isFeedAcc(); }
    public static boolean isRaceStateGame() { return isFeedPc2(); }
    public static boolean isSecondRaceStateGame() { return isFeedAms2(); }
    public static boolean isWeatherCodeGame() { return isFeedF12018(); }
    public static boolean isLapManagerGame() { return isFeedF12019(); }
    public static boolean isSecondLapManagerGame() { return isFeedF12020(); }

    // ================================================ network

    public static String getListenIp() { return getString("listenIp", ""); }
    /**
     * With no listenPort stored, the port comes from the selected feed, so changing the feed
     * changes the port. Once setListenPort stores a value, that value applies to every feed.
     */
    public static int getListenPort() { return getInt("listenPort", getFeed().getPort()); }
    public static void setListenPort(int port) { put("listenPort", port); }
    public static void setCurrentFeedPort(int port) { put("currentFeedPort", port); }
    /**
     * The network flags here default to false, except httpOnlyLocal.
     */
    public static boolean isBroadcastForListening() { return getBoolean("broadcastForListening", false); }
    public static void setBroadcastForListening(boolean value) { put("broadcastForListening", value); }
    public static boolean isHttpServer() { return getBoolean("httpServer", false); }
    public static void setHttpServer(boolean value) { put("httpServer", value); }
    /**
     * Defaults to true, unlike the other network flags in this section.
     */
    public static boolean isHttpOnlyLocal() { return getBoolean("httpOnlyLocal", true); }
    public static void setHttpOnlyLocal(boolean value) { put("httpOnlyLocal", value); }
    public static int getHttpPort() { return getInt("httpPort", 8002); }
    public static void setHttpPort(int port) { put("httpPort", port); }
    public static boolean isForwardOut() { return getBoolean("forwardOut", false); }
    public static void setForwardOut(boolean value) { put("forwardOut", value); }
    /**
     * Host and port each have their own key and default, separate from the local forward pair
     * below.
     */
    public static String getForwardHost() { return getString("forwardHost", "127.0.0.1"); }
    public static void setForwardHost(String host) { put("forwardHost", host); }
    public static int getForwardPort() { return getInt("forwardPort", 20776); }
    public static void setForwardPort(int port) { put("forwardPort", port); }
    public static boolean isForwardLocal() { return getBoolean("forwardLocal", false); }
    public static void setForwardLocal(boolean value) { put("forwardLocal", value); }
    public static String getLocalForwardHost() { return getString("localForwardHost", "192.168.1.100"); }
    public static void setLocalForwardHost(String host) { put("localForwardHost", host); }
    public static int getLocalForwardPort() { return getInt("localForwardPort", 20777); }
    public static void setLocalForwardPort(int port) { put("localForwardPort", port); }

    /**
     * Broadcast mode defaults to on and, like the broadcast interval, has no setter here. Only a
     * stored value or a change made through getProperties alters them.
     */
    public static boolean isAccBroadcastMode() { return getBoolean("accBroadcastMode", true); }
    public static String getAccBroadcastIp() { return getString("accBroadcastIp", "localhost"); }
    public static void setAccBroadcastIp(String ip) { put("accBroadcastIp", ip); }
    public static int getAccBroadcastPort() { return getInt("accBroadcastPort", 9000); }
    public static void setAccBroadcastPort(int port) { put("accBroadcastPort", port); }
    /**
     * Both passwords default to empty, are kept as plain text in the store and are written to the
     * settings file with everything else.
     */
    public static String getAccBroadcastPassword() { return getString("accBroadcastPassword", ""); }
    public static void setAccBroadcastPassword(String password) { put("accBroadcastPassword", password); }
    public static String getAccBroadcastCommandPassword() { return getString("accBroadcastCommandPassword", ""); }
    public static void setAccBroadcastCommandPassword(String password) { put("accBroadcastCommandPassword", password); }
    public static int getAccBroadcastInterval() { return getInt("accBroadcastInterval", 250); }

    // ================================================ main window, screen, panels

    public static int getFrameXPos() { return getInt("frameXPos", 50); }
    public static int getFrameYPos() { return getInt("frameYPos", 50); }
    public static int getFrameWidth() { return getInt("frameWidth", 1280); }
    public static int getFrameHeight() { return getInt("frameHeight", 800); }
    /**
     * Writes all seven keys in one call, so position, size and screen data are stored together.
     * Nothing reaches disk until saveSettings runs.
     */
    public static void setWindowLayout(int x, int y, int width, int height, int screenBoundX, int screenBoundY, int screenId) {
        put("frameXPos", x);
        put("frameYPos", y);
        put("frameWidth", width);
        put("frameHeight", height);
        setScreenBoundX(screenBoundX);
        setScreenBoundY(screenBoundY);
        setScreenId(screenId);
    }
    public static void setScreenBoundX(int x) { put("screenBoundX", x); }
    public static void setScreenBoundY(int y) { put("screenBoundY", y); }
    public static int getScreenId() { return getInt("screenId", 0); }
    public static void setScreenId(int id) { put("screenId", id); }
    /**
     * A missing or unknown stored name gives NORMAL, as getEnum falls back to the default.
     */
    public static WindowMode getFrameState() { return getEnum("frameState", WindowMode.NORMAL); }
    public static void setFrameState(WindowMode mode) { put("frameState", mode); }
    public static PageType getLastActiveView() { return getEnum("lastActiveView", PageType.TELEMETRY_V2); }
    public static void setLastActiveView(PageType page) { put("lastActiveView", page); }

    /**
     * Menu, sidebar and panel visibility all default to true, so a fresh store shows every part.
     */
    public static boolean isShowMenu() { return getBoolean("showMenu", true); }
    public static void setShowMenu(boolean value) { put("showMenu", value); }
    public static boolean isShowSidebar() { return getBoolean("showSidebar", true); }
    public static void setShowSidebar(boolean value) { put("showSidebar", value); }
    public static boolean isSidebarOnRight() { return getBoolean("sidebarOnRight", true); }
    public static void setSidebarOnRight(boolean value) { put("sidebarOnRight", value); }

    // pages included when the tabs are stepped through with the controller
    public static boolean isTelemetryInToggle() { return getBoolean("telemetryInToggle", true); }
    public static void setTelemetryInToggle(boolean value) { put("telemetryInToggle", value); }
    public static boolean isMultilapTelemetryInToggle() { return getBoolean("multilapTelemetryInToggle", true); }
    public static void setMultilapTelemetryInToggle(boolean value) { put("multilapTelemetryInToggle", value); }
    public static boolean isShowMapPanel() { return getBoolean("showMapPanel", true); }
    public static void setShowMapPanel(boolean value) { put("showMapPanel", value); }
    public static boolean isShowRaceInfoPanel() { return getBoolean("showRaceInfoPanel", true); }
    public static void setShowRaceInfoPanel(boolean value) { put("showRaceInfoPanel", value); }
    public static boolean isShowRaceTimingPanel() { return getBoolean("showRaceTimingPanel", true); }
    public static void setShowRaceTimingPanel(boolean value) { put("showRaceTimingPanel", value); }
    public static boolean isShowRaceHistoryPanel() { return getBoolean("showRaceHistoryPanel", true); }
    public static void setShowRaceHistoryPanel(boolean value) { put("showRaceHistoryPanel", value); }
    public static boolean isShowOpponentStatsPanel() { return getBoolean("showOpponentStatsPanel", true); }
    public static void setShowOpponentStatsPanel(boolean value) { put("showOpponentStatsPanel", value); }
    public static boolean isShowDrivingInfoPanel() { return getBoolean("showDrivingInfoPanel", true); }
    public static void setShowDrivingInfoPanel(boolean value) { put("showDrivingInfoPanel", value); }
    public static boolean isShowLapComparisonPanel() { return getBoolean("showLapComparisonPanel", true); }
    public static void setShowLapComparisonPanel(boolean value) { put("showLapComparisonPanel", value); }
    public static boolean isShowStatisticsPanel() { return getBoolean("showStatisticsPanel", true); }
    public static void setShowStatisticsPanel(boolean value) { put("showStatisticsPanel", value); }
    public static boolean isShowTtInfoPane() { return getBoolean("showTtInfoPane", true); }
    public static void setShowTtInfoPane(boolean value) { put("showTtInfoPane", value); }
    public static boolean isShowRawData() { return getBoolean("showRawData", true); }
    public static void setShowRawData(boolean value) { put("showRawData", value); }
    public static boolean isShowRawBaseDataPane() { return getBoolean("showRawBaseDataPane", true); }
    public static void setShowRawBaseDataPane(boolean value) { put("showRawBaseDataPane", value); }

    // pop-out windows, under the keys the window openers look for
    public static WindowBinding getMapWindow() { return getWindow("newMapWindowPosAndSize"); }
    public static void setMapWindow(WindowBinding window) { putWindow("newMapWindowPosAndSize", window); }
    public static WindowBinding getRawWindow() { return getWindow("newRawWindowPosAndSize"); }
    public static void setRawWindow(WindowBinding window) { putWindow("newRawWindowPosAndSize", window); }
    public static WindowBinding getRawBaseWindow() { return getWindow("newRawBaseWindowPosAndSize"); }
    public static void setRawBaseWindow(WindowBinding window) { putWindow("newRawBaseWindowPosAndSize", window); }
    public static WindowBinding getRawRaceWindow() { return getWindow("newRawRaceWindowPosAndSize"); }
    public static void setRawRaceWindow(WindowBinding window) { putWindow("newRawRaceWindowPosAndSize", window); }
    public static WindowBinding getOpponentStatsWindow() { return getWindow("newOpponentStatsWindowPosAndSize"); }
    public static void setOpponentStatsWindow(WindowBinding window) { putWindow("newOpponentStatsWindowPosAndSize", window); }
    public static WindowBinding getTimeTrialWindow() { return getWindow("newTimeTrialInfoWindowPosAndSize"); }
    public static void setTimeTrialWindow(WindowBinding window) { putWindow("newTimeTrialInfoWindowPosAndSize", window); }
    public static WindowBinding getRaceWindow() { return getWindow("newRaceWindowPosAndSize"); }
    public static void setRaceWindow(WindowBinding window) { putWindow("newRaceWindowPosAndSize", window); }
    public static WindowBinding getRaceHistoryWindow() { return getWindow("newRaceHistoryWindowPosAndSize"); }
    public static void setRaceHistoryWindow(WindowBinding window) { putWindow("newRaceHistoryWindowPosAndSize", window); }
    /**
     * The driving window uses the same five-field format under its own key.
     */
    public static WindowBinding getDrivingWindow() { return getWindow("newDrivingWindowPosAndSize"); }
    public static void setDrivingWindow(WindowBinding window) { putWindow("newDrivingWindowPosAndSize", window); }
    public static WindowBinding getDriverDnaWindow() { return getWindow("newDriverDNAWindowPosAndSize"); }
    public static void setDriverDnaWindow(WindowBinding window) { putWindow("newDriverDNAWindowPosAndSize", window); }
    public static WindowBinding getStatisticsWindow() { return getWindow("newStatisticsWindowPosAndSize"); }
    public static void setStatisticsWindow(WindowBinding window) { putWindow("newStatisticsWindowPosAndSize", window); }
    public static WindowBinding getMultilapTelemetryWindow() { return getWindow("newMultilapTelemetryWindowPosAndSize"); }
    public static void setMultilapTelemetryWindow(WindowBinding window) { putWindow("newMultilapTelemetryWindowPosAndSize", window); }
    public static WindowBinding getComparisonWindow() { return getWindow("newComparisonWindowPosAndSize"); }
    public static void setComparisonWindow(WindowBinding window) { putWindow("newComparisonWindowPosAndSize", window); }

    // ================================================ colours (defaults: the classic scheme)

    public static Color getBlueLineColor() { return getColor("blueLineColor", RaceColors.getPrimaryColor()); }
    /**
     * Stored as the colour's hex text, which getColor parses back.
     */
    public static void setBlueLineColor(Color color) { put("blueLineColor", color); }
    public static Color getRedLineColor() { return getColor("redLineColor", RaceColors.getAccentRed()); }
    public static void setRedLineColor(Color color) { put("redLineColor", color); }
    public static Color getOuterFillColor() { return getColor("outerFillColor", RaceColors.lightGreenAlt); }
    public static void setOuterFillColor(Color color) { put("outerFillColor", color); }
    public static Color getInnerFillColor() { return getColor("innerFillColor", Color.CHOCOLATE); }
    public static void setInnerFillColor(Color color) { put("innerFillColor", color); }
    public static Color getInsideColor() { return getColor("insideColor", RaceColors.forestGreen); }
    public static void setInsideColor(Color color) { put("insideColor", color); }
    public static Color getTrackColor() { return getColor("trackColor", RaceColors.lightGray); }
    public static void setTrackColor(Color color) { put("trackColor", color); }
    public static Color getPitlaneColor() { return getColor("pitlaneColor", RaceColors.lightGray); }
    public static void setPitlaneColor(Color color) { put("pitlaneColor", color); }
    public static Color getRacingLineColor() { return getColor("racingLineColor", RaceColors.getGreenTone()); }
    public static void setRacingLineColor(Color color) { put("racingLineColor", color); }
    public static Color getBorderColor() { return getColor("borderColor", Color.DARKGRAY); }
    public static void setBorderColor(Color color) { put("borderColor", color); }
    public static Color getPlayerColor() { return getColor("playerColor", Color.YELLOW); }
    public static void setPlayerColor(Color color) { put("playerColor", color); }
    public static Color getEnabledColor() { return getColor("enabledColor", Color.DARKGREEN); }
    public static void setEnabledColor(Color color) { put("enabledColor", color); }
    public static Color getDisabledColor() { return getColor("disabledColor", Color.DIMGRAY); }
    public static void setDisabledColor(Color color) { put("disabledColor", color); }
    public static Color getMultilapLineColor() { return getColor("multilapLineColor", Color.ORANGE); }
    public static void setMultilapLineColor(Color color) { put("multilapLineColor", color); }
    /**
     * The four sector defaults take consecutive indices 0 to 3 of RaceColors.getCyclicColor.
     */
    public static Color getSector1Color() { return getColor("sector1Color", RaceColors.getCyclicColor(0)); }
    public static void setSector1Color(Color color) { put("sector1Color", color); }
    public static Color getSector2Color() { return getColor("sector2Color", RaceColors.getCyclicColor(1)); }
    public static void setSector2Color(Color color) { put("sector2Color", color); }
    public static Color getSector3Color() { return getColor("sector3Color", RaceColors.getCyclicColor(2)); }
    public static void setSector3Color(Color color) { put("sector3Color", color); }
    public static Color getSector4Color() { return getColor("sector4Color", RaceColors.getCyclicColor(3)); }
    public static void setSector4Color(Color color) { put("sector4Color", color); }

    // sector 0 is the first sector
    public static Color getSectorColor(int sector) {
        // Sectors 0, 1 and 2 map to the first three colours. Sector 3 and every other value,
        // including negatives, fall to the fourth, so getSectorColor(7) gives the sector 4 colour.
        switch (sector) {
            case 0:
                return getSector1Color();
            case 1:
                return getSector2Color();
            case 2:
                return getSector3Color();
            default:
                return getSector4Color();
        }
    }

    // drops the stored colours and the map border width, so their defaults apply again
    public static void resetUiColors() {
        // Matches by key suffix. blueLineColor, sector1Color and every other key ending in "Color"
        // are dropped. useAlternativeColors, graphColoringOption and driverDnaColoring stay,
        // because they end differently. The settings file keeps the old values until saveSettings
        // runs.
        props.keySet().removeIf(key -> key.toString().endsWith("Color"));
        props.remove("mapBorderWidth");
    }

    /**
     * Reads the mirrored field, not the store, so a direct assignment to useAlternativeColors
     * shows here even before it is stored.
     */
    public static boolean isUseAlternativeColors() { return useAlternativeColors; }
    public static void setUseAlternativeColors(boolean value) {
        // Field and store are updated together. saveSettings does not copy this field back, so
        // setting only the field would be lost on save.
        useAlternativeColors = value;
        put("useAlternativeColors", value);
    }
    public static LapColorMode getGraphColoringOption() { return getEnum("graphColoringOption", LapColorMode.SINGLE_COLOR); }
    public static void setGraphColoringOption(LapColorMode mode) { put("graphColoringOption", mode); }

    // ================================================ track map

    public static double getMapBorderWidth() { return getDouble("mapBorderWidth", 1.0); }
    /**
     * A stored width survives resetUiColors only if it is set again afterwards, because that
     * method removes this key.
     */
    public static void setMapBorderWidth(double width) { put("mapBorderWidth", width); }
    public static double getMapRacingLineWidth() { return getDouble("mapRacingLineWidth", 2.0); }
    public static void setMapRacingLineWidth(double width) { put("mapRacingLineWidth", width); }
    public static int getMapSkipSteps() { return getInt("mapSkipSteps", 1); }
    public static void setMapSkipSteps(int steps) { put("mapSkipSteps", steps); }
    public static DriverLabelMode getMapIdShown() { return getEnum("mapIdShown", DriverLabelMode.TLA); }
    public static void setMapIdShown(DriverLabelMode mode) { put("mapIdShown", mode); }
    public static boolean isMapFill() { return getBoolean("mapFill", true); }
    public static void setMapFill(boolean value) { put("mapFill", value); }
    public static boolean isMapPitBoxVisible() { return getBoolean("mapPitBoxVisible", true); }
    public static void setMapPitBoxVisible(boolean value) { put("mapPitBoxVisible", value); }
    public static boolean isMapShowBlueLine() { return getBoolean("mapShowBlueLine", true); }
    public static void setMapShowBlueLine(boolean value) { put("mapShowBlueLine", value); }
    public static boolean isMapShowCursors() { return getBoolean("mapShowCursors", true); }
    public static void setMapShowCursors(boolean value) { put("mapShowCursors", value); }
    public static boolean isMapShowDrivenLine() { return getBoolean("mapShowDrivenLine", true); }
    public static void setMapShowDrivenLine(boolean value) { put("mapShowDrivenLine", value); }
    public static boolean isMapShowMultilap() { return getBoolean("mapShowMultilap", true); }
    public static void setMapShowMultilap(boolean value) { put("mapShowMultilap", value); }
    public static boolean isMapShowOptimalLine() { return getBoolean("mapShowOptimalLine", true); }
    public static void setMapShowOptimalLine(boolean value) { put("mapShowOptimalLine", value); }
    public static boolean isMapShowOtherCars() { return getBoolean("mapShowOtherCars", true); }
    public static void setMapShowOtherCars(boolean value) { put("mapShowOtherCars", value); }
    public static boolean isMapShowRedLine() { return getBoolean("mapShowRedLine", true); }
    public static void setMapShowRedLine(boolean value) { put("mapShowRedLine", value); }
    public static boolean isMapShowSectors() { return getBoolean("mapShowSectors", true); }
    public static void setMapShowSectors(boolean value) { put("mapShowSectors", value); }
    public static boolean isMapShowTurnNumbers() { return getBoolean("mapShowTurnNumbers", true); }
    public static void setMapShowTurnNumbers(boolean value) { put("mapShowTurnNumbers", value); }
    /**
     * Key and method share this spelling, and a stored value is found only under this exact key.
     * The default is 25.
     */
    public static int getPitstopTreshold() { return getInt("pitstopTreshold", 25); }
    public static void setPitstopTreshold(int seconds) { put("pitstopTreshold", seconds); }

    // ================================================ telemetry and multilap graphs

    public static int getGraphSkipSteps() { return getInt("graphSkipSteps", 1); }
    public static void setGraphSkipSteps(int steps) { put("graphSkipSteps", steps); }
    /**
     * Returns the mirrored field, so it does not pick up changes made to the store through
     * getProperties.
     */
    public static double getTelemetryGraphLineWidth() { return telemetryGraphLineWidth; }
    public static void setTelemetryGraphLineWidth(double width) {
        // Like setUseAlternativeColors, this keeps field and store in step, because saveSettings
        // writes only the store.
        telemetryGraphLineWidth = width;
        put("telemetryGraphLineWidth", width);
    }
    public static boolean isTelemetryPaneAutoZoom() { return getBoolean("telemetryPaneAutoZoom", true); }
    public static void setTelemetryPaneAutoZoom(boolean value) { put("telemetryPaneAutoZoom", value); }
    public static Side2 getTelemetryPaneCursorDataPosition() { return getEnum("telemetryPaneCursorDataPosition", Side2.TOP); }
    public static void setTelemetryPaneCursorDataPosition(Side2 position) { put("telemetryPaneCursorDataPosition", position); }
    public static XAxisMode getTelemetryVerticalLines() { return getEnum("telemetryVerticalLines", XAxisMode.NONE); }
    public static void setTelemetryVerticalLines(XAxisMode mode) { put("telemetryVerticalLines", mode); }
    /**
     * The setter is named after the type, not the key: setLapDataSource writes
     * telemetryRedLineDefault, the key this getter reads.
     */
    public static LapDataSource getTelemetryRedLineDefault() { return getEnum("telemetryRedLineDefault", LapDataSource.LIVE_DATA); }
    public static void setLapDataSource(LapDataSource source) { put("telemetryRedLineDefault", source); }
    /**
     * setReferenceLap likewise writes telemetryBlueLineDefault. The default is FASTEST.
     */
    public static ReferenceLap getTelemetryBlueLineDefault() { return getEnum("telemetryBlueLineDefault", ReferenceLap.FASTEST); }
    public static void setReferenceLap(ReferenceLap lap) { put("telemetryBlueLineDefault", lap); }
    public static boolean isOptimizeGraphLoading() { return getBoolean("optimizeGraphLoading", false); }
    public static void setOptimizeGraphLoading(boolean value) { put("optimizeGraphLoading", value); }

    /**
     * The multilap flags default to false except auto-zoom, blue lap, cursor data and map update.
     */
    public static boolean isMultilapAutoZoom() { return getBoolean("multilapAutoZoom", true); }
    public static void setMultilapAutoZoom(boolean value) { put("multilapAutoZoom", value); }
    public static boolean isMultilapCursorOnLeft() { return getBoolean("multilapCursorOnLeft", false); }
    public static void setMultilapCursorOnLeft(boolean value) { put("multilapCursorOnLeft", value); }
    public static boolean isMultilapFillDiffLines() { return getBoolean("multilapFillDiffLines", false); }
    public static void setMultilapFillDiffLines(boolean value) { put("multilapFillDiffLines", value); }
    public static boolean isMultilapLiveData() { return getBoolean("multilapLiveData", false); }
    public static void setMultilapLiveData(boolean value) { put("multilapLiveData", value); }
    public static boolean isMultilapPitlapVisible() { return getBoolean("multilapPitlapVisible", false); }
    public static void setMultilapPitlapVisible(boolean value) { put("multilapPitlapVisible", value); }
    public static boolean isMultilapSameColor() { return getBoolean("multilapSameColor", false); }
    public static void setMultilapSameColor(boolean value) { put("multilapSameColor", value); }
    public static boolean isMultilapShowBlueLap() { return getBoolean("multilapShowBlueLap", true); }
    public static void setMultilapShowBlueLap(boolean value) { put("multilapShowBlueLap", value); }
    public static boolean isMultilapShowCursorData() { return getBoolean("multilapShowCursorData", true); }
    public static void setMultilapShowCursorData(boolean value) { put("multilapShowCursorData", value); }
    /**
     * Has no setter here, so it stays true unless a stored value says otherwise.
     */
    public static boolean isMultilapUpdateMap() { return getBoolean("multilapUpdateMap", true); }

    // ================================================ race, timing and statistics panes

    public static SplitOrder getDataOrder() { return getEnum("dataOrder", SplitOrder.LAP_FIRST_THEN_SECTOR); }
    public static void setDataOrder(SplitOrder order) { put("dataOrder", order); }
    public static SplitOrder getTimeTrialDisplayOrder() { return getEnum("timeTrialDisplayOrder", SplitOrder.LAP_FIRST_THEN_SECTOR); }
    public static void setTimeTrialDisplayOrder(SplitOrder order) { put("timeTrialDisplayOrder", order); }
    public static boolean isTimeTrialAutoscroll() { return getBoolean("timeTrialAutoscroll", true); }
    public static void setTimeTrialAutoscroll(boolean value) { put("timeTrialAutoscroll", value); }
    public static boolean isTimeTrialShowEstimate() { return getBoolean("timeTrialShowEstimate", true); }
    public static void setTimeTrialShowEstimate(boolean value) { put("timeTrialShowEstimate", value); }
    public static float getLapDiff() { return getFloat("lapDiff", 5.0f); }
    public static void setLapDiff(float seconds) { put("lapDiff", seconds); }
    public static float getSectorDiff() { return getFloat("sectorDiff", 2.0f); }
    public static void setSectorDiff(float seconds) { put("sectorDiff", seconds); }
    public static float getTyreTarget() { return getFloat("tyreTarget", 50.0f); }
    public static void setTyreTarget(float percent) { put("tyreTarget", percent); }
    public static int getTimingPointDistance() { return getInt("timingPointDistance", 100); }
    public static void setTimingPointDistance(int distance) { put("timingPointDistance", distance); }

    public static boolean isRaceTimingDeltaToLeader() { return getBoolean("raceTimingDeltaToLeader", false); }
    public static void setRaceTimingDeltaToLeader(boolean value) { put("raceTimingDeltaToLeader", value); }
    public static boolean isRaceTimingShowExtra() { return getBoolean("raceTimingShowExtra", false); }
    public static void setRaceTimingShowExtra(boolean value) { put("raceTimingShowExtra", value); }
    public static boolean isRaceTimingShowTelemetry() { return getBoolean("raceTimingShowTelemetry", false); }
    public static void setRaceTimingShowTelemetry(boolean value) { put("raceTimingShowTelemetry", value); }
    /**
     * Race timing and opponent stats sort under separate keys with different enum types, DataFeed
     * and TelemetryField.
     */
    public static DataFeed getRaceTimingSortOrder() { return getEnum("raceTimingSortOrder", DataFeed.TRACK_POSITION); }
    public static void setRaceTimingSortOrder(DataFeed order) { put("raceTimingSortOrder", order); }
    public static ChartType getRaceHistoryDefaultGraph() { return getEnum("raceHistoryDefaultGraph", ChartType.RACE_HISTORY); }
    public static void setRaceHistoryDefaultGraph(ChartType type) { put("raceHistoryDefaultGraph", type); }
    public static boolean isRaceHistoryShowGrid() { return getBoolean("raceHistoryShowGrid", true); }
    public static void setRaceHistoryShowGrid(boolean value) { put("raceHistoryShowGrid", value); }

    public static boolean isOpStaShowErs() { return getBoolean("opStaShowErs", true); }
    public static void setOpStaShowErs(boolean value) { put("opStaShowErs", value); }
    public static boolean isOpStaShowFuel() { return getBoolean("opStaShowFuel", true); }
    public static void setOpStaShowFuel(boolean value) { put("opStaShowFuel", value); }
    public static boolean isOpStaShowG() { return getBoolean("opStaShowG", true); }
    public static void setOpStaShowG(boolean value) { put("opStaShowG", value); }
    public static boolean isOpStaShowTyres() { return getBoolean("opStaShowTyres", true); }
    public static void setOpStaShowTyres(boolean value) { put("opStaShowTyres", value); }
    public static TelemetryField getOpStaSortOrder() { return getEnum("opStaSortOrder", TelemetryField.TRACK_POSITION); }
    public static void setOpStaSortOrder(TelemetryField order) { put("opStaSortOrder", order); }

    public static boolean isDriverDnaBlueOnTop() { return getBoolean("driverDnaBlueOnTop", false); }
    public static void setDriverDnaBlueOnTop(boolean value) { put("driverDnaBlueOnTop", value); }
    public static boolean isDriverDnaResetZoomOnLoad() { return getBoolean("driverDnaResetZoomOnLoad", true); }
    public static void setDriverDnaResetZoomOnLoad(boolean value) { put("driverDnaResetZoomOnLoad", value); }
    public static boolean isDriverDnaShowDate() { return getBoolean("driverDnaShowDate", false); }
    public static void setDriverDnaShowDate(boolean value) { put("driverDnaShowDate", value); }
    public static boolean isDriverDnaShowPitlaps() { return getBoolean("driverDnaShowPitlaps", false); }
    public static void setDriverDnaShowPitlaps(boolean value) { put("driverDnaShowPitlaps", value); }
    /**
     * The default comes from app.race2.TelemetryChannel2. saveGraphSettings and loadGraphSettings
     * iterate app.ui.TelemetryChannel2, a different type.
     */
    public static TelemetryChannel2 getDriverDnaColoring() { return getEnum("driverDnaColoring", TelemetryChannel2.SPEED); }
    public static void setDriverDnaColoring(TelemetryChannel2 channel) { put("driverDnaColoring", channel); }
    public static LapSort getDriverDnaSortMode() { return getEnum("driverDnaSortMode", LapSort.LATEST_LAPS); }
    public static void setDriverDnaSortMode(LapSort sort) { put("driverDnaSortMode", sort); }
    /**
     * Has no setter here, so it stays 10 unless set in the store directly.
     */
    public static int getDriverDnaLapsToShow() { return getInt("driverDnaLapsToShow", 10); }

    /**
     * All three statistics filters default to false.
     */
    public static boolean isSqlitePaneGroupByCar() { return getBoolean("sqlitePaneGroupByCar", false); }
    public static void setSqlitePaneGroupByCar(boolean value) { put("sqlitePaneGroupByCar", value); }
    public static boolean isSqlitePaneIncludeFirstLap() { return getBoolean("sqlitePaneIncludeFirstLap", false); }
    public static void setSqlitePaneIncludeFirstLap(boolean value) { put("sqlitePaneIncludeFirstLap", value); }
    public static boolean isSqlitePaneIncludePitlap() { return getBoolean("sqlitePaneIncludePitlap", false); }
    public static void setSqlitePaneIncludePitlap(boolean value) { put("sqlitePaneIncludePitlap", value); }

    /**
     * Each font size key defaults to 16, except the time trial info pane, which defaults to 20.
     */
    public static int getFxOpponentStatsFontSize() { return getInt("fxOpponentStatsFontSize", 16); }
    public static void setFxOpponentStatsFontSize(int size) { put("fxOpponentStatsFontSize", size); }
    public static int getFxRawAiDataFontSize() { return getInt("fxRawAiDataFontSize", 16); }
    public static void setFxRawAiDataFontSize(int size) { put("fxRawAiDataFontSize", size); }
    public static int getFxRawBaseFontSize() { return getInt("fxRawBaseFontSize", 16); }
    public static void setFxRawBaseFontSize(int size) { put("fxRawBaseFontSize", size); }
    public static int getFxRawDataFontSize() { return getInt("fxRawDataFontSize", 16); }
    public static void setFxRawDataFontSize(int size) { put("fxRawDataFontSize", size); }
    public static void setFxStatisticsFontSize(int size) { put("fxStatisticsFontSize", size); }
    public static int getTtInfoPaneFontSize() { return getInt("ttInfoPaneFontSize", 20); }
    public static void setTtInfoPaneFontSize(int size) { put("ttInfoPaneFontSize", size); }

    // ================================================ units

    public static boolean isUseMph() { return getBoolean("useMph", false); }
    public static void setUseMph(boolean value) { put("useMph", value); }
    /**
     * Derived, not stored: true whenever useMph is false or missing.
     */
    public static boolean isSpeedUnitKmh() { return !isUseMph(); }
    public static boolean isUseFahrenheit() { return getBoolean("useFahrenheit", false); }
    public static void setUseFahrenheit(boolean value) { put("useFahrenheit", value); }

    // ================================================ recording, saving, logging, player

    public static boolean isAutoSaveSettings() { return getBoolean("autoSaveSettings", true); }
    public static void setAutoSaveSettings(boolean value) { put("autoSaveSettings", value); }
    /**
     * The key uses an underscore, unlike the camel-case keys around it, and a stored entry must
     * match this exact spelling.
     */
    public static boolean isFileLogging() { return getBoolean("file_logging", false); }
    public static void setFileLogging(boolean value) { put("file_logging", value); }
    public static boolean isSaveInvalidLaps() { return getBoolean("saveInvalidLaps", false); }
    public static void setSaveInvalidLaps(boolean value) { put("saveInvalidLaps", value); }
    public static boolean isSaveLapTimesToFile() { return getBoolean("saveLapTimesToFile", true); }
    public static void setSaveLapTimesToFile(boolean value) { put("saveLapTimesToFile", value); }
    public static boolean isSaveRaceHistoryToFile() { return getBoolean("saveRaceHistoryToFile", false); }
    public static void setSaveRaceHistoryToFile(boolean value) { put("saveRaceHistoryToFile", value); }
    public static boolean isTrackAndSaveAiData() { return getBoolean("trackAndSaveAiData", false); }
    public static void setTrackAndSaveAiData(boolean value) { put("trackAndSaveAiData", value); }
    public static boolean isSaveTrackFiles() { return getBoolean("saveTrackFiles", false); }
    public static void setSaveTrackFiles(boolean value) { put("saveTrackFiles", value); }
    public static boolean isSaveMemory() { return getBoolean("saveMemory", false); }
    public static void setSaveMemory(boolean value) { put("saveMemory", value); }
    /**
     * The key is opponentLapsToSave while its setter is setRecordMode. Both use that key, with
     * default NONE.
     */
    public static RecordMode getOpponentLapsToSave() { return getEnum("opponentLapsToSave", RecordMode.NONE); }
    public static void setRecordMode(RecordMode mode) { put("opponentLapsToSave", mode); }
    /**
     * These four flags have no setters here, so only stored values change their defaults.
     */
    public static boolean isGhostEnabled() { return getBoolean("ghostEnabled", true); }
    public static boolean isAutomaticTrackDetection() { return getBoolean("automaticTrackDetection", true); }
    public static boolean isAutomaticEventDetection() { return getBoolean("automaticEventDetection", true); }
    public static boolean isPlayDrsSound() { return getBoolean("playDrsSound", false); }
    /**
     * Defaults to "---" until a player code is stored.
     */
    public static String getPlayerTla() { return getString("playerTla", "---"); }
    public static void setPlayerTla(String tla) { put("playerTla", tla); }

    // ================================================ CPU use (milliseconds between redraws)

    public static float getCpuUse() { return cpuUse; }
    public static void setCpuUse(float milliseconds) {
        // Field and store are set together. Following the section heading, the value is the number
        // of milliseconds between redraws.
        cpuUse = milliseconds;
        put("cpuUse", milliseconds);
    }
    /**
     * Defaults to true, and setAllowCpuUseChange stores any change.
     */
    public static boolean isAllowCpuUseChange() { return getBoolean("allowCpuUseChange", true); }
    public static void setAllowCpuUseChange(boolean value) { put("allowCpuUseChange", value); }

    // ================================================ controller

    public static ButtonFlag getTabChangeButton() { return getEnum("tabChangeButton", ButtonFlag.CROSS_OR_A); }
    public static void setButtonFlag(ButtonFlag button) { put("tabChangeButton", button); }
    public static Button2 getTabChangeButtonPc2() { return getEnum("tabChangeButtonPc2", Button2.BUTTON_NONE); }
    /**
     * Stored by name like every enum, so renaming a Button2 constant brings back BUTTON_NONE.
     */
    public static void setButton2(Button2 button) { put("tabChangeButtonPc2", button); }
    public static CarControlAdjustment getTabChangeActionAcc() { return getEnum("tabChangeActionAcc", CarControlAdjustment.NONE); }
    public static void setCarControlAdjustment(CarControlAdjustment action) { put("tabChangeActionAcc", action); }
}
