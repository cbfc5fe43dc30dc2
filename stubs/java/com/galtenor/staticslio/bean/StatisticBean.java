package com.galtenor.staticslio.bean;

/**
 * Stand-in for the statistics SDK's event bean (com.galtenor.staticslio): the named keys of one event.
 */
public class StatisticBean extends BaseStatisticBean {
    public void setPriKey1(int v) { put("priKey1", v); }
    public void setPriKey2(int v) { put("priKey2", v); }
    public void setPriKey3(int v) { put("priKey3", v); }
    public void setPriKey4(int v) { put("priKey4", v); }
    public void setIntKey0(int v) { put("intKey0", v); }
    public void setIntKey1(int v) { put("intKey1", v); }
    public void setIntKey2(int v) { put("intKey2", v); }
    public void setIntKey3(int v) { put("intKey3", v); }
    public void setIntKey4(int v) { put("intKey4", v); }
    public void setIntKey5(int v) { put("intKey5", v); }
    public void setIntKey6(int v) { put("intKey6", v); }
    public void setIntKey7(int v) { put("intKey7", v); }
    public void setIntKey8(int v) { put("intKey8", v); }
    public void setIntKey9(int v) { put("intKey9", v); }
    public void setLongKey1(long v) { put("longKey1", v); }
    public void setLongKey2(long v) { put("longKey2", v); }
    public void setStringKey1(String v) { put("stringKey1", v); }
    public void setStringKey2(String v) { put("stringKey2", v); }
    public void setAction(int v) { put("action", v); }
    public void setIntValue(int v) { put("intValue", v); }
    public void setExtraInt(int v) { put("extraInt", v); }
    public void setExtraString(String v) { put("extraString", v); }
    public void setStringValue(String v) { put("stringValue", v); }
    public void setLongValue(long v) { put("longValue", v); }
}
