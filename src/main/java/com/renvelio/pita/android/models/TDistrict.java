/*
 * ORMLite-mapped district under a city, holding a name, a jneCode string, an active flag and
 * timestamps.
 */
package com.renvelio.pita.android.models;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TDistrict implements Serializable {

    @DatabaseField(canBeNull = false, id = true, unique = true)
    public int id;

    /**
     * Auto-refreshed on read, so a loaded district also brings its city and, through the city, its
     * province, within the refresh-level limit.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
    public TCity cityId;

    @DatabaseField
    public String name;

    @DatabaseField
    public String jneCode;

    @DatabaseField
    public int active;

    @DatabaseField
    public Date created;

    @DatabaseField
    public Date updated;

    /**
     * Spinner placeholder built in memory only, with id -1 and a name from a string resource;
     * cityId and jneCode stay null.
     */
    public static TDistrict getDefaultDistrictForSpinner(Context mContext){

        TDistrict defaultDistrict = new TDistrict();
        defaultDistrict.id = -1;
        defaultDistrict.name = mContext.getString(R.string.spinner_default_district_name);

        return defaultDistrict;
    }
}
