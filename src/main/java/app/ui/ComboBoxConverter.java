/*
 * Maps combo box items, each cast to PageType, to and from their label text.
 */
package app.ui;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

final class ComboBoxConverter extends StringConverter {
    private ComboBox comboBox;
    ComboBoxConverter(final ComboBox comboBox) {
        super();
        this.comboBox = comboBox;
    }

    @Override
    public final Object fromString(final String string) {
        // Returns the first item whose label equals the text exactly, so duplicate labels resolve
        // to the earlier item; no match or null text gives null.
        return this.comboBox.getItems().stream().filter((cb) -> {
            return ((PageType)cb).getLabel().equals(string);
        }).findFirst().orElse((Object)null);
    }

    @Override
    public final String toString(final Object object) {
        return ((PageType)object).getLabel();
    }
}
