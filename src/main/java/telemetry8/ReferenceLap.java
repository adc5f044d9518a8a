/*
 * Kinds of reference lap, each holding a fixed display label that getLabel returns.
 */
package telemetry8;

public enum ReferenceLap {
	FASTEST("Fastest lap"),
	SESSION_FASTEST("Session fastest"),
	REFERENCE("Reference lap"),
	FASTEST_OPPONENT("Fastest opponent"),
	GHOST("Ghost"),
	NONE("No lap"),
	;

	final private String label;

	private ReferenceLap(String label){
		this.label = label;
	}

	public final String getLabel() {
		return label;
	}
}
