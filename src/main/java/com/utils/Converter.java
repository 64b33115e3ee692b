/*
 * Seeds the database with the bundled content for each app mode. Activities come from plist
 * assets, and term plans or sessions come from CSV assets that refer to those activities by
 * number; parseResourcesData turns a resource CSV into unsaved ResourceActivity objects.
 * parseActivities must run before parseTermPlans for the same app id, because lessons link only to
 * activities already stored. List-valued plist entries are stored as one string joined with
 * DELIMITER, which replaceDelimiter turns back into line breaks.
 */
package com.utils;

import android.content.ContentResolver;
import android.text.TextUtils;
import android.util.Log;

import com.greendao.dbmodel.Coach;
import com.greendao.dbmodel.DaoSession;
import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.LessonActivityDao;
import com.greendao.dbmodel.LessonDao;
import com.greendao.dbmodel.ResourceActivity;
import com.greendao.dbmodel.Student;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.TermPlanDao;
import com.greendao.dbmodel.WarmUpActivity;
import com.greendao.dbmodel.WarmUpActivityDao;
import com.privotra.support.ZApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.utils.AppSwitchUtils.APP_ID_CARDIO;
import static com.utils.AppSwitchUtils.APP_ID_HOTSHOTS;

public class Converter {

    private static final String TAG = "Converter";
    public static final CharSequence DELIMITER = "############";
    public static final CharSequence DELIMITER_2 = "\", \"";

    /**
     * Index-aligned with termPlanFiles and hotShotsColors, so index 0 pairs the red plist, the red
     * term plan CSV and "red".
     */
    public static String[] hotShotsActivitiesPlists =
            {
                    "red_activities.plist", "blue_activities.plist",
                    "orange_activities.plist", "green_activities.plist",
            };

    public static String[] termPlanFiles =
            {
                    "red_term_plan.csv", "blue_term_plan.csv",
                    "orange_term_plan.csv", "green_term_plan.csv"
            };

    public static String[] hotShotsColors =
            {
                    "red", "blue", "orange", "green"
            };

    public static String[] cardioActivitiesPlists =
            {
                    "CardioActivities.plist"
            };

    /**
     * Index-aligned with cardioTypes; all eight sessions share the same set of Cardio activities.
     */
    public static String[] sessionFiles =
            {
                    "CardioSession1.csv", "CardioSession2.csv", "CardioSession3.csv", "CardioSession4.csv",
                    "CardioSession5.csv", "CardioSession6.csv", "CardioSession7.csv", "CardioSession8.csv",
            };

    /**
     * parseActivities also indexes this for the single Cardio plist, using entry 0.
     */
    public static String[] cardioTypes = new String[]{
            "NO_COLOR",
            "NO_COLOR",
            "NO_COLOR",
            "NO_COLOR",
            "NO_COLOR",
            "NO_COLOR",
            "NO_COLOR",
            "NO_COLOR"
    };

    /**
     * An app id other than HotShots or Cardio leaves the plist list empty, so nothing is inserted.
     * For HotShots each plist's colour serves as both colour and type, while Cardio activities get
     * "NO_COLOR" and later take their type from the plist.
     */
    public static void parseActivities(int appId) {
        List plists = new ArrayList();
        String[] colorOrType = new String[]{};
        if (appId == APP_ID_HOTSHOTS) {
            plists = Arrays.asList(hotShotsActivitiesPlists);
            colorOrType = hotShotsColors;

        } else if (appId == APP_ID_CARDIO) {
            plists = Arrays.asList(cardioActivitiesPlists);
            colorOrType = cardioTypes;
        }

        for (int i = 0; i < plists.size(); i++) {
            List list = PlistUtils.loadArrayFromPlist((String) plists.get(i));
            String color = appId == APP_ID_HOTSHOTS ? colorOrType[i] : "NO_COLOR";
            insertActivitiesIntoDatabase(list, color, colorOrType[i], appId);
        }
    }

    /**
     * The app id must be HotShots or Cardio, because planFiles is read whatever the id is.
     */
    public static void parseTermPlans(int appId) {
        Log.i(TAG, "Data Parse TermPlans or Sessions");

        List<String[]> dataList;
        String[] colorOrType = null;
        String[] planFiles = null;

        if (appId == APP_ID_HOTSHOTS) {
            planFiles = termPlanFiles;
            colorOrType = hotShotsColors;

        } else if (appId == APP_ID_CARDIO) {
            planFiles = sessionFiles;
            colorOrType = cardioTypes;
        }

        List activities = null;
        List<WarmUpActivity> allActivities = WarmUpActivity.getAllActivities(appId);

        // For HotShots the stored activities are filtered by the file's colour, so each colour's
        // plan links only its own activities. For Cardio the full list is assigned on the first
        // pass and reused for every session file.
        for (int i = 0; i < planFiles.length; i++) {
            if (appId == APP_ID_HOTSHOTS) {
                activities = WarmUpActivity.filterByColor(allActivities, colorOrType[i]);

            } else if (appId == APP_ID_CARDIO
                    && activities == null) {

                activities = allActivities;
            }

            // A file that cannot be opened yields null, which mapData ignores.
            dataList = parseTermPlanOrSessionData(planFiles[i]);
            mapData(activities, dataList, colorOrType[i], appId);
        }
    }

