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

/**
 * The entry point and core visual components for the Telemetry.
 */
public class MainApp extends Application {

    private final Telemetry context;   // shared context and config
    private static TelemetryReporter appState;
    private BorderPane root;
    private Stage primaryStage;
    public final boolean enableLogging;  // true in test mode

    // lower-level components
    TelemetryPanel telemetryView;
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
    CheatStatsPane handler;
    private DashboardPane testPane;
    LapComparisonPane comparisonPane;
    ArrayList itemList;
    ArrayList histogramPanes;

    // higher level nested viewers panes
    private VBox sideBarTop;
    private VBox mapBox;
    private VBox raceInfoBox;
    private VBox sideBarBottom;
    private VBox drivingBox;
    private VBox centerBox;
    private VBox infoBox;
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
    private long lastMapTime;
    private long initDuration;
    private long initMs;
    private long lastDrivingTime;
    private long lastRaceInfoTime;

    public final StringBuilder lapInfoBuilder = new StringBuilder();

    // primary components
    private MenuBar menuBar;
    private MenuItem menuItem;
    Label statusLabel;
    private ToolBar toolBar;
    ComboBox tabCombo;
    private volatile boolean running = false;
    private Pane contentPane2;
    /**
     * Up to three fraction digits with trailing zeros dropped and the default HALF_EVEN rounding,
     * e.g. 3.14159 prints "3.142" and 12.5 prints "12.5".
     */
    public DecimalFormat numberFormat = new DecimalFormat("########.###");
    private LapDataSource dataSource = LapDataSource.LIVE_DATA;
    ReferenceLap blueLineSource = ReferenceLap.FASTEST;
    PageType viewMode = PageType.TELEMETRY_V2;  // tracks currently visible view/page
    private Scene mainScene; // the main window
    public RunningAverage frameTimer = new RunningAverage();
    private Screen screen;
    /**
     * 24-hour clock with a trailing space, e.g. "14:05 ", so text can follow it directly.
     */
    private static final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm ");
    /**
     * Static, so this count is shared by every MainApp instance.
     */
    private static int plotterCount = 1;  // plotter count
    private static int histogramCount = 1;
    ComboBox rateSelector;
    public Label clockLabel;
    private Pane contentPane3;
    private boolean showGrid = true;
    private boolean ghostVisible = true;
    private boolean paused = false;
    private static boolean debugFlag = true;
    ComboBox feedComboA;
    ComboBox blueLineCombo;
    long feedIdA = 0l;
    int feedIdB = 0;
    int feedIdC = 0;
    long feedIdD = 0l;
    RunningAverage sessionA = new RunningAverage();
    long feedIdE = 0l;
    RunningAverage sessionB = new RunningAverage();
    private TelemetryPacket savedLap1;
    private int selectedIndex = 0;
    private TelemetryPacket hoverLap;
    private TelemetryPacket session = new TelemetryPacket();
    private TelemetryPacket referenceLap = new TelemetryPacket();

