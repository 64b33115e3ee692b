package com.view.dragsortlistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can be reordered by touch: a long press on a row lifts it, it follows
 * the finger (the list scrolls when the finger nears its top or bottom edge), and on release
 * the drop listener gets the row's position and the position of the row it was dropped on.
 * The listener moves the item in the data and refreshes the adapter. Short taps still reach
 * the item click listener.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        /** The item at from is to be moved so that it ends at to. */
        void drop(int from, int to);
    }

    private static final int LIFTED_ALPHA = 200;

    private ListAdapter inputAdapter;
    private DropListener dropListener;
    private boolean dragEnabled;

    private final Paint liftedPaint = new Paint();
    private Bitmap liftedRow;
    private int dragFrom = INVALID_POSITION;
    private int touchX;
    private int touchY;
    private int touchOffsetInRow;
    private int liftedRowLeft;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        liftedPaint.setAlpha(LIFTED_ALPHA);
        setOnItemLongClickListener((parent, view, position, id) -> startDrag(position, view));
    }

    /** The adapter given to setAdapter (getAdapter may return a wrapper of it). */
    public ListAdapter getInputAdapter() {
        return inputAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        inputAdapter = adapter;
        super.setAdapter(adapter);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
        if (!dragEnabled) {
            endDrag(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return isDragging() || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isDragging()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                scrollNearEdges();
                hideDraggedRow();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                endDrag(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean isDragging() {
        return dragFrom != INVALID_POSITION;
    }

    private boolean startDrag(int position, View row) {
        if (!dragEnabled || dropListener == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }
        liftedRow = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(liftedRow));
        touchOffsetInRow = touchY - row.getTop();
        liftedRowLeft = row.getLeft();
        dragFrom = position;
        // Keeps an enclosing scrolling view from taking the gesture while the row is carried.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        hideDraggedRow();
        invalidate();
        return true;
    }

    /** The position of the row under the finger; above or below all rows, the first or last. */
    private int dropPosition() {
        int position = pointToPosition(Math.max(0, Math.min(touchX, getWidth() - 1)), touchY);
        if (position != INVALID_POSITION) {
            return position;
        }
        if (getChildCount() == 0 || touchY < getChildAt(0).getTop()) {
            return getFirstVisiblePosition();
        }
        return getLastVisiblePosition();
    }

    private void endDrag(boolean drop) {
        if (!isDragging()) {
            return;
        }
        int from = dragFrom;
        int to = dropPosition();
        dragFrom = INVALID_POSITION;
        liftedRow = null;
        hideDraggedRow();
        invalidate();
        if (drop && to != INVALID_POSITION) {
            dropListener.drop(from, to);
        }
    }

    /** Only the row being carried is hidden; rows recycled while scrolling show again. */
    private void hideDraggedRow() {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(first + i == dragFrom ? INVISIBLE : VISIBLE);
        }
    }

    private void scrollNearEdges() {
        int edge = getHeight() / 6;
        int step = Math.max(1, getHeight() / 30);
        if (touchY < edge && canScrollList(-1)) {
            scrollListBy(-step);
        } else if (touchY > getHeight() - edge && canScrollList(1)) {
            scrollListBy(step);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (liftedRow != null) {
            int top = Math.max(0, Math.min(touchY - touchOffsetInRow, getHeight() - liftedRow.getHeight()));
            canvas.drawBitmap(liftedRow, liftedRowLeft, top, liftedPaint);
        }
    }
}
