/*
 * Shows two laps side by side as coloured driving lines drawn over the track limits. It also shows
 * a blue and a red cursor, a gauge panel for each cursor, a time-delta bar and a position slider.
 * The left half draws the main app's red lap and the right half its selected lap; each half is a
 * canvas under an overlay pane holding one cursor, and one scroll handler zooms or rotates both
 * halves together. MainApp drives it: setPlaybackPosition moves the cursors and fills the panels,
 * and user slider moves go back through mainApp.updatePosition, with a static flag keeping
 * code-driven slider moves from echoing. All drawing maps track coordinates through
 * toScreenX/toScreenY, and the sidebar combo picks the TelemetryChannel that both colorForSample
 * and drawLegend switch on.
 */
package app.ui;

import java.util.Arrays;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.ArcType;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.shape.StrokeLineJoin;
import javafx.scene.text.Font;
import javafx.scene.text.FontSmoothingType;
import javafx.scene.text.Text;
import telemetry.AppSettings;
import telemetry.WeatherSample;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.race2.ColorIndex;
import app.race2.RaceColors;
import app.race2.TelemetryChannel;
import app.telemetry.TrackLoader;
import app.telemetry.TrackPoint;
import app.telemetry.TrackPointList;
import telemetry8.Telemetry;
import codec.TimingFormat;

/**
 * Extends a plain Pane, so every child is placed by translate properties and bindings rather than
 * by a layout. The constructor builds all nodes once; the other methods only repaint canvases,
 * move markers or change text.
 */
public final class LapComparisonPane extends Pane {
    /**
     * Source of every lap, sample, index and number format read here; it also receives user slider
     * moves through updatePosition.
     */
    private final MainApp mainApp;
    /**
     * Built in the constructor but never added to this pane's children; getSidebar hands it out so
     * it can be placed elsewhere.
     */
    private VBox sidebar;

    /**
     * Draws the red lap over the outline; its size is bound to leftPane, and the red marker's
     * position is scaled with this canvas's size.
     */
    Canvas leftCanvas;
    Canvas rightCanvas;
    Pane leftOverlayPane;
    Pane rightOverlayPane;
    /**
     * Blue cursor. Despite the field name it sits in rightOverlayPane and is scaled with
     * rightCanvas, so it rides the selected-lap trace on the right half.
     */
    private Circle leftMarker;
    /**
     * Red cursor. It sits in leftOverlayPane over the red lap's trace and is scaled with
     * leftCanvas.
     */
    private Circle rightMarker;
    private Pane leftInfoPane;
    private Pane rightInfoPane;
    /**
     * Multiplies stroke widths: outlines use it as is and lap traces use twice its value; the
     * scroll handler floors it at 0.05.
     */
    private double zoomScale = 1.0;
    private Canvas leftInfoCanvas;
    private Canvas rightInfoCanvas;
    private Slider slider;
    private Rectangle steerBar;
    /**
     * Previous lap time minus reference lap time, recomputed on each slider change and handed to
     * updateSteerBar; it is 0 when either lap is missing.
     */
    private double timeDelta;
    // set while the slider is moved from code, so its listener does not report the move back
    private static boolean suppressSliderEvents = false;
    private Text deltaText;
    private Pane leftPane;
    Pane rightPane;
    private Label leftLabel;
    private Label rightLabel;
    /**
     * Read by both colorForSample and drawLegend; it starts at GEARS, which is also the combo's
     * initial selection.
     */
    private TelemetryChannel colorMode = TelemetryChannel.GEARS;

    private Canvas legendCanvas;
    /**
     * Scratch text that each legend row overwrites before stroking it; after a draw only the last
     * row's text remains.
     */
    private String legendText;

    /**
     * Breakpoints in km/h for the SPEED legend, one row each, coloured by getDefaultRangeColor,
     * the same call colorForSample uses for SPEED segments.
     */
    private int[] speedSteps = new int[] { 0, 100, 150, 200, 225, 250, 275, 300, 325 };
    /**
     * Per-lap fuel breakpoints for the FUEL legend, coloured with getAbsGapColor just as FUEL
     * segments are.
     */
    private float[] fuelSteps = new float[] { 0.0f, 1.0f, 1.4f, 1.8f, 2.4f, 3.0f };
    /**
     * Energy breakpoints for the ERS legend, coloured with getTimeDeltaColor; their labels divide
     * by 1000 using integer division.
     */
    private int[] energySteps = new int[] { -3000, -1000, -200, 200, 1000 };

