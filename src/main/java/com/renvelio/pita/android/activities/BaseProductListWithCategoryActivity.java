/*
 * Shows a paged product list filtered by a category tab and a search keyword, drawn as a list or
 * as a 2- or 3-column grid picked by a saved preference. onCreate builds the ring of display
 * modes, binds the views, sets the adapter, then asks for categories; their answer adds a leading
 * "all" tab and asks for the first page. Choosing a tab or searching empties productDataset,
 * resets offset and bumps listGeneration before asking for page one, while onMoreAsked moves
 * offset on by one page. Pages come back through success and failure, which append items, turn
 * auto loading on or off, or roll offset back.
 */
package com.renvelio.pita.android.activities;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TCategory;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.CustomConfig;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.utils.ErrorLogger;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;
import com.renvelio.stdlib.views.components.RecyclerViewGridSeparator;
import com.renvelio.stdlib.views.components.RecyclerViewListSeparator;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Base for product lists filtered by category tab and keyword. Subclasses implement
 * getProductListFromServer and may override getLayoutRes. The activity is itself the callback for
 * product pages, reached through getProductListCallback, and the listener for loading more.
 */
public abstract class BaseProductListWithCategoryActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, PitaCallback<List<TProduct>>, OnMoreListener {

    /**
     * Ids of the three display modes, compared with the saved preference and with
     * CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT to choose which layout to build.
     */
    public static String DISPLAY_TYPE_LIST = "list";
    public static String DISPLAY_TYPE_GRID_2_COLUMN = "grid-2";
    public static String DISPLAY_TYPE_GRID_3_COLUMN = "grid-3";

    /**
     * One display mode: id is one of the DISPLAY_TYPE_ values, dawableRes is the icon shown for
     * it, and nextDisplayTypeProduct links the modes into a ring that the mode button walks.
     */
    public static class DisplayTypeProduct {

        public String id;
        public String title;
        @DrawableRes public int dawableRes;
        /**
         * Whatever the constructor was given, processDisplayTypeProductList overwrites this with
         * the entry that follows in the configured list.
         */
        public DisplayTypeProduct nextDisplayTypeProduct = null;

        public DisplayTypeProduct(String id, String title, @DrawableRes int dawableRes, DisplayTypeProduct nextDisplayTypeProduct) {
            this.id = id;
            this.title = title;
            this.dawableRes = dawableRes;
            this.nextDisplayTypeProduct = nextDisplayTypeProduct;
        }
    }

    protected LinearLayout linearSearch;
    protected EditText etProductSearchKeyword;
    protected Button btnSearch;
    protected TabLayout tabLayoutProductCategory;
    protected SuperRecyclerView recyclerProductList;
    protected ImageView ivProductDisplayMode;

    /**
     * Shared with every adapter that setRecyclerProductList and setRecyclerProductGrid build; this
     * class only clears it and appends to it and never replaces it, so each new adapter sees the
     * items already loaded.
     */
    protected List<TProduct> productDataset = new ArrayList<>();
    /**
     * Tab positions map one to one onto this list: index 0 is the synthetic all entry, followed by
     * the server's categories in the order they came.
     */
    protected List<TCategory> categoryDataset = new ArrayList<>();
    /**
     * Moves in steps of Config.PRODUCT_COUNT_PER_PAGE, goes back to 0 whenever a new list starts,
     * and failure never takes it below 0.
     */
    protected int offset = 0;
    /**
     * Starts at TCategory.ID_ALL, the id given to the synthetic "all" category at tab 0.
     */
    public int currentCategoryId = TCategory.ID_ALL;
    /**
     * Bumped each time the list is cleared for another category or keyword, so that the answer to
     * a page asked for before is dropped instead of being added to the new list.
     */
    protected int listGeneration = 0;
    /**
     * The separator now attached, kept so that a mode switch can remove it before adding the next
     * one; it is null until the first layout is set.
     */
    RecyclerView.ItemDecoration itemDecoration = null;

