/*
 * Form screen that creates or edits a student with a stage and parent contact details. onCreate
 * binds the text views and a stage spinner backed by a string array. It then looks up a student by
 * the id extra and, if one is found, fills the form and selects the matching stage. The spinner
 * listener keeps stage in step with the selection. On save, the student names and stage are
 * required and the parent email and phone are validated; a new student goes back as result extras,
 * an existing one is updated in place.
 */
package com.evneto.tacoachpremium;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.greendao.dbmodel.Student;
import com.utils.AppSwitchUtils;
import com.privotra.support.form.ZValidator;

public class AddStudentActivity extends BaseActivity {

    /**
     * Extra keys for the launch id and for each field of a new student in the result intent.
     */
    public final static String STUDENT_ID = "ID";
    public final static String FIRST_NAME = "FIRST_NAME";
    public final static String SURNAME = "SURNAME";
    public final static String STAGE = "STAGE";
    public final static String PARENT_FIRSTNAME = "PARENT_FIRSTNAME";
    public final static String PARENT_SURNAME = "PARENT_SURNAME";
    public final static String PARENT_EMAIL = "PARENT_EMAIL";
    public final static String PARENT_MOBILE = "PARENT_MOBILE";

    private SpinnerAdapter adapter;
    private Spinner spinnerStage;
    private TextView tvStudentFirstName;
    private TextView tvStudentLastName;
    private TextView tvParentFirstName;
    private TextView tvParentLastName;
    private TextView tvParentEmail;
    private TextView tvParentPhone;

    /**
     * Starts empty and is replaced by the text of each spinner item that gets selected;
     * onSaveButtonClicked treats an empty value as missing.
     */
    private String stage = "";
    private Student student = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.activity_add_student);

        String[] stages = getResources().getStringArray(R.array.stages_array);

        tvStudentFirstName = (TextView) findViewById(R.id.add_student_firstname);
        tvStudentLastName = (TextView) findViewById(R.id.add_student_lastname);
        tvParentFirstName = (TextView) findViewById(R.id.add_parent_firstname);
        tvParentLastName = (TextView) findViewById(R.id.add_parent_lastname);
        tvParentEmail = (TextView) findViewById(R.id.add_parent_email);
        tvParentPhone = (TextView) findViewById(R.id.add_parent_phone);

        spinnerStage = (Spinner) findViewById(R.id.add_student_stage);
        // The adapter items come from the same array as stages, so a spinner position indexes both
        // alike.
        adapter = ArrayAdapter.createFromResource(this, R.array.stages_array, R.layout.simple_spinner_item);
        spinnerStage.setAdapter(adapter);
        spinnerStage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns Object, so this cast relies on the adapter having been built
                // from a string array resource.
                stage = (String) adapter.getItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A missing id extra falls back to 0L before the lookup; null means add mode.
        student = Student.findByID(getIntent().getLongExtra(STUDENT_ID, 0L));

        if (student == null) {
            ((TextView) findViewById(R.id.title_view)).setText("Add Student");
        } else {
            ((TextView) findViewById(R.id.title_view)).setText("Update Student");
            tvStudentFirstName.setText(student.getFirstName());
            tvStudentLastName.setText(student.getLastName());
            tvParentFirstName.setText(student.getParentFirstName());
            tvParentLastName.setText(student.getParentLastName());
            tvParentEmail.setText(student.getParentEmail());
            tvParentPhone.setText(student.getParentMobile());

            // Copies the stored stage so the field is set before the spinner reports a selection.
            this.stage = student.getStage();

            // Case-insensitive match, so a stored "senior" selects the array entry "Senior". The
            // loop does not stop at a match, so if several entries match the last one wins; no
            // match leaves the spinner's selection as it was.
            for (int i = 0; i < stages.length; i++) {
                if (stages[i].equalsIgnoreCase(stage)) {
                    spinnerStage.setSelection(i);
                }
            }
        }
    }

    public void backButtonClicked(View view) {
        super.onBackPressed();
    }

    public void onSaveButtonClicked(View view) {
        Intent data = new Intent();

        final String student_firstname = tvStudentFirstName.getText().toString().trim();
        final String student_lastname = tvStudentLastName.getText().toString().trim();
        final String parent_firstname = tvParentFirstName.getText().toString().trim();
        final String parent_lastname = tvParentLastName.getText().toString().trim();
        // Parent email is lowercased before validation and storage.
        final String parent_email = tvParentEmail.getText().toString().trim().toLowerCase();
        final String parent_phone = tvParentPhone.getText().toString().trim();

        // Only the student names and stage are checked for emptiness; the parent fields go
        // straight to the validators below.
        if (TextUtils.isEmpty(student_firstname) || TextUtils.isEmpty(student_lastname) || TextUtils.isEmpty(stage)) {
            Toast.makeText(this, R.string.alert_asterisk_mandatory, Toast.LENGTH_SHORT).show();
            return;
        }

        // Unlike the coach form, the validators get a second false argument here.
        if (!ZValidator.isValidEmail(parent_email, false)) {
            Toast.makeText(this, R.string.alert_invalid_email, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!ZValidator.isValidPhoneNumber(parent_phone, false)) {
            Toast.makeText(this, R.string.alert_invalid_mobile, Toast.LENGTH_SHORT).show();
            return;
        }

        // A new student is returned as extras; an existing one is updated and the result intent
        // stays empty.
        if (student == null) {
            data.putExtra(FIRST_NAME, student_firstname);
            data.putExtra(SURNAME, student_lastname);
            data.putExtra(STAGE, stage);
            data.putExtra(PARENT_FIRSTNAME, parent_firstname);
            data.putExtra(PARENT_SURNAME, parent_lastname);
            data.putExtra(PARENT_EMAIL, parent_email);
            data.putExtra(PARENT_MOBILE, parent_phone);
        } else {
            student.setFirstName(student_firstname);
            student.setLastName(student_lastname);
            student.setStage(stage);
            student.setParentFirstName(parent_firstname);
            student.setParentLastName(parent_lastname);
            student.setParentEmail(parent_email);
            student.setParentMobile(parent_phone);
            student.update();
        }

        setResult(RESULT_OK, data);
        finish();
    }
}
