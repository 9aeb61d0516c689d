package com.renvelio.pita.android.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;

import com.renvelio.pita.android.utils.S;

import java.util.Locale;

public class BaseActivity extends com.renvelio.stdlib.activities.BaseActivity {

    /**
     * Every screen shows the language stored by ChangeLanguageActivity, whatever the device's own.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            Resources resources = getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.locale = new Locale(S.getLanguage(this));
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the action bar's up arrow; tapping it closes the screen as the back key does.
     */
    public void enabledBackButton() {
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
