// Stand-in for the statistics server, which can't be had: accepts the statistics library's gzip
// JSON upload on this machine's loopback, logs each event and answers 200 (400 for a body that is
// not a gzip JSON array).
package com.snail.statics.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

public class StatsServer {
    private final HttpServer server;
    /** Every event received, in order. */
    public final List<String> events = new ArrayList<>();

    public StatsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/stats", exchange -> {
            int status = 200;
            try (InputStream body = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                    ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()) {
                JSONArray array = new JSONArray(new String(body.readAllBytes(), StandardCharsets.UTF_8));
                for (int i = 0; i < array.length(); i++) {
                    String event = array.get(i).toString();
                    synchronized (events) {
                        events.add(event);
                    }
                    System.out.println("stats event: " + event);
                }
            } catch (Exception e) {
                status = 400;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new StatsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("statistics stand-in listening on 127.0.0.1");
    }
}
