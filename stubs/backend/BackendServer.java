/*
 * Stand-in for the app's backend server (R.string.url_root = http://localhost:8089/), which can't
 * be had here. A small working server on the JDK's com.sun.net.httpserver: it takes the app's
 * form POSTs (lang, version, data, platform, login_data) and answers every endpoint from state kept
 * in memory (Backend), seeded from stubs/backend/seed.json (or the file named by the system
 * property backend.seed). Images under /img/ are one plain placeholder PNG made in code.
 * It also stands in for the billing services the app reaches through this host: the Heartland
 * card tokenization (heartland/token), the Mercury payment page (mercury/pay) and the MSU payment
 * page (pos/bookingRest/webViewPayment). Billing answers unpaid unless a test sets paid = true.
 * Start: BackendServer.start(port) in-process (tests), or main() on port 8089.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class BackendServer {

    /**
     * The billing switch: card tokenization, card charges and the hosted payment pages approve
     * only while this is true. Nothing in the program sets it; only tests do.
     */
    public static volatile boolean paid = false;

    private static byte[] placeholderPng;
    private final HttpServer http;
    private final ExecutorService executor;
    private final Backend backend;

    private BackendServer(int port, Backend backend) throws IOException {
        this.backend = backend;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server with a fresh state from the seed, bound to 127.0.0.1:port. */
    public static BackendServer start(int port) throws IOException {
        Path seed = Path.of(System.getProperty("backend.seed", "stubs/backend/seed.json"));
        return new BackendServer(port, new Backend(Files.readString(seed)));
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Backend stand-in listening on http://localhost:" + port + "/");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/").replaceAll("^/", "");
            String host = ex.getRequestHeaders().getFirst("Host");
            String root = "http://" + (host != null ? host : "localhost:" + http.getAddress().getPort()) + "/";
            String rawBody = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery(), true);
            if (path.startsWith("img/")) {
                send(ex, "image/png", png());
            } else if (path.equals("heartland/token")) {
                send(ex, "application/json", backend.heartland(query.get("api_key"), rawBody).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("mercury/pay")) {
                send(ex, "text/html", backend.mercuryPage(query.get("booking_id"), root).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("pos/bookingRest/webViewPayment")) {
                // The app posts this body form-encoded (RequestGenerator.createPlainTextRequest).
                send(ex, "text/html", backend.msuPage(form(rawBody, false), root).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("site/transaction/index/")) {
                boolean ok = path.contains("msu_payment_success");
                send(ex, "text/html", Backend.page(ok ? "<p>Payment approved.</p>" : "<p>The payment was not completed.</p>").getBytes(StandardCharsets.UTF_8));
            } else if (backend.serves(path)) {
                Map<String, String> fields = form(rawBody, true);
                query.forEach(fields::putIfAbsent);
                JsonObject reply = backend.call(path, fields, root);
                send(ex, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Splits a=b&c=d; values are percent-decoded when decode is set. */
    static Map<String, String> form(String raw, boolean decode) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode ? URLDecoder.decode(key, StandardCharsets.UTF_8) : key,
                    decode ? URLDecoder.decode(value, StandardCharsets.UTF_8) : value);
        }
        return map;
    }

    /** One small solid grey PNG for every image path. */
    private static synchronized byte[] png() throws IOException {
        if (placeholderPng == null) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    image.setRGB(x, y, 0x9E9E9E);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            placeholderPng = out.toByteArray();
        }
        return placeholderPng;
    }
}
