/*
 * Maps a stock movement entry: a type string, an int value and a datetime, tied to a variant at
 * group level 1, 2 or 3.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TStockLog implements Serializable {
	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public String type;
	@DatabaseField
	public int value;
	@DatabaseField
	public Date datetime;

	/**
	 * These are three separate foreign fields, as in TOrderDetail, but no method here picks the
	 * one that is set, so readers must check each.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TProductGroup1 productGroup1Id;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TProductGroup2 productGroup2Id;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TProductGroup3 productGroup3Id;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;
}
