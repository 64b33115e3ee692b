// Stand-in for the AndroidSwipeLayout library (com.daimajia.swipe), which no registry serves:
// only the members this app calls, written from its callers.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row that slides sideways to reveal a view under it. The first child is the bottom view
 * (holding the view given to addDrag, e.g. a delete button), the second the surface drawn over
 * it; the surface needs its own opaque background. Dragging the surface from the right edge
 * towards the left uncovers the drag view; released past half its width the row stays open,
 * else it closes. A new drag or a close puts it back.
 */
public class SwipeLayout extends FrameLayout {

    /** LayDown: the bottom view stays put under the surface, which slides away from it. */
    public enum ShowMode {
        LayDown
    }

    /** Right: the bottom view sits at the right edge and is revealed by dragging leftwards. */
    public enum DragEdge {
        Right
    }

    private ShowMode showMode = ShowMode.LayDown;
    private View dragView;

    private final int touchSlop;
    private float downX;
    private float downY;
    private float offsetAtDown;
    private boolean dragging;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        requestLayout();
    }

    /**
     * The view uncovered by a drag from that edge (Right is the only one); its width is how far
     * the surface slides.
     */
    public void addDrag(DragEdge dragEdge, View dragView) {
        this.dragView = dragView;
    }

    /** Puts the surface back over the bottom view at once. */
    public void close() {
        dragging = false;
        View surface = getSurfaceView();
        if (surface != null) {
            surface.animate().cancel();
            surface.setTranslationX(0f);
        }
    }

    private View getSurfaceView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getDragDistance() {
        if (dragView != null && dragView.getWidth() > 0) {
            return dragView.getWidth();
        }
        return getChildCount() > 0 ? getChildAt(0).getWidth() : 0;
    }

    /** From the right edge the surface moves leftwards, at most the drag distance. */
    private float clampOffset(float offset) {
        return Math.max(-getDragDistance(), Math.min(0f, offset));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getChildCount() > 0 ? getChildAt(0) : null;
        if (bottomView != null && showMode == ShowMode.LayDown) {
            // The bottom view is laid against the right edge, under the surface.
            int width = bottomView.getMeasuredWidth();
            int rightEdge = right - left - getPaddingRight();
            bottomView.layout(rightEdge - width, bottomView.getTop(), rightEdge, bottomView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View surface = getSurfaceView();
        if (surface == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                offsetAtDown = surface.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    downX = event.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View surface = getSurfaceView();
        if (surface == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                offsetAtDown = surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    downX = event.getX();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    surface.setTranslationX(clampOffset(offsetAtDown + event.getX() - downX));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean open = Math.abs(surface.getTranslationX()) > getDragDistance() / 2f;
                    surface.animate().translationX(open ? -getDragDistance() : 0f).setDuration(150);
                }
                return true;
            default:
                return true;
        }
    }
}
