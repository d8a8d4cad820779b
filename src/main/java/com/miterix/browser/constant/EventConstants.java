/*
 * Declares int event identifiers and nothing else: no methods and no state. Ids are grouped in
 * blocks a thousand apart. Each block is headed by a *_START constant, and its members count up
 * from that value plus one. No block comes near 1000 members, so ids from different blocks never
 * overlap. These static final ints are compile-time constants that Java copies into every class
 * using them, so changing a value requires recompiling all users. Source order does not follow
 * numeric order; the 4000 page block is declared ahead of the 1000 main block.
 */
package com.miterix.browser.constant;

/**
 * 事件定义
 */

public class EventConstants {
    // ////////////////////////////////////////////////////////////////////////
    // 页面Event
    // ////////////////////////////////////////////////////////////////////////
    public static final int EVT_PAGE_START = 4000;

    /**
     * 切换页面
     */
    public static final int EVT_PAGE_DESK_SWITCH = 4001;

    /**
     * Tab页面初始化完成
     */
    public static final int EVT_PAGE_INIT_FINISH = 4002;

    /**
     * 加载网页URL
     */
    public static final int EVT_PAGE_LOAD_URL = 4003;

    /**
     * 刷新网页URL
     */
    public static final int EVT_PAGE_RELOAD_URL = 4004;

    /**
     * 开始页面
     */
    public static final int EVT_PAGE_LOAD_START = 4005;

    /**
     * 收到标题
     */
    public static final int EVT_PAGE_RECEIVED_TITLE = 4006;

    /**
     * 收到Icon
     */
    public static final int EVT_PAGE_RECEIVED_FAVICON = 4007;

    /**
     * 重写URL
     */
    public static final int EVT_PAGE_OVERRIDE_URL = 4008;

    /**
     * 加载进度改变
     */
    public static final int EVT_PAGE_PROGRESS_CHANGED = 4009;

    /**
     * 取消页面加载
     */
    public static final int EVT_PAGE_LOAD_CANCELED = 4010;

    /**
     * 页面加载完成
     */
    public static final int EVT_PAGE_LOAD_FINISHED = 4011;

    /**
     * 页面加载出错
     */
    public static final int EVT_PAGE_LOAD_FAILED = 4012;

    /**
     * 显示文件选择器
     */
    public static final int EVT_PAGE_SHOW_FILE_CHOOSER = 4013;

    /**
     * 打开文件选择器
     */
    public static final int EVT_PAGE_OPEN_FILE_CHOOSER = 4014;

    /**
     * 向下滑动
     */
    public static final int EVT_PAGE_SCROLL_DOWN = 4015;
    /**
     * 向上滑动
     */
    public static final int EVT_PAGE_SCROLL_UP = 4016;

    /**
     * 设置WebView Padding
     */
    public static final int EVT_PAGE_RESET_PADDING = 4017;

    /**
     * WebView后退
     */
    public static final int EVT_PAGE_GO_BACK = 4018;
    /**
     * WebView前进
     */
    public static final int EVT_PAGE_GO_FORWARD = 4019;

    /**
     * 桌面更改填加过程中后台页面操作
     */
    public static final int EVT_PAGE_DESK_CHANGED_START = 4020;
    /**
     * 桌面更改填删除过程中后台页面操作
     */
    public static final int EVT_PAGE_DESK_CHANGED_POSITION_START = 4021;

    /**
     * Has no Javadoc but continues the page sequence directly after
     * EVT_PAGE_DESK_CHANGED_POSITION_START (4021).
     */
    public static final int EVT_PAGE_UPDATE_HISTORY = 4022;

    /**
     * Page ids run without gaps from EVT_PAGE_START + 1 up to 4032, so a new page event would take
     * 4033.
     */
    public static final int EVT_PAGE_LOAD_FROM_HOT = 4023;

