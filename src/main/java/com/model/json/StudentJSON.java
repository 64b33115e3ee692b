/*
 * Converts a student record, including parent contact details, to and from a flat JSON object.
 * toJSON writes each field under its key and turns the date of birth into a "yyyy-MM-dd" string.
 * parseJSON uses the UUID as identity. With no UUID it imports nothing, and with a UUID already in
 * the database it returns that student unchanged. Otherwise it builds a new student from the
 * remaining keys and stores it.
 */
package com.model.json;

import android.util.Log;

import com.greendao.dbmodel.Student;
import com.utils.UtilSQLHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to do Student <-> JSON conversion.
 */
public class StudentJSON {
    private static final String TAG = "StudentJSON";

    public static final String DEFAULT_EXPORT_NAME = "Student Out";
    public static final String DEFAULT_IMPORT_NAME = "Student In";

    /**
     * Key for the identity that parseJSON uses to reject or deduplicate imports.
     */
    private static String UUIDKey = "UUID";
    private static String firstNameKey = "firstName";
    private static String lastNameKey = "lastName";

    private static String dateOfBirthKey = "dateOfBirth";

    private static String genderKey = "gender";
    private static String nameEventKey = "nameEvent";

    private static String parentEmailKey = "parentEmail";
    private static String parentFirstNameKey = "parentFirstName";
    private static String parentLastNameKey = "parentLastName";
    private static String parentMobileKey = "parentMobile";

    private static String postcodeKey = "postcode";
    private static String stageKey = "stage";
    private static String tShirtKey = "tShirt";

    public StudentJSON() {
    }

    /**
     * Returns the JSONObject corresponding to the Student instance.
     *
     * @return JSONObject
     */
    public static JSONObject toJSON (Student student) {
        // Null input yields null without writing anything.
        if (student == null) {
            Log.i(TAG, "Student object null");
            return null;
        }

        JSONObject jsonStudent = new JSONObject();

        try {
            JSONUtil.putJSONPair(jsonStudent, UUIDKey, student.getUUID());
            JSONUtil.putJSONPair(jsonStudent, firstNameKey, student.getFirstName());
            JSONUtil.putJSONPair(jsonStudent, lastNameKey, student.getLastName());
            // Written as the "yyyy-MM-dd" string the import reads.
            if (student.getDateOfBirth() != null) {
                // A missing date of birth leaves the key out. parseJSON then reads it back as an
                // empty string and leaves the date unset.
                JSONUtil.putJSONPair(jsonStudent, dateOfBirthKey,
                        new SimpleDateFormat("yyyy-MM-dd").format(student.getDateOfBirth()));
            }

            JSONUtil.putJSONPair(jsonStudent, genderKey, student.getGender());

            JSONUtil.putJSONPair(jsonStudent, nameEventKey, student.getNameEvent());

            JSONUtil.putJSONPair(jsonStudent, parentEmailKey, student.getParentEmail());
            JSONUtil.putJSONPair(jsonStudent, parentFirstNameKey, student.getParentFirstName());
            JSONUtil.putJSONPair(jsonStudent, parentLastNameKey, student.getParentLastName());
            JSONUtil.putJSONPair(jsonStudent, parentMobileKey, student.getParentMobile());

            JSONUtil.putJSONPair(jsonStudent, postcodeKey, student.getPostcode());

            JSONUtil.putJSONPair(jsonStudent, stageKey, student.getStage());

            JSONUtil.putJSONPair(jsonStudent, tShirtKey, student.getTShirt());

        } catch (JSONException e) {
            // Any failed put discards the whole object rather than returning a partial one.
            Log.i(TAG, "Fail to put Student JSON pair");
            return null;
        }
        return jsonStudent;
    }

    public static void testWriteJSONStudent () {
        List<Student> students = Student.getAll();

        // Does nothing when no students are stored; otherwise it serializes only the first one.
        if (students.size() > 0) {
            Student student1 = students.get(0);
            String jsonStringStudent = StudentJSON.toJSON(student1).toString();
        }
    }

    public static Student parseJSON (JSONObject jsonStudent) {

        // optString returns an empty string when the key is absent, and the next check treats that
        // as having no identity.
        String uuid = jsonStudent.optString(UUIDKey);
        // If uuid is empty, no student can be imported.
        if (uuid.equals("")) {
            return null;
        }

        // if there is an existing student with same uuid, just return that one. Don't import new one.
        Student student = Student.findByUUID(uuid);
        // The stored record is returned as is; fields in the JSON that differ from it are ignored
        // and nothing is written.
        if (student != null) {
            return student;
        }

        Date dateOfBirth = null;

        // dateOfBirth
        String stringDateOfBirth = jsonStudent.optString(dateOfBirthKey);

        if (!stringDateOfBirth.equals("")) {
            // Dates are expected as yyyy-MM-dd
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // A string that does not match the pattern is logged and leaves dateOfBirth null,
                // so the student is still imported without a date.
                dateOfBirth = sdfDate.parse(stringDateOfBirth);
            } catch (ParseException e) {
                Log.i(TAG, "dateOfBirth --> parse exception");
            }
        }

        String firstName = jsonStudent.optString(firstNameKey);
        String lastName = jsonStudent.optString(lastNameKey);

        String gender = jsonStudent.optString(genderKey);

        String nameEvent = jsonStudent.optString(nameEventKey);

        String parentEmail = jsonStudent.optString(parentEmailKey);
        String parentFirstName = jsonStudent.optString(parentFirstNameKey);
        String parentLastName = jsonStudent.optString(parentLastNameKey);
        String parentMobile = jsonStudent.optString(parentMobileKey);


        String postcode = jsonStudent.optString(postcodeKey);
        String stage = jsonStudent.optString(stageKey);

        // A missing or non-numeric tShirt becomes -1.
        int tShirt = jsonStudent.optInt(tShirtKey, -1);

        Student newStudent = new Student();
        newStudent.setUUID(uuid);

        // The setter is only called for a parsed date, so otherwise the new entity keeps whatever
        // default it has.
        if (dateOfBirth != null) {
            newStudent.setDateOfBirth(dateOfBirth);
        }
        newStudent.setFirstName(firstName);
        newStudent.setLastName(lastName);

        newStudent.setGender(gender);

        newStudent.setNameEvent(nameEvent);

        newStudent.setParentEmail(parentEmail);
        newStudent.setParentFirstName(parentFirstName);
        newStudent.setParentLastName(parentLastName);
        newStudent.setParentMobile(parentMobile);

        newStudent.setPostcode(postcode);
        newStudent.setStage(stage);

        newStudent.setTShirt(tShirt);

        // The UUID lookup above found no match, so this stores the student under that UUID.
        UtilSQLHelper.getDaoSession().getStudentDao().insertOrReplace(newStudent);

        return newStudent;
    }
}
