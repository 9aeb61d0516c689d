/*
 * Lists the products of a cart in a RecyclerView, one row per CartProductRowItem. getFragment
 * packs the row list and the order into the arguments. onCreate inflates the layout and reads both
 * back; only when neither is null does it bind the views and build the adapter, otherwise it shows
 * a missing-parameter toast. Each row shows a thumbnail, the product name, the price with its
 * quantity, and a button that opens a CartDetailDialog for that row. Both fields are also marked
 * @State, so the companion Icepick class writes them to and reads them from saved state.
 */
package com.renvelio.pita.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.CartProductRowItem;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.views.dialogs.CartDetailDialog;
import com.renvelio.stdlib.fragments.BaseFragment;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewElement;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;

import icepick.State;

import java.util.ArrayList;

public class CartSummaryProductListFragment extends BaseFragment {

    /**
     * Argument keys shared by getFragment and onCreate; the two sides match only because both use
     * these constants.
     */
    public static final String BUNDLE_KEY_CART_PRODUCT_ROW_ITEM_LIST    = "Nwx01nATRRZdRxgJZN45";
    public static final String BUNDLE_KEY_ORDER_MASTER_OBJECT           = "XIXwkKmaSQUbRftNjjgh";

    private RecyclerView recyclerCartSummartProductList;

    /**
     * Rows shown by the adapter, which is built directly over this list.
     */
    @State
    public ArrayList<CartProductRowItem> cartProductRowItemList;

    @State
    public TOrderMaster tOrderMaster;

    /**
     * Create the fragment through this so its arguments are set; null values are stored as null
     * and make onCreate show the toast instead of the list.
     */
    public static CartSummaryProductListFragment getFragment(ArrayList<CartProductRowItem> cartProductRowItemList,TOrderMaster tOrderMaster) {
        CartSummaryProductListFragment fragment = new CartSummaryProductListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_KEY_CART_PRODUCT_ROW_ITEM_LIST, cartProductRowItemList);
        bundle.putSerializable(BUNDLE_KEY_ORDER_MASTER_OBJECT, tOrderMaster);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_cart_summary_product_list);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A failing read or cast is printed and swallowed, and the null check below then
            // decides what happens.
            try {
                cartProductRowItemList = (ArrayList<CartProductRowItem>) bundle.getSerializable(BUNDLE_KEY_CART_PRODUCT_ROW_ITEM_LIST);
                tOrderMaster = (TOrderMaster)bundle.getSerializable(BUNDLE_KEY_ORDER_MASTER_OBJECT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The order is required here even though the row bindings shown read only the list.
            if (cartProductRowItemList != null && tOrderMaster != null) {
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

    }

    private void findViews() {
        recyclerCartSummartProductList = (RecyclerView) findViewById(R.id.recycler_cart_summart_product_list);

        //set Adapter
        recyclerCartSummartProductList.setLayoutManager(new LinearLayoutManager(mContext));
        try {
            // Any exception while building the adapter is printed and leaves the RecyclerView
            // without an adapter, so the list stays empty.
            recyclerCartSummartProductList.setAdapter(new BaseRecyclerViewAdapter.Builder<>(mContext, cartProductRowItemList)
                    .setContentView(R.layout.list_cart_summary_product_row_item)
                    .addElement(new RecyclerViewElementImageView<CartProductRowItem>(R.id.iv_product_thumbnail) {
                        @Override
                        public String getUrl(CartProductRowItem cartProductRowItem) {
                            return cartProductRowItem.product.thumbnail;
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<CartProductRowItem>(R.id.tv_product_name) {
                        @Override
                        public CharSequence getText(CartProductRowItem cartProductRowItem) {
                            return cartProductRowItem.product.name;
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<CartProductRowItem>(R.id.tv_product_price_and_quantity) {
                        @Override
                        public CharSequence getText(CartProductRowItem cartProductRowItem) {
                            // The total quantity is cast to int for the %d slot, so any fraction
                            // is dropped; a row with quantity 3 shows "@" and the formatted price
                            // followed by " (3)".
                            int quantity = (int) cartProductRowItem.getTotalQuantity(mContext);
                            return String.format("@%s (%d)", H.formatCurrencyAndAddRp(cartProductRowItem.product.price), quantity);
                        }
                    })
                    .addElement(new BaseRecyclerViewElement<Button, CartProductRowItem>(R.id.btn_detail_order) {
                        @Override
                        public void fillView(Button button, final CartProductRowItem cartProductRowItem) {
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new CartDetailDialog(mContext,cartProductRowItem).show();
                                }
                            });
                        }
                    })
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
