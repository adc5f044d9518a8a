package app.ui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import javafx.application.Application;
import javafx.geometry.Rectangle2D;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.stage.Screen;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import telemetry.AppSettings;
import telemetry8.Telemetry;
import telemetry8.TraceMode;

/**
 * JavaFX application window with the menu bar, the sidebar and various popup windows.
 */
public class MainApp extends Application {

    private MenuBar menuBar;
    private MenuItem menuItem;
    TraceMode blueLineSource = TraceMode.FASTEST;
    private TelemetryPacket session;

    private void buildMenuBar() {
        menuBar = new MenuBar();

        // File Menu
        Menu fileMenu = new Menu("File");
        MenuItem openRedLap = new MenuItem("Open File (as RED LAP)");
        openRedLap.setAccelerator(new KeyCodeCombination(KeyCode.O, KeyCombination.CONTROL_DOWN));
        openRedLap.setOnAction(this::openRedLapFile);

        MenuItem openReferenceLap = new MenuItem("Open File as Reference (BLUE LAP)");
        openReferenceLap.setAccelerator(new KeyCodeCombination(KeyCode.R, KeyCombination.CONTROL_DOWN));
        openReferenceLap.setOnAction(this::openReferenceLapFile);

        MenuItem openOpponentRed = new MenuItem("Open Opponent File as RED LAP");
        openOpponentRed.setOnAction(this::openOpponentAsRed);

        MenuItem openOpponentReference = new MenuItem("Open Opponent File as Reference");
        openOpponentReference.setOnAction(this::openOpponentAsReference);

        MenuItem openRaceHistory = new MenuItem("Open Race History file");
        openRaceHistory.setOnAction(this::openRaceHistoryFile);

        MenuItem printTelemetry = new MenuItem("Print Telemetry");
        printTelemetry.setAccelerator(new KeyCodeCombination(KeyCode.P, KeyCombination.CONTROL_DOWN));
        printTelemetry.setOnAction(this::printTelemetry);

        MenuItem exitItem = new MenuItem("Exit");
        exitItem.setOnAction(this::exitApp);

        // The red and blue lap openers always come first. Feed-dependent groups are appended after
        // them, each behind its own separator.
        fileMenu.getItems().addAll(
                openRedLap,
                openReferenceLap);
        // Opponent files are offered only for the ACC and F1 2018–2020 feeds.
        if (AppSettings.isFeedAcc() || AppSettings.isFeedF12018() || AppSettings.isFeedF12019() || AppSettings.isFeedF12020()) {
            fileMenu.getItems().addAll(new SeparatorMenuItem(), openOpponentRed, openOpponentReference);
        }
        // Race history files are offered for every feed except DR2.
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
        javafx.scene.control.RadioMenuItem fullScreenMode = new javafx.scene.control.RadioMenuItem("Full screen - F11");
        fullScreenMode.setToggleGroup(windowModeGroup);
        fullScreenMode.setOnAction(this::setFullScreen);

        javafx.scene.control.RadioMenuItem maximisedMode = new javafx.scene.control.RadioMenuItem("Maximised");
        maximisedMode.setToggleGroup(windowModeGroup);
        maximisedMode.setOnAction(this::setMaximised);

        javafx.scene.control.RadioMenuItem normalMode = new javafx.scene.control.RadioMenuItem("Normal");
        normalMode.setToggleGroup(windowModeGroup);
        normalMode.setOnAction(MainApp::setNormalWindow);

        // Set initial state based on current frame state
        switch (AppSettings.getFrameState()) {
            case FULLSCREEN -> fullScreenMode.setSelected(true);
            case MAXIMIMIZED -> maximisedMode.setSelected(true);
            case NORMAL -> normalMode.setSelected(true);
        }

        // Kept in a field rather than a local, so the sidebar item stays reachable after the menu
        // bar is built. Its starting label reflects the saved sidebar setting.
        menuItem = new MenuItem();
        if (AppSettings.isShowSidebar()) {
            menuItem.setText("Hide sidebar - F10");
        } else {
            menuItem.setText("Show sidebar - F10");
        }
        menuItem.setOnAction(this::toggleSidebar);

        // The label names the side the sidebar is not on, taken from the saved setting.
        MenuItem moveSidebarSide = new MenuItem("Move sidebar to left");
        if (!AppSettings.isSidebarOnRight())
            moveSidebarSide.setText("Move sidebar to right");
        // The handler receives its own menu item along with the event.
        moveSidebarSide.setOnAction(event -> moveSidebarSide(moveSidebarSide, event));


        MenuItem drivingWindow = new MenuItem("DRIVING Window");
        // Ctrl+1 to Ctrl+9 are spread across the window items, and Ctrl+O, R, P and S are used in
        // the File and Settings menus. A new accelerator must not reuse one of these.
        drivingWindow.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT1, KeyCombination.CONTROL_DOWN));
        drivingWindow.setOnAction(this::openDrivingWindow);

        MenuItem driverDNAWindow = new MenuItem("Driver DNA Window");
        driverDNAWindow.setOnAction(this::openDriverDnaWindow);

        MenuItem lapComparisonWindow = new MenuItem("Lap Comparison Window");
        lapComparisonWindow.setOnAction(this::openLapComparisonWindow);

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
        timeTrialInfo.setOnAction(this::openTimeTrialWindow);

        MenuItem lapTimeData = new MenuItem("Lap Time Data Window");
        lapTimeData.setOnAction(this::openLapTimeDataWindow);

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
        xyPlotter.setOnAction(this::openXyPlotterWindow);

        MenuItem histogram = new MenuItem("Histogram Window");
        histogram.setOnAction(this::openHistogramWindow);

        viewMenu.getItems().addAll(fullScreenMode, maximisedMode, normalMode, new SeparatorMenuItem());
        viewMenu.getItems().addAll(menuItem, moveSidebarSide);
        viewMenu.getItems().add(new SeparatorMenuItem());

        // Add submenu items for each screen
        int screenIndex = 1;
        // Primary screen, for comparison
        Screen primaryScreen = Screen.getPrimary();
        // Screens are numbered 1, 2, … in the order Screen.getScreens() returns them. The label
        // and the index passed to moveToScreen stay one apart, for example label "screen 2" uses
        // index 1.
        for (Screen screen : Screen.getScreens()) {
            // Visual bounds leave out taskbars and docks. They are read once here, so a screen
            // added or resized after the menu is built is not reflected until the menu is rebuilt.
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
            // screenIndex changes on every pass, so the lambda needs its own effectively final
            // copy for this screen.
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
        // Opponent stats are left out for the PC2/AMS2 and DR2 feeds. The separator above is added
        // either way.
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
        // Raw base data and the test window appear only in debug mode.
        if (Telemetry.isDebugMode()) {
            newWindowMenu.getItems().addAll(
                    new SeparatorMenuItem(),
                    RawBaseData,
                    test);
        }

        // Settings Menu
        Menu settingsMenu = new Menu("Settings");
        MenuItem generalSettings = new MenuItem("General settings");
        generalSettings.setOnAction(this::openGeneralSettings);

        MenuItem networkingSettings = new MenuItem("Networking settings");
        networkingSettings.setOnAction(this::openNetworkingSettings);

        MenuItem accSettings = new MenuItem("ACC settings");
        accSettings.setOnAction(this::openAccSettings);

        MenuItem showIpAddress = new MenuItem("Show my IP address");
        showIpAddress.setOnAction(this::showIpAddress);

        MenuItem graphColors = new MenuItem("Graph Colors");
        graphColors.setOnAction(this::openGraphColors);

        MenuItem mapColors = new MenuItem("Map and UI Colors");
        mapColors.setOnAction(this::openMapColors);

        MenuItem saveDriverIds = new MenuItem("Save driver_ids file");
        saveDriverIds.setOnAction(this::saveDriverIdsFile);

        MenuItem createRaceNumNameMap = new MenuItem("Create RaceNum-Name map file");
        createRaceNumNameMap.setOnAction(this::createRaceNumNameMap);

        MenuItem createGlobalNameFilter = new MenuItem("Create global name filter file");
        createGlobalNameFilter.setOnAction(this::createGlobalNameFilter);

        MenuItem saveMinisectors = new MenuItem("Save this track minisectors to file");
        saveMinisectors.setOnAction(this::saveTrackMinisectors);

        MenuItem saveSettings = new MenuItem("Save settings");
        saveSettings.setAccelerator(new KeyCodeCombination(KeyCode.S, KeyCombination.CONTROL_DOWN));

        saveSettings.setOnAction(this::saveSettingsAction);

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

        // Admin tools are listed only in debug mode. The "## ADMIN TOOLS BELOW ##" entry is a
        // plain item with no action and serves only as a heading.
        if (Telemetry.isDebugMode()) {
            MenuItem packTrackfiles = new MenuItem("Pack trackfiles");
            packTrackfiles.setOnAction(MainApp::packTrackfiles);

            MenuItem clearApexData = new MenuItem("Clear apex data");
            clearApexData.setOnAction(MainApp::clearApexData);

            MenuItem saveApexFile = new MenuItem("Save APEX file");
            saveApexFile.setOnAction(this::saveApexFile);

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
        helpMenu.setAccelerator(new KeyCodeCombination(KeyCode.F1));
        MenuItem helpItem = new MenuItem("Help");
        helpItem.setOnAction(this::openHelp);

        MenuItem aboutItem = new MenuItem("About");
        aboutItem.setOnAction(this::openAbout);

        helpMenu.getItems().addAll(helpItem, aboutItem);
        Region spacer = new Region();
        spacer.getStyleClass().add("menu-bar");
        HBox.setHgrow(spacer, Priority.ALWAYS);

        // The order here is the left-to-right order of the menus on the bar.
        menuBar.getMenus().addAll(
                fileMenu,
                newWindowMenu,
                viewMenu,
                settingsMenu,
                toolsMenu,
                helpMenu);

        // Visibility follows the saved show-menu setting each time the bar is built.
        if (!AppSettings.isShowMenu())
            menuBar.setVisible(false);
        else
            menuBar.setVisible(true);
    }

    /**
     * Tries the platform browser through java.awt.Desktop first. The exec fallback only runs when
     * Desktop is unsupported, and only on macOS or on Linux and Unix ("nux" and "nix"). On any
     * other OS without Desktop support the call does nothing.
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
     * Picks the lap drawn as the blue comparison line and returns its sample at the position of
     * the given packet. If the chosen source has no lap yet, the packet itself comes back, so both
     * lines show the same data instead of failing. blueLineSource must not be null, because a
     * switch on a null enum throws NullPointerException.
     */
    public final TelemetryPacket pickComparison(TelemetryPacket packet) {
        Diagnostics comparisonLap = null;
        // The switch has no default. Any TraceMode value not listed here leaves comparisonLap null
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
                if (Telemetry.getDataSource().getSession().getGhostTracker().hasLap()) {
                    comparisonLap = Telemetry.getDataSource().getSession().getGhostTracker().getLap();
                }
                break;
            case REFERENCE:
                if (Telemetry.getDataSource().getSession().hasReferenceLap()) {
                    comparisonLap = Telemetry.getDataSource().getSession().getReferenceLap();
                }
                break;
        }

        // This guard covers every source without a stored lap, for example when no fastest lap
        // exists at the start of a session.
        if (comparisonLap == null)
            return packet;

        return comparisonLap.getInterpolatedSample(packet);
    }

}
