/*
 * Wraps rows of EVENT_DATE (one timed occurrence with a start, an end, an event id and an optional
 * coach id) and offers static queries and writes through the shared DAO session from
 * UtilSQLHelper. Event and Coach are looked up by id on first access and cached in the instance,
 * and student links are EventDateStudents rows keyed by this id. The listing helpers start from
 * getAll, then filter, group by calendar day or sort by start time in memory. Several instance
 * methods unbox id to a long, so they need an entity that has been inserted or loaded.
 */
package com.greendao.dbmodel;

import android.util.Log;

import com.utils.BeanComparator;
import com.utils.ModelCreation;
import com.utils.UtilSQLHelper;
import com.privotra.support.ZCollections;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entity mapped to table EVENT_DATE.
 */
public class EventDate {

    private Long id;
    /**
     * Ordered so that Calendar.DAY_OF_WEEK minus one indexes it: Sunday is 1 and maps to position
     * 0.
     */
    public static final List<String> WeekDays = Arrays.asList("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday");
    private Date startTime;
    private Date endTime;
    private Long eventID;
    private Long coachID;
    public static String TAG = "EventDate";
    private Coach _coach;
    private Event _event;
    public static final String SEARCH_ALL = "All";


    public EventDate() {
    }

    public EventDate(Long id) {
        this.id = id;
    }

