/*
 * Shows a dialog where the user picks a primary skill and a primary tactic for one lesson of a
 * term plan, then passes the choice to the owning activity's autoSelectLesson. Each picker button
 * opens a PopoverView list. The list's adapter starts with an "all" entry, followed by items
 * filtered by the term plan's colour. The popover delegate callbacks bind the list, write the pick
 * back into the button label and save it in shared preferences. The button label is the only
 * holder of the current choice, and getSkillOrTacticFromButton reads it back as the text after the
 * first colon, so labels and parsing must stay in step. When built with a lesson index, Done asks
 * the activity to open the dialog again for the next lesson.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.evneto.tacoachpremium.AutoFillTermPlanActivity;
import com.evneto.tacoachpremium.R;

import java.util.ArrayList;

public class AutoSelectLessonDialog extends Dialog implements PopoverView.PopoverViewDelegate {

    private AutoFillTermPlanActivity activity;
    private Lesson lesson;
    private TermPlan termPlan;
    private FrameLayout rootLayout;
    private CusButton skillButton, tacticButton;

    private ArrayAdapter<String> skillAdapter, tacticAdapter;
    private ArrayAdapter<String> selectedAdapter;
    private CusButton selectedButton;
    /**
     * Row picked in the open popover; -1 means nothing picked yet, and the popover's Done then
     * falls back to row 0, the "all" entry.
     */
    private int selectedIndex;
    private Point popoverContentSize;

    /**
     * Not used here beyond being passed unchanged to autoSelectLesson.
     */
    private boolean isAppending;
    private final String KEY_PRE_SKILL = "pre_skill";
    private final String KEY_PRE_TACTIC = "pre_tactic";

    /**
     * -1 means single-lesson mode; otherwise it is an index into the term plan's lessons and is
     * advanced on Done to chain the next dialog.
     */
    private int lessonIndex; //for autoSelect consecutively

    public AutoSelectLessonDialog(AutoFillTermPlanActivity activity, TermPlan termPlan, Lesson lesson, boolean isAppending) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog);
        init(activity, termPlan, lesson, isAppending);
        //for single auto select
        lessonIndex = -1;
    }

    /**
     * Chained mode: resolves the lesson from the index and keeps the index so Done can move on to
     * the following lesson.
     */
    public AutoSelectLessonDialog(AutoFillTermPlanActivity activity, TermPlan termPlan, int lessonIndex, boolean isAppending) {
        super(activity, android.R.style.Theme_Holo_Light_Dialog);
        Lesson lesson = termPlan.getLessons().get(lessonIndex);
        init(activity, termPlan, lesson, isAppending);
        this.lessonIndex = lessonIndex;
    }

    /**
     * Fills both adapters with the "all" entry at position 0, which the popover's fallback to
     * index 0 relies on. requestWindowFeature must run before any content is set, and onCreate
     * sets the content later.
     */
    private void init(AutoFillTermPlanActivity activity, TermPlan termPlan, Lesson lesson, boolean isAppending) {
        this.activity = activity;
        this.termPlan = termPlan;
        this.lesson = lesson;
        this.isAppending = isAppending;

        skillAdapter = new ArrayAdapter<String>(activity, R.layout.form_popover_list_item, R.id.text_view, new ArrayList<String>());
        tacticAdapter = new ArrayAdapter<String>(activity, R.layout.form_popover_list_item, R.id.text_view, new ArrayList<String>());

        Resources res = activity.getResources();
        skillAdapter.add(res.getString(R.string.auto_select_all_skill));
        skillAdapter.addAll(WarmUpActivity.skillListByColor(termPlan.getColorStringValue()));
        tacticAdapter.add(res.getString(R.string.auto_select_all_tactic));
        tacticAdapter.addAll(WarmUpActivity.tacticListByColor(termPlan.getColorStringValue()));

        //Requesting to turn off the title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_auto_select_lesson);
        this.setTitle("Auto-Fill");

        // The window's content frame: showPopover grows its height, popoverViewDidDismiss shrinks
        // it, and popovers are shown inside it.
        rootLayout = (FrameLayout) getWindow().getDecorView().findViewById(android.R.id.content);

        Resources res = activity.getResources();
        // Height adds the top bar height to the list height; half of this y value is what the root
        // layout grows by while a popover is open.
        popoverContentSize = new Point(res.getDimensionPixelSize(R.dimen.form_popover_width),
                res.getDimensionPixelSize(R.dimen.form_popover_height)
                        + res.getDimensionPixelSize(R.dimen.top_bar_height));

        skillButton = (CusButton) findViewById(R.id.btn_select_primary_skill);
        tacticButton = (CusButton) findViewById(R.id.btn_select_primary_tactic);

        String title = "\n" + res.getString(R.string.auto_select_title) + " " + lesson.getName();
        // Only lessons after the first in a chain start from the saved choices. Index 0 and single
        // mode (-1) reset both saved values to "all". With three lessons, index 0 resets, and
        // indexes 1 and 2 reuse what was picked before.
        if (lessonIndex > 0) {
            String preSkill = loadPreviousSkill();
            String preTactic = loadPreviousTactic();
            title = res.getString(R.string.auto_select_previous_title, lesson.getName(), loadPreviousSkill(), loadPreviousTactic());
            skillButton.setText(skillLabel(preSkill));
            tacticButton.setText(tacticLabel(preTactic));
        } else {
            skillButton.setText(skillLabel(res.getString(R.string.auto_select_all_skill)));
            tacticButton.setText(tacticLabel(res.getString(R.string.auto_select_all_tactic)));
            savePreviousSkill(res.getString(R.string.auto_select_all_skill));
            savePreviousTactic(res.getString(R.string.auto_select_all_tactic));
        }

        TextView titleTV = (TextView) findViewById(R.id.content);
        titleTV.setText(title);

        skillButton.setOnClickListener(view -> showPopover((CusButton) view, skillAdapter));
        tacticButton.setOnClickListener(view -> showPopover((CusButton) view, tacticAdapter));

        // Done reads the choices back out of the button labels rather than from any stored field.
        findViewById(R.id.btn_done).setOnClickListener(view -> {
            String skill = getSkillOrTacticFromButton(skillButton);
            String tactic = getSkillOrTacticFromButton(tacticButton);
            activity.autoSelectLesson(lesson, skill, tactic, isAppending);

            //auto-select for next lesson of the term plan
            if (lessonIndex >= 0 && lessonIndex < termPlan.getLessons().size() - 1) {
                lessonIndex++;
                // Posted through the root layout with a 50 ms delay, so the next dialog is opened
                // by the activity after this one is dismissed on the next line.
                rootLayout.postDelayed( () -> activity.startAutoSelectLesson(lessonIndex), 50);
            }
            dismiss();
        });

        findViewById(R.id.btn_cancel).setOnClickListener(view -> dismiss());
    }

    /**
     * Deletes everything up to and including the first colon, then trims. "Primary Skill: Passing"
     * becomes "Passing". With no colon, indexOf gives -1, delete(0, 0) removes nothing, and the
     * whole trimmed label is returned.
     */
    private String getSkillOrTacticFromButton(CusButton button) {
        StringBuffer buffer = new StringBuffer(button.getText().toString());
        buffer.delete(0, buffer.indexOf(":") + 1);

        return buffer.toString().trim();
    }

    /**
     * Label is the resource prefix, a space, then the value; the value is recovered later by
     * getSkillOrTacticFromButton.
     */
    private String skillLabel(String skill) {
        StringBuffer buffer = new StringBuffer(activity.getResources().getString(R.string.auto_select_primary_skill));
        buffer.append(" ").append(skill);
        return buffer.toString();
    }

    private String tacticLabel(String tactic) {
        StringBuffer buffer = new StringBuffer(activity.getResources().getString(R.string.auto_select_primary_tactic));
        buffer.append(" ").append(tactic);
        return buffer.toString();
    }

    /**
     * Grows the root layout by half the popover height so the popover has room. It records the
     * button and adapter that the delegate callbacks use. Creation is posted 10 ms later so the
     * relayout happens before the button's frame is measured.
     */
    private void showPopover(CusButton view, ArrayAdapter<String> adapter) {
        rootLayout.getLayoutParams().height = rootLayout.getHeight() + popoverContentSize.y / 2;
        rootLayout.requestLayout();
        selectedButton = view;
        selectedAdapter = adapter;
        rootLayout.postDelayed( () -> {
            PopoverView popoverView = new PopoverView(activity, R.layout.form_popover_list);
            popoverView.setDelegate(AutoSelectLessonDialog.this);
            popoverView.setContentSizeForViewInPopover(popoverContentSize);
            popoverView.showPopoverFromRectInViewGroup(rootLayout, PopoverView.getFrameForView(selectedButton),
                    15,
                    true);
        },10);
    }

    @Override
    public void popoverViewWillShow(PopoverView view) {

    }

    /**
     * Runs for whichever button opened the popover, using the selectedButton and selectedAdapter
     * stored by showPopover.
     */
    @Override
    public void popoverViewDidShow(PopoverView view) {
        //reset selected index
        selectedIndex = -1;

        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(selectedAdapter);
        listView.setSelector(R.color.image_button_clicked);
        // For an ArrayAdapter the item id equals the position, so the cast id is the row index.
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            selectedIndex = (int) id;
        });

        //select the item currently shown on the button
        String selectedItem = getSkillOrTacticFromButton(selectedButton);
        // Preselects the row matching the value now on the button; with no match, selectedIndex
        // stays -1.
        for (int i = 0; i < selectedAdapter.getCount(); i++) {
            if (selectedAdapter.getItem(i).equals(selectedItem)) {
                selectedIndex = i;
                listView.setSelection(i);
                break;
            }
        }

        view.findViewById(R.id.btn_done).setOnClickListener(view1 -> {
            // An empty list closes the popover without touching the button or preferences.
            if (selectedAdapter.getCount() == 0) {
                view.dissmissPopover(true);
                return;
            }

            if (selectedIndex < 0) {
                selectedIndex = 0;
            }

            boolean isEdited = !selectedButton.getText().equals(selectedAdapter.getItem(selectedIndex));
            if (selectedIndex >= 0 && isEdited) {
                // Reference comparison decides which label builder and which saved key to use.
                if (selectedButton == skillButton) {
                    String skill = selectedAdapter.getItem(selectedIndex);
                    selectedButton.setText(skillLabel(skill));
                    savePreviousSkill(skill);
                } else if (selectedButton == tacticButton) {
                    String tactic = selectedAdapter.getItem(selectedIndex);
                    selectedButton.setText(tacticLabel(tactic));
                    savePreviousTactic(tactic);
                }
            }

            view.dissmissPopover(true);
        });

        // Simulated click on the preselected row after the list is laid out, so the item listener
        // runs and the row shows as selected.
        listView.postDelayed( () -> listView.performItemClick(null, selectedIndex, selectedIndex), 50);
    }

    @Override
    public void popoverViewWillDismiss(PopoverView view) {
    }

    @Override
    public void popoverViewDidDismiss(PopoverView view) {
        // Reverses the growth from showPopover; both use the same integer y / 2, so they cancel
        // exactly.
        rootLayout.getLayoutParams().height -= popoverContentSize.y / 2;
    }

    /**
     * The saved value is read back by loadPreviousSkill when a later lesson in a chain opens.
     * apply() writes asynchronously.
     */
    private void savePreviousSkill(String skill) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_PRE_SKILL, skill);
        editor.apply();
    }

    private String loadPreviousSkill() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved yet.
        return sharedPreferences.getString(KEY_PRE_SKILL, "");
    }

    private void savePreviousTactic(String tactic) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_PRE_TACTIC, tactic);
        editor.apply();
    }

    private String loadPreviousTactic() {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
        return sharedPreferences.getString(KEY_PRE_TACTIC, "");
    }
}
