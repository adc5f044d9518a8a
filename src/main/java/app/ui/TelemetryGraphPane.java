/*
 * Plots one telemetry channel against another for a single lap on a Canvas. Combo boxes pick the X
 * and Y channels, the channel that colors each point, the drawing style, which lap to read, and a
 * filter channel whose values are compared with a slider threshold. Any control change, resize or
 * scale toggle calls redraw, which clears the canvas and replots the chosen lap from the session.
 * addSample extends the red lap's plot one segment at a time as live data arrives, and falls back
 * to redraw when a lap restarts or a new extreme appears. Both paths share pointFor and the
 * previous-point and extreme fields.
 */
package app.ui;

import java.util.Arrays;
import java.util.Collections;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.event.ActionEvent;
import javafx.geometry.Side;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import app.race.TelemetryPacket;
import app.race2.RaceColors;
import app.telemetry.TrackLoader;
import telemetry.AppSettings;
import telemetry.WeatherSample;
import telemetry8.LapDataSource;
import telemetry8.Telemetry;

/**
 * The controls are placed with translate bindings against the pane's own width and height rather
 * than by a layout, so each one keeps its offset from an edge or the centre when the pane is
 * resized.
 */
public final class TelemetryGraphPane extends Pane {

    /**
     * Source of the laps being drawn (getRedLap, getSelectedLap) and of the live-data mode. It
     * also holds the shared number format that buildUi adjusts, so it must be non-null before
     * construction.
     */
    final MainApp session;
    /**
     * Most recent packet passed to addSample. Its lap number and lap time are compared with each
     * incoming packet to detect the start of a new lap.
     */
    private TelemetryPacket lastSample;
    ComboBox<TelemetryChannel> xAxisSelector;
    ComboBox<TelemetryChannel> yAxisSelector;
    private CheckBox yScaleCheck;
    /**
     * Flipped in the check box handler instead of being read from the box. It mirrors the box
     * because both start unselected and every click toggles both. Redraw only rewrites the Y axis
     * bounds while this is true.
     */
    private boolean yScaleEnabled = false;
    private NumberAxis yAxis;
    private CheckBox xScaleCheck;
    /**
     * Same toggle scheme as the Y flag. Redraw only recomputes the X axis bounds and ticks while
     * this is true.
     */
    private boolean xScaleEnabled = false;
    private NumberAxis xAxis;
    ComboBox<TelemetryChannel> colorSelector;
    ComboBox<ChartStyle> styleSelector;
    ComboBox<LapColor2> lapSelector;
    private Canvas canvas;
    ComboBox<TelemetryChannel> limitSelector;
    /**
     * Threshold used by matchesFilter. It is copied from the slider by the value listener, so it
     * only changes once that listener is registered.
     */
    private double sliderValue = 0.0;
    /**
     * Starts at ALL. ALL is not one of the modes named in passesCompare, so it falls to that
     * method's default and lets every sample of the filter channel through.
     */
    private CompareMode compareMode = CompareMode.ALL;
    private Slider slider;
    private GraphicsContext graphics;
    /**
     * Cached by redraw from the X selector and read again by addSample. addSample therefore plots
     * with the channels of the most recent redraw.
     */
    private TelemetryChannel xChannel;
    private TelemetryChannel yChannel;
    /**
     * Running minimum and maximum of the Y channel's raw values. Redraw resets them to positive
     * and negative infinity so that the first plotted sample replaces both.
     */
    private float minValue;
    private float maxValue;
    /**
     * Pixel position of the previously plotted sample. A value of zero means there is no previous
     * point, because segments and dots are only drawn when both coordinates are above zero.
     */
    private float prevX = 0.0F;
    private float prevY = 0.0F;
    /**
     * Pixel positions where the current minimum and maximum were seen. Redraw uses them for the
     * extreme markers, their labels and the white and coral guide lines.
     */
    private float minPointX = 0.0F;
    private float minPointY = 0.0F;
    private float maxPointX = 0.0F;
    private float maxPointY = 0.0F;

    /**
     * Stores the session and styling, then builds every control. buildUi ends with a redraw, so
     * the session must already answer getSelectedLap, and getRedLap if the red lap is chosen, when
     * this runs.
     */
    public TelemetryGraphPane(final MainApp session, final String id, final String styleClass) {
        this.session = session;
        this.setId(id);
        this.getStyleClass().add(styleClass);
        this.buildUi();
    }

