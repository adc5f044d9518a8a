package app.ui;

import app.race.TelemetryPacket;
import codec.TelemetryReporter;
import java.io.File;
import java.util.ArrayList;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.print.PageLayout;
import javafx.print.PageOrientation;
import javafx.print.Paper;
import javafx.print.Printer;
import javafx.print.PrinterJob;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.scene.transform.Scale;
import javafx.stage.FileChooser;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import telemetry.AppSettings;
import telemetry.F1Server;
import telemetry.TelemetryFileReader;
import telemetry.WindowMode;
import telemetry8.LapDataSource;
import telemetry8.ReferenceLap;
import telemetry8.Telemetry;

public class MainApp extends Application {

    private final Telemetry context;
    private static TelemetryReporter appState;

    private Stage primaryStage;
    TelemetryPanel  telemetryView;
    public TrackMapView mapPane;
    RacePane raceInfoPane;
    TimingPane timeTrialPane;
    TractionCirclePane drivingPane;
    private DriverDnaPane driverDnaPane;
    ComparisonPanel  feedSelector;
    RawDataPane rawDataPane;
    MultilapView  lapListPane;
    private DatabasePane sqlitePane;
    RawDataPanel rawBaseDataPane;
    RaceChartPane raceHistoryPane;
    RaceTimingPane raceTimingPane;
    CheatStatsPane handler;
    private DashboardPane testPane;
    LapComparisonPane comparisonPane;

    ArrayList item_list;
    ArrayList pane_list_histogram;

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
    private VBox chartBox;
    private VBox opponentPanel;
    private VBox multiLapPage;

    Label statusLabel;
    PageType viewMode = PageType.TELEMETRY_V2;
    private static int plotterCount = 0;
    private static int histogramCount = 0;
    ComboBox rateSelector;
    private static boolean debugFlag;

    ComboBox feedComboA;
    ComboBox blueLineCombo;

    private TelemetryPacket session;

    private void openHistogramPane(ActionEvent event) {
        // The counter is static and only increments, so each new histogram pane gets a distinct
        // name, such as paneHistogram0 and then paneHistogram1. The pane is also kept in the list.
        HistogramPane pane = new HistogramPane(this, "paneHistogram" + histogramCount++, "settingsdialogbase");
        pane_list_histogram.add(pane);
        openSizedWindow(pane, new VBox(), primaryStage.getX(), primaryStage.getY(), 900, 600, null);
    }



    private void openPlotterPane(ActionEvent event) {
        // Plotter panes use their own counter, which is separate from the histogram counter.
        TelemetryGraphPane pane = new TelemetryGraphPane(this, "panePlotter" + plotterCount++, "settingsdialogbase");
        item_list.add(pane);
        openSizedWindow(pane, new VBox(), primaryStage.getX(), primaryStage.getY(), 1000, 200, null);
    }

    /**
     * Each window opener restores the bounds stored under its settings key when that key exists.
     * Otherwise it opens at a default position relative to the main window.
     */
    private void openMultilapTelemetryWindow(ActionEvent event) {

        if (context.getAppSettingsStorage().getProperties().containsKey("newMultilapTelemetryWindowPosAndSize")) {
            openWindowBounds(lapListPane, multiLapPage, AppSettings.getMultilapTelemetryWindow(), PageType.MULTILAP_TELEMETRY);
        } else {
            openSizedWindow(lapListPane, multiLapPage, 400, 60, 1000, 800, null);
        }
    }

    private void openTestWindow(ActionEvent event) {
        DashboardPane dashboardPane = new DashboardPane(this, "test123", "nostyle");
        VBox winBox = dashboardPane.getSidebar();
        openWindow(dashboardPane, winBox, 180, 800, null);
    }

