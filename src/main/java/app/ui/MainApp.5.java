package app.ui;

import acc.Track;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedType;
import telemetry.TelemetryFileReader;
import telemetry.TelemetryLapsManager;
import data.DataFileType;
import telemetry8.LapDataSource;
import telemetry8.ReferenceLap;
import telemetry8.Telemetry;
import telemetry8.WindowBinding;
import app.telemetry.CarSetup;
import java.io.File;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Stack;
import javafx.application.Application;
import javafx.geometry.Pos;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import app.race.TelemetryPacket;
import pcars.PC2Track;
import app.catalog.StageCatalog;

public class MainApp extends Application {
    private BorderPane root;
    private Stage primaryStage;
    TelemetryPanel telemetryView;

    public TrackMapView mapPane;
  
    RacePane raceInfoPane;
    TimingPane timeTrialPane;
   
 
    TractionCirclePane drivingPane;
    private DriverDnaPane driverDnaPane;
    ComparisonPanel feedSelector;
    RawDataPane rawDataPane;
    MultilapView lapListPane;
    RawDataPanel rawBaseDataPane;
    RaceChartPane raceHistoryPane;
    RaceTimingPane raceTimingPane;
    CheatStatsPane handler;
    private DashboardPane testPane;
    LapComparisonPane comparisonPane;
    ArrayList itemList;

    private VBox sideBarTop;

    private VBox mapBox;
  
    private VBox raceInfoBox;

  
    private VBox sideBarBottom;
    private VBox drivingBox;

    private VBox centerBox;
   
	private VBox infoBox;
    private VBox raceHistoryBox;
    private VBox raceTimingBox;
       private VBox sqliteBox;
    private VBox rawDataBox;
    private VBox bottomBox;
    private VBox sidePanelW;
    private VBox chartBox;
    private VBox opponentPanel;
    private VBox multiLapPage;
    private long lastDrivingTime;
  
    private MenuItem menuItem;
    Label statusLabel;
    private LapDataSource dataSource = LapDataSource.LIVE_DATA;
    PageType viewMode = PageType.TELEMETRY_V2;
    private static boolean debugFlag;
    ComboBox feedComboA;
	ComboBox blueLineCombo;
	private TelemetryPacket session;





    /**
     * Saves the stage bounds for the pane under the setting that belongs to it, but only when
     * auto-save is on. Panes are matched by identity (==), so a pane not listed here is ignored.
     * Each match persists the settings at once instead of waiting for a later save.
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
     * Stage coordinates are doubles and are truncated toward zero, so x = 100.7 is stored as 100
     * and width = 799.9 as 799. The pane's visibility is stored too, so the window can be restored
     * hidden or shown.
     */
    private static WindowBinding captureBounds(Stage stage, Pane pane) {
        return new WindowBinding((int) stage.getX(), (int) stage.getY(), (int) stage.getWidth(), (int) stage.getHeight(), pane.isVisible());
    }

