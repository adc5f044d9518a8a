/*
 * Checks that a recorded lap is written as the player's racing-line file, loaded back through the
 * session store into TrackLoader, and saved again as a packed file that TrackRecorder can load.
 * analyzeLap starts the write on another thread, so the test polls for the complete file before
 * loading it.
 */
package app.telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.race.Diagnostics;
import app.race.TelemetryPacket;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import telemetry.LapFileTest;
import telemetry8.HubFixture;
import telemetry8.Telemetry;

/** A lap's line written as the player's racing line, loaded by TrackLoader and packed again. */
public class TrackFileTest {

	/**
	 * A point matches a sample when distance and the three position values agree to 1e-3 and the
	 * sector is equal.
	 */
	static void assertSamePoint(TelemetryPacket sample, TrackPoint point) {
		assertEquals(sample.getDistance(), point.getDistance(), 1e-3f);
		assertEquals(sample.getPosX(), point.getPosX(), 1e-3f);
		assertEquals(sample.getPosY(), point.getPosY(), 1e-3f);
		assertEquals(sample.getPosZ(), point.getPosZ(), 1e-3f);
		assertEquals(sample.getSector(), point.getSector());
	}

	@Test
	void aRecordedLapIsLoadedAsTheRacingLineAndPacked() throws Exception {
		HubFixture.hub();
		Diagnostics lap = LapFileTest.lap(84.5f);
		CarSetup track = Telemetry.getCurrentTrack();
		Path file = Path.of(Telemetry.getTrackDir(), track.getSubgroup() + "_racingline_player.track");
		// Removing an earlier file keeps the wait below from passing on a stale one.
		Files.deleteIfExists(file);
		lap.analyzeLap();
		// the writer runs on its own thread: 2 header lines and every point but the first
		for (int i = 0; i < 200 && !(Files.exists(file) && Files.readAllLines(file).size() == 2 + 399); i++) {
			Thread.sleep(50);
		}
		assertEquals(2 + 399, Files.readAllLines(file).size());

		Telemetry.getSessionStore().load(track);
		assertTrue(TrackLoader.isRacingLineLoaded());
		TrackPointList line = TrackLoader.getRacingLine();
		for (int i = 0; i < 399; i++) {
			// Racing-line point i matches lap sample i + 2, so point 0 is sample 2.
			assertSamePoint(lap.getSample(i + 2), line.getPoint(i));
		}
		assertEquals("Trackfile for F1 2019 " + track.getName(), line.getHeader().getName());

		TrackLoader.saveTracks();
		File packed = new File(Telemetry.getTrackDir() + track.getName() + "_racingline.track_packed");
		TrackRecorder reread = new TrackRecorder();
		assertTrue(reread.load(packed.getPath()));
		// The packed track is compared from point 1 on.
		for (int i = 1; i < 399; i++) {
			assertSamePoint(lap.getSample(i + 2), reread.getTrack().getPoint(i));
		}
	}
}
