package com.renvelio.pita.android.activities;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.CustomConfig;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.views.components.RecyclerViewGridSeparator;
import com.renvelio.stdlib.views.components.RecyclerViewListSeparator;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This activity is for displaying products without category.
 *
 * Derives from BaseActivity
 * Uses PitaCallback on List<TProduct>
 */
public abstract class BaseProductListWithoutCategoryActivity extends BaseActivity implements View.OnClickListener, PitaCallback<List<TProduct>> {
    /**
     * All views
     */
    private RecyclerView recyclerProductList;
    private ImageView ivProductDisplayMode;

    /**
     * All variables
     */
    public List<TProduct> productDataset = new ArrayList<>();
    RecyclerView.ItemDecoration itemDecoration = null;
    BaseProductListWithCategoryActivity.DisplayTypeProduct currentDisplayTypeProduct = null;

    /**
     * BaseActivity Life-cycle
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: processDisplayTypeProductList sets currentDisplayTypeProduct before
        // refreshIvDisplayMode reads it. findViews must run before the recycler and icon setup,
        // which use the views.
        super.onCreate(savedInstanceState);

        //show layout from resource
        setContentView(getLayoutRes());

        //set activity title
        setTitle(getPageTitle());

        //set enabled backButton
        enabledBackButton();

        //process display type product list
        processDisplayTypeProductList();

        //find views
        findViews();

        //set recycler & refresh imageview
        setRecyclerProductListAdapter();
        refreshIvDisplayMode();

        //fill views
        fillViews();

        //get data from server
        getFromServer();
    }

    /**
     * Links each display type to the next one in the configured list, wrapping the last back to
     * the first. It also picks as current the type whose id equals S.getLastDisplayTypeProduct. If
     * no id matches, currentDisplayTypeProduct stays null. Any exception is printed and ignored.
     */
    private void processDisplayTypeProductList() {
        try {
            //get list of display type product
            List<BaseProductListWithCategoryActivity.DisplayTypeProduct> displayTypeProductList = CustomConfig.getDisplayTypeProductList(mContext);

            //get next display type for each item in the list
            for (int i = 0; i < displayTypeProductList.size(); i++) {
                // Wraps around: with 3 types, index 0 -> 1, 1 -> 2, and 2 -> (2 + 1) % 3 = 0. With
                // one type, it points to itself.
                displayTypeProductList.get(i).nextDisplayTypeProduct = displayTypeProductList.get((i + 1) % displayTypeProductList.size());
                //set current display type product
                if (S.getLastDisplayTypeProduct(mContext).equals(displayTypeProductList.get(i).id))
                    currentDisplayTypeProduct = displayTypeProductList.get(i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fragment-like Life-cycle
     */

    private void fillViews() {
    }

    @LayoutRes
    public int getLayoutRes() {
        return R.layout.activity_base_product_list_without_category;
    }

    private void findViews() {
        recyclerProductList = (RecyclerView) findViewById(R.id.recycler_product_list);
        ivProductDisplayMode = (ImageView) findViewById(R.id.iv_product_display_mode);
        ivProductDisplayMode.setOnClickListener(this);
    }

    /**
     * Set Recycler Product List (List) Adapter Depends On display type is saved on App Preferences
     */
    private void setRecyclerProductListAdapter() {
        // Precedence: the stored display type first, then
        // CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT, then the plain list. Each equals is called on
        // a constant, so a null stored or default value falls through instead of throwing.
        try {
            //check if app preference has display type product saved or not
            if (BaseProductListWithCategoryActivity.DISPLAY_TYPE_LIST.equals(S.getLastDisplayTypeProduct(mContext))) {
                setRecyclerProductList();
            } else if (BaseProductListWithCategoryActivity.DISPLAY_TYPE_GRID_2_COLUMN.equals(S.getLastDisplayTypeProduct(mContext))) {
                setRecyclerProductGrid(2);
            } else if (BaseProductListWithCategoryActivity.DISPLAY_TYPE_GRID_3_COLUMN.equals(S.getLastDisplayTypeProduct(mContext))) {
                setRecyclerProductGrid(3);
            } else if (BaseProductListWithCategoryActivity.DISPLAY_TYPE_LIST.equals(CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT)) {
                setRecyclerProductList();
            } else if (BaseProductListWithCategoryActivity.DISPLAY_TYPE_GRID_2_COLUMN.equals(CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT)) {
                setRecyclerProductGrid(2);
            } else if (BaseProductListWithCategoryActivity.DISPLAY_TYPE_GRID_3_COLUMN.equals(CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT)) {
                setRecyclerProductGrid(3);
            } else {
                setRecyclerProductList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshIvDisplayMode() {
        try {
            // The icon shows the mode the next tap switches to, not the current one. If
            // currentDisplayTypeProduct is null, the exception is caught and the icon is left as
            // the layout set it.
            ivProductDisplayMode.setImageResource(currentDisplayTypeProduct.nextDisplayTypeProduct.dawableRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Recycler Product List to Adapter List
     */
    protected void setRecyclerProductList() {
        try {
            //set adapter
            recyclerProductList.setAdapter(getRecyclerViewAdapterList());

            //set layout manager
            recyclerProductList.setLayoutManager(new LinearLayoutManager(mContext));

            //Set RecyclerView Custom Separator
            try {
                // Removes the previous separator so switching modes does not stack separators. On
                // the first call itemDecoration is null, and any exception from that is caught
                // here.
                recyclerProductList.removeItemDecoration(itemDecoration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            itemDecoration = new RecyclerViewListSeparator(4);
            recyclerProductList.addItemDecoration(itemDecoration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set Recycler Product Grid to Adapter Grid
     */

    protected void setRecyclerProductGrid(int numberOfColumn) {
        try {
            //set adapter
            recyclerProductList.setAdapter(getRecyclerViewAdapterGrid());

            //set layout manager
            recyclerProductList.setLayoutManager(new GridLayoutManager(mContext, numberOfColumn));

            //Set RecyclerView Custom Separator
            try {
                // Same as in setRecyclerProductList: drop the old separator before adding the grid
                // one.
                recyclerProductList.removeItemDecoration(itemDecoration);
            } catch (Exception e) {
                e.printStackTrace();
            }
            itemDecoration = new RecyclerViewGridSeparator(4.0F);
            recyclerProductList.addItemDecoration(itemDecoration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Abstract function
     */

    protected abstract void getFromServer();

    protected abstract RecyclerView.Adapter getRecyclerViewAdapterGrid();

    protected abstract RecyclerView.Adapter getRecyclerViewAdapterList();

    protected abstract String getPageTitle();

    /**
     * Implemented Interfaces Method
     */

    @Override
    public void onClick(View v) {
        // Advances one step around the display type cycle. If currentDisplayTypeProduct is null,
        // the caught exception leaves mode, preference and layout unchanged.
        if (v == ivProductDisplayMode) {
            try {
                //get next display type product from current
                currentDisplayTypeProduct = currentDisplayTypeProduct.nextDisplayTypeProduct;

                //save display type product to app preference
                S.setLastDisplayTypeProduct(mContext, currentDisplayTypeProduct.id);

                //set recycler & refresh views
                setRecyclerProductListAdapter();
                // The new id is saved first because setRecyclerProductListAdapter chooses the
                // layout from the stored value, not from currentDisplayTypeProduct.
                refreshIvDisplayMode();

                //notify data set changed
                recyclerProductList.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void success(List<TProduct> tProducts, Response response, PitaResponse pitaResponse) {
        //check if response is ok or not
        if (pitaResponse.isOk()) {
            try {
                // Appends and never clears, so each successful load adds to whatever
                // productDataset already holds.
                productDataset.addAll(tProducts);
                recyclerProductList.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A response that is not ok only shows a toast; the list keeps its current contents.
            pitaResponse.toast(mContext);
        }
    }

    /**
     * A network failure only shows a toast; the list is left unchanged.
     */
    @Override
    public void failure(RetrofitError retrofitError, PitaError pitaError) {
        //show error toast
        pitaError.toast(mContext);
    }
}
