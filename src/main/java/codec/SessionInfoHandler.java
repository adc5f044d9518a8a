/*
 * Replies with a JSON object naming the current track, event type, weather and team. The values
 * come from the stint sample, from the timing data's current sample, and from Telemetry's current
 * track. All three data sources are checked first, and if any is missing the reply is a 503 with
 * no body.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import game.EventType;
import game.Weather;
import telemetry3.Team;
import telemetry8.Telemetry;

import java.io.IOException;
import java.io.OutputStream;

final class SessionInfoHandler implements HttpHandler {
    
    private TelemetryServer server;
    
    private String response;
    
    SessionInfoHandler(TelemetryServer server) {
        this.server = server;
    }

    SessionInfoHandler(TelemetryServer server, byte b) {
        this(server);
    }
    
    /**
     * Reports track, event, weather and team. Replies 503 while stint or timing data is missing;
     * otherwise these lookups run outside the try block.
     */
    @Override
    public final void handle(final HttpExchange he) {
        if (server.hub.getStintData() == null || server.hub.getTimingData() == null
                || server.hub.getTimingData().getCurrentSample() == null) {
            try {
                // A length of -1 tells the server there is no body, and he.close() then ends the
                // exchange without a body stream ever being opened.
                he.sendResponseHeaders(503, -1);
            } catch (IOException exception) { }
            he.close();
            return;
        }
        // The event uses the enum's name(), the weather uses getLabel() and the team relies on
        // string concatenation, so the three fields may differ in text form. No value is escaped
        // before being placed inside quotes.
        this.response = "{ \"track\": \"" + Telemetry.getCurrentTrack().getName()+"\" ,\"event\": \""+ EventType.fromId(server.hub.getStintData().getEvent()).name()
                        + "\", \"weather\": \""+Weather.fromId(server.hub.getTimingData().getCurrentSample().getWeatherCode()).getLabel()
                        + "\", \"team\": \""+Team.fromId(server.hub.getTimingData().getCurrentSample().getTeam())
                        + "\" }";
        try {
            // Headers must be in place before sendResponseHeaders sends them.
            he.getResponseHeaders().set("Content-Type", "application/json");
            he.sendResponseHeaders(200, response.length());
            try (final OutputStream out = he.getResponseBody()) {
                out.write(response.getBytes());
            }
        } catch (IOException | RuntimeException exception) { }
    }
    
}
