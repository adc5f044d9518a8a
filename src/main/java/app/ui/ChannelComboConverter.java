package app.ui;

import javafx.util.StringConverter;

/**
 * Provides conversion between string and TelemetryChannel objects.
 */
final class ChannelComboConverter extends StringConverter<TelemetryChannel> {
   private TelemetryGraphPane panel;

   ChannelComboConverter(TelemetryGraphPane panel) {
      this.panel = panel;
   }

   @Override
   public final TelemetryChannel fromString(String string) {
      // Only xAxisSelector's items are searched. The first equal label wins, and an unknown label
      // gives null.
      return this.panel.xAxisSelector.getItems().stream()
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
