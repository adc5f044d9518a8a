/*
 * Sends the session summary text as a plain response body, with no JSON wrapping and no
 * Content-Type header set.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;

final class StatusHandler implements HttpHandler {
    private String json;
    private TelemetryServer context;

    StatusHandler(TelemetryServer context){
        this.context = context;
    }

    @SneakyThrows
    @Override
    public final void handle(HttpExchange httpExchange) {
            json = context.hub.getDataSource().getSession().getSummaryText();

            try {


                // The length is declared from the string before the body is written, because
                // sendResponseHeaders must come first.
                httpExchange.sendResponseHeaders(200, json.length());
                try (OutputStream os = httpExchange.getResponseBody()){
                    os.write(json.getBytes());
                }
            } catch (IOException e) {
            } catch (Exception e) {
            }
    }
}
