/*
 * Keeps the local database in step with server-side changes to HotShot and cardio content, using
 * timestamps kept in SharedPreferences. A sync first stamps the current time under the type's
 * CURRENT key. It then asks the server for histories changed since the PREVIOUS key, applies
 * deletions locally and refetches added or updated items by ID. The CURRENT stamp is copied into
 * PREVIOUS only when the second stage succeeds, so the next sync starts from the moment this one
 * began. prepare must run first, so that an empty PREVIOUS value falls back to a stored release
 * date instead of ending the sync.
 */
package com.api;

import android.content.SharedPreferences;

import com.greendao.dbmodel.History;
import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.utils.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Headers;

public class ApiHelper {

    /**
     * Reports a null error on success; the list is also null when no request was made.
     */
    public interface GetHistoryCallback {
        void onFinished(List<History> histories, Exception error);
    }

    public interface GetTermPlanCallback {
        void onFinished(List<TermPlan> termPlanList, Exception error);
    }

    public interface GetActivityCallback {
        void onFinished(List<WarmUpActivity> activities, Exception error);
    }

    public interface HelperCallback {
        void onFinished(Exception error);
    }

    /**
     * The PREVIOUS keys hold the last successful sync and are also the type values passed through
     * the fetch methods; the CURRENT keys hold the start time of a sync in progress.
     */
    public static final String HOTSHOT_PREVIOUS_FETCH_TIME = "hot_shots_previous_fetch_time";
    public static final String CARDIO_PREVIOUS_FETCH_TIME = "cardio_previous_fetch_time";
    public static final String RESOURCE_ACTIVITY_PREVIOUS_FETCH_TIME = "resource_activity_previous_fetch_time";
    public static final String HOTSHOT_CURRENT_FETCH_TIME = "hot_shots_current_fetch_time";
    public static final String CARDIO_CURRENT_FETCH_TIME = "cardio_current_fetch_time";
    public static final String DEFAULT_RELEASE_DATE = "2018-07-04";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String RELEASE_DATE = "releaseDate";

    /**
     * The bookmark must be older than 3,600,000 ms before checkFetchedTime starts another sync.
     */
    public static final long ONE_HOUR_IN_MILLIS = 3600000;


