/*
 * Shows one cart product in a dialog: its name, a square photo carousel filled from the server,
 * and a list of its variant groups with the quantity of each already in the cart. The constructor
 * stores the activity and row item before calling findViews, which both looks up views and builds
 * the variant list from the row item. It then fills the name, and last starts the photo request
 * whose callback gives the carousel its pages. Tapping a carousel page opens a full-screen gallery
 * of all the fetched photos.
 */
package com.renvelio.pita.android.views.dialogs;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.CartProductRowItem;
import com.renvelio.pita.android.models.TCart;
import com.renvelio.pita.android.models.TProductGroup1;
import com.renvelio.pita.android.models.TProductGroup2;
import com.renvelio.pita.android.models.TProductGroup3;
import com.renvelio.pita.android.models.TProductPhoto;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.activities.FullScreenGalleryActivity;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CartDetailDialog extends MaterialDialog {

    /**
     * Used to inflate carousel pages, read resources and cart quantities, and start the gallery
     * activity.
     */
    public Activity mContext;
    public CartProductRowItem cartProductRowItem;
    private CarouselView carouselProductImage;
    private TextView tvProductName;
    private RecyclerView recyclerProductVariant;

    public CartDetailDialog(Activity _context, CartProductRowItem cartProductRowItem) {
        super(new MaterialDialog.Builder(_context).customView(R.layout.dialog_cart_detail, false));

        // Both fields must be set before findViews, which reads mContext for the layout manager
        // and cartProductRowItem for the variant rows.
        mContext = _context;
        this.cartProductRowItem = cartProductRowItem;

        findViews();
        fillViews();
        getProductPhotoFromServer();
    }

    private void getProductPhotoFromServer() {
        try {
            String filter = "";
            H.getService(mContext).getProductPhotoList(filter, cartProductRowItem.product.id, new CustomCallback<List<TProductPhoto>>(mContext, new PitaCallback<List<TProductPhoto>>() {
                @Override
                public void success(final List<TProductPhoto> tProductPhotos, Response response, PitaResponse pitaResponse) {
                    // Only an OK response gives the carousel its pages; otherwise, and on failure,
                    // the carousel is left as it was.
                    if (pitaResponse.isOk()) {
                        try {
                            carouselProductImage.setViewListener(new ViewListener() {
                                @Override
                                public View setViewForPosition(final int position) {
                                    View customView = LayoutInflater.from(mContext).inflate(R.layout.carousel_cart_detail_image_layout, null, false);
                                    try {
                                        ImageView ivProductThumbnail = (ImageView) customView.findViewById(R.id.iv_product_thumbnail);
                                        H.bindImage(ivProductThumbnail, tProductPhotos.get(position).photoUrl, R.drawable.ic_launcher);
                                    } catch (Exception e) { e.printStackTrace(); }

                                    customView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                // The gallery gets every fetched photo, not only
                                                // this one, and opens at the tapped position; for
                                                // example tapping page 2 of 5 opens all 5 photos
                                                // starting at index 2.
                                                ArrayList<FullScreenGalleryActivity.PhotoItem> photoItemArrayList = new ArrayList<>();
                                                for (TProductPhoto tProductPhoto : tProductPhotos) {
                                                    photoItemArrayList.add(new FullScreenGalleryActivity.PhotoItem(tProductPhoto.photoUrl));
                                                }
                                                mContext.startActivity(FullScreenGalleryActivity.getIntent(mContext, photoItemArrayList, position, R.drawable.ic_launcher));
                                            } catch (Exception e) { e.printStackTrace();}
                                        }
                                    });

                                    return customView;
                                }
                            });
                            // One page per photo; an empty list gives zero pages.
                            carouselProductImage.setPageCount(tProductPhotos.size());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error, PitaError pitaError) {

                }
            }));
        } catch (Exception e) { e.printStackTrace(); }
    }

    private void fillViews() {
        try {
            tvProductName.setText(cartProductRowItem.product.name);
        } catch (Exception e) { e.printStackTrace(); }

    }

    private void findViews() {
        carouselProductImage = (CarouselView) findViewById(R.id.carousel_product_image);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        recyclerProductVariant = (RecyclerView) findViewById(R.id.recycler_product_variant);

        recyclerProductVariant.setLayoutManager(new LinearLayoutManager(mContext));

        try {
            // The carousel's width is not known until layout, so its height is set from a global
            // layout callback.
            final ViewTreeObserver vto = carouselProductImage.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Make the carousel square once its width is known
                        double width = carouselProductImage.getWidth();
                        // Removed at once so the height is set only on the first layout pass;
                        // kept, it would run again after the requestLayout below.
                        carouselProductImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        // Height takes the width, e.g. 720 px wide gives 720 px high;
                        // requestLayout then applies the new height.
                        carouselProductImage.getLayoutParams().height = (int) width;
                        carouselProductImage.requestLayout();
                    } catch (Exception e) { e.printStackTrace(); }
                }
            });
        } catch (Exception e) { e.printStackTrace(); }

        try {
            // Flattens the group tree depth-first: each level-1 row is followed by its level-2
            // rows, each of which is followed by its level-3 rows. For example group A with
            // children A1 (holding A1x) and A2 gives rows A, A1, A1x, A2.
            List<CartProductVariantRowItem> cartProductVariantRowItemList = new ArrayList<>();
            // If productGroup1List is null, the exception lands in the outer catch and no adapter
            // is set, leaving the variant list empty.
            Iterator<TProductGroup1> iteratorTProductGroup1 = this.cartProductRowItem.productGroup1List.iterator();
            while (iteratorTProductGroup1.hasNext()) {
                TProductGroup1 tProductGroup1 = iteratorTProductGroup1.next();
                // Each row has its own try, so a failing group is skipped together with its
                // children while its siblings are still added.
                try {
                    // The level number is also passed to the cart quantity lookup, together with
                    // the group's id.
                    cartProductVariantRowItemList.add(new CartProductVariantRowItem(1, tProductGroup1.label, tProductGroup1.value, TCart.getQuantityInCart(mContext, 1, tProductGroup1.id)));

                    if (tProductGroup1.tProductGroup2List != null) {
                        Iterator<TProductGroup2> iteratorTProductGroup2 = tProductGroup1.tProductGroup2List.iterator();
                        while (iteratorTProductGroup2.hasNext()) {
                            TProductGroup2 tProductGroup2 = iteratorTProductGroup2.next();
                            try {
                                cartProductVariantRowItemList.add(new CartProductVariantRowItem(2, tProductGroup2.label, tProductGroup2.value, TCart.getQuantityInCart(mContext, 2, tProductGroup2.id)));

                                if (tProductGroup2.tProductGroup3List != null) {
                                    Iterator<TProductGroup3> iteratorTProductGroup3 = tProductGroup2.tProductGroup3List.iterator();
                                    while (iteratorTProductGroup3.hasNext()) {
                                        TProductGroup3 tProductGroup3 = iteratorTProductGroup3.next();
                                        try {
                                            cartProductVariantRowItemList.add(new CartProductVariantRowItem(3, tProductGroup3.label, tProductGroup3.value, TCart.getQuantityInCart(mContext, 3, tProductGroup3.id)));
                                        } catch (Exception e) { e.printStackTrace(); }
                                    }
                                }

                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    }

                } catch (Exception e) { e.printStackTrace(); }
            }
            recyclerProductVariant.setAdapter(new BaseRecyclerViewAdapter.Builder<>(mContext, cartProductVariantRowItemList)
                    .setLayoutRes(R.layout.list_cart_product_variant_row_item)
                    .addElement(new RecyclerViewElementTextView<CartProductVariantRowItem>(R.id.tv_product_variant_name) {
                        @Override
                        public CharSequence getText(CartProductVariantRowItem item) {
                            // Shown as "label : value", e.g. "Color : Red".
                            return String.format("%s : %s", item.label, item.value);
                        }

                        @Override
                        public void fillView(TextView textView, CartProductVariantRowItem item, int position) {
                            super.fillView(textView, item, position);
                            // From the base padding, so a row bound again is not indented further
                            textView.setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.default_component_margin_small) * item.level, textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom());
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<CartProductVariantRowItem>(R.id.tv_product_variant_quantity) {
                        @Override
                        public CharSequence getText(CartProductVariantRowItem item) {
                            // A zero or negative quantity shows empty text; a positive one is
                            // formatted into the quantity string resource.
                            return item.quantity > 0 ? String.format(mContext.getString(R.string.text_view_product_variant_quantity_text), item.quantity) : "";
                        }
                    })
                    .build()
            );
        } catch (Exception e) { e.printStackTrace(); }

    }


    /**
     * One flattened row of the variant list: level is 1 to 3 as set by findViews, and quantity is
     * the count already in the cart for that group.
     */
    public static class CartProductVariantRowItem implements Serializable {
        public int level;
        public String label;
        public String value;
        public int quantity;

        public CartProductVariantRowItem(int level, String label, String value, int quantity) {
            this.level = level;
            this.label = label;
            this.value = value;
            this.quantity = quantity;
        }
    }
}
