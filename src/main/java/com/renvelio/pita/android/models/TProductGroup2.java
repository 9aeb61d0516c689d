/*
 * Maps a second-level variant under a TProductGroup1, with the same price, stock and rule columns
 * as the other levels. Its group 3 children are kept in a list that ORMLite ignores, and that list
 * starts empty rather than null.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TProductGroup2 implements Serializable {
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
	@DatabaseField
	public int isLast;// 0 = false; 1 = true
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TProductGroup1 productGroup1Id;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;

	public List<TProductGroup3> tProductGroup3List = new ArrayList<TProductGroup3>();

	/**
	 * Goes one hop to productGroup1Id and returns its productId. The result is null when either
	 * link is missing, or when the parent was not refreshed far enough to fill productId.
	 */
	public TProduct getProduct() {
		TProduct mProduct = null;
		if (productGroup1Id != null)
			if (productGroup1Id.productId != null)
				mProduct = productGroup1Id.productId;
		return mProduct;
	}
}
