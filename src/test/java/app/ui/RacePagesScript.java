package app.ui;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.metrics.RaceHistory;
import app.race2.ChartType;
import apps.FeedTester;
import apps.RunMe;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.layout.BorderPane;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.text.Text;
import javafx.stage.Window;
import telemetry.AppSettings;
import telemetry5.DriverLog;
import telemetry5.DriverPacket;
import telemetry8.Telemetry;

/**
 * Starts apps.RunMe (F1 2020) in its own JVM as WindowScript does, sends it a race over UDP and
 * prints what the race pages show. Usage: RacePagesScript JOB RunMe-args..., JOB "race" (the race
 * pages, then a saved race history opened) or "test" (debug mode: the Test window, the opponent
 * car status table and the race history saved from the Race timing page).
 */
public final class RacePagesScript {

	/** The race: 5000 m laps of 83.125 s in 50 steps of 100 m; car k (P k+1) runs k steps behind the leader, the player (car 2) P3. */
	static final float LENGTH = 5000, LAP_TIME = 83.125f, STEP = LAP_TIME / 50;

	private static BorderPane root;
	private static ComboBox<PageType> pages;
	private static DatagramSocket socket;
	private static int frame;

	public static void main(String[] args) throws Exception {
		String job = args[0];
		if (job.equals("test")) {
			// as -Ddebug=true, read when Telemetry loads
			System.setProperty("debug", "true");
		}
		WindowScript.guard(50_000);
		// the opponents' laps are kept for the race history only with this setting
		AppSettings.setTrackAndSaveAiData(true);
		root = WindowScript.launch(Arrays.copyOfRange(args, 1, args.length));
		pages = WindowScript.fx(() -> WindowScript.pageSelector(root));
		socket = new DatagramSocket();
		int last = job.equals("race") ? 157 : 60;
		for (int n = 0; n <= last; n++) {
			send(n);
		}
		await(() -> Telemetry.getStintData() != null && Telemetry.getStintData().getLap() == (last - 2) / 50 + 1
				&& Telemetry.getStintData().getLapDistance() == (last - 2) % 50 * 100);
		if (job.equals("race")) {
			// Race timing's "Show telemetry data" ticked
			AppSettings.setRaceTimingShowTelemetry(true);
			for (PageType page : new PageType[] {PageType.RACE_INFO, PageType.TIME_TRIAL_INFO, PageType.RACE_TIMING, PageType.RACE_HISTORY}) {
				System.out.println("page " + show(page, last));
			}
			RaceChartPane chart = (RaceChartPane) root.getCenter();
			System.out.println("chart " + WindowScript.fx(() -> chart(chart)));
			File file = savedHistory();
			// File > Open race history, once the file is chosen
			System.out.println("opened " + WindowScript.fx(() -> {
				Telemetry.getDataSource().getSession().loadRaceHistory(file);
				chart.setViewType(ChartType.TRACK_POSITION);
				return chart(chart);
			}));
			AppSettings.setRaceTimingShowExtra(true);
			System.out.println("page " + show(PageType.OPPONENT_STATS, last));
		} else {
			System.out.println("test " + WindowScript.fx(() -> {
				MenuItem item = ((MenuBar) root.lookup(".menu-bar")).getMenus().stream().filter(m -> m.getText().equals("New Window"))
						.flatMap(m -> m.getItems().stream()).filter(i -> "Test Window".equals(i.getText())).findFirst().get();
				List<Window> before = new ArrayList<>(Window.getWindows());
				item.fire();
				Parent window = Window.getWindows().stream().filter(w -> !before.contains(w)).findFirst().get().getScene().getRoot();
				window.lookupAll(".button").stream().filter(b -> ((Button) b).getText().equals("Updatedata")).findFirst().map(b -> (Button) b).get().fire();
				return texts(window, new StringBuilder());
			}));
			AppSettings.setRaceTimingShowExtra(true);
			System.out.println("page " + show(PageType.OPPONENT_STATS, last));
			show(PageType.RACE_TIMING, last);
			WindowScript.fx(() -> {
				((Button) root.lookupAll(".button").stream().filter(b -> ((Button) b).getText().equals("Vehicle laps to file")).findFirst().get()).fire();
				return null;
			});
			File laptimes = new File(Telemetry.getLaptimesDir());
			await(() -> laptimes.listFiles((d, name) -> name.endsWith(".history") && new File(d, name).length() > 0).length == 1);
			Thread.sleep(200);
			System.out.println("saved " + Files.readAllLines(laptimes.listFiles((d, name) -> name.endsWith(".history"))[0].toPath()).size() + " lines");
		}
		System.out.println("done");
		System.exit(0);
	}

	/**
	 * Selects the page and, once it is laid out (a new size redraws some pages blank), sends step N
	 * again as a new frame for the frame timer to draw; returns what the page and its side bar show.
	 */
	private static String show(PageType page, int n) throws Exception {
		WindowScript.fx(() -> { pages.setValue(page); return null; });
		Thread.sleep(300);
		send(n);
		Thread.sleep(500);
		return WindowScript.fx(() -> page + "\n" + texts(root.getCenter(), new StringBuilder()) + "\nside " + texts(root.getLeft(), texts(root.getRight(), new StringBuilder())));
	}

