/*
 * Checks two app rules under Robolectric: currency formatting through H, and the database helper's
 * upgrade from schema version 10.
 */
package com.renvelio.pita.android;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renvelio.pita.android.models.TInbox;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.H;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void currencyHasGroupingAndNoDecimals() {
        assertEquals("Rp. 1,250,000", H.formatCurrencyAndAddRp(1250000));
        // Formatting rounds to whole units, so 1129.95 becomes 1,130.
        assertEquals("1,130", H.formatCurrency(1129.95));
    }

    @Test
    public void upgradeFromVersion10AddsUserLevelAndInbox() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Builds the old database at the path the helper uses, with only id and email columns.
        // Version 10 makes the helper's next open run its upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(Config.DATABASE_NAME), null);
        old.execSQL("CREATE TABLE treseller (id INTEGER PRIMARY KEY, email TEXT)");
        old.execSQL("INSERT INTO treseller (id, email) VALUES (5, 'a@shop.example')");
        old.setVersion(10);
        old.close();

        // Opening through the helper runs the upgrade; the existing row must get the normal user
        // level, and the inbox table must exist and be empty.
        Cursor cursor = H.getHelper(context).getReadableDatabase().rawQuery("SELECT userLevel FROM treseller WHERE id = ?", new String[]{"5"});
        cursor.moveToFirst();
        assertEquals(TReseller.USER_LEVEL_NORMAL, cursor.getString(0));
        cursor.close();
        assertEquals(0, H.getHelper(context).getIDao(TInbox.class).queryForAll().size());
    }
}
