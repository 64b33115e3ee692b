/*
 * Form screen that either creates or edits a coach record. onCreate looks up a coach by the id
 * extra. With no match, the form starts blank or is prefilled from the name, email and mobile
 * extras; with a match, it shows the stored coach. On save, all four fields must be filled and the
 * email and phone must pass validation. A new coach is handed back as result extras, while an
 * existing one is updated in place.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.greendao.dbmodel.Coach;
import com.utils.AppSwitchUtils;
import com.privotra.support.form.ZFormItem;
import com.privotra.support.form.ZValidator;

import java.util.List;

public class AddCoachActivity extends BaseActivity {

    /**
     * Intent extra keys shared by the launch intent and the result intent.
     */
    public final static String COACH_ID = "ID";
    public final static String FIRST_NAME = "FIRST_NAME";
    public final static String SURNAME = "SURNAME";
    public final static String EMAIL ="EMAIL";
    public final static String MOBILE = "MOBILE";

    /**
     * Null in add mode; set in onCreate when the id extra matches a stored coach, and it decides
     * whether saving returns extras or writes the record.
     */
    private Coach coach = null;
    private List<ZFormItem> formItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_add_coach);

        // A missing id extra falls back to 0L before the lookup.
        coach = Coach.findByID(getIntent().getLongExtra(COACH_ID, 0L));

        if (coach == null) {
            ((TextView) findViewById(R.id.title_view)).setText("Add Coach");

            // Prefill only runs for a new coach; getString returns an empty string for any key
            // that is not present.
            if (getIntent().getExtras() != null) {
                String firstName = getIntent().getExtras().getString(FIRST_NAME, "");
                String email = getIntent().getExtras().getString(EMAIL, "");
                String mobile = getIntent().getExtras().getString(MOBILE, "");

                ((TextView) findViewById(R.id.add_coach_first_name)).setText(firstName);
                ((TextView) findViewById(R.id.add_coach_email)).setText(email);
                ((TextView) findViewById(R.id.add_coach_phone)).setText(mobile);
            }
        } else {
            ((TextView) findViewById(R.id.add_coach_first_name)).setText(coach.getFirstName());
            ((TextView) findViewById(R.id.add_coach_last_name)).setText(coach.getSurname());
            ((TextView) findViewById(R.id.add_coach_phone)).setText(coach.getMobile());
            ((TextView) findViewById(R.id.add_coach_email)).setText(coach.getEmail());
        }
    }

    public void backButtonClicked(View view) {
        super.onBackPressed();
    }

    public void onSaveButtonClicked(View view) {
        String firstName = ((TextView) findViewById(R.id.add_coach_first_name)).getText().toString().trim();
        String surname = ((TextView) findViewById(R.id.add_coach_last_name)).getText().toString().trim();
        String email = ((TextView) findViewById(R.id.add_coach_email)).getText().toString().trim().toLowerCase();
        String mobile = ((TextView) findViewById(R.id.add_coach_phone)).getText().toString().trim();

        // Checks run in order: empty, email, phone. The first failure shows one toast and returns
        // without setting a result, so the screen stays open.
        if (TextUtils.isEmpty(firstName) ||
                TextUtils.isEmpty(surname) ||
                TextUtils.isEmpty(email) ||
                TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, R.string.alert_mantatory_all, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ZValidator.isValidEmail(email)) {
            Toast.makeText(this, R.string.alert_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ZValidator.isValidPhoneNumber(mobile)) {
            Toast.makeText(this, R.string.alert_invalid_mobile, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent data = new Intent();

        // In edit mode the result intent carries no extras; the changes reach storage through
        // update().
        if (coach == null) {
            data.putExtra(FIRST_NAME, firstName);
            data.putExtra(SURNAME, surname);
            data.putExtra(EMAIL, email);
            data.putExtra(MOBILE, mobile);
        } else {
            coach.setFirstName(firstName);
            coach.setSurname(surname);
            coach.setMobile(mobile);
            coach.setEmail(email);
            coach.update();
        }

        setResult(RESULT_OK, data);
        finish();
    }
}
