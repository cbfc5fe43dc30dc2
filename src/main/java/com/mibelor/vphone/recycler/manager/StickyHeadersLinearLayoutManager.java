/*
 * Extends LinearLayoutManager so the header of the section at the leading edge stays drawn over
 * the list and is pushed aside by the next header. The data observer rebuilds an ascending list of
 * header positions, those where adapter.a returns above zero, each time its a callback runs.
 * Scroll, layout and measuring overrides bracket their superclass call with unpinHeader and
 * pinHeader; updateStickyHeader then takes the first candidate child, finds its section header by
 * a floor search, attaches or rebinds one header view and sets its translation. A pending scroll
 * is saved with the state and replayed after the header list is rebuilt or after the next global
 * layout.
 */
package com.mibelor.vphone.recycler.manager;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * T must be both a RecyclerView.Adapter and a StickyHeaderAdapter; adapter is set only through
 * bindAdapter after an instanceof check.
 */
public class StickyHeadersLinearLayoutManager<T extends RecyclerView.Adapter & StickyHeaderAdapter> extends LinearLayoutManager {

    private T adapter;

    /**
     * Ascending with no duplicates because the observer adds indices in order; the binary searches
     * in findHeaderIndex and findHeaderFloorIndex need this.
     */
    private List<Integer> headerPositions = new ArrayList<>();

    /**
     * Adapter position of the header held in stickyHeaderView; detachHeader resets it to
     * NO_POSITION.
     */
    private int stickyHeaderPosition;
    private View stickyHeaderView;
    /**
     * Scroll request kept for replay; once cleared by setPendingScroll it is NO_POSITION with
     * offset Integer.MIN_VALUE.
     */
    private int pendingScrollPosition;
    private int pendingScrollOffset;

    /**
     * Added into the candidate and bounds tests and into the header translations.
     */
    private float offsetX, offsetY;

    /**
     * Asks adapter.a for each position, then replays a pending scroll through this class's b so
     * the sticky correction uses the fresh headers, and clears it.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void a() {
            headerPositions.clear();
            int itemCount = adapter.a();
            for (int i = 0; i < itemCount; ++i) {
                if (adapter.a(i) > 0) {
                    headerPositions.add(i);
                }
            }
            if (pendingScrollPosition != RecyclerView.NO_POSITION) {
                StickyHeadersLinearLayoutManager.this.b(pendingScrollPosition, pendingScrollOffset);
                setPendingScroll(RecyclerView.NO_POSITION, Integer.MIN_VALUE);
            }
        }
    };

    protected StickyHeadersLinearLayoutManager() {
        super(null);
    }

    @Override
    public void d(RecyclerView view) {
        super.d(view);
        bindAdapter(view.getAdapter());
    }

    @Override
    public void a(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.a(oldAdapter, newAdapter);
        bindAdapter(newAdapter);
    }

    /**
     * Moves the observer from the old adapter to the new one and rebuilds at once; a non-sticky
     * adapter leaves adapter null and headerPositions empty, so updateStickyHeader finds no header
     * and detaches any pinned view.
     */
    private void bindAdapter(RecyclerView.Adapter newAdapter) {
        if (adapter != null) {
            adapter.b(dataObserver);
        }
        if (newAdapter instanceof StickyHeaderAdapter) {
            adapter = (T) newAdapter;
            newAdapter.a(dataObserver);
            dataObserver.a();
        } else {
            adapter = null;
            headerPositions.clear();
        }
    }

    /**
     * Adds the pending scroll to the superclass state so it survives recreation.
     */
    @Override
    public Parcelable f() {
        SavedState wrapper = new SavedState();
        wrapper.superState = super.f();
        wrapper.position = pendingScrollPosition;
        wrapper.offset = pendingScrollOffset;
        return wrapper;
    }

    /**
     * A plain superclass state passes through unchanged; only a SavedState restores the pending
     * scroll.
     */
    @Override
    public void a(Parcelable state) {
        Parcelable superState = state;
        if (state instanceof SavedState) {
            superState = ((SavedState) state).superState;
            pendingScrollPosition = ((SavedState) state).position;
            pendingScrollOffset = ((SavedState) state).offset;
        }
        super.a(superState);
    }

    /**
     * The header is updated only when super.b returns a nonzero offset; on zero it is left as it
     * is.
     */
    @Override
    public int b(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        unpinHeader();
        int offset = super.b(dx, recycler, state);
        pinHeader();
        if (offset != 0) {
            updateStickyHeader(recycler, false);
        }
        return offset;
    }

    @Override
    public int a(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        unpinHeader();
        int offset = super.a(dy, recycler, state);
        pinHeader();
        if (offset != 0) {
            updateStickyHeader(recycler, false);
        }
        return offset;
    }

