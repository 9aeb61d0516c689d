/*
 * Drives the shop app's catalogue screens under Robolectric against a running ShopServer whose
 * data is widened with extra grosir products before any test runs. Each test opens a screen,
 * usually through a tap on a home menu tile, and waits for list adapters to fill from server
 * answers. It then checks adapter counts, visible texts, the stored display mode, and the cart and
 * gallery rows written to the app's database. The helpers at the end find rows by adapter
 * position, count adapter items, gather TextView texts recursively, and step the main looper while
 * real time passes so late answers can arrive.
 */
package com.renvelio.pita.android;

import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.renvelio.pita.android.activities.CartEcerActivity;
import com.renvelio.pita.android.activities.CartGrosirActivity;
import com.renvelio.pita.android.activities.GalleryActivity;
import com.renvelio.pita.android.activities.MainActivity;
import com.renvelio.pita.android.activities.ProductDetailActivity;
import com.renvelio.pita.android.activities.ProductListBestActivity;
import com.renvelio.pita.android.activities.ProductListEcerActivity;
import com.renvelio.pita.android.activities.ProductListGrosirActivity;
import com.renvelio.pita.android.activities.ProductListNewActivity;
import com.renvelio.pita.android.activities.ProductListSaleActivity;
import com.renvelio.pita.android.models.TCart;
import com.renvelio.pita.android.models.TGallery;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;
import com.renvelio.stdlib.activities.FullScreenGalleryActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The catalogue against the stand-in server: grosir and ecer lists by category, search, paging and
 * display mode, the new, sale and best lists, product detail with its variants and photos, adding
 * to the cart, saving photos and the gallery of saved photos.
 */
public class CatalogueTest extends ServerTest {

    /** Grosir products added to the seed so that the "all" tab has a second page. */
    static final int EXTRA_GROSIR = 20;

