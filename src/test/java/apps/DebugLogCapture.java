package apps;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.GameUpdateTask;
import telemetry8.Telemetry;

/**
 * Test fixture: the debug CSV that F1Server writes, made by the tool itself. In its own JVM it runs
 * the receive loop with the debug log on (as -DdebugFile=true does) for one feed and sends it
 * FeedTester's simulated packets of that game until the log holds enough rows.
 */
public final class DebugLogCapture {

	private static final Map<FeedType, Path> logs = new HashMap<>();

	/** The debug log of FEED, written once per test JVM. */
	static synchronized Path debugLog(FeedType feed) throws Exception {
		if (!logs.containsKey(feed)) {
			Path dir = Path.of(System.getProperty("telemetry.dir"), "debuglog");
			Path log = dir.resolve("debug_data_" + feed.name() + ".csv");
			Files.deleteIfExists(log);
			int port;
			try (DatagramSocket free = new DatagramSocket()) {
				port = free.getLocalPort();
			}
			String out = ProgramsTest.launchedIn(dir.toString(), DebugLogCapture.class.getName(), feed.name(), "" + port);
			if (!Files.exists(log) || Files.readAllLines(log).size() < 22) {
				throw new IllegalStateException("no debug log for " + feed + ": " + out);
			}
			logs.put(feed, log);
		}
		return logs.get(feed);
	}

	static byte[] simulated(FeedType feed, int index) {
		switch (feed) {
		case FEED_F12017:
			return FeedTester.buildSimulatedF12017Packet(index);
		case FEED_F12018:
			return FeedTester.buildSimulatedF12018Packet(index);
		case FEED_F12019:
			return FeedTester.buildSimulatedF12019Packet(index);
		case FEED_F12020:
			return FeedTester.buildSimulatedF12020Packet(index);
		case FEED_PC2:
			return FeedTester.buildSimulatedPc2Packet(index);
		case FEED_ACC:
			return FeedTester.buildSimulatedAccPacket(index);
		default:
			return FeedTester.buildDr2Packet();
		}
	}

	/** Args: FEED PORT. Writes DATADIR/debug_data_FEED.csv with 20 rows or more. */
	public static void main(String[] args) throws Exception {
		System.setProperty("debugFile", "true");
		FeedType feed = FeedType.valueOf(args[0]);
		int port = Integer.parseInt(args[1]);
		AppSettings.setFeed(feed);
		AppSettings.setListenPort(port);
		new Telemetry().start();
		Thread loop = new Thread(new GameUpdateTask(Telemetry.getDataSource()));
		loop.setDaemon(true);
		loop.start();
		Path log = Path.of(System.getProperty("telemetry.dir"), "debug_data_" + feed.name() + ".csv");
		try (DatagramSocket out = new DatagramSocket()) {
			for (int i = 0; i < 2000 && (!Files.exists(log) || Files.readAllLines(log).size() < 22); i++) {
				byte[] b = simulated(feed, i);
				out.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), port));
				Thread.sleep(5);
			}
		}
		System.exit(0);
	}
}
