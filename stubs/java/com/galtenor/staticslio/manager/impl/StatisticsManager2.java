package com.galtenor.staticslio.manager.impl;

import android.content.Context;

import com.galtenor.staticslio.bean.BaseStatisticBean;

/**
 * Stand-in for the statistics SDK's recording front; the same work as the reporting front.
 */
public class StatisticsManager2 {
    private final com.galtenor.staticslio.report.manager.StatisticsManager2 manager;

    private StatisticsManager2(com.galtenor.staticslio.report.manager.StatisticsManager2 manager) {
        this.manager = manager;
    }

    public static StatisticsManager2 getInstance(Context context, String implClass) {
        com.galtenor.staticslio.report.manager.StatisticsManager2 manager =
                com.galtenor.staticslio.report.manager.StatisticsManager2.getManager(context, implClass);
        return manager == null ? null : new StatisticsManager2(manager);
    }

    public void record(BaseStatisticBean bean) {
        manager.report(bean);
    }
}
