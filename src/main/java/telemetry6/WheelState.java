/*
 * Turns a wheel's terrain code into its enum constant. byValue is filled from every constant's
 * value at class initialization. fromValue looks the code up, and for a code not in the map it
 * reports the code through Telemetry's missing-id log and stores TERRAIN_UNKNOWN under it, so
 * later lookups of that code resolve without logging.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

/**
 * Terrain codes under each wheel as sent in the car physics packet.
 */
public enum WheelState {


	/**
	 * -1 lies outside the consecutive codes 0 to 47, so no listed terrain code can collide with
	 * the fallback.
	 */
	TERRAIN_UNKNOWN(-1), //
	TERRAIN_ROAD(0), //
	TERRAIN_LOW_GRIP_ROAD(1), //
	TERRAIN_BUMPY_ROAD1(2), //
	TERRAIN_BUMPY_ROAD2(3), //
	TERRAIN_BUMPY_ROAD3(4), //
	TERRAIN_MARBLES(5), //
	TERRAIN_GRASSY_BERMS(6), //
	TERRAIN_GRASS(7), //
	TERRAIN_GRAVEL(8), //
	TERRAIN_BUMPY_GRAVEL(9), //
	TERRAIN_RUMBLE_STRIPS(10), //
	TERRAIN_DRAINS(11), //
	TERRAIN_TYREWALLS(12), //
	TERRAIN_CEMENTWALLS(13), //
	TERRAIN_GUARDRAILS(14), //
	TERRAIN_SAND(15), //
	TERRAIN_BUMPY_SAND(16), //
	TERRAIN_DIRT(17), //
	TERRAIN_BUMPY_DIRT(18), //
	TERRAIN_DIRT_ROAD(19), //
	TERRAIN_BUMPY_DIRT_ROAD(20), //
	TERRAIN_PAVEMENT(21), //
	TERRAIN_DIRT_BANK(22), //
	TERRAIN_WOOD(23), //
	TERRAIN_DRY_VERGE(24), //
	TERRAIN_EXIT_RUMBLE_STRIPS(25), //
	TERRAIN_GRASSCRETE(26), //
	TERRAIN_LONG_GRASS(27), //
	TERRAIN_SLOPE_GRASS(28), //
	TERRAIN_COBBLES(29), //
	TERRAIN_SAND_ROAD(30), //
	TERRAIN_BAKED_CLAY(31), //
	TERRAIN_ASTROTURF(32), //
	TERRAIN_SNOWHALF(33), //
	TERRAIN_SNOWFULL(34), //
	TERRAIN_DAMAGED_ROAD1(35), //
	TERRAIN_TRAIN_TRACK_ROAD(36), //
	TERRAIN_BUMPYCOBBLES(37), //
	TERRAIN_ARIES_ONLY(38), //
	TERRAIN_ORION_ONLY(39), //
	TERRAIN_B1RUMBLES(40), //
	TERRAIN_B2RUMBLES(41), //
	TERRAIN_ROUGH_SAND_MEDIUM(42), //
	TERRAIN_ROUGH_SAND_HEAVY(43), //
	TERRAIN_SNOWWALLS(44), //
	TERRAIN_ICE_ROAD(45), //
	TERRAIN_RUNOFF_ROAD(46), //
	TERRAIN_ILLEGAL_STRIP(47), //
	;

	/**
	 * Collectors.toMap throws on a repeated key, so two constants with the same value would stop
	 * class initialization.
	 */
	private static final Map<Integer, WheelState> byValue = Arrays.stream(WheelState.values())
	                                                              .collect(Collectors.toMap(e -> e.value, e -> e));
	private final int value;

	WheelState(int value) {
		this.value = value;
	}

	public static WheelState fromValue(int i) {
		// An unknown code is logged once and cached as TERRAIN_UNKNOWN.
		if (byValue.get(i) == null) {
			Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " PC2 unknown terrain ", i);
			// Example: fromValue(99) logs once here; every later fromValue(99) finds
			// TERRAIN_UNKNOWN in the map and returns it below.
			byValue.put(i, TERRAIN_UNKNOWN);
			return TERRAIN_UNKNOWN;
		}
		return byValue.get(i);
	}
}
