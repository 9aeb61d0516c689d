/*
 * Maps a first-level product variant owned by a TProduct, with its own price, stock, quantity
 * rules and last-level flag. Its children sit in an unannotated list that ORMLite does not fill
 * and that starts out null.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TProductGroup1 implements Serializable {
	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public String label;
	@DatabaseField
	public String value;
	@DatabaseField
	public int price;
	@DatabaseField
	public int stock;
	@DatabaseField
	public int ruleMinimal;
	@DatabaseField
	public int ruleMaximal;
	@DatabaseField
	public int ruleMultiplier;
	/**
	 * Defaults to 1 for a new object, while isLast in the group 2 and 3 classes starts at 0.
	 */
	@DatabaseField
	public int isLast = 1;// 0 = false; 1 = true
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TProduct productId;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;

	public List<TProductGroup2> tProductGroup2List;

	/**
	 * Returns productId as it is, or null when it is unset.
	 */
	public TProduct getProduct() {
		TProduct mProduct = null;
		if (productId != null)
			mProduct = productId;
		return mProduct;
	}
}
