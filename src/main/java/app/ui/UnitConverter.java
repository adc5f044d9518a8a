package app.ui;

import app.telemetry.CarSetup;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

/**
 * Uses the spaced name as the text shown for and parsed from each sample.
 */
final class UnitConverter extends StringConverter<CarSetup> {
    private ComboBox comboBox;

    UnitConverter(ComboBox comboBox) {
        this.comboBox = comboBox;
    }

    /**
     * The first spaced-name match wins. No match gives null.
     */
    @Override
    public CarSetup fromString(String s) {
        // ComboBox Editor -> ComboBox Value.
        return (CarSetup) comboBox.getItems().stream().filter(item -> ((CarSetup)item).getSpacedName().equals(s)).findFirst().orElse(null);
    }

    @Override
    public String toString(CarSetup sample) {
        // ComboBox Value -> ComboBox Editor. An empty selector has no value.
        return sample == null ? "" : sample.getSpacedName();
    }
};
