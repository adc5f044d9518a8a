/*
 * Lists which reference lap (fastest, reference, session fastest) is compared against which data
 * source, or NONE.
 */
package telemetry8;

public enum LapComparison {
	FASTEST_ON_LIVE_DATA,
	FASTEST_ON_FILE_DATA,
	FASTEST_ON_PREVIOUS_LAP,

	REFERENCE_ON_LIVE_DATA,
	REFERENCE_ON_FILE_DATA,
	REFERENCE_ON_PREVIOUS_LAP,

	SESSION_FASTEST_ON_LIVE_DATA,
	SESSION_FASTEST_ON_FILE_DATA,
	SESSION_FASTEST_ON_PREVIOUS_LAP,

	NONE,

}
