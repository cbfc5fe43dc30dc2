/*
 * Reports startup timing of the virtual system through StatisticsReporter. startReporting sends a
 * start event and queues a message on a private background HandlerThread. Each tick adds three
 * seconds to elapsedSeconds, sends a progress event and requeues itself while reporting is true.
 * reportHomeEntered stops the ticks under the instance lock and sends an end event with the
 * wall-clock seconds since start, and stopReporting quits the looper.
 */
package com.ralmemex.xmaster.common;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.ralmemex.xmaster.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A util to report launch seconds after vm launched since boot. Every 3 seconds to report a event;
 */
public class LaunchReporter {

  /**
   * Held weakly so the reporter does not keep the context alive; events may get null once it is
   * collected.
   */
  private WeakReference<Context> contextRef;
  private int elapsedSeconds = 0;
  /**
   * Wall-clock seconds at startReporting; reset to 0 by reportHomeEntered.
   */
  private long startTimeSeconds;
  // Set while periodic ticks may reschedule themselves. Checked by the tick under the instance lock.
  private volatile boolean reporting;

  private Handler handler;

  public LaunchReporter(Context context) {
    this.contextRef = new WeakReference<>(context);
    HandlerThread handlerThread = new HandlerThread("LaunchReportUtil", Process.THREAD_PRIORITY_BACKGROUND);
    handlerThread.start();
    int REPORT_INTERVAL = 3000;
    handler = new Handler(handlerThread.getLooper()) {
      @Override
      public void handleMessage(Message msg) {
        // Message code 10 is the only one this handler acts on.
        if (msg.what == 10) {
          synchronized (LaunchReporter.this) {
            if (reporting) {
              // Counts ticks rather than measuring time, so after three ticks it reads 9 whatever
              // the handler delays were.
              elapsedSeconds += REPORT_INTERVAL / 1000;
              Log.v("LaunchReportUtil", "report launch time = " + elapsedSeconds);
              StatisticsReporter.getInstance().reportEventWithValue(contextRef.get(), 18000, "启动虚拟系统已经消耗的时间", buildStartJson(startTimeSeconds));
              // Requeuing inside the lock means reportHomeEntered either runs first, so the flag
              // blocks this, or runs after, so removeMessages cancels what is queued here.
              handler.sendEmptyMessageDelayed(10, REPORT_INTERVAL);
            }
          }
        }
        super.handleMessage(msg);
      }
    };
  }

  /**
   * 停止开机旋转log上报
   */
  public void stopReporting() {
    // Quitting the looper ends the background thread; messages sent afterwards are not handled.
    handler.getLooper().quit();
  }

  public void startReporting() {
    // Reset before the start event so that event reports second 0.
    elapsedSeconds = 0;
    startTimeSeconds = System.currentTimeMillis() / 1000;
    StatisticsReporter.getInstance().reportEventWithValue(contextRef.get(), 17000, "开始启动虚拟系统", buildElapsedJson(startTimeSeconds));
    // Set after the start event but before the first tick is queued, so the tick finds it true.
    reporting = true;
    handler.sendEmptyMessageDelayed(10, 3000);
  }

  private String buildElapsedJson(long timestamp) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("timestamp", timestamp);
      jsonObject.put("second", elapsedSeconds);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  private String buildStartJson(long timestamp) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("timestamp", timestamp);
      jsonObject.put("second", elapsedSeconds);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  private String buildEndJson(long timestamp, long elapsedSeconds) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("timestamp", timestamp);
      jsonObject.put("second", elapsedSeconds);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject.toString();
  }

  public void reportHomeEntered() {
    synchronized (this) {
      reporting = false;
      handler.removeMessages(10);
    }
    // Real elapsed time from the wall clock, separate from the tick counter: started at 1000 and
    // called at 1017 reports 17.
    long elapsed = (System.currentTimeMillis() / 1000) - startTimeSeconds;
    StatisticsReporter.getInstance().reportEventWithValue(contextRef.get(), 8000, "进入虚拟系统主页面", buildEndJson(startTimeSeconds, elapsed));
    elapsedSeconds = 0;
    startTimeSeconds = 0;
  }
}
