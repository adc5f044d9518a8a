package app.ui;

import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import packet.ButtonFlag;
import app.race2.XAxisMode;
import state.AppState;
import telemetry.AppSettings;
import telemetry6.Button2;
import telemetry8.LapDataSource;
import telemetry8.ReferenceLap;
import telemetry8.Telemetry;
import app.timing.CarControlAdjustment;

/**
 * The JavaFX application for the telemetry tool. This part of the class moves the main window
 * between screens and builds the settings dialog.
 */
public class MainApp extends Application {

    private Stage primaryStage;
    private VBox drivingBox;
    private VBox centerBox;
    private VBox sidePanel;
    private VBox bottomBox;
    private VBox sidePanelW;
    private long lastTelemetryTime;
    private long initMs;
    private long lastMapTime;
    private long lastDrivingTime;
    private long lastUpdateTime;
    private long lastRefreshTime;
    private MenuBar menuBar;
    private MenuItem menuItem;
    Label statusLabel;
    private ToolBar toolBar;
    ComboBox viewCombo;
    /**
     * Volatile so that a change made on one thread is seen by the others.
     */
    private volatile boolean running = false;
    private Pane contentPane2;
    ViewMode viewMode = ViewMode.TELEMETRY_V2;
    private Scene mainScene;
    private static final DateTimeFormatter timeFormatter;
    private static int counter;
    private AppState appState;
    private PanelManager panelManager;
    private ViewHelper viewHelper;
    private double deltaAccuracy;
    private double cpuTarget;
    
