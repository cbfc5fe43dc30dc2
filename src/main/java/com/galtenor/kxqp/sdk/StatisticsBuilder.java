/*
 * Assembles one StatisticBean through chained setters and hands it to the statistics reporter
 * inside an IO task. builder() must be called first: it creates the bean, and every setter checks
 * for null, so calls made before it are silently dropped and build then reports nothing. build and
 * buildImmediate share the same steps, looking up the StatisticsManager2 instance, filling a
 * missing version, logging, and either skipping a forbidden bean or reporting it; they differ only
 * in calling report versus reportImmediate.
 */
package com.galtenor.kxqp.sdk;

import android.content.Context;

import com.ralmemex.xmaster.statistics.TaskExecutor;
import com.galtenor.kxqp.logging.AppLogger;
import com.galtenor.staticslio.bean.StatisticBean;
import com.galtenor.staticslio.report.manager.StatisticsManager2;

/**
 * 统计工具类
 */
public class StatisticsBuilder {

    /**
     * Read by the task when it runs, not when build is called, so calling builder() or setters on
     * this same builder before the task runs changes what is sent.
     */
    private StatisticBean bean;

    /**
     * Each call returns a fresh builder, so separate chains never share a bean.
     */
    public static StatisticsBuilder getInstance() {
        return new StatisticsBuilder();
    }

    private static class StatisticsBuilderHolder {
        private static StatisticsBuilder instance = new StatisticsBuilder();
    }

    private StatisticsBuilder() {
    }

    public StatisticsBuilder builder() {
        bean = new StatisticBean();
        return this;
    }

    public StatisticsBuilder setId(int id) {
        if (bean != null) {
            bean.setId(id);
        }
        return this;
    }

    /**
     * Acts only when v1x is true; with false the bean's id is left unchanged rather than set to
     * id.
     */
    public StatisticsBuilder setId(int id, boolean v1x) {
        if (bean != null && v1x) {
            // 带标记时 id 加上固定偏移
            bean.setId(id + 1073741824);
        }
        return this;
    }

    public StatisticsBuilder setPriKey1(int priKey1) {
        if (bean != null) {
            bean.setPriKey1(priKey1);
        }
        return this;
    }

    public StatisticsBuilder setPriKey2(int priKey2) {
        if (bean != null) {
            bean.setPriKey2(priKey2);
        }
        return this;
    }

    public StatisticsBuilder setPriKey3(int priKey3) {
        if (bean != null) {
            bean.setPriKey3(priKey3);
        }
        return this;
    }

    public StatisticsBuilder setPriKey4(int priKey4) {
        if (bean != null) {
            bean.setPriKey4(priKey4);
        }
        return this;
    }

    /**
     * The no-argument int-key setters all store the fixed value 1, whereas setIntKey0(int) stores
     * the given value.
     */
    public StatisticsBuilder setIntKey0() {
        if (bean != null) {
            bean.setIntKey0(1);
        }
        return this;
    }

    public StatisticsBuilder setIntKey0(int intKey0) {
        if (bean != null) {
            bean.setIntKey0(intKey0);
        }
        return this;
    }

    public StatisticsBuilder setIntKey1() {
        if (bean != null) {
            bean.setIntKey1(1);
        }
        return this;
    }

    public StatisticsBuilder setIntKey2() {
        if (bean != null) {
            bean.setIntKey2(1);
        }
        return this;
    }

    public StatisticsBuilder setIntKey3() {
        if (bean != null) {
            bean.setIntKey3(1);
        }
        return this;
    }

    public StatisticsBuilder setIntKey4() {
        if (bean != null) {
            bean.setIntKey4(1);
        }
        return this;
    }

    public StatisticsBuilder setIntKey5() {
        if (bean != null) {
            bean.setIntKey5(1);
        }
        return this;
    }

    public StatisticsBuilder setIntKey6() {
        if (bean != null) {
            bean.setIntKey6(1);
        }
        return this;
    }

    public StatisticsBuilder setIntKey7() {
        if (bean != null) {
            bean.setIntKey7(1);
        }
        return this;
    }

    public StatisticsBuilder setIntKey8() {
        if (bean != null) {
            bean.setIntKey8(1);
        }
        return this;
    }

    public StatisticsBuilder setIntKey9() {
        if (bean != null) {
            bean.setIntKey9(1);
        }
        return this;
    }

    public StatisticsBuilder setLongKey1(long longKey1) {
        if (bean != null) {
            bean.setLongKey1(longKey1);
        }
        return this;
    }

    public StatisticsBuilder setLongKey2(long longKey2) {
        if (bean != null) {
            bean.setLongKey2(longKey2);
        }
        return this;
    }

    public StatisticsBuilder setStringKey1(String stringKey1) {
        if (bean != null) {
            bean.setStringKey1(stringKey1);
        }
        return this;
    }

    public StatisticsBuilder setStringKey2(String stringKey2) {
        if (bean != null) {
            bean.setStringKey2(stringKey2);
        }
        return this;
    }

    /**
     * Also the text logged when a forbidden bean is skipped at build time.
     */
    public StatisticsBuilder setDescription(String description) {
        if (bean != null) {
            bean.description = description;
        }
        return this;
    }

    /**
     * A forbidden bean still goes through the version step and log, but is never passed to the
     * manager.
     */
    public StatisticsBuilder setForbid(boolean forbid) {
        if (bean != null) {
            bean.setForbid(forbid);
        }
        return this;
    }

    public void build(final Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A null context, or a bean never created by builder(), ends the task with nothing
                // reported.
                if (context == null || bean == null) return;
                // If no manager is returned, the bean is dropped without logging or reporting.
                StatisticsManager2 manager = StatisticsManager2.getManager(context,
                        "com.galtenor.staticslio.StatisticsManager");
                if (manager != null) {
                    // A bean without a set version goes through StatisticsGS.checkVersion first,
                    // and its id is then taken from StatisticsGS.getProtocolVersion for that
                    // version.
                    if (!bean.isVersionSet()) {
                        StatisticsGS.checkVersion(context);
                        bean.setId(StatisticsGS.getProtocolVersion(bean.getVersion()));
                    }
                    log(bean);
                    if (bean.isForbid()) {
                        AppLogger.debug("StatisticBean", "StatisticBean isForbid " + bean.description);
                    } else {
                        manager.report(bean);
                    }
                }
            }
        };

        // The call returns after handing the runnable to TaskExecutor.executeIo; the reporting
        // itself happens inside the runnable.
        TaskExecutor.executeIo(runnable);
    }

    public void buildImmediate(final Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (context == null || bean == null) return;
                StatisticsManager2 manager = StatisticsManager2.getManager(context,
                        "com.galtenor.staticslio.StatisticsManager");
                if (manager != null) {
                    if (!bean.isVersionSet()) {
                        StatisticsGS.checkVersion(context);
                        bean.setId(StatisticsGS.getProtocolVersion(bean.getVersion()));
                    }
                    log(bean);
                    if (bean.isForbid()) {
                        AppLogger.debug("StatisticBean", "StatisticBean isForbid " + bean.description);
                    } else {
                        // Same steps as build, but the bean goes to reportImmediate instead of
                        // report.
                        manager.reportImmediate(bean);
                    }
                }
            }
        };

        TaskExecutor.executeIo(runnable);
    }

    public void log(StatisticBean bean) {
    }
}
