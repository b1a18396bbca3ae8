// Stand-in for the app's PHP backend, which cannot be reached from here: an HTTP server that
// answers the seven paths ApiService calls with JSON worked out from the request's form fields
// and the land records in the data file gisbackend/records.json (stubs/data).
// Start it alone with: java -cp <class path> gisbackend.BackendServer [port]
package gisbackend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private final JsonObject records;
    private final HttpServer server;

    /** Listens on 127.0.0.1 at the port; 0 takes a free one. */
    public BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/gisbackend/records.json")) {
            records = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the app as its base URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        JsonElement reply = answer(exchange.getRequestURI().getPath(), form);
        byte[] bytes = (reply == null ? "{\"error\":\"not found\"}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String path, Map<String, String> form) {
        switch (path) {
            case "/list_city.php":
                return select("cities", null, null, "city_id", "city");
            case "/list_town.php":
                return select("barangays", "city_id", form.get("city_id"), "brgy_id", "brgy");
            case "/list_survey.php":
                return select("surveys", "brgy_id", form.get("brgy_id"), "survey_no", "sqr_meter");
            case "/list_survey_lot.php":
                return select("lots", "survey_no", form.get("survey_no"), "lot_no");
            case "/get_lot_lines.php": {
                JsonArray lot = select("lots", "lot_no", form.get("lot_no"), "lines");
                return lot.size() == 0 ? new JsonArray() : lot.get(0).getAsJsonObject().get("lines");
            }
            case "/get_title_and_area.php":
                return first(select("lots", "lot_no", form.get("lot_no"), "id"));
            case "/get_lot_details.php":
                return first(select("lots", "id", form.get("lot_id"), "lot_title", "lot_area"));
            default:
                return null;
        }
    }

    /** The records of a kind whose field equals the value (all when field is null), with only the named fields. */
    private JsonArray select(String kind, String field, String value, String... fields) {
        JsonArray found = new JsonArray();
        for (JsonElement element : records.getAsJsonArray(kind)) {
            JsonObject record = element.getAsJsonObject();
            if (field != null && !record.get(field).getAsString().equals(value)) {
                continue;
            }
            JsonObject reply = new JsonObject();
            for (String name : fields) {
                reply.add(name, record.get(name));
            }
            found.add(reply);
        }
        return found;
    }

    /** One record stands alone; none is an empty object. */
    private static JsonObject first(JsonArray found) {
        return found.size() == 0 ? new JsonObject() : found.get(0).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening at " + server.url());
    }
}
