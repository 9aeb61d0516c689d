/*
 * Lists order masters that are ready for payment and lets the user pick several of them to pay at
 * once. getFromServer fetches order details for the current reseller. success groups those details
 * by their order master and keeps only accepted, active masters in mDataset, then refreshes the
 * adapter that findViews bound to that same list. Each select or deselect recomputes the price,
 * weight and quantity totals from the adapter's selected items. The pay button sends the selected
 * master ids to PaymentSummaryActivity, and a RESULT_OK answer reloads the list and clears the
 * selection.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TOrderDetail;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewElement;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementButton;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PaymentListActivity extends BaseActivity implements View.OnClickListener, PitaCallback<List<TOrderDetail>> {

    /**
     * Passed to startActivityForResult in onClick and matched again in onActivityResult, so a
     * reload happens only when the answer comes back from the payment summary screen.
     */
    public static final int REQUEST_CODE_PAYMENT_CONFIRMATION = 3333;

    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, PaymentListActivity.class);
    }

    /**
     * The adapter holds this exact list instance, so success must clear and refill it in place;
     * assigning a new list would leave the adapter showing the old rows.
     */
    private List<TOrderMaster> mDataset = new ArrayList<>();
    private RecyclerView recyclerPaymentList;
    private Button btnPay;

    private LinearLayout linearPaymentListAvailable;
    private LinearLayout linearPaymentListUnavailable;

    private TextView tvPaymentListTotalPrice;
    private TextView tvPaymentListTotalWeight;
    private TextView tvPaymentListTotalQuantity;

    /**
     * The order of calls matters. findViews must run first, because fillViews and the server
     * callbacks use the view fields and the adapter it creates.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_list);
        enabledBackButton();
        setTitle(getString(R.string.activity_payment_list_title));
        findViews();
        fillViews();
        getFromServer();
    }

    /**
     * Shows zero totals before any data arrives or any row is selected. Each label has its own
     * try, so a bad format string for one label does not stop the others from being set.
     */
    private void fillViews() {
        try {
            tvPaymentListTotalPrice.setText(String.format(getString(R.string.text_view_payment_list_total_price_text), H.formatCurrencyAndAddRp(0.0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvPaymentListTotalWeight.setText(String.format(getString(R.string.text_view_payment_list_total_weight_text), H.formatCurrency(0.0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvPaymentListTotalQuantity.setText(String.format(getString(R.string.text_view_payment_list_total_quantity_text), H.formatCurrency(0.0)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views and builds a multi-select adapter over mDataset. Each row element derives
     * its text from one TOrderMaster and its tOrderDetails.
     */
    private void findViews() {
        linearPaymentListAvailable = (LinearLayout) findViewById(R.id.linear_payment_list_available);
        linearPaymentListUnavailable = (LinearLayout) findViewById(R.id.linear_payment_list_unavailable);

        recyclerPaymentList = (RecyclerView) findViewById(R.id.recycler_payment_list);
        recyclerPaymentList.setLayoutManager(new LinearLayoutManager(mContext));

        tvPaymentListTotalPrice= (TextView) findViewById(R.id.tv_payment_list_total_price);
        tvPaymentListTotalWeight= (TextView) findViewById(R.id.tv_payment_list_total_weight);
        tvPaymentListTotalQuantity= (TextView) findViewById(R.id.tv_payment_list_total_quantity);

        btnPay = (Button) findViewById(R.id.btn_pay);
        btnPay.setOnClickListener(this);

        try {
            // If building the adapter throws, the recycler has no adapter. The later casts and
            // notifyDataSetChanged calls then fail, and their own catch blocks absorb that.
            recyclerPaymentList.setAdapter(new BaseRecyclerViewAdapter.Builder<>(mContext, mDataset)
                    .setContentView(R.layout.list_payment_list_order_master_row_item)
                    .addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_order_id) {
                        @Override
                        public CharSequence getText(TOrderMaster tOrderMaster) {
                            // Row title reads as the formatted order id, a dash, then the creation
                            // date, for example "<id text> - <date>".
                            return String.format(
                                    "%s - %s",
                                    String.format(getString(R.string.text_view_order_master_id_text), tOrderMaster.id),
                                    H.formatDate(tOrderMaster.created));
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_total_product) {
                        @Override
                        public CharSequence getText(TOrderMaster tOrderMaster) {
                            // Counts distinct products rather than detail lines. Details for
                            // product ids 5, 5 and 7 give a set of size 2. On any error, such as
                            // null details, the label stays empty.
                            String text = "";
                            try {
                                Set<Integer> prodIds = new HashSet<>();
                                for (TOrderDetail tOrderDetail : tOrderMaster.tOrderDetails) {
                                    prodIds.add(tOrderDetail.getProduct().id);
                                }
                                text = String.format(getString(R.string.text_view_payment_list_row_item_product_count_text), prodIds.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return text;
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_total_quantity) {
                        @Override
                        public CharSequence getText(TOrderMaster tOrderMaster) {
                            // Sums the quantity of every detail in this order. Quantities 2, 3 and
                            // 1 give 6.
                            String text = "";
                            try {
                                int quantity = 0;
                                for (TOrderDetail tOrderDetail : tOrderMaster.tOrderDetails) {
                                    quantity += tOrderDetail.quantity;
                                }
                                text = String.format(getString(R.string.text_view_payment_list_row_item_total_quantity_text), quantity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return text;
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_total_price) {
                        @Override
                        public CharSequence getText(TOrderMaster tOrderMaster) {
                            String text = "";
                            try {
                                text = String.format(getString(R.string.text_view_payment_list_row_item_total_price_text), H.formatCurrencyAndAddRp(tOrderMaster.totalPrice));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return text;
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_due_date) {
                        @Override
                        public CharSequence getText(TOrderMaster tOrderMaster) {
                            // An exception while formatting, for example from a null due date,
                            // leaves the label empty instead of failing the row.
                            String text = "";
                            try {
                                text = String.format(getString(R.string.text_view_payment_list_row_item_due_date_text), H.formatDate(tOrderMaster.dueDatePayment));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return text;
                        }
                    })
                    .setSelectionType(BaseRecyclerViewAdapter.SELECTION_TYPE_MULTIPLE)
                    .addSelectedElement(new BaseRecyclerViewElement<CheckBox, TOrderMaster>(R.id.check_box_selected) {
                        // The checkbox only mirrors the adapter's selection state: this element is
                        // applied to selected rows and the next one to unselected rows.
                        @Override
                        public void fillView(CheckBox target, TOrderMaster data) {
                            target.setChecked(true);
                        }
                    })
                    .addUnselectedElement(new BaseRecyclerViewElement<CheckBox, TOrderMaster>(R.id.check_box_selected) {
                        @Override
                        public void fillView(CheckBox target, TOrderMaster data) {
                            target.setChecked(false);
                        }
                    })
                    .setOnItemSelectedElement(new BaseRecyclerViewAdapter.OnItemSelectedListener<TOrderMaster>() {
                        // Select and deselect both recompute all totals from scratch over the
                        // adapter's selected items, so the labels never drift through running
                        // increments. The threshold flag is not used.
                        @Override
                        public void onAfterItemSelect(TOrderMaster data, int position, boolean reachThreshold) {
                            refreshListSelectedCounter();
                        }

                        @Override
                        public void onAfterItemDeselect(TOrderMaster data, int position, boolean reachThreshold) {
                            refreshListSelectedCounter();
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TOrderMaster>(R.id.tv_due_date_counter) {
                        @Override
                        public CharSequence getText(TOrderMaster tOrderMaster) {
                            // Shows the whole number of days between now and the due date.
                            String text = "";
                            try {
                                Date now = new Date();
                                Date dueDate = tOrderMaster.dueDatePayment;

                                // Integer division truncates toward zero. A due date 36 hours
                                // ahead gives 129,600,000 / 86,400,000 = 1. A date 12 hours in the
                                // past gives 0, which still takes the first branch.
                                long diffDays = (dueDate.getTime() - now.getTime()) / (24 * 60 * 60 * 1000);
                                // Zero or more days takes the ..._negative_text resource, and
                                // past-due takes ..._positive_text. Both are given the absolute
                                // day count.
                                if (diffDays >= 0) {
                                    text = String.format(getString(R.string.text_view_payment_list_due_date_counter_negative_text), Math.abs(diffDays));
                                } else {
                                    text = String.format(getString(R.string.text_view_payment_list_due_date_counter_positive_text), Math.abs(diffDays));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return text;
                        }
                    })
                    .addElement(new RecyclerViewElementButton<TOrderMaster>(R.id.btn_detail_order, new BaseRecyclerViewElement.OnItemClickListener<TOrderMaster>() {
                        @Override
                        public void onItemClick(View view, TOrderMaster tOrderMaster) {
                            startActivity(HistoryOrderDetailActivity.getIntent(mContext, tOrderMaster));
                        }
                    }) {

                    })
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the three total labels from the orders currently selected in the adapter. For
     * price, weight and quantity, each order has its own try. A failure stops that one total for
     * that order after any additions already made, but other orders and totals still add up.
     */
    private void refreshListSelectedCounter() {
        double totalPrice = 0;
        float totalWeight = 0;
        int totalQuantity = 0;

        try {
            // If the adapter is missing or of another type, the outer catch returns before any
            // label is written, so the old totals stay on screen.
            for (TOrderMaster orderMaster : ((BaseRecyclerViewAdapter<TOrderMaster>) recyclerPaymentList.getAdapter()).getSelectedItems()) {
                try {
                    totalPrice += orderMaster.totalPrice;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    for (TOrderDetail tOrderDetail : orderMaster.tOrderDetails) {
                        // Weight counts per unit. A detail with weight 0.25 and quantity 4 adds
                        // 1.0.
                        totalWeight += tOrderDetail.weight*tOrderDetail.quantity;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    for (TOrderDetail tOrderDetail : orderMaster.tOrderDetails) {
                        totalQuantity += tOrderDetail.quantity;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            tvPaymentListTotalPrice.setText(String.format(getString(R.string.text_view_payment_list_total_price_text),
                    H.formatCurrencyAndAddRp(totalPrice)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The pattern allows at most three fraction digits and drops trailing zeros. A total
            // of 1.5 shows as "1.5", and 2.0 shows as "2".
            tvPaymentListTotalWeight.setText(String.format(getString(R.string.text_view_payment_list_total_weight_text),
                    new DecimalFormat("###.###").format(totalWeight)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            tvPaymentListTotalQuantity.setText(String.format(getString(R.string.text_view_payment_list_total_quantity_text),
                    H.formatCurrency(totalQuantity)));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the pay button is handled. The activity is registered as the click listener for
        // that button alone.
        if (v == btnPay) {
            List<TOrderMaster> data = new ArrayList<>();
            try {
                // If reading the selection fails, data stays empty and the user gets the
                // no-selection toast instead of a crash.
                data.addAll(((BaseRecyclerViewAdapter<TOrderMaster>) recyclerPaymentList.getAdapter()).getSelectedItems());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (data.size() > 0) {
                // Only the ids are passed on, in the adapter's selection order, as an ArrayList of
                // integers.
                ArrayList<Integer> orderMasterIds = new ArrayList<>();
                for (TOrderMaster tOrderMaster : data) {
                    orderMasterIds.add(tOrderMaster.id);
                }
                startActivityForResult(PaymentSummaryActivity.getIntent(mContext, orderMasterIds), REQUEST_CODE_PAYMENT_CONFIRMATION);
            } else {
                H.toast(mContext, R.string.toast_message_no_order_master_selected);
            }
        }
    }

    /**
     * Asks the server for ready-type order details of the reseller stored for this context.
     * Results arrive in success or failure. Any exception while building the call is only printed,
     * and the screen keeps its current state.
     */
    public void getFromServer() {
        try {
            H.getService(mContext).getOrderDetailList("", S.getReseller(mContext).id, TProduct.TYPE_READY, new CustomCallback<>(mContext, this, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(List<TOrderDetail> tOrderDetails, Response response, PitaResponse pitaResponse) {
        // A transport success can still carry an error status, which is handled in the else
        // branch.
        if (pitaResponse.isOk()) {
            try {
                // Groups details by master id. The first detail seen for an id provides the
                // TOrderMaster object that is kept. Later details with the same id are added to
                // that object's list, even when they carry their own master copy.
                Map<Integer, TOrderMaster> orderMasterMap = new HashMap<>();
                for (TOrderDetail tOrderDetail : tOrderDetails) {
                    if (!orderMasterMap.containsKey(tOrderDetail.orderMasterId.id)) {
                        orderMasterMap.put(tOrderDetail.orderMasterId.id, tOrderDetail.orderMasterId);
                    }
                    // A master whose detail list came back null gets a new list. A non-null list
                    // is appended to as is.
                    if (orderMasterMap.get(tOrderDetail.orderMasterId.id).tOrderDetails == null) {
                        orderMasterMap.get(tOrderDetail.orderMasterId.id).tOrderDetails = new ArrayList<>();
                    }
                    orderMasterMap.get(tOrderDetail.orderMasterId.id).tOrderDetails.add(tOrderDetail);
                }

                // Row order follows the HashMap's iteration, not the order the server sent.
                // Masters that are not accepted, or whose active flag is not 1, are dropped after
                // grouping.
                mDataset.clear();
                for (Map.Entry<Integer, TOrderMaster> tOrderMasterEntry : orderMasterMap.entrySet()) {
                    if (TOrderMaster.STATUS_ACCEPTED.equals(tOrderMasterEntry.getValue().status) && tOrderMasterEntry.getValue().active == 1) {
                        mDataset.add(tOrderMasterEntry.getValue());
                    }
                }

                // Toggles between the list panel and the empty-state panel, so only one of them is
                // visible.
                if (mDataset.size() > 0) {
                    linearPaymentListAvailable.setVisibility(View.VISIBLE);
                    linearPaymentListUnavailable.setVisibility(View.GONE);
                } else {
                    linearPaymentListAvailable.setVisibility(View.GONE);
                    linearPaymentListUnavailable.setVisibility(View.VISIBLE);
                }
                // Required because mDataset was changed in place behind the adapter.
                recyclerPaymentList.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Shows the server's status message. The positive button calls getFromServer again,
            // and the user can retry as many times as needed.
            new CustomConfirmationDialog(mContext, pitaResponse.getStatusMessage(), R.string.dialog_confirmation_try_again_button, R.string.dialog_button_close_text, new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                    getFromServer();
                }
            }).show();
        }
    }

    @Override
    public void failure(RetrofitError error, PitaError pitaError) {
        // Connection-level failures get a fixed message instead of server text, with the same
        // retry path as an error status.
        new CustomConfirmationDialog(mContext, R.string.error_message_cannot_connect_server, R.string.dialog_confirmation_try_again_button, R.string.dialog_button_close_text, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                getFromServer();
            }
        }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed payment triggers a reload. The selection is cleared at once while the
        // reload is still in flight, and the list is told, so the totals drop to zero, the boxes
        // are unticked and no old positions point into the new list.
        if (requestCode == REQUEST_CODE_PAYMENT_CONFIRMATION && resultCode == RESULT_OK) {
            // refresh list
            getFromServer();
            // reset selected counter
            try {
                ((BaseRecyclerViewAdapter<TOrderMaster>) recyclerPaymentList.getAdapter()).selectedItemPositions.clear();
                recyclerPaymentList.getAdapter().notifyDataSetChanged();
                refreshListSelectedCounter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
