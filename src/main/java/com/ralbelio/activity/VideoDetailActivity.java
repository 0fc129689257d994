/*
 * Loads the video resources attached to one news item, lists them, and plays them one after
 * another in a custom VideoView. onCreate builds the views and registers itself for the JSON
 * request. initData then reads the intent extras and sends the news-detail request. onSuccess
 * refills listData, which the VideoListAdapter shares, and starts entry 0. The adapter's play item
 * holds the current index: onCompletion reads it to post a delayed AUTO_NEXT_MEDIA message to
 * myHandler, and a list click removes that message before playing the chosen entry.
 * onConfigurationChanged switches the video container between a 16:9 box in portrait and full
 * screen in landscape.
 */
package com.ralbelio.activity;

import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.VideoListAdapter;
import com.ralbelio.data.MsgDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.ResourceVo;
import com.ralbelio.vo.ResponseNewsDetail;
import com.ralbelio.widget.MediaController;
import com.ralbelio.widget.VideoView;

import java.util.ArrayList;

public class VideoDetailActivity extends BaseActivity  implements MediaPlayer.OnCompletionListener,NetGetJsonTools.OnRequestJsonResult{
	private static final String TAG = "VideoDetailActivity";
	
	private NetGetJsonTools getnetTools;
	/*---获取新闻详细内容--*/
	private static  final int GET_NEWS_DETAIL=0 ;
	
	private ResponseNewsDetail responseNewsDetail;
	
	private String newsId;
	private String msgCode;
	private TextView titleLabelView;
	
	private ListView medioList;
	/**
	 * The adapter holds this same list object, so it is refilled in place with clear/addAll rather
	 * than replaced; a new list would leave the adapter showing stale entries.
	 */
	private final  ArrayList<ResourceVo> listData=new ArrayList<ResourceVo>();
	private VideoListAdapter mListAdapter;
	private VideoView mVideoView;
	private MediaController mMediaController;
	private RelativeLayout videoContainer;
	
	private ViewGroup titleBar;
	
	/**
	 * Screen size in pixels, read again in initData and on every configuration change, because the
	 * 16:9 height is derived from the current width.
	 */
	private int height ;
	private int width ;
	
	/**
	 * What code for the delayed auto-advance message; its arg1 carries the list index to play
	 * next.
	 */
	private final static int AUTO_NEXT_MEDIA=1;  //自动播放下一集
	
	
	/**
	 * 音量亮度管理器
	 */
	private VolumeMgr mVolumeMgr;

	String defaultUri1="rtsp://203.0.113.11:80/tvlive/ozzq-h.stream";
	String path="http://forum.ea3w.com/coll_ea3w/attach/2008_10/12237832415.3gp";
	String path2="http://www.androidbook.com/akc/filestorage/android/documentfiles/3389/movie.mp4";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	   
	    // A window feature has to be requested before setContentView, so this order cannot change.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题栏
	    // Keeps the display awake for as long as this activity is showing, so playback is not
	    // interrupted by the screen timeout.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.activity_video_detail);
		 getnetTools=new NetGetJsonTools();
		 // The callback is registered before initData sends its request, so the reply is sure to
		 // reach onSuccess, onTimeOut or onError.
		 getnetTools.setOnRequestJsonResult(this);
		
