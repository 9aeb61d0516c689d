/*
 * Maps a payment record: amounts, type, date, bank and account details, notes and the paying
 * reseller. Confirmation is stored as the int flag in confirmed, while CONFIRMED and NOT_CONFIRMED
 * are separate text values, and nothing here converts between them.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TPaymentMaster implements Serializable {
	public final static String TYPE_FULL = "FULL";
	public final static String TYPE_DP = "DP";
	public final static String TYPE_PARTIAL = "PARTIAL";
	public final static String CONFIRMED = "CONFIRMED";
	public final static String NOT_CONFIRMED = "NOT CONFIRMED";
	public final static String BANK_NAME_CASH = "CASH";

	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public int confirmed; // 0: not confirmed 1: confirmed
	/**
	 * Amounts are whole ints here, unlike the double totals in TOrderMaster, so copying between
	 * them drops any fraction.
	 */
	@DatabaseField
	public int totalPayment;
	@DatabaseField
	public int totalPrice;
	@DatabaseField
	public String type;
	@DatabaseField
	public Date datePayment;
	@DatabaseField
	public String bankName;
	@DatabaseField
	public String accountName;
	@DatabaseField
	public String accountNumber;
	@DatabaseField
	public String notes;
	@DatabaseField
	public String additionalNotes;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TReseller resellerId;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;
}
