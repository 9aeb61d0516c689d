/*
 * ORMLite-mapped delivery package that belongs to a delivery agent; reading a package also loads
 * its agent through the auto-refreshed foreign field, up to the configured refresh depth.
 */
package com.renvelio.pita.android.models;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TDeliveryPackage implements Serializable {

    @DatabaseField(canBeNull = false, id = true, unique = true)
    public int id;

    @DatabaseField
    public String name;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
    public TDeliveryAgent deliveryAgentId;

    @DatabaseField
    public String thumbnail;

    @DatabaseField
    public int active;

    @DatabaseField
    public Date created;

    @DatabaseField
    public Date updated;

    /**
     * Returns an unsaved spinner placeholder with id -1 and a resource name; deliveryAgentId stays
     * null, so code that reads the agent from it must handle null.
     */
    public static TDeliveryPackage getDefaultDeliveryPackageForSpinner(Context mContext){

        TDeliveryPackage defaultDeliveryPackage = new TDeliveryPackage();
        defaultDeliveryPackage.id = -1;
        defaultDeliveryPackage.name = mContext.getString(R.string.spinner_default_delivery_package_name);

        return defaultDeliveryPackage;
    }
}
