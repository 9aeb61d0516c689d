package com.renvelio.pita.android.activities;

import android.view.MenuItem;

public class BaseActivity extends com.renvelio.stdlib.activities.BaseActivity {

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
