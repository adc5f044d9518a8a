/*
 * Reports the car's latest x, y and z position from the hub's stint data as unquoted JSON numbers.
 * It sends zeros for all three when no stint data is present.
 */
package codec;

import app.race.TelemetryPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;

final class PositionHandler implements HttpHandler {
    private String json;
    private TelemetryPacket car;
    private TelemetryServer context;

    PositionHandler(TelemetryServer context){
        this.context = context;
    }

    @SneakyThrows
    @Override
    public final void handle(HttpExchange httpExchange) {
            car = context.hub.getStintData();


            // The null branch keeps the reply shape fixed, so a client can read x, y and z on
            // every response.
            if (car!=null)
                json =  "{ \"x\": "+car.getPosX()+", \"y\":"+car.getPosY()+", \"z\":"+car.getPosZ()+" }";
            else
                json =  "{ \"x\": 0, \"y\":0, \"z\":0 }";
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
