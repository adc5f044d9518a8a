/*
 * Compares the current telemetry sample with the session fastest lap's sample interpolated for it.
 * It returns the lap-time gap and the speed gap, each as a JSON number and a display string. Both
 * gaps stay 0 when there is no current sample or no fastest lap yet.
 */
package codec;

import app.race.TelemetryPacket;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.io.OutputStream;
import lombok.SneakyThrows;

final class TimeDiffHandler2 implements HttpHandler {
    private float timeDiff;
    private float speedDiff;
    private String json;
    private TelemetryPacket current;
    private TelemetryPacket reference;
    private TelemetryServer context;

    TimeDiffHandler2(TelemetryServer context){
        this.context = context;
    }

    @SneakyThrows
    @Override
    public final void handle(HttpExchange httpExchange) {


            current = context.hub.getStintData();
            json = "{";
            timeDiff = 0;
            speedDiff = 0;

            if ((current != null) && (context.hub.getDataSource().getSession().hasSessionFastestLap())) {

                // Looked up only after hasSessionFastestLap() is true; the result is used directly.
                reference = context.hub.getDataSource().getSession().getSessionFastestLap().getInterpolatedSample(current);

                // A negative gap means the current lap time is lower than the fastest lap's at the
                // matching sample.
                timeDiff = current.getLapTime() - reference.getLapTime();
                speedDiff = current.getSpeed() - reference.getSpeed();

            }

        // A negative gap is formatted by its magnitude, with the leading minus added by hand. For
        // example, -0.7 becomes a minus followed by the formatted 0.7 in both tdiff and
        // tdiffstring. A zero gap takes the else branch.
        if (timeDiff < 0) {
            json += "\"tdiff\": -" + TimingFormat.formatLapSeconds(-timeDiff) + "";
            json += ",\"tdiffstring\":\"-" + TimingFormat.formatClock(-timeDiff) + "\"";
        } else {
            json += "\"tdiff\":" + TimingFormat.formatLapSeconds(timeDiff) + "";
            json += ",\"tdiffstring\":\"" + TimingFormat.formatClock(timeDiff) + "\"";
        }

        // This changes the shared context formatter, just as the speed-only handler does, before
        // the speed gap is formatted.
        context.decimalFormat.setMaximumFractionDigits(2);

        json += ",\"speeddiff\":" + context.decimalFormat.format(speedDiff) + ",";

        // An exact zero speed gap shows 0.000 rather than the formatted 0.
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
