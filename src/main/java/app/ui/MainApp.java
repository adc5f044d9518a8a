/*
 * Builds and runs the main window of a race telemetry viewer: it owns every analysis pane, places
 * one pane in the centre with its sidebar, and routes keys, menus and combo boxes to them. The
 * constructor sets up logging, picks a default track, series and weather for the configured feed,
 * and starts the update thread. start then builds the toolbar, menu bar and panes, shows the saved
 * view and reopens saved detached windows. The RED and BLUE lap choices live in dataSource and
 * blueLineSource; getRedLap and getSelectedLap resolve them for the cursor, hover and text
 * methods. Most dialogs write straight into AppSettings and persist through saveWindowBounds.
 */
package app.ui;

import app.race.TelemetryPacket;
import game.Weather;
import java.io.IOException;
import java.text.DecimalFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import javafx.application.Application;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Screen;
import javafx.stage.Stage;
import codec.RunningAverage;
import codec.TelemetryReporter;
import packet.ButtonFlag;
import telemetry.AppSettings;
import telemetry.GameUpdateTask;
import telemetry8.LapDataSource;
import telemetry8.ReferenceLap;
import telemetry8.RendererType;
import telemetry8.Telemetry;
import telemetry8.TaskRunner;
import java.io.File;
import java.time.LocalDateTime;
import java.time.LocalTime;
import app.race2.RaceColors;
import telemetry.VersionInfo;
import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.geometry.Pos;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.util.Duration;
import java.awt.Desktop;
import java.net.URI;
import java.net.URISyntaxException;
import javafx.scene.control.Menu;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import app.race.Diagnostics;
import app.catalog.VehicleTelemetry;
import app.cars.TelemetryBuilder;
import app.timing.RaceTimingData;
import codec.TimingFormat;
import game.EventType;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.shape.Line;
import packet.TelemetryManager;
import app.metrics.DriveStats;
import telemetry.WindowMode;
import telemetry2.CarData;
import telemetry5.DriverPacket;
import telemetry5.GhostTracker;
import telemetry6.RaceSnapshot;
import telemetry8.WindowBinding;
import app.timing.Track;
import telemetry.FeedRouter;
import telemetry.FeedType;
import telemetry.TelemetryFileReader;
import telemetry.TelemetryLapsManager;
import app.telemetry.CarSetup;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import javafx.scene.control.ColorPicker;
import javafx.stage.FileChooser;
import app.catalog.StageCatalog;
import java.util.Arrays;
import java.util.LinkedList;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.CheckBox;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.shape.StrokeLineCap;
import telemetry.RaceStore;
import java.io.BufferedWriter;
import java.io.FileWriter;
import javafx.scene.control.Alert;
import javafx.scene.control.TextField;
import javafx.stage.WindowEvent;
import telemetry.F1Server;
import telemetry5.RecordMode;
import telemetry6.Button2;
import app.race2.LapColorMode;
import app.race2.XAxisMode;
import app.timing.CarControlAdjustment;
import app.telemetry.TrackLoader;
import app.metrics.SampleGrid;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.layout.GridPane;
import telemetry4.Driver;
import java.io.BufferedReader;
import java.io.FileReader;
import javafx.geometry.Bounds;
import javafx.geometry.Orientation;
import javafx.scene.layout.FlowPane;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.transform.Scale;

/**
 * The entry point and core visual components for the Telemetry.
 */
public class MainApp extends Application {

    /**
     * Created and started in the constructor before any pane exists. Its config object is what
     * saveWindowBounds, refresh and stopCapture persist into, and getHub and getPreferences hand
     * it to the panes.
     */
    private final Telemetry context;   // shared context and config
    /**
     * Static because showAboutDialog reads its version and update URL long after start created it.
     * start points it at the telemetry URL and, when that URL differs from the version-check URL,
     * runs it on its own thread, so the fields it fills may still be empty when the About dialog
     * opens.
     */
    private static TelemetryReporter appState;
    private BorderPane root;
    private Stage primaryStage;
    /**
     * Assigned as the constructor's last step, outside its try block, so it is set even when
     * startup fails. handleKey uses it as the visibility of the statistics overlay on each
     * Shortcut+H press after the first.
     */
    public final boolean enableLogging;  // true in test mode

    // lower-level components
    TelemetryPanel telemetryView;
    /**
     * Public, unlike most panes. In this class it is redrawn by the colour handlers, reloaded on
     * track change, saved in refresh and matched by identity in storePanelBounds.
     */
    public TrackMapView mapPane;
    RacePane raceInfoPane;
    TimingPane timeTrialPane;
    TractionCirclePane drivingPane;
    private DriverDnaPane  driverDnaPane;
    ComparisonPanel feedSelector;
    RawDataPane rawDataPane;
    MultilapView lapListPane;
    private DatabasePane sqlitePane;
    RawDataPanel rawBaseDataPane;
    RaceChartPane raceHistoryPane;
    RaceTimingPane raceTimingPane;
    /**
     * Named as it stands; it is the opponent-stats pane. Its sidebar goes into opponentPanel, and
     * it is matched by identity in storePanelBounds to save the opponent-stats window bounds.
     */
    CheatStatsPane handler;
    private DashboardPane testPane;
    LapComparisonPane comparisonPane;
    /**
     * Both lists start empty in start. openPlotterPane and openHistogramPane add each new pane so
     * the panes stay referenced after their windows open.
     */
    ArrayList<TelemetryGraphPane> itemList;
    ArrayList<HistogramPane> histogramPanes;

    // higher level nested viewers panes
    private VBox sideBarTop;
    /**
     * The sidebar VBoxes below are taken from the panes in start, and their names do not follow
     * the panes: sideBarTop comes from telemetryView, mapBox from mapPane, sideBarBottom from
     * timeTrialPane, centerBox from driverDnaPane, bottomBox from rawBaseDataPane, infoBox from
     * feedSelector, opponentPanel from handler, chartBox from comparisonPane, sidePanelW from
     * testPane and multiLapPage from lapListPane.
     */
    private VBox mapBox;
    private VBox raceInfoBox;
    private VBox sideBarBottom;
    private VBox drivingBox;
    private VBox centerBox;
    private VBox infoBox;
    private VBox raceHistoryBox;
    private VBox rightBox;
    private VBox raceTimingBox;
    private VBox sqliteBox;
    private VBox rawDataBox;
    private VBox bottomBox;
    private VBox sidePanelW;

    // lap viewers
    private VBox chartBox;
    private VBox opponentPanel;
    private VBox multiLapPage;

    // timing values
    private long lastTelemetryTime;
    /**
     * Set to the clock time in the constructor and turned into an elapsed time at the end of
     * start, so it spans construction plus the whole startup in milliseconds. If start throws
     * before its last line, it keeps the raw timestamp.
     */
    private long lastMapTime;
    /**
     * Elapsed milliseconds from the default track setup to loadGraphSettings in the constructor.
     * If that block throws, the subtraction never runs and the field keeps the start timestamp
     * instead of a duration.
     */
    private long initDuration;
    /**
     * Elapsed milliseconds spent building the frame content in start. A failure while building
     * leaves the raw timestamp here, for the same reason as initDuration.
     */
    private long initMs;
    private long lastDrivingTime;
    /**
     * Despite its name, it times the construction of the TrackMapView in start.
     */
    private long lastRaceInfoTime;

    /**
     * Shared buffer for getRedLineText and getBlueLineText. Each call clears it with setLength(0)
     * and returns a String copy, so a returned text is unaffected by the next call, but the buffer
     * itself holds only the most recent text.
     */
    public final StringBuilder lapInfoBuilder = new StringBuilder();

    // primary components
    private MenuBar menuBar;
    /**
     * The sidebar toggle in the View menu. toggleSidebar and showSidebarPanel rewrite its text to
     * "Hide" or "Show" so it always names the action that F10 will do next.
     */
    private MenuItem menuItem;
    /**
     * Shows the session summary text. buildFeedSelector writes it, so start must create it first.
     * The series and weather keys, the RED selector and a loaded race-history file (showing its
     * file name) update it later.
     */
    Label statusLabel;
    private ToolBar toolbar;
    /**
     * The track combo built by buildFeedSelector. Its handler loads the session store for the
     * chosen track and redraws the telemetry and map panes.
     */
    ComboBox trackSelector;
    private volatile boolean running = false;
    private Pane contentPane2;
    /**
     * The pattern allows up to three fraction digits, but start pins both minimum and maximum to
     * two, so 1.5 prints as 1.50 and 2.5678 as 2.57 in the statistics overlay.
     */
    public DecimalFormat numberFormat = new DecimalFormat("########.###");
    /**
     * Which lap the RED line shows. It starts as LIVE_DATA, start replaces it with the configured
     * default, and the RED combo handler updates it. getRedLap and getRedLineText switch on it.
     */
    private LapDataSource dataSource = LapDataSource.LIVE_DATA;
    /**
     * Which lap the BLUE line shows. It starts as FASTEST, start replaces it with the configured
     * default, and onBlueLineSourceChanged updates it. getSelectedLap, buildSummary and
     * getBlueLineText switch on it.
     */
    ReferenceLap blueLineSource = ReferenceLap.FASTEST;
    /**
     * Overwritten in the constructor with the last active view from AppSettings. The view selector
     * handler, the T key path and openRaceHistoryFile keep it in step with the centre pane, and
     * printTelemetryView and toggleSidebar read it.
     */
    PageType viewMode = PageType.TELEMETRY_V2;  // tracks currently visible view/page
    private Scene mainScene; // the main window
    /**
     * The statistics overlay divides its average by 1,000,000 and labels it ms, so it holds
     * nanosecond samples: an average of 2,500,000 shows as "2.50ms".
     */
    public RunningAverage frameTimer = new RunningAverage();
    /**
     * Set by placeOnScreen or by the saved multi-screen branch in start. saveWindowBounds reads
     * its visual bounds only while the stage is showing, so a null here makes it return false and
     * skip that save.
     */
    private Screen screen;
    /**
     * The trailing space is part of the label text: 14:05 shows as "14:05 ".
     */
    private static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm ");
    /**
     * Static counters that name each new plotter and histogram pane. The post-increment means the
     * first ids are "panePlotter1" and "paneHistogram1", then 2, and so on.
     */
    private static int plotterCount = 1;  // plotter count
    private static int histogramCount = 1;
    /**
     * Named as it stands; it is the page (view) selector. Setting its value fires its action
     * handler, which is how the T shortcut and openRaceHistoryFile switch pages.
     */
    ComboBox rateSelector;
    /**
     * Created hidden with the text "SC" and placed in the toolbar next to the clock.
     */
    public Label clockLabel;
    private Pane contentPane3;
    /**
     * Toggled by the L key and passed to telemetryView.setLabelsVisible.
     */
    private boolean showGrid = true;
    /**
     * Flipped by the F key.
     */
    private boolean ghostVisible = true;
    /**
     * Set by every network and logging setting that only takes effect after a restart. The
     * dialogs' Save and Close handlers check it to show the restart notice and end the process.
     */
    private boolean paused = false;
    /**
     * Static guard. The colour presets and the reset clear it while they write settings and push
     * values into the pickers and sliders, so resetLayout and the width slider listeners skip
     * their save and redraw for those writes. They set it back to true when done.
     */
    private static boolean debugFlag = true;
    /**
     * The RED line combo built in buildRedLineSelector. openTelemetryFile and openOpponentLapFile
     * select FILE_DATA in it, which runs its handler.
     */
    ComboBox feedComboA;
    /**
     * The BLUE line combo. Selecting REFERENCE in it after a file load runs
     * onBlueLineSourceChanged.
     */
    ComboBox blueLineCombo;
    long feedIdA = 0l;
    int feedIdB = 0;
    int feedIdC = 0;
    long feedIdD = 0l;
    RunningAverage sessionA = new RunningAverage();
    long feedIdE = 0l;
    RunningAverage sessionB = new RunningAverage();
    /**
     * The sample under the cursor, taken from the BLUE lap when it has one at that time, else from
     * the RED lap. getSelectedLap2 returns it.
     */
    private TelemetryPacket savedLap1;
	/**
	 * Index of the cursor sample in whichever lap supplied savedLap1. updatePosition sets it to 1
	 * when the cursor is cleared.
	 */
	private int _cursorIndex;
	/**
	 * Both start at 0.0 and their setters only widen the range, so minValue never rises above 0
	 * and maxValue never drops below 0: setMinValue(5) leaves 0, setMinValue(-3) stores -3.
	 */
	private double minValue;
	private double maxValue;
    /**
     * The sample under the mouse hover, set by updateHover from the BLUE lap when it exists, else
     * from the RED lap.
     */
    private TelemetryPacket hoverLap;
    /**
     * Holds the BLUE lap's sample at the cursor time; getPreviousLap returns it. updatePosition
     * sets it to null when there is no BLUE lap or the cursor is cleared.
     */
    private TelemetryPacket session = new TelemetryPacket();
    /**
     * Holds the RED lap's sample at the cursor time; getReferenceLap returns it. updatePosition
     * sets it to null when there is no RED lap or the cursor is cleared.
     */
    private TelemetryPacket referenceLap = new TelemetryPacket();

    /**
     * The statistics overlay built on the first Shortcut+H press. Later presses reuse it rather
     * than opening another window.
     */
    Pane contentPane;
    Text infoText;

    /**
     * Both consoles are created on their first M key press and reused. Each press opens a new
     * Stage around the same node, and JavaFX moves a node to its newest parent.
     */
    private MessagePane logPane;
    private MessageConsole messagePane;

    private double cpuTarget = 10000.0;
    private double deltaAccuracy = 0.0d;

    static {
        // parses the revision number; the result is not used
        Integer.parseInt(" Rev: $LastChangedRevision: 2186 $".replace(" Rev: $", "")
                .replace("LastChangedRevision: ", "").replace(" $", ""));
    }

    // return the feed type
    public final LapDataSource getDataMode(){ return dataSource; }
    // return the current blue line source
    public final ReferenceLap getRateMode(){ return blueLineSource; }

    /**
     * Runs before start, so no UI exists yet. It creates and starts the context, configures
     * logging and the default track, series and weather for the feed, and starts the update
     * thread. context.start() sits outside the try block, so its failures leave the constructor.
     * Later failures are printed and the window still opens.
     */
    public MainApp() {
        ButtonFlag defaultButton = ButtonFlag.CROSS_OR_A;
        Telemetry.isDebugMode();

        lastMapTime = System.currentTimeMillis();
        // Created first because every step below reads its config, data directory or logging
        // level.
        context = new Telemetry();   // context = core application [data, config, services]
        Telemetry.toolkit = RendererType.JAVA_FX;

        // set active pane from config
        viewMode = AppSettings.getLastActiveView();

        // apply the file logging setting from the properties
        if (!context.getConfig().getProperties().isEmpty()) {
            // Only an explicit file_logging property changes the setting. When it is missing,
            // AppSettings keeps whatever value it already has; "file_logging=true" turns file
            // logging on.
            if (context.getConfig().getProperties().containsKey("file_logging")) {
                AppSettings.setFileLogging(Boolean.parseBoolean(context.getConfig().getProperties().getProperty("file_logging")));
            }
        }

        // setup logging
        if (Telemetry.isTestMode()) {
            // Test mode forces Level.ALL whatever the configured level is.
            Telemetry.LOGGER.setLevel(Level.ALL);
        } else {
            Telemetry.LOGGER.setLevel(context.getLoggingLevel());
        }

        // setup the log file if needed
        if(AppSettings.isFileLogging()) {
            // One log file per feed: the name is "errors_" plus the feed's short name plus ".log".
            Telemetry.errorLogFile = "errors_" + AppSettings.getFeed().getShortName() + ".log";
            try {
                FileHandler fh;
                // Test and debug runs write to a "test_" prefixed file so they do not mix with
                // normal logs. The true argument appends, so entries from earlier runs are kept.
                if (Telemetry.isTestMode() || Telemetry.isDebugMode()) {
                    fh = new FileHandler(context.getDataDir() + "test_" + Telemetry.errorLogFile, true);
                } else {
                    fh = new FileHandler(context.getDataDir() + Telemetry.errorLogFile, true);
                }
                fh.setFormatter(new SimpleFormatter());
                Telemetry.LOGGER.addHandler(fh);
            } catch (IOException | SecurityException ex) {
                // When the log file cannot be opened, the error goes to the default logger and
                // startup goes on without a file handler.
                Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
                if (Telemetry.isDebugMode()) {
                    ex.printStackTrace(System.out);
                }
            }
        }
        // startup the application context
        context.start();
        // initialize application
        try {
            // Holds the start time here and becomes a duration only when the block reaches its
            // end.
            initDuration = System.currentTimeMillis();
            // set the default track and series for the feed
            switch(AppSettings.getFeed()) {
                // Picks the startup track and series per feed. The F1 feeds leave the weather
                // untouched, while the others reset it to NOT_SET. A feed not listed throws only
                // in debug mode, and the catch below absorbs it, which also skips starting the
                // update thread and loading graph settings.
                case FEED_AMS2:
                    Telemetry.setCurrentTrack(Telemetry.ADELAIDE_MODERN);
                    Telemetry.setCurrentSeries(Telemetry.pc2RaceAlt);
                    Telemetry.setCurrentWeather(Weather.NOT_SET);
                    break;
                case FEED_PC2:
                    Telemetry.setCurrentTrack(Telemetry.MONZA_GP_PC2);
                    Telemetry.setCurrentSeries(Telemetry.pc2Race);
                    Telemetry.setCurrentWeather(Weather.NOT_SET);
                    break;
                case FEED_DR2:
                    Telemetry.setCurrentTrack(Telemetry.NOORINBEE_RIDGE_ASCENT);
                    Telemetry.setCurrentSeries(Telemetry.drRally);
                    Telemetry.setCurrentWeather(Weather.NOT_SET);
                    break;
                case FEED_F12013:
                    Telemetry.setCurrentTrack(Telemetry.ITALY_F1_2013);
                    Telemetry.setCurrentSeries(Telemetry.f12017Race);
                    break;
                case FEED_F12014:
                    Telemetry.setCurrentTrack(Telemetry.ITALY_F1_2014);
                    Telemetry.setCurrentSeries(Telemetry.f12017Race);
                    break;
                case FEED_F12015:
                    Telemetry.setCurrentTrack(Telemetry.ITALY_F1_2015);
                    Telemetry.setCurrentSeries(Telemetry.f12017Race);
                    break;
                case FEED_F12016:
                    Telemetry.setCurrentTrack(Telemetry.ITALY_F1_2016);
                    Telemetry.setCurrentSeries(Telemetry.f12017Race);
                    break;
                case FEED_F12017:
                    Telemetry.setCurrentTrack(Telemetry.ITALY_F1_2017);
                    Telemetry.setCurrentSeries(Telemetry.f12017Race);
                    break;
                case FEED_F12018:
                    Telemetry.setCurrentTrack(Telemetry.ITALY_F1_2018);
                    Telemetry.setCurrentSeries(Telemetry.defaultSeries);
                        break;
                case FEED_F12019:
                    Telemetry.setCurrentTrack(Telemetry.ITALY_F1_2019);
                    Telemetry.setCurrentSeries(Telemetry.defaultSeries);
                    break;
                case FEED_F12020:
                    Telemetry.setCurrentTrack(Telemetry.MONZA_F1_2020);
                    Telemetry.setCurrentSeries(Telemetry.defaultSeries);
                    break;
                case FEED_ACC:
                    Telemetry.setCurrentTrack(Telemetry.MONZA_ACC);
                    Telemetry.setCurrentSeries(Telemetry.accRace);
                    Telemetry.setCurrentWeather(Weather.NOT_SET);
                    break;
                default:
                    if (Telemetry.isDebugMode()) {
                        throw new IllegalArgumentException("bad not implemented for this feed "); }
                    break;
            }
            // run the updates on a thread
            Thread t = new Thread(new GameUpdateTask(Telemetry.getDataSource()), "TelemetryServer");
            // The "TelemetryServer" thread starts before start has built any pane, so data may
            // already be arriving while the window is assembled.
            t.start();
            // The HTTP thread runs only when that setting is on. Changing the setting later needs
            // a restart, which the feed dialog marks through paused.
            if(AppSettings.isHttpServer()){
                Thread t2 = new Thread(new TaskRunner(),"httpServer");
                t2.start();
            }
            // Loaded once here. refresh and stopCapture write the same graph settings back.
            context.getConfig().loadGraphSettings();
            initDuration = System.currentTimeMillis() - initDuration;

        } catch(Exception e){
           e.printStackTrace(System.out); }
        // Set after the try so it holds the test-mode flag even when startup failed.
        enableLogging = Telemetry.isTestMode();
    }