    /**
     * WebView 变成可见
     */
    public static final int EVT_PAGE_VISIBLE = 4024;
    /**
     * WebView 隐藏新闻详情界面
     */
    public static final int EVT_PAGE_NEWS_DETAIL_HIDE = 4025;
    /**
     * WebView 全屏时显示底部状态栏
     */
    public static final int EVT_PAGE_FULLSCREEN_SHOW_BOTTOM_BAR = 4026;

    /**
     * WebView 全屏时隐藏底部状态栏
     */
    public static final int EVT_PAGE_FULLSCREEN_HIDE_BOTTOM_BAR = 4027;

    /**
     * 视频下载列表点击
     */
    public static final int EVT_PAGE_DOWNLOAD_VIDEO_CLICK = 4028;
    /**
     * 视频下载列表更新
     */
    public static final int EVT_PAGE_DOWNLOAD_VIDEO_UPDATE = 4029;

    /**
     * 关闭下载现在视频
     */
    public static final int EVT_PAGE_CLOSE_DOWNLOAD_VIDEO = 4030;
    /**
     * 下载重命名
     */
    public static final int EVT_PAGE_DOWNLOAD_RENAME = 4031;
    /**
     * 视频全屏
     */
    public static final int EVT_PAGE_VIDEO_FULL_SCREEN = 4032;


    // ////////////////////////////////////////////////////////////////////////
    // 主页面Event
    // ////////////////////////////////////////////////////////////////////////
    public static final int EVT_MAIN_START = 1000;
    /**
     * Main block ids run from 1001 to 1024 with no gaps or repeats, so a new main event would take
     * 1025.
     */
    public static final int EVT_MAIN_HOME_DO_EDIT_SHORTCUT = 1001;
    public static final int EVT_MAIN_HOME_DO_ADD_SHORTCUT = 1002;
    public static final int EVT_MAIN_HOT_UPDATE_LAYOUT_BY_CONTENT_MANAGE = 1003;
    public static final int EVT_MAIN_HOME_RETURN_FROM_INPUT = 1004;
    public static final int EVT_MAIN_UPDATE_INDICATOR = 1005;
    public static final int EVT_MAIN_HOT_SHOW_DIALOG = 1006;
    public static final int EVT_MAIN_HOT_SET_REFERSH_STATE = 1007;

    public static final int EVT_MAIN_SET_GO_TOP_STATE = 1008;
    /**
     * EVT_MAIN_SHOW_HOT_VIEW (1009) and EVT_MAIN_HOT_SHOW (1014) are distinct values despite their
     * similar names, so sender and receiver must use the same constant.
     */
    public static final int EVT_MAIN_SHOW_HOT_VIEW = 1009;
    public static final int EVT_MAIN_HIDE_HOT_VIEW = 1010;
    /**
     * Its value places it in the main block even though its name lacks the EVT_MAIN_ prefix; block
     * membership comes from the number, not the name.
     */
    public static final int EVT_ROTATION_HOME_VIEW = 1011;
    public static final int EVT_MAIN_DRAG_SHOW_HOT_VIEW = 1012;
    public static final int EVT_MAIN_DRAG_HIDE_HOT_VIEW = 1013;
    public static final int EVT_MAIN_HOT_SHOW = 1014;
    public static final int EVT_MAIN_HOT_HIDE = 1015;
    public static final int EVT_MAIN_WEB_HIDE = 1016;

    /**
     * Although its name contains START, this is an ordinary member id, not the base of a range as
     * EVT_MAIN_START is.
     */
    public static final int EVT_MAIN_START_HOME_EXT = 1017;
    public static final int EVT_MAIN_HIDE_HOME_EXT = 1018;
    /**
     * EVT_MAIN_SHOW_HOME_EXT (1019) differs from EVT_MAIN_START_HOME_EXT (1017) and from
     * EVT_MAIN_START_HOME_EXT_NO_ANIM (1020), so each needs its own handling wherever ids are
     * compared.
     */
    public static final int EVT_MAIN_SHOW_HOME_EXT = 1019;
    public static final int EVT_MAIN_START_HOME_EXT_NO_ANIM = 1020;

