/*
 * Draws a histogram of one telemetry channel over the session's selected lap. buildControls lays
 * out a control row, and changes to the mode, channel or bucket-count controls, Enter in the
 * spinner, or the Show button all call plot with the current control values. plot walks the lap's
 * samples, reads each channel value through channelValue and a per-sample weight chosen by
 * XAxisMode, records the value range, spreads the points over bucketCount buckets and replaces the
 * BarChart in chartHolder. The fields points, minValue, maxValue and buckets are scratch state
 * that each plot call resets before use.
 */
package app.ui;

import java.util.ArrayList;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.chart.BarChart;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.SpinnerValueFactory;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;
import javafx.util.StringConverter;

import app.race.TelemetryPacket;
import telemetry8.Telemetry;

public final class HistogramPane extends Pane {
    private final MainApp session;
    private TelemetryPacket lap;
	private BorderPane layout;
	private VBox sidebar;
	private BarChart chart;
	private CategoryAxis xAxis;
	private Pane chartHolder;
	private Label hintLabel;

	/**
	 * One entry per sample read by the last plot call, built from the channel value and the
	 * sample's weight; raw-typed, so reads cast back to Offset.
	 */
	private ArrayList points = new ArrayList();

	/**
	 * Value range of the last plot; plot resets it to negative and positive infinity so the first
	 * sample sets both ends.
	 */
	private double maxValue;
	private double minValue;
	/**
	 * Per-bucket totals; plot replaces the array with one of bucketCount entries, 10 being the
	 * spinner's starting value.
	 */
	private double[] buckets = new double[10];

    /**
     * buildControls must run before the sidebar is placed, because it is what creates layout.
     */
    public HistogramPane(MainApp baseSession, String id, String styleClass) {
        session = baseSession;

        setId(id);
        getStyleClass().add(styleClass);

        buildControls();
        sidebar = new VBox();
        layout.setRight(sidebar);
    }

