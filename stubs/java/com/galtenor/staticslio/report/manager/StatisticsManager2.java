package com.galtenor.staticslio.report.manager;

import android.content.Context;

import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.bean.BaseStatisticBean;

/**
 * Stand-in for the statistics SDK's reporting front: hands events to the SDK's manager, which
 * getManager names by class; null when that class is not there.
 */
public class StatisticsManager2 {
    private final StatisticsManager manager;

    private StatisticsManager2(StatisticsManager manager) {
        this.manager = manager;
    }

    public static StatisticsManager2 getManager(Context context, String implClass) {
        try {
            Class.forName(implClass);
        } catch (ClassNotFoundException e) {
            return null;
        }
        return new StatisticsManager2(StatisticsManager.getInstance(context));
    }

    public void report(BaseStatisticBean bean) {
        manager.record(bean);
    }

    /** Same as report: record uploads at once. */
    public void reportImmediate(BaseStatisticBean bean) {
        manager.record(bean);
    }
}
