/*
 * Runs InfoPagesScript in two JVMs, each with its own data folder: F1 2019 with the laps, raw and
 * help jobs, and F1 2020 with raw, base and messages. The first test to call run() starts both
 * children and caches their output. Each test then picks its line by prefix and checks that no
 * stack frame from the page's classes was printed.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.ProgramsTest;

/**
 * The Raw data, Raw base data, Laptimes history, Help, Messages and Logs pages of the window apps.RunMe opens, fed
 * as the tool is fed (InfoPagesScript): two runs in their own JVMs and data folders, F1 2019 and F1 2020 in debug mode.
 */
public class InfoPagesTest {

	@TempDir
	static Path dir;
	/**
	 * The whole standard output of each child, null until the first run() has read it.
	 */
	private static String f2019, f2020;

	/**
	 * Synchronized so that concurrent tests start the two children only once; later calls only
	 * repeat the checks.
	 */
	private static synchronized void run() throws Exception {
		if (f2019 == null) {
			List<CompletableFuture<String>> outs = new ArrayList<>();
			for (String[] run : new String[][] {{"laps,raw,help", "F12019"}, {"raw,base,messages", "F12020"}}) {
				Process p = ProgramsTest.started(Files.createDirectory(dir.resolve(run[1])).toString(), "app.ui.InfoPagesScript", run[0], "--game=" + run[1]);
				// Each output is read on its own thread so both children run at the same time
				// instead of one after the other.
				outs.add(CompletableFuture.supplyAsync(() -> {
					try {
						return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
					} catch (java.io.IOException e) {
						return e.toString();
					}
				}));
			}
			// get() returns once the child has closed its output stream.
			f2019 = outs.get(0).get();
			f2020 = outs.get(1).get();
		}
		// The script prints "done" just before exiting, so its absence means the child stopped
		// early.
		assertTrue(f2019.contains("\ndone\n"), f2019);
		assertTrue(f2020.contains("\ndone\n"), f2020);
	}

	/** Nothing the page's classes threw was printed. */
	private static void noneThrownIn(String classes, String out) {
		// Matches a frame such as "at app.ui.LoadingThread.run" for any name in the alternation;
		// \b keeps "RawDataPane" from matching a longer class name.
		assertFalse(Pattern.compile("at app\\.ui\\.(" + classes + ")\\b").matcher(out).find(), out);
	}

	private static String line(String out, String start) {
		// A missing line gives "none: START", so the assertion message shows what was looked for.
		return out.lines().filter(l -> l.startsWith(start)).findFirst().orElse("none: " + start);
	}

	@Test
	void rawDataShowsEachGamesLatestPacketsOfTheChosenCar() throws Exception {
		run();
		// F1 2019: the header's session id; the player (car 2) then car 5, chosen in the selector
		String car2 = line(f2019, "raw 2019"), car5 = line(f2019, "raw car 5 ");
		// drive() gives car N 280 + N km/h and 11000 + N rpm, so the player car 2 shows 282 and
		// 11002, and car 5 shows 285 and 11005 but not 282.
		assertTrue(car2.contains(" 2598458 ") && car2.contains("!Valtteri Bottas!") && car2.contains(" 282 ") && car2.contains(" 11002 "), car2);
		assertTrue(car5.contains("!Lance Stroll!") && car5.contains(" 285 ") && car5.contains(" 11005 ") && !car5.contains(" 282 "), car5);
		String raw = line(f2020, "raw 2020");
		assertTrue(raw.contains(" 2598458 ") && raw.contains(" 282 ") && raw.contains(" 11002 "), raw);
		noneThrownIn("RawDataPane", f2019 + f2020);
	}

	@Test
	void rawBaseShowsTheSampleUnderItsChannelNames() throws Exception {
		run();
		// substring(5) drops "base ". The first text holds the values and the second the channel
		// names, paired by position.
		String[] texts = line(f2020, "base ").substring(5).split("\\|");
		List<String> values = Arrays.asList(texts[0].split("[,\\s]+")), names = Arrays.asList(texts[1].split("[,\\s]+"));
		Map<String, String> sample = new HashMap<>();
		for (int i = 0; i < values.size(); i++) {
			sample.put(names.get(i), values.get(i));
		}
		assertEquals("11002.0", sample.get("fEngineRevs"), sample.toString());
		assertEquals("5.0", sample.get("iGear"), sample.toString());
		noneThrownIn("RawDataPanel", f2020);
	}

	@Test
	void laptimesHistoryBulkLoadsTheLapFilesAndListsLapsPerCar() throws Exception {
		run();
		assertTrue(line(f2019, "laps before ").contains(": 0 laps"), f2019);
		assertTrue(line(f2019, "confirm ").endsWith("This is test run: false"), f2019);
		assertTrue(line(f2019, "loaded ").startsWith("loaded Loaded 4 laps in "), f2019);
		assertEquals("timer stopped", line(f2019, "timer "));
		// the first lap (95 s) is left out as the unticked "1st lap included" says; an Offline track is every track
		String byCar = ": 3 laps  Avg laptimes | fastest  | car model/name     1:22.000 | 1:22.000 | Racing Point, laps 1     "
				+ "1:24.500 | 1:23.500 | Scuderia Ferrari, laps 2|";
		// Car 4's 82 s lap and car 1's 83.5 s and 85.5 s laps make 3. Car 1 averages 84.5 s
		// (1:24.500), with 1:23.500 its fastest.
		assertEquals("laps all Selected track & event" + byCar, line(f2019, "laps all "));
		assertEquals("laps Australia Selected track & event" + byCar, line(f2019, "laps Australia "));
		assertEquals("laps Bahrain Selected track & event: 0 laps  Avg laptimes | fastest  | car model/name|", line(f2019, "laps Bahrain "));
		noneThrownIn("DatabasePane|LoadingThread|LoadProgressTask", f2019);
	}

	@Test
	void helpShowsEachTopicSortedByTitle() throws Exception {
		run();
		StringBuilder expected = new StringBuilder("help");
		// Each topic except XX_OLD_HELP, sorted by title and paired with that same title, since
		// the loaded page's title should match it.
		Arrays.stream(HelpTopic.values()).filter(t -> t != HelpTopic.XX_OLD_HELP).sorted(Comparator.comparing(t -> t.title))
				.forEach(t -> expected.append(" | ").append(t.title).append(" = ").append(t.title));
		assertEquals(expected.toString(), line(f2019, "help"));
		noneThrownIn("HelpPane", f2019);
	}

	@Test
	void messagesAndLogsShowWhatTheToolLogged() throws Exception {
		run();
		String messages = line(f2020, "window Messages "), logs = line(f2020, "window Logs ");
		assertTrue(messages.contains("|Using ip 127.0.0.1 to bind|") && messages.contains("|Memory limit: "), messages);
		// The race history file is written under the F12020 run's laptimes folder, with a name
		// starting race_history_.
		String written = "|wrote " + dir.resolve("F12020").resolve("laptimes").resolve("race_history_");
		assertTrue(messages.contains(written), messages);
		// The Logs window shows its heading text and then the same write message.
		assertTrue(logs.startsWith("window Logs Messages from the tool" + written), logs);
		noneThrownIn("MessagePane|MessageConsole", f2020);
	}
}
