/*
 * Serves the player car's live inputs and state (steering, pedals, revs, g-forces, gear, DRS, KERS
 * level, fuel) as one flat JSON object built from the hub's current stint packet. When the hub has
 * no packet, a freshly constructed TelemetryPacket supplies its default values, so the response
 * keeps the same keys.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

import app.race.TelemetryPacket;

final class ControlsJsonHandler implements HttpHandler {
    private String json;
    private TelemetryPacket carTelemetry;
    private TelemetryServer server;

    ControlsJsonHandler(TelemetryServer s) {
        server = s;
    }

    @Override
    public final void handle(HttpExchange httpExchange) {
        carTelemetry = server.hub.getStintData();
        if (carTelemetry == null) {
            carTelemetry = new TelemetryPacket();
        }
        // The object is built outside any try block, so an exception from a packet getter leaves
        // handle without sending a response.
        json = "{";
        json += TelemetryServer.jsonPair("steer",carTelemetry.getSteer());
        json += ",";

        json += TelemetryServer.jsonPair("throttle",carTelemetry.getThrottle());
        json += ",";

        json += TelemetryServer.jsonPair("brake",carTelemetry.getBrake());
        json += ",";
        json += TelemetryServer.jsonPair("clutch",carTelemetry.getClutch());
        json += ",";

        json += TelemetryServer.jsonPair("revs",carTelemetry.getEngineRevs());
        json += ",";

        json += TelemetryServer.jsonPair("glat",carTelemetry.getGForceLat());
        json += ",";
        json += TelemetryServer.jsonPair("glon",carTelemetry.getGForceLong());
        json += ",";

        json += TelemetryServer.jsonPair("gear",carTelemetry.getGearName());
        json += ",";

        json += TelemetryServer.jsonPair("drs",carTelemetry.getDrs());
        json += ",";

        json += TelemetryServer.jsonPair("kers",carTelemetry.getKersLevel());
        json += ",";

        // The last pair has no trailing comma, so a field added after it must prepend its own
        // separator.
        json += TelemetryServer.jsonPair("fuelleft",carTelemetry.getAdjustedFuel());

        json += "}";
        // send json headers
        try {
            httpExchange.getResponseHeaders().set("Content-Type", "application/json");
            httpExchange.sendResponseHeaders(200, json.length());
            try (OutputStream os = httpExchange.getResponseBody()) {
                os.write(json.getBytes());
            }
        } catch (IOException ior) {
        } catch (Exception ex) {
        }
    }

}
