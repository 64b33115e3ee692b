package com.evneto.tacoachpremium;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.json.JSONUtil;
import com.privotra.support.ZFileUtils;
import com.privotra.support.ZFragmentStackManager;
import com.utils.AppSwitchUtils;
import com.zalnevan.ActivitiesBuilderFormFragment;
import com.zalnevan.ActivitiesBuilderFragment;
import com.zalnevan.ActivitiesFragment;
import com.zalnevan.AoFragment;
import com.zalnevan.ResourceBuilderFragment;
import com.zalnevan.RegisterFragment;
import com.zalnevan.ResourceFragment;
import com.zalnevan.TermPlanBuilderFormFragment;
import com.zalnevan.TermPlanBuilderFragment;
import com.zalnevan.TermPlanFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Tabbed host of the activity library, term plans, builders, resources and AO screens. Each tab
 * button's view id is the tab key of the stack manager, so sub-fragments stack on the tab that
 * opened them. The schedule tab opens ScheduleActivity, the schedule's own host.
 */
public class MainActivity extends BaseActivity {

    public static final String EXTRA_BUTTON_ID = HomeScreenActivity.EXTRA_BUTTON_ID;
    public static final int BUTTON_ID_ACTIVITIES = HomeScreenActivity.BUTTON_ID_ACTIVITIES;
    public static final int BUTTON_ID_AO = HomeScreenActivity.BUTTON_ID_AO;
    public static final int BUTTON_ID_RESOURCES = HomeScreenActivity.BUTTON_ID_RESOURCES;
    public static final String EXTRA_IS_BACK_FROM_AO = "EXTRA_IS_BACK_FROM_AO";

    private static final String TAG = "MainActivity";
    private static final int[] TAB_IDS = {R.id.tab_activities, R.id.tab_term_plans, R.id.tab_schedule,
            R.id.tab_builder, R.id.tab_resources, R.id.tab_register, R.id.tab_ao};

