package com.android.spush;

import android.app.Service;

/**
 * What the push service needs from its host: the service that receives the push alarms.
 */
public class SPushMustData {
    public final Class<? extends Service> alarmService;

    public SPushMustData(Class<? extends Service> alarmService) {
        this.alarmService = alarmService;
    }
}
