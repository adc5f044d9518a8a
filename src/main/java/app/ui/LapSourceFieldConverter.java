/*
 * Maps LapDataSource items to and from their labels, resolving editor text against whatever items
 * feedComboA on MainApp holds when the call is made.
 */
package app.ui;

import javafx.util.StringConverter;
import telemetry8.LapDataSource;

final class LapSourceFieldConverter extends StringConverter<LapDataSource> {
    private MainApp app;

    LapSourceFieldConverter(MainApp app) {
        this.app = app;
    }

    /**
     * The first item with an exactly equal label wins; unmatched text returns null.
     */
    @Override
    public LapDataSource fromString(String s) {
        // ComboBox Editor -> ComboBox Value.
        return (LapDataSource) app.feedComboA.getItems().stream().filter(item -> ((LapDataSource)item).getLabel().equals(s)).findFirst().orElse(null);
    }

    @Override
    public String toString(LapDataSource item) {
        // ComboBox Value -> ComboBox Editor.
        return item.getLabel();
    }
};
