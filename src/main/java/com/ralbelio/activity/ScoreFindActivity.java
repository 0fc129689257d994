package com.ralbelio.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

public class ScoreFindActivity extends BaseActivity {
	private TextView title_tv ;
	private String  MenuName;
	private String   MenuType;
	private String   IsRed;
	private String   UrlPath;
	private String   Nid;
	private String   MenuId;
	private ImageButton back_img;
	private TextView Buttom_down;
	private LoadingImg process_LoadImg ;//加载图片。自定义View
	private TextView discrible_tv ;
	private boolean isLoading;//判断当前是否在加载页面
	private WebView webView;
	private TextView Net_Error ;//显示网络错误信息
	private TitleDataBase titledatebase;
	private String ID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_publistdetail);
		GetInfoValue();
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName+"详情");
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		//////加载网页   使用WebView
		//显示过程加载图片
		process_LoadImg=(LoadingImg) findViewById(R.id.loadingimg_process);
		discrible_tv = (TextView) findViewById(R.id.loadingimg_tv);
		process_LoadImg.setOnClickListener(this);
		Net_Error = (TextView) findViewById(R.id.webview_error_show);//显示网络错误信息
		Net_Error.setOnClickListener(this);
		Buttom_down = (TextView) findViewById(R.id.rm_button);
		Buttom_down.setVisibility(View.GONE);//去除点击隐藏消息
		 webView=(WebView) findViewById(R.id.webView1);
		//启用JavaScript
		webView.getSettings().setJavaScriptEnabled(true);
		//不支持缩放
		webView.getSettings().setSupportZoom(false);
		//启用内置缩放控件
		 webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebChromeClient(new  WebChromeClient());
		/**
		 * 提高webview渲染优先级
		 */
		webView.getSettings().   setRenderPriority(WebSettings.RenderPriority.HIGH);
		//先阻止加载网络图片，页面加载完成后再放开
		webView.getSettings().setBlockNetworkImage(true);  
		if(webView!=null){
			//处理页面加载事件
			webView.setWebViewClient(new  WebViewClient(){
				/**
				 * 加载结束之后，加载图片
				 */
				public void onPageFinished(android.webkit.WebView view,
						String url) {
				
					 	//此时加载结束将加载图片去除，显示webview
					//当网页页面加载完毕之后，webview控件显示，否则不显示
					if (isLoading) {
						isLoading=false;
						process_LoadImg.stopLoading(true,"");
						webView.setVisibility(View.VISIBLE);
					}
					//加载完成，允许加载网络图片
					webView.getSettings().setBlockNetworkImage(false)  ;  
					super.onPageFinished(view, url);
				};
				
				/**
				 * 加载出错时的回调
				 * @param view
				 * @param errorCode   错误代码
				 * @param description   异常信息
				 * @param failingUrl  连接的url
				 */
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					/**
					 * 停止加载并清空页面
					 */
					view.stopLoading();
					view.clearView();
					isLoading=false;
					process_LoadImg.stopLoading(isLoading, "加载失败...");
				}
			
				@Override
				public boolean shouldOverrideUrlLoading(WebView view,
						String url) {
					//电话链接交给拨号程序，其余链接在webview中打开
					 if(url.indexOf("tel:")  < 0)
		                view.loadUrl(url);
		            else
		            {
		                Intent intent = new  Intent("android.intent.action.DIAL", Uri.parse(url));
		                intent.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
		                startActivity(intent);
		            }
					return true;
				}
			});
			LoadUrl();
		}
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			/**
			 * 压制webview的长按事件，
			 **/
			public boolean onLongClick(View v) {
				return  true;
			}
		});
	}
	
	/**
	 * 获得传递过来的值
	 */
	private void GetInfoValue() {
		ID = getIntent().getStringExtra("UserId");
		MenuName = getIntent().getStringExtra("MenuName");
		MenuType = getIntent().getStringExtra("MenuType");
		IsRed = getIntent().getStringExtra("IsRed");
		if (IsRed==null) {
			IsRed = "0";
		}
		UrlPath= getIntent().getStringExtra("URL");
		if (UrlPath==null) {
			UrlPath="";
		}
		Nid= getIntent().getStringExtra("Nid");
		if (Nid==null) {
			Nid="";
		}
		MenuId= getIntent().getStringExtra("MenuId");
		if (MenuId==null) {
			MenuId="";
		}
	}
	
	/**
	 * 解析加载webview
	 */
	@SuppressWarnings("deprecation")
	private void LoadUrl(){
		isLoading=true;

		process_LoadImg.startLoading(discrible_tv, "正在加载数据...");
		webView.setVisibility(View.GONE);
		if(CacheMgr.checkNetwork(ScoreFindActivity.this)){
			Net_Error.setVisibility(View.GONE);
			if (webView!=null) {
				String urlpath =null;
				if (UrlPath.equals("")) {
					urlpath ="file:///android_asset/Error.html";//不正常加载的页面
				}else {
					urlpath=UrlPath+"?ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()+"&StuCode="+ID+"&MenuId="+MenuId+"&Nid="+Nid;
				}
				webView.loadUrl(urlpath);
				webView.reload();
			}else{
				isLoading=false;
				process_LoadImg.stopLoading(isLoading, "数据加载失败！");
			}
		}else{
			Net_Error.setVisibility(View.VISIBLE);
			isLoading=false;
			process_LoadImg.stopLoading(isLoading, "数据加载失败！");
		}
	}
	
	/**
	 * 按下某键时
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 boolean isallbk = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){ //表示按返回键 时的操作
			webView.goBack(); //后退
			isallbk = true; //已经消耗了该事件,不再往下传导
		}else{
	       isallbk =super.onKeyDown(keyCode, event);
		}
		return isallbk;
	}
	
	@Override
	public void onClick(View v) {
		Intent Int;
		switch (v.getId()) {
		case R.id.detail_title_back: //返回键
			finish();
			break;

		case R.id.loadingimg_process://加载
			if (!isLoading) {
				isLoading=true;
				LoadUrl();//重新加载页面
			}
			break;
		case R.id.webview_error_show://点击跳转系统设置
			Int = new Intent(Settings.ACTION_SETTINGS);
			startActivity(Int);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取当前时间 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat") 
	private static  String getStringToday() {
			Date currentTime = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			return formatter.format(currentTime);
		}
	
	/**
	 * 编辑数据表 用来点击进入以后小红点的隐藏或者展现
	 * @param menu_type
	 */
	private void OpenSqlUpdate(String menu_type){
		titledatebase =new TitleDataBase();
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type, "0");
		titledatebase.updateRefreshTime(app.getUser_2().getId(), menu_type,getStringToday());
	}

	@Override
	public void finish() {
		boolean Ischange = false;
		if (IsRed.equals("1")) {//如果需要隐藏小红点就执行相关数据库操作
			Ischange = true;
		    OpenSqlUpdate(MenuType);
		}
		//点击返回重新刷新软件主页面
		Intent data = new Intent(ScoreFindActivity.this, MainActivity.class);
		data.putExtra("isChange", Ischange);//表示是否刷新过，以便更改宫格小红点
		setResult(RESULT_OK, data);
		super.finish();
	}
}