    /**
     * Forces a repin (needsUpdate true) whenever state.a() is false.
     */
    @Override
    public void c(RecyclerView.Recycler recycler, RecyclerView.State state) {
        unpinHeader();
        super.c(recycler, state);
        pinHeader();
        if (!state.a()) {
            updateStickyHeader(recycler, true);
        }
    }

    /**
     * Integer.MIN_VALUE is the no-offset marker, which scrollToPositionWithSticky treats as 0 when
     * adding the header height.
     */
    @Override
    public void e(int position) {
        b(position, Integer.MIN_VALUE);
    }

    @Override
    public void b(int position, int offset) {
        scrollToPositionWithSticky(position, offset, true);
    }

    /**
     * Clears any pending scroll first, then adjusts targets that follow a header but are not
     * headers. With headers at [0, 10], position 11 becomes 10. For position 15 while header 10 is
     * pinned with height 48 and offset MIN_VALUE, super.b gets (15, 48). Otherwise the request is
     * stored as pending and passed on, to be replayed after the header is laid out.
     */
    private void scrollToPositionWithSticky(int position, int offset, boolean enableSticky) {
        setPendingScroll(RecyclerView.NO_POSITION, Integer.MIN_VALUE);
        if (!enableSticky) {
            super.b(position, offset);
            return;
        }

        int offsetIndex = findHeaderFloorIndex(position);
        if (offsetIndex != -1 && findHeaderIndex(position) == -1) {
            if (findHeaderIndex(position - 1) != -1) {
                super.b(position - 1, offset);
            } else if (stickyHeaderView != null
                    && offsetIndex == findHeaderIndex(stickyHeaderPosition)) {
                super.b(position, (offset == Integer.MIN_VALUE ? 0 : offset) + stickyHeaderView.getHeight());
            } else {
                setPendingScroll(position, offset);
                super.b(position, offset);
            }
        } else {
            super.b(position, offset);
        }
    }

    /**
     * Like the other delegating overrides, computes the superclass result between unpinHeader and
     * pinHeader, with the pinned view handed to g before and to h after.
     */
    @Override
    public int h(RecyclerView.State state) {
        unpinHeader();
        int offset = super.h(state);
        pinHeader();
        return offset;
    }

    @Override
    public int e(RecyclerView.State state) {
        unpinHeader();
        int offset = super.e(state);
        pinHeader();
        return offset;
    }

    @Override
    public int c(RecyclerView.State state) {
        unpinHeader();
        int offset = super.c(state);
        pinHeader();
        return offset;
    }

    @Override
    public int g(RecyclerView.State state) {
        unpinHeader();
        int offset = super.g(state);
        pinHeader();
        return offset;
    }

    @Override
    public int d(RecyclerView.State state) {
        unpinHeader();
        int offset = super.d(state);
        pinHeader();
        return offset;
    }

    @Override
    public int b(RecyclerView.State state) {
        unpinHeader();
        int offset = super.b(state);
        pinHeader();
        return offset;
    }

    @Override
    public PointF d(int targetPosition) {
        unpinHeader();
        PointF result = super.d(targetPosition);
        pinHeader();
        return result;
    }

    @Override
    public View a(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        unpinHeader();
        View view = super.a(focused, direction, recycler, state);
        pinHeader();
        return view;
    }

    private void unpinHeader() {
        if (stickyHeaderView != null) {
            g(stickyHeaderView);
        }
    }


    private void pinHeader() {
        if (stickyHeaderView != null) {
            h(stickyHeaderView);
        }
    }

