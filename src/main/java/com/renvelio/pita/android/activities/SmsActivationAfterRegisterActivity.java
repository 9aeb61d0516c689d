/*
 * Collects a verification code for the phone number passed in by the launching intent and sends it
 * to the activation service, with an option to ask for a new code. The code is typed into one
 * EditText, and four TextViews mirror its first four characters; afterTextChanged refreshes them
 * after each edit. onCreate reads phoneNumber first and only then finds and fills the views,
 * because the help text and both network requests use it. Tapping any digit box focuses the input
 * and requests the soft keyboard. The submit and resend buttons each post a JSON body with the
 * phone number and handle the reply through a PitaCallback.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.renvelio.pita.android.utils.H;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class SmsActivationAfterRegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Extra key under which getIntent stores the phone number and onCreate reads it back; both
     * sides must use this constant.
     */
    public final static String BUNDLE_KEY_PHONE_NUMBER = "eg7wdSoDkim98fdsunjLas";

    private TextView tvPhoneNumber;
    private EditText etVerificationCode;

    /**
     * The four boxes mirror characters 0 to 3 of etVerificationCode, take taps that focus the
     * input, and are shaken when a code is too short.
     */
    private TextView tvVerificationCodeDigit1;
    private TextView tvVerificationCodeDigit2;
    private TextView tvVerificationCodeDigit3;
    private TextView tvVerificationCodeDigit4;

    private Button btnSubmit;
    private Button btnResendCode;

    /**
     * Set from the intent in onCreate. When it is absent the activity finishes before findViews
     * runs, so no listener that uses it is ever attached.
     */
    String phoneNumber = null;

    /**
     * Builds the launching intent with phoneNumber under BUNDLE_KEY_PHONE_NUMBER. A null number
     * reads back as null, and onCreate then finishes at once.
     */
    public static Intent getIntent(Context mContext, String phoneNumber){
        Intent intent = new Intent(mContext, SmsActivationAfterRegisterActivity.class);
        intent.putExtra(BUNDLE_KEY_PHONE_NUMBER, phoneNumber);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_activation_after_register);

        Intent intent = getIntent();
        if(intent != null){

            phoneNumber = intent.getStringExtra(BUNDLE_KEY_PHONE_NUMBER);
            // Without a phone number there is nothing to verify, so the activity closes and
            // findViews is skipped, leaving no listeners attached.
            if(phoneNumber != null){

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

    private void fillViews(){

        try{

            // Puts the phone number into the help text's format placeholder. Any formatting
            // exception is printed, and the text stays as the layout defines it.
            tvPhoneNumber.setText(String.format(getString(R.string.text_view_sms_activation_help_text), phoneNumber));

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void findViews(){

        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        etVerificationCode = (EditText) findViewById(R.id.et_verification_code);

        tvVerificationCodeDigit1 = (TextView) findViewById(R.id.tv_verification_code_digit_1);
        tvVerificationCodeDigit2 = (TextView) findViewById(R.id.tv_verification_code_digit_2);
        tvVerificationCodeDigit3 = (TextView) findViewById(R.id.tv_verification_code_digit_3);
        tvVerificationCodeDigit4 = (TextView) findViewById(R.id.tv_verification_code_digit_4);

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnResendCode = (Button) findViewById(R.id.btn_resend_code);

        // Registers this activity as the text watcher, so each edit reaches afterTextChanged and
        // redraws the four digit boxes.
        etVerificationCode.addTextChangedListener(this);
        // The digit boxes only display characters, so taps on them go to onClick, which hands
        // focus to etVerificationCode.
        tvVerificationCodeDigit1.setOnClickListener(this);
        tvVerificationCodeDigit2.setOnClickListener(this);
        tvVerificationCodeDigit3.setOnClickListener(this);
        tvVerificationCodeDigit4.setOnClickListener(this);

        btnSubmit.setOnClickListener(this);
        btnResendCode.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Dispatch compares view identity against the fields set in findViews; any other view is
        // ignored.
        if(view == btnSubmit){
            this.submitVerificationCode();
        }else if(view == btnResendCode){
            this.resendCode();
        }else if(view == tvVerificationCodeDigit1){

            // Focus must move to the input before showSoftInput, because the keyboard is requested
            // for that view. The same three steps repeat for each digit box.
            etVerificationCode.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etVerificationCode, InputMethodManager.SHOW_IMPLICIT);

        }else if(view == tvVerificationCodeDigit2){

            etVerificationCode.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etVerificationCode, InputMethodManager.SHOW_IMPLICIT);

        }else if(view == tvVerificationCodeDigit3){

            etVerificationCode.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etVerificationCode, InputMethodManager.SHOW_IMPLICIT);

        }else if(view == tvVerificationCodeDigit4){

            etVerificationCode.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etVerificationCode, InputMethodManager.SHOW_IMPLICIT);

        }

    }

    private void submitVerificationCode(){

        try{

            String verificationCode = etVerificationCode.getText().toString();
            // Codes shorter than four characters are rejected locally, and longer ones are sent in
            // full. For example, "123" shakes the four boxes, while "12345" is submitted as typed.
            if(verificationCode.length() >= 4){

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("phone", phoneNumber);
                // The entered code is sent under the key "sessionToken", alongside the phone
                // number.
                jsonObject.addProperty("sessionToken", etVerificationCode.getText().toString());

                H.getService(mContext).activateSms(jsonObject, new CustomCallback<JsonElement>(this, new PitaCallback<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement, Response response, PitaResponse pitaResponse) {
                        // A delivered reply can still report an error. The screen closes only when
                        // isOk is true; otherwise the response's own dialog is shown and the user
                        // can try again.
                        if(pitaResponse.isOk()) {

                            H.toast(mContext, getString(R.string.toast_message_account_verification_complete));
                            finish();

                        }else {
                            pitaResponse.showDialog(mContext);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error, PitaError pitaError) {
                        // Failures reported with a RetrofitError end here and are shown through
                        // the PitaError dialog; the activity stays open.
                        pitaError.showDialog(mContext);
                    }
                }, true));

            }else{
                H.toast(mContext, getString(R.string.toast_message_verification_code_not_valid));

                H.shakeView(tvVerificationCodeDigit1);
                H.shakeView(tvVerificationCodeDigit2);
                H.shakeView(tvVerificationCodeDigit3);
                H.shakeView(tvVerificationCodeDigit4);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Posts only the phone number. The screen stays open either way, so a newly sent code can be
     * typed into the same field.
     */
    private void resendCode(){

        try{

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("phone", phoneNumber);

            H.getService(mContext).resendActivationCode(jsonObject, new CustomCallback<JsonElement>(this, new PitaCallback<JsonElement>() {
                @Override
                public void success(JsonElement jsonElement, Response response, PitaResponse pitaResponse) {
                    if (pitaResponse.isOk()) {

                        H.toast(mContext, R.string.toast_message_resend_verification_code_success);

                    } else {
                        pitaResponse.showDialog(mContext);
                    }
                }

                @Override
                public void failure(RetrofitError error, PitaError pitaError) {
                    pitaError.showDialog(mContext);
                }
            }, true));

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Required by TextWatcher; all the work happens in afterTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        String verificationCode = etVerificationCode.getText().toString();

        // Every box is reset to a dash first, so characters that were deleted do not linger.
        tvVerificationCodeDigit1.setText("—");
        tvVerificationCodeDigit2.setText("—");
        tvVerificationCodeDigit3.setText("—");
        tvVerificationCodeDigit4.setText("—");

        // Each substring throws once the code runs out, and the catch stops the filling, so boxes
        // past the code's length keep their dash. For example, with "12" boxes 1 and 2 are set,
        // substring(2, 3) throws, and boxes 3 and 4 show "—". Characters after the fourth are not
        // shown.
        try{
            tvVerificationCodeDigit1.setText(verificationCode.substring(0, 1));
            tvVerificationCodeDigit2.setText(verificationCode.substring(1, 2));
            tvVerificationCodeDigit3.setText(verificationCode.substring(2, 3));
            tvVerificationCodeDigit4.setText(verificationCode.substring(3, 4));

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
