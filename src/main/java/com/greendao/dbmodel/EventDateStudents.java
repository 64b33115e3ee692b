/*
 * Links one event date to one student through a row of EVENT_DATE_STUDENTS that holds both ids.
 * The linked EventDate and Student are loaded on demand through the attached DaoSession and cached
 * with the key they were loaded for, so changing an id makes the next getter reload. Static
 * helpers add, list and delete links by event date id through the session from UtilSQLHelper.
 * delete, update and refresh on an instance need a DAO attached first.
 */
package com.greendao.dbmodel;

import com.utils.UtilSQLHelper;
import com.privotra.support.ZCollections;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "EVENT_DATE_STUDENTS".
 */
public class EventDateStudents {

    private Long id;
    private Long eventDateID;
    private Long studentID;
    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;
    /**
     * Used for active entity operations.
     */
    private transient EventDateStudentsDao myDao;
    private EventDate eventDate;
    /**
     * The id that the cached eventDate was loaded for; null means nothing has been loaded yet.
     */
    private transient Long eventDate__resolvedKey;
    private Student student;
    private transient Long student__resolvedKey;


    public EventDateStudents() {
    }

    public EventDateStudents(Long id) {
        this.id = id;
    }

    public EventDateStudents(Long id, Long eventDateID, Long studentID) {
        this.id = id;
        this.eventDateID = eventDateID;
        this.studentID = studentID;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes the active operations throw.
        myDao = daoSession != null ? daoSession.getEventDateStudentsDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventDateID() {
        return eventDateID;
    }

    public void setEventDateID(Long eventDateID) {
        this.eventDateID = eventDateID;
    }

    public Long getStudentID() {
        return studentID;
    }

    public void setStudentID(Long studentID) {
        this.studentID = studentID;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public EventDate getEventDate() {
        Long __key = this.eventDateID;
        // Reloads when no key is cached or the cached key differs from the current eventDateID;
        // the load runs outside the lock, and only the assignment is synchronized.
        if (eventDate__resolvedKey == null || !eventDate__resolvedKey.equals(__key)) {
            __throwIfDetached();
            EventDateDao targetDao = daoSession.getEventDateDao();
            EventDate eventDateNew = targetDao.load(__key);
            synchronized (this) {
                eventDate = eventDateNew;
                eventDate__resolvedKey = __key;
            }
        }
        return eventDate;
    }

    public void setEventDate(EventDate eventDate) {
        synchronized (this) {
            this.eventDate = eventDate;
            // The foreign key and the resolved key follow the given object, so the next
            // getEventDate returns it without a query; a null event date clears both.
            eventDateID = eventDate == null ? null : eventDate.getId();
            eventDate__resolvedKey = eventDateID;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Student getStudent() {
        Long __key = this.studentID;
        // Same caching rule as getEventDate, keyed by studentID.
        if (student__resolvedKey == null || !student__resolvedKey.equals(__key)) {
            __throwIfDetached();
            StudentDao targetDao = daoSession.getStudentDao();
            Student studentNew = targetDao.load(__key);
            synchronized (this) {
                student = studentNew;
                student__resolvedKey = __key;
            }
        }
        return student;
    }

    public void setStudent(Student student) {
        synchronized (this) {
            this.student = student;
            studentID = student == null ? null : student.getId();
            student__resolvedKey = studentID;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        __throwIfDetached();
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        __throwIfDetached();
        myDao.update(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        __throwIfDetached();
        myDao.refresh(this);
    }

    private void __throwIfDetached() {
        // delete, update and refresh rely on this check, since myDao is set only through
        // __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
    }

    /**
     * Every link, ordered by event date id.
     */
    public static List<EventDateStudents> getAll() {
        return UtilSQLHelper.getDaoSession()
                .getEventDateStudentsDao()
                .queryBuilder()
                .orderAsc(EventDateStudentsDao.Properties.EventDateID)
                .list();
    }

    public static void insert(long eventDateID, long studentID) {
        EventDateStudentsDao eventDateStudentsDao = UtilSQLHelper.getDaoSession().getEventDateStudentsDao();
        // The new link has no id, so insertOrReplace adds a new row; nothing looks for an existing
        // pair, so repeating a call stores the same link twice.
        EventDateStudents eventDateStudent = new EventDateStudents();
        eventDateStudent.setEventDateID(eventDateID);
        eventDateStudent.setStudentID(studentID);
        eventDateStudentsDao.insertOrReplace(eventDateStudent);
    }

    public static List<EventDateStudents> findByEventDateID(long eventDateID) {
        return UtilSQLHelper.getDaoSession()
                .getEventDateStudentsDao()
                .queryBuilder()
                .where(EventDateStudentsDao.Properties.EventDateID.eq(eventDateID))
                .list();
    }

    public static void deleteByEventDateID(long eventDateID) {
        // Loads the links, then deletes them one by one; each delete() throws DaoException if the
        // row has no DAO attached. With no links, nothing happens.
        List<EventDateStudents> eventDateStudentsList = findByEventDateID(eventDateID);
        ZCollections.forEach(eventDateStudentsList, eventDateStudents -> eventDateStudents.delete());
    }

    public static List<Student> getAssociateStudents(long eventDateID) {
        List<EventDateStudents> associatesForEvent = findByEventDateID(eventDateID);
        List<Student> associateStudents = new ArrayList<>();
        // Resolves each link's student in query order, with one load for each link whose student
        // is not yet cached.
        ZCollections.forEach(associatesForEvent, es -> associateStudents.add(es.getStudent()));
        return associateStudents;
    }

}
