/*
 * Renders lap telemetry as stacked traces in a JavaFX pane. The host's selected (blue) lap goes on
 * one canvas; the red lap, the red-minus-blue difference traces and live packets go on an overlay
 * canvas. A 250-pixel track minimap shows car, cursor and marker dots. Every graph trace maps lap
 * distance to x through the track length, zoomFactor and panOffset, and maps each channel to y
 * through channelValue and the GraphRegistry multiplier and offset; redraw, drawLapTraces, the
 * cursor and marker setters and the minimap overlay share that mapping. The constructor builds the
 * sidebar and then the graph nodes; after that, redraw repaints everything from scratch while
 * drawLapTraces adds one live packet at a time. Min/max markers are parked far off screen before
 * each pass so the first on-screen point replaces them, and the lap stats, delta and info panes
 * are created on first use.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.geometry.Side;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleGroup;
import javafx.scene.effect.BlendMode;
import javafx.scene.effect.BoxBlur;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;
import javafx.util.Duration;

import javax.imageio.ImageIO;

import codec.TimingFormat;
import telemetry8.GraphRegistry;
import telemetry8.LapDataSource;
import telemetry8.Telemetry;
import game.EventType;
import game.TyreCompound;
import telemetry5.GhostTracker;
import app.race.TelemetryPacket;
import telemetry.WeatherSample;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.F1Server;
import telemetry.FeedSettings;
import telemetry.RaceStore;
import app.race2.DiffMetric;
import app.race2.LapColorMode;
import app.race2.RaceColors;
import app.timing.BroadcastClient;
import app.telemetry.TrackLoader;
import app.telemetry.TrackPoint;
import app.telemetry.TrackPointList;

/**
 * Panel that draws telemetry graphs of the blue (selected) lap, the red lap and their difference traces along the
 * lap distance, together with a track minimap showing car positions.
 * <p>
 * It handles zoom and pan, the cursor and marker lines with their lap stats, and can export the graphs as PNG.
 */
public final class TelemetryPanel extends Pane {

  /**
   * Owner of the lap data this panel draws: the selected, red and hover laps, the data mode, the
   * shared numberFormat and the shared lapInfoBuilder. The panel changes numberFormat's fraction
   * digits before each formatting pass, so whatever digits it leaves set carry over to the host's
   * other users.
   */
  final MainApp host;
  /** Minimap markers for the cars. */
  private Circle[] sectorDots;
  /** Sidebar with graph controls and the minimap. */
  private VBox sidebar;
  /** Telemetry graph pane. */
  Pane plotPane;
  /** Canvas for the graph component */
  private Canvas graphCanvas;
  /** The cursor position along the lap. */
  double cursorTime;
  /** The second marker position along the lap. */
  double markerTime;
  /** Text label for the draw stats. */
  private Label statsLabel;
  /** Marker line position for the cursor. */
  private Line cursorLine;
  /** Vertical line of the second marker. */
  private Line markerLine;
  /**
   * Bordered box created hidden at offset 40,40 in buildGraphs; nothing in this panel fills or
   * shows it afterwards.
   */
  private VBox cursorBox;
  /**
   * Rows of the lap stats table. They are created in buildGraphs, get their text from
   * updateLapStats through lapSummary, and are added to the lap stats pane when that pane is first
   * built.
   */
  private Text blueText;
  private Text redText;
  /**
   * Blue-lap min/max readouts per channel, indexed by TelemetryChannel2 ordinal. The top entries
   * follow the smallest canvas y, the highest point drawn, and the bottom entries follow the
   * largest; redraw parks and refills them on each pass.
   */
  private final Text[] topValueTexts;
  private final Text[] bottomValueTexts;
  /**
   * Dots marking the blue-lap top and bottom points. They start parked at y 4000 and -4000 so the
   * first on-screen comparison in redraw replaces them.
   */
  private final Circle[] topMarkers;
  private final Circle[] bottomMarkers;
  /**
   * Min/max readouts shared by the red lap (drawReferenceTrace) and live data (drawLapTraces).
   * They are colored with the channel color, or with the red line color in single-color mode.
   */
  private final Text[] topLabelTexts;
  private final Text[] bottomLabelTexts;
  private final Circle[] topLabelMarkers;
  private final Circle[] bottomLabelMarkers;
  /**
   * Min/max readouts of the difference traces, indexed by DiffMetric ordinal. They are shared by
   * drawDiffTrace and the live diff section of drawLapTraces, which both compare against the
   * marker's current y.
   */
  private final Text[] diffTopTexts;
  private final Text[] diffBottomTexts;
  private final Circle[] diffTopMarkers;
  private final Circle[] diffBottomMarkers;
  /** Canvas for the red lap, the diff traces and live data. */
  private Canvas overlayCanvas;
  /** Label to hint available zoom features. */
  private Label zoomHint;
  /** Granularity of the graphs. */
  private Slider detailSlider;
  /** The minimap complete track. */
  private Canvas minimapCanvas;
  /** Minimap overlay showing the zoomed section of the track. */
  private Canvas minimapOverlay;
  /** The last drawn live point by channel. */
  private double[] channelLastY = new double[TelemetryChannel2.count()];
  /**
   * x of the last live point per channel. A 0 entry in both arrays means no live point yet;
   * clearTraces restores that state by reallocating the arrays.
   */
  private double[] channelLastX = new double[TelemetryChannel2.count()];
  /** Minimap marker for the live car position. */
  private final Circle cursorDot = new Circle(0, 2000, 4, Color.RED);
  /** Minimap marker at the cursor position. */
  private final Circle referenceDot = new Circle(0, 2000, 4, RaceColors.getBorderColor());
  /** Minimap marker at the second marker position. */
  private final Circle markerDot = new Circle(0, 2000, 4, RaceColors.getHeaderColor());
  /** Graph labels */
  private final Label[] diffLabels = new Label[DiffMetric.count()];
  private final Label[] channelLabels = new Label[TelemetryChannel2.count()];
  /** Value axes per channel */
  private final NumberAxis[] channelAxes = new NumberAxis[TelemetryChannel2.count()];
  /**
   * Scale for the time difference trace, range -2..2. redraw resizes it to 4 times the TIME_DIFF
   * multiplier so its ticks line up with the plotted values.
   */
  private NumberAxis timeDiffAxis;
  /** The last drawn diff graph values by diff type. */
  private double[] diffLastY = new double[DiffMetric.count()];
  /**
   * x of the last live diff point per metric, paired with diffLastY for the next connecting
   * stroke.
   */
  private double[] diffLastX = new double[DiffMetric.count()];
  /**
   * x where the live diff section last drew a vertical fill line. It spaces fills at least the
   * spread apart and is not reset by clearTraces.
   */
  private double[] diffLastXPrev = new double[DiffMetric.count()];
  /** Number of lines drawn at last draw of TelemetryPanel. */
  private long drawCount = 0L;
  /** Timer value for the last redraw of traces. */
  private long drawDurationNanos = 0L;
  /** Horizontal pan offset. */
  double panOffset = 0.0;
  /** Zoom multiplier. */
  double zoomFactor = 1.0;
  /** Cursor data info pane */
  private Pane lapStatsPane;
  /**
   * Set to true only by updateLapStats, after it has created lapStatsPane, so hideMarkers and the
   * Top/Bottom buttons can use the pane whenever this flag is true.
   */
  private boolean lapStatsVisible = false;
  /** True when updating slider position. */
  private boolean updatingSlider = false;
  /** Pane with the red and blue lap descriptions */
  private Pane deltaPane;
  /**
   * Texts in the delta pane. They are created by the first toggleDeltaPanel call and filled from
   * the host by updateLabels.
   */
  private Text redHereText;
  private Text blueHereText;
  /** Pane with system and settings info */
  private Pane infoPane;
  /**
   * Text inside the info pane. toggleInfoPanel rebuilds its content on each call.
   */
  private Text infoText;
  /** Current step in cyclic zoom control */
  private int zoomStep;

  static {
    new ArrayDeque<>(300);
  }

  /**
   * Constructor.
   *
   * @param host - MainApp
   * @param id CSS id.
   * @param styleClass CSS style class.
   */
  public TelemetryPanel(MainApp host, String id, String styleClass) {
    // The marker arrays are allocated before buildSidebar and buildGraphs run, because buildGraphs
    // fills them by channel and diff ordinal. The cursor and marker start at lap distance 0, and
    // the cycle zoom starts at step 1.
    super();
    this.cursorTime = 0D;
    this.markerTime = 0D;

    zoomStep = 1;
    this.host = host;
    setId(id);

    getStyleClass().add(styleClass);

    // One slot per TelemetryChannel2 or DiffMetric value, addressed by ordinal everywhere in this
    // class. A change to either enum's size is picked up here without further edits.
    this.topValueTexts = new Text[TelemetryChannel2.count()];
    this.bottomValueTexts = new Text[TelemetryChannel2.count()];
    this.topMarkers = new Circle[TelemetryChannel2.count()];
    this.bottomMarkers = new Circle[TelemetryChannel2.count()];
    this.topLabelTexts = new Text[TelemetryChannel2.count()];
    this.bottomLabelTexts = new Text[TelemetryChannel2.count()];
    this.topLabelMarkers = new Circle[TelemetryChannel2.count()];
    this.bottomLabelMarkers = new Circle[TelemetryChannel2.count()];
    this.diffTopTexts = new Text[DiffMetric.count()];
    this.diffBottomTexts = new Text[DiffMetric.count()];
    this.diffTopMarkers = new Circle[DiffMetric.count()];
    this.diffBottomMarkers = new Circle[DiffMetric.count()];

    // Sidebar first, then graphs. buildGraphs adds plotPane and its overlays to this pane; the
    // sidebar is returned through getSidebar for the host to place.
    buildSidebar();
    buildGraphs();

  }

  /**
   * Builds graph canvas, axes and controls.
   */
  private void buildGraphs() {
    Platform.isFxApplicationThread();

    plotPane = new Pane();
    plotPane.setId("telemetrypanev2");
    // Mouse-wheel zoom about the left edge. Only zoomFactor changes, never panOffset, so the lap
    // start stays put while the rest stretches to the right. The factor is floored at 1, which is
    // the whole lap across the canvas width.
    plotPane.setOnScroll(event -> {
        final var self = this;
        double zoom = event.getDeltaY();
        // With Shift held, the horizontal delta is read and the step is 0.5 instead of 0.05. For
        // example, three Shift-scrolls from 1 give 2.5, while three plain scrolls give 1.15.
        if (event.isShiftDown()) {
            double zoom2 = event.getDeltaX();
            if (zoom2 > 0) {
                self.zoomFactor += 0.5;
            }
            if (zoom2 < 0) {
                self.zoomFactor -= 0.5;
            }
            if (self.zoomFactor < 1) {
                self.zoomFactor = 1;
            }
            self.redraw();
        } else if (!event.isShortcutDown()) {
            if (zoom > 0) {
                self.zoomFactor += 0.05;
            }
            if (zoom < 0) {
                self.zoomFactor -= 0.05;
            }
            if (self.zoomFactor < 1) {
                self.zoomFactor = 1;
            }
            self.redraw();
        }
    });

    // All mouse events on the plot go to ChartMouseHandler, which receives the whole panel.
    plotPane.addEventHandler(MouseEvent.ANY, new ChartMouseHandler(this));

    plotPane.getStyleClass().add("centerpane");
    getChildren().add(plotPane);

    // Builds, for each channel, the blue and red min/max texts and dots, the name label and a
    // value axis. All of them are added to plotPane before the canvases, so the canvases paint
    // above them.
    for (TelemetryChannel2 channel : TelemetryChannel2.values()) {
      topValueTexts[channel.ordinal()] = new Text("");
      topValueTexts[channel.ordinal()].setStroke(AppSettings.getBlueLineColor());
      topValueTexts[channel.ordinal()].setFill(AppSettings.getBlueLineColor());
      bottomValueTexts[channel.ordinal()] = new Text("");
      bottomValueTexts[channel.ordinal()].setStroke(AppSettings.getBlueLineColor());
      bottomValueTexts[channel.ordinal()].setFill(AppSettings.getBlueLineColor());
      // Top dots are parked at y 4000 and bottom dots at -4000. Any real canvas y is then smaller
      // than the top park and larger than the bottom park.
      topMarkers[channel.ordinal()] = new Circle(0, 4000, 2.5, AppSettings.getBlueLineColor());
      bottomMarkers[channel.ordinal()] = new Circle(0, -4000, 2.5, AppSettings.getBlueLineColor());
      plotPane.getChildren().addAll(
        topValueTexts[channel.ordinal()], bottomValueTexts[channel.ordinal()],
        topMarkers[channel.ordinal()], bottomMarkers[channel.ordinal()]);

      // Red-lap and live markers use the channel's own color unless single-color mode is set; then
      // every red item uses the red line color, matching the stroke chosen in drawReferenceTrace.
      Color color = channel.getEffectiveColor();
      if (AppSettings.getGraphColoringOption() == LapColorMode.SINGLE_COLOR) {
        color = AppSettings.getRedLineColor();
      }
      topLabelTexts[channel.ordinal()] = new Text("");
      topLabelTexts[channel.ordinal()].setStroke(color);
      topLabelTexts[channel.ordinal()].setFill(color);
      bottomLabelTexts[channel.ordinal()] = new Text("");
      bottomLabelTexts[channel.ordinal()].setStroke(color);
      bottomLabelTexts[channel.ordinal()].setFill(color);
      topLabelMarkers[channel.ordinal()] = new Circle(0, 4000, 2.5, color);
      bottomLabelMarkers[channel.ordinal()] = new Circle(0, -4000, 2.5, color);
      plotPane.getChildren().addAll(topLabelTexts[channel.ordinal()], bottomLabelTexts[channel.ordinal()],
        topLabelMarkers[channel.ordinal()], bottomLabelMarkers[channel.ordinal()]);

      // Channel name label, 5 pixels from the left. redraw sets its y relative to the channel's
      // baseline.
      channelLabels[channel.ordinal()] = new Label(channel.getLabel());
      channelLabels[channel.ordinal()].getStyleClass().add("graphlabel");
      channelLabels[channel.ordinal()].setTranslateX(5);
      plotPane.getChildren().add(channelLabels[channel.ordinal()]);
      // Axis ranges are chosen to match the span that channelValue(flip) produces for each
      // channel. redraw then sizes each axis to range times multiplier in pixels. A channel not
      // listed gets 0..100.
      switch (channel) {
        case SPEED:
          // 350/1.60934 = 217
          if (AppSettings.isUseMph()) {
            channelAxes[channel.ordinal()] = new NumberAxis(0, 217, 31);
          } else {
            channelAxes[channel.ordinal()] = new NumberAxis(0, 350, 50);
          }
          break;
        // Positive steer plots below the baseline, because channelValue returns steer unchanged,
        // while this axis puts +100 at the top; the tick labels go through NegatedAxisFormatter.
        case STEER:
          channelAxes[channel.ordinal()] = new NumberAxis(-100, 100, 50);
          channelAxes[channel.ordinal()].setTickLabelFormatter(new NegatedAxisFormatter(channelAxes[channel.ordinal()]));
          break;
        case REVS:
          channelAxes[channel.ordinal()] = new NumberAxis(2000, 14000, 2000);
          break;
        case GEAR:
          channelAxes[channel.ordinal()] = new NumberAxis(0, 8, 1);
          break;
        case DRS:
          channelAxes[channel.ordinal()] = new NumberAxis(0, 1, 1);
          break;
        case REVS_TO_SPEED:
          channelAxes[channel.ordinal()] = new NumberAxis(0, 50, 10);
          break;
        case ERS_MODE:
        case FUEL_MIX:
          channelAxes[channel.ordinal()] = new NumberAxis(0, 4, 1);
          break;
        case G_LAT:
        case G_LON:
        case ACCELERATION:
          channelAxes[channel.ordinal()] = new NumberAxis(-3, 3, 1);
          break;
        case G_VERT:
          channelAxes[channel.ordinal()] = new NumberAxis(-2, 2, 1);
          break;
        default:
          channelAxes[channel.ordinal()] = new NumberAxis(0, 100, 50);
          break;
      }

      // Axes sit on the left side with no animation or minor ticks and 10-point tick labels in the
      // channel color.
      channelAxes[channel.ordinal()].setSide(Side.LEFT);
      channelAxes[channel.ordinal()].setAnimated(false);
      channelAxes[channel.ordinal()].setMinorTickVisible(false);
      channelAxes[channel.ordinal()].setMinorTickLength(2D);
      Font font = new Font(channelAxes[channel.ordinal()].getTickLabelFont().getName(), 10);
      channelAxes[channel.ordinal()].setTickLabelFont(font);
      channelAxes[channel.ordinal()].setTickLabelFill(channel.getEffectiveColor());
      channelAxes[channel.ordinal()].setTickLength(4);
      // Pins the axis to the right edge of the plot. The bound translateX equals the pane width
      // minus the axis width, so the axis follows both resizes and its own width changes.
      channelAxes[channel.ordinal()].translateXProperty().bind(plotPane.widthProperty().subtract(channelAxes[channel.ordinal()].widthProperty()));
      plotPane.getChildren().add(channelAxes[channel.ordinal()]);
    }

    // Time diff scale from -2 to 2 with one tick step of 4, so only the ends are labelled. It is
    // right-aligned the same way as the channel axes and formatted by SecondsAxisFormatter.
    timeDiffAxis = new NumberAxis(-2, 2, 4);
    plotPane.getChildren().add(timeDiffAxis);
    timeDiffAxis.setSide(Side.LEFT);
    timeDiffAxis.setAnimated(false);
    timeDiffAxis.setMinorTickVisible(false);
    timeDiffAxis.setTickLabelFill(DiffMetric.TIME_DIFF.getCurrentColor());
    timeDiffAxis.translateXProperty().bind(plotPane.widthProperty().subtract(timeDiffAxis.widthProperty()));
    timeDiffAxis.setTickLabelFormatter(new SecondsAxisFormatter(timeDiffAxis));
    // Initial visibility follows the draw flag only; redraw later also requires isShowScale.
    if (GraphRegistry.isDraw(DiffMetric.TIME_DIFF)) {
      timeDiffAxis.setVisible(true);
    } else {
      timeDiffAxis.setVisible(false);
    }

    // For each diff metric: min/max texts and dots in the metric's current color, and a name label
    // placed by redraw just above the metric's baseline.
    for (DiffMetric diff : DiffMetric.values()) {
      diffTopTexts[diff.ordinal()] = new Text("");
      diffTopTexts[diff.ordinal()].setStroke(diff.getCurrentColor());
      diffTopTexts[diff.ordinal()].setFill(diff.getCurrentColor());
      diffBottomTexts[diff.ordinal()] = new Text("");
      diffBottomTexts[diff.ordinal()].setStroke(diff.getCurrentColor());
      diffBottomTexts[diff.ordinal()].setFill(diff.getCurrentColor());
      diffTopMarkers[diff.ordinal()] = new Circle(0, 4000, 2.5, diff.getCurrentColor());
      diffBottomMarkers[diff.ordinal()] = new Circle(0, -4000, 2.5, diff.getCurrentColor());
      plotPane.getChildren().addAll(diffTopTexts[diff.ordinal()], diffBottomTexts[diff.ordinal()], diffTopMarkers[diff.ordinal()], diffBottomMarkers[diff.ordinal()]);

      // The time diff plots red minus blue lap time upward, so the upper line of this two-line
      // label sits over the half where the red lap is behind.
      if (diff == DiffMetric.TIME_DIFF) {
        diffLabels[diff.ordinal()] = new Label("Blue faster\nRed faster");
      } else {
        diffLabels[diff.ordinal()] = new Label(diff.getShortName());
      }
      diffLabels[diff.ordinal()].setTextFill(diff.getCurrentColor());
      diffLabels[diff.ordinal()].getStyleClass().add("graphlabel");
      diffLabels[diff.ordinal()].setTranslateX(5);
      plotPane.getChildren().add(diffLabels[diff.ordinal()]);
    }

    // plotPane fills this panel minus 2 pixels of width, and the clip on this panel follows
    // plotPane minus one more pixel. Nodes moved off the plot, such as parked markers, are cut
    // off.
    plotPane.prefWidthProperty().bind(widthProperty().subtract(2));
    plotPane.prefHeightProperty().bind(heightProperty());

    Rectangle clip = new Rectangle(getWidth(), getHeight());
    setClip(clip);
    clip.heightProperty().bind(plotPane.heightProperty());
    clip.widthProperty().bind(plotPane.widthProperty().subtract(1));
    // graphCanvas holds the blue lap, guide lines and sector lines; overlayCanvas, added after it,
    // holds the red lap, diffs and live data. Later children paint over earlier ones, so the
    // overlay sits above the blue lap, and both sit above the markers and axes added earlier.
    graphCanvas = new Canvas();
    plotPane.getChildren().add(graphCanvas);

    graphCanvas.widthProperty().bind(plotPane.widthProperty());
    graphCanvas.heightProperty().bind(plotPane.heightProperty());

    overlayCanvas = new Canvas();
    plotPane.getChildren().add(overlayCanvas);

    overlayCanvas.widthProperty().bind(plotPane.widthProperty());
    overlayCanvas.heightProperty().bind(plotPane.heightProperty());

    // Built with the plot height known at this moment. setCursorPosition and setMarkerPosition
    // reset endY to the canvas height each time they show the line.
    cursorLine = new Line(0D, 0D, 0D, plotPane.getHeight());
    cursorLine.setStrokeWidth(3D);
    cursorLine.setVisible(false);
    cursorLine.setStroke(RaceColors.getBorderColor());
    plotPane.getChildren().add(cursorLine);
    markerLine = new Line(0D, 0D, 0D, plotPane.getHeight());
    markerLine.setStrokeWidth(3D);
    markerLine.setVisible(false);
    markerLine.setStroke(RaceColors.getHeaderColor());
    plotPane.getChildren().add(markerLine);

    // Any size change of the graph canvas, which follows plotPane, triggers a full redraw so the
    // distance-to-x scale matches the new width.
    graphCanvas.widthProperty().addListener(e -> redraw());
    graphCanvas.heightProperty().addListener(e -> redraw());

    cursorBox = new VBox();
    cursorBox.setAlignment(Pos.BOTTOM_LEFT);
    cursorBox.setBorder(new Border(new BorderStroke(RaceColors.darkRed, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, BorderWidths.DEFAULT)));
    cursorBox.setBackground(RaceColors.lightGrayBackground);
    getChildren().add(cursorBox);

    blueText = new Text(" BLUE ");
    blueText.setFill(Color.BLUE);
    redText = new Text(" RED ");
    redText.setFill(AppSettings.getRedLineColor());
    cursorBox.setTranslateX(40);
    cursorBox.setTranslateY(40);
    cursorBox.setVisible(false);

    // Debug readout. redraw writes the line count and draw time here only when
    // Telemetry.isDebugMode() is true.
    statsLabel = new Label();
    statsLabel.setTextFill(RaceColors.getContrastColor());
    getChildren().add(statsLabel);
    statsLabel.setTranslateX(400);
    statsLabel.setText("");

    // Forces CSS and layout now so that the axis and label sizes used by the width bindings exist
    // before the first redraw.
    applyCss();
    layout();

    zoomHint = new Label("Mouse Scroll zoooms in\nSHIFT + Mouse Scroll zooms faster\nMouse drag moves the map\n\nOn the sidebar, sliders \n     - move traces and \n     - adjust their height");
    getChildren().add(zoomHint);
    zoomHint.setVisible(true);
    zoomHint.setTranslateX(150);
    zoomHint.setTranslateY(40);
    zoomHint.toFront();
    // The usage hint stays up for 240 seconds, then this one-shot timeline hides it.
    final Timeline timeline = new Timeline(new KeyFrame(Duration.seconds(240), event -> zoomHint.setVisible(false)));
    timeline.setCycleCount(1);
    timeline.play();
  }