    /**
     * If no release date is stored, saves DEFAULT_RELEASE_DATE as UTC midnight in milliseconds,
     * the base that getFetchedTimeInMillis falls back to. Later calls return at once. A parse
     * failure is only logged and leaves the key at 0.
     */
    public void prepare() {
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        long releaseDate = sharedPreferences.getLong(RELEASE_DATE, 0);
        if (releaseDate != 0)
            return;
        try {
            SimpleDateFormat simpleDateFormat = getDateFormatter();
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            releaseDate = simpleDateFormat.parse(DEFAULT_RELEASE_DATE).getTime();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong(RELEASE_DATE, releaseDate);
            editor.apply();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the start time before fetching, so changes made while the requests run are covered by
     * the next sync.
     */
    public void fetchChangesHotShotServerData(HelperCallback callback) {
        setFetchTime(HOTSHOT_CURRENT_FETCH_TIME);
        fetchServerDataChanges(HOTSHOT_PREVIOUS_FETCH_TIME, callback);
    }

    public void fetchChangesCardioServerData(HelperCallback callback) {
        setFetchTime(CARDIO_CURRENT_FETCH_TIME);
        fetchServerDataChanges(CARDIO_PREVIOUS_FETCH_TIME, callback);
    }

    /**
     * Fetches activities first, then term plans or cardio sessions once the activities are stored
     * (their lessons link stored activities). The activity update's outcome does not block the
     * bookmark. Only the second stage
     * decides whether the fetch time advances and what the callback receives. A null list with no
     * error ends the sync with a null error and leaves the bookmark unchanged.
     */
    public void fetchServerDataChanges(String type, HelperCallback callback) {

        getHistoriesFromServer(type, true, (earlierHistories, earlierError) -> {

            if (earlierError != null || earlierHistories == null) {
                if (callback != null) {
                    callback.onFinished(earlierError);
                }
                return;
            }

            // Wrapped in a Runnable so it can run either after the activity update or at once when
            // no activities changed.
            Runnable fetchTermPlans = () -> getHistoriesFromServer(type, false, (historyList, error) -> {

                if (error != null || historyList == null) {
                    if (callback != null) {
                        callback.onFinished(error);
                    }
                    return;
                }

                if (!historyList.isEmpty()) {
                    update(type, false, historyList, updateError -> {
                        if (updateError == null) setFetchedTime(type);
                        if (callback != null) callback.onFinished(updateError);
                    });
                } else {
                    setFetchedTime(type);
                    if (callback != null) callback.onFinished(null);
                }

            });

            if (!earlierHistories.isEmpty()) {
                update(type, true, earlierHistories, updateError -> fetchTermPlans.run());
            } else {
                fetchTermPlans.run();
            }

        });

    }

    /**
     * Sends the type's bookmark to the server in whole seconds and routes to one of four endpoints
     * by type and isActivity. When the bookmark and the release date are both 0, or the type is
     * neither PREVIOUS key, it reports (null, null) without a request. fetchServerDataChanges
     * treats that as an end with no error.
     */
    public void getHistoriesFromServer(String type, boolean isActivity, final GetHistoryCallback callback) {

        long fetchedTime = getFetchedTimeInMillis(type);

        if (fetchedTime == 0) {
            if (callback != null) {
                callback.onFinished(null, null);
            }
            return;
        }

        HistoryImplementor historyImplementor = new HistoryImplementor();
        String fetchedTimeStr = formatFetchedTimeAsString(fetchedTime);
        if (type.equals(HOTSHOT_PREVIOUS_FETCH_TIME)) {

            if (isActivity) {
                historyImplementor.getHotShotActivitiesHistory(fetchedTimeStr, (historyList, error) -> {
                    if (callback != null)
                        callback.onFinished(historyList, error);
                });
            } else {
                historyImplementor.getHotShotTermPlansHistory(fetchedTimeStr, (historyList, error) -> {
                    if (callback != null)
                        callback.onFinished(historyList, error);
                });
            }

        } else if (type.equals(CARDIO_PREVIOUS_FETCH_TIME)) {

            if (isActivity) {
                historyImplementor.getCardioActivitiesHistory(fetchedTimeStr, (historyList, error) -> {
                    if (callback != null)
                        callback.onFinished(historyList, error);
                });
            } else {
                historyImplementor.getCardioSessionsHistory(fetchedTimeStr, (historyList, error) -> {
                    if (callback != null)
                        callback.onFinished(historyList, error);
                });
            }

        } else {
            if (callback != null) {
                callback.onFinished(null, null);
            }
        }
    }

    /**
     * Deletions are applied locally at once: an activity loses its lesson links and is flagged
     * deleted, and a term plan or cardio session is flagged removed. Additions and updates are
     * refetched from the server by ID, and the callback gets the error from that request.
     */
    public void update(String type, boolean isActivity, List<History> historyList, final HelperCallback callback) {

        List<History> removedItems = History.filterByDelete(historyList);
        List<History> addOrUpdateItems = History.filterByAddOrUpdate(historyList);

        String inClause = "";
        String itemID = "";
        if (type.equals(HOTSHOT_PREVIOUS_FETCH_TIME))
            itemID = "TermPlan_";
        else if (type.equals(CARDIO_PREVIOUS_FETCH_TIME))
            itemID = "CardioSession_";

        for (History history : removedItems) {
            if (isActivity) {
                int activityID = (int) history.getItemIdAsLong();
                WarmUpActivity warmUpActivity = WarmUpActivity.findByActivityID(activityID);
                if (warmUpActivity != null) {
                    List<LessonActivity> lessonActivities = warmUpActivity.getLessonActivities();
                    for (LessonActivity lessonActivity : lessonActivities) {
                        lessonActivity.delete();
                    }
                    warmUpActivity.setDeleted(true);
                    warmUpActivity.update();
                }
            } else {
                // Local term plan IDs carry a type prefix, so item 12 from a cardio history is
                // looked up as "CardioSession_12".
                String termPlanID = itemID + history.getItemID();
                TermPlan termPlan = TermPlan.findByTermPlanID(termPlanID);
                if (termPlan != null) {
                    termPlan.setIsRemoved(true);
                    termPlan.update();
                }
            }
        }

        for (History history : addOrUpdateItems) {
            // IDs are joined with commas and the trailing comma is dropped: items 4, 7 and 9 give
            // "4,7,9".
            inClause += history.getItemID() + ",";
        }

        if (!inClause.isEmpty()) {
            inClause = inClause.substring(0, inClause.length() - 1);
        }

        if (!inClause.isEmpty()) {

            if (isActivity) {
                ActivityImplementor activityImplementor = new ActivityImplementor();
                if (type.equals(ApiHelper.HOTSHOT_PREVIOUS_FETCH_TIME)) {
                    activityImplementor.getSelectedActivities(inClause, (fetched, error) -> {
                        if (callback != null) callback.onFinished(error);
                        return null;
                    });
                } else if (type.equals(ApiHelper.CARDIO_PREVIOUS_FETCH_TIME)) {
                    activityImplementor.getSelectedCardioActivities(inClause, (fetched, error) -> {
                        if (callback != null) callback.onFinished(error);
                        return null;
                    });
                }
            } else {
                TermPlanImplementor termPlanImplementor = new TermPlanImplementor();
                TermPlanImplementor.TermPlanCallBack cb = (termPlanList, error) -> {
                    if (callback != null) callback.onFinished(error);
                };
                if (type.equals(ApiHelper.HOTSHOT_PREVIOUS_FETCH_TIME)) {
                    termPlanImplementor.getSelectedTermPlans(inClause, cb);
                } else if (type.equals(ApiHelper.CARDIO_PREVIOUS_FETCH_TIME)) {
                    termPlanImplementor.getSelectedCardioSessions(inClause, cb);
                }
            }

        } else {
            // With nothing to add or update, the callback reports success at once, after any
            // deletions above.
            if (callback != null) callback.onFinished(null);
        }

    }


    /**
     * Starts a background sync for each enabled type whose bookmark is more than an hour old; the
     * call returns without waiting for it.
     */
    public void checkFetchedTime(boolean isHotShotOn, boolean isCardioOn) {
        if (isHotShotOn) {
            checkHotShotTimeFetch();
        }
        if (isCardioOn) {
            checkCardioTimeFetch();
        }
    }

    private void checkHotShotTimeFetch() {
        long fetchedTimeInMillis = getFetchedTimeInMillis(HOTSHOT_PREVIOUS_FETCH_TIME);
        if (fetchedTimeInMillis != 0) {
            long currentTimeInMillis = System.currentTimeMillis();
            // The check is strictly greater than one hour: a bookmark 3,600,000 ms old does not
            // trigger a sync, but one 3,600,001 ms old does. A 0 bookmark falls back to the
            // release date; if that is also 0, nothing is fetched.
            if (currentTimeInMillis - fetchedTimeInMillis > ONE_HOUR_IN_MILLIS) {
                fetchChangesHotShotServerData(null);
            }
        }
    }

    private void checkCardioTimeFetch() {
        long fetchedTimeInMillis = getFetchedTimeInMillis(CARDIO_PREVIOUS_FETCH_TIME);
        if (fetchedTimeInMillis != 0) {
            long currentTimeInMillis = System.currentTimeMillis();
            if (currentTimeInMillis - fetchedTimeInMillis > ONE_HOUR_IN_MILLIS) {
                fetchChangesCardioServerData(null);
            }
        }
    }

    /**
     * Records the start of a sync under a CURRENT key.
     */
    private void setFetchTime(String type) {
        long currentTime = System.currentTimeMillis();
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(type, currentTime);
        editor.apply();
    }

    private long getCurrentTimeInUTC() {
        long now = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        simpleDateFormat.format(new Date(now));
        return 0;
    }

    /**
     * Moves the PREVIOUS bookmark to the stored start time of the sync that just finished; other
     * types write nothing.
     */
    private void setFetchedTime(String type) {
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (type.equals(HOTSHOT_PREVIOUS_FETCH_TIME)) {
            long fetchedTime = sharedPreferences.getLong(HOTSHOT_CURRENT_FETCH_TIME, 0);
            editor.putLong(type, fetchedTime);
        } else if (type.equals(CARDIO_PREVIOUS_FETCH_TIME)) {
            long fetchedTime = sharedPreferences.getLong(CARDIO_CURRENT_FETCH_TIME, 0);
            editor.putLong(type, fetchedTime);
        }
        editor.apply();
    }

    /**
     * A zero bookmark, as on first run or after resetFetchTime, falls back to the release date
     * stored by prepare, so that sync asks for everything changed since then.
     */
    private long getFetchedTimeInMillis(String type) {
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        long fetchedTime = sharedPreferences.getLong(type, 0);
        if (fetchedTime == 0) {
            return sharedPreferences.getLong(RELEASE_DATE, 0);
        }
        return fetchedTime;
    }

    private String formatFetchedTimeAsString(long fetchedTimeInMillis) {
        // Converts to whole seconds and drops the remainder: 90,500 ms becomes "90".
        return String.valueOf((int) (fetchedTimeInMillis / 1000));
    }

    /**
     * Zeroing all four keys makes the next sync start again from the release date.
     */
    public void resetFetchTime() {
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(HOTSHOT_CURRENT_FETCH_TIME, 0);
        editor.putLong(CARDIO_CURRENT_FETCH_TIME, 0);
        editor.putLong(HOTSHOT_PREVIOUS_FETCH_TIME, 0);
        editor.putLong(CARDIO_PREVIOUS_FETCH_TIME, 0);
        editor.apply();
    }

    // utilities
    public static Headers getHeaders() {
        // Builds the bearer-token and JSON Accept headers for API requests; with no stored token
        // the value is just "Bearer ".
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences();
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + sharedPreferences.getString(LoginImplementor.LoginConstants.AUTH_TOKEN_PARAMETER, ""));
        header.put("Accept", "application/json");
        return Headers.of(header);
    }

    /**
     * Returns a new formatter in the device's default time zone on each call; prepare switches it
     * to UTC before parsing.
     */
    private SimpleDateFormat getDateFormatter() {
        return new SimpleDateFormat(DATE_FORMAT);
    }

}
