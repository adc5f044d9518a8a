package telemetry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import app.catalog.VehicleTelemetry;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import apps.FeedTester;
import codec.Bytes;
import telemetry6.Button2;
import telemetry6.MultilapView;
import telemetry6.Nationality;
import telemetry6.PacketType;
import telemetry8.Telemetry;

/** Project CARS 2, Automobilista 2, DiRT Rally 2 and SimHub sessions sent over UDP to the running receive loop. */
public class SimsLiveTest {

	/** The loop drops a PC2/AMS2 packet whose number (bytes 0-3) is not above the last one, over the whole JVM. */
	private static int packetNumber = 1;

	/** Sends the packets, the player's frame last, and returns the sample it made; nothing may be logged as an error meanwhile. */
	private static TelemetryPacket drive(FeedType feed, byte[]... packets) throws Exception {
		return LiveLoop.drive(feed, "the player's sample", () -> true, packets);
	}

	/**
	 * A PC2/AMS2 session as the game sends it on 5606: the race definition, then FeedTester's participants, timings,
	 * game state, class names, time stats and vehicle names, the car physics last. FeedTester marks every packet as
	 * part 2; here the participants and vehicle names are part 1 (byte 8), the cars 0 to 15.
	 */
	private static byte[][] pcSession(byte[] raceDefinition) {
		byte[][] packets = {raceDefinition, FeedTester.buildSimulatedPc2Packet(2), FeedTester.buildSimulatedPc2Packet(3), FeedTester.buildSimulatedPc2Packet(4),
				FeedTester.buildSimulatedPc2Packet(6), FeedTester.buildSimulatedPc2Packet(7), FeedTester.buildSimulatedPc2Packet(8), FeedTester.buildSimulatedPc2Packet(0)};
		for (byte[] packet : packets) {
			System.arraycopy(Bytes.intToBytes(packetNumber++), 0, packet, 0, 4);
		}
		packets[1][8] = 1;
		packets[6][8] = 1;
		return packets;
	}

	/** FeedTester's participants (car 1: Driver 2, nationality 20103042), vehicle names and physics (17 m/s) as the player's sample and the cars. */
	private static void assertPcPlayerAndCars(TelemetryPacket sample) {
		assertEquals(17 * 3.6f, sample.getSpeed(), 1e-3);
		assertEquals("Driver 2", RaceStore.getDriverName(1));
		assertEquals("Oreca 03 Nissan", RaceStore.getDriverCarName(1));
		assertEquals(20103042L, RaceStore.getCarStatusTimeLong(1));
		// the sample timings' lap-invalid bits (group 1) go to the flag the timing row reads, not over the best lap
		assertEquals(1, RaceStore.getAiDataAt(1).getTyre());
	}

	@Test
	void aLivePc2SessionFillsThePlayersSampleTheCarsAndTheSession() throws Exception {
		Telemetry.setCurrentTrack(Telemetry.MONZA_GP_PC2);
		TelemetryPacket sample = drive(FeedType.FEED_PC2, pcSession(FeedTester.buildSimulatedPc2Packet(1)));
		assertPcPlayerAndCars(sample);
		// FeedTester's race definition: Monza Short, 2406.6887 m
		assertEquals("Monza_Short", FeedRouter.getPc2Data().getTrackCarKey());
		assertEquals(2406.6887f, sample.getTrackLength());
		assertEquals(telemetry6.Track.fromDistance(2406.6887f).getId(), sample.getTrackId());
		// of two tracks within 0.75 m the nearer
		assertSame(telemetry6.Track.Mojave_Coyote_Noose, telemetry6.Track.fromDistance(1830.6f));
	}