    /**
     * The current node of the mode ring; it stays null when the saved preference matches no
     * configured id, and then the mode button and the icon refresh only print an exception.
     */
    DisplayTypeProduct currentDisplayTypeProduct = null;

    // region Init section
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overrides of getLayoutRes pick the layout here, which must still hold every id that
        // findViews binds, since the click listeners are set outside any try.
        setContentView(getLayoutRes());

        enabledBackButton();
        // The ring must exist before refreshIvDisplayMode reads it, the views before an adapter is
        // set on them, and the adapter before the category request can lead to a page arriving.
        processDisplayTypeProductList();
        findViews();
        setRecyclerProductListAdapter();
        refreshIvDisplayMode();
        fillViews();

        getCategoryListFromServer();
    }
    // endregion

    // region DisplayTypeProductList
    private void processDisplayTypeProductList() {
        // A null list from CustomConfig, or any other exception, is only printed and leaves
        // currentDisplayTypeProduct null.
        try {
            List<DisplayTypeProduct> displayTypeProductList = CustomConfig.getDisplayTypeProductList(mContext);

            for (int i = 0; i < displayTypeProductList.size(); i++) {
                // Each mode points to the next, and the last wraps to the first: with three modes
                // [list, grid-2, grid-3], i = 2 gives (2 + 1) % 3 = 0, so grid-3 points back to
                // list. An empty list skips the loop.
                displayTypeProductList.get(i).nextDisplayTypeProduct = displayTypeProductList.get((i + 1) % displayTypeProductList.size());

                // The preference is read again on every pass, and if two entries share an id the
                // later one overwrites the earlier match.
                if (S.getLastDisplayTypeProduct(mContext).equals(displayTypeProductList.get(i).id)) {
                    currentDisplayTypeProduct = displayTypeProductList.get(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region getCategoryList
    protected CustomCallback<List<TCategory>> getCategoryListCallback() {
        // Wraps the handling in a CustomCallback built with mContext; the inner callback either
        // builds the tabs and starts the first page, or shows a toast and sends an error log.
        return new CustomCallback<>(mContext, new PitaCallback<List<TCategory>>() {
            @Override
            public void success(List<TCategory> tCategories, Response response, PitaResponse pitaResponse) {
                // An answer whose status is not ok still arrives in success, so the status is
                // checked before the list is used.
                if (pitaResponse.isOk()) {
                    try {
                        // Cleared first so that the list holds only this answer's categories
                        // behind the synthetic entry.
                        categoryDataset.clear();

                        // Synthetic "all" entry at index 0 with id TCategory.ID_ALL, matching the
                        // initial currentCategoryId.
                        TCategory allCategory = new TCategory();
                        allCategory.id = TCategory.ID_ALL;
                        allCategory.name = getString(R.string.tab_layout_category_all_name_title);
                        categoryDataset.add(allCategory);

                        categoryDataset.addAll(tCategories);

                        // Each tab is added in its own try, so a failure on one name skips only
                        // that tab and the loop goes on.
                        for (TCategory tCategory : categoryDataset) {
                            try {
                                tabLayoutProductCategory.addTab(tabLayoutProductCategory.newTab().setText(tCategory.name));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Set only after all tabs exist, so the selection that happens while the
                        // tabs are being added does not call onTabSelected; the first page is
                        // asked for directly on the next line instead.
                        tabLayoutProductCategory.setOnTabSelectedListener(BaseProductListWithCategoryActivity.this);
                        // Asks for the all entry at index 0 with an empty keyword and isNewFetch
                        // false; listGeneration is not bumped here, so the answer counts for the
                        // current list.
                        getProductListFromServer(categoryDataset.get(0).id, "", false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pitaResponse.toast(mContext);

                    try {
                        // Each field is filled in its own try, so a missing body, status or URL
                        // leaves only that field unset and the log is still sent.
                        ErrorLogger.ErrorLog errorLog = new ErrorLogger.ErrorLog();
                        errorLog.title = "API Not OK in getCategoryList";
                        try { errorLog.message = response.getBody().toString(); } catch (Exception e) { e.printStackTrace(); }
                        try { errorLog.statusCode = Integer.toString(response.getStatus()); } catch (Exception e) { e.printStackTrace(); }
                        try { errorLog.statusMessage = pitaResponse.getStatusMessage(); } catch (Exception e) { e.printStackTrace(); }
                        try { errorLog.ipAddressOrigin = response.getUrl(); } catch (Exception e) { e.printStackTrace(); }
                        try { errorLog.errorFile = BaseProductListWithCategoryActivity.class.getSimpleName(); } catch (Exception e) { e.printStackTrace(); }
                        ErrorLogger.log(mContext, errorLog);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError, PitaError pitaError) {
                // Network failures end here instead of in success, so only a toast and an error
                // log follow: no tabs are built and no product page is asked for.
                pitaError.toast(mContext);

                try {
                    ErrorLogger.ErrorLog errorLog = new ErrorLogger.ErrorLog();
                    errorLog.title = "Netwrok Error on getCategoryList";
                    // Retrofit gives a null response when no HTTP answer came, so the body, status
                    // and URL lines then throw and stay unset, while the stack trace and the fixed
                    // status message are still recorded.
                    try { errorLog.message = retrofitError.getResponse().getBody().toString(); } catch (Exception e) { e.printStackTrace(); }
                    try { errorLog.setStackTrace(retrofitError); } catch (Exception e) { e.printStackTrace(); }
                    try { errorLog.statusCode = Integer.toString(retrofitError.getResponse().getStatus()); } catch (Exception e) { e.printStackTrace(); }
                    try { errorLog.statusMessage = "Netwrok Error"; } catch (Exception e) { e.printStackTrace(); }
                    try { errorLog.ipAddressOrigin = retrofitError.getResponse().getUrl(); } catch (Exception e) { e.printStackTrace(); }
                    try { errorLog.errorFile = BaseProductListWithCategoryActivity.class.getSimpleName(); } catch (Exception e) { e.printStackTrace(); }
                    ErrorLogger.log(mContext, errorLog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, true);
    }

    protected void getCategoryListFromServer() {
        try {
            // Sends the request with an empty string as the first argument; the answer comes back
            // through getCategoryListCallback, and any exception while sending is only printed.
            H.getService(mContext).getCategoryList("", getCategoryListCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    /**
     * Fill view
     */
    protected void fillViews() {

    }

    /**
     * Attach to ui element
     */
    protected void findViews() {
        linearSearch = (LinearLayout) findViewById(R.id.linear_search);
        etProductSearchKeyword = (EditText) findViewById(R.id.et_product_search_keyword);
        btnSearch = (Button) findViewById(R.id.btn_search);
        tabLayoutProductCategory = (TabLayout) findViewById(R.id.tab_layout_product_category);
        recyclerProductList = (SuperRecyclerView) findViewById(R.id.recycler_product_list);
        ivProductDisplayMode = (ImageView) findViewById(R.id.iv_product_display_mode);

        // The activity listens to both controls, and onClick tells them apart by reference.
        btnSearch.setOnClickListener(this);
        ivProductDisplayMode.setOnClickListener(this);

        try {
            // Any editor action, such as the keyboard's search or done key, runs the same search
            // as the button, and returning true consumes the event.
            etProductSearchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    try {
                        btnSearch.performClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setting auto loading
        try {
            // Calls onMoreAsked once the list nears its end, within Config.ITEM_REMAINING_ASK_MORE
            // items; success later sets this up again or removes it depending on whether the last
            // page was empty.
            recyclerProductList.setupMoreListener(this, Config.ITEM_REMAINING_ASK_MORE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecyclerProductListAdapter() {
        try {
            // The saved preference wins; if it matches none of the three ids,
            // CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT is tried, and a plain list is the last
            // resort. A saved grid-3 gives three columns, while an unknown preference with a
            // grid-2 default gives two.
            if (DISPLAY_TYPE_LIST.equals(S.getLastDisplayTypeProduct(mContext))) {
                setRecyclerProductList();
            } else if (DISPLAY_TYPE_GRID_2_COLUMN.equals(S.getLastDisplayTypeProduct(mContext))) {
                setRecyclerProductGrid(2);
            } else if (DISPLAY_TYPE_GRID_3_COLUMN.equals(S.getLastDisplayTypeProduct(mContext))) {
                setRecyclerProductGrid(3);
            } else if (DISPLAY_TYPE_LIST.equals(CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT)) {
                setRecyclerProductList();
            } else if (DISPLAY_TYPE_GRID_2_COLUMN.equals(CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT)) {
                setRecyclerProductGrid(2);
            } else if (DISPLAY_TYPE_GRID_3_COLUMN.equals(CustomConfig.DEFAULT_DISPLAY_TYPE_PRODUCT)) {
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
            // The icon shows the mode that a tap will switch to, not the current one: in list mode
            // with the ring above, it shows grid-2's icon.
            ivProductDisplayMode.setImageResource(currentDisplayTypeProduct.nextDisplayTypeProduct.dawableRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting up recycler product list using BaseRecyclerViewAdapter
     */
    protected void setRecyclerProductList() {
        try {
            // Sets the grid drawable; whenever setRecyclerProductListAdapter is the caller,
            // refreshIvDisplayMode runs afterwards and replaces it with the next mode's icon.
            ivProductDisplayMode.setImageResource(R.drawable.ic_grid);

            // A new adapter over the same productDataset, so loaded items survive a mode switch;
            // each element binds one view id in the row layout to a value from the product.
            recyclerProductList.setAdapter(
                    new BaseRecyclerViewAdapter.Builder<>(mContext, productDataset)
                            .setLayoutRes(R.layout.list_product_row_item)
                            .setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<TProduct>() {
                                @Override
                                public void onItemRootClick(TProduct tProduct, int itemIndex) {
                                    // Tapping anywhere on a row opens that product's detail
                                    // screen.
                                    startActivity(ProductDetailActivity.getIntent(mContext, tProduct));
                                }
                            })
                            .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_product_thumbnail) {
                                @Override
                                public String getUrl(TProduct tProduct) {
                                    return tProduct.thumbnailThumb;
                                }
                            })
                            .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_name) {
                                @Override
                                public CharSequence getText(TProduct tProduct) {
                                    return tProduct.name;
                                }
                            })
                            .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_price) {
                                @Override
                                public CharSequence getText(TProduct tProduct) {
                                    return H.formatCurrencyAndAddRp(tProduct.price);
                                }
                            })
                            .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_stock) {
                                @Override
                                public CharSequence getText(TProduct tProduct) {
                                    // The stock count is put into the string resource's format
                                    // template.
                                    return String.format(getString(R.string.text_view_product_list_stock_text), tProduct.stock);
                                }
                            })
                            .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_ribbon_right) {
                                // The ribbons load no image, since getUrl returns null; the
                                // overridden fillView only toggles visibility, shown when the flag
                                // is exactly 1 and gone for any other value, so a recycled row
                                // never keeps a ribbon from an earlier product.
                                @Override
                                public String getUrl(TProduct tProduct) {
                                    return null;
                                }

                                @Override
                                public void fillView(ImageView imageView, TProduct tProduct, int position) {
                                    if (tProduct.isRestock == 1) {
                                        imageView.setVisibility(View.VISIBLE);
                                    } else {
                                        imageView.setVisibility(View.GONE);
                                    }
                                }
                            })
                            .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_ribbon_left) {
                                @Override
                                public String getUrl(TProduct tProduct) {
                                    return null;
                                }

                                @Override
                                public void fillView(ImageView imageView, TProduct tProduct, int position) {
                                    if (tProduct.isSale == 1) {
                                        imageView.setVisibility(View.VISIBLE);
                                    } else {
                                        imageView.setVisibility(View.GONE);
                                    }
                                }
                            })
                            .build()
            );
            // A one-column grid: SuperRecyclerView keeps the type of the first layout manager it
            // sees and casts every later one to it, so a LinearLayoutManager after a grid throws.
            recyclerProductList.setLayoutManager(new GridLayoutManager(mContext, 1));

            // Setting ItemDecorator
            try {
                // Removes the previous separator first so that separators do not pile up with each
                // mode switch; on the first call itemDecoration is null, and any exception this
                // raises is only printed.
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
     * Setting up recycler product grid using BaseRecyclerViewAdapter
     */
    protected void setRecyclerProductGrid(int numberOfColumn) {
        try {
            // The same row elements as list mode, but with the grid row layout; only the layout,
            // the column count and the separator differ, and the mode icon is left to
            // refreshIvDisplayMode.
            recyclerProductList.setAdapter(
                    new BaseRecyclerViewAdapter.Builder<>(mContext, productDataset)
                            .setLayoutRes(R.layout.grid_product_row_item)
                            .setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<TProduct>() {
                                @Override
                                public void onItemRootClick(TProduct tProduct, int itemIndex) {
                                    startActivity(ProductDetailActivity.getIntent(mContext, tProduct));
                                }
                            })
                            .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_product_thumbnail) {
                                @Override
                                public String getUrl(TProduct tProduct) {
                                    return tProduct.thumbnailThumb;
                                }
                            })
                            .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_name) {
                                @Override
                                public CharSequence getText(TProduct tProduct) {
                                    return tProduct.name;
                                }
                            })
                            .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_price) {
                                @Override
                                public CharSequence getText(TProduct tProduct) {
                                    return H.formatCurrencyAndAddRp(tProduct.price);
                                }
                            })
                            .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_stock) {
                                @Override
                                public CharSequence getText(TProduct tProduct) {
                                    return String.format(getString(R.string.text_view_product_list_stock_text), tProduct.stock);
                                }
                            })
                            .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_ribbon_right) {
                                @Override
                                public String getUrl(TProduct tProduct) {
                                    return null;
                                }

                                @Override
                                public void fillView(ImageView imageView, TProduct tProduct, int position) {
                                    if (tProduct.isRestock == 1) {
                                        imageView.setVisibility(View.VISIBLE);
                                    } else {
                                        imageView.setVisibility(View.GONE);
                                    }
                                }
                            })
                            .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_ribbon_left) {
                                @Override
                                public String getUrl(TProduct tProduct) {
                                    return null;
                                }

                                @Override
                                public void fillView(ImageView imageView, TProduct tProduct, int position) {
                                    if (tProduct.isSale == 1) {
                                        imageView.setVisibility(View.VISIBLE);
                                    } else {
                                        imageView.setVisibility(View.GONE);
                                    }
                                }
                            }).build()
            );
            // numberOfColumn is 2 or 3 when called from setRecyclerProductListAdapter; list mode
            // also uses a GridLayoutManager, so the layout manager type stays the same across
            // switches.
            recyclerProductList.setLayoutManager(new GridLayoutManager(mContext, numberOfColumn));

            // Setting ItemDecorator for Grid
            try {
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

    @Override
    public void onClick(View view) {
        // A search starts a new list: the items go, offset returns to 0 and listGeneration is
        // bumped so that a page still on its way is dropped, then page one is asked for in the
        // current tab's category with the typed keyword.
        if (view == btnSearch) {
            try {
                productDataset.clear();
                offset = 0;
                listGeneration++;
                getProductListFromServer(currentCategoryId, etProductSearchKeyword.getText().toString(), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (view == ivProductDisplayMode) {
            // The new mode is saved before setRecyclerProductListAdapter runs, because that method
            // picks the layout from the saved preference, not from currentDisplayTypeProduct.
            try {
                // Just go one by one
                currentDisplayTypeProduct = currentDisplayTypeProduct.nextDisplayTypeProduct;

                // update stored preference
                S.setLastDisplayTypeProduct(mContext, currentDisplayTypeProduct.id);

                // set display
                setRecyclerProductListAdapter();
                refreshIvDisplayMode();
                // Redraws the rows from the unchanged productDataset with the new adapter.
                recyclerProductList.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Getting layout res for the subclass
     * @return layout res id
     */
    @LayoutRes
    protected int getLayoutRes() {
        // The default layout, which holds every view id that findViews binds.
        return R.layout.activity_base_product_list_with_category;
    }

    /**
     * Fetching the product list of a category, filtered by keyword, from the server
     */
    protected abstract void getProductListFromServer(int category_id, String keyword, boolean isNewFetch);

    /**
     * The callback of one page request: it hands the answer on to this activity only while the
     * list is still the one that the page was asked for.
     */
    protected PitaCallback<List<TProduct>> getProductListCallback() {
        // The generation is captured when the callback is built, so callers must build it as the
        // request is sent, after any reset. Example: a page asked for at generation 0, then a
        // search bumps it to 1; when the old page arrives, 0 != 1 and it is ignored.
        final int generation = listGeneration;
        return new PitaCallback<List<TProduct>>() {
            @Override
            public void success(List<TProduct> tProductList, Response response, PitaResponse pitaResponse) {
                if (generation == listGeneration) {
                    BaseProductListWithCategoryActivity.this.success(tProductList, response, pitaResponse);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError, PitaError pitaError) {
                // A dropped failure also skips the offset rollback, which matters because offset
                // has already been reset to 0 for the new list.
                if (generation == listGeneration) {
                    BaseProductListWithCategoryActivity.this.failure(retrofitError, pitaError);
                }
            }
        };
    }

    /**
     * The same reset as a search, but for the tapped tab's category; the keyword currently typed
     * is kept, and stays null if reading it fails.
     */
    @Override public void onTabSelected(TabLayout.Tab tab) {
        try {
            productDataset.clear();
            offset = 0;
            listGeneration++;
            int position = tab.getPosition();
            String keyword = null;
            try {
                keyword = etProductSearchKeyword.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Halts any running scroll on the inner RecyclerView before the list is emptied and
            // reloaded.
            recyclerProductList.getRecyclerView().stopScroll();
            // The tab position indexes categoryDataset directly, which holds only while there is
            // one tab per category in the same order.
            currentCategoryId = categoryDataset.get(position).id;
            getProductListFromServer(currentCategoryId, keyword, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving a tab needs no work, and tapping the tab that is already selected does not reload
     * the list.
     */
    @Override public void onTabUnselected(TabLayout.Tab tab) {}
    @Override public void onTabReselected(TabLayout.Tab tab) {}

    // region getProductList
    @Override
    public void success(List<TProduct> tProductList, Response response, PitaResponse pitaResponse) {
        // An ok answer appends its page, so pages build up in the order they arrive; an answer
        // that is not ok only shows a toast and leaves offset where it is.
        if (pitaResponse.isOk()) {
            try {
                productDataset.addAll(tProductList);
                recyclerProductList.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Update auto loading
            try {
                // An empty page means the list has ended, so auto loading is removed; it is set up
                // again after any non-empty page, so a later search or tab that returns items
                // turns it back on.
                if (tProductList.size() > 0) {
                    recyclerProductList.setupMoreListener(this, Config.ITEM_REMAINING_ASK_MORE);
                } else {
                    recyclerProductList.removeMoreListener();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pitaResponse.toast(mContext);
        }
    }

    @Override
    public void failure(RetrofitError retrofitError, PitaError pitaError) {
        // A toast; loaded items stay, the offset goes back to the page that failed, and the list
        // is told so that it leaves its loading state and asks for that page again.
        pitaError.toast(mContext);
        try {
            // Example with 20 per page: a failed page at offset 40 brings offset back to 20, so
            // the next onMoreAsked adds 20 and asks for 40 again; at offset 0, max keeps it at 0.
            offset = Math.max(0, offset - Config.PRODUCT_COUNT_PER_PAGE);
            recyclerProductList.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region onMoreAsked
    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        try {
            // Offset is raised before the request so that it asks for the next page: with 20 per
            // page, a list at offset 0 asks for offset 20. isNewFetch is false, marking a
            // follow-up page, and failure undoes this step.
            offset += Config.PRODUCT_COUNT_PER_PAGE;
            getProductListFromServer(currentCategoryId, etProductSearchKeyword.getText().toString(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion
}
