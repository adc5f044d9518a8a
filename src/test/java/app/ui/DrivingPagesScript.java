/*
 * Runs in a child JVM: it opens the application window for F1 2020, streams one and a half laps of
 * simulated telemetry over loopback UDP, and prints one line per page, which DrivingPagesTest
 * splits on the first word. main selects each page through show and reads labels and snapshot
 * pixel counts on the JavaFX thread through WindowScript.fx. drive sends the datagrams that frames
 * builds, and count, painted and blueBox measure snapshots through pixels and near.
 */
package app.ui;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.telemetry.CarSetup;
import apps.FeedTester;
import apps.RunMe;
import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.image.Image;
import javafx.scene.image.WritablePixelFormat;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import telemetry.AppSettings;
import telemetry8.Telemetry;

/**
 * Starts apps.RunMe for F1 2020 as WindowScript does, drives a lap on a circle of 400 m and half the next on
 * one of 300 m over loopback UDP, and prints what the Driving, Map, Lap comparison and Driver DNA pages show,
 * one line each. Usage: DrivingPagesScript.
 */
public final class DrivingPagesScript {

	/**
	 * Samples per lap; frames divides by SAMPLES − 1, so the first and last samples of a lap sit
	 * at fraction 0 and 1.
	 */
	static final int SAMPLES = 400;

