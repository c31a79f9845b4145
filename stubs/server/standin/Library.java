package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import static standin.StandInServer.map;

/**
 * Stand-in server area of program B's web API (plain JSON, no envelope; an error is a non-2xx status
 * whose body names it, "user not found" for an unknown user):
 * <ul>
 * <li>/elremex/api/users: anonymous users per device (name and device token), their library uploads
 * (count and book list), profile (nickname, avatar, intro, library visibility, leaderboard switch)
 * and shared libraries, readable by id or token. An uploaded data-URI avatar is kept and served under
 * /elremex/avatars/.</li>
 * <li>/app/api/imports/leaderboard: users with the leaderboard on, by imported count.</li>
 * <li>/api/books/classify/{key}: a POST of books (title, author, anything else is echoed) is
 * classified by keywords of title and author; a GET returns the latest result for the key.</li>
 * <li>/ext/pexels/v1/curated and /search: photo lists shaped like the Pexels API, whose images are
 * generated one-colour PNGs under /ext/pexels/photos/.</li>
 * </ul>
 */
public final class Library {
    static final class User {
        final int id;
        final String token;
        String nickname;
        String avatar = "";
        byte[] avatarImage;
        String intro = "";
        boolean libraryVisible;
        boolean leaderboardEnabled = true;
        long count;
        List<Object> books = new ArrayList<>();

        User(int id, String token, String nickname) {
            this.id = id;
            this.token = token;
            this.nickname = nickname;
        }
    }

    /** Categories and the words of a title or author that put a book in them, in this order. */
    private static final String[][] CATEGORIES = {
            {"科幻", "科幻", "三体", "星", "宇宙", "机器人", "刘慈欣", "阿西莫夫", "sci-fi", "space", "robot", "galaxy", "asimov"},
            {"武侠", "武侠", "江湖", "剑", "侠", "金庸", "古龙"},
            {"推理", "推理", "侦探", "谋杀", "福尔摩斯", "阿加莎", "东野圭吾", "detective", "murder", "mystery", "holmes"},
            {"奇幻", "奇幻", "魔法", "魔戒", "龙", "巫师", "fantasy", "magic", "dragon", "wizard"},
            {"历史", "历史", "史记", "王朝", "帝国", "三国", "history", "empire"},
            {"言情", "爱情", "恋", "情书", "傲慢与偏见", "love", "romance"},
            {"经管", "经济", "管理", "投资", "商业", "economics", "business", "invest"},
            {"技术", "编程", "程序", "算法", "java", "python", "kotlin", "android", "programming"},
    };

    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, Map<String, Object>> classified = new ConcurrentHashMap<>();

    Library(StandInServer server) {
        server.page("/elremex/api/users", this::users);
        server.page("/elremex/avatars/", ex -> {
            User user = users.get(number(last(ex)));
            if (user == null || user.avatarImage == null) StandInServer.send(ex, 404, "text/plain", "no avatar");
            else send(ex, "image/jpeg", user.avatarImage);
        });
        server.page("/app/api/imports/leaderboard", ex -> {
            Map<String, String> q = query(ex);
            List<Object> page = users.values().stream()
                    .filter(u -> u.leaderboardEnabled)
                    .sorted(Comparator.comparingLong((User u) -> -u.count).thenComparingInt(u -> u.id))
                    .skip(number(q.get("offset")))
                    .limit(q.containsKey("limit") ? number(q.get("limit")) : 20)
                    .map(u -> (Object) map("userId", u.id, "userToken", u.token, "name", u.nickname, "count", u.count,
                            "avatar", u.avatar, "libraryVisible", u.libraryVisible, "leaderboardEnabled", true,
                            "libraryIntro", u.intro, "books", u.libraryVisible ? u.books : List.of()))
                    .toList();
            json(ex, 200, map("data", page));
        });
        server.page("/api/books/classify/", ex -> {
            String key = last(ex);
            if ("POST".equals(ex.getRequestMethod())) {
                List<Object> result = new ArrayList<>();
                for (Object o : list(body(ex).get("books")))
                    if (o instanceof Map<?, ?> book) {
                        Map<String, Object> entry = new LinkedHashMap<>();
                        book.forEach((k, v) -> entry.put(String.valueOf(k), v));
                        entry.put("category", classify(book.get("title") + " " + book.get("author")));
                        result.add(entry);
                    }
                classified.put(key, map("success", true, "isFallback", false, "requestId", "req-" + System.nanoTime(),
                        "updatedAt", System.currentTimeMillis(), "totalBooks", result.size(), "classifications", result));
                json(ex, 200, map("success", true));
            } else {
                Map<String, Object> result = classified.get(key);
                json(ex, result == null ? 404 : 200, result == null ? map("success", false) : result);
            }
        });
        server.page("/ext/pexels/v1/", this::photos);
        server.page("/ext/pexels/photos/", ex -> {
            int id = number(last(ex).replace(".png", ""));
            BufferedImage image = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
            var g = image.createGraphics();
            g.setColor(Color.getHSBColor((id * 0.137f) % 1f, 0.55f, 0.8f));
            g.fillRect(0, 0, 300, 400);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(ex, "image/png", png.toByteArray());
        });
    }