    private boolean buildControls() {
        layout = new BorderPane();
        getChildren().add(layout);

        VBox menuBox = new VBox();

        HBox menu1 = new HBox();
        menu1.getChildren().add(new Label("  Lap             "));
        menu1.getChildren().addAll(new Label("  Y Axis                                     "), new Label("  Graph                                      "), new Label("  Intervals              "));

        HBox menu2 = new HBox();

        // Disabled, so it stays on the first entry, BLUE lap.
        ComboBox lc = new ComboBox();
        lc.getItems().addAll("BLUE lap", "RED lap");
        lc.getSelectionModel().select(0);
        lc.setDisable(true);

        // XAxisMode picks what each bar totals: PACKETS counts samples, TIME sums elapsed lap
        // time, DISTANCE sums distance covered. The header calls it Y Axis because that total is
        // what the vertical axis shows, labelled with the mode name.
        ComboBox uc = new ComboBox();
        uc.getItems().addAll(XAxisMode.values());
        uc.getSelectionModel().select(XAxisMode.PACKETS);

        ComboBox cc = new ComboBox();
        // Debug mode lists every channel; otherwise the four WHEEL_SLIP and four TYRE_PRESSURE
        // channels are skipped.
        for (TelemetryChannel tc : TelemetryChannel.values()) {
            if (Telemetry.isDebugMode()) {
                cc.getItems().add(tc);
            } else if (tc == TelemetryChannel.WHEEL_SLIP_FL || tc == TelemetryChannel.WHEEL_SLIP_FR || tc == TelemetryChannel.WHEEL_SLIP_RL || tc == TelemetryChannel.WHEEL_SLIP_RR
                    || tc == TelemetryChannel.TYRE_PRESSURE_FL || tc == TelemetryChannel.TYRE_PRESSURE_FR || tc == TelemetryChannel.TYRE_PRESSURE_RL || tc == TelemetryChannel.TYRE_PRESSURE_RR) {
                // only listed in debug mode
            } else {
                cc.getItems().add(tc);
            }
        }
        cc.getSelectionModel().select(TelemetryChannel.GEAR);

        Spinner spinner = new Spinner();
        spinner.setEditable(true);
        // Bucket count from 1 to 500, starting at 10.
        spinner.setValueFactory(new SpinnerValueFactory.IntegerSpinnerValueFactory(1, 500, 10));
        // Handles Enter in the editable text by parsing it with the value factory's converter and
        // setting the result as the spinner value.
        spinner.getEditor().setOnAction(event -> {
            final Spinner<Integer> source = spinner;

            if (source.isEditable()) {
                final String text = source.getEditor().getText();

                SpinnerValueFactory<Integer> valueFactory = source.getValueFactory();
                if (valueFactory != null) {
                    StringConverter<Integer> converter = valueFactory.getConverter();

                    if (converter != null) {
                        boolean commitFailed = false;

                        try {
                            Integer newValue = converter.fromString(text);
                            // A null parse result counts as a failed commit, the same as a
                            // NumberFormatException.
                            if (newValue == null) {
                                commitFailed = true;
                            } else {
                                valueFactory.setValue(newValue);
                            }
                        } catch (NumberFormatException ex) {
                            commitFailed = true;
                        }

                        if (commitFailed) {
                            // On failure the text reverts to the current value, e.g. typing abc
                            // while the value is 10 shows 10 again.
                            source.getEditor().setText(converter.toString(valueFactory.getValue()));
                        }
                    }
                }

                event.consume();

                // Redraws explicitly because re-entering the current number leaves the value
                // unchanged, and then the value listener below does not fire.
                plot((TelemetryChannel)cc.getValue(), (Integer)spinner.getValue(), (XAxisMode)uc.getValue());
            }
        });

        cc.setOnAction(e -> {
            plot((TelemetryChannel)cc.getValue(), (Integer)spinner.getValue(), (XAxisMode)uc.getValue());
        });

        uc.setOnAction(e -> {
            plot((TelemetryChannel)cc.getValue(), (Integer)spinner.getValue(), (XAxisMode)uc.getValue());
        });

        // Redraws on value changes from the arrow buttons and from the Enter handler's setValue.
        spinner.valueProperty().addListener((ov, oldValue, newValue) -> {
            plot((TelemetryChannel)cc.getValue(), (Integer)spinner.getValue(), (XAxisMode)uc.getValue());
        });

        Button show = new Button("Show");
        show.setOnAction((ActionEvent event) -> {
            plot((TelemetryChannel)cc.getValue(), (Integer)spinner.getValue(), (XAxisMode)uc.getValue());
        });

        menu2.getChildren().addAll(lc, new Label(" "), uc, new Label(" "), cc, new Label(" "), spinner, new Label(" "), show);

        menuBox.getChildren().addAll(menu1, menu2);
        layout.setTop(menuBox);

        chartHolder = new Pane();
        layout.setCenter(chartHolder);

        chartHolder.prefWidthProperty().bind(widthProperty());
        chartHolder.prefHeightProperty().bind(heightProperty());

        // Added to the pane itself rather than to layout, moved by translation and brought to the
        // front so it floats over the chart area.
        hintLabel = new Label("  Select the y-axis values, the graph and how many steps\nshould be in the historgram. Graphs updates, when you use\nthe controls.");
        getChildren().add(hintLabel);

        hintLabel.setVisible(true);
        hintLabel.setTranslateX(150);
        hintLabel.setTranslateY(60);
        hintLabel.toFront();

        // One-shot timer that hides the hint after 240 seconds if no plot has hidden it sooner;
        // hiding it twice does no harm.
        final Timeline timeline2 = new Timeline(new KeyFrame(Duration.seconds(240), new EventHandler() {
            @Override
            public void handle(Event event) {
                hideHint();
            }
        }));
        timeline2.setCycleCount(1);
        timeline2.play();      
        
        return true;
    }

    private void hideHint() {
        hintLabel.setVisible(false);
    }

    /**
     * A null argument leaves the stored packet unchanged; any other packet replaces it.
     */
    public final void setLap(TelemetryPacket lap) {
        if (lap == null) {
            return;
        }

        if (this.lap == null) {
            this.lap = lap;
        } else {
            this.lap = lap;
        }
    }

