/*
 * Converts LapColor2 values to their labels and back, searching the panel's lap selector items for
 * the reverse lookup.
 */
package app.ui;

import javafx.util.StringConverter;

final class LapConverter extends StringConverter<LapColor2> {
   private TelemetryGraphPane panel;

   LapConverter(TelemetryGraphPane panel) {
      this.panel = panel;
   }

   @Override
   public final LapColor2 fromString(String string) {
      // Returns the first exact label match, or null if none.
      return this.panel.lapSelector.getItems().stream()
            .filter(item -> item.getLabel().equals(string))
            .findFirst()
            .orElse(null);
   }

   @Override
   public final String toString(LapColor2 object) {
      return object.getLabel();
   }
}
