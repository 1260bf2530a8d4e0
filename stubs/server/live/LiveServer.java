// Stand-in for the live server that LiveStatusFragment asks (its serverUrl), which can't be had here.
// It answers a POST to /ad/live2.php with {"status":[{"error":FLAG}]}, FLAG being the true or false it
// was started with. Run: java stubs/server/live/LiveServer.java PORT FLAG; the app reaches it through
// the JVM's proxy setting, -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
package live;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LiveServer {

    /** Starts the server on this machine's loopback; port 0 takes a free one. */
    public static HttpServer start(int port, final boolean flag) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad/live2.php", exchange -> {
            byte[] body = ("{\"status\":[{\"error\":" + flag + "}]}").getBytes(StandardCharsets.UTF_8);
            boolean post = "POST".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(post ? 200 : 405, post ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                if (post) {
                    out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Boolean.parseBoolean(args[1]));
        System.out.println("Live server on 127.0.0.1:" + server.getAddress().getPort() + ", error=" + args[1]);
    }
}
