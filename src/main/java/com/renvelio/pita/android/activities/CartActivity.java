/*
 * Runs a cart checkout screen: it rebuilds the cart's product list from group data fetched over
 * Retrofit, lets the user choose a shipping method, prices the delivery, and hands an order to
 * CartSummaryActivity. onCreate first binds the views and adapters in findViews, then seeds
 * placeholder and reseller rows in fillViews, then fires the cart, province and delivery-agent
 * requests. The callbacks of those requests refill the shared dataset lists and notify their
 * spinners. Spinner and checkbox listeners route every change through refreshDeliveryPrice, which
 * sets deliveryPrice locally, from a server quote, or to zero, and refreshTotalEstimasi adds it to
 * the product subtotal. continueToNextStep validates the chosen method, builds a TOrderMaster and
 * waits for a result, closing the cart on RESULT_OK.
 */
package com.renvelio.pita.android.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.joanzapata.iconify.widget.IconTextView;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.CartProductRowItem;
import com.renvelio.pita.android.models.ModelSaver;
import com.renvelio.pita.android.models.TCart;
import com.renvelio.pita.android.models.TCity;
import com.renvelio.pita.android.models.TDeliveryAgent;
import com.renvelio.pita.android.models.TDeliveryPackage;
import com.renvelio.pita.android.models.TDeliveryPrice;
import com.renvelio.pita.android.models.TDistrict;
import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.models.TProductGroup1;
import com.renvelio.pita.android.models.TProductGroup2;
import com.renvelio.pita.android.models.TProductGroup3;
import com.renvelio.pita.android.models.TProvince;
import com.renvelio.pita.android.models.TReseller;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.pita.android.views.adapters.AddressAdapters;
import com.renvelio.pita.android.views.dialogs.CartDetailDialog;
import com.renvelio.stdlib.utils.EditTextValidator;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewElement;
import com.renvelio.stdlib.views.adapters.BaseSpinnerAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;
import com.renvelio.stdlib.views.adapters.SpinnerTextViewElement;
import com.renvelio.stdlib.views.components.NewRecyclerViewListSeparator;
import com.renvelio.stdlib.views.dialogs.CustomAlertDialog;
import com.renvelio.stdlib.views.dialogs.CustomConfirmationDialog;
import com.renvelio.stdlib.views.dialogs.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Subclasses decide which cart rows exist (getCartList) and which shipping methods are offered
 * (getShippingMethod). The activity is its own click, selection and checkbox listener, so each
 * handler below tells sources apart by comparing the view against the fields.
 */
