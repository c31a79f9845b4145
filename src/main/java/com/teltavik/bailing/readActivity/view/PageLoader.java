/*
 * Turns a book's chapter list into drawable pages and keeps the reading state that PageView works
 * against. A chapter's text comes from ReaderHelper. When the text is missing, showChapter shows a
 * title-only page in LOADING status and requestChapter fetches the text; the callback lays the
 * chapter out again at the remembered offset if that chapter is still current. drawPreviousPage
 * and drawNextPage store a snapshot before each turn, so pageCancel can restore the page. A page's
 * position is a character offset into its chapter; saveRecord writes it to HistoryHelper and
 * openChapter reads it back. prepareDisplay must supply the view size first, because paginate
 * depends on it.
 */
package com.teltavik.bailing.readActivity.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.teltavik.bailing.LifeCache;
import com.teltavik.bailing.R;
import com.teltavik.bailing.activity.LoginActivity;
import com.teltavik.bailing.framework.base.FFApplication;
import com.teltavik.bailing.my.LoginUtils;
import com.teltavik.bailing.readActivity.HistoryHelper;
import com.teltavik.bailing.readActivity.ReadActivity;
import com.teltavik.bailing.readActivity.ReaderHelper;
import com.teltavik.bailing.readActivity.local.ReadSettingManager;
import com.teltavik.bailing.readActivity.utils.BitmapUtil;
import com.teltavik.bailing.readActivity.utils.FontManager;
import com.teltavik.bailing.readActivity.utils.ScreenUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Lays the chapters of one book out into pages for {@link PageView}: the text size, line spacing,
 * typeface and page size decide the pages. Keeps the current chapter and page, turns pages across
 * chapters, draws the page (background, header, text, footer with battery and time), and shows
 * a locked page for a paid chapter that the user has not bought.
 */
public class PageLoader {
    /**
     * These are values of mStatus beside the ReadActivity.SHOW_* values that statusOf returns once
     * a chapter's text is present.
     */
    public static final String STATUS_LOADING = "LOADING";
    public static final String STATUS_ERROR = "ERROR";
    public static final String STATUS_EMPTY = "EMPTY";

    /**
     * This prefix is added before each paragraph for line breaking. paginate subtracts its length
     * again, so it never counts toward page offsets.
     */
    private static final String INDENT = "\u3000\u3000";
    /**
     * These are in dp and sp and are converted to pixels once, in the constructor.
     */
    private static final int MARGIN_WIDTH_DP = 15;
    private static final int MARGIN_HEIGHT_DP = 28;
    private static final int TIP_SIZE_SP = 12;

    private final PageView mPageView;
    private final Context mContext;
    private final String mBookId;
    private final String mBookName;
    private final ReadSettingManager mSettingManager;
    private OnPageChangeListener mPageChangeListener;

    private List<TxtChapter> mChapterList = new ArrayList<>();
    private List<TxtPage> mCurPageList;
    private TxtPage mCurPage;
    private TxtChapter mOpenedChapter;
    private int mChapterPos = 0;
    /**
     * The offset to restore once a LOADING or ERROR chapter gets its text. Until then the current
     * page is only the title page at position 0.
     */
    private int mPendingOffset = 0;
    private String mStatus = STATUS_LOADING;
    /**
     * A snapshot taken before the last page turn, which pageCancel uses and drops. It is null when
     * there is nothing to undo.
     */
    private Object[] mCancelState;
    private boolean isChapterListPrepare = false;
    private boolean isChapterOpen = false;
    /**
     * Ids of chapters with a request in flight, so at most one request per chapter runs at a time.
     */
    private final Set<String> mLoading = new HashSet<>();

    /** Top inset of a display cutout; the page header moves down by it. */
    public int mSafeInsetTop = 0;

    /**
     * Separate paints for body text, title, header and footer tips, the background bitmap and
     * buttons, since each keeps its own size, typeface, alpha or alignment.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBgPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mDisplayWidth;
    private int mDisplayHeight;
    private final int mMarginWidth;
    private final int mMarginHeight;
    /**
     * All three are derived from the text size in applyTextSize. paginate adds mTextPara -
     * mTextInterval after a paragraph, on top of the interval place already added, so the total
     * gap below a paragraph is mTextPara and the gap below the title is mTitlePara.
     */
    private int mTextInterval;
    private int mTextPara;
    private int mTitlePara;

    private PageStyle mPageStyle;
    private PageMode mPageMode;
    private boolean isNightMode;
    private int mTextColor;
    private int mBgColor;
    /**
     * Kept in 0..1; the stored setting of 0..100 is divided by 100.
     */
    private float mBackgroundAlpha;
    private Bitmap mBgImage;
    /**
     * -1 matches no background position, so the first image draw builds the bitmap.
     */
    private int mBgImagePos = -1;
    private int mBatteryLevel = 100;
    private boolean mShowCornerInfo = false;

    private final Rect mTitleRect = new Rect();
    private final Rect mBackRect = new Rect();
    private final Rect mBookNameRect = new Rect();
    private final Rect mPercentRect = new Rect();
    private final Rect mPreChapterRect = new Rect();
    private final Rect mNextChapterRect = new Rect();
    private final Rect mButtonRect = new Rect();

