/*
 * Lists every Weather constant as JSON, each in its own object under weathertype, in the enum's
 * declaration order as given by values(). The reply is built fresh on each request.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import game.Weather;

import java.io.IOException;
import java.io.OutputStream;

final class WeatherTypesHandler implements HttpHandler {
    
    private String response;
    
    WeatherTypesHandler() { }

    WeatherTypesHandler(byte b) {
        this();
    }
    
    @Override
    public final void handle(final HttpExchange he) {
        this.response = "{\"weathertype\":[";
        // The flag puts commas only between entries. For two constants A and B, the result is
        // [{"weather" : "A"},{"weather" : "B"}], and an enum with no constants gives [].
        boolean first = true;
        for (final Weather w : Weather.values()) {
            if (first) {
                first = false;
            } else {
                this.response += ",";
            }
            this.response += "{";
            // This uses name(), so clients get the constant identifiers rather than the labels
            // that SessionInfoHandler reports.
            this.response += "\"weather\" : \"" + w.name() + "\"";
            this.response += "}";
        }
        this.response += "] }";
        
        try {
            he.getResponseHeaders().set("Content-Type", "application/json");
            he.sendResponseHeaders(200, this.response.length());
            try (final OutputStream out = he.getResponseBody()) {
                out.write(this.response.getBytes());
            }
        } catch (final IOException | RuntimeException exception) { }
    }
    
}
