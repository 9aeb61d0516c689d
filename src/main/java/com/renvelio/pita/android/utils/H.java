/*
 * Extends the base Helper with a typed service getter, a logout routine that keeps the global
 * config rows, and a currency formatter with an "Rp. " prefix.
 */
package com.renvelio.pita.android.utils;

import android.app.Activity;
import android.content.Context;

import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.pita.android.network.PitaService;
import com.renvelio.stdlib.utils.Helper;

import java.util.ArrayList;
import java.util.List;

public class H extends Helper {

    public static String currencyFormatWithRp = "Rp. %s";

    /**
     * Passes PitaService.class so callers get the app's API interface without naming it.
     */
    public static PitaService getService(Activity mContext) {
        return getService(mContext, PitaService.class);
    }

    public static void logout(Context context) {
        S.removePreferenceData(context, "2vyekdiresuatip");
        S.removePreferenceData(context, "2vyekemittsrifatip");

        // Global config survives the database wipe
        List<TGlobalConfig> globalConfigList = new ArrayList<TGlobalConfig>();
        // If this read fails, the list stays empty and no config rows are restored after the wipe.
        try {
            globalConfigList = getHelper(context).getIDao(TGlobalConfig.class).queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come after the read above; clearing first would lose the config rows that are to be
        // restored.
        getHelper(context).clearDatabase();

        try {
            for (TGlobalConfig tGlobalConfig : globalConfigList) {
                getHelper(context).getIDao(TGlobalConfig.class).createOrUpdate(tGlobalConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps formatCurrency's output in currencyFormatWithRp; for example, a formatted "1,000"
     * becomes "Rp. 1,000".
     */
    public static String formatCurrencyAndAddRp(double number) {
        return String.format(currencyFormatWithRp, formatCurrency(number));
    }

}
