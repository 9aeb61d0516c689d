/*
 * Sends error reports to a remote HTTP endpoint through Retrofit. initialize stores the endpoint,
 * project id and API key in static fields and must come before log. log rejects a record without a
 * non-empty title and message, then builds a new REST service and posts the record asynchronously,
 * with the project id and key as query parameters and the reply ignored. Records go out as JSON
 * through Gson, and any exception inside log is printed and swallowed.
 */
package com.renvelio.stdlib.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.squareup.okhttp.OkHttpClient;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Modifier;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public class ErrorLogger {

    private static Gson createGson() {
        GsonBuilder gb = new GsonBuilder();

        // A field with any of these modifiers is left out, so ErrorLog's public instance fields
        // are sent and its static TYPE_ constants are not.
        gb.excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC, Modifier.PRIVATE);

        return gb.create();
    }

    private static ErrorLoggerService createService(Context context) {
        OkHttpClient client = new OkHttpClient();
        // Both timeouts take the same config value, read as seconds.
        client.setReadTimeout(Helper.getConfig().getRequestHttpTimeOut(), TimeUnit.SECONDS);
        client.setConnectTimeout(Helper.getConfig().getRequestHttpTimeOut(), TimeUnit.SECONDS);

        // Reads the static ipAddress set by initialize; a new client and adapter are built on
        // every call.
        RestAdapter.Builder builder = new RestAdapter.Builder().setEndpoint(ipAddress)
                .setConverter(new GsonConverter(createGson()))
                .setLogLevel(Helper.getConfig().isProduction() ? RestAdapter.LogLevel.NONE : RestAdapter.LogLevel.FULL)
                .setClient(new OkClient(client));

        return builder.build().create(ErrorLoggerService.class);
    }

    /**
     * printStackTrace writes the full trace, including any causes, into the in-memory writer,
     * which is then returned as one string.
     */
    public static String parseStackTrace(Exception ex) {
        Helper.checkPermission();

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);

        return sw.toString();
    }

    /**
     * type is a free string; the TYPE_ constants give four values for it. errorFrom starts as
     * "ANDROID" unless the caller replaces it.
     */
    public static class ErrorLog implements Serializable {
        public String type;
        public static final String TYPE_ERROR   = "ERROR";
        public static final String TYPE_WARNING = "WARNING";
        public static final String TYPE_CRASH   = "CRASH";
        public static final String TYPE_FATAL   = "FATAL";

        public String errorIn;
        public int    errorLine;
        public String message;
        public String stackTrace;
        public String title;
        public String statusCode;
        public String statusMessage;
        public String errorFrom = "ANDROID";



        public String notes;
        public String errorFile;
        public String ipAddressOrigin;

        public void setStackTrace(Exception ex) {
            stackTrace = parseStackTrace(ex);
        }
    }

    /**
     * A void method ending in a Callback makes Retrofit send the request asynchronously and
     * deliver the result to that callback.
     */
    public interface ErrorLoggerService {
        @POST("/error_log/create")
        void createLog(@Query("project_id") String project_id,
                       @Query("api_key") String api_key,
                       @Body ErrorLog errorLog,
                       Callback<JsonElement> callback);
    }

    private static Context appContext = null;
    private static String ipAddress = null;
    private static String apiKey = null;
    private static String projectId = null;
    /**
     * Set to true only by initialize and never reset, so calling initialize again just replaces
     * the stored values.
     */
    private static boolean initialized = false;

    /**
     * Must run before log. Records go to ipAddress; the projectId and apiKey stored here are sent
     * as query parameters with every record.
     */
    public static void initialize(Context context, String ipAddress, String projectId, String apiKey) {
        ErrorLogger.appContext = context;
        ErrorLogger.ipAddress = ipAddress;
        ErrorLogger.projectId = projectId;
        ErrorLogger.apiKey = apiKey;
        ErrorLogger.initialized = true;
    }

    /**
     * Both outcomes are ignored, so a failed upload leaves no trace.
     */
    public static Callback<JsonElement> getCallback() {
        return new Callback<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement,
                                Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        };
    }

    public static void log(Context context, ErrorLog errorLog) {
        Helper.checkPermission();

        try {
            if(!initialized){
                // Thrown inside the try and caught below, so logging before initialize prints a
                // stack trace instead of crashing the caller.
                throw new RuntimeException("Error Logger not initialize. Have you call ErrorLogger.initialize(ERROR_LOGGER_IP_ADDRESS, ERROR_LOGGER_PROJECT_ID, ERROR_LOGGER_API_KEY)");
            }
            // A null or empty title or message drops the record with only a local log line;
            // nothing is sent.
            if(errorLog.title==null || errorLog.message == null){
                Helper.log(context, "Error Log must contains at least title and message.");
                return;
            }
            if(errorLog.title.isEmpty() || errorLog.message.isEmpty()){
                Helper.log(context, "Error Log must contains at least title and message.");
                return;
            }

            ErrorLoggerService els = createService(context);
            els.createLog(projectId,
                    apiKey,
                    errorLog,
                    getCallback());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
