/*
 * Turns numeric team ids into enum constants that each hold a display name and a JavaFX color. The
 * byId map is built from the constants at class load. fromId both reads that map and adds to it,
 * so looking up an unseen id changes the answer to later lookups. colorOf goes through the same
 * path.
 */
package app.f1data;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

/**
 * Colors are taken from telemetry3.Team entries, not defined here.
 */
public enum Team {
	/**
	 * MISSING (-2) is the value stored for an unknown id after its first lookup, and NOT_SET (-1)
	 * is what that first lookup returns.
	 */
	MISSING(-2, "MISSING 2016", telemetry3.Team.Unknown.getColor()),
	NOT_SET(-1,"NOT SET", telemetry3.Team.Not_set.getColor()),
	RED_BULL(0," Red Bull", telemetry3.Team.RedBull.getColor()),	
	FERRARI(1,"Ferrari", telemetry3.Team.Ferrari.getColor()),
	MCLAREN(2,"McLaren", telemetry3.Team.McLaren.getColor()),
	RENAULT(3, "Renault", telemetry3.Team.Renault.getColor()),
	MERCEDES(4, "Mercedes", telemetry3.Team.Mercedes.getColor()),
	SAUBER(5, "Sauber", telemetry3.Team.Sauber.getColor()),
	FORCE_INDIA(6, "ForceIndia", telemetry3.Team.ForceIndia.getColor()),
	WILLIAMS(7, "Williams", telemetry3.Team.Williams.getColor()),
	TORO_ROSSO(8, "Toro Rosso", telemetry3.Team.ToroRosso.getColor()),
	CATERHAM(9, "Caterham", telemetry3.Team.Carlin_2018.getColor()),
	MARUSSIA(10, "Marussia", telemetry3.Team.Russian_time.getColor()),
	HAAS(11, "Haas", telemetry3.Team.Haas.getColor()),
	MANOR(12, "Manor", telemetry3.Team.McLaren_1998.getColor());
	
	private final int teamId;
	private final String teamName;
	private final Color teamColor;
	

	
	Team(int id, String name, Color color) {
		teamId = id;
		teamName = name;
		teamColor = color;
	}

	public final int getId() {return teamId;}
	public final String getName() {return teamName;}
	/**
	 * Returns the same string as getName, so no shorter form exists for this enum.
	 */
	public final String getShortName() {return teamName;}
	public final Color getColor() {return teamColor;}
	
	/**
	 * Ids must be distinct, or toMap throws during class initialization.
	 */
	private static final Map byId = Arrays.stream(Team.values()).collect(Collectors.toMap(t -> t.teamId, t -> t));
	
	// an unknown id yields NOT_SET once and is remembered as MISSING afterwards
	public static Team fromId (int id) {if (byId.get(id) == null) {byId.put(id, MISSING); return NOT_SET;} else return (Team) byId.get(id);}
	
	/**
	 * Goes through fromId, so an unknown id such as 42 gives NOT_SET's color on the first call and
	 * MISSING's color on every later call.
	 */
	public static Color colorOf( int teamId ) {
	    return Team.fromId(teamId).teamColor;
   }


}