    // First non-loopback IPv4 address, or null if there is none.
    private static InetAddress findIpv4Address() throws SocketException {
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
     * Builds a compact picker with a fixed size of 45 wide and 16 high. The downward shift of 3
     * lines it up with the labels next to it. The name is shown only as a tooltip.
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
     * Does nothing unless the static debug flag is set. In that case it saves the UI colours and
     * repaints the map.
     */
    private void resetLayout() {

        if (debugFlag) {
            AppSettings.saveSettings();
            this.mapPane.redraw();

        }


    }

    /**
     * File patterns are glob masks passed to the file chooser. For example, track key "monza" and
     * series code "GT3" give "monza*_GT3_*.csv".
     */
    public static FileChooser.ExtensionFilter currentTrackAndEventFilter() {
        return new FileChooser.ExtensionFilter("Current track and event: ", Telemetry.getCurrentTrack().getKey() + "*_" + Telemetry.getCurrentSeries().getSeriesCode() + "_*.csv");
    }
    private static FileChooser.ExtensionFilter currentEventFilter() {
        return new FileChooser.ExtensionFilter("Current event: ", "*_" + Telemetry.getCurrentSeries().getSeriesCode() + "_*.csv");
    }

    /**
     * The pattern is the current track key, then anything, then the current feed name, so it
     * matches only files whose names contain both.
     */
    public static FileChooser.ExtensionFilter currentTrackAndCarFilter() {
        return new FileChooser.ExtensionFilter("Current track and car: ", Telemetry.getCurrentTrack().getKey() + "*" + FeedRouter.getFeedName() + "*.csv");
    }

    /**
     * If building the weather pattern throws a NullPointerException, the track key is taken from
     * the current lap instead and the weather part is dropped. The series code is still read in
     * the fallback.
     */
    private static FileChooser.ExtensionFilter currentEventWeatherFilter() {
        try {

            return new FileChooser.ExtensionFilter("Current event and weather: ", "*_" + Telemetry.getCurrentWeather().getCode() + "_" + Telemetry.getCurrentSeries().getSeriesCode() + "*.csv");

        } catch (NullPointerException ex) {
            return new FileChooser.ExtensionFilter("Current event and weather: ", Telemetry.getDataSource().getSession().getCurrentLap().getTrack().getKey() + "*" + Telemetry.getCurrentSeries().getSeriesCode() + "*.csv");

        }

    }

    public static FileChooser.ExtensionFilter currentTrackFilter() {
        return new FileChooser.ExtensionFilter("Current track: ", "*" + Telemetry.getCurrentTrack().getKey() + "*.csv");
    }

    public static FileChooser.ExtensionFilter allCsvFilter() {
        return new FileChooser.ExtensionFilter("All CSV files: ", "*.csv");
    }

 

    private static FileChooser.ExtensionFilter ghostLapFilter() {
        return new FileChooser.ExtensionFilter("Ghost laps: ", "ghost_" + Telemetry.getDataSource().getSession().getCurrentLap().getTrack().getKey() + "*.csv");
    }

    /**
     * Builds the chooser in the opponent laps directory. The track-and-event filter comes first,
     * so it is the default. The weather filters are added only when the feed carries weather. A
     * cancelled dialog returns null and changes nothing. A failed load leaves all selections as
     * they were.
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
        if (AppSettings.isFeedWithWeather()) {
            fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter[]{
                currentEventWeatherFilter(),
                ghostLapFilter()});
        }
        fileChooser.setTitle("Open Opponent lap file");
        File file;
        if ((file = fileChooser.showOpenDialog(this.primaryStage)) != null) {
            // A reference lap file is loaded into the lap manager and shown as the blue line.
            if (referenceLapFile) {
                if (Telemetry.getDataSource().getSession().loadReferenceLap(file.getAbsolutePath())) {
                    blueLineCombo.getSelectionModel().select(ReferenceLap.REFERENCE);
                    refreshAfterLoad();
                }
            } else {
                // Any other file is read as a whole session, which replaces the lap manager's
                // session.
                TelemetryFileReader controlLineLap = new TelemetryFileReader();
                if (controlLineLap.loadFile(file.getAbsolutePath())) {
                    Telemetry.getDataSource().getSession().setFileLap(controlLineLap.getSession());
                   
                    // Changing a ComboBox value fires its action handler. This selection therefore
                    // runs the red-line handler, which resets the reference lap and redraws the
                    // telemetry view and sidebar before the refresh below.
                    feedComboA.getSelectionModel().select(LapDataSource.FILE_DATA);
                  
                    refreshAfterLoad();
                }
            }
        }
    }

    /**
     * Rebuilds the views for the current track. The lap override is cleared first, and the session
     * store gets the track before the outline and map are redrawn from it.
     */
    private void reloadSession() {

        this.lastDrivingTime = System.currentTimeMillis();
        this.lastDrivingTime = System.currentTimeMillis() - this.lastDrivingTime;
        Telemetry.getDataSource().getSession().clearLapOverride();
        Telemetry.getSessionStore().setTrack(Telemetry.getCurrentTrack());
        this.telemetryView.drawTrackOutline();
        this.mapPane.reloadTrack();
        this.comparisonPane.onLayoutChanged();

    }

    /**
     * The red-line chooser lists every lap source except NO_LAP, so the red line can never be
     * switched off here.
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

        for (int i = 0; i < sourceCount; ++i) {
            LapDataSource laptype;
            if ((laptype = sources[i]) != LapDataSource.NO_LAP) {
                this.feedComboA.getItems().add(laptype);
            }
        }

        this.feedComboA.setConverter(new LapSourceFieldConverter(this));
        // Choosing a source always resets the reference lap to the control lap, selects the lap
        // manager's current lap and marks the data as CONTROL. The status label and views are then
        // redrawn to match.
        this.feedComboA.setOnAction((event) -> {
            this.dataSource = (LapDataSource) feedComboA.getSelectionModel().getSelectedItem();
            Telemetry.getDataSource().getSession().setReferenceLap(ReferenceLap.CONTROL_LAP);
            Telemetry.getDataSource().getSession().setDataSource(dataSource);
            Telemetry.getDataSource().getSession().setSelectedLap(Telemetry.getDataSource().getSession().getCurrentLap());
            Telemetry.getDataSource().getSession().setDataSourceType(DataFileType.CONTROL);
            statusLabel.setText(Telemetry.getDataSource().getSession().getSummaryText());
            this.reloadTelemetryView();
            this.redrawSideBar();

        });
        // This runs after the handler is set, so the handler already fires while the selector is
        // built. The status label, telemetry view and sidebar must exist before this method is
        // called.
        this.feedComboA.getSelectionModel().select(this.dataSource);
        this.feedComboA.setMaxWidth(110);
       
        this.feedComboA.setMinWidth(110);
       
        bl.getChildren().addAll(edgeIcon, this.feedComboA);
        return bl;
    }

    /**
     * Redraw errors are logged rather than thrown. A failing redraw then cannot break the combo
     * box or menu action that asked for it.
     */
    final void reloadTelemetryView() {

        try {
            this.telemetryView.redraw();
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }
    }

    /**
     * Refreshes the views that depend on loaded lap data after a file has been read.
     */
    private void refreshAfterLoad() {
        this.lapListPane.redraw();
        this.comparisonPane.onResize();
        this.telemetryView.redraw();
    }

    /**
     * Flips the stored sidebar setting first, so the checks below see the new value. Showing again
     * restores the panel for the current view mode. Hiding clears both sides of the border pane
     * and removes every sidebar box from the root.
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
     * Maps each page type to its sidebar box. A page type with no case here leaves the sidebar
     * unchanged.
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
     * menu text follows that setting.
     */
    private void showSidebarPanel(VBox sidePanel) {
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
     * Fills the track selector for the configured feed. Entries whose raw name marks a placeholder
     * are left out, a default track is preselected, and that track becomes the current feed.
     */
    private ComboBox buildFeedSelector() {
        ComboBox fs = new ComboBox();

        switch (AppSettings.getFeed()) {
            case FEED_AMS2:
                fs.getItems().addAll(Telemetry.getAllTracks());
                // Sorting comes before the index selection, so index 1 is the second track in name
                // order.
                Collections.sort(fs.getItems(), (o1, o2) -> {
                    return ((CarSetup) o1).getSpacedName().compareTo(((CarSetup) o2).getSpacedName());
                });
                fs.getSelectionModel().select(1);
                break;

            case FEED_PC2:
                PC2Track[] pc2Tracks;
                int pc2Count = (pc2Tracks = PC2Track.values()).length;

                for (int i = 0; i < pc2Count; ++i) {
                    PC2Track stage = pc2Tracks[i];

                    stage.getGridSize();
                    CarSetup stage1;
                    // The sample is built even for excluded names, because the default-track check
                    // below uses it either way.
                    if (!(stage1 = new CarSetup(stage.getId(), stage.getDistance(), stage.getName(), stage.getVariant(), stage.name(), stage.name(), stage.name(), stage.getDisplayName(), stage.getExtent(), FeedType.FEED_PC2)).getRawName().equalsIgnoreCase("unknown")) {
                        if (!stage1.getRawName().equalsIgnoreCase("missing")) {
                            fs.getItems().add(stage1);
                        }
                    }
                    if (stage.name().equalsIgnoreCase("Monza_GP")) {

                        fs.getSelectionModel().select(stage1);
                        Telemetry.setCurrentFeed(stage1);
                    }
                }

                break;

            case FEED_DR2:
                // Stage times act as the keys into the stage catalog for id, code, name and slug.
                Iterator stageIterator = StageCatalog.getStageTimes().iterator();

                while (stageIterator.hasNext()) {
                    Float stageTime = ((Float) stageIterator.next());
                    CarSetup stage1 = new CarSetup(StageCatalog.getStageId(stageTime), stageTime, StageCatalog.getStageCode(stageTime), StageCatalog.getStageName(stageTime), StageCatalog.describeStage(stageTime), StageCatalog.stageSlug(stageTime), FeedType.FEED_DR2);

                    if (!stage1.getRawName().equalsIgnoreCase("unknown")) {
                        fs.getItems().add(stage1);
                    }
                    // Besides selecting the default stage, this also sets the primary laps'
                    // selected lap to that stage's time.
                    if (StageCatalog.getStageId(stageTime) == 26) {
                        fs.getSelectionModel().select(stage1);
                        Telemetry.setCurrentFeed(stage1);
                        TelemetryLapsManager.getPrimaryLaps().setSelectedLap(stageTime);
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

                    // ACC tracks named unknown, offline or missing are not offered.
                    if (!trackFeed.getRawName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getRawName().equalsIgnoreCase("offline")) {
                            if (!trackFeed.getRawName().equalsIgnoreCase("missing")) {
                                fs.getItems().add(trackFeed);
                            }
                        }
                    }

                    if (track.name().equalsIgnoreCase("monza")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentFeed(trackFeed);
                    }
                }

                break;
                 case FEED_F12013:
                f1.Track[] f12013Tracks;
                int f12013Count = (f12013Tracks = f1.Track.values()).length;
                for (int i = 0; i < f12013Count; ++i) {
                    f1.Track track = f12013Tracks[i];
                    // For this feed the track name is passed twice and the variant is left empty.
                    CarSetup trackFeed = new CarSetup(track.getCode(), track.getLength(), track.name(), "", track.name(), track.getCountry(), FeedType.FEED_F12013);
                    if (!trackFeed.getRawName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getRawName().equalsIgnoreCase("xtra")) {
                            fs.getItems().add(trackFeed);
                        }
                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentFeed(trackFeed);
                    }
                }
                break;
                  case FEED_F12014:
                f12.Track[] f12014Tracks;
                int f12014Count = (f12014Tracks = f12.Track.values()).length;
                for (int i = 0; i < f12014Count; ++i) {
                    f12.Track track = f12014Tracks[i];
                    CarSetup trackFeed = new CarSetup(track.getId(), track.getSpeed(), track.name(), "", track.name(), track.name(), FeedType.FEED_F12014);
                    if (!trackFeed.getRawName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getRawName().equalsIgnoreCase("xtra")) {
                            fs.getItems().add(trackFeed);
                        }
                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentFeed(trackFeed);
                    }
                }       break;
                case FEED_F12015:
                circuit.Track[] f12015Tracks;
                int f12015Count = (f12015Tracks = circuit.Track.values()).length;
                for (int i = 0; i < f12015Count; ++i) {
                    circuit.Track track = f12015Tracks[i];
                    CarSetup trackFeed = new CarSetup(track.getX(), track.getY(), track.name(), "", track.name(), track.name(), FeedType.FEED_F12015);
                    if (!trackFeed.getRawName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getRawName().equalsIgnoreCase("xtra")) {
                            fs.getItems().add(trackFeed);
                        }
                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentFeed(trackFeed);
                    }
                }       break;
                    case FEED_F12016:
                app.f1data.Circuit[] f12016Circuits;
                int f12016Count = (f12016Circuits = app.f1data.Circuit.values()).length;
                for (int i = 0; i < f12016Count; ++i) {
                    app.f1data.Circuit track = f12016Circuits[i];
                    CarSetup trackFeed = new CarSetup(track.getId(), track.getLength(), track.getDisplayName(), "", track.name(), track.name(), FeedType.FEED_F12016);
                    if (!trackFeed.getRawName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getRawName().equalsIgnoreCase("xtra")) {
                            fs.getItems().add(trackFeed);
                        }
                    }

                    if (track.name().equalsIgnoreCase("Italy")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentFeed(trackFeed);
                    }
                }       break;
                case FEED_F12017:

