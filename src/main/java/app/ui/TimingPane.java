/*
 * Shows live lap timing for a driving session as a two-half JavaFX pane. The left half holds time
 * and speed delta bars plus a grid of running sector times, deltas against the blue reference and
 * deltas against the previous lap. The right half holds a scrolling text table of every recorded
 * lap. update(reference, current) is the entry point: it refreshes the left half from the two
 * packets, then rebuilds the whole table through refreshLapList, which hands each row to
 * populateRow so the columns follow the chosen SplitOrder. Mouse-wheel scrolling resizes the
 * left-half text through changeFontSize, which also moves the stacked elements and saves the size
 * to AppSettings.
 */
package app.ui;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import app.race.TelemetryPacket;
import app.metrics.SplitTimes;
import app.telemetry.TrackLoader;
import app.race2.RaceColors;
import codec.TimingFormat;
import telemetry8.Telemetry;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import game.EventType;
import game.TyreCompound;

public final class TimingPane extends Pane
{
  /**
   * Besides the selected lap and rate mode, mainApp supplies numberFormat, which update
   * reconfigures on every call, so any other user of that formatter sees the fraction-digit
   * settings left behind here.
   */
  private final MainApp mainApp;
  private VBox sidebar;
  private Pane racePane;
  /**
   * Both packets are only passed back into update when the sidebar order changes. The width
   * listener passes referencePacket in both argument positions, so in that re-render the two
   * packets are the same and the deltas come out zero.
   */
  private final TelemetryPacket referencePacket = new TelemetryPacket();
  private final TelemetryPacket currentPacket = new TelemetryPacket();

  /**
   * Holds the entire right-hand lap table. refreshLapList clears it and rebuilds it on every
   * update, so nothing added here from outside survives the next refresh.
   */
  private final TextFlow laptimeFlow = new TextFlow();
  /**
   * These header Texts are reused on every rebuild rather than recreated. That works only because
   * the flow is cleared first, since a JavaFX node can have just one parent.
   */
  private final Text headerLaptime = new Text(" Laptime  ");
  private final Text headerS1 = new Text("   S1   ");
  private final Text headerS2 = new Text("   S2   ");
  private final Text headerS3 = new Text("   S3   ");
  private final Text headerLap = new Text(" LAP ");
  private final Text headerDiff = new Text("  Diff  ");
  private final Text headerTyre = new Text(" Tyre");
  /**
   * Holds only the formatted lap time of the last lap handled in the refreshLapList loop. Within
   * that loop it is overwritten for every lap.
   */
  private String lapTimeText;
  /**
   * The left-half font size in pixels. changeFontSize keeps it at 5 or more and writes it back to
   * AppSettings.
   */
  private int fontSize = 20;

  private Text timeDeltaLabel;
  private Text timeDeltaValue;
  private Text speedDeltaLabel;
  private Text speedDeltaValue;
  private Rectangle timeDeltaBar;
  private Rectangle speedDeltaBar;
  private Text predictedLapText;
  private Text distanceLeftText;
  private Text accText;
  private Text laptimeText;
  private Text miscText;
  private GridPane grid;
  private Text lapLabel;
  private Text sectorLabel1;
  private Text sectorLabel2;
  private Text sectorLabel3;
  private Text currentLabel;
  private Text currentS1;
  private Text currentS2;
  private Text currentS3;
  private Text vsBlueLabel;
  private Text vsBlueLap;
  private Text vsBlueSector1;
  private Text vsBlueSector2;
  private Text vsPrevLabel;
  private Text vsPrevLap;
  private Text vsPrevSector1;
  private Text vsPrevSector2;
  private HBox timeDeltaBox;
  private HBox speedDeltaBox;
  /**
   * The lap-table font size. The results-pane width listener sets it to width / 32, so a 640 px
   * wide pane gives 20 px text.
   */
  private double baseFontSize = 20.0D;

  private ScrollPane scroller;

