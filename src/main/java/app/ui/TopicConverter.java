/*
 * Renders help topics by title in the HelpPane combo box and maps typed titles back to topics.
 */
package app.ui;

import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

final class TopicConverter extends StringConverter {
    private ComboBox<HelpTopic> comboBox;

    TopicConverter(ComboBox<HelpTopic> comboBox) {
        this.comboBox = comboBox;
    }

    @Override
    public final Object fromString(final String t) {
        // Searches only the combo's current items, so an unmatched title gives null.
        return (HelpTopic) comboBox.getItems().stream()
            .filter(ap -> ap.title.equals(t))
            .findFirst()
            .orElse(null);
    }

    @Override
    public final String toString(final Object p) {
        if (p == null) {
            return "";
        }
        return ((HelpTopic)p).title;
    }
}
