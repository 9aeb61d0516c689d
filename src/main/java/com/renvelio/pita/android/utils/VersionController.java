/*
 * Checks the installed app's version against a version service and tells a caller-supplied handler
 * whether an update is mandatory, optional or not needed. checkVersionCode builds a Retrofit
 * client with short timeouts and posts an empty body. It turns the JSON reply into a VersionInfo,
 * adds the local version code and name from the package manager, and compares the codes. Network
 * failures are reported the same way as an up-to-date app. Separate helpers persist the last seen
 * version code and wipe login-related preferences when the version changes.
 */
package com.renvelio.pita.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonElement;
import com.squareup.okhttp.OkHttpClient;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

public class VersionController {
    //version code
    public static final String SHARED_PREFERENCES_KEY_CURRENT_VERSION_CODE = "yekedocnoisrevtsalatip";


    //version controller
    private static final String TAG = VersionController.class.getSimpleName();
    /**
     * Seconds, applied to both the connect and read timeouts so that a slow server ends in the
     * failure path quickly.
     */
    private static final int TIMEOUT = 5;


    /**
     * Combined result: the server fields come from the JSON reply, and the client fields are
     * filled in afterwards from the installed package.
     */
    public static class VersionInfo implements Serializable {

        private int clientVersionCode;
        private String clientVersionName;
        private int serverVersionCode;
        private String serverVersionName;
        private String changeLogMessage;
        private int lastMandatoryVersionCode;
        private String url;

        public int getClientVersionCode() {
            return clientVersionCode;
        }

        public void setClientVersionCode(int clientVersionCode) {
            this.clientVersionCode = clientVersionCode;
        }

        public String getClientVersionName() {
            return clientVersionName;
        }

        public void setClientVersionName(String clientVersionName) {
            this.clientVersionName = clientVersionName;
        }

        public int getServerVersionCode() {
            return serverVersionCode;
        }

        public void setServerVersionCode(int serverVersionCode) {
            this.serverVersionCode = serverVersionCode;
        }

        public String getServerVersionName() {
            return serverVersionName;
        }

        public void setServerVersionName(String serverVersionName) {
            this.serverVersionName = serverVersionName;
        }

        public String getChangeLogMessage() {
            return changeLogMessage;
        }

        public void setChangeLogMessage(String changeLogMessage) {
            this.changeLogMessage = changeLogMessage;
        }

        public int getLastMandatoryVersionCode() {
            return lastMandatoryVersionCode;
        }

