/*
 * Three tyre flags, each holding an int id of 0, 1 or 2, which its constructor sets.
 */
package telemetry6;

import java.util.Arrays;
import java.util.stream.Collectors;

public enum TyreFlag {
	
	TYRE_ATTACHED(0),
	TYRE_INFLATED(1),
	TYRE_IS_ON_GROUND(2); 
	
	int id;
	
	static {
			Arrays.stream(TyreFlag
		.values())
		.collect(Collectors.toMap(tyrecar -> tyrecar.id, tyrecar -> tyrecar));
	}

	TyreFlag(int id) {
		this.id = id;
	}
	
}
