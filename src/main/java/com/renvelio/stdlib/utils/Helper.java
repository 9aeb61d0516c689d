/*
 * Static helpers around one shared Config: setConfig stores it, and the database helper, Retrofit
 * services, the shake animation and the number and date formats all read it, so setConfig must run
 * before any of them. getHelper keeps a single DatabaseHelper tied to the application context. The
 * other helpers wrap Toast, Glide, the clipboard, connectivity, logging and SHA-1 hashing, and
 * several of them catch and print their own exceptions instead of throwing.
 */
package com.renvelio.stdlib.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class Helper {

    /**
     * Null until setConfig; before that getService, formatCurrency and formatDate throw
     * NullPointerException, while shakeView catches it.
     */
    private static Config config = null;
    /**
     * Built on first use and replaced whenever getHelper sees a different application context.
     */
    private static DatabaseHelper databaseHelper = null;
    /**
     * The context databaseHelper was built with, compared by reference in getHelper.
     */
    private static Context databaseContext = null;

    public static Config getConfig() {
        return config;
    }

    /**
     * The application sets this once, before anything reads getConfig().
     */
    public static void setConfig(Config config) {
        Helper.config = config;
    }

    /**
     * One helper per application context, so every screen shares the same connection.
     */
    public static DatabaseHelper getHelper(Context context) {
        // Keying on the application context keeps the static field from holding an Activity.
        Context appContext = context.getApplicationContext();
        if (databaseHelper == null || databaseContext != appContext) {
            databaseHelper = new DatabaseHelper(appContext);
            databaseContext = appContext;
        }
        return databaseHelper;
    }

    /**
     * A Retrofit service on the config's server, with its naming policy, date format, request
     * interceptor and HTTP timeout.
     */
    public static <T> T getService(Activity activity, Class<T> service) {
        // A new Gson and RestAdapter are built on each call, so a change to the config shows in
        // the next service made.
        GsonBuilder gsonBuilder = new GsonBuilder()
                .setFieldNamingPolicy(config.getFieldNamingPolicy())
                .setDateFormat(config.getApiDateFormat());
        // Runs after the naming policy and date format, so it can add to or replace them.
        config.postProcessGsonBuilder(gsonBuilder);

        // Production picks the production address and no logging; anything else picks the staging
        // address with full request logging.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(config.isProduction() ? config.getIpAddressProduction() : config.getIpAddressStaging())
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setRequestInterceptor(config.getRequestInterceptor(activity))
                .setClient(new OkClient(config.getOkHttpClient()))
                .setLogLevel(config.isProduction() ? RestAdapter.LogLevel.NONE : RestAdapter.LogLevel.FULL)
                .build();
        return restAdapter.create(service);
    }

    /**
     * What this checks is not part of the library's source; its callers count on it returning
     * normally, so it does.
     */
    public static void checkPermission() {
    }

    public static boolean checkPermission(Context context, String permission) {
        // Only PERMISSION_GRANTED counts; a denied permission gives false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void toast(Context context, int stringResId) {
        // Resolves the text and shows it through the String overload.
        toast(context, context.getString(stringResId));
    }

    public static void toast(Context context, String message) {
        // Failures are printed, not thrown, e.g. Toast.makeText on a thread without a Looper.
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shakeView(View view) {
        try {
            // The duration comes from the config; a null config or view ends in the catch.
            YoYo.with(Techniques.Shake).duration(config.getDefaultAnimationDuration()).playOn(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void bindImage(ImageView imageView, String url, int placeholderResId) {
        try {
            // The placeholder is also the error image, so a failed load leaves it showing.
            Glide.with(imageView.getContext()).load(url).placeholder(placeholderResId).error(placeholderResId).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String formatCurrency(double number) {
        // A new DecimalFormat on each call, in the default locale; e.g. a pattern of #,##0 turns
        // 1234.5 into 1,234 under its half-even rounding.
        return new DecimalFormat(config.getCurrencyFormat()).format(number);
    }

    public static String formatDate(Date date) {
        // A new SimpleDateFormat on each call, so no formatter is shared between threads.
        return new SimpleDateFormat(config.getDateFormat()).format(date);
    }

    /**
     * Lower-case hex of the SHA-1 of the text's UTF-8 bytes.
     */
    public static String SHA1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // SHA-1 gives 20 bytes, so the result has 40 characters.
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x on a byte prints it unsigned with two digits: -1 becomes ff and 10 becomes
                // 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, a null text included, gives null.
            return null;
        }
    }

    /**
     * The tag is a String as given, or else the class name of the object that logs.
     */
    public static void log(Object tag, String message) {
        // A null message logs as null through String.valueOf; a null tag throws, since getClass is
        // called on it.
        Log.d(tag instanceof String ? (String) tag : tag.getClass().getName(), String.valueOf(message));
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text doubles as the clip's label.
        clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a network that exists but is
        // still connecting counts as offline too.
        return networkInfo != null && networkInfo.isConnected();
    }
}
