/*
 * Gathers analytics event and page names as string constants. Each one carries a @NameValue
 * display label in Chinese that stays readable at runtime through reflection. Each string value
 * matches its field's identifier, but the two are independent: renaming a field leaves the string
 * unchanged, while editing the string changes the name that every user of the constant gets. The
 * first block uses only Event_ names; the second mixes Page_, reader_ and bare names.
 */
package com.teltavik.bailing.google.analytics;

/**
 * 【实现功能】
 * 1. 谷歌统计的名称和默认值 的收集中心
 */
public class GoogleConstant {
    /**
     * Search events: the hot-term, history-term and search-box clicks record where a query came
     * from, and the author, book and type entries record which result category was chosen.
     */
    @NameValue("点击/使用热门搜索词") public static final String Event_Search_Hot_Click = "Event_Search_Hot_Click";    // 点击/使用热门搜索词
    @NameValue("点击历史搜索词") public static final String Event_Search_History_Click = "Event_Search_History_Click"; // 点击历史搜索词
    @NameValue("搜索结果点击作者分类") public static final String Event_Search_Author_Click = "Event_Search_Author_Click";  // 搜索结果点击作者分类
    @NameValue("搜索结果点击作品分类") public static final String Event_Search_Book_Click = "Event_Search_Book_Click";  // 搜索结果点击作品分类
    @NameValue("搜索结果点击类型分类") public static final String Event_Search_Result_Type_Click = "Event_Search_Result_Type_Click";    // 搜索结果点击类型分类
    @NameValue("点击/使用搜索框") public static final String Event_Search_Box_Click = "Event_Search_Box_Click"; // 点击/使用搜索框
    @NameValue("设置的点击") public static final String Event_Reader_ToolBar_Setup = "Event_Reader_ToolBar_Setup";    // 设置的点击
    /**
     * The generic gift event; the five constants after it each name one gift type, so a single
     * gift can be counted apart from the overall figure.
     */
    @NameValue("打赏礼物") public static final String Event_Reader_Gift = "Event_Reader_Gift"; // 打赏礼物
    @NameValue("打赏潜水炸弹") public static final String Event_Reader_Gift_Zadan = "Event_Reader_Gift_Zadan"; // 打赏礼物 打赏潜水炸弹
    @NameValue("打赏深水鱼雷") public static final String Event_Reader_Gift_Yulei = "Event_Reader_Gift_Yulei"; // 打赏礼物 打赏深水鱼雷
    @NameValue("打赏地雷") public static final String Event_Reader_Gift_Dilei = "Event_Reader_Gift_Dilei"; // 打赏礼物 打赏地雷
    @NameValue("打赏火箭炮") public static final String Event_Reader_Gift_Huojianpao = "Event_Reader_Gift_Huojianpao"; // 打赏礼物 打赏火箭炮
    @NameValue("打赏手榴弹") public static final String Event_Reader_Gift_Shouliudan = "Event_Reader_Gift_Shouliudan"; // 打赏礼物 打赏手榴弹
    @NameValue("开启自动购买下五章") public static final String Event_Reader_Atuo_Five = "Event_Reader_Atuo_Five";    // 开启自动购买下五章
    @NameValue("书库书籍列表的曝光") public static final String Event_Stack_All_Book_Cell_Show = "Event_Stack_All_Book_Cell_Show";    // 书库书籍列表的曝光
    @NameValue("书库书籍列表的点击") public static final String Event_Stack_All_Book_Cell_Click = "Event_Stack_All_Book_Cell_Click";    // 书库书籍列表的点击
    @NameValue("言情页面的曝光") public static final String Event_Stack_Yanqing_Filter_More = "Event_Stack_Yanqing_Filter_More";  // 言情页面的曝光
    /**
     * Filter-more events: one for tapping More, one for Confirm, then one constant per option,
     * grouped by type, word count, tag, sort order, publish time and read state.
     */
    @NameValue("点击筛选更多") public static final String Event_Filter_More_Click = "Event_Filter_More_Click";  // 点击筛选更多
    @NameValue("确定按钮的点击") public static final String Event_Filter_More_Confirm_Click = "Event_Filter_More_Confirm_Click";  // 确定按钮的点击
    @NameValue("筛选类型点击言情") public static final String Event_Filter_More_yanqing_Click = "Event_Filter_More_yanqing_Click";  // 筛选类型点击言情
    @NameValue("筛选类型点击衍生") public static final String Event_Filter_More_yansheng_Click = "Event_Filter_More_yansheng_Click"; // 筛选类型点击衍生
    @NameValue("筛选类型点击纯爱") public static final String Event_Filter_More_chunai_Click = "Event_Filter_More_chunai_Click";  // 筛选类型点击纯爱
    /**
     * Word-count options in units of 万 (ten thousand): under 30万 means under 300,000, then 30–50万
     * and 50–100万, and finally over 100万, which is over 1,000,000.
     */
    @NameValue("筛选字数点击30万以下") public static final String Event_Filter_More_30_Click = "Event_Filter_More_30_Click";   // 筛选字数点击30万以下
    @NameValue("筛选字数点击30-50 万") public static final String Event_Filter_More_30_50_Click = "Event_Filter_More_30_50_Click";    // 筛选字数点击30-50 万
    @NameValue("筛选字数点击50-100 万") public static final String Event_Filter_More_50_100_Click = "Event_Filter_More_50_100_Click";   // 筛选字数点击50-100 万
    @NameValue("筛选字数点击100万以上") public static final String Event_Filter_More_100_Click = "Event_Filter_More_100_Click";   // 筛选字数点击100万以上
    @NameValue("筛选标签点击筛选标签") public static final String Event_Filter_More_bookmark_Click = "Event_Filter_More_bookmark_Click";   // 筛选标签点击筛选标签
    /**
     * Sort-order options: finish time, update time and sales volume.
     */
    @NameValue("筛选排序方式点击完结时间") public static final String Event_Filter_More_time_Click = "Event_Filter_More_time_Click";   // 筛选排序方式点击完结时间
    @NameValue("筛选排序方式点击更新时间") public static final String Event_Filter_More_update_Click = "Event_Filter_More_update_Click";   // 筛选排序方式点击更新时间
    @NameValue("筛选排序方式点击销售量") public static final String Event_Filter_More_sale_Click = "Event_Filter_More_sale_Click";   // 筛选排序方式点击销售量
    /**
     * Publish-time options for the last one, two or three years.
     */
    @NameValue("筛选发布时间点击近1年") public static final String Event_Filter_More_1year_Click = "Event_Filter_More_1year_Click";   // 筛选发布时间点击近1年
    @NameValue("筛选发布时间点击近2年") public static final String Event_Filter_More_2year_Click = "Event_Filter_More_2year_Click";   // 筛选发布时间点击近2年
    @NameValue("筛选发布时间点击近3年") public static final String Event_Filter_More_3year_Click = "Event_Filter_More_3year_Click";   // 筛选发布时间点击近3年
    /**
     * Read-state options, read and unread.
     */
    @NameValue("筛选阅读状态点击已读") public static final String Event_Filter_More_read_Click = "Event_Filter_More_read_Click";   // 筛选阅读状态点击已读
    @NameValue("筛选阅读状态点击未读") public static final String Event_Filter_More_unread_Click = "Event_Filter_More_unread_Click";   // 筛选阅读状态点击未读
    /**
     * Show and click pair for the custom-background entry on the Mine page; the two
     * Event_Mine_Page constants below give the page-wide totals.
     */
    @NameValue("装扮背景总曝光") public static final String Event_Mine_CustomBg_Show = "Event_Mine_CustomBg_Show";   // 装扮背景总曝光
    @NameValue("装扮背景总点击") public static final String Event_Mine_CustomBg_Click = "Event_Mine_CustomBg_Click";   // 装扮背景总点击
    @NameValue("成为VIP浮层的总曝光") public static final String Event_Reader_Vip_Tip = "Event_Reader_Vip_Tip";   // 成为VIP浮层的总曝光
    @NameValue("我的总曝光") public static final String Event_Mine_Page = "Event_Mine_Page";   // 我的总曝光
    @NameValue("我的总点击") public static final String Event_Mine_Page_Cliek = "Event_Mine_Page_Cliek";   // 我的总点击

