/*
 * A RelativeLayout that always holds a centered TextView label and can add an ImageView and a
 * full-size clickable CusImageButton layer over them. Construction builds the label first, then
 * processAttributeSet applies XML attributes; the image source is read before the attribute loop
 * so that layout and margin attributes find an image view to act on. The layout-mode methods give
 * the image view brand-new layout params, which drops any margins set before, while the margin
 * setters only change the params already there. Clicks go through buttonLayer, which becomeButton
 * creates; performClick and setEnabledButton act on it.
 */
package com.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evneto.tacoachpremium.R;

public class TextImageButton extends RelativeLayout {
    protected TextView textView;
    protected ImageView imageView;
    /**
     * Stays null until becomeButton is called; performClick then returns false, setEnabledButton
     * does nothing and isEnabledButton needs it to be set.
     */
    protected CusImageButton buttonLayer;

    protected int backgroundColor;
    /**
     * Last resource passed to setImage, reset to 0 when the image is removed.
     */
    protected int imageResId;

    //==============================================================================================
    // constructor
    //==============================================================================================

    public TextImageButton(Context context) {
        super(context);
        // Without attributes only the label is built; there is no image view until setImage is
        // called.
        init(context);
    }

    public TextImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //==============================================================================================
    // initial
    //==============================================================================================

    protected void init(Context context) {
        commonTextViewSetup();
    }

    protected void init(Context context, AttributeSet attrs) {
        commonTextViewSetup();
        processAttributeSet(context, attrs);
    }

