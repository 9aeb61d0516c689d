/*
 * Tests the payment list, summary, confirmation, payment web pages and order history screens under
 * Robolectric against a local shop server, with English stored as the language so texts and money
 * read in fixed formats. Orders are placed, summarized, paid and looked up through the app's own
 * service by call, which turns a callback into a blocking result through waitFor. Screens are then
 * started from those order ids or from intents earlier screens recorded, and checked through
 * views, toasts, dialogs and next intents. Orders placed by earlier tests stay on the server, so
 * rows are found by the order id in their text rather than by position.
 */
package com.renvelio.pita.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.activities.DokuWebViewActivity;
import com.renvelio.pita.android.activities.EspayWebViewActivity;
import com.renvelio.pita.android.activities.HistoryOrderDetailActivity;
import com.renvelio.pita.android.activities.HistoryOrderListActivity;
import com.renvelio.pita.android.activities.MainActivity;
import com.renvelio.pita.android.activities.PaymentConfirmationActivity;
import com.renvelio.pita.android.activities.PaymentListActivity;
import com.renvelio.pita.android.activities.PaymentSummaryActivity;
import com.renvelio.pita.android.models.TOrderDetail;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.models.TPaymentDetail;
import com.renvelio.pita.android.models.TPaymentMaster;
import com.renvelio.pita.android.models.TProductGroup1;
import com.renvelio.pita.android.network.models.PaymentSummaryResponse;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.pita.android.views.dialogs.PaymentMethodSelectionDialog;
import com.renvelio.pita.android.views.dialogs.PaymentMethodSelectionDialog.PaymentMethodRowItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Payment and order history (jobs J23-J26, J33) against the stand-in server. Orders to pay are
 * placed through the app's PitaService as the cart does, with the reseller logged in. The screen is
 * tall, so the orders placed by every test of the class fit in one list.
 */
@Config(qualifiers = "w360dp-h2400dp")
public class PaymentTest extends ServerTest {

    /**
     * A bare activity used only as the Context for the service and preference helpers when placing
     * orders.
     */
    private Activity app;

