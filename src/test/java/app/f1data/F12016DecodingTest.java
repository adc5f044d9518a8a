/*
 * Checks that a 70-float F1 2016 packet decodes into a player sample and into row 0 of the shared
 * RaceStore tables. CarSetup wraps the raw packet, and toRecord yields the TelemetryPacket that is
 * compared field by field. populateTables then copies the player into the static RaceStore rows,
 * which are read back through its getters.
 */
package app.f1data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import app.race.TelemetryChannel;
import app.race.TelemetryPacket;
import f1.F12013DecodingTest;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.RaceStore;

/** F1 2016: 70 floats (280 bytes) as in 2015; the track comes from slot 68 and the team from slot 59. */
class F12016DecodingTest {

	@Test
	void packetFillsThePlayerSampleAndRow() {
		AppSettings.setFeed(FeedType.FEED_F12020);
		new RaceStore(); // 22 rows, as the hub builds it with the default feed
		// From here on decoding uses the 2016 layout, while the store keeps the rows it got under
		// the 2020 feed.
		AppSettings.setFeed(FeedType.FEED_F12016);
		// A 70-float packet with 5000 as its second argument; 5000 returns below as the track
		// length and inside the last row-0 figure.
		CarSetup car = new CarSetup(F12013DecodingTest.packet(70, 5000));
		TelemetryPacket s = car.toRecord();
		assertArrayEquals(new float[] {1.25f, 49.25f, 50.25f, 2.25f, 3.25f, 3, 7.25f, 37.25f, 29.25f, 31.25f, 30.25f, 32.25f, 4, 34.25f, 35.25f, 4.25f, 5.25f, 6.25f,
				1, 1, 40.25f, 1, 5, 2, 52, 5000, 62.25f, 45.25f, 46.25f, 1850, 400, 7, 3, 3, 9},
				new float[] {s.getLapTime(), s.getSector1Time(), s.getSector2Time(), s.getLapDistance(), s.getDistance(), s.getLap(), s.getSpeed(), s.getEngineRevs(), s.getThrottle(), s.getBrake(), s.getSteer(), s.getClutch(), s.getGear(), s.getGForceLat(), s.getGForceLong(), s.getPosX(), s.getPosY(), s.getPosZ(),
						s.getDrs(), s.getCanUseDrs(), s.getKersLevel(), s.getInPits(), s.getRacePosition(), s.getSector(), s.getTotalLaps(), s.getTrackLength(), s.getLastLapTime(), s.getFuelRemaining(), s.getFuelAtStart(), s.getMaxRevs(), s.getMinRevs(), s.getMaxGears(), s.getEvent(), s.getTeam(), s.getTrackId()}, 1e-3f);
		assertArrayEquals(new float[] {17.25f, 18.25f, 19.25f, 20.25f, 21.25f, 22.25f, 23.25f, 24.25f, 25.25f, 26.25f, 27.25f, 28.25f, 51.25f, 52.25f, 53.25f, 54.25f},
				new float[] {s.getSuspPosRearLeft(), s.getSuspPosRearRight(), s.getSuspPosFrontLeft(), s.getSuspPosFrontRight(), s.getSuspVelRearLeft(), s.getSuspVelRearRight(), s.getSuspVelFrontLeft(), s.getSuspVelFrontRight(),
						s.getWheelSpeedRearLeft(), s.getWheelSpeedRearRight(), s.getWheelSpeedFrontLeft(), s.getWheelSpeedFrontRight(), s.getBrakeTempRearLeft(), s.getBrakeTempRearRight(), s.getBrakeTempFrontLeft(), s.getBrakeTempFrontRight()}, 1e-3f);
		assertEquals(2, s.toPacketArray()[TelemetryChannel.iCurrentFlag.getIndex()]);
		assertEquals(9, car.getTrackId());

		car.populateTables();
		// Row 0 gets the sample's three position values, last lap time, lap time, both sector
		// times and lap distance. The last figure matches (lap 3 − 1) × track length 5000 + lap
		// distance 2.25 = 10002.25.
		assertArrayEquals(new double[] {4.25, 5.25, 6.25, 62.25, 1.25, 49.25, 50.25, 2.25, 2 * 5000 + 2.25},
				new double[] {RaceStore.getAiPace(0), RaceStore.getAiSpeed(0), RaceStore.getAiGap(0), RaceStore.getAiDistance(0), RaceStore.getCarTimeSeconds(0), RaceStore.getAiSector(0), RaceStore.getAiFuel(0), RaceStore.getAiTyre(0), RaceStore.getAiWear(0)}, 1e-3);
		assertArrayEquals(new int[] {1, 5, 3}, new int[] {RaceStore.getDriverIdAt(0), RaceStore.getAiRacePosition(0), RaceStore.getAiLap(0)});
		// The team value 3 in the sample appears in row 0 as Team.RENAULT's name.
		assertEquals(Team.RENAULT.getName(), RaceStore.getDriverTeamName(0));
	}
}