    /**
     * Runs once before the tests. It writes a temp data directory holding the seed plus
     * EXTRA_GROSIR copies of the seed product with id 201, then restarts the shared server so it
     * reads that directory. The seed must contain a product with id 201; if it does not, model
     * stays null and model.toString() throws.
     */
    @BeforeClass
    public static void serveMoreGrosirProducts() throws Exception {
        Path seed = Paths.get("stubs/server/data").toAbsolutePath();
        // Gson parses seed.json as UTF-8 text; products is the array held inside data, so adding
        // to it changes what data.toString() writes out below.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(seed.resolve("seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray products = data.getAsJsonArray("products");
        JsonObject model = null;
        // If several entries share id 201, the last one is kept as model.
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getAsJsonObject().get("id").getAsInt() == 201) model = products.get(i).getAsJsonObject();
        }
        for (int i = 1; i <= EXTRA_GROSIR; i++) {
            // Parsing model's text again gives an independent deep copy, so setting id and name
            // leaves the model and earlier copies untouched.
            JsonObject copy = new JsonParser().parse(model.toString()).getAsJsonObject();
            // With EXTRA_GROSIR at 20, the copies take ids 301 to 320 and names "Seri Grosir 1" to
            // "Seri Grosir 20".
            copy.addProperty("id", 300 + i);
            copy.addProperty("name", "Seri Grosir " + i);
            products.add(copy);
        }
        Path dir = Files.createTempDirectory("catalogue");
        Files.write(dir.resolve("seed.json"), data.toString().getBytes(StandardCharsets.UTF_8));
        // The images are linked rather than copied; the link points at the absolute seed images
        // directory, so the file system must support symbolic links.
        Files.createSymbolicLink(dir.resolve("images"), seed.resolve("images"));
        // The property is set between stop and start so that the next server instance is started
        // while it names the temp directory.
        server.stop();
        System.setProperty(ShopServer.DATA_PROPERTY, dir.toString());
        server = ShopServer.start(8080);
    }

    /**
     * Clears DATA_PROPERTY after the class's tests; the server started above keeps running with
     * the widened data, and the temp directory stays on disk.
     */
    @AfterClass
    public static void useSeedAgain() {
        System.clearProperty(ShopServer.DATA_PROPERTY);
    }

    /**
     * The "all" tab shows 3 seed grosir products plus the 20 added ones, 23 in total, in pages of
     * 20. That gives one full page and a second page of 3.
     */
    @Test
    public void grosirFromHomeByCategorySearchPagingAndDisplayMode() throws Exception {
        ProductListGrosirActivity list = start(homeTile(1), ProductListGrosirActivity.class);
        SuperRecyclerView recycler = (SuperRecyclerView) list.findViewById(R.id.recycler_product_list);
        // count returns 0 while no adapter is set, so the wait can start polling before the first
        // answer arrives.
        waitFor(() -> count(recycler) == 20);
        TabLayout tabs = (TabLayout) list.findViewById(R.id.tab_layout_product_category);
        // One "all" tab at index 0 plus the server's categories make 4 tabs.
        assertEquals(4, tabs.getTabCount());
        assertEquals(list.getString(R.string.tab_layout_category_all_name_title), tabs.getTabAt(0).getText());
        assertTrue(texts(recycler).contains("Kaos Polos Grosir"));
        assertFalse(texts(recycler).contains("Kaos Polos Basic"));

        // Paging appends the next page; an empty one after it changes nothing
        list.onMoreAsked(20, 3, 19);
        // 20 rows from the first page plus 3 from the second give 3 + EXTRA_GROSIR.
        waitFor(() -> count(recycler) == 3 + EXTRA_GROSIR);
        list.onMoreAsked(23, 3, 22);
        // idle leaves time for a late answer to the empty page; the count must still be 23
        // afterwards.
        idle(300);
        assertEquals(3 + EXTRA_GROSIR, count(recycler));

        // A search narrows the list to the matching names; further pages of it are empty, so the
        // list's own more-requests change nothing from here on
        ((EditText) list.findViewById(R.id.et_product_search_keyword)).setText("seri grosir 1");
        list.findViewById(R.id.btn_search).performClick();
        // The keyword matches names case-insensitively as substrings: "Seri Grosir 1" and "Seri
        // Grosir 10" to "Seri Grosir 19" give 11 rows.
        waitFor(() -> count(recycler) == 11);

        // The display mode goes grid-2 -> grid-3 -> list, and is stored
        RecyclerView rv = recycler.getRecyclerView();
        // Grid with two columns is the starting mode.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        list.findViewById(R.id.iv_product_display_mode).performClick();
        assertEquals("grid-3", S.getLastDisplayTypeProduct(list));
        assertEquals(3, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        list.findViewById(R.id.iv_product_display_mode).performClick();
        assertEquals("list", S.getLastDisplayTypeProduct(list));
        // The "list" mode still uses a GridLayoutManager, with span count 1, so the cast holds in
        // every mode.
        assertEquals(1, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        // Switching layout keeps the 11 search results rather than reloading the list.
        assertEquals(11, count(recycler));

        // Category "Aksesoris" (id 3) holds only the grosir cap; laid out as a list this time. The
        // tab passed on the way there sends its own request, whose late answer is dropped.
        ((EditText) list.findViewById(R.id.et_product_search_keyword)).setText("");
        // Tab 1 is selected and left at once for tab 3, so tab 1's request is still in flight. The
        // later idle gives its answer time to land, and the single cap row must survive it.
        tabs.getTabAt(1).select();
        tabs.getTabAt(3).select();
        waitFor(() -> count(recycler) == 1);
        idle(300);
        assertEquals(1, count(recycler));
        assertEquals(3, list.currentCategoryId);
        assertTrue(texts(recycler).contains("Topi Baseball Grosir"));
    }

    /**
     * The ecer "all" tab shows 4 products, and tab 1 narrows them to the 2 shirts checked below.
     */
    @Test
    public void ecerFromHomeByCategory() throws Exception {
        ProductListEcerActivity list = start(homeTile(2), ProductListEcerActivity.class);
        SuperRecyclerView recycler = (SuperRecyclerView) list.findViewById(R.id.recycler_product_list);
        waitFor(() -> count(recycler) == 4);
        assertFalse(texts(recycler).contains("Tas Kanvas Lama"));
        ((TabLayout) list.findViewById(R.id.tab_layout_product_category)).getTabAt(1).select();
        waitFor(() -> count(recycler) == 2);
        List<String> shown = texts(recycler);
        assertTrue(shown.contains("Kaos Polos Basic") && shown.contains("Kemeja Flanel"));
    }

    /**
     * Each icon tap records one started intent. Robolectric's getNextStartedActivity removes and
     * returns the oldest one, so the call right after each tap yields that tap's intent.
     */
    @Test
    public void newSaleAndBestListsFromHomeIcons() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_menu_best).performClick();
        ProductListBestActivity best = start(shadowOf(main).getNextStartedActivity(), ProductListBestActivity.class);
        RecyclerView bestRows = (RecyclerView) best.findViewById(R.id.recycler_product_list);
        // 20 is a full first page of the best list.
        waitFor(() -> count(bestRows) == 20);
        assertEquals(best.getString(R.string.activity_product_list_best_title), best.getTitle().toString());
        // Nothing sold yet: the server orders them by id
        assertTrue(texts(bestRows).contains("Kaos Polos Basic"));

        main.findViewById(R.id.iv_menu_sale).performClick();
        ProductListSaleActivity sale = start(shadowOf(main).getNextStartedActivity(), ProductListSaleActivity.class);
        RecyclerView saleRows = (RecyclerView) sale.findViewById(R.id.recycler_product_list);
        waitFor(() -> count(saleRows) == 2);
        assertTrue(texts(saleRows).contains("Topi Baseball Grosir"));

        main.findViewById(R.id.iv_menu_new).performClick();
        ProductListNewActivity fresh = start(shadowOf(main).getNextStartedActivity(), ProductListNewActivity.class);
        RecyclerView newRows = (RecyclerView) fresh.findViewById(R.id.recycler_product_list);
        waitFor(() -> count(newRows) == 20);
    }

    /**
     * Opens the second ecer row, Kemeja Flanel, whose detail has a colour header row at index 0
     * and two size rows below it. It sets quantities on the size rows and adds them to the ecer
     * cart.
     */
    @Test
    public void detailShowsProductVariantsAndPhotosThenAddsToEcerCart() throws Exception {
        ProductListEcerActivity list = start(homeTile(2), ProductListEcerActivity.class);
        SuperRecyclerView recycler = (SuperRecyclerView) list.findViewById(R.id.recycler_product_list);
        waitFor(() -> count(recycler) == 4);
        clickRow(recycler.getRecyclerView(), 1);
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals("Kemeja Flanel", ((TProduct) toDetail.getSerializableExtra(ProductDetailActivity.BUNDLE_KEY_PRODUCT_OBJECT)).name);
        ProductDetailActivity detail = start(toDetail, ProductDetailActivity.class);
        RecyclerView variants = (RecyclerView) detail.findViewById(R.id.recycler_view_product_quantity);
        // The variant rows come from a server request, so the test waits for the adapter before
        // reading rows.
        waitFor(() -> count(variants) > 0);
        assertEquals("Kemeja Flanel", text(detail, R.id.tv_product_name));
        assertEquals(H.formatCurrencyAndAddRp(120000), text(detail, R.id.tv_product_price));

        // The colour rows stay labelled above their size rows, which carry the wheels
        List<View> rows = rows(variants);
        View colour = rows.get(0);
        assertEquals(View.VISIBLE, colour.findViewById(R.id.tv_product_group_label).getVisibility());
        assertTrue(text(colour, R.id.tv_product_group_label).startsWith("Warna : "));
        // Header rows hide their wheel; only size rows carry one.
        assertEquals(View.GONE, colour.findViewById(R.id.wheel_product_group_quantity).getVisibility());
        AbstractWheel first = (AbstractWheel) rows.get(1).findViewById(R.id.wheel_product_group_quantity);
        AbstractWheel second = (AbstractWheel) rows.get(2).findViewById(R.id.wheel_product_group_quantity);
        assertEquals(View.VISIBLE, first.getVisibility());
        // With every quantity at zero, adding to the cart is disabled.
        assertFalse(detail.findViewById(R.id.btn_add_to_cart).isEnabled());
        // The first size row's view bound again to the second, as scrolling does: it keeps its
        // indent, and its wheel sets the second row's quantity alone
        RecyclerView.ViewHolder holder = variants.findViewHolderForAdapterPosition(1);
        int indent = holder.itemView.getPaddingLeft();
        // Rebinding the holder of position 1 to position 2 reuses one view for another row. Its
        // left padding must not grow with each bind, and its wheel must write to position 2 only.
        variants.getAdapter().bindViewHolder(holder, 2);
        assertEquals(indent, holder.itemView.getPaddingLeft());
        ((AbstractWheel) holder.itemView.findViewById(R.id.wheel_product_group_quantity)).setCurrentItem(1);
        // One unit on the second size row alone makes the total 1 × 120000.
        assertTrue(text(detail, R.id.tv_total_price_order).contains(H.formatCurrencyAndAddRp(120000)));
        variants.getAdapter().bindViewHolder(holder, 1);
        // first is the same view as holder.itemView, now bound back to position 1. Two units there
        // plus one on the second row give 3 × 120000 = 360000.
        first.setCurrentItem(2);
        second.setCurrentItem(1);
        assertTrue(text(detail, R.id.tv_total_price_order).contains(H.formatCurrencyAndAddRp(3 * 120000)));

        // The photo carousel opens the full-screen gallery at the tapped photo
        waitFor(() -> detail.findViewById(R.id.iv_carousel_banner) != null);
        detail.findViewById(R.id.iv_carousel_banner).performClick();
        Intent toGallery = shadowOf(detail).getNextStartedActivity();
        FullScreenGalleryActivity gallery = start(toGallery, FullScreenGalleryActivity.class);
        // The gallery's pager holds both photos of the product.
        assertEquals(2, ((android.support.v4.view.ViewPager) gallery.findViewById(com.renvelio.stdlib.R.id.view_pager)).getAdapter().getCount());

        // Adding finishes the detail screen and opens the ecer cart; each size row with a quantity
        // becomes its own TCart row, 2 rows holding 2 + 1 = 3 units.
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals(CartEcerActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        List<TCart> carts = H.getHelper(detail).getIDao(TCart.class).queryForAll();
        assertEquals(2, carts.size());
        assertEquals(3, carts.get(0).quantity + carts.get(1).quantity);
        assertEquals(TProduct.SELLING_TYPE_ECER, carts.get(0).sellingType);
    }

    /**
     * Opens the detail for a TProduct that carries only id 201. It then adds one grosir quantity,
     * raises it on a second visit, and sets it to zero on a third.
     */
    @Test
    public void grosirCartAndChangedOrClearedQuantities() throws Exception {
        TProduct product = new TProduct();
        product.id = 201;
        // Each start builds a fresh detail activity, so the wheels on the second and third visits
        // are filled from the stored cart row.
        ProductDetailActivity detail = start(ProductDetailActivity.getIntent(context(), product), ProductDetailActivity.class);
        RecyclerView variants = (RecyclerView) detail.findViewById(R.id.recycler_view_product_quantity);
        waitFor(() -> count(variants) > 0);
        // The server's copy of the product replaces the bare one passed in
        assertEquals("Kaos Polos Grosir", text(detail, R.id.tv_product_name));
        AbstractWheel first = wheelOfFirstLeaf(variants);
        // Wheel item 1 is the first nonzero choice; the later check compares quantities only, so
        // item index and quantity need not be equal.
        first.setCurrentItem(1);
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals(CartGrosirActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        TCart cart = H.getHelper(detail).getIDao(TCart.class).queryForAll().get(0);
        assertEquals(TProduct.SELLING_TYPE_GROSIR, cart.sellingType);

        // Reopened, the wheel shows the stored quantity; a new one updates the row, 0 removes it
        detail = start(ProductDetailActivity.getIntent(context(), product), ProductDetailActivity.class);
        RecyclerView again = (RecyclerView) detail.findViewById(R.id.recycler_view_product_quantity);
        waitFor(() -> count(again) > 0);
        AbstractWheel wheel = wheelOfFirstLeaf(again);
        assertEquals(1, wheel.getCurrentItem());
        wheel.setCurrentItem(2);
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        // The row with the same id now holds a larger quantity, so the cart row is updated rather
        // than a second one added.
        assertTrue(H.getHelper(detail).getIDao(TCart.class).queryForId(cart.id).quantity > cart.quantity);
        detail = start(ProductDetailActivity.getIntent(context(), product), ProductDetailActivity.class);
        RecyclerView third = (RecyclerView) detail.findViewById(R.id.recycler_view_product_quantity);
        waitFor(() -> count(third) > 0);
        wheelOfFirstLeaf(third).setCurrentItem(0);
        assertFalse(detail.findViewById(R.id.btn_add_to_cart).isEnabled());
        // performClick runs the click listener even on a disabled view, so this exercises adding a
        // zero quantity. That removes the stored row and leaves the table empty.
        detail.findViewById(R.id.btn_add_to_cart).performClick();
        assertEquals(0, H.getHelper(detail).getIDao(TCart.class).countOf());
    }

    /**
     * Checks three failures: an intent with no product extra, a product id the server answers with
     * an error, and a variant with no stock.
     */
    @Test
    public void detailErrors() throws Exception {
        // No product extra: a toast and the screen closes
        ProductDetailActivity none = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent(context(), ProductDetailActivity.class)).setup().get();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.toast_message_missing_parameter), ShadowToast.getTextOfLatestToast());

        // A product the server no longer sells: its error message is shown, no variants
        TProduct gone = new TProduct();
        gone.id = 105;
        ProductDetailActivity detail = start(ProductDetailActivity.getIntent(context(), gone), ProductDetailActivity.class);
        // The toast text comes from the server's error message and is polled for, since it arrives
        // after the request.
        waitFor(() -> "Product 105 not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, count((RecyclerView) detail.findViewById(R.id.recycler_view_product_quantity)));

        // A variant with no stock offers only the "out of stock" entry
        TProduct shirt = new TProduct();
        shirt.id = 101;
        detail = start(ProductDetailActivity.getIntent(context(), shirt), ProductDetailActivity.class);
        RecyclerView variants = (RecyclerView) detail.findViewById(R.id.recycler_view_product_quantity);
        // Product 101 has a header row and three size rows; the last row, at index 3, is size XL.
        waitFor(() -> count(variants) == 4);
        View xl = rows(variants).get(3);
        assertEquals("Ukuran : XL", text(xl, R.id.tv_product_group_label));
        AbstractWheel wheel = (AbstractWheel) xl.findViewById(R.id.wheel_product_group_quantity);
        // The out-of-stock wheel has a single entry, so asking for item 3 leaves it at 0.
        wheel.setCurrentItem(3);
        assertEquals(0, wheel.getCurrentItem());
        // getViewAdapter is not public on AbstractWheel, so reflection reads the wheel's entry
        // text.
        java.lang.reflect.Method adapter = AbstractWheel.class.getDeclaredMethod("getViewAdapter");
        adapter.setAccessible(true);
        assertEquals(detail.getString(R.string.wheel_data_out_of_stock_label),
                ((antistatic.spinnerwheel.adapters.WheelViewAdapter) adapter.invoke(wheel)).getItemText(0).toString());
    }

    /**
     * NATIVE graphics mode runs real bitmap drawing and compression, so the saved JPEG files have
     * content and the length checks can pass.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savedPhotosGoToDiskAndGallery() throws Exception {
        TProduct bracelet = new TProduct();
        bracelet.id = 104;
        ProductDetailActivity detail = start(ProductDetailActivity.getIntent(context(), bracelet), ProductDetailActivity.class);
        // The save action needs the photos and product data loaded, so both are waited for before
        // tapping.
        waitFor(() -> detail.findViewById(R.id.iv_carousel_banner) != null
                && count((RecyclerView) detail.findViewById(R.id.recycler_view_product_quantity)) > 0);
        detail.findViewById(R.id.tv_save_image).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        String name = ((EditText) dialog.findViewById(R.id.et_file_name)).getText().toString();
        assertTrue(name, name.startsWith("Gelang Kulit _ "));
        // The name offered in the dialog carries no extension; ".jpg" is added when the files are
        // written.
        assertFalse(name.contains("."));
        dialog.findViewById(R.id.btn_copy_to_clipboard).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(name, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        dialog.findViewById(R.id.btn_save_photo).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(detail.getString(R.string.toast_message_save_product_photos_success), ShadowToast.getTextOfLatestToast());
        // The %.64s precision cuts the name to its first 64 characters; a 70-character name keeps
        // 64 and a shorter one is unchanged.
        String expected = String.format("%.64s", name);
        List<TGallery> saved = H.getHelper(detail).getIDao(TGallery.class).queryForAll();
        assertEquals(2, saved.size());
        for (int i = 0; i < 2; i++) {
            File file = new File(saved.get(i).localImagePath);
            // Each photo file is numbered from 1 in carousel order, for example "(1) " + name +
            // ".jpg" for the first.
            assertEquals("(" + (i + 1) + ") " + expected + ".jpg", file.getName());
            assertTrue(file.length() > 0);
            assertEquals("PRODUCT_READY", saved.get(i).type);
        }

        // The gallery from home tile 8: a row per saved photo; open as JPEG, copy the file name
        GalleryActivity gallery = start(homeTile(8), GalleryActivity.class);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler_gallery);
        // Waiting for both two adapter items and two laid-out children ensures that view holders
        // exist for rows() and clickRow.
        waitFor(() -> count(grid) == 2 && grid.getChildCount() == 2);
        clickRow(grid, 0);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        // The gallery wraps its ACTION_VIEW intent in a chooser, so the inner intent is read from
        // EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        rows(grid).get(1).findViewById(R.id.linear_copy).performClick();
        assertEquals(new File(saved.get(1).localImagePath).getName(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Share puts the photo in the device's media store and hands its uri on
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        rows(grid).get(0).findViewById(R.id.linear_share).performClick();
        Intent send = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(context().getCacheDir(), shared.getLastPathSegment()).length() > 0);
        // A photo whose file is gone is not shared, and the screen stays
        assertTrue(new File(saved.get(1).localImagePath).delete());
        rows(grid).get(1).findViewById(R.id.linear_share).performClick();
        assertNull(shadowOf(gallery).getNextStartedActivity());
    }

    /** The device's media store, as far as MediaStore.Images.Media.insertImage uses it: rows are files in the cache dir. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Counts inserts so each gets a new id starting at 1; the count lives in the provider
         * instance, not in the class.
         */
        int rows = 0;

        @Override public boolean onCreate() { return true; }
        /**
         * The first insert returns the uri with "/1" appended, so its image is written to the
         * cache file named "1".
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, ++rows); }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 1; }
        /**
         * No query is answered; a null cursor is returned for all of them.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The last path segment of the uri is the row number, so the file named by insert is
            // created on first open. MODE_READ_WRITE lets insertImage write the bitmap there, and
            // the test then reads its length.
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    // region helpers
    /** Opens the home screen, taps the tile with this menu id, and gives the intent it starts. */
    private Intent homeTile(int menuId) throws Exception {
        // Each call builds a new MainActivity, so the intent returned is the only one recorded on
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.recycler_home_menu);
        // Rows exist only after layout, and clickRow needs a view holder at the chosen position.
        waitFor(() -> menu.getChildCount() > 0);
        int position = 0;
        while (Config.LIST_HOME_MENU_ITEM_NOT_LOGIN[position].id != menuId) position++;
        clickRow(menu, position);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Clicks the row view if it has a listener, otherwise its first child, for row layouts whose
     * listener sits on an inner view. The position must already be laid out, since
     * findViewHolderForAdapterPosition gives null for rows without a holder.
     */
    private static void clickRow(RecyclerView recycler, int position) {
        View item = recycler.findViewHolderForAdapterPosition(position).itemView;
        (item.hasOnClickListeners() ? item : ((ViewGroup) item).getChildAt(0)).performClick();
    }

    /**
     * A missing adapter counts as 0 items, so polling can begin before a list screen sets its
     * adapter.
     */
    private static int count(RecyclerView recycler) {
        return recycler.getAdapter() == null ? 0 : recycler.getAdapter().getItemCount();
    }

    private static int count(SuperRecyclerView recycler) {
        return count(recycler.getRecyclerView());
    }

    /**
     * Gives the item view of every adapter position; a position with no bound holder gives null
     * and the following call throws.
     */
    private static List<View> rows(RecyclerView recycler) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count(recycler); i++) {
            rows.add(recycler.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /**
     * Gives the wheel of the first row whose wheel is visible. Header rows hide theirs, so this is
     * the first size row; a list with no visible wheel fails the test with an AssertionError.
     */
    private static AbstractWheel wheelOfFirstLeaf(RecyclerView variants) {
        for (View row : rows(variants)) {
            View wheel = row.findViewById(R.id.wheel_product_group_quantity);
            if (wheel.getVisibility() == View.VISIBLE) return (AbstractWheel) wheel;
        }
        throw new AssertionError("no leaf variant");
    }

    /**
     * Walks the view tree depth-first and collects the text of every TextView, including
     * subclasses such as EditText, in child order.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Each 50 ms step advances the main looper by 20 ms and sleeps 50 ms of real time so server
     * threads can answer. idle(300) makes 6 steps: 120 ms of looper time over about 300 ms of wall
     * time.
     */
    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
    }

    // endregion
}
