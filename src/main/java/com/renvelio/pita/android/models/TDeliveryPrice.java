/*
 * ORMLite-mapped price, stored as a double, for one delivery package to one district. Both foreign
 * fields auto-refresh on read, so a loaded price carries its package and district objects, each
 * limited to Config.MAX_FOREIGN_AUTO_REFRESH levels.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TDeliveryPrice implements Serializable {

    @DatabaseField(canBeNull = false, id = true, unique = true)
    public int id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
    public TDeliveryPackage deliveryPackageId;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
    public TDistrict districtId;

    @DatabaseField
    public double price;

    @DatabaseField
    public int active;

    @DatabaseField
    public Date created;

    @DatabaseField
    public Date updated;
}