    /**
     * Creates and wires all controls, binds their positions, fills the channel lists and performs
     * the first draw. Handlers registered here call redraw, which reads many of these fields, so
     * the order in which fields are assigned matters.
     */
    private void buildUi() {
        this.canvas = new Canvas();
        // This fixed 600 by 600 size only lasts until the width and height bindings near the end
        // of this method replace it.
        this.canvas.setWidth(600.0);
        this.canvas.setHeight(600.0);
        this.getChildren().add(this.canvas);
        final Label xAxisLabel = new Label("X Axis");
        // Places the label 32 px above the vertical middle of the pane. For a 600 px pane that is
        // y = 268, with the selector below at 290 and the check box at 320.
        xAxisLabel.translateYProperty().bind(this.heightProperty().divide(2).subtract(32));
        xAxisLabel.setTranslateX(5);
        this.xAxisSelector = new ComboBox();
        this.xAxisSelector.setTooltip(new Tooltip("Select the values for X-axis"));
        this.xAxisSelector.setOnAction((event) -> this.redraw());
        this.xAxisSelector.setOnMouseEntered((event) -> this.xAxisSelector.setOpacity(1.0));
        // The selector fades to 10% opacity when the mouse leaves and returns to full opacity on
        // hover, so it stays out of the way of the plot.
        this.xAxisSelector.setOnMouseExited((event) -> this.xAxisSelector.setOpacity(0.1));
        this.xAxisSelector.translateYProperty().bind(this.heightProperty().divide(2).subtract(10));
        this.xAxisSelector.setVisibleRowCount(15);
        this.xScaleCheck = new CheckBox(" Scale");
        this.xScaleCheck.setSelected(this.xScaleEnabled);
        this.xScaleCheck.setOnAction((event) -> {
            this.xScaleEnabled = !this.xScaleEnabled;
            this.redraw();
            // Redraw runs before the axis is shown, so the axis already carries bounds for the
            // current X channel when it becomes visible.
            this.xAxis.setVisible(this.xScaleEnabled);
        });
        this.xScaleCheck.translateYProperty().bind(this.heightProperty().divide(2).add(20));
        this.xScaleCheck.setOnMouseEntered((event) -> this.xScaleCheck.setOpacity(1.0));
        this.xScaleCheck.setOnMouseExited((event) -> this.xScaleCheck.setOpacity(0.1));
        this.getChildren().add(this.xScaleCheck);
        // Lower bound 0, upper bound 100 and tick unit 10 are only initial values. Redraw replaces
        // them with the channel's range whenever X scaling is on.
        this.xAxis = new NumberAxis(0.0, 100.0, 10.0);
        this.xAxis.setSide(Side.TOP);
        this.xAxis.setAnimated(false);
        this.xAxis.setVisible(this.xScaleEnabled);
        this.getChildren().add(this.xAxis);
        // Keeps the top-sided axis 80 px above the bottom of the pane, and its width follows the
        // canvas width.
        this.xAxis.translateYProperty().bind(this.heightProperty().subtract(80));
        this.xAxis.prefWidthProperty().bind(this.canvas.widthProperty());
        // The session's shared format is set to exactly one fraction digit here. It is changed
        // again to zero to three digits below, before the Y axis formatter is created.
        this.session.numberFormat.setMaximumFractionDigits(1);
        this.session.numberFormat.setMinimumFractionDigits(1);
        this.xAxis.setTickLabelFormatter(new FloatAxisFormatter(this,
                this.xAxis));
        final Label yAxisLabel = new Label("Y Axis");
        yAxisLabel.translateXProperty().bind(this.widthProperty().divide(2).subtract(95));
        yAxisLabel.setTranslateY(7);
        this.yAxisSelector = new ComboBox();
        this.yAxisSelector.setTooltip(new Tooltip("Select the values for Y-axis"));
        this.yAxisSelector.setOnAction((event) -> this.redraw());
        this.yAxisSelector.translateXProperty().bind(this.widthProperty().divide(2).subtract(45));
        this.yScaleCheck = new CheckBox("Scale");
        this.yScaleCheck.setSelected(this.yScaleEnabled);
        this.yScaleCheck.translateXProperty().bind(this.widthProperty().divide(2).add(120));
        this.yScaleCheck.setTranslateY(5);
        this.yAxis = new NumberAxis(0.0, 100.0, 10.0);
        this.yAxis.setSide(Side.LEFT);
        this.yAxis.setAnimated(false);
        this.getChildren().add(this.yAxis);
        // Gives the Y axis 92% of the canvas height and starts it 4% below the canvas top, the
        // same band that plotted points use. For a 540 px canvas the axis is 496.8 px tall and
        // starts 21.6 px down.
        this.yAxis.prefHeightProperty().bind(this.canvas.heightProperty().multiply(0.92));
        this.yAxis.translateYProperty().bind(this.canvas.translateYProperty().add(this.canvas.heightProperty().multiply(0.04)));
        // Places the axis flush with the right edge of the pane by subtracting its own width from
        // the pane width.
        this.yAxis.translateXProperty().bind(this.widthProperty().subtract(this.yAxis.widthProperty()));
        // Hidden at start to match yScaleEnabled being false.
        this.yAxis.setVisible(false);
        this.session.numberFormat.setMaximumFractionDigits(3);
        this.session.numberFormat.setMinimumFractionDigits(0);
        this.yAxis.setTickLabelFormatter(new AxisValueFormatter(this,
                this.yAxis));
        // Shows or hides the axis before redrawing. Redraw only sets its bounds when scaling is
        // on.
        this.yScaleCheck.setOnAction((event) -> {
            this.yScaleEnabled = !this.yScaleEnabled;
            this.yAxis.setVisible(this.yScaleEnabled);
            this.redraw();
        });

        // Outside debug mode, the four wheel-slip and four tyre-pressure channels are left out of
        // the X and Y lists. The color and limit selectors below still receive every channel.
        for (final TelemetryChannel channel : TelemetryChannel.values()) {
            if (Telemetry.isDebugMode() || !(channel == TelemetryChannel.WHEEL_SLIP_FL
                    || channel == TelemetryChannel.WHEEL_SLIP_FR
                    || channel == TelemetryChannel.WHEEL_SLIP_RL
                    || channel == TelemetryChannel.WHEEL_SLIP_RR
                    || channel == TelemetryChannel.TYRE_PRESSURE_FL
                    || channel == TelemetryChannel.TYRE_PRESSURE_FR
                    || channel == TelemetryChannel.TYRE_PRESSURE_RL
                    || channel == TelemetryChannel.TYRE_PRESSURE_RR)) {
                this.xAxisSelector.getItems().add(channel);
                this.yAxisSelector.getItems().add(channel);
            }
        }

        // Default plot is G_LON against LAP_DISTANCE. Both lists are then sorted alphabetically by
        // each channel's getLabel text.
        this.xAxisSelector.getSelectionModel().select(TelemetryChannel.LAP_DISTANCE);
        this.yAxisSelector.getSelectionModel().select(TelemetryChannel.G_LON);
        Collections.sort(this.xAxisSelector.getItems(), (o1, o2) -> ((TelemetryChannel) o1).getLabel().compareTo(((TelemetryChannel) o2).getLabel()));
        Collections.sort(this.yAxisSelector.getItems(), (o1, o2) -> ((TelemetryChannel) o1).getLabel().compareTo(((TelemetryChannel) o2).getLabel()));
        // Each selector gets its own converter, which controls the text shown for each channel
        // entry.
        this.xAxisSelector.setConverter(new ChannelComboConverter(this));
        this.yAxisSelector.setConverter(new SecondChannelComboConverter(this));
        // The Y list shows 25 rows at once, against 15 for the X list.
        this.yAxisSelector.setVisibleRowCount(25);
        final Text howText = new Text("How to show the line");
        this.styleSelector = new ComboBox();
        this.styleSelector.setTooltip(new Tooltip("Select, how the lines will be shown"));
        // Lists every ChartStyle. LINES is the default, so a fresh pane draws connected segments
        // without dots.
        this.styleSelector.getItems().addAll(Arrays.asList(ChartStyle.values()));
        this.styleSelector.setConverter(new ChartStyleConverter(this));
        this.styleSelector.setOnAction((event) -> this.redraw());
        this.styleSelector.getSelectionModel().select(ChartStyle.LINES);
        final Label colorLabel = new Label("Line Color:");
        colorLabel.translateXProperty().bind(this.widthProperty().subtract(270));
        colorLabel.setTranslateY(7);
        this.colorSelector = new ComboBox();
        this.colorSelector.setTooltip(new Tooltip("Select which value will determine the color"));
        // Unlike the axis lists, the color list holds every channel, including those hidden
        // outside debug mode. It is sorted by label, and GEAR is the default color source.
        this.colorSelector.getItems().addAll(Arrays.asList(TelemetryChannel.values()));
        Collections.sort(this.colorSelector.getItems(), (o1, o2) -> ((TelemetryChannel) o1).getLabel().compareTo(((TelemetryChannel) o2).getLabel()));
        this.colorSelector.setOnAction((event) -> this.redraw());
        // Keeps the color selector 200 px from the right edge, with its label 70 px further left.
        this.colorSelector.translateXProperty().bind(this.widthProperty().subtract(200));
        this.colorSelector.getSelectionModel().select(TelemetryChannel.GEAR);
        this.colorSelector.setMaxWidth(125.0);
        this.colorSelector.setConverter(new ThirdChannelComboConverter(this));
        final Label dataFromLabel = new Label("Data from");
        dataFromLabel.translateYProperty().bind(this.heightProperty().subtract(52));
        dataFromLabel.setTranslateX(5);
        this.lapSelector = new ComboBox();
        this.lapSelector.translateYProperty().bind(this.heightProperty().subtract(30));
        this.lapSelector.setTooltip(new Tooltip("Select which graph's values to show"));
        // BLUE_LAP is the default, so redraw reads the session's selected lap. Only RED_LAP reads
        // the red lap and lets addSample append live points.
        this.lapSelector.getItems().addAll(Arrays.asList(LapColor2.values()));
        this.lapSelector.setConverter(new LapConverter(this));
        this.lapSelector.setOnAction((event) -> this.redraw());
        this.lapSelector.translateYProperty().bind(this.heightProperty().subtract(30));
        this.lapSelector.getSelectionModel().select(LapColor2.BLUE_LAP);
        final HBox sliderHBox = new HBox();
        // The filter row sits 35 px above the bottom of the pane and 370 px from its right edge.
        sliderHBox.translateYProperty().bind(this.heightProperty().subtract(35));
        sliderHBox.translateXProperty().bind(this.widthProperty().subtract(370));
        final Label onlyWhenLabel = new Label("Limit ");
        onlyWhenLabel.setTranslateY(5);
        this.limitSelector = new ComboBox();
        this.limitSelector.getItems().addAll(Arrays.asList(TelemetryChannel.values()));
        Collections.sort(this.limitSelector.getItems(), (o1, o2) -> ((TelemetryChannel) o1).getLabel().compareTo(((TelemetryChannel) o2).getLabel()));
        this.limitSelector.getSelectionModel().select(TelemetryChannel.THROTTLE);
        // Changing the filter channel first resets the slider's range and value for that channel,
        // then replots with the new filter. The slider's value listener can also trigger redraws
        // while the range is being reset.
        this.limitSelector.setOnAction((event) -> {
            this.configureSlider((TelemetryChannel) this.limitSelector.getValue());
            this.redraw();
        });
        this.limitSelector.setMaxWidth(125.0);
        this.limitSelector.setConverter(new LimitConverter(this));
        final ComboBox compareSelector = new ComboBox();
        compareSelector.getItems().addAll(Arrays.asList(CompareMode.values()));
        // The comparison box is a local variable. Only its choice is kept, in compareMode, which
        // passesCompare reads on every filtered sample.
        compareSelector.getSelectionModel().select(this.compareMode);
        compareSelector.setOnAction((event) -> {
            this.compareMode = (CompareMode) compareSelector.getValue();
            this.redraw();
        });
        compareSelector.setConverter(new ComboItemConverter(compareSelector));
        // Built with minimum 0, maximum 100 and value 1, then immediately reconfigured for the
        // default THROTTLE filter.
        this.slider = new Slider(0.0D, 100.0D, 1.0D);
        this.slider.setMaxWidth(100.0);
        this.slider.setTranslateY(7);
        // Called before the value listener is registered, so sliderValue keeps its initial 0.0.
        // That matches the 0.0 set for THROTTLE.
        this.configureSlider((TelemetryChannel) this.limitSelector.getValue());
        // Every slider move stores the new threshold and replots the whole lap with it.
        this.slider.valueProperty().addListener((ChangeListener<Number>) (observableValue, oldValue, newValue) -> {
            this.sliderValue = newValue.doubleValue();
            this.redraw();
        });
        final Label sliderValueLabel = new Label("");
        sliderValueLabel.setTranslateY(5);
        // Shows the slider value with grouping and one decimal, for example 4000000 as 4,000,000.0
        // in a locale using commas.
        sliderValueLabel.textProperty().bind(this.slider.valueProperty().asString("%1$,.1f"));
        sliderHBox.getChildren().addAll(onlyWhenLabel, this.limitSelector, compareSelector, this.slider, sliderValueLabel);
        this.getChildren().addAll(xAxisLabel, this.xAxisSelector, yAxisLabel, this.yAxisSelector, this.yScaleCheck, this.styleSelector, colorLabel, this.colorSelector, dataFromLabel, this.lapSelector);
        this.yScaleCheck.setVisible(true);
        this.getChildren().add(sliderHBox);
        // The canvas fills the pane width and the pane height minus 60, shifted down 30 px. For a
        // 600 px pane it spans y = 30 to 570, leaving 30 px strips above and below for the
        // controls.
        this.canvas.widthProperty().bind(this.widthProperty());
        this.canvas.heightProperty().bind(this.heightProperty().subtract(60));
        this.canvas.setTranslateY(30.0);
        // Any width or height change replots, since canvas pixels do not rescale with the bound
        // size.
        this.widthProperty().addListener((InvalidationListener) event -> this.redraw());
        this.heightProperty().addListener((InvalidationListener) event -> this.redraw());
        // Takes the context used by addSample, clears the canvas and draws the initial plot.
        // Redraw fetches the context again itself.
        this.graphics = this.canvas.getGraphicsContext2D();
        final double width = this.canvas.getWidth();
        final double height = this.canvas.getHeight();
        this.graphics.clearRect(0.0, 0.0, width, height);
        this.redraw();
    }

