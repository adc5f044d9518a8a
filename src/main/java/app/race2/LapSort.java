package app.race2;

/**
 * A way of sorting the laps.
 */
public enum LapSort {
	/**
	 * Each constant pairs a short display name with a longer description, and both are fixed once
	 * the constant is constructed.
	 */
	LATEST_LAPS("Latest laps", "Sort the laps, latest at the top."), BY_LAPTIME("Sort by Laptime", "Sort the laps, fastest at the top."), LATEST_BY_LAPTIME(
			"Latest sort by laptime", "The latest laps, sorted by laptime, fastest at the top.");

	/** The name of the sorting. */
	private final String name;

	/** A more detailed description. */
	private final String description;

	/**
	 * Constructor.
	 * 
	 * @param name
	 *            short name
	 * @param description
	 *            more detailed description
	 */
	private LapSort(final String name, final String description) {
		this.name = name;
		this.description = description;
	}

	public final String getName() {
		return this.name;
	}

	public final String getDescription() {
		return this.description;
	}
}
