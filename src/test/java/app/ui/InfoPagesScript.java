package app.ui;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeoutException;

import app.race.Diagnostics;
import apps.FeedTester;
import apps.RunMe;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.Text;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;
import javafx.stage.Stage;
import javafx.stage.Window;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.LapFileTest;
import telemetry.LiveLoop;
import telemetry.TelemetryFileReader;
import telemetry8.Telemetry;

/**
 * Starts apps.RunMe as WindowScript does and prints what the Raw data, Raw base data, Laptimes history, Help,
 * Messages and Logs pages show, one line each. Usage: InfoPagesScript JOBS RunMe-args..., JOBS a comma list of
 * laps, raw, base, help, messages ("base" starts the tool in debug mode, where that page is offered).
 */
public final class InfoPagesScript {

	/** Laps written before the start as lap files of car (team) 1 and 4: time, car, lap number. */
	static final float[][] LAPS = {{83.5f, 1, 2}, {85.5f, 1, 2}, {82f, 4, 2}, {95f, 4, 1}};

	public static void main(String[] args) throws Exception {
		List<String> jobs = List.of(args[0].split(","));
		if (jobs.contains("base")) {
			System.setProperty("debug", "true");
		}
		WindowScript.guard(100_000);
		// a stored listen address: the receiver tells the messages window that it binds to it
		AppSettings.getProperties().setProperty("listenIp", "127.0.0.1");
		// kept for the race history that the messages job writes
		AppSettings.setTrackAndSaveAiData(jobs.contains("messages"));
		if (jobs.contains("laps")) {
			for (float[] l : LAPS) {
				Diagnostics lap = LapFileTest.lap(l[0]);
				for (int i = 1; i <= lap.getLapCount(); i++) {
					lap.getSample(i).setTeam((int) l[1]);
					lap.getSample(i).setLap((int) l[2]);
				}
				lap.getBasicData().setRank((int) l[2]);
				new TelemetryFileReader(lap).saveLapData();
				// the export thread names the file in the lap's comment once written
				for (int i = 0; i < 200 && lap.getComment().isEmpty(); i++) {
					Thread.sleep(50);
				}
			}
		}
		BorderPane root = WindowScript.launch(Arrays.copyOfRange(args, 1, args.length));
		ComboBox<PageType> pages = WindowScript.fx(() -> WindowScript.pageSelector(root));
		if (jobs.contains("laps")) {
			laps(pages, (DatabasePane) WindowScript.fx(() -> { pages.setValue(PageType.SQLITE); return root.getCenter(); }));
		}
		if (jobs.contains("raw")) {
			WindowScript.fx(() -> { pages.setValue(PageType.RAW_DATA); return null; });
			drive();
			System.out.println("raw " + WindowScript.fx(() -> texts(root.getCenter(), new StringBuilder())));
			// the car selector shows another car's packets at once
			System.out.println("raw car 5 " + WindowScript.fx(() -> {
				((RawDataPane) root.getCenter()).selector.getSelectionModel().select(5);
				return texts(root.getCenter(), new StringBuilder());
			}));
		}
		if (jobs.contains("base")) {
			WindowScript.fx(() -> { pages.setValue(PageType.RAW_BASE_DATA); return null; });
			drive();
			System.out.println("base " + WindowScript.fx(() -> texts(root.getCenter(), new StringBuilder())));
		}
		if (jobs.contains("help")) {
			help(root);
		}
		if (jobs.contains("messages")) {
			// the Messages window (M) and the Logs window (shortcut+shift+M), open while the tool logs
			List<Window> windows = new ArrayList<>();
			for (boolean logs : new boolean[] {false, true}) {
				windows.add(WindowScript.fx(() -> {
					List<Window> before = new ArrayList<>(Window.getWindows());
					root.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.M, logs, logs, false, false));
					return Window.getWindows().stream().filter(n -> !before.contains(n)).findFirst().get();
				}));
			}
			// a lap, then the race timing page's (debug) button that writes the race history
			try (DatagramSocket socket = new DatagramSocket()) {
				for (int n = 0; n <= LiveWindowTest.SAMPLES; n++) {
					for (byte[] data : LiveWindowTest.frames(AppSettings.getFeed(), 1 + n / LiveWindowTest.SAMPLES, (n % LiveWindowTest.SAMPLES) / (LiveWindowTest.SAMPLES - 1f))) {
						socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), AppSettings.getListenPort()));
					}
					Thread.sleep(4);
				}
			}
			LiveLoop.await("the cars of the lap in the race history", () -> Telemetry.getDataSource().getSession().getRaceHistory().getEntryCount() > 0);
			WindowScript.fx(() -> {
				pages.setValue(PageType.RACE_TIMING);
				((Button) root.lookupAll(".button").stream().filter(n -> "Vehicle laps to file".equals(((Button) n).getText())).findFirst().get()).fire();
				return null;
			});
			for (int i = 0; i < 100 && !WindowScript.fx(() -> texts(windows.get(1).getScene().getRoot(), new StringBuilder()).toString().contains("wrote ")); i++) {
				Thread.sleep(50);
			}
			for (Window w : windows) {
				System.out.println("window " + WindowScript.fx(() -> ((Stage) w).getTitle() + " " + texts(w.getScene().getRoot(), new StringBuilder())));
			}
		}
		System.out.println("done");
		System.exit(0);
	}

	/** Sends the F1 2019 or 2020 simulated packets of FeedTester for a second, car N in gear 5 at 280 + N km/h and 11000 + N rpm. */
	private static void drive() throws Exception {
		boolean f2019 = AppSettings.getFeed() == FeedType.FEED_F12019;
		int header = f2019 ? 23 : 24, size = f2019 ? 66 : 58;
		try (DatagramSocket socket = new DatagramSocket()) {
			for (int n = 0; n < 100; n++) {
				for (int i = 0; i < 8; i++) {
					byte[] data = f2019 ? FeedTester.buildSimulatedF12019Packet(i) : FeedTester.buildSimulatedF12020Packet(i);
					for (int car = 0; i == 6 && car < 20; car++) {
						ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).putShort(header + car * size, (short) (280 + car))
								.put(header + car * size + 15, (byte) 5).putShort(header + car * size + 16, (short) (11000 + car));
					}
					socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), AppSettings.getListenPort()));
				}
				Thread.sleep(10);
			}
			Thread.sleep(300);
		}
	}

	/** The Laptimes history page before and after a bulk load of the lap files, by car, for all tracks and for Australia. */
	private static void laps(ComboBox<PageType> pages, DatabasePane db) throws Exception {
		Node stats = WindowScript.fx(() -> db.lookup(".sqlitedata"));
		System.out.println("laps before " + WindowScript.fx(() -> texts(stats, new StringBuilder())));
		Window dialog = WindowScript.fx(() -> {
			List<Window> before = new ArrayList<>(Window.getWindows());
			((CheckBox) db.getSidebar().getChildren().stream().filter(CheckBox.class::isInstance).findFirst().get()).fire();
			db.bulkLoadButton.fire();
			return Window.getWindows().stream().filter(n -> !before.contains(n)).findFirst().get();
		});
		Parent box = dialog.getScene().getRoot();
		Button load = WindowScript.fx(() -> {
			((CheckBox) box.lookupAll(".check-box").stream().filter(n -> ((CheckBox) n).getText().equals("Do a test run")).findFirst().get()).fire();
			return (Button) box.lookupAll(".button").stream().filter(n -> ((Button) n).getText().equals(" LOAD OLD LAPS ")).findFirst().get();
		});
		// the confirmation waits in a nested loop
		Platform.runLater(load::fire);
		DialogPane confirm = until(() -> Window.getWindows().stream().filter(w -> w.getScene().getRoot() instanceof DialogPane)
				.map(w -> (DialogPane) w.getScene().getRoot()).findFirst().orElse(null));
		System.out.println("confirm " + WindowScript.fx(() -> { String t = confirm.getHeaderText(); ((Button) confirm.lookupButton(ButtonType.OK)).fire(); return t.replace('\n', ' '); }));
		Button close = until(() -> (Button) box.lookupAll(".button").stream().filter(n -> ((Button) n).getText().equals(" CLOSE ")).findFirst().orElse(null));
		String status = until(() -> box.lookupAll(".label").stream().map(n -> ((Label) n).getText()).filter(t -> t.startsWith("\nLoaded ")).findFirst().orElse(null));
		System.out.println("loaded " + status.strip().replace('\n', ' '));
		long end = System.currentTimeMillis() + 5000;
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Timer-")) && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		System.out.println("timer " + (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Timer-")) ? "running" : "stopped"));
		WindowScript.fx(() -> { close.fire(); return null; });
		CheckBox byCar = WindowScript.fx(() -> (CheckBox) db.lookupAll(".check-box").stream().filter(n -> ((CheckBox) n).getText().startsWith("by car")).findFirst().get());
		// a negative track id ("Offline") means every track
		WindowScript.fx(() -> { byCar.fire(); db.trackBox.setValue(db.trackBox.getItems().stream().filter(t -> t.getId() < 0).findFirst().get()); return null; });
		System.out.println("laps all " + WindowScript.fx(() -> texts(stats, new StringBuilder())));
		WindowScript.fx(() -> { db.trackBox.setValue(db.trackBox.getItems().stream().filter(t -> t.getName().equals("Australia")).findFirst().get()); return null; });
		System.out.println("laps Australia " + WindowScript.fx(() -> texts(stats, new StringBuilder())));
		WindowScript.fx(() -> { db.trackBox.setValue(db.trackBox.getItems().stream().filter(t -> t.getName().equals("Bahrain")).findFirst().get()); return null; });
		System.out.println("laps Bahrain " + WindowScript.fx(() -> texts(stats, new StringBuilder())));
	}

	/** Opens Help from its menu and loads each topic the list offers, printing its title and the loaded page's. */
	private static void help(BorderPane root) throws Exception {
		Window w = WindowScript.fx(() -> {
			List<Window> before = new ArrayList<>(Window.getWindows());
			WindowScript.menu(root, "Help").stream().filter(i -> i.getText().equals("Help")).findFirst().get().fire();
			return Window.getWindows().stream().filter(n -> !before.contains(n)).findFirst().get();
		});
		Parent pane = w.getScene().getRoot();
		@SuppressWarnings("unchecked")
		ComboBox<HelpTopic> topics = WindowScript.fx(() -> (ComboBox<HelpTopic>) pane.lookup(".combo-box"));
		WebEngine engine = WindowScript.fx(() -> ((WebView) pane.lookup(".web-view")).getEngine());
		StringBuilder out = new StringBuilder("help");
		for (HelpTopic topic : WindowScript.fx(() -> new ArrayList<>(topics.getItems()))) {
			WindowScript.fx(() -> { topics.setValue(topic); return null; });
			out.append(" | ").append(topic.title).append(" = ").append(until(() -> engine.getLocation().endsWith("/" + topic.fileName)
					&& engine.getLoadWorker().getState() == javafx.concurrent.Worker.State.SUCCEEDED ? engine.getTitle() : null));
		}
		System.out.println(out);
	}

	/** Polls JOB on the FX thread until it gives a value (or the watchdog ends the run). */
	static <T> T until(Callable<T> job) throws Exception {
		while (true) {
			try {
				T value = WindowScript.fx(job);
				if (value != null) {
					return value;
				}
			} catch (IllegalStateException | TimeoutException notStartedYet) {
			}
			Thread.sleep(20);
		}
	}

	static StringBuilder texts(Node node, StringBuilder out) {
		if (node instanceof Text t && t.isVisible() && !t.getText().isBlank()) {
			out.append(t.getText().strip().replace('\n', ' ')).append('|');
		} else if (node instanceof Parent p && node.isVisible()) {
			p.getChildrenUnmodifiable().forEach(c -> texts(c, out));
		}
		return out;
	}
}
