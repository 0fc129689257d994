/*
 * Plays one stream in the platform VideoView with the platform MediaController, taking the address
 * from the "uri" intent extra or falling back to defaultUri1. It reuses the activity_video_detail
 * layout for its video_view and medio_list views. onConfigurationChanged makes the video fill the
 * screen in landscape and hides the list, then returns both to their default sizes in portrait.
 */
package com.ralbelio.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralbelio.R;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.NetTools;

/**
 * 视频播放Activity
 *
 */
public class VideoPlayerActivity extends Activity {
	
	protected GloableApplication app;
	public NetTools netTools;
	
	
	private VideoView videoView;
	private ListView medioList;
	
	String defaultUri="http://daily3gp.com/vids/Extermely funny sleeping cat.3gp";
	String defaultUri1="rtsp://203.0.113.11:80/tvlive/ozzq-h.stream";
	
	private int height ;
	private int width ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		  
		
		setContentView(R.layout.activity_video_detail);
		
		String uri = getIntent().getStringExtra("uri");
		//获取屏幕尺寸
		DisplayMetrics metric=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
		
		medioList=(ListView)findViewById(R.id.medio_list);
		videoView = (VideoView) findViewById(R.id.video_view);
		
		// A missing "uri" extra falls back to defaultUri1, so Uri.parse never receives null.
		Uri uri1 = Uri.parse(uri != null ? uri : defaultUri1);
		// The controller is attached before the URI is set and start is called, so playback
		// controls are available from the start.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(uri1);
        videoView.start();
         
        videoView.requestFocus();
	}
	
	
	private void getUrlData() {

		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics metric=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
		ViewGroup.LayoutParams laParams = videoView.getLayoutParams();
		System.out.println("height = "+height+"  width = "+ width +"  laParams.width = "+laParams.width);
		// Landscape hides the list and the status bar and stretches the video view to fill the
		// screen. Portrait restores wrap-content sizing and shows the list again.
		if(width>height){
			medioList.setVisibility(View.GONE);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			laParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			laParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			
		}else{
			laParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			laParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			medioList.setVisibility(View.VISIBLE);
			// SYSTEM_UI_FLAG_VISIBLE is 0, so this clears the full-screen flag set for landscape.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}
		videoView.setLayoutParams(laParams);
	}

}
