/*
 * Button that shows a pressed colour while touched and blocks repeat clicks by disabling itself
 * for CLICK_DELAY ms after each click. It can also draw only centred text plus a stroked border.
 * The touch listener only recolours and returns false, so normal click dispatch still happens. The
 * wrapped click listener later posts actionUpTask, which restores the up colour and the enabled
 * state. setText measures the text bounds that the custom draw path reuses. While roundCorner is
 * true, every background colour change is dropped.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evneto.tacoachpremium.R;

public class CusButton extends android.widget.Button {

    /**
     * Milliseconds the button stays disabled after a click.
     */
    public static final int CLICK_DELAY = 500; //turn-off/turn-on button for double click
    /**
     * When true, onDraw paints the text itself and setTextColor also recolours the paint used for
     * it.
     */
    public boolean useCustomDraw = false;
    private Rect textBound = null;
    private Paint paint;
    private int borderColor;
    private int downColor;
    private int upColor;
    private boolean roundCorner;
    private Runnable actionUpTask;

    public CusButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CusButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusButton(Context context) {
        super(context);
        init();
    }

    private void init() {

        downColor = getContext().getResources().getColor(R.color.image_button_clicked);
        upColor = Color.TRANSPARENT;

        if (textBound == null) textBound = new Rect();

        setBackgroundColor(upColor);
        // Shared by every click: posted after CLICK_DELAY to undo the disable done in
        // setOnClickListener.
        actionUpTask = () -> {
            setBackgroundColor(upColor);
            CusButton.this.setEnabled(true);
        };

        setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setBackgroundColor(downColor);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL
                    || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                setBackgroundColor(upColor);
            }
            // Returning false lets the button's own press and click handling continue.
            return false;
        });
    }

    @Override
	protected void onDraw(Canvas canvas) {
        //custom draw paints only the centered text
        if (!this.useCustomDraw) {
            super.onDraw(canvas);
        } else {
            // Centres using the bounds measured in setText. For a width of 200 and a text width of
            // 80, x = 60; the baseline y is (height + textHeight) / 2.
            canvas.drawText(this.getText().toString(),
                    (this.getWidth() - this.textBound.width()) / 2,
                    (this.getHeight() + this.textBound.height()) / 2,
                    this.getPaint());
        }
        // A border is drawn only once setBorderColor has created the stroke paint.
        if (paint != null) {
            canvas.drawRect(0, 0, this.getWidth(), this.getHeight(), paint);
        }
	}
	
	public void setEnabled(boolean enabled, int textColor) {
		setEnabled(enabled);
		setTextColor(textColor);
	}

    @Override
    public void setOnClickListener(final OnClickListener listener) {
        // The given listener is called directly, so it must be non-null. The button is disabled
        // before the call and re-enabled only after the delay.
        super.setOnClickListener(view -> {
            // turn off enabled to avoid double click
            CusButton.this.setEnabled(false);

            // give chance for parent to do it's job
            listener.onClick(view);

            // turn back enabled
            this.postDelayed(actionUpTask, CusButton.CLICK_DELAY);
        });
    }

	@Override
	public void setText(CharSequence text, BufferType type) {
		// Text is always stored as NORMAL whatever type was requested.
		super.setText(text, BufferType.NORMAL);
		
		if (this.textBound == null) this.textBound = new Rect();
		if (text != null) this.getPaint().getTextBounds(text.toString(), 0, text.length(), this.textBound);
	}
	
	@Override
	public void setTextColor(int color) {
        super.setTextColor(color);
		if (this.useCustomDraw) this.getPaint().setColor(color);
	}

	@Override
	public void setBackgroundColor(int color) {
        //background color is ignored when corners are rounded
        if (this.roundCorner) return;
		super.setBackgroundColor(color);
	}
    /**
     * Creates the 5-pixel stroke paint the first time it is called; later calls only change its
     * colour.
     */
    public void setBorderColor(int color) {
        borderColor = color;
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
        }
        paint.setColor(color);
    }
    public int getBorderColor() {
        return borderColor;
    }
    public void setDownColor(int downColor) { this.downColor = downColor; }
    public void setDownColorId(int downColorId) { setDownColor(getContext().getResources().getColor(downColorId)); }
    /**
     * The up colour is applied at once, while a new down colour only shows on the next press.
     */
    public void setUpColor(int upColor) { this.upColor = upColor; setBackgroundColor(upColor); }
    public void setUpColorId(int upColorId) { setUpColor(getContext().getResources().getColor(upColorId)); }

    public boolean isRoundCorner() {
        return roundCorner;
    }

    public void setRoundCorner(boolean roundCorner) {
        this.roundCorner = roundCorner;
        invalidate();
    }
}
