/*
 * Builds and runs a scrollable form for creating or editing a term plan and its lessons, then
 * hands off to an auto-fill screen. When arguments are present the fragment edits the stored plan
 * whose id they carry; otherwise it creates one. In the AppSwitchUtils.isTAHotShot variant, the
 * form adds colour, number-of-weeks and overview rows, and in create mode unlocks rows one after
 * another through change listeners. The other variant keeps every row enabled. Popover-backed rows
 * share selection state across showPopoverOfForm, popoverViewDidShow and setupListViewPopover.
 * Tapping a template row saves or updates the plan before it starts AutoFillTermPlanActivity.
 */
package com.zalnevan;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.TermPlan;
import com.evneto.tacoachpremium.AutoFillTermPlanActivity;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.ModelCreation;
import com.utils.TACoachApplication;
import com.utils.UIUtils;
import com.utils.Utilities;
import com.view.CusButton;
import com.view.PopoverView;
import com.privotra.support.form.ZFormAdapter;
import com.privotra.support.form.ZFormItem;
import com.privotra.support.form.ZFormItemBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TermPlanBuilderFormFragment extends Fragment implements
        PopoverView.PopoverViewDelegate {

    /**
     * Intent extra keys shared with AutoFillTermPlanActivity, which receives them when a template
     * row is tapped.
     */
    public final static String EXTRA_NUMBER_OF_LESSONS = "EXTRA_NUMBER_OF_LESSONS";
    public final static String EXTRA_TERM_PLAN_ID = "EXTRA_TERM_PLAN_ID";
    public final static String EXTRA_TEMPLATE_TERM_PLAN_ID = "EXTRA_TEMPLATE_TERM_PLAN_ID";

    /**
     * Key for the mode value; MODE_CREATE_TERM_PLAN or MODE_EDIT_TERM_PLAN is sent under it so the
     * next screen knows which flow it is in.
     */
    public final static String EXTRA_MODE = "EXTRA_MODE";
    public final static int MODE_CREATE_TERM_PLAN = 1;
    public final static int MODE_EDIT_TERM_PLAN = 2;


    /**
     * formItems is the list the adapter renders, in insertion order, so the order of the add calls
     * below decides the order of the rows.
     */
    private ZFormAdapter formAdapter;
    private List<ZFormItem> formItems;

    private ZFormItemBuilder formTemplate;
    private ListView formView;

    /**
     * Row handles kept for later reads and listener wiring. colorForm and numOfWeeksForm stay null
     * outside the HotShot variant, so every use of them is guarded by isTAHotShot or a null check.
     */
    private ZFormItem colorForm;
    private ZFormItem termPlanNameForm;
    private ZFormItem authorForm;
    private ZFormItem numOfWeeksForm, lengOfLessonForm, overviewForm, lessonTemplateForm;


    /**
     * Fixed popover size, computed once in prepareForm and passed to every popover.
     */
    private Point popoverContentSize;
    private ArrayAdapter<String> colorAdapter, numOfWeeksAdapter, lengOfLessonAdapter;
    private ListView templateListView;
    private TemplateTermPlanAdapter templateTermPlanAdapter;
    private ArrayList<TermPlan> templateTermPlans;

    private boolean isTAHotShot;
    private int mode;
    private CusButton saveAsDraftBtn;

    private TermPlan termPlan;

    /**
     * Shared populators: one for text rows and one for popover button rows; each delegates to the
     * library's default and then applies fonts.
     */
    private ZFormAdapter.FormPopulator editTextForm, buttonForm;

    /**
     * Popover selection state. showPopoverOfForm sets the row and its label; popoverViewDidShow
     * chooses an adapter from the label; the list click writes into the row.
     */
    private ZFormItem selectedFormItem;
    private int selectedFormLblResId, selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps formItems and the row objects alive across configuration
        // changes, which is what lets prepareForm skip rebuilding the form when formItems is
        // already set.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_term_plan_builder_form, container, false);

        // Reads the app variant once; almost every branch below depends on it.
        isTAHotShot = AppSwitchUtils.isTAHotShot(getActivity());
        UIUtils.setupNavigationBar((RelativeLayout) rootView.findViewById(R.id.navigation_bar),
                isTAHotShot ? TACoachApplication.getAppContext().getResources().getString(R.string.term_plan_builder)
                        : TACoachApplication.getAppContext().getResources().getString(R.string.session_builder),
                true, false);

        // load data from Arguments
        Bundle arguments = getArguments();
        // Any arguments bundle means edit mode. The plan is looked up by EXTRA_TERM_PLAN_ID before
        // prepareForm runs, because prepareForm fills the rows from it.
        if (arguments != null) {
            long id = arguments.getLong(EXTRA_TERM_PLAN_ID);
            termPlan = TermPlan.findByID(id);

            mode = MODE_EDIT_TERM_PLAN;
        } else {
            mode = MODE_CREATE_TERM_PLAN;
        }

        formView = (ListView) rootView.findViewById(R.id.form_view);
        prepareForm(rootView);

        saveAsDraftBtn = (CusButton) rootView.findViewById(R.id.btn_save);
        // Because && binds tighter than ||, this reads as (create mode with overview locked) OR
        // (name and overview both empty). Create mode in HotShot always starts with the button
        // disabled, since the overview row is still locked at that point.
        if ((mode == MODE_CREATE_TERM_PLAN && !overviewForm.isEnabled())
                ||termPlanNameForm.getContent().isEmpty()&& overviewForm.getContent().isEmpty()) {
            saveAsDraftBtn.setEnabled(false, isTAHotShot ?
                    TACoachApplication.getAppContext().getResources().getColor(R.color.tahotshot_disable_color) :
                    TACoachApplication.getAppContext().getResources().getColor(R.color.cardio_disable_color));
        } else {
            // The enabled colour follows the variant; listeners later re-enable the button with
            // the colour of their own variant.
            saveAsDraftBtn.setEnabled(true, isTAHotShot ?
                    TACoachApplication.getAppContext().getResources().getColor(R.color.tahotshot_content_color) :
                    TACoachApplication.getAppContext().getResources().getColor(R.color.cardio_content_color));
        }
        // Draft save: stores or updates the plan as a draft, then leaves the screen.
        saveAsDraftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateOrSaveTermPlan(true);
            }
        });

        View buttonsLayout = rootView.findViewById(R.id.layout_btn_save);
        // Hides the layout holding the save button. The draft state set above still tracks form
        // edits through the listeners.
        buttonsLayout.setVisibility(View.GONE);


        return rootView;
    }

    private void prepareForm(final RelativeLayout parentView) {
        Resources resources = TACoachApplication.getAppContext().getResources();
        // The popover height is the list area plus the top bar height, so the done bar does not
        // take space from the list.
        int popoverContentHeight = resources.getDimensionPixelSize(R.dimen.form_popover_height)
                + resources.getDimensionPixelSize(R.dimen.top_bar_height);
        popoverContentSize = new Point(resources.getDimensionPixelSize(R.dimen.form_popover_width),
                popoverContentHeight);


        // Colour and week adapters are built only in HotShot, which matches the only rows whose
        // popovers use them.
        if (isTAHotShot) {
            // setup all adapters
            colorAdapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.form_popover_list_item, R.id.text_view, TermPlan.ALL_COLORS_FOR_DISPLAY);
            numOfWeeksAdapter = new ArrayAdapter<String>(getActivity(), R.layout.form_popover_list_item, R.id.text_view,
                    arrayOfIntString(8, 30, 1));
        }
        // Session lengths "30" through "180" in steps of 5, which gives 31 choices.
        lengOfLessonAdapter = new ArrayAdapter<String>(getActivity(), R.layout.form_popover_list_item, R.id.text_view,
                arrayOfIntString(30, 180, 5));


        // setup adapter for template term plan
        if (templateTermPlans == null) {
            templateTermPlans = new ArrayList<TermPlan>();
        }
        templateTermPlanAdapter = new TemplateTermPlanAdapter(getActivity(), templateTermPlans);

        // First creation only. On a recreated view the rows already exist, and the else branch
        // just rebinds their popover clicks to the new parent view.
        if (formItems == null) {
            formItems = new ArrayList<>();


            editTextForm = new ZFormAdapter.FormPopulator() {
                @Override
                public View populate(Context context, View convertView, ZFormItem formItem) {
                    populateCustomForm(context, convertView, formItem, ZFormAdapter.FORM_EDIT_TEXT);
                    return convertView;
                }
            };

            buttonForm = new ZFormAdapter.FormPopulator() {
                @Override
                public View populate(Context context, View convertView, ZFormItem formItem) {
                    populateCustomForm(context, convertView, formItem, ZFormAdapter.FORM_BUTTON);
                    return convertView;
                }
            };

            // Setup Forms
            formTemplate = new ZFormItemBuilder()
                    .setTitleLayoutResId(R.id.title)
                    .setEditViewLayoutResId(R.id.edit_view)
                    .setAsteriskLayoutResId(R.id.asterisk)
                    .setEnabledTextColor(resources.getColor(R.color.top_toolbar_background))
                    .setDisabledTextColor(resources.getColor(R.color.weekend));

            if (isTAHotShot) {
                // setupButtonPopoverFormItem adds the row to formItems itself. The colour row is
                // therefore the first row, and it defaults to the form_default_color string.
                colorForm = setupButtonPopoverFormItem(resources, R.string.form_lbl_color, R.layout.form_item_button_popover, parentView, resources.getString(R.string.form_default_color));
            }

            termPlanNameForm = formTemplate.clone()
                    .setFormTitle(isTAHotShot ? TACoachApplication.getAppContext().getResources().getString(R.string.form_lbl_term_plan_name)
                            : TACoachApplication.getAppContext().getResources().getString(R.string.form_lbl_session_name))
                    .setFormLayoutResId(R.layout.form_item_edit_text_singleline)
                    .setPopulator(editTextForm)
                    .setMandatory(true)
                    .build();

            // The name row is mandatory, so validate rejects the form while its content is empty.
            formItems.add(termPlanNameForm);

            authorForm = formTemplate.clone()
                    .setFormTitle(resources.getString(R.string.form_lbl_author))
                    .setFormLayoutResId(R.layout.form_item_edit_text_singleline)
                    .setPopulator(editTextForm)
                    .build();
            formItems.add(authorForm);

            if (isTAHotShot) {
                // Defaults to "8", the first value of the week adapter. A default outside an
                // adapter's range would leave the popover matching nothing, so the popover would
                // fall back to index 0.
                numOfWeeksForm = setupButtonPopoverFormItem(resources, R.string.form_lbl_number_of_weeks,
                        R.layout.form_item_button_popover, parentView, "8");
            }
            lengOfLessonForm = setupButtonPopoverFormItem(resources, R.string.form_lbl_length_of_session,
                        R.layout.form_item_button_popover, parentView, "30");

            // The overview row is built in both variants because listeners and the save logic read
            // it, but it is shown only in HotShot.
            overviewForm = formTemplate.clone()
                        .setFormTitle(resources.getString(R.string.form_lbl_overview))
                        .setFormLayoutResId(R.layout.form_item_edit_text_multiline)
                        .setPopulator(editTextForm)
                        .setMandatory(true)
                        .build();
            if (isTAHotShot)
                formItems.add(overviewForm);

            // Template row: a list of plans to copy from, refreshed by activateTemplateList and by
            // the colour listener.
            lessonTemplateForm = formTemplate.clone()
                    .setFormTitle(resources.getString(R.string.form_lbl_select_lesson_template))
                    .setFormLayoutResId(R.layout.form_item_list)
                    .setPopulator(new ZFormAdapter.FormPopulator() {
                        @Override
                        public View populate(Context context, View convertView, ZFormItem formItem) {
                            setupTitle(convertView, formItem);
                            setupAsterisk(convertView, formItem);
                            TextView titleTv = (TextView) convertView.findViewById(formItem.titleLayoutResId);
                            titleTv.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                            templateListView = (ListView) convertView.findViewById(formItem.editViewLayoutResId);
                            // Mirrors the row's enabled flag on the list, so taps are ignored
                            // until the overview step, or the name step outside HotShot, enables
                            // the row.
                            templateListView.setEnabled(formItem.isEnabled());
                            templateListView.setAdapter(templateTermPlanAdapter);
                            templateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // An ArrayAdapter reports an item's position as its id, so id
                                    // here is the tapped position. This local shadows the termPlan
                                    // field.
                                    TermPlan termPlan = templateTermPlanAdapter.getItem((int) id);

                                    Intent intent = new Intent(getActivity(), AutoFillTermPlanActivity.class);

                                    if (mode == MODE_CREATE_TERM_PLAN) {
                                        // Saving comes before starting the activity so that a
                                        // stored term plan id exists to pass along. A second tap
                                        // passes the plan the first one stored.
                                        if (TermPlanBuilderFormFragment.this.termPlan == null) saveNewTermPlan(true);
                                        // set auto fill template term plan id
                                        if (termPlan.getName() != null) {
                                            intent.putExtra(TermPlanBuilderFormFragment.EXTRA_TEMPLATE_TERM_PLAN_ID, termPlan.getId());
                                        }
                                    } else if (mode == MODE_EDIT_TERM_PLAN) {
                                        // In edit mode the current edits are written to the stored
                                        // plan as a draft before the auto-fill screen opens.
                                        updateTermPlan(true);
                                    }

                                    // Uses the field, not the shadowing local template. In create
                                    // mode it holds the plan saveNewTermPlan stored, so this is
                                    // the id of the new plan.
                                    intent.putExtra(TermPlanBuilderFormFragment.EXTRA_TERM_PLAN_ID, TermPlanBuilderFormFragment.this.termPlan.getId());
                                    // The week count is parsed from the row text; it is always one
                                    // of the numeric strings from the popover list or the default
                                    // "8".
                                    if (numOfWeeksForm != null)
                                        intent.putExtra(TermPlanBuilderFormFragment.EXTRA_NUMBER_OF_LESSONS, Integer.parseInt(numOfWeeksForm.getContent()));

                                    intent.putExtra(TermPlanBuilderFormFragment.EXTRA_MODE, mode);

                                    // Started from the activity, so the result comes back to the
                                    // activity and not to this fragment.
                                    getActivity().startActivityForResult(intent, AutoFillTermPlanActivity.REQUEST_AUTO_FILL_TERM_PLAN);
                                }
                            });
                            updateTemplateListViewHeight();

                            return convertView;
                        }
                    })
                    .build();
            formItems.add(lessonTemplateForm);

            // init data
            boolean isEditing = mode == MODE_EDIT_TERM_PLAN;
            // Edit mode copies the stored plan into the rows. The template list shows only the
            // plan itself.
            if (isEditing) {
                if (isTAHotShot) {
                    colorForm.setContent(Utilities.capitalizeFirstChar(termPlan.getColorStringValue()));
                    // The week count is taken as the plan's current number of lessons.
                    numOfWeeksForm.setContent("" + termPlan.getLessons().size());
                }
                lengOfLessonForm.setContent("" + termPlan.getTimeLength());
                termPlanNameForm.setContent(termPlan.getName());
                authorForm.setContent(termPlan.getAuthor());
                overviewForm.setContent(termPlan.getOverview());

                templateTermPlanAdapter.add(termPlan);
                templateTermPlanAdapter.notifyDataSetChanged();
            }


            // In HotShot create mode every row except colour starts disabled, and the listeners
            // below unlock them in order: colour, then name, author and weeks, then length, then
            // overview, then the template list. Edit mode enables every row at once.
            if (isTAHotShot) {
                termPlanNameForm.setEnabled(isEditing);
                authorForm.setEnabled(isEditing);
                numOfWeeksForm.setEnabled(isEditing);
                lengOfLessonForm.setEnabled(isEditing);
                overviewForm.setEnabled(isEditing);
                lessonTemplateForm.setEnabled(isEditing);
            } else {
                termPlanNameForm.setEnabled(true);
                authorForm.setEnabled(true);
                overviewForm.setEnabled(true);
                lessonTemplateForm.setEnabled(true);
                lengOfLessonForm.setEnabled(true);
            }
        } else {

            // Rebinds the popover rows to the new parentView, because the old listeners still
            // point at the layout from before recreation.
            if (isTAHotShot) {
                colorForm.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopoverOfForm(colorForm, R.string.form_lbl_color, parentView, v);
                    }
                };
                numOfWeeksForm.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopoverOfForm(numOfWeeksForm, R.string.form_lbl_number_of_weeks, parentView, v);
                    }
                };
            }

            lengOfLessonForm.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopoverOfForm(lengOfLessonForm, R.string.form_lbl_length_of_session, parentView, v);
                }
            };
        }


        // Setup listeners
        if (isTAHotShot) {
            // Picking a colour rewrites the name as "<colour> <term plan title>
            // <weekday-month-day-year>". The popover auto-clicks its current entry when it opens,
            // so even opening the colour popover replaces a typed name.
            colorForm.onChangedListener = v -> {
                SimpleDateFormat sdf = new SimpleDateFormat("EEE-MMM-dd-yyyy");
                termPlanNameForm.setContent(colorForm.getContent() + " " +
                        TACoachApplication.getAppContext().getResources().getString(R.string.title_term_plan) + " " +
                        sdf.format(Calendar.getInstance().getTime()));

                // Unlocks the second step. The length row stays locked until both name and weeks
                // are marked edited.
                termPlanNameForm.setEnabled(true);
                authorForm.setEnabled(true);
                numOfWeeksForm.setEnabled(true);

                // re-active if needed
                if (mode == MODE_CREATE_TERM_PLAN
                        && lessonTemplateForm.isEnabled()
                        ) {
                    templateTermPlanAdapter.clear();
                    updateTemplateLessonToCreateNew();
                    templateTermPlanAdapter.notifyDataSetChanged();
                    updateTemplateListViewHeight();
                }
            };

            termPlanNameForm.onChangedListener = v -> {
                // Both rows must carry isEdited before the length row unlocks. The popover click
                // sets the flag for the weeks row.
                if (termPlanNameForm.isEdited && numOfWeeksForm.isEdited) {
                    lengOfLessonForm.setEnabled(true);
                }
            };
            numOfWeeksForm.onChangedListener = v -> {
                if (termPlanNameForm.isEdited && numOfWeeksForm.isEdited) {
                    lengOfLessonForm.setEnabled(true);
                }
            };
            // Any change to the length unlocks the overview row.
            lengOfLessonForm.onChangedListener = v -> overviewForm.setEnabled(true);

            // Runs only until the template row is enabled. The first overview change enables the
            // save button and fills the list, and later changes do nothing here.
            overviewForm.onChangedListener = v -> {
                if (lessonTemplateForm.isEnabled()) return;

                saveAsDraftBtn.setEnabled(true, TACoachApplication.getAppContext().getResources().getColor(R.color.tahotshot_content_color));
                lessonTemplateForm.setEnabled(true);
                activateTemplateList();
            };
        } else {

            // Outside HotShot, every change to the name or overview re-evaluates the save button
            // and refills the template list.
            termPlanNameForm.onChangedListener = v -> updateItemsInCardio();


            overviewForm.onChangedListener = v -> updateItemsInCardio();


        }


        formAdapter = new ZFormAdapter(getActivity(), formItems);
        formView.setAdapter(formAdapter);
    }


    /**
     * Lets the library fill the row first, then swaps in the custom fonts: medium for the title
     * and book for the edit view.
     */
    private void populateCustomForm(Context context, View convertView, ZFormItem formItem, ZFormAdapter.FormPopulator formPopulator) {
        formPopulator.populate(context, convertView, formItem);
        ((TextView) convertView.findViewById(formItem.titleLayoutResId)).setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));

        ((TextView) convertView.findViewById(formItem.editViewLayoutResId)).setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
    }

    /**
     * Builds a row that opens a list popover when tapped and appends it to formItems. Only the
     * first vararg is used, as the initial content.
     */
    private ZFormItem setupButtonPopoverFormItem(Resources resources,
                                                 final int formLblResId, int layout, final RelativeLayout parentView, String ... content) {
        final ZFormItem formItem = formTemplate.clone()
                .setFormTitle(resources.getString(formLblResId))
                .setFormLayoutResId(layout)
                .setPopulator(buttonForm)
                .build();

        formItem.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopoverOfForm(formItem, formLblResId, parentView, v);
            }
        };

        if (content != null && content.length > 0) {
            formItem.setContent(content[0]);
        }

        formItems.add(formItem);
        return formItem;
    }

    /* PRIVATE */

    private void updateItemsInCardio() {
        // The name alone decides the state here. A non-empty name enables saving and refills the
        // template list, and an empty name disables saving without clearing the list.
        if (termPlanNameForm.getContent().length() >0) {
            saveAsDraftBtn.setEnabled(true, TACoachApplication.getAppContext().getResources().getColor(R.color.cardio_content_color));
            activateTemplateList();
        } else {
            saveAsDraftBtn.setEnabled(false, TACoachApplication.getAppContext().getResources().getColor(R.color.cardio_disable_color));
        }
    }

    /**
     * Clears and refills the template list. Create mode gets the blank template and saved plans;
     * edit mode gets just the plan being edited. The height is resized afterwards to fit the new
     * row count.
     */
    private void activateTemplateList() {
        templateTermPlanAdapter.clear();
        if (mode == MODE_CREATE_TERM_PLAN) {
            updateTemplateLessonToCreateNew();
        } else {
            templateTermPlanAdapter.add(termPlan);
        }
        templateTermPlanAdapter.notifyDataSetChanged();

        updateTemplateListViewHeight();
    }

    private void updateTemplateListViewHeight() {
        // The template row's list exists once the row has been shown; showing it sizes it then.
        if (templateListView == null) return;
        // Each row counts as itemHeight plus 3 px. With 4 rows of 60 px that is 252 px, plus
        // padding on both sides. Below the minimum, the total becomes minimumListViewHeight + 2 ×
        // padding, which equals the form_item_multiline dimension.
        int height = templateTermPlanAdapter.getCount() * (templateTermPlanAdapter.itemHeight + 3);
        // Below the minimum, a short list such as a single blank template still takes the full
        // multiline row height.
        if (height > templateTermPlanAdapter.minimumListViewHeight) {
            templateListView.getLayoutParams().height = height + templateTermPlanAdapter.listViewPadding * 2;
        } else {
            templateListView.getLayoutParams().height = templateTermPlanAdapter.minimumListViewHeight
                    + templateTermPlanAdapter.listViewPadding * 2;
        }
    }

    /**
     * Inserts when no plan exists yet, and otherwise updates. Either way the screen then closes
     * through the activity's back handling.
     */
    private void updateOrSaveTermPlan(boolean isDraft) {
        if (termPlan == null) {
            Log.d("HUNG", "Save New Term Plan");
            saveNewTermPlan(isDraft);
        } else {
            Log.d("HUNG", "Update Term Plan");
            // update term plan
            updateTermPlan(isDraft);

        }

        getActivity().onBackPressed();
    }

    private void saveNewTermPlan(boolean isDraft) {


        // Throws NumberFormatException on non-numeric text, but the row only ever holds its "30"
        // default or a value from the length popover.
        int lengOfLesson = Integer.parseInt(lengOfLessonForm.getContent());
        int numOfWeeks = 1;
        String color = TermPlan.NO_COLOR_NAME;
        if (isTAHotShot) {
            // The stored colour is the lowercase form of the capitalised text shown in the row.
            color = colorForm.getContent().toLowerCase();
        }
        Log.d("HUNG", "Start insert Term Plan");
        // create new term plan
        termPlan = TermPlan.insert(null, termPlanNameForm.getContent(), color, lengOfLesson,
                isDraft, getActivity());

        Log.d("HUNG", "Done insert Term Plan");

        // fill in other information
        termPlan.setAuthor(authorForm.getContent());
        termPlan.setOverview(overviewForm.getContent());

        // create number of lessons
        if (numOfWeeksForm != null)
            numOfWeeks = Integer.parseInt(numOfWeeksForm.getContent());



        // Creates numOfWeeks lessons named "Lesson 1" to "Lesson N"; for 8 weeks that is "Lesson
        // 1" through "Lesson 8".
        for (int i = 0; i < numOfWeeks; i++) {
            Lesson lesson = ModelCreation.createNewLesson("Lesson " + (i + 1));
            lesson.setTermPlanID(termPlan.getId());
            Lesson.insert(lesson);
        }

        // Persists the author and overview that were set after the insert.
        termPlan.update();
        Log.d("HUNG", "Done config Term Plan");
    }

    private void updateTermPlan(boolean isDraft) {
        int lengOfLesson = Integer.parseInt(lengOfLessonForm.getContent());
        String color = TermPlan.NO_COLOR_NAME;
        int numOfWeeks = 1;
        // Outside HotShot, numOfWeeks stays 1 and the colour stays NO_COLOR_NAME.
        if (isTAHotShot) {
            numOfWeeks = Integer.parseInt(numOfWeeksForm.getContent());
            color = colorForm.getContent().toLowerCase();
        }

        termPlan.setColor(color);
        termPlan.setName(termPlanNameForm.getContent());
        // fill in other information
        termPlan.setAuthor(authorForm.getContent());
        termPlan.setTimeLength(lengOfLesson);
        termPlan.setOverview(overviewForm.getContent());
        termPlan.setIsDraft(isDraft);

        // add or remove lessons to match the number of weeks
        if (termPlan.getLessons().size() < numOfWeeks) {
            for (int i = termPlan.getLessons().size(); i < numOfWeeks; i++) {
                Lesson lesson = ModelCreation.createNewLesson("Lesson " + (i + 1));
                lesson.setTermPlanID(termPlan.getId());
                Lesson.insert(lesson);
            }
        } else if (termPlan.getLessons().size() > numOfWeeks) {
            // Walks from the last index down, so each index stays valid whether or not the list
            // shrinks after a delete.
            for (int i = termPlan.getLessons().size() - 1; i > numOfWeeks - 1; i--) {
                termPlan.getLessons().get(i).delete();
            }
        }


        // Saves the field changes made above, after the lesson inserts or deletes.
        termPlan.update();
    }

    private void updateTemplateLessonToCreateNew() {
        // add a default blank lesson template Term Plan
        String blankTemplateName = TACoachApplication.getAppContext().getResources().getString(R.string.form_blank_lesson_template);

        // The blank template is always the first row of the list.
        TermPlan defaultTermPlan = ModelCreation.createNewTermPlan(
                AppSwitchUtils.getCurrentAppId(getActivity())
                , blankTemplateName, null, null, null, 0, false, null);

        // add default item for the first item
        templateTermPlanAdapter.add(defaultTermPlan);


        // HotShot lists the saved plans of the chosen colour; the other variant lists all plans
        // passed through filterByDraft with false.
        List<TermPlan> savedTermPlans = null;
        if (isTAHotShot) {
            savedTermPlans = TermPlan.getByColor(colorForm.getContent().toLowerCase(), false);
        }else{
            savedTermPlans = TermPlan.filterByDraft(TermPlan.getAll(), false);
        }
        templateTermPlanAdapter.addAll(savedTermPlans);
    }


    /**
     * Required by PopoverViewDelegate; nothing is needed before the popover shows.
     */
    @Override
    public void popoverViewWillShow(PopoverView view) {

    }

    @Override
    public void popoverViewDidShow(PopoverView view) {
        // Chooses the list by the label that showPopoverOfForm stored. A label matching none of
        // the three leaves the popover list empty.
        if (selectedFormLblResId == R.string.form_lbl_color) {
            setupListViewPopover(view, colorAdapter);
        } else if (selectedFormLblResId == R.string.form_lbl_number_of_weeks) {
            setupListViewPopover(view, numOfWeeksAdapter);
        } else if (selectedFormLblResId == R.string.form_lbl_length_of_session) {
            setupListViewPopover(view, lengOfLessonAdapter);
        }
    }

    /**
     * Required by the delegate. Values are applied on each tap, so nothing is done on dismiss.
     */
    @Override
    public void popoverViewWillDismiss(PopoverView view) {

    }

    @Override
    public void popoverViewDidDismiss(PopoverView view) {

    }

    /**
     * The row and label must be stored before setupPopoverView, because popoverViewDidShow and the
     * list click read them once the popover appears.
     */
    private void showPopoverOfForm(ZFormItem formItem, int lblFormResId, RelativeLayout parentView, View anchorView) {
        selectedFormItem = formItem;
        selectedFormLblResId = lblFormResId;
        // Setup popover
        UIUtils.setupPopoverView(getActivity(), R.layout.form_popover_list, parentView, anchorView,
                TermPlanBuilderFormFragment.this, popoverContentSize);
    }

    private ArrayList<String> arrayOfIntString(int startNumber, int endNumber, int offset) {
        ArrayList<String> array = new ArrayList<String>();
        // The end is inclusive only when the step lands on it: (8, 30, 1) gives "8" to "30", 23
        // strings, and (30, 180, 5) gives 31 strings ending at "180".
        for (int i = startNumber; i <= endNumber; i += offset) {
            array.add("" + i);
        }
        return array;
    }

    private void setupListViewPopover(final PopoverView view,
                                      final ArrayAdapter<String> adapter
    ) {
        selectedIndex = -1;
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setSelector(R.color.image_button_clicked);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = (int) id;
                // A negative id on a row not yet edited falls back to the first entry. A negative
                // id on an edited row keeps its current content but still fires the listener.
                if (selectedIndex < 0 && !selectedFormItem.isEdited) selectedIndex = 0;
                if (selectedIndex >= 0) {
                    selectedFormItem.isEdited = true;
                    // Applies the choice at once and marks the row edited, which the name and
                    // weeks unlock checks depend on.
                    selectedFormItem.setContent(adapter.getItem(selectedIndex));
                }
                // Listeners are called with null, so none of them may read their argument.
                if (selectedFormItem.onChangedListener != null)
                    selectedFormItem.onChangedListener.onChanged(null);

                // Redraws the rows, because listeners may have changed content or enabled state on
                // several rows.
                formAdapter.notifyDataSetChanged();
            }
        });

        // Preselects the entry equal to the row's current text, or index 0 if nothing matches.
        selectedIndex = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).equals(selectedFormItem.getContent())) {
                selectedIndex = i;
                listView.setSelection(selectedIndex);
                break;
            }
        }

        view.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the popover. The value is already applied by the item click.
                view.dissmissPopover(true);
            }
        });

        // After 50 ms the preselected entry is clicked programmatically, so opening a popover
        // alone commits its current or first value and fires the row's change listener.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.performItemClick(null, selectedIndex, selectedIndex);
            }
        }, 50);
    }

    // Lists the term plans that can be picked as a lesson template
    class TemplateTermPlanAdapter extends ArrayAdapter<TermPlan> {
        /**
         * Pixel sizes read once from resources. minimumListViewHeight is the multiline row height
         * minus the padding on both sides, so adding the padding back gives exactly that
         * dimension.
         */
        int itemHeight;
        int itemTextSize;
        int listViewPadding;
        int minimumListViewHeight;

        public TemplateTermPlanAdapter(Context context, List<TermPlan> termPlans) {
            super(context, android.R.layout.simple_list_item_1, termPlans);
            Resources resources = TACoachApplication.getAppContext().getResources();
            itemHeight = resources.getDimensionPixelSize(R.dimen.tool_bar_image_button_height);
            itemTextSize = resources.getDimensionPixelSize(R.dimen.tool_bar_text_size);
            listViewPadding = resources.getDimensionPixelSize(R.dimen.form_item_padding);
            minimumListViewHeight = resources.getDimensionPixelSize(R.dimen.form_item_multiline) - listViewPadding * 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter fills the built-in single-line text view from each plan's toString.
            // Height, text size and colours are then forced to keep rows uniform for the height
            // calculation.
            TextView view = (TextView) super.getView(position, convertView, parent);

            view.getLayoutParams().height = itemHeight;
            view.setTextColor(Color.BLACK);
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemTextSize);
            view.setBackgroundColor(Color.WHITE);

            return view;

        }
    }

    /**
     * Checks rows in form order and stops at the first mandatory row whose content is null or
     * empty, showing one toast. Only the name and overview rows are mandatory, and the overview
     * row is in the list only in HotShot.
     */
    private boolean validate() {

        for (ZFormItem zFormItem:formItems) {
            if (zFormItem.isMandatory && TextUtils.isEmpty(zFormItem.getContent())) {
                Toast.makeText(getActivity(), R.string.alert_asterisk_mandatory, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }
}
