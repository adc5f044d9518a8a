/*
 * Lists every EventType constant except NOT_SET as a JSON array of event objects, in the enum's
 * declaration order. It needs no server context, so the reply is the same on each request.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import game.EventType;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;

final class EventsHandler implements HttpHandler {
    private String json;

    EventsHandler(){

    }

    @SneakyThrows
    @Override
    public final void handle(HttpExchange httpExchange) {
            boolean isFirst = true;

            json = "{ \"events\" : [";

            EventType[] eventTypes = EventType.values();

            for (EventType e : eventTypes) {
                if (e != EventType.NOT_SET) {

                    // The isFirst flag puts a comma before each entry except the first. With
                    // NOT_SET skipped, constants A, NOT_SET, B give [{"event" : "A"},{"event" :
                    // "B"}].
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        json = json + ",";
                    }

                    json = json + "{";
                    json = json + "\"event\" : \"" + e.name() + "\"}";

                }
            }

            json = json + "] }";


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