    /** The first category one of whose words the text holds; 其他 if none. */
    static String classify(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String[] category : CATEGORIES)
            for (int k = 1; k < category.length; k++)
                if (lower.contains(category[k])) return category[0];
        return "其他";
    }

    private void users(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring("/elremex/api/users".length()).split("/");
        boolean post = "POST".equals(ex.getRequestMethod());
        if (parts.length < 2) {
            if (!post) {
                json(ex, 405, map("error", "POST only"));
                return;
            }
            Map<String, Object> body = body(ex);
            String token = body.get("userToken") instanceof String t && !t.isBlank() ? t : "token-" + nextId.get();
            User user = users.values().stream().filter(u -> u.token.equals(token)).findFirst().orElseGet(() -> {
                User created = new User(nextId.getAndIncrement(), token, String.valueOf(body.getOrDefault("name", "书友")));
                users.put(created.id, created);
                return created;
            });
            json(ex, 200, map("id", user.id, "userToken", user.token));
            return;
        }
        User user = users.get(number(parts[1]));
        if (user == null) user = users.values().stream().filter(u -> u.token.equals(parts[1])).findFirst().orElse(null);
        if (user == null) {
            json(ex, 404, map("error", "user not found"));
            return;
        }
        String what = parts.length > 2 ? parts[2] : "profile";
        if (post && what.equals("imports")) {
            Map<String, Object> body = body(ex);
            if (body.get("userToken") instanceof String t && !t.equals(user.token)) {
                json(ex, 403, map("error", "token does not match"));
                return;
            }
            user.count = number(String.valueOf(body.get("count")));
            if (body.get("books") instanceof List<?> books) user.books = new ArrayList<>(books);
            if (body.get("libraryVisible") instanceof Boolean b) user.libraryVisible = b;
            json(ex, 200, map("success", true));
        } else if (post && what.equals("upload")) {
            Map<String, Object> body = body(ex);
            if (body.get("nickname") instanceof String n) user.nickname = n;
            if (body.get("libraryIntro") instanceof String i) user.intro = i;
            if (body.get("libraryVisible") instanceof Boolean b) user.libraryVisible = b;
            if (body.get("leaderboardEnabled") instanceof Boolean b) user.leaderboardEnabled = b;
            if (body.get("avatar") instanceof String a) {
                int comma = a.indexOf(',');
                if (a.startsWith("data:") && comma > 0) {
                    user.avatarImage = Base64.getDecoder().decode(a.substring(comma + 1));
                    user.avatar = "http://" + ex.getRequestHeaders().getFirst("Host") + "/elremex/avatars/" + user.id + "?v=" + System.nanoTime();
                } else user.avatar = a;
            }
            json(ex, 200, map("success", true));
        } else if (what.equals("profile")) {
            json(ex, 200, map("id", user.id, "nickname", user.nickname, "avatar", user.avatar, "libraryIntro", user.intro,
                    "libraryVisible", user.libraryVisible, "leaderboardEnabled", user.leaderboardEnabled));
        } else {
            // imports or library: the list is shown only while its owner shares it
            Map<String, String> q = query(ex);
            List<Object> books = user.libraryVisible ? user.books : List.of();
            int from = Math.min(books.size(), number(q.get("offset")));
            int to = Math.min(books.size(), from + (q.containsKey("limit") ? number(q.get("limit")) : 200));
            json(ex, 200, map("data", map("books", books.subList(from, to), "libraryVisible", user.libraryVisible,
                    "libraryIntro", user.intro)));
        }
    }

    private void photos(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || auth.isBlank()) {
            json(ex, 401, map("error", "Authorization header required"));
            return;
        }
        Map<String, String> q = query(ex);
        boolean search = ex.getRequestURI().getPath().endsWith("/search");
        String query = q.getOrDefault("query", "");
        int page = Math.max(1, number(q.get("page")));
        int perPage = q.containsKey("per_page") ? Math.max(1, number(q.get("per_page"))) : 15;
        int total = search ? (query.isBlank() ? 0 : 40) : 60;
        int first = (search ? Math.abs(query.hashCode() % 100000) * 100 : 0) + 1;
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/ext/pexels/photos/";
        List<Object> list = new ArrayList<>();
        for (int k = (page - 1) * perPage; k < Math.min(total, page * perPage); k++) {
            int id = first + k;
            String image = base + id + ".png";
            Map<String, Object> src = new LinkedHashMap<>();
            for (String size : new String[]{"original", "large", "medium", "small", "tiny"}) src.put(size, image);
            list.add(map("id", id, "width", 300, "height", 400, "photographer", "Stand-in " + id,
                    "alt", search ? query + " " + (k + 1) : "curated " + (k + 1), "src", src));
        }
        json(ex, 200, map("page", page, "per_page", perPage, "total_results", total, "photos", list));
    }

    private static String last(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
    }

    private static int number(String text) {
        try {
            return text == null ? 0 : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<?> list(Object value) {
        return value instanceof List<?> l ? l : List.of();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new LinkedHashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        return q;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        return text.isBlank() ? Map.of() : (Map<String, Object>) Json.parse(text);
    }

    private static void json(HttpExchange ex, int status, Object value) throws IOException {
        StandInServer.send(ex, status, "application/json; charset=utf-8", Json.write(value));
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