	/**
	 * Rebuilds the histogram from scratch: resets the range and points, collects one point per
	 * sample of the session's selected lap, bins them, and swaps in a new BarChart. When the
	 * session has no selected lap, no points are collected.
	 */
	private void plot(TelemetryChannel channel, Integer bucketCount, XAxisMode xMode) {
        hideHint();

		maxValue = Double.NEGATIVE_INFINITY;
		minValue = Double.POSITIVE_INFINITY;
        points.clear();

        TelemetryPacket lastPacket = null;
        if (session.getSelectedLap() != null) {
            // Samples are read from index 1 up to, but not including, the selected lap's
            // getLapCount().
            for (int i = 1; i < session.getSelectedLap().getLapCount(); i++) {
                TelemetryPacket p = session.getSelectedLap().getSample(i);

                double y = channelValue(p, channel);
                double x = 0;
                // The first sample read has no predecessor, so its weight is its own lap time or
                // lap distance measured from the lap start, or 1 for PACKETS.
                if (lastPacket == null) {
                    switch (xMode) {
                    // TIME weights by elapsed lap time; PACKETS weights each sample 1.
                    case TIME:
                        x = p.getLapTime();
                        break;

                    case DISTANCE:
                        x = p.getLapDistance();
                        break;

                    default:
                        x = 1;
                        break;
                    }
                } else {
                    switch (xMode) {
                    case TIME:
                        // Later samples weigh the gap to the previous sample, e.g. lap times 12.30
                        // and 12.35 give 0.05; PACKETS gives 1 regardless.
                        x = p.getLapTime() - lastPacket.getLapTime();
                        break;

                    case DISTANCE:
                        x = p.getLapDistance() - lastPacket.getLapDistance();
                        break;

                    default:
                        x = 1;
                        break;
                    }
                }

                points.add(new Offset(y, x));

                // Running range of the channel values, used later for the bucket indexes and the
                // category labels.
                if (y > maxValue) {
                    maxValue = y;
                }
                if (y < minValue) {
                    minValue = y;
                }

                lastPacket = p;
            }
        }

        int numOfBuckets = bucketCount;
        buckets = new double[numOfBuckets];

        // sum the x-weights of each value into its bucket
        double length = maxValue - minValue;
        // Each point's x field is scaled from the [minValue, maxValue] range onto indexes 0 to
        // bucketCount-1 and truncated: with min 0, max 8 and 10 buckets, an x of 4 gives 4.5 and
        // lands in bucket 4, and an x of 8 gives bucket 9. With one bucket every point lands in
        // bucket 0.
        for (int i = 0; i < points.size() - 1; i++) {
            int b = (int)((((Offset)points.get(i)).x - minValue) / length * (numOfBuckets - 1));
            buckets[b] += ((Offset)points.get(i)).y;
        }

        // Axes and chart are created anew on every call; animation is off so the new bars appear
        // at once.
        xAxis = new CategoryAxis();
        xAxis.setLabel(channel.getDescription());
        xAxis.setAnimated(false);

        NumberAxis yAxis = new NumberAxis();
        // The vertical axis shows the weighting mode's name, matching the horizontal axis's
        // channel description.
        yAxis.setLabel(xMode.name());
        yAxis.setAnimated(false);

        // Removes the previous chart before adding the new one so chartHolder holds a single
        // chart.
        chartHolder.getChildren().remove(chart);

        chart = new BarChart(xAxis, yAxis);

        chart.setLegendVisible(false);
        // Zero gaps make neighbouring bars touch like histogram bins.
        chart.setCategoryGap(0);
        chart.setBarGap(0);

        XYChart.Series series1 = new XYChart.Series();

        // Changes the formatter held by session, so these settings stay for its other uses: up to
        // five decimals with none forced, e.g. 0.8 and 2 rather than 0.80000 and 2.00000.
        session.numberFormat.setMaximumFractionDigits(5);
        session.numberFormat.setMinimumFractionDigits(0);

        for (int i = 0; i < buckets.length; i++) {
            // Each label is the lower edge of bucket i: min 0, max 8 and 10 buckets give 0, 0.8,
            // 1.6 and so on up to 7.2.
            double bucketValue = minValue + (maxValue - minValue) / bucketCount * i;
            series1.getData().add(new XYChart.Data(session.numberFormat.format(bucketValue), buckets[i]));
        }

        chart.getData().add(series1);

        chartHolder.getChildren().add(chart);

        chart.prefWidthProperty().bind(chartHolder.widthProperty());
        // Height follows the whole pane minus 40, not chartHolder.
        chart.prefHeightProperty().bind(heightProperty().subtract(40));
	}

