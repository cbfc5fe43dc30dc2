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

    public void setPriKey3(int value) {
        put("priKey3", value);
    }

    public void setPriKey4(int value) {
        put("priKey4", value);
    }

    public void setIntKey1(int value) {
        put("intKey1", value);
    }

    public void setIntKey2(int value) {
        put("intKey2", value);
    }

    public void setIntKey3(int value) {
        put("intKey3", value);
    }

    public void setIntKey4(int value) {
        put("intKey4", value);
    }

    public void setIntKey5(int value) {
        put("intKey5", value);
    }

    public void setIntKey6(int value) {
        put("intKey6", value);
    }

    public void setIntKey7(int value) {
        put("intKey7", value);
    }

    public void setIntKey8(int value) {
        put("intKey8", value);
    }

    public void setIntKey9(int value) {
        put("intKey9", value);
    }

    public void setLongKey2(long value) {
        put("longKey2", value);
    }

    public void setStringKey2(String value) {
        put("stringKey2", value);
    }
}
