/*
 * Mutable holder for the display options of one car graph. The constructor sets all five values,
 * and each value has a final getter and setter. Nothing is range-checked, so a zero multiplier or
 * a negative offset is kept as given. Nothing here is shared or derived, so callers read and
 * change a single instance in place.
 */
package app.race2;

/**
 * Display settings of one car graph: vertical offset, scale multiplier and the draw, min/max and
 * scale flags.
 */
public final class CarGraphSettings {
	private double offset;
	private double multiplier;
	private boolean draw;
	private boolean showMinMax;
	private boolean showScale;

	public CarGraphSettings(double newOffset, double newMultiplier, boolean newDraw, boolean newShowMinMax, boolean newShowScale) {
		offset = newOffset;
		multiplier = newMultiplier;
		draw = newDraw;
		showMinMax = newShowMinMax;
		showScale = newShowScale;
	}

	public final double getOffset() {
		return offset;
	}

	public final double getMultiplier() {
		return multiplier;
	}

	public final boolean isDraw() {
		return draw;
	}

	public final boolean isShowMinMax() {
		return showMinMax;
	}

	public final boolean isShowScale() {
		return showScale;
	}

	public final void setOffset(double newOffset) {
		offset = newOffset;
	}

	public final void setMultiplier(double newMultiplier) {
		multiplier = newMultiplier;
	}

	public final void setDraw(boolean newDraw) {
		draw = newDraw;
	}

	public final void setShowMinMax(boolean newShowMinMax) {
		showMinMax = newShowMinMax;
	}

	public final void setShowScale(boolean newShowScale) {
		showScale = newShowScale;
	}
}
