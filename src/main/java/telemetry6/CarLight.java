/*
 * Names the dashboard light flags, each a single bit from 1 to 512 with 0 for no light and -1 for
 * unknown, plus a readable name for each.
 */
package telemetry6;

import java.util.EnumSet;

public enum CarLight  {

    CAR_UNKNOWN(-1),
    CAR_NO_LIGHT(0), //
    CAR_HEADLIGHT(1), //
    CAR_ENGINE_ACTIVE(2), //
    CAR_ENGINE_WARNING(4), //
    CAR_SPEED_LIMITER(8), //
    CAR_ABS(16), //
    CAR_HANDBRAKE(32), //
    CAR_STABILITY(64), //
    CAR_TRACTION_CONTROL(128),
    CAR_LIGTH_8(256),
    CAR_LIGHT_9(512), //
    ;

    static {
        // builds the set of all values; the result is not kept
        EnumSet.allOf(CarLight.class);
    }
    private final int value;

    CarLight(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

	public String getDisplayName() {
		// Drops the CAR_ prefix, turns underscores into spaces and lowercases, so
		// CAR_SPEED_LIMITER becomes "speed limiter".
		return this.name().replace("CAR_", "").replace("_", " ").toLowerCase();
	}

}
