/*
 * Seven telemetry channels, each with a readable label that getLabel hands back.
 */
package app.race2;

public enum TelemetryChannel2 {
	BRAKE("Brake"),
	GEAR("Gear"),
	REVS("Revs"),
	SPEED("Speed"),
	SPEED_STEPPED("Speed, stepped"),
	STEER("Steer"),
	THROTTLE("Throttle");
 	private final String label;
 	TelemetryChannel2(String label) { this.label = label; }
 	public final String getLabel() { return label; }
}
