package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evneto.tacoachpremium.R;

/**
 * A popover: a box holding a content view, placed next to a rect of a parent view group with an
 * arrow pointing at that rect. It covers the whole group while shown; a touch outside the box
 * dismisses it. The delegate hears of each show and dismiss; popoverViewDidShow comes once the
 * popover is laid out and its appear animation has ended, so the content's views can be set up
 * there.
 */
public class PopoverView extends FrameLayout {

    /** Allowed arrow directions, or'ed into the mask given to showPopoverFromRectInViewGroup. */
    private static final int ARROW_UP = 1, ARROW_DOWN = 2, ARROW_LEFT = 4, ARROW_RIGHT = 8;
    private static final int FRAME_COLOR = Color.rgb(0x44, 0x44, 0x44);
    private static final long ANIMATION_MS = 200;

    public interface PopoverViewDelegate {
        void popoverViewWillShow(PopoverView view);

        void popoverViewDidShow(PopoverView view);

        void popoverViewWillDismiss(PopoverView view);

        void popoverViewDidDismiss(PopoverView view);
    }

    private final FrameLayout popoverLayout;
    private final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrowPath = new Path();
    private final int arrowSize;
    private final int margin;

    private PopoverViewDelegate delegate;
    private Point contentSize;
    private Rect originRect;
    private int arrowDirections;
    private int arrowDirection;
    private final Rect popoverFrame = new Rect();
    private boolean isShown;

    /** The content is inflated from layoutId. */
    public PopoverView(Context context, int layoutId) {
        this(context, LayoutInflater.from(context).inflate(layoutId, null, false));
    }

    /** The given view is the content; it leaves any parent it had, so one view can serve many popovers. */
    public PopoverView(Context context, View contentView) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = Math.round(12 * density);
        margin = Math.round(4 * density);
        int radius = getResources().getDimensionPixelSize(R.dimen.round_corner_radius);

        GradientDrawable background = new GradientDrawable();
        background.setColor(FRAME_COLOR);
        background.setCornerRadius(radius);
        popoverLayout = new FrameLayout(context);
        popoverLayout.setBackground(background);
        popoverLayout.setPadding(radius, radius, radius, radius);

        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        popoverLayout.addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(popoverLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        arrowPaint.setColor(FRAME_COLOR);
        arrowPaint.setStyle(Paint.Style.FILL);
        setWillNotDraw(false);
    }

