/*
 * Shows a list of Rom rows and keeps the select flag on the Rom objects themselves. The
 * constructor and setData copy rows into the adapter's own list. Each bound row gets a click
 * handler that rewrites every flag. getSelectedRom reads the first flagged entry back.
 */
package com.mibelor.vphone.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mibelor.vphone.main.R;
import com.ralmemex.xmaster.db.entity.Rom;

import java.util.ArrayList;
import java.util.List;

/**
 * The ROMs to choose from; one is selected at a time (tapping a row selects it).
 */
public class RomAdapter extends RecyclerView.Adapter<RomAdapter.Holder> {
    private final Context context;
    /**
     * Own copy of the rows, so later changes to the caller's list are not shown, though the Rom
     * objects are shared with the caller.
     */
    private final List<Rom> roms = new ArrayList<>();

    public RomAdapter(Context context, List<Rom> roms) {
        this.context = context;
        if (roms != null) {
            this.roms.addAll(roms);
        }
    }

    /**
     * Replaces every row and redraws the whole list; data must be non-null, since addAll is called
     * on it directly.
     */
    public void setData(List<Rom> data) {
        roms.clear();
        roms.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the first Rom whose flag is set, or null when none is set, for example before any
     * tap on data that came with no flag set.
     */
    public Rom getSelectedRom() {
        for (Rom rom : roms) {
            if (rom.getSelect()) {
                return rom;
            }
        }
        return null;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_rom, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Rom rom = roms.get(position);
        holder.name.setText(rom.getName());
        holder.desc.setText(context.getString(R.string.rom_item_desc, rom.getVersionName(),
                Formatter.formatFileSize(context, rom.getSize())));
        // Mirrors the flag into the row view's selected state, so rebinding after a tap updates
        // every row's look.
        holder.itemView.setSelected(rom.getSelect());
        holder.itemView.setOnClickListener(v -> {
            // Compared by identity: tapping the second of three rows sets the flags to false,
            // true, false.
            for (Rom r : roms) {
                r.setSelect(r == rom);
            }
            // A full refresh, because both the previously and the newly selected rows change.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return roms.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView desc;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_rom_name);
            desc = itemView.findViewById(R.id.tv_rom_desc);
        }
    }
}
