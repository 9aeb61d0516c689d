/*
 * Lists three tutorial topics and opens TutorialDetailActivity with the image set for the topic
 * that was tapped. findViews builds the TutorialRowItem entries and then wires up a
 * BaseRecyclerViewAdapter. The adapter's elements bind each row's icon and title, and its
 * root-click listener maps the row id to a fixed list of drawable ids. Those lists reach the
 * detail screen through its getIntent.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.renvelio.pita.android.R;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TutorialListActivity extends BaseActivity {

    private RecyclerView recyclerTutorialList;

    public static Intent getIntent(Context mContext){
        return new Intent(mContext, TutorialListActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_list);
        setTitle(getString(R.string.activity_tutorial_per_category_title));
        enabledBackButton();

        findViews();

    }

    private void findViews() {

        recyclerTutorialList = (RecyclerView) findViewById(R.id.recycler_tutorial_list);
        // The vertical layout manager is set outside the try, before the adapter is built.
        recyclerTutorialList.setLayoutManager(new LinearLayoutManager(mContext));

        try{

            // The order of rows here is the display order. Each id must match one of the branches
            // in onItemRootClick, or tapping that row does nothing.
            List<TutorialRowItem> tutorialRowItemList = new ArrayList<>();
            tutorialRowItemList.add(new TutorialRowItem(TutorialRowItem.TUTORIAL_REGISTER_ID, R.drawable.ic_tutorial_register, getString(R.string.tutorial_register_title)));
            tutorialRowItemList.add(new TutorialRowItem(TutorialRowItem.TUTORIAL_ORDER_ID, R.drawable.ic_tutorial_order, getString(R.string.tutorial_order_title)));
            tutorialRowItemList.add(new TutorialRowItem(TutorialRowItem.TUTORIAL_PAYMENT_ID, R.drawable.ic_tutorial_payment, getString(R.string.tutorial_payment_title)));

            BaseRecyclerViewAdapter<TutorialRowItem> adapter = new BaseRecyclerViewAdapter.Builder<TutorialRowItem>(mContext, tutorialRowItemList)
                    .setContentView(R.layout.list_tutorial_row_item)
                    .setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<TutorialRowItem>() {

                        @Override
                        public void onItemRootClick(TutorialRowItem tutorialRowItem, int adapterPosition) {

                            // Branches compare the row's id with the constants, and an id that
                            // matches none does nothing. For example, tapping the order row builds
                            // seven image ids, so the detail screen shows seven pages.
                            if(tutorialRowItem.id == TutorialRowItem.TUTORIAL_REGISTER_ID){

                                ArrayList<Integer> tutorialResList = new ArrayList<Integer>();
                                tutorialResList.add(R.drawable.ic_tutorial_register_1);
                                tutorialResList.add(R.drawable.ic_tutorial_register_2);

                                startActivity(TutorialDetailActivity.getIntent(mContext, tutorialResList));

                            }else if(tutorialRowItem.id == TutorialRowItem.TUTORIAL_ORDER_ID){

                                ArrayList<Integer> tutorialResList = new ArrayList<Integer>();
                                tutorialResList.add(R.drawable.ic_tutorial_order_1);
                                tutorialResList.add(R.drawable.ic_tutorial_order_2);
                                tutorialResList.add(R.drawable.ic_tutorial_order_3);
                                tutorialResList.add(R.drawable.ic_tutorial_order_4);
                                tutorialResList.add(R.drawable.ic_tutorial_order_5);
                                tutorialResList.add(R.drawable.ic_tutorial_order_6);
                                tutorialResList.add(R.drawable.ic_tutorial_order_7);

                                startActivity(TutorialDetailActivity.getIntent(mContext, tutorialResList));

                            }else if(tutorialRowItem.id == TutorialRowItem.TUTORIAL_PAYMENT_ID){

                                ArrayList<Integer> tutorialResList = new ArrayList<Integer>();
                                tutorialResList.add(R.drawable.ic_tutorial_pembayaran_1);
                                tutorialResList.add(R.drawable.ic_tutorial_pembayaran_2);

                                startActivity(TutorialDetailActivity.getIntent(mContext, tutorialResList));

                            }

                        }
                    })
                    .addElement(new RecyclerViewElementImageView<TutorialRowItem>(R.id.iv_tutorial_image) {
                        // No URL is supplied; the icon comes from the row's drawable id in
                        // fillView.
                        @Override
                        public String getUrl(TutorialRowItem tutorialRowItem) {
                            return null;
                        }

                        @Override
                        public void fillView(ImageView view, TutorialRowItem data, int position) {
                            view.setImageResource(data.iconRes);
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<TutorialRowItem>(R.id.tv_tutorial_title) {
                        // The title is the string resolved when the row was built in findViews.
                        @Override
                        public CharSequence getText(TutorialRowItem data) {
                            return data.title;
                        }
                    })
                    .build();

            recyclerTutorialList.setAdapter(adapter);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Holder for one row: the topic id, the icon drawable and the title.
     */
    public static class TutorialRowItem implements Serializable{

        /**
         * Topic ids that pick the image list on click. They must stay distinct, or the first
         * matching branch wins.
         */
        public static int TUTORIAL_REGISTER_ID = 1;
        public static int TUTORIAL_ORDER_ID = 2;
        public static int TUTORIAL_PAYMENT_ID = 3;

        public int id;
        public @DrawableRes int iconRes;
        public String title;

        public TutorialRowItem(int id, @DrawableRes int iconRes, String title) {
            this.id = id;
            this.iconRes = iconRes;
            this.title = title;
        }
    }

}
