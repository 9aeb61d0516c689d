/*
 * Lets a reseller confirm payment for the orders in a PaymentSummaryResponse passed in through the
 * launching intent. onCreate reads the summary and finishes at once if it is missing; otherwise
 * findViews binds widgets and listeners and fillViews prefills totals, the date and the reseller's
 * bank details. The confirm button opens a confirmation dialog whose positive action builds one
 * TPaymentMaster, links it to one TPaymentDetail per order and sends them all in a single
 * createPaymentDetailBulk call. The activity itself receives that call's result: success sets
 * RESULT_OK and routes to MainActivity, possibly through a rating prompt, while failure shows an
 * error dialog.
 */
package com.renvelio.pita.android.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.joanzapata.iconify.widget.IconTextView;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.models.TPaymentDetail;
import com.renvelio.pita.android.models.TPaymentMaster;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.network.models.PaymentSummaryResponse;
import com.renvelio.pita.android.utils.E;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.utils.EditTextValidator;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own listener for clicks, radio changes, the date picker and the network result, so
 * each handler tells its sources apart by comparing the incoming view against the bound fields by
 * reference.
 */
public class PaymentConfirmationActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DatePickerDialog.OnDateSetListener, PitaCallback<List<TPaymentDetail>> {
    /**
     * Extra key under which getIntent stores the summary and onCreate reads it back, so both sides
     * must use this same constant.
     */
    public static final String BUNDLE_KEY_PAYMENT_SUMMARY_RESPONSE = "Hhczg7iIyH4FbM9LX5jd";
    /**
     * Stays null until onCreate reads the extra; later methods use it without a null check, which
     * holds because onCreate finishes the activity when the extra is absent.
     */
    PaymentSummaryResponse paymentSummaryResponse = null;

    /**
     * Created once in onCreate, opened on that day's date, and reused for every show call.
     */
    DatePickerDialog datePickerDialog;
    /**
     * Static, so it keeps counting across instances of this activity; each show call takes the
     * next value to build a new fragment tag, e.g. TAG 1, then TAG 2.
     */
    static int counter = 1;
    /**
     * A single Calendar changed in place by onDateSet and read by refreshPaymentDate and both
     * submit paths, so the shown date and the submitted date come from the same object.
     */
    Calendar paymentDate;

    private TextView tvTotalQuantity;
    private TextView tvTotalPrice;
    private EditText etPaymentDate;
    private IconTextView tvPaymentDate;
    private RadioButton radioPaymentMethodCash;
    private RadioButton radioPaymentMethodTransfer;
    private EditText etBankName;
    private EditText etCardHolderName;
    private EditText etAccountNumber;
    private EditText etPaymentValue;
    private EditText etPaymentNotes;
    private Button btnConfirmPayment;

    /**
     * Builds the launch intent with the summary as an extra; onCreate reads it back with
     * getSerializableExtra and casts it, so the two must agree on the key and type.
     */
    public static Intent getIntent(Context mContext, PaymentSummaryResponse paymentSummaryResponse){
        Intent intent = new Intent(mContext, PaymentConfirmationActivity.class);
        intent.putExtra(BUNDLE_KEY_PAYMENT_SUMMARY_RESPONSE, paymentSummaryResponse);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_confirmation);
        enabledBackButton();
        setTitle(getString(R.string.activity_payment_confirmation_title));

