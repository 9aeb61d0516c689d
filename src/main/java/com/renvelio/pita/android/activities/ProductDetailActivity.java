/*
 * Shows the details of one product passed in the launching intent. It fills the text views from
 * that product, then requests the product's group tree and its photo list. The group response is
 * saved to the local database and read back as active groups. Those groups are flattened into a
 * shared row list, and each leaf row gets a quantity wheel limited by its minimum, maximum,
 * multiplier and stock. Wheel changes write quantitySelected into that list, which drives the
 * total price text and the add-to-cart button. Add-to-cart syncs the quantities into TCart rows
 * keyed by level and group id, then opens a cart screen.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.ModelSaver;
import com.renvelio.pita.android.models.ProductGroupAll;
import com.renvelio.pita.android.models.TCart;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.models.TProductGroup1;
import com.renvelio.pita.android.models.TProductGroup2;
import com.renvelio.pita.android.models.TProductGroup3;
import com.renvelio.pita.android.models.TProductPhoto;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.views.dialogs.SaveProductPhotoDialog;
import com.renvelio.stdlib.activities.FullScreenGalleryActivity;
import com.renvelio.stdlib.utils.TextViewTools;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewElement;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductDetailActivity extends BaseActivity implements
        View.OnClickListener, PitaCallback<ProductGroupAll> {
    /**
     * Extra key under which getIntent stores the product and from which onCreate reads it back.
     */
    public static final String BUNDLE_KEY_PRODUCT_OBJECT = "7te2ybhxsanj";

    /**
     * Static builder for the launch intent. It takes a product, so it does not clash with
     * Activity's own no-argument getIntent(), which onCreate calls.
     */
    public static Intent getIntent(Context mContext, TProduct tProduct) {
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_PRODUCT_OBJECT, tProduct);
        return intent;
    }

    /**
     * Replaced in success when the group response carries a product, so later reads such as
     * tProduct.id and tProduct.price use the server copy.
     */
    private TProduct tProduct = null;
    /**
     * Shared by the carousel page factory, the full-screen gallery click and saveImage. The photo
     * callback clears and refills it in place rather than replacing it.
     */
    private List<TProductPhoto> productPhotoDataset = new ArrayList<>();
    /**
     * The adapter built in findViews holds this exact list, so processProductGroupAll refills it
     * in place; assigning a new list would leave the adapter showing the old one.
     */
    List<ProductGroupTreeElement> productGroupTreeElementDataset = new ArrayList<>();

    private CarouselView carouselViewProductImage;
    private TextView tvSaveImage;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private TextView tvProductStock;
    private TextView tvProductWeight;
    private TextView tvProductDescription;
    private RecyclerView
            recyclerViewProductQuantity;
    private TextView tvTotalPriceOrder;
    private Button btnAddToCart;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enabledBackButton();
        setContentView(R.layout.activity_product_detail);
        // Activity's own getIntent(), not the static builder above. A missing intent or a missing
        // product extra both toast and close the screen.
        Intent intent = getIntent();
        if (intent != null) {
            tProduct = (TProduct) intent.getSerializableExtra(BUNDLE_KEY_PRODUCT_OBJECT);
            if (tProduct != null) {
                // findViews must come first: fillViews writes into the views it looks up, and the
                // server callbacks use the carousel and the adapter it sets up.
                findViews();
                fillViews();
                getFromServer();
            } else {
                H.toast(mContext, R.string.toast_message_missing_parameter);
                finish();
            }
        } else {
            H.toast(mContext, R.string.toast_message_missing_parameter);
            finish();
        }
    }

    /**
     * Starts two independent requests, each in its own try so that failing to start one still
     * starts the other. Their responses may come back in either order.
     */
    public void getFromServer() {
        try {
            getProductGroupListFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            getProductImagesFromServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getProductGroupListFromServer() {
        try {
            // Passes this activity as the callback, so the response lands in success or failure
            // below.
            H.getService(mContext).getProductGroupList("", tProduct.id, new CustomCallback<>(this, this, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getProductImagesFromServer() {
        try {
            H.getService(mContext).getProductPhotoList("", tProduct.id, new CustomCallback<List<TProductPhoto>>(mContext, new PitaCallback<List<TProductPhoto>>() {
                @Override
                public void success(List<TProductPhoto> tProductPhotos, Response response, PitaResponse pitaResponse) {
                    // A response that is not ok only shows its message and leaves the carousel as
                    // it is.
                    if (pitaResponse.isOk()) {
                        try {
                            // Refilled in place because the page factory and click handler below
                            // read the field, not a copy.
                            productPhotoDataset.clear();
                            productPhotoDataset.addAll(tProductPhotos);
                            carouselViewProductImage.setViewListener(new ViewListener() {
                                @Override
                                public View setViewForPosition(final int position) {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.carousel_product_detail_image_layout, null, false);
                                    ImageView imageView = (ImageView) view.findViewById(R.id.iv_carousel_banner);
                                    H.bindImage(imageView, productPhotoDataset.get(position).photoUrl, R.drawable.ic_launcher);
                                    imageView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                ArrayList<FullScreenGalleryActivity.PhotoItem> photoItemArrayList = new ArrayList<>();
                                                for (TProductPhoto tProductPhoto : productPhotoDataset) {
                                                    photoItemArrayList.add(new FullScreenGalleryActivity.PhotoItem(tProductPhoto.photoUrl));
                                                }
                                                startActivity(FullScreenGalleryActivity.getIntent(mContext, photoItemArrayList, position, R.drawable.ic_launcher));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    return view;
                                }
                            });
                            // Set after the view listener, so pages are built from the filled
                            // list. An empty photo list gives a page count of 0.
                            carouselViewProductImage.setPageCount(productPhotoDataset.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        pitaResponse.toast(mContext);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError, PitaError pitaError) {
                    pitaError.toast(mContext);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each field sits in its own try, so a failure on one field does not keep the later fields
     * from being filled. Also called again from success when the server returns a fresh product.
     */
    private void fillViews() {
        try {
            setTitle(tProduct.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvProductName.setText(tProduct.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvProductPrice.setText(H.formatCurrencyAndAddRp(tProduct.price));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A restock flag of 1 wins over everything else. Otherwise the hidden display type
            // shows only available or unavailable, for example stock 0 giving unavailable, and any
            // other type shows the numeric stock.
            if (tProduct.isRestock == 1) {
                tvProductStock.setText(R.string.text_view_product_stock_restock_text);
            } else {
                if (TProduct.TYPE_OF_DISPLAYING_STOCK_HIDDEN.equals(tProduct.typeOfDisplayingStock)) {
                    if (tProduct.stock > 0) {
                        tvProductStock.setText(R.string.text_view_product_stock_available_text);
                    } else {
                        tvProductStock.setText(R.string.text_view_product_stock_unavailable_text);
                    }
                } else {
                    tvProductStock.setText(String.format(getString(R.string.text_view_product_stock_text), tProduct.stock));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // "###.###" keeps up to three decimals and drops trailing zeros, so 2.0 prints as 2
            // and 1.5 prints as 1.5.
            tvProductWeight.setText(String.format(getString(R.string.text_view_product_weight_text), new DecimalFormat("###.###").format(tProduct.weight)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            tvProductDescription.setText(tProduct.description);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        carouselViewProductImage = (CarouselView) findViewById(R.id.carousel_view_product_image);
        tvSaveImage = (TextView) findViewById(R.id.tv_save_image);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        tvProductStock = (TextView) findViewById(R.id.tv_product_stock);
        tvProductWeight = (TextView) findViewById(R.id.tv_product_weight);
        tvProductDescription = (TextView) findViewById(R.id.tv_product_description);
        recyclerViewProductQuantity = (RecyclerView) findViewById(R.id.recycler_view_product_quantity);
        recyclerViewProductQuantity.setLayoutManager(new LinearLayoutManager(mContext));
        // Nested scrolling is turned off for this list.
        recyclerViewProductQuantity.setNestedScrollingEnabled(false);
        tvTotalPriceOrder = (TextView) findViewById(R.id.tv_total_price_order);
        btnAddToCart = (Button) findViewById(R.id.btn_add_to_cart);

        // Both clicks go to onClick, which tells them apart by view identity.
        tvSaveImage.setOnClickListener(this);
        btnAddToCart.setOnClickListener(this);

        try {
            // The width is known only after layout, so the height is set from it once the first
            // global layout pass happens.
            carouselViewProductImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Keep the carousel at a 16:9 aspect ratio
                        int width = carouselViewProductImage.getWidth();
                        // The (int) cast below truncates, so any fraction of a pixel is dropped.
                        double height = width / Config.CAROUSEL_RATIO;
                        // The listener removes itself, so it runs once and the requestLayout that
                        // follows does not call it again.
                        carouselViewProductImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        carouselViewProductImage.getLayoutParams().height = (int) height;
                        carouselViewProductImage.requestLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each row binds three elements: indented padding, a "label : value" text, and the
            // quantity wheel.
            recyclerViewProductQuantity.setAdapter(new BaseRecyclerViewAdapter.Builder<ProductGroupTreeElement>(mContext,
                    productGroupTreeElementDataset).setContentView(R.layout.list_product_group_quantity_row_item)
                    .addElement(new BaseRecyclerViewElement<LinearLayout, ProductGroupTreeElement>(R.id.linear_root_item) {
                        @Override
                        public void fillView(LinearLayout linearLayout, ProductGroupTreeElement data) {
                            // Indents the row by its tree depth from the base padding, so a row
                            // bound again keeps it. For example, a base of 16dp with level 3 gives
                            // 48dp.
                            linearLayout.setPadding(getResources().getDimensionPixelSize(R.dimen.default_component_margin) * data.level,
                                    linearLayout.getPaddingTop(),
                                    linearLayout.getPaddingRight(),
                                    linearLayout.getPaddingBottom());
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<ProductGroupTreeElement>(R.id.tv_product_group_label) {
                        @Override
                        public CharSequence getText(ProductGroupTreeElement data) {
                            return String.format("%s : %s", data.label, data.value);
                        }

                        @Override
                        public void fillView(TextView textView, ProductGroupTreeElement data, int position) {
                            super.fillView(textView, data, position);
                            // Lets a long click show the full label text in a dialog, useful when
                            // the text is cut off.
                            TextViewTools.addLongClickShowDialogTextListener(textView);
                        }
                    })
                    .addElement(new BaseRecyclerViewElement<WheelVerticalView, ProductGroupTreeElement>(R.id.wheel_product_group_quantity) {
                        @Override
                        public void fillView(WheelVerticalView wheelVerticalView, final ProductGroupTreeElement data) {
                            // A recycled wheel still holds the listener of the row it showed
                            // before, which goes first.
                            wheelVerticalView.removeChangingListener((OnWheelChangedListener) wheelVerticalView.getTag());
                            // Only leaf rows get a working wheel; other rows get a hidden
                            // single-entry wheel and no listener.
                            if (data.isLast) {
                                // Multiplier falls back to 1 when the rule is 0 or negative, which
                                // also keeps the rounding loop below from dividing by zero.
                                int multiplier = 1;
                                if (data.ruleMultiplier > 0) {
                                    multiplier = data.ruleMultiplier;
                                } else {
                                    multiplier = 1;
                                }
                                int minimal = 1;
                                if (data.ruleMinimal > 0) {
                                    minimal = data.ruleMinimal;
                                }
                                while ((minimal % multiplier) != 0) minimal++;
                                // The upper bound is the smaller of the rule maximum and stock,
                                // for example max 20 with stock 14 gives 14.
                                int maximal = (data.ruleMaximal < data.stock) ? data.ruleMaximal : data.stock;
                                List<WheelQuantityClass> wheelDataset = new ArrayList<>();
                                // Entry 0 always has quantity 0, labelled out-of-stock when no
                                // valid amount fits and don't-buy otherwise. With 6 to 14 in steps
                                // of 3, the entries are 0, 6, 9 and 12.
                                if (minimal > maximal) {
                                    wheelDataset.add(new WheelQuantityClass(0, getString(R.string.wheel_data_out_of_stock_label)));
                                } else {
                                    wheelDataset.add(new WheelQuantityClass(0, getString(R.string.wheel_data_dont_buy_label)));
                                }
                                for (int i = minimal; i <= maximal; i += multiplier) {
                                    wheelDataset.add(new WheelQuantityClass(i, String.format(getString(R.string.wheel_data_item_label), i)));
                                }
                                // Copied to an array because ArrayWheelAdapter takes an array; the
                                // same array is kept below for index lookups.
                                WheelQuantityClass[] wheelDatasetArr = new WheelQuantityClass[wheelDataset.size()];
                                wheelDatasetArr = wheelDataset.toArray(wheelDatasetArr);
                                ArrayWheelAdapter<WheelQuantityClass> adapter =
                                        new ArrayWheelAdapter<>(mContext, wheelDatasetArr);
                                adapter.setTextSize(16);
                                wheelVerticalView.setVisibleItems(2);
                                wheelVerticalView.setViewAdapter(adapter);
                                wheelVerticalView.setVisibility(View.VISIBLE);

                                // Wheel positions index into this array, so position 0 always maps
                                // to quantity 0.
                                final WheelQuantityClass[] finalWheelDataset = wheelDatasetArr;
                                OnWheelChangedListener listener = new OnWheelChangedListener() {
                                    @Override
                                    public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
                                        // Stores the chosen amount on the row, which both refresh
                                        // methods read.
                                        data.quantitySelected = finalWheelDataset[newValue].quantity;
                                        refreshTotalOrder();
                                        refreshButtonAddToCart();
                                    }
                                };
                                // Kept in the tag so the next bind of this recycled wheel can
                                // remove it.
                                wheelVerticalView.setTag(listener);
                                wheelVerticalView.addChangingListener(listener);
                                try {
                                    // Restores a quantity already in the cart for this row. It
                                    // moves the wheel only if that exact amount is one of the
                                    // current entries.
                                    TCart cart = dbHelper.getIDao(TCart.class).queryBuilder()
                                            .where().eq("productGroupLevel", data.level).and()
                                            .eq("productGroupId", data.productGroupId).queryForFirst();
                                    if (cart != null) {
                                        for (int i = 0; i < wheelDataset.size(); i++) {
                                            if (wheelDataset.get(i).quantity == cart.quantity) {
                                                wheelVerticalView.setCurrentItem(i);
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Non-leaf rows keep an adapter with one blank entry and stay
                                // hidden.
                                WheelQuantityClass[] wheelDataset = new WheelQuantityClass[1];
                                wheelDataset[0] = new WheelQuantityClass(0, "");
                                ArrayWheelAdapter<WheelQuantityClass> adapter =
                                        new ArrayWheelAdapter<>(mContext, wheelDataset);
                                adapter.setTextSize(16);
                                wheelVerticalView.setVisibleItems(2);
                                wheelVerticalView.setViewAdapter(adapter);
                                wheelVerticalView.setVisibility(View.GONE);
                            }
                        }
                    })
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the button only when the selected quantities across all rows add up to more than
     * zero.
     */
    private void refreshButtonAddToCart() {
        try {
            int totalItem = 0;
            for (ProductGroupTreeElement data : productGroupTreeElementDataset) {
                totalItem += data.quantitySelected;
            }
            if (totalItem > 0) btnAddToCart.setEnabled(true);
            else btnAddToCart.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row's quantity is multiplied by tProduct.price, so rows with 6 and 3 at a price of 1000
     * give 9000.
     */
    private void refreshTotalOrder() {
        try {
            float totalPrice = 0;
            for (ProductGroupTreeElement data : productGroupTreeElementDataset) {
                totalPrice +=
                        (data.quantitySelected
                                * tProduct.price);
            }
            tvTotalPriceOrder.setText(String.format(getString(R.string.text_view_total_price_order_text), H.formatCurrencyAndAddRp(totalPrice)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Compared by identity against the two views registered in findViews; other views do
        // nothing.
        if (v == btnAddToCart) {
            addToCart();
        } else if (v == tvSaveImage) {
            saveImage();
        }
    }

    private void saveImage() {
        try {
            // Does nothing until the photo request has filled the list.
            if (productPhotoDataset.size() > 0) {
                new SaveProductPhotoDialog(mContext, tProduct, productPhotoDataset).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Syncs each row with the cart by level and group id. A positive quantity updates or creates
     * the entry, and a zero quantity deletes an existing one. A row with no entry and zero
     * quantity is left alone.
     */
    private void addToCart() {
        try {
            for (ProductGroupTreeElement data : productGroupTreeElementDataset) {
                TCart cart = dbHelper.getIDao(TCart.class).queryBuilder()
                        .where().eq("productGroupLevel", data.level).and()
                        .eq("productGroupId", data.productGroupId).queryForFirst();
                if (cart != null && data.quantitySelected > 0) {
                    cart.quantity = data.quantitySelected;
                    dbHelper.getIDao(TCart.class).createOrUpdate(cart);
                } else if (cart != null && data.quantitySelected <= 0) {
                    dbHelper.getIDao(TCart.class).delete(cart);
                } else if (cart == null && data.quantitySelected > 0) {
                    cart = new TCart();
                    cart.productGroupLevel = data.level;
                    cart.productGroupId = data.productGroupId;
                    cart.quantity = data.quantitySelected;
                    // A new cart entry takes its selling type from the product, and that type also
                    // picks the cart screen below.
                    cart.sellingType = tProduct.sellingType;
                    dbHelper.getIDao(TCart.class).createOrUpdate(cart);
                }
            }
            // The toast and finish are reached only if every row was written; an exception
            // mid-loop skips them, with earlier rows already saved.
            H.toast(mContext, R.string.toast_message_product_order_add_to_cart);
            finish();
            // Only the two known selling types open a cart screen; any other type just closes this
            // one.
            if (TProduct.SELLING_TYPE_ECER.equals(tProduct.sellingType)) {
                startActivity(CartEcerActivity.getIntent(mContext));
            } else if (TProduct.SELLING_TYPE_GROSIR.equals(tProduct.sellingType)) {
                startActivity(CartGrosirActivity.getIntent(mContext));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void success(ProductGroupAll productGroupAll, Response response, PitaResponse pitaResponse) {
        if (pitaResponse.isOk()) {
            try {
                // Refreshes the displayed product only when the response carries one, then
                // rebuilds the group list using that product's id.
                TProduct temp = processProduct(productGroupAll);
                if (temp != null) {
                    tProduct = temp;
                    fillViews();
                }
                processProductGroupAll(productGroupAll);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pitaResponse.toast(mContext);
        }
    }

    /**
     * Scans the level 1, then level 2, then level 3 lists and returns at the first group whose
     * getProduct() is non-null. Returns null when no group has one or when reading throws.
     */
    private TProduct processProduct(ProductGroupAll productGroupAll) {
        try {
            if (productGroupAll.productGroup1 != null && productGroupAll.productGroup1.size() > 0) {
                for (TProductGroup1 tProductGroup1 : productGroupAll.productGroup1) {
                    if (tProductGroup1.getProduct() != null) {
                        return tProductGroup1.productId;
                    }
                }
            }
            if (productGroupAll.productGroup2 != null && productGroupAll.productGroup2.size() > 0) {
                for (TProductGroup2 tProductGroup2 : productGroupAll.productGroup2) {
                    if (tProductGroup2.getProduct() != null) {
                        return tProductGroup2.getProduct();
                    }
                }
            }
            if (productGroupAll.productGroup3 != null && productGroupAll.productGroup3.size() > 0) {
                for (TProductGroup3 tProductGroup3 : productGroupAll.productGroup3) {
                    if (tProductGroup3.getProduct() != null) {
                        return tProductGroup3.getProduct();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Saves every received group, then reads back only active groups for this product and links
     * each level to its active children. It then flattens the tree into
     * productGroupTreeElementDataset.
     */
    private void processProductGroupAll(ProductGroupAll productGroupAll) {
        try {
            for (TProductGroup1 tProductGroup1 : productGroupAll.productGroup1) {
                ModelSaver.saveTProductGroup1(dbHelper, tProductGroup1);
            }
            for (TProductGroup2 tProductGroup2 : productGroupAll.productGroup2) {
                ModelSaver.saveTProductGroup2(dbHelper, tProductGroup2);
            }
            for (TProductGroup3 tProductGroup3 : productGroupAll.productGroup3) {
                ModelSaver.saveTProductGroup3(dbHelper, tProductGroup3);
            }

            List<TProductGroup1> tProductGroup1List = dbHelper.getIDao(TProductGroup1.class).queryBuilder()
                    .where().eq("productId_id", tProduct.id).and().eq("active", 1).query();
            for (TProductGroup1 tProductGroup1 : tProductGroup1List) {
                tProductGroup1.tProductGroup2List = new ArrayList<>();
                tProductGroup1.tProductGroup2List.addAll(dbHelper.getIDao(TProductGroup2.class)
                        .queryBuilder().where().eq("productGroup1Id_id", tProductGroup1.id).and()
                        .eq("active", 1).query());
                // A group is a leaf when it has no active children, and every level 3 group is a
                // leaf. Only leaf rows get a quantity wheel.
                if (tProductGroup1.tProductGroup2List.size() > 0) {
                    tProductGroup1.isLast = 0;
                    for (TProductGroup2 tProductGroup2 : tProductGroup1.tProductGroup2List) {
                        tProductGroup2.tProductGroup3List = new ArrayList<>();
                        tProductGroup2.tProductGroup3List.addAll(dbHelper.getIDao(TProductGroup3.class)
                                .queryBuilder().where().eq("productGroup2Id_id", tProductGroup2.id).and()
                                .eq("active", 1).query());
                        if (tProductGroup2.tProductGroup3List.size() > 0) {
                            tProductGroup2.isLast = 0;
                            for (TProductGroup3 tProductGroup3 : tProductGroup2.tProductGroup3List) {
                                tProductGroup3.isLast = 1;
                            }
                        } else {
                            tProductGroup2.isLast = 1;
                        }
                    }
                } else {
                    tProductGroup1.isLast = 1;
                }
            }
            try {
                dbHelper.getIDao(TProductGroup3.class).deleteBuilder().delete();
                dbHelper.getIDao(TProductGroup2.class).deleteBuilder().delete();
                dbHelper.getIDao(TProductGroup1.class).deleteBuilder().delete();
                dbHelper.getIDao(TProduct.class).deleteBuilder().delete();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Flattens depth first: each level 1 group is followed by its level 2 children, each
            // of those by its level 3 children. Group A with children B (holding C and D) and E
            // gives rows A, B, C, D, E at levels 1, 2, 3, 3, 2.
            productGroupTreeElementDataset.clear();
            for (TProductGroup1 tProductGroup1 : tProductGroup1List) {
                // Every row starts at quantity 0, so a rebuild drops earlier wheel choices until
                // the adapter restores them from the cart.
                productGroupTreeElementDataset.add(new ProductGroupTreeElement(1, tProductGroup1.id, 0,
                        (tProductGroup1.isLast == 1) ? true : false, tProductGroup1.label, tProductGroup1.value,
                        tProductGroup1.stock, tProductGroup1.price, tProductGroup1.ruleMinimal,
                        tProductGroup1.ruleMaximal, tProductGroup1.ruleMultiplier));
                if (tProductGroup1.isLast == 0 && tProductGroup1.tProductGroup2List.size() > 0) {
                    for (TProductGroup2 tProductGroup2 : tProductGroup1.tProductGroup2List) {
                        productGroupTreeElementDataset.add(new ProductGroupTreeElement(2, tProductGroup2.id, 0,
                                (tProductGroup2.isLast == 1) ? true : false, tProductGroup2.label, tProductGroup2.value,
                                tProductGroup2.stock, tProductGroup2.price, tProductGroup2.ruleMinimal,
                                tProductGroup2.ruleMaximal, tProductGroup2.ruleMultiplier));
                        if (tProductGroup2.isLast == 0 && tProductGroup2.tProductGroup3List.size() > 0) {
                            for (TProductGroup3 tProductGroup3 : tProductGroup2.tProductGroup3List) {
                                productGroupTreeElementDataset.add(new ProductGroupTreeElement(3, tProductGroup3.id, 0,
                                        (tProductGroup3.isLast == 1) ? true : false, tProductGroup3.label, tProductGroup3.value,
                                        tProductGroup3.stock, tProductGroup3.price, tProductGroup3.ruleMinimal,
                                        tProductGroup3.ruleMaximal, tProductGroup3.ruleMultiplier));
                            }
                        }
                    }
                }
            }
            // Redraws the rows and resets the total and button to match the rebuilt list.
            recyclerViewProductQuantity.getAdapter().notifyDataSetChanged();
            refreshTotalOrder();
            refreshButtonAddToCart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void failure(RetrofitError retrofitError, PitaError pitaError) {
        // Request failures only show the error message and leave the screen as it is.
        pitaError.toast(mContext);
    }

    /**
     * One wheel entry: the quantity a pick stands for, and the label that toString returns for
     * display.
     */
    public static class WheelQuantityClass {
        int quantity;
        String label;

        public WheelQuantityClass(int quantity, String label) {
            this.quantity = quantity;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * One flattened tree row. Level (1 to 3) sets the indent and, with productGroupId, identifies
     * the cart entry. quantitySelected is written by the row's wheel listener.
     */
    public static class ProductGroupTreeElement implements Serializable {
        public int level = 0;
        public int productGroupId = -1;
        public int quantitySelected = 0;
        public boolean isLast = true;
        public String label;
        public String value;
        public int stock;
        public int price;
        public int ruleMinimal;
        public int ruleMaximal;
        public int ruleMultiplier;

        public ProductGroupTreeElement(int level, int productGroupId, int quantitySelected,
                                       boolean isLast, String label, String value, int stock, int price,
                                       int ruleMinimal, int ruleMaximal, int ruleMultiplier) {
            this.level = level;
            this.productGroupId = productGroupId;
            this.quantitySelected = quantitySelected;
            this.isLast = isLast;
            this.label = label;
            this.value = value;
            this.stock = stock;
            this.price = price;
            this.ruleMinimal = ruleMinimal;
            this.ruleMaximal = ruleMaximal;
            this.ruleMultiplier = ruleMultiplier;
        }
    }
}
