/*
 * Keeps one graph settings record per telemetry channel in an array indexed by the channel's
 * ordinal, and passes reads and writes of multiplier, offset and display flags on to that record.
 * A slot stays null until setValues fills it, so setValues must run for a channel before any other
 * call on it. The flag methods catch failures: outside debug mode they return false, and in debug
 * mode they print the stack trace and throw IllegalArgumentException naming the channel.
 */
package telemetry8;

import app.race2.CarGraphSettings;
import app.ui.TelemetryChannel2;

final class CarGraphStore {

	private final CarGraphSettings[] graphs;

	public CarGraphStore() {
		// Sized by TelemetryChannel2.count(); an ordinal at or past that size raises
		// ArrayIndexOutOfBoundsException.
		graphs = new CarGraphSettings[TelemetryChannel2.count()];
	}

	public final void setValues(TelemetryChannel2 graph, double curr, double max, boolean draw, boolean showMinMax, boolean showScale) {
		// Replaces the whole record with a new object, so a multiplier or offset set on the
		// earlier record for this channel is not kept.
		graphs[graph.ordinal()] = new CarGraphSettings(curr, max, draw, showMinMax, showScale);
	}

	public final void setMultiplier(TelemetryChannel2 graph, double multip) {
		// No guard here: an unset slot sends NullPointerException straight to the caller, unlike
		// the flag methods below.
		graphs[graph.ordinal()].setMultiplier(multip);
	}

	public final double getMultiplier(TelemetryChannel2 graph) {
		return graphs[graph.ordinal()].getMultiplier();
	}

	public final void setOffset(TelemetryChannel2 graph, double offset) {
		graphs[graph.ordinal()].setOffset(offset);
	}

	public final double getOffset(TelemetryChannel2 graph) {
		return graphs[graph.ordinal()].getOffset();
	}

	public final boolean setDraw(TelemetryChannel2 graph, boolean draw) {
		try {
			graphs[graph.ordinal()].setDraw(draw);
			return true;
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT setDraw: " + graph);
			}
		}
		// Reached only when not in debug mode, so false here means the flag was not stored.
		return false;
	}

	public final boolean isDraw(TelemetryChannel2 graph) {
		try {
			return graphs[graph.ordinal()].isDraw();
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT isDraw: " + graph);
			}
		}
		return false;
	}

	public final boolean setShowMinMax(TelemetryChannel2 graph, boolean showMinMax) {
		try {
			graphs[graph.ordinal()].setShowMinMax(showMinMax);
			return true;
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT setShowMinMax: " + graph);
			}
		}
		return false;
	}

	public final boolean isShowMinMax(TelemetryChannel2 graph) {
		try {
			return graphs[graph.ordinal()].isShowMinMax();
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT isShowMinMax: " + graph);
			}
		}
		return false;
	}

	public final boolean setShowScale(TelemetryChannel2 graph, boolean showMinMax) {
		try {
			graphs[graph.ordinal()].setShowScale(showMinMax);
			return true;
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT setShowScale: " + graph);
			}
		}
		return false;
	}

	public final boolean isShowScale(TelemetryChannel2 graph) {
		try {
			return graphs[graph.ordinal()].isShowScale();
		} catch (Exception e) {
			if (Telemetry.isDebugMode()) {
				e.printStackTrace(System.out);
				throw new IllegalArgumentException("FAILED AT isShowScale: " + graph);
			}
		}
		return false;
	}
}