    /**
     * Builds both track halves, the cursors, both info panels, the slider, the delta bar and text,
     * and the sidebar, then clips the pane. The order matters: updateSteerBar is called before
     * steerBar exists and relies on its null check. Each canvas is drawn once here, and the size
     * listeners redraw it whenever layout changes its width or height.
     */
    public LapComparisonPane(final MainApp mainApp, final String id, final String styleClass) {
        this.mainApp = mainApp;
        this.setId(id);
        this.getStyleClass().add(styleClass);

        final LapComparisonPane self = this;
        // Both markers start at (300, 300) with radius 7; setPlaybackPosition and
        // updateSecondaryCursor move them.
        this.leftMarker = new Circle(300.0, 300.0, 7.0);
        this.leftMarker.setFill(AppSettings.getBlueLineColor());
        this.leftMarker.setStroke(RaceColors.getContrastColor());
        this.rightMarker = new Circle(300.0, 300.0, 7.0);
        this.rightMarker.setFill(AppSettings.getRedLineColor());
        this.rightMarker.setStroke(RaceColors.getContrastColor());

        final Pane trackPane = new Pane();
        leftPane = new Pane();
        // Each half takes half this pane's width and its full height; the canvas fills the half,
        // and the overlay pane added after it stacks above it to carry a cursor.
        leftPane.prefWidthProperty().bind(this.widthProperty().divide(2));
        leftPane.prefHeightProperty().bind(this.heightProperty());
        leftCanvas = new Canvas();
        leftCanvas.getStyleClass().add("comparisoncanvas");
        leftCanvas.widthProperty().bind(leftPane.widthProperty());
        leftCanvas.heightProperty().bind(leftPane.heightProperty());
        leftPane.getChildren().add(leftCanvas);
        leftOverlayPane = new Pane();
        leftPane.getChildren().add(leftOverlayPane);
        this.redrawLeftTrack();
        rightPane = new Pane();
        rightPane.prefWidthProperty().bind(this.widthProperty().divide(2));
        rightPane.prefHeightProperty().bind(this.heightProperty());
        // Places the right half directly beside the left one by shifting it by the left half's
        // current width.
        rightPane.translateXProperty().bind(leftPane.widthProperty());
        rightCanvas = new Canvas();
        rightCanvas.getStyleClass().add("comparisoncanvas");
        rightCanvas.widthProperty().bind(rightPane.widthProperty());
        rightCanvas.heightProperty().bind(rightPane.heightProperty());
        rightPane.getChildren().add(rightCanvas);
        rightOverlayPane = new Pane();
        rightPane.getChildren().add(rightOverlayPane);
        this.redrawRightTrack();

        // A size change of either canvas repaints only its own half, because clearing and scaling
        // both depend on the new width and height.
        this.leftCanvas.widthProperty().addListener((observable, oldValue, newValue) -> self.redrawLeftTrack());
        this.leftCanvas.heightProperty().addListener((observable, oldValue, newValue) -> self.redrawLeftTrack());
        this.rightCanvas.widthProperty().addListener((observable, oldValue, newValue) -> self.redrawRightTrack());
        this.rightCanvas.heightProperty().addListener((observable, oldValue, newValue) -> self.redrawRightTrack());

        // ctrl + wheel rotates both track views, the wheel alone zooms them
        this.setOnScroll(event -> {
            final double deltaY = event.getDeltaY();

            // With Ctrl held, each scroll event turns both halves by 5 degrees about their own
            // centres, so the two views stay aligned.
            if (event.isControlDown()) {
                if (deltaY > 0.0) {
                    self.rightPane.setRotate(self.rightPane.getRotate() + 5.0);
                    self.leftPane.setRotate(self.leftPane.getRotate() + 5.0);
                } else if (deltaY < 0.0) {
                    self.rightPane.setRotate(self.rightPane.getRotate() - 5.0);
                    self.leftPane.setRotate(self.leftPane.getRotate() - 5.0);
                }
            } else {
                // Each event changes both halves' scale by 0.1 no matter how large the delta is;
                // three steps up from 1.0 give 1.3, and many steps down stop at 0.05 because of
                // the floors below.
                if (deltaY > 0.0) {
                    self.rightPane.setScaleX(self.rightPane.getScaleX() + 0.1);
                    self.rightPane.setScaleY(self.rightPane.getScaleY() + 0.1);
                    self.leftPane.setScaleX(self.leftPane.getScaleX() + 0.1);
                    self.leftPane.setScaleY(self.leftPane.getScaleY() + 0.1);
                } else if (deltaY < 0.0) {
                    self.rightPane.setScaleX(self.rightPane.getScaleX() - 0.1);
                    self.rightPane.setScaleY(self.rightPane.getScaleY() - 0.1);
                    self.leftPane.setScaleX(self.leftPane.getScaleX() - 0.1);
                    self.leftPane.setScaleY(self.leftPane.getScaleY() - 0.1);
                }

                // Every scale is floored at 0.05, so a view never shrinks to nothing or flips over
                // through a negative scale.
                if (self.rightCanvas.getScaleX() < 0.05) {
                    self.rightCanvas.setScaleX(0.05);
                }

                if (self.rightCanvas.getScaleY() < 0.05) {
                    self.rightCanvas.setScaleY(0.05);
                }

                if (self.leftCanvas.getScaleX() < 0.05) {
                    self.leftCanvas.setScaleX(0.05);
                }

                if (self.leftCanvas.getScaleY() < 0.05) {
                    self.leftCanvas.setScaleY(0.05);
                }

                if (self.zoomScale < 0.05) {
                    self.zoomScale = 0.05;
                }

                if (self.rightPane.getScaleX() < 0.05) {
                    self.rightPane.setScaleX(0.05);
                }

                if (self.rightPane.getScaleY() < 0.05) {
                    self.rightPane.setScaleY(0.05);
                }

                if (self.leftPane.getScaleX() < 0.05) {
                    self.leftPane.setScaleX(0.05);
                }

                if (self.leftPane.getScaleY() < 0.05) {
                    self.leftPane.setScaleY(0.05);
                }
            }

            // Repaints both halves and re-places the red cursor after either gesture.
            self.redrawAll();
        });
        // Each cursor goes into the overlay of the half that draws its lap: blue on the right over
        // the selected lap, red on the left over the red lap.
        this.rightOverlayPane.getChildren().add(this.leftMarker);
        this.leftOverlayPane.getChildren().add(this.rightMarker);
        trackPane.getChildren().addAll(this.leftPane, this.rightPane);
        this.getChildren().add(trackPane);
        // DragPanHandler receives every mouse event that reaches this pane.
        this.addEventHandler(MouseEvent.ANY, new DragPanHandler(this));

        // Each info panel stacks a 100×200 gauge canvas and a label placed 62 px down;
        // drawSampleGauges fills the canvas, and the label gets the speed, fuel and energy lines.
        this.leftInfoCanvas = new Canvas(100.0, 200.0);
        this.leftLabel = new Label("Blue Cursor data");
        this.leftLabel.setTranslateY(62.0);
        this.leftLabel.getStyleClass().add("comparisondata");
        this.leftInfoPane = new Pane();
        // Both panels are positioned from the left canvas width: the blue one 15 px right of the
        // centre line, the red one 90 px left of it.
        this.leftInfoPane.translateXProperty().bind(this.leftCanvas.widthProperty().add(15));
        this.leftInfoPane.getChildren().addAll(this.leftInfoCanvas, this.leftLabel);
        this.getChildren().add(this.leftInfoPane);
        this.rightInfoCanvas = new Canvas(100.0, 200.0);
        this.rightLabel = new Label("Red Cursor data");
        this.rightLabel.setTranslateY(62.0);
        this.rightLabel.getStyleClass().add("comparisondata");
        this.rightInfoPane = new Pane();
        this.rightInfoPane.translateXProperty().bind(this.leftCanvas.widthProperty().subtract(90));
        this.rightInfoPane.getChildren().addAll(this.rightInfoCanvas, this.rightLabel);
        this.getChildren().add(this.rightInfoPane);
        // steerBar is still null here, so this call only passes through updateSteerBar's null
        // check and draws nothing.
        this.updateSteerBar(this.timeDelta);
        // The slider spans 0 to the current track length cut to an int, one unit per step. The
        // major tick is set to a quarter of the length only when the length is positive; for
        // example, 5000 gives ticks every 1250.
        this.slider = new Slider(0.0, (int) Telemetry.getCurrentTrack().getLength(), 0.0);
        this.slider.setBlockIncrement(1.0);
        if (Telemetry.getCurrentTrack().getLength() > 0.0f) {
            this.slider.setMajorTickUnit((int) (Telemetry.getCurrentTrack().getLength() / 4.0f));
        }
        this.slider.setMinorTickCount(1);
        this.slider.setShowTickLabels(true);
        this.slider.setShowTickMarks(true);

        // Width is two thirds of the pane minus 40 px, and the slider sits 66 px above the bottom.
        // translateX works out to half the pane width minus half the slider width plus 20, so it
        // sits 20 px right of centre.
        this.slider.prefWidthProperty().bind(this.widthProperty().divide(3.0).multiply(2).subtract(40));
        this.slider.translateYProperty().bind(this.heightProperty().subtract(66));
        this.slider.translateXProperty()
                .bind(this.widthProperty().divide(2).subtract(this.slider.widthProperty().divide(2).subtract(20)));
        // User moves are reported to mainApp.updatePosition, while moves made inside
        // setPlaybackPosition are filtered out by suppressSliderEvents. The delta bar is refreshed
        // in both cases.
        this.slider.valueProperty().addListener((observable, oldValue, newValue) -> {
            if (!suppressSliderEvents) {
                self.mainApp.updatePosition(self.slider.getValue());
            }

            // A missing previous or reference lap surfaces as a NullPointerException and shows as
            // a zero delta; for example, 92.4 and 91.9 give +0.5, which becomes a red bar 100 px
            // wide.
            try {
                self.timeDelta = self.mainApp.getPreviousLap().getLapTime() - self.mainApp.getReferenceLap().getLapTime();
            } catch (NullPointerException nullPointerException) {
                self.timeDelta = 0.0;
            }

            self.updateSteerBar(self.timeDelta);
        });
        this.getChildren().add(this.slider);
        // Starts 0 px wide and 25 px tall at y 170; updateSteerBar sets its x position, width and
        // colour.
        this.steerBar = new Rectangle(0.0, 25.0);
        this.steerBar.setX(this.getWidth() / 2.0 - 100.0);
        this.steerBar.setY(170.0);
        this.steerBar.setStroke(RaceColors.getContrastColor());
        this.getChildren().add(this.steerBar);
        // Sits below the bar at y 210; the underscore stays until the first slider change sets a
        // real delta.
        this.deltaText = new Text("_");
        this.deltaText.setX(this.getWidth() / 2.0);
        this.deltaText.setY(210.0);
        this.getChildren().add(this.deltaText);

        this.sidebar = new VBox();
        this.sidebar.setPrefWidth(150.0);
        this.sidebar.setId("comparisonSidebar");
        this.sidebar.getStyleClass().add("sidebar");
        final Label label = new Label("Lap Comparison");
        this.sidebar.getChildren().add(label);
        // Offers every TelemetryChannel value, shows up to 20 rows, and leaves item text to
        // ComboItemConverter3.
        final ComboBox<TelemetryChannel> combo = new ComboBox<>();
        combo.setTooltip(new Tooltip("Which data to use for coloring the drivern line."));
        this.sidebar.getChildren().add(combo);
        combo.getItems().addAll(Arrays.asList(TelemetryChannel.values()));
        combo.getSelectionModel().select(this.colorMode);
        combo.setVisibleRowCount(20);
        combo.setConverter(new ComboItemConverter3(combo));
        // A new channel repaints both traces, whose segment colours depend on colorMode, and then
        // the legend.
        combo.setOnAction(event -> {
            self.colorMode = combo.getValue();
            self.redrawRightTrack();
            self.redrawLeftTrack();
            self.drawLegend();
        });
        // 150×600 canvas under the combo that drawLegend repaints for the current channel.
        this.legendCanvas = new Canvas(150.0, 600.0);
        this.sidebar.getChildren().add(this.legendCanvas);
        this.drawLegend();
        // The initial size is replaced by the bindings below, which make the clip four times this
        // pane's size from its top-left corner. Content moved up or left of the origin, for
        // example by zoom, rotation or panning, is cut off, while content up to four times the
        // pane's size to the right and below stays visible.
        final Rectangle rectangle = new Rectangle(this.getWidth() * 2.0, this.getHeight() * 2.0);
        this.setClip(rectangle);
        rectangle.setY(0.0);
        rectangle.heightProperty().bind(this.heightProperty().multiply(4));
        rectangle.widthProperty().bind(this.widthProperty().multiply(4));
    }

