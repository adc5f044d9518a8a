package app.race2;

/**
 * Each mode carries a fixed display label, and APEXES is shown to users as "Turns".
 */
public enum XAxisMode {
	NONE("None"), DISTANCE("Distance"), MINISECTORS("Minisectors"), APEXES("Turns");

	/** Label for this mode. */
	private final String label;

	/**
	 * Constructor.
	 * 
	 * @param label
	 *            the human-readable label for this mode
	 */
	private XAxisMode(final String label) {
		this.label = label;
	}

	public final String getLabel() {
		return this.label;
	}
}
