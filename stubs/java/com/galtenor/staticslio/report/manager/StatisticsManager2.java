package com.galtenor.staticslio.report.manager;

import android.content.Context;

import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.bean.BaseStatisticBean;

/**
 * Stand-in for the statistics SDK's report manager (com.galtenor.staticslio): hands beans to the
 * SDK implementation class it is asked for; null when that class is not there.
 */
public class StatisticsManager2 {
    private final StatisticsManager impl;

    protected StatisticsManager2(StatisticsManager impl) {
        this.impl = impl;
    }

    public static StatisticsManager2 getManager(Context context, String implClass) {
        StatisticsManager impl = StatisticsManager.forClass(context, implClass);
        return impl == null ? null : new StatisticsManager2(impl);
    }

    /** Kept and uploaded with the next check period. */
    public void report(BaseStatisticBean bean) {
        impl.record(bean, false);
    }

    /** Kept and uploaded at once. */
    public void reportImmediate(BaseStatisticBean bean) {
        impl.record(bean, true);
    }
}
