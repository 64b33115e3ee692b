/*
 * A developer screen whose public handlers, each taking the clicked View, launch the app's
 * activities directly. Handlers that need data take a fixed record from the stored tables, mostly
 * the first one and the third one for the YouTube handler. Each of these needs its table to hold
 * enough rows, because get on a shorter list throws IndexOutOfBoundsException.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.utils.AppSwitchUtils;
import com.utils.UIUtils;
import com.zalnevan.TermPlanBuilderFormFragment;

public class TestActivity extends BaseActivity
{
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_test);
    }
    
    public void clickActivityListActivity(View sender)
    {
    	startActivity(new Intent(this, ActivityListActivity.class));
    }
    
    public void clickAddCoachActivity(View sender)
    {
    	startActivity(new Intent(this, AddCoachActivity.class));
    }
    
    public void clickAddStudentActivity(View sender)
    {
    	startActivity(new Intent(this, AddStudentActivity.class));
    }
    
    public void clickAssignActivity(View sender)
    {
    	Intent intent = new Intent(this, AssignActivity.class);
    	// Opens AssignActivity for the first stored event date, in coach-assigning mode.
    	intent.putExtra(AssignActivity.EXTRA_EVENT_DATE_ID, EventDate.getAll().get(0).getId());
    	intent.putExtra(AssignActivity.EXTRA_ACTION, AssignActivity.ACTION_ASSIGN_COACH);
    	startActivity(intent);
    }
    
    public void clickAutoFillTermPlanActivity(View sender)
    {
    	Intent intent = new Intent(this, AutoFillTermPlanActivity.class);
    	// Uses literal key strings that AutoFillTermPlanActivity must read under the same names,
    	// asking for 8 lessons in create mode for the first stored plan.
    	intent.putExtra("EXTRA_TERM_PLAN_ID", TermPlan.getAll().get(0).getId());
    	intent.putExtra("EXTRA_NUMBER_OF_LESSONS", 8);
    	intent.putExtra("EXTRA_MODE", TermPlanBuilderFormFragment.MODE_CREATE_TERM_PLAN);
    	startActivity(intent);
    }
    
    public void clickLessonDetailActivity(View sender)
    {
    	Intent intent = new Intent(this, LessonDetailActivity.class);
        intent.putExtra("lessonID", Lesson.getAll().get(0).getId());
    	startActivity(intent);
    }
    
    public void clickMainActivity(View sender)
    {
    	startActivity(new Intent(this, MainActivity.class));
    }
    
    public void clickMultitouchImageViewActivity(View sender)
    {
    	// Passes the image path of the first warm-up activity for the current app as the image to
    	// show.
    	WarmUpActivity warmUpActivity = WarmUpActivity.getAllForCurrentApp().get(0);
    	Intent intent = new Intent(this, MultitouchImageViewActivity.class);
    	intent.putExtra("EXTRA_IMAGE_URI", warmUpActivity.getImagePath());
    	startActivity(intent);
    }
    
    public void clickPdfViewActivity(View sender)
    {
    	// putExtra returns the intent it was called on, so the help-file extra can be chained onto
    	// the intent that is passed to startActivity.
    	startActivity(new Intent(this, PdfViewActivity.class).putExtra(PdfViewActivity.HTML_FILE_INFO, PdfViewActivity.HELP_FILE));
    }    
    
    public void clickRunEventActivity(View sender)
    {
    	Intent intent = new Intent(this, RunEventActivity.class);
    	intent.putExtra("event_date_id", EventDate.getAll().get(0).getId());
    	startActivity(intent);
    }
    
    public void clickSettingsActivity(View sender)
    {
    	startActivity(new Intent(this, SettingsActivity.class));
    }
    
    public void clickTermPlanLessonsActivity(View sender)
    {
    	Intent intent = new Intent(this, TermPlanLessonsActivity.class);
        // Uses TermPlanLessonsActivity's own key constant, and the id is a long, which matches how
        // that screen reads it with getLong.
        intent.putExtra(TermPlanLessonsActivity.EXTRA_TERM_PLAN_ID, TermPlan.getAll().get(0).getId());
    	startActivity(intent);
    }

    public void clickYoutubePlayerActivity(View sender)
    {
    	// Index 2 is the third warm-up activity for the current app, so at least three must exist.
    	WarmUpActivity warmUpActivity = WarmUpActivity.getAllForCurrentApp().get(2);
    	UIUtils.openVideoActivityForUri(this, warmUpActivity.getVideoPath());
    }
    
    public void clickVideoPlayerActivity(View sender)
    {
    	// Plays a fixed file named video.mp4 at the root of external storage.
    	UIUtils.openVideoActivityForUri(this, Environment.getExternalStorageDirectory().getAbsolutePath() + "/video.mp4");
    }

    
    public void clickViewLessonDetailsActivity(View sender)
    {
    	WarmUpActivity warmUpActivity = WarmUpActivity.getAllForCurrentApp().get(0);
    	Intent intent = new Intent(this, ViewLessonDetailsActivity.class);
    	intent.putExtra("WARM_UP_ACTIVITY_ID", warmUpActivity.getId());
    	startActivity(intent);
    }
}
