package app.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import acc.AccBroadcastStub;
import apps.FeedTester;
import apps.ProgramsTest;
import f1.F12013DecodingTest;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ComboBox;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.Text;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry8.Telemetry;

/**
 * Each game family's packets sent over UDP to the window apps.RunMe opens (WindowScript live, in its own JVM and data
 * folder): the frame timer shows them on the Telemetry, Map, Race info and Raw data pages, the lap they finish is listed
 * and saved, and the HTTP server answers with them.
 */
public class LiveWindowTest {

	/** One lap of the current track: 320 samples in 83.125 s, at 11111 rpm in gear 5. */
	static final int SAMPLES = 320;
	static final float LAP_TIME = 83.125f;
	private static int httpPort;
	private static int frame;

	@TempDir
	Path dir;

	/**
	 * Per family what each page shows: the top speed label of the Telemetry page (250 km/h), a car label of the Map, the
	 * lap time (over a minute) or fuel of Race info, the rpm or track length on Raw data, the lap on Race info after the
	 * lap, the lap file and the previous lap on /lapstatus; empty where the window shows nothing of it for that game.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = {
			"live           | F12015 | 250.00 | ' --- ' | Laptime: 1:0       | 11111 | 1:23.125 | Italy_P3_83.1250 | 1:23.125",
			"live           | F12017 | 250.00 | MIC     | Laptime: 1:0       | 1111  | 1:23.125 | Italy_P3_83.1250 | 1:23.125",
			"live           | F12020 | 250.00 | VET     | Laptime: 1:0       | 5896  | 1:23.125 | Silverstone_R_83.1250 | 1:23.125",
			"live           | PC2    | 250.00 | _2_     | Laptime: 1:0       | 11111 | 1:23.125 | Monza_Short_Q1_83.1250 | 1:23.125",
			"live           | AMS2   |        | _2_     | Laptime: 1:0       | 11111 | 1:23.125 | 83.1250 | 1:23.125",
			"live           | DR2    | 250.00 |         |                    | 1111  |          | noorinbee_ridge_ascent_83.1250 | 1:23.125",
			"live           | ACC    | 250.00 | ' --- ' | 4/120 l            | 11111 | ' L1 '   | 83.1250 | 1:23.125",
			"live=broadcast | ACC    | 250.00 | BEN     | 4/120 l            | 11111 | ' L1 '   | 83.1250 | 1:23.125",
			"live           | SIMHUB |        |         |                    | 11111 |          |         | 1:23.125"})
	void eachGamesLiveDataReachesThePagesTheLapFileAndHttp(String job, String game, String telemetry, String map, String raceInfo, String raw,
			String lap, String lapFile, String previous) throws Exception {
		String out = ProgramsTest.launchedIn(dir.toString(), "app.ui.WindowScript", job, "--game=" + game);
		assertTrue(out.contains("\ndone\n"), out);
		assertFalse(out.contains("Exception"), out);
		String[][] shown = {{"page TELEMETRY_V2 ", telemetry}, {"page MAP_V2 ", map}, {"page RACE_INFO ", raceInfo}, {"page RAW_DATA ", raw},
				{"laps ", lap}, {"lap files ", lapFile}, {"http /lapstatus ", previous == null ? null : "Previous: " + previous}};
		for (String[] line : shown) {
			assertTrue(line[1] == null || line(out, line[0]).contains(line[1]), line[0] + line[1] + "\n" + out);
		}
		// the last sample, 240 km/h at the start of the next lap, and the status line (the label may end in "..." where narrow)
		assertTrue(line(out, "http /JSON/currentPacket ").contains("\"currentspeed\":\"240.0"), out);
		assertTrue(!line(out, "status ").contains("Previous") || line(out, "http /lapstatus ").startsWith("http /lapstatus " + line(out, "status ").substring(7).replaceFirst("\\.\\.\\.$", "")), out);
	}

	private static String line(String out, String start) {
		return out.lines().filter(l -> l.startsWith(start)).findFirst().orElse("");
	}

	private static boolean broadcast;

	/** In the child, before the window: the HTTP server on a free port; for live=broadcast the ACC broadcasting stand-in. */
	static void prepare(String job) throws Exception {
		try (ServerSocket probe = new ServerSocket(0)) {
			httpPort = probe.getLocalPort();
		}
		AppSettings.setHttpServer(true);
		AppSettings.setHttpPort(httpPort);
		if (job.equals("live=broadcast")) {
			AppSettings.setAccBroadcastIp("127.0.0.1");
			AppSettings.setAccBroadcastPort(new AccBroadcastStub(0, 20f).start().getPort());
			broadcast = true;
		}
	}

