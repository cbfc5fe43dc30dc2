package com.mibelor.vphone.open;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One statistics event for ControllerService.sendSimpleStatistics: toString() is the JSON content
 * it parses (priKey1 = the event id, desc).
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
            throw new IllegalStateException(e);
        }
    }
}
