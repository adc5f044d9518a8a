package telemetry8;

/**
 * Where a lap's samples come from, each with a label for display.
 */
public enum LapDataSource {
	// Live feed lap source
	LIVE_DATA("Live data"),
	// loaded reference
	FILE_DATA("Loaded lap"),
	// Previous lap on live stream
	PREV_LAP("Previous lap"),
	// No lap reference
	NO_LAP("No lap")
	;

	private final String label;

	LapDataSource(String label){
		this.label = label;
	}
	public final String getLabel() {
		return label;
	}
}
