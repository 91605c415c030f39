package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.Map;

/**
 * Stands in for the radio's API host (not reachable here) on 127.0.0.1. Reads stubs/data (relative
 * to the working directory) on each request and serves:
 * GET /{version}/{page}/configuration: that page's entry of configuration.json (unknown page: 404);
 * GET /{version}/networkchannels: channels.json without the playlists, with current_url added;
 * GET /{version}/networkchannels/{app_id}/current: previous, current and next song of the channel's
 * day playlist (start times "HH:mm") at the time of day;
 * GET /images/{name}: a PNG of images/. A data value starting with "/" is a path on this server and
 * goes out as a full address.
 */
public class ApiServer {

    private final HttpServer server;
    private final File data = new File("stubs/data");

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] p = exchange.getRequestURI().getPath().substring(1).split("/");
        byte[] body = null;
        String type = "application/json";
        if (p.length == 3 && p[2].equals("configuration")) {
            JsonElement conf = read("configuration.json").getAsJsonObject().get(p[1]);
            if (conf != null) body = json(conf);
        } else if (p.length == 2 && p[1].equals("networkchannels")) {
            JsonArray items = new JsonArray();
            for (JsonElement c : read("channels.json").getAsJsonArray()) {
                JsonObject item = c.getAsJsonObject().deepCopy();
                item.remove("playlist");
                item.addProperty("current_url", "/" + p[0] + "/networkchannels/" + item.get("app_id").getAsString() + "/current");
                items.add(item);
            }
            JsonObject list = new JsonObject();
            list.add("items", items);
            body = json(list);
        } else if (p.length == 4 && p[1].equals("networkchannels") && p[3].equals("current")) {
            for (JsonElement c : read("channels.json").getAsJsonArray()) {
                if (c.getAsJsonObject().get("app_id").getAsString().equals(p[2])) body = json(songs(c.getAsJsonObject().getAsJsonArray("playlist")));
            }
        } else if (p.length == 2 && p[0].equals("images") && new File(data, "images/" + p[1]).isFile()) {
            body = Files.readAllBytes(new File(data, "images/" + p[1]).toPath());
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The song on air now (the last one started; before the first start, yesterday's last), the one before and the next. */
    private JsonObject songs(JsonArray playlist) {
        String now = LocalTime.now().toString().substring(0, 5);
        int n = playlist.size();
        int current = n - 1;
        for (int i = 0; i < n; i++) {
            if (playlist.get(i).getAsJsonObject().get("start").getAsString().compareTo(now) <= 0) current = i;
        }
        JsonObject songs = new JsonObject();
        songs.add("previous_song", playlist.get((current + n - 1) % n).deepCopy());
        songs.add("current_song", playlist.get(current).deepCopy());
        songs.add("next_song", playlist.get((current + 1) % n).deepCopy());
        return songs;
    }

    private JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(data, name).toPath()), StandardCharsets.UTF_8));
    }

    /** Writes the JSON, turning every value that starts with "/" into an address on this server. */
    private byte[] json(JsonElement element) {
        absolute(element);
        return element.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void absolute(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement e : element.getAsJsonArray()) absolute(e);
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : element.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith("/")) e.setValue(new JsonPrimitive(baseUrl() + v.getAsString()));
                else absolute(v);
            }
        }
    }
}