    public void setDelegate(PopoverViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** Size of the popover box in pixels, corners included; it shrinks to fit the group if needed. */
    public void setContentSizeForViewInPopover(Point size) {
        this.contentSize = new Point(size);
    }

    /** Frame of the view in screen coordinates. */
    public static Rect getFrameForView(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Shows the popover over group, pointing at rect (screen coordinates, as getFrameForView
     * gives). arrowDirections is a mask of the allowed arrow directions: 1 up, 2 down, 4 left,
     * 8 right (15 any).
     */
    public void showPopoverFromRectInViewGroup(ViewGroup group, Rect rect, int arrowDirections, boolean animated) {
        int[] groupLocation = new int[2];
        group.getLocationOnScreen(groupLocation);
        originRect = new Rect(rect);
        originRect.offset(-groupLocation[0], -groupLocation[1]);
        this.arrowDirections = arrowDirections == 0 ? ARROW_UP | ARROW_DOWN | ARROW_LEFT | ARROW_RIGHT : arrowDirections;
        if (contentSize == null) {
            contentSize = new Point(group.getWidth() / 2, group.getHeight() / 2);
        }

        if (delegate != null) {
            delegate.popoverViewWillShow(this);
        }
        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        isShown = true;

        Runnable didShow = () -> {
            if (isShown && delegate != null) {
                delegate.popoverViewDidShow(this);
            }
        };
        if (animated) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(ANIMATION_MS).withEndAction(didShow);
        } else {
            post(didShow);
        }
    }

    /** Removes the popover from its group; the delegate hears before and after. */
    public void dissmissPopover(boolean animated) {
        if (!isShown) {
            return;
        }
        isShown = false;
        if (delegate != null) {
            delegate.popoverViewWillDismiss(this);
        }
        Runnable remove = () -> {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (delegate != null) {
                delegate.popoverViewDidDismiss(this);
            }
        };
        animate().cancel();
        if (animated) {
            animate().alpha(0f).setDuration(ANIMATION_MS).withEndAction(remove);
        } else {
            remove.run();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        computePopoverFrame(width, height);
        popoverLayout.measure(MeasureSpec.makeMeasureSpec(popoverFrame.width(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(popoverFrame.height(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        popoverLayout.layout(popoverFrame.left, popoverFrame.top, popoverFrame.right, popoverFrame.bottom);
    }

    /**
     * Picks the first allowed side with room (below, above, right, left of the rect), else the
     * allowed side with the most room, and places the box there, kept inside the group.
     */
    private void computePopoverFrame(int width, int height) {
        if (originRect == null || contentSize == null) {
            popoverFrame.setEmpty();
            return;
        }
        int boxWidth = Math.max(0, Math.min(contentSize.x, width - 2 * margin));
        int boxHeight = Math.max(0, Math.min(contentSize.y, height - 2 * margin));

        int[] directions = {ARROW_UP, ARROW_DOWN, ARROW_LEFT, ARROW_RIGHT};
        int[] room = {
                height - originRect.bottom - boxHeight - arrowSize - margin,
                originRect.top - boxHeight - arrowSize - margin,
                width - originRect.right - boxWidth - arrowSize - margin,
                originRect.left - boxWidth - arrowSize - margin};
        int chosen = -1;
        for (int i = 0; i < directions.length; i++) {
            if ((arrowDirections & directions[i]) != 0 && room[i] >= 0) {
                chosen = i;
                break;
            }
        }
        if (chosen < 0) {
            for (int i = 0; i < directions.length; i++) {
                if ((arrowDirections & directions[i]) != 0 && (chosen < 0 || room[i] > room[chosen])) {
                    chosen = i;
                }
            }
        }
        arrowDirection = directions[chosen];

        int left;
        int top;
        if (arrowDirection == ARROW_UP || arrowDirection == ARROW_DOWN) {
            left = clamp(originRect.centerX() - boxWidth / 2, margin, width - margin - boxWidth);
            top = arrowDirection == ARROW_UP ? originRect.bottom + arrowSize : originRect.top - arrowSize - boxHeight;
            top = clamp(top, margin, height - margin - boxHeight);
        } else {
            top = clamp(originRect.centerY() - boxHeight / 2, margin, height - margin - boxHeight);
            left = arrowDirection == ARROW_LEFT ? originRect.right + arrowSize : originRect.left - arrowSize - boxWidth;
            left = clamp(left, margin, width - margin - boxWidth);
        }
        popoverFrame.set(left, top, left + boxWidth, top + boxHeight);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (popoverFrame.isEmpty()) {
            return;
        }
        // The arrow's tip points at the rect's middle, its base sits on the box's edge.
        arrowPath.reset();
        if (arrowDirection == ARROW_UP || arrowDirection == ARROW_DOWN) {
            int x = clamp(originRect.centerX(), popoverFrame.left + arrowSize, popoverFrame.right - arrowSize);
            int baseY = arrowDirection == ARROW_UP ? popoverFrame.top : popoverFrame.bottom;
            int tipY = arrowDirection == ARROW_UP ? baseY - arrowSize : baseY + arrowSize;
            arrowPath.moveTo(x - arrowSize, baseY);
            arrowPath.lineTo(x, tipY);
            arrowPath.lineTo(x + arrowSize, baseY);
        } else {
            int y = clamp(originRect.centerY(), popoverFrame.top + arrowSize, popoverFrame.bottom - arrowSize);
            int baseX = arrowDirection == ARROW_LEFT ? popoverFrame.left : popoverFrame.right;
            int tipX = arrowDirection == ARROW_LEFT ? baseX - arrowSize : baseX + arrowSize;
            arrowPath.moveTo(baseX, y - arrowSize);
            arrowPath.lineTo(tipX, y);
            arrowPath.lineTo(baseX, y + arrowSize);
        }
        arrowPath.close();
        canvas.drawPath(arrowPath, arrowPaint);
    }

    /** Touches the content leaves are kept from the views below; one outside the box dismisses. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !popoverFrame.contains((int) event.getX(), (int) event.getY())) {
            dissmissPopover(true);
        }
        return true;
    }
}
