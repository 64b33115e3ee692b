package com.model.json;

import android.net.Uri;
import android.util.Log;

import com.greendao.dbmodel.Coach;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.EventStudents;
import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.Student;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.FileUtil;
import com.utils.UtilSQLHelper;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventJSON {

    private static final String TAG = "Tobin";

    public static final String DEFAULT_EXPORT_NAME = "Event Out";

    // JSON key for object's variables
    private static String UUIDKey = "UUID";
    private static String nameKey = "name";
    private static String locationKey = "location";
    private static String noteKey = "note";
    private static String coachKey = "coach";
    private static String studentsKey = "students";
    private static String eventDatesKey = "eventDates";
    private static String termPlanKey = "termPlan";

    private static String outputJsonName;


    // Returns a JSON object containing the Event object
    public static JSONObject toJSON(Event event) {
        if (event == null){
            Log.i(TAG, "Event object null");
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            JSONUtil.putJSONPair(jsonObject, UUIDKey, event.getUUID());
            JSONUtil.putJSONPair(jsonObject, nameKey, event.getName());
            JSONUtil.putJSONPair(jsonObject, locationKey, event.getLocation());
            JSONUtil.putJSONPair(jsonObject, noteKey, event.getNote());

            Coach coach = event.getCoach();
            if (coach != null) {
                JSONObject coachJSON = CoachJSON.toJSON(coach);
                if (coachJSON != null) {
                    jsonObject.put(coachKey, coachJSON);
                }
            }

            List<Student> associateStudents = EventStudents
                    .getAssociateStudents(event.getId());

            if (associateStudents.size() > 0) {

                JSONArray studentArray = new JSONArray();

                for (Student student : associateStudents) {
                    JSONObject studentJSONObj = StudentJSON.toJSON(student);
                    if (studentJSONObj != null) {
                        studentArray.put(studentJSONObj);
                    }
                }

                if (studentArray.length() > 0) {
                    jsonObject.put(studentsKey, studentArray);
                }
            }

            TermPlan termPlan = event.getTermPlan();
            if (termPlan != null) {
                JSONObject termPlanJSON = TermPlanJSON.toJSON(termPlan);
                if (termPlanJSON != null) {
                    jsonObject.put(termPlanKey, termPlanJSON);
                }
            }

            List<EventDate> eventDates = event.getEventDates();
            if (eventDates.size() > 0) {
                JSONArray dateArray = new JSONArray();
                for (EventDate eventDate : eventDates) {
                    JSONObject eventDateJSON = EventDateJSON.toJSON(eventDate);
                    if (eventDateJSON != null) {
                        dateArray.put(eventDateJSON);
                    }
                }
                if (dateArray.length() > 0) {
                    jsonObject.put(eventDatesKey, dateArray);
                }
            }
            Log.d("Perrin", "JSONEvent: " + jsonObject);
        } catch (JSONException e) {
            Log.i(TAG, "Fail to put Event JSON pair");
            return null;
        }
        return jsonObject;
    }

    /** Prepare warm up Activity's image ready for zip
     * termPlan's Lessons -> Lesson's Activities -> Activity's Image
     *
     * @param termPlan Term Plan must be work with
     * @param exportDirPath Export directory path
     */
    public static void prepareActivityImagesToZip(TermPlan termPlan, String exportDirPath){
        if (termPlan == null) {
            return;
        }
        List<Lesson> termPlanLessons = termPlan.getLessons();
        for (Lesson lesson : termPlanLessons) {
            for (LessonActivity lessonActivity : lesson.getOrderedLessonActivities()) {
                WarmUpActivity warmUpActivity = lessonActivity.getWarmUpActivity();
                // Put Activity's Image to directory for zipping
                FileUtil.copyActivityImageToZip(warmUpActivity, exportDirPath);
            }
        }
    }

    // This method take a JSON object and create a Event object
    // returns the parsed Event object, or the existing one
    // if an Event with the same UUID is already stored
    // returns null if cannot parse UUIDKey
    public static Event parseJSON(JSONObject eventJSONObj, String eventDirInPath) {

        Log.d(TAG, "EventJSON - Start Parsing Event JSON");

        // Get UUID from the JSON object
        String UUID = eventJSONObj.optString(UUIDKey);
        if (UUID.isEmpty()) {
            Log.d(TAG, "EventJSON - UUID is EMPTY");
            return null;
        }
        Log.d(TAG, "EventJSON - UUID: " + UUID);

        // Check if there is a Event in the database with the same UUID
        Event existedEvent = Event.findByUUID(UUID);
        if (existedEvent != null) {
            Log.d(TAG, "EventJSON - Event found in DATABASE");
            return existedEvent;
        }

        // If it's not found then continue importing the event JSON
        Log.d(TAG, "EventJSON - Start importing new Event");

        String location = eventJSONObj.optString(locationKey);
        String name = eventJSONObj.optString(nameKey);
        String note = eventJSONObj.optString(noteKey);

        Log.d(TAG, "EventJSON - Event Name: " + name);

        // Parse nested JSON object for coach and termPlan
        Coach eventCoach = null;
        TermPlan eventTermPlan = null;

        JSONObject coachJsonObj = eventJSONObj.optJSONObject(coachKey);
        if (coachJsonObj != null) {
            Log.d(TAG, "EventJSON - Parse Coach JSON");
            eventCoach = CoachJSON.parseJSON(coachJsonObj);
        }

        JSONObject termPlanJsonObj = eventJSONObj.optJSONObject(termPlanKey);
        if (termPlanJsonObj != null) {
            Log.d(TAG, "EventJSON - Parse Term Plan JSON");
            eventTermPlan = TermPlanJSON.parseJSON(termPlanJsonObj);
        }

        // Create new Event object and store data from the JSON object
        Log.d(TAG, "EventJSON - Create new Event object");
        Event newEvent = new Event();
        newEvent.setUUID(UUID);
        newEvent.setLocation(location);
        newEvent.setName(name);
        newEvent.setNote(note);

        if (eventCoach != null) {
            Log.d(TAG, "EventJSON - SET Coach: " + eventCoach.getId());
            newEvent.setCoachID(eventCoach.getId());
        }

        if (eventTermPlan != null) {
            Log.d(TAG, "EventJSON - SET Term Plan: " + eventTermPlan.getId());
            newEvent.setTermPlanID(eventTermPlan.getId());
        }

        long newEventID = Event.insert(newEvent);
        newEvent.setId(newEventID);
        Log.d(TAG, "EventJSON - Insert Event to DATABASE - ID: " + newEvent.getId());

        // Start copy Activity Images from .tacoachpremium to proper location
        copyActivityImagesFromZip(eventTermPlan, eventDirInPath);

        JSONArray eventDateArray = eventJSONObj.optJSONArray(eventDatesKey);
        Log.d(TAG, "Event Date Array JSON: " + eventDateArray);
        if (eventDateArray != null && eventDateArray.length() > 0) {
            Log.d(TAG, "Event Date Array JSON - Length: " + eventDateArray.length());
            EventDate eventDate = null;
            for (int i=0; i < eventDateArray.length(); i++) {
                JSONObject eventDateJSON = eventDateArray.optJSONObject(i);
                Log.d(TAG, "Event Date JSON Object: " + eventDateJSON);
                if (eventDateJSON != null) {
                    eventDate = EventDateJSON.parseJSON(eventDateJSON);
                    Log.d(TAG, "Event Date: " + eventDate);
                    if (eventDate != null) {
                        eventDate.setEventID(newEvent.getId());
                        eventDate.update();
                        Log.d(TAG, "Event Date ID: " + eventDate.getId());
                    }
                }
            }
        }

        JSONArray studentArray = eventJSONObj.optJSONArray(studentsKey);
        if (studentArray != null && studentArray.length() > 0) {
            Student student;
            for (int i=0; i < studentArray.length(); i++) {
                JSONObject studentJsonObj = studentArray.optJSONObject(i);
                if (studentJsonObj != null) {
                    student = StudentJSON.parseJSON(studentJsonObj);
                    if (student != null) {
                        EventStudents.insert(newEvent.getId(), student.getId());
                    }
                }
            }
        }

        Log.d(TAG, "EventJSON - DONE importing JSON");
        return Event.findByID(newEvent.getId());
    }

    private static void copyActivityImagesFromZip(TermPlan termPlan, String importDirPath) {
        Log.d(TAG, "EventJSON - Copy Activity Images");

        if (termPlan == null) {
            return;
        }

        // Copy Warm Up Activity Images from the unzipped directory
        // into the app's activity image directory
        // termPlan's Lessons -> Lesson's Activities -> Activity's Image
        // in zip folder, the image file has the same name as the
        // last segment of the image's path, and it is copied under that name only
        List<Lesson> termPlanLessons = termPlan.getLessons();

        for (Lesson lesson : termPlanLessons) {
            for (LessonActivity lessonActivity : lesson.getOrderedLessonActivities()) {
                // Only non-default activities with an image path get their image copied
                WarmUpActivity warmUpActivity = lessonActivity.getWarmUpActivity();
                if (!warmUpActivity.getIsDefault() && !warmUpActivity.getImagePath().trim().isEmpty()) {

                    // Get image path of that Activity
                    String imagePath = warmUpActivity.getImagePath();

                    Log.d(TAG, "EventJSON - Image Path: " + imagePath);

                    // Get image uri from imagePath String
                    Uri imageUri = Uri.parse(imagePath);
                    if (imageUri == null) {
                        Log.d(TAG, "EventJSON - NULL Uri at: " + imagePath);
                        continue;
                    }

                    // Get local image path that has the same name as its file name
                    // in import directory
                    String imageFileName = new File(String.valueOf(imageUri.getLastPathSegment())).getName();
                    String importedImageUriStr = String.format("%s/%s",
                            importDirPath, imageFileName);

                    File importedImageFile = new File(importedImageUriStr);

                    if (importedImageFile.exists()) {
                        FileUtil.copyFiles(importedImageFile, new File(FileUtil.getActivityImageDir(), imageFileName));
                    }
                    else {
                        Log.d(TAG, "EventJSON - Image not found");
                    }
                }
                else {
                    Log.d(TAG, "EventJSON - EMPTY Path");
                }
            }
        }
    }

    public static void testReadJSONEvent() {
        JSONUtil.readJSONFile("Event");
    }

    public static void checkingParsedEvent(){
        // Reading test event parsed in json base on UUID
        Event event = null;
        try {
            event = Event.findByUUID("SOMETHING FUN");

            UtilSQLHelper.getDaoSession().getEventDao().delete(event);

            testReadJSONEvent();
            event = Event.findByUUID("SOMETHING FUN");
        } catch (IndexOutOfBoundsException e) {
            Log.i(TAG, "Imported Event not found");
        }

        // If found test event
        if (event != null) {
            Log.i(TAG,
                    "IMPORTED EVENT properties:\n" +
                            "UUID: " + event.getUUID() + "\n" +
                            "Location: " + event.getLocation() + "\n" +
                            "Name: " + event.getName() + "\n" +
                            "Note: " + event.getNote() + "\n" +
                            "CoachID: " + event.getCoachID() + "\n" +
                            "TermPlanID: " + event.getTermPlanID() + "\n" +
                            "Number of EventDates: " + event.getEventDates().size() + "\n"
            );
        }
    }

    public static String getOutputJsonName() {
        return outputJsonName;
    }

    public static void setOutputJsonName(String outputJsonName) {
        EventJSON.outputJsonName = outputJsonName;
    }
}
