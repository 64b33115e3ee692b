package com.zalnevan;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.util.ExponentialBackOff;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.FileUtil;
import com.evneto.tacoachpremium.MultitouchImageViewActivity;
import com.evneto.tacoachpremium.R;
import com.evneto.tacoachpremium.ViewLessonDetailsActivity;
import com.evneto.tacoachpremium.youtube.UploadController;
import com.evneto.tacoachpremium.youtube.YoutubeUploadService;
import com.utils.AppSwitchUtils;
import com.utils.Converter;
import com.utils.UIUtils;
import com.utils.Utilities;
import com.view.CusButton;
import com.view.PopoverView;
import com.privotra.support.ZFileUtils;
import com.privotra.support.ZUIUtils;
import com.privotra.support.form.ZFormAdapter;
import com.privotra.support.form.ZFormItem;
import com.privotra.support.form.ZFormItemBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class ActivitiesBuilderFormFragment extends Fragment implements PopoverView.PopoverViewDelegate, UploadController.Callbacks{
    private final String TAG = "ActivitiesBuilderForm";

    /**
     * Request codes for startActivityForResult and for permission requests. onActivityResult and
     * onRequestPermissionsResult route on them, and they stay distinct from codes 5 to 8, which
     * onYoutubeActivityResult claims before any media handling runs.
     */
    private final int REQUEST_PICK_IMAGE_FROM_GALLERY = 1231;
    private final int REQUEST_PICK_VIDEO_FROM_GALLERY = 1232;
    private final int REQUEST_CAMERA_CAPTURE_IMAGE = 1233;
    private final int REQUEST_CAMERA_CAPTURE_VIDEO = 1234;

    /**
     * Kept so that resetBlankActivity can call prepareForm again with the same bundle the view was
     * created with.
     */
    private Bundle savedInstanceState;
    private RelativeLayout rootLayout;
    private ListView formView;
    /**
     * Shared populators: every popover button row uses buttonForm and every plain text row uses
     * editTextForm. Both delegate to populateCustomForm, which applies the form fonts after the
     * library populator has run.
     */
    private ZFormAdapter.FormPopulator buttonForm;
    private ZFormAdapter.FormPopulator editTextForm;

    /**
     * Backs the activity-list popover. Its first entry is the blank activity, and the other
     * entries are the non-draft records that match the current type, refilled by the type listener
     * and by prefillFields.
     */
    private ArrayAdapter<WarmUpActivity> activityListAdapter;
    /**
     * Each of these adapters feeds both the primary and the secondary popover of its kind (see
     * popoverViewDidShow), so both rows offer the same choices.
     */
    private ArrayAdapter<String> primarySkillFocusAdapter;
    private ArrayAdapter<String> primaryTacticalFocusAdapter;
    /**
     * Wraps equipmentItems, which is the same list instance, so prepareAllEquipments can refill
     * the list without a new adapter.
     */
    private EquipmentAdapter equipmentListAdapter;
    private ArrayAdapter<String> typeAdapter;

    private List<ZFormItem> formItems;
    private ZFormAdapter formAdapter;

    /**
     * Common styling for every row (title, edit view and asterisk ids, enabled and disabled text
     * colors). Each row starts as a clone of it, so a change here affects every row built later.
     */
    private ZFormItemBuilder formTemplate;

    /**
     * Width from form_popover_width; height is form_popover_height plus top_bar_height, so the
     * list area keeps its full height beneath the popover's bar.
     */
    private Point popoverContentSize;

    /**
     * State of the popover that is open. showPopoverOfForm sets the row and its label id, and the
     * list click handler writes the row. selectedIndex is -1 until a list row is clicked, and the
     * activity list listener reads it to fetch the chosen record.
     */
    private int selectedFormLblResId;
    private ZFormItem selectedFormItem;
    private ArrayAdapter selectedAdapter;
    private int selectedIndex;
    private ZFormItem typeForm;
    private ZFormItem activityNameForm;
    private ZFormItem authorForm;
    private ZFormItem activityListForm;

    private ZFormItem primarySkillFocusForm;
    private ZFormItem secondarySkillFocusForm;
    private ZFormItem primaryTacticalFocusForm;
    private ZFormItem secondaryTacticalFocusForm;

    private ZFormItem equipmentListFocusForm;
    private ZFormItem descriptionForm;
    private ZFormItem variationsForm;
    private ZFormItem keyTeachPointsForm;
    private ZFormItem focusQuestionsForm;
    private ZFormItem addImageForm;
    private ZFormItem addVideoForm;

    /**
     * Absolute paths of the media copies made in onActivityResult. videoPath may instead hold a
     * YouTube link typed into the link dialog. A null or empty value means no media; the values
     * are written with the record and reset to null by resetBlankActivity.
     */
    private String imagePath;
    private String videoPath;

    private String videoThumbnailPath;

    private CusButton previewBtn;
    private WarmUpActivity warmUpActivity;
    /**
     * View references captured when the image and video rows are populated. They stay null until
     * those rows have been bound, which is why invalidateAddImageField and invalidateAddVideoField
     * check each one.
     */
    private TextView btShowImage;
    private TextView btRemoveImage;
    private TextView btAddVideo;
    private RelativeLayout btAddImage;
    private LinearLayout layoutShowRemoveVideo;
    private TextView btShowVideo;
    private TextView btRemoveVideo;
    private ImageView imageActivity;
    private String imageFilePath;
    private String videoFilePath;
    private TextView btUploadYoutube;
    private LinearLayout layoutUploadYoutube;

    public static final String EXTRA_ACTIVITY_ID = "EXTRA_ACTIVITY_ID";
    /**
     * Request codes for the Google Play services, account picker and authorization flows, claimed
     * by onYoutubeActivityResult.
     */
    public static final int REQUEST_GOOGLE_PLAY_SERVICES = 5;
    public static final int REQUEST_GMS_ERROR_DIALOG = 6;
    public static final int REQUEST_ACCOUNT_PICKER = 7;
    public static final int REQUEST_AUTHORIZATION = 8;
    /**
     * Local broadcast action that UploadBroadcastReceiver listens for; the extra under the PARAM
     * key carries the Intent to launch for the REQUEST_AUTHORIZATION result.
     */
    static final String REQUEST_AUTHORIZATION_INTENT = "com.google.example.yt.RequestAuth";
    static final String REQUEST_AUTHORIZATION_INTENT_PARAM = "com.google.example.yt.RequestAuth.param";

    private UploadController mUploadsController;
    private GoogleAccountCredential credential;

    /**
     * Account name used for the YouTube upload. It is loaded from default SharedPreferences by
     * loadAccount, replaced by onConnected or the account picker, and stored again by saveAccount.
     */
    private String mChosenAccountName;

    /**
     * Null while no receiver is registered; the upload button registers it and onDestroy
     * unregisters it and sets it back to null.
     */
    private UploadBroadcastReceiver broadcastReceiver;
    /**
     * Starts as true but is replaced from AppSwitchUtils in onCreateView before prepareForm reads
     * it.
     */
    private boolean isHotShot = true;

    /**
     * Used both as the SharedPreferences key for the chosen account and as the extra name on the
     * upload service Intent.
     */
    public static final String ACCOUNT_KEY = "accountName";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the form rows, adapters and record across configuration
        // changes. onCreateView then runs again with formItems already built, and prepareForm
        // takes its rebinding branch.
        this.setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        //Check Type CardMode or HotShotMode
        isHotShot = AppSwitchUtils.isTAHotShot(getActivity());

        // Stored in a field because resetBlankActivity rebuilds the form outside of onCreateView.
        this.savedInstanceState = bundle;

        // Inflate the layout for this fragment
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_term_plan_builder_form, container, false);

        // Change navigation bar title
        RelativeLayout navigationBar = (RelativeLayout) rootLayout.findViewById(R.id.navigation_bar);
        String title = getResources().getString(R.string.activity_builder);
        UIUtils.setupNavigationBar(navigationBar, title, true, false);

        // Edit Mode
        Bundle args = this.getArguments();
        if (args != null) {
            // When the arguments lack this key, Bundle.getLong reads 0, and that value is passed
            // to findByID.
            long warmUpActivityId =  args.getLong(EXTRA_ACTIVITY_ID);
            warmUpActivity = WarmUpActivity.findByID(warmUpActivityId);
        }

        //-----------------------------------------------------------------
        //  Preview Button
        previewBtn = (CusButton) rootLayout.findViewById(R.id.btn_save);
        previewBtn.setText(R.string.preview);

        previewBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A preview needs a stored record id, so a new form is first saved as a draft. The
                // preview button is enabled only once a record exists or the field cascade has
                // enabled it.
                if(warmUpActivity == null){
                    saveWarmUpActivity(true);
                }
                Intent intent = new Intent(getActivity(), ViewLessonDetailsActivity.class);
                intent.putExtra("WARM_UP_ACTIVITY_ID", warmUpActivity.getId());
                startActivity(intent);
            }
        });

        // SetupForm
        formView = (ListView) rootLayout.findViewById(R.id.form_view);
        // Must run before the preview button state is set, because prepareForm can enable the
        // button through prefillFields when a record is being edited.
        prepareForm(rootLayout, savedInstanceState);

        if (this.warmUpActivity == null) {
            // Enabled with the active color only when a record is already loaded. Otherwise the
            // button stays disabled until a listener or prefillFields enables it.
            previewBtn.setEnabled(false, isHotShot ? getResources().getColor(R.color.tahotshot_disable_color) : getResources().getColor(R.color.cardio_disable_color));
        }
        else {
            previewBtn.setEnabled(true, isHotShot ? getResources().getColor(R.color.tahotshot_content_color) : getResources().getColor(R.color.cardio_content_color));
        }

        // Save and Cancel button
        CusButton btFinish = (CusButton) rootLayout.findViewById(R.id.bt_save_finish);
        CusButton btCancel = (CusButton) rootLayout.findViewById(R.id.bt_save_as_draft);

        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button with the draft id saves without validation and marks the record as a
                // draft before leaving the screen.
                saveWarmUpActivity(true);
                getActivity().onBackPressed();
            }
        });

        btFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing requires every mandatory row to have content. If one is empty,
                // validate shows a toast and nothing is saved.
                if (!validate()) {
                    return;
                }

                saveWarmUpActivity(false);
                getActivity().onBackPressed();
            }
        });

        // Everything is ready, we can return rootLayout here
        return rootLayout;
    }

    /**
     * Writes the form into warmUpActivity, inserting a record first when none exists. isDraft
     * marks whether the record is a draft. Free-text rows pass through Converter.replaceDelimiter,
     * while author, equipment and popover choices are stored as they read. Cardio mode goes to
     * saveWarmUpActivityInCardio.
     */
    private void saveWarmUpActivity(boolean isDraft){
        if(isHotShot) {
            String name = Converter.replaceDelimiter(activityNameForm.getContent());
            String description = Converter.replaceDelimiter(descriptionForm.getContent());
            String variations = Converter.replaceDelimiter(variationsForm.getContent());
            String keyTeachingPoints = Converter.replaceDelimiter(keyTeachPointsForm.getContent());
            String focusQuestion = Converter.replaceDelimiter(focusQuestionsForm.getContent());

            String equipment = equipmentListFocusForm.getContent();
            // The button text of the equipment popover: either the selections joined by a comma
            // and a space, or the default equipment label when nothing is selected.
            String selectedEquipments = getSelectedEquipmentsAsString();

            // Push selected equipments to final equipment.
            if (!selectedEquipments.equals(getResources().getString(R.string.form_default_equipment))) {
                if (!equipment.isEmpty()) {
                    equipment += ", ";
                }
                equipment += selectedEquipments;
            }

            if (this.warmUpActivity == null) {
                // A new record is inserted under the current name, and the setters below then fill
                // it. A preview or a draft save sets the field, so later saves update that same
                // record.
                this.warmUpActivity = WarmUpActivity.insert(null, name, isDraft, getActivity());
            }

            warmUpActivity.setName(name);
            warmUpActivity.setIsDraft(isDraft);
            warmUpActivity.setAuthor(authorForm.getContent());
            warmUpActivity.setVariations(variations);

            String color = typeForm.getContent();
            // The color is stored in lower case, for example "Red" becomes "red". When editing,
            // prepareForm turns it back with capitalizeFirstChar before showing it in the type
            // row.
            color = color.toLowerCase();

            warmUpActivity.setColor(color);
            warmUpActivity.updateWarmUpActivity(color,
                    primarySkillFocusForm.getContent(), primaryTacticalFocusForm.getContent(),
                    description,
                    secondarySkillFocusForm.getContent(), secondaryTacticalFocusForm.getContent(),
                    equipment, keyTeachingPoints, focusQuestion,
                    imagePath, videoPath, videoThumbnailPath);
        }
        else saveWarmUpActivityInCardio(isDraft);
    }

    /**
     * Cardio counterpart of saveWarmUpActivity. The displayed type name is mapped through
     * getTypeFromTypeName and stored as both color and activity type. The skill, tactic,
     * variation, teaching-point and question values that HotShot saves are written as empty
     * strings.
     */
    private void saveWarmUpActivityInCardio(boolean isDraft){
        String activityType = WarmUpActivity.getTypeFromTypeName(typeForm.getContent());

        String activityName = Converter.replaceDelimiter(activityNameForm.getContent());
        String description = Converter.replaceDelimiter(descriptionForm.getContent());

        String equipment = equipmentListFocusForm.getContent();
        String selectedEquipments = getSelectedEquipmentsAsString();

        // Push selected equipments to final equipment.
        if (!selectedEquipments.equals(getResources().getString(R.string.form_default_equipment))) {
            if (!equipment.isEmpty()) {
                equipment += ", ";
            }
            equipment += selectedEquipments;
        }

        if(this.warmUpActivity == null){
            this.warmUpActivity = WarmUpActivity.insert(null, activityName, isDraft, getActivity());
        }

        warmUpActivity.setName(activityName);
        warmUpActivity.setIsDraft(isDraft);
        warmUpActivity.setAuthor(authorForm.getContent());
        warmUpActivity.setColor(activityType);
        // Cardio mode has none of the skill, tactic, teaching-point or question rows, so those
        // positions receive empty strings.
        warmUpActivity.updateWarmUpActivity(activityType, "", "", description, "", "", equipment, "", "", imagePath, videoPath, videoThumbnailPath);
    }

    @Override
    public void onConnected(String mChosenAccountName) {
        Log.d("Alex", "connected account name: " + mChosenAccountName);
        this.mChosenAccountName = mChosenAccountName;

        uploadYoutubeVideo();
    }

    /**
     * Builds the form rows the first time (formItems is null) or, when the retained fragment gets
     * a new view, rebinds the popover click handlers to the new rootLayout and wraps the existing
     * rows in a new adapter. After either branch it installs the onChangedListeners that open rows
     * step by step, then sets the adapter on formView.
     */
    private void prepareForm(final RelativeLayout rootLayout, Bundle savedInstanceState) {
        final Resources res = this.getResources();

        int popoverWidth = res.getDimensionPixelSize(R.dimen.form_popover_width);
        int popoverHeight =
                res.getDimensionPixelSize(R.dimen.form_popover_height) + res.getDimensionPixelSize(R.dimen.top_bar_height);

        // Setup typeAdapter for typePopover
        popoverContentSize = new Point(popoverWidth, popoverHeight);

        // Rebuilt on each call so that it lists colors in HotShot mode and activity types in
        // Cardio mode, following the current flag.
        typeAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.form_popover_list_item, R.id.text_view,
                isHotShot ? TermPlan.ALL_COLORS_FOR_DISPLAY : TermPlan.ALL_TYPES_FOR_DISPLAY);
        // These adapters are created once and kept across rebuilds; the listeners refill them in
        // place with clear and addAll.
        if (activityListAdapter == null) {
            activityListAdapter = new ArrayAdapter<>(getActivity(), R.layout.form_popover_list_item, R.id.text_view, new ArrayList<WarmUpActivity>());
        }

        if (primarySkillFocusAdapter == null) {
            primarySkillFocusAdapter = new ArrayAdapter<>(getActivity(), R.layout.form_popover_list_item, R.id.text_view, new ArrayList<String>());
        }

        if (primaryTacticalFocusAdapter == null) {
            primaryTacticalFocusAdapter = new ArrayAdapter<>(getActivity(), R.layout.form_popover_list_item, R.id.text_view, new ArrayList<String>());
        }

        if (equipmentItems == null) {
            equipmentItems = new ArrayList<>();
        }

        if (equipmentListAdapter == null) {
            equipmentListAdapter = new EquipmentAdapter(equipmentItems);
        }

        //=====================================================================================================================
        // Setup formTemplates
        if (formItems == null) {
            formItems = new ArrayList<>();

            // Text custom form
            editTextForm = new ZFormAdapter.FormPopulator() {
                @Override
                public View populate(final Context context, View view, ZFormItem item) {
                    populateCustomForm(context, view, item, ZFormAdapter.FORM_EDIT_TEXT);
                    return view;
                }
            };

            // Button custom form
            buttonForm = new ZFormAdapter.FormPopulator() {
                @Override
                public View populate(Context context, View view, ZFormItem item) {
                    populateCustomForm(context, view, item, ZFormAdapter.FORM_BUTTON);
                    return view;
                }
            };

            // Default template
            //--------------------------------------------------------------------------------------------------------
            formTemplate = new ZFormItemBuilder()
                    .setTitleLayoutResId(R.id.title)
                    .setEditViewLayoutResId(R.id.edit_view)
                    .setAsteriskLayoutResId(R.id.asterisk)

                    .setEnabledTextColor(res.getColor(R.color.top_toolbar_background))
                    .setDisabledTextColor(res.getColor(R.color.weekend));

            //------ Type form -----

            int titleLbl = isHotShot ? R.string.form_lbl_color : R.string.form_lbl_activity_type;
            String content = isHotShot ? res.getString(R.string.form_default_color) :
                    res.getString(R.string.form_default_activity_type);

            typeForm = setupButtonPopoverFormItem(res, titleLbl, R.layout.form_item_button_popover, rootLayout, content);

            //------ Activity's name form -----
            activityNameForm = formTemplate.clone()
                    .setFormTitle(res.getString(R.string.form_lbl_activity_name))
                    .setFormLayoutResId(R.layout.form_item_edit_text_singleline)
                    .setPopulator(editTextForm)
                    .setMandatory(true)
                    .build();

            formItems.add(activityNameForm);

            //------ Author form -----
            authorForm = formTemplate.clone()
                    .setFormTitle(res.getString(R.string.form_lbl_author))
                    .setFormLayoutResId(R.layout.form_item_edit_text_singleline)
                    .setPopulator(editTextForm)
                    .build();

            formItems.add(authorForm);

            //------ Activity list form ------
            activityListForm = setupButtonPopoverFormItem(res, R.string.form_lbl_activity_list, R.layout.form_item_button_popover,
                    rootLayout, res.getString(R.string.form_default_activity_list));

            //------ Primary focus forms ------
            if(isHotShot) {
                primarySkillFocusForm = setupButtonPopoverFormItem(res, R.string.form_lbl_primary_skill_focus, R.layout.form_item_button_popover,
                        rootLayout, res.getString(R.string.form_default_primary_focus));
                secondarySkillFocusForm = setupButtonPopoverFormItem(res, R.string.form_lbl_secondary_skill_focus, R.layout.form_item_button_popover,
                        rootLayout, res.getString(R.string.form_default_secondary_focus));

                primaryTacticalFocusForm = setupButtonPopoverFormItem(res, R.string.form_lbl_primary_tactical_focus, R.layout.form_item_button_popover,
                        rootLayout, res.getString(R.string.form_default_primary_focus));
                secondaryTacticalFocusForm = setupButtonPopoverFormItem(res, R.string.form_lbl_secondary_tactical_focus, R.layout.form_item_button_popover,
                        rootLayout, res.getString(R.string.form_default_secondary_focus));
            }

            //------ Equipments choices form ------
            //Prepare for All Equipment
            prepareAllEquipments();

            // Equipment List View
            equipmentListFocusForm = formTemplate.clone()
                    .setFormTitle(res.getString(R.string.form_lbl_equipment_list))
                    .setFormLayoutResId(R.layout.form_item_edit_text_list_view)

                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPopoverOfForm(equipmentListFocusForm, R.string.form_lbl_equipment_list, rootLayout, v);
                        }
                    })

                    .setPopulator(new ZFormAdapter.FormPopulator() {
                        @Override
                        public View populate(final Context context, View view, final ZFormItem item) {
                            setupTitle(view, item);
                            TextView titleView = (TextView) view.findViewById(item.titleLayoutResId);
                            titleView.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));

                            EditText editText = (EditText) view.findViewById(item.editViewLayoutResId);
                            editText.setEnabled(item.isEnabled());

                            Log.i(TAG, " content equipment " + item.getContent());

                            editText.setText(item.getContent());
                            editText.addTextChangedListener(new TextWatcher() {
                                public void afterTextChanged(Editable editable) {
                                    // The content is stored on every edit, but isEdited and the
                                    // change listener are set only while the row is enabled, so
                                    // text entered into a disabled row does not advance the
                                    // cascade.
                                    item.setContent(editable.toString());

                                    if (!item.isEnabled()) return;

                                    item.isEdited = true;
                                    if (item.onChangedListener != null) item.onChangedListener.onChanged(null);
                                }

                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                }

                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                }
                            });

                            // Equipment button at the right hand side
                            Button btnEquipment = (Button) view.findViewById(R.id.btn_equipment);
                            btnEquipment.setEnabled(item.isEnabled());
                            btnEquipment.setText(getSelectedEquipmentsAsString());
                            btnEquipment.setOnClickListener(item.onClickListener);
                            btnEquipment.setTextColor(item.isEnabled() ? item.enabledTextColor : item.disabledTextColor);

                            return null;
                        }
                    })
                    .build();

            formItems.add(equipmentListFocusForm);

            //------ Description form ------
            descriptionForm = formTemplate.clone()
                    .setFormTitle(res.getString(R.string.form_lbl_description))
                    .setFormLayoutResId(R.layout.form_item_edit_text_multiline)
                    .setMandatory(true)
                    .setPopulator(editTextForm)
                    .build();

            formItems.add(descriptionForm);

            if(isHotShot) {
                //------ Variations form ------
                variationsForm = formTemplate.clone()
                        .setFormTitle(res.getString(R.string.form_lbl_variations))
                        .setFormLayoutResId(R.layout.form_item_edit_text_multiline)
                        .setPopulator(editTextForm)
                        .build();

                formItems.add(variationsForm);

                //------ Key teach points form ------
                keyTeachPointsForm = formTemplate.clone()
                        .setFormTitle(res.getString(R.string.form_lbl_key_teaching_points))
                        .setFormLayoutResId(R.layout.form_item_edit_text_multiline)
                        .setPopulator(editTextForm)
                        .build();

                formItems.add(keyTeachPointsForm);

                //------ Focus questions form ------
                focusQuestionsForm = formTemplate.clone()
                        .setFormTitle(res.getString(R.string.form_lbl_focus_question))
                        .setFormLayoutResId(R.layout.form_item_edit_text_multiline)
                        .setPopulator(editTextForm)
                        .build();

                formItems.add(focusQuestionsForm);
            }

            // Image Config
            //-------------------------------------------------------------------------------------------------------------------------------------
            final Activity activity = getActivity();
            // Setup add image form
            addImageForm = formTemplate.clone()
                    .setFormTitle(res.getString(R.string.form_lbl_add_image))
                    .setFormLayoutResId(R.layout.form_item_image)
                    .setPopulator(new ZFormAdapter.FormPopulator() {
                        @Override
                        public View populate(final Context context, View view, final ZFormItem item) {
                            TextView titleView = (TextView) view.findViewById(item.titleLayoutResId);
                            titleView.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                            titleView.setText(R.string.form_lbl_add_image);

                            // The whole title area acts as the add-image button and opens a dialog
                            // that offers the library or the camera.
                            btAddImage = (RelativeLayout) view.findViewById(R.id.title_layout);
                            btAddImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    final Dialog dialogAddImage = new Dialog(getActivity());
                                    dialogAddImage.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialogAddImage.setContentView(R.layout.dialog_add_image);
                                    dialogAddImage.findViewById(R.id.tv_add_from_library).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogAddImage.dismiss();
                                            // When storage permission is not yet granted, the
                                            // picker is not opened here;
                                            // onRequestPermissionsResult opens it under this
                                            // request code if the user grants every permission.
                                            if(Utilities.checkWriteStoragePermission(activity, REQUEST_PICK_IMAGE_FROM_GALLERY)){
                                                openGalleryForImage();
                                            }

                                        }
                                    });
                                    dialogAddImage.findViewById(R.id.tv_add_from_camera).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogAddImage.dismiss();
                                            // Needs both camera and storage permission; otherwise
                                            // the request goes out and the capture starts from
                                            // onRequestPermissionsResult.
                                            if(checkCameraPermission(REQUEST_CAMERA_CAPTURE_IMAGE)){
                                                openCameraForImage();
                                            }
                                        }
                                    });
                                    dialogAddImage.show();
                                }
                            });

                            imageActivity = (ImageView) view.findViewById(R.id.image_activities);
                            btShowImage = (TextView) view.findViewById(R.id.tv_show);
                            btRemoveImage = (TextView) view.findViewById(R.id.tv_remove);

                            imageActivity.setVisibility(View.VISIBLE);
                            // Binding a row can happen after media was chosen, so the show, remove
                            // and thumbnail state is recomputed from imagePath each time.
                            invalidateAddImageField();

                            btShowImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Does nothing until an image exists. Otherwise the stored
                                    // path is opened in the zoomable viewer.
                                    if (TextUtils.isEmpty(imagePath)) {
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), MultitouchImageViewActivity.class);
                                    intent.putExtra("EXTRA_IMAGE_URI", imagePath);
                                    getActivity().startActivity(intent);
                                }
                            });

                            btRemoveImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing to an empty string drops the image from the form;
                                    // the record loses it at the next save, because imagePath is
                                    // written there.
                                    imagePath = "";
                                    invalidateAddImageField();
                                }
                            });

                            return view;
                        }
                    })
                    .build();
            formItems.add(addImageForm);

            //-------------------------------------------------------------------------------------------------------------------------------------
            // Setup add Video form
            addVideoForm = formTemplate.clone()
                    .setFormTitle(res.getString(R.string.form_lbl_add_video))
                    .setFormLayoutResId(R.layout.form_item_video)
                    .setPopulator(new ZFormAdapter.FormPopulator() {
                        @Override
                        public View populate(final Context context, View view, final ZFormItem item) {
                            TextView titleView = (TextView) view.findViewById(item.titleLayoutResId);
                            titleView.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));

                            // The row title doubles as the add-video button. Show and remove live
                            // in their own layout, and upload lives in a second layout whose
                            // visibility the path controls.
                            btAddVideo = (TextView) view.findViewById(R.id.title);
                            layoutUploadYoutube = (LinearLayout) view.findViewById(R.id.layout_upload_youtube);
                            layoutShowRemoveVideo = (LinearLayout) view.findViewById(R.id.layout_show_remove_video);
                            btUploadYoutube = (TextView) layoutUploadYoutube.findViewById(R.id.tv_upload_youtube);

                            btUploadYoutube.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A new controller is created on every tap, with this fragment
                                    // as the callback that receives onConnected.
                                    mUploadsController = new UploadController(context, ActivitiesBuilderFormFragment.this, getActivity());

                                    // OAuth2 credential limited to YoutubeUploadService.SCOPES,
                                    // with exponential back-off between retries.
                                    credential = GoogleAccountCredential.usingOAuth2(getActivity().getApplicationContext(), Arrays.asList(YoutubeUploadService.SCOPES));
                                    Log.d("Alex", "credential: " + credential);
                                    credential.setBackOff(new ExponentialBackOff());

                                    // Restores the last stored account name so the credential can
                                    // be preset and the picker skipped when one is known.
                                    loadAccount();

                                    if(mChosenAccountName != null) {
                                        credential.setSelectedAccountName(mChosenAccountName);
                                    }

                                    Log.d("Alex", "mUploadsController set profile info");

                                    // Registered once, on the first tap; onDestroy releases it.
                                    if (broadcastReceiver == null) {
                                        broadcastReceiver = new UploadBroadcastReceiver();

                                        IntentFilter intentFilter = new IntentFilter(ActivitiesBuilderFormFragment.REQUEST_AUTHORIZATION_INTENT);
                                        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
                                    }

                                    // Connecting leads to onConnected, which starts the upload
                                    // with the account it reports.
                                    mUploadsController.connect();
                                }
                            });

                            btAddVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final Dialog dialogAddVideo = new Dialog(getActivity());
                                    dialogAddVideo.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialogAddVideo.setContentView(R.layout.dialog_add_video);

                                    dialogAddVideo.findViewById(R.id.tv_add_from_library).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogAddVideo.dismiss();
                                            if(Utilities.checkWriteStoragePermission(activity, REQUEST_PICK_VIDEO_FROM_GALLERY)){
                                                openGalleryForVideo();
                                            }
                                        }
                                    });
                                    dialogAddVideo.findViewById(R.id.tv_add_link_youtube).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogAddVideo.dismiss();

                                            final Dialog dialogAddLink = new Dialog(getActivity());
                                            dialogAddLink.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                            dialogAddLink.setContentView(R.layout.dialog_add_link_youtube);
                                            dialogAddLink.findViewById(R.id.bt_add).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    EditText etLinkYoutube = (EditText) dialogAddLink.findViewById(R.id.et_link_youtube);
                                                    String link = etLinkYoutube.getText().toString();
                                                    // Accepts any text that contains "youtube.com" as
                                                    // the video and stores it in videoPath. Other text
                                                    // shows an alert and clears the field, leaving the
                                                    // dialog open.
                                                    if (link.contains("youtube.com")) {
                                                        dialogAddLink.dismiss();
                                                        videoPath = link;
                                                    }
                                                    else{
                                                        UIUtils.showAlertDialog(getActivity(), "Invalid Youtube Url");
                                                        etLinkYoutube.setText("");
                                                    }
                                                }
                                            });
                                            dialogAddLink.findViewById(R.id.bt_cancel).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogAddLink.dismiss();
                                                }
                                            });
                                            dialogAddLink.show();
                                        }
                                    });
                                    dialogAddVideo.findViewById(R.id.tv_add_from_camera).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialogAddVideo.dismiss();
                                            // Same permission route as the image capture, with the
                                            // video request code.
                                            if(checkCameraPermission(REQUEST_CAMERA_CAPTURE_VIDEO)){
                                                openCameraForVideo();
                                            }
                                        }
                                    });
                                    dialogAddVideo.show();
                                }
                            });

                            btShowVideo = (TextView) layoutShowRemoveVideo.findViewById(R.id.tv_show);
                            btRemoveVideo = (TextView) layoutShowRemoveVideo.findViewById(R.id.tv_remove);

                            // In this row the show button plays the video instead of showing an
                            // image.
                            btShowVideo.setText("Play");

                            if(videoPath != null)
                                btAddVideo.setClickable(true);

                            // Show, remove and upload become visible only when a video path is
                            // set. invalidateAddVideoField hides the upload layout in both of its
                            // branches.
                            if(!TextUtils.isEmpty(videoPath)){
                                layoutShowRemoveVideo.setVisibility(View.VISIBLE);
                                layoutUploadYoutube.setVisibility(View.VISIBLE);
                            }

                            btShowVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(videoPath)) {
                                        return;
                                    }
                                    UIUtils.openVideoActivityForUri(getActivity(), videoPath);
                                }
                            });

                            btRemoveVideo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Clearing to an empty string hides the show and remove
                                    // controls through invalidateAddVideoField, and the record
                                    // loses the video at the next save.
                                    videoPath = "";
                                    invalidateAddVideoField();
                                }
                            });

                            return view;
                        }
                    })
                    .setOnChangedListener(new ZFormItem.OnChangedListener() {
                        @Override
                        public void onChanged(View view) {

                        }
                    })
                    .build();
            formItems.add(addVideoForm);
            //-------------------------------------------------------------------------------------------------------------------------------------

            //=====================================================================================================================
            formAdapter = new ZFormAdapter(getActivity(), formItems);

            // Editing means a record was loaded from the arguments. Otherwise every row except
            // type starts disabled and the cascade opens them.
            boolean isEditing = (this.warmUpActivity != null);

            if (isEditing) {
                // The type is set before prefillFields because prefillFields filters the activity
                // list and loads skill and tactic lists by the type row's content. A stored "red"
                // appears as "Red".
                typeForm.setContent(Utilities.capitalizeFirstChar(isHotShot ?  warmUpActivity.getColor(): warmUpActivity.getActivityType()));
                prefillFields(this.warmUpActivity, true);
            }

            // In a new form these rows stay closed until a type is chosen; in edit mode they open
            // at once.
            activityNameForm.setEnabled(isEditing);
            authorForm.setEnabled(isEditing);

            activityListForm.setEnabled(isEditing);
            equipmentListFocusForm.setEnabled(isEditing);
            descriptionForm.setEnabled(isEditing);

            if(isHotShot) {
                primarySkillFocusForm.setEnabled(isEditing);
                secondarySkillFocusForm.setEnabled(isEditing);

                primaryTacticalFocusForm.setEnabled(isEditing);
                secondaryTacticalFocusForm.setEnabled(isEditing);

                variationsForm.setEnabled(isEditing);
                keyTeachPointsForm.setEnabled(isEditing);
                focusQuestionsForm.setEnabled(isEditing);

            }
        }
        else {
            // Update popover button of forms
            typeForm.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The color label is used in both modes; popoverViewDidShow maps it to
                    // typeAdapter just like the activity type label.
                    showPopoverOfForm(typeForm, R.string.form_lbl_color, rootLayout, v);
                }
            };

            activityListForm.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopoverOfForm(activityListForm, R.string.form_lbl_activity_list, rootLayout, v);
                }
            };

            if (isHotShot){
                primarySkillFocusForm.onClickListener  = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopoverOfForm(primarySkillFocusForm, R.string.form_lbl_primary_skill_focus, rootLayout, v);
                    }
                };

                secondarySkillFocusForm.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopoverOfForm(secondarySkillFocusForm, R.string.form_lbl_secondary_skill_focus, rootLayout, v);
                    }
                };

                primaryTacticalFocusForm.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopoverOfForm(primaryTacticalFocusForm, R.string.form_lbl_primary_tactical_focus, rootLayout, v);
                    }
                };

                secondaryTacticalFocusForm.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopoverOfForm(secondaryTacticalFocusForm, R.string.form_lbl_secondary_tactical_focus, rootLayout, v);
                    }
                };
            }

            equipmentListFocusForm.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopoverOfForm(equipmentListFocusForm, R.string.form_lbl_equipment_list, rootLayout, v);
                }
            };

            // Refresh form
            formAdapter = new ZFormAdapter(getActivity(), formItems);
        }

        // Updating dependent fields
        //-----------------------------------------------------
        // Type
        typeForm.onChangedListener = new ZFormItem.OnChangedListener() {
            @Override
            public void onChanged(View view) {
                // Enable dependent fields
                activityNameForm.setEnabled(true);
                authorForm.setEnabled(true);
                activityListForm.setEnabled(true);
                if (isHotShot){
                    primarySkillFocusForm.setEnabled(true);
                    secondarySkillFocusForm.setEnabled(true);
                }

                // Fill activity name
                SimpleDateFormat sdf = new SimpleDateFormat("EEE-MMM-dd-yyyy");
                String dateString = sdf.format(Calendar.getInstance().getTime());

                activityNameForm.setContent(typeForm.getContent() + " " + res.getString(R.string.activity_2) + " " + dateString);

                List<WarmUpActivity> tempActivities = WarmUpActivity.getAllNotDraft();

                Log.d("Alex", "Temp activityListAdapter Count - " + tempActivities.size());

                // Update Activity list
                activityListAdapter.clear();
                // The blank activity stays first in the list; choosing it resets the form through
                // resetBlankActivity.
                activityListAdapter.add(WarmUpActivity.createBlankActivity());
                if (isHotShot) {
                    activityListAdapter.addAll(WarmUpActivity.filterByColorNotDraft(tempActivities, typeForm.getContent()));
                } else {
                    // The type is read from the type form, as prefillFields does: this listener
                    // also runs from resetBlankActivity, where selectedIndex is an activity row.
                    activityListAdapter.addAll(WarmUpActivity.filterByActivityType(tempActivities, WarmUpActivity.getTypeFromTypeName(typeForm.getContent())));
                }

                // Fetch first skill for adapter with new type
                primarySkillFocusAdapter.clear();
                // Skill choices depend on the type, so they are reloaded here. Tactic choices load
                // later, once a name and a primary skill exist.
                primarySkillFocusAdapter.addAll(WarmUpActivity.skillListByColor(typeForm.getContent()));
            }
        };

        if (isHotShot) {
            // Activity Name
            activityNameForm.onChangedListener = new ZFormItem.OnChangedListener() {
                @Override
                public void onChanged(View view) {
                    // If no activity name, don't do anything
                    if (!activityNameForm.getContent().isEmpty()) {
                        if (primarySkillFocusForm.isEdited) {
                            // Enable all
                            primaryTacticalFocusForm.setEnabled(true);
                            secondaryTacticalFocusForm.setEnabled(true);

                            // Fetch Tactics Data
                            primaryTacticalFocusAdapter.clear();
                            primaryTacticalFocusAdapter.addAll(WarmUpActivity.tacticListByColor(typeForm.getContent()));
                        }
                    }

                }
            };

            // A primary skill opens the tactical rows only after the name row has been edited.
            primarySkillFocusForm.onChangedListener = new ZFormItem.OnChangedListener() {
                @Override
                public void onChanged(View view) {
                    if (activityNameForm.isEdited && primarySkillFocusForm.isEdited) {
                        // Enable all
                        primaryTacticalFocusForm.setEnabled(true);
                        secondaryTacticalFocusForm.setEnabled(true);

                        // Fetch Tactics Data
                        primaryTacticalFocusAdapter.clear();
                        primaryTacticalFocusAdapter.addAll(WarmUpActivity.tacticListByColor(typeForm.getContent()));
                    }
                }
            };

            // Enable all remain fields when user select primary tactical focus.
            primaryTacticalFocusForm.onChangedListener = new ZFormItem.OnChangedListener() {
                @Override
                public void onChanged(View view) {
                    equipmentListFocusForm.setEnabled(true);
                    descriptionForm.setEnabled(true);

                    variationsForm.setEnabled(true);
                    keyTeachPointsForm.setEnabled(true);
                    focusQuestionsForm.setEnabled(true);

                    previewBtn.setEnabled(true, isHotShot ? getResources().getColor(R.color.tahotshot_content_color) : getResources().getColor(R.color.cardio_content_color));
                }
            };
        }

        else {
            // Cardio mode has no focus rows, so a non-empty name is enough to open equipment and
            // description.
            activityNameForm.onChangedListener = new ZFormItem.OnChangedListener() {
                @Override
                public void onChanged(View view) {
                    // If no activity name, don't do anything
                    if (!activityNameForm.getContent().isEmpty()) {
                        // Enable all
                        equipmentListFocusForm.setEnabled(true);
                        descriptionForm.setEnabled(true);
                    }
                }
            };
        }

        // Activities List
        activityListForm.onChangedListener = new ZFormItem.OnChangedListener() {
                @Override
                public void onChanged(View view) {

                    WarmUpActivity activity = activityListAdapter.getItem(selectedIndex);

                    WarmUpActivity blankActivity = WarmUpActivity.createBlankActivity();

                    // Blank Activity: Reset the whole form
                    if (activity.getName().equalsIgnoreCase(blankActivity.getName()) ) {
                        resetBlankActivity();
                    }
                    else {
                        prefillFields(activity, false);
                    }
                }
            };

        // Final Setup
        formView.setAdapter(formAdapter);
    }

    /**
     * Handles choosing the blank entry in the activity list. It rebuilds the whole form under the
     * current type and drops the record it was editing.
     */
    private void resetBlankActivity() {
        System.out.println("Blank activity");
        String currentType = this.typeForm.getContent();
        // Setting formItems to null makes prepareForm build every row again instead of rebinding
        // the old ones.
        this.formItems = null;

        // A record this form stored for a preview is deleted so the blank form does not keep
        // editing it. The record opened for editing stays stored; the blank form only lets go of it.
        if (warmUpActivity != null && (getArguments() == null
                || warmUpActivity.getId() != getArguments().getLong(EXTRA_ACTIVITY_ID))) {
            warmUpActivity.delete();
        }
        warmUpActivity = null;
        previewBtn.setEnabled(false, isHotShot ? getResources().getColor(R.color.tahotshot_disable_color) : getResources().getColor(R.color.cardio_disable_color));

        // Re-Setup form
        prepareForm(this.rootLayout, this.savedInstanceState);

        // Enable all editText, and pass current type
        this.typeForm.isEdited = true;
        // The type read before the rebuild is restored and its listener is called directly, as the
        // popover click handler does after setContent. This reopens the rows, generates a name and
        // refills the lists.
        this.typeForm.setContent(currentType);
        this.typeForm.onChangedListener.onChanged(null);

        // The generated name is not empty, so this opens equipment and description in Cardio mode.
        // In HotShot mode the tactical rows stay closed until a primary skill is edited.
        this.activityNameForm.onChangedListener.onChanged(null);

        //Button Add Image, Video to init state
        imagePath = null;
        // The media paths are cleared after the rebuild, so the new blank form saves no image or
        // video. The media rows redraw from these values when they are bound again.
        videoPath = null;
        videoThumbnailPath = null;
    }

    /**
     * Runs the library populator for the given kind first, then replaces the title and content
     * fonts, so the form fonts win over the library defaults.
     */
    private void populateCustomForm(Context context, View view, ZFormItem item, ZFormAdapter.FormPopulator populator) {
        populator.populate(context, view, item);

        TextView titleView = (TextView) view.findViewById(item.titleLayoutResId);
        titleView.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));

        TextView contentView = (TextView) view.findViewById(item.editViewLayoutResId);
        contentView.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
    }

    /**
     * Builds a popover button row from the template, wires its click handler to open the popover
     * for titleLblResId (the key popoverViewDidShow switches on), uses the first default value as
     * its starting content, and appends the row to formItems. Call order therefore sets row order.
     */
    private ZFormItem setupButtonPopoverFormItem(Resources res, int titleLblResId, int formLayoutResId, final RelativeLayout rootLayout, String...defaultValues) {
        ZFormItem item = formTemplate.clone()
                .setFormTitle(res.getString(titleLblResId))
                .setFormLayoutResId(formLayoutResId)
                .setPopulator(buttonForm)
                .build();

            item.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopoverOfForm(item, titleLblResId, rootLayout, v);
            }
        };

        // With no default values, the row keeps whatever content the template clone starts with.
        if (defaultValues != null && defaultValues.length>0) {
            item.setContent(defaultValues[0]);
        }

        formItems.add(item);

        return item;
    }

    /**
     * Copies a record's fields into the rows and enables them. isFirstTime is true for the record
     * being edited; it also sets the name, builds the activity list and loads the media paths.
     * When it is false, a record chosen from the list supplies its content, while the name and
     * media of the form stay as they are.
     */
    private void prefillFields(WarmUpActivity activity, boolean isFirstTime) {
        if (isFirstTime) {
            activityNameForm.setContent(activity.getNameWithoutHash());

            List<WarmUpActivity> tempActivities = WarmUpActivity.getAllNotDraft();

            Log.d("Alex", "Temp activityListAdapter Count - " + tempActivities.size());

            activityListAdapter.clear();
            // Builds the list the same way the type listener does: blank entry first, then
            // non-draft records of the current type.
            activityListAdapter.add(WarmUpActivity.createBlankActivity());
            if(isHotShot) {
                activityListAdapter.addAll(WarmUpActivity.filterByColorNotDraft(tempActivities, typeForm.getContent()));
            }
            else activityListAdapter.addAll(WarmUpActivity.filterByActivityType(tempActivities, WarmUpActivity.getTypeFromTypeName(typeForm.getContent())));
        }
        activityNameForm.setEnabled(true);
        authorForm.setEnabled(true);

        activityListForm.setEnabled(true);
        equipmentListFocusForm.setEnabled(true);
        descriptionForm.setEnabled(true);

        if (isHotShot) {
            primarySkillFocusForm.setEnabled(true);
            secondarySkillFocusForm.setEnabled(true);
            primaryTacticalFocusForm.setEnabled(true);
            secondaryTacticalFocusForm.setEnabled(true);

            variationsForm.setEnabled(true);
            keyTeachPointsForm.setEnabled(true);
            focusQuestionsForm.setEnabled(true);

            // Only HotShot records carry focus, variation, teaching-point and question values; in
            // Cardio mode these rows are null.
            primarySkillFocusForm.setContent(activity.getPrimarySkill());
            secondarySkillFocusForm.setContent(activity.getSecondarySkill());
            primaryTacticalFocusForm.setContent(activity.getPrimaryTactics());
            secondaryTacticalFocusForm.setContent(activity.getSecondaryTactics());

            variationsForm.setContent(activity.getVariationsWithoutHash());
            keyTeachPointsForm.setContent(activity.getTeachingPointsWithoutHash());
            focusQuestionsForm.setContent(activity.getFocusQuestionWithoutHash());
        }

        // Enable preview button
        previewBtn.setEnabled(true, isHotShot ? getResources().getColor(R.color.tahotshot_content_color) : getResources().getColor(R.color.cardio_content_color));

        String equipment = activity.getEquipment();

        // Replace delimiter if any as new line.
        equipment = equipment.replace(Converter.DELIMITER, "\n");
        authorForm.setContent(activity.getAuthor());
        equipmentListFocusForm.setContent(equipment);

        descriptionForm.setContent(activity.getDescriptionWithoutHash());

        // Enables every adapter row from position 6 to the end as well, on top of the named rows
        // above.
        for (int i = 6 ; i < formAdapter.getCount() ; i++) {
            formAdapter.getItem(i).setEnabled(true);
        }

        // Update support skill lists
        primarySkillFocusAdapter.clear();
        primarySkillFocusAdapter.addAll(WarmUpActivity.skillListByColor(typeForm.getContent()));
        // Both choice lists are reloaded for the current type, so the popovers offer options that
        // match the values just filled in.
        primaryTacticalFocusAdapter.clear();
        primaryTacticalFocusAdapter.addAll(WarmUpActivity.tacticListByColor(typeForm.getContent()));

        // Media paths are loaded for the edited record only; choosing another record from the list
        // keeps the current media.
        if(isFirstTime) {
            imagePath = activity.getImagePath();
            videoPath = activity.getVideoPath();
            videoThumbnailPath = activity.getVideoThumbnailPath();

            invalidateAddImageField();
            invalidateAddVideoField();
        }

        Log.i("Sam", "ImagePath " + activity.getImagePath());
        Log.i("Sam", "videoPath "  + activity.getVideoPath());
    }

    /**
     * Syncs the image row with imagePath. Without a path, show and remove are hidden and the
     * placeholder icon is shown. With a path, the controls are shown and the file is drawn,
     * rotated by the degrees that ZUIUtils reports for it.
     */
    private void invalidateAddImageField(){

        if(imagePath == null || imagePath.isEmpty()) {
            if(btShowImage!=null) btShowImage.setVisibility(View.INVISIBLE);
            if(btRemoveImage!=null) btRemoveImage.setVisibility(View.INVISIBLE);
            if(imageActivity != null) imageActivity.setImageResource(R.mipmap.image_icon);
        }
        else{
           // Only the add button's clickable flag is set here, in the branch where an image
           // exists.
           if(btAddImage!=null) btAddImage.setClickable(true);
           if(btShowImage!=null) btShowImage.setVisibility(View.VISIBLE);
           if(btRemoveImage!=null) btRemoveImage.setVisibility(View.VISIBLE);
            if (imageActivity != null) {
                int degrees = ZUIUtils.getOrientationDegree(imagePath);
                ZUIUtils.setImageViewRotation(imageActivity, degrees);
                imageActivity.setImageDrawable(Drawable.createFromPath(imagePath));
            }
        }
    }

    /**
     * Syncs the video controls with videoPath: without a path both layouts are hidden; with one,
     * show and remove become visible while upload stays hidden.
     */
    private void invalidateAddVideoField(){

        if(videoPath == null || videoPath.isEmpty()){
            if(layoutShowRemoveVideo != null) layoutShowRemoveVideo.setVisibility(View.INVISIBLE);
            if(layoutUploadYoutube != null) layoutUploadYoutube.setVisibility(View.INVISIBLE);
        }
        else {
            if(btAddVideo != null) btAddVideo.setClickable(true);
            if(layoutShowRemoveVideo != null) layoutShowRemoveVideo.setVisibility(View.VISIBLE);
            if(layoutUploadYoutube != null) layoutUploadYoutube.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the gallery picker for images. The chosen item returns to onActivityResult under
     * REQUEST_PICK_IMAGE_FROM_GALLERY.
     */
    private void openGalleryForImage(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_IMAGE_FROM_GALLERY);
    }

    /**
     * Opens the gallery picker for videos; the result is copied into a new mp4 file.
     */
    private void openGalleryForVideo(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(intent, REQUEST_PICK_VIDEO_FROM_GALLERY);
    }

    private void openCameraForImage(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Starts the capture only when an app can handle the intent; otherwise the tap does
        // nothing.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_CAMERA_CAPTURE_IMAGE);
        }
    }

    private void openCameraForVideo(){
        Intent takePictureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Video capture results go through the same content query and copy as gallery videos.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(takePictureIntent, REQUEST_CAMERA_CAPTURE_VIDEO);
        }
    }
    // --- Equipment ---
    class EquipmentItem {
        /**
         * Display name taken from a string resource; toString returns it, and the ArrayAdapter
         * puts that text into each row's text_view.
         */
        String name;
        /**
         * Starts false; each tap in the equipment popover flips it at once.
         */
        boolean isSelected;

        public EquipmentItem(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }


    /**
     * Backing list of equipmentListAdapter, filled by prepareAllEquipments and kept across
     * rebuilds.
     */
    private ArrayList<EquipmentItem> equipmentItems;

    /**
     * Equipment popover adapter that marks selected items with a tick and a shaded background.
     */
    class EquipmentAdapter extends ArrayAdapter<EquipmentItem> {

        /**
         * The tick is sized to half of the item_equipment_height dimension, both in width and in
         * height.
         */
        int tickViewSize = getResources().getDimensionPixelSize(R.dimen.item_equipment_height) / 2;
        List<EquipmentItem> tempEquipments = new ArrayList<>();

        public EquipmentAdapter(List<EquipmentItem> equipments) {
            super(getActivity(), R.layout.item_equipment, R.id.text_view, equipments);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView recycles convertView and fills text_view with the item's name; the
            // code below sets the tick state on that view.
            RelativeLayout view = (RelativeLayout) super.getView(position, convertView, parent);
            View tickView = view.findViewById(R.id.tick);
            tickView.getLayoutParams().width = tickViewSize;
            tickView.getLayoutParams().height = tickViewSize;

            EquipmentItem item = this.getItem(position);

            // Both branches set the tick and the background, because a recycled row may still show
            // the state of another item.
            if (item.isSelected) {
                view.findViewById(R.id.tick).setVisibility(View.VISIBLE);
                view.setBackgroundResource(R.color.image_button_disabled);
            } else {
                view.findViewById(R.id.tick).setVisibility(View.GONE);
                view.setBackground(null);
            }

            return view;
        }
    }

    /**
     * Prepare for all equipments.
     */
    private void prepareAllEquipments() {
        // The retained list is filled again when resetBlankActivity rebuilds the form.
        equipmentItems.clear();
        // ALL_EQUIPMENTS holds string resource ids; each one is resolved into the display name of
        // a new, unselected item.
        for (int anEquipment : WarmUpActivity.ALL_EQUIPMENTS) {
            equipmentItems.add(new EquipmentItem(getResources().getString(anEquipment)));
        }
    }

    /**
     * Get all selected equipments and concat to a String, separated by a comma and a space.
     */
    private String getSelectedEquipmentsAsString() {
        // Each selected item is prefixed with ", ", so selections A and B build ", A, B" and the
        // leading two characters are removed below to give "A, B".
        StringBuffer equipmentBuffer = new StringBuffer();

        for (int i = 0 ; i < equipmentListAdapter.getCount(); i++) {
            EquipmentItem item = equipmentListAdapter.getItem(i);

            if (item.isSelected) {
                equipmentBuffer.append(", ");
                equipmentBuffer.append(item.name);
            }
        }

        // Trim the beginning extra comma
        if (equipmentBuffer.length() > 0) {
            // Removes the ", " that came before the first item.
            equipmentBuffer.delete(0, 2);
        }
        else {
            // With nothing selected the default equipment label is returned. Both save methods
            // compare against this label to skip appending it to the equipment text.
            return getResources().getString(R.string.form_default_equipment);
        }

        return equipmentBuffer.toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upload button's receiver goes with the form; a later tap registers it again.
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    // Popover methods.
    private void showPopoverOfForm(ZFormItem formItem, int titleLblResId, RelativeLayout rootLayout, View anchorView){
        // Records the row and its label before the popover opens, because popoverViewDidShow and
        // the list click handler read these fields later.
        this.selectedFormItem = formItem;
        this.selectedFormLblResId = titleLblResId;
        UIUtils.setupPopoverView(getActivity(), R.layout.form_popover_list, rootLayout, anchorView, this, popoverContentSize);
    }


    /** Sets up a list popover for the selected form. */
    private void setupListViewPopover(final PopoverView popoverView, final ArrayAdapter listAdapter) {
        // Reset for each popover, so an older choice is not applied to this row when no entry
        // matches.
        selectedIndex = -1;

        ListView listView = (ListView) popoverView.findViewById(R.id.list_view);
        listView.setAdapter(listAdapter);
        listView.setSelector(R.color.image_button_clicked);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ArrayAdapter reports an item's id as its position, so the id serves as the index
                // into listAdapter.
                selectedIndex = (int) id;

                if (selectedIndex < 0)  return;

                // Picking the value already shown leaves isChanged false, so neither the content,
                // isEdited nor the change listener is touched.
                boolean isChanged = !selectedFormItem.getContent().equals(listAdapter.getItem(selectedIndex));

                if(selectedIndex >= 0 && isChanged){
                    selectedFormItem.isEdited = true;
                    selectedFormItem.setContent(listAdapter.getItem(selectedIndex).toString());
                }

                if (selectedFormItem.onChangedListener != null && isChanged) {
                    selectedFormItem.onChangedListener.onChanged(null);
                }

                // Redraws the rows so that rows enabled or filled by the listener show their new
                // state.
                formAdapter.notifyDataSetChanged();
            }
        });

        // Finds the entry equal to the row's current content and scrolls to it. When nothing
        // matches, selectedIndex stays at -1.
        for (int i = 0 ; i < listAdapter.getCount() ; i++) {
            // Preselect the option that matches with in-use value
            if (listAdapter.getItem(i).equals(selectedFormItem.getContent())) {
                selectedIndex = i;

                listView.setSelection(i);
                break;
            }
        }

        popoverView.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    popoverView.dissmissPopover(true);
                 }
        });

        // Select the current value in list by default
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (listAdapter.getCount() <= 0) return;

                // Clicks the preselected entry after a short delay. Since it equals the current
                // content, the click changes nothing. With selectedIndex at -1, the handler
                // returns at once.
                listView.performItemClick(null, selectedIndex, selectedIndex);
            }
        }, 50);
    }

    @Override
    public void popoverViewWillShow(PopoverView view) {

    }

    @Override
    public void popoverViewDidShow(final PopoverView view) {
        // Set up the popover content for the selected form
        switch (selectedFormLblResId) {
            // Each label maps to its adapter; both the color and the activity type label use
            // typeAdapter, and primary and secondary rows share their lists.
            case R.string.form_lbl_color:
            case R.string.form_lbl_activity_type:
                setupListViewPopover(view, typeAdapter);
                break;
            case R.string.form_lbl_activity_list:
                setupListViewPopover(view, activityListAdapter);
                break;
            case R.string.form_lbl_primary_skill_focus:
            case R.string.form_lbl_secondary_skill_focus:
                setupListViewPopover(view, primarySkillFocusAdapter);
                break;
            case R.string.form_lbl_primary_tactical_focus:
            case R.string.form_lbl_secondary_tactical_focus:
                setupListViewPopover(view, primaryTacticalFocusAdapter);
                break;
            case R.string.form_lbl_equipment_list:
                // Equipment uses its own multi-select handling instead of setupListViewPopover,
                // because items toggle rather than replace the row content.
                ListView listView = (ListView) view.findViewById(R.id.list_view);
                listView.setAdapter(equipmentListAdapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        EquipmentItem item = equipmentListAdapter.getItem((int) id);
                        // The tap flips the item's selection in place and redraws its tick.
                        item.isSelected = !item.isSelected;

                        equipmentListAdapter.notifyDataSetChanged();

                        if (equipmentListAdapter.tempEquipments.contains(item)) {
                            equipmentListAdapter.tempEquipments.remove(item);
                        } else {
                            equipmentListAdapter.tempEquipments.add(item);
                        }

                        equipmentListAdapter.tempEquipments.clear();
                        // Redraws the form so the equipment button text picks up the new selection
                        // from getSelectedEquipmentsAsString.
                        formAdapter.notifyDataSetChanged();
                    }
                });

                view.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.dissmissPopover(true);
                    }
                });

                break;
            default:
                break;
        }
    }

    @Override
    public void popoverViewWillDismiss(PopoverView view) {

    }

    /**
     * Checks the rows in display order and stops at the first mandatory row with empty content,
     * showing one toast for it.
     */
    private boolean validate() {
        for (ZFormItem item : formItems) {
            if (item.isMandatory && TextUtils.isEmpty(item.getContent())) {
                Toast.makeText(getActivity(), R.string.alert_asterisk_mandatory, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        return true;
    }

    @Override
    public void popoverViewDidDismiss(PopoverView view) {
        // Commit changes of list view in selected form.
        if (selectedFormLblResId == R.string.form_lbl_equipment_list) {
            // Reverse all
            for (EquipmentItem item : equipmentListAdapter.tempEquipments) {
                item.isSelected = !item.isSelected;
            }

            // Clear temporary changes list.
            equipmentListAdapter.tempEquipments.clear();
        }
    }



    /**
     * Handles the results of the Google Play services, account picker and authorization flows. It
     * returns true for those four request codes, whatever the result, so onActivityResult skips
     * its media handling; any other code returns false.
     */
    private boolean onYoutubeActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Alex", " Request Code " + requestCode + "Result Code "  + resultCode + " data " + data);
        switch (requestCode) {
            case REQUEST_GOOGLE_PLAY_SERVICES:
                // If services became available, an account is chosen when none is set; otherwise
                // the check runs again and may show the error dialog again.
                if (resultCode == Activity.RESULT_OK) {
                    haveGooglePlayServices();
                } else {
                    checkGooglePlayServicesAvailable();
                }
                return true;
            case REQUEST_GMS_ERROR_DIALOG:
                return true;
            case REQUEST_AUTHORIZATION:
                // A refused authorization sends the user to the account picker. An accepted one
                // needs no step here.
                if (resultCode != Activity.RESULT_OK) {
                    chooseAccount();
                }
                return true;
            case REQUEST_ACCOUNT_PICKER:
                Log.d("Alex", "onActivityResult, request account picker: " + data);
                // A chosen account becomes the upload account, is set on the credential and
                // stored; the upload then starts even when the extras carried no name.
                if (resultCode == Activity.RESULT_OK && data != null &&
                        data.getExtras() != null) {
                    String accountName = data.getExtras().getString(AccountManager.KEY_ACCOUNT_NAME);
                    if (accountName != null) {
                        mChosenAccountName = accountName;
                        credential.setSelectedAccountName(accountName);
                        saveAccount();

                    }
                    Log.d("Alex", "onActivityResult, request account picker 2");

                    uploadYoutubeVideo();
                }
                return true;
        }
        return false;
    }

    /**
     * Turns videoPath into a file URI and hands it, together with the account name, to
     * YoutubeUploadService. A missing file is only logged; the service is still started and the
     * toast is shown.
     */
    private void uploadYoutubeVideo(){
        Uri uri = Uri.fromFile(new File(videoPath));
        File file = new File(uri.getPath());
        Log.d("Alex", "uploadYoutubeVideo: " + uri);

        if (!file.exists()) {
            Log.e("Alex", "something was wrong with the file uri");
        }

        // The video travels as the Intent data, and the account travels under ACCOUNT_KEY.
        Intent intent = new Intent(getActivity(), YoutubeUploadService.class);
        intent.setData(uri);
        intent.putExtra(ACCOUNT_KEY, mChosenAccountName);

        Log.d("Alex", "Youtube upload intent: " + intent + " " + mChosenAccountName);

        getActivity().startService(intent);
        Toast.makeText(getActivity(), "Youtube Upload Started", Toast.LENGTH_LONG).show();
    }

    private String copyActivityImageVideoIntoInternal(String path) {
        // Copies the file into the activity image directory.
        File fromFile = new File(path);
        String imageOrVideoName = fromFile.getName();

        if (!fromFile.exists()) return null;

        String toPath = FileUtil.getActivityImageDir() + '/' + imageOrVideoName;
        File toFile = new File(toPath);

        FileUtil.copyFiles(fromFile, toFile);
        fromFile.deleteOnExit();

        return toPath;
    }

    /**
     * Picks an unused file name in the activity image directory from a time-seeded Random: each
     * candidate is a random long formatted to at least ten digits, and candidates are drawn until
     * no file with that path exists.
     */
    private File makeFileWithRandomName(String ext) {
        Random random = new Random(System.currentTimeMillis());
        File file;

        do {
            String filename = String.format("%010d", random.nextLong());
            String path = FileUtil.getActivityImageDir() + "/" + filename + "." + ext;
            file = new File(path);
        }
        while (file.exists());

        return file;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // YouTube results are handled first, even when the result is not OK, because a refused
        // authorization still needs the account picker.
        boolean ok = onYoutubeActivityResult(requestCode, resultCode, data);

        Activity activity = getActivity();

        // Only handle successful results
        if (resultCode != Activity.RESULT_OK) {
            // Cancelled or failed media picks leave the current image and video unchanged.
            Log.d("Alex", "Result not OK");
            return;
        }

        // A request code already handled by the YouTube flow gets no media handling.
        if (ok) return;

        // Image captured from camera
        if (requestCode == REQUEST_CAMERA_CAPTURE_IMAGE) {

            // The camera returns a small bitmap under the "data" extra; anything else leaves the
            // image unchanged.
            Bundle extras = data.getExtras();
            Object object = extras.get("data");

            if (object == null || !(object instanceof Bitmap)) {
                return;
            }

            Bitmap bitmap = (Bitmap) object;

            ByteArrayOutputStream bytes=new ByteArrayOutputStream();
            // PNG compression is lossless and ignores the quality argument, so the 0 does not
            // reduce the output.
            bitmap.compress(Bitmap.CompressFormat.PNG,0,bytes);
            byte[] bitmapdata = bytes.toByteArray();

            ByteArrayInputStream fis = new ByteArrayInputStream(bitmapdata);
            // The bytes are written to a new random png file in the activity image directory.
            File file = makeFileWithRandomName("png");
            boolean copied = ZFileUtils.copyFile(fis, file);

            // imagePath changes only after a successful copy, so a failed write keeps the previous
            // image.
            if (copied) imagePath = file.getAbsolutePath();

            invalidateAddImageField();

            return;
        }

        // Select photo cancelled
        if (data == null) {
                return;
        }

        // Get file path from selected content for image.
        Uri photoUri = data.getData();

        // Source Directory to be copied from
        String[] filePathColumn = { MediaStore.Images.Media.DATA };

        // Get the cursor
        Cursor cursor = activity.getContentResolver().query(photoUri, filePathColumn, null, null, null);
        if (cursor == null) return;

        // Get image/ video path from the first row. A provider without the file path column, or
        // without a path for this item, gives none: nothing is copied and the previous media stays.
        int column = cursor.getColumnIndex(filePathColumn[0]);
        String path = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
        cursor.close();
        if (path == null) return;

        // The picked file is copied rather than referenced, so the stored path points into the
        // activity image directory.
        if (requestCode == REQUEST_PICK_IMAGE_FROM_GALLERY) {
            File file = makeFileWithRandomName("png");
            boolean copied = ZFileUtils.copyFile(new File(path), file);

            if (copied) imagePath = file.getAbsolutePath();

            invalidateAddImageField();
        }
        else if (requestCode == REQUEST_PICK_VIDEO_FROM_GALLERY || requestCode == REQUEST_CAMERA_CAPTURE_VIDEO) {
            // Gallery and camera videos both become a new random mp4 file; videoPath changes only
            // if the copy succeeds.
            File file = makeFileWithRandomName("mp4");
            boolean copied = ZFileUtils.copyFile(new File(path), file);

            if (copied) videoPath = file.getAbsolutePath();

            invalidateAddVideoField();
        }
    }


    /**
     * Returns false and shows the resolution dialog when the error can be recovered by the user,
     * and returns true otherwise.
     */
    private boolean checkGooglePlayServicesAvailable() {
        final int connectionStatusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (GooglePlayServicesUtil.isUserRecoverableError(connectionStatusCode)) {
            showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode);
            return false;
        }
        return true;
    }

    /**
     * Posted to the UI thread because a dialog must be shown from there; its result comes back as
     * REQUEST_GOOGLE_PLAY_SERVICES.
     */
    public void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(connectionStatusCode,
                        getActivity(),
                        REQUEST_GOOGLE_PLAY_SERVICES);
                dialog.show();
            }
        });
    }

    /**
     * Opens the account picker only when the credential has no account yet.
     */
    private void haveGooglePlayServices() {
        // check if there is already an account selected
        if (credential.getSelectedAccountName() == null) {
            // ask user to choose account
            chooseAccount();
        }
    }

    /**
     * The picker result returns as REQUEST_ACCOUNT_PICKER and ends in uploadYoutubeVideo when an
     * account is chosen.
     */
    private void chooseAccount() {
        Log.d(TAG, "chooseAccount");
        startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    private void saveAccount() {
        Log.d(TAG, "saveAccount");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // commit writes synchronously, so the name is stored before the upload starts.
        settings.edit().putString(ACCOUNT_KEY, mChosenAccountName).commit();
    }

    /**
     * Yields null when no account has been stored, which the upload button treats as no preset
     * account.
     */
    private void loadAccount() {
        Log.d(TAG, "loadAccount");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mChosenAccountName = settings.getString(ACCOUNT_KEY, null);
    }

    /**
     * Counts how many of the two permissions are granted; with both granted it returns true.
     * Otherwise it requests both under requestCode and returns false, and the capture is left to
     * onRequestPermissionsResult.
     */
    private boolean checkCameraPermission(int requestCode){
        String[] permissions = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        int hasPermissions = 0;
        for (String permission : permissions){
            if(ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED)
                hasPermissions++;
        }
        if(hasPermissions == permissions.length)
            return true;
        ActivityCompat.requestPermissions(getActivity(), permissions, requestCode);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every entry must be granted; a single denial stops the pending action.
        boolean isGrantedAllPermission = true;
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                isGrantedAllPermission = false;
                break;
            }
        }

        switch (requestCode) {
            // Each request code reopens the picker or camera whose check asked for permission.
            case REQUEST_PICK_IMAGE_FROM_GALLERY: {
                if (isGrantedAllPermission)
                    openGalleryForImage();
                break;
            }
            case REQUEST_PICK_VIDEO_FROM_GALLERY: {
                if (isGrantedAllPermission)
                    openGalleryForVideo();
                break;
            }
            case REQUEST_CAMERA_CAPTURE_IMAGE: {
                if(isGrantedAllPermission)
                    openCameraForImage();
                break;
            }
            // This case has no break and falls through into default, which only breaks.
            case REQUEST_CAMERA_CAPTURE_VIDEO: {
                if(isGrantedAllPermission)
                    openCameraForVideo();
            }
            default:
                break;
        }
    }
    /**
     * Runs authorization intents delivered by local broadcast, so their results return to this
     * fragment as REQUEST_AUTHORIZATION.
     */
    private class UploadBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    ActivitiesBuilderFormFragment.REQUEST_AUTHORIZATION_INTENT)) {
                Log.d(TAG, "Request auth received - executing the intent");
                Intent toRun = intent.getParcelableExtra(
                        ActivitiesBuilderFormFragment.REQUEST_AUTHORIZATION_INTENT_PARAM);
                // The result comes back to onYoutubeActivityResult; a refusal leads on to the
                // account picker.
                startActivityForResult(toRun, REQUEST_AUTHORIZATION);
            }
        }

    }

}