        Intent intent = getIntent();
        // A missing intent and a missing extra both end in the same toast and finish, which is
        // what lets the rest of the class treat paymentSummaryResponse as set.
        if(intent!=null){
            paymentSummaryResponse = (PaymentSummaryResponse) intent.getSerializableExtra(BUNDLE_KEY_PAYMENT_SUMMARY_RESPONSE);

            if(paymentSummaryResponse!=null){
                // paymentDate must exist before the picker and fillViews, since both read it; the
                // picker opens on today's year, month and day.
                paymentDate = Calendar.getInstance();
                datePickerDialog = DatePickerDialog.newInstance(PaymentConfirmationActivity.this, paymentDate.get(Calendar.YEAR), paymentDate.get(Calendar.MONTH), paymentDate.get(Calendar.DAY_OF_MONTH));

                // findViews has to run before fillViews, which writes into the widgets it binds.
                findViews();
                fillViews();
            }else{
                H.toast(mContext, R.string.toast_message_missing_parameter);
                finish();
            }
        }else{
            H.toast(mContext, R.string.toast_message_missing_parameter);
            finish();
        }
    }

    /**
     * Each block has its own try so that one failure, such as a null order list or no stored
     * reseller, still leaves the other fields filled; errors are only printed.
     */
    private void fillViews() {
        int totalQuantity = 0;
        try{
            for(PaymentSummaryResponse.OrderMasterPayment orderMasterPayment : paymentSummaryResponse.orderMasterList){
                // Sums quantities over every order; e.g. orders of 3 and 5 give 8, which is
                // formatted into the quantity string. An empty list shows 0.
                totalQuantity += orderMasterPayment.totalQuantity;
            }

            tvTotalQuantity.setText(String.format(getString(R.string.text_view_payment_confirmation_total_quantity_text), totalQuantity));
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            double totalPrice = paymentSummaryResponse.grandTotal;

            tvTotalPrice.setText(H.formatCurrencyAndAddRp(totalPrice));
            try{
                // The payment field gets the grand total cut to an int, dropping any fraction;
                // e.g. 150000.75 becomes 150000, while tvTotalPrice shows the full value through
                // H.formatCurrencyAndAddRp.
                etPaymentValue.setText(Integer.toString((int)totalPrice));
            }catch(Exception e){
                e.printStackTrace();
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            refreshPaymentDate();
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            // The three bank fields are prefilled from the stored reseller profile, with
            // S.getReseller called again for each field, so one failing field does not block the
            // others.
            etBankName.setText(S.getReseller(mContext).bankName);
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            etCardHolderName.setText(S.getReseller(mContext).accountName);
        }catch(Exception e){
            e.printStackTrace();
        }

        try{
            etAccountNumber.setText(S.getReseller(mContext).accountNumber);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes paymentDate into the date field; used for the first fill and again after each pick in
     * onDateSet.
     */
    private void refreshPaymentDate() {
        try{
            etPaymentDate.setText(H.formatDate(paymentDate.getTime()));
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds the widgets and registers this activity as their listener. Neither radio is checked
     * here, so the starting payment method and field states come from the layout.
     */
    private void findViews() {
        tvTotalQuantity = (TextView) findViewById(R.id.tv_total_quantity);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        etPaymentDate = (EditText) findViewById(R.id.et_payment_date);
        tvPaymentDate = (IconTextView) findViewById(R.id.tv_payment_date);
        radioPaymentMethodCash = (RadioButton) findViewById(R.id.radio_payment_method_cash);
        radioPaymentMethodTransfer = (RadioButton) findViewById(R.id.radio_payment_method_transfer);
        etBankName = (EditText) findViewById(R.id.et_bank_name);
        etCardHolderName = (EditText) findViewById(R.id.et_card_holder_name);
        etAccountNumber = (EditText) findViewById(R.id.et_account_number);
        etPaymentValue = (EditText) findViewById(R.id.et_payment_value);
        etPaymentNotes = (EditText) findViewById(R.id.et_payment_notes);
        btnConfirmPayment = (Button) findViewById(R.id.btn_confirm_payment);

        radioPaymentMethodCash.setOnCheckedChangeListener(this);
        radioPaymentMethodTransfer.setOnCheckedChangeListener(this);
        btnConfirmPayment.setOnClickListener(this);
        etPaymentDate.setOnClickListener(this);
        tvPaymentDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; the date field and its icon share the same action.
        if(v==btnConfirmPayment){
            confirmPayment();
        }else if(v==etPaymentDate){
            // Each show gets a new tag from the shared counter.
            datePickerDialog.show(getFragmentManager(), String.format("TAG %d", counter++));
        }else if(v==tvPaymentDate){
            datePickerDialog.show(getFragmentManager(), String.format("TAG %d", counter++));
        }
    }

    /**
     * Only the checked radio picks the path, and if neither is checked nothing happens. Both paths
     * post the request only from the dialog's positive button; the surrounding catch guards
     * building the dialogs, not the callbacks that run later.
     */
    private void confirmPayment() {
        try{
            if(radioPaymentMethodCash.isChecked()){
                new CustomConfirmationDialog(mContext, R.string.dialog_confirmation_confirm_payment_title, R.string.dialog_confirmation_confirm_payment_positive_button, R.string.dialog_confirmation_confirm_payment_negative_button, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        // Cash ignores the bank fields and the payment value: bank name is the
                        // BANK_NAME_CASH constant, account name is the reseller's name, account
                        // number is empty, and totalPayment and totalPrice are both the grand
                        // total cut to an int.
                        double totalPrice = paymentSummaryResponse.grandTotal;

                        TPaymentMaster tPaymentMaster = new TPaymentMaster();
                        tPaymentMaster.bankName = TPaymentMaster.BANK_NAME_CASH;
                        tPaymentMaster.accountName = S.getReseller(mContext).name;
                        tPaymentMaster.accountNumber = "";
                        tPaymentMaster.totalPayment = (int) totalPrice;
                        tPaymentMaster.totalPrice = (int) totalPrice;
                        try{
                            tPaymentMaster.additionalNotes = etPaymentNotes.getText().toString();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        // The date is read when the button is pressed, so any pick made before
                        // confirming is included.
                        tPaymentMaster.datePayment = paymentDate.getTime();
                        tPaymentMaster.type = TPaymentMaster.TYPE_FULL;

                        List<TPaymentDetail> tPaymentDetails = new ArrayList<>();
                        // Every detail points to the same master object and carries only the order
                        // id in a new TOrderMaster, so one payment covers all orders. An empty
                        // order list sends an empty list.
                        for(PaymentSummaryResponse.OrderMasterPayment orderMasterPayment : paymentSummaryResponse.orderMasterList){
                            TPaymentDetail tPaymentDetail = new TPaymentDetail();
                            tPaymentDetail.orderMasterId = new TOrderMaster();
                            tPaymentDetail.orderMasterId.id = orderMasterPayment.orderMaster.id;
                            tPaymentDetail.paymentMasterId = tPaymentMaster;
                            tPaymentDetails.add(tPaymentDetail);
                        }

                        // This activity is passed as the PitaCallback, so the result comes back to
                        // success or failure below.
                        H.getService(mContext).createPaymentDetailBulk(tPaymentDetails, S.getUserId(mContext), new CustomCallback<List<TPaymentDetail>>(mContext, PaymentConfirmationActivity.this, true));
                    }
                }).show();
            }else if(radioPaymentMethodTransfer.isChecked()){
                // Transfer requires bank name, account name, account number and a payment value
                // of digits only, since it is parsed with Integer.parseInt. Each has its message.
                EditTextValidator.EditTextSet[] editTextSets = new EditTextValidator.EditTextSet[]{
                        new EditTextValidator.EditTextSet(etBankName, EditTextValidator.Rule.NOT_EMPTY, R.string.error_message_bank_name_empty),
                        new EditTextValidator.EditTextSet(etCardHolderName, EditTextValidator.Rule.NOT_EMPTY, R.string.error_message_account_name_empty),
                        new EditTextValidator.EditTextSet(etAccountNumber, EditTextValidator.Rule.NOT_EMPTY, R.string.error_message_account_number_empty),
                        new EditTextValidator.EditTextSet(etPaymentValue, EditTextValidator.Rule.NOT_EMPTY | EditTextValidator.Rule.NUMBER, R.string.error_message_total_payment_empty)
                };

                // Validation runs before any dialog, so failing fields stop the flow without
                // asking for confirmation.
                if(E.checkAll(editTextSets, true)){
                    new CustomConfirmationDialog(mContext, R.string.dialog_confirmation_confirm_payment_title, R.string.dialog_confirmation_confirm_payment_positive_button, R.string.dialog_confirmation_confirm_payment_negative_button, new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);

                            double totalPrice = paymentSummaryResponse.grandTotal;

                            TPaymentMaster tPaymentMaster = new TPaymentMaster();
                            // Unlike cash, the bank details are taken from the editable fields as
                            // they stand when the button is pressed.
                            tPaymentMaster.bankName = etBankName.getText().toString();
                            tPaymentMaster.accountName = etCardHolderName.getText().toString();
                            tPaymentMaster.accountNumber = etAccountNumber.getText().toString();
                            // On the transfer path totalPayment is the typed value, while
                            // totalPrice still comes from grandTotal, so the two can differ.
                            // Digits past the int range are refused here, outside the check.
                            try {
                                tPaymentMaster.totalPayment = Integer.parseInt(etPaymentValue.getText().toString());
                            } catch (NumberFormatException e) {
                                // No request is sent on this path; the user has to press confirm
                                // again after correcting the value.
                                H.toast(mContext, R.string.error_message_total_payment_empty);
                                return;
                            }
                            tPaymentMaster.totalPrice = (int) totalPrice;
                            tPaymentMaster.additionalNotes = etPaymentNotes.getText().toString();
                            tPaymentMaster.datePayment = paymentDate.getTime();
                            tPaymentMaster.type = TPaymentMaster.TYPE_FULL;

                            // Details are linked to the master the same way as on the cash path,
                            // one per order.
                            List<TPaymentDetail> tPaymentDetails = new ArrayList<>();
                            for(PaymentSummaryResponse.OrderMasterPayment orderMasterPayment : paymentSummaryResponse.orderMasterList){
                                TPaymentDetail tPaymentDetail = new TPaymentDetail();
                                tPaymentDetail.orderMasterId = new TOrderMaster();
                                tPaymentDetail.orderMasterId.id = orderMasterPayment.orderMaster.id;
                                tPaymentDetail.paymentMasterId = tPaymentMaster;
                                tPaymentDetails.add(tPaymentDetail);
                            }

                            // Same bulk call and callback as on the cash path, so both paths end
                            // in the same success and failure handling.
                            H.getService(mContext).createPaymentDetailBulk(tPaymentDetails, S.getUserId(mContext), new CustomCallback<List<TPaymentDetail>>(mContext, PaymentConfirmationActivity.this, true));
                        }
                    }).show();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the newly checked button acts, so the unchecking event of the other radio is
        // ignored. Cash disables the four transfer fields and transfer enables them again.
        if(compoundButton==radioPaymentMethodCash && isChecked){
            etBankName.setEnabled(false);
            etCardHolderName.setEnabled(false);
            etAccountNumber.setEnabled(false);
            // The payment value is locked for cash, matching the cash path, which sends the grand
            // total whatever this field holds.
            etPaymentValue.setEnabled(false);
        }else if(compoundButton==radioPaymentMethodTransfer && isChecked){
            etBankName.setEnabled(true);
            etCardHolderName.setEnabled(true);
            etAccountNumber.setEnabled(true);
            etPaymentValue.setEnabled(true);
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // Only day, month and year change; the time of day set by Calendar.getInstance in onCreate
        // stays. The month goes straight into Calendar.MONTH, which counts from 0, e.g. 0 for
        // January.
        paymentDate.set(Calendar.DAY_OF_MONTH, day);
        paymentDate.set(Calendar.MONTH, month);
        paymentDate.set(Calendar.YEAR, year);
        refreshPaymentDate();
    }

    @Override
    public void success(List<TPaymentDetail> tPaymentDetails, Response response, PitaResponse pitaResponse) {
        // A delivered response can still carry an application-level error; isOk decides, and
        // otherwise the response shows its own dialog and the activity stays open.
        if(pitaResponse.isOk()){
            try{
                H.toast(mContext, R.string.toast_message_payment_ready_success);

                // The result is set before any finish call, so it is the result this activity
                // returns.
                setResult(RESULT_OK);

                // RATE IN GOOGLE PLAY
                if(!S.isAlreadyRating(mContext)){
                    MaterialDialog rattingInGooglePlayDialog = new MaterialDialog.Builder(mContext)
                            .content(R.string.dialog_rate_in_google_play_content)
                            .positiveText(R.string.dialog_rate_in_google_play_positive_text)
                            .negativeText(R.string.dialog_rate_in_google_play_negative_text)
                            .neutralText(R.string.dialog_rate_in_google_play_neutral_text)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);

                                    // Each button finishes this activity and starts MainActivity
                                    // in a new, cleared task, so the payment screens leave the
                                    // back stack.
                                    finish();
                                    Intent intent = MainActivity.getIntent(mContext);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);

                                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                                    // Opens the app's store page through the market scheme; if no
                                    // app can handle that, the same page opens over https instead.
                                    try {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                    } catch (ActivityNotFoundException anfe) {
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                    }

                                    // Positive and negative both store true under this preference
                                    // key; neutral does not, so that choice leaves the flag
                                    // unchanged.
                                    S.putBoolean(mContext, "2vyalpelgoognignittarnoissesatip", true);
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);

                                    S.putBoolean(mContext, "2vyalpelgoognignittarnoissesatip", true);

                                    finish();
                                    Intent intent = MainActivity.getIntent(mContext);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }

                                @Override
                                public void onNeutral(MaterialDialog dialog) {
                                    super.onNeutral(dialog);

                                    finish();
                                    Intent intent = MainActivity.getIntent(mContext);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                }
                            })
                            .build();
                    // Not cancelable, so the user must pick one of the three buttons, each of
                    // which navigates away.
                    rattingInGooglePlayDialog.setCancelable(false);
                    rattingInGooglePlayDialog.show();
                }else {
                    // Same navigation home as the dialog buttons, used when no rating prompt is
                    // shown.
                    finish();
                    Intent intent = MainActivity.getIntent(mContext);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }else{
            pitaResponse.showDialog(mContext);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError, PitaError pitaError) {
        retrofitError.printStackTrace();
        pitaError.showDialog(mContext);
    }
}
