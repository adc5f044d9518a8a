/*
 * Runs an embedded HTTP server that exposes live telemetry from a shared Telemetry hub, bound
 * either to the loopback address or to all interfaces on a configurable port. start() registers
 * one handler per path, and most handlers receive this object and read the hub through its
 * package-visible field. The static jsonPair helpers build single key/value fragments that the
 * JSON handlers concatenate into responses. Port and loopback mode must be set before start(), and
 * stop() releases the socket so start() can bind again.
 */
package codec;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.DecimalFormat;

import telemetry8.Telemetry;

public final class TelemetryServer {
    /**
     * Package-visible so handlers can call getStintData() and other hub methods directly.
     */
    Telemetry hub;
    private HttpServer server;
    private int port = 8002;
    private boolean loopbackOnly = false;
    final DecimalFormat decimalFormat = new DecimalFormat();

    public TelemetryServer(Telemetry telemetry) {
        hub = telemetry;
    }

    /**
     * Port and loopbackOnly are read only here, so they must be set before start. With
     * loopbackOnly, a bind failure is reported by the outer catch.
     */
    public final void start() {
        try {
            if (loopbackOnly) {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } else {
                try {
                    // An InetSocketAddress built from the port alone uses the wildcard address, so
                    // the server is reachable from other hosts.
                    server = HttpServer.create(new InetSocketAddress(port), 0);
                } catch (IOException e) {
                    System.out.println("Cannot bind http server, is the port " + port + " already in use");
                    return;
                }
            }
            // HttpServer picks the context with the longest matching path prefix, so "/" receives
            // every request not matched by a more specific path, while e.g. "/JSON/aidata" goes to
            // its own handler.
            server.createContext("/", new StaticFileHandler(this));
            server.createContext("/phone", new HtmlPageHandler(this));
            server.createContext("/tablet", new HtmlPageHandler(this));
            server.createContext("/event", new HtmlPageHandler(this));
            server.createContext("/aidata", new HtmlPageHandler(this));
            server.createContext("/lapstatus", new StatusHandler(this));
            server.createContext("/user_defined", new HtmlPageHandler(this));
            server.createContext("/time", new CounterHandler(this));
            server.createContext("/timediff", new LapDeltaHandler(this));

            server.createContext("/JSON/aidata", new AiDataJsonHandler(this));
            server.createContext("/JSON/controls", new ControlsJsonHandler(this));
            server.createContext("/JSON/currentPacket", new CurrentLapJsonHandler(this));
            server.createContext("/JSON/currentPosition", new PositionHandler(this));
            server.createContext("/JSON/events", new EventsHandler());
            server.createContext("/JSON/lapstatus", new LapStatusHandler(this));
            server.createContext("/JSON/laptimes", new LapTimesHandler(this));
            server.createContext("/JSON/sectortimes", new CurrentLapHandler2(this));
            server.createContext("/JSON/sessionbest", new LapSummaryHandler(this));
            server.createContext("/JSON/sessiondiff", new TimeDiffHandler2(this));
            server.createContext("/JSON/speeddiff", new SpeedDiffHandler(this));
            server.createContext("/JSON/teams", new TeamsHandler());
            server.createContext("/JSON/telemetrypacket", new TelemetryHandler(this));
            server.createContext("/JSON/time", new CurrentLapHandler(this));
            server.createContext("/JSON/timediff", new TimeDiffHandler(this));
            server.createContext("/JSON/track", new SessionInfoHandler(this));
            server.createContext("/JSON/tracks", new TracksHandler());
            server.createContext("/JSON/weathertype", new WeatherTypesHandler());
            server.createContext("/JSON/wheels", new TyreDataHandler(this));

            server.createContext("/JSON/test", new TestHandler());
            // A null executor selects the default one, which runs every handler on the thread
            // created by start(), so two requests never touch a handler's fields at the same time.
            server.setExecutor(null);
            server.start();
        } catch (IOException e) {
            System.out.println("Cannot bind http server, is the port " + port + " already in use");
        }
    }

    /**
     * Stops a started server at once; start() can then bind it again.
     */
    public final void stop() {
        if (server != null) {
            // A delay of 0 closes the listener and returns without waiting for exchanges still in
            // progress; clearing the field lets start() create a new server.
            server.stop(0);
            server = null;
        }
    }

    public final void enableLoopbackOnly() {
        loopbackOnly = true;
    }

    public final void disableLoopbackOnly() {
        loopbackOnly = false;
    }

    public final boolean isLoopbackOnly() {
        return loopbackOnly;
    }

    public static String jsonPair(String jsonKey,float jsonValue) {
        // The float is appended in Java's float text form, e.g. jsonPair("lap", 3f) gives
        // "lap":3.0 with the key quoted.
        return '\"' + jsonKey + "\":" + jsonValue;
    }

    public static String jsonPair(String jsonKey,String jsonValue) {
        // escape backslashes and quotes so the value cannot break out of the JSON string
        String escaped = (jsonValue == null) ? null : jsonValue.replace("\\", "\\\\").replace("\"", "\\\"");
        // A null value concatenates as the text null inside quotes, e.g. jsonPair("driver", null)
        // gives "driver":"null", and a"b becomes a\"b.
        return '\"' + jsonKey + "\":\"" + escaped + "\"";
    }

    public final int getPort() {
        return port;
    }

    public final void setPort(int port) {
        this.port = port;
    }
}
