package com.mibelor.vphone.open;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A statistics event sent through ControllerService.sendSimpleStatistics: toString() is the JSON
 * content it reads (priKey1 = event id, desc).
 */
public class StatisticEvent {
    public final int eventId;
    public final String desc;

    public StatisticEvent(int eventId, String desc) {
        this.eventId = eventId;
        this.desc = desc;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("priKey1", eventId).put("desc", desc).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
