/*
 * Gives the base Config class this app's settings by overriding its getters: database name,
 * version and model list, date, time and currency patterns, timeout, server hosts and the
 * preferences name. Most getters return constants declared here or copied from CustomConfig.
 * onUpgradeDatabase migrates the local schema step by step from the stored version.
 * getRequestInterceptor attaches a session-token header to each request. postProcessGsonBuilder
 * registers a Date deserializer that reads the API date pattern and falls back to epoch
 * milliseconds.
 */
package com.renvelio.pita.android.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.squareup.okhttp.OkHttpClient;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.activities.ChangeLanguageActivity;
import com.renvelio.pita.android.models.HomeMenuItem;
import com.renvelio.pita.android.models.TCart;
import com.renvelio.pita.android.models.TCity;
import com.renvelio.pita.android.models.TDistrict;
import com.renvelio.pita.android.models.TGallery;
import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.pita.android.models.TInbox;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.models.TProductGroup1;
import com.renvelio.pita.android.models.TProductGroup2;
import com.renvelio.pita.android.models.TProductGroup3;
import com.renvelio.pita.android.models.TProvince;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.pita.android.models.TShopUser;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * Besides the overridden getters, the static constants are read directly. BASE_DIR and both home
 * menu arrays are taken from CustomConfig by reference, so both classes share the same array
 * objects.
 */
public class Config extends com.renvelio.stdlib.utils.Config {

    public static final String CHAT_ONLINE_URL = "http://app.platform.example/test.php";

    private static final String SERVER_IP_ADDRESS_PRODUCTION = "https://api.shop.example:8080";
    private static final String SERVER_IP_ADDRESS_STAGING = "https://api.shop.example:8080";
    public static final boolean isProduction = true;

