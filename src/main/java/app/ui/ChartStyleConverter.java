/*
 * Maps ChartStyle values to their labels and back, searching the panel's style selector items for
 * the reverse lookup.
 */
package app.ui;

import javafx.util.StringConverter;

/**
 * Provides conversion between string and ChartStyle objects.
 */
final class ChartStyleConverter extends StringConverter<ChartStyle> {
   private TelemetryGraphPane panel;

   ChartStyleConverter(TelemetryGraphPane panel) {
      this.panel = panel;
   }

   @Override
   public final ChartStyle fromString(String string) {
      // The first exact, case-sensitive label match wins; no match gives null.
      return this.panel.styleSelector.getItems().stream()
            .filter(item -> item.getLabel().equals(string))
            .findFirst()
            .orElse(null);
   }

   @Override
   public final String toString(ChartStyle object) {
      return object.getLabel();
   }
}
