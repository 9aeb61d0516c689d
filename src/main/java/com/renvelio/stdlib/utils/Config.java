package com.renvelio.stdlib.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;

/**
 * What an app tells stdlib about itself. Helper.setConfig must receive one before anything reads
 * Helper.getConfig().
 */
public abstract class Config {

    public abstract int getDefaultAnimationDuration();

    public abstract String getDatabaseName();

    public abstract int getDatabaseVersion();

    public abstract Class[] getListModelForDatabase();

    public abstract void onUpgradeDatabase(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion);

    public abstract String getApiDateFormat();

    public abstract FieldNamingPolicy getFieldNamingPolicy();

    public abstract RequestInterceptor getRequestInterceptor(Context interceptorContext);

    public abstract int getDefaultFragmentContainerResId();

    public abstract String getCurrencyFormat();

    public abstract String getSharedPreferencesName();

    public abstract String getDefaultProgressDialogTitle(Context context);

    public abstract String getDefaultProgressDialogContent(Context context);

    /**
     * In seconds, for both the connect and the read timeout.
     */
    public abstract long getRequestHttpTimeOut();

    public abstract boolean isProduction();

    public abstract String getIpAddressProduction();

    public abstract String getIpAddressStaging();

    public abstract String getErrorLoggerProjectId();

    public abstract String getErrorLoggerApiKey();

    public abstract String getErrorLoggerIpAddress();

    public abstract String getDateFormat();

    public abstract String getTimeFormat();

    public abstract String getDateTimeFormat();

    public OkHttpClient getOkHttpClient() {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setConnectTimeout(getRequestHttpTimeOut(), TimeUnit.SECONDS);
        okHttpClient.setReadTimeout(getRequestHttpTimeOut(), TimeUnit.SECONDS);
        return okHttpClient;
    }

    /**
     * Called after the naming policy and date format are set, so an app can add its own adapters.
     */
    public void postProcessGsonBuilder(GsonBuilder gsonBuilder) {
    }
}
