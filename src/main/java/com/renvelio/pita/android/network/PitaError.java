package com.renvelio.pita.android.network;

import android.content.Context;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.views.dialogs.CustomAlertDialog;

import retrofit.RetrofitError;

/**
 * A Pita Error class to toast or show dialog when the REST API has an error.
 */
public class PitaError {

	/**
	 * The error is not stored; both methods always show the same cannot-connect message.
	 */
	public PitaError(RetrofitError error) {}

	public void toast(Context mContext) {

        H.toast(mContext, R.string.error_message_cannot_connect_server);

	}

	/**
	 * Any exception while creating or showing the dialog is caught and only printed.
	 */
	public void showDialog(Context context) {
        try {
            CustomAlertDialog dialog = new CustomAlertDialog(context,
                    R.string.error_message_cannot_connect_server, R.string.dialog_button_close_text);
            dialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
	}
}
