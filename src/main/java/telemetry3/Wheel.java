/*
 * Assigns the four wheels slots 0 to 3 in per-wheel arrays; UNKNOWN's -1 is no valid slot.
 */
package telemetry3;

public enum Wheel {
    UNKNOWN(-1),
    FRONT_LEFT(2),
    FRONT_RIGHT(3),
    REAR_LEFT(0),
    REAR_RIGHT(1);

    private final int index;

    Wheel(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
