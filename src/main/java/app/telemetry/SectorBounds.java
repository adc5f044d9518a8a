/*
 * Mutable holder for a start and end TrackPoint plus two int indexes; setters store values as
 * given, so points stay null and indexes 0 until set.
 */
package app.telemetry;

/**
 * Bag struct for two trackpoints and two indexes
 */
public final class SectorBounds {

	private TrackPoint start;
	private TrackPoint end;
	private int start1;
	private int end1;

	public final void setStart(TrackPoint s) {
		this.start = s;
	}

	public final void setEnd(TrackPoint e) {
		this.end = e;
	}

	public final void setStartIndex(int s) {
		this.start1 = s;
	}

	public final void setEndIndex(int e) {
		this.end1 = e;
	}

	public final TrackPoint getStart() {
		return start;
	}

	public final TrackPoint getEnd() {
		return end;
	}

	public final int getStartIndex() {
		return start1;
	}

	public final int getEndIndex() {
		return end1;
	}

}
