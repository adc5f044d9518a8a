package telemetry;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntFunction;

import org.junit.jupiter.api.Test;

import app.metrics.RaceHistory;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import apps.FeedTester;
import apps.ProgramsTest;
import game.EventType;
import telemetry5.GhostTracker;
import telemetry8.HubFixture;
import telemetry8.Telemetry;

/** Live F1 sessions sent over UDP to the running receive loop, read back as the program reads them. */
public class LiveSessionTest {

	/** Run in its own JVM: "port FEED [PORT]" prints the listen port the started hub took; "capture" sends one packet with the debug file on. */
	public static void main(String[] args) throws Exception {
		if (args[0].equals("port")) {
			AppSettings.setFeed(FeedType.valueOf(args[1]));
			if (args.length > 2) {
				AppSettings.setListenPort(Integer.parseInt(args[2]));
			}
			HubFixture.hub();
			System.out.println(Telemetry.getDataSource().getListenPort());
		} else if (args[0].equals("unresolved")) {
			// a forward host that does not resolve when the loop starts, then forwarding turned on
			System.setProperty("forwardHost", "[zz]");
			LiveLoop.port();
			F1Server.setForwardOut(true);
			// the first packet is queued before it is forwarded, so the second one shows the loop still receives
			LiveLoop.drive(FeedType.FEED_F12020, "the second sample", () -> Telemetry.getStintData().getLapDistance() == 200, lap2020(3, 100, 10, 0), lap2020(3, 200, 20, 0));
			System.out.println("received");
		} else {
			// as -DdebugFile=true, read when Telemetry loads
			System.setProperty("debugFile", "true");
			AppSettings.setFeed(FeedType.FEED_F12020);
			LiveLoop.send(lap2020(3, 100, 10, 0));
			File file = new File(HubFixture.hub().getDataDir(), "debug_data_FEED_F12020.csv");
			LiveLoop.await(() -> file.exists() && file.length() > 1000);
		}
	}

	/** Sends the packets of one game, its lap data last, and returns the lap's sample that made; nothing may be logged as an error meanwhile. */
	private static TelemetryPacket drive(FeedType feed, byte[]... packets) throws Exception {
		return LiveLoop.drive(feed, "the lap sample", () -> Telemetry.getStintData() == Telemetry.getTimingData().getCurrentSample(), packets);
	}

	/**
	 * FeedTester's packets, one of each of the game's KINDS from index 3 on so the lap data comes
	 * last, with car INACTIVE not active: its result status, the last byte of its lap record, 0.
	 */
	private static byte[][] feedTesterSession(int kinds, int header, int lapRecord, int inactive, IntFunction<byte[]> builder) {
		byte[][] packets = new byte[kinds][];
		for (int i = 0; i < kinds; i++) {
			packets[i] = builder.apply(3 + i);
		}
		packets[kinds - 1][header + (inactive + 1) * lapRecord - 1] = 0;
		return packets;
	}

	/** Car 0 as FeedTester's participants make it (Sebastian Vettel, driver 13), the INACTIVE car with its row's id 977 + row. */
	private static void assertCars(int inactive) {
		assertEquals("Sebastian Vettel", RaceStore.getDriverName(0));
		assertEquals(13, RaceStore.getDriverIdAt(0));
		assertEquals(977 + inactive, RaceStore.getDriverIdAt(inactive));
	}

	@Test
	void aLiveF12018SessionFillsTheLapTheCarsAndTheSession() throws Exception {
		TelemetryPacket sample = drive(FeedType.FEED_F12018, feedTesterSession(8, 21, 41, 19, FeedTester::buildSimulatedF12018Packet));
		// FeedTester's lap data and session
		assertEquals(6.0f, sample.getLapDistance());
		assertEquals(10, sample.getLap());
		assertEquals(7, sample.getTrackId());
		assertEquals(30.0f, FeedRouter.getTrackTemperature());
		assertCars(19);
	}

	@Test
	void aLiveF12019SessionFillsTheLapTheCarsAndTheSession() throws Exception {
		TelemetryPacket sample = drive(FeedType.FEED_F12019, feedTesterSession(8, 23, 41, 18, FeedTester::buildSimulatedF12019Packet));
		assertEquals(6.0f, sample.getLapDistance());
		assertEquals(10, sample.getLap());
		assertEquals(7, sample.getTrackId());
		assertEquals(30.0f, FeedRouter.getTrackTemperature());
		assertCars(18);
	}

