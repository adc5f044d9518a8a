/*
 * Renders the race history as a JSON array under laptime, with one object per lap in the order
 * getLaps returns them. Each object carries the lap number, the per-sector durations, the lap
 * total in two formats and the validity flag, all as strings.
 */
package codec;

import app.metrics.SplitTimes;
import app.telemetry.TrackLoader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;

final class LapTimesHandler implements HttpHandler {
    private String json;
    private TelemetryServer context;

    LapTimesHandler(TelemetryServer context){
        this.context = context;
    }

    @SneakyThrows
    @Override
    public final void handle(HttpExchange httpExchange) {
            boolean isFirst = true;

            json = "{";
            json += " \"laptime\": ";
            json += "[";

            for (SplitTimes lap: context.hub.getDataSource().getSession().getRaceHistory().getLaps()) {

                if (isFirst)
                    isFirst = false;
                else
                    json += ",";

                json += "{";
                json += "\"Lap\" : \"" + lap.getLapNumber() + "\" , ";

                // Sector keys follow the lap's own sector list, so a lap with three recorded
                // sectors yields S1, S2 and S3. The comma after each sector pair is closed by the
                // laptime pair that always follows.
                for (int s = 0; s < lap.getSectorTimes().size(); s++)
                    json+= "\"S" + (s+1) + "\" : \"" + TimingFormat.formatLapSeconds(lap.getSectorDuration(s)) + "\" , ";

                // The total is the time up to TrackLoader's sector count, not up to the size of
                // the lap's sector list.
                json+= "\"laptime\" : \"" + TimingFormat.formatLapSeconds(lap.getTimeUpTo(TrackLoader.getSectorCount())) + "\", ";
                json += "\"laptimesecs\" : \"" + TimingFormat.formatLapTime((float) lap.getTimeUpTo(TrackLoader.getSectorCount())) +"\",";
                json += "\"valid\" : \"" + String.valueOf(lap.isValid()) + "\"";
                json += "}\n";

            }
            json+= "] }";


            try {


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