    /**
     * Persists map settings, the window layout plus all settings, and the graph settings. Ctrl+S,
     * the "Save settings" item and saveAccConfig call it.
     */
    private void refresh(){
        mapPane.saveSettings();
        saveWindowBounds();   // save the layout
        context.getConfig().saveGraphSettings();  // save the current panel settings
    }
    /**
    * Saves the window bounds and the settings.
    * @return true if saved, false on an error
    */
    public final boolean saveWindowBounds(){
        try {
            // Window position is recorded only while the stage is showing. The offsets are
            // measured from the screen's visual origin: a window at x 1950 on a screen whose
            // visual bounds start at 1920 stores an offset of 30. The settings file is saved even
            // when nothing was recorded.
            if(primaryStage.isShowing()) {
                Rectangle2D screenBounds = screen.getVisualBounds();
                AppSettings.setWindowLayout((int) primaryStage.getX(), (int) primaryStage.getY(),
                        (int) mainScene.getWidth(), (int) root.getHeight(),
                        (int) primaryStage.getX() - (int) screenBounds.getMinX(),
                        (int) primaryStage.getY() - (int) screenBounds.getMinY(),
                        AppSettings.getScreenId());
            }
            context.getConfig().saveSettings();
            return true;
        } catch(Exception ex){
            if(Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
            }
        }
        // Reached only when an exception was caught, such as a null screen or a failed write.
        return false;
    }
    /**
     * Writes the lap times of the session as a laptimes CSV into the laptimes folder.
     */
    private static void sendTrackInfo() {
        // Writes the session's lap times as CSV into the laptimes directory, keyed by current
        // track, series and feed short name. The S key and both exit paths call it.
        Telemetry.getDataSource().getSession().getRaceHistory().exportLapTimesCsv(Telemetry.getLaptimesDir(),
                Telemetry.getCurrentTrack(), Telemetry.getCurrentSeries(), AppSettings.getFeed().getShortName());
    }
    /**
     * With the setting on, writes the session's race history into the laptimes folder and waits
     * until the file is complete, as the process ends right after.
     */
    private static void saveRaceHistory() {
        if (AppSettings.isSaveRaceHistoryToFile()) {
            // Returns the writing thread or null.
            Thread writer = Telemetry.getDataSource().getSession().getRaceHistory().writeHistoryInBackground(Telemetry.getLaptimesDir());
            try {
                // join blocks the caller, which is the FX thread on both exit paths, until the
                // history file is complete. An interrupt stops the wait and restores the thread's
                // interrupt flag.
                if (writer != null)
                    writer.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
    /** Saves the graph settings.
    */
    public final void stopCapture() {
        context.getConfig().saveGraphSettings();
    }

	/**
	 * Builds the window on the FX thread. The inner try wraps pane construction, so a failing pane
	 * still lets the scene be set and shown. The outer try wraps the rest. Order matters: the menu
	 * bar and statusLabel exist before the selectors that use them, and all panes exist before the
	 * saved view is shown and before reloadSession touches telemetryView, mapPane and
	 * comparisonPane.
	 */
	@Override
	public void start(Stage primaryStage) {

		// The default handler set first thing catches uncaught exceptions from every thread that
		// has no handler of its own, including the update thread. It prints the thread name and
		// stack and logs at WARNING.
		try {

			//----------------------------------------------------
			// log all uncaught exceptions
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                System.out.println(LocalTime.now() +" "+MainApp.this.getClass().getSimpleName()+": Uncaught: "+t.getName()+"\n----------------------------\n"+e);
				Logger.getLogger(Telemetry.class.getName()).log(Level.WARNING, e.toString(), e);
				e.printStackTrace(System.out);
			});
			//----------------------------------------------------

			this.primaryStage = primaryStage;
			this.primaryStage.setTitle(Telemetry.getWindowTitle());
			root = new BorderPane();
			root.setId("mainpane");
			// Initial scene size comes from the saved frame width and height. saveWindowBounds
			// stores the scene width and root height back.
			mainScene = new Scene(root, AppSettings.getFrameWidth(), AppSettings.getFrameHeight());

				// Closing the main window runs closeWindow, which saves and ends the whole
				// process, so any detached pane windows close with it.
				primaryStage.setOnCloseRequest(event -> closeWindow(event));
		
				// The icon is read from the classpath.
				primaryStage.getIcons().add(new Image(MainApp.class.getResourceAsStream("/res/Telemetry_icon.png")));
						
				try {

					// START Building the frame content
					initMs = System.currentTimeMillis();
					// The reporter is created before anything reads it. Only the About dialog uses
					// its results later.
					appState = new TelemetryReporter();
					appState.setUrl(Telemetry.getTelemetryUrl());

					// Marks the report with "_h" when the HTTP server is on.
					if (AppSettings.isHttpServer())
						appState.setTag("_h"); 

					// The version check runs on a background thread so a slow network never delays
					// the window. It is skipped when the telemetry URL equals the version-check
					// URL (case-insensitive).
					if (!Telemetry.getTelemetryUrl().equalsIgnoreCase(VersionInfo.getVersionCheckUrl()))
						new Thread(appState, "OnlineVersionCheck").start();

					// Pins numberFormat to exactly two decimals for the statistics overlay.
					numberFormat.setMaximumFractionDigits(2);
					numberFormat.setMinimumFractionDigits(2);

					// The RED and BLUE defaults are loaded before the selectors are built, because
					// the selectors preselect these values.
					dataSource = AppSettings.getTelemetryRedLineDefault();
					blueLineSource = AppSettings.getTelemetryBlueLineDefault();

                    // Must run before the menu-visibility check further down and before any
                    // showSidebarPanel call, since both use menuBar and menuItem.
                    buildMenuBar();
				
					/*
					 * Assemble tool-bar items
					 */
					Region spacer = new Region();
					// Two growing spacers on either side of statusLabel keep it centred between
					// the left combos and the RED and BLUE selectors on the right. A minimum of 20
					// pixels keeps a gap when space is short.
					spacer.setMinWidth(20);
					HBox.setHgrow(spacer, Priority.ALWAYS);
			
					Region spacer2 = new Region();
					spacer2.setMinWidth(20);
					HBox.setHgrow(spacer2, Priority.ALWAYS);
			
					// Created before buildFeedSelector on the next step, which writes the summary
					// text into it.
					statusLabel=new Label();
					statusLabel.getStyleClass().add("trackname");

                    // track selector
					trackSelector = buildFeedSelector();
					trackSelector.setTooltip(new Tooltip("Use this to change the track."));

                    // create and fill the telemetry view selector
					rateSelector = createViewSelector();
                    // The view selector preselects the saved view but does not switch panes yet;
                    // the switch in start does that after all panes exist.
                    rateSelector.setTooltip(new Tooltip("Change the view."));

					/*
					 * Add clock to the tool-bar
					 */
					Label clock = new Label(timeFormatter.format(LocalDateTime.now()));
					clock.getStyleClass().add("clock");
					// The clock text is refreshed every 30 seconds, so the shown minute can lag
					// the real one by up to 30 seconds.
					Timeline timeline = new Timeline(new KeyFrame(Duration.seconds(30), event -> updateClock(clock, event)));
					// INDEFINITE keeps the clock timeline running for the life of the window.
					timeline.setCycleCount(Animation.INDEFINITE);
					timeline.play();

					clockLabel = new Label("SC");
					clockLabel.getStyleClass().add("sc");
					// Starts hidden and sits in the toolbar right after the clock.
					clockLabel.setVisible(false);
			
					// create building block
					HBox redLineSelector = buildRedLineSelector();

                    HBox blueLineSelector = new HBox(2.0);
                    blueLineSelector.setAlignment(Pos.CENTER_LEFT);

                    // Fixed 80-pixel width so the RED and BLUE labels line up. The text colour
                    // follows the configured BLUE line colour.
                    Label blueLineLabel = new Label("BLUE LINE");
                    blueLineLabel.setMinWidth(80);
                    blueLineLabel.setMaxWidth(80);
                    blueLineLabel.getStyleClass().add("combo-label");
                    blueLineLabel.setAlignment(Pos.BOTTOM_CENTER);
                    blueLineLabel.setTextFill(AppSettings.getBlueLineColor());

                    blueLineCombo = new ComboBox();
                    blueLineCombo.setTooltip(new Tooltip("Choose which lap is used for BLUE LINE."));
                    // The combo offers FASTEST, SESSION_FASTEST and REFERENCE, then GHOST only
                    // when ghosts are enabled, then NONE. FASTEST_OPPONENT is never offered here.
                    blueLineCombo.getItems().addAll(ReferenceLap.FASTEST, ReferenceLap.SESSION_FASTEST, ReferenceLap.REFERENCE);
                    if (AppSettings.isGhostEnabled())
                        blueLineCombo.getItems().addAll(ReferenceLap.GHOST);
                    blueLineCombo.getItems().addAll(ReferenceLap.NONE);
                    // The converter supplies display text and gets this app.
                    blueLineCombo.setConverter(new ComparisonFieldConverter(this));
                    // The default is selected before the handler is installed, so the handler
                    // does not run while the panes it refreshes do not exist yet.
                    blueLineCombo.getSelectionModel().select(blueLineSource);
                    blueLineCombo.setOnAction(event -> onBlueLineSourceChanged((ActionEvent) event));
                    // Fixed 110-pixel width matches the RED combo.
                    blueLineCombo.setMaxWidth(110);
                    blueLineCombo.setMinWidth(110);

                    blueLineSelector.getChildren().addAll(blueLineLabel, blueLineCombo);

                    // compile the tool-bar
                    toolbar = new ToolBar(trackSelector, rateSelector, new Label("   "), clock, clockLabel, spacer, statusLabel, spacer2, redLineSelector, blueLineSelector);
					// The id lets the stylesheets target the toolbar.
					toolbar.setId("toolbar");
			
					// contentPane2 sits above the toolbar and is where the menu bar is attached
					// and removed, so toggling the menu never rebuilds the toolbar.
					VBox hw3 = new VBox();
					contentPane2 = new Pane();
					hw3.getChildren().addAll(contentPane2, toolbar);
					root.setTop(hw3);
			

					// Brackets the TelemetryPanel construction so lastTelemetryTime holds its
					// build time in milliseconds.
					lastTelemetryTime = System.currentTimeMillis();
					// Each pane gets this app plus an id and a style class; the id also becomes
					// the title of its window when the pane is detached.
					telemetryView = new TelemetryPanel(this, "telemetrypanev2", "centerpane");
					sideBarTop = telemetryView.getSidebar();
					lastTelemetryTime = System.currentTimeMillis() - lastTelemetryTime;


					//map stuff
					lastRaceInfoTime = System.currentTimeMillis();
					mapPane = new TrackMapView(this, "mappane", "centerpane");
					mapBox = mapPane.getSidebar();
					lastRaceInfoTime = System.currentTimeMillis() - lastRaceInfoTime;


					raceInfoPane = new RacePane(this);
					raceInfoBox = raceInfoPane.getSidebar();
					timeTrialPane = new TimingPane(this);
					sideBarBottom = timeTrialPane.getSidebar();

					raceHistoryPane = new RaceChartPane(this, "racehistory", "centerpane");
					// This pane's sidebar is read as a field rather than through getSidebar;
					// raceTimingPane, rawBaseDataPane and handler work the same way.
					raceHistoryBox = raceHistoryPane.sidebar;

					drivingPane = new TractionCirclePane(this, "drivingpane", "centerpane");
					drivingBox = drivingPane.getSidebar();

					driverDnaPane = new DriverDnaPane(this,"driverdnapane", "centerpane");
					centerBox = driverDnaPane.getSidebar();
		
					raceTimingPane = new RaceTimingPane(this, "racetimingpane", "centerpane");
					raceTimingBox = raceTimingPane.sidebar;
		
		
					rawDataPane = new RawDataPane(this, "rawdatapane", "centerpane");
					rawDataBox = rawDataPane.getSidebar();

                    // SQLite pane
					sqlitePane = new DatabasePane(this, "sqlitepane", "centerpane");
					sqliteBox = sqlitePane.getSidebar();
					// The database pane is refreshed once at build, and again whenever its page or
					// window is opened.
					sqlitePane.refresh();
		
					rawBaseDataPane = new RawDataPanel(this,  "rawbasedatapane", "centerpane");
					bottomBox = rawBaseDataPane.sidebar;
		
					feedSelector = new ComparisonPanel(this, "statisticspane", "centerpane");
					infoBox = feedSelector.getSidePanel();
					// The ComparisonPanel is laid out once here; it is refreshed whenever its page
					// or window opens.
					feedSelector.layout();

					lapListPane = new MultilapView(this, "multilaptelemetry", "centerpane");
					multiLapPage = lapListPane.getSidebar();

					handler = new CheatStatsPane(this, "cheatdatapane", "centerpane");
					opponentPanel = handler.sidebar; 
		
					testPane = new DashboardPane(this, "testpane", "centerpane");
					sidePanelW = testPane.getSidebar();

					comparisonPane = new LapComparisonPane(this, "comparisonpane", "centerpane");
					chartBox = comparisonPane.getSidebar();

					// Raw lists that hold the plotter and histogram panes opened later from the
					// menu.
					itemList = new ArrayList();
					histogramPanes = new ArrayList();
		
                    // keyboard shortcuts
					root.setOnKeyPressed(this::handleKeyPress); 

                    
                    // A hidden menu is built but not attached to contentPane2. handleKey's Alt
                    // branch later adds or removes it, with contains checks so it is never added
                    // twice.
                    if (!AppSettings.isShowMenu()) {
                        menuBar.setVisible(false);
                    } else {
						contentPane2.getChildren().add(menuBar);
						menuBar.setVisible(true);
					}


					// show the selected page
					switch (viewMode) {
					// Shows the page saved as last active. Each case sets the centre pane and its
					// sidebar, and some refresh or redraw their pane. A value not listed leaves
					// the centre empty.
					case TELEMETRY_V2:

							showSidePanel(sideBarTop);
							setCenterPane(telemetryView);
						
						viewMode = PageType.TELEMETRY_V2;
						break;
					case MAP_V2:

							setCenterPane(mapPane);

							showSidePanel(mapBox);
						
						viewMode = PageType.MAP_V2;
						break;	
					case DRIVING:

							setCenterPane(drivingPane);
							showSidePanel(drivingBox);
						
						viewMode = PageType.DRIVING;
						break;
					case DRIVER_DNA:
						setCenterPane(driverDnaPane);
						showSidePanel(centerBox);
						viewMode = PageType.DRIVER_DNA;
						break;
					case RACE_INFO:

							setCenterPane(raceInfoPane);
							showSidePanel(raceInfoBox);

						viewMode = PageType.RACE_INFO;
						break;
		
					case TIME_TRIAL_INFO:

							setCenterPane(timeTrialPane);
							showSidePanel(sideBarBottom);

						viewMode = PageType.TIME_TRIAL_INFO;
						break;
					case RACE_HISTORY:

							setCenterPane(raceHistoryPane);
							showSidePanel(raceHistoryBox);

						viewMode = PageType.RACE_HISTORY;
						break;
		
					case RAW_DATA:

							setCenterPane(rawDataPane);
							showSidePanel(rawDataBox);

						viewMode = PageType.RAW_DATA;
						break;

					case SQLITE:

							setCenterPane(sqlitePane);
							showSidePanel(sqliteBox);

						viewMode = PageType.SQLITE;
                        // The database pane is refreshed whenever it becomes visible.
                        sqlitePane.refresh();
						break;
		
					case RAW_BASE_DATA:

							setCenterPane(rawBaseDataPane);
							showSidePanel(bottomBox);

						viewMode = PageType.RAW_BASE_DATA;
						break;
			
					case STATISTICS:

							setCenterPane(feedSelector);
							showSidePanel(infoBox);
							feedSelector.refresh();

						viewMode = PageType.STATISTICS;
						break;
					
					case MULTILAP_TELEMETRY:

							setCenterPane(lapListPane);
							showSidePanel(multiLapPage);
							// The multilap pane is redrawn so it fills once it is in the scene.
							lapListPane.redraw();
							
						viewMode = PageType.MULTILAP_TELEMETRY;
						break;

					case RACE_TIMING:

							setCenterPane(raceTimingPane);
							showSidePanel(raceTimingBox);

						viewMode = PageType.RACE_TIMING;
						break;
					
					case OPPONENT_STATS:
						setCenterPane(handler);
						showSidePanel(opponentPanel);
						viewMode = PageType.OPPONENT_STATS;
						break;

					case COMPARISON:
						setCenterPane(comparisonPane);
						showSidePanel(chartBox);
						viewMode = PageType.COMPARISON;
						break;

					default:
						break;
					}

					// Called once after every pane exists, so the comparison pane can size itself.
					comparisonPane.onResize();
					
					initMs = System.currentTimeMillis() - initMs;
					
				} catch (Exception e) {
					e.printStackTrace(System.out);
				}

				// Outside the inner try, so the stage gets a scene even when pane building failed.
				primaryStage.setScene(mainScene);
				// Styles are applied after the scene is attached; applyStylesheets clears existing
				// sheets first, so calling it again is safe.
				applyStylesheets(mainScene);

				// The frame timer is started with this app once the scene is set.
				TelemetryFrameTimer timer = new TelemetryFrameTimer(this);
				timer.start();

				//events...
				primaryStage.xProperty().addListener((value, oldVal, newVal) -> onXChanged(value, oldVal, newVal)  );
				// Every move or resize calls saveWindowBounds, which also writes the settings
				// file. Listeners added before the stage is shown still save settings, but they
				// record no position until the window shows.
				primaryStage.yProperty().addListener((value, oldVal, newVal) -> onYChanged(value, oldVal, newVal)  );
				primaryStage.widthProperty().addListener((value, oldVal, newVal) -> onWidthChanged(value, oldVal, newVal));
				primaryStage.heightProperty().addListener((value, oldVal, newVal) -> onHeightChanged(value, oldVal, newVal));

				// A saved screen is used only when more than one screen exists and the saved id is
				// in range, such as id 1 with two screens. Its saved x and y are applied without
				// checking against that screen. Any exception, or a single screen, falls back to
				// placeOnScreen.
				if (Screen.getScreens().size() != 1 && AppSettings.getScreenId() < Screen.getScreens().size()) {

					try {

						screen = Screen.getScreens().get(AppSettings.getScreenId());

						Rectangle2D bounds = screen.getVisualBounds();
						primaryStage.setX(AppSettings.getFrameXPos());
						primaryStage.setY(AppSettings.getFrameYPos());

					}catch (Exception n){
						placeOnScreen(primaryStage);
					}

				} else {
					placeOnScreen(primaryStage);
				}

				// restore the saved frame state
				switch (AppSettings.getFrameState()) 
					{
					// NORMAL and any other value take the default and leave the stage as it is.
					case FULLSCREEN:
						primaryStage.setFullScreen(true);
						break;
					case MAXIMIMIZED:
						primaryStage.setMaximized(true);
						break;
					default:
						break;
					}

 				// Both panes are laid out before the stage shows so their first frame is already
 				// sized.
 				telemetryView.layout();
				lapListPane.layout();
                
				primaryStage.show();
				
                // The intro overlay appears only outside debug mode.
                if (!Telemetry.isDebugMode()) {
		
					// create the intro panel
					contentPane3 = new Pane();
					// Light grey at 0.8 opacity over the main content.
					contentPane3.setBackground(RaceColors.toBackground(Color.LIGHTGRAY));
					contentPane3.setOpacity(0.8);
					contentPane3.setStyle("-fx-font-size: 28px;-fx-padding: 3;-fx-border-style: solid inside;-fx-border-width: 10;-fx-border-color: green;");
					
					Text nameText = new Text("\n           Telemetry Tool for Race Simulators \n");
					Text onlineText = new Text("    Current mode: " + AppSettings.getFeed().getFullName() + "  -  port " +AppSettings.getListenPort());
					onlineText.setFill(RaceColors.chocolate);
					Hyperlink videoLink = new Hyperlink();
					videoLink.setText("https://video.example/channel/telemetry-tool/");
					videoLink.setOnAction(event -> openLinkOne(videoLink, event));
					Hyperlink urlLink = new Hyperlink();
					urlLink.setText("https://donate.example/telemetry-tool");
					urlLink.setOnAction(event -> openLinkTwo(urlLink,event));
					String text = "\n    " + VersionInfo.getLog();
					String text2 = text + "\n    Check my YouTube channel for help:";
					Text licText = new Text("\n    If you want to support the development of this tool, \n    you can buy license/donate via PayPal:");
					Text emptyLine = new Text("\n    ");

					VBox thankYou = new VBox();
					thankYou.setBackground(RaceColors.toBackground(Color.LIGHTGRAY));
					// Licensed users get the same panel without the licence text and its second
					// link.
					if (Telemetry.isDonor() )
						{
						thankYou.getChildren().addAll(nameText,onlineText,new Text(text2),videoLink, emptyLine);
					} else {
						thankYou.getChildren().addAll(nameText,onlineText,new Text(text2),videoLink,licText,urlLink,emptyLine);
					}
					contentPane3.getChildren().add(thankYou);
		
					// The overlay is a plain child of the BorderPane, not in one of its regions,
					// so only these translate values position it.
					thankYou.setTranslateY(100);
					contentPane3.setTranslateX(100);
					contentPane3.setTranslateY(50);

					// let the panel fade out after a delay with a final callback
					FadeTransition fadeTransition = new FadeTransition(Duration.millis(3000), contentPane3);
					// The panel stays for 8 seconds, then fades from 0.80 to 0.01 over 3 seconds,
					// about 11 seconds in total. The handler set after play still runs, because
					// the animation ends long after that line.
					fadeTransition.setDelay(Duration.millis(8000));
					fadeTransition.setFromValue(0.80);
					fadeTransition.setToValue(0.01);
					fadeTransition.setCycleCount(1);
		
					root.getChildren().add(contentPane3);

					fadeTransition.play();
					// When the fade ends, removeContentPane takes the overlay out of root, so it
					// no longer covers the panes beneath.
					fadeTransition.setOnFinished(event -> removeContentPane(event));
				} 
				
			//load/tile some windows when configured to do so
			if (AppSettings.getMapWindow() != null && AppSettings.getMapWindow().isEnabled())
                openWindowBounds(mapPane, mapBox, AppSettings.getMapWindow(), PageType.MAP_V2);

			// Each saved detached window reopens when its binding exists and is enabled, with its
			// stored bounds. openSizedWindow first returns the main window to the telemetry page
			// if that pane was in the centre. The map window is handled the same way just above.
			if (AppSettings.getRawWindow() != null && AppSettings.getRawWindow().isEnabled())
                openWindowBounds(rawDataPane, rawDataBox, AppSettings.getRawWindow(), PageType.RAW_DATA);

			if (AppSettings.getRawBaseWindow() != null && AppSettings.getRawBaseWindow().isEnabled())
                openWindowBounds(rawBaseDataPane, bottomBox, AppSettings.getRawBaseWindow(),  PageType.RAW_BASE_DATA);
		
			if (AppSettings.getRawRaceWindow() != null && AppSettings.getRawRaceWindow().isEnabled())
                openWindowBounds(raceTimingPane, raceTimingBox, AppSettings.getRawRaceWindow(), PageType.RACE_TIMING);

			if (AppSettings.getOpponentStatsWindow() != null && AppSettings.getOpponentStatsWindow().isEnabled())
                openWindowBounds(handler, opponentPanel, AppSettings.getOpponentStatsWindow(), PageType.OPPONENT_STATS);

			if (AppSettings.getRaceHistoryWindow() != null && AppSettings.getRaceHistoryWindow().isEnabled())
                openWindowBounds(raceHistoryPane, raceHistoryBox, AppSettings.getRaceHistoryWindow(), PageType.RACE_HISTORY);

			if (AppSettings.getRaceWindow() != null && AppSettings.getRaceWindow().isEnabled())
                openWindowBounds(raceInfoPane, raceInfoBox, AppSettings.getRaceWindow(), PageType.RACE_INFO);
			
			if (AppSettings.getTimeTrialWindow() != null && AppSettings.getTimeTrialWindow().isEnabled())
                openWindowBounds(timeTrialPane, sideBarBottom, AppSettings.getTimeTrialWindow(), PageType.TIME_TRIAL_INFO);

            if (AppSettings.getDrivingWindow() != null && AppSettings.getDrivingWindow().isEnabled())
                openWindowBounds(drivingPane, drivingBox, AppSettings.getDrivingWindow(), PageType.DRIVING);

			if (AppSettings.getDriverDnaWindow() != null && AppSettings.getDriverDnaWindow().isEnabled())
				openWindowBounds(driverDnaPane, centerBox, AppSettings.getDriverDnaWindow(), PageType.DRIVER_DNA);
			 
			if (AppSettings.getStatisticsWindow() != null && AppSettings.getStatisticsWindow().isEnabled()){
                // The statistics pane is refreshed after it moves to its own window.
                openWindowBounds(feedSelector, infoBox, AppSettings.getStatisticsWindow(), PageType.STATISTICS);
				feedSelector.refresh();
			}
            if (AppSettings.getMultilapTelemetryWindow() != null && AppSettings.getMultilapTelemetryWindow().isEnabled())
                openWindowBounds(lapListPane, multiLapPage, AppSettings.getMultilapTelemetryWindow(), PageType.MULTILAP_TELEMETRY);
		
            if (AppSettings.getComparisonWindow() != null && AppSettings.getComparisonWindow().isEnabled())
                openWindowBounds(comparisonPane, chartBox, AppSettings.getComparisonWindow(), PageType.COMPARISON);

            // Runs last because it needs telemetryView, mapPane and comparisonPane, and the
            // session store must be loaded for the current track.
            reloadSession();

            // Closes the span opened in the constructor.
            lastMapTime = System.currentTimeMillis() - lastMapTime;


			} catch (Exception ex) 
			{ 
                ex.printStackTrace(System.out);
			}
	}
	
	
	/**
	 * Fallback placement on the first screen, which also sets the screen field that
	 * saveWindowBounds needs. Each saved coordinate is kept when it lies in [0, max) of that
	 * screen's visual bounds, otherwise the window goes 1 pixel in from the origin and the stored
	 * bound becomes 1. A saved x of 2500 on a 1920-wide screen becomes minX + 1. The screen id is
	 * reset to 0.
	 */
	private void placeOnScreen(Stage primaryStage) {

		if (Telemetry.isDebugMode())
            System.out.println(LocalTime.now()+" "+this.getClass().getSimpleName() + ": BaseScreenSetup");
		screen = Screen.getScreens().get(0);
		Rectangle2D bounds = screen.getVisualBounds();
		if (AppSettings.getFrameXPos() >= 0 && AppSettings.getFrameXPos() < bounds.getMaxX()) {
			primaryStage.setX(AppSettings.getFrameXPos());
			AppSettings.setScreenBoundX(AppSettings.getFrameXPos());
		} else {
			primaryStage.setX(bounds.getMinX()+1); 
			AppSettings.setScreenBoundX(1);
		}
		if (AppSettings.getFrameYPos() >= 0 && AppSettings.getFrameYPos() < bounds.getMaxY())	{
			primaryStage.setY(AppSettings.getFrameYPos());
			AppSettings.setScreenBoundY(AppSettings.getFrameYPos());
		} else {
			primaryStage.setY(bounds.getMinY()+1);
			AppSettings.setScreenBoundY(1);
		}
		AppSettings.setScreenId(0);
	}

	/**
	 * Replaces all stylesheets on the given scene. It is static so every dialog and detached
	 * window styles itself the same way. The file named with _alt is chosen when the
	 * alternative-colours setting is off, and the plain one when it is on.
	 */
	public static void applyStylesheets(Scene scene) 
	{

		// Apply the main stylesheet

			scene.getStylesheets().clear();
			String cssFile = MainApp.class.getResource("/css/TelemetryFX.css").toExternalForm();
			
			if (!AppSettings.isUseAlternativeColors()) {
				cssFile = MainApp.class.getResource("/css/TelemetryFX_alt.css").toExternalForm(); 
			}
			
			// The base sheet is added first. A custom sheet added after it wins on rules of equal
			// specificity.
			scene.getStylesheets().add(cssFile);
			
			// Apply custom application style sheet, if existing
			String customCssFile = Telemetry.getInstallDir()+ System.getProperty("file.separator") + "TelemetryFX.css";
			File file = new File(customCssFile); 
			
			if (file.exists()) 
			{
				scene.getStylesheets().add("file:///"+file.getAbsolutePath().replace("\\", "/"));
			}
	}

	/**
	 * Saves the settings when auto-save is on.
	 */
	public static void saveSettings() {
		// Writes the settings file only when auto-save is enabled.
		AppSettings.saveSettingsIfEnabled();
	}

    /**
     * Builds every menu once. Which items appear depends on the feed and debug mode at build time,
     * and changing the feed later does not rebuild the menus. Accelerators bind Ctrl+O, Ctrl+R,
     * Ctrl+P, Ctrl+S and Ctrl+1 to Ctrl+9.
     */
    private void buildMenuBar() {
        menuBar = new MenuBar();

        // File Menu
        Menu fileMenu = new Menu("File");
        MenuItem openRedLap = new MenuItem("Open File (as RED LAP)");
        openRedLap.setAccelerator(new KeyCodeCombination(KeyCode.O, KeyCombination.CONTROL_DOWN));
        openRedLap.setOnAction(this::openTelemetryFile);

        MenuItem openReferenceLap = new MenuItem("Open File as Reference (BLUE LAP)");
        openReferenceLap.setAccelerator(new KeyCodeCombination(KeyCode.R, KeyCombination.CONTROL_DOWN));
        openReferenceLap.setOnAction(this::openReferenceFile);

        MenuItem openOpponentRed = new MenuItem("Open Opponent File as RED LAP");
        openOpponentRed.setOnAction(this::openOpponentLapFileOff);

        MenuItem openOpponentReference = new MenuItem("Open Opponent File as Reference");
        openOpponentReference.setOnAction(this::openOpponentLapFileOn);

        MenuItem openRaceHistory = new MenuItem("Open Race History file");
        openRaceHistory.setOnAction(this::openRaceHistoryFile);

        MenuItem printTelemetry = new MenuItem("Print Telemetry");
        printTelemetry.setAccelerator(new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN));
        printTelemetry.setOnAction(this::printTelemetryView);

        MenuItem exitItem = new MenuItem("Exit");
        exitItem.setOnAction(this::exitApplication);

        fileMenu.getItems().addAll(
                openRedLap,
                openReferenceLap);
        // The opponent lap items appear only for the four feeds tested here.
        if (AppSettings.isFeedAcc() || AppSettings.isFeedF12018() || AppSettings.isFeedF12019() || AppSettings.isFeedF12020()) {
            fileMenu.getItems().addAll(new SeparatorMenuItem(), openOpponentRed, openOpponentReference);
        }
        // The DR2 feed has no race-history item.
        if (!AppSettings.isFeedDr2()) {
            fileMenu.getItems().addAll(new SeparatorMenuItem(), openRaceHistory);
        }
        fileMenu.getItems().addAll(
                new SeparatorMenuItem(),
                printTelemetry,
                new SeparatorMenuItem(),
                exitItem);

        // View Menu - with screen positioning options
        Menu viewMenu = new Menu("View");

        // Window mode options with exclusive selection
        ToggleGroup windowModeGroup = new ToggleGroup();
        // The three window-mode items share a ToggleGroup, so at most one is selected.
        javafx.scene.control.RadioMenuItem fullScreenMode = new javafx.scene.control.RadioMenuItem("Full screen - F11");
        fullScreenMode.setToggleGroup(windowModeGroup);
        fullScreenMode.setOnAction(this::fullScreenWindow);

        javafx.scene.control.RadioMenuItem maximisedMode = new javafx.scene.control.RadioMenuItem("Maximised");
        maximisedMode.setToggleGroup(windowModeGroup);
        maximisedMode.setOnAction(this::maximizeWindow);

        javafx.scene.control.RadioMenuItem normalMode = new javafx.scene.control.RadioMenuItem("Normal");
        normalMode.setToggleGroup(windowModeGroup);
        // Normal only records the NORMAL state in AppSettings; full screen and maximised also
        // change the stage.
        normalMode.setOnAction(MainApp::setNormalWindowMode);

        // Set initial state based on current frame state
        switch (AppSettings.getFrameState()) {
            // Preselects the item matching the saved frame state.
            case FULLSCREEN -> fullScreenMode.setSelected(true);
            case MAXIMIMIZED -> maximisedMode.setSelected(true);
            case NORMAL -> normalMode.setSelected(true);
        }

        menuItem = new MenuItem();
        // The text always describes what the item will do: "Hide" while the sidebar shows.
        if (AppSettings.isShowSidebar()) {
            menuItem.setText("Hide sidebar - F10");
        } else {
            menuItem.setText("Show sidebar - F10");
        }
        menuItem.setOnAction(this::onToggleSidebar);

        // The label names the side the sidebar would move to; toggleSidebarPosition flips it after
        // each move.
        MenuItem moveSidebarSide = new MenuItem("Move sidebar to left");
        if (!AppSettings.isSidebarOnRight())
            moveSidebarSide.setText("Move sidebar to right");
        moveSidebarSide.setOnAction(event -> toggleSidebarPosition(moveSidebarSide, event));


        MenuItem drivingWindow = new MenuItem("DRIVING Window");
        // Ctrl+1 to Ctrl+9 open the main windows; the other window items have no accelerator.
        drivingWindow.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT1, KeyCombination.CONTROL_DOWN));
        drivingWindow.setOnAction(this::openDrivingWindow);

        MenuItem driverDNAWindow = new MenuItem("Driver DNA Window");
        driverDNAWindow.setOnAction(this::openDriverDnaWindow);

        MenuItem lapComparisonWindow = new MenuItem("Lap Comparison Window");
        lapComparisonWindow.setOnAction(this::openComparisonWindow);

        MenuItem mapWindow = new MenuItem("MAP Window");
        mapWindow.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT2, KeyCombination.CONTROL_DOWN));
        mapWindow.setOnAction(this::openMapWindow);

        MenuItem raceInfo = new MenuItem("RACE Info Window");
        raceInfo.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT4, KeyCombination.CONTROL_DOWN));
        raceInfo.setOnAction(this::openRaceInfoWindow);

        MenuItem raceTiming = new MenuItem("RACE Timing Window");
        raceTiming.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT5, KeyCombination.CONTROL_DOWN));
        raceTiming.setOnAction(this::openRaceTimingWindow);


        MenuItem opponentStatsItem = new MenuItem("Opponent stats Window");
        opponentStatsItem.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT6, KeyCombination.CONTROL_DOWN));
        opponentStatsItem.setOnAction(this::openOpponentStatsWindow);


        MenuItem raceHistory = new MenuItem("RACE History Window");
        raceHistory.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT3, KeyCombination.CONTROL_DOWN));
        raceHistory.setOnAction(this::openRaceHistoryWindow);

        MenuItem timeTrialInfo = new MenuItem("Time Trial Info Window");
        timeTrialInfo.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT7, KeyCombination.CONTROL_DOWN));
        timeTrialInfo.setOnAction(this::openTimeTrialInfoWindow);

        MenuItem lapTimeData = new MenuItem("Lap Time Data Window");
        lapTimeData.setOnAction(this::openSqliteWindow);

        MenuItem rawData = new MenuItem("RAW DATA Window");
        rawData.setOnAction(this::openRawDataWindow);

        MenuItem RawBaseData = new MenuItem("RAW BASE DATA Window");
        RawBaseData.setOnAction(this::openRawBaseDataWindow);

        MenuItem statistics = new MenuItem("STATISTICS Window");
        statistics.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT8, KeyCombination.CONTROL_DOWN));
        statistics.setOnAction(this::openStatisticsWindow);

        MenuItem test = new MenuItem("Test Window");
        test.setOnAction(this::openTestWindow);

        MenuItem multilapTelemetry = new MenuItem("Multilap Telemetry Window");
        multilapTelemetry.setOnAction(this::openMultilapTelemetryWindow);

        MenuItem xyPlotter = new MenuItem("X-Y Plotter Window");
        xyPlotter.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT9, KeyCombination.CONTROL_DOWN));
        xyPlotter.setOnAction(this::openPlotterPane);

        MenuItem histogram = new MenuItem("Histogram Window");
        histogram.setOnAction(this::openHistogramPane);

        viewMenu.getItems().addAll(fullScreenMode, maximisedMode, normalMode, new SeparatorMenuItem());
        viewMenu.getItems().addAll(menuItem, moveSidebarSide);
        viewMenu.getItems().add(new SeparatorMenuItem());

        // Add submenu items for each screen
        int screenIndex = 1;
        // Primary screen, for comparison
        Screen primaryScreen = Screen.getPrimary();
        // One "Move to screen n" item per connected screen, numbered from 1 in the label but
        // passed to moveToScreen as a 0-based id. The list is fixed at build time, so a screen
        // added later gets no item.
        for (Screen screen : Screen.getScreens()) {
            Rectangle2D visualBounds = screen.getVisualBounds();
            String displayText;

            // Check if this is the primary screen by comparing Screen objects
            boolean isPrimary = screen.equals(primaryScreen);

            if (isPrimary) {
                displayText = "Move to screen " + screenIndex;
            } else {
                displayText = "Move to screen " + screenIndex;
            }

            MenuItem screenMenuItem = new MenuItem(displayText);
            // Copied to a final local so each lambda keeps its own index.
            final int finalScreenIndex = screenIndex - 1; // 0-based for internal use
            screenMenuItem.setOnAction(e -> moveToScreen(visualBounds, finalScreenIndex, e));
            viewMenu.getItems().add(screenMenuItem);
            screenIndex++;
        }

        // New Window Menu
        Menu newWindowMenu = new Menu("New Window");
        newWindowMenu.getItems().addAll(
                drivingWindow,
                mapWindow,
                multilapTelemetry,
                raceHistory,
                raceInfo,
                raceTiming);
        newWindowMenu.getItems().add(new SeparatorMenuItem());
        // The opponent-stats window is not offered for the PC2, AMS2 or DR2 feeds.
        if (!AppSettings.isFeedPc2OrAms2() && !AppSettings.isFeedDr2()) {
            newWindowMenu.getItems().add(opponentStatsItem);
        }

        newWindowMenu.getItems().addAll(
                timeTrialInfo,
                statistics);
        newWindowMenu.getItems().addAll(
                new SeparatorMenuItem(),
                driverDNAWindow,
                lapComparisonWindow,
                lapTimeData);
        newWindowMenu.getItems().addAll(
                new SeparatorMenuItem(),
                histogram,
                xyPlotter);
        newWindowMenu.getItems().addAll(
                new SeparatorMenuItem(),
                rawData);
        // Raw base data and the test window exist only in debug mode.
        if (Telemetry.isDebugMode()) {
            newWindowMenu.getItems().addAll(
                    new SeparatorMenuItem(),
                    RawBaseData,
                    test);
        }

        // Settings Menu
        Menu settingsMenu = new Menu("Settings");
        MenuItem generalSettings = new MenuItem("General settings");
        generalSettings.setOnAction(this::openSettingsDialog);

        MenuItem networkingSettings = new MenuItem("Networking settings");
        networkingSettings.setOnAction(this::showFeedSettingsDialog);

        MenuItem accSettings = new MenuItem("ACC settings");
        accSettings.setOnAction(this::showAccSettingsDialog);

        MenuItem showIpAddress = new MenuItem("Show my IP address");
        showIpAddress.setOnAction(this::showIpAddressDialog);

        MenuItem graphColors = new MenuItem("Graph Colors");
        graphColors.setOnAction(this::showColorSettingsDialog);

        MenuItem mapColors = new MenuItem("Map and UI Colors");
        mapColors.setOnAction(this::showMapColorsDialog);

        MenuItem saveDriverIds = new MenuItem("Save driver_ids file");
        saveDriverIds.setOnAction(this::writeDriverIdsCsv);

        MenuItem createRaceNumNameMap = new MenuItem("Create RaceNum-Name map file");
        createRaceNumNameMap.setOnAction(this::writeDriverRacenumberMap);

        MenuItem createGlobalNameFilter = new MenuItem("Create global name filter file");
        createGlobalNameFilter.setOnAction(this::writeGlobalPlayerNameFilter);

        MenuItem saveMinisectors = new MenuItem("Save this track minisectors to file");
        saveMinisectors.setOnAction(this::writeMinisectorFile);

        MenuItem saveSettings = new MenuItem("Save settings");
        saveSettings.setAccelerator(new KeyCodeCombination(KeyCode.S, KeyCombination.CONTROL_DOWN));

        // "Save settings" (Ctrl+S in the menu) runs refresh, the same save as the Ctrl+S key path
        // apart from the frame state.
        saveSettings.setOnAction(this::refreshAll);

        // Tools Menu
        Menu toolsMenu = new Menu("Tools");
        settingsMenu.getItems().addAll(
                generalSettings,
                networkingSettings,
                accSettings,
                new SeparatorMenuItem(),
                mapColors,
                new SeparatorMenuItem(),
                graphColors,
                new SeparatorMenuItem(),
                saveSettings);

        toolsMenu.getItems().addAll(
                showIpAddress,
                new SeparatorMenuItem(),
                saveDriverIds,
                createRaceNumNameMap,
                createGlobalNameFilter,
                saveMinisectors);

        // The admin tools are added to the Tools menu only in debug mode.
        if (Telemetry.isDebugMode()) {
            MenuItem packTrackfiles = new MenuItem("Pack trackfiles");
            packTrackfiles.setOnAction(MainApp::saveAllTracks);

            MenuItem clearApexData = new MenuItem("Clear apex data");
            clearApexData.setOnAction(MainApp::clearSplitTimes);

            MenuItem saveApexFile = new MenuItem("Save APEX file");
            saveApexFile.setOnAction(this::exportApexList);

            toolsMenu.getItems().addAll(
                    new SeparatorMenuItem(),
                    new MenuItem("## ADMIN TOOLS BELOW ##"),
                    packTrackfiles,
                    new SeparatorMenuItem(),
                    clearApexData,
                    new SeparatorMenuItem(),
                    saveApexFile);
        }

        Telemetry.isDebugMode();

        // Help Menu
        Menu helpMenu = new Menu("Help");
        // F1 is bound on the Help menu; handleKey also opens help for F1 and H without Shortcut.
        helpMenu.setAccelerator(new KeyCodeCombination(KeyCode.F1));
        MenuItem helpItem = new MenuItem("Help");
        helpItem.setOnAction(this::showHelpFromMenu);

        MenuItem aboutItem = new MenuItem("About");
        aboutItem.setOnAction(this::showAboutDialog);

        helpMenu.getItems().addAll(helpItem, aboutItem);
        Region spacer = new Region();
        spacer.getStyleClass().add("menu-bar");
        HBox.setHgrow(spacer, Priority.ALWAYS);

        menuBar.getMenus().addAll(
                fileMenu,
                newWindowMenu,
                viewMenu,
                settingsMenu,
                toolsMenu,
                helpMenu);

        // Visibility mirrors the setting; start attaches the bar to the scene only when it is
        // shown.
        if (!AppSettings.isShowMenu())
            menuBar.setVisible(false);
        else
            menuBar.setVisible(true);
    }

    /**
     * Opens the URL in the default browser through java.awt.Desktop when supported. Otherwise it
     * runs "open" on systems whose name contains "mac" and "xdg-open" on those containing "nix" or
     * "nux", and does nothing on others. I/O and URI errors are swallowed, so a bad link does
     * nothing.
     */
    private static void openUrl(String url) {
        String os = System.getProperty("os.name").toLowerCase();
        try {
            if (Desktop.isDesktopSupported()) {
                Desktop.getDesktop().browse(new URI(url));
            } else {
                Runtime rt = Runtime.getRuntime();
                if (os.contains("mac")) {
                    rt.exec("open " + url);
                } else if (os.contains("nix") || os.contains("nux")) {
                    rt.exec("xdg-open " + url);
                }
            }
        } catch (IOException | URISyntaxException e) {
            // Failures to open the browser are ignored
        }
    }

    /**
     * Maps a sample of the RED lap onto the BLUE lap: it resolves the comparison lap for
     * blueLineSource and returns its interpolated sample at the packet's position. With no
     * comparison lap it returns the input packet itself, never null, so callers always get a
     * sample.
     */
    public final TelemetryPacket buildSummary(TelemetryPacket packet) {
        Diagnostics comparisonLap = null;
        // The switch has no default. Any ReferenceLap value not listed here leaves comparisonLap null
        // and falls through to returning the packet unchanged.
        switch (blueLineSource) {
            case FASTEST:
                if (Telemetry.getDataSource().getSession().hasFastestLap()) {
                    comparisonLap = Telemetry.getDataSource().getSession().getFastestLap();
                }
                break;
            case SESSION_FASTEST:
                if (Telemetry.getDataSource().getSession().hasSessionFastestLap()) {
                    comparisonLap = Telemetry.getDataSource().getSession().getSessionFastestLap();
                }
                break;
            case GHOST:
                if (Telemetry.getDataSource().getSession().getGhostTracker().isGhostWritten()) {
                    comparisonLap = Telemetry.getDataSource().getSession().getGhostTracker().getFinishedLap();
                }
                break;
            case REFERENCE:
                if (Telemetry.getDataSource().getSession().hasReferenceLap()) {
                    comparisonLap = Telemetry.getDataSource().getSession().getReferenceLap();
                }
                break;
        }

        if (comparisonLap == null)
            return packet;

        // Interpolation is done by the lap object; this method only picks which lap.
        return comparisonLap.getInterpolatedSample(packet);
    }

    /**
     * One key handler for the main window and every detached window, since openSizedWindow
     * installs it on each new root. Alt is checked first and toggles the menu. Then a switch on
     * the key code acts, with Shortcut (Ctrl, or Cmd on macOS) and Shift picking variants. Alt
     * held with a letter both toggles the menu and runs that letter's action.
     */
    private void handleKey(KeyEvent event) {

        if (event.isAltDown()) {
            // The setting flips before the menu is moved, so the branch below follows the new
            // value.
            AppSettings.setShowMenu(!AppSettings.isShowMenu());      // toggle visibility of menu
            if (!AppSettings.isShowMenu()) {
                try {
                    // Guarded with contains so repeated Alt presses neither add the bar twice nor
                    // remove it when it is absent.
                    if (contentPane2.getChildren().contains(menuBar)) {
                        contentPane2.getChildren().remove(menuBar);
                        menuBar.setVisible(false);
                    }
                } catch (NullPointerException ex) {
                }
            } else {
                if (!contentPane2.getChildren().contains(menuBar)) {
                    contentPane2.getChildren().add(menuBar);
                    menuBar.setVisible(true);
                }
            }
        } else {
            event.getCode().isWhitespaceKey();
        }

        switch (event.getCode()) {

            case ENTER:
                // enter has no global meaning yet
                break;
            case A:
                // Flips the colour scheme and restyles only the main scene; detached windows and
                // open dialogs keep their current sheets.
                AppSettings.setUseAlternativeColors(!AppSettings.isUseAlternativeColors());
                applyStylesheets(mainScene);
                break;
            case B:
                // Shortcut+B exports the telemetry view as a PNG.
                if (event.isShortcutDown()) telemetryView.exportPng();
                break;
            case C:
                if (!AppSettings.isFeedAccAms2Pc2Dr2()) {
                    if (event.isShiftDown()) {
                        break;
                    }
                }
                break;
            case D:
                // D flips the race-timing delta mode.
                AppSettings.setRaceTimingDeltaToLeader(!AppSettings.isRaceTimingDeltaToLeader());
                break;
            case E:
                if (event.isShiftDown()) {
                    // Shift+E steps the series backward and E steps it forward. Laps are then
                    // recomputed, the fastest lap is applied again when the BLUE line follows
                    // FASTEST, and the status label and lap views are refreshed.
                    Telemetry.setCurrentSeries(Telemetry.getCurrentSeries().previous());
                } else {
                    Telemetry.setCurrentSeries(Telemetry.getCurrentSeries().next());
                }

                EventType series = Telemetry.getCurrentSeries();

                // With at most one timing sample, the chosen series is set once more.
                if (Telemetry.getTimingData().getLapCount() <= 1) {
                    Telemetry.setCurrentSeries(series);
                }

                // Laps are filtered by series, so they are recomputed whenever it changes.
                Telemetry.getDataSource().getSession().updateLaps();  // update laps on Series change

                if (Telemetry.getDataSource().getSession().hasFastestLap() && blueLineSource == ReferenceLap.FASTEST) {
                    Telemetry.getDataSource().getSession().applyFastestLap();
                }

                statusLabel.setText(Telemetry.getDataSource().getSession().getSummaryText());   // update label
                refreshLapViews();
                break;
            case F:

                // F shows or hides the ghost.
                ghostVisible = !ghostVisible;
                break;
            case G:
                // draws the value ranges of the fastest lap as horizontal lines
                Pane rangePane = new Pane();
                // Each line spans one gear's min to peak value, shifted by 4500 and divided by
                // 100. Gear 1 is drawn at y 10, gear 2 at 20, up to gear 4 at 40. A min of 6500
                // and a peak of 9500 give a line from x 20 to x 50. Without a fastest lap the pane
                // stays empty.
                if (Telemetry.getDataSource().getSession().hasFastestLap()) {
                    DriveStats stats = Telemetry.getDataSource().getSession().getFastestLap().getSectorTracker();
                    Line line = new Line((stats.getGear1Stats().getMinN() - 4500.0) / 100.0, 10.0, (stats.getGear1Stats().getPeakN() - 4500.0) / 100.0, 10.0);
                    rangePane.getChildren().add(line);
                    Line line1 = new Line((stats.getGear2Stats().getMinN() - 4500.0) / 100.0, 20.0, (stats.getGear2Stats().getPeakN() - 4500.0) / 100.0, 20.0);
                    rangePane.getChildren().add(line1);
                    Line line2 = new Line((stats.getGear3Stats().getMinN() - 4500.0) / 100.0, 30.0, (stats.getGear3Stats().getPeakN() - 4500.0) / 100.0, 30.0);
                    rangePane.getChildren().add(line2);
                    Line line3 = new Line((stats.getGear4Stats().getMinN() - 4500.0) / 100.0, 40.0, (stats.getGear4Stats().getPeakN() - 4500.0) / 100.0, 40.0);
                    rangePane.getChildren().add(line3);
                }
                // The second call wins, so the pane ends up at translateX 50. Each G press adds
                // another pane to telemetryView.
                rangePane.setTranslateX(5.0);
                rangePane.setTranslateX(50.0);
                telemetryView.getChildren().add(rangePane);
                rangePane.setVisible(true);
                break;
            case H:
            case F1:
                // Shortcut+H or Shortcut+F1 opens the statistics overlay in its own window on the
                // first press. Later presses set its visibility from enableLogging instead.
                // Without Shortcut, both keys open the help window.
                if (event.isShortcutDown()) {
                    infoText = new Text();
                    infoText.getStyleClass().add("statstext");
                    infoText.setFill(RaceColors.getTextColor());

                    // The text is filled only on the first press, so the figures are a snapshot
                    // and are not refreshed later.
                    if (contentPane == null) {
                        contentPane = new Pane();
                        contentPane.getChildren().add(infoText);
                        contentPane.setPrefHeight(900);
                        infoText.setTranslateY(50.0);

                        String infoString = "STATISTICS";

                        infoString += "\nRaceTiming.isVisible() : " + raceTimingPane.isVisible();
                        infoString += "\nRaceHistory.isVisible() : " + raceHistoryPane.isVisible();
                        infoString += "\nDriving.isVisible() : " + drivingPane.isVisible();
                        infoString += "\nRawData.isVisible() : " + rawDataPane.isVisible();
                        infoString += "\nRawBaseData.isVisible() : " + rawBaseDataPane.isVisible();

                        infoString += "\n-------------------------------------------------------";

                        infoString += "\nRED: " + dataSource + " - BLUE: " + blueLineSource;
                        infoString += "\n" + AppSettings.getFeed().getFullName();

                        infoString += "\n-------------------------------------------------------";

                        // Averages are shown in milliseconds: a frame average of 2,500,000 prints
                        // "2.50ms", with the run count after it.
                        infoString += "\nTimer: " + numberFormat.format(frameTimer.getAverage() / 1000000f) + "ms - run " + frameTimer.getCount() + " times";      // Time spent drawing UI
                        infoString += "\nLapChangeTimer: " + numberFormat.format(Telemetry.getDataSource().getSession().lapChangeTimer.getAverage() / 1000000f) + " ms";   // Time used to change lap
                        Telemetry.getTimingData();
                        infoString += "\nClosestCheckAverage: " + numberFormat.format(Diagnostics.getSectorSearchCost());

                        infoString += "\nCreateGraphs: " + RacePane.getLaptimeRedrawCount() + " vs. " + RacePane.getLapGraphDrawAttempts();

                        infoString += "\n";
                        infoString += "\n-------------------------------------------------------";
                        infoString += "\nAIVehiclePackets " + DriverPacket.getInstanceCount();
                        infoString += "\nF1 2018 Packets " + TelemetryManager.getInstanceCount();
                        // The per-feed packet counts are listed only for the active feed.
                        if (AppSettings.isFeedDr2()) infoString += "\nDiRT Rally Packets " + VehicleTelemetry.getInstanceCount();
                        if (AppSettings.isFeedPc2()) infoString += "\nPC2 Packets " + RaceSnapshot.getInstanceCount();
                        if (AppSettings.isFeedAms2()) infoString += "\nAMS2 Packets " + TelemetryBuilder.getInstanceCount();
                        if (AppSettings.isFeedAcc()) infoString += "\nACC Packets " + RaceTimingData.getInstanceCount();
                        if (AppSettings.isFeedF12017()) infoString += "\n2017 Packets " + CarData.getCreatedCount();
                        infoString += "\nBase TelemetryPackets: " + TelemetryPacket.getInstanceCount();
                        infoString += "\nTelemetryLaps: " + Diagnostics.getInstanceCount() + " -- Active: " + Telemetry.getDataSource().getSession().getActiveLapCount();

                        infoText.setText(infoString);
                        // The overlay window opens 300 pixels right of and 40 below the main
                        // window, at the default 400 by 600 size.
                        openWindow(contentPane, new VBox(), primaryStage.getX() + 300, primaryStage.getY() + 40, null);
                    } else {
                        contentPane.setVisible(enableLogging);
                        if (!contentPane.getChildren().contains(infoText)) contentPane.getChildren().add(infoText);
                    }
                } else {
                    showHelpPane();
                }
                break;
            case I:
                if (event.isShortcutDown()) {        // toggle all info panels (keyboard shortcut)
                    telemetryView.toggleInfoPanel();
                } else {
                    telemetryView.toggleDeltaPanel();   // toggle delta panel
                }
                break;
            case L:
                // Shortcut+L loads laps into the multilap pane; L alone toggles the grid labels.
                if (event.isShortcutDown()) {
                    lapListPane.loadLaps();
                } else {
                    showGrid = !showGrid;
                    telemetryView.setLabelsVisible(showGrid);
                }
                break;
            case M:                     // messages / logging
                // Shortcut+Shift+M opens the log pane and M alone the message console, both at 520
                // by 250, 500 pixels right of the main window.
                if (event.isShortcutDown() && event.isShiftDown()) {
                    if (logPane == null)
                        logPane = new MessagePane("logpane", "settingsdialogbase");
                    openSizedWindow(logPane, new VBox(), primaryStage.getX() + 500, primaryStage.getY() + 20, 520, 250, null);
                } else {
                    if (messagePane == null)
                        messagePane = new MessageConsole("messagepane", "settingsdialogbase");
                    openSizedWindow(messagePane, new VBox(), primaryStage.getX() + 500, primaryStage.getY() + 20, 520, 250, null);
                }
                break;
            case S:
                // Shortcut+S records the current frame state and then saves everything through
                // refresh. S alone writes the lap-time CSV instead.
                if (event.isShortcutDown()) {
                    if (primaryStage.isFullScreen()) {
                        AppSettings.setFrameState(WindowMode.FULLSCREEN);
                    } else {
                        if (primaryStage.isMaximized()) {
                            AppSettings.setFrameState(WindowMode.MAXIMIMIZED);
                        } else {
                            AppSettings.setFrameState(WindowMode.NORMAL);
                        }
                    }
                    refresh();
                } else {
                    sendTrackInfo();
                }
                break;
            case T:
                // Shortcut+Shift+T steps to the previous page, wrapping from the first value to
                // the last. From ordinal 3 it selects values()[2]. Shortcut+T steps forward and T
                // alone picks the first enabled page. Each path only sets the selector's value,
                // whose action handler then switches panes.
                if (event.isShortcutDown()) {
                    if (event.isShiftDown()) {
                        rateSelector.setValue(viewMode.ordinal() == 0 ? PageType.values()[PageType.values().length - 1] : PageType.values()[(viewMode.ordinal() - 1) % PageType.values().length]);
                    } else {
                        rateSelector.setValue(viewMode.next());                  // next display mode
                    }
                } else {
                    rateSelector.setValue(PageType.firstEnabled(viewMode));
                }
                break;
            case W:
                if (event.isShiftDown()) {
                    // Shift+W steps the weather filter back and W steps it forward.
                    cycleFilter(false);
                } else {
                    cycleFilter(true);
                }
                break;
            case X:
                // Plain X toggles the race-timing mode and the driving pane's dirty flag, then
                // saves if auto-save is on. Shortcut+X does nothing further.
                if (event.isShortcutDown()) {
                    if (AppSettings.isRaceTimingShowExtra()) {
                        break;
                    }
                } else {
                    raceTimingPane.toggleMode();
                    drivingPane.dirty = !drivingPane.dirty;
                    context.getConfig().saveSettingsIfEnabled();
                }
                break;
            case Z:
                // Shortcut+Z resets the zoom on both graph panes, and Z alone cycles the telemetry
                // zoom.
                if (event.isShortcutDown()) {
                    telemetryView.resetZoom();
                    lapListPane.resetZoom();
                } else {
                    telemetryView.cycleZoom();
                }
                break;
            case SPACE:
                break;
            case ESCAPE:
                // Escape only records NORMAL. Leaving full screen on Escape is JavaFX's own
                // default on the stage.
                AppSettings.setFrameState(WindowMode.NORMAL);
                break;
            case F10:
                toggleSidebar();
                break;
            case F11:                           // Full screen
                // F11 enters full screen, records it, and defers reloadSession with runLater so it
                // runs after this key event is done.
                primaryStage.setFullScreen(true);                   // javafx full screen
                AppSettings.setFrameState(WindowMode.FULLSCREEN);  // settings full screen

                Platform.runLater(this::reloadSession);
                break;
            case BACK_SPACE:
            case DELETE:
                // A time of -1 makes updatePosition clear all cursor samples and hide the cursor
                // markers. updateHover then moves the hover markers to -1.
                updatePosition(-1);
                updateHover(-1);
                break;
            default:                    // None global shortcuts  -----------------
                break;
        }       // END of key shortcuts -----------------------------------------------------------
    }

    /**
     * Resolves the BLUE lap for blueLineSource on every call, so callers always see the current
     * choice. It returns null when the chosen lap does not exist yet, for NONE and for any value
     * not listed. GHOST returns the tracker's finished lap without checking that one was written.
     * Exceptions are printed and give null.
     */
    public final Diagnostics getSelectedLap() {

        try {
            switch (blueLineSource) {
                case SESSION_FASTEST:
                    if (Telemetry.getDataSource().getSession().hasSessionFastestLap()) return Telemetry.getDataSource().getSession().getSessionFastestLap();
                    return null;
                case FASTEST:
                    if (Telemetry.getDataSource().getSession().hasFastestLap()) return Telemetry.getDataSource().getSession().getFastestLap();
                    return null;
                case FASTEST_OPPONENT:
                    if (Telemetry.getDataSource().getSession().getGhostTracker().isBestLapSet()) {
                        Telemetry.getDataSource().getSession().getGhostTracker();
                        return GhostTracker.getBestLap().toReplay();
                    }
                    return null;
                case REFERENCE:
                    if (Telemetry.getDataSource().getSession().hasReferenceLap()) return Telemetry.getDataSource().getSession().getReferenceLap();
                    return null;
                case GHOST:
                    return Telemetry.getDataSource().getSession().getGhostTracker().getFinishedLap();
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }

        return null;
    }

    /**
     * Builds the RED info text: a header, the formatted lap name (or a blank line when the name is
     * null), "Laptime: " with the clock-formatted time, then the sector description. Without a RED
     * lap it ends with "NO RED LAP DATA". The result is a copy of the shared lapInfoBuilder.
     */
    public final String getRedLineText() {
        lapInfoBuilder.setLength(0);
        lapInfoBuilder.append("\nRED LINE\n");

        // getRedLap already returns null for an unavailable lap, so each case below can read its
        // lap directly.
        if (getRedLap() != null) {

            switch (dataSource) {
                case FILE_DATA:

                    if (Telemetry.getDataSource().getSession().hasFileLap()) {

                        if (Telemetry.getDataSource().getSession().getFileLap().getBasicData().getName() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getFileLap().getBasicData().getName()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }

                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getFileLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getFileLap().getSectorTracker().describe());
                    }
                    break;
                case PREV_LAP:
                    if (Telemetry.getDataSource().getSession().hasPreviousLap()) {

                        if (Telemetry.getDataSource().getSession().getPreviousLap().getBasicData().getName() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getPreviousLap().getBasicData().getName()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }

                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getPreviousLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getPreviousLap().getSectorTracker().describe());
                    }

                    break;
                case LIVE_DATA:

                     // The LIVE_DATA case tests the stint data for null rather than the lap
                     // itself, then reads the current lap's name.
                     if (Telemetry.getStintData() != null) {
                        if (Telemetry.getDataSource().getSession().getCurrentLap().getBasicData().getName() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getCurrentLap().getBasicData().getName()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }

                        if (Telemetry.getDataSource().getSession().getCurrentLap() != null) {
                            lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getCurrentLap().getLapTime()));
                            lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getCurrentLap().getSectorTracker().describe());
                        }
                    }

                    break;
                default:
                    break;
            }
        } else {
            lapInfoBuilder.append("\n\nNO RED LAP DATA"); // no data
        }

        return lapInfoBuilder.toString();
    }

    /**
     * Turns a stored lap description into a shorter list. "Lap 3 Telemetry of Driver - Monza"
     * becomes "Lap 3, Driver, Monza", and "Telemetry of Driver - Monza" becomes "Driver, Monza". A
     * null or empty input returns "". The replaceAll patterns hold no regex metacharacters, so
     * they match literally.
     */
    private static String formatLapName(String data) {
        if (data == null || data.length() <= 0) return "";
        data = data.replace(" Telemetry of", ",");
        data = data.replace("Telemetry of ", "");
        // The double-space form is replaced before the single-space one so "A  - B" becomes "A, B"
        // rather than "A , B".
        data = data.replaceAll("  - ", ", ");
        data = data.replaceAll(" - ", ", ");
        return data;
    }

    /**
     * Builds the BLUE info text the same way as getRedLineText, ending with "NO BLUE LAP" when
     * getSelectedLap finds nothing. Each case checks its lap again before reading it.
     */
    public final String getBlueLineText() {
        lapInfoBuilder.setLength(0);
        lapInfoBuilder.append("\nBLUE LINE\n");

        if (getSelectedLap() != null) {

            switch (blueLineSource) {
                case FASTEST:
                    if (Telemetry.getDataSource().getSession().hasFastestLap()) {
                        if (Telemetry.getDataSource().getSession().getFastestLap().getBasicData().getName() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getFastestLap().getBasicData().getName()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }
                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getFastestLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getFastestLap().getSectorTracker().describe());
                    }
                    break;
                case SESSION_FASTEST:
                    if (Telemetry.getDataSource().getSession().hasSessionFastestLap()) {
                        if (Telemetry.getDataSource().getSession().getSessionFastestLap().getBasicData().getName() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getSessionFastestLap().getBasicData().getName()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }
                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getSessionFastestLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getSessionFastestLap().getSectorTracker().describe());
                    }

                    break;
                case REFERENCE:
                    if (Telemetry.getDataSource().getSession().hasReferenceLap()) {
                        if (Telemetry.getDataSource().getSession().getReferenceLap().getBasicData().getName() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getReferenceLap().getBasicData().getName()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }
                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getReferenceLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getReferenceLap().getSectorTracker().describe());
                    }

                    break;
                case GHOST:
                    if (Telemetry.getDataSource().getSession().getGhostTracker().isGhostWritten()) {
                        if (Telemetry.getDataSource().getSession().getGhostTracker().getFinishedLap().getBasicData().getName() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getGhostTracker().getFinishedLap().getBasicData().getName()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }
                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getGhostTracker().getFinishedLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getGhostTracker().getFinishedLap().getSectorTracker().describe());
                    }

                    break;
                case FASTEST_OPPONENT:
                    // The opponent's best lap shows only a lap time, read from its last sample and
                    // formatted in seconds, with no name or sectors.
                    if (Telemetry.getDataSource().getSession().getGhostTracker().isBestLapSet()) {
                        StringBuilder timeLine = lapInfoBuilder.append("\nLaptime: ");
                        Telemetry.getDataSource().getSession().getGhostTracker();
                        timeLine.append(TimingFormat.formatLapSeconds(GhostTracker.getBestLap().lastSample().getLapTime()));
                    }
                    break;
                default:
                    break;
            }
        } else {
            lapInfoBuilder.append("\n\nNO BLUE LAP"); // no data
        }

        return lapInfoBuilder.toString();
    }

    /**
     * Resolves the RED lap for dataSource. PREV_LAP and FILE_DATA return the stored lap when one
     * exists. LIVE_DATA returns the current lap only when getLapCount() is above 1, so a count of
     * 1 gives null. Any other value gives null.
     */
    public final Diagnostics getRedLap() {
        switch (dataSource) {
            case PREV_LAP:
                if (Telemetry.getDataSource().getSession().hasPreviousLap()) return Telemetry.getDataSource().getSession().getPreviousLap();
                break;
            case LIVE_DATA:
                if (Telemetry.getDataSource().getSession().getCurrentLap().getLapCount() > 1) {
                    return Telemetry.getDataSource().getSession().getCurrentLap();
                } else {
                    return null;
                }
            case FILE_DATA:
                if (Telemetry.getDataSource().getSession().hasFileLap()) return Telemetry.getDataSource().getSession().getFileLap();
                break;
            default:
                return null;
        }
        return null;
    }

    /**
     * Steps the weather filter one value up or down and skips NOT_SET: when the next value would
     * be NOT_SET, it jumps to the value beyond it. Laps are then recomputed, the status label
     * updated, and the session reloaded so every pane redraws with the new filter.
     */
    private void cycleFilter(boolean up) {
        Weather weatherType = Telemetry.getCurrentWeather();

        if (up) {
            if (weatherType.next() == Weather.NOT_SET) {
                Telemetry.setCurrentWeather(Weather.NOT_SET.next());
            } else {
                Telemetry.setCurrentWeather(Telemetry.getCurrentWeather().next());
            }
        } else {
            if (weatherType.previous() == Weather.NOT_SET) {
                Telemetry.setCurrentWeather(Weather.NOT_SET.previous());
            } else {
                Telemetry.setCurrentWeather(Telemetry.getCurrentWeather().previous());
            }
        }

        Telemetry.getDataSource().getSession().updateLaps();      // update laps
        if (Telemetry.getDataSource().getSession().hasFastestLap()) {
            ReferenceLap fastest = ReferenceLap.FASTEST;
        }
        statusLabel.setText(Telemetry.getDataSource().getSession().getSummaryText());   // update label

        // Reloads the track store and redraws the track outline, map and comparison panes.
        reloadSession();
    }

    // Opens a pane in its own window ---------------------------------------------------------------------------

    private void openWindow(Pane node, VBox sideBar, double startX, double startY, PageType type) {
        // The default size for detached windows is 400 by 600.
        openSizedWindow(node, sideBar, startX, startY, 400, 600, type);
    }

    /**
     * Reopens a pane with the bounds saved in its WindowBinding.
     */
    private void openWindowBounds(Pane node, VBox sideBar, WindowBinding bounds, PageType type) {
        openSizedWindow(node, sideBar, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), type);
    }

    /**
     * Detaches a pane into a new Stage. If the pane is in the main window, the main window falls
     * back to the telemetry page first. JavaFX gives a node one parent, so placing the pane in the
     * new BorderPane takes it from wherever it was. The title comes from type's label, or from the
     * pane's class when type is null.
     */
    private void openSizedWindow(Pane node, VBox sideBar, double startX, double startY, double width, double height, PageType type) {  // type is nullable

        if (root.getChildren().contains(node)) {
            setCenterPane(telemetryView);
            showSidePanel(sideBarTop);
        }

        Stage newWindow = new Stage();
        BorderPane pane2 = new BorderPane();
        pane2.getStyleClass().add("newwindow");
        pane2.setBackground(RaceColors.getBackgroundForMode());
        // Detached windows share the main key handler.
        pane2.setOnKeyPressed((event) -> handleKeyPress(event));
        pane2.setCenter(node);

        // With the sidebar hidden, an empty box fills the right side, so the pane's own sidebar is
        // not shown.
        if (AppSettings.isShowSidebar()) {
            pane2.setRight(sideBar);
            sideBar.getStyleClass().add("sidebarnew");
            sideBar.setBackground(Background.EMPTY);
        } else {
            VBox emptyBox = new VBox();
            emptyBox.setBackground(Background.EMPTY);
            pane2.setRight(emptyBox);         // insert an empty box
        }

        // Made visible again because hidePaneOnClose hid it when an earlier window closed.
        node.setVisible(true);
        Scene scene = new Scene(pane2);
        applyStylesheets(scene);
        newWindow.setScene(scene);

        // calculate screen space ----------------------------------------------
        Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
        double totalScreenSize = Screen.getPrimary().getVisualBounds().getWidth();
        // The width budget is the primary screen plus the second screen when one exists. Only
        // those first two screens are considered.
        double secondScreenSize = 0;
        if (Screen.getScreens().size() > 1) {
            secondScreenSize = Screen.getScreens().get(1).getVisualBounds().getWidth();
            totalScreenSize += secondScreenSize;
        }
        // --------------------------------------------------------------------
        if ((startX < 0 && secondScreenSize > 0 && startX > -(secondScreenSize + 200)) || (startX > 0 && startX < totalScreenSize)) {
            // x is accepted when it lies on a second screen to the left, down to minus (its width
            // plus 200), or strictly between 0 and the total width. Otherwise it becomes 10. With
            // two 1920-wide screens, -500 and 3000 are kept, while -2200 and exactly 0 both become
            // 10.
            newWindow.setX(startX);
        } else {
            newWindow.setX(10);
        }

        // y must lie strictly between 0 and the primary screen's visual height, otherwise it
        // becomes 10. A y of 0 also becomes 10.
        if (startY > 0 && startY < bounds.getHeight()) {
            newWindow.setY(startY);
        } else {
            newWindow.setY(10);
        }

        newWindow.setWidth(width);
        newWindow.setHeight(height);
        // The id title is a fallback; the type or class title below replaces it.
        newWindow.setTitle(node.getId());

        // Each move or resize calls storePanelBounds, which saves only for the panes it knows and
        // only when auto-save is on.
        newWindow.xProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> storeBoundsOnMove(newWindow, node, observable, (Number) oldValue, (Number) newValue));
        newWindow.yProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> storeBoundsOnLayout(newWindow, node, observable, (Number) oldValue, (Number) newValue));
        newWindow.widthProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> storeBoundsOnResizeX(newWindow, node, observable, (Number) oldValue, (Number) newValue));
        newWindow.heightProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> storeBoundsOnResizeY(newWindow, node, observable, (Number) oldValue, (Number) newValue));
        // Closing hides the pane before its bounds are stored, so the stored visibility flag is
        // false.
        newWindow.setOnCloseRequest((event) -> hidePaneOnClose(node, newWindow, event));

        // set names from type -----------------------------------------------------------------

        if (type == null) {

            // Panes opened without a type get a title from their class; an unknown class keeps its
            // id title and prints its class name.
            if (node instanceof TelemetryGraphPane) {
                newWindow.setTitle("X-Y Plotter");
            } else if (node instanceof HistogramPane) {
                newWindow.setTitle("Histogram ...");
            } else if (node instanceof DashboardPane) {
                newWindow.setTitle("Testing 1 2 3 ...");
            } else if (node instanceof MessageConsole) {
                newWindow.setTitle("Messages");
            } else if (node instanceof MessagePane) {
                newWindow.setTitle("Logs");
            } else if (node instanceof HelpPane) {
                newWindow.setTitle("Help");
            } else {
                System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": " + node.getClass().getName());
            }

        } else {
            newWindow.setTitle(type.getLabel());
        }

        // show the window ---------------------------------------------------------------------
        newWindow.show();

        // hand the new stage to the lap graph pane
        if (node instanceof MultilapView) ((MultilapView) node).setStage(newWindow);
    }

    /**
     * Only with auto-save on. The pane is matched by identity against thirteen fields, and the
     * matching window slot in AppSettings gets its current bounds. Each match then calls
     * saveWindowBounds, which writes the whole settings file, so a drag saves on every position
     * change. Any other pane, such as plotters, histograms, help, logs or the database pane, is
     * ignored.
     */
    private void storePanelBounds(Stage stage, Pane pane) {

        if (AppSettings.isAutoSaveSettings()) {
            if (pane == this.mapPane) {
                AppSettings.setMapWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.rawDataPane) {
                AppSettings.setRawWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.rawBaseDataPane) {
                AppSettings.setRawBaseWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.raceTimingPane) {
                AppSettings.setRawRaceWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.handler) {
                AppSettings.setOpponentStatsWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.timeTrialPane) {
                AppSettings.setTimeTrialWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.raceInfoPane) {
                AppSettings.setRaceWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.raceHistoryPane) {
                AppSettings.setRaceHistoryWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.drivingPane) {
                AppSettings.setDrivingWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.driverDnaPane) {
                AppSettings.setDriverDnaWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.feedSelector) {
                AppSettings.setStatisticsWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.lapListPane) {
                AppSettings.setMultilapTelemetryWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            } else if (pane == this.comparisonPane) {
                AppSettings.setComparisonWindow(captureBounds(stage, pane));
                this.saveWindowBounds();
            }
        }
    }

    /**
     * The bounds are cut to int, so x 100.7 is stored as 100. The last argument stores whether the
     * pane is visible.
     */
    private static WindowBinding captureBounds(Stage stage, Pane pane) {
        return new WindowBinding((int) stage.getX(), (int) stage.getY(), (int) stage.getWidth(), (int) stage.getHeight(), pane.isVisible());
    }

    // First non-loopback IPv4 address, or null if there is none.
    private static InetAddress findIpv4Address() throws SocketException {
        // "First" follows the order the enumeration returns interfaces and addresses; IPv6
        // addresses are skipped.
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress address = inetAddresses.nextElement();
                if (!address.isLoopbackAddress()) {
                    if (address instanceof Inet4Address) {
                        return address;
                    } else if (address instanceof Inet6Address) {
                    }
                }
            }
        }
        return null;
    }

    // All non-loopback IPv4 addresses.
    private static Stack listIpv4Addresses() throws SocketException {
        // Iterating a Stack follows insertion order, so showIpAddressDialog lists addresses in the
        // order they were found.
        Stack<InetAddress> addresses = new Stack<InetAddress>();
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface networkInterface = networkInterfaces.nextElement();
            Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress address = inetAddresses.nextElement();
                if (!address.isLoopbackAddress()) {
                    if (address instanceof Inet4Address) {
                        addresses.add(address);
                    } else if (address instanceof Inet6Address) {
                    }
                }
            }
        }
        return addresses;
    }

    /**
     * A compact picker, 45 wide and 16 high, nudged 3 pixels down to line up with its label. The
     * tooltip carries the description passed as name.
     */
    private static ColorPicker createColorPicker(Color selectedColor, final String name) {
        ColorPicker ret;
        (ret = new ColorPicker(selectedColor)).setMaxWidth(45);
        ret.setTranslateY(3);
        ret.setMinHeight(16);
        ret.setMaxHeight(16);

        ret.setTooltip(new Tooltip(name));
        ret.setStyle("text-fill: #000;");

        return ret;
    }

    /**
     * Saves the settings and redraws the map only while debugFlag is true. The colour handlers
     * call it after each change, and the presets and reset clear debugFlag so their many writes
     * trigger no save until they are done.
     */
    private void resetLayout() {

        if (debugFlag) {
            AppSettings.saveSettings();
            this.mapPane.redraw();

        }


    }

    public static FileChooser.ExtensionFilter currentTrackAndEventFilter() {
        // Matches the current track key, then anything, then the series code between underscores:
        // key "abc" and code "X1" give "abc*_X1_*.csv".
        return new FileChooser.ExtensionFilter("Current track and event: ", Telemetry.getCurrentTrack().getKey() + "*_" + Telemetry.getCurrentSeries().getSeriesCode() + "_*.csv");
    }
    private static FileChooser.ExtensionFilter currentEventFilter() {
        // Matches any file whose name has the series code between underscores, on any track.
        return new FileChooser.ExtensionFilter("Current event: ", "*_" + Telemetry.getCurrentSeries().getSeriesCode() + "_*.csv");
    }

    public static FileChooser.ExtensionFilter currentTrackAndCarFilter() {
        // Matches the track key followed, anywhere later, by the feed name.
        return new FileChooser.ExtensionFilter("Current track and car: ", Telemetry.getCurrentTrack().getKey() + "*" + FeedRouter.getFeedName() + "*.csv");
    }

    private static FileChooser.ExtensionFilter currentEventWeatherFilter() {
        try {

            // Matches the weather category and the series code: category "W" and code "X1" give
            // "*_W_X1*.csv".
            return new FileChooser.ExtensionFilter("Current event and weather: ", "*_" + Telemetry.getCurrentWeather().getCategory() + "_" + Telemetry.getCurrentSeries().getSeriesCode() + "*.csv");

        } catch (NullPointerException ex) {
            // When building the weather pattern throws a NullPointerException, it falls back to
            // the current lap's track key and the series code.
            return new FileChooser.ExtensionFilter("Current event and weather: ", Telemetry.getDataSource().getSession().getCurrentLap().getTrack().getKey() + "*" + Telemetry.getCurrentSeries().getSeriesCode() + "*.csv");

        }

    }

    public static FileChooser.ExtensionFilter currentTrackFilter() {
        // Matches any CSV whose name contains the current track key.
        return new FileChooser.ExtensionFilter("Current track: ", "*" + Telemetry.getCurrentTrack().getKey() + "*.csv");
    }

    public static FileChooser.ExtensionFilter allCsvFilter() {
        return new FileChooser.ExtensionFilter("All CSV files: ", "*.csv");
    }

 

    private static FileChooser.ExtensionFilter ghostLapFilter() {
        // Ghost laps are CSVs named "ghost_" plus the current lap's track key.
        return new FileChooser.ExtensionFilter("Ghost laps: ", "ghost_" + Telemetry.getDataSource().getSession().getCurrentLap().getTrack().getKey() + "*.csv");
    }

    /**
     * Loads an opponent lap from the opponent laps directory. With referenceLapFile true it
     * becomes the BLUE reference, and REFERENCE is selected in the BLUE combo, which runs
     * onBlueLineSourceChanged. Otherwise it becomes the RED file lap and FILE_DATA is selected in
     * the RED combo, which runs its handler. A cancelled chooser or a failed load changes nothing.
     */
    private void openOpponentLapFile(boolean referenceLapFile) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(new File(Telemetry.getOpponentLapsDir()));
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter[]{
            currentTrackAndEventFilter(),
           currentTrackFilter(),
            currentEventFilter(),
            ghostLapFilter(),
           allCsvFilter()});
        // Feeds with weather get the weather filter and the ghost filter as extra entries.
        if (AppSettings.isFeedWithWeather()) {
            fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter[]{
                currentEventWeatherFilter(),
                ghostLapFilter()});
        }
        fileChooser.setTitle("Open Opponent lap file");
        File file;
        // showOpenDialog blocks until the user picks a file or cancels; a cancel returns null.
        if ((file = fileChooser.showOpenDialog(this.primaryStage)) != null) {
            if (referenceLapFile) {
                if (Telemetry.getDataSource().getSession().loadReferenceLap(file.getAbsolutePath())) {
                    blueLineCombo.getSelectionModel().select(ReferenceLap.REFERENCE);
                    refreshLapViews();
                }
            } else {
                TelemetryFileReader controlLineLap = new TelemetryFileReader();
                if (controlLineLap.loadFile(file.getAbsolutePath())) {
                    Telemetry.getDataSource().getSession().setFileLap(controlLineLap.getSession());
                   
                    feedComboA.getSelectionModel().select(LapDataSource.FILE_DATA);
                  
                    refreshLapViews();
                }
            }
        }
    }

    /**
     * Clears any lap override and loads the session store for the current track before redrawing
     * the telemetry outline, the map and the comparison pane, so all three follow the same track.
     * start, F11 and the weather filter call it.
     */
    private void reloadSession() {

        this.lastDrivingTime = System.currentTimeMillis();
        this.lastDrivingTime = System.currentTimeMillis() - this.lastDrivingTime;
        // The override is cleared first so the reload starts from the session's own laps.
        Telemetry.getDataSource().getSession().clearLapOverride();
        Telemetry.getSessionStore().load(Telemetry.getCurrentTrack());
        this.telemetryView.drawTrackOutline();
        this.mapPane.reloadTrack();
        this.comparisonPane.onLayoutChanged();

    }

    /**
     * Builds the RED selector: a label coloured with the RED line colour and a combo with every
     * LapDataSource except NO_LAP. Its handler re-applies the BLUE reference, passes the new
     * source to the session, selects the current lap, and redraws the telemetry view and its
     * labels.
     */
    private HBox buildRedLineSelector() {
        HBox bl;
        (bl = new HBox(2)).setAlignment(Pos.CENTER_LEFT);
        Label edgeIcon;
        (edgeIcon = new Label("RED LINE")).setMinWidth(80);
        edgeIcon.setMaxWidth(80);
        edgeIcon.getStyleClass().add("combo-label");
        edgeIcon.setTextFill(AppSettings.getRedLineColor());
        this.feedComboA = new ComboBox();
        this.feedComboA.setTooltip(new Tooltip("Choose which lap is used for RED LINE."));
        LapDataSource[] sources;
        int sourceCount = (sources = LapDataSource.values()).length;

        // NO_LAP is left out, so the user cannot pick an empty RED line.
        for (int i = 0; i < sourceCount; ++i) {
            LapDataSource laptype;
            if ((laptype = sources[i]) != LapDataSource.NO_LAP) {
                this.feedComboA.getItems().add(laptype);
            }
        }

        this.feedComboA.setConverter(new LapSourceFieldConverter(this));
        // Selected before the handler is set, so the handler does not fire while the selector is
        // built, before the panes exist. The session only takes the default source.
        this.feedComboA.getSelectionModel().select(this.dataSource);
        // The session gets the default source once here because selecting before the handler is
        // installed does not run the handler.
        Telemetry.getDataSource().getSession().setDataSource(this.dataSource);
        // Choosing a source always sets the reference lap again and selects the lap manager's
        // current lap. The status label and views are then
        // redrawn to match.
        this.feedComboA.setOnAction((event) -> {
            this.dataSource = (LapDataSource) feedComboA.getSelectionModel().getSelectedItem();
            Telemetry.getDataSource().getSession().setReferenceLap(blueLineSource);
            Telemetry.getDataSource().getSession().setDataSource(dataSource);
            Telemetry.getDataSource().getSession().setSelectedLap(Telemetry.getDataSource().getSession().getCurrentLap());
            statusLabel.setText(Telemetry.getDataSource().getSession().getSummaryText());
            this.reloadTelemetryView();
            this.telemetryView.updateLabels();

        });
        this.feedComboA.setMaxWidth(110);
       
        this.feedComboA.setMinWidth(110);
       
        bl.getChildren().addAll(edgeIcon, this.feedComboA);
        return bl;
    }

    /**
     * Redraw errors are logged rather than thrown, so the event handlers that call this keep
     * running.
     */
    final void reloadTelemetryView() {

        try {
            this.telemetryView.redraw();
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }
    }

    /**
     * Redraws the three views that show the RED and BLUE laps. Exceptions are not caught here and
     * reach the calling handler.
     */
    void refreshLapViews() {
        this.lapListPane.redraw();
        this.comparisonPane.onResize();
        this.telemetryView.redraw();
    }

    /**
     * Flips the sidebar setting and the menu text. When showing, showPage places the sidebar of
     * the current page. When hiding, both sides of root are cleared and each known sidebar box is
     * removed from root's children.
     */
    private void toggleSidebar() {
        AppSettings.setShowSidebar(!AppSettings.isShowSidebar());
        if (AppSettings.isShowSidebar()) {
            this.menuItem.setText("Hide sidebar - F10");
        } else {
            this.menuItem.setText("Show sidebar - F10");
        }

        if (AppSettings.isShowSidebar()) {
            this.showPage(this.viewMode);
        } else {
            this.root.setLeft(null);
            this.root.setRight(null);
            this.root.getChildren().remove(this.sideBarTop);
            this.root.getChildren().remove(this.multiLapPage);
            this.root.getChildren().remove(this.raceInfoBox);
            this.root.getChildren().remove(this.raceHistoryBox);
            this.root.getChildren().remove(this.raceTimingBox);
            this.root.getChildren().remove(this.opponentPanel);
            this.root.getChildren().remove(this.drivingBox);
            this.root.getChildren().remove(this.sideBarBottom);
            this.root.getChildren().remove(this.chartBox);
            this.root.getChildren().remove(this.rawDataBox);
            this.root.getChildren().remove(this.bottomBox);
            this.root.getChildren().remove(this.infoBox);
            this.root.getChildren().remove(this.centerBox);
            this.root.getChildren().remove(this.sidePanelW);

        }


    }

    /**
     * Places the sidebar that belongs to page through showSidebarPanel; it never changes the
     * centre pane. A value not listed changes nothing.
     */
    private void showPage(PageType page) {
        switch (page) {
            case TELEMETRY_V2:
                this.showSidebarPanel(this.sideBarTop);
                break;
            case MAP_V2:
                this.showSidebarPanel(this.mapBox);
                break;
            case DRIVING:
                this.showSidebarPanel(this.drivingBox);
                break;
            case DRIVER_DNA:
                this.showSidebarPanel(this.centerBox);
                break;
            case RACE_INFO:
                this.showSidebarPanel(this.raceInfoBox);
                break;
            case TIME_TRIAL_INFO:
                this.showSidebarPanel(this.sideBarBottom);
                break;
            case RACE_HISTORY:
                this.showSidebarPanel(this.raceHistoryBox);
                break;
            case RAW_DATA:
                this.showSidebarPanel(this.rawDataBox);
                break;
            case SQLITE:
                this.showSidebarPanel(this.sqliteBox);
                break;
            case RAW_BASE_DATA:
                this.showSidebarPanel(this.bottomBox);
                break;
            case STATISTICS:
                this.showSidebarPanel(this.infoBox);
                break;
            case MULTILAP_TELEMETRY:
                this.showSidebarPanel(this.multiLapPage);
                break;
            case RACE_TIMING:
                this.showSidebarPanel(this.raceTimingBox);
                break;
            case OPPONENT_STATS:
                this.showSidebarPanel(this.opponentPanel);
                break;
            case COMPARISON:
                this.showSidebarPanel(this.chartBox);
                break;
        }



    }

    /**
     * The panel is placed on the configured side whatever the show-sidebar setting is. Only the
     * menu text follows that setting. Both sides are emptied first, so a panel still on the other
     * side can move.
     */
    private void showSidebarPanel(VBox sidePanel) {
        // Both sides are cleared first, so a panel moving from left to right is never left on both
        // sides.
        this.root.setLeft(null);
        this.root.setRight(null);
        if (AppSettings.isShowSidebar()) {
            this.menuItem.setText("Hide sidebar - F10");
            if (AppSettings.isSidebarOnRight()) {

                this.root.setRight(sidePanel);
            } else {

                this.root.setLeft(sidePanel);
            }

        } else {
            this.menuItem.setText("Show sidebar - F10");
            if (AppSettings.isSidebarOnRight()) {

                this.root.setRight(sidePanel);
            } else {

                this.root.setLeft(sidePanel);
            }

        }




    }

    /**
     * Builds the track selector for the active feed. Each case wraps its feed's track values in
     * CarSetup entries, drops placeholder names (unknown, missing, xtra, offline, or names with
     * "Track GP" for F1 2020), and selects a default track, which also becomes the current track.
     * The AMS2, DR2 and F1 2020 lists are sorted by spaced name; the others keep their source
     * order.
     */
    private ComboBox buildFeedSelector() {
        ComboBox fs = new ComboBox();

        switch (AppSettings.getFeed()) {
            case FEED_AMS2:
                fs.getItems().addAll(Telemetry.getAllTracks());
                Collections.sort(fs.getItems(), (o1, o2) -> {
                    return ((CarSetup) o1).getSpacedName().compareTo(((CarSetup) o2).getSpacedName());
                });
                // The AMS2 list holds every known track and preselects the same constant the
                // constructor set.
                fs.getSelectionModel().select(Telemetry.ADELAIDE_MODERN);
                break;

            case FEED_PC2:
                telemetry6.Track[] pc2Tracks;
                int pc2Count = (pc2Tracks = telemetry6.Track.values()).length;

                for (int i = 0; i < pc2Count; ++i) {
                    telemetry6.Track stage = pc2Tracks[i];

                    stage.getGridSize();
                    CarSetup stage1;
                    // A PC2 stage is listed unless its name is "unknown" or "missing", compared
                    // case-insensitively.
                    if (!(stage1 = new CarSetup(stage.getId(), stage.getDistance(), stage.getName(), stage.getVariant(), stage.name(), stage.name(), stage.name(), stage.getDisplayName(), stage.getExtent(), FeedType.FEED_PC2)).getName().equalsIgnoreCase("unknown")) {
                        if (!stage1.getName().equalsIgnoreCase("missing")) {
                            fs.getItems().add(stage1);
                        }
                    }
                    // Monza_GP becomes the default and the current track.
                    if (stage.name().equalsIgnoreCase("Monza_GP")) {

                        fs.getSelectionModel().select(stage1);
                        Telemetry.setCurrentTrack(stage1);
                    }
                }

                break;

            case FEED_DR2:
                // DR2 stages are keyed by their length: each length looks up the id, codes, name
                // and slug in StageCatalog.
                Iterator stageIterator = StageCatalog.getStageTimes().iterator();

                while (stageIterator.hasNext()) {
                    Float stageLength = ((Float) stageIterator.next());
                    CarSetup stage1 = new CarSetup(StageCatalog.getStageId(stageLength), stageLength, StageCatalog.getStageCode(stageLength), StageCatalog.getStageName(stageLength), StageCatalog.describeStage(stageLength), StageCatalog.stageSlug(stageLength), FeedType.FEED_DR2);

                    if (!stage1.getName().equalsIgnoreCase("unknown")) {
                        fs.getItems().add(stage1);
                    }
                    // Besides selecting the default stage, this also sets the primary laps'
                    // track length to that stage's length.
                    if (StageCatalog.getStageId(stageLength) == 26) {
                        fs.getSelectionModel().select(stage1);
                        Telemetry.setCurrentTrack(stage1);
                        TelemetryLapsManager.getPrimaryLaps().setTrackLength(stageLength);
                    }
                }
                Collections.sort(fs.getItems(), (o1, o2) -> {
                    return ((CarSetup) o1).getSpacedName().compareTo(((CarSetup) o2).getSpacedName());
                });

                break;
               
            case FEED_ACC:
                Track[] accTracks;
                int accCount = (accTracks = Track.values()).length;
                for (int i = 0; i < accCount; ++i) {
                    Track track = accTracks[i];

                    track.getPitTime();
                    CarSetup trackFeed = new CarSetup(track.getId(), track.getLength(), track.name(), track.getSeries(), track.getFullName(), track.getKey(), track.getLookupKey(), track.getName(), track.getAverageSpeed(), FeedType.FEED_ACC);

                    // ACC tracks named unknown, offline or missing are left out of the list.
                    if (!trackFeed.getName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getName().equalsIgnoreCase("offline")) {
                            if (!trackFeed.getName().equalsIgnoreCase("missing")) {
                                fs.getItems().add(trackFeed);
                            }
                        }
                    }

                    // The track named monza becomes the ACC default and the current track.
                    if (track.name().equalsIgnoreCase("monza")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentTrack(trackFeed);
                    }
                }

                break;
                 case FEED_F12013:
                f1.Track[] f12013Tracks;
                int f12013Count = (f12013Tracks = f1.Track.values()).length;
                for (int i = 0; i < f12013Count; ++i) {
                    f1.Track track = f12013Tracks[i];
                    // For F1 2013 to 2016, names "unknown" and "xtra" are left out, and the track
                    // named Italy becomes the default.
                    CarSetup trackFeed = new CarSetup(track.getCode(), track.getLength(), track.name(), "", track.name(), track.getCountry(), FeedType.FEED_F12013);
                    if (!trackFeed.getName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getName().equalsIgnoreCase("xtra")) {
                            fs.getItems().add(trackFeed);
                        }
                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentTrack(trackFeed);
                    }
                }
                break;
                  case FEED_F12014:
                f12.Track[] f12014Tracks;
                int f12014Count = (f12014Tracks = f12.Track.values()).length;
                for (int i = 0; i < f12014Count; ++i) {
                    f12.Track track = f12014Tracks[i];
                    CarSetup trackFeed = new CarSetup(track.getId(), track.getSpeed(), track.name(), "", track.name(), track.name(), FeedType.FEED_F12014);
                    if (!trackFeed.getName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getName().equalsIgnoreCase("xtra")) {
                            fs.getItems().add(trackFeed);
                        }
                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentTrack(trackFeed);
                    }
                }       break;
                case FEED_F12015:
                circuit.Track[] f12015Tracks;
                int f12015Count = (f12015Tracks = circuit.Track.values()).length;
                for (int i = 0; i < f12015Count; ++i) {
                    circuit.Track track = f12015Tracks[i];
                    CarSetup trackFeed = new CarSetup(track.getX(), track.getY(), track.name(), "", track.name(), track.name(), FeedType.FEED_F12015);
                    if (!trackFeed.getName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getName().equalsIgnoreCase("xtra")) {
                            fs.getItems().add(trackFeed);
                        }
                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentTrack(trackFeed);
                    }
                }       break;
                    case FEED_F12016:
                app.f1data.Circuit[] f12016Circuits;
                int f12016Count = (f12016Circuits = app.f1data.Circuit.values()).length;
                for (int i = 0; i < f12016Count; ++i) {
                    app.f1data.Circuit track = f12016Circuits[i];
                    CarSetup trackFeed = new CarSetup(track.getId(), track.getLength(), track.getDisplayName(), "", track.name(), track.name(), FeedType.FEED_F12016);
                    if (!trackFeed.getName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getName().equalsIgnoreCase("xtra")) {
                            fs.getItems().add(trackFeed);
                        }
                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentTrack(trackFeed);
                    }
                }       break;
                case FEED_F12017:

                telemetry2.TrackInfo[] f12017Tracks;
                int f12017Count = (f12017Tracks = telemetry2.TrackInfo.values()).length;
                for (int i = 0; i < f12017Count; ++i) {
                    telemetry2.TrackInfo track = f12017Tracks[i];
                    CarSetup trackFeed = new CarSetup(track.getId(), track.getDistance(), track.getDisplayName(), "", track.name(), track.name(), FeedType.FEED_F12017);
                    // For F1 2017 and 2018 only "unknown" is left out, and Italy is again the
                    // default.
                    if (!trackFeed.getName().equalsIgnoreCase("unknown")) {

                        fs.getItems().add(trackFeed);

                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentTrack(trackFeed);
                    }
                }       break;      
                	case FEED_F12018:
                	    packet.Track[] f12018Tracks;
                int f12018Count = (f12018Tracks = packet.Track.values()).length;

                for (int i = 0; i < f12018Count; ++i) {
                    packet.Track track = f12018Tracks[i];

                    CarSetup trackFeed = new CarSetup(track.getId(), track.getTrackLength(), track.getShortName(), "", track.name(), track.name(), track.name(), track.name(), track.getPitLoss(),   FeedType.FEED_F12018);

                    if (!trackFeed.getName().equalsIgnoreCase("unknown")) {

                        fs.getItems().add(trackFeed);

                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentTrack(trackFeed);
                    }
                }
                break;
                	case FEED_F12019:
                	    	
                telemetry3.Track[] f12019Tracks;
                int f12019Count = (f12019Tracks = telemetry3.Track.values()).length;

                for (int i = 0; i < f12019Count; ++i) {
                    telemetry3.Track track = f12019Tracks[i];

                    CarSetup trackFeed = new CarSetup(track.getId(), track.getLengthMetres(), track.getShortName(), track.getSuffix(), track.name(), track.name(), track.getKey(), track.getDisplayName(), 90, FeedType.FEED_F12019);

                    // F1 2019 leaves out "unknown" and "offline".
                    if (!trackFeed.getName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getName().equalsIgnoreCase("offline")) {
                            fs.getItems().add(trackFeed);

                        }
                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentTrack(trackFeed);
                    }
                }           break;

            case FEED_F12020:
                telemetry4.Track[] f12020Tracks;
                int f12020Count = (f12020Tracks = telemetry4.Track.values()).length;
                for (int i = 0; i < f12020Count; ++i) {
                    telemetry4.Track track = f12020Tracks[i];

                    CarSetup trackFeed = new CarSetup(track.getId(), track.getLapDistance(), track.getRegion(), track.getCategory(), track.getDisplayName(), track.getAssetName(), track.getAssetId(), track.getFullName(), 80, FeedType.FEED_F12020);
                    // F1 2020 drops any name containing "Track GP", and MONZA becomes the default.
                    if (!trackFeed.getName().contains("Track GP")) {
                        fs.getItems().add(trackFeed);
                    }
                    if (track.name().equalsIgnoreCase(telemetry4.Track.MONZA.name())) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentTrack(trackFeed);
                    }
                }
                Collections.sort(fs.getItems(), (o1, o2) -> {
                    return ((CarSetup) o1).getSpacedName().compareTo(((CarSetup) o2).getSpacedName());
                });


                break;


            default:
                // An unsupported feed throws only in debug mode; otherwise the combo stays empty.
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
        }
        fs.setConverter(new UnitConverter(fs));
        // Up to 30 tracks show before the list scrolls.
        fs.setVisibleRowCount(30);
        // Written here, so statusLabel must exist before this method runs.
        this.statusLabel.setText(Telemetry.getDataSource().getSession().getSummaryText());
        // The handler is installed after the default selection, so building the list does not
        // trigger it. A user pick loads that track's session store, stores it in Telemetry.FEED,
        // and redraws the telemetry view, the map and the labels.
        fs.setOnAction((event) -> {
            Telemetry.getSessionStore().load((CarSetup) fs.getSelectionModel().getSelectedItem());

            Telemetry.FEED = ((CarSetup) fs.getSelectionModel().getSelectedItem());
            this.reloadTelemetryView();
            this.mapPane.resetDrawing();
            this.mapPane.reloadTrack();
            this.telemetryView.updateLabels();
 
        });


        // Capped at 200 pixels so long track names do not widen the toolbar.
        fs.setMaxWidth(200);

        return fs;
    }

	// =====================================================================================
	// Node controls
	// =====================================================================================

	private ComboBox createViewSelector() {

	    // Outside debug mode the RAW_BASE_DATA page is not offered.
	    ComboBox<PageType> viewSelector = new ComboBox<>();

	    if (!Telemetry.isDebugMode()) {

	    	for ( PageType view : PageType.values() ) {
	    		if ( view != PageType.RAW_BASE_DATA)
	    			viewSelector.getItems().add(view);
	    	}

	    } else {

	    	viewSelector.getItems().addAll(Arrays.asList(PageType.values()));
	    }

	    // Sorted by label, so the list order differs from the enum order that the T shortcut steps
	    // through.
	    Collections.sort(viewSelector.getItems(), (PageType a, PageType b) -> a.getLabel().compareTo(b.getLabel()));

	    // The saved view is selected before the handler is set, so no page switch runs while start
	    // builds the toolbar.
	    viewSelector.getSelectionModel().select(AppSettings.getLastActiveView());
	    viewSelector.setConverter(new ComboBoxConverter(viewSelector));

	    // Switches the centre pane and sidebar to the chosen page, redraws or refreshes the panes
	    // that need it, and records the page as last active, saving at once when auto-save is on.
	    viewSelector.setOnAction(event -> {

	    // viewMode still holds the page being left, so the driving pane's intro labels are hidden
	    // whenever DRIVING was showing.
	    if (this.viewMode == PageType.DRIVING) {
	    	// Hide labels
	    	drivingPane.hideIntroLabels();
	    }

	    switch (viewSelector.getValue()) {
	    case TELEMETRY_V2: showSidePanel(sideBarTop); setCenterPane(telemetryView);   this.viewMode = PageType.TELEMETRY_V2;      break;
	    case MAP_V2:       setCenterPane(mapPane); showSidePanel(mapBox); mapPane.redraw(); this.viewMode = PageType.MAP_V2; break;
	    case DRIVING:      setCenterPane(drivingPane); showSidePanel(drivingBox);    this.viewMode = PageType.DRIVING; break;
	    case DRIVER_DNA:   setCenterPane(driverDnaPane); showSidePanel(centerBox);   this.viewMode = PageType.DRIVER_DNA; break;
	    case RACE_INFO:    setCenterPane(raceInfoPane); showSidePanel(raceInfoBox);  this.viewMode = PageType.RACE_INFO; break;
	    case TIME_TRIAL_INFO: setCenterPane(timeTrialPane); showSidePanel(sideBarBottom);  this.viewMode = PageType.TIME_TRIAL_INFO; break;
	    case RACE_HISTORY: setCenterPane(raceHistoryPane); showSidePanel(raceHistoryBox); this.viewMode = PageType.RACE_HISTORY; break;
	    case RAW_DATA:     setCenterPane(rawDataPane);   showSidePanel(rawDataBox); this.viewMode = PageType.RAW_DATA; break;
	    case SQLITE:       setCenterPane(sqlitePane);    showSidePanel(sqliteBox); this.viewMode = PageType.SQLITE; sqlitePane.refresh(); break;
	    case RAW_BASE_DATA:setCenterPane(rawBaseDataPane);  showSidePanel(bottomBox); this.viewMode = PageType.RAW_BASE_DATA; break;
	    case STATISTICS:   setCenterPane(feedSelector);  showSidePanel(infoBox);      feedSelector.refresh(); this.viewMode = PageType.STATISTICS; break;
	    case MULTILAP_TELEMETRY: setCenterPane(lapListPane); showSidePanel(multiLapPage); lapListPane.redraw(); this.viewMode = PageType.MULTILAP_TELEMETRY; break;
	    case RACE_TIMING:  setCenterPane(raceTimingPane); showSidePanel(raceTimingBox);   this.viewMode = PageType.RACE_TIMING; break;
	    case OPPONENT_STATS: setCenterPane(handler);    showSidePanel(opponentPanel);     this.viewMode = PageType.OPPONENT_STATS; break;
	    case COMPARISON:   setCenterPane(comparisonPane); showSidePanel(chartBox);        this.viewMode = PageType.COMPARISON; break;
	    default:

	    break;

	    }
	    // Stored even when the switch took the default branch, in which case the previous view is
	    // stored again.
	    AppSettings.setLastActiveView(this.viewMode);

	    if (AppSettings.isAutoSaveSettings())
	    	this.saveWindowBounds();
		});
	    viewSelector.setVisibleRowCount(15);
	    return viewSelector;
	}

	/**
	 * Panes are made visible here because closing a detached window hid them, and a hidden pane
	 * would come back blank.
	 */
	private void setCenterPane(Pane pane) {

		root.setCenter(pane);
		pane.setVisible(true);
	}

	/**
	 * Unlike showSidebarPanel, this respects the show-sidebar setting and ignores null panels. It
	 * also leaves the other side as it was, so a panel placed after a side change can sit beside
	 * an old one.
	 */
	private void showSidePanel(VBox panel) {
		if (!AppSettings.isShowSidebar())
			return;
		if (panel == null) return;
		if (AppSettings.isSidebarOnRight())
			root.setRight(panel);
		else
			root.setLeft(panel);
	}



	// Predefined lines
	public static Line createStyledLine(double startX, double startY, double endX, double endY, Color strokeColor,
			double strokeOpacity, double strokeWidth) {
		// BUTT caps end the stroke exactly at the endpoints, so adjacent graph segments do not
		// overlap.
		Line line = new Line(startX, startY, endX, endY);
		line.setStrokeLineCap(StrokeLineCap.BUTT);
		line.setStroke(strokeColor);
		line.setOpacity(strokeOpacity);
		line.setStrokeWidth(strokeWidth);
		return line;
	}

	public static Line createLine(double startY, double endX, double endY, Color strokeColor) {


		// Starts at x 0 and uses the scale factor from RaceColors as opacity and the configured
		// graph line width as stroke.
		return createStyledLine(0, startY, endX, endY, strokeColor, RaceColors.getScaleFactor() , AppSettings.telemetryGraphLineWidth);
	}
	
    public final Telemetry getHub() {
		return this.context;
	}

    /**
     * Static access to the session's laps manager for panes without a reference to this app.
     */
    public static TelemetryLapsManager getAppConfig() {
    	return Telemetry.getDataSource().getSession();
	}

    public final AppSettings getPreferences() {
    	return this.context.getConfig();
	}

    /**
     * Uses the disabled colour as the checkbox background; applyPlainBackground below uses the
     * enabled colour.
     */
    public static void applyAccentBackground(CheckBox icon) {

        icon.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));
    }

    public static void applyPlainBackground(CheckBox icon) {

        icon.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
    }

    
    // =========================================================================
    // Help Pane
    /**
     * Display the help pane in its own window
     */
    private void showHelpPane() {
    	
    	HelpPane helpPane ;
        // A new HelpPane each time, so every help window stands on its own.
        helpPane = new HelpPane("helppane", "nostyle");

        VBox panel = helpPane.getSidebar();

        double x = this.primaryStage.getX() + 20;
        double y = this.primaryStage.getY() + 20;

		// The help window opens 20 pixels in from the main window at 700 by 800.
		openSizedWindow(helpPane, panel, x, y, 700, 800, null);
    }

	public final TelemetryPacket getSelectedLap2() {
		return savedLap1;
	}

	public final int getSelectedIndex() {
		return _cursorIndex;
	}

	public final TelemetryPacket getHoverLap() {
		return hoverLap;
	}

	public final TelemetryPacket getPreviousLap() {
		return session;
	}

	public final TelemetryPacket getReferenceLap() {
		return referenceLap;
	}

	/**
	 * Moves the shared cursor to a lap time. The BLUE lap is looked up first and, when it has a
	 * sample there, supplies the cursor index and savedLap1. The RED sample always goes to
	 * referenceLap and supplies the cursor only when BLUE gave none. A negative time or no sample
	 * clears every cursor field, sets the index to 1 and hides the markers. Otherwise all five
	 * panes are told the time.
	 */
	public final void updatePosition(double time) {
		try {
			boolean lapChanged = false;
			if (getSelectedLap() != null) {
				this._cursorIndex = getSelectedLap().findIndexAt((float) time);
				TelemetryPacket data = getSelectedLap().getSample(this._cursorIndex);
				if (data != null) {
					savedLap1 = data;
					data.getPosX();
					data.getPosZ();
					session = data;
					lapChanged = true;
				} 
			} else {
				// Without a BLUE lap its cursor sample is cleared.
				session = null;
			}

			if (getRedLap() != null) {
				int sampleIndex = getRedLap().findIndexAt((float) time);
				TelemetryPacket data = getRedLap().getSample(sampleIndex);
				if (data != null) {
					if (!lapChanged) {
						this._cursorIndex = sampleIndex;
						savedLap1 = data;
						data.getPosX();
						data.getPosZ();
						lapChanged = true;
					}
					referenceLap = data;
				} else {
					// When a RED lap exists but has no sample at that index, the method returns at
					// once and leaves the markers where they were.
					return;
				}
			} else {
				referenceLap = null;
			}


			// Any negative time, such as -1 from Backspace, clears the cursor even when samples
			// were found.
			if (time < 0)
				lapChanged = false;

			if (!lapChanged) {
				// Index 1 is the reset value after clearing.
				_cursorIndex = 1;
				session = null;
				referenceLap = null;
				hoverLap = null;
				savedLap1 = null;
				this.telemetryView.hideMarkers();
				this.mapPane.hideMarkers();
				this.lapListPane.hideCursors();
				this.driverDnaPane.hideMarkers();
				return;
			}

		} catch (Exception e) {
			 
			// After a logged exception, execution falls through to move the markers to the
			// requested time.
			Telemetry.logException( e );
		}

		this.telemetryView.setCursorPosition(time);
		this.mapPane.updateFirstMarker();
		this.lapListPane.setPrimaryCursor(time);
		this.driverDnaPane.placeStartMarker(time);
		this.comparisonPane.setPlaybackPosition(time);
		
	}

	/**
	 * Sets the hover sample from the BLUE lap, or from the RED lap when there is no BLUE lap.
	 * Unlike updatePosition, a time with no sample keeps the previous hoverLap, and the hover
	 * markers are always moved.
	 */
	public final void updateHover(double time) {

		if (getSelectedLap() != null) {
			TelemetryPacket data = getSelectedLap().getSampleAt((float) time);
			if (data != null) {
				data.getPosX();
				data.getPosZ();
				hoverLap = data;
			}
		} else if (getRedLap() != null) {
			TelemetryPacket data = getRedLap().getSampleAt((float) time);
			if (data != null) {
				data.getPosX();
				data.getPosZ();
				hoverLap = data;
			}
		}
		this.telemetryView.setMarkerPosition(time);
		this.mapPane.updateSecondMarker();
		this.lapListPane.setSecondaryCursor(time);
		this.driverDnaPane.placeEndMarker(time);
	}

	/**
	 * The value is stored as the graph skip steps and passed to both graph panes as their detail
	 * level, saving at once when auto-save is on.
	 */
	public final void setLapIndex(int lapIndex) {

		
		AppSettings.setGraphSkipSteps( lapIndex );
		if (AppSettings.isAutoSaveSettings())
			this.saveWindowBounds();
				    	
		this.lapListPane.setDetailLevel(lapIndex);
		this.telemetryView.setDetailLevel(lapIndex);
		
	}

	public final LinkedList<LapColor> getLapList() {
		return this.lapListPane.getLapSummaries();
	}

	public final Stage getPrimaryStage() {
		return primaryStage;
	}

	public final Label getStatusLabel() {
		return this.statusLabel;
	}

	/**
	 * minValue only moves down and maxValue only moves up; see the fields for the 0.0 starting
	 * point.
	 */
	public final double getMinValue() {
		return minValue;
	}

	public final void setMinValue(double value) {
		if (value < minValue) {
			minValue = value;
		}
	}

	public final double getMaxValue() {
		return maxValue;
	}

	public final void setMaxValue(double value) {
		if (value > maxValue) {
			maxValue = value;
		}
	}

	
	private void onFeedSelected(ComboBox comboBoxA, ActionEvent event) {
	    	Telemetry.setCurrentTrack( (CarSetup) comboBoxA.getValue());

	    	try {
				Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().setTrackId( Telemetry.getCurrentTrack().getId());
			} catch (java.lang.NullPointerException e) {

				Telemetry.getDataSource().getSession().addSession( new Diagnostics() );
				Telemetry.getDataSource().getSession().getCurrentLap().appendSample( new TelemetryPacket() );

				Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().setTrackId( Telemetry.getCurrentTrack().getId());
				Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().setEvent( Telemetry.getCurrentSeries().getId());
    			Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().setWeather( Telemetry.getCurrentWeather().getId());
		    	Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().setTeam(-1);

			}

	    	Telemetry.getDataSource().getSession().updateLaps();
	    	statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText() );
	    	reloadSession();
	}

	/**
	 * Copies the BLUE combo's value into blueLineSource and redraws the lap views. Each listed
	 * value maps to itself, and any other value leaves the previous source.
	 */
	private void onBlueLineSourceChanged(ActionEvent event) {
	    	ReferenceLap source =  (ReferenceLap) blueLineCombo.getValue();
	    	switch ( source  ) {
	    	case FASTEST:        this.blueLineSource = ReferenceLap.FASTEST;        break;
	    	case SESSION_FASTEST: this.blueLineSource = ReferenceLap.SESSION_FASTEST; break;
	    	case GHOST:          this.blueLineSource = ReferenceLap.GHOST;          break;
	    	case REFERENCE:      this.blueLineSource = ReferenceLap.REFERENCE;      break;
	    	case FASTEST_OPPONENT: this.blueLineSource = ReferenceLap.FASTEST_OPPONENT; break;
	    	case NONE:           this.blueLineSource = ReferenceLap.NONE;           break;
			default:
				break;
			
	    	}
	    	refreshLapViews();
	}

	private void onLapDataSourceChanged(ActionEvent event) {
    	LapDataSource ds  = (LapDataSource) feedComboA.getValue();

		switch (ds) {
		case PREV_LAP:     dataSource = LapDataSource.PREV_LAP;   break;
		case LIVE_DATA:    dataSource = LapDataSource.LIVE_DATA;  break;
		case FILE_DATA:    dataSource = LapDataSource.FILE_DATA;  break;
		default: 
			break;
		}

		refreshLapViews();
	}

	// =====================================================================================
	// Exit / Close
	// =====================================================================================

	private static void closeStage(Stage stage, ActionEvent event) {
    	// Closes the dialog without saving anything.
    	stage.close();
    }

	/**
	 * Resets the UI colours in AppSettings and pushes the defaults into the open pickers and the
	 * border-width slider. Setting a picker's value fires its action handler, so debugFlag is
	 * cleared first; the handlers then only rewrite the same setting, and resetLayout and the
	 * slider listener skip their save and redraw. resetLayout runs once at the end to save and
	 * redraw.
	 */
	private void onResetUiColors(ColorPicker outerFill, ColorPicker innerFill, ColorPicker insideFill, ColorPicker trackFill,
			ColorPicker racingFill, ColorPicker borderFill, Slider chart, ColorPicker playerFill, ColorPicker blueLineFill,
			ColorPicker redLineFill, ColorPicker disabledFill, ColorPicker sector1, ColorPicker sector2, ColorPicker sector3,
			ColorPicker sector4, ActionEvent event) {
    	
    	AppSettings.resetUiColors(); 
    	MainApp.debugFlag = false;
    	
    	outerFill.setValue(AppSettings.getOuterFillColor() );
    	innerFill.setValue(AppSettings.getInnerFillColor()  );
    	insideFill.setValue(AppSettings.getInsideColor() );
    	trackFill.setValue(AppSettings.getTrackColor() );
    	racingFill.setValue(AppSettings.getRacingLineColor() );
    	
    	borderFill.setValue(AppSettings.getBorderColor()  );
    	chart.setValue(AppSettings.getMapBorderWidth() );
    	
    	playerFill.setValue(AppSettings.getPlayerColor()    );
    	blueLineFill.setValue(AppSettings.getBlueLineColor()   );
    	redLineFill.setValue(AppSettings.getRedLineColor()    );
    	disabledFill.setValue(AppSettings.getDisabledColor()  );
    	disabledFill.setValue(AppSettings.getDisabledColor()  );
    	
    	sector1.setValue(AppSettings.getSector1Color()  );
    	sector2.setValue(AppSettings.getSector2Color()  );
    	sector3.setValue(AppSettings.getSector3Color()  );
    	sector4.setValue(AppSettings.getSector4Color()  );
    	
    	MainApp.debugFlag = true;
    	
    	resetLayout();
	
    }

	private void saveAndClose(Stage stage,ActionEvent event) {
	
        // Saves the window bounds and settings, saves again and redraws the map while debugFlag is
        // true, then closes the dialog.
        saveWindowBounds();
        resetLayout();

        stage.close();
        
     }
	 
	 /**
	  * The Blue/Yellow preset. Like the other presets, it writes the RED and BLUE colours, the map
	  * fills, track and pitlane, racing line, border, the four cyclic sector colours and the
	  * border width, saves, then pushes the values into the pickers and redraws the map. Player,
	  * enabled and disabled colours are left alone. Its border width is 1.5.
	  */
	 private void applyNavyTheme(ColorPicker redline,ColorPicker blueline,ColorPicker outer,ColorPicker inner,ColorPicker inside, ColorPicker track,
			 ColorPicker racingLine,ColorPicker border, Slider borderWidth, ColorPicker sec1, ColorPicker sec2,  ColorPicker sec3, ColorPicker sec4, 
			 ActionEvent event) {
		 
		 MainApp.debugFlag = false;
		 
		 AppSettings.setBlueLineColor( RaceColors.getPrimaryColor() ); 
		 AppSettings.setRedLineColor( RaceColors.getAccentRed() );
		 
		 AppSettings.setOuterFillColor( Color.web("0x001A80FF") );
		 AppSettings.setInnerFillColor( Color.web("0x4D66CCFF") );
		 AppSettings.setInsideColor( Color.web("0xB3B31AFF") );
		 
		 AppSettings.setTrackColor( RaceColors.lightGray );
		 AppSettings.setPitlaneColor( RaceColors.lightGray );
		 
		 AppSettings.setRacingLineColor( Color.web("0x4D1A4DFF") );
		 
		 AppSettings.setBorderColor( Color.DARKGRAY );
		 AppSettings.setSector1Color( RaceColors.getCyclicColor(0));
		 AppSettings.setSector2Color( RaceColors.getCyclicColor(1));
		 AppSettings.setSector3Color( RaceColors.getCyclicColor(2));
		 AppSettings.setSector4Color( RaceColors.getCyclicColor(3));
		 AppSettings.setMapBorderWidth( 1.5);
		 
		 // A failed save is logged; the pickers and map still take the new colours.
		 try {
			AppSettings.saveSettings();
		
		 } catch (Exception e) {
			 Telemetry.logException( e );
		 }
		 
		 redline.setValue( AppSettings.getRedLineColor() );
		 blueline.setValue( AppSettings.getBlueLineColor() );
		 
		 outer.setValue( AppSettings.getOuterFillColor() );
		 inner.setValue( AppSettings.getInnerFillColor() );
		 inside.setValue( AppSettings.getInsideColor() );
		 track.setValue( AppSettings.getTrackColor() );
		 racingLine.setValue( AppSettings.getRacingLineColor() );
		 border.setValue( AppSettings.getBorderColor() );
		 borderWidth.setValue( AppSettings.getMapBorderWidth() );
		 
		 sec1.setValue(AppSettings.getSector1Color()  );
		 sec2.setValue(AppSettings.getSector2Color()  );
		 sec3.setValue(AppSettings.getSector3Color()  );
		 sec4.setValue(AppSettings.getSector4Color()  );
		 
		 
		 mapPane.redraw();
		 MainApp.debugFlag = true;
		 
		 
	 }
	 
	 /**
	  * The "Old" preset: the same settings as the other presets, with a border width of 1.0.
	  */
	 private void applyClassicTheme(ColorPicker redline,ColorPicker blueline,ColorPicker outer,ColorPicker inner,ColorPicker inside, ColorPicker track,
			 ColorPicker racingLine,ColorPicker border, Slider borderWidth, ColorPicker sec1, ColorPicker sec2,  ColorPicker sec3, ColorPicker sec4, 
			 ActionEvent event) {
		 
		 MainApp.debugFlag = false;
		 
		 AppSettings.setBlueLineColor( RaceColors.getPrimaryColor()); 
		 AppSettings.setRedLineColor( RaceColors.getAccentRed() );
		 
		 AppSettings.setOuterFillColor( RaceColors.lightGreenAlt );
		 AppSettings.setInnerFillColor( Color.CHOCOLATE );
		 AppSettings.setInsideColor( RaceColors.forestGreen );
		 
		 AppSettings.setTrackColor( RaceColors.lightGray );
		 AppSettings.setPitlaneColor( RaceColors.lightGray );
		 
		 AppSettings.setRacingLineColor( RaceColors.getGreenTone()  );
		 
		 AppSettings.setBorderColor( Color.DARKGRAY );
		 AppSettings.setSector1Color( RaceColors.getCyclicColor(0));
		 AppSettings.setSector2Color( RaceColors.getCyclicColor(1));
		 AppSettings.setSector3Color( RaceColors.getCyclicColor(2));
		 AppSettings.setSector4Color( RaceColors.getCyclicColor(3));
		 AppSettings.setMapBorderWidth( 1.0 );
		 
		 try {
			AppSettings.saveSettings();
		
		 } catch (Exception e) {
			 Telemetry.logException( e );
		 }
		 
		 redline.setValue( AppSettings.getRedLineColor() );
		 blueline.setValue( AppSettings.getBlueLineColor() );
		 
		 outer.setValue( AppSettings.getOuterFillColor() );
		 inner.setValue( AppSettings.getInnerFillColor() );
		 inside.setValue( AppSettings.getInsideColor() );
		 track.setValue( AppSettings.getTrackColor() );
		 racingLine.setValue( AppSettings.getRacingLineColor() );
		 border.setValue( AppSettings.getBorderColor() );
		 borderWidth.setValue( AppSettings.getMapBorderWidth() );
		 
		 sec1.setValue(AppSettings.getSector1Color()  );
		 sec2.setValue(AppSettings.getSector2Color()  );
		 sec3.setValue(AppSettings.getSector3Color()  );
		 sec4.setValue(AppSettings.getSector4Color()  );
		 
		 
		 mapPane.redraw();
		 MainApp.debugFlag = true;
		 
		 
	 }
	 
	 /**
	  * The "Version 10" preset. Its border is fully transparent and its width 0.0, so the map
	  * draws no border.
	  */
	 private void applyFlatTheme(ColorPicker redline,ColorPicker blueline,ColorPicker outer,ColorPicker inner,ColorPicker inside, ColorPicker track,
			 ColorPicker racingLine,ColorPicker border, Slider borderWidth, ColorPicker sec1, ColorPicker sec2,  ColorPicker sec3, ColorPicker sec4, 
			 ActionEvent event) {
		 
		 MainApp.debugFlag = false;
		 
		 AppSettings.setBlueLineColor( RaceColors.getPrimaryColor()); 
		 AppSettings.setRedLineColor(RaceColors.getAccentRed() );
		 
		 AppSettings.setOuterFillColor( RaceColors.lightGreenAlt );
		 AppSettings.setInnerFillColor( RaceColors.forestGreen );
		 AppSettings.setInsideColor( RaceColors.forestGreen );
		 
		 AppSettings.setTrackColor( RaceColors.lightGray );
		 AppSettings.setPitlaneColor( RaceColors.lightGray );
		 
		 AppSettings.setRacingLineColor( RaceColors.getGreenTone());
		 
		 AppSettings.setBorderColor( RaceColors.withAlpha(Color.DARKGRAY, 0.0  ) );
		 AppSettings.setSector1Color( RaceColors.getCyclicColor(0));
		 AppSettings.setSector2Color( RaceColors.getCyclicColor(1));
		 AppSettings.setSector3Color( RaceColors.getCyclicColor(2));
		 AppSettings.setSector4Color( RaceColors.getCyclicColor(3));
		 
		 AppSettings.setMapBorderWidth( 0.0  );
		 
		 try {
			AppSettings.saveSettings();
		
		 } catch (Exception e) {
			 Telemetry.logException( e );
		 }
		 
		 redline.setValue( AppSettings.getRedLineColor() );
		 blueline.setValue( AppSettings.getBlueLineColor() );
		 
		 outer.setValue( AppSettings.getOuterFillColor() );
		 inner.setValue( AppSettings.getInnerFillColor() );
		 inside.setValue( AppSettings.getInsideColor() );
		 track.setValue( AppSettings.getTrackColor() );
		 racingLine.setValue( AppSettings.getRacingLineColor() );
		 border.setValue( AppSettings.getBorderColor() );
		 borderWidth.setValue( AppSettings.getMapBorderWidth() );
		 
		 sec1.setValue(AppSettings.getSector1Color() );
		 sec2.setValue(AppSettings.getSector2Color() );
		 sec3.setValue(AppSettings.getSector3Color() );
		 sec4.setValue(AppSettings.getSector4Color() );
		 
		 mapPane.redraw();
		 MainApp.debugFlag = true;
		 
		 
	 }
	 
	 /**
	  * The GrayScale preset, with a border width of 2.0. A failed save is both logged and printed.
	  */
	 private void applyGreyscaleTheme(ColorPicker redline,ColorPicker blueline,ColorPicker outer,ColorPicker inner,ColorPicker inside, ColorPicker track,
			 ColorPicker racingLine,ColorPicker border, Slider borderWidth, ColorPicker sec1, ColorPicker sec2,  ColorPicker sec3, ColorPicker sec4, 
			 ActionEvent event) {
		 
		 MainApp.debugFlag = false;
		 
		 AppSettings.setBlueLineColor( RaceColors.getPrimaryColor()); 
		 AppSettings.setRedLineColor( RaceColors.getAccentRed()  );
		 
		 AppSettings.setOuterFillColor( Color.web("0x333333FF")  );
		 AppSettings.setInnerFillColor( Color.web("0x666666FF")  );
		 AppSettings.setInsideColor( Color.web("0x999999FF") );
		 
		 AppSettings.setTrackColor( Color.web("0xCCCCCCFF") );
		 AppSettings.setPitlaneColor( Color.web("0xCCCCCCFF") );
		 
		 AppSettings.setRacingLineColor( Color.web("0xf2f2f2FF") );
		 AppSettings.setBorderColor( Color.web("0x4d001aFF") );
		 AppSettings.setSector1Color( RaceColors.getCyclicColor(0));
		 AppSettings.setSector2Color( RaceColors.getCyclicColor(1));
		 AppSettings.setSector3Color( RaceColors.getCyclicColor(2));
		 AppSettings.setSector4Color( RaceColors.getCyclicColor(3));
		 AppSettings.setMapBorderWidth( 2.0  );
		 
		 try {
			AppSettings.saveSettings();
		
		 } catch (Exception e) {
			 Telemetry.logException( e );
			 e.printStackTrace(System.out);
		 }
		 
		 redline.setValue( AppSettings.getRedLineColor() );
		 blueline.setValue( AppSettings.getBlueLineColor() );
		 
		 outer.setValue( AppSettings.getOuterFillColor() );
		 inner.setValue( AppSettings.getInnerFillColor() );
		 inside.setValue( AppSettings.getInsideColor() );
		 track.setValue( AppSettings.getTrackColor() );
		 racingLine.setValue( AppSettings.getRacingLineColor() );
		 border.setValue( AppSettings.getBorderColor() );
		 borderWidth.setValue( AppSettings.getMapBorderWidth() );
		 
		 sec1.setValue(AppSettings.getSector1Color()  );
		 sec2.setValue(AppSettings.getSector2Color()  );
		 sec3.setValue(AppSettings.getSector3Color()  );
		 sec4.setValue(AppSettings.getSector4Color()  );
		 
		 
		 mapPane.redraw();
		 MainApp.debugFlag = true;
		 
		 
	 }

	/**
	 * Only flips AppSettings.toggleFlag; no stylesheet is reapplied here.
	 */
	private static void toggleAlternativeColors( ActionEvent event) {
    	AppSettings.toggleFlag = !AppSettings.toggleFlag;
	}

	/**
	 * Acts only when the radio button is now selected, so the deselect event of the other button
	 * in the group does nothing. "Light" turns alternative colours on and restyles the main scene.
	 */
	private void enableAlternativeColors(RadioButton rb, ActionEvent event) {
    	if (rb.isSelected()) {
        	AppSettings.setUseAlternativeColors( true );
        	applyStylesheets(mainScene);
    	}
	}

	/**
	 * "Dark" turns alternative colours off and restyles the main scene.
	 */
	private void disableAlternativeColors(RadioButton rb, ActionEvent event) {
    	if (rb.isSelected()) {
	        	AppSettings.setUseAlternativeColors( false );
	        	applyStylesheets(mainScene);
	    }
	}

	/**
	 * Skipped while a preset or reset is writing values. Otherwise it stores the trace width and
	 * redraws the telemetry and multilap panes.
	 */
	private void onLineWidthChanged(Slider chart, ObservableValue observable, Number oldValue, Number newValue) {

		if (!MainApp.debugFlag)
			return;
		
	    	AppSettings.setTelemetryGraphLineWidth( chart.getValue() );
	    	telemetryView.redraw();
			lapListPane.refresh();
			
    
	}

	private void onMapSkipStepsChanged(Slider mapSkipSteps,  ObservableValue observable, Number oldValue, Number newValue) {

			// Snaps the slider to a whole number: 12.6 becomes 12. That setValue fires this
			// listener once more with 12, which changes nothing, so the chain stops. Unlike the
			// other width sliders, this one has no debugFlag guard.
			mapSkipSteps.setValue(  newValue.intValue() );
		   	AppSettings.setMapSkipSteps( (int) mapSkipSteps.getValue() );
        	if (AppSettings.isAutoSaveSettings())
        		this.saveWindowBounds();
        	context.getConfig().saveSettingsIfEnabled();

			
			mapPane.redraw();		
			
	}

	/**
	 * Skipped while debugFlag is false. Otherwise it stores the racing-line width and redraws the
	 * map.
	 */
	private void onRacingLineWidthChanged(Slider chart,
			ObservableValue observable, Number oldValue, Number newValue) {
		
		if (!MainApp.debugFlag)
			return;

			AppSettings.setMapRacingLineWidth( chart.getValue() );
	    	mapPane.redraw();
	}

	/**
	 * Skipped while debugFlag is false. Otherwise it stores the map border width and redraws the
	 * map.
	 */
	private void onBorderWidthChanged(Slider chart, ObservableValue observable,
			Number oldValue, Number newValue) {
		
		if (!MainApp.debugFlag)
			return;
		
	    	AppSettings.setMapBorderWidth( chart.getValue() );
	    	mapPane.redraw();	    	
	}

	/**
	 * Each colour handler below stores its picker's colour in AppSettings and calls resetLayout,
	 * which saves and redraws the map unless a preset or reset is running.
	 */
	private void onSector4ColorChanged(ColorPicker sector4ColorPicker, ActionEvent event) {
	    	AppSettings.setSector4Color( sector4ColorPicker.getValue() );
	    	resetLayout();
	}

	private void onSector3ColorChanged(ColorPicker sector3ColorPicker, ActionEvent event) {
	    	AppSettings.setSector3Color( sector3ColorPicker.getValue() );
	    	resetLayout();
	}

	private void onSector2ColorChanged(ColorPicker sector2ColorPicker, ActionEvent event) {
	    	AppSettings.setSector2Color( sector2ColorPicker.getValue() );
	    	resetLayout();
	}

	private void onSector1ColorChanged(ColorPicker sector1ColorPicker, ActionEvent event) {
	    	AppSettings.setSector1Color( sector1ColorPicker.getValue() );
	    	resetLayout();
	}

	private void onDisabledColorChanged(ColorPicker disabledPicker, ActionEvent event) {
	    	AppSettings.setDisabledColor( disabledPicker.getValue() );
	    	resetLayout();
	}

	private void onEnabledColorChanged(ColorPicker enabledPicker, ActionEvent event) {
	    	AppSettings.setEnabledColor( enabledPicker.getValue() );
	    	resetLayout();
	}

	private void onRedLineColorChanged(ColorPicker lineA, ActionEvent event) {
	    	AppSettings.setRedLineColor( lineA.getValue() );
	   	 	resetLayout();
	}

	private void onBlueLineColorChanged(ColorPicker lineB, ActionEvent event) {
	    	AppSettings.setBlueLineColor( lineB.getValue() );
			resetLayout();
	}

	private void onPlayerColorChanged(ColorPicker carColor, ActionEvent event) {
	    	AppSettings.setPlayerColor( carColor.getValue() );
			resetLayout();
	}

	private void onRacingLineColorChanged(ColorPicker idealLine, ActionEvent event) {
	    	AppSettings.setRacingLineColor( idealLine.getValue() );
			resetLayout();
	}

	private void onBorderColorChanged(ColorPicker trackBorder, ActionEvent event) {
	    	AppSettings.setBorderColor( trackBorder.getValue() );
			resetLayout();
	}

	private void onInsideColorChanged(ColorPicker trackInside, ActionEvent event) {
	    	AppSettings.setInsideColor( trackInside.getValue() );
			resetLayout();
	}

	private void onInnerFillColorChanged(ColorPicker trackInner, ActionEvent event) {
	    	AppSettings.setInnerFillColor( trackInner.getValue() );
			resetLayout();
	}

	private void onPitlaneColorChanged(ColorPicker pitlaneColor, ActionEvent event) {
	    	AppSettings.setPitlaneColor( pitlaneColor.getValue() );
			resetLayout();
	}

	/**
	 * Outside debug mode the pitlane picker is not shown, so the pitlane colour follows the track
	 * colour.
	 */
	private void onTrackColorChanged(ColorPicker trackColor, ActionEvent event) {
	    	AppSettings.setTrackColor( trackColor.getValue() );
	    	
	    	if (!Telemetry.isDebugMode())
	    		AppSettings.setPitlaneColor( trackColor.getValue() );
			resetLayout();
	}

	private void onOuterFillColorChanged(ColorPicker trackOutter, ActionEvent event) {
	    	AppSettings.setOuterFillColor( trackOutter.getValue() );
			resetLayout();
	}

    private static void closeWindow(Stage stage, ActionEvent event) {
        stage.close();
    }

    /**
     * Resets the channel colours but does not update the pickers in the open dialog.
     */
    private static void resetChannelColors(ActionEvent event) {
        TelemetryChannel2.resetColors();
    }
    
    /**
     * Saves the settings, then writes graph_colors.csv into the settings directory: a comment
     * header and one "NAME,colour" line per channel, with the colour in Color's text form such as
     * 0xff0000ff. A failed write is logged and the dialog closes anyway.
     */
    private void saveGraphColorsFile(Stage stage, ActionEvent event) {
        saveWindowBounds();
        try {
            try (final BufferedWriter writer = new BufferedWriter(new FileWriter(
                    Telemetry.settingsDir + "graph_colors.csv"));) {

                writer.write("# copy this content to a file named\n#  graph_colors.csv\n# and place it to the settings directory.\n");
                for (TelemetryChannel2 channel : TelemetryChannel2.values()) {
                    writer.write(channel.name() + "," + channel.getEffectiveColor() + "\n");
                }
                writer.flush();
            }
        } catch (IOException e) {
            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, e.toString(), e);
            if (Telemetry.isDebugMode()) {
                e.printStackTrace(System.out);
            }
        }
        stage.close();
    }
    
    //======================================colored lap sections
    private void setBothColoredMode(RadioButton checkBox, ActionEvent event) {
        // Each colour mode is stored and saved only when its radio button is now selected.
        if (checkBox.isSelected()) {
            AppSettings.setGraphColoringOption(LapColorMode.BOTH_COLORED);
            saveWindowBounds();

        }
    }

    private void setSingleColorMode(RadioButton checkBox, ActionEvent event) {
        if (checkBox.isSelected()) {
            AppSettings.setGraphColoringOption(LapColorMode.SINGLE_COLOR);
            saveWindowBounds();

        }
    }

    private void setRedOnlyColorMode(RadioButton checkBox, ActionEvent event) {
        if (checkBox.isSelected()) {
            AppSettings.setGraphColoringOption(LapColorMode.COLORED_RED_ONLY);
            saveWindowBounds();

        }
    }
        //======================================colored lap sections

    
    
    private static void applyChannelColor(TelemetryChannel2 channel, ColorPicker colorPicker, ActionEvent event) {
        // The colour applies to the channel at once; it is written to a file only by Save.
        Color color = (Color) colorPicker.getValue();
        channel.setActiveColor(color);
    }

    /**
     * Only when auto-save is on and a restart-needing change was made does it save, show the
     * restart notice, and end the process. Otherwise it just closes the dialog.
     */
    private void restartIfNeeded(Stage stage, ActionEvent event) {
        if (AppSettings.isAutoSaveSettings()) {
            if (paused) {
                saveWindowBounds();
                Alert dlg = new Alert(Alert.AlertType.INFORMATION);
                dlg.setTitle("Re-start required");
                dlg.setHeaderText(null);
                dlg.setContentText("The settings change require a restart.\n\n"
                        + "Press ok to close the tool.\n\n"
                        + "You can then restart it again."
                );
                dlg.showAndWait();
                Platform.exit();
                System.exit(0);
            }
        }
        stage.close();
    }

    /**
     * Applies the listen port to the data source and settings, then sets the HTTP port and saves.
     * Text that is not a number throws from the handler: a bad listen port stops before anything
     * changes, while a bad HTTP port stops after the listen port was applied, with nothing saved.
     */
    private void applyPortSettings(TextField portField, TextField port2Field, Stage stage, ActionEvent event) {
        final int listenPort = Integer.parseInt(portField.getText());
        Telemetry.getDataSource().setListenPort(listenPort);
        AppSettings.setListenPort(listenPort);
        AppSettings.setCurrentFeedPort(listenPort);
        int feed2Port = Integer.parseInt(port2Field.getText());
        Telemetry.getDataFeed().setPort(feed2Port);
        saveWindowBounds();
        stage.close();
        if (paused) {
            Alert dlg = new Alert(Alert.AlertType.INFORMATION);
            dlg.setTitle("Re-start required");
            dlg.setHeaderText(null);
            dlg.setContentText(
                    "The settings change require a restart.\n\n"
                    + "Press ok to close the tool.\n\n"
                    + "You can then restart it again."
            );
            // The notice is placed 350 right of and 130 below the main window's content.
            javafx.geometry.Bounds screenBounds = root.localToScreen(root.getBoundsInLocal());
            dlg.setX(screenBounds.getMinX() + 350);
            dlg.setY(screenBounds.getMinY() + 130);
            dlg.showAndWait();
            Platform.exit();
            System.exit(0);
        }
    }

    /**
     * Runs on every key. Text that is not a number puts "0" back into the box and sets the UDP 2
     * redirect port 0.
     */
    private void setListenPortField(TextField inputBox, KeyEvent event) {
        // The doc above covers the parse. The port goes to the local forward setting in F1Server
        // and AppSettings, and a restart is marked.
        paused = true;
        int newPort = 0;
        try {
            newPort = Integer.parseInt(inputBox.getText());
        } catch (NumberFormatException e) {
            inputBox.setText(Integer.toString(newPort));
        }
        F1Server.setLocalForwardPort(newPort);
        AppSettings.setLocalForwardPort(newPort);
    }

    private void setLocalForwardHostField(TextField inputBox, KeyEvent event) {
        // Stores the host text as typed, including empty text, in F1Server and AppSettings, and
        // marks a restart.
        paused = true;
        String newHost = "127.0.0.1";
        try {
            newHost = inputBox.getText();
        } catch (Exception ee) {
            inputBox.setText(newHost);
        }
        F1Server.setLocalForwardHost(newHost);
        AppSettings.setLocalForwardHost(newHost);
    }

    private void setForwardLocalFromBox(CheckBox checkBox, ActionEvent event) {
        // The local forward switch applies to F1Server at once and is also stored; it marks a
        // restart.
        F1Server.setForwardLocal(checkBox.isSelected());
        AppSettings.setForwardLocal(checkBox.isSelected());
        paused = true;
    }

    private void setForwardPortField(TextField inputBox, KeyEvent event) {
        // Runs on every key release; text that is not a number puts "0" back into the box and sets
        // the forward port to 0.
        paused = true;
        int newPort = 0;
        try {
            newPort = Integer.parseInt(inputBox.getText());
        } catch (NumberFormatException e) {
            inputBox.setText(Integer.toString(newPort));
        }
        F1Server.setForwardPort(newPort);
        AppSettings.setForwardPort(newPort);
    }

    private void setForwardHostField(TextField inputBox, KeyEvent event) {
        // Stores the forward host text as typed, including empty text.
        paused = true;
        String newHost = "127.0.0.1";
        try {
            newHost = inputBox.getText();
        } catch (Exception ee) {
            inputBox.setText(newHost);
        }
        F1Server.setForwardHost(newHost);
        AppSettings.setForwardHost(newHost);
    }

    private void setForwardOutFromBox(CheckBox checkBox, ActionEvent event) {
        F1Server.setForwardOut(checkBox.isSelected());
        AppSettings.setForwardOut(checkBox.isSelected());
        paused = true;
    }

    private void setBroadcastFromBox(CheckBox checkBox, ActionEvent event) {
        // Broadcast listening is stored only and applies after the restart it marks.
        AppSettings.setBroadcastForListening(checkBox.isSelected());
        paused = true;
    }

    private void setFeedEnabledFromBox(CheckBox checkBox, ActionEvent event) {
        // Starts or stops the data feed at once, and also marks a restart.
        if (checkBox.isSelected()) {
            Telemetry.getDataFeed().start();
        } else {
            Telemetry.getDataFeed().stop();
        }
        paused = true;
    }

    private void setFeedPortField(TextField inputBox, KeyEvent event) {
        // Parses on every key release without a fallback, so non-numeric text throws from the
        // handler and leaves the port unchanged.
        Telemetry.getDataFeed().setPort(Integer.parseInt(inputBox.getText()));
        AppSettings.setHttpPort(Telemetry.getDataFeed().getPort());
        paused = true;
    }

    private void setHttpServerFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setHttpServer(checkBox.isSelected());
        paused = true;
    }

    private void applyListenPortFromField(TextField inputBox, KeyEvent event) {
        // Runs on every key release. Text that is not a number puts "0" back into the box and sets
        // the listen port to 0.
        paused = true;
        int newPort = 0;
        try {
            newPort = Integer.parseInt(inputBox.getText());
        } catch (NumberFormatException e) {
            inputBox.setText(Integer.toString(newPort));
        }
        Telemetry.getDataSource().setListenPort(newPort);
        AppSettings.setListenPort(newPort);
        AppSettings.setCurrentFeedPort(newPort);
    }

    private void applyFeedSelection(ComboBox<FeedType> comboBox, TextField inputBox, ActionEvent event) {
        // Switches the feed, fills the port box with that feed's port and stores it, and updates
        // the window title. setText fires no key release event, so the port is stored here
        // directly.
        AppSettings.setFeed((FeedType) comboBox.getValue());
        inputBox.setText(Integer.toString(((FeedType) comboBox.getValue()).getPort()));
        AppSettings.setListenPort(Integer.parseInt(inputBox.getText()));
        primaryStage.setTitle(Telemetry.getWindowTitle());
        AppSettings.isAutoSaveSettings();
        paused = true;
    }

    private void setDataSourceOption(CheckBox checkBox, ActionEvent event) {
        // Stores the save-track-files setting.
        AppSettings.setSaveTrackFiles(checkBox.isSelected());
    }

    private void restartIfNeededOnClose(Stage stage, ActionEvent event) {
        // Same rule as restartIfNeeded: the notice and exit happen only with auto-save on and a
        // pending restart.
        if (AppSettings.isAutoSaveSettings()) {
            if (paused) {
                saveWindowBounds();
                Alert dlg = new Alert(Alert.AlertType.INFORMATION);
                dlg.setTitle("Re-start required");
                dlg.setHeaderText(null);
                dlg.setContentText(
                        "The settings change require a restart.\n\n"
                        + "Press ok to close the tool.\n\n"
                        + "You can then restart it again."
                );
                dlg.showAndWait();
                Platform.exit();
                System.exit(0);
            }
        }
        stage.close();
    }

    //-------------config window
    private void applyPlayerTla(TextField textField, Stage stage, ActionEvent event) {
        // Stores the TLA converted to a three-letter code, saves and closes. The restart notice
        // here depends only on paused, not on auto-save as the Close button does.
        AppSettings.setPlayerTla(TimingFormat.toThreeLetterCode(textField.getText()));
        saveWindowBounds();
        stage.close();

        if (paused) {
            Alert dlg = new Alert(Alert.AlertType.INFORMATION);
            dlg.setTitle("Re-start required");
            dlg.setHeaderText(null);
            dlg.setContentText(
                    "The settings change require a restart.\n\n"
                    + "Press ok to close the tool.\n\n"
                    + "You can then restart it again."
            );
            javafx.geometry.Bounds screenBounds = root.localToScreen(root.getBoundsInLocal());
            dlg.setX(screenBounds.getMinX() + 350);
            dlg.setY(screenBounds.getMinY() + 130);
            dlg.showAndWait();
            Platform.exit();
            System.exit(0);
        }
    }

    private void toggleAutoSave(ActionEvent event) {
        // Turning auto-save on saves at once, so nothing changed before is lost.
        AppSettings.setAutoSaveSettings(!AppSettings.isAutoSaveSettings());
        if (AppSettings.isAutoSaveSettings()) {
            saveWindowBounds();
        }
    }

    //-------------config window
    //============================================ config telemetry
    private void setFlagFromBox(CheckBox checkBox, ActionEvent event) {
        // Read by the constructor, so it takes effect on the next start, and a restart is marked.
        AppSettings.setFileLogging(checkBox.isSelected());
        paused = true;
    }

    private void applyTelemetryVerticalLines(ComboBox<XAxisMode> comboBox, ActionEvent event) {
        // Stores the vertical-line mode and redraws both graph panes.
        AppSettings.setTelemetryVerticalLines((XAxisMode) comboBox.getValue());
        reloadTelemetryView();
        lapListPane.redraw();
        if (AppSettings.isAutoSaveSettings()) {
            saveWindowBounds();
        }
    }

    //====================================== (re)loading of lap of data
    private static void applyReferenceLap(ComboBox<ReferenceLap> comboBox, ActionEvent event) {
        // Changes only the default for the next start, not the open BLUE combo.
        AppSettings.setReferenceLap((ReferenceLap) comboBox.getValue());
    }

    private static void applyLapDataSource(ComboBox<LapDataSource> comboBox, ActionEvent event) {
        // Changes only the default for the next start, not the open RED combo.
        AppSettings.setLapDataSource((LapDataSource) comboBox.getValue());
    }

    //=================================== config telemetry
    //=================================== config driving info
    private static void setUseMphFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setUseMph(checkBox.isSelected());
    }

    private static void setUseFahrenheitFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setUseFahrenheit(checkBox.isSelected());
    }

    //=================================== config driving info (^)
    //=================================== global settings
    private void applyAlternativeColors(CheckBox checkBox, javafx.scene.Scene contextScene, ActionEvent event) {
        // Restyles both the main window and the settings dialog that raised the change.
        AppSettings.setUseAlternativeColors(checkBox.isSelected());
        applyStylesheets(mainScene);
        applyStylesheets(contextScene);
    }

    private static void setShowSidebarFromBox(CheckBox checkBox, ActionEvent event) {
        // Stores the setting only; F10 or a restart applies it to the window.
        AppSettings.setShowSidebar(checkBox.isSelected());
    }

    private static void setShowMenuFromBox(CheckBox checkBox, ActionEvent event) {
        // Stores the setting only; start reads it, and Alt toggles the menu meanwhile.
        AppSettings.setShowMenu(checkBox.isSelected());
    }

    //==================================== global settings (^)
    //=================================== performance settings
    private void onBinSliderChanged(Slider slider, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        // The slider value is cut to int before it is stored: 37.9 becomes 37. It applies to
        // SampleGrid at once and marks a restart.
        SampleGrid.setBinSize((int) slider.getValue());
        AppSettings.setTimingPointDistance((int) slider.getValue());
        paused = true;
    }

    private static void onCpuUseChanged(Slider slider, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        // Writes the CPU target straight into the static field.
        AppSettings.cpuUse = (float) slider.getValue();
    }

    private static void toggleAllowCpuUseChange(ActionEvent event) {
        // Each toggle below flips its setting rather than reading the checkbox, so box and setting
        // stay in step only while they started equal.
        AppSettings.setAllowCpuUseChange(!AppSettings.isAllowCpuUseChange());
    }

    private static void toggleOptimizeGraphLoading(ActionEvent event) {
        AppSettings.setOptimizeGraphLoading(!AppSettings.isOptimizeGraphLoading());
    }

    private void setSaveMemoryFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setSaveMemory(checkBox.isSelected());
        paused = true;
    }

    //=================================== performance settings (^)
    //=================================== record laps
    private static void setRecordNone(RadioButton menuButton, ActionEvent event) {
        // The record mode is set only when its radio button is now selected.
        if (menuButton.isSelected()) {
            AppSettings.setRecordMode(RecordMode.NONE);
        }
    }

    private static void setRecordGhost(RadioButton menuButton, ActionEvent event) {
        if (menuButton.isSelected()) {
            AppSettings.setRecordMode(RecordMode.GHOST);
        }
    }

    private static void setRecordAll(RadioButton menuButton, ActionEvent event) {
        if (menuButton.isSelected()) {
            AppSettings.setRecordMode(RecordMode.ALL);
        }
    }

    private static void setSaveRaceHistoryFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setSaveRaceHistoryToFile(checkBox.isSelected());
    }

    private static void setSaveLapTimesFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setSaveLapTimesToFile(checkBox.isSelected());
    }

    private static void setTrackAndSaveAiDataFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setTrackAndSaveAiData(checkBox.isSelected());
    }

    private static void setSaveInvalidLapsFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setSaveInvalidLaps(checkBox.isSelected());
    }

    //=================================== records laps
    private static void applyPlayerTlaOnKey(TextField textField, KeyEvent event) {
        // Only an emptied field is acted on: it stores "---". Other text is stored when Save runs
        // applyPlayerTla.
        if (textField.getText().equalsIgnoreCase("")) {
            if (!textField.getText().equalsIgnoreCase("")) {
                AppSettings.setPlayerTla(textField.getText());
                return;
            }
            AppSettings.setPlayerTla("---");
        }
    }

