/*
 * Factory methods that wrap province, city, district, delivery-agent and delivery-package lists in
 * spinner adapters. Every factory uses the same row layout, shows each item's name in the row's
 * title view, and reports the item's own id through the OnGetItemId hook rather than its list
 * position.
 */
package com.renvelio.pita.android.views.adapters;

import android.content.Context;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TCity;
import com.renvelio.pita.android.models.TDeliveryAgent;
import com.renvelio.pita.android.models.TDeliveryPackage;
import com.renvelio.pita.android.models.TDistrict;
import com.renvelio.pita.android.models.TProvince;
import com.renvelio.stdlib.views.adapters.BaseSpinnerAdapter;
import com.renvelio.stdlib.views.adapters.SpinnerTextViewElement;

import java.util.List;

public class AddressAdapters {
    /**
     * Builds a province adapter from the given list with the shared address row layout and a
     * single title element.
     */
    public static BaseSpinnerAdapter<TProvince> getProvinceAdapter(Context mContext, List<TProvince> provinceDataset) {
        return new BaseSpinnerAdapter.Builder<TProvince>(mContext, provinceDataset)
                .setContentView(R.layout.spinner_address_row_item)
                .addElement(new SpinnerTextViewElement<TProvince>(R.id.tv_spinner_title) {

                    @Override
                    public CharSequence getText(TProvince item, int position) {
                        // The row title is the province name; the position argument is not used.
                        return item.name;
                    }
                })
                .setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TProvince>() {

                    @Override
                    public int getItemId(TProvince item) {
                        // The province id is what the OnGetItemId hook reports for this row.
                        return item.id;
                    }
                }).build();
    }

    /**
     * Same structure as the province adapter, with only the element type changed; a change to the
     * row layout or title view id has to be made in all five factories.
     */
    public static BaseSpinnerAdapter<TCity> getCityAdapter(Context mContext, List<TCity> cityDataset) {
        return new BaseSpinnerAdapter.Builder<TCity>(mContext, cityDataset)
                .setContentView(R.layout.spinner_address_row_item)
                .addElement(new SpinnerTextViewElement<TCity>(R.id.tv_spinner_title) {

                    @Override
                    public CharSequence getText(TCity item, int position) {
                        return item.name;
                    }
                })
                .setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TCity>() {

                    @Override
                    public int getItemId(TCity item) {
                        // Returns the city's id, not its position in the list.
                        return item.id;
                    }
                })
                .build();
    }

    /**
     * District adapter: the name becomes the title and the id becomes the item id.
     */
    public static BaseSpinnerAdapter<TDistrict> getDistrictAdapter(Context mContext, List<TDistrict> districtDataset) {
        return new BaseSpinnerAdapter.Builder<TDistrict>(mContext, districtDataset)
                .setContentView(R.layout.spinner_address_row_item)
                .addElement(new SpinnerTextViewElement<TDistrict>(R.id.tv_spinner_title) {

                    @Override
                    public CharSequence getText(TDistrict item, int position) {
                        return item.name;
                    }
                })
                .setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TDistrict>() {

                    @Override
                    public int getItemId(TDistrict item) {
                        return item.id;
                    }
                }).build();
    }

    /**
     * Delivery agents reuse the address row layout and title view, so their rows look the same as
     * the address spinners.
     */
    public static BaseSpinnerAdapter<TDeliveryAgent> getDeliveryAgentAdapter(Context mContext, List<TDeliveryAgent> deliveryAgentDataset) {
        return new BaseSpinnerAdapter.Builder<TDeliveryAgent>(mContext, deliveryAgentDataset)
                .setContentView(R.layout.spinner_address_row_item)
                .addElement(new SpinnerTextViewElement<TDeliveryAgent>(R.id.tv_spinner_title) {

                    @Override
                    public CharSequence getText(TDeliveryAgent item, int position) {
                        return item.name;
                    }
                })
                .setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TDeliveryAgent>() {

                    @Override
                    public int getItemId(TDeliveryAgent item) {
                        return item.id;
                    }
                }).build();
    }

    /**
     * Delivery packages likewise use name and id; any item type passed to these builders needs
     * public name and id fields.
     */
    public static BaseSpinnerAdapter<TDeliveryPackage> getDeliveryPackageAdapter(Context mContext, List<TDeliveryPackage> deliveryPackageDataset) {
        return new BaseSpinnerAdapter.Builder<TDeliveryPackage>(mContext, deliveryPackageDataset)
                .setContentView(R.layout.spinner_address_row_item)
                .addElement(new SpinnerTextViewElement<TDeliveryPackage>(R.id.tv_spinner_title) {

                    @Override
                    public CharSequence getText(TDeliveryPackage item, int position) {
                        return item.name;
                    }
                })
                .setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TDeliveryPackage>() {

                    @Override
                    public int getItemId(TDeliveryPackage item) {
                        // Returns the package id for the hook; no factory in this class uses
                        // position-based ids.
                        return item.id;
                    }
                }).build();
    }
}
