/*
 * Shows the order about to be placed in two tabs, order detail and product list, built from the
 * cart rows and order master passed in the Intent, and after a confirmed checkout posts the order
 * details to the server in one bulk call. onCreate reads both extras and either builds the tabs or
 * toasts and finishes when one is missing. The checkout dialog walks each cart row's product group
 * tree down to its leaves, asks TCart for each leaf's quantity and sends only the non-zero ones.
 * success() then deletes the matching local TCart rows and offers to close or to open the payment
 * list, returning RESULT_OK either way; a failure or a non-OK reply is shown in a dialog and
 * leaves the cart as it was.
 */
package com.renvelio.pita.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.fragments.CartSummaryOrderDetailFragment;
import com.renvelio.pita.android.fragments.CartSummaryProductListFragment;
import com.renvelio.pita.android.models.CartProductRowItem;
import com.renvelio.pita.android.models.TCart;
import com.renvelio.pita.android.models.TOrderDetail;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.models.TProductGroup1;
import com.renvelio.pita.android.models.TProductGroup2;
import com.renvelio.pita.android.models.TProductGroup3;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.views.adapters.CustomFragmentStatePagerAdapter;
import com.renvelio.stdlib.views.adapters.FragmentPagerItem;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This class shows cart item as a summary.
 * This class is the end of cart, because it is the last page in cart.
 * <p>
 * Derives from BaseActivity
 * Uses PitaCallback on List<TOrderDetail>
 * Implemented View.OnClickListener
 */
public class CartSummaryActivity extends BaseActivity implements View.OnClickListener, PitaCallback<List<TOrderDetail>> {
    /**
     * All View Objects
     */
    private TabLayout tabLayoutCartSummary;

    /**
     * Holds the two summary fragments; findViews links it to tabLayoutCartSummary so each tab
     * shows one page.
     */
    private ViewPager viewPager;

    /**
     * Its click goes to onClick, which asks for confirmation before anything is posted.
     */
    private Button btnCheckOut;

    /**
     * All Variables
     */
    public ArrayList<CartProductRowItem> cartProductRowItemList;

    /**
     * Order header from the caller; every TOrderDetail built at checkout points to this same
     * object as its orderMasterId.
     */
    public TOrderMaster tOrderMaster;

    /**
     * Put All Parameters Here
     */
    public static final String BUNDLE_KEY_CART_PRODUCT_ROW_ITEM_LIST = "Nwx01nATRRZdRxgJZN45";
    /**
     * The keys are opaque strings; getIntent writes and onCreate reads the extras through these
     * same constants, so they must stay in step.
     */
    public static final String BUNDLE_KEY_ORDER_MASTER_OBJECT = "XIXwkKmaSQUbRftNjjgh";

    /**
     * Get Intent Object To This Class
     */
    public static Intent getIntent(Context context, ArrayList<CartProductRowItem> cartProductRowItemList, TOrderMaster tOrderMaster) {
        // onCreate reads both extras back with getSerializableExtra, so the types stored here must
        // match those casts.
        Intent intent = new Intent(context, CartSummaryActivity.class);
        intent.putExtra(BUNDLE_KEY_CART_PRODUCT_ROW_ITEM_LIST, cartProductRowItemList);
        intent.putExtra(BUNDLE_KEY_ORDER_MASTER_OBJECT, tOrderMaster);
        return intent;
    }

    /**
     * Activity Life-cycle
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set content view
        setContentView(R.layout.activity_cart_summary);

        //set title activity
        setTitle(getString(R.string.activity_cart_summary_title));

        //show back button
        enabledBackButton();

        //get parameters
        Intent intent = getIntent();
        if (intent != null) {
            try {
                // A wrong extra type throws on the cast; the catch leaves the field null, and the
                // check below then turns that into the missing-parameter exit.
                cartProductRowItemList = (ArrayList<CartProductRowItem>) intent.getSerializableExtra(BUNDLE_KEY_CART_PRODUCT_ROW_ITEM_LIST);
                tOrderMaster = (TOrderMaster) intent.getSerializableExtra(BUNDLE_KEY_ORDER_MASTER_OBJECT);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //check parameters
            if (cartProductRowItemList != null && tOrderMaster != null) {
                // Views, listeners and tabs are built only when both extras arrived; otherwise
                // onCreate toasts and closes without reaching findViews.
                findViews();
            } else {
                H.toast(mContext, R.string.toast_message_missing_parameter);
                // finish() here leaves the layout shown but with no click listener and no pager
                // adapter attached.
                finish();
            }
        } else {
            H.toast(mContext, R.string.toast_message_missing_parameter);
            finish();
        }
    }

    /**
     * Fragment-like Life-cycle
     */

