package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.ModelSaver;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.network.PitaService;
import com.renvelio.pita.android.utils.E;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.pita.android.views.dialogs.ForgotPasswordDialog;
import com.renvelio.stdlib.utils.EditTextValidator;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Logs a reseller in with e-mail or phone and password, and is the way to registration, SMS
 * activation and the forgotten-password steps.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etEmail, etPassword;
    private Button btnLogin;
    private TextView tvRegister, tvForgotPassword, tvSmsActivation;

    public static Intent getIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        findViews();
    }

    private void findViews() {
        etEmail = (EditText) findViewById(R.id.et_email);
        etPassword = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvForgotPassword = (TextView) findViewById(R.id.tv_forgot_password);
        tvSmsActivation = (TextView) findViewById(R.id.tv_sms_activation);

        btnLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgotPassword.setOnClickListener(this);
        tvSmsActivation.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (v == btnLogin) {
            login();
        } else if (v == tvRegister) {
            startActivity(RegisterActivity.getIntent(mContext));
        } else if (v == tvForgotPassword) {
            new ForgotPasswordDialog.Step1(mContext).show();
        } else if (v == tvSmsActivation) {
            startActivity(SmsActivationActivity.getIntent(mContext));
        }
    }

    private void login() {
        EditTextValidator.EditTextSet[] editTextSets = new EditTextValidator.EditTextSet[]{
                new EditTextValidator.EditTextSet(etEmail, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_email_not_valid),
                new EditTextValidator.EditTextSet(etPassword, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_password_not_valid)};

        if (E.checkAll(editTextSets, true)) {
            String emailOrPhone = etEmail.getText().toString();
            TReseller reseller = new TReseller();
            if (emailOrPhone.contains("@")) {
                reseller.email = emailOrPhone;
            } else {
                reseller.phone = emailOrPhone;
            }
            reseller.password = H.SHA1(etPassword.getText().toString());
            reseller.device = TReseller.DEVICE_ANDROID;
            try {
                reseller.pushToken = FirebaseInstanceId.getInstance().getToken();
            } catch (Exception e) {
                e.printStackTrace();
            }

            H.getService(mContext).login(reseller, new CustomCallback<>(this, new PitaCallback<TReseller>() {
                @Override public void success(TReseller tReseller, Response response, PitaResponse pitaResponse) {
                    if (pitaResponse.isOk() && tReseller != null) {
                        S.putInt(mContext, S.SHARED_PREFERENCES_KEY_USER_ID, tReseller.id);
                        S.putString(mContext, S.SHARED_PREFERENCES_KEY_SESSION_TOKEN, tReseller.sessionToken);
                        ModelSaver.saveTReseller(dbHelper, tReseller);

                        Intent intent = MainActivity.getIntent(mContext);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (pitaResponse.getStatusCode() == PitaService.STATUS_CODE_USER_NOT_ACTIVATED) {
                        H.toast(mContext, pitaResponse.getStatusMessage());
                        startActivity(SmsActivationActivity.getIntent(mContext));
                    } else {
                        pitaResponse.showDialog(mContext);
                    }
                }

                @Override public void failure(RetrofitError error, PitaError pitaError) {
                    pitaError.showDialog(mContext);
                }
            }, true));
        }
    }
}
