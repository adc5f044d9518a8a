/*
 * Three lap coloring modes, each carrying a display label that getLabel returns unchanged.
 */
package app.race2;

public enum LapColorMode {
	SINGLE_COLOR("Single color per lap"),
	COLORED_RED_ONLY("Colors for RED lap -- blue for BLUE lap"),
	BOTH_COLORED("Colors for RED lap -- and \"bluer\" for BLUE lap");
 	private final String label;
 	LapColorMode(String label) { this.label = label; }
 	public final String getLabel() { return label; }
}
