/*
 * Serves telemetry as JSON over HTTP, building a body string on each request and sending it with
 * status 200 and a JSON content type. The body comes from TelemetryPacket.placeholderJson(). If
 * that call, or the stint-data lookup on the shared server state before it, throws a
 * NullPointerException, the body is instead a literal object whose every value is "0.0". The body
 * is kept in an instance field that each request overwrites.
 */
package codec;

import app.race.TelemetryPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * HTTP Handler function for the HTTP Server. Responds to API calls with the current telemetry data as JSON,
 * or with a zeroed JSON object when no data is available.
 */

final class TelemetryHandler implements HttpHandler {
    /**
     * Server state whose hub is read on every request; if state or its hub is null, the lookup
     * throws and the zeroed object is sent.
     */
    private TelemetryServer state; // Reference to the HTTP Server's state.
    /**
     * Body of the latest response, replaced at the start of each handle call before anything is
     * sent.
     */
    private String json;

    TelemetryHandler(final TelemetryServer state) { this.state = state; }

    @Override
    public void handle(final HttpExchange t) {
        try {
            // The return value is unused. The call sits inside the try so that a
            // NullPointerException here or from placeholderJson() falls back to the zeroed object below.
            state.hub.getStintData();
            json = TelemetryPacket.placeholderJson();
        } catch (NullPointerException e) {
            // Fallback used when no data is available; every field holds the string "0.0" and the
            // object ends with a newline.
            json = "{\"Time\":\"0.0\",\"LapTime\":\"0.0\",\"LapDistance\":\"0.0\",\"Distance\":\"0.0\",\"X\":\"0.0\"," +
                    "\"Y\":\"0.0\",\"Z\":\"0.0\",\"Speed\":\"0.0\",\"XV\":\"0.0\",\"YV\":\"0.0\",\"ZV\":\"0.0\",\"XR\":" +
                    "\"0.0\",\"YR\":\"0.0\",\"ZR\":\"0.0\",\"XD\":\"0.0\",\"YD\":\"0.0\",\"ZD\":\"0.0\"," +
                    "\"SuspensionPositionRearLeft\":\"0.0\",\"SuspensionPositionRearRight\":\"0.0\"," +
                    "\"SuspensionPositionFrontLeft\":\"0.0\",\"SuspensionPositionFrontRight\":\"0.0\"," +
                    "\"SuspensionVelocityRearLeft\":\"0.0\",\"SuspensionVelocityRearRight\":\"0.0\"," +
                    "\"SuspensionVelocityFrontLeft\":\"0.0\",\"SuspensionVelocityFrontRight\":\"0.0\"," +
                    "\"WheelSpeedRearLeft\":\"0.0\",\"WheelSpeedRearRight\":\"0.0\",\"WheelSpeedFrontLeft\":\"0.0\"," +
                    "\"WheelSpeedFrontRight\":\"0.0\",\"Throttle\":\"0.0\",\"Steer\":\"0.0\",\"Brake\":\"0.0\"," +
                    "\"Clutch\":\"0.0\",\"Gear\":\"0.0\",\"GForceLatitudinal\":\"0.0\",\"GForceLongitudinal\":\"0.0\"," +
                    "\"Lap\":\"0.0\",\"EngineRevs\":\"0.0\",\"NewField1\":\"0.0\",\"RacePosition\":\"0.0\"," +
                    "\"KERSRemaining\":\"0.0\",\"KERSRecharge\":\"0.0\",\"DRSStatus\":\"0.0\",\"Difficulty\":\"0.0\"," +
                    "\"Assists\":\"0.0\",\"FuelRemaining\":\"0.0\",\"FuelAtStart\":\"0.0\",\"InPitStop\":\"0.0\"," +
                    "\"Sector\":\"0.0\",\"TimeSector1\":\"0.0\",\"TimeSector2\":\"0.0\"," +
                    "\"BrakeTemperatureRearLeft\":\"0.0\",\"BrakeTemperatureRearRight\":\"0.0\"," +
                    "\"BrakeTemperatureFrontLeft\":\"0.0\",\"BrakeTemperatureFrontRight\":\"0.0\"," +
                    "\"NewField18\":\"0.0\",\"NewField19\":\"0.0\",\"NewField20\":\"0.0\",\"NewField21\":\"0.0\"," +
                    "\"CompletedLapsInRace\":\"0.0\",\"TotalLapsInRace\":\"0.0\",\"TrackLength\":\"0.0\"," +
                    "\"PreviousLapTime\":\"0.0\",\"NewField26\":\"0.0\",\"NewField27\":\"0.0\",\"NewField28\":\"0.0\"" +
                    ",\"KERS\":\"0.0\",\"DRS\":\"0.0\"}\n";
        }

        // IOException and every other exception are swallowed here, so a failed send is not
        // reported and handle returns normally.
        try {
            t.getResponseHeaders().set("Content-Type", "application/json");
            // Headers must be sent before the body stream is written; the second argument sets the
            // body length announced to the client.
            t.sendResponseHeaders(200, json.length());

            // Closing the body stream at the end of this block completes the exchange.
            try (OutputStream os = t.getResponseBody()) {
                os.write(json.getBytes());
            }
        } catch (final IOException ignored) {
        } catch (final Exception ignored) { }
    }

}
