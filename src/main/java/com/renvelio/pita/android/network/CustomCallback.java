/*
 * Wraps a Retrofit callback so each API reply is sorted by the status code in its response headers
 * before it reaches a PitaCallback. On success, the OK and registration-successful codes pass the
 * parsed body through. The wrong-token code shows a toast, calls H.logout, logs the event and
 * restarts at LoginActivity with the task cleared. Any other code hands the caller a null body
 * with the parsed PitaResponse and logs the reply. Transport failures are forwarded with a
 * PitaError and then logged. With the dialog flag, a progress dialog opens at construction and is
 * dismissed at the end of either path.
 */
package com.renvelio.pita.android.network;

import android.app.Activity;
import android.content.Intent;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.activities.LoginActivity;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.utils.ErrorLogger;
import com.renvelio.stdlib.views.dialogs.CustomProgressDialog;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class CustomCallback<T> implements Callback<T> {

    private Activity activity;
    private PitaCallback<T> callback;
    /**
     * Only the three-argument constructor creates this, and only when its flag is true; otherwise
     * it stays null, which is why every dismiss is guarded by showProgressDialog.
     */
    CustomProgressDialog pgDialog;
    boolean showProgressDialog = false;

    /**
     * Leaves showProgressDialog false, so no dialog is created or dismissed.
     */
    public CustomCallback(Activity activity, PitaCallback<T> callback) {
        super();
        this.activity = activity;
        this.callback = callback;
    }

    public CustomCallback(Activity activity, PitaCallback<T> callback, boolean showProgressDialog) {
        this.activity = activity;
        this.callback = callback;
        this.showProgressDialog = showProgressDialog;

        // The dialog appears as soon as this object is built, so it should be constructed when the
        // request is issued; it stays up until success or failure runs.
        if(showProgressDialog) {
            pgDialog = new CustomProgressDialog(activity);
            pgDialog.show();
        }
    }

    @Override
    public void success(T t, Response response) {

        PitaResponse pr = new PitaResponse(response);

        // A header statusCode of 6010 leaves isOk() false, yet it is still delivered as a success
        // here with the parsed body.
        if (pr.isOk() || pr.getStatusCode() == PitaService.STATUS_CODE_REGISTRATION_SUCCESSFUL) {

            callback.success(t, response, pr);

        } else if(pr.getStatusCode() == PitaService.STATUS_CODE_WRONG_TOKEN){
        	H.toast(activity, R.string.error_message_token_invalid);
        	H.logout(activity);
        	Intent intent = new Intent(activity, LoginActivity.class);
        	
        	try {
                ErrorLogger.ErrorLog errorLog = new ErrorLogger.ErrorLog();
                errorLog.title = "API Hit Wrong Token";
                errorLog.errorFile = CustomCallback.class.getSimpleName();
                errorLog.statusCode = Integer.toString(pr.getStatusCode());
                // If the body is not a TypedByteArray, the cast throws, the catch below swallows
                // it and ErrorLogger.log is skipped; navigation to login still happens.
                errorLog.statusMessage = new String(((TypedByteArray) response.getBody()).getBytes());
                ErrorLogger.log(activity, errorLog);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	
        	// Clearing the task makes LoginActivity the only activity, and finish() removes the
        	// current screen as well.
        	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
        			| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(intent);
			activity.finish();
        }else {
            // Callers get a null body for non-OK codes and must read pr, not t.
            callback.success(null, response, pr);

            try {
                ErrorLogger.ErrorLog errorLog = new ErrorLogger.ErrorLog();
                errorLog.title = "API Hit Not Success";
                errorLog.errorFile = CustomCallback.class.getSimpleName();
                errorLog.statusCode = Integer.toString(pr.getStatusCode());

                // The nested try lets the entry still be logged with a null statusMessage when the
                // body cannot be read.
                try {
                    errorLog.statusMessage = new String(((TypedByteArray) response.getBody()).getBytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ErrorLogger.log(activity, errorLog);
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

        // Runs after the caller's handler, so the dialog is still visible while that handler runs.
        if(showProgressDialog){
            try {
                pgDialog.dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        PitaError pe = new PitaError(error);
        // The caller is notified before logging, so a logging exception cannot keep it from
        // running.
        callback.failure(error, pe);

        try {

            ErrorLogger.ErrorLog errorLog = new ErrorLogger.ErrorLog();
            errorLog.title = "Network Error";
            errorLog.errorFile = CustomCallback.class.getSimpleName();
            // For failures without an HTTP response, getResponse() is null; the resulting
            // exception is caught and nothing is logged.
            errorLog.statusCode = Integer.toString(error.getResponse().getStatus());
            errorLog.statusMessage = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
            errorLog.setStackTrace(error);

            ErrorLogger.log(activity, errorLog);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(showProgressDialog){
            try {
                pgDialog.dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

}
