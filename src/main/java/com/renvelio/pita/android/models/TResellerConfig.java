/*
 * Maps a per-reseller row that carries only the id, an active flag, timestamps and the link to its
 * TReseller, which is refreshed on read.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TResellerConfig implements Serializable {
	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TReseller resellerId;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;
}
