package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import static standin.StandInServer.Fail;
import static standin.StandInServer.map;

/**
 * Stand-in server area: books and their chapters, reading history, bookmarks, per-book settings
 * and buying paid chapters with the user's coin balance. A book's text is split into chapters at
 * its heading lines ("第…章" and the like), or into parts of about CHAPTER_CHARS characters when
 * it has none. Chapter ids run 1..N in each book. A paid chapter costs its price (the member price
 * for a VIP) and opens only once bought; coins are never created here, only spent.
 */
public final class Reading {
    static final int CHAPTER_CHARS = 3000;
    private static final Pattern HEADING = Pattern.compile(
            "^\\s*(第[0-9０-９零一二三四五六七八九十百千万两]+[章节回卷集部篇]|Chapter\\s+\\d+|序章|楔子|尾声|后记).{0,30}$");

    public static final class Chapter {
        public final int id;
        public final String title;
        public final String content;
        public final int price;

        Chapter(int id, String title, String content, int price) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.price = price;
        }

        boolean paid() {
            return price > 0;
        }

        int price(boolean vip) {
            return vip ? price * 8 / 10 : price;
        }
    }

    public static final class Book {
        public final long id;
        public final long ownerId;
        public final String name;
        public final String author;
        public final String created;
        public final List<Chapter> chapters = new ArrayList<>();

        Book(long id, long ownerId, String name, String author) {
            this.id = id;
            this.ownerId = ownerId;
            this.name = name;
            this.author = author;
            created = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        }
    }

    private final Map<Long, Book> books = new LinkedHashMap<>();
    private final Map<Long, Integer> balances = new HashMap<>();
    private final Map<Long, Set<String>> bought = new HashMap<>();
    private final Map<Long, Map<Long, Map<String, Object>>> histories = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> bookmarks = new HashMap<>();
    private final Map<Long, Set<Long>> autoSub = new HashMap<>();
    private final Map<Long, List<Map<String, Object>>> purchases = new HashMap<>();
    private long nextBookId = 1;
    private long nextBookmarkId = 1;

    Reading(StandInServer server) {
        seedSampleBook();
        server.api("listChapter", call -> listChapter(call.user(), book(call)));
        server.api("getChapter", call -> getChapter(call.user(), book(call), call.params.get("chapterIds")));
        server.api("subscribe", call -> subscribe(call.member(), book(call), call.params.get("chapterIds")));
        server.api("getBalance", call -> map("balance", balance(call.user()), "fetchCount", 0));
        server.api("bookDetail", call -> bookJson(book(call)));
        server.api("listUserInterestBook", call -> interestBooks(call.user(), (int) call.number("page", 0)));
        server.api("getBookSetting", call -> {
            Book book = book(call);
            return map("autoSub", autoSubs(call.user()).contains(book.id), "bookId", String.valueOf(book.id),
                    "showBookImg", true, "showChapterImg", true);
        });
        server.api("bookSetting", call -> {
            Book book = book(call);
            if (call.flag("autoSub")) autoSubs(call.user()).add(book.id);
            else autoSubs(call.user()).remove(book.id);
            return null;
        });
        server.api("addReadingHistory", call -> addHistory(call.user(), call));
        server.api("listReadingHistory", call -> listHistory(call.user(), (int) call.number("offset", 0), (int) call.number("limit", 10)));
        server.api("listUserBookmark", call -> listBookmarks(call.user(), book(call)));
        server.api("addBookmark", call -> addBookmark(call.user(), book(call), call));
        server.api("removeBookmark", call -> removeBookmark(call.user(), call.string("bookmarkId")));
    }

    /** A store book for everyone: three free chapters, then paid ones. */
    private void seedSampleBook() {
        StringBuilder text = new StringBuilder();
        String[] parts = {"序", "启程", "山路", "渡口", "旧城", "雨夜", "归途"};
        for (int c = 0; c < parts.length; c++) {
            text.append("第").append(c + 1).append("章 ").append(parts[c]).append('\n');
            for (int p = 1; p <= 12; p++) {
                text.append("这是第").append(c + 1).append("章「").append(parts[c]).append("」的第").append(p)
                        .append("段。行人沿着小路慢慢向前走，风从林间吹过，远处传来钟声。\n");
            }
        }
        Book book = addBook(0, "示例小说", "佚名", text.toString());
        for (int i = 3; i < book.chapters.size(); i++) {
            Chapter c = book.chapters.get(i);
            book.chapters.set(i, new Chapter(c.id, c.title, c.content, 10));
        }
    }

    /** Adds a book made of text, split into chapters; ownerId 0 is a store book. */
    public synchronized Book addBook(long ownerId, String name, String author, String text) {
        Book book = new Book(nextBookId++, ownerId, name, author);
        String title = null;
        StringBuilder body = new StringBuilder();
        for (String line : text.replace("\r\n", "\n").replace('\r', '\n').split("\n")) {
            if (HEADING.matcher(line).matches()) {
                if (title != null || !body.toString().isBlank()) addChapter(book, title, body.toString());
                title = line.trim();
                body.setLength(0);
            } else {
                body.append(line).append('\n');
                if (title == null && body.length() >= CHAPTER_CHARS) {
                    addChapter(book, null, body.toString());
                    body.setLength(0);
                }
            }
        }
        if (title != null || !body.toString().isBlank() || book.chapters.isEmpty()) addChapter(book, title, body.toString());
        books.put(book.id, book);
        return book;
    }

    /** Adds a book whose chapters come as title and text pairs (an EPUB's spine); ownerId as above. */
    public synchronized Book addBook(long ownerId, String name, String author, List<String[]> chapters) {
        Book book = new Book(nextBookId++, ownerId, name, author);
        for (String[] c : chapters) addChapter(book, c[0], c[1]);
        if (book.chapters.isEmpty()) addChapter(book, null, "");
        books.put(book.id, book);
        return book;
    }

    private static void addChapter(Book book, String title, String content) {
        int id = book.chapters.size() + 1;
        book.chapters.add(new Chapter(id, title != null ? title : "第" + id + "节", content.strip(), 0));
    }

    public synchronized Book book(long id) {
        return books.get(id);
    }

    /** Where the user is in a book (chapterId, contentIndex, percent, time), or null. */
    public synchronized Map<String, Object> history(long userId, long bookId) {
        return histories.getOrDefault(userId, Map.of()).get(bookId);
    }

    /** Every book held: store books and uploads. */
    public synchronized List<Book> books() {
        return new ArrayList<>(books.values());
    }

    /** Takes coins from a user's balance; false, with nothing taken, when they do not suffice. */
    public synchronized boolean spend(long userId, int coins) {
        int balance = balances.getOrDefault(userId, 0);
        if (coins > balance) return false;
        balances.put(userId, balance - coins);
        return true;
    }

    /** The chapters a user bought in a book, newest first: chapterName, amount and time (ms as text). */
    public synchronized List<Map<String, Object>> purchases(long userId, long bookId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : purchases.getOrDefault(userId, List.of())) if (p.get("bookId").equals(bookId)) list.add(p);
        return list;
    }

    /** Coins a user spent on chapters. */
    synchronized int chapterCoins(long userId) {
        int sum = 0;
        for (Map<String, Object> p : purchases.getOrDefault(userId, List.of())) sum += (Integer) p.get("amount");
        return sum;
    }

    /** Books in a user's reading history. */
    synchronized int booksRead(long userId) {
        return histories.getOrDefault(userId, Map.of()).size();
    }

    /** Adds coins to a user's balance (what a paid top-up would do). */
    public synchronized void credit(long userId, int coins) {
        balances.merge(userId, coins, Integer::sum);
    }

    private synchronized Book book(StandInServer.Call call) {
        Book book = books.get(call.number("bookId", -1));
        if (book == null) throw new Fail(404, "书籍不存在");
        return book;
    }

    synchronized int balance(Accounts.User user) {
        return balances.getOrDefault(user.id, 0);
    }

    private synchronized Set<Long> autoSubs(Accounts.User user) {
        return autoSub.computeIfAbsent(user.id, k -> new HashSet<>());
    }

    private boolean readable(Accounts.User user, Book book, Chapter chapter) {
        return !chapter.paid() || bought.getOrDefault(user.id, Set.of()).contains(book.id + "/" + chapter.id);
    }

    private static boolean vip(Accounts.User user) {
        return user.vipExpires > System.currentTimeMillis();
    }

    private synchronized List<Map<String, Object>> listChapter(Accounts.User user, Book book) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Chapter c : book.chapters) {
            list.add(map("chapterId", String.valueOf(c.id), "novelId", String.valueOf(book.id), "chapterName", c.title,
                    "chapterType", "txt", "price", c.price, "userPrice", c.price(true), "isVip", c.paid(),
                    "hasAuth", readable(user, book, c), "feedbackYn", false,
                    "chapterSize", String.valueOf(c.content.length()), "chapterPublishTime", book.created));
        }
        return list;
    }

    private static List<Integer> ids(Object value) {
        List<Integer> ids = new ArrayList<>();
        if (value instanceof List<?> list) {
            for (Object o : list) ids.add(Integer.parseInt(o.toString()));
        } else if (value != null) {
            for (String s : value.toString().replaceAll("[\\[\\]\\s]", "").split(",")) if (!s.isEmpty()) ids.add(Integer.parseInt(s));
        }
        return ids;
    }

    private synchronized List<Map<String, Object>> getChapter(Accounts.User user, Book book, Object chapterIds) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int id : ids(chapterIds)) {
            if (id < 1 || id > book.chapters.size()) continue;
            Chapter c = book.chapters.get(id - 1);
            if (readable(user, book, c)) list.add(map("chapterId", c.id, "chapterName", c.title, "content", c.content));
        }
        return list;
    }

    private synchronized Map<String, Object> subscribe(Accounts.User user, Book book, Object chapterIds) {
        List<Chapter> toBuy = new ArrayList<>();
        int total = 0;
        for (int id : ids(chapterIds)) {
            if (id < 1 || id > book.chapters.size()) continue;
            Chapter c = book.chapters.get(id - 1);
            if (!readable(user, book, c) && !toBuy.contains(c)) {
                toBuy.add(c);
                total += c.price(vip(user));
            }
        }
        if (total > balance(user)) throw new Fail(400, "余额不足");
        balances.put(user.id, balance(user) - total);
        Set<String> owned = bought.computeIfAbsent(user.id, k -> new HashSet<>());
        for (Chapter c : toBuy) {
            owned.add(book.id + "/" + c.id);
            purchases.computeIfAbsent(user.id, k -> new ArrayList<>()).add(0, map("bookId", book.id, "chapterName", c.title,
                    "amount", c.price(vip(user)), "time", String.valueOf(System.currentTimeMillis())));
        }
        List<String> subIds = new ArrayList<>();
        for (Chapter c : book.chapters) if (c.paid() && readable(user, book, c)) subIds.add(String.valueOf(c.id));
        return map("subChapterIds", subIds, "balance", balance(user), "distanceMoney", 0, "isHadUpgradeVip", false);
    }

    public synchronized Map<String, Object> bookJson(Book book) {
        int words = 0;
        for (Chapter c : book.chapters) words += c.content.length();
        return map("bookId", String.valueOf(book.id), "novelId", String.valueOf(book.id), "name", book.name,
                "author", book.author, "bookIntro", book.chapters.isEmpty() ? "" : intro(book.chapters.get(0).content),
                "chapterCount", book.chapters.size(), "wordCount", words, "bornType", "txt", "bornStatus", "processed",
                "bookCreateTime", book.created, "firstChapterId", "1", "coverImgUrl", "");
    }

    private static String intro(String text) {
        String flat = text.replaceAll("\\s+", "");
        return flat.length() > 100 ? flat.substring(0, 100) + "…" : flat;
    }

    /** Other books than the user's own ones they are reading: store books and books not read yet. */
    private synchronized List<Map<String, Object>> interestBooks(Accounts.User user, int page) {
        List<Map<String, Object>> list = new ArrayList<>();
        Map<Long, Map<String, Object>> read = histories.getOrDefault(user.id, Map.of());
        for (Book book : books.values()) {
            if ((book.ownerId == 0 || book.ownerId == user.id) && !read.containsKey(book.id)) list.add(bookJson(book));
        }
        int from = Math.min(list.size(), Math.max(0, page) * 10);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + 10)));
    }

    private synchronized Object addHistory(Accounts.User user, StandInServer.Call call) {
        Book book = book(call);
        histories.computeIfAbsent(user.id, k -> new LinkedHashMap<>()).put(book.id, map(
                "chapterId", call.number("chapterId", 1), "contentIndex", call.number("contentIndex", 0),
                "percent", call.string("percent"), "time", System.currentTimeMillis()));
        return null;
    }

    private synchronized List<Map<String, Object>> listHistory(Accounts.User user, int offset, int limit) {
        List<Map.Entry<Long, Map<String, Object>>> entries = new ArrayList<>(histories.getOrDefault(user.id, Map.of()).entrySet());
        entries.sort((a, b) -> Long.compare((Long) b.getValue().get("time"), (Long) a.getValue().get("time")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Long, Map<String, Object>> e : entries.subList(Math.min(offset, entries.size()), Math.min(entries.size(), offset + Math.max(limit, 1)))) {
            Book book = books.get(e.getKey());
            if (book == null) continue;
            list.add(map("bookId", String.valueOf(book.id), "chapterId", String.valueOf(e.getValue().get("chapterId")),
                    "percent", e.getValue().get("percent"), "time", e.getValue().get("time"), "bookInfo", bookJson(book)));
        }
        return list;
    }

    private synchronized List<Map<String, Object>> listBookmarks(Accounts.User user, Book book) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : bookmarks.getOrDefault(user.id, List.of()))
            if (m.get("bookId").equals(String.valueOf(book.id))) list.add(m);
        return list;
    }

    private synchronized Object addBookmark(Accounts.User user, Book book, StandInServer.Call call) {
        long chapterId = call.number("chapterId", 0);
        if (chapterId < 1 || chapterId > book.chapters.size()) throw new Fail(400, "章节不存在");
        bookmarks.computeIfAbsent(user.id, k -> new ArrayList<>()).add(map(
                "bookmarkId", String.valueOf(nextBookmarkId++), "bookId", String.valueOf(book.id),
                "chapterId", String.valueOf(chapterId), "chapterName", call.string("chapterName"),
                "content", call.string("content"), "location", call.number("location", 0)));
        return null;
    }

    private synchronized Object removeBookmark(Accounts.User user, String bookmarkId) {
        if (!bookmarks.getOrDefault(user.id, new ArrayList<>()).removeIf(m -> m.get("bookmarkId").equals(bookmarkId)))
            throw new Fail(404, "书签不存在");
        return null;
    }
}
