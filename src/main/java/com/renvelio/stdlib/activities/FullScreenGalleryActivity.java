/*
 * Shows a list of photos full screen in a ViewPager with a dot indicator, a close button, and a
 * panel with each photo's name and description that the user can hide and bring back. Callers
 * build the launch Intent with getIntent, which packs the photo list, the start page and a
 * placeholder drawable under the three bundle keys. onCreate unpacks them with fallbacks, then
 * runs findViews and initViewPager. Each page change reported by the indicator calls
 * updatePhotoInfo, which refills the texts and shows either the panel or the info button depending
 * on nowShowingDescription. That flag survives activity recreation through Icepick.
 */
package com.renvelio.stdlib.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvelio.stdlib.R;
import com.renvelio.stdlib.views.adapters.FullScreenImageAdapter;
import com.viewpagerindicator.CirclePageIndicator;

import icepick.State;

import java.io.Serializable;
import java.util.ArrayList;

public class FullScreenGalleryActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * These extra keys must stay identical between getIntent and onCreate.
     */
    public static final String BUNDLE_KEY_PHOTO_DATASET = "tesatadmubal";
    public static final String BUNDLE_KEY_START_POSITION = "noitisoptrats";
    public static final String BUNDLE_KEY_PLACEHOLDER_IMAGE_RESOURCE = "ECRUOSEREGAMIREDLOHECALP";
    
    private ImageButton btnClose;
    private ViewPager viewPager;
    private CirclePageIndicator circlePageIndicator;
    private LinearLayout linearPhotoNameAndDescription;
    private TextView tvPhotoName;
    private TextView tvPhotoDescription;
    private ImageButton btnInfo;
    
    ArrayList<PhotoItem> photoItems;
    int startPosition;
    /**
     * Set to -1 when the extra is absent, and handed unchanged to FullScreenImageAdapter.
     */
    @DrawableRes int placeholderImageRes;
    /**
     * Defaults to true so the panel shows on the first page. The generated Icepick class keeps the
     * value across recreation.
     */
    @State boolean nowShowingDescription = true;

    private void initViewPager() {
        viewPager.setAdapter(new FullScreenImageAdapter(FullScreenGalleryActivity.this, photoItems, placeholderImageRes));
        viewPager.setCurrentItem(startPosition);
        try {
            circlePageIndicator.setViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The start page's texts are filled here directly rather than waiting for a page change.
        updatePhotoInfo(startPosition);
    }

    private void updatePhotoInfo(int position) {
        try {
            // Each text is set inside its own guard, so a bad position or item leaves the other
            // views as they were.
            tvPhotoName.setText(photoItems.get(position).name);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            try {
                tvPhotoDescription.setText(photoItems.get(position).description);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Both values null hides the panel and the button whatever the flag says. An empty
            // string counts as present, so a photo named "" still gets the panel or the info
            // button.
            if (photoItems.get(position).name == null && photoItems.get(position).description == null) {
                linearPhotoNameAndDescription.setVisibility(View.GONE);
                btnInfo.setVisibility(View.GONE);
            } else {
                // The flag chooses which one of the two is visible, so the user's last choice
                // carries over to every later page.
                if (nowShowingDescription) {
                    linearPhotoNameAndDescription.setVisibility(View.VISIBLE);
                    btnInfo.setVisibility(View.GONE);
                } else {
                    linearPhotoNameAndDescription.setVisibility(View.GONE);
                    btnInfo.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void findViews() {
        btnClose = (ImageButton) findViewById(R.id.btn_close);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circle_page_indicator);
        linearPhotoNameAndDescription = (LinearLayout) findViewById(R.id.linear_photo_name_and_description);
        tvPhotoName = (TextView) findViewById(R.id.tv_photo_name);
        tvPhotoDescription = (TextView) findViewById(R.id.tv_photo_description);
        btnInfo = (ImageButton) findViewById(R.id.btn_info);
        
        try {
            // The page listener is registered on the indicator, which forwards ViewPager page
            // events to it, so page changes reach onPageSelected.
            circlePageIndicator.setOnPageChangeListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        btnClose.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
        linearPhotoNameAndDescription.setOnClickListener(this);
    }

    /**
     * The list travels as a Serializable extra, so PhotoItem and everything it holds must stay
     * Serializable.
     */
    public static Intent getIntent(Context context,
                                   ArrayList<PhotoItem> photoItems,
                                   int startPosition,
                                   @DrawableRes
                                   int placeholderImageRes) {
        Intent intent = new Intent(context, FullScreenGalleryActivity.class);
        intent.putExtra(BUNDLE_KEY_PHOTO_DATASET, photoItems);
        intent.putExtra(BUNDLE_KEY_START_POSITION, startPosition);
        intent.putExtra(BUNDLE_KEY_PLACEHOLDER_IMAGE_RESOURCE, placeholderImageRes);
        return intent;
    }

    public FullScreenGalleryActivity() {}

    @Override
    public void onClick(View v) {
        // Tapping the info button shows the panel, and tapping the panel hides it again. Each tap
        // also updates nowShowingDescription so that later pages and a recreated activity keep the
        // choice.
        if (v == btnClose) {
            finish();
        } else if (v == btnInfo) {
            linearPhotoNameAndDescription.setVisibility(View.VISIBLE);
            btnInfo.setVisibility(View.GONE);
            nowShowingDescription = true;
        } else if (v == linearPhotoNameAndDescription) {
            btnInfo.setVisibility(View.VISIBLE);
            linearPhotoNameAndDescription.setVisibility(View.GONE);
            nowShowingDescription = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_gallery);

        try {
            Intent intent = getIntent();
            // Defaults are set first, so a missing intent or missing extras give page 0 and
            // placeholder -1.
            startPosition = 0;
            placeholderImageRes = -1;
            
            if (intent != null) {
                photoItems = (ArrayList<PhotoItem>) intent.getSerializableExtra(BUNDLE_KEY_PHOTO_DATASET);
                
                // A missing list becomes an empty one, so the adapter never receives null.
                if (photoItems == null)
                    photoItems = new ArrayList<PhotoItem>();

                // The start position is not checked against the list size. A position past the end
                // makes photoItems.get throw inside updatePhotoInfo, where the error is caught and
                // printed.
                startPosition = intent.getIntExtra(BUNDLE_KEY_START_POSITION, 0);

                placeholderImageRes = intent.getIntExtra(BUNDLE_KEY_PLACEHOLDER_IMAGE_RESOURCE, -1);
            } else
                photoItems = new ArrayList<PhotoItem>();

            try {
                // findViews must run before initViewPager, which uses the views it looks up.
                findViews();
                initViewPager();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        try {
            updatePhotoInfo(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * name and description start as null. If both stay null, the info panel and the info button
     * are hidden for that photo.
     */
    public static class PhotoItem implements Serializable{
        public String name = null;
        public String description = null;
        public String photoUrl;

        public PhotoItem(String photoUrl) {
            this.photoUrl = photoUrl;
        }

        public PhotoItem(String name, String photoUrl) {
            this.name = name;
            this.photoUrl = photoUrl;
        }

        public PhotoItem(String name, String description, String photoUrl) {
            this.name = name;
            this.description = description;
            this.photoUrl = photoUrl;
        }
    }
}
