/*
 * Builds one F1 2017 packet from a float array, turns it into bytes and decodes it again. The
 * tests then check that the player sample and each car's RaceStore row read their values from the
 * right slots. packet() is rebuilt on every call. The RaceStore test switches the feed type around
 * creating the store: the store is created under the 2020 feed, and the feed is set to 2017 before
 * exportLapTable runs.
 */
package telemetry2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.Test;

import app.race.TelemetryChannel;
import app.race.TelemetryPacket;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.RaceStore;

/**
 * F1 2017: one 1289-byte packet, built with CarData's own float order and toBytes(): 76 floats,
 * 24 bytes, a float, 5 bytes (106 values), 20 cars of 9 floats and 9 bytes, 13 trailing floats.
 */
class F12017DecodingTest {

	/**
	 * Index layout of the 479 floats: slots 0..69 come from the older packet, 70..105 are the
	 * header values, each car owns 18 slots starting at 106 + 18 × car (car 19 ends at 465), and
	 * 466..478 hold the trailing floats.
	 */
	static CarData packet() {
		float[] v = new float[479];
		// Reads the first 70 floats of the older test packet by absolute index 4 × n in
		// little-endian order, so its values reach the 2017 layout unchanged; the 5000 passed in
		// is the track length the player sample expects.
		ByteBuffer legacy = ByteBuffer.wrap(f1.F12013DecodingTest.packet(70, 5000)).order(ByteOrder.LITTLE_ENDIAN);
		for (int n = 0; n < 70; n++) {
			v[n] = legacy.getFloat(4 * n);
		}
		for (int n = 70; n < 106; n++) {
			v[n] = n - 60; // era .. angular velocity, then the single bytes 16 .. 45
		}
		// The first header slot is set to the year, replacing the 10 written by the loop above.
		v[70] = 2017;
		v[100] = 100.5f;
		v[105] = 3; // player car index
		for (int car = 0; car < 20; car++) {
			// Worked example: car 1 starts at 106 + 18 = 124, so its nine floats are 100.5 ..
			// 108.5, the values the RaceStore test reads back for car 1.
			int o = 106 + 18 * car;
			for (int k = 0; k < 9; k++) {
				v[o + k] = 100 * car + k + 0.5f;
			}
			// Byte 0 is 30 + car, which is why car 5 later reads driver id 35. car % 2 alternates
			// 0 and 1 from car to car, and car + 1 differs for every car.
			float[] bytes = {30 + car, 4, car + 1, 3, 1, car % 2, 2, car % 2, 2};
			System.arraycopy(bytes, 0, v, o + 9, 9);
		}
		// Index 133 (106 + 18 + 9) is car 1's first byte slot, so its driver byte becomes 1
		// instead of 31.
		v[106 + 18 + 9] = 1; // car 1 is driver 1
		// The trailing floats read back as the suspension accelerations (472.5, 475.5) and as yaw,
		// pitch and roll (466.5 .. 468.5) in the player sample.
		for (int n = 466; n < 479; n++) {
			v[n] = n + 0.5f;
		}
		// The inner CarData only serialises the array; decoding its bytes makes both tests run
		// through the byte decoding rather than reading the floats directly.
		return new CarData(new CarData(v).toBytes());
	}

