package app.telemetry;

/**
 * Support class holding the position of a column in the csv
 */
final class ColumnIndex {
	/**
	 * The csv position of a named column, taken from the column line.
	 */
	private final int index;
	public ColumnIndex(int index) {
		this.index = index;
	}
	public final int getIndex() {
		return index;
	}
}