                telemetry2.TrackInfo[] f12017Tracks;
                int f12017Count = (f12017Tracks = telemetry2.TrackInfo.values()).length;
                for (int i = 0; i < f12017Count; ++i) {
                    telemetry2.TrackInfo track = f12017Tracks[i];
                    track.getSectors();
                    CarSetup trackFeed = new CarSetup(track.getId(), track.getDistance(), track.getDisplayName(), "", track.name(), track.name(), FeedType.FEED_F12017);
                    if (!trackFeed.getRawName().equalsIgnoreCase("unknown")) {

                        fs.getItems().add(trackFeed);

                    }

                    if (track.name().equalsIgnoreCase("Italia")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentFeed(trackFeed);
                    }
                }       break;      
                	case FEED_F12018:
                	    packet.Track[] f12018Tracks;
                int f12018Count = (f12018Tracks = packet.Track.values()).length;

                for (int i = 0; i < f12018Count; ++i) {
                    packet.Track track = f12018Tracks[i];

                    CarSetup trackFeed = new CarSetup(track.getId(), track.getTrackLength(), track.getShortName(), "", track.name(), track.name(), track.name(), track.name(), track.getPitLoss(),   FeedType.FEED_F12018);

                    if (!trackFeed.getRawName().equalsIgnoreCase("unknown")) {

                        fs.getItems().add(trackFeed);

                    }

                    if (track.name().equalsIgnoreCase("Italia")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentFeed(trackFeed);
                    }
                }
                break;
                	case FEED_F12019:
                	    	
