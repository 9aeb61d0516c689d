/*
 * Robolectric tests that drive the account screens of the app: logging in, SMS activation,
 * registration, password reset, the profile, logging out and changing the language. Each test taps
 * views and reads the outcome from toastFrom, dialogFrom or the Intent of the screen started next,
 * waiting through waitFor for results that come later. The step helpers string these taps into
 * flows, so a test can start from the splash screen or open one screen directly. Codes and tokens
 * the app sends out are read back from the server object so the flows can finish.
 */
package com.renvelio.pita.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.activities.ChangeLanguageActivity;
import com.renvelio.pita.android.activities.HistoryOrderListActivity;
import com.renvelio.pita.android.activities.LoginActivity;
import com.renvelio.pita.android.activities.MainActivity;
import com.renvelio.pita.android.activities.ProfileActivity;
import com.renvelio.pita.android.activities.RegisterActivity;
import com.renvelio.pita.android.activities.SmsActivationActivity;
import com.renvelio.pita.android.activities.SmsActivationAfterRegisterActivity;
import com.renvelio.pita.android.activities.SplashActivity;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.views.dialogs.CustomProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends ServerTest {

    /**
     * Logging in with this address leads to SMS activation instead of home, so it stands for an
     * account not yet activated, which one test then activates.
     */
    static final String PENDING_EMAIL = "baru@shop.example";
    /**
     * Both flags must be set; the tests mask the Intent's flags with this value, so other flags do
     * not matter, while NEW_TASK alone would give a masked value unequal to this and fail.
     */
    static final int CLEARED_TASK = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;

    @Test
    public void logInWithSeededResellerOpensHomeWithResellerStored() throws Exception {
        // Goes through the splash screen, unlike most tests here, which open LoginActivity
        // directly.
        LoginActivity login = startToLogin();
        assertIs(MainActivity.class, logIn(login, EMAIL, PASSWORD));
        // The login screen must finish once home is started.
        assertTrue(login.isFinishing());
        assertEquals(1, S.getUserId(login));
        assertNotNull(S.getSessionToken(login));
        // The stored reseller carries its district, and through it the city and the province, two
        // levels down.
        TReseller stored = S.getReseller(login);
        assertEquals("Kebayoran Baru", stored.districtId.name);
        assertEquals("DKI Jakarta", stored.districtId.cityId.provinceId.name);
    }

    @Test
    public void logInChecksFieldsAndWrongPasswordAndTakesAPhoneNumber() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The same button is tapped after each field is filled, so the toasts show the order of
        // checks: email first, then password, then the answer to the request.
        View button = login.findViewById(R.id.btn_login);
        assertEquals(login.getString(R.string.toast_message_email_not_valid), toastFrom(button));
        type(login.findViewById(R.id.et_email), EMAIL);
        assertEquals(login.getString(R.string.toast_message_password_not_valid), toastFrom(button));
        type(login.findViewById(R.id.et_password), "salah123");
        // A wrong password comes back as dialog content, not a toast.
        assertEquals("The email or password is wrong", dialogFrom(button).getContentView().getText().toString());
        // The failed attempt must leave no login state.
        assertFalse(S.isLogin(login));

        // The email field also takes a phone number in +62 form, which logs in as the same user,
        // id 1.
        assertIs(MainActivity.class, logIn(login, "+628111111111", PASSWORD));
        assertEquals(1, S.getUserId(login));
    }

    @Test
    public void notActivatedAccountIsActivatedBySmsFromTheLoginScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // Reading the Intent takes it off Robolectric's queue of started activities, so it does
        // not mix with the one logIn returns.
        login.findViewById(R.id.tv_sms_activation).performClick();
        assertIs(SmsActivationActivity.class, shadowOf(login).getNextStartedActivity());
        Intent next = logIn(login, PENDING_EMAIL, PASSWORD);
        assertIs(SmsActivationActivity.class, next);
        // Logging in an unactivated account sends the user to activation with this toast and keeps
        // them logged out.
        assertEquals("This account is not activated yet, enter the code sent by SMS", ShadowToast.getTextOfLatestToast());
        assertFalse(S.isLogin(login));

        // The screen is built from the Intent login started, as the app would build it.
        SmsActivationActivity sms = Robolectric.buildActivity(SmsActivationActivity.class, next).setup().get();
        View submit = sms.findViewById(R.id.btn_submit);
        // Checks run in order: phone first, then the code.
        assertEquals(sms.getString(R.string.toast_message_phone_not_valid), toastFrom(submit));
        type(sms.findViewById(R.id.et_phone_number), "08122222222");
        // Two characters fail the code check.
        type(sms.findViewById(R.id.et_verification_code), "12");
        assertEquals(sms.getString(R.string.toast_message_verification_code_not_valid), toastFrom(submit));
        assertEquals(sms.getString(R.string.toast_message_resend_verification_code_success),
                toastFrom(sms.findViewById(R.id.tv_resend_code)));
        type(sms.findViewById(R.id.et_verification_code), "00000");
        // A well-formed but wrong code is refused in a dialog, and the screen stays open for
        // another try.
        assertEquals("The activation code is wrong", dialogFrom(submit).getContentView().getText().toString());
        assertFalse(sms.isFinishing());

        // The code is read back under +628122222222 though 08122222222 was typed, so the test
        // counts on the leading 0 being sent as +62.
        type(sms.findViewById(R.id.et_verification_code), server.lastActivationCode("+628122222222"));
        // startsWith, because the toast goes on after this opening.
        assertTrue(toastFrom(submit).startsWith("Your account successfully activated!"));
        assertTrue(sms.isFinishing());
        // After activation the same login that was sent to activation now reaches home.
        assertIs(MainActivity.class, logIn(open(LoginActivity.class), PENDING_EMAIL, PASSWORD));
    }

    @Test
    public void registerThroughTheAddressCascadeThenActivateWithTheIssuedCode() throws Exception {
        RegisterActivity register = openRegister();
        // An email and phone that no account uses yet; the phone is typed without its leading 0 or
        // +62.
        fillRegistration(register, "dewi@shop.example", "8133333333");
        chooseAddress(register);
        register.findViewById(R.id.btn_register).performClick();
        Intent next = settle(register);
        assertIs(SmsActivationAfterRegisterActivity.class, next);
        // The typed 8133333333 is passed on as +628133333333, the same form the activation code is
        // read back under.
        assertEquals("+628133333333", next.getStringExtra(SmsActivationAfterRegisterActivity.BUNDLE_KEY_PHONE_NUMBER));
        assertTrue(register.isFinishing());

        SmsActivationAfterRegisterActivity sms = Robolectric.buildActivity(SmsActivationAfterRegisterActivity.class, next).setup().get();
        View submit = sms.findViewById(R.id.btn_submit);
        // With two characters typed, the third digit box shows the dash placeholder, so each box
        // mirrors one character of the field.
        type(sms.findViewById(R.id.et_verification_code), "12");
        assertEquals("—", ((TextView) sms.findViewById(R.id.tv_verification_code_digit_3)).getText().toString());
        assertEquals(sms.getString(R.string.toast_message_verification_code_not_valid), toastFrom(submit));
        assertEquals(sms.getString(R.string.toast_message_resend_verification_code_success),
                toastFrom(sms.findViewById(R.id.btn_resend_code)));
        type(sms.findViewById(R.id.et_verification_code), "00000");
        assertEquals("The activation code is wrong", dialogFrom(submit).getContentView().getText().toString());

        // Fetched only after the resend above, so it is whatever the server holds for this phone
        // at that point.
        String code = server.lastActivationCode("+628133333333");
        type(sms.findViewById(R.id.et_verification_code), code);
        // Digit box 4 shows the fourth character: substring(3, 4), since indexes start at 0.
        assertEquals(code.substring(3, 4), ((TextView) sms.findViewById(R.id.tv_verification_code_digit_4)).getText().toString());
        assertEquals(sms.getString(R.string.toast_message_account_verification_complete), toastFrom(submit));
        assertTrue(sms.isFinishing());
        // The password is the one fillRegistration typed.
        assertIs(MainActivity.class, logIn(open(LoginActivity.class), "dewi@shop.example", "rahasia789"));
    }

    @Test
    public void registerChecksFieldsPasswordsAddressTakenEmailAndTerms() throws Exception {
        RegisterActivity register = openRegister();
        View button = register.findViewById(R.id.btn_register);
        // Nothing is filled yet, so the first check, email, fails.
        assertEquals(register.getString(R.string.toast_message_email_not_valid), toastFrom(button));
        // dewi@ has no domain and still fails the email check.
        fillRegistration(register, "dewi@", "8133333333");
        assertEquals(register.getString(R.string.toast_message_email_not_valid), toastFrom(button));
        // EMAIL passes the local email check, and letters in the phone field fail the phone check.
        fillRegistration(register, EMAIL, "nomor");
        assertEquals(register.getString(R.string.toast_message_phone_not_valid), toastFrom(button));
        fillRegistration(register, EMAIL, "8133333333");
        // A confirmation that differs from the rahasia789 fillRegistration typed.
        type(register.findViewById(R.id.et_confirm_password), "rahasia000");
        assertEquals(register.getString(R.string.toast_message_password_and_confirm_password_not_match), toastFrom(button));
        type(register.findViewById(R.id.et_confirm_password), "rahasia789");
        // Once every field is valid, the province that is not chosen yet is the last local check.
        assertEquals(register.getString(R.string.toast_message_province_not_selected), toastFrom(button));
        chooseAddress(register);
        // With EMAIL, which is already in use, every local check passes, so the refusal shows as a
        // dialog and the screen stays.
        assertEquals("The email " + EMAIL + " is already registered", dialogFrom(button).getContentView().getText().toString());
        assertFalse(register.isFinishing());

        // The terms link opens a dialog; its positive button leaves the register screen open, the
        // negative one closes it.
        MaterialDialog terms = dialogFrom(register.findViewById(R.id.tv_tos));
        assertTrue(terms.getContentView().getText().toString().startsWith("Syarat dan ketentuan reseller"));
        terms.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(register.isFinishing());
        // dialogFrom waits for a new dialog, so the link is tapped again.
        dialogFrom(register.findViewById(R.id.tv_tos)).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void resetForgottenPasswordInThreeSteps() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // Each step of the reset is a dialog opened from the one before.
        MaterialDialog step1 = dialogFrom(login.findViewById(R.id.tv_forgot_password));
        type(step1.findViewById(R.id.et_email), EMAIL);
        // Sending the token answers with a dialog whose content is the app's success string.
        MaterialDialog sent = dialogFrom(step1.findViewById(R.id.btn_send_token));
        assertEquals(login.getString(R.string.alert_dialog_send_forgot_password_token_successfull_content),
                sent.getContentView().getText().toString());
        // Its positive button leads to step two with the email carried over.
        MaterialDialog step2 = dialogFrom(sent.getActionButton(DialogAction.POSITIVE));
        assertEquals(EMAIL, ((EditText) step2.findViewById(R.id.et_email)).getText().toString());

        // The token is read back from the server for this email.
        type(step2.findViewById(R.id.et_token), server.lastResetToken(EMAIL));
        MaterialDialog step3 = dialogFrom(step2.findViewById(R.id.btn_verify_token));
        // Step three opens along with this toast.
        assertEquals(login.getString(R.string.toast_message_token_verify_successfull), ShadowToast.getTextOfLatestToast());
        // The seeded password again, so the other tests still log in; logging in afterwards proves
        // the server keeps the hash the dialog sent.
        type(step3.findViewById(R.id.et_new_password), PASSWORD);
        type(step3.findViewById(R.id.et_confirm_new_password), PASSWORD);
        assertEquals(login.getString(R.string.toast_message_success_change_password), toastFrom(step3.findViewById(R.id.btn_change_password)));
        // A successful change closes the last dialog.
        assertFalse(step3.isShowing());
        assertIs(MainActivity.class, logIn(login, EMAIL, PASSWORD));
    }

    @Test
    public void resetChecksEmailTokenAndNewPassword() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        MaterialDialog step1 = dialogFrom(login.findViewById(R.id.tv_forgot_password));
        // The shortcut to step two closes step one without sending a token, so step two holds no
        // email.
        MaterialDialog skipped = dialogFrom(step1.findViewById(R.id.btn_go_to_step_2));
        assertFalse(step1.isShowing());
        // The email check comes before the token check, since the empty token would otherwise
        // toast first as it does below.
        assertEquals(login.getString(R.string.toast_message_email_not_valid), toastFrom(skipped.findViewById(R.id.btn_verify_token)));
        // Closed so step one can be opened again from the login screen.
        skipped.dismiss();

        step1 = dialogFrom(login.findViewById(R.id.tv_forgot_password));
        View send = step1.findViewById(R.id.btn_send_token);
        type(step1.findViewById(R.id.et_email), "reseller@");
        assertEquals(login.getString(R.string.toast_message_email_not_valid), toastFrom(send));
        type(step1.findViewById(R.id.et_email), "nobody@shop.example");
        assertEquals("The email nobody@shop.example is not registered", dialogFrom(send).getContentView().getText().toString());
        type(step1.findViewById(R.id.et_email), EMAIL);
        // The send is tapped again with EMAIL, and the success dialog's positive button opens step
        // two.
        MaterialDialog step2 = dialogFrom(dialogFrom(send).getActionButton(DialogAction.POSITIVE));

        View verify = step2.findViewById(R.id.btn_verify_token);
        // An empty token fails its own check.
        assertEquals(login.getString(R.string.toast_message_forgot_password_token_empty), toastFrom(verify));
        type(step2.findViewById(R.id.et_token), "x");
        // A one-character token is refused, and step two stays open for another try.
        assertEquals("The token is wrong or has expired", dialogFrom(verify).getContentView().getText().toString());
        assertTrue(step2.isShowing());
        type(step2.findViewById(R.id.et_token), server.lastResetToken(EMAIL));
        MaterialDialog step3 = dialogFrom(verify);
        View change = step3.findViewById(R.id.btn_change_password);
        // With both new password fields empty the password check fails.
        assertEquals(login.getString(R.string.toast_message_password_not_valid), toastFrom(change));
        type(step3.findViewById(R.id.et_new_password), "rahasia456");
        // Two digits swapped, 456 against 465, so the fields differ.
        type(step3.findViewById(R.id.et_confirm_new_password), "rahasia465");
        assertEquals(login.getString(R.string.toast_message_new_password_and_confirmation_not_match), toastFrom(change));
        // No change is made here, so the seeded password stays as it was.
        assertTrue(step3.isShowing());
    }

    @Test
    public void profileShowsTheStoredResellerFromHomesAccountTab() throws Exception {
        // The Intent login started is used to build MainActivity, as the app would.
        Intent home = logIn(open(LoginActivity.class), EMAIL, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // The account tab starts the profile screen as a new activity.
        main.findViewById(R.id.linear_menu_account).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertIs(ProfileActivity.class, next);

        // The fields show the reseller stored at login, the same one checked in the first test.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        assertEquals("Rina Reseller", text(profile, R.id.tv_user_name));
        assertEquals(EMAIL, text(profile, R.id.et_email));
        assertEquals("+628111111111", text(profile, R.id.et_phone_number));
        assertEquals("DKI Jakarta", text(profile, R.id.et_province_name));
        assertEquals("Jakarta Selatan", text(profile, R.id.et_city_name));
        assertEquals("Kebayoran Baru", text(profile, R.id.et_district_name));
    }

    @Test
    public void logOutFromProfileClearsTheSessionAndReturnsToLogin() throws Exception {
        login(context());
        ProfileActivity profile = open(ProfileActivity.class);
        View logout = profile.findViewById(R.id.btn_logout);
        // The confirm dialog's negative button cancels, so the user stays logged in.
        dialogFrom(logout).getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(S.isLogin(profile));

        // A second tap gives a new dialog; its positive button logs out.
        dialogFrom(logout).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(profile.getString(R.string.toast_message_success_logout), ShadowToast.getTextOfLatestToast());
        // Logging out starts login in a cleared task and leaves no stored reseller.
        assertLoggedOutTo(profile, shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void wrongTokenAnswerForcesLogOut() throws Exception {
        login(context());
        // Overwrites the stored token, so the history screen's request is answered as an invalid
        // token.
        S.putString(context(), S.SHARED_PREFERENCES_KEY_SESSION_TOKEN, "ended");
        HistoryOrderListActivity history = open(HistoryOrderListActivity.class);
        // No tap is needed: opening the history screen alone leads to the logout.
        Intent next = settle(history);
        assertEquals(history.getString(R.string.error_message_token_invalid), ShadowToast.getTextOfLatestToast());
        // A bad token gets the same cleanup as a logout from the profile.
        assertLoggedOutTo(history, next);
    }

    @Test
    public void changeLanguageTicksTheStoredOneAndRestartsInTheOther() throws Exception {
        login(context());
        ProfileActivity profile = open(ProfileActivity.class);
        // The button reads in the stored language before the switch; the same button is checked in
        // English at the end.
        assertEquals("Keluar", ((TextView) profile.findViewById(R.id.btn_logout)).getText().toString());
        profile.findViewById(R.id.tv_change_language).performClick();
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertIs(ChangeLanguageActivity.class, next);

        ChangeLanguageActivity languages = Robolectric.buildActivity(ChangeLanguageActivity.class, next).setup().get();
        RecyclerView list = (RecyclerView) languages.findViewById(R.id.recycler_language_list);
        // The language list fills after setup, so the test waits for both rows.
        waitFor(() -> list.getChildCount() == 2);
        // Only row 1, the language in use, shows its tick.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_check_list).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_check_list).getVisibility());
        // Tapping the language already in use must open no dialog: the latest dialog stays the
        // same object.
        Dialog before = ShadowDialog.getLatestDialog();
        list.getChildAt(1).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());

        // Row 0 asks for confirmation, naming English (en).
        MaterialDialog confirm = dialogFrom(list.getChildAt(0));
        assertTrue(confirm.getContentView().getText().toString().contains("English (en)"));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // The confirmation restarts at home in a cleared task.
        next = shadowOf(languages).getNextStartedActivity();
        assertIs(MainActivity.class, next);
        assertEquals(CLEARED_TASK, next.getFlags() & CLEARED_TASK);
        // The choice is stored before the restart, so a new profile screen reads in English.
        assertEquals("en", S.getLanguage(context()));
        profile = open(ProfileActivity.class);
        assertEquals("Log out", ((TextView) profile.findViewById(R.id.btn_logout)).getText().toString());
    }

    // --- steps

    static <A extends Activity> A open(Class<A> type) {
        // setup runs create, start and resume, so the views are ready to tap.
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Types into the login screen and taps log in; the screen it goes on to. */
    static Intent logIn(LoginActivity login, String user, String password) throws InterruptedException {
        // The same field takes an email or a phone number.
        type(login.findViewById(R.id.et_email), user);
        type(login.findViewById(R.id.et_password), password);
        login.findViewById(R.id.btn_login).performClick();
        // Returns the screen login goes on to, e.g. home or activation.
        return settle(login);
    }

    /** From the app's start (the splash screen stores the global config) to the login screen. */
    static LoginActivity startToLogin() throws InterruptedException {
        // The login screen is built from the Intent the splash screen started.
        Intent next = settle(open(SplashActivity.class));
        assertIs(LoginActivity.class, next);
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    static RegisterActivity openRegister() throws InterruptedException {
        LoginActivity login = startToLogin();
        // Register is reached from the login screen, as a user reaches it.
        login.findViewById(R.id.tv_register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertIs(RegisterActivity.class, next);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        Spinner provinces = (Spinner) register.findViewById(R.id.spinner_province);
        // The province list loads after setup; more than one entry means there is one beyond the
        // first, which chooseAddress picks at index 1.
        waitFor(() -> provinces.getCount() > 1);
        return register;
    }

    /**
     * Only email and phone vary, and the passwords match, so a test can change one field at a time
     * to reach each check.
     */
    static void fillRegistration(RegisterActivity register, String email, String phone) {
        type(register.findViewById(R.id.et_email), email);
        type(register.findViewById(R.id.et_name), "Dewi Daftar");
        type(register.findViewById(R.id.et_password), "rahasia789");
        type(register.findViewById(R.id.et_confirm_password), "rahasia789");
        type(register.findViewById(R.id.et_account_number), "1234567890");
        type(register.findViewById(R.id.et_account_name), "Dewi Daftar");
        type(register.findViewById(R.id.et_bank_name), "BCA");
        type(register.findViewById(R.id.et_phone_number), phone);
        type(register.findViewById(R.id.et_address), "Jl. Melati 3");
    }

    /**
     * Picks the first province, then the first of its cities, then the first of its districts. The
     * spinners tell their listener once, through layout, as on a device (Robolectric's own
     * setSelection would tell it a second time).
     */
    static void chooseAddress(RegisterActivity register) throws InterruptedException {
        Spinner city = (Spinner) register.findViewById(R.id.spinner_city);
        Spinner district = (Spinner) register.findViewById(R.id.spinner_district);
        // Set only around these calls and cleared in finally, so a failing wait does not leave it
        // on for later tests.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            ((Spinner) register.findViewById(R.id.spinner_province)).setSelection(1);
            // Each list fills only after its parent is chosen, so the next spinner is waited on
            // before it is set.
            waitFor(() -> city.getCount() > 1);
            // Index 1, as for the province, so position 0 is never picked.
            city.setSelection(1);
            waitFor(() -> district.getCount() > 1);
            district.setSelection(1);
            waitFor(() -> district.getSelectedItemId() != -1);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    static void assertLoggedOutTo(Activity from, Intent next) throws Exception {
        assertIs(LoginActivity.class, next);
        assertEquals(CLEARED_TASK, next.getFlags() & CLEARED_TASK);
        assertTrue(from.isFinishing());
        assertFalse(S.isLogin(from));
        // Logging out must also leave no TReseller rows in the database.
        assertEquals(0, H.getHelper(from).getIDao(TReseller.class).countOf());
    }

    // --- helpers

    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    static void assertIs(Class<? extends Activity> expected, Intent intent) {
        // A null Intent means no screen was started, and the message says so instead of a bare
        // failure.
        assertNotNull("no screen started", intent);
        // Compared by class name, since the Intent names its component instead of holding the
        // class.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** Taps the view; the text of the toast it leads to, once it shows. */
    static String toastFrom(View view) throws InterruptedException {
        // The count is taken before the tap, so a toast with the same text as an earlier one is
        // still seen as new.
        int shown = ShadowToast.shownToastCount();
        view.performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the view; the dialog it leads to, once it shows (a progress dialog is passed over). */
    static MaterialDialog dialogFrom(View view) throws InterruptedException {
        // Taken before the tap, so a dialog already showing is not returned.
        Dialog before = ShadowDialog.getLatestDialog();
        view.performClick();
        // The dialog must be new, showing, and not a CustomProgressDialog, which may show before
        // the one the test wants.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof CustomProgressDialog));
        // The cast fails if the new dialog is of another type.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

}
