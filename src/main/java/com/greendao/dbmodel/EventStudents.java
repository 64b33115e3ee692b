package com.greendao.dbmodel;

import com.utils.UtilSQLHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "EVENT_STUDENTS": links a student to a whole event, as
 * EventDateStudents links one to a single date.
 */
public class EventStudents {

    private Long id;
    private Long eventID;
    private Long studentID;

    public EventStudents() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getEventID() {
        return eventID;
    }

    public void setEventID(Long eventID) {
        this.eventID = eventID;
    }

    public Long getStudentID() {
        return studentID;
    }

    public void setStudentID(Long studentID) {
        this.studentID = studentID;
    }

    /**
     * No id is set, so the database assigns a new one.
     */
    public static void insert(long eventID, long studentID) {
        EventStudents eventStudent = new EventStudents();
        eventStudent.setEventID(eventID);
        eventStudent.setStudentID(studentID);
        UtilSQLHelper.getDaoSession().getEventStudentsDao().insertOrReplace(eventStudent);
    }

    public static List<EventStudents> findByEventID(long eventID) {
        return UtilSQLHelper.getDaoSession()
                .getEventStudentsDao()
                .queryBuilder()
                .where(EventStudentsDao.Properties.EventID.eq(eventID))
                .orderAsc(EventStudentsDao.Properties.Id)
                .list();
    }

    /**
     * Removes every student link of the event; the students themselves stay.
     */
    public static void removeByEventID(long eventID) {
        EventStudentsDao eventStudentsDao = UtilSQLHelper.getDaoSession().getEventStudentsDao();
        eventStudentsDao.deleteInTx(findByEventID(eventID));
    }

    /**
     * One entry per link, in the order the links were made. A link whose student no longer
     * exists is left out.
     */
    public static List<Student> getAssociateStudents(long eventID) {
        StudentDao studentDao = UtilSQLHelper.getDaoSession().getStudentDao();
        List<Student> associateStudents = new ArrayList<>();
        for (EventStudents eventStudents : findByEventID(eventID)) {
            Student student = studentDao.load(eventStudents.getStudentID());
            if (student != null) {
                associateStudents.add(student);
            }
        }
        return associateStudents;
    }
}
