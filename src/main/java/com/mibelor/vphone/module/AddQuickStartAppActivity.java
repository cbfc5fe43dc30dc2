/*
 * Shows the installed apps that are not yet quick-start entries and narrows them by a search
 * keyword. onCreate parses the excluded package names from the intent. loadInstalledApps then
 * reads the cached JSON app list into allApps, keeping only entries whose icon loaded, and
 * displayedApps, the list the adapter shows, starts as a copy of it. Each text edit either
 * restores the full list at once or posts a message with what 10 to the Handler, whose callback
 * runs filterApps to rebuild displayedApps.
 */
package com.mibelor.vphone.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.main.ResourceIds;
import com.mibelor.vphone.model.ApkInfo;
import com.mibelor.vphone.model.ApkInfoWithDrawable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmemex.xmaster.adapter.layout.BaseActivity2;
import com.ralmemex.xmaster.common.CacheFileUtil;
import com.ralmemex.xmaster.common.QuickStartAdapter;
import com.ralmemex.xmaster.common.VPhonePaths;

import java.util.ArrayList;
import java.util.List;

public class AddQuickStartAppActivity extends BaseActivity2 {
    private static final String TAG = "AddAppIconActivity";
    /**
     * Both lists are filled in place and never reassigned, since the adapter keeps the
     * displayedApps reference given to it.
     */
    private final List<ApkInfoWithDrawable> allApps = new ArrayList<>();
    private final List<ApkInfoWithDrawable> displayedApps = new ArrayList<>();
    private QuickStartAdapter adapter;
    private final Handler handler;
    /**
     * Stays null when the intent carries no package names, which loadInstalledApps treats as
     * nothing to exclude.
     */
    private String[] quickStartPackages;

    /**
     * Handler callback: a message with what 10 carries the keyword in obj; returning true marks
     * every message as handled.
     */
    private boolean onMessage(Message msg) {
        if (msg.what == 10) {
            filterApps(String.valueOf(msg.obj));
        }
        return true;
    }


    public AddQuickStartAppActivity() {
        handler = new Handler(this::onMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取已添加的快速启动应用包名
        Intent intent = getIntent();
        String packageNames = intent.getStringExtra("QuickStartPackageNames");

        // "a&b" gives ["a", "b"]; a single name gives ["a"].
        if (!TextUtils.isEmpty(packageNames)) {
            quickStartPackages = packageNames.split("&");
        }

        RecyclerView rv = findViewById(ResourceIds.ViewIds.installAppRecycleView);
        EditText editText = findViewById(ResourceIds.ViewIds.editTextSearch);
        ImageView ivClear = findViewById(ResourceIds.ViewIds.iv_clear);
        ImageView imageViewBack = findViewById(ResourceIds.ViewIds.imageViewBack);

        // Must follow the parsing above, since exclusion reads quickStartPackages, and must
        // precede the adapter so the first layout already has the full list.
        loadInstalledApps();

        adapter = new QuickStartAdapter(this, displayedApps);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv.setAdapter(adapter);

        ivClear.setOnClickListener(v -> clearText(editText, v));
        imageViewBack.setOnClickListener(this::onBackClick);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString().trim();
                if (TextUtils.isEmpty(keyword) && allApps != null) {
                    displayedApps.clear();
                    displayedApps.addAll(allApps);
                    adapter.notifyDataSetChanged();
                } else {
                    // Dropping any queued filter request first means only the latest keyword gets
                    // applied when several edits arrive before the queue drains.
                    handler.removeMessages(10);
                    Message msg = handler.obtainMessage(10);
                    msg.obj = keyword;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * Setting empty text triggers afterTextChanged, which restores the full list.
     */
    private static void clearText(EditText editText, View v) {
        editText.setText("");
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Reads cache/InstallAppListDirectory/InstallAppList; when Gson yields null, for example for
     * empty content, a toast is shown and both lists stay empty.
     */
    private void loadInstalledApps() {
        String CacheFilePath = VPhonePaths.Companion.getCacheFilePath(this);
        String InstallAppListFilePath = CacheFilePath + "/InstallAppListDirectory/InstallAppList";
        Gson gson = new Gson();
        String json = CacheFileUtil.readFileContent(InstallAppListFilePath);
        List<ApkInfo> InstallAppList = gson.fromJson(json, new TypeToken<List<ApkInfo>>(){}.getType());
        if (InstallAppList == null) {
            Toast.makeText(this, ResourceIds.StringIds.no_install_app, Toast.LENGTH_SHORT).show();
            return;
        }

        boolean hasQuickStartAppList = quickStartPackages != null && quickStartPackages.length > 0;
        Log.d(TAG, "InstallAppList： " + InstallAppList.size() + "hasQuickStartAppList: " + hasQuickStartAppList);
        // 取出所有应用中未添加为快速启动的app的信息
        for (ApkInfo apkInfo : InstallAppList) {
            boolean isAddToQuicLst = false;
            // Linear scan per app: with packages ["a", "b"], an app with package "b" is skipped
            // and one with "c" is kept.
            if (hasQuickStartAppList) {
                for (String quickStartAppPackage : quickStartPackages) {
                    if (quickStartAppPackage.equals(apkInfo.packageName)) {
                        isAddToQuicLst = true;
                        break;
                    }
                }
            }
            if (!isAddToQuicLst) {
                Log.d(TAG, "ApkInfoWithDrawable: " + apkInfo.appName);
                ApkInfoWithDrawable apkInfoWithDrawable = new ApkInfoWithDrawable(this, apkInfo);
                // Apps whose icon drawable is null, because imagePath is null or the file is
                // missing, never appear in the list.
                if (apkInfoWithDrawable.drawable != null) {
                    Log.d(TAG, "allAppList add " + apkInfoWithDrawable.appName);
                    allApps.add(apkInfoWithDrawable);
                } else {
                    Log.d(TAG, apkInfoWithDrawable.appName + ": drawable = null");
                }
            }
        }
        displayedApps.addAll(allApps);
        Log.d(TAG, "getAllAppList: " + allApps.size());
    }

    /**
     * Set only while filterApps rebuilds displayedApps; a request seen while it is set is reposted
     * 500 ms later, replacing any queued one.
     */
    private boolean filtering = false;

    private void filterApps(String keyword) {
        // Empty keywords never arrive here from the text watcher, which restores the full list
        // itself.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (filtering) {
            handler.removeMessages(10);
            Message msg = handler.obtainMessage(10);
            msg.obj = keyword;
            handler.sendMessageDelayed(msg, 500);
            return;
        }
        filtering = true;
        displayedApps.clear();
        for (int i = 0; i < allApps.size(); i++) {
            String name = allApps.get(i).appName;
            // Case-insensitive substring match: keyword "cam" keeps "Camera" and "WebCam"; entries
            // with a null name never match.
            if (name != null && name.toLowerCase().contains(keyword.toLowerCase())) {
                displayedApps.add(allApps.get(i));
            }
        }
        // The whole list was rebuilt, so the adapter is told to redraw everything.
        adapter.notifyDataSetChanged();
        filtering = false;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.activity_add_quick_start_app, container, false);
    }
}
