/*
 * Builds a flat JSON object of per-wheel values from the latest stint sample. It holds front slip
 * percents, rear slip ratios, suspension positions, brake temperatures converted from kelvin to
 * Celsius, and tyre pressures. Each pair comes from TelemetryServer.jsonPair, and the pairs are
 * joined by commas. With no sample, the first getter throws a NullPointerException and a fixed
 * object with the same sixteen keys, all 0.0, is sent instead.
 */
package codec;

import app.race.TelemetryPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

final class TyreDataHandler implements HttpHandler {
    
    private TelemetryServer server;
    
    private TelemetryPacket lap;
    
    private String response;
    
    TyreDataHandler(TelemetryServer server) {
        this.server = server;
    }

    TyreDataHandler(TelemetryServer server, byte b) {
        this(server);
    }
    
    @Override
    public final void handle(final HttpExchange he) {
        // This is null until the hub has a stint sample, and the catch below relies on that.
        this.lap = server.hub.getStintData();
        this.response = "{";
        try {
            // When lap is null this first getter throws, so nothing has been appended yet when the
            // catch runs.
            this.response += TelemetryServer.jsonPair("fl", lap.getFrontLeftSlipPercent());
            this.response += ",";
            this.response += TelemetryServer.jsonPair("fr", lap.getFrontRightSlipPercent());
            this.response += ",";
            this.response += TelemetryServer.jsonPair("rl", lap.getRearLeftSlipRatio());
            this.response += ",";
            this.response += TelemetryServer.jsonPair("rr", lap.getRearRightSlipRatio());
            this.response += ",";
            //suspension
            this.response += TelemetryServer.jsonPair("flsusp", lap.getSuspPosFrontLeft());
            this.response += ",";
            this.response += TelemetryServer.jsonPair("frsusp", lap.getSuspPosFrontRight());
            this.response += ",";
            this.response += TelemetryServer.jsonPair("rlsusp", lap.getSuspPosRearLeft());
            this.response += ",";
            this.response += TelemetryServer.jsonPair("rrsusp", lap.getSuspPosRearRight());
            this.response += ",";
            //brake temperature
            this.response += TelemetryServer.jsonPair("flbt", lap.getBrakeTempFrontLeft() - 273.15f);
            this.response += ",";
            this.response += TelemetryServer.jsonPair("frbt", lap.getBrakeTempFrontRight() - 273.15f);
            this.response += ",";
            this.response += TelemetryServer.jsonPair("rlbt", lap.getBrakeTempRearLeft() - 273.15f);
            this.response += ",";
            this.response += TelemetryServer.jsonPair("rrbt", lap.getBrakeTempRearRight() - 273.15f);
            this.response += ",";
            this.response += TelemetryServer.jsonPair("flwp", lap.getTyrePressureFrontLeft());
            this.response += ",";
            this.response += TelemetryServer.jsonPair("frwp", lap.getTyrePressureFrontRight());
            this.response += ",";
            this.response += TelemetryServer.jsonPair("rlwp", lap.getTyrePressureRearLeft());
            this.response += ",";
            this.response += TelemetryServer.jsonPair("rrwp", lap.getTyrePressureRearRight());
        } catch (NullPointerException ex) {
            // The keys and their order match the normal path, so clients can parse both replies
            // the same way.
            this.response += "\"fl\":0.0,\"fr\":0.0,\"rl\":0.0,\"rr\":0.0,\"flsusp\":0.0,\"frsusp\":0.0,\"rlsusp\":0.0,\"rrsusp\":0.0,\"flbt\":0.0,\"frbt\":0.0,\"rlbt\":0.0,\"rrbt\":0.0,\"flwp\":0.0,\"frwp\":0.0,\"rlwp\":0.0,\"rrwp\":0.0";
        }
        // The closing brace is added on both paths, after either the real pairs or the zero pairs.
        this.response += "}";
        try {
            he.getResponseHeaders().set("Content-Type", "application/json");
            he.sendResponseHeaders(200, response.length());
            try (final OutputStream out = he.getResponseBody()) {
                out.write(response.getBytes());
            }
        } catch (IOException | RuntimeException exception) { }
    }
    
}
