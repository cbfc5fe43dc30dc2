/*
 * Routes alarm intents for the push service to its pull and notification steps, and wraps one
 * SPushService created in onCreate. onCreate must run before start, handle or mockPushDetailData,
 * because those use mContext or mSPushService directly; onDestroy releases the service and clears
 * it. handle matches the action against three package-scoped action strings. The pull alarm
 * fetches detail data at most once per 30 minutes, timed in memory. The reset alarm reschedules,
 * notifies, and pulls if the stored tick is 30 minutes old. The save-over alarm only notifies.
 * Notifications go, on a new thread, to the handler given by setHandle.
 */
package com.android.spush.control;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.android.spush.SPushMustData;
import com.android.spush.SPushPreferences;
import com.android.spush.SPushService;
import com.android.spush.handler.BaseNotificationHandler;

public class PushUser
{
    protected static final String TAG = "PushControl";

    protected Context mContext;
    protected SPushService mSPushService;
    /**
     * Wall-clock millis of the last pull made by the pull alarm; it starts at 0, so the first pull
     * alarm after creation passes the 30-minute check.
     */
    protected long lastPullInfoTime;
    /**
     * Receives notification() calls from handlePushInfo; while it is null, nothing is shown.
     */
    protected BaseNotificationHandler baseHandle;

    public void onCreate(Context context, SPushMustData data)
    {
        mContext = context;
        mSPushService = new SPushService(context, data);
    }

    public void mockPushDetailData(String json)
    {
        mSPushService.mockPushDetailData(json);
    }

    public void start(Intent intent, int startId)
    {
        mSPushService.onStart(intent, startId);
    }

    /**
     * 实际处理方法，包含任务：BaseNotificationHandler#notification
     */
    public boolean handle(Intent intent, String action)
    {
        // An empty or null action argument falls back to the intent's own action, so callers can
        // pass null to use the intent.
        if (TextUtils.isEmpty(action))
        {
            action = intent.getAction();
        }
        if (action == null)
        {
            Log.d(TAG, "handle: ");
            return false;
        }
        else if (action.equals(mContext.getPackageName() + ".action.PULL_INFO_ALARM"))
        {
            Log.d(TAG, "pull info");
            if (SPushService.ENABLE)
            {
                long diffTime = System.currentTimeMillis() - lastPullInfoTime;
                Log.d(TAG, "diffTime = " + diffTime);
                // 30 * 60 * 1000 = 1,800,000 ms; taking abs means a clock set back by more than 30
                // minutes also triggers a pull.
                if(Math.abs(diffTime) > 30 * 60 * 1000)
                {
                    pullInfoFromServer();
                    lastPullInfoTime = System.currentTimeMillis();
                }
            }
        }
        else if (action.equals(mContext.getPackageName() + ".action.RESET_TIME_ALARM"))
        {
            if (SPushService.ENABLE)
            {
                Log.d(TAG, "reset alarm");
                if (mSPushService != null)
                {
                    mSPushService.resetPushAlarm();
                }
            }
            // Runs even when ENABLE is false, because handlePushInfo checks ENABLE itself.
            handlePushInfo();
            if (SPushService.ENABLE)
            {
                long time = SPushPreferences.getSPushTimeTick(mContext);
                long diffTime = System.currentTimeMillis() - time;
                Log.d(TAG, "minuteDiff = " + diffTime);
                // Uses the persisted tick from SPushPreferences rather than lastPullInfoTime, and
                // >= where the pull alarm uses >; a pull here does not update lastPullInfoTime.
                if(Math.abs(diffTime) >= 30 * 60 * 1000)
                {
                    pullInfoFromServer();
                }
            }
        }
        else if (action.equals(mContext.getPackageName() + ".action.SAVE_DB_OVER_ALARM"))
        {
            Log.d(TAG, "db write over");
            handlePushInfo();
        }
        else
        {
            // Unknown actions return false so the caller can treat the intent as not handled here.
            return false;
        }
        return true;
    }

    public void setHandle(BaseNotificationHandler handler)
    {
        baseHandle = handler;
        Log.d(TAG, "setHandle: end");
    }

    /**
     * 显示通知
     */
    private void handlePushInfo()
    {
        if (SPushService.ENABLE)
        {
            SharedPreferences sp;
            boolean firstPush;
            // MODE_MULTI_PROCESS, which makes the file be re-read so values written by another
            // process are seen, is only passed from Honeycomb on.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
            {
                sp = mContext.getSharedPreferences("extractInfo", Context.MODE_PRIVATE);
            }
            else
            {
                sp = mContext.getSharedPreferences("extractInfo", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
            }
            // A missing key defaults to true, so no notification is shown until the flag has been
            // stored as false.
            firstPush = sp.getBoolean("gameCenterFirstStart", true);
            Log.d(TAG, "gameCenterFirstStart = " + firstPush);
            if (!firstPush)
            {
                // notification() runs on its own thread, so handle returns without waiting for it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if(baseHandle != null)
                        {
                            baseHandle.notification();
                        }
                    }
                }).start();

            }
        }
    }

    private void pullInfoFromServer()
    {
        Log.d(TAG, "pullInfoFromServer");
        if (mSPushService != null)
        {
            mSPushService.pullDetailData();
        }
    }

    /**
     * After this, the null checks in handle skip pulls and alarm resets, while start and
     * mockPushDetailData need onCreate to run again.
     */
    public void onDestroy()
    {
        if (mSPushService != null)
        {
            mSPushService.onDestroy();
            mSPushService = null;
        }
    }
}
