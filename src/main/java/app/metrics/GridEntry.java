/*
 * Immutable pair of a track id and a value, stored by SampleGrid at one row of one distance bin.
 */
package app.metrics;

public final class GridEntry {
    private final int trackId;
    private final double value;

    public GridEntry(int trackId, double value) {
        this.trackId = trackId;
        this.value = value;
    }

    public final int getTrackId() {
        return trackId;
    }

    public final double getValue() {
        return value;
    }
}
