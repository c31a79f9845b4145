package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import static standin.StandInServer.Fail;
import static standin.StandInServer.map;

/**
 * Stand-in server area: each user's bookshelf (entries, groups, sort orders) and adding books to it.
 * An uploaded TXT, EPUB, DOCX or DOC file becomes a book of the shared book store (Reading), with
 * chapters the reader fetches later: a TXT by its heading lines, an EPUB by its spine, a DOCX by
 * the text of word/document.xml, a DOC by the text of its piece table. The MD5 that the app sends
 * as fileId tells whether the user's shelf already holds the file.
 */
public final class Shelf {
    /** A file part of a multipart request. */
    public record Upload(String filename, byte[] bytes) {}

    private static final class Group {
        final String id;
        String name;

        Group(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private static final class Entry {
        final long id;
        final long bookId;
        final long added = System.currentTimeMillis();
        String groupId = "";

        Entry(long id, long bookId) {
            this.id = id;
            this.bookId = bookId;
        }
    }

    private final Reading reading;
    private final Map<Long, List<Group>> groups = new HashMap<>();
    private final Map<Long, List<Entry>> shelves = new HashMap<>();
    /** Of each uploaded book: its file's MD5 and its format. */
    private final Map<Long, String> md5s = new HashMap<>();
    private final Map<Long, String> types = new HashMap<>();
    private long nextId = 1;

    Shelf(StandInServer server) {
        reading = server.reading;
        server.api("listBookcaseGroup", call -> groups(call.user()));
        server.api("addBookcaseGroup", call -> {
            synchronized (this) {
                Group g = new Group(String.valueOf(nextId++), name(call));
                groupsOf(call.user()).add(g);
                return List.of(group(g, 0));
            }
        });
        server.api("editBookcaseGroup", call -> {
            synchronized (this) {
                Group g = group(call.user(), call.string("groupId"));
                g.name = name(call);
                return List.of(group(g, count(call.user(), g.id)));
            }
        });
        server.api("removeBookcaseGroup", call -> {
            synchronized (this) {
                Group g = group(call.user(), call.string("groupId"));
                groupsOf(call.user()).remove(g);
                for (Entry e : shelf(call.user())) if (e.groupId.equals(g.id)) e.groupId = "";
            }
            return null;
        });
        server.api("listUserBookcase", call -> list(call.user(), call));
        server.api("addBookcase", call -> {
            long bookId = call.number("bookId", -1);
            if (reading.book(bookId) == null) throw new Fail(404, "书籍不存在");
            synchronized (this) {
                String groupId = call.string("groupId") == null ? "" : call.string("groupId");
                if (!groupId.isEmpty()) group(call.user(), groupId);
                Entry entry = entry(call.user(), bookId);
                if (entry == null) shelf(call.user()).add(entry = new Entry(nextId++, bookId));
                entry.groupId = groupId;
            }
            return null;
        });
        server.api("updateBookcase", call -> {
            String groupId = call.string("bookcaseGroupId") == null ? "" : call.string("bookcaseGroupId");
            synchronized (this) {
                if (!groupId.isEmpty()) group(call.user(), groupId);
                List<String> ids = ids(call.params.get("bookcaseIds"));
                for (Entry e : shelf(call.user())) if (ids.contains(String.valueOf(e.id))) e.groupId = groupId;
            }
            return null;
        });
        server.api("removeBookcase", call -> {
            List<String> ids = ids(call.params.get("bookcaseIds"));
            synchronized (this) {
                shelf(call.user()).removeIf(e -> ids.contains(String.valueOf(e.id)));
            }
            return null;
        });
        server.api("bookAbsent", call -> onShelf(call.user(), call.string("fileId")) != null ? 2 : 0);
        server.api("bookImport", this::bookImport);
    }

    private static String name(StandInServer.Call call) {
        String name = call.string("name");
        if (name == null || name.isBlank()) throw new Fail(400, "请输入分组名称");
        return name.trim();
    }

    private List<Group> groupsOf(Accounts.User user) {
        return groups.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private List<Entry> shelf(Accounts.User user) {
        return shelves.computeIfAbsent(user.id, k -> new ArrayList<>());
    }

    private Group group(Accounts.User user, String id) {
        for (Group g : groupsOf(user)) if (g.id.equals(id)) return g;
        throw new Fail(404, "分组不存在");
    }

    private Entry entry(Accounts.User user, long bookId) {
        for (Entry e : shelf(user)) if (e.bookId == bookId) return e;
        return null;
    }

    private Entry onShelf(Accounts.User user, String md5) {
        synchronized (this) {
            for (Entry e : shelf(user)) if (md5 != null && md5.equals(md5s.get(e.bookId))) return e;
        }
        return null;
    }

    private int count(Accounts.User user, String groupId) {
        int n = 0;
        for (Entry e : shelf(user)) if (groupId.isEmpty() || e.groupId.equals(groupId)) n++;
        return n;
    }

    private static Map<String, Object> group(Group g, int count) {
        return map("bookcaseGroupId", g.id, "name", g.name, "bookCount", count, "isCheck", false);
    }

    /** The "all books" group first, with the whole shelf's count, then the user's groups. */
    private synchronized List<Map<String, Object>> groups(Accounts.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(map("bookcaseGroupId", "", "name", "全部", "bookCount", count(user, ""), "isCheck", true));
        for (Group g : groupsOf(user)) list.add(group(g, count(user, g.id)));
        return list;
    }

    private static List<String> ids(Object value) {
        List<String> ids = new ArrayList<>();
        if (value instanceof List<?> list) for (Object o : list) ids.add(String.valueOf(o));
        else if (value != null) for (String s : value.toString().replaceAll("[\\[\\]\"\\s]", "").split(","))
            if (!s.isEmpty()) ids.add(s);
        return ids;
    }

    /** Last time the user read the book or, when never, 0. */
    private long lastRead(Accounts.User user, Entry e) {
        Map<String, Object> h = reading.history(user.id, e.bookId);
        return h == null ? 0 : ((Number) h.get("time")).longValue();
    }

    /**
     * One page of the shelf or of one group. Sort "3" is by the time added, oldest first; "2" by the
     * last reading, latest first; "4" (smart, and any other) by the latest of reading and adding.
     */
    private synchronized List<Map<String, Object>> list(Accounts.User user, StandInServer.Call call) {
        String groupId = call.string("bookcaseGroupId") == null ? "" : call.string("bookcaseGroupId");
        List<Entry> entries = new ArrayList<>();
        for (Entry e : shelf(user)) if (groupId.isEmpty() || e.groupId.equals(groupId)) entries.add(e);
        entries.sort(switch (String.valueOf(call.string("sortType"))) {
            case "3" -> Comparator.<Entry>comparingLong(e -> e.added).thenComparingLong(e -> e.id);
            case "2" -> Comparator.<Entry>comparingLong(e -> lastRead(user, e)).thenComparingLong(e -> e.added)
                    .thenComparingLong(e -> e.id).reversed();
            default -> Comparator.<Entry>comparingLong(e -> Math.max(lastRead(user, e), e.added))
                    .thenComparingLong(e -> e.id).reversed();
        });
        int offset = (int) Math.min(Math.max(call.number("offset", 0), 0), entries.size());
        long limit = call.number("limit", 0) > 0 ? call.number("limit", 0) : entries.size();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Entry e : entries.subList(offset, (int) Math.min(entries.size(), offset + limit))) {
            Reading.Book book = reading.book(e.bookId);
            if (book == null) continue;
            Map<String, Object> h = reading.history(user.id, e.bookId);
            Map<String, Object> json = reading.bookJson(book);
            json.put("bornType", types.getOrDefault(book.id, "txt"));
            list.add(map("bookcaseId", String.valueOf(e.id), "bookId", String.valueOf(book.id),
                    "readingChapterId", h == null ? null : String.valueOf(h.get("chapterId")),
                    "readingContentIndex", h == null ? 0 : h.get("contentIndex"),
                    "lastReadingTime", h == null ? 0 : h.get("time"),
                    "bookcaseGroupId", e.groupId, "rank", list.size() + 1, "orderNumber", list.size() + 1,
                    "chapterUpdateTime", 0, "book", json));
        }
        return list;
    }

    /**
     * Stores an uploaded file as a book on the user's shelf: data 0 when added, 1 when the shelf
     * already holds a file of that MD5. A file that cannot be read as its format ends with code 400.
     */
    private Object bookImport(StandInServer.Call call) throws IOException {
        Accounts.User user = call.user();
        if (!(call.params.get("file") instanceof Upload file)) throw new Fail(400, "请选择文件");
        String md5 = call.string("fileId");
        if (md5 != null && onShelf(user, md5) != null) return 1;
        String filename = file.filename() == null ? "未命名.txt" : file.filename();
        int dot = filename.lastIndexOf('.');
        String name = dot > 0 ? filename.substring(0, dot) : filename;
        String type = dot > 0 ? filename.substring(dot + 1).toLowerCase() : "";
        Reading.Book book;
        try {
            book = switch (type) {
                case "txt" -> reading.addBook(user.id, name, "", text(file.bytes()));
                case "docx" -> reading.addBook(user.id, name, "", docx(file.bytes()));
                case "doc" -> reading.addBook(user.id, name, "", doc(file.bytes()));
                case "epub" -> epub(user, name, file.bytes());
                default -> throw new Fail(400, "不支持的文件格式：" + filename);
            };
        } catch (IOException | RuntimeException e) {
            if (e instanceof Fail f) throw f;
            throw new Fail(400, "无法读取文件：" + filename);
        }
        synchronized (this) {
            md5s.put(book.id, md5);
            types.put(book.id, type);
            shelf(user).add(new Entry(nextId++, book.id));
        }
        return 0;
    }

    // reading the formats

    /** Text of a TXT file: UTF-8 or UTF-16 by their byte order mark, else UTF-8 when valid, else GBK. */
    static String text(byte[] b) {
        if (b.length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF)
            return new String(b, 3, b.length - 3, StandardCharsets.UTF_8);
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE)
            return new String(b, 2, b.length - 2, StandardCharsets.UTF_16LE);
        if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF)
            return new String(b, 2, b.length - 2, StandardCharsets.UTF_16BE);
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(b)).toString();
        } catch (CharacterCodingException e) {
            return new String(b, Charset.forName("GBK"));
        }
    }

    private static Map<String, byte[]> unzip(byte[] zip) throws IOException {
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) if (!e.isDirectory()) files.put(e.getName(), in.readAllBytes());
        }
        if (files.isEmpty()) throw new IOException("not a zip file");
        return files;
    }

    private static String utf8(byte[] b) throws IOException {
        if (b == null) throw new IOException("missing part");
        return new String(b, StandardCharsets.UTF_8);
    }

    private static final Pattern TAG_ATTR = Pattern.compile("([\\w:-]+)\\s*=\\s*[\"']([^\"']*)[\"']");

    private static Map<String, String> attrs(String tag) {
        Map<String, String> a = new HashMap<>();
        for (Matcher m = TAG_ATTR.matcher(tag); m.find(); ) a.put(m.group(1), m.group(2));
        return a;
    }

    private static List<Map<String, String>> tags(String xml, String name) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "\\b([^>]*)>").matcher(xml); m.find(); ) list.add(attrs(m.group(1)));
        return list;
    }

    /** Plain text of XML or XHTML: a line per paragraph, heading, row or break. */
    static String plain(String html) {
        String t = html.replaceAll("(?is)<head\\b.*?</head>|<script\\b.*?</script>|<style\\b.*?</style>", "")
                .replaceAll("(?i)<br\\s*/?>|</(p|div|h[1-6]|li|tr|w:p)>|<w:br\\s*/>", "\n")
                .replaceAll("(?i)<w:tab\\s*/>", "\t")
                .replaceAll("<[^>]+>", "");
        Matcher m = Pattern.compile("&(#x?[0-9a-fA-F]+|nbsp|amp|lt|gt|quot|apos);").matcher(t);
        StringBuilder b = new StringBuilder();
        while (m.find()) {
            String e = m.group(1);
            String c = switch (e) {
                case "nbsp" -> " ";
                case "amp" -> "&";
                case "lt" -> "<";
                case "gt" -> ">";
                case "quot" -> "\"";
                case "apos" -> "'";
                default -> new String(Character.toChars(e.startsWith("#x") || e.startsWith("#X")
                        ? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
            };
            m.appendReplacement(b, Matcher.quoteReplacement(c));
        }
        m.appendTail(b);
        StringBuilder out = new StringBuilder();
        for (String line : b.toString().split("\n")) if (!line.isBlank()) out.append(line.strip()).append('\n');
        return out.toString();
    }

    /** An EPUB: container.xml names the package document, whose spine gives the chapters in order. */
    private Reading.Book epub(Accounts.User user, String name, byte[] zip) throws IOException {
        Map<String, byte[]> files = unzip(zip);
        String opfPath = tags(utf8(files.get("META-INF/container.xml")), "rootfile").get(0).get("full-path");
        String opf = utf8(files.get(opfPath));
        String base = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
        Map<String, String> hrefs = new HashMap<>();
        for (Map<String, String> item : tags(opf, "item")) hrefs.put(item.get("id"), item.get("href"));
        Matcher creator = Pattern.compile("(?s)<dc:creator[^>]*>(.*?)</dc:creator>").matcher(opf);
        String author = creator.find() ? plain(creator.group(1)).strip() : "";
        List<String[]> chapters = new ArrayList<>();
        for (Map<String, String> ref : tags(opf, "itemref")) {
            String href = hrefs.get(ref.get("idref"));
            if (href == null) continue;
            String path = base + URLDecoder.decode(href.replaceAll("#.*", ""), StandardCharsets.UTF_8);
            String html = utf8(files.get(path));
            String text = plain(html);
            if (text.isBlank()) continue;
            Matcher h = Pattern.compile("(?is)<(h[1-3]|title)\\b[^>]*>(.*?)</\\1>").matcher(html.replaceAll("(?is)<head\\b.*?</head>", ""));
            String title = h.find() ? plain(h.group(2)).strip() : null;
            if (title == null || title.isEmpty()) {
                Matcher t = Pattern.compile("(?is)<title\\b[^>]*>(.*?)</title>").matcher(html);
                title = t.find() ? plain(t.group(1)).strip() : null;
            }
            chapters.add(new String[] {title == null || title.isEmpty() ? null : title, text});
        }
        if (chapters.isEmpty()) throw new IOException("no readable spine items");
        return reading.addBook(user.id, name, author, chapters);
    }

    /** A DOCX: the text of its main document part. */
    static String docx(byte[] zip) throws IOException {
        return plain(utf8(unzip(zip).get("word/document.xml")));
    }

    /**
     * A DOC (Word 97 and later): the WordDocument stream of its compound file holds the text, and
     * the piece table in the table stream tells where each run of it lies, as 8-bit or UTF-16 text.
     */
    static String doc(byte[] file) throws IOException {
        Map<String, byte[]> streams = compoundFile(file);
        ByteBuffer word = le(streams.get("WordDocument"));
        if (word.getShort(0) != (short) 0xA5EC) throw new IOException("not a Word document");
        boolean table1 = (word.getShort(0x0A) & 0x0200) != 0;
        ByteBuffer table = le(streams.get(table1 ? "1Table" : "0Table"));
        int pos = word.getInt(0x01A2), end = pos + word.getInt(0x01A6);
        while (pos < end && table.get(pos) == 1) pos += 3 + (table.getShort(pos + 1) & 0xFFFF);
        if (pos >= end || table.get(pos) != 2) throw new IOException("no piece table");
        int plc = pos + 5, n = (table.getInt(pos + 1) - 4) / 12;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int cp = table.getInt(plc + 4 * i), chars = table.getInt(plc + 4 * (i + 1)) - cp;
            int fc = table.getInt(plc + 4 * (n + 1) + 8 * i + 2);
            if ((fc & 0x40000000) != 0) {
                int at = (fc & 0x3FFFFFFF) / 2;
                text.append(new String(word.array(), at, chars, Charset.forName("windows-1252")));
            } else {
                text.append(new String(word.array(), fc, chars * 2, StandardCharsets.UTF_16LE));
            }
        }
        // Paragraph and cell marks end lines; field codes (between 0x13 and 0x14) are dropped.
        return text.toString().replaceAll("\u0013[^\u0013\u0014\u0015]*\u0014?", "").replaceAll("[\r\u0007\u000b\u000c]", "\n")
                .replaceAll("[\u0000-\u0008\u000e-\u001f]", "");
    }

    private static ByteBuffer le(byte[] b) throws IOException {
        if (b == null) throw new IOException("missing stream");
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The streams of an OLE2 compound file by name (its FAT, directory and mini stream). */
    private static Map<String, byte[]> compoundFile(byte[] file) throws IOException {
        ByteBuffer f = le(file);
        if (file.length < 512 || f.getLong(0) != 0xE11AB1A1E011CFD0L) throw new IOException("not a compound file");
        int size = 1 << f.getShort(0x1E), mini = 1 << f.getShort(0x20), cutoff = f.getInt(0x38);
        List<Integer> fatSectors = new ArrayList<>();
        for (int i = 0; i < 109; i++) fatSectors.add(f.getInt(0x4C + 4 * i));
        for (int s = f.getInt(0x44), k = 0; s >= 0 && k < f.getInt(0x48); k++) {
            for (int i = 0; i < size / 4 - 1; i++) fatSectors.add(f.getInt(size + s * size + 4 * i));
            s = f.getInt(size + s * size + size - 4);
        }
        int fatCount = f.getInt(0x2C);
        int[] fat = new int[fatCount * size / 4];
        for (int k = 0; k < fatCount; k++)
            for (int i = 0; i < size / 4; i++) fat[k * size / 4 + i] = f.getInt(size + fatSectors.get(k) * size + 4 * i);
        byte[] dir = chain(file, fat, f.getInt(0x30), size, size, -1);
        byte[] miniFat = chain(file, fat, f.getInt(0x3C), size, size, -1);
        int[] miniTable = new int[miniFat.length / 4];
        ByteBuffer mf = le(miniFat);
        for (int i = 0; i < miniTable.length; i++) miniTable[i] = mf.getInt(4 * i);
        ByteBuffer d = le(dir);
        byte[] miniStream = chain(file, fat, d.getInt(0x74), size, size, -1);
        Map<String, byte[]> streams = new LinkedHashMap<>();
        for (int e = 0; e + 128 <= dir.length; e += 128) {
            if (d.get(e + 0x42) != 2) continue;
            int nameLength = Math.max(0, (d.getShort(e + 0x40) & 0xFFFF) - 2);
            String name = new String(dir, e, Math.min(nameLength, 64), StandardCharsets.UTF_16LE);
            int start = d.getInt(e + 0x74), length = d.getInt(e + 0x78);
            streams.put(name, length < cutoff ? chain(miniStream, miniTable, start, mini, 0, length)
                    : chain(file, fat, start, size, size, length));
        }
        return streams;
    }

    /** The sectors of one chain joined, cut to length when it is not negative. */
    private static byte[] chain(byte[] data, int[] table, int start, int size, int offset, int length) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int s = start, guard = 0; s >= 0 && s < table.length && guard <= table.length; s = table[s], guard++) {
            int at = offset + s * size;
            if (at >= data.length) break;
            out.write(data, at, Math.min(size, data.length - at));
        }
        byte[] b = out.toByteArray();
        return length >= 0 && length < b.length ? java.util.Arrays.copyOf(b, length) : b;
    }

    // multipart requests

    /** Puts the parts of a multipart/form-data body into params: JSON "params" merged, files as Upload. */
    static void multipart(String contentType, byte[] body, Map<String, Object> params) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!bm.find()) return;
        byte[] delimiter = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            Map<String, String> a = attrs(headers);
            String name = a.get("name");
            if (name != null && a.containsKey("filename") && !"params".equals(name)) {
                params.put(name, new Upload(a.get("filename"), content));
            } else if (name != null) {
                String value = new String(content, StandardCharsets.UTF_8);
                if ("params".equals(name) && Json.parse(value) instanceof Map<?, ?> m) m.forEach((k, v) -> params.put((String) k, v));
                else params.put(name, value);
            }
            at = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Puts a group first in the user's list of groups (userSetting "upBookcaseGroup"). */
    public synchronized void pinGroup(Accounts.User user, String groupId) {
        Group g = group(user, groupId);
        groupsOf(user).remove(g);
        groupsOf(user).add(0, g);
    }

    /** Moves one user's shelf and groups onto another's, books already there aside; returns the books moved. */
    public synchronized int moveShelf(Accounts.User from, Accounts.User to) {
        int moved = 0;
        for (Entry e : shelf(from))
            if (entry(to, e.bookId) == null) {
                shelf(to).add(e);
                moved++;
            }
        groupsOf(to).addAll(groupsOf(from));
        shelves.remove(from.id);
        groups.remove(from.id);
        return moved;
    }
}
