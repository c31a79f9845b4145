package standin;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static standin.StandInServer.Fail;
import static standin.StandInServer.map;

/**
 * Stand-in server area: the older book store and its social side. It lists the books that Reading
 * holds (its catalogue, added here, and the uploads, which only their owner sees) by tag, channel,
 * filter, ranking and search; it keeps book lists and their likes, and gifts (votes) that readers
 * send to books with their coins. A gift of n votes costs n * VOTE_PRICE coins from the balance
 * that Reading keeps. Rankings count the votes of the period asked for; the most voted first, then
 * the older book.
 */
public final class Store {
    static final int VOTE_PRICE = 10;
    private static final int[] GIFT_VOTES = {1, 5, 10, 50, 100};
    private static final long DAY = 24L * 3600 * 1000;
    private static final int[] RANK_DAYS = {30, 91, 182, 365};
    /** Bounds of the word sizes "1" to "4": under 300k, 300k to 500k, 500k to 1M, over 1M. */
    private static final int[] WORD_SIZES = {0, 300_000, 500_000, 1_000_000, Integer.MAX_VALUE};

    /** Store facts of a book; books without them (uploads) have none of the tags. */
    record Info(String channel, List<Integer> tags, int originalType, int roleRelation, int timesType,
                int fictionality, int bookStepId) {}

    private record Gift(Accounts.User user, long bookId, int votes, long time) {}

    private record BookList(String id, String title, String description, Predicate<Info> holds) {}

    private static final Object[][] TAGS = {
            {1, "题材", new Object[][]{{101, "古代言情"}, {102, "现代言情"}, {103, "玄幻奇幻"}, {104, "悬疑推理"}, {105, "科幻未来"}}},
            {2, "风格", new Object[][]{{201, "轻松"}, {202, "虐心"}, {203, "热血"}, {204, "治愈"}}},
    };
    private static final Info NONE = new Info("", List.of(), 0, 0, 0, 0, 1);

    private final Reading reading;
    private final Map<Long, Info> infos = new HashMap<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<BookList> lists = List.of(
            new BookList("1", "古风与江湖", "刀光剑影，长安旧梦。", i -> i.timesType() == 1),
            new BookList("2", "深夜悬疑与星海", "推理和远方，适合夜读。", i -> i.tags().contains(104) || i.tags().contains(105)),
            new BookList("3", "轻松治愈", "读完心情会变好。", i -> i.tags().contains(201) || i.tags().contains(204)));
    private final Map<Long, Set<String>> likes = new HashMap<>();
    private final Map<String, Integer> searches = new LinkedHashMap<>();

    Store(StandInServer server) {
        reading = server.reading;
        seed("长安雪", "沈青岚", "女生频道", List.of(101, 202), 1, 1, 1, 1, 2);
        seed("星港来信", "陆川", "男生频道", List.of(105, 203), 1, 1, 3, 2, 1);
        seed("雾城旧案", "何默", "男生频道", List.of(104), 1, 0, 2, 1, 2);
        seed("云上花开", "林小满", "女生频道", List.of(102, 201, 204), 1, 1, 2, 1, 1);
        seed("剑起青冥", "白石", "男生频道", List.of(103, 203), 2, 0, 1, 2, 1);
        server.api("tagMapping", call -> tagMapping());
        server.api("tagDetail", call -> page(call, filtered(call.user(), call, null)));
        server.api("getSearch", call -> search(call.user(), call));
        server.api("hotSearch", call -> hotSearch());
        server.api("findBook", call -> page(call, findBook(call.user(), call)));
        server.api("listDateRankBook", call -> rank(call.user(), call));
        server.api("recommend", call -> sections(call.user(), call.string("group"), intOr(call.string("showTag")), (int) call.number("page", 0), "bookList"));
        server.api("listTagGroup", call -> sections(call.user(), call.string("tagGroupId"), intOr(call.string("showTagKey")), (int) call.number("page", 0), "books"));
        server.api("hwListBook", call -> channels(call.user(), call));
        server.api("getListBookGroup", call -> page(call, bookLists(call.user(), false)));
        server.api("listLikedBookGroup", call -> page(call, bookLists(call.user(), true)));
        server.api("getBookGroup", call -> page(call, books(call.user(), bookList(call.string("bookGroupId")).holds())));
        server.api("bookGroupLikeOrUnlike", call -> like(call.user(), bookList(call.string("bookGroupId"))));
        server.api("giftList", call -> giftList());
        server.api("sendGift", call -> sendGift(call.user(), call));
        server.api("listBookGiftRank", call -> giftRank(call.user(), book(call).id, (int) call.number("limit", 10)));
        server.api("listBookLatestGift", call -> latestGifts(book(call).id));
        server.api("listUserChapterSubscribe", call -> page(call, reading.purchases(call.user().id, book(call).id)));
    }

