/*
 * Fixed-shape wrappers around StatisticBuilder and the basic-info upload of StatisticsManager,
 * reached through a lazily created singleton. Each report method starts a fresh builder with
 * reset(), fills some keys and sends it to the statistic worker, so calls return at once and are
 * queued in call order.
 */
package com.ralmemex.xmaster.statistics;

import android.content.Context;

import com.galtenor.staticslio.StatisticsManager;

public class StatisticsReporter {


    private StatisticsReporter() {

    }

    public static class InstanceHolder {

        /**
         * Created when InstanceHolder is first loaded, which happens on the first getInstance
         * call.
         */
        private static StatisticsReporter INSTANCE = new StatisticsReporter();
    }

    public static StatisticsReporter getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Returns the boolean result of the upload call; uploadBasicInfo passes the same fixed
     * arguments and returns nothing.
     */
    public boolean uploadBasicInfoSync(Context context, boolean isSuccess) {
        return StatisticsManager.getInstance(context).upLoadBasicInfoStaticDataSyncImmediate(String.valueOf(10000),
                "200", 19, false,
                "A", isSuccess);
    }

    public void uploadBasicInfo(Context context, boolean isSuccess) {
        StatisticsManager.getInstance(context).upLoadBasicInfoStaticData(String.valueOf(10000),
                "200", 19, false,
                "A", isSuccess);
    }

    /**
     * 埋点事件(独立事件)
     * @param context
     * @param eventId
     * @param extra
     */
    public void reportEvent(Context context, int eventId, String extra) {
        // Sets priKey1 to eventId, intKey0 to 1 and the description to extra.
        StatisticBuilder.create().reset().withExtra(extra).withEventId(eventId).markSuccess().send(context);
    }

    public void reportEventWithValue(Context context, int eventId, String extra, String content) {
        StatisticBuilder.create().reset().withExtra(extra).withEventId(eventId).withContent(content).markSuccess().send(context);
    }

    /**
     * 埋点事件（携带解析状态信息：code）
     * @param context
     * @param eventId
     * @param result
     * @param extra
     */
    public void reportEventWithCode(Context context, int eventId, int result, String extra) {
        // Delegates with an empty content string.
        reportEventFull(context, eventId, result, extra, "");
    }

    /**
     * 埋点事件（携带解析状态信息：code）
     * @param context
     * @param eventId
     * @param result
     * @param extra
     */
    public void reportEventFull(Context context, int eventId, int result, String extra, String content) {
        // No markSuccess here, so intKey0 keeps whatever default a new StatisticBean has.
        StatisticBuilder.create().reset().withExtra(extra).withEventId(eventId).withResult(result).withContent(content).send(context);
    }



    /**
     * 无值
     * @param context
     * @param eventId
     * @param extra
     */
    public void reportEventNoValue(Context context, int eventId, String extra) {
        // Same as a timed event with a duration of 0.
        reportTimedEvent(context, eventId, 0L, extra);
    }

    /**
     * 带有时间的埋点
     * @param context
     * @param eventId
     * @param value
     * @param extra
     */
    public void reportTimedEvent(Context context, int eventId, long value, String extra) {
        // The caller's eventId goes into priKey2 under the fixed priKey1 21000, with value in
        // longKey1.
        StatisticBuilder.create().reset()
                .withEventId(21_000)
                .withResult(eventId)
                .withDuration(value)
                .markSuccess()
                .withExtra(extra).send(context);
    }

    /**
     * 页面埋点
     * @param context
     * @param page
     */
    public void reportPage(Context context, String page) {
        // The page name goes into the description under the fixed event id 20000.
        StatisticBuilder.create().reset().withEventId(20_000).markSuccess().withExtra(page).send(context);
    }

    public void reportPageWithRef(Context context, String fromPage, String toPage) {
        // fromPage goes into stringKey1 and toPage into the description under the event id 24000.
        StatisticBuilder.create().reset().withEventId(24_000).withContent(fromPage).markSuccess().withExtra(toPage).send(context);
    }

}
