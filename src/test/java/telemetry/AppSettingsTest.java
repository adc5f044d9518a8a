/*
 * Checks that settings survive a restart, that the hub creates its data folders under the
 * telemetry.dir system property, and that RunMe's game argument picks the feed. main is the entry
 * point of the child JVMs: "set" stores port, player TLA and feed and saves them, and any other
 * first argument prints those three values separated by spaces, so a test can compare the child's
 * output.
 */
package telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import apps.ProgramsTest;
import apps.RunMe;
import com.sun.javafx.application.ParametersImpl;
import telemetry8.HubFixture;
import telemetry8.Telemetry;

/** The settings file, the hub's folders and the game chosen at start. */
public class AppSettingsTest {

	/** Sets (set PORT TLA FEED) or prints (get) a few settings, in its own JVM. */
	public static void main(String[] args) {
		if (args[0].equals("set")) {
			AppSettings.setListenPort(Integer.parseInt(args[1]));
			AppSettings.setPlayerTla(args[2]);
			AppSettings.setFeed(FeedType.valueOf(args[3]));
			AppSettings.saveSettings();
		} else {
			System.out.println(AppSettings.getListenPort() + " " + AppSettings.getPlayerTla() + " " + AppSettings.getFeed());
		}
	}

	@Test
	void aSavedSettingIsReadByTheNextStart() throws Exception {
		Path dir = Files.createTempDirectory("settings");
		// Both child JVMs run in the same temporary directory, so the second start can only print
		// these values if the first one's save wrote them to disk.
		ProgramsTest.launchedIn(dir.toString(), AppSettingsTest.class.getName(), "set", "20999", "XYZ", "FEED_PC2");
		String out = ProgramsTest.launchedIn(dir.toString(), AppSettingsTest.class.getName(), "get");
		// strip drops the line break that println adds.
		assertEquals("20999 XYZ FEED_PC2", out.strip());
	}

	@Test
	void theHubCreatesItsFoldersAtStart() {
		HubFixture.hub();
		for (String dir : new String[] {Telemetry.getSettingsDir(), Telemetry.getTrackDir(), Telemetry.getLapDataDir(),
				Telemetry.getOpponentLapsDir(), Telemetry.getLaptimesDir()}) {
			assertTrue(new File(dir).isDirectory(), dir);
			// A folder outside telemetry.dir would escape the test's data directory.
			assertTrue(dir.startsWith(System.getProperty("telemetry.dir")), dir);
		}
	}

	@Test
	void theGameArgumentOfRunMeSetsTheFeed() throws Exception {
		FeedType before = AppSettings.getFeed();
		try {
			RunMe app = new RunMe();
			ParametersImpl.registerParameters(app, new ParametersImpl(new String[] {"--game=acc"}));
			app.init();
			assertEquals(FeedType.FEED_ACC, AppSettings.getFeed());
			// An unknown game name must leave the feed that the previous init chose, so FEED_ACC
			// stays.
			ParametersImpl.registerParameters(app, new ParametersImpl(new String[] {"--game=nosuchgame"}));
			app.init();
			assertEquals(FeedType.FEED_ACC, AppSettings.getFeed());
		} finally {
			// AppSettings is static and shared by every test in this JVM, so the earlier feed is
			// restored even when an assertion fails.
			AppSettings.setFeed(before);
		}
	}
}
