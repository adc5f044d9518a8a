package acc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A stand-in for ACC's broadcasting server, which can't be had here (it runs inside the game on
 * Windows). It listens on UDP on this machine (127.0.0.1), answers a registration with a connection
 * id, answers the entry-list and track-data requests, and after registration sends a realtime
 * update plus one realtime car update per car at the interval the client asked for. The cars
 * drive laps at a fixed pace each; speed makes the simulated time run faster than the clock.
 * Each lap a car completes is sent as a broadcasting event (lap completed, with the lap time as
 * its text), followed by a session-best event when no faster lap was driven before.
 * Messages are laid out as app.timing.BroadcastClient and the message classes parse them
 * (little-endian, strings as u16 length + bytes).
 *
 * Run: java ... acc.AccBroadcastStub [port (9000)] [speed (1)]
 */
public final class AccBroadcastStub implements Runnable {

	/** One simulated car: its entry-list data and its lap time. */
	public record Car(int id, int raceNumber, int model, String team, String firstName, String lastName,
			String shortName, float lapSeconds) {}

	public static final List<Car> CARS = List.of(
			new Car(1, 7, 2, "Stub Racing", "Ada", "Lovelace", "LOV", 108.0f),
			new Car(2, 22, 3, "Grid Motors", "Karl", "Benz", "BEN", 109.5f),
			new Car(5, 99, 7, "Night Shift", "Bertha", "Ringer", "RIN", 111.2f));
	public static final String TRACK_NAME = "Monza";
	public static final int TRACK_ID = 3;
	public static final int TRACK_METERS = 5793;

	private static final int NO_TIME = Integer.MAX_VALUE;

	private final DatagramSocket socket;
	private final float speed;
	private final long startNanos = System.nanoTime();
	private SocketAddress client;
	private int connectionId;
	private int intervalMs = 250;
	private final Map<Integer, Integer> lapsAnnounced = new HashMap<>();
	private int bestMillis = NO_TIME;

	public static void main(String[] args) throws IOException {
		AccBroadcastStub stub = new AccBroadcastStub(args.length > 0 ? Integer.parseInt(args[0]) : 9000,
				args.length > 1 ? Float.parseFloat(args[1]) : 1f);
		System.out.println("ACC broadcasting stand-in on 127.0.0.1:" + stub.getPort());
		stub.run();
	}

	/** Binds PORT (0 for a free one) on the loopback address; speed scales the simulated time. */
	public AccBroadcastStub(int port, float speed) throws IOException {
		this.socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
		this.speed = speed;
	}

