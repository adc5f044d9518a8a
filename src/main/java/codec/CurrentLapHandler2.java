/*
 * Serves the running lap as JSON: the current lap time plus three sector strings, each formatted
 * by TimingFormat.formatClock. It reads the hub's stint and timing data on every request. When
 * either is null it falls back to a fixed all-zero reply.
 */
package codec;

import app.race.Diagnostics;
import app.race.TelemetryPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;

final class CurrentLapHandler2 implements HttpHandler {
    private String json;
    private TelemetryPacket car;
    private Diagnostics currentLap;
    private TelemetryServer context;

    CurrentLapHandler2(TelemetryServer context){
        this.context = context;
    }

    @SneakyThrows
    @Override
    public final void handle(HttpExchange httpExchange) {
            // Both reads happen on each request and overwrite the fields, so nothing carries over
            // from one call to the next.
            car = context.hub.getStintData();
            currentLap = context.hub.getTimingData();

            if ((car!=null) && (currentLap!=null)) {

                json = "{ \"currentlaptime\":\"" + TimingFormat.formatClock(car.getLapTime()) + "\"";
                json += ",\"currentlapS1\":\"" + TimingFormat.formatClock(context.hub.getTimingData().getFirstSectorTime()) + "\"";
                json += ",\"currentlapS2\":\"" + TimingFormat.formatClock(context.hub.getTimingData().getPreviousSectorTime()) + "\"";
                // S3 is computed only while the stint data reports sector 2. For example, lap time
                // 95.5 with S1 30.2 and S2 31.1 gives 95.5 - 61.3 = 34.2. In any other sector it
                // reads 0.000.
                json += ",\"currentlapS3\":\"";
                // the third sector is derived from the running lap time minus the first two sectors
                if (context.hub.getStintData()!=null)
                    if (context.hub.getStintData().getSector()==2)
                        json += TimingFormat.formatClock(context.hub.getStintData().getLapTime()-(context.hub.getTimingData().getFirstSectorTime()+context.hub.getTimingData().getPreviousSectorTime()));
                    else
                        json += "0.000";
                json += "\"}";

            } else
                json = "{ \"currentlaptime\":\"0:00.000\",\"currentlapS1\":\"0.000\",\"currentlapS2\":\"0.000\",\"currentlapS3\":\"0.000\"}";


            try {


                // Headers must be set before sendResponseHeaders, which fixes the status and the
                // declared length before the body is written.
                httpExchange.getResponseHeaders().set("Content-Type", "application/json");
                httpExchange.sendResponseHeaders(200, json.length());
                try (OutputStream os = httpExchange.getResponseBody()){
                    os.write(json.getBytes());
                }
            } catch (IOException e) {
            } catch (Exception e) {
            }

        }
}
