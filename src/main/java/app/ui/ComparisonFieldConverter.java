/*
 * Maps ReferenceLap items to and from their labels, resolving editor text against whatever items
 * blueLineCombo on MainApp holds when the call is made.
 */
package app.ui;

import javafx.util.StringConverter;
import telemetry8.ReferenceLap;

final class ComparisonFieldConverter extends StringConverter<ReferenceLap> {
    private MainApp app;

    ComparisonFieldConverter(MainApp app) {
        this.app = app;
    }

    /**
     * The first item with an exactly equal label wins; text that matches no label returns null.
     */
    @Override
    public ReferenceLap fromString(String s) {
        // ComboBox Editor -> ComboBox Value.
        return (ReferenceLap) app.blueLineCombo.getItems().stream().filter(item -> ((ReferenceLap)item).getLabel().equals(s)).findFirst().orElse(null);
    }

    @Override
    public String toString(ReferenceLap item) {
        // ComboBox Value -> ComboBox Editor.
        return item.getLabel();
    }
};
