/*
 * Lists safety-car states, from not set through full and virtual safety car to formation lap, each
 * with a short display label.
 */
package telemetry;

public enum SafetyCarState {
    SC_NOT_SET("NTST"),
    SC_NO_SAFETY_CAR("NO"),
    SC_SAFETY_CAR("SC"),
    SC_VIRTUAL_SAFETY_CAR("VSC"),
    SC_FORMATION_LAP("FORMATION LAP");

    private final String label;

    SafetyCarState(String label) {
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

}
