package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.ProgramsTest;

/**
 * The Driving, Map, Lap comparison and Driver DNA pages of the window apps.RunMe opens, fed a live F1 2020 lap
 * and a half over UDP (DrivingPagesScript, in its own JVM): one line per page.
 */
public class DrivingPagesTest {

	@TempDir
	static Path dir;
	private static Map<String, String> shown;

	@BeforeAll
	static void run() throws Exception {
		String out = ProgramsTest.launchedIn(dir.toString(), "app.ui.DrivingPagesScript");
		assertTrue(out.contains("\ndone\n"), out);
		// what the toolkit prints while the child exits after "done" is no page's
		assertFalse(out.substring(0, out.indexOf("\ndone\n")).contains("Exception"), out);
		shown = out.lines().filter(l -> l.matches("[a-z]+ .*")).collect(Collectors.toMap(l -> l.split(" ")[0], l -> l.substring(l.indexOf(' ') + 1), (a, b) -> a));
	}

	private static int[] numbers(String page, String... names) {
		String line = shown.get(page);
		int[] n = new int[names.length];
		for (int i = 0; i < names.length; i++) {
			n[i] = Integer.parseInt(line.replaceAll(".*\\b" + names[i] + " (\\d+).*", "$1"));
		}
		return n;
	}

	@Test
	void drivingShowsTheLiveGForcesAndInputs() {
		assertTrue(shown.get("driving").startsWith("Lat   1.50 g Long -2.00 g Throttle  80 % Brake  15 % Steer  -20 % Gear 6 |"), shown.get("driving"));
		int[] px = numbers("driving", "throttle", "brake", "dot");
		// the bars fill 80 and 15 % of the same height
		assertEquals(80 / 15.0, px[0] / (double) px[1], 0.3, shown.get("driving"));
		assertTrue(px[2] > 20, shown.get("driving"));
	}

	@Test
	void theMapDrawsTheTrackTheCarsAndBothLapsAndKeepsItsViewPerTrack() throws Exception {
		int[] px = numbers("map", "blue", "red", "track", "cars");
		// lap 1 (blue and the racing line it was saved as) on a circle of 400 m, half of lap 2 (red) on one of 300 m
		assertTrue(px[0] > 1000 && px[1] > 300 && px[1] < px[0] && px[2] > 1000, shown.get("map"));
		assertEquals(22, px[3], shown.get("map"));
		// dragged by (30, -10), zoomed in twice, rotated; zoomed out once on Abu Dhabi, then Monza's view again
		String[] boxes = shown.get("view").split(" (changed|back) ");
		assertNotEquals(boxes[0], boxes[1], shown.get("view"));
		assertEquals(boxes[1], boxes[2], shown.get("view"));
		assertEquals(Map.of("scale", "1.1", "translateX", "30.0", "translateY", "-10.0", "rotation", "5.0", "pistopLen", "25"), view("monza_2020"));
		assertEquals("1.05", view("abu_dhabi_2020").get("scale"));
	}

	private static Map<Object, Object> view(String track) throws Exception {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(dir.resolve("settings/f1_2020/track_" + track + "_settings.xml"))) {
			p.loadFromXML(in);
		}
		return p;
	}

	@Test
	void lapComparisonShowsBothLapsAndTheirSamplesAtTheSliderPosition() {
		String line = shown.get("comparison");
		int[] px = numbers("comparison", "blue", "red");
		assertTrue(px[0] > 1000 && px[1] > 300, line);
		// half the track: both laps near 200 km/h there
		String[] speeds = line.replaceAll(".*\\[(\\S+)km/h.*, (\\S+)km/h.*", "$1 $2").split(" ");
		assertEquals(200, Double.parseDouble(speeds[0]), 2, line);
		assertEquals(200, Double.parseDouble(speeds[1]), 2, line);
	}

	@Test
	void driverDnaDrawsTheSavedLapOfTheTrack() {
		assertTrue(shown.get("dna").startsWith("Loaded 1 laps Drawing ready |"), shown.get("dna"));
		assertTrue(numbers("dna", "painted")[0] > 90, shown.get("dna"));
	}
}
