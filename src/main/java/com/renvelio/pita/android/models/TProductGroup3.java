/*
 * Maps a third-level variant under a TProductGroup2, with the same price, stock and rule columns,
 * and it has no child list of its own.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TProductGroup3 implements Serializable {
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
	public TProductGroup2 productGroup2Id;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;

	/**
	 * Walks group 2, then group 1, then productId, and returns null at the first missing link; a
	 * parent beyond the ORMLite refresh depth has null foreign fields and stops the walk there.
	 */
	public TProduct getProduct() {
		TProduct mProduct = null;
		if (productGroup2Id != null)
			if (productGroup2Id.productGroup1Id != null)
				if (productGroup2Id.productGroup1Id.productId != null)
					mProduct = productGroup2Id.productGroup1Id.productId;
		return mProduct;
	}
}
