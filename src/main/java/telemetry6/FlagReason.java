/*
 * Names why a flag was shown, with values 0 to 3 plus -1 for unknown, each carrying a
 * six-character label and a description taken from the constant name. fromValue reads a static
 * map. On an unseen number it logs it, stores FLAG_REASON_UNKNOWN under it and returns that
 * constant, so each unknown number is logged once.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum FlagReason {

	FLAG_REASON_UNKNOWN(-1,"??????"), //
	FLAG_REASON_NONE(0,"      "), //
	FLAG_REASON_SOLO_CRASH(1,"S-CRSH"), //
	FLAG_REASON_VEHICLE_CRASH(2,"V-CRSH"), //
	FLAG_REASON_VEHICLE_OBSTRUCTION(3,"OBSTRU"), //
	;

	private static final Map<Integer, FlagReason> byValue = Arrays.stream(FlagReason.values())
	                                                               .collect(Collectors.toMap(e -> e.value,
	                                                                                         e -> e));
	private final int value;
    private final String label;

    FlagReason(int value, String s) {
		this.value = value;
        this.label = s;
	}

    public String getLabel() {
        return label;
    }

    public String getDescription() {
		// FLAG_REASON_VEHICLE_OBSTRUCTION gives "vehicle obstruction".
		return this.name().replace("FLAG_REASON_", "").replace("_", " ").toLowerCase();
	}

	public static FlagReason fromValue(int i) {
		if( byValue.get(i) ==null ){
			Telemetry.logMissingEnumId( MethodHandles.lookup().lookupClass().getSimpleName(), " PC2 unknown flag reason ", i);
			byValue.put(i, FLAG_REASON_UNKNOWN);
			return FLAG_REASON_UNKNOWN ;
		}
		try {
			return byValue.get(i);
		} catch ( Exception e  ) {
			return FLAG_REASON_UNKNOWN ;
		}
    }

}
