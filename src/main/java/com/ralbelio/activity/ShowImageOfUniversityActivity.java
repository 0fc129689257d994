/*
 * Shows the pictures of one article, chosen by TitleId in the launching intent, as a swipeable
 * gallery with a "current/total" counter. onCreate prepares the image loader and the JSON tool.
 * InitView binds the views and fires one picture-list request. onSuccess parses the reply into
 * ListData and only then builds the ViewPager adapter through InitSetData. Each page inflates a
 * zoomable image that shows a placeholder until the asynchronous loader supplies the large
 * picture. Timeouts and errors are ignored, so a failed request leaves the pager without an
 * adapter.
 */
package com.ralbelio.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.CampusVo;
import com.ralbelio.widget.ZoomImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowImageOfUniversityActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		NetGetJsonTools.OnRequestJsonResult {

	private String TitleName;
	private String TitleId;
	private String TitleNum;
	private ImageButton back_img;
	private TextView title_tv,image_num;
	private ViewPager mViewPager;
	private String Num;

	/**
	 * Backing list for both the adapter and the counter; each successful reply replaces its whole
	 * content.
	 */
	private ArrayList<CampusVo> ListData;

	private NetGetJsonTools JsonTools;
	private AsyncImageLoader asyncImageLoader;

	private static final int GET_PICTURE = 2;
	private static final int GET_PICTURE_LIST = 1;
	private int Count=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.showimage_university);
		TitleName = getIntent().getStringExtra("TitleName");
		TitleId = getIntent().getStringExtra("TitleId");
		TitleNum = getIntent().getStringExtra("TitleNum");
		Num="1";
		JsonTools = new NetGetJsonTools();
		JsonTools.setOnRequestJsonResult(this);
		ListData = new ArrayList<CampusVo>();
		asyncImageLoader=new AsyncImageLoader(this);
		InitView();
	}

	private void InitView() {
		title_tv = (TextView) this.findViewById(R.id.detail_title_tv);
		title_tv.setText(TitleName);
		back_img = (ImageButton) this.findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		image_num = (TextView) this.findViewById(R.id.showimage_num);
		mViewPager = (ViewPager) this.findViewById(R.id.viewPager);
		getPicPath();
	}

	/**
	 * Runs after ListData is filled, so the counter starts at "1/" plus the number of pictures,
	 * e.g. "1/6".
	 */
	private void InitSetData() {
		ViewPagerAdapter adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setEnabled(false);
		image_num.setText("1/" + ListData.size());
	}

	private void getPicPath() {
		String urlPath = app.getAppConfig().getRestfulServer()
				+ "WSGetBeautifulSchoolDetail?" 
				+"ak=" + app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()
				+"&ArticleID=" + this.TitleId;
		JsonTools.getFromUrl(GET_PICTURE_LIST, urlPath, 0, this, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			this.finish();
			break;
		}
	}

	/**
	 * Returns null when status is not "1" or PicList is empty. When a JSONException is thrown, the
	 * list built so far is returned, possibly empty, and onSuccess still shows it. The Count value
	 * is only stored in the Count field.
	 */
	private ArrayList<CampusVo> paseJsonOfImg(String respondStr) {
		ArrayList<CampusVo> tempList = new ArrayList<CampusVo>();
		CampusVo tempvo = new CampusVo();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			if (jsonobj.getString("status").equals("1")) {
				Count = jsonobj.getInt("Count");
				String PicList = jsonobj.getString("PicList");
				JSONArray jsonList = new JSONArray(PicList);
				if (jsonList.length() > 0) {
					JSONObject jsonobj1;
					for (int i = 0; i < jsonList.length(); i++) {
						jsonobj1= (JSONObject) jsonList.opt(i);
						tempvo = new CampusVo();
						tempvo.setPicPath(jsonobj1.getString("SPic"));
						tempvo.setPicPath_Big(jsonobj1.getString("BigPic"));
						tempvo.setPicPath_Yuan(jsonobj1.getString("YuanPic"));
						tempList.add(tempvo);
					}

				} else {
					tempList = null;
				}
			} else {
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}


	@Override
	public void onSuccess(int requestcode, String respondStr) {
		switch (requestcode) {
		case GET_PICTURE_LIST:
			ArrayList<CampusVo> tempList=paseJsonOfImg(respondStr);
			if(tempList!=null){
				ListData.clear();
				ListData.addAll(tempList);
				InitSetData();
			}
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {

	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
	}

	/**
	 * 异步加载图片
	 */
	private void asynLoadImage(AsyncImageLoader imageLoader,
		final View parentView, final ZoomImageView imageView,
		String imagePath, int nodefault, final int position) {
	// The tag is the page position, so the callback can look the image view up inside its own page
	// layout.
	imageView.setTag(position);
	Drawable cachedImage = imageLoader.loadDrawable(
			imagePath, new AsyncImageLoader.ImageCallback() {
	@Override
	public void imageLoaded(Drawable imageDrawable, String imageUrl) {
	// The bitmap is applied only when the tagged view is still found under the page view and the
	// loader delivered a drawable, which is cast to BitmapDrawable.
	ZoomImageView imageViewByTag = (ZoomImageView) parentView.findViewWithTag(position);
	if (imageViewByTag != null && imageDrawable != null) {
	Bitmap bitmap = ((BitmapDrawable) imageDrawable)
	.getBitmap();
	imageView.setImageBitmap(bitmap);}
	}
	});

	// A non-null return means the picture was already available, so it is shown at once without
	// waiting for the callback.
	if (cachedImage != null) {
	Bitmap bitmap = ((BitmapDrawable) cachedImage).getBitmap();
	imageView.setImageBitmap(bitmap);
	}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int currentPage) {
		// currentPage is zero-based: selecting index 2 of 5 pictures shows "3/5".
		image_num.setText((currentPage+1)+"/"+ListData.size());
	}

	class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ListData.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so an identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {	
			
			// Only the large picture path is loaded; the small and original paths parsed with it
			// are not used here.
			String imagePath=ListData.get(position).getPicPath_Big();
			Bitmap bitmap = BitmapFactory
					.decodeResource(getResources(),R.drawable.empty_photo);
			View view=LayoutInflater.from(ShowImageOfUniversityActivity.this).inflate(R.layout.zoom_image_layout, null);
			ZoomImageView zoomImageView = (ZoomImageView)view.findViewById(R.id.zoom_image_view);
			zoomImageView.setImageBitmap(bitmap);
			// The zoom view receives its own position and, on the next line, the last index, e.g.
			// 4 for five pictures.
			zoomImageView.setPagerSize(position);
			zoomImageView.setPagerCount(ListData.size()-1);
			asynLoadImage(asyncImageLoader, view, zoomImageView, imagePath, 0,position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {// 删除页卡
			View view = (View) object;
			// Removes the page view that instantiateItem added for this position.
			container.removeView(view);
		}

	}

}
