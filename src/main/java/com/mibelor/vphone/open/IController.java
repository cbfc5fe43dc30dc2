/*
 * Declares the controller's calls, each tagged with @SocketName. The interface itself is tagged
 * "controller", and every method's tag equals its own Java name. Every method that returns a value
 * takes no callId. All void methods except openHostHome and sendSimpleStatistics take an int
 * callId first. Results that are not returned arrive through listener objects such as
 * PermissionResultCallback, ActivityResultCallback, SnapshotObserver and RouterReceiver.
 */
package com.mibelor.vphone.open;

import android.content.Intent;
import android.os.Bundle;

import com.mibelor.vphone.ipc.SocketName;

import java.util.List;

@SocketName("controller")
public interface IController {
  @SocketName("canRequestPackageInstalls")
  boolean canRequestPackageInstalls();

  @SocketName("requestRestart")
  void requestRestart(int callId);

  @SocketName("shutDown")
  void shutDown(int callId);

  @SocketName("showVirtualPhoneHome")
  void showVirtualPhoneHome(int callId);

  @SocketName("showVirtualPhoneRecentTask")
  void showVirtualPhoneRecentTask(int callId);

  @SocketName("requestPermissions")
  void requestPermissions(int callId, String[] permissions, int reqCode, PermissionResultCallback listener);

  @SocketName("checkSelfPermission")
  int checkSelfPermission(String permission);

  @SocketName("openHostHome")
  void openHostHome();

  @SocketName("startActivityForResult")
  void startActivityForResult(int callId, Intent intent, int reqCode, Bundle options,
      ActivityResultCallback listener);

  @SocketName("requestImportFile")
  void requestImportFile(int callId, String src, String dst, SnapshotObserver listener);

  @SocketName("sendRouterRequest")
  void sendRouterRequest(int callId, String message);

  /**
   * Receivers are keyed by tag, and unregistering takes only the tag, so the same tag must be
   * passed to both calls.
   */
  @SocketName("registerRouterReceiver")
  void registerRouterReceiver(int callId, String tag, RouterReceiver listener);

  @SocketName("unregisterRouterReceiver")
  void unregisterRouterReceiver(int callId, String tag);

  @SocketName("requestImportPackage")
  void requestImportPackage(int callId, String packageName, String dst, SnapshotObserver listener);

  /**
   * The file list is fetched in pages: start is the first entry and count is the page size.
   */
  @SocketName("requestFileInfo")
  List<FileInfo> requestFileInfo(int start, int count);

  @SocketName("showHostFloatBall")
  void showHostFloatBall(int callId, int paddingTop);

  @SocketName("hideFloatBall")
  void hideFloatBall(int callId, boolean skipLaunch);

  /**
   * 设置控制器.
   */
  @SocketName("setVirtualPhoneController")
  void setVirtualPhoneController(int callId, VirtualPhoneController controller);

  @SocketName("sendSimpleStatistics")
  void sendSimpleStatistics(int type, int context, String message);

  /**
   * Package data comes back as ApkInfo, which is Parcelable.
   */
  @SocketName("getPackageInfo")
  ApkInfo getPackageInfo(String packageName, int flags);

  @SocketName("getHostInstalledPackages")
  List<ApkInfo> getHostInstalledPackages(int flags);

  @SocketName("requestAppIcon")
  byte[] requestAppIcon(String packageName);

  @SocketName("needShowFloatBall")
  boolean needShowFloatBall(int type);
}
