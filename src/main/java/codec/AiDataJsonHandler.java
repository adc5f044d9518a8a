/*
 * Serves a JSON object whose "aidata" array holds one object per car, in the order from
 * RaceStore.getCarOrder(). Each object has the driver label, race position, lap, penalties, best
 * and last lap time, leader gap and tyre label. Each request rebuilds the text in the json field,
 * which is instance state reused from request to request, and then sends it as the whole response.
 * A -1 slot ends the list early, and any exception while building replaces the body with an empty
 * object.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

import app.race.TelemetryPacket;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.RaceStore;

final class AiDataJsonHandler implements HttpHandler {
    private String json;
    private TelemetryPacket carTelemetry;
    private TelemetryServer server;

    AiDataJsonHandler(TelemetryServer s) {
        server = s;
    }

    @Override
    public final void handle(HttpExchange httpExchange) {
        try {
            json = "{\"aidata\":[";
            carTelemetry = server.hub.getStintData();
            if (carTelemetry == null) {
                carTelemetry = new TelemetryPacket();
            }
            // Each entry is a car slot id; the per-car getters below are keyed by that slot, while
            // the name lookup uses the driver id mapped from it.
            int carOrder[] = RaceStore.getCarOrder();
            for (int i = 0; i < carOrder.length; i++) {
                int index = RaceStore.getDriverIdAt(carOrder[i]);
                json += "{";
                if (carOrder[i] != -1) {
                    // The slot equal to the router's position is the player's car, so its label is
                    // the configured three-letter code instead of a driver class name.
                    if (carOrder[i] == FeedRouter.getPosition()) {  // Player car
                        json += TelemetryServer.jsonPair("driver",(AppSettings.getPlayerTla()));
                    } else {
                        json += TelemetryServer.jsonPair("driver",RaceStore.getDriverClassName(index));
                    }
                    json += ",";

                    json += TelemetryServer.jsonPair("position",RaceStore.getAiRacePosition(carOrder[i]));
                    json += ",";

                    json += TelemetryServer.jsonPair("lap",RaceStore.getAiLapAlias(carOrder[i]));
                    json += ",";

                    json += TelemetryServer.jsonPair("penalties",(float) RaceStore.getAiWearRaw(carOrder[i]));
                    json += ",";

                    json += TelemetryServer.jsonPair("best",TimingFormat.formatLapSeconds(RaceStore.getCarTimeSeconds(carOrder[i])));
                    json += ",";

                    json += TelemetryServer.jsonPair("last",TimingFormat.formatLapSeconds(RaceStore.getAiLast(carOrder[i])));
                    json += ",";

                    // the timing data is fetched, but a fixed value is reported
                    server.hub.getTimingData();
                    json += TelemetryServer.jsonPair("diffToLeader",TimingFormat.formatSeconds(-8.243747E06F));
                    json += ",";

                    json += TelemetryServer.jsonPair("tyre",RaceStore.getTyreCompound(carOrder[i]).getLabel());

                    FeedSettings.getF12017CarSlots();
                    // Only the first 19 objects get a trailing comma, so at i=19 the closing brace
                    // is written alone and a 20-car list ends cleanly before the closing bracket.
                    if (i < 19) {
                        json += "},";
                    } else {
                        json += "}";
                    }
                } else {
                    // A -1 slot writes an empty object and stops the loop, so an earlier entry's
                    // trailing comma is followed by {} before the array closes.
                    json += "}";
                    break;
                }
            }
            json += "] }";
        } catch (Exception ex) {
            // Any failure above discards the partial text; the client still gets status 200 with
            // {}.
            json = "{}";
        }
        try {
            httpExchange.getResponseHeaders().set("Content-Type", "application/json");
            byte[] body = json.getBytes();
            // The length sent is the byte count of the same array written below, so it matches the
            // body for multi-byte names too.
            httpExchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = httpExchange.getResponseBody()) {
                os.write(body);
            }
        } catch (IOException ior) {
        } catch (Exception ex) {
        }
    }

}
