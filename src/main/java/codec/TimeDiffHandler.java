/*
 * Returns the gap between the latest stint sample's lap time and the reference lap at the matching
 * point, as JSON with a numeric field and a clock-formatted string. The gap is computed only when
 * a sample exists and the hub reports isDonor(); otherwise it is 0. A negative gap means the
 * current lap time is lower than the reference sample's.
 */
package codec;

import app.race.TelemetryPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

final class TimeDiffHandler implements HttpHandler {
    
    private TelemetryServer server;
    
    private float timeDiff;
    private TelemetryPacket currentLap;
    private TelemetryPacket referenceLap;
    
    private String response;
    
    TimeDiffHandler(TelemetryServer server) {
        this.server = server;
    }

    TimeDiffHandler(TelemetryServer server, byte b) {
        this(server);
    }
    
    @Override
    public final void handle(final HttpExchange he) {
        this.currentLap = server.hub.getStintData();
        // Reset on every request so that a gap from an earlier call is never reported again.
        this.timeDiff = 0;
        if (currentLap != null) {
            if (server.hub.isDonor()) {
                // The reference sample comes from the session's reference lap, interpolated
                // against the current sample.
                this.referenceLap = server.hub.getDataSource().getSession().getReferenceLap().getInterpolatedSample(currentLap);
                this.timeDiff = currentLap.getLapTime() - referenceLap.getLapTime();
            }
        }
        response = "{";
        // The formatters always get the absolute value, and "-" is written in front of both
        // fields. For example, a gap of -1.25 is formatted as 1.25, with "-" before it in tdiff
        // and in tdiffstring.
        if (timeDiff < 0) {
            response += " \"tdiff\": -" + TimingFormat.formatSeconds(-timeDiff) + " ";
            response += ", \"tdiffstring\":\"-"+TimingFormat.formatClock(-timeDiff)+"\"";
        } else {
            // tdiff is written unquoted as a JSON number, while tdiffstring is quoted.
            response += " \"tdiff\": " + TimingFormat.formatSeconds(timeDiff) + " ";
            response += ", \"tdiffstring\":\""+TimingFormat.formatClock(timeDiff)+"\"";
        }

        response += "}";
        
        try {
            he.getResponseHeaders().set("Content-Type", "application/json");
            he.sendResponseHeaders(200, response.length());
            try (final OutputStream out = he.getResponseBody()) {
                out.write(response.getBytes());
            }
        } catch (IOException | RuntimeException exception) { }
        
    }
    
}