  /**
   * Builds the sidebar containing:
   * - Lap stats cursor placement controls (Top/Bottom/Left/Right)
   * - Zoom controls (auto zoom + reset zoom)
   * - Graph detail (granularity) slider
   * - Per–telemetry channel rows controlling visibility, scaling and layout
   * - Minimap panel showing track and car positions
   * Creates and lays out all the nodes required for these interactive controls.
   */
  private void buildSidebar() {

    // The sidebar is as tall as this panel, but it is not a child of it; the host gets it through
    // getSidebar.
    this.sidebar = new VBox();
    this.sidebar.setId("telemetryv2sidebar");
    this.sidebar.getStyleClass().add("sidebar");
    this.sidebar.prefHeightProperty().bind(heightProperty());
    HBox normalButtonBar = new HBox();

    ToggleGroup cursorZoomGroup = new ToggleGroup();
    RadioButton topButton = new RadioButton("Top ");
    // Top and Bottom store the lap stats position and, when the stats are showing, reposition them
    // at once through updateLapStats before redrawing.
    topButton.setOnAction(t -> {
      AppSettings.setTelemetryPaneCursorDataPosition(Side2.TOP);
      if (lapStatsVisible) {
        updateLapStats();
      }
      redraw();
    });
    topButton.setToggleGroup(cursorZoomGroup);
    RadioButton bottomButton = new RadioButton("Bottom ");
    bottomButton.setOnAction(t -> {
      AppSettings.setTelemetryPaneCursorDataPosition(Side2.BOTTOM);
      if (lapStatsVisible) {
        updateLapStats();
      }
      redraw();
    });
    bottomButton.setToggleGroup(cursorZoomGroup);

    // Left and Right store the position and redraw only. The stats pane moves to the new side at
    // the next updateLapStats call.
    RadioButton leftButton = new RadioButton("Left ");
    leftButton.setOnAction(t -> {
      AppSettings.setTelemetryPaneCursorDataPosition(Side2.LEFT);
      redraw();
    });
    leftButton.setToggleGroup(cursorZoomGroup);

    RadioButton rightButton = new RadioButton("Right ");
    rightButton.setToggleGroup(cursorZoomGroup);
    rightButton.setOnAction(t -> {
      AppSettings.setTelemetryPaneCursorDataPosition(Side2.RIGHT);
      redraw();
    });

    // Selects the button that matches the stored position. An unknown value falls through to
    // BOTTOM.
    switch (AppSettings.getTelemetryPaneCursorDataPosition()) {
      case TOP:
        topButton.setSelected(true);
        break;
      case LEFT:
        leftButton.setSelected(true);
        break;
      case RIGHT:
        rightButton.setSelected(true);
        break;
      default:
      case BOTTOM:
        bottomButton.setSelected(true);
        break;
    }

    normalButtonBar.getChildren().addAll(new Label("Cursor data position "), topButton, bottomButton);
    Telemetry.isDebugMode();

    HBox zoomControlBar = new HBox();
    final CheckBox autoZoom = new CheckBox("Autozoom");
    autoZoom.getStyleClass().add("normalCheckBox");
    autoZoom.setSelected(AppSettings.isTelemetryPaneAutoZoom());
    // Flips the stored setting rather than reading the checkbox, so the two stay in step only
    // while nothing else changes the setting.
    autoZoom.setOnAction(t -> AppSettings.setTelemetryPaneAutoZoom(!AppSettings.isTelemetryPaneAutoZoom()));
    final Button resetZoomButton = new Button("Reset zoom");
    resetZoomButton.setPadding(new Insets(1, 1, 1, 1));
    resetZoomButton.setOnAction(t -> resetZoom());
    zoomControlBar.getChildren().addAll(autoZoom, new Label("  "), resetZoomButton);

    VBox graphCheckButtonBar = new VBox();
    HBox graphCheckZone = new HBox();

    // Values run from 1 to 50 and snap to whole numbers. The label "All" sits at the low end and
    // "Less" at the high end, matching the step between drawn samples.
    detailSlider = new Slider(1.0, 50.0, AppSettings.getGraphSkipSteps());
    detailSlider.setBlockIncrement(1);
    detailSlider.setMajorTickUnit(1);
    detailSlider.setMinorTickCount(0);
    detailSlider.setSnapToTicks(true);
    // Setting the rounded value inside the listener fires it once more with that whole number.
    // updatingSlider lets setDetailLevel move the slider without host.setLapIndex being called,
    // but the redraw still happens.
    detailSlider.valueProperty().addListener((ChangeListener<Number>) (ov, old_val, new_val) -> {
      detailSlider.setValue(new_val.intValue());
      if (!this.updatingSlider) {
        host.setLapIndex(new_val.intValue());
      }
      redraw();
    });
    graphCheckZone.getChildren().addAll(new Label(" All "), detailSlider, new Label("Less"));
    graphCheckButtonBar.getChildren().addAll(new Label("            Graph details"), graphCheckZone);

    sidebar.getChildren().addAll(normalButtonBar, zoomControlBar, new Label(" "), graphCheckButtonBar, new Label(" "));
    VBox checkRowContainer = new VBox();
    // The channel rows scroll vertically only, so long channel lists do not widen the sidebar.
    final ScrollPane sidePane = new ScrollPane(checkRowContainer);
    sidePane.setHbarPolicy(ScrollBarPolicy.NEVER);

    sidebar.getChildren().add(new Label(" Graph              Position     Height   Mi/Ma Sc"));
    for (TelemetryChannel2 channel : TelemetryChannel2.values()) {
      // Group headings are inserted before the first channel of each group, so they depend on the
      // declaration order of TelemetryChannel2. The diff rows go under their own heading just
      // before FUEL_MIX.
      switch (channel) {
        default:
          break;
        case SUSP_POS_FL:
          checkRowContainer.getChildren().add(new Label(" Suspension Moves"));
          break;
        case BT_FL:
          checkRowContainer.getChildren().add(new Label(" Brake Temperature"));
          break;
        case FUEL_MIX:
          checkRowContainer.getChildren().add(new Label(" Diffs"));
          addDiffRows(checkRowContainer);
          checkRowContainer.getChildren().add(new Label(" Fuel"));
          break;
        case ROLL:
          checkRowContainer.getChildren().add(new Label(" Rotations"));
          break;
        case WS_FL:
          checkRowContainer.getChildren().add(new Label(" Wheel speed"));
          break;
        case ERS_MODE:
          checkRowContainer.getChildren().add(new Label(" ERS"));
          break;
        case G_LAT:
          checkRowContainer.getChildren().add(new Label(" Forces"));
      }
      // Each row takes the panel so that its controls can act on it.
      final TelemetryGraphRow row = new TelemetryGraphRow(this, channel);
      checkRowContainer.getChildren().add(row.getRow());
    }
    sidebar.getChildren().add(sidePane);

    // Add spacer
    Region spacer = new Region();
    // The spacer grows to take free height, pushing the minimap to the bottom of the sidebar.
    spacer.setMinWidth(100);
    VBox.setVgrow(spacer, Priority.ALWAYS);
    sidebar.getChildren().add(spacer);

    // Minimap
    Pane miniPaneContainer = new Pane();
    // Fixed 252-pixel box: a 250-pixel map plus a 1-pixel border each side. The clip hides
    // anything outside, including dots parked at y 2000.
    miniPaneContainer.setMinWidth(252);
    miniPaneContainer.setMaxWidth(252);
    miniPaneContainer.setMinHeight(252);
    miniPaneContainer.setMaxHeight(252);
    sidebar.getChildren().add(miniPaneContainer);
    Rectangle clip = new Rectangle(252, 252);
    miniPaneContainer.setClip(clip);
    clip.heightProperty().bind(miniPaneContainer.heightProperty());
    clip.widthProperty().bind(miniPaneContainer.widthProperty().subtract(1));

    // The dots go in before the canvases, so the canvases paint over them. drawLapTraces and the
    // marker setters call toFront to lift them above the map.
    miniPaneContainer.getChildren().add(cursorDot);
    miniPaneContainer.getChildren().add(referenceDot);
    miniPaneContainer.getChildren().add(markerDot);
    // One dot per car slot reported by FeedSettings, each parked at y 2000 below the clip until
    // drawLapTraces places it.
    this.sectorDots = new Circle[FeedSettings.getFeedCarSlots()];
    for (int i = 0; i < this.sectorDots.length; i++) {
      this.sectorDots[i] = new Circle(0, 2000, 4.5, Color.LEMONCHIFFON);
      miniPaneContainer.getChildren().add(this.sectorDots[i]);
    }
    minimapCanvas = new Canvas();
    minimapCanvas.setWidth(250);
    minimapCanvas.setHeight(250);
    minimapOverlay = new Canvas();
    minimapOverlay.setWidth(250);
    minimapOverlay.setHeight(250);
    // Only the track canvas is shifted 1 pixel inside the border; the highlight overlay stays at
    // 0,0.
    minimapCanvas.setTranslateX(1);
    minimapCanvas.setTranslateY(1);
    miniPaneContainer.getChildren().addAll(minimapCanvas, minimapOverlay);

    //
    // Let skin update now, so that node sizes can be used in calculations.
    //
    sidebar.applyCss();
    // Lays out the sidebar now so row and label sizes are ready before it is shown.
    sidebar.layout();
  }

  /**
   * Adds one DiffGraphRow per diff metric, in enum order, under the " Diffs" heading.
   */
  private void addDiffRows(final VBox checkRowContainer) {
    for (DiffMetric diff : DiffMetric.values()) {
      final DiffGraphRow row = new DiffGraphRow(this, diff);
      checkRowContainer.getChildren().add(row.row);
    }
  }