    /**
     * Reads each reader setting once. Later changes reach this loader only through its setters.
     */
    public PageLoader(PageView pageView, String bookId, String bookName) {
        mPageView = pageView;
        mContext = pageView.getContext();
        mBookId = bookId;
        mBookName = bookName == null ? "" : bookName;
        mSettingManager = ReadSettingManager.getInstance();
        mPageMode = mSettingManager.getPageMode();
        mPageStyle = mSettingManager.getPageStyle();
        isNightMode = mSettingManager.isNightMode();
        mBackgroundAlpha = mSettingManager.getBackgroundAlpha() / 100f;
        mMarginWidth = ScreenUtils.INSTANCE.dpToPx(MARGIN_WIDTH_DP);
        mMarginHeight = ScreenUtils.INSTANCE.dpToPx(MARGIN_HEIGHT_DP);
        mTipPaint.setTextSize(ScreenUtils.INSTANCE.spToPx(TIP_SIZE_SP));
        mButtonPaint.setTextAlign(Paint.Align.CENTER);
        mButtonPaint.setTextSize(ScreenUtils.INSTANCE.spToPx(16));
        // No pages are laid out here; the display size stays 0 until prepareDisplay.
        applyTextSize(mSettingManager.getTextSize(), mSettingManager.getTextInterval(), mSettingManager.getTypefacePath());
        applyStyle();
    }

    // ---------------------------------------------------------------- settings

    private void applyTextSize(int textSize, int interval, String typefacePath) {
        Typeface typeface = loadTypeface(typefacePath);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setTypeface(typeface);
        // The title is 4sp larger than the body text and bold in the same typeface.
        mTitlePaint.setTextSize(textSize + ScreenUtils.INSTANCE.spToPx(4));
        mTitlePaint.setTypeface(Typeface.create(typeface, Typeface.BOLD));
        // An interval of 1 or less gives 0.3, 2 gives 0.6, and anything above gives 1. For
        // example, 48 px text at interval 2 gives a line gap of 28 (28.8 truncated), a paragraph
        // gap of 24 and a title gap of 48.
        float factor = interval <= 1 ? 0.3f : interval == 2 ? 0.6f : 1f;
        mTextInterval = (int) (textSize * factor);
        mTextPara = textSize / 2;
        mTitlePara = textSize;
    }

    private Typeface loadTypeface(String path) {
        if (TextUtils.isEmpty(path)) return Typeface.DEFAULT;
        // A path starting with fonts/ is an asset loaded through FontManager. Any other path must
        // be an existing file, and a failure to read it falls back to the default typeface.
        if (path.startsWith("fonts/")) return FontManager.INSTANCE.getTypeface(mContext, path);
        try {
            if (new File(path).isFile()) return Typeface.createFromFile(path);
        } catch (RuntimeException ignored) {
        }
        return Typeface.DEFAULT;
    }

    private void applyStyle() {
        // Night mode overrides the chosen style's colours but leaves mPageStyle unchanged, so
        // turning night mode off restores the style.
        PageStyle style = isNightMode ? PageStyle.NIGHT : mPageStyle;
        mTextColor = ContextCompat.getColor(mContext, style.getFontColor());
        mBgColor = style.getBgColor(mContext);
        mTextPaint.setColor(mTextColor);
        mTitlePaint.setColor(mTextColor);
        mTipPaint.setColor(mTextColor);
        // setAlpha must come after setColor, which resets the alpha from the colour. Tips are
        // drawn at 160 of 255.
        mTipPaint.setAlpha(160);
        mPageView.setBgColor(mBgColor);
    }

    /**
     * Sets text size (px), line spacing (1..3) and typeface, lays the chapter out again and keeps
     * the reading position.
     */
    public void setTextSize(int textSize, int textInterval, String typefacePath) {
        applyTextSize(textSize, textInterval, typefacePath);
        relayout();
    }

    public void setNightMode(boolean nightMode) {
        isNightMode = nightMode;
        applyStyle();
        redraw();
    }

    public PageStyle getPageStyle() {
        return mPageStyle;
    }

    public void setPageStyle(PageStyle pageStyle) {
        // NIGHT is never stored as the page style. Passing it only re-applies the current colours.
        if (pageStyle != PageStyle.NIGHT) {
            mPageStyle = pageStyle;
            mSettingManager.setPageStyle(pageStyle);
        }
        applyStyle();
        redraw();
    }

    public float getBackgroundAlpha() {
        return mBackgroundAlpha;
    }

    /**
     * The alpha is not written to ReadSettingManager here. It is clamped to 0..1 only when drawn.
     */
    public void setBackgroundAlpha(float alpha) {
        mBackgroundAlpha = alpha;
        redraw();
    }

    public PageMode getPageMode() {
        return mPageMode;
    }

    public void setPageMode(PageMode pageMode) {
        mPageMode = pageMode;
        mSettingManager.setPageMode(pageMode);
        // The mode is saved and handed to the view at once. prepareDisplay hands it over again
        // whenever the size is set.
        mPageView.setPageMode(pageMode);
        redraw();
    }

