/*
 * Names TC, ABS and display adjustments plus NONE, each with a short label returned by getLabel.
 */
package app.timing;

public enum CarControlAdjustment {
	NONE("None"),
	TC_UP("TC up"),
	TC_DOWN("TC down"),
	ABS_UP("ABS up"),
	ABS_DOWN("ABS down"),
	PRIMARY_DISPLAY_UP("MFD up"),
	PRIMARY_DISPLAY_DOWN("MFD down"),
	SECONDARY_DISPLAY("Racelogic change");

    private final String label;

    CarControlAdjustment(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }
}
