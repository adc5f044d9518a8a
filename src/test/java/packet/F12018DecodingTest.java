/*
 * Builds each F1 2018 packet type from a reset decoder and writes the player car's record at the
 * game's per-car offsets. It then hands every packet to one TelemetryManager and calls update.
 * Before each test the race store is rebuilt under the 2020 feed and the feed is switched to F1
 * 2018. The setup leaves one decoded snapshot and one filled row P for the tests to read. The
 * static helpers write at absolute offsets into a little-endian buffer.
 */
package packet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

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
 * F1 2018: each packet type built with its decoder's reset() and toBytes(), the player car's
 * fields then written at the game's offsets (21-byte header, player index at byte 20), fed to
 * TelemetryManager as TelemetryLapsManager does. Its floats, bytes and shorts write the F1 2019
 * and 2020 tests' packets too.
 */
public class F12018DecodingTest {

	/**
	 * The player's car index is not 0, so a decoder that ignored the header's index would read the
	 * wrong record.
	 */
	static final int P = 2;
	private final TelemetryManager holder = new TelemetryManager();

	static ByteBuffer le(byte[] b) {
		// The header's player index is written before wrapping, and wrap shares the array, so
		// every later put lands in the same bytes that array() returns.
		b[20] = P;
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	public static void floats(ByteBuffer b, int at, float... v) {
		for (int i = 0; i < v.length; i++) {
			// Absolute puts leave the buffer position unchanged, so calls can target any offset in
			// any order; each float takes four bytes.
			b.putFloat(at + 4 * i, v[i]);
		}
	}

	public static void bytes(ByteBuffer b, int at, int... v) {
		for (int i = 0; i < v.length; i++) {
			// Values are cast to byte, so -20 is stored as its two's-complement byte and comes
			// back as the signed steer of -20.
			b.put(at + i, (byte) v[i]);
		}
	}

	public static void shorts(ByteBuffer b, int at, int... v) {
		for (int i = 0; i < v.length; i++) {
			b.putShort(at + 2 * i, (short) v[i]);
		}
	}

	@BeforeEach
	void feed() {
		AppSettings.setFeed(FeedType.FEED_F12020);
		new RaceStore(); // 22 rows, as the hub builds it with the default feed
		AppSettings.setFeed(FeedType.FEED_F12018);
		CarModel motion = new CarModel();
		motion.reset();
		ByteBuffer m = le(motion.toBytes());
		// Car P's motion record starts at 21 + 60 × P. These floats are its position and a
		// velocity of (3, 4, 0), whose length of 5 m/s times 3.6 gives the asserted speed of 18.
		floats(m, 21 + 60 * P, 1.5f, 2.5f, 3.5f, 3, 4, 0);
		// At byte 36 of the record go the g-forces, asserted as lateral, longitudinal and
		// vertical, and then yaw, pitch and roll.
		floats(m, 21 + 60 * P + 36, 0.5f, 1.25f, 0.75f, 0.1f, 0.2f, 0.3f);
		// 1221 is 21 + 20 × 60, just past twenty car records. Here go suspension position,
		// velocity and acceleration, then wheel speed and wheel slip, with four wheels each in
		// rear-left to front-right order.
		floats(m, 1221, 11, 12, 13, 14, 21, 22, 23, 24, 31, 32, 33, 34, 41, 42, 43, 44, 0.01f, 0.02f, 0.03f, 0.04f);
		CarSetup3 session = new CarSetup3();
		session.reset();
		ByteBuffer s = le(session.toBytes());
		bytes(s, 21, 2, 31, 21, 12);
		// The track length of 5003 asserted on the sample comes from this short.
		shorts(s, 25, 5003);
		bytes(s, 27, 10, 7, 0);
		shorts(s, 30, 600, 3600);
		LapDataPacket laps = new LapDataPacket();
		laps.reset();
		ByteBuffer l = le(laps.toBytes());
		// Car P's lap record starts at 21 + 41 × P: last lap 90.5 and lap time 45.5, then 88.5,
		// which reaches the race store row but not the sample, then the sector times, lap distance
		// 1200.5 and total distance 10200.5.
		floats(l, 21 + 41 * P, 90.5f, 45.5f, 88.5f, 30.5f, 29.5f, 1200.5f, 10200.5f, 0);
		// From byte 32 of the record, race position 4 and lap 3 are asserted in both the sample
		// and the row.
		bytes(l, 21 + 41 * P + 32, 4, 3, 1, 1, 1, 5, 6, 4, 2);
		ParticipantList names = new ParticipantList();
		names.reset();
		ByteBuffer n = le(names.toBytes());
		// Participant records start one byte after the header, at 22, and take 53 bytes each. The
		// row later shows driver id 9, team 1 and car-status id 44 from these bytes.
		bytes(n, 22 + 53 * P, 0, 9, 1, 44, 10);
		// The name is zero-padded to 48 bytes and placed right after those five bytes.
		byte[] name = Arrays.copyOf("Lewis Hamilton".getBytes(StandardCharsets.UTF_8), 48);
		n.put(22 + 53 * P + 5, name);
		CarSetupPacket setups = new CarSetupPacket();
		setups.reset();
		ByteBuffer u = le(setups.toBytes());
		bytes(u, 21 + 41 * P, 3, 4, 60, 70);
		floats(u, 21 + 41 * P + 4, -3.5f, -1.5f, 0.05f, 0.25f);
		bytes(u, 21 + 41 * P + 20, 5, 6, 7, 8, 2, 3, 95, 56);
		floats(u, 21 + 41 * P + 28, 23.5f, 21.5f);
		bytes(u, 21 + 41 * P + 36, 9);
		// Of the setup values, only this float is asserted, and it comes back as the fuel at start
		// of 40.5.
		u.putFloat(21 + 41 * P + 37, 40.5f);
		CarTelemetryPacket telemetry = new CarTelemetryPacket();
		telemetry.reset();
		ByteBuffer t = le(telemetry.toBytes());
		shorts(t, 21 + 53 * P, 250);
		// The wire order is throttle 80, steer -20, brake 15, clutch 5 and gear 6, while the
		// asserts list brake before steer.
		bytes(t, 21 + 53 * P + 2, 80, -20, 15, 5, 6);
		shorts(t, 21 + 53 * P + 7, 11500);
		bytes(t, 21 + 53 * P + 9, 1, 50);
		// These are thirteen shorts: brake temperatures 501 to 504, tyre temperatures 91 to 94, a
		// set of 101 to 104 that is not asserted, and engine temperature 110.
		shorts(t, 21 + 53 * P + 11, 501, 502, 503, 504, 91, 92, 93, 94, 101, 102, 103, 104, 110);
		// The sample's tyre pressures come from these floats, not from the setup's 23.5 and 21.5.
		floats(t, 21 + 53 * P + 37, 22.1f, 22.2f, 22.3f, 22.4f);
		CarStatusPacket status = new CarStatusPacket();
		status.reset();
		ByteBuffer c = le(status.toBytes());
		bytes(c, 21 + 52 * P, 1, 0, 2, 56, 0);
		// Car P's status record starts at 21 + 52 × P, and the first of these floats is asserted
		// as the remaining fuel.
		floats(c, 21 + 52 * P + 5, 35.5f, 105.5f);
		shorts(c, 21 + 52 * P + 13, 12500, 4000);
		// Max gears 8, tyre wear 11 to 14, compound 7 and damage 21 to 24 are asserted from this
		// run; the other bytes are not checked.
		bytes(c, 21 + 52 * P + 17, 8, 1, 11, 12, 13, 14, 7, 21, 22, 23, 24, 31, 32, 33, 34, 35, 36, 3);
		// 2.5e6 comes back as the sample's KERS level.
		c.putFloat(21 + 52 * P + 35, 2.5e6f);
		bytes(c, 21 + 52 * P + 39, 2);
		// These are MGU-K harvested, MGU-H harvested and ERS spent, in that order.
		floats(c, 21 + 52 * P + 40, 1000.5f, 2000.5f, 3000.5f);

		// The header is the first 21 bytes of the motion packet, so it carries the player index P
		// written by le.
		holder.setHeader(new PacketHeader(Arrays.copyOfRange(m.array(), 0, 21)));
		holder.setMotion(new CarModel(m.array()));
		holder.setSession(new CarSetup3(s.array()));
		holder.setParticipants(new ParticipantList(n.array()));
		holder.setCarSetups(new CarSetupPacket(u.array()));
		holder.setCarTelemetry(new CarTelemetryPacket(t.array()));
		holder.setCarStatus(new CarStatusPacket(c.array()));
		holder.setLapData(new LapDataPacket(l.array()));
		// By the time update returns, row P of the race store is filled, and the row test reads it
		// without any further call.
		holder.update();
	}

	@Test
	void playerSampleTakesEachPacketsFields() {
		TelemetryPacket s = holder.buildSnapshot();
		// Speed 18 comes from the motion velocity, not from car telemetry's 250. In the wheel
		// list, suspension positions come back divided by 1000 (11 becomes 0.011) and wheel speeds
		// times 3.6.
		assertArrayEquals(new float[] {45.5f, 30.5f, 29.5f, 1200.5f, 10200.5f, 3, 18, 11500, 80, 15, -20, 5, 6, 0.5f, 1.25f, 0.75f, 1.5f, 2.5f, 3.5f, 1, 1, 2.5e6f, 1, 4, 1, 12, 5003, 90.5f,
				35.5f, 40.5f, 12500, 4000, 8, 10, 2, 1, 7, 3, 1},
				new float[] {s.getLapTime(), s.getSector1Time(), s.getSector2Time(), s.getLapDistance(), s.getDistance(), s.getLap(), s.getSpeed(), s.getEngineRevs(), s.getThrottle(), s.getBrake(), s.getSteer(), s.getClutch(), s.getGear(),
						s.getGForceLat(), s.getGForceLong(), s.getGForceVert(), s.getPosX(), s.getPosY(), s.getPosZ(), s.getDrs(), s.getCanUseDrs(), s.getKersLevel(), s.getInPits(), s.getRacePosition(), s.getSector(), s.getTotalLaps(), s.getTrackLength(), s.getLastLapTime(),
						s.getFuelRemaining(), s.getFuelAtStart(), s.getMaxRevs(), s.getMinRevs(), s.getMaxGears(), s.getEvent(), s.getWeatherCode(), s.getTeam(), s.getTrackId(), s.toPacketArray()[TelemetryChannel.iCurrentFlag.getIndex()], s.getCurrentLapInvalid()}, 1e-3f);
		// wheels in wire order rear-left, rear-right, front-left, front-right
		assertArrayEquals(new float[] {0.011f, 0.014f, 21, 24, 31, 34, 41 * 3.6f, 44 * 3.6f, 0.01f, 0.04f, 110, 501, 504, 91, 94, 7, 11, 14, 21, 24, 1000.5f, 2000.5f, 3000.5f, 2, 2, 0.1f, 0.2f, 0.3f, 22.1f, 22.4f},
				new float[] {s.getSuspPosRearLeft(), s.getSuspPosFrontRight(), s.getSuspVelRearLeft(), s.getSuspVelFrontRight(), s.getSuspAccRearLeft(), s.getSuspAccFrontRight(), s.getWheelSpeedRearLeft(), s.getWheelSpeedFrontRight(),
						s.getWheelSlipRearLeft(), s.getWheelSlipFrontRight(), s.toPacketArray()[TelemetryChannel.fEngineTemperature.getIndex()], s.getBrakeTempRearLeft(), s.getBrakeTempFrontRight(), s.getTyreTempRearLeft(), s.getTyreTempFrontRight(),
						s.getTyreCompound(), s.getTyreWearRearLeft(), s.getTyreWearFrontRight(), s.getTyreDamageRearLeft(), s.getTyreDamageFrontRight(), s.getMguKHarvested(), s.getMguHHarvested(), s.getErsSpent(), s.getErsMode(), s.getFuelMixMode(),
						s.getYaw(), s.getPitch(), s.getRoll(), s.getTyrePressureRearLeft(), s.getTyrePressureFrontRight()}, 1e-3f);
	}

	@Test
	void eachCarGetsItsRaceStoreRow() {
		assertArrayEquals(new double[] {1.5, 2.5, 3.5, 90.5, 45.5, 88.5, 30.5, 29.5, 1200.5, 10200.5},
				new double[] {RaceStore.getAiPace(P), RaceStore.getAiSpeed(P), RaceStore.getAiGap(P), RaceStore.getAiDistance(P), RaceStore.getCarTimeSeconds(P), RaceStore.getAiLast(P),
						RaceStore.getAiSector(P), RaceStore.getAiFuel(P), RaceStore.getAiTyre(P), RaceStore.getAiWear(P)}, 1e-3);
		// Row P keeps the participant's driver id 9 and car-status id 44, the lap record's
		// position 4 and lap 3, and 5 as raw wear.
		assertArrayEquals(new int[] {9, 4, 3, 7, 1, 1, 5, 44},
				new int[] {RaceStore.getDriverIdAt(P), RaceStore.getAiRacePosition(P), RaceStore.getAiLap(P), RaceStore.getAiSectorIndex(P), RaceStore.getAiStint(P), RaceStore.getInvalidLapCount(P), RaceStore.getAiWearRaw(P), RaceStore.getCarStatusIdAt(P)});
		assertEquals("Lewis Hamilton", RaceStore.getDriverName(P));
		// The player row's team abbreviation comes from the settings, not from the packet.
		assertEquals(AppSettings.getPlayerTla(), RaceStore.getDriverTeam(P));
		assertEquals(Team.fromId(1).getDisplayName(), RaceStore.getDriverTeamName(P));
	}

	@Test
	void eventCodeReachesTheHolder() {
		EventPacket event = new EventPacket();
		event.reset();
		byte[] b = event.toBytes();
		// The four-character event code is written just after the 21-byte header.
		System.arraycopy("SEND".getBytes(StandardCharsets.US_ASCII), 0, b, 21, 4);
		holder.setEvent(new EventPacket(b));
		assertEquals("SEND", holder.getEvent().getCode());
	}
}
