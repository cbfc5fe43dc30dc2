/*
 * Lists resolution presets in a RecyclerView, with a footer in the last position and a radio mark
 * on the row whose id equals selectedId. Rows bind from ResolutionBean width, height and dpi; the
 * first two are fixed presets and later rows show a remove button. Taps and remove presses only
 * report a position to the ResolutionListener. setSelectedId is what moves the mark, and it
 * rebinds every row.
 */
package com.ralmemex.xmaster.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.main.ResourceIds.DrawableRes;
import com.mibelor.vphone.main.ResourceIds.LayoutRes;
import com.mibelor.vphone.main.ResourceIds.StringIds;
import com.mibelor.vphone.main.ResourceIds.ViewIds;
import com.ralmemex.xmaster.db.entity.ResolutionBean;

import java.util.List;

public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.ResolutionHolder> {

    private Context context;
    /**
     * The last element is shown as the footer, not as a resolution, so a list of 4 beans shows 3
     * resolution rows and the footer.
     */
    private List<ResolutionBean> resolutions;
    private ResolutionListener listener;

    /**
     * Starts at 0, so a bean with id 0 shows as selected until setSelectedId is called.
     */
    private int selectedId;//当前被选中的id

    public ResolutionAdapter(Context context, List<ResolutionBean> resolutions) {
        this.context = context;
        this.resolutions = resolutions;
    }

    @Override
    public int getItemViewType(int position) {
        // With one bean, that single row is the footer; an empty list has no rows.
        if (position == getItemCount() - 1) {
            return 1;
        }
        return 0;
    }

    @NonNull
    @Override
    public ResolutionHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType == 0 ? LayoutRes.item_layout_resolving : LayoutRes.item_layout_resolving_footer, parent, false);
        return new ResolutionHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ResolutionHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                bindResolutionItem(holder, position);
                break;
            case 1:
                bindFooter(holder,position);
                break;
            default:
        }

        // The bind-time position is captured, so any change to the list must be followed by a
        // notify call for taps to map to the right bean.
        holder.itemView.setOnClickListener(v -> onItemClick(position,v));
    }

    private void onItemClick(int position,View v) {
        if (listener != null) {
            // Footer taps always reach onSelect. A resolution row reaches it only when its bean is
            // not the selected one, so tapping the checked row does nothing.
            if (position == getItemCount() - 1 || selectedId != resolutions.get(position).id) {
                listener.onSelect(position);
            }
        }
    }

    private void bindResolutionItem(ResolutionHolder holder, final int position) {
        ResolutionBean bean = resolutions.get(position);
        // Position 0 uses the resolving_self text and position 1 uses resolving_default_1, both
        // without a remove button. From position 2 on, rows use resolving_custom and can be
        // removed.
        if (position == 0) {
            holder.removeButton.setVisibility(View.GONE);
            holder.resolutionText.setText(String.format(context.getString(StringIds.resolving_self), bean.width, bean.height));
        } else if (position == 1) {
            holder.removeButton.setVisibility(View.GONE);
            holder.resolutionText.setText(String.format(context.getString(StringIds.resolving_default_1), bean.width, bean.height));
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
            holder.resolutionText.setText(String.format(context.getString(StringIds.resolving_custom), bean.width, bean.height));
            // The remove button reports the row position through onCustomize; the adapter itself
            // removes nothing.
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCustomize(position);
                    }
                }
            });
        }

        // The dpi label and value are joined with no separator.
        holder.dpiText.setText(String.format("%s%d", context.getString(StringIds.resolving_dpi), bean.dpi));
        holder.radioIcon.setImageResource(bean.id == selectedId ? DrawableRes.drawable_definition_radio_checked : DrawableRes.drawable_definition_radio_unchecked);
    }

    private void bindFooter(ResolutionHolder holder,int position) {
    }


    @Override
    public int getItemCount() {
        return resolutions == null ? 0 : resolutions.size();
    }

    public void setListener(ResolutionListener listener) {
        this.listener = listener;
    }

    public void setSelectedId(int selectedId) {
        this.selectedId = selectedId;
        // Every row rebinds, so the radio icon moves from the old selection to the new one.
        notifyDataSetChanged();
    }

    public static class ResolutionHolder extends RecyclerView.ViewHolder {
        //分辨选择按钮
        ImageView radioIcon;
        //分辨率文字
        TextView resolutionText;
        //dpi文字
        TextView dpiText;
        //删除分辨按钮
        Button removeButton;

        public ResolutionHolder(@NonNull View itemView) {
            super(itemView);
            radioIcon = itemView.findViewById(ViewIds.iv_selector);
            resolutionText = itemView.findViewById(ViewIds.tv_resolving);
            dpiText = itemView.findViewById(ViewIds.tv_dpi);
            removeButton = itemView.findViewById(ViewIds.bt_remove);
        }
    }

    public interface ResolutionListener {
        void onSelect(int position);

        void onCustomize(int position);
    }
}