                telemetry3.Track[] f12019Tracks;
                int f12019Count = (f12019Tracks = telemetry3.Track.values()).length;

                for (int i = 0; i < f12019Count; ++i) {
                    telemetry3.Track track = f12019Tracks[i];

                    track.getSectors();
                    CarSetup trackFeed = new CarSetup(track.getId(), track.getLengthMetres(), track.getShortName(), track.getSuffix(), track.name(), track.name(), track.getKey(), track.getDisplayName(), 90, FeedType.FEED_F12019);

                    if (!trackFeed.getRawName().equalsIgnoreCase("unknown")) {
                        if (!trackFeed.getRawName().equalsIgnoreCase("offline")) {
                            fs.getItems().add(trackFeed);

                        }
                    }

                    if (track.name().equalsIgnoreCase("Italia")) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentFeed(trackFeed);
                    }
                }           break;

            case FEED_F12020:
                telemetry4.Track[] f12020Tracks;
                int f12020Count = (f12020Tracks = telemetry4.Track.values()).length;
                for (int i = 0; i < f12020Count; ++i) {
                    telemetry4.Track track = f12020Tracks[i];

                    track.getSectors();
                    CarSetup trackFeed = new CarSetup(track.getId(), track.getLapDistance(), track.getRegion(), track.getCategory(), track.getDisplayName(), track.getAssetName(), track.getAssetId(), track.getFullName(), 80, FeedType.FEED_F12020);
                    // Here exclusion is by substring, so any raw name containing "Track GP" is
                    // dropped.
                    if (!trackFeed.getRawName().contains("Track GP")) {
                        fs.getItems().add(trackFeed);
                    }
                    // The default is found by comparing against the MONZA constant's name, so
                    // renaming that constant moves the default.
                    if (track.name().equalsIgnoreCase(telemetry4.Track.MONZA.name())) {
                        fs.getSelectionModel().select(trackFeed);
                        Telemetry.setCurrentFeed(trackFeed);
                    }
                }
                Collections.sort(fs.getItems(), (o1, o2) -> {
                    return ((CarSetup) o1).getSpacedName().compareTo(((CarSetup) o2).getSpacedName());
                });


                break;


            // An unhandled feed throws only in debug mode. Otherwise the selector stays empty and
            // is returned as is.
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
        }
        fs.setConverter(new UnitConverter(fs));
        // Shows up to 30 tracks before the popup scrolls.
        fs.setVisibleRowCount(30);
        this.statusLabel.setText(Telemetry.getDataSource().getSession().getSummaryText());
        // The selected track goes to the session store before the feed changes. The current lap is
        // read only after FEED has been assigned. The views are redrawn last, so they use the new
        // track and lap.
        fs.setOnAction((event) -> {
            Telemetry.getSessionStore().setTrack(((CarSetup) fs.getSelectionModel().getSelectedItem()).getTrack());

            Telemetry.FEED = ((CarSetup) fs.getSelectionModel().getSelectedItem());
            int currentlap =Telemetry.getCurrentFeed().getCurrentLap(  Telemetry.getCurrentFeed().getAverageSpeed());
            Telemetry.setCurrentLap(currentlap);
            this.reloadTelemetryView();
            this.mapPane.getCanvas().drawTrackOutline(true);
            this.mapPane.reloadTrack();
            this.redrawSideBar();
 
        });


        fs.setMaxWidth(200);

        return fs;
    }
	}
