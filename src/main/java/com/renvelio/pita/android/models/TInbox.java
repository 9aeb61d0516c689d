/*
 * Maps a stored inbox message that links one shop user and one reseller; type and messageType take
 * the string constants below. Both foreign fields are loaded when the row is read, to the depth
 * set by Config.MAX_FOREIGN_AUTO_REFRESH.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TInbox implements Serializable {
	/**
	 * Direction values for type; messageType uses the TEXT or IMAGE pair.
	 */
	public final static String TYPE_IN = "IN";
	public final static String TYPE_OUT = "OUT";
	public final static String MESSAGE_TYPE_TEXT = "TEXT";
	public final static String MESSAGE_TYPE_IMAGE = "IMAGE";
	
	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public String type;
	@DatabaseField
	public String title;
	@DatabaseField
	public String message;
	@DatabaseField
	public String messageType;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TShopUser shopUserId;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TReseller resellerId;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;
}
