/*
 * Maps XAxisMode values to and from their labels, resolving editor text against the items of the
 * combo box given at construction.
 */
package app.ui;

import app.race2.XAxisMode;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

final class ParamItemConverter extends StringConverter<XAxisMode> {
    private ComboBox comboBox;

    ParamItemConverter(ComboBox comboBox) {
        this.comboBox = comboBox;
    }

    /**
     * Returns the first item whose label equals s, or null when none does.
     */
    @Override
    public XAxisMode fromString(String s) {
        // ComboBox Editor -> ComboBox Value.
        return (XAxisMode) comboBox.getItems().stream().filter(item -> ((XAxisMode)item).getLabel().equals(s)).findFirst().orElse(null);
    }

    /**
     * A null mode shows as an empty string.
     */
    @Override
    public String toString(XAxisMode mode) {
        // ComboBox Value -> ComboBox Editor.
        return mode == null ? "" : mode.getLabel();
    }
};
