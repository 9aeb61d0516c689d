/*
 * Shows the shop's contact and bank details on the fragment_about_us layout, taken from the first
 * TGlobalConfig row read through dbHelper. onCreate sets the layout, then findViews binds the
 * eight TextViews, and only after that does fillViews copy the config fields into them, since
 * fillViews writes into the bound views.
 */
package com.renvelio.pita.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.stdlib.fragments.BaseFragment;

import java.util.List;

public class AboutUsFragment extends BaseFragment {

    // ui
    private TextView tvShopName;
    private TextView tvShopAddress;
    private TextView tvShopPhone;
    private TextView tvShopMobile;
    private TextView tvShopEmail;
    private TextView tvShopBbPin;
    private TextView tvShopAccountNumber1;
    private TextView tvShopAccountNumber2;

    /**
     * Factory that takes no arguments, because the fragment reads its data from the database
     * instead of from a Bundle.
     */
    public static Fragment getFragment() {
        return new AboutUsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about_us);

        // Must run before fillViews, which writes into these fields.
        findViews();
        fillViews();
    }

    private void fillViews() {
        try {
            // Every TGlobalConfig row is loaded but only index 0 is used; with an empty table or a
            // null first row the views keep their layout text.
            List<TGlobalConfig> listGlobalConfigs = dbHelper.getIDao(TGlobalConfig.class).queryForAll();
            if (listGlobalConfigs.size() > 0 && listGlobalConfigs.get(0) != null) {
                TGlobalConfig tGlobalConfig = listGlobalConfigs.get(0);
                try {
                    // Each field sits in its own try block, so one failing setText leaves the
                    // remaining views still filled.
                    tvShopName.setText(tGlobalConfig.name);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tvShopAddress.setText(tGlobalConfig.address);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tvShopPhone.setText(tGlobalConfig.phoneNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tvShopMobile.setText(tGlobalConfig.whatsappNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tvShopEmail.setText(tGlobalConfig.email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tvShopBbPin.setText(tGlobalConfig.pinBb);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tvShopAccountNumber1.setText(tGlobalConfig.bankAccountNumber1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tvShopAccountNumber2.setText(tGlobalConfig.bankAccountNumber2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // A failing query lands here and leaves every view untouched.
            e.printStackTrace();
        }
    }

    private void findViews() {
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopAddress = (TextView) findViewById(R.id.tv_shop_address);
        tvShopPhone = (TextView) findViewById(R.id.tv_shop_phone);
        tvShopMobile = (TextView) findViewById(R.id.tv_shop_mobile);
        tvShopEmail = (TextView) findViewById(R.id.tv_shop_email);
        tvShopBbPin = (TextView) findViewById(R.id.tv_shop_bb_pin);
        tvShopAccountNumber1 = (TextView) findViewById(R.id.tv_shop_account_number_1);
        tvShopAccountNumber2 = (TextView) findViewById(R.id.tv_shop_account_number_2);
    }
}