    /**
     * needsUpdate forces pinHeaderToPosition even when the view already has the right position.
     * Any failed condition below falls through to the final detach, so nothing stays pinned
     * without headers, children or a suitable section.
     */
    private void updateStickyHeader(RecyclerView.Recycler recycler, boolean needsUpdate) {
        int headerCount = headerPositions.size();
        int childCount = this.z();
        if (headerCount > 0 && childCount > 0) {
            View itemView = null;
            int itemViewIndex = -1;
            int itemPosition = RecyclerView.NO_POSITION;
            // Takes the first child, in child order, that isStickyCandidate accepts.
            for (int i = 0; i < childCount; ++i) {
                View v = i(i);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
                if (isStickyCandidate(v, lp)) {
                    itemView = v;
                    itemViewIndex = i;
                    itemPosition = lp.g();
                    break;
                }
            }
            if (itemView != null && itemPosition != RecyclerView.NO_POSITION) {
                int headerPosition = RecyclerView.NO_POSITION;
                int nextHeaderPosition = RecyclerView.NO_POSITION;
                int headerIndex = findHeaderFloorIndex(itemPosition);
                if (headerIndex != -1) {
                    headerPosition = headerPositions.get(headerIndex);
                }
                if (headerCount > headerIndex + 1) {
                    nextHeaderPosition = headerPositions.get(headerIndex + 1);
                }
                // Pins only when the item has a section header, the item is not that header or
                // isOutOfBounds holds for it, and the section is not empty: with headers at [4,
                // 5], item 4 gets no pinned header because the next header is 4 + 1.
                if (headerPosition != RecyclerView.NO_POSITION && (headerPosition != itemPosition || isOutOfBounds(itemView)) &&
                        nextHeaderPosition != headerPosition + 1) {
                    // A pinned view whose e value differs from adapter.a for this header is
                    // released, so a fresh one is attached below.
                    if (stickyHeaderView != null && e(stickyHeaderView) != adapter.a(headerPosition)) {
                        detachHeader(recycler);
                    }
                    if (stickyHeaderView == null) {
                        attachHeader(recycler, headerPosition);
                    }
                    if (needsUpdate || d(stickyHeaderView) != headerPosition) {
                        pinHeaderToPosition(recycler, headerPosition);
                    }
                    View nextHeaderView = null;
                    if (nextHeaderPosition != RecyclerView.NO_POSITION) {
                        // Assumes children follow adapter order without gaps: an item at child 0
                        // with position 12 and a next header at 15 gives child 3. The pinned view
                        // itself is never used as the next header.
                        int nextHeaderViewIndex = itemViewIndex + (nextHeaderPosition - itemPosition);
                        nextHeaderView = i(nextHeaderViewIndex);
                        if (nextHeaderView == stickyHeaderView) {
                            nextHeaderView = null;
                        }
                    }
                    stickyHeaderView.setTranslationX(computeHeaderX(stickyHeaderView, nextHeaderView));
                    stickyHeaderView.setTranslationY(computeHeaderY(stickyHeaderView, nextHeaderView));
                    return;
                }
            }
        }

        if (stickyHeaderView != null) {
            detachHeader(recycler);
        }
    }

    /**
     * Gets a view for headerPosition from the recycler, lets a HeaderBinder adapter bind it,
     * passes it through b, layoutHeader and i, then records it as the pinned header.
     */
    private void attachHeader(RecyclerView.Recycler recycler, int headerPosition) {
        View headerView = recycler.c(headerPosition);
        if (adapter instanceof StickyHeaderAdapter.HeaderBinder) {
            ((StickyHeaderAdapter.HeaderBinder) adapter).bindHeader(headerView);
        }

        b(headerView);
        layoutHeader(headerView);
        i(headerView);

        stickyHeaderView = headerView;
        stickyHeaderPosition = headerPosition;
    }