	/** Runs the server on a daemon thread. */
	public AccBroadcastStub start() {
		Thread thread = new Thread(this, "ACC broadcasting stand-in");
		thread.setDaemon(true);
		thread.start();
		return this;
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void close() {
		socket.close();
	}

	@Override
	public void run() {
		byte[] buffer = new byte[2048];
		long nextUpdate = 0;
		while (!socket.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buffer, buffer.length);
				socket.setSoTimeout(Math.max(1, intervalMs));
				try {
					socket.receive(in);
					handle(ByteBuffer.wrap(in.getData(), 0, in.getLength()).order(ByteOrder.LITTLE_ENDIAN), in.getSocketAddress());
				} catch (SocketTimeoutException e) {
					// time for the next update
				}
				if (client != null && System.nanoTime() >= nextUpdate) {
					sendUpdates();
					nextUpdate = System.nanoTime() + intervalMs * 1_000_000L;
				}
			} catch (IOException e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Commands: 1 register, 9 unregister, 10 entry list, 11 track data. */
	private void handle(ByteBuffer in, SocketAddress from) throws IOException {
		switch (in.get()) {
			case 1 -> {
				in.get(); // protocol version
				readString(in); // display name
				readString(in); // connection password
				intervalMs = Math.max(20, in.getInt());
				client = from;
				connectionId++;
				send(message(1).putInt(connectionId));
			}
			case 9 -> client = null;
			case 10 -> {
				ByteBuffer list = message(4).putInt(connectionId).putShort((short) CARS.size());
				for (Car car : CARS) {
					list.putShort((short) car.id());
				}
				send(list);
				for (Car car : CARS) {
					send(entryListCar(car));
				}
			}
			case 11 -> send(trackData());
			default -> {
			}
		}
	}

	private ByteBuffer entryListCar(Car car) {
		ByteBuffer out = message(6).putShort((short) car.id()).put((byte) car.model());
		putString(out, car.team());
		out.putInt(car.raceNumber()).put((byte) 0).put((byte) 0).putShort((short) lapsDone(car)).put((byte) 1);
		putString(out, car.firstName());
		putString(out, car.lastName());
		putString(out, car.shortName());
		return out.put((byte) 3).putShort((short) 39);
	}

	private ByteBuffer trackData() {
		ByteBuffer out = message(5).putInt(connectionId);
		putString(out, TRACK_NAME);
		out.putInt(TRACK_ID).putInt(TRACK_METERS).put((byte) 1);
		putString(out, "set1");
		out.put((byte) 2);
		putString(out, "cam1");
		putString(out, "cam2");
		out.put((byte) 1);
		putString(out, "Broadcasting");
		return out;
	}

	/** The session, then each car with its position from the laps driven so far. */
	private void sendUpdates() throws IOException {
		double simSeconds = (System.nanoTime() - startNanos) / 1e9 * speed;
		List<Car> order = new ArrayList<>(CARS);
		order.sort(Comparator.comparingDouble((Car c) -> simSeconds / c.lapSeconds()).reversed());
		Car leader = order.get(0);
		Car best = CARS.stream().filter(c -> lapsDone(c) > 0).min(Comparator.comparingDouble(Car::lapSeconds)).orElse(null);

		ByteBuffer session = message(2).putShort((short) 0).putShort((short) 0).put((byte) 2).put((byte) 5)
				.putFloat((float) (simSeconds * 1000)).putFloat(3_600_000f).putInt(leader.id());
		putString(session, "set1");
		putString(session, "cam1");
		putString(session, "Broadcasting");
		session.put((byte) 0).putFloat((float) (14 * 3600 + simSeconds)).put((byte) 22).put((byte) 28)
				.put((byte) 1).put((byte) 0).put((byte) 0);
		putLap(session, best, best == null ? NO_TIME : lapMillis(best), 3);
		send(session);
		sendLapEvents();

		for (int i = 0; i < order.size(); i++) {
			Car car = order.get(i);
			double laps = simSeconds / car.lapSeconds();
			float spline = (float) (laps - Math.floor(laps));
			int sector = (int) (spline * 3);
			int done = lapsDone(car);
			ByteBuffer out = message(3).putShort((short) car.id()).putShort((short) (i + 1)).put((byte) 0).put((byte) 6)
					.putFloat((float) (300 * Math.cos(2 * Math.PI * spline))).putFloat((float) (300 * Math.sin(2 * Math.PI * spline)))
					.putFloat(0f).put((byte) 1).putShort((short) Math.round(TRACK_METERS / car.lapSeconds() * 3.6f))
					// the client names these three track x, track y and sector index
					.putShort((short) (i + 1)).putShort((short) (i + 1)).putShort((short) sector)
					.putFloat(spline).putShort((short) done).putInt(0);
			putLap(out, car, done > 0 ? lapMillis(car) : NO_TIME, 3);
			putLap(out, car, done > 0 ? lapMillis(car) : NO_TIME, 3);
			putLap(out, car, (int) (spline * lapMillis(car)), sector);
			send(out);
		}
	}

	/** Events 5 (lap completed) and 6 (session best lap): type, event, text, session time (ms), car id. */
	private void sendLapEvents() throws IOException {
		for (Car car : CARS) {
			int done = lapsDone(car);
			for (int lap = lapsAnnounced.getOrDefault(car.id(), 0) + 1; lap <= done; lap++) {
				int millis = lapMillis(car);
				String text = String.format(Locale.ROOT, "%d:%06.3f", millis / 60000, millis % 60000 / 1000.0);
				send(event(5, text, lap * millis, car));
				if (millis < bestMillis) {
					bestMillis = millis;
					send(event(6, text, lap * millis, car));
				}
			}
			lapsAnnounced.put(car.id(), done);
		}
	}

	private static ByteBuffer event(int type, String text, int timeMs, Car car) {
		ByteBuffer out = message(7).put((byte) type);
		putString(out, text);
		return out.putInt(timeMs).putInt(car.id());
	}

	/** A 25-byte lap: time, car, driver, 3 splits (those not yet driven empty), then the four lap flags. */
	private static void putLap(ByteBuffer out, Car car, int millis, int splitsDone) {
		out.putInt(millis).putShort((short) (car == null ? 0 : car.id())).putShort((short) 0).put((byte) 3);
		for (int s = 0; s < 3; s++) {
			out.putInt(car != null && millis != NO_TIME && s < splitsDone ? lapMillis(car) / 3 : NO_TIME);
		}
		out.put((byte) 0).put((byte) (millis == NO_TIME ? 0 : 1)).put((byte) 0).put((byte) 0);
	}

	private int lapsDone(Car car) {
		return (int) ((System.nanoTime() - startNanos) / 1e9 * speed / car.lapSeconds());
	}

	private static int lapMillis(Car car) {
		return Math.round(car.lapSeconds() * 1000);
	}

	private static ByteBuffer message(int type) {
		return ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN).put((byte) type);
	}

	private void send(ByteBuffer out) throws IOException {
		if (client != null) {
			socket.send(new DatagramPacket(out.array(), out.position(), client));
		}
	}

	private static void putString(ByteBuffer out, String text) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		out.putShort((short) bytes.length).put(bytes);
	}

	private static String readString(ByteBuffer in) {
		byte[] bytes = new byte[Short.toUnsignedInt(in.getShort())];
		in.get(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
