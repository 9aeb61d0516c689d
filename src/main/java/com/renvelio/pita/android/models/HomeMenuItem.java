/*
 * Describes one home-screen menu entry: a numeric id from the ID_MENU_ constants, an icon
 * resource, and a title given either as a string resource or as literal text.
 */
package com.renvelio.pita.android.models;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import java.io.Serializable;

public class HomeMenuItem implements Serializable{

    public static final int ID_MENU_GROSIR = 1;
    public static final int ID_MENU_ECER = 2;
    public static final int ID_MENU_PAYMENT_CONFIRMATION = 3;
    public static final int ID_MENU_ORDER_HISTORY = 4;
    public static final int ID_MENU_ABOUT_SHOP = 5;
    public static final int ID_MENU_CHECK_DELIVERY_PRICE = 6;
    public static final int ID_MENU_TUTORIAL = 7;
    public static final int ID_MENU_GALLERY = 8;

    public int id;
    public String title = null;

    /**
     * Stays -1 when the String constructor is used, while title stays null under the resource
     * constructor, so a reader has to check which of the two was set.
     */
    @StringRes public int titleStringRes = -1;
    @DrawableRes public int iconResource;

    public HomeMenuItem(int id, @StringRes int titleStringRes, @DrawableRes int iconResource){
        this.id = id;
        this.titleStringRes = titleStringRes;
        this.iconResource = iconResource;
    }

    public HomeMenuItem(int id, String title, @DrawableRes int iconResource){
        this.id = id;
        this.title = title;
        this.iconResource = iconResource;
    }
}
