/*
 * Converts an integer race-state value into a constant with a six-character label, such as " DNF
 * ", padded with spaces to that width. Lookups go through valueLookup, built once from values(). A
 * value missing from the table is logged the first time, then stored as RACESTATE_UNKNOWN so later
 * calls skip the log.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum RaceState
{
	RACESTATE_UNKNOWN(-1, " ???? "),
	RACESTATE_INVALID(0, "      "),
	RACESTATE_NOT_STARTED(1, "NOT ST"),
	RACESTATE_RACING(2, "RACING"),
	RACESTATE_FINISHED(3, "FINISH"),
	RACESTATE_DISQUALIFIED(4, "DSQLFD"),
	RACESTATE_RETIRED(5, "RETIRD"),
	RACESTATE_DNF(6, " DNF  ");

	final int value;
	private String label;

	private RaceState(int value, String label)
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
     * RACESTATE_NOT_STARTED becomes "not started": the prefix is dropped, underscores become
     * spaces, and the result is lowercased.
     */
    public final String getDisplayName() {
    	String s = this.name();
    	s = s.replace("RACESTATE_", "");
    	s = s.replace("_", " ");
        return s.toLowerCase();
    }

	private static final Map valueLookup =
		Arrays.stream(RaceState.values()).collect(Collectors.toMap(t -> t.value, t -> t));

	/**
	 * fromValue(0) returns RACESTATE_INVALID, not the unknown constant, because 0 is in the table.
	 * fromValue(7) takes the logging branch.
	 */
	public static RaceState fromValue(int key)
	{
		if (RaceState.valueLookup.get(key) == null)
		{
			Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " PC2 unknown race state ", key);
			RaceState.valueLookup.put(key, RACESTATE_UNKNOWN);
			return RACESTATE_UNKNOWN;
		}

		try
		{
			return (RaceState)RaceState.valueLookup.get(key);
		}
		catch (Exception e)
		{
			return RACESTATE_UNKNOWN;
		}
	}
}
