/*
 * Maps a province name row and offers a placeholder instance for a spinner.
 */
package com.renvelio.pita.android.models;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.R;

import java.io.Serializable;
import java.util.Date;

public class TProvince implements Serializable {
	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public String name;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;

	/**
	 * Builds a new, unsaved TProvince with id -1 and its name taken from the string resource;
	 * active stays 0 and both dates stay null.
	 */
	public static TProvince getDefaultProvinceForSpinner(Context mContext)
	{
		TProvince tProvince = new TProvince();
		tProvince.id = -1;
		tProvince.name = mContext.getString(R.string.spinner_default_province_name);
		return tProvince;
	}
}
