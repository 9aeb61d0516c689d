/*
 * Lets the user pick a province, city, district and delivery agent plus a parcel weight, then
 * fetches and lists the matching delivery prices. onCreate binds views and adapters, seeds each
 * spinner list with a placeholder entry, and then requests provinces and delivery agents. Choosing
 * a province loads its cities, and choosing a city loads its districts; each load refills its list
 * field and notifies the spinner's adapter. The check button validates the selections and the
 * weight, records the weight, and requests prices. The activity itself is that request's callback,
 * filtering the answer into the rows the recycler shows.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TCity;
import com.renvelio.pita.android.models.TDeliveryAgent;
import com.renvelio.pita.android.models.TDeliveryPrice;
import com.renvelio.pita.android.models.TDistrict;
import com.renvelio.pita.android.models.TProvince;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.utils.EditTextValidator;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewElement;
import com.renvelio.stdlib.views.adapters.BaseSpinnerAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;
import com.renvelio.stdlib.views.adapters.SpinnerTextViewElement;
import com.renvelio.stdlib.views.components.NewRecyclerViewListSeparator;
import com.renvelio.stdlib.views.dialogs.CustomAlertDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class CheckDeliveryPriceActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        PitaCallback<List<TDeliveryPrice>> {

    /**
     * Builds an explicit intent for this screen; no extras are needed because all input is picked
     * on screen.
     */
    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, CheckDeliveryPriceActivity.class);
    }

    /**
     * Order matters here: findViews must run before fillViews, because fillViews notifies the
     * adapters that findViews attaches. Run the other way round, getAdapter() would return null,
     * the call on it would throw, and each try block would swallow that, skipping the refresh.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_delivery_price);

        setTitle(getString(R.string.activity_check_delivery_cost_title));
        enabledBackButton();
        
        findViews();
        fillViews();

        // Only provinces and delivery agents are loaded up front; cities and districts wait for a
        // selection in onItemSelected.
        getFromServer();
    }
    
    /**
     * Each request has its own try block, so an exception while starting the province request does
     * not stop the delivery agent request.
     */
    private void getFromServer() {
        try { getProvinceListFromServer(); } catch (Exception e) { e.printStackTrace(); }
        try { getDeliveryAgentListFromServer(); } catch (Exception e) { e.printStackTrace(); }
    }
    
    private Spinner spinnerProvince;
    private Spinner spinnerCity;
    private Spinner spinnerDistrict;
    private Spinner spinnerDeliveryAgent;
    private EditText etWeight;
    private RecyclerView recyclerDeliveryPackage;
    private Button btnCheckDeliveryPrice;

    /**
     * Rows shown by the recycler; this list changes only in success after a price check.
     */
    private List<TDeliveryPrice> deliveryPriceList = new ArrayList<>();
    /**
     * The weight the shown prices were checked for; the field may have been edited since.
     */
    private String checkedWeight = "1";
    /**
     * Backing lists for the four spinners. Each holds a placeholder entry at index 0, followed by
     * server data; the placeholder is added in fillViews and re-added before every refill.
     */
    private List<TProvince> provinceDataset = new ArrayList<>();
    private List<TCity> cityDataset = new ArrayList<>();
    private List<TDistrict> districtDataset = new ArrayList<>();
    private List<TDeliveryAgent> deliveryAgentDataset = new ArrayList<>();

    /**
     * Requests all provinces. On an OK response the list is rebuilt with the placeholder first and
     * then the server entries, so the placeholder appears exactly once even though fillViews
     * already added one. A non-OK response or a transport failure only shows a toast and leaves
     * the current list as it is.
     */
    private void getProvinceListFromServer() {
        try {
            H.getService(mContext)
                    .getProvinceList(
                            "",
                            new CustomCallback<List<TProvince>>(mContext, new PitaCallback<List<TProvince>>() {
                                @Override
                                public void success(List<TProvince> tProvinces, Response response, PitaResponse pitaResponse) {
                                    if (pitaResponse.isOk()) {
                                        try {
                                            provinceDataset.clear();
                                            provinceDataset.add(TProvince.getDefaultProvinceForSpinner(mContext));
                                            provinceDataset.addAll(tProvinces);
                                            ((BaseAdapter) spinnerProvince.getAdapter()).notifyDataSetChanged();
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
                            })
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onItemSelected with the chosen province id. Rebuilds cityDataset the same way as
     * the province list and then forces the selection back to index 0, the placeholder. A city
     * chosen under an earlier province therefore does not stay selected.
     */
    private void getCityListFromServer(int provinceId) {
        try {
            H.getService(mContext)
                    .getCityListFromProvinceId(
                            "",
                            provinceId,
                            new CustomCallback<List<TCity>>(mContext, new PitaCallback<List<TCity>>() {
                                @Override
                                public void success(List<TCity> tCities, Response response, PitaResponse pitaResponse) {
                                    if (pitaResponse.isOk()) {
                                        try {
                                            cityDataset.clear();
                                            cityDataset.add(TCity.getDefaultCityForSpinner(mContext));
                                            cityDataset.addAll(tCities);
                                            ((BaseAdapter) spinnerCity.getAdapter()).notifyDataSetChanged();
                                            spinnerCity.setSelection(0);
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
                            })
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern for the districts of the given city id: the selection returns to the
     * placeholder at index 0 after each refill.
     */
    private void getDistrictListFromServer(int cityId) {
        try {
            H.getService(mContext)
                    .getDistrictListFromCityId(
                            "",
                            cityId,
                            new CustomCallback<List<TDistrict>>(mContext, new PitaCallback<List<TDistrict>>() {
                                @Override
                                public void success(List<TDistrict> tDistricts, Response response, PitaResponse pitaResponse) {
                                    if (pitaResponse.isOk()) {
                                        try {
                                            districtDataset.clear();
                                            districtDataset.add(TDistrict.getDefaultDistrictForSpinner(mContext));
                                            districtDataset.addAll(tDistricts);
                                            ((BaseAdapter) spinnerDistrict.getAdapter()).notifyDataSetChanged();
                                            spinnerDistrict.setSelection(0);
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
                            })
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads delivery agents but keeps, after the placeholder, only those whose active field equals
     * 1. For example, from agents with active values 1, 0 and 1, the spinner shows the placeholder
     * plus two entries.
     */
    private void getDeliveryAgentListFromServer() {
        try {
            H.getService(mContext)
                    .getDeliveryAgentList(
                            "",
                            new CustomCallback<List<TDeliveryAgent>>(mContext, new PitaCallback<List<TDeliveryAgent>>() {
                                @Override
                                public void success(List<TDeliveryAgent> tDeliveryAgents, Response response, PitaResponse pitaResponse) {
                                    if (pitaResponse.isOk()) {
                                        try {
                                            deliveryAgentDataset.clear();
                                            deliveryAgentDataset.add(TDeliveryAgent.getDefaultDeliveryAgentForSpinner(mContext));
                                            for (TDeliveryAgent tempDeliveryAgent : tDeliveryAgents) {
                                                if (tempDeliveryAgent.active == 1) {
                                                    deliveryAgentDataset.add(tempDeliveryAgent);
                                                }
                                            }
                                            ((BaseAdapter) spinnerDeliveryAgent.getAdapter()).notifyDataSetChanged();
                                            spinnerDeliveryAgent.setSelection(0);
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
                            })
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the weight field a starting value of 1 and puts one placeholder into each spinner
     * list, so the spinners show an entry before any server answer. Each step has its own try
     * block, so one failing step does not skip the rest.
     */
    private void fillViews() {
        try { etWeight.setText("1"); } catch (Exception e) { e.printStackTrace(); }
        try {
            provinceDataset.add(TProvince.getDefaultProvinceForSpinner(mContext));
            ((BaseAdapter) spinnerProvince.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) { e.printStackTrace(); }
        try {
            cityDataset.add(TCity.getDefaultCityForSpinner(mContext));
            ((BaseAdapter) spinnerCity.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) { e.printStackTrace(); }
        try {
            districtDataset.add(TDistrict.getDefaultDistrictForSpinner(mContext));
            ((BaseAdapter) spinnerDistrict.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) { e.printStackTrace(); }
        try {
            deliveryAgentDataset.add(TDeliveryAgent.getDefaultDeliveryAgentForSpinner(mContext));
            ((BaseAdapter) spinnerDeliveryAgent.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Only the province and city spinners get a selection listener, since they drive the next list
     * load; the district and delivery agent selections are read later in onClick. All adapters are
     * built here over the dataset fields, so this must run before fillViews and before any
     * response refills those lists.
     */
    private void findViews() {
        spinnerProvince = (Spinner) findViewById(R.id.spinner_province);
        spinnerCity = (Spinner) findViewById(R.id.spinner_city);
        spinnerDistrict = (Spinner) findViewById(R.id.spinner_district);
        spinnerDeliveryAgent = (Spinner) findViewById(R.id.spinner_delivery_agent);

        etWeight = (EditText) findViewById(R.id.et_weight);

        recyclerDeliveryPackage = (RecyclerView) findViewById(R.id.recycler_delivery_package);
        recyclerDeliveryPackage.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerDeliveryPackage.addItemDecoration(new NewRecyclerViewListSeparator(R.dimen.default_component_margin_small));
        recyclerDeliveryPackage.setNestedScrollingEnabled(false);

        btnCheckDeliveryPrice = (Button) findViewById(R.id.btn_check_delivery_price);

        spinnerProvince.setOnItemSelectedListener(this);
        spinnerCity.setOnItemSelectedListener(this);
        spinnerDistrict.setOnItemSelectedListener(this);
        btnCheckDeliveryPrice.setOnClickListener(this);

        // Any editor action from the keyboard, whatever its actionId, is routed to the check
        // button, so the keyboard's action key runs the same validation as a tap. Returning true
        // marks the action as handled.
        try { etWeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                try { btnCheckDeliveryPrice.performClick(); } catch (Exception e) { e.printStackTrace(); }
                return true;
            }
        }); } catch (Exception e) { e.printStackTrace(); }

        try { recyclerDeliveryPackage.setAdapter(new BaseRecyclerViewAdapter.Builder<TDeliveryPrice>(mContext, deliveryPriceList)
                .setContentView(R.layout.list_delivery_price_row_item)
                .addElement(new BaseRecyclerViewElement<View, TDeliveryPrice>(R.id.view_delivery_package_indicator) {
                    @Override
                    public void fillView(View view, TDeliveryPrice data, int position) {
                        // The indicator colour cycles by row position through red, blue and
                        // yellow: rows 0, 1, 2 and 3 get red, blue, yellow and red. The palette is
                        // rebuilt on every bind.
                        int[] pouchColorList = new int[] {
                                mContext.getResources().getColor(R.color.red),
                                mContext.getResources().getColor(R.color.blue),
                                mContext.getResources().getColor(R.color.yellow)
                        };
                        view.setBackgroundColor(pouchColorList[position % pouchColorList.length]);
                    }

                    // This overload without a position is left empty; the colours come from the
                    // positional overload above.
                    @Override
                    public void fillView(View view, TDeliveryPrice data) { }
                })
                .addElement(new RecyclerViewElementTextView<TDeliveryPrice>(R.id.tv_delivery_package_name) {
                    @Override
                    public CharSequence getText(TDeliveryPrice data) {
                        return data.deliveryPackageId.name;
                    }
                })
                .addElement(new RecyclerViewElementTextView<TDeliveryPrice>(R.id.tv_delivery_package_price) {
                    @Override
                    public CharSequence getText(TDeliveryPrice data) {
                        // Price text for a row: the unit price times the weight rounded up to
                        // whole units. It is computed from checkedWeight rather than the live
                        // field, so editing the weight changes nothing shown until the next check.
                        // If the weight text cannot be parsed, the exception is caught and the row
                        // shows an empty string.
                        String price = "";
                        try {
                            // Tolerance subtracted before the weight is rounded up to a whole unit
                            double weightTolerance = -Config.WEIGHT_SUB_FOR_DELIVERY;
                            double weight = weightTolerance + Double.parseDouble(checkedWeight);

                            // A weight at or below zero after the tolerance is taken off is
                            // treated as 1, so at least one unit is charged; for example, a result
                            // of -0.2 becomes 1.
                            if (weight <= 0) {
                                weight = 1;
                            }

                            // Rounds up to whole units: a value of 2.2 becomes 3, so a unit price
                            // of 10000 is shown formatted as 30000.
                            double hasil = Math.ceil(weight);
                            price = H.formatCurrencyAndAddRp(data.price * hasil);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return price;
                    }
                })
                .build()
        ); } catch (Exception e) { e.printStackTrace(); }

        // Each spinner adapter is given the item's id field as its item id. The selection checks
        // in onClick and onItemSelected compare the selected item id with -1 to tell whether a
        // real choice was made.
        try { spinnerProvince.setAdapter(new BaseSpinnerAdapter.Builder<TProvince>(mContext, provinceDataset)
                .setContentView(R.layout.spinner_address_row_item)
                .addElement(new SpinnerTextViewElement<TProvince>(R.id.tv_spinner_title) {
                    @Override
                    public CharSequence getText(TProvince data, int position) {
                        return data.name;
                    }
                })
                .setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TProvince>() {
                    @Override
                    public int getItemId(TProvince data) {
                        return data.id;
                    }
                })
                .build()
        ); } catch (Exception e) { e.printStackTrace(); }

        try { spinnerCity.setAdapter(new BaseSpinnerAdapter.Builder<TCity>(mContext, cityDataset)
                .setContentView(R.layout.spinner_address_row_item)
                .addElement(new SpinnerTextViewElement<TCity>(R.id.tv_spinner_title) {
                    @Override
                    public CharSequence getText(TCity data, int position) {
                        return data.name;
                    }
                })
                .setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TCity>() {
                    @Override
                    public int getItemId(TCity data) {
                        return data.id;
                    }
                })
                .build()
        ); } catch (Exception e) { e.printStackTrace(); }

        try { spinnerDistrict.setAdapter(new BaseSpinnerAdapter.Builder<TDistrict>(mContext, districtDataset)
                .setContentView(R.layout.spinner_address_row_item)
                .addElement(new SpinnerTextViewElement<TDistrict>(R.id.tv_spinner_title) {
                    @Override
                    public CharSequence getText(TDistrict data, int position) {
                        return data.name;
                    }
                })
                .setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TDistrict>() {
                    @Override
                    public int getItemId(TDistrict data) {
                        return data.id;
                    }
                })
                .build()
        ); } catch (Exception e) { e.printStackTrace(); }

        try { spinnerDeliveryAgent.setAdapter(new BaseSpinnerAdapter.Builder<TDeliveryAgent>(mContext, deliveryAgentDataset)
                .setContentView(R.layout.spinner_address_row_item)
                .addElement(new SpinnerTextViewElement<TDeliveryAgent>(R.id.tv_spinner_title) {
                    @Override
                    public CharSequence getText(TDeliveryAgent data, int position) {
                        return data.name;
                    }
                })
                .setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<TDeliveryAgent>() {
                    @Override
                    public int getItemId(TDeliveryAgent data) {
                        return data.id;
                    }
                })
                .build()
        ); } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onClick(View v) {
        // Validates in a fixed order: province, city, district, delivery agent, then weight. The
        // first unmet condition shows its toast and shakes that spinner, and the later conditions
        // are not checked. A selection counts as made only when its item id is not -1.
        if (v == btnCheckDeliveryPrice) {

            if (spinnerProvince.getSelectedItemId() != -1) {
                if (spinnerCity.getSelectedItemId() != -1) {
                    if (spinnerDistrict.getSelectedItemId() != -1) {
                        if (spinnerDeliveryAgent.getSelectedItemId() != -1) {
                            // Only emptiness of the weight is checked here; the number itself is
                            // parsed later, per row, when prices are drawn.
                            EditTextValidator.EditTextSet[] editTextSets = {
                                    new EditTextValidator.EditTextSet(
                                            etWeight,
                                            EditTextValidator.Rule.NOT_EMPTY,
                                            R.string.toast_message_weight_empty
                                    )
                            };
                            if (EditTextValidator.checkAll(editTextSets)) {
                                checkDeliveryPrice();
                            }
                        } else {
                            H.toast(mContext, R.string.toast_message_delivery_agent_not_selected);
                            H.shakeView(spinnerDeliveryAgent);
                        }
                    } else {
                        H.toast(mContext, R.string.toast_message_district_not_selected);
                        H.shakeView(spinnerDistrict);
                    }
                } else {
                    H.toast(mContext, R.string.toast_message_city_not_selected);
                    H.shakeView(spinnerCity);
                }
            } else {
                H.toast(mContext, R.string.toast_message_province_not_selected);
                H.shakeView(spinnerProvince);
            }

        }
    }

    /**
     * Stores the weight text first, so rows drawn from the coming answer are priced with the
     * weight that was asked for. The request carries a TDeliveryPrice whose updated field is set
     * to time 0 (the epoch), plus the selected agent and district ids narrowed from long to int.
     * This activity is passed as both context and callback, so the answer arrives in success or
     * failure below.
     */
    private void checkDeliveryPrice() {
        try {
            checkedWeight = etWeight.getText().toString();
            TDeliveryPrice deliveryPrice = new TDeliveryPrice();
            deliveryPrice.updated = new Date(0);
            H.getService(mContext)
                    .getDeliveryPriceListFromDeliveryAgentAndDistrict(
                            deliveryPrice,
                            (int) spinnerDeliveryAgent.getSelectedItemId(),
                            (int) spinnerDistrict.getSelectedItemId(),
                            new CustomCallback<List<TDeliveryPrice>>(
                                    this,
                                    this,
                                    true
                            )
                    );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spinnerProvince) {
            try {
                if ((int) spinnerProvince.getSelectedItemId() != -1) {
                    getCityListFromServer((int) spinnerProvince.getSelectedItemId());
                }
            } catch (Exception e) { e.printStackTrace(); }
        } else if (parent == spinnerCity) {
            try {
                if (spinnerCity.getSelectedItemId() != -1) {
                    getDistrictListFromServer((int) spinnerCity.getSelectedItemId());
                }
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void success(List<TDeliveryPrice> tDeliveryPrices, Response response, PitaResponse pitaResponse) {
        if (pitaResponse.isOk()) {
            try {
                deliveryPriceList.clear();
                if (tDeliveryPrices != null) {
                    if (tDeliveryPrices.size() > 0) {
                        for (TDeliveryPrice tempDeliveryPrice : tDeliveryPrices) {
                            if (tempDeliveryPrice.active == 1) {
                                if (tempDeliveryPrice.deliveryPackageId.active == 1) {
                                    deliveryPriceList.add(tempDeliveryPrice);
                                }
                            }
                        }
                    } else {
                        new CustomAlertDialog(
                                mContext,
                                R.string.toast_message_delivery_price_not_found_for_district_and_delivery_agent,
                                R.string.dialog_button_close_text
                        ).show();
                    }
                } else {
                    new CustomAlertDialog(
                            mContext,
                            R.string.toast_message_delivery_price_not_found_for_district_and_delivery_agent,
                            R.string.dialog_button_close_text
                    ).show();
                }

                // The refresh runs on every OK path, so an earlier result disappears when the new
                // answer is empty.
                recyclerDeliveryPackage.getAdapter().notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            pitaResponse.showDialog(mContext);
        }
    }

    /**
     * Transport or server failure of the price request; rows from the previous check stay visible.
     */
    @Override
    public void failure(RetrofitError retrofitError, PitaError pitaError) {
        pitaError.showDialog(mContext);
    }
}
