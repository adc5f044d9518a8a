package app.ui;

import javafx.util.StringConverter;

/**
 * Provides conversion between string and TelemetryChannel objects.
 */
final class ThirdChannelComboConverter extends StringConverter<TelemetryChannel> {
   private TelemetryGraphPane panel;

   ThirdChannelComboConverter(TelemetryGraphPane panel) {
      this.panel = panel;
   }

   @Override
   public final TelemetryChannel fromString(String string) {
      // Only colorSelector's items are searched. The first equal label wins, and an unknown label
      // gives null.
      return this.panel.colorSelector.getItems().stream()
            .filter(item -> item.getLabel().equals(string))
            .findFirst()
            .orElse(null);
   }

   @Override
   public final String toString(TelemetryChannel object) {
      // A null object gives an empty string here.
      return object == null ? "" : object.getLabel();
   }
}
