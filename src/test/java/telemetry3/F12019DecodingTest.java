/*
 * Builds each F1 2019 packet type from its decoder's reset() state, writes the player car's fields
 * at fixed byte offsets, and hands the decoded packets to one TelemetryState before each test. The
 * tests then check three readers of that state: the player sample from buildSnapshot(), the
 * per-car rows in the static RaceStore, and the event data and static DRS mode set by event
 * packets. feed() calls every setter first and refresh() last. It also rebuilds the RaceStore
 * before every test.
 */
package telemetry3;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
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
 * F1 2019: each packet type built with its decoder's reset() and toBytes(), the player car's
 * fields then written at the game's offsets (23-byte header, player index at byte 22), fed to
 * TelemetryState as TelemetryLapsManager does.
 */
class F12019DecodingTest {

	/**
	 * Player car index. Every per-car offset below is header + stride × P; for example, the motion
	 * record starts at 23 + 60 × 2 = 143.
	 */
	static final int P = 2;
	private final TelemetryState holder = new TelemetryState();

	/**
	 * Marks car P as the player at header byte 22 and returns a little-endian view.
	 * ByteBuffer.wrap shares the array, so writes through the buffer show up in b and in array().
	 */
	static ByteBuffer le(byte[] b) {
		b[22] = P;
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	@BeforeEach
	void feed() {
		AppSettings.setFeed(FeedType.FEED_F12020);
		new RaceStore(); // 22 rows, as the hub builds it with the default feed
		AppSettings.setFeed(FeedType.FEED_F12019);
		MultilapView motion = new MultilapView();
		motion.reset();
		ByteBuffer m = le(motion.toBytes());
		// The motion record uses a 60-byte stride. The first three floats come back as position
		// 1.5, 2.5, 3.5, and also as car P's RaceStore pace, speed and gap.
		floats(m, 23 + 60 * P, 1.5f, 2.5f, 3.5f, 3, 4, 0);
		// Offset +36 holds the three g-forces, then yaw, pitch and roll, as the sample asserts.
		floats(m, 23 + 60 * P + 36, 0.5f, 1.25f, 0.75f, 0.1f, 0.2f, 0.3f);
		// 1223 = 23 + 60 × 20, just past the 20 car records. Each wheel array has four floats in
		// rear-left, rear-right, front-left, front-right order, and the last group is wheel slip.
		// Suspension position 11 reads back as 0.011, and wheel speed 41 as 41 × 3.6.
		floats(m, 1223, 11, 12, 13, 14, 21, 22, 23, 24, 31, 32, 33, 34, 41, 42, 43, 44, 0.01f, 0.02f, 0.03f, 0.04f);
		SessionPacket session = new SessionPacket();
		session.reset();
		ByteBuffer s = le(session.toBytes());
		// Session bytes start right after the header; the sample expects weather code 2 and total
		// laps 12 from them.
		bytes(s, 23, 2, 31, 21, 12);
		// The short at 27 is the track length, 5003.
		shorts(s, 27, 5003);
		// The first two of these bytes come back as event 12 and track id 7.
		bytes(s, 29, 12, 7, 0); // time trial: a race reports 20 laps
		shorts(s, 32, 600, 3600);
		LapDataPacket laps = new LapDataPacket();
		laps.reset();
		ByteBuffer l = le(laps.toBytes());
		// The lap record uses a 41-byte stride. The sample reads 90.5 as the last lap time, 45.5
		// as the current lap time, 30.5 and 29.5 as the sector times, and 1200.5 and 10200.5 as
		// the lap and total distance.
		floats(l, 23 + 41 * P, 90.5f, 45.5f, 88.5f, 30.5f, 29.5f, 1200.5f, 10200.5f, 0);
		// These bytes at +32 supply race position 4 and lap 3, both to the sample and to the
		// RaceStore row.
		bytes(l, 23 + 41 * P + 32, 4, 3, 1, 1, 1, 5, 6, 4, 2);
		ParticipantsPacket names = new ParticipantsPacket();
		names.reset();
		ByteBuffer n = le(names.toBytes());
		// Participant records start at 24 because one byte follows the 23-byte header, and they
		// use a 54-byte stride. Driver id 9, team 1 and car status id 44 are asserted later.
		bytes(n, 24 + 54 * P, 0, 9, 1, 44, 10);
		// The name field is 48 bytes long; Arrays.copyOf pads the shorter name with zero bytes.
		n.put(24 + 54 * P + 5, Arrays.copyOf("Lewis Hamilton".getBytes(StandardCharsets.UTF_8), 48));
		bytes(n, 24 + 54 * P + 53, 1);
		CarSetupsData setups = new CarSetupsData();
		setups.resetToDefaults();
		ByteBuffer u = le(setups.toBytes());
		// The setup record also uses a 41-byte stride; the float at +37 comes back as fuel at
		// start, 40.5.
		u.putFloat(23 + 41 * P + 37, 40.5f);
		CarTelemetryPacket telemetry = new CarTelemetryPacket();
		telemetry.reset();
		ByteBuffer t = le(telemetry.toBytes());
		// The telemetry record uses a 66-byte stride. Speed 250 is followed by the throttle, steer
		// and brake floats, which read back as 80, -20 and 15 percent.
		shorts(t, 23 + 66 * P, 250);
		floats(t, 23 + 66 * P + 2, 0.8f, -0.2f, 0.15f);
		bytes(t, 23 + 66 * P + 14, 5, 6);
		shorts(t, 23 + 66 * P + 16, 11500);
		bytes(t, 23 + 66 * P + 18, 1, 50);
		// Thirteen shorts take 26 bytes: four brake temperatures, eight tyre temperatures, and
		// engine temperature 110. This puts the tyre pressures at +46.
		shorts(t, 23 + 66 * P + 20, 501, 502, 503, 504, 91, 92, 93, 94, 101, 102, 103, 104, 110);
		floats(t, 23 + 66 * P + 46, 22.1f, 22.2f, 22.3f, 22.4f);
		CarStatusPacket status = new CarStatusPacket();
		status.reset();
		ByteBuffer c = le(status.toBytes());
		// The status record uses a 56-byte stride; the third byte is fuel mix 2.
		bytes(c, 23 + 56 * P, 1, 0, 2, 56, 0);
		floats(c, 23 + 56 * P + 5, 35.5f, 105.5f, 8.5f);
		// These shorts come back as max revs 12500 and min revs 4000.
		shorts(c, 23 + 56 * P + 17, 12500, 4000);
		// Eighteen bytes run up to +38. Among them are max gears 8, DRS allowed, tyre wear 11..14,
		// compound 16 and damage 21..24, as asserted.
		bytes(c, 23 + 56 * P + 21, 8, 1, 11, 12, 13, 14, 16, 17, 21, 22, 23, 24, 31, 32, 33, 34, 35, 3);
		// The ERS store at +39 comes back as kers level 2.5e6.
		c.putFloat(23 + 56 * P + 39, 2.5e6f);
		bytes(c, 23 + 56 * P + 43, 2);
		floats(c, 23 + 56 * P + 44, 1000.5f, 2000.5f, 3000.5f);

		// The header is copied from the first 23 bytes of the motion packet, so it carries player
		// index P.
		holder.setHeader(new PacketHeader(Arrays.copyOfRange(m.array(), 0, 23)));
		holder.setMotion(new MultilapView(m.array()));
		holder.setSession(new SessionPacket(s.array()));
		holder.setParticipants(new ParticipantsPacket(n.array()));
		holder.setCarSetups(new CarSetupsData(u.array()));
		holder.setCarTelemetry(new CarTelemetryPacket(t.array()));
		holder.setCarStatus(new CarStatusPacket(c.array()));
		holder.setLapData(new LapDataPacket(l.array()));
		// RaceStore rows are read later with no further call, so refresh() after the eight setters
		// is where the rows are filled.
		holder.refresh();
	}

	@Test
	void playerSampleTakesEachPacketsFields() {
		TelemetryPacket s = holder.buildSnapshot();
		assertArrayEquals(new float[] {45.5f, 30.5f, 29.5f, 1200.5f, 10200.5f, 3, 250, 11500, 80, 15, 6, 0.5f, 1.25f, 0.75f, 1.5f, 2.5f, 3.5f, 1, 1, 2.5e6f, 1, 4, 1, 12, 5003, 90.5f,
				35.5f, 40.5f, 12500, 4000, 8, 12, 2, 1, 7, 1},
				new float[] {s.getLapTime(), s.getSector1Time(), s.getSector2Time(), s.getLapDistance(), s.getDistance(), s.getLap(), s.getSpeed(), s.getEngineRevs(), s.getThrottle(), s.getBrake(), s.getGear(),
						s.getGForceLat(), s.getGForceLong(), s.getGForceVert(), s.getPosX(), s.getPosY(), s.getPosZ(), s.getDrs(), s.getCanUseDrs(), s.getKersLevel(), s.getInPits(), s.getRacePosition(), s.getSector(), s.getTotalLaps(), s.getTrackLength(), s.getLastLapTime(),
						s.getFuelRemaining(), s.getFuelAtStart(), s.getMaxRevs(), s.getMinRevs(), s.getMaxGears(), s.getEvent(), s.getWeatherCode(), s.getTeam(), s.getTrackId(), s.getCurrentLapInvalid()}, 1e-3f);
		// wheels in wire order rear-left, rear-right, front-left, front-right
		assertArrayEquals(new float[] {0.011f, 0.014f, 21, 24, 31, 34, 41 * 3.6f, 44 * 3.6f, 0.01f, 0.04f, 110, 501, 504, 91, 94, 16, 11, 14, 21, 24, 1000.5f, 2000.5f, 3000.5f, 2, 2, 0.1f, 0.2f, 0.3f, 22.1f, 22.4f},
				new float[] {s.getSuspPosRearLeft(), s.getSuspPosFrontRight(), s.getSuspVelRearLeft(), s.getSuspVelFrontRight(), s.getSuspAccRearLeft(), s.getSuspAccFrontRight(), s.getWheelSpeedRearLeft(), s.getWheelSpeedFrontRight(),
						s.getWheelSlipRearLeft(), s.getWheelSlipFrontRight(), s.toPacketArray()[TelemetryChannel.fEngineTemperature.getIndex()], s.getBrakeTempRearLeft(), s.getBrakeTempFrontRight(), s.getTyreTempRearLeft(), s.getTyreTempFrontRight(),
						s.getTyreCompound(), s.getTyreWearRearLeft(), s.getTyreWearFrontRight(), s.getTyreDamageRearLeft(), s.getTyreDamageFrontRight(), s.getMguKHarvested(), s.getMguHHarvested(), s.getErsSpent(), s.getErsMode(), s.getFuelMixMode(),
						s.getYaw(), s.getPitch(), s.getRoll(), s.getTyrePressureRearLeft(), s.getTyrePressureFrontRight()}, 1e-3f);
		// a session packet made without reset() serialises too, its first marshal zone included
		assertEquals(149, new SessionPacket().toBytes().length);
	}

	@Test
	void eachCarGetsItsRaceStoreRow() {
		// The first three values come from the motion record; the other seven come from the lap
		// record's floats, in wire order.
		assertArrayEquals(new double[] {1.5, 2.5, 3.5, 90.5, 45.5, 88.5, 30.5, 29.5, 1200.5, 10200.5},
				new double[] {RaceStore.getAiPace(P), RaceStore.getAiSpeed(P), RaceStore.getAiGap(P), RaceStore.getAiDistance(P), RaceStore.getCarTimeSeconds(P), RaceStore.getAiLast(P),
						RaceStore.getAiSector(P), RaceStore.getAiFuel(P), RaceStore.getAiTyre(P), RaceStore.getAiWear(P)}, 1e-3);
		assertArrayEquals(new int[] {9, 4, 3, 16, 1, 1, 5, 44},
				new int[] {RaceStore.getDriverIdAt(P), RaceStore.getAiRacePosition(P), RaceStore.getAiLap(P), RaceStore.getAiSectorIndex(P), RaceStore.getAiStint(P), RaceStore.getInvalidLapCount(P), RaceStore.getAiWearRaw(P), RaceStore.getCarStatusIdAt(P)});
		// steer, throttle, brake and clutch in percent where the race timing and the opponent laps read them
		assertArrayEquals(new double[] {-20, 80, 15, 500}, new double[] {RaceStore.getCarStatus(P).getAvgSteer(), RaceStore.getCarStatus(P).getPeakSpeed(),
				RaceStore.getCarStatus(P).getLowSpeed(), RaceStore.getCarStatus(P).getLapDistance()}, 1e-3);
		assertEquals("Lewis Hamilton", RaceStore.getDriverName(P));
		// Car P is the player, and its team column is expected to hold the configured player code.
		assertEquals(AppSettings.getPlayerTla(), RaceStore.getDriverTeam(P));
		assertEquals(Team.fromId(1).getFullName(), RaceStore.getDriverTeamName(P));
	}

	@Test
	void eventsReachTheHolderAndSetTheDrsMode() {
		EventPacket event = new EventPacket();
		event.reset();
		ByteBuffer e = le(event.toBytes());
		// The event code is four ASCII bytes at 23, the vehicle index is the byte at 27, and the
		// value float is at 28.
		e.put(23, "FTLP".getBytes(StandardCharsets.US_ASCII));
		bytes(e, 27, 5);
		e.putFloat(28, 81.5f);
		holder.setEvent(new EventPacket(e.array()));
		assertEquals(EventCode.FTLP, holder.getEventType());
		assertEquals(81.5f, holder.getEventValueOf());
		e.put(23, "DRSD".getBytes(StandardCharsets.US_ASCII));
		// Only the code bytes change in the same array. Constructing the packet is enough to
		// switch the static DRS mode; setEvent is not called.
		new EventPacket(e.array());
		assertEquals(EventCode.DRSD, TelemetryState.getDrsMode());
		e.put(23, "DRSE".getBytes(StandardCharsets.US_ASCII));
		new EventPacket(e.array());
		assertEquals(EventCode.DRSE, TelemetryState.getDrsMode());
	}
}
