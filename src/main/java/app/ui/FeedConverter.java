/*
 * Maps FeedType items to and from their short names, resolving editor text against the items of
 * the combo box given at construction.
 */
package app.ui;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;
import telemetry.FeedType;

final class FeedConverter extends StringConverter<FeedType> {
    private ComboBox comboBox;

    FeedConverter(ComboBox comboBox) {
        this.comboBox = comboBox;
    }

    /**
     * Matches on getShortName rather than a label; the first equal item wins, and null is returned
     * when nothing matches.
     */
    @Override
    public FeedType fromString(String s) {
        // ComboBox Editor -> ComboBox Value.
        return (FeedType) comboBox.getItems().stream().filter(item -> ((FeedType)item).getShortName().equals(s)).findFirst().orElse(null);
    }

    @Override
    public String toString(FeedType item) {
        // ComboBox Value -> ComboBox Editor.
        return item == null ? "" : item.getShortName();
    }
};
