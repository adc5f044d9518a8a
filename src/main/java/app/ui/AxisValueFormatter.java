package app.ui;

import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.NumberAxis.DefaultFormatter;

/**
 * Axis value formatter which uses the session's number format for all values.
 *
 */
final class AxisValueFormatter extends DefaultFormatter {
   private TelemetryGraphPane panel;

   AxisValueFormatter(TelemetryGraphPane panel, NumberAxis axis) {
      super(axis);
      this.panel = panel;
   }

   @Override
   public final String toString(Number value) {
      // Every value is narrowed to float before formatting, and the session's format is looked up
      // again on each call.
      return this.panel.session.numberFormat.format(value.floatValue());
   }
}
