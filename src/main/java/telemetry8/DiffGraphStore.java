/*
 * Keeps one SampleState per diff metric in an array indexed by the metric's ordinal, and maps
 * graph settings onto its fields: multiplier to value, offset to reference, draw to valid, min/max
 * display to selected and scale display to highlighted. setValues must fill a slot before other
 * calls on it, since unset slots are null. Every method catches failures: outside debug mode
 * setters return false and numeric getters return 0, while in debug mode an
 * IllegalArgumentException naming the metric is thrown.
 */
package telemetry8;

import app.race2.DiffMetric;
import app.race2.SampleState;

final class DiffGraphStore {

	/**
	 * Starts with every slot null, one per DiffMetric.count().
	 */
	private final SampleState[] diffs = new SampleState[DiffMetric.count()];

	public final void setValues(DiffMetric metric, double curr, double max, boolean draw) {
		try {
			// Replaces any earlier record and drops a multiplier or offset set on it; the fourth
			// argument is always false on this path.
			diffs[metric.ordinal()] = new SampleState(curr, max, draw, false);
		} catch (Exception e) {
			// Logged in every mode before the debug check, so a failed define is recorded even
			// when it returns quietly.
			Telemetry.logException(e);
			if (Telemetry.isDebugMode()) {
				throw new IllegalArgumentException("FAILED AT setValues: " + metric);
			}
		}
	}

	public final boolean setMultiplier(DiffMetric metric, double multip) {
		try {
			// For example, calling this for a metric never passed to setValues hits a null slot;
			// the NullPointerException is logged, then false is returned, or in debug mode it is
			// rethrown as IllegalArgumentException.
			diffs[metric.ordinal()].setValue(multip);
			return true;
		} catch (Exception e) {
			Telemetry.logException(e);
			if (Telemetry.isDebugMode()) {
				throw new IllegalArgumentException("FAILED AT setMultip: " + metric);
			}
		}
		return false;
	}

	public final double getMultiplier(DiffMetric metric) {
		try {
			return diffs[metric.ordinal()].getValue();
		} catch (Exception e) {
			Telemetry.logException(e);
			if (Telemetry.isDebugMode()) {
				throw new IllegalArgumentException("FAILED AT getMultip: " + metric);
			}
		}
		// Zero can also be a stored multiplier, so callers cannot tell a failed read from a stored
		// zero by the result alone.
		return 0;
	}

	public final boolean setOffset(DiffMetric metric, double offset) {
		try {
			diffs[metric.ordinal()].setReference(offset);
			return true;
		} catch (Exception e) {
			Telemetry.logException(e);
			if (Telemetry.isDebugMode()) {
				throw new IllegalArgumentException("FAILED AT setOffset: " + metric);
			}
		}
		return false;
	}

	public final double getOffset(DiffMetric metric) {
		try {
			return diffs[metric.ordinal()].getReference();
		} catch (Exception e) {
			Telemetry.logException(e);
			if (Telemetry.isDebugMode()) {
				throw new IllegalArgumentException("FAILED AT setDraw: " + metric);
			}
		}
		return 0;
	}

	public final boolean setDraw(DiffMetric metric, boolean draw) {
		try {
			diffs[metric.ordinal()].setValid(draw);
			return true;
		} catch (Exception e) {
			Telemetry.logException(e);
			if (Telemetry.isDebugMode()) {
				throw new IllegalArgumentException("FAILED AT setDraw: " + metric);
			}
		}
		return false;
	}

	public final boolean isDraw(DiffMetric metric) {
		try {
			return diffs[metric.ordinal()].isValid();
		} catch (Exception e) {
			// From here on failures are not passed to logException; outside debug mode they are
			// dropped and only the false result shows them.
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT isDraw: " + metric);
			}
		}
		return false;
	}

	public final boolean setShowMinMax(DiffMetric metric, boolean showMinMax) {
		try {
			diffs[metric.ordinal()].setSelected(showMinMax);
			return true;
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT setShowMinMax: " + metric);
			}
		}
		return false;
	}

	public final boolean isShowMinMax(DiffMetric metric) {
		try {
			return diffs[metric.ordinal()].isSelected();
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT isShowMinMax: " + metric);
			}
		}
		return false;
	}

	/**
	 * Set Show scale digit
	 */
	public final boolean setShowScale(DiffMetric metric, boolean show) {
		try {
			diffs[metric.ordinal()].setHighlighted(show);
			return true;
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT setShowScale: " + metric);
			}
		}
		return false;
	}

	/**
	 * Check if scale digits are show for metric graph
	 */
	public final boolean isShowScale(DiffMetric metric) {
		try {
			return diffs[metric.ordinal()].isHighlighted();
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT isShowScale: " + metric);
			}
		}
		return false;
	}


}
