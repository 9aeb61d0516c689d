/*
 * Shows a swipeable carousel of tutorial images, whose drawable resource ids arrive as a
 * serializable ArrayList in the launching intent. onCreate copies that list into tutorialImageRes
 * and only then calls findViews. findViews sets the carousel's page count from the list and builds
 * each page from the id at its position.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.utils.H;

import java.util.ArrayList;
import java.util.List;

public class TutorialDetailActivity extends BaseActivity {

    /**
     * Extra key shared by getIntent and onCreate for the list of image ids.
     */
    public static String BUNDLE_KEY_TUTORIAL_IMAGE_RES_LIST = "fVZgwFKDd7GWsYjRnx9f";

    private CarouselView carouselTutorial;

    /**
     * Starts empty and is filled once in onCreate. Both the carousel's page count and each page's
     * image read from it.
     */
    private List<Integer> tutorialImageRes = new ArrayList<>();

    public static Intent getIntent(Context mContext, ArrayList<Integer> tutorialImageRes){

        Intent intent = new Intent(mContext, TutorialDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_TUTORIAL_IMAGE_RES_LIST, tutorialImageRes);

        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_detail);
        setTitle(getString(R.string.activity_tutorial_per_category_title));
        enabledBackButton();

        Intent intent = getIntent();
        if(intent != null){
            // The extra is read back as a Serializable and cast to the list; a missing extra gives
            // null, and the activity finishes.
            List<Integer> temp = (ArrayList<Integer>) intent.getSerializableExtra(BUNDLE_KEY_TUTORIAL_IMAGE_RES_LIST);

            if(temp != null){

                tutorialImageRes.clear();
                tutorialImageRes.addAll(temp);

                findViews();

            }else{
                H.toast(mContext, R.string.toast_message_missing_parameter);
                finish();
            }
        }else{
            H.toast(mContext, R.string.toast_message_missing_parameter);
            finish();
        }

    }

    private void findViews(){

        carouselTutorial = (CarouselView) findViewById(R.id.carousel_tutorial);
        try{
            carouselTutorial.setViewListener(new ViewListener() {
                @Override
                public View setViewForPosition(int position) {

                    // Each page inflates its own row layout. position is expected to stay below
                    // the page count set next, which equals tutorialImageRes.size().
                    View view = LayoutInflater.from(mContext).inflate(R.layout.carousel_tutorial_image_row_item, null, false);

                    ImageView ivTutorialImage = (ImageView) view.findViewById(R.id.iv_tutorial_image);
                    ivTutorialImage.setImageResource(tutorialImageRes.get(position));

                    return view;
                }
            });
            carouselTutorial.setPageCount(tutorialImageRes.size());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
