/*
 * Starts the application's HTTP server on a free port, feeds it live F1 2017 packets through the
 * receive loop, and checks what each JSON, text and page endpoint answers. startServer runs first:
 * it builds the hub, points the data feed at the probed port, starts TaskRunner on its own thread
 * and waits until /JSON/test answers 200. sendLive then blocks until the stint data carries the
 * sent lap time, so the requests that follow see that packet. All tests share one server and the
 * hub's static state, and the page tests delete the files they add.
 */
package codec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry.LiveLoop;
import telemetry.RaceStore;
import telemetry8.HubFixture;
import telemetry8.TaskRunner;
import telemetry8.Telemetry;

/** The HTTP server, started as MainApp starts it, answering from the live data of an F1 2017 sender. */
public class TelemetryServerTest {

	/**
	 * One client serves every request, and its five-second connect timeout keeps a dead server
	 * from stalling a test.
	 */
	private static final HttpClient CLIENT = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
	private static int port;

	@BeforeAll
	static void startServer() throws Exception {
		HubFixture.hub();
		// Binding port 0 and closing the socket at once gives a port that was free a moment ago,
		// which the server then takes.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Telemetry.getDataFeed().setPort(port);
		new Thread(new TaskRunner(), "httpServer").start();
		// Connection errors while the server is still starting count as not ready instead of
		// failing the setup.
		LiveLoop.await("the server to answer", () -> {
			try {
				return get("/JSON/test").statusCode() == 200;
			} catch (Exception e) {
				return false;
			}
		});
	}

	@AfterAll
	static void stopServer() {
		Telemetry.getDataFeed().stop();
	}

	static HttpResponse<String> get(String path) throws Exception {
		// The five-second request timeout bounds each call, and the body is read as a string.
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).timeout(Duration.ofSeconds(5)).build();
		return CLIENT.send(request, HttpResponse.BodyHandlers.ofString());
	}

	/** Sends one F1 2017 packet with this lap time, 25 m/s, throttle 0.5 and position (100, 2, -300). */
	static void sendLive(float lapTime) throws Exception {
		AppSettings.setFeed(FeedType.FEED_F12017);
		// Every slot except the six set below stays zero.
		float[] values = new float[479];
		values[1] = lapTime;
		values[4] = 100;
		values[5] = 2;
		values[6] = -300;
		values[7] = 25;
		values[29] = 0.5f;
		byte[] packet = new telemetry2.CarData(values).toBytes();
		// sent again each half second: the first one may come before the receive loop has bound its port
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
		// The loop ends only when the stint data holds this exact lap time, so a packet left over
		// from an earlier test with another time does not end it. resend holds the earliest time
		// for the next send, and the ten-second deadline fails the test instead of looping
		// forever.
		for (long resend = 0; Telemetry.getStintData() == null || Telemetry.getStintData().getLapTime() != lapTime; Thread.sleep(10)) {
			assertTrue(System.nanoTime() < end, "timed out waiting for the packet");
			if (System.nanoTime() > resend) {
				LiveLoop.send(packet);
				resend = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(500);
			}
		}
	}

	@Test
	void jsonEndpointsAnswerTheLiveValues() throws Exception {
		sendLive(65.5f);
		// 65.5 s shows here as 1:05 and on /JSON/time as 1:05.500, and 25 m/s shows as 90.0, which
		// is the speed times 3.6.
		assertEquals("{ \"currentlaptime\":\"1:05\",\"currentspeed\":\"90.0\"}", get("/JSON/currentPacket").body());
		assertEquals("{ \"currentlaptime\":\"1:05.500\"}", get("/JSON/time").body());
		assertEquals("{ \"x\": 100.0, \"y\":2.0, \"z\":-300.0 }", get("/JSON/currentPosition").body());
		HttpResponse<String> controls = get("/JSON/controls");
		assertEquals("application/json", controls.headers().firstValue("Content-Type").orElse(""));
		// The throttle of 0.5 is reported as the percentage 50.0.
		assertTrue(controls.body().contains("\"throttle\":50.0,"), controls.body());
		// unlicensed, the delta to the reference lap stays zero
		assertEquals("{ \"tdiff\": 0.000 , \"tdiffstring\":\"0.000\"}", get("/JSON/timediff").body());
		// the penalties of the car in the lead
		RaceStore.setAiRacePosition(0, 1);
		// Row 0 is made the leader, and its wear value of 5 comes back as the penalties field.
		RaceStore.setAiWearValue(0, 5);
		String aidata = get("/JSON/aidata").body();
		assertTrue(aidata.startsWith("{\"aidata\":[{") && aidata.contains(",\"penalties\":5.0,"), aidata);
	}

	@Test
	void textEndpointsAnswerTheLiveValues() throws Exception {
		sendLive(42.25f);
		// The body is the lap time, a dash, then a number.
		assertTrue(get("/time").body().matches("42\\.25 - \\d+"));
		// The lap status text matches the session's summary text exactly.
		assertEquals(Telemetry.getDataSource().getSession().getSummaryText(), get("/lapstatus").body());
		// no reference lap yet
		assertEquals("0.0", get("/timediff").body());
	}

	@Test
	void pagesAreServedAndAUserPageInTheDataFolderWins() throws Exception {
		for (String page : new String[] {"phone", "tablet", "event", "aidata", "user_defined"}) {
			HttpResponse<String> reply = get("/" + page);
			assertEquals(200, reply.statusCode(), page);
			assertEquals("text/html", reply.headers().firstValue("Content-Type").orElse(""), page);
			// Each page must equal the copy shipped under /html_root on the classpath, decoded as
			// UTF-8.
			try (InputStream shipped = getClass().getResourceAsStream("/html_root/" + page + ".html")) {
				assertEquals(new String(shipped.readAllBytes(), StandardCharsets.UTF_8), reply.body(), page);
			}
		}
		// A file with the same name in the data folder's html_root is served instead of the
		// shipped page. It is deleted in finally so that later tests see the shipped page again.
		Path own = Path.of(HubFixture.hub().getDataDir(), "html_root", "user_defined.html");
		try {
			Files.writeString(own, "<html>mine</html>");
			assertEquals("<html>mine</html>", get("/user_defined").body());
		} finally {
			Files.delete(own);
		}
	}

	@Test
	void theRootServesFilesOfTheDataFoldersHtmlRootOnly() throws Exception {
		Path file = Path.of(HubFixture.hub().getDataDir(), "html_root", "served.txt");
		Files.writeString(file, "served");
		try {
			assertEquals("served", get("/served.txt").body());
			assertEquals(404, get("/missing.txt").statusCode());
			// A path that climbs out of html_root is refused with 403, while a missing file gets
			// 404.
			assertEquals(403, get("/../settings").statusCode());
		} finally {
			Files.delete(file);
		}
	}
}