	public static void main(String[] args) throws Exception {
		WindowScript.guard(50_000);
		// the finished lap is also written as the track's racing line, which the map draws
		AppSettings.setSaveTrackFiles(true);
		BorderPane root = WindowScript.launch(new String[] {"--game=F12020"});
		ComboBox<PageType> pages = WindowScript.fx(() -> WindowScript.pageSelector(root));

		TractionCirclePane driving = (TractionCirclePane) show(root, pages, PageType.DRIVING);
		drive();
		// The last sidebar label is expected to list g-forces, throttle, brake, steer and gear.
		// Green and red pixels measure the two bars, and the blue line colour measures the dot.
		System.out.println("driving " + WindowScript.fx(() -> {
			Image shot = driving.getChildren().get(0).snapshot(null, null);
			List<Node> side = driving.getSidebar().getChildren();
			return ((Label) side.get(side.size() - 1)).getText().replace('\n', ' ') + " | throttle " + count(shot, Color.GREEN)
					+ " brake " + count(shot, Color.RED) + " dot " + count(shot, AppSettings.getBlueLineColor());
		}));

		TrackMapView map = (TrackMapView) show(root, pages, PageType.MAP_V2);
		CarSetup monza = Telemetry.getCurrentTrack();
		// The track selector is the first combo box whose value is a CarSetup.
		@SuppressWarnings("unchecked")
		ComboBox<CarSetup> tracks = (ComboBox<CarSetup>) root.lookupAll(".combo-box").stream()
				.filter(n -> ((ComboBox<?>) n).getValue() instanceof CarSetup).findFirst().get();
		// choosing the track loads its files
		WindowScript.fx(() -> { tracks.fireEvent(new ActionEvent()); return null; });
		System.out.println("map " + WindowScript.fx(() -> {
			Image shot = map.snapshot(null, null);
			String seen = "blue " + count(shot, AppSettings.getBlueLineColor()) + " red " + count(shot, AppSettings.getRedLineColor());
			// BLUE is fired twice: the racing-line pixels are counted while it is toggled, then
			// the toggle is undone.
			CheckBox blue = (CheckBox) map.getSidebar().getChildren().stream().filter(n -> n instanceof CheckBox c && c.getText().contains("BLUE")).findFirst().get();
			blue.fire();
			seen += " track " + count(map.snapshot(null, null), AppSettings.getRacingLineColor());
			blue.fire();
			// Cars are visible panes with exactly two children, the second a Label. Their distinct
			// positions are counted, and 22 cars placed 0.2 rad apart give 22.
			return seen + " cars " + ((Pane) map.getChildren().get(0)).getChildren().stream()
					.filter(n -> n.isVisible() && n instanceof Pane p && p.getChildren().size() == 2 && p.getChildren().get(1) instanceof Label)
					.map(n -> n.getTranslateX() + "," + n.getTranslateY()).distinct().count();
		}));
		String before = WindowScript.fx(() -> blueBox(map));
		// A press at (100, 100) and a click at (130, 90) move the view by (30, −10), two scrolls
		// of 40 zoom in, and R rotates. The blue box must differ from the one before.
		String changed = WindowScript.fx(() -> {
			Node layers = map.getChildren().get(0);
			layers.fireEvent(mouse(MouseEvent.MOUSE_PRESSED, 100, 100));
			layers.fireEvent(mouse(MouseEvent.DRAG_DETECTED, 110, 100));
			layers.fireEvent(mouse(MouseEvent.MOUSE_CLICKED, 130, 90));
			for (int i = 0; i < 2; i++) {
				map.fireEvent(new ScrollEvent(ScrollEvent.SCROLL, 0, 0, 0, 0, false, false, false, false, false, false, 0, 40, 0, 40,
						ScrollEvent.HorizontalTextScrollUnits.NONE, 0, ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));
			}
			map.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "r", "r", KeyCode.R, false, false, false, false));
			return blueBox(map);
		});
		// another track's view, then Monza's again
		String back = WindowScript.fx(() -> {
			// Picks the first other track, zooms out once there, then goes back to Monza, whose
			// box should equal the changed one.
			tracks.setValue(tracks.getItems().stream().filter(t -> t.getId() != monza.getId()).findFirst().get());
			map.fireEvent(new ScrollEvent(ScrollEvent.SCROLL, 0, 0, 0, 0, false, false, false, false, false, false, 0, -40, 0, -40,
					ScrollEvent.HorizontalTextScrollUnits.NONE, 0, ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));
			tracks.setValue(monza);
			return blueBox(map);
		});
		System.out.println("view " + before + " changed " + changed + " back " + back);

		LapComparisonPane comparison = (LapComparisonPane) show(root, pages, PageType.COMPARISON);
		System.out.println("comparison " + WindowScript.fx(() -> {
			// The right canvas counts as the blue lap and the left as the red one.
			String seen = "blue " + painted(comparison.rightCanvas.snapshot(null, null)) + " red " + painted(comparison.leftCanvas.snapshot(null, null));
			Slider slider = (Slider) comparison.getChildren().stream().filter(Slider.class::isInstance).findFirst().get();
			// Half the slider range selects samples halfway through the laps, around 200 km/h.
			slider.setValue(slider.getMax() / 2);
			return seen + " at " + slider.getValue() + " " + comparison.lookupAll(".comparisondata").stream()
					.map(n -> ((Label) n).getText().replace('\n', ' ')).toList();
		}));

		DriverDnaPane dna = (DriverDnaPane) show(root, pages, PageType.DRIVER_DNA);
		WindowScript.fx(() -> {
			((Button) dna.getSidebar().getChildren().stream().filter(n -> n instanceof Button b && b.getText().equals("Draw DNA")).findFirst().get()).fire();
			return null;
		});
		// Waits by polling until the status label contains "ready".
		String status = InfoPagesScript.until(() -> dna.statusLabel.getText().contains("ready") ? dna.statusLabel.getText().replace('\n', ' ') : null);
		System.out.println("dna " + status + " | painted " + WindowScript.fx(() -> {
			Image shot = dna.dnaCanvas.snapshot(null, null);
			// Painted share in whole percent: 9,500 of 10,000 pixels gives 95.
			return Math.round(100 * painted(shot) / (shot.getWidth() * shot.getHeight()));
		}) + " %");
		System.out.println("done");
		System.exit(0);
	}

	private static Node show(BorderPane root, ComboBox<PageType> pages, PageType page) throws Exception {
		// applyCss and layout run first, so the new centre page is sized before any snapshot.
		return WindowScript.fx(() -> {
			pages.setValue(page);
			root.applyCss();
			root.layout();
			return root.getCenter();
		});
	}

	/** Sends lap 1 and half of lap 2, then waits until lap 1 is saved as a lap file and as the track's racing line. */
	private static void drive() throws Exception {
		// datagrams sent before the receive loop binds its port are lost
		while (Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
				.anyMatch(f -> f.getClassName().equals("java.net.DatagramSocket") && f.getMethodName().equals("receive")))) {
			// A frame inside DatagramSocket.receive on some thread shows that the receiver is
			// already waiting on its socket.
			Thread.sleep(50);
		}
		try (DatagramSocket socket = new DatagramSocket()) {
			// 600 samples: i = 399 is lap 1 at fraction 1, i = 400 starts lap 2 at 0, and i = 599
			// stops at 199/399, about half of lap 2.
			for (int i = 0; i < SAMPLES * 3 / 2; i++) {
				for (byte[] data : frames(1 + i / SAMPLES, (i % SAMPLES) / (SAMPLES - 1f), i)) {
					socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), AppSettings.getListenPort()));
				}
				Thread.sleep(4);
			}
		}
		CarSetup track = Telemetry.getCurrentTrack();
		// Waits up to 100 × 100 ms for the racing-line file and a lap file, then 300 ms more.
		for (int i = 0; i < 100 && !(new File(Telemetry.getTrackDir() + track.getSubgroup() + "_racingline_player.track").exists()
				&& new File(Telemetry.getCurrentLapDataDir()).list().length > 0); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(300);
	}

	/**
	 * The datagrams of the sample at fraction F of lap LAP, lap data last, on the current track: every car on a
	 * circle (400 m on lap 1, 300 m on lap 2) at 100 + 200 F km/h, the player (car 2) with throttle 80 %, brake 15 %, steer -20 %, gear 6,
	 * 1.5 g lateral and -2 g longitudinal; every car at the player's speed.
	 */
	static byte[][] frames(int lap, float f, int frame) {
		float length = Telemetry.getCurrentTrack().getLength(), radius = lap == 1 ? 400 : 300;
		// A fraction below 0.3 is sector 0, below 0.6 sector 1, otherwise sector 2; f = 0.5 gives
		// 1.
		int sector = f < 0.3f ? 0 : f < 0.6f ? 1 : 2;
		List<byte[]> packets = new ArrayList<>();
		for (int i = 3; i < 13; i++) {
			// Arguments 3 to 12 except 8 and 9 give eight packets. Index 3 is built from 6, index
			// 5 from 10, index 6 from 11, and index 7, the lap data, from 12, the last.
			if (i % 10 < 8) packets.add(FeedTester.buildSimulatedF12020Packet(i));
		}
		ByteBuffer telemetry = le(packets.get(3)), motion = le(packets.get(5)), session = le(packets.get(6)), lapData = le(packets.get(7));
		// Offsets count from byte 24; the track's length goes in as a short and its id as a byte.
		session.putShort(24 + 4, (short) length).put(24 + 7, (byte) Telemetry.getCurrentTrack().getId());
		// Throttle 0.8, steer −0.2, brake 0.15 and gear 6 are written at offsets from 24 + 2 × 58
		// = 140.
		telemetry.putFloat(24 + 2 * 58 + 2, 0.8f).putFloat(24 + 2 * 58 + 6, -0.2f)
				.putFloat(24 + 2 * 58 + 10, 0.15f).put(24 + 2 * 58 + 15, (byte) 6);
		for (int car = 0; car < 22; car++) {
			// Each car sits 0.2 rad further round the circle; at f = 0 on lap 1, car 1 is at about
			// (392, 79).
			double angle = 2 * Math.PI * f + car * 0.2;
			// Motion blocks are 60 bytes apart. Speed is (100 + 200 f) / 3.6 m/s, so f = 0.5 gives
			// 200 km/h, which is 55.6 m/s.
			motion.putFloat(24 + car * 60, (float) (radius * Math.cos(angle))).putFloat(24 + car * 60 + 4, 0)
					.putFloat(24 + car * 60 + 8, (float) (radius * Math.sin(angle)))
					.putFloat(24 + car * 60 + 12, (100 + 200 * f) / 3.6f).putFloat(24 + car * 60 + 16, 0).putFloat(24 + car * 60 + 20, 0).putFloat(24 + car * 60 + 36, 1.5f).putFloat(24 + car * 60 + 40, -2f);
			int c = 24 + car * 53;
			// Lap-data blocks are 53 bytes apart. The lap time is 1 + 82.125 f (83.125 at f = 1),
			// and the sector times 25000 and 28000 are set once the car has passed sectors 0 and
			// 1.
			lapData.putFloat(c + 4, 1 + f * 82.125f).putShort(c + 8, (short) (sector > 0 ? 25000 : 0)).putShort(c + 10, (short) (sector > 1 ? 28000 : 0))
					.putFloat(c + 32, f * (length - 50)).put(c + 45, (byte) lap).put(c + 46, (byte) 0).put(c + 47, (byte) sector).put(c + 48, (byte) 0);
		}
		for (byte[] p : packets) {
			// All datagrams of one sample carry the same frame number; wrap shares the array, so
			// the returned bytes change.
			le(p).putInt(18, frame);
		}
		return packets.toArray(new byte[0][]);
	}

	private static ByteBuffer le(byte[] data) {
		return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static MouseEvent mouse(javafx.event.EventType<MouseEvent> type, double x, double y) {
		// Primary button, one click, primary-button-down set, no modifier keys.
		return new MouseEvent(type, x, y, x, y, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, false, false, false, null);
	}

	/** Pixels of about colour C. */
	static int count(Image shot, Color c) {
		int n = 0;
		for (int p : pixels(shot)) {
			n += near(p, c) ? 1 : 0;
		}
		return n;
	}

	private static int[] pixels(Image shot) {
		int w = (int) shot.getWidth();
		int[] argb = new int[w * (int) shot.getHeight()];
		shot.getPixelReader().getPixels(0, 0, w, (int) shot.getHeight(), WritablePixelFormat.getIntArgbInstance(), argb, 0, w);
		return argb;
	}

	private static boolean near(int argb, Color c) {
		// Alpha is ignored. A pixel matches when its summed colour differences are below 0.15;
		// being 1/255 off in each channel sums to about 0.012.
		return Math.abs((argb >> 16 & 255) / 255.0 - c.getRed()) + Math.abs((argb >> 8 & 255) / 255.0 - c.getGreen())
				+ Math.abs((argb & 255) / 255.0 - c.getBlue()) < 0.15;
	}

	/** Pixels that are not the white a snapshot fills an empty canvas with. */
	static int painted(Image shot) {
		// An all-white shot gives 0.
		return (int) (shot.getWidth() * shot.getHeight()) - count(shot, Color.WHITE);
	}

	/** The box round the blue line's pixels on the map: left, top, right, bottom. */
	private static String blueBox(TrackMapView map) {
		Image shot = map.snapshot(null, null);
		int[] argb = pixels(shot);
		int w = (int) shot.getWidth();
		// With no blue pixel the box stays [2147483647,2147483647,-1,-1].
		int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
		Color blue = AppSettings.getBlueLineColor();
		for (int i = 0; i < argb.length; i++) {
			if (near(argb[i], blue)) {
				// Index i is column i % w and row i / w; with w = 100, i = 250 is column 50, row
				// 2.
				box = new int[] {Math.min(box[0], i % w), Math.min(box[1], i / w), Math.max(box[2], i % w), Math.max(box[3], i / w)};
			}
		}
		return Arrays.toString(box).replace(" ", "");
	}
}
