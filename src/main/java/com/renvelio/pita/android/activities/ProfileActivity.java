/*
 * Shows a reseller's details taken from S.getReseller, and offers three actions: password
 * recovery, logout and changing the language. onCreate inflates the layout, then findViews caches
 * the views and registers this activity as their click listener, and then fillViews copies the
 * reseller's fields into them. That order matters because each step relies on what the previous
 * one set up. onClick chooses the action by which cached view was tapped.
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

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.pita.android.views.dialogs.ForgotPasswordDialog;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * View references filled by findViews. The EditTexts are only written in fillViews; nothing in
     * this class reads their text back.
     */
    private TextView tvChangeLanguage;
    private TextView tvUserName;
    private Button btnForgotPassword;
    private Button btnLogout;
    private EditText etEmail;
    private EditText etPhoneNumber;
    private EditText etAddress;
    private EditText etProvinceName;
    private EditText etCityName;
    private EditText etDistrictName;
    private EditText etAccountNumber;
    private EditText etAccountName;
    private EditText etBankName;

    /**
     * Static factory for an explicit Intent to this screen, with no extras.
     */
    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, ProfileActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be inflated before findViews, because findViewById only finds views in
        // the current content. Called earlier, it would return null, and the setOnClickListener
        // calls would throw.
        setContentView(R.layout.activity_profile);
        setTitle(getString(R.string.activity_profile_title));
        enabledBackButton();

        findViews();
        fillViews();
    }

    private void fillViews() {
        // Reads the reseller once and copies each field into its view.
        final TReseller reseller = S.getReseller(mContext);

        // When no reseller is returned, every view keeps the text from the layout.
        if(reseller != null) {
            // Each field is set in its own try block, so one failure does not skip the rest. For
            // example, a null reseller.districtId throws NullPointerException on the province,
            // city and district lines, while phone, address and the bank fields are still filled.
            try {
                tvUserName.setText(reseller.name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                etEmail.setText(reseller.email);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                etPhoneNumber.setText(reseller.phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                etAddress.setText(reseller.address);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The province is reached through district, then city, so all three links must be
                // non-null for it to show.
                etProvinceName.setText(reseller.districtId.cityId.provinceId.name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                etCityName.setText(reseller.districtId.cityId.name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                etDistrictName.setText(reseller.districtId.name);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                etAccountNumber.setText(reseller.accountNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                etAccountName.setText(reseller.accountName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                etBankName.setText(reseller.bankName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void findViews() {
        tvChangeLanguage = (TextView) findViewById(R.id.tv_change_language);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        btnForgotPassword = (Button) findViewById(R.id.btn_forgot_password);
        btnLogout = (Button) findViewById(R.id.btn_logout);
        etEmail = (EditText) findViewById(R.id.et_email);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etAddress = (EditText) findViewById(R.id.et_address);
        etProvinceName = (EditText) findViewById(R.id.et_province_name);
        etCityName = (EditText) findViewById(R.id.et_city_name);
        etDistrictName = (EditText) findViewById(R.id.et_district_name);
        etAccountNumber = (EditText) findViewById(R.id.et_account_number);
        etAccountName = (EditText) findViewById(R.id.et_account_name);
        etBankName = (EditText) findViewById(R.id.et_bank_name);

        // Only these three views get click listeners; the EditTexts get none, so onClick never
        // sees them.
        tvChangeLanguage.setOnClickListener(this);
        btnForgotPassword.setOnClickListener(this);
        btnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields cached in findViews.
        if(v == btnForgotPassword) {
            new ForgotPasswordDialog.Step1(mContext).show();
        } else if(v == btnLogout) {
            // Logout is confirmed first; nothing happens unless the positive button is pressed.
            new CustomConfirmationDialog(mContext, R.string.confirmation_dialog_logout_content, R.string.confirmation_dialog_logout_positive_text, R.string.confirmation_dialog_logout_negative_text, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);

                    H.logout(mContext);
                    H.toast(mContext, R.string.toast_message_success_logout);

                    Intent intent = LoginActivity.getIntent(mContext);
                    // CLEAR_TASK together with NEW_TASK replaces the whole task with
                    // LoginActivity, so Back cannot return to this or any earlier screen. finish
                    // also closes this activity explicitly.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }).show();
        } else if(v == tvChangeLanguage) {
            startActivity(ChangeLanguageActivity.getIntent(mContext));
        }
    }
}
