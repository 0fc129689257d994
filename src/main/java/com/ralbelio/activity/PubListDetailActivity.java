/*
 * Shows the detail page for a list entry in a WebView, chosen by the ID, MsgType and Status
 * extras. onCreate reads the extras, wires the title bar, the loading indicator and the
 * network-error label, installs a WebViewClient, then calls LoadUrl. The isLoading flag is shared
 * by LoadUrl, the client callbacks and onClick: it is set when a load starts and cleared on
 * finish, on error or when there is no network. A tap on the loading indicator starts a new load
 * only while the flag is false.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.net.CacheMgr;
import com.ralbelio.widget.LoadingImg;

/**
 * 邮件、会议、通知、新闻、投诉、报警、报修、人员等列表条目的详情网页，
 * 由 MsgType 和 ID 决定显示哪一条。
 */
public class PubListDetailActivity extends BaseActivity {

	private String ID;
	private String MenuName;
	private String MsgType;
	private String Status;

	private TextView title_tv;
	private ImageButton back_img;
	private LoadingImg process_LoadImg;
	private TextView discrible_tv;
	private TextView Net_Error;
	private WebView webView;
	/**
	 * True from LoadUrl until the page finishes or fails; it keeps repeated taps on the indicator
	 * from starting overlapping loads.
	 */
	private boolean isLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publistdetail);
		GetInfoValue();

		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName + "详情");
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		process_LoadImg = (LoadingImg) findViewById(R.id.loadingimg_process);
		discrible_tv = (TextView) findViewById(R.id.loadingimg_tv);
		process_LoadImg.setOnClickListener(this);
		Net_Error = (TextView) findViewById(R.id.webview_error_show);
		Net_Error.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webView1);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can also fire for later navigations inside the page; the flag
				// stops the indicator and reveals the WebView only once per LoadUrl.
				if (isLoading) {
					isLoading = false;
					process_LoadImg.stopLoading(true, "");
					webView.setVisibility(View.VISIBLE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Stopping the load and clearing the flag lets a tap on the indicator retry;
				// stopLoading gets false here, while the success path passes true.
				view.stopLoading();
				isLoading = false;
				process_LoadImg.stopLoading(isLoading, "加载失败...");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 电话链接交给拨号程序，其余链接在webview中打开
				if (url.indexOf("tel:") < 0) {
					view.loadUrl(url);
				} else {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startSafely(intent);
				}
				return true;
			}
		});
		LoadUrl();
	}

	private void GetInfoValue() {
		ID = getIntent().getStringExtra("ID");
		MenuName = getIntent().getStringExtra("MenuName");
		// A null MenuName or Status becomes an empty string, so the title and query string never
		// show the word null; ID and MsgType are used as given.
		if (MenuName == null) {
			MenuName = "";
		}
		MsgType = getIntent().getStringExtra("MsgType");
		Status = getIntent().getStringExtra("Status");
		if (Status == null) {
			Status = "";
		}
	}

	private void LoadUrl() {
		isLoading = true;
		process_LoadImg.startLoading(discrible_tv, "正在加载数据...");
		// The WebView stays hidden until onPageFinished, so a half-loaded or error page is not
		// shown.
		webView.setVisibility(View.GONE);
		// Without a network no request is made, and the error label opens the system settings when
		// tapped.
		if (CacheMgr.checkNetwork(this)) {
			Net_Error.setVisibility(View.GONE);
			// For example: server + PubListDetail?ak=KEY&id=USER&ID=5&MsgType=T&Status= when the
			// Status extra was missing.
			String urlpath = app.getAppConfig().getWebDetailServer() + "PubListDetail"
					+ "?ak=" + app.getAppConfig().getRestfuAppKey()
					+ "&id=" + app.getUser_2().getId()
					+ "&ID=" + ID
					+ "&MsgType=" + MsgType
					+ "&Status=" + Status;
			webView.loadUrl(urlpath);
		} else {
			Net_Error.setVisibility(View.VISIBLE);
			isLoading = false;
			process_LoadImg.stopLoading(isLoading, "数据加载失败！");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the web history and falls through to the default handling only
		// when there is nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.loadingimg_process:
			if (!isLoading) {
				LoadUrl();
			}
			break;
		case R.id.webview_error_show:
			startActivity(new Intent(Settings.ACTION_SETTINGS));
			break;
		default:
			break;
		}
	}
}
