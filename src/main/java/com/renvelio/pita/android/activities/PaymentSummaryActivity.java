package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.network.models.PaymentSummaryResponse;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.views.dialogs.PaymentMethodSelectionDialog;
import com.renvelio.pita.android.views.dialogs.PaymentMethodSelectionDialog.PaymentMethodRowItem;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the server's summary of the orders chosen in PaymentListActivity and lets the user pick a
 * payment method. The manual method goes on to PaymentConfirmationActivity, Doku and Espay to
 * their web views. RESULT_OK from the next screen is handed back, so the payment list reloads.
 */
public class PaymentSummaryActivity extends BaseActivity implements View.OnClickListener, PitaCallback<PaymentSummaryResponse>, PaymentMethodSelectionDialog.OnPaymentMethodSelectListener {

    public static final String BUNDLE_KEY_ORDER_MASTER_IDS = "sditersamredroyrammus";
    public static final int REQUEST_CODE_PAYMENT = 3334;

    public static Intent getIntent(Context mContext, ArrayList<Integer> orderMasterIds) {
        Intent intent = new Intent(mContext, PaymentSummaryActivity.class);
        intent.putExtra(BUNDLE_KEY_ORDER_MASTER_IDS, orderMasterIds);
        return intent;
    }

    private ArrayList<Integer> orderMasterIds = null;
    private PaymentSummaryResponse paymentSummaryResponse = null;

    private TextView tvSubTotal;
    private TextView tvDiscount;
    private TextView tvGrandTotal;
    private Button btnChoosePaymentMethod;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_summary);
        enabledBackButton();
        setTitle(getString(R.string.activity_payment_summary_title));

        Intent intent = getIntent();
        if (intent != null) {
            orderMasterIds = (ArrayList<Integer>) intent.getSerializableExtra(BUNDLE_KEY_ORDER_MASTER_IDS);
        }
        if (orderMasterIds != null) {
            findViews();
            getFromServer();
        } else {
            H.toast(mContext, R.string.toast_message_missing_parameter);
            finish();
        }
    }

    private void findViews() {
        tvSubTotal = (TextView) findViewById(R.id.tv_sub_total);
        tvDiscount = (TextView) findViewById(R.id.tv_discount);
        tvGrandTotal = (TextView) findViewById(R.id.tv_grand_total);
        btnChoosePaymentMethod = (Button) findViewById(R.id.btn_choose_payment_method);

        // The button stays off until the server's summary is in.
        btnChoosePaymentMethod.setEnabled(false);
        btnChoosePaymentMethod.setOnClickListener(this);
    }

    private void fillViews() {
        try {
            tvSubTotal.setText(H.formatCurrencyAndAddRp(paymentSummaryResponse.subTotal));
            tvDiscount.setText(H.formatCurrencyAndAddRp(paymentSummaryResponse.discount));
            tvGrandTotal.setText(H.formatCurrencyAndAddRp(paymentSummaryResponse.grandTotal));
            btnChoosePaymentMethod.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getFromServer() {
        try {
            H.getService(mContext).getPaymentSummary(orderMasterIds, new CustomCallback<>(mContext, this, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(PaymentSummaryResponse paymentSummaryResponse, Response response, PitaResponse pitaResponse) {
        if (pitaResponse.isOk() && paymentSummaryResponse != null) {
            this.paymentSummaryResponse = paymentSummaryResponse;
            fillViews();
        } else {
            new CustomConfirmationDialog(mContext, pitaResponse.getStatusMessage(), R.string.dialog_confirmation_try_again_button, R.string.dialog_button_close_text, retryCallback).show();
        }
    }

    @Override
    public void failure(RetrofitError error, PitaError pitaError) {
        new CustomConfirmationDialog(mContext, R.string.error_message_cannot_connect_server, R.string.dialog_confirmation_try_again_button, R.string.dialog_button_close_text, retryCallback).show();
    }

    // Without a summary there is nothing to pay, so closing the error dialog closes the screen.
    private final MaterialDialog.ButtonCallback retryCallback = new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
            super.onPositive(dialog);
            getFromServer();
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            super.onNegative(dialog);
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        if (v == btnChoosePaymentMethod) {
            try {
                new PaymentMethodSelectionDialog(mContext, this).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPaymentMethodSelected(MaterialDialog dialog, PaymentMethodRowItem paymentMethodRowItem) {
        // The dialog never dismisses itself.
        dialog.dismiss();
        if (paymentMethodRowItem.id == PaymentMethodRowItem.ID_MANUAL) {
            startActivityForResult(PaymentConfirmationActivity.getIntent(mContext, paymentSummaryResponse), REQUEST_CODE_PAYMENT);
        } else if (paymentMethodRowItem.id == PaymentMethodRowItem.ID_DOKU) {
            startActivityForResult(DokuWebViewActivity.getIntent(mContext, orderMasterIds), REQUEST_CODE_PAYMENT);
        } else if (paymentMethodRowItem.id == PaymentMethodRowItem.ID_ESPAY) {
            startActivityForResult(EspayWebViewActivity.getIntent(mContext, orderMasterIds), REQUEST_CODE_PAYMENT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A finished payment closes this screen too and tells PaymentListActivity to reload.
        if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
