/*
 * Image button that swaps its background between up and down looks on touch. Each look is a
 * drawable if one is set, otherwise a colour. Disabling always shows the disabled colour resource.
 * The forceDisabled flag pins the button disabled: a touch release re-enables it only while the
 * flag is clear, and only forceEnabled clears it. The button also holds an optional caption
 * TextView and image alignment and scale values. Alignment is stored divided by the scale current
 * at the time it is set, so the scale should be set first.
 */
package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evneto.tacoachpremium.R;

public class CusImageButton extends ImageButton {

    private int downColor;
    private int upColor;
    private Drawable downDrawable;
    private Drawable upDrawable;
    private float imageAlignX;
    private float imageAlignY;
    private float imageScaleX;
    private float imageScaleY;

    public TextView caption;

    /**
     * Set by forceDisabled and cleared only by forceEnabled; it stops onActionUp from re-enabling
     * the button.
     */
    private boolean forceDisabled;

    private Runnable actionUpTask;

    public CusImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CusImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusImageButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        downColor = getContext().getResources().getColor(R.color.image_button_clicked);
        upColor = Color.TRANSPARENT;

        imageScaleX = 1.0f;
        imageScaleY = 1.0f;
        this.setPadding(0, 0, 0, 0);
        this.setScaleType(ScaleType.CENTER_INSIDE);
        this.setBackgroundColor(upColor);

        // Recolours on press and on release, cancel or hover exit, then returns false so the
        // normal click handling still runs.
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (downDrawable != null)
                        CusImageButton.this.setBackground(downDrawable);
                    else
                        CusImageButton.this.setBackgroundColor(downColor);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
                    onActionUp();
                }
                return false;
            }
        });
    }

    /**
     * Restores the up drawable, or the up colour when none is set, and re-enables the button
     * unless it is forced disabled.
     */
    private void onActionUp() {
        if (upDrawable != null)
            this.setBackground(upDrawable);
        else
            CusImageButton.this.setBackgroundColor(upColor);
        if (!forceDisabled) CusImageButton.this.setEnabled(true);
    }
    
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

    /**
     * Enabling restores the up look. Disabling shows the disabled colour resource whether or not
     * an up drawable exists.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            if(upDrawable != null) {
                this.setBackground(upDrawable);
            } else {
                this.setBackgroundColor(upColor);
            }
        }
        else {
            if(upDrawable != null) {
                this.setBackgroundResource(R.color.image_button_disabled);
            } else {
                this.setBackgroundResource(R.color.image_button_disabled);
            }
        }
    }

    public void forceEnabled() {
        forceDisabled = false;
        setEnabled(true);
    }

    public void forceDisabled() {
        forceDisabled = true;
        setEnabled(false);
    }

	/**
	 * Returns false when no caption view is attached, and true after updating it.
	 */
	public boolean setCaptionText (String text) {
		if (this.caption == null) return false;
		caption.setText(text);
		return true;
	}
	
	public String getCaptionText() {
		if (this.caption == null) return null;
		return caption.getText().toString();
	}

    /**
     * Stores each value divided by the current scale: with scale 2, posX 10 is kept and returned
     * as 5.
     */
    public void setImageAlign(float posX, float posY) {
        imageAlignX = posX / imageScaleX; imageAlignY = posY / imageScaleY;

        this.invalidate();
    }
    public float getImageAlignX() { return imageAlignX; };
    public void setImageAlignX(float imageAlignX) {
        this.imageAlignX = imageAlignX / imageScaleX;
        this.invalidate();
    }
    public float getImageAlignY() { return imageAlignY; };
    public void setImageAlignY(float imageAlignY) {
        this.imageAlignY = imageAlignY / imageScaleY;
        this.invalidate();
    }
    /**
     * Changing the scale does not rescale alignment values stored earlier.
     */
    public void setImageScale(float w, float h) { imageScaleX = w; imageScaleY = h; this.invalidate(); }
    public float getImageScaleX() { return imageScaleX; }
    public void setImageScaleX(float imageScaleX) {
        this.imageScaleX = imageScaleX;
        this.invalidate();
    }
    public float getImageScaleY() { return imageScaleY; }
    public void setImageScaleY(float imageScaleY) {
        this.imageScaleY = imageScaleY;
        this.invalidate();
    }

    public int getDownColor() {
        return downColor;
    }

    /**
     * Clears the down drawable so the new colour is used on the next press.
     */
    public void setDownColor(int downColor) {
        this.downColor = downColor;
        this.downDrawable = null;
        this.invalidate();
    }

    public int getUpColor() {
        return upColor;
    }

    /**
     * Clears the up drawable so the colour is used on the next release or enable.
     */
    public void setUpColor(int upColor) {
        this.upColor = upColor;
        this.upDrawable = null;
        this.invalidate();
    }

    public Drawable getDownDrawable() {
        return downDrawable;
    }

    /**
     * Takes precedence over the down colour from the next press; no redraw is requested.
     */
    public void setDownDrawable(Drawable downDrawable) {
        this.downDrawable = downDrawable;
    }

    public Drawable getUpDrawable() {
        return upDrawable;
    }

    public void setUpDrawable(Drawable upDrawable) {
        this.upDrawable = upDrawable;
    }
}
