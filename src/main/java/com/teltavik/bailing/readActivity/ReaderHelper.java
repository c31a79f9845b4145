package com.teltavik.bailing.readActivity;

import com.teltavik.bailing.Bizz;
import com.teltavik.bailing.readActivity.bean.JListChapterBean;
import com.teltavik.bailing.readActivity.bean.JchapterBean;
import com.teltavik.bailing.readActivity.utils.Constant;
import com.teltavik.bailing.readActivity.view.TxtChapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The reader's data source: a book's chapter list (kept in memory per book) and the text of its
 * chapters (cached as files under Constant.BOOK_CACHE_PATH/bookId/chapterId.txt), both fetched
 * from the backend through Bizz. Locked chapters (paid and not bought) are never fetched.
 */
public class ReaderHelper {
    private static final Map<String, ArrayList<TxtChapter>> sCategories = new HashMap<>();

    public interface ICategory {
        void onReady(ArrayList<TxtChapter> chapters);

        void onFailed();
    }

    public interface IChapter {
        /** chapterId is the last chapter fetched, or null when all were cached already. */
        void onReady(String chapterId);

        void onFailed();
    }

    public static void loadCategory(String bookId, ICategory callback) {
        loadCategory(bookId, callback, false);
    }

    /**
     * Hands over the chapter list of the book, from memory unless force asks the backend again.
     */
    public static void loadCategory(String bookId, ICategory callback, boolean force) {
        ArrayList<TxtChapter> cached;
        synchronized (sCategories) {
            cached = sCategories.get(bookId);
        }
        if (cached != null && !force) {
            callback.onReady(new ArrayList<>(cached));
            return;
        }
        Bizz.INSTANCE.listChapter(bookId, bean -> {
            ArrayList<TxtChapter> chapters = new ArrayList<>();
            if (bean.getData() != null) {
                for (JListChapterBean.DataBean data : bean.getData()) {
                    chapters.add(toChapter(bookId, data));
                }
            }
            synchronized (sCategories) {
                sCategories.put(bookId, chapters);
            }
            callback.onReady(new ArrayList<>(chapters));
            return Unit.INSTANCE;
        }, () -> {
            callback.onFailed();
            return Unit.INSTANCE;
        });
    }

    private static TxtChapter toChapter(String bookId, JListChapterBean.DataBean data) {
        TxtChapter chapter = new TxtChapter();
        chapter.setBookId(bookId);
        chapter.setChapterId(data.getChapterId() == null ? "" : data.getChapterId());
        chapter.setTitle(data.getChapterName() == null ? "" : data.getChapterName());
        chapter.setJuan(data.getJuan());
        chapter.setNovelId(data.getNovelId() == null ? "" : data.getNovelId());
        chapter.setVip(data.isIsVip());
        chapter.setHasAuth(data.isHasAuth());
        chapter.setNormalPrice(String.valueOf(data.getPrice()));
        chapter.setVipPrice(String.valueOf(data.getUserPrice()));
        chapter.setFeedbackYn(data.getFeedbackYn());
        chapter.setChapterPublishTime(data.getChapterPublishTime());
        return chapter;
    }

    public static void loadChapters(String bookId, List<TxtChapter> chapters, IChapter callback) {
        loadChapters(bookId, chapters, callback, -1);
    }

    /**
     * Fetches and caches the text of the chapters that are readable and not cached yet, at most
     * num of them (all when num is not positive), then calls back once.
     */
    public static void loadChapters(String bookId, List<TxtChapter> chapters, IChapter callback, int num) {
        List<String> ids = new ArrayList<>();
        for (TxtChapter chapter : new ArrayList<>(chapters)) {
            if (num > 0 && ids.size() >= num) break;
            if (chapter.isVip() && !chapter.isHasAuth()) continue;
            if (isChapterCached(bookId, chapter.getChapterId())) continue;
            if (!ids.contains(chapter.getChapterId())) ids.add(chapter.getChapterId());
        }
        if (ids.isEmpty()) {
            if (callback != null) callback.onReady(null);
            return;
        }
        List<Integer> chapterIds = new ArrayList<>();
        for (String id : ids) chapterIds.add(Integer.parseInt(id));
        Bizz.INSTANCE.getChapter(bookId, chapterIds, bean -> {
            String last = null;
            if (bean.getData() != null) {
                for (JchapterBean.DataBean data : bean.getData()) {
                    String chapterId = String.valueOf(data.getChapterId());
                    if (data.getContent() != null && writeChapter(bookId, chapterId, data.getContent())) last = chapterId;
                }
            }
            if (callback != null) {
                if (last != null) callback.onReady(last);
                else callback.onFailed();
            }
            return Unit.INSTANCE;
        });
    }

    private static File chapterFile(String bookId, String chapterId) {
        return new File(Constant.BOOK_CACHE_PATH + bookId + File.separator + chapterId + ".txt");
    }

    private static boolean writeChapter(String bookId, String chapterId, String content) {
        File file = chapterFile(bookId, chapterId);
        File tmp = new File(file.getPath() + ".tmp");
        file.getParentFile().mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(tmp), StandardCharsets.UTF_8)) {
            writer.write(content);
        } catch (IOException e) {
            return false;
        }
        return tmp.renameTo(file);
    }

    /**
     * The cached text of a chapter as its lines (blank lines only when keepBlankLines), or null
     * when it is not cached.
     */
    public static ArrayList<String> getChapterContent(String bookId, String chapterId, boolean keepBlankLines) {
        File file = chapterFile(bookId, chapterId);
        if (!file.isFile()) return null;
        ArrayList<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (keepBlankLines || !line.trim().isEmpty()) lines.add(line);
            }
        } catch (IOException e) {
            return null;
        }
        return lines;
    }

    public static boolean isChapterCached(String bookId, String chapterId) {
        return chapterFile(bookId, chapterId).isFile();
    }

    public static void deleteChapterCache(String bookId, String chapterId) {
        chapterFile(bookId, chapterId).delete();
    }
}
