/*
 * Builds each F1 2020 packet type from its decoder's reset() state, writes the player car's fields
 * at the 2020 offsets, and hands the decoded packets to one TelemetryBuilder before each test. The
 * tests check the player sample from buildSnapshot(), the static RaceStore rows, and the builder's
 * static event slots. They also check that final classification and lobby packets reach the
 * builder. Compared with 2019, the header is 24 bytes, the wheel arrays follow 22 cars, sector
 * times are millisecond shorts, and tyre temperatures are single bytes.
 */
package telemetry4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static packet.F12018DecodingTest.bytes;
import static packet.F12018DecodingTest.floats;
import static packet.F12018DecodingTest.shorts;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.race.TelemetryChannel;
import app.race.TelemetryPacket;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.RaceStore;

/**
 * F1 2020: each packet type built with its decoder's reset() and toBytes(), the player car's
 * fields then written at the game's offsets (24-byte header, player index at byte 22, 22 cars),
 * fed to TelemetryBuilder as TelemetryLapsManager does.
 */
class F12020DecodingTest {

	/**
	 * Player index written into every header. For example, the lap record of car P starts at 24 +
	 * 53 × 2 = 130.
	 */
	static final int P = 2;
	private final TelemetryBuilder holder = new TelemetryBuilder();

	/**
	 * Sets header byte 22 to P and returns a little-endian buffer that shares the array, so the
	 * later array() calls see every write.
	 */
	static ByteBuffer le(byte[] b) {
		b[22] = P;
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	@BeforeEach
	void feed() {
		// Unlike the 2019 test, the feed stays at 2020, so the store is built and read under the
		// same feed.
		AppSettings.setFeed(FeedType.FEED_F12020);
		new RaceStore(); // 22 rows, as the hub builds it with the default feed
		CarSetup motion = new CarSetup();
		motion.reset();
		ByteBuffer m = le(motion.toBytes());
		// The motion record uses a 60-byte stride; position 1.5, 2.5, 3.5 also becomes car P's
		// pace, speed and gap in the RaceStore.
		floats(m, 24 + 60 * P, 1.5f, 2.5f, 3.5f, 3, 4, 0);
		floats(m, 24 + 60 * P + 36, 0.5f, 1.25f, 0.75f, 0.1f, 0.2f, 0.3f);
		// 1344 = 24 + 60 × 22, just past the 22 car records. Wheel values run rear-left to
		// front-right, and suspension position 11 comes back as 0.011.
		floats(m, 1344, 11, 12, 13, 14, 21, 22, 23, 24, 31, 32, 33, 34, 41, 42, 43, 44, 0.01f, 0.02f, 0.03f, 0.04f);
		SessionData session = new SessionData();
		session.reset();
		ByteBuffer s = le(session.toBytes());
		// Session bytes start at 24; the sample expects weather 2 and total laps 12.
		bytes(s, 24, 2, 31, 21, 12);
		// The track length short is at 28, one byte later than in 2019.
		shorts(s, 28, 5003);
		// The first two bytes come back as event 10 and track id 7.
		bytes(s, 30, 10, 7, 1);
		shorts(s, 33, 600, 3600);
		LapDataPacket laps = new LapDataPacket();
		laps.reset();
		ByteBuffer l = le(laps.toBytes());
		// The lap record uses a 53-byte stride and begins with the last and current lap times as
		// floats.
		floats(l, 24 + 53 * P, 90.5f, 45.5f);
		// The sector times are millisecond shorts: 30500 is expected back as 30.5 s and 29500 as
		// 29.5 s.
		shorts(l, 24 + 53 * P + 8, 30500, 29500);
		// The float at +12 is expected back as car P's RaceStore sector value, 88.5.
		l.putFloat(24 + 53 * P + 12, 88.5f);
		// Lap distance, total distance, then a zero float; the bytes follow at +44.
		floats(l, 24 + 53 * P + 32, 1200.5f, 10200.5f, 0);
		bytes(l, 24 + 53 * P + 44, 4, 3, 1, 1, 1, 5, 6, 4, 2);
		ParticipantList names = new ParticipantList();
		names.reset();
		ByteBuffer n = le(names.toBytes());
		// Participants start at 25: the 24-byte header plus one count byte, with a 54-byte stride.
		// Driver 9, team 1 and car status id 44 are read back later.
		bytes(n, 25 + 54 * P, 0, 9, 1, 44, 10);
		// The name is zero-padded to its 48-byte field.
		n.put(25 + 54 * P + 5, Arrays.copyOf("Lewis Hamilton".getBytes(StandardCharsets.UTF_8), 48));
		bytes(n, 25 + 54 * P + 53, 1);
		CarSetupsPack setups = new CarSetupsPack();
		setups.reset();
		ByteBuffer u = le(setups.toBytes());
		// The setup record uses a 49-byte stride; the float at +45 is expected back as fuel at
		// start, 40.5.
		u.putFloat(24 + 49 * P + 45, 40.5f);
		CarTelemetryPacket telemetry = new CarTelemetryPacket();
		telemetry.reset();
		ByteBuffer t = le(telemetry.toBytes());
		// The telemetry record uses a 58-byte stride. The throttle, steer and brake floats follow
		// the speed short and read back as 80, -20 and 15.
		shorts(t, 24 + 58 * P, 250);
		floats(t, 24 + 58 * P + 2, 0.8f, -0.2f, 0.15f);
		bytes(t, 24 + 58 * P + 14, 5, 6);
		shorts(t, 24 + 58 * P + 16, 11500);
		bytes(t, 24 + 58 * P + 18, 1, 50);
		shorts(t, 24 + 58 * P + 20, 501, 502, 503, 504);
		// The tyre surface and inner temperatures are bytes here, so these eight values take 8
		// bytes, where the 2019 layout uses shorts.
		bytes(t, 24 + 58 * P + 28, 91, 92, 93, 94, 101, 102, 103, 104);
		// The engine temperature short is at +36, and the four pressure floats follow at +38.
		shorts(t, 24 + 58 * P + 36, 110);
		floats(t, 24 + 58 * P + 38, 22.1f, 22.2f, 22.3f, 22.4f);
		CarStatusPack status = new CarStatusPack();
		status.reset();
		ByteBuffer c = le(status.toBytes());
		// The status record uses a 60-byte stride, and its first five bytes end with fuel mix 2 at
		// +2.
		bytes(c, 24 + 60 * P, 1, 0, 2, 56, 0);
		floats(c, 24 + 60 * P + 5, 35.5f, 105.5f, 8.5f);
		shorts(c, 24 + 60 * P + 17, 12500, 4000);
		bytes(c, 24 + 60 * P + 21, 8, 1);
		// A short at +23 shifts the following bytes by two compared with 2019.
		shorts(c, 24 + 60 * P + 23, 0);
		// This run holds an extra 4 after the compound bytes and a 0 among the damage and part
		// bytes. The expected compound 16, wear 11..14 and damage 21..24 still come back.
		bytes(c, 24 + 60 * P + 25, 11, 12, 13, 14, 16, 17, 4, 21, 22, 23, 24, 31, 32, 33, 0, 34, 35, 3);
		// The ERS store is at +43 and reads as kers level 2.5e6; the mode byte follows at +47.
		c.putFloat(24 + 60 * P + 43, 2.5e6f);
		bytes(c, 24 + 60 * P + 47, 2);
		floats(c, 24 + 60 * P + 48, 1000.5f, 2000.5f, 3000.5f);

		// The header is copied from the first 24 bytes of the motion packet and carries player
		// index P.
		holder.setHeader(new PacketHeader(Arrays.copyOfRange(m.array(), 0, 24)));
		holder.setMotion(new CarSetup(m.array()));
		holder.setSession(new SessionData(s.array()));
		holder.setParticipants(new ParticipantList(n.array()));
		holder.setCarSetups(new CarSetupsPack(u.array()));
		holder.setCarTelemetry(new CarTelemetryPacket(t.array()));
		holder.setCarStatus(new CarStatusPack(c.array()));
		holder.setLapData(new LapDataPacket(l.array()));
		// update() runs after all eight setters; the RaceStore checks rely on it having filled car
		// P's row.
		holder.update();
	}

	@Test
	void playerSampleTakesEachPacketsFields() {
		TelemetryPacket s = holder.buildSnapshot();
		// The current flag channel is expected to read 3, and the session's third byte is the 1
		// written at 32.
		assertArrayEquals(new float[] {45.5f, 30.5f, 29.5f, 1200.5f, 10200.5f, 3, 18, 11500, 80, 15, -20, 6, 0.5f, 1.25f, 0.75f, 1.5f, 2.5f, 3.5f, 1, 1, 2.5e6f, 1, 4, 1, 12, 5003, 90.5f,
				35.5f, 40.5f, 12500, 4000, 8, 10, 2, 1, 7, 3, 1},
				new float[] {s.getLapTime(), s.getSector1Time(), s.getSector2Time(), s.getLapDistance(), s.getDistance(), s.getLap(), s.getSpeed(), s.getEngineRevs(), s.getThrottle(), s.getBrake(), s.getSteer(), s.getGear(),
						s.getGForceLat(), s.getGForceLong(), s.getGForceVert(), s.getPosX(), s.getPosY(), s.getPosZ(), s.getDrs(), s.getCanUseDrs(), s.getKersLevel(), s.getInPits(), s.getRacePosition(), s.getSector(), s.getTotalLaps(), s.getTrackLength(), s.getLastLapTime(),
						s.getFuelRemaining(), s.getFuelAtStart(), s.getMaxRevs(), s.getMinRevs(), s.getMaxGears(), s.getEvent(), s.getWeatherCode(), s.getTeam(), s.getTrackId(), s.toPacketArray()[TelemetryChannel.iCurrentFlag.getIndex()], s.getCurrentLapInvalid()}, 1e-3f);
		// wheels in wire order rear-left, rear-right, front-left, front-right
		assertArrayEquals(new float[] {0.011f, 0.014f, 21, 24, 31, 34, 41 * 3.6f, 44 * 3.6f, 0.01f, 0.04f, 110, 501, 504, 91, 94, 16, 11, 14, 21, 24, 1000.5f, 2000.5f, 3000.5f, 2, 2, 0.1f, 0.2f, 0.3f, 22.1f, 22.4f},
				new float[] {s.getSuspPosRearLeft(), s.getSuspPosFrontRight(), s.getSuspVelRearLeft(), s.getSuspVelFrontRight(), s.getSuspAccRearLeft(), s.getSuspAccFrontRight(), s.getWheelSpeedRearLeft(), s.getWheelSpeedFrontRight(),
						s.getWheelSlipRearLeft(), s.getWheelSlipFrontRight(), s.toPacketArray()[TelemetryChannel.fEngineTemperature.getIndex()], s.getBrakeTempRearLeft(), s.getBrakeTempFrontRight(), s.getTyreTempRearLeft(), s.getTyreTempFrontRight(),
						s.getTyreCompound(), s.getTyreWearRearLeft(), s.getTyreWearFrontRight(), s.getTyreDamageRearLeft(), s.getTyreDamageFrontRight(), s.getMguKHarvested(), s.getMguHHarvested(), s.getErsSpent(), s.getErsMode(), s.getFuelMixMode(),
						s.getYaw(), s.getPitch(), s.getRoll(), s.getTyrePressureRearLeft(), s.getTyrePressureFrontRight()}, 1e-3f);
		// a session packet made without resetToDefaults() serialises too, its first marshal zone included
		assertEquals(251, new SessionData().toBytes().length);
	}

	@Test
	void eachCarGetsItsRaceStoreRow() {
		assertArrayEquals(new double[] {1.5, 2.5, 3.5, 90.5, 45.5, 88.5, 30.5, 29.5, 1200.5, 10200.5},
				new double[] {RaceStore.getAiPace(P), RaceStore.getAiSpeed(P), RaceStore.getAiGap(P), RaceStore.getAiDistance(P), RaceStore.getCarTimeSeconds(P), RaceStore.getAiLast(P),
						RaceStore.getAiSector(P), RaceStore.getAiFuel(P), RaceStore.getAiTyre(P), RaceStore.getAiWear(P)}, 1e-3);
		assertArrayEquals(new int[] {9, 4, 3, 16, 1, 1, 5, 44},
				new int[] {RaceStore.getDriverIdAt(P), RaceStore.getAiRacePosition(P), RaceStore.getAiLap(P), RaceStore.getAiSectorIndex(P), RaceStore.getAiStint(P), RaceStore.getInvalidLapCount(P), RaceStore.getAiWearRaw(P), RaceStore.getCarStatusIdAt(P)});
		assertEquals("Lewis Hamilton", RaceStore.getDriverName(P));
		assertEquals(AppSettings.getPlayerTla(), RaceStore.getDriverTeam(P));
		// Here the team name comes from getName(), where the 2019 test uses getFullName().
		assertEquals(Team.fromId(1).getName(), RaceStore.getDriverTeamName(P));
		// The builder's own per-car getters return 9 and 1 for car P.
		assertEquals(9, holder.getDriverTeam(P));
		assertEquals(1, holder.getDriverNumber(P));
	}

	/**
	 * Builds an event packet whose length depends on its code. At least 33 bytes (24 header + 4
	 * code + 1 vehicle + 4 float) gets both the vehicle byte and the float. Between 29 and 32
	 * bytes gets only the vehicle byte. A shorter packet is left as reset() made it.
	 */
	static EventPacket event(EventCode code, int vehicle, float value) {
		EventPacket e = new EventPacket();
		e.reset();
		e.setEventType(code);
		ByteBuffer b = le(e.toBytes());
		if (b.capacity() >= 33) {
			bytes(b, 28, vehicle);
			b.putFloat(29, value);
		} else if (b.capacity() > 28) {
			bytes(b, 28, vehicle);
		}
		return new EventPacket(b.array());
	}

	@Test
	void eventsAreKeptByKindAndCar() {
		// Events are kept by kind and by car: a speed trap from car P fills the speed trap slot,
		// and the test expects it to be the same instance as the player session event.
		holder.setEvent(event(EventCode.SPTP, P, 312.5f));
		// A fastest lap from car 5, which is not the player, lands in the general slot, and its
		// value reads back as a lap time.
		holder.setEvent(event(EventCode.FTLP, 5, 81.5f));
		holder.setEvent(event(EventCode.RTMT, P, 0));
		// Column 12 of the speed trap's strings holds the 312.5 value.
		assertEquals(312.5f, Float.parseFloat(TelemetryBuilder.getSpeedTrapEvent().toStrings()[12]));
		assertSame(TelemetryBuilder.getSpeedTrapEvent(), TelemetryBuilder.getPlayerSessionEvent());
		assertEquals(81.5f, TelemetryBuilder.getGeneralEvent().getLapTime());
		assertEquals(EventCode.RTMT, TelemetryBuilder.getPlayerEvent().getEventType());
		// The builder's current code string is the last one set, RTMT.
		assertEquals("RTMT", holder.getEventCode());
		// Only constructing the packet is needed for the static default mode to change, as the two
		// checks show.
		event(EventCode.DRSE, 0, 0);
		assertEquals(EventCode.DRSE, TelemetryBuilder.getDefaultMode());
		event(EventCode.DRSD, 0, 0);
		assertEquals(EventCode.DRSD, TelemetryBuilder.getDefaultMode());
	}

	@Test
	void finalClassificationAndLobbyReachTheHolder() {
		FinalClassificationPacket classification = new FinalClassificationPacket();
		classification.reset();
		ByteBuffer f = le(classification.toBytes());
		// Byte 24 is the classified car count; per-car records start at 25 with a 37-byte stride.
		bytes(f, 24, 20);
		bytes(f, 25 + 37 * P, 4, 12, 6, 12, 1, 3);
		f.putFloat(25 + 37 * P + 6, 88.5f);
		// A float at +6 and a double at +10 come back as the seventh and eighth strings, 88.5 and
		// 1234.5.
		f.putDouble(25 + 37 * P + 10, 1234.5);
		holder.setFinalClassification(new FinalClassificationPacket(f.array()));
		// Setting the classification is expected to leave a frame pending.
		assertTrue(holder.hasPendingFrame());
		assertEquals(20, holder.getNumClassified());
		String[] row = holder.getFinalClassification(P).toStringArray();
		assertArrayEquals(new String[] {"4", "12", "6", "12", "1", "3", "88.5", "1234.5"}, Arrays.copyOf(row, 8));

		LobbyInfoPacket lobby = new LobbyInfoPacket();
		lobby.reset();
		ByteBuffer b = le(lobby.toBytes());
		// The lobby player count is at 24; per-player records start at 25 with a 52-byte stride.
		bytes(b, 24, 3);
		bytes(b, 25 + 52 * P, 0, 1, 10);
		b.put(25 + 52 * P + 3, Arrays.copyOf("Lewis Hamilton".getBytes(StandardCharsets.UTF_8), 48));
		// The byte at +51, after the 48-byte name at +3, is expected to come back through
		// getPenalty() as ReadyStatus.fromCode(1).
		bytes(b, 25 + 52 * P + 51, 1);
		holder.setLobbyInfo(new LobbyInfoPacket(b.array()));
		assertEquals(3, holder.getNumLobbyPlayers());
		assertEquals("Lewis Hamilton", holder.getLobbyPlayer(P).getName());
		assertEquals(ReadyStatus.fromCode(1), holder.getLobbyPlayer(P).getPenalty());
	}
}
