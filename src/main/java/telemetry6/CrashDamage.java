/*
 * Maps numeric crash-damage states 0 to 4, and -1 for unknown, to constants, each with a
 * lowercased description. fromValue looks values up in a static map. The first time it meets an
 * unmapped number it logs it through Telemetry and stores CRASH_DAMAGE_UNKNOWN under it, so later
 * calls with that number return the same constant without logging.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum CrashDamage {


	CRASH_DAMAGE_UNKNOWN(-1), //
	CRASH_DAMAGE_NONE(0), //
	CRASH_DAMAGE_OFFTRACK(1), //
	CRASH_DAMAGE_LARGE_PROP(2), //
	CRASH_DAMAGE_SPINNING(3), //
	CRASH_DAMAGE_ROLLING(4), //
	;

	private static final Map<Integer, CrashDamage> byValue = Arrays.stream(CrashDamage.values())
	                                                               .collect(Collectors.toMap(CrashDamage::getValue, e -> e));
	private final int value;

	CrashDamage(int value) {
		this.value = value;
	}

	public int getValue() {
		return this.value;
	}

	public static CrashDamage fromValue(int i) {
		if( byValue.get(i) ==null ){
			Telemetry.logMissingEnumId( MethodHandles.lookup().lookupClass().getSimpleName(), " PC2 unknown crash damage state ", i);
			byValue.put(i, CRASH_DAMAGE_UNKNOWN);
			return CRASH_DAMAGE_UNKNOWN ;
		}
		try {
            return byValue.get(i);
        } catch ( Exception e  ) {
            return CRASH_DAMAGE_UNKNOWN ;
        }


	}

	public String getDescription() {
		// CRASH_DAMAGE_LARGE_PROP gives "large prop".
		return this.name().replace("CRASH_DAMAGE_", "").replace("_", " ").toLowerCase();
	}

}
