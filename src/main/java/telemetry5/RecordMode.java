/*
 * Modes for saving opponent laps; GhostTracker reads FASTEST in reset and ALL when a lap closes.
 */
package telemetry5;

public enum RecordMode {

	NONE, GHOST, FASTEST, ALL

}