    private void openStatisticsWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newStatisticsWindowPosAndSize")) {
            openWindowBounds(feedSelector, infoBox, AppSettings.getStatisticsWindow(), PageType.STATISTICS);
        } else {
            openSizedWindow(feedSelector, infoBox, primaryStage.getX() + 100, primaryStage.getY()+100, 740, 900, PageType.STATISTICS);
        }
        feedSelector.refresh();
    }

    private void openRawBaseDataWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newRawBaseWindowPosAndSize")) {
            openWindowBounds(rawBaseDataPane, bottomBox, AppSettings.getRawBaseWindow(), PageType.RAW_BASE_DATA);
        } else {
            openWindow(rawBaseDataPane, bottomBox, primaryStage.getX() + 100, primaryStage.getY()+100, PageType.RAW_BASE_DATA);
        }
    }
    private void openRawDataWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newRawWindowPosAndSize")) {
            openWindowBounds(rawDataPane, rawDataBox, AppSettings.getRawWindow(), PageType.RAW_DATA);
        } else {
            openWindow(rawDataPane, rawDataBox, primaryStage.getX() + 100, primaryStage.getY()+100, PageType.RAW_DATA);
        }
    }

    private void openSqliteWindow(ActionEvent event) {
        openSizedWindow(sqlitePane, sqliteBox, primaryStage.getX(), primaryStage.getY()+100, 800, 700, PageType.SQLITE);
        sqlitePane.refresh();
    }

    private void openTimeTrialInfoWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newTimeTrialInfoWindowPosAndSize")) {
            openWindowBounds(timeTrialPane, sideBarBottom, AppSettings.getTimeTrialWindow(), PageType.TIME_TRIAL_INFO);
        } else {
            openWindow(timeTrialPane, sideBarBottom, primaryStage.getX() + 100, primaryStage.getY() +100, PageType.TIME_TRIAL_INFO);
        }
    }

    private void openRaceHistoryWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newRaceHistoryWindowPosAndSize")) {
            openWindowBounds(raceHistoryPane, raceHistoryBox, AppSettings.getRaceHistoryWindow(), PageType.RACE_HISTORY);
        } else {
            // Adding a further 350 places race history directly right of the race timing window;
            // both share y + 400. With the numbers above it opens at x 1650.
            openSizedWindow(raceHistoryPane, raceHistoryBox, primaryStage.getX() + primaryStage.getWidth() + 350, primaryStage.getY() +400, 350, 500, PageType.RACE_HISTORY);
        }
    }

    private void openOpponentStatsWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newOpponentStatsWindowPosAndSize")) {
            openWindowBounds(handler, opponentPanel, AppSettings.getOpponentStatsWindow(), PageType.OPPONENT_STATS);
        } else {
            // Starting 30 pixels above the bottom edge of the main window makes this window
            // overlap it slightly. Opponent stats opens at x + 400 and race info at x + 650.
            openSizedWindow(handler, opponentPanel, primaryStage.getX() +400, primaryStage.getY() +primaryStage.getHeight()-30, 450, 350, PageType.OPPONENT_STATS);
        }
    }

    private void openRaceTimingWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newRawRaceWindowPosAndSize")) {
            openWindowBounds(raceTimingPane, raceTimingBox, AppSettings.getRawRaceWindow(), PageType.RACE_TIMING);
        } else {
            // The race timing window opens just right of the main window. With the main window at
            // x 100 and width 1200 it opens at x 1300 and is 350 wide.
            openSizedWindow(raceTimingPane, raceTimingBox, primaryStage.getX() + primaryStage.getWidth(), primaryStage.getY() +400, 350, 500, PageType.RACE_TIMING);
        }
    }

    private void openRaceInfoWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newRaceWindowPosAndSize")) {
            openWindowBounds(raceInfoPane, raceInfoBox, AppSettings.getRaceWindow(), PageType.RACE_INFO);
        } else {
            openSizedWindow(raceInfoPane, raceInfoBox, primaryStage.getX() +650, primaryStage.getY() +primaryStage.getHeight()-30, 700, 350, PageType.RACE_INFO);
        }
    }

    private void openMapWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newMapWindowPosAndSize")) {
            openWindowBounds(mapPane, mapBox, AppSettings.getMapWindow(), PageType.MAP_V2);
        } else {
            openSizedWindow(mapPane, mapBox, primaryStage.getX() + primaryStage.getWidth(), primaryStage.getY(), 700,500, PageType.MAP_V2);
        }
        mapPane.layoutAll();
    }

    private void openComparisonWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newComparisonWindowPosAndSize")) {
            openWindowBounds(comparisonPane, chartBox, AppSettings.getComparisonWindow(), PageType.COMPARISON);
        } else {
            openWindow(comparisonPane, chartBox, primaryStage.getX()+100, primaryStage.getY()+100, PageType.COMPARISON);
        }
    }

    private void openDriverDnaWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newDriverDNAWindowPosAndSize")) {
            openWindowBounds(driverDnaPane, centerBox, AppSettings.getDriverDnaWindow(), PageType.DRIVER_DNA);
        } else {
            // Driver DNA and driving both default to the same spot, at the main window's x and 30
            // pixels above its bottom edge.
            openSizedWindow(driverDnaPane, centerBox, primaryStage.getX(), primaryStage.getY()+primaryStage.getHeight()-30, 450, 350, PageType.DRIVER_DNA);
        }
    }

    private void openDrivingWindow(ActionEvent event) {
        if (context.getAppSettingsStorage().getProperties().containsKey("newDrivingWindowPosAndSize")) {
            openWindowBounds(drivingPane, drivingBox, AppSettings.getDrivingWindow(), PageType.DRIVING);
        } else {
            openSizedWindow(drivingPane, drivingBox, primaryStage.getX(), primaryStage.getY()+primaryStage.getHeight()-30, 450, 350, PageType.DRIVING);
        }
    }

    private void toggleSidebarPosition(MenuItem key, ActionEvent event) {
        AppSettings.setSidebarOnRight(!AppSettings.isSidebarOnRight());
        // The current page is shown again so the sidebar is redrawn on its new side. The menu text
        // then names the opposite side.
        showPage(viewMode);
        if (AppSettings.isSidebarOnRight())
            key.setText("Move sidebar to left");
        else
            key.setText("Move sidebar to right");
    }

    private void onToggleSidebar(ActionEvent event) {
        toggleSidebar();
    }

    /**
     * This only records the stored frame state; the stage itself is not changed here.
     */
    private static void setNormalWindowMode(ActionEvent event) {
        AppSettings.setFrameState(WindowMode.NORMAL);
    }

    private void maximizeWindow(ActionEvent event) {
        primaryStage.setMaximized(true);
        AppSettings.setFrameState(WindowMode.MAXIMIMIZED);
    }

    private void fullScreenWindow(ActionEvent event) {
        primaryStage.setFullScreen(true);
        AppSettings.setFrameState(WindowMode.FULLSCREEN);
    }

    private void exitApplication(ActionEvent event) {
        // Lap times are sent before exit because System.exit ends the process right after
        // Platform.exit.
        if (AppSettings.isSaveLapTimesToFile()) {
            sendTrackInfo();
        }
        Platform.exit();
        System.exit(0);
    }

    private void printTelemetryView(ActionEvent event) {

        // Only the telemetry view can be printed; in any other page mode an alert, offset 100
        // pixels from the main window, is shown instead.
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

        // Step 2: Create a PageLayout
        PageLayout printerLayout = printer.createPageLayout(Paper.A4,
                PageOrientation.LANDSCAPE,
                Printer.MarginType.HARDWARE_MINIMUM);

        PrinterJob printerJob = null;
        // Step 3: Get printer caps
        printer.getPrinterAttributes();
        // Step 4: Create a job
        printerJob = PrinterJob.createPrinterJob();

        // Step 5: Set scale to fit the node to the page
        double scaleX = printerLayout.getPrintableWidth() / node.getBoundsInParent().getWidth();
        double scaleY = printerLayout.getPrintableHeight() / node.getBoundsInParent().getHeight();
        Scale scale = new Scale(scaleX, scaleY);
        // The scale stays on the live node only while printing; it is removed after the dialog,
        // whether or not anything printed, so the on-screen view returns to its normal size.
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

    private void openRaceHistoryFile(ActionEvent event) {
        FileChooser fc = new FileChooser();
        fc.setInitialDirectory(new File(Telemetry.getLaptimesDir()));
        fc.getExtensionFilters().addAll(
                new FileChooser.ExtensionFilter("Race Historyt files: ", "*.history"),
                new FileChooser.ExtensionFilter("Race Historyt files: ", "*" + Telemetry.getCurrentTrack().getName() + "*.history")
        );
        fc.setTitle("Open Race History File");
        File file = fc.showOpenDialog(primaryStage);
        // A null file means the dialog was cancelled; the view and status are then left unchanged.
        if (file != null) {
            viewMode = PageType.RACE_HISTORY;
            rateSelector.setValue(viewMode);
            raceHistoryPane.setViewType(Telemetry.getDataSource().getSession().getHistoryViewType());
            raceHistoryPane.setViewType(AppSettings.getRaceHistoryDefaultGraph());
            Telemetry.getDataSource().getSession().loadRaceHistory(file);
            viewMode = PageType.RACE_HISTORY;
            rateSelector.setValue(viewMode);
            raceHistoryPane.setViewType(Telemetry.getDataSource().getSession().getHistoryViewType());
            raceHistoryPane.setViewType(AppSettings.getRaceHistoryDefaultGraph());
            statusLabel.setText(Telemetry.getDataSource().getSession().getRaceHistoryTitle());
        }
    }

    private void openOpponentLapFileOn(ActionEvent event) { openOpponentLapFile(true); }
    private void openOpponentLapFileOff(ActionEvent event) { openOpponentLapFile(false); }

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
        // The weather and ghost lap filters are offered only when the feed is not Dr2.
        if (!AppSettings.isFeedDr2()) {
            fc.getExtensionFilters().addAll(
                    currentEventWeatherFilter(),
                    ghostLapFilter()
            );
        }
        fc.setTitle("Open Reference File");
        File file = fc.showOpenDialog(primaryStage);

        if (file != null) {
            // When the reference lap fails to load, the selection and refresh are skipped.
            if ( Telemetry.getDataSource().getSession().loadReferenceLap(file.getAbsolutePath()) ) {
                blueLineCombo.getSelectionModel().select(ReferenceLap.REFERENCE);
                refreshAfterLoad();
            }
        }
    }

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
            // The file lap is installed only when the file loads. The first feed box then switches
            // to file data before the refresh.
            if ( reader.loadFile(file.getAbsolutePath()) ) {
                Telemetry.getDataSource().getSession().setFileLap(reader.getSession());
                feedComboA.getSelectionModel().select(LapDataSource.FILE_DATA);
                refreshAfterLoad();
            }
        }
    }

    private void handleKeyPress(KeyEvent event) {
        handleKey(event);
    }

    /**
     * Every change to width, height, x or y saves the bounds, so dragging or resizing saves many
     * times.
     */
    private void onWidthChanged(ObservableValue<? extends Number> observable, Number old, Number newVal) {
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
        // Closing the main window sends lap times and stops F1Server before the process ends.
        if (AppSettings.isSaveLapTimesToFile()) {
            sendTrackInfo();
        }
        F1Server.stop();
        Platform.exit();
        System.exit(0);
    }

    // Updates the telemetry view; failures are logged instead of propagated.
    static void updateTelemetryView(MainApp app) {
        try {
            app.telemetryView.update();
        } catch (Exception e) {
            Telemetry.logException(e);
        }
    }
}
