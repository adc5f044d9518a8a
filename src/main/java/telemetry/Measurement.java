package telemetry;

/**
 * Holds a value and a count. Both are mutable and nothing here ties them together.
 */
public final class Measurement {

    /**
        Constructs telemetry data to store last value and count
     * @param value last value
     * @param count total count
     * 
     */
    public Measurement(double value, int count) {
        this.value = value;
        this.count = count;
    }

    public final double getValue() {
        return value;
    }

    public final void setValue(double value) {
        this.value = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    private double value;
    private int count ;
}
