/*
 * Shows the general information of one order: a round badge with the order id, the reseller name,
 * date, total and status, and a delivery section whose rows are shown or hidden according to the
 * delivery type. getFragment puts the order into the arguments. onCreate inflates the layout and
 * reads the order back; only when it is present does it run findViews and then fillViews,
 * otherwise it shows a missing-parameter toast. fillViews sets every value in its own try block,
 * so a null nested object or a failing formatter skips just that value and leaves the layout's
 * text in place.
 */
package com.renvelio.pita.android.fragments;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.amulyakhare.textdrawable.TextDrawable;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.fragments.BaseFragment;

public class HistoryOrderDetailGeneralInfoFragment extends BaseFragment {

    /**
     * Argument key written by getFragment and read in onCreate.
     */
    public static final String BUNDLE_KEY_ORDER_MASTER_OBJECT           = "6s57ed6rtoyhpj[kl";

    /**
     * Null until onCreate reads it from the arguments; fillViews takes every displayed value from
     * it.
     */
    TOrderMaster tOrderMaster = null;
    private ImageView ivOrderId;
    private TextView tvUserName;
    private TextView tvOrderDate;
    private TextView tvOrderTotalPrice;
    private TextView tvOrderStatus;
    private TextView tvDeliveryType;
    private TextView tvDeliveryAgent;
    private TextView tvResiNumber;
    private TextView tvDeliveryPrice;
    private TextView tvSenderName;
    private TextView tvRecipientName;
    private TextView tvAddress;
    private TextView tvDistrict;
    private TextView tvCity;
    private TextView tvProvince;
    /**
     * Label and value rows of the delivery section; fillViews toggles their visibility by delivery
     * type and by delivery number.
     */
    private TableRow tableRowDeliveryAgent;
    private TableRow tableRowDeliveryNumber;
    private TableRow tableRowDeliveryCost;
    private TableRow tableRowSenderName;
    private TableRow tableRowRecipientName;
    private TableRow tableRowDeliveryAddress;
    private TableRow tableRowDistrict;
    private TableRow tableRowCity;
    private TableRow tableRowProvince;

