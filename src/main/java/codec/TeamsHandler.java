/*
 * Lists all Team enum constants, in declaration order, as a JSON array of team objects. Unlike the
 * events list, nothing is filtered out, and no context is used.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;
import telemetry3.Team;

final class TeamsHandler implements HttpHandler {
    private String json;

    TeamsHandler(){

    }

    @SneakyThrows
    @Override
    public final void handle(HttpExchange httpExchange) {

            boolean isFirst = true;

            json = "{ \"teams\": [";

            Team[] teams = Team.values();
            for (Team t : teams) {

                // The isFirst flag places commas only between entries, so two teams A and B give
                // [{"team" : "A"},{"team" : "B"}].
                if (isFirst) {
                    isFirst = false;
                } else {
                    json = json + ",";
                }

                json = json + "{";
                json = json + "\"team\" : \"" + t.name() + "\"}";

            }
            json = json + "]}";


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
