/*
 * Shows two agreement texts taken from the first stored global config record, each under an icon
 * that expands or collapses it. onCreate inflates the layout, then findViews binds the views and
 * registers this fragment as the icons' click listener, and fillViews loads the texts. findViews
 * must run first because fillViews writes to the views it binds.
 */
package com.renvelio.pita.android.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TGlobalConfig;
import com.renvelio.stdlib.fragments.BaseFragment;

import java.util.List;

public class EulaFragment extends BaseFragment implements View.OnClickListener {

    private ImageView iv_expand_collapse_eula_1;
    private TextView tv_eula_1;
    private ImageView iv_expand_collapse_eula_2;
    private TextView tv_eula_2;

    public static Fragment getFragment() {
        return new EulaFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_eula);
        findViews();
        fillViews();
    }

    private void fillViews() {
        try {
            // All config rows are loaded but only the first is used; with no rows, or a failing
            // query, the texts keep what the layout gives them.
            List<TGlobalConfig> tGlobalConfigs = dbHelper.getIDao(TGlobalConfig.class).queryForAll();

            if(tGlobalConfigs.size() > 0 && tGlobalConfigs.get(0) != null){
                TGlobalConfig tGlobalConfig = tGlobalConfigs.get(0);

                // Each text is set in its own try, so a failure on one still lets the other be
                // set.
                try{
                    tv_eula_1.setText(tGlobalConfig.eula1);
                } catch (Exception e){
                    e.printStackTrace();
                }

                try{
                    tv_eula_2.setText(tGlobalConfig.eula2);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void findViews() {
        iv_expand_collapse_eula_1 = (ImageView) findViewById(R.id.iv_expand_collapse_eula_1);
        tv_eula_1 = (TextView) findViewById(R.id.tv_eula_1);
        iv_expand_collapse_eula_2 = (ImageView) findViewById(R.id.iv_expand_collapse_eula_2);
        tv_eula_2 = (TextView) findViewById(R.id.tv_eula_2);

        iv_expand_collapse_eula_1.setOnClickListener(this);
        iv_expand_collapse_eula_2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The icons are told apart by reference. A text that is not VISIBLE, whether GONE or
        // INVISIBLE, becomes VISIBLE with the collapse icon; a visible one is hidden and gets the
        // expand icon.
        if(v == iv_expand_collapse_eula_1){
            if(tv_eula_1.getVisibility() == View.VISIBLE){
                tv_eula_1.setVisibility(View.GONE);
                iv_expand_collapse_eula_1.setImageResource(R.drawable.ic_expand);
            } else {
                tv_eula_1.setVisibility(View.VISIBLE);
                iv_expand_collapse_eula_1.setImageResource(R.drawable.ic_collapse);
            }
        } else if(v == iv_expand_collapse_eula_2){
            if(tv_eula_2.getVisibility() == View.VISIBLE){
                tv_eula_2.setVisibility(View.GONE);
                iv_expand_collapse_eula_2.setImageResource(R.drawable.ic_expand);
            } else {
                tv_eula_2.setVisibility(View.VISIBLE);
                iv_expand_collapse_eula_2.setImageResource(R.drawable.ic_collapse);
            }
        }
    }
}
