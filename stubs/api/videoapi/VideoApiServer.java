/*
 * Answers the app's redirected https calls from data.json. handle sends each request by its path
 * to an image, the suggestion list or a /youtube/v3/ resource. required and items then pick and
 * shape the JSON, and list cuts every answer to maxResults.
 */
package videoapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the video data API server (v3 JSON) and its suggestion endpoint, which no machine
 * here reaches. It answers on a loopback port from the small data file data.json beside it:
 * videos (by id, or most popular by region), search (by query, channel or related video), playlistItems,
 * channels, commentThreads, query suggestions, and a small PNG for every image URL.
 */
public class VideoApiServer {
    private final JSONObject data;
    private final HttpServer server;

    public VideoApiServer() throws IOException {
        try (InputStream in = VideoApiServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
    }

    /** Starts serving and returns the port. */
    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        try {
            if (path.endsWith(".png")) {
                send(exchange, 200, "image/png", image(path));
            } else if (path.equals("/complete/search")) {
                sendJson(exchange, 200, suggestions(query.getOrDefault("q", "")).toString());
            } else if (path.startsWith("/youtube/v3/")) {
                String resource = path.substring("/youtube/v3/".length());
                // Only the filter parameters are checked here; part and key are never read,
                // whereas the public service refuses a request that lacks part.
                String required = required(resource, query);
                if (required != null) {
                    sendJson(exchange, 400, error(400, "No filter selected. Expected one of: " + required));
                } else {
                    JSONArray items = items(resource, query);
                    if (items == null) {
                        sendJson(exchange, 404, error(404, "Not Found"));
                    } else {
                        sendJson(exchange, 200, new JSONObject().put("kind", "youtube#" + resource + "ListResponse")
                                .put("pageInfo", new JSONObject().put("totalResults", items.length())).put("items", items).toString());
                    }
                }
            } else {
                sendJson(exchange, 404, error(404, "Not Found"));
            }
        } catch (JSONException e) {
            sendJson(exchange, 500, error(500, e.getMessage()));
        }
    }

    /** The parameter a resource cannot do without, or null when the request has it. */
    private static String required(String resource, Map<String, String> q) {
        switch (resource) {
            // Any chart value is accepted as long as regionCode is present, while the public
            // service knows only mostPopular.
            case "videos": return q.containsKey("id") || q.containsKey("chart") && q.containsKey("regionCode") ? null : "chart, regionCode, id";
            case "search": return q.containsKey("q") || q.containsKey("channelId") || q.containsKey("relatedToVideoId") ? null : "q, channelId, relatedToVideoId";
            case "playlistItems": return q.containsKey("playlistId") ? null : "playlistId";
            case "channels": return q.containsKey("id") ? null : "id";
            case "commentThreads": return q.containsKey("videoId") ? null : "videoId";
            default: return null;
        }
    }