  /**
   * Draws a polyline through the given track points, used by minimap.
   *
   * @param pane      - Pane
   * @param pointList - the points to draw
   */
  private void drawTrackPolyline(final Canvas pane, final TrackPointList pointList) {
    // Draws segments between consecutive track points colored by each point's sector, using the
    // minimap mapping of toScreenX and toScreenY with the canvas size. Each segment adds to
    // drawCount.
    final GraphicsContext g2d = pane.getGraphicsContext2D();
    final double height = pane.getHeight();
    double lastX = 0.5, lastY = 0.5;
    double X, Y;
    final double width = pane.getWidth();
    double scaleX = width;
    double scaleY = height;
    g2d.setStroke(Color.DARKCYAN);
    // The first and last points in the list are never visited. A list of 3 points therefore draws
    // nothing, because only one point is visited.
    for (int i = 1; i < pointList.getPointCount() - 1; i++) {
      final TrackPoint point = pointList.getPoint(i);
      Y = toScreenY(scaleX, scaleY, point.getPosZ()) + 0.5;
      X = toScreenX(scaleX, scaleY, point.getPosX()) + 0.5;
      // The first visited point only seeds lastX and lastY; its line would otherwise start from
      // the 0.5,0.5 seed.
      if (i != 1) {
        g2d.setStroke(AppSettings.getSectorColor(point.getSector()));
        g2d.strokeLine(lastX, lastY, Y, X);
        this.drawCount++;
      }
      lastX = Y;
      lastY = X;
    }
  }

  /**
   * Clears previously drawn lap traces.
   */
  public final void clearTraces() {
    // Fresh zero arrays make the next live packet the first one again. With lastX 0, drawLapTraces
    // does not connect to an old point unless the new x is under 20 pixels.
    this.channelLastY = new double[TelemetryChannel2.count()];
    this.channelLastX = new double[TelemetryChannel2.count()];
    this.diffLastX = new double[DiffMetric.count()];
    this.diffLastY = new double[DiffMetric.count()];
    // The red/live min/max dots and the diff dots are parked again, so the next live values start
    // new min/max tracking.
    for (Circle topMarker : this.bottomLabelMarkers) {
      topMarker.setCenterY(-4000);
      topMarker.setVisible(false);
    }
    for (Text topValue : this.bottomLabelTexts) {
      topValue.setTranslateY(-4000);
      topValue.setVisible(true);
    }
    for (Circle topMarker : this.topLabelMarkers) {
      topMarker.setCenterY(4000);
      topMarker.setVisible(false);
    }
    for (Text topValue : this.topLabelTexts) {
      topValue.setTranslateY(4000);
      topValue.setVisible(false);
    }
    for (Circle topMarker : this.diffBottomMarkers) {
      topMarker.setCenterY(-4000);
      topMarker.setVisible(false);
    }
    for (Text topValue : this.diffBottomTexts) {
      topValue.setTranslateY(-4000);
      topValue.setVisible(true);
    }
    for (Circle topMarker : this.diffTopMarkers) {
      topMarker.setCenterY(4000);
      topMarker.setVisible(false);
    }
    for (Text topValue : this.diffTopTexts) {
      topValue.setTranslateY(4000);
      topValue.setVisible(false);
    }
    // Wipes everything on the overlay, including the red lap and the diff traces.
    GraphicsContext o2d = this.overlayCanvas.getGraphicsContext2D();
    o2d.clearRect(0, 0, this.overlayCanvas.getWidth(), this.overlayCanvas.getHeight());

    // In previous-lap mode with more than 100 red samples, the red lap and its diffs are painted
    // back at once. Otherwise the overlay stays empty until the next redraw or live packet.
    if (host.getDataMode() == LapDataSource.PREV_LAP && host.getRedLap() != null && host.getRedLap().getLapCount() > 100) {
      this.drawReferenceTrace();
      this.drawDiffTrace();
    }
  }

  /**
   * Draws the track outline/extents on minimap.
   */
  public final void drawTrackOutline() {
    // Repaints the static minimap with a 2x2 box blur, then calls redraw so the zoom highlight and
    // graphs follow.
    final Canvas paneToDrawOn = this.minimapCanvas;
    final var self = this;
    GraphicsContext g2d = paneToDrawOn.getGraphicsContext2D();
    // The effect and blend mode are reset first because the blur set below stays on this graphics
    // context between calls.
    g2d.setEffect(null);
    g2d.setGlobalBlendMode(BlendMode.SRC_OVER);
    g2d.clearRect(0, 0, paneToDrawOn.getWidth(), paneToDrawOn.getHeight());
    g2d.setStroke(Color.KHAKI);
    g2d.strokeRect(0, 0, self.minimapCanvas.getWidth(), self.minimapCanvas.getHeight());
    g2d.setLineCap(StrokeLineCap.ROUND);
    g2d.setLineJoin(StrokeLineJoin.ROUND);

    BoxBlur blur = new BoxBlur();
    blur.setWidth(2);
    blur.setHeight(2);
    blur.setIterations(2);
    g2d.setEffect(blur);

    TrackPointList trackLine;
    // Outer and inner limits are drawn when loaded. The racing line is the fallback only when
    // neither limit is loaded.
    if (TrackLoader.isOuterLimitLoaded()) {
      trackLine = TrackLoader.getOuterLimit();
      self.drawTrackPolyline(paneToDrawOn, trackLine);
    }

    if (TrackLoader.isInnerLimitLoaded()) {
      trackLine = TrackLoader.getInnerLimit();
      self.drawTrackPolyline(paneToDrawOn, trackLine);
    }

    if (!TrackLoader.isOuterLimitLoaded() && !TrackLoader.isInnerLimitLoaded() && TrackLoader.isRacingLineLoaded()) {
      trackLine = TrackLoader.getRacingLine();
      self.drawTrackPolyline(paneToDrawOn, trackLine);
    }

    this.redraw();
  }

  /**
   * Draws the data from the last received packet.
   */
  public final void drawLapTraces(final TelemetryPacket packet) {
    // A null packet leaves everything as it is, including the minimap dots.
    if (packet == null) {
      return;
    }
    // Live min/max labels use two decimals.
    host.numberFormat.setMaximumFractionDigits(2);
    host.numberFormat.setMinimumFractionDigits(2);

    final GraphicsContext graphics = this.overlayCanvas.getGraphicsContext2D();
    double scaleFactorY = this.overlayCanvas.getHeight();
    double lineWidth = graphics.getLineWidth();
    // The current line width is saved and restored at the end, because the graph width setting
    // applies only to these strokes.
    graphics.setLineWidth(AppSettings.getTelemetryGraphLineWidth());

    // x = lap distance × canvas width / track length × zoomFactor + panOffset. For a 5000 m track
    // on an 800-pixel canvas, 2500 m gives 400; at zoom 2 with pan -300 it gives 500.
    double fullLength = Telemetry.getCurrentTrack().getLength();
    double scaleFactorX = this.graphCanvas.getWidth() / fullLength;
    double targetTime = packet.getLapDistance();
    targetTime = targetTime * scaleFactorX;
    targetTime = (targetTime * zoomFactor) + panOffset;

    // Channel and diff traces are drawn only in live mode. The minimap dots below update in every
    // mode.
    if (host.getDataMode() == LapDataSource.LIVE_DATA) {
      for (TelemetryChannel2 channel : TelemetryChannel2.values()) {
        if (!GraphRegistry.isDraw(channel)) {
          continue;
        }
        // y = channelValue(flip) × multiplier + height × (1 − offset). For a 600-pixel canvas, an
        // offset of 0.25 puts the baseline at 450; a flipped value of -80 with multiplier 1.5
        // gives y = 330.
        double y = (channelValue(packet, channel, true) * GraphRegistry.getMultiplier(channel)) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(channel)));

        // Points outside the canvas plus a 20-pixel margin are not drawn and do not become the new
        // last point.
        if (isOnScreen(channelLastX[channel.ordinal()], channelLastY[channel.ordinal()], targetTime, y)) {
          if (GraphRegistry.isShowMinMax(channel)) {
            // Smaller y is higher on screen, so the top dot tracks the highest live value and the
            // bottom dot the lowest. Both show the unflipped value from channelValue(packet,
            // channel, false).
            if (y < this.topLabelMarkers[channel.ordinal()].getCenterY()) {
              this.topLabelMarkers[channel.ordinal()].setCenterX(targetTime);
              this.topLabelMarkers[channel.ordinal()].setCenterY(y);
              this.topLabelMarkers[channel.ordinal()].setVisible(true);
              this.topLabelTexts[channel.ordinal()].setText(host.numberFormat.format(channelValue(packet, channel, false)));
              this.topLabelTexts[channel.ordinal()].setTranslateY(y);
              this.topLabelTexts[channel.ordinal()].setTranslateX(targetTime);
              this.topLabelTexts[channel.ordinal()].setVisible(true);
            }
            if (y > this.bottomLabelMarkers[channel.ordinal()].getCenterY()) {
              this.bottomLabelMarkers[channel.ordinal()].setCenterX(targetTime);
              this.bottomLabelMarkers[channel.ordinal()].setCenterY(y);
              this.bottomLabelMarkers[channel.ordinal()].setVisible(true);
              this.bottomLabelTexts[channel.ordinal()].setText(host.numberFormat.format(channelValue(packet, channel, false)));
              this.bottomLabelTexts[channel.ordinal()].setTranslateY(y - 22);
              this.bottomLabelTexts[channel.ordinal()].setTranslateX(targetTime);
              this.bottomLabelTexts[channel.ordinal()].setVisible(true);
            }
          } else {
            this.topLabelTexts[channel.ordinal()].setTranslateY(4000);
            this.topLabelTexts[channel.ordinal()].setVisible(false);

            this.bottomLabelTexts[channel.ordinal()].setTranslateY(-4000);
            this.bottomLabelTexts[channel.ordinal()].setVisible(false);
            this.topLabelMarkers[channel.ordinal()].setCenterY(4000);
            this.topLabelMarkers[channel.ordinal()].setVisible(false);
            this.bottomLabelMarkers[channel.ordinal()].setCenterY(-4000);
            this.bottomLabelMarkers[channel.ordinal()].setVisible(false);
          }
          // Same color rule as the red lap in drawReferenceTrace, so live data reads as a red-lap
          // trace.
          if (AppSettings.getGraphColoringOption() == LapColorMode.SINGLE_COLOR) {
            graphics.setStroke(AppSettings.getRedLineColor());
          } else {
            graphics.setStroke(channel.getEffectiveColor());
          }
          // Consecutive packets are joined when zoomed past 2, or when x advanced by less than 20
          // pixels, which includes any backward step. At zoom 1 a forward gap of 20 pixels or more
          // leaves a break in the trace.
          if (this.zoomFactor > 2 || ((targetTime - channelLastX[channel.ordinal()])) < 20) {
            graphics.strokeLine(this.channelLastX[channel.ordinal()], this.channelLastY[channel.ordinal()], targetTime, y);
            drawCount++;
          }
          // The last point moves even when no line was drawn, so the next packet connects from
          // here.
          this.channelLastX[channel.ordinal()] = targetTime;
          this.channelLastY[channel.ordinal()] = y;
        }
      }

