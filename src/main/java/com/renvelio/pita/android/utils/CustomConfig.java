/*
 * Holds app-specific constants and list builders: the storage directory, server and page URLs,
 * feature flags, both home menu arrays, and the choices for payment method, product display type
 * and shipping method. Each list method builds a new list on each call and takes its labels from
 * the given Context's resources, so the text follows that context's current locale. Config reuses
 * several of these values, among them BASE_DIR, SHARED_PREFERENCES_NAME and the home menu arrays.
 */
package com.renvelio.pita.android.utils;

import android.content.Context;
import android.os.Environment;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.activities.BaseProductListWithCategoryActivity;
import com.renvelio.pita.android.activities.CartActivity;
import com.renvelio.pita.android.models.HomeMenuItem;
import com.renvelio.pita.android.views.dialogs.PaymentMethodSelectionDialog;
import com.renvelio.stdlib.views.adapters.BaseSpinnerAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CustomConfig {

    /**
     * Evaluated once at class load. It ends with a separator so a file name can be appended
     * directly; for example, BASE_DIR + "x.jpg" lands inside the ShopApp folder of external
     * storage.
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ShopApp" + File.separator;

    public static final String SERVER_IP_ADDRESS_PRODUCTION = "https://api.shop.example:8080";
    public static final String SERVER_IP_ADDRESS_STAGING = "https://api.shop.example:8080";
    /**
     * Config.getSharedPreferencesName returns this value.
     */
    public static final String SHARED_PREFERENCES_NAME = "secnereferpderahsasomed";

    public static final String URL_DOKU_PAYMENT = "https://secure.platform.example/doku";
    public static final String URL_ESPAY_PAYMENT = "https://secure.platform.example/ecash";
    public static final String URL_ABOUT_SHOP = "http://manage.shop.example/index.php?r=about";

    public static final String ESPAY_SHOP_NAME = "shopapp";
    public static final String DOKU_SHOP_NAME = "shopapp";

    public static final boolean IS_USING_TAWK_TO = true;
    public static final boolean IS_SHOW_OUT_OF_STOCK_PRODUCT = false;
    public static final String DATABASE_NAME = "esabatadasomed.db";
    public static final int DATABASE_VERSION = 11;

    public static final String CHAT_ONLINE_URL = "http://app.platform.example/test.php";
    public final static String TAWK_TO_URL = "http://manage.shop.example/tawk.php";

    public static final boolean IS_CAN_REGISTER = true;
    public static final boolean IS_MUST_LOGIN = true;
    public static final boolean IS_NON_VIP_CAN_SEE_GROSIR_PRODUCT = true;

    public static final long SPLASH_ACTIVITY_DURATION_IN_MILLIS = 1000;
    /**
     * Two-column grid, which is also the first entry built by getDisplayTypeProductList.
     */
    public static final String DEFAULT_DISPLAY_TYPE_PRODUCT = BaseProductListWithCategoryActivity.DISPLAY_TYPE_GRID_2_COLUMN;
    /**
     * Six entries for users who are not logged in. Config exposes this same array object as
     * LIST_HOME_MENU_ITEM_NOT_LOGIN, so changing an element here changes it there too.
     */
    public final static HomeMenuItem[] LIST_HOME_MENU_ITEM_NOT_LOGIN = {
            new HomeMenuItem(HomeMenuItem.ID_MENU_GROSIR, R.string.home_menu_item_grosir_title, R.drawable.ic_grosir),
            new HomeMenuItem(HomeMenuItem.ID_MENU_ECER, R.string.home_menu_item_ecer_title, R.drawable.ic_ecer),
            new HomeMenuItem(HomeMenuItem.ID_MENU_ABOUT_SHOP, R.string.home_menu_item_about_shop_title, R.drawable.ic_information),
            new HomeMenuItem(HomeMenuItem.ID_MENU_CHECK_DELIVERY_PRICE, R.string.home_menu_item_check_delivery_price_title, R.drawable.ic_check_delivery_price),
            new HomeMenuItem(HomeMenuItem.ID_MENU_TUTORIAL, R.string.home_menu_item_tutorial_title, R.drawable.ic_tutorial),
            new HomeMenuItem(HomeMenuItem.ID_MENU_GALLERY, R.string.home_menu_item_gallery_title, R.drawable.ic_gallery)
    };
    /**
     * Eight entries: the six logged-out items, with payment confirmation and order history
     * inserted after the ecer item.
     */
    public final static HomeMenuItem[] LIST_HOME_MENU_ITEM_LOGIN = {
            new HomeMenuItem(HomeMenuItem.ID_MENU_GROSIR, R.string.home_menu_item_grosir_title, R.drawable.ic_grosir),
            new HomeMenuItem(HomeMenuItem.ID_MENU_ECER, R.string.home_menu_item_ecer_title, R.drawable.ic_ecer),
            new HomeMenuItem(HomeMenuItem.ID_MENU_PAYMENT_CONFIRMATION, R.string.home_menu_item_payment_confirmation_title, R.drawable.ic_payment_confirmation),
            new HomeMenuItem(HomeMenuItem.ID_MENU_ORDER_HISTORY, R.string.home_menu_item_order_history_title, R.drawable.ic_order_history),
            new HomeMenuItem(HomeMenuItem.ID_MENU_ABOUT_SHOP, R.string.home_menu_item_about_shop_title, R.drawable.ic_information),
            new HomeMenuItem(HomeMenuItem.ID_MENU_CHECK_DELIVERY_PRICE, R.string.home_menu_item_check_delivery_price_title, R.drawable.ic_check_delivery_price),
            new HomeMenuItem(HomeMenuItem.ID_MENU_TUTORIAL, R.string.home_menu_item_tutorial_title, R.drawable.ic_tutorial),
            new HomeMenuItem(HomeMenuItem.ID_MENU_GALLERY, R.string.home_menu_item_gallery_title, R.drawable.ic_gallery)
    };
    /**
     * Page size for product lists; Config declares its own PRODUCT_COUNT_PER_PAGE with the same
     * value, 20.
     */
    public static final int PRODUCT_COUNT_PER_PAGE = 20;
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";

    boolean isProduction = true;

    /**
     * Builds a one-entry list holding only the manual payment option, with its label read from the
     * given context's string resources.
     */
    public final static List<PaymentMethodSelectionDialog.PaymentMethodRowItem> getPaymentMethod(Context mContext) {
        List<PaymentMethodSelectionDialog.PaymentMethodRowItem> paymentMethodRowItemList = new ArrayList<PaymentMethodSelectionDialog.PaymentMethodRowItem>();

        paymentMethodRowItemList.add(new PaymentMethodSelectionDialog.PaymentMethodRowItem(PaymentMethodSelectionDialog.PaymentMethodRowItem.ID_MANUAL, R.drawable.ic_manual_payment, mContext.getString(R.string.payment_method_manual_name)));

        return paymentMethodRowItemList;
    }

    /**
     * Three display options in the order two-column grid, three-column grid, list. Each has an
     * empty text label, so only its icon sets it apart.
     */
    public static List<BaseProductListWithCategoryActivity.DisplayTypeProduct> getDisplayTypeProductList(Context mContext) {
        List<BaseProductListWithCategoryActivity.DisplayTypeProduct> displayTypeProductLinkedList = new ArrayList<BaseProductListWithCategoryActivity.DisplayTypeProduct>();

        displayTypeProductLinkedList.add(new BaseProductListWithCategoryActivity.DisplayTypeProduct(BaseProductListWithCategoryActivity.DISPLAY_TYPE_GRID_2_COLUMN, "", R.drawable.ic_grid, null));
        displayTypeProductLinkedList.add(new BaseProductListWithCategoryActivity.DisplayTypeProduct(BaseProductListWithCategoryActivity.DISPLAY_TYPE_GRID_3_COLUMN, "", R.drawable.ic_grid_3, null));
        displayTypeProductLinkedList.add(new BaseProductListWithCategoryActivity.DisplayTypeProduct(BaseProductListWithCategoryActivity.DISPLAY_TYPE_LIST, "", R.drawable.ic_list, null));

        return displayTypeProductLinkedList;
    }

    /**
     * Five choices, starting with the default-value placeholder entry. Dropship appears only here,
     * not in getGrosirShippingMethod.
     */
    public final static List<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>> getEcerShippingMethod(Context context) {
        List<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>> shippingMethodList = new ArrayList<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>>();

        shippingMethodList.add(new BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>(CartActivity.SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID, context.getString(R.string.shipping_method_default_value_text)));
        shippingMethodList.add(new BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>(CartActivity.SPINNER_SHIPPING_METHOD_ON_THE_SPOT_ID, context.getString(R.string.shipping_method_on_the_spot_text)));
        shippingMethodList.add(new BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>(CartActivity.SPINNER_SHIPPING_METHOD_EXPEDITION_ID, context.getString(R.string.shipping_method_expedition_text)));
        shippingMethodList.add(new BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>(CartActivity.SPINNER_SHIPPING_METHOD_TITIP_TOKO_ID, context.getString(R.string.shipping_method_titip_toko_text)));
        shippingMethodList.add(new BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>(CartActivity.SPINNER_SHIPPING_METHOD_DROPSHIP_ID, context.getString(R.string.shipping_method_dropship_text)));

        return shippingMethodList;
    }

    /**
     * Same first four entries and ids as getEcerShippingMethod, without the dropship choice.
     */
    public final static List<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>> getGrosirShippingMethod(Context context) {
        List<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>> shippingMethodList = new ArrayList<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>>();

        shippingMethodList.add(new BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>(CartActivity.SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID, context.getString(R.string.shipping_method_default_value_text)));
        shippingMethodList.add(new BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>(CartActivity.SPINNER_SHIPPING_METHOD_ON_THE_SPOT_ID, context.getString(R.string.shipping_method_on_the_spot_text)));
        shippingMethodList.add(new BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>(CartActivity.SPINNER_SHIPPING_METHOD_EXPEDITION_ID, context.getString(R.string.shipping_method_expedition_text)));
        shippingMethodList.add(new BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>(CartActivity.SPINNER_SHIPPING_METHOD_TITIP_TOKO_ID, context.getString(R.string.shipping_method_titip_toko_text)));

        return shippingMethodList;
    }
}
