package codec;

import app.race.TelemetryPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import telemetry.FeedRouter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * HTTP Handler function for the HTTP Server. Responds to API calls with a string representing the current delta.
 */

final class LapDeltaHandler implements HttpHandler {
    private TelemetryServer state; // Reference to state of HTTP Server.
    private String deltaText; // Delta Text.
    private TelemetryPacket currentLap, referenceLap; // Feeds for current lap, reference lap.
    private float delta; // Current Lap's delta relative to reference lap.

    LapDeltaHandler(final TelemetryServer state) { this.state = state; }

    @Override
    public void handle(final HttpExchange t) {
        // Pull and assign data.
        currentLap = state.hub.getStintData();

        // A reference lap is looked up only when stint data exists, the feed is ready and a
        // reference lap is set.
        // Otherwise the reply is "0.0".
        if (currentLap != null && FeedRouter.isReady() && state.hub.getDataSource().getSession().hasReferenceLap()) {
            referenceLap = state.hub.getDataSource().getSession().getReferenceLap().getInterpolatedSample(currentLap);
            // Positive means the current lap time exceeds the reference, e.g. 61.2 - 60.0 gives
            // 1.2.
            delta = currentLap.getLapTime() - referenceLap.getLapTime();

            if (delta < 0) {
                // formatSeconds receives the magnitude and the sign is prepended, e.g. -0.5
                // becomes "-" plus formatSeconds(0.5).
                deltaText = new StringBuilder("-").append(TimingFormat.formatSeconds(-delta)).toString();
            }
            else {
                deltaText = TimingFormat.formatSeconds(delta);
            }
        }
        else {
            deltaText = "0.0";
        }

        try {
            // No Content-Type is set. The body is the bare delta text.
            t.sendResponseHeaders(200, deltaText.length());

            try (OutputStream os = t.getResponseBody()) {
                os.write(deltaText.getBytes());
            }
        } catch (final IOException ignored) {
        } catch (final Exception ignored) { }
    }

}