    private static void addCoachStudents() {
        Coach.insert("Coach 1");
        Coach.insert("Coach 2");
        Coach.insert("Coach 3");

        Student.insertStudent("Student First 1", "Student Last 1");
        Student.insertStudent("Student First 2", "Student Last 2");
        Student.insertStudent("Student First 3", "Student Last 3");
        Student.insertStudent("Student First 4", "Student Last 4");
        Student.insertStudent("Student First 5", "Student Last 5");
        Student.insertStudent("Student First 6", "Student Last 6");
    }

    /**
     * Each plist entry is a map that must hold ActivityID as numeric text, along with Image,
     * LinkImage, Description, TeachingPoints, FocusQuestions, Variations and Equipment. Each
     * activity is marked as default and saved with insertOrReplace.
     */
    private static List<WarmUpActivity> insertActivitiesIntoDatabase(List activitiesData, String colorOrType, String type, Integer appId) {
        if (activitiesData == null) {
            return new ArrayList<>();
        }

        List<WarmUpActivity> activities = new ArrayList<WarmUpActivity>();
        WarmUpActivityDao activityDao = UtilSQLHelper.getDaoSession().getWarmUpActivityDao();

        for (Object object : activitiesData) {
            HashMap map = (HashMap) object;

            WarmUpActivity warmUpActivity = ModelCreation.createNewWarmUpActivity(appId, null, (String) map.get("ActivityName"), false);
            warmUpActivity.setIsDefault(true);
            warmUpActivity.setActivityID(Integer.parseInt((String) map.get("ActivityID")));

            warmUpActivity.setPrimarySkill((String) map.get("PrimarySkill"));
            warmUpActivity.setSecondarySkill((String) map.get("SecondarySkill"));

            warmUpActivity.setPrimaryTactics((String) map.get("PrimaryTactics"));
            warmUpActivity.setSecondaryTactics((String) map.get("SecondaryTactics"));

            warmUpActivity.setActivityType(colorOrType);
            warmUpActivity.setColor(colorOrType);

            String imageName = (String) map.get("Image");
            if (!imageName.isEmpty()) {
                // Build an android.resource URI for the drawable, without the file extension
                String imagePath = String.format("%s://%s/drawable/%s", ContentResolver.SCHEME_ANDROID_RESOURCE, ZApplication.getAppContext().getPackageName(), imageName.substring(0, imageName.lastIndexOf('.')));
                warmUpActivity.setImagePath(imagePath);

            } else {
                warmUpActivity.setImagePath("");
            }

            String videoLink = (String) map.get("LinkImage");
            if (!videoLink.isEmpty()) {
                warmUpActivity.setVideoPath(videoLink);

            } else {
                warmUpActivity.setVideoPath("");
            }

            // The items "a", "b" and "c" join as "a ############ b ############ c", and
            // replaceDelimiter keeps the spaces, giving "a \n b \n c".
            String delimiter = " " + DELIMITER + " ";

            List description = (List) map.get("Description");
            String descriptionString = TextUtils.join(delimiter, description.toArray(new String[description.size()]));
            warmUpActivity.setActivityDescription(descriptionString);

            List teachingPoints = (List) map.get("TeachingPoints");
            String teachingPointString = TextUtils.join(delimiter, teachingPoints.toArray(new String[teachingPoints.size()]));
            warmUpActivity.setTeachingPoints(teachingPointString);

            List focusQuestions = (List) map.get("FocusQuestions");
            String focusQuestionsString = TextUtils.join(delimiter, focusQuestions.toArray(new String[focusQuestions.size()]));
            warmUpActivity.setFocusQuestions(focusQuestionsString);

            List variations = (List) map.get("Variations");
            String variationsString = TextUtils.join(delimiter, variations.toArray(new String[variations.size()]));
            warmUpActivity.setVariations(variationsString);

            // Different HotShots and Cardio (default)
            if (appId.equals(APP_ID_HOTSHOTS)) {
                // HotShots plists hold Equipment as one string, while Cardio plists hold it as a
                // list and also supply their own ActivityType.
                warmUpActivity.setEquipment((String) map.get("Equipment"));

            } else {
                warmUpActivity.setActivityType((String) map.get("ActivityType"));

                List equipment = (List) map.get("Equipment");
                String equipmentString = TextUtils.join(delimiter, equipment.toArray(new String[equipment.size()]));
                warmUpActivity.setEquipment(equipmentString);
            }

            activityDao.insertOrReplace(warmUpActivity);
            activities.add(warmUpActivity);
        }

        return activities;
    }