    /**
     * Moves the blue cursor to the selected sample and fills the blue panel, then refreshes the
     * red cursor, redraws everything and sets the slider to offset. suppressSliderEvents is held
     * for the whole call, so the setValue at the end does not send the position back to
     * mainApp.updatePosition.
     */
    public final void setPlaybackPosition(double offset) {
        suppressSliderEvents = true;
        // No blue update happens unless a lap is selected and its getLapCount() exceeds 10.
        if (this.mainApp.getSelectedLap() != null && this.mainApp.getSelectedLap().getLapCount() > 10) {
            final double posX = this.mainApp.getSelectedLap2().getPosX();
            final double posZ = this.mainApp.getSelectedLap2().getPosZ();
            // The blue cursor position comes from getSelectedLap2 and is scaled with the right
            // canvas, the one its overlay covers.
            this.leftMarker.setCenterX(toScreenX(posX, this.rightCanvas.getWidth(), this.rightCanvas.getHeight()));
            this.leftMarker.setCenterY(toScreenY(posZ, this.rightCanvas.getWidth(), this.rightCanvas.getHeight()));
            final int selectedIndex = this.mainApp.getSelectedIndex();

            // The index must be above 1 so that a previous sample exists to take differences
            // against.
            if (selectedIndex > 1) {
                final TelemetryPacket previousSample = this.mainApp.getSelectedLap().getSample(selectedIndex - 1);
                final TelemetryPacket currentSample = this.mainApp.getSelectedLap().getSample(selectedIndex);
                final Label label = this.leftLabel;
                final Canvas canvas = this.leftInfoCanvas;
                // Gauges are drawn from the current sample even when the previous one is null;
                // only the text lines need both samples.
                this.drawSampleGauges(currentSample, canvas);

                if (previousSample != null && currentSample != null) {
                    // Fuel burned between the two samples divided by the change in lap progress,
                    // where progress is getLapFraction() minus getLap(). For example, 0.003 used
                    // over a progress step of 0.002 gives 1.5 kg/lap.
                    final float fuelUsedInLap = previousSample.getFuelRemaining() - currentSample.getFuelRemaining();
                    final float lapDistance = currentSample.getLapFraction() - currentSample.getLap() - (previousSample.getLapFraction() - previousSample.getLap());
                    float perlap = fuelUsedInLap / lapDistance;

                    // When progress does not change, the float division gives infinity or NaN, so
                    // the rate is replaced with 0.
                    if (lapDistance == 0.0f) {
                        perlap = 0.0f;
                    }

                    // Net energy is the growth in ERS spent minus the growth in MGU-H plus MGU-K
                    // harvest. For example, 6000 spent against 2500 harvested gives 3500, which is
                    // displayed divided by 1000 as 3.5 kJ.
                    final float bte = currentSample.getErsSpent() - previousSample.getErsSpent() - ((currentSample.getMguHHarvested() + currentSample.getMguKHarvested()) - (previousSample.getMguHHarvested() + previousSample.getMguKHarvested()));
                    String kmh = this.mainApp.numberFormat.format(currentSample.getSpeed()) + "km/h";

                    // Converts km/h to miles per hour by dividing by 1.60934, so 200 km/h shows as
                    // about 124 MPH.
                    if (AppSettings.isUseMph()) {
                        kmh = this.mainApp.numberFormat.format(currentSample.getSpeed() / 1.60934f) + " MPH";
                    }

                    String fuelAndERS;

                    // With the Dr2 feed, only the speed line is shown.
                    if (AppSettings.isFeedDr2()) {
                        fuelAndERS = kmh;
                    } else {
                        fuelAndERS = kmh + "\n" + this.mainApp.numberFormat.format(perlap) + "kg/lap\n" + this.mainApp.numberFormat.format(bte / 1000.0f) + "kJ";
                    }

                    label.setText(fuelAndERS);
                }
            }
        }

        this.updateSecondaryCursor();
        this.redrawAll();
        this.slider.setValue(offset);
        suppressSliderEvents = false;
    }

    /**
     * Re-reads the current track length for the slider's maximum and tick spacing. The major tick
     * is set only for lengths above 4, so its rounded quarter is at least 1; otherwise the
     * previous tick unit stays.
     */
    public final void updateSliderRange() {
        this.slider.setMax((int) Telemetry.getCurrentTrack().getLength());
        this.slider.setBlockIncrement(1.0);
        if (Telemetry.getCurrentTrack().getLength() > 4.0f) {
            this.slider.setMajorTickUnit(WeatherSample.roundToInt(Telemetry.getCurrentTrack().getLength() / 4.0f));
        }

        this.slider.setMinorTickCount(1);
        this.slider.setShowTickLabels(true);
    }

