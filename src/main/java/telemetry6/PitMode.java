/*
 * Converts an integer pit-mode value into a constant with a five-character label; every label,
 * including the blank one, keeps that width. fromValue answers from valueLookup, which is built
 * once from values(). An unknown value is logged through Telemetry.logMissingEnumId and stored as
 * PIT_MODE_UNKNOWN, so later calls with that value return the constant without logging again.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum PitMode 
{
	PIT_MODE_UNKNOWN(-1, "?????"),
	PIT_MODE_NONE(0, "     "),
	PIT_MODE_DRIVING_INTO_PITS(1, "INLAP"),
	PIT_MODE_IN_PIT(2, " PITS"),
	PIT_MODE_DRIVING_OUT_OF_PITS(3, "OUT P"),
	PIT_MODE_IN_GARAGE(4, "GARAG"),
	PIT_MODE_DRIVING_OUT_OF_GARAGE(5, "OUT G");
	
	private final int value;
	private final String label;

	PitMode(int value, String label)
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
     * Strips the prefix and turns underscores into spaces but keeps upper case, unlike the other
     * state enums: PIT_MODE_DRIVING_INTO_PITS becomes "DRIVING INTO PITS".
     */
    public final String getDisplayName() {
    	String s = this.name();
    	s = s.replace("PIT_MODE_", "");
    	s = s.replace("_", " ");
        return s;
    }

	/**
	 * Values must stay unique; a repeated one makes toMap throw IllegalStateException when the
	 * enum initializes.
	 */
	private static final Map valueLookup =
		Arrays.stream(PitMode.values()).collect(Collectors.toMap(t -> t.value, t -> t));

	public static PitMode fromValue(int key)
	{
		if (PitMode.valueLookup.get(key) == null)
		{
			Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " PC2 unknown pit mode ", key);
			PitMode.valueLookup.put(key, PIT_MODE_UNKNOWN);
			return PIT_MODE_UNKNOWN;
		}

		try
		{
			return (PitMode)PitMode.valueLookup.get(key);
		}
		catch (Exception e)
		{
			return PIT_MODE_UNKNOWN;
		}
	}
}
