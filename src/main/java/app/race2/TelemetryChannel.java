/*
 * Lists twelve telemetry channels, each bound to a fixed display label passed to its private
 * constructor and read back with getLabel.
 */
package app.race2;

/**
 * Telemetry channels with their display labels
 * 
 */
public enum TelemetryChannel {
    BRAKE ("Brake"),
    BRAKE_AND ("Brake and X"),
    COASTING("Coasting"),
    DRS ("DRS use"),
    ERS ("ERS used"),
    FUEL ("Fuel use"),
    GEARS ("Gear"),
    REVS ("Engine revs"),
    SPEED ("Speed"),
    SPEED_STEPPED ("Speed - steps"),
    STEER ("Steer"),
    THROTTLE ("Throttle");

    private final String label;
    private TelemetryChannel(String label) {
        this.label = label;
    }

    /**
     * The label is display text, separate from the constant name that name() returns.
     */
    public final String getLabel() { return label; } 
}
