/*
 * Robolectric tests that drive the cart, the cart summary and the standalone delivery price check
 * against a running shop server. They seed the local cart table, open an activity, and wait for
 * its server calls and main-looper work to settle before reading views. The helpers at the bottom
 * are shared by all tests. They pick spinner entries by item id, bind list rows by hand, find the
 * alert dialog on screen, and wait until no Retrofit thread is busy. Each test logs in first, and
 * the tests rely on the server's seeded products, prices and stock.
 */
package com.renvelio.pita.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.activities.CartActivity;
import com.renvelio.pita.android.activities.CartEcerActivity;
import com.renvelio.pita.android.activities.CartGrosirActivity;
import com.renvelio.pita.android.activities.CartSummaryActivity;
import com.renvelio.pita.android.activities.CheckDeliveryPriceActivity;
import com.renvelio.pita.android.activities.PaymentListActivity;
import com.renvelio.pita.android.models.TCart;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.models.TProductGroup1;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.views.dialogs.CustomAlertDialog;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;
import com.renvelio.stdlib.views.dialogs.CustomProgressDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;


import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends ServerTest {

    @Test
    public void cartOfOneTwoAndThreeLevelVariantsShowsRowsAndEditsThem() throws Exception {
        // Each test logs in first, so the activities' server calls are made as a logged-in
        // reseller.
        login(context());
        // Kaos S (level 1), Kemeja Merah M (level 2), Chino Khaki 30 Reguler (level 3)
        putCart(TProduct.SELLING_TYPE_ECER, 1, 1011, 2);
        // Three ecer rows of variant depth one, two and three test the row names and the detail
        // tree. The grosir row must not appear in the ecer cart.
        putCart(TProduct.SELLING_TYPE_ECER, 2, 10211, 1);
        putCart(TProduct.SELLING_TYPE_ECER, 3, 103111, 1);
        putCart(TProduct.SELLING_TYPE_GROSIR, 1, 2011, 12);
        // openCart waits for exactly 3 rows, so the grosir row being left out is already checked
        // here.
        CartActivity cart = openCart(CartEcerActivity.class, 3);
        assertNoProgressLeft();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.linear_cart_available).getVisibility());
        assertEquals(Arrays.asList("Kaos Polos Basic", "Kemeja Flanel", "Celana Chino"), rowNames(cart));
        // The price line shows the unit price and the row's quantity, 2 here, not the row's
        // subtotal.
        assertEquals("@Rp. 75,000 (2 pcs)", text(row(cart, 0), R.id.tv_product_price_and_quantity));

        select(cart, R.id.spinner_shipping_method, CartActivity.SPINNER_SHIPPING_METHOD_ON_THE_SPOT_ID);
        // On the spot adds no delivery cost: 2 × 75,000 = 150,000 for the Kaos row, so the other
        // two rows make up the remaining 300,000.
        assertEquals("Rp. 450,000", text(cart, R.id.tv_total_price_cart));

        // The detail lists the row's variant tree: Khaki > 30 > Reguler
        row(cart, 2).findViewById(R.id.btn_detail_order).performClick();
        idle();
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("Celana Chino", text(detail.findViewById(R.id.tv_product_name)));
        RecyclerView variants = (RecyclerView) detail.findViewById(R.id.recycler_product_variant);
        // One list entry per level of the level-3 variant, so 3 entries.
        assertEquals(3, variants.getAdapter().getItemCount());
        // Bound again, as a scrolled list does, the level-3 row keeps its indent
        RecyclerView.ViewHolder holder = variants.getAdapter().createViewHolder(variants, variants.getAdapter().getItemViewType(2));
        variants.getAdapter().bindViewHolder(holder, 2);
        int indent = holder.itemView.findViewById(R.id.tv_product_variant_name).getPaddingLeft();
        // Binding the same holder a second time must give the same padding as the first. An indent
        // that grew on each bind would show up here as a larger value.
        variants.getAdapter().bindViewHolder(holder, 2);
        assertEquals(indent, holder.itemView.findViewById(R.id.tv_product_variant_name).getPaddingLeft());
        detail.dismiss();
        // A variant of a row that is not in the cart adds nothing to the row's quantity
        TProductGroup1 notInCart = new TProductGroup1();
        notInCart.id = 1012;
        // Adds an in-memory variant to row 0 only; nothing is written to the cart table.
        cart.cartProductDataset.get(0).productGroup1List.add(notInCart);
        assertEquals(2, cart.cartProductDataset.get(0).getTotalQuantity(cart), 0);

        View recycler = cart.findViewById(R.id.recycler_cart);
        // The first click collapses the list and the second click expands it again.
        cart.findViewById(R.id.tv_expand_collapse_cart).performClick();
        assertEquals(View.GONE, recycler.getVisibility());
        cart.findViewById(R.id.tv_expand_collapse_cart).performClick();
        assertEquals(View.VISIBLE, recycler.getVisibility());

        // Removing a line deletes its cart rows only; the grosir cart is another cart
        row(cart, 1).findViewById(R.id.btn_cancel_order).performClick();
        // The cancel button asks for confirmation, and the positive button carries out the delete.
        clickLatest(DialogAction.POSITIVE);
        // The delete finishes asynchronously, so the test waits for the dataset to shrink before
        // reading rows.
        waitFor(() -> cart.cartProductDataset.size() == 2);
        assertEquals(Arrays.asList("Kaos Polos Basic", "Celana Chino"), rowNames(cart));
        // -1 is what getQuantityInCart returns when no cart row exists for that level and group
        // id.
        assertEquals(-1, TCart.getQuantityInCart(cart, 2, 10211));
        // The grosir row with quantity 12 survives the ecer cart's delete.
        assertEquals(12, TCart.getQuantityInCart(cart, 1, 2011));

        cart.findViewById(R.id.btn_continue_shopping).performClick();
        assertTrue(cart.isFinishing());

        // An emptied cart shows its empty panel and no way on
        H.getHelper(cart).getIDao(TCart.class).deleteBuilder().delete();
        // Passing 0 rows makes openCart wait for an empty adapter plus the two dropship spinners.
        CartActivity empty = openCart(CartEcerActivity.class, 0);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.linear_cart_unavailable).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.linear_cart_available).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.btn_continue_to_step_2).getVisibility());
    }

    @Test
    public void eachShippingMethodComputesItsDeliveryCost() throws Exception {
        login(context());
        // 6 x 0.25 kg = 1.5 kg, charged as ceil(1.5 - 0.39) = 2 units; goods Rp 450,000
        putCart(TProduct.SELLING_TYPE_ECER, 1, 1011, 6);
        CartActivity cart = openCart(CartEcerActivity.class, 1);

        select(cart, R.id.spinner_shipping_method, CartActivity.SPINNER_SHIPPING_METHOD_ON_THE_SPOT_ID);
        assertEquals("Rp. 450,000", text(cart, R.id.tv_total_price_cart));

        // Expedition to the reseller's own district (Kebayoran Baru), JNE REG at 9,000 a unit
        select(cart, R.id.spinner_shipping_method, CartActivity.SPINNER_SHIPPING_METHOD_EXPEDITION_ID);
        // Choosing expedition preselects the district spinner with item id 111.
        assertEquals(111, ((Spinner) cart.findViewById(R.id.spinner_shipping_method_kirim_ekspedisi_district)).getSelectedItemId());
        select(cart, R.id.spinner_shipping_method_kirim_ekspedisi_expedition_agent, 1);
        select(cart, R.id.spinner_shipping_method_kirim_ekspedisi_expedition_package, 1);
        // The package price arrives from the server, so the test polls until the total shows
        // 450,000 + 2 × 9,000.
        waitFor(() -> "Rp. 468,000".equals(text(cart, R.id.tv_total_price_cart)));
        // Each continueToSummary call consumes the started intent. Each later method can therefore
        // be checked in turn on the same cart.
        TOrderMaster expedition = continueToSummary(cart);
        assertEquals("EXPEDITION", expedition.deliveryType);
        assertEquals(18000, expedition.deliveryCost, 0);
        assertEquals("DKI Jakarta", expedition.deliveryProvince);
        assertEquals("JNE REG", expedition.deliveryPackage);

        // Another expedition: the typed price is per weight unit, shown and sent on alike
        ((CheckBox) cart.findViewById(R.id.check_box_shipping_method_kirim_ekspedisi_use_another_expedition)).setChecked(true);
        type(cart, R.id.et_shipping_method_kirim_ekspedisi_expedition_agent, "Kurir Kilat");
        type(cart, R.id.et_shipping_method_kirim_ekspedisi_expedition_package, "Sore");
        type(cart, R.id.et_shipping_method_kirim_ekspedisi_expedition_price, "7000");
        ((EditText) cart.findViewById(R.id.et_shipping_method_kirim_ekspedisi_expedition_price)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Rp. 464,000", text(cart, R.id.tv_total_price_cart));
        TOrderMaster another = continueToSummary(cart);
        // deliveryCost is the typed 7,000 multiplied by the 2 units, not the typed value itself.
        assertEquals(14000, another.deliveryCost, 0);
        assertEquals("Kurir Kilat", another.deliveryAgent);

        select(cart, R.id.spinner_shipping_method, CartActivity.SPINNER_SHIPPING_METHOD_TITIP_TOKO_ID);
        // Titip toko drops the delivery cost, so the total falls back to the goods alone.
        assertEquals("Rp. 450,000", text(cart, R.id.tv_total_price_cart));
        type(cart, R.id.et_shipping_method_titip_toko_shop_name, "Toko Rina");
        type(cart, R.id.et_shipping_method_titip_toko_address, "Pasar Baru 3");
        // The delivery address joins the shop name and the address with a blank line between them.
        assertEquals("Toko Rina\n\nPasar Baru 3", continueToSummary(cart).deliveryAddress);

        // Dropship to Coblong, Bandung by TIKI REG at 12,000 a unit
        select(cart, R.id.spinner_shipping_method, CartActivity.SPINNER_SHIPPING_METHOD_DROPSHIP_ID);
        // The sender and receiver fields are filled first, because continuing checks them before
        // the district.
        fillDropship(cart);
        // Province, city and district are chosen in this order because each choice loads the next
        // spinner's list; select waits for those loads.
        select(cart, R.id.spinner_shipping_method_dropship_province, 2);
        select(cart, R.id.spinner_shipping_method_dropship_city, 21);
        select(cart, R.id.spinner_shipping_method_dropship_district, 211);
        select(cart, R.id.spinner_shipping_method_dropship_expedition_agent, 2);
        select(cart, R.id.spinner_shipping_method_dropship_expedition_package, 4);
        // 450,000 + 2 × 12,000 = 474,000, reached only after the package price comes back from the
        // server.
        waitFor(() -> "Rp. 474,000".equals(text(cart, R.id.tv_total_price_cart)));
        TOrderMaster dropship = continueToSummary(cart);
        assertEquals("DROPSHIP", dropship.deliveryType);
        assertEquals(24000, dropship.deliveryCost, 0);
        assertEquals("Coblong", dropship.deliveryDistrict);
        // The receiver name comes from fillDropship.
        assertEquals("Siti", dropship.deliveryReceiverName);
    }

    @Test
    public void continuingChecksTheShippingChoicesFirst() throws Exception {
        login(context());
        putCart(TProduct.SELLING_TYPE_ECER, 1, 1011, 1);
        CartActivity cart = openCart(CartEcerActivity.class, 1);

        // Expedition with no package chosen is refused before any activity starts.
        select(cart, R.id.spinner_shipping_method, CartActivity.SPINNER_SHIPPING_METHOD_EXPEDITION_ID);
        assertRefused(cart, R.string.toast_message_delivery_package_not_selected);

        ((CheckBox) cart.findViewById(R.id.check_box_shipping_method_kirim_ekspedisi_use_another_expedition)).setChecked(true);
        // With the checkbox ticked, an empty agent field is the first thing refused.
        assertRefused(cart, R.string.toast_message_edit_text_delivery_agent_empty);
        type(cart, R.id.et_shipping_method_kirim_ekspedisi_expedition_agent, "Kurir Kilat");
        type(cart, R.id.et_shipping_method_kirim_ekspedisi_expedition_package, "Sore");
        // A price with thousands dot, comma and dash is not accepted as a number.
        type(cart, R.id.et_shipping_method_kirim_ekspedisi_expedition_price, "9.000,-");
        assertRefused(cart, R.string.toast_message_edit_text_delivery_price_not_valid);

        select(cart, R.id.spinner_shipping_method, CartActivity.SPINNER_SHIPPING_METHOD_TITIP_TOKO_ID);
        assertRefused(cart, R.string.toast_message_titip_toko_shop_name_empty);

        select(cart, R.id.spinner_shipping_method, CartActivity.SPINNER_SHIPPING_METHOD_DROPSHIP_ID);
        // Dropship checks the sender name first, so an empty form is refused with that message.
        assertRefused(cart, R.string.toast_message_dropship_sender_name_empty);
        fillDropship(cart);
        // With the text fields filled, the missing district is the next refusal.
        assertRefused(cart, R.string.toast_message_district_not_selected);
        // Sukajadi's only price (JNE REG) is not active, so the server has none to give
        select(cart, R.id.spinner_shipping_method_dropship_province, 2);
        select(cart, R.id.spinner_shipping_method_dropship_city, 21);
        select(cart, R.id.spinner_shipping_method_dropship_district, 212);
        assertRefused(cart, R.string.toast_message_delivery_package_not_selected);
        select(cart, R.id.spinner_shipping_method_dropship_expedition_agent, 1);
        select(cart, R.id.spinner_shipping_method_dropship_expedition_package, 1);
        // With agent and package chosen, the cart itself lets the continue go ahead, and the
        // refusal comes from the server's answer instead.
        cart.findViewById(R.id.btn_continue_to_step_2).performClick();
        waitFor(() -> alertText() != null);
        assertEquals(cart.getString(R.string.toast_message_cannot_find_delivery_price_from_server_text), alertText());
        // No summary is started when the server has no price.
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void placingTheOrderCreatesItAndEmptiesThoseCartRows() throws Exception {
        login(context());
        // Kaos Polos Grosir M (level 1) and Topi Hitam Polos (level 2): 12 x 60,000 + 6 x 25,000
        putCart(TProduct.SELLING_TYPE_GROSIR, 1, 2011, 12);
        putCart(TProduct.SELLING_TYPE_GROSIR, 2, 20211, 6);
        // The ecer row is there to show that checkout removes only the grosir cart's rows.
        putCart(TProduct.SELLING_TYPE_ECER, 1, 1011, 1);
        CartActivity cart = openCart(CartGrosirActivity.class, 2);
        select(cart, R.id.spinner_shipping_method, CartActivity.SPINNER_SHIPPING_METHOD_ON_THE_SPOT_ID);
        assertEquals("Rp. 870,000", text(cart, R.id.tv_total_price_cart));
        cart.findViewById(R.id.btn_continue_to_step_2).performClick();
        // The intent is kept so that it can both build the summary and be returned to the cart as
        // the result at the end.
        Intent next = shadowOf(cart).getNextStartedActivity();

        CartSummaryActivity summary = Robolectric.buildActivity(CartSummaryActivity.class, next).setup().get();
        waitFor(() -> summary.findViewById(R.id.tv_total_price) != null);
        // The summary shows two tabs.
        assertEquals(2, ((TabLayout) summary.findViewById(R.id.tab_layout_cart_summary)).getTabCount());
        assertEquals("Rp. 870,000", text(summary, R.id.tv_total_price));
        assertEquals(summary.getString(R.string.delivery_type_on_the_spot_text), text(summary, R.id.tv_shipping_method));

        summary.findViewById(R.id.btn_check_out).performClick();
        // Check-out asks for confirmation first, and the positive button sends the order.
        clickLatest(DialogAction.POSITIVE);
        // The rows are deleted once the server has accepted the order, so the test polls until the
        // first one is gone.
        waitFor(() -> TCart.getQuantityInCart(summary, 1, 2011) == -1);
        assertEquals(-1, TCart.getQuantityInCart(summary, 2, 20211));
        // The ecer row keeps its quantity of 1.
        assertEquals(1, TCart.getQuantityInCart(summary, 1, 1011));
        // The server took the order off its stock (120 before)
        List<TProductGroup1> groups = H.getService(summary).getProductGroup1Bulk(Arrays.asList(2011));
        // 120 in stock minus the 12 ordered leaves 108.
        assertEquals(108, groups.get(0).stock);

        MaterialDialog done = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(done instanceof CustomConfirmationDialog && done.isShowing());
        // The negative button of the closing confirmation leads to the payment list. It also sets
        // RESULT_OK and finishes the summary.
        done.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(PaymentListActivity.class.getName(), shadowOf(summary).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(summary).getResultCode());
        assertTrue(summary.isFinishing());
        // Handing RESULT_OK back to the cart makes it finish too, so the user does not return to
        // the emptied cart.
        shadowOf(cart).receiveResult(next, Activity.RESULT_OK, null);
        assertTrue(cart.isFinishing());
    }

    @Test
    public void serverRefusalsAndFailuresAreShownAndKeepTheCart() throws Exception {
        login(context());
        // Only 5 of Kaos L are in stock
        putCart(TProduct.SELLING_TYPE_ECER, 1, 1013, 6);
        CartActivity cart = openCart(CartEcerActivity.class, 1);
        select(cart, R.id.spinner_shipping_method, CartActivity.SPINNER_SHIPPING_METHOD_ON_THE_SPOT_ID);
        cart.findViewById(R.id.btn_continue_to_step_2).performClick();
        CartSummaryActivity summary = Robolectric.buildActivity(CartSummaryActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        summary.findViewById(R.id.btn_check_out).performClick();
        clickLatest(DialogAction.POSITIVE);
        waitFor(() -> alertText() != null);
        // The server's refusal text is shown as it was sent, naming the product, the variant and
        // the stock left.
        assertEquals("Not enough stock for Kaos Polos Basic (L): 5 left", alertText());
        // A refused order leaves the cart row at its quantity of 6.
        assertEquals(6, TCart.getQuantityInCart(summary, 1, 1013));
        assertFalse(summary.isFinishing());
        // The alert is dismissed so that alertText later finds only the offline cart's alert.
        ShadowDialog.getLatestDialog().dismiss();

        // The cart can't reach the server: its progress closes and the reason is shown
        server.stop();
        try {
            // Counting the dialogs shown so far lets the index below point at the first dialog the
            // new activity shows.
            int shown = ShadowDialog.getShownDialogs().size();
            CartActivity offline = Robolectric.buildActivity(CartEcerActivity.class).setup().get();
            // The cart's own progress is the first shown, before the address lists' calls
            Dialog cartProgress = ShadowDialog.getShownDialogs().get(shown);
            assertTrue(cartProgress instanceof CustomProgressDialog);
            // The progress dialog must close on failure as well as on success.
            waitFor(() -> !cartProgress.isShowing());
            assertNotNull(alertText());
            assertEquals(0, offline.cartProductDataset.size());
        } finally {
            // The server is restarted in finally so that later tests still find it on port 8080,
            // even when an assertion above fails.
            server = ShopServer.start(8080);
        }
    }

    @Test
    public void standaloneCheckListsThePackagePricesOfAnAgent() throws Exception {
        login(context());
        // Home tile 6 opens this screen; MainActivity itself can't start here yet (see the report)
        Intent next = CheckDeliveryPriceActivity.getIntent(context());
        // The activity is built from the intent its own getIntent factory makes.
        CheckDeliveryPriceActivity check = Robolectric.buildActivity(CheckDeliveryPriceActivity.class, next).setup().get();
        RecyclerView prices = (RecyclerView) check.findViewById(R.id.recycler_delivery_package);

        // Each choice is asked for in turn
        assertChecked(check, R.string.toast_message_province_not_selected);
        select(check, R.id.spinner_province, 1);
        assertChecked(check, R.string.toast_message_city_not_selected);
        select(check, R.id.spinner_city, 11);
        assertChecked(check, R.string.toast_message_district_not_selected);
        select(check, R.id.spinner_district, 111);
        assertChecked(check, R.string.toast_message_delivery_agent_not_selected);
        select(check, R.id.spinner_delivery_agent, 1);

        // 2.5 kg is charged as ceil(2.5 - 0.39) = 3 units
        type(check, R.id.et_weight, "2.5");
        // Two packages come back for this agent and district, and the list is filled when the
        // answer arrives.
        check.findViewById(R.id.btn_check_delivery_price).performClick();
        waitFor(() -> prices.getAdapter().getItemCount() == 2);
        assertEquals("JNE REG", text(row(prices, 0), R.id.tv_delivery_package_name));
        // 3 units × 9,000 = 27,000.
        assertEquals("Rp. 27,000", text(row(prices, 0), R.id.tv_delivery_package_price));
        // The second package costs 3 × 18,000 = 54,000.
        assertEquals("Rp. 54,000", text(row(prices, 1), R.id.tv_delivery_package_price));
        // A weight typed and not checked yet leaves the prices shown as they were checked
        type(check, R.id.et_weight, "dua");
        assertEquals("Rp. 27,000", text(row(prices, 0), R.id.tv_delivery_package_price));

        // Tebet has no price for JNE
        type(check, R.id.et_weight, "1");
        select(check, R.id.spinner_district, 112);
        // The weight is 1 here, so the failure below comes from the district, not from the weight.
        check.findViewById(R.id.btn_check_delivery_price).performClick();
        waitFor(() -> alertText() != null);
        assertEquals(check.getString(R.string.toast_message_delivery_price_not_found_for_district_and_delivery_agent), alertText());
        // The earlier two prices are cleared when the server has no price to give.
        assertEquals(0, prices.getAdapter().getItemCount());
    }

    // region helpers

    /** Stores what LoginActivity stores, from the server's answer to the app's own login call. */
    private static void putCart(String sellingType, int level, int groupId, int quantity) throws Exception {
        // Builds one cart row with its variant level, group id, quantity and selling type, and
        // writes it through the helper's DAO. The activity opened afterwards reads these rows.
        TCart cart = new TCart();
        cart.productGroupLevel = level;
        cart.productGroupId = groupId;
        cart.quantity = quantity;
        cart.sellingType = sellingType;
        H.getHelper(context()).getIDao(TCart.class).createOrUpdate(cart);
    }

    /**
     * Builds and starts the given cart activity and returns it only when it is ready. The list
     * must hold the expected number of rows, and both dropship spinners must hold more than one
     * entry.
     */
    private static <T extends CartActivity> T openCart(Class<T> type, int rows) throws Exception {
        T cart = Robolectric.buildActivity(type).setup().get();
        RecyclerView recycler = (RecyclerView) cart.findViewById(R.id.recycler_cart);
        waitFor(() -> recycler.getAdapter().getItemCount() == rows
                && ((Spinner) cart.findViewById(R.id.spinner_shipping_method_dropship_expedition_agent)).getCount() > 1
                && ((Spinner) cart.findViewById(R.id.spinner_shipping_method_dropship_province)).getCount() > 1);
        // quiet then lets any calls started by those loads finish, so the caller reads settled
        // views.
        quiet();
        return cart;
    }

    private static void fillDropship(CartActivity cart) {
        type(cart, R.id.et_shipping_method_dropship_sender_name, "Rina");
        type(cart, R.id.et_shipping_method_dropship_sender_phone_number, "08111111111");
        type(cart, R.id.et_shipping_method_dropship_receiver_name, "Siti");
        type(cart, R.id.et_shipping_method_dropship_receiver_phone_number, "08122222222");
        type(cart, R.id.et_shipping_method_dropship_address, "Jl. Dago 5");
    }

    /** Continue, and the order master handed to the summary. */
    private static TOrderMaster continueToSummary(CartActivity cart) throws Exception {
        // Clicks continue and returns the order master passed to the summary.
        cart.findViewById(R.id.btn_continue_to_step_2).performClick();
        // A one-slot array, because the lambda can't assign a local variable.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the assignment keeps the first
        // non-null result rather than calling it again after the wait.
        waitFor(() -> (next[0] = shadowOf(cart).getNextStartedActivity()) != null);
        assertEquals(CartSummaryActivity.class.getName(), next[0].getComponent().getClassName());
        return (TOrderMaster) next[0].getSerializableExtra(CartSummaryActivity.BUNDLE_KEY_ORDER_MASTER_OBJECT);
    }

    private static void assertRefused(CartActivity cart, int toast) {
        // Like assertChecked, but it also asserts that no activity was started.
        assertChecked(cart, toast);
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    private static void assertChecked(Activity activity, int toast) {
        // Clicks continue on a cart and the price check button on any other activity. It then runs
        // the looper briefly so the toast is posted before the latest toast is read.
        activity.findViewById(activity instanceof CartActivity ? R.id.btn_continue_to_step_2 : R.id.btn_check_delivery_price).performClick();
        idle();
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    private static void clickLatest(DialogAction button) {
        // The looper is run first so that the dialog opened by the preceding click exists before
        // it is looked up.
        idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
    }

    /** The content of the alert on screen, if any. */
    private static String alertText() {
        // Scans every dialog shown so far and returns the content of the first CustomAlertDialog
        // that is still showing. If there is none, it returns null, which lets waitFor poll on it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomAlertDialog && dialog.isShowing()) {
                return ((MaterialDialog) dialog).getContentView().getText().toString();
            }
        }
        return null;
    }

    /** A row of the list, bound as the list binds it. */
    private static View row(CartActivity cart, int position) {
        // Reads the cart's own list.
        return row((RecyclerView) cart.findViewById(R.id.recycler_cart), position);
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates a fresh holder and binds it directly through the adapter. Any position can be
        // read this way, whether or not the list laid it out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> rowNames(CartActivity cart) {
        // One name per row of the dataset, in list order.
        String[] names = new String[cart.cartProductDataset.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = text(row(cart, i), R.id.tv_product_name);
        }
        return Arrays.asList(names);
    }

    /** Chooses the entry of this id in the spinner, as a user's tap does, and waits for the lists it loads. */
    private static void select(Activity activity, int spinnerId, long itemId) throws Exception {
        // select picks by adapter item id, such as a district id, not by position.
        Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        // The wait before choosing lets the spinner's list finish loading, and the wait after lets
        // the loads triggered by the choice finish.
        quiet();
        // An id missing from the list fails here instead of passing -1 to setSelection.
        assertTrue(position(spinner, itemId) >= 0);
        spinner.setSelection(position(spinner, itemId));
        quiet();
    }

    private static int position(Spinner spinner, long itemId) {
        // Linear search over the adapter's item ids, returning -1 when none matches.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getAdapter().getItemId(i) == itemId) {
                return i;
            }
        }
        return -1;
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Advances the main looper's clock by 20 ms and runs the tasks due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until, twice in a row, no call of the app is under way and nothing is left to run. */
    private static void quiet() throws Exception {
        // Counts consecutive calm polls. Any busy poll resets the count to 0, so a call that
        // starts between two calm polls is not missed.
        int[] calm = {0};
        waitFor(() -> {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Any thread whose name starts with "Retrofit-", other than the one named
                // "Retrofit-Idle", counts as a call in progress.
                busy |= thread.getName().startsWith("Retrofit-") && !thread.getName().equals("Retrofit-Idle");
            }
            calm[0] = busy ? 0 : calm[0] + 1;
            // Two calm polls in a row are needed, so one that falls between a call ending and its
            // callback being queued is not enough.
            return calm[0] >= 2;
        });
    }

    private static void assertNoProgressLeft() {
        // Every progress dialog shown so far must have been closed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof CustomProgressDialog && dialog.isShowing());
        }
    }

    // endregion
}
