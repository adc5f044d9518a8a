/*
 * Formats axis tick labels by narrowing each number to float and passing it through the owner
 * session's number format.
 */
package app.ui;

import javafx.scene.chart.NumberAxis;

/**
 * Formatter for float-type logical axes.
 * 
 */
final class FloatAxisFormatter extends NumberAxis.DefaultFormatter {
	private TelemetryGraphPane owner;

	FloatAxisFormatter(final TelemetryGraphPane owner, final NumberAxis axis) {
		super(axis);
		this.owner = owner;
	}

	@Override
	public String toString(final Number number) {
		return this.owner.session.numberFormat.format(number.floatValue());
	}
}
