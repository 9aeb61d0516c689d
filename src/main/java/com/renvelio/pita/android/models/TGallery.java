/*
 * ORMLite-mapped gallery entry with a database-generated id, a type string, text fields, and both
 * a server and a local image path; TYPE_ constants give the two type values defined here.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class TGallery implements Serializable {

    public static final String TYPE_PRODUCT_READY = "PRODUCT_READY";
    public static final String TYPE_PRODUCT_PRE_ORDER = "PRODUCT_PRE_ORDER";

    @DatabaseField(canBeNull = false, generatedId = true, unique = true)
    public int id;

    /**
     * These defaults hold for new objects until changed: objectId starts at -1 and active starts
     * at 1.
     */
    @DatabaseField
    public int objectId = -1;

    @DatabaseField
    public String type;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    @DatabaseField
    public String serverImagePath;

    @DatabaseField
    public String localImagePath;

    @DatabaseField
    public int active = 1;

    @DatabaseField
    public Date created;

    @DatabaseField
    public Date updated;
}
