/*
 * Lets a user activate an account by sending their phone number and the verification code received
 * by SMS, or ask for that code to be sent again. Both actions check that the phone field is not
 * empty, build a small JSON body, and call the service. A successful activation closes the screen,
 * while a successful resend only shows a toast. Server errors and non-ok replies are shown as
 * dialogs and leave the screen open.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.E;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.utils.EditTextValidator;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SmsActivationActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPhoneNumber, etVerificationCode;
    private TextView tvResendCode;
    private Button btnSubmit;

    /**
     * Builds a plain intent with no extras, so the user types the phone number on this screen.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, SmsActivationActivity.class);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_activation);
        findViews();
    }

    private void findViews() {
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);
        tvResendCode = (TextView) findViewById(R.id.tv_resend_code);
        btnSubmit = (Button) findViewById(R.id.btn_submit);

        tvResendCode.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * Dispatches by identity against the two views registered in findViews.
     */
    @Override public void onClick(View v) {
        if (v == btnSubmit) {
            submitVerificationCode();
        } else if (v == tvResendCode) {
            resendVerificationCode();
        }
    }

    /**
     * The phone field goes through E.checkAll, but the code is only length-checked. For example,
     * "123" is rejected with a toast and a shake, while "1234" or any longer text is accepted
     * without further checks.
     */
    private void submitVerificationCode() {
        EditTextValidator.EditTextSet[] editTextSets = new EditTextValidator.EditTextSet[]{new EditTextValidator.EditTextSet
                (etPhoneNumber, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_phone_not_valid)};

        if (E.checkAll(editTextSets, true)) {
            if (etVerificationCode.getText().toString().length() >= 4) {
                final JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("phone", etPhoneNumber.getText().toString());
                // The code the user typed is sent under the key sessionToken, next to the phone
                // number as typed.
                jsonObject.addProperty("sessionToken", etVerificationCode.getText().toString());

                H.getService(mContext)
                        .activateSms(jsonObject, new CustomCallback<>(this, new PitaCallback<JsonElement>() {
                            @Override public void success(JsonElement jsonElement, Response response, PitaResponse pitaResponse) {
                                // On isOk the user sees a fixed success message and the screen
                                // finishes; otherwise the server's response is shown in a dialog.
                                if (pitaResponse.isOk()) {
                                    H.toast(mContext, "Your account successfully activated! You can now login using your " +
                                            "username and password.");
                                    finish();
                                } else {
                                    pitaResponse.showDialog(mContext);
                                }
                            }

                            @Override public void failure(RetrofitError error, PitaError pitaError) {
                                pitaError.showDialog(mContext);
                            }
                        }, true));
            } else {
                H.toast(mContext, getString(R.string.toast_message_verification_code_not_valid));
                H.shakeView(etVerificationCode);
            }
        }
    }

    /**
     * Only the phone number is needed here and the verification code field is ignored. On success
     * the user stays on this screen to type the new code.
     */
    private void resendVerificationCode() {
        try {
            EditTextValidator.EditTextSet[] editTextSets = new EditTextValidator.EditTextSet[]{new EditTextValidator.EditTextSet
                    (etPhoneNumber, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_phone_not_valid)};

            if (E.checkAll(editTextSets, true)) {
                final JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("phone", etPhoneNumber.getText().toString());

                H.getService(mContext)
                        .resendActivationCode(jsonObject, new CustomCallback<>(this, new PitaCallback<JsonElement>() {
                            @Override public void success(JsonElement jsonElement, Response response, PitaResponse pitaResponse) {
                                if (pitaResponse.isOk()) {
                                    H.toast(mContext, R.string.toast_message_resend_verification_code_success);
                                } else {
                                    pitaResponse.showDialog(mContext);
                                }
                            }

                            @Override public void failure(RetrofitError error, PitaError pitaError) {
                                pitaError.showDialog(mContext);
                            }
                        }, true));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
