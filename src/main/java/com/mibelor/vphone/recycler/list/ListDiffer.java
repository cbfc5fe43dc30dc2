/*
 * Holds the displayed item list for a RecyclerView and moves it to a newly submitted list either
 * at once or through a background DiffUtil pass. submitList stages items and bumps a generation
 * counter, and commitList applies the staged items with header and footer items around them.
 * Listeners hear either onItemsChanged or the computed diff. The generation and lastGeneration
 * pair marks whether staged items are still unapplied and lets stale diff results be dropped.
 */
package com.mibelor.vphone.recycler.list;

import android.os.AsyncTask;

import androidx.recyclerview.widget.DiffUtil;

import com.mibelor.vphone.recycler.RecyclerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListDiffer {

    /**
     * Items that listeners see through getItemCount and getItem; commitList and applyDiff replace
     * it whole.
     */
    List<RecyclerItem> current = Collections.emptyList();
    List<RecyclerItem> pending = new ArrayList<>();
    private RecyclerItem emptyItem;
    private int lastGeneration = 0;
    /**
     * Bumped by each submitList; it differs from lastGeneration exactly while staged items are not
     * yet applied.
     */
    private int generation = 0;

    /**
     * Insertion-ordered sets, so each header or footer appears once and in the order added.
     */
    Set<RecyclerItem> headerItems = new LinkedHashSet<>();
    Set<RecyclerItem> footerItems = new LinkedHashSet<>();

    private List<UpdateListener> listeners = new CopyOnWriteArrayList<>();


    /**
     * The new listener is told onItemsChanged at once so it can sync with the current list.
     */
    public void addListener(UpdateListener listener) {
        listeners.add(listener);
        listener.onItemsChanged();
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners() {
        for (UpdateListener l : listeners) {
            l.onItemsChanged();
        }
    }

    private void dispatchDiffResult(DiffUtil.DiffResult diffResult) {
        for (UpdateListener l : listeners) {
            l.onDiffResult(diffResult);
        }
    }

    /**
     * Skips when this generation was already applied: submit (generation 1), commitList(false)
     * starts a task, commitList(true) applies generation 1 at once; the task then finds 1 == 1
     * here and does nothing.
     */
    private void applyDiff(List<RecyclerItem> items, DiffUtil.DiffResult diffResult) {
        if (generation == lastGeneration) {
            return;
        }
        current = items;
        lastGeneration = generation;
        dispatchDiffResult(diffResult);
    }

    public void submitList(final List<RecyclerItem> list) {
        pending.clear();
        pending.addAll(list);
        generation++;
    }

    /**
     * Does nothing if nothing new was submitted. The diff task gets a copy of current, so later
     * swaps of current do not change the old side of the diff.
     */
    public void commitList(boolean immediate) {
        if (generation != lastGeneration) {
            if (immediate) {
                current = getCombinedItems();
                lastGeneration = generation;
                notifyListeners();
            } else {
                DiffTask task = new DiffTask(new ArrayList<>(current), getCombinedItems(), generation);
                task.execute();
            }
        }
    }

    /**
     * When up to date, current already holds headers and footers, so a copy is returned; otherwise
     * the result is headers, then staged items, then footers.
     */
    public List<RecyclerItem> getCombinedItems() {
        if (generation == lastGeneration) {
            return new ArrayList<>(current);
        }
        List<RecyclerItem> total = new ArrayList<>(headerItems.size() + pending.size() + pending.size());
        total.addAll(headerItems);
        total.addAll(pending);
        total.addAll(footerItems);
        return total;
    }

    private class DiffTask extends AsyncTask<Void, Void, DiffUtil.DiffResult> {

        List<RecyclerItem> oldItems;
        List<RecyclerItem> newItems;
        int generation;

        public DiffTask(List<RecyclerItem> oldItems, List<RecyclerItem> newItems, int generation) {
            this.oldItems = oldItems;
            this.newItems = newItems;
            this.generation = generation;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected DiffUtil.DiffResult doInBackground(Void... voids) {
            return DiffUtil.calculateDiff(new DiffUtil.Callback() {
                @Override
                public int getOldListSize() {
                    return oldItems.size();
                }

                @Override
                public int getNewListSize() {
                    return newItems.size();
                }

                // Items of the same class count as the same item, so DiffUtil can match or move
                // items of one class; equals then decides whether the contents changed.
                @Override
                public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                    RecyclerItem oldItem = oldItems.get(oldItemPosition);
                    RecyclerItem newItem = newItems.get(newItemPosition);
                    return oldItem.getClass() == newItem.getClass();
                }

                @Override
                public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                    return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
                }
            }, true);

        }

        /**
         * onPostExecute runs on the main thread, where the generation check and list swap take
         * place.
         */
        @Override
        protected void onPostExecute(DiffUtil.DiffResult result) {
            publishDiff(result);
        }

        /**
         * Applied only if no list was submitted after this task was created. When two tasks
         * overlap, only the one for the newest submit is applied and the other is dropped.
         */
        protected void publishDiff(DiffUtil.DiffResult diffResult) {
            if (generation == ListDiffer.this.generation) {
                applyDiff(newItems, diffResult);
            }
        }
    }

    /**
     * With an empty list and an emptyItem set, reports one row, which getItem fills with emptyItem
     * for any position.
     */
    public int getItemCount() {
        int size = current.size();
        if (size == 0 && emptyItem != null) {
            return 1;
        }
        return size;
    }

    public RecyclerItem getItem(int position) {
        if (current.size() == 0 && emptyItem != null) {
            return emptyItem;
        }
        return current.get(position);
    }

    public interface UpdateListener {
        void onDiffResult(DiffUtil.DiffResult diffResult);

        void onItemsChanged();
    }

}
