/*
 * Maps ReferenceLap items to and from their labels, searching the combo box given at construction
 * for the item that a typed label names.
 */
package app.ui;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;
import telemetry8.ReferenceLap;

final class ComparisonTargetConverter extends StringConverter<ReferenceLap> {
    private ComboBox comboBox;

    ComparisonTargetConverter(ComboBox comboBox) {
        this.comboBox = comboBox;
    }

    /**
     * Returns the first label match in list order, or null when none matches.
     */
    @Override
    public ReferenceLap fromString(String s) {
        // ComboBox Editor -> ComboBox Value.
        return (ReferenceLap) comboBox.getItems().stream().filter(item -> ((ReferenceLap)item).getLabel().equals(s)).findFirst().orElse(null);
    }

    /**
     * A null value, such as an empty selection, is shown as an empty string.
     */
    @Override
    public String toString(ReferenceLap item) {
        // ComboBox Value -> ComboBox Editor.
        return item == null ? "" : item.getLabel();
    }
};
