package com.galtenor.staticslio.bean;

/**
 * Stand-in for the statistics SDK's event bean: keys, values and the protocol version.
 */
public class StatisticBean extends BaseStatisticBean {
    private int version;
    private boolean versionSet;

    public void setId(int id) {
        put("id", id);
        versionSet = true;
    }

    public boolean isVersionSet() {
        return versionSet;
    }

    public int getVersion() {
        return version;
    }

    public void setProtocolVersion(int version) {
        this.version = version;
        put("protocolVersion", version);
    }

    public void setPriKey1(int value) {
        put("priKey1", value);
    }

    public void setPriKey2(int value) {
        put("priKey2", value);
    }

    public void setIntKey0(int value) {
        put("intKey0", value);
    }

    public void setLongKey1(long value) {
        put("longKey1", value);
    }

    public void setStringKey1(String value) {
        put("stringKey1", value);
    }

    public void setAction(int action) {
        put("action", action);
    }

    public void setIntValue(int value) {
        put("intValue", value);
    }

    public void setExtraInt(int value) {
        put("extraInt", value);
    }

    public void setExtraString(String value) {
        put("extraString", value);
    }

    public void setStringValue(String value) {
        put("stringValue", value);
    }

    public void setLongValue(long value) {
        put("longValue", value);
    }
}
