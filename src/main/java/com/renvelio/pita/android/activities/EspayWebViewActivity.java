/*
 * Opens a JavaScript-enabled web view on a payment page for a list of order master ids passed in
 * the launching intent. getIntent packs the ids as a serializable extra. onCreate reads them back
 * and runs findViews then fillViews only when they are present; otherwise it finishes. fillViews
 * builds the query string from the ids and sends session, shop and reseller headers with the first
 * load and with every later load on the same host, then hides the help text after three seconds.
 */
package com.renvelio.pita.android.activities;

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

public class EspayWebViewActivity extends BaseActivity {
	private WebView webView;
	/**
	 * Extra key that getIntent writes and onCreate reads; both sides must use this same field for
	 * the ids to come through.
	 */
	public static String BUNDLE_KEY_ORDER_MASTER_IDS = "sditersamredro";
	private TextView tvHelp;


	public static final Intent getIntent(Context context, ArrayList<Integer> listOrderMasterId){
		Intent intent = new Intent(context, EspayWebViewActivity.class);
		intent.putExtra(BUNDLE_KEY_ORDER_MASTER_IDS, listOrderMasterId);
		return intent;
	}
	ArrayList<Integer> listOrderMasterId = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_espay_web_view);
		enabledBackButton();

		Intent intent = getIntent();

		try {
			// The result is set to OK before the ids are checked, so the caller receives RESULT_OK
			// even when the activity finishes at once for a missing parameter.
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(intent != null){
			listOrderMasterId = (ArrayList<Integer>) intent.getSerializableExtra(BUNDLE_KEY_ORDER_MASTER_IDS);
			if(listOrderMasterId != null){
				// findViews must run before fillViews, which uses webView and tvHelp.
				findViews();
				fillViews();
			}
			else{
				try{
					H.toast(mContext, R.string.toast_message_missing_parameter);
					finish();
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		else{
			try{
				H.toast(mContext, R.string.toast_message_missing_parameter);
				finish();
			}
			catch (Exception e){
				e.printStackTrace();
			}
		}



	}

	private void findViews() {
		webView = (WebView) findViewById(R.id.web_view);

		try{
			webView.getSettings().setJavaScriptEnabled(true);
		}
		catch (Exception e){
			e.printStackTrace();
		}
		try{
			tvHelp = (TextView) findViewById(R.id.tv_help);
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}

	private void fillViews() {
		final Map<String,String> extraHeaders = new HashMap<String, String>();
		extraHeaders.put("session-token", S.getSessionToken(mContext));
		extraHeaders.put("ip-address", "http://api.storefront.example:8080");
		extraHeaders.put("shop-name", "storefront");
		extraHeaders.put("reseller-id", Integer.toString(S.getUserId(mContext)));

		String url= "https://secure.payment-portal.example/ecash";
		// The first id opens the query with '?' and each later one adds '&': ids 5 and 9 append
		// ?order_master_ids[]=5&order_master_ids[]=9, while an empty list leaves the url with no
		// query.
		int i = 0;
		try{
			for(int orderMasterId : listOrderMasterId){
				if(i == 0){
					url+= String.format("?order_master_ids[]=%d", orderMasterId);
				}
				else{
					url+= String.format("&order_master_ids[]=%d", orderMasterId);
				}
				i++;
			}

		}
		catch (Exception e){
			e.printStackTrace();
		}
		H.log("url", url);
		webView.loadUrl(url, extraHeaders);
		// The host of the first url is captured so the client can tell payment-host navigations
		// from others; any other host returns false and is loaded by the web view itself without
		// the extra headers.
		final String paymentHost = Uri.parse(url).getHost();
		// Send the same extra headers with every page the web view navigates to on the payment host
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(url).getHost();
				if(paymentHost != null && paymentHost.equalsIgnoreCase(host)){
					view.loadUrl(url, extraHeaders);
					// Loaded above, so the web view does not load it a second time without the headers
					return true;
				}
				return false;
			}
		});


		try{
			// The help text stays for 3000 ms after loading starts, then GONE removes it from the
			// layout.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					tvHelp.setVisibility(View.GONE);
				}
			}, 3000);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}
}