	@Test
	void aLiveF12020SessionFillsTheLapTheCarsAndTheSession() throws Exception {
		TelemetryPacket sample = drive(FeedType.FEED_F12020, feedTesterSession(10, 24, 53, 17, FeedTester::buildSimulatedF12020Packet));
		assertEquals(20.0f, sample.getLapDistance());
		assertEquals(24, sample.getLap());
		assertEquals(7, sample.getTrackId());
		assertEquals(30.0f, FeedRouter.getTrackTemperature());
		assertCars(17);
	}

	/** An F1 2020 lap data packet: every car on LAP at DISTANCE m, TIME s into the lap, in SECTOR 0-2 (sectors of 25 and 28 s), valid. */
	static byte[] lap2020(int lap, float distance, float time, int sector) {
		telemetry4.LapDataPacket packet = new telemetry4.LapDataPacket();
		packet.reset();
		String[] s = packet.toStrings();
		for (int car = 0; car < 22; car++) {
			// the header's 10 fields, then 27 per car in byte order
			int c = 10 + car * 27;
			s[c + 1] = Float.toString(time);
			s[c + 2] = sector > 0 ? "25000" : "0";
			s[c + 3] = sector > 1 ? "28000" : "0";
			s[c + 15] = Float.toString(distance);
			s[c + 19] = Integer.toString(lap);
			// pit status, sector, current lap invalid
			s[c + 20] = "0";
			s[c + 21] = Integer.toString(sector);
			s[c + 22] = "0";
		}
		return new telemetry4.LapDataPacket(s).toBytes();
	}

	/** An F1 2020 session packet: a track of LENGTH m with the game's TRACK id, a session of type EVENT. */
	static byte[] session2020(int length, int track, EventType event) {
		telemetry4.SessionData session = new telemetry4.SessionData();
		session.reset();
		String[] s = session.toStrings();
		// track length, session type, track id (the header's 10 fields and 4 before)
		s[14] = Integer.toString(length);
		s[15] = Integer.toString(event.getId());
		s[16] = Integer.toString(track);
		return new telemetry4.SessionData(s).toBytes();
	}

	@Test
	void theCurrentTrackAndSeriesFollowTheSessionUnlessDetectionIsOff() throws Exception {
		LiveLoop.port();
		LiveLoop.feed(FeedType.FEED_F12020);
		int sakhir = telemetry4.Track.SAKHIR.getId();
		LiveLoop.send(session2020(5412, sakhir, EventType.QUALIFYING_1), lap2020(1, 100, 10, 0));
		LiveLoop.await("Sakhir", () -> Telemetry.getCurrentTrack().getId() == sakhir && Telemetry.getCurrentSeries() == EventType.QUALIFYING_1);
		AppSettings.getProperties().setProperty("automaticTrackDetection", "false");
		AppSettings.getProperties().setProperty("automaticEventDetection", "false");
		try {
			int monza = telemetry4.Track.MONZA.getId();
			LiveLoop.send(session2020(5798, monza, EventType.RACE), lap2020(1, 200, 11, 0));
			LiveLoop.await("the Monza sample", () -> Telemetry.getStintData().getTrackId() == monza);
			assertEquals(sakhir, Telemetry.getCurrentTrack().getId());
			assertEquals(EventType.QUALIFYING_1, Telemetry.getCurrentSeries());
		} finally {
			AppSettings.getProperties().remove("automaticTrackDetection");
			AppSettings.getProperties().remove("automaticEventDetection");
		}
	}