    /**
     * Hands the pinned view and position to recycler.a and lays it out again. A pending scroll is
     * replayed on the next global layout by a one-shot listener that removes itself first; it
     * checks again because another path may have cleared the pending scroll meanwhile.
     */
    private void pinHeaderToPosition(RecyclerView.Recycler recycler, int headerPosition) {
        recycler.a(stickyHeaderView, headerPosition);
        stickyHeaderPosition = headerPosition;
        layoutHeader(stickyHeaderView);
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            final ViewTreeObserver observer = stickyHeaderView.getViewTreeObserver();
            final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    observer.removeOnGlobalLayoutListener(this);
                    if (pendingScrollPosition != RecyclerView.NO_POSITION) {
                        b(pendingScrollPosition, pendingScrollOffset);
                        setPendingScroll(RecyclerView.NO_POSITION, Integer.MIN_VALUE);
                    }
                }
            };
            observer.addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Measures through a(headerView, 0, 0), then places it at the start edge: vertically from E()
     * to C() - G() across and its measured height down, horizontally the mirror of that.
     */
    private void layoutHeader(View headerView) {
        a(headerView, 0, 0);
        if (i() == RecyclerView.VERTICAL) {
            headerView.layout(E(), 0, C() - G(), headerView.getMeasuredHeight());
        } else {
            headerView.layout(0, F(), headerView.getMeasuredWidth(), D() - H());
        }
    }

    /**
     * Clears the fields before the calls below and resets translation so a reused view does not
     * keep the sticky offset; recycler.a runs only when a recycler is given.
     */
    private void detachHeader(RecyclerView.Recycler recycler) {

        View headerView = stickyHeaderView;
        stickyHeaderView = null;
        stickyHeaderPosition = RecyclerView.NO_POSITION;

        headerView.setTranslationX(0.0f);
        headerView.setTranslationY(0.0f);

        if (adapter instanceof StickyHeaderAdapter.HeaderBinder) {
            ((StickyHeaderAdapter.HeaderBinder) adapter).unbindHeader(headerView);
        }

        j(headerView);
        c(headerView);

        if (recycler != null) {
            recycler.a(headerView);
        }
    }

    /**
     * Four cases by orientation from i() and the j() flag; vertical without j() accepts a child
     * whose bottom minus translationY reaches offsetY. Children for which layoutParams.d() or c()
     * is true are skipped.
     */
    private boolean isStickyCandidate(View itemView, RecyclerView.LayoutParams layoutParams) {
        return !layoutParams.d() && !layoutParams.c() &&
                (i() == RecyclerView.HORIZONTAL ?
                        (j() ?
                                (itemView.getLeft() + itemView.getTranslationX() <= C() + offsetX) :
                                (itemView.getRight() - itemView.getTranslationX() >= offsetX)) :
                        (j() ?
                                (itemView.getTop() + itemView.getTranslationY() <= D() + offsetY) :
                                (itemView.getBottom() - itemView.getTranslationY() >= offsetY)));
    }

    /**
     * Mirrors isStickyCandidate on the opposite edge: vertical without j(), true when top plus
     * translationY lies before offsetY.
     */
    private boolean isOutOfBounds(View itemView) {
        return i() == RecyclerView.HORIZONTAL ?
                (j() ?
                        (itemView.getRight() - itemView.getTranslationX() > C() + offsetX) :
                        (itemView.getLeft() + itemView.getTranslationX() < offsetX)) :
                (j() ?
                        (itemView.getBottom() - itemView.getTranslationY() > D() + offsetY) :
                        (itemView.getTop() + itemView.getTranslationY() < offsetY));
    }

    /**
     * Starts at offsetY, moved by D() minus the header height when j() holds, then limited by the
     * next header. Without j(): offsetY 0, header height 40, next header top 25 gives min(25 - 40,
     * 0) = -15, shifting the header up by 15.
     */
    private float computeHeaderY(View stickyHeaderView, View nextHeaderView) {
        if (i() == RecyclerView.HORIZONTAL) {
            return offsetY;
        }
        float headerY = offsetY;
        if (j()) {
            headerY += D() - stickyHeaderView.getHeight();
        }
        if (nextHeaderView != null) {
            if (j()) {
                headerY = Math.max(nextHeaderView.getBottom(), headerY);
            } else {
                headerY = Math.min(nextHeaderView.getTop() - stickyHeaderView.getHeight(), headerY);
            }
        }
        return headerY;
    }

    /**
     * Horizontal counterpart of computeHeaderY, using widths, left and right edges, and C().
     */
    private float computeHeaderX(View stickyHeaderView, View nextHeaderView) {
        if (i() == RecyclerView.VERTICAL) {
            return offsetX;
        }
        float headerX = offsetX;
        if (j()) {
            headerX += C() - stickyHeaderView.getWidth();
        }
        if (nextHeaderView != null) {
            if (j()) {
                headerX = Math.max(nextHeaderView.getRight(), headerX);
            } else {
                headerX = Math.min(nextHeaderView.getLeft() - stickyHeaderView.getWidth(), headerX);
            }
        }
        return headerX;
    }

    /**
     * Exact binary search: with headers [0, 5, 9], position 5 gives 1 and position 6 gives -1.
     */
    private int findHeaderIndex(int position) {
        int left = 0;
        int right = headerPositions.size() - 1;
        while (left <= right) {
            int mid = (left + right) / 2;
            if (headerPositions.get(mid) > position) {
                right = mid - 1;
            } else if (headerPositions.get(mid) < position) {
                left = mid + 1;
            } else {
                return mid;
            }
        }
        return -1;
    }

    /**
     * Index of the last header at or before position: for [2, 5, 9], position 7 gives 1 and
     * position 1 gives -1. mid moves right only while the following header is still not after
     * position.
     */
    private int findHeaderFloorIndex(int position) {
        int left = 0;
        int right = headerPositions.size() - 1;
        while (left <= right) {
            int mid = (left + right) / 2;
            if (headerPositions.get(mid) > position) {
                right = mid - 1;
            } else if (mid < headerPositions.size() - 1 && headerPositions.get(mid + 1) <= position) {
                left = mid + 1;
            } else {
                return mid;
            }
        }
        return -1;
    }

    private void setPendingScroll(int position, int offset) {
        pendingScrollPosition = position;
        pendingScrollOffset = offset;
    }

    /**
     * Written as superState, position, offset and read back in that same order, which must stay
     * matched.
     */
    public static class SavedState implements Parcelable {

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState readFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return readFromParcel(parcel);
            }

            public SavedState[] createArray(int size) {
                return new SavedState[size];
            }

            @Override
            public SavedState[] newArray(int i) {
                return createArray(i);
            }
        };
        private Parcelable superState;
        private int position;
        private int offset;

        public SavedState() {
        }

        public SavedState(Parcel in) {
            superState = in.readParcelable(SavedState.class.getClassLoader());
            position = in.readInt();
            offset = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(superState, flags);
            dest.writeInt(position);
            dest.writeInt(offset);
        }
    }
}
