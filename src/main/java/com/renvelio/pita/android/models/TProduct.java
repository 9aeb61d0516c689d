package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class TProduct implements Serializable {
	/**
	 * Lower-case values for type. TOrderDetail's order-type constants are upper-case and do not
	 * match these.
	 */
	public static String TYPE_PREORDER = "preorder";
	public static String TYPE_READY = "ready";
	public static String SELLING_TYPE_ECER = "ECER";
	public static String SELLING_TYPE_GROSIR  = "GROSIR";
	/**
	 * Matches the -1 sentinel of percentageDownPayment below, so a product holding it follows the
	 * Tandem 60/40 handling.
	 */
	public static double DEFAULT_PERCENTAGE_DOWN_PAYMENT = -1;// -1 is Global value
	// displaying stock in katalog
	/*
		NORMAL = will display stock on the product
        HIDDEN = will display do no stock on the product
    */
	public static String TYPE_OF_DISPLAYING_STOCK_NORMAL = "NORMAL";
	public static String TYPE_OF_DISPLAYING_STOCK_HIDDEN = "HIDDEN";

	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public String type;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	@DatabaseField
	public String thumbnail;
	@DatabaseField
	public String thumbnailThumb;
	@DatabaseField
	public int priceBefore;
	/**
	 * price is a double, while priceBefore is an int.
	 */
	@DatabaseField
	public double price;
	@DatabaseField
	public int stock;
	@DatabaseField
	public Date dueDate;
	@DatabaseField
	public Date finishedDate;
	@DatabaseField
	public float weight;
	@DatabaseField
	public int isSale;
	@DatabaseField
	public int isRestock;
	@DatabaseField
	public String sellingType;
	@DatabaseField
	// if Tandem 60/40, then use -1. otherwise give the percentage. Example: 70 means 70%
	// if percentage > payment due, then use the same logic and UI as Tandem 60/40
	public double percentageDownPayment;
	@DatabaseField
	/*
		NORMAL = will display stock on the product
		HIDDEN = will display do no stock on the product
	 */
	public String typeOfDisplayingStock;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;
}
