/*
 * Keeps laps in the order they are added and serves them by one-based lap number, returning null
 * outside 1 to getLapCount.
 */
package telemetry2;

import java.util.ArrayList;

public final class TelemetryLap {
	private ArrayList		laps = new ArrayList();

	public final CarData getLap(int lapNo) { 
			// Lap 1 is list index 0; lap 0, negative numbers and numbers past the count all return
			// null.
			if ((lapNo <= 0) || (lapNo > laps.size())) return null; 
			try {return (CarData) laps.get(lapNo - 1);} catch (ArrayIndexOutOfBoundsException e) {return null;} }
	public final int getLapCount() { return laps.size(); }
	public final void addLap(CarData lap) { laps.add(lap); }
	public final CarData getLastLap() {
			if (laps.size() > 0) {return getLap(laps.size());} 
			else {return null;}}


	@Override
	public final String toString() {
		// Always reports basicData as null and telemetryDataID as 0; only the lap list varies.
		return "TelemetryLap{" +
				"basicData=" + (Object)null +
				", telemetryDataID=" + 0 +
				", lapData=" + laps +
				'}';
	}
}
