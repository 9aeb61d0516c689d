/*
 * Drives the app's start and home screens under Robolectric against a local shop server on port
 * 8080. It covers the splash's config and version dialogs, the home menu with and without a login,
 * the announcement carousel, the about-shop and tutorial screens, the inbox and push
 * notifications. Screens are built directly or from the intents earlier screens start, then
 * checked through shadows for next started intents, dialogs and toasts. Asynchronous answers are
 * waited for by await, which moves the main looper's clock and sleeps between polls. Tests that
 * stop or replace the server start the plain one again in a finally block, so later tests find it
 * on the same port.
 */
package com.renvelio.pita.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.renvelio.pita.android.activities.AboutShopActivity;
import com.renvelio.pita.android.activities.InboxActivity;
import com.renvelio.pita.android.activities.LoginActivity;
import com.renvelio.pita.android.activities.MainActivity;
import com.renvelio.pita.android.activities.NotificationMessageActivity;
import com.renvelio.pita.android.activities.PaymentListActivity;
import com.renvelio.pita.android.activities.ProductListBestActivity;
import com.renvelio.pita.android.activities.ProductListNewActivity;
import com.renvelio.pita.android.activities.ProductListSaleActivity;
import com.renvelio.pita.android.activities.ProfileActivity;
import com.renvelio.pita.android.activities.SplashActivity;
import com.renvelio.pita.android.activities.TutorialDetailActivity;
import com.renvelio.pita.android.activities.TutorialListActivity;
import com.renvelio.pita.android.fcm.PitaFirebaseMessagingService;
import com.renvelio.pita.android.views.dialogs.AnnouncementDetailDialog;
import com.synnapps.carouselview.CarouselView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, home, announcements, about shop, tutorials, inbox and push notifications. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends ServerTest {

    // region helpers

    /** Runs the main looper (clock included) until probe gives something other than null or false. */
    private static <T> T await(Callable<T> probe) throws Exception {
        // Polls at most 200 times. Each round moves the paused main looper's clock 20 ms forward,
        // running posts due by then, so up to 4 s of looper time and about 10 s of real sleep pass
        // before it gives up.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T value = probe.call();
            // Any non-null value except Boolean.FALSE ends the wait, so a boolean probe works as a
            // condition and an object probe can return what it found.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            // The real sleep gives background threads, such as calls to the server, time to finish
            // and post their results before the next idle runs them.
            Thread.sleep(50);
        }
        // Failing here rather than returning null lets callers use the result without a null
        // check.
        throw new AssertionError("Nothing came in time");
    }

    /**
     * Starts through the shared start helper, then runs 100 ms of looper time so posted layout and
     * first loads settle before views are read.
     */
    private static <A extends Activity> A open(Class<A> type, Intent intent) throws Exception {
        A activity = start(intent, type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    /** The launcher's start: the splash, on to the screen it picks (config stored on the way). */
    private static Intent launch() throws Exception {
        // The package's launch intent gives the splash the same intent a launcher tap would.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // setup takes the splash through create, start, resume and visible; settle then hands back
        // the intent the splash started, which callers open or inspect.
        return settle(Robolectric.buildActivity(SplashActivity.class, launch).setup().get());
    }

    /**
     * Reads the title of each attached row of the home grid in order; rows not laid out are not
     * seen, so the grid must show all its tiles at once.
     */
    private static List<String> tiles(MainActivity main) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_home_menu);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.tv_home_menu_title)).getText().toString());
        }
        return titles;
    }

    private static Intent tap(Activity activity, View view) {
        // performClick runs the listener at once, so any startActivity it makes is already
        // recorded when the next line reads the shadow.
        view.performClick();
        // Null when the click started nothing; reading consumes the recorded intent, so each tap
        // sees only its own start.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent tapTile(MainActivity main, int titleRes) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recycler_home_menu);
        // The tile is found by its shown title, since the grid's order and count differ with login
        // state; a missing title gives indexOf -1, getChildAt returns null and performClick
        // throws.
        return tap(main, grid.getChildAt(tiles(main).indexOf(main.getString(titleRes))));
    }

    private static ViewPager pager(Activity activity, int carouselId) {
        // Takes the carousel's first child as its ViewPager; the cast fails if something else
        // comes first.
        return (ViewPager) ((CarouselView) activity.findViewById(carouselId)).getChildAt(0);
    }

    /** A dialog on screen now. */
    private static Dialog shownDialog() throws Exception {
        // Only the most recent dialog counts, and only while showing, so a dismissed earlier
        // dialog does not end the wait.
        return await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
    }

    private static void click(Dialog dialog, DialogAction action) {
        ((MaterialDialog) dialog).getActionButton(action).performClick();
    }

    /** Serves the seed with another version answer, or the seed itself for null (the server's data folder). */
    private static void serveVersion(String version) throws Exception {
        // The running server is stopped first so the new one can bind port 8080 again.
        server.stop();
        if (version != null) {
            Path dir = Files.createTempDirectory("seed");
            // Starts from the project's seed file and replaces only the first version object,
            // matched from its opening brace to the first closing brace, so that object must hold
            // no nested braces.
            String seed = new String(Files.readAllBytes(Paths.get("stubs/server/data/seed.json")), StandardCharsets.UTF_8);
            Files.write(dir.resolve("seed.json"), seed.replaceFirst("\"version\": \\{[^}]*}", "\"version\": " + version)
                    .getBytes(StandardCharsets.UTF_8));
            // The data-folder property is set just before start and cleared in finally, so later
            // restarts use the default seed even if start throws.
            System.setProperty(ShopServer.DATA_PROPERTY, dir.toString());
        }
        try {
            server = ShopServer.start(8080);
        } finally {
            System.clearProperty(ShopServer.DATA_PROPERTY);
        }
    }

    /**
     * Builds a push payload as the messaging service receives it: type and title always, reseller
     * id and message only when given, so tests can leave either out.
     */
    private static Notification push(String resellerId, String type, String message) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", "Toko Contoh");
        if (resellerId != null) {
            data.put("resellerid", resellerId);
        }
        if (message != null) {
            data.put("message", message);
        }
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing earlier notifications lets getNotification(0) below see only what this push
        // posted, or null when the service dropped it.
        manager.cancelAll();
        // onMessageReceived is called straight on a service Robolectric creates; the notification
        // is read right after, so the service must post it before returning.
        Robolectric.setupService(PitaFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage.Builder("shop").setData(data).build());
        return shadowOf(manager).getNotification(0);
    }

    // endregion

    @Test
    public void startGoesHomeWhenLoggedInWithTheFullMenu() throws Exception {
        // With a login stored, the splash goes on to the home screen rather than the login screen.
        login(context());
        MainActivity main = open(MainActivity.class, launch());

        // Eight tiles when logged in against six logged out; payment confirmation and order
        // history are among the two extra.
        assertEquals(8, tiles(main).size());
        assertTrue(tiles(main).contains(main.getString(R.string.home_menu_item_payment_confirmation_title)));
        assertTrue(tiles(main).contains(main.getString(R.string.home_menu_item_order_history_title)));
        assertEquals(InboxActivity.class.getName(), tap(main, main.findViewById(R.id.linear_menu_inbox)).getComponent().getClassName());
        assertEquals(ProfileActivity.class.getName(), tap(main, main.findViewById(R.id.linear_menu_account)).getComponent().getClassName());
    }

    @Test
    public void homeLoggedOutOffersSixTilesTheShortcutsAndAsksToLogIn() throws Exception {
        // No login here, so the home screen opens with the reseller logged out.
        MainActivity main = open(MainActivity.class, MainActivity.getIntent(context()));

        // Comparing the whole list also fixes the order of the six logged-out tiles.
        assertEquals(Arrays.asList(main.getString(R.string.home_menu_item_grosir_title), main.getString(R.string.home_menu_item_ecer_title),
                main.getString(R.string.home_menu_item_about_shop_title), main.getString(R.string.home_menu_item_check_delivery_price_title),
                main.getString(R.string.home_menu_item_tutorial_title), main.getString(R.string.home_menu_item_gallery_title)), tiles(main));
        assertEquals(ProductListNewActivity.class.getName(), tap(main, main.findViewById(R.id.iv_menu_new)).getComponent().getClassName());
        assertEquals(ProductListBestActivity.class.getName(), tap(main, main.findViewById(R.id.iv_menu_best)).getComponent().getClassName());
        assertEquals(ProductListSaleActivity.class.getName(), tap(main, main.findViewById(R.id.iv_menu_sale)).getComponent().getClassName());
        // Home is the screen already shown, so its tab starts nothing.
        assertNull(tap(main, main.findViewById(R.id.linear_menu_home)));

        // Inbox and account both need a login: each sends the user to the login screen with the
        // same toast.
        for (int id : new int[]{R.id.linear_menu_inbox, R.id.linear_menu_account}) {
            assertEquals(LoginActivity.class.getName(), tap(main, main.findViewById(id)).getComponent().getClassName());
            assertEquals(main.getString(R.string.toast_message_please_login_first), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void versionAnswersShowTheirUpdateDialogs() throws Exception {
        String url = "https://play.google.com/store/apps/details?id=com.renvelio.demosa.android";
        try {
            // Optional: a newer version, the app's own still allowed. Later goes on, Update opens the store.
            serveVersion("{\"serverVersionCode\": 68, \"serverVersionName\": \"3.0.24\", \"changeLogMessage\": \"\","
                    + " \"lastMandatoryVersionCode\": 60, \"url\": \"" + url + "\"}");
            // Negative is tried first, then positive; a fresh splash is built each round because
            // either answer finishes it.
            for (DialogAction action : new DialogAction[]{DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
                SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
                // The version answer comes from the server, so the dialog shows only once await
                // lets that call complete.
                Dialog dialog = shownDialog();
                assertEquals(splash.getString(R.string.dialog_version_update_content, "3.0.24"),
                        ((MaterialDialog) dialog).getContentView().getText().toString());
                click(dialog, action);
                Intent next = shadowOf(splash).getNextStartedActivity();
                if (action == DialogAction.NEGATIVE) {
                    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
                } else {
                    assertEquals(Intent.ACTION_VIEW, next.getAction());
                    assertEquals(url, next.getDataString());
                }
                // Either answer finishes the splash, whether it goes on to login or hands off to
                // the store.
                assertTrue(splash.isFinishing());
            }

            // Mandatory: the app's version is below the last mandatory one. Exit closes the app.
            serveVersion("{\"serverVersionCode\": 70, \"serverVersionName\": \"3.1.0\", \"changeLogMessage\": \"\","
                    + " \"lastMandatoryVersionCode\": 68, \"url\": \"" + url + "\"}");
            // Raising the last mandatory code from 60 to 68 is what turns the same build from an
            // optional update into a required one.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Dialog dialog = shownDialog();
            assertEquals(splash.getString(R.string.dialog_version_update_mandatory_content, "3.1.0"),
                    ((MaterialDialog) dialog).getContentView().getText().toString());
            click(dialog, DialogAction.NEGATIVE);
            // Exit starts nothing, neither the login screen nor the store.
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertTrue(splash.isFinishing());
        } finally {
            // Puts the default seed back for later tests even when an assertion above fails.
            serveVersion(null);
        }
    }

    @Test
    public void configNotReachableLetsTheUserGoOnOrClose() throws Exception {
        // With the server down the config request fails, which leads the splash to the
        // not-reachable dialog.
        server.stop();
        try {
            for (DialogAction action : new DialogAction[]{DialogAction.NEGATIVE, DialogAction.POSITIVE}) {
                SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
                Dialog dialog = shownDialog();
                assertEquals(splash.getString(R.string.dialog_cannot_pull_global_config_content),
                        ((MaterialDialog) dialog).getContentView().getText().toString());
                // The dialog can't be dismissed by back or an outside touch, so the user must pick
                // one of its buttons.
                assertFalse(shadowOf(dialog).isCancelable());
                click(dialog, action);
                if (action == DialogAction.NEGATIVE) {
                    assertTrue(splash.isFinishing());
                } else {
                    // The version check can't be had either, which counts as the same version.
                    assertEquals(LoginActivity.class.getName(), settle(splash).getComponent().getClassName());
                }
            }
        } finally {
            // The plain server is started again in finally so a failure here does not leave later
            // tests without it.
            server = ShopServer.start(8080);
        }
    }

    @Test
    public void carouselShowsTheActiveAnnouncementsAndOpensOne() throws Exception {
        MainActivity main = open(MainActivity.class, MainActivity.getIntent(context()));
        // Sized to 16:9 exactly (the screen is 320 px wide).
        View carousel = main.findViewById(R.id.carousel_announcement);
        // 320 × 9 / 16 = 180, the height checked next.
        assertEquals(320, carousel.getWidth());
        assertEquals(180, carousel.getHeight());

        ViewPager pager = pager(main, R.id.carousel_announcement);
        // Pages come from the server, so the wait lasts until the pager holds both active ones.
        await(() -> pager.getChildCount() == 2);
        // The third announcement is inactive.
        assertEquals(2, pager.getAdapter().getCount());

        // Clicking the second page opens the detail dialog for that announcement; the title and
        // message below come from the seed.
        pager.getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AnnouncementDetailDialog);
        assertTrue(dialog.isShowing());
        assertEquals("Promo Kemeja Flanel", ((TextView) dialog.findViewById(R.id.tv_announcement_title)).getText().toString());
        assertEquals("Kemeja Flanel turun harga menjadi Rp 120.000.\nPersediaan terbatas.",
                ((TextView) dialog.findViewById(R.id.tv_announcement_message)).getText().toString());
        // Close takes the dialog off screen.
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aboutShopShowsTheStoredConfig() throws Exception {
        // Running the launch first stores the shop config the about screen reads; without a login
        // the splash ends on the login screen.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        MainActivity main = open(MainActivity.class, MainActivity.getIntent(context()));
        AboutShopActivity about = open(AboutShopActivity.class, tapTile(main, R.string.home_menu_item_about_shop_title));

        // Each field shows the stored config value as given, phone numbers and account lines
        // included.
        assertEquals("Toko Contoh", text(about, R.id.tv_shop_name));
        assertEquals("Jl. Contoh Raya No. 1, Kebayoran Baru, Jakarta Selatan", text(about, R.id.tv_shop_address));
        assertEquals("+62215550100", text(about, R.id.tv_shop_phone));
        assertEquals("+628115550100", text(about, R.id.tv_shop_mobile));
        assertEquals("halo@shop.example", text(about, R.id.tv_shop_email));
        assertEquals("D1A2B3C4", text(about, R.id.tv_shop_bb_pin));
        assertEquals("BCA 123-456-7890 a.n. Toko Contoh", text(about, R.id.tv_shop_account_number_1));
        assertEquals("Mandiri 987-654-3210 a.n. Toko Contoh", text(about, R.id.tv_shop_account_number_2));

        ((ViewPager) about.findViewById(R.id.view_pager_about_shop)).setCurrentItem(1);
        // Looper time after the page switch lets the second page settle before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(text(about, R.id.tv_eula_1).startsWith("Syarat dan ketentuan reseller:\n1."));
        assertTrue(text(about, R.id.tv_eula_2).startsWith("Kebijakan privasi:"));
        // The second terms section toggles on each tap of its own icon and leaves the first
        // section as it was.
        about.findViewById(R.id.iv_expand_collapse_eula_2).performClick();
        assertEquals(View.GONE, about.findViewById(R.id.tv_eula_2).getVisibility());
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_eula_1).getVisibility());
        about.findViewById(R.id.iv_expand_collapse_eula_2).performClick();
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_eula_2).getVisibility());
    }

    @Test
    public void tutorialOpensItsImagesAndNeedsThem() throws Exception {
        MainActivity main = open(MainActivity.class, MainActivity.getIntent(context()));
        TutorialListActivity list = open(TutorialListActivity.class, tapTile(main, R.string.home_menu_item_tutorial_title));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recycler_tutorial_list);
        // Three tutorials are listed, the order tutorial in the second row.
        assertEquals(3, rows.getChildCount());
        assertEquals(list.getString(R.string.tutorial_order_title), ((TextView) rows.getChildAt(1).findViewById(R.id.tv_tutorial_title)).getText().toString());

        Intent order = tap(list, rows.getChildAt(1));
        assertEquals(TutorialDetailActivity.class.getName(), order.getComponent().getClassName());
        // Only create is run; the pager's adapter is read right after and its pages are built by
        // hand below.
        TutorialDetailActivity detail = Robolectric.buildActivity(TutorialDetailActivity.class, order).create().get();
        PagerAdapter pages = pager(detail, R.id.carousel_tutorial).getAdapter();
        int[] images = {R.drawable.ic_tutorial_order_1, R.drawable.ic_tutorial_order_2, R.drawable.ic_tutorial_order_3,
                R.drawable.ic_tutorial_order_4, R.drawable.ic_tutorial_order_5, R.drawable.ic_tutorial_order_6, R.drawable.ic_tutorial_order_7};
        assertEquals(images.length, pages.getCount());
        for (int i = 0; i < images.length; i++) {
            // A throwaway parent lets every page be built, not only those the pager keeps near its
            // current one.
            ImageView page = (ImageView) pages.instantiateItem(new FrameLayout(detail), i);
            // Each page must show its own drawable in sequence, compared by the resource id it was
            // created from.
            assertEquals(images[i], shadowOf(page.getDrawable()).getCreatedFromResId());
        }

        // Started without its extra, the detail screen finishes at once with a missing-parameter
        // toast.
        TutorialDetailActivity bare = Robolectric.buildActivity(TutorialDetailActivity.class).setup().get();
        assertTrue(bare.isFinishing());
        assertEquals(bare.getString(R.string.toast_message_missing_parameter), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inboxListsAndSendsATextAndAnImage() throws Exception {
        // The inbox needs a login; the seed holds one welcome message for this user.
        login(context());
        MainActivity main = open(MainActivity.class, MainActivity.getIntent(context()));
        InboxActivity inbox = open(InboxActivity.class, tap(main, main.findViewById(R.id.linear_menu_inbox)));
        RecyclerView list = (RecyclerView) inbox.findViewById(R.id.recycler_inbox);
        await(() -> list.getChildCount() == 1);
        assertEquals("Halo Rina, terima kasih sudah menjadi reseller Toko Contoh.",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_inbox_message)).getText().toString());

        // An empty message is not sent.
        inbox.findViewById(R.id.btn_inbox_send).performClick();
        // An empty field only gives a toast; the list keeps its one row.
        assertEquals(inbox.getString(R.string.label_inbox_message_empty), ShadowToast.getTextOfLatestToast());

        EditText message = (EditText) inbox.findViewById(R.id.et_inbox_message);
        message.setText("Apakah kemeja flanel masih ada?");
        inbox.findViewById(R.id.btn_inbox_send).performClick();
        // The sent text shows as a second row once the server has answered.
        await(() -> list.getChildCount() == 2);
        assertEquals("Apakah kemeja flanel masih ada?",
                ((TextView) list.getChildAt(1).findViewById(R.id.tv_inbox_message)).getText().toString());
        // The input is cleared after a successful send.
        assertEquals("", message.getText().toString());

        // An image: picked, cropped, uploaded, then sent as an IMAGE message.
        File picked = new File(inbox.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 64 by 48 PNG is written so the crop screen has an image to decode.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The image button starts a pick for a result, which the test answers by hand.
        inbox.findViewById(R.id.btn_inbox_image).performClick();
        ShadowActivity shadow = shadowOf(inbox);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // Returning the picked file's URI makes the inbox start the crop screen next.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        // The crop activity is actually run so its own result code and data go back to the inbox
        // as a crop would return them.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Upload and send are both server calls; the third row appears once both finish.
        await(() -> list.getChildCount() == 3);
        View row = list.getChildAt(2);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_inbox_image).getVisibility());
        // An image row shows the image view and hides the text view.
        assertEquals(View.GONE, row.findViewById(R.id.tv_inbox_message).getVisibility());
        // The image entry's message holds the uploaded file's address as the server returned it,
        // read from the activity's dataset.
        assertTrue(inbox.mDataset.get(2).message.startsWith("https://api.shop.example:8080/images/upload-"));

        // The server keeps both: a fresh inbox lists all three.
        InboxActivity again = open(InboxActivity.class, InboxActivity.getIntent(context()));
        // A new inbox instance loads the list from the server afresh.
        RecyclerView againList = (RecyclerView) again.findViewById(R.id.recycler_inbox);
        await(() -> againList.getChildCount() == 3);

        // A picked image that needs storage access goes on to the crop once access is granted.
        inbox.findViewById(R.id.btn_inbox_image).performClick();
        pick = shadow.getNextStartedActivityForResult();
        // This second pick makes the inbox ask for read storage permission before going on.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(inbox.getCacheDir(), "later.png"))));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(inbox.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The grant is delivered by calling onRequestPermissionsResult directly with code 201, the
        // code the inbox is expected to use for this request.
        inbox.onRequestPermissionsResult(201, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(CropImageActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pushOpensTheScreenItsTypeNames() throws Exception {
        // The launch stores the shop config while logged out; login follows so pushes for reseller
        // 1 are accepted.
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
        login(context());

        // Type 200 leads to the home screen, with the push's message as the notification text.
        Notification home = push("1", "200", "Produk baru sudah tersedia");
        assertEquals("Produk baru sudah tersedia", shadowOf(home).getContentText().toString());
        assertEquals(MainActivity.class.getName(), shadowOf(home.contentIntent).getSavedIntent().getComponent().getClassName());
        // The pending intent's request code equals the type, 200 here.
        assertEquals(200, shadowOf(home.contentIntent).getRequestCode());

        // Type 203 leads to the inbox.
        assertEquals(InboxActivity.class.getName(),
                shadowOf(push("1", "203", "Pesan baru").contentIntent).getSavedIntent().getComponent().getClassName());

        // Type 201 opens a message screen whose text comes from the app's resources, not from the
        // push's message.
        Intent reminder = shadowOf(push("1", "201", "Segera bayar").contentIntent).getSavedIntent();
        NotificationMessageActivity message = open(NotificationMessageActivity.class, reminder);
        assertEquals("Pesanan Anda belum dibayar. Segera lakukan pembayaran sebelum batas waktu.", text(message, R.id.tv_notification_message));
        // Next goes on to the payment list and closes the message screen.
        assertEquals(PaymentListActivity.class.getName(), tap(message, message.findViewById(R.id.btn_next)).getComponent().getClassName());
        assertTrue(message.isFinishing());

        // Type 205 uses the same message screen with its own expiry text.
        Intent expired = shadowOf(push("1", "205", "Pesanan kedaluwarsa").contentIntent).getSavedIntent();
        assertEquals("Batas waktu pembayaran pesanan Anda telah lewat dan pesanan dibatalkan.",
                text(open(NotificationMessageActivity.class, expired), R.id.tv_notification_message));
    }

    @Test
    public void pushesNotForThisResellerOrWithoutMessageAreDropped() throws Exception {
        // Before login no push is shown, even one for reseller 1.
        assertNull(push("1", "200", "Belum masuk"));
        login(context());
        // After login, pushes for another reseller, with no message, with no reseller id, or of an
        // unknown numeric type are all dropped.
        assertNull(push("2", "200", "Untuk reseller lain"));
        assertNull(push("1", "203", null));
        assertNull(push(null, "200", "Tanpa reseller"));
        assertNull(push("1", "299", "Jenis tak dikenal"));
        // A type that is not a number is still shown, unlike the unknown numeric 299 above.
        assertNotNull(push("1", "bukan angka", "Jenis tak terbaca"));

        // With a null next intent the message screen finishes at once.
        Intent noNext = NotificationMessageActivity.getIntent(context(), 201, null);
        assertTrue(Robolectric.buildActivity(NotificationMessageActivity.class, noNext).setup().get().isFinishing());
        // Given a next intent but no type extra, it finishes as well.
        Intent noType = new Intent(context(), NotificationMessageActivity.class)
                .putExtra(NotificationMessageActivity.BUNDLE_KEY_NEXT_INTENT, PaymentListActivity.getIntent(context()));
        assertTrue(Robolectric.buildActivity(NotificationMessageActivity.class, noType).setup().get().isFinishing());
    }
}
