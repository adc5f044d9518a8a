/*
 * A mutable data point that pairs a value with its timestamp and carries valid, selected and
 * highlighted flags, each with a plain getter and setter.
 */
package app.race2;

public final class Sample {
	private double value;
	private double timestamp;
	private boolean valid;
	private boolean selected;
	private boolean highlighted;

	/**
	 * The timestamp comes before the value in the argument order, and selected always starts false
	 * whatever the other arguments are.
	 */
	public Sample(double newTimestamp, double newValue, boolean newValid, boolean newHighlight) {
		value = newValue;
		timestamp = newTimestamp;
		valid = newValid;
		selected = false;
		highlighted = newHighlight;
	}

	public final double getValue() {
		return value;
	}

	public final double getTimestamp() {
		return timestamp;
	}

	public final boolean isValid() {
		return valid;
	}

	public final boolean isSelected() {
		return selected;
	}

	public final boolean isHighlighted() {
		return highlighted;
	}

	public final void setValue(double newValue) {
		value = newValue;
	}

	public final void setTimestamp(double newTimestamp) {
		timestamp = newTimestamp;
	}

	public final void setValid(boolean newValid) {
		valid = newValid;
	}

	public final void setSelected(boolean newSelected) {
		selected = newSelected;
	}

	public final void setHighlighted(boolean newHighlight) {
		highlighted = newHighlight;
	}
}
