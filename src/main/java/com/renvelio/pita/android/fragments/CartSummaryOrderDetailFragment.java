/*
 * Displays a read-only summary of an order: the date, the grand total, the total quantity and
 * weight of the cart lines, and the delivery details of a TOrderMaster. getFragment puts the cart
 * item list and the order master into the arguments Bundle. onCreate reads them back into the
 * @State fields, and only when both are non-null does it bind the views with findViews and fill
 * them with fillViews. fillViews first picks which shipping rows are visible from the delivery
 * type, then sets each text in its own try block, so one failure does not stop the rest.
 */
package com.renvelio.pita.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.CartProductRowItem;
import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.fragments.BaseFragment;

import icepick.State;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CartSummaryOrderDetailFragment extends BaseFragment {

    /**
     * Argument keys shared by getFragment and onCreate; both sides must use these same constants.
     */
    public static final String BUNDLE_KEY_ORDER_MASTER_OBJECT = "XIXwkKmaSQUbRftNjjgh";
    public static final String BUNDLE_KEY_CART_PRODUCT_ROW_ITEM_LIST = "Nwx01nATRRZdRxgJZN45";

    // data
    @State public ArrayList<CartProductRowItem> cartProductRowItemList;
    @State public TOrderMaster tOrderMaster;

    // ui
    private TextView tvOrderDate;
    private TextView tvTotalPrice;
    private TextView tvTotalQuantity;
    private TextView tvTotalWeight;
    private LinearLayout linearShippingMethod;
    private TextView tvShippingMethod;
    private LinearLayout linearShippingAgent;
    private TextView tvShippingAgent;
    private LinearLayout linearShippingSenderName;
    private TextView tvShippingSenderName;
    private LinearLayout linearShippingSenderPhone;
    private TextView tvShippingSenderPhone;
    private LinearLayout linearShippingRecipientName;
    private TextView tvShippingRecipientName;
    private LinearLayout linearShippingRecipientPhone;
    private TextView tvShippingRecipientPhone;
    private LinearLayout linearShippingPrice;
    private TextView tvShippingPrice;
    private LinearLayout linearShippingAddress;
    private TextView tvShippingAddress;
    private LinearLayout linearShippingDistrict;
    private TextView tvShippingDistrict;
    private LinearLayout linearShippingCity;
    private TextView tvShippingCity;
    private LinearLayout linearShippingProvince;
    private TextView tvShippingProvince;
    private LinearLayout linearTransferTo;
    private TextView tvTransferTo;

    /**
     * The list parameter is typed as ArrayList so it can go to putSerializable; a null for either
     * value makes onCreate show a missing-parameter toast instead of the summary.
     */
    public static CartSummaryOrderDetailFragment getFragment(ArrayList<CartProductRowItem> cartProductRowItemList, TOrderMaster tOrderMaster) {
        CartSummaryOrderDetailFragment fragment = new CartSummaryOrderDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_KEY_CART_PRODUCT_ROW_ITEM_LIST, cartProductRowItemList);
        args.putSerializable(BUNDLE_KEY_ORDER_MASTER_OBJECT, tOrderMaster);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_cart_summary_order_detail);

        /** Get data from bundle */
        Bundle args = getArguments();
        if (args != null) {
            // A failed cast is caught and leaves the fields as they were before this call; the
            // null check below then decides what happens.
            try {
                cartProductRowItemList = (ArrayList<CartProductRowItem>) args.getSerializable(BUNDLE_KEY_CART_PRODUCT_ROW_ITEM_LIST);
                tOrderMaster = (TOrderMaster) args.getSerializable(BUNDLE_KEY_ORDER_MASTER_OBJECT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both values are required: findViews and fillViews run only when neither is null,
            // otherwise a toast reports the missing parameter and no view is bound.
            if (cartProductRowItemList != null &&
                    tOrderMaster != null) {

                findViews();
                fillViews();
            } else {
                H.toast(mContext, R.string.toast_message_missing_parameter);
            }
        } else {
            H.toast(mContext, R.string.toast_message_missing_parameter);
        }
    }

    private void fillViews() {
        try {
            String deliveryType = tOrderMaster.deliveryType;
            // Maps the delivery type to a layout mode: on the spot is 0, expedition 1, titip toko
            // 2 and dropship 3. Any other value leaves -1, which matches no case, so the rows keep
            // the visibility set in the layout.
            int showViewMode = -1;
            // A null deliveryType throws here; the catch below then skips every visibility change,
            // but the texts after this block are still filled.
            switch (deliveryType) {
                case TOrderMaster.DELIVERY_TYPE_TITIP_TOKO:
                    showViewMode = 2;
                    break;
                case TOrderMaster.DELIVERY_TYPE_ON_THE_SPOT:
                    showViewMode = 0;
                    break;
                case TOrderMaster.DELIVERY_TYPE_DROPSHIP:
                    showViewMode = 3;
                    break;
                case TOrderMaster.DELIVERY_TYPE_EXPEDITION:
                    showViewMode = 1;
                    break;
            }
            switch (showViewMode) {
                // Modes 0 and 2 show the same four rows, method, price, address and transfer, and
                // differ only in the method text.
                case 0: // on the spot
                    linearShippingMethod.setVisibility(View.VISIBLE);
                    linearShippingAgent.setVisibility(View.GONE);
                    linearShippingSenderName.setVisibility(View.GONE);
                    linearShippingSenderPhone.setVisibility(View.GONE);
                    linearShippingRecipientName.setVisibility(View.GONE);
                    linearShippingRecipientPhone.setVisibility(View.GONE);
                    linearShippingPrice.setVisibility(View.VISIBLE);
                    linearShippingAddress.setVisibility(View.VISIBLE);
                    linearShippingDistrict.setVisibility(View.GONE);
                    linearShippingCity.setVisibility(View.GONE);
                    linearShippingProvince.setVisibility(View.GONE);
                    linearTransferTo.setVisibility(View.VISIBLE);
                    tvShippingMethod.setText(R.string.delivery_type_on_the_spot_text);
                    break;
                // Expedition adds the agent, district, city and province rows to those four.
                case 1: // expedition
                    linearShippingMethod.setVisibility(View.VISIBLE);
                    linearShippingAgent.setVisibility(View.VISIBLE);
                    linearShippingSenderName.setVisibility(View.GONE);
                    linearShippingSenderPhone.setVisibility(View.GONE);
                    linearShippingRecipientName.setVisibility(View.GONE);
                    linearShippingRecipientPhone.setVisibility(View.GONE);
                    linearShippingPrice.setVisibility(View.VISIBLE);
                    linearShippingAddress.setVisibility(View.VISIBLE);
                    linearShippingDistrict.setVisibility(View.VISIBLE);
                    linearShippingCity.setVisibility(View.VISIBLE);
                    linearShippingProvince.setVisibility(View.VISIBLE);
                    linearTransferTo.setVisibility(View.VISIBLE);
                    tvShippingMethod.setText(R.string.delivery_type_expedition_text);
                    break;
                case 2: // titip toko
                    linearShippingMethod.setVisibility(View.VISIBLE);
                    linearShippingAgent.setVisibility(View.GONE);
                    linearShippingSenderName.setVisibility(View.GONE);
                    linearShippingSenderPhone.setVisibility(View.GONE);
                    linearShippingRecipientName.setVisibility(View.GONE);
                    linearShippingRecipientPhone.setVisibility(View.GONE);
                    linearShippingPrice.setVisibility(View.VISIBLE);
                    linearShippingAddress.setVisibility(View.VISIBLE);
                    linearShippingDistrict.setVisibility(View.GONE);
                    linearShippingCity.setVisibility(View.GONE);
                    linearShippingProvince.setVisibility(View.GONE);
                    linearTransferTo.setVisibility(View.VISIBLE);
                    tvShippingMethod.setText(R.string.delivery_type_titip_toko_text);
                    break;
                // Dropship shows all twelve rows, adding sender and recipient name and phone to
                // the expedition set.
                case 3: // dropship
                    linearShippingMethod.setVisibility(View.VISIBLE);
                    linearShippingAgent.setVisibility(View.VISIBLE);
                    linearShippingSenderName.setVisibility(View.VISIBLE);
                    linearShippingSenderPhone.setVisibility(View.VISIBLE);
                    linearShippingRecipientName.setVisibility(View.VISIBLE);
                    linearShippingRecipientPhone.setVisibility(View.VISIBLE);
                    linearShippingPrice.setVisibility(View.VISIBLE);
                    linearShippingAddress.setVisibility(View.VISIBLE);
                    linearShippingDistrict.setVisibility(View.VISIBLE);
                    linearShippingCity.setVisibility(View.VISIBLE);
                    linearShippingProvince.setVisibility(View.VISIBLE);
                    linearTransferTo.setVisibility(View.VISIBLE);
                    tvShippingMethod.setText(R.string.delivery_type_dropship_text);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Shows the current device date, not a date stored in the order.
            tvOrderDate.setText(H.formatDate(new Date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The grand total is price times total quantity summed over the lines, plus the
            // delivery cost; lines of 10000 x 2 and 5000 x 1 with a delivery cost of 9000 give
            // 34000.
            double grandTotalRp = 0;
            for (CartProductRowItem cartProductRowItem : cartProductRowItemList) {
                // A null product in any line throws and aborts the whole sum, leaving tvTotalPrice
                // unchanged.
                grandTotalRp += (cartProductRowItem.product.price * cartProductRowItem.getTotalQuantity(mContext));
            }
            grandTotalRp += tOrderMaster.deliveryCost;
            tvTotalPrice.setText(H.formatCurrencyAndAddRp(grandTotalRp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            double totalQuantity = 0;
            for (CartProductRowItem cartProductRowItem : cartProductRowItemList) {
                totalQuantity += cartProductRowItem.getTotalQuantity(mContext);
            }
            // The pattern ###.### prints at most three decimals and drops trailing zeros, so 3.0
            // shows as 3 and 2.5 as 2.5; the result fills the placeholder in the total-quantity
            // string resource.
            tvTotalQuantity.setText(String.format(mContext.getString(R.string.text_view_order_total_quantity_text), new DecimalFormat("###.###").format(totalQuantity)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            double totalWeight = 0;
            for (CartProductRowItem cartProductRowItem : cartProductRowItemList) {
                // Weight is product weight times quantity summed over the lines; weights of 0.5
                // and 1.2 with quantities 2 and 1 give 2.2, shown with the kilogram label.
                totalWeight += (cartProductRowItem.product.weight * cartProductRowItem.getTotalQuantity(mContext));
            }
            tvTotalWeight.setText(String.format("%s %s", new DecimalFormat("###.###").format(totalWeight), mContext.getString(R.string.text_view_kilogram_label_text)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // All detail texts from here on are set whatever the mode, hidden rows included, so
            // visibility alone decides what the user sees; agent and package are joined as agent
            // (package).
            tvShippingAgent.setText(String.format("%s (%s)", tOrderMaster.deliveryAgent, tOrderMaster.deliveryPackage));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvShippingSenderName.setText(tOrderMaster.deliverySenderName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvShippingSenderPhone.setText(tOrderMaster.deliverySenderPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvShippingRecipientName.setText(tOrderMaster.deliveryReceiverName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvShippingRecipientPhone.setText(tOrderMaster.deliveryReceiverPhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Uses the same currency formatting as the grand total, which already includes this
            // cost.
            tvShippingPrice.setText(H.formatCurrencyAndAddRp(tOrderMaster.deliveryCost));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvShippingAddress.setText(tOrderMaster.deliveryAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvShippingDistrict.setText(tOrderMaster.deliveryDistrict);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvShippingCity.setText(tOrderMaster.deliveryCity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvShippingProvince.setText(tOrderMaster.deliveryProvince);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Lists the first TGlobalConfig row's two bank account numbers on separate lines; with
            // no rows the text stays as it is in the layout.
            List<TGlobalConfig> listGlobalConfigs = dbHelper.getIDao(TGlobalConfig.class).queryForAll();
            if (listGlobalConfigs.size() > 0) {
                tvTransferTo.setText(String.format("%s\n%s", listGlobalConfigs.get(0).bankAccountNumber1, listGlobalConfigs.get(0).bankAccountNumber2));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before fillViews, which reaches every one of these fields.
     */
    private void findViews() {
        tvOrderDate = (TextView) findViewById(R.id.tv_order_date);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvTotalQuantity = (TextView) findViewById(R.id.tv_total_quantity);
        tvTotalWeight = (TextView) findViewById(R.id.tv_total_weight);
        linearShippingMethod = (LinearLayout) findViewById(R.id.linear_shipping_method);
        tvShippingMethod = (TextView) findViewById(R.id.tv_shipping_method);
        linearShippingAgent = (LinearLayout) findViewById(R.id.linear_shipping_agent);
        tvShippingAgent = (TextView) findViewById(R.id.tv_shipping_agent);
        linearShippingSenderName = (LinearLayout) findViewById(R.id.linear_shipping_sender_name);
        tvShippingSenderName = (TextView) findViewById(R.id.tv_shipping_sender_name);
        linearShippingSenderPhone = (LinearLayout) findViewById(R.id.linear_shipping_sender_phone);
        tvShippingSenderPhone = (TextView) findViewById(R.id.tv_shipping_sender_phone);
        linearShippingRecipientName = (LinearLayout) findViewById(R.id.linear_shipping_recipient_name);
        tvShippingRecipientName = (TextView) findViewById(R.id.tv_shipping_recipient_name);
        linearShippingRecipientPhone = (LinearLayout) findViewById(R.id.linear_shipping_recipient_phone);
        tvShippingRecipientPhone = (TextView) findViewById(R.id.tv_shipping_recipient_phone);
        linearShippingPrice = (LinearLayout) findViewById(R.id.linear_shipping_price);
        tvShippingPrice = (TextView) findViewById(R.id.tv_shipping_price);
        linearShippingAddress = (LinearLayout) findViewById(R.id.linear_shipping_address);
        tvShippingAddress = (TextView) findViewById(R.id.tv_shipping_address);
        linearShippingDistrict = (LinearLayout) findViewById(R.id.linear_shipping_district);
        tvShippingDistrict = (TextView) findViewById(R.id.tv_shipping_district);
        linearShippingCity = (LinearLayout) findViewById(R.id.linear_shipping_city);
        tvShippingCity = (TextView) findViewById(R.id.tv_shipping_city);
        linearShippingProvince = (LinearLayout) findViewById(R.id.linear_shipping_province);
        tvShippingProvince = (TextView) findViewById(R.id.tv_shipping_province);
        linearTransferTo = (LinearLayout) findViewById(R.id.linear_transfer_to);
        tvTransferTo = (TextView) findViewById(R.id.tv_transfer_to);
    }
}
