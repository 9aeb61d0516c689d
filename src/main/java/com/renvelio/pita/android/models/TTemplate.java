/*
 * Maps a table holding only the shared id, active flag and created and updated timestamps.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class TTemplate implements Serializable {
	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;
}
