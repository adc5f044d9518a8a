/*
 * Exercises the lap-times database through the static Telemetry connection. Two tests save a lap
 * file and bulk-load it with LapLoader; the first checks the row it writes and the second checks
 * that invalid laps load only on a second run. The other two insert fixed laps for track 21 with
 * insertLaps(), then run the page's grouped queries and the table backup. Every test first deletes
 * the rows it will count, because the database persists between tests.
 */
package telemetry8;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.metrics.SplitTimes;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.telemetry.CarSetup;
import game.EventType;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedType;
import telemetry.LapFileTest;
import telemetry.LapLoader;
import telemetry.TelemetryFileReader;

/** The lap-times database: laps land in carStats_F1_2019 and the "Laptimes history" page reads them back. */
public class LapTimesDatabaseTest {

	@Test
	void aBulkLoadedLapLandsInTheFeedsTable() throws Exception {
		// The lap time, 83.217, is what both the name filter and the row query below match on.
		Diagnostics lap = LapFileTest.lap(83.217f);
		new TelemetryFileReader(lap).saveLapData();
		LapFileTest.saved(lap);
		Connection con = Telemetry.getConnection();
		try (Statement st = con.createStatement()) {
			// Removes rows left from earlier runs in the same time band, so the final assertFalse
			// sees only the row just loaded.
			st.execute("DELETE FROM carStats_F1_2019 WHERE laptime BETWEEN 83.2 AND 83.3");
		}
		// another track and event are current; the row takes the lap's own
		Telemetry.setCurrentTrack(CarSetup.forId(3));
		// The current track is set to 3 here, yet the row below is expected to keep track 0 from
		// the lap itself.
		Telemetry.setCurrentSeries(EventType.NOT_SET);

		// as the page's bulk load (LoadingThread), for this one file
		LapLoader loader = new LapLoader(0);
		// The filter is the lap time at four decimals, and the count check expects exactly one
		// file loaded.
		loader.setNameFilter("83.2170");
		loader.disablePersist();
		loader.enableExport();
		loader.run();
		// getReport() is the failure message, so a failed load shows the loader's own account.
		assertEquals(1, loader.getLoadedCount(), loader.getReport());

		try (Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT carname, carid, laptime, trackid, eventId, pitlap, lap FROM carStats_F1_2019 WHERE laptime BETWEEN 83.2 AND 83.3")) {
			assertTrue(rs.next());
			assertEquals(FeedRouter.getCarName(1), rs.getString("carname"));
			assertEquals(1, rs.getInt("carid"));
			assertEquals(83.217, rs.getDouble("laptime"), 1e-4);
			assertEquals(0, rs.getInt("trackid"));
			assertEquals(lap.getSample(1).getEvent(), rs.getInt("eventId"));
			assertEquals(0, rs.getInt("pitlap"));
			// The lap column is expected to hold 2 for this lap file.
			assertEquals(2, rs.getInt("lap"));
			assertFalse(rs.next());
		}
		// After loading, the current track is still 3.
		assertEquals(3, Telemetry.getCurrentTrackId());
	}

	@Test
	void anInvalidLapIsBulkLoadedOnlyWhenAsked() throws Exception {
		Diagnostics lap = LapFileTest.lap(83.456f);
		// a corner cut half way round
		for (int i = 200; i <= lap.getLapCount(); i++) {
			lap.getSample(i).setCurrentLapInvalid(TelemetryPacket.INVALID_LAP_FLAG);
		}
		new TelemetryFileReader(lap).saveLapData();
		LapFileTest.saved(lap);
		LapLoader loader = new LapLoader(0);
		loader.setNameFilter("83.4560");
		// The first run is load-only and is expected to skip the invalid lap, so it loads 0; the
		// same loader, run again after enableIgnoreDone(), loads 1.
		loader.enableLoadOnly();
		loader.run();
		assertEquals(0, loader.getLoadedCount());
		loader.enableIgnoreDone();
		loader.run();
		assertEquals(1, loader.getLoadedCount());
	}