    public int getMarginHeight() {
        return mMarginHeight;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    // ---------------------------------------------------------------- chapters

    public void setChapters(List<TxtChapter> chapters) {
        // The open chapter is taken before the list is replaced, so its id can be looked up in the
        // new list. With no chapter open, the history's chapter id is used instead.
        TxtChapter current = isChapterOpen ? getTxtChapter() : null;
        mChapterList = chapters == null ? new ArrayList<>() : chapters;
        String id = null;
        if (current != null) {
            id = current.getChapterId();
        } else {
            HistoryHelper.History history = HistoryHelper.getHistory(mBookId);
            if (history != null) id = String.valueOf(history.getChapterId());
        }
        // With no id, or an id not found in the new list, the position stays 0. For example, if
        // the ids run 50, 51 and so on, history id 57 selects index 7.
        mChapterPos = 0;
        for (int i = 0; i < mChapterList.size(); i++) {
            if (mChapterList.get(i).getChapterId().equals(id)) {
                mChapterPos = i;
                break;
            }
        }
        // Pointing mOpenedChapter at the object from the new list keeps openChapter's identity
        // check (chapter == mOpenedChapter) true for the same chapter, so the page position
        // survives the list swap.
        if (current != null && mChapterPos < mChapterList.size()) {
            mOpenedChapter = mChapterList.get(mChapterPos);
        }
    }

    /** Hands the chapter list to the listener; opens the current chapter when asked to. */
    public void refreshChapterList(boolean open) {
        // The listener gets the list even when it is empty.
        if (mPageChangeListener != null) mPageChangeListener.onCategoryFinish(mChapterList);
        if (mChapterList.isEmpty()) {
            mStatus = STATUS_EMPTY;
            redraw();
        } else if (open) {
            openChapter();
        }
    }

    public boolean isChapterListPrepare() {
        return isChapterListPrepare;
    }

    public void setChapterListPrepare(boolean prepare) {
        isChapterListPrepare = prepare;
    }

    public boolean isChapterOpen() {
        return isChapterOpen;
    }

    public void setChapterOpen(boolean open) {
        isChapterOpen = open;
    }

    public int getChapterPos() {
        return mChapterPos;
    }

    public TxtChapter getTxtChapter() {
        if (mChapterPos < 0 || mChapterPos >= mChapterList.size()) return null;
        return mChapterList.get(mChapterPos);
    }

    public String getStatus() {
        return mStatus;
    }

    public TxtPage getCurrentPage() {
        return mCurPage;
    }

    /** Index of the current page in its chapter. */
    public int getCurrentPageIndex() {
        return mCurPageList == null || mCurPage == null ? 0 : Math.max(0, mCurPageList.indexOf(mCurPage));
    }

    /** Character offset of the current page in its chapter (title included). */
    public int getWordNum() {
        return mCurPage == null ? 0 : mCurPage.position;
    }

    public String getPageContent() {
        if (mCurPage == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String line : mCurPage.getLines()) sb.append(line);
        return sb.toString();
    }

    /**
     * Opens the current chapter. The page stays where it was when this chapter is already open;
     * otherwise the position comes from the reading history, or the chapter's first page.
     */
    public void openChapter() {
        if (mChapterList.isEmpty()) {
            mStatus = STATUS_EMPTY;
            redraw();
            return;
        }
        // Nothing is opened until the view is ready. prepareDisplay calls openChapter again once
        // the size is known, if isChapterListPrepare is set.
        if (!mPageView.isPrepare()) return;
        // Clamps a position that is out of range. For example, 12 after the list has shrunk to 10
        // chapters becomes 9.
        mChapterPos = Math.max(0, Math.min(mChapterPos, mChapterList.size() - 1));
        TxtChapter chapter = mChapterList.get(mChapterPos);
        int offset = 0;
        if (isChapterOpen && chapter == mOpenedChapter && mCurPage != null) {
            // While the chapter is loading or has failed, mCurPage is only the title page at
            // position 0, so mPendingOffset holds the real position.
            offset = STATUS_LOADING.equals(mStatus) || STATUS_ERROR.equals(mStatus)
                    ? mPendingOffset : mCurPage.position;
        } else {
            HistoryHelper.History history = HistoryHelper.getHistory(mBookId);
            // The history is used only when it names this exact chapter; otherwise the chapter
            // opens at offset 0.
            if (history != null && String.valueOf(history.getChapterId()).equals(chapter.getChapterId())) {
                offset = history.getOffset();
            }
        }
        showChapter(mChapterPos, offset);
        isChapterOpen = true;
        mPageView.drawCurPage();
    }

    /** Opens the current chapter again, e.g. once a bought chapter's text has arrived. */
    public void reload() {
        // The current page is kept only if the chapter that was open is still the current one;
        // otherwise openChapter falls back to the history.
        isChapterOpen = isChapterOpen && mOpenedChapter == getTxtChapter();
        openChapter();
    }

    /** Opens chapter pos at the position the history holds for it, else at its start. */
    public void skipToChapter(int pos) {
        if (pos < 0 || pos >= mChapterList.size()) return;
        mChapterPos = pos;
        // Clearing isChapterOpen makes openChapter ignore the current page and look up the
        // history.
        isChapterOpen = false;
        openChapter();
    }

    public boolean skipPreChapter() {
        return skipToChapterStart(mChapterPos - 1);
    }

    public boolean skipNextChapter() {
        return skipToChapterStart(mChapterPos + 1);
    }

    /**
     * Unlike skipToChapter, this ignores the history and always opens at offset 0. It does nothing
     * until the view is ready.
     */
    private boolean skipToChapterStart(int pos) {
        if (pos < 0 || pos >= mChapterList.size() || !mPageView.isPrepare()) return false;
        showChapter(pos, 0);
        isChapterOpen = true;
        mPageView.drawCurPage();
        return true;
    }

    public boolean skipToPrePage() {
        return mPageView.autoPrevPage();
    }

    public boolean skipToNextPage() {
        return mPageView.autoNextPage();
    }

    /**
     * Makes chapter pos current at the page holding offset (Integer.MAX_VALUE: its last page).
     */
    private void showChapter(int pos, int offset) {
        mChapterPos = pos;
        TxtChapter chapter = mChapterList.get(pos);
        // Set before loading, so openChapter and relayout recognise this chapter as the one
        // already open.
        mOpenedChapter = chapter;
        mPendingOffset = offset;
        mCurPageList = loadPageList(chapter);
        if (mCurPageList == null) {
            mStatus = STATUS_LOADING;
            // While the text loads, the page list holds the title alone. paginate always returns
            // at least one page, so pageAt has a first page to fall back to.
            mCurPageList = paginate(chapter.getTitle(), Collections.emptyList());
            requestChapter(pos);
        } else {
            // With the text present, the status says whether the chapter is readable or which
            // locked prompt to draw.
            mStatus = statusOf(chapter);
        }
        // Integer.MAX_VALUE selects the last page, since every position is at or below it.
        mCurPage = pageAt(mCurPageList, offset);
        if (mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(pos);
            mPageChangeListener.onPageCountChange(mCurPageList.size());
        }
    }

    private void requestChapter(int pos) {
        final TxtChapter chapter = mChapterList.get(pos);
        // Set.add returns false for an id that is already in flight, so a second request for it is
        // dropped.
        if (!mLoading.add(chapter.getChapterId())) return;
        List<TxtChapter> list = new ArrayList<>();
        list.add(chapter);
        ReaderHelper.loadChapters(mBookId, list, new ReaderHelper.IChapter() {
            @Override
            public void onReady(String chapterId) {
                mLoading.remove(chapter.getChapterId());
                // The result is used only if this chapter is still current and still loading. A
                // reply for a chapter the user has left only clears its loading mark.
                if (chapter == getTxtChapter() && STATUS_LOADING.equals(mStatus)) {
                    // Shows the chapter again at mPendingOffset, the position remembered when
                    // loading began.
                    showChapter(mChapterPos, mPendingOffset);
                    redraw();
                }
            }

            @Override
            public void onFailed() {
                mLoading.remove(chapter.getChapterId());
                if (chapter == getTxtChapter() && STATUS_LOADING.equals(mStatus)) {
                    // ERROR draws a retry button. Tapping it calls openChapter, which finds no
                    // text and requests it again now that the loading mark is cleared.
                    mStatus = STATUS_ERROR;
                    redraw();
                }
            }
        });
    }

    private static boolean isLocked(TxtChapter chapter) {
        // A chapter is locked when isVip is true and isHasAuth is false.
        return chapter.isVip() && !chapter.isHasAuth();
    }

    private String statusOf(TxtChapter chapter) {
        // Readable chapters come first. For a locked chapter, tourists get the login prompt; other
        // users get a buy prompt that depends on LifeCache.isVip.
        if (!isLocked(chapter)) return ReadActivity.SHOW_NOTHING;
        if (LoginUtils.INSTANCE.isTourist()) return ReadActivity.SHOW_TOURIST;
        return LifeCache.INSTANCE.isVip() ? ReadActivity.SHOW_BUY : ReadActivity.SHOW_BUY_AND_VIP;
    }

    /** The pages of a chapter, or null while its text is not in the cache. */
    private List<TxtPage> loadPageList(TxtChapter chapter) {
        // A locked chapter is paginated without its text, so its page holds only the title, with
        // the prompt that drawContent adds below it.
        if (isLocked(chapter)) return paginate(chapter.getTitle(), Collections.emptyList());
        List<String> paragraphs = ReaderHelper.getChapterContent(mBookId, chapter.getChapterId(), false);
        // null means the text is not available yet. showChapter then sets LOADING and requests it.
        if (paragraphs == null) return null;
        return paginate(chapter.getTitle(), paragraphs);
    }

    /**
     * Splits a chapter into pages: the title in the title font, then each paragraph indented and
     * broken into lines of the visible width. A line that does not fit under the last one starts a
     * new page. A page's position is the offset of its first character, counting the trimmed title
     * and paragraphs as one text (the offsets that reading history and speech use).
     */
    List<TxtPage> paginate(String title, List<String> paragraphs) {
        List<TxtPage> pages = new ArrayList<>();
        // The text width is the space between the side margins, at least 1 even before
        // prepareDisplay sets the size.
        int width = Math.max(1, mDisplayWidth - mMarginWidth * 2);
        // Lines run from below the header margin, plus any cutout inset, down to the top of the
        // footer margin.
        float top = mMarginHeight + mSafeInsetTop;
        float bottom = mDisplayHeight - mMarginHeight;
        float y = top;
        String cleanTitle = title == null ? "" : title.trim();
        TxtPage page = new TxtPage(0, cleanTitle);
        int offset = 0;
        if (!cleanTitle.isEmpty()) {
            for (RLine line : Parser.INSTANCE.textToLines(cleanTitle, width, mTitlePaint, 0)) {
                line.setAlignment(RElement.Alignment.LEFT | RElement.Alignment.BOTTOM);
                // A new page starts only when the current page already has a line. A line taller
                // than the whole page therefore still goes onto a page of its own, and no empty
                // pages are made.
                if (y + line.getHeight() > bottom && !page.lines.isEmpty()) {
                    pages.add(page);
                    // Within the title, line.getStart() is used directly as the offset, because
                    // the title begins the chapter's text.
                    page = new TxtPage(line.getStart(), cleanTitle);
                    y = top;
                }
                y = place(page, line, y);
            }
            // place already added mTextInterval, so after this the total space below the title is
            // mTitlePara.
            y += mTitlePara - mTextInterval;
            // Paragraph offsets begin after the title. For example, a 6-character title puts the
            // first paragraph's first character at offset 6.
            offset = cleanTitle.length();
        }
        int index = 0;
        for (String raw : paragraphs) {
            // Whitespace at both ends is trimmed, including the character INDENT is built from, so
            // offsets count only the text kept. Paragraphs that end up empty are skipped and
            // advance neither offset nor index.
            String para = raw == null ? "" : raw.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
            if (para.isEmpty()) continue;
            // index is the count of non-empty paragraphs before this one.
            for (RLine line : Parser.INSTANCE.textToLines(INDENT + para, width, mTextPaint, index)) {
                if (y + line.getHeight() > bottom && !page.lines.isEmpty()) {
                    pages.add(page);
                    // Subtracting INDENT's length maps the parser's start back into the trimmed
                    // paragraph, clamped at 0 for a line that begins inside the indent. For
                    // example, with a 6-character title and a 100-character first paragraph, a
                    // second-paragraph line starting at parser index 32 gets position 106 + 32 -
                    // INDENT.length().
                    page = new TxtPage(offset + Math.max(0, line.getStart() - INDENT.length()), cleanTitle);
                    y = top;
                }
                y = place(page, line, y);
            }
            y += mTextPara - mTextInterval;
            offset += para.length();
            index++;
        }
        // The last page is always added, so the list is never empty, even with no title and no
        // paragraphs.
        pages.add(page);
        return pages;
    }

    private float place(TxtPage page, RLine line, float y) {
        // The line is laid out and moved to the left margin at y. The returned y adds the line's
        // height and the line gap.
        line.layout();
        line.moveTo(mMarginWidth, y);
        page.lines.add(line);
        return y + line.getHeight() + mTextInterval;
    }

    private static TxtPage pageAt(List<TxtPage> pages, int offset) {
        TxtPage found = pages.get(0);
        for (TxtPage page : pages) {
            // Keeps the last page in list order whose position is at or below offset. For example,
            // pages at 0, 420 and 850 with offset 500 give the page at 420; an offset below every
            // position gives the first page.
            if (page.position <= offset) found = page;
        }
        return found;
    }

    // ---------------------------------------------------------------- page turning

    private Object[] snapshot() {
        // Holds every field a page turn can change, in the index order pageCancel reads them back.
        return new Object[]{mChapterPos, mCurPageList, mCurPage, mStatus, mOpenedChapter};
    }

    /** Called when the view asks for the previous page; false when there is none. */
    public boolean drawPreviousPage() {
        if (!isChapterOpen || mCurPageList == null) return false;
        int index = mCurPageList.indexOf(mCurPage);
        if (index > 0) {
            // The snapshot is taken before anything changes, so a cancelled turn can restore it.
            mCancelState = snapshot();
            mCurPage = mCurPageList.get(index - 1);
        } else if (mChapterPos > 0) {
            mCancelState = snapshot();
            // Turning back into the previous chapter opens it at its last page.
            showChapter(mChapterPos - 1, Integer.MAX_VALUE);
        } else {
            FFApplication.showToast(mContext.getString(R.string.reader_first_page));
            return false;
        }
        mPageView.drawNextPage();
        notifyPageChange();
        return true;
    }

    /** Called when the view asks for the next page; false when there is none. */
    public boolean drawNextPage() {
        if (!isChapterOpen || mCurPageList == null) return false;
        int index = mCurPageList.indexOf(mCurPage);
        if (index >= 0 && index < mCurPageList.size() - 1) {
            mCancelState = snapshot();
            mCurPage = mCurPageList.get(index + 1);
        } else if (mChapterPos < mChapterList.size() - 1) {
            mCancelState = snapshot();
            // Turning forward into the next chapter opens it at offset 0, its first page.
            showChapter(mChapterPos + 1, 0);
        } else {
            FFApplication.showToast(mContext.getString(R.string.reader_last_page));
            return false;
        }
        mPageView.drawNextPage();
        notifyPageChange();
        return true;
    }

    /** The turn was taken back: the page before it is current again. */
    @SuppressWarnings("unchecked")
    public void pageCancel() {
        if (mCancelState == null) return;
        Object[] s = mCancelState;
        // Cleared first, so a second cancel does nothing.
        mCancelState = null;
        // Chapter listeners are told only when the restored chapter differs; the page listener is
        // told every time.
        boolean chapterChanged = (int) s[0] != mChapterPos;
        mChapterPos = (int) s[0];
        mCurPageList = (List<TxtPage>) s[1];
        mCurPage = (TxtPage) s[2];
        mStatus = (String) s[3];
        mOpenedChapter = (TxtChapter) s[4];
        if (chapterChanged && mPageChangeListener != null) {
            mPageChangeListener.onChapterChange(mChapterPos);
            mPageChangeListener.onPageCountChange(mCurPageList.size());
        }
        notifyPageChange();
    }

    private void notifyPageChange() {
        if (mPageChangeListener != null) mPageChangeListener.onPageChange(getCurrentPageIndex());
    }

    /**
     * Stores the reading position in the history when save is true and a chapter is open.
     */
    public boolean saveRecord(boolean save) {
        TxtChapter chapter = getTxtChapter();
        // Nothing is saved when save is false, no chapter is open, or there is no current page.
        if (!save || !isChapterOpen || chapter == null || mCurPage == null) return false;
        try {
            // The book and chapter ids must parse as numbers; a non-numeric id skips saving and
            // returns false. The time is now, so HistoryHelper accepts the record over any older
            // one.
            HistoryHelper.setHistory(Long.parseLong(mBookId), Integer.parseInt(chapter.getChapterId()),
                    mCurPage.position, System.currentTimeMillis());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Resets the flags that openChapter, prepareDisplay and the turn methods check, so nothing
     * opens or turns until a list is set and opened again.
     */
    public void closeBook() {
        isChapterListPrepare = false;
        isChapterOpen = false;
        mCurPageList = null;
        mCurPage = null;
        mCancelState = null;
        mChapterList = new ArrayList<>();
    }

    // ---------------------------------------------------------------- display

    public void prepareDisplay(int w, int h) {
        // The size is stored before any layout, because paginate reads it.
        mDisplayWidth = w;
        mDisplayHeight = h;
        mPageView.setPageMode(mPageMode);
        // An open chapter is laid out again at its position. A prepared list that is not yet open
        // is opened now that the view has a size. Otherwise only the current state is drawn.
        if (isChapterOpen) {
            relayout();
        } else if (isChapterListPrepare) {
            openChapter();
        } else {
            mPageView.drawCurPage();
        }
    }

    private void relayout() {
        if (isChapterOpen && mCurPage != null && getTxtChapter() != null) {
            // Makes the same choice as openChapter: the pending offset while the text is missing,
            // otherwise the first character of the current page. The reader therefore stays on the
            // same text after a size or font change.
            int offset = STATUS_LOADING.equals(mStatus) || STATUS_ERROR.equals(mStatus)
                    ? mPendingOffset : mCurPage.position;
            showChapter(mChapterPos, offset);
        }
        redraw();
    }

    private void redraw() {
        // Draws only once the view is ready, so setters called early just store their values.
        if (mPageView.isPrepare()) mPageView.drawCurPage();
    }

    /** Redraws the resting page for the corner info, never during a turn or a scroll. */
    private void redrawIdle() {
        if (mShowCornerInfo && !mPageView.isRunning() && mPageMode != PageMode.SCROLL) redraw();
    }

    public void updateBattery(int level) {
        mBatteryLevel = level;
        redrawIdle();
    }

    public void updateTime() {
        redrawIdle();
    }

    public void showCornerInfo() {
        if (mShowCornerInfo) return;
        mShowCornerInfo = true;
        redraw();
    }

    public void hideCornerInfo() {
        if (!mShowCornerInfo) return;
        mShowCornerInfo = false;
        redraw();
    }

    public void longPressed(int x, int y) {
        if (mContext instanceof ReadActivity) ((ReadActivity) mContext).onLongPressShowCornerInfo();
    }

    /**
     * A tap on something drawn on the page: the button of a locked chapter, the retry text of a
     * failed load, or a paragraph comment badge.
     */
    public boolean clicked(int x, int y) {
        TxtChapter chapter = getTxtChapter();
        // mButtonRect is the last button drawContent drew. It is emptied at the start of that
        // step, so a rectangle from an earlier page cannot catch taps.
        if (chapter != null && isLocked(chapter) && mButtonRect.contains(x, y)) {
            // Tourists are sent to the login screen with request code 1001. Other users buy this
            // single chapter through ReadActivity.
            if (ReadActivity.SHOW_TOURIST.equals(mStatus)) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).startActivityForResult(new Intent(mContext, LoginActivity.class), 1001);
                }
            } else if (mContext instanceof ReadActivity) {
                List<String> ids = new ArrayList<>();
                ids.add(chapter.getChapterId());
                ((ReadActivity) mContext).buySubscribe(ids);
            }
            // A tap on the lock button counts as handled even when the context is neither kind of
            // activity.
            return true;
        }
        if (STATUS_ERROR.equals(mStatus) && mButtonRect.contains(x, y)) {
            openChapter();
            return true;
        }
        if (mCurPage != null) {
            for (RLine line : mCurPage.lines) {
                // Otherwise each line of the page may claim the tap.
                if (line.clicked(x, y)) return true;
            }
        }
        return false;
    }

