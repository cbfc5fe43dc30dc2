/*
 * Sets up the statistics SDK. start makes sure a cqid exists, reads the first-start flag and calls
 * configure with the package name, a provider authority derived from it, and channel 200.
 * configure sets the product, the timing and the reporting endpoints, then calls initBasicInfo.
 * Finally it attaches uqid, cqid, the device identifier, the brand and the ABI as common info.
 */
package com.ralmemex.xmaster.statistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.util.device.DeviceUtil;
import com.galtenor.staticslio.StatisticsManager;

/**
 * 手游统计 SDK 初始化器。
 * 负责配置统计参数并注入公共信息。
 */
public class StatsInitializer {

    private static StatsInitializer instance;
    private Context context;

    private StatsInitializer(Context context) {
        this.context = context;
    }

    /**
     * The first context passed is kept for the life of the singleton, and later arguments are
     * ignored.
     */
    public static StatsInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new StatsInitializer(context);
        }
        return instance;
    }

    /**
     * 初始化 SDK：确保 ID 生成、设置上报参数、调用 SDK initBasicInfo()
     */
    public void start() {
        // 1. 确保 cqid 已生成并持久化
        StatsIdHelper.ensureCqid(context);

        // 2. 包名
        String packageName = context.getPackageName();

        // 3. 获取首次启动标志
        SharedPreferences sp = context.getSharedPreferences("extractInfo",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // Defaults to first start when the flag was never stored; nothing here writes it.
        boolean isFirstStart = sp.getBoolean("gameCenterFirstStart", true);
        int firstStartState = isFirstStart ? 1 : 0;

        // 4. 初始化 SDK
        configure(packageName, packageName + ".staticslioprovider", "200", firstStartState);
    }

    /**
     * 设置 SDK 参数并调用 initBasicInfo()
     *
     * @param packageName     包名
     * @param authority       ContentProvider authority
     * @param channelId       渠道号
     * @param firstStartState 1=首次启动, 0=非首次
     */
    public void configure(String packageName, String authority, String channelId, int firstStartState) {
        // ---- 1. 产品 ID ----
        StatisticsManager.setProductId(10000);

        // ---- 2. 新用户有效时间，48小时 ----
        StatisticsManager.setNewUserValidTime(2 * 24 * 60 * 60 * 1000);

        // ---- 3. 行为上报间隔 ----
        StatisticsManager.setCheckPeriod(5000, 1); // 5秒

        // ---- 4. 开关 ----
        StatisticsManager.enableLog(false);
        StatisticsManager.saveToFile(false);

        // ---- 5. URL ----
        StatisticsManager.setCtrlUrl("https://stats.example/getctrl.php");
        StatisticsManager.setAdvCtrlInfoUrl("https://stats.example/multiadctrol.php");
        Log.d("StaticSdk", "BUILD_DEBUG_SERVER: false  BASIC_API_URL: https://api.example/");
        // Behaviour reports use the same endpoint for both the old and the new setter.
        StatisticsManager.setBehaveUrl("https://api.example/behavestatis");
        StatisticsManager.setBehaveNewUrl("https://api.example/behavestatis");
        StatisticsManager.setBasicDataUrl("https://api.example/userdata");

        // ---- 6. 初始化 SDK ----
        StatisticsManager.initBasicInfo(packageName, authority, channelId, firstStartState);

        // ---- 7. 注入额外的公共信息 ----
        StatisticsManager manager = StatisticsManager.getInstance(context);
        // Extras are added after initBasicInfo, through the SDK instance for the stored context.
        // uqid is empty unless something has stored statistics_uqid, and cqid has already been
        // ensured when configure runs from start.
        manager.putExtra_common_info("uqid", getUqid());
        manager.putExtra_common_info("cqid", getCqid());
        manager.putExtra_common_info("imei", DeviceUtil.getImei(context));
        manager.putExtra_common_info("brand", Build.BRAND);
        manager.putExtra_common_info("abi",  Build.CPU_ABI);
    }

    /**
     * 获取 uqid（用户唯一标识）
     */
    public String getUqid() {
        SharedPreferences hello = context.getSharedPreferences("hello",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // Gives an empty string when no uqid has been stored.
        return hello.getString("statistics_uqid", "");
    }

    /**
     * 获取 cqid（设备唯一标识）
     */
    public String getCqid() {
        SharedPreferences hello = context.getSharedPreferences("hello",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // Same lookup as StatsIdHelper.getCqid: preferences first, then info.data, with an empty
        // string when neither has a value. Unlike that method, it does not check for a null
        // context.
        String cqid = hello.getString("statistics_cqid", "");
        if (TextUtils.isEmpty(cqid)) {
            String data = StatsIdHelper.readInfoValue(context, "cqid");
            if (!TextUtils.isEmpty(data)) {
                cqid = data;
            }
        }
        return cqid;
    }
}
