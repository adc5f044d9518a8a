/*
 * Describes the race flag states 0 to 11, plus -1 for unknown, each with a text description, a
 * six-character short label and a JavaFX colour. A static map built from values() serves
 * fromValue, which logs an unseen number once through Telemetry, stores FLAG_COLOUR_UNKNOWN under
 * it and returns that constant. Display names come from the constant name, so
 * FLAG_COLOUR_DOUBLE_YELLOW reads "double yellow".
 */
package telemetry6;

import app.race2.RaceColors;
import java.lang.invoke.MethodHandles;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;
import javafx.scene.paint.Color;
import telemetry8.Telemetry;

public enum FlagColour {

	// Integer Flag values

	FLAG_COLOUR_UNKNOWN(-1,""," ???? ", Color.PALEGOLDENROD ), ////
	/**
	 * The unknown and none states have empty descriptions; every short label, including the blank
	 * one, is six characters long.
	 */
	FLAG_COLOUR_NONE(0,"","      ", Color.ALICEBLUE), ////
	FLAG_COLOUR_GREEN(1, "End of danger zone/race started" ," GREEN", Color.LIME), ////
	FLAG_COLOUR_BLUE(2,"Faster car wants to overtake the participant", " BLUE ",Color.LIGHTSKYBLUE),
	FLAG_COLOUR_WHITE_SLOW_CAR(3,"Slow car in area","WHITE ",Color.WHITE),
	FLAG_COLOUR_WHITE_FINAL_LAP(4, "Final Lap"," WHITE", Color.WHITESMOKE),

	/** Huge collisions where one or more cars become wrecked and block the track. */
	FLAG_COLOUR_RED(5,"Huge collisions where one or more cars become wrecked and block the track", "  RED ", Color.RED),
	FLAG_COLOUR_YELLOW(6, "Danger on the racing surface itself", "YELLOW", Color.YELLOW),
	FLAG_COLOUR_DOUBLE_YELLOW(7,"Danger that wholly or partly blocks the racing surface", "DB-YEL",Color.LIGHTYELLOW),

	FLAG_COLOUR_BLACK_AND_WHITE(8,"Unsportsmanlike conduct", " BL&WH",Color.GRAY),
	FLAG_COLOUR_BLACK_ORANGE_CIRCLE(9, "Mechanical Failure", " B&Ora", Color.ORANGE),
	/**
	 * The black and chequered colours come from RaceColors.withAlpha with factors 0.5 and 0.8
	 * rather than from a plain Color constant.
	 */
	FLAG_COLOUR_BLACK(10,"Participant disqualified", "BLACK ", RaceColors.withAlpha( Color.BLACK,.5)),
	FLAG_COLOUR_CHEQUERED(11, "Chequered flag", "CHQRED", RaceColors.withAlpha( Color.BLACK,.8)),
	;

	/**
	 * Collectors.toMap throws on a repeated value, so each flag number must be unique for the enum
	 * to load; fromValue adds entries later.
	 */
	private static final Map<Integer, FlagColour> byValue = Arrays.stream(FlagColour.values())
	                                                              .collect(Collectors.toMap(FlagColour::getValue,
	                                                                                        e -> e));
	private final int value;
	private final String description;
	private final String shortName;
	private final Color colour;

	FlagColour(int value, String description, String shortname, Color colour) {
		this.value = value;
		this.description = description;
		this.shortName = shortname;
		this.colour = colour;
	}

	public int getValue() {
		return this.value;
	}

	public String getDescription() {
		return description;
	}

	public String getShortName() {
		return shortName;
	}

	public String getDisplayName() {
		return this.name().replace("FLAG_COLOUR_", "").replace("_", " ").toLowerCase();
	}

	public Color getColour() {
		return colour;
	}

	/**
	 * Example: fromValue(12) logs and returns FLAG_COLOUR_UNKNOWN, and a second fromValue(12)
	 * finds the stored entry and returns it without logging.
	 */
	public static FlagColour fromValue(int i) {
		if( byValue.get(i) ==null ){
			Telemetry.logMissingEnumId( MethodHandles.lookup().lookupClass().getSimpleName(), " PC2 unknown flag  ", i);
			byValue.put(i, FLAG_COLOUR_UNKNOWN);
			return FLAG_COLOUR_UNKNOWN ;
		}
		try {
            return byValue.get(i);
        } catch ( Exception e  ) {
            return FLAG_COLOUR_UNKNOWN ;
        }
    }

}
