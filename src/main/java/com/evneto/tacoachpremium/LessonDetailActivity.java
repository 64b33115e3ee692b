/*
 * Shows one lesson's name, primary skill and primary tactics, found by the long id in the intent's
 * "lessonID" extra, with titles and values set in the Gotham rounded fonts; the Done button
 * finishes the activity.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.greendao.dbmodel.Lesson;
import com.utils.AppSwitchUtils;
import com.utils.Utilities;

public class LessonDetailActivity extends BaseActivity {

    public static final String LESSON_ID = "lessonID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView, so the inflated views use the current app's
        // theme.
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.lesson_detail);
        Intent intent = getIntent();
        // A missing extra gives 0, which is passed unchanged to Lesson.findByID.
        long lessonID = intent.getLongExtra(LESSON_ID, 0L);
        Lesson lesson = Lesson.findByID(lessonID);

        ((TextView) findViewById(R.id.tv_title_name)).
            setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
        ((TextView) findViewById(R.id.tv_title_tactic)).
            setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
        ((TextView) findViewById(R.id.tv_title_skill)).
            setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));

        TextView tvName = (TextView) findViewById(R.id.tv_info_name);
        TextView tvSkill = (TextView) findViewById(R.id.tv_info_skill);
        TextView tvTactic = (TextView) findViewById(R.id.tv_info_tactic);

        tvName.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
        tvSkill.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
        tvTactic.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));

        tvName.setText(lesson.getName());
        // A null or empty skill or tactic leaves that field with the text set in the layout.
        if (lesson.getPrimarySkill() != null && lesson.getPrimarySkill().length() > 0) {
            tvSkill.setText(lesson.getPrimarySkill());
        }
        if (lesson.getPrimaryTactics() != null && lesson.getPrimaryTactics().length() > 0) {
            tvTactic.setText(lesson.getPrimaryTactics());
        }

        findViewById(R.id.bt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
