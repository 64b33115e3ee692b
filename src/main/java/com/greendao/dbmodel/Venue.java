package com.greendao.dbmodel;

import com.utils.UtilSQLHelper;

import java.util.List;

/**
 * Entity for the VENUE table. The preset venues of DataManager are instances that are never
 * stored.
 */
public class Venue {

    private Long id;
    private String name;
    private String suburb;
    private String streetName;

    public Venue() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSuburb() {
        return suburb;
    }

    public void setSuburb(String suburb) {
        this.suburb = suburb;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    /**
     * The name; the preset list shows and filters venues by it.
     */
    @Override
    public String toString() {
        return getName();
    }

    public static List<Venue> getAll() {
        return UtilSQLHelper.getDaoSession().getVenueDao().queryBuilder()
                .orderAsc(VenueDao.Properties.Name)
                .list();
    }

    /**
     * unique() returns null when no row matches, e.g. for the 0 an add screen is opened with.
     */
    public static Venue findByID(long ID) {
        return UtilSQLHelper.getDaoSession().getVenueDao().queryBuilder()
                .where(VenueDao.Properties.Id.eq(ID))
                .unique();
    }

    public void update() {
        UtilSQLHelper.getDaoSession().getVenueDao().update(this);
    }

    public void delete() {
        UtilSQLHelper.getDaoSession().getVenueDao().delete(this);
    }

    /**
     * Inserts when id is null, otherwise updates the row with that id.
     */
    public void save() {
        VenueDao venueDao = UtilSQLHelper.getDaoSession().getVenueDao();
        if (id == null) {
            venueDao.insert(this);
        } else {
            venueDao.update(this);
        }
    }
}
