/*
 * Reports a statistics event by its id, with the application context and an empty extra string.
 */
package com.mibelor.vphone;

import com.ralmemex.xmaster.statistics.StatisticsReporter;

/**
 * Statistics events by id alone.
 */
public class EventTracker {
    public static void track(int eventId) {
        StatisticsReporter.getInstance().reportEvent(AppContext.getApplication(), eventId, "");
    }
}