    @Before
    public void logIn() throws Exception {
        // Stored before any screen starts, English sets the wording and number format the expected
        // texts use, such as Rp. 200,000.
        S.putString(context(), S.SHARED_PREFERENCES_KEY_LANGUAGE, "en");
        // Every test needs a logged-in reseller; a null result fails setup at once.
        assertNotNull(login(context()));
        app = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void paymentListShowsAcceptedOrdersAndPaysTheChosenOnes() throws Exception {
        // 2 × 75,000 for variant 1011 plus 35,000 for one of 1041 plus 15,000 delivery gives the
        // Rp. 200,000 checked below.
        int id = order(15000, 1011, 2, 1041, 1);
        // The payment list is the third tile of the logged-in home menu.
        PaymentListActivity list = start(openTile(3), PaymentListActivity.class);
        // The id is followed by a space so one order cannot match another whose id starts with the
        // same digits.
        View row = row(list, R.id.recycler_payment_list, "#" + id + " ");
        // Two lines and 2 + 1 = 3 pieces; the total includes the delivery cost.
        assertEquals("2 products", text(row, R.id.tv_total_product));
        assertEquals("3 pcs", text(row, R.id.tv_total_quantity));
        assertEquals("Total: Rp. 200,000", text(row, R.id.tv_total_price));
        assertEquals("1 days left", text(row, R.id.tv_due_date_counter));
        row.findViewById(R.id.btn_detail_order).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        // The detail button passes the whole order object, compared here by id.
        assertEquals(id, ((TOrderMaster) detail.getSerializableExtra(HistoryOrderDetailActivity.BUNDLE_KEY_ORDER_MASTER_OBJECT)).id);

        // Paying with nothing selected shows a toast and starts nothing.
        list.findViewById(R.id.btn_pay).performClick();
        assertEquals("Select at least one order", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // Tapping the row selects it and fills the footer: the same price and pieces as the row,
        // with 0.55 kg for the three pieces.
        row.performClick();
        assertEquals("Total: Rp. 200,000", text(list, R.id.tv_payment_list_total_price));
        assertEquals("0.55 kg", text(list, R.id.tv_payment_list_total_weight));
        assertEquals("3 pcs", text(list, R.id.tv_payment_list_total_quantity));
        list.findViewById(R.id.btn_pay).performClick();
        Intent summary = shadowOf(list).getNextStartedActivity();
        assertEquals(PaymentSummaryActivity.class.getName(), summary.getComponent().getClassName());
        // The summary gets the chosen ids as a list in this extra, one id here.
        assertEquals(Arrays.asList(id), summary.getSerializableExtra("sditersamredroyrammus"));

        // Once the payment is made the summary answers OK: the list reloads without the order.
        pay(summary(id));
        // The order is paid before the OK result comes back, so the reload finds it no longer
        // payable.
        shadowOf(list).receiveResult(summary, Activity.RESULT_OK, null);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_payment_list);
        // Done when the list is empty or no longer shows this order, since orders of other tests
        // may remain.
        waitFor(() -> recycler.getAdapter().getItemCount() == 0 || findRow(recycler, "#" + id + " ") == null);
        // With the row gone nothing is selected, so the total falls to zero.
        assertEquals("Total: Rp. 0", text(list, R.id.tv_payment_list_total_price));
    }

    @Test
    public void summaryShowsServerTotalsAndManualMethodOpensConfirmation() throws Exception {
        int first = order(15000, 1011, 2, 1041, 1);
        int second = order(0, 1012, 3);
        PaymentSummaryActivity summary = summaryScreen(first, second);
        // 200,000 for the first order plus 3 × 75,000 = 225,000 for the second gives 425,000, with
        // no discount.
        assertEquals("Rp. 425,000", text(summary, R.id.tv_sub_total));
        assertEquals("Rp. 0", text(summary, R.id.tv_discount));
        assertEquals("Rp. 425,000", text(summary, R.id.tv_grand_total));

        MaterialDialog methods = chooseMethod(summary);
        View manual = row(methods.getCustomView(), R.id.recycler_payment_method, "Manual transfer");
        ((View) manual.findViewById(R.id.tv_payment_method).getParent()).performClick();
        // Choosing a method closes the dialog before the next screen starts.
        assertFalse(methods.isShowing());
        Intent confirmation = nextForResult(summary, PaymentConfirmationActivity.class);
        // The whole summary travels to the confirmation screen, its orders in the order their ids
        // were given.
        PaymentSummaryResponse passed = (PaymentSummaryResponse) confirmation.getSerializableExtra(PaymentConfirmationActivity.BUNDLE_KEY_PAYMENT_SUMMARY_RESPONSE);
        assertEquals(425000, passed.grandTotal, 0);
        assertEquals(second, passed.orderMasterList.get(1).orderMaster.id);

        // An OK result from the confirmation closes the summary with OK too.
        shadowOf(summary).receiveResult(confirmation, Activity.RESULT_OK, null);
        assertTrue(summary.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
    }

    @Test
    public void confirmationPostsTransferThenLaterGoesHomeLeavingTheRatePromptOn() throws Exception {
        int id = order(15000, 1011, 2, 1041, 1);
        PaymentConfirmationActivity confirm = confirmationScreen(summary(id));
        assertEquals("3 pcs", text(confirm, R.id.tv_total_quantity));
        assertEquals("Rp. 200,000", text(confirm, R.id.tv_total_price));
        // The form starts filled in, the amount as the 200,000 total in plain digits.
        assertEquals("200000", text(confirm, R.id.et_payment_value));
        assertEquals("BCA", text(confirm, R.id.et_bank_name));
        assertEquals("Rina Reseller", text(confirm, R.id.et_card_holder_name));
        assertEquals("1234567890", text(confirm, R.id.et_account_number));

        // A grouped amount used to crash in the confirm dialog's callback.
        ((EditText) confirm.findViewById(R.id.et_payment_value)).setText("150.000");
        // A grouped amount is rejected with a toast before any dialog opens.
        confirm.findViewById(R.id.btn_confirm_payment).performClick();
        assertEquals("Enter the payment amount in digits only", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // So did digits past the int range, once the dialog was answered.
        ((EditText) confirm.findViewById(R.id.et_payment_value)).setText("99999999999");
        confirm.findViewById(R.id.btn_confirm_payment).performClick();
        // Eleven digits pass the first check and reach the dialog, but exceed the int limit of
        // 2,147,483,647 and are rejected after the positive answer.
        shownDialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Enter the payment amount in digits only", ShadowToast.getTextOfLatestToast());
        // The screen stays open after the rejection.
        assertFalse(confirm.isFinishing());
        // Forgetting shadow dialogs lets the next confirm find its own dialog rather than the old
        // one.
        ShadowDialog.reset();

        ((EditText) confirm.findViewById(R.id.et_payment_value)).setText("150000");
        // 150,000 is less than the 200,000 due and is still accepted; the dialog returned is the
        // one shown after success.
        MaterialDialog prompt = confirmAndAnswer(confirm);
        assertEquals("Payment confirmation sent", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // The server now holds the order as waiting for confirmation.
        assertEquals(TOrderMaster.STATUS_WAITING_FOR_PAYMENT_CONFIRMATION, status(id));

        // The neutral button goes home without marking the app as rated, so the prompt can come
        // again.
        prompt.getActionButton(DialogAction.NEUTRAL).performClick();
        assertHome(confirm);
        assertFalse(S.isAlreadyRating(context()));
    }

    @Test
    public void cashPaymentWithRateNowOpensStoreAndIsNotAskedAgain() throws Exception {
        int first = order(0, 1041, 1);
        int second = order(0, 1042, 1);
        PaymentConfirmationActivity confirm = confirmationScreen(summary(first));
        // Cash disables the amount field, and an empty bank name is accepted, so the transfer
        // checks don't apply.
        confirm.findViewById(R.id.radio_payment_method_cash).performClick();
        assertFalse(confirm.findViewById(R.id.et_payment_value).isEnabled());
        ((EditText) confirm.findViewById(R.id.et_bank_name)).setText("");
        MaterialDialog prompt = confirmAndAnswer(confirm);
        assertEquals(TOrderMaster.STATUS_WAITING_FOR_PAYMENT_CONFIRMATION, status(first));
        // The positive button opens the app's store page and then goes home.
        prompt.getActionButton(DialogAction.POSITIVE).performClick();
        Intent store = shadowOf(confirm).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.renvelio.demosa.android", store.getDataString());
        assertHome(confirm);
        // Rating is remembered, so the next confirmation below shows no prompt and goes straight
        // home.
        assertTrue(S.isAlreadyRating(context()));

        PaymentConfirmationActivity again = confirmationScreen(summary(second));
        again.findViewById(R.id.radio_payment_method_cash).performClick();
        // Null means the screen finished with no dialog after the answer.
        assertNull(confirmAndAnswer(again));
        assertHome(again);
    }

    @Test
    public void confirmationChecksTransferFieldsAndShowsServerRefusal() throws Exception {
        PaymentSummaryResponse summary = summary(order(0, 1013, 1));
        PaymentConfirmationActivity confirm = confirmationScreen(summary);
        // Each field with the toast that emptying it gives; ids are kept as strings so the table
        // fits one array.
        String[][] emptied = {
                {"" + R.id.et_bank_name, "Bank name is required"},
                {"" + R.id.et_card_holder_name, "Account holder name is required"},
                {"" + R.id.et_account_number, "Account number is required"},
                {"" + R.id.et_payment_value, "Enter the payment amount in digits only"}};
        for (String[] field : emptied) {
            EditText editText = (EditText) confirm.findViewById(Integer.parseInt(field[0]));
            // The old text is put back after the round so each round leaves only its own field
            // empty.
            String kept = editText.getText().toString();
            editText.setText("");
            confirm.findViewById(R.id.btn_confirm_payment).performClick();
            assertEquals(field[1], ShadowToast.getTextOfLatestToast());
            // Validation fails before the confirm dialog, and confirmationScreen reset the shadow
            // list, so no dialog exists at all.
            assertNull(ShadowDialog.getLatestDialog());
            editText.setText(kept);
        }

        // The same orders paid meanwhile: the server refuses and the screen stays open.
        pay(summary);
        // The confirm goes through, but the server answers with a refusal shown as a new dialog
        // naming the order and its current status.
        MaterialDialog refusal = confirmAndAnswer(confirm);
        assertEquals("Order " + summary.orderMasterList.get(0).orderMaster.id
                + " is not waiting for payment (WAITING FOR PAYMENT CONFIRMATION)", refusal.getContentView().getText().toString());
        assertFalse(confirm.isFinishing());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }

    @Test
    public void summaryOfAnOrderNoLongerPayableShowsServerMessageAndCloses() throws Exception {
        int id = order(0, 1042, 1);
        // Paid before the summary opens, so the server refuses to summarize it.
        pay(summary(id));
        PaymentSummaryActivity summary = Robolectric.buildActivity(PaymentSummaryActivity.class,
                PaymentSummaryActivity.getIntent(context(), new ArrayList<>(Arrays.asList(id)))).setup().get();
        // shownDialog skips progress dialogs, so this waits past the loading spinner to the error.
        waitFor(() -> shownDialog() != null);
        MaterialDialog error = shownDialog();
        assertEquals("Order " + id + " is not waiting for payment (WAITING FOR PAYMENT CONFIRMATION)", error.getContentView().getText().toString());
        // The method button stays disabled with no summary to pay.
        assertFalse(summary.findViewById(R.id.btn_choose_payment_method).isEnabled());
        // The negative button closes the summary.
        error.getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(summary.isFinishing());
    }

    @Test
    public void paymentPagesAreAskedToLoadWithOrderIdsAndHeaders() throws Exception {
        int first = order(0, 1011, 1);
        int second = order(0, 1012, 1);
        PaymentSummaryActivity summary = summaryScreen(first, second);
        // Both ids are sent as repeated array parameters in the order given.
        String ids = "?order_master_ids[]=" + first + "&order_master_ids[]=" + second;

        // The method callback is called directly with a row item, not through the dialog's list.
        summary.onPaymentMethodSelected(chooseMethod(summary), new PaymentMethodRowItem(PaymentMethodRowItem.ID_DOKU, -1, "Doku"));
        // webView checks the page sets OK as its result at once, then hands back its web view.
        WebView doku = webView(nextForResult(summary, DokuWebViewActivity.class), DokuWebViewActivity.class);
        assertEquals("https://secure.appvendor.example/doku" + ids, shadowOf(doku).getLastLoadedUrl());
        // Each page gets the session headers; ip-address and shop-name differ between the two
        // pages.
        assertHeaders(shadowOf(doku).getLastAdditionalHttpHeaders(), "http://api.sampleshop.example:8080", "sampleshop");
        // Links on the same origin are opened again with the headers, others without them, and
        // each once: the page says it took the load over.
        assertTrue(shadowOf(doku).getWebViewClient().shouldOverrideUrlLoading(doku, "https://secure.appvendor.example/doku/pay"));
        // A same-origin link is loaded again with the shop header kept.
        assertEquals("sampleshop", shadowOf(doku).getLastAdditionalHttpHeaders().get("shop-name"));
        assertTrue(shadowOf(doku).getWebViewClient().shouldOverrideUrlLoading(doku, "http://bank.example/otp"));
        assertEquals("http://bank.example/otp", shadowOf(doku).getLastLoadedUrl());
        // The load to another origin carries no extra headers at all.
        assertNull(shadowOf(doku).getLastAdditionalHttpHeaders());

        summary.onPaymentMethodSelected(chooseMethod(summary), new PaymentMethodRowItem(PaymentMethodRowItem.ID_ESPAY, -1, "Espay"));
        WebView espay = webView(nextForResult(summary, EspayWebViewActivity.class), EspayWebViewActivity.class);
        assertEquals("https://secure.payment-portal.example/ecash" + ids, shadowOf(espay).getLastLoadedUrl());
        assertHeaders(shadowOf(espay).getLastAdditionalHttpHeaders(), "http://api.storefront.example:8080", "storefront");
        assertTrue(shadowOf(espay).getWebViewClient().shouldOverrideUrlLoading(espay, "https://secure.payment-portal.example/ecash/pay"));
        assertEquals("storefront", shadowOf(espay).getLastAdditionalHttpHeaders().get("shop-name"));
    }

    @Test
    public void historyListsOrdersNewestFirstAndDetailShowsItsRows() throws Exception {
        int older = order(15000, 1011, 2, 1041, 1);
        // Waits for the clock to pass into the next whole second so the two orders get different
        // creation seconds and sort apart.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
        int newer = order(0, 1012, 3);
        // Order history is the fourth tile of the logged-in menu.
        HistoryOrderListActivity list = start(openTile(4), HistoryOrderListActivity.class);
        View newRow = row(list, R.id.recycler_history_order, "#" + newer);
        View oldRow = findRow((RecyclerView) list.findViewById(R.id.recycler_history_order), "#" + older);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_history_order);
        // The newer order sits above the older one.
        assertTrue(recycler.getChildAdapterPosition(newRow) < recycler.getChildAdapterPosition(oldRow));
        // One line of 3 pieces at 75,000 each gives 225,000, with no delivery.
        assertEquals("1 products", text(newRow, R.id.tv_order_product_counter));
        assertEquals("3 pcs", text(newRow, R.id.tv_order_product_quantity));
        assertEquals("Rp. 225,000", text(newRow, R.id.tv_order_total_price));
        // Orders not yet paid show as ACCEPTED.
        assertEquals("ACCEPTED", text(newRow, R.id.tv_order_status));

        oldRow.performClick();
        // The detail screen starts from the intent the row click recorded.
        HistoryOrderDetailActivity detail = start(shadowOf(list).getNextStartedActivity(), HistoryOrderDetailActivity.class);
        assertEquals("Rp. 200,000", text(detail, R.id.tv_order_total_price));
        assertEquals("Rina Reseller", text(detail, R.id.tv_user_name));
        // The row for variant 1011: size S, 2 × 75,000 = 150,000.
        View shirt = row(detail, R.id.recycler_product_list, "Kaos Polos Basic");
        assertEquals("S", text(shirt, R.id.tv_product_variant_name));
        assertEquals("2 pcs", text(shirt, R.id.tv_quantity));
        assertEquals("@Rp. 75,000", text(shirt, R.id.tv_price_each));
        assertEquals("Rp. 150,000", text(shirt, R.id.tv_total_price));
    }

    @Test
    public void screensWithoutTheirExtrasCloseWithAToast() {
        // Each screen started with a bare intent must finish during setup with the same toast.
        Class<?>[] screens = {PaymentSummaryActivity.class, PaymentConfirmationActivity.class,
                DokuWebViewActivity.class, EspayWebViewActivity.class, HistoryOrderDetailActivity.class};
        for (Class<?> screen : screens) {
            // Toasts are reset per screen so each check sees only that screen's toast.
            ShadowToast.reset();
            // asSubclass gives buildActivity the typed class it needs from the plain array
            // element.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class), new Intent(context(), screen)).setup().get();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
            assertEquals("Missing data", ShadowToast.getTextOfLatestToast());
        }
    }

    // region helpers

    private static void assertHeaders(Map<String, String> headers, String ipAddress, String shopName) {
        // Checked for presence first so a missing header can't pass by matching a missing stored
        // token.
        assertNotNull(headers.get("session-token"));
        assertEquals(S.getSessionToken(context()), headers.get("session-token"));
        // Reseller 1 is the logged-in user of the seed.
        assertEquals("1", headers.get("reseller-id"));
        assertEquals(ipAddress, headers.get("ip-address"));
        assertEquals(shopName, headers.get("shop-name"));
    }

    private static void assertHome(Activity activity) {
        // Going home finishes the screen and starts the home screen with clear-task set, so it
        // becomes the only screen left.
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Places an order as the cart does: one line per level-1 variant id and quantity. */
    private int order(float deliveryCost, int... variantAndQuantity) throws Exception {
        TOrderMaster master = new TOrderMaster();
        // A cost above zero means expedition, otherwise on the spot: 15000 gives expedition, 0
        // gives on the spot.
        master.deliveryType = deliveryCost > 0 ? TOrderMaster.DELIVERY_TYPE_EXPEDITION : TOrderMaster.DELIVERY_TYPE_ON_THE_SPOT;
        master.deliveryCost = deliveryCost;
        master.deliveryAddress = "Jl. Melawai No. 10";
        master.resellerId = S.getReseller(app);
        List<TOrderDetail> lines = new ArrayList<>();
        // Arguments come in pairs, so an odd count throws on the last index; order(0, 1012, 3)
        // makes one line of 3 of variant 1012.
        for (int i = 0; i < variantAndQuantity.length; i += 2) {
            TOrderDetail line = new TOrderDetail();
            line.productGroup1Id = new TProductGroup1();
            line.productGroup1Id.id = variantAndQuantity[i];
            line.quantity = variantAndQuantity[i + 1];
            // Every line shares this master; the order's id is read back from the first created
            // line.
            line.orderMasterId = master;
            lines.add(line);
        }
        List<TOrderDetail> created = call(cb -> H.getService(app).createOrderDetailBulk(lines, S.getUserId(app), cb));
        return created.get(0).orderMasterId.id;
    }

    private PaymentSummaryResponse summary(Integer... ids) throws Exception {
        // A refusal from the server fails the test inside call, so callers always get a summary.
        return call(cb -> H.getService(app).getPaymentSummary(new ArrayList<>(Arrays.asList(ids)), cb));
    }

    /** Pays the orders of a summary behind the screen's back, as another device would. */
    private void pay(PaymentSummaryResponse summary) throws Exception {
        TPaymentMaster payment = new TPaymentMaster();
        payment.bankName = "CASH";
        // The whole grand total is paid at once, cast to int, so the orders leave
        // waiting-for-payment.
        payment.totalPayment = (int) summary.grandTotal;
        payment.type = "FULL";
        List<TPaymentDetail> lines = new ArrayList<>();
        for (PaymentSummaryResponse.OrderMasterPayment paid : summary.orderMasterList) {
            TPaymentDetail line = new TPaymentDetail();
            // One payment line per order of the summary, all pointing to the same payment master.
            line.orderMasterId = paid.orderMaster;
            line.paymentMasterId = payment;
            lines.add(line);
        }
        // The explicit type argument lets T be inferred although the result is thrown away.
        PaymentTest.<List<TPaymentDetail>>call(cb -> H.getService(app).createPaymentDetailBulk(lines, S.getUserId(app), cb));
    }

    private String status(int orderId) throws Exception {
        // The status comes from the first history line of the order, or null when no line belongs
        // to it.
        List<TOrderDetail> details = call(cb -> H.getService(app).getHistoryOrder("", S.getUserId(app), cb));
        for (TOrderDetail detail : details) {
            if (detail.orderMasterId.id == orderId) {
                return detail.orderMasterId.status;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T call(Consumer<Callback<T>> request) throws Exception {
        // Slot 0 holds the result, slot 1 the response or error; only slot 1 marks the call as
        // finished, since a failure leaves slot 0 null.
        Object[] answer = new Object[2];
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                answer[0] = t;
                answer[1] = response;
            }

            @Override
            public void failure(RetrofitError error) {
                answer[1] = error;
            }
        });
        // Blocks through waitFor until either callback has run.
        waitFor(() -> answer[1] != null);
        // A failure fails the test with the error's text as the message; a success with a null
        // body does too.
        assertNotNull(String.valueOf(answer[1]), answer[0]);
        return (T) answer[0];
    }

    private Intent openTile(int position) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.getIntent(context())).setup().get();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.recycler_home_menu);
        // Tiles load asynchronously and positions count from 1, so it waits for at least that many
        // rows.
        waitFor(() -> menu.getChildCount() >= position);
        menu.getChildAt(position - 1).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private PaymentSummaryActivity summaryScreen(Integer... ids) throws Exception {
        PaymentSummaryActivity summary = Robolectric.buildActivity(PaymentSummaryActivity.class,
                PaymentSummaryActivity.getIntent(context(), new ArrayList<>(Arrays.asList(ids)))).setup().get();
        // The method button is enabled only once the server's summary has arrived.
        waitFor(() -> summary.findViewById(R.id.btn_choose_payment_method).isEnabled());
        return summary;
    }

    private static MaterialDialog chooseMethod(PaymentSummaryActivity summary) {
        summary.findViewById(R.id.btn_choose_payment_method).performClick();
        // The click shows the method dialog at once, so the latest dialog is it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaymentMethodSelectionDialog);
        return (MaterialDialog) dialog;
    }

    private static Intent nextForResult(Activity activity, Class<?> type) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Every payment screen started from the summary uses the same request code.
        assertEquals(PaymentSummaryActivity.REQUEST_CODE_PAYMENT, next.requestCode);
        assertEquals(type.getName(), next.intent.getComponent().getClassName());
        return next.intent;
    }

    private static WebView webView(Intent intent, Class<? extends Activity> type) {
        // setup takes the page through create and resume, by which time it has loaded its address
        // and set its result.
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        return (WebView) page.findViewById(R.id.web_view);
    }

    private static PaymentConfirmationActivity confirmationScreen(PaymentSummaryResponse summary) {
        // Forgets dialogs of earlier screens so getLatestDialog sees only this screen's.
        ShadowDialog.reset();
        return Robolectric.buildActivity(PaymentConfirmationActivity.class,
                PaymentConfirmationActivity.getIntent(context(), summary)).setup().get();
    }

    /** Confirms and waits for the server's answer: the dialog it leads to, or null. */
    private static MaterialDialog confirmAndAnswer(PaymentConfirmationActivity confirm) throws Exception {
        // The confirm dialog shows at once.
        confirm.findViewById(R.id.btn_confirm_payment).performClick();
        MaterialDialog asked = shownDialog();
        assertEquals("Confirm this payment?", asked.getContentView().getText().toString());
        asked.getActionButton(DialogAction.POSITIVE).performClick();
        // Waits until the screen finishes or a dialog other than the confirm one is showing,
        // whichever the server's answer leads to.
        waitFor(() -> confirm.isFinishing() || (shownDialog() != null && shownDialog() != asked));
        // shownDialog is read again here, so a new dialog that closed in between, or a finish with
        // no dialog, gives null.
        return shownDialog() != asked ? shownDialog() : null;
    }

    /** The dialog on screen, other than a progress dialog, or null. */
    private static MaterialDialog shownDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Progress dialogs are left out so waits for an answer are not met by the loading spinner.
        return dialog != null && dialog.isShowing() && !dialog.isIndeterminateProgress() ? dialog : null;
    }

    private static View row(Activity activity, int recyclerId, String startOfText) throws Exception {
        // Searches the whole window, so the recycler is found wherever it sits in the layout.
        return row(activity.getWindow().getDecorView(), recyclerId, startOfText);
    }

    private static View row(View root, int recyclerId, String startOfText) throws Exception {
        RecyclerView recycler = (RecyclerView) root.findViewById(recyclerId);
        // Rows fill in after server answers, so the search repeats until one matches.
        waitFor(() -> findRow(recycler, startOfText) != null);
        return findRow(recycler, startOfText);
    }

    /** The row with a TextView whose text starts so, or null. */
    private static View findRow(RecyclerView recycler, String startOfText) {
        // Only attached children are searched, which is why the class runs on a tall screen.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (hasText(recycler.getChildAt(i), startOfText)) {
                return recycler.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean hasText(View view, String startOfText) {
        // Depth-first over the view tree; any TextView whose text starts with the prefix counts,
        // not only the first.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(startOfText)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), startOfText)) {
                    return true;
                }
            }
        }
        return false;
    }

    // endregion
}