	/**
	 * In the child, once the window shows: sends a lap, showing each page for a quarter of it, then the next lap's first
	 * sample; prints each page's texts, the lap files, the Race info page, the status line and the HTTP answers.
	 */
	static void drive(BorderPane root, ComboBox<PageType> pages) throws Exception {
		FeedType feed = AppSettings.getFeed();
		if (broadcast) {
			// the stand-in's entry list (the drivers' names) arrives after the client registers
			Thread.sleep(1500);
		}
		try (DatagramSocket socket = new DatagramSocket()) {
			PageType[] shown = {PageType.TELEMETRY_V2, PageType.MAP_V2, PageType.RACE_INFO, PageType.RAW_DATA};
			for (int q = 0; q < 4; q++) {
				PageType page = shown[q];
				WindowScript.fx(() -> { pages.setValue(page); return null; });
				for (int n = q * SAMPLES / 4; n < (q + 1) * SAMPLES / 4; n++) {
					send(socket, frames(feed, 1, n / (SAMPLES - 1f)));
				}
				Thread.sleep(300);
				System.out.println("page " + page + " " + WindowScript.fx(() -> texts(root.getCenter(), new StringBuilder())));
			}
			WindowScript.fx(() -> { pages.setValue(PageType.RACE_INFO); return null; });
			// three times: a branch that draws only a new packet after its interval may skip one
			for (int i = 0; i < 3; i++) {
				send(socket, frames(feed, 2, 0));
				Thread.sleep(50);
			}
			File dir = new File(Telemetry.getCurrentLapDataDir());
			for (int i = 0; i < 30 && (dir.list() == null || dir.list().length == 0); i++) {
				Thread.sleep(100);
			}
			System.out.println("lap files " + Arrays.toString(dir.list()));
			System.out.println("laps " + WindowScript.fx(() -> texts(root.getCenter(), new StringBuilder())));
			System.out.println("status " + Arrays.stream(WindowScript.fx(() -> texts(root.getTop(), new StringBuilder())).toString().split("\t"))
					.filter(t -> t.startsWith("RED:")).findFirst().orElse(""));
			for (String path : new String[] {"/lapstatus", "/JSON/currentPacket"}) {
				System.out.println("http " + path + " " + new String(URI.create("http://127.0.0.1:" + httpPort + path).toURL().openStream().readAllBytes()));
			}
		}
	}

