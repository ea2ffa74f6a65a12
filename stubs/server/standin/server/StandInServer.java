// Stand-in for the school platform's server (which can't be had): a small HTTP server on the JDK's
// com.sun.net.httpserver that answers the app's Api paths from the state it keeps, started from
// stubs/server/data.json. It also serves the upload hosts (their paths arrive here, see PROTOCOL.md).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Start: {@code java standin.server.StandInServer <port> [data.json] [files folder]}, or in process
 * {@code new StandInServer().start(0)}. Each area's endpoints live in one class (LoginEndpoints, ...)
 * that registers its handlers by path; add a new area to {@link #AREAS}.
 */
public class StandInServer {

    /** One request's answer: a JSON object, a web page's HTML text, or null for "not here" (HTTP 404). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** An area of the platform that registers its paths. */
    public interface Endpoints {
        void register(StandInServer server);
    }

    static final Endpoints[] AREAS = {
            new LoginEndpoints(),
            new MemberEndpoints(),
            new FamilyEndpoints(),
            new MainEndpoints(),
            new UploadEndpoints(),
            new CommonsEndpoints(),
            new UserEndpoints(),
            new HomeworkEndpoints(),
            new LearnRecordEndpoints(),
            new ExamEndpoints(),
            new ImEndpoints(),
            new MediaEndpoints(),
            new AppEndpoints(),
            new CommonEndpoints(),
            new OaEndpoints(),
            new SpaceEndpoints(),
            new GrowupEndpoints(),
            new ChallengeEndpoints(),
            new MagicEndpoints(),
    };

    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private HandwriteSocketServer handwrite;

    public StandInServer() {
        this(new File(System.getProperty("standin.data", "stubs/server/data.json")),
                new File(System.getProperty("standin.files", "target/standin-files")));
    }

    public StandInServer(File dataFile, File filesDir) {
        store = new Store(dataFile, filesDir);
        for (Endpoints area : AREAS) {
            area.register(this);
        }
    }

    /** Registers a handler that needs a valid token (form field "token"). */
    public void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /** Registers a handler that answers without a login. */
    public void registerOpen(String path, Handler handler) {
        handlers.put(path, handler);
        open.put(path, true);
    }

    public Store store() {
        return store;
    }

    public synchronized StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        handwrite = new HandwriteSocketServer(store).start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            handwrite.stop();
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The handwriting recognizer's WebSocket port (the app's setting xl.ws.server). */
    public int getSocketPort() {
        return handwrite.getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        Object answer;
        try {
            Request request = new Request(exchange, store);
            String path = request.path();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(UploadEndpoints.FILES)) {
                UploadEndpoints.serveFile(exchange, store, path);
                return;
            }
            String key = findPath(path);
            if (key == null) {
                code = 404;
                answer = Reply.fail("no such path: " + path);
            } else if (!open.containsKey(key) && request.user() == null) {
                answer = Reply.expired();
            } else {
                synchronized (store) {
                    answer = handlers.get(key).handle(request);
                }
                if (answer == null) {
                    code = 404;
                    answer = Reply.fail("not found");
                }
            }
        } catch (Exception e) {
            code = 500;
            answer = Reply.fail(String.valueOf(e));
        }
        // The same object may stand twice in an answer: write it out twice, not as a "$ref".
        boolean page = answer instanceof String;
        byte[] body = (page ? (String) answer : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The registered path for a request path: as it is, or without its leading folder, since an
     * absolute @BaseUrl such as http://host/openapi/ keeps its folder when mapped here.
     */
    String findPath(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        // a web page's address may end with its folder's slash (.../familyinvite/#/addChild/...)
        p = p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        if (handlers.containsKey(p)) {
            return p;
        }
        int slash = p.indexOf('/');
        if (slash > 0 && handlers.containsKey(p.substring(slash + 1))) {
            return p.substring(slash + 1);
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        File data = new File(args.length > 1 ? args[1] : System.getProperty("standin.data", "stubs/server/data.json"));
        File files = new File(args.length > 2 ? args[2] : System.getProperty("standin.files", "target/standin-files"));
        StandInServer server = new StandInServer(data, files).start(port);
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort() + "/ (data " + data + ")");
        System.out.println("handwriting WebSocket on http://127.0.0.1:" + server.getSocketPort() + "/ (-Dxl.ws.server)");
    }
}
