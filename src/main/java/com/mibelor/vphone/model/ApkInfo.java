package com.mibelor.vphone.model;

/**
 * An app installed in the virtual phone, as listed in its InstallAppList file (JSON); imagePath is
 * the icon file relative to the virtual phone's directory.
 */
public class ApkInfo {
    public String packageName;
    public String appName;
    public String imagePath;
    public String versionName;
    public String apkPath;

    public ApkInfo(String packageName, String appName, String imagePath, String versionName, String apkPath) {
        this.packageName = packageName;
        this.appName = appName;
        this.imagePath = imagePath;
        this.versionName = versionName;
        this.apkPath = apkPath;
    }

    public ApkInfo(ApkInfo other) {
        this(other.packageName, other.appName, other.imagePath, other.versionName, other.apkPath);
    }
}