public abstract class CartActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Item ids reported by the shipping-method spinner, whose setOnGetItemId maps each entry's key
     * to its id. getShippingMethod entries must use these keys, or onItemSelected,
     * refreshDeliveryPrice and continueToNextStep will not recognise them. The -1 value is also
     * compared against the address and delivery spinners' selected ids to mean nothing is chosen
     * yet.
     */
    public static final int SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID = -1;
    public static final int SPINNER_SHIPPING_METHOD_ON_THE_SPOT_ID = 1;
    public static final int SPINNER_SHIPPING_METHOD_EXPEDITION_ID = 2;
    public static final int SPINNER_SHIPPING_METHOD_TITIP_TOKO_ID = 3;
    public static final int SPINNER_SHIPPING_METHOD_DROPSHIP_ID = 4;

    /**
     * Request code for the summary screen started by continueToNextStep; onActivityResult closes
     * this activity only when a result with this code comes back as RESULT_OK.
     */
    public static final int REQUEST_CODE_ORDER_SEQUENCE = 2137;

    private LinearLayout linearCartUnavailable, linearCartAvailable;
    private IconTextView tvExpandCollapseCart;

    private RecyclerView recyclerCart;
    private Button btnContinueShopping, btnContinueToStep2;

    /**
     * Its selected id decides which of the four method panels below is visible and how the
     * delivery charge is computed.
     */
    private Spinner spinnerShippingMethod;
    private LinearLayout linearShippingMethodAmbilDiToko;
    private LinearLayout linearShippingMethodKirimEkspedisi;
    private EditText etShippingMethodKirimEkspedisiAddress;
    private Spinner spinnerShippingMethodKirimEkspedisiProvince, spinnerShippingMethodKirimEkspedisiCity, spinnerShippingMethodKirimEkspedisiDistrict;
    /**
     * When checked, the expedition panel swaps its agent and package spinners for free-text agent,
     * package and per-unit price fields, as handled in onCheckedChanged.
     */
    private CheckBox checkBoxShippingMethodKirimEkspedisiUseAnotherExpedition;
    private LinearLayout linearShippingMethodKirimEkspedisiExpeditionSpinner;
    private Spinner spinnerShippingMethodKirimEkspedisiExpeditionAgent, spinnerShippingMethodKirimEkspedisiExpeditionPackage;
    private LinearLayout linearShippingMethodKirimEkspedisiExpeditionEditText;
    private EditText etShippingMethodKirimEkspedisiExpeditionAgent, etShippingMethodKirimEkspedisiExpeditionPackage, etShippingMethodKirimEkspedisiExpeditionPrice;
    private LinearLayout linearShippingMethodTitipToko;
    private EditText etShippingMethodTitipTokoShopName, etShippingMethodTitipTokoAddress;
    private LinearLayout linearShippingMethodDropship;
    private EditText etShippingMethodDropshipSenderName, etShippingMethodDropshipSenderPhoneNumber;
    private EditText etShippingMethodDropshipReceiverName, etShippingMethodDropshipReceiverPhoneNumber;
    private EditText etShippingMethodDropshipAddress;
    private Spinner spinnerShippingMethodDropshipProvince, spinnerShippingMethodDropshipCity, spinnerShippingMethodDropshipDistrict;
    private CheckBox checkBoxShippingMethodDropshipUseAnotherExpedition;
    private Spinner spinnerShippingMethodDropshipExpeditionAgent, spinnerShippingMethodDropshipExpeditionPackage;

    private TextView tvTotalPriceCart;

    /**
     * Rows bound to recyclerCart's adapter. getCartFromServer rebuilds them, every price
     * calculation reads them, and each order launch copies them into a new ArrayList for the
     * intent.
     */
    public List<CartProductRowItem> cartProductDataset = new ArrayList<>();

    /**
     * Current delivery charge, added to the product subtotal by refreshTotalEstimasi.
     * refreshDeliveryPrice, the asynchronous price callback and continueToNextStep write it, and
     * it becomes the order's deliveryCost.
     */
    double deliveryPrice = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cart);

        enabledBackButton();
        setTitle(getString(R.string.activity_cart_title));
        // findViews must run before fillViews, because it attaches the adapters that fillViews and
        // the request callbacks later reach through getAdapter() and notify.
        findViews();
        fillViews();

        // Requests start only after the adapters exist, since their callbacks cast and notify
        // those adapters.
        getFromServer();
    }

    /**
     * Three independent asynchronous loads whose replies may arrive in any order; each reply
     * touches only its own dataset lists and spinners.
     */
    private void getFromServer() {
        getCartFromServer();
        getProvinceListFromServer();
        getDeliveryAgentListFromServer();
    }

    /**
     * Filled only by fillViews with the reseller's own province; the province request below
     * refills the dropship list instead.
     */
    public List<TProvince> expeditionProvinceDataset = new ArrayList<>();

    private void getProvinceListFromServer() {
        try {
            // The reply replaces dropshipProvinceDataset only; the expedition province spinner
            // keeps what fillViews gave it.
            H.getService(mContext).getProvinceList("", new CustomCallback<>(mContext, new PitaCallback<List<TProvince>>() {
                @Override
                public void success(List<TProvince> tProvinces, Response response, PitaResponse pitaResponse) {
                    // Clearing and re-adding the placeholder keeps it at index 0, so the spinner's
                    // first row still means no choice after a reload.
                    dropshipProvinceDataset.clear();
                    dropshipProvinceDataset.add(TProvince.getDefaultProvinceForSpinner(mContext));

                    if (pitaResponse.isOk()) {
                        for (TProvince tProvince : tProvinces) {
                            try {
                                // Only provinces with active == 1 are offered. An exception on one
                                // element is logged and the remaining provinces are still added.
                                if (tProvince.active == 1) {
                                    dropshipProvinceDataset.add(tProvince);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ((BaseSpinnerAdapter) spinnerShippingMethodDropshipProvince.getAdapter()).notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError error, PitaError pitaError) {
                    // On failure the same request is sent again with this same callback object, so
                    // the list is requested repeatedly until a success arrives, with no error
                    // shown to the user.
                    H.getService(mContext).getProvinceList("", new CustomCallback<>(mContext, this));
                }
            }, true));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads one city spinner for the given province id. The caller passes the target list and
     * spinner, so the same method can serve any address panel; onItemSelected calls it when the
     * dropship province changes.
     */
    public void getCityListFromServer(int provinceId, final List<TCity> cityDataset, final Spinner spinnerCity) {
        H.getService(mContext).getCityListFromProvinceId("", provinceId, new CustomCallback<>(mContext, new PitaCallback<List<TCity>>() {
            @Override
            public void success(List<TCity> tCities, Response response, PitaResponse pitaResponse) {
                if (pitaResponse.isOk()) {
                    try {
                        // The list is replaced only on an ok response; on a not-ok reply or a
                        // failure the old cities stay and a toast is shown.
                        cityDataset.clear();
                        cityDataset.add(TCity.getDefaultCityForSpinner(mContext));
                        cityDataset.addAll(tCities);
                        ((BaseAdapter) spinnerCity.getAdapter()).notifyDataSetChanged();
                        // Resetting to row 0 puts the placeholder back, so a city belonging to the
                        // previous province cannot stay selected.
                        spinnerCity.setSelection(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pitaResponse.toast(mContext);
                }
            }

            @Override
            public void failure(RetrofitError error, PitaError pitaError) {
                pitaError.toast(mContext);
            }
        }));
    }

    /**
     * Same pattern as getCityListFromServer one level down: it fills the given district list for a
     * city and resets the spinner to its placeholder row.
     */
    public void getDistrictListFromServer(int cityId, final List<TDistrict> districtDataset, final Spinner spinnerDistrict) {
        H.getService(mContext).getDistrictListFromCityId("", cityId, new CustomCallback<>(mContext, new PitaCallback<List<TDistrict>>() {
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
            public void failure(RetrofitError error, PitaError pitaError) {
                pitaError.toast(mContext);
            }
        }));
    }

    /**
     * Each panel has its own list, so each spinner keeps its own selection; both lists receive the
     * same active agent objects.
     */
    public List<TDeliveryAgent> expeditionDeliveryAgentDataset = new ArrayList<>();
    public List<TDeliveryAgent> dropshipDeliveryAgentDataset = new ArrayList<>();

    public void getDeliveryAgentListFromServer() {
        H.getService(mContext).getDeliveryAgentList("", new CustomCallback<>(mContext, new PitaCallback<List<TDeliveryAgent>>() {
            @Override
            public void success(List<TDeliveryAgent> tDeliveryAgents, Response response, PitaResponse pitaResponse) {
                // Both lists are reset to just their placeholder before the response status is
                // checked.
                expeditionDeliveryAgentDataset.clear();
                dropshipDeliveryAgentDataset.clear();
                expeditionDeliveryAgentDataset.add(TDeliveryAgent.getDefaultDeliveryAgentForSpinner(mContext));
                dropshipDeliveryAgentDataset.add(TDeliveryAgent.getDefaultDeliveryAgentForSpinner(mContext));

                if (pitaResponse.isOk()) {
                    try {
                        for (TDeliveryAgent tDeliveryAgent : tDeliveryAgents) {
                            try {
                                if (tDeliveryAgent.active == 1) {
                                    expeditionDeliveryAgentDataset.add(tDeliveryAgent);
                                    dropshipDeliveryAgentDataset.add(tDeliveryAgent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ((BaseSpinnerAdapter) spinnerShippingMethodKirimEkspedisiExpeditionAgent.getAdapter()).notifyDataSetChanged();
                        ((BaseSpinnerAdapter) spinnerShippingMethodDropshipExpeditionAgent.getAdapter()).notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error, PitaError pitaError) {
                // Like the province request, a failure silently resends with this callback.
                H.getService(mContext).getDeliveryAgentList("", new CustomCallback<>(mContext, this));
            }
        }, true));
    }

    /**
     * Package lists per panel, reloaded whenever the matching agent spinner changes.
     */
    public List<TDeliveryPackage> expeditionDeliveryPackageDataset = new ArrayList<>();
    public List<TDeliveryPackage> dropshipDeliveryPackageDataset = new ArrayList<>();

    /**
     * Loads the packages of one delivery agent into the given list and spinner. Only active
     * packages follow the placeholder, and the spinner then returns to row 0, so a package chosen
     * under another agent is dropped.
     */
    public void getDeliveryPackageFromServer(int deliveryAgentId, final List<TDeliveryPackage> deliveryPackageDataset, final Spinner spinnerDeliveryPackage) {
        H.getService(mContext).getDeliveryPackageListFromDeliveryAgentId("", deliveryAgentId, new CustomCallback<>(mContext, new PitaCallback<List<TDeliveryPackage>>() {
            @Override
            public void success(List<TDeliveryPackage> tDeliveryPackages, Response response, PitaResponse pitaResponse) {
                if (pitaResponse.isOk()) {
                    try {
                        deliveryPackageDataset.clear();
                        deliveryPackageDataset.add(TDeliveryPackage.getDefaultDeliveryPackageForSpinner(mContext));

                        for (TDeliveryPackage tDeliveryPackage : tDeliveryPackages) {
                            if (tDeliveryPackage.active == 1) {
                                deliveryPackageDataset.add(tDeliveryPackage);
                            }
                        }

                        ((BaseAdapter) spinnerDeliveryPackage.getAdapter()).notifyDataSetChanged();
                        spinnerDeliveryPackage.setSelection(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pitaResponse.toast(mContext);
                }
            }

            @Override
            public void failure(RetrofitError error, PitaError pitaError) {
                pitaError.toast(mContext);
            }
        }));
    }

    /**
     * Rebuilds cartProductDataset off the UI thread, with a progress dialog from onPreExecute
     * until onPostExecute. It collects the group ids the cart references, fetches those groups in
     * bulk, saves them locally, reads the product tree back and finally empties the local product
     * tables. The cancel handler runs it again after deleting cart rows.
     */
    private void getCartFromServer() {
        try {
            // Each call creates and executes a new task, so each run shows its own progress
            // dialog.
            new AsyncTask<Object, Object, String>() {
                CustomProgressDialog pgDialog;

                // Set to false only when the fetch or the database read throws. onPostExecute uses
                // it to choose between redrawing the list and showing the exception message.
                boolean success = true;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    try {
                        pgDialog = new CustomProgressDialog(mContext);
                        pgDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                protected String doInBackground(Object... params) {
                    // Stays null on success; on failure it carries the exception message that
                    // onPostExecute shows.
                    String res = null;

                    List<Integer> productGroup1Ids = new ArrayList<>();
                    List<Integer> productGroup2Ids = new ArrayList<>();
                    List<Integer> productGroup3Ids = new ArrayList<>();

                    // getCartList runs here on the worker thread.
                    List<TCart> cartList = getCartList();

                    // Each cart row names one group at level 1, 2 or 3, and rows with any other
                    // level are ignored. Example: rows (level 1, id 10), (3, 42) and (3, 43) give
                    // productGroup1Ids [10] and productGroup3Ids [42, 43].
                    for (TCart tCart : cartList) {
                        if (tCart.productGroupLevel == 1) {
                            productGroup1Ids.add(tCart.productGroupId);
                        } else if (tCart.productGroupLevel == 2) {
                            productGroup2Ids.add(tCart.productGroupId);
                        } else if (tCart.productGroupLevel == 3) {
                            productGroup3Ids.add(tCart.productGroupId);
                        }
                    }

                    try {
                        // A level is requested only when the cart references it, so an empty cart
                        // makes no network call. These bulk calls return their lists directly
                        // instead of through a callback, which is why they sit inside
                        // doInBackground.
                        if (productGroup1Ids.size() > 0) {
                            List<TProductGroup1> tProductGroup1List = H.getService(mContext).getProductGroup1Bulk(productGroup1Ids);
                            for (TProductGroup1 tProductGroup1 : tProductGroup1List) {
                                ModelSaver.saveTProductGroup1(dbHelper, tProductGroup1);
                            }
                        }
                        if (productGroup2Ids.size() > 0) {
                            List<TProductGroup2> tProductGroup2List = H.getService(mContext).getProductGroup2Bulk(productGroup2Ids);
                            for (TProductGroup2 tProductGroup2 : tProductGroup2List) {
                                ModelSaver.saveTProductGroup2(dbHelper, tProductGroup2);
                            }
                        }
                        if (productGroup3Ids.size() > 0) {
                            List<TProductGroup3> tProductGroup3List = H.getService(mContext).getProductGroup3Bulk(productGroup3Ids);
                            for (TProductGroup3 tProductGroup3 : tProductGroup3List) {
                                ModelSaver.saveTProductGroup3(dbHelper, tProductGroup3);
                            }
                        }

                        // Reads every active TProduct row in the local table. Because the finally
                        // block empties that table after each load, the rows found here are the
                        // ones saved during this run.
                        List<TProduct> productList = dbHelper.getIDao(TProduct.class).queryBuilder().where()
                                .eq("active", 1)
                                .query();
                        // The list is cleared only after all three bulk calls succeed, so a
                        // network failure leaves the previous rows in place.
                        cartProductDataset.clear();
                        for (TProduct tProduct : productList) {
                            CartProductRowItem cartProductRowItem = new CartProductRowItem();
                            cartProductRowItem.product = tProduct;
                            // Builds the product's tree of active groups: level 1 by product id,
                            // level 2 under each level-1 group, and level 3 under each level-2
                            // group. The cancel handler later walks this same tree to pick which
                            // cart rows to delete.
                            cartProductRowItem.productGroup1List = dbHelper.getIDao(TProductGroup1.class).queryBuilder().where()
                                    .eq("active", 1)
                                    .and()
                                    .eq("productId_id", tProduct.id)
                                    .query();
                            for (TProductGroup1 tProductGroup1 : cartProductRowItem.productGroup1List) {
                                tProductGroup1.tProductGroup2List = dbHelper.getIDao(TProductGroup2.class).queryBuilder().where()
                                        .eq("active", 1)
                                        .and()
                                        .eq("productGroup1Id_id", tProductGroup1.id)
                                        .query();
                                for (TProductGroup2 tProductGroup2 : tProductGroup1.tProductGroup2List) {
                                    tProductGroup2.tProductGroup3List = dbHelper.getIDao(TProductGroup3.class).queryBuilder().where()
                                            .eq("active", 1)
                                            .and()
                                            .eq("productGroup2Id_id", tProductGroup2.id)
                                            .query();
                                }
                            }

                            cartProductDataset.add(cartProductRowItem);
                        }
                    } catch (Exception e) {
                        success = false;
                        res = e.getMessage();
                    } finally {
                        // The fetched product data is only needed to build the dataset above
                        try {
                            // The tables are emptied from level 3 up to the product table whether
                            // or not the load above failed; a failing delete is only logged.
                            dbHelper.getIDao(TProductGroup3.class).deleteBuilder().delete();
                            dbHelper.getIDao(TProductGroup2.class).deleteBuilder().delete();
                            dbHelper.getIDao(TProductGroup1.class).deleteBuilder().delete();
                            dbHelper.getIDao(TProduct.class).deleteBuilder().delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return res;
                }

                @Override
                protected void onPostExecute(String res) {
                    super.onPostExecute(res);
                    if (success) {
                        try {
                            recyclerCart.getAdapter().notifyDataSetChanged();
                            // The total is recomputed here because the products it sums have only
                            // just been loaded.
                            refreshDeliveryPrice();
                            pgDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            pgDialog.dismiss();
                            // res holds the exception message, which may be null if the exception
                            // carried none.
                            new CustomAlertDialog(mContext, res, R.string.dialog_button_close_text).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view, points the click, checkbox and selection listeners at this activity, and
     * installs every adapter over the dataset fields. fillViews and the server callbacks depend on
     * these adapters being present.
     */
    private void findViews() {
        linearCartUnavailable = (LinearLayout) findViewById(R.id.linear_cart_unavailable);
        linearCartAvailable = (LinearLayout) findViewById(R.id.linear_cart_available);
        tvExpandCollapseCart = (IconTextView) findViewById(R.id.tv_expand_collapse_cart);
        recyclerCart = (RecyclerView) findViewById(R.id.recycler_cart);

        recyclerCart.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerCart.addItemDecoration(new NewRecyclerViewListSeparator(R.dimen.default_component_margin_small));

        spinnerShippingMethod = (Spinner) findViewById(R.id.spinner_shipping_method);
        linearShippingMethodAmbilDiToko = (LinearLayout) findViewById(R.id.linear_shipping_method_ambil_di_toko);
        linearShippingMethodKirimEkspedisi = (LinearLayout) findViewById(R.id.linear_shipping_method_kirim_ekspedisi);
        etShippingMethodKirimEkspedisiAddress = (EditText) findViewById(R.id.et_shipping_method_kirim_ekspedisi_address);
        spinnerShippingMethodKirimEkspedisiProvince = (Spinner) findViewById(R.id.spinner_shipping_method_kirim_ekspedisi_province);
        spinnerShippingMethodKirimEkspedisiCity = (Spinner) findViewById(R.id.spinner_shipping_method_kirim_ekspedisi_city);
        spinnerShippingMethodKirimEkspedisiDistrict = (Spinner) findViewById(R.id.spinner_shipping_method_kirim_ekspedisi_district);
        checkBoxShippingMethodKirimEkspedisiUseAnotherExpedition = (CheckBox) findViewById(R.id.check_box_shipping_method_kirim_ekspedisi_use_another_expedition);
        linearShippingMethodKirimEkspedisiExpeditionSpinner = (LinearLayout) findViewById(R.id.linear_shipping_method_kirim_ekspedisi_expedition_spinner);
        spinnerShippingMethodKirimEkspedisiExpeditionAgent = (Spinner) findViewById(R.id.spinner_shipping_method_kirim_ekspedisi_expedition_agent);
        spinnerShippingMethodKirimEkspedisiExpeditionPackage = (Spinner) findViewById(R.id.spinner_shipping_method_kirim_ekspedisi_expedition_package);
        linearShippingMethodKirimEkspedisiExpeditionEditText = (LinearLayout) findViewById(R.id.linear_shipping_method_kirim_ekspedisi_expedition_edit_text);
        etShippingMethodKirimEkspedisiExpeditionAgent = (EditText) findViewById(R.id.et_shipping_method_kirim_ekspedisi_expedition_agent);
        etShippingMethodKirimEkspedisiExpeditionPackage = (EditText) findViewById(R.id.et_shipping_method_kirim_ekspedisi_expedition_package);
        etShippingMethodKirimEkspedisiExpeditionPrice = (EditText) findViewById(R.id.et_shipping_method_kirim_ekspedisi_expedition_price);
        linearShippingMethodTitipToko = (LinearLayout) findViewById(R.id.linear_shipping_method_titip_toko);
        etShippingMethodTitipTokoShopName = (EditText) findViewById(R.id.et_shipping_method_titip_toko_shop_name);
        etShippingMethodTitipTokoAddress = (EditText) findViewById(R.id.et_shipping_method_titip_toko_address);
        linearShippingMethodDropship = (LinearLayout) findViewById(R.id.linear_shipping_method_dropship);
        etShippingMethodDropshipSenderName = (EditText) findViewById(R.id.et_shipping_method_dropship_sender_name);
        etShippingMethodDropshipSenderPhoneNumber = (EditText) findViewById(R.id.et_shipping_method_dropship_sender_phone_number);
        etShippingMethodDropshipReceiverName = (EditText) findViewById(R.id.et_shipping_method_dropship_receiver_name);
        etShippingMethodDropshipReceiverPhoneNumber = (EditText) findViewById(R.id.et_shipping_method_dropship_receiver_phone_number);
        etShippingMethodDropshipAddress = (EditText) findViewById(R.id.et_shipping_method_dropship_address);
        spinnerShippingMethodDropshipProvince = (Spinner) findViewById(R.id.spinner_shipping_method_dropship_province);
        spinnerShippingMethodDropshipCity = (Spinner) findViewById(R.id.spinner_shipping_method_dropship_city);
        spinnerShippingMethodDropshipDistrict = (Spinner) findViewById(R.id.spinner_shipping_method_dropship_district);
        checkBoxShippingMethodDropshipUseAnotherExpedition = (CheckBox) findViewById(R.id.check_box_shipping_method_dropship_use_another_expedition);
        spinnerShippingMethodDropshipExpeditionAgent = (Spinner) findViewById(R.id.spinner_shipping_method_dropship_expedition_agent);
        spinnerShippingMethodDropshipExpeditionPackage = (Spinner) findViewById(R.id.spinner_shipping_method_dropship_expedition_package);

        tvTotalPriceCart = (TextView) findViewById(R.id.tv_total_price_cart);
        btnContinueShopping = (Button) findViewById(R.id.btn_continue_shopping);
        btnContinueToStep2 = (Button) findViewById(R.id.btn_continue_to_step_2);

        tvExpandCollapseCart.setOnClickListener(this);
        btnContinueShopping.setOnClickListener(this);
        btnContinueToStep2.setOnClickListener(this);

        // Toggling this checkbox swaps the expedition panel between agent spinners and free-text
        // fields through onCheckedChanged.
        checkBoxShippingMethodKirimEkspedisiUseAnotherExpedition.setOnCheckedChangeListener(this);

        // The expedition address spinners are read-only. fillViews puts only the reseller's own
        // province, city and district in them, and refreshDeliveryPrice reads the district from
        // there.
        spinnerShippingMethodKirimEkspedisiProvince.setEnabled(false);
        spinnerShippingMethodKirimEkspedisiCity.setEnabled(false);
        spinnerShippingMethodKirimEkspedisiDistrict.setEnabled(false);

        try {
            // Pressing the keyboard action on the manual price field recomputes the charge, and
            // returning true marks the action as handled. Typing alone does not update the total.
            etShippingMethodKirimEkspedisiExpeditionPrice.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    refreshDeliveryPrice();
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each row shows a thumbnail, the name, the unit price with quantity, and two buttons
            // whose listeners capture that row's data object.
            recyclerCart.setAdapter(new BaseRecyclerViewAdapter.Builder<>(mContext, cartProductDataset)
                    .setContentView(R.layout.list_cart_product_row_item)
                    .addElement(new RecyclerViewElementImageView<CartProductRowItem>(R.id.iv_product_thumbnail) {
                        @Override
                        public String getUrl(CartProductRowItem data) {
                            return data.product.thumbnail;
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<CartProductRowItem>(R.id.tv_product_name) {
                        @Override
                        public CharSequence getText(CartProductRowItem data) {
                            return data.product.name;
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<CartProductRowItem>(R.id.tv_product_price_and_quantity) {
                        @Override
                        public CharSequence getText(CartProductRowItem data) {
                            // The quantity is cast to int for display. Example: a price of 15000
                            // with quantity 3 shows as @, then the formatted price, then (3 pcs).
                            int quantity = (int) data.getTotalQuantity(mContext);
                            return String.format("@%s (%d pcs)", H.formatCurrencyAndAddRp(data.product.price), quantity);
                        }
                    })
                    .addElement(new BaseRecyclerViewElement<Button, CartProductRowItem>(R.id.btn_detail_order) {
                        @Override
                        public void fillView(Button view, final CartProductRowItem data) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new CartDetailDialog(mContext, data).show();
                                }
                            });
                        }
                    })
                    .addElement(new BaseRecyclerViewElement<Button, CartProductRowItem>(R.id.btn_cancel_order) {
                        @Override
                        public void fillView(Button view, final CartProductRowItem data) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Nothing is deleted unless the user confirms.
                                    new CustomConfirmationDialog(mContext, R.string.confirmation_dialog_delete_cart_content, R.string.dialog_button_yes_text, R.string.dialog_button_no_text, new MaterialDialog.ButtonCallback() {
                                        @Override
                                        public void onPositive(MaterialDialog dialog) {
                                            super.onPositive(dialog);
                                            try {
                                                List<TCart> cartList = new ArrayList<>();

                                                // Delete the cart entries at the deepest group level present
                                                for (TProductGroup1 tProductGroup1 : data.productGroup1List) {
                                                    // Example: level-1 group A has children B1 and B2,
                                                    // B1 has C1 and C2, and B2 has none. Cart rows for
                                                    // level-3 ids C1 and C2 and for level-2 id B2 are
                                                    // deleted, and any row for A itself is left alone.
                                                    if (tProductGroup1.tProductGroup2List.isEmpty() || tProductGroup1.tProductGroup2List == null) {
                                                        DeleteBuilder<TCart, Integer> cartDeleteBuilder = dbHelper.getIDao(TCart.class).deleteBuilder();
                                                        cartDeleteBuilder.where().eq("productGroupLevel", 1).and().eq("productGroupId", tProductGroup1.id);
                                                        cartDeleteBuilder.delete();
                                                    } else {
                                                        for (TProductGroup2 tProductGroup2 : tProductGroup1.tProductGroup2List) {
                                                            if (tProductGroup2.tProductGroup3List.isEmpty() || tProductGroup2.tProductGroup3List == null) {
                                                                DeleteBuilder<TCart, Integer> cartDeleteBuilder = dbHelper.getIDao(TCart.class).deleteBuilder();
                                                                cartDeleteBuilder.where().eq("productGroupLevel", 2).and().eq("productGroupId", tProductGroup2.id);
                                                                cartDeleteBuilder.delete();
                                                            } else {
                                                                for (TProductGroup3 tProductGroup3 : tProductGroup2.tProductGroup3List) {
                                                                    DeleteBuilder<TCart, Integer> cartDeleteBuilder = dbHelper.getIDao(TCart.class).deleteBuilder();
                                                                    cartDeleteBuilder.where().eq("productGroupLevel", 3).and().eq("productGroupId", tProductGroup3.id);
                                                                    cartDeleteBuilder.delete();
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // The reload is asynchronous; once it finishes, the
                                                // cancelled product is gone from the list and the
                                                // total is recomputed.
                                                getCartFromServer();

                                                try {
                                                    // Runs right after the reload starts, not when it
                                                    // ends, and reads getCartList directly to choose
                                                    // between the cart panel and the empty panel.
                                                    refreshRootVisibility();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                                }
                            });
                        }
                    })
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The subclass supplies the entries, and each key must be one of the
            // SPINNER_SHIPPING_METHOD_* ids because setOnGetItemId below turns the key into the
            // item id that every switch reads.
            List<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>> spinnerShippingMethodDataset = getShippingMethod();
            spinnerShippingMethod.setAdapter(new BaseSpinnerAdapter.Builder(mContext, spinnerShippingMethodDataset)
                    .setContentView(R.layout.spinner_address_row_item)
                    .addElement(new SpinnerTextViewElement<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>>(R.id.tv_spinner_title) {
                        @Override
                        public CharSequence getText(BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String> data, int realPosition) {
                            return data.value;
                        }
                    })
                    .setOnGetItemId(new BaseSpinnerAdapter.OnGetItemId<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>>() {
                        @Override
                        public int getItemId(BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String> data) {
                            return data.key;
                        }
                    })
                    .build());
            // From here on, each selection runs onItemSelected, which shows the matching panel and
            // recomputes the price.
            spinnerShippingMethod.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The expedition province, city and district adapters read the lists that fillViews
            // seeds with the reseller's location.
            spinnerShippingMethodKirimEkspedisiProvince.setAdapter(AddressAdapters.getProvinceAdapter(mContext, expeditionProvinceDataset));
            spinnerShippingMethodKirimEkspedisiProvince.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerShippingMethodKirimEkspedisiCity.setAdapter(AddressAdapters.getCityAdapter(mContext, expeditionCityDataset));
            spinnerShippingMethodKirimEkspedisiCity.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerShippingMethodKirimEkspedisiDistrict.setAdapter(AddressAdapters.getDistrictAdapter(mContext, expeditionDistrictDataset));
            spinnerShippingMethodKirimEkspedisiDistrict.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerShippingMethodKirimEkspedisiExpeditionAgent.setAdapter(AddressAdapters.getDeliveryAgentAdapter(mContext, expeditionDeliveryAgentDataset));
            spinnerShippingMethodKirimEkspedisiExpeditionAgent.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerShippingMethodKirimEkspedisiExpeditionPackage.setAdapter(AddressAdapters.getDeliveryPackageAdapter(mContext, expeditionDeliveryPackageDataset));
            spinnerShippingMethodKirimEkspedisiExpeditionPackage.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The dropship address spinners cascade: a province selection reloads cities, a city
            // selection reloads districts, and a district selection recomputes the price, as
            // routed in onItemSelected.
            spinnerShippingMethodDropshipProvince.setAdapter(AddressAdapters.getProvinceAdapter(mContext, dropshipProvinceDataset));
            spinnerShippingMethodDropshipProvince.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerShippingMethodDropshipCity.setAdapter(AddressAdapters.getCityAdapter(mContext, dropshipCityDataset));
            spinnerShippingMethodDropshipCity.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerShippingMethodDropshipDistrict.setAdapter(AddressAdapters.getDistrictAdapter(mContext, dropshipDistrictDataset));
            spinnerShippingMethodDropshipDistrict.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerShippingMethodDropshipExpeditionAgent.setAdapter(AddressAdapters.getDeliveryAgentAdapter(mContext, dropshipDeliveryAgentDataset));
            spinnerShippingMethodDropshipExpeditionAgent.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            spinnerShippingMethodDropshipExpeditionPackage.setAdapter(AddressAdapters.getDeliveryPackageAdapter(mContext, dropshipDeliveryPackageDataset));
            spinnerShippingMethodDropshipExpeditionPackage.setOnItemSelectedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Address lists for the dropship panel. Each starts with a placeholder from fillViews and is
     * replaced by the server callbacks.
     */
    public List<TProvince> dropshipProvinceDataset = new ArrayList<>();
    public List<TCity> dropshipCityDataset = new ArrayList<>();
    public List<TDistrict> dropshipDistrictDataset = new ArrayList<>();

    /**
     * Hold only the reseller's own city and district, added in fillViews; no request reloads them.
     */
    public List<TCity> expeditionCityDataset = new ArrayList<>();
    public List<TDistrict> expeditionDistrictDataset = new ArrayList<>();

    /**
     * Seeds the spinner lists after findViews has attached the adapters. The expedition address
     * spinners get the reseller's own province, city and district, and every other list gets its
     * placeholder row. Each step has its own try, so a missing location does not stop the other
     * lists from being seeded.
     */
    private void fillViews() {
        refreshRootVisibility();

        try {
            TReseller user = S.getReseller(mContext);
            // Without a stored reseller, the expedition address field and the expedition location
            // spinners stay empty.
            if (user != null) {
                try {
                    etShippingMethodKirimEkspedisiAddress.setText(user.address);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The chain districtId.cityId.provinceId walks up from the reseller's
                    // district. If any link is null the add throws and is logged, and the next
                    // step still runs.
                    expeditionProvinceDataset.add(user.districtId.cityId.provinceId);
                    ((BaseAdapter) spinnerShippingMethodKirimEkspedisiProvince.getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    expeditionCityDataset.add(user.districtId.cityId);
                    ((BaseAdapter) spinnerShippingMethodKirimEkspedisiCity.getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    expeditionDistrictDataset.add(user.districtId);
                    ((BaseAdapter) spinnerShippingMethodKirimEkspedisiDistrict.getAdapter()).notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The agent and package lists get their placeholder here so the spinners are not empty
            // before getDeliveryAgentListFromServer replies. That reply clears the agent lists and
            // re-adds the placeholder.
            expeditionDeliveryAgentDataset.add(TDeliveryAgent.getDefaultDeliveryAgentForSpinner(mContext));
            ((BaseAdapter) spinnerShippingMethodKirimEkspedisiExpeditionAgent.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            expeditionDeliveryPackageDataset.add(TDeliveryPackage.getDefaultDeliveryPackageForSpinner(mContext));
            ((BaseAdapter) spinnerShippingMethodKirimEkspedisiExpeditionPackage.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dropshipProvinceDataset.add(TProvince.getDefaultProvinceForSpinner(mContext));
            ((BaseAdapter) spinnerShippingMethodDropshipProvince.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dropshipCityDataset.add(TCity.getDefaultCityForSpinner(mContext));
            ((BaseAdapter) spinnerShippingMethodDropshipCity.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dropshipDistrictDataset.add(TDistrict.getDefaultDistrictForSpinner(mContext));
            ((BaseAdapter) spinnerShippingMethodDropshipDistrict.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dropshipDeliveryAgentDataset.add(TDeliveryAgent.getDefaultDeliveryAgentForSpinner(mContext));
            ((BaseAdapter) spinnerShippingMethodDropshipExpeditionAgent.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            dropshipDeliveryPackageDataset.add(TDeliveryPackage.getDefaultDeliveryPackageForSpinner(mContext));
            ((BaseAdapter) spinnerShippingMethodDropshipExpeditionPackage.getAdapter()).notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the cart panel and the continue button only when getCartList returns at least one row;
     * a null or empty list shows the empty panel and hides continue.
     */
    private void refreshRootVisibility() {
        try {
            List<TCart> cartList = getCartList();
            if (cartList != null) {
                if (cartList.size() > 0) {
                    linearCartAvailable.setVisibility(View.VISIBLE);
                    linearCartUnavailable.setVisibility(View.GONE);
                    btnContinueToStep2.setVisibility(View.VISIBLE);
                } else {
                    linearCartAvailable.setVisibility(View.GONE);
                    linearCartUnavailable.setVisibility(View.VISIBLE);
                    btnContinueToStep2.setVisibility(View.GONE);
                }
            } else {
                linearCartAvailable.setVisibility(View.GONE);
                linearCartUnavailable.setVisibility(View.VISIBLE);
                btnContinueToStep2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnContinueShopping) {
            finish();
        } else if (v == btnContinueToStep2) {
            continueToNextStep();
        } else if (v == tvExpandCollapseCart) {
            if (recyclerCart.getVisibility() == View.VISIBLE) {
                recyclerCart.setVisibility(View.GONE);
                // IconTextView renders the {fa-...} token as a Font Awesome glyph: an arrow
                // pointing down while the list is hidden and up while it is shown.
                tvExpandCollapseCart.setText("{fa-angle-down}");
            } else {
                recyclerCart.setVisibility(View.VISIBLE);
                tvExpandCollapseCart.setText("{fa-angle-up}");
            }
        }
    }

    /**
     * Sets deliveryPrice for the selected method and refreshes the total. ON_THE_SPOT and
     * TITIP_TOKO cost 0, and expedition with the checkbox computes the charge from the typed
     * per-unit price. Expedition with spinners and dropship ask the server once a district and a
     * package are chosen, so the total changes only when that reply arrives. For the placeholder
     * method (-1) no case matches and nothing changes.
     */
    public void refreshDeliveryPrice() {
        H.log("refreshDeliveryPrice", Long.toString(spinnerShippingMethod.getSelectedItemId()));
        // The shipping spinner's item id is the entry key from setOnGetItemId, narrowed from long
        // to int for the switch.
        switch ((int) spinnerShippingMethod.getSelectedItemId()) {
            case SPINNER_SHIPPING_METHOD_ON_THE_SPOT_ID:
                deliveryPrice = 0;
                refreshTotalEstimasi();
                break;
            case SPINNER_SHIPPING_METHOD_EXPEDITION_ID:
                if (checkBoxShippingMethodKirimEkspedisiUseAnotherExpedition.isChecked()) {
                    // The price is reset before parsing, so an empty or unparseable entry counts
                    // as 0 instead of keeping the previous charge. The typed value is a price per
                    // weight unit, multiplied as in continueToNextStep.
                    deliveryPrice = 0;

                    try {
                        // Billable weight is the sum of quantity times product weight, less
                        // Config.WEIGHT_SUB_FOR_DELIVERY, raised to 1 if that leaves zero or less,
                        // then rounded up. Example: 3 pcs of weight 0.5 plus 2 pcs of weight 1.2
                        // give 3.9. If 2.3 remains after the subtraction, ceil gives 3, so a typed
                        // price of 9000 makes deliveryPrice 27000.
                        float weightForCalculate = -Config.WEIGHT_SUB_FOR_DELIVERY;
                        for (CartProductRowItem cartProductRowItem : cartProductDataset) {
                            weightForCalculate += (cartProductRowItem.getTotalQuantity(mContext) * cartProductRowItem.product.weight);
                        }
                        // An empty cart, or a weight at or below the subtracted amount, is still
                        // charged one unit.
                        if (weightForCalculate <= 0) {
                            weightForCalculate = 1;
                        }
                        deliveryPrice = Double.parseDouble(etShippingMethodKirimEkspedisiExpeditionPrice.getText().toString()) * (float) Math.ceil(weightForCalculate);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    refreshTotalEstimasi();
                } else {
                    // If either the district or the package still reports the placeholder id, the
                    // charge is set to zero and no quote is requested.
                    if (spinnerShippingMethodKirimEkspedisiDistrict.getSelectedItemId() == SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID || spinnerShippingMethodKirimEkspedisiExpeditionPackage.getSelectedItemId() == SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID) {
                        deliveryPrice = 0;
                        refreshTotalEstimasi();
                    } else {
                        // The quote arrives asynchronously, and until then deliveryPrice and the
                        // displayed total keep their old values.
                        getDeliveryPriceFromDistrictIdAndDeliveryPackageId((int) spinnerShippingMethodKirimEkspedisiDistrict.getSelectedItemId(), (int) spinnerShippingMethodKirimEkspedisiExpeditionPackage.getSelectedItemId());
                    }
                }
                break;
            case SPINNER_SHIPPING_METHOD_TITIP_TOKO_ID:
                deliveryPrice = 0;
                refreshTotalEstimasi();
                break;
            case SPINNER_SHIPPING_METHOD_DROPSHIP_ID:
                // Dropship has no manual-price option, so without both a district and a package
                // the charge is 0.
                if (spinnerShippingMethodDropshipDistrict.getSelectedItemId() == SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID || spinnerShippingMethodDropshipExpeditionPackage.getSelectedItemId() == SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID) {
                    deliveryPrice = 0;
                    refreshTotalEstimasi();
                } else {
                    getDeliveryPriceFromDistrictIdAndDeliveryPackageId((int) spinnerShippingMethodDropshipDistrict.getSelectedItemId(), (int) spinnerShippingMethodDropshipExpeditionPackage.getSelectedItemId());
                }
                break;
        }
    }

    /**
     * The displayed total is the sum of unit price times quantity over all rows, plus
     * deliveryPrice. Example: 15000 × 3 + 20000 × 2 = 85000, and adding a delivery charge of 27000
     * gives 112000, passed through H.formatCurrencyAndAddRp for display.
     */
    public void refreshTotalEstimasi() {
        try {
            double totalPrice = 0;
            for (CartProductRowItem cartProductRowItem : cartProductDataset) {
                totalPrice += cartProductRowItem.product.price * cartProductRowItem.getTotalQuantity(mContext);
            }
            totalPrice += deliveryPrice;
            try {
                tvTotalPriceCart.setText(H.formatCurrencyAndAddRp(totalPrice));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the rate for one district and package and uses only the first returned entry, and
     * only when its active flag is 1. An empty, null or inactive result shows an alert and leaves
     * deliveryPrice unchanged. The billable weight is rounded as in the manual path.
     */
    public void getDeliveryPriceFromDistrictIdAndDeliveryPackageId(int districtId, int deliveryPackageId) {
        H.getService(mContext).getDeliveryPriceFromDistrictIdAndDeliveryPackageId(districtId, deliveryPackageId, new TDeliveryPrice(), new CustomCallback<>(mContext, new PitaCallback<List<TDeliveryPrice>>() {
            @Override
            public void success(List<TDeliveryPrice> tDeliveryPrices, Response response, PitaResponse pitaResponse) {
                if (pitaResponse.isOk()) {
                    try {
                        if (tDeliveryPrices != null) {
                            if (tDeliveryPrices.size() > 0) {
                                if (tDeliveryPrices.get(0).active == 1) {
                                    float weightForCalculate = -Config.WEIGHT_SUB_FOR_DELIVERY;

                                    try {
                                        for (CartProductRowItem cartProductRowItem : cartProductDataset) {
                                            weightForCalculate += (cartProductRowItem.getTotalQuantity(mContext) * cartProductRowItem.product.weight);
                                        }

                                        if (weightForCalculate <= 0) {
                                            weightForCalculate = 1;
                                        }

                                        // Example: a rate of 8000 with a rounded billable weight
                                        // of 3 gives deliveryPrice 24000.
                                        deliveryPrice = tDeliveryPrices.get(0).price * (float) Math.ceil(weightForCalculate);

                                        refreshTotalEstimasi();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    new CustomAlertDialog(mContext, R.string.toast_message_cannot_find_delivery_price_from_server_text, R.string.dialog_button_ok_text).show();
                                }
                            } else {
                                new CustomAlertDialog(mContext, R.string.toast_message_cannot_find_delivery_price_from_server_text, R.string.dialog_button_ok_text).show();
                            }
                        } else {
                            new CustomAlertDialog(mContext, R.string.toast_message_cannot_find_delivery_price_from_server_text, R.string.dialog_button_ok_text).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    pitaResponse.toast(mContext);
                }
            }

            @Override
            public void failure(RetrofitError error, PitaError pitaError) {
                pitaError.toast(mContext);
            }
        }, true));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == spinnerShippingMethod) {
            switch ((int) id) {
                // The placeholder hides all four panels and disables continue, so continue cannot
                // be clicked while no method is chosen.
                case SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID:
                    linearShippingMethodAmbilDiToko.setVisibility(View.GONE);
                    linearShippingMethodKirimEkspedisi.setVisibility(View.GONE);
                    linearShippingMethodTitipToko.setVisibility(View.GONE);
                    linearShippingMethodDropship.setVisibility(View.GONE);

                    btnContinueToStep2.setEnabled(false);
                    break;
                case SPINNER_SHIPPING_METHOD_ON_THE_SPOT_ID:
                    linearShippingMethodAmbilDiToko.setVisibility(View.VISIBLE);
                    linearShippingMethodKirimEkspedisi.setVisibility(View.GONE);
                    linearShippingMethodTitipToko.setVisibility(View.GONE);
                    linearShippingMethodDropship.setVisibility(View.GONE);

                    btnContinueToStep2.setEnabled(true);
                    break;
                case SPINNER_SHIPPING_METHOD_EXPEDITION_ID:
                    linearShippingMethodAmbilDiToko.setVisibility(View.GONE);
                    linearShippingMethodKirimEkspedisi.setVisibility(View.VISIBLE);
                    linearShippingMethodTitipToko.setVisibility(View.GONE);
                    linearShippingMethodDropship.setVisibility(View.GONE);

                    btnContinueToStep2.setEnabled(true);
                    break;
                case SPINNER_SHIPPING_METHOD_TITIP_TOKO_ID:
                    linearShippingMethodAmbilDiToko.setVisibility(View.GONE);
                    linearShippingMethodKirimEkspedisi.setVisibility(View.GONE);
                    linearShippingMethodTitipToko.setVisibility(View.VISIBLE);
                    linearShippingMethodDropship.setVisibility(View.GONE);

                    btnContinueToStep2.setEnabled(true);
                    break;
                case SPINNER_SHIPPING_METHOD_DROPSHIP_ID:
                    linearShippingMethodAmbilDiToko.setVisibility(View.GONE);
                    linearShippingMethodKirimEkspedisi.setVisibility(View.GONE);
                    linearShippingMethodTitipToko.setVisibility(View.GONE);
                    linearShippingMethodDropship.setVisibility(View.VISIBLE);

                    btnContinueToStep2.setEnabled(true);
                    break;
            }

            // Switching method recomputes the charge for the newly chosen method.
            refreshDeliveryPrice();
        } else if (parent == spinnerShippingMethodKirimEkspedisiExpeditionAgent) {
            // A new agent reloads its packages, and that reload puts the package spinner back on
            // its placeholder row.
            getDeliveryPackageFromServer((int) id, expeditionDeliveryPackageDataset, spinnerShippingMethodKirimEkspedisiExpeditionPackage);
        } else if (parent == spinnerShippingMethodKirimEkspedisiExpeditionPackage) {
            refreshDeliveryPrice();
        } else if (parent == spinnerShippingMethodDropshipProvince) {
            // The province spinner's selected item id is sent as the province id for the city
            // request.
            getCityListFromServer((int) id, dropshipCityDataset, spinnerShippingMethodDropshipCity);
        } else if (parent == spinnerShippingMethodDropshipCity) {
            getDistrictListFromServer((int) id, dropshipDistrictDataset, spinnerShippingMethodDropshipDistrict);
        } else if (parent == spinnerShippingMethodDropshipDistrict) {
            refreshDeliveryPrice();
        } else if (parent == spinnerShippingMethodDropshipExpeditionAgent) {
            getDeliveryPackageFromServer((int) id, dropshipDeliveryPackageDataset, spinnerShippingMethodDropshipExpeditionPackage);
        } else if (parent == spinnerShippingMethodDropshipExpeditionPackage) {
            refreshDeliveryPrice();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Swapping panels also recomputes the price, because the manual path and the spinner path
        // take the charge from different sources.
        if (buttonView == checkBoxShippingMethodKirimEkspedisiUseAnotherExpedition) {
            if (isChecked) {
                linearShippingMethodKirimEkspedisiExpeditionSpinner.setVisibility(View.GONE);
                linearShippingMethodKirimEkspedisiExpeditionEditText.setVisibility(View.VISIBLE);
            } else {
                linearShippingMethodKirimEkspedisiExpeditionSpinner.setVisibility(View.VISIBLE);
                linearShippingMethodKirimEkspedisiExpeditionEditText.setVisibility(View.GONE);
            }

            refreshDeliveryPrice();
        }
    }

    /**
     * Validates the selected method's inputs and, if they pass, builds a TOrderMaster and starts
     * CartSummaryActivity with a copy of cartProductDataset. The spinner-based expedition and
     * dropship paths first request the rate again and start the summary from that reply, so the
     * stored cost comes from that quote and not from the total on screen. For the placeholder
     * method nothing happens.
     */
    private void continueToNextStep() {
        switch ((int) spinnerShippingMethod.getSelectedItemId()) {
            case SPINNER_SHIPPING_METHOD_ON_THE_SPOT_ID:
                TOrderMaster tOrderMaster = new TOrderMaster();
                tOrderMaster.deliveryType = TOrderMaster.DELIVERY_TYPE_ON_THE_SPOT;
                tOrderMaster.resellerId = S.getReseller(mContext);
                // The pick-up address is the first TGlobalConfig row's address. It stays empty if
                // there is no row, the address is null, or the query fails.
                String address = "";
                try {
                    List<TGlobalConfig> tGlobalConfigs = dbHelper.getIDao(TGlobalConfig.class).queryForAll();
                    if (tGlobalConfigs.size() > 0) {
                        if (tGlobalConfigs.get(0).address != null) {
                            address = tGlobalConfigs.get(0).address;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tOrderMaster.deliveryAddress = address;
                // For pick-up the location, agent and package fields are empty strings and the
                // cost is 0.
                tOrderMaster.deliveryProvince = "";
                tOrderMaster.deliveryCity = "";
                tOrderMaster.deliveryDistrict = "";
                tOrderMaster.deliveryAgent = "";
                tOrderMaster.deliveryPackage = "";
                tOrderMaster.deliveryReceiverName = S.getReseller(mContext).name;
                tOrderMaster.deliverySenderName = getString(R.string.app_name);
                tOrderMaster.deliveryCost = 0;
                // A new ArrayList is built because CartSummaryActivity.getIntent takes an
                // ArrayList, while the dataset field is typed as List.
                ArrayList<CartProductRowItem> cartProductRowItemArrayList = new ArrayList<>();
                cartProductRowItemArrayList.addAll(cartProductDataset);

                // Started for a result so onActivityResult can close the cart after the order
                // sequence succeeds.
                startActivityForResult(CartSummaryActivity.getIntent(mContext, cartProductRowItemArrayList, tOrderMaster), REQUEST_CODE_ORDER_SEQUENCE);
                break;
            case SPINNER_SHIPPING_METHOD_EXPEDITION_ID:
                if (checkBoxShippingMethodKirimEkspedisiUseAnotherExpedition.isChecked()) {
                    // The three typed fields are checked together. The price must be non-empty and
                    // numeric, with the two rules combined by bitwise OR.
                    EditTextValidator.EditTextSet[] editTextSets = new EditTextValidator.EditTextSet[]{
                            new EditTextValidator.EditTextSet(etShippingMethodKirimEkspedisiExpeditionAgent, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_edit_text_delivery_agent_empty),
                            new EditTextValidator.EditTextSet(etShippingMethodKirimEkspedisiExpeditionPackage, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_edit_text_delivery_package_empty),
                            new EditTextValidator.EditTextSet(etShippingMethodKirimEkspedisiExpeditionPrice, EditTextValidator.Rule.NOT_EMPTY | EditTextValidator.Rule.NUMBER, R.string.toast_message_edit_text_delivery_price_not_valid)
                    };
                    if (EditTextValidator.checkAll(editTextSets, true)) {
                        // Recomputed here instead of reusing deliveryPrice, because the total
                        // updates only after an editor action on the price field.
                        float weightForCalculate = -Config.WEIGHT_SUB_FOR_DELIVERY;
                        for (CartProductRowItem cartProductRowItem : cartProductDataset) {
                            weightForCalculate += (cartProductRowItem.getTotalQuantity(mContext) * cartProductRowItem.product.weight);
                        }

                        if (weightForCalculate <= 0) {
                            weightForCalculate = 1;
                        }

                        deliveryPrice = Float.parseFloat(etShippingMethodKirimEkspedisiExpeditionPrice.getText().toString()) * (float) Math.ceil(weightForCalculate);

                        try {
                            TOrderMaster tOrderMasterExpedition = new TOrderMaster();
                            tOrderMasterExpedition.deliveryType = TOrderMaster.DELIVERY_TYPE_EXPEDITION;
                            tOrderMasterExpedition.resellerId = S.getReseller(mContext);
                            // The expedition order ships to the reseller's stored address and
                            // location; only the agent and package come from the form.
                            tOrderMasterExpedition.deliveryAddress = S.getReseller(mContext).address;
                            tOrderMasterExpedition.deliveryProvince = S.getReseller(mContext).districtId.cityId.provinceId.name;
                            tOrderMasterExpedition.deliveryCity = S.getReseller(mContext).districtId.cityId.name;
                            tOrderMasterExpedition.deliveryDistrict = S.getReseller(mContext).districtId.name;
                            tOrderMasterExpedition.deliveryAgent = etShippingMethodKirimEkspedisiExpeditionAgent.getText().toString();
                            tOrderMasterExpedition.deliveryPackage = etShippingMethodKirimEkspedisiExpeditionPackage.getText().toString();
                            tOrderMasterExpedition.deliveryReceiverName = S.getReseller(mContext).name;
                            tOrderMasterExpedition.deliverySenderName = getString(R.string.app_name);
                            // deliveryPrice is a double and is narrowed to float for deliveryCost.
                            tOrderMasterExpedition.deliveryCost = (float) deliveryPrice;

                            ArrayList<CartProductRowItem> cartProductRowItemArrayListExpedition = new ArrayList<>();
                            cartProductRowItemArrayListExpedition.addAll(cartProductDataset);

                            startActivityForResult(CartSummaryActivity.getIntent(mContext, cartProductRowItemArrayListExpedition, tOrderMasterExpedition), REQUEST_CODE_ORDER_SEQUENCE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // The district is checked before the package, so the user gets one toast and
                    // one shaken spinner at a time.
                    if (spinnerShippingMethodKirimEkspedisiDistrict.getSelectedItemId() == SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID) {
                        H.toast(mContext, R.string.toast_message_district_not_selected);
                        H.shakeView(spinnerShippingMethodKirimEkspedisiDistrict);
                    } else if (spinnerShippingMethodKirimEkspedisiExpeditionPackage.getSelectedItemId() == SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID) {
                        H.toast(mContext, R.string.toast_message_delivery_package_not_selected);
                        H.shakeView(spinnerShippingMethodKirimEkspedisiExpeditionPackage);
                    } else {
                        // The order is launched only from this reply. It needs an ok response
                        // whose first rate is active; otherwise an alert or toast is shown and no
                        // order starts.
                        H.getService(mContext).getDeliveryPriceFromDistrictIdAndDeliveryPackageId((int) spinnerShippingMethodKirimEkspedisiDistrict.getSelectedItemId(), (int) spinnerShippingMethodKirimEkspedisiExpeditionPackage.getSelectedItemId(), new TDeliveryPrice(), new CustomCallback<>(mContext, new PitaCallback<List<TDeliveryPrice>>() {
                            @Override
                            public void success(List<TDeliveryPrice> tDeliveryPrices, Response response, PitaResponse pitaResponse) {
                                if (pitaResponse.isOk()) {
                                    try {
                                        if (tDeliveryPrices != null) {
                                            if (tDeliveryPrices.size() > 0) {
                                                if (tDeliveryPrices.get(0).active == 1) {
                                                    float weightForCalculate = -Config.WEIGHT_SUB_FOR_DELIVERY;

                                                    try {
                                                        for (CartProductRowItem cartProductRowItem : cartProductDataset) {
                                                            weightForCalculate += (cartProductRowItem.getTotalQuantity(mContext) * cartProductRowItem.product.weight);
                                                        }

                                                        if (weightForCalculate <= 0) {
                                                            weightForCalculate = 1;
                                                        }

                                                        // deliveryPrice is overwritten with the fresh quote,
                                                        // which becomes deliveryCost below.
                                                        deliveryPrice = tDeliveryPrices.get(0).price * (float) Math.ceil(weightForCalculate);

                                                        TOrderMaster tOrderMasterExpedition = new TOrderMaster();
                                                        tOrderMasterExpedition.deliveryType = TOrderMaster.DELIVERY_TYPE_EXPEDITION;
                                                        tOrderMasterExpedition.resellerId = S.getReseller(mContext);
                                                        tOrderMasterExpedition.deliveryAddress = S.getReseller(mContext).address;
                                                        tOrderMasterExpedition.deliveryProvince = S.getReseller(mContext).districtId.cityId.provinceId.name;
                                                        tOrderMasterExpedition.deliveryCity = S.getReseller(mContext).districtId.cityId.name;
                                                        tOrderMasterExpedition.deliveryDistrict = S.getReseller(mContext).districtId.name;
                                                        // The selected spinner items are cast to the agent
                                                        // and package model types to read their names.
                                                        tOrderMasterExpedition.deliveryAgent = ((TDeliveryAgent) spinnerShippingMethodKirimEkspedisiExpeditionAgent.getSelectedItem()).name;
                                                        tOrderMasterExpedition.deliveryPackage = ((TDeliveryPackage) spinnerShippingMethodKirimEkspedisiExpeditionPackage.getSelectedItem()).name;
                                                        tOrderMasterExpedition.deliveryReceiverName = S.getReseller(mContext).name;
                                                        tOrderMasterExpedition.deliverySenderName = getString(R.string.app_name);
                                                        tOrderMasterExpedition.deliveryCost = (float) deliveryPrice;

                                                        ArrayList<CartProductRowItem> cartProductRowItemArrayListExpedition = new ArrayList<>();
                                                        cartProductRowItemArrayListExpedition.addAll(cartProductDataset);

                                                        // Launched from the network callback, so the summary
                                                        // opens only after the quote has returned.
                                                        startActivityForResult(CartSummaryActivity.getIntent(mContext, cartProductRowItemArrayListExpedition, tOrderMasterExpedition), REQUEST_CODE_ORDER_SEQUENCE);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    new CustomAlertDialog(mContext, R.string.toast_message_cannot_find_delivery_price_from_server_text, R.string.dialog_button_ok_text).show();
                                                }
                                            } else {
                                                new CustomAlertDialog(mContext, R.string.toast_message_cannot_find_delivery_price_from_server_text, R.string.dialog_button_ok_text).show();
                                            }
                                        } else {
                                            new CustomAlertDialog(mContext, R.string.toast_message_cannot_find_delivery_price_from_server_text, R.string.dialog_button_ok_text).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    pitaResponse.toast(mContext);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error, PitaError pitaError) {
                                pitaError.toast(mContext);
                            }
                        }, true));
                    }
                }
                break;
            case SPINNER_SHIPPING_METHOD_TITIP_TOKO_ID:
                // Shop name and address are both required. The order carries no location, agent or
                // package, and a cost of 0.
                EditTextValidator.EditTextSet[] editTextTitipTokoSets = new EditTextValidator.EditTextSet[]{
                        new EditTextValidator.EditTextSet(etShippingMethodTitipTokoShopName, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_titip_toko_shop_name_empty),
                        new EditTextValidator.EditTextSet(etShippingMethodTitipTokoAddress, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_titip_toko_address_empty)
                };
                if (EditTextValidator.checkAll(editTextTitipTokoSets, true)) {
                    try {
                        TOrderMaster tOrderMasterTitipToko = new TOrderMaster();
                        tOrderMasterTitipToko.deliveryType = TOrderMaster.DELIVERY_TYPE_TITIP_TOKO;
                        tOrderMasterTitipToko.resellerId = S.getReseller(mContext);
                        // The two parts are joined by a blank line. Example: ShopName and Street 1
                        // become ShopName, an empty line, then Street 1.
                        tOrderMasterTitipToko.deliveryAddress = String.format("%s\n\n%s", etShippingMethodTitipTokoShopName.getText().toString(), etShippingMethodTitipTokoAddress.getText().toString());
                        tOrderMasterTitipToko.deliveryProvince = "";
                        tOrderMasterTitipToko.deliveryCity = "";
                        tOrderMasterTitipToko.deliveryDistrict = "";
                        tOrderMasterTitipToko.deliveryAgent = "";
                        tOrderMasterTitipToko.deliveryPackage = "";
                        tOrderMasterTitipToko.deliveryReceiverName = S.getReseller(mContext).name;
                        tOrderMasterTitipToko.deliverySenderName = getString(R.string.app_name);
                        tOrderMasterTitipToko.deliveryCost = 0;

                        ArrayList<CartProductRowItem> cartProductRowItemArrayListTitipToko = new ArrayList<>();
                        cartProductRowItemArrayListTitipToko.addAll(cartProductDataset);

                        startActivityForResult(CartSummaryActivity.getIntent(mContext, cartProductRowItemArrayListTitipToko, tOrderMasterTitipToko), REQUEST_CODE_ORDER_SEQUENCE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SPINNER_SHIPPING_METHOD_DROPSHIP_ID:
                // All five sender, receiver and address fields must be non-empty before the
                // district and package selections are checked.
                EditTextValidator.EditTextSet[] editTextDropshipSets = new EditTextValidator.EditTextSet[]{
                        new EditTextValidator.EditTextSet(etShippingMethodDropshipSenderName, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_dropship_sender_name_empty),
                        new EditTextValidator.EditTextSet(etShippingMethodDropshipSenderPhoneNumber, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_dropship_sender_phone_empty),
                        new EditTextValidator.EditTextSet(etShippingMethodDropshipReceiverName, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_dropship_receiver_name_empty),
                        new EditTextValidator.EditTextSet(etShippingMethodDropshipReceiverPhoneNumber, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_dropship_receiver_phone_empty),
                        new EditTextValidator.EditTextSet(etShippingMethodDropshipAddress, EditTextValidator.Rule.NOT_EMPTY, R.string.toast_message_dropship_address_empty),
                };
                if (EditTextValidator.checkAll(editTextDropshipSets, true)) {
                    if (spinnerShippingMethodDropshipDistrict.getSelectedItemId() == SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID) {
                        H.toast(mContext, R.string.toast_message_district_not_selected);
                        H.shakeView(spinnerShippingMethodDropshipDistrict);
                    } else if (spinnerShippingMethodDropshipExpeditionPackage.getSelectedItemId() == SPINNER_SHIPPING_METHOD_DEFAULT_VALUE_ID) {
                        H.toast(mContext, R.string.toast_message_delivery_package_not_selected);
                        H.shakeView(spinnerShippingMethodDropshipExpeditionPackage);
                    } else {
                        // As in the expedition path, the order starts only from a successful rate
                        // reply for the chosen district and package.
                        H.getService(mContext).getDeliveryPriceFromDistrictIdAndDeliveryPackageId((int) spinnerShippingMethodDropshipDistrict.getSelectedItemId(), (int) spinnerShippingMethodDropshipExpeditionPackage.getSelectedItemId(), new TDeliveryPrice(), new CustomCallback<>(mContext, new PitaCallback<List<TDeliveryPrice>>() {
                            @Override
                            public void success(List<TDeliveryPrice> tDeliveryPrices, Response response, PitaResponse pitaResponse) {
                                if (pitaResponse.isOk()) {
                                    try {
                                        if (tDeliveryPrices != null) {
                                            if (tDeliveryPrices.size() > 0) {
                                                try {
                                                    float weightForCalculate = -Config.WEIGHT_SUB_FOR_DELIVERY;

                                                    for (CartProductRowItem cartProductRowItem : cartProductDataset) {
                                                        weightForCalculate += (cartProductRowItem.getTotalQuantity(mContext) * cartProductRowItem.product.weight);
                                                    }

                                                    if (weightForCalculate <= 0) {
                                                        weightForCalculate = 1;
                                                    }

                                                    // Same billable-weight formula as
                                                    // refreshDeliveryPrice; a rate of 8000 with a
                                                    // rounded weight of 3 gives a cost of 24000.
                                                    deliveryPrice = tDeliveryPrices.get(0).price * (float) Math.ceil(weightForCalculate);

                                                    if (tDeliveryPrices.get(0).active == 1) {
                                                        try {
                                                            TOrderMaster tOrderMasterDropship = new TOrderMaster();
                                                            tOrderMasterDropship.deliveryType = TOrderMaster.DELIVERY_TYPE_DROPSHIP;
                                                            tOrderMasterDropship.resellerId = S.getReseller(mContext);
                                                            // Unlike the expedition order, every destination
                                                            // field and both phone numbers come from the
                                                            // dropship form and its spinners.
                                                            tOrderMasterDropship.deliveryAddress = etShippingMethodDropshipAddress.getText().toString();
                                                            tOrderMasterDropship.deliveryProvince = ((TProvince) spinnerShippingMethodDropshipProvince.getSelectedItem()).name;
                                                            tOrderMasterDropship.deliveryCity = ((TCity) spinnerShippingMethodDropshipCity.getSelectedItem()).name;
                                                            tOrderMasterDropship.deliveryDistrict = ((TDistrict) spinnerShippingMethodDropshipDistrict.getSelectedItem()).name;
                                                            tOrderMasterDropship.deliveryAgent = ((TDeliveryAgent) spinnerShippingMethodDropshipExpeditionAgent.getSelectedItem()).name;
                                                            tOrderMasterDropship.deliveryPackage = ((TDeliveryPackage) spinnerShippingMethodDropshipExpeditionPackage.getSelectedItem()).name;
                                                            tOrderMasterDropship.deliveryReceiverName = etShippingMethodDropshipReceiverName.getText().toString();
                                                            tOrderMasterDropship.deliveryReceiverPhone = etShippingMethodDropshipReceiverPhoneNumber.getText().toString();
                                                            tOrderMasterDropship.deliverySenderName = etShippingMethodDropshipSenderName.getText().toString();
                                                            tOrderMasterDropship.deliverySenderPhone = etShippingMethodDropshipSenderPhoneNumber.getText().toString();
                                                            tOrderMasterDropship.deliveryCost = (float) deliveryPrice;

                                                            ArrayList<CartProductRowItem> cartProductRowItemArrayListDropship = new ArrayList<>();
                                                            cartProductRowItemArrayListDropship.addAll(cartProductDataset);

                                                            startActivityForResult(CartSummaryActivity.getIntent(mContext, cartProductRowItemArrayListDropship, tOrderMasterDropship), REQUEST_CODE_ORDER_SEQUENCE);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } else {
                                                        new CustomAlertDialog(mContext, R.string.toast_message_cannot_find_delivery_price_from_server_text, R.string.dialog_button_ok_text).show();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                new CustomAlertDialog(mContext, R.string.toast_message_cannot_find_delivery_price_from_server_text, R.string.dialog_button_ok_text).show();
                                            }
                                        } else {
                                            new CustomAlertDialog(mContext, R.string.toast_message_cannot_find_delivery_price_from_server_text, R.string.dialog_button_ok_text).show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    pitaResponse.toast(mContext);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error, PitaError pitaError) {
                                pitaError.toast(mContext);
                            }
                        }, true));
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ORDER_SEQUENCE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * Cart rows to show. doInBackground calls it on a worker thread and refreshRootVisibility
     * calls it on the UI thread; refreshRootVisibility treats a null return as an empty cart.
     */
    protected abstract List<TCart> getCartList();

    /**
     * Shipping methods offered, as key and label pairs; the keys must be the
     * SPINNER_SHIPPING_METHOD_* ids for the switches in this class to match them.
     */
    protected abstract List<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>> getShippingMethod();
}