    /**
     * Create the fragment through this so the order is in its arguments; passing null makes
     * onCreate show the toast instead of the details.
     */
    public static Fragment getFragment(TOrderMaster tOrderMaster) {
        Fragment fragment = new HistoryOrderDetailGeneralInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_ORDER_MASTER_OBJECT, tOrderMaster);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before findViews, which looks its views up.
        setContentView(R.layout.fragment_history_order_detail_general_info);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing key gives null, which falls through to the toast below.
            tOrderMaster = (TOrderMaster) bundle.getSerializable(BUNDLE_KEY_ORDER_MASTER_OBJECT);
            if (tOrderMaster != null) {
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
        // Repeats the null check that onCreate already makes before calling this.
        if(tOrderMaster!=null){
            try{
                // The badge text comes from a string resource formatted with the order id, drawn
                // uppercased in white at 38 px on a round #4cb3d3 background.
                TextDrawable orderIdDrawable = TextDrawable.builder()
                        .beginConfig()
                        .textColor(Color.WHITE)
                        .useFont(Typeface.DEFAULT)
                        .fontSize(38) /* size in px */
                        .toUpperCase()
                        .endConfig()
                        .buildRound(String.format(mContext.getString(R.string.text_view_order_master_id_text), tOrderMaster.id), Color.parseColor("#4cb3d3"));

                ivOrderId.setImageDrawable(orderIdDrawable);
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                // A null resellerId throws here, and the catch leaves the user name as the layout
                // has it.
                tvUserName.setText(tOrderMaster.resellerId.name);
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                tvOrderDate.setText(H.formatDate(tOrderMaster.created));
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                // The total price and, further down, the delivery cost go through the same
                // currency formatter used for the cart rows.
                tvOrderTotalPrice.setText(H.formatCurrencyAndAddRp(tOrderMaster.totalPrice));
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                tvOrderStatus.setText(tOrderMaster.status);
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                // Shows the agent followed by the package in parentheses, so agent A with package
                // B reads "A (B)"; a null field is printed as the text null.
                tvDeliveryAgent.setText(String.format("%s (%s)",tOrderMaster.deliveryAgent,tOrderMaster.deliveryPackage));
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                tvDeliveryPrice.setText(H.formatCurrencyAndAddRp(tOrderMaster.deliveryCost));
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                tvSenderName.setText(tOrderMaster.deliverySenderName);
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                tvRecipientName.setText(tOrderMaster.deliveryReceiverName);
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                tvAddress.setText(tOrderMaster.deliveryAddress);
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                tvDistrict.setText(tOrderMaster.deliveryDistrict);
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                tvCity.setText(tOrderMaster.deliveryCity);
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                tvProvince.setText(tOrderMaster.deliveryProvince);
            }catch(Exception e){
                e.printStackTrace();
            }

            try{
                // On-the-spot and titip toko orders show only the cost and address rows;
                // expedition adds agent, number, district, city and province; dropship shows all
                // nine rows, including sender and recipient. A type that matches no case leaves
                // visibility as the layout set it and the delivery type text unset.
                switch (tOrderMaster.deliveryType) {
                    case TOrderMaster.DELIVERY_TYPE_ON_THE_SPOT:
                        tableRowDeliveryAgent.setVisibility(View.GONE);
                        tableRowDeliveryNumber.setVisibility(View.GONE);
                        tableRowDeliveryCost.setVisibility(View.VISIBLE);
                        tableRowSenderName.setVisibility(View.GONE);
                        tableRowRecipientName.setVisibility(View.GONE);
                        tableRowDeliveryAddress.setVisibility(View.VISIBLE);
                        tableRowDistrict.setVisibility(View.GONE);
                        tableRowCity.setVisibility(View.GONE);
                        tableRowProvince.setVisibility(View.GONE);
                        tvDeliveryType.setText(R.string.delivery_type_on_the_spot_text);
                        break;
                    case TOrderMaster.DELIVERY_TYPE_EXPEDITION:
                        tableRowDeliveryAgent.setVisibility(View.VISIBLE);
                        tableRowDeliveryNumber.setVisibility(View.VISIBLE);
                        tableRowDeliveryCost.setVisibility(View.VISIBLE);
                        tableRowSenderName.setVisibility(View.GONE);
                        tableRowRecipientName.setVisibility(View.GONE);
                        tableRowDeliveryAddress.setVisibility(View.VISIBLE);
                        tableRowDistrict.setVisibility(View.VISIBLE);
                        tableRowCity.setVisibility(View.VISIBLE);
                        tableRowProvince.setVisibility(View.VISIBLE);
                        tvDeliveryType.setText(R.string.delivery_type_expedition_text);
                        break;
                    case TOrderMaster.DELIVERY_TYPE_TITIP_TOKO:
                        tableRowDeliveryAgent.setVisibility(View.GONE);
                        tableRowDeliveryNumber.setVisibility(View.GONE);
                        tableRowDeliveryCost.setVisibility(View.VISIBLE);
                        tableRowSenderName.setVisibility(View.GONE);
                        tableRowRecipientName.setVisibility(View.GONE);
                        tableRowDeliveryAddress.setVisibility(View.VISIBLE);
                        tableRowDistrict.setVisibility(View.GONE);
                        tableRowCity.setVisibility(View.GONE);
                        tableRowProvince.setVisibility(View.GONE);
                        tvDeliveryType.setText(R.string.delivery_type_titip_toko_text);
                        break;
                    case TOrderMaster.DELIVERY_TYPE_DROPSHIP:
                        tableRowDeliveryAgent.setVisibility(View.VISIBLE);
                        tableRowDeliveryNumber.setVisibility(View.VISIBLE);
                        tableRowDeliveryCost.setVisibility(View.VISIBLE);
                        tableRowSenderName.setVisibility(View.VISIBLE);
                        tableRowRecipientName.setVisibility(View.VISIBLE);
                        tableRowDeliveryAddress.setVisibility(View.VISIBLE);
                        tableRowDistrict.setVisibility(View.VISIBLE);
                        tableRowCity.setVisibility(View.VISIBLE);
                        tableRowProvince.setVisibility(View.VISIBLE);
                        tvDeliveryType.setText(R.string.delivery_type_dropship_text);
                        break;
                    default:
                        break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            // This runs after the switch and overrides its choice for the number row. An order
            // with a non-empty delivery number shows that row even for on-the-spot, while an
            // expedition or dropship order with a null or empty number hides it.
            try{
                tvResiNumber.setText(tOrderMaster.deliveryNumber);
                if(tOrderMaster.deliveryNumber != null){
                    if(!tOrderMaster.deliveryNumber.isEmpty()){
                        tableRowDeliveryNumber.setVisibility(View.VISIBLE);
                    } else{
                        tableRowDeliveryNumber.setVisibility(View.GONE);
                    }
                } else {
                    tableRowDeliveryNumber.setVisibility(View.GONE);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds every field from the layout set in onCreate and must run before fillViews, which
     * writes to all of them. A view id missing from the layout leaves its field null, and the
     * per-value try blocks in fillViews then catch the failing call.
     */
    private void findViews() {
        ivOrderId = (ImageView) findViewById(R.id.iv_order_id);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvOrderDate = (TextView) findViewById(R.id.tv_order_date);
        tvOrderTotalPrice = (TextView) findViewById(R.id.tv_order_total_price);
        tvOrderStatus = (TextView) findViewById(R.id.tv_order_status);


        tvDeliveryType = (TextView) findViewById(R.id.tv_delivery_type);
        tvDeliveryAgent = (TextView) findViewById(R.id.tv_delivery_agent);
        tvResiNumber = (TextView) findViewById(R.id.tv_resi_number);
        tvDeliveryPrice = (TextView) findViewById(R.id.tv_delivery_price);
        tvSenderName = (TextView) findViewById(R.id.tv_sender_name);
        tvRecipientName = (TextView) findViewById(R.id.tv_recipient_name);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvDistrict = (TextView) findViewById(R.id.tv_district);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tableRowDeliveryAgent = (TableRow) findViewById(R.id.table_row_delivery_agent);
        tableRowDeliveryNumber = (TableRow) findViewById(R.id.table_row_delivery_number);
        tableRowDeliveryCost = (TableRow) findViewById(R.id.table_row_delivery_cost);
        tableRowSenderName = (TableRow) findViewById(R.id.table_row_sender_name);
        tableRowRecipientName = (TableRow) findViewById(R.id.table_row_recipient_name);
        tableRowDeliveryAddress = (TableRow) findViewById(R.id.table_row_delivery_address);
        tableRowDistrict = (TableRow) findViewById(R.id.table_row_district);
        tableRowCity = (TableRow) findViewById(R.id.table_row_city);
        tableRowProvince = (TableRow) findViewById(R.id.table_row_province);
    }
}
