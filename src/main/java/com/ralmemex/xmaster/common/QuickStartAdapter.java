/*
 * Shows apps as rows with an icon, a name and an add button. Tapping the button ends the hosting
 * activity and hands back that app's package name as the activity result. Rows are inflated from
 * item_install_app and bound by position from the list given to the constructor, which is kept by
 * reference.
 */
package com.ralmemex.xmaster.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.main.ResourceIds;
import com.mibelor.vphone.model.ApkInfoWithDrawable;

import java.util.List;

public class QuickStartAdapter extends RecyclerView.Adapter<QuickStartAdapter.ViewHolder> {
    private final Activity activity;
    private final List<ApkInfoWithDrawable> apps;

    public QuickStartAdapter(Activity activity, List<ApkInfoWithDrawable> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    // 创建条目视图
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity)
                .inflate(ResourceIds.LayoutRes.item_install_app, parent, false);
        return new ViewHolder(view);
    }

    // 绑定条目数据
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ApkInfoWithDrawable currentApp = apps.get(position);
        holder.appIconView.setImageDrawable(currentApp.drawable);
        holder.appNameView.setText(currentApp.appName);

        // The lambda captures this row's app, so a recycled holder gets a fresh listener for its
        // new position each time it is bound.
        holder.addButton.setOnClickListener(v -> returnPackage(currentApp, v));
    }

    /**
     * Hides the soft keyboard only once the activity window has a decor view. It then sets result
     * code 10 with the package name under QuickStartAppPackageName and finishes, so the pick
     * reaches whoever started this activity for a result.
     */
    private void returnPackage(ApkInfoWithDrawable currentApp, View currentView) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getWindow().peekDecorView() != null) {
            inputMethodManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
        Intent intent = new Intent();
        intent.putExtra("QuickStartAppPackageName", currentApp.packageName);
        activity.setResult(10, intent);
        activity.finish();
    }

    // 条目数量
    @Override
    public int getItemCount() {
        // A null list counts as empty and gives zero rows, so nothing is bound.
        return apps == null ? 0 : apps.size();
    }

    /**
     * Looks the three views up once when the row is inflated, so binding only has to set data on
     * them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView appNameView;
        ImageView appIconView;
        Button addButton;

        public ViewHolder(View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(ResourceIds.ViewIds.appNameTextView);
            appIconView = itemView.findViewById(ResourceIds.ViewIds.appIconImageView);
            addButton = itemView.findViewById(ResourceIds.ViewIds.addQuickStartAppButton);
        }
    }
}