    /**
     * Draws the delta as a horizontal bar from the pane's centre at 200 px per second, capped at
     * ±5 s, which is 1000 px. A negative delta is blue and grows right from the centre; a positive
     * one is red and ends at the centre, so +0.5 puts x at centre−100 with width 100. The text
     * shows the capped absolute value in seconds.
     */
    private void updateSteerBar(double offset) {
        if (Math.abs(offset) > 5.0) {
            if (offset < 0.0) {
                offset = -5.0;
            } else {
                offset = 5.0;
            }
        }

        // steerBar is null during the constructor's first call, which then does nothing.
        if (this.steerBar != null) {
            if (offset < 0.0) {
                this.steerBar.setFill(AppSettings.getBlueLineColor());
                this.deltaText.setFill(AppSettings.getBlueLineColor());
                this.steerBar.setX(this.getWidth() / 2.0);
            } else {
                this.steerBar.setFill(AppSettings.getRedLineColor());
                this.deltaText.setFill(AppSettings.getRedLineColor());
                this.steerBar.setX(this.getWidth() / 2.0 - offset * (double) 200.0f);
            }

            // The text stays 16 px left of centre whichever side the bar grows on.
            this.deltaText.setX(this.getWidth() / 2.0 - 16.0);
            this.steerBar.setWidth(Math.abs(offset * (double) 200.0f));
            this.deltaText.setText(TimingFormat.formatSeconds(Math.abs((float) offset)) + "s");
        }
    }

    /**
     * Fills the red panel from a single packet. Unlike the blue side, it does not take differences
     * between two samples; it shows getAuxiliaryA as kg/lap and getAuxiliaryB divided by 1000 as
     * kJ.
     */
    private void updateCursorInfo(final TelemetryPacket telemetryPacket, final Label label, final Canvas canvas) {
        this.drawSampleGauges(telemetryPacket, canvas);
        String kmh = this.mainApp.numberFormat.format(telemetryPacket.getSpeed()) + "km/h";

        if (AppSettings.isUseMph()) {
            kmh = this.mainApp.numberFormat.format(telemetryPacket.getSpeed() / 1.60934f) + " MPH";
        }

        String fuelAndDelta;

        if (AppSettings.isFeedDr2()) {
            fuelAndDelta = kmh;
        } else {
            // Zero or negative values are shown as 0.0kg/lap.
            if (telemetryPacket.getAuxiliaryA() > 0.0f) {
                fuelAndDelta = kmh + "\n" + this.mainApp.numberFormat.format(telemetryPacket.getAuxiliaryA()) + "kg/lap";
            } else {
                fuelAndDelta = kmh + "\n0.0kg/lap";
            }

            // With the ACC feed, the kJ line is left out.
            if (!AppSettings.isFeedAcc()) {
                fuelAndDelta = fuelAndDelta + "\n" + this.mainApp.numberFormat.format(telemetryPacket.getAuxiliaryB() / 1000.0f) + "kJ";
            }
        }

        label.setText(fuelAndDelta);
    }

    /**
     * Paints one info canvas: three 10×50 bars at x 0, 20 and 40 for brake, throttle and revs, the
     * gear name, a g-force dot inside four rings, and a steering arc. It returns at once for a
     * null packet or canvas.
     */
    private void drawSampleGauges(final TelemetryPacket telemetryPacket, final Canvas canvas) {
        if (telemetryPacket == null || canvas == null) {
            return;
        }

        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, canvas.getWidth(), canvas.getHeight());
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeRect(0.0, 0.0, 10.0, 50.0);
        graphicsContext2D.setFill(Color.RED);
        // Bars fill upward from y 50 at half the value, so 100 fills the box; for example, brake
        // 60 draws a 30 px red bar starting at y 20.
        graphicsContext2D.fillRect(0.0, 50.0f - telemetryPacket.getBrake() / 2.0f, 10.0, telemetryPacket.getBrake() / 2.0f);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeRect(20.0, 0.0, 10.0, 50.0);
        graphicsContext2D.setFill(Color.GREEN);
        graphicsContext2D.fillRect(20.0, 50.0f - telemetryPacket.getThrottle() / 2.0f, 10.0, telemetryPacket.getThrottle() / 2.0f);
        // Revs are taken as a percentage of max revs, drawn on the same half scale and coloured by
        // where the revs fall between min and max.
        final float n = telemetryPacket.getEngineRevs() / telemetryPacket.getMaxRevs() * 100.0f;
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeRect(40.0, 0.0, 10.0, 50.0);
        graphicsContext2D.setFill(RaceColors.getRangeColor(WeatherSample.roundToInt(telemetryPacket.getEngineRevs()), WeatherSample.roundToInt(telemetryPacket.getMinRevs()), WeatherSample.roundToInt(telemetryPacket.getMaxRevs())));
        graphicsContext2D.fillRect(40.0, 50.0f - n / 2.0f, 10.0, n / 2.0f);
        // A new 20-point font in the current family is created on each call for the gear text.
        final Font font = new Font(graphicsContext2D.getFont().getName(), 20.0);
        graphicsContext2D.setFill(Color.ORANGE);
        graphicsContext2D.setStroke(Color.ORANGE);
        graphicsContext2D.setFont(font);
        graphicsContext2D.setFontSmoothingType(FontSmoothingType.LCD);
        graphicsContext2D.strokeText(telemetryPacket.getGearName(), 60.0, 33.0);
        graphicsContext2D.setLineWidth(0.3);
        // The four rings share a centre near (30.5, 140.5), with diameters 41, 31, 21 and 11.
        graphicsContext2D.strokeOval(10.0, 120.0, 41.0, 41.0);
        graphicsContext2D.strokeOval(15.0, 125.0, 31.0, 31.0);
        graphicsContext2D.strokeOval(20.0, 130.0, 21.0, 21.0);
        graphicsContext2D.strokeOval(25.0, 135.0, 11.0, 11.0);
        graphicsContext2D.setLineWidth(1.0);

        // The dot colour depends on which panel is painted: blue for the left info canvas, red for
        // any other canvas.
        if (canvas == this.leftInfoCanvas) {
            graphicsContext2D.setFill(AppSettings.getBlueLineColor());
        } else {
            graphicsContext2D.setFill(AppSettings.getRedLineColor());
        }