  /**
   * Builds the sidebar first, then the left race pane and the right results pane, then the scroll
   * handler. It finishes with changeFontSize(0) so the saved font size is applied before the pane
   * is first shown.
   */
  TimingPane(MainApp mainApp)
  {
    this.mainApp = mainApp;
    setId("ttpane");
    getStyleClass().add("centerpane");
    // Starts hidden, so it does not appear until something else makes it visible.
    setVisible(false);
    buildSidebar();
    this.racePane = new Pane();
    this.racePane.getStyleClass().add("racepanebox");
    // Loaded before any Text is styled. The bindings further down read this value once at
    // construction time, and changeFontSize(0) at the end applies it.
    this.fontSize = AppSettings.getTtInfoPaneFontSize();
    this.racePane.setStyle("-fx-border-color: blue");
    this.racePane.setBorder(getBorder());
    // Each half is (width - 30) / 2 wide. For example, an 830 px pane gives two 400 px halves with
    // 10 px margins: 10 + 400 + 10 + 400 + 10 = 830.
    this.racePane.prefWidthProperty().bind(widthProperty().subtract(30).divide(2));
    this.racePane.prefHeightProperty().bind(heightProperty().subtract(20));
    this.racePane.setTranslateX(10.0D);
    this.racePane.setTranslateY(10.0D);
    getChildren().add(this.racePane);
    Pane resultsPane = new Pane();
    resultsPane.setStyle("-fx-border-color: blue");
    resultsPane.prefWidthProperty().bind(widthProperty().subtract(30).divide(2));
    resultsPane.prefHeightProperty().bind(heightProperty().subtract(20));
    // Places the right half 20 px after the left half's width. With the left half translated by 10
    // px, that leaves a 10 px gap between the two.
    resultsPane.translateXProperty().bind(this.racePane.widthProperty().add(20));
    resultsPane.setTranslateY(10.0D);
    getChildren().add(resultsPane);
    Pane leftPane = this.racePane;
    Pane leftBox = new Pane();
    leftBox.getStyleClass().add("racepanebox");
    leftBox.setId("ttleftpane");
    leftBox.prefWidthProperty().bind(widthProperty().divide(2));
    this.timeDeltaBox = new HBox();
    this.timeDeltaLabel = new Text("Time delta: ");
    this.timeDeltaLabel.setFill(RaceColors.getContrastColor());
    // subtract(this.fontSize) takes the int value at this moment, not a property. Later font
    // changes therefore move this box vertically only, through changeFontSize, and never
    // horizontally.
    this.timeDeltaBox.translateXProperty().bind(leftPane.widthProperty().multiply(0.15D).subtract(this.fontSize));
    this.timeDeltaBox.setTranslateY(1.0D);
    this.timeDeltaValue = new Text(" 0.000 s");
    this.timeDeltaValue.setFill(RaceColors.getContrastColor());
    this.timeDeltaBox.getChildren().addAll(new Node[] { this.timeDeltaLabel, this.timeDeltaValue });
    leftPane.getChildren().add(this.timeDeltaBox);
    // Starts with zero width. update recomputes both the width and translateX from the pane's
    // current width on every call. This constructor-time translateX uses getWidth() before layout,
    // so it is only a starting value.
    this.timeDeltaBar = new Rectangle(0.0D, 71.0D, 400.0D, 40.0D);
    this.timeDeltaBar.setStrokeWidth(1.0D);
    this.timeDeltaBar.setFill(RaceColors.red);
    this.timeDeltaBar.setStroke(RaceColors.getNeutralColor());
    this.timeDeltaBar.setWidth(0.0D);
    this.timeDeltaBar.setTranslateX(10.0D + ((getWidth() - 30.0D) / 2.0D - 20.0D) / 2.0D);
    leftPane.getChildren().add(this.timeDeltaBar);

    this.speedDeltaBox = new HBox();
    this.speedDeltaLabel = new Text("Speed delta: ");
    this.speedDeltaLabel.setFill(RaceColors.getContrastColor());
    this.speedDeltaBox.translateXProperty().bind(leftPane.widthProperty().multiply(0.15D).subtract(this.fontSize));
    // The vertical positions 1, 71, 111 and 176 stack label, bar, label and bar down the left
    // half. changeFontSize shifts each of them by a different multiple of the size change.
    this.speedDeltaBox.setTranslateY(111.0D);
    this.speedDeltaValue = new Text("0 km/h");
    this.speedDeltaValue.setFill(RaceColors.getContrastColor());
    this.speedDeltaBox.getChildren().addAll(new Node[] { this.speedDeltaLabel, this.speedDeltaValue });
    leftPane.getChildren().add(this.speedDeltaBox);
    this.speedDeltaBar = new Rectangle(0.0D, 176.0D, 400.0D, 40.0D);
    this.speedDeltaBar.setStrokeWidth(1.0D);
    this.speedDeltaBar.setFill(RaceColors.green);
    this.speedDeltaBar.setStroke(RaceColors.getNeutralColor());
    this.speedDeltaBar.setTranslateX(10.0D);
    this.speedDeltaBar.setWidth(0.0D);
    leftPane.getChildren().add(this.speedDeltaBar);

    // The four columns are 31 % for row labels and 23 % for each of the three value columns, which
    // adds up to 100 % of the left pane width.
    this.grid = new GridPane();
    this.grid.prefWidthProperty().bind(leftPane.widthProperty());
    ColumnConstraints labelColumn = new ColumnConstraints();
    labelColumn.setPercentWidth(31.0D);
    labelColumn.setHgrow(Priority.ALWAYS);
    ColumnConstraints sectorColumn1 = new ColumnConstraints();
    sectorColumn1.setPercentWidth(23.0D);
    sectorColumn1.setHgrow(Priority.ALWAYS);
    ColumnConstraints sectorColumn2 = new ColumnConstraints();
    sectorColumn2.setPercentWidth(23.0D);
    sectorColumn2.setHgrow(Priority.ALWAYS);
    ColumnConstraints sectorColumn3 = new ColumnConstraints();
    sectorColumn3.setPercentWidth(23.0D);
    sectorColumn3.setHgrow(Priority.ALWAYS);
    this.grid.getColumnConstraints().addAll(new ColumnConstraints[] { labelColumn, sectorColumn1, sectorColumn2, sectorColumn3 });
    this.laptimeText = new Text("Laptime:   0.000");
    this.laptimeText.setFill(RaceColors.getContrastColor());
    // Grid rows: 0 is the lap time (spanning the value columns), 1 is a spacer, 2 holds the sector
    // headings, 3 the current values, 4 the comparison with blue, 5 the comparison with the
    // previous lap, 6 is a spacer, 7 and 8 hold the estimate texts, and 9 holds the ACC text.
    this.grid.add(this.laptimeText, 1, 0, 3, 1);
    this.grid.add(new Text(" "), 1, 1, 3, 1);
    this.lapLabel = new Text("");
    this.lapLabel.setFill(RaceColors.getContrastColor());
    this.grid.add(this.lapLabel, 0, 2);
    GridPane.setMargin(this.lapLabel, new Insets(0.0D, 0.0D, 0.0D, 10.0D));
    this.sectorLabel1 = new Text("S1");
    this.sectorLabel1.setFill(RaceColors.getAlertColor());
    this.grid.add(this.sectorLabel1, 1, 2);
    this.sectorLabel2 = new Text("S2");
    this.sectorLabel2.setFill(RaceColors.getAlertColor());
    this.grid.add(this.sectorLabel2, 2, 2);
    this.sectorLabel3 = new Text("S3");
    this.sectorLabel3.setFill(RaceColors.getAlertColor());
    this.grid.add(this.sectorLabel3, 3, 2);
    this.currentLabel = new Text("Current");
    this.currentLabel.setFill(RaceColors.getAlertColor());
    this.grid.add(this.currentLabel, 0, 3);
    GridPane.setMargin(this.currentLabel, new Insets(0.0D, 0.0D, 0.0D, 10.0D));
    this.currentS1 = new Text("0.000");
    this.currentS1.setFill(RaceColors.getContrastColor());
    this.grid.add(this.currentS1, 1, 3);
    this.currentS2 = new Text("0.000");
    this.currentS2.setFill(RaceColors.getContrastColor());
    this.grid.add(this.currentS2, 2, 3);
    this.currentS3 = new Text("0.000");
    this.currentS3.setFill(RaceColors.getContrastColor());
    this.grid.add(this.currentS3, 3, 3);
    // Coloured with the configured blue-line colour so the row matches the reference trace it
    // compares against.
    this.vsBlueLabel = new Text("Vs. Blue");
    this.vsBlueLabel.setFill(AppSettings.getBlueLineColor());
    this.grid.add(this.vsBlueLabel, 0, 4);
    GridPane.setMargin(this.vsBlueLabel, new Insets(0.0D, 0.0D, 0.0D, 10.0D));
    this.vsBlueLap = new Text("0.000");
    this.grid.add(this.vsBlueLap, 1, 4);
    this.vsBlueSector1 = new Text("0.000");
    this.grid.add(this.vsBlueSector1, 2, 4);
    this.vsBlueSector2 = new Text("0.000");
    this.grid.add(this.vsBlueSector2, 3, 4);
    this.vsPrevLabel = new Text("Vs. Prev");
    this.vsPrevLabel.setFill(RaceColors.getAlertColor());
    this.grid.add(this.vsPrevLabel, 0, 5);
    GridPane.setMargin(this.vsPrevLabel, new Insets(0.0D, 0.0D, 0.0D, 10.0D));
    this.vsPrevLap = new Text("0.000");
    this.grid.add(this.vsPrevLap, 1, 5);
    this.vsPrevSector1 = new Text("0.000");
    this.grid.add(this.vsPrevSector1, 2, 5);
    this.vsPrevSector2 = new Text("0.000");
    this.grid.add(this.vsPrevSector2, 3, 5);
    this.grid.add(new Text(""), 0, 6);
    this.predictedLapText = new Text("Predicted laptime: ");
    this.predictedLapText.setFill(RaceColors.getContrastColor());
    GridPane.setMargin(this.predictedLapText, new Insets(0.0D, 0.0D, 0.0D, 10.0D));
    this.grid.add(this.predictedLapText, 0, 7, 4, 1);
    this.distanceLeftText = new Text("Distance Left, X %, 000.000 m");
    this.distanceLeftText.setFill(RaceColors.getContrastColor());
    GridPane.setMargin(this.distanceLeftText, new Insets(0.0D, 0.0D, 0.0D, 10.0D));
    this.grid.add(this.distanceLeftText, 0, 8, 4, 1);
    // Always created and styled, even when it is left out of the grid, so update and
    // changeFontSize can touch it without a null check.
    this.accText = new Text("ACC Special, ");
    this.accText.setFill(RaceColors.getContrastColor());
    // The ACC row is added only when the ACC feed is selected at construction. Switching the feed
    // later does not add or remove it.
    if (AppSettings.isFeedAcc())
    {
      GridPane.setMargin(this.accText, new Insets(0.0D, 0.0D, 0.0D, 10.0D));
      this.grid.add(this.accText, 0, 9, 4, 1);
    }
    this.grid.setTranslateY(271.0D);
    leftPane.getChildren().add(this.grid);

    this.miscText = new Text("\n MISC");
    this.miscText.setFill(RaceColors.getContrastColor());
    this.miscText.setTranslateY(301.0D);
    buildLayout(resultsPane);
    // A positive wheel delta grows the font by one pixel and a negative delta shrinks it by one. A
    // zero delta, which horizontal-only scrolls can produce, changes nothing.
    setOnScroll(scrollEvent -> {
      double deltaY;
      if ((deltaY = scrollEvent.getDeltaY()) > 0.0D)
        changeFontSize(1);
      else if (deltaY < 0.0D)
        changeFontSize(-1);
    });
    // A delta of 0 leaves every position as it is but applies the loaded fontSize to every styled
    // Text.
    changeFontSize(0);
  }

