/*
 * Holds start and end positions with matching sample indices, and derives the length, the index
 * span per unit length, and the length as a fraction of the current track.
 */
package app.metrics;

import telemetry8.Telemetry;

public final class Segment {

    private int index;

    private double startValue;
    private int startIndex;
    private double endValue;
    private int endIndex;

    /**
     * This constructor marks all four bounds as unset with -1, while the indexed constructor
     * leaves them at 0.
     */
    public Segment() {
        startValue = -1;
        startIndex = -1;
        endValue = -1;
        endIndex = -1;
    }

    public Segment(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public double getStartValue() {
        return startValue;
    }

    public void setStartValue(double startValue) {
        this.startValue = startValue;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public double getEndValue() {
        return endValue;
    }

    public void setEndValue(double endValue) {
        this.endValue = endValue;
    }

    public double getLength() {
        return endValue - startValue;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    /**
     * Returns 0 when length is 0: start 100, end 300 and indices 10 and 50 give 40 / 200 = 0.2.
     */
    public double getSlope() {
        return getLength() == 0 ? 0 : (endIndex - startIndex) / getLength();
    }

    /** Délka normalizovaná vůči délce tratě */
    public double getNormalizedLength() {
        // The result depends on Telemetry's current track at call time.
        return getLength() / Telemetry.getCurrentTrack().getLength();
    }

}
