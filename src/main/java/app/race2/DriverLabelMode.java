package app.race2;

/**
 * Modes for labelling a driver
 * NONE does not display any label
 */
public enum DriverLabelMode {
    /**
     * Declaration order fixes each mode's ordinal.
     */
    NONE,
    TLA,
    NAME,
    NAME_AND_RACE_INFO,
    NAME_AND_SPEED,
    NAME_AND_CAR_INFO;
}
