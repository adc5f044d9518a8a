package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * HTTP Handler Function for the HTTPServer. Responds to API calls with a fixed test response.
 */

final class TestHandler implements HttpHandler {

    private String response;

    TestHandler() { }

    @Override
    public void handle(final HttpExchange t) {
        // Reset on every call, so the reply is always "test" whatever arguments arrive.
        response = "test";
        // Leaves only the query part, e.g. "/test?trackid=3" with context path "/test" gives
        // "?trackid=3". replaceAll treats the path as a regular expression.
        final String call = t.getRequestURI().toString().replaceAll(t.getHttpContext().getPath(), "");

        if (call.startsWith("?")) { // Check for arguments.
            // Every '?' is removed, not just the leading one.
            final String[] args = call.replace("?", "").split("&"); // Remove delimiter and pull apart args.

            for (String arg : args) { // Pull out arguments.
                // An argument with no '=' yields its whole text.
                final String argument = arg.split("=")[0]; // The part before the '=' is the argument.

                if (argument.equalsIgnoreCase("trackid")) { // The track id argument is recognised but not acted on.
                }
            }
        }
        try {
            t.getResponseHeaders().set("Content-Type", "application/json");
            t.sendResponseHeaders(200, response.length());

            try (OutputStream os = t.getResponseBody()) {
                os.write(response.getBytes());
            }
        } catch (final IOException ignored) {
        } catch (final Exception ignored) { }
    }

}
