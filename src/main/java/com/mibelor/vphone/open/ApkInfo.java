/*
 * Holds an installed package's name, label, version, APK paths, split names, flags and minimum
 * SDK, built from a PackageInfo and passed as a Parcelable. The label is resolved with the
 * application's PackageManager. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so both sides must change together.
 */
package com.mibelor.vphone.open;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.mibelor.vphone.AppContext;

public class ApkInfo implements Parcelable {

  /**
   * 应用包名.
   */
  public final String packageName;

  /**
   * 应用名. 例微信.
   */
  public final String appName;

  /**
   * 应用版本号.
   */
  public final long versionCode;

  /**
   * 应用版本名.
   */
  public final String versionName;

  /**
   * 应用 apk 存储地址.
   */
  public final String sourceDir;

  /**
   * 应用 split apk 存储地址.
   */
  public final String[] splitSourceDirs;

  /**
   * split 名字.
   */
  public final String[] splitNames;

  /**
   * 标记位.
   */
  public final int flags;

  /**
   * 支持的最小sdk版本
   */
  public final int minSdkVersion;

  /**
   * packageInfo.applicationInfo must be non-null, since the label, paths, flags and SDK level are
   * all read from it.
   */
  public ApkInfo(PackageInfo packageInfo) {
    PackageManager pm = AppContext.getApplication().getPackageManager();
    packageName = packageInfo.packageName;
    appName = String.valueOf(packageInfo.applicationInfo.loadLabel(pm));
    // On API 28 and later the long version code also carries the major version in its upper 32
    // bits; earlier releases only have the int versionCode.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      versionCode = packageInfo.getLongVersionCode();
    } else {
      versionCode = packageInfo.versionCode;
    }
    versionName = packageInfo.versionName;
    sourceDir = packageInfo.applicationInfo.publicSourceDir;
    // The split fields exist from API 21 and 26 respectively, so older releases store null.
    // writeStringArray and createStringArray carry a null array through the parcel as null.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      splitSourceDirs = packageInfo.applicationInfo.splitPublicSourceDirs;
    } else {
      splitSourceDirs = null;
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      splitNames = packageInfo.applicationInfo.splitNames;
    } else {
      splitNames = null;
    }
    flags = packageInfo.applicationInfo.flags;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      minSdkVersion = packageInfo.applicationInfo.minSdkVersion;
    } else {
      // Below API 24 applicationInfo has no minSdkVersion, so the fixed value 19 is stored.
      minSdkVersion = 19;
    }
  }

  protected ApkInfo(Parcel in) {
    packageName = in.readString();
    appName = in.readString();
    versionCode = in.readLong();
    versionName = in.readString();
    sourceDir = in.readString();
    splitSourceDirs = in.createStringArray();
    splitNames = in.createStringArray();
    flags = in.readInt();
    minSdkVersion = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(packageName);
    dest.writeString(appName);
    dest.writeLong(versionCode);
    dest.writeString(versionName);
    dest.writeString(sourceDir);
    dest.writeStringArray(splitSourceDirs);
    dest.writeStringArray(splitNames);
    // this.flags is needed because the parameter named flags hides the field.
    dest.writeInt(this.flags);
    dest.writeInt(minSdkVersion);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<ApkInfo> CREATOR = new Creator<ApkInfo>() {
    @Override
    public ApkInfo createFromParcel(Parcel in) {
      return new ApkInfo(in);
    }

    @Override
    public ApkInfo[] newArray(int size) {
      return new ApkInfo[size];
    }
  };

  @Override
  public String toString() {
    // Only the name, label, version and base path are printed. Split data, flags and minimum SDK
    // are left out.
    final StringBuilder sb = new StringBuilder("ApkInfo{");
    sb.append("packageName='").append(packageName).append('\'');
    sb.append(", name='").append(appName).append('\'');
    sb.append(", versionCode=").append(versionCode);
    sb.append(", versionName='").append(versionName).append('\'');
    sb.append(", sourceDir='").append(sourceDir).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
