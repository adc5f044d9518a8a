/*
 * Stand-in for the online version-check server, which can't be had here. It answers every GET with
 * the one line codec.TelemetryReporter parses, {"version":"V","url":"\/\/downloads.example\/..."},
 * and prints the User-Agent each request came with. Start the tool with
 * -Dtelemetry.url=http://127.0.0.1:PORT/check to have its version check ask this stand-in.
 *
 *     java -cp target/test-classes version.VersionCheckStub [PORT [VERSION]]
 *
 * PORT defaults to 8083, VERSION to 10.2 (one above the tool's own 10.1, so it reports a new
 * version).
 */
package version;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class VersionCheckStub {

	private VersionCheckStub() {}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8083;
		String version = args.length > 1 ? args[1] : "10.2";
		HttpServer server = start(port, version);
		System.out.println("Version check stand-in on port " + server.getAddress().getPort() + ", answering version " + version);
	}

	/** Serves VERSION on PORT (0 picks a free one) of 127.0.0.1 until stopped. */
	public static HttpServer start(int port, String version) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			System.out.println("version check from " + exchange.getRequestHeaders().getFirst("User-Agent"));
			// The client drops the quotes and splits on ':', so the URL has no scheme; the tool
			// puts "http:" before it.
			byte[] body = ("{\"version\":\"" + version + "\",\"url\":\"\\/\\/downloads.example\\/telemetry-application\\/\"}\n")
					.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
