package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.ProgramsTest;

/**
 * The race pages of the window apps.RunMe opens for F1 2020, fed a race of 22 cars over three laps
 * by UDP (RacePagesScript, each run in its own JVM and data folder): car k runs P k+1, k steps of
 * 100 m and 1.662 s behind the leader; the player is P3.
 */
public class RacePagesTest {

	@TempDir
	static Path dir;
	private static String race, debug;

	@BeforeAll
	static void runTheWindowTwice() throws Exception {
		CompletableFuture<String> inDebugMode = output(ProgramsTest.started(dir.resolve("debug").toString(), "app.ui.RacePagesScript", "test", "--game=F12020"));
		race = output(ProgramsTest.started(dir.resolve("race").toString(), "app.ui.RacePagesScript", "race", "--game=F12020")).get();
		debug = inDebugMode.get();
		assertTrue(race.contains("\ndone"), race);
		// up to the end: JavaFX may still report its render jobs cut short by the exit
		assertFalse(race.substring(0, race.indexOf("\ndone")).contains("Exception"), race);
		assertTrue(debug.contains("\ndone"), debug);
	}

	private static CompletableFuture<String> output(Process p) {
		return CompletableFuture.supplyAsync(() -> {
			try {
				String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
				assertTrue(p.waitFor(60, TimeUnit.SECONDS));
				return out;
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** What the script printed from the line starting with START to the next printed line of its own. */
	private static String shown(String out, String start) {
		int from = out.indexOf("\n" + start + "\n") + 1;
		assertTrue(from > 0, start + "\n" + out);
		int to = out.indexOf("\nside ", from);
		return out.substring(from, to);
	}

	@Test
	void raceInfoShowsTheGapsToTheCarsAroundAndTheLapsDriven() {
		String page = shown(race, "page RACE_INFO");
		assertTrue(page.contains("|Position: 3/22\n"), page);
		assertTrue(page.matches("(?s).*\\|LEADER\\|Sebastian Vettel\\|To leader: 3.324s\\|..\\|3 laps"
				+ "\\|IN FRONT\\|\\(2\\)\\|Sergio Perez\\|To front: 1.662s\\|..\\|3 laps"
				+ "\\|BEHIND\\|\\(4\\)\\|Esteban Ocon\\|To back: 1.662s\\|..\\|3 laps\\|.*"), page);
		for (int lap = 1; lap <= 3; lap++) {
			assertTrue(page.contains("| L" + lap + "  | 24.937 | 29.924 | 26.599 |1:21.462 |"), page);
		}
	}

	@Test
	void timeTrialListsTheLapsWithTheirSectorsAndTheirAverage() {
		String page = shown(race, "page TIME_TRIAL_INFO");
		for (int lap = 1; lap <= 3; lap++) {
			assertTrue(page.contains("| L" + lap + "  | 24.937 | 29.924 | 26.599 | 81.462  |   0.000 |"), page);
		}
		// laps 2 and 3: the proper laps
		assertTrue(page.contains("Average for proper laps: | 24.937 | 29.924 | 26.599 | 81.462  |"), page);
		assertTrue(page.contains("|Lap 4|"), page);
	}

	@Test
	void raceTimingListsEveryCarWithItsGapToTheCarInFront() {
		String page = shown(race, "page RACE_TIMING");
		assertTrue(page.contains("RACE DETAILS - Drivers 22\n"), page);
		assertTrue(page.contains("| VET  |  1 |  0 | 11.6 |      |      |#LEADER|  83.1 |  83.1 |  4 |"), page);
		assertTrue(page.contains("| PER  |  2 |  0 | 10.0 |      |      | 1.662 |  83.1 |  83.1 |  4 |"), page);
		assertTrue(page.contains("| LAU  | 22 |  0 | 59.9 | 24.9 | 29.9 | 1.662 |  83.1 |  83.1 |  3 |"), page);
		// "Show telemetry data": the player's speed, steer, throttle, brake, no clutch, gear and revs
		assertTrue(page.contains("\n SPEED |STEER |THROTT|BRAKE |CLUTCH|DRS|GEAR| RPM |") && page.contains("| 202.0 |  -46 |   76 |   26 |      |   |  6 | 9700|"), page);
		// in debug mode its side bar saves the race history: two header lines and a line a car
		assertTrue(debug.contains("\nsaved 24 lines\n"), debug);
	}

	@Test
	void raceHistoryChartsTheRaceAndOpensASavedHistory() {
		// every car lapped at the fastest time: each lap line stays on the leader's height
		assertTrue(race.contains("\nchart entries 22 dots 0 lines {1>1=45} legend "), race);
		assertTrue(race.matches("(?s).*\nchart [^\n]*\\|VET #\\d+\\|PER #\\d+\\|--- #\\d+\\|OCO #\\d+\\|.*\\|LAU #\\d+\\|\n.*"), race);
		// VET 1, 1, 1, 2; PER 2, 2, 3, 1; OCO 3, 3, 2, 3 on the track position chart
		assertTrue(race.matches("(?s).*\nopened entries 3 dots 12 lines \\{1>1=2, 1>2=1, 2>2=1, 2>3=2, 3>1=1, 3>2=1, 3>3=1} "
				+ "legend [^\n]*\\|VET #\\d+\\|PER #\\d+\\|OCO #\\d+\\|\n.*"), race);
	}

	@Test
	void opponentStatsListEachCarsTopSpeedAndShowTheCarStatusOnlyInDebugMode() {
		String page = shown(race, "page OPPONENT_STATS");
		assertTrue(page.contains("\n  13 |Sebastian Vett|300.0| 2.00 |"), page);
		assertTrue(page.contains("\n  35 | Marie Laursen|321.0| 2.00 |"), page);
		assertFalse(page.contains("CAR STATUS"), page);
		assertTrue(shown(debug, "page OPPONENT_STATS").contains(" CAR STATUS\neMode|"), debug);
	}

	@Test
	void theTestWindowShowsTheSessionsLapsAndCars() {
		assertTrue(debug.contains("\ntest Text here, click on the box and scroll with mouse|Items: 2\n0  | "), debug);
		assertTrue(debug.contains("| 13 |Sebastian Vettel| |VET|"), debug);
		assertTrue(debug.contains("\n[1 ]\n"), debug);
	}
}
