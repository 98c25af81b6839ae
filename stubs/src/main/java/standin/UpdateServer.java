// Stand-in (stubs/) for the update server that UpdateChecker asks, not the real one: on localhost, it answers the
// version of the resource named in "?resource=ID", from the RESOURCE=VERSION pairs it was started with.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public class UpdateServer {

    /** Port 0 takes a free one; the returned server tells which. */
    public static HttpServer start(int port, String... versions) throws IOException {
        Map<String, String> newest = new HashMap<>();
        for (String pair : versions) newest.put(pair.split("=")[0], pair.split("=")[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String version = newest.get(query == null ? "" : query.replace("resource=", ""));
            byte[] body = version == null ? new byte[0] : version.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }
}