    /**
     * 云端推荐应用更新
     */
    public static final int EVT_MAIN_UPDATE_RECOMMEND_APP = 1021;

    /**
     *隐藏新手引导
     */
    public static final int EVT_MAIN_HIDE_GUIDE = 1022;

    /**
     *视频网络更新
     */
    public static final int EVT_MAIN_VIDEO_LIST_UPDATE=1023;

    /**
     *新闻网络更新
     */
    public static final int EVT_MAIN_NEWS_LIST_UPDATE=1024;

    // ////////////////////////////////////////////////////////////////////////
    // 主页编辑Event
    // ////////////////////////////////////////////////////////////////////////
    public static final int EVT_EDIT_SHORTCUT_START = 2000;
    /**
     * Edit block ids run from 2001 to 2012 consecutively, so the next unused value is 2013.
     */
    public static final int EVT_EDIT_SHORTCUT_ADD_TO_NOTIFY_EDIT = 2001;
    public static final int EVT_EDIT_SHORTCUT_ITEM_CHECK_ADD_TO_NOTIFY_EDIT = 2002;
    public static final int EVT_EDIT_SHORTCUT_DELETE_TO_NOTIFY_EDIT = 2003;
    public static final int EVT_EDIT_SHORTCUT_DELETE_TO_NOTIFY_BOOKMARK_HISTORY_EXTENSIONS = 2004;
    public static final int EVT_EDIT_SHORTCUT_FROM_HOME_LONG_CLICK = 2005;
    public static final int EVT_EDIT_SHORTCUT_FROM_HOME_ADD_ICON_CLICK = 2006;
    public static final int EVT_EDIT_SHORTCUT_START_EDIT_WHEN_LONG_CLICK = 2007;
    public static final int EVT_EDIT_SHORTCUT_ALL_DELETED = 2008;
    /**
     * EVT_EDIT_SHORTCUT_FINISH (2009) is a separate id from EVT_BOOKMARK_EDIT_FINISH (7004), so
     * code must not use one of them in place of the other.
     */
    public static final int EVT_EDIT_SHORTCUT_FINISH = 2009;
    public static final int EVT_EDIT_SHORTCUT_DATA_CHANGED = 2010;
    public static final int EVT_EDIT_SHORTCUT_REFRESH_EXTENSION_DATA = 2011;
    public static final int EVT_EDIT_SHORTCUT_REFRESH = 2012;

    // ////////////////////////////////////////////////////////////////////////
    // 输入框Event
    // ////////////////////////////////////////////////////////////////////////
    public static final int EVT_INPUT_START = 3000;
    /**
     * Input block ids run from 3001 to 3009 consecutively, so the next unused value is 3010.
     */
    public static final int EVT_INPUT_REMOVE_HISTORY = 3001;
    public static final int EVT_INPUT_DELETE_BTN_ANIM = 3002;
    public static final int EVT_INPUT_DELETE_BTN_LONG_CLICK = 3003;
    public static final int EVT_INPUT_BACK_TO_HOME = 3004;
    /**
     * EVT_INPUT_DELETE_ALL (3005) and EVT_HISTORY_DELETE_ALL (7006) share a name ending but not a
     * value.
     */
    public static final int EVT_INPUT_DELETE_ALL = 3005;
    public static final int EVT_INPUT_DELETE_BTN_HIDE = 3006;
    public static final int EVT_INPUT_GOTO_WEB = 3007;
    public static final int EVT_INPUT_COPY_FROM_SEARCH = 3008;
    public static final int EVT_INPUT_WINDOW_DISPLAY = 3009;