    private void seed(String name, String author, String channel, List<Integer> tags, int originalType, int roleRelation,
                      int timesType, int fictionality, int bookStepId) {
        StringBuilder text = new StringBuilder();
        for (int c = 1; c <= 3; c++) {
            text.append("第").append(c).append("章 ").append(name).append("之").append(c).append('\n');
            for (int p = 1; p <= 6; p++) text.append("《").append(name).append("》第").append(c).append("章第").append(p).append("段。\n");
        }
        Reading.Book book = reading.addBook(0, name, author, text.toString());
        infos.put(book.id, new Info(channel, tags, originalType, roleRelation, timesType, fictionality, bookStepId));
    }

    private Info info(Reading.Book book) {
        return infos.getOrDefault(book.id, NONE);
    }

    private static Integer intOr(String text) {
        try {
            return text == null || text.isEmpty() ? null : Integer.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String tagName(int key) {
        for (Object[] group : TAGS) for (Object[] tag : (Object[][]) group[2]) if ((int) tag[0] == key) return (String) tag[1];
        return String.valueOf(key);
    }

    private Reading.Book book(StandInServer.Call call) {
        Reading.Book book = reading.book(call.number("bookId", -1));
        if (book == null) throw new Fail(404, "书籍不存在");
        return book;
    }

    /** The books a user sees: the store's and their own uploads. */
    private List<Reading.Book> visible(Accounts.User user) {
        List<Reading.Book> list = new ArrayList<>();
        for (Reading.Book b : reading.books()) if (b.ownerId == 0 || b.ownerId == user.id) list.add(b);
        return list;
    }

    private synchronized int votes(long bookId, long since) {
        int sum = 0;
        for (Gift g : gifts) if (g.bookId() == bookId && g.time() >= since) sum += g.votes();
        return sum;
    }

    /** Most voted first, then the older book. */
    private Comparator<Reading.Book> byVotes(long since) {
        return Comparator.<Reading.Book>comparingInt(b -> -votes(b.id, since)).thenComparingLong(b -> b.id);
    }

    private Map<String, Object> bookJson(Reading.Book book) {
        Info info = info(book);
        Map<String, Object> json = reading.bookJson(book);
        List<Map<String, Object>> tags = new ArrayList<>();
        for (int key : info.tags()) tags.add(map("tagId", String.valueOf(key), "name", tagName(key), "isStatus", false));
        json.putAll(map("channlname", info.channel(), "tags", tags, "bookStepId", info.bookStepId(),
                "bookShortIntro", json.get("bookIntro"), "kingTicket", votes(book.id, 0)));
        return json;
    }

    private List<Map<String, Object>> books(Accounts.User user, Predicate<Info> holds) {
        List<Reading.Book> list = new ArrayList<>(visible(user));
        list.removeIf(b -> !holds.test(info(b)));
        list.sort(byVotes(0));
        List<Map<String, Object>> json = new ArrayList<>();
        for (Reading.Book b : list) json.add(bookJson(b));
        return json;
    }

    private static <T> List<T> page(StandInServer.Call call, List<T> all) {
        int offset = (int) Math.min(Math.max(call.number("offset", 0), 0), all.size());
        long limit = call.number("limit", 10) > 0 ? call.number("limit", 10) : 10;
        return new ArrayList<>(all.subList(offset, (int) Math.min(all.size(), offset + limit)));
    }

    private static List<Integer> keys(Object value) {
        List<Integer> keys = new ArrayList<>();
        if (value instanceof Collection<?> c) for (Object o : c) if (intOr(String.valueOf(o)) != null) keys.add(intOr(String.valueOf(o)));
        return keys;
    }

    private Map<String, Object> tagMapping() {
        List<Map<String, Object>> groups = new ArrayList<>();
        for (Object[] group : TAGS) {
            List<Map<String, Object>> children = new ArrayList<>();
            for (Object[] tag : (Object[][]) group[2])
                children.add(map("key", tag[0], "label", tag[1], "children", List.of(), "data", map("id", String.valueOf(tag[0]),
                        "name", tag[1], "group", group[0], "parentId", group[0], "showTagIntro", group[1] + "·" + tag[1])));
            groups.add(map("key", group[0], "label", group[1], "children", children));
        }
        return Map.of("key", 0, "label", "全部", "children", groups);
    }

    /**
     * The books that pass the filters of a store or search request: tags to include and exclude,
     * original or derived, pairing ("1" man and woman, "0" other), era, setting, state, word size
     * (WORD_SIZES), years since publishing, and the user's reading ("1" read,
     * "3" read to the end, else not read to the end). sortType "2" and "3" put the newest first,
     * others the most voted.
     */
    private List<Map<String, Object>> filtered(Accounts.User user, StandInServer.Call call, String keyword) {
        List<Integer> in = keys(call.params.get("inKeyList")), out = keys(call.params.get("ninKeyList"));
        Integer originalType = intOr(call.string("originalType")), roleRelation = intOr(call.string("roleRelation"));
        Integer timesType = intOr(call.string("timesType")), fictionality = intOr(call.string("fictionality"));
        Integer bookStepId = intOr(call.string("bookStepId")), wordSize = intOr(call.string("wordSize"));
        Integer years = intOr(call.string("publishTime"));
        String status = String.valueOf(call.string("readingStatus"));
        String word = keyword == null ? null : keyword.toLowerCase(Locale.ROOT);
        List<Reading.Book> list = new ArrayList<>();
        for (Reading.Book b : visible(user)) {
            Info i = info(b);
            int words = (int) reading.bookJson(b).get("wordCount");
            if (word != null && !b.name.toLowerCase(Locale.ROOT).contains(word) && !b.author.toLowerCase(Locale.ROOT).contains(word)) continue;
            if (!i.tags().containsAll(in) || out.stream().anyMatch(i.tags()::contains)) continue;
            if (originalType != null && originalType != 0 && originalType != i.originalType()) continue;
            if (roleRelation != null && roleRelation != i.roleRelation()) continue;
            if (timesType != null && timesType != 0 && timesType != i.timesType()) continue;
            if (fictionality != null && fictionality != 0 && fictionality != i.fictionality()) continue;
            if (bookStepId != null && bookStepId != 0 && bookStepId != i.bookStepId()) continue;
            if (wordSize != null && wordSize >= 1 && wordSize <= 4
                    && (words < WORD_SIZES[wordSize - 1] || words >= WORD_SIZES[wordSize])) continue;
            if (years != null && years > 0
                    && LocalDateTime.parse(b.created.replace(' ', 'T')).isBefore(LocalDateTime.now().minusYears(years))) continue;
            Map<String, Object> h = reading.history(user.id, b.id);
            String percent = h == null ? "0" : String.valueOf(h.get("percent")).replace("%", "");
            boolean finished = percent.matches("\\d+(\\.\\d+)?") && Double.parseDouble(percent) >= 100;
            if (status.equals("1") ? h == null : status.equals("3") ? !finished : finished) continue;
            list.add(b);
        }
        list.sort(List.of("2", "3").contains(call.string("sortType"))
                ? Comparator.<Reading.Book>comparingLong(b -> -b.id) : byVotes(0));
        List<Map<String, Object>> json = new ArrayList<>();
        for (Reading.Book b : list) json.add(bookJson(b));
        return json;
    }

    /** Books whose title or author holds the keyword, with the filters above; the first page counts the keyword for hotSearch. */
    private Map<String, Object> search(Accounts.User user, StandInServer.Call call) {
        String keyword = call.string("keyword") == null ? "" : call.string("keyword").trim();
        List<Map<String, Object>> found = page(call, filtered(user, call, keyword));
        if (call.number("offset", 0) == 0 && !keyword.isEmpty()) synchronized (this) {
            searches.merge(keyword, 1, Integer::sum);
        }
        List<Map<String, Object>> recommend = books(user, i -> true);
        recommend.removeIf(found::contains);
        return map("books", found, "recommendBooks", recommend.subList(0, Math.min(3, recommend.size())));
    }

    /** The ten words searched most (earlier first on a tie), then the most voted store titles. */
    private synchronized List<String> hotSearch() {
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(searches.entrySet());
        entries.sort((a, b) -> b.getValue() - a.getValue());
        Set<String> words = new LinkedHashSet<>();
        for (Map.Entry<String, Integer> e : entries) words.add(e.getKey());
        List<Reading.Book> store = reading.books();
        store.removeIf(b -> b.ownerId != 0);
        store.sort(byVotes(0));
        for (Reading.Book b : store) words.add(b.name);
        return new ArrayList<>(words).subList(0, Math.min(10, words.size()));
    }

    /** Books of a channel or of a book's channel (not the book itself), and of any of the tags given. */
    private List<Map<String, Object>> findBook(Accounts.User user, StandInServer.Call call) {
        Reading.Book of = call.string("bookId") == null ? null : reading.book(call.number("bookId", -1));
        String channel = of != null ? info(of).channel() : call.string("channelName");
        List<Integer> tags = keys(call.params.get("tagIds"));
        List<Map<String, Object>> list = books(user, i -> (channel == null || channel.isEmpty() || i.channel().equals(channel))
                && (tags.isEmpty() || tags.stream().anyMatch(i.tags()::contains)));
        if (of != null) list.removeIf(b -> b.get("bookId").equals(String.valueOf(of.id)));
        return list;
    }

    /** rankType 1..4: votes of the last month, quarter, half year or year; tab names a channel. */
    private List<Map<String, Object>> rank(Accounts.User user, StandInServer.Call call) {
        int type = (int) Math.min(Math.max(call.number("rankType", 1), 1), 4);
        long since = System.currentTimeMillis() - RANK_DAYS[type - 1] * DAY;
        String tab = call.string("tab");
        List<Reading.Book> list = new ArrayList<>(visible(user));
        list.removeIf(b -> b.ownerId != 0 || (tab != null && !tab.isEmpty() && !info(b).channel().equals(tab)));
        list.sort(byVotes(since));
        List<Map<String, Object>> json = new ArrayList<>();
        for (Reading.Book b : list) {
            Map<String, Object> j = bookJson(b);
            json.add(map("bookId", j.get("bookId"), "name", b.name, "author", b.author, "bookIntro", j.get("bookIntro"),
                    "channlname", j.get("channlname"), "coverImgUrl", j.get("coverImgUrl")));
        }
        return page(call, json);
    }

    /** The tag groups as sections (one when groupId is given), each with its tags and its books (of tagKey, or of any tag of it), 20 a page. */
    private List<Map<String, Object>> sections(Accounts.User user, String groupId, Integer tagKey, int page, String booksField) {
        List<Map<String, Object>> sections = new ArrayList<>();
        if (page > 0 && (groupId == null || groupId.isEmpty())) return sections;
        for (Object[] group : TAGS) {
            if (groupId != null && !groupId.isEmpty() && !groupId.equals(String.valueOf(group[0]))) continue;
            List<Map<String, Object>> showTags = new ArrayList<>();
            List<Integer> keys = new ArrayList<>();
            for (Object[] tag : (Object[][]) group[2]) {
                keys.add((Integer) tag[0]);
                showTags.add(map("key", tag[0], "name", tag[1], "isStatus", false, "showTagIntro", tag[1]));
            }
            List<Map<String, Object>> books = books(user, i -> tagKey != null && tagKey != 0 ? i.tags().contains(tagKey)
                    : i.tags().stream().anyMatch(keys::contains));
            books = books.subList(Math.min(books.size(), page * 20), Math.min(books.size(), page * 20 + 20));
            sections.add(map("id", String.valueOf(group[0]), "title", group[1], "dimension", group[1], "dimensionKey", group[0],
                    "group", group[0], "dimensionIntro", group[1] + "精选", "showTags", showTags, booksField, books));
        }
        return sections;
    }

    /** The channels as sections, each with its tags and books (of tagId, unless it is "-1"). */
    private List<Map<String, Object>> channels(Accounts.User user, StandInServer.Call call) {
        List<Map<String, Object>> sections = new ArrayList<>();
        if (call.number("page", 0) > 0) return sections;
        Integer tagId = intOr(call.string("tagId"));
        Set<String> names = new LinkedHashSet<>();
        for (Info i : infos.values()) names.add(i.channel());
        for (String channel : names) {
            String asked = call.string("channelName");
            if (asked != null && !asked.isEmpty() && !asked.equals(channel)) continue;
            Set<Integer> keys = new LinkedHashSet<>();
            for (Info i : infos.values()) if (i.channel().equals(channel)) keys.addAll(i.tags());
            List<Map<String, Object>> tags = new ArrayList<>();
            for (int key : keys) tags.add(map("tagId", String.valueOf(key), "name", tagName(key), "isStatus", false));
            sections.add(map("channelId", channel, "channelName", channel, "showName", channel, "tags", tags,
                    "bookList", books(user, i -> i.channel().equals(channel) && (tagId == null || tagId == -1 || i.tags().contains(tagId)))));
        }
        return sections;
    }

    private BookList bookList(String id) {
        for (BookList l : lists) if (l.id().equals(id)) return l;
        throw new Fail(404, "书单不存在");
    }

    private synchronized int likeCount(BookList list) {
        int n = 0;
        for (Set<String> liked : likes.values()) if (liked.contains(list.id())) n++;
        return n;
    }

    /** All book lists, the most liked first; or the user's liked ones, the latest liked first. */
    private synchronized List<Map<String, Object>> bookLists(Accounts.User user, boolean likedOnly) {
        List<BookList> all = new ArrayList<>(lists);
        all.sort(Comparator.comparingInt(l -> -likeCount(l)));
        Set<String> liked = likes.getOrDefault(user.id, Set.of());
        if (likedOnly) {
            List<String> order = new ArrayList<>(liked);
            all.removeIf(l -> !liked.contains(l.id()));
            all.sort(Comparator.comparingInt(l -> -order.indexOf(l.id())));
        }
        List<Map<String, Object>> json = new ArrayList<>();
        for (BookList l : all)
            json.add(map("id", l.id(), "title", l.title(), "description", l.description(), "books", books(user, l.holds()),
                    "likeYn", liked.contains(l.id()), "rank", json.size() + 1, "ul", likeCount(l)));
        return json;
    }

    private synchronized Object like(Accounts.User user, BookList list) {
        Set<String> liked = likes.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
        if (!liked.remove(list.id())) liked.add(list.id());
        return map("likeYn", liked.contains(list.id()), "ul", likeCount(list));
    }

    private static List<Map<String, Object>> giftList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int votes : GIFT_VOTES)
            list.add(map("giftId", String.valueOf(votes), "giftName", votes + "张推荐票", "num", votes,
                    "price", votes * VOTE_PRICE, "isSelect", false));
        return list;
    }

