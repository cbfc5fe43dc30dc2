/*
 * Builds analytics event records and queues them to be recorded away from the caller's thread.
 * Every uploadUserAction overload writes a debug line when logEnabled is set, then runs
 * checkVersion to pick a protocol base from a SharedPreferences value. It then fills a
 * StatisticBean with the action code, a protocol version and overload-specific values, and passes
 * the bean to reportToManager, which runs a task through TaskExecutor.executeStatistic that hands
 * the bean to StatisticsManager2. Version state lives in static fields shared by every caller and
 * thread: mVersion caches the stored number and VERSION_BASE holds the base derived from it, read
 * at the moment each bean is built. The remaining int constants are action codes and the small
 * values that go with them.
 */
package com.galtenor.kxqp.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.galtenor.staticslio.bean.BaseStatisticBean;
import com.galtenor.staticslio.bean.StatisticBean;
import com.galtenor.staticslio.manager.impl.StatisticsManager2;

/**
 * Instances hold no fields and all state is static, so the singleton from getInstance only serves
 * as the receiver for the non-static upload methods.
 */
public class StatisticsGS {
    /**
     * Read only at the top of each upload; when true, the upload writes a debug line tagged
     * StatisticsGS with the action code. A static boolean starts out false.
     */
    private static boolean logEnabled;
    /*默认协议版本*/
    private static int VERSION_BASE = 101;
    /*分享统计使用的协议版本*/
    private static int VERSION_MAOYU_PROTOCOL = 102;

    /**
     * Private, so the only instance is the one the holder class creates.
     */
    private StatisticsGS() {

    }

    /**
     * The JVM initializes the holder class on the first call here, which gives lazy, thread-safe
     * creation of the single instance without explicit locking.
     */
    public static StatisticsGS getInstance() {
        return StatisticGSHolder.instance;
    }

    private static class StatisticGSHolder {
        private static StatisticsGS instance = new StatisticsGS();
    }

    /**
     * Zero means the stored number has not been read yet, and checkVersion replaces it with the
     * preference value. It is written only inside the synchronized checkVersion.
     */
    public static int mVersion = 0;