    // ////////////////////////////////////////////////////////////////////////
    // 功能 Event
    // ////////////////////////////////////////////////////////////////////////
    /**
     * 功能开始
     */
    public static final int EVT_FUNCTION_START = 5000;
    /**
     * 回到首页
     */
    public static final int EVT_FUNCTION_GO_HOME = 5001;
    /**
     * Go Tab
     */
    public static final int EVT_FUNCTION_GO_TAB = 5002;
    /**
     * Go Input
     */
    public static final int EVT_FUNCTION_GO_INPUT = 5003;
    /**
     * Tab选择
     */
    public static final int EVT_FUNCTION_TAB_SELECT = 5004;
    /**
     * 添加Tab
     */
    public static final int EVT_FUNCTION_TAB_ADD = 5005;
    /**
     * 长按添加Tab
     */
    public static final int EVT_FUNCTION_TAB_LONG_ADD = 5006;

    /**
     * 设置字体
     */
    public static final int EVT_FUNCTION_SET_FONT_SIZE = 5007;
    /**
     * 滑动屏幕设定
     */
    public static final int EVT_FUNCTION_SET_SCROLL_PAGE = 5008;
    /**
     * Cookies设定
     */
    public static final int EVT_FUNCTION_SET_COOKIES = 5009;
    /**
     * 清除历史
     */
    public static final int EVT_FUNCTION_SET_CLEAR_HISTORY = 5010;
    /**
     * UA设定
     */
    public static final int EVT_FUNCTION_SET_UA = 5011;
    /**
     * 搜索器设定
     */
    public static final int EVT_FUNCTION_SET_SEARCHER_ENGINE = 5012;
    /**
     * 还原出厂设置
     */
    public static final int EVT_FUNCTION_SET_RESTORE_DEFAULT = 5013;
    /**
     * GoInputView动画
     */
    public static final int EVT_FUNCTION_GO_INPUT_VIEW = 5014;
    /**
     * 夜间模式
     */
    public static final int EVT_FUNCTION_NIGHT_MODE = 5015;
    /**
     * 夜间模式动画
     */
    public static final int EVT_FUNCTION_NIGHT_ANIM = 5016;
    /**
     * 禁止显示图片
     */
    public static final int EVT_FUNCTION_NO_IMAGE = 5017;
    /**
     * 隐私模式
     */
    public static final int EVT_FUNCTION_INCOGNITO = 5018;

    /**
     * 全屏
     */
    public static final int EVT_FUNCTION_FULL_SCREEN = 5019;
    /**
     * 后台标签
     */
    public static final int EVT_FUNCTION_ADD_BACKGROUND_TAB = 5020;
    /**
     * 下拉刷新
     */
    public static final int EVT_FUNCTION_PULL_TO_HOME = 5021;
    /**
     * 标签页滑动
     */
    public static final int EVT_FUNCTION_SLIDE_ENABLE = 5022;
    /**
     * 截屏
     */
    public static final int EVT_FUNCTION_TAB_CAPTURE = 5023;
    /**
     * 清除数据
     */
    public static final int EVT_FUNCTION_CLEAR_DATA = 5024;
    /**
     * 是否显示底部导航栏
     */
    public static final int EVT_FUNCTION_CHANGE_TOOLBAR_STYLE = 5025;
    /**
     * YouTube插件
     */
    public static final int EVT_FUNCTION_YOUTUBE_PLUGIN = 5026;

    /**
     * 是否开启快速搜索模式
     */
    public static final int EVT_FUNCTION_QUICK_SEARCH = 5027;

    /**
     * default full version
     */
    public static final int EVT_FUNCTION_SET_FULL_VERSION = 5028;

    /**
     * 默认进入页面
     */
    public static final int EVT_FUNCTION_HOME_SWITCH_PAGE = 5029;

    // ////////////////////////////////////////////////////////////////////////
    // 全局Event
    // ////////////////////////////////////////////////////////////////////////
    public static final int EVT_GLOBAL_START = 6000;
    /**
     * The highest global id is 6014, so 6015 is the next value above every id used in this block.
     */
    public static final int EVT_GLOBAL_BACK = 6001;
    public static final int EVT_GLOBAL_BACK_CONFIRM = 6002;
    public static final int EVT_GLOBAL_SHOW_ME = 6004;
    public static final int EVT_GLOBAL_HIDE_OTHERS = 6003;
    public static final int EVT_GLOBAL_HIDE_OTHERS_BY_NO_HISTORY = 6004;
    public static final int EVT_GLOBAL_INTERCEPT_TOUCH = 6005;
    public static final int EVT_GLOBAL_KEYBOARD_STATE_CHANGE = 6006;
    public static final int EVT_GLOBAL_MENU_CLICK = 6007;
    public static final int EVT_GLOBAL_USER_CHANGE = 6008;
    public static final int EVT_GLOBAL_DOWNLOAD_LIST_DELETE = 6009;

