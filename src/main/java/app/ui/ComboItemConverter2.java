/*
 * Converts between CarControlAdjustment items and their labels for a combo box editor, resolving
 * typed text against the box's current items.
 */
package app.ui;

import app.timing.CarControlAdjustment;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

final class ComboItemConverter2 extends StringConverter<CarControlAdjustment> {
    private ComboBox comboBox;

    ComboItemConverter2(ComboBox comboBox) {
        this.comboBox = comboBox;
    }

    /**
     * Scans the items in list order and returns the first whose label equals s; text that matches
     * no label yields null.
     */
    @Override
    public CarControlAdjustment fromString(String s) {
        // ComboBox Editor -> ComboBox Value.
        return (CarControlAdjustment) comboBox.getItems().stream().filter(item -> ((CarControlAdjustment)item).getLabel().equals(s)).findFirst().orElse(null);
    }

    @Override
    public String toString(CarControlAdjustment adj) {
        // ComboBox Value -> ComboBox Editor.
        return adj.getLabel();
    }
};
