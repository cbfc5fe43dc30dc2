/*
 * Shows the stored screen resolutions in a list whose last row is a placeholder that opens an add
 * dialog. The repository is read on the IO executor and the rows are appended on the main thread.
 * Choosing a row either stores the choice at once (from_type "from_xmaster") or asks for
 * confirmation, then stores it and relaunches after 200 ms. selectedId tracks the committed
 * choice, while the adapter's highlight can run ahead until the dialog is answered. Rows can be
 * deleted except the committed one. The settings-disabled flag is set in onResume and cleared in
 * onStop.
 */
package com.mibelor.vphone.module.innersetting;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.common.PrefsHelper;
import com.mibelor.vphone.dialog.PromptDialog;
import com.mibelor.vphone.dialog.ResolutionDialog;
import com.mibelor.vphone.main.ResourceIds;
import com.ralmemex.xmaster.adapter.layout.BaseActivity2;
import com.ralmemex.xmaster.common.LaunchHelper;
import com.ralmemex.xmaster.common.ResolutionAdapter;
import com.ralmemex.xmaster.common.ResolutionRepository;
import com.ralmemex.xmaster.db.entity.ResolutionBean;
import com.ralmemex.xmaster.statistics.StatisticsReporter;
import com.ralmemex.xmaster.statistics.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class ResolvingSettingActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Id of the committed resolution; revertSelection restores the adapter to it and onCustomize
     * refuses to delete it.
     */
    private int selectedId = 0;
    /**
     * After loading, the placeholder is the last element, so position size-1 always means the add
     * button.
     */
    private List<ResolutionBean> resolutions;
    private ResolutionRepository dao;
    private RecyclerView recyclerView;
    private ResolutionAdapter adapter;
    private String fromType = "from_rom";

    @Override
    protected void preInit() {
        super.preInit();
        // A missing extra gives null, and isEmpty treats null and "" alike, so both fall back to
        // "from_rom".
        fromType = getIntent().getStringExtra("from_type");
        if (TextUtils.isEmpty(fromType))
            fromType = "from_rom";
    }

    @Override
    public void initViews() {
        dao = new ResolutionRepository(context);
        TextView tvTitle = (TextView) findViewById(ResourceIds.ViewIds.tv_title);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setText(getString(ResourceIds.StringIds.resolving_setting));
        findViewById(ResourceIds.ViewIds.btn_left).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.btn_right).setVisibility(View.GONE);
        recyclerView=(RecyclerView) findViewById(ResourceIds.ViewIds.rv_content);
        // Mutated in place later, with each change followed by notifyDataSetChanged.
        resolutions=new ArrayList<>();
        adapter = new ResolutionAdapter(this, resolutions);
        adapter.setListener(adapterListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Started only after the adapter is attached, so the main-thread callback can fill the
        // list.
        loadResolutionsAsync();
    }

    void loadResolutionsAsync() {
        // getAll runs off the main thread, and its result is posted back, so the list is only
        // touched on the main thread.
        TaskExecutor.executeIo(()->loadResolutions());
    }

    private void loadResolutions() {
        final List<ResolutionBean> beanList = dao.getAll();
        TaskExecutor.postToMain(()->addResolutions(beanList));
    }

    private void addResolutions(List<ResolutionBean> beanList) {
        resolutions.addAll(beanList);
        // trailing placeholder entry for the "add" button
        final ResolutionBean last = new ResolutionBean(0, 0, 0);
        resolutions.add(last);
        // The value under this key is a bean id, written by applySelection and
        // saveResolutionAndRestart.
        int selIndex = PrefsHelper.open(context, "virtual_phone_1")
                .getInt("vphone_resolution_select_index", 0);
        selectedId = selIndex;
        // The default 0 means nothing was stored, so the adapter is not told to highlight
        // anything.
        if (selIndex > 0) adapter.setSelectedId(selIndex);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set while this screen is in front and cleared again in onStop.
        LaunchHelper.setSettingsDisabled(true);
    }

    private ResolutionAdapter.ResolutionListener adapterListener = new ResolutionAdapter.ResolutionListener() {
        @Override
        public void onSelect(int position) {
            // check if the "plus" button clicked
            if (position == resolutions.size() - 1) {
                showAddDialog();
                return;
            }

            final ResolutionBean bean = resolutions.get(position);
            // The highlight moves before any confirmation; revertSelection moves it back if the
            // dialog is cancelled.
            adapter.setSelectedId(bean.id);
            // The report label joins width, height and dpi with '*', for example "1080*1920*320".
            StatisticsReporter.getInstance().reportPageWithRef(ResolvingSettingActivity.this.context, bean.width + "*" + bean.height + "*" + bean.dpi, "设置分辨率");

            applySelection(position);
        }

        @Override
        public void onCustomize(int position) {
            // The placeholder row cannot be deleted.
            if (position < resolutions.size() - 1) {
                final ResolutionBean bean = resolutions.get(position);
                // Can't delete current selected one, must change to other one first.
                if (bean.id != selectedId) {
                    // The row leaves the list at once, while the repository delete runs later on
                    // the IO executor.
                    resolutions.remove(position);
                    TaskExecutor.executeIo(new Runnable() {
                        @Override
                        public void run() {
                            dao.deleteById(bean.id);
                        }
                    });
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, ResourceIds.StringIds.delete_current_resolution_tips, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private void applySelection(final int position) {
        // If this from xMaster, so no need to restart virtual phone.
        if ("from_xmaster".equals(fromType)) {
            ResolutionBean bean = resolutions.get(position);
            PrefsHelper helper = PrefsHelper.open(context, "virtual_phone_1");
            helper.putInt2("vphone_resolution_select_index", bean.id);
            // The display string is width*height, e.g. 720 and 1280 give "720*1280".
            helper.putString2("vphone_resolution_select_display", bean.width + "*" + bean.height);
            selectedId = bean.id;
        } else {
            // Confirm stores the choice and relaunches; cancel only restores the highlight,
            // leaving selectedId and the prefs unchanged.
            PromptDialog.Companion.showConfirm(this,
                    this.getString(ResourceIds.StringIds.reset_resolution),
                    this.getString(ResourceIds.StringIds.restart_system_tips),
                    this.getString(ResourceIds.StringIds.restart_immediately),
                    this.getString(ResourceIds.StringIds.restart_cancel),
                    () -> confirmResolution(position), () -> revertSelection());
        }
    }

    private void confirmResolution(int position) {
        saveResolutionAndRestart(position);
    }

    private void revertSelection() {
        adapter.setSelectedId(selectedId);
    }

    private void saveResolutionAndRestart(final int position) {
        // Makes the same writes as the "from_xmaster" branch, then schedules the relaunch.
        ResolutionBean bean = resolutions.get(position);
        PrefsHelper helper = PrefsHelper.open(context, "virtual_phone_1");
        helper.putInt2("vphone_resolution_select_index", bean.id);
        helper.putString2("vphone_resolution_select_display", bean.width + "*" + bean.height);
        selectedId = bean.id;
        // The relaunch runs on the main thread 200 ms after the prefs are written.
        TaskExecutor.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                LaunchHelper.launchTransparent(context);
            }
        }, 200);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LaunchHelper.setSettingsDisabled(false);
    }

    private void showAddDialog() {
        ResolutionDialog dialog = new ResolutionDialog(this);
        dialog.setListener(dialogListener);
        dialog.show();
    }

    private ResolutionDialog.ResolutionListener dialogListener = new ResolutionDialog.ResolutionListener() {
        @Override
        public void onResolutionSet(ResolutionBean bean) {
            // A null bean from the dialog is ignored.
            if (bean != null) {
                TaskExecutor.executeIo(() -> {
                    dao.insert(new ResolutionBean[]{bean});
                    // The new id is the largest id after the insert. If it is not positive, the
                    // placeholder's current index is used instead.
                    int id = dao.count();
                    if (id > 0) {
                        bean.id = id;
                    } else {
                        bean.id = resolutions.size() - 1;
                    }
                    // Back on the main thread before touching the list.
                    TaskExecutor.postToMain(() -> addBean(bean));
                });
            }
        }

        private void addBean(ResolutionBean bean) {
            // Inserting before the placeholder keeps it last, e.g. [A, B, +] becomes [A, B, C, +].
            resolutions.add(resolutions.size() - 1, bean);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.ViewIds.btn_left) {
            finish();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutRes.activity_setting_resolving, container);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }
}
