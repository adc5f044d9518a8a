/*
 * Decodes a 66-float F1 2014 packet from the shared 2013 builder into the player's sample with
 * CarPacket.toTelemetry, then writes row 0 of the race store with writeGameData. The asserts after
 * that call read the row through RaceStore's static getters. The store is built under the 2020
 * feed before the switch to F1 2014, so it has the hub's rows.
 */
package f12;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.race.TelemetryPacket;
import f1.F12013DecodingTest;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.RaceStore;

/** F1 2014: the 264-byte packet of 2013, with DRS and the 2014 tracks. */
class F12014DecodingTest {

	@Test
	void packetFillsThePlayerSampleAndRow() {
		AppSettings.setFeed(FeedType.FEED_F12020);
		new RaceStore(); // 22 rows, as the hub builds it with the default feed
		AppSettings.setFeed(FeedType.FEED_F12014);
		// Whatever Track.Belgium.getSpeed() returns is used as the track length, so both the
		// builder's length slot and the expected total distance follow it.
		float length = Track.Belgium.getSpeed();
		CarPacket car = new CarPacket(F12013DecodingTest.packet(66, length));
		TelemetryPacket s = car.toTelemetry();
		// DRS reads 1 here, which the 2013 test does not check, and the track id is
		// Track.Belgium's id.
		assertArrayEquals(new float[] {1.25f, 49.25f, 50.25f, 2 * length + 2.25f, 3, 7.25f * 3.6f, 372.5f, 29.25f * 100, 31.25f * 100, 30.25f * 100, 32.25f, 4, 34.25f, 35.25f, 4.25f, 6.25f, 1, 40.25f, 6, 2, 52, 62.25f, 45.25f, 18500, 4000, 7, Track.Belgium.getId()},
				new float[] {s.getLapTime(), s.getSector1Time(), s.getSector2Time(), s.getDistance(), s.getLap(), s.getSpeed(), s.getEngineRevs(), s.getThrottle(), s.getBrake(), s.getSteer(), s.getClutch(), s.getGear(), s.getGForceLat(), s.getGForceLong(),
						s.getPosX(), s.getPosZ(), s.getDrs(), s.getKersLevel(), s.getRacePosition(), s.getSector(), s.getTotalLaps(), s.getLastLapTime(), s.getFuelRemaining(), s.getMaxRevs(), s.getMinRevs(), s.getMaxGears(), s.getTrackId()}, 1e-3f);
		// One value per wheel channel is enough to show that the rear-left to front-right wire
		// order still holds.
		assertArrayEquals(new float[] {17.25f, 24.25f, 26.25f * 3.6f, 51.25f, 58.25f},
				new float[] {s.getSuspPosRearLeft(), s.getSuspVelFrontRight(), s.getWheelSpeedRearRight(), s.getBrakeTempRearLeft(), s.getTyrePressureFrontRight()}, 1e-3f);

		car.writeGameData();
		assertArrayEquals(new double[] {4.25, 5.25, 6.25, 62.25, 1.25, 49.25, 50.25, 2.25},
				new double[] {RaceStore.getAiPace(0), RaceStore.getAiSpeed(0), RaceStore.getAiGap(0), RaceStore.getAiDistance(0), RaceStore.getCarTimeSeconds(0), RaceStore.getAiSector(0), RaceStore.getAiFuel(0), RaceStore.getAiTyre(0)}, 1e-3);
		assertArrayEquals(new int[] {42, 6, 3, 1}, new int[] {RaceStore.getDriverIdAt(0), RaceStore.getAiRacePosition(0), RaceStore.getAiLap(0), RaceStore.getAiStint(0)});
		// The row's team is a fixed name for this game, not one taken from the packet.
		assertEquals("F1 2014 Team", RaceStore.getDriverTeamName(0));
	}
}
