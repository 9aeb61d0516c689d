/*
 * Shows the line items of one order as a vertical list of product rows. A caller builds the
 * fragment with one of the two getFragment factories, and each factory stores a serializable
 * ArrayList of TOrderDetail under BUNDLE_KEY_ORDER_DETAIL_LIST. onCreate sets the layout and
 * copies that list into orderDetailList. Only then does it call findViews, which wires the
 * RecyclerView to an adapter over that same list. A missing or unreadable argument ends in the
 * missing-parameter toast, and the list is not populated.
 */
package com.renvelio.pita.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TOrderDetail;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.fragments.BaseFragment;
import com.renvelio.stdlib.utils.TextViewTools;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;
import com.renvelio.stdlib.views.components.NewRecyclerViewListSeparator;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderDetailProductListFragment extends BaseFragment {

    /**
     * Bundle key that both factories write and onCreate reads; if it changes on one side only,
     * onCreate finds no list.
     */
    public static final String BUNDLE_KEY_ORDER_DETAIL_LIST = "9HJhrq0BIVqwJHrLqfmk";

    private RecyclerView recyclerProductList;

    /**
     * Rows shown by the adapter; onCreate appends the passed details here before findViews hands
     * this list to the adapter builder.
     */
    public List<TOrderDetail> orderDetailList = new ArrayList<>();

    /**
     * Puts an existing list into the arguments as is; an ArrayList is used because putSerializable
     * needs a Serializable value.
     */
    public static Fragment getFragment(ArrayList<TOrderDetail> orderDetailArrayList){

        HistoryOrderDetailProductListFragment fragment = new HistoryOrderDetailProductListFragment();
        Bundle arguments = new Bundle();

        arguments.putSerializable(BUNDLE_KEY_ORDER_DETAIL_LIST, orderDetailArrayList);

        fragment.setArguments(arguments);

        return  fragment;
    }

    /**
     * Builds the same arguments from an order master by copying its tOrderDetails into a new
     * ArrayList, so the bundle holds a Serializable list whatever collection the master keeps.
     */
    public static Fragment getFragment(TOrderMaster tOrderMaster){

        HistoryOrderDetailProductListFragment fragment = new HistoryOrderDetailProductListFragment();
        ArrayList<TOrderDetail> orderDetailArrayList = new ArrayList<TOrderDetail>();
        orderDetailArrayList.addAll(tOrderMaster.tOrderDetails);
        Bundle arguments = new Bundle();

        arguments.putSerializable(BUNDLE_KEY_ORDER_DETAIL_LIST, orderDetailArrayList);

        fragment.setArguments(arguments);

        return  fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before findViews, which looks up the recycler view by id.
        setContentView(R.layout.fragment_history_order_detail_product_list);

        //get bundles
        Bundle arguments = getArguments();

        if(arguments != null){
            try {
                // The unchecked cast and the addAll below sit inside the try. A value of another
                // type throws, and so does an absent key, because addAll then receives null.
                // Either way control falls through to the catch and its toast.
                ArrayList<TOrderDetail> orderDetailArrayList = (ArrayList<TOrderDetail>) arguments.getSerializable(BUNDLE_KEY_ORDER_DETAIL_LIST);

                if(orderDetailList != null){

                    // Filled before findViews so the adapter is built over a list that already
                    // holds every row.
                    orderDetailList.addAll(orderDetailArrayList);

                    findViews();
                    fillViews();
                }
                else{
                    H.toast(mContext, R.string.toast_message_missing_parameter);
                }
            } catch (Exception e) {
                e.printStackTrace();
                H.toast(mContext, R.string.toast_message_missing_parameter);
            }
        }
        else{
            // If there are no arguments at all, for example when the fragment was created without
            // a factory, the same toast appears and the list stays empty.
            H.toast(mContext, R.string.toast_message_missing_parameter);
        }
    }

    private void fillViews(){

    }

    private void findViews(){
        // The linear layout manager gives one product per row, and the item decoration is built
        // from the small default margin dimension.
        recyclerProductList = (RecyclerView) findViewById(R.id.recycler_product_list);
        recyclerProductList.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerProductList.addItemDecoration(new NewRecyclerViewListSeparator(R.dimen.default_component_margin_small));

        try {
            // Each element binds one view id of list_history_order_product_list_row_item from a
            // TOrderDetail. If building the adapter fails, the error is printed and the recycler
            // is left without an adapter.
            recyclerProductList.setAdapter(new BaseRecyclerViewAdapter.Builder<>(mContext, orderDetailList)
                    .setContentView(R.layout.list_history_order_product_list_row_item)
                    .addElement(new RecyclerViewElementImageView<TOrderDetail>(R.id.iv_product_thumbnail) {
                        @Override
                        public String getUrl(TOrderDetail tOrderDetail) {
                            return tOrderDetail.getProduct().thumbnail;
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TOrderDetail>(R.id.tv_product_name) {
                        @Override
                        public CharSequence getText(TOrderDetail tOrderDetail) {
                            return tOrderDetail.getProduct().name;
                        }

                        @Override
                        public void fillView(TextView tv, TOrderDetail item, int position) {
                            // The base fill sets the text first, then the TextViewTools long-click
                            // listener is attached to the same view; the variant element below
                            // does the same.
                            super.fillView(tv, item, position);
                            TextViewTools.addLongClickShowDialogTextListener(tv);
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TOrderDetail>(R.id.tv_product_variant_name) {
                        @Override
                        public CharSequence getText(TOrderDetail tOrderDetail) {

                            // Shows the value of the first non-null group, checking
                            // productGroup1Id, then productGroup2Id, then productGroup3Id; if all
                            // three are null the row shows an empty string.
                            String productVariantNameString = "";

                            try {
                                if(tOrderDetail.productGroup1Id != null){
                                    productVariantNameString = tOrderDetail.productGroup1Id.value;
                                }
                                else if(tOrderDetail.productGroup2Id != null){
                                    productVariantNameString = tOrderDetail.productGroup2Id.value;
                                }
                                else if(tOrderDetail.productGroup3Id != null){
                                    productVariantNameString = tOrderDetail.productGroup3Id.value;
                                }
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }

                            return productVariantNameString;
                        }

                        @Override
                        public void fillView(TextView tv, TOrderDetail item, int position) {
                            super.fillView(tv, item, position);
                            TextViewTools.addLongClickShowDialogTextListener(tv);
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TOrderDetail>(R.id.tv_total_price) {
                        @Override
                        public CharSequence getText(TOrderDetail tOrderDetail) {
                            // The line total is quantity times unit price, computed before
                            // formatting; for example, quantity 3 at price 15000 gives 45000.
                            return H.formatCurrencyAndAddRp(tOrderDetail.quantity * tOrderDetail.price);
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TOrderDetail>(R.id.tv_quantity) {
                        @Override
                        public CharSequence getText(TOrderDetail tOrderDetail) {
                            // The quantity is formatted with H.formatCurrency and inserted into
                            // the pattern from the string resource.
                            return String.format(mContext.getString(R.string.text_view_history_detail_quantity_text), H.formatCurrency(tOrderDetail.quantity));
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TOrderDetail>(R.id.tv_price_each) {
                        @Override
                        public CharSequence getText(TOrderDetail tOrderDetail) {
                            // The unit price is prefixed with @; for example, price 15000 becomes
                            // @ followed by formatCurrencyAndAddRp's text for 15000.
                            return String.format("@%s", H.formatCurrencyAndAddRp(tOrderDetail.price));
                        }
                    })
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
