package app.ui;

import app.catalog.VehicleTelemetry;
import app.cars.TelemetryBuilder;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.race2.RaceColors;
import app.timing.RaceTimingData;
import codec.RunningAverage;
import codec.TimingFormat;
import game.EventType;
import game.Weather;
import java.text.DecimalFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Line;
import javafx.scene.text.Text;
import javafx.stage.Screen;
import javafx.stage.Stage;
import packet.TelemetryManager;
import stats.LapStatistics;
import telemetry.AppSettings;
import telemetry.WindowMode;
import telemetry2.CarData;
import telemetry5.DriverPacket;
import telemetry5.GhostTracker;
import telemetry6.RaceSnapshot;
import telemetry8.LapDataSource;
import telemetry8.ReferenceLap;
import telemetry8.Telemetry;
import telemetry8.WindowBinding;

// This file holds one section of the MainApp class: keyboard shortcut handling, the text
// builders for the red and blue lap lines, and the helpers that open pages in their own
// windows. The other sections of the class are kept in separate files.
// Members used here that are declared elsewhere in the class:
//   private void refresh()
//   private void reloadSession()
//   private void refreshAfterLoad()
//   private void toggleSidebar()
//   private void showHelpPane()
//   private static void sendTrackInfo()
//   private void showSidePanel(VBox box)
//   setCenterPane(Pane pane)
//   updatePosition(double position)
//   public final void updateHover(double hover)
//   public static void applyStylesheets(Scene scene)
//   private void onWindowClose(Pane pane, Stage stage, WindowEvent event)
//   private void onXChanged(Stage stage, Pane pane, ObservableValue observable, Number oldValue, Number newValue)
//   private void onYChanged(Stage stage, Pane pane, ObservableValue observable, Number oldValue, Number newValue)
//   private void onWidthChanged(Stage stage, Pane pane, ObservableValue observable, Number oldValue, Number newValue)
//   private void onHeightChanged(Stage stage, Pane pane, ObservableValue observable, Number oldValue, Number newValue)
//   private void onKeyPressed(KeyEvent event)
public class MainApp extends Application {

    private final Telemetry context;

    private BorderPane root;

    private Stage primaryStage;

    public final boolean enableLogging;
    TelemetryPanel telemetryView;
    public TrackMapView mapPane;
    TractionCirclePane drivingPane;
    private DriverDnaPane driverDnaPane;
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
    private VBox raceInfoBox;
    private VBox sideBarBottom;
    private VBox drivingBox;
    private VBox centerBox;
    private VBox infoBox;
    private VBox rightBox;
    private VBox sqliteBox;
    private VBox sidePanelW;
    private VBox chartBox;
    private VBox opponentPanel;

    public final StringBuilder lapInfoBuilder = new StringBuilder();
    private MenuBar menuBar;
    Label statusLabel;
    private Pane contentPane2;

    public DecimalFormat numberFormat = new DecimalFormat("########.###");

    private LapDataSource dataSource = LapDataSource.LIVE_DATA;  // default on startup
    ReferenceLap blueLineSource = ReferenceLap.FASTEST;
    PageType viewMode = PageType.TELEMETRY_V2;

    private Scene mainScene;             // reference to main scene
    public RunningAverage frameTimer = new RunningAverage();
    private static final DateTimeFormatter timeFormatter;

    ComboBox rateSelector;

    private boolean showGrid = true;
    private boolean ghostVisible = true;
    private static boolean debugFlag;

    private TelemetryPacket session;
    Pane contentPane;
    Text infoText;
    private MessagePane logPane;
    private MessageConsole messagePane;

