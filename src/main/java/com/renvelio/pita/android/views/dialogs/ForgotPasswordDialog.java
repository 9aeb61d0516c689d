/*
 * Walks a user through password recovery in three dialogs shown one after another. Step1 asks the
 * server to send a token to an email address, Step2 sends the email and token back for checking,
 * and Step3, opened with the email and old password the server returned, sends a new password.
 * Each step validates its fields before calling the service, dismisses itself when moving on, and
 * shows the server's dialog when the response is not OK or the call fails. Step2 can also be
 * opened straight from Step1 by a user who already has a token.
 */
package com.renvelio.pita.android.views.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.network.models.ForgotPasswordClass;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.utils.EditTextValidator;
import com.renvelio.stdlib.views.dialogs.CustomAlertDialog;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Only a holder for the three step dialogs; it has no state of its own.
 */
public class ForgotPasswordDialog {

    //STEP ONE
    public static class Step1 extends MaterialDialog {

        public Activity mContext;
        private EditText etEmail;
        private Button btnSendToken;
        private Button btnGoToStep2;

        public Step1(Activity _context) {
            super(new MaterialDialog.Builder(_context).customView(R.layout.dialog_forgot_password_step_one, false));
            mContext = _context;

            findViews();
        }

        private void findViews() {
            etEmail = (EditText) findViewById(R.id.et_email);
            btnSendToken = (Button) findViewById(R.id.btn_send_token);
            btnGoToStep2 = (Button) findViewById(R.id.btn_go_to_step_2);

            // Skips sending and opens Step2 with an empty email field, for a token received
            // earlier.
            btnGoToStep2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    new Step2(mContext).show();
                }
            });

            btnSendToken.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If this check fails no request is sent; the string resource is the message
                    // for a rejected email.
                    EditTextValidator.EditTextSet[] editTextSets = new EditTextValidator.EditTextSet[] {
                            new EditTextValidator.EditTextSet(etEmail, EditTextValidator.Rule.NOT_EMPTY | EditTextValidator.Rule.EMAIL, R.string.toast_message_email_not_valid)
                    };
                    if (EditTextValidator.checkAll(editTextSets)) {
                        String email = etEmail.getText().toString();

                        // Declared final so the dismiss listener below can pass the same email on
                        // to Step2.
                        final ForgotPasswordClass forgotPasswordClass = new ForgotPasswordClass();
                        forgotPasswordClass.email = email;

                        // On failure the error dialog is shown and Step1 stays open, so the email
                        // can be changed and sent again.
                        H.getService(mContext).sendForgotPasswordToken(forgotPasswordClass, new CustomCallback<JsonElement>(mContext, new PitaCallback<JsonElement>() {
                            @Override
                            public void success(JsonElement jsonElement, Response response, PitaResponse pitaResponse) {
                                if (pitaResponse.isOk()) {
                                    CustomAlertDialog dialog = new CustomAlertDialog(mContext, R.string.alert_dialog_send_forgot_password_token_successfull_content, R.string.dialog_button_ok_text);
                                    // Not cancelable, and Step1 is dismissed and Step2 opened only
                                    // when this alert closes, so the user reads the confirmation
                                    // before the next step appears with the email filled in.
                                    dialog.setCancelable(false);
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            dismiss();
                                            new Step2(mContext, forgotPasswordClass.email).show();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    pitaResponse.showDialog(mContext);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error, PitaError pitaError) {
                                pitaError.showDialog(mContext);
                            }
                        }, true));
                    }

                }
            });
        }
    }

    //STEP TWO
    public static class Step2 extends MaterialDialog {

        public Activity mContext;
        private EditText etEmail;
        private EditText etToken;
        private Button btnVerifyToken;
        /**
         * Null unless the two-argument constructor is used; fillViews writes it into the email
         * field only when set.
         */
        public String initEmail = null;

        /**
         * Used by Step1's direct button, so the email field starts empty.
         */
        public Step2(Activity _context) {
            super(new MaterialDialog.Builder(_context).customView(R.layout.dialog_forgot_password_step_two, false));
            mContext = _context;

            findViews();
            fillViews();
        }

        public Step2(Activity _context, String initEmail) {
            // this(_context) already ran fillViews while initEmail was still null, so it runs
            // again here after the field is set.
            this(_context);
            this.initEmail = initEmail;
            fillViews();
        }

        private void fillViews() {
            if (initEmail != null) {
                try {
                    etEmail.setText(initEmail);
                } catch (Exception e) { e.printStackTrace(); }
            }
        }

        private void findViews() {
            etEmail = (EditText) findViewById(R.id.et_email);
            etToken = (EditText) findViewById(R.id.et_token);
            btnVerifyToken = (Button) findViewById(R.id.btn_verify_token);

            btnVerifyToken.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both fields are checked, the email for form and the token for being
                    // non-empty, each with its own message.
                    EditTextValidator.EditTextSet[] editTextSets = new EditTextValidator.EditTextSet[] {
                            new EditTextValidator.EditTextSet(etEmail, EditTextValidator.Rule.NOT_EMPTY | EditTextValidator.Rule.EMAIL, R.string.toast_message_email_not_valid),
                            new EditTextValidator.EditTextSet(etToken, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_forgot_password_token_empty)
                    };
                    if (EditTextValidator.checkAll(editTextSets, true)) {
                        String email = etEmail.getText().toString();
                        String token = etToken.getText().toString();

                        ForgotPasswordClass forgotPasswordClass = new ForgotPasswordClass();
                        forgotPasswordClass.email = email;
                        forgotPasswordClass.token = token;

                        H.getService(mContext).verifyForgotPasswordToken(forgotPasswordClass, new CustomCallback<TReseller>(mContext, new PitaCallback<TReseller>() {
                            @Override
                            public void success(TReseller tReseller, Response response, PitaResponse pitaResponse) {
                                // The returned reseller supplies the email and old password that
                                // Step3 sends back with the new password.
                                if (pitaResponse.isOk()) {
                                    H.toast(mContext, R.string.toast_message_token_verify_successfull);
                                    new Step3(mContext, tReseller.email, tReseller.password).show();
                                    dismiss();
                                } else {
                                    pitaResponse.showDialog(mContext);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error, PitaError pitaError) {
                                // A failed call leaves Step2 open with the entered values, so the
                                // user can retry.
                                pitaError.showDialog(mContext);
                            }
                        }, true));
                    }
                }
            });
        }
    }

    //STEP THREE
    public static class Step3 extends MaterialDialog {

        public Activity mContext;
        private EditText etNewPassword;
        private EditText etConfirmNewPassword;
        private Button btnChangePassword;

        private String email;
        private String oldPassword;


        /**
         * Protected, so code outside this package reaches it only through subclasses; here Step2
         * opens it with the values the server returned.
         */
        protected Step3(Activity _context, String email, String oldPassword) {
            super(new MaterialDialog.Builder(_context).customView(R.layout.dialog_forgot_password_step_three, false));
            mContext = _context;
            this.email = email;
            this.oldPassword = oldPassword;

            findViews();
        }

        private void findViews() {
            etNewPassword = (EditText) findViewById(R.id.et_new_password);
            etConfirmNewPassword = (EditText) findViewById(R.id.et_confirm_new_password);
            btnChangePassword = (Button) findViewById(R.id.btn_change_password);

            btnChangePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the new password goes through the validator; the confirmation is
                    // checked below by exact comparison instead.
                    EditTextValidator.EditTextSet[] editTextSets = new EditTextValidator.EditTextSet[] {
                            new EditTextValidator.EditTextSet(etNewPassword, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_password_not_valid)
                    };
                    if (EditTextValidator.checkAll(editTextSets, true)) {
                        String newPassword = etNewPassword.getText().toString();
                        String confirmNewPassword = etConfirmNewPassword.getText().toString();
                        // A mismatch shows a message and shakes the confirmation field, then
                        // returns before any request; e.g. "abc1" and "abc2" never reach the
                        // server.
                        if (!newPassword.equals(confirmNewPassword)) {
                            H.toast(mContext, R.string.toast_message_new_password_and_confirmation_not_match);
                            H.shakeView(etConfirmNewPassword);
                            return;
                        }
                        ForgotPasswordClass forgotPasswordClass = new ForgotPasswordClass();
                        forgotPasswordClass.email = email;
                        // oldPassword is passed on unchanged as the server gave it, while the new
                        // password is sent as the result of H.SHA1, not as typed.
                        forgotPasswordClass.oldPassword = oldPassword;
                        forgotPasswordClass.newPassword = H.SHA1(newPassword);

                        H.getService(mContext).changePassword(forgotPasswordClass, new CustomCallback<JsonElement>(mContext, new PitaCallback<JsonElement>() {
                                @Override
                                public void success(JsonElement jsonElement, Response response, PitaResponse pitaResponse) {
                                    // Only an OK response closes the dialog; otherwise the
                                    // server's message is shown and the user can try again in the
                                    // same dialog.
                                    if (pitaResponse.isOk()) {
                                        H.toast(mContext, R.string.toast_message_success_change_password);
                                        dismiss();
                                    } else {
                                        pitaResponse.showDialog(mContext);
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error, PitaError pitaError) {
                                    pitaError.showDialog(mContext);
                                }
                            }, true));
                    }
                }
            });
        }
    }
}
