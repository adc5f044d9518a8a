/*
 * Returns the speed gap between the current telemetry sample and the reference lap's sample
 * interpolated for it. The gap is sent both as a two-decimal number and as a display string. It
 * stays 0 when there is no current sample or no reference lap.
 */
package codec;

import app.race.TelemetryPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;

final class SpeedDiffHandler implements HttpHandler {
    private float speedDiff;
    private String json;
    private TelemetryPacket current;
    private TelemetryPacket reference;
    private TelemetryServer context;

    SpeedDiffHandler(TelemetryServer context){
        this.context = context;
    }

    @SneakyThrows
    @Override
    public final void handle(HttpExchange httpExchange) {

            current = context.hub.getStintData();
            speedDiff = 0;

            if ((current != null) && (context.hub.getDataSource().getSession().hasReferenceLap())) {

                reference = context.hub.getDataSource().getSession().getReferenceLap().getInterpolatedSample(current);
                // A positive gap means a higher speed than the reference: current 210.456 against
                // reference 208.1 gives 2.356, shown as 2.36.
                speedDiff = current.getSpeed() - reference.getSpeed();

            }

            // decimalFormat belongs to the shared server context, so this setting also applies to
            // every other handler that formats with it.
            context.decimalFormat.setMaximumFractionDigits(2);

            json = "{ ";

            json += "\"speeddiff\": " + context.decimalFormat.format(speedDiff) + ", ";
            // An exact zero gap is written as the literal 0.000 instead of the formatter's output.
            if (speedDiff == 0.0F)
                json += "\"speeddiffstring\":\"0.000\"";
            else
                json += "\"speeddiffstring\":\"" + context.decimalFormat.format(speedDiff) + "\"";
            json += "}";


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