    /**
     * Handles global shortcuts for the main window; new windows route key presses here too via
     * onKeyPressed. Alt only toggles the menu bar, and the switch below still runs, so an
     * Alt+letter chord also triggers that letter's action.
     */
    private void handleKey(KeyEvent event) {

        if (event.isAltDown()) {
            AppSettings.setShowMenu(!AppSettings.isShowMenu());      // toggle visibility of menu
            if (!AppSettings.isShowMenu()) {
                try {
                    // JavaFX rejects adding a node already in a child list, so both branches check
                    // membership first. A null pane or menu bar is ignored on hide but not on
                    // show.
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
                AppSettings.setUseAlternativeColors(!AppSettings.isUseAlternativeColors());
                // Stylesheets are reapplied so the new colour choice takes effect without a
                // restart.
                applyStylesheets(mainScene);
                break;
            case B:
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
                AppSettings.setRaceTimingDeltaToLeader(!AppSettings.isRaceTimingDeltaToLeader());
                break;
            case E:
                if (event.isShiftDown()) {
                    Telemetry.setCurrentSeries(Telemetry.getCurrentSeries().previous());
                } else {
                    Telemetry.setCurrentSeries(Telemetry.getCurrentSeries().next());
                }

                EventType series = Telemetry.getCurrentSeries();

                // With at most one timing sample, the chosen series is also pushed to the
                // session's series selector. A missing selector is ignored.
                if (Telemetry.getTimingData().getSampleCount() <= 1) {
                    Telemetry.setCurrentSeries(series);
                    try {
                        Telemetry.getDataSource().getSession().getSeriesSelector().select(series.getName());
                    } catch (NullPointerException ex) {
                    }
                }

                // Laps must be recomputed for the new series before the fastest-lap check and the
                // status text, which both read the updated lap set.
                Telemetry.getDataSource().getSession().updateLaps();  // update laps on Series change

                if (Telemetry.getDataSource().getSession().hasFastestLap() && blueLineSource == ReferenceLap.FASTEST) {
                    Telemetry.selectFastestLap();
                }

                statusLabel.setText(Telemetry.getDataSource().getSession().getSummaryText());   // update label
                refreshAfterLoad();
                break;
            case F:

                ghostVisible = !ghostVisible;
                break;
            case G:
                // draws the value ranges of the fastest lap as horizontal lines
                Pane rangePane = new Pane();
                if (Telemetry.getDataSource().getSession().hasFastestLap()) {
                    LapStatistics stats = Telemetry.getDataSource().getSession().getFastestLap().getStats();
                    // Each range becomes a horizontal line at y 10, 20, 30 or 40, with x = (value
                    // - 4500) / 100. For example, a range of 6500 to 9500 runs from x 20 to x 50.
                    Line line = new Line((stats.getFirstRange().getMin() - 4500.0) / 100.0, 10.0, (stats.getFirstRange().getMax() - 4500.0) / 100.0, 10.0);
                    rangePane.getChildren().add(line);
                    Line line1 = new Line((stats.getSecondRange().getMin() - 4500.0) / 100.0, 20.0, (stats.getSecondRange().getMax() - 4500.0) / 100.0, 20.0);
                    rangePane.getChildren().add(line1);
                    Line line2 = new Line((stats.getThirdRange().getMin() - 4500.0) / 100.0, 30.0, (stats.getThirdRange().getMax() - 4500.0) / 100.0, 30.0);
                    rangePane.getChildren().add(line2);
                    Line line3 = new Line((stats.getFourthRange().getMin() - 4500.0) / 100.0, 40.0, (stats.getFourthRange().getMax() - 4500.0) / 100.0, 40.0);
                    rangePane.getChildren().add(line3);
                }
                rangePane.setTranslateX(5.0);
                rangePane.setTranslateX(50.0);
                // The pane is added even without a fastest lap; it then stays empty.
                telemetryView.getChildren().add(rangePane);
                rangePane.setVisible(true);
                break;
            case H:
            case F1:
                if (event.isShortcutDown()) {
                    infoText = new Text();
                    infoText.getStyleClass().add("statstext");
                    infoText.setFill(RaceColors.getTextFill());

                    // The statistics window is built only on the first press. Later presses change
                    // visibility according to enableLogging and do not rebuild the text.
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
                        infoString += "\n" + Telemetry.getDataSource().getSession().getGameInfo().getDescription();

                        infoString += "\n-------------------------------------------------------";

                        // The average is divided by 1,000,000 and formatted to at most three
                        // decimals without grouping; 2,500,000 gives "2.5".
                        infoString += "\nTimer: " + numberFormat.format(frameTimer.getAverage() / 1000000f) + "ms - run " + frameTimer.getCount() + " times";      // Time spent drawing UI
                        infoString += "\nLapChangeTimer: " + numberFormat.format(Telemetry.getDataSource().getSession().lapChangeTimer.getAverage() / 1000000f) + " ms";   // Time used to change lap
                        Telemetry.getTimingData();
                        infoString += "\nClosestCheckAverage: " + numberFormat.format(Diagnostics.getSectorSearchCost());

                        infoString += "\nCreateGraphs: " + RacePane.getRedrawCount() + " vs. " + RacePane.getDrawCount();

                        infoString += "\n";
                        infoString += "\n-------------------------------------------------------";
                        infoString += "\nAIVehiclePackets " + DriverPacket.getInstanceCount();
                        infoString += "\nF1 2018 Packets " + TelemetryManager.getInstanceCount();
                        // Packet counts appear only for the feeds enabled in the settings.
                        if (AppSettings.isFeedDr2()) infoString += "\nDiRT Rally Packets " + VehicleTelemetry.getInstanceCount();
                        if (AppSettings.isFeedPc2()) infoString += "\nPC2 Packets " + RaceSnapshot.getInstanceCount();
                        if (AppSettings.isFeedAms2()) infoString += "\nAMS2 Packets " + TelemetryBuilder.getInstanceCount();
                        if (AppSettings.isFeedAcc()) infoString += "\nACC Packets " + RaceTimingData.getInstanceCount();
                        if (AppSettings.isFeedF12017()) infoString += "\n2017 Packets " + CarData.getCreatedCount();
                        infoString += "\nBase TelemetryPackets: " + TelemetryPacket.getInstanceCount();
                        infoString += "\nTelemetryLaps: " + Diagnostics.getInstanceCount() + " -- Active: " + Telemetry.getDataSource().getSession().getActiveLapCount();

                        infoText.setText(infoString);
                        // A null type makes openSizedWindow pick the title from the pane's class.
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
                if (event.isShortcutDown()) {
                    lapListPane.loadLaps();
                } else {
                    showGrid = !showGrid;
                    telemetryView.setLabelsVisible(showGrid);
                }
                break;
            case M:                     // messages / logging
                if (event.isShortcutDown() && event.isShiftDown()) {
                    // The log and message panes are created once and reused, so their contents
                    // survive closing and reopening the window.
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
                if (event.isShortcutDown()) {
                    // Full screen is checked before maximized, so it takes precedence when the
                    // stage reports both.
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
                if (event.isShortcutDown()) {
                    if (event.isShiftDown()) {
                        // Steps back one display mode, wrapping from the first to the last. With
                        // five modes, ordinal 0 gives index 4 and ordinal 3 gives index 2.
                        rateSelector.setValue(viewMode.ordinal() == 0 ? PageType.values()[PageType.values().length - 1] : PageType.values()[(viewMode.ordinal() - 1) % PageType.values().length]);
                    } else {
                        rateSelector.setValue(viewMode.next());                  // next display mode
                    }
                } else {
                    // Without the shortcut key, the combo box gets PageType.firstEnabled for the
                    // current mode.
                    rateSelector.setValue(PageType.firstEnabled(viewMode));
                }
                break;
            case W:
                if (event.isShiftDown()) {
                    cycleFilter(false);
                } else {
                    cycleFilter(true);
                }
                break;
            case X:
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
                AppSettings.setFrameState(WindowMode.NORMAL);
                break;
            case F10:
                toggleSidebar();
                break;
            case F11:                           // Full screen
                primaryStage.setFullScreen(true);                   // javafx full screen
                AppSettings.setFrameState(WindowMode.FULLSCREEN);  // settings full screen

                // reloadSession is queued on the FX thread and runs only after this key event has
                // been handled and the full-screen switch requested.
                Platform.runLater(this::reloadSession);
                break;
            case BACK_SPACE:
            case DELETE:
                updatePosition(-1);
                updateHover(-1);
                break;
            default:                    // None global shortcuts  -----------------
                break;
        }       // END of key shortcuts -----------------------------------------------------------
    }

    /**
     * Returns the lap for the blue line as chosen by blueLineSource, or null when that lap is
     * unavailable. Any exception is printed to standard output and also yields null, so callers
     * must handle null.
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
                    if (Telemetry.getDataSource().getSession().getGhostTracker().hasOpponentLap()) {
                        Telemetry.getDataSource().getSession().getGhostTracker();
                        // The opponent's best lap comes from a static accessor on GhostTracker,
                        // not from the session's tracker instance.
                        return GhostTracker.getBestLap().getLap();
                    }
                    return null;
                case REFERENCE:
                    if (Telemetry.getDataSource().getSession().hasReferenceLap()) return Telemetry.getDataSource().getSession().getReferenceLap();
                    return null;
                case GHOST:
                    // The ghost lap is returned without a presence check and may itself be null.
                    return Telemetry.getDataSource().getSession().getGhostTracker().getGhostLap();
            }
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }

        return null;
    }

    public final String getRedLineText() {
        // getRedLineText and getBlueLineText share lapInfoBuilder. Each clears it first and
        // returns a snapshot through toString, so the two must not run interleaved.
        lapInfoBuilder.setLength(0);
        lapInfoBuilder.append("\nRED LINE\n");

        // getRedLap serves only as a presence gate; the text below reads the lap again for the
        // chosen source.
        if (getRedLap() != null) {

            switch (dataSource) {
                case FILE_DATA:

                    if (Telemetry.getDataSource().getSession().hasFileLap()) {

                        if (Telemetry.getDataSource().getSession().getFileLap().getHeader().getTitle() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getFileLap().getHeader().getTitle()));
                        } else {
                            // A missing title still yields a line break, so the Laptime and
                            // summary lines keep their position.
                            lapInfoBuilder.append("\n");
                        }

                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getFileLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getFileLap().getStats().getSummary());
                    }
                    break;
                case PREV_LAP:
                    if (Telemetry.getDataSource().getSession().hasPreviousLap()) {

                        if (Telemetry.getDataSource().getSession().getPreviousLap().getHeader().getTitle() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getPreviousLap().getHeader().getTitle()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }

                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getPreviousLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getPreviousLap().getStats().getSummary());
                    }

                    break;
                case LIVE_DATA:

                     // Live text depends on stint data being present, not on the live-lap sample
                     // count that getRedLap checks.
                     if (Telemetry.getStintData() != null) {
                        if (Telemetry.getDataSource().getSession().getCurrentLap().getHeader().getTitle() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getCurrentLap().getHeader().getTitle()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }

                        if (Telemetry.getDataSource().getSession().getCurrentLap() != null) {
                            lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getCurrentLap().getLapTime()));
                            lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getCurrentLap().getStats().getSummary());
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
     * Shortens lap titles for display; null or empty gives "". For example, "Telemetry of Lap 3 -
     * Spa" becomes "Lap 3, Spa", and "Monza Telemetry of Lap 2" becomes "Monza, Lap 2".
     */
    private static String formatLapName(String data) {
        if (data == null || data.length() <= 0) return "";
        // The mid-title form is replaced before the leading form, so an inner occurrence becomes a
        // comma instead of vanishing.
        data = data.replace(" Telemetry of", ",");
        data = data.replace("Telemetry of ", "");
        // The double-space variant must run first. Otherwise "A  - B" would become "A , B" instead
        // of "A, B". Neither pattern holds regex metacharacters, so replaceAll matches them
        // literally.
        data = data.replaceAll("  - ", ", ");
        data = data.replaceAll(" - ", ", ");
        return data;
    }

    public final String getBlueLineText() {
        lapInfoBuilder.setLength(0);
        lapInfoBuilder.append("\nBLUE LINE\n");

        // The heading is always written; when no lap is available, only the "NO BLUE LAP" marker
        // follows.
        if (getSelectedLap() != null) {

            switch (blueLineSource) {
                case FASTEST:
                    if (Telemetry.getDataSource().getSession().hasFastestLap()) {
                        if (Telemetry.getDataSource().getSession().getFastestLap().getHeader().getTitle() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getFastestLap().getHeader().getTitle()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }
                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getFastestLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getFastestLap().getStats().getSummary());
                    }
                    break;
                case SESSION_FASTEST:
                    if (Telemetry.getDataSource().getSession().hasSessionFastestLap()) {
                        if (Telemetry.getDataSource().getSession().getSessionFastestLap().getHeader().getTitle() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getSessionFastestLap().getHeader().getTitle()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }
                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getSessionFastestLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getSessionFastestLap().getStats().getSummary());
                    }

                    break;
                case REFERENCE:
                    if (Telemetry.getDataSource().getSession().hasReferenceLap()) {
                        if (Telemetry.getDataSource().getSession().getReferenceLap().getHeader().getTitle() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getReferenceLap().getHeader().getTitle()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }
                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getReferenceLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getReferenceLap().getStats().getSummary());
                    }

                    break;
                case GHOST:
                    if (Telemetry.getDataSource().getSession().getGhostTracker().hasGhostLap()) {
                        if (Telemetry.getDataSource().getSession().getGhostTracker().getGhostLap().getHeader().getTitle() != null) {
                            lapInfoBuilder.append("\n").append(formatLapName(Telemetry.getDataSource().getSession().getGhostTracker().getGhostLap().getHeader().getTitle()));
                        } else {
                            lapInfoBuilder.append("\n");
                        }
                        lapInfoBuilder.append("\nLaptime: ").append(TimingFormat.formatClock(Telemetry.getDataSource().getSession().getGhostTracker().getGhostLap().getLapTime()));
                        lapInfoBuilder.append("\n").append(Telemetry.getDataSource().getSession().getGhostTracker().getGhostLap().getStats().getSummary());
                    }

                    break;
                case FASTEST_OPPONENT:
                    if (Telemetry.getDataSource().getSession().getGhostTracker().hasOpponentLap()) {
                        // The opponent entry shows only a lap time, formatted from seconds, with
                        // no title or statistics.
                        StringBuilder timeLine = lapInfoBuilder.append("\nLaptime: ");
                        Telemetry.getDataSource().getSession().getGhostTracker();
                        timeLine.append(TimingFormat.formatLapSeconds(GhostTracker.getBestLap().getTiming().getLapSeconds()));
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
     * Returns the lap for the red line as chosen by dataSource, or null. A live lap counts only
     * once it has more than one sample.
     */
    public final Diagnostics getRedLap() {
        switch (dataSource) {
            case PREV_LAP:
                if (Telemetry.getDataSource().getSession().hasPreviousLap()) return Telemetry.getDataSource().getSession().getPreviousLap();
                break;
            case LIVE_DATA:
                if (Telemetry.getDataSource().getSession().getCurrentLap().getSampleCount() > 1) {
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
     * Cycles the weather filter forward or back and skips NOT_SET: when the next step would land
     * on it, the step after NOT_SET is taken. Laps, status text and session are then refreshed for
     * the new filter, in that order.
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

        reloadSession();
    }

    // Opens a pane in its own window ---------------------------------------------------------------------------

    private void openWindow(Pane node, VBox sideBar, double startX, double startY, PageType type) {
        // Uses the default size of 400 by 600.
        openSizedWindow(node, sideBar, startX, startY, 400, 600, type);
    }

    private void openWindowBounds(Pane node, VBox sideBar, WindowBinding bounds, PageType type) {
        openSizedWindow(node, sideBar, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), type);
    }

    /**
     * Shows a pane in a separate stage with its own scene, stylesheets and key handling. A null
     * type selects the title from the pane's class.
     */
    private void openSizedWindow(Pane node, VBox sideBar, double startX, double startY, double width, double height, PageType type) {  // type is nullable

        // If the pane is currently shown in the main window, the main window falls back to the
        // telemetry view and top sidebar, so it is not left with an empty center once the pane
        // moves.
        if (root.getChildren().contains(node)) {
            setCenterPane(telemetryView);
            showSidePanel(sideBarTop);
        }

        Stage newWindow = new Stage();
        BorderPane pane2 = new BorderPane();
        pane2.getStyleClass().add("newwindow");
        pane2.setBackground(RaceColors.getBackgroundForMode());
        // Key presses in the new window reach the same shortcut handling as the main window.
        pane2.setOnKeyPressed((event) -> onKeyPressed(event));
        pane2.setCenter(node);

        if (AppSettings.isShowSidebar()) {
            pane2.setRight(sideBar);
            sideBar.getStyleClass().add("sidebarnew");
            sideBar.setBackground(Background.EMPTY);
        } else {
            // With the sidebar hidden, an empty transparent box fills the right slot.
            VBox emptyBox = new VBox();
            emptyBox.setBackground(Background.EMPTY);
            pane2.setRight(emptyBox);         // insert an empty box
        }

        node.setVisible(true);
        Scene scene = new Scene(pane2);
        applyStylesheets(scene);
        newWindow.setScene(scene);

        // calculate screen space ----------------------------------------------
        Rectangle2D bounds = Screen.getPrimary().getVisualBounds();
        // Total width covers the primary screen plus, when present, the screen at index 1. Other
        // screens are not counted.
        double totalScreenSize = Screen.getPrimary().getVisualBounds().getWidth();
        double secondScreenSize = 0;
        if (Screen.getScreens().size() > 1) {
            secondScreenSize = Screen.getScreens().get(1).getVisualBounds().getWidth();
            totalScreenSize += secondScreenSize;
        }
        // --------------------------------------------------------------------
        if ((startX < 0 && secondScreenSize > 0 && startX > -(secondScreenSize + 200)) || (startX > 0 && startX < totalScreenSize)) {
            newWindow.setX(startX);
        } else {
            newWindow.setX(10);
        }

        // y is checked against the primary screen height only; 0 or anything outside becomes 10.
        if (startY > 0 && startY < bounds.getHeight()) {
            newWindow.setY(startY);
        } else {
            newWindow.setY(10);
        }

        newWindow.setWidth(width);
        newWindow.setHeight(height);
        // The node id is the default title; a type label or a known pane class overrides it below.
        newWindow.setTitle(node.getId());

        // Listeners are attached after the initial position and size are set, so those first
        // values do not reach the change handlers.
        newWindow.xProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> onXChanged(newWindow, node, observable, (Number) oldValue, (Number) newValue));
        newWindow.yProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> onYChanged(newWindow, node, observable, (Number) oldValue, (Number) newValue));
        newWindow.widthProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> onWidthChanged(newWindow, node, observable, (Number) oldValue, (Number) newValue));
        newWindow.heightProperty().addListener((ChangeListener) (observable, oldValue, newValue) -> onHeightChanged(newWindow, node, observable, (Number) oldValue, (Number) newValue));
        newWindow.setOnCloseRequest((event) -> onWindowClose(node, newWindow, event));

        // set names from type -----------------------------------------------------------------

        if (type == null) {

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
                // An unknown pane class keeps the id title and is logged to standard output.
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
}
