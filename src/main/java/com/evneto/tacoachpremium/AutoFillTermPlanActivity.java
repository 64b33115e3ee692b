/*
 * Lets the user view and fill the lessons of one term plan, five activity slots per lesson, and
 * saves everything only when a save button is pressed. onCreate loads the plan, and loadModel
 * copies a template into it or resizes it to a requested lesson count, then pads each lesson's
 * slots. The outer grid adapter and one inner adapter per lesson wrap the plan's lesson list and
 * each lesson's activity list, so edits are made to those lists in place and then shown with
 * notifyDataSetChanged. Removed lessons and activities wait in queues until updateOrSaveTermPlan
 * deletes them and inserts what remains. Tapping a slot sets the shared selectedIndex and
 * selectedActivityItemAdapter, which the popover buttons and onActivityResult then act on.
 */
package com.evneto.tacoachpremium;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.AutoSelectLogic;
import com.utils.AppSwitchUtils;
import com.utils.ModelCreation;
import com.utils.UIUtils;
import com.utils.Utilities;
import com.view.AutoSelectLessonDialog;
import com.view.CusButton;
import com.view.CusImageButton;
import com.view.PopoverView;
import com.view.dragsortlistview.DragSortListView;
import com.zalnevan.TermPlanBuilderFormFragment;

import java.util.ArrayList;
import java.util.List;

public class AutoFillTermPlanActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, PopoverView.PopoverViewDelegate {

    /**
     * The result values are the ids of the back and save buttons, put under EXTRA_RETURN_MODE so
     * the caller can tell how the screen closed.
     */
    public final static int EXTRA_BACK = R.id.btn_back;
    public final static int EXTRA_SAVE = R.id.btn_save;
    public final static String EXTRA_RETURN_MODE = "EXTRA_RETURN_MODE";

    public final static int REQUEST_AUTO_FILL_TERM_PLAN = 321;

    /**
     * MODE_CREATE_TERM_PLAN copies a template plan and, on back, deletes the plan it was editing.
     * Any other value pads or trims the lessons to a requested count. The default is
     * MODE_EDIT_TERM_PLAN.
     */
    private int mode;

    private TermPlan termPlan;
    private int termPlanColorInt;

    private GridView termPlanGridView;
    private LessonListAdapter lessonListAdapter;

    /**
     * Parallel to termPlan.getLessons(): entry i is the adapter for lesson i, so code that adds a
     * lesson must add to both lists in the same order.
     */
    private List<ActivityItemAdapter> activityItemAdapters;

    /**
     * Removals are only queued here and run in updateOrSaveTermPlan; leaving through onBackPressed
     * drops them.
     */
    private List<Lesson> deleteLessons;
    private List<LessonActivity> deleteLessonActivities;

    /**
     * Set by onItemClick and read afterwards by the popover buttons and onActivityResult, which
     * all assume a slot was tapped first.
     */
    private int selectedIndex;
    private ActivityItemAdapter selectedActivityItemAdapter;

    private PopoverView popoverView;
    private RelativeLayout rootLayout;

    /**
     * Set by the confirm-dialog callbacks just before the auto-select dialog is opened, then
     * passed to that dialog.
     */
    private boolean isRetaining = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSwitchUtils.setActivityThemeOnCreate(this);

        setContentView(R.layout.activity_auto_fill_term_plan);
        getWindow().setBackgroundDrawable(null);

        RelativeLayout navigationBar = (RelativeLayout) this.findViewById(R.id.navigation_bar);
        UIUtils.setupNavigationBar(navigationBar,
                AppSwitchUtils.isTAHotShot(this)
                        ? getResources().getString(R.string.term_plan_builder)
                        : getResources().getString(R.string.session_builder), true, true);

        // A missing term plan id gives -1, and termPlan becomes null; it must resolve, because
        // loadModel and the overview text read it straight away.
        mode = getIntent().getIntExtra("EXTRA_MODE", TermPlanBuilderFormFragment.MODE_EDIT_TERM_PLAN);

        long termPlanID = getIntent().getLongExtra("EXTRA_TERM_PLAN_ID", -1);
        termPlan = termPlanID >= 0 ? TermPlan.findByID(termPlanID) : null;

