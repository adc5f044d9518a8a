/*
 * Converts CompareMode values to labels and back via the given combo box's items.
 */
package app.ui;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

final class ComboItemConverter extends StringConverter<CompareMode> {
   private ComboBox comboBox;

   ComboItemConverter(ComboBox comboBox) {
      this.comboBox = comboBox;
   }

   @Override
   public final CompareMode fromString(String item) {
      // The raw-typed box forces casts; the first exact label match is returned, else null.
      return (CompareMode) this.comboBox.getItems().stream()
            .filter(i -> ((CompareMode) i).getLabel().equals(item))
            .findFirst()
            .orElse(null);
   }

   @Override
   public final String toString(CompareMode object) {
      return object.getLabel();
   }
}
