/*
 * Maps integer weather ids to constants with a DRY/WET category and a label, resolved through a
 * static id map that falls back to NOT_SET. next and previous step through the constants in
 * declaration order, wrapping at both ends.
 */
package game;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum Weather {
	NOT_SET(-1, "N_S", "Not set"),
	CLEAR(0, "DRY", "Clear"),
	LIGHT_CLOUD(1, "DRY", "Light cloud"),
	OVERCAST(2, "DRY", "Overcast"),
	LIGHT_RAIN(3, "WET", "Light rain"),
	HEAVY_RAIN(4, "WET", "Heavy rain"),
	STORM(5, "WET", "Storm");

	private final String CATEGORY;
	private final String LABEL;
	private final int ID;
	private final static Map byId = Arrays.stream(Weather.values()).collect(Collectors.toMap(w -> w.ID, w -> w));

	private Weather (final int ID, final String CATEGORY, final String LABEL) {
		this.ID = ID;
		this.CATEGORY = CATEGORY;
		this.LABEL = LABEL;
	}

	public final String getLabel () {
		return this.LABEL;
	}

	public final String getCategory () {
		return this.CATEGORY;
	}

	public final int getId () {
		return this.ID;
	}

	public final Weather next () {
		return values()[(ordinal() + 1) % values().length];
	}

	public final Weather previous () {
		// From NOT_SET (ordinal 0) this wraps to STORM, and next from STORM wraps back to NOT_SET,
		// so cycling passes through NOT_SET too.
		return ordinal() == 0 ? values()[values().length - 1] : values()[(ordinal() - 1) % values().length];
	}

	public static Weather fromId (final int ID) {
		if (byId.get(ID) == null) {
			return NOT_SET;
		} else {
			return (Weather) byId.get(ID);
		}
	}
}
