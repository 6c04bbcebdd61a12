package applist;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app-list server behind AppConfig.alternateUrl, which can't be had here: a plain
 * HTTP server on 127.0.0.1. A GET of /alternate148275android.php answers
 * {"status":"1","data":[...]}, the data being the apps listed in apps.json beside this file (name,
 * package, icon_link); any other path serves the file of that name from this folder (the icons).
 * The app reaches it through the JVM proxy setting http.proxyHost=127.0.0.1 and
 * http.proxyPort=PORT, which sends the requests for http://api.example/... here.
 * Run from the project folder: java stubs/applist/AppListServer.java PORT
 */
public class AppListServer {

    static final Path FOLDER = Paths.get("stubs", "applist").toAbsolutePath();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Path file = FOLDER.resolve(path.substring(1)).normalize();
            byte[] body;
            if (path.equals("/alternate148275android.php")) {
                String apps = new String(Files.readAllBytes(FOLDER.resolve("apps.json")),
                        StandardCharsets.UTF_8);
                body = ("{\"status\":\"1\",\"data\":" + apps + "}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else if (file.startsWith(FOLDER) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
        System.out.println("App-list stand-in on 127.0.0.1:" + args[0]);
    }
}