    public static final String URL_DOKU_PAYMENT = "https://secure.platform.example/doku";
    public static final String URL_ESPAY_PAYMENT = "https://secure.platform.example/ecash";
    public static final String URL_ABOUT_SHOP = "http://manage.shop.example/index.php?r=about";
    public static final String ESPAY_RESELLER_ID_KEY = "reseller-id";
    public static final String ESPAY_SHOP_NAME_HEADER_KEY = "shop-name";
    public static final String ESPAY_IP_ADDRESS_HEADER_KEY = "ip-address";
    public static final String ESPAY_SESSION_TOKEN_HEADER_KEY = "session-token";
    public static final String DOKU_RESELLER_ID_KEY = "reseller-id";
    public static final String DOKU_SHOP_NAME_HEADER_KEY = "shop-name";
    public static final String DOKU_IP_ADDRESS_HEADER_KEY = "ip-address";
    public static final String DOKU_SESSION_TOKEN_HEADER_KEY = "session-token";
    public static final boolean IS_CAN_REGISTER = true;
    public static final boolean IS_NON_VIP_CAN_SEE_GROSIR_PRODUCT = true;
    public static final boolean IS_MUST_LOGIN = true;
    public static final long ANIMATION_DURATION = 500;
    public static final long SPLASH_ACTIVITY_DURATION_IN_MILLIS = 1000;
    public static final String DATABASE_NAME = "esabatadasomed.db";
    public static final String BASE_DIR = CustomConfig.BASE_DIR;
    public static final String UPLOADED_IMAGE_MIME_TYPE = "image/jpg";
    public static final int AUTO_REFRESH_INTERVAL = 1800;
    public static final int MAX_FOREIGN_AUTO_REFRESH = 99;
    public static final int MAX_AUTO_REFRESH = 99;
    /**
     * Schema version of the local database. When a device holds an older version,
     * onUpgradeDatabase gets that number and replays every step from there; for example, a
     * version-10 database runs the case 10 and case 11 steps.
     */
    public static final int DATABASE_VERSION = 12;
    /**
     * Matches each run of characters other than digits, ASCII letters, space, period, comma and
     * parentheses. For example, "a/b:c" yields the two matches "/" and ":".
     */
    public static final String PICTURE_NAME_REGEX = "[^0-9a-zA-Z .,()]+";
    public static final HomeMenuItem[] LIST_HOME_MENU_ITEM_NOT_LOGIN = CustomConfig.LIST_HOME_MENU_ITEM_NOT_LOGIN;
    public static final HomeMenuItem[] LIST_HOME_MENU_ITEM_LOGIN = CustomConfig.LIST_HOME_MENU_ITEM_LOGIN;
    public static final int GRID_MENU_MENU_ID = 3;
    public static final int GRID_MENU_ECER_GROSIR_ID = 4;
    public static final int GRID_MENU_BEST_ID = 0;
    public static final int GRID_MENU_NEW_ID = 1;
    public static final int GRID_MENU_SALE_ID = 2;
    public static final int LIST_TUTORIAL_MENU_REGISTER_ID = 1;
    public static final int LIST_TUTORIAL_MENU_ORDER_ID = 2;
    public static final int LIST_TUTORIAL_MENU_PAYMENT_ID = 3;
    public static final int ITEM_REMAINING_ASK_MORE = 3;
    public static final float WEIGHT_SUB_FOR_DELIVERY = (float) 0.39;
    public static final String DATE_FORMAT = "dd-MMM-yyyy";
    public static final String TIME_FORMAT = "HH:mm";
    public static final String DATE_TIME_FORMAT = "dd-MMM-yyyy HH:mm";
    public static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static final String DECIMAL_FORMAT = "###,###";
    public static final int PRODUCT_COUNT_PER_PAGE = 20;
    /**
     * Width over height, 16/9 ≈ 1.7778, with the division done in double.
     */
    public static final double CAROUSEL_RATIO = (double) 16 / (double) 9;
    /**
     * Same 16:9 ratio, but divided in float before widening to double, so its low digits differ
     * slightly from CAROUSEL_RATIO.
     */
    public static final double CAROUSEL_ANNOUNCEMENT_IMAGE_RATIO = (float) 16 / (float) 9;
    public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    public static final int HTTP_TIMEOUT = 60;
    public static final RestAdapter.LogLevel _LOG_LEVEL = RestAdapter.LogLevel.FULL;
    public static final RestAdapter.LogLevel LOG_LEVEL = RestAdapter.LogLevel.NONE;
    public static final String SERVER_IP_ADDRESS = "https://api.shop.example:8080";
    /**
     * Equals the "in" code offered by getAvailableLanguage.
     */
    public static final String DEFAULT_LANGUAGE = "in";
    /**
     * Handed to the base class through getListModelForDatabase. onUpgradeDatabase drops and
     * recreates tables in this array order, 13 classes in all.
     */
    public static Class[] listOfModelForDatabase = {
            TGlobalConfig.class,
            TReseller.class,
            TDistrict.class,
            TCity.class,
            TProvince.class,
            TShopUser.class,
            TProduct.class,
            TProductGroup1.class,
            TProductGroup2.class,
            TProductGroup3.class,
            TCart.class,
            TGallery.class,
            TInbox.class
    };
    public static Class[] listOfModel = new Class[0];

    /**
     * Builds a new two-entry list on each call, English first. Its codes "en" and "in" pair with
     * DEFAULT_LANGUAGE.
     */
    public static List<ChangeLanguageActivity.Language> getAvailableLanguage(Context mContext) {
        List<ChangeLanguageActivity.Language> languageList = new ArrayList<ChangeLanguageActivity.Language>();

        languageList.add(new ChangeLanguageActivity.Language("en", "English (en)"));
        languageList.add(new ChangeLanguageActivity.Language("in", "Indonesia (id)"));

        return languageList;
    }

    @Override
    public int getDefaultAnimationDuration() {
        return (int) ANIMATION_DURATION;
    }

    @Override
    public String getDatabaseName() {
        return DATABASE_NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return DATABASE_VERSION;
    }

    @Override
    public Class[] getListModelForDatabase() {
        return listOfModelForDatabase;
    }

