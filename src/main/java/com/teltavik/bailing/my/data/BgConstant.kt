/*
 * Maps string keys for user avatars, backgrounds, background boxes and reading themes to Android
 * resource ids through parallel arrays. A key and its ids pair only by index, so the name at index
 * i goes with the id at index i in each companion array. Reordering or resizing one array without
 * the others changes which resource a key resolves to.
 */
package com.teltavik.bailing.my.data

import com.teltavik.bailing.R

object BgConstant {

    /**
     * user头像名称
     */
    val USER_ICON = arrayOf("user_icon_1", "user_icon_2", "user_icon_3", "user_icon_4", "user_icon_5")

    /**
     * user头像名称对应id
     */
    val USER_ICON_RID = arrayOf(
        R.mipmap.icon_head_default,
        R.mipmap.icon_head_male,
        R.mipmap.icon_head_female,
        R.mipmap.icon_head_4,
        R.mipmap.icon_head_5
    )

    /**
     * 背景名称
     */
    val BACKGROUND = arrayOf(
        "background_1",
        "background_2",
        "background_3",
        "background_4",
        "background_5",
        "background_6",
        "background_7",
        "background_8",
        "background_9"
    )

    /**
     * 背景名称对应id
     */
    val BACKGROUND_RID = arrayOf(
        R.mipmap.vip_bg_five,
        R.color.white,
        R.mipmap.vip_bg_seven,
        R.mipmap.vip_bg_eight,
        R.color.white,
        R.mipmap.vip_bg_one,
        R.mipmap.vip_bg_two,
        R.mipmap.vip_bg_four,
        R.color.white
    )

    /**
     * 背景盒子名称
     */
    val BACKGROUND_BOX = arrayOf("background_box_1", "background_box_2", "background_box_3", "background_box_4")
    /**
     * Four entries in step with BACKGROUND_BOX. Index 0 (background_box_1) holds 0, which is never
     * a valid Android resource id, while the other three use R.color.white.
     */
    val BACKGROUND_BOX_D_RID = arrayOf(
        0, R.color.white, R.color.white, R.color.white
    )

    /**
     * 背景盒子名称对应id
     */
    val BACKGROUND_BOX_RID = arrayOf(
        R.mipmap.icon_head_default,
        R.mipmap.head_two_vip,
        R.mipmap.head_one_vip,
        R.mipmap.head_three_vip
    )
    /**
     * Holds string resource ids in step with BACKGROUND_BOX and BACKGROUND_BOX_RID. For example,
     * background_box_2 pairs with head_two_vip and vip_name_one.
     */
    val BACKGROUND_BOX_NAME = arrayOf(
        R.string.vip_name_four, R.string.vip_name_one, R.string.vip_name_two, R.string.vip_name_three
    )

    /**
     * 阅读背景名称
     */
    val READ_BG_NAMES = arrayOf("theme_1", "theme_2", "theme_3", "theme_4", "theme_5", "theme_6", "theme_7")
    /**
     * Seven entries in step with READ_BG_NAMES, mixing color and mipmap ids. For example, theme_1
     * gives R.color.white and theme_2 gives read_bg_yellow.
     */
    val READ_BG_DEFAULT_RIDS = arrayOf(
        R.color.white,
        R.mipmap.read_bg_yellow,
        R.mipmap.read_bg_green_a,
        R.color.white,
        R.color.white,
        R.mipmap.read_bg_green_b,
        R.color.white
    )

    /**
     * 阅读背景名称对应id
     */
    val READ_BG_RIDS = arrayOf(
        R.mipmap.read_bg_sheep,
        R.mipmap.read_bg_light,
        R.mipmap.read_bg_coffee,
        R.mipmap.read_bg_spring,
        R.mipmap.read_bg_summer,
        R.mipmap.read_bg_autumn,
        R.mipmap.read_bg_winter
    )
    /**
     * In step with READ_BG_NAMES and READ_BG_RIDS. For example, theme_3 gives read_bg_coffee and
     * read_bg_icon_coffee.
     */
    val READ_BG_ICON_RIDS = arrayOf(
        R.mipmap.read_bg_icon_sheep,
        R.mipmap.read_bg_icon_light,
        R.mipmap.read_bg_icon_coffee,
        R.mipmap.read_bg_icon_spring,
        R.mipmap.read_bg_icon_summer,
        R.mipmap.read_bg_icon_autumn,
        R.mipmap.read_bg_icon_winter
    )
}
