/*
 * Fills one StatisticBean through chained setters and hands it to the single statistic worker
 * thread for reporting. reset() must be called first: until then bean is null, every with* call is
 * skipped and send reports nothing. send reads the bean when the task runs, not when send is
 * called, so a reset or setter call made afterwards changes or replaces what is reported.
 */
package com.ralmemex.xmaster.statistics;

import android.content.Context;

import com.galtenor.kxqp.logging.AppLogger;
import com.galtenor.kxqp.sdk.StatisticsGS;
import com.galtenor.staticslio.bean.StatisticBean;
import com.galtenor.staticslio.report.manager.StatisticsManager2;

public class StatisticBuilder {

    private StatisticBean bean;

    private StatisticBuilder(){

    }

    public static StatisticBuilder create() {
        return new StatisticBuilder();
    }

    public StatisticBuilder reset(){
        bean = new StatisticBean();
        return this;
    }

    public StatisticBuilder withEventId(int eventId){
        if(bean != null){
            bean.setPriKey1(eventId);
        }
        return this;
    }

    public StatisticBuilder withResult(int result){
        if(bean != null){
            bean.setPriKey2(result);
        }
        return this;
    }

    /**
     * markSuccess and withFlag both write intKey0, so whichever is called last wins.
     */
    public StatisticBuilder markSuccess(){
        if(bean != null){
            bean.setIntKey0(1);
        }
        return this;
    }

    public StatisticBuilder withFlag(int flag){
        if(bean != null){
            bean.setIntKey0(flag);
        }
        return this;
    }

    public StatisticBuilder withDuration(long duration){
        if(bean != null){
            bean.setLongKey1(duration);
        }
        return this;
    }

    public StatisticBuilder withContent(String content){
        if(bean != null){
            bean.setStringKey1(content);
        }
        return this;
    }

    public StatisticBuilder withExtra(String extra){
        if(bean != null){
            bean.description = extra;
        }
        return this;
    }

    public void send(final Context context){
        TaskExecutor.executeStatistic(new Runnable() {
            @Override
            public void run() {
                if(context != null && bean != null){
                    // The manager is looked up by a class name string on the worker thread; when
                    // it is null the event is dropped without any log line.
                    StatisticsManager2 manager = StatisticsManager2.getManager(context,"com.galtenor.staticslio.StatisticsManager");
                    if(manager != null){
                        // A bean whose version is not set gets its id from the protocol version,
                        // after checkVersion has run.
                        if(!bean.isVersionSet()){
                            StatisticsGS.checkVersion(context);
                            bean.setId(StatisticsGS.getProtocolVersion(bean.getVersion()));
                        }
                        // The hook runs on the worker thread after the id is filled in; a bean
                        // marked forbidden afterwards is only logged, never reported.
                        onBeforeSend(bean);
                        if(bean.isForbid()){
                            AppLogger.info("StatisticBean","StatisticBean isForbid " + bean.description);
                        }else{
                            AppLogger.info("StatisticBean","StatisticBean " + bean);
                            manager.report(bean);
                        }
                    }
                }

            }
        });

    }

    /**
     * 发送之前的回调
     * @param bean
     */
    public void onBeforeSend(StatisticBean bean) {

    }
}
