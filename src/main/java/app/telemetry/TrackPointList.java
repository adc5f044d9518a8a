/*
 * Keeps the current track's points in insertion order together with a parsed header object and a
 * separate raw header line, which TrackRecorder sets to the file path.
 */
package app.telemetry;

import app.race.CarInfo;
import java.util.ArrayList;

/**
 * Wrapper data object for all managed TrackPoints of the current track
 */

public final class TrackPointList {

	private final ArrayList points = new ArrayList<TrackPoint>();
	private CarInfo trackHeader;
	private String headerLine = "";

	public final String getHeaderLine() {
		return headerLine;
	}

	public final void setHeaderLine(String trackPath) {
		this.headerLine = trackPath;
	}

	public final TrackPoint getPoint(int i) {
		// Out-of-range indexes, including negative ones, return null instead of throwing.
		if (i >= 0 && i < points.size()) return (TrackPoint) points.get(i);
		return null;
	}

	public final boolean addPoint(TrackPoint point1) {
		return points.add(point1);
	}

	public final int getPointCount() {
		return points.size();
	}

	public final CarInfo getHeader() {
		return trackHeader;
	}

	public final void setHeader(CarInfo trackHeader) {
		this.trackHeader = trackHeader;
	}
}
