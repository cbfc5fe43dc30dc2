package com.galtenor.staticslio.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the statistics SDK's event bean (the maker's SDK is served by no registry): the
 * fields an event carries, as its callers set them, and its JSON form for the upload.
 */
public class BaseStatisticBean {
    public String description;
    private boolean forbid;
    protected final JSONObject values = new JSONObject();

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }

    public boolean isForbid() {
        return forbid;
    }

    protected void put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            for (java.util.Iterator<String> it = values.keys(); it.hasNext(); ) {
                String key = it.next();
                json.put(key, values.get(key));
            }
            json.put("description", description);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
