/*
 * Maps numeric team ids to enum constants that carry a display name, a short label and a JavaFX
 * colour borrowed from the constant of the same name in telemetry3.Team. The static byId map,
 * built once from values(), backs fromId, which returns Not_set for any id without a constant.
 * colorOf reads the colour of whatever fromId returns. Because each colour is fetched from
 * telemetry3.Team while the constants are built, initializing this enum also initializes that one.
 */
package packet;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

/**
 * Each constant pairs a full name, a short label, a numeric id and the colour of the telemetry3.Team
 * constant with the same name. Declaration order does not follow id order.
 */
public enum Team {
	Mercedes("Mercedes-AMG Petronas Motorsport", "Mercedes", 0, telemetry3.Team.Mercedes.getColor()),
	Ferrari("Scuderia Ferrari", "Ferrari", 1, telemetry3.Team.Ferrari.getColor()),
	RedBull("Aston Martin Red Bull Racing", "Red Bull", 2, telemetry3.Team.RedBull.getColor()),
	Williams("Williams Racing", "Williams", 3, telemetry3.Team.Williams.getColor()),
	ForceIndia("Force India Formula One Team", "Force India", 4, telemetry3.Team.ForceIndia.getColor()),
	
	Renault("Renault Sport Formula One Team", "Renault", 5, telemetry3.Team.Renault.getColor()),
	ToroRosso("Red Bull Toro Rosso Honda", "Toro Rosso", 6, telemetry3.Team.ToroRosso.getColor()),
	Haas("Haas F1 Team", "Haas", 7, telemetry3.Team.Haas.getColor()),
	McLaren("McLaren F1 Team", "McLaren", 8, telemetry3.Team.McLaren.getColor()),
	Sauber("Alfa Romeo Sauber F1 team", "Sauber", 9, telemetry3.Team.Sauber.getColor()),

	/**
	 * From here on ordinal() and id differ: Lotus_1972 has ordinal 10 but id 35, so ids must be
	 * resolved through fromId.
	 */
	Lotus_1972(" Team Lotus 72D", "Lotus 1972", 35, telemetry3.Team.Lotus_1972.getColor()),
	Ferrari_1976("Ferrari 312 T2", "Ferrari 1976", 22, telemetry3.Team.Ferrari_1976.getColor()),
	McLaren_1976("McLaren M23-D", "McLaren 1976", 34, telemetry3.Team.McLaren_1976.getColor()),
	Lotus_1978("Team Lotus 79", "Lotus 79", 40, telemetry3.Team.Lotus_1978.getColor()),
	Ferrari_1979("Ferrari 312 T4", "Ferrari 1979", 36, telemetry3.Team.Ferrari_1979.getColor()),
	McLaren_1982("McLaren MP4/1B", "McLaren 1982", 37, telemetry3.Team.McLaren_1982.getColor()),
	McLaren_1988("McLaren MP 4/4", "McLaren 1988", 10, telemetry3.Team.McLaren_1988.getColor()),
	McLaren_1991("McLaren MP 4/6", "McLaren 1991", 11, telemetry3.Team.McLaren_1991.getColor()),
	Williams_1992("Williams FW14B ", "Williams 1992", 12, telemetry3.Team.Williams_1992.getColor()),
	Ferrari_1995("Ferrari 412 T2", "Ferrari 1995", 13, telemetry3.Team.Ferrari_1995.getColor()),
	Williams_1996("Williams FW18", "Williams 1996", 14, telemetry3.Team.Williams_1996.getColor()),
	McLaren_1998("McLaren MP4/13", "McLaren 1998", 15, telemetry3.Team.McLaren_1998.getColor()),
	Ferrari_2002("Ferrari F2002", "Ferrari 2002", 16, telemetry3.Team.Ferrari_2002.getColor()),
	Williams_2003("Williams FW25", "Williams 2003", 38, telemetry3.Team.Williams_2003.getColor()),
	Ferrari_2004("Ferrari F2004", "Ferrari 2004", 17, telemetry3.Team.Ferrari_2004.getColor()),
	Renault_2006("Renault R26", "Renault 2006", 18, telemetry3.Team.Renault_2006.getColor()),
	Ferrari_2007("Ferrari F2007", "Ferrari 2007", 19, telemetry3.Team.Ferrari_2007.getColor()),
	McLaren_2008("McLaren 2008 MP4-23", "McLaren 2008", 20, telemetry3.Team.McLaren_2008.getColor()),
	Brawn_2009("Brawn GP BGP-001", "BrawnGP 2009", 39, telemetry3.Team.Brawn_2009.getColor()),
	RedBull_2010("RedBull FB6", "RedBull 2010", 21, telemetry3.Team.RedBull_2010.getColor()),
	
	/**
	 * The negative ids keep these two constants apart from the non-negative ids above; fromId(-2)
	 * returns Unknown, while an id with no constant gets Not_set.
	 */
	Unknown("Unknown", "?", -2, telemetry3.Team.Unknown.getColor()), 
	Not_set("Not set", "", -1, telemetry3.Team.Not_set.getColor());
	
	private final String displayName;
	private final String shortName;
	private final int id;
	private final Color color;
	
	Team(String displayName, String shortName, int id, Color color) {
		this.displayName = displayName;
		this.shortName = shortName; 
		this.id = id; 
		this.color = color;
	}
	
	/**
	 * Collectors.toMap throws IllegalStateException on a duplicate key, so adding a constant that
	 * reuses an id makes enum initialization fail. Keys are boxed Integers, matching the autoboxed
	 * int passed to get in fromId.
	 */
	private static final Map byId = Arrays.stream(Team.values()).collect(Collectors.toMap(e -> e.id, e -> e));

	public final String getDisplayName() {
		return displayName;
	}
	
	public final String getShortName() {
		return shortName;
	}

	public final Color getColor() {
		return color;
	}
	
	public static Team fromId(int id) {
		// An id with no constant, such as 23, makes get return null here and so yields Not_set.
		if (byId.get(id) == null) {
			return Team.Not_set;
		}
        return (Team)byId.get(id);
    }
	
	/**
	 * Returns the colour of fromId(id), so ids with no constant get Not_set's colour.
	 */
	public static Color colorOf(int id) {
		return fromId(id).color;
	}
}