    /**
     * Find all views here & class initiation too
     */
    private void findViews() {
        //tablayout
        tabLayoutCartSummary = (TabLayout) findViewById(R.id.tab_layout_cart_summary);

        //viewpager
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        //button check out
        btnCheckOut = (Button) findViewById(R.id.btn_check_out);
        btnCheckOut.setOnClickListener(this);

        try {
            //create fragment list
            List<FragmentPagerItem> fragmentPagerItemList = new ArrayList<>();
            // Tab order is order detail first, product list second; both fragments get the same
            // row list and order master.
            fragmentPagerItemList.add(new FragmentPagerItem(getString(R.string.tab_title_cart_summary_order_detail), CartSummaryOrderDetailFragment.getFragment(cartProductRowItemList, tOrderMaster)));
            fragmentPagerItemList.add(new FragmentPagerItem(getString(R.string.tab_title_cart_summary_product_list), CartSummaryProductListFragment.getFragment(cartProductRowItemList, tOrderMaster)));

            //set fragment pager adapter
            CustomFragmentStatePagerAdapter fragmentStatePagerAdapter = new CustomFragmentStatePagerAdapter(mContext, fragmentManager, fragmentPagerItemList);
            // The adapter is set before the tab layout is linked on the next step, because
            // setupWithViewPager builds its tabs from the adapter's pages.
            viewPager.setAdapter(fragmentStatePagerAdapter);

            //set tablayout with viewpager
            tabLayoutCartSummary.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Implemented Interfaces Method
     */

    @Override
    public void onClick(View v) {
        if (v == btnCheckOut) {
            // No negative handler is given, so declining the dialog posts nothing.
            new CustomConfirmationDialog(mContext, R.string.dialog_confirmation_cart_summary_content,
                    R.string.dialog_confirmation_cart_summary_positive_button,
                    R.string.dialog_confirmation_cart_summary_negative_button,
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                            //post order to server

                            try {
                                //prepare order detail list for post order detail dto bulk
                                List<TOrderDetail> tOrderDetails = new ArrayList<>();
                                // Walks every cart row's group tree: a group 1 without group 2
                                // children is a leaf at level 1, a group 2 without group 3
                                // children is a leaf at level 2, and every group 3 is a leaf at
                                // level 3. Only leaves are looked up, so a quantity stored against
                                // a group that has children is not sent.
                                for (CartProductRowItem cartProductRowItem : cartProductRowItemList) {
                                    for (TProductGroup1 tProductGroup1 : cartProductRowItem.productGroup1List) {
                                        if (tProductGroup1.tProductGroup2List == null || tProductGroup1.tProductGroup2List.isEmpty()) {
                                            // The level number passed here (1, 2 or 3) pairs with
                                            // the productGroupLevel value success() later uses to
                                            // find the same cart rows.
                                            int jumlah = TCart.getQuantityInCart(mContext, 1, tProductGroup1.id);
                                            // A leaf with zero quantity produces no detail row.
                                            if (jumlah > 0) {
                                                TOrderDetail tOrderDetail = new TOrderDetail();
                                                tOrderDetail.orderMasterId = tOrderMaster;

                                                // Only a bare group object holding the id is sent,
                                                // and each detail sets exactly one of the three
                                                // group id fields.
                                                tOrderDetail.productGroup1Id = new TProductGroup1();
                                                tOrderDetail.productGroup1Id.id = tProductGroup1.id;

                                                tOrderDetail.quantity = jumlah;

                                                tOrderDetails.add(tOrderDetail);
                                            }
                                            // Skips the group 2 loop, since this group 1 is itself
                                            // the leaf.
                                            continue;
                                        }

                                        for (TProductGroup2 tProductGroup2 : tProductGroup1.tProductGroup2List) {
                                            if (tProductGroup2.tProductGroup3List == null || tProductGroup2.tProductGroup3List.isEmpty()) {
                                                int jumlah = TCart.getQuantityInCart(mContext, 2, tProductGroup2.id);
                                                if (jumlah > 0) {
                                                    TOrderDetail tOrderDetail = new TOrderDetail();
                                                    tOrderDetail.orderMasterId = tOrderMaster;

                                                    tOrderDetail.productGroup2Id = new TProductGroup2();
                                                    tOrderDetail.productGroup2Id.id = tProductGroup2.id;

                                                    tOrderDetail.quantity = jumlah;

                                                    tOrderDetails.add(tOrderDetail);
                                                }
                                                continue;
                                            }

                                            // Example: group 1 A holding group 2 B, whose group 3
                                            // children C and D have quantities 2 and 0, yields one
                                            // detail for C with quantity 2 and none for D.
                                            for (TProductGroup3 tProductGroup3 : tProductGroup2.tProductGroup3List) {
                                                int jumlah = TCart.getQuantityInCart(mContext, 3, tProductGroup3.id);
                                                if (jumlah > 0) {
                                                    TOrderDetail tOrderDetail = new TOrderDetail();
                                                    tOrderDetail.orderMasterId = tOrderMaster;

                                                    tOrderDetail.productGroup3Id = new TProductGroup3();
                                                    tOrderDetail.productGroup3Id.id = tProductGroup3.id;

                                                    tOrderDetail.quantity = jumlah;

                                                    tOrderDetails.add(tOrderDetail);
                                                }
                                            }
                                        }
                                    }
                                }

                                //post to server
                                H.getService(mContext).createOrderDetailBulk(tOrderDetails, S.getUserId(mContext), new CustomCallback<>(mContext, CartSummaryActivity.this, true));
                            } catch (Exception e) {
                                // If building the list throws, the bulk post later in the same try
                                // is never reached and only the stack trace is printed.
                                e.printStackTrace();
                            }
                        }
                    }).show();
        }
    }

