/*
 * Binds a list of ZFormItem to list rows: getView inflates each position's layout once, keeps it
 * in a per-position cache, and hands it to the item's FormPopulator. The populator fills in the
 * title, the mandatory asterisk and the input widget. FORM_TEXT shows content read-only,
 * FORM_EDIT_TEXT also writes typed text back into the item, and FORM_BUTTON forwards clicks. Every
 * getView call populates again, even for a cached view, so each populator must be safe to run many
 * times on the same view.
 */
package com.privotra.support.form;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.privotra.support.ZBaseAdapter;

import java.util.HashMap;
import java.util.List;

public class ZFormAdapter extends ZBaseAdapter<ZFormItem> {

    /**
     * Keyed by adapter position rather than recycled through convertView, so each position keeps
     * its own inflated view and its widget state for the adapter's life.
     */
    private HashMap<Integer, View> views = new HashMap<>();

    public ZFormAdapter(Context context, List<ZFormItem> items) {
        super(context, items);
    }




    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Retrieve the data item from the position
        ZFormItem formItem = getItem(position);

        // The inflater and context used below are inherited from ZBaseAdapter.
        View view = views.get(position);
        if (view == null) {
            // Inflate once per position and keep the view cached
            view = inflater.inflate(formItem.layoutResId, parent, false);
            views.put(position, view);
        }

        // Every item needs a populator, set through setFormPopulator or the builder; a null one
        // fails on the populate call.
        FormPopulator formPopulator = formItem.getFormPopulator();
        formPopulator.populate(context, view, formItem);

        return view;
    }

    public static abstract class FormPopulator {

        public abstract View populate(Context context, View view, ZFormItem formItem);

        /**
         * The title view is looked up with the item's titleLayoutResId and used without a null
         * check, so every layout must contain it.
         */
        protected void setupTitle(View view, ZFormItem formItem) {
            final TextView titleText = view.findViewById(formItem.titleLayoutResId);
            titleText.setText(formItem.title);
        }

        /**
         * The asterisk view is optional: a layout without it is skipped. GONE rather than
         * INVISIBLE removes its space for non-mandatory items.
         */
        protected void setupAsterisk(View view, ZFormItem formItem) {
            View asterisk = view.findViewById(formItem.asteriskLayoutResId);
            if (asterisk != null) {
                asterisk.setVisibility(formItem.isMandatory ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Typed as TextView, so it works for any TextView subclass and attaches no listeners, leaving
     * the content display-only.
     */
    public static final FormPopulator FORM_TEXT = new FormPopulator() {

        @Override
        public View populate(Context context, View view, ZFormItem formItem) {
            setupTitle(view, formItem);
            setupAsterisk(view, formItem);
            final TextView editText = view.findViewById(formItem.editViewLayoutResId);
            editText.setEnabled(formItem.isEnabled());
            editText.setText(formItem.getContent());
            return view;
        }
    };

    public static final FormPopulator FORM_EDIT_TEXT = new FormPopulator() {

        @Override
        public View populate(Context context, View view, ZFormItem formItem) {
            setupTitle(view, formItem);
            setupAsterisk(view, formItem);
            final EditText editText = view.findViewById(formItem.editViewLayoutResId);
            editText.setEnabled(formItem.isEnabled());
            editText.setText(formItem.getContent());
            // Done closes editing by dropping focus and consumes the action; any other action
            // returns false so the default handling still runs.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editText.clearFocus();
                    return true;
                }
                return false;
            });
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Content is stored even for a disabled item, but only an enabled item is
                    // marked edited and notifies its listener, which receives a null view.
                    formItem.setContent(s.toString());
                    if (!formItem.isEnabled()) return;
                    formItem.isEdited = true;
                    if (formItem.onChangedListener != null) {
                        formItem.onChangedListener.onChanged(null);
                    }
                }
            };
            // A cached row is populated again on each redraw: the watcher of the last populate
            // gives way to this one, so one change calls the listener once.
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
            editText.addTextChangedListener(textWatcher);
            editText.setTag(textWatcher);
            // Reassigned on every populate; a null item listener removes any earlier one.
            editText.setOnFocusChangeListener(formItem.onFocusChangeListener);
            return view;
        }
    };

    public static final FormPopulator FORM_BUTTON = new FormPopulator() {

        @Override
        public View populate(Context context, View view, ZFormItem formItem) {
            setupTitle(view, formItem);
            setupAsterisk(view, formItem);
            final Button button = view.findViewById(formItem.editViewLayoutResId);
            button.setEnabled(formItem.isEnabled());
            button.setText(formItem.getContent());
            button.setOnClickListener(formItem.onClickListener);
            // The colour follows the enabled state; both colours are 0 unless they were set on the
            // item.
            button.setTextColor(formItem.isEnabled() ? formItem.enabledTextColor : formItem.disabledTextColor);
            return view;
        }
    };
}
