package app.ui;

import javafx.scene.chart.NumberAxis;

/**
 * Formatter to print labels on time axes like "45s".
 * 
 */
final class SecondsFormatter extends NumberAxis.DefaultFormatter {
	SecondsFormatter(final NumberAxis axis) {
		super(axis);
	}

	@Override
	public String toString(final Number number) {
		// intValue truncates toward zero, so 45.9 prints as "45s" and -0.5 prints as "0s".
		return Integer.toString(number.intValue()) + "s";
	}
}
