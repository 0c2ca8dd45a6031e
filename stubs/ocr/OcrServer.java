// Stand-in for the photo recognition server, which the code does not name and can't be had: takes
// the app's {"url":"data:image/jpeg;base64,..."} upload on this machine's loopback, reads the
// picture with Debian's tesseract-ocr and answers {"latex": ...} or {"error": ...}.
package ocr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class OcrServer {
    private static final String PREFIX = "data:image/jpeg;base64,";
    private final HttpServer server;

    /** Serves on the port and path of the app's photo_upload_url. */
    public OcrServer(String uploadUrl) throws IOException {
        URI uri = URI.create(uploadUrl);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext(uri.getPath(), this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JSONObject answer = new JSONObject();
        File image = File.createTempFile("ocr", ".jpg");
        try {
            String url = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .optString("url", "");
            if (!url.startsWith(PREFIX)) {
                status = 400;
                answer.put("error", "not a JPEG data URL");
            } else {
                Files.write(image.toPath(), Base64.getMimeDecoder().decode(url.substring(PREFIX.length())));
                Process p = new ProcessBuilder("tesseract", image.getPath(), "stdout", "--psm", "6").start();
                String text = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
                List<String> lines = new ArrayList<>();
                for (String line : text.split("\n")) {
                    if (!line.trim().isEmpty()) {
                        lines.add(line.trim());
                    }
                }
                if (p.waitFor() != 0) {
                    status = 500;
                    answer.put("error", err);
                } else if (lines.isEmpty()) {
                    answer.put("error", "no text recognised");
                } else if (lines.size() == 1) {
                    answer.put("latex", lines.get(0));
                } else {
                    answer.put("latex", "\\begin{array} { l } " + String.join(" \\\\ ", lines) + " \\end{array}");
                }
            }
        } catch (Exception e) {
            status = 400;
            try {
                answer.put("error", String.valueOf(e.getMessage()));
            } catch (Exception ignored) {
            }
        } finally {
            image.delete();
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        new OcrServer(args.length > 0 ? args[0] : "http://127.0.0.1:8731/ocr");
        System.out.println("recognition stand-in listening on 127.0.0.1");
    }
}