    public ZFragmentStackManager fragmentStackManager;
    private int currentTabId;
    private boolean isOpenedOnAo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_main);
        getWindow().setBackgroundDrawable(null);
        fragmentStackManager = new ZFragmentStackManager(this, R.id.fragment_main);

        int buttonId = getIntent().getIntExtra(EXTRA_BUTTON_ID, BUTTON_ID_ACTIVITIES);
        // The AO tab is reachable only from the home screen's AO button, which checks the server
        // setting first.
        isOpenedOnAo = buttonId == BUTTON_ID_AO;
        findViewById(R.id.tab_ao).setVisibility(isOpenedOnAo ? View.VISIBLE : View.GONE);
        if (AppSwitchUtils.isCardio(this)) {
            ((TextView) findViewById(R.id.tab_term_plans)).setText(R.string.title_session);
        }

        clickOnTab(tabIdForButton(buttonId));

        // A shared .tacoachpremium file opened with the app: its import tells which tab to show.
        // A recreated screen has imported it already.
        int importedTabId = savedInstanceState == null ? importSharedFile(getIntent()) : 0;
        if (importedTabId != 0) {
            clickOnTab(importedTabId);
        }
    }

    private int tabIdForButton(int buttonId) {
        switch (buttonId) {
            case BUTTON_ID_AO:
                return R.id.tab_ao;
            default:
                for (int tabId : TAB_IDS) {
                    if (tabId == buttonId) return tabId;
                }
                return R.id.tab_activities;
        }
    }

    private Fragment newTabFragment(int tabId) {
        if (tabId == R.id.tab_term_plans) return new TermPlanFragment();
        if (tabId == R.id.tab_builder) return new ResourceBuilderFragment();
        if (tabId == R.id.tab_resources) return new ResourceFragment();
        if (tabId == R.id.tab_ao) return new AoFragment();
        if (tabId == R.id.tab_register) return new RegisterFragment();
        return new ActivitiesFragment();
    }

    /**
     * Copies a content Uri to a file first: JSONUtil.readJSONFile takes a path whose name ends in
     * the .tacoachpremium extension. Returns the tab id to show, 0 when nothing was imported.
     */
    private int importSharedFile(Intent intent) {
        Uri uri = intent.getData();
        if (!Intent.ACTION_VIEW.equals(intent.getAction()) || uri == null) {
            return 0;
        }
        String path;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            File file = new File(getCacheDir(), sharedFileName(uri));
            try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
                if (inputStream == null || !ZFileUtils.copyFile(inputStream, file)) return 0;
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "Cannot read the shared file " + uri, e);
                return 0;
            }
            path = file.getAbsolutePath();
        }
        if (path == null || !path.endsWith(JSONUtil.ZIP_EXTENSION)) {
            return 0;
        }
        return JSONUtil.readJSONFile(path);
    }

    private String sharedFileName(Uri uri) {
        String name = null;
        try (Cursor cursor = getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (RuntimeException e) {
            Log.e(TAG, "No display name for " + uri, e);
        }
        if (name == null) name = uri.getLastPathSegment();
        if (name == null) name = JSONUtil.DEFAULT_ZIP_NAME;
        name = new File(name).getName();
        return name.endsWith(JSONUtil.ZIP_EXTENSION) ? name : name + JSONUtil.ZIP_EXTENSION;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment shownFragment = fragmentStackManager.getFragmentInStack(currentTabId);
        if (requestCode == AutoFillTermPlanActivity.REQUEST_AUTO_FILL_TERM_PLAN) {
            // The form saved the plan before opening the grid, and the grid has saved it or, for a
            // new plan, deleted it: either way the form is done, back to the builder's list.
            if (shownFragment instanceof TermPlanBuilderFormFragment) {
                fragmentStackManager.popFragment();
            }
            reloadFragment();
        } else if (requestCode == ActivitiesBuilderFormFragment.REQUEST_ACCOUNT_PICKER
                && shownFragment != null) {
            // The upload controller starts the account chooser through this activity; its result
            // belongs to the builder form shown. Results of requests a fragment started itself
            // reach it directly, so they are not passed on again.
            shownFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back goes down the current tab's stack first; at a tab's first screen it leaves.
     */
    @Override
    public void onBackPressed() {
        if (!fragmentStackManager.popFragment()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        if (isOpenedOnAo) {
            Intent result = new Intent();
            result.putExtra(EXTRA_IS_BACK_FROM_AO, true);
            setResult(RESULT_OK, result);
        }
        super.finish();
    }

    public void tabButtonClicked(View v) {
        clickOnTab(v.getId());
    }

    public void clickOnTab(int tabId) {
        if (tabId == R.id.tab_schedule) {
            startActivity(new Intent(this, ScheduleActivity.class));
            return;
        }
        Fragment fragment = fragmentStackManager.getFragmentInStack(tabId);
        if (fragment == null) {
            fragment = newTabFragment(tabId);
        }
        currentTabId = tabId;
        fragmentStackManager.openFragmentWithTabId(fragment, tabId);
        int selectedColor = getResources().getColor(AppSwitchUtils.isTAHotShot(this)
                ? R.color.tahotshot_content_color : R.color.cardio_content_color);
        for (int id : TAB_IDS) {
            View tab = findViewById(id);
            tab.setSelected(id == tabId);
            tab.setBackgroundColor(id == tabId ? selectedColor : 0);
        }
    }

    public void showSubFragmentContainer(Fragment fragment) {
        fragmentStackManager.openFragmentWithTabId(fragment, currentTabId);
    }

    public void updateViewByCurrentApp() {
        fragmentStackManager.reloadFragment();
    }

    public void reloadFragment() {
        fragmentStackManager.reloadFragment();
    }

    public void showTermPlanBuilderFragment() {
        showSubFragmentContainer(new TermPlanBuilderFragment());
    }

    public void showActivitiesBuilderFragment() {
        showSubFragmentContainer(new ActivitiesBuilderFragment());
    }

    /**
     * A null plan opens an empty form; otherwise the form edits that plan.
     */
    public void showTermPlanBuilderFormFragment(TermPlan termPlan) {
        TermPlanBuilderFormFragment fragment = new TermPlanBuilderFormFragment();
        if (termPlan != null) {
            Bundle arguments = new Bundle();
            arguments.putLong(TermPlanBuilderFormFragment.EXTRA_TERM_PLAN_ID, termPlan.getId());
            fragment.setArguments(arguments);
        }
        showSubFragmentContainer(fragment);
    }

    public void showActivitiesBuilderFormFragment(WarmUpActivity warmUpActivity) {
        ActivitiesBuilderFormFragment fragment = new ActivitiesBuilderFormFragment();
        if (warmUpActivity != null) {
            Bundle arguments = new Bundle();
            arguments.putLong(ActivitiesBuilderFormFragment.EXTRA_ACTIVITY_ID, warmUpActivity.getId());
            fragment.setArguments(arguments);
        }
        showSubFragmentContainer(fragment);
    }

    /**
     * Opens the lesson grid of the first draft the builder lists; with no draft, the empty form,
     * where a plan is made before its grid can open.
     */
    public void showAutoFillTermPlanActivity() {
        List<TermPlan> drafts = TermPlan.filterByDraft(TermPlan.getAll(), true);
        if (drafts.isEmpty()) {
            showTermPlanBuilderFormFragment(null);
            return;
        }
        Intent intent = new Intent(this, AutoFillTermPlanActivity.class);
        intent.putExtra(TermPlanBuilderFormFragment.EXTRA_TERM_PLAN_ID, drafts.get(0).getId());
        intent.putExtra(TermPlanBuilderFormFragment.EXTRA_MODE, TermPlanBuilderFormFragment.MODE_EDIT_TERM_PLAN);
        startActivityForResult(intent, AutoFillTermPlanActivity.REQUEST_AUTO_FILL_TERM_PLAN);
    }

    /**
     * The method is public and takes a single View, which is the form a layout onClick handler
     * requires.
     */
    public void logoButtonClicked(View v) {
        finish();
    }
}