    Pane contentPane;
    Text infoText;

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
     * All startup work runs here rather than in init() or start(), so the feed, threads and config
     * are ready before any window is built.
     */
    public MainApp() {
        ButtonFlag defaultButton = ButtonFlag.CROSS_OR_A;
        Telemetry.isDebugMode();

        // Taken before the context exists, so the first map interval counts from construction.
        lastMapTime = System.currentTimeMillis();
        context = new Telemetry();   // context = core application [data, config, services]
        Telemetry.toolkit = RendererType.JAVA_FX;

        // set active pane from config
        viewMode = AppSettings.getLastActiveView();

        // apply the file logging setting from the properties
        if (!context.getConfig().getProperties().isEmpty()) {
            // file_logging is only applied when present; any value other than "true" (ignoring
            // case) turns file logging off.
            if (context.getConfig().getProperties().containsKey("file_logging")) {
                AppSettings.setFileLogging(Boolean.parseBoolean(context.getConfig().getProperties().getProperty("file_logging")));
            }
        }

        // setup logging
        if (Telemetry.isTestMode()) {
            // Test mode logs everything regardless of the configured level.
            Telemetry.LOGGER.setLevel(Level.ALL);
        } else {
            Telemetry.LOGGER.setLevel(context.getLoggingLevel());
        }

        // setup the log file if needed
        if(AppSettings.isFileLogging()) {
            // One error log per feed, named from the feed's short name.
            Telemetry.errorLogFile = "errors_" + AppSettings.getFeed().getShortName() + ".log";
            try {
                FileHandler fh;
                // Test and debug runs write to a separate "test_" file; the true argument appends
                // to an existing log instead of truncating it.
                if (Telemetry.isTestMode() || Telemetry.isDebugMode()) {
                    fh = new FileHandler(context.getDataDir() + "test_" + Telemetry.errorLogFile, true);
                } else {
                    fh = new FileHandler(context.getDataDir() + Telemetry.errorLogFile, true);
                }
                fh.setFormatter(new SimpleFormatter());
                Telemetry.LOGGER.addHandler(fh);
            } catch (IOException | SecurityException ex) {
                // A log file that cannot be opened is reported, and startup carries on without
                // file logging.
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
            // Holds the start timestamp until the end of this block turns it into elapsed time; if
            // anything below throws, it keeps the raw timestamp.
            initDuration = System.currentTimeMillis();
            // set the default track and series for the feed
            switch(AppSettings.getFeed()) {
                // The F1 feeds leave the weather unchanged; only the other listed feeds reset it
                // to NOT_SET.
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
                    // An unlisted feed throws only in debug mode, and the catch below then skips
                    // feed init and both threads; otherwise the track and series stay as they
                    // were.
                    if (Telemetry.isDebugMode()) {
                        throw new IllegalArgumentException("bad not implemented for this feed "); }
                    break;
            }
            Telemetry.getDataSource().getFeedSource().init();
            // Recording starts only after the feed source has been initialised.
            if(Telemetry.getDataSource().getFeedSource().isRecording()) {
                Telemetry.getDataSource().getFeedSource().getRecorder().start(); }
            // run the updates on a thread
            Thread t = new Thread(new GameUpdateTask(Telemetry.getDataSource()), "TelemetryServer");
            t.start();
            if(AppSettings.isHttpServer()){
                Thread t2 = new Thread(new TaskRunner(),"httpServer");
                t2.start();
            }
            context.getConfig().loadGraphSettings();
            initDuration = System.currentTimeMillis() - initDuration;

        } catch(Exception e){
           e.printStackTrace(System.out); }
        // Assigned after the try so the final field is set on every path, including when startup
        // throws.
        enableLogging = Telemetry.isTestMode();
    }

    private void refresh(){
        // Map settings first, then window bounds (which also saves the main config), then graph
        // settings.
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
            // Bounds are stored only while the window is showing, but the config is saved either
            // way. A null primaryStage or screen ends in the catch and returns false.
            if(primaryStage.isShowing()) {
                Rectangle2D screenBounds = screen.getVisualBounds();
                // Offsets are relative to the screen's visual bounds, e.g. a stage at x=2000 on a
                // screen starting at 1920 stores 80. Width comes from the scene and height from
                // root, not the stage; the int casts truncate fractions.
                AppSettings.setWindowLayout((int) primaryStage.getX(), (int) primaryStage.getY(),
                        (int) mainScene.getWidth(), (int) root.getHeight(),
                        (int) primaryStage.getX() - (int) screenBounds.getMinX(),
                        (int) primaryStage.getY() - (int) screenBounds.getMinY(),
                        AppSettings.getScreenId());
            }
            context.getConfig().saveSettings();
            return true;
        } catch(Exception ex){
            // Outside debug mode the error is silent; only the false return reports it.
            if(Telemetry.isDebugMode()) {
                ex.printStackTrace(System.out);
            }
        }
        return false;
    }
    /** Saves the graph settings.
    */
    public final void stopCapture() {
        // Only graph settings are written; window bounds and map settings are left untouched.
        context.getConfig().saveGraphSettings();
    }

    /**
     * Setup lives in the constructor; JavaFX calls this after the constructor and before start().
     */
    @Override
    public void init() {
        // NOOP
    }
}
// end of MainApp class
