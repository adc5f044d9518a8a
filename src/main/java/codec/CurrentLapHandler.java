/*
 * Serves the latest stint sample's lap time as a one-field JSON object, with the time shown as a
 * clock string by TimingFormat.formatClock. When no sample exists, the field holds the fixed text
 * 0:00.000, so clients always get the same shape.
 */
package codec;

import app.race.TelemetryPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

final class CurrentLapHandler implements HttpHandler {
    
    private TelemetryServer server;
    private TelemetryPacket currentLap;
    
    private String response;
    
    CurrentLapHandler(TelemetryServer server) {
        this.server = server;
    }

    CurrentLapHandler(TelemetryServer server, byte b) {
        this(server);
    }
    
    @Override
    public final void handle(final HttpExchange he) {
        this.currentLap = server.hub.getStintData();
        if (currentLap != null) {
            // The formatted time is wrapped in quotes, so currentlaptime is always a JSON string,
            // never a number.
            response ="{ \"currentlaptime\":\"" + TimingFormat.formatClock(currentLap.getLapTime()) + "\"}";    
        } else {
            response = "{ \"currentlaptime\":\"0:00.000\"}";
        }
        try {
            // Response headers must be set before sendResponseHeaders, because that call sends
            // them.
            he.getResponseHeaders().set("Content-Type", "application/json");
            he.sendResponseHeaders(200, response.length());
            try (final OutputStream out = he.getResponseBody()) {
                out.write(response.getBytes());
            }
        } catch (IOException | RuntimeException exception) { }
    }
    
}
