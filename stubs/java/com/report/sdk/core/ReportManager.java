package com.report.sdk.core;

import android.content.Context;

import com.ralmemex.xmaster.statistics.StatisticsReporter;

/**
 * Stand-in for the vendor report SDK's ReportManager: hands each event and status to the app's own
 * statistics path (StatisticsReporter).
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void reportEvent(Context context, int eventId, String extra) {
        StatisticsReporter.getInstance().reportEvent(context, eventId, extra);
    }

    public void reportStatus(Context context, int eventId, int status, String message) {
        StatisticsReporter.getInstance().reportEventWithCode(context, eventId, status, message);
    }
}
