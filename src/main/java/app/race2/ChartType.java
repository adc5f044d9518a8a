/*
 * Enumerates six chart kinds, from track position to gap to leader.
 */
package app.race2;

public enum ChartType {
	TRACK_POSITION,
	RACE_HISTORY,
	RACE_HISTORY_VS_ME,
	TYRE_HISTORY,
	LAPTIMES,
	DIFF_TO_LEADER
}
