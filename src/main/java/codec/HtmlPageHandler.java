/*
 * Serves one HTML page per request, chosen by the path of the context this handler is registered
 * under. The paths /phone, /user_defined, /event and /aidata each map to their own page, and every
 * other path gets the tablet page. Pages are read from classpath resources under /html_root,
 * except the user-defined page, which is first looked up on disk. The whole page is read into
 * memory before the 200 header is sent, so the exact body length can be declared.
 */
package codec;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import telemetry8.Telemetry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

final class HtmlPageHandler implements HttpHandler {
    
    /**
     * Used only to reach the hub's data directory when looking up the user-defined page.
     */
    private TelemetryServer server;
    
    HtmlPageHandler(TelemetryServer server) { this.server = server; }

    HtmlPageHandler(TelemetryServer server, byte b) {
        this(server);
    }
    
    @Override
    public final void handle(final HttpExchange he) {
        // Declared outside the try so that the finally block can close the body even after a
        // failed write.
        OutputStream out = null;
        try {
            
            final InputStream is;
            File htmlFile;
            
            // The context path is the registered prefix, not the full request URI, and case is
            // ignored, so any request served by the /phone context gets the phone page.
            if (he.getHttpContext().getPath().equalsIgnoreCase("/phone")) {
                is = this.getClass().getResourceAsStream("/html_root/phone.html");
                htmlFile = new File(getClass().getResource("/html_root/phone.html").getFile());
            } else if (he.getHttpContext().getPath().equalsIgnoreCase("/user_defined")) {
                // The user_defined page is taken from the data directory first. The install
                // directory is used only if that file does not exist.
                htmlFile = new File(server.hub.getDataDir() + "html_root" + File.separator + "user_defined.html");
                // The data-dir path above is built by plain string joining, so getDataDir() must
                // end with a separator; the install-dir path adds File.separator itself.
                if (!htmlFile.exists()) htmlFile = new File(Telemetry.getInstallDir() + File.separator + "html_root" + File.separator + "user_defined.html");
                // Without either file the shipped page is served.
                is = htmlFile.exists() ? new FileInputStream(htmlFile.getAbsolutePath()) : getClass().getResourceAsStream("/html_root/user_defined.html");
            } else if (he.getHttpContext().getPath().equalsIgnoreCase("/event")) {
                is = this.getClass().getResourceAsStream("/html_root/event.html");
                htmlFile = new File(getClass().getResource("/html_root/event.html").getFile());
            } else if (he.getHttpContext().getPath().equalsIgnoreCase("/aidata")) {
                is = this.getClass().getResourceAsStream("/html_root/aidata.html");
                htmlFile = new File(getClass().getResource("/html_root/aidata.html").getFile());
            } else {
                is = this.getClass().getResourceAsStream("/html_root/tablet.html");
                htmlFile = new File            ( getClass(). getResource( "/html_root/tablet.html").getFile());
            }
            
            // The length comes from the page's bytes: a page inside the jar has no File length.
            final byte[] content;
            // If a classpath resource is absent, getResourceAsStream gives null and readAllBytes
            // throws a NullPointerException, which the IOException catch below does not handle.
            try (InputStream in = is) {
                content = in.readAllBytes();
            }
            he.getResponseHeaders().set("Content-Type", "text/html");
            // The declared length is the byte count just read, so it matches exactly what is
            // written next.
            he.sendResponseHeaders(200, content.length);
            out = he.getResponseBody();
            out.write(content);
            
        } catch (IOException exception) {
        } finally {
            // Closing the response body ends the exchange; a failure while closing is ignored.
            if (out != null) {
                try { out.close(); } catch (IOException e) { }
            }
        }
    }
}
