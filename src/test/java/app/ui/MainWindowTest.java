/*
 * Each test starts WindowScript in a separate JVM through ProgramsTest.launchedIn, with the test's
 * temporary folder as data folder, a job name and a --game argument, then checks the lines the
 * script prints. Tests that call run twice reuse the same folder, so the second start sees what
 * the first one saved.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.ProgramsTest;

/** The main window as apps.RunMe starts it, each run in its own JVM and data folder (WindowScript). */
public class MainWindowTest {

	@TempDir
	Path dir;

	private String run(String job, String game) throws Exception {
		String out = ProgramsTest.launchedIn(dir.toString(), "app.ui.WindowScript", job, "--game=" + game);
		// Failing asserts carry the whole output as their message, so a broken run shows
		// everything the script printed.
		assertTrue(out.contains("done"), out);
		assertFalse(out.contains("Exception"), out);
		return out;
	}

	@Test
	void theWindowShowsThePageOfTheLastRun() throws Exception {
		assertTrue(run("page=RACE_TIMING", "ACC").contains("shown TELEMETRY_V2 TelemetryPanel"));
		// This second start selects no page, so RACE_TIMING here can only come from the first
		// run's choice saved in the folder.
		String out = run("show", "ACC");
		assertTrue(out.contains("shown RACE_TIMING RaceTimingPane"), out);
	}

	@Test
	void eachPageShowsInTheWindowAndInItsOwnWindow() throws Exception {
		String out = run("pages", "F12019");
		// Maps the second word of each "page NAME PANE" line to its third; toMap throws if a page
		// name is printed twice.
		Map<String, String> paneOf = out.lines().filter(l -> l.startsWith("page "))
				.collect(Collectors.toMap(l -> l.split(" ")[1], l -> l.split(" ")[2]));
		for (PageType page : PageType.values()) {
			// Raw base data is offered in debug mode only; the telemetry page has no window of its own.
			if (page == PageType.RAW_BASE_DATA || page == PageType.TELEMETRY_V2)
				continue;
			assertTrue(out.contains("\nwindow " + page.getLabel() + " " + paneOf.get(page.name()) + "\n"), page + "\n" + out);
		}
		// One fewer distinct pane than pages means exactly two pages share a pane class.
		assertEquals(PageType.values().length - 1, paneOf.values().stream().distinct().count(), out);
		assertTrue(out.contains("\nwindow X-Y Plotter TelemetryGraphPane\n"), out);
		assertTrue(out.contains("\nwindow Histogram ... HistogramPane\n"), out);
	}

	@Test
	void generalSettingsSavedAreShownOnTheNextStart() throws Exception {
		assertTrue(run("settings", "F12020").contains("mph true tla Ace Driver"));
		// A fresh JVM reading the same folder, so these values come from what the settings job
		// saved.
		String out = run("readsettings", "F12020");
		assertTrue(out.contains("mph true tla DRI"), out);
		run("net", "F12020");
		out = run("readnet", "F12020");
		// Allow remote HTTP, then UDP 1 and 2
		assertTrue(out.contains("\nnet true true true 8123 127.0.0.2 20111 127.0.0.3 20222\n"), out);
	}

	@Test
	void theSidebarMovesBothWaysAndTheMenuTextFollows() throws Exception {
		String out = run("sidebar", "PC2");
		assertTrue(out.contains("\nsidebar left Move sidebar to right\nsidebar right Move sidebar to left\n"), out);
	}

	@Test
	void theLightSettingGivesTheLightColoursWithTheAKeyAndAfterARestart() throws Exception {
		String out = run("colors", "F12020");
		assertTrue(out.contains("\ncolors 0x1e1e1eff\nA 0xffffffff lighter true\n"), out);
		// This second start never presses A, so the light colour it reports was saved by the first
		// run.
		out = run("colors", "F12020");
		assertTrue(out.contains("\ncolors 0xffffffff\n"), out);
	}

	@Test
	void aDetectedTrackIsChosenInTheTrackComboWhichLoadsItsSavedLine() throws Exception {
		String out = run("detect", "F12020");
		assertTrue(out.contains("\ndetected Sakhir (Bahrain) true Trackfile for F1 2020 Sakhir\n"), out);
	}

	@Test
	void eachToolsWriterWritesItsFile() throws Exception {
		run("tools", "F12019");
		// The writers put their files under settings/ and track/ in the data folder, read here
		// directly.
		assertTrue(Files.readString(dir.resolve("settings/driver_ids.csv")).contains("\n13,VET,\"Sebastian Vettel\"\n"));
		assertTrue(Files.readString(dir.resolve("settings/driver_racenumber_map.csv")).contains("\nrNum,name,TLA\n42,"));
		assertTrue(Files.readString(dir.resolve("settings/global_player_name_filter.txt")).endsWith("\nxyz\n"));
		assertTrue(Files.readString(dir.resolve("track/Italy_minisectors.track")).startsWith("#\n# This is a track sector file\n"));
	}
}