    /**
     * 视频admedia广告显示
     */
    public static final int EVT_GLOBAL_VIDEO_ADMEDIA_AD_SHOW = 6010;
    /**
     * 分类改变
     */
    public static final int EVT_GLOBAL_NEWS_CATEGORY_CHANGED = 6011;

    /**
     * These three ids continue the global block after EVT_GLOBAL_NEWS_CATEGORY_CHANGED (6011) and
     * have no Javadoc of their own.
     */
    public static final int EVT_GLOBAL_DOWNLOAD_START = 6012;

    public static final int EVT_GLOBAL_DOWNLOAD_NOTICE = 6013;

    public static final int EVT_GLOBAL_STAR_NOTICE = 6014;

    // ////////////////////////////////////////////////////////////////////////
    // 收藏Event
    // ////////////////////////////////////////////////////////////////////////
    public static final int EVT_BOOKMARK_HISTORY_START = 7000;
    // 查询所有Bookmark
    public static final int EVT_BOOKMARK_QUERY_ALL = 7001;

    /**
     * The 7000 block also holds history and extension events, such as EVT_HISTORY_DELETE_ALL and
     * EVT_EXTENSTIONS_CHANGED. Its ids run from 7001 to 7014 consecutively, so the next unused
     * value is 7015.
     */
    public static final int EVT_BOOKMARK_EDIT = 7002;
    /**
     * EVT_BOOKMARK_SELECT_ALL (7003) and EVT_BOOKMARK_EDIT_SELECT_ALL (7005) are separate ids and
     * do not stand in for each other.
     */
    public static final int EVT_BOOKMARK_SELECT_ALL = 7003;
    public static final int EVT_BOOKMARK_EDIT_FINISH = 7004;
    public static final int EVT_BOOKMARK_EDIT_SELECT_ALL = 7005;
    public static final int EVT_HISTORY_DELETE_ALL = 7006;
    public static final int EVT_BOOKMARK_CHANGED = 7007;
    public static final int EVT_HISTORY_CHANGED = 7008;
    public static final int EVT_EXTENSTIONS_CHANGED = 7009;
    public static final int EVT_ADD_BOOKMARK_FROM_HISTORY = 7010;
    public static final int EVT_BOOKMARK_FOLDER = 7011;
    public static final int EVT_BOOKMARK_MOVE_FOLDER = 7012;
    public static final int EVT_BOOKMARK_ADD_OR_UPDATE_FOLDER = 7013;
    public static final int EVT_BOOKMARK_MODIFY_BOOKMARK = 7014;

    // ////////////////////////////////////////////////////////////////////////
    // 工具箱Event
    // ////////////////////////////////////////////////////////////////////////
    public static final int EVT_TOOLBOX_START = 8000;
    /**
     * Toolbox ids run from 8001 to 8003, so the next unused value is 8004.
     */
    public static final int EVT_TOOLBOX_FIND_IN_PAGE = 8001;
    public static final int EVT_TOOLBOX_HIDE_FIND_PAGE = 8002;
    public static final int EVT_TOOLBOX_SET_BRIGHTNESS = 8003;
    // ////////////////////////////////////////////////////////////////////////
    // 画廊Event
    // ////////////////////////////////////////////////////////////////////////
    public static final int EVT_GALLERY_START = 9000;
    /**
     * The only id in the gallery block beyond its base 9000.
     */
    public static final int EVT_GALLERY_DELETE = 9001;

}
