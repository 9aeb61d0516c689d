/*
 * Base activity that sets mContext to itself, gets a DatabaseHelper and the support
 * FragmentManager, and restores Icepick @State fields when it is created. It saves those fields
 * again in onSaveInstanceState and inflates an options menu only when a subclass has chosen one.
 */
package com.renvelio.stdlib.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.renvelio.stdlib.utils.DatabaseHelper;
import com.renvelio.stdlib.utils.Helper;

import icepick.Icepick;

public class BaseActivity extends AppCompatActivity {
    public DatabaseHelper dbHelper;
    public FragmentManager fragmentManager;
    public Activity mContext;

    /**
     * The value -1 means no menu. setOptionMenu only stores the id, which takes effect the next
     * time the options menu is created.
     */
    @MenuRes protected int menuResId = -1;

    public BaseActivity() {}

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;

        this.dbHelper = Helper.getHelper(mContext);
        this.fragmentManager = getSupportFragmentManager();
        
        try {
            // Restoring after super.onCreate fills subclass @State fields before the rest of a
            // subclass onCreate runs. A generated injector returns at once for a null bundle, as
            // on first launch.
            Icepick.restoreInstanceState(this, savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            if (menuResId != -1) {
                getMenuInflater().inflate(menuResId, menu);
                // Returning true without calling super shows only this menu.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // The save runs after super so that Icepick values are added to the bundle the
            // framework has already filled.
            Icepick.saveInstanceState(this, outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOptionMenu(@MenuRes int menuResId) {
        this.menuResId = menuResId;
    }
}
