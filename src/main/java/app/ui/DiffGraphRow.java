/*
 * Builds one horizontal row of controls for a difference metric, and keeps that metric's drawing
 * settings in GraphRegistry in step with user input. The controls are a show box, an offset
 * slider, a height slider, a ± box and a scale box. Each control starts from the registry's stored
 * value. Each user change writes back to the registry, saves settings when auto-save is on, and
 * asks the owning panel to redraw.
 */
package app.ui;

import app.race2.DiffMetric;
import app.race2.RaceColors;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Slider;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import telemetry.AppSettings;
import telemetry8.GraphRegistry;

/**
 * A row of controls for a difference graph that can be rendered in a chart.
 *
 */
public final class DiffGraphRow {

	/**
	 * Horizontal box holding the controls; its background colour shows whether the graph is drawn.
	 */
	HBox row;
	private TelemetryPanel owner;
	/**
	 * Only ever set true in the constructor, so the ± box is added to the row.
	 */
	private boolean minMaxEnabled;
	
	public DiffGraphRow(TelemetryPanel parentPanel, DiffMetric metric) {
		owner = parentPanel;
		minMaxEnabled = true;
		row = new HBox();
		final CheckBox cb = new CheckBox(metric.getShortName());
		cb.setTooltip(new Tooltip("Show " + metric.getDescription() + " graph"));
		cb.setMaxWidth(80);
		cb.setMinWidth(80);
		// The action handler runs on user clicks, not on the setSelected call below, so loading
		// the initial state writes nothing back and triggers no save or redraw.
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
		// The background is set here too, because the handler above does not run for the
		// programmatic selection.
		if (cb.isSelected())
			row.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
		else
			row.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));

		final Slider slider = new Slider(0.0, 1.0, GraphRegistry.getOffset(metric));
		slider.setTooltip(new Tooltip("Change Y-position of this graph"));
		slider.setMaxWidth(55);
		slider.setMinWidth(55);
		// With block increment, major tick unit 0.001, no minor ticks and snapping on, the offset
		// moves in 0.001 steps from 0 to 1.
		slider.setBlockIncrement(0.001);
		slider.setMajorTickUnit(0.001);
		slider.setMinorTickCount(0);
		slider.setSnapToTicks(true);
		// The listener is added after the slider is built with its registry value, so that
		// starting value causes no save or redraw.
		slider.valueProperty().addListener((observable, oldValue, newValue) -> {
			GraphRegistry.setOffset(metric, (float)slider.getValue());
			if (AppSettings.isAutoSaveSettings())
				owner.host.saveSettings();
			owner.redraw();
		});
		Text sliderCurrentPos = new Text(owner.host.numberFormat.format(GraphRegistry.getOffset(metric)));
		sliderCurrentPos.textProperty().bind(slider.valueProperty().asString("%1$,.3f"));

		// Height runs from 0 up to the metric's own scale and snaps to 0.01 steps, set the same
		// way as the offset slider.
		final Slider multiplier = new Slider(0.0, metric.getScale(), GraphRegistry.getMultiplier(metric));
		multiplier.setTooltip(new Tooltip("Change height of the graph"));
		multiplier.setMinWidth(55);
		multiplier.setMaxWidth(55);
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
		
		CheckBox minmax = new CheckBox("\u00B1 ");
		minmax.setTooltip(new Tooltip("Enable/disable min/max values for this graph."));
		minmax.setOnAction(event -> {
			// Flips the registry value instead of reading the box; the two agree because the box
			// starts from that same registry value.
			GraphRegistry.setShowMinMax(metric, !GraphRegistry.isShowMinMax(metric));
			if (AppSettings.isAutoSaveSettings())
				owner.host.saveSettings();
			owner.redraw();
		});
		minmax.setSelected(GraphRegistry.isShowMinMax(metric));
		
		CheckBox scaleEnabled = new CheckBox("");
		scaleEnabled.setTooltip(new Tooltip("Enable/disable scale for this graph."));
		scaleEnabled.setOnAction(event -> {
			// Same flip pattern as the ± box, for whether this graph's scale is shown.
			GraphRegistry.setShowScale(metric, !GraphRegistry.isShowScale(metric));
			if (AppSettings.isAutoSaveSettings())
				owner.host.saveSettings();
			owner.redraw();
		});
		scaleEnabled.setSelected(GraphRegistry.isShowScale(metric));

		
		// Row order is show box, offset slider, height slider, ± box, scale box.
		row.getChildren().addAll(cb, slider);
		row.getChildren().add(multiplier);
		if (minMaxEnabled) row.getChildren().add(minmax);
		row.getChildren().add(scaleEnabled);
	}

}
