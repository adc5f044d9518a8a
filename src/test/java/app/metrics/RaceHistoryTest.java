/*
 * Exercises RaceHistory in both directions. The first test builds two DriverLogs by hand, writes
 * them as a .history file on a background thread, polls until the file appears and compares every
 * lap after readHistory. The second feeds F1 2013 packets through LiveLoop so the live session
 * records two laps, then exports them with exportLapTimesCsv and checks the CSV rows.
 */
package app.metrics;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import javafx.application.Platform;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.LiveLoop;
import telemetry5.DriverLog;
import telemetry5.DriverPacket;
import telemetry8.HubFixture;
import telemetry8.Telemetry;

/** The race history: opponents' laps saved as .history and read back; own laps exported as laptimes CSV. */
public class RaceHistoryTest {

	/** One lap record of a car, as RaceHistory.updateEntries keeps it. */
	static DriverPacket lap(int driverId, int lap, int position, double previousLap, int tyre) {
		// Fields follow from the arguments: lap 2 with previousLap 87 gives laptime 87.5, speed
		// 87, wear 20 and pit stop 0. Only lap 3 gets pit stop 1, and the tyre argument lands in
		// the sector field.
		DriverPacket p = new DriverPacket();
		p.setDriverId(driverId);
		p.setLap(lap);
		p.setPosition(position);
		p.setLaptime(previousLap + 0.5);
		p.setSpeed(previousLap);
		p.setSector(tyre);
		p.setPitStop(lap == 3 ? 1 : 0);
		p.setWear(10 * lap);
		return p;
	}

	@Test
	void aSavedHistoryReadsBackWithTheSameLaps(@TempDir Path dir) throws Exception {
		// the writer reports to the message panes, which need the JavaFX toolkit
		try {
			// Platform.startup throws IllegalStateException when the toolkit is already running in
			// this JVM, so that exception is ignored.
			Platform.startup(() -> {});
		} catch (IllegalStateException alreadyStarted) {
		}
		HubFixture.hub();
		AppSettings.setFeed(FeedType.FEED_F12019);
		Telemetry.setCurrentTrack(app.telemetry.CarSetup.forId(0));
		RaceHistory history = new RaceHistory();
		// Cars 5 and 6 each get laps 1 to 4 at positions 2 and 3; car 5's first lap has
		// previousLap 80 + 5 + 1 = 86. log.add must accept every lap.
		for (int car = 5; car <= 6; car++) {
			DriverLog log = new DriverLog();
			for (int lap = 1; lap <= 4; lap++) {
				assertTrue(log.add(lap(car, lap, car - 3, 80 + car + lap, 16)));
			}
			history.addDriverLog(log);
		}
		history.writeHistoryInBackground(dir + File.separator);
		String name = "race_history_" + Telemetry.getCurrentTrack().getGroup().toLowerCase() + "_";
		File[] files = {};
		// Polls every 50 ms, at most 200 times (about 10 s), for a non-empty file with the
		// track-group prefix and the .history suffix.
		for (int i = 0; i < 200 && files.length == 0; i++) {
			Thread.sleep(50);
			files = dir.toFile().listFiles((d, n) -> n.startsWith(name) && n.endsWith(".history") && new File(d, n).length() > 0);
		}
		assertEquals(1, files.length);
		// A non-empty file may still be in the middle of being written, so the read waits a little
		// longer.
		Thread.sleep(200);

		RaceHistory read = RaceHistory.readHistory(files[0].getPath());
		assertEquals(2, read.getEntryCount());
		for (int e = 0; e < 2; e++) {
			DriverLog before = history.getEntry(e), after = read.getEntry(e);
			assertEquals(before.getAverage(), after.getAverage(), 1e-9);
			assertArrayEquals(before.getTimes(), after.getTimes());
			assertArrayEquals(before.getPositions(), after.getPositions());
			assertArrayEquals(before.getSlots(), after.getSlots());
			for (int p = 0; p < 4; p++) {
				assertEquals(before.get(p).getLap(), after.get(p).getLap());
				assertEquals(before.get(p).getLaptime(), after.get(p).getLaptime());
				assertEquals(before.get(p).getPitStop(), after.get(p).getPitStop());
				assertEquals(before.get(p).getWear(), after.get(p).getWear());
			}
		}
	}

