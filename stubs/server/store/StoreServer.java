// Stand-in for the store's server (ApiConfig.baseUrl, http://api.store.example/v1/), which can't be
// had here: a small HTTP server that answers every endpoint the app calls, computed from the
// catalog file beside it (stubs/server/catalog.json), with icons, banners and screenshots as
// generated solid-colour PNGs. start() points the JVM's http.proxyHost / http.proxyPort at it, so
// the app's requests to api.store.example reach it on this machine with no change to the app.
package store;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StoreServer implements HttpHandler {
    public static final int PAGE_SIZE = 10;
    private static HttpServer server;

    private final JSONObject catalog;
    private final List<JSONObject> items = new ArrayList<>();

    private StoreServer(JSONObject catalog) throws JSONException {
        this.catalog = catalog;
        JSONArray all = catalog.getJSONArray("items");
        for (int i = 0; i < all.length(); i++) {
            items.add(all.getJSONObject(i));
        }
    }

    /** Starts the server once per JVM and points the HTTP proxy setting at it. */
    public static synchronized void start() throws IOException, JSONException {
        if (server != null) {
            return;
        }
        File file = new File("stubs/server/catalog.json");
        StoreServer store = new StoreServer(new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8")));
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", store);
        server.start();
        System.setProperty("http.proxyHost", loopback.getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/v1/";
        byte[] body = null;
        String type = "application/json";
        try {
            if (path.startsWith("/v1/image/") && path.endsWith(".png")) {
                body = image(path.substring("/v1/image/".length(), path.length() - 4));
                type = "image/png";
            } else if (path.startsWith("/v1/") && path.endsWith(".json")) {
                Object answer = answer(path.substring(4, path.length() - 5), query(exchange.getRequestURI().getRawQuery()), base);
                body = answer == null ? null : answer.toString().getBytes("UTF-8");
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            body = "{\"error\":\"not found\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(404, body.length);
        } else {
            exchange.sendResponseHeaders(200, body.length);
        }
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object answer(String route, Map<String, String> query, String base) throws JSONException {
        String[] parts = route.split("/");
        // Pages count from 1, but a developer's pages count from 0, the page both of its callers
        // ask for first; a missing page is the first.
        int page = query.containsKey("page") ? toInt(query.get("page")) : route.startsWith("developer/") ? 0 : 1;
        page = Math.max(0, route.startsWith("developer/") ? page : page - 1);
        String arg = parts.length == 3 ? parts[2] : "";
        switch (parts.length == 3 ? parts[0] + "/" + parts[1] : route) {
            case "top/new-free-apps":
                return page(sorted(select("type", 1), "release_date"), page, base);
            case "top/new-free-games":
                return page(sorted(select("type", 2), "release_date"), page, base);
            case "app/index":
                return page(select("type", 1), page, base);
            case "game/index":
                return page(select("type", 2), page, base);
            case "editor-picks/index":
                return page(select("editor_pick", true), page, base);
            case "box/best-ever-app":
                return page(sorted(select("type", 1), "rate"), page, base);
            case "box/best-ever-game":
                return page(sorted(select("type", 2), "rate"), page, base);
            case "box/grossing-app":
                return page(sorted(select("type", 1), "downloads"), page, base);
            case "box/grossing-game":
                return page(sorted(select("type", 2), "downloads"), page, base);
            case "category/view":
                return page(select("category_id", arg), page, base);
            case "developer/view":
                return page(select("developer_id", arg), page, base);
            case "search/item":
                return page(search(query.containsKey("keyword") ? query.get("keyword") : ""), page, base);
            case "item/view":
                JSONObject item = find("id", arg);
                return details(item != null ? item : find("package", arg), base);
            case "category/index":
                JSONObject kinds = new JSONObject().put("1", new JSONArray()).put("2", new JSONArray());
                JSONArray categories = catalog.getJSONArray("categories");
                for (int i = 0; i < categories.length(); i++) {
                    JSONObject category = categories.getJSONObject(i);
                    kinds.getJSONArray(String.valueOf(category.getInt("type")))
                            .put(new JSONObject().put("id", category.getString("id")).put("title", category.getString("title")));
                }
                return kinds;
            case "banner/index":
                JSONArray banners = new JSONArray();
                JSONArray given = catalog.getJSONArray("banners");
                for (int i = 0; i < given.length(); i++) {
                    JSONObject banner = given.getJSONObject(i);
                    banners.put(new JSONObject().put("item_id", banner.getString("item_id")).put("title", banner.getString("title"))
                            .put("image_src", base + "image/banner-" + banner.getString("item_id") + ".png"));
                }
                return banners;
            case "item/suggest":
                return new JSONObject().put("item", new JSONArray().put(listItem(find("id", catalog.getString("suggested_item")), base)))
                        .put("tags", catalog.getJSONArray("tags"));
            default:
                return null;
        }
    }

    private List<JSONObject> select(String key, Object value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            if (item.get(key).equals(value)) {
                found.add(item);
            }
        }
        return found;
    }

    private JSONObject find(String key, String value) throws JSONException {
        List<JSONObject> found = select(key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<JSONObject> search(String keyword) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        String wanted = keyword.trim().toLowerCase(Locale.ROOT);
        for (JSONObject item : items) {
            if (!wanted.isEmpty() && item.getString("title").toLowerCase(Locale.ROOT).contains(wanted)) {
                found.add(item);
            }
        }
        return found;
    }

    /** Highest value of the key first. */
    private static List<JSONObject> sorted(List<JSONObject> list, final String key) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return a.opt(key) instanceof Integer
                        ? Integer.compare(b.optInt(key), a.optInt(key))
                        : b.optString(key).compareTo(a.optString(key));
            }
        });
        return list;
    }

    /** The page at the index, counted from 0. */
    private JSONObject page(List<JSONObject> list, int page, String base) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = page * PAGE_SIZE; i < Math.min(list.size(), (page + 1) * PAGE_SIZE); i++) {
            data.put(listItem(list.get(i), base));
        }
        int totalPage = Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        return new JSONObject().put("data", data).put("total_page", totalPage);
    }

    private JSONObject listItem(JSONObject item, String base) throws JSONException {
        return new JSONObject()
                .put("id", item.getString("id"))
                .put("title", item.getString("title"))
                .put("package", item.getString("package"))
                .put("version_code", item.getInt("version_code"))
                .put("developer_id", item.getString("developer_id"))
                .put("developer_name", find(catalog.getJSONArray("developers"), item.getString("developer_id")).getString("name"))
                .put("link_icon", base + "image/icon-" + item.getString("id") + ".png")
                .put("rate", item.getInt("rate"))
                .put("file_size", item.getString("size"));
    }

    private JSONObject details(JSONObject item, String base) throws JSONException {
        if (item == null) {
            return null;
        }
        JSONArray shots = new JSONArray();
        for (int i = 1; i <= item.getInt("screenshots"); i++) {
            shots.put(base + "image/shot-" + item.getString("id") + "-" + i + ".png");
        }
        return listItem(item, base)
                .put("pakage_name", item.getString("package"))
                .put("isset_file", true)
                .put("link_web", base + "item/view/" + item.getString("id") + ".json")
                .put("description", item.getString("description"))
                .put("intro_text", item.getString("intro_text"))
                .put("version_requirement", item.getString("requirement"))
                .put("version_name", item.getString("version_name"))
                .put("release_date", item.getString("release_date"))
                .put("size", item.getString("size"))
                .put("category_name", find(catalog.getJSONArray("categories"), item.getString("category_id")).getString("title"))
                .put("screen_shots", shots.toString());
    }

    private static JSONObject find(JSONArray array, String id) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("id").equals(id)) {
                return array.getJSONObject(i);
            }
        }
        throw new JSONException("no entry " + id);
    }

    /** A solid PNG whose colour follows from its name: icons square, banners wide, screenshots tall. */
    private static byte[] image(String name) throws IOException {
        int width = name.startsWith("banner") ? 480 : name.startsWith("shot") ? 180 : 96;
        int height = name.startsWith("banner") ? 180 : name.startsWith("shot") ? 320 : 96;
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                picture.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
