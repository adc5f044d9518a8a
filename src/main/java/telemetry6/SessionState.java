/*
 * Converts an integer session value into a constant, offering only a lowercase display name and a
 * lookup with no label or value getter. Unknown values are logged once through
 * Telemetry.logMissingEnumId, then cached as SESSION_UNKNOWN in the shared valueLookup map.
 */
package telemetry6;

import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import telemetry8.Telemetry;

public enum SessionState 
{
	SESSION_UNKNOWN(-1),
	SESSION_INVALID(0),
	SESSION_PRACTICE(1),
	SESSION_TEST(2),
	SESSION_QUALIFY(3),
	SESSION_FORMATION_LAP(4),
	SESSION_RACE(5),
	SESSION_TIME_ATTACK(6);

	private int value;

	private SessionState(int value)
	{
		this.value = value;
	}

    /**
     * SESSION_TIME_ATTACK becomes "time attack". replace removes every "SESSION_" occurrence, and
     * in these names that is only the prefix.
     */
    public final String getDisplayName() {
    	String s = this.name();
    	s = s.replace("SESSION_", "");
    	s = s.replace("_", " ");
    	return s.toLowerCase();
    }

	private static final Map valueLookup =
		Arrays.stream(SessionState.values()).collect(Collectors.toMap(s -> s.value, s -> s));

	/**
	 * fromValue(4) gives SESSION_FORMATION_LAP. fromValue(-1) finds SESSION_UNKNOWN directly and
	 * logs nothing.
	 */
	public static SessionState fromValue(int key)
	{
		if (SessionState.valueLookup.get(key) == null)
		{
			Telemetry.logMissingEnumId(MethodHandles.lookup().lookupClass().getSimpleName(), " PC2 unknown session state ", key);
			SessionState.valueLookup.put(key, SESSION_UNKNOWN);
			return SESSION_UNKNOWN;
		}

		try
		{
			return (SessionState)SessionState.valueLookup.get(key);
		}
		catch (Exception e)
		{
			return SESSION_UNKNOWN;
		}
	}
}
