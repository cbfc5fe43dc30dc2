/*
 * Gives subclasses an installed-package check through PackageManager.
 */
package com.ralmemex.xmaster.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class BasePackageHelper {
    /**
     * 判断应用是否已安装
     * @param pkgName 包名
     */
    protected boolean isPackageInstalled(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        boolean isInstalled = false;
        try {
            // getPackageInfo throws when the package is absent, so any throwable reads as not
            // installed. Packages hidden by package visibility rules on API 30 and later read the
            // same way.
            PackageInfo packageInfo = packageManager.getPackageInfo(pkgName, 0);
            if (packageInfo != null) {
                isInstalled = true;
            }
        } catch (Throwable t) {

        }

        return isInstalled;
    }

}
