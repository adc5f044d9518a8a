/*
 * Builds and refreshes a JavaFX dashboard pane showing several groups of data. It shows the
 * player's live time and speed delta against a reference packet, the sector times and a scrolling
 * lap list. It also shows fuel, ERS, weather and tyre figures, the gaps to the leader and to the
 * cars directly ahead and behind, a lap-by-lap pace graph and one wear graph per wheel. The
 * constructor lays out fixed-position boxes, and the sidebar sliders and radio buttons write their
 * values into AppSettings and save through the hub's preferences. Each update call takes a
 * reference packet and a current packet and runs the delta, lap list, fuel, lap graph, tyre graph
 * and position sections in that order, each guarded so a thrown exception is only logged; it then
 * stores both packets so sidebar controls can redraw with the same data. The hub's shared
 * numberFormat has its fraction digits changed by many of these steps in turn, so the digits a
 * value shows depend on which step set them last.
 */
package app.ui;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import app.race.TelemetryPacket;
import app.metrics.RaceHistory;
import app.metrics.SplitTimes;
import app.metrics.SampleGrid;
import app.metrics.TyreStint;
import app.metrics.WearPoint;
import app.race2.RaceColors;
import app.timing.SessionPhase;
import app.telemetry.TrackLoader;
import codec.TimingFormat;
import game.EventType;
import game.FuelMixture;
import game.TyreCompound;
import game.Weather;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import telemetry.SafetyCarState;
import telemetry.TelemetryLapsManager;
import telemetry.WeatherSample;
import telemetry3.ErsMode;
import telemetry6.RaceState;
import telemetry6.SessionState;
import telemetry6.Wheel;
import telemetry8.Telemetry;

/**
 * Children are placed with fixed translate offsets and size bindings rather than layout
 * containers. The boxes stay where the constructor puts them, and only the widths and heights
 * bound to this pane's size follow a resize. Construction is package-private and ties the pane to
 * a hub that supplies preferences, the comparison mode, the selected reference lap and a shared
 * number formatter.
 */
public final class RacePane extends Pane {

    /**
     * Hub that supplies the shared numberFormat used by nearly every text here, the rate mode
     * whose label names the comparison target, the selected reference lap for the lap list
     * colours, and the preferences store that each sidebar change is saved through.
     */
    private final MainApp hub;
    /**
     * Built by buildSidebar before any other node. It is hidden at construction when isFeedDr2 is
     * on, and update makes it visible again on any call made while that setting is off.
     */
    private VBox sidebar;

    /**
     * Four wear graph panes that drawTyreGraph clears and redraws on each update; the constructor
     * places them across the wear strip in the order RL, FL, FR, RR, each a quarter of the strip's
     * width minus 5.
     */
    private Pane flTyreGraph;
    private Pane frTyreGraph;
    private Pane rlTyreGraph;
    private Pane rrTyreGraph;
    /**
     * updateDeltas rewrites this title to name the comparison mode in lower case, and shortens it
     * to a plain 'Time delta:' caption while the current packet reports the car in the pits.
     */
    private final Label timeDeltaTitle = new Label("Time diff ");
    private Label timeDeltaValue;
    private final Label speedDeltaTitle = new Label("Speed diff ");
    private Label speedDeltaValue;
    private final Label laptimeLabel = new Label("Laptime:");
    /**
     * Emptied and rebuilt by updateLapList on every update; the height listener added in the
     * constructor scrolls the view to the bottom each time its height changes.
     */
    private final TextFlow lapTimesFlow = new TextFlow();
    /**
     * Delta bars grow from about x=210 inside the top box: a negative delta moves the bar left by
     * its own width so it ends at 210, while a positive one starts at 211 and grows to the right.
     */
    private Rectangle timeDeltaBar;
    private Rectangle speedDeltaBar;
    private Label flTyreLabel;
    private Label frTyreLabel;
    private Label rlTyreLabel;
    private Label rrTyreLabel;
    private Pane tyreWearPane;
    private Label sector1Label;
    private Label sector2Label;
    private Label sector3Label;
    private Label sectorHeaderLabel;
    private Label positionLabel;
    private Label lapLabel;
    private Text frontGapText;
    private Label leaderGapLabel;
    private Label behindGapLabel;
    private Text leaderNameText;
    private Text frontNameText;
    private Text behindNameText;
    private Label behindPositionLabel;
    private Label frontPositionLabel;
    private Text safetyCarText;
    private Label fuelTitleLabel;
    private Label avgFuelLabel;
    private Label fuelMixLabel;
    private Label fuelUseLabel;
    private Label excessFuelTitleLabel;
    private Label excessFuelLabel;
    private Label fuelLeftTitleLabel;
    private Label fuelLeftLabel;
    private Label ersValueLabel;
    private Label ersModeLabel;
    private Rectangle fuelBar;
    private Label fuelAmountLabel;
    private Pane lapGraphPane;
    private Pane gapPane;
    private Pane graphContainer;
    private Pane fuelPane;
    private Rectangle excessFuelBar;
    private GridPane infoGrid;
    private Label flTyreCondLabel;
    private Label frTyreCondLabel;
    private Label flTyreInfoLabel;
    private Label frTyreInfoLabel;
    private Label rlTyreCondLabel;
    private Label rrTyreCondLabel;
    private Label rlTyreInfoLabel;
    private Label rrTyreInfoLabel;
    private Text weatherText;
    /**
     * Column headers kept as final fields, so the same five nodes are re-added to the cleared lap
     * list on every rebuild, in the order chosen by addTextsInOrder; clearTexts empties their
     * text.
     */
    private final Text laptimeHeader = new Text("   Laptime");
    private final Text sector1Header = new Text("     S1 ");
    private final Text sector2Header = new Text("     S2 ");
    private final Text sector3Header = new Text("     S3 ");
    private final Text lapHeader = new Text(" L ");
    /**
     * Holds the formatted total time of the last lap row that updateLapList built; it is rewritten
     * for every row and read only inside that loop.
     */
    private String lapTimeText;
    /**
     * Last value returned by RaceStore.getAiWear for the player. updatePositionInfo redraws the
     * three gap rows only when the new value differs from this one, and it stores the new value
     * after each non-practice call.
     */
    private double previousReference = 0;
    /**
     * Last packets passed to update, replayed when a sidebar control or a scroll changes a
     * setting. Both start as new empty packets, so a replay before the first update still passes
     * non-null arguments.
     */
    private TelemetryPacket referencePacket = new TelemetryPacket();
    private TelemetryPacket currentPacket = new TelemetryPacket();
    private Pane noDataPane;
    /**
     * Set to 17 in the constructor before it is used, and applied only as the font size of the lap
     * list flow.
     */
    private double fontSize = 20;
    private Text frontTitleText;
    private Text behindTitleText;
    private Text leaderTitleText;
    private Text leaderTyreText;
    private Text leaderTyreAgeText;
    private Text frontTyreText;
    private Text behindTyreText;
    private Text frontTyreAgeText;
    private Text behindTyreAgeText;
    private Text playerText;
    private Slider lapDiffSlider;
    private Slider tyreTargetSlider;
    /**
     * Reused by updatePositionInfo for the position text. Each branch resets its length to zero
     * before building. Some branches first read the label back in, so pit or fastest-lap blocks
     * are appended to the text written just before.
     */
    private StringBuilder textBuilder = new StringBuilder();
    /**
     * Counters shared by all instances and exposed through the static getters. The attempts
     * counter grows on every drawLapGraph call. The redraw counter grows only when a call gets
     * through the lap loop and the scale labels without returning early or catching an exception.
     */
    private static int lapGraphDrawAttempts = 0;
    private static int laptimeRedrawCount = 0;
    /**
     * Margin used by updateDeltas to cap the time delta bar: (410 - 3 * 10) / 2 - 2 * 10 gives 170
     * pixels with the value of 10 set here.
     */
    private double barMargin = 10;