    /** num gifts of giftId to a book, paid from the balance; replies the new balance and the sender's place. */
    private Map<String, Object> sendGift(Accounts.User user, StandInServer.Call call) {
        long bookId = book(call).id;
        int votes = (int) call.number("giftId", 0);
        int num = (int) call.number("num", 1);
        boolean known = false;
        for (int v : GIFT_VOTES) known |= v == votes;
        if (!known || num < 1) throw new Fail(400, "礼物不存在");
        if (!reading.spend(user.id, votes * num * VOTE_PRICE)) throw new Fail(400, "余额不足");
        synchronized (this) {
            gifts.add(new Gift(user, bookId, votes * num, System.currentTimeMillis()));
        }
        return map("balance", reading.balance(user), "rank", giftRank(user, bookId, 10).get("userRank"), "isHadUpgradeVip", false);
    }

    /** Coins a user spent on gifts. */
    synchronized int giftCoins(long userId) {
        int sum = 0;
        for (Gift g : gifts) if (g.user().id == userId) sum += g.votes() * VOTE_PRICE;
        return sum;
    }

    private static String name(Accounts.User user) {
        return user.nickname == null || user.nickname.isEmpty() ? "书友" + user.id : user.nickname;
    }

    /**
     * Senders of a book, the most votes first (the earlier on a tie), the first limit listed. The
     * user's place is 0 without votes; distanceAmount is 0 when the user is listed, else the votes
     * that would list them.
     */
    private synchronized Map<String, Object> giftRank(Accounts.User user, long bookId, int limit) {
        Map<Long, int[]> sums = new LinkedHashMap<>();
        Map<Long, Accounts.User> users = new HashMap<>();
        for (Gift g : gifts)
            if (g.bookId() == bookId) {
                sums.computeIfAbsent(g.user().id, k -> new int[1])[0] += g.votes();
                users.put(g.user().id, g.user());
            }
        List<Long> order = new ArrayList<>(sums.keySet());
        order.sort(Comparator.comparingInt(id -> -sums.get(id)[0]));
        List<Map<String, Object>> ranks = new ArrayList<>();
        for (long id : order.subList(0, Math.min(order.size(), Math.max(limit, 1))))
            ranks.add(map("username", name(users.get(id)), "userImg", users.get(id).profileImgUrl, "amount", sums.get(id)[0], "rank", ranks.size() + 1));
        int place = order.indexOf(user.id) + 1;
        int mine = sums.containsKey(user.id) ? sums.get(user.id)[0] : 0;
        int distance = place >= 1 && place <= ranks.size() ? 0
                : ranks.size() < limit ? 1 : (int) ranks.get(ranks.size() - 1).get("amount") - mine + 1;
        return map("ranks", ranks, "distanceAmount", distance, "userRank", place);
    }

    private synchronized List<Map<String, Object>> latestGifts(long bookId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int k = gifts.size() - 1; k >= 0 && list.size() < 10; k--) {
            Gift g = gifts.get(k);
            if (g.bookId() == bookId)
                list.add(map("username", name(g.user()), "userImg", g.user().profileImgUrl, "giftName", g.votes() + "张推荐票", "num", g.votes()));
        }
        return list;
    }
}