    protected void processAttributeSet(Context context, AttributeSet attrs) {
        // Read only during construction and recycled at the end of this method.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageButton);

        // image source
        int resId = a.getResourceId(R.styleable.TextImageButton_imageSrc, 0);
        // A resource id of 0 means no image source, so no image view is made and the margin
        // attributes below are skipped.
        if (resId != 0) {
            setImage(resId);
        }

        // indices into R.styleable.TextImageButton
        int count = a.getIndexCount();
        // Case labels are positions in R.styleable.TextImageButton, not attribute IDs: the
        // TextImageButton_* index names follow the styleable declaration.
        for (int i=0; i<count; i++) {
            // Only attributes actually set in the XML are visited, so the label keeps the size and
            // color from commonTextViewSetup unless they are overridden here.
            int attr = a.getIndex(i);
            // The margin cases (imageMargin to imageMarginTop) need the image view, so without an
            // image source they are skipped.
            if (attr >= R.styleable.TextImageButton_imageMargin && attr <= R.styleable.TextImageButton_imageMarginTop && imageView == null) continue;

            boolean val;
            switch (attr) {
                // background color
                case R.styleable.TextImageButton_buttonBackgroundColor: setBackgroundColor(a.getColor(attr, 0)); break;

                // page mode
                case R.styleable.TextImageButton_pageMode:
                    // Page mode puts the image above the text and clears the background.
                    val = a.getBoolean(attr, false);
                    if (val) becomePageViewLabel();
                    break;

                // text appearance
                case R.styleable.TextImageButton_labelTextAppearance: textView.setTextAppearance(context, a.getResourceId(attr, 0)); break;

                // image above text
                case R.styleable.TextImageButton_imageAboveText:
                    val = a.getBoolean(attr, false);
                    if (val) becomeImageAboveTextLabel();
                    break;

                // image below text
                case R.styleable.TextImageButton_imageBelowText:
                    val = a.getBoolean(attr, false);
                    if (val) becomeImageBelowTextLabel();
                    break;

                // image aligned to center
                case R.styleable.TextImageButton_imageAlignCenter:
                    val = a.getBoolean(attr, false);
                    if (val) alignImageToCenter();
                    break;

                // image aligned to right
                case R.styleable.TextImageButton_imageAlignRight:
                    val = a.getBoolean(attr, false);
                    if (val) alignImageToRight();
                    break;

                // image margin, all sides
                case R.styleable.TextImageButton_imageMargin:
                    // One dimension for all four sides, e.g. 8px gives margins 8, 8, 8, 8; a
                    // side-specific attribute visited after it overwrites just that side.
                    int m = a.getDimensionPixelSize(attr, 0);
                    setImageMargin(m, m, m, m);
                    break;

                case R.styleable.TextImageButton_imageMarginLeft: setImageMarginLeft(a.getDimensionPixelSize(attr, 0)); break;

                case R.styleable.TextImageButton_imageMarginTop: setImageMarginTop(a.getDimensionPixelSize(attr, 0)); break;

                case R.styleable.TextImageButton_imageMarginRight: setImageMarginRight(a.getDimensionPixelSize(attr, 0)); break;

                case R.styleable.TextImageButton_imageMarginBottom: setImageMarginBottom(a.getDimensionPixelSize(attr, 0)); break;

                // text
                case R.styleable.TextImageButton_labelText: textView.setText(a.getString(attr)); break;

                // text color
                case R.styleable.TextImageButton_labelTextColor: textView.setTextColor(a.getColor(attr, Color.WHITE)); break;

                // text size
                case R.styleable.TextImageButton_labelTextSize: textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, getResources().getDimensionPixelSize(R.dimen.bottom_bar_text_size))); break;
            }
        }

        // The TypedArray goes back to the system for reuse and must not be read after this.
        a.recycle();
    }

    protected void commonTextViewSetup() {
        // text label
        textView = new TextView(getContext());
        // Centered by default; the layout-mode methods replace these params.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        // The fixed id lets the image view's ABOVE, BELOW and close-to-text rules use the label as
        // their anchor.
        textView.setId(R.id.title);
        textView.setLayoutParams(lp);

        //------------------------------------------------------------------------------------------
        // default style

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bottom_bar_text_size));
        textView.setTextColor(Color.WHITE);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // Added first, so it is drawn beneath the image and the button layer added later.
        addView(textView);
    }

    //==============================================================================================
    // page mode
    //==============================================================================================

    public boolean becomeImageAboveTextLabel() {
        // Returns false when there is no image; pageMode and becomeButton ignore the result.
        if (imageView == null) {
            return false;
        }

        // image view
        LayoutParams lpImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpImage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // With MATCH_PARENT height, ALIGN_PARENT_TOP and ABOVE together stretch the image from the
        // top edge down to the label's top.
        lpImage.addRule(RelativeLayout.ABOVE, textView.getId());
        imageView.setLayoutParams(lpImage);

        // text view
        RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The label is pinned to the bottom edge instead of being centered, which leaves room for
        // the image above it.
        lpText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpText.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(lpText);

        requestLayout();

        return true;
    }

    /**
     * Mirror of becomeImageAboveTextLabel: label at the top and image filling the space below it,
     * with no result returned.
     */
    public void becomeImageBelowTextLabel() {
        if (imageView == null) {
            return;
        }

        // image view
        LayoutParams lpImage = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lpImage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpImage.addRule(RelativeLayout.BELOW, textView.getId());
        imageView.setLayoutParams(lpImage);

        // text view
        RelativeLayout.LayoutParams lpText = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpText.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lpText.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(lpText);

        requestLayout();
    }

    public void becomePageViewLabel() {
        becomeImageAboveTextLabel();
        // Clearing the background drawable also removes any color set through setBackgroundColor.
        setBackground(null);
    }

    //==============================================================================================
    // button mode
    //==============================================================================================

    public void becomeButton(boolean showText, boolean showImage, OnClickListener listener) {
        // Both flags give the image-above-text layout; with neither flag the layout is left as it
        // is and only the click layer is set.
        if (showImage && showText) {
            becomeImageAboveTextLabel();
        } else if (showText) {
            // The image view stays referenced, so a later setImage with a nonzero id adds it back.
            removeView(imageView);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            textView.setLayoutParams(lp);
        } else if (showImage) {
            // The label is only detached; it is kept as an object and its id is still used as an
            // anchor.
            removeView(textView);

            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // This branch needs an image view, so setImage has to have been called first.
            imageView.setLayoutParams(lp);
        }

        becomeButton(listener);
    }

    public void becomeButton(OnClickListener listener) {
        // Created only once; later calls just replace the click listener.
        if (buttonLayer == null) {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            buttonLayer = new CusImageButton(getContext());
            buttonLayer.setLayoutParams(lp);
            // Added as the last child at this point, so it is drawn over the label and the image
            // and covers the whole layout.
            addView(buttonLayer);
        }

        buttonLayer.setOnClickListener(listener);
    }

    @Override
    public boolean performClick() {
        // Passes clicks triggered in code on to the listener set by becomeButton.
        return buttonLayer == null ? false : buttonLayer.performClick();
    }

    //==============================================================================================
    // alignment image & text
    //==============================================================================================

    public void imageCloseToText(int rule) {
        if (imageView == null) {
            return;
        }

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The rule is a RelativeLayout verb with an anchor, e.g. LEFT_OF puts the image to the
        // left of the label; CENTER_IN_PARENT is added as well.
        lp.addRule(rule, textView.getId());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(lp);
        requestLayout();
    }

    public void textCloseToImage(int rule) {
        if (imageView == null) {
            return;
        }

        // Unlike imageCloseToText, this adds to the label's current params, so rules already set,
        // such as CENTER_IN_PARENT, stay in force.
        LayoutParams lp = (LayoutParams) textView.getLayoutParams();
        lp.addRule(rule, imageView.getId());
        textView.setLayoutParams(lp);
        requestLayout();
    }

    //==============================================================================================
    // hide & show text label
    //==============================================================================================

    public void setTextViewHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so the label takes no space in the layout.
        textView.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    //==============================================================================================
    // image
    //==============================================================================================

    public void alignImageToCenter() {
        alignImage(RelativeLayout.CENTER_IN_PARENT);
    }

    public void alignImageToLeft() {
        alignImage(RelativeLayout.ALIGN_PARENT_LEFT);
    }

    public void alignImageToRight() {
        alignImage(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    public void alignImage(int rule) {
        if (imageView == null) {
            return;
        }

        // New params with a single rule: earlier margins and close-to-text rules are dropped.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        imageView.setLayoutParams(lp);
        requestLayout();
    }

    public void setImage(int resId) {
        // A zero id removes an existing image view but keeps the object for later reuse.
        boolean removeOnly = resId == 0 && imageView != null;
        if (removeOnly) {
            removeView(imageView);
            imageResId = 0;
            return;
        }

        if (imageView == null) {
            imageView = new ImageView(getContext());

            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Default placement is the left edge at full height; adjustViewBounds sets the width
            // from the drawable's aspect ratio.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imageView.setLayoutParams(lp);
            imageView.setAdjustViewBounds(true);
            // This id is the anchor that textCloseToImage uses.
            imageView.setId(R.id.image);

            addView(imageView);
        } else if (imageView.getParent() == null) {
            // Taken out of the layout, e.g. by setImage(0): back in with its earlier placement.
            addView(imageView);
        }

        imageView.setImageResource(resId);
        imageResId = resId;
    }

    /**
     * Needs an image view; values are pixels or LayoutParams size constants.
     */
    public void setImageSize(int w, int h){
        imageView.getLayoutParams().width = w;
        imageView.getLayoutParams().height = h;
        requestLayout();
    }

    /**
     * Changes the current params in place without asking for a new layout, and a later layout-mode
     * call replaces these params.
     */
    public void setImageMargin(int left, int top, int right, int bottom) {
        ((LayoutParams) imageView.getLayoutParams()).setMargins(left, top, right, bottom);
    }

    public void setImageMarginLeft(int v) {
        ((LayoutParams) imageView.getLayoutParams()).leftMargin = v;
    }

    public void setImageMarginTop(int v) {
        ((LayoutParams) imageView.getLayoutParams()).topMargin = v;
    }

    public void setImageMarginRight(int v) {
        ((LayoutParams) imageView.getLayoutParams()).rightMargin = v;
    }

    public void setImageMarginBottom(int v) {
        ((LayoutParams) imageView.getLayoutParams()).bottomMargin = v;
    }

    public int getImageMarginLeft() {
        return ((LayoutParams) imageView.getLayoutParams()).leftMargin;
    }

    public int getImageMarginTop() {
        return ((LayoutParams) imageView.getLayoutParams()).topMargin;
    }

    public int getImageMarginRight() {
        return ((LayoutParams) imageView.getLayoutParams()).rightMargin;
    }

    public int getImageMarginBottom() {
        return ((LayoutParams) imageView.getLayoutParams()).bottomMargin;
    }

    public int getImageResId() {
        return imageResId;
    }

    //==============================================================================================
    // text
    //==============================================================================================

    @Override
    public void setTextAlignment(int textAlignment) {
        // The argument is used as Gravity flags such as Gravity.CENTER, not View.TEXT_ALIGNMENT_*
        // values, and this layout's own alignment is left unchanged.
        textView.setGravity(textAlignment);
    }

    @Override
    public int getTextAlignment() {
        return textView.getGravity();
    }

    //------------------------------------------------------------------------------------------

    public void setEnabledButton(boolean enabled) {
        // Does nothing until becomeButton has created the layer.
        if (buttonLayer == null) {
            return;
        }

        if (!enabled) {
            buttonLayer.forceDisabled();
        } else {
            buttonLayer.forceEnabled();
        }
    }

    public boolean isEnabledButton() {
        // Works only after becomeButton has created the layer.
        return buttonLayer.isEnabled();
    }

    public TextView getTextView() {
        return textView;
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public String getText() {
        return textView.getText().toString();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public int getTextColor() {
        return textView.getCurrentTextColor();
    }

    public void setTextSize(float size) {
        // The size is in pixels, not sp, so it matches the value getTextSize returns.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public float getTextSize() {
        return textView.getTextSize();
    }

    public void setTextStyle(Typeface typeface) {
        textView.setTypeface(typeface);
    }

    public Typeface getTextStyle() {
        return textView.getTypeface();
    }
}