	/**
	 * FeedTester's packets for the cars, all kinds but session and lap data, a race at Silverstone (its group is "GP"),
	 * lap 5 in SAMPLES samples up to 50 m before the line at 83.125 s, then lap 6 begins.
	 */
	private static byte[][] silverstoneLap(int samples) throws Exception {
		LiveLoop.port();
		LiveLoop.feed(FeedType.FEED_F12020);
		// no track of this game chosen yet: the session's track is detected
		Telemetry.setCurrentTrack(Telemetry.UNSET_TRACK);
		List<byte[]> packets = new ArrayList<>();
		for (int i = 3; i < 11; i++) {
			packets.add(FeedTester.buildSimulatedF12020Packet(i));
		}
		packets.add(session2020(5896, telemetry4.Track.SILVERSTONE.getId(), EventType.RACE));
		for (int i = 0; i < samples; i++) {
			float f = i / (samples - 1f);
			packets.add(lap2020(5, f * 5846, 1 + f * 82.125f, f < 0.3f ? 0 : f < 0.6f ? 1 : 2));
		}
		packets.add(lap2020(6, 5, 0.1f, 0));
		return packets.toArray(new byte[0][]);
	}

	@Test
	void aFinishedLapIsKeptAsTheSessionsLapAndSavedUnderTheTracksNameForDriverDna() throws Exception {
		byte[][] packets = silverstoneLap(320);
		File dir = new File(Telemetry.getCurrentLapDataDir());
		for (File old : dir.listFiles((d, name) -> name.contains("_83.1250_"))) {
			old.delete();
		}
		TelemetryLapsManager laps = Telemetry.getDataSource().getSession();
		LiveLoop.send(packets);
		LiveLoop.await("lap 6", () -> Telemetry.getStintData() != null && Telemetry.getStintData().getLap() == 6);
		Diagnostics lap = laps.getPreviousLap();
		assertEquals(83.125f, lap.getLapTime());
		assertEquals(320, lap.getLapCount());
		assertSame(lap, laps.getSessionFastestLap());
		LiveLoop.await("the CSV file", () -> dir.listFiles((d, name) -> name.contains("_83.1250_") && name.endsWith(".csv")).length == 1);
		File file = dir.listFiles((d, name) -> name.contains("_83.1250_"))[0];
		LiveLoop.await("the CSV rows", () -> file.length() > 0 && lines(file).size() == 6 + 320);
		List<String> lines = lines(file);
		assertTrue(lines.get(0).startsWith("\"F1 2020 ") && lines.get(0).endsWith(",\"v5\""), lines.get(0));
		assertTrue(lines.get(4).startsWith(telemetry4.Track.SILVERSTONE.getId() + ","), lines.get(4));
		assertTrue(file.getName().startsWith("Silverstone_R_83.1250_"), file.getName());
		// as Driver DNA's loader (LapLoadThread): the laps of the current track
		LapLoader loader = new LapLoader(0);
		loader.setNameFilter(Telemetry.getCurrentTrack().getName());
		loader.run();
		assertTrue(loader.getLoadedCount() >= 1, loader.getReport());
	}

	@Test
	void withTheSettingOnTheRaceHistoryIsSavedWhenTheSessionEnds() throws Exception {
		// the writer reports to the message panes, which need the JavaFX toolkit
		try {
			javafx.application.Platform.startup(() -> {});
		} catch (IllegalStateException alreadyStarted) {
		}
		AppSettings.setSaveRaceHistoryToFile(true);
		AppSettings.setTrackAndSaveAiData(true);
		try {
			LiveLoop.send(silverstoneLap(320));
			RaceHistory history = Telemetry.getDataSource().getSession().getRaceHistory();
			LiveLoop.await("the cars' history", () -> history.getEntryCount() > 1);
			long start = System.currentTimeMillis() - 1000;
			// a lower lap number: a new session
			LiveLoop.send(lap2020(1, 5, 0.1f, 0));
			java.io.FileFilter written = f -> f.getName().endsWith(".history") && f.lastModified() >= start;
			File laptimes = new File(Telemetry.getLaptimesDir());
			LiveLoop.await("the .history file", () -> laptimes.listFiles(written).length == 1);
			File file = laptimes.listFiles(written)[0];
			LiveLoop.await("the whole file", () -> {
				try {
					return RaceHistory.readHistory(file.getPath()).getEntryCount() == history.getEntryCount();
				} catch (java.io.IOException e) {
					return false;
				}
			});
		} finally {
			AppSettings.setSaveRaceHistoryToFile(false);
			AppSettings.setTrackAndSaveAiData(false);
		}
	}

