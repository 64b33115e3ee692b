package com.greendao.dbmodel;

import com.utils.ModelCreation;
import com.utils.UtilSQLHelper;

import java.util.List;

/**
 * Entity for the COACH table; CoachDao maps fields id through venueName, in this order, to
 * columns 0 to 7.
 */
public class Coach {

    private Long id;
    private String UUID;
    private String coachID;
    private String firstName;
    private String surname;
    private String email;
    private String mobile;
    private String venueName;

    public Coach() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getCoachID() {
        return coachID;
    }

    public void setCoachID(String coachID) {
        this.coachID = coachID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    /**
     * Same form as Student.getFullName: a missing part becomes "", so a coach made from a contact
     * name alone reads "Ann Smith " with a trailing space.
     */
    public String getFullName() {
        return String.format("%s %s", (firstName != null) ? firstName : "", (surname != null) ? surname : "");
    }

    /**
     * The full name; AssignActivity matches list items on it.
     */
    @Override
    public String toString() {
        return getFullName();
    }

    // Queries

    public static List<Coach> getAll() {
        return UtilSQLHelper.getDaoSession().getCoachDao().queryBuilder()
                .orderAsc(CoachDao.Properties.FirstName)
                .list();
    }

    /**
     * unique() returns null when no row matches.
     */
    public static Coach findByID(long ID) {
        return UtilSQLHelper.getDaoSession().getCoachDao().queryBuilder()
                .where(CoachDao.Properties.Id.eq(ID))
                .unique();
    }

    /**
     * Returns null when no coach has this UUID; an imported coach is matched on it.
     */
    public static Coach findByUUID(String UUID) {
        return UtilSQLHelper.getDaoSession().getCoachDao().queryBuilder()
                .where(CoachDao.Properties.UUID.eq(UUID))
                .unique();
    }

    // CRUD Methods

    /**
     * Stores a new coach with a fresh UUID; the whole name goes into the first name.
     */
    public static Coach insert(String name) {
        Coach coach = ModelCreation.createNewCoach(name);
        UtilSQLHelper.getDaoSession().getCoachDao().insertOrReplace(coach);
        return coach;
    }

    /**
     * Returns the row id, which is also written into the coach.
     */
    public static long insert(Coach coach) {
        return UtilSQLHelper.getDaoSession().getCoachDao().insertOrReplace(coach);
    }

    public void update() {
        UtilSQLHelper.getDaoSession().getCoachDao().update(this);
    }

    public void delete() {
        UtilSQLHelper.getDaoSession().getCoachDao().delete(this);
    }

    /**
     * Inserts when id is null, otherwise updates the row with that id.
     */
    public void save() {
        CoachDao coachDao = UtilSQLHelper.getDaoSession().getCoachDao();
        if (id == null) {
            coachDao.insert(this);
        } else {
            coachDao.update(this);
        }
    }
}