    /**
     * Sets the slider's value, range, keyboard step and snapping for the chosen filter channel so
     * its threshold covers that channel's typical values. Any channel without a case gets 0 to
     * 1000 in steps of 10.
     */
    private void configureSlider(final TelemetryChannel channel) {
        switch (channel) {
            case G_LAT:
            case G_LON:
            case G_VERT:
            case ACCELERATION:
                // The value is set before the bounds. A JavaFX Slider keeps its value within [min,
                // max], so when the new minimum is above the value set, as for SPEED (0 then min
                // 50), the value ends at the new minimum.
                this.slider.setValue(0.0);
                this.slider.setMin(-8.0);
                this.slider.setMax(8.0);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case BT_FL:
            case BT_FR:
            case BT_RL:
            case BT_RR:
                this.slider.setValue(150.0);
                this.slider.setMin(50.0);
                this.slider.setMax(600.0);
                this.slider.setBlockIncrement(10);
                this.slider.setSnapToTicks(false);
                break;
            case SPEED:
            case WS_FL:
            case WS_FR:
            case WS_RL:
            case WS_RR:
                this.slider.setValue(0.0);
                this.slider.setMin(50.0);
                this.slider.setMax(350.0);
                this.slider.setBlockIncrement(1);
                this.slider.setSnapToTicks(false);
                break;
            case CLUTCH:
            case BRAKE:
            case THROTTLE:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(100.0);
                this.slider.setBlockIncrement(1);
                this.slider.setSnapToTicks(false);
                break;
            case GEAR:
                // GEAR alone sets a tick unit of 1 with no minor ticks and snaps to them, so the
                // threshold only takes whole gears 0 to 9.
                this.slider.setValue(1.0);
                this.slider.setMin(0.0);
                this.slider.setMax(9);
                this.slider.setBlockIncrement(1);
                this.slider.setMajorTickUnit(1.0);
                this.slider.setMinorTickCount(0);
                this.slider.setSnapToTicks(true);
                break;
            case FUEL_MIX:
            case ERS_MODE:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(12);
                this.slider.setBlockIncrement(1);
                this.slider.setSnapToTicks(true);
                break;
            case DRS:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(1);
                this.slider.setBlockIncrement(1);
                this.slider.setSnapToTicks(true);
                break;
            case LAP_TIME:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(500.0);
                this.slider.setBlockIncrement(10);
                this.slider.setSnapToTicks(false);
                break;
            case STEER:
                this.slider.setValue(0.0);
                this.slider.setMin(-100.0);
                this.slider.setMax(100.0);
                this.slider.setBlockIncrement(1);
                this.slider.setSnapToTicks(false);
                break;
            case ERS_GAINED_OR_SPENT:
            case ERS_MGUH:
            case ERS_MGUK:
            case ERS_SPENT:
            case ERS_USE:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(4000000.0);
                this.slider.setBlockIncrement(1000);
                this.slider.setSnapToTicks(false);
                break;
            case FUEL_USE:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(10.0);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case COORD_X:
            case COORD_Z:
                this.slider.setValue(0.0);
                this.slider.setMin(-6000.0);
                this.slider.setMax(6000.0);
                this.slider.setBlockIncrement(100);
                this.slider.setSnapToTicks(false);
                break;
            case COORD_Y:
                this.slider.setValue(0.0);
                this.slider.setMin(-1000.0);
                this.slider.setMax(1000.0);
                this.slider.setBlockIncrement(10);
                this.slider.setSnapToTicks(false);
                break;
            case DIRECTION:
                this.slider.setValue(0.0);
                this.slider.setMin(-3.14);
                this.slider.setMax(3.14);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case INV_RAD:
                this.slider.setValue(0.0);
                this.slider.setMin(-1.0);
                this.slider.setMax(1.0);
                this.slider.setBlockIncrement(0.05);
                this.slider.setSnapToTicks(false);
                break;
            case LAP_DISTANCE:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(15000.0);
                this.slider.setBlockIncrement(100);
                this.slider.setSnapToTicks(false);
                break;
            case REVS:
                this.slider.setValue(5000.0);
                this.slider.setMin(1000.0);
                this.slider.setMax(15000.0);
                this.slider.setBlockIncrement(100);
                this.slider.setSnapToTicks(false);
                break;
            case REVS_TO_SPEED:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(80.0);
                this.slider.setBlockIncrement(1);
                this.slider.setSnapToTicks(false);
                break;
            case ROLL:
            case PITCH:
            case YAW:
                this.slider.setValue(0.0);
                this.slider.setMin(-3.14);
                this.slider.setMax(3.14);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case SKID:
            case SLIP:
            case SPIN:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(10.0);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case SUSPENSION_ACC_FL:
            case SUSPENSION_ACC_FR:
            case SUSPENSION_ACC_RL:
            case SUSPENSION_ACC_RR:
                this.slider.setValue(0.0);
                this.slider.setMin(-3.14);
                this.slider.setMax(3.14);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case SUSPENSION_POS_FD:
            case SUSPENSION_POS_FL:
            case SUSPENSION_POS_FR:
            case SUSPENSION_POS_RD:
            case SUSPENSION_POS_RL:
            case SUSPENSION_POS_RR:
                this.slider.setValue(0.0);
                this.slider.setMin(-3.14);
                this.slider.setMax(3.14);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case SUSPENSION_VELO_FL:
            case SUSPENSION_VELO_FR:
            case SUSPENSION_VELO_RL:
            case SUSPENSION_VELO_RR:
                this.slider.setValue(0.0);
                this.slider.setMin(-3.14);
                this.slider.setMax(3.14);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case TYRE_TEMPERATURE_FL:
            case TYRE_TEMPERATURE_FR:
            case TYRE_TEMPERATURE_RL:
            case TYRE_TEMPERATURE_RR:
                this.slider.setValue(0.0);
                this.slider.setMin(-3.14);
                this.slider.setMax(3.14);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case WHEEL_SKID_FL:
            case WHEEL_SKID_FR:
                // Wheel skid channels use a 2000 to 10000 range when isFeedAcc is on, and the same
                // ±3.14 range as the other angle-like channels otherwise. Snapping is off in both
                // branches.
                if (AppSettings.isFeedAcc()) {
                    this.slider.setValue(5000.0);
                    this.slider.setMin(2000.0);
                    this.slider.setMax(10000.0);
                    this.slider.setBlockIncrement(10);
                } else {
                    this.slider.setValue(0.0);
                    this.slider.setMin(-3.14);
                    this.slider.setMax(3.14);
                    this.slider.setBlockIncrement(0.1);
                }

                this.slider.setSnapToTicks(false);
                break;
            case WHEEL_SPIN_RL:
            case WHEEL_SPIN_RR:
                this.slider.setValue(0.0);
                this.slider.setMin(-3.14);
                this.slider.setMax(3.14);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case TYRE_PRESSURE_FL:
            case TYRE_PRESSURE_FR:
            case TYRE_PRESSURE_RL:
            case TYRE_PRESSURE_RR:
                this.slider.setValue(24.0);
                this.slider.setMin(20.0);
                this.slider.setMax(30.0);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            case WHEEL_SLIP_FL:
            case WHEEL_SLIP_FR:
            case WHEEL_SLIP_RL:
            case WHEEL_SLIP_RR:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(30.0);
                this.slider.setBlockIncrement(0.1);
                this.slider.setSnapToTicks(false);
                break;
            default:
                this.slider.setValue(0.0);
                this.slider.setMin(0.0);
                this.slider.setMax(1000.0);
                this.slider.setBlockIncrement(10);
                this.slider.setSnapToTicks(false);
        }

    }

    /**
     * Takes one live packet. The first packet is only remembered. A packet whose lap time is lower
     * than the last one, or whose lap number differs, is treated as a new lap: it clears the
     * canvas and redraws. Any other packet is plotted incrementally, but only while RED_LAP is
     * selected and the session is in LIVE_DATA mode; otherwise it is just remembered.
     */
    public final void addSample(final TelemetryPacket sample) {
        if (this.lastSample == null) {
            this.lastSample = sample;
        } else if (this.lastSample.getLapTime() > sample.getLapTime() || this.lastSample.getLap() != sample.getLap()) {
            this.lastSample = sample;
            final double width = this.canvas.getWidth();
            final double height = this.canvas.getHeight();
            this.graphics.clearRect(0.0, 0.0, width, height);
            this.redraw();
        } else {
            boolean didRedraw = false;
            // Incremental plotting only applies to the red lap, and only while live data flows.
            // The other cases just update lastSample.
            if (this.lapSelector.getValue() == LapColor2.RED_LAP) {
                if (this.session.getDataMode() == LapDataSource.LIVE_DATA) {
                    final double width = this.canvas.getWidth();
                    final double height = this.canvas.getHeight();
                    // Uses the same mapping as redraw: X is fraction times width. For example, lap
                    // distance 2500 of a 5000 track on an 800 px canvas gives x = 400.
                    final float newX = this.pointFor(sample, this.xChannel).getFraction() * (float) width;
                    final SamplePoint newPoint = this.pointFor(sample, this.yChannel);
                    // Y is inverted into the 92% band: a 0.25 fraction on a 540 px canvas gives
                    // (0.75 × 496.8) + 21.6 = 394.2.
                    final float newY = (1.0F - newPoint.getFraction()) * (float) ((double) height * 0.92D) + (float) ((double) height * 0.04D);
                    // A new extreme only sets didRedraw here. The full redraw at the end then
                    // recomputes and draws the markers, which this incremental path does not draw
                    // itself.
                    if (newPoint.getValue() < this.minValue) {
                        didRedraw = true;
                        this.minValue = newPoint.getValue();
                        this.minPointX = newX;
                        this.minPointY = newY;
                    }

                    if (newPoint.getValue() > this.maxValue) {
                        didRedraw = true;
                        this.maxValue = newPoint.getValue();
                        this.maxPointX = newX;
                        this.maxPointY = newY;
                    }

                    // Draws only when the filter passes and a previous point exists. The color
                    // comes from the color channel's value for this packet, not from the Y value.
                    if (this.matchesFilter(sample) && this.prevX > 0.0F && this.prevY > 0.0F) {
                        final SamplePoint pixel= this.pointFor(sample, (TelemetryChannel) this.colorSelector.getValue());
                        this.graphics.setFill(pixel.getColor());
                        this.graphics.setStroke(pixel.getColor());
                        if (this.styleSelector.getValue() == ChartStyle.DOTS || this.styleSelector.getValue() == ChartStyle.DOTS_AND_LINES || this.styleSelector.getValue() == ChartStyle.BIG_DOTS) {
                            if (this.styleSelector.getValue() == ChartStyle.BIG_DOTS) {
                                this.graphics.fillOval(newX - 2.5, newY - 2.5, 5.0, 5.0);
                            } else {
                                this.graphics.fillOval(newX - 1.0F, newY - 1.0F, 2.0, 2.0);
                            }
                        }

                        if (this.styleSelector.getValue() == ChartStyle.LINES || this.styleSelector.getValue() == ChartStyle.DOTS_AND_LINES) {
                            this.graphics.strokeLine(this.prevX, this.prevY, newX, newY);
                        }
                    }

                    // The previous point advances even when the filter rejects the packet, so the
                    // next drawn segment starts from this packet's position.
                    this.prevX = newX;
                    this.prevY = newY;

                    this.lastSample = sample;
                } else {
                    this.lastSample = sample;
                }
            } else {
                this.lastSample = sample;
            }

            // The redraw replots the whole red lap from the session and resets prevX and prevY, so
            // later packets continue from the last point that redraw plotted.
            if (didRedraw) {
                this.redraw();
            }
        }

    }

