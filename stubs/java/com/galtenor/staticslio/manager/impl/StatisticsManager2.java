package com.galtenor.staticslio.manager.impl;

import android.content.Context;

import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.bean.BaseStatisticBean;

/**
 * Stand-in for the statistics SDK's older manager entry (com.galtenor.staticslio): records beans
 * through the SDK implementation class it is asked for; null when that class is not there.
 */
public class StatisticsManager2 extends com.galtenor.staticslio.report.manager.StatisticsManager2 {

    private StatisticsManager2(StatisticsManager impl) {
        super(impl);
    }

    public static StatisticsManager2 getInstance(Context context, String implClass) {
        StatisticsManager impl = StatisticsManager.forClass(context, implClass);
        return impl == null ? null : new StatisticsManager2(impl);
    }

    public void record(BaseStatisticBean bean) {
        report(bean);
    }
}
