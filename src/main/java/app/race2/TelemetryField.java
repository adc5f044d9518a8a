/*
 * Names telemetry readings such as fuel mix, ERS use, g-force extremes, maximum speed and four
 * corner values.
 */
package app.race2;

public enum TelemetryField {
	GAME_DATA,
	TRACK_POSITION,
	FUEL_MODE,
	LEAN_MIX,
	STANDARD_MIX,
	RICH_MIX,
	ERS_MODE,
	ERS_OVERUSE,
	ERS_HARVESTED,
	ERS_SPENT,
	GLAT_MIN,
	GLAT_MAX,
	GLON_MIN,
	GLON_MAX,
	MAX_SPEED,
	FRONT_LEFT,
	FRONT_RIGHT,
	REAR_LEFT,
	REAR_RIGHT

}
