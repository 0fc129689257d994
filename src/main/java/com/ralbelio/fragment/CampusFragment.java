/*
 * Shows a single image whose path comes in through the constructor and survives recreation through
 * saved state. onCreateView inflates the layout, finds the views, then starts the load through
 * AsyncImageLoader. A cached drawable is shown at once. Otherwise the callback sets the image
 * later on the view still tagged with that path.
 */
package com.ralbelio.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.widget.LoadingImg;

@SuppressLint("ValidFragment")
public class CampusFragment extends Fragment{
	private View rootView;
	private GloableApplication app;
	private AsyncImageLoader imageLoader;				//图片异步加载 
	private Boolean isLoading = true ;					//是否正在加载数据
	private boolean img_IsLoading = false;
	private ImageView campus_img;
	private LoadingImg loading_process;
	private TextView loading_tv;
	
	private String pic_path;


	/**
	 * Empty constructor for the framework to use when it recreates the fragment. pic_path then
	 * comes back from the saved state in onCreateView.
	 */
	public CampusFragment(){
		
	}
	@SuppressLint("ValidFragment")
	public CampusFragment(String path){
		this.pic_path=path;	
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The restored path replaces the constructor value; after recreation through the empty
		// constructor it is the only source of pic_path.
		if (savedInstanceState != null)
			pic_path = savedInstanceState.getString("pic_path");
		rootView = inflater.inflate(R.layout.fragment_campus, container, false);
		app = (GloableApplication) getActivity().getApplicationContext(); //获取应用实例
		InitView();
	    InitData();
	    return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("pic_path", pic_path);
	}

	@SuppressLint("InflateParams")
	private void InitView(){
		loading_process = (LoadingImg) rootView.findViewById(R.id.loadingimg_process);//菊花
		loading_tv = (TextView) rootView.findViewById(R.id.loadingimg_tv);
		campus_img = (ImageView) rootView.findViewById(R.id.fragment_campus_img);
	}
		
    public boolean getImgIsLoading(){
		return img_IsLoading;
	}
	
	private void InitData(){
		img_IsLoading=false;
		imageLoader=new AsyncImageLoader(getActivity());
	     asynLoadImage(imageLoader, campus_img, campus_img, pic_path, 0);	     
	}
	
	private void asynLoadImage(final AsyncImageLoader imageLoader, 
			final View parentView,final ImageView imageView, String imageUrl, 
			int drawId) {			
		// The tag lets the callback find this view by URL; if the view no longer carries that tag,
		// findViewWithTag returns null and the late drawable is dropped.
		imageView.setTag(imageUrl);
		Drawable cachedImage = imageLoader.loadDrawable(imageUrl,
			      new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) parentView
						.findViewWithTag(imageUrl);
					if (imageViewByTag != null&&imageDrawable != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			}); 
		if (cachedImage == null) {
			// InitData passes 0, so no placeholder is set while the image loads.
			if (drawId > 0) {
				imageView.setImageResource(drawId);
			}
		} else {
			imageView.setImageDrawable(cachedImage);
			// Set only on a cache hit; the asynchronous callback never changes this flag.
			img_IsLoading = true; 
		}
	}
}