    @Override
    public void success(List<TOrderDetail> tOrderDetails, Response response, PitaResponse pitaResponse) {
        // The details returned by the server, not the ones sent, decide which local cart rows are
        // deleted.
        if (pitaResponse.isOk()) {
            try {
                //delete cart
                List<Integer> cartIds = new ArrayList<>();

                // One builder is reused for every detail; clear() at the top of each pass drops
                // the previous where clause before a new one is built.
                QueryBuilder<TCart, Integer> queryBuilder = dbHelper.getIDao(TCart.class).queryBuilder();
                for (TOrderDetail tOrderDetail : tOrderDetails) {
                    queryBuilder.clear();
                    List<TCart> cartList = null;

                    // Each non-null group id overwrites cartList, so if a detail carried more than
                    // one, the deepest level set would decide the match.
                    if (tOrderDetail.productGroup1Id != null)
                        cartList = queryBuilder.where().eq("productGroupLevel", 1).and().eq("productGroupId", tOrderDetail.productGroup1Id.id).query();

                    if (tOrderDetail.productGroup2Id != null)
                        cartList = queryBuilder.where().eq("productGroupLevel", 2).and().eq("productGroupId", tOrderDetail.productGroup2Id.id).query();

                    // For example, a detail with productGroup3Id.id 7 matches the TCart rows with
                    // productGroupLevel 3 and productGroupId 7.
                    if (tOrderDetail.productGroup3Id != null)
                        cartList = queryBuilder.where().eq("productGroupLevel", 3).and().eq("productGroupId", tOrderDetail.productGroup3Id.id).query();

                    // cartList stays null when a detail carries no group id, so that detail adds
                    // no ids to delete.
                    if (cartList != null) {
                        for (TCart tCart : cartList) {
                            if (tCart != null)
                                cartIds.add(tCart.id);
                        }
                    }
                }

                DeleteBuilder<TCart, Integer> deleteBuilder = dbHelper.getIDao(TCart.class).deleteBuilder();
                // All matched rows go in one DELETE with an IN list on id, after the loop has
                // collected ids from every detail.
                deleteBuilder.where().in("id", cartIds);
                deleteBuilder.delete();

                //show success order dialog
                CustomConfirmationDialog confirmationDialog = new CustomConfirmationDialog(mContext,
                        R.string.dialog_confirmation_order_checkout_success_content,
                        R.string.dialog_confirmation_order_checkout_success_positive_button_text,
                        R.string.dialog_confirmation_order_checkout_success_negative_button_text,
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // Both buttons return RESULT_OK, so the caller learns the order
                                // went through whichever path is taken.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                                try {
                                    //close this activity
                                    setResult(Activity.RESULT_OK);
                                    // finish() only schedules the close, so the startActivity call
                                    // after it still runs from this context.
                                    finish();

                                    //go to payment activity
                                    startActivity(PaymentListActivity.getIntent(mContext));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                // Not cancelable, so the user must choose one of the two buttons to leave the
                // dialog.
                confirmationDialog.setCancelable(false);
                confirmationDialog.show();


            } catch (Exception e) {
                // Any failure in the query, the delete or the dialog setup is only printed; no
                // dialog appears and the screen stays open.
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } else {
            // The server answered but not OK: its message is shown in a dialog and the cart is
            // left untouched.
            pitaResponse.showDialog(mContext);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError, PitaError pitaError) {
        // Network or server errors are shown in a dialog; no cart rows are deleted and the user
        // can press checkout again.
        pitaError.showDialog(mContext);
    }
}
