/*
 * Holds one student's profile and parent contact details, and persists it through the StudentDao
 * taken from the DaoSession that UtilSQLHelper returns. The static finders and the update,
 * updateStudent, insertStudent, delete and save methods each fetch that session again on every
 * call instead of keeping a DAO. A new Student gets a random UUID when it is constructed, while
 * the numeric id stays null until a row is inserted; save relies on that null id to choose insert
 * over update. The coach relation is looked up lazily from coachID and cached in _coach.
 */
package com.greendao.dbmodel;

import com.utils.ModelCreation;
import com.utils.UtilSQLHelper;

import java.util.Date;
import java.util.List;

public class Student  {

    /**
     * Primary key of the STUDENT row; it stays null until the DAO inserts the entity and writes
     * the row id back.
     */
    private Long id;
    /**
     * Random identifier set by the no-argument constructor, so unlike id it exists before the
     * first insert.
     */
    private String UUID;
    private String firstName;
    private String lastName;
    private String gender;
    /**
     * Kept in the database as epoch milliseconds in an INTEGER column.
     */
    private java.util.Date dateOfBirth;
    private String nameEvent;
    private String parentFirstName;
    private String parentLastName;
    private String parentEmail;
    private String parentMobile;
    private String postcode;
    private String stage;
    private Integer tShirt;
    /**
     * Foreign key read by getCoach; changing it later does not clear a coach already cached in
     * _coach.
     */
    private Long coachID;

    /** Used to resolve relations */
    private Coach _coach;

    // KEEP FIELDS - put your custom fields here
    // KEEP FIELDS END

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

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public java.util.Date getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(java.util.Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getNameEvent() {
        return nameEvent;
    }

    public void setNameEvent(String nameEvent) {
        this.nameEvent = nameEvent;
    }

    public String getParentFirstName() {
        return parentFirstName;
    }

    public void setParentFirstName(String parentFirstName) {
        this.parentFirstName = parentFirstName;
    }

    public String getParentLastName() {
        return parentLastName;
    }

    public void setParentLastName(String parentLastName) {
        this.parentLastName = parentLastName;
    }

    public String getParentEmail() {
        return parentEmail;
    }

    public void setParentEmail(String parentEmail) {
        this.parentEmail = parentEmail;
    }

    public String getParentMobile() {
        return parentMobile;
    }

    public void setParentMobile(String parentMobile) {
        this.parentMobile = parentMobile;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public Integer getTShirt() {
        return tShirt;
    }

    public void setTShirt(Integer tShirt) {
        this.tShirt = tShirt;
    }

    public Long getCoachID() {
        return coachID;
    }

    public void setCoachID(Long coachID) {
        this.coachID = coachID;
    }

    // KEEP METHODS - put your custom methods here

    // Default Constructors

    public Student() {
        // Assign a different identifier to each new student
        UUID = java.util.UUID.randomUUID().toString();
    }

    /**
     * Chains to the no-argument constructor, so this path also gets a fresh random UUID before id
     * is set.
     */
    public Student(Long id) {
        this();
        this.id = id;
    }

    /**
     * Copies every column exactly as given and generates no UUID, so a null UUID argument stays
     * null.
     */
    public Student(Long id, String UUID, String firstName, String lastName, String gender, java.util.Date dateOfBirth, String nameEvent, String parentFirstName, String parentLastName, String parentEmail, String parentMobile, String postcode, String stage, Integer tShirt, Long coachID) {
        this.id = id;
        this.UUID = UUID;
        this.firstName = firstName;
        this.lastName = lastName;
        this.gender = gender;
        this.dateOfBirth = dateOfBirth;
        this.nameEvent = nameEvent;
        this.parentFirstName = parentFirstName;
        this.parentLastName = parentLastName;
        this.parentEmail = parentEmail;
        this.parentMobile = parentMobile;
        this.postcode = postcode;
        this.stage = stage;
        this.tShirt = tShirt;
        this.coachID = coachID;
    }

    /**
     * A missing part becomes an empty string, so firstName "Ann" with a null lastName gives "Ann "
     * with a trailing space, and both null give a single space.
     */
    public String getFullName() {
        return String.format("%s %s", (firstName != null) ? firstName : "", (lastName != null) ? lastName : "");
    }

    @Override
    public String toString() {

        return getFullName();
    }

    // Queries

    public static List<Student> getAll() {
        // Returns every student sorted ascending by first name only; there is no second sort key,
        // so students with the same first name come back in no defined order.
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        StudentDao studentDao = daoSession.getStudentDao();

        return studentDao.queryBuilder()
                .orderAsc(StudentDao.Properties.FirstName)
                .list();
    }

    /**
     * Looks up by primary key; unique() returns null when no row matches.
     */
    public static Student findByID(long ID) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        StudentDao studentDao = daoSession.getStudentDao();

        // ensure ID is unique
        return studentDao.queryBuilder()
                .where(StudentDao.Properties.Id.eq(ID))
                .unique();
    }


    /**
     * The UUID column is not declared unique in the table, so unique() throws if two rows share a
     * UUID and returns null if none matches.
     */
    public static Student findByUUID(String UUID) {
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        StudentDao studentDao = daoSession.getStudentDao();

        // ensure UUID is unique
        return studentDao.queryBuilder()
                .where(StudentDao.Properties.UUID.eq(UUID))
                .unique();
    }

    // Get Relationship

    public Coach getCoach() {
        // The coach is fetched only on first use. A null result is not cached, so the lookup
        // repeats on later calls, while a coach once found stays cached even if coachID changes.
        if (_coach == null) {
            _coach = Coach.findByID(coachID);
        }
        return _coach;
    }

    // CRUD Methods

    public void update() {

        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        StudentDao studentDao = daoSession.getStudentDao();

        // Writes every column of this object to the row whose _id equals id, so id must already be
        // set.
        studentDao.update(this);
    }

    /**
     * Overwrites only the names, stage and parent contact fields, then persists the whole entity;
     * gender, birth date, event, postcode, T-shirt size and coach keep their current values.
     */
    public void updateStudent(String newFirstName, String newLastName, String newStage, String newParentFirstName, String newParentLastName, String newParentEmail, String newParentMobile) {

        this.setFirstName(newFirstName);
        this.setLastName(newLastName);
        this.setStage(newStage);
        this.setParentFirstName(newParentFirstName);
        this.setParentLastName(newParentLastName);
        this.setParentEmail(newParentEmail);
        this.setParentMobile(newParentMobile);

        update();
    }

    public static Student insertStudent(String newFirstName, String newLastName) {

        // Get DAO
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        StudentDao studentDao = daoSession.getStudentDao();

        // Create a new student
        Student student = ModelCreation.createNewStudent(newFirstName, newLastName);

        // Replace into SQL
        studentDao.insertOrReplace(student);

        // If the created student had no id, insertOrReplace stores the new row id in it before it
        // is returned; if it had one, any row with that id is replaced.
        return student;
    }

    public void delete() {

        // Get DAO
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        // Deletes the row whose key is this object's id.
        StudentDao studentDao = daoSession.getStudentDao();

        // Delete the student by ID
        studentDao.delete(this);
    }

    public void save() {
        // Get DAO
        DaoSession daoSession = UtilSQLHelper.getDaoSession();
        StudentDao studentDao = daoSession.getStudentDao();

        // Checks if it is insert or update
        if (id == null) {
            // A null id means the entity was never inserted; insert writes the generated row id
            // back through updateKeyAfterInsert, so a second save takes the update branch.
            studentDao.insert(this);
        } else {
            studentDao.update(this);
        }
    }
    // KEEP METHODS END
}
