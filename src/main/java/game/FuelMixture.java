/*
 * Maps integer fuel-mix ids to constants, each with a display label and a seven-character code.
 * fromId looks the id up in a static map built once from all constants and returns FUELMIX_NOT_SET
 * for any unknown id.
 */
package game;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public enum FuelMixture {
	FUELMIX_NOT_SET(-1, "Not set", "--- ---"),
	FUELMIX_LEAN(0, "Lean", "LEAN   "),
	FUELMIX_STANDARD(1, "Standard", "STANDRD"),
	FUELMIX_RICH(2, "Rich", "  RICH "),
	FUELMIX_MAX(3, "Max", "  *MAX*");

	private final int ID;
	private final String LABEL;
	private final String CODE;
	/**
	 * Keyed by ID; toMap throws on a duplicate key, so each constant's ID must stay unique.
	 */
	private final static Map byId = Arrays.stream(FuelMixture.values()).collect(Collectors.toMap(m -> m.ID, m -> m));

	private FuelMixture (final int ID, final String LABEL, final String CODE) {
		this.ID = ID;
		this.LABEL = LABEL;
		this.CODE = CODE;
	}

	public final String getLabel () {
		return this.LABEL;
	}

	public final String getCode () {
		return this.CODE;
	}

	public final int getId () {
		return this.ID;
	}

	/**
	 * Unknown ids such as 4 or -2 give FUELMIX_NOT_SET, never null.
	 */
	public static FuelMixture fromId (final int ID) {
		if (byId.get(ID) == null) {
			return FUELMIX_NOT_SET;
		} else {
			return (FuelMixture) byId.get(ID);
		}
	}
}