      // Differences against the selected lap
      if (this.host.getSelectedLap() != null) {
        // Live diffs compare this packet with the selected lap at the matching point, from
        // getInterpolatedSample.
        TelemetryPacket sel2;
        try {
          // If getInterpolatedSample throws NullPointerException, the live packet is compared with itself,
          // so every diff reads 0 for this packet.
          sel2 = this.host.getSelectedLap().getInterpolatedSample(packet);
        } catch (NullPointerException e) {
          Telemetry.logException(e);
          sel2 = packet;
        }
        // Grid lines for each drawn diff: its baseline, and for the time diff also lines one
        // multiplier above and below, i.e. at ±1 on its scale. They use a tenth of the current
        // line width, which is then restored, and are repeated on every packet.
        for (DiffMetric diff : DiffMetric.values()) {
          final double gridLineWidth = graphics.getLineWidth();
          graphics.setLineWidth(gridLineWidth / 10);
          if (GraphRegistry.isDraw(diff)) {
            graphics.setStroke(Color.DARKGRAY);
            graphics.strokeLine(0, scaleFactorY * (1.0F - GraphRegistry.getOffset(diff)), this.graphCanvas.getWidth(), scaleFactorY * (1.0F - GraphRegistry.getOffset(diff)));
            drawCount++;
            if (diff == DiffMetric.TIME_DIFF) {
              graphics.strokeLine(0, (GraphRegistry.getMultiplier(diff)) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(diff))), this.graphCanvas.getWidth(), GraphRegistry.getMultiplier(diff) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(diff))));
              drawCount++;
              graphics.strokeLine(0, (-GraphRegistry.getMultiplier(diff)) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(diff))), this.graphCanvas.getWidth(), -GraphRegistry.getMultiplier(diff) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(diff))));
              drawCount++;
            }
          }
          graphics.setLineWidth(gridLineWidth);
        }

        for (DiffMetric diff : DiffMetric.values()) {
          if (!GraphRegistry.isDraw(diff)) {
            continue;
          }

          // Live diff = live value − selected-lap value. Every metric except the time diff loses
          // its sign for plotting, while the label keeps the signed value in diffYval.
          double val = diffValue(packet, diff) - diffValue(sel2, diff);
          double diffYval = val;
          if (diff != DiffMetric.TIME_DIFF) {
            // remove sign from values other than time diff
            val = Math.abs(val);
          }
          // Plotted upward from the diff baseline: with multiplier 20 and baseline 450, a value of
          // 0.5 gives y = 440.
          val = (-val * GraphRegistry.getMultiplier(diff)) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(diff)));
          final double oldVal = val;
          // y is passed as 1 for both ends, so only the x positions decide whether the point is on
          // screen.
          if (isOnScreen(diffLastX[diff.ordinal()], 1, targetTime, 1)) {
            if (GraphRegistry.isShowMinMax(diff)) {
              if (val < this.diffTopMarkers[diff.ordinal()].getCenterY()) {
                this.diffTopMarkers[diff.ordinal()].setCenterY(val);
                this.diffTopMarkers[diff.ordinal()].setCenterX(targetTime);
                this.diffTopMarkers[diff.ordinal()].setVisible(true);
                this.diffTopTexts[diff.ordinal()].setText(host.numberFormat.format(diffYval));
                this.diffTopTexts[diff.ordinal()].setTranslateY(val - 4);
                this.diffTopTexts[diff.ordinal()].setTranslateX(targetTime + 3);
                this.diffTopTexts[diff.ordinal()].setVisible(true);
              }
              if (val > this.diffBottomMarkers[diff.ordinal()].getCenterY()) {
                this.diffBottomMarkers[diff.ordinal()].setCenterY(val);
                this.diffBottomMarkers[diff.ordinal()].setCenterX(targetTime);
                this.diffBottomMarkers[diff.ordinal()].setVisible(true);
                this.diffBottomTexts[diff.ordinal()].setText(host.numberFormat.format(diffYval));
                this.diffBottomTexts[diff.ordinal()].setTranslateY(val + 20);
                this.diffBottomTexts[diff.ordinal()].setTranslateX(targetTime + 3);
                this.diffBottomTexts[diff.ordinal()].setVisible(true);
              }
            } else {
              this.diffTopTexts[diff.ordinal()].setVisible(false);
              this.diffTopMarkers[diff.ordinal()].setVisible(false);
              this.diffBottomMarkers[diff.ordinal()].setVisible(false);
              this.diffBottomTexts[diff.ordinal()].setVisible(false);
            }
            // Fill lines are spaced by at least spread pixels: 6 for the time diff and 1 for the
            // others. A step back in x also triggers one, as after a lap restart.
            double spread;
            if (diff == DiffMetric.TIME_DIFF) {
              spread = 6D;
              graphics.setStroke(RaceColors.getMagentaForMode());
            } else {
              spread = 1D;
              graphics.setStroke(RaceColors.getBlueVioletForMode());
            }
            graphics.strokeLine(diffLastX[diff.ordinal()], diffLastY[diff.ordinal()], targetTime, oldVal);
            drawCount++;
            if ((targetTime < diffLastXPrev[diff.ordinal()]) || (Math.abs(targetTime - diffLastXPrev[diff.ordinal()])) > spread) {
              // Fills run from the baseline to the value: green-alpha or blue for a negative
              // signed diff, negative-color or red for the rest.
              if (diffYval < 0) {
                if (diff == DiffMetric.TIME_DIFF) {
                  graphics.setStroke(RaceColors.withAlpha(RaceColors.getPositiveColor(), 0.4));
                } else {
                  graphics.setStroke(RaceColors.withAlpha(AppSettings.getBlueLineColor(), 0.8));
                }
                graphics.strokeLine(targetTime, scaleFactorY * (1.0F - GraphRegistry.getOffset(diff)), targetTime, oldVal);
                drawCount++;
              } else {
                if (diff == DiffMetric.TIME_DIFF) {
                  graphics.setStroke(RaceColors.withAlpha(RaceColors.getNegativeColor(), 0.3));
                } else {
                  graphics.setStroke(RaceColors.withAlpha(AppSettings.getRedLineColor(), 0.8));
                }
                graphics.strokeLine(targetTime, scaleFactorY * (1.0F - GraphRegistry.getOffset(diff)), targetTime, oldVal);
                drawCount++;
              }
              diffLastXPrev[diff.ordinal()] = targetTime;
            }
            diffLastX[diff.ordinal()] = targetTime;
            this.diffLastY[diff.ordinal()] = oldVal;
          }
        }
      }
    }
    graphics.setLineWidth(lineWidth);

    // Draw track mini map
    for (int i = 0; i < this.sectorDots.length; i++) {
      // Each car slot is positioned and styled in its own try, so a failure for one slot is logged
      // and the rest still update.
      try {
        final int minimapSize = 250;
        // The dot center comes from RaceStore.getAiPace and getAiGap for the slot, passed through
        // the minimap transforms at 250 pixels.
        this.sectorDots[i].setCenterX(toScreenY(minimapSize, minimapSize, RaceStore.getAiPace(i)));
        this.sectorDots[i].setCenterY(toScreenX(minimapSize, minimapSize, RaceStore.getAiGap(i)));
        this.sectorDots[i].toFront();
        // Visibility order: every dot is hidden under isFeedDr2; the slot at
        // FeedRouter.getPosition is shown in player colors; running cars, or the slot from
        // GhostTracker when the series is supported, take the tyre color for
        // RaceStore.getAiSectorIndex; anything else is hidden.
        if (AppSettings.isFeedDr2()) {
          this.sectorDots[i].setVisible(false);
        } else if (i == FeedRouter.getPosition()) {
          this.sectorDots[i].setFill(AppSettings.getPlayerColor());
          this.sectorDots[i].setStroke(RaceColors.getContrastColor());
          this.sectorDots[i].setVisible(true);
        } else if (RaceStore.isCarRunning(i) || (EventType.isSupported(Telemetry.getCurrentSeries()) && (i == GhostTracker.getLapIndex()))) {
          this.sectorDots[i].setFill(TyreCompound.fromId(RaceStore.getAiSectorIndex(i)).getColor());
          this.sectorDots[i].setStroke(RaceColors.getHalfTint());
          this.sectorDots[i].setVisible(true);
        } else {
          this.sectorDots[i].setFill(Color.MAGENTA);
          this.sectorDots[i].setVisible(false);
        }
      } catch (Exception e) {
        Telemetry.logException(e);
      }
    }
    // The live car dot follows the packet's own world position and is lifted above the minimap
    // canvases.
    final int minimapSize = 250;
    this.cursorDot.setCenterX(toScreenY(minimapSize, minimapSize, packet.getPosX()));
    this.cursorDot.setCenterY(toScreenX(minimapSize, minimapSize, packet.getPosZ()));
    this.cursorDot.setFill(AppSettings.getPlayerColor());
    this.cursorDot.toFront();
  }

  /**
   * Clears and redraws all graphs, labels, axes, guide lines and cursor lines for the current zoom and pan.
   */
  public final void redraw() {
    // Full repaint: marker parking, axis and label layout, guide lines, the blue lap on
    // graphCanvas, then the red lap and diffs on the overlay, the minimap highlight and the cursor
    // lines. Each drawing stage logs its own exceptions so later stages still run.
    this.drawCount = 0L;
    host.numberFormat.setMaximumFractionDigits(1);
    host.numberFormat.setMinimumFractionDigits(1);
    final var self = this;
    // clear markers
    for (Circle topMarker : this.bottomMarkers) {
      topMarker.setCenterY(-4000);
      topMarker.setVisible(false);
    }

    for (Text topValue : this.bottomValueTexts) {
      topValue.setTranslateY(-4000);
      topValue.setVisible(false);
    }

    // Parking every top marker at +4000 and every bottom marker at -4000 makes the first on-screen
    // point of each trace win both min/max comparisons in this pass.
    for (Circle topMarker : this.topMarkers) {
      topMarker.setCenterY(4000);
      topMarker.setVisible(false);
    }

    for (Text topValue : this.topValueTexts) {
      topValue.setTranslateY(4000);
      topValue.setVisible(false);
    }

    for (Circle topMarker : this.bottomLabelMarkers) {
      topMarker.setCenterY(-4000);
      topMarker.setVisible(false);
    }

    for (Text topValue : this.bottomLabelTexts) {
      topValue.setTranslateY(-4000);
      topValue.setVisible(false);
    }

    for (Circle topMarker : this.topLabelMarkers) {
      topMarker.setCenterY(4000);
      topMarker.setVisible(false);
    }

    for (Text topValue : this.topLabelTexts) {
      topValue.setTranslateY(4000);
      topValue.setVisible(false);
    }
    for (Circle topMarker : this.diffBottomMarkers) {
      topMarker.setCenterY(-4000);
      topMarker.setVisible(false);
    }

    for (Text topValue : this.diffBottomTexts) {
      topValue.setTranslateY(-4000);
      topValue.setVisible(false);
    }

    for (Circle topMarker : this.diffTopMarkers) {
      topMarker.setCenterY(4000);
      topMarker.setVisible(false);
    }

    for (Text topValue : this.diffTopTexts) {
      topValue.setTranslateY(4000);
      topValue.setVisible(false);
    }

    // Positions each drawn channel's label and axis against its baseline, height × (1 − offset),
    // and hides both when the channel is off. An axis shows only when both draw and show-scale are
    // set.
    for (TelemetryChannel2 channel : TelemetryChannel2.values()) {
      if (!GraphRegistry.isShowScale(channel) || !GraphRegistry.isDraw(channel)) {
        channelAxes[channel.ordinal()].setVisible(false);
      } else {
        channelAxes[channel.ordinal()].setVisible(true);
      }
      if (GraphRegistry.isDraw(channel)) {
        switch (channel) {
          // Set scroll and height
          case SPEED:
            // Speed plots as (100 − speed) × multiplier below the baseline, so the range 0..350
            // runs from baseline + 100m up to baseline − 250m. The axis therefore starts 250m
            // above the baseline and is 350m tall; at m = 1 and baseline 500 that is 250..600.
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F - (GraphRegistry.getMultiplier(channel) * 150.0F));
            channelAxes[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - (GraphRegistry.getMultiplier(channel) * 250.0F));
            channelAxes[channel.ordinal()].setMinHeight(350.0F * GraphRegistry.getMultiplier(channel));
            channelAxes[channel.ordinal()].setMaxHeight(350.0F * GraphRegistry.getMultiplier(channel));
            break;
          case STEER:
            // Steer plots ±100 × multiplier around the baseline, so the axis starts 100m above it
            // and is 200m tall.
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F);
            channelAxes[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - (GraphRegistry.getMultiplier(channel) * 100F));
            channelAxes[channel.ordinal()].setMinHeight(200.0F * GraphRegistry.getMultiplier(channel));
            channelAxes[channel.ordinal()].setMaxHeight(200.0F * GraphRegistry.getMultiplier(channel));
            break;
          case REVS:
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F - (GraphRegistry.getMultiplier(channel) * 60F));
            break;
          case GEAR:
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F);
            // Gear plots as 1 − gear, so gear 8 lands 7m above the baseline and gear 0 lands 1m
            // below; the 8m-tall axis starts 7m up.
            channelAxes[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - (GraphRegistry.getMultiplier(channel) * 7F));
            channelAxes[channel.ordinal()].setMinHeight(8F * GraphRegistry.getMultiplier(channel));
            channelAxes[channel.ordinal()].setMaxHeight(8F * GraphRegistry.getMultiplier(channel));
            break;
          case DRS:
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F);
            channelAxes[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - GraphRegistry.getMultiplier(channel));
            channelAxes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel));
            channelAxes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel));
            break;
          case REVS_TO_SPEED:
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F - (GraphRegistry.getMultiplier(channel) * 20F));
            // The ratio plots as 10 − value, so 50 lands 40m above the baseline and 0 lands 10m
            // below, giving a 50m-tall axis.
            channelAxes[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - (GraphRegistry.getMultiplier(channel) * 40.0D));
            channelAxes[channel.ordinal()].setMinHeight((GraphRegistry.getMultiplier(channel) * 40.0D) + (10F * GraphRegistry.getMultiplier(channel)));
            channelAxes[channel.ordinal()].setMaxHeight((GraphRegistry.getMultiplier(channel) * 40.0D) + (10F * GraphRegistry.getMultiplier(channel)));
            break;
          case ERS_MODE:
          case FUEL_MIX:
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F - (GraphRegistry.getMultiplier(channel) * 50));
            break;
          case G_LAT:
          case G_LON:
          case ACCELERATION:
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F);
            // G forces plot as −g × 10, so ±3 g spans 30m each side of the baseline: the axis
            // starts 30m up and is 60m tall.
            channelAxes[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - (GraphRegistry.getMultiplier(channel) * 60.0D / 2D));
            channelAxes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel) * 60.0);
            channelAxes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel) * 60.0);
            break;
          case G_VERT:
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F);
            // Vertical G plots as −g × 25, so ±2 g spans 50m each side: the axis starts 50m up and
            // is 100m tall.
            channelAxes[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - (GraphRegistry.getMultiplier(channel) * 100.0D / 2D));
            channelAxes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel) * 100.0);
            channelAxes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel) * 100.0);
            break;
          case CLUTCH:
          case THROTTLE:
          case BRAKE:
            // These pedal channels plot as −value, so 0..100 rises from the baseline to 100m above
            // it. With m = 2 and baseline 400, the axis spans 200..400 and the label sits at 181.
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F - (GraphRegistry.getMultiplier(channel) * 100F));
            channelAxes[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - (GraphRegistry.getMultiplier(channel) * 100F));
            channelAxes[channel.ordinal()].setMinHeight(GraphRegistry.getMultiplier(channel) * 100F);
            channelAxes[channel.ordinal()].setMaxHeight(GraphRegistry.getMultiplier(channel) * 100F);
            break;
          default:
            // Other channels only get their label placed 19 pixels above the baseline; their axes
            // keep their current place and size.
            channelLabels[channel.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(channel))) - 19F);
            break;
        }
        if (AppSettings.getGraphColoringOption() == LapColorMode.SINGLE_COLOR) {
          channelLabels[channel.ordinal()].setTextFill(AppSettings.getRedLineColor());
        } else {
          channelLabels[channel.ordinal()].setTextFill(channel.getEffectiveColor());
        }
        channelLabels[channel.ordinal()].setVisible(true);
      } else {
        channelLabels[channel.ordinal()].setVisible(false);
        channelAxes[channel.ordinal()].setVisible(false);
      }
    }
    // Time diff axis: the values ±2 plot at ±2m around the baseline, so the axis starts 2m above
    // it and is 4m tall.
    timeDiffAxis.setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(DiffMetric.TIME_DIFF))) - (GraphRegistry.getMultiplier(DiffMetric.TIME_DIFF) * 4F / 2F));
    timeDiffAxis.setMinHeight(4F * GraphRegistry.getMultiplier(DiffMetric.TIME_DIFF));
    timeDiffAxis.setMaxHeight(4F * GraphRegistry.getMultiplier(DiffMetric.TIME_DIFF));

    if (GraphRegistry.isDraw(DiffMetric.TIME_DIFF) && GraphRegistry.isShowScale(DiffMetric.TIME_DIFF)) {
      timeDiffAxis.setVisible(true);
    } else {
      timeDiffAxis.setVisible(false);
    }

    // Diff labels sit 20 pixels above each drawn metric's baseline and pick up its current color.
    for (DiffMetric diff : DiffMetric.values()) {
      if (GraphRegistry.isDraw(diff)) {
        this.diffLabels[diff.ordinal()].setTranslateY((graphCanvas.getHeight() * (1.0F - GraphRegistry.getOffset(
          diff))) - 20F);
        this.diffLabels[diff.ordinal()].setTextFill(diff.getCurrentColor());
        this.diffLabels[diff.ordinal()].setVisible(true);
      } else {
        this.diffLabels[diff.ordinal()].setVisible(false);
      }
    }

    // The timing shown in debug mode covers the canvas drawing below, not the label layout above.
    final long startNanos = System.nanoTime();

    // Draw selected lap
    try {
      GraphicsContext g2d = this.graphCanvas.getGraphicsContext2D();
      g2d.clearRect(0, 0, self.graphCanvas.getWidth(), self.graphCanvas.getHeight());
      g2d.setLineCap(StrokeLineCap.BUTT);
      // Vertical guide lines
      try {
        // One of three guide line sets, chosen in settings, drawn in a muted color and moved by
        // the same zoom and pan as the traces.
        switch (AppSettings.getTelemetryVerticalLines()) {
          case DISTANCE: {
            final Color lineColor = RaceColors.getFallbackMuted();
            double i = 0;
            // A line every 200 units of lap distance: a 5000-unit track gives 25 lines, at 0, 200,
            // … 4800.
            for (; i < Telemetry.getCurrentTrack().getLength(); i += 200) {
              double x1 = i * (self.graphCanvas.getWidth() / Telemetry.getCurrentTrack().getLength());
              g2d.setStroke(lineColor);
              g2d.strokeLine((x1 * self.zoomFactor) + self.panOffset, 0, (x1 * self.zoomFactor) + self.panOffset, self.graphCanvas.getHeight());
              self.drawCount++;
            }
            break;
          }
          case APEXES: {
            final Color lineColor = RaceColors.getFallbackMuted();
            // Each entry in RaceStore.getSplits places a line at its getTemperature value as a
            // fraction of the canvas width, labelled "T" plus its code near the bottom edge.
            for (final WeatherSample apex : (ArrayList<WeatherSample>) RaceStore.getSplits()) {
              double x1 = apex.getTemperature() * self.graphCanvas.getWidth();
              g2d.setStroke(lineColor);
              g2d.strokeLine((x1 * self.zoomFactor) + self.panOffset, 0, (x1 * self.zoomFactor) + self.panOffset, self.graphCanvas.getHeight());
              g2d.strokeText("T" + apex.getCode(), (x1 * self.zoomFactor) + self.panOffset + 2D, self.graphCanvas.getHeight() - 2D);
              self.drawCount++;
            }
            break;
          }
          case MINISECTORS: {
            final Color lineColor = RaceColors.getFallbackMuted();
            for (int minisectorIndex = 0; minisectorIndex < RaceStore.getMinisectorCount(); minisectorIndex++) {
              // Each minisector value is a fraction of the canvas width: 0.5 on an 800-pixel
              // canvas gives x = 400 before zoom and pan.
              double x1 = RaceStore.getMinisectorAt(minisectorIndex).getValue() * self.graphCanvas.getWidth();
              g2d.setStroke(lineColor);
              g2d.strokeLine((x1 * self.zoomFactor) + self.panOffset, 0, (x1 * self.zoomFactor) + self.panOffset, self.graphCanvas.getHeight());
              self.drawCount++;
            }
            break;
          }
          default:
            break;
        }
        RaceColors.getFallbackMuted();
        // Sector end lines are drawn last, over the guide lines, inside the same try.
        self.drawSectorLines(self.graphCanvas, g2d);

      } catch (Exception e) {
        Telemetry.logException(e);
      }

      // Draw selected lap
      if (self.host.getSelectedLap() != null) {
        // The blue lap is stroked with the graph line width setting; the previous width is
        // restored after the loop.
        final double lineWidth = g2d.getLineWidth();
        g2d.setLineWidth(AppSettings.getTelemetryGraphLineWidth());
        try {
          // Every lineStep-th sample is drawn; the step comes from the graph detail setting.
          final int lineStep = AppSettings.getGraphSkipSteps();
          final double canvasWidth = self.graphCanvas.getWidth() * 1;
          final double scaleFactorY = self.graphCanvas.getHeight();
          final double fullLength = Telemetry.getCurrentTrack().getLength();
          final double scaleFactorX = canvasWidth / fullLength;
          final double lastY[] = new double[TelemetryChannel2.count()];
          final double lastX[] = new double[TelemetryChannel2.count()];
          final int size = self.host.getSelectedLap().getLapCount();
          self.host.numberFormat.setMaximumFractionDigits(2);
          self.host.numberFormat.setMinimumFractionDigits(2);
          g2d.setStroke(AppSettings.getBlueLineColor());
          // Samples start at index 1, and index 1 itself only seeds lastX and lastY, because lines
          // are drawn only for i > 1.
          for (int i = 1; i < size; i += lineStep) {
            TelemetryPacket next;
            TelemetryPacket telemetryPacket;
            try {
              // A NullPointerException from getSample ends the blue trace at that sample.
              telemetryPacket = self.host.getSelectedLap().getSample(i);
            } catch (NullPointerException e) {
              Telemetry.logException(e);
              break;
            }
            // The sample one step ahead is used only to tell whether the current point sits inside
            // a flat run.
            next = self.host.getSelectedLap().getSample(i + lineStep);

            double targetTime = telemetryPacket.getLapDistance();
            targetTime = targetTime * scaleFactorX;
            targetTime = (targetTime * self.zoomFactor) + self.panOffset;

            for (TelemetryChannel2 channel : TelemetryChannel2.values()) {
              if (GraphRegistry.isDraw(channel)) {
                double y = (channelValue(telemetryPacket, channel, true) * GraphRegistry.getMultiplier(channel))
                        + (scaleFactorY * (1.0F - GraphRegistry.getOffset(channel)));

                double nextVal;
                if (next != null) {
                  nextVal = (channelValue(next, channel, true) * GraphRegistry.getMultiplier(channel)) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(channel)));
                } else {
                  // With no next sample, nextVal can never match y, so the last point is never
                  // treated as flat.
                  nextVal = Double.MAX_VALUE;
                }

                // Skip flat segments near the lap end when zoomed in
                if ((!(self.zoomFactor < 2) || i >= (size - (3 * lineStep))
                        || !(Math.abs(lastY[channel.ordinal()] - y) < 0.0001)
                        || !(Math.abs(y - nextVal) < 0.0001))
                        && isOnScreen(lastX[channel.ordinal()], lastY[channel.ordinal()], targetTime, y)) {
                  // The point is drawn when it is on screen and at least one holds: zoom is 2 or
                  // more, i is within three steps of the end, or y differs by 0.0001 or more from
                  // the last drawn y or from the next y. Skipped points leave lastX and lastY
                  // untouched, so a flat run at low zoom becomes one stroke to its last point.
                  if (GraphRegistry.isShowMinMax(channel)) {
                    // The blue min/max update only from points that pass the filter above, so
                    // values inside skipped flat runs never change them.
                    if (y < this.topMarkers[channel.ordinal()].getCenterY()) {
                      this.topMarkers[channel.ordinal()].setCenterX(targetTime);
                      this.topMarkers[channel.ordinal()].setCenterY(y);
                      this.topMarkers[channel.ordinal()].setVisible(true);
                      this.topValueTexts[channel.ordinal()].setText(self.host.numberFormat.format(channelValue(telemetryPacket, channel, false)));
                      this.topValueTexts[channel.ordinal()].setTranslateY(y - 4);
                      this.topValueTexts[channel.ordinal()].setTranslateX(targetTime + 3);
                      this.topValueTexts[channel.ordinal()].setVisible(true);
                    }
                    if (y > this.bottomMarkers[channel.ordinal()].getCenterY()) {
                      this.bottomMarkers[channel.ordinal()].setCenterX(targetTime);
                      this.bottomMarkers[channel.ordinal()].setCenterY(y);
                      this.bottomMarkers[channel.ordinal()].setVisible(true);
                      this.bottomValueTexts[channel.ordinal()].setText(self.host.numberFormat.format(channelValue(telemetryPacket, channel, false)));
                      this.bottomValueTexts[channel.ordinal()].setTranslateY(y + 20);
                      this.bottomValueTexts[channel.ordinal()].setTranslateX(targetTime + 3);
                      this.bottomValueTexts[channel.ordinal()].setVisible(true);
                    }
                  } else {
                    this.topMarkers[channel.ordinal()].setCenterY(4000);
                    this.topMarkers[channel.ordinal()].setVisible(false);
                    this.topValueTexts[channel.ordinal()].setTranslateY(4000);
                    this.topValueTexts[channel.ordinal()].setVisible(false);
                    this.bottomMarkers[channel.ordinal()].setCenterY(-4000);
                    this.bottomMarkers[channel.ordinal()].setVisible(false);
                    this.bottomValueTexts[channel.ordinal()].setTranslateY(-4000);
                    this.bottomValueTexts[channel.ordinal()].setVisible(false);
                  }
                  g2d.setLineCap(StrokeLineCap.BUTT);
                  // No stroke while lastX is still its initial 0, which also blocks a start point
                  // at x of 0.001 or less.
                  if (i > 1 && lastX[channel.ordinal()] > 0.001) {
                    g2d.strokeLine(lastX[channel.ordinal()], lastY[channel.ordinal()], targetTime, y);
                    drawCount++;
                  }

                  lastY[channel.ordinal()] = y;
                  lastX[channel.ordinal()] = targetTime;
                }
              }
            }
          }
        } catch (Exception e) {
          Telemetry.logException(e);
        }
        g2d.setLineWidth(lineWidth);
      }
    } catch (Exception e) {
      Telemetry.logException(e);
    }
    // The red lap trace clears the overlay first, so it has to run before drawDiffTrace, which
    // only adds to the overlay.
    try {
      if (self.host.getRedLap() != null) {
        drawReferenceTrace();
      }
    } catch (Exception e) {
      Telemetry.logException(e);
    }
    try {
      if (self.host.getRedLap() != null) {
        drawDiffTrace();
      }
    } catch (Exception e) {
      Telemetry.logException(e);
    }
    // Minimap highlight of the visible lap section, then the cursor and marker lines moved to
    // match the current zoom and pan.
    drawTrackOverlay();
    final double canvasWidth = self.graphCanvas.getWidth() * 1;
    // The same mapping as the traces: a cursor at 1250 on a 5000 track with an 800-pixel canvas,
    // zoom 2 and pan -200 sits at x = 200.
    this.cursorLine.setStartX(((cursorTime / Telemetry.getCurrentTrack().getLength()) * self.zoomFactor * canvasWidth) + panOffset);
    this.cursorLine.setEndX(((cursorTime / Telemetry.getCurrentTrack().getLength()) * self.zoomFactor * canvasWidth) + panOffset);
    this.markerLine.setStartX(((markerTime / Telemetry.getCurrentTrack().getLength()) * self.zoomFactor * canvasWidth) + panOffset);
    this.markerLine.setEndX(((markerTime / Telemetry.getCurrentTrack().getLength()) * self.zoomFactor * canvasWidth) + panOffset);

    // Measured from before the blue lap drawing to here, so it includes the red lap, the diffs and
    // the minimap highlight.
    this.drawDurationNanos = System.nanoTime() - startNanos;
    if (Telemetry.isDebugMode()) {
      statsLabel.setText("Draw " + this.drawCount + " lines in " + (this.drawDurationNanos / 1000000L) + " ms");
    }
  }

  /**
   * Draws the red lap on the overlay canvas.
   */
  private void drawReferenceTrace() {
    // Same sampling, step and y mapping as the blue lap in redraw, drawn on the overlay canvas
    // into the red min/max markers.
    final var redLap = this.host.getRedLap();
    if (redLap != null) {
      try {
        final int lineStep = AppSettings.getGraphSkipSteps();
        // Draw reference lap
        final GraphicsContext g2d = overlayCanvas.getGraphicsContext2D();
        // Clearing here also removes any live traces drawn on the overlay since the last repaint.
        g2d.clearRect(0, 0, this.overlayCanvas.getWidth(), this.overlayCanvas.getHeight());
        g2d.setLineCap(StrokeLineCap.BUTT);
        double lineWidth = g2d.getLineWidth();
        g2d.setLineWidth(AppSettings.getTelemetryGraphLineWidth());
        final double canvasWidth = this.overlayCanvas.getWidth() * 1;
        final double scaleFactorY = this.overlayCanvas.getHeight();
        final double fullLength = Telemetry.getCurrentTrack().getLength();
        final double scaleFactorX = canvasWidth / fullLength;
        TelemetryPacket previous;
        final double lastY[] = new double[TelemetryChannel2.count()];
        final double lastX[] = new double[TelemetryChannel2.count()];
        host.numberFormat.setMaximumFractionDigits(2);
        host.numberFormat.setMinimumFractionDigits(2);
        // The redLap null test inside the loop is on a local taken once at the start, so it does
        // not change during the loop.
        for (int i = 1; i < redLap.getLapCount() && redLap != null; i += lineStep) {
          try {
            previous = redLap.getSample(i);
          } catch (NullPointerException e) {
            Telemetry.logException(e);
            break;
          }
          double targetTime = previous.getLapDistance();
          targetTime = targetTime * scaleFactorX;
          targetTime = (targetTime * this.zoomFactor) + this.panOffset;
          TelemetryPacket next;
          try {
            // A NullPointerException while reading the look-ahead sample ends the trace at the
            // current sample, which is not drawn.
            next = redLap.getSample(i + lineStep);
          } catch (NullPointerException e) {
            Telemetry.logException(e);
            break;
          }

          if (targetTime > 0.0D) {
            this.overlayCanvas.getWidth();
          }
          for (TelemetryChannel2 channel : TelemetryChannel2.values()) {
            if (!GraphRegistry.isDraw(channel)) {
              continue;
            }
            double y = (channelValue(previous, channel, true) * GraphRegistry.getMultiplier(channel))
                    + (scaleFactorY * (1.0F - GraphRegistry.getOffset(channel)));
            double nextVal;
            if (next != null) {
              nextVal = (channelValue(next, channel, true) * GraphRegistry.getMultiplier(channel))
                      + (scaleFactorY * (1.0F - GraphRegistry.getOffset(channel)));
            } else {
              nextVal = Double.MAX_VALUE;
            }
            if (((redLap == null || i >= redLap.getLapCount() - lineStep)
                    || !(Math.abs(lastY[channel.ordinal()] - y) < 0.0001)
                    || !(Math.abs(y - nextVal) < 0.0001))
                    && isOnScreen(lastX[channel.ordinal()], lastY[channel.ordinal()], targetTime, y)) {
              // Unlike the blue lap there is no zoom test: flat interior points are skipped at
              // every zoom, and only the last lineStep samples are kept regardless.
              if (GraphRegistry.isShowMinMax(channel)) {
                if (y < this.topLabelMarkers[channel.ordinal()].getCenterY()) {
                  this.topLabelMarkers[channel.ordinal()].setCenterX(targetTime);
                  this.topLabelMarkers[channel.ordinal()].setCenterY(y);
                  this.topLabelMarkers[channel.ordinal()].setVisible(true);
                  this.topLabelTexts[channel.ordinal()].setText(host.numberFormat.format(channelValue(previous, channel, false)));
                  this.topLabelTexts[channel.ordinal()].setTranslateY(y - 4);
                  this.topLabelTexts[channel.ordinal()].setTranslateX(targetTime + 3);
                  this.topLabelTexts[channel.ordinal()].setVisible(true);
                }
                if (y > this.bottomLabelMarkers[channel.ordinal()].getCenterY()) {
                  this.bottomLabelMarkers[channel.ordinal()].setCenterX(targetTime);
                  this.bottomLabelMarkers[channel.ordinal()].setCenterY(y);
                  this.bottomLabelMarkers[channel.ordinal()].setVisible(true);
                  this.bottomLabelTexts[channel.ordinal()].setText(host.numberFormat.format(channelValue(previous, channel, false)));
                  this.bottomLabelTexts[channel.ordinal()].setTranslateY(y + 20);
                  this.bottomLabelTexts[channel.ordinal()].setTranslateX(targetTime + 3);
                  this.bottomLabelTexts[channel.ordinal()].setVisible(true);
                }
              } else {
                this.topLabelTexts[channel.ordinal()].setTranslateY(4000);
                this.topLabelTexts[channel.ordinal()].setVisible(false);
                this.bottomLabelTexts[channel.ordinal()].setTranslateY(-4000);
                this.bottomLabelTexts[channel.ordinal()].setVisible(false);
                this.topLabelMarkers[channel.ordinal()].setCenterY(4000);
                this.topLabelMarkers[channel.ordinal()].setVisible(false);
                this.bottomLabelMarkers[channel.ordinal()].setCenterY(-4000);
                this.bottomLabelMarkers[channel.ordinal()].setVisible(false);
              }
              g2d.setLineCap(StrokeLineCap.BUTT);
              // Same color choice as the red markers built in buildGraphs.
              if (AppSettings.getGraphColoringOption() == LapColorMode.SINGLE_COLOR) {
                g2d.setStroke(AppSettings.getRedLineColor());
              } else {
                g2d.setStroke(channel.getEffectiveColor());
              }

              // The first sample and any point following a last x of 0.001 or less only seed the
              // next stroke.
              if (i > 1 && lastX[channel.ordinal()] > 0.001) {
                g2d.strokeLine(lastX[channel.ordinal()], lastY[channel.ordinal()], targetTime, y);
                this.drawCount++;
              }
              lastY[channel.ordinal()] = y;
              lastX[channel.ordinal()] = targetTime;
            }
          }
        }
        g2d.setLineWidth(lineWidth);
      } catch (Exception e) {
        Telemetry.logException(e);
      }
    }
  }

  /**
   * Draws diff traces between the selected lap and reference lap.
   */
  private void drawDiffTrace() {
    // Runs only with both laps present and more than 10 red samples. Unlike the lap traces it
    // visits every red sample, with no skip step. Each red sample is paired with the selected-lap
    // sample from getInterpolatedSample, and diff = red value - selected value.
    final var redLap = this.host.getRedLap();
    if ((this.host.getSelectedLap() != null) && (redLap != null) && (redLap.getLapCount() > 10)) {

      AppSettings.getGraphSkipSteps();
      GraphicsContext g2d;
      g2d = this.overlayCanvas.getGraphicsContext2D();
      g2d.setLineCap(StrokeLineCap.BUTT);
      final double lineWidth = g2d.getLineWidth();
      g2d.setLineWidth(AppSettings.getTelemetryGraphLineWidth());
      final double scaleFactorY = this.overlayCanvas.getHeight();
      final double fullLength = Telemetry.getCurrentTrack().getLength();
      final double scaleFactorX = (this.overlayCanvas.getWidth() / fullLength);
      double val;
      TelemetryPacket prev = null;
      boolean isNew = true;
      final double lastY[] = new double[DiffMetric.count()];
      final double lastX[] = new double[DiffMetric.count()];
      final double lastDrawnFilltX[] = new double[DiffMetric.count()];
      // Baseline grid lines for each drawn diff, plus ±1 lines for the time diff. They are drawn
      // before the diff traces so the traces paint over them.
      for (DiffMetric gd : DiffMetric.values()) {
        if (GraphRegistry.isDraw(gd)) {
          g2d.setStroke(Color.DARKGRAY);
          g2d.strokeLine(0, scaleFactorY * (1.0F - GraphRegistry.getOffset(gd)), this.graphCanvas.getWidth(),
                  scaleFactorY * (1.0F - GraphRegistry.getOffset(gd)));
          this.drawCount++;
          if (gd == DiffMetric.TIME_DIFF) {
            g2d.strokeLine(0, (GraphRegistry.getMultiplier(gd)) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(gd))), this.graphCanvas.getWidth(),
                    GraphRegistry.getMultiplier(gd) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(gd))));
            this.drawCount++;
            g2d.strokeLine(0, (-GraphRegistry.getMultiplier(gd)) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(gd))), this.graphCanvas.getWidth(),
                    -GraphRegistry.getMultiplier(gd) + (scaleFactorY * (1.0F - GraphRegistry.getOffset(gd))));
            this.drawCount++;
          }
        }
      }

      TelemetryPacket sel = null;

      double targetTime;

      // Time diff is shown relative to its value at the first visible point
      double minVal = 0;
      final var self = this;
      g2d.setStroke(RaceColors.getMagentaForMode());
      // fastest stays true until the first sample that falls inside the canvas width. That sample
      // sets isNew, which re-bases the time diff to zero there.
      boolean fastest = true;
      TelemetryPacket prevPacket = null;
      // Every red sample from index 1 is visited; the skip setting is read above but not used for
      // stepping.
      for (int i = 1; i < redLap.getLapCount(); i++) {
        boolean skip = false;
        if (redLap == null) {
          skip = true;
        }
        try {
          prevPacket = redLap.getSample(i);
        } catch (Exception e) {
          Telemetry.logException(e);
          skip = true;
        }
        if (prevPacket == null) {
          skip = true;
        }
        // The first sample, which has no previous one, and any sample at the same lap distance as
        // the one before it are skipped. prev still moves to the current sample afterwards.
        if (prevPacket == null || prev == null || prevPacket.getLapDistance() == prev.getLapDistance()) {
          skip = true;
        }
        if (!skip) {
          try {
            // Finds the selected-lap state at the red sample's position. If that fails, sel is
            // null and every metric is skipped for this sample.
            sel = self.host.getSelectedLap().getInterpolatedSample(prevPacket);
          } catch (NullPointerException e) {
            Telemetry.logException(e);
            sel = null;
          }

          targetTime = prevPacket.getLapDistance();
          targetTime = targetTime * scaleFactorX;
          targetTime = targetTime * self.zoomFactor;
          targetTime += self.panOffset;
          isNew = false;
          // The first sample with x strictly inside 0..width.
          if (targetTime > 0.0D && targetTime < self.graphCanvas.getWidth() && fastest) {
            fastest = false;
            isNew = true;
          }
          for (DiffMetric diff : DiffMetric.values()) {
            if (!GraphRegistry.isDraw(diff) || sel == null) {
              continue;
            }
            double diffX = diffValue(prevPacket, diff) - diffValue(sel, diff);
            val = diffX;
            // Chooses the plotted magnitude val and the labelled value diffX per metric.
            switch (diff) {
              case TIME_DIFF:
                // Re-basing example: if red is 0.8 behind at the first visible sample and 1.1
                // behind later, the plotted and labelled values are 0 and 0.3.
                if (isNew) {
                  minVal = diffX;
                }
                diffX -= minVal;
                val -= minVal;
                break;
              // Steer diff is drawn above the baseline when the red sample's steer is negative,
              // with its label value negated, and below the baseline otherwise.
              case STEER_DIFF:
                // if driver is steering right
                if (prevPacket.getSteer() < 0) {
                  val = Math.abs(diffX);
                  diffX = -diffX;
                } else {
                  val = -Math.abs(diffX);
                }
                break;
              // Other metrics plot their absolute difference above the baseline and label the
              // signed value.
              default:
                val = Math.abs(diffX);
                break;
            }
            // Plotted upward from the baseline: a value of 0.3 with multiplier 50 lands 15 pixels
            // above it.
            val = -val * GraphRegistry.getMultiplier(diff);
            val += (scaleFactorY * (1.0F - GraphRegistry.getOffset(diff)));
            if (isOnScreen(lastX[diff.ordinal()], lastY[diff.ordinal()], targetTime, val)) {
              if (GraphRegistry.isShowMinMax(diff)) {
                if (val < this.diffTopMarkers[diff.ordinal()].getCenterY()) {
                  this.diffTopMarkers[diff.ordinal()].setCenterY(val);
                  this.diffTopMarkers[diff.ordinal()].setCenterX(targetTime);
                  this.diffTopMarkers[diff.ordinal()].setVisible(true);
                  this.diffTopTexts[diff.ordinal()].setText(self.host.numberFormat.format(diffX));
                  this.diffTopTexts[diff.ordinal()].setTranslateY(val - 4);
                  this.diffTopTexts[diff.ordinal()].setTranslateX(targetTime + 3D);
                  this.diffTopTexts[diff.ordinal()].setVisible(true);
                }
                if (val > this.diffBottomMarkers[diff.ordinal()].getCenterY()) {
                  this.diffBottomMarkers[diff.ordinal()].setCenterY(val);
                  this.diffBottomMarkers[diff.ordinal()].setCenterX(targetTime);
                  this.diffBottomMarkers[diff.ordinal()].setVisible(true);
                  this.diffBottomTexts[diff.ordinal()].setText(self.host.numberFormat.format(diffX));
                  this.diffBottomTexts[diff.ordinal()].setTranslateY(val + 20);
                  this.diffBottomTexts[diff.ordinal()].setTranslateX(targetTime + 3);
                  this.diffBottomTexts[diff.ordinal()].setVisible(true);
                }
              } else {
                this.diffTopMarkers[diff.ordinal()].setVisible(false);
                this.diffTopTexts[diff.ordinal()].setVisible(false);
                this.diffBottomMarkers[diff.ordinal()].setVisible(false);
                this.diffBottomTexts[diff.ordinal()].setVisible(false);
              }
              // At most one fill line per 6 pixels for the time diff and per 2 pixels for the
              // others, measured from the last fill.
              double spread;
              if (diff == DiffMetric.TIME_DIFF) {
                spread = 6D;
                g2d.setStroke(RaceColors.getMagentaForMode());
              } else {
                spread = 2D;
                g2d.setStroke(RaceColors.getBlueVioletForMode());
              }
              // Lines and fills wait until a previous on-screen point exists at x above 0.001.
              if (i > 1 && lastX[diff.ordinal()] > 0.001) {
                g2d.strokeLine(lastX[diff.ordinal()], lastY[diff.ordinal()], targetTime, val);
                this.drawCount++;
                // Fills are colored by the sign of diffX, the labelled value: negative in the
                // positive color for the time diff or blue for the others, otherwise the negative
                // color or red.
                if (targetTime - lastDrawnFilltX[diff.ordinal()] > spread) {
                  if (diffX < 0) {
                    if (diff == DiffMetric.TIME_DIFF) {
                      g2d.setStroke(RaceColors.withAlpha(RaceColors.getPositiveColor(), 0.4));
                    } else {
                      g2d.setStroke(RaceColors.withAlpha(AppSettings.getBlueLineColor(), 0.8));
                    }
                    g2d.strokeLine(targetTime, scaleFactorY * (1.0F - GraphRegistry.getOffset(diff)), targetTime, val);
                    this.drawCount++;
                  } else {
                    if (diff == DiffMetric.TIME_DIFF) {
                      g2d.setStroke(RaceColors.withAlpha(RaceColors.getNegativeColor(), 0.3));
                    } else {
                      g2d.setStroke(RaceColors.withAlpha(AppSettings.getRedLineColor(), 0.8));
                    }
                    g2d.strokeLine(targetTime, scaleFactorY * (1.0F - GraphRegistry.getOffset(diff)), targetTime, val);
                    this.drawCount++;
                  }
                  lastDrawnFilltX[diff.ordinal()] = targetTime;
                }
              }
              // Only on-screen points become the start of the next stroke, so points off screen
              // leave a gap.
              lastX[diff.ordinal()] = targetTime;
              lastY[diff.ordinal()] = val;
            }
          }
        }
        prev = prevPacket;
      }
      g2d.setLineWidth(lineWidth);
    }
  }

  /**
   * Highlights the zoomed section of the track on the minimap.
   */
  private void drawTrackOverlay() {
    // Highlights in yellow the stretch of the outer limit that is visible in the zoomed graph.
    final GraphicsContext g2d = this.minimapOverlay.getGraphicsContext2D();
    // Cleared first, so the highlight disappears as soon as zoom returns to 1 or the outer limit
    // is unloaded.
    g2d.clearRect(0, 0, this.minimapOverlay.getWidth(), this.getHeight());
    TrackPoint point;
    g2d.setLineCap(StrokeLineCap.BUTT);
    g2d.setLineWidth(3D);

    if ((this.zoomFactor <= 1) || !TrackLoader.isOuterLimitLoaded()) {
      return;
    }

    final TrackPointList points = TrackLoader.getOuterLimit();
    // Lap distance at the left edge = −pan / width / zoom × length. With length 5000, width 1000,
    // zoom 4 and pan -1500 that is 1875.
    double LAST_VALID_X_ARC = -(panOffset / plotPane.getWidth() / zoomFactor) * Telemetry.getCurrentTrack().getLength();

    double nodeDistance = 0;
    // The visible span is length / zoom past the left edge: 1250 in the example, so the loop stops
    // once a point reaches 3125.
    double limit = Telemetry.getCurrentTrack().getLength() * (1.0 / zoomFactor) + LAST_VALID_X_ARC;
    double x = 0D;
    double y = 0D;
    double a2D;
    double b2D;
    // The loop ends at the limit or at the end of the point list, whichever comes first.
    for (int j = 1; (nodeDistance < limit); j++) {
      if (j < points.getPointCount()) {
        point = points.getPoint(j);
      } else {
        break;
      }
      if (point != null) {
        nodeDistance = point.getDistance();
      } else {
        nodeDistance = 0D;
      }
      a2D = toScreenY(250D, 250D, point.getPosZ());
      b2D = toScreenX(250D, 250D, point.getPosX());
      // Only segments ending past the left-edge distance are drawn; earlier points just advance
      // the previous position.
      if (nodeDistance > LAST_VALID_X_ARC && j > 1) {
        g2d.setStroke(Color.YELLOW);
        g2d.strokeLine(x, y, a2D, b2D);
        this.drawCount++;
      }
      x = a2D;
      y = b2D;
    }
  }

  /**
   * An orange line at each sector end, scaled like the traces and drawn onto the given canvas.
   */
  private void drawSectorLines(final Canvas paneToDrawOn, final GraphicsContext g2d) {
    final double canvasWidth = paneToDrawOn.getWidth();
    for (int sectorIndex = 0; sectorIndex < TrackLoader.getSectorCount(); sectorIndex++) {
      // A sector end at 1700 on a 5000 track with a 1000-pixel canvas sits at 340 before zoom and
      // pan.
      double a2D = TrackLoader.getSectorEnd(sectorIndex) * (canvasWidth / Telemetry.getCurrentTrack().getLength());
      g2d.setStroke(RaceColors.getOrangeForMode());
      g2d.strokeLine((a2D * this.zoomFactor) + this.panOffset, 0D, (a2D * this.zoomFactor) + this.panOffset, paneToDrawOn.getHeight());
      this.drawCount++;
    }
  }

  /**
   * Returns the diff metric for a packet.
   *
   * @param packet - telemetry packet
   * @param metric - DiffGraph enum
   * @return - graph value
   */
  private static double diffValue(final TelemetryPacket packet, final DiffMetric metric) {
    // Raw per-packet value compared between laps. A null packet or an exception from a getter
    // yields 0, which counts as no difference in a subtraction.
    double result = 0.0D;

    if (packet == null) {
      return result;
    }
    try {
      switch (metric) {
        case TIME_DIFF:
          result = packet.getLapTime();
          break;
        case SPEED_DIFF:
          result = packet.getSpeed();
          break;
        case BRAKE_DIFF:
          result = packet.getBrake();
          break;
        case THROTTLE_DIFF:
          result = packet.getThrottle();
          break;
        case STEER_DIFF:
          result = packet.getSteer();
          break;
        case INV_RAD_DIFF:
          // Curvature is scaled by 100 so its small values give a visible diff.
          result = 100.0F * packet.getCurvature();
          break;
        default:
          break;
      }
    } catch (Exception e) {
      Telemetry.logException(e);
    }
    return result;
  }

  /**
   * Returns the current value of a channel graph for a telemetry packet.
   *
   * @param packet  - telemetry packet
   * @param channel - Graph enum
   * @param flip    - true for the scaled value used to plot, false for the displayed value
   * @return - graph value
   */
  private static double channelValue(final TelemetryPacket packet, final TelemetryChannel2 channel, boolean flip) {
    // With flip true it returns the plotting value, which is negated or offset for most channels
    // so that larger values rise on screen, where canvas y grows downward. With flip false it
    // returns the readout value. Unknown channels plot at -100.
    switch (channel) {
      case SPEED:
        // The plotted speed ignores the mph setting; only the readout and the axis range change,
        // so the trace lands on the same pixels in either unit.
        if (flip) {
          return 100.0F - packet.getSpeed();
        } else if (AppSettings.isUseMph()) {
          return (packet.getSpeed() / 1.60934F);
        } else {
          return packet.getSpeed();
        }
      // Steer is returned as is in both modes, so positive steer plots below the baseline.
      case STEER:
        if (flip) {
          return packet.getSteer();
        }
        return packet.getSteer();
      case INV_RAD:
        // Curvature is plotted ×25 and negated, while the readout stays raw.
        if (flip) {
          return -packet.getCurvature() * 25D;
        }
        return packet.getCurvature();
      case YAW:
        if (flip) {
          return -packet.getYaw();
        }
        return packet.getYaw();
      case WS_FL:
        // For recognised feeds the plot multiplies by 3.6 before subtracting from 100; the readout
        // multiplies by 3.6 only under the km/h setting and not under isFeedF12018.
        if (flip) {
          if (AppSettings.isAnyKnownFeed()) {
            return 100.0D - (3.6D * packet.getWheelSpeedFrontLeft());
          }
          return 100.0F - packet.getWheelSpeedFrontLeft();
        } else if (!AppSettings.isFeedF12018() && AppSettings.isSpeedUnitKmh()) {
          return (3.6D * packet.getWheelSpeedFrontLeft());
        }
        return packet.getWheelSpeedFrontLeft();
      case WS_FR:
        if (flip) {
          if (AppSettings.isAnyKnownFeed()) {
            return 100.0D - (3.6D * packet.getWheelSpeedFrontRight());
          }
          return 100.0F - packet.getWheelSpeedFrontRight();
        } else if (!AppSettings.isFeedF12018() && AppSettings.isSpeedUnitKmh()) {
          return (3.6D * packet.getWheelSpeedFrontRight());
        }
        return packet.getWheelSpeedFrontRight();
      case WS_RR:
        if (flip) {
          if (AppSettings.isAnyKnownFeed()) {
            return 100.0D - (3.6D * packet.getWheelSpeedRearRight());
          }
          return 100.0F - packet.getWheelSpeedRearRight();
        } else if (!AppSettings.isFeedF12018() && AppSettings.isSpeedUnitKmh()) {
          return (3.6D * packet.getWheelSpeedRearRight());
        }
        return packet.getWheelSpeedRearRight();
      case WS_RL:
        if (flip) {
          if (AppSettings.isAnyKnownFeed()) {
            return 100.0D - (3.6D * packet.getWheelSpeedRearLeft());
          }
          return 100.0F - packet.getWheelSpeedRearLeft();
        } else if (!AppSettings.isFeedF12018() && AppSettings.isSpeedUnitKmh()) {
          return (3.6D * packet.getWheelSpeedRearLeft());
        }
        return packet.getWheelSpeedRearLeft();
      case SUSP_VELO_FL:
        // Suspension velocity scaling depends on the feed setting: ×100, ×1, /100, or a fallback.
        // The readout is the raw value in every case.
        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return -packet.getSuspVelFrontLeft() * 100.0D;
          } else if (AppSettings.isFeedAcc()) {
            return -packet.getSuspVelFrontLeft();
          } else if (AppSettings.isAnyKnownFeed()) {
            return -packet.getSuspVelFrontLeft() / 100.0D;
          }
          return -packet.getSuspVelFrontLeft() / 10.0F;
        }
        return packet.getSuspVelFrontLeft();
      case SUSP_VELO_FR:
        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return -packet.getSuspVelFrontRight() * 100.0D;
          } else if (AppSettings.isFeedAcc()) {
            return -packet.getSuspVelFrontRight();
          } else if (AppSettings.isAnyKnownFeed()) {
            return -packet.getSuspVelFrontRight() / 100.0D;
          }
          return -packet.getSuspVelFrontRight();
        }
        return packet.getSuspVelFrontRight();
      case SUSP_VELO_RR:
        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return -packet.getSuspVelRearRight() * 1000D;
          } else if (AppSettings.isFeedAcc()) {
            return -packet.getSuspVelRearRight();
          } else if (AppSettings.isAnyKnownFeed()) {
            return -packet.getSuspVelRearRight() / 100.0D;
          }
          return -packet.getSuspVelRearRight();
        }
        return packet.getSuspVelRearRight();
      case SUSP_VELO_RL:
        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return -packet.getSuspVelRearLeft() * 100.0D;
          } else if (AppSettings.isFeedAcc()) {
            return -packet.getSuspVelRearLeft();
          } else if (AppSettings.isAnyKnownFeed()) {
            return -packet.getSuspVelRearLeft() / 100.0D;
          }
          return -packet.getSuspVelRearLeft();
        }
        return packet.getSuspVelRearLeft();
      case ERS_SPENT:

        // ERS values are divided by 40000 for plotting and are not negated, so they grow downward.
        if (flip) {
          return packet.getErsSpent() / 40000D;
        }
        return packet.getErsSpent();
      case BT_RL:

        // Brake temperatures are plotted as a base of 150, 100 or 200 minus the temperature,
        // chosen by feed, so hotter brakes rise on screen.
        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return 150.0F - packet.getBrakeTempRearLeft();
          } else if (AppSettings.isFeedAcc() || AppSettings.isFeedDr2()) {
            return 100.0F - packet.getBrakeTempRearLeft();
          }
          return 200.0F - packet.getBrakeTempRearLeft();
        }

        return packet.getBrakeTempRearLeft();
      case BT_RR:

        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return 150.0F - packet.getBrakeTempRearRight();
          } else if (AppSettings.isFeedAcc() || AppSettings.isFeedDr2()) {
            return 100.0F - packet.getBrakeTempRearRight();
          }
          return 200.0F - packet.getBrakeTempRearRight();
        }

        return packet.getBrakeTempRearRight();
      case BT_FR:

        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return 150.0F - packet.getBrakeTempFrontRight();
          } else if (AppSettings.isFeedAcc() || AppSettings.isFeedDr2()) {
            return 100.0F - packet.getBrakeTempFrontRight();
          }
          return 200.0F - packet.getBrakeTempFrontRight();
        }

        return packet.getBrakeTempFrontRight();
      case MGUK:
        if (flip) {
          return packet.getMguKHarvested() / 40000D;
        }

        return packet.getMguKHarvested();

      case MGUH:
        if (flip) {
          return packet.getMguHHarvested() / 40000D;
        }

        return packet.getMguHHarvested();
      case BT_FL:

        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return 150.0F - packet.getBrakeTempFrontLeft();
          } else if (AppSettings.isFeedAcc() || AppSettings.isFeedDr2()) {
            return 100.0F - packet.getBrakeTempFrontLeft();
          }
          return (200.0F - packet.getBrakeTempFrontLeft()) / 2;
        }

        return packet.getBrakeTempFrontLeft();
      case DRS:
        if (flip) {
          // DRS plots as −10 or 0, so an open flag lifts the trace 10 × multiplier pixels.
          return -packet.getDrs() * 10;
        }
        return packet.getDrs();
      case REVS:
        // Revs plot in hundreds below a reference: 5000 under the km/h setting, otherwise the
        // packet's minimum revs. 12000 revs with the 5000 reference gives -70.
        if (flip) {
          if (AppSettings.isSpeedUnitKmh()) {
            return ((5000.0D - packet.getEngineRevs()) / 100D);
          }
          return ((packet.getMinRevs() - packet.getEngineRevs()) / 100D);
        }
        return packet.getEngineRevs();
      case GEAR:
        // Gear plots as 1 − gear, matching the 0..8 axis sizing in redraw.
        if (flip) {
          return 1 - packet.getGear();
        }
        return packet.getGear();
      case ERS_MODE:
        // Mode values step 50 pixels per level at multiplier 1.
        if (flip) {
          return -packet.getErsMode() * 50;
        }
        return packet.getErsMode();
      case FUEL_MIX:
        if (flip) {
          return -packet.getFuelMixMode() * 50;
        }
        return packet.getFuelMixMode();
      case CLUTCH:
        if (flip) {
          return -packet.getClutch();
        }
        return packet.getClutch();
      // Pedals plot as the negated input, so full travel sits highest.
      case THROTTLE:
        if (flip) {
          return -packet.getThrottle();
        }
        return packet.getThrottle();
      case BRAKE:
        if (flip) {
          return -packet.getBrake();
        }
        return packet.getBrake();
      case REVS_TO_SPEED:
        // The ratio plots as 10 − ratio, matching the 0..50 axis that starts 40 multiplier units
        // above the baseline.
        if (flip) {
          return ((-packet.getSpeedToRevsRatio()) + 10.0D);
        }
        return packet.getSpeedToRevsRatio();
      case FUEL_USE:
        // Fuel use is negated and scaled per feed: /10, ×4, /100, or raw.
        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return -packet.getAuxiliaryA() / 10D;
          } else if (AppSettings.isFeedAcc()) {
            return -packet.getAuxiliaryA() * 4.0D;
          } else if (AppSettings.isAnyKnownFeed()) {
            return -packet.getAuxiliaryA() / 100D;
          }
          return -packet.getAuxiliaryA();
        }
        return packet.getAuxiliaryA();
      case SUSP_POS_FL:
        // Suspension position plots at ×1000 or /10 depending on feed, while the readout is ×100.
        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return -packet.getSuspPosFrontLeft() * 1000D;
          } else if (AppSettings.isFeedAcc()) {
            return -packet.getSuspPosFrontLeft() * 1000D;
          } else if (AppSettings.isFeedDr2()) {
            return -packet.getSuspPosFrontLeft() / 10D;
          }
          return -packet.getSuspPosFrontLeft() * 1000D;
        }
        return packet.getSuspPosFrontLeft() * 100D;
      case SUSP_POS_FR:
        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return -packet.getSuspPosFrontRight() * 1000D;
          } else if (AppSettings.isFeedAcc()) {
            return -packet.getSuspPosFrontRight() * 1000D;
          } else if (AppSettings.isFeedDr2()) {
            return -packet.getSuspPosFrontRight() / 10D;
          }
          return -packet.getSuspPosFrontRight() * 1000D;
        }
        return packet.getSuspPosFrontRight() * 100D;
      case SUSP_POS_RL:
        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return -packet.getSuspPosRearLeft() * 1000D;
          } else if (AppSettings.isFeedAcc()) {
            return -packet.getSuspPosRearLeft() * 1000D;
          } else if (AppSettings.isFeedDr2()) {
            return -packet.getSuspPosRearLeft() / 10D;
          }
          return -packet.getSuspPosRearLeft() * 1000D;
        }
        return packet.getSuspPosRearLeft() * 100D;
      case SUSP_POS_RR:
        if (flip) {
          if (AppSettings.isFeedPc2OrAms2()) {
            return -packet.getSuspPosRearRight() * 1000D;
          } else if (AppSettings.isFeedAcc()) {
            return -packet.getSuspPosRearRight() * 1000D;
          } else if (AppSettings.isFeedDr2()) {
            return -packet.getSuspPosRearRight() / 10D;
          }
          return -packet.getSuspPosRearRight() * 1000D;
        }
        return packet.getSuspPosRearRight() * 100D;
      case SUSP_ACC_FL:
        // Suspension acceleration is divided by 1000 for recognised feeds.
        if (flip) {
          if (AppSettings.isAnyKnownFeed()) {
            return -packet.getSuspAccFrontLeft() / 1000.0F;
          }
          return -packet.getSuspAccFrontLeft();
        }
        return packet.getSuspAccFrontLeft();
      case SUSP_ACC_FR:
        if (flip) {
          if (AppSettings.isAnyKnownFeed()) {
            return -packet.getSuspAccFrontRight() / 1000.0F;
          }
          return packet.getSuspAccFrontRight();
        }
        return packet.getSuspAccFrontRight();
      case SUSP_ACC_RL:
        if (flip) {
          if (AppSettings.isAnyKnownFeed()) {
            return -packet.getSuspAccRearLeft() / 1000.0F;
          }
          return packet.getSuspAccRearLeft();
        }
        return packet.getSuspAccRearLeft();
      case SUSP_ACC_RR:
        if (flip) {
          if (AppSettings.isAnyKnownFeed()) {
            return -packet.getSuspAccRearRight() / 1000.0F;
          }
          return packet.getSuspAccRearRight();
        }
        return packet.getSuspAccRearRight();
      case G_LAT:

        // G forces plot at ×10 and negated, matching the 60-multiplier axis in redraw.
        if (flip) {
          return -packet.getGForceLat() * 10D;
        }

        return packet.getGForceLat();
      case G_LON:

        if (flip) {
          return -packet.getGForceLong() * 10D;
        }

        return packet.getGForceLong();
      case G_VERT:

        if (flip) {
          return -packet.getGForceVert() * 25D;
        }

        return packet.getGForceVert();
      case SKID:

        // Slip channels are negated and shifted by a per-feed constant so they sit near the
        // baseline.
        if (flip) {
          if (AppSettings.isAnyKnownFeed()) {
            return -packet.getAverageFrontSlip() + 250.0F;
          }
          return -packet.getAverageFrontSlip() + 20D;
        }

        return packet.getAverageFrontSlip();
      case SLIP:
        if (flip) {
          if (AppSettings.isAnyKnownFeed()) {
            return -packet.getFrontRearSpeedRatio() + 100D;
          }
          return -packet.getFrontRearSpeedRatio() + 80D;
        }
        return packet.getFrontRearSpeedRatio();
      case SPIN:
        if (flip) {
          if (AppSettings.isFeedF12020()) {
            return -packet.getAverageRearSlip() - 20.0D;
          } else if (AppSettings.isAnyKnownFeed()) {
            return -packet.getAverageRearSlip() - 250.0F;
          }
          return -packet.getAverageRearSlip() - 20D;
        }
        return packet.getAverageRearSlip();
      case ACCELERATION:
        // Total G plots like the other G channels, at ×10 and negated.
        if (flip) {
          return -packet.getGForceTotal() * 10D;
        }
        return packet.getGForceTotal();
      case ROLL:
        // Roll plots at ×10 and pitch at ×1000, both negated.
        if (flip) {
          return -packet.getRoll() * 10D;
        }
        return packet.getRoll();
      case PITCH:
        if (flip) {
          return -packet.getPitch() * 1000D;
        }
        return packet.getPitch();
      default:
        return -100.0D;
    }
  }

  /**
   * Returns true when the line has an end inside the graph canvas (with a margin of 20 pixels).
   *
   * @param xFrom double
   * @param yFrom double
   * @param xTo   double
   * @param yTo   double
   * @return true for displayable item, false when outside bounds
   */
  private boolean isOnScreen(final double xFrom, final double yFrom, final double xTo, final double yTo) {

    // True when at least one of the two x values and at least one of the two y values lie inside
    // the canvas grown by 20 pixels on each side. On an 800×400 canvas, xFrom -30 and xTo 10 with
    // yFrom 500 and yTo 100 passes through xTo and yTo.
    final double minMargin = -20D;
    // Checks xFrom against the widened range, then either y.
    if ((xFrom > minMargin) && (xFrom < (this.graphCanvas.getWidth() + (-minMargin)))) {
      if ((yFrom > minMargin) && (yFrom < (this.graphCanvas.getHeight() + (-minMargin)))) {
        return true;
      } else if ((yTo > minMargin) && (yTo < ((this.graphCanvas.getHeight()) + (-minMargin)))) {
        return true;
      }
    }

    // Same check with xTo.
    if ((xTo > minMargin) && (xTo < (this.graphCanvas.getWidth() + (-minMargin)))) {
      if ((yFrom > minMargin) && (yFrom < (this.graphCanvas.getHeight() + (-minMargin)))) {
        return true;
      } else if ((yTo > minMargin) && (yTo < ((this.graphCanvas.getHeight()) + (-minMargin)))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Moves and shows the main cursor line at a position over graphs, also shows its marker on the minimap.
   *
   * @param position - the cursor position along the lap
   */
  public final void setCursorPosition(final double position) {
    // Stores the lap distance so redraw and updateLapStats can re-place the cursor, then shows the
    // line and the minimap dot and refreshes the stats.
    this.cursorTime = position;
    final double canvasWidth = this.graphCanvas.getWidth();
    // Same mapping as redraw: position / length × zoom × width + pan.
    this.cursorLine.setStartX(((position / Telemetry.getCurrentTrack().getLength()) * this.zoomFactor * canvasWidth) + this.panOffset);
    this.cursorLine.setEndX(((position / Telemetry.getCurrentTrack().getLength()) * this.zoomFactor * canvasWidth) + this.panOffset);
    // endY is refreshed here because the line was built before the plot had a height.
    this.cursorLine.setEndY(this.graphCanvas.getHeight());
    this.cursorLine.setVisible(true);
    this.cursorLine.toFront();
    // The minimap dot uses getSelectedLap2's world position and is hidden when that is null.
    if ((host.getSelectedLap2() != null)) {
      final int minimapSize = 250;
      this.referenceDot.setCenterX(toScreenY(minimapSize, minimapSize, host.getSelectedLap2().getPosX()));
      this.referenceDot.setCenterY(toScreenX(minimapSize, minimapSize, host.getSelectedLap2().getPosZ()));
      this.referenceDot.setVisible(true);
      this.referenceDot.toFront();
    } else {
      this.referenceDot.setVisible(false);
    }
    // Updating the stats also creates the stats pane on the first cursor move.
    updateLapStats();
  }

  /**
   * One fixed-width row of the stats table. The time difference shows only when it is above 0, so
   * a non-positive value, such as the -1 used when one lap is missing, leaves that column blank.
   */
  private static String lapSummary(final TelemetryPacket packet, final double diff) {
    return (" " + TimingFormat.formatFloat(packet.getSpeed(), 1, 6)) + "|"
            + TimingFormat.padFloat(packet.getThrottle(), 1, 5) + "| "
            + TimingFormat.padFloat(packet.getBrake(), 1, 5) + "|"
            + TimingFormat.padCentered(packet.getGearName(), 4) + " |"
            + TimingFormat.padFloat(packet.getSteer(), 1, 6) + "|"
            + TimingFormat.padLeft(TimingFormat.formatSeconds(packet.getSector1Time()), 7) + "|"
            + TimingFormat.padLeft(TimingFormat.formatSeconds(packet.getSector2Time()), 7) + "|"
            + TimingFormat.padLeft(TimingFormat.formatSeconds(packet.getSector3Time()), 7) + "|"
            + (diff > 0D ? TimingFormat.formatDouble(diff, 3, 8) : "        ") + "|"
            + TimingFormat.formatFloat(packet.getLapDistance(), 1, 7);
  }

  /**
   * Shows BLUE and RED lap data side by side at the cursor position: speed, throttle, brake, gear, steer,
   * sector times, time difference and distance.
   */
  private void updateLapStats() {
    // Built once on first use. A click hides it and clears lapStatsVisible, and the next cursor
    // move shows it again.
    if (this.lapStatsPane == null) {
      this.lapStatsPane = new Pane();
      this.lapStatsPane.getStyleClass().add("lapstats");
      this.lapStatsPane.getStyleClass().add("cursordata");
      VBox stats = new VBox();
      Text title = new Text(" vCar  |rThro|rBrake|nGear|rSteer|   S1  |   S2  |   S3  |  tDiff | dist");
      title.setFill(Color.BLACK);
      stats.getChildren().addAll(title, blueText, redText);
      this.lapStatsPane.getChildren().add(stats);
      this.lapStatsPane.setOnMouseClicked(event -> {
        lapStatsVisible = false;
        lapStatsPane.setVisible(false);
      });
      this.getChildren().add(this.lapStatsPane);
      this.lapStatsPane.setTranslateX(50);
      this.lapStatsPane.setVisible(true);
      this.lapStatsVisible = true;
    }
    // Placed by the stored side: Top at 50,0, Left and Right at mid-height less 50, Bottom 51
    // pixels above the panel's bottom edge.
    switch (AppSettings.getTelemetryPaneCursorDataPosition()) {
      case TOP:
        this.lapStatsPane.setTranslateX(50);
        this.lapStatsPane.setTranslateY(0);
        break;
      case LEFT:
        this.lapStatsPane.setTranslateX(0);
        this.lapStatsPane.setTranslateY(getHeight() / 2D - 50D);
        break;
      case RIGHT:
        this.lapStatsPane.setTranslateX(getWidth() - 100D);
        this.lapStatsPane.setTranslateY(getHeight() / 2D - 50D);
        break;
      case BOTTOM:
        this.lapStatsPane.setTranslateX(50);
        this.lapStatsPane.setTranslateY(getHeight() - 51D);
        break;
      default:
        break;
    }
    this.lapStatsPane.setVisible(true);
    TelemetryPacket sel1 = null;
    if (this.host.getSelectedLap() != null) {
      // Each lap's sample at the cursor's lap distance.
      sel1 = this.host.getSelectedLap().getSampleAt((float) cursorTime);
    }

    TelemetryPacket sel2 = null;
    if (this.host.getRedLap() != null) {
      sel2 = this.host.getRedLap().getSampleAt((float) this.cursorTime);
    }
    // With either lap missing, each row shows its own data or a "No … lap data" message, and no
    // time difference.
    if (sel1 == null || sel2 == null) {
      if (sel2 != null) {
        redText.setText(lapSummary(sel2, -1));
      } else {
        redText.setText(" No RED lap data");
      }
      if (sel1 != null) {
        blueText.setText(lapSummary(sel1, -1));
      } else {
        blueText.setText(" No BLUE lap data ");
      }
    } else {
      // delta = red lap time − blue lap time at the cursor. If red is 0.25 behind, blue's row
      // shows 0.250 and red's row, given -0.25, shows blank.
      final double timeDelta = sel2.getLapTime() - sel1.getLapTime();
      blueText.setText(lapSummary(sel1, timeDelta));
      redText.setText(lapSummary(sel2, -timeDelta));
    }

    this.lapStatsVisible = true;
  }

  /**
   * Shows the second marker as a vertical line over the graphs and its marker on the minimap. With autozoom on,
   * zooms the graphs to the range between cursor and marker.
   *
   * @param trace0 - the marker position along the lap
   */
  public final void setMarkerPosition(final double trace0) {
    // Positions of 0.01 or less are ignored completely, leaving the previous marker in place.
    if (trace0 > 0.01D) {
      this.markerTime = trace0;
      final double canvasWidth = this.graphCanvas.getWidth();
      this.markerLine.setStartX(((trace0 / Telemetry.getCurrentTrack().getLength()) * this.zoomFactor * canvasWidth) + this.panOffset);
      this.markerLine.setEndX(((trace0 / Telemetry.getCurrentTrack().getLength()) * this.zoomFactor * canvasWidth) + this.panOffset);
      this.markerLine.setEndY(this.graphCanvas.getHeight());
      this.markerLine.setVisible(true);
      this.markerLine.toFront();
      // The marker's minimap dot uses getHoverLap's world position and is hidden when that is
      // null.
      if ((host.getHoverLap() != null)) {
        final int minimapSize = 250;
        this.markerDot.setCenterX(toScreenY(minimapSize, minimapSize, host.getHoverLap().getPosX()));
        this.markerDot.setCenterY(toScreenX(minimapSize, minimapSize, host.getHoverLap().getPosZ()));
        this.markerDot.setVisible(true);
        this.markerDot.toFront();
      } else {
        this.markerDot.setVisible(false);
      }
      // Zooms so that the span between cursor and marker fills the canvas. For length 5000, cursor
      // 1000, marker 2000 and width 800: zoom 5, pan -800, so the cursor maps to x 0 and the
      // marker to x 800. The two are swapped when the marker is first.
      if (AppSettings.isTelemetryPaneAutoZoom() && this.markerTime != this.cursorTime) {
        if (this.markerTime > this.cursorTime) {
          this.zoomFactor = Telemetry.getCurrentTrack().getLength() / (this.markerTime - this.cursorTime);
          this.panOffset = -(this.cursorTime / Telemetry.getCurrentTrack().getLength()) * this.graphCanvas.getWidth() * this.zoomFactor;
        } else {
          this.zoomFactor = Telemetry.getCurrentTrack().getLength() / (this.cursorTime - this.markerTime);
          this.panOffset = -(this.markerTime / Telemetry.getCurrentTrack().getLength()) * this.graphCanvas.getWidth() * this.zoomFactor;
        }
        // Redraw failures are logged so the marker still stays placed.
        try {
          this.redraw();
        } catch (Exception e) {
          Telemetry.logException(e);
        }
      }
    }
  }

  /**
   * Hides the cursor and marker lines, their minimap markers and the lap stats.
   */
  public final void hideMarkers() {
    // Hides both lines and both minimap dots; the lap stats are hidden only if they are currently
    // showing.
    this.referenceDot.setVisible(false);
    this.cursorLine.setVisible(false);
    this.markerDot.setVisible(false);
    this.markerLine.setVisible(false);
    // lapStatsVisible is true only after updateLapStats created the pane, so the pane is not null
    // here.
    if (this.lapStatsVisible) {
      this.lapStatsPane.setVisible(false);
      this.lapStatsVisible = false;
    }
  }

  /**
   * Sets the detail slider without notifying the host.
   *
   * @param level - slider value
   */
  public final void setDetailLevel(final int level) {
    // The flag is checked by the slider listener, which runs during setValue, so host.setLapIndex
    // is not called back; the listener still redraws.
    this.updatingSlider = true;
    this.detailSlider.setValue(level);
    this.updatingSlider = false;
  }

  public final VBox getSidebar() {
    return sidebar;
  }

  /**
   * Transforms data X position to canvas X position. Use to set the correct translateX position on a UI component.
   *
   * @param screenWidth  - the target display width
   * @param screenHeight - the target display height
   * @param vpX          - the game's viewPoint (dataX value)
   * @return x position on a canvas world
   */
  private static double toScreenX(final double screenWidth, final double screenHeight, final double vpX) {
    // Uniform scale that fits both bound ranges, centered on the screen. For X bounds -500..500, Y
    // bounds -250..250 and 250 pixels: scale = min(0.25, 0.5) = 0.25, so a value of 200 maps to 50
    // + 125 = 175.
    final double scale = Math.min(screenWidth / Math.abs(TrackLoader.getMaxX() - TrackLoader.getMinX()), screenHeight / Math.abs(TrackLoader.getMaxY() - TrackLoader.getMinY()));
    final double x = -((TrackLoader.getMaxX() + TrackLoader.getMinX()) / 2D) * scale + (screenWidth / 2D);
    return (vpX * scale) + x;
  }

  /**
   * Transforms game viewPoint Z position to canvas Y position. Use to set the correct translateY position on a UI component.
   *
   * @param screenWidth  - the target display width
   * @param screenHeight - the target display height
   * @param vpY          - the game's viewPoint (dataY value)
   * @return y position on a canvas world
   */
  private static double toScreenY(final double screenWidth, final double screenHeight, final double vpY) {
    // Same scale as toScreenX, but centered on the Y bounds and the screen height.
    double scale = Math.min(screenWidth / Math.abs(TrackLoader.getMaxX() - TrackLoader.getMinX()), screenHeight / Math.abs(TrackLoader.getMaxY() - TrackLoader.getMinY()));
    final double y = -((TrackLoader.getMaxY() + TrackLoader.getMinY()) / 2D) * scale + (screenHeight / 2D);
    return (vpY * scale) + y;
  }

  /**
   * The first call builds the pane and shows it; later calls flip its visibility. Both paths
   * refresh the texts from the host.
   */
  public final void toggleDeltaPanel() {
    boolean showPanes;
    if (this.deltaPane == null) {
      this.deltaPane = new Pane();
      this.deltaPane.getStyleClass().add("lapstats");
      this.deltaPane.setTranslateX(200);
      this.deltaPane.setTranslateY(40);
      this.deltaPane.setPrefWidth(600);
      // A click on the pane hides it, and the next toggle shows it again.
      this.deltaPane.setOnMouseClicked(event -> {
        deltaPane.setVisible(false);
      });

      redHereText = new Text("Red here");
      redHereText.setTranslateX(5);
      this.deltaPane.getChildren().add(redHereText);
      blueHereText = new Text("Blue here");
      blueHereText.setStrokeWidth(1);
      blueHereText.setTranslateX(305);
      this.deltaPane.getChildren().add(blueHereText);

      this.getChildren().add(this.deltaPane);
      showPanes = true;
    } else {
      showPanes = !this.deltaPane.isVisible();
    }
    this.deltaPane.setVisible(showPanes);
    updateLabels();
  }

  /**
   * Does nothing until toggleDeltaPanel has created the delta pane.
   */
  public final void updateLabels() {
    updateRedLabel();
    updateBlueLabel();
  }

  /**
   * Red text takes the host's red line text and the red line color.
   */
  private void updateRedLabel() {
    if (this.deltaPane != null) {
      this.redHereText.setText(host.getRedLineText());
      this.redHereText.setFill(AppSettings.getRedLineColor());
    }
  }

  /**
   * Blue text takes the host's blue line text in the fixed blue color.
   */
  private void updateBlueLabel() {
    if (deltaPane != null) {
      this.blueHereText.setFill(RaceColors.blue);
      blueHereText.setText(host.getBlueLineText());
    }
  }

  /**
   * The first call builds and shows the pane; later calls flip its visibility. In both cases the
   * full info text is rebuilt from current settings, even when hiding.
   */
  public final void toggleInfoPanel() {
    boolean showPanes;
    if (this.infoPane == null) {
      this.infoPane = new Pane();
      this.infoPane.getStyleClass().add("lapstats");
      this.infoPane.setTranslateX(200);
      this.infoPane.setTranslateY(40);
      this.infoPane.setPrefWidth(500);
      this.infoPane.setOnMouseClicked(event -> {
        infoPane.setVisible(false);
      });

      // The text starts with whatever lapInfoBuilder held; it is replaced at the end of this
      // method.
      this.infoText = new Text(host.lapInfoBuilder.toString());
      this.infoText.setTranslateX(5);
      this.infoPane.getChildren().add(this.infoText);

      this.getChildren().add(infoPane);
      showPanes = true;
    } else {
      showPanes = !this.infoPane.isVisible();
    }
    this.infoPane.setVisible(showPanes);
    // The host's shared builder is emptied and refilled, so other users of it see this report
    // afterwards.
    host.lapInfoBuilder.setLength(0);

    host.lapInfoBuilder.append("\nJava: ").append(System.getProperty("java.runtime.name")).append(" ").append(System.getProperty("java.version"));
    host.lapInfoBuilder.append("\nCharset: ").append(Charset.defaultCharset().displayName()).append(" \nFile encoding: ").append(System.getProperty("file.encoding"));
    host.lapInfoBuilder.append("\nFont-family: ").append(host.getStatusLabel().getFont().getFamily()).append(", Font-name:").append(host.getStatusLabel().getFont().getName());
    host.lapInfoBuilder.append("\nGame: ").append(AppSettings.getFeed().getFullName()).append("  -  Feed: ").append(AppSettings.getFeed());
    if (AppSettings.isFeedAcc()) {
      host.lapInfoBuilder.append("\nACC Broadcast <IP:Port>:").append(AppSettings.getAccBroadcastIp()).append(":").append(AppSettings.getAccBroadcastPort());
      if (BroadcastClient.getConnectionId() >= 0) {
        host.lapInfoBuilder.append(" - id ").append(BroadcastClient.getConnectionId());
      }
    }
    if (Telemetry.isLeagueAdminVersion()) {
      host.lapInfoBuilder.append("\nLeague Admin Version");
    }
    if (Telemetry.isDebugMode()) {
      host.lapInfoBuilder.append("\nRunning from IDE");
    }
    if (Telemetry.isTestMode()) {
      host.lapInfoBuilder.append("\nTest:").append(host.getHub().getTelemetryUrl());
    }

    host.lapInfoBuilder.append("\n");
    host.lapInfoBuilder.append("\nListening IP:port ").append(host.getHub().getDataSource().getHost()).append(" ").append(host.getHub().getDataSource().getListenPort()).append(" - after restart ").append(AppSettings.getListenPort());
    host.lapInfoBuilder.append("\nUDP Network Broadcast mode: ").append(AppSettings.isBroadcastForListening() ? "Enabled" : "Disabled");
    // If the local host lookup fails, the error is logged and the line is left out.
    try {
      host.lapInfoBuilder.append("\nComputer IP: ").append(InetAddress.getLocalHost());
    } catch (UnknownHostException e) {
      Telemetry.logException(e);
    }
    if (F1Server.getForwardOut()) {
      host.lapInfoBuilder.append("\nOut1: ").append(F1Server.getForwardHost()).append(":").append(F1Server.getForwardPort());
    } else {
      host.lapInfoBuilder.append("\nOut1: Disabled");
    }
    if (F1Server.getForwardLocal()) {
      host.lapInfoBuilder.append("\nOut2: ").append(F1Server.getLocalForwardHost()).append(":").append(F1Server.getLocalForwardPort());
    } else {
      host.lapInfoBuilder.append("\nOut2: Disabled");
    }
    if (AppSettings.isHttpServer()) {
      host.lapInfoBuilder.append("\nhttp-server: ON PORT ").append(host.getHub().getDataFeed().getPort());
      if (host.getHub().getDataFeed().isLoopbackOnly()) {
        host.lapInfoBuilder.append(" - allow only local http connections");
      } else {
        host.lapInfoBuilder.append(" - allow remote http connections");
      }
    } else {
      host.lapInfoBuilder.append("\nhttp-server: NOT ENABLED");
    }
    host.lapInfoBuilder.append("\n");
    host.lapInfoBuilder.append("\nJar directory: ").append(Telemetry.getInstallDir());
    host.lapInfoBuilder.append("\nBase directory: ").append(host.getHub().getBaseDirectory());
    host.lapInfoBuilder.append("\nSettings dir: ").append(Telemetry.getSettingsDir());
    host.lapInfoBuilder.append("\nFeed settings dir: ").append(Telemetry.getGameSettingsDir());
    host.lapInfoBuilder.append("\n");
    host.lapInfoBuilder.append("\nTracks dir: ").append(Telemetry.getTrackDir());
    host.lapInfoBuilder.append("\nSave dir: ").append(Telemetry.getCurrentLapDataDir());
    host.lapInfoBuilder.append("\nFastest laps dir: ").append(Telemetry.getCurrentFastestLapsDir());
    if (AppSettings.isSpeedUnitKmh() || AppSettings.isFeedAcc()) {
      host.lapInfoBuilder.append("\nOpponent lap").append("s stored at: ").append(Telemetry.getOpponentLapsDir());
    }
    try {
      // The database path is the metadata URL without its "jdbc:sqlite:" prefix; a SQLException
      // writes a no-database line instead.
      host.lapInfoBuilder.append("\nCarStats DB location:\n- ").append(Telemetry.getDatabaseMetaData().getURL().replace("jdbc:sqlite:", ""));
    } catch (SQLException e) {
      Telemetry.logException(e);
      host.lapInfoBuilder.append("\nDB location - NO DB!");
    }
    host.lapInfoBuilder.append("\n");

    host.lapInfoBuilder.append("\nSaving laptimes into a file: ").append(Boolean.toString(AppSettings.isSaveLapTimesToFile()).toUpperCase());
    if (AppSettings.isSaveLapTimesToFile()) {
      host.lapInfoBuilder.append("\nLaptimes dir: ").append(Telemetry.getLaptimesDir());
    }
    host.lapInfoBuilder.append("\n");

    if (Telemetry.isTestMode()) {
      host.lapInfoBuilder.append("\nTesting: ON");
    }
    if (AppSettings.isFileLogging()) {
      host.lapInfoBuilder.append("\n").append("Error logs go to ").append(Telemetry.errorLogFile).append(" file: ON,  Error reporting level is ").append(host.getHub().getLogLevel());
    } else {
      host.lapInfoBuilder.append("\n").append("Error logs go to ").append(Telemetry.errorLogFile).append(" file: OFF");
    }
    if (AppSettings.isPlayDrsSound()) {
      host.lapInfoBuilder.append("\nDRS sound: ON");
    }

    if (AppSettings.isSaveMemory()) {
      host.lapInfoBuilder.append("\nSave memory: ON");
    }
    if (!AppSettings.isAutomaticTrackDetection()) {
      host.lapInfoBuilder.append("\nAutomatic track detection: OFF");
    }
    if (!AppSettings.isAutomaticEventDetection()) {
      host.lapInfoBuilder.append("\nAutomatic event detection: OFF");
    }
    host.lapInfoBuilder.append("\nSaving lapdata: ON");
    if (AppSettings.isSaveInvalidLaps()) {
      host.lapInfoBuilder.append("\nSaving invalid laps: ON");
    } else {
      host.lapInfoBuilder.append("\nSaving invalid laps: OFF");
    }
    if (host.getHub().isDebugFile()) {
      host.lapInfoBuilder.append("\nWriting debug file").append(" debug_data_").append(AppSettings.getFeed().name()).append(".csv");
    }
    host.lapInfoBuilder.append("\n");

    // Track length and sector ends use whatever fraction digits the last draw left on
    // numberFormat.
    host.lapInfoBuilder.append("\nTrackLen: ").append(host.numberFormat.format(Telemetry.getCurrentTrack().getLength())).append(" |");
    for (int i = 0; i < TrackLoader.getSectorCount(); i++) {
      host.lapInfoBuilder.append(" S").append(i).append(": ").append(host.numberFormat.format(TrackLoader.getSectorEnd(i)));
    }
    host.lapInfoBuilder.append("\n");
    // Whole numbers for the bounds; this setting stays on numberFormat until the next draw sets
    // its own.
    host.numberFormat.setMaximumFractionDigits(0);
    if (TrackLoader.isBoundariesLoaded()) {
      host.lapInfoBuilder.append("\n[MIN,MAX] -- X [").append(host.numberFormat.format(TrackLoader.getMinX())).append(",").append(host.numberFormat.format(TrackLoader.getMaxX())).append("]");
      host.lapInfoBuilder.append(" | Z [").append(host.numberFormat.format(TrackLoader.getMinY())).append(",").append(host.numberFormat.format(TrackLoader.getMaxY())).append("]");
    }

    // Sets the text only after the builder is complete.
    infoText.setText(host.lapInfoBuilder.toString());
  }

  /**
   * Each call steps zoom 1 → 2 → 4 → 8 → 16 → 32 and then back to 1. panOffset is reset only on
   * the return to 1. zoomStep is tracked apart from zoomFactor, so wheel zoom does not change the
   * cycle position.
   */
  final void cycleZoom() {
    Telemetry.getCurrentTrack().getLength();
    switch (zoomStep) {
      case 1:
        zoomStep = 2;
        this.zoomFactor = 2D;
        break;
      case 2:
        zoomStep = 4;
        this.zoomFactor = 4D;
        break;
      case 4:
        zoomStep = 8;
        this.zoomFactor = 8D;
        break;
      case 8:
        zoomStep = 16;
        this.zoomFactor = 16D;
        break;
      case 16:
        zoomStep = 32;
        this.zoomFactor = 32D;
        break;
      // Any value not listed, including 32, restarts the cycle at full view.
      default:
        zoomStep = 1;
        this.zoomFactor = 1D;
        this.panOffset = 0D;
        break;
    }
    redraw();
  }

  /**
   * Showing restores labels only for drawn channels and diffs; hiding covers all of them. redraw
   * sets label visibility again on its next run.
   */
  public final void setLabelsVisible(boolean visible) {
    if (visible) {
      for (TelemetryChannel2 channel : TelemetryChannel2.values()) {
        if (GraphRegistry.isDraw(channel)) {
          this.channelLabels[channel.ordinal()].setVisible(true);
        }
      }
      for (DiffMetric diff : DiffMetric.values()) {
        if (GraphRegistry.isDraw(diff)) {
          this.diffLabels[diff.ordinal()].setVisible(true);
        }
      }
    } else {
      for (Label label : this.channelLabels) {
        label.setVisible(false);
      }
      for (Label label : this.diffLabels) {
        label.setVisible(false);
      }
    }
  }

  /**
   * Back to the whole lap across the width, then a full repaint.
   */
  public final void resetZoom() {
    this.zoomFactor = 1D;
    this.panOffset = 0D;
    redraw();
  }

  /**
   * Asks for a file, then saves a snapshot of plotPane as PNG. It returns the image, or null when
   * the dialog is cancelled.
   */
  public final WritableImage exportPng() {
    final Stage stage = new Stage();
    final FileChooser fileChooser = new FileChooser();
    final ExtensionFilter extFilter = new ExtensionFilter("png files (*.png)", "*.png");
    // The dialog opens in the hub's base directory, with a name built from the feed code, track
    // name and the current date as yyyy-MM-dd.
    fileChooser.setInitialDirectory(new File(host.getHub().getBaseDirectory()));
    final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    fileChooser.setInitialFileName("Telemetry_traces_" + AppSettings.getFeed().getCode() + "_" + Telemetry.getCurrentTrack().getName() + "_" + sdfDate.format(new Date()) + ".png");
    fileChooser.getExtensionFilters().add(extFilter);
    // A fresh Stage is used as the dialog owner.
    final File selectedFile = fileChooser.showSaveDialog(stage);
    WritableImage wimage = null;
    try {
      if (selectedFile != null) {
        // The snapshot is the plot's current size, with RaceColors.getTextColor as the fill behind
        // transparent parts.
        final SnapshotParameters spar = new SnapshotParameters();
        spar.setFill(RaceColors.getTextColor());
        wimage = new WritableImage((int) plotPane.getWidth(), (int) plotPane.getHeight());
        plotPane.snapshot(spar, wimage);
        // Converted to an AWT image so ImageIO can write it. A write failure is logged, and the
        // snapshot is still returned.
        ImageIO.write(SwingFXUtils.fromFXImage(wimage, null), "png", selectedFile);
      }
    } catch (IOException e) {
      Telemetry.logException(e);
    }
    return wimage;
  }

}