//====================================================== telemetry
    private static void toggleStatisticsPanel(ActionEvent event) {
        // The toggles below choose which pages the controller button cycles through; each flips
        // one AppSettings flag.
        AppSettings.setShowStatisticsPanel(!AppSettings.isShowStatisticsPanel());
    }

    private static void toggleRawBaseDataPane(ActionEvent event) {
        AppSettings.setShowRawBaseDataPane(!AppSettings.isShowRawBaseDataPane());
    }

    private static void toggleTtInfoPane(ActionEvent event) {
        AppSettings.setShowTtInfoPane(!AppSettings.isShowTtInfoPane());
    }

    private static void toggleOpponentStatsPanel(ActionEvent event) {
        AppSettings.setShowOpponentStatsPanel(!AppSettings.isShowOpponentStatsPanel());
    }

    private static void toggleLapComparisonPanel(ActionEvent event) {
        AppSettings.setShowLapComparisonPanel(!AppSettings.isShowLapComparisonPanel());
    }

    private static void toggleDrivingInfoPanel(ActionEvent event) {
        AppSettings.setShowDrivingInfoPanel(!AppSettings.isShowDrivingInfoPanel());
    }

    private static void toggleRaceHistoryPanel(ActionEvent event) {
        AppSettings.setShowRaceHistoryPanel(!AppSettings.isShowRaceHistoryPanel());
    }

    private static void toggleMultilapTelemetry(ActionEvent event) {
        AppSettings.setMultilapTelemetryInToggle(!AppSettings.isMultilapTelemetryInToggle());
    }

    private static void toggleRawData(ActionEvent event) {
        AppSettings.setShowRawData(!AppSettings.isShowRawData());
    }

    private static void toggleRaceTimingPanel(ActionEvent event) {
        AppSettings.setShowRaceTimingPanel(!AppSettings.isShowRaceTimingPanel());
    }

    private static void toggleRaceInfoPanel(ActionEvent event) {
        AppSettings.setShowRaceInfoPanel(!AppSettings.isShowRaceInfoPanel());
    }

    private static void toggleMapPanel(ActionEvent event) {
        AppSettings.setShowMapPanel(!AppSettings.isShowMapPanel());
    }

    private static void toggleTelemetryIn(ActionEvent event) {
        AppSettings.setTelemetryInToggle(!AppSettings.isTelemetryInToggle());
    }

    //====================================================== telemetry
    //====================================================== player cars
    private void applyCarControlAdjustment(ComboBox<CarControlAdjustment> comboBox, ActionEvent event) {
        // The controller choices below store the tab-change input and save when auto-save is on.
        AppSettings.setCarControlAdjustment(comboBox.getValue());
        context.getConfig().saveSettingsIfEnabled();
    }

    private void applyButton2(ComboBox<Button2> comboBox, ActionEvent event) {
        AppSettings.setButton2(comboBox.getValue());
        context.getConfig().saveSettingsIfEnabled();
    }

    private void applyButtonFlag(ComboBox<ButtonFlag> comboBox, ActionEvent event) {
        AppSettings.setButtonFlag(comboBox.getValue());
        context.getConfig().saveSettingsIfEnabled();
    }

    //====================================================== player cars (^)
    //====================================================== acc connection config
    private static void closeQuietly(Stage stage, ActionEvent event) {
        // Closes the dialog and drops any exception.
        try {
            stage.close();
        } catch (Exception e) {

        }
    }

    /**
     * Stores the broadcast IP unless it is "localhost", so typing localhost keeps the previously
     * stored IP. The port text must be a number or the handler throws. After refresh saves
     * everything, the values are written to the config file as JSON with both the
     * "updListenerPort" and "udpListenerPort" keys. A failed write shows an error alert, and the
     * dialog closes either way.
     */
    private void saveAccConfig(TextField ipField, TextField portField, TextField pwField, TextField pwField2, File cfgFile2, Stage stage, ActionEvent event) {
        if (!ipField.getText().equalsIgnoreCase("localhost")) {
            AppSettings.setAccBroadcastIp(ipField.getText());
        }
        AppSettings.setAccBroadcastPort(Integer.parseInt(portField.getText()));

        AppSettings.setAccBroadcastPassword(pwField.getText());
        AppSettings.setAccBroadcastCommandPassword(pwField2.getText());

        refresh();
        try {
            try (java.io.Writer writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(
                    new java.io.FileOutputStream(cfgFile2), "UTF-8"))) {
                writer.write("{\n");
                writer.write("    \"updListenerPort\": " + portField.getText() + ",\n");
                writer.write("    \"udpListenerPort\": " + portField.getText() + ",\n");
                writer.write("    \"connectionPassword\": \"" + pwField.getText() + "\",\n");
                writer.write("    \"commandPassword\": \"" + pwField2.getText() + "\"\n");
                writer.write("}");
            }
        } catch (java.io.IOException e) {
            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, e.toString(), e);
            Alert dlg = new Alert(Alert.AlertType.ERROR, "Cannot write " + cfgFile2.getAbsolutePath());
            dlg.showAndWait();
        }
        stage.close();
    }

    //==================================================== acc connection config (^)
    //==================================================== info windows
    private void hidePaneOnClose(Pane paneToHide, Stage stage, WindowEvent event) {
        // Hiding first means storePanelBounds saves the window with its visibility flag false.
        paneToHide.setVisible(false);
        storePanelBounds(stage, paneToHide);
    }

    //====================================================== save info panels window locations
    private void storeBoundsOnMove(Stage stage, Pane pane, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        // The four bound listeners all go to storePanelBounds; which property changed makes no
        // difference.
        storePanelBounds(stage, pane);
    }

    private void storeBoundsOnResizeX(Stage stage, Pane pane, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        storePanelBounds(stage, pane);
    }

    private void storeBoundsOnResizeY(Stage stage, Pane pane, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        storePanelBounds(stage, pane);
    }

    private void storeBoundsOnLayout(Stage stage, Pane pane, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        storePanelBounds(stage, pane);
    }

    //====================================================== save info panels window locations (^)
    private void handleKeyPress(KeyEvent keyEvent) {
        // Detached windows use this wrapper, which forwards to handleKey.
        handleKey(keyEvent);
    }

    private static void updateClock(Label clockLabel, ActionEvent event) {
        // Refreshes the toolbar clock text.
        clockLabel.setText(timeFormatter.format(LocalDateTime.now()));
    }

    private void removeContentPane(ActionEvent event) {
        // Removes the intro overlay once it has faded.
        this.root.getChildren().remove(contentPane3);
    }

    private static void openLinkOne(Hyperlink link, ActionEvent event) {
        // The link handlers below open the hyperlink's own text as the URL.
        openUrl(link.getText());
    }

    private static void openLinkTwo(Hyperlink link, ActionEvent event) {
        openUrl(link.getText());
    }

    private static void openLinkThree(Hyperlink link, ActionEvent event) {
        openUrl(link.getText());
    }

    private static void openLinkFour(Hyperlink link, ActionEvent event) {
        openUrl(link.getText());
    }

    private static void openLinkFive(Hyperlink link, ActionEvent event) {
        openUrl(link.getText());
    }

    /**
     * Shows the About dialog with version information. When the version check reported a newer
     * version, the update URL is shown. An empty update URL means the check returned nothing. The
     * dialog is modal, 100 pixels in from the main window.
     */
    private void showAboutDialog(ActionEvent event) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("About this application");
        alert.setHeaderText((Telemetry.isDonor() ? "Licensed " : "") + "Telemetry Tool for " + AppSettings.getFeed().getFullName()
                + (Telemetry.isDonor() ? "" : ", unlicensed.")
        );
        Hyperlink linkOne = new Hyperlink();
        linkOne.setText("https://video.example/channel/telemetry-tool/");
        linkOne.setOnAction(a -> openLinkFive(linkOne, a));

        Hyperlink linkTwo = new Hyperlink();
        linkTwo.setText("https://downloads.example/telemetry-application/");
        linkTwo.setOnAction(a -> openLinkFour(linkTwo, a));

        Hyperlink linkThree = new Hyperlink();
        linkThree.setText("https://pay.example/telemetry-tool");
        linkThree.setOnAction(a -> openLinkThree(linkThree, a));

        String versionStr = VersionInfo.getLog() + "\n"
                + VersionInfo.getVersionString() + ", " + VersionInfo.getLastChangedDate() + "\n\n";

        // Compares this build's version with the one the background check found.
        if (VersionInfo.getVersionNumber() < appState.getVersion()) {
            versionStr += "New version " + appState.getVersion()
                    + " at\n"
                    + "http:" + appState.getUpdateUrl()
                    + "\n";
        } else {
            if (appState.getUpdateUrl().equalsIgnoreCase("")) {
                versionStr += "Hmm, cannot find/locate the update URL.\n"
                        + "Are you sure, you haven't blocked this application\n"
                        + " from connecting to the Internet.";
            } else {
                versionStr += "This is the latest version.";
            }
        }

        String msg = versionStr + "\n\n";
        msg += "Check my YouTube channel ";

        Text text = new Text(msg);

        Text text2Donor = new Text("\n                                                              Copyright Max Muster 2011-2020");
        Text text2NoDonor = new Text("\nYou can support this tool buy getting a license.\n"
                + "You can decide yourself, what the tool is worth.\n"
                + "Just send the money in via PayPal link below");
        final VBox content;
        content = new VBox();
        content.getChildren().addAll(text, linkOne, new Text("\nand RaceDepartment for help:"), linkTwo);
        // Licensed users see a thank-you line instead of the licence text and payment link.
        if (Telemetry.isDonor()) {
            content.getChildren().addAll(new Text("\nThank you for your support."), text2Donor);
        } else {
            content.getChildren().addAll(text2NoDonor, linkThree, new Text("and I will send you the license."), text2Donor);
        }

        alert.getDialogPane().setContent(content);
        alert.setX(primaryStage.getX() + 100);
        alert.setY(primaryStage.getY() + 100);
        alert.showAndWait();
    }

    private void showHelpFromMenu(ActionEvent event) {
        showHelpPane();
    }

    /**
     * Writes the current track's split times to "<track>_apexlist.track" in the track directory,
     * numbered from 1. Only values strictly between 0 and 1 are written: splits 0.0, 0.25, 0.6 and
     * 1.0 give "1,0.25,0" and "2,0.6,0". A failed write is logged and shown in an error alert.
     */
    private void exportApexList(ActionEvent event) {
        try {
            try (final BufferedWriter writer = new BufferedWriter(new FileWriter(
                    Telemetry.getTrackDir() + Telemetry.getCurrentTrack().getName() + "_apexlist.track"));) {
                writer.write("#\n# This is an apex list file\n"
                        + "# It defines apex point for each turn of\n"
                        + "# lap. The values are fractions of the lap,\n"
                        + "# 25% of lap is 0.25\n"
                        + "# format is: #turn,dist\n");
                int counter = 1;
                for (double d : RaceStore.getSplitTimes()) {
                    if (d > 0.0 && d < 1.0) {
                        writer.write(counter + ","
                                + Double.toString(d)
                                + ",0\n");
                        counter++;
                    }
                }
                writer.flush();
            }
        } catch (IOException ex) {
            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
            new Alert(Alert.AlertType.ERROR, "Cannot save the apex list: " + ex.getMessage()).show();
        }
    }

    private static void clearSplitTimes(ActionEvent event) {
        RaceStore.clearSplits();
    }

    private static void saveAllTracks(ActionEvent event) {
        // Packs and saves every track file.
        TrackLoader.saveTracks();
    }

    private void refreshAll(ActionEvent event) {
        refresh();
    }

    /**
     * Writes the current track's minisectors to "<track>_minisectors.track": a comment header,
     * then all values on one comma-separated line with no trailing newline. Sectors 0.2, 0.5 and
     * 0.8 give "0.2,0.5,0.8". A failed write is logged and shown in an error alert.
     */
    private void writeMinisectorFile(ActionEvent event)
    {            
        try {
            String outFilename = Telemetry.getTrackDir() + Telemetry.getCurrentTrack().getName() 
                    + "_minisectors.track";
            
            try(BufferedWriter minibw = new BufferedWriter(new FileWriter(outFilename))) {

                minibw.write("#\n" +
                "# This is a track sector file\n" +
                "# it defines minisectors starting from start of\n" +
                "# lap. The values are fractions of the lap,\n" +
                "# 25% of lap is 0.25\n" +
                "# Maximum number of allowed sectors is 21 \n" 
                );
                String ministrings = "";
                for(int j=0; j< RaceStore.getMinisectorCount() ; j++) {
                    if(j> 0)
                        ministrings+=",";
                    ministrings+=RaceStore.getMinisectorAt(j).getValue();
                }
                minibw.write(ministrings);
                minibw.flush();
                
            }
        } catch (IOException ex) {
            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
            new Alert(Alert.AlertType.ERROR, "Cannot save the minisectors: " + ex.getMessage()).show();
        }
    }
        
    /**
     * Writes a template global_player_name_filter.txt into the settings directory; "xyz" is the
     * placeholder line the user replaces.
     */
    private void writeGlobalPlayerNameFilter(ActionEvent event) {
        try {
            String outputPlayerNameFile = Telemetry.settingsDir + "global_player_name_filter.txt";
            
            try (BufferedWriter playerNameBW = new BufferedWriter(
                    new FileWriter(outputPlayerNameFile))) {
                
                
                playerNameBW.write("# This is global filter\n" +
                "# Text below will be removed from all player names shown\n" +
                "# in the tool, provided by the game.\n" +
                "#\n" +
                "# E.g if player names are PS4_<player name>, \n" +
                "# setting the text \"xyz\" below to PS4_ will remove the PS4_ from all\n" +
                "# player names provided by the game.\n"
                );
                playerNameBW.write("xyz\n");
                playerNameBW.flush();
            }
        } catch (IOException ex) {
            Logger.getLogger(Telemetry.class.getName()).log(Level.SEVERE, ex.toString(), ex);
            if (Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
            }
        }
    }
    
    /**
     * Writes a template driver_racenumber_map.csv with a header and one example row; errors are
     * printed only in debug mode.
     */
    private void writeDriverRacenumberMap(ActionEvent event) {

            try {
                String outputDriverNumberFile = Telemetry.settingsDir + "driver_racenumber_map.csv";
                
                try (BufferedWriter driverNameBW = new BufferedWriter(
                      new FileWriter(outputDriverNumberFile))) {
                    
                    
                    driverNameBW.write("# Copy these into a driver_racenumber_map.csv file,\n"
                            + "# and put that file to the settings directory \n"
                            + "# This will change the names and TLAs of the drivers based on race number.\n"
                            + "# If same recenumber is added twice, only the last will be used.\n"
                            + "# --------------------------\n"
                            + "rNum,name,TLA\n");
                    driverNameBW.write("42,Douglas Adams from number-name map file,ADA\n");
                    driverNameBW.flush();
                }
            } catch (IOException ex) {
                if (Telemetry.isDebugMode()) {
                    ex.printStackTrace(System.out);
                }
            }
        }
        
    /**
     * Writes driver_ids.csv with one "id,TLA,\"name\"" line per Driver value. Negative ids and 666
     * are skipped, and id 0 gets a suffix naming the file. Write errors are dropped without
     * logging.
     */
    private void writeDriverIdsCsv(ActionEvent event) {
            try {
                String outputDriverNumberFile = Telemetry.settingsDir + "driver_ids.csv";
                
                try (BufferedWriter driverNameBW = new BufferedWriter(
                      new FileWriter(outputDriverNumberFile))) {
                    
                    
                    driverNameBW.write("# Copy these into a driver_ids.csv file,\n"
                            + "# and put that file to the same directory with Telemetry.jar\n"
                            + "# This will change the TLAs and names of the drivers in the tool."
                            + "# These names are based on the F1 2019 game. \n"
                            + "# --------------------------\n"
                            + "id,TLA,\"name\"\n");
                    for(Driver d : Driver.values()) {
                        if(d.getId() < 0 || d.getId() == 666)
                            continue;
                        
                        if(d.getId() == 0) {
                            driverNameBW.write(d.getId() + "," + d.getShortCode() + ",\"" + d.getFullName() +" from driver_ids.csv\"\n");
                            
                        } else    
                            driverNameBW.write(d.getId() + "," + d.getShortCode() + ",\"" + d.getFullName() +"\"\n");
                    }
                    
                    driverNameBW.flush();
                }
            } catch (IOException ex) {
            }
        }
    
    /**
     * Builds the map and UI colour dialog as a grid. Map colours go in columns 0 to 2, player,
     * line and checkbox colours in columns 3 to 5, and sectors in columns 6 and 7, each starting
     * at row 3. The sliders and scheme selector go below the tallest column. Picker changes apply
     * and save at once; the buttons below add presets, Save, Revert and Cancel.
     */
    private void showMapColorsDialog(ActionEvent event) {
        Stage colorstage = new Stage();
        
        BorderPane rootVB = new BorderPane();
        rootVB.getStyleClass().add("settingsdialogbase");
        GridPane colorGp = new GridPane();
        
        rootVB.setCenter(colorGp);
        
        int row = 0;
        int maxColumn = 0;
        Label colorLabel = new Label("Set the colors for the map and some UI elements\n ");
        colorGp.add(colorLabel,1,row,6,1); 
        
        row++;
        colorGp.add(new Label("Map preset colors"), 0, row,2,1);
        HBox presetBox = new HBox();
        Button grayscaleButton = new Button("GrayScale");
        grayscaleButton.setTooltip(new Tooltip("Use grayscale color for the map."));
        Button oldPresetButton = new Button("Old");
        oldPresetButton.setTooltip(new Tooltip("Use coloring model used in old versions."));
        Button v10ColorsButton = new Button("Version 10");
        v10ColorsButton.setTooltip(new Tooltip("Use new coloring scheme for version 10."));
        Button blueYellowButton = new Button("Blue/Yellow");
        grayscaleButton.setTooltip(new Tooltip("Use grayscale color for the map."));
        presetBox.getChildren().addAll(oldPresetButton, new Label(" "),
                v10ColorsButton,new Label(" "), grayscaleButton, new Label(" "), blueYellowButton);
        
        colorGp.add(presetBox,2,row,6,1); 
        
        
        row++;
        colorGp.add(new Label(" "),1,row,6,1);

        row++;
        colorGp.add(new Label("  Outer fill  "), 0, row);
        ColorPicker outerFillPicker = createColorPicker(AppSettings.getOuterFillColor(), "Set color for area outside of track in the map.");
        outerFillPicker.setOnAction((ActionEvent t) -> {
            onOuterFillColorChanged(outerFillPicker, t);
        });
        
        colorGp.add(outerFillPicker, 1, row);
        colorGp.add(new Label("   "),2,row);

        row++;
        colorGp.add(new Label("  Track color  "), 0, row);
        ColorPicker trackPicker = createColorPicker(AppSettings.getTrackColor(), "Set color for track in the map.");
        trackPicker.setOnAction((ActionEvent t) -> {
            onTrackColorChanged(trackPicker, t);
        });
        
        colorGp.add(trackPicker, 1, row);
        colorGp.add(new Label("   "),2,row);
        
        // The pitlane picker appears only in debug mode, which pushes the later map rows down by
        // one.
        if(Telemetry.isDebugMode()) {
            row++;
            colorGp.add(new Label("  Pitlane color  "), 0, row);
            ColorPicker pitlanePicker = createColorPicker(AppSettings.getPitlaneColor(), "Set color for pitlane track part in the map.");
            pitlanePicker.setOnAction((ActionEvent t) -> {
                onPitlaneColorChanged(pitlanePicker, t);
            });

            colorGp.add(pitlanePicker, 1, row);
            colorGp.add(new Label("   "),2,row);
        }
        
        row++;
        colorGp.add(new Label("  Inner fill  "), 0, row);
        ColorPicker innerFillPicker = createColorPicker(AppSettings.getInnerFillColor(), "Set color for area inside of track in the map.");
        innerFillPicker.setOnAction((ActionEvent t) -> {
            onInnerFillColorChanged(innerFillPicker, t);
        });
        colorGp.add(innerFillPicker, 1, row);
        colorGp.add(new Label("   "),2,row);

        row++;
        colorGp.add(new Label("  Inside fill  "), 0, row);
        ColorPicker insidePicker = createColorPicker(AppSettings.getInsideColor(), "Set color for area inside the inner boundary of track in the map.");
        insidePicker.setOnAction((ActionEvent t) -> {
            onInsideColorChanged(insidePicker, t);
        });
        colorGp.add(insidePicker, 1, row);
        colorGp.add(new Label("   "),2,row);
        
        row++;
        colorGp.add(new Label("  Border color  "), 0, row);
        ColorPicker borderPicker = createColorPicker(AppSettings.getBorderColor(), "Set color for border between areas.");
        borderPicker.setOnAction((ActionEvent t) -> {
            onBorderColorChanged(borderPicker, t);
        });
        colorGp.add(borderPicker, 1, row);
        colorGp.add(new Label("   "),2,row);
        
        row++;
        colorGp.add(new Label("  Ideal line color  "), 0, row);
        ColorPicker idealLinePicker = createColorPicker(AppSettings.getRacingLineColor(), "Set color for the ideal line in track map.");
        idealLinePicker.setOnAction((ActionEvent t) -> {
            onRacingLineColorChanged(idealLinePicker, t);
        });
        colorGp.add(idealLinePicker, 1, row);
        colorGp.add(new Label("   "),2,row);
        
        // Starts the second column at row 3 so it lines up with the first colour row.
        int trow = 3;
        
        colorGp.add(new Label("  Player color  "), 3, trow);
        ColorPicker playerPicker = createColorPicker(AppSettings.getPlayerColor(), "Set color for the player data, lines etc.");
        playerPicker.setOnAction((ActionEvent t) -> {
            onPlayerColorChanged(playerPicker, t);
        });
        colorGp.add(playerPicker, 4, trow);
        colorGp.add(new Label("   "),5,trow);
        trow++;
        
        colorGp.add(new Label("  BLUE line color  "), 3, trow);
        ColorPicker blueLinePicker = createColorPicker(AppSettings.getBlueLineColor(), "Set color for BLUE line.");
        blueLinePicker.setOnAction((ActionEvent t) -> {
            onBlueLineColorChanged(blueLinePicker, t);
        });
        colorGp.add(blueLinePicker, 4, trow);
        colorGp.add(new Label("   "),5,trow);
        trow++;
        
        colorGp.add(new Label("  RED line color  "), 3, trow);
        ColorPicker redLinePicker = createColorPicker(AppSettings.getRedLineColor(), "Set color for RED line.");
        redLinePicker.setOnAction((ActionEvent t) -> {
            onRedLineColorChanged(redLinePicker, t);
        });
        colorGp.add(redLinePicker, 4, trow);
        colorGp.add(new Label("   "),5,trow);
        trow++;
        
        colorGp.add(new Label("  Checkbox bacgkround "), 3, trow,2,1);
        trow++;
        colorGp.add(new Label("  Enabled color(*) "), 3, trow);
        ColorPicker enabledPicker = createColorPicker(AppSettings.getEnabledColor(), "Set color for, when item has been enabled.");
        enabledPicker.setOnAction((ActionEvent t) -> {
            onEnabledColorChanged(enabledPicker, t);
        });
        colorGp.add(enabledPicker, 4, trow);
        colorGp.add(new Label("   "),5,trow);
        trow++;
        
        colorGp.add(new Label("  Disabled color(*) "), 3, trow);
        ColorPicker disabledPicker = createColorPicker(AppSettings.getDisabledColor(), "Set color for, when a selection has been disabled.");
        disabledPicker.setOnAction((ActionEvent t) -> {
            onDisabledColorChanged(disabledPicker, t);
        });
        
        colorGp.add(disabledPicker, 4, trow);
        colorGp.add(new Label("   "),5,trow);

        // Outside debug mode the map column ends at row 8 and the second column at row 8. With the
        // sector column ending at 7, the sliders begin at row 9, or 10 in debug mode.
        maxColumn = Math.max(row, trow);        
        trow = 3;
        
        colorGp.add(new Label("  Sector 1 color "), 6, trow);        
        ColorPicker sector1Picker = createColorPicker(AppSettings.getSector1Color(),
                "Set color for sectors 1,5,9,..."); 
        sector1Picker.setOnAction((ActionEvent t) -> {
            onSector1ColorChanged(sector1Picker, t);
        });
        colorGp.add(sector1Picker, 7, trow);
        trow++;
        
        colorGp.add(new Label("  Sector 2 color "), 6, trow);        
        ColorPicker sector2Picker = createColorPicker(AppSettings.getSector2Color(),
                "Set color for sectors 2,6,10,..."); 
        sector2Picker.setOnAction((ActionEvent t) -> {
            onSector2ColorChanged(sector2Picker, t);
        });
        colorGp.add(sector2Picker, 7, trow);
        trow++;
        
        colorGp.add(new Label("  Sector 3 color "), 6, trow);        
        ColorPicker sector3Picker = createColorPicker(AppSettings.getSector3Color(),
                "Set color for sectors 3,7,11,..."); 
        sector3Picker.setOnAction((ActionEvent t) -> {
            onSector3ColorChanged(sector3Picker, t);
        });
        colorGp.add(sector3Picker, 7, trow);
        trow++;
        
        colorGp.add(new Label("  Sector 4 color "), 6, trow);        
        ColorPicker sector4Picker = createColorPicker(AppSettings.getSector4Color(),
                "Set color for sectors 4,8,12,..."); 
        sector4Picker.setOnAction((ActionEvent t) -> {
            onSector4ColorChanged(sector4Picker, t);
        });
        colorGp.add(sector4Picker, 7, trow);
        trow++;
        
        maxColumn = Math.max(trow, maxColumn);
        row = maxColumn + 1;
        
        colorGp.add(new Label(" "), 1, row,6,1);
        row++;
        colorGp.add(new Label("     Map settings "), 0, row,6,1);
        row++;
        colorGp.add(new Label(" Border width "), 0, row);
        // Border width runs from 0 to 5 and starts at the stored width.
        Slider borderWidthSlider = new Slider(0,5,AppSettings.getMapBorderWidth());
        borderWidthSlider.valueProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            onBorderWidthChanged(borderWidthSlider, observable, oldValue, newValue);
        });
        colorGp.add(new Label(" Thin "), 1, row);
        colorGp.add(borderWidthSlider,2,row,5,1);
        
        colorGp.add(new Label(" Thick "), 7, row);
        
        row++;
        colorGp.add(new Label(" Racinglines' width "), 0, row);
        // Racing-line width runs from 0 to 20.
        Slider racinglineWidthSlider = new Slider(0,20,AppSettings.getMapRacingLineWidth());
        racinglineWidthSlider.valueProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            onRacingLineWidthChanged(racinglineWidthSlider, observable, oldValue, newValue);
        });
        colorGp.add(new Label(" Thin "), 1, row);
        colorGp.add(racinglineWidthSlider,2,row,5,1);
        
        colorGp.add(new Label(" Thick "), 7, row);
        
        row++;
        colorGp.add(new Label(" Map details "), 0, row);
        // Map skip steps run from 1 to 150 and snap to whole ticks. The "High" label sits at the 1
        // end and "Low" at the 150 end.
        Slider mapDetailSlider = new Slider(1,150,AppSettings.getMapSkipSteps());
        mapDetailSlider.setBlockIncrement(1);
        
        mapDetailSlider.setMajorTickUnit(1);
        mapDetailSlider.setMinorTickCount(0);
        mapDetailSlider.setSnapToTicks(true);
        mapDetailSlider.setMinWidth(150);
        mapDetailSlider.valueProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            onMapSkipStepsChanged(mapDetailSlider, observable, oldValue, newValue);
        });
        colorGp.add(new Label(" High "), 1, row);
        colorGp.add(mapDetailSlider,2,row,5,1);
        colorGp.add(new Label(" Low "), 7, row);
        
        
        row++;
        colorGp.add(new Label("     Telemetry/Multilap pane settings "), 0, row);
        row++;
        colorGp.add(new Label(" Trace width "), 0, row);
        Slider traceWidthSlider = new Slider(0,5,AppSettings.getTelemetryGraphLineWidth());
        traceWidthSlider.valueProperty().addListener((ObservableValue<? extends Number> observable, Number oldValue, Number newValue) -> {
            onLineWidthChanged(traceWidthSlider, observable, oldValue, newValue);
        });
        colorGp.add(new Label(" Thin "), 1, row);
        colorGp.add(traceWidthSlider,2,row,5,1);
        colorGp.add(new Label(" Thick "), 7, row);
        
        row++;
        colorGp.add(new Label(" "), 1, row,6,1);
        
        // ui scheme selector        
        row++;
        VBox colorschemeVb = new VBox();    
        ToggleGroup group = new ToggleGroup();
        HBox darklight = new HBox();
        
        // ui color scheme selectors
        RadioButton useDark = new RadioButton("Dark ");
        useDark.setToggleGroup(group);
        useDark.setOnAction((ActionEvent t) -> {
            disableAlternativeColors(useDark, t);
        });
        RadioButton useLight = new RadioButton("Light ");
        useLight.setToggleGroup(group);
        useLight.setOnAction((ActionEvent t) -> {
            enableAlternativeColors(useLight, t);
        });
          
        // Preselects Light when alternative colours are on, else Dark; selecting programmatically
        // fires no action event.
        if(AppSettings.isUseAlternativeColors())
            useLight.setSelected(true);
        else
            useDark.setSelected(true);
        
        
        darklight.getChildren().addAll(new Label(" UI Colorscheme "), useDark, useLight);
        
        // The telemetry white-background switch is shown only in debug mode.
        CheckBox telemetryWhiteBgCheck = new CheckBox("Telemetry: White background");
        telemetryWhiteBgCheck.setSelected(AppSettings.alternativeColorsInTelemetryPanel);
        telemetryWhiteBgCheck.setOnAction((ActionEvent t) -> {
            toggleAlternativeColors(t);
        });
        
        colorschemeVb.getChildren().add(darklight);
        if(Telemetry.isDebugMode())
            colorschemeVb.getChildren().add(telemetryWhiteBgCheck);
        
        colorGp.add(colorschemeVb, 1, row,7,1);
        
        // action for buttons
        grayscaleButton.setOnAction((ActionEvent t) -> {
            applyGreyscaleTheme(redLinePicker, blueLinePicker, outerFillPicker, innerFillPicker, insidePicker, trackPicker, idealLinePicker, borderPicker, borderWidthSlider, sector1Picker, sector2Picker, sector3Picker, sector4Picker, t);
        });
        
        // The preset buttons are wired only after every picker and slider exists, since each
        // preset pushes its values into them.
        oldPresetButton.setOnAction((ActionEvent t) -> {
         applyClassicTheme(redLinePicker, blueLinePicker, outerFillPicker, innerFillPicker, insidePicker, trackPicker, idealLinePicker, borderPicker, borderWidthSlider, sector1Picker, sector2Picker, sector3Picker, sector4Picker, t);
        });  
        v10ColorsButton.setOnAction((ActionEvent t) -> {
            applyFlatTheme(redLinePicker, blueLinePicker, outerFillPicker, innerFillPicker, insidePicker, trackPicker, idealLinePicker, borderPicker, borderWidthSlider, sector1Picker, sector2Picker, sector3Picker, sector4Picker, t);
        });
        blueYellowButton.setOnAction((ActionEvent t) -> {
            applyNavyTheme(redLinePicker, blueLinePicker, outerFillPicker, innerFillPicker, insidePicker, trackPicker, idealLinePicker, borderPicker, borderWidthSlider, sector1Picker, sector2Picker, sector3Picker, sector4Picker, t);
        });
        
        // save/reverse buttons
        HBox savecBox = new HBox();
        savecBox.setAlignment(Pos.CENTER);
        savecBox.setPadding(new Insets(5,10,1,10));
        
        Button saveSettingsButton = new Button("Save");
        saveSettingsButton.setTooltip(new Tooltip("Save settings and the set colors. You need to reload the graphs to see the visuals"));
        saveSettingsButton.setOnAction((ActionEvent event1) -> {
            saveAndClose(colorstage, event1);
        });
        
        Button revertToDefaultsButton = new Button("Revert to defaults");
        revertToDefaultsButton.setTooltip(new Tooltip("Reverts colors and settings to the default values"));
        
        // Revert gets every picker including the player, enabled and disabled ones, unlike the
        // presets.
        revertToDefaultsButton.setOnAction((ActionEvent t) -> {
            onResetUiColors(outerFillPicker, innerFillPicker,
                    insidePicker, trackPicker, 
                    idealLinePicker, borderPicker,borderWidthSlider,
                    playerPicker, blueLinePicker, redLinePicker, disabledPicker,
                    sector1Picker, sector2Picker, sector3Picker, sector4Picker ,t);
        });
        
        Button cancelSettingsButton = new Button("Cancel");
        cancelSettingsButton.setTooltip(new Tooltip("Don't save anything, just get me out of here!"));
        cancelSettingsButton.setOnAction((ActionEvent t) -> {
            closeStage(colorstage, t);
        });
        
        savecBox.getChildren().addAll(saveSettingsButton,revertToDefaultsButton, cancelSettingsButton);
        
        rootVB.setCenter(colorGp);
        
        rootVB.setBottom(savecBox);

        Scene settingDialogScene = new Scene(rootVB);
        colorstage.setScene(settingDialogScene);
        colorstage.setWidth(550);
        colorstage.setHeight(500);
        colorstage.setX(primaryStage.getX()+100);
        colorstage.setY(primaryStage.getY()+30);
        // The stylesheets are applied right after show.
        colorstage.show();
        applyStylesheets(settingDialogScene);
    }

    /**
     * Builds the channel colour dialog: a label and a picker per TelemetryChannel2 value in three
     * columns, plus the colour-mode radios. A picker change applies to its channel at once, and
     * Save also writes graph_colors.csv.
     */
    private void showColorSettingsDialog(ActionEvent e) {

        Stage colorDialogStage = new Stage();
        VBox settingsBox = new VBox();

        int row = 0;

        GridPane settingsPane = new GridPane();

        settingsPane.add(new Label("Set the colors for the channels (graphs)\n "), 1, row, 6, 1);

        row++;

        int column = 0;

        // Channels are laid out in three columns, each a label and a color picker
        for (int i = 0; i < TelemetryChannel2.values().length; i++) {

            // With N channels, the second column starts once i passes (N-1)/3 and the third once
            // it passes 2(N-1)/3. For N = 30 that is i = 10 and i = 20, giving ten rows each.
            if (column == 0 && i > (TelemetryChannel2.values().length - 1) / 3) {
                row = 1;
                column = 3;
            }

            if (column == 3 && i > 2 * (TelemetryChannel2.values().length - 1) / 3) {
                row = 1;
                column = 6;
            }

            if (column == 3) {
                // A blank cell in the gap column separates the column pairs.
                settingsPane.add(new Text("    "), column - 1, row);
            }

            if (column == 6) {
                settingsPane.add(new Text("    "), column - 1, row);
            }

            Label channelLabel = new Label("  " + TelemetryChannel2.values()[i].getLabel() + "  ");
            settingsPane.add(channelLabel, column, row);

            ColorPicker colPicker = new ColorPicker();
            colPicker.setMaxWidth(45);

            colPicker.setTranslateY(3);
            colPicker.setMinHeight(16.0);

            colPicker.setTooltip(new Tooltip("Set color for '" + TelemetryChannel2.values()[i].getDescription() + "' graph"));
            // The picker opens with the channel's active colour.
            colPicker.setValue(TelemetryChannel2.values()[i].getActiveColor());
            TelemetryChannel2 channel = TelemetryChannel2.values()[i];
            colPicker.setOnAction((ActionEvent ev) -> {
                applyChannelColor(channel, colPicker, ev);
            });

            colPicker.setStyle("text-fill: #000;");
            GridPane.setMargin(colPicker, new Insets(0, 0, 5, 0));
            settingsPane.add(colPicker, column + 1, row);

            row++;

        }

        VBox graphColoringOptions = new VBox();
        ToggleGroup toggleGroup = new ToggleGroup();
        RadioButton single = new RadioButton(LapColorMode.COLORED_RED_ONLY.getLabel());
        single.setToggleGroup(toggleGroup);
        single.setTooltip(new Tooltip("If selected, colors for RED lap's channels are customised"));
        single.setOnAction((ActionEvent ev) -> {
            setRedOnlyColorMode(single, ev);
        });

        RadioButton singleNormal = new RadioButton(LapColorMode.SINGLE_COLOR.getLabel());
        singleNormal.setToggleGroup(toggleGroup);
        singleNormal.setTooltip(new Tooltip("Old normal, RED lap in red, BLUE lap in blue"));
        singleNormal.setOnAction((ActionEvent ev) -> {
            setSingleColorMode(singleNormal, ev);
        });

        RadioButton both = new RadioButton(LapColorMode.BOTH_COLORED.getLabel());
        both.setToggleGroup(toggleGroup);
        both.setTooltip(new Tooltip("If selected, colors for both lap's channels are customised"));
        both.setOnAction((ActionEvent ev) -> {
            setBothColoredMode(both, ev);
        });

        // Preselects the stored colour mode; a value not listed leaves all three unselected.
        switch (AppSettings.getGraphColoringOption()) {
            case BOTH_COLORED:
                both.setSelected(true);
                break;
            case COLORED_RED_ONLY:
                single.setSelected(true);
                break;
            case SINGLE_COLOR:
                singleNormal.setSelected(true);
                break;
            default:
                break;
        }

        graphColoringOptions.getChildren().addAll(new Label("             "), new Label("             How to show the colors"), singleNormal, single);
        // The "both colored" option is offered only in debug mode
        if (Telemetry.isDebugMode()) {

            graphColoringOptions.getChildren().addAll(both);

        }

        graphColoringOptions.getChildren().addAll(new Label("             "));

        row++;
        settingsPane.add(graphColoringOptions, 0,
                row, 7, 1);

        GridPane.setMargin(graphColoringOptions, new Insets(0, 0, 5, 22));
        HBox buttons = new HBox();
        buttons.setAlignment(Pos.CENTER);
        buttons.setPadding(new Insets(5, 10, 1, 10));

        Button ok = new Button("Save");
        ok.setTooltip(new Tooltip("Save settings and the set colors. You need to reload the graphs to see the visuals"));
        ok.setOnAction((ActionEvent ev) -> {
            saveGraphColorsFile(colorDialogStage, ev);
        });

        Button resetDefaults = new Button("Revert to defaults");
        resetDefaults.setTooltip(new Tooltip("Reverts colors and settings to the default values"));

        resetDefaults.setOnAction((ActionEvent ev) -> {
            resetChannelColors(ev);
        });

        Button cancel = new Button("Cancel");
        cancel.setTooltip(new Tooltip("Don't save anything, just get me out of here!"));
        cancel.setOnAction((ActionEvent ev) -> {
            closeStage(colorDialogStage, ev);
        });

        buttons.getChildren().addAll(ok, resetDefaults, cancel);

        // The button row is then added to settingsBox as well; a JavaFX node has one parent, so
        // the row ends up only in settingsBox.
        settingsPane.getChildren().add(buttons);

        settingsBox.getStyleClass().add("settingsdialogbase");
        settingsBox.getChildren().addAll(settingsPane, buttons);

        Scene colorScene = new Scene(settingsBox);

        colorDialogStage.setScene(colorScene);

        colorDialogStage.setWidth(550);
        colorDialogStage.setHeight(580);

        colorDialogStage.setX(primaryStage.getX() + 100);
        colorDialogStage.setY(primaryStage.getY() + 30);

        colorDialogStage.show();

        applyStylesheets(colorScene);

    }

    /**
     * Shows a non-modal dialog with the main IPv4 address and the listen port. When addresses were
     * found, all IPv4 addresses follow. A failure to list addresses is logged and leaves the extra
     * list empty.
     */
    private void showIpAddressDialog(ActionEvent ev) {

        Alert ipAlert = new Alert(Alert.AlertType.INFORMATION);

        ipAlert.setTitle("Your current IP Address");
        ipAlert.setHeaderText(null);

        String moreIps = "";
        String contentText = "";

        try {
            Stack<InetAddress> addrs = listIpv4Addresses();

            for (InetAddress addr : addrs) {
                moreIps += "\n  " + addr.getHostAddress();
            }

        } catch (SocketException ex) {

            if (Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
            }

            Logger.getLogger(MainApp.class.getName()).log(Level.SEVERE, null, ex);
        }

        try {
            InetAddress ipv4 = findIpv4Address();
            // No IPv4 address is turned into an exception so the same fallback text covers both
            // cases.
            if (ipv4 == null) throw new SocketException("No IPv4 address found");
            contentText += "The IP Address for the Telemetry tool is\n\n" + ipv4.getHostAddress() + "\nPort: " + Telemetry.getDataSource().getListenPort()
                    + "\n\n- If you run this tool on different computer. -\nEnter the numerical part of the IP Address into game's UDP Telemetry IP address field\nand the Port number to the Port field." + (moreIps.equalsIgnoreCase("") ? "" : ("\n\nIf you have multiple IPs, \nthen one of the IPs available listed below will be the correct one. \n\nIPs available:" + moreIps));

        } catch (SocketException ex) {

            contentText += "Your IP Address is\n" + "Cannot resolve your address.";

        }
        VBox ipBox = new VBox();

        ipBox.getChildren().addAll(new Text(contentText));

        Bounds rootBounds = root.localToScreen(root.getBoundsInLocal());

        ipAlert.getDialogPane().setContent(ipBox);

        ipAlert.setX(rootBounds.getMinX() + 350);
        ipAlert.setY(rootBounds.getMinY() + 130);

        ipAlert.show();

    }

    private void showAccSettingsDialog(ActionEvent e) {

        Stage accDialogStage = new Stage();
        FlowPane pane = new FlowPane(Orientation.VERTICAL);

        pane.getStyleClass().add("settingsdialogbase");

        Scene accScene = new Scene(pane);

        // The game's broadcasting.json is looked for under the user's Documents folder with the
        // platform's file separator.
        String broadCastFileName = System.getProperty("user.home") + System.getProperty("file.separator") + "Documents" + System.getProperty("file.separator") + "Assetto Corsa Competizione" + System.getProperty("file.separator") + "config" + System.getProperty("file.separator") + "broadcasting.json";

        File file = new File(broadCastFileName);

        int port = AppSettings.getAccBroadcastPort();
        String connPasswd = AppSettings.getAccBroadcastPassword();
        String commPasswd = AppSettings.getAccBroadcastCommandPassword();

        // Override the stored values with those found in ACC's broadcasting.json, skipping its first line
        // If the file is missing or unreadable, the IOException handler keeps the values from
        // AppSettings.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {

            // Values found in the file replace the stored ones. Each line after the first is split
            // at its first colon, and NUL characters, spaces, quotes and commas are stripped. The
            // line "  \"udpListenerPort\": 9000," gives port 9000. A port that is not a number
            // throws NumberFormatException, which the IOException catch does not handle.
            String line;
            int counter = 0;

            while ((line = reader.readLine()) != null) {

                if (counter > 0) {
                    String[] params = line.split(":");

                    if (params.length > 1) {

                        String param = params[0].replace("\0", "").replace(" ", "").replace("\"", "");

                        if (param.equalsIgnoreCase("updListenerPort")) {
                            port = Integer.parseInt(params[1].replace("\0", "").replace(" ", "").replace("\"", "").replace(",", ""));
                        } else if (param.equalsIgnoreCase("udpListenerPort")) {
                            port = Integer.parseInt(params[1].replace("\0", "").replace(" ", "").replace("\"", "").replace(",", ""));
                        }
                        if (param.equalsIgnoreCase("connectionPassword")) {
                            connPasswd = params[1].replace("\0", "").replace(" ", "").replace("\"", "").replace(",", "");
                        }
                        if (param.equalsIgnoreCase("commandPassword")) {
                            commPasswd = params[1].replace("\0", "").replace(" ", "").replace("\"", "").replace(",", "");
                        }
                    }
                }

                counter++;
            }

        } catch (IOException ex) {
            if (Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
            }
        }

        VBox portConfigBox = new VBox(10);

        portConfigBox.getStyleClass().add("settingsdialog");
        portConfigBox.getChildren().add(new Label("ACC Broadcast Settings"));

        HBox portBox = new HBox();
        Label portLabel = new Label("Port  ");
        portBox.getChildren().add(portLabel);
        TextField portConfig = new TextField(Integer.toString(port));
        portConfig.setMaxWidth(60);
        portBox.getChildren().add(portConfig);

        HBox connPasswdBox = new HBox();
        Label connPasswdLabel = new Label("Password  ");
        connPasswdBox.getChildren().add(connPasswdLabel);
        TextField connPasswdConfig = new TextField(connPasswd);
        connPasswdConfig.setMaxWidth(150);
        connPasswdBox.getChildren().add(connPasswdConfig);

        HBox commPasswdBox = new HBox();
        Label commPasswdLabel = new Label("Command Password  ");
        commPasswdBox.getChildren().add(commPasswdLabel);
        TextField commPasswdConfig = new TextField(commPasswd);
        commPasswdConfig.setMaxWidth(150);
        commPasswdBox.getChildren().add(commPasswdConfig);

        portConfigBox.getChildren().addAll(portBox, connPasswdBox, commPasswdBox);

        VBox ipConfigBox = new VBox(5);
        ipConfigBox.getStyleClass().add("settingsdialog");
        HBox accIpBox = new HBox();
        Label ipLabel = new Label("Remote IP  ");
        accIpBox.getChildren().add(ipLabel);
        TextField ipConfig = new TextField("localhost");

        // The IP box shows "localhost" unless another IP is stored.
        if (!AppSettings.getAccBroadcastIp().equalsIgnoreCase("localhost")) {
            ipConfig.setText(AppSettings.getAccBroadcastIp());
        }

        ipConfig.setMaxWidth(150);

        accIpBox.getChildren().add(ipConfig);
        ipConfigBox.getChildren().addAll(new Label("If ACC runs in different computer,\nput that computer's IP address here.\nYou also need to edit the broadcast.json\nin the ACC installation \nto reflect the values above"), accIpBox);

        HBox buttons = new HBox(5);
        Button ok = new Button("Save and exit");
        // Save stores the values, writes them back to the same file and closes the dialog.
        ok.setOnAction((ActionEvent ev) -> {
            saveAccConfig(ipConfig, portConfig, connPasswdConfig, commPasswdConfig, file, accDialogStage, ev);
        });
        Button cancel = new Button("Just exit");
        cancel.setOnAction((ActionEvent ev) -> {
            closeQuietly(accDialogStage, ev);
        });
        Label space = new Label("   ");
        Label space2 = new Label("  ");

        buttons.getChildren().addAll(space, ok, space2, cancel);

        pane.getChildren().addAll(portConfigBox, new Label(" "), ipConfigBox,
                new Label(" "), new Label("    - NOTE -\n You must ALSO run the \n   ACCSharedMemoryRelay\n in order to receive data from ACC."),
                new Label(" "), buttons);

        accDialogStage.setScene(accScene);
        accDialogStage.setWidth(330);
        accDialogStage.setHeight(530);
        accDialogStage.setTitle("ACC Settings");

        accDialogStage.setX(primaryStage.getX() + 100);
        accDialogStage.setY(primaryStage.getY() + 30);

        accDialogStage.show();

        applyStylesheets(accScene);

    }

    /**
     * Builds the networking dialog: general settings on the left, the two UDP redirect targets on
     * the right. Each control applies its change as soon as it is edited and most mark a restart.
     * Save writes the ports and closes; Close shows the restart notice when one is pending.
     */
    private void showFeedSettingsDialog(ActionEvent e) {

        Stage settingsStage = new Stage();

        BorderPane pane = new BorderPane();

        pane.getStyleClass().add("settingsdialogbase");

        Scene settingsScene = new Scene(pane);

        HBox mainBox = new HBox(5);

        VBox leftPane = new VBox(5);
        VBox rightPane = new VBox(5);
        mainBox.getChildren().addAll(leftPane, rightPane);

        VBox feedTypeBox = new VBox(10);
        feedTypeBox.getStyleClass().add("settingsdialog");

        ComboBox<FeedType> gameSelection = new ComboBox<>();
        gameSelection.setTooltip(new Tooltip("Set which game feed is used by the tool"));

        gameSelection.getItems().addAll(
                FeedType.FEED_ACC,
                FeedType.FEED_AMS2,
                FeedType.FEED_DR2,
                FeedType.FEED_PC2,
                FeedType.FEED_F12013,
                FeedType.FEED_F12014,
                FeedType.FEED_F12015,
                FeedType.FEED_F12016,
                FeedType.FEED_F12017,
                FeedType.FEED_F12018,
                FeedType.FEED_F12019,
                FeedType.FEED_F12020);

        // The extra feed value is offered only in debug mode.
        if (Telemetry.isDebugMode()) {
            gameSelection.getItems().add(FeedType.FEED_F12012);
        }

        gameSelection.getSelectionModel().select(AppSettings.getFeed());
        gameSelection.setConverter(new FeedConverter(gameSelection));
        gameSelection.getSelectionModel().select(AppSettings.getFeed());

        feedTypeBox.getChildren().addAll(new Label("UDP feed format (*)"), gameSelection);

        VBox listeningPortBox = new VBox(10);
        listeningPortBox.getStyleClass().add("settingsdialog");

        Label defaultPortLabel = new Label("Listen port (*)");
        defaultPortLabel.setTooltip(new Tooltip("Set the listening port of the tool."));

        defaultPortLabel.setTooltip(new Tooltip("Set Listening port for the tool"));
        listeningPortBox.getChildren().add(defaultPortLabel);
        TextField portConfigField = new TextField(String.valueOf(Telemetry.getDataSource().getListenPort()));
        portConfigField.setMaxWidth(70);

        portConfigField.setPrefColumnCount(10);

        // Choosing a feed also rewrites the port box with that feed's port.
        gameSelection.setOnAction((ActionEvent ev) -> {
            applyFeedSelection(gameSelection, portConfigField, ev);
        });

        // The listen port is applied on every key release, not only on Save.
        portConfigField.setOnKeyReleased((KeyEvent ev) -> {
            applyListenPortFromField(portConfigField, ev);
        });

        listeningPortBox.getChildren().add(portConfigField);

        VBox webServerBox = new VBox(10);
        webServerBox.getStyleClass().add("settingsdialog");

        CheckBox serverStatus = new CheckBox("HTTP feed enabled (*)");
        serverStatus.setTooltip(new Tooltip("Enables/disables the HTTP feed"));
        serverStatus.setSelected(AppSettings.isHttpServer());
        serverStatus.setOnAction((ActionEvent ev) -> {
            setHttpServerFromBox(serverStatus, ev);
        });

        webServerBox.getChildren().add(serverStatus);

        HBox httpPortRow = new HBox();

        Label httpConfigPortLabel = new Label("HTTP Port ");
        TextField httpConfigPortField = new TextField(String.valueOf(Telemetry.getDataFeed().getPort()));
        httpConfigPortField.setTooltip(new Tooltip("Set HTTP listening port."));

        httpConfigPortField.setMaxWidth(70);

        httpConfigPortField.setOnKeyReleased((KeyEvent ev) -> {
            setFeedPortField(httpConfigPortField, ev);
        });

        httpPortRow.getChildren().addAll(httpConfigPortLabel, httpConfigPortField);

        webServerBox.getChildren().add(httpPortRow);

        CheckBox allowRemotes = new CheckBox("Allow remote HTTP (*)");
        allowRemotes.setTooltip(new Tooltip("Allow remove connections to the HTTP server."));
        // The box shows the opposite of the local-only setting, so ticking it allows remote HTTP
        // connections.
        allowRemotes.setSelected(!AppSettings.isHttpOnlyLocal());
        allowRemotes.setOnAction((ActionEvent ev) -> {
            AppSettings.setHttpOnlyLocal(!allowRemotes.isSelected());
            paused = true;
        });

        webServerBox.getChildren().add(allowRemotes);

        VBox udpDelayBox = new VBox(10);
        udpDelayBox.getStyleClass().add("settingsdialog");

        CheckBox broadCasting = new CheckBox("Use UDP Broadcast mode (*)");
        broadCasting.setTooltip(new Tooltip("Enable UDP broadcast mode for listening data from the game."));
        broadCasting.setSelected(AppSettings.isBroadcastForListening());
        broadCasting.setOnAction((ActionEvent ev) -> {
            setBroadcastFromBox(broadCasting, ev);
        });

        udpDelayBox.getChildren().add(broadCasting);

        Label forwardingLabel = new Label(" UDP REDIRECT ");

        VBox udp1Box = new VBox(10);
        udp1Box.getStyleClass().add("settingsdialog");

        Label udp1Label = new Label("  - UDP 1 -");
        CheckBox udp1Status = new CheckBox("UDP 1 Enabled (*)");
        udp1Status.setTooltip(new Tooltip("Enabled redirect UDP 1"));
        udp1Status.setSelected(F1Server.getForwardOut());
        udp1Status.setOnAction((ActionEvent ev) -> {
            setForwardOutFromBox(udp1Status, ev);
        });

        Label udp1IPLabel = new Label("UDP 1 target IP (*)");
        TextField udp1Ip = new TextField(String.valueOf(F1Server.getForwardHost()));
        udp1Ip.setTooltip(new Tooltip("Set IP address for UDP 1"));
        udp1Ip.setMaxWidth(140);

        udp1Ip.setPrefColumnCount(10);
        udp1Ip.setOnKeyReleased((KeyEvent ev) -> {
            setForwardHostField(udp1Ip, ev);
        });

        Label udpLabelPort1 = new Label("UDP 1 target IP's Port (*)");
        TextField udpPort1 = new TextField(String.valueOf(F1Server.getForwardPort()));

        udpPort1.setTooltip(new Tooltip("Set IP Port for UDP 1"));

        udpPort1.setMaxWidth(90);

        udpPort1.setPrefColumnCount(10);
        udpPort1.setOnKeyReleased((KeyEvent ev) -> {
            setForwardPortField(udpPort1, ev);
        });

        udp1Box.getChildren().addAll(udp1Label, udp1Status, udp1IPLabel, udp1Ip, udpLabelPort1, udpPort1);

        VBox udp2Box = new VBox(10);

        udp2Box.getStyleClass().add("settingsdialog");

        Label udp2Label = new Label("  - UDP 2 - ");
        CheckBox udp2Status = new CheckBox("UDP 2 Enabled (*)");
        udp2Status.setTooltip(new Tooltip("Enabled redirect UDP 2"));
        udp2Status.setSelected(F1Server.getForwardLocal());
        udp2Status.setOnAction((ActionEvent ev) -> {
            setForwardLocalFromBox(udp2Status, ev);
        });

        Label udp2IPLabel = new Label("UDP 2 target IP (*)");
        TextField udp2Ip = new TextField(String.valueOf(F1Server.getLocalForwardHost()));
        udp2Ip.setTooltip(new Tooltip("Set IP address for UDP 2"));
        udp2Ip.setMaxWidth(140);

        udp2Ip.setPrefColumnCount(10);

        udp2Ip.setOnKeyReleased((KeyEvent ev) -> {
            setLocalForwardHostField(udp2Ip, ev);
        });

        Label udpLabelPort2 = new Label("UDP 2 target IP's Port (*)");
        TextField udpPort2 = new TextField(String.valueOf(F1Server.getLocalForwardPort()));
        udpPort2.setTooltip(new Tooltip("Set IP Port for UDP 2"));
        udpPort2.setMaxWidth(90);
        udpPort2.setPrefColumnCount(10);
        // The UDP 2 port box goes through setListenPortField, which stores the local forward port.
        udpPort2.setOnKeyReleased((KeyEvent ev) -> {
            setListenPortField(udpPort2, ev);
        });

        udp2Box.getChildren().addAll(udp2Label, udp2Status, udp2IPLabel, udp2Ip, udpLabelPort2, udpPort2);

        leftPane.getChildren().addAll(
                new Label(" GENERAL NETWORKING "),
                feedTypeBox,
                new Label("      "),
                listeningPortBox,
                new Label("      "),
                udpDelayBox, new Label("      "),
                webServerBox);

        rightPane.getChildren().addAll(forwardingLabel, udp1Box, udp2Box);

        HBox bottomBox = new HBox(10);

        bottomBox.setPadding(new Insets(10, 20, 10, 20));
        Button applyAndSaveButton = new Button("Save and close");
        applyAndSaveButton.setTooltip(new Tooltip("Saves settings to file and closes the dialog"));
        applyAndSaveButton.setOnAction((ActionEvent ev) -> {
            applyPortSettings(portConfigField, httpConfigPortField, settingsStage, ev);
        });
        bottomBox.getChildren().add(applyAndSaveButton);

        Button exitButton = new Button("Close");
        exitButton.setTooltip(new Tooltip("Closes the dialog without saving"));

        exitButton.setOnAction((ActionEvent ev) -> {
            restartIfNeeded(settingsStage, ev);
        });

        bottomBox.getChildren().addAll(exitButton, new Label("Change of setting with \n(*) requires re-start"));

        bottomBox.setAlignment(Pos.CENTER);

        pane.setBottom(bottomBox);
        pane.setCenter(mainBox);

        settingsStage.setScene(settingsScene);

        settingsStage.setWidth(420);
        settingsStage.setHeight(560);

        settingsStage.setX(primaryStage.getX() + 100);
        settingsStage.setY(primaryStage.getY() + 30);

        settingsStage.show();

        applyStylesheets(settingsScene);

    }

    /**
     * Puts the window 1 pixel in from the chosen screen's visual origin: a screen starting at x
     * 1920 puts it at 1921. The screen id is stored, and saved at once when auto-save is on.
     */
    private void moveToScreen(Rectangle2D bounds, int id, ActionEvent ae) {
        // Set the window position to the screen 
        primaryStage.setX(bounds.getMinX() + 1);
        primaryStage.setY(bounds.getMinY() + 1);
        // Save the screen this way into settings
        AppSettings.setScreenId(id);
        if (AppSettings.isAutoSaveSettings()) {
            saveWindowBounds();
        }
    }

    /**
     * Builds the three-column settings dialog. The left column holds controller and save options,
     * the middle system defaults, CPU and memory, and the right column UI preferences. Every
     * control applies its change at once; Save stores the TLA and closes, and Close checks for a
     * pending restart.
     */
    private void openSettingsDialog(ActionEvent ae) {
        // Setup settings dialog
        Stage settingsStage = new Stage();
        BorderPane fullPanel;
        (fullPanel = new BorderPane()).getStyleClass().add("settingsdialogbase");
        Scene scene = new Scene(fullPanel);
        HBox panesBox = new HBox(5);
        VBox vboxLeftM = new VBox(5);
        VBox vboxCenterM = new VBox(5);
        VBox vboxRightM = new VBox(5);
        panesBox.getChildren().addAll(vboxLeftM, vboxCenterM, vboxRightM);
        VBox vbox1;
        (vbox1 = new VBox(10)).getStyleClass().add("settingsdialog");
        // The tab-change control depends on the feed: a controller button for the button-flag
        // feeds, a different button list for PC2 and AMS2, and an in-game action for ACC.
        if (AppSettings.isFeedButtonFlag()) {
            vbox1.getChildren().add(new Label("Controller button to change the tab"));
            // ComboBox for selecting buttons
            ComboBox<ButtonFlag> tabSelectButtonsCombo = new ComboBox<>();
            tabSelectButtonsCombo.setTooltip(new Tooltip("Select which button from the controller changes the tabs in the app."));
            tabSelectButtonsCombo.getItems().addAll(Arrays.asList(ButtonFlag.values()));
            tabSelectButtonsCombo.getSelectionModel().select(AppSettings.getTabChangeButton());
            tabSelectButtonsCombo.setOnAction(ac -> applyButtonFlag(tabSelectButtonsCombo, ac));
            vbox1.getChildren().add(tabSelectButtonsCombo);
        }
        if (AppSettings.isFeedPc2OrAms2()) {
            vbox1.getChildren().add(new Label("Controller button to change the tab"));
            // ComboBox for selecting buttons
            ComboBox<Button2> tabSelectButtonsCombo = new ComboBox<>();
            tabSelectButtonsCombo.setTooltip(new Tooltip("Select which button from the controller changes the tabs in the app."));
            tabSelectButtonsCombo.getItems().addAll(Arrays.asList(Button2.values()));
            tabSelectButtonsCombo.getSelectionModel().select(AppSettings.getTabChangeButtonPc2());
            tabSelectButtonsCombo.setOnAction(ac -> applyButton2(tabSelectButtonsCombo, ac));
            vbox1.getChildren().add(tabSelectButtonsCombo);
        }
        if (AppSettings.isFeedAcc()) {
            vbox1.getChildren().add(new Label("Action to change the tab"));
            // ComboBox for selecting buttons
            ComboBox<CarControlAdjustment> tabSelectActionCombo = new ComboBox<>();
            tabSelectActionCombo.setTooltip(new Tooltip("Select which action changes the tabs in the app."));
            tabSelectActionCombo.getItems().addAll(Arrays.asList(CarControlAdjustment.values()));
            tabSelectActionCombo.getSelectionModel().select(AppSettings.getTabChangeActionAcc());
            tabSelectActionCombo.setOnAction(ac -> applyCarControlAdjustment(tabSelectActionCombo, ac));
            vbox1.getChildren().add(tabSelectActionCombo);
            // Converter to get the readable name
            tabSelectActionCombo.setConverter(new ComboItemConverter2(tabSelectActionCombo));
        }
        vbox1.getChildren().add(new Label("Which tabs included in rotation"));
        CheckBox toggleL = new CheckBox("Telemetry ");
        toggleL.setTooltip(new Tooltip("Include Telemetry in the tabs, when changing the tabs with controller"));
        toggleL.setSelected(AppSettings.isTelemetryInToggle());
        toggleL.setOnAction(ae1 -> toggleTelemetryIn(ae1));
        CheckBox toggleM = new CheckBox("Map ");
        toggleM.setTooltip(new Tooltip("Include Map in the tabs, when changing the tabs with controller"));
        toggleM.setSelected(AppSettings.isShowMapPanel());
        toggleM.setOnAction(ae1 -> toggleMapPanel(ae1));
        CheckBox toggleR = new CheckBox("Race Info ");
        toggleR.setTooltip(new Tooltip("Include Race Info in the tabs, when changing the tabs with controller"));
        toggleR.setSelected(AppSettings.isShowRaceInfoPanel());
        toggleR.setOnAction(ae1 -> toggleRaceInfoPanel(ae1));
        CheckBox toggleRd = new CheckBox("Timing ");
        toggleRd.setTooltip(new Tooltip("Include Race Details in the tabs, when changing the tabs with controller"));
        toggleRd.setSelected(AppSettings.isShowRaceTimingPanel());
        toggleRd.setOnAction(ae1 -> toggleRaceTimingPanel(ae1));
        CheckBox toggleRaw = new CheckBox("Raw ");
        toggleRaw.setTooltip(new Tooltip("Include Raw data in the tabs, when changing the tabs with controller"));
        toggleRaw.setSelected(AppSettings.isShowRawData());
        toggleRaw.setOnAction(ae1 -> toggleRawData(ae1));
        CheckBox toggleTelemetryML = new CheckBox("Multilap");
        toggleTelemetryML.setTooltip(new Tooltip("Include MultiLap Telemetry in the tabs, when changing the tabs with controller"));
        toggleTelemetryML.setSelected(AppSettings.isMultilapTelemetryInToggle());
        toggleTelemetryML.setOnAction(ae1 -> toggleMultilapTelemetry(ae1));
        CheckBox toggleRaceHistory = new CheckBox("History ");
        toggleRaceHistory.setTooltip(new Tooltip("Include Race History in the tabs, when changing the tabs with controller"));
        toggleRaceHistory.setSelected(AppSettings.isShowRaceHistoryPanel());
        toggleRaceHistory.setOnAction(ae1 -> toggleRaceHistoryPanel(ae1));
        CheckBox toggleDrivingInfo = new CheckBox("Driving ");
        toggleDrivingInfo.setTooltip(new Tooltip("Include Driving pane in the tabs, when changing the tabs with controller"));
        toggleDrivingInfo.setSelected(AppSettings.isShowDrivingInfoPanel());
        toggleDrivingInfo.setOnAction(ae1 -> toggleDrivingInfoPanel(ae1));
        CheckBox toggleC = new CheckBox("Comparison ");
        toggleC.setTooltip(new Tooltip("Include Comparison in the tabs, when changing the tabs with controller"));
        toggleC.setSelected(AppSettings.isShowLapComparisonPanel());
        toggleC.setOnAction(ae1 -> toggleLapComparisonPanel(ae1));
        CheckBox toggleO = new CheckBox("Opponent stats ");
        toggleO.setTooltip(new Tooltip("Include opponent stats in the tabs, when changing the tabs with controller"));
        toggleO.setSelected(AppSettings.isShowOpponentStatsPanel());
        toggleO.setOnAction(ae1 -> toggleOpponentStatsPanel(ae1));

        CheckBox toggleTt = new CheckBox("TT Info ");
        toggleTt.setTooltip(new Tooltip("Include time trial in the tabs, when changing the tabs with controller"));
        toggleTt.setSelected(AppSettings.isShowTtInfoPane());
        toggleTt.setOnAction(ae1 -> toggleTtInfoPane(ae1));
        CheckBox toggleRawBase = new CheckBox("Raw Base ");
        toggleRawBase.setTooltip(new Tooltip("Include Raw data in the tabs, when changing the tabs with controller"));
        toggleRawBase.setSelected(AppSettings.isShowRawBaseDataPane());
        toggleRawBase.setOnAction(ae1 -> toggleRawBaseDataPane(ae1));
        
        CheckBox toggleStatistics = new CheckBox("Statistics ");
        toggleStatistics.setTooltip(new Tooltip("Include Statistics in the tabs, when changing the tabs with controller"));
        toggleStatistics.setSelected(AppSettings.isShowStatisticsPanel());
        toggleStatistics.setOnAction(ae1 -> toggleStatisticsPanel(ae1));
        HBox b1 = new HBox();
        b1.getChildren().addAll(toggleL, toggleM, toggleDrivingInfo);
        vbox1.getChildren().add(b1);
        HBox b7 = new HBox();
        b7.getChildren().addAll(toggleTt, toggleR, toggleRd);
        vbox1.getChildren().add(b7);
        HBox b6 = new HBox();
        b6.getChildren().addAll(toggleO, toggleRaceHistory);
        vbox1.getChildren().add(b6);
        HBox b8 = new HBox();
        b8.getChildren().addAll(toggleStatistics, toggleRaw, toggleTelemetryML);
        vbox1.getChildren().add(b8);
        HBox b2 = new HBox();
        b2.getChildren().addAll(toggleC, toggleRawBase);
        if (Telemetry.isDebugMode()) {
            vbox1.getChildren().add(b2);
        }
        HBox driverNameBox = new HBox(10);
        driverNameBox.getStyleClass().add("settingsdialog");
        Label tlaLabel = new Label("Driver TLA ");
        driverNameBox.getChildren().add(tlaLabel);
        // Shows the first three characters of the stored TLA, so the stored value must be at least
        // three characters long.
        TextField driverTlaInput = new TextField(AppSettings.getPlayerTla().substring(0, 3));
        driverTlaInput.setTooltip(new Tooltip("Set the TLA (Three Letter Acronym) to be used in the tool for the player's car."));
        driverTlaInput.setMaxWidth(50);
        driverTlaInput.setOnKeyReleased(kr -> applyPlayerTlaOnKey(driverTlaInput, kr));
        driverNameBox.getChildren().add(driverTlaInput);
        VBox saveOptionsBox;
        (saveOptionsBox = new VBox(10)).getStyleClass().add("settingsdialog");
        CheckBox saveInvalidCheck = new CheckBox("Save invalid laps");
        saveInvalidCheck.setTooltip(new Tooltip("Enables/disables saving of invalid laps."));
        saveInvalidCheck.setSelected(AppSettings.isSaveInvalidLaps());
        saveInvalidCheck.setOnAction(ae1 -> setSaveInvalidLapsFromBox(saveInvalidCheck, ae1));
        saveOptionsBox.getChildren().add(saveInvalidCheck);
        CheckBox saveAi = new CheckBox("Track and save race data");
        saveAi.setTooltip(new Tooltip("If you disable this, then no AI/Opponent data is tracked.\nThis saves some memory and makes the tool run smoother on systems with less power"));
        saveAi.setSelected(AppSettings.isTrackAndSaveAiData());
        saveAi.setOnAction(ae1 -> setTrackAndSaveAiDataFromBox(saveAi, ae1));
        saveOptionsBox.getChildren().add(saveAi);

        CheckBox saveLaps = new CheckBox("Save laptimes to separate file");
        saveLaps.setTooltip(new Tooltip("Enables/disables automatic saving of laptimes from the session to a file."));
        saveLaps.setSelected(AppSettings.isSaveLapTimesToFile());
        saveLaps.setOnAction(ae1 -> setSaveLapTimesFromBox(saveLaps, ae1));
        saveOptionsBox.getChildren().add(saveLaps);
        
        CheckBox saveRaceHistory = new CheckBox("Save detailed race history to file");
        saveRaceHistory.setTooltip(new Tooltip("Enables/disables saving detailed race history to a file. \nThe file will contain data from all drivers on certain intervals."));
        saveRaceHistory.setSelected(AppSettings.isSaveRaceHistoryToFile());
        saveRaceHistory.setOnAction(ae1 -> setSaveRaceHistoryFromBox(saveRaceHistory, ae1));
        saveOptionsBox.getChildren().add(saveRaceHistory);
        // Left side done

        // OPPONENT LAPS
        VBox opponentLapsBox;
        (opponentLapsBox = new VBox(10)).getStyleClass().add("settingsdialog");
        VBox opponentLapsInnerBox = new VBox();
        ToggleGroup opponentLapsToggle = new ToggleGroup();
        RadioButton allLaps = new RadioButton("All");
        allLaps.setTooltip(new Tooltip("Save all opponent laps."));
        allLaps.setOnAction(ac -> setRecordAll(allLaps, ac));
        allLaps.setToggleGroup(opponentLapsToggle);
        RadioButton ghost = new RadioButton("Only ghost in TT");
        ghost.setTooltip(new Tooltip("Save only the ghost opponent laps per session."));
        ghost.setOnAction(ac -> setRecordGhost(ghost, ac));
        ghost.setToggleGroup(opponentLapsToggle);
        RadioButton none = new RadioButton("None");
        none.setTooltip(new Tooltip("Don't save opponent laps."));
        none.setOnAction(ac -> setRecordNone(none, ac));
        none.setToggleGroup(opponentLapsToggle);
        // A stored FASTEST choice shows as None.
        switch (AppSettings.getOpponentLapsToSave()) {
            case ALL:
                allLaps.setSelected(true);
                break;
            case GHOST:
                ghost.setSelected(true);
                break;
            case NONE:
            case FASTEST:
                none.setSelected(true);
                break;
        }
        // The opponent-laps choices appear only for ACC and the button-flag feeds, and the ghost
        // option is left out for ACC.
        if (AppSettings.isFeedAcc() || AppSettings.isFeedButtonFlag()) { // Shown only for the ACC and button flag feeds
            opponentLapsInnerBox.getChildren().addAll(new Label("Which opponent laps to save"), allLaps);
            if (!AppSettings.isFeedAcc()) {
                opponentLapsInnerBox.getChildren().add(ghost);
            }
            opponentLapsInnerBox.getChildren().addAll(none);
            opponentLapsBox.getChildren().add(opponentLapsInnerBox);
        }
        VBox vbox4;
        (vbox4 = new VBox(10)).getStyleClass().add("settingsdialog");
        CheckBox toggleSaveMemory = new CheckBox("Save memory (*)");
        toggleSaveMemory.setTooltip(new Tooltip("Enables/disables memory saving. If enabled, the tool will try aggressively save memory."));
        toggleSaveMemory.setSelected(AppSettings.isSaveMemory());
        toggleSaveMemory.setOnAction(ae1 -> setSaveMemoryFromBox(toggleSaveMemory, ae1));
        vbox4.getChildren().add(toggleSaveMemory);
        CheckBox toggleOptimizeGraphLoading = new CheckBox("Optimize graph loading");
        toggleOptimizeGraphLoading.setTooltip(new Tooltip("Enables/disables graph loading optimizations. If enabled, only visible graphs are loaded \nand if you change which graphs are shown, the added graphs will be visible when new data comes in."));
        toggleOptimizeGraphLoading.setSelected(AppSettings.isOptimizeGraphLoading());
        toggleOptimizeGraphLoading.setOnAction(ae1 -> toggleOptimizeGraphLoading(ae1));
        vbox4.getChildren().add(toggleOptimizeGraphLoading);

        // CPU slider
        VBox vbox6;
        (vbox6 = new VBox(10)).getStyleClass().add("settingsdialog");
        vbox6.getChildren().add(new Label("         CPU use "));
        CheckBox cpuAutoSet;
        (cpuAutoSet = new CheckBox(" Allow tool to adjust CPU target ")).setSelected(AppSettings.isAllowCpuUseChange());
        cpuAutoSet.setOnAction(ac -> toggleAllowCpuUseChange(ac));
        HBox cpuBox;
        (cpuBox = new HBox()).getChildren().add(new Label("Heavy"));
        // CPU target runs from 0.1 to 500, with "Heavy" at the low end and "Low" at the high end.
        Slider cpuSlider = new Slider(0.1, 500, AppSettings.cpuUse);
        cpuSlider.setTooltip(new Tooltip("Change this to modify how much CPU the tool uses. \nThe system will automatically lower this, if your system cannot handle the load."));
        cpuSlider.valueProperty().addListener((observable, oldValue, newValue) ->
                onCpuUseChanged(cpuSlider, observable, oldValue, newValue));
        cpuBox.getChildren().add(cpuSlider);
        cpuBox.getChildren().add(new Label("Low "));
        vbox6.getChildren().addAll(cpuBox, cpuAutoSet);
        VBox vbox7;
        (vbox7 = new VBox(10)).getStyleClass().add("settingsdialog");
        vbox7.getChildren().add(new Label("Accuracy of DELTA to others (*)"));
        HBox deltaInfo;
        (deltaInfo = new HBox()).getChildren().add(new Label("Very accurate"));
        // Delta timing-point distance runs from 5 to 400; "Very accurate" sits at the
        // small-distance end.
        Slider deltaAccuracySlider = new Slider(5.0, 400.0, AppSettings.getTimingPointDistance());
        deltaAccuracySlider.setTooltip(new Tooltip("Accuracy of DELTA to others (*)\nMaking it more accurate uses more memory."));
        deltaAccuracySlider.valueProperty().addListener((observable, oldValue, newValue) ->
                onBinSliderChanged(deltaAccuracySlider, observable, oldValue, newValue));
        deltaInfo.getChildren().add(deltaAccuracySlider);
        deltaInfo.getChildren().add(new Label("Ok "));
        vbox7.getChildren().add(deltaInfo);
        // UI
        // Menu
        VBox vbox8;
        (vbox8 = new VBox(10)).getStyleClass().add("settingsdialog");
        CheckBox toggleMenu = new CheckBox("Show menu");
        toggleMenu.setTooltip(new Tooltip("Enables/disables the menu bar. In app key ALT toggles the menu."));
        toggleMenu.setSelected(AppSettings.isShowMenu());
        toggleMenu.setOnAction(ae1 -> setShowMenuFromBox(toggleMenu, ae1));
        vbox8.getChildren().add(toggleMenu);
        CheckBox toggleSideBar = new CheckBox("Show sidebar");
        toggleSideBar.setTooltip(new Tooltip("Enables/disables the sidebar. In app F10 toggles the sidebar."));
        toggleSideBar.setSelected(AppSettings.isShowSidebar());
        toggleSideBar.setOnAction(kr -> setShowSidebarFromBox(toggleSideBar, kr));
        vbox8.getChildren().add(toggleSideBar);
        CheckBox toggleAlternativeColors = new CheckBox("Use lighter color scheme");
        toggleAlternativeColors.setTooltip(new Tooltip("Use ligher/darker colors in the UI."));
        toggleAlternativeColors.setSelected(AppSettings.isUseAlternativeColors());
        toggleAlternativeColors.setOnAction(kr -> applyAlternativeColors(toggleAlternativeColors, scene, kr));
        vbox8.getChildren().add(toggleAlternativeColors);
        CheckBox toggleFahrenheit = new CheckBox("Use Fahrenheit");
        toggleFahrenheit.setTooltip(new Tooltip("Use Fahrenheit instead of Celcius in UI"));
        toggleFahrenheit.setSelected(AppSettings.isUseFahrenheit());
        toggleFahrenheit.setOnAction(kr -> setUseFahrenheitFromBox(toggleFahrenheit, kr));
        vbox8.getChildren().add(toggleFahrenheit);
        CheckBox toggleMph = new CheckBox("Use MPH");
        toggleMph.setTooltip(new Tooltip("Use MPH instead of km/h in UI"));
        toggleMph.setSelected(AppSettings.isUseMph());
        toggleMph.setOnAction(kr -> setUseMphFromBox(toggleMph, kr));
        vbox8.getChildren().add(toggleMph);
        VBox vbox11;
        (vbox11 = new VBox(10)).getStyleClass().add("settingsdialog");
        Label feedLabel1 = new Label("Telemetry: RED LINE default");
        vbox11.getChildren().add(feedLabel1);
        ComboBox<LapDataSource> feedCombo1 = new ComboBox<>();
        feedCombo1.setTooltip(new Tooltip("Set the default feed/lap for RED LINE"));
        feedCombo1.getItems().addAll(Arrays.asList(LapDataSource.values()));
        feedCombo1.getSelectionModel().select(AppSettings.getTelemetryRedLineDefault());
        feedCombo1.setConverter(new LapSourceConverter(feedCombo1));
        feedCombo1.setOnAction(kr -> applyLapDataSource(feedCombo1, kr));
        vbox11.getChildren().add(feedCombo1);
        Label feedLabel2 = new Label("Telemetry: BLUE LINE default");
        vbox11.getChildren().add(feedLabel2);
        ComboBox<ReferenceLap> feedCombo2 = new ComboBox<>();
        feedCombo2.setTooltip(new Tooltip("Set the default feed/lap for BLUE lap"));
        feedCombo2.getItems().addAll(Arrays.asList(ReferenceLap.values()));
        // The opponent's fastest lap is offered as a BLUE default only in debug mode.
        if (!Telemetry.isDebugMode()) {
            feedCombo2.getItems().remove(ReferenceLap.FASTEST_OPPONENT);
        }
        feedCombo2.getSelectionModel().select(AppSettings.getTelemetryBlueLineDefault());
        feedCombo2.setConverter(new ComparisonTargetConverter(feedCombo2));
        feedCombo2.setOnAction(kr -> applyReferenceLap(feedCombo2, kr));
        vbox11.getChildren().add(feedCombo2);
        VBox vbox12;
        (vbox12 = new VBox(10)).getStyleClass().add("settingsdialog");
        Label verticalLinesLabel = new Label("Telemetry vertical lines");
        ComboBox<XAxisMode> verticalLinesCombo;
        (verticalLinesCombo = new ComboBox<>()).getItems().addAll(XAxisMode.values());
        verticalLinesCombo.getSelectionModel().select(AppSettings.getTelemetryVerticalLines());
        verticalLinesCombo.setOnAction(kr -> applyTelemetryVerticalLines(verticalLinesCombo, kr));
        verticalLinesCombo.setConverter(new ParamItemConverter(verticalLinesCombo));
        vbox12.getChildren().addAll(verticalLinesLabel, verticalLinesCombo);
        VBox vbox5;
        (vbox5 = new VBox(10)).getStyleClass().add("settingsdialog");
        CheckBox toggleErrorLogging = new CheckBox("Log errors into errors.log (*)");
        toggleErrorLogging.setTooltip(new Tooltip("Makes the toool to save application errors into errors.log"));
        toggleErrorLogging.setSelected(AppSettings.isFileLogging());
        toggleErrorLogging.setOnAction(ae2 -> setFlagFromBox(toggleErrorLogging, ae2));
        vbox5.getChildren().add(toggleErrorLogging);
        VBox vbox3;
        (vbox3 = new VBox(10)).getStyleClass().add("settingsdialog");
        CheckBox toggleAutoSaveSettings = new CheckBox("Save settings on change");
        toggleAutoSaveSettings.setTooltip(new Tooltip("Saves settings as you change them in the app.\nNo need for separate CTRL-S."));
        toggleAutoSaveSettings.setSelected(AppSettings.isAutoSaveSettings());
        toggleAutoSaveSettings.setOnAction(kr -> toggleAutoSave(kr));
        vbox3.getChildren().add(toggleAutoSaveSettings);
        final HBox hbox2;
        (hbox2 = new HBox(10)).setPadding(new Insets(10, 20, 10, 20));
        final Button saveButton;
        (saveButton = new Button("Save and close")).setTooltip(new Tooltip("Saves settings to file and closes the dialog"));
        // Save applies only the TLA; every other control has already applied its change.
        saveButton.setOnAction(n -> applyPlayerTla(driverTlaInput, settingsStage, n));
        Button closeButton;
        (closeButton = new Button("Close")).setTooltip(new Tooltip("Closes the dialog without saving"));
        closeButton.setOnAction(n -> restartIfNeededOnClose(settingsStage, n));
        CheckBox toggleTrackData = new CheckBox("Save track files ");
        toggleTrackData.setTooltip(new Tooltip("save track files setting"));
        toggleTrackData.setSelected(AppSettings.isSaveTrackFiles());
        toggleTrackData.setOnAction(ac -> setDataSourceOption(toggleTrackData, ac));
        vboxLeftM.getChildren().add(new Label("GENERAL"));
        vboxLeftM.getChildren().add(vbox1);
        vboxLeftM.getChildren().add(new Label(" "));
        vboxLeftM.getChildren().add(saveOptionsBox);
        vboxLeftM.getChildren().add(new Label(" "));
        // The opponent-laps box is left out for PC2, AMS2 and F1 2013 to 2017.
        if (!AppSettings.isFeedPc2OrAms2() && !AppSettings.isFeedF12013To12017()) {
            vboxLeftM.getChildren().add(opponentLapsBox);
        }
        vboxCenterM.getChildren().add(new Label("SYSTEM"));
        vboxCenterM.getChildren().add(vbox11);
        vboxCenterM.getChildren().add(new Label("      "));
        vboxCenterM.getChildren().add(vbox6);
        vboxCenterM.getChildren().add(new Label("      "));
        vboxCenterM.getChildren().add(vbox7);
        vboxCenterM.getChildren().add(new Label("      "));
        vboxCenterM.getChildren().add(vbox4);
        vboxCenterM.getChildren().add(new Label(" "));
        vboxCenterM.getChildren().add(vbox5);
        vboxRightM.getChildren().add(new Label("UI"));
        vboxRightM.getChildren().add(driverNameBox);
        vboxRightM.getChildren().add(new Label(" "));
        vboxRightM.getChildren().add(vbox8);
        vboxRightM.getChildren().add(new Label("      "));
        vboxRightM.getChildren().add(vbox12);
        vboxRightM.getChildren().add(new Label("      "));
        vboxRightM.getChildren().add(new Label("      "));
        vboxRightM.getChildren().add(new Label("      "));
        vboxRightM.getChildren().add(vbox3);
        if (Telemetry.isDebugMode()) {
            vboxRightM.getChildren().add(toggleTrackData);
        }
        hbox2.getChildren().addAll(saveButton, closeButton, new Label("Change of setting with \n(*) requires re-start"));
        hbox2.setAlignment(Pos.CENTER);
        fullPanel.setBottom(hbox2);
        fullPanel.setCenter(panesBox);
        settingsStage.setScene(scene);
        settingsStage.setWidth(740);
        settingsStage.setHeight(680);
        settingsStage.setX(primaryStage.getX() + 100);
        settingsStage.setY(primaryStage.getY() + 30);
        settingsStage.show();
        applyStylesheets(scene);
    }

    private void openHistogramPane(ActionEvent event) {
        // Each histogram gets a new numbered id and opens at the main window's origin at 900 by
        // 600.
        HistogramPane pane = new HistogramPane(this, "paneHistogram" + histogramCount++, "settingsdialogbase");
        histogramPanes.add(pane);
        openSizedWindow(pane, new VBox(), primaryStage.getX(), primaryStage.getY(), 900, 600, null);
    }



    private void openPlotterPane(ActionEvent event) {
        // Each plotter gets a new numbered id and opens at 1000 by 200.
        TelemetryGraphPane pane = new TelemetryGraphPane(this, "panePlotter" + plotterCount++, "settingsdialogbase");
        itemList.add(pane);
        openSizedWindow(pane, new VBox(), primaryStage.getX(), primaryStage.getY(), 1000, 200, null);
    }

    private void openMultilapTelemetryWindow(ActionEvent event) {

        // The window openers below use the saved bounds only when the config properties contain
        // that window's position key. Otherwise they open at a fixed size and offset from the main
        // window.
        if (context.getConfig().getProperties().containsKey("newMultilapTelemetryWindowPosAndSize")) {
            openWindowBounds(lapListPane, multiLapPage, AppSettings.getMultilapTelemetryWindow(), PageType.MULTILAP_TELEMETRY);
        } else {
            openSizedWindow(lapListPane, multiLapPage, 400, 60, 1000, 800, PageType.MULTILAP_TELEMETRY);
        }
    }

    private void openTestWindow(ActionEvent event) {
        // A new dashboard pane is built for every test window.
        DashboardPane dashboardPane = new DashboardPane(this, "test123", "nostyle");
        VBox winBox = dashboardPane.getSidebar();
        openWindow(dashboardPane, winBox, 180, 800, null);
    }

    private void openStatisticsWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newStatisticsWindowPosAndSize")) {
            openWindowBounds(feedSelector, infoBox, AppSettings.getStatisticsWindow(), PageType.STATISTICS);
        } else {
            openSizedWindow(feedSelector, infoBox, primaryStage.getX() + 100, primaryStage.getY()+100, 740, 900, PageType.STATISTICS);
        }
        // The statistics pane is refreshed after it moves to its window.
        feedSelector.refresh();
    }

    private void openRawBaseDataWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newRawBaseWindowPosAndSize")) {
            openWindowBounds(rawBaseDataPane, bottomBox, AppSettings.getRawBaseWindow(), PageType.RAW_BASE_DATA);
        } else {
            openWindow(rawBaseDataPane, bottomBox, primaryStage.getX() + 100, primaryStage.getY()+100, PageType.RAW_BASE_DATA);
        }
    }
    private void openRawDataWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newRawWindowPosAndSize")) {
            openWindowBounds(rawDataPane, rawDataBox, AppSettings.getRawWindow(), PageType.RAW_DATA);
        } else {
            openWindow(rawDataPane, rawDataBox, primaryStage.getX() + 100, primaryStage.getY()+100, PageType.RAW_DATA);
        }
    }

    private void openSqliteWindow(ActionEvent event) {
        // The database window always opens at the same default spot and is refreshed after
        // opening.
        openSizedWindow(sqlitePane, sqliteBox, primaryStage.getX(), primaryStage.getY()+100, 800, 700, PageType.SQLITE);
        sqlitePane.refresh();
    }

    private void openTimeTrialInfoWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newTimeTrialInfoWindowPosAndSize")) {
            openWindowBounds(timeTrialPane, sideBarBottom, AppSettings.getTimeTrialWindow(), PageType.TIME_TRIAL_INFO);
        } else {
            openWindow(timeTrialPane, sideBarBottom, primaryStage.getX() + 100, primaryStage.getY() +100, PageType.TIME_TRIAL_INFO);
        }
    }

    private void openRaceHistoryWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newRaceHistoryWindowPosAndSize")) {
            openWindowBounds(raceHistoryPane, raceHistoryBox, AppSettings.getRaceHistoryWindow(), PageType.RACE_HISTORY);
        } else {
            // Without saved bounds, race history opens 350 pixels beyond the main window's right
            // edge.
            openSizedWindow(raceHistoryPane, raceHistoryBox, primaryStage.getX() + primaryStage.getWidth() + 350, primaryStage.getY() +400, 350, 500, PageType.RACE_HISTORY);
        }
    }

    private void openOpponentStatsWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newOpponentStatsWindowPosAndSize")) {
            openWindowBounds(handler, opponentPanel, AppSettings.getOpponentStatsWindow(), PageType.OPPONENT_STATS);
        } else {
            // Without saved bounds, opponent stats open just below the bottom of the main window,
            // overlapping it by 30 pixels.
            openSizedWindow(handler, opponentPanel, primaryStage.getX() +400, primaryStage.getY() +primaryStage.getHeight()-30, 450, 350, PageType.OPPONENT_STATS);
        }
    }

    private void openRaceTimingWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newRawRaceWindowPosAndSize")) {
            openWindowBounds(raceTimingPane, raceTimingBox, AppSettings.getRawRaceWindow(), PageType.RACE_TIMING);
        } else {
            openSizedWindow(raceTimingPane, raceTimingBox, primaryStage.getX() + primaryStage.getWidth(), primaryStage.getY() +400, 350, 500, PageType.RACE_TIMING);
        }
    }

    private void openRaceInfoWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newRaceWindowPosAndSize")) {
            openWindowBounds(raceInfoPane, raceInfoBox, AppSettings.getRaceWindow(), PageType.RACE_INFO);
        } else {
            openSizedWindow(raceInfoPane, raceInfoBox, primaryStage.getX() +650, primaryStage.getY() +primaryStage.getHeight()-30, 700, 350, PageType.RACE_INFO);
        }
    }

    private void openMapWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newMapWindowPosAndSize")) {
            openWindowBounds(mapPane, mapBox, AppSettings.getMapWindow(), PageType.MAP_V2);
        } else {
            // Without saved bounds, the map opens against the right edge of the main window;
            // layoutAll then sizes it in the new window.
            openSizedWindow(mapPane, mapBox, primaryStage.getX() + primaryStage.getWidth(), primaryStage.getY(), 700,500, PageType.MAP_V2);
        }
        mapPane.layoutAll();
    }

    private void openComparisonWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newComparisonWindowPosAndSize")) {
            openWindowBounds(comparisonPane, chartBox, AppSettings.getComparisonWindow(), PageType.COMPARISON);
        } else {
            openWindow(comparisonPane, chartBox, primaryStage.getX()+100, primaryStage.getY()+100, PageType.COMPARISON);
        }
    }

    private void openDriverDnaWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newDriverDNAWindowPosAndSize")) {
            openWindowBounds(driverDnaPane, centerBox, AppSettings.getDriverDnaWindow(), PageType.DRIVER_DNA);
        } else {
            openSizedWindow(driverDnaPane, centerBox, primaryStage.getX(), primaryStage.getY()+primaryStage.getHeight()-30, 450, 350, PageType.DRIVER_DNA);
        }
    }

    private void openDrivingWindow(ActionEvent event) {
        if (context.getConfig().getProperties().containsKey("newDrivingWindowPosAndSize")) {
            openWindowBounds(drivingPane, drivingBox, AppSettings.getDrivingWindow(), PageType.DRIVING);
        } else {
            openSizedWindow(drivingPane, drivingBox, primaryStage.getX(), primaryStage.getY()+primaryStage.getHeight()-30, 450, 350, PageType.DRIVING);
        }
    }

    private void toggleSidebarPosition(MenuItem key, ActionEvent event) {
        // showPage is used rather than showSidePanel because showSidebarPanel clears both sides
        // first, so the sidebar really moves. The menu text then names the opposite side.
        AppSettings.setSidebarOnRight(!AppSettings.isSidebarOnRight());
        showPage(viewMode);
        if (AppSettings.isSidebarOnRight())
            key.setText("Move sidebar to left");
        else
            key.setText("Move sidebar to right");
    }

    private void onToggleSidebar(ActionEvent event) {
        toggleSidebar();
    }

    private static void setNormalWindowMode(ActionEvent event) {
        // Records NORMAL only; the stage keeps its current state.
        AppSettings.setFrameState(WindowMode.NORMAL);
    }

    private void maximizeWindow(ActionEvent event) {
        // Maximises the stage and records it.
        primaryStage.setMaximized(true);
        AppSettings.setFrameState(WindowMode.MAXIMIMIZED);
    }

    private void fullScreenWindow(ActionEvent event) {
        // Enters full screen and records it.
        primaryStage.setFullScreen(true);
        AppSettings.setFrameState(WindowMode.FULLSCREEN);
    }

    private void exitApplication(ActionEvent event) {
        // Writes the lap times when that setting is on, waits for the race history file, then ends
        // the JavaFX platform and the process. Unlike closeWindow, it does not stop F1Server
        // first.
        if (AppSettings.isSaveLapTimesToFile()) {
            sendTrackInfo();
        }
        saveRaceHistory();
        Platform.exit();
        System.exit(0);
    }

    /**
     * Prints the telemetry view only, and tells the user to switch views otherwise. The node is
     * scaled separately in x and y to fill the printable A4 landscape area, so its aspect ratio
     * can change. The view stays scaled on screen while the print dialog is open.
     */
    private void printTelemetryView(ActionEvent event) {

        if (this.viewMode != PageType.TELEMETRY_V2) {
            Alert infoAlert = new Alert(Alert.AlertType.INFORMATION);
            infoAlert.setTitle("Not in Telemetry view");
            infoAlert.setHeaderText("Printing can only be done, when Telemetry view is visible.\n" +
                    "Change to Telemetry view and re-try printing again.");
            infoAlert.setX(primaryStage.getX()+100);
            infoAlert.setY(primaryStage.getY()+100);
            infoAlert.show();
            return;
        }

        Node node = this.telemetryView;
        // Step 1: Get the default printer
        Printer printer = Printer.getDefaultPrinter();
        // Without any printer there is nothing to print to.
        if (printer == null)
            return;

        // Step 2: Create a PageLayout
        PageLayout printerLayout = printer.createPageLayout(Paper.A4,
                PageOrientation.LANDSCAPE,
                Printer.MarginType.HARDWARE_MINIMUM);

        // Without a job, or when the dialog is cancelled, nothing prints, but the scale is still
        // removed below.
        PrinterJob printerJob = null;
        // Step 3: Get printer caps
        printer.getPrinterAttributes();
        // Step 4: Create a job
        printerJob = PrinterJob.createPrinterJob();

        // Step 5: Set scale to fit the node to the page
        double scaleX = printerLayout.getPrintableWidth() / node.getBoundsInParent().getWidth();
        // With a printable area of 770 by 520 and a node of 1540 by 800, the scale is 0.5 by 0.65.
        double scaleY = printerLayout.getPrintableHeight() / node.getBoundsInParent().getHeight();
        Scale scale = new Scale(scaleX, scaleY);
        node.getTransforms().add(scale);

        // Step 6: Show print dialog to select a printer
        if ( printerJob != null && printerJob.showPrintDialog(node.getScene().getWindow())){
            // Step 7: Print
            boolean successfulPrint = printerJob.printPage(printerLayout, node);

            if ( successfulPrint )
                printerJob.endJob();
        }

        // Step 8: Remove the applied transform
        node.getTransforms().remove(scale);

    }

    /**
     * Lets the user pick a .history file. The page switches to race history (setting the selector
     * fires its handler), the file is loaded into the session, the default graph is set, and the
     * file name goes into the status label.
     */
    private void openRaceHistoryFile(ActionEvent event) {
        FileChooser fc = new FileChooser();
        fc.setInitialDirectory(new File(Telemetry.getLaptimesDir()));
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Race Historyt files: ", "*.history"),
                new FileChooser.ExtensionFilter("Race Historyt files: ", "*" + Telemetry.getCurrentTrack().getName() + "*.history")
        );
        fc.setTitle("Open Race History File");
        File file = fc.showOpenDialog(primaryStage);
        if (file != null) {
            viewMode = PageType.RACE_HISTORY;
            rateSelector.setValue(viewMode);
            raceHistoryPane.setViewType(AppSettings.getRaceHistoryDefaultGraph());
            Telemetry.getDataSource().getSession().loadRaceHistory(file);
            viewMode = PageType.RACE_HISTORY;
            rateSelector.setValue(viewMode);
            raceHistoryPane.setViewType(AppSettings.getRaceHistoryDefaultGraph());
            statusLabel.setText(file.getName());
        }
    }

    /**
     * These two wrappers let menu items pass the reference flag to openOpponentLapFile.
     */
    private void openOpponentLapFileOn(ActionEvent event) { openOpponentLapFile(true); }
    private void openOpponentLapFileOff(ActionEvent event) { openOpponentLapFile(false); }

    /**
     * Loads a lap file as the BLUE reference. The DR2 feed gets no weather or ghost filters. On
     * success REFERENCE is selected, which runs onBlueLineSourceChanged, and the lap views are
     * redrawn again.
     */
    private void openReferenceFile(ActionEvent event) {

        FileChooser fc = new FileChooser();
        fc.setInitialDirectory(new File(Telemetry.getCurrentLapDataDir()));
        fc.getExtensionFilters().addAll(
                currentTrackFilter(),
                currentTrackAndEventFilter(),
                currentTrackAndCarFilter(),
                currentEventFilter(),
                allCsvFilter()
        );
        if (!AppSettings.isFeedDr2()) {
            fc.getExtensionFilters().addAll(
                    currentEventWeatherFilter(),
                    ghostLapFilter()
            );
        }
        fc.setTitle("Open Reference File");
        File file = fc.showOpenDialog(primaryStage);

        if (file != null) {
            if ( Telemetry.getDataSource().getSession().loadReferenceLap(file.getAbsolutePath()) ) {
                blueLineCombo.getSelectionModel().select(ReferenceLap.REFERENCE);
                refreshLapViews();
            }
        }
    }

    /**
     * Loads a lap file as the RED file lap. On success FILE_DATA is selected, which runs the RED
     * combo handler, and the lap views are redrawn.
     */
    private void openTelemetryFile(ActionEvent event) {
        FileChooser fc = new FileChooser();
        fc.setInitialDirectory(new File(Telemetry.getCurrentLapDataDir()));
        fc.getExtensionFilters().addAll(
                currentTrackFilter(),
                currentTrackAndEventFilter(),
                currentTrackAndCarFilter(),
                allCsvFilter()
        );
        if (!AppSettings.isFeedDr2()) {
            fc.getExtensionFilters().addAll(
                    currentEventWeatherFilter(),
                    ghostLapFilter()
            );
        }
        fc.setTitle("Open Telemetry File");
        File file = fc.showOpenDialog(primaryStage);
        if (file != null) {
            TelemetryFileReader reader = new TelemetryFileReader();
            if ( reader.loadFile(file.getAbsolutePath()) ) {
                Telemetry.getDataSource().getSession().setFileLap(reader.getSession());
                feedComboA.getSelectionModel().select(LapDataSource.FILE_DATA);
                refreshLapViews();
            }
        }
    }

    private void onWidthChanged(ObservableValue<? extends Number> observable, Number old, Number newVal) {
        // Each of these four listeners saves the full settings on every change of the main
        // window's size or position.
        saveWindowBounds();
    }

    private void onHeightChanged(ObservableValue<? extends Number> observable, Number old, Number newVal) {
        saveWindowBounds();
    }

    private void onXChanged(ObservableValue<? extends Number> observable, Number old, Number newVal) {
        saveWindowBounds();
    }

    private void onYChanged(ObservableValue<? extends Number> observable, Number old, Number newVal) {
        saveWindowBounds();
    }

    private void closeWindow(WindowEvent event) {
        // Window close: writes the lap times when enabled, waits for the race history, stops
        // F1Server, then ends the platform and the process.
        if (AppSettings.isSaveLapTimesToFile()) {
            sendTrackInfo();
        }
        saveRaceHistory();
        F1Server.stop();
        Platform.exit();
        System.exit(0);
    }

    // Updates the telemetry view; failures are logged instead of propagated.
    static void updateTelemetryView(MainApp app) {
        try {
            app.telemetryView.redraw();
        } catch (Exception e) {
            Telemetry.logException(e);
        }
    }

    /**
     * JavaFX calls init on the launcher thread before start; all setup is done in the constructor
     * and start instead.
     */
    @Override
    public void init() {
        // NOOP
    }
}
// end of MainApp class