		// initView must run first because initData writes to titleLabelView and videoContainer,
		// which are looked up here.
		initView();
		initData();
		
	}
	private void initView(){
		// The loading indicator stays up until one of the three request callbacks calls
		// stopLoading.
		startLoading("正在加载中...");
		//-----顶部标题栏-------
		titleLabelView = (TextView) findViewById(R.id.title_label);	
		
		medioList=(ListView)findViewById(R.id.medio_list);
		mListAdapter = new VideoListAdapter(this,listData);
		medioList.setAdapter(mListAdapter);
		
		medioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A click on the row already playing does nothing. For any other row, the pending
				// auto-advance is removed first so it cannot replace the user's choice 1.5 s
				// later.
				if (mListAdapter.getPlayItem() != position) {
					myHandler.removeMessages(AUTO_NEXT_MEDIA);
					playVideo(position);
				}
			}
		});
		
		mVideoView=(VideoView)findViewById(R.id.video_view);
		mMediaController=new MediaController(this);
		mVideoView.setMediaController(mMediaController);
		// Playback completion is routed to onCompletion, which drives the auto-advance.
		mVideoView.setOnCompletionListener(this);
		
		titleBar = (ViewGroup) findViewById(R.id.title);
		
		// The overlay views for volume, brightness, loading and hints are grouped in one holder
		// and handed to the video view. All fields must be set before initVolumeMgr is called.
		mVolumeMgr = new VolumeMgr();
		mVolumeMgr.mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		mVolumeMgr.mOperationBg = (TextView) findViewById(R.id.operation_bg);
		mVolumeMgr.mOperationPercent = (ImageView) findViewById(R.id.operation_percent);
		mVolumeMgr.mLoadProgressBar = (ProgressBar)findViewById(R.id.load_video_progressbar);
		mVolumeMgr.mVideoHintTv = (TextView) findViewById(R.id.video_hint_tv);
		mVideoView.initVolumeMgr(this, mVolumeMgr);
		
		videoContainer = (RelativeLayout) findViewById(R.id.video_layout);
	}
	private void initData(){   
		newsId = getIntent().getStringExtra("newsId");
		msgCode=getIntent().getStringExtra("MsgCode");
		titleLabelView.setText("教学视频");
		getUrlData();
		// The read status is updated only when a non-empty message code came with the intent.
		if(msgCode!=null && msgCode.length()>0)
			updateMsgReadStatus();
		
		
		//获取屏幕尺寸
		DisplayMetrics metric=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
		// In portrait the container gets a 16:9 height, for example width 1080 gives 1080*9/16 =
		// 607 after integer division. A landscape start keeps the layout's own size until a
		// configuration change.
		if(width < height){
			ViewGroup.LayoutParams laParams = videoContainer.getLayoutParams();
			laParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			laParams.height = width*9/16;
			videoContainer.setLayoutParams(laParams);
		}
		
	}
	
	
	/**
	 * 新闻专用消息阅读
	 */
	private void updateMsgReadStatus() {
		MsgDataBase msgDb=new MsgDataBase();
		//设置消息阅读
		msgDb.updateMsgStatus(msgCode,"1",app.getUser_2().getId());
	}
	
	//获取新闻详细内容。
	private void getUrlData() {
		 // The query carries the app key, the user id and the requested NewsId. The reply arrives
		 // in onSuccess tagged with GET_NEWS_DETAIL.
		 String getUrl=app.getAppConfig().getRestfulServer()+"WSGetNewsDetail?"
					+"ak="+app.getAppConfig().getRestfuAppKey()
					+"&id="+app.getUser_2().getId()
					+"&NewsId="+newsId;
		 getnetTools.getFromUrl(GET_NEWS_DETAIL,getUrl,1, this,true);
	}
	
	@Override
	public void onClick(View view){
		int viewId=view.getId();
		switch(viewId){
		}
	}
	/**
	 * position must be a valid index into listData. Recording it as the adapter's play item is
	 * what lets onCompletion and the click handler find the current entry.
	 */
	private void playVideo(int position) {
		mVideoView.setVideoPath(listData.get(position).getResource());
		Log.v("MedioPath", listData.get(position).getResource());
		mVideoView.requestFocus();
		mVideoView.start();
		mVideoView.setPlayFileName(listData.get(position).getResource());
		mListAdapter.setPlayItem(position);
	}
	
	@Override
	public void onSuccess(int requestcode,String respondStr) {
		 stopLoading();
		 Log.i("!!!", "0");
		 
		switch(requestcode){
			case GET_NEWS_DETAIL:{
				ParseJsonOfNewsDetail parser=new ParseJsonOfNewsDetail();
				// A null result leaves the previous list and playback untouched. An empty result
				// clears the list and starts nothing.
				ArrayList<ResourceVo> tempList=parser.paseResourceList(respondStr);
				
				responseNewsDetail=parser.parseJsonNewsDetail(respondStr);
				
		
				if(tempList!=null){
					listData.clear();
					listData.addAll(tempList);
					if(!listData.isEmpty())
						playVideo(0);
					// The adapter is notified after playVideo has set play item 0, so the redraw
					// already shows the first entry as playing.
					mListAdapter.notifyDataSetChanged();
				}
				
				}break;
		}
		
	}
	@Override
	public void onTimeOut(int requestcode) {
		// Only hides the loading indicator, which otherwise would stay on screen after a timeout.
		stopLoading();
		switch(requestcode){
			case GET_NEWS_DETAIL:{
				
				}break;
		}
	}
	@Override
	public void onError(int requestcode, int code, String errStr) {
		// Hides the loading indicator after a failed request as well.
		stopLoading();
		switch(requestcode){
			case GET_NEWS_DETAIL:{
				
				}break;
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DisplayMetrics metric=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		height = metric.heightPixels;
		width = metric.widthPixels;
		
		// The video view gets the new size so it can lay out against the rotated screen.
		mVideoView.setScreenSize(width, height);
		ViewGroup.LayoutParams laParams = videoContainer.getLayoutParams();
		System.out.println("height = "+height+"  width = "+ width +"  laParams.width = "+laParams.width);
		// Landscape hides the list, the title bar and the system bars, and lets the container fill
		// the screen.
		if(width>height){
			medioList.setVisibility(View.GONE);
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			titleBar.setVisibility(View.GONE);
			laParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			laParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		}else{
			medioList.setVisibility(View.VISIBLE);
			// View.VISIBLE equals 0, so this clears the full-screen and hide-navigation flags set
			// for landscape.
			getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
			titleBar.setVisibility(View.VISIBLE);
			laParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			laParams.height = width*9/16;
		}
		videoContainer.setLayoutParams(laParams);
		
	}
	
	/**
	 * 音量亮度管理器
	 */
	public class VolumeMgr{
		
		public View mVolumeBrightnessLayout;
		
		/**
		 * 音量亮度图片
		 */
		public TextView mOperationBg;
		
		/**
		 * 音量亮度%
		 */
		public ImageView mOperationPercent;
		
		/**
		 * 加载video进度
		 */
		public ProgressBar mLoadProgressBar; 
		
		/**
		 * 视频提示
		 */
		public TextView mVideoHintTv;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Next index is the current one plus 1. With 3 entries, finishing index 1 queues index 2;
		// finishing index 2 gives 3, which is not below 3, so only the end hint is shown.
		int curPlayPosition = mListAdapter.getPlayItem() + 1;
		Log.v(TAG, "curPlayPosition = " + curPlayPosition + " mListAdapter.getCount() = " + mListAdapter.getCount());
		if(curPlayPosition < mListAdapter.getCount()) {
			Message message = Message.obtain();
			message.what = AUTO_NEXT_MEDIA;
			message.arg1 = curPlayPosition;
			// The 1500 ms delay gives the hint time to show before the next entry starts.
			myHandler.sendMessageDelayed(message, 1500);
			mVideoView.setVideoHintTv("播放完成，自动加载下一集...");
		} else {
			mVideoView.setVideoHintTv("没有下一集了！");
		}
	}
	
	/**
	 * The Handler is created while the activity is being built on the main thread, so its messages
	 * run on the UI thread where the views can be touched.
	 */
	Handler myHandler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
			case AUTO_NEXT_MEDIA:
				// Any other queued auto-advance is removed, so only one next entry ever starts.
				myHandler.removeMessages(AUTO_NEXT_MEDIA);
				playVideo(msg.arg1);
				break;
			}
			super.handleMessage(msg);
		}
	};
}
