/*
 * Runs the reseller sign-up screen. It collects account, bank and contact fields plus a province,
 * city and district chosen from three cascading spinners, validates them, and posts a TReseller to
 * the service. Each spinner is backed by a list field that starts with one placeholder entry and
 * is refilled from the server. Picking a real province loads its cities, and picking a real city
 * loads its districts. onCreate must bind views and adapters before it seeds placeholders and
 * fetches provinces. A successful registration hands the returned phone to the SMS activation
 * screen and closes this one with RESULT_OK.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TCity;
import com.renvelio.pita.android.models.TDistrict;
import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.pita.android.models.TProvince;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.network.PitaService;
import com.renvelio.pita.android.utils.E;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.utils.EditTextValidator;
import com.renvelio.stdlib.views.adapters.BaseSpinnerAdapter;
import com.renvelio.stdlib.views.adapters.SpinnerTextViewElement;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for the terms link and both buttons, and as the selection listener
 * for all three spinners. Each callback therefore dispatches by comparing the source view with the
 * stored fields.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private EditText etEmail, etName, etPassword, etConfirmPassword, etAccountNumber, etAccountName, etBankName, etPhoneNumber,
            etAddress;
    private Spinner spinnerProvince, spinnerCity, spinnerDistrict;
    private TextView tvTos;
    private Button btnRegister, btnLogin;
    /**
     * Backing lists for the three spinner adapters built in findViews. Every refresh clears and
     * refills these same instances and then calls notifyDataSetChanged, so the fields are never
     * reassigned. After any refill, index 0 holds the placeholder entry.
     */
    private List<TProvince> provinceDataset = new ArrayList<>();
    private List<TCity> cityDataset = new ArrayList<>();
    private List<TDistrict> districtDataset = new ArrayList<>();

    /**
     * Builds a plain intent with no extras; nothing is read from the launching intent.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, RegisterActivity.class);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Order matters here. findViews creates the adapters that fillViews notifies, and
        // getFromServer later replaces the province list, so the placeholders exist before the
        // first network reply arrives.
        findViews();
        fillViews();
        getFromServer();

    }

    /**
     * Seeds each spinner with its placeholder entry so the user sees a prompt before any server
     * data arrives. Each spinner is wrapped in its own try block, so a failure in one does not
     * stop the others.
     */
    private void fillViews() {
        try {
            provinceDataset.add(TProvince.getDefaultProvinceForSpinner(mContext));
            ((BaseAdapter) spinnerProvince.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            cityDataset.add(TCity.getDefaultCityForSpinner(mContext));
            ((BaseAdapter) spinnerCity.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            districtDataset.add(TDistrict.getDefaultDistrictForSpinner(mContext));
            ((BaseAdapter) spinnerDistrict.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only provinces are fetched up front; cities and districts load on demand from
     * onItemSelected.
     */
    private void getFromServer() {
        try {
            getProvinceListFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getProvinceListFromServer() {
        try {
            // An empty keyword is passed here and for the city and district requests below.
            String searchKeyword = "";
            H.getService(mContext).getProvinceList(searchKeyword, new CustomCallback<>(mContext, new PitaCallback<List<TProvince>>
                    () {
                @Override public void success(List<TProvince> tProvinces, Response response, PitaResponse pitaResponse) {
                    if (pitaResponse.isOk()) {
                        try {
                            // Clearing and re-adding the placeholder keeps it at position 0 and
                            // stops the seeded entry from fillViews from appearing twice.
                            provinceDataset.clear();
                            provinceDataset.add(TProvince.getDefaultProvinceForSpinner(mContext));
                            provinceDataset.addAll(tProvinces);
                            ((BaseAdapter) spinnerProvince.getAdapter()).notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // On a reply whose status is not ok, the message is toasted and the
                        // current list is left unchanged.
                        pitaResponse.toast(mContext);
                    }
                }

                @Override public void failure(RetrofitError error, PitaError pitaError) {
                    pitaError.toast(mContext);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the city list with the placeholder followed by the cities of provinceId. It is
     * called from onItemSelected whenever a province with an id other than -1 is picked.
     */
    private void getCityListFromServer(final int provinceId) {
        try {
            String searchKeyword = "";
            H.getService(mContext)
                    .getCityListFromProvinceId(searchKeyword, provinceId, new CustomCallback<>(mContext, new PitaCallback<List<TCity>>() {
                        @Override public void success(List<TCity> tCities, Response response, PitaResponse pitaResponse) {
                            if (pitaResponse.isOk()) {
                                try {
                                    cityDataset.clear();
                                    cityDataset.add(TCity.getDefaultCityForSpinner(mContext));
                                    cityDataset.addAll(tCities);
                                    ((BaseAdapter) spinnerCity.getAdapter()).notifyDataSetChanged();
                                    // Resetting to position 0 puts the city spinner back on the
                                    // placeholder, so a city from the previous province cannot
                                    // stay selected.
                                    spinnerCity.setSelection(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                pitaResponse.toast(mContext);
                            }
                        }

                        @Override public void failure(RetrofitError error, PitaError pitaError) {
                            pitaError.toast(mContext);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same refill pattern as getCityListFromServer, this time for the districts of
     * cityId, and resets the district spinner to its placeholder.
     */
    private void getDistrictListFromServer(final int cityId) {
        try {
            String searchKeyword = "";
            H.getService(mContext)
                    .getDistrictListFromCityId(searchKeyword, cityId, new CustomCallback<>(mContext, new PitaCallback<List<TDistrict>>() {
                        @Override public void success(List<TDistrict> tDistricts, Response response, PitaResponse pitaResponse) {
                            if (pitaResponse.isOk()) {
                                try {
                                    districtDataset.clear();
                                    districtDataset.add(TDistrict.getDefaultDistrictForSpinner(mContext));
                                    districtDataset.addAll(tDistricts);
                                    ((BaseAdapter) spinnerDistrict.getAdapter()).notifyDataSetChanged();
                                    spinnerDistrict.setSelection(0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                pitaResponse.toast(mContext);
                            }
                        }

                        @Override public void failure(RetrofitError error, PitaError pitaError) {
                            pitaError.toast(mContext);
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        etEmail = (EditText) findViewById(R.id.et_email);
        etName = (EditText) findViewById(R.id.et_name);
        etPassword = (EditText) findViewById(R.id.et_password);
        etConfirmPassword = (EditText) findViewById(R.id.et_confirm_password);
        etAccountNumber = (EditText) findViewById(R.id.et_account_number);
        etAccountName = (EditText) findViewById(R.id.et_account_name);
        etBankName = (EditText) findViewById(R.id.et_bank_name);
        etPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        etAddress = (EditText) findViewById(R.id.et_address);
        spinnerProvince = (Spinner) findViewById(R.id.spinner_province);
        spinnerCity = (Spinner) findViewById(R.id.spinner_city);
        spinnerDistrict = (Spinner) findViewById(R.id.spinner_district);
        tvTos = (TextView) findViewById(R.id.tv_tos);
        btnRegister = (Button) findViewById(R.id.btn_register);
        btnLogin = (Button) findViewById(R.id.btn_login);
        // Because the selection listener is registered here, onItemSelected may also fire for the
        // initial placeholder selection; it skips ids of -1.
        spinnerProvince.setOnItemSelectedListener(this);
        spinnerCity.setOnItemSelectedListener(this);
        spinnerDistrict.setOnItemSelectedListener(this);
        tvTos.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        // Each adapter draws rows from the shared row layout, shows the model's name in
        // tv_address_name, and reports the model's id as the item id. That id is what
        // getSelectedItemId returns in register and onItemSelected.
        try {
            spinnerProvince.setAdapter(new BaseSpinnerAdapter.Builder(mContext, provinceDataset).setContentView(R.layout
                    .spinner_register_address_row_item).addElement(new SpinnerTextViewElement<TProvince>(R.id.tv_address_name) {
                @Override public CharSequence getText(TProvince tProvince, int i) {
                    return tProvince.name;
                }
            }).setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TProvince>() {
                @Override public int getItemId(TProvince tProvince) {
                    return tProvince.id;
                }
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerCity.setAdapter(new BaseSpinnerAdapter.Builder(mContext, cityDataset).setContentView(R.layout
                    .spinner_register_address_row_item).addElement(new SpinnerTextViewElement<TCity>(R.id.tv_address_name) {
                @Override public CharSequence getText(TCity tCity, int i) {
                    return tCity.name;
                }
            }).setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TCity>() {
                @Override public int getItemId(TCity tCity) {
                    return tCity.id;
                }
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerDistrict.setAdapter(new BaseSpinnerAdapter.Builder(mContext, districtDataset).setContentView(R.layout
                    .spinner_register_address_row_item).addElement(new SpinnerTextViewElement<TDistrict>(R.id.tv_address_name) {
                @Override public CharSequence getText(TDistrict tDistrict, int i) {
                    return tDistrict.name;
                }
            }).setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TDistrict>() {
                @Override public int getItemId(TDistrict tDistrict) {
                    return tDistrict.id;
                }
            }).build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The register button runs validation and submission. The login button only finishes,
     * returning to the screen that started this one. The terms link shows the agreement text.
     */
    @Override public void onClick(View v) {
        if (v == btnRegister) {
            try {
                register();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == btnLogin) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tvTos) {
            try {
                String eula = "";
                try {
                    // The agreement text comes from the first locally stored TGlobalConfig row. If
                    // there are no rows or eula1 is null, the dialog shows an empty string.
                    List<TGlobalConfig> configList = dbHelper.getIDao(TGlobalConfig.class).queryForAll();
                    if (configList.size() > 0) {
                        if (configList.get(0).eula1 != null) {
                            eula = configList.get(0).eula1;
                        }
                    }

                    new CustomConfirmationDialog(mContext, R.string.dialog_eula_register_title, eula, R.string
                            .dialog_eula_register_positive_text, R.string.dialog_eula_register_negative_text, new MaterialDialog
                            .ButtonCallback() {
                        @Override public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                        }

                        // Declining the terms closes the registration screen, while accepting only
                        // dismisses the dialog.
                        @Override public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            finish();
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first problem: field rules through E.checkAll,
     * then the password match, then the province, city and district selections. Only after all of
     * these pass is the request sent.
     */
    private void register() {
        // Each entry pairs a field with its rules, combined as bit flags, and the message shown on
        // failure. The confirm-password field is not listed here; the equals comparison below
        // checks it instead.
        EditTextValidator.EditTextSet[] editTextSets = {
                new EditTextValidator.EditTextSet(etEmail, EditTextValidator.Rule.NOT_EMPTY | EditTextValidator.Rule.EMAIL, R.string.toast_message_email_not_valid),
                new EditTextValidator.EditTextSet(etName, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_username_not_valid),
                new EditTextValidator.EditTextSet(etPassword, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_password_not_valid),
                new EditTextValidator.EditTextSet(etAccountNumber, EditTextValidator.Rule.NOT_EMPTY, R.string
                        .toast_message_account_number_not_valid),
                new EditTextValidator.EditTextSet(etAccountName, EditTextValidator.Rule.NOT_EMPTY, R.string
                        .toast_message_account_name_not_valid),
                new EditTextValidator.EditTextSet(etBankName, EditTextValidator.Rule.NOT_EMPTY,
                        R.string.toast_message_bank_name_not_valid),
                new EditTextValidator.EditTextSet(etPhoneNumber, EditTextValidator.Rule.NOT_EMPTY | EditTextValidator.Rule.PHONE,
                        R.string.toast_message_phone_not_valid),
                new EditTextValidator.EditTextSet(etAddress, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_address_not_valid)};
        if (E.checkAll(editTextSets, true)) {
            String email = etEmail.getText().toString();
            String username = etName.getText().toString();
            String password = etPassword.getText().toString();
            String confirmPassword = etConfirmPassword.getText().toString();
            String accountName = etAccountName.getText().toString();
            String accountNumber = etAccountNumber.getText().toString();
            String bankName = etBankName.getText().toString();
            String phoneNumber = etPhoneNumber.getText().toString();
            String address = etAddress.getText().toString();
            // The two passwords are compared as plain strings before hashing, so "abc" and "abc "
            // count as different.
            if (password.equals(confirmPassword)) {
                // An item id of -1 is treated as no real selection, and the ids come from the
                // OnGetItemId mappings set in findViews. For example, if the province spinner's
                // selected id is -1, the province toast shows and the spinner shakes, and city and
                // district are not checked.
                if (spinnerProvince.getSelectedItemId() == -1) {
                    H.toast(mContext, R.string.toast_message_province_not_selected);
                    H.shakeView(spinnerProvince);
                } else if (spinnerCity.getSelectedItemId() == -1) {
                    H.toast(mContext, R.string.toast_message_city_not_selected);
                    H.shakeView(spinnerCity);
                } else if (spinnerDistrict.getSelectedItemId() == -1) {
                    H.toast(mContext, R.string.toast_message_district_not_selected);
                    H.shakeView(spinnerDistrict);
                } else {
                    TReseller reseller = new TReseller();
                    reseller.email = email;
                    reseller.name = username;
                    // The password is passed through H.SHA1 before it goes into the request; the
                    // plain value is never assigned to the reseller.
                    reseller.password = H.SHA1(password);
                    reseller.accountNumber = accountNumber;
                    reseller.accountName = accountName;
                    reseller.bankName = bankName;
                    // The prefix is prepended to whatever the user typed, so the field is expected
                    // to hold the number without it.
                    reseller.phone = "+62" + phoneNumber;
                    reseller.address = address;
                    // Only the id is set on this TDistrict. It comes from the district spinner's
                    // selected item id, narrowed from long to int.
                    reseller.districtId = new TDistrict();
                    reseller.districtId.id = (int) spinnerDistrict.getSelectedItemId();

                    H.getService(mContext)
                            .register(reseller, new CustomCallback<>(mContext, new PitaCallback<TReseller>() {
                                @Override public void success(TReseller tReseller, Response response, PitaResponse pitaResponse) {
                                    // Success here is judged by this specific status code rather
                                    // than by isOk. Any other status code shows the response
                                    // dialog and keeps the form open.
                                    if (pitaResponse.getStatusCode() == PitaService.STATUS_CODE_REGISTRATION_SUCCESSFUL) {
                                        try {
                                            // The activation screen receives the phone number
                                            // returned by the server, not the field text. If
                                            // starting it throws, the toast, result and finish
                                            // below still run.
                                            startActivity(SmsActivationAfterRegisterActivity.getIntent(mContext, tReseller.phone));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        H.toast(mContext, pitaResponse.getStatusMessage());
                                        // RESULT_OK tells the caller that registration went
                                        // through, and finishing removes this screen from the back
                                        // stack.
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        pitaResponse.showDialog(mContext);
                                    }
                                }

                                @Override public void failure(RetrofitError error, PitaError pitaError) {
                                    pitaError.showDialog(mContext);
                                }
                            }, true));
                }
            } else {
                H.toast(mContext, R.string.toast_message_password_and_confirm_password_not_match);
                H.shakeView(etPassword);
                H.shakeView(etConfirmPassword);
            }
        }
    }

    /**
     * Drives the cascade: a province or city whose id is not -1 starts a request. Placeholder
     * selections with id -1 and district selections trigger no request.
     */
    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spinnerProvince) {
            try {
                if ((int) spinnerProvince.getSelectedItemId() != -1) {
                    getCityListFromServer((int) spinnerProvince.getSelectedItemId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (parent == spinnerCity) {
            try {
                if (spinnerCity.getSelectedItemId() != -1) {
                    getDistrictListFromServer((int) spinnerCity.getSelectedItemId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing; the lists are only replaced when a real item is selected.
     */
    @Override public void onNothingSelected(AdapterView<?> parent) {

    }
}
