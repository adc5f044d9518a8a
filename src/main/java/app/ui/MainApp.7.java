package app.ui;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;
import telemetry8.Telemetry;
import telemetry8.ReferenceLap;
import telemetry8.LapDataSource;
import telemetry.AppSettings;
import telemetry.F1Server;
import telemetry.FeedType;
import telemetry.VersionInfo;
import telemetry.RaceStore;
import telemetry5.RecordMode;
import telemetry6.Button2;
import packet.ButtonFlag;
import codec.TelemetryReporter;
import codec.TimingFormat;
import app.race.TelemetryPacket;
import app.race2.LapColorMode;
import app.race2.XAxisMode;
import app.timing.CarControlAdjustment;
import app.telemetry.TrackLoader;
import app.metrics.SampleGrid;

/**
 * the application
 */
public class MainApp extends Application {

    /**
     * Used by the player-car handlers to apply changed control settings.
     */
    private final Telemetry context;
    /**
     * Shared by all instances. Read by the about dialog for the remote version and the update URL.
     */
    private static TelemetryReporter appState;

    private BorderPane root;
    private Stage primaryStage;

    MultilapView lapListPane;

    OpponentStatsView handler;

    private VBox sideBarTop;
    private VBox centerBox;

    private Scene mainScene;

    private static final DateTimeFormatter timeFormatter;

    private static void closeWindow(Stage stage, ActionEvent event) {
        stage.close();
    }

    private static void resetChannelColors(ActionEvent event) {
        ChannelColor.resetColors();
    }
    
