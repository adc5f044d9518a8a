package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import apps.ProgramsTest;

/**
 * The graph pages of the window apps.RunMe opens, fed live F1 2013 laps over UDP (GraphPagesScript, in its own
 * JVM): the blue line is the fastest lap, lap 2 in 80 s at 30 + 40 f m/s at fraction f of the lap; the red line is
 * the live lap 4, half driven at 10 m/s less in 90 s a lap; laps 2 and 3 are the finished ones.
 */
public class GraphPagesTest {

	@TempDir
	static Path dir;
	private static String out;

	@BeforeAll
	static void drive() throws Exception {
		out = ProgramsTest.launchedIn(dir.toString(), "app.ui.GraphPagesScript", "--game=F12013");
		assertTrue(out.contains("\ndone\n"), out);
		assertFalse(out.contains("Exception"), out);
	}

	private static String line(String page) {
		return out.lines().filter(l -> l.startsWith(page + " ")).findFirst().orElse(out);
	}

	@Test
	void telemetryDrawsBothLapsAndTheirDiffZoomsAndShowsTheCursor() {
		// speed max and min of blue (108 km/h at the line, 251.55 at its last drawn sample), of red (72 and 143.32),
		// then the time diff from 0 to 4.92 s where red ends
		Matcher drawn = Pattern.compile("^telemetry 251\\.55@\\d+ 108\\.00@3 143\\.32@(\\d+) 72\\.00@3 .*4\\.92@\\d+ 0\\.00@\\d+ $").matcher(line("telemetry"));
		assertTrue(drawn.find(), out);
		// one wheel notch zooms by 1.05 from the left edge
		Matcher zoomed = Pattern.compile(" 143\\.32@(\\d+) ").matcher(line("zoomed"));
		assertTrue(zoomed.find(), out);
		assertEquals((Integer.parseInt(drawn.group(1)) - 3) * 1.05 + 3, Integer.parseInt(zoomed.group(1)), 1, out);
		// the cursor a quarter along the lap: both laps' speeds at the next sample, 1467 m, blue 2.539 s ahead
		assertTrue(line("cursor").contains("| 144.6 |") && line("cursor").contains("|  2.539 |1467.0 | 108.6 |"), out);
		// and the blue lap's position there on the minimap (800 f m along x, back along z)
		assertTrue(line("minimap").startsWith("minimap 150.39") && line("minimap").contains(",99.60"), out);
	}

	@Test
	void statisticsCompareTheRedAndTheBlueLap() {
		String statistics = line("statistics");
		int blue = statistics.indexOf("BLUE LINE");
		assertTrue(statistics.indexOf("RED LINE   Laptime: 44.858 ") < blue && statistics.indexOf("Speed: 72.9 -> 143.8 ") < blue, out);
		assertTrue(statistics.indexOf("Laptime: 1:20.000 ", blue) > 0 && statistics.indexOf("Speed: 108.9 -> 252.0 ", blue) > 0, out);
	}

	@Test
	void multilapOverlaysTheFinishedLapsEachInItsColour() {
		assertEquals("multilap (2) 1:20.000|remove| true (3) 1:30.000|remove| true ", line("multilap"), out);
	}

	@Test
	void histogramCountsTheBlueLapsSamplesPerGear() {
		// gears 1 to 7 on sevenths of the lap, in 10 buckets from gear 1 to 7
		assertEquals("histogram 1=46.0 1.6=46.0 2.2=0.0 2.8=45.0 3.4=46.0 4=0.0 4.6=46.0 5.2=45.0 5.8=0.0 6.4=44.0", line("histogram"), out);
	}

	@Test
	void plotterPlotsThrottleOverLapDistance() {
		assertEquals("plotter 11 0", line("plotter"), out);
	}
}
