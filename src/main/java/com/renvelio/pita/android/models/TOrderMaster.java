/*
 * Maps an order header: status, paid and total amounts, the delivery block, payment due dates,
 * audit names and the owning reseller. Status and delivery type are free strings matched against
 * the constants below. The detail lines sit in an unannotated list, so ORMLite neither stores nor
 * fills it; code that needs them must load the TOrderDetail rows whose orderMasterId points here
 * and assign them.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;
import com.renvelio.pita.android.utils.Config;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class TOrderMaster implements Serializable {
	public final static String DELIVERY_TYPE_ON_THE_SPOT = "ON_THE_SPOT";
	public final static String DELIVERY_TYPE_TITIP_TOKO = "TITIP_TOKO";
	public final static String DELIVERY_TYPE_DROPSHIP = "DROPSHIP";
	public final static String DELIVERY_TYPE_EXPEDITION = "EXPEDITION";
	/**
	 * Statuses are compared as plain strings, and this one holds spaces, unlike the rest.
	 */
	public final static String STATUS_WAITING_FOR_PAYMENT_CONFIRMATION = "WAITING FOR PAYMENT CONFIRMATION";
	public final static String STATUS_ACCEPTED = "ACCEPTED";
	public final static String STATUS_PAID = "PAID";
	public final static String STATUS_SENT = "SENT";
	public final static String STATUS_ONGOING = "ONGOING";

	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public String status;
	@DatabaseField
	public double totalPaid;
	@DatabaseField
	public double totalPrice;
	@DatabaseField
	public String deliveryNumber;
	@DatabaseField
	public String deliveryAgent;
	@DatabaseField
	public String deliveryPackage;
	@DatabaseField
	public Date deliveryDate;
	/**
	 * deliveryCost is a float while totalPaid and totalPrice are doubles, so arithmetic that mixes
	 * them widens to double.
	 */
	@DatabaseField
	public float deliveryCost;
	@DatabaseField
	public String deliverySenderName;
	@DatabaseField
	public String deliverySenderPhone;
	@DatabaseField
	public String deliveryReceiverName;
	@DatabaseField
	public String deliveryReceiverPhone;
	@DatabaseField
	public String deliveryType;
	@DatabaseField
	public String deliveryAddress;
	@DatabaseField
	public String deliveryProvince;
	@DatabaseField
	public String deliveryDistrict;
	@DatabaseField
	public String deliveryCity;

	@DatabaseField
	public Date dueDatePayment;
	@DatabaseField
	public Date dueDateFullPayment;
	@DatabaseField
	public String createWho;
	@DatabaseField
	public String updateWho;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;
	@DatabaseField
	public int active;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = Config.MAX_FOREIGN_AUTO_REFRESH)
	public TReseller resellerId;

	public List<TOrderDetail> tOrderDetails;
}