    /**
     * Rows with fewer than two cells are skipped, and the first row kept is dropped as the header.
     * If the asset cannot be opened, the list comes back empty.
     */
    public static List<ResourceActivity> parseResourcesData(String filename) {
        List<ResourceActivity> resources = new ArrayList<>();

        try {
            List<String[]> dataList = CSVFile.readAll(ZApplication.getAppContext(), filename);

            for (String[] data : dataList) {
                if (data.length < 2) continue;

                ResourceActivity resource = new ResourceActivity();
                resource.setName(data[0].trim());
                resource.setVideoLink(data[1].trim());
                resources.add(resource);
            }

            // Remove first row
            if (!resources.isEmpty()) {
                resources.remove(0);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return resources;
    }

    private static List<String[]> parseTermPlanData(String filename) {
        List<String[]> result = null;

        try {
            result = CSVFile.readAll(ZApplication.getAppContext(), filename);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private static List<String[]> parseTermPlanOrSessionData(String filename) {
        List<String[]> result = null;

        try {
            result = CSVFile.readAll(ZApplication.getAppContext(), filename);

        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A row counts as empty only when every cell is ""; a zero-length row also counts as empty.
     */
    private static boolean isEmptyRow(String[] row) {
        for (String value : row) {
            if (!value.equalsIgnoreCase("")) return false;
        }

        return true;
    }

    /**
     * Uses column 0 for the term plan id, 1 for the name, 2 for the number, 3 for the intro, 4 for
     * the lesson name and 6 for the activity number or "Play". A row with a term plan id starts a
     * new plan, and the rows after it that have no id continue it. In the same way, a lesson name
     * starts a lesson, and later rows add activities to it.
     */
    private static void mapData(List<WarmUpActivity> activities, List<String[]> dataList, String color, int appID) {
        if (dataList == null) {
            return;
        }

        Map<Integer, WarmUpActivity> map = new HashMap<Integer, WarmUpActivity>();
        for (WarmUpActivity activity : activities) {
            map.put(activity.getActivityID(), activity);
        }

        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        TermPlan currentTerm = null;
        Lesson currentLesson = null;

        TermPlanDao termPlanDao = daoSession.getTermPlanDao();
        LessonDao lessonDao = daoSession.getLessonDao();
        LessonActivityDao lessonActivityDao = daoSession.getLessonActivityDao();

        // Get all existing TermPlan ID
        Set<String> termPlanIDs = TermPlan.getAllTermPlanIDs();

        // Starts at 1 because row 0 is the header.
        for (int i = 1; i < dataList.size(); i++) {
            String[] row = dataList.get(i);
            // If row is empty => skip
            if (isEmptyRow(row)) continue;

            String currentTermPlanID = row[0];

            if (currentTermPlanID != null && !currentTermPlanID.isEmpty()) {
                Log.d("Dev", "all term plans: " + termPlanIDs);

                // Setting currentTerm to null makes the remaining rows of that plan skip lesson
                // and activity work until a new, unknown id appears.
                if (termPlanIDs.contains(currentTermPlanID)) { // Skip term plans that already exist
                    currentTerm = null;
                    continue;
                }

                // Term plan
                String currentTermPlanName = row[1];
                String termPlanNumberStr = row[2];
                // Throws NumberFormatException when column 2 is not an integer.
                int termPlanNumber = Integer.parseInt(termPlanNumberStr);
                String termPlanIntro = row[3];

                currentTerm = ModelCreation.createNewTermPlan(appID, currentTermPlanID, null, currentTermPlanName, color, termPlanNumber, false, termPlanIntro);

                currentTerm.setIsDefault(true);

                termPlanDao.insertOrReplace(currentTerm);
            }

            if (currentTerm != null) {
                // Lesson
                String currentLessonName = row[4];
                // The first row under a new plan must name a lesson, because the activity rows
                // dereference currentLesson.
                if (currentLessonName != null && !currentLessonName.isEmpty()) {
                    currentLesson = ModelCreation.createNewLesson(currentLessonName);
                    currentLesson.setTermPlanID(currentTerm.getId());

                    lessonDao.insertOrReplace(currentLesson);
                }

                // Lesson Activity
                int activityID = "Play".equals(row[6]) ? 0 : Integer.parseInt(row[6]);

                // Reload the lesson to get its full data
                currentLesson = Lesson.findByID(currentLesson.getId());

                // Column 6 must be "Play" or an integer, and "Play" maps to 0, so a literal 0 adds
                // nothing. The lesson was reloaded so its activity count gives the next order
                // index: a lesson with 2 activities gets the new one at index 2. Numbers with no
                // matching activity are skipped.
                if (activityID != 0) {
                    WarmUpActivity activity = map.get(activityID);
                    if (activity != null) {
                        LessonActivity lessonActivity = ModelCreation.createNewLessonActivity(currentLesson.getOrderedLessonActivities().size(), activity);
                        lessonActivity.setLessonID(currentLesson.getId());

                        lessonActivityDao.insertOrReplace(lessonActivity);
                    }

                } else if (row[6].equals("Play")) {
                    // Activity is Play
                    // Update playIndex
                    currentLesson.setPlayIndex(currentLesson.getOrderedLessonActivities().size() + 1);
                    // The play index is one past the current count, so a Play row after 3
                    // activities sets playIndex to 4.
                    currentLesson.update();
                }
            }
        }
    }

    public static String replaceDelimiter(String text) {
        return text.replace(DELIMITER, "\n");
    }
}
