/*
 * Holds the mutable state of one form row: the layout and view ids a populator uses to find its
 * widgets, display flags, listeners, and the content that FORM_EDIT_TEXT writes back as the user
 * types. Most fields are public and read directly by ZFormAdapter's populators; content and
 * enabled default to "" and true. The constructors set only the title, the layout and optionally
 * click handling, so the remaining fields are usually filled in by ZFormItemBuilder.
 */
package com.privotra.support.form;

import android.view.View;

import java.util.ArrayList;

public class ZFormItem {

    public String title;
    public int layoutResId;
    public int titleLayoutResId;
    public int editViewLayoutResId;
    public int asteriskLayoutResId;
    public int enabledTextColor;
    public int disabledTextColor;
    private String content = "";
    private boolean enabled = true;
    public View.OnClickListener onClickListener;
    public boolean isMandatory;
    /**
     * Set to true by FORM_EDIT_TEXT when an enabled item's text changes; nothing in this class
     * resets it.
     */
    public boolean isEdited;
    public OnChangedListener onChangedListener;
    public View.OnFocusChangeListener onFocusChangeListener;

    private ArrayList<String> optionModelList;
    public ZFormAdapter.FormPopulator formPopulator;

    public ZFormItem(String title, int layoutResId) {
        this.title = title;
        this.layoutResId = layoutResId;
    }

    public ZFormItem(String title, int layoutResId, View.OnClickListener onClickListener) {
        this.title = title;
        this.layoutResId = layoutResId;
        this.onClickListener = onClickListener;
    }

    public ZFormItem(String title, int layoutResId, View.OnClickListener onClickListener, boolean enabled) {
        this.title = title;
        this.layoutResId = layoutResId;
        this.onClickListener = onClickListener;
        this.enabled = enabled;
    }

    /**
     * The list is created on the first add, so getOptionModelList returns null until then and
     * afterwards returns the item's own live list.
     */
    public void addOptionModel(String model) {
        if (optionModelList == null) {
            optionModelList = new ArrayList<>();
        }
        optionModelList.add(model);
    }

    public ZFormAdapter.FormPopulator getFormPopulator() {
        return formPopulator;
    }

    public void setFormPopulator(ZFormAdapter.FormPopulator formPopulator) {
        this.formPopulator = formPopulator;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getOptionModelList() {
        return optionModelList;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public interface OnChangedListener {
        /**
         * FORM_EDIT_TEXT calls this with a null view.
         */
        void onChanged(View view);
    }
}