    private JSONArray items(String resource, Map<String, String> q) throws JSONException {
        // Answers are cut to maxResults with no nextPageToken, and pageToken is ignored, unlike
        // the public service, which pages larger result sets.
        int max = Integer.parseInt(q.getOrDefault("maxResults", "5"));
        List<JSONObject> found = new ArrayList<>();
        switch (resource) {
            case "videos":
                for (JSONObject v : videos()) {
                    if (q.containsKey("id") ? Arrays.asList(q.get("id").split(",")).contains(v.getString("id"))
                            : v.getJSONArray("trending").toString().contains("\"" + q.get("regionCode") + "\"")) {
                        found.add(v);
                    }
                }
                found.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("views")).reversed());
                return list(found, max, v -> new JSONObject().put("kind", "youtube#video").put("id", v.getString("id")).put("snippet", snippet(v)));
            case "search":
                return list(search(q), max, v -> new JSONObject().put("kind", "youtube#searchResult")
                        .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", v.getString("id"))).put("snippet", snippet(v)));
            case "playlistItems":
                JSONArray ids = data.getJSONObject("playlists").optJSONArray(q.get("playlistId"));
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject v = video(ids.getString(i));
                    // A video gone from the data stays in the playlist as the API lists a deleted
                    // one: a title and no thumbnails.
                    found.add(v != null ? v : new JSONObject().put("id", ids.getString(i)));
                }
                return list(found, max, v -> new JSONObject().put("kind", "youtube#playlistItem")
                        .put("snippet", (v.has("title") ? snippet(v) : new JSONObject().put("title", "Deleted video"))
                                .put("resourceId", new JSONObject().put("kind", "youtube#video").put("videoId", v.getString("id")))));
            case "channels":
                for (String id : q.get("id").split(",")) {
                    JSONObject c = data.getJSONObject("channels").optJSONObject(id);
                    if (c != null) {
                        found.add(new JSONObject(c.toString()).put("id", id));
                    }
                }
                return list(found, max, c -> new JSONObject().put("kind", "youtube#channel").put("id", c.getString("id"))
                        .put("snippet", new JSONObject().put("title", c.getString("title")).put("thumbnails", thumbnails(data.getString("imageBase") + "/ch/" + c.getString("id") + ".png")))
                        .put("statistics", new JSONObject().put("subscriberCount", String.valueOf(c.getLong("subscribers")))));
            case "commentThreads":
                JSONArray threads = data.getJSONObject("comments").optJSONArray(q.get("videoId"));
                for (int i = 0; threads != null && i < threads.length(); i++) {
                    found.add(threads.getJSONObject(i));
                }
                if ("relevance".equals(q.get("order"))) {
                    found.sort(Comparator.comparingLong((JSONObject c) -> c.optLong("likes")).reversed());
                }
                return list(found, max, c -> new JSONObject().put("kind", "youtube#commentThread").put("snippet", new JSONObject()
                        .put("videoId", q.get("videoId")).put("topLevelComment", new JSONObject().put("snippet", new JSONObject()
                                .put("authorDisplayName", c.getString("author"))
                                .put("authorProfileImageUrl", data.getString("imageBase") + "/user/" + c.getString("authorChannel") + ".png")
                                .put("authorChannelId", new JSONObject().put("value", c.getString("authorChannel")))
                                .put("textDisplay", c.getString("text"))
                                .put("likeCount", c.getLong("likes"))))));
            default:
                return null;
        }
    }

    /** Videos matching a search, in the order asked for; relevance keeps the data's order. */
    private List<JSONObject> search(Map<String, String> q) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        String related = q.get("relatedToVideoId");
        JSONObject relatedVideo = related == null ? null : video(related);
        if (related != null && relatedVideo == null) {
            return found;
        }
        List<String> words = q.containsKey("q") ? Arrays.asList(q.get("q").toLowerCase(Locale.ROOT).split("\\s+")) : List.of();
        for (JSONObject v : videos()) {
            String title = v.getString("title").toLowerCase(Locale.ROOT);
            // A video matches only when every query word occurs in its title, while the public
            // service's search also looks beyond titles.
            boolean match = words.stream().allMatch(title::contains)
                    && (!q.containsKey("channelId") || v.getString("channel").equals(q.get("channelId")))
                    && (related == null || !v.getString("id").equals(related));
            if (match) {
                found.add(v);
            }
        }
        String order = q.getOrDefault("order", "relevance");
        if (order.equals("date")) {
            found.sort(Comparator.comparing((JSONObject v) -> v.optString("publishedAt")).reversed());
        } else if (order.equals("viewCount")) {
            found.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("views")).reversed());
        } else if (relatedVideo != null) {
            String channel = relatedVideo.getString("channel");
            found.sort(Comparator.comparing((JSONObject v) -> !v.optString("channel").equals(channel)));
        }
        return found;
    }

    private JSONArray suggestions(String query) throws JSONException {
        JSONArray titles = new JSONArray();
        for (JSONObject v : videos()) {
            if (v.getString("title").toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)) && titles.length() < 10) {
                titles.put(v.getString("title"));
            }
        }
        return new JSONArray().put(query).put(titles);
    }

    private List<JSONObject> videos() throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray videos = data.getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            list.add(videos.getJSONObject(i));
        }
        return list;
    }

    private JSONObject video(String id) throws JSONException {
        for (JSONObject v : videos()) {
            if (v.getString("id").equals(id)) {
                return v;
            }
        }
        return null;
    }

    private JSONObject snippet(JSONObject v) throws JSONException {
        String channel = v.getString("channel");
        return new JSONObject().put("publishedAt", v.getString("publishedAt")).put("channelId", channel)
                .put("title", v.getString("title"))
                .put("channelTitle", data.getJSONObject("channels").getJSONObject(channel).getString("title"))
                .put("thumbnails", thumbnails(data.getString("imageBase") + "/vi/" + v.getString("id") + ".png"));
    }

    private static JSONObject thumbnails(String url) throws JSONException {
        return new JSONObject().put("default", new JSONObject().put("url", url)).put("medium", new JSONObject().put("url", url));
    }

    interface Item {
        JSONObject of(JSONObject source) throws JSONException;
    }

    private static JSONArray list(List<JSONObject> found, int max, Item item) throws JSONException {
        JSONArray items = new JSONArray();
        for (int i = 0; i < found.size() && i < max; i++) {
            items.put(item.of(found.get(i)));
        }
        return items;
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A small image whose colour follows its path, so each video and avatar looks different. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 18; y++) {
            for (int x = 0; x < 32; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> map = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void sendJson(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
