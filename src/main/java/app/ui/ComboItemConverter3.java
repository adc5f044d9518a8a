/*
 * Shows combo box items as TelemetryChannel labels and maps typed text back to the first item
 * whose label equals it.
 */
package app.ui;

import app.race2.TelemetryChannel;
import javafx.scene.control.ComboBox;
import javafx.util.StringConverter;

final class ComboItemConverter3 extends StringConverter {

	private ComboBox comboBox;

	ComboItemConverter3(ComboBox comboBox) {
		this.comboBox = comboBox;
	}

	@Override
	public final Object fromString(String string) {
		// Yields null when no label matches exactly.
		return comboBox.getItems().stream()
				.filter(item -> ((TelemetryChannel) item).getLabel().equals(string))
				.findFirst().orElse(null);
	}

	@Override
	public final String toString(Object object) {
		return ((TelemetryChannel) object).getLabel();
	}

}
