/*
 * Maps a reseller account: contact and bank details, login fields, device and push token, level
 * and session token, plus links to a TShopUser and a district. userLevel and device are plain
 * strings matched against the constants below.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TReseller implements Serializable {
	public final static String USER_LEVEL_NORMAL = "NORMAL";
	public final static String USER_LEVEL_VIP = "VIP";
	public final static String DEVICE_ANDROID = "ANDROID";

	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public String email;
	@DatabaseField
	public String name;
	@DatabaseField
	public String password;
	@DatabaseField
	public String pin;
	@DatabaseField
	public String address;
	@DatabaseField
	public String phone;
	@DatabaseField
	public String orderStatus;
	@DatabaseField
	public String accountName;
	@DatabaseField
	public String accountNumber;
	@DatabaseField
	public String bankName;
	@DatabaseField
	public String device;
	@DatabaseField
	public String pushToken;
	@DatabaseField
	public String userLevel;
	@DatabaseField
	public String sessionToken;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;

	/**
	 * Both foreign objects are refreshed on read, so loading a reseller also loads its shop user
	 * and district, up to the configured depth.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TShopUser shopUserId;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TDistrict districtId;
}