    /**
     * Builds every node once, in this order: sidebar, the delta and sector box, the lap list, the
     * fuel grid, the session and tyre info box, the graph area with its gap table, and the wear
     * strip. The no-data overlay is added last, only if isFeedDr2 is on. The sidebar comes first
     * because the scroll handler installed below reads lapDiffSlider and tyreTargetSlider.
     */
    RacePane(MainApp hub) {

        this.hub = hub;
        this.setId("racepane");
        this.getStyleClass().add("centerpane");
        // Starts hidden; this class contains no step that makes the pane visible again, so showing
        // it is left to the code that owns the pane.
        this.setVisible(false);
        buildSidebar();

        // Top-left box, 410 by 252 at (5, 5), holding the time delta row and bar, the speed delta
        // row and bar, the current lap time, the sector captions and the three sector labels.
        final Pane paneOne = new Pane();
        paneOne.getStyleClass().add("racepanebox");
        paneOne.setPrefWidth(410);
        paneOne.setPrefHeight(252);
        this.getChildren().add(paneOne);
        paneOne.setTranslateX(5);
        paneOne.setTranslateY(5);

        // Both bars start 100 pixels wide with a neutral stroke. updateDeltas replaces their
        // width, fill and x offset on every call that has a reference packet, so the fills set
        // here only show before the first update.
        this.timeDeltaBar = new Rectangle(0, 15, 100, 30);
        this.timeDeltaBar.setStrokeWidth(1);
        this.timeDeltaBar.setFill(RaceColors.getNegativeColor());
        this.timeDeltaBar.setStroke(RaceColors.getNeutralColor());
        this.timeDeltaBar.setTranslateX(210);
        this.speedDeltaBar = new Rectangle(0, 25, 100, 30);
        this.speedDeltaBar.setTranslateX(210);
        this.speedDeltaBar.setStrokeWidth(1);
        this.speedDeltaBar.setFill(RaceColors.getPositiveColor());
        this.speedDeltaBar.setStroke(RaceColors.getNeutralColor());

        final HBox hbox1 = new HBox();
        hbox1.setTranslateY(0);
        this.timeDeltaTitle.setStyle("-fx-font-size: 22.0px;");
        timeDeltaValue = new Label("0 s");
        timeDeltaValue.setStyle("-fx-font-size: 22.0px;");

        hbox1.getChildren().addAll(this.timeDeltaTitle, timeDeltaValue);

        this.timeDeltaBar.setTranslateY(20);

        final HBox hbox2 = new HBox();
        hbox2.setTranslateY(70);

        this.speedDeltaTitle.setStyle("-fx-font-size: 22.0px;");
        this.speedDeltaValue = new Label("0 km/h");
        // The unit suffix follows the MPH setting read once at construction; updateDeltas checks
        // the setting again on every call and converts the value if needed.
        if (AppSettings.isUseMph()) {
            this.speedDeltaValue.setText("0 MPH");
        }
        this.speedDeltaValue.setStyle("-fx-font-size: 22.0px;");
        hbox2.getChildren().addAll(this.speedDeltaTitle, this.speedDeltaValue);
        this.speedDeltaBar.setTranslateY(80);

        paneOne.getChildren().add(hbox1);
        paneOne.getChildren().add(timeDeltaBar);
        paneOne.getChildren().add(speedDeltaBar);
        paneOne.getChildren().add(hbox2);
        this.laptimeLabel.setTranslateY(140);
        this.laptimeLabel.setStyle("-fx-font-size: 22.0px;");
        this.laptimeLabel.setText("Laptime:");
        this.laptimeLabel.setTranslateX(105);
        paneOne.getChildren().add(this.laptimeLabel);

        // Spaces in the caption string line up S1, S2 and S3 with the padded sector labels in the
        // row at y=210, which shares the same x offset of 75.
        this.sectorHeaderLabel = new Label("      S1         S2          S3");
        this.sectorHeaderLabel.setStyle("-fx-font-size: 22.0px;");
        this.sectorHeaderLabel.setTranslateY(180);
        this.sectorHeaderLabel.setTranslateX(75);
        paneOne.getChildren().add(this.sectorHeaderLabel);

        final HBox hbox3 = new HBox();
        hbox3.setTranslateY(210);
        hbox3.setTranslateX(75);

        this.sector1Label = new Label("  0.000 ");
        this.sector1Label.setStyle("-fx-font-size: 22.0px;");
        this.sector2Label = new Label("    0.000 ");
        this.sector2Label.setStyle("-fx-font-size: 22.0px;");
        this.sector3Label = new Label("    0.000 ");
        this.sector3Label.setStyle("-fx-font-size: 22.0px;");

        hbox3.getChildren().addAll(sector1Label, sector2Label, sector3Label);
        paneOne.getChildren().add(hbox3);

        final VBox vbox = new VBox();
        vbox.getStyleClass().add("racepanebox");
        vbox.setTranslateX(10);
        vbox.setTranslateY(5);

        // Lap list box placed under the top box. Its height is this pane's height minus 145, and
        // the scroller inside takes that height minus a further 80.
        final Pane paneLaptimes = new Pane();
        paneLaptimes.setPrefWidth(410);
        paneLaptimes.prefHeightProperty().bind(this.heightProperty().subtract(145));

        this.getChildren().add(paneLaptimes);
        paneLaptimes.setTranslateX(5);
        paneLaptimes.setTranslateY(262);

        final ScrollPane scroller = new ScrollPane();
        scroller.setId("scroller");
        scroller.getStyleClass().add("laptimescroller");
        fontSize = 17;
        lapTimesFlow.setStyle("-fx-font-size: " + fontSize + "px;");
        // keep the lap list scrolled to the newest entry
        lapTimesFlow.heightProperty().addListener((observable, oldValue, newValue) -> {
                    // The layout pass runs before the scroll value is set so that the scroll
                    // pane's content bounds already include the new height; setting 1.0 first
                    // would scroll to the bottom of the old content.
                    scroller.layout();
                    scroller.setVvalue(1.0);
                }
        );
        scroller.prefHeightProperty().bind(paneLaptimes.heightProperty().subtract(80));
        scroller.setPrefWidth(410);
        scroller.setHbarPolicy(ScrollBarPolicy.NEVER);
        scroller.setBackground(RaceColors.toBackground(RaceColors.getThemeBaseColor()));
        scroller.setTranslateY(0);
        scroller.setContent(lapTimesFlow);
        paneLaptimes.getChildren().add(scroller);
        this.getChildren().add(vbox);

        // Second box at x=420, holding a grid. The fuel bar spans columns 2 to 5 of row 0,
        // captions sit right-aligned in columns 0 to 2, and values sit in columns 3 to 5 of rows 2
        // to 5. The ERS caption, mode and value share row 7.
        this.fuelPane = new Pane();
        this.fuelPane.getStyleClass().add("racepanebox");
        final Pane n = this.fuelPane;
        n.setStyle("-fx-font-size: 22.0px;");
        n.setPrefHeight(252);
        n.setPrefWidth(350);
        n.setTranslateX(420);
        n.setTranslateY(5);
        this.getChildren().add(n);
        final GridPane fuelPaneGrid = new GridPane();
        this.fuelPane.getChildren().add(fuelPaneGrid);
        this.fuelTitleLabel = new Label(" Fuel in tank");

        fuelPaneGrid.add(fuelTitleLabel, 0, 0, 2, 1);

        final StackPane stackPane = new StackPane();
        stackPane.setTranslateX(5);
        stackPane.setPrefHeight(20);
        final Rectangle rect = new Rectangle(220, 30, Color.DARKGRAY);
        rect.setStroke(RaceColors.getTextColor());
        rect.setTranslateY(2);
        stackPane.getChildren().add(rect);

        // updateFuelDisplay sets this width to remaining fuel divided by start fuel, times 220,
        // matching the 220-wide grey track behind it; for example, 54.4 out of 108.8 gives a
        // 110-pixel bar.
        this.fuelBar = new Rectangle(70.97426470588236, 28);
        this.fuelBar.setFill(RaceColors.getPrimaryColor());
        this.fuelBar.setTranslateY(3);
        this.fuelBar.setTranslateX(2);
        StackPane.setAlignment(fuelBar, Pos.CENTER_LEFT);
        stackPane.getChildren().add(this.fuelBar);
        this.fuelAmountLabel = new Label("35.1/108.8 " + TimingFormat.getUnitLabel());
        this.fuelAmountLabel.setTranslateY(2);
        stackPane.getChildren().add(this.fuelAmountLabel);
        fuelPaneGrid.add(stackPane, 2, 0, 4, 1);
        fuelPaneGrid.add(new Label("   "), 0, 1, 4, 1);

        final Label usageAvgLabel = new Label("   AVG Fuel use:");
        fuelPaneGrid.add(usageAvgLabel, 0, 2, 3, 1);
        GridPane.setHalignment(usageAvgLabel, HPos.RIGHT);
        this.avgFuelLabel = new Label("AVG Fuel use");
        // In debug mode, several labels start with descriptive captions instead of figures; they
        // keep that text until an update writes them.
        if (Telemetry.isDebugModeVisible()) {
            avgFuelLabel.setText("textAVGFuel");
        }
        GridPane.setMargin(this.avgFuelLabel, new Insets(0, 0, 0, 2));
        fuelPaneGrid.add(this.avgFuelLabel, 3, 2, 3, 1);

        this.fuelMixLabel = new Label("    RICH");
        if (Telemetry.isDebugModeVisible()) {
            fuelMixLabel.setText("FuelMix/ECU");
        }
        fuelPaneGrid.add(this.fuelMixLabel, 0, 3, 3, 1);
        GridPane.setHalignment(this.fuelMixLabel, HPos.RIGHT);
        this.fuelUseLabel = new Label("2.34 kg/lap");
        GridPane.setMargin(this.fuelUseLabel, new Insets(0, 0, 0, 2));
        fuelPaneGrid.add(this.fuelUseLabel, 3, 3, 3, 1);
        if (Telemetry.isDebugModeVisible()) {
            fuelUseLabel.setText("  UseAVG " + TimingFormat.getUnitLabel() + "/lap");
        }

        this.fuelLeftTitleLabel = new Label("Fuel left/lap:");
        fuelPaneGrid.add(fuelLeftTitleLabel, 0, 4, 3, 1);
        GridPane.setHalignment(fuelLeftTitleLabel, HPos.RIGHT);
        this.fuelLeftLabel = new Label("0.34 kg/lap");
        GridPane.setMargin(this.fuelLeftLabel, new Insets(0, 0, 0, 2));
        fuelPaneGrid.add(this.fuelLeftLabel, 3, 4, 3, 1);

        this.excessFuelTitleLabel = new Label("Excess fuel:");
        fuelPaneGrid.add(excessFuelTitleLabel, 0, 5, 3, 1);
        GridPane.setHalignment(excessFuelTitleLabel, HPos.RIGHT);
        this.excessFuelLabel = new Label("0.06 " + TimingFormat.getUnitLabel());
        GridPane.setMargin(this.excessFuelLabel, new Insets(0, 0, 0, 2));
        fuelPaneGrid.add(this.excessFuelLabel, 3, 5, 3, 1);

        fuelPaneGrid.add(new Label("   "), 0, 6);
        // The row 7 caption is chosen from the game type at construction: a blank for boost games,
        // 'ECU:' for ECU games, and 'ERS' otherwise. Boost is tested first, so it wins if both
        // flags are set.
        final Label label4 = new Label(" ERS");
        if (AppSettings.isBoostGame()) {
            label4.setText(" ");
        } else if (AppSettings.isEcuGame()) {
            label4.setText(" ECU:");
        }
        fuelPaneGrid.add(label4, 0, 7);
        GridPane.setHalignment(label4, HPos.RIGHT);

        // Initial text only; updateFuelDisplay writes the ERS mode name, 'Boost left', the engine
        // name or an empty string, depending on the game type.
        this.ersModeLabel = new Label("OVERTAKE");
        if (AppSettings.isEcuGame()) {
            ersModeLabel.setText(" AGGRESSIVE");
        }
        GridPane.setHalignment(this.ersModeLabel, HPos.RIGHT);
        fuelPaneGrid.add(this.ersModeLabel, 1, 7, 4, 1);
        this.ersValueLabel = new Label("100%");
        this.ersValueLabel.setTextFill(Color.CYAN);
        fuelPaneGrid.add(this.ersValueLabel, 6, 7, 1, 1);

        // updateFuelDisplay sizes and colours this bar from the excess fuel figure, with a width
        // capped at 100 and its x offset set from the sign of the excess.
        this.excessFuelBar = new Rectangle(50, 30);
        AppSettings.isFeedDr2();

        // Third box starting at x=775. Its width is this pane's width minus 780, so it takes
        // whatever horizontal space the two fixed-width boxes leave.
        final Pane otherData = new Pane();
        otherData.getStyleClass().add("racepanebox");
        otherData.setStyle("-fx-font-size: 22.0px;");
        otherData.setPrefHeight(252);
        otherData.prefWidthProperty().bind(this.widthProperty().subtract(780.0));
        otherData.setTranslateX(775);
        otherData.setTranslateY(5);
        this.getChildren().add(otherData);

        final Pane paneThree = new Pane();
        otherData.getChildren().add(paneThree);

        // Row 0 holds the lap or time-left text written by updateTimeLeftText, and row 1 holds the
        // weather line written by updateFuelDisplay.
        this.infoGrid = new GridPane();
        this.infoGrid.setTranslateX(5);
        this.infoGrid.setHgap(10);
        this.lapLabel = new Label(" Lap 4/5");
        this.infoGrid.add(lapLabel, 0, 0, 2, 1);
        this.weatherText = new Text("Weather");
        this.weatherText.setTranslateX(5);
        this.weatherText.getStyleClass().add("weatherheader");
        this.infoGrid.add(this.weatherText, 0, 1, 2, 1);

        final Pane bb = new Pane();

        // Each corner box stacks a header, a condition or temperature label and an info label
        // filled by updateFuelDisplay. The right-hand boxes bind their x to the parent width minus
        // 155 or 140, so they track the right edge when the window is resized.
        final VBox leftFrontBox = new VBox();
        final Text frontLeftText = new Text("      FL");
        frontLeftText.getStyleClass().remove("label");
        frontLeftText.getStyleClass().add("tyreheader");
        flTyreCondLabel = new Label(" ");
        flTyreInfoLabel = new Label("  ");
        leftFrontBox.getChildren().addAll(frontLeftText, flTyreCondLabel, flTyreInfoLabel);
        leftFrontBox.setTranslateX(25);
        leftFrontBox.setTranslateY(60);

        final VBox rightFrontBox = new VBox();
        final Text frontRightText = new Text("      FR");
        frontRightText.getStyleClass().add("tyreheader");
        frTyreCondLabel = new Label(" ");
        frTyreInfoLabel = new Label("  ");
        rightFrontBox.getChildren().addAll(frontRightText, frTyreCondLabel, frTyreInfoLabel);
        rightFrontBox.setTranslateY(60);
        rightFrontBox.translateXProperty().bind(otherData.widthProperty().subtract(155));

        final VBox leftRearBox = new VBox();
        final Text rearLeftText = new Text("    RL");
        rearLeftText.getStyleClass().add("tyreheader");
        rlTyreCondLabel = new Label(" ");
        rlTyreInfoLabel = new Label("  ");
        leftRearBox.getChildren().addAll(rearLeftText, rlTyreCondLabel, rlTyreInfoLabel);
        leftRearBox.setTranslateX(10);
        leftRearBox.setTranslateY(150);

        final VBox rightRearBox = new VBox();
        final Text rearRightText = new Text("      RR");
        rearRightText.getStyleClass().add("tyreheader");
        rrTyreCondLabel = new Label(" ");
        rrTyreInfoLabel = new Label("  ");
        rightRearBox.getChildren().addAll(rearRightText, rrTyreCondLabel, rrTyreInfoLabel);
        leftRearBox.setTranslateX(10);
        rightRearBox.translateXProperty().bind(otherData.widthProperty().subtract(140));
        rightRearBox.setTranslateY(150);

        bb.getChildren().addAll(leftFrontBox, rightFrontBox, leftRearBox, rightRearBox);
        otherData.getChildren().addAll(this.infoGrid, bb);
        // Lower-right area at (420, 262), sized from this pane as width minus 425 and height minus
        // 267. It holds the lap graph, the legend texts, the safety car text and the gap table,
        // which is pinned 100 pixels above its bottom.
        this.graphContainer = new Pane();
        this.graphContainer.getStyleClass().add("racepanebox");
        this.graphContainer.setTranslateX(420);
        this.graphContainer.setTranslateY(262);
        this.graphContainer.prefHeightProperty().bind(this.heightProperty().subtract(267.0));
        this.graphContainer.prefWidthProperty().bind(this.widthProperty().subtract(425.0));
        this.getChildren().add(this.graphContainer);
        this.lapGraphPane = new Pane();
        // scrolling changes the laptime diff range, with control held the tyre target
        this.graphContainer.setOnScroll((event) -> {
            // Only the sign of the wheel delta is used, so each scroll event moves a slider by one
            // step. With control held, the tyre target moves only while it stays strictly inside
            // the slider range. Both paths then call applyLapDiffSetting, which stores the lap
            // diff, replays the last packets and saves preferences.
            double d5 = event.getDeltaY();
            if (event.isControlDown()) {
                if (d5 > 0) {
                    if (this.tyreTargetSlider.getValue() + 1 < this.tyreTargetSlider.getMax()) {
                        this.tyreTargetSlider.setValue(this.tyreTargetSlider.getValue() + 1);
                    }
                } else if (d5 < 0) {
                    if (this.tyreTargetSlider.getValue() - 1 > this.tyreTargetSlider.getMin()) {
                        this.tyreTargetSlider.setValue(this.tyreTargetSlider.getValue() - 1);
                    }
                }
                applyLapDiffSetting();
            } else {
                if (d5 > 0) {
                    if (this.lapDiffSlider.getValue() + 1 > this.lapDiffSlider.getMax()) {
                        this.lapDiffSlider.setValue(this.lapDiffSlider.getValue() + 1);
                    }
                    this.lapDiffSlider.setValue(this.lapDiffSlider.getValue() + 1);
                } else if (d5 < 0) {
                    if (this.lapDiffSlider.getValue() - 1 > this.lapDiffSlider.getMin()) {
                        this.lapDiffSlider.setValue(this.lapDiffSlider.getValue() - 1);
                    }
                }
                applyLapDiffSetting();
            }
        });
        // Width is the container width minus 10 and height is the container height minus 125,
        // leaving room below for the gap table; drawLapGraph reads these sizes for its column
        // width and vertical scale.
        this.lapGraphPane.getStyleClass().add("racepanebox");
        this.lapGraphPane.prefWidthProperty().bind(this.graphContainer.widthProperty().subtract(10));
        this.lapGraphPane.prefHeightProperty().bind(this.graphContainer.heightProperty().subtract(125));
        this.lapGraphPane.setTranslateX(5);
        this.lapGraphPane.setTranslateY(5);
        this.graphContainer.getChildren().add(this.lapGraphPane);
        this.playerText = new Text("Player ");
        this.playerText.setFill(AppSettings.getPlayerColor());
        this.playerText.setTranslateX(5);
        this.playerText.setTranslateY(20);
        this.graphContainer.getChildren().add(playerText);
        this.positionLabel = new Label("Position");
        // Sits 120 pixels from the graph's right edge, on top of the graph, and shows the
        // multi-line text built by updatePositionInfo.
        this.positionLabel.translateXProperty().bind(this.lapGraphPane.widthProperty().subtract(120));
        this.graphContainer.getChildren().add(positionLabel);

        // Legend centred over the graph by binding its x to half the graph width minus 150.
        final Text t7 = new Text("Higher value means faster laptime");
        t7.setFill(RaceColors.getTextColor());
        t7.translateXProperty().bind(this.lapGraphPane.widthProperty().divide(2).subtract(150));

        t7.setTranslateY(20);
        this.graphContainer.getChildren().add(t7);
        // Centred over the graph through the two bindings. updateSafetyCarText fills it, while
        // clearAllStatus, the practice path and the isFeedDr2 path empty it.
        this.safetyCarText = new Text("SC delta");
        this.safetyCarText.setStyle("-fx-font-size: 40px;");
        this.safetyCarText.translateYProperty().bind(this.lapGraphPane.heightProperty().divide(2).subtract(20));
        this.safetyCarText.translateXProperty().bind(this.lapGraphPane.widthProperty().divide(2).subtract(100));

        this.graphContainer.getChildren().add(this.safetyCarText);
        // Gap table with six columns whose percent widths of 14, 6, 31, 29, 4 and 12 add up to 96.
        // The columns hold the title, the position in brackets, the name, the gap, the compound
        // code and the tyre age.
        this.gapPane = new Pane();
        this.gapPane.getStyleClass().add("racepanebox");
        final Pane n5 = this.gapPane;
        n5.setStyle("-fx-font-size: 20px;" + "-fx-border-color: green;");
        n5.prefWidthProperty().bind(this.graphContainer.widthProperty().subtract(10));
        n5.setPrefHeight(95);
        n5.setTranslateX(5);
        n5.translateYProperty().bind(this.graphContainer.heightProperty().subtract(100));
        this.graphContainer.getChildren().add(n5);

        final GridPane n2 = new GridPane();
        n2.prefWidthProperty().bind(n5.widthProperty());
        final ColumnConstraints n3 = new ColumnConstraints();
        n3.setPercentWidth(14);
        n3.setHgrow(Priority.ALWAYS);
        final ColumnConstraints n4 = new ColumnConstraints();
        n4.setPercentWidth(6);
        n4.setHgrow(Priority.ALWAYS);
        final ColumnConstraints n6 = new ColumnConstraints();
        n6.setPercentWidth(31);
        n6.setHgrow(Priority.ALWAYS);
        final ColumnConstraints n7 = new ColumnConstraints();
        n7.setPercentWidth(29);
        n7.setHgrow(Priority.ALWAYS);
        final ColumnConstraints columnConstraints5 = new ColumnConstraints();
        columnConstraints5.setPercentWidth(4);
        columnConstraints5.setHgrow(Priority.ALWAYS);
        final ColumnConstraints n9 = new ColumnConstraints();
        n9.setPercentWidth(12);
        n9.setHgrow(Priority.ALWAYS);
        n2.getColumnConstraints().addAll(n3, n4, n6, n7, columnConstraints5, n9);
        n2.setPadding(new Insets(0, 6, 3, 2));
        // Row 0 is the leader, row 1 the car in front and row 2 the car behind; the leader row has
        // no position cell in column 1.
        this.leaderTitleText = new Text("LEADER");
        n2.add(this.leaderTitleText, 0, 0);
        this.leaderNameText = new Text("");
        if (Telemetry.isDebugModeVisible()) {
            leaderNameText.setText("Leading driver");
        }
        this.leaderNameText.setFill(RaceColors.getTextColor());
        n2.add(this.leaderNameText, 2, 0);
        this.leaderGapLabel = new Label("");
        if (Telemetry.isDebugModeVisible()) {
            leaderGapLabel.setText("To leader");
        }
        n2.add(this.leaderGapLabel, 3, 0);
        this.leaderTyreText = new Text("");
        n2.add(this.leaderTyreText, 4, 0);
        this.leaderTyreAgeText = new Text("");
        this.leaderTyreAgeText.setFill(RaceColors.getTextColor());
        n2.add(this.leaderTyreAgeText, 5, 0);
        this.frontTitleText = new Text("");
        if (Telemetry.isDebugModeVisible()) {
            frontTitleText.setText("IN FRONT");
        }
        this.frontTitleText.setStyle("-fx-font-color: green");
        n2.add(this.frontTitleText, 0, 1);
        this.frontPositionLabel = new Label("");
        if (Telemetry.isDebugModeVisible()) {
            frontPositionLabel.setText("(2)");
        }
        n2.add(this.frontPositionLabel, 1, 1);
        this.frontNameText = new Text("");
        if (Telemetry.isDebugModeVisible()) {
            frontNameText.setText("Driver in front");
        }
        n2.add(this.frontNameText, 2, 1);
        this.frontGapText = new Text("");
        if (Telemetry.isDebugModeVisible()) {
            frontGapText.setText("To front");
        }
        this.frontGapText.setFill(RaceColors.getTextColor());
        n2.add(this.frontGapText, 3, 1);
        this.frontTyreText = new Text("");
        if (Telemetry.isDebugModeVisible()) {
            frontTyreText.setText("SS");
        }
        this.frontTyreText.setFill(RaceColors.getTextColor());
        n2.add(this.frontTyreText, 4, 1);
        this.frontTyreAgeText = new Text("");
        if (Telemetry.isDebugModeVisible()) {
            frontTyreAgeText.setText("4 laps");
        }
        this.frontTyreAgeText.setFill(RaceColors.getTextColor());
        n2.add(this.frontTyreAgeText, 5, 1);
        this.behindTitleText = new Text("BEHIND");
        if (Telemetry.isDebugModeVisible()) {
            behindTitleText.setText("BEHIND");
        }
        this.behindTitleText.setFill(RaceColors.getTextColor());
        n2.add(this.behindTitleText, 0, 2);
        this.behindPositionLabel = new Label("");
        if (Telemetry.isDebugModeVisible()) {
            behindPositionLabel.setText("(4)");
        }
        n2.add(this.behindPositionLabel, 1, 2);
        behindNameText = new Text("");
        if (Telemetry.isDebugModeVisible()) {
            behindNameText.setText("Driver behind");
        }
        behindNameText.setFill(RaceColors.getTextColor());
        n2.add(behindNameText, 2, 2);
        behindGapLabel = new Label("");
        if (Telemetry.isDebugModeVisible()) {
            behindGapLabel.setText("To back");
        }
        n2.add(behindGapLabel, 3, 2);
        behindTyreText = new Text("");
        if (Telemetry.isDebugModeVisible()) {
            behindTyreText.setText("US");
        }
        behindTyreText.setFill(RaceColors.getTextColor());
        n2.add(behindTyreText, 4, 2);
        behindTyreAgeText = new Text("");
        if (Telemetry.isDebugModeVisible()) {
            behindTyreAgeText.setText("8 laps");
        }
        behindTyreAgeText.setFill(RaceColors.getTextColor());
        n2.add(behindTyreAgeText, 5, 2);
        this.gapPane.getChildren().add(n2);

        // Wear strip whose height is the container height minus 10, divided by 100 and times 25,
        // and whose y is the same base divided by 20 and times 15. For a 410-pixel container this
        // gives a 100-pixel strip at y=300, and the fixed 252 set first is replaced by the
        // binding.
        this.tyreWearPane = new Pane();
        this.tyreWearPane.getStyleClass().add("racepanebox");
        final Pane n8 = this.tyreWearPane;
        n8.setPrefHeight(252);
        n8.prefHeightProperty().bind(this.graphContainer.heightProperty().subtract(10).divide(100).multiply(25));
        n8.prefWidthProperty().bind(this.graphContainer.widthProperty().subtract(10));
        n8.setTranslateX(5);
        n8.translateYProperty().bind(this.graphContainer.heightProperty().subtract(10).divide(20).multiply(15));

        // The four graphs are each a quarter of the strip minus 5 wide. They sit at x = 5, w/4 +
        // 5, 2w/4 + 5 and 3w/4 + 5 in the order RL, FL, FR, RR, and the corner captions use the
        // same offsets.
        this.rlTyreGraph = new Pane();
        this.rlTyreGraph.getStyleClass().add("tyredeg");
        this.rlTyreGraph.prefWidthProperty().bind(n8.widthProperty().divide(4).subtract(5));
        this.rlTyreGraph.setPrefHeight(60);
        this.rlTyreGraph.setTranslateX(5);
        this.rlTyreGraph.setTranslateY(30);

        // Each graph owns its label; drawTyreGraph clears the children, draws the lines, then
        // re-adds the label, so the label ends up drawn over the lines.
        this.rlTyreLabel = new Label("Laps left");

        this.rlTyreLabel.setTranslateY(58);

        this.rlTyreGraph.getChildren().add(rlTyreLabel);

        final Text t8 = new Text("RL");
        t8.setTranslateY(40);
        t8.setTranslateX(10);
        this.flTyreGraph = new Pane();
        this.flTyreGraph.getStyleClass().add("tyredeg");
        this.flTyreGraph.prefWidthProperty().bind(n8.widthProperty().divide(4).subtract(5));
        this.flTyreGraph.setPrefHeight(60);
        this.flTyreGraph.translateXProperty().bind(n8.widthProperty().divide(4).add(5));
        this.flTyreGraph.setTranslateY(30);
        flTyreLabel = new Label("Laps left");
        flTyreLabel.setTranslateY(58);

        this.flTyreGraph.getChildren().add(flTyreLabel);

        final Text text3 = new Text("FL");
        text3.setTranslateY(40);
        text3.translateXProperty().bind(n8.widthProperty().divide(4).add(5));
        this.frTyreGraph = new Pane();
        this.frTyreGraph.getStyleClass().add("tyredeg");
        this.frTyreGraph.prefWidthProperty().bind(n8.widthProperty().divide(4).subtract(5));
        this.frTyreGraph.setPrefHeight(60);
        this.frTyreGraph.translateXProperty().bind(n8.widthProperty().divide(4).multiply(2).add(5));
        this.frTyreGraph.setTranslateY(30);
        this.frTyreLabel = new Label("Laps left");
        this.frTyreLabel.setTranslateY(58);
        this.frTyreGraph.getChildren().add(this.frTyreLabel);

        final Text t9 = new Text("FR");
        t9.setTranslateY(40);
        t9.translateXProperty().bind(n8.widthProperty().divide(4).multiply(2).add(5));
        this.rrTyreGraph = new Pane();
        this.rrTyreGraph.getStyleClass().add("tyredeg");
        this.rrTyreGraph.prefWidthProperty().bind(n8.widthProperty().divide(4).subtract(5));
        this.rrTyreGraph.setPrefHeight(60);
        this.rrTyreGraph.translateXProperty().bind(n8.widthProperty().divide(4).multiply(3).add(5));
        this.rrTyreGraph.setTranslateY(30);
        this.rrTyreLabel = new Label("Laps left");
        this.rrTyreLabel.setTranslateY(58);
        this.rrTyreGraph.getChildren().add(this.rrTyreLabel);
        final Text text4 = new Text("RR");
        text4.setTranslateY(40);
        text4.translateXProperty().bind(n8.widthProperty().divide(4).multiply(3).add(5));
        n8.getChildren().add(this.rlTyreGraph);
        n8.getChildren().add(this.flTyreGraph);
        n8.getChildren().add(this.frTyreGraph);
        n8.getChildren().add(this.rrTyreGraph);

        n8.getChildren().addAll(t8, text3, t9, text4);

        // Widths are still 0 before the first layout pass, so these lines start with zero length;
        // drawTyreGraph clears them and draws full-width lines on the first update.
        this.flTyreGraph.getChildren().add(new Line(0, 30, this.flTyreGraph.getWidth(), 30));
        this.frTyreGraph.getChildren().add(new Line(0, 30, this.frTyreGraph.getWidth(), 30));
        this.rlTyreGraph.getChildren().add(new Line(0, 30, this.rlTyreGraph.getWidth(), 30));
        this.rrTyreGraph.getChildren().add(new Line(0, 30, this.rrTyreGraph.getWidth(), 30));

        // The overlay is created only when isFeedDr2 is on at construction. update removes it on
        // each call made while that setting is off, and removing a node that was never added
        // leaves the children unchanged.
        if (AppSettings.isFeedDr2()) {
            noDataPane = new Pane();
            noDataPane.prefWidthProperty().bind(this.widthProperty());
            noDataPane.prefHeightProperty().bind(this.heightProperty());
            noDataPane.getStyleClass().add("racepanebox");
            final Text n10 = new Text("\n\n"
                    + "      THERE IS NO VALID DATA AVAILABLE FROM " + "\n\n"
                    + "      DiRT RALLY 2.0 " + "\n\n"
                    + "      TO PROVIDE THE INFO/DATA HERE");
            n10.setFill(RaceColors.getTextColor());
            noDataPane.getChildren().add(n10);
            this.getChildren().add(noDataPane);
        }
    }

