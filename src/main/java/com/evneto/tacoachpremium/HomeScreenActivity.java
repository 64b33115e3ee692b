/*
 * Hosts three home fragments (default, hot-shot and cardio) in separate containers and switches
 * between them by toggling container visibility, so after each switch method exactly one container
 * is visible. On creation it starts a background task that prepares files, seeds bundled activity
 * data and registers the Firebase instance token, then reads the app id and module flags from the
 * launching intent and shows the default home. The hot-shot and cardio handlers save the app id
 * and theme through AppSwitchUtils before showing their fragment. MainActivity is opened with a
 * button id under request code 100, and an OK result flagged as back from AO returns to the
 * default home. The default fragment's hot-shot and cardio flags are shared state read by onResume
 * and aoButtonClicked.
 */
package com.evneto.tacoachpremium;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.api.ApiHelper;
import com.api.FirebaseImplementor;
import com.zalnevan.CardioHomeFragment;
import com.zalnevan.DefaultHomeFragment;
import com.zalnevan.HotshotHomeFragment;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.FileUtil;
import com.model.location.LocationHandler;
import com.model.location.LocationService;
import com.utils.AppSwitchUtils;
import com.utils.Converter;
import com.utils.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeScreenActivity extends BaseActivity {

    public static final int REQUEST_SPLASH_SCREEN= R.layout.activity_splash_screen;
    public static final String EXTRA_APP_ID = "EXTRA_APP_ID";
    public static final String EXTRA_HAS_UNDERACTIVITY = "EXTRA_HAS_UNDERACTIVITY";

    public static final String EXTRA_IS_SHOWING_HOTSHOTS = "EXTRA_IS_SHOWING_HOTSHOTS";
    public static final String EXTRA_IS_SHOWING_CARDIO = "EXTRA_IS_SHOWING_CARDIO";

    /**
     * Ids 0 to 4 are sent to MainActivity as EXTRA_BUTTON_ID, while the resources id reuses a view
     * resource id rather than a small constant.
     */
    public static final int BUTTON_ID_ACTIVITIES = 0;
    public static final int BUTTON_ID_SCHEDULE = 1;
    public static final int BUTTON_ID_SETTINGS = 2;
    public static final int BUTTON_ID_HELP = 3;
    public static final int BUTTON_ID_AO = 4;
    public static final int BUTTON_ID_RESOURCES = R.id.tab_resources;
    public static final String EXTRA_BUTTON_ID = "EXTRA_BUTTON_ID";
    public static final String EXTRA_APP_SWITCHED = "EXTRA_APP_SWITCHED";

    /**
     * Starts as the intent's app id and is overwritten only by the hot-shot and cardio handlers.
     */
    private int appID;
    private LocationService locationService;

    private DefaultHomeFragment defaultHomeFragment;
    private HotshotHomeFragment hotshotHomeFragment;
    private CardioHomeFragment cardioHomeFragment;

    private FrameLayout defaultHomeFragmentContainer;
    private FrameLayout hotshotHomeFragmentContainer;
    private FrameLayout cardioHomeFragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);

        // File preparation and seeding run off the main thread; doInBackground returns null at
        // once, and the Firebase callback fires later, after the token request completes.
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                FileUtil.prepare();
                updateActivityTermPlanContent();
                FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.e("Splash screen", "getInstanceId failed", task.getException());
                                return;
                            }
                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            String savedToken = sharedPreferences.getString("device_token", "");

                            // The token is stored and device info sent only when nothing is saved
                            // yet or the token differs, so an unchanged token on a later launch
                            // causes no call.
                            if (savedToken.isEmpty() || !token.equals(savedToken)) {
                                // Save token to SharedPreferences
                                editor.putString("device_token", token);
                                // apply() updates the in-memory preferences immediately and writes
                                // to disk in the background, so the new token is in memory before
                                // sendDeviceInfo is called.
                                editor.apply();
                                Log.e("Splash screen", "getInstanceId success");

                                // Call device info API
                                FirebaseImplementor firebaseImplementor = new FirebaseImplementor();
                                firebaseImplementor.sendDeviceInfo();
                            }
                        }
                    });
                return null;
            }
        };
        asyncTask.execute();

        Intent intent = getIntent();
        // APP_ID_NONE when the launching intent has no app id. The hotshot and cardio buttons
        // overwrite it with APP_ID_HOTSHOTS or APP_ID_CARDIO.
        appID = intent.getIntExtra(EXTRA_APP_ID, AppSwitchUtils.APP_ID_NONE);

        // locationHandler is a field initialiser and is assigned when the activity is constructed,
        // so it is already set here even though it is declared further down.
        locationService = LocationService.getInstance();
        locationService.initLocationService(this, this, locationHandler);

        defaultHomeFragmentContainer = (FrameLayout) findViewById(R.id.default_home_fragment_container);
        hotshotHomeFragmentContainer = (FrameLayout) findViewById(R.id.hotshot_home_fragment_container);
        cardioHomeFragmentContainer = (FrameLayout) findViewById(R.id.cardio_home_fragment_container);

        // The fragments come from the inflated layout, so these lookups must follow
        // setContentView; each cast must match the class declared in the layout.
        defaultHomeFragment =
            (DefaultHomeFragment) getSupportFragmentManager().findFragmentById(R.id.default_home_fragment);
        hotshotHomeFragment =
            (HotshotHomeFragment) getSupportFragmentManager().findFragmentById(R.id.hotshot_home_fragment);
        cardioHomeFragment =
            (CardioHomeFragment) getSupportFragmentManager().findFragmentById(R.id.cardio_home_fragment);

        // Both flags default to false when the intent lacks them; they pick the module
        // aoButtonClicked opens and are passed to checkFetchedTime on every resume.
        defaultHomeFragment.isShowingHotShots = getIntent().getBooleanExtra(EXTRA_IS_SHOWING_HOTSHOTS, false);
        defaultHomeFragment.isShowingCardio = getIntent().getBooleanExtra(EXTRA_IS_SHOWING_CARDIO, false);

        returnHomeButtonClicked();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, including a return from MainActivity, using whatever flags the
        // default fragment holds at that time.
        new ApiHelper().checkFetchedTime(defaultHomeFragment.isShowingHotShots,
            defaultHomeFragment.isShowingCardio);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result is handled; 100 is the request code that every startActivityForResult
        // call here uses.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case 100:
                    boolean isBackFromAO = data.getBooleanExtra("EXTRA_IS_BACK_FROM_AO", false);
                    if (isBackFromAO)
                        returnHomeButtonClicked();
                    break;
            }
    }

    @Override
    public void onBackPressed() {
        // Back from the hot-shot or cardio home returns to the default home; only when the default
        // home is already visible does back take its normal action.
        if (defaultHomeFragmentContainer.getVisibility() == View.GONE)
            returnHomeButtonClicked();
        else
            super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }


    /**
     * Rebuilds the default fragment's splash layout and shows only its container; appID and the
     * app id saved by AppSwitchUtils are left as they were.
     */
    public void returnHomeButtonClicked() {
        defaultHomeFragment.setupSplashScreen();
        defaultHomeFragmentContainer.setVisibility(View.VISIBLE);
        hotshotHomeFragmentContainer.setVisibility(View.GONE);
        cardioHomeFragmentContainer.setVisibility(View.GONE);
    }

    /**
     * APP_ID_HOTSHOTS is the same app id the seeding step uses for hot-shot activities. The id and
     * theme are saved through AppSwitchUtils before the fragment is set up.
     */
    public void hotshotButtonClicked(View v){
        appID = AppSwitchUtils.APP_ID_HOTSHOTS;
        AppSwitchUtils.setCurrentAppId(this, appID);
        AppSwitchUtils.setCurrentAppTheme(this, R.style.HotShotTheme);
        hotshotHomeFragment.setupSplashScreen();
        defaultHomeFragmentContainer.setVisibility(View.GONE);
        hotshotHomeFragmentContainer.setVisibility(View.VISIBLE);
        cardioHomeFragmentContainer.setVisibility(View.GONE);
    }

    public void cardioButtonClicked(View v){
        // APP_ID_CARDIO matches the second app id seeded in updateActivityTermPlanContent.
        appID = AppSwitchUtils.APP_ID_CARDIO;
        AppSwitchUtils.setCurrentAppId(this, appID);
        AppSwitchUtils.setCurrentAppTheme(this, R.style.CardioTheme);
        cardioHomeFragment.setupSplashScreen();
        defaultHomeFragmentContainer.setVisibility(View.GONE);
        hotshotHomeFragmentContainer.setVisibility(View.GONE);
        cardioHomeFragmentContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hot-shot wins when both flags are set, and with neither set nothing happens. The module
     * switch runs first, so its app id and theme are saved before MainActivity starts with the AO
     * button id.
     */
    public void aoButtonClicked(View v) {

        boolean switchedToModule = false;

        if (defaultHomeFragment.isShowingHotShots){
            hotshotButtonClicked(v);
            switchedToModule = true;
        } else if (defaultHomeFragment.isShowingCardio){
            cardioButtonClicked(v);
            switchedToModule = true;
        }

        if (switchedToModule){
            Intent mainIntent = new Intent(HomeScreenActivity.this, MainActivity.class);
            mainIntent.putExtra(EXTRA_BUTTON_ID, BUTTON_ID_AO);
            startActivityForResult(mainIntent, 100);
        }
    }

    public void openResourceActivity() {
        Intent resourceIntent = new Intent(HomeScreenActivity.this, MainActivity.class);
        resourceIntent.putExtra(EXTRA_BUTTON_ID, BUTTON_ID_RESOURCES);
        startActivityForResult(resourceIntent, 100);
    }

    public void openHelpPDF(){
        Intent htmlIntent = new Intent(HomeScreenActivity.this, PdfViewActivity.class);
        // PdfViewActivity receives the help file name under the "HtmlFileInfo" extra and is
        // started without a result.
        htmlIntent.putExtra("HtmlFileInfo", "hotshots_help.html");
        startActivity(htmlIntent);
    }

    /**
     * Schedule opens ScheduleActivity with no result; any other id, including one not among the
     * constants, goes to MainActivity under request code 100.
     */
    public void openActivity(int buttonID){
        if(buttonID == BUTTON_ID_SCHEDULE) {
            Intent intentSchedule = new Intent(HomeScreenActivity.this, ScheduleActivity.class);
            startActivity(intentSchedule);
        } else {
            Intent intent = new Intent(HomeScreenActivity.this, MainActivity.class);
            intent.putExtra(EXTRA_BUTTON_ID, buttonID);
            startActivityForResult(intent, 100);
        }
    }

    /**
     * LocationService calls this with a location and country name, and both are logged.
     */
    private LocationHandler locationHandler = (location, countryName) -> {
        Log.d("SplashScreen", "country name: " + countryName + " , location: " + location);

        final Set<String> AUSTRALIA = new HashSet<>(Arrays.asList(
                "AUSTRALIA",
                "AUS",
                "AU",
                "NEW ZEALAND",
                "NZ"
        ));
    };

    /**
     * Builds the change log by appending one line per entry of the change list, as "old TO new"
     * from the map. For example, the list [A] with A mapped to B gives "\nA TO B", and an entry
     * missing from the map prints "null". It shows a dialog, so it must run on the UI thread; the
     * key is marked true after the dialog is shown.
     */
    private void updateTacticsContent(String key){
        WarmUpActivity.updateTacticsSkills();
        SharedPreferences prefs = Utilities.getSharedPreferences();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, true);
        List<String> tacticsArray = WarmUpActivity.tacticsChangeArray();
        Map<String, String> tacticsMap = WarmUpActivity.tacticsChangeMap();
        String changeLog = "This update makes the following changes \n";
        for(String tactics : tacticsArray){
            changeLog += "\n" + tactics + " TO " + tacticsMap.get(tactics);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(changeLog)
                .setCancelable(false)
                .setPositiveButton("OK", (dialogInterface, i) -> {
                });
        AlertDialog dialog = alert.create();
        dialog.show();
        editor.apply();
    }

    /**
     * For app ids 0 and 1, activities and then their term plans or sessions are parsed only when
     * no bundled activities are stored for that id, so the bundle is never parsed again. Runs on
     * the background thread from onCreate.
     */
    private void updateActivityTermPlanContent() {
        SharedPreferences prefs = Utilities.getSharedPreferences();

        // Only rows without a creator count, so server rows stored by the login sync do not block
        // seeding.
        List<WarmUpActivity> acts = bundledActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
        // The outer test also passes when UpdateTacticsKey is already true, but the inner isEmpty
        // test means parsing happens only when no bundled hot-shot activities are stored.
        if (acts.size() <= 0 || prefs.getBoolean("UpdateTacticsKey", false)) {
            // Add the hot-shot activities when none are stored yet
            if (acts.isEmpty()) {

                Converter.parseActivities(AppSwitchUtils.APP_ID_HOTSHOTS);
                Converter.parseTermPlans(AppSwitchUtils.APP_ID_HOTSHOTS);

                // The flag is set only after both hot-shot parses have run.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("UpdateTacticsKey", true);
                editor.apply();
            }
        }
        // Cardio is checked on its own, without any preferences flag, so its seeding depends only
        // on whether bundled cardio rows exist.
        acts = bundledActivities(AppSwitchUtils.APP_ID_CARDIO);
        if (acts.isEmpty()) {
            Converter.parseActivities(AppSwitchUtils.APP_ID_CARDIO);
            Converter.parseTermPlans(AppSwitchUtils.APP_ID_CARDIO);
        }
    }

    /**
     * The activities seeded from the bundled plists (no creator): the login's first sync stores
     * the server's rows (with a creator) before this screen seeds, and those must not stop it.
     */
    private static List<WarmUpActivity> bundledActivities(int appId) {
        List<WarmUpActivity> bundled = new ArrayList<>();
        // Keeps the order of getAllActivities and drops every row whose creator id is non-null.
        for (WarmUpActivity activity : WarmUpActivity.getAllActivities(appId)) {
            if (activity.getCreatorID() == null) bundled.add(activity);
        }
        return bundled;
    }

}
