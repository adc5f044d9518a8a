package app.ui;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import apps.RunMe;
import f1.F12013DecodingTest;
import javafx.application.Platform;
import javafx.event.EventType;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.chart.XYChart;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Labeled;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.text.Text;
import javafx.stage.Window;
import telemetry.AppSettings;

/**
 * Run in its own JVM by GraphPagesTest: starts apps.RunMe with the given arguments, drives three F1 2013 laps
 * over UDP to its listen port (lap 2 in 80 s, lap 3 in 90 s, then half of lap 4), and prints one line per graph
 * page with what it shows of them.
 */
public final class GraphPagesScript {

	static final float LENGTH = f1.Track.Italy.getLength();

	public static void main(String[] args) throws Exception {
		WindowScript.guard(50_000);
		BorderPane root = WindowScript.launch(args);
		@SuppressWarnings("unchecked")
		ComboBox<PageType> pages = WindowScript.fx(() -> (ComboBox<PageType>) root.lookupAll(".combo-box").stream()
				.filter(n -> ((ComboBox<?>) n).getValue() instanceof PageType).findFirst().get());
		// the multilap page takes finished laps once asked to; the floating windows open from the menu
		show(pages, PageType.MULTILAP_TELEMETRY);
		WindowScript.fx(() -> {
			((CheckBox) find(root, "Update with live data")).fire();
			((MenuBar) root.lookup(".menu-bar")).getMenus().stream().filter(m -> m.getText().equals("New Window")).findFirst().get().getItems().stream()
					.filter(i -> "Histogram Window".equals(i.getText()) || "X-Y Plotter Window".equals(i.getText())).forEach(MenuItem::fire);
			return null;
		});
		show(pages, PageType.TELEMETRY_V2);
		try (DatagramSocket socket = new DatagramSocket()) {
			for (int lap = 2; lap <= 4; lap++) {
				for (int i = 0; i < (lap < 4 ? 320 : 160); i++) {
					byte[] data = sample(lap, i / 319f);
					socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), AppSettings.getListenPort()));
					Thread.sleep(2);
				}
			}
		}
		Thread.sleep(1000);

		TelemetryPanel telemetry = (TelemetryPanel) WindowScript.fx(root::getCenter);
		// the time diff's min/max, then one wheel notch, read in the same pulse as each redraw
		System.out.println("telemetry " + WindowScript.fx(() -> {
			((CheckBox) ((Parent) find(telemetry.getSidebar(), "Time D").getParent()).getChildrenUnmodifiable().stream()
					.filter(n -> n instanceof CheckBox c && c.getText().startsWith("\u00B1")).findFirst().get()).fire();
			return plotTexts(telemetry);
		}));
		System.out.println("zoomed " + WindowScript.fx(() -> {
			telemetry.plotPane.fireEvent(new ScrollEvent(ScrollEvent.SCROLL, 10, 10, 10, 10, false, false, false, false, false, false, 0, 40, 0, 40,
					ScrollEvent.HorizontalTextScrollUnits.NONE, 0, ScrollEvent.VerticalTextScrollUnits.NONE, 0, 0, null));
			return plotTexts(telemetry);
		}));
		// a click a quarter of the way along the lap sets the cursor
		System.out.println("cursor " + WindowScript.fx(() -> {
			double x = telemetry.plotPane.getWidth() / 4 * telemetry.zoomFactor;
			for (EventType<MouseEvent> type : List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED)) {
				telemetry.plotPane.fireEvent(new MouseEvent(type, x, 100, x, 100, MouseButton.PRIMARY, 1, false, false, false, false, true, false, false, true, false, true, null));
			}
			return telemetry.lookupAll(".lapstats").stream().map(n -> texts(n, new StringBuilder())).collect(Collectors.joining());
		}));
		System.out.println("minimap " + WindowScript.fx(() -> telemetry.getSidebar().lookupAll("Circle").stream().filter(Node::isVisible)
				.map(c -> (Circle) c).filter(c -> c.getFill().equals(app.race2.RaceColors.getBorderColor()))
				.map(c -> c.getCenterX() + "," + c.getCenterY()).collect(Collectors.joining(" "))));

		show(pages, PageType.STATISTICS);
		Thread.sleep(300);
		System.out.println("statistics " + WindowScript.fx(() -> texts(root.getCenter(), new StringBuilder())));

		show(pages, PageType.MULTILAP_TELEMETRY);
		Thread.sleep(300);
		System.out.println("multilap " + WindowScript.fx(() -> {
			MultilapView view = (MultilapView) root.getCenter();
			// the blue line is lap 2 again and would cover it
			((CheckBox) find(root, "Show BLUE line: 1:20.000")).fire();
			Image image = snapshot((Canvas) view.lookupAll("Canvas").iterator().next());
			StringBuilder out = new StringBuilder();
			for (Object row : view.laps) {
				Color color = ((LapRow) row).getColor();
				out.append(texts(((LapRow) row).getRow(), new StringBuilder())).append(' ').append(painted(image, color)).append(' ');
			}
			return out.toString();
		}));

		for (Window w : WindowScript.fx(() -> new ArrayList<>(Window.getWindows()))) {
			Node center = w.getScene().getRoot() instanceof BorderPane b ? b.getCenter() : null;
			if (center instanceof HistogramPane histogram) {
				System.out.println("histogram " + WindowScript.fx(() -> {
					((Button) find(histogram, "Show")).fire();
					return ((XYChart<?, ?>) histogram.lookup(".chart")).getData().get(0).getData().stream()
							.map(d -> d.getXValue() + "=" + d.getYValue()).collect(Collectors.joining(" "));
				}));
			} else if (center instanceof TelemetryGraphPane plotter) {
				// throttle over lap distance: painted where the blue lap's samples fall, not 20 px lower
				System.out.println("plotter " + WindowScript.fx(() -> {
					plotter.yAxisSelector.setValue(TelemetryChannel.THROTTLE);
					Canvas canvas = (Canvas) plotter.getChildren().get(0);
					Image image = snapshot(canvas);
					int hit = 0, below = 0;
					for (int i = 10; i < 320; i += 30) {
						float f = i / 319f, throttle = 50 + 50 * f;
						int x = (int) (f * (LENGTH - 20) / LENGTH * canvas.getWidth());
						int y = (int) ((1 - throttle / 100) * 0.92 * canvas.getHeight() + 0.04 * canvas.getHeight());
						hit += painted(image, x, y) ? 1 : 0;
						below += painted(image, x, y + 20) ? 1 : 0;
					}
					return hit + " " + below;
				}));
			}
		}
		System.out.println("done");
		Platform.runLater(() -> System.exit(0));
		Thread.sleep(20_000);
	}

	private static void show(ComboBox<PageType> pages, PageType page) throws Exception {
		WindowScript.fx(() -> {
			pages.setValue(page);
			return null;
		});
	}

	/**
	 * The F1 2013 datagram at fraction F of LAP: lap 2 in 80 s at 30 + 40 f m/s, the others in 90 s 10 m/s slower; gear 1
	 * to 7 along the lap, out of the pits, sectors at 0.3 and 0.6, driving 800 f m along x and back along z.
	 */
	static byte[] sample(int lap, float f) {
		float time = (lap == 2 ? 80 : 90) * f, distance = f * (LENGTH - 20), speed = (lap == 2 ? 30 : 20) + 40 * f;
		ByteBuffer b = ByteBuffer.wrap(F12013DecodingTest.packet(66, LENGTH)).order(ByteOrder.LITTLE_ENDIAN);
		b.putFloat(0, 100 * lap + time).putFloat(4, time).putFloat(8, distance).putFloat(12, distance).putFloat(16, 800 * f).putFloat(24, -800 * f)
				.putFloat(28, speed).putFloat(116, 0.5f + f / 2).putFloat(124, 0).putFloat(132, 1 + (int) (f * 6.99f)).putFloat(144, lap - 1).putFloat(188, 0)
				.putFloat(148, 1000 + 100 * f).putFloat(192, f < 0.3f ? 0 : f < 0.6f ? 1 : 2)
				.putFloat(196, f < 0.3f ? 0 : 0.3f * time / f).putFloat(200, f < 0.6f ? 0 : 0.3f * time / f);
		return b.array();
	}

	private static Node find(Node node, String text) {
		if (node instanceof Labeled l && text.equals(l.getText())) {
			return node;
		}
		for (Node child : node instanceof Parent p ? p.getChildrenUnmodifiable() : List.<Node>of()) {
			Node found = find(child, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Image snapshot(Canvas canvas) {
		SnapshotParameters parameters = new SnapshotParameters();
		parameters.setFill(Color.TRANSPARENT);
		return canvas.snapshot(parameters, null);
	}

	/** Whether a pixel within 2 px of X, Y is painted. */
	private static boolean painted(Image image, int x, int y) {
		for (int dx = -2; dx <= 2; dx++) {
			for (int dy = -2; dy <= 2; dy++) {
				if (x + dx >= 0 && y + dy >= 0 && x + dx < image.getWidth() && y + dy < image.getHeight()
						&& image.getPixelReader().getColor(x + dx, y + dy).getOpacity() > 0.5) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether some pixel has the colour. */
	private static boolean painted(Image image, Color color) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				Color c = image.getPixelReader().getColor(x, y);
				if (c.getOpacity() > 0.3 && Math.abs(c.getRed() - color.getRed()) + Math.abs(c.getGreen() - color.getGreen()) + Math.abs(c.getBlue() - color.getBlue()) < 0.1) {
					return true;
				}
			}
		}
		return false;
	}

	/** The plot's shown values (min/max of each trace) with their x. */
	private static String plotTexts(TelemetryPanel telemetry) {
		StringBuilder out = new StringBuilder();
		for (Node n : telemetry.plotPane.getChildren()) {
			if (n instanceof Text t && t.isVisible() && !t.getText().isBlank()) {
				out.append(t.getText()).append('@').append(Math.round(t.getTranslateX())).append(' ');
			}
		}
		return out.toString();
	}

	private static StringBuilder texts(Node node, StringBuilder out) {
		if (node instanceof Text t && t.isVisible() && !t.getText().isBlank()) {
			out.append(t.getText().replace('\n', ' ')).append('|');
		} else if (node instanceof Parent p && node.isVisible()) {
			p.getChildrenUnmodifiable().forEach(c -> texts(c, out));
		}
		return out;
	}
}
