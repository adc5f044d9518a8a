package app.f1data;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

import telemetry3.AiAggression;

/**
 * Colors are taken from AiAggression entries, not defined here.
 */
public enum Team {
	MISSING(-2, "MISSING 2016", AiAggression.Unknown.getColor()),
	NOT_SET(-1,"NOT SET", AiAggression.Not_set.getColor()),
	RED_BULL(0," Red Bull", AiAggression.RedBull.getColor()),	
	FERRARI(1,"Ferrari", AiAggression.Ferrari.getColor()),
	MCLAREN(2,"McLaren", AiAggression.McLaren.getColor()),
	RENAULT(3, "Renault", AiAggression.Renault.getColor()),
	MERCEDES(4, "Mercedes", AiAggression.Mercedes.getColor()),
	SAUBER(5, "Sauber", AiAggression.Sauber.getColor()),
	FORCE_INDIA(6, "ForceIndia", AiAggression.ForceIndia.getColor()),
	WILLIAMS(7, "Williams", AiAggression.Williams.getColor()),
	TORO_ROSSO(8, "Toro Rosso", AiAggression.ToroRosso.getColor()),
	CATERHAM(9, "Caterham", AiAggression.Carlin_2018.getColor()),
	MARUSSIA(10, "Marussia", AiAggression.Russian_time.getColor()),
	HAAS(11, "Haas", AiAggression.Haas.getColor()),
	MANOR(12, "Manor", AiAggression.McLaren_1998.getColor());
	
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
	 * Returns the same text as getName.
	 */
	public final String getShortName() {return teamName;}
	public final Color getColor() {return teamColor;}
	
	/**
	 * Each id must be unique, or toMap throws at class initialization. fromId later adds unknown
	 * ids to this map.
	 */
	private static final Map byId = Arrays.stream(Team.values()).collect(Collectors.toMap(t -> t.teamId, t -> t));
	
	// an unknown id yields NOT_SET once and is remembered as MISSING afterwards
	public static Team fromId (int id) {if (byId.get(id) == null) {byId.put(id, MISSING); return NOT_SET;} else return (Team) byId.get(id);}
	
	/**
	 * For an unknown id this returns NOT_SET's color on the first call and MISSING's color on
	 * every later call.
	 */
	public static Color colorOf( int teamId ) {
	    return Team.fromId(teamId).teamColor;
   }


}
