package app.race2;

/**
 * Source of the displayed data.
 */
public enum DataFeed {
	/** Live data from the game. */
	GAME_FEED,

	/** The best lap driven in terms of laptime. */
	BEST_LAP,

	TRACK_POSITION,

	/** The previous lap driven. */
	LAST_LAP;
}
