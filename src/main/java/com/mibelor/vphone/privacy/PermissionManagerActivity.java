/*
 * Shows the privacy permission list titled 隐私权限设置 in a full-size RecyclerView inside
 * TitleActivity's content frame, with 12dp light-grey dividers, bound to PrivacyItem rows built by
 * PrivacyViewModel.
 */
package com.mibelor.vphone.privacy;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.main.BR;
import com.mibelor.vphone.main.R;
import com.mibelor.vphone.recycler.decoration.DividerItemDecoration;
import com.zero.support.recycler.ItemBinding;
import com.zero.support.recycler.RecyclerAdapter;

public class PermissionManagerActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, because it inflates the title layout and sets the title
        // view that setTitleText writes to.
        super.onCreate(savedInstanceState);
        setTitleText("隐私权限设置");

        RecyclerView view = new RecyclerView(this);
        view.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        // TitleActivity routes this into its content frame below the toolbar instead of replacing
        // the whole window.
        setContentView(view);
        view.setLayoutManager(new LinearLayoutManager(this));

        // Converts 12dp to pixels; at density 2.0 this gives 24.0, which Math.round makes a 24px
        // divider.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.addItemDecoration(new DividerItemDecoration.Builder(this)
                .setColor(Color.parseColor("#f5f5f5"))
                .setSize(Math.round(padding))
                .build());

        PrivacyViewModel viewModel = getViewModel(PrivacyViewModel.class);

        RecyclerAdapter adapter = new RecyclerAdapter(viewModel);
        // Registers the row layout and its two binding variables for PrivacyItem rows.
        adapter.register(PrivacyItem.class, new ItemBinding(BR.privacyItem, BR.item, R.layout.item_permission_manager));

        // The rows are built once here, and their grant states are read at that moment; later
        // changes come only through each item's click callback.
        adapter.setItems(viewModel.getPermissions());
        view.setAdapter(adapter);
    }
}