	@Test
	void aLiveAms2SessionFillsThePlayersSampleTheCarsAndTheSession() throws Exception {
		Telemetry.setCurrentTrack(Telemetry.ADELAIDE_MODERN);
		MultilapView race = new MultilapView();
		race.resetTo(FeedType.FEED_AMS2);
		race.getHeader().setPacketType(PacketType.E_RACE_DEFINITION.getValue());
		byte[][] session = pcSession(race.toBytes());
		// no local participant id (timings bytes 1057-1058), so the player is car 0 whatever ids earlier sessions left in RaceStore
		session[2][1057] = session[2][1058] = 0;
		TelemetryPacket sample = drive(FeedType.FEED_AMS2, session);
		assertPcPlayerAndCars(sample);
		assertEquals("Adelaide", FeedRouter.getAms2Data().getTrackName());
		assertEquals("Modern", FeedRouter.getAms2Data().getSessionTrackId());
		assertEquals(3228.1985f, sample.getTrackLength());
		// the session's track key plus layout key names the hub's AMS2 track
		assertEquals(Telemetry.ADELAIDE_MODERN.getId(), sample.getTrackId());
		assertEquals("Renault_MeganeRS_SMS_R_Touring", FeedRouter.getFeedName());
		// the country labels that the race timing shows
		assertEquals("GRC GRD GTM GIN MRT MUS SVK SVN TON TTO COG COD SWZ", Stream.of(Nationality.Greece, Nationality.Grenada, Nationality.Guatemala,
				Nationality.Guinea, Nationality.Mauritania, Nationality.Mauritius, Nationality.Slovakia, Nationality.Slovenia, Nationality.Tonga,
				Nationality.Trinidad_Tobago, Nationality.Congo, Nationality.Congo_DemocraticRep, Nationality.Swaziland).map(Nationality::getCountryCode).collect(Collectors.joining(" ")));
	}

	@Test
	void aLiveDr2StageFillsThePlayersSample() throws Exception {
		Telemetry.setCurrentTrack(Telemetry.NOORINBEE_RIDGE_ASCENT);
		// FeedTester's values (slot i holds i) on a 9800 m stage
		VehicleTelemetry car = new VehicleTelemetry();
		car.resetDefaults();
		car.setTrackLength(9800f);
		TelemetryPacket sample = drive(FeedType.FEED_DR2, car.toBytes());
		assertEquals(7 * 3.6f, sample.getSpeed(), 1e-3);
		assertEquals(370f, sample.getEngineRevs());
		assertEquals(33, sample.getGear());
		assertEquals(2f, sample.getLapDistance());
		assertEquals(9800f, sample.getTrackLength());
		assertEquals(9800f, FeedRouter.getDr2Data().getTrackLength());
	}

	@Test
	void aDr2StageEndsOnceOnTheFirstSampleAtItsLength() throws Exception {
		Telemetry.setCurrentTrack(Telemetry.NOORINBEE_RIDGE_ASCENT);
		TelemetryLapsManager laps = Telemetry.getDataSource().getSession();
		// the stage table's default stage, 5000 m long
		assertEquals(26, drive(FeedType.FEED_DR2, dr2(80f, 4000f)).getTrackId());
		Diagnostics before = laps.getPreviousLap();
		drive(FeedType.FEED_DR2, dr2(0f, 5000f));
		LiveLoop.await("the finished stage", () -> laps.getPreviousLap() != before);
		Diagnostics stage = laps.getPreviousLap();
		assertEquals(83.125f, stage.getLapTime());
		drive(FeedType.FEED_DR2, dr2(0f, 5010f));
		drive(FeedType.FEED_DR2, dr2(0f, 5020f));
		assertSame(stage, laps.getPreviousLap());
	}

	/** A DiRT Rally 2 packet on the 5000 m stage: lap time, distance and the last stage's time, 83.125 s. */
	private static byte[] dr2(float lapTime, float distance) {
		return ByteBuffer.allocate(264).order(ByteOrder.LITTLE_ENDIAN).putFloat(4, lapTime).putFloat(8, distance).putFloat(244, 5000f)
				.putFloat(248, 83.125f).array();
	}

	@Test
	void aLiveSimHubSessionFillsThePlayersSample() throws Exception {
		ByteBuffer packet = ByteBuffer.allocate(516).order(ByteOrder.LITTLE_ENDIAN);
		packet.putFloat(0, 83.5f).putFloat(12, 1200f).putFloat(16, 5000f).putShort(20, (short) 3).putFloat(22, 212f).putFloat(26, 11000f)
				.putFloat(30, 0.8f).putShort(46, (short) 6);
		TelemetryPacket sample = drive(FeedType.FEED_SIMHUB, packet.array());
		assertEquals(83.5f, sample.getLapTime());
		assertEquals(1200f, sample.getLapDistance());
		assertEquals(3, sample.getLap());
		assertEquals(212f, sample.getSpeed());
		assertEquals(11000f, sample.getEngineRevs());
		assertEquals(6, sample.getGear());
		assertNotNull(FeedRouter.getSimHubData());
	}

	@Test
	void eachPc2ButtonHasItsOwnBit() {
		Set<Integer> masks = new HashSet<>();
		for (Button2 button : Button2.values()) {
			assertEquals(button == Button2.BUTTON_NONE ? 0 : 1, Integer.bitCount(button.getBitValue()), button.name());
			assertTrue(masks.add(button.getBitValue()), button.name());
		}
	}
}
