// Stand-in for the CSDN web APIs and the app-store page, which cannot be reached from here: serves them on 127.0.0.1 from its own small data file, computing every answer from the request.
// Start: java -cp target/classes:<class path> standin.CsdnStandIn [port [dataFile]]
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.apache.commons.text.StringEscapeUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public final class CsdnStandIn {

    /** Articles per page of /csdn/api/articles. */
    public static final int PAGE_SIZE = 4;
    /** Results per page of /so/api/v1/search. */
    public static final int SEARCH_PAGE_SIZE = 3;

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern IMG_REF = Pattern.compile("\\{base\\}/img/([A-Za-z0-9_-]+)\\.png");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Shapes of the data file. */
    static final class Author { String user_name; String nickname; }
    static final class Item {
        String id, user_name, category, title, desc, created_at, body;
        int views, comments;
    }
    static final class DataFile { String storeVersion; List<Author> authors; List<Item> articles; }

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Item> items;
    private final Map<String, Author> authors = new HashMap<>();
    private final Set<String> images = new HashSet<>();
    private final String storeVersion;

    private CsdnStandIn(HttpServer server, ExecutorService executor, DataFile data) {
        this.server = server;
        this.executor = executor;
        this.items = data.articles == null ? new ArrayList<>() : data.articles;
        if (data.authors != null) for (Author a : data.authors) authors.put(a.user_name, a);
        for (Item it : items) {
            Matcher m = IMG_REF.matcher(it.body == null ? "" : it.body);
            while (m.find()) images.add(m.group(1));
        }
        this.storeVersion = data.storeVersion == null || data.storeVersion.isEmpty() ? "1.1" : data.storeVersion;
    }

    /** Starts serving on 127.0.0.1:port (0 = any free port); the data file is read once, here. */
    public static CsdnStandIn start(int port, Path dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        DataFile data;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = GSON.fromJson(r, DataFile.class);
        }
        if (data == null) throw new IOException("empty data file: " + dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "csdn-standin");
            t.setDaemon(true);
            return t;
        });
        CsdnStandIn standIn = new CsdnStandIn(server, executor, data);
        server.createContext("/", standIn::handle);
        server.setExecutor(executor);
        server.start();
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/standin/data.json");
        CsdnStandIn standIn = start(port, dataFile);
        String base = standIn.baseUrl();
        System.out.println("CSDN stand-in serving on " + base);
        System.out.println("Set: -Dcodeplus.csdn.url=" + base + "/csdn/api/ -Dcodeplus.search.url=" + base
                + "/so/ -Dcodeplus.cms.url=" + base + "/cms/ -Dcodeplus.store.url=" + base + "/store");
    }

    // ---------------------------------------------------------------- routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(method)) {
                sendJson(ex, 405, error(405, "method not allowed"));
            } else if (path.equals("/csdn/api/articles")) {
                articles(ex, q);
            } else if (path.equals("/so/api/v1/search")) {
                search(ex, q);
            } else if (path.equals("/cms/v1/blog_details/may_login/get_article_details_info_html")) {
                articleInfo(ex, q);
            } else if (path.startsWith("/avatar/") && path.endsWith(".png")) {
                String name = path.substring(8, path.length() - 4);
                if (authors.containsKey(name)) sendPng(ex, name); else sendJson(ex, 404, error(404, "unknown user"));
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring(5, path.length() - 4);
                if (images.contains(name)) sendPng(ex, name); else sendJson(ex, 404, error(404, "unknown image"));
            } else if (path.equals("/store")) {
                store(ex);
            } else {
                sendJson(ex, 404, error(404, "no such path: " + path));
            }
        } catch (RuntimeException e) {
            sendJson(ex, 500, error(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- 1. article list

    private void articles(HttpExchange ex, Map<String, String> q) throws IOException {
        String category = q.getOrDefault("category", "");
        long offset;
        try {
            offset = Math.max(0L, Long.parseLong(q.getOrDefault("shown_offset", "0")));
        } catch (NumberFormatException e) {
            sendJson(ex, 400, error(400, "bad shown_offset: " + q.get("shown_offset")));
            return;
        }
        List<Item> matching = new ArrayList<>();
        for (Item it : items) if ("home".equals(category) || category.equals(it.category)) matching.add(it);
        JsonArray list = new JsonArray();
        for (Item it : page(matching, offset, PAGE_SIZE)) list.add(articleJson(it));
        sendJson(ex, 200, obj("status", true, "message", "success",
                "last_view_time", String.valueOf(System.currentTimeMillis()),
                "shown_offset", String.valueOf(offset + list.size()), "articles", list));
    }

    private JsonObject articleJson(Item it) {
        return obj("id", it.id, "url", articleUrl(it), "title", it.title,
                "user_name", it.user_name, "nickname", nickname(it), "desc", it.desc,
                "avatar", avatarUrl(it), "views", it.views, "comments", it.comments,
                "created_at", it.created_at, "user_url", "https://blog.csdn.net/" + it.user_name,
                "tag", it.category);
    }

    // ---------------------------------------------------------------- 2. search

    private void search(HttpExchange ex, Map<String, String> q) throws IOException {
        String text = q.getOrDefault("q", "");
        String t = q.getOrDefault("t", "blog");
        int page;
        try {
            page = Math.max(1, Integer.parseInt(q.getOrDefault("p", "1")));
        } catch (NumberFormatException e) {
            sendJson(ex, 400, error(400, "bad p: " + q.get("p")));
            return;
        }
        String needle = text.toLowerCase(Locale.ROOT);
        List<Item> hits = new ArrayList<>();
        for (Item it : items) {
            if (unescape(it.title).toLowerCase(Locale.ROOT).contains(needle)
                    || plainText(it.body).toLowerCase(Locale.ROOT).contains(needle)) hits.add(it);
        }
        JsonArray vos = new JsonArray();
        for (Item it : page(hits, (long) (page - 1) * SEARCH_PAGE_SIZE, SEARCH_PAGE_SIZE)) vos.add(resultVo(it, text, t));
        sendJson(ex, 200, obj("q", text, "t", t, "result_vos", vos));
    }

    private JsonObject resultVo(Item it, String text, String t) {
        String body = plainText(it.body);
        String millis = String.valueOf(epochMillis(it.created_at));
        int authorCount = 0;
        for (Item other : items) if (other.user_name.equals(it.user_name)) authorCount++;
        String views = String.valueOf(it.views);
        return obj("author", nickname(it), "author_id", it.user_name,
                "author_space", "https://blog.csdn.net/" + it.user_name, "blogId", it.id,
                "body", escape(body.length() > 200 ? body.substring(0, 200) : body),
                "comment", String.valueOf(it.comments), "create_time", millis, "created_at", it.created_at,
                "description", it.desc, "digest", escape(excerpt(body, text)),
                "fans", String.valueOf(authorCount * 10), "id", it.id, "language", "zh",
                "level", String.valueOf(it.views / 1000), "search_tag", List.of(it.category),
                "title", highlight(unescape(it.title), text), "type", t,
                "updateTime", it.created_at, "update_time", millis, "url", articleUrl(it),
                "view", views, "view_num", views);
    }

    /** Title as HTML, with the first case-insensitive match of q wrapped in em. */
    private static String highlight(String title, String q) {
        int at = indexIgnoringCase(title, q);
        if (at < 0) return escape(title);
        int end = at + q.length();
        return escape(title.substring(0, at)) + "<em>" + escape(title.substring(at, end)) + "</em>"
                + escape(title.substring(end));
    }

    /** About 60 characters of text around the first match of q (or from the start). */
    private static String excerpt(String text, String q) {
        int start = Math.max(0, indexIgnoringCase(text, q) - 20);
        int end = Math.min(text.length(), start + 60);
        return (start > 0 ? "…" : "") + text.substring(start, end) + (end < text.length() ? "…" : "");
    }

    // ---------------------------------------------------------------- 3. article details

    private void articleInfo(HttpExchange ex, Map<String, String> q) throws IOException {
        String user = q.getOrDefault("bloggerUserName", "");
        String id = q.getOrDefault("articleId", "");
        String version = ex.getRequestHeaders().getFirst("version");
        if (version == null || version.isEmpty()) version = "0.6.0";
        Item found = null;
        for (Item it : items) if (it.id.equals(id) && it.user_name.equals(user)) found = it;
        if (found == null) {
            sendJson(ex, 404, obj("code", 404, "msg", "article not found", "data", null, "version", version));
            return;
        }
        JsonObject d = obj("id", found.id, "ArticleId", found.id, "Title", unescape(found.title),
                "TextBody", found.body.replace("{base}", baseUrl()), "PostTime", found.created_at,
                "UserName", found.user_name, "NickName", nickname(found), "AvatarUrl", avatarUrl(found),
                "Description", found.desc, "ViewCount", String.valueOf(found.views));
        sendJson(ex, 200, obj("code", 200, "data", d, "msg", "success", "version", version));
    }

    // ---------------------------------------------------------------- 4. images, 5. store page

    private static void sendPng(HttpExchange ex, String name) throws IOException {
        int h = name.hashCode();
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color((h >>> 16) & 0xff, (h >>> 8) & 0xff, h & 0xff));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private void store(HttpExchange ex) throws IOException {
        String title = "CodePlus(com.su.codeplus) - " + escape(storeVersion) + " - 应用 - Store";
        String html = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n<title>" + title
                + "</title>\n</head>\n<body>\n<h1>CodePlus</h1>\n<p>包名：com.su.codeplus</p>\n<p>最新版本："
                + escape(storeVersion) + "</p>\n<p>共收录 " + items.size() + " 篇示例文章。</p>\n</body>\n</html>\n";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    /** The items of [from, from + size) that exist. */
    private static List<Item> page(List<Item> all, long from, int size) {
        int start = (int) Math.min(from, all.size());
        return all.subList(start, Math.min(start + size, all.size()));
    }

    /** Index of the first case-insensitive match of q in text; -1 for none or an empty q. */
    private static int indexIgnoringCase(String text, String q) {
        return q.isEmpty() ? -1 : text.toLowerCase(Locale.ROOT).indexOf(q.toLowerCase(Locale.ROOT));
    }

    private String articleUrl(Item it) {
        return "https://blog.csdn.net/" + it.user_name + "/article/details/" + it.id;
    }

    private String avatarUrl(Item it) {
        return baseUrl() + "/avatar/" + it.user_name + ".png";
    }

    private String nickname(Item it) {
        Author a = authors.get(it.user_name);
        return a == null || a.nickname == null ? it.user_name : a.nickname;
    }

    private static long epochMillis(String createdAt) {
        try {
            return LocalDateTime.parse(createdAt, TIME).toInstant(ZoneOffset.ofHours(8)).toEpochMilli();
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /** Body HTML reduced to plain text: tags dropped, entities decoded, white space collapsed. */
    private static String plainText(String html) {
        if (html == null) return "";
        String noPostTime = html.replaceAll("<span class=\"postTime\">.*?</span>", " ");
        return unescape(noPostTime.replaceAll("<[^>]*>", " ")).replaceAll("\\s+", " ").trim();
    }

    private static String unescape(String s) {
        return s == null ? "" : StringEscapeUtils.unescapeHtml4(s);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject error(int code, String msg) {
        return obj("code", code, "msg", msg);
    }

    /** A JSON object from alternating keys and values (a null value is written as null). */
    private static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
