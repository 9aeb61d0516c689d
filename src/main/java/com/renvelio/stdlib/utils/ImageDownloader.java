/*
 * Downloads an image from a URL over HTTP and writes the response body straight to a file path. It
 * can either block and return a boolean, or work asynchronously and report to an
 * ImageDownloaderCallback. Both entry points build a fresh Retrofit adapter whose endpoint is the
 * whole image URL, issue a GET with an empty query map, and hand the response to
 * writeResponseToFile. The asynchronous path turns failures into one of the string error codes,
 * choosing between them by checking connectivity or the storage-write permission after the
 * failure. createNewFile is a separate helper that prepares a target file inside a directory.
 */
package com.renvelio.stdlib.utils;

import android.content.Context;
import android.net.Uri;

import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.QueryMap;

public class ImageDownloader {
    /**
     * Passed as the error argument of onImageDownloadFailed; which one is chosen depends on where
     * the asynchronous download failed.
     */
    public static final String ERROR_CODE_FAILED_DOWNLOAD_IMAGE = "FAILED_DOWNLOAD_IMAGE";
    public static final String ERROR_CODE_FAILED_NO_INTERNET_ACCESS = "FAILED_NO_INTERNET_ACCESS";
    public static final String ERROR_CODE_FAILED_SAVE_IMAGE = "FAILED_SAVE_IMAGE";
    public static final String ERROR_CODE_FAILED_NO_PERMISSION_WRITE_STORAGE = "FAILED_NO_PERMISSION_WRITE_STORAGE";

    /**
     * Both methods GET the endpoint itself; the callback form returns at once, while the other
     * blocks and returns the raw Response.
     */
    private interface DownloadImageService {
        @GET("/")
        void downloadImage(@QueryMap Map<String, String> params, Callback<Response> callback);

        @GET("/")
        Response downloadImage(@QueryMap Map<String, String> params);
    }

