// Stand-in for the app's media API server, which cannot be had: a loopback HTTP server that the app
// reaches as its HTTP proxy (http.proxyHost/http.proxyPort), answering every host the same way. It
// serves the endpoints the app posts to (cat_get, categorise, search, update_view, update_download,
// feedback, updateapp, local) from catalog.json beside this file, and GETs of the media it makes with
// ffmpeg at start (MediaMaker). Pages, filters, sorts and counts are computed for real.
package mediaapi;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MediaApiServer {

    /** Host the full URLs (ov_image, icon) name; the app reaches every host through this server. */
    static final String HOST = "http://api.example/";
    static final int PAGE_SIZE = 10;

    /** One message feedback.php received. */
    public static final class Feedback {
        public final String name;
        public final String data;

        Feedback(String name, String data) {
            this.name = name;
            this.data = data;
        }
    }

    // catalog.json
    static final class Catalog {
        String updatePackage;
        String updateStatus;
        List<Look> looks;
        List<CategoryEntry> categories;
        List<Template> templates;
        List<AppEntry> apps;
    }

    static final class Look {
        String color;
        int tone;
    }

    static final class CategoryEntry {
        String name;
        int look;
    }

    static final class AppEntry {
        String appname;
        int look;
    }

    static final class Template {
        String id;
        String title;
        String category;
        int look;
        @SerializedName("song_name")
        String songName;
        @SerializedName("music_partner")
        String musicPartner;
        @SerializedName("view_count")
        int viewCount;
        @SerializedName("download_count")
        int downloadCount;
        String createdAt;
        @SerializedName("count_image")
        int countImage;
        @SerializedName("vid_second")
        int vidSecond;
        boolean overlay;
    }

    final Catalog catalog;
    final File mediaDir;
    final Gson gson = new Gson();
    final List<Feedback> feedback = new ArrayList<>();
    final Map<String, List<Template>> randomOrder = new HashMap<>();
    String updatePackage;
    HttpServer server;
    ExecutorService executor;

    MediaApiServer(Catalog catalog, File mediaDir) {
        this.catalog = catalog;
        this.mediaDir = mediaDir;
        this.updatePackage = catalog.updatePackage;
    }

    /** Starts on 127.0.0.1:port (0 = any free port), media cached under target/mediaapi. */
    public static MediaApiServer start(int port) throws IOException {
        return start(port, new File("target/mediaapi"));
    }

    /** Starts on 127.0.0.1:port (0 = any free port), media made into (or reused from) mediaDir. */
    public static MediaApiServer start(int port, File mediaDir) throws IOException {
        MediaApiServer api = new MediaApiServer(loadCatalog(), mediaDir.getAbsoluteFile());
        api.makeMedia();
        api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mediaapi");
            t.setDaemon(true);
            return t;
        });
        api.server.setExecutor(api.executor);
        api.server.createContext("/", api::handle);
        api.server.start();
        return api;
    }

    /** Usage: MediaApiServer [port [mediaDir]]; prints the port it listens on. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        MediaApiServer api = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println(api.port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** What feedback.php received, in order. */
    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The package updateapp.php names (the app shows its update dialog when it differs from its own). */
    public synchronized void setUpdatePackage(String packageName) {
        updatePackage = packageName;
    }

    /** The template's view count as the server holds it, or -1 for an unknown id. */
    public synchronized int viewCount(String id) {
        Template t = template(id);
        return t == null ? -1 : t.viewCount;
    }

    /** The template's download count as the server holds it, or -1 for an unknown id. */
    public synchronized int downloadCount(String id) {
        Template t = template(id);
        return t == null ? -1 : t.downloadCount;
    }

    static Catalog loadCatalog() throws IOException {
        InputStream in = MediaApiServer.class.getResourceAsStream("catalog.json");
        if (in == null) {
            in = new FileInputStream("stubs/mediaapi/catalog.json");
        }
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Catalog.class);
        }
    }

    // Media paths, relative to the host.
    static String previewPath(Template t) {
        return "media/video/preview_" + t.look + ".mp4";
    }

    static String blackPath(Template t) {
        return "media/video/black_" + t.look + "_" + t.vidSecond + "s.mp4";
    }

    static String thumbPath(Template t) {
        return "media/thumb/t" + t.id + ".jpg";
    }

    static String overlayPath(Template t) {
        return "media/overlay/ov_" + t.look + ".png";
    }

    static String categoryIconPath(CategoryEntry c) {
        return "media/category/" + slug(c.name) + ".png";
    }

    static String appIconPath(AppEntry a) {
        return "media/apps/" + slug(a.appname) + ".png";
    }

    static String slug(String name) {
        return name.toLowerCase().replaceAll("[^a-z0-9]+", "_");
    }

    void makeMedia() throws IOException {
        MediaMaker maker = new MediaMaker(mediaDir);
        for (Template t : catalog.templates) {
            Look look = catalog.looks.get(t.look);
            maker.blackVideo(blackPath(t), look.color, look.tone, t.vidSecond);
            maker.preview(previewPath(t), look.color, look.tone);
            if (t.overlay) {
                maker.overlay(overlayPath(t), look.color);
            }
            maker.thumbnail(thumbPath(t), look.color, t.title);
        }
        for (CategoryEntry c : catalog.categories) {
            maker.icon(categoryIconPath(c), catalog.looks.get(c.look).color, c.name.substring(0, 1));
        }
        for (AppEntry a : catalog.apps) {
            maker.icon(appIconPath(a), catalog.looks.get(a.look).color, a.appname.substring(0, 1));
        }
        long began = System.nanoTime();
        int made = maker.makeAll();
        if (made > 0) {
            System.err.println("mediaapi: made " + made + " media files in " + mediaDir + " in "
                    + (System.nanoTime() - began) / 1_000_000 + " ms");
        }
    }

    Template template(String id) {
        for (Template t : catalog.templates) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            // Through a proxy the request line holds the absolute URI; its path is what counts.
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".php")) {
                Map<String, String> form = form(exchange);
                Object answer;
                synchronized (this) {
                    answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
                }
                if (answer == null) {
                    send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                serveFile(exchange, path);
            }
        } finally {
            exchange.close();
        }
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    Object answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "cat_get.php": {
                List<Object> data = new ArrayList<>();
                for (CategoryEntry c : catalog.categories) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("cat_name", c.name);
                    item.put("cat_img", categoryIconPath(c));
                    data.add(item);
                }
                return Collections.singletonMap("data", data);
            }
            case "categorise.php": {
                List<Template> list = filtered(form.get("tag"));
                String cat = form.getOrDefault("cat", "1");
                if ("2".equals(cat)) {
                    list.sort(Comparator.comparingInt((Template t) -> t.viewCount).reversed());
                } else if ("3".equals(cat)) {
                    // One shuffle per tag, made afresh for page 1, so later pages go on without repeats.
                    String tag = String.valueOf(form.get("tag"));
                    if (page(form) == 1 || !randomOrder.containsKey(tag)) {
                        Collections.shuffle(list);
                        randomOrder.put(tag, list);
                    }
                    list = randomOrder.get(tag);
                } else {
                    list.sort(Comparator.comparing((Template t) -> t.createdAt).reversed());
                }
                return page(list, page(form));
            }
            case "search.php": {
                String key = form.getOrDefault("search_key", "").trim().toLowerCase();
                List<Template> list = new ArrayList<>();
                for (Template t : filtered(form.get("tag"))) {
                    if (t.title.toLowerCase().contains(key)) {
                        list.add(t);
                    }
                }
                list.sort(Comparator.comparing((Template t) -> t.createdAt).reversed());
                return page(list, page(form));
            }
            case "update_view.php": {
                Template t = template(form.get("view_id"));
                Integer count = number(form.get("view_cp"));
                if (t != null && count != null) {
                    t.viewCount = count;
                }
                return status(t != null && count != null);
            }
            case "update_download.php": {
                Template t = template(form.get("down_id"));
                Integer count = number(form.get("down_dp"));
                if (t != null && count != null) {
                    t.downloadCount = count;
                }
                return status(t != null && count != null);
            }
            case "feedback.php":
                feedback.add(new Feedback(form.get("name"), form.get("data")));
                return status(true);
            case "updateapp.php": {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("pkname", updatePackage);
                item.put("updatestatue", catalog.updateStatus);
                return Collections.singletonMap("data", Collections.singletonList(item));
            }
            case "local.php": {
                List<Object> data = new ArrayList<>();
                for (AppEntry a : catalog.apps) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("appname", a.appname);
                    item.put("icon", HOST + appIconPath(a));
                    data.add(item);
                }
                return Collections.singletonMap("data", data);
            }
            default:
                return null;
        }
    }

    static Map<String, String> status(boolean ok) {
        return Collections.singletonMap("status", ok ? "1" : "0");
    }

    static Integer number(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int page(Map<String, String> form) {
        Integer page = number(form.get("page"));
        return page == null || page < 1 ? 1 : page;
    }

    /** The tag is a category name upper-cased; the first category holds every template. */
    List<Template> filtered(String tag) {
        List<Template> list = new ArrayList<>();
        if (tag == null) {
            return list;
        }
        boolean all = tag.equalsIgnoreCase(catalog.categories.get(0).name);
        for (Template t : catalog.templates) {
            if (all || tag.equalsIgnoreCase(t.category)) {
                list.add(t);
            }
        }
        return list;
    }

    Map<String, Object> page(List<Template> list, int page) {
        List<Object> data = new ArrayList<>();
        int from = (page - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(list.size(), from + PAGE_SIZE); i++) {
            data.add(item(list.get(i)));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("data", data);
        answer.put("nextpage", from + PAGE_SIZE < list.size() ? String.valueOf(page + 1) : "0");
        return answer;
    }

    Map<String, String> item(Template t) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("id", t.id);
        item.put("title", t.title);
        item.put("original_video", previewPath(t));
        item.put("blackScreenVideo", blackPath(t));
        item.put("download_count", String.valueOf(t.downloadCount));
        item.put("view_count", String.valueOf(t.viewCount));
        item.put("thumb_image", thumbPath(t));
        item.put("song_name", t.songName);
        item.put("music_partner", t.musicPartner);
        item.put("count_image", String.valueOf(t.countImage));
        item.put("createdAt", t.createdAt);
        item.put("size_ovideo", String.valueOf(new File(mediaDir, previewPath(t)).length()));
        item.put("size_bvideo", String.valueOf(new File(mediaDir, blackPath(t)).length()));
        item.put("vid_second", String.valueOf(t.vidSecond));
        item.put("date_time", t.createdAt);
        item.put("ov_image", t.overlay ? HOST + overlayPath(t) : "");
        return item;
    }

    void serveFile(HttpExchange exchange, String path) throws IOException {
        File file = new File(mediaDir, path).getCanonicalFile();
        if (!"GET".equals(exchange.getRequestMethod()) || !file.isFile()
                || !file.getPath().startsWith(mediaDir.getCanonicalPath() + File.separator)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody(); InputStream in = new FileInputStream(file)) {
            in.transferTo(out);
        }
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
