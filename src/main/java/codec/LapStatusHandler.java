/*
 * Returns the session summary text as the single lapstatus string of a JSON object, read fresh
 * from the hub's data source on each request.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;

final class LapStatusHandler implements HttpHandler {
    private String json;
    private TelemetryServer context;

    LapStatusHandler(TelemetryServer context){
        this.context = context;
    }

    @SneakyThrows
    @Override
    public final void handle(HttpExchange httpExchange) {
            // The summary text is concatenated in as it comes, with no escaping of its characters.
            json = "{ \"lapstatus\": \"" + context.hub.getDataSource().getSession().getSummaryText() + "\" }";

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
