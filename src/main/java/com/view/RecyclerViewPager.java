package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows one item per page and snaps page by page. It keeps the page it
 * shows (getCurrentPosition), also when items are inserted or removed before it, and tells its
 * listeners each time that page changes, whether by a swipe, scrollToPosition or such a shift.
 * Listeners hear after the change has settled, on a later turn of the message loop.
 */
public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> onPageChangedListeners = new ArrayList<>();
    private final Runnable reportPageChange = this::reportPageChange;
    private final AdapterDataObserver pageShiftObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            keepCurrentPositionInRange();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (positionStart <= currentPosition && getAdapter().getItemCount() > itemCount) {
                currentPosition += itemCount;
            }
            schedulePageChangeReport();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (positionStart + itemCount <= currentPosition) {
                currentPosition -= itemCount;
            } else if (positionStart <= currentPosition) {
                currentPosition = positionStart;
            }
            keepCurrentPositionInRange();
        }
    };

    private int currentPosition;
    private int reportedPosition;
    private boolean scrolled;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        onPageChangedListeners.add(listener);
    }

    /** The adapter position of the page shown. */
    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Tells the pager that a view linked to it is scrolling: the next scrollToPosition then
     * follows with an animated scroll instead of a jump.
     */
    public void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }

    /** A new adapter starts at its first page. */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(pageShiftObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(pageShiftObserver);
        }
        currentPosition = 0;
        reportedPosition = 0;
    }

    @Override
    public void scrollToPosition(int position) {
        if (scrolled) {
            scrolled = false;
            super.smoothScrollToPosition(position);
        } else {
            super.scrollToPosition(position);
        }
        currentPosition = position;
        keepCurrentPositionInRange();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || getLayoutManager() == null) {
            return;
        }
        View page = snapHelper.findSnapView(getLayoutManager());
        int position = page == null ? NO_POSITION : getChildAdapterPosition(page);
        if (position != NO_POSITION) {
            currentPosition = position;
            schedulePageChangeReport();
        }
    }

    private void keepCurrentPositionInRange() {
        int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
        currentPosition = Math.max(0, Math.min(currentPosition, count - 1));
        schedulePageChangeReport();
    }

    private void schedulePageChangeReport() {
        removeCallbacks(reportPageChange);
        post(reportPageChange);
    }

    private void reportPageChange() {
        if (currentPosition == reportedPosition) {
            return;
        }
        int oldPosition = reportedPosition;
        reportedPosition = currentPosition;
        for (OnPageChangedListener listener : new ArrayList<>(onPageChangedListeners)) {
            listener.OnPageChanged(oldPosition, reportedPosition);
        }
    }
}
