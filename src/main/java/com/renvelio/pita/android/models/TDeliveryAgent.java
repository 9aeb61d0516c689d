/*
 * ORMLite-mapped delivery agent with a name, thumbnail, active flag and timestamps, plus a factory
 * for a spinner placeholder.
 */
package com.renvelio.pita.android.models;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.R;

import java.io.Serializable;
import java.util.Date;

public class TDeliveryAgent implements Serializable {

    @DatabaseField(canBeNull = false, id = true, unique = true)
    public int id;

    @DatabaseField
    public String name;

    @DatabaseField
    public String thumbnail;

    @DatabaseField
    public int active;

    @DatabaseField
    public Date created;

    @DatabaseField
    public Date updated;

    /**
     * The placeholder is never written to the database here; id -1 and the resource name are the
     * only fields it sets.
     */
    public static TDeliveryAgent getDefaultDeliveryAgentForSpinner(Context mContext){

        TDeliveryAgent defaultDeliveryAgent = new TDeliveryAgent();
        defaultDeliveryAgent.id = -1;
        defaultDeliveryAgent.name = mContext.getString(R.string.spinner_default_delivery_agent_name);

        return defaultDeliveryAgent;
    }
}
