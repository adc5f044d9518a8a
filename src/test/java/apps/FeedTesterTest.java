/*
 * Checks apps.FeedTester, run in a separate JVM through ProgramsTest, by receiving its UDP
 * datagrams on a loopback socket and decoding them with the tool's own packet classes. receiver,
 * received and decode are shared helpers that the Feed window tests also use. receiver opens the
 * socket, received collects datagrams, and decode both validates a datagram and returns its type.
 * The tests compare the set of distinct types with an expected count, with the type column of a
 * captured debug log, or compare lap distances with those written into a temporary lap file.
 */
package apps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import app.catalog.VehicleTelemetry;
import app.timing.MemoryPacketType;
import telemetry.FeedType;
import telemetry2.CarData;

/** apps.FeedTester started as the README does, sending to a socket of the test on 127.0.0.1. */
public class FeedTesterTest {

	/** A socket on a free loopback port that the senders are pointed at. */
	static DatagramSocket receiver() throws Exception {
		// Port 0 gives a free port; the 1 MiB (1 << 20 bytes) receive buffer holds bursts sent
		// with short sleeps, and the 10-second timeout makes a silent sender fail the test.
		DatagramSocket in = new DatagramSocket(0, InetAddress.getLoopbackAddress());
		in.setReceiveBufferSize(1 << 20);
		in.setSoTimeout(10_000);
		return in;
	}