	@Test
	void eachOpponentsLapIsSavedWithItsOwnInputs() throws Exception {
		List<byte[]> packets = new ArrayList<>(Arrays.asList(silverstoneLap(600)));
		// every car steers -0.462 with throttle 0.755, brake 0.255 and clutch 0 (speed, then floats, then the clutch byte)
		ByteBuffer telemetry = ByteBuffer.wrap(packets.get(3)).order(ByteOrder.LITTLE_ENDIAN);
		for (int car = 0; car < 22; car++) {
			telemetry.putFloat(24 + car * 58 + 2, 0.755f).putFloat(24 + car * 58 + 6, -0.462f).putFloat(24 + car * 58 + 10, 0.255f).put(24 + car * 58 + 14, (byte) 0);
		}
		// before each lap data packet a motion packet: an opponent's sample is kept when its speed changed
		for (int i = packets.size() - 1; i > 8; i--) {
			ByteBuffer motion = ByteBuffer.wrap(packets.get(7).clone()).order(ByteOrder.LITTLE_ENDIAN);
			for (int car = 0; car < 22; car++) {
				motion.putFloat(24 + car * 60 + 12, 50 + i * 0.01f).putFloat(24 + car * 60 + 16, 0).putFloat(24 + car * 60 + 20, 0);
			}
			packets.add(i, motion.array());
		}
		File dir = new File(Telemetry.getOpponentLapsDir());
		dir.mkdirs();
		for (File old : dir.listFiles()) {
			old.delete();
		}
		AppSettings.getProperties().setProperty("opponentLapsToSave", "ALL");
		try {
			LiveLoop.send(packets.toArray(new byte[0][]));
			LiveLoop.await("an opponent's lap", () -> dir.listFiles((d, name) -> name.endsWith("_opponent.csv")).length > 0);
			File file = dir.listFiles((d, name) -> name.endsWith("_opponent.csv"))[0];
			LiveLoop.await("its rows", () -> lines(file).size() > 500);
			assertEquals("laptime,lapdistance,speed,throttle,brake,steer, clutch,gear,drs,revs,x,y,z", lines(file).get(3));
			String[] row = lines(file).get(100).split(",");
			assertArrayEquals(new float[] {75.5f, 25.5f, -46.2f, 0}, new float[] {Float.parseFloat(row[3]), Float.parseFloat(row[4]), Float.parseFloat(row[5]), Float.parseFloat(row[6])}, 1e-3f);
		} finally {
			AppSettings.getProperties().remove("opponentLapsToSave");
		}
	}

	@Test
	void opponentRecordersFollowAChangeOfTheCarSlotCount() {
		// a lap file of another game loaded during the session switches the feed for a while
		LiveLoop.feed(FeedType.FEED_F12020);
		Telemetry.setCurrentSeries(EventType.RACE);
		GhostTracker tracker = new GhostTracker();
		IntFunction<telemetry5.DriverPacket> car = RaceStore::getAiDataAt;
		car.apply(0).setDriverId(98);
		car.apply(0).setLaptime(80);
		car.apply(21).setDriverId(99);
		car.apply(21).setLaptime(90);
		AppSettings.setFeed(FeedType.FEED_F12019);
		tracker.recordSamples();
		AppSettings.setFeed(FeedType.FEED_F12020);
		tracker.recordSamples();
		car.apply(21).setLap(1);
		tracker.recordSamples();
		assertEquals(99, GhostTracker.getBestLap().driverKey.getDriverId());
		AppSettings.setFeed(FeedType.FEED_F12019);
		tracker.recordSamples();
		AppSettings.setFeed(FeedType.FEED_F12020);
		tracker.recordSamples();
		car.apply(0).setLap(1);
		tracker.recordSamples();
		assertEquals(98, GhostTracker.getBestLap().driverKey.getDriverId());
	}

	private static List<String> lines(File file) {
		try {
			return Files.readAllLines(file.toPath());
		} catch (Exception e) {
			return List.of();
		}
	}

