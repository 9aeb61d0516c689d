/*
 * Maps a link row pairing one TPaymentMaster with one TOrderMaster. Several rows can share a
 * payment master, tying one payment to many orders, and an order to many payments; both ends are
 * refreshed on read.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TPaymentDetail implements Serializable {
	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TPaymentMaster paymentMasterId;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TOrderMaster orderMasterId;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;
}
