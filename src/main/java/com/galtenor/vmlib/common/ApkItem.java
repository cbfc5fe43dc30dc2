/*
 * Serializable data holder describing one APK. ServerSocketManager builds it from the JSON payload
 * of import and export commands, and it reads only pkgName and publicSourceDir.
 */
package com.galtenor.vmlib.common;

import java.io.Serializable;

public class ApkItem implements Serializable {

	public ApkItem(String apkName, String versionName, String versionCode, String pkgName, String bitmaps,
	               String publicSourceDir, String isImported) {
		this.bitmaps = bitmaps;
		this.publicSourceDir = publicSourceDir;
		this.apkName = apkName;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.pkgName = pkgName;
		this.isImported = isImported;
	}

	public String apkName;
	public String versionName;
	public String versionCode;
	public String pkgName;
	public String isImported;
	public String bitmaps;
	public String publicSourceDir;
	/**
	 * The constructor sets neither androidVersion nor splitPublicSourceDirs, so they stay 0 and
	 * null unless assigned afterwards.
	 */
	public int androidVersion;
	public String[] splitPublicSourceDirs;
}
