package telemetry;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import app.race.TelemetryPacket;

import telemetry8.HubFixture;
import telemetry8.Telemetry;

/**
 * The one receive loop of the test JVM, started as MainApp starts it: the hub, then a thread
 * "TelemetryServer" running GameUpdateTask. The loop binds the listen port once and reads the
 * feed per packet, so tests share it and choose their game (feed or AppSettings.setFeed) first.
 */
public final class LiveLoop {

	private static Thread loop;
	private static DatagramSocket sender;

	private LiveLoop() {}

	/** Starts the loop once, on a free port with both forward targets on this machine; returns the listen port. */
	public static synchronized int start() throws Exception {
		if (loop == null) {
			try (DatagramSocket probe = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
				AppSettings.setListenPort(probe.getLocalPort());
			}
			HubFixture.hub();
			// the loop resolves the forward hosts when it starts; after the hub, whose start applies the settings
			F1Server.setForwardHost(System.getProperty("forwardHost", "127.0.0.1"));
			F1Server.setLocalForwardHost("127.0.0.1");
			// start() applied the port setting; again in case another test started the hub first
			Telemetry.getDataSource().setListenPort(AppSettings.getListenPort());
			sender = new DatagramSocket();
			loop = new Thread(new GameUpdateTask(Telemetry.getDataSource()), "TelemetryServer");
			loop.setDaemon(true);
			loop.start();
			// datagrams sent before the socket is bound are lost
			await("the loop to wait in receive", () -> Arrays.stream(loop.getStackTrace())
					.anyMatch(f -> f.getClassName().equals("java.net.DatagramSocket") && f.getMethodName().equals("receive")));
		}
		return Telemetry.getDataSource().getListenPort();
	}

	/** Selects the game as a start with it does: RaceStore sized to that game's cars. */
	public static void feed(FeedType feed) {
		AppSettings.setFeed(feed);
		new RaceStore();
	}

	/** The listen port of the started loop. */
	public static int port() throws Exception {
		return start();
	}

	/** Sends the datagrams from this thread to the listen port, pausing a little after each one. */
	public static void send(byte[]... datagrams) throws Exception {
		int port = start();
		for (byte[] data : datagrams) {
			sender.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
			TimeUnit.MICROSECONDS.sleep(200);
		}
	}

	/** Waits up to 10 s for the condition; false when it never held. */
	public static boolean await(BooleanSupplier condition) throws InterruptedException {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				return false;
			}
			Thread.sleep(10);
		}
		return true;
	}

	/** The same, failing with "timed out waiting for WHAT". */
	public static void await(String what, BooleanSupplier condition) throws InterruptedException {
		if (!await(condition)) {
			throw new AssertionError("timed out waiting for " + what);
		}
	}

	/**
	 * Selects the game, sends its packets, waits for a new sample of which DONE holds and returns it; fails when an
	 * error is logged meanwhile.
	 */
	public static TelemetryPacket drive(FeedType feed, String what, BooleanSupplier done, byte[]... packets) throws Exception {
		List<String> errors = new CopyOnWriteArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord record) {
				if (record.getLevel() == Level.SEVERE) {
					errors.add(record.getMessage());
				}
			}

			@Override
			public void flush() {}

			@Override
			public void close() {}
		};
		port();
		feed(feed);
		TelemetryPacket before = Telemetry.getStintData();
		Telemetry.LOGGER.addHandler(handler);
		try {
			send(packets);
			await(what, () -> Telemetry.getStintData() != before && done.getAsBoolean());
		} finally {
			Telemetry.LOGGER.removeHandler(handler);
		}
		if (!errors.isEmpty()) {
			throw new AssertionError("logged: " + errors);
		}
		return Telemetry.getStintData();
	}
}
