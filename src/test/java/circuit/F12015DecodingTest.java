/*
 * Checks that a 70-float F1 2015 packet, made by the shared 2013 packet builder, decodes into the
 * player's telemetry sample and into row 0 of the race store. RaceStore is constructed while the
 * 2020 feed is set, and only then is the feed switched to F1 2015, so the store keeps the hub's
 * rows while decoding follows the 2015 layout. CarTelemetry first yields the sample through
 * toDataPacket and then writes the driver row through fillDriverBuffers. The row asserts read,
 * through RaceStore's static getters, what that second call wrote.
 */
package circuit;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.race.TelemetryChannel;
import app.race.TelemetryPacket;
import f1.F12013DecodingTest;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.RaceStore;

/** F1 2015: 70 floats (280 bytes), the 2013 slots plus session type, DRS allowed, track and FIA flags. */
class F12015DecodingTest {

	@Test
	void packetFillsThePlayerSampleAndRow() {
		AppSettings.setFeed(FeedType.FEED_F12020);
		new RaceStore(); // 22 rows, as the hub builds it with the default feed
		AppSettings.setFeed(FeedType.FEED_F12015);
		// Whatever Track.Bahrain.getY() returns is written into the track-length slot, so the
		// sample's track length and total distance are both checked against it.
		float length = Track.Bahrain.getY();
		CarTelemetry car = new CarTelemetry(F12013DecodingTest.packet(70, length));
		TelemetryPacket s = car.toDataPacket();
		// Expected values are slot contents as the decoder scales them: speed times 3.6 (slot 7
		// holds 7.25), pedals and steer times 100, and revs times ten (372.5 from 37.25, 18500
		// from 1850). Total distance is the lap distance 2.25 plus two track lengths.
		assertArrayEquals(new float[] {1.25f, 49.25f, 50.25f, 2.25f, 2 * length + 2.25f, 3, 7.25f * 3.6f, 372.5f, 29.25f * 100, 31.25f * 100, 30.25f * 100, 32.25f, 34.25f, 35.25f, 4.25f, 5.25f, 6.25f,
				1, 1, 40.25f, 1, 6, 2, 52, length, 62.25f, 45.25f, 46.25f, 18500, 4000, 7, 3, 3, Track.Bahrain.getX()},
				new float[] {s.getLapTime(), s.getSector1Time(), s.getSector2Time(), s.getLapDistance(), s.getDistance(), s.getLap(), s.getSpeed(), s.getEngineRevs(), s.getThrottle(), s.getBrake(), s.getSteer(), s.getClutch(), s.getGForceLat(), s.getGForceLong(), s.getPosX(), s.getPosY(), s.getPosZ(),
						s.getDrs(), s.getCanUseDrs(), s.getKersLevel(), s.getInPits(), s.getRacePosition(), s.getSector(), s.getTotalLaps(), s.getTrackLength(), s.getLastLapTime(), s.getFuelRemaining(), s.getFuelAtStart(), s.getMaxRevs(), s.getMinRevs(), s.getMaxGears(), s.getEvent(), s.getTeam(), s.getTrackId()}, 1e-3f);
		assertArrayEquals(new float[] {17.25f, 18.25f, 19.25f, 20.25f, 21.25f, 22.25f, 23.25f, 24.25f, 25.25f * 3.6f, 26.25f * 3.6f, 27.25f * 3.6f, 28.25f * 3.6f, 51.25f, 52.25f, 53.25f, 54.25f, 55.25f, 56.25f, 57.25f, 58.25f},
				new float[] {s.getSuspPosRearLeft(), s.getSuspPosRearRight(), s.getSuspPosFrontLeft(), s.getSuspPosFrontRight(), s.getSuspVelRearLeft(), s.getSuspVelRearRight(), s.getSuspVelFrontLeft(), s.getSuspVelFrontRight(),
						s.getWheelSpeedRearLeft(), s.getWheelSpeedRearRight(), s.getWheelSpeedFrontLeft(), s.getWheelSpeedFrontRight(), s.getBrakeTempRearLeft(), s.getBrakeTempRearRight(), s.getBrakeTempFrontLeft(), s.getBrakeTempFrontRight(),
						s.getTyrePressureRearLeft(), s.getTyrePressureRearRight(), s.getTyrePressureFrontLeft(), s.getTyrePressureFrontRight()}, 1e-3f);
		// With 70 floats the current flag reads 2, where the 66-float 2013 packet leaves it at 0.
		assertEquals(2, s.toPacketArray()[TelemetryChannel.iCurrentFlag.getIndex()]);

		car.fillDriverBuffers();
		// Row 0 takes the position floats 4.25 to 6.25, last lap 62.25, lap time 1.25, the two
		// sector times and lap distance, and total distance goes in the wear column.
		assertArrayEquals(new double[] {4.25, 5.25, 6.25, 62.25, 1.25, 49.25, 50.25, 2.25, 2 * length + 2.25},
				new double[] {RaceStore.getAiPace(0), RaceStore.getAiSpeed(0), RaceStore.getAiGap(0), RaceStore.getAiDistance(0), RaceStore.getCarTimeSeconds(0), RaceStore.getAiSector(0), RaceStore.getAiFuel(0), RaceStore.getAiTyre(0), RaceStore.getAiWear(0)}, 1e-3);
		assertArrayEquals(new int[] {42, 6, 3, 1}, new int[] {RaceStore.getDriverIdAt(0), RaceStore.getAiRacePosition(0), RaceStore.getAiLap(0), RaceStore.getAiStint(0)});
		assertEquals(DataOrder.Lotus.getTeamName(), RaceStore.getDriverTeamName(0));
		assertEquals(DataOrder.Lotus.getCarName(), RaceStore.getDriverCarName(0));
	}
}
