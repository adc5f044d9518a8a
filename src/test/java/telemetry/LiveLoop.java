package telemetry;

import static org.junit.jupiter.api.Assertions.fail;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.function.BooleanSupplier;

import telemetry8.HubFixture;
import telemetry8.Telemetry;

/**
 * The receive loop of the test JVM, started once as MainApp starts it: the hub's F1Server run by a
 * GameUpdateTask thread, bound to a free port. The socket is bound once and the loop reads
 * AppSettings.getFeed() for each packet, so a test sets its feed and sends to port() whatever the
 * game's own port.
 */
public final class LiveLoop {

	private static int port;

	private LiveLoop() {}

	/** Starts the hub and the loop on the first call; the port the loop listens on. */
	public static synchronized int port() throws Exception {
		if (port == 0) {
			try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
				port = probe.getLocalPort();
			}
			AppSettings.setListenPort(port);
			HubFixture.hub();
			Telemetry.getDataSource().setListenPort(port);
			Thread loop = new Thread(new GameUpdateTask(Telemetry.getDataSource()), "TelemetryServer");
			loop.setDaemon(true);
			loop.start();
		}
		return port;
	}

	/** Sends each packet as one datagram to the loop on 127.0.0.1. */
	public static void send(byte[]... packets) throws Exception {
		int to = port();
		try (DatagramSocket socket = new DatagramSocket()) {
			for (byte[] data : packets) {
				socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), to));
			}
		}
	}

	/** Waits up to 5 s for the condition, failing with what when it stays false. */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out: " + what);
			}
		}
	}
}
