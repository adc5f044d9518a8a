package app.ui;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextField;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import app.race.TelemetryPacket;
import app.race2.LapColorMode;
import telemetry.AppSettings;
import telemetry.F1Server;
import telemetry.FeedType;
import telemetry8.Telemetry;

/**
 * Main JavaFX application window, with dialogs for graph colors, the local IP address, ACC
 * broadcast settings and feed and network settings.
 */
public class MainApp extends Application {

    private BorderPane root;

    private Stage primaryStage;
    RawDataPanel rawBaseDataPane;
    RaceTimingPane raceTimingPane;
    OpponentStatsView handler;

    private TelemetryPacket session;

    private double deltaAccuracy;

    /**
     * Opens a non-modal dialog with one color picker per TelemetryChannel2 value and the lap
     * coloring mode. Nothing is stored until Save is pressed.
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

            // Channels are split over three label and picker column pairs starting at grid columns
            // 0, 3 and 6. Row 0 holds the header, so each new column restarts at row 1. With 10
            // channels, (10-1)/3 = 3 puts indices 0 to 3 in column 0, and 2*9/3 = 6 puts indices 4
            // to 6 in column 3 and 7 to 9 in column 6.
            if (column == 0 && i > (TelemetryChannel2.values().length - 1) / 3) {
                row = 1;
                column = 3;
            }

            if (column == 3 && i > 2 * (TelemetryChannel2.values().length - 1) / 3) {
                row = 1;
                column = 6;
            }

            if (column == 3) {
                // Grid columns 2 and 5 get a blank text on every row as spacing between the column
                // pairs.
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
            colPicker.setValue(TelemetryChannel2.values()[i].getActiveColor());
            // Copied into a per-iteration local because the lambda below cannot capture the
            // changing loop index i.
            TelemetryChannel2 channel = TelemetryChannel2.values()[i];
            colPicker.setOnAction((ActionEvent ev) -> {
                setChannelColor(channel, colPicker, ev);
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
            selectColoredRedOnly(single, ev);
        });

        RadioButton singleNormal = new RadioButton(LapColorMode.SINGLE_COLOR.getLabel());
        singleNormal.setToggleGroup(toggleGroup);
        singleNormal.setTooltip(new Tooltip("Old normal, RED lap in red, BLUE lap in blue"));
        singleNormal.setOnAction((ActionEvent ev) -> {
            selectSingleColor(singleNormal, ev);
        });

        RadioButton both = new RadioButton(LapColorMode.BOTH_COLORED.getLabel());
        both.setToggleGroup(toggleGroup);
        both.setTooltip(new Tooltip("If selected, colors for both lap's channels are customised"));
        both.setOnAction((ActionEvent ev) -> {
            selectBothColored(both, ev);
        });

        // If the stored option matches no case, no radio button starts selected. A stored
        // BOTH_COLORED outside debug mode selects a button that is never added to the dialog.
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

        // Leaves one blank row under the last column. The first column has at most one row more
        // than the last, so the options always start below every channel.
        row++;
        settingsPane.add(graphColoringOptions, 0,
                row, 7, 1);

        GridPane.setMargin(graphColoringOptions, new Insets(0, 0, 5, 22));
        HBox buttons = new HBox();
        buttons.setAlignment(Pos.CENTER);
        buttons.setPadding(new Insets(5, 10, 1, 10));

        Button ok = new Button("Save");
        // The save only stores settings; open graphs must be reloaded to show new colors.
        ok.setTooltip(new Tooltip("Save settings and the set colors. You need to reload the graphs to see the visuals"));
        ok.setOnAction((ActionEvent ev) -> {
            saveColorSettings(colorDialogStage, ev);
        });

        Button resetDefaults = new Button("Revert to defaults");
        resetDefaults.setTooltip(new Tooltip("Reverts colors and settings to the default values"));

        resetDefaults.setOnAction((ActionEvent ev) -> {
            resetColorDefaults(ev);
        });

        Button cancel = new Button("Cancel");
        cancel.setTooltip(new Tooltip("Don't save anything, just get me out of here!"));
        cancel.setOnAction((ActionEvent ev) -> {
            cancelColorDialog(colorDialogStage, ev);
        });

        buttons.getChildren().addAll(ok, resetDefaults, cancel);

        // A JavaFX node has one parent, so adding buttons to settingsBox below moves it out of
        // settingsPane. The buttons end up under the grid.
        settingsPane.getChildren().add(buttons);

        settingsBox.getStyleClass().add("settingsdialogbase");
        settingsBox.getChildren().addAll(settingsPane, buttons);

        Scene colorScene = new Scene(settingsBox);

        colorDialogStage.setScene(colorScene);

        colorDialogStage.setWidth(550);
        colorDialogStage.setHeight(580);

        // Dialogs open offset from the main window, so primaryStage must already be set.
        colorDialogStage.setX(primaryStage.getX() + 100);
        colorDialogStage.setY(primaryStage.getY() + 30);

        colorDialogStage.show();

        applyStylesheets(colorScene);

    }

    /**
     * Shows the local IPv4 address and the listening port, plus every IPv4 address found when
     * there are several.
     */
    private void showIpAddressDialog(ActionEvent ev) {

        Alert ipAlert = new Alert(Alert.AlertType.INFORMATION);

        ipAlert.setTitle("Your current IP Address");
        ipAlert.setHeaderText(null);

        String moreIps = "";
        String contentText = "";

        try {
            Stack<InetAddress> addrs = listIpv4Addresses();

            // A Stack iterates from bottom to top, so addresses are listed in the order they were
            // pushed.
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
            contentText += "The IP Address for the Telemetry tool is\n\n" + findIpv4Address().getHostAddress() + "\nPort: " + Telemetry.getDataSource().getPort()
                    + "\n\n- If you run this tool on different computer. -\nEnter the numerical part of the IP Address into game's UDP Telemetry IP address field\nand the Port number to the Port field." + (moreIps.equalsIgnoreCase("") ? "" : ("\n\nIf you have multiple IPs, \nthen one of the IPs available listed below will be the correct one. \n\nIPs available:" + moreIps));

        } catch (SocketException ex) {

            contentText += "Your IP Address is\n" + "Cannot resolve your address.";

        }
        VBox ipBox = new VBox();

        ipBox.getChildren().addAll(new Text(contentText));

        // root must be in a showing window, otherwise localToScreen returns null.
        Bounds rootBounds = root.localToScreen(root.getBoundsInLocal());

        ipAlert.getDialogPane().setContent(ipBox);

        ipAlert.setX(rootBounds.getMinX() + 350);
        ipAlert.setY(rootBounds.getMinY() + 130);

        ipAlert.show();

    }

