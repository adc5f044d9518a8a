/*
 * Builds legacy F1 2013 to 2016 packets slot by slot and checks that F1 2013 decoding maps each
 * slot to the player's telemetry sample and to row 0 of the race store. It also checks that a
 * packet of the wrong length gives an empty result. packet is public so the 2014 and 2015 tests
 * can reuse it with their own slot counts and track lengths. Before each test the store is rebuilt
 * under the 2020 feed and the feed is then set to F1 2013, so decoding uses the 2013 layout on a
 * store of the hub's size.
 */
package f1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import app.race.TelemetryChannel;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.RaceStore;

/** F1 2013: one 264-byte packet of 66 floats (Codemasters extradata 3), laid out by slot. */
public class F12013DecodingTest {

	/**
	 * The legacy packet of 2013 to 2016 (66 or 70 floats): slot n holds n + 0.25, except the slots
	 * that carry gear, counts, flags, ids and the track length.
	 */
	public static byte[] packet(int slots, float trackLength) {
		// Each slot takes four bytes, little-endian, so slot n starts at byte 4n.
		ByteBuffer b = ByteBuffer.allocate(4 * slots).order(ByteOrder.LITTLE_ENDIAN);
		for (int n = 0; n < slots; n++) {
			// n + 0.25 makes every slot's value unique and shows its index at a glance: a sample
			// value of 34.25 came from slot 34.
			b.putFloat(4 * n, n + 0.25f);
		}
		// Each pair is a slot and a value, and these slots overwrite the pattern so they hold
		// whole numbers or the given track length.
		float[][] fixed = {{33, 4}, {36, 2}, {39, 5}, {42, 1}, {47, 1}, {48, 2}, {59, 3}, {60, 52}, {61, trackLength}, {63, 1850}, {64, 400}, {65, 7}, {66, 3}, {67, 1}, {68, 9}, {69, 2}};
		for (float[] f : fixed) {
			// Slots past the packet size are skipped, so 66-float packets leave out the entries
			// for slots 66 to 69 and only 70-float packets get them.
			if (f[0] < slots) {
				b.putFloat(4 * (int) f[0], f[1]);
			}
		}
		return b.array();
	}

	static byte[] packet() {
		// Brands Hatch's length goes into slot 61, the track-length entry of the default 66-float
		// packet.
		return packet(66, Track.Brands_Hatch.getLength());
	}

	@BeforeEach
	void feed() {
		AppSettings.setFeed(FeedType.FEED_F12020);
		new RaceStore(); // 22 rows, as the hub builds it with the default feed
		AppSettings.setFeed(FeedType.FEED_F12013);
	}