    public Rect getTitleRect() {
        return mTitleRect;
    }

    public Rect getBackRect() {
        return mBackRect;
    }

    public Rect getBookNameRect() {
        return mBookNameRect;
    }

    public Rect getPercentRect() {
        return mPercentRect;
    }

    public Rect getPreChapterRect() {
        return mPreChapterRect;
    }

    public Rect getNextChapterRect() {
        return mNextChapterRect;
    }

    /** Draws the current page into bitmap and asks the view to show it. */
    public void drawPage(Bitmap bitmap) {
        if (bitmap == null) return;
        // The order matters: background first, then header and footer, then the text over them.
        Canvas canvas = new Canvas(bitmap);
        drawBackground(canvas);
        drawHeaderAndFooter(canvas);
        drawContent(canvas);
        mPageView.invalidate();
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawColor(mBgColor);
        int pos = mSettingManager.getReadBgPos();
        // Only positions below BG_000 are image backgrounds. No image is drawn in night mode or
        // before the width is known; the colour fill above covers those cases.
        if (isNightMode || pos >= PageStyle.BG_000.ordinal() || mDisplayWidth <= 0) return;
        // The bitmap is rebuilt only when the position or the display size has changed.
        if (mBgImage == null || mBgImagePos != pos || mBgImage.getWidth() != mDisplayWidth
                || mBgImage.getHeight() != mDisplayHeight) {
            mBgImage = BitmapUtil.getBgBitmap(mContext, pos, mDisplayWidth, mDisplayHeight);
            mBgImagePos = pos;
        }
        if (mBgImage != null) {
            // Alpha is clamped to 0..1 and then scaled; for example, 0.5 gives 127.
            mBgPaint.setAlpha((int) (Math.max(0f, Math.min(1f, mBackgroundAlpha)) * 255));
            canvas.drawBitmap(mBgImage, 0, 0, mBgPaint);
        }
    }