    /**
     * Opens the ACC broadcast settings dialog. The fields are filled from AppSettings, then
     * overridden by values found in broadcasting.json.
     */
    private void showAccSettingsDialog(ActionEvent e) {

        Stage accDialogStage = new Stage();
        FlowPane pane = new FlowPane(Orientation.VERTICAL);

        pane.getStyleClass().add("settingsdialogbase");

        Scene accScene = new Scene(pane);

        // Builds <user.home>/Documents/Assetto Corsa Competizione/config/broadcasting.json with
        // the platform's separator.
        String broadCastFileName = System.getProperty("user.home") + System.getProperty("file.separator") + "Documents" + System.getProperty("file.separator") + "Assetto Corsa Competizione" + System.getProperty("file.separator") + "config" + System.getProperty("file.separator") + "broadcasting.json";

        File file = new File(broadCastFileName);

        int port = AppSettings.getAccBroadcastPort();
        String connPasswd = AppSettings.getAccBroadcastPassword();
        String commPasswd = AppSettings.getAccBroadcastCommandPassword();

        // Override the stored values with those found in ACC's broadcasting.json, skipping its first line
        try {
            // If the file is missing or unreadable, the IOException handler keeps the values from
            // AppSettings.
            BufferedReader reader = new BufferedReader(new FileReader(file));

            String line;
            int counter = 0;

            while ((line = reader.readLine()) != null) {

                // The first line of the file is never parsed.
                if (counter > 0) {
                    // Only the text between the key's colon and the next colon is used as the
                    // value. For the line `  "udpListenerPort": 9000,` the key is udpListenerPort
                    // and the value is 9000 once NULs, spaces, quotes and commas are removed.
                    String[] params = line.split(":");

                    if (params.length > 1) {

                        String param = params[0].replace("\0", "").replace(" ", "").replace("\"", "");

                        // Both the "updListenerPort" and "udpListenerPort" keys are read as the
                        // port. A later matching line overrides an earlier one.
                        if (param.equalsIgnoreCase("updListenerPort")) {
                            port = Integer.parseInt(params[1].replace("\0", "").replace(" ", "").replace("\"", "").replace(",", ""));
                        } else if (param.equalsIgnoreCase("udpListenerPort")) {
                            port = Integer.parseInt(params[1].replace("\0", "").replace(" ", "").replace("\"", "").replace(",", ""));
                        }
                        if (param.equalsIgnoreCase("connectionPassword")) {
                            // Spaces are stripped from the password as well, so a password
                            // containing spaces loses them.
                            connPasswd = params[1].replace("\0", "").replace(" ", "").replace("\"", "").replace(",", "");
                        }
                        if (param.equalsIgnoreCase("commandPassword")) {
                            commPasswd = params[1].replace("\0", "").replace(" ", "").replace("\"", "").replace(",", "");
                        }
                    }
                }

                counter++;
            }

            reader.close();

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

        // The field shows "localhost" unless a different address is stored. The comparison ignores
        // case.
        if (!AppSettings.getAccBroadcastIp().equalsIgnoreCase("localhost")) {
            ipConfig.setText(AppSettings.getAccBroadcastIp());
        }

        ipConfig.setMaxWidth(150);

        accIpBox.getChildren().add(ipConfig);
        ipConfigBox.getChildren().addAll(new Label("If ACC runs in different computer,\nput that computer's IP address here.\nYou also need to edit the broadcast.json\nin the ACC installation \nto reflect the values above"), accIpBox);

        HBox buttons = new HBox(5);
        Button ok = new Button("Save and exit");
        ok.setOnAction((ActionEvent ev) -> {
            saveAccSettings(ipConfig, portConfig, connPasswdConfig, commPasswdConfig, file, accDialogStage, ev);
        });
        Button cancel = new Button("Just exit");
        cancel.setOnAction((ActionEvent ev) -> {
            exitAccDialog(accDialogStage, ev);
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
     * Opens the feed and networking dialog. Settings marked (*) take effect only after a restart,
     * as the dialog itself states.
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

        ComboBox gameSelection = new ComboBox();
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

        // The FEED_F12012 entry is offered only in debug mode.
        if (Telemetry.isDebugMode()) {
            gameSelection.getItems().add(FeedType.FEED_F12012);
        }

        gameSelection.getSelectionModel().select(AppSettings.getFeed());
        gameSelection.setConverter(new FeedFormatConverter(gameSelection));
        // The same stored feed is selected both before and after the converter is set.
        gameSelection.getSelectionModel().select(AppSettings.getFeed());

        feedTypeBox.getChildren().addAll(new Label("UDP feed format (*)"), gameSelection);

        VBox listeningPortBox = new VBox(10);
        listeningPortBox.getStyleClass().add("settingsdialog");

        Label defaultPortLabel = new Label("Listen port (*)");
        defaultPortLabel.setTooltip(new Tooltip("Set the listening port of the tool."));

        // Replaces the tooltip set two lines above.
        defaultPortLabel.setTooltip(new Tooltip("Set Listening port for the tool"));
        listeningPortBox.getChildren().add(defaultPortLabel);
        TextField portConfigField = new TextField(String.valueOf(Telemetry.getDataSource().getPort()));
        portConfigField.setMaxWidth(70);

        portConfigField.setPrefColumnCount(10);

        gameSelection.setOnAction((ActionEvent ev) -> {
            onFeedChanged(gameSelection, portConfigField, ev);
        });

        portConfigField.setOnKeyReleased((KeyEvent ev) -> {
            validateListenPort(portConfigField, ev);
        });

        listeningPortBox.getChildren().add(portConfigField);

        VBox webServerBox = new VBox(10);
        webServerBox.getStyleClass().add("settingsdialog");

        CheckBox serverStatus = new CheckBox("HTTP feed enabled (*)");
        serverStatus.setTooltip(new Tooltip("Enables/disables the HTTP feed"));
        serverStatus.setSelected(AppSettings.isHttpServer());
        serverStatus.setOnAction((ActionEvent ev) -> {
            setHttpEnabled(serverStatus, ev);
        });

        webServerBox.getChildren().add(serverStatus);

        HBox httpPortRow = new HBox();

        Label httpConfigPortLabel = new Label("HTTP Port ");
        TextField httpConfigPortField = new TextField(String.valueOf(Telemetry.getDataFeed().getHttpPort()));
        httpConfigPortField.setTooltip(new Tooltip("Set HTTP listening port."));

        httpConfigPortField.setMaxWidth(70);

        httpConfigPortField.setOnKeyReleased((KeyEvent ev) -> {
            validateHttpPort(httpConfigPortField, ev);
        });

        httpPortRow.getChildren().addAll(httpConfigPortLabel, httpConfigPortField);

        webServerBox.getChildren().add(httpPortRow);

        CheckBox allowRemotes = new CheckBox("Allow remote HTTP (*)");
        allowRemotes.setTooltip(new Tooltip("Allow remove connections to the HTTP server."));
        // The checkbox is the inverse of the "HTTP only local" setting.
        allowRemotes.setSelected(!AppSettings.isHttpOnlyLocal());
        allowRemotes.setOnAction((ActionEvent ev) -> {
            setRemoteHttpAllowed(allowRemotes, ev);
        });

        webServerBox.getChildren().add(allowRemotes);

        VBox udpDelayBox = new VBox(10);
        udpDelayBox.getStyleClass().add("settingsdialog");

        CheckBox broadCasting = new CheckBox("Use UDP Broadcast mode (*)");
        broadCasting.setTooltip(new Tooltip("Enable UDP broadcast mode for listening data from the game."));
        broadCasting.setSelected(AppSettings.isBroadcastForListening());
        broadCasting.setOnAction((ActionEvent ev) -> {
            setUdpBroadcastMode(broadCasting, ev);
        });

        udpDelayBox.getChildren().add(broadCasting);

        Label forwardingLabel = new Label(" UDP REDIRECT ");

        VBox udp1Box = new VBox(10);
        udp1Box.getStyleClass().add("settingsdialog");

        Label udp1Label = new Label("  - UDP 1 -");
        CheckBox udp1Status = new CheckBox("UDP 1 Enabled (*)");
        udp1Status.setTooltip(new Tooltip("Enabled redirect UDP 1"));
        // UDP 1 maps to F1Server's forward-out host and port, and UDP 2 below maps to the
        // local-forward host and port.
        udp1Status.setSelected(F1Server.getForwardOut());
        udp1Status.setOnAction((ActionEvent ev) -> {
            setUdp1Enabled(udp1Status, ev);
        });

        Label udp1IPLabel = new Label("UDP 1 target IP (*)");
        // String.valueOf turns a null host into the text "null".
        TextField udp1Ip = new TextField(String.valueOf(F1Server.getForwardHost()));
        udp1Ip.setTooltip(new Tooltip("Set IP address for UDP 1"));
        udp1Ip.setMaxWidth(140);

        udp1Ip.setPrefColumnCount(10);
        // Each key release in the IP and port fields goes to its own validate handler.
        udp1Ip.setOnKeyReleased((KeyEvent ev) -> {
            validateUdp1Ip(udp1Ip, ev);
        });

        Label udpLabelPort1 = new Label("UDP 1 target IP's Port (*)");
        TextField udpPort1 = new TextField(String.valueOf(F1Server.getForwardPort()));

        udpPort1.setTooltip(new Tooltip("Set IP Port for UDP 1"));

        udpPort1.setMaxWidth(90);

        udpPort1.setPrefColumnCount(10);
        udpPort1.setOnKeyReleased((KeyEvent ev) -> {
            validateUdp1Port(udpPort1, ev);
        });

        udp1Box.getChildren().addAll(udp1Label, udp1Status, udp1IPLabel, udp1Ip, udpLabelPort1, udpPort1);

        VBox udp2Box = new VBox(10);

        udp2Box.getStyleClass().add("settingsdialog");

        Label udp2Label = new Label("  - UDP 2 - ");
        CheckBox udp2Status = new CheckBox("UDP 2 Enabled (*)");
        udp2Status.setTooltip(new Tooltip("Enabled redirect UDP 2"));
        udp2Status.setSelected(F1Server.getForwardLocal());
        udp2Status.setOnAction((ActionEvent ev) -> {
            setUdp2Enabled(udp2Status, ev);
        });

        Label udp2IPLabel = new Label("UDP 2 target IP (*)");
        TextField udp2Ip = new TextField(String.valueOf(F1Server.getLocalForwardHost()));
        udp2Ip.setTooltip(new Tooltip("Set IP address for UDP 2"));
        udp2Ip.setMaxWidth(140);

        udp2Ip.setPrefColumnCount(10);

        udp2Ip.setOnKeyReleased((KeyEvent ev) -> {
            validateUdp2Ip(udp2Ip, ev);
        });

        Label udpLabelPort2 = new Label("UDP 2 target IP's Port (*)");
        TextField udpPort2 = new TextField(String.valueOf(F1Server.getLocalForwardPort()));
        udpPort2.setTooltip(new Tooltip("Set IP Port for UDP 2"));
        udpPort2.setMaxWidth(90);
        udpPort2.setPrefColumnCount(10);
        udpPort2.setOnKeyReleased((KeyEvent ev) -> {
            validateUdp2Port(udpPort2, ev);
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
            // Only the listen-port and HTTP-port fields are passed to the save handler. The other
            // controls report through their own handlers.
            saveFeedSettings(portConfigField, httpConfigPortField, settingsStage, ev);
        });
        bottomBox.getChildren().add(applyAndSaveButton);

        Button exitButton = new Button("Close");
        exitButton.setTooltip(new Tooltip("Closes the dialog without saving"));

        exitButton.setOnAction((ActionEvent ev) -> {
            closeFeedDialog(settingsStage, ev);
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

}
