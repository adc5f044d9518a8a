package app.metrics;

/**
 * One tyre wear reading and the total distance at which it was taken.
 */
public final class WearPoint {

    private final double distance;
    private final double value;

    public WearPoint(double distance, double value) {
        this.distance = distance;
        this.value = value;
    }

    public double getDistance() {
        return distance;
    }

    public double getValue() {
        return value;
    }

}
