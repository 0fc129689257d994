/*
 * Shows a menu's web page in a WebView, adding the current user's id and the app key to the URL
 * extra, or showing a bundled error page when the extra is empty. initView sets the title from
 * MenuName, configures the WebView and a JavaScript bridge that can replace the title, then starts
 * LoadUrl. The WebViewClient callbacks end the loading indicator on success or error. Every
 * followed link leaves this screen: links containing "portal.example" open PubNewWebviewActivity,
 * and others go to an external viewer. finish clears the menu's unread flag in TitleDataBase when
 * IsRed was "1" and reports isChange to the caller.
 */
package com.ralbelio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.net.CacheMgr;
import com.ralbelio.widget.LoadingImg;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("JavascriptInterface")
public class PubWebviewActivity extends BaseActivity {

	private String MenuName;
	private String MenuType;
	private String UrlPath;
	private TextView title_tv;
	private ImageButton back_img;
	private LoadingImg loading_process;
	private TextView loading_tv;
	/**
	 * True from LoadUrl until the page finishes or fails; taps on the loading image retry only
	 * while it is false.
	 */
	private Boolean isLoading;
	private TextView Net_Error;

	private String IsRed;
	private WebView mWebView;
	/**
	 * Main-thread handler that JsTitleObject uses to apply title changes.
	 */
	final Handler myHandler = new Handler();

	private TitleDataBase titledatebase;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pubwebview);

		initData();
		initView();
	}

	private void initData() {
		MenuName = getIntent().getStringExtra("MenuName");
		MenuType = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		// A missing IsRed counts as "0", so finish leaves the database alone and returns isChange
		// false.
		if (IsRed == null) {
			IsRed = "0";
		}

		// Read from the "URL" extra, whereas PubNewWebviewActivity reads "URLPATH".
		UrlPath = getIntent().getStringExtra("URL");
		if (UrlPath == null) {
			UrlPath = "";
		}
	}

	private void initView() {
		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process);
		loading_process.setOnClickListener(this);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);
		Net_Error = (TextView) findViewById(R.id.pubview_error_show);
		Net_Error.setOnClickListener(this);

		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName);

		mWebView = (WebView) findViewById(R.id.pub_webview);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebChromeClient(new CWebViewClient());

		JsTitleObject jsObject = new JsTitleObject(this);
		// 進行對象映射
		mWebView.addJavascriptInterface(jsObject, "JsTitleObject");

		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					// Only the first finish after LoadUrl hides the indicator and reveals the
					// WebView.
					if (isLoading) {
						isLoading = false;
						loading_process.stopLoading(true, "");
						mWebView.setVisibility(View.VISIBLE);
					}
					mWebView.getSettings().setBlockNetworkImage(false);
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					view.stopLoading();
					view.clearView();

					// The WebView stays hidden and the indicator shows the failure text; tapping
					// the indicator runs LoadUrl again.
					isLoading = false;
					loading_process.stopLoading(false, "加载失败...");
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					// Returning true keeps the WebView from following the link itself; matching
					// links go to PubNewWebviewActivity as URLPATH, without the id and key query
					// added here.
					if (url.contains("portal.example")) {

						Intent intent = new Intent(PubWebviewActivity.this,
								PubNewWebviewActivity.class);
						intent.putExtra("URLPATH", url);
						startActivity(intent);
					} else {
						Intent in = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(in);
					}
					return true;
				}
			});

			LoadUrl();
		}
	}

	private void LoadUrl() {
		isLoading = true;
		loading_process.startLoading(loading_tv, "正在加载数据...");
		mWebView.setVisibility(View.GONE);

		if (CacheMgr.checkNetwork(this)) {
			Net_Error.setVisibility(View.GONE);
			if (mWebView != null) {
				String urlpath = "";
				if (UrlPath.equals("")) {
					urlpath = "file:///android_asset/Error.html";
				} else {
					// Builds U?id=<user id>&ak=<app key> from UrlPath U and adds the '?' itself.
					urlpath = UrlPath + "?id=" + app.getUser_2().getId()
							+ "&ak=" + app.getAppConfig().getRestfuAppKey();
				}
				mWebView.loadUrl(urlpath);
				mWebView.reload();
			} else {
				isLoading = false;
				loading_process.stopLoading(isLoading, "数据加载失败！");
			}

		} else {
			// Without a network, the error text appears; tapping it opens the system settings.
			Net_Error.setVisibility(View.VISIBLE);
			isLoading = false;
			loading_process.stopLoading(isLoading, "数据加载失败！");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isReturn;
		// Back steps through the WebView history first and closes the screen only when there is
		// none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			isReturn = true;
		} else {
			isReturn = super.onKeyDown(keyCode, event);
		}
		return isReturn;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.loadingimg_process:
			if (!isLoading) {
				isLoading = true;
				LoadUrl();
			}
			break;
		case R.id.pubview_error_show:
			Intent INT = new Intent("android.settings.SETTINGS");
			startActivity(INT);
			break;
		}
	}

	/**
	 * Script alerts become a log line and a toast; confirming lets the script continue, and
	 * returning true suppresses the default dialog.
	 */
	private class CWebViewClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {

			Log.d("PubWebviewActivity", message);
			showToast(message);
			result.confirm();
			return true;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}

	}

	/**
	 * Exposed to page script as JsTitleObject; its method runs off the UI thread, so the title
	 * change is posted to myHandler.
	 */
	public class JsTitleObject {

		Context mContext;

		JsTitleObject(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void getTitleMessage(String MesgName) {
			final String msgeToast = MesgName;

			Runnable UpdateUI = new Runnable() {
				public void run() {
					title_tv.setText(msgeToast);
				}
			};
			myHandler.post(UpdateUI);
		}

	}

	/**
	 * Current time in the zero-padded year/month/day hour:minute:second pattern, stored as the
	 * menu's refresh time.
	 */
	private static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	/**
	 * Marks MenuType as read for the current user and records when that happened.
	 */
	private void OpenSqlUpdate(String menu_type) {
		titledatebase = new TitleDataBase();
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type, "0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(), menu_type,
				getStringToday());
	}

	/**
	 * Only a screen opened with IsRed "1" clears the unread flag and stamps the refresh time;
	 * setResult precedes super.finish so the caller receives isChange.
	 */
	@Override
	public void finish() {
		boolean Ischange = false;
		if (IsRed.equals("1")) {
			Ischange = true;
			OpenSqlUpdate(MenuType);
		}
		Intent data = new Intent(PubWebviewActivity.this, MainActivity.class);
		data.putExtra("isChange", Ischange);
		setResult(RESULT_OK, data);
		super.finish();
	}

}