	@Test
	void playerSampleTakesEachSlot() {
		app.race.TelemetryPacket s = new TelemetryPacket(packet()).toAppPacket();
		float length = Track.Brands_Hatch.getLength();
		// Pedals and steer are scaled by 100, speed by 3.6 and revs by ten (372.5 from 37.25), and
		// total distance is the lap distance 2.25 plus two track lengths.
		assertArrayEquals(new float[] {1.25f, 49.25f, 50.25f, 2.25f, 2 * length + 2.25f, 3, 7.25f * 3.6f, 372.5f, 29.25f * 100, 31.25f * 100, 30.25f * 100, 32.25f, 4},
				new float[] {s.getLapTime(), s.getSector1Time(), s.getSector2Time(), s.getLapDistance(), s.getDistance(), s.getLap(), s.getSpeed(), s.getEngineRevs(), s.getThrottle(), s.getBrake(), s.getSteer(), s.getClutch(), s.getGear()}, 1e-3f);
		assertArrayEquals(new float[] {34.25f, 35.25f, 4.25f, 5.25f, 6.25f, 40.25f, 1, 6, 2, 52, length, 62.25f, 45.25f, 46.25f, 18500, 4000, 7, Track.Brands_Hatch.getCode()},
				new float[] {s.getGForceLat(), s.getGForceLong(), s.getPosX(), s.getPosY(), s.getPosZ(), s.getKersLevel(), s.getInPits(), s.getRacePosition(), s.getSector(), s.getTotalLaps(), s.getTrackLength(), s.getLastLapTime(), s.getFuelRemaining(), s.getFuelAtStart(), s.getMaxRevs(), s.getMinRevs(), s.getMaxGears(), s.getTrackId()}, 1e-3f);
		// wheels in wire order rear-left, rear-right, front-left, front-right
		assertArrayEquals(new float[] {17.25f, 18.25f, 19.25f, 20.25f, 21.25f, 22.25f, 23.25f, 24.25f, 25.25f * 3.6f, 26.25f * 3.6f, 27.25f * 3.6f, 28.25f * 3.6f, 51.25f, 52.25f, 53.25f, 54.25f, 55.25f, 56.25f, 57.25f, 58.25f},
				new float[] {s.getSuspPosRearLeft(), s.getSuspPosRearRight(), s.getSuspPosFrontLeft(), s.getSuspPosFrontRight(), s.getSuspVelRearLeft(), s.getSuspVelRearRight(), s.getSuspVelFrontLeft(), s.getSuspVelFrontRight(),
						s.getWheelSpeedRearLeft(), s.getWheelSpeedRearRight(), s.getWheelSpeedFrontLeft(), s.getWheelSpeedFrontRight(), s.getBrakeTempRearLeft(), s.getBrakeTempRearRight(), s.getBrakeTempFrontLeft(), s.getBrakeTempFrontRight(),
						s.getTyrePressureRearLeft(), s.getTyrePressureRearRight(), s.getTyrePressureFrontLeft(), s.getTyrePressureFrontRight()}, 1e-3f);
		assertEquals(0, s.toPacketArray()[TelemetryChannel.iCurrentFlag.getIndex()]);
	}

	@Test
	void raceStoreGetsThePlayerRow() {
		new TelemetryPacket(packet()).fillRaceStore();
		float length = Track.Brands_Hatch.getLength();
		// The wear column takes the total distance, while getAiLast stays at -1.
		assertArrayEquals(new double[] {4.25, 5.25, 6.25, 62.25, 1.25, -1, 49.25, 50.25, 2.25, 2 * length + 2.25},
				new double[] {RaceStore.getAiPace(0), RaceStore.getAiSpeed(0), RaceStore.getAiGap(0), RaceStore.getAiDistance(0), RaceStore.getCarTimeSeconds(0), RaceStore.getAiLast(0),
						RaceStore.getAiSector(0), RaceStore.getAiFuel(0), RaceStore.getAiTyre(0), RaceStore.getAiWear(0)}, 1e-3);
		// Row 0 holds driver id 42, the F1_OLD compound id as sector index, stint 1, and zero for
		// both invalid laps and raw wear.
		assertArrayEquals(new int[] {42, 6, 3, game.TyreCompound.F1_OLD.getId(), 1, 0, 0},
				new int[] {RaceStore.getDriverIdAt(0), RaceStore.getAiRacePosition(0), RaceStore.getAiLap(0), RaceStore.getAiSectorIndex(0), RaceStore.getAiStint(0), RaceStore.getInvalidLapCount(0), RaceStore.getAiWearRaw(0)});
		assertEquals("Player", RaceStore.getDriverName(0));
		assertEquals("F1 2013 Team", RaceStore.getDriverTeamName(0));
	}

	@Test
	void aPacketOfAnotherLengthIsRejected() {
		// 268 bytes is one float more than the 264 of the 2013 layout; such a packet gets id -1,
		// and its sample has track length 0.
		TelemetryPacket rejected = new TelemetryPacket(new byte[268]);
		assertEquals(-1, rejected.getId());
		assertEquals(0, rejected.toAppPacket().getTrackLength());
	}
}
