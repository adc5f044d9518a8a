package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;

/**
 * Summarises the session best lap time and best sectors from the race history; every value goes
 * through context.jsonPair.
 */
final class LapSummaryHandler implements HttpHandler {
    private String json;
    private TelemetryServer context;

    LapSummaryHandler(TelemetryServer context){
        this.context = context;
    }

    @SneakyThrows
    @Override
    public final void handle(HttpExchange httpExchange) {
            json = "{";

            // laptime and laptimesecs read the same lap time, once as a clock string and once in
            // seconds.
            json+= context.jsonPair("laptime", TimingFormat.formatClockDouble(context.hub.getDataSource().getSession().getRaceHistory().getBestLapTime()));
            json+= ",";
            json+= context.jsonPair("laptimesecs", TimingFormat.formatLapSeconds(context.hub.getDataSource().getSession().getRaceHistory().getBestLapTime()));
            json+= ",";
            // The best sectors are read with fixed indices 0, 1 and 2, so the reply always has s1
            // to s3 whatever the track's sector count.
            json+= context.jsonPair("s1", TimingFormat.formatLapSeconds(context.hub.getDataSource().getSession().getRaceHistory().getBestSector(0)));
            json+= ",";
            json+= context.jsonPair("s2", TimingFormat.formatLapSeconds(context.hub.getDataSource().getSession().getRaceHistory().getBestSector(1)));
            json+= ",";
            json+= context.jsonPair("s3", TimingFormat.formatLapSeconds(context.hub.getDataSource().getSession().getRaceHistory().getBestSector(2)));

            json+= "}";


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
