/*
 * Links one category to one product as a row of its own in ORMLite. Both foreign fields are
 * refreshed when the row is read, down to at most Config.MAX_FOREIGN_AUTO_REFRESH levels of nested
 * foreign objects.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TCategoryProduct implements Serializable {

    @DatabaseField(canBeNull = false, id = true, unique = true)
    public int id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
    public TCategory categoryId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
    public TProduct productId;

    @DatabaseField
    public int active;

    @DatabaseField
    public Date created;

    @DatabaseField
    public Date updated;
}
