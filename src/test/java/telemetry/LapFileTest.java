/*
 * Builds a synthetic F1 2019 lap, exports it to CSV through TelemetryFileReader and loads it back,
 * comparing every sample and the per-file header values. It also checks that a lap with one empty
 * sample has time zero and how VersionComparator orders versioned file names. lap builds the lap
 * and saved waits for its file; both are public static. The export runs on another thread and
 * stores the written path as the lap's comment, which saved polls.
 */
package telemetry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.telemetry.CarSetup;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import telemetry8.Telemetry;

/** A lap saved as CSV by the program's export and read back by TelemetryFileReader. */
public class LapFileTest {

	/** An F1 2019 lap of Australia (track 0): 400 samples from the line to the line, three sectors. */
	public static Diagnostics lap(float lapTime) {
		AppSettings.setFeed(FeedType.FEED_F12019);
		Telemetry.setCurrentTrack(CarSetup.forId(0));
		float length = CarSetup.forId(0).getLength();
		Diagnostics lap = new Diagnostics();
		for (int i = 0; i < 400; i++) {
			TelemetryPacket p = new TelemetryPacket();
			// f runs from 0 at i = 0 to exactly 1 at i = 399, so the last sample carries the full
			// lap time.
			float f = i / 399f;
			// The distance ends 1.5 m short of the track length, so every sample lies before the
			// line.
			p.setLapDistance(f * (length - 1.5f));
			p.setDistance(f * (length - 1.5f));
			p.setLapTime(f * lapTime);
			// Sectors change at 30 % and 70 % of the lap: i = 120 gives f ≈ 0.301, which is sector
			// 1.
			p.setSector(f < 0.3f ? 0 : f < 0.7f ? 1 : 2);
			// For 84.5 s the sector times are 25.35 s and 33.8 s, each zero until its sector is
			// finished.
			p.setSector1Time(f < 0.3f ? 0 : 0.3f * lapTime);
			p.setSector2Time(f < 0.7f ? 0 : 0.4f * lapTime);
			p.setSpeed(150 + i % 100);
			p.setEngineRevs(9000 + i);
			p.setThrottle((i % 10) / 10f);
			p.setGear(3 + i % 5);
			p.setPosX(i * 2.5f);
			p.setPosY(1.25f);
			p.setPosZ(-i * 1.5f);
			p.setFuelRemaining(20 - i / 100f);
			p.setFuelAtStart(24);
			p.setMaxRevs(12500);
			p.setTrackId(0);
			p.setTrackLength(length);
			p.setTeam(1);
			p.setLap(2);
			lap.appendSample(p);
		}
		// as the live manager numbers a completed lap
		lap.getBasicData().setRank(2);
		return lap;
	}

	/** Waits for the export thread: the lap's comment becomes the file name when it is written. */
	public static Path saved(Diagnostics lap) throws InterruptedException {
		// At most 200 waits of 50 ms, about 10 s, for the export thread to set the comment.
		for (int i = 0; i < 200 && lap.getComment().isEmpty(); i++) {
			Thread.sleep(50);
		}
		// A comment that starts with "Failed" reports an error instead of a path, and it is shown
		// when the assertion fails.
		assertTrue(lap.getComment().endsWith(".csv") && !lap.getComment().startsWith("Failed"), lap.getComment());
		return Path.of(lap.getComment());
	}

	@Test
	void aLapJustBegunHasTimeZero() {
		AppSettings.setFeed(FeedType.FEED_F12019);
		Diagnostics lap = new Diagnostics();
		lap.appendSample(new TelemetryPacket());
		assertEquals(0f, lap.getLapTime());
	}

	@Test
	void theVersionSortPutsTheNewestVersionFirst() {
		File[] files = {new File("lap.csv"), new File("lap_1.9.csv"), new File("lap_2.15.csv")};
		// Unversioned names sort after every versioned one.
		Arrays.sort(files, new VersionComparator(new LapLoader(0)));
		assertEquals("[lap_2.15.csv, lap_1.9.csv, lap.csv]", Arrays.toString(Arrays.stream(files).map(File::getName).toArray()));
	}

	@Test
	void aSavedLapReadsBackWithTheSameSamples() throws Exception {
		Diagnostics lap = lap(84.5f);
		new TelemetryFileReader(lap).saveLapData();
		Path file = saved(lap);
		assertTrue(file.startsWith(Path.of(Telemetry.getCurrentLapDataDir())), file.toString());
		List<String> lines = Files.readAllLines(file);
		assertTrue(lines.get(0).endsWith(",\"v5\""), lines.get(0));
		// Six header lines plus one row for each of the 400 samples gives 406.
		assertEquals(6 + 400, lines.size());

		TelemetryFileReader reader = new TelemetryFileReader();
		assertTrue(reader.loadFile(file.toString()));
		Diagnostics read = reader.getSession();
		assertEquals(400, read.getLapCount());
		// Samples are numbered from 1, so the loop runs from 1 to 400.
		for (int i = 1; i <= 400; i++) {
			assertArrayEquals(lap.getSample(i).toCompactArray(), read.getSample(i).toCompactArray(), "sample " + i);
		}
		// The last sample has f = 1, so the lap time read back is the full 84.5 s.
		assertEquals(84.5f, read.getLapTime(), 0.001f);
		// the per-file values of the header lines
		TelemetryPacket last = read.getCurrentSample();
		assertArrayEquals(new float[] {2, 0, 1, 24, 12500}, new float[] {last.getLap(), last.getTrackId(), last.getTeam(), last.getFuelAtStart(), last.getMaxRevs()});
	}
}
