/*
 * ORMLite-mapped city that belongs to a province through a foreign field auto-refreshed on read.
 */
package com.renvelio.pita.android.models;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TCity implements Serializable {

    @DatabaseField(canBeNull = false, id = true, unique = true)
    public int id;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
    public TProvince provinceId;

    @DatabaseField
    public String name;

    @DatabaseField
    public int active;

    @DatabaseField
    public Date created;

    @DatabaseField
    public Date updated;

    /**
     * Builds an unsaved placeholder city for a spinner, with id -1 and a name from a string
     * resource; every other field keeps its Java default, for example provinceId stays null.
     */
    public static TCity getDefaultCityForSpinner(Context mContext){

        TCity defaultCity = new TCity();
        defaultCity.id = -1;
        defaultCity.name = mContext.getString(R.string.spinner_default_city_name);

        return defaultCity;
    }
}
