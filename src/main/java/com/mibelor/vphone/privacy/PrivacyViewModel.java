/*
 * Builds the rows of the privacy permission screen, including special rows whose state comes from
 * platform settings rather than runtime permissions. getPermissions reads every grant state from
 * the current activity at call time, so the list shows state as of its creation. Later changes
 * arrive only through each item's click callback. The overlay, notification and unknown-sources
 * rows override onItemClick to open the matching system settings screen and re-read that setting
 * when the screen returns.
 */
package com.mibelor.vphone.privacy;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.zero.support.app.ScopedViewModel;
import com.zero.support.core.component.ComponentFactory;
import com.zero.support.core.component.ComponentHandle;
import com.zero.support.core.component.ComponentManager;
import com.zero.support.core.component.ComponentResponse;
import com.zero.support.core.component.Permissions;
import com.zero.support.core.callback.ResultCallback;
import com.zero.support.recycler.RecyclerAdapter;
import com.zero.support.recycler.RecyclerHolder;

import java.util.ArrayList;
import java.util.List;

public class PrivacyViewModel extends ScopedViewModel {

    /**
     * Returns rows in a fixed order: storage, overlay, location, notifications, camera,
     * microphone, phone state, and on API 30 and above an install-unknown-apps row, which makes 8
     * rows there and 7 below.
     */
    public List<PrivacyItem> getPermissions() {
        List<PrivacyItem> items = new ArrayList<>();

        // The permissions variable is reassigned to a new array for each later row rather than
        // mutated, so items created earlier keep their own arrays.
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        items.add(new PrivacyItem("“存储”权限", "用于下载，运行，更新游戏", permissions, Permissions.isGranted(getActivity(), permissions)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passes null permissions because this row's click override works from the overlay
            // setting, not the array.
            items.add(new OverlayPermissionItem("“悬浮窗”权限”", "用于快捷退回手机桌面、任务管理", null, Settings.canDrawOverlays(getActivity())));
        } else {
            // Below API 23 the row is built as granted, because Settings.canDrawOverlays needs
            // that level.
            items.add(new OverlayPermissionItem("“悬浮窗”权限”", "用于快捷退回手机桌面、任务管理", null, true));
        }

        permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        items.add(new PrivacyItem("“定位”权限", "“定位”用于应用内分享位置、修改战区", permissions, Permissions.isGranted(getActivity(), permissions)));

        // The manager is fetched on every level but queried only on API 24 and above, where
        // areNotificationsEnabled exists; below that the row is built as granted.
        NotificationManager manager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            items.add(new NotificationPermissionItem("“通知”权限", "用于游戏问题修复通知", null, manager.areNotificationsEnabled()));
        } else {
            items.add(new NotificationPermissionItem("“通知”权限", "用于游戏问题修复通知", null, true));
        }

        permissions = new String[]{Manifest.permission.CAMERA};
        items.add(new PrivacyItem("“相机”权限", "用于登录账号的头像或反馈问题时上传图片", permissions, Permissions.isGranted(getActivity(), permissions)));

        permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        items.add(new PrivacyItem("“麦克风”权限", "用于录屏或游戏内语音", permissions, Permissions.isGranted(getActivity(), permissions)));

        permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        items.add(new PrivacyItem("“电话”权限", "用于数据统计和分析", permissions, Permissions.isGranted(getActivity(), permissions)));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The initial state comes from canRequestPackageInstalls, and the click override reads
            // that same call again instead of using the array passed here.
            items.add(new UnknownSourcesPermissionItem("安装未知应用", "用于下载，运行，更新游戏", permissions, getActivity().getPackageManager().canRequestPackageInstalls()));
        }

        return items;
    }

    /**
     * Row for drawing over other apps; its state is Settings.canDrawOverlays rather than a runtime
     * permission.
     */
    private static class OverlayPermissionItem extends PrivacyItem {

        public OverlayPermissionItem(String title, String description, String[] permissions, boolean granted) {
            super(title, description, permissions, granted);
        }

        @Override
        public void onItemClick(final View view, RecyclerHolder holder) {
            RecyclerAdapter adapter = (RecyclerAdapter) holder.getAdapter();
            // Below API 23 a click does nothing, which matches the row being built as granted
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + adapter.getComponent().getActivity().getPackageName()));
                // Goes through the adapter's component rather than ComponentFactory.getDefault(),
                // and re-reads canDrawOverlays from the view's context once the settings screen
                // returns.
                adapter.getComponent().resolve(new ComponentHandle(intent)).send().subscribe(new ResultCallback<ComponentResponse>() {
                    @Override
                    public void onResult(ComponentResponse response) {
                        if (Settings.canDrawOverlays(view.getContext())) {
                            setSelected(true);
                        } else {
                            setSelected(false);
                        }
                    }
                });
            }
        }
    }

    /**
     * Row for notifications; a click opens the app details page and re-reads
     * areNotificationsEnabled when it returns.
     */
    private static class NotificationPermissionItem extends PrivacyItem {

        public NotificationPermissionItem(String title, String description, String[] permissions, boolean granted) {
            super(title, description, permissions, granted);
        }

        @Override
        public void onItemClick(final View view, RecyclerHolder holder) {
            RecyclerAdapter adapter = (RecyclerAdapter) holder.getAdapter();
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", adapter.getComponent().getApplication().getPackageName(), null));
            adapter.getComponent().resolve(new ComponentHandle(intent)).send().subscribe(new ResultCallback<ComponentResponse>() {
                @Override
                public void onResult(ComponentResponse response) {
                    NotificationManager manager = (NotificationManager) view.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    // Below API 24 the selection stays as it was after returning.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        setSelected(manager.areNotificationsEnabled());

                    }
                }
            });
        }
    }

    /**
     * Row for installing unknown apps; a click opens this package's unknown-sources screen and
     * re-reads canRequestPackageInstalls when it returns.
     */
    private static class UnknownSourcesPermissionItem extends PrivacyItem{

        public UnknownSourcesPermissionItem(String title, String description, String[] permissions, boolean granted) {
            super(title, description, permissions, granted);
        }

        @Override
        public void onItemClick(final View view, RecyclerHolder holder) {
            RecyclerAdapter adapter = (RecyclerAdapter) holder.getAdapter();
            ComponentManager manager = ComponentFactory.getDefault();
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
            intent.setData(Uri.fromParts("package", adapter.getComponent().getApplication().getPackageName(), null));
            manager.dispatch(new ComponentHandle(intent)).send().subscribe(new ResultCallback<ComponentResponse>() {
                @Override
                public void onResult(ComponentResponse response) {
                    setSelected(view.getContext().getPackageManager().canRequestPackageInstalls());
                }
            });
        }
    }
}