    /**
     * Synchronized on the class because it runs both on the caller's thread and again inside the
     * background task, and it writes mVersion and VERSION_BASE together.
     */
    public static synchronized void checkVersion(Context context) {
        // Preferences are read only while mVersion is still zero. A null context leaves both
        // fields untouched, so a later call that has a context tries again. If the stored value is
        // itself 0, the read repeats on every call.
        if (mVersion == 0 && context != null) {
            // Below Honeycomb the file opens in private mode; from Honeycomb on it opens with
            // MODE_MULTI_PROCESS, which makes Android reload the file so values written by another
            // process are seen.
            SharedPreferences preferences = context.getSharedPreferences("hello", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
            // A missing key yields 1, which matches none of the branches below, so VERSION_BASE
            // keeps its default of 101.
            mVersion = preferences.getInt("statistics_version", 1);
            // The value 2 is checked first as a special case. Other values map by ranges from the
            // top down, so the first threshold that matches wins.
            if (mVersion == 2) {
                VERSION_BASE = 201;
            } else if (mVersion > 356) {
                // Each step above 356 adds 100 to 601: a stored 357 gives 701 and 358 gives 801.
                VERSION_BASE = 601 + (mVersion - 356) * 100;
            } else if (mVersion >= 353) {
                // Stored values 353 through 356 all share 601.
                VERSION_BASE = 601;
            } else if (mVersion >= 352) {
                VERSION_BASE = 501;
            } else if (mVersion >= 351) {
                VERSION_BASE = 401;
            } else if (mVersion >= 350) {
                // Values from 3 to 349, and negative ones, match nothing and leave VERSION_BASE at
                // 101.
                VERSION_BASE = 301;
            }
        }
    }

    /**
     * The parameter is compared against action codes, not a base. Only UA_TO_SHARE (100) and
     * UA_SHARE_TO (101) get VERSION_MAOYU_PROTOCOL, which is 102. Every other action, including
     * UA_SETTINGS_FLOAT_BALL whose own value is 102, gets the current VERSION_BASE. Nothing here
     * reads preferences, so the result is 101 unless checkVersion has already run with a context
     * that mapped to another base.
     */
    public static int getProtocolVersion(int versionBase) {
        int version = VERSION_BASE;
        if (versionBase == UA_TO_SHARE || versionBase == UA_SHARE_TO) {
            version = VERSION_MAOYU_PROTOCOL;
        }
        return version;
    }

    /**
     * Records a bare occurrence of action with intValue fixed at 1. With VERSION_BASE at 101 the
     * protocol version is 0x40000000 + 101 = 1073741925. For UA_SHARE_TO it is 1073741926.
     */
    public void uploadUserAction(final Context context, int action) {
        if (logEnabled) {
            Log.d("StatisticsGS", "stat:" + action);
        }
        // Runs before the version is computed, so the first event after start-up already uses the
        // stored base instead of the default 101.
        checkVersion(context);
        final StatisticBean bean = new StatisticBean();
        // The version is fixed into the bean here, on the caller's thread. The second checkVersion
        // inside the background task does not change this bean.
        final int version = 0x40000000 + getProtocolVersion(action);
        bean.setProtocolVersion(version);
        bean.setAction(action);
        bean.setIntValue(1);
        reportToManager(context, bean);
    }

    /**
     * Same flow as the single-action overload, but the given number goes into intValue instead of
     * 1. Java overload resolution picks the long overload for a long argument, so 5 and 5L end up
     * in different bean fields.
     */
    public void uploadUserAction(final Context context, int action, int vInt) {
        if (logEnabled) {
            Log.d("StatisticsGS", "stat:" + action);
        }
        checkVersion(context);
        final StatisticBean bean = new StatisticBean();
        final int version = 0x40000000 + getProtocolVersion(action);
        bean.setProtocolVersion(version);
        bean.setAction(action);
        bean.setIntValue(vInt);
        reportToManager(context, bean);
    }

    /**
     * The first int goes to extraInt and the second to intValue. Swapping the arguments at a call
     * site would misfile the two numbers.
     */
    public void uploadUserAction(final Context context, int action, int vInt, int vInt2) {
        if (logEnabled) {
            Log.d("StatisticsGS", "stat:" + action);
        }
        checkVersion(context);
        final StatisticBean bean = new StatisticBean();
        final int version = 0x40000000 + getProtocolVersion(action);
        bean.setProtocolVersion(version);
        bean.setAction(action);
        bean.setExtraInt(vInt);
        bean.setIntValue(vInt2);
        reportToManager(context, bean);
    }

    /**
     * Keeps the two-int layout (extraInt gets vInt, intValue gets vInt2) and adds vStr as
     * extraString, not stringValue.
     */
    public void uploadUserAction(final Context context, int action, int vInt, int vInt2, String vStr) {
        if (logEnabled) {
            Log.d("StatisticsGS", "stat:" + action);
        }
        checkVersion(context);
        final StatisticBean bean = new StatisticBean();
        final int version = 0x40000000 + getProtocolVersion(action);
        bean.setProtocolVersion(version);
        bean.setAction(action);
        bean.setExtraInt(vInt);
        bean.setIntValue(vInt2);
        bean.setExtraString(vStr);
        reportToManager(context, bean);
    }

    /**
     * Puts the value into longValue and never calls setIntValue or setExtraInt. Every int-taking
     * overload sets at least one of those two fields.
     */
    public void uploadUserAction(final Context context, int action, long vLong) {
        if (logEnabled) {
            Log.d("StatisticsGS", "stat:" + action);
        }
        checkVersion(context);
        final StatisticBean bean = new StatisticBean();
        final int version = 0x40000000 + getProtocolVersion(action);
        bean.setProtocolVersion(version);
        bean.setAction(action);
        bean.setLongValue(vLong);
        reportToManager(context, bean);
    }

    /**
     * The only overload whose debug line also prints the string. Whatever vStr holds, null
     * included, is passed to setStringValue.
     */
    public void uploadUserAction(final Context context, int action, String vStr) {
        if (logEnabled) {
            Log.d("StatisticsGS", "stat:" + action + ", vStr = " + vStr);
        }
        checkVersion(context);
        final StatisticBean bean = new StatisticBean();
        final int version = 0x40000000 + getProtocolVersion(action);
        bean.setProtocolVersion(version);
        bean.setAction(action);
        bean.setStringValue(vStr);
        reportToManager(context, bean);
    }

    /**
     * vInt goes to extraInt and vStr to stringValue; setIntValue is not called here, unlike the
     * three-int overloads.
     */
    public void uploadUserAction(final Context context, int action, int vInt, String vStr) {
        if (logEnabled) {
            Log.d("StatisticsGS", "stat:" + action);
        }
        checkVersion(context);
        final StatisticBean bean = new StatisticBean();
        final int version = 0x40000000 + getProtocolVersion(action);
        bean.setProtocolVersion(version);
        bean.setAction(action);
        bean.setExtraInt(vInt);
        bean.setStringValue(vStr);
        reportToManager(context, bean);
    }

    /**
     * Fills extraInt, stringValue and extraString. The overload that takes two ints and a String
     * also reaches extraString, but it leaves stringValue unset.
     */
    public void uploadUserAction(final Context context, int action, int vInt, String vStr, String extra) {
        if (logEnabled) {
            Log.d("StatisticsGS", "stat:" + action);
        }
        checkVersion(context);
        final StatisticBean bean = new StatisticBean();
        final int version = 0x40000000 + getProtocolVersion(action);
        bean.setProtocolVersion(version);
        bean.setAction(action);
        bean.setExtraInt(vInt);
        bean.setStringValue(vStr);
        bean.setExtraString(extra);
        reportToManager(context, bean);
    }

    /**
     * Passes the recording to TaskExecutor.executeStatistic so the preference read and the manager
     * call run off the calling thread. The context and the finished bean are captured by the
     * anonymous Runnable.
     */
    private void reportToManager(final Context context, final BaseStatisticBean bean) {
        TaskExecutor.executeStatistic(new Runnable() {
            @Override
            public void run() {
                // Runs before the null check. With a null context it does nothing, so this order
                // changes nothing in that case.
                checkVersion(context);
                // With a null context the bean is still built on the caller's side, but the event
                // is dropped here without any log.
                if (context == null) {
                    return;
                }
                // Looks up the manager by context and this class-name string. A null result also
                // drops the event silently.
                StatisticsManager2 manager2 = StatisticsManager2.getInstance(context, "com.galtenor.staticslio.StatisticsManager");
                if (manager2 != null) {
                    manager2.record(bean);
                }
            }
        });
    }



    /**
     * Action codes from here on are passed as the action argument and stored in the bean's action
     * field. Of all the codes, only 100 and 101 change the protocol version. Each trailing comment
     * names the screen or step the code marks.
     */
    public static final int UA_HELLO_EXPLORE = 1; // 欢迎页面停留时间
    public static final int UA_MAIN_FIRST = 2; // 主界面 - 首次启动
    public static final int UA_MAIN_ENV_READY = 3; // 主界面 - 全部就绪
    public static final int UA_MAIN_READY_ADD = 4; // 主界面 - 全部就绪 - 添加
    public static final int UA_MAIN_READY_ADD_CANCEL = 5; // 主界面 - 全部就绪 - 添加 - 取消

    public static final int UA_MAIN_SEARCH = 6; // 主界面 - 搜索
    public static final int UA_MAIN_AREA = 7; // 主界面 - 切换加速区域
    public static final int UA_MAIN_AREA_CHOICE = 8; // 主界面 - 切换加速区域 - 自选
    public static final int UA_SET_DEFAULT_AREA = 9; // 设置默认区域
    public static final int UA_SET_AREA = 10; // 设置默认区域 - 自选
    public static final int UA_MAIN_FAQ = 11; // 主界面 - 常见问题
    public static final int UA_MAIN_ADD = 12; // 主界面 -添加
    public static final int UA_ADD_MORE = 13; // 主界面 - 添加 - 更多
    public static final int UA_ADD_IMPORT = 14; // 主界面 - 添加 - 导入
    public static final int UA_REMOVE_APP = 15; // 主界面 - 删除
    public static final int UA_START_APP = 16; // 启动APP
    public static final int UA_START_APP_GP = 17; // 启动APP - GP
    public static final int UA_MAIN_LONG_CLICK = 18; // 主界面 - 长按删除
    public static final int UA_MAIN_REMOVE_OK = 19; // 主界面 - 长按删除 - 删除
    public static final int UA_MAIN_REMOVE_CANCEL = 20; // 主界面 - 长按删除 - 取消

    public static final int UA_SEARCH_START = 21; // 搜索页面开始
    public static final int UA_SEARCH_RESULT_NO_AREA = 22; // 搜索结果 - 没有分区
    public static final int UA_SEARCH_RESULT_NO_NETWORK = 23; // 搜索结果 - 网络出错
    public static final int UA_SEARCH_RESULT_LIST = 24; // 搜索结果 - 列表
    public static final int UA_SEARCH_ADD_ACCOUNT = 25; // 搜索结果 - 列表 - 添加帐号
    public static final int UA_SEARCH_ADD_ACCOUNT_CANCEL = 26; // 搜索结果 - 列表 - 添加帐号 - 取消
    public static final int UA_SEARCH_APP_DETAIL = 27; // 搜索结果 - APP详情
    public static final int UA_SEARCH_SWITCH_TAB = 28; // 搜索页面结束

    public static final int UA_HOME_SWITCH_TAB = 29; // 主界面 - 底部切换

    public static final int UA_MY_ADD_ACCOUNT = 30; // 我的 - 添加帐号
    public static final int UA_MY_ADD_OK = 31; // 我的 - 添加帐号 - 哦
    public static final int UA_MY_ADD_CANCEL = 32; // 我的 - 添加帐号 - 取消
    public static final int UA_MY_SETTING = 33; // 我的 - 设置
    public static final int UA_SETTING_FEEDBACK = 34; // 我的 - 设置 - 意见反馈
    public static final int UA_SETTING_ABOUT = 35; // 我的 - 设置 - 关于
    public static final int UA_SETTING_STAR = 36; // 我的 - 设置 - 五星好评
    public static final int UA_SETTING_SHARE = 37; // 我的 - 设置 - 分享

    public static final int UA_MAIN_ADD_DIALOG = 38; // 底部弹框设置
    public static final int UA_MAIN_ENV_PREPARING = 39; // 正在部署
    public static final int UA_SEARCH_ACCOUNT_DIALOG = 40; // G+运行环境提升弹框点击
    public static final int UA_MAIN_ENV_ALL_UPDATE = 41; // 近期连续更新，点击升级按钮
    public static final int UA_MAIN_ENV_ALL_PAUSE = 42; // 近期连续更新，点击暂停按钮
    public static final int UA_MAIN_SUITE_STATE_SWITCH = 43; // 底部“点击此处切换到X”
    public static final int UA_MAIN_ADD_ACCOUNT_SUCCESS = 44; // 近期无账号，点击添加，添加账号成功
    public static final int UA_MAIN_ADD_ACCOUNT_FAILURE = 45; // 近期无账号，点击添加，添加账号失败

    public static final int UA_SEARCH_ADD_ACCOUNT_SUCCESS = 46; // 搜索结果，点击添加，添加账号成功
    public static final int UA_SEARCH_ADD_ACCOUNT_FAILURE = 47; // 搜索结果，点击添加，添加账号失败
    public static final int UA_SETTING_UPDATE = 48; // 设置 - 更新

    public static final int UA_APPS_PLAY_TIME = 49; // APP停留时长

    public static final int UA_LAUNCHER_STARTED = 50; //网络请求版更新页面在真正启动才统计
    /*返回*/
    public static final int UA_NAV_BACK = 51;

    /*更新弹框*/
    public static final int UA_MAIN_UPDATE_DIALOG = 52;
    /*更新确定*/
    public static final int UA_MAIN_UPDATE_OK = 53;
    /*更新取消*/
    public static final int UA_MAIN_UPDATE_CANCEL = 54;
    /*本地更新或降级弹框*/
    public static final int UA_MAIN_UPDATE_LOCAL_DIALOG = 55;
    /*本地更新或降级确定*/
    public static final int UA_MAIN_UPDATE_LOCAL_OK = 56;
    /*本地更新或降级取消*/
    public static final int UA_MAIN_UPDATE_LOCAL_CANCEL= 57;
    /*单个游戏更新完成*/
    public static final int UA_ADD_GAME_BACK = 58;
    /*本地更新降级完成*/
    public static final int UA_UPDATE_DONE = 59;
    /*佣金宝下载完成*/
    public static final int UA_SETUP_DONE = 60;
    /*G+页面加载完成*/
    public static final int UA_GP_MAIN_PAGE = 61;
    /*G+添加了应用商店应用*/
    public static final int UA_ADD_APP = 62;
    /*G+添加了gp应用*/
    public static final int UA_ADD_APP_GP = 63;
    /*G+点击游戏推荐区游戏*/
    public static final int UA_GP_TOUR_APP_CLICK = 64;
    /*G+游戏推荐区游戏添加*/
    public static final int UA_ADD_APP_GP_TOUR = 65;
    /*应用商店下载开始*/
    public static final int UA_SUITE_START_DOWNLOAD = 66;
    /*应用商店加速引擎下载完成*/
    public static final int UA_SUITE_DOWNLOADED = 67;

    public static final int UA_SUITE_INSTALLED = 68;
    /*application onCreate中，开始进入下载前的缓存操作，默认是uid获取成功就部署成功*/
    public static final int UA_GP_START_DOWNLOAD = 69;
    public static final int UA_GP_DOWNLOADED = 70;
    /*导入更多游戏界面的停留时间与交互记录*/
    public static final int UA_ADD_MORE_FIRST = 71;
    /*游戏推荐区下载完成*/
    public static final int UA_GP_TOUR_DOWNLOADED = 72;
    /*游戏推荐区开始下载，可能是一次只能下载一个*/
    public static final int UA_GP_TOUR_START_DOWNLOAD = 73;
    /*游戏推荐区页面加载完成*/
    public static final int UA_GP_TOUR_START_MAIN_PAGE = 74;
    /*应用商店引擎安装失败（GP）*/
    public static final int UA_SUITE_INSTALL_FAILED = 75;
    public static final int UA_MAIN_ADD_TOAST = 76;
    /*应用商店下载，dns解析失败*/
    public static final int UA_SUITE_DOWNLOAD_DNS_FAILURE = 77;
    /*游戏推荐区，注入js成功*/
    public static final int UA_GP_TOUR_INJECT_JS_SUCCESS = 78;
    /*游戏推荐区，下载异常，本应用内部异常，mark5,dr，后台异常*/
    public static final int UA_CUSTOM_DOWNLOADER_EXCEPTION = 79;
    /*游戏推荐区，游戏下载列表框进度异常,gp下载异常*/
    public static final int UA_CUSTOM_TOURIST_PROGRESS = 80;
    /*应用商店下载异常，dns解析等问题*/
    public static final int UA_SUITE_DOWNLOAD_ERROR = 81;
    /*离开游戏界面事件*/
    public static final int UA_EXIT_HOME_TIME = 82;
    /*首次进入G+界面*/
    public static final int UA_GP_FIRST_STAY_TIME = 83;
    /*应用商店下载md5有误*/
    public static final int UA_SUITE_DOWNLOAD_MD5_ERROR = 84;
    /*应用商店，下载超时*/
    public static final int UA_SUITE_DOWNLOAD_TIME_OUT = 85;
    /*开始下载所有可更新的app*/
    public static final int UA_MAIN_ENV_ALL_TO_DOWNLOAD = 86;
    /*autoupdate点击暂停等待*/
    public static final int UA_MAIN_ENV_ALL_TO_PAUSE = 87;
    public static final int UA_DEVICE_INFO = 88;

    public static final int UA_RANK_CLICK_DONWLOAD = 89;
    public static final int UA_RANK_START_DONWLOAD = 90;
    public static final int UA_RANK_DONWLOAD_COMPLETED = 91;
    public static final int UA_RANK_INSTALLED = 92;
    public static final int UA_OPEN_APP = 93;
    public static final int UA_SWITCH_PAGE = 94;
    /*rank列表界面中请求的正常选中返回-1，正常flag传0，正常recommend传1，list是2*/
    public static final int UA_SWITCH_RANK_PAGE = 95;
    /*rank升级引擎，出口升级流程*/
    public static final int UA_SUITE_TO_INSTALL = 96;
    /*rank白名单，处理安装失败*/
    public static final int UA_INSTALL_FAIL = 97;
    /**
     * A companion value, not an action code. It shares the number 1 with many other groups, so it
     * is told apart only by the action it is sent with. It sits right after UA_INSTALL_FAIL.
     */
    public static final int INSTALL_FAIL_TYPE_APK = 1;
    /*代理响应脚本执行异常*/
    public static final int UA_PROXY_PROCESS_EXCEPTION = 98;
    /*从应用界面去到appstore界面*/
    public static final int UA_MAIN_GOTO_RANK = 99;
    /*分享统计*/
    public static final int UA_TO_SHARE = 100;
    /*分享入口*/
    public static final int TO_SHARE_BY_ICON = 1;
    /**
     * Entry-point values grouped under UA_TO_SHARE, an action that also switches the protocol
     * version to 102.
     */
    public static final int TO_SHARE_BY_RANK = 2;
    public static final int TO_SHARE_BY_FLOAT_BALL = 3;
    public static final int TO_SHARE_BY_SETTING = 4;
    /**
     * The second of the two action codes that getProtocolVersion maps to 102. The destination
     * values follow it.
     */
    public static final int UA_SHARE_TO = 101;
    /*分享去向*/
    public static final int SHARE_TO_WX_MOMENTS = 1;
    /**
     * The order here differs from FLOW_SHARE_* further down: here 3 is QZONE and 4 is QQ_FRIEND,
     * while there 3 is QQ and 4 is QZONE.
     */
    public static final int SHARE_TO_WX_FRIEND = 2;
    public static final int SHARE_TO_QZONE = 3;
    public static final int SHARE_TO_QQ_FRIEND = 4;
    public static final int SHARE_TO_WEIBO = 5;
    public static final int SHARE_TO_OTHERS = 6;
    /*直接开启广告浮标*/
    public static final int UA_SETTINGS_FLOAT_BALL = 102;
    /**
     * Action codes continue at 103 after the share destinations, so the small values above do not
     * collide with the action sequence.
     */
    public static final int UA_SETTINGS_UPGRADE_MANAGER = 103;

    public static final int UA_UPGRADE_APPS = 104;
    /*userinfo/plugin/info*/
    public static final int USER_GOOGLE_PLUGIN_INFO = 105;

    public static final int UA_GOOGLE_ACCOUNTS = 106;

    public static final int UA_GAME_INSTALL_FAILURE = 107;

    public static final int UA_VIP_ICON_CLICK = 108;
    /*跳转首页后弹框按钮点击*/
    public static final int UA_DIALOG_FLOW_BUTTON_CLICK = 109;
    /**
     * Dialog positions restart at 1, like the other companion groups.
     */
    public static final int DIALOG_POSTION_OPEN_VIP = 1;
    public static final int DIALOG_POSTION_OPEN_FLOW = 2;
    public static final int DIALOG_POSTION_GET_FLOW = 3;


    /**
     * The GOOGLE_ACCOUNTS_* values are grouped apart from UA_GOOGLE_ACCOUNTS (106), with the
     * dialog positions in between.
     */
    public static final int GOOGLE_ACCOUNTS_SETTINGS = 1;
    public static final int GOOGLE_ACCOUNTS_SEARCH = 2;
    /*G+资源申请点位定义*/
    public static final int GOOGLE_ACCOUNTS_SETTINGS_ACTIVITY = 3;
    public static final int GOOGLE_ACCOUNTS_ALL = 4;
    /*顶部活动条Tab*/
    public static final int FLOW_TOP_TAB_MY_FLOW = 1;
    public static final int FLOW_TOP_TAB_VIP = 2;
    public static final int FLOW_TOP_TAB_MAKE_MONETY = 3;
    /*初次Flow停留*/
    public static final int UA_FLOW_TOP_TAB = 110;
    /**
     * Dialog-shown and receive-success values, grouped before UA_FLOW_INITIAL_FLOW (111).
     */
    public static final int INITIAL_FLOW_DIALOG_SHOW = 1;
    public static final int INITIAL_FLOW_RECEIVE_SUCCESS = 2;
    public static final int UA_FLOW_INITIAL_FLOW = 111;
    /*流量签到*/
    public static final int UA_FLOW_SIGN_SUCCESS = 112;
    public static final int UA_FLOW_SHARE_NOW = 113;
    /*立即分享的方式*/
    public static final int FLOW_SHARE_CLICK = 0;
    /**
     * These follow FLOW_SHARE_CLICK at 0, so values 1 to 4 are share targets. This layout matches
     * MAKE_MONEY_SHARE_WAY_* for 1 to 4 but not SHARE_TO_*.
     */
    public static final int FLOW_SHARE_MOMENT = 1;
    public static final int FLOW_SHARE_WX = 2;
    public static final int FLOW_SHARE_QQ = 3;
    public static final int FLOW_SHARE_QZONE = 4;
    /*微信登录*/
    public static final int UA_FLOW_WX_LOGIN_SUCCESS = 114;
    /*任务*/
    public static final int UA_FLOW_TASK = 115;
    /**
     * Task values 1 to 4, grouped under UA_FLOW_TASK (115).
     */
    public static final int FLOW_TASK_RECEIVE_SHARE_FLOW = 1;
    public static final int FLOW_TASK_RECEIVE_INSTALL_FLOW = 2;
    public static final int FLOW_TASK_REGISTER_GSPACE = 3;
    public static final int FLOW_TASK_REGISTER_GOOGLE = 4;
    /*任务注册回调*/
    public static final int UA_FLOW_TASK_REGISTER_SUCCESS = 116;
    public static final int UA_FLOW_TASK_REGISTER_GOOGLE_SUCCESS = 117;
    /*流量快充tab*/
    public static final int UA_FLOW_FAST_TAB = 118;
    /**
     * 0 is the tab click, 1 to 6 are the meal options, and 7 is the VIP entry.
     */
    public static final int FLOW_FAST_TAB_CLICK = 0;
    public static final int FLOW_FAST_TAB_MEAL_1 = 1;
    public static final int FLOW_FAST_TAB_MEAL_2 = 2;
    public static final int FLOW_FAST_TAB_MEAL_3 = 3;
    public static final int FLOW_FAST_TAB_MEAL_4 = 4;
    public static final int FLOW_FAST_TAB_MEAL_5 = 5;
    public static final int FLOW_FAST_TAB_MEAL_6 = 6;
    public static final int FLOW_FAST_TAB_OPEN_VIP = 7;
    /*流量快充支付方式*/
    public static final int UA_FLOW_PAY_WAY = 119;
    /**
     * Same numbering as VIP_PAY_WAY_* at the end of the class: 0 dialog, 1 ALIPAY, 2 WX.
     */
    public static final int FLOW_PAY_WAY_DIALOG = 0;
    public static final int FLOW_PAY_WAY_ALIPAY = 1;
    public static final int FLOW_PAY_WAY_WX = 2;
    /*流量快充开通成功*/
    public static final int UA_FLOW_FAST_FLOW_OPEN_SUCCESS = 120;
    /*vip使用Flow额度*/
    public static final int UA_VIP_FUNCTION = 121;
    /**
     * VIP function values 1 to 3, grouped under UA_VIP_FUNCTION (121).
     */
    public static final int VIP_FUNCTION_FAST_NODE = 1;
    public static final int VIP_FUNCTION_SHORT_CUT = 2;
    public static final int VIP_FUNCTION_IMPORT = 3;
    /*vip套餐开通*/
    public static final int UA_VIP_TYPE = 122;
    /**
     * Meal types 1 to 3, grouped under UA_VIP_TYPE (122).
     */
    public static final int VIP_MEAL_TYPE_1 = 1;
    public static final int VIP_MEAL_TYPE_2 = 2;
    public static final int VIP_MEAL_TYPE_3 = 3;
    /*Flow支付方式*/
    public static final int UA_VIP_PAY_WAY = 123;
    /*vip开通成功统计*/
    public static final int UA_VIP_OPEN_SUCCESS = 124;


    /** vip 申请功能，额度不够的提示--> 开启 or 取消 */
    public static final int UA_VIP_ENRIE_TIPS_SELECT = 125;
    /**
     * Renew is 1 and cancel is 2 in the group for UA_VIP_ENRIE_TIPS_SELECT (125).
     */
    public static final int VIP_ENRIE_TIPS_RENEW=1;
    public static final int VIP_ENRIE_TIPS_CANCEL=2;


    /*赚钱*/
    /**进入赚钱tab*/
    public static final int UA_MAKE_MONEY_TO_MAKE_MONEY = 126;
    /**一键分享*/
    public static final int UA_MAKE_MONEY_ONE_KEY_SHARE = 127;
    /**大图选择*/
    public static final int UA_MAKE_MONEY_BIG_IMG_SELECT = 128;
    /**分享方式*/
    public static final int UA_MAKE_MONEY_SHARE_WAY = 129;
    /**分享方式*/
    public static final int MAKE_MONEY_SHARE_WAY_MOMENT = 1;
    /**
     * Continues the share ways that start at MOMENT = 1. Values 1 to 4 line up with FLOW_SHARE_*,
     * and 5 and 6 add WEIBO and LINK.
     */
    public static final int MAKE_MONEY_SHARE_WAY_WX = 2;
    public static final int MAKE_MONEY_SHARE_WAY_QQ = 3;
    public static final int MAKE_MONEY_SHARE_WAY_QZONE = 4;
    public static final int MAKE_MONEY_SHARE_WAY_WEIBO = 5;
    public static final int MAKE_MONEY_SHARE_WAY_LINK = 6;

    /*账号登录*/
    public static final int UA_ACCOUNT_LOGIN = 130;
    /*账号注册*/
    public static final int UA_ACCOUNT_REGISTER = 131;
    /**分享包模块 分享selector*/
    public static final int UA_SHARE_PACKAGE_FROM = 132;
    /**
     * Source values 1 and 2, grouped under UA_SHARE_PACKAGE_FROM (132).
     */
    public static final int SHARE_PACKAGE_FROM_MAKE_MONEY = 1;
    public static final int SHARE_PACKAGE_FROM_FLOW = 2;
    /*G+页面状态，运行游戏0 1 2 3个*/
    /*主要用于统计前三个未运行游戏应用*/
    public static final int UA_START_APP_ALL = 133;
    /*google card module*/
    public static final int UA_GOOGLE_CARD = 134;

    /**
     * Card values 1 to 8: 1 and 2 are entry points, 3 to 5 are screens, and 6 to 8 are the payment
     * and card-copy steps.
     */
    public static final int GOOGLE_CARD_ENTER_FROM_HOME = 1;
    public static final int GOOGLE_CARD_ENTER_FROM_MINE = 2;
    /**
     * 设置地区
     */
    public static final int GOOGLE_CARD_ENTER_SET_CARD_REGIN = 3;
    /**
     * 我的卡片
     */
    public static final int GOOGLE_CARD_ENTER_MY_GOOGLE_CARD = 4;
    /**
     * 注意事项
     */
    public static final int GOOGLE_CARD_ENTER_CARD_ATTENTION = 5;
    /**
     * 立即支付
     */
    public static final int GOOGLE_CARD_PAY_NOW = 6;
    /**
     * 支付成功
     */
    public static final int GOOGLE_CARD_PAY_SUCCESS = 7;
    /**
     * 复制卡号
     */
    public static final int GOOGLE_CARD_COPY_CARD_CODE = 8;


    /**GP下载失败，类型*/
    public static final int UA_DOWNLOAD_FAIL = 135;
    /* 内存溢出 */
    public static final int UA_DOWNLOAD_FAIL_TYPE_FRAMENT_OVERFLOW = 1;
    /* md5错误 */
    public static final int UA_DOWNLOAD_FAIL_TYPE_MD5 = 2;
    /* 其他未定义异常 */
    public static final int UA_DOWNLOAD_FAIL_TYPE_OTHER = 4;

    /**
     *    G+账号功能统计
     */
    public static final int UA_GOOGLE_ACCOUNT_REGISTER = 136;
    /**注册位置：1.主界面注册，2.首页添加G，3.G+账号设置注册，4.搜索弹框注册，5.G+服处注册*/
    public static final int GOOGLE_ACCOUNT_REGISTER_MAIN_ICON = 1;
    /**
     * Continues the register positions numbered in the comment above
     * GOOGLE_ACCOUNT_REGISTER_MAIN_ICON.
     */
    public static final int GOOGLE_ACCOUNT_REGISTER_FIRST_GP = 2;
    public static final int GOOGLE_ACCOUNT_REGISTER_SETTING = 3;
    public static final int GOOGLE_ACCOUNT_REGISTER_SEARCH = 4;
    public static final int GOOGLE_ACCOUNT_REGISTER_CUSTOM_SERVICE = 5;
    /**注册成功*/
    public static final int UA_GOOGLE_ACCOUNT_OPERATION = 143;
    /**
     * UA_GOOGLE_ACCOUNT_OPERATION is 143, out of sequence with 136 and 137 around it. Codes 149
     * and 150 also sit among 138 to 148, so a new action code needs checking against the whole
     * list, not just its neighbours.
     */
    public static final int GOOGLE_ACCOUNT_OPERATION_REGISTER_SUCCESS = 1;
    /**添加、登录成功*/
    public static final int GOOGLE_ACCOUNT_OPERATION_LOGIN_SUCCESS = 2;
    /**G+账号申述 1. 主界面 Icon , 2 设置*/
    public static final int UA_GOOGLE_ACCOUNT_APPEAL = 137;
    /**
     * Appeal sources 1 and 2, grouped under UA_GOOGLE_ACCOUNT_APPEAL (137).
     */
    public static final int GOOGLE_ACCOUNT_APPEAL_MAIN_ICON = 1;
    public static final int GOOGLE_ACCOUNT_APPEAL_SETTING = 2;
    /*首次设置G+弹框*/
    public static final int UA_FIRST_GP_ACCOUNT_DIALOG = 138;
    /**
     * Each first-time dialog group uses 1 for the dialog being shown, then 2 and 3 for the two
     * choices in it.
     */
    public static final int FIRST_GP_ACCOUNT_DIALOG_SHOW = 1;
    public static final int FIRST_GP_ACCOUNT_DIALOG_GP = 2;
    public static final int FIRST_GP_ACCOUNT_DIALOG_REGISTER = 3;
    /*首次设置搜索点击弹框*/
    public static final int UA_FIRST_SEARCH_ACCOUNT_DIALOG = 139;
    /**
     * Same shape as the G+ dialog group: 1 shown, 2 switch, 3 register.
     */
    public static final int FIRST_SEARCH_ACCOUNT_DIALOG_SHOW = 1;
    public static final int FIRST_SEARCH_ACCOUNT_DIALOG_SWITCH = 2;
    public static final int FIRST_SEARCH_ACCOUNT_DIALOG_REGISTER = 3;
    /*设置弹框添加G+账号*/
    public static final int UA_FIRST_SETTING_ADD_ACCOUNT_DIALOG = 140;
    /**
     * Same shape again: 1 shown, 2 add, 3 register.
     */
    public static final int FIRST_SETTING_ADD_ACCOUNT_DIALOG_SHOW = 1;
    public static final int FIRST_SETTING_ADD_ACCOUNT_DIALOG_ADD = 2;
    public static final int FIRST_SETTING_ADD_ACCOUNT_DIALOG_REGISTER = 3;
    /*多开启动盘*/
    public static final int UA_LAUNCH_XSPACE = 141;
    /**
     * Launch sources, grouped under UA_LAUNCH_XSPACE (141). UA_EXIT_XSPACE (142) has no companion
     * values.
     */
    public static final int LAUNCH_XSPACE_MAIN = 1;
    public static final int LAUNCH_XSPACE_SHORTCUT = 2;

    public static final int UA_EXIT_XSPACE = 142;
    /*G+账号寄售1. G 进入寄售界面 , 2:gp 账号购买成功  */
    public static final int UA_GOOGLE_ACCOUNT_SELL = 149;
    /**
     * The values under UA_GOOGLE_ACCOUNT_SELL (149) come before codes 144 to 148 in this listing.
     */
    public static final int UA_GOOGLE_ACCOUNT_SELL_ENTER_ = 1;
    public static final int UA_GOOGLE_ACCOUNT_SELL_BUY_SUCCESS = 2;
    /*设置页面已安装游戏*/
    public static final int UA_LOCAL_INSTALLED_LIST = 144;
    /**已安装列表中添加全部 操作或者挑选本地已安装的 操作*/
    public static final int LOCAL_INSTALLED_LIST_ALL = 1;
    /**
     * Together with LOCAL_INSTALLED_LIST_ALL, this separates adding everything from picking single
     * installed apps under UA_LOCAL_INSTALLED_LIST.
     */
    public static final int LOCAL_INSTALLED_LIST_ADD = 2;
    /*查看下载列表*/
    public static final int UA_VIEW_RANK_LIST = 145;
    /*启动APP信息*/
    public static final int UA_START_APP_INFO = 146;
    //开启弹窗页面
    public static final int UA_OPEN_FRIDAY_ACTIVITY = 147;
    //应用商店下载 备用url成功
    public static final int UA_SUITE_DOWNLOAD_BACK_UP_URL_OK= 148;
    /**
     * G+账号抢购
     */
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE = 150;
    /**
     * Step values 1 to 13 under UA_GOOGLE_ACCOUNT_SUBSCRIBE (150), the highest action code
     * defined.
     */
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_CLICK_BUY_STRIGHT = 1;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_CLICK_ROB = 2;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_CLICK_SUBS = 3;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_ROB_SUCCESS = 4;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_ROB_DIAMONDS_NOTENOUGH = 5;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_CLICK_TAKE = 6;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_CLICK_BOOSTER = 7;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_TAKE_SUCCESS = 8;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_SUBS_DIAMONDS_NOTENOUGH = 9;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_TAKE_DIAMONDS = 10;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_PAY_SUCCESS = 11;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_SHARE_WX_MOMENT = 12;
    public static final int UA_GOOGLE_ACCOUNT_SUBSCRIBE_SHARE_QQ_QZONE = 13;


    /** vip 支付方式 */
    public static final int VIP_PAY_WAY_DIALOG = 0;
    /**
     * Same numbering as FLOW_PAY_WAY_*: 1 ALIPAY and 2 WX, after the dialog at 0.
     */
    public static final int VIP_PAY_WAY_ALIPAY = 1;
    public static final int VIP_PAY_WAY_WX = 2;
}
