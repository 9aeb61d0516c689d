/*
 * Maps a shop-side user account with login, contact, device, push and session fields and an int
 * accessControl value. DEVICE_ANDROID is the one named value for device, and TInbox and TReseller
 * point to this class through their shopUserId fields.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class TShopUser implements Serializable {
	public final static String DEVICE_ANDROID = "ANDROID";

	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public String username;
	@DatabaseField
	public String password;
	@DatabaseField
	public String phone;
	@DatabaseField
	public String email;
	@DatabaseField
	public String device;
	@DatabaseField
	public String pushToken;
	@DatabaseField
	public String sessionToken;


	@DatabaseField
	public int accessControl;
	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;
}
