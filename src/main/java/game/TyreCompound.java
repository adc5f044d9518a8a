/*
 * Maps integer compound ids to constants with a short code, a label and a JavaFX colour. fromId
 * resolves an id through a static map and falls back to NOT_SET. When the feed setting is F1 2019
 * or 2020, getColor replaces the stored colour of the five MODERN_C compounds with one taken from
 * their position in the shared TelemetryLapsManager.weekendCompounds array. Until that array holds
 * the compound's id, the stored colour is returned.
 */
package game;

import telemetry.TelemetryLapsManager;
import telemetry.AppSettings;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

public enum TyreCompound {
	NOT_SET(-1, " N", "Not set", Color.BLACK),

	HYPER_SOFT(0, "HS", "Hyper Soft", Color.rgb(254, 180, 195)),
	ULTRA_SOFT(1, "US", "Ultra Soft", Color.rgb(177, 77, 167)),
	SUPER_SOFT(2, "SS", "Super Soft", Color.rgb(255, 47, 43)),
	SOFT(3, " S", "Soft", Color.rgb(253, 212, 24)),
	MEDIUM(4, " M", "Medium", Color.rgb(240, 240, 240)),
	HARD(5, " H" , "Hard", Color.rgb(0, 162, 243)),
	SUPER_HARD(6, "SH", "Super Hard", Color.rgb(254, 129, 63)),
	INTER(7, " I", "Intermediate", Color.rgb(105, 220, 96)),
	WET(8, " W", "Wet", Color.rgb(144, 200, 248)),
	CLASSIC_DRY(9, " D", "Classic Dry", Color.rgb(255, 47, 43)),
	CLASSIC_WET(10, " W", "Classic Wet", Color.rgb(144, 200, 248)),
	F2_SUPER_SOFT(11, "SS", "F2 Super Soft", Color.RED),
	F2_SOFT(12, " S", "F2 Soft", Color.YELLOW),
	F2_MEDIUM(13, " M", "F2 Medium", Color.WHITE),
	F2_HARD(14, " H", "F2 Hard", Color.ORANGE),
	F2_WET(15, " W", "F2 Wet", Color.rgb(144, 200, 248)),

	MODERN_C5(16, "C5", "C5", Color.rgb(177, 77, 167)),
	MODERN_C4(17, "C4", "C4", Color.rgb(255, 47, 43)),
	MODERN_C3(18, "C3", "C3", Color.rgb(253, 212, 24)),
	MODERN_C2(19, "C2", "C2", Color.rgb(240, 240, 240)),
	MODERN_C1(20, "C1", "C1", Color.rgb(0, 162, 243)),

	F2_2019_C5(21, "21", "21", Color.rgb(177, 77, 167)),
	F2_2019_C4(22, "22", "22", Color.rgb(255, 47, 43)),
	F2_2019_C3(23, "23", "23", Color.rgb(253, 212, 24)),
	F2_2019_C2(24, "24", "24", Color.rgb(240, 240, 240)),
	F2_2019_C1(25, "25", "25", Color.rgb(0, 162, 243)),

	/**
	 * Ids jump from 25 to 29, 30, 40 and 50, so fromId maps gaps such as 26 or 45 to NOT_SET.
	 */
	F1_OLD(29, "F1", "F1 Tyre", Color.LIGHTGRAY),
	PC2_TYRE(30, "PC", "PC2 Tyre", Color.DARKGOLDENROD),
	DR_TYRE(40, "DR", "DiRT Rally Tyre", Color.DARKCYAN),

	ACC_DRY(50, " D", "Dry Tyre", Color.YELLOW),
	ACC_WET(51, " W", "Wet Tyre", Color.rgb(144, 200, 248));

	private int id;
	private String code;
	private String label;
	private Color color;

	/**
	 * toMap needs unique ids; codes and colours may repeat, as WET and CLASSIC_WET both use " W".
	 */
	private static final Map byId = Arrays.stream(TyreCompound.values()).collect(Collectors.toMap(t -> t.id, t -> t));

	private TyreCompound (final int ID, final String CODE, final String LABEL, final Color COLOR) {
		this.id = ID;
		this.code = CODE;
		this.label = LABEL;
		this.color = COLOR;
	}

	public final int getId () {
		return this.id;
	}

	public final String getCode () {
		return this.code;
	}

	/**
	 * Pads the code to four characters: " S" becomes "  S " and "C5" becomes " C5 "; codes longer
	 * than four are cut to their first four.
	 */
	public final String getPaddedCode () {
		switch (this.code.length()) {
		case 0: return "    ";
		case 1: return "  " + this.code + " ";
		case 2: return " " + this.code + " ";
		case 3: return " " + this.code;
		default: return this.code.substring(0, 4);
		}
	}

	/**
	 * Only a one-character code gains a leading space; each constant's code here is already two
	 * characters, so it comes back unchanged.
	 */
	public final String getDisplayCode () {
		return this.code.length() == 1 ? " " + this.code : this.code;
	}

	public final String getLabel () {
		return this.label;
	}

	public final Color getColor () {
		if (AppSettings.isFeedF12019() || AppSettings.isFeedF12020()) {
			switch (this) {
			case MODERN_C1:
			case MODERN_C2:
			case MODERN_C3:
			case MODERN_C4:
			case MODERN_C5:
				// modern compounds take the soft/medium/hard colour of their slot in the weekend's compounds
				for (int i = 0; i < TelemetryLapsManager.weekendCompounds.length; i++) {
					if (TelemetryLapsManager.weekendCompounds[i] == this.id) {
						// The slot index picks the colour: with an array of {18, 19, 20},
						// MODERN_C3 (id 18) sits at index 0 and shows red. A match at index 3 or
						// beyond has no case, so the loop carries on and the stored colour is
						// used.
						switch (i) {
						case 0: return Color.RED;
						case 1: return Color.YELLOW;
						case 2: return Color.WHITE;
						} 
					}
				}
				break;

			default:
				break;
			}
		}

		return this.color;
	}

	public final Color getDisplayColor () {
		return this.getColor();
	}

	public static boolean isWetCompound (final TyreCompound COMPOUND) {
		// Only WET and INTER count; CLASSIC_WET, F2_WET and ACC_WET return false.
		return COMPOUND == WET || COMPOUND == INTER ? true : false;
	}

	public static TyreCompound fromId (final int ID) {
		if (byId.get(ID) == null) {
			return NOT_SET;
		} else {
			return (TyreCompound) byId.get(ID);
		}
	}
}