  /**
   * Adds delta to fontSize, clamps it at 5, restyles every left-half Text and shifts the stacked
   * elements. Each element sits below others that also grow, so the offsets rise with depth: the
   * time box moves by delta, the time bar by 2×delta, the speed box by 3×delta, the speed bar by
   * 4×delta and the grid by 5×delta. This keeps their gaps roughly constant. The bar heights also
   * change by delta.
   */
  private void changeFontSize(int delta)
  {
    this.fontSize += delta;
    if (this.fontSize < 5)
      this.fontSize = 5;
    this.timeDeltaLabel.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.timeDeltaValue.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.timeDeltaBox.setTranslateY(this.timeDeltaBox.getTranslateY() + delta);
    this.timeDeltaBar.setHeight(this.timeDeltaBar.getHeight() + delta);
    this.timeDeltaBar.setTranslateY(this.timeDeltaBar.getTranslateY() + (delta << 1));
    this.speedDeltaLabel.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.speedDeltaValue.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.speedDeltaBox.setTranslateY(this.speedDeltaBox.getTranslateY() + delta * 3);
    this.speedDeltaBar.setHeight(this.speedDeltaBar.getHeight() + delta);
    this.speedDeltaBar.setTranslateY(this.speedDeltaBar.getTranslateY() + (delta << 2));

    this.laptimeText.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.grid.setTranslateY(this.grid.getTranslateY() + delta * 5);

    this.lapLabel.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.sectorLabel1.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.sectorLabel2.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.sectorLabel3.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.currentLabel.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    // The current sector values are drawn at three quarters of the base size, so 20 px gives 15
    // px.
    this.currentS1.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize * 0.75D).append("px;").toString());
    this.currentS2.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize * 0.75D).append("px;").toString());
    this.currentS3.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize * 0.75D).append("px;").toString());
    this.vsBlueLabel.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.vsBlueLap.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.vsBlueSector1.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.vsBlueSector2.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    // The previous-lap row is drawn at half size, so a 20 px base gives 10 px text.
    this.vsPrevLabel.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize * 0.5D).append("px;").toString());
    this.vsPrevLap.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize * 0.5D).append("px;").toString());
    this.vsPrevSector1.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize * 0.5D).append("px;").toString());
    this.vsPrevSector2.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize * 0.5D).append("px;").toString());
    this.predictedLapText.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.distanceLeftText.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.accText.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.miscText.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());
    this.currentLabel.setStyle(new StringBuilder("-fx-font-size: ").append(this.fontSize).append("px;").toString());

    // Saved on every call, including the delta-0 call from the constructor.
    AppSettings.setTtInfoPaneFontSize(this.fontSize);
  }

  /**
   * Builds the sidebar controls: data-order radio buttons, test-mode sort buttons, and two
   * checkboxes bound to AppSettings flags. The result is kept in sidebar for getSidebar.
   */
  private void buildSidebar()
  {
    this.sidebar = new VBox();
    Label titleLabel = new Label("TT data");
    this.sidebar.setId("ttinfosidebar");
    this.sidebar.getStyleClass().add("sidebar");
    this.sidebar.getChildren().add(titleLabel);
    this.sidebar.getChildren().add(new Label("Data order"));
    ToggleGroup orderGroup = new ToggleGroup();
    // Creates one radio button per SplitOrder constant, all in one toggle group, so exactly one
    // order can be selected at a time.
    for (SplitOrder dataOrder : SplitOrder.values())
    {
      RadioButton button;
      (button = new RadioButton(dataOrder.getLabel())).setToggleGroup(orderGroup);
      // When selected, stores the order and re-renders at once with the stored packets.
      // refreshLapList reads the order from AppSettings on every rebuild.
      button.setOnAction(actionEvent -> {
        if (button.isSelected())
        {
          AppSettings.setTimeTrialDisplayOrder(dataOrder);
          update(this.referencePacket, this.currentPacket);
        }
      });
      this.sidebar.getChildren().add(button);
      // The initial selection is fixed to LAP_FIRST_THEN_SECTOR here and does not come from the
      // stored display order.
      if (dataOrder == SplitOrder.LAP_FIRST_THEN_SECTOR)
        button.setSelected(true);
    }
    // The sort-order buttons are added only when Telemetry reports test mode.
    if (Telemetry.isTestMode())
    {
      this.sidebar.getChildren().add(new Label("Sort order"));
      ToggleGroup sortGroup = new ToggleGroup();
      RadioButton lapButton = new RadioButton("Lap");
      lapButton.setToggleGroup(sortGroup);
      lapButton.setSelected(true);
      this.sidebar.getChildren().add(lapButton);
      RadioButton lapTimeButton = new RadioButton("LapTime");
      lapTimeButton.setToggleGroup(sortGroup);
      this.sidebar.getChildren().add(lapTimeButton);
      RadioButton sector1Button = new RadioButton("Sector1");
      sector1Button.setToggleGroup(sortGroup);
      this.sidebar.getChildren().add(sector1Button);
      RadioButton sector2Button = new RadioButton("Sector2");
      sector2Button.setToggleGroup(sortGroup);
      this.sidebar.getChildren().add(sector2Button);
      RadioButton sector3Button = new RadioButton("Sector3");
      sector3Button.setToggleGroup(sortGroup);
      this.sidebar.getChildren().add(sector3Button);
    }
    CheckBox autoscrollBox = new CheckBox("Autoscroll ");
    autoscrollBox.setSelected(AppSettings.isTimeTrialAutoscroll());
    autoscrollBox.setOnAction(actionEvent -> AppSettings.setTimeTrialAutoscroll(!AppSettings.isTimeTrialAutoscroll()));
    autoscrollBox.setTooltip(new Tooltip("Enable/Disable the autoscrolling of the laptimes"));
    this.sidebar.getChildren().add(autoscrollBox);
    CheckBox estimateBox = new CheckBox("Show estimate");
    estimateBox.setSelected(AppSettings.isTimeTrialShowEstimate());
    // Follows the same inverting pattern as autoscroll. update reads this flag on each call to
    // fill or blank the estimate lines.
    estimateBox.setOnAction(actionEvent -> AppSettings.setTimeTrialShowEstimate(!AppSettings.isTimeTrialShowEstimate()));
    estimateBox.setTooltip(new Tooltip("Enable/Disable the display of laptime estimate and distance to end"));
    this.sidebar.getChildren().add(estimateBox);
  }

  /**
   * Refreshes the left half from current, compared against reference, then rebuilds the lap table.
   * An IllegalArgumentException inside the main block is logged and still followed by
   * refreshLapList. Any other exception, including one thrown by refreshLapList, is logged by the
   * outer catch, so update never throws to its caller.
   */
  public final void update(TelemetryPacket reference, TelemetryPacket current)
  {
    // A null current packet leaves every display unchanged.
    if (current == null)
      return;
    try
    {
      TelemetryPacket packet = current;

      TelemetryPacket baseline = reference;
      try
      {
        if (packet == null)
          return;
        // With no reference, the packet is compared with itself, so every blue delta comes out
        // zero.
        if (baseline == null)
          baseline = packet;
        // Computed as reference minus current elapsed time, so a negative value means the current
        // lap has taken longer. For example, a reference of 30.2 s against a current 31.0 s gives
        // -0.8, shown in red. In the pits the delta is forced to 0.
        double timeDelta = baseline.getLapTime() - packet.getLapTime();
        if (packet.getInPits() > 0)
          timeDelta = 0.0D;
        if (timeDelta < 0.0D)
          this.timeDeltaValue.setFill(RaceColors.red);
        else
          this.timeDeltaValue.setFill(RaceColors.green);
        // Before the lap clock starts (zero or negative time), only a blank value is shown.
        if (packet.getLapTime() <= 0.0D)
          this.timeDeltaValue.setText(" ");
        else
          this.timeDeltaValue.setText(new StringBuilder(" ").append(TimingFormat.formatSecondsValue(Math.abs(timeDelta))).append(" s").toString());
        // NumberFormat raises the minimum when the maximum is set below it. After the maximum is
        // set to 1 further down, both limits end up at 1 and speed and distance values show
        // exactly one decimal.
        this.mainApp.numberFormat.setMaximumFractionDigits(2);
        this.mainApp.numberFormat.setMinimumFractionDigits(2);
        // barSpace is half of the left pane's inner width. Bars start at barSpace + 10: red
        // (negative) bars extend left from there, and green bars extend right. An 830 px pane
        // gives ((800 / 2) - 20) / 2 = 190.
        double barSpace = ((getWidth() - 30.0D) / 2.0D - 20.0D) / 2.0D;
        if (timeDelta < 0.0D)
        {
          this.timeDeltaBar.setFill(RaceColors.red);
          // An 8 s delta fills the whole barSpace, and larger deltas are clamped. A -2 s delta at
          // barSpace 190 draws a 47.5 px bar ending at the centre.
          this.timeDeltaBar.setTranslateX(barSpace + 10.0D - Math.min(barSpace, barSpace * (Math.abs(timeDelta) / 8.0D)));
        }
        else
        {
          this.timeDeltaBar.setTranslateX(barSpace + 10.0D);
          this.timeDeltaBar.setFill(RaceColors.green);
        }
        // The width is changed only while the lap clock is positive, so before the clock starts
        // the bar keeps the width from the last update.
        if (packet.getLapTime() > 0.0D)
          this.timeDeltaBar.setWidth(Math.min(barSpace, barSpace * (Math.abs(timeDelta) / 8.0D)));
        this.mainApp.numberFormat.setMaximumFractionDigits(1);

        // Computed as current minus reference speed, so a slower current speed is negative and
        // red.
        double speedDelta = -(baseline.getSpeed() - packet.getSpeed());
        if (packet.getInPits() > 0)
          speedDelta = 0.0D;
        if (speedDelta < 0.0D)
          this.speedDeltaValue.setFill(RaceColors.red);
        else
          this.speedDeltaValue.setFill(RaceColors.green);
        this.speedDeltaValue.setText(new StringBuilder(" ").append(this.mainApp.numberFormat.format(Math.abs(speedDelta))).append(" km/h").toString());
        if (speedDelta < 0.0D)
        {
          this.speedDeltaBar.setFill(RaceColors.red);
          // 80 km/h fills barSpace. A -20 km/h delta at barSpace 190 draws a 47.5 px red bar to
          // the left of the centre.
          this.speedDeltaBar.setTranslateX(barSpace + 10.0D - Math.min(barSpace, barSpace * (Math.abs(speedDelta) / 80.0D)));
        }
        else
        {
          this.speedDeltaBar.setFill(RaceColors.green);
          this.speedDeltaBar.setTranslateX(barSpace + 10.0D);
        }
        this.speedDeltaBar.setWidth(Math.min(barSpace, barSpace * (Math.abs(speedDelta) / 80.0D)));

        if (AppSettings.isTimeTrialShowEstimate())
        {
          // Extrapolates the lap time linearly over distance: 40 s at 1000 m of a 4000 m track
          // gives 160 s. A product that is not positive, or is NaN, shows NO ESTIMATE instead.
          if (packet.getLapTime() * (packet.getTrackLength() / packet.getLapDistance()) > 0.0D)
            this.predictedLapText.setText(new StringBuilder("Predicted laptime: ").append(TimingFormat.formatClock(packet.getLapTime() * (packet.getTrackLength() / packet.getLapDistance()))).toString());
          else
            this.predictedLapText.setText("Predicted laptime: NO ESTIMATE");
          // Any track length below the smallest positive float (zero or negative) counts as
          // missing. Otherwise, 1000 m into a 4000 m track shows 75.0% and 3000.0m left.
          if (packet.getTrackLength() < Float.MIN_VALUE)
            this.distanceLeftText.setText(" NO DATA YET ");
          else
            this.distanceLeftText.setText(new StringBuilder("Distance left: ").append(this.mainApp.numberFormat.format((packet.getTrackLength() - packet.getLapDistance()) / packet.getTrackLength() * 100.0D)).append("%, ").append(this.mainApp.numberFormat.format(packet.getTrackLength() - packet.getLapDistance())).append("m").toString());
        }
        else
        {
          this.predictedLapText.setText("");
          this.distanceLeftText.setText("");
        }
        // Controlled by the race-timing extra flag, not the ACC feed flag, so this text is filled
        // even when accText was never added to the grid.
        if (AppSettings.isRaceTimingShowExtra())
          this.accText.setText(new StringBuilder("\nACC\nDelta: ").append(FeedRouter.getAccData().isDeltaPositive() ? "+ " : "- ").append(FeedRouter.getAccData().getDelta()).append("\nPredicted: ").append(FeedRouter.getAccData().getPredictedLap()).toString());
        else
          this.accText.setText("");
        // The pit state takes precedence over the outlap state, which is signalled by a negative
        // lap time.
        if (packet.getInPits() > 0)
          this.laptimeText.setText("PIT LANE/IN PIT");
        else if (packet.getLapTime() < 0.0D)
          this.laptimeText.setText("Laptime: OUTLAP");
        else
          this.laptimeText.setText(new StringBuilder("Laptime:   ").append(TimingFormat.formatSeconds(packet.getLapTime())).append("s").toString());
        packet.getLapTime();
        // Rally events show no lap number.
        if (EventType.fromId(packet.getEvent()) == EventType.DR_RALLY)
          this.lapLabel.setText("");
        else
          this.lapLabel.setText(new StringBuilder("Lap ").append(packet.getLap()).toString());
        // In sector 0, S1 shows the running lap clock. In sector 1, S2 runs as lap time minus the
        // S1 time. In sector 2, all three stored sector times are shown. Each value is blank while
        // it is not positive.
        switch (packet.getSector())
        {
        case 0:
          this.currentS1.setText(packet.getLapTime() > 0.0D ? TimingFormat.formatSeconds(packet.getLapTime()) : " ");
          this.currentS2.setText(" ");
          this.currentS3.setText(" ");
          break;
        case 1:
          this.currentS1.setText(packet.getSector1Time() > 0.0D ? TimingFormat.formatSeconds(packet.getSector1Time()) : " ");
          this.currentS2.setText(packet.getLapTime() - packet.getSector1Time() > 0.0D ? TimingFormat.formatSeconds(packet.getLapTime() - packet.getSector1Time()) : " ");
          this.currentS3.setText(" ");
          break;
        case 2:
          this.currentS1.setText(packet.getSector1Time() > 0.0D ? TimingFormat.formatSeconds(packet.getSector1Time()) : " ");
          this.currentS2.setText(packet.getSector2Time() > 0.0D ? TimingFormat.formatSeconds(packet.getSector2Time()) : " ");
          this.currentS3.setText(packet.getSector3Time() > 0.0D ? TimingFormat.formatSeconds(packet.getSector3Time()) : " ");
        }
        // Tracks with more than three sectors show a sliding window of sector labels around the
        // current index, for example S3, S4, S5 at sector 4. The values are the finished sector
        // n-2, the span between sector starts n-2 and n-1, and the running time since start n-1. A
        // failed lookup is logged and leaves that cell's earlier text.
        if (packet.getSector() > 2)
        {
          this.sectorLabel1.setText(new StringBuilder("S").append(packet.getSector() - 1).toString());
          this.sectorLabel2.setText(new StringBuilder("S").append(packet.getSector()).toString());
          this.sectorLabel3.setText(new StringBuilder("S").append(packet.getSector() + 1).toString());
          try
          {
            this.currentS1.setText(TimingFormat.formatSeconds(Telemetry.getDataSource().getSession().getCurrentLap().getSectorTime(packet.getSector() - 2)));
          }
          catch (IllegalArgumentException exception)
          {
            Telemetry.logException(exception);
          }
          try
          {
            this.currentS2.setText(TimingFormat.formatSeconds(Telemetry.getDataSource().getSession().getCurrentLap().getSectorStart(packet.getSector() - 1) - Telemetry.getDataSource().getSession().getCurrentLap().getSectorStart(packet.getSector() - 2)));
          }
          catch (IllegalArgumentException exception)
          {
            Telemetry.logException(exception);
          }
          try
          {
            this.currentS3.setText(TimingFormat.formatSeconds(packet.getLapTime() - Telemetry.getDataSource().getSession().getCurrentLap().getSectorStart(packet.getSector() - 1)));
          }
          catch (IllegalArgumentException exception)
          {
            Telemetry.logException(exception);
          }
        }
        else
        {
          this.sectorLabel1.setText("S1");
          this.sectorLabel2.setText("S2");
          this.sectorLabel3.setText("S3");
        }
        // Blue deltas are current minus reference, so positive means slower and red, and a
        // difference below the smallest float counts as equal. Without a running lap clock, the
        // row keeps its last values.
        if (packet.getLapTime() > 0.0D)
        {
          double sector1Delta;
          if (packet.getSector() == 0)
            sector1Delta = packet.getLapTime() - baseline.getLapTime();
          else
            sector1Delta = packet.getSector1Time() - baseline.getSector1Time();
          this.vsBlueLap.setText(TimingFormat.formatSecondsValue(Math.abs(sector1Delta)));
          if (Math.abs(sector1Delta) < Float.MIN_VALUE)
            this.vsBlueLap.setFill(RaceColors.getContrastColor());
          else if (sector1Delta > 0.0D)
            this.vsBlueLap.setFill(RaceColors.red);
          else
            this.vsBlueLap.setFill(RaceColors.green);
          double sector2Delta;
          // While in sector 1, the running sector-2 time (lap minus S1) is compared with the
          // reference's equivalent, lap minus S1.
          if (packet.getSector() == 1)
          {
            double baselineSector2 = baseline.getLapTime() - baseline.getSector1Time();
            sector2Delta = packet.getLapTime() - packet.getSector1Time() - baselineSector2;
          }
          else
            sector2Delta = packet.getSector2Time() - baseline.getSector2Time();
          // A zero sector delta blanks the cell, whereas the lap column always shows a number.
          if (Math.abs(sector2Delta) > Float.MIN_VALUE)
            this.vsBlueSector1.setText(TimingFormat.formatSecondsValue(Math.abs(sector2Delta)));
          else
            this.vsBlueSector1.setText("");
          if (sector2Delta > 0.0D)
            this.vsBlueSector1.setFill(RaceColors.red);
          else if (sector2Delta < 0.0D)
            this.vsBlueSector1.setFill(RaceColors.green);
          else
            this.vsBlueSector1.setFill(RaceColors.getContrastColor());
          double sector3Delta = packet.getSector3Time() - baseline.getSector3Time();
          if (Math.abs(sector3Delta) > Float.MIN_VALUE)
            this.vsBlueSector2.setText(TimingFormat.formatSecondsValue(Math.abs(sector3Delta)));
          else
            this.vsBlueSector2.setText("");
          if (sector3Delta > 0.0D)
            this.vsBlueSector2.setFill(RaceColors.red);
          else if (sector3Delta < 0.0D)
            this.vsBlueSector2.setFill(RaceColors.green);
          else
            this.vsBlueSector2.setFill(RaceColors.getContrastColor());
        }
        // A previous-lap comparison needs a current lap and a previous lap, each with a current
        // sample, the session to report a previous lap, and the current sample's lap number to be
        // above 1. Otherwise the row is blanked and its label hidden.
        if ((Telemetry.getDataSource().getSession().getCurrentLap() != null) && (Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample() != null) && (Telemetry.getDataSource().getSession().getPreviousLap() != null) && (Telemetry.getDataSource().getSession().getPreviousLap().getCurrentSample() != null) && (Telemetry.getDataSource().getSession().hasPreviousLap()) && (Telemetry.getDataSource().getSession().getCurrentLap().getCurrentSample().getLap() > 1))
        {
          try
          {
            // a previous lap without data ends in the NullPointerException handler below
            Telemetry.getDataSource().getSession().getPreviousLap().getCurrentSample().toPacketArray();
            // Takes a previous-lap sample matched to the current packet. Its times are compared
            // with the current packet's times below.
            TelemetryPacket previous = Telemetry.getDataSource().getSession().getPreviousLap().getInterpolatedSample(packet);
            double prevDelta1;
            double prevDelta2;
            double prevDelta3;
            // Each column shows only the part of the total difference not already counted to its
            // left. For example, with an S1 delta of +0.3 and a lap-clock delta of +0.5 in sector
            // 1, the second column shows 0.200. These cells are coloured with setStroke, not
            // setFill.
            switch (packet.getSector())
            {
            case 0:
              prevDelta1 = packet.getLapTime() - previous.getLapTime();
              if (prevDelta1 < 0.0D)
                this.vsPrevLap.setStroke(RaceColors.red);
              else if (prevDelta1 > 0.0D)
                this.vsPrevLap.setStroke(RaceColors.green);
              else
                this.vsPrevLap.setStroke(RaceColors.getContrastColor());
              this.vsPrevLap.setText(TimingFormat.formatSecondsValue(Math.abs(prevDelta1)));
              this.vsPrevSector1.setText(" ");
              this.vsPrevSector2.setText(" ");
              break;
            case 1:
              prevDelta1 = packet.getSector1Time() - previous.getSector1Time();
              if (prevDelta1 < 0.0D)
                this.vsPrevLap.setStroke(RaceColors.red);
              else if (prevDelta1 > 0.0D)
                this.vsPrevLap.setStroke(RaceColors.green);
              else
                this.vsPrevLap.setStroke(RaceColors.getContrastColor());
              this.vsPrevLap.setText(TimingFormat.formatSecondsValue(Math.abs(prevDelta1)));
              if ((prevDelta2 = packet.getLapTime() - previous.getLapTime() - prevDelta1) < 0.0D)
                this.vsPrevSector1.setStroke(RaceColors.red);
              else if (prevDelta2 > 0.0D)
                this.vsPrevSector1.setStroke(RaceColors.green);
              else
                this.vsPrevSector1.setStroke(RaceColors.getContrastColor());
              this.vsPrevSector1.setText(TimingFormat.formatSecondsValue(Math.abs(prevDelta2)));
              this.vsPrevSector2.setText(" ");
              break;
            case 2:
              prevDelta1 = packet.getSector1Time() - previous.getSector1Time();
              if (prevDelta1 < 0.0D)
                this.vsPrevLap.setStroke(RaceColors.red);
              else if (prevDelta1 > 0.0D)
                this.vsPrevLap.setStroke(RaceColors.green);
              else
                this.vsPrevLap.setStroke(RaceColors.getContrastColor());
              this.vsPrevLap.setText(TimingFormat.formatSecondsValue(Math.abs(prevDelta1)));
              prevDelta2 = packet.getSector2Time() - previous.getSector2Time() - prevDelta1;
              if (prevDelta2 < 0.0D)
                this.vsPrevSector1.setStroke(RaceColors.red);
              else if (prevDelta2 > 0.0D)
                this.vsPrevSector1.setStroke(RaceColors.green);
              else
                this.vsPrevSector1.setStroke(RaceColors.getContrastColor());
              this.vsPrevSector1.setText(TimingFormat.formatSecondsValue(Math.abs(prevDelta2)));
              // The third column is the whole lap difference minus the first two columns, so the
              // three columns add up to the lap-clock difference.
              prevDelta3 = packet.getLapTime() - previous.getLapTime() - (prevDelta1 + prevDelta2);
              if (prevDelta3 < 0.0D)
                this.vsPrevSector2.setStroke(RaceColors.red);
              else if (prevDelta3 > 0.0D)
                this.vsPrevSector2.setStroke(RaceColors.green);
              else
                this.vsPrevSector2.setStroke(RaceColors.getContrastColor());
              this.vsPrevSector2.setText(TimingFormat.formatSecondsValue(Math.abs(prevDelta3)));
              this.vsPrevSector2.setVisible(true);
            }
            this.vsPrevLabel.setVisible(true);
          }
          catch (NullPointerException nullPointerException)
          {
            Telemetry.logException(nullPointerException);
            this.vsPrevLap.setText(" - ");
            this.vsPrevSector1.setText(" - ");
            this.vsPrevSector2.setText(" - ");
            this.vsPrevLabel.setVisible(false);
          }
        }
        else
        {
          this.vsPrevLabel.setVisible(false);
          this.vsPrevLap.setText(" ");
          this.vsPrevSector1.setText(" ");
          this.vsPrevSector2.setText(" ");
        }
        // On tracks with more than three sectors and a selected lap, the blue row is overwritten
        // with comparisons against the selected lap. These use selected minus current, so a
        // negative result, meaning the current lap is slower, is red.
        if ((packet.getSector() > 2) && (this.mainApp.getSelectedLap() != null))
        {
          // Each of the three comparisons resets the delta to 0 before its lookup. A failed lookup
          // is logged and shows 0.000 in the contrast colour.
          double sectorDelta = 0.0D;
          try
          {
            sectorDelta = this.mainApp.getSelectedLap().getSectorTime(packet.getSector() - 2) - Telemetry.getDataSource().getSession().getCurrentLap().getSectorTime(packet.getSector() - 2);
          }
          catch (IllegalArgumentException exception)
          {
            Telemetry.logException(exception);
          }
          if (sectorDelta < 0.0D)
            this.vsBlueLap.setFill(RaceColors.red);
          else if (sectorDelta > 0.0D)
            this.vsBlueLap.setFill(RaceColors.green);
          else
            this.vsBlueLap.setFill(RaceColors.getContrastColor());
          this.vsBlueLap.setText(TimingFormat.formatSecondsValue(Math.abs(sectorDelta)));
          sectorDelta = 0.0D;
          try
          {
            sectorDelta = this.mainApp.getSelectedLap().getSectorStart(packet.getSector() - 1) - this.mainApp.getSelectedLap().getSectorStart(packet.getSector() - 2) - (Telemetry.getDataSource().getSession().getCurrentLap().getSectorStart(packet.getSector() - 1) - Telemetry.getDataSource().getSession().getCurrentLap().getSectorStart(packet.getSector() - 2));
          }
          catch (IllegalArgumentException exception)
          {
            Telemetry.logException(exception);
          }
          if (sectorDelta < 0.0D)
            this.vsBlueSector1.setFill(RaceColors.red);
          else if (sectorDelta > 0.0D)
            this.vsBlueSector1.setFill(RaceColors.green);
          else
            this.vsBlueSector1.setFill(RaceColors.getContrastColor());
          this.vsBlueSector1.setText(TimingFormat.formatSecondsValue(Math.abs(sectorDelta)));
          // The selected-lap sample is taken outside the try block below, so an exception from it
          // reaches the enclosing handlers instead of being logged here.
          TelemetryPacket selectedPacket = this.mainApp.getSelectedLap().getInterpolatedSample(packet);
          sectorDelta = 0.0D;
          try
          {
            // The difference in when the selected and current laps entered sector n-1 is
            // subtracted from the difference in elapsed time at this point. The remainder is the
            // gain or loss within the running sector alone.
            double timeAtSector = this.mainApp.getSelectedLap().getSectorStart(packet.getSector() - 1) - Telemetry.getDataSource().getSession().getCurrentLap().getSectorStart(packet.getSector() - 1);
            sectorDelta = selectedPacket.getLapTime() - packet.getLapTime() - timeAtSector;
          }
          catch (IllegalArgumentException exception)
          {
            Telemetry.logException(exception);
          }
          if (sectorDelta < 0.0D)
            this.vsBlueSector2.setFill(RaceColors.red);
          else if (sectorDelta > 0.0D)
            this.vsBlueSector2.setFill(RaceColors.green);
          else
            this.vsBlueSector2.setFill(RaceColors.getContrastColor());
          this.vsBlueSector2.setText(TimingFormat.formatSecondsValue(Math.abs(sectorDelta)));
        }
      }
      catch (IllegalArgumentException exception)
      {
        Telemetry.logException(exception);
      }
      refreshLapList();
    }
    catch (Exception exception)
    {
      Telemetry.logException(exception);
    }
  }

  /**
   * Builds the right half: a scroll pane around laptimeFlow, pre-filled with 100 placeholder rows,
   * plus listeners that rescale the font with the pane width and keep the view at the bottom while
   * autoscroll is on. The placeholder rows are discarded by the first refreshLapList.
   */
  private void buildLayout(Pane pane)
  {
    VBox box = new VBox();
    box.getStyleClass().add("racepanebox");
    box.setTranslateX(10.0D);
    box.setTranslateY(5.0D);

    Pane scrollHolder = new Pane();
    pane.getChildren().add(scrollHolder);
    // On every width change, recomputes baseFontSize as width / 32, restyles the flow and
    // re-renders through update.
    pane.widthProperty().addListener((ChangeListener)(observable, oldValue, newValue) -> {
      double size = pane.getWidth() / 32.0D;
      this.baseFontSize = size;
      this.laptimeFlow.setStyle(new StringBuilder("-fx-font-size: ").append(this.baseFontSize).append("px;").toString());
      update(this.referencePacket, this.referencePacket);
    });
    this.scroller = new ScrollPane();
    this.scroller.setId("ttscroller");
    this.scroller.getStyleClass().add("laptimescroller");
    // Runs when the content grows. layout() is called first so the scroll range includes the new
    // rows before setVvalue(1.0) jumps to the end.
    this.laptimeFlow.heightProperty().addListener((observable, oldValue, newValue) -> {
      if (AppSettings.isTimeTrialAutoscroll())
      {
        this.scroller.layout();
        this.scroller.setVvalue(1.0D);
      }
    });
    for (int row = 0; row < 100; row++)
    {
      // Row 0 adds the column header and a ruler line in place of a lap row.
      if (row == 0)
      {
        Text headerText;
        (headerText = new Text(" LAP    S1      S2      S3    LAPTIME     DIFF  TYRE  \n")).setStyle(new StringBuilder("-fx-font-size: ").append(this.baseFontSize).append("px;").toString());
        this.laptimeFlow.getChildren().add(headerText);
        Text rulerText;
        (rulerText = new Text("----5----+----5----+----5----+----5----+----5----+----5----+\n")).setStyle(new StringBuilder("-fx-font-size: ").append(this.baseFontSize).append("px;").toString());
        this.laptimeFlow.getChildren().add(rulerText);
      }
      else
      {
        Text rowText;
        // Rows 1 to 9 get one extra space so their columns line up with the two-digit rows 10 to
        // 99.
        if (row < 10 && row > 0)
          rowText = new Text(new StringBuilder(" L").append(row).append("   00.000  00.000  00.000  x:xx:000   00.000  US  \n").toString());
        else
          rowText = new Text(new StringBuilder(" L").append(row).append("  00.000  00.000  00.000  x:xx:000   00.000  US  \n").toString());
        rowText.setStyle(new StringBuilder("-fx-font-size: ").append(this.baseFontSize).append("px;").toString());
        this.laptimeFlow.getChildren().add(rowText);
      }
    }
    this.laptimeFlow.setStyle(new StringBuilder("-fx-font-size: ").append(this.baseFontSize).append("px;").toString());
    this.scroller.prefHeightProperty().bind(pane.heightProperty());
    this.scroller.prefWidthProperty().bind(pane.widthProperty());
    // The horizontal bar is disabled. Lines wider than the pane wrap inside the TextFlow instead
    // of scrolling sideways.
    this.scroller.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
    this.scroller.setBackground(RaceColors.toBackground(RaceColors.getTextColor()));
    this.scroller.setContent(this.laptimeFlow);
    scrollHolder.getChildren().add(this.scroller);
    pane.getChildren().add(box);
  }

  /**
   * Rebuilds the whole table from scratch: comparison title, selected-lap row, theoretical best
   * row, column headers, one row per recorded lap, then averages, standard deviations and a blank
   * row. It is synchronized on this pane, so two rebuilds cannot interleave their clear and add
   * steps.
   */
  private synchronized void refreshLapList()
  {
    this.laptimeFlow.getChildren().clear();
    Text comparingText = new Text(new StringBuilder("Comparing to: ").append(this.mainApp.getRateMode().getLabel()).append(" \n").toString());
    comparingText.getStyleClass().add("text-header");
    comparingText.setFill(RaceColors.getContrastColor());
    this.laptimeFlow.getChildren().add(comparingText);

    if (this.mainApp.getSelectedLap() != null)
    {
      // Every sector cell in this method goes through formatDoubleWithMode with the same 3 and 8
      // arguments. FLOOR is used here and DOWN for the averages further down.
      Text selectedS1 = new Text(TimingFormat.formatDoubleWithMode(this.mainApp.getSelectedLap().getFirstSectorTime(), 3, 8, RoundingMode.FLOOR));
      selectedS1.setFill(RaceColors.getContrastColor());
      Text selectedS2 = new Text(TimingFormat.formatDoubleWithMode(this.mainApp.getSelectedLap().getPreviousSectorTime(), 3, 8, RoundingMode.FLOOR));
      selectedS2.setFill(RaceColors.getContrastColor());
      Text selectedS3 = new Text(TimingFormat.formatDoubleWithMode(this.mainApp.getSelectedLap().getFinalSectorTime(), 3, 8, RoundingMode.FLOOR));
      selectedS3.setFill(RaceColors.getContrastColor());
      Text selectedLapTime = new Text(TimingFormat.padCentered(TimingFormat.formatClock(this.mainApp.getSelectedLap().getLapTime()), 9));
      selectedLapTime.setFill(RaceColors.getContrastColor());
      // Filler Texts of spaces take the lap, diff and tyre slots, so the row aligns with the lap
      // rows in any order.
      populateRow(this.laptimeFlow, AppSettings.getTimeTrialDisplayOrder(), selectedS1, selectedS2, selectedS3, selectedLapTime, new Text("     "), new Text("         "), new Text("    "));
    }
    // The best row is added only when the race history has entries, since best sectors and best
    // lap come from it.
    if (!Telemetry.getDataSource().getSession().getRaceHistory().isEmpty())
    {
      Text bestHeader = new Text("Theoretical session fastest\n");
      bestHeader.getStyleClass().add("text-header");
      bestHeader.setFill(RaceColors.getContrastColor());
      this.laptimeFlow.getChildren().add(bestHeader);
      Text bestS1 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(0), 3, 8, RoundingMode.FLOOR));
      bestS1.setFill(RaceColors.getContrastColor());
      Text bestS2 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(1), 3, 8, RoundingMode.FLOOR));
      bestS2.setFill(RaceColors.getContrastColor());
      Text bestS3 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(2), 3, 8, RoundingMode.FLOOR));
      bestS3.setFill(RaceColors.getContrastColor());
      Text bestLapTime = new Text(TimingFormat.padCentered(TimingFormat.formatSecondsValue(Telemetry.getDataSource().getSession().getRaceHistory().getBestLapTime()), 9));
      bestLapTime.setFill(RaceColors.getContrastColor());
      populateRow(this.laptimeFlow, AppSettings.getTimeTrialDisplayOrder(), bestS1, bestS2, bestS3, bestLapTime, new Text("     "), new Text("         "), new Text("    "));
    }
    this.laptimeFlow.getChildren().add(new Text("\n"));
    this.headerLaptime.setFill(RaceColors.getContrastColor());
    this.headerS1.setFill(RaceColors.getContrastColor());
    this.headerS2.setFill(RaceColors.getContrastColor());
    this.headerS3.setFill(RaceColors.getContrastColor());
    this.headerLap.setFill(RaceColors.getContrastColor());
    this.headerDiff.setFill(RaceColors.getContrastColor());
    this.headerTyre.setFill(RaceColors.getContrastColor());
    // The column header is routed through populateRow like any data row, so it follows the chosen
    // column order.
    populateRow(this.laptimeFlow, AppSettings.getTimeTrialDisplayOrder(), this.headerS1, this.headerS2, this.headerS3, this.headerLaptime, this.headerLap, this.headerDiff, this.headerTyre);
    // Tracks the last lap number so a separator can be drawn where lap 1 appears after a different
    // number. Because it starts at 0, a history that begins with lap 1 also gets a separator
    // first.
    int previousLap = 0;
    try
    {
      // If the history list changes during iteration, the ConcurrentModificationException skips
      // the remaining lap rows. The averages and deviations below are still appended.
      for (SplitTimes split : (ArrayList<SplitTimes>) Telemetry.getDataSource().getSession().getRaceHistory().getLaps())
      {
        int lapNumber = split.getLapNumber();
        Text lapText;
        (lapText = new Text(new StringBuilder(" L").append(TimingFormat.padRight(Integer.toString(lapNumber), 3)).toString())).setFill(RaceColors.getContrastColor());
        if ((lapNumber == 1) && (previousLap != lapNumber))
          this.laptimeFlow.getChildren().add(new Text(" --------------------------------------------------\n"));
        double sector1 = split.getSectorDuration(0);
        Text sector1Text;
        (sector1Text = new Text(TimingFormat.formatDoubleWithMode(sector1, 3, 8, RoundingMode.FLOOR))).setFill(RaceColors.getContrastColor());
        double sector2 = split.getSectorDuration(1);
        Text sector2Text;
        (sector2Text = new Text(TimingFormat.formatDoubleWithMode(sector2, 3, 8, RoundingMode.FLOOR))).setFill(RaceColors.getContrastColor());
        double sector3 = split.getSectorDuration(2);
        Text sector3Text;
        (sector3Text = new Text(TimingFormat.formatDoubleWithMode(sector3, 3, 8, RoundingMode.FLOOR))).setFill(RaceColors.getContrastColor());
        // The lap time is the cumulative time up to the track's sector count, meaning the end of
        // the last sector.
        this.lapTimeText = TimingFormat.formatSecondsValue(split.getTimeUpTo(TrackLoader.getSectorCount()));
        Text lapTimeValue;
        (lapTimeValue = new Text(TimingFormat.padCentered(this.lapTimeText, 9))).setFill(RaceColors.getContrastColor());
        // Computed as lap time minus the selected lap's time, so positive means slower. It falls
        // back to 0 when no lap is selected or the lookup hits a null.
        double diff;
        if (this.mainApp.getSelectedLap() == null)
          diff = 0.0D;
        else
          try
          {
            diff = split.getTimeUpTo(TrackLoader.getSectorCount()) - this.mainApp.getSelectedLap().getLapTime();
          }
          catch (NullPointerException nullPointerException)
          {
            Telemetry.logException(nullPointerException);
            diff = 0.0D;
          }
        Text diffText;
        (diffText = new Text(TimingFormat.formatDoubleHalfUp(diff, 3, 9))).setFill(RaceColors.getContrastColor());
        Text tyreText;
        // PC2/AMS2 feeds map the type id through telemetry6.TyreCompound. Other feeds use
        // game.TyreCompound, whose DR_TYRE entry is drawn in the contrast colour instead of its
        // own colour.
        if (AppSettings.isFeedPc2OrAms2())
          (tyreText = new Text(new StringBuilder(" ").append(telemetry6.TyreCompound.fromId(split.getSectorType()).getName()).toString())).setFill(telemetry6.TyreCompound.fromId(split.getSectorType()).getColor());
        else if (split.getSectorType() == TyreCompound.DR_TYRE.getId())
        {
          (tyreText = new Text(new StringBuilder(" ").append(TyreCompound.fromId(split.getSectorType()).getLabel()).toString())).setFill(RaceColors.getContrastColor());
        }
        else
        {
          (tyreText = new Text(new StringBuilder(" ").append(TyreCompound.fromId(split.getSectorType()).getLabel()).toString())).setFill(TyreCompound.fromId(split.getSectorType()).getColor());
        }
        // The colour checks run in priority order: complete laps get the highlight colour, invalid
        // laps bright red, and with no history the default colour stays. With a selected lap,
        // green marks a cell at or below the selected lap, and magenta then overrides it when the
        // cell is at or below the session best.
        if (split.isComplete())
        {
          sector1Text.setFill(RaceColors.getHighlightColor());
          sector2Text.setFill(RaceColors.getHighlightColor());
          sector3Text.setFill(RaceColors.getHighlightColor());
          lapTimeValue.setFill(RaceColors.getHighlightColor());
          lapText.setFill(RaceColors.getHighlightColor());
        }
        else if (!split.isValid())
        {
          sector1Text.setFill(RaceColors.brightRed);
          sector2Text.setFill(RaceColors.brightRed);
          sector3Text.setFill(RaceColors.brightRed);
          lapTimeValue.setFill(RaceColors.brightRed);
          lapText.setFill(RaceColors.brightRed);
        }
        else if (Telemetry.getDataSource().getSession().getRaceHistory().isEmpty())
        {
          // without a session best a valid lap keeps its default colour
        }
        else if ((split.isValid()) && (this.mainApp.getSelectedLap() != null))
        {
          if (sector1 <= this.mainApp.getSelectedLap().getFirstSectorTime())
            sector1Text.setFill(RaceColors.green);
          if (sector1 <= Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(0))
            sector1Text.setFill(RaceColors.getMagentaForMode());
          if (sector2 <= this.mainApp.getSelectedLap().getPreviousSectorTime())
            sector2Text.setFill(RaceColors.green);
          if (sector2 <= Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(1))
            sector2Text.setFill(RaceColors.getMagentaForMode());
          if (sector3 <= this.mainApp.getSelectedLap().getFinalSectorTime())
            sector3Text.setFill(RaceColors.green);
          // Sector 3 alone is compared with a 0.0005 s allowance. For example, 30.1234 against a
          // best of 30.1230 still turns magenta, because 30.1229 ≤ 30.1230.
          if (sector3 - 0.0005D <= Telemetry.getDataSource().getSession().getRaceHistory().getBestSector(2))
            sector3Text.setFill(RaceColors.getMagentaForMode());
          // The lap time turns magenta whether it beats the selected lap or the session best.
          // Green is never used for the lap-time column.
          if (split.getTimeUpTo(TrackLoader.getSectorCount()) <= this.mainApp.getSelectedLap().getLapTime())
            lapTimeValue.setFill(RaceColors.getMagentaForMode());
          if (split.getTimeUpTo(TrackLoader.getSectorCount()) <= Telemetry.getDataSource().getSession().getRaceHistory().getBestLapTime())
            lapTimeValue.setFill(RaceColors.getMagentaForMode());
        }
        else if (split.isValid())
        {
          sector1Text.setFill(RaceColors.getContrastColor());
          sector2Text.setFill(RaceColors.getContrastColor());
          sector3Text.setFill(RaceColors.getContrastColor());
          lapTimeValue.setFill(RaceColors.getContrastColor());
          lapText.setFill(RaceColors.getContrastColor());
        }
        populateRow(this.laptimeFlow, AppSettings.getTimeTrialDisplayOrder(), sector1Text, sector2Text, sector3Text, lapTimeValue, lapText, diffText, tyreText);
        previousLap = lapNumber;
      }
    }
    catch (ConcurrentModificationException concurrentModificationException)
    {
      Telemetry.logException(concurrentModificationException);
    }
    Text averageHeader = new Text("\nAverage for proper laps: \n");

    averageHeader.setFill(RaceColors.getContrastColor());
    this.laptimeFlow.getChildren().add(averageHeader);
    // The averages and deviations are always appended, even when the history is empty, and use
    // DOWN rounding for sectors.
    Text averageS1 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS1Mean(), 3, 8, RoundingMode.DOWN));
    averageS1.setFill(RaceColors.getContrastColor());
    Text averageS2 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS2Mean(), 3, 8, RoundingMode.DOWN));
    averageS2.setFill(RaceColors.getContrastColor());
    Text averageS3 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS3Mean(), 3, 8, RoundingMode.DOWN));
    averageS3.setFill(RaceColors.getContrastColor());
    Text averageLapTime = new Text(TimingFormat.padCentered(TimingFormat.formatSecondsValue(Telemetry.getDataSource().getSession().getRaceHistory().getValidLapMean()), 9));
    averageLapTime.setFill(RaceColors.getContrastColor());
    populateRow(this.laptimeFlow, AppSettings.getTimeTrialDisplayOrder(), averageS1, averageS2, averageS3, averageLapTime, new Text("     "), new Text("       "), new Text("    "));
    Text deviationHeader = new Text("\nStandard deviation:\n");
    deviationHeader.setFill(RaceColors.getContrastColor());
    this.laptimeFlow.getChildren().add(deviationHeader);
    Text deviationS1 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS1Std(), 3, 8, RoundingMode.DOWN));
    deviationS1.setFill(RaceColors.getContrastColor());
    Text deviationS2 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS2Std(), 3, 8, RoundingMode.DOWN));
    deviationS2.setFill(RaceColors.getContrastColor());
    Text deviationS3 = new Text(TimingFormat.formatDoubleWithMode(Telemetry.getDataSource().getSession().getRaceHistory().getValidS3Std(), 3, 8, RoundingMode.DOWN));
    deviationS3.setFill(RaceColors.getContrastColor());
    Text deviationLapTime = new Text(TimingFormat.padCentered(TimingFormat.formatSecondsValue(Telemetry.getDataSource().getSession().getRaceHistory().getValidLapStd()), 9));
    deviationLapTime.setFill(RaceColors.getContrastColor());
    populateRow(this.laptimeFlow, AppSettings.getTimeTrialDisplayOrder(), deviationS1, deviationS2, deviationS3, deviationLapTime, new Text("     "), new Text("       "), new Text("    "));
    // A final whitespace-only row, routed through populateRow so it ends with a newline like the
    // others, leaves a blank line at the end of the table.
    populateRow(this.laptimeFlow, AppSettings.getTimeTrialDisplayOrder(), new Text("  "), new Text("   "), new Text("   "), new Text("   "), new Text("   "), new Text("       "), new Text("    "));
  }

  /**
   * Appends the seven cells in the order set by the SplitOrder, then a newline.
   * LAP_FIRST_THEN_SECTOR and any other constant fall into the default order of lap, sectors, lap
   * time. Diff and tyre are always the last two cells.
   */
  private static void populateRow(TextFlow flow, SplitOrder order, Text sector1, Text sector2, Text sector3, Text lapTime, Text lap, Text diff, Text tyre)
  {
    switch (order)
    {
    case LAPTIME_FIRST:
      flow.getChildren().addAll(new Node[] { lapTime, sector1, sector2, sector3, lap, diff, tyre });
      break;
    case SECTOR_FIRST:
      flow.getChildren().addAll(new Node[] { sector1, sector2, sector3, lapTime, lap, diff, tyre });
      break;
    case LAP_FIRST_THEN_LAPTIME:
      flow.getChildren().addAll(new Node[] { lap, lapTime, sector1, sector2, sector3, diff, tyre });
      break;
    default:
      flow.getChildren().addAll(new Node[] { lap, sector1, sector2, sector3, lapTime, diff, tyre });
    }

    flow.getChildren().add(new Text("\n"));
  }

  /**
   * Returns the VBox built once in the constructor. Placing it in the window is up to the caller.
   */
  public final VBox getSidebar()
  {
    return this.sidebar;
  }
}