        public void setLastMandatoryVersionCode(int lastMandatoryVersionCode) {
            this.lastMandatoryVersionCode = lastMandatoryVersionCode;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public VersionInfo() {

        }

        /**
         * Reads the five keys in order; a missing key or wrong type throws, is printed, and leaves
         * that field and every later one at its default. Example: if "changeLogMessage" is absent,
         * the server code and name are set but lastMandatoryVersionCode stays 0, so the
         * mandatory-update branch cannot fire for any positive client code.
         */
        public VersionInfo(JsonElement json) {
            try {
                this.serverVersionCode = json.getAsJsonObject().get("serverVersionCode").getAsInt();
                this.serverVersionName = json.getAsJsonObject().get("serverVersionName").getAsString();
                this.changeLogMessage = json.getAsJsonObject().get("changeLogMessage").getAsString();
                this.lastMandatoryVersionCode = json.getAsJsonObject().get("lastMandatoryVersionCode").getAsInt();
                this.url = json.getAsJsonObject().get("url").getAsString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns 0 if the package manager cannot find this app's own package.
     */
    public static int getVersionCode(Context context) {
        int version_code = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Version Controller", "Package not found : " + e.getMessage());
        }
        return version_code;
    }

    /**
     * Falls back to "0.0" only when the package is not found.
     */
    public static String getVersionName(Context context) {
        String version_name = "0.0";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version_name = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Version Controller", "Package not found : " + e.getMessage());
        }
        return version_name;
    }

    // VERSION CONTROLLER SERVICE
    public static interface VersionControllerService {

        public static final String HEADERS_TYPE_JSON = "Content-Type: application/json";
        public static final int STATUS_CODE_OK = 6000;

        /**
         * Sends the String body with a JSON content type and returns at once; the result arrives
         * later through the Retrofit callback.
         */
        @Headers(HEADERS_TYPE_JSON)
        @POST("/version/app/android/")
        void checkVersion(
                @Body String param,
                Callback<JsonElement> callback
        );
    }

    // <VERSION CONTROLLER HANDLER
    public static abstract class VersionControllerHandler {

        /**
         * Default no-op; called both when no update is needed and when the request fails.
         */
        public void sameVersionOrTimeout() {

        }

        public void differentVersionCode(VersionInfo _versionInfo) {

        }

        /**
         * Abstract, so every handler must decide what happens when the installed version is below
         * the last mandatory one.
         */
        public abstract void mandatoryDifferentVersionCode(VersionInfo _versionInfo);
    }

    // VERSION CONTROLLER HANDLER>

    public static void checkVersionCode(final Context context, VersionControllerHandler versionControllerHandler) {
        // Copied into a final local so that the anonymous callback below can capture it; the
        // handler may be null, in which case the reply is still parsed but nobody is notified.
        final VersionControllerHandler _versionControllerHandler = versionControllerHandler;

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(TIMEOUT, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(TIMEOUT, TimeUnit.SECONDS);

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Supplies a no-argument VersionInfo whenever Gson needs to create one; the reply itself
        // is declared as a raw JsonElement and converted by hand in success.
        gsonBuilder.registerTypeAdapter(VersionInfo.class, new InstanceCreator<VersionInfo>() {

            @Override
            public VersionInfo createInstance(Type type) {
                return new VersionInfo();
            }
        });


        // A new HTTP client and adapter are built on every call; FULL logging writes request and
        // response bodies to the log.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint("http://api.shop.example:8080")
                .setConverter(new GsonConverter(gsonBuilder.create()))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setClient(new OkClient(okHttpClient))
                .build();
        VersionControllerService versionControllerService = restAdapter.create(VersionControllerService.class);


        // The request body is an empty string; only the server's current version data is asked
        // for.
        String jsonObject = "";

        versionControllerService.checkVersion(jsonObject, new Callback<JsonElement>() {


            @Override
            public void success(JsonElement jsonElement, Response arg1) {

                // The order of the checks matters. Example with client code 10: server 12 and
                // mandatory 11 gives the mandatory callback; server 12 and mandatory 10 gives the
                // optional one; server 10 or lower gives same-version.
                VersionInfo versionInfo = new VersionInfo(jsonElement);
                versionInfo.setClientVersionCode(getVersionCode(context));
                versionInfo.setClientVersionName(getVersionName(context));

                if (_versionControllerHandler != null) {
                    if (versionInfo.getServerVersionCode() > versionInfo.getClientVersionCode()
                            && versionInfo.getLastMandatoryVersionCode() > versionInfo.getClientVersionCode()) {

                        // application can not continue with this version
                        _versionControllerHandler.mandatoryDifferentVersionCode(versionInfo);
                    } else if (versionInfo.getServerVersionCode() > versionInfo.getClientVersionCode()) {

                        // local version code < last version code
                        _versionControllerHandler.differentVersionCode(versionInfo);
                    } else {

                        // same version code
                        _versionControllerHandler.sameVersionOrTimeout();
                    }
                }

            }

            /**
             * On timeout or something else this method will executed
             */
            @Override
            public void failure(RetrofitError error) {
                // Timeouts and any other Retrofit error are routed to sameVersionOrTimeout, so the
                // caller carries on as if the app were up to date.
                error.printStackTrace();
                if (_versionControllerHandler != null) {
                    _versionControllerHandler.sameVersionOrTimeout();
                }
            }

        });
    }


    /**
     * Persists the given code through the shared-preferences helper under
     * SHARED_PREFERENCES_KEY_CURRENT_VERSION_CODE; getLastVersionCode reads the same key back.
     */
    public static void setLastVersionCode(Context mContext, int verionCode) {
        AppPreferences.putInt(mContext, SHARED_PREFERENCES_KEY_CURRENT_VERSION_CODE, verionCode);
    }

    public static int getLastVersionCode(Context mContext) {
        return AppPreferences.getInt(mContext, SHARED_PREFERENCES_KEY_CURRENT_VERSION_CODE);
    }

    /**
     * Removes the stored user id, first-time flag, session token and EULA flag, so the user's
     * session values have to be set again; the tutorial, rating, language and display-type
     * settings are kept. The two codes are only passed to H.log as strings.
     */
    public static void differentVersionCode(Context mContext, int last_version_code, int curentVersionCode) {

        AppPreferences.removePreferenceData(mContext, AppPreferences.SHARED_PREFERENCES_KEY_USER_ID);
        AppPreferences.removePreferenceData(mContext, AppPreferences.SHARED_PREFERENCES_KEY_FIRST_TIME);
        AppPreferences.removePreferenceData(mContext, AppPreferences.SHARED_PREFERENCES_KEY_SESSION_TOKEN);
        AppPreferences.removePreferenceData(mContext, AppPreferences.SHARED_PREFERENCES_KEY_HIDE_EULA);
        H.log(mContext, Integer.toString(last_version_code));
        H.log(mContext, Integer.toString(curentVersionCode));
    }
}
