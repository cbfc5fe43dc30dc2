package com.galtenor.staticslio.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the statistics SDK's event bean (com.galtenor.staticslio, the maker's own SDK,
 * served by no registry): holds the values an event carries, as the JSON the SDK stores and uploads.
 */
public class BaseStatisticBean {
    /** Free text sent with the event. */
    public String description;
    private final JSONObject values = new JSONObject();
    private boolean forbid;
    private boolean versionSet;
    private int version;

    protected void put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    public void setId(int id) {
        put("id", id);
    }

    public void setProtocolVersion(int version) {
        this.version = version;
        versionSet = true;
        put("protocolVersion", version);
    }

    public boolean isVersionSet() {
        return versionSet;
    }

    public int getVersion() {
        return version;
    }

    public void setForbid(boolean forbid) {
        this.forbid = forbid;
    }

    public boolean isForbid() {
        return forbid;
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject(values.toString());
            json.put("description", description);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
