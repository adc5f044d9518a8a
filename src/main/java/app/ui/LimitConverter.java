/*
 * Converts TelemetryChannel values to labels and back, resolving text against the panel's limit
 * selector items.
 */
package app.ui;

import javafx.util.StringConverter;

final class LimitConverter extends StringConverter<TelemetryChannel> {
   private TelemetryGraphPane panel;

   LimitConverter(TelemetryGraphPane panel) {
      this.panel = panel;
   }

   @Override
   public final TelemetryChannel fromString(String string) {
      // Only channels currently in the limit selector can match; unknown text yields null.
      return this.panel.limitSelector.getItems().stream()
            .filter(item -> item.getLabel().equals(string))
            .findFirst()
            .orElse(null);
   }

   @Override
   public final String toString(TelemetryChannel object) {
      return object.getLabel();
   }
}