    /**
     * Only an oldVersion of 8 through 11 matches a case; any other value leaves the schema
     * untouched. Each step catches its own exceptions, so one failing table or statement does not
     * stop the later steps.
     */
    @Override
    public void onUpgradeDatabase(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // Cases fall through so every step from oldVersion onward is applied
        switch (oldVersion) {
            case 8:
                // The true argument tells ORMLite to ignore drop errors, so a table that does not
                // exist is skipped rather than aborting the loop.
                for (Class type : listOfModelForDatabase) {
                    try {
                        TableUtils.dropTable(connectionSource, type, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            // Creates each model table from its current class definition and leaves existing
            // tables alone, so starting at 9 only adds the tables that are missing.
            case 9:
                try {
                    for (Class type : listOfModelForDatabase) {
                        try {
                            TableUtils.createTableIfNotExists(connectionSource, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Existing reseller rows get userLevel 'NORMAL' through the column default. If the
            // statement fails, for instance because the column already exists, the error is
            // printed and the case 11 step still runs.
            case 10:
                try {
                    sqLiteDatabase.execSQL("ALTER TABLE treseller ADD COLUMN userLevel TEXT DEFAULT 'NORMAL';");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Final step; it only adds the inbox table and leaves data in the other tables as it
            // is.
            case 11:
                try {
                    TableUtils.createTableIfNotExists(connectionSource, TInbox.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    public String getApiDateFormat() {
        return API_DATE_FORMAT;
    }

    @Override
    public FieldNamingPolicy getFieldNamingPolicy() {
        // IDENTITY keeps JSON keys equal to Java field names; for example, grandTotal in
        // PaymentSummaryResponse maps to the key "grandTotal".
        return FieldNamingPolicy.IDENTITY;
    }

    @Override
    public RequestInterceptor getRequestInterceptor(final Context interceptorContext) {
        // The context is captured once, but S.getSessionToken is called anew each time a request
        // is intercepted, so the header carries the value current at that moment.
        return new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("session-token", S.getSessionToken(interceptorContext));
            }
        };
    }

    @Override
    public int getDefaultFragmentContainerResId() {
        return -1;
    }

    @Override
    public String getCurrencyFormat() {
        //Ex: 1000 to 1,000 but not 1000.00 or 1129.95
        return DECIMAL_FORMAT;
    }

    @Override
    public String getSharedPreferencesName() {
        return CustomConfig.SHARED_PREFERENCES_NAME;
    }

    @Override
    public String getDefaultProgressDialogTitle(Context context) {
        return context.getString(R.string.custom_progress_dialog_title);
    }

    @Override
    public String getDefaultProgressDialogContent(Context context) {
        return context.getString(R.string.custom_progress_dialog_text);
    }

    @Override
    public long getRequestHttpTimeOut() {
        return HTTP_TIMEOUT;
    }

    @Override
    public boolean isProduction() {
        return isProduction;
    }

    @Override
    public String getIpAddressProduction() {
        return SERVER_IP_ADDRESS_PRODUCTION;
    }

    @Override
    public String getIpAddressStaging() {
        return SERVER_IP_ADDRESS_STAGING;
    }

    @Override
    public String getErrorLoggerProjectId() {
        // All three error-logger getters return null.
        return null;
    }

    @Override
    public String getErrorLoggerApiKey() {
        return null;
    }

    @Override
    public String getErrorLoggerIpAddress() {
        return null;
    }

    @Override
    public String getDateFormat() {
        return DATE_FORMAT;
    }

    @Override
    public String getTimeFormat() {
        return TIME_FORMAT;
    }

    @Override
    public String getDateTimeFormat() {
        return DATE_TIME_FORMAT;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return super.getOkHttpClient();
    }

    @Override
    public void postProcessGsonBuilder(GsonBuilder gsonBuilder) {
        // Applies to every java.util.Date field that Gson reads through this builder.
        gsonBuilder.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext jsonContext) {
                try {
                    // A new SimpleDateFormat is made on each call, so no formatter instance is
                    // shared between threads. The pattern's Z expects a numeric zone offset such
                    // as +0700.
                    return new SimpleDateFormat(H.getConfig().getApiDateFormat()).parse(json.getAsJsonPrimitive().getAsString());
                } catch (ParseException ignored) {
                    try {
                        // Only a ParseException reaches this fallback; any other exception from
                        // the first attempt propagates. The fallback reads the value as epoch
                        // milliseconds, so 1500 becomes 1.5 seconds after the epoch.
                        return new Date(json.getAsJsonPrimitive().getAsLong());
                    } catch (Exception e) {
                        // A value that fits neither the API pattern nor a number gives a null Date
                        // field instead of failing the whole response.
                        return null;
                    }
                }
            }
        });
    }
}