    private void drawHeaderAndFooter(Canvas canvas) {
        Paint.FontMetrics fm = mTipPaint.getFontMetrics();
        float tipHeight = fm.descent - fm.ascent;
        int headerBottom = mMarginHeight + mSafeInsetTop;
        // Centres the tip text vertically in the header band: the baseline is the band's bottom
        // minus half the free space minus the descent.
        float headerBase = headerBottom - (mMarginHeight - tipHeight) / 2 - fm.descent;
        String back = "\u2039 ";
        float backWidth = mTipPaint.measureText(back);
        // These rects are recomputed on every draw and exposed through the getters, so they always
        // match what was last drawn.
        mTitleRect.set(0, 0, mDisplayWidth, headerBottom);
        // The back area spans the left margin, the width of the back string and half a margin
        // more.
        mBackRect.set(0, 0, (int) (mMarginWidth + backWidth + mMarginWidth / 2f), headerBottom);
        // The book name runs from the back area to mid-screen; the chapter title is right-aligned
        // in the other half.
        mBookNameRect.set(mBackRect.right, 0, mDisplayWidth / 2, headerBottom);
        canvas.drawText(back, mMarginWidth, headerBase, mTipPaint);
        canvas.drawText(ellipsize(mBookName, mDisplayWidth / 2f - mBackRect.right), mBackRect.right, headerBase, mTipPaint);
        TxtChapter chapter = getTxtChapter();
        if (chapter != null) {
            String title = ellipsize(chapter.getTitle(), mDisplayWidth / 2f - mMarginWidth * 2);
            canvas.drawText(title, mDisplayWidth - mMarginWidth - mTipPaint.measureText(title), headerBase, mTipPaint);
        }

        float footerBase = mDisplayHeight - (mMarginHeight - tipHeight) / 2 - fm.descent;
        String pre = mContext.getString(R.string.reader_pre_chapter);
        String next = mContext.getString(R.string.reader_next_chapter);
        // The counter shows the one-based page and the page count; for example, the third of 12
        // pages shows 3/12.
        String percent = mCurPageList == null ? "" : (getCurrentPageIndex() + 1) + "/" + mCurPageList.size();
        float gap = mMarginWidth;
        float preW = mTipPaint.measureText(pre);
        float nextW = mTipPaint.measureText(next);
        // The counter slot is at least as wide as 000/000, so the footer group does not shift when
        // the count changes width.
        float percentW = Math.max(mTipPaint.measureText("000/000"), mTipPaint.measureText(percent));
        // The left edge centres pre, counter and next as one group, with one margin gap on each
        // side of the counter.
        float left = (mDisplayWidth - preW - percentW - nextW - gap * 2) / 2;
        int footerTop = mDisplayHeight - mMarginHeight;
        // The pre and next rects each reach halfway into their gap. mPercentRect covers the whole
        // group, so it overlaps both.
        mPreChapterRect.set((int) left, footerTop, (int) (left + preW + gap / 2), mDisplayHeight);
        mNextChapterRect.set((int) (left + preW + percentW + gap * 1.5f), footerTop, (int) (left + preW + percentW + nextW + gap * 2), mDisplayHeight);
        mPercentRect.set(mPreChapterRect.left, footerTop, mNextChapterRect.right, mDisplayHeight);
        canvas.drawText(pre, left, footerBase, mTipPaint);
        canvas.drawText(percent, left + preW + gap + (percentW - mTipPaint.measureText(percent)) / 2, footerBase, mTipPaint);
        canvas.drawText(next, left + preW + percentW + gap * 2, footerBase, mTipPaint);

        if (mShowCornerInfo) {
            // The battery icon is sized from the tip text height: the body is 0.6 of it and 1.8
            // times as wide as it is tall, with a small terminal on the right.
            float h = tipHeight * 0.6f;
            float w = h * 1.8f;
            float top = footerBase - h;
            RectF body = new RectF(mMarginWidth, top, mMarginWidth + w, top + h);
            // The style is saved and restored because mTipPaint also draws all of the header and
            // footer text.
            Paint.Style style = mTipPaint.getStyle();
            mTipPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(body, mTipPaint);
            mTipPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(body.right, top + h / 4, body.right + h / 6, top + h * 3 / 4, mTipPaint);
            // The fill scales with the level clamped to 0..100, inset by 2 px. For example, 50% of
            // a 36 px body fills 16 px.
            float level = Math.max(0, Math.min(100, mBatteryLevel)) / 100f;
            canvas.drawRect(body.left + 2, body.top + 2, body.left + 2 + (w - 4) * level, body.bottom - 2, mTipPaint);
            mTipPaint.setStyle(style);
            canvas.drawText(mBatteryLevel + "%", body.right + h / 6 + 6, footerBase, mTipPaint);
            // A new formatter is made on each draw; it gives 24-hour HH:mm in the device locale.
            String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());
            canvas.drawText(time, mDisplayWidth - mMarginWidth - mTipPaint.measureText(time), footerBase, mTipPaint);
        }
    }

    private String ellipsize(String text, float width) {
        if (text == null) return "";
        if (mTipPaint.measureText(text) <= width) return text;
        // breakText counts the characters that fit in the width left after the ellipsis. A width
        // narrower than the ellipsis counts as 0, giving the ellipsis alone.
        int n = mTipPaint.breakText(text, true, Math.max(0, width - mTipPaint.measureText("…")), null);
        return text.substring(0, n) + "…";
    }

    private void drawContent(Canvas canvas) {
        if (STATUS_EMPTY.equals(mStatus)) {
            drawCentered(canvas, mContext.getString(R.string.reader_no_chapter), mDisplayHeight / 2f, mTextPaint);
            return;
        }
        if (mCurPage != null) {
            for (RLine line : mCurPage.lines) line.draw(canvas);
        }
        // Prompts go two title gaps below the last line, or a third of the way down when the page
        // has no lines.
        float y = mCurPage == null || mCurPage.lines.isEmpty()
                ? mDisplayHeight / 3f : mCurPage.lines.get(mCurPage.lines.size() - 1).getBottom() + mTitlePara * 2;
        // Cleared on every draw, so only a button drawn this time is tappable.
        mButtonRect.setEmpty();
        TxtChapter chapter = getTxtChapter();
        if (STATUS_LOADING.equals(mStatus)) {
            drawCentered(canvas, mContext.getString(R.string.loading), y, mTextPaint);
        } else if (STATUS_ERROR.equals(mStatus)) {
            drawButton(canvas, mContext.getString(R.string.reader_load_error), y);
        } else if (chapter != null && isLocked(chapter)) {
            drawCentered(canvas, mContext.getString(R.string.reader_locked_chapter), y, mTextPaint);
            // The next prompt line sits two text sizes lower.
            y += mTextPaint.getTextSize() * 2;
            if (ReadActivity.SHOW_TOURIST.equals(mStatus)) {
                drawButton(canvas, mContext.getString(R.string.reader_login_to_read), y);
            } else {
                drawCentered(canvas, mContext.getString(R.string.reader_chapter_price, chapter.getPrice()), y, mTextPaint);
                drawButton(canvas, mContext.getString(R.string.reader_subscribe_chapter), y + mTextPaint.getTextSize() * 2.5f);
            }
        }
    }

    private void drawCentered(Canvas canvas, String text, float y, Paint paint) {
        canvas.drawText(text, (mDisplayWidth - paint.measureText(text)) / 2, y, paint);
    }

    private void drawButton(Canvas canvas, String text, float y) {
        float w = mButtonPaint.measureText(text) + mMarginWidth * 4;
        float h = mButtonPaint.getTextSize() * 2.4f;
        float left = (mDisplayWidth - w) / 2;
        // The rect is stored for clicked, which tests taps against it.
        mButtonRect.set((int) left, (int) (y - h / 2), (int) (left + w), (int) (y + h / 2));
        mButtonPaint.setColor(ContextCompat.getColor(mContext, R.color.color_button_bg));
        canvas.drawRoundRect(new RectF(mButtonRect), h / 2, h / 2, mButtonPaint);
        mButtonPaint.setColor(0xFFFFFFFF);
        Paint.FontMetrics fm = mButtonPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the text vertically on y.
        canvas.drawText(text, mDisplayWidth / 2f, y - (fm.ascent + fm.descent) / 2, mButtonPaint);
    }

    /**
     * The loader calls onChapterChange and onPageCountChange when a chapter is shown or restored,
     * onCategoryFinish with the list from refreshChapterList, and onPageChange after each turn or
     * cancel.
     */
    public interface OnPageChangeListener {
        void onChapterChange(int pos);

        void onCategoryFinish(List<TxtChapter> chapters);

        void onPageCountChange(int count);

        void onPageChange(int pos);
    }
}
