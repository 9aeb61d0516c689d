/*
 * Shows sale products fetched by getProductListSale in a grid or list layout, by filling in the
 * hooks of BaseProductListWithoutCategoryActivity. getFromServer starts the request with a
 * CustomCallback tied to this activity, and getPageTitle supplies the title. The two adapter
 * methods build BaseRecyclerViewAdapter instances over the inherited productDataset. Compared with
 * a plain product row, each row here also has a left ribbon driven by isSale and the price before
 * discount beside the current price. Tapping any row opens ProductDetailActivity for that product.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;

public class ProductListSaleActivity extends BaseProductListWithoutCategoryActivity {


    /**
     * Static factory for an explicit Intent to this screen; no extras are attached, so the list is
     * loaded entirely by getFromServer.
     */
    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, ProductListSaleActivity.class);
    }

    @Override
    protected void getFromServer() {
        // The activity itself goes into CustomCallback, so the response is handled outside this
        // method and nothing here fills productDataset.
        H.getService(mContext).getProductListSale("", new CustomCallback(mContext, this, true));
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.activity_product_list_sale_title);
    }

    @Override
    protected RecyclerView.Adapter getRecyclerViewAdapterGrid() {
        // Grid variant. Elements are added in this order: thumbnail, right ribbon, left ribbon,
        // name, price, price before discount, stock. Each id refers to a view in
        // grid_product_sale_row_item, so a view removed from that layout must also be removed
        // here.
        return new BaseRecyclerViewAdapter.Builder<TProduct>(mContext, productDataset)
                .setContentView(R.layout.grid_product_sale_row_item)
                .setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<TProduct>() {
                    @Override
                    public void onItemRootClick(TProduct item, int position) {
                        // Opens the detail screen for the tapped row's product; position is
                        // ignored.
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
                        // Returns no URL because fillView below sets the image from a drawable
                        // instead.
                        return null;
                    }

                    @Override
                    public void fillView(ImageView imageView, TProduct item, int position) {
                        // ECER maps to ic_ribbon_ecer and GROSIR to ic_ribbon_grosir. Any other
                        // sellingType, null included since equals is called on the constant,
                        // leaves the ImageView untouched.
                        if (TProduct.SELLING_TYPE_ECER.equals(item.sellingType)) {
                            imageView.setImageResource(R.drawable.ic_ribbon_ecer);
                        } else if(TProduct.SELLING_TYPE_GROSIR.equals(item.sellingType)) {
                            imageView.setImageResource(R.drawable.ic_ribbon_grosir);
                        }
                    }
                })
                .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_ribbon_left) {
                    @Override
                    public String getUrl(TProduct item) {
                        // Returns no URL; this element only toggles the visibility of whatever
                        // image the layout gives it.
                        return null;
                    }

                    @Override
                    public void fillView(ImageView imageView, TProduct item, int position) {
                        // Only isSale equal to 1 shows the left ribbon. Every other value, for
                        // example 0 or 2, hides it with GONE, which also removes its space from
                        // the row. Because both branches set visibility, each bind fully decides
                        // this view's state.
                        if (item.isSale == 1) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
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
                .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_price_before_disc) {
                    @Override
                    public CharSequence getText(TProduct item) {
                        // priceBefore goes through the same formatter as price, so both prices
                        // look alike. It is bound for every row, whatever isSale holds.
                        return H.formatCurrencyAndAddRp(item.priceBefore);
                    }
                })
                .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_stock) {
                    @Override
                    public CharSequence getText(TProduct item) {
                        // The stock value fills the placeholder in
                        // text_view_product_list_stock_text; the outer activity's getString
                        // supplies the pattern.
                        return String.format(ProductListSaleActivity.this.getString(R.string.text_view_product_list_stock_text), item.stock);
                    }
                })
                .build();
    }

    @Override
    protected RecyclerView.Adapter getRecyclerViewAdapterList() {
        // List variant: same elements, order and click behaviour as the grid adapter, and only the
        // row layout differs. Keep the two in step when changing either.
        return new BaseRecyclerViewAdapter.Builder<TProduct>(mContext, productDataset)
                .setContentView(R.layout.list_product_sale_row_item)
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
                .addElement(new RecyclerViewElementImageView<TProduct>(R.id.iv_ribbon_left) {
                    @Override
                    public String getUrl(TProduct item) {
                        return null;
                    }

                    @Override
                    public void fillView(ImageView imageView, TProduct item, int position) {
                        // Same rule as the grid: exactly 1 shows the ribbon, and anything else
                        // hides it with GONE.
                        if (item.isSale == 1) {
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            imageView.setVisibility(View.GONE);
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
                .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_price_before_disc) {
                    @Override
                    public CharSequence getText(TProduct item) {
                        return H.formatCurrencyAndAddRp(item.priceBefore);
                    }
                })
                .addElement(new RecyclerViewElementTextView<TProduct>(R.id.tv_product_stock) {
                    @Override
                    public CharSequence getText(TProduct item) {
                        return String.format(ProductListSaleActivity.this.getString(R.string.text_view_product_list_stock_text), item.stock);
                    }
                })
                .build();
    }
}
