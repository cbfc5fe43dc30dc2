package com.report.sdk.core;

import android.content.Context;

import com.ralmemex.xmaster.statistics.StatisticsReporter;

/**
 * Stand-in for the vendor report SDK's ReportManager (com.report.sdk, served by no registry): hands
 * each event to the app's own statistics path (StatisticsReporter).
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void reportStatus(Context context, int eventId, int status, String message) {
        StatisticsReporter.getInstance().reportEventWithCode(context, eventId, status, message);
    }

    public void reportEvent(Context context, int eventId, String message) {
        StatisticsReporter.getInstance().reportEvent(context, eventId, message);
    }
}