	private static void send(DatagramSocket socket, byte[][] frames) throws Exception {
		for (byte[] data : frames) {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), AppSettings.getListenPort()));
		}
		Thread.sleep(4);
	}

	private static StringBuilder texts(Node node, StringBuilder out) {
		if (node instanceof Text t && t.isVisible() && !t.getText().isBlank()) {
			out.append(t.getText().replace('\n', ' ')).append('\t');
		} else if (node instanceof Parent p && node.isVisible()) {
			p.getChildrenUnmodifiable().forEach(c -> texts(c, out));
		}
		return out;
	}

	private static ByteBuffer le(byte[] data) {
		return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}

	/**
	 * The datagrams of the sample at fraction F of lap LAP, the one that completes the sample last: round a circle as
	 * long as the current track (5000 m when it has no length), at 250 km/h (69.44 m/s) from sample 20 to 60 of 320 and
	 * 0.5 km/h less per sample before and after.
	 */
	static byte[][] frames(FeedType feed, int lap, float f) {
		int n = Math.round(f * (SAMPLES - 1));
		float length = Telemetry.getCurrentTrack().getLength() > 0 ? Telemetry.getCurrentTrack().getLength() : 5000, time = 1 + f * (LAP_TIME - 1), distance = f * (length - 50);
		float speed = (250 - Math.max(0, Math.abs(n - 40) - 20) * 0.5f) / 3.6f, x = length / 6.2832f * (float) Math.cos(f * 6.2832f), z = length / 6.2832f * (float) Math.sin(f * 6.2832f);
		int sector = f < 0.3f ? 0 : f < 0.6f ? 1 : 2;
		frame++;
		switch (feed) {
			case FEED_F12020: {
				List<byte[]> packets = new ArrayList<>();
				for (int i = 3; i < 13; i++) {
					if (i % 10 < 8) packets.add(FeedTester.buildSimulatedF12020Packet(i));
				}
				ByteBuffer motion = le(packets.get(5)), session = le(packets.get(6)), telemetry = le(packets.get(3)), lapData = le(packets.get(7));
				motion.putFloat(24 + 2 * 60, x).putFloat(24 + 2 * 60 + 8, z).putFloat(24 + 2 * 60 + 12, speed).putFloat(24 + 2 * 60 + 16, 0).putFloat(24 + 2 * 60 + 20, 0);
				session.putShort(24 + 4, (short) length);
				telemetry.putShort(24 + 2 * 58, (short) Math.round(speed * 3.6f)).put(24 + 2 * 58 + 15, (byte) 5).putShort(24 + 2 * 58 + 16, (short) 11111);
				for (int car = 0; car < 22; car++) {
					int c = 24 + car * 53;
					lapData.putFloat(c + 4, time).putShort(c + 8, (short) (sector > 0 ? 25000 : 0)).putShort(c + 10, (short) (sector > 1 ? 28000 : 0))
							.putFloat(c + 32, distance).put(c + 45, (byte) lap).put(c + 46, (byte) 0).put(c + 47, (byte) sector).put(c + 48, (byte) 0);
				}
				for (byte[] p : packets) {
					le(p).putInt(18, frame);
				}
				return packets.toArray(new byte[0][]);
			}
			case FEED_PC2, FEED_AMS2: {
				telemetry6.MultilapView race = new telemetry6.MultilapView();
				race.resetTo(feed);
				race.getHeader().setPacketType(telemetry6.PacketType.E_RACE_DEFINITION.getValue());
				byte[][] packets = {feed == FeedType.FEED_PC2 ? FeedTester.buildSimulatedPc2Packet(1) : race.toBytes(), FeedTester.buildSimulatedPc2Packet(2),
						FeedTester.buildSimulatedPc2Packet(3), FeedTester.buildSimulatedPc2Packet(4), FeedTester.buildSimulatedPc2Packet(6), FeedTester.buildSimulatedPc2Packet(7),
						FeedTester.buildSimulatedPc2Packet(8), FeedTester.buildSimulatedPc2Packet(0)};
				for (int i = 0; i < packets.length; i++) {
					le(packets[i]).putInt(0, frame * 8 + i);
				}
				packets[1][8] = 1;
				packets[6][8] = 1;
				// the player: participant 0, in the timings (12-byte header, 21 bytes, 32 per participant; race state 2, lap not
				// invalidated) and the car physics
				ByteBuffer timings = le(packets[2]), physics = le(packets[7]);
				timings.putShort(33, (short) x).putShort(37, (short) z).putShort(45, (short) distance).put(48, (byte) sector).put(50, (byte) 0).put(53, (byte) 2).put(54, (byte) lap)
						.putFloat(55, time).putShort(1057, (short) 0);
				physics.putFloat(36, speed).putShort(40, (short) 11111).put(45, (byte) 0x65);
				return packets;
			}
			case FEED_ACC: {
				app.timing.CarSetup2 staticRecord = new app.timing.CarSetup2();
				staticRecord.applyDefaults();
				app.timing.SessionEntry graphicsRecord = new app.timing.SessionEntry();
				graphicsRecord.resetDefaults();
				String[] graphics = graphicsRecord.toStringArray();
				// 1 packet number, 2 status (live), 9 completed laps, 10 current time (ms), 16 sector, 21 normalized position,
				// 22 car count, 23.. car coordinates, 203.. car ids, 263 player car id, 268 in pit, 297 lap valid
				graphics[1] = Integer.toString(frame);
				graphics[2] = "2";
				graphics[9] = Integer.toString(lap - 1);
				graphics[10] = Integer.toString(Math.round(time * 1000));
				graphics[16] = Integer.toString(sector);
				graphics[21] = Float.toString(f);
				graphics[268] = "0";
				graphics[297] = "1";
				// the cars of the broadcasting stand-in, the player first
				for (int car = 0; car < 3; car++) {
					graphics[203 + car] = Integer.toString(AccBroadcastStub.CARS.get(car).id());
				}
				graphics[22] = "3";
				graphics[23] = Float.toString(x);
				graphics[25] = Float.toString(z);
				graphics[263] = graphics[203];
				app.timing.CarSetup physicsRecord = new app.timing.CarSetup();
				physicsRecord.resetDefaults();
				String[] physics = physicsRecord.toStrings();
				// 1 packet number, 6 rpm, 8 speed (km/h)
				physics[1] = Integer.toString(frame);
				physics[6] = "11111";
				physics[8] = Float.toString(speed * 3.6f);
				return new byte[][] {staticRecord.toBytes(), new app.timing.Reading(new String[] {"42", "1.9"}).toBytes(), new app.timing.SessionEntry(graphics).toBytes(),
						new app.timing.CarSetup(physics).toBytes()};
			}
			case FEED_SIMHUB: {
				ByteBuffer b = le(new byte[516]);
				b.putFloat(0, time).putFloat(12, distance).putFloat(16, distance).putShort(20, (short) lap).putFloat(22, speed * 3.6f).putFloat(26, 11111)
						.putShort(46, (short) 5);
				return new byte[][] {b.array()};
			}
			default: {
				// the Codemasters legacy packet (F1 2013-2016, DiRT Rally 2) or F1 2017's longer one: float slot n at byte 4n
				int slots = feed == FeedType.FEED_F12015 || feed == FeedType.FEED_F12016 ? 70 : 66;
				ByteBuffer b = le(feed == FeedType.FEED_F12017 ? FeedTester.buildSimulatedF12017Packet(frame) : F12013DecodingTest.packet(slots, length));
				b.putFloat(0, time).putFloat(4, time).putFloat(8, distance).putFloat(12, distance).putFloat(16, x).putFloat(24, z).putFloat(28, speed)
						.putFloat(132, 5).putFloat(144, lap - 1).putFloat(148, 11111 / 10f).putFloat(188, 0).putFloat(192, sector)
						.putFloat(196, sector > 0 ? 25 : 0).putFloat(200, sector > 1 ? 28 : 0).putFloat(244, length);
				if (feed == FeedType.FEED_F12017) {
					b.put(315, (byte) 0);
				}
				if (feed == FeedType.FEED_DR2 && f > 0.9f) {
					// Diagnostics saves a DR2 stage only when its second-to-last sample is past sector 2
					b.putFloat(192, 3);
				}
				if (feed == FeedType.FEED_DR2 && lap == 2) {
					// a DiRT Rally 2 stage ends on a sample at its length with lap time 0 and the stage's time in float 62
					b.putFloat(4, 0).putFloat(8, length).putFloat(248, LAP_TIME);
				}
				return new byte[][] {b.array()};
			}
		}
	}
}