	/** Receives COUNT datagrams, or all that come until a quiet second when COUNT is 0. */
	static List<byte[]> received(DatagramSocket in, int count) throws Exception {
		List<byte[]> packets = new ArrayList<>();
		// One 2048-byte buffer is reused; each datagram is copied out at its received length
		// before the next receive.
		byte[] buf = new byte[2048];
		if (count == 0) {
			// With COUNT 0 the timeout drops to one second and a timeout ends the loop normally;
			// the socket keeps that shorter timeout afterwards.
			in.setSoTimeout(1000);
		}
		try {
			while (count == 0 || packets.size() < count) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				in.receive(p);
				packets.add(Arrays.copyOf(p.getData(), p.getLength()));
			}
		} catch (SocketTimeoutException quiet) {
			// With a positive COUNT, a timeout means too few datagrams arrived, so it is rethrown.
			if (count != 0) {
				throw quiet;
			}
		}
		return packets;
	}

	/**
	 * Decodes a datagram with the classes the tool's receive loop uses for FEED (each throws on a
	 * wrong length) and returns its packet type.
	 */
	static int decode(FeedType feed, byte[] d) {
		// The type is read from byte 3 for F1 2018, byte 5 for F1 2019 and 2020, byte 10 for PC2
		// and byte 0 for ACC; F1 2017 and DR2 always yield 0, so each counts as one type.
		switch (feed) {
		case FEED_F12017:
			new CarData(d);
			return 0;
		case FEED_F12018:
			packet.TelemetryManager.parse(d);
			return d[3];
		case FEED_F12019:
			telemetry3.TelemetryState.parsePacket(d);
			return d[5];
		case FEED_F12020:
			telemetry4.TelemetryBuilder.parsePacket(d);
			return d[5];
		case FEED_DR2:
			VehicleTelemetry.fromBytes(d);
			return 0;
		case FEED_PC2:
			switch (telemetry6.PacketType.fromValue(d[10])) {
			case E_CAR_PHYSICS: new telemetry6.CarTelemetry(d).toBytes(); break;
			case E_RACE_DEFINITION: new telemetry6.MultilapView(d); break;
			case E_PARTICIPANTS: new telemetry6.DriverList(d); break;
			case E_TIMINGS: new telemetry6.TeamRecord(d); break;
			case E_GAME_STATE: new telemetry6.CarStatus(d); break;
			case E_WEATHER_STATE: new telemetry6.HeaderRecord(d).toBytes(); break;
			case E_TIME_STATS: new telemetry6.BoxRecord(d); break;
			case E_PARTICIPANT_VEHICLE_NAMES:
				// Datagrams of this PC2 type are decoded by one of two classes, chosen by their
				// length.
				if (d.length == 1452) new telemetry6.PcBoxRecord(d); else new telemetry6.ParticipantList(d);
				break;
			default: throw new IllegalArgumentException("PC2 type " + d[10]);
			}
			return d[10];
		case FEED_ACC:
			switch (MemoryPacketType.fromPacketId(d[0])) {
			case PHYSICS: new app.timing.CarSetup(d); break;
			case GRAPHICS: new app.timing.SessionEntry(d).toBytes(); break;
			case STATIC: new app.timing.CarSetup2(d); break;
			// Other ACC ids get no class; only their length is checked.
			default: assertEquals(1320, d.length); break;
			}
			return d[0];
		default:
			throw new IllegalArgumentException(feed.name());
		}
	}

	@ParameterizedTest
	@CsvSource({"FEED_F12020, -sleep 2, 10", "FEED_F12017, -sleep 2 -random, 1"})
	void simulatesF12020ByDefaultAndF12017OnRequest(FeedType feed, String args, int types) throws Exception {
		try (DatagramSocket in = receiver()) {
			List<String> cmd = new ArrayList<>(List.of("-port", "" + in.getLocalPort()));
			cmd.addAll(List.of(args.split(" ")));
			// The sender runs until destroyed, hence started rather than launched, and destroy in
			// finally.
			Process sender = ProgramsTest.started(System.getProperty("telemetry.dir"), "apps.FeedTester", cmd.toArray(new String[0]));
			try {
				Set<Integer> seen = new TreeSet<>();
				for (byte[] d : received(in, 20)) {
					seen.add(decode(feed, d));
				}
				assertEquals(types, seen.size(), seen.toString());
			} finally {
				sender.destroy();
			}
		}
	}

	/** The debug CSV is written by the tool's receive loop (DebugLogCapture); the replay ends with the file. */
	@ParameterizedTest
	@CsvSource({"FEED_F12017, -debugfeed", "FEED_F12018, -debugfeed2018", "FEED_F12019, -debugfeed2019",
			"FEED_F12020, -debugfeed2020", "FEED_PC2, -debugfeedPC2", "FEED_DR2, -debugfeedDirtRally"})
	void replaysTheDebugLogOfEachGame(FeedType feed, String flag) throws Exception {
		Path log = DebugLogCapture.debugLog(feed);
		try (DatagramSocket in = receiver()) {
			// With -sleep 1 the replay ends with the file, so launched waits for the process and
			// its output before the datagrams are read back from the socket's buffer.
			String out = ProgramsTest.launched("apps.FeedTester", flag, log.toString(), "-port", "" + in.getLocalPort(), "-sleep", "1");
			List<byte[]> packets = received(in, 0);
			assertFalse(out.contains("Exception"), out);
			List<String> rows = Files.readAllLines(log);
			// The two header lines of the log are not data rows.
			rows = rows.subList(2, rows.size());
			// At least one datagram must arrive per data row.
			assertTrue(packets.size() >= rows.size(), out);
			Set<Integer> logged = new TreeSet<>(), replayed = new TreeSet<>();
			for (String row : rows) {
				logged.add(Integer.parseInt(row.split(",")[0]));
			}
			for (byte[] d : packets) {
				replayed.add(decode(feed, d));
			}
			// A row starts with its packet type, except for F1 2017 and DR2.
			if (feed != FeedType.FEED_F12017 && feed != FeedType.FEED_DR2) {
				assertEquals(logged, replayed, out);
			}
		}
	}

	/** -file replays the rows of a legacy (v1) lap file as F1 2017 packets until stopped. */
	@Test
	void replaysALegacyLapFile(@TempDir Path dir) throws Exception {
		// Builds a v1 lap file: a title line, a header line, then three rows of 51 fields, all
		// zero except the first two, e.g. row 2 starts 2,200.
		List<String> lines = new ArrayList<>(List.of("Test lap,F1 2017,0.0,0,1", "header"));
		for (int row = 1; row <= 3; row++) {
			String[] values = new String[51];
			Arrays.fill(values, "0");
			values[0] = "" + row;
			// The second field is read back as the lap distance, 100 per row.
			values[1] = "" + row * 100;
			lines.add(String.join(",", values));
		}
		Path lap = Files.write(dir.resolve("lap.csv"), lines);
		try (DatagramSocket in = receiver()) {
			Process sender = ProgramsTest.started(dir.toString(), "apps.FeedTester", "-file", lap.toString(), "-port", "" + in.getLocalPort(), "-sleep", "2");
			try {
				Set<Float> distances = new TreeSet<>();
				for (byte[] d : received(in, 6)) {
					distances.add(new CarData(d).getLapDistance());
				}
				assertEquals(Set.of(100f, 200f), distances);
			} finally {
				sender.destroy();
			}
		}
	}
}
