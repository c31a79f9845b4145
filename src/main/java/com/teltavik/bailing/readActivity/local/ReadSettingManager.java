/*
 * Reads and writes the reader's settings through PreUtils, one preference key per setting, with a
 * default returned for any key that has not been set. The single instance holds no state of its
 * own, so every getter reads the preference afresh and sees what the last setter wrote. Page style
 * is stored as an enum ordinal and page mode as an enum name. Both getters fall back to their
 * default when the stored value matches no constant.
 */
package com.teltavik.bailing.readActivity.local;

import com.teltavik.bailing.framework.utils.PreUtils;
import com.teltavik.bailing.readActivity.utils.ScreenUtils;
import com.teltavik.bailing.readActivity.view.PageMode;
import com.teltavik.bailing.readActivity.view.PageStyle;

/**
 * The reader's settings, kept in the app preferences (PreUtils). Text size is in pixels, the
 * interval is 1..3, brightness 0..255, the background alpha 0..100.
 */
public class ReadSettingManager {
    private static final String KEY_NIGHT_MODE = "shared_read_is_night";
    private static final String KEY_TEXT_SIZE = "shared_read_text_size";
    private static final String KEY_TEXT_INTERVAL = "shared_read_text_interval";
    private static final String KEY_TYPEFACE_PATH = "shared_read_typeface_path";
    private static final String KEY_TYPEFACE_POS = "shared_read_typeface_pos";
    private static final String KEY_BRIGHTNESS = "shared_read_brightness";
    private static final String KEY_BRIGHTNESS_FOLLOWED = "shared_read_brightness_followed";
    private static final String KEY_READ_BG_POS = "shared_read_bg_pos";
    private static final String KEY_PAGE_STYLE = "shared_read_page_style";
    private static final String KEY_PAGE_MODE = "shared_read_page_mode";
    private static final String KEY_BG_ALPHA = "shared_read_bg_alpha";
    private static final String KEY_DEFAULT_TEXT_SIZE = "shared_read_text_default";
    private static final String KEY_FULL_SCREEN = "shared_read_full_screen";
    private static final String KEY_VOLUME_TURN_PAGE = "shared_read_volume_turn_page";

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ReadSettingManager sInstance;

    public static ReadSettingManager getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (ReadSettingManager.class) {
                if (sInstance == null) sInstance = new ReadSettingManager();
            }
        }
        return sInstance;
    }

    public boolean isNightMode() {
        return PreUtils.getBoolean(KEY_NIGHT_MODE, false);
    }

    public void setNightMode(boolean isNight) {
        PreUtils.setBoolean(KEY_NIGHT_MODE, isNight);
    }

    public int getTextSize() {
        // The default follows the display: 16sp converted to pixels, so a screen of density 3 at
        // the default font scale gets 48.
        return PreUtils.getInt(KEY_TEXT_SIZE, ScreenUtils.INSTANCE.spToPx(16));
    }

    public void setTextSize(int textSize) {
        PreUtils.setInt(KEY_TEXT_SIZE, textSize);
    }

    public boolean isDefaultTextSize() {
        return PreUtils.getBoolean(KEY_DEFAULT_TEXT_SIZE, false);
    }

    public int getTextInterval() {
        // The default 2 is the middle spacing. PageLoader turns 1, 2 and 3 into line gaps of 0.3,
        // 0.6 and 1 times the text size.
        return PreUtils.getInt(KEY_TEXT_INTERVAL, 2);
    }

    public void setTextInvterval(int interval) {
        PreUtils.setInt(KEY_TEXT_INTERVAL, interval);
    }

    /**
     * An empty path is the system font; "fonts/..." is an asset, anything else a file path.
     */
    public String getTypefacePath() {
        return PreUtils.getString(KEY_TYPEFACE_PATH, "");
    }

    public int getTypefacePos() {
        return PreUtils.getInt(KEY_TYPEFACE_POS, 0);
    }

    /**
     * Position and path are written together so the stored index and the font it points at stay
     * paired.
     */
    public void setTypefacePath(int pos, String path) {
        PreUtils.setInt(KEY_TYPEFACE_POS, pos);
        PreUtils.setString(KEY_TYPEFACE_PATH, path);
    }

    public int getBrightness() {
        // The default of 128 is about half of the 0..255 range.
        return PreUtils.getInt(KEY_BRIGHTNESS, 128);
    }

    public void setBrightness(int brightness) {
        PreUtils.setInt(KEY_BRIGHTNESS, brightness);
    }

    public boolean getBrightnessFollowed() {
        // Defaults to true, so brightness counts as followed until false is stored.
        return PreUtils.getBoolean(KEY_BRIGHTNESS_FOLLOWED, true);
    }

    public void setBrightnessFollowed(boolean followed) {
        PreUtils.setBoolean(KEY_BRIGHTNESS_FOLLOWED, followed);
    }

    /**
     * A PageStyle ordinal: IMG_BG_* (below BG_000) means an image background.
     */
    public int getReadBgPos() {
        // This uses the same BG_000 default as getPageStyle but is a separate key.
        // PageLoader.drawBackground reads it on every draw to decide on an image background.
        return PreUtils.getInt(KEY_READ_BG_POS, PageStyle.BG_000.ordinal());
    }

    public void setReadBgPos(int pos) {
        PreUtils.setInt(KEY_READ_BG_POS, pos);
    }

    public PageStyle getPageStyle() {
        int ordinal = PreUtils.getInt(KEY_PAGE_STYLE, PageStyle.BG_000.ordinal());
        PageStyle[] styles = PageStyle.values();
        // An ordinal outside 0..values().length - 1, such as -1, gives BG_000 instead of an
        // ArrayIndexOutOfBoundsException.
        return ordinal >= 0 && ordinal < styles.length ? styles[ordinal] : PageStyle.BG_000;
    }

    public void setPageStyle(PageStyle pageStyle) {
        PreUtils.setInt(KEY_PAGE_STYLE, pageStyle.ordinal());
    }

    public PageMode getPageMode() {
        try {
            // valueOf throws IllegalArgumentException for a name that matches no constant. That
            // case falls back to SIMULATION, the same result as an unset key.
            return PageMode.valueOf(PreUtils.getString(KEY_PAGE_MODE, PageMode.SIMULATION.name()));
        } catch (IllegalArgumentException e) {
            return PageMode.SIMULATION;
        }
    }

    public void setPageMode(PageMode mode) {
        PreUtils.setString(KEY_PAGE_MODE, mode.name());
    }

    public int getBackgroundAlpha() {
        // The default of 100 is fully opaque. PageLoader divides the value by 100 to get 0..1.
        return PreUtils.getInt(KEY_BG_ALPHA, 100);
    }

    public void setBackgroundAlpha(int alpha) {
        PreUtils.setInt(KEY_BG_ALPHA, alpha);
    }

    public boolean isFullScreen() {
        return PreUtils.getBoolean(KEY_FULL_SCREEN, false);
    }

    public boolean isVolumeTurnPage() {
        return PreUtils.getBoolean(KEY_VOLUME_TURN_PAGE, true);
    }
}
