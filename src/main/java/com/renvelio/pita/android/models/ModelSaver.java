/*
 * Writes a model and every object it references to the local database, parents first. Each saveX
 * method first calls the saver for its foreign fields, then calls createOrUpdate on its own DAO.
 * This walks up chains such as reseller to district to city to province, or product group 3 to
 * group 2 to group 1 to product. Every step has its own try/catch, so a failing step, such as one
 * reading a field of a null parent, is printed and the remaining writes still run.
 */
package com.renvelio.pita.android.models;

import com.renvelio.stdlib.utils.DatabaseHelper;

public class ModelSaver {

    /**
     * The order detail is saved after its order master, after that master's reseller and after all
     * three variant groups. Group 2 and group 3 also save their own parents, so a group 1 or
     * product row can be written more than once in one call. createOrUpdate turns repeat writes of
     * the same id into updates.
     */
    public static void saveTOrderDetail(DatabaseHelper databaseHelper, TOrderDetail tOrderDetail){

        try {
            // The reseller goes in before the order master so that the master's foreign reseller
            // row exists locally when the master is read back.
            ModelSaver.saveTReseller(databaseHelper, tOrderDetail.orderMasterId.resellerId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            databaseHelper.getIDao(TOrderMaster.class).createOrUpdate(tOrderDetail.orderMasterId);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            ModelSaver.saveTProductGroup1(databaseHelper, tOrderDetail.productGroup1Id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            ModelSaver.saveTProductGroup2(databaseHelper, tOrderDetail.productGroup2Id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            ModelSaver.saveTProductGroup3(databaseHelper, tOrderDetail.productGroup3Id);
        }
        catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Written last, so that every row its foreign fields point to has already had a chance
            // to be stored.
            databaseHelper.getIDao(TOrderDetail.class).createOrUpdate(tOrderDetail);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The product is stored before the group that references it through productId.
     */
    public static void saveTProductGroup1(DatabaseHelper databaseHelper, TProductGroup1 tProductGroup1){
        try {
            databaseHelper.getIDao(TProduct.class).createOrUpdate(tProductGroup1.productId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            databaseHelper.getIDao(TProductGroup1.class).createOrUpdate(tProductGroup1);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Saving group 1 also saves its product, so a group 2 write carries the whole chain up to the
     * product.
     */
    public static void saveTProductGroup2(DatabaseHelper databaseHelper, TProductGroup2 tProductGroup2){
        try {
            ModelSaver.saveTProductGroup1(databaseHelper, tProductGroup2.productGroup1Id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            databaseHelper.getIDao(TProductGroup2.class).createOrUpdate(tProductGroup2);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Recurses through saveTProductGroup2, which stores the product, group 1 and group 2 before
     * group 3 itself.
     */
    public static void saveTProductGroup3(DatabaseHelper databaseHelper, TProductGroup3 tProductGroup3){
        try {
            ModelSaver.saveTProductGroup2(databaseHelper, tProductGroup3.productGroup2Id);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            databaseHelper.getIDao(TProductGroup3.class).createOrUpdate(tProductGroup3);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveTInbox(DatabaseHelper databaseHelper, TInbox tInbox){
        try {
            ModelSaver.saveTReseller(databaseHelper, tInbox.resellerId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            databaseHelper.getIDao(TInbox.class).createOrUpdate(tInbox);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A delivery price depends on two chains, package then agent, and district then city then
     * province; both are written before the price row.
     */
    public static void saveTDeliveryPrice(DatabaseHelper databaseHelper, TDeliveryPrice tDeliveryPrice){
        try {
            ModelSaver.saveTDeliveryPackage(databaseHelper, tDeliveryPrice.deliveryPackageId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            ModelSaver.saveTDistrict(databaseHelper, tDeliveryPrice.districtId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            databaseHelper.getIDao(TDeliveryPrice.class).createOrUpdate(tDeliveryPrice);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveTDistrict(DatabaseHelper databaseHelper, TDistrict tDistrict){
        try {
            ModelSaver.saveTCity(databaseHelper, tDistrict.cityId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            databaseHelper.getIDao(TDistrict.class).createOrUpdate(tDistrict);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveTCity(DatabaseHelper databaseHelper, TCity tCity){
        try {
            ModelSaver.saveTProvince(databaseHelper, tCity.provinceId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            databaseHelper.getIDao(TCity.class).createOrUpdate(tCity);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * End of the location chain: no foreign field of a province is saved here.
     */
    public static void saveTProvince(DatabaseHelper databaseHelper, TProvince tProvince){
        try {
            databaseHelper.getIDao(TProvince.class).createOrUpdate(tProvince);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveTDeliveryPackage(DatabaseHelper databaseHelper, TDeliveryPackage tDeliveryPackage){
        try {
            ModelSaver.saveTDeliveryAgent(databaseHelper, tDeliveryPackage.deliveryAgentId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            databaseHelper.getIDao(TDeliveryPackage.class).createOrUpdate(tDeliveryPackage);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void saveTDeliveryAgent(DatabaseHelper databaseHelper, TDeliveryAgent tDeliveryAgent){
        try {
            databaseHelper.getIDao(TDeliveryAgent.class).createOrUpdate(tDeliveryAgent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Storing the district first also stores its city and province through saveTDistrict.
     */
    public static void saveTReseller(DatabaseHelper databaseHelper, TReseller tReseller){
        try {
            ModelSaver.saveTDistrict(databaseHelper, tReseller.districtId);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        try {
            databaseHelper.getIDao(TReseller.class).createOrUpdate(tReseller);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
