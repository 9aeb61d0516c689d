/*
 * Opens the app's SQLite database and builds its tables from the config's model list, so the
 * config must be set before the first instance is made. onCreate and clearDatabase both create
 * tables through createTables, and clearDatabase first drops each listed table. An upgrade runs
 * only the config's code, and the class itself never alters a table then. getIDao hands out DAOs
 * for callers such as the account tests that count stored rows.
 */
package com.renvelio.stdlib.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

/**
 * The app's SQLite database through ORMLite: its name, version and tables come from
 * Helper.getConfig(), and upgrades are handed to Config.onUpgradeDatabase.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    public DatabaseHelper(Context context) {
        // Name and version are read while the object is built, so setConfig must run first; the
        // null is SQLite's default cursor factory.
        super(context, Helper.getConfig().getDatabaseName(), null, Helper.getConfig().getDatabaseVersion());
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        // SQLite calls this only when the database file is new, so the tables are created once per
        // install and again only by clearDatabase.
        createTables(connectionSource);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // No table is dropped or created here, so a schema change must be handled by the config's
        // onUpgradeDatabase.
        Helper.getConfig().onUpgradeDatabase(sqLiteDatabase, connectionSource, oldVersion, newVersion);
    }

    public <T> Dao<T, Integer> getIDao(Class<T> type) throws java.sql.SQLException {
        // Callers get DAOs keyed by Integer, whatever id type the model declares.
        return getDao(type);
    }

    /**
     * Empties the database by dropping and creating again every table of the config's model list.
     */
    public void clearDatabase() {
        for (Class type : Helper.getConfig().getListModelForDatabase()) {
            try {
                // ignoreErrors true lets a table that does not exist be passed over; each drop has
                // its own try, so one failure still lets the remaining tables drop.
                TableUtils.dropTable(connectionSource, type, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after every drop, so each listed table comes back empty.
        createTables(connectionSource);
    }

    private void createTables(ConnectionSource connectionSource) {
        for (Class type : Helper.getConfig().getListModelForDatabase()) {
            try {
                // IfNotExists makes a call over tables that already exist do nothing, which lets
                // onCreate and clearDatabase share this method.
                TableUtils.createTableIfNotExists(connectionSource, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
