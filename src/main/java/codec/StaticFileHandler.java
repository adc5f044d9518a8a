/*
 * HTTP handler serving files from the html_root folder under the hub's data directory: it resolves
 * the request path to a canonical file and answers 403, 404 or the file's bytes.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;

final class StaticFileHandler implements HttpHandler {
	private TelemetryServer server;

	StaticFileHandler(TelemetryServer server) {
		this.server = server;
	}

	@Override
	public final void handle(HttpExchange exchange) throws IOException {
		String html_root = this.server.hub.getDataDir() + "html_root" + File.separator;
		URI requestURI = exchange.getRequestURI();
		File requestedFile;
		try {
			// Canonicalising collapses .. segments, so the prefix check below sees the real
			// location of the file.
			requestedFile = (new File(html_root + requestURI.getPath())).getCanonicalFile();
		} catch (Throwable error) {
			throw error;
		}

		// Paths resolving outside html_root are refused before any existence check.
		if (!requestedFile.getPath().startsWith(html_root)) {
			String response = "403 (Forbidden)\n";
			exchange.sendResponseHeaders(403, response.length());

			try (OutputStream os = exchange.getResponseBody()) {
				os.write(response.getBytes());
			} catch (Throwable error) {
				throw error;
			}

		} else if (!requestedFile.isFile()) {
			String response = "404 (Not Found)\n";
			exchange.sendResponseHeaders(404, response.length());
			
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(response.getBytes());
			} catch (Throwable error) {
				throw error;
			}

		} else {
			// A length of 0 tells HttpExchange the body length is unknown, so the file is sent
			// chunked and streamed in 64 KiB reads.
			exchange.sendResponseHeaders(200, 0);
			
			try (OutputStream os = exchange.getResponseBody()) {
				try (FileInputStream fs = new FileInputStream(requestedFile)) {
					try {
						byte[] buffer = new byte[65536];
						int count;
						while ((count = fs.read(buffer)) >= 0) {
							os.write(buffer, 0, count);
						}
					} catch (Throwable error) {
						throw error;
					}
				} catch (Throwable error) {
					throw error;
				}
			} catch (Throwable error) {
				throw error;
			}
		}

	}

}
