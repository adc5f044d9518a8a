package app.ui;

/**
 * Holds an index together with a name.
 *
 */
public final class NamedIndex {
	
	private int index;
	private String name;
	
	/**
	 * Leaves index at 0 and name null.
	 */
	public NamedIndex() {
	}
	
	public NamedIndex(int channelIndex, String channelName) {
		index = channelIndex;
		name = channelName;
	}

	public final String getName() {
		return name;
	}
	public final int getIndex() {
		return index;
	}
}
