/*
 * Turns a team id into an enum constant with a full name, a short name and a JavaFX color taken
 * from telemetry3.Team. fromId both reads and extends the id map, so the first lookup of an
 * unknown id differs from later ones, and colorOf behaves the same way.
 */
package telemetry2;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import javafx.scene.paint.Color;

import telemetry3.Team;

public enum TeamInfo {
	/**
	 * MISSING (-2) is stored for an unknown id after its first lookup; Not_set (-1) is what that
	 * first lookup returns.
	 */
	MISSING("MISSING 2017", "Missing 2017", -2, Team.Unknown.getColor()),
	RedBull("Red Bull Racing", "Red Bull", 0, Team.RedBull.getColor()),
	Ferrari("Scuderia Ferrari", "Ferrari", 1, Team.Ferrari.getColor()),
	McLaren("McLaren-Honda", "McLaren", 2, Team.McLaren.getColor()),
	Renault("Renault Sport F1 Team","Renault", 3, Team.Renault.getColor()),
	Mercedes("Mercedes AMG Petronas F1 Team","Mercedes", 4, Team.Mercedes.getColor()),
	Sauber("Sauber F1 team", "Sauber", 5, Team.Sauber.getColor()),
	ForceIndia("Sahara Force India F1 Team","Force India", 6, Team.ForceIndia.getColor()),
	Williams("Williams Racing","Williams", 7, Team.Williams.getColor()),
	ToroRosso("Scuderia Toro Rosso","Toro Rosso", 8, Team.ToroRosso.getColor()),
	Haas("Haas F1 Team","Haas", 11, Team.Haas.getColor()),
	Not_set("Not set", "", -1, Team.Not_set.getColor()),
	/**
	 * Ids 9 and 10 are not listed, so fromId(9) returns Not_set the first time and MISSING
	 * afterwards.
	 */
	F12017Car("F1 2017 Car", "F1 2017", 15, Team.MP_2019.getColor());
	
	private final String name;
	private final String shortName;
	private final int teamId;
	private final Color color;


	private TeamInfo(String n, String shortName, int id, Color c) {
		name = n;
		this.shortName = shortName;
		teamId = id;
		color = c;
	}
	  
	public final String getName() {return name;}
	public final String getShortName() {return shortName;}
	public final Color getColor() {return color;}
	
		
	/**
	 * Ids must be distinct, or toMap throws at class load.
	 */
	private static final Map byId = Arrays.stream(TeamInfo.values()).collect(Collectors.toMap(t -> t.teamId, t -> t));
	  
	// an unknown id yields Not_set once and is remembered as MISSING afterwards
	public static TeamInfo fromId(int id) {if (byId.get(id) == null) {byId.put(id, MISSING); return Not_set;} else return (TeamInfo) byId.get(id);}
	
	/**
	 * Goes through fromId, so an unknown id gives Not_set's color on the first call and MISSING's
	 * color afterwards.
	 */
	public static Color colorOf( int teamId ) {
	     return fromId(teamId).color;
   }
}