        // The 5 px dot's corner is offset by 2 px so that zero g lands near the ring centre; each
        // g moves it 3 px, so 2 g lateral shifts it 6 px along x.
        graphicsContext2D.fillOval(telemetryPacket.getGForceLat() * 3.0f + 30.0f - 2.0f, telemetryPacket.getGForceLong() * 3.0f + 140.0f - 2.0f, 5.0, 5.0);
        final ArcType arcType = ArcType.OPEN;
        graphicsContext2D.setLineWidth(7.0);
        graphicsContext2D.setStroke(Color.GRAY);
        // Grey arc starting at 202.5° and sweeping −225° to −22.5°, over the top of the outer
        // ring.
        graphicsContext2D.strokeArc(5.0, 115.0, 52.0, 52.0, 202.5, -225.0, arcType);
        graphicsContext2D.setStroke(Color.YELLOW);
        // A 1° yellow tick at 90° minus steer/100 × 112.5, so steer 0 sits at the top, ±100
        // reaches the grey arc's ends, and steer 50 sits at 33.75°.
        graphicsContext2D.strokeArc(5.0, 115.0, 52.0, 52.0, 90.0 - telemetryPacket.getSteer() / 100.0f * 112.5 - 0.5, 1.0, arcType);
        graphicsContext2D.setLineWidth(0.3);
    }

    /**
     * Places the red cursor and fills the red panel from mainApp.getReferenceLap(), scaled with
     * the left canvas it sits over. Without a reference lap, the red marker gets the blue marker's
     * coordinates, which in its own overlay put it at the same relative spot in the left half, and
     * the panel shows a prompt.
     */
    private void updateSecondaryCursor() {
        if (this.mainApp.getReferenceLap() != null) {
            this.rightMarker.setCenterX(toScreenX(this.mainApp.getReferenceLap().getPosX(), this.leftCanvas.getWidth(), this.leftCanvas.getHeight()));
            this.rightMarker.setCenterY(toScreenY(this.mainApp.getReferenceLap().getPosZ(), this.leftCanvas.getWidth(), this.leftCanvas.getHeight()));
            this.updateCursorInfo(this.mainApp.getReferenceLap(), this.rightLabel, this.rightInfoCanvas);
        } else {
            this.rightMarker.setCenterX(this.leftMarker.getCenterX());
            this.rightMarker.setCenterY(this.leftMarker.getCenterY());
            this.rightLabel.setText("No RED\nLap loaded?");
        }
    }

    /**
     * Repaints both halves and re-places the red cursor; the blue cursor moves only in
     * setPlaybackPosition.
     */
    private void redrawAll() {
        this.redrawRightTrack();
        this.redrawLeftTrack();
        this.updateSecondaryCursor();
    }

    /**
     * The outline call clears the canvas, so the selected lap's trace must be drawn after it or it
     * would be erased.
     */
    private void redrawRightTrack() {
        this.drawTrackOutline(this.rightCanvas, Color.DARKGRAY);

        if (this.mainApp.getSelectedLap() != null) {
            this.drawLapTrace(this.mainApp.getSelectedLap(), this.rightCanvas);
        }
    }

    /**
     * Same order as the right half, but with the red lap over the left canvas.
     */
    private void redrawLeftTrack() {
        this.drawTrackOutline(this.leftCanvas, Color.DARKGRAY);

        if (this.mainApp.getRedLap() != null) {
            this.drawLapTrace(this.mainApp.getRedLap(), this.leftCanvas);
        }
    }

    /**
     * Clears the canvas, then strokes the outer limit in the given colour and the inner limit in
     * grey, using every fifth stored point. Unless an outer limit is loaded and its header line
     * contains the current track's name, only the clear happens; the inner limit is drawn only
     * inside that check.
     */
    private void drawTrackOutline(final Canvas canvas, final Color color) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        // Holds the previous outer point; (0, 0) means there is none yet, so the first visited
        // point only seeds it.
        double n = 0.0;
        double n2 = 0.0;
        graphicsContext2D.setLineWidth(this.zoomScale);

        // the limits are only drawn when the loaded outline belongs to the current track
        if (TrackLoader.isOuterLimitLoaded() && (TrackLoader.getOuterLimit().getHeaderLine()).contains(Telemetry.getCurrentTrack().getName())) {
            if (TrackLoader.isOuterLimitLoaded()) {
                final TrackPointList outerLimit = TrackLoader.getOuterLimit();

                // Starts at index 1, steps by 5 and stops before the last five points; for
                // example, 23 points visit indices 1, 6, 11 and 16.
                for (int i = 1; i < outerLimit.getPointCount() - 5; i += 5) {
                    final TrackPoint point = outerLimit.getPoint(i);

                    // A point lying exactly at (0, 0) also counts as unseeded, so the polyline
                    // restarts at the next point.
                    if (n == 0.0 && n2 == 0.0) {
                        n = point.getPosZ();
                        n2 = point.getPosX();
                    } else {
                        graphicsContext2D.setStroke(color);
                        final double posZ = point.getPosZ();
                        final double posX = point.getPosX();
                        // Limit points pass Z to toScreenX and X to toScreenY, the reverse of the
                        // pairing drawLapTrace uses for lap samples.
                        graphicsContext2D.strokeLine(toScreenX(n, canvas.getWidth(), canvas.getHeight()),
                                toScreenY(n2, canvas.getWidth(), canvas.getHeight()),
                                toScreenX(posZ, canvas.getWidth(), canvas.getHeight()),
                                toScreenY(posX, canvas.getWidth(), canvas.getHeight()));
                        n = posZ;
                        n2 = posX;
                    }
                }
            }

            // The inner limit keeps its own previous point and follows the same stepping and
            // seeding rules, always in grey.
            double n3 = 0.0;
            double n4 = 0.0;

            if (TrackLoader.isInnerLimitLoaded()) {
                final TrackPointList innerLimit = TrackLoader.getInnerLimit();

                for (int j = 1; j < innerLimit.getPointCount() - 5; j += 5) {
                    final TrackPoint point2 = innerLimit.getPoint(j);

                    if (n3 == 0.0 && n4 == 0.0) {
                        n3 = point2.getPosZ();
                        n4 = point2.getPosX();
                    } else {
                        graphicsContext2D.setStroke(Color.GRAY);
                        final double posZ2 = point2.getPosZ();
                        final double posX2 = point2.getPosX();
                        graphicsContext2D.strokeLine(toScreenX(n3, canvas.getWidth(), canvas.getHeight()),
                                toScreenY(n4, canvas.getWidth(), canvas.getHeight()),
                                toScreenX(posZ2, canvas.getWidth(), canvas.getHeight()),
                                toScreenY(posX2, canvas.getWidth(), canvas.getHeight()));
                        n3 = posZ2;
                        n4 = posX2;
                    }
                }
            }
        }
    }

    /**
     * Strokes the lap as one segment per pair of consecutive samples, from sample 1 to the last,
     * each coloured by colorForSample for the current colorMode. It uses butt caps, round joins
     * and a width of twice zoomScale.
     */
    private void drawLapTrace(final Diagnostics telemetryLap, final Canvas canvas) {
        double referenceX = 0.0;
        double referenceY = 0.0;
        double positionX = 0.0;
        double positionY = 0.0;
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.setStroke(Color.GRAY);
        graphicsContext2D.setLineCap(StrokeLineCap.BUTT);
        graphicsContext2D.setLineJoin(StrokeLineJoin.ROUND);
        graphicsContext2D.setLineWidth(this.zoomScale * 2.0);

        // Sample 0 is never read, and leading samples at (0, 0) are skipped until one seeds the
        // start point.
        for (int i = 1; i < telemetryLap.getLapCount(); ++i) {
            if (referenceX == 0.0 && referenceY == 0.0) {
                // A null sample throws here and is ignored, leaving the start unseeded so the next
                // index tries again.
                try {
                    referenceX = telemetryLap.getSample(i).getPosX();
                    referenceY = telemetryLap.getSample(i).getPosZ();
                } catch (NullPointerException ex) {
                }
            } else {
                Color colorForSample;

                try {
                    positionX = telemetryLap.getSample(i).getPosX();
                    positionY = telemetryLap.getSample(i).getPosZ();
                    colorForSample = this.colorForSample(telemetryLap.getSample(i - 1), telemetryLap.getSample(i));
                } catch (NullPointerException ex3) {
                    colorForSample = RaceColors.getTextColor();
                }

                graphicsContext2D.setStroke(colorForSample);
                graphicsContext2D.strokeLine(toScreenX(referenceX, canvas.getWidth(), canvas.getHeight()),
                        toScreenY(referenceY, canvas.getWidth(), canvas.getHeight()),
                        toScreenX(positionX, canvas.getWidth(), canvas.getHeight()),
                        toScreenY(positionY, canvas.getWidth(), canvas.getHeight()));

                // This segment's end point becomes the next segment's start.
                try {
                    referenceX = telemetryLap.getSample(i).getPosX();
                    referenceY = telemetryLap.getSample(i).getPosZ();
                } catch (NullPointerException ex2) {
                }
            }
        }
    }

    /**
     * Picks the colour of the segment that ends at the second packet. Only FUEL and ERS read the
     * first packet, as a rate or a difference between the two; channels without a case get
     * BLUEVIOLET, and TRANSPARENT hides segments below a case's threshold.
     */
    private Color colorForSample(final TelemetryPacket telemetryPacket, final TelemetryPacket telemetryPacket2) {
        switch (this.colorMode) {
            case SPEED: {
                return RaceColors.getDefaultRangeColor(WeatherSample.roundToInt(telemetryPacket2.getSpeed()));
            }

            case SPEED_STEPPED: {
                return RaceColors.getHistoryColor(WeatherSample.roundToInt(telemetryPacket2.getSpeed()));
            }

            case STEER: {
                return RaceColors.getGapColor((double) WeatherSample.roundToInt(telemetryPacket2.getSteer()));
            }

            case GEARS: {
                return RaceColors.getExactPositionColor(WeatherSample.roundToInt(telemetryPacket2.getGear()));
            }

            case BRAKE: {
                // Any brake above 0.01 is coloured by its rounded value; otherwise the segment is
                // hidden.
                if (telemetryPacket2.getBrake() > 0.01) {
                    return RaceColors.getPositionColor((double) WeatherSample.roundToInt(telemetryPacket2.getBrake()));
                }

                return Color.TRANSPARENT;
            }

            case COASTING: {
                // Coasting means brake and throttle are both under 0.05.
                if (telemetryPacket2.getBrake() < 0.05 && telemetryPacket2.getThrottle() < 0.05) {
                    return AppSettings.getRedLineColor();
                }

                return Color.TRANSPARENT;
            }

            case BRAKE_AND: {
                // Heavy braking while steering is checked first and wins over the overlap test
                // below; for example, brake 98 with steer −8 gives BLANCHEDALMOND even when
                // throttle is above 25.
                if (telemetryPacket2.getBrake() > 95.0f && Math.abs(telemetryPacket2.getSteer()) > 5.0f) {
                    return Color.BLANCHEDALMOND;
                }

                // Brake and throttle both above 25 count as pedal overlap.
                if (telemetryPacket2.getBrake() > 25.0f && telemetryPacket2.getThrottle() > 25.0f) {
                    return AppSettings.getRedLineColor();
                }

                return Color.TRANSPARENT;
            }

            case THROTTLE: {
                if (telemetryPacket2.getThrottle() > 0.01) {
                    return RaceColors.getTyreWearColor((double) WeatherSample.roundToInt(telemetryPacket2.getThrottle()));
                }

                return Color.TRANSPARENT;
            }

            case REVS: {
                return RaceColors.getRangeColor(WeatherSample.roundToInt(telemetryPacket2.getEngineRevs()), WeatherSample.roundToInt(telemetryPacket2.getMinRevs()), WeatherSample.roundToInt(telemetryPacket2.getMaxRevs()));
            }

            case DRS: {
                if (telemetryPacket2.getDrs() > 0.01) {
                    return RaceColors.getLapFlagColor(WeatherSample.roundToInt(telemetryPacket2.getDrs()));
                }

                return Color.TRANSPARENT;
            }

            case FUEL: {
                // Fuel per lap between the two packets, computed as the fuel drop over the gain in
                // lap fraction; for example, 0.002 over 0.0016 gives 1.25. Rates of 0.01 or less,
                // including negative ones when fuel rises, are hidden.
                if ((telemetryPacket.getFuelRemaining() - telemetryPacket2.getFuelRemaining()) / (telemetryPacket2.getLapFraction() - telemetryPacket.getLapFraction()) > 0.01) {
                    return RaceColors.getAbsGapColor((telemetryPacket.getFuelRemaining() - telemetryPacket2.getFuelRemaining()) / (telemetryPacket2.getLapFraction() - telemetryPacket.getLapFraction()));
                }

                return Color.TRANSPARENT;
            }

            case ERS: {
                // Net energy for the segment, computed as the gain in ERS spent minus the gain in
                // MGU-H plus MGU-K harvest; the raw value is on the same scale as energySteps in
                // the legend.
                return RaceColors.getTimeDeltaColor(telemetryPacket2.getErsSpent() - telemetryPacket.getErsSpent() - (telemetryPacket2.getMguHHarvested() + telemetryPacket2.getMguKHarvested() - (telemetryPacket.getMguHHarvested() + telemetryPacket.getMguKHarvested())));
            }

            default: {
                return Color.BLUEVIOLET;
            }
        }
    }

    // maps a track coordinate onto the canvas, keeping the track's aspect ratio
    private static double toScreenX(final double n, final double n2, final double n3) {
        // n2 is the canvas width and n3 its height; dividing them by TrackLoader depth and width
        // and taking the smaller gives one scale for both axes. For example, an 800×600 canvas
        // with depth 1000 and width 500 gives min(0.8, 1.2) = 0.8, so a coordinate 250 past
        // getMinY lands at x 200.
        final double min = Math.min(n2 / TrackLoader.getDepth(), n3 / TrackLoader.getWidth());
        final double minY = TrackLoader.getMinY();
        double leftTrimXOffset = 0.0;

        return min * (n - minY) + leftTrimXOffset;
    }

    /**
     * Uses the same scale as toScreenX, measured from TrackLoader.getMinX(). When depth exceeds
     * width, it adds (depth − width) × scale, which with the numbers above is 500 × 0.8 = 400 px,
     * so a coordinate at getMinX lands at y 400.
     */
    private static double toScreenY(final double n, final double n2, final double n3) {
        final double depth = TrackLoader.getDepth();
        final double n4 = n2 / depth;
        final double width = TrackLoader.getWidth();
        final double n5 = n3 / width;
        double leftTrimYOffset = 0.0;

        if (depth > width) {
            leftTrimYOffset = (depth - width) * Math.min(n4, n5);
        }

        return Math.min(n4, n5) * (n - TrackLoader.getMinX()) + leftTrimYOffset;
    }

    /**
     * Repaints the legend for colorMode, pairing each channel with the colour function
     * colorForSample uses for it; for example, SPEED draws speedSteps with getDefaultRangeColor
     * while SPEED_STEPPED draws the history bands. A channel without a case leaves the previous
     * legend on the canvas.
     */
    private void drawLegend() {
        switch (this.colorMode) {
            case SPEED: {
                this.drawSpeedStepsLegend(this.legendCanvas, TelemetryChannel.SPEED.getLabel());
                break;
            }

            case SPEED_STEPPED: {
                this.drawSpeedLegend(this.legendCanvas, TelemetryChannel.SPEED_STEPPED.getLabel());
                break;
            }

            case STEER: {
                this.drawPercentLegend(this.legendCanvas, TelemetryChannel.STEER.getLabel());
                break;
            }

            case GEARS: {
                this.drawGearLegend(this.legendCanvas, TelemetryChannel.GEARS.getLabel());
                break;
            }

            case BRAKE: {
                this.drawBrakeLegend(this.legendCanvas, TelemetryChannel.BRAKE.getLabel());
                break;
            }

            case COASTING: {
                this.drawCoastingLegend(this.legendCanvas, TelemetryChannel.COASTING.getLabel());
                break;
            }

            case BRAKE_AND: {
                this.drawBrakeSteerLegend(this.legendCanvas, TelemetryChannel.BRAKE_AND.getLabel());
                break;
            }

            case THROTTLE: {
                this.drawThrottleLegend(this.legendCanvas, TelemetryChannel.THROTTLE.getLabel());
                break;
            }

            case REVS: {
                this.drawRevLegend(this.legendCanvas, TelemetryChannel.REVS.getLabel());
                break;
            }

            case DRS: {
                this.drawDrsLegend(this.legendCanvas, TelemetryChannel.DRS.getLabel());
                break;
            }

            case FUEL: {
                this.drawBoostLegend(this.legendCanvas, TelemetryChannel.FUEL.getLabel());
                break;
            }

            case ERS: {
                this.drawEnergyLegend(this.legendCanvas, TelemetryChannel.ERS.getLabel());
                break;
            }
        }
    }

    /**
     * Uses the layout shared by the banded legends. The title is drawn at x = half this pane's
     * width minus 100, which follows the pane's width rather than the 150 px legend canvas. Each
     * row then puts its label at y = 20 × row, squeezed into 60 px, and a 6 px swatch from x 70 to
     * 120, 4 px above the label baseline.
     */
    private void drawSpeedLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        int endY = 1;
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);

        for (final ColorIndex colorIndex : RaceColors.getHistoryBands()) {
            // In MPH mode, the km/h band edge is divided by 1.60934 and formatted, so 160 reads as
            // about 99 MPH.
            this.legendText = ">" + colorIndex.getIndex() + " km/h";

            if (AppSettings.isUseMph()) {
                this.legendText = ">" + this.mainApp.numberFormat.format(colorIndex.getIndex() / 1.60934f) + " MPH";
            }

            graphicsContext2D.setLineWidth(1.0);
            graphicsContext2D.setStroke(RaceColors.getContrastColor());
            graphicsContext2D.strokeText(this.legendText, 0.0, 20 * endY++, 60.0);
            graphicsContext2D.setLineWidth(6.0);
            graphicsContext2D.setStroke(colorIndex.getColor());
            graphicsContext2D.strokeLine(70.0, endY * 20 - 24, 120.0, endY * 20 - 24);
        }
    }

    /**
     * Gap bands in percent, matching getGapColor, which STEER segments use.
     */
    private void drawPercentLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        int endY = 1;
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);

        for (final ColorIndex colorIndex : RaceColors.getGapBands()) {
            this.legendText = ">" + colorIndex.getIndex() + " %";
            graphicsContext2D.setLineWidth(1.0);
            graphicsContext2D.setStroke(RaceColors.getContrastColor());
            graphicsContext2D.strokeText(this.legendText, 0.0, 20 * endY++, 60.0);
            graphicsContext2D.setLineWidth(6.0);
            graphicsContext2D.setStroke(colorIndex.getColor());
            graphicsContext2D.strokeLine(70.0, endY * 20 - 24, 120.0, endY * 20 - 24);
        }
    }

    /**
     * One row per speedSteps value, in km/h or converted to MPH, coloured as SPEED segments are.
     */
    private void drawSpeedStepsLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        int endY = 1;
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);

        for (final int n2 : this.speedSteps) {
            this.legendText = ">" + n2 + " km/h";

            if (AppSettings.isUseMph()) {
                this.legendText = ">" + this.mainApp.numberFormat.format(n2 / 1.60934f) + " MPH";
            }

            graphicsContext2D.setLineWidth(1.0);
            graphicsContext2D.setStroke(RaceColors.getContrastColor());
            graphicsContext2D.strokeText(this.legendText, 0.0, 20 * endY++, 60.0);
            graphicsContext2D.setLineWidth(6.0);
            graphicsContext2D.setStroke(RaceColors.getDefaultRangeColor(n2));
            graphicsContext2D.strokeLine(70.0, endY * 20 - 24, 120.0, endY * 20 - 24);
        }
    }

    /**
     * Tyre wear bands in percent, matching getTyreWearColor, which THROTTLE segments use.
     */
    private void drawThrottleLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        int endY = 1;
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);

        for (final ColorIndex colorIndex : RaceColors.getTyreWearBands()) {
            this.legendText = ">" + colorIndex.getIndex() + " %";
            graphicsContext2D.setLineWidth(1.0);
            graphicsContext2D.setStroke(RaceColors.getContrastColor());
            graphicsContext2D.strokeText(this.legendText, 0.0, 20 * endY++, 60.0);
            graphicsContext2D.setLineWidth(6.0);
            graphicsContext2D.setStroke(colorIndex.getColor());
            graphicsContext2D.strokeLine(70.0, endY * 20 - 24, 120.0, endY * 20 - 24);
        }
    }

    /**
     * Position bands in percent, matching getPositionColor, which BRAKE segments use.
     */
    private void drawBrakeLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        int endY = 1;
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);

        for (final ColorIndex colorIndex : RaceColors.getPositionBands()) {
            this.legendText = ">" + colorIndex.getIndex() + " %";
            graphicsContext2D.setLineWidth(1.0);
            graphicsContext2D.setStroke(RaceColors.getContrastColor());
            graphicsContext2D.strokeText(this.legendText, 0.0, 20 * endY++, 60.0);
            graphicsContext2D.setLineWidth(6.0);
            graphicsContext2D.setStroke(colorIndex.getColor());
            graphicsContext2D.strokeLine(70.0, endY * 20 - 24, 120.0, endY * 20 - 24);
        }
    }

    /**
     * A single row in the red line colour that COASTING segments use.
     */
    private void drawCoastingLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);
        this.legendText = "Coasting";
        graphicsContext2D.setLineWidth(1.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(this.legendText, 0.0, 20.0, 60.0);
        graphicsContext2D.setLineWidth(6.0);
        graphicsContext2D.setStroke(AppSettings.getRedLineColor());
        graphicsContext2D.strokeLine(70.0, 20 - 4, 120.0, 20 - 4);
    }

    /**
     * Two rows in the order colorForSample tests them: brake with steer, then brake with throttle.
     */
    private void drawBrakeSteerLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);
        this.legendText = "Brake & steer";
        graphicsContext2D.setLineWidth(1.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(this.legendText, 0.0, 20.0, 60.0);
        graphicsContext2D.setLineWidth(6.0);
        graphicsContext2D.setStroke(Color.BLANCHEDALMOND);
        graphicsContext2D.strokeLine(70.0, 20 - 4, 120.0, 20 - 4);
        this.legendText = "Brake & Throttle";
        graphicsContext2D.setLineWidth(1.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(this.legendText, 0.0, 20 * 2.0, 60.0);
        graphicsContext2D.setLineWidth(6.0);
        graphicsContext2D.setStroke(AppSettings.getRedLineColor());
        graphicsContext2D.strokeLine(70.0, 20 * 2 - 4, 120.0, 20 * 2 - 4);
    }

    /**
     * Labels come from TimingFormat.gearName on each band's index, matching getExactPositionColor,
     * which GEARS segments use.
     */
    private void drawGearLegend(final Canvas canvas, final String text) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        int endY = 1;
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(text, n - 60, 20.0);

        for (final ColorIndex colorIndex : RaceColors.getPositionEqualBands()) {
            this.legendText = "Gear " + TimingFormat.gearName(colorIndex.getIndex());
            graphicsContext2D.setLineWidth(1.0);
            graphicsContext2D.setStroke(RaceColors.getContrastColor());
            graphicsContext2D.strokeText(this.legendText, 0.0, 20 * endY++, 60.0);
            graphicsContext2D.setLineWidth(6.0);
            graphicsContext2D.setStroke(colorIndex.getColor());
            graphicsContext2D.strokeLine(70.0, endY * 20 - 24, 120.0, endY * 20 - 24);
        }
    }

    /**
     * Uses two fixed scales. With the ACC feed, nine rows run from 2000 to 10000 rpm in 1000
     * steps, coloured against 1999 to 10001. Otherwise, seven rows run from 4500 to 13500 rpm in
     * 1500 steps, coloured against 4000 to 13600.
     */
    private void drawRevLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        int endY = 1;
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);

        for (int endY2 = 1; endY2 <= 10; ++endY2) {
            if (AppSettings.isFeedAcc()) {
                if (1000 + endY2 * 1000 < 10001) {
                    this.legendText = ">" + (1000 + endY2 * 1000) + " rpm";
                    graphicsContext2D.setLineWidth(1.0);
                    graphicsContext2D.setStroke(RaceColors.getContrastColor());
                    graphicsContext2D.strokeText(this.legendText, 0.0, 20 * endY++, 60.0);
                    graphicsContext2D.setLineWidth(6.0);
                    graphicsContext2D.setStroke(RaceColors.getRangeColor(1000 + endY2 * 1000, 1999, 10001));
                }
            } else if (3000 + endY2 * 1500 < 13600) {
                this.legendText = ">" + (3000 + endY2 * 1500) + " rpm";
                graphicsContext2D.setLineWidth(1.0);
                graphicsContext2D.setStroke(RaceColors.getContrastColor());
                graphicsContext2D.strokeText(this.legendText, 0.0, 20 * endY++, 60.0);
                graphicsContext2D.setLineWidth(6.0);
                graphicsContext2D.setStroke(RaceColors.getRangeColor(3000 + endY2 * 1500, 4000, 13600));
            }

            // Runs on all ten passes. Passes past the cap do not advance endY, so they stroke the
            // last row's swatch again in the colour already set.
            graphicsContext2D.strokeLine(70.0, endY * 20 - 24, 120.0, endY * 20 - 24);
        }
    }

    /**
     * Each fuelSteps value is labelled with TimingFormat.getUnitLabel(); for example, 1.4 reads
     * ">1.4" followed by that unit and "/lap".
     */
    private void drawBoostLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        int endY = 1;
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);

        for (final float n2 : this.fuelSteps) {
            this.legendText = ">" + n2 + TimingFormat.getUnitLabel() + "/lap";
            graphicsContext2D.setLineWidth(1.0);
            graphicsContext2D.setStroke(RaceColors.getContrastColor());
            graphicsContext2D.strokeText(this.legendText, 0.0, 20 * endY++, 60.0);
            graphicsContext2D.setLineWidth(6.0);
            graphicsContext2D.setStroke(RaceColors.getAbsGapColor(n2));
            graphicsContext2D.strokeLine(70.0, endY * 20 - 24, 120.0, endY * 20 - 24);
        }
    }

    /**
     * Labels use integer division by 1000, so -3000, -1000, -200, 200 and 1000 read -3, -1, 0, 0
     * and 1 kJ, while the swatches use the exact values.
     */
    private void drawEnergyLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        int endY = 1;
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);

        for (final int n2 : this.energySteps) {
            this.legendText = ">" + n2 / 1000 + " kJ";
            graphicsContext2D.setLineWidth(1.0);
            graphicsContext2D.setStroke(RaceColors.getContrastColor());
            graphicsContext2D.strokeText(this.legendText, 0.0, 20 * endY++, 60.0);
            graphicsContext2D.setLineWidth(6.0);
            graphicsContext2D.setStroke(RaceColors.getTimeDeltaColor(n2));
            graphicsContext2D.strokeLine(70.0, endY * 20 - 24, 120.0, endY * 20 - 24);
        }
    }

    /**
     * Two rows, coloured by getLapFlagColor at 1.0 and 0.0; on the track, DRS values of 0.01 or
     * less are drawn transparent.
     */
    private void drawDrsLegend(final Canvas canvas, final String s) {
        final double width = canvas.getWidth();
        final double height = canvas.getHeight();
        final GraphicsContext graphicsContext2D = canvas.getGraphicsContext2D();
        graphicsContext2D.clearRect(0.0, 0.0, width, height);
        final int n = (int) (this.getWidth() / 2.0 - 40.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(s, n - 60, 20.0);
        this.legendText = "DRS ON";
        graphicsContext2D.setLineWidth(1.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(this.legendText, 0.0, 20.0, 60.0);
        graphicsContext2D.setLineWidth(6.0);
        graphicsContext2D.setStroke(RaceColors.getLapFlagColor(1.0));
        graphicsContext2D.strokeLine(70.0, 20 - 4, 120.0, 20 - 4);
        this.legendText = "DRS OFF";
        graphicsContext2D.setLineWidth(1.0);
        graphicsContext2D.setStroke(RaceColors.getContrastColor());
        graphicsContext2D.strokeText(this.legendText, 0.0, 20 * 2.0, 60.0);
        graphicsContext2D.setLineWidth(6.0);
        graphicsContext2D.setStroke(RaceColors.getLapFlagColor(0.0));
        graphicsContext2D.strokeLine(70.0, 20 * 2 - 4, 120.0, 20 * 2 - 4);
    }

    /**
     * Repaints both halves and re-places the red cursor.
     */
    public final void onResize() {
        this.redrawAll();
    }

    /**
     * Same repaint as onResize.
     */
    public final void onLayoutChanged() {
        this.redrawAll();
    }

    /**
     * Returns the sidebar built in the constructor, which this pane never adds to its own
     * children.
     */
    public final VBox getSidebar() {
        return this.sidebar;
    }
}