    /**
     * Strokes a straight line from x = 0 at startY to (endX, endY) in the given color. It reports
     * false instead of propagating an exception from the graphics context. Callers ignore the
     * result.
     */
    private static boolean drawLine(final GraphicsContext graphics, final double startY, final double endX, final double endY, final Color color) {
        try {
            graphics.beginPath();
            graphics.moveTo(0.0, startY);
            graphics.lineTo(endX, endY);
            graphics.setStroke(color);
            graphics.closePath();
            graphics.stroke();
            return true;
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Clears the canvas and replots every sample of the chosen lap. It re-reads the X and Y
     * channels, resets the previous point and extremes, and updates the axis bounds when scaling
     * is on. It then draws each sample's dot or segment if the filter passes, and finally draws
     * guide lines and the min/max markers. It returns after clearing, leaving a blank canvas, when
     * the chosen lap is null.
     */
    private void redraw() {
        this.graphics = this.canvas.getGraphicsContext2D();
        final double width = this.canvas.getWidth();
        final double height = this.canvas.getHeight();
        this.graphics.clearRect(0.0, 0.0, width, height);
        this.xChannel = (TelemetryChannel) this.xAxisSelector.getValue();
        this.yChannel = (TelemetryChannel) this.yAxisSelector.getValue();
        // Sample index 0 is never plotted and never counts towards the minimum or maximum.
        final int initialSkip = 1;
        this.prevX = 0.0F;
        this.prevY = 0.0F;
        // Infinite starting values ensure the first plotted Y value becomes both the minimum and
        // the maximum.
        this.minValue = Float.POSITIVE_INFINITY;
        this.minPointX = 0.0F;
        this.minPointY = 0.0F;
        this.maxValue = Float.NEGATIVE_INFINITY;
        this.maxPointX = 0.0F;
        this.maxPointY = 0.0F;
        final int sampleCount;
        if (this.lapSelector.getValue() == LapColor2.RED_LAP) {
            if (this.session.getRedLap() == null) {
                return;
            }

            // getLapCount() is used as the number of samples to iterate for the chosen lap.
            sampleCount = this.session.getRedLap().getLapCount();
        } else {
            if (this.session.getSelectedLap() == null) {
                return;
            }

            sampleCount = this.session.getSelectedLap().getLapCount();
        }

        if (this.yChannel == TelemetryChannel.SUSPENSION_POS_FL || this.yChannel == TelemetryChannel.SUSPENSION_POS_FR || this.yChannel == TelemetryChannel.SUSPENSION_POS_RL
                || this.yChannel == TelemetryChannel.SUSPENSION_POS_RR) {
            // Suspension position channels get a gray reference line at two thirds of the canvas
            // height.
            drawLine(this.graphics, 0.6667F * (float) height, width, 0.6667F * (float) height, Color.GRAY);
        }

        if (this.yChannel == TelemetryChannel.STEER) {
            // For STEER, 0 maps to fraction 0.5 on the −100 to 100 range, and 0.5 maps to y = 0.5
            // × 0.92h + 0.04h = 0.5h. This gray line therefore marks straight-ahead steering.
            drawLine(this.graphics, 0.5D * (float) height, width, 0.5D * (float) height, Color.GRAY);
        }

        Long startedAt = System.nanoTime();
        int multiplierY;

        // The body runs once, with multiplierY 0, so the multiplierY × 20 offset added to newY is
        // zero.
        for (multiplierY = 0; multiplierY <= 0; ++multiplierY) {
            if (this.yScaleEnabled) {
                for (int index = 1; index < sampleCount && this.lapSelector.getValue() != LapColor2.RED_LAP; ++index) {
                    this.pointFor(this.session.getSelectedLap().getSample(index), this.yChannel).getValue();
                }

                // The lap's last sample supplies bounds that depend on the lap, such as the final
                // lap time, track length, maximum gears and maximum revs.
                final TelemetryPacket lastSample;
                if (this.lapSelector.getValue() == LapColor2.RED_LAP) {
                    lastSample = this.session.getRedLap().getSample(sampleCount - 1);
                } else {
                    lastSample = this.session.getSelectedLap().getSample(sampleCount - 1);
                }

                // Coordinate channels take their axis range from the track bounds, and LAP_TIME
                // runs from 0 to the last sample's lap time. All other channels use lowerBound and
                // upperBound, with a tick every tenth of the span; for THROTTLE that is 0 to 100
                // with ticks every 10.
                switch (this.yChannel) {
                    case COORD_X:
                        this.yAxis.setLowerBound(TrackLoader.getMinRight());
                        this.yAxis.setUpperBound(TrackLoader.getMaxRight());
                        this.yAxis.setTickUnit(TrackLoader.getSpanY() / 10.0D);
                        break;
                    case COORD_Z:
                        this.yAxis.setLowerBound(TrackLoader.getMinLeft());
                        this.yAxis.setUpperBound(TrackLoader.getMaxLeft());
                        this.yAxis.setTickUnit(TrackLoader.getSpanX() / 10.0D);
                        break;
                    case COORD_Y:
                        this.yAxis.setLowerBound(TrackLoader.getTopBound());
                        this.yAxis.setUpperBound(TrackLoader.getBottomBound());
                        this.yAxis.setTickUnit(TrackLoader.getSpanZ() / 10.0D);
                        break;
                    case LAP_TIME:
                        this.yAxis.setLowerBound(0.0D);
                        this.yAxis.setUpperBound(lastSample.getLapTime());
                        this.yAxis.setTickUnit(lastSample.getLapTime() / 10.0F);
                        break;
                    default:
                        this.yAxis.setLowerBound(lowerBound(this.yChannel));
                        this.yAxis.setUpperBound(upperBound(this.yChannel, lastSample));
                        this.yAxis.setTickUnit(tickSpacing(this.yChannel, lastSample));
                }
            }

            // The X axis follows the same per-channel rules as the Y axis above, using the X
            // channel instead.
            if (this.xScaleEnabled) {
                final TelemetryPacket lastSample;
                if (this.lapSelector.getValue() == LapColor2.RED_LAP) {
                    lastSample = this.session.getRedLap().getSample(sampleCount - 1);
                } else {
                    lastSample = this.session.getSelectedLap().getSample(sampleCount - 1);
                }

                switch (this.xChannel) {
                    case COORD_X:
                        this.xAxis.setLowerBound(TrackLoader.getMinRight());
                        this.xAxis.setUpperBound(TrackLoader.getMaxRight());
                        this.xAxis.setTickUnit(TrackLoader.getSpanY() / 10.0D);
                        break;
                    case COORD_Z:
                        this.xAxis.setLowerBound(TrackLoader.getMinLeft());
                        this.xAxis.setUpperBound(TrackLoader.getMaxLeft());
                        this.xAxis.setTickUnit(TrackLoader.getSpanX() / 10.0D);
                        break;
                    case COORD_Y:
                        this.xAxis.setLowerBound(TrackLoader.getTopBound());
                        this.xAxis.setUpperBound(TrackLoader.getBottomBound());
                        this.xAxis.setTickUnit(TrackLoader.getSpanZ() / 10.0D);
                        break;
                    case LAP_TIME:
                        this.xAxis.setLowerBound(0.0D);
                        this.xAxis.setUpperBound(lastSample.getLapTime());
                        this.xAxis.setTickUnit(lastSample.getLapTime() / 10.0F);
                        break;
                    default:
                        this.xAxis.setLowerBound(lowerBound(this.xChannel));
                        this.xAxis.setUpperBound(upperBound(this.xChannel, lastSample));
                        this.xAxis.setTickUnit(tickSpacing(this.xChannel, lastSample));
                }
            }

            for (int i = initialSkip; i < sampleCount; ++i) {
                final TelemetryPacket sample;
                if (this.lapSelector.getValue() == LapColor2.RED_LAP) {
                    sample = this.session.getRedLap().getSample(i);
                } else {
                    sample = this.session.getSelectedLap().getSample(i);
                }

                // Both coordinates come from pointFor. X is the fraction scaled to the full width,
                // while Y stays inside the middle band described below.
                final float newX = this.pointFor(sample, this.xChannel).getFraction() * (float) width;
                final SamplePoint newPoint = this.pointFor(sample, this.yChannel);
                // Plot inside the middle 92% of the canvas height, leaving a 4% margin at top and bottom
                final float newY = (1.0F - newPoint.getFraction()) * (float) ((double) height * 0.92D) + (float) ((double) height * 0.04D) + multiplierY * 20;
                // Extremes are tracked for every sample before the filter check, so the markers
                // show the lap's true minimum and maximum even when the filter hides those points.
                if (newPoint.getValue() < this.minValue) {
                    this.minValue = newPoint.getValue();
                    this.minPointX = newX;
                    this.minPointY = newY;
                }

                if (newPoint.getValue() > this.maxValue) {
                    this.maxValue = newPoint.getValue();
                    this.maxPointX = newX;
                    this.maxPointY = newY;
                }

                // A sample is drawn only if it passes the limit filter and a previous point exists
                // with both coordinates above zero. A previous point at exactly x = 0 therefore
                // starts no segment.
                if (this.matchesFilter(sample) && i > 0 && this.prevX > 0.0F && this.prevY > 0.0F) {
                    final SamplePoint pixel= this.pointFor(sample, (TelemetryChannel) this.colorSelector.getValue());
                    this.graphics.setFill(pixel.getColor());
                    this.graphics.setStroke(pixel.getColor());
                    // DOTS and DOTS_AND_LINES draw a 2 px dot centred on the point, BIG_DOTS a 5
                    // px dot. LINES and DOTS_AND_LINES add a segment from the previous sample.
                    if (this.styleSelector.getValue() == ChartStyle.DOTS || this.styleSelector.getValue() == ChartStyle.DOTS_AND_LINES || this.styleSelector.getValue() == ChartStyle.BIG_DOTS) {
                        if (this.styleSelector.getValue() == ChartStyle.BIG_DOTS) {
                            this.graphics.fillOval(newX - 2.5, newY - 2.5, 5.0, 5.0);
                        } else {
                            this.graphics.fillOval(newX - 1.0F, newY - 1.0F, 2.0, 2.0);
                        }
                    }

                    if (this.styleSelector.getValue() == ChartStyle.LINES || this.styleSelector.getValue() == ChartStyle.DOTS_AND_LINES) {
                        this.graphics.strokeLine(this.prevX, this.prevY, newX, newY);
                    }
                }

                // Advanced for every sample, whether or not it was drawn, so segments always join
                // consecutive samples.
                this.prevX = newX;
                this.prevY = newY;
            }
        }

        final TelemetryChannel c = this.yChannel;

        // A white horizontal line across the canvas at the minimum's height is drawn for
        // suspension positions, revs and the speed channels. Revs and speeds also get a coral line
        // at the maximum.
        if (c == TelemetryChannel.SUSPENSION_POS_FL || c == TelemetryChannel.SUSPENSION_POS_FR || c == TelemetryChannel.SUSPENSION_POS_RL
                || c == TelemetryChannel.SUSPENSION_POS_RR || c == TelemetryChannel.REVS || c == TelemetryChannel.SPEED || c == TelemetryChannel.WS_FL
                || c == TelemetryChannel.WS_FR || c == TelemetryChannel.WS_RL || c == TelemetryChannel.WS_RR) {
            drawLine(this.graphics, this.minPointY, width, this.minPointY, Color.WHITE);
        }

        if (c == TelemetryChannel.REVS || c == TelemetryChannel.SPEED || c == TelemetryChannel.WS_FL || c == TelemetryChannel.WS_FR
                || c == TelemetryChannel.WS_RL || c == TelemetryChannel.WS_RR) {
            drawLine(this.graphics, this.maxPointY, width, this.maxPointY, Color.CORAL);
        }

        // Markers and labels use the configured red-lap or blue-lap color, depending on which lap
        // is displayed.
        if (this.lapSelector.getValue() == LapColor2.RED_LAP) {
            this.graphics.setFill(AppSettings.getRedLineColor());
            this.graphics.setStroke(AppSettings.getRedLineColor());
        } else {
            this.graphics.setFill(AppSettings.getBlueLineColor());
            this.graphics.setStroke(AppSettings.getBlueLineColor());
        }

        // Draws 9 px circles on the extremes, with the minimum's value printed 14 px below it and
        // the maximum's 10 px above it. If no sample was plotted, both markers sit at (0, 0) and
        // show the infinite starting values.
        this.graphics.fillOval(this.minPointX - 4.5, this.minPointY - 4.5, 9.0, 9.0);
        this.graphics.strokeText(this.minValue + " ", this.minPointX - 3.0F, this.minPointY + 14.0F);
        this.graphics.fillOval(this.maxPointX - 4.5, this.maxPointY - 4.5, 9.0, 9.0);
        this.graphics.strokeText(this.maxValue + " ", this.maxPointX - 3.0F, this.maxPointY - 10.0F);
    }

    /**
     * Reads the limit channel's value from the packet and compares it with the slider threshold
     * using the current comparison mode. A limit channel with no case here rejects every sample,
     * so nothing gets drawn.
     */
    private boolean matchesFilter(final TelemetryPacket sample) {
        switch ((TelemetryChannel) this.limitSelector.getValue()) {
            case GEAR:
                // Whole-number channels (GEAR, FUEL_MIX, ERS_MODE, DRS) truncate the threshold, so
                // a slider value of 2.7 compares against gear 2.
                return this.passesCompare(sample.getGear(), (int) this.sliderValue);
            case SPEED:
                return this.passesCompare(sample.getSpeed(), this.sliderValue);
            case WS_FL:
                return this.passesCompare(sample.getWheelSpeedFrontLeft(), this.sliderValue);
            case WS_FR:
                return this.passesCompare(sample.getWheelSpeedFrontRight(), this.sliderValue);
            case WS_RL:
                return this.passesCompare(sample.getWheelSpeedRearLeft(), this.sliderValue);
            case WS_RR:
                return this.passesCompare(sample.getWheelSpeedRearRight(), this.sliderValue);
            case BRAKE:
                return this.passesCompare(sample.getBrake(), this.sliderValue);
            case THROTTLE:
                return this.passesCompare(sample.getThrottle(), this.sliderValue);
            case CLUTCH:
                return this.passesCompare(sample.getClutch(), this.sliderValue);
            case STEER:
                return this.passesCompare(sample.getSteer(), this.sliderValue);
            case ERS_GAINED_OR_SPENT:
                return this.passesCompare(sample.getErsSpent(), this.sliderValue);
            case ERS_MGUH:
                return this.passesCompare(sample.getMguHHarvested(), this.sliderValue);
            case ERS_MGUK:
                return this.passesCompare(sample.getMguKHarvested(), this.sliderValue);
            case ERS_SPENT:
                return this.passesCompare(sample.getErsSpent(), this.sliderValue);
            case ERS_USE:
                return this.passesCompare(sample.getAuxiliaryB(), this.sliderValue);
            case FUEL_MIX:
                return this.passesCompare(sample.getFuelMixMode(), (int) this.sliderValue);
            case ERS_MODE:
                return this.passesCompare(sample.getErsMode(), (int) this.sliderValue);
            case DRS:
                return this.passesCompare(sample.getDrs(), (int) this.sliderValue);
            case BT_FL:
                return this.passesCompare(sample.getBrakeTempFrontLeft(), this.sliderValue);
            case BT_FR:
                return this.passesCompare(sample.getBrakeTempFrontRight(), this.sliderValue);
            case BT_RL:
                return this.passesCompare(sample.getBrakeTempRearLeft(), this.sliderValue);
            case BT_RR:
                return this.passesCompare(sample.getBrakeTempRearRight(), this.sliderValue);
            case REVS:
                return this.passesCompare(sample.getEngineRevs(), this.sliderValue);
            case G_LAT:
                return this.passesCompare(sample.getGForceLat(), this.sliderValue);
            case G_LON:
                return this.passesCompare(sample.getGForceLong(), this.sliderValue);
            case G_VERT:
                return this.passesCompare(sample.getGForceVert(), this.sliderValue);
            case ACCELERATION:
                return this.passesCompare(sample.getGForceTotal(), this.sliderValue);
            case DIRECTION:
                return this.passesCompare(sample.getGForceAngle(), this.sliderValue);
            case COORD_X:
                return this.passesCompare(sample.getPosX(), this.sliderValue);
            case COORD_Z:
                return this.passesCompare(sample.getPosZ(), this.sliderValue);
            case COORD_Y:
                return this.passesCompare(sample.getPosY(), this.sliderValue);
            case FUEL_USE:
                return this.passesCompare(sample.getFuelUsedPerLap(), this.sliderValue);
            case INV_RAD:
                return this.passesCompare(sample.getCurvature(), this.sliderValue);
            case LAP_DISTANCE:
                return this.passesCompare(sample.getLapDistance(), this.sliderValue);
            case LAP_TIME:
                return this.passesCompare(sample.getLapTime(), this.sliderValue);
            case REVS_TO_SPEED:
                return this.passesCompare(sample.getSpeedToRevsRatio(), this.sliderValue);
            case ROLL:
                return this.passesCompare(sample.getRoll(), this.sliderValue);
            case PITCH:
                return this.passesCompare(sample.getPitch(), this.sliderValue);
            case YAW:
                return this.passesCompare(sample.getYaw(), this.sliderValue);
            case SKID:
                return this.passesCompare(sample.getAverageFrontSlip(), this.sliderValue);
            case SLIP:
                return this.passesCompare(sample.getFrontRearSpeedRatio(), this.sliderValue);
            case SPIN:
                return this.passesCompare(sample.getAverageRearSlip(), this.sliderValue);
            case SUSPENSION_ACC_FL:
                return this.passesCompare(sample.getSuspAccFrontLeft(), this.sliderValue);
            case SUSPENSION_ACC_FR:
                return this.passesCompare(sample.getSuspAccFrontRight(), this.sliderValue);
            case SUSPENSION_ACC_RL:
                return this.passesCompare(sample.getSuspAccRearLeft(), this.sliderValue);
            case SUSPENSION_ACC_RR:
                return this.passesCompare(sample.getSuspAccRearRight(), this.sliderValue);
            case SUSPENSION_POS_FD:
                return this.passesCompare(sample.getFrontSuspensionDelta(), this.sliderValue);
            case SUSPENSION_POS_FL:
                return this.passesCompare(sample.getSuspPosFrontLeft(), this.sliderValue);
            case SUSPENSION_POS_FR:
                return this.passesCompare(sample.getSuspPosFrontRight(), this.sliderValue);
            case SUSPENSION_POS_RD:
                return this.passesCompare(sample.getRearSuspensionDelta(), this.sliderValue);
            case SUSPENSION_POS_RL:
                return this.passesCompare(sample.getSuspPosRearLeft(), this.sliderValue);
            case SUSPENSION_POS_RR:
                return this.passesCompare(sample.getSuspPosRearRight(), this.sliderValue);
            case SUSPENSION_VELO_FL:
                return this.passesCompare(sample.getSuspVelFrontLeft(), this.sliderValue);
            case SUSPENSION_VELO_FR:
                return this.passesCompare(sample.getSuspVelFrontRight(), this.sliderValue);
            case SUSPENSION_VELO_RL:
                return this.passesCompare(sample.getSuspVelRearLeft(), this.sliderValue);
            case SUSPENSION_VELO_RR:
                return this.passesCompare(sample.getSuspVelRearRight(), this.sliderValue);
            case TYRE_TEMPERATURE_FL:
                return this.passesCompare(sample.getTyreTempFrontLeft(), this.sliderValue);
            case TYRE_TEMPERATURE_FR:
                return this.passesCompare(sample.getTyreTempFrontRight(), this.sliderValue);
            case TYRE_TEMPERATURE_RL:
                return this.passesCompare(sample.getTyreTempRearLeft(), this.sliderValue);
            case TYRE_TEMPERATURE_RR:
                return this.passesCompare(sample.getTyreTempRearRight(), this.sliderValue);
            case WHEEL_SKID_FL:
                return this.passesCompare(sample.getFrontLeftSlipPercent(), this.sliderValue);
            case WHEEL_SKID_FR:
                return this.passesCompare(sample.getFrontRightSlipPercent(), this.sliderValue);
            case WHEEL_SPIN_RL:
                return this.passesCompare(sample.getRearLeftSlipRatio(), this.sliderValue);
            case WHEEL_SPIN_RR:
                return this.passesCompare(sample.getRearRightSlipRatio(), this.sliderValue);
            case TYRE_PRESSURE_FL:
                return this.passesCompare(sample.getTyrePressureFrontLeft(), this.sliderValue);
            case TYRE_PRESSURE_FR:
                return this.passesCompare(sample.getTyrePressureFrontRight(), this.sliderValue);
            case TYRE_PRESSURE_RL:
                return this.passesCompare(sample.getTyrePressureRearLeft(), this.sliderValue);
            case TYRE_PRESSURE_RR:
                return this.passesCompare(sample.getTyrePressureRearRight(), this.sliderValue);
            case WHEEL_SLIP_FL:
                return this.passesCompare(sample.getWheelSlipFrontLeft(), this.sliderValue);
            case WHEEL_SLIP_FR:
                return this.passesCompare(sample.getWheelSlipFrontRight(), this.sliderValue);
            case WHEEL_SLIP_RL:
                return this.passesCompare(sample.getWheelSlipRearLeft(), this.sliderValue);
            case WHEEL_SLIP_RR:
                return this.passesCompare(sample.getWheelSlipRearRight(), this.sliderValue);
            default:
                return false;
        }
    }

    /**
     * Compares a sample value r with a threshold l. The inclusive modes allow 0.01 of slack: r =
     * 50.005 passes LESS_OR_EQUAL against 50, and r = 49.995 passes MORE_OR_EQUAL against 50.
     * EQUAL needs an exact match, and any other mode accepts everything.
     */
    private boolean passesCompare(final double r, final double l) {
        switch (this.compareMode) {
            case EQUAL:
                return r == l;
            case LESS_OR_EQUAL:
                if (r - 0.01D <= l) {
                    return true;
                }

                return false;
            case LESS:
                if (r < l) {
                    return true;
                }

                return false;
            case MORE_OR_EQUAL:
                if (r + 0.01D >= l) {
                    return true;
                }

                return false;
            case MORE:
                if (r > l) {
                    return true;
                }

                return false;
            default:
                return true;
        }
    }

    /**
     * Width of the channel's plotting range. normalizeValue divides by it, and tickSpacing splits
     * it into ten equal steps.
     */
    private static double rangeSpan(final TelemetryChannel channel, final TelemetryPacket sample) {
        return upperBound(channel, sample) - lowerBound(channel);
    }

    private static double tickSpacing(final TelemetryChannel channel, final TelemetryPacket sample) {
        return rangeSpan(channel, sample) / 10.0D;
    }

    /**
     * Fixed bottom of each channel's range. Several channels switch ranges based on the isUseMph,
     * isFeedAcc and isPlayDrsSound settings. For a channel with no case, debug mode throws;
     * otherwise the bottom is 0.
     */
    private static double lowerBound(final TelemetryChannel channel) {
        switch (channel) {
            case GEAR:
                return 0.0D;
            case SPEED:
            case WS_FL:
            case WS_FR:
            case WS_RL:
            case WS_RR:
                // 31 mph is 50 km/h divided by 1.60934, which matches the conversion pointFor
                // applies to speed values in mph.
                if (AppSettings.isUseMph()) {
                    return 31.0D;
                } else {
                    return 50.0D;
                }
            case BRAKE:
            case THROTTLE:
            case CLUTCH:
                return 0.0D;
            case STEER:
                return -100.0D;
            case ERS_GAINED_OR_SPENT:
                return -1000000.0D;
            case ERS_MGUH:
            case ERS_MGUK:
                return 0.0D;
            case ERS_SPENT:
                return 0.0D;
            case ERS_USE:
                return -15000.0D;
            case FUEL_MIX:
                return 0.0D;
            case ERS_MODE:
                return 0.0D;
            case DRS:
                return 0.0D;
            case BT_FL:
            case BT_FR:
            case BT_RL:
            case BT_RR:
                return 100.0D;
            case REVS:
                return 4500.0D;
            case G_LAT:
                return -6.0D;
            case G_LON:
                return -6.0D;
            case G_VERT:
                return -2.0D;
            case ACCELERATION:
                return -5.0D;
            case DIRECTION:
                return -3.2D;
            case COORD_X:
                return TrackLoader.getMinRight();
            case COORD_Z:
                return TrackLoader.getMinLeft();
            case COORD_Y:
                return TrackLoader.getTopBound();
            case FUEL_USE:
                return 0.0D;
            case INV_RAD:
                return -1.0D;
            case LAP_DISTANCE:
                return 0.0D;
            case LAP_TIME:
                return 0.0D;
            case REVS_TO_SPEED:
                return 5.0D;
            case ROLL:
                if (AppSettings.isPlayDrsSound()) {
                    return -1.0D;
                }

                return -0.15D;
            case PITCH:
                if (AppSettings.isPlayDrsSound()) {
                    return -0.4D;
                }

                return -0.03D;
            case YAW:
                return -3.2D;
            case SKID:
                if (AppSettings.isFeedAcc()) {
                    return 10.0D;
                }
                if (AppSettings.isPlayDrsSound()) {
                    return 10.0D;
                }
                return 200.0D;
            case SLIP:
                return 75.0D;
            case SPIN:
                if (AppSettings.isFeedAcc()) {
                    return -50.0D;
                }
                if (AppSettings.isPlayDrsSound()) {
                    return -40.0D;
                }
                return -300.0D;
            case SUSPENSION_ACC_FL:
            case SUSPENSION_ACC_FR:
            case SUSPENSION_ACC_RL:
            case SUSPENSION_ACC_RR:
                if (AppSettings.isFeedAcc()) {
                    return -500.0D;
                }
                if (AppSettings.isPlayDrsSound()) {
                    return -150.0D;
                }
                return -250000.0D;
            case SUSPENSION_POS_FD:
            case SUSPENSION_POS_RD:
                return -0.05D;
            case SUSPENSION_POS_FL:
            case SUSPENSION_POS_FR:
            case SUSPENSION_POS_RL:
            case SUSPENSION_POS_RR:
                return -0.02D;
            case SUSPENSION_VELO_FL:
            case SUSPENSION_VELO_FR:
            case SUSPENSION_VELO_RL:
            case SUSPENSION_VELO_RR:
                if (AppSettings.isFeedAcc()) {
                    return -5.0D;
                }
                if (AppSettings.isPlayDrsSound()) {
                    return -1.5D;
                }
                return -2000.0D;
            case TYRE_TEMPERATURE_FL:
            case TYRE_TEMPERATURE_FR:
            case TYRE_TEMPERATURE_RL:
            case TYRE_TEMPERATURE_RR:
                return 60.0D;
            case WHEEL_SKID_FL:
            case WHEEL_SKID_FR:
                if (AppSettings.isPlayDrsSound()) {
                    return -0.00001D;
                }
                return 200.0D;
            case WHEEL_SPIN_RL:
            case WHEEL_SPIN_RR:
                if (AppSettings.isPlayDrsSound()) {
                    return -30.0D;
                }
                return -40.0D;
            case TYRE_PRESSURE_FL:
            case TYRE_PRESSURE_FR:
            case TYRE_PRESSURE_RL:
            case TYRE_PRESSURE_RR:
                return 15.0D;
            case WHEEL_SLIP_FL:
            case WHEEL_SLIP_FR:
            case WHEEL_SLIP_RL:
            case WHEEL_SLIP_RR:
                return 0.0D;
            default:
                // Only debug mode turns an unlisted channel into an exception. Elsewhere it gets
                // 0, the same as the upper bound's fallback.
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for " + channel);
                }

                return 0.0D;
        }
    }

    /**
     * Top of each channel's range. GEAR, REVS, LAP_DISTANCE and LAP_TIME read it from the supplied
     * sample (maximum gears, maximum revs, track length, lap time), so callers pass a sample from
     * the lap being drawn. The rest are constants chosen by the settings flags.
     */
    private static double upperBound(final TelemetryChannel channel, final TelemetryPacket sample) {
        switch (channel) {
            case GEAR:
                return (double) sample.getMaxGears();
            case SPEED:
            case WS_FL:
            case WS_FR:
            case WS_RL:
            case WS_RR:
                // The mph tops are the km/h tops converted: 300 / 1.60934 ≈ 186 and 350 / 1.60934
                // ≈ 217.
                if (AppSettings.isFeedAcc()) {
                    if (AppSettings.isUseMph()) {
                        return 186.0D;
                    }
                    return 300.0D;
                } else {
                    if (AppSettings.isUseMph()) {
                        return 217.0D;
                    }
                    return 350.0D;
                }
            case BRAKE:
            case THROTTLE:
            case CLUTCH:
                return 100.0D;
            case STEER:
                return 100.0D;
            case ERS_GAINED_OR_SPENT:
                return 2500000.0D;
            case ERS_MGUH:
            case ERS_MGUK:
                return 2500000.0D;
            case ERS_SPENT:
                return 5000000.0D;
            case ERS_USE:
                return 10000.0D;
            case FUEL_MIX:
                if (AppSettings.isFeedAcc()) {
                    return 12D;
                }
                return 5D;
            case ERS_MODE:
                return 5.0D;
            case DRS:
                return 1.0D;
            case BT_FL:
            case BT_FR:
            case BT_RL:
            case BT_RR:
                // isAnyKnownFeed is checked first and raises the brake temperature top to 1200.
                // Otherwise the top is 750 whether or not isFeedAcc is on.
                if (AppSettings.isAnyKnownFeed()) {
                    return 1200.0D;
                }

                if (AppSettings.isFeedAcc()) {
                    return 750.0D;
                }

                return 750.0D;
            case REVS:
                return (double) sample.getMaxRevs();
            case G_LAT:
                return 6.0D;
            case G_LON:
                return 2.0D;
            case G_VERT:
                return 3.0D;
            case ACCELERATION:
                return 5.0D;
            case DIRECTION:
                return 3.2D;
            case COORD_X:
                return TrackLoader.getMinRight();
            case COORD_Z:
                return TrackLoader.getMinLeft();
            case COORD_Y:
                return TrackLoader.getTopBound();
            case FUEL_USE:
                if (AppSettings.isFeedAcc()
                     || AppSettings.isPlayDrsSound()) {
                    return 15.0D;
                }

                return 8.0D;
            case INV_RAD:
                return 1.0D;
            case LAP_DISTANCE:
                return (double) sample.getTrackLength();
            case LAP_TIME:
                return (double) sample.getLapTime();
            case REVS_TO_SPEED:
                return 40.0D;
            case ROLL:
                if (AppSettings.isPlayDrsSound()) {
                    return 1.0D;
                }

                return 0.15D;
            case PITCH:
                if (AppSettings.isPlayDrsSound()) {
                    return 0.4D;
                }

                return 0.06D;
            case YAW:
                return 3.2D;
            case SKID:
                if (AppSettings.isFeedAcc()) {
                    return 100.0D;
                }
                if (AppSettings.isPlayDrsSound()) {
                    return 150.0D;
                }

                return 500.0D;
            case SLIP:
                return 120.0D;
            case SPIN:
                if (AppSettings.isFeedAcc()) {
                    return 0.0D;
                }
                if (AppSettings.isPlayDrsSound()) {
                    return 5.0D;
                }
                return -180.0D;
            case SUSPENSION_ACC_FL:
            case SUSPENSION_ACC_FR:
            case SUSPENSION_ACC_RL:
            case SUSPENSION_ACC_RR:
                if (AppSettings.isFeedAcc()) {
                    return 300.0D;
                }
                if (AppSettings.isPlayDrsSound()) {
                    return 150.0D;
                }
                return 250000.0D;
            case SUSPENSION_POS_FD:
            case SUSPENSION_POS_RD:
                return 0.05D;
            case SUSPENSION_POS_FL:
            case SUSPENSION_POS_FR:
            case SUSPENSION_POS_RL:
            case SUSPENSION_POS_RR:
                return 0.06D;
            case SUSPENSION_VELO_FL:
            case SUSPENSION_VELO_FR:
            case SUSPENSION_VELO_RL:
            case SUSPENSION_VELO_RR:
                if (AppSettings.isFeedAcc()) {
                    return 5.0D;
                }
                if (AppSettings.isPlayDrsSound()) {
                    return 1.5D;
                }
                return 2000.0D;
            case TYRE_TEMPERATURE_FL:
            case TYRE_TEMPERATURE_FR:
            case TYRE_TEMPERATURE_RL:
            case TYRE_TEMPERATURE_RR:
                if (AppSettings.isFeedAcc()) {
                    return 100.0D;
                }
                return 140.0D;
            case WHEEL_SKID_FL:
            case WHEEL_SKID_FR:
                if (AppSettings.isPlayDrsSound()) {
                    return 0.00001D;
                }
                return 300.0D;
            case WHEEL_SPIN_RL:
            case WHEEL_SPIN_RR:
                if (AppSettings.isPlayDrsSound()) {
                    return 2.0D;
                }
                return -200.0D;
            case TYRE_PRESSURE_FL:
            case TYRE_PRESSURE_FR:
            case TYRE_PRESSURE_RL:
            case TYRE_PRESSURE_RR:
                return 30.0D;
            case WHEEL_SLIP_FL:
            case WHEEL_SLIP_FR:
            case WHEEL_SLIP_RL:
            case WHEEL_SLIP_RR:
                return 100.0D;
            default:
                if (Telemetry.isDebugMode()) {
                    throw new UnsupportedOperationException("Not supported yet for " + channel);
                }

                return 0.0D;
        }
    }

    // Maps a sample's value for the channel to its normalized position, its color and its raw value
    private SamplePoint pointFor(final TelemetryPacket sample, final TelemetryChannel channel) {
        // A null channel or sample makes the switch or the first getter throw a
        // NullPointerException, which is caught below and turned into a fixed red point.
        try {
            switch (channel) {
                case ACCELERATION:
                    // Most channels follow this pattern: the normalized value as the fraction, a
                    // color from the raw or rounded value, and the raw value itself.
                    return new SamplePoint((float) normalizeValue(sample.getGForceTotal(), channel, sample), RaceColors.getAbsGapColor((double) sample.getGForceTotal()), sample.getGForceTotal());
                case BRAKE:
                    return new SamplePoint((float) normalizeValue(sample.getBrake(), channel, sample), RaceColors.getExactPositionColor(WeatherSample.roundToInt(sample.getBrake())), sample.getBrake());
                case CLUTCH:
                    return new SamplePoint((float) normalizeValue(sample.getClutch(), channel, sample), RaceColors.getTyreWearColor(sample.getClutch()), sample.getClutch());
                case BT_FL:
                    return new SamplePoint((float) normalizeValue(sample.getBrakeTempFrontLeft(), channel, sample), RaceColors.getSectorColor((double) WeatherSample.roundToInt(sample.getBrakeTempFrontLeft())), sample.getBrakeTempFrontLeft());
                case BT_FR:
                    return new SamplePoint((float) normalizeValue(sample.getBrakeTempFrontRight(), channel, sample), RaceColors.getSectorColor((double) WeatherSample.roundToInt(sample.getBrakeTempFrontRight())), sample.getBrakeTempFrontRight());
                case BT_RL:
                    return new SamplePoint((float) normalizeValue(sample.getBrakeTempRearLeft(), channel, sample), RaceColors.getSectorColor((double) WeatherSample.roundToInt(sample.getBrakeTempRearLeft())), sample.getBrakeTempRearLeft());
                case BT_RR:
                    return new SamplePoint((float) normalizeValue(sample.getBrakeTempRearRight(), channel, sample), RaceColors.getSectorColor((double) WeatherSample.roundToInt(sample.getBrakeTempRearRight())), sample.getBrakeTempRearRight());
                case COORD_X:
                    // Coordinate channels normalize directly against the track's extents from
                    // TrackLoader instead of lowerBound and upperBound. COORD_Z and COORD_Y are
                    // flipped with 1 − fraction.
                    return new SamplePoint((sample.getPosX() - (float) TrackLoader.getMinRight()) / (float) TrackLoader.getSpanY(), RaceColors.getDefaultRangeColor((int) ((sample.getPosX() + (float) TrackLoader.getMinRight()) / (float) TrackLoader.getSpanY())), sample.getPosX());
                case COORD_Z:
                    return new SamplePoint(1.0F - (sample.getPosZ() - (float) TrackLoader.getMinLeft()) / (float) TrackLoader.getSpanX(), RaceColors.getDefaultRangeColor((int) ((sample.getPosZ() + (float) TrackLoader.getMinLeft()) / (float) TrackLoader.getSpanX())), sample.getPosZ());
                case COORD_Y:
                    // The COORD_Y color index shifts the height by 300 and divides by 600, so −300
                    // gives 0 and 300 gives 1 before truncation.
                    return new SamplePoint((float) (1.0D - (sample.getPosY() - TrackLoader.getTopBound()) / ((float) TrackLoader.getBottomBound() - TrackLoader.getTopBound())), RaceColors.getDefaultRangeColor((int) ((sample.getPosY() + 300.0F) / 600.0F)), sample.getPosY());
                case DIRECTION:
                    // The color index is the angle times 30, truncated. For example, 1.5 gives 45.
                    return new SamplePoint((float) normalizeValue(sample.getGForceAngle(), channel, sample), RaceColors.getDefaultRangeColor((int) (sample.getGForceAngle() * 30.0F)), sample.getGForceAngle());
                case DRS:
                    return new SamplePoint((float) normalizeValue(sample.getDrs(), channel, sample), RaceColors.getLapFlagColor(sample.getDrs()), sample.getDrs());
                case ERS_GAINED_OR_SPENT:
                    // Plots the net of ERS spent minus MGU-H and MGU-K harvested. The color uses
                    // the rounded net divided by 400000, so a net of 1,200,000 selects color 3.
                    return new SamplePoint((float) normalizeValue(sample.getErsSpent() - (sample.getMguHHarvested() + sample.getMguKHarvested()), channel, sample), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getErsSpent() - (sample.getMguHHarvested() + sample.getMguKHarvested())) / 400000), sample.getErsSpent() - (sample.getMguHHarvested() + sample.getMguKHarvested()));
                case ERS_MGUH:
                    return new SamplePoint((float) normalizeValue(sample.getMguHHarvested(), channel, sample), RaceColors.getAbsGapColor((double) sample.getMguHHarvested()), sample.getMguHHarvested());
                case ERS_MGUK:
                    return new SamplePoint((float) normalizeValue(sample.getMguKHarvested(), channel, sample), RaceColors.getAbsGapColor((double) sample.getMguKHarvested()), sample.getMguKHarvested());
                case ERS_MODE:
                    return new SamplePoint((float) normalizeValue(sample.getErsMode(), channel, sample), RaceColors.getExactPositionColor(sample.getErsMode()), sample.getErsMode());
                case ERS_SPENT:
                    return new SamplePoint((float) normalizeValue(sample.getErsSpent(), channel, sample), RaceColors.getAbsGapColor((double) sample.getErsSpent()), sample.getErsSpent());
                case ERS_USE:
                    return new SamplePoint((float) normalizeValue(sample.getAuxiliaryB(), channel, sample), RaceColors.getDefaultRangeColor(-WeatherSample.roundToInt(sample.getAuxiliaryB())), sample.getAuxiliaryB());
                case FUEL_MIX:
                    return new SamplePoint((float) normalizeValue(sample.getFuelMixMode(), channel, sample), RaceColors.getExactPositionColor(sample.getFuelMixMode()), sample.getFuelMixMode());
                case FUEL_USE:
                    return new SamplePoint((float) normalizeValue(sample.getFuelUsedPerLap(), channel, sample), RaceColors.getPercentColor(WeatherSample.roundToInt(sample.getFuelUsedPerLap())), sample.getFuelUsedPerLap());
                case GEAR:
                    return new SamplePoint((float) normalizeValue(sample.getGear(), channel, sample), RaceColors.getExactPositionColor(sample.getGear()), sample.getGear());
                case G_LAT:
                    // Lateral g is negated only for positioning. With the −6 to 6 range, a value
                    // of 2 plots at (−2 + 6) / 12 ≈ 0.333, while the raw 2 is still reported.
                    return new SamplePoint((float) normalizeValue(-sample.getGForceLat(), channel, sample), RaceColors.getAbsGapColor((double) sample.getGForceLat()), sample.getGForceLat());
                case G_LON:
                    return new SamplePoint((float) normalizeValue(sample.getGForceLong(), channel, sample), RaceColors.getAbsGapColor((double) sample.getGForceLong()), sample.getGForceLong());
                case G_VERT:
                    return new SamplePoint((float) normalizeValue(sample.getGForceVert(), channel, sample), RaceColors.getAbsGapColor((double) sample.getGForceVert()), sample.getGForceVert());
                case INV_RAD:
                    return new SamplePoint((float) normalizeValue(-sample.getCurvature(), channel, sample), RaceColors.getDefaultRangeColor((int) WeatherSample.roundToInt(sample.getCurvature() * 100.0F)), sample.getCurvature());
                case LAP_DISTANCE:
                    // Lap distance is divided by track length directly. For example, 2500 m of
                    // 5000 m gives 0.5 and a color index of 50.
                    return new SamplePoint(sample.getLapDistance() / sample.getTrackLength(), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getLapDistance() / sample.getTrackLength() * 100.0F)), sample.getLapDistance());
                case LAP_TIME:
                    // Lap time is divided by the lap time of the session's selected lap, whichever
                    // lap is displayed. 45 s of a 90 s lap gives 0.5.
                    return new SamplePoint(sample.getLapTime() / this.session.getSelectedLap().getLapTime(), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getLapTime() / this.session.getSelectedLap().getLapTime() * 100.0F)), sample.getLapTime());
                case REVS:
                    return new SamplePoint((float) normalizeValue(sample.getEngineRevs(), channel, sample), RaceColors.getRangeColor(sample.getEngineRevs(), WeatherSample.roundToInt(sample.getMinRevs()), WeatherSample.roundToInt(sample.getMaxRevs())), sample.getEngineRevs());
                case REVS_TO_SPEED:
                    return new SamplePoint((float) normalizeValue(sample.getSpeedToRevsRatio(), channel, sample), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getSpeedToRevsRatio() * 100.0F)), sample.getSpeedToRevsRatio());
                case ROLL:
                    return new SamplePoint((float) normalizeValue(sample.getRoll(), channel, sample), RaceColors.getAbsGapColor((double) sample.getRoll()), sample.getRoll());
                case PITCH:
                    return new SamplePoint((float) normalizeValue(sample.getPitch(), channel, sample), RaceColors.getAbsGapColor((double) sample.getPitch()), sample.getPitch());
                case YAW:
                    return new SamplePoint((float) normalizeValue(sample.getYaw(), channel, sample), RaceColors.getAbsGapColor((double) sample.getYaw()), sample.getYaw());
                case SKID:
                    return new SamplePoint((float) normalizeValue(sample.getAverageFrontSlip(), channel, sample), RaceColors.getAbsGapColor((double) sample.getAverageFrontSlip()), sample.getAverageFrontSlip());
                case SLIP:
                    if (AppSettings.isFeedAcc()) {
                        // The color index is (ratio − 80) / 40 rounded, times 100. For example, a
                        // ratio of 120 gives 100 and a ratio of 80 gives 0.
                        return new SamplePoint((float) normalizeValue(sample.getFrontRearSpeedRatio(), channel, sample), RaceColors.getTyreWearColor((WeatherSample.roundToInt((sample.getFrontRearSpeedRatio() - 80.0F) / 40.0F) * 100)), sample.getFrontRearSpeedRatio());
                    } else {
                        return new SamplePoint((float) normalizeValue(sample.getFrontRearSpeedRatio(), channel, sample), RaceColors.getTyreWearColor((WeatherSample.roundToInt((sample.getFrontRearSpeedRatio() - 80.0F) / 40.0F) * 100)), sample.getFrontRearSpeedRatio());
                    }
                case SPIN:
                    if (AppSettings.isFeedAcc()) {
                        return new SamplePoint((float) normalizeValue(sample.getAverageRearSlip(), channel, sample), RaceColors.getAbsGapColor((double) sample.getAverageRearSlip()), sample.getAverageRearSlip());
                    } else {
                        return new SamplePoint((float) normalizeValue(sample.getAverageRearSlip(), channel, sample), RaceColors.getAbsGapColor((double) sample.getAverageRearSlip()), sample.getAverageRearSlip());
                    }
                case SPEED:
                    // In mph mode the speed is divided by 1.60934 for both the fraction and the
                    // reported value, while the color still uses the unconverted speed. For
                    // example, 300 km/h becomes 186.4 mph and plots at (186.4 − 31) / 186 ≈ 0.835.
                    return new SamplePoint((float) normalizeValue(AppSettings.isUseMph() ? sample.getSpeed() / 1.60934F : sample.getSpeed(), channel, sample), RaceColors.getDefaultRangeColor(WeatherSample.roundToInt(sample.getSpeed())), AppSettings.isUseMph() ? sample.getSpeed() / 1.60934F : sample.getSpeed());
                case STEER:
                    // Steering is negated only when STEER is the Y channel, which flips its
                    // vertical direction. As the X channel it keeps its sign.
                    return channel == this.yAxisSelector.getValue() ? new SamplePoint((float) normalizeValue(-sample.getSteer(), channel, sample), RaceColors.getDefaultRangeColor((int) sample.getSteer()), sample.getSteer()) : new SamplePoint((float) normalizeValue(sample.getSteer(), channel, sample), RaceColors.getDefaultRangeColor((int) sample.getSteer()), sample.getSteer());
                case SUSPENSION_ACC_FL:
                    return new SamplePoint((float) normalizeValue(sample.getSuspAccFrontLeft(), channel, sample), RaceColors.getAbsGapColor((double) sample.getSuspAccFrontLeft()), sample.getSuspAccFrontLeft());
                case SUSPENSION_ACC_FR:
                    return new SamplePoint((float) normalizeValue(sample.getSuspAccFrontRight(), channel, sample), RaceColors.getAbsGapColor((double) sample.getSuspAccFrontRight()), sample.getSuspAccFrontRight());
                case SUSPENSION_ACC_RL:
                    return new SamplePoint((float) normalizeValue(sample.getSuspAccRearLeft(), channel, sample), RaceColors.getAbsGapColor((double) sample.getSuspAccRearLeft()), sample.getSuspAccRearLeft());
                case SUSPENSION_ACC_RR:
                    return new SamplePoint((float) normalizeValue(sample.getSuspAccRearRight(), channel, sample), RaceColors.getAbsGapColor((double) sample.getSuspAccRearRight()), sample.getSuspAccRearRight());
                case SUSPENSION_POS_FD:
                    return new SamplePoint((float) normalizeValue(sample.getFrontSuspensionDelta(), channel, sample), RaceColors.getLapGradientColor(WeatherSample.roundToInt(sample.getFrontSuspensionDelta())), sample.getFrontSuspensionDelta());
                case SUSPENSION_POS_FL:
                    return new SamplePoint((float) normalizeValue(sample.getSuspPosFrontLeft(), channel, sample), RaceColors.getLapGradientColor(WeatherSample.roundToInt(sample.getSuspPosFrontLeft())), sample.getSuspPosFrontLeft());
                case SUSPENSION_POS_FR:
                    return new SamplePoint((float) normalizeValue(sample.getSuspPosFrontRight(), channel, sample), RaceColors.getLapGradientColor(WeatherSample.roundToInt(sample.getSuspPosFrontRight())), sample.getSuspPosFrontRight());
                case SUSPENSION_POS_RD:
                    return new SamplePoint((float) normalizeValue(sample.getRearSuspensionDelta(), channel, sample), RaceColors.getLapGradientColor(WeatherSample.roundToInt(sample.getRearSuspensionDelta())), sample.getRearSuspensionDelta());
                case SUSPENSION_POS_RL:
                    return new SamplePoint((float) normalizeValue(sample.getSuspPosRearLeft(), channel, sample), RaceColors.getLapGradientColor(WeatherSample.roundToInt(sample.getSuspPosRearLeft())), sample.getSuspPosRearLeft());
                case SUSPENSION_POS_RR:
                    return new SamplePoint((float) normalizeValue(sample.getSuspPosRearRight(), channel, sample), RaceColors.getLapGradientColor(WeatherSample.roundToInt(sample.getSuspPosRearRight())), sample.getSuspPosRearRight());
                case SUSPENSION_VELO_FL:
                    return new SamplePoint((float) normalizeValue(sample.getSuspVelFrontLeft(), channel, sample), RaceColors.getDefaultRangeColor(WeatherSample.roundToInt(sample.getSuspVelFrontLeft())), sample.getSuspVelFrontLeft());
                case SUSPENSION_VELO_FR:
                    return new SamplePoint((float) normalizeValue(sample.getSuspVelFrontRight(), channel, sample), RaceColors.getDefaultRangeColor(WeatherSample.roundToInt(sample.getSuspVelFrontRight())), sample.getSuspVelFrontRight());
                case SUSPENSION_VELO_RL:
                    return new SamplePoint((float) normalizeValue(sample.getSuspVelRearLeft(), channel, sample), RaceColors.getDefaultRangeColor(WeatherSample.roundToInt(sample.getSuspVelRearLeft())), sample.getSuspVelRearLeft());
                case SUSPENSION_VELO_RR:
                    return new SamplePoint((float) normalizeValue(sample.getSuspVelRearRight(), channel, sample), RaceColors.getDefaultRangeColor(WeatherSample.roundToInt(sample.getSuspVelRearRight())), sample.getSuspVelRearRight());
                case THROTTLE:
                    return new SamplePoint((float) normalizeValue(sample.getThrottle(), channel, sample), RaceColors.getTyreWearColor(sample.getThrottle()), sample.getThrottle());
                case TYRE_TEMPERATURE_FL:
                    return new SamplePoint((float) normalizeValue(sample.getTyreTempFrontLeft(), channel, sample), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getTyreTempFrontLeft())), sample.getTyreTempFrontLeft());
                case TYRE_TEMPERATURE_FR:
                    return new SamplePoint((float) normalizeValue(sample.getTyreTempFrontRight(), channel, sample), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getTyreTempFrontRight())), sample.getTyreTempFrontRight());
                case TYRE_TEMPERATURE_RL:
                    return new SamplePoint((float) normalizeValue(sample.getTyreTempRearLeft(), channel, sample), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getTyreTempRearLeft())), sample.getTyreTempRearLeft());
                case TYRE_TEMPERATURE_RR:
                    return new SamplePoint((float) normalizeValue(sample.getTyreTempRearRight(), channel, sample), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getTyreTempRearRight())), sample.getTyreTempRearRight());
                case WHEEL_SKID_FL:
                    return new SamplePoint((float) normalizeValue(sample.getFrontLeftSlipPercent(), channel, sample), RaceColors.getAbsGapColor((double) sample.getFrontLeftSlipPercent()), sample.getFrontLeftSlipPercent());
                case WHEEL_SKID_FR:
                    return new SamplePoint((float) normalizeValue(sample.getFrontRightSlipPercent(), channel, sample), RaceColors.getAbsGapColor((double) sample.getFrontRightSlipPercent()), sample.getFrontRightSlipPercent());
                case WHEEL_SPIN_RL:
                    return new SamplePoint((float) normalizeValue(sample.getRearLeftSlipRatio(), channel, sample), RaceColors.getAbsGapColor((double) sample.getRearLeftSlipRatio()), sample.getRearLeftSlipRatio());
                case WHEEL_SPIN_RR:
                    return new SamplePoint((float) normalizeValue(sample.getRearRightSlipRatio(), channel, sample), RaceColors.getAbsGapColor((double) sample.getRearRightSlipRatio()), sample.getRearRightSlipRatio());
                case TYRE_PRESSURE_FL:
                    return new SamplePoint((float) normalizeValue(sample.getTyrePressureFrontLeft(), channel, sample), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getTyrePressureFrontLeft())), sample.getTyrePressureFrontLeft());
                case TYRE_PRESSURE_FR:
                    return new SamplePoint((float) normalizeValue(sample.getTyrePressureFrontRight(), channel, sample), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getTyrePressureFrontRight())), sample.getTyrePressureFrontRight());
                case TYRE_PRESSURE_RL:
                    return new SamplePoint((float) normalizeValue(sample.getTyrePressureRearLeft(), channel, sample), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getTyrePressureRearLeft())), sample.getTyrePressureRearLeft());
                case TYRE_PRESSURE_RR:
                    return new SamplePoint((float) normalizeValue(sample.getTyrePressureRearRight(), channel, sample), RaceColors.getTyreWearColor(WeatherSample.roundToInt(sample.getTyrePressureRearRight())), sample.getTyrePressureRearRight());
                case WHEEL_SLIP_FL:
                    return new SamplePoint((float) normalizeValue(sample.getWheelSlipFrontLeft(), channel, sample), RaceColors.getAbsGapColor((double) WeatherSample.roundToInt(sample.getWheelSlipFrontLeft())), sample.getWheelSlipFrontLeft());
                case WHEEL_SLIP_FR:
                    return new SamplePoint((float) normalizeValue(sample.getWheelSlipFrontRight(), channel, sample), RaceColors.getAbsGapColor((double) WeatherSample.roundToInt(sample.getWheelSlipFrontRight())), sample.getWheelSlipFrontRight());
                case WHEEL_SLIP_RL:
                    return new SamplePoint((float) normalizeValue(sample.getWheelSlipRearLeft(), channel, sample), RaceColors.getAbsGapColor((double) WeatherSample.roundToInt(sample.getWheelSlipRearLeft())), sample.getWheelSlipRearLeft());
                case WHEEL_SLIP_RR:
                    return new SamplePoint((float) normalizeValue(sample.getWheelSlipRearRight(), channel, sample), RaceColors.getAbsGapColor((double) WeatherSample.roundToInt(sample.getWheelSlipRearRight())), sample.getWheelSlipRearRight());
                case WS_FL:
                    return new SamplePoint((float) normalizeValue(AppSettings.isUseMph() ? sample.getWheelSpeedFrontLeft() / 1.60934F : sample.getWheelSpeedFrontLeft(), channel, sample), RaceColors.getDefaultRangeColor(WeatherSample.roundToInt(sample.getWheelSpeedFrontLeft())), AppSettings.isUseMph() ? sample.getWheelSpeedFrontLeft() / 1.60934F : sample.getWheelSpeedFrontLeft());
                case WS_FR:
                    return new SamplePoint((float) normalizeValue(AppSettings.isUseMph() ? sample.getWheelSpeedFrontRight() / 1.60934F : sample.getWheelSpeedFrontRight(), channel, sample), RaceColors.getDefaultRangeColor(WeatherSample.roundToInt(sample.getWheelSpeedFrontRight())), AppSettings.isUseMph() ? sample.getWheelSpeedFrontRight() / 1.60934F : sample.getWheelSpeedFrontRight());
                case WS_RL:
                    return new SamplePoint((float) normalizeValue(AppSettings.isUseMph() ? sample.getWheelSpeedRearLeft() / 1.60934F : sample.getWheelSpeedRearLeft(), channel, sample), RaceColors.getDefaultRangeColor(WeatherSample.roundToInt(sample.getWheelSpeedRearLeft())), AppSettings.isUseMph() ? sample.getWheelSpeedRearLeft() / 1.60934F : sample.getWheelSpeedRearLeft());
                case WS_RR:
                    return new SamplePoint((float) normalizeValue(AppSettings.isUseMph() ? sample.getWheelSpeedRearRight() / 1.60934F : sample.getWheelSpeedRearRight(), channel, sample), RaceColors.getDefaultRangeColor(WeatherSample.roundToInt(sample.getWheelSpeedRearRight())), AppSettings.isUseMph() ? sample.getWheelSpeedRearRight() / 1.60934F : sample.getWheelSpeedRearRight());
            }

            // A channel without a case here plots at a fixed 0.66 fraction in dark gray, with
            // value 50.
            return new SamplePoint(0.66F, Color.DARKGRAY, 50.0F);
        } catch (final NullPointerException e) {
            return new SamplePoint(0.8F, Color.RED, 30.0F);
        }
    }

    /**
     * Maps a value into its channel's range without clamping. Out-of-range values plot beyond the
     * band: G_LON 3 on −6 to 2 gives 9 / 8 = 1.125, which is y = −0.075h, above the canvas top.
     */
    private static double normalizeValue(final float value, final TelemetryChannel channel, final TelemetryPacket sample) {
        return (value - lowerBound(channel)) / rangeSpan(channel, sample);
    }
}
