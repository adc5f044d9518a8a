/*
 * Answers with the current lap time in whole minutes and seconds and the current speed, both taken
 * from the hub's stint packet.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

import app.race.TelemetryPacket;

final class CurrentLapJsonHandler implements HttpHandler {
    private TelemetryPacket carTelemetry;
    private String json;
    private TelemetryServer server;

    CurrentLapJsonHandler(TelemetryServer s) {
        server = s;
    }
    @Override
    public final void handle(HttpExchange httpExchange) {
        carTelemetry = server.hub.getStintData();
        if (carTelemetry != null) {
            // formatClockDouble drops the fraction, e.g. 83.7 gives "1:23"; the speed is written
            // as a quoted string here.
            json = "{ \"currentlaptime\":\"" + TimingFormat.formatClockDouble(carTelemetry.getLapTime()) + "\"," +
                    "\"currentspeed\":\"" + carTelemetry.getSpeed() + "\"}";
        } else {
            // Without a packet a fixed reply is sent, in which currentspeed is a bare number
            // rather than a string.
            json = "{ \"currentlaptime\":\"0:00.000\",\"currentspeed\": 0}";
        }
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
