/*
 * Registers its endpoints and pages on the server when built. getExportUserUrl and report store an
 * entry under a random UUID and return a link ending in that key, which the /export/ and /report/
 * pages look up, answering 404 when it is unknown. Purchases, shelf moves and group pinning go
 * through the reading and shelf areas. The font list and font downloads both rescan the font
 * folder, and a download is served only for a .ttf found there with the exact file name.
 */
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import static standin.StandInServer.Fail;
import static standin.StandInServer.map;

/**
 * Stand-in server area: the account extras and reader extras of program A. The books whose
 * chapters the user bought (with how many), moving another account's bookshelf onto this one by
 * that account's user number (the invite code), a page with the account's data for export,
 * reports of a book with a page that shows them, pinning a bookshelf group, and the reader's
 * fonts: the TrueType fonts this machine has, downloadable.
 */
public final class Extras {
    private static final Path FONTS = Path.of("/usr/share/fonts");

    private final Map<String, Accounts.User> exports = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> reports = new ConcurrentHashMap<>();

    Extras(StandInServer server) {
        server.api("migrateUserData", call -> {
            Accounts.User user = call.user();
            Accounts.User from = server.accounts.byNumber(call.string("code"));
            if (!String.valueOf(user.id).equals(call.string("principalId")) || from == null || from == user)
                throw new Fail(400, "邀请码无效");
            return map("bookCount", server.shelf.moveShelf(from, user));
        });
        server.api("listUserBookSubscribe", call -> {
            long user = call.user().id;
            List<Map<String, Object>> bought = new ArrayList<>();
            for (Reading.Book book : server.reading.books()) {
                int chapters = server.reading.purchases(user, book.id).size();
                if (chapters > 0) bought.add(map("book", server.reading.bookJson(book), "subscribeChapterCount", chapters));
            }
            int offset = (int) Math.min(Math.max(call.number("offset", 0), 0), bought.size());
            return bought.subList(offset, (int) Math.min(bought.size(), offset + Math.max(call.number("limit", 20), 1)));
        });
        server.api("getExportUserUrl", call -> {
            String key = UUID.randomUUID().toString();
            exports.put(key, call.user());
            return call.base() + "/export/" + key;
        });
        server.page("/export/", ex -> {
            Accounts.User user = exports.get(ex.getRequestURI().getPath().substring("/export/".length()));
            if (user == null) StandInServer.send(ex, 404, "text/plain", "no export");
            else StandInServer.send(ex, 200, "text/html; charset=utf-8", html("账号数据",
                    Json.write(map("profile", server.accounts.profile(user), "logins", user.logins))));
        });
        server.api("report", call -> {
            String id = UUID.randomUUID().toString();
            reports.put(id, map("userId", call.user().id, "bookId", call.string("bookId"), "type", call.string("type")));
            return call.base() + "/report/" + id;
        });
        server.page("/report/", ex -> {
            Map<String, Object> report = reports.get(ex.getRequestURI().getPath().substring("/report/".length()));
            if (report == null) StandInServer.send(ex, 404, "text/plain", "no report");
            else StandInServer.send(ex, 200, "text/html; charset=utf-8", html("举报已提交",
                    "书籍 " + report.get("bookId") + "，类型 " + report.get("type") + "，我们会尽快处理。"));
        });
        server.api("userSetting", call -> {
            if (!(call.params.get("upBookcaseGroup") instanceof Map<?, ?> group)) throw new Fail(400, "不支持的设置");
            server.shelf.pinGroup(call.user(), String.valueOf(group.get("groupId")));
            return null;
        });
        server.api("listWordFile", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Path font : fonts()) list.add(map("name", font.getFileName().toString(), "url", call.base() + "/fonts/" + font.getFileName()));
            return list;
        });
        server.page("/fonts/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/fonts/".length());
            Path font = fonts().stream().filter(f -> f.getFileName().toString().equals(name)).findFirst().orElse(null);
            if (font == null) {
                StandInServer.send(ex, 404, "text/plain", "no font " + name);
                return;
            }
            byte[] bytes = Files.readAllBytes(font);
            ex.getResponseHeaders().set("Content-Type", "font/ttf");
            ex.sendResponseHeaders(200, bytes.length);
            try (var out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    private static List<Path> fonts() throws IOException {
        if (!Files.isDirectory(FONTS)) return List.of();
        try (Stream<Path> files = Files.walk(FONTS)) {
            return files.filter(f -> f.toString().toLowerCase().endsWith(".ttf")).sorted().toList();
        }
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h2>"
                + title + "</h2><pre>" + body.replace("&", "&amp;").replace("<", "&lt;") + "</pre></body></html>";
    }
}
