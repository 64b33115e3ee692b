package com.model.json;

import android.net.Uri;
import android.util.Log;

import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.WarmUpActivity;
import com.model.FileUtil;
import com.model.StreamGetter;
import com.model.ZipUtil;
import com.evneto.tacoachpremium.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    public final static String TAG = "Tobin";

    // Default name for zip file
    public static final String DEFAULT_ZIP_NAME = "Event";
    public static final String ZIP_EXTENSION = ".tacoachpremium";
    public static final String TYPE_EXTENSION = ".type";

    // Put object to JSONObject with key and value
    // if value is String, check if empty or not
    // if not empty, put pair to jsonObject
    public static void putJSONPair(JSONObject jsonObject, String key, Object value)
            throws JSONException {
        if (value == null) {
            return;
        }

        if (value instanceof String) {
            String strVal = (String)value;
            if (!strVal.isEmpty()) {
                jsonObject.put(key, strVal);
            }
        }
        // Put Date type into JSON object
        // Use the toString() method, parse back using SimpleDateFormat
        // Example: "Tue Dec 20 07:00:00 GMT+07:00 2016"
        else if (value instanceof Date) {
            jsonObject.put(key, value.toString());
        }
        else {
            jsonObject.put(key, value);
        }

    }


    // Read event from db and write to a json file,
    // then zip the json file inside a directory and
    // return the path to the zip
    public static String writeJSONFile(Event event) {

        String eventName = event.getName();
        String zipEventName = event.getName() + ZIP_EXTENSION;

        String zipEventPath = FileUtil.getExportDirInSD() + "/" + zipEventName;

        String eventJsonPath = FileUtil.getExportEventDir() + "/" + eventName;

        String eventJsonPathName = eventName + ".json";
        String eventTypePathName = "Event" + TYPE_EXTENSION;

        String path = eventJsonPath + "/" + eventJsonPathName;
        String typePath = eventJsonPath + "/" + eventTypePathName;

        Log.d("Tobin", "Path file tacoachpremium " + eventJsonPath);

        JSONObject eventJSON = EventJSON.toJSON(event);
        String eventString = reformatJsonString(eventJSON.toString());
        if (eventString == null || eventString.isEmpty()) {
            Log.i(TAG, "JSONString is null or empty");
            return null;
        }

        Log.i(TAG, eventString);

        try {
            File eventDir = new File(eventJsonPath);

            // Create directory for JSON file
            FileUtil.createDir(eventDir);

            // Create empty event zip file
            new File(zipEventPath).createNewFile();

            // Create empty target file
            new File(typePath).createNewFile();

            // Prepare images from activity to zip
            EventJSON.prepareActivityImagesToZip(event.getTermPlan(), eventJsonPath);

            // Create the JSON file
            File jsonFile = new File(path);
            jsonFile.createNewFile();

            // open stream to write to jsonFile
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(jsonFile));
            try {
                outputStreamWriter.write(eventString);
                outputStreamWriter.close();
            } catch (IOException e) {
                Log.i(TAG, "Cannot close outputStreamWriter");
                return null;
            }

            // Zip the generated .json file
            ZipUtil.createZip(eventDir, zipEventPath);

        } catch (IOException e) {
            Log.i(TAG, "Cannot write JSON String");
            e.printStackTrace();
            return null;
        }

        return zipEventPath;

    }

    public static String writeJSONFile(WarmUpActivity activity) {

        String activityName = Uri.encode(activity.getName());
        String zipActivityName = activityName + ZIP_EXTENSION;

        String zipActivityPath = FileUtil.getExportDirInSD() + "/" + zipActivityName;

        String activityJsonPath = FileUtil.getExportActivityDir() + "/" + activityName;

        String activityJsonPathName = activityName + ".json";
        String activityTypePathName = "Activity" + TYPE_EXTENSION;


        String path = activityJsonPath + "/" + activityJsonPathName;
        String typePath = activityJsonPath + "/" + activityTypePathName;

        Log.i("Tobin", "Path file tacoachpremium " + activityJsonPath);

        JSONObject activityJSON = WarmUpActivityJSON.toJSON(activity);
        String activityString = reformatJsonString(activityJSON.toString());
        if (activityString == null || activityString.isEmpty()) {

            Log.i("Tobin", "JSONString is null or empty");
            return null;
        }

        Log.i("Tobin", activityString);

        try {
            File activityDir = new File(activityJsonPath);

            // Create directory for JSON file
            FileUtil.createDir(activityDir);

            // Create empty tacoachpremium
            new File(zipActivityPath).createNewFile();

            // Create empty target file
            new File(typePath).createNewFile();

            // Put Activity's Image in Activity folder
            FileUtil.copyActivityImageToZip(activity, activityJsonPath);

            // Create the JSON file
            File jsonFile = new File(path);
            jsonFile.createNewFile();

            // open stream to write to jsonFile
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(jsonFile));
            try {
                outputStreamWriter.write(activityString);
                outputStreamWriter.close();
            } catch (IOException e) {
                Log.i("Tobin", "Cannot close outputStreamWriter");
                return null;
            }

            // Zip the generated .json file
            ZipUtil.createZip(activityDir, zipActivityPath);

        } catch (IOException e) {
            Log.i("Tobin", "Cannot write JSON String");
            e.printStackTrace();
            return null;
        }

        return zipActivityPath;

    }

    // This method will input a .tacoachpremium file path
    // then unzip that file to Import dir
    // input file: event.tacoachpremium
    // unzip to: Import/event
    //
    // return reference fragment, 0 if nothing was imported
    public static int readJSONFile(String inputFilePath) {
        int returnFragment = 0;


        Log.d("Tobin", "Read JSON - START - Path: " + inputFilePath);

        // Open the inputFilePath as a zip file
        File inputFile = new File(inputFilePath);
        String inputFileName = inputFile.getName();

        // Remove .tacoachpremium in file name to get Unzip folder name
        String importName = inputFileName.substring(0, inputFileName
                .lastIndexOf(ZIP_EXTENSION));

        String unzipPathStr = FileUtil.getImportDir() + "/" + importName;
        Log.d("Tobin", "Read JSON - Unzip Path: " + unzipPathStr);
        // Unzip to target Dir, it will look like
        // Import/importName/importName.json
        // A file that cannot be unzipped whole imports nothing
        if (!ZipUtil.unzip(inputFilePath, unzipPathStr)) {
            return returnFragment;
        }

        // Create InputStream to the JSON file inside Import folder
        try {
            String jsonFileInputPath = unzipPathStr
                    + "/" + importName + ".json";

            Log.d("Tobin", "Read JSON - Write file to Dir In - Path: " + jsonFileInputPath);
            InputStream inputStream = StreamGetter.getInputStream(
                    jsonFileInputPath, true);

            // String String to read inputStream to and return
            String jsonString = "";

            // Read the inputStream using inputStreamReader
            InputStreamReader inputStreamReader = new InputStreamReader(
                    inputStream);

            BufferedReader bufferedReader = new BufferedReader(
                    inputStreamReader);

            // str = String to read input stream line by line
            String str = bufferedReader.readLine();
            while (str != null) {
                // add the line to jsonString and add "\n" as
                // we are losing it by reading line by line
                jsonString += str + "\n";
                str = bufferedReader.readLine();
            }

            Log.d("Tobin", "JSON String: " + jsonString);

            // Close the inputStreamReader to free resources
            try {
                inputStreamReader.close();
            } catch (IOException e) {
                Log.d("Tobin", "Cannot close inputStreamReader");
                e.printStackTrace();
            }

            if (jsonString == null || jsonString.isEmpty()) {
                return returnFragment;
            }

            // Create JSON object from the JSON String
            // One file JSON will not have an array
            JSONObject jsonObj = null;
            try {

                jsonObj = new JSONObject(jsonString);
                Log.d("Tobin", "Event JSON Object : " + jsonObj);

            } catch (JSONException e) {

                Log.d("Tobin", "Cannot create jsonObj from eventString");
                e.printStackTrace();
            }
            if (jsonObj == null) {
                return returnFragment;
            }

            // The .type file in the unzipped folder tells whether
            // an Activity or an Event is imported
            String typeFileName = null;
            for (String fileName : new File(unzipPathStr).list()) {
                if (fileName.endsWith(TYPE_EXTENSION)) {
                    typeFileName = fileName;
                    break;
                }
            }
            if (typeFileName.startsWith("Activity")) {
                WarmUpActivity parsedActivity = WarmUpActivityJSON.parseJSON(jsonObj);

                Log.d("Tobin", "Parsed Activity : " + parsedActivity);
                if (parsedActivity != null) {
                    returnFragment = R.id.tab_activities;
                }
            }
            else {
                if (typeFileName.startsWith("Event")) {
                    // parsedEvent is created in db if it is not,
                    // it's just returned if found in database
                    Event parsedEvent = EventJSON.parseJSON(jsonObj, unzipPathStr);

                    Log.d("Tobin", "Parsed Event : " + parsedEvent);
                    if (parsedEvent != null) {
                        returnFragment = R.id.tab_schedule;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return returnFragment;
    }

    // Puts line breaks around JSON separators for readability
    private static String reformatJsonString(String input) {
        input = input.replace(",\"", ",\n\"");
        input = input.replace("[", "\n[");
        input = input.replace("{", "\n{");
        input = input.replace("]", "]\n");
        input = input.replace("}", "}\n");
        return input;
    }

}
