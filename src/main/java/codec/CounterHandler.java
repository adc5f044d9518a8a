/*
 * Answers each HTTP request with plain text holding the latest stint sample's lap time and a
 * running count of the requests this instance has handled. The count is an instance field that is
 * never reset, so it keeps growing across every request routed to this handler.
 */
package codec;

import app.race.TelemetryPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

final class CounterHandler implements HttpHandler {
    
    private TelemetryServer server;
    
    private int counter;
    private TelemetryPacket currentLap;
    
    private String text;
    
    CounterHandler(TelemetryServer server) {
        this.server = server;
        this.counter = 0;
    }

    CounterHandler(TelemetryServer server, byte b) {
        this(server);
    }
    
    @Override
    public final void handle(final HttpExchange he) {
        // The count is raised before the text is built, so the first reply ends in " - 1".
        this.counter++;
        this.currentLap = server.hub.getStintData();
        if (currentLap != null) {
            this.text = currentLap.getLapTime() + " - " + this.counter;
        } else {
            // With no stint sample yet, the reply still carries the count, for example "0:00.000 -
            // 3" on the third request.
            this.text = "0:00.000" + " - " + this.counter;
        }
        
        // Any IO or runtime failure while replying is ignored, and the request gets no further
        // reply from this handler.
        try {
            he.sendResponseHeaders(200, text.length());
            try (final OutputStream out = he.getResponseBody()) {
                out.write(text.getBytes());
            }
        } catch (IOException | RuntimeException exception) { }
        
    }
    
}
