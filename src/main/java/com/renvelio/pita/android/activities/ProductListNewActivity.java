/*
 * Shows a list of products fetched by getProductListNew, in either a grid or a list layout, by
 * filling in the hooks that BaseProductListWithoutCategoryActivity declares. getFromServer starts
 * the request with a CustomCallback tied to this activity, and getPageTitle supplies the screen
 * title. The two adapter methods build BaseRecyclerViewAdapter instances over the inherited
 * productDataset. Both adapters bind the same product fields per row and differ only in the row
 * layout, and tapping a row opens ProductDetailActivity for that product.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;

public class ProductListNewActivity extends BaseProductListWithoutCategoryActivity {


    /**
     * Static factory for an explicit Intent to this screen; it carries no extras, so the screen
     * loads its products itself.
     */
    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, ProductListNewActivity.class);
    }

    @Override
    protected void getFromServer() {
        // This activity is passed to CustomCallback together with mContext, so the handling of the
        // result lives outside this method, and nothing here writes to productDataset.
        H.getService(mContext).getProductListNew("", new CustomCallback(mContext, this, true));
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.activity_product_list_new_title);
    }

    @Override
    protected RecyclerView.Adapter getRecyclerViewAdapterGrid() {
        // Grid variant: each addElement ties one view id in grid_product_new_row_item to one
        // TProduct field. The adapter is built over productDataset rather than its own list, so
        // the grid shows whatever the base class puts there.
        return new BaseRecyclerViewAdapter.Builder<TProduct>(mContext, productDataset)
                .setContentView(R.layout.grid_product_new_row_item)
                .setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<TProduct>() {
                    @Override
                    public void onItemRootClick(TProduct item, int position) {
                        // Opens the detail screen for the tapped row's product; position is not
                        // used.
                        startActivity(ProductDetailActivity.getIntent(mContext, item));
                    }
                })
                .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_product_thumbnail) {
                    @Override
                    public String getUrl(TProduct item) {
                        return item.thumbnailThumb;
                    }
                })
                .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_ribbon_right) {
                    @Override
                    public String getUrl(TProduct item) {
                        // No URL is given because this element sets its image itself in fillView,
                        // from local drawables.
                        return null;
                    }

                    @Override
                    public void fillView(ImageView imageView, TProduct item, int position) {
                        // The right ribbon is chosen from sellingType: ECER gives ic_ribbon_ecer
                        // and GROSIR gives ic_ribbon_grosir. Any other value leaves the ImageView
                        // as it was, and because equals is called on the constant, a null
                        // sellingType falls into that same case.
                        if (TProduct.SELLING_TYPE_ECER.equals(item.sellingType)) {
                            imageView.setImageResource(R.drawable.ic_ribbon_ecer);
                        } else if(TProduct.SELLING_TYPE_GROSIR.equals(item.sellingType)) {
                            imageView.setImageResource(R.drawable.ic_ribbon_grosir);
                        }
                    }
                })
                .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_name) {
                    @Override
                    public CharSequence getText(TProduct item) {
                        return item.name;
                    }
                })
                .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_price) {
                    @Override
                    public CharSequence getText(TProduct item) {
                        return H.formatCurrencyAndAddRp(item.price);
                    }
                })
                .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_stock) {
                    @Override
                    public CharSequence getText(TProduct item) {
                        // The stock value is formatted into the text_view_product_list_stock_text
                        // string, so that resource needs a placeholder that matches the type of
                        // item.stock. ProductListNewActivity.this makes explicit that the
                        // activity's getString is used from inside the anonymous element.
                        return String.format(ProductListNewActivity.this.getString(R.string.text_view_product_list_stock_text), item.stock);
                    }
                })
                .build();
    }

    @Override
    protected RecyclerView.Adapter getRecyclerViewAdapterList() {
        // List variant: same bindings and row click as the grid adapter, with only the row layout
        // different, so a change to one normally needs the same change in the other.
        return new BaseRecyclerViewAdapter.Builder<TProduct>(mContext, productDataset)
                .setContentView(R.layout.list_product_new_row_item)
                .setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<TProduct>() {
                    @Override
                    public void onItemRootClick(TProduct item, int position) {
                        startActivity(ProductDetailActivity.getIntent(mContext, item));
                    }
                })
                .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_product_thumbnail) {
                    @Override
                    public String getUrl(TProduct item) {
                        return item.thumbnailThumb;
                    }
                })
                .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_ribbon_right) {
                    @Override
                    public String getUrl(TProduct item) {
                        return null;
                    }

                    @Override
                    public void fillView(ImageView imageView, TProduct item, int position) {
                        if (TProduct.SELLING_TYPE_ECER.equals(item.sellingType)) {
                            imageView.setImageResource(R.drawable.ic_ribbon_ecer);
                        } else if(TProduct.SELLING_TYPE_GROSIR.equals(item.sellingType)) {
                            imageView.setImageResource(R.drawable.ic_ribbon_grosir);
                        }
                    }
                })
                .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_name) {
                    @Override
                    public CharSequence getText(TProduct item) {
                        return item.name;
                    }
                })
                .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_price) {
                    @Override
                    public CharSequence getText(TProduct item) {
                        return H.formatCurrencyAndAddRp(item.price);
                    }
                })
                .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_stock) {
                    @Override
                    public CharSequence getText(TProduct item) {
                        return String.format(ProductListNewActivity.this.getString(R.string.text_view_product_list_stock_text), item.stock);
                    }
                })
                .build();
    }
}
