/*
 * Maps one line of an order under a TOrderMaster: price, quantity and weight for a variant picked
 * at one of three product group levels. getProduct finds the owning TProduct by walking up from
 * whichever group field is set.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;

public class TOrderDetail implements Serializable {
	public final static String ORDER_TYPE_PRE_ORDER = "PREORDER";
	public final static String ORDER_TYPE_READY = "READY";
	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public int price;
	@DatabaseField
	public int quantity;
	@DatabaseField
	public double weight;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TOrderMaster orderMasterId;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TProductGroup1 productGroup1Id;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TProductGroup2 productGroup2Id;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TProductGroup3 productGroup3Id;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;

	/**
	 * Checks group 1, then 2, then 3, and the first non-null one wins; with none set it returns
	 * null. A line holding only productGroup3Id walks group 3, group 2, group 1, then productId,
	 * and a parent left unrefreshed by ORMLite has null foreign fields, so the walk then yields
	 * null.
	 */
	public TProduct getProduct() {
		TProduct mProduct = null;
		if (productGroup1Id != null)
			mProduct = productGroup1Id.getProduct();
		else if (productGroup2Id != null)
			mProduct = productGroup2Id.getProduct();
		else if (productGroup3Id != null)
			mProduct = productGroup3Id.getProduct();
		return mProduct;
	}
}