	@Test
	void everyDatagramIsForwardedToBothTargets() throws Exception {
		InetAddress here = InetAddress.getLoopbackAddress();
		try (DatagramSocket out = new DatagramSocket(0, here); DatagramSocket local = new DatagramSocket(0, here)) {
			out.setSoTimeout(5000);
			local.setSoTimeout(5000);
			LiveLoop.port();
			F1Server.setForwardPort(out.getLocalPort());
			F1Server.setForwardOut(true);
			F1Server.setLocalForwardPort(local.getLocalPort());
			F1Server.setForwardLocal(true);
			// ACC: a relayed broadcasting record (a registration result) reaches each target once
			LiveLoop.feed(FeedType.FEED_ACC);
			byte[] record = {11, 0, 0, 0, 0};
			LiveLoop.send(record);
			for (DatagramSocket target : new DatagramSocket[] {out, local}) {
				DatagramPacket received = new DatagramPacket(new byte[2000], 2000);
				target.receive(received);
				assertArrayEquals(record, Arrays.copyOf(received.getData(), received.getLength()));
				target.setSoTimeout(500);
				assertThrows(SocketTimeoutException.class, () -> target.receive(received));
				target.setSoTimeout(5000);
			}
			LiveLoop.feed(FeedType.FEED_F12020);
			byte[] packet = FeedTester.buildSimulatedF12020Packet(6);
			LiveLoop.send(packet);
			for (DatagramSocket target : new DatagramSocket[] {out, local}) {
				DatagramPacket received = new DatagramPacket(new byte[2000], 2000);
				target.receive(received);
				assertArrayEquals(packet, Arrays.copyOf(received.getData(), received.getLength()));
			}
		} finally {
			F1Server.setForwardOut(false);
			F1Server.setForwardLocal(false);
		}
	}

	private static String lastLine(String out) {
		List<String> lines = out.strip().lines().toList();
		return lines.get(lines.size() - 1);
	}

	@Test
	void aForwardHostThatDoesNotResolveLeavesTheLoopReceiving() throws Exception {
		String out = ProgramsTest.launchedIn(Files.createTempDirectory("unresolved").toString(), LiveSessionTest.class.getName(), "unresolved");
		assertEquals("received", lastLine(out), out);
	}

	@Test
	void aDebugFileThatCannotBeOpenedLeavesTheLoopReceiving() throws Exception {
		Path dir = Files.createTempDirectory("nodebug");
		// a folder where the file would be
		Files.createDirectory(dir.resolve("debug_data_FEED_F12020.csv"));
		LiveLoop.port();
		AppSettings.setFeed(FeedType.FEED_F12020);
		Telemetry.getDataSource().startDebugLog(dir + File.separator);
		// the first packet is queued before its row is written, so the second one shows the loop still receives
		LiveLoop.drive(FeedType.FEED_F12020, "the second sample", () -> Telemetry.getStintData().getLapDistance() == 200, lap2020(9, 100, 10, 0), lap2020(9, 200, 20, 0));
	}

	@Test
	void theListenPortIsTheSettingElseTheFeedsPort() throws Exception {
		String acc = ProgramsTest.launchedIn(Files.createTempDirectory("port").toString(), LiveSessionTest.class.getName(), "port", "FEED_ACC");
		assertEquals("9996", lastLine(acc), acc);
		String pc2 = ProgramsTest.launchedIn(Files.createTempDirectory("port").toString(), LiveSessionTest.class.getName(), "port", "FEED_PC2", "21001");
		assertEquals("21001", lastLine(pc2), pc2);
	}

	@Test
	void theDebugFileCapturesEachPacketAsTheDecodersTextForm() throws Exception {
		Path dir = Files.createTempDirectory("capture");
		String out = ProgramsTest.launchedIn(dir.toString(), LiveSessionTest.class.getName(), "capture");
		List<String> lines = lines(dir.resolve("debug_data_FEED_F12020.csv").toFile());
		assertEquals(3, lines.size(), out);
		assertEquals("f12020,1,", lines.get(0));
		assertEquals("type,id,data,", lines.get(1));
		// packet type 2 (lap data), the packet count, then the fields FeedTester replays the packet from
		String[] row = lines.get(2).split(",");
		assertEquals("2", row[0]);
		assertArrayEquals(lap2020(3, 100, 10, 0), new telemetry4.LapDataPacket(Arrays.copyOfRange(row, 2, row.length)).toBytes());
	}
}
