package com.model.json;

import android.util.Log;

import com.greendao.dbmodel.Coach;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachJSON {

    public static final String TAG = "CoachJSON";

    public static final String DEFAULT_EXPORT_NAME = "Coach Out";
    public static final String DEFAULT_IMPORT_NAME = "Coach In";

    // JSON key for object's variables
    private static String coachIDKey = "coachID";
    private static String UUIDKey = "UUID";
    private static String firstNameKey = "firstName";
    private static String surnameKey = "surname";
    private static String emailKey = "email";
    private static String mobileKey = "mobile";
    private static String venueNameKey = "venueName";

    // Returns a JSON object containing the Coach object
    public static JSONObject toJSON(Coach coachObj) {
        if (coachObj == null){
            Log.i(TAG, "Coach object null");
            return null;
        }
        JSONObject jsonObject = new JSONObject();

        try {
            JSONUtil.putJSONPair(jsonObject, coachIDKey, coachObj.getCoachID());
            JSONUtil.putJSONPair(jsonObject, UUIDKey, coachObj.getUUID());
            JSONUtil.putJSONPair(jsonObject, firstNameKey, coachObj.getFirstName());
            JSONUtil.putJSONPair(jsonObject, surnameKey, coachObj.getSurname());
            JSONUtil.putJSONPair(jsonObject, emailKey, coachObj.getEmail());
            JSONUtil.putJSONPair(jsonObject, mobileKey, coachObj.getMobile());
            JSONUtil.putJSONPair(jsonObject, venueNameKey, coachObj.getVenueName());

        } catch (JSONException e) {
            Log.i(TAG, "Fail to put Coach JSON pair");
            return null;
        }
        return jsonObject;
    }

    public static void testWriteJSONCoach() {
        Coach.getAll().size();
    }

    // This method take a JSON object and create a Coach object
    // returns the parsed Coach object, or the existing one
    // if a Coach with the same UUID is already stored
    // returns null if cannot parse UUIDKey
    public static Coach parseJSON(JSONObject jsonObject) {

        // Get UUID from the JSON object
        String UUID = jsonObject.optString(UUIDKey);
        if (UUID.isEmpty()) {
            return null;
        }

        // Check if there is a Coach in the database with the same UUID
        Coach existedCoach = Coach.findByUUID(UUID);
        if (existedCoach != null) {
            Log.i(TAG, "Coach found by UUID");
            return existedCoach;
        }

        // If it's not found then continue importing the coach JSON
        String coachID = jsonObject.optString(coachIDKey);
        String firstName = jsonObject.optString(firstNameKey);
        String surname = jsonObject.optString(surnameKey);
        String email = jsonObject.optString(emailKey);
        String mobile = jsonObject.optString(mobileKey);
        String venueName = jsonObject.optString(venueNameKey);

        // Create new Coach object and store data from the JSON object
        Coach newCoach = new Coach();
        newCoach.setCoachID(coachID);
        newCoach.setUUID(UUID);
        newCoach.setFirstName(firstName);
        newCoach.setSurname(surname);
        newCoach.setEmail(email);
        newCoach.setMobile(mobile);
        newCoach.setVenueName(venueName);

        // Store the new Coach object to the database
        long coachResult = Coach.insert(newCoach);
        newCoach.setId(coachResult);

        Log.i(TAG, "Coach imported");
        return newCoach;
    }

    public static void testParseJSONCoach() {
        // Create JSONObject from JSONString
        JSONObject jsonObj = new JSONObject();

        // Get the coach
        Coach coach = parseJSON(jsonObj);

        // this should return null
        if (coach != null) {
            Log.i(TAG, "Coach is still created");
        }
        else {
            Log.i(TAG, "Coach is null");
        }
    }


}