    /**
     * Writes the lap diff slider value, rounded to a whole number, into AppSettings, then redraws
     * with the stored packets and saves preferences. Both slider listeners and the scroll handler
     * call it, so a single click on the track triggers one redraw and one save.
     */
    private void applyLapDiffSetting() {
        AppSettings.setLapDiff((float) WeatherSample.roundToInt(this.lapDiffSlider.getValue()));
        this.update(this.referencePacket, this.currentPacket);
        hub.getPreferences().saveSettings();
    }

    /**
     * Creates the sidebar controls: one radio button per SplitOrder value, which reorders the lap
     * list columns, the lap diff slider, a sector diff slider in test mode only, and the tyre
     * target slider. Every control writes AppSettings directly. Lap diff and sector diff also
     * redraw and save, while the tyre target saves without redrawing.
     */
    private void buildSidebar() {
        this.sidebar = new VBox();
        this.sidebar.setId("raceinfosidebar");
        this.sidebar.getStyleClass().add("sidebar");
        if (AppSettings.isFeedDr2()) {
            this.sidebar.setVisible(false);
        }
        final Label label = new Label("Race data");
        this.sidebar.getChildren().add(label);
        this.sidebar.getChildren().add(new Label("Data order"));

        final ToggleGroup toggleGroup = new ToggleGroup();
        // The button that matches the stored order is selected after its handler is set;
        // setSelected does not fire onAction, so building the sidebar starts no redraw.
        for (final SplitOrder dataOrder : SplitOrder.values()) {
            final RadioButton button = new RadioButton(dataOrder.getLabel());
            button.setToggleGroup(toggleGroup);
            // Stores the chosen order and replays the stored packets, so the lap list columns
            // change at once rather than on the next telemetry update.
            button.setOnAction(event -> {
                if (button.isSelected()) {
                    AppSettings.setDataOrder(dataOrder);
                    this.update(this.referencePacket, this.currentPacket);
                }
            });
            this.sidebar.getChildren().add(button);
            if (dataOrder == AppSettings.getDataOrder()) {
                button.setSelected(true);
            }
        }
        this.sidebar.getChildren().add(new Text("      "));
        final Label label3 = new Label("Laptime diff " + AppSettings.getLapDiff() + " s");
        this.sidebar.getChildren().add(label3);
        // Range 1 to 30 seconds. drawLapGraph divides the graph height by this value, so the full
        // height of the graph covers this many seconds of lap time difference.
        this.lapDiffSlider = new Slider(1, 30, AppSettings.getLapDiff());
        this.lapDiffSlider.setTooltip(new Tooltip("Set how large lap time difference is visualized in the graphs."));
        // valueChanging fires when a drag starts and when it ends. Together with the value
        // listener below, a drag writes the setting only at its edges, while clicks and keyboard
        // steps write on every change.
        this.lapDiffSlider.valueChangingProperty().addListener((observable, oldValue, newValue) -> this.applyLapDiffSetting());
        // Track clicks and keyboard steps change the value without a drag, so they are written here.
        this.lapDiffSlider.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (!this.lapDiffSlider.isValueChanging()) {
                this.applyLapDiffSetting();
            }
        });
        this.sidebar.getChildren().add(this.lapDiffSlider);
        // The binding replaces the label text built from AppSettings above and formats the live
        // slider value with no decimals.
        label3.textProperty().bind(this.lapDiffSlider.valueProperty().asString(" Laptime diff shown %1$,.0fs"));
        // The sector diff slider exists only in test mode and, unlike lap diff, writes its value
        // only when a drag starts or ends.
        if (Telemetry.isTestMode()) {
            final Label label4 = new Label("Sector diff shown");
            this.sidebar.getChildren().add(label4);
            final Slider sl;
            (sl = new Slider(1, 10, AppSettings.getSectorDiff())).setTooltip(new Tooltip("Set how large sector time difference is visualized in the graphs."));
            sl.valueChangingProperty().addListener((observable, oldValue, newValue) -> {
                AppSettings.setSectorDiff((float) WeatherSample.roundToInt(sl.getValue()));
                this.update(this.referencePacket, this.currentPacket);
                hub.getPreferences().saveSettings();
            });
            this.sidebar.getChildren().add(sl);
            label4.textProperty().bind(sl.valueProperty().asString(" Sector diff shown %1$,.0fs"));
        }
        final VBox vbox = new VBox();
        // Range 10 to 99 percent. drawTyreGraph draws the target line at graph height times (1 -
        // target / 100), and the value is passed to RaceHistory.estimateCostPerLap for every
        // laps-left figure.
        this.tyreTargetSlider = new Slider(10, 99, AppSettings.getTyreTarget());
        this.tyreTargetSlider.setTooltip(new Tooltip("Set target condition for the tyres to get an estimate for tyre life."));
        this.tyreTargetSlider.setMaxWidth(100);
        this.tyreTargetSlider.setMajorTickUnit(25);
        final Label targetLabel = new Label("Tyre condition target: " + (int) AppSettings.getTyreTarget() + "%  ");
        // The label is bound inside the listener, so it keeps its unbound initial text until the
        // first change. Preferences are saved on every value change, including each step of a
        // drag.
        this.tyreTargetSlider.valueProperty().addListener((observable, oldValue, newValue) -> {
            AppSettings.setTyreTarget((float) this.tyreTargetSlider.getValue());
            targetLabel.textProperty().bind(this.tyreTargetSlider.valueProperty().asString("Tyre condition target: %1$,.0f%%  "));
            hub.getPreferences().saveSettings();
        });
        vbox.getChildren().addAll(targetLabel, this.tyreTargetSlider);
        vbox.setTranslateX(5);
        vbox.setTranslateY(5);
        this.sidebar.getChildren().add(vbox);
    }

    /**
     * Entry point for every refresh: pp is the reference packet and pp3 the current one. A null pp
     * skips only the delta figures, while a null pp3 returns before anything is drawn and leaves
     * the stored packets unchanged. Each section has its own handler, so an exception in one still
     * lets the later ones run.
     */
    public final void update(final TelemetryPacket pp, final TelemetryPacket pp3) {
        try {
            // While isFeedDr2 is off, every call removes the overlay and shows the sidebar, which
            // undoes the hiding done at construction.
            if (!AppSettings.isFeedDr2()) {
                this.getChildren().remove(this.noDataPane);
                this.sidebar.setVisible(true);
            }
            if (pp3 == null) {
                return;
            }
            try {
                this.updateDeltas(pp, pp3);
            } catch (Exception ex) {
                Telemetry.logException(ex);
            }
            try {
                this.updateLapList();
            } catch (Exception ex) {
                Telemetry.logException(ex);
            }
            try {
                this.updateFuelDisplay(pp3);
            } catch (Exception ex) {
                Telemetry.logException(ex);
            }
            try {
                this.drawLapGraph();
            } catch (Exception ex) {
                Telemetry.logException(ex);
            }
            try {
                // Wear histories come from the S1, S2, S3 and lap event lists of the race history,
                // paired with FL, FR, RL and RR. The damage shown under each graph comes from the
                // matching packet value. updateFuelDisplay uses the same pairing for its laps-left
                // labels, and one handler covers all four graphs, so an exception stops the
                // remaining ones.
                this.drawTyreGraph(this.flTyreGraph, this.flTyreLabel, Telemetry.getDataSource().getSession().getRaceHistory().getS1Events(), pp3.getTyreWearFrontLeft());
                this.drawTyreGraph(this.frTyreGraph, this.frTyreLabel, Telemetry.getDataSource().getSession().getRaceHistory().getS2Events(), pp3.getTyreWearFrontRight());
                this.drawTyreGraph(this.rlTyreGraph, this.rlTyreLabel, Telemetry.getDataSource().getSession().getRaceHistory().getS3Events(), pp3.getTyreWearRearLeft());
                this.drawTyreGraph(this.rrTyreGraph, this.rrTyreLabel, Telemetry.getDataSource().getSession().getRaceHistory().getLapEvents(), pp3.getTyreWearRearRight());
            } catch (Exception ex) {
                Telemetry.logException(ex);
            }

            final int position;
            // Position info needs the player's car index; a value of 255 from
            // FeedRouter.getPosition skips this section, as drawLapGraph and updateFuelDisplay
            // also do for their own parts.
            if ((position = FeedRouter.getPosition()) != 255) {
                try {
                    this.updatePositionInfo(pp3, position);
                } catch (Exception ex) {
                    Telemetry.logException(ex);
                }
            }

            // The packets are stored only after all sections have run and no outer exception
            // occurred, so a sidebar replay reuses the last pair that got this far.
            this.referencePacket = pp;
            this.currentPacket = pp3;
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }
        // This check sits outside the try, so the blanking happens even when an earlier section
        // threw. Because it runs after a full update, it wipes the texts the sections just wrote,
        // while the lap list and both kinds of graph keep what was drawn.
        if (AppSettings.isFeedDr2()) {
            this.clearTexts();
        }
    }

    /**
     * Empties every caption and value text and zeroes the delta, fuel and excess bars. Fill
     * colours, the lap list flow and the graph panes are left as they are.
     */
    private void clearTexts() {
        this.timeDeltaTitle.setText("");
        timeDeltaValue.setText("");
        this.speedDeltaTitle.setText("");
        this.speedDeltaValue.setText("");
        this.laptimeLabel.setText("");
        this.timeDeltaBar.setWidth(0);
        this.speedDeltaBar.setWidth(0);
        flTyreLabel.setText("");
        frTyreLabel.setText("");
        rlTyreLabel.setText("");
        rrTyreLabel.setText("");
        sector1Label.setText("");
        sector2Label.setText("");
        sector3Label.setText("");
        sectorHeaderLabel.setText("");
        positionLabel.setText("");
        lapLabel.setText("");
        frontGapText.setText("");
        leaderGapLabel.setText("");
        behindGapLabel.setText("");
        leaderNameText.setText("");
        frontNameText.setText("");
        behindNameText.setText("");
        behindPositionLabel.setText("");
        frontPositionLabel.setText("");
        safetyCarText.setText("");
        fuelTitleLabel.setText("");
        avgFuelLabel.setText("");
        fuelMixLabel.setText("");
        fuelUseLabel.setText("");
        excessFuelTitleLabel.setText("");
        excessFuelLabel.setText("");
        fuelLeftLabel.setText("");
        ersValueLabel.setText("");
        ersModeLabel.setText("");
        fuelBar.setWidth(0);
        fuelAmountLabel.setText("");
        excessFuelBar.setWidth(0);
        flTyreCondLabel.setText("");
        frTyreCondLabel.setText("");
        flTyreInfoLabel.setText("");
        frTyreInfoLabel.setText("");
        rlTyreCondLabel.setText("");
        rrTyreCondLabel.setText("");
        rlTyreInfoLabel.setText("");
        rrTyreInfoLabel.setText("");
        weatherText.setText("");
        laptimeHeader.setText("");
        sector1Header.setText("");
        sector2Header.setText("");
        sector3Header.setText("");
        lapHeader.setText("");
    }

    /**
     * Fills the position label in a format chosen by game type, then the lap label, then the three
     * gap rows and the safety car text. playerId is the car index from FeedRouter.getPosition. The
     * gap rows are redrawn only when the value from RaceStore.getAiWear(playerId) differs from the
     * previous call; otherwise a player time below 0.001 clears them.
     */
    private void updatePositionInfo(final TelemetryPacket lapData, final int playerId) {
        double drsdist = 0.0;
        // Returns before any text changes when the session has no current packet yet.
        if (Telemetry.getDataSource().getSession().getCurrentPacket() == null) {
            return;
        }
        try {
            // drsdist is both the change-detection key for the gap rows and the argument passed to
            // the delta, slope and gradient lookups in the gap methods; if the lookup throws, it
            // stays at 0.
            drsdist = RaceStore.getAiWear(playerId);
        } catch (Exception ex) {
            Telemetry.logException(ex);
        }
        // For the two lap-manager game types, the label shows position out of
        // FeedRouter.getLapCount(). A positive fastest lap adds a block built from that lap time
        // and the RaceStore entries for playerId, and a pit block is appended when the feed
        // reports pit info and the car is pitting.
        if (AppSettings.isLapManagerGame() || AppSettings.isSecondLapManagerGame()) {

            if (TelemetryLapsManager.getFastestLap() != null && TelemetryLapsManager.getFastestLap().getLapTime() > 0.0F) {
                textBuilder.setLength(0);
                textBuilder.append("Position: ").append(lapData.getRacePosition()).append("/").append(FeedRouter.getLapCount());
                textBuilder.append("\n\n").append("Fastest lap" + "\n");
                textBuilder.append("#").append(RaceStore.getCarStatusIdAt(playerId)).append(" ");
                textBuilder.append(RaceStore.getDriverName(playerId)).append("\n");
                textBuilder.append(TimingFormat.formatClock(TelemetryLapsManager.getFastestLap().getLapTime())).append("\n").append(RaceStore.getDriverCarName(playerId));
                this.positionLabel.setText(textBuilder.toString());

            } else {
                textBuilder.setLength(0);
                textBuilder.append("Position: ").append(lapData.getRacePosition()).append("/").append(FeedRouter.getLapCount());
                this.positionLabel.setText(textBuilder.toString());
            }
            if (FeedRouter.hasPitInfo()) {
                textBuilder.setLength(0);
                // The label is read back so the pit block is appended to whichever position text
                // was set just above.
                textBuilder.append(this.positionLabel.getText());

                if (RaceStore.isPitting()) {
                    textBuilder.append("\n\n");
                    textBuilder.append("#PITTING#\n---------\n").append(RaceStore.getPitMessage());
                }
                this.positionLabel.setText(textBuilder.toString());
            }

        } else {
            // ECU games show the position without a total; if the car data reports a different
            // position for its player index, that value is appended after a bar, as in 'Position:
            // 3|4'.
            if (AppSettings.isEcuGame()) {
                textBuilder.setLength(0);
                textBuilder.append("Position: ").append(lapData.getRacePosition());
                this.positionLabel.setText(textBuilder.toString());

                if (lapData.getRacePosition() != FeedRouter.getAccData().getPositionOf(FeedRouter.getAccData().getPlayerIndex())) {
                    textBuilder.append("|").append(FeedRouter.getAccData().getPositionOf(FeedRouter.getAccData().getPlayerIndex()));
                    this.positionLabel.setText(textBuilder.toString());
                }
                // In race events, a blank line is added, followed by the best lap when it is
                // positive and then the upper-cased pit message while pitting; with no positive
                // best lap, only the blank line is added.
                if (EventType.isRace(lapData.getEvent())) {
                    textBuilder.setLength(0);
                    textBuilder.append(this.positionLabel.getText());
                    textBuilder.append("\n\n");
                    if (FeedRouter.getAccData().getBestLap() > 0.0f) {
                        textBuilder.append("Fastest" + "\n").append(TimingFormat.formatLapSeconds(FeedRouter.getAccData().getBestLap()));
                    }
                    if (RaceStore.isPitting()) {
                        textBuilder.append("#PITTING#\n---------\n").append(RaceStore.getPitMessage().toUpperCase());
                    }
                    this.positionLabel.setText(textBuilder.toString());
                }
            } else {
                // Boost games take the first entry of the pace order. Its driver name and time are
                // added only when the index is not negative and the time is above 0 and below
                // 2.147482647E09, and the pit status is upper-cased.
                if (AppSettings.isBoostGame()) {
                    textBuilder.setLength(0);
                    textBuilder.append("Position: ").append(lapData.getRacePosition()).append("/").append(FeedRouter.getLapCount());
                    this.positionLabel.setText(textBuilder.toString());

                    if (EventType.isRace(lapData.getEvent())) {
                        textBuilder.setLength(0);
                        textBuilder.append(this.positionLabel.getText());
                        final int fastestCar;
                        if ((fastestCar = RaceStore.getCarOrderByPace()[0]) >= 0) {
                            final int vec = RaceStore.getDriverIdAt(fastestCar);
                            if (RaceStore.getCarTimeSeconds(fastestCar) > 0.0 && RaceStore.getCarTimeSeconds(fastestCar) < 2.147482647E09) {
                                textBuilder.append("\n\n" +
                                        "Fastest" + "\n").append(RaceStore.getDriverName(vec)).append("\n")
                                        .append(TimingFormat.formatLapSeconds(RaceStore.getCarTimeSeconds(fastestCar)));
                            }
                        }
                        textBuilder.append("\n\n");
                        if (RaceStore.isPitting()) {
                            textBuilder.append("#PITTING#\n---------\n").append(RaceStore.getPitStatus().toUpperCase());
                        }
                        this.positionLabel.setText(textBuilder.toString());
                    }
                } else {
                    textBuilder.setLength(0);
                    textBuilder.append("Position: ").append(lapData.getRacePosition()).append("/").append(FeedRouter.getLapCount());
                    this.positionLabel.setText(textBuilder.toString());
                }
            }
        }

        // With isFeedDr2 on, only the lap number is written and the gap and safety car texts are
        // blanked; the names and titles in the gap rows keep their previous text.
        if (AppSettings.isFeedDr2()) {
            this.lapLabel.setText("Lap: " + lapData.getLap());
            this.leaderGapLabel.setText("");
            this.frontGapText.setText("");
            this.behindGapLabel.setText("");
            this.safetyCarText.setText("");
            return;
        }
        this.updateTimeLeftText(lapData, playerId);
        // Each car lookup has its own handler, so a NullPointerException in one still lets the
        // others run; a failed lookup leaves 0 for the leader and -1 for the cars in front and
        // behind.
        int leaderCar = 0;
        try {
            TelemetryLapsManager.getInstance();
            leaderCar = RaceStore.findFirstRunningCar();
        } catch (NullPointerException ex) {
            Telemetry.logException(ex);
        }
        int behindCar = -1;
        try {
            TelemetryLapsManager.getInstance();
            behindCar = RaceStore.getCarBehind(playerId);

        } catch (NullPointerException ex) {
            Telemetry.logException(ex);
        }
        int frontCar = -1;
        try {
            TelemetryLapsManager.getInstance();
            frontCar = RaceStore.getCarInFront(playerId);
        } catch (NullPointerException ex) {
            Telemetry.logException(ex);
        }
        // Outside practice, the three gap rows refresh only when drsdist changed since the last
        // call. When it has not changed and the player's time is below 0.001, all rows are
        // cleared. The safety car text is refreshed on every non-practice call, whether or not the
        // rows changed.
        if (!EventType.isPractice(lapData.getEvent())) {
            if (this.previousReference != drsdist) {
                this.updateLeaderGap(lapData, playerId, leaderCar, drsdist);
                this.updateFrontGap(lapData, playerId, frontCar, drsdist);
                this.updateBehindGap(lapData, playerId, behindCar, drsdist);
            } else if (RaceStore.getCarTimeSeconds(playerId) < 0.001) {
                this.clearAllStatus();
            }
            this.previousReference = drsdist;
            this.updateSafetyCarText(playerId);
            return;
        }
        // Practice events show no gap rows and no safety car text.
        this.clearAllStatus();
    }

    /**
     * Blanks the leader, front and behind rows and the safety car text; each row also has its
     * title colour reset.
     */
    private void clearAllStatus() {
        clearLeaderStatus();
        clearFrontStatus();
        clearBehindStatus();
        safetyCarText.setText("");
    }

    /**
     * Resets the leader title colour to the theme text colour and sets every leader field to a
     * single space.
     */
    private void clearLeaderStatus() {
        leaderTitleText.setFill(RaceColors.getTextColor());
        leaderTitleText.setText(" ");
        leaderNameText.setText(" ");
        leaderGapLabel.setText(" ");
        leaderTyreText.setText(" ");
        leaderTyreAgeText.setText(" ");
    }

    /**
     * Same reset for the front row, including its position cell.
     */
    private void clearFrontStatus() {
        frontTitleText.setFill(RaceColors.getTextColor());
        frontTitleText.setText(" ");
        frontNameText.setText(" ");
        frontPositionLabel.setText(" ");
        frontGapText.setText(" ");
        frontTyreText.setText(" ");
        frontTyreAgeText.setText(" ");
    }

    /**
     * Same reset for the behind row, but with empty strings rather than single spaces.
     */
    private void clearBehindStatus() {
        this.behindTitleText.setFill(RaceColors.getTextColor());
        this.behindTitleText.setText("");
        this.behindNameText.setText("");
        this.behindPositionLabel.setText("");
        this.behindGapLabel.setText("");
        this.behindTyreText.setText("");
        this.behindTyreAgeText.setText("");
    }

    /**
     * Fills the leader row for car index vec. In races, the gap is the telemetry laps delta at
     * drsdist for the player's driver; otherwise it is the player's time minus the leader's. A
     * player in position 1 gets an empty name while the gap stays at -1000, so the gap cell shows
     * a single space. Names containing 'layer' are replaced by '#' and the car's status id.
     */
    private void updateLeaderGap(final TelemetryPacket packet, final int id, final int vec, final double drsdist) {
        String s = RaceStore.getDriverName(vec);
        try {
            // A null name throws here; the handler blanks the title, name and tyre fields and
            // returns before the gap cell is touched.
            if (s.contains("layer")) {
                s = "#" + RaceStore.getCarStatusIdAt(vec);
            }
        } catch (NullPointerException ex) {
            leaderTitleText.setText("");
            leaderNameText.setText("");
            leaderTyreText.setText("");
            leaderTyreAgeText.setText("");
            Telemetry.logException(ex);
            return;
        }
        // ECU games update the leader row only in race events; outside races the row keeps its
        // previous text.
        if ((AppSettings.isEcuGame()) && !EventType.isRace(packet.getEvent())) {
            return;
        }
        String truncateTo20 = TimingFormat.truncateTo20(s);
        double gap = -1000;
        if (EventType.isRace(packet.getEvent())) {
            if (packet.getRacePosition() == 1) {
                truncateTo20 = "";
            } else {
                try {
                    gap = Telemetry.getDataSource().getSession().getTelemetryLaps().getDelta(drsdist, RaceStore.getDriverIdAt(id));
                } catch (NullPointerException ex4) {
                    Telemetry.logException(ex4);
                    gap = -1000;
                }
            }
        } else if (packet.getRacePosition() == 1) {
            truncateTo20 = "";
        } else {
            try {
                gap = RaceStore.getCarTimeSeconds(id) - RaceStore.getCarTimeSeconds(vec);
            } catch (final ArrayIndexOutOfBoundsException | IllegalArgumentException ex2) {
                Telemetry.logException(ex2);
                gap = 0;
            }
        }
        // Nothing is written for a negative index, so a leader lookup that returns -1 leaves the
        // row as it was.
        if (vec >= 0) {
            try {
                final Color a = RaceColors.getTelemetryColor(false, RaceStore.getDriverIdAt(vec), vec);
                this.leaderTitleText.setFill(a);
                this.leaderNameText.setFill(a);
            } catch (IllegalArgumentException ex3) {
                Telemetry.logException(ex3);
            }
            this.leaderTitleText.setText("LEADER");
            this.leaderNameText.setText(truncateTo20);
            // Gaps above 2.147482647E09 show 'No time yet', positive gaps are shown in seconds,
            // and zero or negative gaps show a single space.
            if (gap > 2.147482647E09) {
                this.leaderGapLabel.setText("To leader: No time yet");
            } else if (gap > 0) {
                this.leaderGapLabel.setText("To leader: " + TimingFormat.formatSecondsValue(gap) + "s");
            } else {
                this.leaderGapLabel.setText(" ");
            }

            // Outside ECU and boost games, the compound and tyre age come from the last stint of
            // the leader's race history, and both fields are cleared when there is none. For ECU
            // and boost games, the statements after this block clear both fields.
            if (!AppSettings.isBoostGame() && !AppSettings.isEcuGame()) {
                try {
                    if (Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec) != null && Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() > 0) {
                        // The last stint is looked up again for each field. The compound id maps
                        // to a display colour and a short code, and the lap count goes through the
                        // shared numberFormat with whatever digits the previous step left.
                        this.leaderTyreText.setFill(TyreCompound.fromId(((TyreStint) Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).get(Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() - 1)).getCompoundId()).getDisplayColor());
                        this.leaderTyreText.setText(TyreCompound.fromId(((TyreStint) Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).get(Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() - 1)).getCompoundId()).getDisplayCode());
                        this.leaderTyreAgeText.setText(hub.numberFormat.format(((TyreStint) Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).get(Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() - 1)).getLaps()) + " laps");
                        return;
                    }
                    if (AppSettings.isEcuGame()) {
                        try {
                            this.leaderTyreAgeText.setText(RaceStore.getTyreCompound(vec).getLabel());
                        } catch (final ArrayIndexOutOfBoundsException | NullPointerException ex5) {
                            Telemetry.logException(ex5);
                            this.leaderTyreAgeText.setText("");
                        }
                        this.leaderTyreText.setText("");
                        return;
                    }
                    this.leaderTyreText.setText("");
                    this.leaderTyreAgeText.setText("");
                    return;
                } catch (final ArrayIndexOutOfBoundsException ex6) {
                    Telemetry.logException(ex6);
                    this.leaderTyreText.setText("");
                    this.leaderTyreAgeText.setText("");
                    return;
                }
            }
            this.leaderTyreText.setText("");
            this.leaderTyreAgeText.setText("");
        }
    }

    /**
     * Fills the front row for car index vec. When the player is first or second, the gap stays 0
     * and the row is blanked. Otherwise, the gap is the player's time minus the other car's, or
     * for distance-gap and time-trial series the slope from the telemetry laps at drsdist. A null
     * name becomes an empty string before the 'layer' check.
     */
    private void updateFrontGap(final TelemetryPacket packet, final int id, final int vec, double drsdist) {
        String s;
        if ((AppSettings.isEcuGame()) && !EventType.isRace(packet.getEvent())) {
            return;
        }
        if ((s = RaceStore.getDriverName(vec)) == null) {
            s = "";
        }
        if (s.contains("layer")) {
            s = "#" + RaceStore.getCarStatusIdAt(vec);
        }
        final String truncateTo20 = TimingFormat.truncateTo20(s);
        final int r = RaceStore.getAiRacePosition(vec);
        double i = 0;
        if (vec >= 0) {
            if (packet.getRacePosition() != 1 && packet.getRacePosition() != 2) {
                if (!EventType.hasDistanceGaps(Telemetry.getCurrentSeries()) && !EventType.isTimeTrial(Telemetry.getCurrentSeries())) {
                    try {
                        i = RaceStore.getCarTimeSeconds(id) - RaceStore.getCarTimeSeconds(vec);
                    } catch (NullPointerException | IllegalArgumentException | ArrayIndexOutOfBoundsException ex) {
                        Telemetry.logException(ex);
                    }
                } else {
                    try {
                        i = Telemetry.getDataSource().getSession().getTelemetryLaps().getSlope(drsdist, RaceStore.getDriverIdAt(id));
                    } catch (NullPointerException ex) {
                        Telemetry.logException(ex);
                    }
                }
            }
            try {
                final Color a = RaceColors.getTelemetryColor(false, RaceStore.getDriverIdAt(vec), vec);
                this.frontTitleText.setFill(a);
                this.frontNameText.setFill(a);
            } catch (IllegalArgumentException ex2) {
                Telemetry.logException(ex2);
            }
            // Gaps above 2.147482647E09 show the row with 'No time set', gaps above 0.001 show it
            // with the value in seconds, and anything else blanks title, name, position and gap.
            if (i > 2.147482647E09) {
                this.frontTitleText.setText("IN FRONT");
                this.frontNameText.setText(truncateTo20);
                this.frontPositionLabel.setText("(" + r + ")");
                this.frontGapText.setText("To front:No time set");
            } else {
                if (i > 0.001) {
                    this.frontTitleText.setText("IN FRONT");
                    this.frontNameText.setText(truncateTo20);
                    this.frontPositionLabel.setText("(" + r + ")");
                    this.frontGapText.setText("To front: " + TimingFormat.formatSecondsValue(i) + "s");
                } else {
                    this.frontTitleText.setText("");
                    this.frontNameText.setText("");
                    this.frontPositionLabel.setText("");
                    this.frontGapText.setText("");
                }
            }
        }
        // Stint compound and age are shown only when the gap is above 0.001 and a stint exists.
        // Otherwise, the two race-state game types put the RaceStore compound label in the age
        // cell when it is set, ECU games clear only the compound text, and the rest clear both
        // cells.
        if (vec >= 0 && i > 0.001 && Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec) != null && Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() > 0) {
            this.frontTyreText.setText(TyreCompound.fromId(((TyreStint) Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).get(Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() - 1)).getCompoundId()).getDisplayCode());
            if (!AppSettings.isLapManagerGame() && !AppSettings.isSecondLapManagerGame()) {
                this.frontTyreText.setFill(TyreCompound.fromId(((TyreStint) Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).get(Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() - 1)).getCompoundId()).getDisplayColor());
            } else {
                final TyreCompound fromId = TyreCompound.fromId(((TyreStint) Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).get(Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() - 1)).getCompoundId());
                this.frontTyreText.setFill(fromId.getDisplayColor());
            }
            this.frontTyreAgeText.setText(hub.numberFormat.format(((TyreStint) Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).get(Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() - 1)).getLaps()) + " laps");
        } else {
            if (AppSettings.isSecondRaceStateGame() && vec >= 0 && RaceStore.getTyreCompound(vec) != TyreCompound.NOT_SET) {
                this.frontTyreText.setText("");
                if (vec >= 0) {
                    this.frontTyreAgeText.setText(RaceStore.getTyreCompound(vec).getLabel());
                } else {
                    this.frontTyreAgeText.setText("");
                }
            } else {
                if (AppSettings.isRaceStateGame() && vec >= 0 && RaceStore.getTyreCompound(vec) != TyreCompound.NOT_SET) {
                    this.frontTyreText.setText("");
                    if (vec >= 0) {
                        this.frontTyreAgeText.setText(RaceStore.getTyreCompound(vec).getLabel());
                    } else {
                        this.frontTyreAgeText.setText("");
                    }
                } else {
                    if (AppSettings.isEcuGame()) {
                        this.frontTyreText.setText("");
                    } else {
                        this.frontTyreText.setText("");
                        this.frontTyreAgeText.setText("");
                    }
                }
            }
        }
    }

    /**
     * Fills the behind row for car index vec. An index of -1, or a player whose position is at or
     * past FeedRouter.getLapCount(), gives a gap of -1000 and an empty name, which blanks the row.
     * Otherwise, the gap is the other car's time minus the player's, or SampleGrid.getGradient at
     * drsdist for distance-gap and time-trial series.
     */
    private void updateBehindGap(final TelemetryPacket packet, final int id, final int vec, final double drsdist) {
        String s = RaceStore.getDriverName(vec);
        try {
            if (s.contains("layer")) {
                s = "#" + RaceStore.getCarStatusIdAt(vec);
            }
        } catch (NullPointerException ex) {
            Telemetry.logException(ex);
            this.behindTitleText.setText(" ");
            this.behindNameText.setText(" ");
            this.behindPositionLabel.setText(" ");
            this.behindGapLabel.setText(" ");
            return;
        }
        // Index 100 blanks the row and returns before the colour and tyre fields are touched.
        if (vec == 100) {
            this.behindTitleText.setText(" ");
            this.behindNameText.setText(" ");
            this.behindPositionLabel.setText(" ");
            this.behindGapLabel.setText(" ");
            return;
        }
        if ((AppSettings.isEcuGame()) && !EventType.isRace(packet.getEvent())) {
            return;
        }
        String truncateTo20 = TimingFormat.truncateTo20(s);
        final int r = RaceStore.getAiRacePosition(vec);
        double i = 0;
        if (RaceStore.getAiRacePosition(id) >= FeedRouter.getLapCount() || vec == 100 || vec == -1) {
            i = -1000;
            truncateTo20 = "";
        } else if (!EventType.hasDistanceGaps(Telemetry.getCurrentSeries()) && !EventType.isTimeTrial(Telemetry.getCurrentSeries())) {
            try {
                i = RaceStore.getCarTimeSeconds(vec) - RaceStore.getCarTimeSeconds(id);
            } catch (NullPointerException | ArrayIndexOutOfBoundsException ex3) {
                Telemetry.logException(ex3);
            }
        } else {
            try {
                Telemetry.getDataSource().getSession().getTelemetryLaps();
                i = SampleGrid.getGradient(drsdist, RaceStore.getDriverIdAt(id));
            } catch (NullPointerException ex2) {
                Telemetry.logException(ex2);
            }
        }
        try {
            final Color a = RaceColors.getTelemetryColor(false, RaceStore.getDriverIdAt(vec), vec);
            this.behindTitleText.setFill(a);
            this.behindNameText.setFill(a);
        } catch (IllegalArgumentException ex4) {
            Telemetry.logException(ex4);
        }
        // Unlike the front row, a gap above 2.147482647E09 blanks the title and name and keeps
        // only 'To back: No time set'.
        if (i > 2.147482647E09) {
            this.behindTitleText.setText(" ");
            this.behindNameText.setText(" ");
            this.behindPositionLabel.setText(" ");
            this.behindGapLabel.setText("To back: No time set");
        } else {
            if (i > 0.001) {
                this.behindTitleText.setText("BEHIND");
                this.behindNameText.setText(truncateTo20);
                this.behindGapLabel.setText("To back: " + TimingFormat.formatSecondsValue(i) + "s");
                this.behindPositionLabel.setText("(" + r + ")");
            } else {
                this.behindTitleText.setText(" ");
                this.behindNameText.setText(" ");
                this.behindPositionLabel.setText(" ");
                this.behindGapLabel.setText(" ");
            }
        }
        // The tyre cells follow the same fallback order as the front row, and this whole block has
        // one handler, so any exception in it is only logged and leaves the cells as far as they
        // got.
        try {
            if (i > 0.001 && Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec) != null && Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() > 0) {
                this.behindTyreText.setText(TyreCompound.fromId(((TyreStint) Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).get(Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() - 1)).getCompoundId()).getDisplayCode());
                this.behindTyreText.setFill(TyreCompound.fromId(((TyreStint) Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).get(Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() - 1)).getCompoundId()).getDisplayColor());
                this.behindTyreAgeText.setText(hub.numberFormat.format(((TyreStint) Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).get(Telemetry.getDataSource().getSession().getRaceHistory().getStints(vec).size() - 1)).getLaps()) + " laps");
            } else if (vec >= 0 && AppSettings.isSecondRaceStateGame() && RaceStore.getTyreCompound(vec) != TyreCompound.NOT_SET) {
                this.behindTyreText.setText("");
                this.behindTyreAgeText.setText(RaceStore.getTyreCompound(vec).getLabel());
            } else if (vec >= 0 && AppSettings.isRaceStateGame() && RaceStore.getTyreCompound(vec) != TyreCompound.NOT_SET) {
                this.behindTyreText.setText("");
                this.behindTyreAgeText.setText(RaceStore.getTyreCompound(vec).getLabel());
            } else if (AppSettings.isEcuGame()) {
                this.behindTyreText.setText("");
            } else {
                this.behindTyreText.setText("");
                this.behindTyreAgeText.setText("");
            }
        } catch (Exception ex5) {
            Telemetry.logException(ex5);
        }
    }

    /**
     * Writes the lap label from the source that matches the game type. ECU games show time left
     * and pitstops left, the two race-state game types show race state or lap counts, and other
     * games use the packet's lap counters or FeedRouter.getTimeLeft(). n is the player's car
     * index.
     */
    private void updateTimeLeftText(final TelemetryPacket packet, final int n) {
        if (AppSettings.isEcuGame()) {

            // Below 1e-06 the label shows the session phase label instead of a time, or a single
            // space when the phase is SessionPhase.SESSION; the pitstop count is appended in
            // either case when the session has a pitstop limit.
            if (FeedRouter.getAccData().getSessionTimeLeft() < 1e-06) {
                if (FeedRouter.getAccData().getTrackInfo() == SessionPhase.SESSION) {
                    this.lapLabel.setText(" ");
                } else {
                    this.lapLabel.setText(" " + FeedRouter.getAccData().getTrackInfo().getLabel());
                }
            } else {
                this.lapLabel.setText("Time left: " + TimingFormat.formatSecondsValue(FeedRouter.getAccData().getSessionTimeLeft()));
            }
            if (FeedRouter.getAccData().hasPitstopLimit()) {
                this.lapLabel.setText(this.lapLabel.getText() + " - Pitstops left: " + FeedRouter.getAccData().getPitStopsLeft());
            }
        } else {
            if (AppSettings.isRaceStateGame()) {
                try {
                    if (FeedRouter.getPc2Data().isOnlineSession()) {
                        // A negative progress value switches to the car's race state text, with '
                        // on last lap' appended unless that car has finished.
                        if (FeedRouter.getPc2Data().getRaceProgress() < 0.0F) {
                            if (FeedRouter.getPc2Data().getCarRaceState(n) != RaceState.RACESTATE_FINISHED) {
                                this.lapLabel.setText(FeedRouter.getPc2Data().getCarRaceState(n).getLabel() + " on last lap");
                            } else {
                                this.lapLabel.setText(FeedRouter.getPc2Data().getCarRaceState(n).getLabel() + "");
                            }
                        } else {
                            this.lapLabel.setText("Time left: " + TimingFormat.formatSecondsValue(FeedRouter.getPc2Data().getRaceProgress()));
                        }
                    } else if (FeedRouter.getPc2Data().getSessionType() != SessionState.SESSION_PRACTICE && FeedRouter.getPc2Data().getSessionType() != SessionState.SESSION_TEST && FeedRouter.getPc2Data().getSessionType() != SessionState.SESSION_TIME_ATTACK) {
                        if (FeedRouter.getPc2Data().getCarRaceState(n) != RaceState.RACESTATE_RACING) {
                            this.lapLabel.setText(FeedRouter.getPc2Data().getCarRaceState(n).getLabel() + "");
                        } else {
                            this.lapLabel.setText(FeedRouter.getPc2Data().getCarLapsCompleted(n) + "/" + FeedRouter.getPc2Data().getSessionMode() + " laps");
                        }
                    } else {
                        this.lapLabel.setText("Lap " + FeedRouter.getPc2Data().getCarLapsCompleted(n));
                    }
                    // A positive pit lap appends a forced pitstop note to whichever text was set
                    // above.
                    if (FeedRouter.getPc2Data().getCarPitLap(n) > 0) {
                        this.lapLabel.setText(this.lapLabel.getText() + " - FORCED PITSTOP: " + FeedRouter.getPc2Data().getCarPitLap(n));
                    }
                } catch (Exception ex) {
                    Telemetry.logException(ex);
                }
            } else if (AppSettings.isSecondRaceStateGame()) {
                try {
                    if (FeedRouter.getAms2Data().isSessionLive()) {
                        if (FeedRouter.getAms2Data().getRaceDistanceRemaining() < 0.0F) {
                            if (FeedRouter.getAms2Data().getParticipantStatus(n) != RaceState.RACESTATE_FINISHED) {
                                this.lapLabel.setText(FeedRouter.getAms2Data().getParticipantStatus(n).getLabel() + " on last lap");
                            } else {
                                this.lapLabel.setText(FeedRouter.getAms2Data().getParticipantStatus(n).getLabel() + "");
                            }
                        } else {
                            this.lapLabel.setText("Time left: " + TimingFormat.formatSecondsValue(FeedRouter.getAms2Data().getRaceDistanceRemaining()));
                        }
                    } else if (FeedRouter.getAms2Data().getSessionType() != SessionState.SESSION_PRACTICE && FeedRouter.getAms2Data().getSessionType() != SessionState.SESSION_TEST && FeedRouter.getAms2Data().getSessionType() != SessionState.SESSION_TIME_ATTACK) {
                        if (FeedRouter.getAms2Data().getParticipantStatus(n) != RaceState.RACESTATE_RACING) {
                            this.lapLabel.setText(FeedRouter.getAms2Data().getParticipantStatus(n).getLabel() + "");
                        } else {
                            this.lapLabel.setText(FeedRouter.getAms2Data().getParticipantLapCount(n) + "/" + FeedRouter.getAms2Data().getSessionTotalLaps() + " laps");
                        }
                    } else {
                        this.lapLabel.setText("Lap " + FeedRouter.getAms2Data().getParticipantLapCount(n));
                    }
                    // Same append as in the other race-state branch, here triggered when
                    // getParticipantLapTime(n) is positive.
                    if (FeedRouter.getAms2Data().getParticipantLapTime(n) > 0) {
                        this.lapLabel.setText(this.lapLabel.getText() + " - FORCED PITSTOP: " + FeedRouter.getAms2Data().getParticipantLapTime(n));
                    }
                } catch (Exception ex2) {
                    Telemetry.logException(ex2);
                }
            } else if (EventType.isPractice(packet.getEvent())) {
                this.lapLabel.setText("Lap: " + packet.getLap());
            } else if (EventType.isRace(packet.getEvent())) {
                // Laps remaining of 0 shows LAST LAP, below 0 shows RACE OVER, and otherwise the
                // current lap over the total, as in 'Lap: 12/50'.
                if (packet.getLapsRemaining() == 0) {
                    this.lapLabel.setText("Lap: LAST LAP");
                } else if (packet.getLapsRemaining() < 0) {
                    this.lapLabel.setText("Lap: RACE OVER");
                } else {
                    this.lapLabel.setText("Lap: " + packet.getLap() + "/" + packet.getTotalLaps());
                }
            } else {
                this.lapLabel.setText("Time left: " + TimingFormat.formatSecondsValue(FeedRouter.getTimeLeft()));
            }
        }
    }

    /**
     * Shows nothing without a safety car and 'FORMATION LAP' during the formation lap. Otherwise
     * it shows 'SC:' and RaceStore.getCarStatusDoubleAt(id) in seconds, in red when that value is
     * negative. The formatter settings made here (at least 3 fraction digits, at most 3 integer
     * digits) stay on the shared numberFormat after return.
     */
    private void updateSafetyCarText(final int id) {
        if (FeedRouter.getSafetyCarStatus() != SafetyCarState.SC_NO_SAFETY_CAR) {
            final SafetyCarState r = FeedRouter.getSafetyCarStatus();
            hub.numberFormat.setMinimumFractionDigits(3);
            hub.numberFormat.setMaximumIntegerDigits(3);
            if (r == SafetyCarState.SC_FORMATION_LAP) {
                this.safetyCarText.setFill(RaceColors.getTextColor());
                this.safetyCarText.setText("FORMATION LAP");
                return;
            } else if (RaceStore.getCarStatusDoubleAt(id) < 0) {
                this.safetyCarText.setFill(Color.RED);
            } else {
                this.safetyCarText.setFill(RaceColors.getTextColor());
            }
            this.safetyCarText.setText("SC: " + hub.numberFormat.format(RaceStore.getCarStatusDoubleAt(id)) + "s");
        } else {
            this.safetyCarText.setText("");
        }
    }

    /**
     * Returns how many times drawLapGraph has started, counted across all instances.
     */
    public static int getLapGraphDrawAttempts() {
        return RacePane.lapGraphDrawAttempts;
    }

    /**
     * Returns how many drawLapGraph calls got through the lap loop and the scale labels without
     * returning early or catching an exception.
     */
    public static int getLaptimeRedrawCount() {
        return RacePane.laptimeRedrawCount;
    }

    /**
     * Redraws the lap graph from scratch with one column per recorded lap, barWidth = pane width /
     * lap count; for example, 600 pixels over 20 laps gives 30. Each value is a lap time minus a
     * floor min, capped at the lap diff setting, then scaled by height / lapDiff, so a slower lap
     * sits lower. With a lap diff of 10 on a 300-pixel pane, one second is 30 pixels. The player
     * line is dashed, and the front and behind lines shift by whole columns when their lap numbers
     * differ.
     */
    private void drawLapGraph() {
        RacePane.lapGraphDrawAttempts += 1;
        this.lapGraphPane.getChildren().clear();
        final int n = Telemetry.getDataSource().getSession().getRaceHistory().getLapCount();
        int barWidth = 30;
        if (n > 0) {
            barWidth = (int) (this.lapGraphPane.getWidth() / n);
        }
        final double n2 = this.lapGraphPane.getHeight();
        double previousPlayerY = 0.0;
        double previousFrontY = 0.0;
        double previousBehindY = 0.0;
        // drawing starts after the first numbered lap
        int lapIndex = 1;
        // gridLine makes the left grid line of the first drawn column appear once; after that,
        // each column adds only its right-hand line.
        int gridLine = 1;
        final double scale = n2 / AppSettings.getLapDiff();
        double frontDiff = AppSettings.getLapDiff();
        double behindDiff = AppSettings.getLapDiff();
        int playerId = 0;
        try {
            // A player index of 255 leaves the pane empty; if this lookup throws a
            // NullPointerException, it is only logged and drawing continues with index 0.
            if ((playerId = FeedRouter.getPosition()) == 255) {
                return;
            }
        } catch (NullPointerException ex) {
            Telemetry.logException(ex);
        }

        TelemetryLapsManager.getInstance();
        // leader is compared with behindCar further down so that no behind values are taken when
        // the car behind is the leading car.
        final int leader;
        if ((leader = RaceStore.findFirstRunningCar()) == -1) {
            try {
                if (leader >= 0 && leader < FeedRouter.getLapCount()) {
                    RaceStore.getDriverIdAt(leader);
                }
            } catch (IllegalArgumentException ex2) {
                Telemetry.logException(ex2);
            }
        }
        TelemetryLapsManager.getInstance();
        final int frontCar = RaceStore.getCarInFront(playerId);
        int frontDriver = -1;
        double frontBest = 1000.0;
        int drs = 0;
        // frontBest and behindBest start at 1000 and take the average of that driver's race
        // history entry when the entry exists and has samples.
        if (frontCar != -1 && frontCar >= 0 && frontCar < FeedRouter.getLapCount()) {
            frontDriver = RaceStore.getDriverIdAt(frontCar);
            if (Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver) != null && Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver).size() > 0) {
                frontBest = Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver).getAverage();
            }
        }
        TelemetryLapsManager.getInstance();
        final int behindCar = RaceStore.getCarBehind(playerId);
        int behindDriver = -1;
        try {
            if (behindCar >= 0 && behindCar < FeedRouter.getLapCount()) {
                behindDriver = RaceStore.getDriverIdAt(behindCar);
            }
        } catch (IllegalArgumentException ex3) {
            Telemetry.logException(ex3);
        }
        double behindBest = 1000.0;
        int bladeDriver = 0;
        if (behindCar != 100 && behindCar != -1) {
            behindDriver = RaceStore.getDriverIdAt(behindCar);
            if (Telemetry.getDataSource().getSession().getRaceHistory().findEntry(behindDriver) != null && Telemetry.getDataSource().getSession().getRaceHistory().findEntry(behindDriver).size() > 0) {
                behindBest = Telemetry.getDataSource().getSession().getRaceHistory().findEntry(behindDriver).getAverage();
            }
        }
        // min is the floor of the scale. It is the smallest of the session fastest lap (or,
        // without one, the larger average) and the two averages, minus one second; an average
        // below 0.5 is replaced by the largest float so it drops out. For example, fastest 90.2,
        // front 91.0 and behind 92.5 give 89.2. A floor above 900 ends the draw with nothing
        // shown.
        double max = Math.max(frontBest, behindBest);
        if (Telemetry.getDataSource().getSession().hasSessionFastestLap()) {
            max = Telemetry.getDataSource().getSession().getSessionFastestLap().getLapTime();
        }
        if (frontBest < 0.5) {
            frontBest = 3.4028234663852886E38;
        }
        if (behindBest < 0.5) {
            behindBest = 3.4028234663852886E38;
        }
        double min;
        if ((min = Math.min(frontBest, Math.min(max, behindBest)) - 1.0) < 0.0) {
            min = 0.0;
        }
        if (min > 900.0) {
            return;
        }

        try {
            for (int i = 0; i < n; ++i) {
                SplitTimes lap;
                int k;
                try {
                    // If a lap is removed between the count and this read, the caught
                    // IndexOutOfBoundsException ends the loop early and the scale labels are still
                    // drawn.
                    lap = Telemetry.getDataSource().getSession().getRaceHistory().getLap(i);
                    k = Telemetry.getDataSource().getSession().getRaceHistory().getLap(i).getLapNumber();
                } catch (IndexOutOfBoundsException ex4) {
                    Telemetry.logException(ex4);
                    break;
                }
                // Without a session fastest lap, every player value is set to the full lap diff,
                // which places it at the bottom of the scale.
                double n20;
                if (Telemetry.getDataSource().getSession().hasSessionFastestLap()) {
                    n20 = lap.getTotalTime() - min;
                } else {
                    n20 = AppSettings.getLapDiff();
                }
                if (n20 > AppSettings.getLapDiff()) {
                    n20 = AppSettings.getLapDiff();
                }
                // The other driver's entry i + 1 is paired with lap index i. Its getSpeed() minus
                // min is capped like the player's value and kept as the starting point of the next
                // segment, even on laps that are not drawn.
                if (frontCar >= 0 && Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver) != null && Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver).get(i + 1) != null) {
                    try {
                        if ((frontDiff = Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver).get(i + 1).getSpeed() - min) > AppSettings.getLapDiff()) {
                            frontDiff = AppSettings.getLapDiff();
                        }
                    } catch (Exception ex5) {
                        Telemetry.logException(ex5);
                    }
                }
                if (behindCar != 100 && behindCar != leader && Telemetry.getDataSource().getSession().getRaceHistory().findEntry(behindDriver) != null
                        && Telemetry.getDataSource().getSession().getRaceHistory().findEntry(behindDriver).get(i + 1) != null) {
                    try {
                        if ((behindDiff = Telemetry.getDataSource().getSession().getRaceHistory().findEntry(behindDriver).get(i + 1).getSpeed() - min) > AppSettings.getLapDiff()) {
                            behindDiff = AppSettings.getLapDiff();
                        }
                    } catch (Exception ex6) {
                        Telemetry.logException(ex6);
                    }
                }
                // Segments are drawn only once lapIndex has dropped to 0. x runs from (i - 1) *
                // barWidth to i * barWidth, so each segment joins the previous lap's value to this
                // lap's.
                if (lapIndex == 0) {
                    final double n25 = (i - 1) * barWidth;
                    final double n26 = i * barWidth;
                    if (gridLine != 0) {
                        final Line line = new Line(n25, 55, n25, 15.0 + this.lapGraphPane.getHeight() + 10.0);
                        line.setStroke(RaceColors.getLightGreyTone());
                        this.lapGraphPane.getChildren().add(line);
                        gridLine = 0;
                    }
                    final Line line2 = new Line(n26, 55, n26, 15.0 + this.lapGraphPane.getHeight() + 10.0);
                    line2.setStroke(RaceColors.getLightGreyTone());
                    this.lapGraphPane.getChildren().add(line2);
                    try {
                        n20 = lap.getTotalTime() - min;
                    } catch (NullPointerException ex7) {
                        Telemetry.logException(ex7);
                        n20 = AppSettings.getLapDiff();
                    }
                    if (n20 > AppSettings.getLapDiff()) {
                        n20 = AppSettings.getLapDiff();
                    }
                    // The first list entry has no previous point, so the player's dashed segment
                    // is drawn from i = 1 onward.
                    if (i != 0) {
                        final Line line3 = new Line(n25, 15.0 + previousPlayerY * scale, n26, 15.0 + n20 * scale);
                        line3.setStroke(AppSettings.getPlayerColor());
                        line3.getStrokeDashArray().addAll(12.0, 5.0);
                        line3.setStrokeWidth(line3.getStrokeWidth() + 0.5);
                        this.lapGraphPane.getChildren().add(line3);
                    }
                    if (frontCar >= 0 && Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver) != null && Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver).get(i + 1) != null) {
                        try {
                            final int m = Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver).get(i + 1).getLap();
                            if ((frontDiff = Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver).get(i + 1).getSpeed() - min) > AppSettings.getLapDiff()) {
                                frontDiff = AppSettings.getLapDiff();
                            }
                            if (AppSettings.isFuelMixGame()) {
                                drs = 0;
                            } else {
                                // drs is the column shift for the front car: its lap number minus
                                // the player's. It keeps its last value when the two match, and it
                                // is 0 when the other lap number is 0 or the game is a fuel-mix
                                // game. For example, a front car on lap 14 while the player is on
                                // lap 13 moves that segment one column right.
                                if (m != k) {
                                    drs = m - k;
                                }
                                if (m == 0) {
                                    drs = 0;
                                }
                            }
                            Telemetry.getDataSource().getSession().getRaceHistory().findEntry(frontDriver).get(i).getSpeed();
                            final Line line4 = new Line(n25 + drs * barWidth, 15.0 + previousFrontY * scale, n26 + drs * barWidth, 15.0 + frontDiff * scale);
                            int n29 = 0;
                            // Scans every car slot for the one whose position is the player's
                            // minus one. The line takes that car's telemetry colour when a match
                            // is found, and keeps the positive colour set on the misses otherwise.
                            while (n29 < FeedSettings.getMaxCarSlots()) {
                                if (RaceStore.getAiRacePosition(n29) != RaceStore.getAiRacePosition(playerId) - 1) {
                                    line4.setStroke(RaceColors.getPositiveColor());
                                    n29++;
                                    continue;
                                }
                                try {
                                    line4.setStroke(RaceColors.getTelemetryColor(false, RaceStore.getDriverIdAt(frontCar), frontCar));
                                } catch (IllegalArgumentException ex8) {
                                    Telemetry.logException(ex8);
                                }
                                break;
                            }
                            this.lapGraphPane.getChildren().add(line4);
                        } catch (NullPointerException ex9) {
                            Telemetry.logException(ex9);
                        }
                    }
                    if (behindCar != 100 && Telemetry.getDataSource().getSession().getRaceHistory().findEntry(behindDriver) != null && Telemetry.getDataSource().getSession().getRaceHistory().findEntry(behindDriver).get(i + 1) != null) {
                        try {
                            final int n34 = Telemetry.getDataSource().getSession().getRaceHistory().findEntry(behindDriver).get(i + 1).getLap();
                            if ((behindDiff = Telemetry.getDataSource().getSession().getRaceHistory().findEntry(behindDriver).get(i + 1).getSpeed() - min) > AppSettings.getLapDiff()) {
                                behindDiff = AppSettings.getLapDiff();
                            }
                            if (AppSettings.isFuelMixGame()) {
                                bladeDriver = 0;
                            } else {
                                if (n34 != k) {
                                    bladeDriver = n34 - k;
                                }
                                if (n34 == 0) {
                                    bladeDriver = 0;
                                }
                            }
                            // Same construction for the car behind, using bladeDriver as the
                            // column shift and looking for the position one greater than the
                            // player's, with the negative colour on misses.
                            final Line line5 = new Line(n25 + bladeDriver * barWidth, 15.0 + previousBehindY * scale, n26 + bladeDriver * barWidth, 15.0 + behindDiff * scale);
                            int n41 = 0;
                            while (n41 < FeedSettings.getMaxCarSlots()) {
                                if (RaceStore.getAiRacePosition(n41) != RaceStore.getAiRacePosition(playerId) + 1) {
                                    line5.setStroke(RaceColors.getNegativeColor());
                                    n41++;
                                    continue;
                                }
                                try {
                                    line5.setStroke(RaceColors.getTelemetryColor(false, RaceStore.getDriverIdAt(behindCar), behindCar));
                                } catch (IllegalArgumentException ex10) {
                                    Telemetry.logException(ex10);
                                }
                                break;
                            }
                            // The behind line is not added when the player's position equals
                            // FeedRouter.getLapCount().
                            if (RaceStore.getAiRacePosition(playerId) != FeedRouter.getLapCount()) {
                                this.lapGraphPane.getChildren().add(line5);
                            }
                        } catch (NullPointerException ex11) {
                            Telemetry.logException(ex11);
                        }
                    }
                }

                previousPlayerY = n20;
                previousFrontY = frontDiff;
                previousBehindY = behindDiff;
                // The switch to drawing happens after this lap's values are stored, so the first
                // lap with a positive number only seeds the previous points and the next lap draws
                // the first segments.
                if (k > 0) {
                    lapIndex = 0;
                }
            }
            // Scale labels sit at min plus 0, 1, 3, 6, 10, 15 and 21 seconds, because n51
            // accumulates j. Each is placed at 30 + offset * scale, and they are drawn only while
            // min lies between 0 and 1800.
            if (min > 0.0 && min < 1800.0) {
                int n51 = 0;
                for (int j = 0; j < 7; ++j) {

                    n51 += j;
                    final Label label;
                    (label = new Label(TimingFormat.formatClockDouble(min + n51))).setTranslateX(2);
                    label.setTranslateY(30.0 + n51 * scale);
                    this.lapGraphPane.getChildren().add(label);

                }

            }
        } catch (Exception ex12) {
            Telemetry.logException(ex12);
            // On any other exception, the player legend shows the exception text and the redraw
            // counter is not incremented.
            this.playerText.setText("Player 1 2 !!!" + ex12.toString());
            return;
        }
        RacePane.laptimeRedrawCount += 1;
    }

    /**
     * Computes the time delta n as reference lap time minus current lap time, and the speed delta
     * n2 as current speed minus reference speed. Their absolute values are shown, coloured by
     * sign. The time bar uses 80 pixels per second capped at 170, so -0.5 s gives a 40-pixel bar
     * ending at x=210. The speed bar uses 2 pixels per km/h, with n2 clamped to ±80 (at most 160
     * pixels).
     */
    private void updateDeltas(final TelemetryPacket packet, final TelemetryPacket packet2) {
        // With no reference packet, only the pit and sector part below runs.
        if (packet != null) {
            final double n = packet.getLapTime() - packet2.getLapTime();
            // The time delta uses two fraction digits and the speed delta none; this step leaves
            // the shared formatter at a maximum of one fraction digit for the steps that follow.
            hub.numberFormat.setMaximumFractionDigits(2);
            hub.numberFormat.setMinimumFractionDigits(2);
            timeDeltaTitle.setText("  Time delta to " + hub.getRateMode().getLabel().toLowerCase() + ": ");
            timeDeltaValue.setText(hub.numberFormat.format(Math.abs(n)) + " s");
            if (n < 0) {
                timeDeltaValue.setTextFill(RaceColors.getNegativeColor());
            } else {
                timeDeltaValue.setTextFill(RaceColors.getPositiveColor());
            }
            hub.numberFormat.setMaximumFractionDigits(0);

            double n2 = -(packet.getSpeed() - packet2.getSpeed());
            speedDeltaTitle.setText("  Speed delta to " + hub.getRateMode().getLabel().toLowerCase() + ": ");
            if (AppSettings.isUseMph()) {
                // Dividing by 1.60934 km per mile converts the km/h difference for display only;
                // the bar below is still sized from the km/h value.
                this.speedDeltaValue.setText(hub.numberFormat.format(Math.abs(n2 / 1.60934)) + " MPH");
            } else {
                this.speedDeltaValue.setText(hub.numberFormat.format(Math.abs(n2)) + " km/h");
            }
            if (n2 < 0) {
                this.speedDeltaValue.setTextFill(RaceColors.getNegativeColor());
            } else {
                this.speedDeltaValue.setTextFill(RaceColors.getPositiveColor());
            }
            hub.numberFormat.setMaximumFractionDigits(1);
            final double n3 = ((410.0 - 3.0 * this.barMargin) / 2.0) - 2.0 * this.barMargin;
            if (n < 0) {
                this.timeDeltaBar.setFill(RaceColors.getNegativeColor());
                this.timeDeltaBar.setTranslateX(210 - Math.min(Math.abs(n * 80.0), n3));
                timeDeltaValue.setTextFill(RaceColors.getNegativeColor());
            } else {
                this.timeDeltaBar.setFill(RaceColors.getPositiveColor());
                this.timeDeltaBar.setTranslateX(211);
                timeDeltaValue.setTextFill(RaceColors.getPositiveColor());
            }
            this.timeDeltaBar.setWidth(Math.min(Math.abs(n * 80.0), n3));
            if (n2 < 0) {
                if (n2 < -80) {
                    n2 = -80;
                }
                this.speedDeltaBar.setFill(RaceColors.getNegativeColor());
                this.speedDeltaBar.setTranslateX(210 + n2 * 2);
                this.speedDeltaValue.setTextFill(RaceColors.getNegativeColor());
            } else {
                if (n2 > 80) {
                    n2 = 80;
                }
                this.speedDeltaBar.setFill(RaceColors.getPositiveColor());
                this.speedDeltaBar.setTranslateX(211);
                this.speedDeltaValue.setTextFill(RaceColors.getPositiveColor());
            }
            this.speedDeltaBar.setWidth(Math.abs(n2 * 2));
        }
        // In the pits, the sector labels and delta values are blanked and both bars zeroed,
        // replacing what the delta part above drew.
        if (packet2.isInPits()) {
            this.laptimeLabel.setText("  IN PIT");
            this.sector1Label.setText("");
            this.sector2Label.setText("");
            this.sector3Label.setText("");

            this.timeDeltaTitle.setText("  Time delta: ");
            timeDeltaValue.setText("");
            this.speedDeltaTitle.setText("  Speed delta: ");
            this.speedDeltaValue.setText("");
            this.timeDeltaBar.setWidth(0);
            this.speedDeltaBar.setWidth(0);
        } else {
            this.laptimeLabel.setText("  Laptime: " + TimingFormat.formatLapSeconds(packet2.getLapTime()) + "s");

            // In sector 0, S1 shows the running lap time and S2 and S3 show the stored times. In
            // sector 1, S1 is final and S2 is lap time minus S1. In any later sector, S3 is lap
            // time minus S1 and S2. A finished sector at or under the session best turns magenta;
            // a time of 0.1 or less does not.
            switch (packet2.getSector()) {
                case 0: {
                    this.sector1Label.setTextFill(RaceColors.getTextColor());
                    this.sector2Label.setTextFill(RaceColors.getTextColor());
                    this.sector1Label.setText(TimingFormat.formatDoubleHalfUp(packet2.getLapTime(), 3, 9));
                    this.sector2Label.setText(TimingFormat.formatDoubleHalfUp(packet2.getSector2Time(), 3, 9));
                    this.sector3Label.setText(TimingFormat.formatDoubleHalfUp(packet2.getSector3Time(), 3, 9));
                    break;
                }
                case 1: {
                    if (packet2.getSector1Time() > 0.1 && packet2.getSector1Time() <= Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(0)) {
                        this.sector1Label.setTextFill(RaceColors.getMagentaForMode());
                    } else {
                        this.sector1Label.setTextFill(RaceColors.getTextColor());
                    }
                    this.sector2Label.setTextFill(RaceColors.getTextColor());
                    this.sector1Label.setText(TimingFormat.formatDoubleHalfUp(packet2.getSector1Time(), 3, 9));
                    this.sector2Label.setText(TimingFormat.formatDoubleHalfUp(packet2.getLapTime() - packet2.getSector1Time(), 3, 9));
                    this.sector3Label.setText(TimingFormat.formatDoubleHalfUp(packet2.getSector3Time(), 3, 9));
                    break;
                }
                default: {
                    if (packet2.getSector1Time() > 0.1 && packet2.getSector1Time() <= Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(0)) {
                        this.sector1Label.setTextFill(RaceColors.getMagentaForMode());
                    } else {
                        this.sector1Label.setTextFill(RaceColors.getTextColor());
                    }
                    if (packet2.getSector2Time() > 0.1 && packet2.getSector2Time() <= Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(1)) {
                        this.sector2Label.setTextFill(RaceColors.getMagentaForMode());
                    } else {
                        this.sector2Label.setTextFill(RaceColors.getTextColor());
                    }
                    this.sector1Label.setText(TimingFormat.formatDoubleHalfUp(packet2.getSector1Time(), 3, 9));
                    this.sector2Label.setText(TimingFormat.formatDoubleHalfUp(packet2.getSector2Time(), 3, 9));
                    this.sector3Label.setText(TimingFormat.formatDoubleHalfUp(packet2.getLapTime() - packet2.getSector1Time() - packet2.getSector2Time(), 3, 9));
                    break;
                }
            }

        }
    }

    /**
     * Rebuilds the lap list flow in order. It holds a header naming the comparison mode, the
     * selected lap's sectors, the theoretical best built from best sectors, the column headers and
     * one row per recorded lap. Averages and standard deviations of proper laps follow, then an
     * optional pitting average. Every row goes through addTextsInOrder, so columns follow the
     * chosen SplitOrder, and the method is synchronized on this pane.
     */
    private synchronized void updateLapList() {

        this.lapTimesFlow.getChildren().clear();
        final Text text = new Text("Comparing to: " + hub.getRateMode().getLabel() + " " + "\n");

        text.getStyleClass().add("text-header");
        text.setFill(RaceColors.getTextColor());
        this.lapTimesFlow.getChildren().add(text);

        if (hub.getSelectedLap() != null) {
            try {
                final Text text2 = new Text(TimingFormat.formatDoubleWithMode(hub.getSelectedLap().getFirstSectorTime(), 3, 8, RoundingMode.FLOOR));
                text2.setFill(RaceColors.getTextColor());
                final Text text3 = new Text(TimingFormat.formatDoubleWithMode(hub.getSelectedLap().getPreviousSectorTime(), 3, 8, RoundingMode.FLOOR));
                text3.setFill(RaceColors.getTextColor());
                final Text text4 = new Text(TimingFormat.formatDoubleWithMode(hub.getSelectedLap().getFinalSectorTime(), 3, 8, RoundingMode.FLOOR));
                text4.setFill(RaceColors.getTextColor());
                final Text text5 = new Text(TimingFormat.padCentered(TimingFormat.formatClockDouble(hub.getSelectedLap().getLapTime()), 9));
                text5.setFill(RaceColors.getTextColor());
                addTextsInOrder(this.lapTimesFlow, AppSettings.getDataOrder(), text2, text3, text4, text5, new Text("     "));
            } catch (Exception ex) {
                Telemetry.logException(ex);
            }
        }

        if (Telemetry.getDataSource().getSession().hasSessionFastestLap()) {
            final Text text6 = new Text("Theoretical session fastest" + "\n");
            text6.getStyleClass().add("text-header");
            text6.setFill(RaceColors.getTextColor());
            this.lapTimesFlow.getChildren().add(text6);

            final Text text7 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(0), 3, 8, RoundingMode.FLOOR));
            text7.setFill(RaceColors.getTextColor());

            final Text text8 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(1), 3, 8, RoundingMode.FLOOR));
            text8.setFill(RaceColors.getTextColor());
            final Text text9 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(2), 3, 8, RoundingMode.FLOOR));
            text9.setFill(RaceColors.getTextColor());
            final Text text10 = new Text(TimingFormat.padCentered(TimingFormat.formatLapSeconds(Telemetry.getDataSource().getSession().getRaceHistory().getSumBestSectors()), 9));
            text10.setFill(RaceColors.getTextColor());
            addTextsInOrder(this.lapTimesFlow, AppSettings.getDataOrder(), text7, text8, text9, text10, new Text("     "));
        }

        this.lapTimesFlow.getChildren().add(new Text("\n"));


        this.laptimeHeader.setFill(RaceColors.getTextColor());
        this.sector1Header.setFill(RaceColors.getTextColor());
        this.sector2Header.setFill(RaceColors.getTextColor());
        this.sector3Header.setFill(RaceColors.getTextColor());
        this.lapHeader.setFill(RaceColors.getTextColor());

        addTextsInOrder(this.lapTimesFlow, AppSettings.getDataOrder(), this.sector1Header, this.sector2Header, this.sector3Header, this.laptimeHeader, this.lapHeader);


        this.lapTimesFlow.getChildren().add(new Text(" " + "\n"));


        try {
            // Iterating the live lap list can meet a concurrent change; the exception ends the row
            // loop and the summary rows below are still added.
            for (final SplitTimes lap : (ArrayList<SplitTimes>) Telemetry.getDataSource().getSession().getRaceHistory().getLaps()) {
                final SplitTimes splitTimes;
                final int k = (splitTimes = lap).getLapNumber();
                final Text text11 = new Text(" L" + TimingFormat.padRight(Integer.toString(k), 3));
                text11.setFill(RaceColors.getTextColor());
                final double d = splitTimes.getSectorDuration(0);
                final Text text12 = new Text(TimingFormat.formatDoubleWithMode(d, 3, 8, RoundingMode.FLOOR));
                text12.setFill(RaceColors.getTextColor());
                final double d2 = splitTimes.getSectorDuration(1);
                final Text text13 = new Text(TimingFormat.formatDoubleWithMode(d2, 3, 8, RoundingMode.FLOOR));
                text13.setFill(RaceColors.getTextColor());
                final double d3 = splitTimes.getSectorDuration(2);
                final Text text14 = new Text(TimingFormat.formatDoubleWithMode(d3, 3, 8, RoundingMode.FLOOR));
                text14.setFill(RaceColors.getTextColor());
                this.lapTimeText = TimingFormat.formatLapSeconds(splitTimes.getTotalTime());
                final Text text15 = new Text(TimingFormat.padCentered(this.lapTimeText, 9));
                text15.setFill(RaceColors.getTextColor());
                // Complete laps get the caution colour on every cell, and invalid laps are red.
                // Other valid laps, when a session fastest lap and a selected lap both exist, turn
                // positive at or under the selected lap's value and magenta at or under the
                // session best. Magenta is tested second, so it wins when both apply.
                if (splitTimes.isComplete()) {
                    text12.setFill(RaceColors.getCautionColor());
                    text13.setFill(RaceColors.getCautionColor());
                    text14.setFill(RaceColors.getCautionColor());
                    text15.setFill(RaceColors.getCautionColor());
                    text11.setFill(RaceColors.getCautionColor());
                } else if (splitTimes.isValid()) {
                    if (Telemetry.getDataSource().getSession().hasSessionFastestLap()) {
                        if (splitTimes.isValid() && hub.getSelectedLap() != null) {
                            if (d <= hub.getSelectedLap().getFirstSectorTime()) {
                                text12.setFill(RaceColors.getPositiveColor());
                            }
                            if (d <= Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(0)) {
                                text12.setFill(RaceColors.getMagentaForMode());
                            }
                            if (d2 <= hub.getSelectedLap().getPreviousSectorTime()) {
                                text13.setFill(RaceColors.getPositiveColor());
                            }
                            if (d2 <= Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(1)) {
                                text13.setFill(RaceColors.getMagentaForMode());
                            }
                            if (d3 <= hub.getSelectedLap().getFinalSectorTime()) {
                                text14.setFill(RaceColors.getPositiveColor());
                            }
                            // S3 gets a 0.0005-second tolerance, so a sector up to half a
                            // millisecond slower than the stored best still counts as best.
                            if (d3 - 0.0005 <= Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(2)) {
                                text14.setFill(RaceColors.getMagentaForMode());
                            }
                            if (splitTimes.getTotalTime() <= hub.getSelectedLap().getLapTime()) {
                                text15.setFill(RaceColors.getPositiveColor());
                            }
                            if (splitTimes.getTotalTime() <= Telemetry.getDataSource().getSession().getRaceHistory().getBestLapTime()) {
                                text15.setFill(RaceColors.getMagentaForMode());
                            }
                        } else if (splitTimes.isValid()) {
                            text12.setFill(RaceColors.getTextColor());
                            text13.setFill(RaceColors.getTextColor());
                            text14.setFill(RaceColors.getTextColor());
                            text15.setFill(RaceColors.getTextColor());
                            text11.setFill(RaceColors.getTextColor());
                        }
                    }
                } else {
                    text12.setFill(RaceColors.getRedForMode());
                    text13.setFill(RaceColors.getRedForMode());
                    text14.setFill(RaceColors.getRedForMode());
                    text15.setFill(RaceColors.getRedForMode());
                    text11.setFill(RaceColors.getRedForMode());
                }
                addTextsInOrder(this.lapTimesFlow, AppSettings.getDataOrder(), text12, text13, text14, text15, text11);
            }
        } catch (final ConcurrentModificationException ex2) {
            Telemetry.logException(ex2);
        }

        final Text text16 = new Text("\n" + "Average for proper laps: " + "\n");
        text16.setFill(RaceColors.getTextColor());
        this.lapTimesFlow.getChildren().add(text16);
        final Text text17 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS1Mean(), 3, 8, RoundingMode.DOWN));
        text17.setFill(RaceColors.getTextColor());
        final Text text18 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS2Mean(), 3, 8, RoundingMode.DOWN));
        text18.setFill(RaceColors.getTextColor());
        final Text text19 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS3Mean(), 3, 8, RoundingMode.DOWN));
        text19.setFill(RaceColors.getTextColor());
        final Text text20 = new Text(TimingFormat.padCentered(TimingFormat.formatLapSeconds(Telemetry.getDataSource().getSession().getRaceHistory().getValidLapMean()), 9));
        text20.setFill(RaceColors.getTextColor());
        addTextsInOrder(this.lapTimesFlow, AppSettings.getDataOrder(), text17, text18, text19, text20, new Text("     "));
        // A row of plain spaces passed through addTextsInOrder adds a spacer line that ends with
        // the same newline as a data row.
        addTextsInOrder(this.lapTimesFlow, AppSettings.getDataOrder(), new Text("  "), new Text("   "), new Text("   "), new Text("   "), new Text("   "));
        final Text text21 = new Text("Standard deviation:" + "\n");
        text21.setFill(RaceColors.getTextColor());
        this.lapTimesFlow.getChildren().add(text21);
        final Text text22 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS1Std(), 3, 8, RoundingMode.DOWN));
        text22.setFill(RaceColors.getTextColor());
        final Text text23 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS2Std(), 3, 8, RoundingMode.DOWN));
        text23.setFill(RaceColors.getTextColor());
        final Text text24 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS3Std(), 3, 8, RoundingMode.DOWN));
        text24.setFill(RaceColors.getTextColor());
        final Text text25 = new Text(TimingFormat.padCentered(TimingFormat.formatLapSeconds(Telemetry.getDataSource().getSession().getRaceHistory().getValidLapStd()), 9));
        text25.setFill(RaceColors.getTextColor());
        addTextsInOrder(this.lapTimesFlow, AppSettings.getDataOrder(), text22, text23, text24, text25, new Text("     "));
        addTextsInOrder(this.lapTimesFlow, AppSettings.getDataOrder(), new Text("  "), new Text("   "), new Text("   "), new Text("   "), new Text("   "));
        // The pitting average line is added only when the fast lap mean is positive, and it uses
        // the caution colour.
        if (Telemetry.getDataSource().getSession().getRaceHistory().getFastLapMean() > 0.0) {
            final Text text26;
            (text26 = new Text("Laptime average, pitting: " + TimingFormat.padCentered(TimingFormat.formatLapSeconds(Telemetry.getDataSource().getSession().getRaceHistory().getFastLapMean()), 9) + "\n")).setFill(RaceColors.getCautionColor());
            this.lapTimesFlow.getChildren().add(text26);
        }
        final Text text27;
        (text27 = new Text("\nProper lap:" + "\n" + "   L2+, valid and not in/out lap" + "\n\n ")).getStyleClass().add("text-info");
        this.lapTimesFlow.getChildren().add(text27);
    }


    /**
     * Appends five texts in the order given by the SplitOrder, then a newline. Callers pass S1,
     * S2, S3, lap time and lap label in that order. For example, LAPTIME_FIRST gives time, S1, S2,
     * S3, label, and any order not listed in the switch puts the label first, then the sectors,
     * then the time.
     */
    private static void addTextsInOrder(final TextFlow textFlow, final SplitOrder dataOrder, final Text text, final Text text2, final Text text3, final Text text4, final Text text5) {
        switch (dataOrder) {
            case LAPTIME_FIRST: {
                textFlow.getChildren().addAll(text4, text, text2, text3, text5);
                break;
            }

            case SECTOR_FIRST: {
                textFlow.getChildren().addAll(text, text2, text3, text4, text5);
                break;
            }

            case LAP_FIRST_THEN_LAPTIME:
                textFlow.getChildren().addAll(text5, text4, text, text2, text3);
                break;

            default:
                textFlow.getChildren().addAll(text5, text, text2, text3, text4);
                break;
        }
        textFlow.getChildren().add(new Text("\n"));
    }

    /**
     * Updates the fuel box, the ERS row, the weather line and the four corner tyre labels from the
     * current packet. Fuel per remaining lap is on = adjusted fuel / (laps remaining + 1), and the
     * excess is (laps remaining + 1) * (on - fuel used per lap); 20 kg with 9 laps left at 1.8
     * kg/lap gives 2.0 kg/lap and 2.0 kg excess. It returns early when isFeedDr2 is on or the
     * player index is 255.
     */
    private void updateFuelDisplay(final TelemetryPacket packet) {
        if (AppSettings.isFeedDr2()) {
            this.fuelBar.setWidth(0);
            this.fuelTitleLabel.setText("");
            this.avgFuelLabel.setText("");
            this.fuelMixLabel.setText("");
            this.ersValueLabel.setText("");
            this.excessFuelLabel.setText("");
            this.excessFuelBar.setWidth(0);
            return;
        }
        String s;
        this.fuelBar.setWidth(packet.getFuelRemaining() / packet.getFuelAtStart() * 220.0);
        if (packet.getFuelRemaining() < 0.0F) {
            s = "0 " + TimingFormat.getUnitLabel();
        } else if (EventType.isTimeTrial(EventType.baseType(packet.getEvent()))) {
            s = "TIME TRIAL";
        } else if (EventType.isPractice(EventType.baseType(packet.getEvent()))) {
            s = hub.numberFormat.format(packet.getAdjustedFuel()) + "/" + hub.numberFormat.format(packet.getFuelAtStart()) + " " + TimingFormat.getUnitLabel();
        } else if (EventType.isRace(EventType.baseType(packet.getEvent()))) {
            s = hub.numberFormat.format(packet.getAdjustedFuel()) + "/" + hub.numberFormat.format(packet.getFuelAtStart()) + " " + TimingFormat.getUnitLabel();
        } else {
            // For event types other than time trial, practice and race, a laps-remaining value of
            // 0 or less shows the current fuel with two decimals and the start fuel with one.
            if (packet.getLapsRemaining() <= 0) {
                hub.numberFormat.setMaximumFractionDigits(2);
                hub.numberFormat.setMinimumFractionDigits(2);
            }
            final String s2 = hub.numberFormat.format(packet.getAdjustedFuel()) + "/";
            hub.numberFormat.setMaximumFractionDigits(1);
            hub.numberFormat.setMinimumFractionDigits(1);

            s = s2 + hub.numberFormat.format(packet.getFuelAtStart()) + " " + TimingFormat.getUnitLabel();
        }
        this.fuelAmountLabel.setText(s);
        final double on = packet.getAdjustedFuel() / (packet.getLapsRemaining() + 1.0F);
        double t = 0.0;
        // t is the fuel used this lap so far, scaled to a full lap: the fuel drop since the
        // previous lap's current sample divided by the lap fraction covered. It is computed only
        // once more than 0.01 of a lap has passed, so 0.9 kg over half a lap gives 1.8, and only
        // boost games display it.
        if (Telemetry.getDataSource().getSession().getPreviousLap() != null && Telemetry.getDataSource().getSession().getPreviousLap().getCurrentSample() != null && Telemetry.getDataSource().getSession().getCurrentPacket() != null) {

            try {
                if (Telemetry.getDataSource().getSession().getCurrentPacket().getLapFraction() - Telemetry.getDataSource().getSession().getPreviousLap().getCurrentSample().getLapFraction() > 0.01) {
                    t = (Telemetry.getDataSource().getSession().getPreviousLap().getCurrentSample().getFuelRemaining() - Telemetry.getDataSource().getSession().getCurrentPacket().getFuelRemaining()) / (Telemetry.getDataSource().getSession().getCurrentPacket().getLapFraction() - Telemetry.getDataSource().getSession().getPreviousLap().getCurrentSample().getLapFraction());
                }
            } catch (NullPointerException ex) {
                Telemetry.logException(ex);
            }
        }
        // Practice events, and calls with no current session packet, skip to the final branch,
        // which blanks the fuel texts and bars.
        if (!EventType.isPractice(packet.getEvent()) && Telemetry.getDataSource().getSession().getCurrentPacket() != null) {
            double n = 0.0;
            try {
                n = (packet.getLapsRemaining() + 1.0F) * (on - packet.getFuelUsedPerLap());
                packet.getLapsRemaining();
                packet.getFuelUsedPerLap();
                Telemetry.getUnits().getFactor();
            } catch (NullPointerException ex4) {
                Telemetry.logException(ex4);
            }
            hub.numberFormat.setMaximumFractionDigits(2);
            hub.numberFormat.setMinimumFractionDigits(2);

            double b2 = 0.0;
            try {
                if (Telemetry.getDataSource().getSession().getCurrentPacket() != null) {
                    // b2 is fuel used per lap times the unit factor; it feeds the per-lap labels,
                    // the 'fuel for N laps' figures and the excess estimates below.
                    b2 = packet.getFuelUsedPerLap() * Telemetry.getUnits().getFactor();
                }

                if (!EventType.isPractice(EventType.baseType(packet.getEvent())) && !EventType.isRace(EventType.baseType(packet.getEvent()))) {
                    this.avgFuelLabel.setText(hub.numberFormat.format(packet.getFuelUsedPerLap()) + " " + TimingFormat.getUnitLabel() + "/lap ");
                } else {
                    this.avgFuelLabel.setText(" ");
                }
            } catch (NullPointerException ex5) {
                Telemetry.logException(ex5);
            }
            try {
                // The mix and use row depends on the game type. ECU games show the ECU mode and
                // b2, boost games show 'This lap' with t, and other games without fuel mix or ERS
                // blank the mix label. Fuel-mix and ERS games show LOW FUEL below 0.01 and
                // otherwise the mix name with b2.
                if (!AppSettings.isFuelMixGame() && !AppSettings.isErsGame()) {
                    if (AppSettings.isEcuGame()) {
                        this.fuelMixLabel.setText("ECU-" + packet.getFuelMixMode() + " ");
                        this.fuelUseLabel.setText(hub.numberFormat.format(b2) + " " + TimingFormat.getUnitLabel() + "/lap");
                        this.avgFuelLabel.setText(hub.numberFormat.format(b2) + " " + TimingFormat.getUnitLabel() + "/lap ");
                    } else if (AppSettings.isBoostGame()) {
                        Telemetry.getUnits().getFactor();
                        this.avgFuelLabel.setText(hub.numberFormat.format(b2) + " " + TimingFormat.getUnitLabel() + "/lap ");
                        this.fuelMixLabel.setText("This lap ");
                        this.fuelUseLabel.setText(hub.numberFormat.format(t) + " " + TimingFormat.getUnitLabel() + "/lap ");
                    } else {
                        this.fuelMixLabel.setText("");
                    }
                } else if (packet.getAdjustedFuel() < 0.01) {
                    this.fuelMixLabel.setText(" LOW FUEL");
                    this.fuelUseLabel.setText(" ---");
                } else {
                    this.fuelMixLabel.setText(" " + FuelMixture.fromId(packet.getFuelMixMode()).getLabel().toUpperCase() + ":");
                    this.fuelUseLabel.setText(hub.numberFormat.format(b2) + " " + TimingFormat.getUnitLabel() + "/lap");
                }
            } catch (NullPointerException ex9) {
                Telemetry.logException(ex9);
            }

            final int selectedCar;
            // An index of 255 returns here, before the ERS row, the weather line and the tyre
            // labels are written.
            if ((selectedCar = FeedRouter.getPosition()) == 255) {
                return;
            }
            hub.numberFormat.setMaximumFractionDigits(1);
            hub.numberFormat.setMinimumFractionDigits(1);
            // Events other than practice and race follow this path. With no laps remaining, the
            // excess is adjusted fuel minus b2 times the remaining distance in laps, green when
            // positive. Otherwise, live race-state sessions and ECU games show laps of fuel and
            // the excess over the estimated laps left, and the rest show fuel per remaining lap
            // with the excess bar.
            if (!EventType.isPractice(EventType.baseType(packet.getEvent())) && !EventType.isRace(EventType.baseType(packet.getEvent()))) {
                if (packet.getLapsRemaining() <= 0) {
                    hub.numberFormat.setMaximumFractionDigits(2);
                    hub.numberFormat.setMinimumFractionDigits(2);

                    fuelLeftLabel.setText("");
                    fuelLeftTitleLabel.setText("");
                    this.excessFuelTitleLabel.setText("Excess fuel: ");
                    packet.getRemainingDistanceLaps();
                    final double n2;
                    if ((n2 = packet.getAdjustedFuel() - b2 * packet.getRemainingDistanceLaps()) > 0.0) {
                        this.excessFuelLabel.setTextFill(Color.GREEN);
                    } else {
                        this.excessFuelLabel.setTextFill(Color.RED);
                    }
                    this.excessFuelLabel.setText(hub.numberFormat.format(n2) + " " + TimingFormat.getUnitLabel());
                } else {
                    hub.numberFormat.setMaximumFractionDigits(1);
                    hub.numberFormat.setMinimumFractionDigits(1);
                    this.excessFuelTitleLabel.setText("Excess fuel:");
                    if (packet.getAdjustedFuel() < 0.0F) {
                        this.fuelLeftTitleLabel.setText("Fuel for");
                        this.fuelLeftLabel.setText("0 " + TimingFormat.getUnitLabel());
                        this.excessFuelLabel.setText("0 " + TimingFormat.getUnitLabel());
                    } else if (((AppSettings.isSecondRaceStateGame()) && FeedRouter.getAms2Data().isSessionLive()) || ((AppSettings.isRaceStateGame()) && FeedRouter.getPc2Data().isOnlineSession()) || (AppSettings.isEcuGame())) {
                        this.fuelLeftTitleLabel.setText("Fuel for ");
                        if (b2 > 0.0) {
                            this.fuelLeftLabel.setText(hub.numberFormat.format(packet.getAdjustedFuel() / b2) + " laps");
                        } else {
                            this.fuelLeftLabel.setText("? laps");
                        }
                        this.fuelLeftLabel.setVisible(true);
                        if (Telemetry.getDataSource().getSession().getRaceHistory().getValidLapMean() > 0.0) {
                            // Laps left is the remaining value divided by the mean valid lap, plus
                            // 1, with the remaining value taken from the source of the active game
                            // type. For example, 600 s left with 90 s laps gives 7.67 laps, and at
                            // 2.5 kg/lap the excess is the fuel minus 19.2.
                            double n2 = FeedRouter.getAms2Data().getRaceDistanceRemaining() / Telemetry.getDataSource().getSession().getRaceHistory().getValidLapMean() + 1.0;
                            if (AppSettings.isRaceStateGame()) {
                                n2 = FeedRouter.getPc2Data().getRaceProgress() / Telemetry.getDataSource().getSession().getRaceHistory().getValidLapMean() + 1.0;
                            }
                            if (AppSettings.isEcuGame()) {
                                n2 = FeedRouter.getTimeLeft() / Telemetry.getDataSource().getSession().getRaceHistory().getValidLapMean() + 1.0;
                            }
                            final double n3 = packet.getAdjustedFuel() - n2 * b2;
                            this.excessFuelLabel.setText(hub.numberFormat.format(n3) + " " + TimingFormat.getUnitLabel());
                            this.excessFuelBar.setWidth(0);
                            this.excessFuelTitleLabel.setText("Excess fuel: ");
                            if (n3 < 0.0) {
                                this.excessFuelLabel.setTextFill(Color.RED);
                            } else {
                                this.excessFuelLabel.setTextFill(Color.GREEN);
                            }
                        } else {
                            this.excessFuelLabel.setText(" ");
                            this.excessFuelBar.setWidth(0);
                            this.excessFuelTitleLabel.setText(" ");
                        }
                    } else {
                        this.fuelLeftTitleLabel.setText("Fuel left/lap:");
                        this.fuelLeftLabel.setText(hub.numberFormat.format(on) + " " + TimingFormat.getUnitLabel() + "/lap");
                        this.excessFuelTitleLabel.setText("Excess fuel: ");
                        this.excessFuelLabel.setText(hub.numberFormat.format(n) + " " + TimingFormat.getUnitLabel());
                        double n2;
                        // Bar width is ten times the absolute excess, capped at 100. A shortfall
                        // places the bar so its right edge sits at x=100, and a surplus starts it
                        // at 101 and grows right.
                        if ((n2 = Math.abs(n * 10.0)) > 100.0) {
                            n2 = 100.0;
                        }
                        if (on < packet.getFuelUsedPerLap()) {
                            this.excessFuelLabel.setTextFill(RaceColors.getNegativeColor());
                            this.excessFuelBar.setFill(RaceColors.getNegativeColor());
                            this.excessFuelBar.setTranslateX(100 - n2);
                        } else {
                            this.excessFuelLabel.setTextFill(RaceColors.getPositiveColor());
                            this.excessFuelBar.setFill(RaceColors.getPositiveColor());
                            this.excessFuelBar.setTranslateX(101);
                        }
                        this.excessFuelBar.setWidth(n2);
                    }
                }
            } else {
                // Race events show how many laps the adjusted fuel lasts at b2 per lap, or '?
                // laps' when b2 is not positive, and they blank the fuel-per-lap row.
                this.excessFuelTitleLabel.setText("Fuel for ");
                if (b2 > 0.0) {
                    this.excessFuelLabel.setText(hub.numberFormat.format(packet.getAdjustedFuel() / b2) + " laps");
                } else {
                    this.excessFuelLabel.setText("? laps");
                }
                this.fuelLeftLabel.setText("");
                this.fuelLeftTitleLabel.setText("");
            }

            if (AppSettings.isErsGame()) {
                if (!AppSettings.isSecondLapManagerGame()) {
                    this.ersModeLabel.setText(ErsMode.fromCode(RaceStore.getCarStatusSector(selectedCar)).getName());
                } else {
                    this.ersModeLabel.setText(telemetry4.ErsMode.fromCode(RaceStore.getCarStatusSector(selectedCar)).getLabel());
                }
                // Store values of 4E06 and above show 100 %; below that, the value is scaled
                // linearly, so 2E06 reads 50.0 % with the one fraction digit set above.
                if (RaceStore.getCarStatusSpeed(selectedCar) >= 4E06) {
                    this.ersValueLabel.setText("100 %");
                } else {
                    this.ersValueLabel.setText(hub.numberFormat.format(RaceStore.getCarStatusSpeed(selectedCar) / 4E06 * 100.0) + " %");
                }
            } else if (AppSettings.isBoostGame()) {
                if (RaceStore.getCarStatusSpeed(selectedCar) > 0.0) {
                    ersModeLabel.setText("Boost left");
                    ersValueLabel.setText("" + WeatherSample.roundToInt(RaceStore.getCarStatusSpeed(selectedCar)));
                } else {
                    ersModeLabel.setText("  ");
                    ersValueLabel.setText(" ");
                }
            } else if (AppSettings.isEcuGame()) {
                try {
                    // Engine names longer than 24 characters are cut to their first 24, and the
                    // value cell is left blank.
                    if (FeedRouter.getAccData().getEngineName().length() > 24) {
                        ersModeLabel.setText(" " + FeedRouter.getAccData().getEngineName().substring(0, 24));
                    } else {
                        ersModeLabel.setText(" " + FeedRouter.getAccData().getEngineName());
                    }
                } catch (StringIndexOutOfBoundsException e) {
                    Telemetry.logException(e);
                }
                ersValueLabel.setText(" ");
            } else {
                ersValueLabel.setText("");
                ersModeLabel.setText("");
            }
        } else {
            this.fuelBar.setWidth(0);
            this.fuelTitleLabel.setText("");
            this.avgFuelLabel.setText("");
            this.fuelMixLabel.setText("");
            this.ersValueLabel.setText("");
            this.excessFuelLabel.setText("");
            this.excessFuelBar.setWidth(0);
        }
        // ECU games show the excess value and fuel title only in the SessionPhase.SESSION phase
        // and hide them in any other phase.
        if (AppSettings.isEcuGame()) {
            if (FeedRouter.getAccData().getTrackInfo() == SessionPhase.SESSION) {
                this.excessFuelLabel.setVisible(true);
                this.fuelTitleLabel.setVisible(true);
            } else {
                this.excessFuelLabel.setVisible(false);
                this.fuelTitleLabel.setVisible(false);
            }
        }
        hub.numberFormat.setMaximumFractionDigits(0);

        // The weather line depends on the game type. With Fahrenheit on, temperatures are shown as
        // C * 1.8 + 32, so 25 C shows 77F, and formatting uses no decimals. ECU games add the rain
        // level as a percentage when it is above 0.
        if (AppSettings.isEcuGame()) {
            if (AppSettings.isUseFahrenheit()) {
                this.weatherText.setText("Air " + hub.numberFormat.format((FeedRouter.getAirTemperature() * 1.8f + 32.0f)) + "F, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature() * 1.8f + 32.0f) + "F");
            } else {
                this.weatherText.setText("Air " + hub.numberFormat.format((FeedRouter.getAirTemperature())) + "C, Track " + hub.numberFormat.format((FeedRouter.getTrackTemperature())) + "C");
            }
            hub.numberFormat.setMaximumFractionDigits(1);
            this.weatherText.setText(this.weatherText.getText() + (FeedRouter.getAccData().getRainLevel() > 0.0f ? ", Rain " + hub.numberFormat.format(FeedRouter.getAccData().getRainLevel() * 100.0f) + "%" : " "));
            hub.numberFormat.setMaximumFractionDigits(0);
        } else if (AppSettings.isRaceStateGame()) {
            if (AppSettings.isUseFahrenheit()) {
                this.weatherText.setText(FeedRouter.getPc2Data().getWeatherDescription().toUpperCase() + " - Air " + hub.numberFormat.format((FeedRouter.getAirTemperature() * 1.8f + 32.0f)) + "F, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature() * 1.8f + 32.0f) + "F");
            } else {
                this.weatherText.setText(FeedRouter.getPc2Data().getWeatherDescription().toUpperCase() + " - Air " + hub.numberFormat.format(FeedRouter.getAirTemperature()) + "C, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature()) + "C");
            }
        } else if (AppSettings.isSecondRaceStateGame()) {
            if (AppSettings.isUseFahrenheit()) {
                this.weatherText.setText(FeedRouter.getAms2Data().getWeatherDescription().toUpperCase() + " - Air " + hub.numberFormat.format(FeedRouter.getAirTemperature() * 1.8f + 32.0f) + "F, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature() * 1.8f + 32.0f) + "F");

            } else {
                this.weatherText.setText(FeedRouter.getAms2Data().getWeatherDescription().toUpperCase() + " - Air " + hub.numberFormat.format(FeedRouter.getAirTemperature()) + "C, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature()) + "C");
            }
        } else if (AppSettings.isWeatherCodeGame()) {
            if (AppSettings.isUseFahrenheit()) {
                this.weatherText.setText(Weather.fromId(FeedRouter.getF12018Data().getWeather()).getLabel() + ", Air " + hub.numberFormat.format(FeedRouter.getAirTemperature() * 1.8f + 32.0f) + "F, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature() * 1.8f + 32.0f) + "F");

            } else {
                this.weatherText.setText(Weather.fromId(FeedRouter.getF12018Data().getWeather()).getLabel() + ", Air " + hub.numberFormat.format(FeedRouter.getAirTemperature()) + "C, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature()) + "C");

            }
        } else if (AppSettings.isLapManagerGame()) {
            if (AppSettings.isUseFahrenheit()) {
                this.weatherText.setText(FeedRouter.getF12019Data().getWeather().getLabel() + ", Air " + hub.numberFormat.format(FeedRouter.getAirTemperature() * 1.8f + 32.0f) + "F, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature() * 1.8f + 32.0f) + "F");

            } else {
                this.weatherText.setText(FeedRouter.getF12019Data().getWeather().getLabel() + ", Air " + hub.numberFormat.format(FeedRouter.getAirTemperature()) + "C, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature()) + "C");

            }
        } else if (AppSettings.isSecondLapManagerGame()) {
            if (AppSettings.isUseFahrenheit()) {
                this.weatherText.setText(telemetry4.Weather.fromId(FeedRouter.getF12020Data().getSession().getWeather()).getLabel() + ", Air " + hub.numberFormat.format(FeedRouter.getAirTemperature() * 1.8f + 32.0f) + "F, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature() * 1.8f + 32.0f) + "F");

            } else {
                this.weatherText.setText(telemetry4.Weather.fromId(FeedRouter.getF12020Data().getSession().getWeather()).getLabel() + ", Air " + hub.numberFormat.format(FeedRouter.getAirTemperature()) + "C, Track " + hub.numberFormat.format(FeedRouter.getTrackTemperature()) + "C");

            }
        }

        // ECU games show each tyre's temperature plus a 'p... - d...' line of pressure and wear
        // from the car data. Other games show the condition as 100 minus the packet's wear for
        // that wheel, so 12.7 becomes 'Cond: 88%', with laps left from estimateCostPerLap
        // truncated to an int.
        if (AppSettings.isEcuGame()) {
            hub.numberFormat.setMaximumFractionDigits(1);
            hub.numberFormat.setMinimumFractionDigits(1);
            if (AppSettings.isUseFahrenheit()) {
                this.flTyreCondLabel.setText(hub.numberFormat.format(packet.getTyreTempFrontLeft() * 1.8f + 32.0f) + "F");
            } else {
                this.flTyreCondLabel.setText("    " + hub.numberFormat.format(packet.getTyreTempFrontLeft()) + "C");
            }
            this.flTyreInfoLabel.setText("p" + hub.numberFormat.format(FeedRouter.getAccData().getTyrePressure(Wheel.FRONT_LEFT)) + " - d" + hub.numberFormat.format(FeedRouter.getAccData().getTyreWear(Wheel.FRONT_LEFT)));
            if (AppSettings.isUseFahrenheit()) {
                this.frTyreCondLabel.setText(hub.numberFormat.format(packet.getTyreTempFrontRight() * 1.8f + 32.0f) + "F");
            } else {
                this.frTyreCondLabel.setText("    " + hub.numberFormat.format(packet.getTyreTempFrontRight()) + "C");
            }
            this.frTyreInfoLabel.setText("p" + hub.numberFormat.format(FeedRouter.getAccData().getTyrePressure(Wheel.FRONT_RIGHT)) + " - d" + hub.numberFormat.format(FeedRouter.getAccData().getTyreWear(Wheel.FRONT_RIGHT)));
            if (AppSettings.isUseFahrenheit()) {
                this.rlTyreCondLabel.setText(hub.numberFormat.format(packet.getTyreTempRearLeft() * 1.8f + 32.0f) + "F");
            } else {
                this.rlTyreCondLabel.setText("    " + hub.numberFormat.format(packet.getTyreTempRearLeft()) + "C");
            }
            this.rlTyreInfoLabel.setText("p" + hub.numberFormat.format(FeedRouter.getAccData().getTyrePressure(Wheel.REAR_LEFT)) + " - d" + hub.numberFormat.format(FeedRouter.getAccData().getTyreWear(Wheel.REAR_LEFT)));
            if (AppSettings.isUseFahrenheit()) {
                this.rrTyreCondLabel.setText(hub.numberFormat.format(packet.getTyreTempRearRight() * 1.8f + 32.0f) + "F");
            } else {
                this.rrTyreCondLabel.setText("    " + hub.numberFormat.format(packet.getTyreTempRearRight()) + "C");
            }
            this.rrTyreInfoLabel.setText("p" + hub.numberFormat.format(FeedRouter.getAccData().getTyrePressure(Wheel.REAR_RIGHT)) + " - d" + hub.numberFormat.format(FeedRouter.getAccData().getTyreWear(Wheel.REAR_RIGHT)));
            hub.numberFormat.setMaximumFractionDigits(0);
        } else {
            this.flTyreCondLabel.setText("Cond: " + (100 - (int) packet.getTyreWearFrontLeft()) + "%");
            Telemetry.getDataSource().getSession().getRaceHistory();
            final int a = (int) RaceHistory.estimateCostPerLap(Telemetry.getUnits().getFactor(), Telemetry.getDataSource().getSession().getRaceHistory().getS1Events(), AppSettings.getTyreTarget());
            this.flTyreInfoLabel.setText("Laps left: " + a);
            this.frTyreCondLabel.setText("Cond: " + (100 - (int) packet.getTyreWearFrontRight()) + "%");
            Telemetry.getDataSource().getSession().getRaceHistory();
            final int a2 = (int) RaceHistory.estimateCostPerLap(Telemetry.getUnits().getFactor(), Telemetry.getDataSource().getSession().getRaceHistory().getS2Events(), AppSettings.getTyreTarget());
            this.frTyreInfoLabel.setText("Laps left: " + a2);
            this.rlTyreCondLabel.setText("Cond: " + (100 - (int) packet.getTyreWearRearLeft()) + "%");
            Telemetry.getDataSource().getSession().getRaceHistory();
            final int a3 = (int) RaceHistory.estimateCostPerLap(Telemetry.getUnits().getFactor(), Telemetry.getDataSource().getSession().getRaceHistory().getS3Events(), AppSettings.getTyreTarget());
            this.rlTyreInfoLabel.setText("Laps left: " + a3);
            this.rrTyreCondLabel.setText("Cond: " + (100 - (int) packet.getTyreWearRearRight()) + "%");
            Telemetry.getDataSource().getSession().getRaceHistory();
            final int b4 = (int) RaceHistory.estimateCostPerLap(Telemetry.getUnits().getFactor(), Telemetry.getDataSource().getSession().getRaceHistory().getLapEvents(), AppSettings.getTyreTarget());
            this.rrTyreInfoLabel.setText("Laps left: " + b4);
        }


    }

    /**
     * Redraws one wheel's wear graph. It draws lines at the top, at height * (1 - target / 100)
     * and at the bottom; with a 60-pixel graph and a 70 % target, the red line sits at 18. One
     * segment joins each pair of wear points, spaced width / count apart, using each point's value
     * directly as y. An empty list leaves only a bottom line and no label, and a zero width or
     * height falls back to 100 or 60.
     */
    private void drawTyreGraph(final Pane tyreGraphPane, final Label label, final ArrayList<WearPoint> wear, final double n) {

        double n2;
        if ((n2 = tyreGraphPane.getWidth()) == 0) {
            n2 = 100;
        }

        double n3;
        if ((n3 = tyreGraphPane.getHeight()) == 0) {
            n3 = 60;
        }

        if (wear.isEmpty()) {
            tyreGraphPane.getChildren().clear();
            tyreGraphPane.getChildren().add(new Line(0, n3, n2, n3));
            return;
        }

        final double n4 = n2 / wear.size();
        tyreGraphPane.getChildren().clear();
        tyreGraphPane.getChildren().add(MainApp.createLine(0.0, n2, 0.0, Color.CORAL));
        tyreGraphPane.getChildren().add(MainApp.createLine(n3 * (1.0 - AppSettings.getTyreTarget() / 100.0), n2, n3 * (1.0 - AppSettings.getTyreTarget() / 100.0), Color.RED));

        tyreGraphPane.getChildren().add(MainApp.createLine(n3, n2, n3, Color.CORAL));
        for (int i = 0; i < wear.size(); ++i) {
            if (i > 0) {
                tyreGraphPane.getChildren().add(new Line((i - 1) * n4, wear.get(i - 1).getValue(), i * n4, wear.get(i).getValue()));
            }
        }
        hub.numberFormat.setMaximumFractionDigits(1);
        // The label is removed and re-added after the lines so it is drawn on top of them; its
        // text combines the laps-left estimate at one decimal with the damage value passed in as
        // n.
        tyreGraphPane.getChildren().remove(label);
        Telemetry.getDataSource().getSession().getRaceHistory();
        label.setText("Laps left: " + hub.numberFormat.format(RaceHistory.estimateCostPerLap(Telemetry.getUnits().getFactor(), wear, AppSettings.getTyreTarget())) + "\n"
                + "Damage: " + n + " %");

        tyreGraphPane.getChildren().add(label);
    }

    /**
     * Returns the sidebar built during construction; every call returns that same instance, so the
     * caller places it once.
     */
    public final VBox getSidebar() {
        return this.sidebar;
    }
}