        rootLayout = (RelativeLayout) this.findViewById(R.id.root_layout);

        CusImageButton addLessonButton = (CusImageButton) this.findViewById(R.id.btn_add_lesson);
        addLessonButton.setColorFilter(Color.WHITE);

        // loadModel must run before the adapters are built, because LessonListAdapter and getView
        // read termPlan's lessons and activityItemAdapters.
        loadModel();

        if (AppSwitchUtils.isCardio(this)) {
            this.findViewById(R.id.tool_bar).setVisibility(View.GONE);
        } else {
            final TextView overviewTv = (TextView) this.findViewById(R.id.description);
            overviewTv.setText(String.format("Overview: %s", termPlan.getOverview()));
            overviewTv.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));

            final RelativeLayout toolBar = (RelativeLayout) this.findViewById(R.id.tool_bar);
            this.findViewById(R.id.expand_icon).setOnClickListener(new View.OnClickListener() {
                private static final int DEFAULT_NUM_LINES = 1;
                private boolean isExpanded = false;

                @Override
                public void onClick(View v) {
                    ImageView iconView = (ImageView) v;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
                    if (isExpanded) {
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.plus_icon));
                        overviewTv.setMaxLines(DEFAULT_NUM_LINES);
                        // Doubling on expand and halving on collapse give back the first height,
                        // as long as clicks alternate and nothing else changes the height.
                        params.height /= 2;
                    } else {
                        params.height *= 2;
                        iconView.setImageDrawable(getResources().getDrawable(R.drawable.minus_icon));
                        overviewTv.setMaxLines(Integer.MAX_VALUE);
                    }

                    toolBar.setLayoutParams(params);
                    isExpanded = !isExpanded;
                }
            });
        }

        lessonListAdapter = new LessonListAdapter();
        termPlanGridView = (GridView) this.findViewById(R.id.grid_view);

        if (AppSwitchUtils.isCardio(getApplicationContext())) {
            termPlanGridView.setNumColumns(1);
        } else {
            termPlanGridView.setNumColumns(Utilities.getColumNumber());
        }

        termPlanGridView.setAdapter(lessonListAdapter);

        this.findViewById(R.id.title_bar).setOnClickListener(view -> {
        });

        // Save
        this.findViewById(R.id.btn_save).setOnClickListener(view -> updateOrSaveTermPlan(true));

        // Finish
        this.findViewById(R.id.btn_finish).setOnClickListener(view -> updateOrSaveTermPlan(false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult fills the chosen slot without refreshing the list; this refresh, run
        // when the screen returns, makes the new activity show.
        if (selectedActivityItemAdapter != null) {
            selectedActivityItemAdapter.notifyDataSetChanged();
        }
    }

    private void loadModel() {
        TextView termPlanNameTextView = (TextView) this.findViewById(R.id.term_plan_name);
        TextView lessonDurationTextView = (TextView) this.findViewById(R.id.lesson_duration);
        TextView overviewTextView = (TextView) this.findViewById(R.id.overview);

        termPlanNameTextView.setText(termPlan.getName());
        overviewTextView.setText(termPlan.getOverview());
        lessonDurationTextView.setText(termPlan.getTimeLength() + (termPlan.getTimeLength() > 1 ?
                "mins" : "min"));

        termPlanColorInt = termPlan.getColorIntValue();

        deleteLessons = new ArrayList<>();
        deleteLessonActivities = new ArrayList<>();

        // Create mode copies the template's lesson names and activities onto the plan's lessons by
        // position, as far as the shorter of the two lists; for example, 6 plan lessons and 4
        // template lessons copy onto lessons 0 to 3 only.
        if (mode == TermPlanBuilderFormFragment.MODE_CREATE_TERM_PLAN) {
            long templateTermPlanID = getIntent().getLongExtra("EXTRA_TEMPLATE_TERM_PLAN_ID", -1);
            TermPlan templateTermPlan = templateTermPlanID >= 0 ? TermPlan.findByID(templateTermPlanID) : null;

            if (templateTermPlan != null) {
                for (int i = 0; i < termPlan.getLessons().size() && i < templateTermPlan.getLessons().size(); i++) {
                    Lesson templateLesson = templateTermPlan.getLessons().get(i);
                    Lesson currentLesson = termPlan.getLessons().get(i);
                    currentLesson.setName(templateLesson.getName());
                    for (LessonActivity templateLessonActivity : templateLesson.getOrderedLessonActivities()) {
                        LessonActivity currentLessonActivity =
                                ModelCreation.createNewLessonActivity(templateLessonActivity.getOrder(), templateLessonActivity.getWarmUpActivity());
                        // New activities keep the template's order values and are added after any
                        // the lesson already holds.
                        currentLesson.getOrderedLessonActivities().add(currentLessonActivity);
                    }
                }
            }
        } else {
            int lessonListLength = termPlan.getLessons().size();
            // With no EXTRA_NUMBER_OF_LESSONS the count stays the current length, and neither
            // branch runs.
            int number = getIntent().getIntExtra("EXTRA_NUMBER_OF_LESSONS",
                    lessonListLength);
            // Example: 3 lessons and a requested 5 add "Lesson 4" and "Lesson 5"; 8 lessons and a
            // requested 5 remove indices 7, 6 and 5.
            if (lessonListLength < number) {
                for (int i = lessonListLength; i < number; i++) {
                    Lesson lesson = ModelCreation.createNewLesson("Lesson " + (i + 1));
                    lesson.setTermPlanID(termPlan.getId());
                    termPlan.getLessons().add(lesson);
                }
            } else if (lessonListLength > number) {
                // Removing from the end down keeps the indices of lessons not yet visited the
                // same.
                for (int i = lessonListLength - 1; i > number - 1; i--) {
                    Lesson lesson = termPlan.getLessons().get(i);
                    termPlan.getLessons().remove(i);
                    deleteLessons.add(lesson);
                }
            }
        }

        activityItemAdapters = new ArrayList<>();
        for (Lesson lesson : termPlan.getLessons()) {
            List<LessonActivity> lessonActivities = lesson.getOrderedLessonActivities();

            // Pad gaps in the stored order with empty slots
            for (int i = 0; i < lessonActivities.size(); i++) {
                // The ordered list holds only saved activities, so an order larger than its index
                // means an empty slot. Example: orders [0, 3] become [a0, null, null, a3], one
                // null being added at i = 1 and another at i = 2, because each insert moves the
                // activity one place to the right.
                if (lessonActivities.get(i).getOrder() > i) {
                    lessonActivities.add(i, null);
                }
            }

            // Each lesson shows at least five slots; a null is an empty slot drawn as "[+]".
            while (lessonActivities.size() < 5) {
                lessonActivities.add(null);
            }

            ActivityItemAdapter activityItemAdapter = new ActivityItemAdapter(lesson);
            activityItemAdapters.add(activityItemAdapter);
        }
    }

    public void addLessonClicked(View view) {
        // At most 30 lessons; clicks past that do nothing.
        if (termPlan.getLessons().size() >= 30) {
            return;
        }

        Lesson lesson = ModelCreation.createNewLesson("Lesson " + (termPlan.getLessons().size() + 1));
        List<LessonActivity> lessonActivities = lesson.getOrderedLessonActivities();
        for (int i = 0; i < 5; i++) {
            lessonActivities.add(null);
        }

        ActivityItemAdapter activityItemAdapter = new ActivityItemAdapter(lesson);
        activityItemAdapters.add(activityItemAdapter);

        // This is the list backing lessonListAdapter, so the notify below shows the new row; its
        // adapter is already in place at the same index.
        termPlan.getLessons().add(lesson);
        lessonListAdapter.notifyDataSetChanged();
    }

    /**
     * Popover button handler for the slot chosen in onItemClick. The result arrives in
     * onActivityResult under request REQUEST_ACTIVITY.
     */
    public void replaceActivity(View view) {
        Intent intent = new Intent(this, ActivityListActivity.class);
        startActivityForResult(intent, ActivityListActivity.REQUEST_ACTIVITY);
        popoverView.dissmissPopover(true);
    }

    public void viewActivity(View view) {
        // The popover only opens over a filled slot, so this entry is non-null here.
        LessonActivity lessonActivity = selectedActivityItemAdapter.lesson
                .getOrderedLessonActivities().get(selectedIndex);

        Intent intent = new Intent(this, ViewLessonDetailsActivity.class);
        intent.putExtra("WARM_UP_ACTIVITY_ID", lessonActivity.getWarmUpActivity().getId());
        startActivity(intent);

        popoverView.dissmissPopover(true);
    }

    public void deleteActivity(View view) {
        List<LessonActivity> lessonActivities = selectedActivityItemAdapter.lesson.getOrderedLessonActivities();

        LessonActivity lessonActivity = lessonActivities.get(selectedIndex);
        // The slot becomes null instead of being removed, which keeps the positions of the other
        // activities and the five-slot layout.
        lessonActivities.set(selectedIndex, null);
        // Queued so the stored row is deleted on save; updateOrSaveTermPlan skips entries that
        // never got an id.
        deleteLessonActivities.add(lessonActivity);

        selectedActivityItemAdapter.notifyDataSetChanged();
        popoverView.dissmissPopover(true);
    }

    public void backButtonClicked(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In MODE_CREATE_TERM_PLAN the plan was built for this screen, so leaving without saving
        // deletes it and its lessons.
        if (mode == TermPlanBuilderFormFragment.MODE_CREATE_TERM_PLAN) {
            for (Lesson lesson : termPlan.getLessons()) {
                lesson.delete();
            }
            termPlan.delete();
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_RETURN_MODE, EXTRA_BACK);
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }

    /**
     * The save button passes true and the finish button false, which is stored as the plan's draft
     * flag.
     */
    private void updateOrSaveTermPlan(boolean isDrafted) {
        termPlan.setIsDraft(isDrafted);

        termPlan.update();

        for (LessonActivity lessonActivity : deleteLessonActivities) {
            if (lessonActivity != null && lessonActivity.getId() != null
                    && LessonActivity.findById(lessonActivity.getId()) != null) {
                lessonActivity.delete();
            }
        }
        deleteLessonActivities.clear();

        for (Lesson lesson : deleteLessons) {
            lesson.delete();
        }
        deleteLessons.clear();

        List<Lesson> lessons = termPlan.getLessons();
        for (int i = 0; i < lessons.size(); ++i) {
            Lesson lesson = lessons.get(i);
            lesson.setTermPlanID(termPlan.getId());
            Lesson.insert(lesson);

            List<LessonActivity> lessonActivities = lesson.getOrderedLessonActivities();
            // Each activity's order is set to its slot index j, so empty slots leave gaps in the
            // stored orders; loadModel turns those gaps back into nulls the next time the screen
            // opens.
            for (int j = 0; j < lessonActivities.size(); j++) {
                LessonActivity lessonActivity = lessonActivities.get(j);
                if (lessonActivity != null) {
                    lessonActivity.setOrder(j);
                    lessonActivity.setLessonID(lesson.getId());
                    LessonActivity.insert(lessonActivity);
                }
            }
        }

        Intent intent = new Intent();
        intent.putExtra(EXTRA_RETURN_MODE, EXTRA_SAVE);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void openAutoSelectLessonDialog(int lessonIndex, Lesson selectedLesson) {
        // A given lesson wins over the index; with a null lesson and a negative index no dialog
        // opens.
        if (selectedLesson != null) {
            // Open the selected lesson to auto selection
            new AutoSelectLessonDialog(this, termPlan, selectedLesson, isRetaining).show();
        } else if (lessonIndex >= 0) {
            // Open auto selection by lesson index
            new AutoSelectLessonDialog(this, termPlan, lessonIndex, isRetaining).show();
        }
    }

    public void startAutoSelectLesson(int lessonIndex) {
        final boolean autoSelected = termPlan.isHavingActivity();
        String title = getResources().getString(R.string.autofill_title);

        // Only index 0 gets confirm dialogs; of the two callbacks, the first clears earlier picks
        // and the second keeps them. In the TAHotShot app both open the auto-select dialog, while
        // other apps run autoSelectLesson at once with empty surface and activity filters.
        if (lessonIndex == 0) {
            if (autoSelected) {
                int messageResId = AppSwitchUtils.isTAHotShot(this)
                        ? R.string.auto_fill_overide_message_ta
                        : R.string.auto_fill_overide_message_cardio;
                String message = this.getResources().getString(messageResId);
                if (AppSwitchUtils.isTAHotShot(this)) {
                    UIUtils.showConfirmDialog(this, title, message,
                            view -> {
                                isRetaining = false;
                                openAutoSelectLessonDialog(lessonIndex, null);
                            },
                            view -> {
                                isRetaining = true;
                                openAutoSelectLessonDialog(lessonIndex, null);
                            }
                    );
                } else {
                    UIUtils.showConfirmDialog(this, title, message,
                            view -> {
                                isRetaining = false;
                                autoSelectLesson(termPlan.getLessons().get(lessonIndex), "", "", false);
                            },
                            view -> {
                                isRetaining = true;
                                autoSelectLesson(termPlan.getLessons().get(lessonIndex), "", "", true);
                            }
                    );
                }
            } else {
                // A plan without activities is filled at once in Cardio; otherwise the user sees a
                // one-choice instruction dialog before the auto-select dialog.
                if (AppSwitchUtils.isCardio(this)) {
                    isRetaining = false;
                    autoSelectLesson(termPlan.getLessons().get(lessonIndex), "", "", false);
                } else {
                    UIUtils.showConfirmDialog(this, title,
                            getResources().getString(R.string.autofill_instruction),
                            view -> {
                                isRetaining = false;
                                openAutoSelectLessonDialog(lessonIndex, null);
                            }
                    );
                }
            }
        } else {
            // Any other index opens the auto select dialog directly
            openAutoSelectLessonDialog(lessonIndex, null);
        }
    }

    public void startAutoSelectLesson(Lesson lesson) {
        // Same two-way choice as for index 0, but decided by this lesson's own activities; -1
        // makes openAutoSelectLessonDialog use the lesson.
        if (lesson.isHavingActivity()) {
            UIUtils.showConfirmDialog(this,
                    getResources().getString(R.string.auto_fill_confirmation_title),
                    getResources().getString(R.string.auto_fill_confirmation_message),
                    view -> {
                        isRetaining = false;
                        openAutoSelectLessonDialog(-1, lesson);
                    },
                    view -> {
                        isRetaining = true;
                        openAutoSelectLessonDialog(-1, lesson);
                    }
            );
        } else {
            UIUtils.showConfirmDialog(this,
                    getResources().getString(R.string.auto_fill_confirmation_title),
                    getResources().getString(R.string.autofill_populate_refine),
                    view -> {
                        isRetaining = false;
                        openAutoSelectLessonDialog(-1, lesson);
                    }
            );
        }
    }

    public void autoSelectLesson(Lesson selectedLesson, String selectedSurface, String selectedActivity, boolean isRetainSelection) {

        // Candidates are all warm-up activities for the current app, narrowed by
        // filterByColorNotDraft using the plan's colour string.
        List<WarmUpActivity> warmUpActs = WarmUpActivity.getAllForCurrentApp();
        warmUpActs = WarmUpActivity.filterByColorNotDraft(warmUpActs, termPlan.getColorStringValue());

        List<WarmUpActivity> generatedSelection = AppSwitchUtils.isTAHotShot(this)
                ? AutoSelectLogic.autoSelectActivities(warmUpActs, termPlan, selectedLesson,
                selectedSurface, selectedActivity, isRetainSelection)
                : AutoSelectLogic.autoSelectActivitiesForCardio(warmUpActs, termPlan, selectedLesson, isRetainSelection);

        List<LessonActivity> lessonActivities = selectedLesson.getOrderedLessonActivities();
        // The lesson's list is cleared and refilled in place because it backs that lesson's
        // ActivityItemAdapter.
        lessonActivities.clear();

        int i = 0;
        // Takes at most five generated activities with orders 0 to 4 and pads with nulls; for
        // example, 3 results give orders 0, 1 and 2, followed by two empty slots.
        while (i < 5 && i < generatedSelection.size()) {
            LessonActivity newItem = ModelCreation.createNewLessonActivity(i, generatedSelection.get(i));
            lessonActivities.add(newItem);
            ++i;
        }
        while (i < 5) {
            lessonActivities.add(null);
            ++i;
        }

        // selectedLesson must be one of termPlan's lessons, since its index picks the matching
        // adapter from activityItemAdapters.
        int index = termPlan.getLessons().indexOf(selectedLesson);
        ActivityItemAdapter activityItemAdapter = activityItemAdapters.get(index);
        activityItemAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_ACTIVITY comes from replaceActivity and from tapping an empty slot.
        if (requestCode == ActivityListActivity.REQUEST_ACTIVITY) {
            // The result code is not checked; any result with data fills the slot chosen in
            // onItemClick.
            if (data != null) {

                // The chosen id is read with getLong, which gives 0 when the extra is absent.
                long warmUpActivityID = data.getExtras().getLong("WARM_UP_ACTIVITY_ID");
                WarmUpActivity warmUpActivity = WarmUpActivity.findByID(warmUpActivityID);

                Lesson lesson = selectedActivityItemAdapter.lesson;
                LessonActivity lessonActivity = lesson.getOrderedLessonActivities().get(selectedIndex);

                // A filled slot keeps its existing LessonActivity object and is only pointed at
                // the new warm-up activity, so updateOrSaveTermPlan later stores it with its
                // current id.
                if (lessonActivity == null) {
                    lessonActivity = ModelCreation.createNewLessonActivity(selectedIndex, warmUpActivity);
                } else {
                    lessonActivity.setOrder(selectedIndex);
                    lessonActivity.setWarmUpActivityID(warmUpActivity.getId());
                    lessonActivity.refreshWarmUpActivity();
                }
                lesson.getOrderedLessonActivities().set(selectedIndex, lessonActivity);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ArrayAdapter uses each item's position as its id, so this is the slot index inside the
        // tapped lesson.
        selectedIndex = (int) id;

        DragSortListView dragSortListView = (DragSortListView) parent;
        // The parent is the inner list of one lesson row, and its adapter identifies which lesson
        // was tapped.
        selectedActivityItemAdapter = (ActivityItemAdapter) dragSortListView.getInputAdapter();

        LessonActivity lessonActivity = selectedActivityItemAdapter.getItem(selectedIndex);
        // An empty slot goes straight to the activity picker; a filled one opens the popover with
        // replace, view and delete buttons.
        if (lessonActivity == null) {
            Intent intent = new Intent(this, ActivityListActivity.class);
            startActivityForResult(intent, ActivityListActivity.REQUEST_ACTIVITY);
        } else {
            int contentWidth = getResources().getDimensionPixelSize(R.dimen.popover_width);
            // Height is four button heights, plus 3 dp, plus the rounded corner radius at the top
            // and the bottom.
            int contentHeight = getResources().getDimensionPixelSize(R.dimen.tool_bar_image_button_height)
                    * 4 + UIUtils.dpToPx(3) +
                    getResources().getDimensionPixelSize(R.dimen.round_corner_radius) * 2;

            popoverView = new PopoverView(this, R.layout.popover_auto_fill_term_plan);
            popoverView.setDelegate(this);
            popoverView.setContentSizeForViewInPopover(new Point(contentWidth, contentHeight));
            popoverView.showPopoverFromRectInViewGroup(rootLayout, PopoverView.getFrameForView(view),
                    15,
                    true);
        }
    }

    @Override
    public void popoverViewWillShow(PopoverView view) {
    }

    @Override
    public void popoverViewDidShow(PopoverView view) {
        // The buttons are styled here, once the popover's content layout has been added.
        CusButton replaceButton = (CusButton) view.findViewById(R.id.btn_replace);
        CusButton viewButton = (CusButton) view.findViewById(R.id.btn_view);
        CusButton deleteButton = (CusButton) view.findViewById(R.id.btn_delete);

        replaceButton.setUpColor(Color.WHITE);
        viewButton.setUpColor(Color.WHITE);
        deleteButton.setUpColor(Color.WHITE);
    }

    @Override
    public void popoverViewWillDismiss(PopoverView view) {

    }

    @Override
    public void popoverViewDidDismiss(PopoverView view) {

    }

    class LessonListAdapter extends ArrayAdapter<Lesson> {

        public LessonListAdapter() {
            // Backed by termPlan's own lesson list, so lessons added to or removed from it show
            // after notifyDataSetChanged.
            super(AutoFillTermPlanActivity.this, R.layout.list_auto_fill_term_plan, termPlan.getLessons());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout itemView = convertView == null
                    ? new LinearLayout(getContext())
                    : (LinearLayout) convertView;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new row is an empty LinearLayout with the row layout inflated into it; a
                // recycled row already holds those children.
                vi.inflate(R.layout.list_auto_fill_term_plan, itemView, true);
            }

            final Lesson lesson = getItem(position);

            TextView nameTextView = (TextView) itemView.findViewById(R.id.title);
            ImageView autoSelectedImageView = (ImageView) itemView.findViewById(R.id.im_auto);
            DragSortListView dragSortListView = (DragSortListView) itemView.findViewById(R.id.drag_list);

            if (AppSwitchUtils.isCardio(getApplicationContext())) {
                nameTextView.setText("Activities");
            } else {
                nameTextView.setText(lesson.getName());
            }

            autoSelectedImageView.setVisibility(View.GONE);

            // The row at this position uses the inner adapter at the same index, which depends on
            // activityItemAdapters staying parallel to the lesson list.
            final ActivityItemAdapter adapter = activityItemAdapters.get(position);

            dragSortListView.setOnItemClickListener(AutoFillTermPlanActivity.this);
            // The adapter is set only when it differs, so a recycled row already showing this
            // lesson keeps its list state.
            if (dragSortListView.getInputAdapter() != adapter) {
                dragSortListView.setAdapter(adapter);
            }

            dragSortListView.setDropListener((from, to) -> {
                if (from != to) {
                    // The move changes the list backing the inner adapter. Example: moving slot 0
                    // to 2 in [A, B, C, null, null] gives [B, C, A, null, null], and then B, C and
                    // A get orders 0, 1 and 2.
                    List<LessonActivity> currentLessonActivities = lesson.getOrderedLessonActivities();
                    LessonActivity lessonActivity = currentLessonActivities.get(from);
                    lesson.getOrderedLessonActivities().remove(from);
                    lesson.getOrderedLessonActivities().add(to, lessonActivity);

                    adapter.notifyDataSetChanged();

                    for (int i = 0; i < currentLessonActivities.size(); ++i) {
                        LessonActivity item = currentLessonActivities.get(i);
                        if (item != null) {
                            item.setOrder(i);
                        }
                    }
                }
            });
            dragSortListView.setDragEnabled(true);

            // position is also the lesson's index, so startAutoSelectLesson applies its index-0
            // rules to the first lesson.
            itemView.findViewById(R.id.btn_auto_select).setOnClickListener(v -> startAutoSelectLesson(position));

            itemView.findViewById(R.id.title_background).setBackgroundColor(termPlanColorInt);

            return itemView;
        }
    }

    class ActivityItemAdapter extends ArrayAdapter<LessonActivity> {

        Lesson lesson;

        public ActivityItemAdapter(Lesson lesson) {
            // Backed by the lesson's ordered activity list, which can hold nulls for empty slots.
            super(AutoFillTermPlanActivity.this, R.layout.item_auto_fill_term_plan, lesson.getOrderedLessonActivities());
            this.lesson = lesson;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RelativeLayout itemView = convertView == null
                    ? new RelativeLayout(getContext())
                    : (RelativeLayout) convertView;

            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                vi.inflate(R.layout.item_auto_fill_term_plan, itemView, true);
            }

            LessonActivity lessonActivity = getItem(position);

            TextView textview = (TextView) itemView.findViewById(R.id.text_view);
            // An empty slot shows "[+]" in the plan's colour; a filled slot shows its warm-up
            // activity's name in that activity's colour.
            if (lessonActivity == null) {
                textview.setTextColor(termPlanColorInt);
            } else {
                textview.setTextColor(lessonActivity.getWarmUpActivity().getColorIntValue());
            }
            textview.setText(lessonActivity == null ? "[+]" : lessonActivity.getWarmUpActivity().getName());

            return itemView;
        }
    }

}
