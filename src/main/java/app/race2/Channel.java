package app.race2;

/**
 * Channels drawn on the multi-lap graph: the lap's own channels, then the differences to the
 * reference lap. Each carries the chart label, the name shown in the sidebar and the maximum of
 * its height slider.
 */
public enum Channel {
    SPEED ("Speed", "Speed", 5.0),
    REVS ("Revs", "Revs", 20.0),
    GEAR ("Gear", "Gear", 100.0),
    STEER ("Steer", "Steer", 20.0),
    BRAKE ("Brake", "Brake", 10.0),
    THROTTLE ("Throttle", "Throttle", 10.0),
    G_LAT ("G Lat", "G Lat", 30.0),
    G_LON ("G Lon", "G Lon", 40.0),
    TIME_DIFF ("Time D", "Time", 500.0),
    THROTTLE_DIFF ("Throttle D", "Throttle", 10.0),
    BRAKE_DIFF ("Brake D", "Brake", 10.0),
    STEER_DIFF ("Steer D", "Steer", 30.0),
    SPEED_DIFF ("Speed D", "Speed", 40.0);

    private final String label;
    private final String name;
    private final double maxValue;

    Channel(String label, String name, double maxValue) {
        this.label = label;
        this.name = name;
        this.maxValue = maxValue;
    }

    public final String getLabel() { return this.label; }
    public final String getName() { return this.name; }
    public final double getMaxValue() { return this.maxValue; }

    /**
     * The diff channels are declared last, from TIME_DIFF on.
     */
    public static boolean isDiff(Channel channel) {
        return channel.ordinal() >= TIME_DIFF.ordinal();
    }

    public static int count() {
        return Channel.values().length;
    }
}