    /*********************************************/

    @NameValue("用户每天首启APP") public  static  final String LaunchesFirst = "LaunchesFirst"; // 用户每天首启APP
    /**
     * Daily launch split: LaunchesFirst marks a user's first start of the day, and this one marks
     * every later start that day.
     */
    @NameValue("用户每天非首启APP") public  static  final String LaunchesUnfirst = "LaunchesUnfirst"; // 用户每天非首启APP
    @NameValue("推荐首页访问曝光") public  static  final String tuijian = "tuijian"; // 推荐首页访问曝光
    @NameValue("点击筛选按钮") public  static  final String BookshelfListMode = "BookshelfListMode"; // 点击筛选按钮
    @NameValue("全部收藏") public  static  final String BookshelfSift = "BookshelfSift"; // 全部收藏
    /**
     * The Page_ names mark whole-page exposures for the stack tabs and the reader.
     */
    @NameValue("书库-全部-整页的曝光") public  static  final String Page_Stack_All = "Page_Stack_All"; // 书库-全部-整页的曝光
    @NameValue("衍生页面的曝光") public  static  final String Page_Stack_Yansheng = "Page_Stack_Yansheng"; // 衍生页面的曝光
    @NameValue("纯爱页面的曝光") public  static  final String Page_Stack_Chunai = "Page_Stack_Chunai"; // 纯爱页面的曝光
    @NameValue("阅读器日均访问") public  static  final String Page_Reader = "Page_Reader"; // 阅读器日均访问
    /**
     * Toolbar exposure, followed by one constant per toolbar button; the event for the setup
     * button is Event_Reader_ToolBar_Setup in the block above.
     */
    @NameValue("工具栏曝光") public  static  final String Page_Reader_ToolBar = "Page_Reader_ToolBar"; // 工具栏曝光
    @NameValue("返回的点击") public  static  final String reader_ToolBar_Back = "reader_ToolBar_Back"; // 返回的点击
    @NameValue("目录的点击") public  static  final String reader_ToolBar_Catalog = "reader_ToolBar_Catalog"; // 目录的点击
    @NameValue("书签的点击") public  static  final String reader_ToolBar_BookMark = "reader_ToolBar_BookMark"; // 书签的点击
    @NameValue("更多的点击") public  static  final String reader_ToolBar_More = "reader_ToolBar_More"; // 更多的点击
    @NameValue("礼物的点击") public  static  final String ReaderToolBarGift = "ReaderToolBarGift"; // 礼物的点击
    @NameValue("背景的点击") public  static  final String ReaderToolBarBackground = "ReaderToolBarBackground"; // 背景的点击
    @NameValue("最近阅读") public  static  final String Page_Bookshelf_RecentRead = "Page_Bookshelf_RecentRead"; // 最近阅读
    /**
     * Bookshelf controls: the edit button and the switch between cover and list display.
     */
    @NameValue("点击编辑按钮") public  static  final String bookshelf_edit = "bookshelf_edit"; // 点击编辑按钮
    @NameValue("使用封面模式") public  static  final String bookshelf_cover_mode = "bookshelf_cover_mode"; // 使用封面模式
    @NameValue("适用列表模式") public  static  final String bookshelf_list_mode = "bookshelf_list_mode"; // 适用列表模式
}