	/** An F1 2013 packet (66 floats): lap number - 1 in slot 36, lap time, sector and sector times. */
	static byte[] f12013(int lap, float lapTime, int sector, float s1, float s2) {
		// 66 floats of 4 bytes make 264 bytes; slots that are not set stay 0.
		ByteBuffer b = ByteBuffer.allocate(264).order(ByteOrder.LITTLE_ENDIAN);
		// Each pair is {slot, value}. The lap is stored as lap − 1, so lap 1 writes 0 into slot
		// 36, which lands at byte 4 × 36 = 144.
		float[][] slots = {{1, lapTime}, {2, lapTime * 50}, {36, lap - 1}, {48, sector}, {49, s1}, {50, s2}, {45, 50 - lap}, {61, f1.Track.Brands_Hatch.getLength()}, {37, 900}};
		for (float[] s : slots) {
			b.putFloat(4 * (int) s[0], s[1]);
		}
		return b.array();
	}

	@Test
	void theLapsDrivenAreExportedAsLaptimesCsv() throws Exception {
		AppSettings.setFeed(FeedType.FEED_F12013);
		// Taken a second early so that an export whose modification time is rounded by the file
		// system still passes the >= start filter.
		long start = System.currentTimeMillis() - 1000;
		// lap 99 then lap 1 starts a new session, whatever was driven before; laps 1 and 2 are completed
		LiveLoop.send(f12013(99, 1, 0, 0, 0), f12013(1, 1, 0, 0, 0),
				f12013(1, 20, 0, 0, 0), f12013(1, 50, 1, 30.5f, 0), f12013(1, 90.25f, 2, 30.5f, 29.75f),
				f12013(2, 1, 0, 0, 0), f12013(2, 60, 1, 29.5f, 0), f12013(2, 88.5f, 2, 29.5f, 30.0f),
				f12013(3, 1, 0, 0, 0));
		LiveLoop.await("two laps in the race history", () -> Telemetry.getDataSource().getSession().getRaceHistory().getLapCount() == 2);
		RaceHistory history = Telemetry.getDataSource().getSession().getRaceHistory();
		assertEquals(88.5, history.getBestLapTime(), 1e-4);

		// as MainApp.sendTrackInfo
		history.exportLapTimesCsv(Telemetry.getLaptimesDir(), Telemetry.getCurrentTrack(), Telemetry.getCurrentSeries(), AppSettings.getFeed().getShortName());
		String name = "laptimes_for_" + Telemetry.getCurrentTrack().getGroup().toLowerCase() + "_" + Telemetry.getCurrentSeries().getKey() + "_F1 2013_";
		File[] files = new File(Telemetry.getLaptimesDir()).listFiles((d, n) -> n.startsWith(name) && new File(d, n).lastModified() >= start);
		assertEquals(1, files.length);
		List<String> lines = Files.readAllLines(files[0].toPath());
		assertEquals("lap, s1, s2, s3, laptime, raceposition, tyre, fuelused, valid, pitlap", lines.get(1));
		// Sector 3 is the lap time less the first two sectors: 90.25 − 30.5 − 29.75 = 30.0 for lap
		// 1, and 88.5 − 29.5 − 30.0 = 29.0 for lap 2.
		assertTrue(lines.get(2).startsWith("1, 30.500, 29.750, 30.000, 1:30.250, "), lines.get(2));
		assertTrue(lines.get(3).startsWith("2, 29.500, 30.000, 29.000, 1:28.500, "), lines.get(3));
		// The file holds one line before the header, the header, and one row for each completed
		// lap; lap 3 was only started.
		assertEquals(4, lines.size());
	}
}
