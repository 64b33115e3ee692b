/*
 * Hosts the calendar screen in a ZFragmentStackManager bound to the fragment_calendar container,
 * with every fragment opened under the title_schedule string ID as its tab ID. Activity results
 * are forwarded to the CalendarFragment created at start-up. Back first pops stacked
 * sub-fragments. It then hides the day view's detail and move panels if either shows, and only
 * after that leaves the activity.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalnevan.CalendarFragment;
import com.utils.AppSwitchUtils;
import com.privotra.support.ZFragmentStackManager;

public class ScheduleActivity extends BaseActivity {

    /**
     * Request code for the event editor; results reach CalendarFragment through onActivityResult.
     */
    public static final int REQUEST_EDIT_EVENT = 900;
    private CalendarFragment calendarFragment;
    public ZFragmentStackManager fragmentStackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_schedule);
        getWindow().setBackgroundDrawable(null);
        fragmentStackManager = new ZFragmentStackManager(this, R.id.fragment_calendar);
        initFragment();
        // Reloads the just-opened calendar once, after initFragment has put it on the stack.
        updateViewByCurrentApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the calendar fragment, whatever the request code.
        calendarFragment.onActivityResult(requestCode,resultCode,data);
    }

    private void initFragment(){
        calendarFragment= new CalendarFragment();
        // The string resource ID doubles as the tab ID, which showSubFragmentContainer and
        // clickOnTab reuse.
        fragmentStackManager.openFragmentWithTabId(calendarFragment, R.string.title_schedule);
    }

    public void showSubFragmentContainer(Fragment fragment) {
        // Sub-screens are pushed onto the same tab, above the calendar.
        fragmentStackManager.openFragmentWithTabId(fragment, R.string.title_schedule);
    }

    public void updateViewByCurrentApp(){
        fragmentStackManager.reloadFragment();
    }

    /** Back to the calendar (a detail or move screen over it may show a changed event), rebuilt. */
    public void reloadFragment(){
        // The loop body is empty because popFragment does the work; it stops once popFragment
        // returns false.
        while (fragmentStackManager.popFragment()) {
        }
        fragmentStackManager.reloadFragment();
    }

    /**
     * Back leaves a detail or move screen for the calendar first, and the day view's event detail
     * (or the move view over it) for the day's hours.
     */
    @Override
    public void onBackPressed() {
        // A false return means there is no sub-fragment to pop, so the day view's panels are
        // checked next.
        if (!fragmentStackManager.popFragment()) {
            // These panels exist only when the day view layout is present, hence the null check on
            // detail.
            View detail = findViewById(R.id.layout_event_detail_day_view);
            View move = findViewById(R.id.layout_event_move_day_view);
            if (detail != null && (detail.isShown() || move.isShown())) {
                detail.setVisibility(View.GONE);
                move.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        }
    }

    public void clickOnTab(int tabId){
        fragmentStackManager.openFragmentWithTabId(fragmentStackManager.getFragmentInStack(tabId), tabId);
    }

    /**
     * Finishes the activity directly, without the onBackPressed stack checks.
     */
    public void logoButtonClicked(View v){
        finish();
    }

}
