package com.renvelio.pita.android;

import android.app.Application;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.FontAwesomeModule;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.H;

public class PitaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Before anything reads it: SharedPreferencesHelper takes its file name from it when loaded.
        H.setConfig(new Config());
        Iconify.with(new FontAwesomeModule());
    }
}
