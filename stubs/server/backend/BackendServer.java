/*
 * Back-end stand-in for the ID-card office's server, which is not here: a small HTTP server
 * (the JDK's, with Gson) answering the app's three calls from the users, schools and cards in
 * stubs/server/data.json, which it keeps in memory. Uploaded photos go to stubs/server/uploads.
 * Start it on this machine at the port R.string.url names, from the project's root:
 *   java -cp <gson jar> stubs/server/backend/BackendServer.java
 * The tests start it in-process with start(...).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final int PORT = 8089;
    private static final String FILE_FIELD = "image";

    private final HttpServer server;
    private final JsonObject data;
    private final Path uploads;

    public static void main(String[] args) throws IOException {
        start(PORT, Paths.get("stubs/server/data.json"), Paths.get("stubs/server/uploads"));
        System.out.println("Back-end stand-in listening on http://localhost:" + PORT + "/");
    }

    public static BackendServer start(int port, Path dataFile, Path uploads) throws IOException {
        return new BackendServer(port, dataFile, uploads);
    }

    private BackendServer(int port, Path dataFile, Path uploads) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, JsonObject.class);
        }
        this.uploads = uploads;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/login", exchange -> answer(exchange, login(form(exchange))));
        server.createContext("/get_print_cards_list", exchange -> answer(exchange, cardList(form(exchange))));
        server.createContext("/upload_student_image", exchange -> answer(exchange, upload(exchange)));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject login(Map<String, String> params) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("username").getAsString().equals(params.get("username"))) {
                if (!user.get("password").getAsString().equals(params.get("password"))) {
                    break;
                }
                JsonObject answer = status("success", "Login successful");
                answer.add("company_id", user.get("company_id"));
                answer.add("business_unit", user.get("business_unit"));
                answer.add("card_type", user.get("card_type"));
                return answer;
            }
        }
        return status("error", "Invalid user name or password");
    }

    private JsonObject cardList(Map<String, String> params) {
        String companyId = params.get("company_id"), unitId = params.get("unit_id"), type = params.get("type");
        if (companyId == null || unitId == null || type == null) {
            return status("error", "company_id, unit_id and type are required");
        }
        if (!hasUnit(companyId, unitId)) {
            return status("error", "No such school for this company");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject();
            if (is(card, "company_id", companyId) && is(card, "unit_id", unitId) && is(card, "type", type)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "name", "gnumber", "image", "card"}) {
                    row.add(key, card.get(key));
                }
                list.add(row);
            }
        }
        JsonObject answer = status("success", list.size() + " cards found");
        answer.add("card_list", list);
        return answer;
    }

    private JsonObject upload(HttpExchange exchange) throws IOException {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")));
        if (!boundary.find()) {
            return status("error", "The photo must be sent as multipart/form-data");
        }
        Map<String, String> fields = new HashMap<>();
        byte[] photo = null;
        // ISO-8859-1 maps each byte to one char, so the file's bytes survive the split.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(1).equals(FILE_FIELD)) {
                photo = content;
            } else {
                fields.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
        String companyId = fields.get("company_id"), unitId = fields.get("unit_id"), studentId = fields.get("student_id");
        if (photo == null || photo.length == 0) {
            return status("error", "No photo was sent");
        }
        for (JsonElement element : data.getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject();
            if (is(card, "company_id", companyId) && is(card, "unit_id", unitId) && is(card, "id", studentId)) {
                Path file = uploads.resolve("student_image").resolve(unitId).resolve(studentId + ".jpg");
                Files.createDirectories(file.getParent());
                Files.write(file, photo);
                card.addProperty("image", studentId + ".jpg");
                return status("success", "Photo uploaded");
            }
        }
        return status("error", "No such student in this school");
    }

    private boolean hasUnit(String companyId, String unitId) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (is(user, "company_id", companyId)) {
                for (JsonElement unit : user.getAsJsonArray("business_unit")) {
                    if (is(unit.getAsJsonObject(), "unit_id", unitId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean is(JsonObject object, String key, String value) {
        return object.has(key) && object.get(key).getAsString().equals(value);
    }

    private static JsonObject status(String status, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("message", message);
        return answer;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void answer(HttpExchange exchange, JsonObject answer) throws IOException {
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
