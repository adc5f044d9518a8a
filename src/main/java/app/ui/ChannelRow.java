/*
 * Builds one sidebar row of controls for a single channel, reading its starting state from
 * GraphRegistry and writing each change back there before asking the MultilapView to redraw or
 * refresh. The row shows a draw checkbox, an offset slider and a scale slider, each with a live
 * numeric label, and a scale-display checkbox.
 */
package app.ui;

import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import app.race2.Channel;
import app.race2.RaceColors;
import telemetry.AppSettings;
import telemetry8.GraphRegistry;
import telemetry8.Telemetry;

/**
 * Row added to a lap graph's sidebar that controls a single graphed channel.
 */
final class ChannelRow {
    private final HBox row;

    /** Toggles drawing of the channel. */
    private final CheckBox checkBox;

    private MultilapView view;

    public ChannelRow(MultilapView view, Channel channel) {
        this.view = view;

        // keep the offset between 0 and 1
        if (GraphRegistry.getOffset(channel) > 1) {
            GraphRegistry.setOffset(channel, 1);
        } else if (GraphRegistry.getOffset(channel) < 0) {
            GraphRegistry.setOffset(channel, 0);
        }

        this.row = new HBox();

        this.checkBox = new CheckBox(channel.getName());
        this.checkBox.setMaxWidth(90);
        this.checkBox.setMinWidth(90);
        this.checkBox.setSelected(GraphRegistry.isDraw(channel));
        if (GraphRegistry.isDraw(channel)) {
            this.row.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
        } else {
            this.row.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));
        }
        this.checkBox.setOnAction(event -> {
            // The handler flips the registry flag instead of reading the checkbox, so the two
            // agree only because both start from the same isDraw value, as set above.
            GraphRegistry.setDraw(channel, !GraphRegistry.isDraw(channel));

            if (GraphRegistry.isDraw(channel)) {
                this.row.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
            } else {
                this.row.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));
            }
            this.view.redraw();

        });

        final Slider sliderOffset = new Slider(0, 1, GraphRegistry.getOffset(channel));
        sliderOffset.setTooltip(new Tooltip("Change Y-position of this graph"));
        sliderOffset.setMaxWidth(50);
        // Steps of 0.001 with snapping keep the offset to three decimals, matching the label's
        // format.
        sliderOffset.setBlockIncrement(0.001);
        sliderOffset.setMajorTickUnit(0.001);
        sliderOffset.setMinorTickCount(0);
        sliderOffset.setSnapToTicks(true);

        sliderOffset.valueProperty().addListener((observable, oldValue, newValue) -> {
            GraphRegistry.setOffset(channel, sliderOffset.getValue());
            this.view.redraw();
        });

        // The formatted starting text is replaced at once by the binding below, which shows the
        // slider value with grouping and three decimals, e.g. 0.25 as 0.250.
        Label sliderText = new Label(this.view.owner.numberFormat
                .format(GraphRegistry.getOffset(channel)));
        sliderText.textProperty().bind(sliderOffset.valueProperty().asString("%1$,.3f"));

        // The height multiplier ranges from 0 to the channel's max value. The slider keeps its own
        // value within that range, but unlike the offset, the registry value is not clamped here.
        final Slider sliderScale = new Slider(0, channel.getMaxValue(),
                GraphRegistry.getMultiplier(channel));
        sliderScale.setTooltip(new Tooltip("Change height of the graph"));
        sliderScale.setMaxWidth(50);
        sliderScale.setBlockIncrement(0.01);
        sliderScale.setMajorTickUnit(0.01);
        sliderScale.setMinorTickCount(0);
        sliderScale.setSnapToTicks(true);

        sliderScale.valueProperty().addListener((observable, oldValue, newValue) -> {
            GraphRegistry.setMultiplier(channel, sliderScale.getValue());
            this.view.redraw();
        });

        Label sliderTextMult = new Label(this.view.owner.numberFormat
                .format(GraphRegistry.getMultiplier(channel)));
        sliderTextMult.textProperty().bind(sliderScale.valueProperty().asString("%1$,.3f"));

        final CheckBox cbShowMinMax = new CheckBox("± ");
        cbShowMinMax.setTooltip(new Tooltip("Enable/disable min/max values for this graph."));
        cbShowMinMax.setOnAction(event -> {
            GraphRegistry.setShowMinMax(channel, !GraphRegistry.isShowMinMax(channel));
            // When auto-save is on, the settings are saved before the pane refreshes. These toggles
            // call refresh, not redraw.
            if (AppSettings.isAutoSaveSettings())
                this.view.owner.saveSettings();

            this.view.refresh();
        });
        cbShowMinMax.setSelected(GraphRegistry.isShowMinMax(channel));

        final CheckBox cbShowScale = new CheckBox("");
        cbShowScale.setTooltip(new Tooltip("Show the scale on the right hand side for the graph"));
        cbShowScale.setOnAction(event -> {
            GraphRegistry.setShowScale(channel, !GraphRegistry.isShowScale(channel));
            if (AppSettings.isAutoSaveSettings())
                this.view.owner.saveSettings();

            this.view.refresh();
        });
        cbShowScale.setSelected(GraphRegistry.isShowScale(channel));

        Telemetry.isDebugMode();

        // Children appear left to right in this order, and the label texts are bound, so they
        // follow their sliders with no further code.
        this.row.getChildren().addAll(this.checkBox, sliderOffset, sliderText, sliderScale,
                sliderTextMult, cbShowScale);
    }

    public final HBox getRow() {
        return row;
    }
}
