/*
 * Loads a web page for a list of order ids passed in the starting intent. onCreate reads the ids
 * and, when they are present, binds the views and loads the page; if the intent or the extra is
 * missing, it shows a toast and finishes. fillViews builds the address with one order_master_ids[]
 * query parameter per id and sends session and user headers with the first load. Later links get
 * the headers only when isSameOrigin matches them to the base address.
 */
package com.renvelio.pita.android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.utils.H;
import com.renvelio.pita.android.utils.S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DokuWebViewActivity extends BaseActivity {

    /**
     * Packs the order ids as a serializable extra under BUNDLE_KEY_ORDER_MASTER_IDS; onCreate
     * reads them back from the same key.
     */
    public static final Intent getIntent(Context mContext, ArrayList<Integer> listOrderMasterId) {
        Intent intent = new Intent(mContext, DokuWebViewActivity.class);
        intent.putExtra(BUNDLE_KEY_ORDER_MASTER_IDS, listOrderMasterId);
        return intent;
    }

    /**
     * Extra key shared by getIntent and onCreate; both sides must use this same field.
     */
    public static String BUNDLE_KEY_ORDER_MASTER_IDS = "sditersamredro";

    private WebView webView;
    private TextView tvHelp;
    ArrayList<Integer> listOrderMasterId = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doku_web_view);
        enabledBackButton();
        Intent intent = getIntent();

        // The result is set to OK before anything else, so the caller receives RESULT_OK even when
        // the screen finishes early for a missing parameter.
        try { setResult(Activity.RESULT_OK); } catch (Exception e) { e.printStackTrace(); }

        if (intent != null) {
            listOrderMasterId = (ArrayList<Integer>) intent.getSerializableExtra(BUNDLE_KEY_ORDER_MASTER_IDS);
            if (listOrderMasterId != null) {
                findViews();
                fillViews();
            } else {
                try { H.toast(mContext, R.string.toast_message_missing_parameter); finish(); } catch (Exception e) { e.printStackTrace(); }
            }
        } else {
            try { H.toast(mContext, R.string.toast_message_missing_parameter); finish(); } catch (Exception e) { e.printStackTrace(); }
        }


    }

    private void findViews() {
        webView = (WebView) findViewById(R.id.web_view);
        try { webView.getSettings().setJavaScriptEnabled(true); } catch (Exception e) { e.printStackTrace(); }
        try { tvHelp = (TextView) findViewById(R.id.tv_help); } catch (Exception e) { e.printStackTrace(); }
    }

    private void fillViews() {
        // These headers go with the first load and with every same-origin link followed later; the
        // reseller id is the stored user id as decimal text.
        final Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("session-token", S.getSessionToken(mContext));
        extraHeaders.put("ip-address", "http://api.sampleshop.example:8080");
        extraHeaders.put("shop-name", "sampleshop");
        extraHeaders.put("reseller-id", Integer.toString(S.getUserId(mContext)));

        final String baseUrl = "https://secure.appvendor.example/doku";
        String url = baseUrl;
        // ctr picks the separator: the first id opens the query with ? and later ones add &. Ids 5
        // and 9 give ?order_master_ids[]=5&order_master_ids[]=9 after the base address, and an
        // empty list leaves the base address unchanged.
        int ctr = 0;
        try {
            for (int orderMasterId : listOrderMasterId) {
                if (ctr == 0)
                    url += String.format("?order_master_ids[]=%d", orderMasterId);
                else
                    url += String.format("&order_master_ids[]=%d", orderMasterId);

                ctr++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        H.log("url", url);
        webView.loadUrl(url, extraHeaders);

        // Takes over every link the page follows: same-origin links are loaded with the headers,
        // others without them.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSameOrigin(url, baseUrl)) {
                    view.loadUrl(url, extraHeaders);
                } else {
                    view.loadUrl(url);
                }
                // Loaded above, so the web view does not load it a second time without the headers
                return true;
            }
        });

        try {
            // Hides the help text 3000 ms after this method runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvHelp.setVisibility(View.GONE);
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Origins match only when host and scheme are equal ignoring case and the ports are equal; a
     * null url never matches. Uri.getPort returns -1 when no port is written, so an address with
     * an explicit :443 does not match a base written without a port.
     */
    private static boolean isSameOrigin(String url, String baseUrl) {
        if (url == null) return false;
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }
}