    /**
     * Moves the main window to the top-left corner of the given screen bounds and remembers that
     * screen's id.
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
     * Builds a new, separate settings window each time it is called. It has three columns headed
     * GENERAL, SYSTEM and UI, with Save and Close buttons below them. Every control starts from
     * the current AppSettings value and reports changes to its own handler.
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
        // Each feed check is independent of the others. If several feed flags are true, several
        // selectors appear one after another. If none is true, vbox1 starts directly with the
        // rotation checkboxes.
        if (AppSettings.isFeedButtonFlag()) {
            vbox1.getChildren().add(new Label("Controller button to change the tab"));
            // ComboBox for selecting buttons
            ComboBox tabSelectButtonsCombo = new ComboBox();
            tabSelectButtonsCombo.setTooltip(new Tooltip("Select which button from the controller changes the tabs in the app."));
            tabSelectButtonsCombo.getItems().addAll(Arrays.asList(ButtonFlag.values()));
            tabSelectButtonsCombo.getSelectionModel().select(AppSettings.getTabChangeButton());
            tabSelectButtonsCombo.setOnAction(ac -> onTabChangeButtonSelected(tabSelectButtonsCombo, ac));
            vbox1.getChildren().add(tabSelectButtonsCombo);
        }
        // This selector lists Button2 values instead of ButtonFlag values and is stored in its own
        // setting.
        if (AppSettings.isFeedPc2OrAms2()) {
            vbox1.getChildren().add(new Label("Controller button to change the tab"));
            // ComboBox for selecting buttons
            ComboBox tabSelectButtonsCombo = new ComboBox();
            tabSelectButtonsCombo.setTooltip(new Tooltip("Select which button from the controller changes the tabs in the app."));
            tabSelectButtonsCombo.getItems().addAll(Arrays.asList(Button2.values()));
            tabSelectButtonsCombo.getSelectionModel().select(AppSettings.getTabChangeButtonPc2());
            tabSelectButtonsCombo.setOnAction(ac -> onTabChangeButtonPc2Selected(tabSelectButtonsCombo, ac));
            vbox1.getChildren().add(tabSelectButtonsCombo);
        }
        // The ACC feed picks a car control action instead of a controller button.
        if (AppSettings.isFeedAcc()) {
            vbox1.getChildren().add(new Label("Action to change the tab"));
            // ComboBox for selecting buttons
            ComboBox tabSelectActionCombo = new ComboBox();
            tabSelectActionCombo.setTooltip(new Tooltip("Select which action changes the tabs in the app."));
            tabSelectActionCombo.getItems().addAll(Arrays.asList(CarControlAdjustment.values()));
            tabSelectActionCombo.getSelectionModel().select(AppSettings.getTabChangeActionAcc());
            tabSelectActionCombo.setOnAction(ac -> onTabChangeActionSelected(tabSelectActionCombo, ac));
            vbox1.getChildren().add(tabSelectActionCombo);
            // Converter to get the readable name
            tabSelectActionCombo.setConverter(new ActionConverter(tabSelectActionCombo));
        }
        // Each checkbox below decides whether its tab is part of the rotation stepped through by
        // the controller. It starts from the current setting.
        vbox1.getChildren().add(new Label("Which tabs included in rotation"));
        CheckBox toggleL = new CheckBox("Telemetry ");
        toggleL.setTooltip(new Tooltip("Include Telemetry in the tabs, when changing the tabs with controller"));
        toggleL.setSelected(AppSettings.isTelemetryInToggle());
        toggleL.setOnAction(ae1 -> onTelemetryTabToggled(ae1));
        CheckBox toggleM = new CheckBox("Map ");
        toggleM.setTooltip(new Tooltip("Include Map in the tabs, when changing the tabs with controller"));
        toggleM.setSelected(AppSettings.isShowMapPanel());
        toggleM.setOnAction(ae1 -> onMapTabToggled(ae1));
        CheckBox toggleR = new CheckBox("Race Info ");
        toggleR.setTooltip(new Tooltip("Include Race Info in the tabs, when changing the tabs with controller"));
        toggleR.setSelected(AppSettings.isShowRaceInfoPanel());
        toggleR.setOnAction(ae1 -> onRaceInfoTabToggled(ae1));
        CheckBox toggleRd = new CheckBox("Timing ");
        toggleRd.setTooltip(new Tooltip("Include Race Details in the tabs, when changing the tabs with controller"));
        toggleRd.setSelected(AppSettings.isShowRaceTimingPanel());
        toggleRd.setOnAction(ae1 -> onTimingTabToggled(ae1));
        CheckBox toggleRaw = new CheckBox("Raw ");
        toggleRaw.setTooltip(new Tooltip("Include Raw data in the tabs, when changing the tabs with controller"));
        toggleRaw.setSelected(AppSettings.isShowRawData());
        toggleRaw.setOnAction(ae1 -> onRawTabToggled(ae1));
        CheckBox toggleTelemetryML = new CheckBox("Multilap");
        toggleTelemetryML.setTooltip(new Tooltip("Include MultiLap Telemetry in the tabs, when changing the tabs with controller"));
        toggleTelemetryML.setSelected(AppSettings.isMultilapTelemetryInToggle());
        toggleTelemetryML.setOnAction(ae1 -> onMultilapTabToggled(ae1));
        CheckBox toggleRaceHistory = new CheckBox("History ");
        toggleRaceHistory.setTooltip(new Tooltip("Include Race History in the tabs, when changing the tabs with controller"));
        toggleRaceHistory.setSelected(AppSettings.isShowRaceHistoryPanel());
        toggleRaceHistory.setOnAction(ae1 -> onHistoryTabToggled(ae1));
        CheckBox toggleDrivingInfo = new CheckBox("Driving ");
        toggleDrivingInfo.setTooltip(new Tooltip("Include Driving pane in the tabs, when changing the tabs with controller"));
        toggleDrivingInfo.setSelected(AppSettings.isShowDrivingInfoPanel());
        toggleDrivingInfo.setOnAction(ae1 -> onDrivingTabToggled(ae1));
        CheckBox toggleC = new CheckBox("Comparison ");
        toggleC.setTooltip(new Tooltip("Include Comparison in the tabs, when changing the tabs with controller"));
        toggleC.setSelected(AppSettings.isShowLapComparisonPanel());
        toggleC.setOnAction(ae1 -> onComparisonTabToggled(ae1));
        CheckBox toggleO = new CheckBox("Opponent stats ");
        toggleO.setTooltip(new Tooltip("Include opponent stats in the tabs, when changing the tabs with controller"));
        toggleO.setSelected(AppSettings.isShowOpponentStatsPanel());
        toggleO.setOnAction(ae1 -> onOpponentStatsTabToggled(ae1));

        CheckBox toggleTt = new CheckBox("TT Info ");
        toggleTt.setTooltip(new Tooltip("Include time trial in the tabs, when changing the tabs with controller"));
        toggleTt.setSelected(AppSettings.isShowTtInfoPane());
        toggleTt.setOnAction(ae1 -> onTimeTrialTabToggled(ae1));
        CheckBox toggleRawBase = new CheckBox("Raw Base ");
        toggleRawBase.setTooltip(new Tooltip("Include Raw data in the tabs, when changing the tabs with controller"));
        toggleRawBase.setSelected(AppSettings.isShowRawBaseDataPane());
        toggleRawBase.setOnAction(ae1 -> onRawBaseTabToggled(ae1));
        
        CheckBox toggleStatistics = new CheckBox("Statistics ");
        toggleStatistics.setTooltip(new Tooltip("Include Statistics in the tabs, when changing the tabs with controller"));
        toggleStatistics.setSelected(AppSettings.isShowStatisticsPanel());
        toggleStatistics.setOnAction(ae1 -> onStatisticsTabToggled(ae1));
        // The rows are grouped only for layout. Rows b1, b7, b6 and b8 are always shown.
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
        // The Comparison and Raw Base checkboxes are always created, but their row is added only
        // in debug mode. Outside debug mode, their stored values cannot be changed from this
        // dialog.
        if (Telemetry.isDebugMode()) {
            vbox1.getChildren().add(b2);
        }
        HBox driverNameBox = new HBox(10);
        driverNameBox.getStyleClass().add("settingsdialog");
        Label tlaLabel = new Label("Driver TLA ");
        driverNameBox.getChildren().add(tlaLabel);
        // The stored TLA must be at least three characters long, because substring(0, 3) throws on
        // anything shorter. Longer values are cut to their first three characters in the field.
        TextField driverTlaInput = new TextField(AppSettings.getPlayerTla().substring(0, 3));
        driverTlaInput.setTooltip(new Tooltip("Set the TLA (Three Letter Acronym) to be used in the tool for the player's car."));
        driverTlaInput.setMaxWidth(50);
        driverTlaInput.setOnKeyReleased(kr -> onDriverTlaKeyReleased(driverTlaInput, kr));
        driverNameBox.getChildren().add(driverTlaInput);
        VBox saveOptionsBox;
        (saveOptionsBox = new VBox(10)).getStyleClass().add("settingsdialog");
        CheckBox saveInvalidCheck = new CheckBox("Save invalid laps");
        saveInvalidCheck.setTooltip(new Tooltip("Enables/disables saving of invalid laps."));
        saveInvalidCheck.setSelected(AppSettings.isSaveInvalidLaps());
        saveInvalidCheck.setOnAction(ae1 -> onSaveInvalidLapsToggled(saveInvalidCheck, ae1));
        saveOptionsBox.getChildren().add(saveInvalidCheck);
        CheckBox saveAi = new CheckBox("Track and save race data");
        saveAi.setTooltip(new Tooltip("If you disable this, then no AI/Opponent data is tracked.\nThis saves some memory and makes the tool run smoother on systems with less power"));
        saveAi.setSelected(AppSettings.isTrackAndSaveAiData());
        saveAi.setOnAction(ae1 -> onTrackRaceDataToggled(saveAi, ae1));
        saveOptionsBox.getChildren().add(saveAi);

        CheckBox saveLaps = new CheckBox("Save laptimes to separate file");
        saveLaps.setTooltip(new Tooltip("Enables/disables automatic saving of laptimes from the session to a file."));
        saveLaps.setSelected(AppSettings.isSaveLapTimesToFile());
        saveLaps.setOnAction(ae1 -> onSaveLapTimesToggled(saveLaps, ae1));
        saveOptionsBox.getChildren().add(saveLaps);
        
        CheckBox saveRaceHistory = new CheckBox("Save detailed race history to file");
        saveRaceHistory.setTooltip(new Tooltip("Enables/disables saving detailed race history to a file. \nThe file will contain data from all drivers on certain intervals."));
        saveRaceHistory.setSelected(AppSettings.isSaveRaceHistoryToFile());
        saveRaceHistory.setOnAction(ae1 -> onSaveRaceHistoryToggled(saveRaceHistory, ae1));
        saveOptionsBox.getChildren().add(saveRaceHistory);
        // Left side done

        // OPPONENT LAPS
        VBox opponentLapsBox;
        (opponentLapsBox = new VBox(10)).getStyleClass().add("settingsdialog");
        VBox opponentLapsInnerBox = new VBox();
        // The toggle group allows only one of All, Only ghost in TT and None to be selected at a
        // time.
        ToggleGroup opponentLapsToggle = new ToggleGroup();
        RadioButton allLaps = new RadioButton("All");
        allLaps.setTooltip(new Tooltip("Save all opponent laps."));
        allLaps.setOnAction(ac -> onSaveAllOpponentLapsSelected(allLaps, ac));
        allLaps.setToggleGroup(opponentLapsToggle);
        RadioButton ghost = new RadioButton("Only ghost in TT");
        ghost.setTooltip(new Tooltip("Save only the ghost opponent laps per session."));
        ghost.setOnAction(ac -> onSaveGhostLapsSelected(ghost, ac));
        ghost.setToggleGroup(opponentLapsToggle);
        RadioButton none = new RadioButton("None");
        none.setTooltip(new Tooltip("Don't save opponent laps."));
        none.setOnAction(ac -> onSaveNoOpponentLapsSelected(none, ac));
        none.setToggleGroup(opponentLapsToggle);
        // FASTEST has no radio button of its own, so it is shown as None. There is no default
        // branch, so any other value leaves all three buttons unselected.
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
        // Ghost laps are offered only to the button flag feed. When the feed is ACC, the list
        // holds only All and None.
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
        toggleSaveMemory.setOnAction(ae1 -> onSaveMemoryToggled(toggleSaveMemory, ae1));
        vbox4.getChildren().add(toggleSaveMemory);
        CheckBox toggleOptimizeGraphLoading = new CheckBox("Optimize graph loading");
        toggleOptimizeGraphLoading.setTooltip(new Tooltip("Enables/disables graph loading optimizations. If enabled, only visible graphs are loaded \nand if you change which graphs are shown, the added graphs will be visible when new data comes in."));
        toggleOptimizeGraphLoading.setSelected(AppSettings.isShowMenu());
        toggleOptimizeGraphLoading.setOnAction(ae1 -> onOptimizeGraphLoadingToggled(ae1));
        vbox4.getChildren().add(toggleOptimizeGraphLoading);

        // CPU slider
        VBox vbox6;
        (vbox6 = new VBox(10)).getStyleClass().add("settingsdialog");
        // The leading spaces in this label only shift the heading to the right.
        vbox6.getChildren().add(new Label("         CPU use "));
        CheckBox cpuAutoSet;
        (cpuAutoSet = new CheckBox(" Allow tool to adjust CPU target ")).setSelected(AppSettings.isAllowCpuUseChange());
        cpuAutoSet.setOnAction(ac -> onCpuAutoAdjustToggled(ac));
        HBox cpuBox;
        (cpuBox = new HBox()).getChildren().add(new Label("Heavy"));
        // The left end of the slider is labelled Heavy and the right end Low. A higher value
        // therefore means less CPU use. The slider keeps its value inside 0.1 to 500, so a stored
        // value outside that range is shown clamped.
        Slider cpuSlider = new Slider(0.1, 500, AppSettings.cpuUse);
        cpuSlider.setTooltip(new Tooltip("Change this to modify how much CPU the tool uses. \nThe system will automatically lower this, if your system cannot handle the load."));
        cpuSlider.valueProperty().addListener((observable, oldValue, newValue) ->
                onCpuSliderChanged(cpuSlider, observable, oldValue, newValue));
        cpuBox.getChildren().add(cpuSlider);
        cpuBox.getChildren().add(new Label("Low "));
        vbox6.getChildren().addAll(cpuBox, cpuAutoSet);
        VBox vbox7;
        (vbox7 = new VBox(10)).getStyleClass().add("settingsdialog");
        vbox7.getChildren().add(new Label("Accuracy of DELTA to others (*)"));
        HBox deltaInfo;
        (deltaInfo = new HBox()).getChildren().add(new Label("Very accurate"));
        // A smaller distance between timing points is labelled more accurate and costs more
        // memory. The range is 5 to 400. The (*) means a change here applies only after a restart.
        Slider deltaAccuracySlider = new Slider(5.0, 400.0, AppSettings.getTimingPointDistance());
        deltaAccuracySlider.setTooltip(new Tooltip("Accuracy of DELTA to others (*)\nMaking it more accurate uses more memory."));
        deltaAccuracySlider.valueProperty().addListener((observable, oldValue, newValue) ->
                onDeltaAccuracyChanged(deltaAccuracySlider, observable, oldValue, newValue));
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
        toggleMenu.setOnAction(ae1 -> onShowMenuToggled(toggleMenu, ae1));
        vbox8.getChildren().add(toggleMenu);
        CheckBox toggleSideBar = new CheckBox("Show sidebar");
        toggleSideBar.setTooltip(new Tooltip("Enables/disables the sidebar. In app F10 toggles the sidebar."));
        toggleSideBar.setSelected(AppSettings.isShowSidebar());
        toggleSideBar.setOnAction(kr -> onShowSidebarToggled(toggleSideBar, kr));
        vbox8.getChildren().add(toggleSideBar);
        CheckBox toggleAlternativeColors = new CheckBox("Use lighter color scheme");
        toggleAlternativeColors.setTooltip(new Tooltip("Use ligher/darker colors in the UI."));
        toggleAlternativeColors.setSelected(AppSettings.isUseAlternativeColors());
        // The handler receives this dialog's own scene along with the checkbox.
        toggleAlternativeColors.setOnAction(kr -> onLighterColorsToggled(toggleAlternativeColors, scene, kr));
        vbox8.getChildren().add(toggleAlternativeColors);
        CheckBox toggleFahrenheit = new CheckBox("Use Fahrenheit");
        toggleFahrenheit.setTooltip(new Tooltip("Use Fahrenheit instead of Celcius in UI"));
        toggleFahrenheit.setSelected(AppSettings.isUseFahrenheit());
        toggleFahrenheit.setOnAction(kr -> onFahrenheitToggled(toggleFahrenheit, kr));
        vbox8.getChildren().add(toggleFahrenheit);
        CheckBox toggleMph = new CheckBox("Use MPH");
        toggleMph.setTooltip(new Tooltip("Use MPH instead of km/h in UI"));
        toggleMph.setSelected(AppSettings.isUseMph());
        toggleMph.setOnAction(kr -> onMphToggled(toggleMph, kr));
        vbox8.getChildren().add(toggleMph);
        VBox vbox11;
        (vbox11 = new VBox(10)).getStyleClass().add("settingsdialog");
        Label feedLabel1 = new Label("Telemetry: RED LINE default");
        vbox11.getChildren().add(feedLabel1);
        ComboBox feedCombo1 = new ComboBox();
        feedCombo1.setTooltip(new Tooltip("Set the default feed/lap for RED LINE"));
        feedCombo1.getItems().addAll(Arrays.asList(LapDataSource.values()));
        feedCombo1.getSelectionModel().select(AppSettings.getTelemetryRedLineDefault());
        feedCombo1.setConverter(new FeedConverter(feedCombo1));
        feedCombo1.setOnAction(kr -> onRedLineDefaultSelected(feedCombo1, kr));
        vbox11.getChildren().add(feedCombo1);
        Label feedLabel2 = new Label("Telemetry: BLUE LINE default");
        vbox11.getChildren().add(feedLabel2);
        ComboBox feedCombo2 = new ComboBox();
        feedCombo2.setTooltip(new Tooltip("Set the default feed/lap for BLUE lap"));
        feedCombo2.getItems().addAll(Arrays.asList(ReferenceLap.values()));
        // The removal runs before the stored default is selected, so the default is matched
        // against the reduced list.
        if (!Telemetry.isDebugMode()) {
            feedCombo2.getItems().remove(ReferenceLap.FASTEST_OPPONENT);
        }
        feedCombo2.getSelectionModel().select(AppSettings.getTelemetryBlueLineDefault());
        feedCombo2.setConverter(new LapConverter(feedCombo2));
        feedCombo2.setOnAction(kr -> onBlueLineDefaultSelected(feedCombo2, kr));
        vbox11.getChildren().add(feedCombo2);
        VBox vbox12;
        (vbox12 = new VBox(10)).getStyleClass().add("settingsdialog");
        Label verticalLinesLabel = new Label("Telemetry vertical lines");
        ComboBox verticalLinesCombo;
        (verticalLinesCombo = new ComboBox()).getItems().addAll(XAxisMode.values());
        verticalLinesCombo.getSelectionModel().select(AppSettings.getTelemetryVerticalLines());
        verticalLinesCombo.setOnAction(kr -> onVerticalLinesSelected(verticalLinesCombo, kr));
        verticalLinesCombo.setConverter(new VerticalLinesConverter(verticalLinesCombo));
        vbox12.getChildren().addAll(verticalLinesLabel, verticalLinesCombo);
        // The (*) marks this as a setting that only takes effect after a restart.
        VBox vbox5;
        (vbox5 = new VBox(10)).getStyleClass().add("settingsdialog");
        CheckBox toggleErrorLogging = new CheckBox("Log errors into errors.log (*)");
        toggleErrorLogging.setTooltip(new Tooltip("Makes the toool to save application errors into errors.log"));
        toggleErrorLogging.setSelected(AppSettings.isFileLogging());
        toggleErrorLogging.setOnAction(ae2 -> onErrorLoggingToggled(toggleErrorLogging, ae2));
        vbox5.getChildren().add(toggleErrorLogging);
        VBox vbox3;
        (vbox3 = new VBox(10)).getStyleClass().add("settingsdialog");
        // When this is on, other handlers in this class write settings out as soon as they change,
        // as moveToScreen does with the window bounds.
        CheckBox toggleAutoSaveSettings = new CheckBox("Save settings on change");
        toggleAutoSaveSettings.setTooltip(new Tooltip("Saves settings as you change them in the app.\nNo need for separate CTRL-S."));
        toggleAutoSaveSettings.setSelected(AppSettings.isAutoSaveSettings());
        toggleAutoSaveSettings.setOnAction(kr -> onAutoSaveSettingsToggled(kr));
        vbox3.getChildren().add(toggleAutoSaveSettings);
        final HBox hbox2;
        (hbox2 = new HBox(10)).setPadding(new Insets(10, 20, 10, 20));
        final Button saveButton;
        (saveButton = new Button("Save and close")).setTooltip(new Tooltip("Saves settings to file and closes the dialog"));
        // The TLA field is passed along so that saving reads whatever text it holds at the moment
        // of the click.
        saveButton.setOnAction(n -> onSaveAndClose(driverTlaInput, settingsStage, n));
        Button closeButton;
        (closeButton = new Button("Close")).setTooltip(new Tooltip("Closes the dialog without saving"));
        // Closing through this button does not save to file. Changes already written by the
        // handlers still stay in AppSettings for the rest of the session.
        closeButton.setOnAction(n -> onCloseSettings(settingsStage, n));
        CheckBox toggleTrackData = new CheckBox("Save track files ");
        toggleTrackData.setTooltip(new Tooltip("save track files setting"));
        // This reads the data source's settings every time the dialog opens, even when the
        // checkbox is never shown. So Telemetry.getDataSource() must return a data source outside
        // debug mode as well.
        toggleTrackData.setSelected(Telemetry.getDataSource().getSettings().isSaveTrackFiles());
        toggleTrackData.setOnAction(ac -> onSaveTrackFilesToggled(toggleTrackData, ac));
        // The blank labels between the boxes work as vertical spacers inside each column.
        vboxLeftM.getChildren().add(new Label("GENERAL"));
        vboxLeftM.getChildren().add(vbox1);
        vboxLeftM.getChildren().add(new Label(" "));
        vboxLeftM.getChildren().add(saveOptionsBox);
        vboxLeftM.getChildren().add(new Label(" "));
        // The box is added even when the feed check above put nothing in it. In that case the
        // column shows an empty styled box.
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
        // Saving track files can be changed from this dialog only in debug mode.
        if (Telemetry.isDebugMode()) {
            vboxRightM.getChildren().add(toggleTrackData);
        }
        // The note explains the (*) used on the labels of the memory, delta accuracy and error
        // logging settings.
        hbox2.getChildren().addAll(saveButton, closeButton, new Label("Change of setting with \n(*) requires re-start"));
        hbox2.setAlignment(Pos.CENTER);
        fullPanel.setBottom(hbox2);
        fullPanel.setCenter(panesBox);
        settingsStage.setScene(scene);
        // The dialog opens at a fixed size of 740 by 680. It is placed 100 to the right of and 30
        // below the main window's top-left corner.
        settingsStage.setWidth(740);
        settingsStage.setHeight(680);
        settingsStage.setX(primaryStage.getX() + 100);
        settingsStage.setY(primaryStage.getY() + 30);
        settingsStage.show();
        // The dialog's stylesheets are applied to its scene after it is shown. Each dialog gets
        // its own scene, so this has to run every time the dialog opens.
        applyStylesheets(scene);
    }

}
// End Settings ------------------------------------------------------------------------------------------------------------------------------------------------------