	/**
	 * The car count, the dots and the lines the race history chart draws, each line as the ranks
	 * of its two heights among all heights, top first ("1>2" falls one row), and its legend.
	 */
	private static String chart(RaceChartPane chart) {
		List<Line> lines = chart.getChildren().stream().filter(n -> n instanceof Line l && l.getStartX() != l.getEndX()).map(n -> (Line) n).toList();
		List<Double> heights = lines.stream().flatMap(l -> Stream.of(l.getStartY(), l.getEndY())).distinct().sorted().toList();
		return "entries " + Telemetry.getDataSource().getSession().getRaceHistory().getEntryCount()
				+ " dots " + chart.getChildren().stream().filter(n -> n instanceof Circle).count()
				+ " lines " + lines.stream().map(l -> (heights.indexOf(l.getStartY()) + 1) + ">" + (heights.indexOf(l.getEndY()) + 1))
						.collect(Collectors.groupingBy(l -> l, TreeMap::new, Collectors.counting()))
				+ " legend " + texts(chart.sidebar, new StringBuilder());
	}

	/** A race history of VET, PER and OCO over four laps, saved by the tool's writer into the laptimes folder. */
	private static File savedHistory() throws Exception {
		int[][] positions = {{1, 1, 1, 2}, {2, 2, 3, 1}, {3, 3, 2, 3}};
		int[] drivers = {13, 14, 17};
		RaceHistory history = new RaceHistory();
		for (int car = 0; car < 3; car++) {
			DriverLog log = new DriverLog();
			for (int lap = 1; lap <= 4; lap++) {
				DriverPacket p = new DriverPacket();
				p.setDriverId(drivers[car]);
				p.setLap(lap);
				p.setPosition(positions[car][lap - 1]);
				p.setSpeed(LAP_TIME + car);
				log.add(p);
			}
			history.addDriverLog(log);
		}
		File dir = new File(Telemetry.getLaptimesDir());
		history.writeHistoryInBackground(dir.getPath() + File.separator);
		await(() -> dir.listFiles((d, name) -> name.endsWith(".history") && new File(d, name).length() > 200).length == 1);
		Thread.sleep(100);
		return dir.listFiles((d, name) -> name.endsWith(".history"))[0];
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
	}

	/** The visible texts under NODE, each cut to 80 characters a line, separated by |. */
	private static StringBuilder texts(Node node, StringBuilder out) {
		String text = node instanceof Text t ? t.getText() : node instanceof Labeled l ? l.getText() : null;
		if (text != null && node.isVisible() && !text.isBlank()) {
			text.lines().forEach(l -> out.append(l, 0, Math.min(80, l.length())).append('\n'));
			out.setCharAt(out.length() - 1, '|');
		} else if (node instanceof Parent p && node.isVisible()) {
			p.getChildrenUnmodifiable().forEach(c -> texts(c, out));
		}
		return out;
	}

	private static ByteBuffer le(byte[] data) {
		return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	/** FeedTester's F1 2020 packets, all kinds but the final classification and the lobby, built once so their random values stay. */
	private static final List<byte[]> KINDS = new ArrayList<>();

	/** Sends FeedTester's F1 2020 packets for step N of the race, with their cars' speeds, session and lap data set for it, as a new frame. */
	private static void send(int n) throws Exception {
		if (KINDS.isEmpty()) {
			for (int i = 3; i < 13; i++) {
				if (i % 10 < 8) {
					KINDS.add(FeedTester.buildSimulatedF12020Packet(i));
				}
			}
		}
		frame++;
		List<byte[]> packets = KINDS.stream().map(byte[]::clone).toList();
		ByteBuffer motion = le(packets.get(5)), session = le(packets.get(6)), lapData = le(packets.get(7));
		// the player steers -0.462 with throttle 0.755, brake 0.255 and clutch 0
		le(packets.get(3)).putFloat(24 + 2 * 58 + 2, 0.755f).putFloat(24 + 2 * 58 + 6, -0.462f).putFloat(24 + 2 * 58 + 10, 0.255f).put(24 + 2 * 58 + 14, (byte) 0);
		// 5 laps of 5000 m, no safety car
		session.put(24 + 3, (byte) 5).putShort(24 + 4, (short) LENGTH).put(148, (byte) 0);
		for (int car = 0; car < 22; car++) {
			int s = n - car, lap = s < 0 ? 1 : s / 50 + 1, m = s < 0 ? s : s % 50, c = 24 + car * 53;
			// 200 km/h + car, once 300 + car
			motion.putFloat(24 + car * 60 + 12, ((n == 100 ? 300 : 200) + car) / 3.6f).putFloat(24 + car * 60 + 20, 0);
			lapData.putFloat(c, lap > 1 ? LAP_TIME : 0).putFloat(c + 4, Math.max(0, m) * STEP)
					.putShort(c + 8, (short) (m >= 15 ? 24938 : 0)).putShort(c + 10, (short) (m >= 33 ? 29925 : 0))
					.putFloat(c + 12, lap > 1 ? LAP_TIME : 0).putFloat(c + 32, m * 100f).putFloat(c + 36, s * 100f)
					.put(c + 44, (byte) (car + 1)).put(c + 45, (byte) lap).put(c + 46, (byte) 0)
					.put(c + 47, (byte) (m < 15 ? 0 : m < 33 ? 1 : 2)).put(c + 48, (byte) 0);
		}
		for (byte[] p : packets) {
			le(p).putInt(18, frame);
			socket.send(new DatagramPacket(p, p.length, InetAddress.getLoopbackAddress(), AppSettings.getListenPort()));
		}
		Thread.sleep(3);
	}
}
