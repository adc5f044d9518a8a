/*
 * Maps LapDataSource items to and from their labels, resolving editor text against the items of
 * the combo box given at construction.
 */
package app.ui;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;
import telemetry8.LapDataSource;

final class LapSourceConverter extends StringConverter<LapDataSource> {
    private ComboBox comboBox;

    LapSourceConverter(ComboBox comboBox) {
        this.comboBox = comboBox;
    }

    /**
     * Scans in list order, so duplicate labels resolve to the earliest item; unmatched text yields
     * null.
     */
    @Override
    public LapDataSource fromString(String s) {
        // ComboBox Editor -> ComboBox Value.
        return (LapDataSource) comboBox.getItems().stream().filter(item -> ((LapDataSource)item).getLabel().equals(s)).findFirst().orElse(null);
    }

    @Override
    public String toString(LapDataSource item) {
        // ComboBox Value -> ComboBox Editor.
        return item.getLabel();
    }
};
