/*
 * Collects app-wide constants: string keys whose value repeats the constant's name, a favourites
 * limit, a request code, tab indices and the language enum. Keys such as READER_CL0SE_BOOK_INFO
 * are passed to PreUtils, as YtApplication does when it clears that entry.
 */
package com.teltavik.bailing.config

object Constants {

    const val ORIGINAL_DENSITY_DPI="ORIGINAL_DENSITY_DPI"


    const val COLLECTION_MAXIMUM = 200                              //最多收藏多少本小说
    /**
     * Each string key here equals its own constant name, so two keys collide only if two names do.
     */
    const val ACCESS_TOKEN = "ACCESS_TOKEN"                         //token key
    const val EMAIL = "EMAIL"                                       //邮箱 key
    const val CHANGE_LANGUAGE = "CHANGE_LANGUAGE"                   //语言缓存 key
    const val IS_BOOK_STATUE = "IS_BOOK_STATUE"                     //是否在阅读详情打开了滑屏
    const val MESSAGE_LIST_POST = "MESSAGE_LIST_POST"               //从阅读发私信打引的黄线 保存数据
    const val FOLLOW_SYSTEM = "FOLLOW_SYSTEM"                       //跟随系统
    const val SETTING_INTEREST = "SETTING_INTEREST"                 //设置兴趣
    const val REFRESH_BOOK_DETAIL = "REFRESH_BOOK_DETAIL"           //刷新书籍详情页
    const val REFRESH_BOOK_LIST_LIKE_NO_DATA = "REFRESH_BOOK_LIST_LIKE_NO_DATA"           //刷新(没有想看的书)
    /**
     * The name and the value both spell CL0SE with a zero. YtApplication sets this key to null
     * whenever an activity other than ReadActivity stops.
     */
    const val READER_CL0SE_BOOK_INFO = "READER_CL0SE_BOOK_INFO"       //推荐阅读 关闭
    const val REFRESH_BOOKSHELF_FAVOURITE_GROUP_ID = "REFRESH_BOOKSHELF_FAVOURITE_GROUP_ID"  //刷新 书架 收藏分组ID
    const val REFRESH_BOOKSHELF_FOLLOW_AUTHOR_BOOK = "REFRESH_BOOKSHELF_FOLLOW_AUTHOR_BOOK"  //刷新 书架 关注作者 书籍
    const val TAB_ITEM_SUGGEST_TYPES = "TAB_ITEM_SUGGEST_TYPES"            //刷新建议标签
    const val EMAIL_TAB = "EMAIL_TAB"                             //登录and注册-tab


    //注销、登录 （阅读中使用）
    const val LOGIN_REQUEST_CODE = 1001
    const val TAB_CURRENT_ITEM = "TAB_CURRENT_ITEM" // 现在选中的TAB
    const val TAB_ITEM_SUGGEST_TO_TYPES = "TAB_ITEM_SUGGEST_TO_TYPES"        //json 字符串
    const val APP_FIRST_START = "APP_FIRST_START"                  //首次启动应用
    const val backgroundBox ="backgroundBox"
    const val lastLaunchDate="lastLaunchDate"
    //打开webview 需要打开的链接
    const val WEB_DATA_TYPE = "WEB_DATA_TYPE"                        //web 需要打开的网站
    //Tab
    const val TAB_ITEM_BOOKSHELF = 0    //书架
    /**
     * The tab indices are 0, 2 and 3; no constant here takes index 1.
     */
    const val TAB_ITEM_STACK = 2        //收藏
    const val TAB_ITEM_MY = 3
    const val LOGIN_LANUCH_TIMES ="LOGIN_LANUCH_TIMES"  //登录时走的次数
    const val ORDER_ID ="ORDER_ID"                      //订单ID
    const val LOGIN_METHOD ="LOGIN_METHOD"              //哪种登陆
    const val LOGIN ="LOGIN"
    const val MAIN ="MAIN"

    const val REFRESH_SUGGEST_MAIN = "REFRESH_SUGGEST_MAIN"            //刷新建议


    /**
     * As an alpha, 0f is the fully transparent end of the 0 to 1 range.
     */
    const val DIALOG_BACKGROUND_ALPHA = 0f


    const val Progress="Progress"
    const val Theme="Theme"
    const val Background="Background"
    const val ProfileImgUrl="ProfileImgUrl"

    //语言 枚举 不要动 位置 不然配置语言会出问题
    enum class LANGUAGE {
        /**
         * TW has ordinal 0 and EN has ordinal 1, and values() returns them in this order.
         */
        TW,
        EN
    }
}