	@Test
	void playerSampleTakesEachField() {
		// The expected values show the conversions: speed is multiplied by 3.6, throttle and brake
		// by 100, and steer by -100; for example, 7.25 gives 26.1.
		TelemetryPacket s = packet().toTelemetryPacket();
		assertArrayEquals(new float[] {1.25f, 49.25f, 50.25f, 2.25f, 3.25f, 2, 7.25f * 3.6f, 37.25f, 29.25f * 100, 31.25f * 100, -30.25f * 100, 32.25f, 3, 34.25f, 35.25f, 12, 4.25f, 5.25f, 6.25f,
				1, 1, 40.25f, 1, 5, 2, 52, 5000, 62.25f, 45.25f, 46.25f, 1850, 7, 3, 3, 9, 11},
				new float[] {s.getLapTime(), s.getSector1Time(), s.getSector2Time(), s.getLapDistance(), s.getDistance(), s.getLap(), s.getSpeed(), s.getEngineRevs(), s.getThrottle(), s.getBrake(), s.getSteer(), s.getClutch(), s.getGear(), s.getGForceLat(), s.getGForceLong(), s.getGForceVert(),
						s.getPosX(), s.getPosY(), s.getPosZ(), s.getDrs(), s.getCanUseDrs(), s.getKersLevel(), s.getInPits(), s.getRacePosition(), s.getSector(), s.getTotalLaps(), s.getTrackLength(), s.getLastLapTime(), s.getFuelRemaining(), s.getFuelAtStart(), s.getMaxRevs(), s.getMaxGears(),
						s.getEvent(), s.getTeam(), s.getTrackId(), s.toPacketArray()[TelemetryChannel.fEngineTemperature.getIndex()]}, 1e-3f);
		// wheels in wire order rear-left, rear-right, front-left, front-right
		assertArrayEquals(new float[] {17.25f, 20.25f, 21.25f, 24.25f, 472.5f, 475.5f, 25.25f * 3.6f, 28.25f * 3.6f, 51.25f, 54.25f, 16, 19, 20, 23, 24, 28, 31, 55.25f, 58.25f, 466.5f, 467.5f, 468.5f},
				new float[] {s.getSuspPosRearLeft(), s.getSuspPosFrontRight(), s.getSuspVelRearLeft(), s.getSuspVelFrontRight(), s.getSuspAccRearLeft(), s.getSuspAccFrontRight(), s.getWheelSpeedRearLeft(), s.getWheelSpeedFrontRight(),
						s.getBrakeTempRearLeft(), s.getBrakeTempFrontRight(), s.getTyreTempRearLeft(), s.getTyreTempFrontRight(), s.getTyreWearRearLeft(), s.getTyreWearFrontRight(), s.getTyreCompound(), s.getTyreDamageRearLeft(), s.getTyreDamageFrontRight(),
						s.getTyrePressureRearLeft(), s.getTyrePressureFrontRight(), s.getYaw(), s.getPitch(), s.getRoll()}, 1e-3f);
		// Fuel mix and the invalid-lap flag come back as the legacy values 26 and 27, and the
		// current flag channel reads 2.
		assertArrayEquals(new int[] {26, 27, 2}, new int[] {s.getFuelMixMode(), s.getCurrentLapInvalid(), (int) s.toPacketArray()[TelemetryChannel.iCurrentFlag.getIndex()]});
	}

	@Test
	void eachCarGetsItsRaceStoreRow() {
		AppSettings.setFeed(FeedType.FEED_F12020);
		new RaceStore(); // 22 rows, as the hub builds it with the default feed
		// The feed must switch to 2017 only after the store exists and before the export below.
		AppSettings.setFeed(FeedType.FEED_F12017);
		// exportLapTable fills the static RaceStore rows that the getters below read, keyed by car
		// index.
		packet().exportLapTable();
		// Car 1's nine floats map in order to the first nine getters. The last value adds 5000 × 3
		// to 108.5, which gives 15108.5.
		assertArrayEquals(new double[] {100.5, 101.5, 102.5, 103.5, 104.5, 105.5, 106.5, 107.5, 108.5, 108.5 + 5000 * 3},
				new double[] {RaceStore.getAiPace(1), RaceStore.getAiSpeed(1), RaceStore.getAiGap(1), RaceStore.getAiDistance(1), RaceStore.getCarTimeSeconds(1), RaceStore.getAiLast(1),
						RaceStore.getAiSector(1), RaceStore.getAiFuel(1), RaceStore.getAiTyre(1), RaceStore.getAiWear(1)}, 1e-3);
		assertArrayEquals(new int[] {1, 2, 2, 1, 1, 1, 2},
				new int[] {RaceStore.getDriverIdAt(1), RaceStore.getAiRacePosition(1), RaceStore.getAiLap(1), RaceStore.getAiSectorIndex(1), RaceStore.getAiStint(1), RaceStore.getInvalidLapCount(1), RaceStore.getAiWearRaw(1)});
		assertEquals(Driver.MartinGiles.getName(), RaceStore.getDriverName(1));
		assertEquals(TeamInfo.Mercedes.getName(), RaceStore.getDriverTeamName(1));
		// Car 5 was not overridden, so its driver id is still 30 + 5.
		assertEquals(35, RaceStore.getDriverIdAt(5));
	}
}
