/*
 * Lists the pit and session states a car can be in, each holding the upper-case text that
 * getDescription returns for display.
 */
package game;

public enum PitStatus {
	inPit("PITTING/IN GARAGE"), onPitLane("ON PITLANE"), onOutLap("ON OUT LAP"), returninToGarage("RETURNING TO GARAGE"), onStartGrid("ON START GRID"), onFirstLap("ON FIRST FULL LAP"), onSecondOrHigher("ON SECOND+ LAP"), onFullLap("ON FULL LAP"), raceOver("RACE OVER"), programStart("STARTING ..."), noIncominData("NO INCOMING DATA, CHECK DATAFEED");

	private String description;

	private PitStatus (final String DESCRIPTION) {
		this.description = DESCRIPTION;
	}

	public final String getDescription () {
		return this.description;
	}
}
