/*
 * Gives one session its own DAO for each entity, all on the same database. The constructor clones
 * each config from the master's map, gives the copy its own identity scope, builds the DAO on that
 * copy, and registers the DAO under its entity class. The getters return these same instances for
 * as long as the session lives, so code that shares a session shares its caches.
 */
package com.greendao.dbmodel;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity, all on the same database.
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; each holds this session's identity scope.
     */
    private final DaoConfig eventDaoConfig;
    private final DaoConfig eventDateDaoConfig;
    private final DaoConfig eventDateStudentsDaoConfig;
    private final DaoConfig eventStudentsDaoConfig;
    private final DaoConfig lessonDaoConfig;
    private final DaoConfig lessonActivityDaoConfig;
    private final DaoConfig studentDaoConfig;
    private final DaoConfig termPlanDaoConfig;
    private final DaoConfig warmUpActivityDaoConfig;
    private final DaoConfig coachDaoConfig;
    private final DaoConfig venueDaoConfig;
    private final DaoConfig historyDaoConfig;
    private final DaoConfig holidayProgramActivityDaoConfig;
    private final DaoConfig resourceActivityDaoConfig;

    /**
     * Built once in the constructor; each DAO keeps a reference back to this session.
     */
    private final EventDao eventDao;
    private final EventDateDao eventDateDao;
    private final EventDateStudentsDao eventDateStudentsDao;
    private final EventStudentsDao eventStudentsDao;
    private final LessonDao lessonDao;
    private final LessonActivityDao lessonActivityDao;
    private final StudentDao studentDao;
    private final TermPlanDao termPlanDao;
    private final WarmUpActivityDao warmUpActivityDao;
    private final CoachDao coachDao;
    private final VenueDao venueDao;
    private final HistoryDao historyDao;
    private final HolidayProgramActivityDao holidayProgramActivityDao;
    private final ResourceActivityDao resourceActivityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Keeps the database that all DAOs in this session run on.
        super(db);

        // Cloning keeps this session's identity scope out of the master's map and out of other
        // sessions; initIdentityScope then sets up a cache, or none for IdentityScopeType.None.
        eventDaoConfig = daoConfigMap.get(EventDao.class).clone();
        eventDaoConfig.initIdentityScope(type);

        eventDateDaoConfig = daoConfigMap.get(EventDateDao.class).clone();
        eventDateDaoConfig.initIdentityScope(type);

        eventDateStudentsDaoConfig = daoConfigMap.get(EventDateStudentsDao.class).clone();
        eventDateStudentsDaoConfig.initIdentityScope(type);

        eventStudentsDaoConfig = daoConfigMap.get(EventStudentsDao.class).clone();
        eventStudentsDaoConfig.initIdentityScope(type);

        lessonDaoConfig = daoConfigMap.get(LessonDao.class).clone();
        lessonDaoConfig.initIdentityScope(type);

        lessonActivityDaoConfig = daoConfigMap.get(LessonActivityDao.class).clone();
        lessonActivityDaoConfig.initIdentityScope(type);

        studentDaoConfig = daoConfigMap.get(StudentDao.class).clone();
        studentDaoConfig.initIdentityScope(type);

        termPlanDaoConfig = daoConfigMap.get(TermPlanDao.class).clone();
        termPlanDaoConfig.initIdentityScope(type);

        warmUpActivityDaoConfig = daoConfigMap.get(WarmUpActivityDao.class).clone();
        warmUpActivityDaoConfig.initIdentityScope(type);

        coachDaoConfig = daoConfigMap.get(CoachDao.class).clone();
        coachDaoConfig.initIdentityScope(type);

        venueDaoConfig = daoConfigMap.get(VenueDao.class).clone();
        venueDaoConfig.initIdentityScope(type);

        historyDaoConfig = daoConfigMap.get(HistoryDao.class).clone();
        historyDaoConfig.initIdentityScope(type);

        holidayProgramActivityDaoConfig = daoConfigMap.get(HolidayProgramActivityDao.class).clone();
        holidayProgramActivityDaoConfig.initIdentityScope(type);

        resourceActivityDaoConfig = daoConfigMap.get(ResourceActivityDao.class).clone();
        resourceActivityDaoConfig.initIdentityScope(type);

        // Each DAO must be built after its config has its scope, because the DAO reads the scope
        // from it.
        eventDao = new EventDao(eventDaoConfig, this);
        eventDateDao = new EventDateDao(eventDateDaoConfig, this);
        eventDateStudentsDao = new EventDateStudentsDao(eventDateStudentsDaoConfig, this);
        eventStudentsDao = new EventStudentsDao(eventStudentsDaoConfig, this);
        lessonDao = new LessonDao(lessonDaoConfig, this);
        lessonActivityDao = new LessonActivityDao(lessonActivityDaoConfig, this);
        studentDao = new StudentDao(studentDaoConfig, this);
        termPlanDao = new TermPlanDao(termPlanDaoConfig, this);
        warmUpActivityDao = new WarmUpActivityDao(warmUpActivityDaoConfig, this);
        coachDao = new CoachDao(coachDaoConfig, this);
        venueDao = new VenueDao(venueDaoConfig, this);
        historyDao = new HistoryDao(historyDaoConfig, this);
        holidayProgramActivityDao = new HolidayProgramActivityDao(holidayProgramActivityDaoConfig, this);
        resourceActivityDao = new ResourceActivityDao(resourceActivityDaoConfig, this);

        // Maps each entity class to its DAO so that the session's generic calls, such as insert or
        // load with an entity class, find the right one.
        registerDao(Event.class, eventDao);
        registerDao(EventDate.class, eventDateDao);
        registerDao(EventDateStudents.class, eventDateStudentsDao);
        registerDao(EventStudents.class, eventStudentsDao);
        registerDao(Lesson.class, lessonDao);
        registerDao(LessonActivity.class, lessonActivityDao);
        registerDao(Student.class, studentDao);
        registerDao(TermPlan.class, termPlanDao);
        registerDao(WarmUpActivity.class, warmUpActivityDao);
        registerDao(Coach.class, coachDao);
        registerDao(Venue.class, venueDao);
        registerDao(History.class, historyDao);
        registerDao(HolidayProgramActivity.class, holidayProgramActivityDao);
        registerDao(ResourceActivity.class, resourceActivityDao);
    }

    public EventDao getEventDao() {
        return eventDao;
    }

    public EventDateDao getEventDateDao() {
        return eventDateDao;
    }

    public EventDateStudentsDao getEventDateStudentsDao() {
        return eventDateStudentsDao;
    }

    public EventStudentsDao getEventStudentsDao() {
        return eventStudentsDao;
    }

    public LessonDao getLessonDao() {
        return lessonDao;
    }

    public LessonActivityDao getLessonActivityDao() {
        return lessonActivityDao;
    }

    public StudentDao getStudentDao() {
        return studentDao;
    }

    public TermPlanDao getTermPlanDao() {
        return termPlanDao;
    }

    /**
     * The upload service queries WarmUpActivity rows by video path through this DAO.
     */
    public WarmUpActivityDao getWarmUpActivityDao() {
        return warmUpActivityDao;
    }

    /**
     * The static queries and writes in Coach reach the table through this DAO on the shared
     * session.
     */
    public CoachDao getCoachDao() {
        return coachDao;
    }

    public VenueDao getVenueDao() {
        return venueDao;
    }

    public HistoryDao getHistoryDao() {
        return historyDao;
    }

    public HolidayProgramActivityDao getHolidayProgramActivityDao() {
        return holidayProgramActivityDao;
    }

    public ResourceActivityDao getResourceActivityDao() {
        return resourceActivityDao;
    }

}
