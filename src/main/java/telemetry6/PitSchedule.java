package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

/**
 * Converts an integer pit-schedule value into a constant with a six-character label; the blank and
 * unknown labels are padded to the same width. An unknown value is reported once through
 * Telemetry.logMissingEnumId. After that, valueLookup maps it to PIT_SCHEDULE_UNKNOWN, so repeats
 * return that constant silently.
 */
public enum PitSchedule 
{
	PIT_SCHEDULE_UNKNOWN(-1, " ???? "),
	PIT_SCHEDULE_NONE(0, "      "),
	PIT_SCHEDULE_PLAYER_REQUESTED(1, "RQSTED"),
	PIT_SCHEDULE_ENGINEER_REQUESTED(2, "ENGINR"),
	PIT_SCHEDULE_DAMAGE_REQUESTED(3, "DAMAGE"),
	PIT_SCHEDULE_MANDATORY(4, "MNDTRY"),
	PIT_SCHEDULE_DRIVE_THROUGH(5, "D-THRU"),
	PIT_SCHEDULE_STOP_GO(6, "STOPGO"),
	PIT_SCHEDULE_PITSPOT_OCCUPIED(7, "OCCUPD");

	private final int value;
	private final String label;

	PitSchedule(int value, String label)
	{
		this.value = value;
		this.label = label;
	}

	public final int getValue() {
		return this.value;
	}
	public final String getLabel() {
		return this.label;
	}

    /**
     * Removes the prefix, replaces underscores with spaces and lowercases the result, so
     * PIT_SCHEDULE_STOP_GO gives "stop go" while its label is "STOPGO".
     */
    public final String getDisplayName() {
    	String s = this.name();
    	s = s.replace("PIT_SCHEDULE_", "");
    	s = s.replace("_", " ");
    	return s.toLowerCase();
    }

	private static final Map valueLookup =
		Arrays.stream(PitSchedule.values()).collect(Collectors.toMap(t -> t.value, t -> t));

	/**
	 * fromValue(7) returns PIT_SCHEDULE_PITSPOT_OCCUPIED. fromValue(-1) finds the unknown
	 * constant's own entry and logs nothing. fromValue(8) logs once and then maps to
	 * PIT_SCHEDULE_UNKNOWN.
	 */
	public static PitSchedule fromValue(int key)
	{
		if (PitSchedule.valueLookup.get(key) == null)
		{
			Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " PC2 unknown pit schedule ", key);
			PitSchedule.valueLookup.put(key, PIT_SCHEDULE_UNKNOWN);
			return PIT_SCHEDULE_UNKNOWN;
		}

		try
		{
			return (PitSchedule)PitSchedule.valueLookup.get(key);
		}
		catch (Exception e)
		{
			return PIT_SCHEDULE_UNKNOWN;
		}
	}
}
