/*
 * Maps one ORMLite row of shop-wide settings: contact details, bank accounts, message and
 * notification texts, down-payment and payment-limit numbers, and registration options. Every
 * stored column is a public field, and the class is Serializable, so a loaded row can be handed
 * around as one object.
 */
package com.renvelio.pita.android.models;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

public class TGlobalConfig implements Serializable {
	/**
	 * Marked as the id without generatedId, so the code that saves the row must supply this value.
	 */
	@DatabaseField(id = true, canBeNull = false, unique = true)
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String thumbnail;
	@DatabaseField
	public String email;
	@DatabaseField
	public String pinBb;
	@DatabaseField
	public String phoneNumber;
	@DatabaseField
	public String whatsappNumber;
	@DatabaseField
	public String address;
	@DatabaseField
	public String bankAccountNumber1;
	@DatabaseField
	public String bankAccountNumber2;
	@DatabaseField
	public String eula1;
	@DatabaseField
	public String eula2;
	@DatabaseField
	public String emailConfirmationMessage;
	@DatabaseField
	public int newProductNotification;
	@DatabaseField
	public String remainderNotification;
	@DatabaseField
	public String expiredNotification;
	@DatabaseField
	public int daysRemainder;
	@DatabaseField
	public String paymentConfirmDefaultMessage;
	@DatabaseField
	public String other;
	/**
	 * Stored as an int here, while TProduct keeps its own percentageDownPayment as a double.
	 */
	@DatabaseField
	public int percentageDownPayment;
	@DatabaseField
	public int limitDownPaymentPreOrder;
	@DatabaseField
	public int limitFullPaymentPreOrder;
	@DatabaseField
	public int limitPaymentReady;
	@DatabaseField
	public int limitPaymentExpired;
	@DatabaseField
	public String registerStatusMessage;
	@DatabaseField
	public int sentMailAfterRegister;

	@DatabaseField
	public int active;
	@DatabaseField
	public Date created;
	@DatabaseField
	public Date updated;
}
