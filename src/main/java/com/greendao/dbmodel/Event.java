package com.greendao.dbmodel;

import com.utils.ModelCreation;
import com.utils.UtilSQLHelper;
import com.privotra.support.ZCollections;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class Event {

    public static final String CALENDAR_CREATE_LOG = "Calendar_Create";
    //----------------------------------------------------------------------------
    //logging
    //----------------------------------------------------------------------------
    public static String TAG = "Event";

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient EventDao myDao;

    /**
     * The LOCATION and NOTE columns are NOT NULL and EventDao binds them without a null check, so
     * both start as "" rather than null. Each new instance also gets a fresh random UUID.
     */
    public Event() {
        //Obtain UUID
        UUID = java.util.UUID.randomUUID().toString();

        //Obtain empty strings
        location = "";
        note = "";
    }

    /**
     * Chains to the no-arg constructor so this entity also gets a UUID and non-null location and
     * note.
     */
    public Event(Long id) {
        this();

        this.id = id;
    }

    /**
     * Sets fields exactly as given and generates no UUID. EventDao.readEntity uses this, so
     * loading a row never replaces its stored UUID.
     */
    public Event(Long id, String UUID, String name, String location, String note,
            Long coachID, Long termPlanID) {
        this.id = id;
        this.UUID = UUID;
        this.name = name;
        this.location = location;
        this.note = note;
        this.coachID = coachID;
        this.termPlanID = termPlanID;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUUID() {
        return this.UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getCoachID() {
        return this.coachID;
    }

    public void setCoachID(Long coachID) {
        this.coachID = coachID;
    }

    public Long getTermPlanID() {
        return this.termPlanID;
    }

    public void setTermPlanID(Long termPlanID) {
        this.termPlanID = termPlanID;
    }

    private Long id;

    private String UUID;
    private String name;
    private String location;
    private String note;

    private Long coachID;

    private Long termPlanID;

    private List<EventDate> eventDates;

    /**
     * Lazily loads the dates on first call and caches them until resetEventDates(). Throws if the
     * entity was never attached to a session.
     */
    public List<EventDate> getEventDates() {
        if (eventDates == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            EventDateDao targetDao = daoSession.getEventDateDao();
            // The query runs outside the lock. If two threads race, both query but only the first
            // result is kept.
            List<EventDate> eventDatesNew = targetDao._queryEvent_EventDates(id);
            synchronized (this) {
                if (eventDates == null) {
                    eventDates = eventDatesNew;
                }
            }
        }
        return eventDates;
    }

    /**
     * Clearing the cache makes the next getEventDates() query the table again.
     */
    public synchronized void resetEventDates() {
        eventDates = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getEventDao() : null;
    }

    public static void logCalendarCreate(TermPlan termPlan, int numberRepeat) {
    }


    /**
     * @return list of all Events sorted by name
     */
    //----------------------------------------------------------------------------
    public static List<Event> getAll() {
        // Sorted by NAME ascending.
        return UtilSQLHelper.getDaoSession().getEventDao().queryBuilder().orderAsc(EventDao.Properties.Name).list();
    }

    /**
     * @param ID for the event which will be search in database
     * @return Event with the given id
     */
    //----------------------------------------------------------------------------
    public static Event findByID(long ID) {
        // In greenDAO, unique() returns null when no row matches and throws DaoException when more
        // than one does.
        return UtilSQLHelper.getDaoSession().getEventDao().queryBuilder().where(EventDao.Properties.Id.eq(ID)).unique();
    }


    //----------------------------------------------------------------------------
    public static Event findByUUID(String uuid) {
        // The UUID column has no UNIQUE constraint, so duplicate UUIDs make unique() throw.
        return UtilSQLHelper.getDaoSession().getEventDao().queryBuilder().where(EventDao.Properties.UUID.eq(uuid)).unique();
    }

    /**
     * @param name for the event which will be search in database
     * @return all Events with the given name
     */
    //----------------------------------------------------------------------------
    public static List<Event> findByName(String name) {
        return UtilSQLHelper.getDaoSession().getEventDao().queryBuilder().where(EventDao.Properties.Name.eq(name)).list();
    }

    /**
     * Inserts the event with name, location and TermPlan, with one weekly EventDate
     * for each lesson of the TermPlan
     * TODO deal with setting coach for event
     *
     * @param name    of the event
     * @param loc     of the event
     * @param termPlan plan of the event; one EventDate is created for each of its lessons
     * @param start   start time of the first lesson
     * @param end     end time of the first lesson
     * @return the Event inserted
     */
    //----------------------------------------------------------------------------
    public static Event insert(String name, String loc, TermPlan termPlan, Date start, Date end) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        EventDao eventDao = daoSession.getEventDao();
        EventDateDao eventDateDao = daoSession.getEventDateDao();

        Event newEvent = ModelCreation.createNewEvent(name, loc, termPlan);
        // The event must be inserted first; insertOrReplace writes the generated row id back into
        // newEvent, and each EventDate below needs it as its event ID.
        eventDao.insertOrReplace(newEvent);

        Calendar cal = Calendar.getInstance();
        // One date per lesson, one week apart. With start Mon 10:00 and three lessons, the starts
        // are Mon 10:00, Mon+7 10:00 and Mon+14 10:00. Adding Calendar.DATE keeps the local time
        // of day across daylight-saving changes.
        for (int i = 0; i < termPlan.getLessons().size(); i++) {
            int days = i * 7;
            EventDate eventDate = new EventDate();
            // Resetting the calendar from start on each pass keeps the offset at exactly i*7 days
            // instead of adding up.
            cal.setTime(start);
            cal.add(Calendar.DATE, days);
            eventDate.setStartTime(cal.getTime());
            cal.setTime(end);
            cal.add(Calendar.DATE, days);
            eventDate.setEndTime(cal.getTime());
            eventDate.setEventID(newEvent.getId());
            eventDateDao.insertOrReplace(eventDate);
        }

        logCalendarCreate(termPlan, -1);

        // Returns the event as read back from the database, not the newEvent instance.
        return findByID(newEvent.getId());
    }

    /**
     * Inserts the event with name, location and TermPlan, with the given number of
     * weekly EventDates
     * TODO deal with setting coach for event
     *
     * @param name          of the event
     * @param loc           of the event
     * @param termPlan      plan of the event
     * @param start         start time of the first lesson
     * @param end           end time of the first lesson
     * @param numberRepeat  of EventDates to create.
     * @return the Event inserted
     */
    //----------------------------------------------------------------------------
    public static Event insert(String name, String loc, TermPlan termPlan, Date start, Date end, int numberRepeat) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        EventDao eventDao = daoSession.getEventDao();
        EventDateDao eventDateDao = daoSession.getEventDateDao();

        Event newEvent = ModelCreation.createNewEvent(name, loc, termPlan);
        eventDao.insertOrReplace(newEvent);

        Calendar cal = Calendar.getInstance();
        // Zero or a negative count creates the event with no dates.
        for (int i = 0; i < numberRepeat; i++) {
            int days = i * 7;
            EventDate eventDate = new EventDate();
            cal.setTime(start);
            cal.add(Calendar.DATE, days);
            eventDate.setStartTime(cal.getTime());
            cal.setTime(end);
            cal.add(Calendar.DATE, days);
            eventDate.setEndTime(cal.getTime());
            eventDate.setEventID(newEvent.getId());
            eventDateDao.insertOrReplace(eventDate);
        }

        logCalendarCreate(termPlan, numberRepeat);
        return findByID(newEvent.getId());
    }

    /**
     * Creates the event and attaches the given event dates to it
     * TODO deal with setting coach for event
     *
     * @param name      name of the event
     * @param loc       loc of the event
     * @param termPlan  term plan of the event
     * @param eventDates the event dates to insert for the event
     * @return the event created
     */
    //----------------------------------------------------------------------------
    public static Event insert(String name, String loc, TermPlan termPlan, List<EventDate> eventDates) {

        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        EventDao eventDao = daoSession.getEventDao();
        EventDateDao eventDateDao = daoSession.getEventDateDao();

        Event newEvent = ModelCreation.createNewEvent(name, loc, termPlan);
        eventDao.insertOrReplace(newEvent);

        // Every given EventDate is changed in place to point at the new event. An empty list
        // leaves the event with no dates.
        for (EventDate eventDate : eventDates) {
            eventDate.setEventID(newEvent.getId());
            eventDateDao.insertOrReplace(eventDate);
        }

        logCalendarCreate(termPlan, -1);

        return findByID(newEvent.getId());
    }

    /**
     * Insert the event into database
     *
     * @param event to be inserted
     * @return Row of the database which the event was inserted. Note, actual database ID can be
     * accessed through event.getID()
     */
    //----------------------------------------------------------------------------
    public static long insert(Event event) {
        // Replaces any row with the same id. The returned row id is also written back into the
        // event.
        return UtilSQLHelper.getDaoSession().getEventDao().insertOrReplace(event);
    }

    /**
     * Deletes all current events of the same name, maintaining the correct dependencies
     *
     * @param name of the event(s) to be deleted
     */
    //----------------------------------------------------------------------------
    public static void deleteByName(String name) {

        // Each match is removed through deleteEvent, so its dates and student links go too.
        List<Event> events = findByName(name);
        if (events.size() > 0) {
            ZCollections.forEach(events, event -> {
                event.deleteEvent();
            });
        }

    }

    /**
     * Deletes the current event, maintaining the correct dependencies
     */
    //----------------------------------------------------------------------------
    public void deleteEvent() {
        // Dates and student links are removed before the event row. getEventDates() and delete()
        // both throw if this entity is detached.
        List<EventDate> eventDates = this.getEventDates();

        ZCollections.forEach(eventDates, eventDate -> {
            eventDate.deleteEventDate();
        });

        // Delete associated EventStudents
        EventStudents.removeByEventID(this.getId());

        this.delete();
    }

    /** Edit an event, essentially stringing together DB calls of
     * 1.Remove or add EventDates so their number matches the lessons of the new Term Plan
     * 2.Edit the name and location by the user entry (i.e. any string)
     * 3.change the Term Plan
     * 4.reschedule the EventDates weekly from the new first start/end time
     * 5.Update the EventDates with the new Info
     *
     * @param newEventName new name of the event
     * @param newEventLoc new location of the event
     * @param newTermPlanID id of the new term plan
     * @param newStart start time of the first lesson
     * @param newEnd end time of the first lesson
     */
    public void edit(String newEventName, String newEventLoc, long newTermPlanID, Date newStart, Date newEnd)
    {
        // Preconditions: this event and newTermPlanID both refer to existing term plans, and the
        // cached date list holds at least as many entries as the old plan has lessons. Otherwise
        // this throws.
        EventDateDao eventDateDao = UtilSQLHelper.getDaoSession().getEventDateDao();

        //1.Remove or add EventDates
        TermPlan termPlan = TermPlan.findByID(this.getTermPlanID());
        TermPlan newTermPlan = TermPlan.findByID(newTermPlanID);

        int originalNumEvents = termPlan.getLessons().size();
        int newNumEvents = newTermPlan.getLessons().size();
        if (newNumEvents < originalNumEvents)
        {
            List<EventDate> eventDates = this.getEventDates();
            // Trims from the end of the list, so the first newNumEvents dates survive. Example:
            // old plan 10 lessons, new plan 8 means indexes 8 and 9 are deleted.
            for (int i = newNumEvents; i < originalNumEvents; i++)
            {
                EventDate delEventDate = eventDates.get(i);
                delEventDate.deleteEventDate();
            }
        }
        else if (newNumEvents > originalNumEvents)
        {
            for (int i = originalNumEvents; i < newNumEvents; i++)
            {
                // Only the event ID is set here. Start and end times are filled in by step 4.
                EventDate newEventDate = new EventDate();
                newEventDate.setEventID(this.getId());
                eventDateDao.insertOrReplace(newEventDate);
            }
        }

        //2.Edit the name and location
        setName(newEventName);
        setLocation(newEventLoc);

        //3.change the Term Plan
        setTermPlanID(newTermPlanID);
        // Throws if this entity is detached.
        update();

        //4.reschedule the EventDates
        Calendar cal = Calendar.getInstance();

        // this.eventDates was not reset after the deletions and inserts above, so the dates are
        // read through a lookup of the stored event.
        Event event = findByID(this.getId());
        List<EventDate> eventDates = event.getEventDates();

        // Every remaining date is rescheduled weekly from the new times. Date i starts at newStart
        // plus i*7 days.
        for (int i = 0; i < newNumEvents; i++) {

            EventDate eventDate = eventDates.get(i);

            int days = i * 7;
            cal.setTime(newStart);
            cal.add(Calendar.DATE, days);
            eventDate.setStartTime(cal.getTime());

            cal.setTime(newEnd);
            cal.add(Calendar.DATE, days);
            eventDate.setEndTime(cal.getTime());

            //5.Update the EventDate with the new Info
            eventDate.update();
        }
    }

    /** Method that returns a calendar with just the date portion of a date set, with all time
     * values set to 0.
     *
     * @param date
     * @return date calendar with 0 times
     */
    public static Calendar getDatePart(Date date){
        // Uses the default time zone. For example, 14:35:10.250 becomes 00:00:00.000 on the same
        // local day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);       // set the milliseconds
        return cal;
    }

    /** For a given current EventDate and new start date,
     * move that lesson to the new start date and, if shiftAll is set,
     * also all later lessons of the same event, keeping their day offsets
     *
     * @param ed current event date
     * @param startDate new start date
     * @param shiftAll whether the later lessons are moved too
     */
    public static void shiftCurrentEventDate(EventDate ed, Date startDate,
                                             boolean shiftAll){

        // ed must belong to an attached event. Entries are matched by start time, not by identity.
        Event event = ed.getEvent();
        List<EventDate> eventDates = event.getEventDates();


        // Captured before the loop, because ed itself may be in the list and get moved. Later
        // comparisons still need its original start.
        Date oldStartDate = ed.getStartTime();

        Calendar cal = Calendar.getInstance();
        EventDate lesEd;
        long duration, daysToShift;


        for(int i = 0; i < eventDates.size(); i++){
            lesEd = eventDates.get(i);
            if (shiftAll){  //Adjust the current EventDate, and all subsequent ones
                // Every date starting at or after the old start moves to startDate plus its
                // calendar-day distance from the old start. It takes startDate's time of day and
                // keeps its own duration. Example: old Mon 10:00, another lesson Mon+7 10:00, new
                // start Wed 11:00 gives Wed+7 11:00.
                if(lesEd.getStartTime().compareTo(oldStartDate) >= 0){

                    daysToShift = daysBetween(oldStartDate, lesEd.getStartTime());
                    duration = lesEd.getEndTime().getTime() - lesEd.getStartTime().getTime();
                    //Set the new Start/End dates for the lesson
                    cal.setTime(startDate);
                    cal.add(Calendar.DATE, (int) daysToShift);    //Set to the days to shift.
                    lesEd.setStartTime(cal.getTime());

                    cal.add(Calendar.MILLISECOND, (int) duration);
                    lesEd.setEndTime(cal.getTime());

                    //Update the record!
                    lesEd.update();
                }
            } else{ // Adjust only the current EventDate

                // Matching is exact to the millisecond. Every date sharing that start moves, and
                // each keeps its duration.
                if(lesEd.getStartTime().compareTo(oldStartDate) == 0){

                    duration = lesEd.getEndTime().getTime() - lesEd.getStartTime().getTime();
                    lesEd.setStartTime(startDate);
                    Date endTime = new Date(startDate.getTime() + duration);
                    lesEd.setEndTime(endTime);

                    //Update the record!
                    lesEd.update();

                }
            }
        }

    }

    /** Method that returns the number of days between two given dates,
     * using only their date parts
     *
     * @param start first date
     * @param end   second date
     * @return  number of days from start to end, 0 if end is not after start
     */
    public static long daysBetween(Date start, Date end)
    {
        // Only calendar days count. Mon 23:00 to Tue 01:00 gives 1, and Tue 01:00 to Mon 23:00
        // gives 0. Stepping by Calendar.DATE counts 23- and 25-hour daylight-saving days as one
        // day each. The loop takes one pass per day.
        Calendar startCal = getDatePart(start);
        Calendar endCal = getDatePart(end);

        long daysBetween = 0;
        while (startCal.before(endCal))
        {
            startCal.add(Calendar.DATE, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /**
     * Update the current event for a set of selected students, coach
     *
     * @param students current selected students for session
     * @param coach selected coach for session
     */
    // ----------------------------------------------------------------------------
    public void updateEvent(List<Student> students, final Coach coach) {

        // All student links are dropped first, then rebuilt from the list. An empty list leaves
        // the event with no students.
        EventStudents.removeByEventID(this.getId());

        if (students.size() > 0) {
            for (Student student : students)
                EventStudents.insert(this.getId(), student.getId());
        }

        // A null coach leaves coachID unchanged rather than clearing it.
        if (coach != null) {
            this.setCoachID(coach.getId());
            this.update();
        }

        // Each date gets the same students and coach, including a null coach.
        List<EventDate> eventDates = this.getEventDates();
        for (EventDate eventDate : eventDates) {
            eventDate.updateEventDate(students, coach);
        }
    }

    //----------------------------------------------------------------------------
    private Coach _coach;

    public Coach getCoach() {
        // Cached after the first successful lookup; setCoachID does not reset it. A null result is
        // not cached, so the lookup runs again.
        if (_coach == null && coachID != null)
            _coach = Coach.findByID(coachID);
        return _coach;
    }

    private TermPlan _termPlan;

    public TermPlan getTermPlan() {
        // Cached like getCoach; setTermPlanID does not reset it.
        if (_termPlan == null && termPlanID != null)
            _termPlan = TermPlan.findByID(termPlanID);
        return _termPlan;
    }

    public List<Student> getStudents() {
        // Queried on every call and not cached.
        return EventStudents.getAssociateStudents(getId());
    }
}
