/*
 * Builds a status summary from the response headers named statusCode and statusMessage. Only the
 * code 6000 sets ok. toast and showDialog show the server's message when one was sent, otherwise a
 * fixed cannot-connect string.
 */
package com.renvelio.pita.android.network;

import android.content.Context;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.views.dialogs.CustomAlertDialog;

import retrofit.client.Header;
import retrofit.client.Response;

/**
 * A class to contain the response data from REST API.
 * Can be toasted or shown dialog directly.
 */
public class PitaResponse {

	private int statusCode;
	private String statusMessage;
	private boolean ok;

	public PitaResponse(Response response) {
		statusCode = 0;
		statusMessage = null;
		ok = false;

		// If neither header is present, the defaults stay: code 0, null message and ok false. A
		// repeated header overwrites the earlier value. Only a NullPointerException, such as one
		// from a header with a null name, is caught and skipped.
		for (Header h : response.getHeaders()) {
            try{
			if (h.getName().equals("statusCode")) {
				setStatusCode(Integer.parseInt(h.getValue()));
			} else if (h.getName().equals("statusMessage")) {
				setStatusMessage(h.getValue());
			}
            } catch (NullPointerException e){
                e.printStackTrace();
            }
		}

		// For example, a header value of "6000" gives ok true, while "6010" or a missing header
		// gives false.
		if (statusCode == PitaService.STATUS_CODE_OK) {
			setOk(true);
		} else {
			setOk(false);
		}
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}

	public void setOk(boolean isOk){
		this.ok = isOk;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public boolean isOk(){
		return ok;
	}

	public void toast(Context mContext) {

        // A null message means the server sent no statusMessage header, so the generic resource
        // string is shown instead.
        if (getStatusMessage() != null) {
            H.toast(mContext, statusMessage);
        } else {
            H.toast(mContext, R.string.error_message_cannot_connect_server);
        }

	}

	public void showDialog(Context context) {

        // Any exception while building or showing the dialog is printed and swallowed.
        try {
            if (getStatusMessage() != null) {
                CustomAlertDialog dialog = new CustomAlertDialog(context,
                        statusMessage, R.string.dialog_button_close_text);
                dialog.show();
            } else {
                CustomAlertDialog dialog = new CustomAlertDialog(context,
                        R.string.error_message_cannot_connect_server, R.string.dialog_button_close_text);
                dialog.show();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
