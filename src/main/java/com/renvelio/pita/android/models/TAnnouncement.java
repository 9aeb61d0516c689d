/*
 * ORMLite-mapped announcement with title, message, thumbnail, an int active flag and timestamps;
 * its id uses id = true, so it comes from the data rather than being generated by the database.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class TAnnouncement implements Serializable {

    @DatabaseField(canBeNull = false, id = true, unique = true)
    public int id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String message;

    @DatabaseField
    public String thumbnail;

    @DatabaseField
    public int active;

    @DatabaseField
    public Date created;

    @DatabaseField
    public Date updated;
}
