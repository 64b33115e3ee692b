/*
 * Shows a term plan's lessons as a vertical stack, with one inflated block per lesson that holds a
 * list of that lesson's activities. onCreate loads the plan from the id in the launching intent,
 * wires the favourite toggle in the navigation bar, then builds the stack and fills in the header
 * text. Lessons get a numbered, clickable title and the plan gets an expandable overview bar only
 * when AppSwitchUtils.isTAHotShot is true; otherwise the bar is hidden. The nested adapter fills
 * each lesson's list and pads it to at least four rows, and TermPlanAnalyticsMap reads the loaded
 * plan from the termPlan field.
 */
package com.evneto.tacoachpremium;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.utils.AppSwitchUtils;
import com.utils.UIUtils;
import com.utils.Utilities;
import com.view.CusImageButton;
import com.privotra.support.ZBaseAdapter;

import java.util.List;

public class TermPlanLessonsActivity extends BaseActivity
{
    /**
     * Intent extra key for the plan id, which onCreate reads with getLong, so callers must put a
     * long; if the key is absent, getLong yields 0 and that id is looked up.
     */
    public static final String EXTRA_TERM_PLAN_ID = "TERM_PLAN_ID";
    /**
     * Set once in onCreate and then read by the click listeners below and by TermPlanAnalyticsMap,
     * all of which dereference it directly.
     */
    TermPlan termPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_term_plan_lessons);
        getWindow().setBackgroundDrawable(null);

        TextView label = (TextView)findViewById(R.id.label1);
        label.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));

        Bundle bundle = getIntent().getExtras();
        // The plan found here is used without a check on the lines that follow, so the id must
        // match a stored plan.
        termPlan = TermPlan.findByID(bundle.getLong(EXTRA_TERM_PLAN_ID));
        Resources res = getResources();
        final Drawable favouriteIcon = res.getDrawable(R.drawable.favorite_icon);
        final Drawable unFavouriteIcon = res.getDrawable(R.drawable.unfavorite_icon);
        final CusImageButton favouriteButton = (CusImageButton) findViewById(R.id.btn_favourite);
        // Stores an explicit boolean, turning null into false, before the flag is unboxed in the
        // ternary below and in the toggle listener.
        termPlan.setIsFavorite(termPlan.getIsFavorite() != null && termPlan.getIsFavorite());
        favouriteButton.setImageDrawable((termPlan.getIsFavorite() ? favouriteIcon : unFavouriteIcon));

        UIUtils.setupNavigationBarWithActionOptions((RelativeLayout)findViewById(R.id.navigation_bar), getResources().getString(R.string.title_term_plan), null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag through setFavorite and then reads it back to choose the icon, so
                // the icon follows whatever value the setter stored.
                termPlan.setFavorite(!termPlan.getIsFavorite());
                favouriteButton.setImageDrawable((!termPlan.getIsFavorite() ? unFavouriteIcon : favouriteIcon));
            }
        });

        // Counts only in the titled branch and is pre-incremented there, so the first title reads
        // "LESSON 1", the second "LESSON 2", and so on.
        int lessonNum = 0;
        LinearLayout mainStack = (LinearLayout)findViewById(R.id.activity_term_plan_root);
        // Clears whatever children the layout declared, so that the stack holds only the lesson
        // blocks added by the loop.
        mainStack.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();

        for (Lesson lesson : termPlan.getLessons()) {
            // Passes the stack as parent with attachToRoot false, so the block's layout params
            // resolve against a LinearLayout; the block is then added explicitly at the end of the
            // iteration.
            LinearLayout stackItem = (LinearLayout)inflater.inflate(R.layout.term_plan_lessons_list_item, mainStack, false);
            ListView lessonActivitiesList = (ListView) stackItem.findViewById(R.id.lesson_activities);

            // Only this app variant makes the lesson title visible and clickable; for other
            // variants nothing here touches the title view.
            if (AppSwitchUtils.isTAHotShot(this.getApplicationContext()))
            {
                TextView lessonTitle = (TextView) stackItem.findViewById(R.id.lesson_title);
                lessonTitle.setVisibility(View.VISIBLE);
                lessonTitle.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                lessonTitle.setText(String.format("LESSON %d", ++lessonNum));
                lessonTitle.setBackgroundColor(termPlan.getColorIntValue());
                lessonTitle.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // On tablets, the lesson's name, skill and tactics are shown in a
                        // title-less dialog that its done button dismisses; other devices open
                        // LessonDetailActivity with the lesson id under "lessonID".
                        if (Utilities.isTablet()) {
                            final Dialog dialog = new Dialog(TermPlanLessonsActivity.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.setContentView(R.layout.lesson_detail);
                            View doneButton = dialog.findViewById(R.id.bt_done);
                            doneButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            ((TextView) dialog.findViewById(R.id.tv_title_name)).setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                            ((TextView) dialog.findViewById(R.id.tv_title_tactic)).setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                            ((TextView) dialog.findViewById(R.id.tv_title_skill)).setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));

                            TextView tvName = (TextView) dialog.findViewById(R.id.tv_info_name);
                            TextView tvSkill = (TextView) dialog.findViewById(R.id.tv_info_skill);
                            TextView tvTactic = (TextView) dialog.findViewById(R.id.tv_info_tactic);

                            tvName.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
                            tvSkill.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
                            tvTactic.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));

                            tvName.setText(lesson.getName());
                            // Skill and tactic text are set only when they are non-empty, so a
                            // missing value leaves whatever text the dialog layout already holds.
                            if (lesson.getPrimarySkill() != null && lesson.getPrimarySkill().length() > 0) {
                                tvSkill.setText(lesson.getPrimarySkill());
                            }

                            if (lesson.getPrimaryTactics() != null && lesson.getPrimaryTactics().length() > 0) {
                                tvTactic.setText(lesson.getPrimaryTactics());
                            }

                            dialog.show();

                        }
                        else {
                            Intent intent = new Intent(TermPlanLessonsActivity.this, LessonDetailActivity.class);
                            intent.putExtra("lessonID", lesson.getId());
                            startActivity(intent);
                        }
                    }
                });
            }

            List<LessonActivity> lessonActivities = lesson.getOrderedLessonActivities();
            // Each lesson gets its own adapter over its activities, in the order that
            // getOrderedLessonActivities returns them.
            LessonActivityAdapter adapter = new LessonActivityAdapter(this, lessonActivities);
            lessonActivitiesList.setAdapter(adapter);

            // Replaces the inflated params so each block spans the stack's full width and wraps
            // its own height.
            stackItem.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            mainStack.addView(stackItem);
        }

        ((TextView)findViewById(R.id.termplan_name)).setText(termPlan.getName());
        ((TextView)findViewById(R.id.termplan_name)).setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Bold));
        ((TextView)findViewById(R.id.termplan_duration)).setText(String.format("%d mins", termPlan.getTimeLength()));

        // The same app check used for lesson titles decides whether the overview bar is filled in
        // and wired, or set to GONE, which also removes the space it takes up.
        if (AppSwitchUtils.isTAHotShot(this.getApplicationContext()))
        {
            final TextView description = (TextView)findViewById(R.id.description);
            description.setText(String.format("Overview: %s", termPlan.getOverview()));
            description.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
            final RelativeLayout toolBar = (RelativeLayout)findViewById(R.id.description_bar);

            final View expandButton = findViewById(R.id.expand_icon);
            expandButton.setOnClickListener(new View.OnClickListener() {
                // This state lives in the anonymous listener and starts false, so the first click
                // expands the bar and each click after that flips between the two states.
                private boolean isExpanded = false;
                private static final int DEFAULT_NUM_LINES = 1;
                @Override
                public void onClick(View v) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toolBar.getLayoutParams();
                    ImageView icon = (ImageView) v;
                    // Expanding doubles the bar's height and lifts the line cap; collapsing halves
                    // the height again and restores a single line, e.g. 60 becomes 120, then 60
                    // again.
                    if (this.isExpanded){
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.plus_icon));
                        description.setMaxLines(DEFAULT_NUM_LINES);
                        params.height = params.height/2;

                    } else {
                        params.height = params.height * 2;
                        icon.setImageDrawable(getResources().getDrawable(R.drawable.minus_icon));
                        description.setMaxLines(Integer.MAX_VALUE);
                    }
                    // Assigning the params back is what makes the bar lay itself out again with
                    // the changed height.
                    toolBar.setLayoutParams(params);
                    this.isExpanded = !this.isExpanded;
                }

            });
        } else {
            View descriptionToolbar = findViewById(R.id.description_bar);
            descriptionToolbar.setVisibility(View.GONE);
        }
	}
	
	@Override
    protected void onResume() {
        super.onResume();
    }

	public void backButtonClicked(View sender)
    {
        finish();    
    }
	
	 /**
	  * Adapter for one lesson's activity list. It keeps its own reference to the list so it can
	  * compare positions against the real size, since getCount can report more rows than the list
	  * holds.
	  */
	 private class LessonActivityAdapter extends ZBaseAdapter<LessonActivity> {
		 
	     private List<LessonActivity> list;
	            
	     public LessonActivityAdapter(Context context, List<LessonActivity> listItems) {
	            super(context, listItems);
	            this.list = listItems;
	     }
	            
	     // Always show at least four rows; rows past the list are blank
	     @Override
	     public int getCount() {
	            return list.size() >= 4 ? list.size() : 4;
	     }

	     @Override
	     public View getView(int position, View convertView, ViewGroup parent) {
	            View v = convertView;
	               
	            // Reuses the recycled row when one is given and inflates a new row only when there
	            // is none.
	            if (v == null) {
	                v = inflater.inflate(R.layout.lesson_activity_item, parent, false);
	            }
	            
                TextView textView = (TextView)v.findViewById(R.id.text_view);
                ImageView arrowImageView = (ImageView)v.findViewById(R.id.arrow_view);

	            // Positions past the real list are padding rows: with 2 activities, positions 2
	            // and 3 hide their text and arrow, and INVISIBLE keeps the row height, so four
	            // equal rows still show.
	            if (position < list.size()) {
	                final LessonActivity lessonActivity = getItem(position);
	                WarmUpActivity warmUpActivity = lessonActivity.getWarmUpActivity();
	                // Only rows with a warm-up activity get its name and colour and a click that
	                // opens its details; a row whose activity is gone is blank.
	                if (warmUpActivity != null) {
	                    textView.setText(warmUpActivity.getName());
	                    textView.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
	                    textView.setTextColor(warmUpActivity.getColorIntValue());
	                    textView.setOnClickListener(new View.OnClickListener()
	                    {		
	    					@Override
	    					public void onClick(View v)
	                        {
	    						Intent intent = new Intent(TermPlanLessonsActivity.this, ViewLessonDetailsActivity.class);
	    						// Sends the lesson activity's warm-up id under
	    						// "WARM_UP_ACTIVITY_ID", the same key that TestActivity uses when
	    						// it opens this screen.
	    						intent.putExtra("WARM_UP_ACTIVITY_ID", lessonActivity.getWarmUpActivityID());
	    						startActivity(intent);
	    					}
	    				});
	                } else {
	                    // A recycled row must not keep the previous activity's name or click.
	                    textView.setText("");
	                    textView.setOnClickListener(null);
	                }
	                // Visibility is set back explicitly because a recycled row may have been a
	                // hidden padding row.
	                textView.setVisibility(View.VISIBLE);
                    arrowImageView.setVisibility(View.VISIBLE);
	            }
	            else
                {
	                textView.setVisibility(View.INVISIBLE);
                    arrowImageView.setVisibility(View.INVISIBLE);
	            }	  

	            return v;
	      }
	 }
}
