/*
 * Answers every request with a JSON object whose tracks array is always empty, sent with JSON and
 * utf-8 headers. The two appended pieces produce exactly { "tracks": [] }.
 */
package codec;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

final class TracksHandler implements HttpHandler {
    
    private String response;
    
    TracksHandler() { }

    TracksHandler(byte b) {
        this();
    }
    
    @Override
    public final void handle(final HttpExchange he) {
        response = "{ \"tracks\": [";
        response += "] }";
        try {
            Headers h = he.getResponseHeaders();
            // Charset is sent as a header of its own, not as a parameter of Content-Type.
            h.set("Charset", "utf-8");
            h.set("Content-Type", "application/json");
            // The length is the string's character count, which here is all ASCII text.
            he.sendResponseHeaders(200, response.length());
            try (final OutputStream out = he.getResponseBody()) {
                out.write(response.getBytes());
            }
        } catch (final IOException | RuntimeException exception) { }
    }
    
}
