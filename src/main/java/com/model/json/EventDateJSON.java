/*
 * Converts one event date to and from JSON. toJSON writes the start and end times as Date.toString
 * text, nests the coach through CoachJSON and the linked students through StudentJSON, and leaves
 * out any part that is missing or fails. parseJSON reads the times back with a matching date
 * pattern, reuses or imports the coach, and inserts a new EventDate row. It then links each parsed
 * student to that row through EventDateStudents, so the insert has to come before the linking.
 */
package com.model.json;

import android.util.Log;

import com.greendao.dbmodel.Coach;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.EventDateStudents;
import com.greendao.dbmodel.Student;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventDateJSON {

    private static final String TAG = "EventDateJSON";

    public static final String DEFAULT_EXPORT_NAME = "EventDate Out";
    public static final String DEFAULT_IMPORT_NAME = "EventDate In";

    // JSON key for object's variables
    private static final String KEY_START_TIME = "startTime";
    private static final String KEY_END_TIME = "endTime";
    private static final String KEY_COACH = "coach";
    private static final String KEY_STUDENT = "students";

    // Returns a JSON object containing the EventDate object
    public static JSONObject toJSON(EventDate eventDateObj) {
        if (eventDateObj == null){
            Log.i(TAG, "EventDate object null");
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            // putJSONPair skips null values, so a date without a time leaves that key out, and
            // parseJSON will reject the entry on import.
            JSONUtil.putJSONPair(jsonObject, KEY_START_TIME, eventDateObj.getStartTime());
            JSONUtil.putJSONPair(jsonObject, KEY_END_TIME, eventDateObj.getEndTime());

            Coach coachObj = eventDateObj.getCoach();
            if (coachObj != null) {
                JSONObject coachJSONObj = CoachJSON.toJSON(coachObj);
                if (coachJSONObj != null) {
                    // If the coach fails to serialise, only the coach is dropped; the date is
                    // still exported without the coach key.
                    jsonObject.put(KEY_COACH, coachJSONObj);
                }
            }

            List<Student> associateStudents = EventDateStudents
                    .getAssociateStudents(eventDateObj.getId());
            // The students key is written only when at least one student serialises, so a date
            // with no students has no students key at all.
            if (associateStudents.size() > 0) {

                JSONArray studentArray = new JSONArray();

                for (Student student : associateStudents) {
                    JSONObject studentJSONObj = StudentJSON.toJSON(student);
                    if (studentJSONObj != null) {
                        studentArray.put(studentJSONObj);
                    }
                }

                if (studentArray.length() > 0) {
                    jsonObject.put(KEY_STUDENT, studentArray);
                }
            }

        } catch (JSONException e) {
            Log.i(TAG, "Fail to put EventDate JSON pair");
            return null;
        }
        return jsonObject;
    }

    public static void testWriteJSONEventDate() {
        List<EventDate> allEventDate = EventDate.getAll();
        if (allEventDate.size() > 0) {
            EventDate testEventDate = allEventDate.get(11);
            JSONObject eventDateJSON = EventDateJSON.toJSON(testEventDate);
            String testEventDateStr = eventDateJSON.toString();
        }
    }

    // This method take a JSON object and create a EventDate object
    // returns the parsed EventDate object
    // returns null if start or end time is empty or cannot be parsed
    public static EventDate parseJSON(JSONObject jsonObject) {

        // Pattern for parsing the date from JSON String
        // Example: "Tue Dec 20 07:00:00 GMT+07:00 2016"
        SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

        // Get startTime from the JSON object
        String startTimeStr = jsonObject.optString(KEY_START_TIME);
        String endTimeStr = jsonObject.optString(KEY_END_TIME);
        // optString returns an empty string for an absent key, so a missing time also ends up in
        // this branch.
        if (startTimeStr.isEmpty() || endTimeStr.isEmpty()) {
            Log.d("Tobin", "EMPTY TIME - Start: " + startTimeStr + " - End: " + endTimeStr);
            return null;
        }

        Date startTime = null;
        Date endTime = null;
        try {
            // The pattern must match the Date.toString text written by putJSONPair. Locale.US
            // keeps day and month names such as "Tue" and "Dec" in English, so parsing does not
            // depend on the device locale.
            startTime = sdf.parse(startTimeStr);
            endTime = sdf.parse(endTimeStr);

        } catch (ParseException e) {
            Log.d("Tobin", "Time parsing exception");
            return null;
        }


        Coach coach = null;
        JSONObject coachJSONObj = jsonObject.optJSONObject(KEY_COACH);
        if (coachJSONObj != null) {
            // CoachJSON.parseJSON returns the stored coach when its UUID already exists, so
            // repeated imports share one coach row. A coach without a UUID gives null, and the
            // date is stored with no coach.
            coach = CoachJSON.parseJSON(coachJSONObj);
        }

        // Create new EventDate object and store data from the JSON object
        EventDate newEventDate = new EventDate();
        newEventDate.setStartTime(startTime);
        newEventDate.setEndTime(endTime);


        if (coach != null) {
            newEventDate.setCoachID(coach.getId());
        }

        // The row id comes from this insert, and the student links below need it.
        long newEventDateID = EventDate.insert(newEventDate);
        newEventDate.setId(newEventDateID);

        JSONArray studentArray = jsonObject.optJSONArray(KEY_STUDENT);
        if (studentArray != null && studentArray.length() > 0) {
            Student student = null;
            // Entries that are not objects, or that fail to parse, are skipped while the rest are
            // still linked. For example, in three entries where the second is not an object, two
            // links are made.
            for (int i = 0; i < studentArray.length(); i++) {
                JSONObject studentJsonObj = studentArray.optJSONObject(i);
                if (studentJsonObj != null) {
                    student = StudentJSON.parseJSON(studentJsonObj);
                    if (student != null) {
                        EventDateStudents.insert(newEventDateID, student.getId());
                    }
                }
            }
        }

        Log.d("Tobin", "EventDate imported: " + newEventDate.getId());
        // No event id is set here; EventJSON.parseJSON sets it on the returned date and then calls
        // update.
        return newEventDate;
    }



}