	/**
	 * Maps a channel to the matching getter on the packet. A NullPointerException during the call,
	 * or a channel without a case here, yields 0, so missing data shows up as the value 0 in the
	 * histogram.
	 */
	private static double channelValue(TelemetryPacket p, TelemetryChannel tc) {
        try {
            switch (tc) {
                case STEER:
                    return p.getSteer();
                case GEAR:
                    return p.getGear();
                case SPEED:
                    return p.getSpeed();
                case BRAKE:
                    return p.getBrake();
                case THROTTLE:
                    return p.getThrottle();
                case CLUTCH:
                    return p.getClutch();
                case REVS:
                    return p.getEngineRevs();
                case REVS_TO_SPEED:
                    return p.getSpeedToRevsRatio();
                case DRS:
                    return p.getDrs();
                case G_LAT:
                    return p.getGForceLat();
                case G_LON:
                    return p.getGForceLong();
                case G_VERT:
                    return p.getGForceVert();
                case INV_RAD:
                    return p.getCurvature();
                case DIRECTION:
                    return p.getGForceAngle();
                case ACCELERATION:
                    return p.getGForceTotal();
                case LAP_DISTANCE:
                    return p.getLapDistance();
                case LAP_TIME:
                    return p.getLapTime();
                case SKID:
                    return p.getAverageFrontSlip();
                case SPIN:
                    return p.getAverageRearSlip();
                case SLIP:
                    return p.getFrontRearSpeedRatio();
                case FUEL_USE:
                    return p.getAuxiliaryA();
                case FUEL_MIX:
                    return p.getFuelMixMode();
                case ERS_MGUH:
                    return p.getMguHHarvested();
                case ERS_MGUK:
                    return p.getMguKHarvested();
                case ERS_SPENT:
                    return p.getErsSpent();
                case ERS_GAINED_OR_SPENT:
                    // Spent minus both harvested amounts: spent 3, getMguHHarvested 1 and
                    // getMguKHarvested 0.5 give 1.5, so a positive result means more was spent
                    // than harvested.
                    return p.getErsSpent() - (p.getMguHHarvested() + p.getMguKHarvested());
                case ERS_USE:
                    return p.getAuxiliaryB();
                case ERS_MODE:
                    return p.getErsMode();
                case ROLL:
                    return p.getRoll();
                case PITCH:
                    return p.getPitch();
                case YAW:
                    return p.getYaw();
                case COORD_X:
                    return p.getPosX();
                case COORD_Y:
                    return p.getPosY();
                case COORD_Z:
                    return p.getPosZ();
                case WHEEL_SKID_FL:
                    return p.getFrontLeftSlipPercent();
                case WHEEL_SKID_FR:
                    return p.getFrontRightSlipPercent();
                case WHEEL_SPIN_RL:
                    return p.getRearLeftSlipRatio();
                case WHEEL_SPIN_RR:
                    return p.getRearRightSlipRatio();
                case WS_FL:
                    return p.getWheelSpeedFrontLeft();
                case WS_FR:
                    return p.getWheelSpeedFrontRight();
                case WS_RL:
                    return p.getWheelSpeedRearLeft();
                case WS_RR:
                    return p.getWheelSpeedRearRight();
                case BT_FL:
                    return p.getBrakeTempFrontLeft();
                case BT_FR:
                    return p.getBrakeTempFrontRight();
                case BT_RL:
                    return p.getBrakeTempRearLeft();
                case BT_RR:
                    return p.getBrakeTempRearRight();
                case SUSPENSION_POS_FL:
                    return p.getSuspPosFrontLeft();
                case SUSPENSION_POS_FR:
                    return p.getSuspPosFrontRight();
                case SUSPENSION_POS_RL:
                    return p.getSuspPosRearLeft();
                case SUSPENSION_POS_RR:
                    return p.getSuspPosRearRight();
                case SUSPENSION_POS_FD:
                    return p.getFrontSuspensionDelta();
                case SUSPENSION_POS_RD:
                    return p.getRearSuspensionDelta();
                case SUSPENSION_VELO_FL:
                    return p.getSuspVelFrontLeft();
                case SUSPENSION_VELO_FR:
                    return p.getSuspVelFrontRight();
                case SUSPENSION_VELO_RL:
                    return p.getSuspVelRearLeft();
                case SUSPENSION_VELO_RR:
                    return p.getSuspVelRearRight();
                case SUSPENSION_ACC_FL:
                    return p.getSuspAccFrontLeft();
                case SUSPENSION_ACC_FR:
                    return p.getSuspAccFrontRight();
                case SUSPENSION_ACC_RL:
                    return p.getSuspAccRearLeft();
                case SUSPENSION_ACC_RR:
                    return p.getSuspAccRearRight();
                case TYRE_PRESSURE_FL:
                    return p.getTyrePressureFrontLeft();
                case TYRE_PRESSURE_FR:
                    return p.getTyrePressureFrontRight();
                case TYRE_PRESSURE_RL:
                    return p.getTyrePressureRearLeft();
                case TYRE_PRESSURE_RR:
                    return p.getTyrePressureRearRight();
                case TYRE_TEMPERATURE_FL:
                    return p.getTyreTempFrontLeft();
                case TYRE_TEMPERATURE_FR:
                    return p.getTyreTempFrontRight();
                case TYRE_TEMPERATURE_RL:
                    return p.getTyreTempRearLeft();
                case TYRE_TEMPERATURE_RR:
                    return p.getTyreTempRearRight();
                case WHEEL_SLIP_FL:
                    return p.getWheelSlipFrontLeft();
                case WHEEL_SLIP_FR:
                    return p.getWheelSlipFrontRight();
                case WHEEL_SLIP_RL:
                    return p.getWheelSlipRearLeft();
                case WHEEL_SLIP_RR:
                    return p.getWheelSlipRearRight();
            }
        } catch (NullPointerException e) {
            // value not available in this packet
        }
        
        // Reached when the switch has no case for the channel or a getter threw a
        // NullPointerException.
        return 0;
    }    
}