    /**
     * Writes one "NAME,color" line per ChannelColor to graph_colors.csv in the settings directory.
     * The directory string must end with a separator. On an IO error the problem is logged and the
     * window still closes.
     */
    private void saveGraphColorsFile(Stage stage, ActionEvent event) {
        saveWindowBounds();
        try {
            try (final BufferedWriter writer = new BufferedWriter(new FileWriter(
                    Telemetry.settingsDir + "graph_colors.csv"));) {

                writer.write("# copy this content to a file named\n#  graph_colors.csv\n# and place it to the settings directory.\n");
                for (ChannelColor channel : ChannelColor.values()) {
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

    
    
    private static void applyChannelColor(ChannelColor channel, ColorPicker colorPicker, ActionEvent event) {
        // The picker value is cast to Color before it is set as the channel's active color.
        Color color = (Color) colorPicker.getValue();
        channel.setActiveColor(color);
    }

    /**
     * Shows the restart dialog and exits only when auto-save is on and a restart-only setting was
     * changed. Otherwise it just closes the config window.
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
     * Applies both ports and closes the window. The listen port is stored before the second field
     * is parsed, so an invalid feed port throws after the listen port has already changed.
     */
    private void applyPortSettings(TextField portField, TextField port2Field, Stage stage, ActionEvent event) {
        final int listenPort = Integer.parseInt(portField.getText());
        Telemetry.getDataSource().setListenPort(listenPort);
        AppSettings.setListenPort(listenPort);
        AppSettings.setCurrentFeedPort(listenPort);
        int feed2Port = Integer.parseInt(port2Field.getText());
        Telemetry.getDataFeed().setFeedPort(feed2Port);
        saveWindowBounds();
        stage.close();
        // Shown after the stage closes, so the dialog is placed at an offset of 350 by 130 from
        // the main root's screen position.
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
            // Platform.exit alone only ends the JavaFX thread; System.exit(0) also stops any
            // non-daemon threads.
            Platform.exit();
            System.exit(0);
        }
    }

    /**
     * Runs on every key. Text that is not a number puts "0" back into the box and sets listen port
     * 0.
     */
    private void setListenPortField(TextField inputBox, KeyEvent event) {
        paused = true;
        int newPort = 0;
        try {
            newPort = Integer.parseInt(inputBox.getText());
        } catch (NumberFormatException e) {
            inputBox.setText(Integer.toString(newPort));
        }
        F1Server.setListenPort(newPort);
    }

    private void setLocalForwardHostField(TextField inputBox, KeyEvent event) {
        paused = true;
        String newHost = "127.0.0.1";
        try {
            newHost = inputBox.getText();
        } catch (Exception ee) {
            inputBox.setText(newHost);
        }
        F1Server.setLocalForwardHost(newHost);
    }

    private void setForwardLocalFromBox(CheckBox checkBox, ActionEvent event) {
        F1Server.setForwardLocal(checkBox.isSelected());
        paused = true;
    }

    private void setForwardPortField(TextField inputBox, KeyEvent event) {
        paused = true;
        int newPort = 0;
        try {
            newPort = Integer.parseInt(inputBox.getText());
        } catch (NumberFormatException e) {
            inputBox.setText(Integer.toString(newPort));
        }
        F1Server.setForwardPort(newPort);
    }

    private void setForwardHostField(TextField inputBox, KeyEvent event) {
        paused = true;
        String newHost = "127.0.0.1";
        try {
            newHost = inputBox.getText();
        } catch (Exception ee) {
            inputBox.setText(newHost);
        }
        F1Server.setForwardHost(newHost);
    }

    private void setForwardOutFromBox(CheckBox checkBox, ActionEvent event) {
        F1Server.setForwardOut(checkBox.isSelected());
        paused = true;
    }

    private void setBroadcastFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setBroadcastForListening(checkBox.isSelected());
        paused = true;
    }

    /**
     * Starts or stops the feed right away, but still marks that a restart is needed.
     */
    private void setFeedEnabledFromBox(CheckBox checkBox, ActionEvent event) {
        if (checkBox.isSelected()) {
            Telemetry.getDataFeed().start();
        } else {
            Telemetry.getDataFeed().stop();
        }
        paused = true;
    }

    /**
     * No fallback here: text that is not a number throws from parseInt, and the feed port stays
     * unchanged.
     */
    private void setFeedPortField(TextField inputBox, KeyEvent event) {
        Telemetry.getDataFeed().setFeedPort(Integer.parseInt(inputBox.getText()));
        paused = true;
    }

    private void setHttpServerFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setHttpServer(checkBox.isSelected());
        paused = true;
    }

    /**
     * Same parse fallback as setListenPortField: bad text becomes port 0 and is stored as both the
     * listen port and the current feed port.
     */
    private void applyListenPortFromField(TextField inputBox, KeyEvent event) {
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

    /**
     * Replaces the port box text with the chosen feed's own port, then stores that port. The title
     * is rebuilt only after the feed is set, so it reflects the new feed.
     */
    private void applyFeedSelection(ComboBox<FeedType> comboBox, TextField inputBox, ActionEvent event) {
        AppSettings.setFeed((FeedType) comboBox.getValue());
        inputBox.setText(Integer.toString(((FeedType) comboBox.getValue()).getPort()));
        AppSettings.setListenPort(Integer.parseInt(inputBox.getText()));
        primaryStage.setTitle(Telemetry.getWindowTitle());
        AppSettings.isAutoSaveSettings();
        paused = true;
    }

    private void setDataSourceOption(CheckBox checkBox, ActionEvent event) {
        Telemetry.getDataSource().getOptions().setEnabled(checkBox.isSelected());
    }

    /**
     * Same rule as restartIfNeeded: exits only when auto-save is on and a restart-only setting
     * changed.
     */
    private void restartIfNeededOnClose(Stage stage, ActionEvent event) {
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

    /**
     * Flips the stored value instead of reading the control, so the menu item must start in step
     * with the setting. Settings are saved at once only when auto-save ends up on.
     */
    private void toggleAutoSave(ActionEvent event) {
        AppSettings.setAutoSaveSettings(!AppSettings.isAutoSaveSettings());
        if (AppSettings.isAutoSaveSettings()) {
            saveWindowBounds();
        }
    }

    //-------------config window
    //============================================ config telemetry
    private void setFlagFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setFileLogging(checkBox.isSelected());
        paused = true;
    }

    /**
     * The telemetry view is reloaded before the lap list redraws, so the redraw uses the new
     * vertical-line mode.
     */
    private void applyTelemetryVerticalLines(ComboBox<XAxisMode> comboBox, ActionEvent event) {
        AppSettings.setTelemetryVerticalLines((XAxisMode) comboBox.getValue());
        reloadTelemetryView();
        lapListPane.redraw();
        if (AppSettings.isAutoSaveSettings()) {
            saveWindowBounds();
        }
    }

    //====================================== (re)loading of lap of data
    private static void applyReferenceLap(ComboBox<ReferenceLap> comboBox, ActionEvent event) {
        AppSettings.setReferenceLap((ReferenceLap) comboBox.getValue());
    }

    private static void applyLapDataSource(ComboBox<LapDataSource> comboBox, ActionEvent event) {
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
        AppSettings.setUseAlternativeColors(checkBox.isSelected());
        applyStylesheets(mainScene);
        applyStylesheets(contextScene);
    }

    private static void setShowSidebarFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setShowSidebar(checkBox.isSelected());
    }

    private static void setShowMenuFromBox(CheckBox checkBox, ActionEvent event) {
        AppSettings.setShowMenu(checkBox.isSelected());
    }

    //==================================== global settings (^)
    //=================================== performance settings
    private void onBinSliderChanged(Slider slider, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        SampleGrid.setBinSize((int) slider.getValue());
        AppSettings.setTimingPointDistance((int) slider.getValue());
        paused = true;
    }

    /**
     * Writes straight to the shared field. The cast to float can drop some precision.
     */
    private static void onCpuUseChanged(Slider slider, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        AppSettings.cpuUse = (float) slider.getValue();
    }

    private static void toggleAllowCpuUseChange(ActionEvent event) {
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
        AppSettings.setCarControlAdjustment(comboBox.getValue());
        context.getConfig().saveSettingsIfEnabled();
    }

    /**
     * Same order as applyCarControlAdjustment: store the value, then apply it.
     */
    private void applyButton2(ComboBox<Button2> comboBox, ActionEvent event) {
        AppSettings.setButton2(comboBox.getValue());
        context.getConfig().saveSettingsIfEnabled();
    }

    /**
     * Same order as applyCarControlAdjustment: store the value, then apply it.
     */
    private void applyButtonFlag(ComboBox<ButtonFlag> comboBox, ActionEvent event) {
        AppSettings.setButtonFlag(comboBox.getValue());
        context.getConfig().saveSettingsIfEnabled();
    }

    //====================================================== player cars (^)
    //====================================================== acc connection config
    private static void closeQuietly(Stage stage, ActionEvent event) {
        try {
            stage.close();
        } catch (Exception e) {

        }
    }

    /**
     * Stores the ACC connection settings, then writes them as JSON to cfgFile2. A "localhost"
     * address in any letter case is not stored, so the earlier stored IP stays. A port that is not
     * a number throws before the passwords are stored or the file is written.
     */
    private void saveAccConfig(TextField ipField, TextField portField, TextField pwField, TextField pwField2, File cfgFile2, Stage stage, ActionEvent event) {
        if (!ipField.getText().equalsIgnoreCase("localhost")) {
            AppSettings.setAccBroadcastIp(ipField.getText());
        }
        AppSettings.setAccBroadcastPort(Integer.parseInt(portField.getText()));

        AppSettings.setAccBroadcastPassword(pwField.getText());
        AppSettings.setAccBroadcastCommandPassword(pwField2.getText());

        // Refreshes before the file write, so a failed write still leaves the stored settings
        // applied.
        refresh();
        try {
            try (java.io.Writer writer = new java.io.BufferedWriter(new java.io.OutputStreamWriter(
                    new java.io.FileOutputStream(cfgFile2), "UTF-8"))) {
                writer.write("{\n");
                // The same port value goes under both key spellings; keep the two lines in step.
                writer.write("    \"updListenerPort\": " + portField.getText() + ",\n");
                writer.write("    \"udpListenerPort\": " + portField.getText() + ",\n");
                writer.write("    \"connectionPassword\": \"" + pwField.getText() + "\",\n");
                writer.write("    \"commandPassword\": \"" + pwField2.getText() + "\"\n");
                writer.write("}");
            }
        } catch (java.io.IOException e) {
        }
        stage.close();
    }

    //==================================================== acc connection config (^)
    //==================================================== info windows
    private void hidePaneOnClose(Pane paneToHide, Stage stage, WindowEvent event) {
        paneToHide.setVisible(false);
        storePanelBounds(stage, paneToHide);
    }

    //====================================================== save info panels window locations
    private void storeBoundsOnMove(Stage stage, Pane pane, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        storePanelBounds(stage, pane);
    }

    /**
     * Width changes store the bounds the same way as moves.
     */
    private void storeBoundsOnResizeX(Stage stage, Pane pane, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        storePanelBounds(stage, pane);
    }

    /**
     * Height changes store the bounds the same way as moves.
     */
    private void storeBoundsOnResizeY(Stage stage, Pane pane, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        storePanelBounds(stage, pane);
    }

    /**
     * Any other bound change stores the bounds the same way as moves.
     */
    private void storeBoundsOnLayout(Stage stage, Pane pane, ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
        storePanelBounds(stage, pane);
    }

    //====================================================== save info panels window locations (^)
    private void handleKeyPress(KeyEvent keyEvent) {
        handleKey(keyEvent);
    }

    private static void updateClock(Label clockLabel, ActionEvent event) {
        clockLabel.setText(timeFormatter.format(LocalDateTime.now()));
    }

    /**
     * Removing a pane that is not a child of the root does nothing.
     */
    private void removeContentPane(ActionEvent event) {
        this.root.getChildren().remove(contentPane3);
    }

    private static void openLinkOne(Hyperlink link, ActionEvent event) {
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
     * The text depends on the licence state. The version line says a newer version exists when the
     * remote number is higher. Otherwise an empty update URL is taken to mean the lookup failed.
     */
    private void showAboutDialog(ActionEvent event) {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("About this application");
        alert.setHeaderText((Telemetry.isDonor() ? "Licensed " : "") + "Telemetry Tool for " + AppSettings.getFeed().getGameName()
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

        // Only a strictly higher remote version counts as new. An equal version falls through to
        // the "latest" check.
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
        if (Telemetry.isDonor()) {
            content.getChildren().addAll(new Text("\nThank you for your support."), text2Donor);
        } else {
            content.getChildren().addAll(text2NoDonor, linkThree, new Text("and I will send you the license."), text2Donor);
        }

        alert.getDialogPane().setContent(content);
        // Placed 100 pixels right of and below the main stage's corner.
        alert.setX(primaryStage.getX() + 100);
        alert.setY(primaryStage.getY() + 100);
        alert.showAndWait();
    }

    private void showHelpFromMenu(ActionEvent event) {
        showHelpPane();
    }

    /**
     * Writes one line per split fraction strictly between 0 and 1, numbered from 1 without gaps.
     * For example, splits {0.0, 0.25, 1.0, 0.6} give "1,0.25,0" and "2,0.6,0". The third column is
     * always 0.
     */
    private void exportApexList(ActionEvent event) {
        try {
            // Built by plain string joining, so the track directory must end with a path
            // separator.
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
        }
    }

    private static void clearSplitTimes(ActionEvent event) {
        RaceStore.clearSplits();
    }

    private static void saveAllTracks(ActionEvent event) {
        TrackLoader.saveTracks();
    }

    private void refreshAll(ActionEvent event) {
        refresh();
    }

    private Pane contentPane3;
    /**
     * Set by handlers whose change only takes effect after a restart. The close and apply handlers
     * check it to decide whether to ask for a restart and exit.
     */
    private boolean paused;
    private TelemetryPacket session;

}
