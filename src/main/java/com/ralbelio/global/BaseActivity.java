package com.ralbelio.global;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.util.ExitAppUtil;
import com.ralbelio.util.NetTools;

/**
 * <p>
 * 类描述: 所有activity的基类
 * </p>
 */
public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	protected GloableApplication app; // 全局数据变量变量
	// 进度条
	public ProgressDialog progressDialog;

	// 屏幕宽度
	public int width;
	// 屏幕高度
	public int height;
	// 异步图片加载
	public AsyncImageLoader imageLoader;

	// 网络
	public NetTools netTools;

	public static final String TimeOutStr = "网络连接不稳定，请稍后重试";

	// 退出类
	public ExitAppUtil exitAppUtil;

	/** menu类型 **/
	public static final int EMAIL_TYPE = 1; // 邮箱
	public static final int MEET_TYPE = 2; // 会议
	public static final int OFFICE_TYPE = 3;// 事务
	public static final int NEWS_TYPE = 4; // 新闻

	/** 逻辑或者显示的View类型 **/
	public static final int TYPE_VIEW_TQ = 0;
	public static final int TYPE_VIEW_LOGING = 1;

	/** 为各大模块所定义的页号 **/
	public static final int QTYPE_ONE = 1;
	public static final int DTYPE_TWO = 2;
	public static final int TTYPE_THR = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		if(savedInstanceState != null)
		{
			Log.e("BaseActivity======>", "savedInstanceState不为空！！！！");
		}
		
		super.onCreate(savedInstanceState);

		// 设置没有标题栏
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		exitAppUtil = ExitAppUtil.getInstance();
		exitAppUtil.addActivity(this);

		Log.v("BaseActivity====>", "被创建！");

		netTools = new NetTools();

		// 初始化异步图片加载
		this.imageLoader = new AsyncImageLoader(this.getApplicationContext());

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.width = metric.widthPixels; // 屏幕宽度（像素）
		this.height = metric.heightPixels; // 屏幕高度（像素）

		// 全局应用程序
		this.app = (GloableApplication) getApplication();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log.v("BaseActivity====>", "被销毁！");
		exitAppUtil.removeActivity(this);
	}

	/**
	 * 
	 * <p>
	 * 方法描述: 显示进度条
	 * </p>
	 */
	public void startLoading(String s) {
		progressDialog = ProgressDialog.show(this, "提示", s);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * 
	 * <p>
	 * 方法描述: 关闭进度条
	 * </p>
	 */
	public void stopLoading() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 通用加载图片的函数
	 * */
	public void asynLoadImage(AsyncImageLoader imageLoader,
			final View parentView, ImageView imageView, String imageUrl,
			int drawId) {
		// 设置本地是当前项，避免错位码
		imageView.setTag(imageUrl);

		Drawable cahcheImage = imageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// 通过tag找到ImageView
						ImageView imageViewByTag = (ImageView) parentView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null && imageDrawable != null) {
							// 获得原图
							Bitmap oldbitmap = ((BitmapDrawable) imageDrawable)
									.getBitmap();

							// 获得图片的宽高
							int oldwidth = oldbitmap.getWidth();
							int oldheight = oldbitmap.getHeight();

							// 计算伸缩率
							if (oldwidth != 0) {

								int newheight = width * oldheight / oldwidth;
								// 设置图片大小
								imageViewByTag
										.setLayoutParams(new LinearLayout.LayoutParams(width,
												newheight));
							}

							imageViewByTag.setScaleType(ImageView.ScaleType.FIT_XY);
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

		if (cahcheImage == null) {
			if (drawId > 0) {
				imageView.setImageResource(drawId);
			}
		} else {
			imageView.setImageDrawable(cahcheImage);
		}
	}

	/**
	 * 通用加载图片的函数
	 * */
	public void asynLoadImage(AsyncImageLoader imageLoader,
			final View parentView, ImageView imageView, String imageUrl,
			int drawId, final int position) {
		// 设置本地是当前项，避免错位码
		imageView.setTag(position);

		Drawable cahcheImage = imageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// 通过tag找到ImageView
						ImageView imageViewByTag = (ImageView) parentView
								.findViewWithTag(position);
						if (imageViewByTag != null && imageDrawable != null) {
							// 获得原图
							Bitmap oldbitmap = ((BitmapDrawable) imageDrawable)
									.getBitmap();

							// 获得图片的宽高
							int oldwidth = oldbitmap.getWidth();
							int oldheight = oldbitmap.getHeight();

							// 计算伸缩率
							if (oldwidth != 0) {

								int newheight = (width - 10) * oldheight
										/ oldwidth;
								// 设置图片大小
								imageViewByTag
										.setLayoutParams(new LinearLayout.LayoutParams(width,
												newheight));
							}

							imageViewByTag.setScaleType(ImageView.ScaleType.FIT_CENTER);
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});

		if (cahcheImage == null) {
			if (drawId > 0) {
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageResource(drawId);
			}
		} else {
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageDrawable(cahcheImage);
		}
	}

	/**
	 * 
	 * <p>
	 * 方法描述: 显示toast消息
	 * </p>
	 * 
	 * @param str
	 */
	public void showToast(String str) {
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * <p>
	 * 方法描述: 显示toast消息
	 * </p>
	 * 
	 * @param id
	 */
	public void showToast(int id) {

		Toast.makeText(getApplicationContext(), createStrFromRes(id), Toast.LENGTH_SHORT)
				.show();
	}

	/** Starts intent, or says so in a toast when no installed app can open it. */
	public void startSafely(Intent intent) {
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast("没有可以打开的程序");
		}
	}

	/**
	 * 
	 * <p>
	 * 方法描述: 从res 资源文件中生成字符串。
	 * </p>
	 * 
	 * @param id
	 */
	public String createStrFromRes(int id) {

		return getResources().getString(id);
	}

}
