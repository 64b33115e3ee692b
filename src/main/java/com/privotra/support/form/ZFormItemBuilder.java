/*
 * Gathers row settings and copies them into a new ZFormItem on each build call, so one builder can
 * produce many items. Listeners and the populator are shared by reference across those items,
 * while option models are copied element by element into each item's own list. clone gives an
 * independent starting point for a variant: it copies every setting and uses a fresh option list.
 */
package com.privotra.support.form;

import android.view.View;

import java.util.ArrayList;

public class ZFormItemBuilder {

    public String formTitle;
    public int formLayoutResId;
    public int titleLayoutResId;
    public int editViewLayoutResId;
    public int asteriskLayoutResId;
    public int enabledTextColor;
    public int disabledTextColor;
    public View.OnClickListener onClickListener;
    public boolean isMandatory;
    public ZFormItem.OnChangedListener onChangedListener;

    /**
     * Held as given by setOptionModelList, so later changes the caller makes to that list show up
     * in later builds.
     */
    private ArrayList<String> optionModelList;
    private ZFormAdapter.FormPopulator formPopulator;
    private String content = "";
    private boolean isEnabled = true;

    public ZFormItemBuilder setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public ZFormItemBuilder setMandatory(boolean mandatory) {
        isMandatory = mandatory;
        return this;
    }

    public ZFormItemBuilder setOnChangedListener(ZFormItem.OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
        return this;
    }

    public ZFormItemBuilder setPopulator(ZFormAdapter.FormPopulator formPopulator) {
        this.formPopulator = formPopulator;
        return this;
    }

    public ZFormItemBuilder setFormTitle(String formTitle) {
        this.formTitle = formTitle;
        return this;
    }

    public ZFormItemBuilder setFormLayoutResId(int formLayoutResId) {
        this.formLayoutResId = formLayoutResId;
        return this;
    }

    public ZFormItemBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ZFormItemBuilder setEnabled(boolean enabled) {
        this.isEnabled = enabled;
        return this;
    }

    /**
     * The list is stored by reference, not copied; the copying happens in clone and in build.
     */
    public ZFormItemBuilder setOptionModelList(ArrayList<String> optionModelList) {
        this.optionModelList = optionModelList;
        return this;
    }

    public ZFormItemBuilder setTitleLayoutResId(int titleLayoutResId) {
        this.titleLayoutResId = titleLayoutResId;
        return this;
    }

    public ZFormItemBuilder setEditViewLayoutResId(int editViewLayoutResId) {
        this.editViewLayoutResId = editViewLayoutResId;
        return this;
    }

    public ZFormItemBuilder setAsteriskLayoutResId(int asteriskLayoutResId) {
        this.asteriskLayoutResId = asteriskLayoutResId;
        return this;
    }

    public ZFormItemBuilder setEnabledTextColor(int enabledTextColor) {
        this.enabledTextColor = enabledTextColor;
        return this;
    }

    public ZFormItemBuilder setDisabledTextColor(int disabledTextColor) {
        this.disabledTextColor = disabledTextColor;
        return this;
    }

    /**
     * Uses the title and layout currently held, which a previous build(title, layout) may have
     * replaced; an unset layout stays 0.
     */
    public ZFormItem build() {
        return build(formTitle, formLayoutResId);
    }

    @Override
    public ZFormItemBuilder clone() {
        // A new builder is filled through the setters, so every field, including the private ones,
        // carries over.
        ZFormItemBuilder clone = new ZFormItemBuilder()
                .setFormTitle(formTitle)
                .setFormLayoutResId(formLayoutResId)
                .setTitleLayoutResId(titleLayoutResId)
                .setEditViewLayoutResId(editViewLayoutResId)
                .setAsteriskLayoutResId(asteriskLayoutResId)
                .setEnabledTextColor(enabledTextColor)
                .setDisabledTextColor(disabledTextColor)
                .setOnClickListener(onClickListener)
                .setMandatory(isMandatory)
                .setOnChangedListener(onChangedListener)
                .setPopulator(formPopulator)
                .setContent(content)
                .setEnabled(isEnabled);
        // A copy keeps additions to one builder's option list out of the clone's; a null list
        // stays null in the clone.
        if (optionModelList != null) {
            final ArrayList<String> copyArrayList = new ArrayList<>(optionModelList);
            clone.setOptionModelList(copyArrayList);
        }
        return clone;
    }

    public ZFormItem build(String formTitle, int formLayoutResId) {
        // The arguments replace the builder's own values, so after build("Name", layout) a plain
        // build() makes another "Name" item with that layout.
        this.formTitle = formTitle;
        this.formLayoutResId = formLayoutResId;
        ZFormItem formItem = new ZFormItem(this.formTitle, this.formLayoutResId);
        formItem.titleLayoutResId = titleLayoutResId;
        formItem.editViewLayoutResId = editViewLayoutResId;
        formItem.asteriskLayoutResId = asteriskLayoutResId;
        formItem.enabledTextColor = enabledTextColor;
        formItem.disabledTextColor = disabledTextColor;
        formItem.onClickListener = onClickListener;
        formItem.isMandatory = isMandatory;
        formItem.onChangedListener = onChangedListener;
        formItem.setFormPopulator(formPopulator);
        formItem.setContent(content);
        formItem.setEnabled(isEnabled);
        // addOptionModel creates the item's list lazily, so an item built without options keeps a
        // null list.
        if (optionModelList != null) {
            for (String item : optionModelList) {
                formItem.addOptionModel(item);
            }
        }
        return formItem;
    }
}
