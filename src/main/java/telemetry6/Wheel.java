/*
 * Names the four wheels with two index orders: primary counts front-left, front-right, rear-left
 * and rear-right as 0 to 3, while secondary swaps the front and rear pairs, so FRONT_LEFT is 2 and
 * REAR_LEFT is 0.
 */
package telemetry6;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum Wheel {

	UNKNOWN(-1, -1),

	FRONT_LEFT(0, 2), //
	FRONT_RIGHT(1, 3), //
	REAR_LEFT(2, 0), //
	REAR_RIGHT(3, 1); // /

	private final int primaryIndex;
	private final int secondaryIndex;

	Wheel(int primaryIndex, int secondaryIndex) {
		this.primaryIndex = primaryIndex;
		this.secondaryIndex = secondaryIndex;
	}

	public int getPrimaryIndex() {
		return this.primaryIndex;
	}

	/**
	 * Returns the same value as getPrimaryIndex.
	 */
	public int getIndex() {
		return primaryIndex;
	}

	static {
		// Collectors.toMap fails on a repeated key, so building these maps requires primary and
		// secondary indices to be each unique when the class loads.
		final Map<Integer, Wheel> primaryMap = Arrays.stream(Wheel.values())
		                                             .collect(Collectors.toMap(Wheel::getPrimaryIndex, e -> e));
		final Map<Integer, Wheel> secondaryMap = Arrays.stream(Wheel.values())
		                                               .collect(Collectors.toMap(e -> e.secondaryIndex, e -> e));

	}
}
