/*
 * Builds one horizontal row of controls for a telemetry channel and binds them to that channel's
 * entries in GraphRegistry. The controls are a show box, an offset slider, a height slider, a ±
 * box and a right-side scale box. Each control is first set from the registry. Each user change
 * writes the new value back, saves settings if auto-save is enabled, and has the owning panel
 * redraw. The finished row is handed out through getRow.
 */
package app.ui;

import app.race2.RaceColors;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Slider;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import telemetry.AppSettings;
import telemetry8.GraphRegistry;

/**
 * A row of controls for a telemetry graph that can be rendered in a chart.
 *
 */
public final class TelemetryGraphRow {
	
	/**
	 * Container for all controls; its background switches between the enabled and disabled colours
	 * from AppSettings.
	 */
	private HBox row;
	private TelemetryPanel owner;

	public TelemetryGraphRow (TelemetryPanel parentPanel, TelemetryChannel2 metric) {
		owner = parentPanel;
		row = new HBox();
		// The row has a fixed width of 252 px: the show box takes 80 and each slider 55, leaving
		// 62 px for the two small boxes.
		row.setMinWidth(252);
		row.setMaxWidth(252);
		/* Graph parameters */
		final CheckBox cb = new CheckBox(metric.getLabel());
		cb.setTooltip(new Tooltip("Show " + metric.getDescription() + " graph"));
		cb.setMaxWidth(80);
		cb.setMinWidth(80);
		// Runs only on user action, not on the setSelected call below, so restoring the stored
		// state does not save or redraw.
		cb.setOnAction(event -> {
			if (cb.isSelected())
				row.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
			else
				row.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));
			GraphRegistry.setDraw(metric, cb.isSelected());
			if (AppSettings.isAutoSaveSettings())
				owner.host.saveSettings();
			owner.redraw();
		});
		cb.setSelected(GraphRegistry.isDraw(metric));
		// The initial background is chosen here because the action handler does not fire for the
		// programmatic selection.
		if (cb.isSelected())
			row.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
		else
			row.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));

		final Slider slider = new Slider(0.0, 1.0, GraphRegistry.getOffset(metric));
		slider.setTooltip(new Tooltip("Change Y-position of this graph"));
		slider.setMaxWidth(55);
		slider.setMinWidth(55);
		// Snapping to 0.001 ticks with no minor ticks limits the Y-offset, between 0 and 1, to
		// 0.001 steps.
		slider.setBlockIncrement(0.001);
		slider.setMajorTickUnit(0.001);
		slider.setMinorTickCount(0);
		slider.setSnapToTicks(true);
		// Added after the slider is created with its stored value, so only later changes reach the
		// registry.
		slider.valueProperty().addListener((observable, oldValue, newValue) -> {
			GraphRegistry.setOffset(metric, (float)slider.getValue());
			if (AppSettings.isAutoSaveSettings())
				owner.host.saveSettings();
			owner.redraw();
		});
		Text sliderCurrentPos = new Text(owner.host.numberFormat.format(GraphRegistry.getOffset(metric)));
		sliderCurrentPos.textProperty().bind(slider.valueProperty().asString("%1$,.3f"));

		// Height range is 0 to the channel's scale, with 0.01 steps set the same way as the offset
		// slider.
		final Slider multiplier = new Slider(0.0, metric.getScale(), GraphRegistry.getMultiplier(metric));
		multiplier.setTooltip(new Tooltip("Change height of the graph"));
		multiplier.setMaxWidth(55);
		multiplier.setMinWidth(55);
		multiplier.setBlockIncrement(0.01);
		multiplier.setMajorTickUnit(0.01);
		multiplier.setMinorTickCount(0);
		multiplier.setSnapToTicks(true);
		multiplier.valueProperty().addListener((observable, oldValue, newValue) -> {
			GraphRegistry.setMultiplier(metric, (float)multiplier.getValue());
			if (AppSettings.isAutoSaveSettings())
				owner.host.saveSettings();
			owner.redraw();
		});
		Text scaleCurrentPos = new Text(owner.host.numberFormat.format(GraphRegistry.getMultiplier(metric)));
		scaleCurrentPos.textProperty().bind(multiplier.valueProperty().asString("%1$,.3f"));
		
		// Min max enable
		CheckBox minmax = new CheckBox("\u00B1 ");
		minmax.setTooltip(new Tooltip("Enable/disable min/max values for this graph."));
		minmax.setOnAction(event -> {
			// Negates the stored flag instead of reading the box; the box was initialised from
			// that flag, so both stay in step.
			GraphRegistry.setShowMinMax(metric, !GraphRegistry.isShowMinMax(metric));
			if (AppSettings.isAutoSaveSettings())
				owner.host.saveSettings();
			owner.redraw();
		});
		minmax.setSelected(GraphRegistry.isShowMinMax(metric));
		
		CheckBox scaleEnabled = new CheckBox("");
		scaleEnabled.setTooltip(new Tooltip("Enable/disable right side scale for this graph."));
		scaleEnabled.setOnAction(event -> {
			// Flips whether the right-side scale is drawn for this channel, with the same pattern
			// as the ± box.
			GraphRegistry.setShowScale(metric, !GraphRegistry.isShowScale(metric));
			if (AppSettings.isAutoSaveSettings())
				owner.host.saveSettings();
			owner.redraw();
		});
		scaleEnabled.setSelected(GraphRegistry.isShowScale(metric));

		// Children are added left to right: show box, offset slider, height slider, ± box, scale
		// box.
		row.getChildren().addAll(cb, slider);
		row.getChildren().add(multiplier);
		row.getChildren().add(minmax);
		row.getChildren().add(scaleEnabled);
	}

	/**
	 * Returns the same HBox each call, for the caller to place in its layout.
	 */
	public final HBox getRow() {
		return row;
	}

}