    public EventDate(Long id, Date startTime, Date endTime, Long eventID, Long coachID) {
        this.id = id;
        this.startTime = startTime;
        this.endTime = endTime;
        this.eventID = eventID;
        this.coachID = coachID;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getEventID() {
        return eventID;
    }

    public void setEventID(Long eventID) {
        this.eventID = eventID;
    }

    public Long getCoachID() {
        return coachID;
    }

    public void setCoachID(Long coachID) {
        this.coachID = coachID;
    }

    /**
     * Looks up the event once and keeps it in _event; a later setEventID does not clear the cached
     * value.
     */
    public Event getEvent() {
        if (_event == null) {
            _event = Event.findByID(eventID);
        }
        return _event;
    }

    /**
     * Sorted ascending by start time in SQL.
     */
    public static List<EventDate> getAll() {
        return UtilSQLHelper.getDaoSession()
                .getEventDateDao()
                .queryBuilder()
                .orderAsc(EventDateDao.Properties.StartTime)
                .list();
    }

    /**
     * unique() gives null when no row matches; id is the primary key, so at most one can.
     */
    public static EventDate findByID(long id) {
        return UtilSQLHelper.getDaoSession()
                .getEventDateDao()
                .queryBuilder()
                .where(EventDateDao.Properties.Id.eq(id))
                .unique();
    }

    public void update() {
        UtilSQLHelper.getDaoSession().getEventDateDao().update(this);
    }

    /**
     * Shared pattern with no time fields, used to cut timestamps down to the day in the default
     * time zone.
     */
    private static final SimpleDateFormat dateWithoutTimeFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static Date dateWithoutTime(Date date) {
        try {
            // Formatting to year-month-day text and parsing it back drops the time, so a start at
            // 14:30 becomes 00:00 of the same day; null is returned if the parse fails.
            return dateWithoutTimeFormat.parse(dateWithoutTimeFormat.format(date));
        } catch (ParseException e) {
            Log.e(TAG, "dateWithoutTime parsing error");
        }
        return null;
    }

    public String getWeekDay() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.getStartTime());
        int index = cal.get(Calendar.DAY_OF_WEEK);
        // A Wednesday start gives DAY_OF_WEEK 4, list index 3, "Wednesday"; the start time must be
        // non-null.
        String day = WeekDays.get(index - 1);
        Log.d("Khang", "start time: " + getStartTime() + " " + index);
        return day;
    }

    public int getDateOfYear() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.getStartTime());
        int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
        Log.d("Quang", "Date of Year " + dayOfYear);
        return dayOfYear;
    }

    /**
     * SEARCH_ALL, or an empty name, switches a filter off. dayFilter must equal the event's term
     * plan color string and weekDayFilter must equal getWeekDay(), both ignoring case. The event
     * name must contain eventSearchName, also ignoring case. Each active filter resolves relations
     * row by row.
     */
    public static List<EventDate> findBy(String dayFilter, String weekDayFilter, String eventSearchName) {
        List<EventDate> result = EventDate.getAll();
        if (!dayFilter.equals(SEARCH_ALL)) {
            result = ZCollections.filter(result, eventDate -> eventDate.getEvent().getTermPlan().getColorStringValue().equalsIgnoreCase(dayFilter));
        }
        if (!weekDayFilter.equals(SEARCH_ALL)) {
            result = ZCollections.filter(result, eventDate -> eventDate.getWeekDay().equalsIgnoreCase(weekDayFilter));
        }
        if (!eventSearchName.isEmpty()) {
            result = ZCollections.filter(result, eventDate -> eventDate.getEvent().getName().toUpperCase().contains(eventSearchName.toUpperCase()));
        }
        // BeanComparator is built from the first element, so the sort runs only when at least one
        // row is left.
        if (result.size() > 0) {
            Collections.sort(result, new BeanComparator(result.get(0), "startTime"));
        }

        return result;
    }

    /**
     * Two starts on the same day share one key, because dateWithoutTime maps both to the same
     * midnight and Date equality compares milliseconds.
     */
    public static Map<Date, List<EventDate>> getMapEventDates() {
        List<EventDate> result = EventDate.getAll();
        Map<Date, List<EventDate>> mapCalendar = new HashMap<>();
        for (EventDate eventDate : result) {
            Date date = dateWithoutTime(eventDate.getStartTime());
            if (mapCalendar.containsKey(date)) {
                mapCalendar.get(date).add(eventDate);
            } else {
                mapCalendar.put(date, new ArrayList<EventDate>(Arrays.asList(eventDate)));
            }
        }

        for (Date date : mapCalendar.keySet()) {
            List<EventDate> eventDates = mapCalendar.get(date);
            // Each day's list is sorted by startTime; putting the same key back only replaces its
            // value.
            Collections.sort(eventDates, new BeanComparator(eventDates.get(0), "startTime"));
            mapCalendar.put(date, eventDates);
        }

        return mapCalendar;
    }

    public static EventDate insert(Date startTime, Date endTime) {
        EventDateDao eventDateDao = UtilSQLHelper.getDaoSession().getEventDateDao();
        EventDate eventDate = ModelCreation.createNewEventDate(startTime, endTime);
        // The row id returned by insertOrReplace is stored on the entity before it is returned.
        long id = eventDateDao.insertOrReplace(eventDate);
        eventDate.setId(id);

        return eventDate;
    }

    public static long insert(EventDate eventDate) {
        EventDateDao eventDateDao = UtilSQLHelper.getDaoSession().getEventDateDao();
        return eventDateDao.insertOrReplace(eventDate);
    }

    /**
     * Replaces this date's student links by deleting every existing link and inserting one per
     * given student. A null coach leaves coachID unchanged.
     */
    public void updateEventDate(List<Student> students, Coach coach) {
        EventDateStudents.deleteByEventDateID(this.getId());
        if (students.size() > 0) {
            for (Student student : students) {
                EventDateStudents.insert(this.getId(), student.getId());
            }
        }
        if (coach != null) {
            this.setCoachID(coach.getId());
            this.update();
        }
    }

    /**
     * Both conditions must hold, and both bounds are inclusive. Only dates that start at or after
     * start and end at or before end are returned, so a date that crosses a bound is left out.
     */
    public static List<EventDate> eventDatesWithinDateRange(Date start, Date end) {
        return UtilSQLHelper.getDaoSession()
                .getEventDateDao()
                .queryBuilder()
                .where(EventDateDao.Properties.StartTime.ge(start),
                        EventDateDao.Properties.EndTime.le(end))
                .list();
    }

    public Coach getCoach() {
        // Queries only when a coach id is set, and keeps the first non-null result.
        if (_coach == null && coachID != null) {
            _coach = Coach.findByID(this.coachID);
        }
        return _coach;
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    /**
     * Finds this date's position in its event's date list by id and returns the lesson at the same
     * position in the term plan, so the third date (index 2) gets the third lesson. Returns null
     * if the id is absent or the plan has too few lessons.
     */
    public Lesson getLesson() {
        Event event = this.getEvent();
        int index = -1;
        for (int i = 0; i < event.getEventDates().size(); i++) {
            EventDate eventDate = event.getEventDates().get(i);
            if (eventDate.id.longValue() == this.id.longValue()) {
                index = i;
                break;
            }
        }
        TermPlan termPlan = event.getTermPlan();
        if (index >=0 && index < termPlan.getLessons().size()) {
            return termPlan.getLessons().get(index);
        }
        return null;
    }

    public void deleteEventDate() {
        // Delete all associated students
        EventDateStudents.deleteByEventDateID(this.getId());
        // Link rows go first, then the row itself; delete() alone leaves the links in place.
        this.delete();
    }

    public void delete() {
        UtilSQLHelper.getDaoSession().getEventDateDao().delete(this);
    }
}
