/*
 * Command keywords for the VM socket protocol. ServerSocketManager finds most of them in a message
 * by substring. GET_ALL_APK has to equal the whole message, and it is also the preferences key for
 * the cached APK list.
 */
package com.galtenor.vmlib.common;

/**
 * socket constants.
 */
public class SocketConstant {
    public static final String SWITCH_SYSTEM = "SWITCH_SYSTEM";
    public static final String IMPORT_APP = "IMPORT_APP";
    public static final String EXPORT_APP = "EXPORT_APP";
    public static final String IMPORT_FILE = "IMPORT_FILE";
    public static final String EXPORT_FILE = "EXPORT_FILE";
    /**
     * Serves two purposes: it is the request keyword, and it is the key under which the JSON APK
     * list is stored in preferences.
     */
    public static final String GET_ALL_APK = "GET_ALL_APK";
    public static final String GET_ALL_VIDEO = "GET_ALL_VIDEO";
    public static final String GET_ALL_IMAGE = "GET_ALL_IMAGE";
    public static final String GET_ALL_DOCUMENT = "GET_ALL_DOCUMENT";
    public static final String GET_ALL_DOC = "GET_ALL_DOC";
    public static final String GET_ALL_PPT = "GET_ALL_PPT";
    public static final String GET_ALL_XLS = "GET_ALL_XLS";
    public static final String GET_ALL_PDF = "GET_ALL_PDF";
    public static final String REPLY_ALL_APK = "REPLY_ALL_APK";
    public static final String VPONE_SOCKET = "VPHONE_SOCKET";
    public static final String CUSTOM_APPDATA = "CUSTOM_APPDATA";
}
