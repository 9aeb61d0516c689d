/*
 * Static accessors over the helper's shared-preferences store for session, onboarding, language
 * and product-list display settings, each keyed by one of the string constants declared below.
 * Login state is derived from two stored values, and getReseller turns the stored user id into a
 * database row. The language and display-type getters repair themselves: when the stored value is
 * missing, or for display type not recognised, they write a default back so that later reads agree
 * with what was returned.
 */
package com.renvelio.pita.android.utils;

import android.content.Context;

import com.renvelio.pita.android.activities.BaseProductListWithCategoryActivity;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.stdlib.utils.SharedPreferencesHelper;

public class AppPreferences extends SharedPreferencesHelper {
    public static final String SHARED_PREFERENCES_NAME = "secnereferpderahsasomed";
    public static final String SHARED_PREFERENCES_KEY_USER_ID = "2vyekdiresuatip";
    public static final String SHARED_PREFERENCES_KEY_FIRST_TIME = "2vyekemittsrifatip";
    public static final String SHARED_PREFERENCES_KEY_SESSION_TOKEN = "2vnekotnoissesatip";
    public static final String SHARED_PREFERENCES_KEY_HIDE_EULA = "2valueedih";
    public static final String SHARED_PREFERENCES_KEY_SKIP_TUTORIAL = "2vlairotutpiks";
    public static final String SHARED_PREFERENCES_KEY_RATTING_IN_GOOGLE_PLAY = "2vyalpelgoognignittarnoissesatip";
    public static final String SHARED_PREFERENCES_KEY_LAST_DISPLAY_TYPE_PRODUCT = "9EPXq7aGkBUap0fy9nWC";
    public static final String SHARED_PREFERENCES_KEY_LANGUAGE = "ig9GsKCRsaFIvoydY";

    /**
     * Logged in only when both a user id other than -1 and a non-null session token are stored;
     * either one alone is not enough.
     */
    public static boolean isLogin(Context context) {
        return getUserId(context) != -1 && getSessionToken(context) != null;
    }

    public static int getUserId(Context context) {
        return getInt(context, SHARED_PREFERENCES_KEY_USER_ID);
    }

    public static String getSessionToken(Context context) {
        return getString(context, SHARED_PREFERENCES_KEY_SESSION_TOKEN);
    }

    /**
     * Looks up the reseller whose primary key equals the stored user id; any failure in the helper
     * or DAO is printed and swallowed, so callers get null and must check for it.
     */
    public static TReseller getReseller(Context context) {
        TReseller reseller = null;
        try {
            reseller = H.getHelper(context).getIDao(TReseller.class).queryForId(AppPreferences.getUserId(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reseller;
    }

    public static boolean isHideEula(Context context) {
        return getBoolean(context, SHARED_PREFERENCES_KEY_HIDE_EULA);
    }

    public static boolean isSkipTutorial(Context context) {
        return getBoolean(context, SHARED_PREFERENCES_KEY_SKIP_TUTORIAL);
    }

    public static boolean isAlreadyRating(Context context) {
        return getBoolean(context, SHARED_PREFERENCES_KEY_RATTING_IN_GOOGLE_PLAY);
    }

    /**
     * On first use the default "in" is written, then the method calls itself once to read back the
     * stored value rather than returning the literal.
     */
    public static String getLanguage(Context mContext) {
        String lang = getString(mContext, SHARED_PREFERENCES_KEY_LANGUAGE);
        if (lang == null) {
            putString(mContext, SHARED_PREFERENCES_KEY_LANGUAGE, "in");
            lang = getLanguage(mContext);
        }
        return lang;
    }

    public static String getLastDisplayTypeProduct(Context mContext) {
        String displayTypeProduct = getString(mContext, SHARED_PREFERENCES_KEY_LAST_DISPLAY_TYPE_PRODUCT);
        if (displayTypeProduct == null) {
            setLastDisplayTypeProduct(mContext, CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT);
            displayTypeProduct = CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT;
        } else {
            // The empty statement is the accept branch: any of the three known layouts is returned
            // as stored, and anything else, such as an arbitrary string, is overwritten with the
            // configured default, which is then returned.
            if (displayTypeProduct.equals(BaseProductListWithCategoryActivity.DISPLAY_TYPE_GRID_2_COLUMN)
                    || displayTypeProduct.equals(BaseProductListWithCategoryActivity.DISPLAY_TYPE_GRID_3_COLUMN)
                    || displayTypeProduct.equals(BaseProductListWithCategoryActivity.DISPLAY_TYPE_LIST))
                ;
            else {
                setLastDisplayTypeProduct(mContext, CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT);
                displayTypeProduct = CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT;
            }
        }
        return displayTypeProduct;
    }

    public static void setLastDisplayTypeProduct(Context mContext, String displayType) {
        putString(mContext, SHARED_PREFERENCES_KEY_LAST_DISPLAY_TYPE_PRODUCT, displayType);
    }
}