    /**
     * Creating rest adapter.
     *
     * @param downloadUrl image download url.
     * @return the restadapter object.
     */
    private static RestAdapter createRestAdapter(String downloadUrl) {
        // Only spaces are percent-encoded here. The URL keeps its own query, and the marker that
        // takes in the "/" of @GET("/") comes last, so no query parameters are added again.
        downloadUrl = downloadUrl.replace(" ", "%20");
        // A new client is built for each download, with read and connect timeouts both taken in
        // seconds from the shared config.
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(Helper.getConfig().getRequestHttpTimeOut(), TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(Helper.getConfig().getRequestHttpTimeOut(), TimeUnit.SECONDS);

        downloadUrl += downloadUrl.contains("?") ? "&random=xx" : "?random=xx";

        return new RestAdapter.Builder()
                .setEndpoint(downloadUrl)
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setClient(new OkClient(okHttpClient))
                .build();
    }

    /**
     * Collects the URL's query into a map; when a key repeats, getQueryParameter keeps only its
     * first value, so ?a=1&a=2 gives {a=1}.
     */
    private static HashMap<String, String> parseQueryParameters(String downloadUrl) {
        Uri uri = Uri.parse(downloadUrl);
        Set<String> keys = uri.getQueryParameterNames();

        HashMap<String, String> queryParameters = new HashMap<String, String>();
        for (String key : keys) {
            queryParameters.put(key, uri.getQueryParameter(key));
        }
        return queryParameters;
    }

    /**
     * Helper method to write the response body to a file.
     * @return true on success, false on fail.
     */
    static boolean writeResponseToFile(Response response, String filePath) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        boolean success;

        // Any exception while opening the body or the file, or while copying, ends in false rather
        // than propagating; the finally block closes whichever streams were opened.
        try {
            inputStream = response.getBody().in();
            // FileOutputStream truncates an existing file at this path, so an empty file made by
            // createNewFile is simply overwritten.
            outputStream = new FileOutputStream(new File(filePath));

            // Copies in 1024-byte chunks, writing only the count each read returned, so a short
            // last chunk isn't padded.
            byte[] fileReader = new byte[1024];
            int read;

            while ((read = inputStream.read(fileReader)) != -1) {
                outputStream.write(fileReader, 0, read);
            }

            success = true;
        } catch (IOException e) {
            e.printStackTrace();
            success = false;
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    public static File createNewFile(String fileLocation, String filename) {
        boolean isDirExist = false;
        File file = new File(fileLocation);

        // File Directory given is exist then create a new file
        if (file.exists() || file.mkdirs()) {
            isDirExist = true;
        }

        if (isDirExist) {
            File newfile = new File(file, filename);
            // An existing file is returned as is, not emptied; otherwise a new empty file is
            // created, and an IOException here gives null.
            if (!newfile.exists()) {
                try {
                    newfile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return newfile;
        }

        return null;
    }

    /**
     * Download image.
     *
     * @param downloadUrl image download url.
     * @param filePath    image download path.
     */
    public static void downloadImageAsynchronous(final Context context, String downloadUrl, final String filePath,
                                                 final ImageDownloaderCallback callback) {
        // Errors before the request is queued, such as a null URL failing in createRestAdapter,
        // are only printed, so the callback is then never called.
        try {
            RestAdapter restAdapter = createRestAdapter(downloadUrl);
            // The map stays empty so Retrofit adds no parameters; the URL's own query already sits
            // in the endpoint.
            HashMap<String, String> queryParameters = new HashMap<String, String>();
            DownloadImageService service = restAdapter.create(DownloadImageService.class);
            service.downloadImage(queryParameters,
                    new Callback<Response>() {
                        @Override
                        public void failure(RetrofitError error) {
                            try {
                                // A failed request is reported as no internet access only when
                                // Helper.isOnline says the device is offline at the moment the
                                // failure arrives.
                                if (Helper.isOnline(context)) {
                                    callback.onImageDownloadFailed(ERROR_CODE_FAILED_DOWNLOAD_IMAGE, error);
                                } else {
                                    callback.onImageDownloadFailed(ERROR_CODE_FAILED_NO_INTERNET_ACCESS, error);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void success(Response response, Response rawResponse) {
                            // The file is written inside the success callback, on whatever thread
                            // Retrofit delivers callbacks to.
                            if (ImageDownloader.writeResponseToFile(response, filePath)) {
                                // Exceptions thrown by the caller's callback are caught and
                                // printed so they don't escape into Retrofit.
                                try {
                                    callback.onImageDownloadSuccess(filePath, new File(filePath));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A failed write is reported as a missing WRITE_EXTERNAL_STORAGE
                                // permission if that check fails, and as a save failure otherwise;
                                // both pass a new RuntimeException with no detail.
                                if (!Helper.checkPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    try {
                                        callback.onImageDownloadFailed(ERROR_CODE_FAILED_NO_PERMISSION_WRITE_STORAGE, new RuntimeException());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    try {
                                        callback.onImageDownloadFailed(ERROR_CODE_FAILED_SAVE_IMAGE, new RuntimeException());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Download image.
     *
     * @param downloadUrl image download url.
     * @param filePath    image download path.
     */
    public static boolean downloadImageSynchronous(Context context, String downloadUrl, final String filePath) {
        // Blocks the calling thread for the whole request and file write; any exception, including
        // a failed request, yields false.
        try {
            RestAdapter restAdapter = createRestAdapter(downloadUrl);
            HashMap<String, String> queryParameters = new HashMap<String, String>();
            DownloadImageService service = restAdapter.create(DownloadImageService.class);
            Response response = service.downloadImage(queryParameters);
            return ImageDownloader.writeResponseToFile(response, filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only success must be implemented; onImageDownloadFailed does nothing unless overridden, so
     * an unhandled failure goes unnoticed by the caller.
     */
    public abstract static class ImageDownloaderCallback {
        public abstract void onImageDownloadSuccess(String filePath, File file);

        public void onImageDownloadFailed(String error, Exception exception) {

        }
    }
}
