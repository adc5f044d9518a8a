package telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import acc.AccBroadcastStub;
import app.race.TelemetryPacket;
import app.timing.AccStatus;
import app.timing.BroadcastClient;
import app.timing.CarSetup;
import app.timing.CarSetup2;
import app.timing.GameMode;
import app.timing.RaceTimingData;
import app.timing.Reading;
import app.timing.RealTimeCarUpdate;
import app.timing.ReplayData;
import app.timing.SessionEntry;
import app.timing.SessionPhase;
import java.util.List;
import javafx.application.Platform;
import org.junit.jupiter.api.Test;
import telemetry8.Telemetry;

/** ACC: the relay records on the listen port, and live timing from the broadcasting stand-in. */
public class AccLiveTest {

	/** PHYSICS and GRAPHICS carry a rising packet number in bytes 1-4; the JVM's F1Server keeps the last. */
	private static int packetNumber = 1000;

	/** A LIVE graphics record (the sample record with its number, status, cars and player set). */
	private static byte[] graphics(int number, int player, int... carIds) {
		SessionEntry sample = new SessionEntry();
		sample.resetDefaults();
		String[] fields = sample.toStringArray();
		// text fields: 1 packet number, 2 status, 22 car count, 203.. car ids, 263 player car id
		fields[1] = Integer.toString(number);
		fields[2] = "2"; // ACC_LIVE
		fields[22] = Integer.toString(carIds.length);
		for (int i = 0; i < carIds.length; i++) {
			fields[203 + i] = Integer.toString(carIds[i]);
		}
		fields[263] = Integer.toString(player);
		return new SessionEntry(fields).toBytes();
	}

	private static byte[] physics(int number) {
		CarSetup sample = new CarSetup();
		sample.resetDefaults();
		String[] fields = sample.toStrings();
		fields[1] = Integer.toString(number);
		return new CarSetup(fields).toBytes();
	}

	@Test
	void relayRecordsReachTheAccModelAndTheLap() throws Exception {
		LiveLoop.start();
		AppSettings.setFeed(FeedType.FEED_ACC);
		TelemetryPacket before = Telemetry.getStintData();
		CarSetup2 staticRecord = new CarSetup2();
		staticRecord.applyDefaults();
		int number = ++packetNumber;
		LiveLoop.send(staticRecord.toBytes(), new Reading(new String[] {"42", "1.9"}).toBytes(),
				graphics(number, 17, 17, 4), graphics(number, 18, 18, 4), physics(number));
		LiveLoop.await("the physics sample in the lap", () -> FeedRouter.getAccData().getPhysicsPacketId() == number
				&& Telemetry.getStintData() != before && Telemetry.getTimingData().getCurrentSample() == Telemetry.getStintData());
		RaceTimingData acc = FeedRouter.getAccData();
		assertEquals(staticRecord.getRevision(), acc.getGameVersion());
		assertEquals(1.9f, acc.getRelay().getVersion());
		assertEquals(AccStatus.ACC_LIVE, acc.getCurrentContext());
		// the second graphics record repeats the packet number, so the relay's duplicate is dropped
		assertEquals(17, acc.getPlayerIndex());
		// the lap is the graphics record's completed laps (4 in the sample record) + 1
		assertEquals(5, Telemetry.getStintData().getLap());
	}

	@Test
	void broadcastingServerFillsCarsLapsAndSession() throws Exception {
		LiveLoop.start();
		AppSettings.setFeed(FeedType.FEED_ACC);
		// the client forwards only while the relay reports ACC as live
		List<AccBroadcastStub.Car> cars = AccBroadcastStub.CARS;
		int[] ids = cars.stream().mapToInt(AccBroadcastStub.Car::id).toArray();
		LiveLoop.send(graphics(++packetNumber, ids[0], ids));
		RaceTimingData acc = FeedRouter.getAccData();
		LiveLoop.await("live status", () -> acc.getCurrentContext() == AccStatus.ACC_LIVE && acc.getPlayerIndex() == ids[0]);
		// the client reports its connection to the message panes, which need the JavaFX toolkit
		try {
			Platform.startup(() -> {});
		} catch (IllegalStateException alreadyStarted) {
		}
		AccBroadcastStub server = new AccBroadcastStub(0, 100f).start();
		try {
			AppSettings.setAccBroadcastIp("127.0.0.1");
			AppSettings.setAccBroadcastPort(server.getPort());
			// as F1Server's receive loop starts it for the ACC feed in broadcast mode
			BroadcastClient.startClient(AppSettings.getAccBroadcastIp());
			AccBroadcastStub.Car slowest = cars.get(2);
			LiveLoop.await("two laps of every car", () -> acc.hasTrackData() && ReplayData.getUpdateById(slowest.id()).getLapNumber() >= 2);
			assertEquals(AccBroadcastStub.TRACK_NAME, ReplayData.getSession().trackName);
			assertEquals(GameMode.ACC_G_RACE, acc.getAirInfo());
			assertEquals(SessionPhase.SESSION, acc.getTrackInfo());
			assertEquals(cars.size(), acc.getLapTableCount());
			for (int slot = 0; slot < cars.size(); slot++) {
				assertEquals(ids[slot], ReplayData.getUpdate(slot).getCarId());
				assertEquals(cars.get(slot).team(), ReplayData.getEntry(ids[slot]).getTeamName());
				assertEquals(cars.get(slot).lapSeconds(), ReplayData.getUpdateById(ids[slot]).getLastLapTime(), 0.001f);
			}
			// the fastest car leads on laps and track position
			RealTimeCarUpdate leader = ReplayData.getUpdateById(ids[0]);
			RealTimeCarUpdate last = ReplayData.getUpdateById(slowest.id());
			assertTrue(leader.getLapNumber() + leader.getSplinePosition() > last.getLapNumber() + last.getSplinePosition());

			// the next physics record fills the timing tables with the entry list's drivers
			LiveLoop.send(physics(++packetNumber));
			LiveLoop.await("the names in the timing tables",
					() -> (slowest.firstName() + " " + slowest.lastName()).equals(RaceStore.getDriverName(2)));
			assertEquals(cars.get(0).firstName() + " " + cars.get(0).lastName(), RaceStore.getDriverName(0));
			// each row holds its car's id, so the id-to-row lookup finds it
			assertEquals(2, RaceStore.getCarSlotIndex(slowest.id()));

			// the broadcasting events: the player's laps on the player's line, another car's on the general line,
			// each with its car's race number
			LiveLoop.await("the laps on the message lines", () -> acc.getPlayerMessage() != null && acc.hasGeneralMessage());
			assertEquals(ids[0], acc.getPlayerMessage().getCarId());
			assertTrue(acc.getPlayerMessage().getText().endsWith(" #7, Lap completed, 1:48.000"), acc.getPlayerMessage().getText());
			assertTrue(acc.getGeneralMessage().matches(".* #(22, Lap completed, 1:49.500|99, Lap completed, 1:51.200)"), acc.getGeneralMessage());
		} finally {
			server.close();
		}
	}
}
