/*
 * Pairs a font color resource with a background color resource for each reading theme: seven
 * image-background entries that share one font color, eight day entries and one night entry. The
 * accessors return the stored resource ids, except getBgColor(Context), which turns the background
 * id into a color int through ContextCompat.
 */
package com.teltavik.bailing.readActivity.view;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.teltavik.bailing.R;

/**
 * 页面样式
 */

public enum PageStyle {
    IMG_BG_0(R.color.nb_read_font_1, R.color.nb_read_bg_1),
    IMG_BG_1(R.color.nb_read_font_1, R.color.nb_read_bg_2),
    IMG_BG_2(R.color.nb_read_font_1, R.color.nb_read_bg_3),
    IMG_BG_3(R.color.nb_read_font_1, R.color.nb_read_bg_4),
    IMG_BG_4(R.color.nb_read_font_1, R.color.nb_read_bg_5),
    IMG_BG_5(R.color.nb_read_font_1, R.color.nb_read_bg_6),
    IMG_BG_6(R.color.nb_read_font_1, R.color.nb_read_bg_7),

    //白天模式
    BG_000(R.color.nb_reader_font_0, R.color.nb_reader_bg_0),
    BG_001(R.color.nb_reader_font_1, R.color.nb_reader_bg_1),
    BG_002(R.color.nb_reader_font_2, R.color.nb_reader_bg_2),
    BG_003(R.color.nb_reader_font_3, R.color.nb_reader_bg_3),
    BG_004(R.color.nb_reader_font_4, R.color.nb_reader_bg_4),
    BG_005(R.color.nb_reader_font_5, R.color.nb_reader_bg_5),
    BG_006(R.color.nb_reader_font_6, R.color.nb_reader_bg_6),
    BG_007(R.color.nb_reader_font_7, R.color.nb_reader_bg_7),


    //夜间模式
    NIGHT(R.color.nb_read_font_night, R.color.nb_read_bg_night);


    /**
     * Both fields hold color resource ids, not resolved colors, so getFontColor and the
     * no-argument getBgColor hand back ids that still need a Context to become drawable colors.
     */
    private final int fontColor;
    private final int bgColor;

    PageStyle(int fontColor, int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    /**
     * This is the only accessor that resolves an id. It asks ContextCompat for the color value
     * behind bgColor.
     */
    public int getBgColor(Context context) {
        return ContextCompat.getColor(context, bgColor);
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getFontColor() {
        return fontColor;
    }

}
