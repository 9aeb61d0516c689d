/*
 * Builds the home screen: it binds the views, sizes and fills an announcement carousel from a
 * server call, fills a four-column grid of menu tiles, and routes taps to other screens. onCreate
 * calls findViews before getAnnouncementListFromServer, so the carousel field is set before the
 * asynchronous callback configures it. The filtered announcement list is a shared field that the
 * carousel's page factory and click handlers read by position. Which tiles the grid shows, and
 * where the inbox and account buttons lead, depend on login state as reported by S.isLogin.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.firebase.iid.FirebaseInstanceId;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;
import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.HomeMenuItem;
import com.renvelio.pita.android.models.TAnnouncement;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.network.PitaCallback;
import com.renvelio.pita.android.network.PitaError;
import com.renvelio.pita.android.network.PitaResponse;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.pita.android.views.dialogs.AnnouncementDetailDialog;
import com.renvelio.stdlib.views.adapters.BaseRecyclerViewAdapter;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementImageView;
import com.renvelio.stdlib.views.adapters.RecyclerViewElementTextView;
import com.renvelio.stdlib.views.components.RecyclerViewGridSeparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Returns an explicit intent for this screen; the menu handlers below start other screens
     * through the same getIntent(Context) pattern.
     */
    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, MainActivity.class);
    }

    private ImageView ivMenuNew, ivMenuBest, ivMenuSale;
    private LinearLayout linearMenuHome, linearMenuInbox, linearMenuAccount;
    private RecyclerView recyclerHomeMenu;
    private CarouselView carouselAnnouncement;

    /**
     * Holds only announcements whose active flag is 1, in server order, so list index equals
     * carousel page. It is refilled in place on each successful fetch and read later by the
     * carousel pages and their click handlers.
     */
    List<TAnnouncement> announcementDataset = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Views must be bound before the fetch starts, because the success callback uses
        // carouselAnnouncement.
        findViews();
        getAnnouncementListFromServer();

        // Logs the Firebase token; any exception is printed and swallowed so the screen still
        // opens.
        try {
            H.log("FCM Token", FirebaseInstanceId.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls getAnnouncementList on the service from H.getService with an empty string as the first
     * argument, wrapping the PitaCallback in a CustomCallback. On success with an ok response it
     * refills announcementDataset and rebuilds the carousel; otherwise the response or error shows
     * a toast.
     */
    private void getAnnouncementListFromServer() {
        try {
            H.getService(mContext).getAnnouncementList("", new CustomCallback<>(mContext, new PitaCallback<List<TAnnouncement>>() {
                @Override
                public void success(List<TAnnouncement> tAnnouncements, Response response, PitaResponse pitaResponse) {
                    if (pitaResponse.isOk()) {
                        try {
                            // Clearing first makes a repeated fetch replace the list instead of
                            // appending to it. For example, three announcements with active flags
                            // 1, 0 and 1 leave two entries, at positions 0 and 1.
                            announcementDataset.clear();
                            for (TAnnouncement tAnnouncement : tAnnouncements) {
                                try {
                                    // Any active value other than 1, including 0, drops the item.
                                    // An exception on one element is printed and the loop goes on
                                    // to the next.
                                    if (tAnnouncement.active == 1) {
                                        announcementDataset.add(tAnnouncement);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                // Each page is inflated fresh for its position, and both its image
                                // and its click handler read announcementDataset at that position.
                                carouselAnnouncement.setViewListener(new ViewListener() {
                                    @Override
                                    public View setViewForPosition(int position) {
                                        View rowView = LayoutInflater.from(mContext).inflate(R.layout.carousel_announcement_row_item, null, false);
                                        try {
                                            ImageView imageView = (ImageView) rowView.findViewById(R.id.iv_announcement_image);
                                            // Loads the thumbnail, with ic_launcher as the
                                            // fallback resource; if this throws, the page is still
                                            // returned and still opens its dialog on tap.
                                            H.bindImage(imageView, announcementDataset.get(position).thumbnail, R.drawable.ic_launcher);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            rowView.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    try {
                                                        // position is captured from setViewForPosition, so
                                                        // the dialog shows the entry at that index in the
                                                        // list as it stands at tap time.
                                                        new AnnouncementDetailDialog(mContext, announcementDataset.get(position)).show();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return rowView;
                                    }
                                });
                                // The page count is the number of active announcements; when none
                                // are active it is 0.
                                carouselAnnouncement.setPageCount(announcementDataset.size());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A response that is not ok leaves the previous dataset and carousel
                        // untouched and shows a toast from the response.
                        pitaResponse.toast(mContext);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError, PitaError pitaError) {
                    // Failures shown here leave the carousel with whatever it had before.
                    pitaError.toast(mContext);
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds every view, routes the six clickable views to this activity's onClick, then sets up
     * the carousel sizing and the menu grid adapter.
     */
    private void findViews() {
        carouselAnnouncement = (CarouselView) findViewById(R.id.carousel_announcement);
        ivMenuNew = (ImageView) findViewById(R.id.iv_menu_new);
        ivMenuBest = (ImageView) findViewById(R.id.iv_menu_best);
        ivMenuSale = (ImageView) findViewById(R.id.iv_menu_sale);

        recyclerHomeMenu = (RecyclerView) findViewById(R.id.recycler_home_menu);
        // Four tiles per row, with RecyclerViewGridSeparator spacing of 2.0F between them.
        recyclerHomeMenu.setLayoutManager(new GridLayoutManager(mContext, 4));
        recyclerHomeMenu.addItemDecoration(new RecyclerViewGridSeparator(2.0F));

        linearMenuHome = (LinearLayout) findViewById(R.id.linear_menu_home);
        linearMenuInbox = (LinearLayout) findViewById(R.id.linear_menu_inbox);
        linearMenuAccount = (LinearLayout) findViewById(R.id.linear_menu_account);

        // All six views share one onClick, which tells them apart by object identity.
        ivMenuNew.setOnClickListener(this);
        ivMenuBest.setOnClickListener(this);
        ivMenuSale.setOnClickListener(this);
        linearMenuHome.setOnClickListener(this);
        linearMenuInbox.setOnClickListener(this);
        linearMenuAccount.setOnClickListener(this);

        try {
            // The carousel's width is only known after layout, so its height is set in the first
            // global layout pass.
            carouselAnnouncement.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Keep the carousel at a 16:9 aspect ratio
                        int width = carouselAnnouncement.getWidth();
                        // The height follows the width; for example, a width of 1080 with a ratio
                        // of 2.0 gives 540 after the int cast below.
                        double height = width / Config.CAROUSEL_RATIO;
                        // The listener removes itself before changing the height, so the layout it
                        // triggers does not call it again; otherwise it would run after every
                        // layout pass.
                        carouselAnnouncement.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        carouselAnnouncement.getLayoutParams().height = (int) height;
                        // Needed so the changed height in the layout params takes effect.
                        carouselAnnouncement.requestLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The tile set is chosen once, here, from the login state; findViews runs only from
            // onCreate, so a later login or logout does not change the grid while this activity
            // exists.
            final List<HomeMenuItem> homeMenuItems = new ArrayList<>();
            if (S.isLogin(mContext)) {
                homeMenuItems.addAll(Arrays.asList(Config.LIST_HOME_MENU_ITEM_LOGIN));
            } else {
                homeMenuItems.addAll(Arrays.asList(Config.LIST_HOME_MENU_ITEM_NOT_LOGIN));
            }
            recyclerHomeMenu.setAdapter(new BaseRecyclerViewAdapter.Builder<HomeMenuItem>(
                    mContext,
                    homeMenuItems
            ).setLayoutRes(R.layout.grid_home_menu_row_item)
                    .setOnItemRootClickListener(new BaseRecyclerViewAdapter.OnItemRootClickListener<HomeMenuItem>() {
                        @Override
                        public void onItemRootClick(HomeMenuItem item, int adapterPosition) {
                            // Maps the tapped tile's id to the screen it opens; an id matching no
                            // case does nothing.
                            switch (item.id) {
                                case HomeMenuItem.ID_MENU_GROSIR: {
                                    startActivity(ProductListGrosirActivity.getIntent(mContext));
                                    break;
                                }
                                case HomeMenuItem.ID_MENU_ECER: {
                                    startActivity(ProductListEcerActivity.getIntent(mContext));
                                    break;
                                }
                                case HomeMenuItem.ID_MENU_PAYMENT_CONFIRMATION: {
                                    startActivity(PaymentListActivity.getIntent(mContext));
                                    break;
                                }
                                case HomeMenuItem.ID_MENU_ORDER_HISTORY: {
                                    startActivity(HistoryOrderListActivity.getIntent(mContext));
                                    break;
                                }
                                case HomeMenuItem.ID_MENU_ABOUT_SHOP: {
                                    startActivity(AboutShopActivity.getIntent(mContext));
                                    break;
                                }
                                case HomeMenuItem.ID_MENU_CHECK_DELIVERY_PRICE: {
                                    startActivity(CheckDeliveryPriceActivity.getIntent(mContext));
                                    break;
                                }
                                case HomeMenuItem.ID_MENU_TUTORIAL: {
                                    startActivity(TutorialListActivity.getIntent(mContext));
                                    break;
                                }
                                case HomeMenuItem.ID_MENU_GALLERY: {
                                    startActivity(GalleryActivity.getIntent(mContext));
                                    break;
                                }
                            }
                        }
                    })
                    .addElement(new RecyclerViewElementImageView<HomeMenuItem>(R.id.iv_home_menu_icon) {
                        @Override
                        public String getUrl(HomeMenuItem object) {
                            // No URL is given because fillView sets the icon from a drawable
                            // resource.
                            return null;
                        }

                        @Override
                        public void fillView(ImageView imageView, HomeMenuItem object) {
                            imageView.setImageResource(object.iconResource);
                        }
                    })
                    .addElement(new RecyclerViewElementTextView<HomeMenuItem>(R.id.tv_home_menu_title) {
                        @Override
                        public CharSequence getText(HomeMenuItem object) {
                            // A literal title wins, then the string resource unless it is -1, else
                            // an empty string.
                            if (object.title != null) {
                                return object.title;
                            } else if (object.titleStringRes != -1) {
                                return mContext.getString(object.titleStringRes);
                            }
                            return "";
                        }
                    })
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the fields set in findViews.
        if (v == ivMenuNew) {
            startActivity(ProductListNewActivity.getIntent(mContext));
        } else if (v == ivMenuBest) {
            startActivity(ProductListBestActivity.getIntent(mContext));
        } else if (v == ivMenuSale) {
            startActivity(ProductListSaleActivity.getIntent(mContext));
        } else if (v == linearMenuHome) {
            // Already on the home screen
        } else if (v == linearMenuInbox) {
            // The inbox and the account screen need a login; without one, a toast is shown and the
            // login screen opens instead.
            if (S.isLogin(mContext)) {
                startActivity(InboxActivity.getIntent(mContext));
            } else {
                H.toast(mContext, R.string.toast_message_please_login_first);
                startActivity(LoginActivity.getIntent(mContext));
            }
        } else if (v == linearMenuAccount) {
            if (S.isLogin(mContext)) {
                startActivity(ProfileActivity.getIntent(mContext));
            } else {
                H.toast(mContext, R.string.toast_message_please_login_first);
                startActivity(LoginActivity.getIntent(mContext));
            }
        }
    }
}
