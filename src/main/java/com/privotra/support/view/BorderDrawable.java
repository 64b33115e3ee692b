/*
 * Draws solid rectangles inside the bounds along any edge whose width is set. Each setter stores a
 * width and colour and calls invalidateSelf; draw then paints each edge with the one shared Paint.
 * Each edge's alpha is the colour's own alpha scaled by the drawable's alpha, with any colour
 * filter applied.
 */
package com.privotra.support.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A background that draws a solid line along any of its four edges, each with its own width (px)
 * and colour, inside its bounds; the rest stays transparent.
 */
public class BorderDrawable extends Drawable {
    private final Paint paint = new Paint();
    private int leftWidth, topWidth, rightWidth, bottomWidth;
    private int leftColor, topColor, rightColor, bottomColor;
    /**
     * Starts fully opaque, so colours show with their own alpha until setAlpha is called.
     */
    private int alpha = 255;
    private ColorFilter colorFilter;

    public void setLeftBorder(int width, int color) {
        leftWidth = width;
        leftColor = color;
        invalidateSelf();
    }

    public void setTopBorder(int width, int color) {
        topWidth = width;
        topColor = color;
        invalidateSelf();
    }

    public void setRightBorder(int width, int color) {
        rightWidth = width;
        rightColor = color;
        invalidateSelf();
    }

    public void setBottomBorder(int width, int color) {
        bottomWidth = width;
        bottomColor = color;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // Edges overlap at the corners and are painted left, top, right, bottom, so later edges
        // cover earlier ones there. For bounds 0,0,100,50 with left width 4, the left rectangle
        // spans x 0 to 4 and y 0 to 50.
        drawEdge(canvas, leftWidth, leftColor, b.left, b.top, b.left + leftWidth, b.bottom);
        drawEdge(canvas, topWidth, topColor, b.left, b.top, b.right, b.top + topWidth);
        drawEdge(canvas, rightWidth, rightColor, b.right - rightWidth, b.top, b.right, b.bottom);
        drawEdge(canvas, bottomWidth, bottomColor, b.left, b.bottom - bottomWidth, b.right, b.bottom);
    }

    private void drawEdge(Canvas canvas, int width, int color, int left, int top, int right, int bottom) {
        // A width of zero or less means no border on that edge.
        if (width <= 0) {
            return;
        }
        // setColor also sets the paint's alpha, so the setAlpha below must come after it.
        paint.setColor(color);
        // The colour's own alpha scaled by the drawable's alpha.
        paint.setAlpha(Math.round((color >>> 24) * alpha / 255f));
        // An alpha of 0x80 (128) with drawable alpha 128 gives round(128 * 128 / 255) = 64.
        paint.setColorFilter(colorFilter);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because everything outside the borders stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
