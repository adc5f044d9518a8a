/*
 * Converts an integer type value into one of nine constants. fromValue returns E_NOT_SET for
 * anything outside 0 to 8 and neither logs nor stores it, so fromValue(3) gives E_TIMINGS and
 * fromValue(9) gives E_NOT_SET.
 */
package telemetry6;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum PacketType
{
	E_NOT_SET(-1),
	E_CAR_PHYSICS(0),
	E_RACE_DEFINITION(1),
	E_PARTICIPANTS(2),
	E_TIMINGS(3),
	E_GAME_STATE(4),
	E_WEATHER_STATE(5),
	E_VEHICLENAMES(6),
	E_TIME_STATS(7),
	E_PARTICIPANT_VEHICLE_NAMES(8);

	private int value;

	private PacketType(int value)
	{
		this.value = value;
	}

	private static final Map valueLookup =
		Arrays.stream(PacketType.values()).collect(Collectors.toMap(t -> t.value, t -> t));

	public static PacketType fromValue(int key)
	{
		if (PacketType.valueLookup.get(key) == null)
			return E_NOT_SET;
		
		return (PacketType) PacketType.valueLookup.get(key);
	}

	public final int getValue() {
		return this.value;
	}
}
