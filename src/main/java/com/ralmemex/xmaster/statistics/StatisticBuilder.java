package com.ralmemex.xmaster.statistics;

import android.content.Context;

import com.galtenor.staticslio.a.h;
import com.galtenor.staticslio.g.a.a_2;
import com.galtenor.kxqp.logging.AppLogger;

public class StatisticBuilder {

    private h bean;

    private StatisticBuilder(){

    }

    public static StatisticBuilder create() {
        return new StatisticBuilder();
    }

    /**
     * Must be called first: until then bean is null and every with call, and send, does nothing.
     */
    public StatisticBuilder reset(){
        bean = new h();
        return this;
    }

    public StatisticBuilder withEventId(int eventId){
        if(bean != null){
            bean.g(eventId);
        }
        return this;
    }

    public StatisticBuilder withResult(int result){
        if(bean != null){
            bean.h(result);
        }
        return this;
    }

    /**
     * markSuccess and withFlag write through the same setter, so whichever is called last wins.
     */
    public StatisticBuilder markSuccess(){
        if(bean != null){
            bean.f(1);
        }
        return this;
    }

    public StatisticBuilder withFlag(int flag){
        if(bean != null){
            bean.f(flag);
        }
        return this;
    }

    public StatisticBuilder withDuration(long duration){
        if(bean != null){
            bean.b(duration);
        }
        return this;
    }

    public StatisticBuilder withContent(String content){
        if(bean != null){
            bean.b(content);
        }
        return this;
    }

    public StatisticBuilder withExtra(String extra){
        if(bean != null){
            bean.b = extra;
        }
        return this;
    }

    /**
     * bean is read when the worker thread runs, not when send is called, so changes made to the
     * builder in between are included. If context or the manager is null, nothing is sent.
     */
    public void send(final Context context){
        TaskExecutor.executeStatistic(new Runnable() {
            @Override
            public void run() {
                if(context != null && bean != null){
                    a_2 manager = a_2.a(context,"com.galtenor.staticslio.StatisticsManager");
                    if(manager != null){
                        if(!bean.g()){
                            StatisticKeyHelper.init(context);
                            bean.e(StatisticKeyHelper.getKey(bean.m()));
                        }
                        // Hook for subclasses. It runs on the statistic worker thread, after the
                        // key step above and before the forbid check.
                        onBeforeSend(bean);
                        if(bean.h()){
                            AppLogger.debug("StatisticBean","StatisticBean isForbid " + bean.b);
                        }else{
                            AppLogger.debug("StatisticBean","StatisticBean " + bean.j());
                            manager.b(bean);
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
    public void onBeforeSend(h bean) {

    }
}
