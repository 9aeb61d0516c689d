/*
 * ORMLite-mapped product category whose id comes from the data (id = true) rather than being
 * generated; ID_ALL is a fixed id constant kept alongside the class.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class TCategory implements Serializable {

    public static final int ID_ALL = -9999;

    @DatabaseField(canBeNull = false, id = true, unique = true)
    public int id;

    @DatabaseField
    public String name;

    @DatabaseField
    public int active;

    @DatabaseField
    public Date created;

    @DatabaseField
    public Date updated;
}
