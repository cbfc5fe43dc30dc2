/*
 * Drives the quick-start grid. It turns the app list into item view models and keeps an add
 * placeholder at the end while there is room for it. After each removal or move it saves the app
 * order to the data directory. The apps list and the adapter's items are changed side by side by
 * position, so their indexes must stay aligned. enterEditMode and exitEditMode flip every item's
 * added flag, and the back key on the RecyclerView leaves edit mode.
 */
package com.ralmemex.xmaster.common;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.model.ApkInfo;
import com.mibelor.vphone.model.ApkInfoWithDrawable;
import com.mibelor.vphone.module.AddQuickStartAppActivity;
import com.mibelor.vphone.recycler.BindingListAdapter;
import com.mibelor.vphone.recycler.BindingViewHolder;
import com.mibelor.vphone.viewmodel.QuickAppItemViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QuickStartListController extends BindingListAdapter<QuickAppItemViewModel>
        implements View.OnKeyListener {
    private final Activity activity;
    /**
     * The single add-slot item. It is found by identity through indexOf, so this same instance
     * must be the one reused.
     */
    private QuickAppItemViewModel placeholder;
    private RecyclerView recyclerView;
    private boolean editMode;
    private final List<ApkInfoWithDrawable> apps;
    private final int maxVisible = 6;
    /**
     * True while the placeholder is out of the items. The constructor clears it when it appends
     * the placeholder, so with six or more apps that have icons it stays true.
     */
    private boolean placeholderRemoved = true;

    public interface OnQuickStartClickListener {
        void onQuickStartClick(String packageName);
    }

    private OnQuickStartClickListener listener;

    public QuickStartListController(Activity activity, RecyclerView recyclerView, List<ApkInfoWithDrawable> apps) {
        super(Collections.emptyList());
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.placeholder = new QuickAppItemViewModel(activity);
        this.apps = apps;
        // Lets onKey see the back key. enterEditMode requests focus so that these events reach the
        // view.
        this.recyclerView.setOnKeyListener(this);

        List<QuickAppItemViewModel> initList = new ArrayList<>(apps.size());
        for (ApkInfoWithDrawable app : apps) {
            if (app.drawable != null) {
                QuickAppItemViewModel item = new QuickAppItemViewModel(app);
                initList.add(item);
            }
        }
        // Example: four apps with icons give four items plus the placeholder, while six give six
        // items and no placeholder.
        if (initList.size() < maxVisible) {
            initList.add(placeholder);
            placeholderRemoved = false;
        }
        setItems(initList);
    }

    /**
     * Joins the current package names with '&', so a.b and c.d become a.b&c.d and an empty list
     * gives an empty string. It then opens the picker with request code 10.
     */
    public void launchAppPicker() {
        Intent intent = new Intent(activity, AddQuickStartAppActivity.class);

        StringBuilder sb = new StringBuilder();
        // Stays false until the first package is written, so '&' goes only between names.
        boolean first = false;
        for (ApkInfoWithDrawable app : apps) {
            if (first) {
                sb.append("&");
            }
            first = true;
            sb.append(app.packageName);
        }
        String pkgString = sb.toString();
        intent.putExtra("QuickStartPackageNames", pkgString);
        activity.startActivityForResult(intent, 10);
    }

    /**
     * Saves an ApkInfo built from each app into a file named QuickStartAppList under the given
     * directory. A null list writes nothing.
     */
    private void saveAppList(List<ApkInfoWithDrawable> apps, String cacheDir) {
        if (apps != null) {
            List<ApkInfo> savedApps = new ArrayList<>();
            for (ApkInfoWithDrawable app : apps) {
                savedApps.add(new ApkInfo(app));
            }
            CacheFileUtil.saveListToFile(savedApps, cacheDir + "/QuickStartAppList");
        }
    }

    /**
     * Does nothing when the placeholder is not in the list.
     */
    public void removePlaceholder() {
        int index = getItems().indexOf(placeholder);
        if (index != -1) {
            getItems().remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Uses the holder's adapter position as the index into both apps and the items. Because a
     * removal frees a slot, a dropped placeholder is then put back at the end, and the shortened
     * list is saved.
     */
    public void removeItem(BindingViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        apps.remove(position);
        getItems().remove(position);
        notifyItemRemoved(position);

        if (placeholderRemoved) {
            placeholderRemoved = false;
            getItems().add(placeholder);
            notifyItemInserted(getItemCount() - 1);
        }

        saveAppList(apps, VPhonePaths.Companion.getDataDir(activity));
    }

    public void addApp(ApkInfoWithDrawable app) {
        QuickAppItemViewModel item = new QuickAppItemViewModel(app);
        getItems().add(0, item);
        notifyItemInserted(0);

        // Drops the placeholder once the item count exceeds maxVisible (6) while the placeholder is still
        // shown.
        if (getItemCount() > maxVisible && !placeholderRemoved) {
            removePlaceholder();
            placeholderRemoved = true;
        }
    }


    /**
     * 处理拖拽移动
     */
    public void moveItem(int fromPosition, int toPosition) {
        // Moves by adjacent swaps, so the moved item shifts and its neighbours close the gap. For
        // example, moving from 1 to 3 swaps 1 and 2, then 2 and 3, leaving the old items 2 and 3
        // at positions 1 and 2. Both lists get the same swaps, followed by one notifyItemMoved and
        // a save.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(apps, i, i + 1);
                Collections.swap(getItems(), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(apps, i, i - 1);
                Collections.swap(getItems(), i, i - 1);
            }
        }
        // 通知位置变化
        notifyItemMoved(fromPosition, toPosition);
        saveAppList(apps, VPhonePaths.Companion.getDataDir(activity));
    }

    /**
     * 判断该位置是否为占位项
     */
    public boolean isPlaceholderAt(int position) {
        // Defers to the isQuick flag of the item at that position.
        return getItem(position).isQuick();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setListener(OnQuickStartClickListener listener) {
        this.listener = listener;
    }

    // 进入编辑模式
    public void enterEditMode() {
        if (editMode) {
            return;
        }
        // Focus lets the back key reach onKey while editing. Repeated calls return early at the
        // check above.
        recyclerView.requestFocus();
        editMode = true;
        ArrayList<QuickAppItemViewModel> viewModelArrayList = new ArrayList<>(getItems());

        for (QuickAppItemViewModel itemViewModel : viewModelArrayList) {
            itemViewModel.setAdded(true);

        }
    }

    // 退出编辑模式
    public void exitEditMode() {
        if (!editMode) {
            return;
        }
        editMode = false;

        ArrayList<QuickAppItemViewModel> viewModelArrayList = new ArrayList<>(getItems());

        for (QuickAppItemViewModel itemViewModel : viewModelArrayList) {
            itemViewModel.setAdded(false);
        }
    }

    public void notifyQuickStart(String packageName) {
        if (listener != null) {
            listener.onQuickStartClick(packageName);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Consumes back only while editing. Otherwise it returns false so normal back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditMode()) {
            exitEditMode();
            return true;
        }
        return false;
    }
}
