/*
 * Drives the running tool's JavaFX main window from outside the FX thread. main starts RunMe on a
 * daemon thread and waits for the stage whose root has id mainpane. It then carries out the one
 * job named by the first argument and prints lines describing what the window shows, ending with
 * "done". Every read or change of the scene goes through fx, which queues the work on the FX
 * application thread and blocks for its result, so this thread only sequences the steps. guard
 * must run before launch, since it arms the timeout and sets the listen port the window is started
 * with.
 */
package app.ui;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.telemetry.CarSetup;
import app.telemetry.TrackLoader;
import apps.RunMe;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry8.Telemetry;

/**
 * Starts apps.RunMe with the given arguments, as the README does, runs one job on its window, prints
 * what the window shows and exits. Usage: WindowScript JOB RunMe-args..., JOB one of show, page=NAME,
 * pages, settings, readsettings, net, readnet, sidebar, colors, detect, tools.
 */
public final class WindowScript {

	public static void main(String[] args) throws Exception {
		// Arms the 50-second watchdog and picks the listen port before RunMe starts, so the window
		// is launched with the port chosen here.
		guard(50_000);
		// Jobs starting with live get LiveWindowTest.prepare before the window exists; the same
		// jobs are handed to LiveWindowTest.drive further down.
		if (args[0].startsWith("live")) {
			LiveWindowTest.prepare(args[0]);
		}
		// Every argument after the job is passed to RunMe unchanged; with only the job given,
		// RunMe gets an empty array.
		BorderPane root = launch(Arrays.copyOfRange(args, 1, args.length));
		// The page selector is looked up once and reused by every page job.
		ComboBox<PageType> pages = fx(() -> pageSelector(root));
		String job = args[0];
		// Printed for every job: the selected page and the simple class name of the node in the
		// centre of the main pane.
		System.out.println("shown " + fx(() -> pages.getValue() + " " + center(root)));
		if (job.startsWith("page=")) {
			// page=NAME selects PageType.valueOf(NAME); an unknown NAME throws inside the FX task,
			// and fx rethrows it wrapped in an ExecutionException.
			fx(() -> { pages.setValue(PageType.valueOf(job.substring(5))); return null; });
		} else if (job.equals("pages")) {
			// The loop walks a copy of the items, so a change to the combo's list while pages
			// switch does not change which pages are visited.
			for (PageType page : new ArrayList<>(pages.getItems())) {
				System.out.println("page " + fx(() -> { pages.setValue(page); return page + " " + center(root); }));
			}
			// Each New Window item opens a stage, which is found as the one window absent from the
			// list taken just before firing.
			for (MenuItem item : menu(root, "New Window")) {
				System.out.println("window " + fx(() -> {
					List<Window> before = new ArrayList<>(Window.getWindows());
					item.fire();
					// The cast and get require that firing the item opened exactly one new Stage;
					// otherwise this throws.
					Stage w = (Stage) Window.getWindows().stream().filter(n -> !before.contains(n)).findFirst().get();
					String seen = w.getTitle() + " " + center((BorderPane) w.getScene().getRoot());
					// The close request is fired so that any handler the window registered for it
					// runs; close then hides the stage.
					w.fireEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSE_REQUEST));
					w.close();
					return seen;
				}));
			}
		} else if (job.equals("settings") || job.equals("readsettings")) {
			// settings ticks Use MPH, types a TLA and saves, while readsettings only reads the two
			// controls, so a later readsettings run in a fresh JVM prints what was saved.
			System.out.println(fx(() -> {
				menu(root, "Settings").stream().filter(i -> i.getText().equals("General settings")).findFirst().get().fire();
				// The dialog opened by the menu item is taken to be the last entry of
				// Window.getWindows().
				Node dialog = Window.getWindows().get(Window.getWindows().size() - 1).getScene().getRoot();
				CheckBox mph = (CheckBox) dialog.lookupAll(".check-box").stream()
						.filter(n -> ((CheckBox) n).getText().equals("Use MPH")).findFirst().get();
				// The TLA field has no label text of its own, so it is identified by the start of
				// its tooltip.
				TextField tla = (TextField) dialog.lookupAll(".text-field").stream()
						.filter(n -> ((TextField) n).getTooltip().getText().startsWith("Set the TLA")).findFirst().get();
				if (job.equals("settings")) {
					// fire toggles the box, so the printed mph value is the opposite of the one
					// the dialog opened with.
					mph.fire();
					tla.setText("Ace Driver");
					((Button) dialog.lookupAll(".button").stream()
							.filter(n -> ((Button) n).getText().equals("Save and close")).findFirst().get()).fire();
				}
				return "mph " + mph.isSelected() + " tla " + tla.getText();
			}));
		} else if (job.equals("net") || job.equals("readnet")) {
			// Maps the tooltip text of each networking field to the value the net job types into
			// it; the same keys choose which fields are printed.
			Map<String, String> typed = Map.of("Set IP address for UDP 1", "127.0.0.2", "Set IP Port for UDP 1", "20111",
					"Set IP address for UDP 2", "127.0.0.3", "Set IP Port for UDP 2", "20222", "Set HTTP listening port.", "8123");
			System.out.println("net" + fx(() -> {
				menu(root, "Settings").stream().filter(i -> i.getText().equals("Networking settings")).findFirst().get().fire();
				Node dialog = Window.getWindows().get(Window.getWindows().size() - 1).getScene().getRoot();
				String shown = "";
				for (Node n : dialog.lookupAll(".check-box")) {
					// Only the UDP boxes and the remote HTTP box are toggled (net) and printed, in
					// lookup order.
					if (((CheckBox) n).getText().startsWith("UDP") || ((CheckBox) n).getText().startsWith("Allow remote HTTP")) {
						if (job.equals("net"))
							((CheckBox) n).fire();
						shown += " " + ((CheckBox) n).isSelected();
					}
				}
				for (Node n : dialog.lookupAll(".text-field")) {
					// A field without a tooltip gets an empty key, which is never in typed, so it
					// is neither changed nor printed.
					String key = ((TextField) n).getTooltip() == null ? "" : ((TextField) n).getTooltip().getText();
					if (typed.containsKey(key) && job.equals("net")) {
						((TextField) n).setText(typed.get(key));
						// After setText, a synthetic KEY_RELEASED is fired at the field, the event
						// a typed key would end with, for handlers that listen to key releases.
						n.fireEvent(new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.UNDEFINED, false, false, false, false));
					}
					shown += typed.containsKey(key) ? " " + ((TextField) n).getText() : "";
				}
				if (job.equals("net")) // saving asks for a restart in a modal alert: the file is written once it shows
					Platform.runLater(((Button) dialog.lookupAll(".button").stream()
							.filter(n -> ((Button) n).getText().equals("Save and close")).findFirst().get())::fire);
				return shown;
			}));
			// Polls every 100 ms until some window's root is a DialogPane; the watchdog's timeout
			// bounds this wait.
			while (job.equals("net") && !fx(() -> Window.getWindows().stream().anyMatch(w -> w.getScene().getRoot() instanceof DialogPane)))
				Thread.sleep(100);
		} else if (job.startsWith("live")) {
			LiveWindowTest.drive(root, pages);
		} else if (job.equals("sidebar")) {
			// Move sidebar is fired twice; each line shows which side of the border pane holds a
			// node, and the item's text after firing.
			MenuItem move = menu(root, "View").stream().filter(i -> i.getText().startsWith("Move sidebar")).findFirst().get();
			for (int i = 0; i < 2; i++) {
				System.out.println("sidebar " + fx(() -> {
					move.fire();
					return (root.getLeft() != null ? "left" : "") + (root.getRight() != null ? "right" : "") + " " + move.getText();
				}));
			}
		} else if (job.equals("colors")) {
			// colors prints the background, presses A on the main pane, opens General settings and
			// saves it unchanged, then prints the background again with the lighter-scheme box's
			// state.
			System.out.println("colors " + fx(() -> background(root)));
			System.out.println("A " + fx(() -> {
				root.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "a", "a", KeyCode.A, false, false, false, false));
				menu(root, "Settings").stream().filter(i -> i.getText().equals("General settings")).findFirst().get().fire();
				Node dialog = Window.getWindows().get(Window.getWindows().size() - 1).getScene().getRoot();
				CheckBox light = (CheckBox) dialog.lookupAll(".check-box").stream()
						.filter(n -> ((CheckBox) n).getText().equals("Use lighter color scheme")).findFirst().get();
				((Button) dialog.lookupAll(".button").stream()
						.filter(n -> ((Button) n).getText().equals("Save and close")).findFirst().get()).fire();
				return background(root) + " lighter " + light.isSelected();
			}));
		} else if (job.equals("detect")) {
			// a saved racing line of Sakhir, then a session there: the detected track is chosen in the track combo
			CarSetup sakhir = CarSetup.forId(telemetry4.Track.SAKHIR.getId());
			// Builds the track file: a header line, a column line, then 100 rows where row i is
			// dist i*50, pos_x i, pos_y 0, pos_z -i, drs 0, sector 0, e.g. row 3 is
			// 150,3,0,-3,0,0.
			StringBuilder line = new StringBuilder("\"Trackfile for F1 2020 Sakhir\",\"null\",0.000,0,1,\"v3\"\n\"dist\",\"pos_x\",\"pos_y\",\"pos_z\",\"drs\",\"sector\"\n");
			for (int i = 1; i <= 100; i++) {
				line.append(i * 50).append(',').append(i).append(",0,").append(-i).append(",0,0\n");
			}
			// The file goes to the tool's track folder, named after the Sakhir setup's subgroup.
			Files.writeString(Path.of(Telemetry.getTrackDir(), sakhir.getSubgroup() + "_racingline_player.track"), line);
			// The track combo is the one whose value is a CarSetup; the detection result is read
			// from it at the end.
			ComboBox<?> tracks = (ComboBox<?>) root.lookupAll(".combo-box").stream().filter(n -> ((ComboBox<?>) n).getValue() instanceof CarSetup).findFirst().get();
			try (DatagramSocket socket = new DatagramSocket()) {
				// Up to 20 rounds of F1 2020 frames, 200 ms apart, stopping early once a racing
				// line is loaded; n / 100f makes frames' third argument grow by 0.01 per round,
				// from 0.0 to 0.19.
				for (int n = 0; n < 20 && !fx(() -> TrackLoader.isRacingLineLoaded()); n++) {
					for (byte[] data : LiveWindowTest.frames(FeedType.FEED_F12020, 1, n / 100f)) {
						// the session packet (id 1) names the track, with no safety car (a formation lap's rows wait for the team names)
						if (data[5] == 1) {
							data[24 + 7] = (byte) sakhir.getId();
							data[148] = 0;
						}
						// Frames go to the loopback port that guard stored as the listen port.
						socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), AppSettings.getListenPort()));
					}
					Thread.sleep(200);
				}
			}
			// Prints the combo's track name, whether a racing line is loaded, and that line's
			// header name if so.
			System.out.println("detected " + fx(() -> ((CarSetup) tracks.getValue()).getName() + " " + TrackLoader.isRacingLineLoaded()
					+ " " + (TrackLoader.isRacingLineLoaded() ? TrackLoader.getRacingLine().getHeader().getName() : "")));
		} else if (job.equals("tools")) {
			// Fires, in menu order, every Tools item whose text starts with Save or Create.
			fx(() -> {
				menu(root, "Tools").stream().filter(i -> i.getText().startsWith("Save ") || i.getText().startsWith("Create "))
						.forEach(MenuItem::fire);
				return null;
			});
		}
		System.out.println("done");
		// on the FX thread, as the tool's own exits: a pulse painting while the JVM ends prints a RejectedExecutionException
		Platform.runLater(() -> System.exit(0));
		// Keeps main from returning until the queued exit runs; if it never does, the watchdog
		// ends the JVM.
		Thread.sleep(20_000);
	}

	/** Ends this JVM with TIMEOUT after MILLIS ms and gives the window a free listen port. */
	static void guard(long millis) throws Exception {
		// After millis ms this daemon thread prints TIMEOUT and exits with status 2; an interrupt
		// ends the sleep early and exits at once. Being a daemon, it never keeps the JVM alive by
		// itself.
		Thread watchdog = new Thread(() -> {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
			}
			System.out.println("TIMEOUT");
			System.exit(2);
		});
		watchdog.setDaemon(true);
		watchdog.start();
		// Binding port 0 lets the system pick a free UDP port, which is released right away and
		// stored as the tool's listen port.
		try (DatagramSocket s = new DatagramSocket(0)) {
			AppSettings.setListenPort(s.getLocalPort());
		}
	}

	/** Starts apps.RunMe with ARGS on a thread of its own and returns the root of its main window once it shows. */
	static BorderPane launch(String... args) throws Exception {
		// RunMe.main runs on its own daemon thread, so this thread is free to wait for the window.
		Thread launcher = new Thread(() -> RunMe.main(args));
		launcher.setDaemon(true);
		launcher.start();
		// The supplier yields null until a showing window has a root with id mainpane; that
		// window's stage is the result.
		Stage main = InfoPagesScript.until(() -> (Stage) Window.getWindows().stream().filter(w -> w.isShowing()
				&& "mainpane".equals(w.getScene().getRoot().getId())).findFirst().orElse(null));
		return (BorderPane) main.getScene().getRoot();
	}

	/**
	 * Runs JOB on the FX application thread and returns its result, waiting up to 20 seconds. An
	 * exception from JOB comes back as an ExecutionException, and a longer wait as a
	 * TimeoutException. Called on the FX thread itself, it would wait out the full 20 seconds,
	 * since the queued task cannot run.
	 */
	static <T> T fx(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		Platform.runLater(task);
		return task.get(20, TimeUnit.SECONDS);
	}

	/**
	 * The unchecked cast rests on the filter: the first combo box whose current value is a
	 * PageType.
	 */
	@SuppressWarnings("unchecked")
	static ComboBox<PageType> pageSelector(BorderPane root) {
		return (ComboBox<PageType>) root.lookupAll(".combo-box").stream()
				.filter(n -> ((ComboBox<?>) n).getValue() instanceof PageType).findFirst().get();
	}

	/** The main pane's background colour as the stylesheets in force give it. */
	private static String background(BorderPane root) {
		// applyCss runs first so that the background reflects the stylesheets now in force, e.g.
		// after a colour scheme change; the first fill's paint is printed.
		root.applyCss();
		return root.getBackground().getFills().get(0).getFill().toString();
	}

	private static String center(BorderPane pane) {
		// The simple class name of the centre node stands for the page shown in every printed
		// line.
		return pane.getCenter().getClass().getSimpleName();
	}

	/**
	 * Returns the items of the top-level menu titled NAME, dropping items with null text; get
	 * throws if no menu has that title.
	 */
	static List<MenuItem> menu(BorderPane root, String name) {
		return ((MenuBar) root.lookup(".menu-bar")).getMenus().stream().filter(m -> m.getText().equals(name))
				.findFirst().get().getItems().stream().filter(i -> i.getText() != null).toList();
	}
}
