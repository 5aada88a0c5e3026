/*
 * Shows a privacy-policy web page full screen. onCreate inflates the layout, finds the title bar,
 * container and WebView, and turns on JavaScript. On non-Huawei builds it reads the page address
 * from Firebase Remote Config under the key "urlPrivacy" and loads it through startWebView.
 * startWebView's client shows a progress dialog when the first resource loads and dismisses it
 * when the page finishes. The other lifecycle overrides only log and call super.
 */
package com.ixvadex.weather.clock.library;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixvadex.battery.widget.R;
import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.remoteconfig.firebase.FirebaseRemoteConfigMR;

public class ActivityPrivacy extends Activity {


	protected LinearLayout myTitleBarLayout = null;
	
	RelativeLayout relativeLayoutContainerWebView;

	private boolean isPlayLocationServicesConnected = false;

	@Override
	public void onStart() {
		Log.e(Constants.LOG_TAG, "onStart");
		super.onStart();

	}

	@Override
	public void onStop() {
		Log.e(Constants.LOG_TAG, "onStop");
		super.onStop();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e(Constants.LOG_TAG, "onCreate");
		super.onCreate(savedInstanceState);
		initComponents();
	}
	
	public void initComponents(){
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.standartwebactivity);

		relativeLayoutContainerWebView=(RelativeLayout)findViewById(R.id.relativeLayoutContainerWebView);
		myTitleBarLayout = (LinearLayout) findViewById(R.id.myTitleBarLayout);

		

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// On Huawei builds the WebView is set up but no address is loaded, so the screen shows an
		// empty page.
		if (Constants.isHuaweiBuild()) {
			return;
		}
		
		String privacyUrl = !Constants.isHuaweiBuild() ? FirebaseRemoteConfigMR.getInstance().getString("urlPrivacy") : "http://www.privacy-pages.example/apps/privacypolicy/privacy_ads_locationh.html";
		
		startWebView(webView, privacyUrl);
		
	}
	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {

		super.onSaveInstanceState(savedInstanceState);

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	public void onResume() {
		Log.e(Constants.LOG_TAG, "onResume");
		super.onResume();

	}

	@Override
	protected void onPause() {
		Log.d(Constants.LOG_TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		Log.d(Constants.LOG_TAG, "onDestroy");
		super.onDestroy();
	}


	/**
	 * Attaches a client that shows a dialog while the page loads, then loads the given address
	 * into the passed WebView.
	 */
	private void startWebView(WebView webView, String url) {
		webView.setWebViewClient(new WebViewClient() {

			// Holds the dialog between onLoadResource and onPageFinished; null means no dialog has
			// been created for the current load.
			ProgressDialog progressDialog;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			public void onLoadResource(WebView view, String url) {
				// onLoadResource fires for every resource on the page, so this null check creates
				// only one dialog per load. Because onPageFinished resets the field to null, the
				// next page load creates a fresh dialog.
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(ActivityPrivacy.this);
					progressDialog.setMessage("Loading...");
					progressDialog.show();
				}
			}

			public void onPageFinished(WebView view, String url) {
				// Any exception thrown while checking or dismissing the dialog is printed and
				// swallowed, so a finished load never ends the activity.
				try {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}

		});
		// Javascript enabled on webview
		webView.getSettings().setJavaScriptEnabled(true);

		// Load the url into the webview
		webView.loadUrl(url);
	}

	/**
	 * Assigned in initComponents from the layout and then passed to startWebView.
	 */
	private WebView webView;	
}