	/** Laps of two cars on Bahrain short (track 21), one of them a pit lap. */
	static void insertLaps() throws Exception {
		AppSettings.setFeed(FeedType.FEED_F12019);
		Telemetry.setCurrentTrack(CarSetup.forId(21));
		Telemetry.setCurrentSeries(EventType.NOT_SET);
		try (Statement st = Telemetry.getConnection().createStatement()) {
			// Clears track 21 first so the counts below are exactly the five inserted laps.
			st.execute("DELETE FROM carStats_F1_2019 WHERE trackid = 21");
		}
		// Each row is {car id, lap time, pit flag}: car 1 has 90 and 92 plus a 100 pit lap, and
		// car 4 has 88 and 89.
		double[][] laps = {{1, 90, 0}, {1, 92, 0}, {1, 100, 1}, {4, 88, 0}, {4, 89, 0}};
		int lapNumber = 2;
		for (double[] l : laps) {
			// The sectors are 30, 30 and lap − 60, so they add up to the lap time (90 gives 30 +
			// 30 + 30). Lap numbers run from 2 to 6.
			SplitTimes split = new SplitTimes(30, 30, l[1] - 60, l[1], lapNumber++, 1, 0, true, 0);
			split.setPitStop((int) l[2]);
			Telemetry.insertCarStatById(split, (int) l[0]);
		}
	}

	@Test
	void thePagesQueriesGiveLapsAverageAndBestPerCar() throws Exception {
		insertLaps();
		// the pane's query text with track 21 chosen, no event, pit laps separate, first laps in, by car
		String select = "SELECT carname, carid, count(*), avg(laptime), min(laptime) ";
		String fromClause = "FROM carStats" + FeedType.FEED_F12019.getPrefixedKey();
		String trackFilter = " trackid = 21", eventFilter = "", lapFilter = "", orderClause = " GROUP BY carid ORDER BY min(laptime)";
		Connection con = Telemetry.getConnection();
		try (Statement st = con.createStatement()) {
			ResultSet rs = st.executeQuery(select + fromClause + " WHERE " + trackFilter + eventFilter + lapFilter);
			assertTrue(rs.next());
			assertEquals(5, rs.getInt("count(*)"));

			// Without pit laps, ordered by best time: car 4 comes first with average (88 + 89) / 2
			// = 88.5 and best 88, then car 1 with (90 + 92) / 2 = 91 and best 90.
			rs = st.executeQuery(select + fromClause + " WHERE " + trackFilter + eventFilter + " AND pitlap = 0" + lapFilter + orderClause);
			assertTrue(rs.next());
			assertEquals(4, rs.getInt("carid"));
			assertEquals(FeedRouter.getCarName(4), rs.getString("carname"));
			assertEquals(2, rs.getInt("count(*)"));
			assertEquals(88.5f, rs.getFloat("avg(laptime)"), 1e-4f);
			assertEquals(88f, rs.getFloat("min(laptime)"), 1e-4f);
			assertTrue(rs.next());
			assertEquals(1, rs.getInt("carid"));
			assertEquals(2, rs.getInt("count(*)"));
			assertEquals(91f, rs.getFloat("avg(laptime)"), 1e-4f);
			assertEquals(90f, rs.getFloat("min(laptime)"), 1e-4f);
			assertFalse(rs.next());

			// Only car 1 has a pit lap, so this gives one row, with count 1 and average 100.
			rs = st.executeQuery(select + fromClause + " WHERE " + trackFilter + eventFilter + " AND pitlap = 1 " + lapFilter + orderClause);
			assertTrue(rs.next());
			assertEquals(1, rs.getInt("carid"));
			assertEquals(1, rs.getInt("count(*)"));
			assertEquals(100f, rs.getFloat("avg(laptime)"), 1e-4f);
			assertFalse(rs.next());
		}
	}

	@Test
	void backupCopiesTheTablesAndReplacesTheLastCopy() throws Exception {
		insertLaps();
		// The backup is called twice. If the second call appended, the backup would hold twice the
		// rows; the equal counts and the five track-21 rows show it replaces the earlier copy.
		assertTrue(Telemetry.backupTables());
		assertTrue(Telemetry.backupTables());
		String count = "SELECT count(*) FROM ";
		try (Statement st = Telemetry.getConnection().createStatement()) {
			ResultSet rs = st.executeQuery(count + "carStats_F1_2019");
			int rows = rs.getInt(1);
			rs = st.executeQuery(count + "carStats_F1_2019_backup");
			assertEquals(rows, rs.getInt(1));
			rs = st.executeQuery(count + "carStats_F1_2019_backup WHERE trackid = 21");
			assertEquals(5, rs.getInt(1));
		}
	}
}
