package app.ui;

import app.telemetry.FeedSample;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

/**
 * Uses the spaced name as the text shown for and parsed from each sample.
 */
final class UnitConverter extends StringConverter<FeedSample> {
    private ComboBox comboBox;

    UnitConverter(ComboBox comboBox) {
        this.comboBox = comboBox;
    }

    /**
     * The first spaced-name match wins. No match gives null.
     */
    @Override
    public FeedSample fromString(String s) {
        // ComboBox Editor -> ComboBox Value.
        return (FeedSample) comboBox.getItems().stream().filter(item -> ((FeedSample)item).getSpacedName().equals(s)).findFirst().orElse(null);
    }

    @Override
    public String toString(FeedSample sample) {
        // ComboBox Value -> ComboBox Editor.
        return sample.getSpacedName();
    }
};
