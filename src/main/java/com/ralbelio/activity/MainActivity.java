/*
 * Hosts the app's five-tab main screen. The news, study, service, message and more fragments are
 * each added once into R.id.middle_layout and then switched by show/hide, while onClick updates
 * the tab icons, the title bar and current_page_index together. On creation it starts the
 * term-calendar request through NetGetJsonTools (answered in this class's onSuccess), the version
 * request through NetTools (answered by the listener built in iniNetRequestEvent) and push-service
 * login. It also registers a broadcast receiver that toggles the badge icons and posts the push
 * user id. current_page_index is the shared state: it is saved under "param", fed back into
 * InitDataKeep on recreation, and read by the back-key handler.
 */
package com.ralbelio.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.ralbelio.Manifest;
import com.ralbelio.R;
import com.ralbelio.data.TelephoneDataBase;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.fragment.MessageFragment;
import com.ralbelio.fragment.MoreFragment;
import com.ralbelio.fragment.NewsFragment;
import com.ralbelio.fragment.ServiceNewFragment;
import com.ralbelio.fragment.StudyNewFragment;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.net.MenuMgr;
import com.ralbelio.util.HWDSAXParser;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.NetTools;
import com.ralbelio.util.Preferences;
import com.ralbelio.util.StoreFileObject;
import com.ralbelio.util.Utils;
import com.ralbelio.vo.PersonalInfoVo;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.vo.VersionInfo;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity  extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult{
	/**
	 * Request codes for netTool; GET_VERSION is sent by getVessionInfo and matched in the
	 * listener's onSuccess, while GET_NEMUS is matched only in the callbacks.
	 */
	private static final int GET_NEMUS=14;
	private static final int GET_VERSION=15;

	private RelativeLayout newsLayout;
	private RelativeLayout studyLayout;
	private RelativeLayout serviceLayout;
	private RelativeLayout messageLayout;
	private RelativeLayout moreLayout;

	private ImageView newsIconView;
	private ImageView studyIconView;
	private ImageView serviceIconView;
	private ImageView messageIconView;
	private ImageView moreIconView;
	
	//新消息提示
	private ImageView msgComingView;
	//新闻提示
	private ImageView newsComingView;
	//学习提示
	private ImageView stutyComingView;
	//服务提示
	private ImageView servComingView;
	// 更多页新版本提示
	private ImageView moreComingView;
	
	/**
	 * Created anew in both initData and InitDataKeep; onClick and onActivityResult dereference
	 * them without null checks, so they rely on one of those two having run first.
	 */
	private NewsFragment newsFragment;
	private StudyNewFragment studyFragment;
	private ServiceNewFragment serviceFragment;
	private MessageFragment messageFragment ;
	private MoreFragment moreFragment;
	private View cutView;
	
	private TextView titleLabelView;
	private TextView rightTv;
	/**
	 * Holds whichever transaction is being built; every use begins a new one before adding,
	 * showing or hiding, so a committed transaction is never touched again.
	 */
	private FragmentTransaction fragmentTransaction;

	/**
	 * Tab index read from the saved Bundle before super.onCreate; it stays 0 on a fresh start.
	 */
	private int param = 0;
	/**
	 * Selected tab, 0 for news through 4 for more; written by onClick and InitDataKeep, read by
	 * dispatchKeyEvent, and saved by onSaveInstanceState.
	 */
	private int current_page_index = 0;
    
    /**
     * Time in millis of the back press on the news tab that showed the exit toast; it starts at 0,
     * so the first press always shows the toast instead of exiting.
     */
    private long firstTime;
    private SimpleDateFormat simpleDateFormat=null;
 
    private GloableApplication app;
    private TelephoneDataBase TermDataBase;
    /**
     * Menu cache path set in initMenuMgr; the GET_NEMUS branch of onSuccess serializes the updated
     * MenuMgr back to the same file.
     */
    private static String cachePath;
    
    private MenuMgr myMenuMgr;
    
    /**
     * Two separate clients: JsonTools reports to this activity's own onSuccess, onError and
     * onTimeOut, while netTool reports to the listener built in iniNetRequestEvent.
     */
    private NetGetJsonTools JsonTools;
    private NetTools netTool;
   private NetTools.OnRequestResult onRequestResult;
   /**
    * Request codes for JsonTools: GET_CALENDER is sent by initCalender and POST_PERSONALINFO by
    * postPersonalInfoData.
    */
   private static final int GET_CALENDER=3;
   private static final int POST_PERSONALINFO=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Only a recreated activity gets a Bundle; its "param" value is the tab index written by
		// onSaveInstanceState.
		if(savedInstanceState!=null){
			param=savedInstanceState.getInt("param");
		}
		// super.onCreate re-attaches any fragments saved with the activity, and each one passes
		// through onAttachFragment into attachedFragments before InitDataKeep reads that list.
		super.onCreate(savedInstanceState);
		Utils.logStringCache=Utils.getLogText(getApplicationContext());
		setContentView(R.layout.activity_main);
        this.app=(GloableApplication)getApplicationContext();
        netTool=new NetTools();
		JsonTools=new NetGetJsonTools();
		JsonTools.setOnRequestJsonResult(this);
		
		// Runs before the fragments are built, so that the application already holds a MenuMgr
		// when the GET_NEMUS branch of onSuccess fetches one through app.getMenuMgr().
		initMenuMgr();
		// initView must precede initData and InitDataKeep, because InitDataKeep writes to the icon
		// and title views that initView looks up.
		initView();
		// A fresh start adds new fragments with the news tab visible; a recreation replaces the
		// restored fragments with new ones and reopens the saved tab.
		if(savedInstanceState==null){
			Log.v("MainActivity===>", "Oncreate savedInstanceState = NULL");
			initData();
		}
		else{
			InitDataKeep(param);
		}
		// The calendar and version requests finish asynchronously; their results only change the
		// stored term rows and the more-tab badge.
		initCalender();
		BaiduIsContent();
		getVessionInfo();
    	iniNetRequestEvent();
	}

	private void initMenuMgr() {
		this.app = (GloableApplication)this.getApplication();

		// Kept in a static field in app-private storage, so that onSuccess can write the manager
		// back to the path MenuMgr.init received.
		cachePath = getFilesDir().getAbsolutePath() +"/Cache/menus";
		myMenuMgr = new MenuMgr();
		myMenuMgr.init(this,this,cachePath);
		
		app.setMenuMgrRef(myMenuMgr);		
	}
    
	private void getVessionInfo() {
		// replace(" ", "") applies only to the literal it is called on, not to the joined URL. The
		// query carries device and os fixed to android, the current app version, the user id and
		// the area flag.
		String url = app.getAppConfig().getRestfulServer()+"Newappversionget?".replace(" ", "")+
					"&device=android&os=android"+
					"&CurrentVersion="+app.getAppConfig().getAppVersion()+"&vid="+app.getUser_2().getId()+
					"&School="+app.getAppConfig().getAreaFlag();
    	
		netTool.getFromUrl(GET_VERSION, url, 0, getApplicationContext());
		
	}
	
	/**
	 * Builds the netTool listener; only a GET_VERSION success has an effect, and the timeout and
	 * error branches do nothing.
	 */
	private void iniNetRequestEvent() {
		onRequestResult= new NetTools.OnRequestResult() {
			
			@Override
			public void onTimeOut(int requestcode) {
				switch (requestcode) {
				case GET_VERSION:
				     break;
                  default:
                     break;
                  }
			}
			
			@Override
			public void onSuccess(int requestcode, String respondStr) {
				switch (requestcode) {
				case GET_VERSION:
					HWDSAXParser parser=new HWDSAXParser();
					VersionInfo version=parser.parseVersionInfo(respondStr);
					// A parsed version whose hasNewVersion equals "true" in any letter case shows
					// the more-tab badge and broadcasts new_more_coming_show; a null result or any
					// other value leaves the badge as it is.
					if(version!=null){
						if(version.getHasNewVersion().equalsIgnoreCase("true"))
						{
							moreComingView.setVisibility(View.VISIBLE);
							Intent mIntent = new Intent("new_more_coming_show");
			        		sendBroadcast(mIntent);
						}
					}
				     break;
                  default:
                     break;
                  }
			}
			
			@Override
			public void onError(int requestcode, int code, String errStr) {
				switch (requestcode) {
				case GET_NEMUS:
				     break;
                  default:
                     break;
                  }
			}
		};
		netTool.setOnRequestResult(onRequestResult);
	}

	/**
	 * Reads the stored push user id only to log it, then starts push work with the key that
	 * Utils.getMetaValue resolves for Preferences.getSchApiKey().
	 */
	private void BaiduIsContent() {
		final String baiduid =Preferences.getBDuserid();
		Log.v("BaiduID==", baiduid);
		// 0: log in to the push service with the API key
		PushManager.startWork(getApplicationContext(), 0,
				Utils.getMetaValue(this, Preferences.getSchApiKey()));
	}

	/**
	 * Formats epoch millis as an eight-digit yyyyMMdd string in fixed GMT+8, so the day does not
	 * depend on the device's zone; each call builds a new formatter and stores it in the field.
	 */
	public String getDateToString(long time) {
		Date d=new Date(time);
		simpleDateFormat=new SimpleDateFormat("yyyyMMdd");		
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		return simpleDateFormat.format(d);
	}
	private void initCalender() {
		String todayDate=null;
		// Setting the Calendar's zone does not change getTimeInMillis(); the GMT+8 day comes from
		// getDateToString alone.
		Calendar c = Calendar.getInstance();  
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));   
		todayDate=getDateToString(c.getTimeInMillis());
		// Asks for the term data of today's date; the JSON reply is parsed in onSuccess under
		// GET_CALENDER.
		String url = app.getAppConfig().getRestfulServer() + "GetTerm?dt=".replace(" ", "")
				+ todayDate;
		JsonTools.getFromUrl(GET_CALENDER, url, 0, getApplicationContext(), true);
	}
	
	// support-v4 r7 has no FragmentManager.getFragments(): the fragments restored with the
	// activity are kept as they attach
	private List<Fragment> attachedFragments = new ArrayList<Fragment>();

	/**
	 * Every attach is recorded, including those of the fragments that initData and InitDataKeep
	 * add, because nothing removes entries from the list.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		attachedFragments.add(fragment);
	}

	/**
	 * Rebuilds the tabs after recreation. Each restored fragment is removed in its own committed
	 * transaction, then five new fragments are added and the one matching page_index is shown
	 * while the other four are hidden. The icons and title are set to match that index, because
	 * initView has just reset them to the news tab.
	 */
	@SuppressLint("Recycle")
	private void InitDataKeep(int page_index) {
		registerBoradcastReceiver();
		newsFragment = new NewsFragment();
		studyFragment = new StudyNewFragment();
		serviceFragment = new ServiceNewFragment();
		messageFragment = new MessageFragment();
		moreFragment = new MoreFragment();
		// Iterates a copy, because onAttachFragment keeps appending to the live list as fragments
		// attach.
		List<Fragment> addedFragments = new ArrayList<Fragment>(attachedFragments);
		if(addedFragments!=null)
		{
			for(Fragment fragment:addedFragments)
			{
				if(fragment!=null)
				{
					fragmentTransaction = getSupportFragmentManager().beginTransaction();
			    	fragmentTransaction.remove(fragment);
					fragmentTransaction.commit();
				}	
			}
		}
		// Set before the switch, so that the back-key handler and the next state save see the
		// restored tab.
		current_page_index = page_index;
		fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.middle_layout, newsFragment);
		fragmentTransaction.add(R.id.middle_layout, studyFragment);
		fragmentTransaction.add(R.id.middle_layout, serviceFragment);
		fragmentTransaction.add(R.id.middle_layout, messageFragment);
		fragmentTransaction.add(R.id.middle_layout, moreFragment);
		switch (page_index) {
		// The title is left untouched here, because initView already set it to news.
		case 0:
			fragmentTransaction.show(newsFragment);
			fragmentTransaction.hide(studyFragment);
			fragmentTransaction.hide(serviceFragment);
			fragmentTransaction.hide(messageFragment);
			fragmentTransaction.hide(moreFragment);
			fragmentTransaction.commit();
			
			newsIconView.setImageResource(R.drawable.news_press_icon);
			studyIconView.setImageResource(R.drawable.study_normal_icon);
			serviceIconView.setImageResource(R.drawable.service_normal_icon);
			messageIconView.setImageResource(R.drawable.message_normal_icon);
			moreIconView.setImageResource(R.drawable.more_normal_icon);
			
			break;
		case 1:
			titleLabelView.setText(R.string.study);
			fragmentTransaction.hide(newsFragment);
			fragmentTransaction.show(studyFragment);
			fragmentTransaction.hide(serviceFragment);
			fragmentTransaction.hide(messageFragment);
			fragmentTransaction.hide(moreFragment);
			fragmentTransaction.commit();
			
			newsIconView.setImageResource(R.drawable.news_normal_icon);
			studyIconView.setImageResource(R.drawable.study_press_icon);
			serviceIconView.setImageResource(R.drawable.service_normal_icon);
			messageIconView.setImageResource(R.drawable.message_normal_icon);
			moreIconView.setImageResource(R.drawable.more_normal_icon);
			break;
		case 2:
			titleLabelView.setText(R.string.service);
			fragmentTransaction.hide(newsFragment);
			fragmentTransaction.hide(studyFragment);
			fragmentTransaction.show(serviceFragment);
			fragmentTransaction.hide(messageFragment);
			fragmentTransaction.hide(moreFragment);
			fragmentTransaction.commit();
			
			newsIconView.setImageResource(R.drawable.news_normal_icon);
			studyIconView.setImageResource(R.drawable.study_normal_icon);
			serviceIconView.setImageResource(R.drawable.service_press_icon);
			messageIconView.setImageResource(R.drawable.message_normal_icon);
			moreIconView.setImageResource(R.drawable.more_normal_icon);
			break;
		
		// Only the message tab shows the three-dot button in the title bar, and tapping it opens
		// MessageMadeActivity.
		case 3:
			titleLabelView.setText(R.string.message);
			rightTv.setText("\u00B7 \u00B7 \u00B7");
			rightTv.setTextSize(20f);
			rightTv.setVisibility(View.VISIBLE);
			rightTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent().setClass(MainActivity.this, MessageMadeActivity.class));
				}
			});
			fragmentTransaction.hide(newsFragment);
			fragmentTransaction.hide(studyFragment);
			fragmentTransaction.hide(serviceFragment);
			fragmentTransaction.show(messageFragment);
			fragmentTransaction.hide(moreFragment);
			fragmentTransaction.commit();
			
			newsIconView.setImageResource(R.drawable.news_normal_icon);
			studyIconView.setImageResource(R.drawable.study_normal_icon);
			serviceIconView.setImageResource(R.drawable.service_normal_icon);
			messageIconView.setImageResource(R.drawable.message_press_icon);
			moreIconView.setImageResource(R.drawable.more_normal_icon);
			
			break;
		case 4:
			titleLabelView.setText(R.string.more);
			fragmentTransaction.hide(newsFragment);
			fragmentTransaction.hide(studyFragment);
			fragmentTransaction.hide(serviceFragment);
			fragmentTransaction.hide(messageFragment);
			fragmentTransaction.show(moreFragment);
			fragmentTransaction.commit();
			
			newsIconView.setImageResource(R.drawable.news_normal_icon);
			studyIconView.setImageResource(R.drawable.study_normal_icon);
			serviceIconView.setImageResource(R.drawable.service_normal_icon);
			messageIconView.setImageResource(R.drawable.message_normal_icon);
			moreIconView.setImageResource(R.drawable.more_press_icon);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Fresh-start path: registers the receiver and adds all five fragments in one transaction with
	 * only news visible, matching the title initView set.
	 */
	private void initData() {
		registerBoradcastReceiver();
		newsFragment = new NewsFragment();
		studyFragment = new StudyNewFragment();
		serviceFragment = new ServiceNewFragment();
		messageFragment = new MessageFragment();
		moreFragment = new MoreFragment();
		fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.add(R.id.middle_layout, newsFragment);
		fragmentTransaction.add(R.id.middle_layout, studyFragment);
		fragmentTransaction.add(R.id.middle_layout, serviceFragment);
		fragmentTransaction.add(R.id.middle_layout, messageFragment);
		fragmentTransaction.add(R.id.middle_layout, moreFragment);
		fragmentTransaction.show(newsFragment);
		fragmentTransaction.hide(studyFragment);
		fragmentTransaction.hide(serviceFragment);
		fragmentTransaction.hide(messageFragment);
		fragmentTransaction.hide(moreFragment);
		fragmentTransaction.commit();
	}

	/**
    * 当MainActivity已启动运行,又接受到新的Intent
    * @param intent
    */
   @Override
   protected void onNewIntent(Intent intent)
   {
      super.onNewIntent(intent);
      // getIntent() in onResume returns the new intent only after this call, and onNewIntent runs
      // before onResume, so a notification tap while the activity is running is then handled
      // there.
      setIntent(intent);//必须要调用这句
      Log.e("MainActivity____onNewIntent()_1", "调用onNewIntent");
      if (intent != null)
      {
         String from = intent.getStringExtra("from");
         // Only logs here; the actual switch for a notification intent happens in onResume.
         if ((from != null) && (from.equalsIgnoreCase("notification")))
         {
            Log.e("MainActivity____onNewIntent()_2", "调用onNewIntent中onClick方法");
         }
      }
   }

   /**
    * 当MainActivity从挂起的状态恢复时，判断Intent中是否有新数据需要处理
    */
   @Override
   protected void onResume()
   {
      super.onResume();
      Log.e("MainActivity____onResume()_1", "调用onResume");

      //从挂起的状态恢复
      Intent intent = getIntent();
      // An intent whose "from" extra equals notification, in any letter case, opens the message
      // tab through onClick(messageLayout), which also cancels notification 2 and hides the
      // message badge.
      if (intent != null)
      {
         String from = intent.getStringExtra("from");
         if ((from != null) && (from.equalsIgnoreCase("notification")))
         {
            //便可以使用intent中的信息了
            Log.e("MainActivity____onResume()_2", "调用onResume中onClick方法");
            // Clearing the intent makes the switch happen once; otherwise every later resume would
            // jump back to the message tab.
            setIntent(null);//必须要置零
            onClick(this.messageLayout);
         }
      }
   }
   
	/**
	 * Looks up the tab bar, the badge icons and the title bar views, and routes all five tab
	 * clicks to onClick. The title starts as news with the right-hand text and the divider hidden,
	 * matching the fragment that initData shows.
	 */
	private void initView() {
		msgComingView = (ImageView) findViewById(R.id.message_new_icon);
		newsComingView = (ImageView) findViewById(R.id.news_new_icon);
		stutyComingView = (ImageView) findViewById(R.id.study_new_icon);
		servComingView = (ImageView) findViewById(R.id.service_new_icon);
		moreComingView = (ImageView) findViewById(R.id.more_new_icon);
		newsLayout = (RelativeLayout) findViewById(R.id.news_tab_layout);
		studyLayout = (RelativeLayout) findViewById(R.id.study_tab_layout);
		serviceLayout = (RelativeLayout) findViewById(R.id.service_tab_layout);
		messageLayout = (RelativeLayout) findViewById(R.id.message_tab_layout);
		moreLayout = (RelativeLayout) findViewById(R.id.more_tab_layout);
		newsIconView = (ImageView) findViewById(R.id.news_tab_view_icon);
		studyIconView = (ImageView) findViewById(R.id.study_tab_view_icon);
		serviceIconView = (ImageView) findViewById(R.id.service_tab_view_icon);
		messageIconView = (ImageView) findViewById(R.id.message_tab_view_icon);
		moreIconView = (ImageView) findViewById(R.id.more_tab_view_icon);
		newsLayout.setOnClickListener(this);
		studyLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		titleLabelView = (TextView) findViewById(R.id.title_label);
		titleLabelView.setText(R.string.news);
		rightTv = (TextView) findViewById(R.id.title_right_tv);
		rightTv.setVisibility(View.GONE);
		cutView = findViewById(R.id.title_cut);
		cutView.setVisibility(View.GONE);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/**
	 * The exit item calls the inherited exitAppUtil; the event is still passed on to super
	 * afterwards.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.exit:
			exitAppUtil.exitApp();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each tab case sets the index, the title bar and the five icons (pressed for the chosen tab,
	 * normal for the rest), then commits one transaction that shows that tab's fragment and hides
	 * the other four. Views with other ids fall through and do nothing. onResume and
	 * dispatchKeyEvent call this directly with messageLayout or newsLayout to switch tabs from
	 * code.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_tab_layout:
			current_page_index = 0;
			titleLabelView.setText(R.string.news);
			rightTv.setVisibility(View.GONE);
			cutView.setVisibility(View.GONE);
			newsIconView.setImageResource(R.drawable.news_press_icon);
			studyIconView.setImageResource(R.drawable.study_normal_icon);
			serviceIconView.setImageResource(R.drawable.service_normal_icon);
			messageIconView.setImageResource(R.drawable.message_normal_icon);
			moreIconView.setImageResource(R.drawable.more_normal_icon);
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.show(newsFragment);
			fragmentTransaction.hide(studyFragment);
			fragmentTransaction.hide(serviceFragment);
			fragmentTransaction.hide(messageFragment);
			fragmentTransaction.hide(moreFragment);
			fragmentTransaction.commit();
			break;

		case R.id.study_tab_layout:
			current_page_index = 1;
			titleLabelView.setText(R.string.study);
			rightTv.setVisibility(View.GONE);
			cutView.setVisibility(View.GONE);
			newsIconView.setImageResource(R.drawable.news_normal_icon);
			studyIconView.setImageResource(R.drawable.study_press_icon);
			serviceIconView.setImageResource(R.drawable.service_normal_icon);
			messageIconView.setImageResource(R.drawable.message_normal_icon);
			moreIconView.setImageResource(R.drawable.more_normal_icon);
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.hide(newsFragment);
			fragmentTransaction.show(studyFragment);
			fragmentTransaction.hide(serviceFragment);
			fragmentTransaction.hide(messageFragment);
			fragmentTransaction.hide(moreFragment);
			fragmentTransaction.commit();
			break;

		case R.id.service_tab_layout:
			current_page_index = 2;
			titleLabelView.setText(R.string.service);
			rightTv.setVisibility(View.GONE);
			cutView.setVisibility(View.GONE);
			
			newsIconView.setImageResource(R.drawable.news_normal_icon);
			studyIconView.setImageResource(R.drawable.study_normal_icon);
			serviceIconView.setImageResource(R.drawable.service_press_icon);
			messageIconView.setImageResource(R.drawable.message_normal_icon);
			moreIconView.setImageResource(R.drawable.more_normal_icon);
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.hide(newsFragment);
			fragmentTransaction.hide(studyFragment);
			fragmentTransaction.show(serviceFragment);
			fragmentTransaction.hide(messageFragment);
			fragmentTransaction.hide(moreFragment);
			fragmentTransaction.commit();
			break;

		case R.id.message_tab_layout:
			current_page_index = 3;
			titleLabelView.setText(R.string.message);
			rightTv.setText("\u00B7 \u00B7 \u00B7");
			rightTv.setTextSize(20f);
			rightTv.setVisibility(View.VISIBLE);
			cutView.setVisibility(View.GONE);
			// Each time this tab is chosen, a new listener replaces the previous one.
			rightTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent().setClass(MainActivity.this, MessageMadeActivity.class));
				}
			});
			newsIconView.setImageResource(R.drawable.news_normal_icon);
			studyIconView.setImageResource(R.drawable.study_normal_icon);
			serviceIconView.setImageResource(R.drawable.service_normal_icon);
			messageIconView.setImageResource(R.drawable.message_press_icon);
			moreIconView.setImageResource(R.drawable.more_normal_icon);

			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.hide(newsFragment);
			fragmentTransaction.hide(studyFragment);
			fragmentTransaction.hide(serviceFragment);
			fragmentTransaction.show(messageFragment);
			fragmentTransaction.hide(moreFragment);
			fragmentTransaction.commit();
			
			// Opening the message tab cancels the notification posted under id 2 and hides the
			// message badge, because the messages are now on screen.
			NotificationManager mNotificationManager = (NotificationManager) this
	                .getApplicationContext()
	                .getSystemService(Context.NOTIFICATION_SERVICE);
			mNotificationManager.cancel(2);
			msgComingView.setVisibility(View.GONE);
			break;

		case R.id.more_tab_layout:
			current_page_index = 4;
			titleLabelView.setText(R.string.more);
			rightTv.setVisibility(View.GONE);
			cutView.setVisibility(View.GONE);

			newsIconView.setImageResource(R.drawable.news_normal_icon);
			studyIconView.setImageResource(R.drawable.study_normal_icon);
			serviceIconView.setImageResource(R.drawable.service_normal_icon);
			messageIconView.setImageResource(R.drawable.message_normal_icon);
			moreIconView.setImageResource(R.drawable.more_press_icon);
			fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.hide(newsFragment);
			fragmentTransaction.hide(studyFragment);
			fragmentTransaction.hide(serviceFragment);
			fragmentTransaction.hide(messageFragment);
			fragmentTransaction.show(moreFragment);
			fragmentTransaction.commit();
			break;

		}
	}
	
	/**
	 * 意图回调函数
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1, 2 and 3 belong to study, service and news. With RESULT_OK and an
		// isChange extra of true, that fragment reloads and its badge is recomputed with pid "2",
		// "37" or "1". A RESULT_OK reply must carry extras, since getExtras() is dereferenced
		// directly. Other request codes skip super.onActivityResult.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				boolean isChange = data.getExtras().getBoolean("isChange");
				if (isChange) {
					studyFragment.RefreshAll();
					RefreshView("2");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				boolean isChange = data.getExtras().getBoolean("isChange");
				if (isChange) {
					serviceFragment.RefreshAll();
					RefreshView("37");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				boolean isChange = data.getExtras().getBoolean("isChange");
				if (isChange) {
					newsFragment.RefreshAll();
					RefreshView("1");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
			break;

		default:
			break;
		}
	}

	/**
	 * Consumes every back and menu key event, both down and up, so super never handles them. On
	 * back-down from another tab, it returns to news through onClick. On the news tab, a press
	 * within 2000 ms of the toast press exits and deletes the WebView databases; otherwise it
	 * records the time and shows the toast. Example: with firstTime=10000, a press at 11500 gives
	 * 1500 < 2000 and exits, while a press at 12500 gives 2500 and shows the toast again.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Log.v("info", "pageIndex=" + current_page_index);
				if (current_page_index == 0) {
					if (System.currentTimeMillis() - firstTime < 2000) {
						GloableApplication contextApp =(GloableApplication)getApplication();
						contextApp.exitPro();
						deleteDatabase("webview.db");
						deleteDatabase("webviewCache.db");
					} else {
						firstTime = System.currentTimeMillis();
						Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
					}
				} else  {
					
					onClick(newsLayout);

				}
				

			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			event.getAction();
		}
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_MENU || super.dispatchKeyEvent(event);
	}
	
	/**
	 * Adds FLAG_ACTIVITY_NEW_TASK and swallows ActivityNotFoundException and SecurityException, so
	 * a missing or forbidden target produces no error for the caller.
	 */
	private void startActivitySafely(Intent intent) {
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {

		} catch (SecurityException e) {

		}
	}

	/**
	 * Counts with TitleDataBase.getCountMenuOfRead for the current user and pid, then shows the
	 * matching badge when the count is above 0 and hides it otherwise. pid 1 maps to news, 2 to
	 * study and 37 to service; any other number changes nothing, and a non-numeric pid throws
	 * NumberFormatException from Integer.valueOf. Example: pid "37" with a count of 3 makes
	 * servComingView visible, while a count of 0 hides it.
	 */
	private void RefreshView(String pid) {
		TitleDataBase tTitle =new TitleDataBase();
		int iNum=tTitle.getCountMenuOfRead(app.getUser_2().getId(), pid);
		int iData=Integer.valueOf(pid);
		switch (iData) {
		case 1:
			if(iNum>0){
				newsComingView.setVisibility(View.VISIBLE);
			}else{
				newsComingView.setVisibility(View.GONE);
			}
			break;
		case 2:
			if(iNum>0){
				stutyComingView.setVisibility(View.VISIBLE);
			}else{
				stutyComingView.setVisibility(View.GONE);
			}
			break;
		case 37:
			if(iNum>0){
				servComingView.setVisibility(View.VISIBLE);
			}else{
				servComingView.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	/**
	 * new_msg_coming shows the message badge, new_more_coming_gone hides the more badge, and
	 * menu_info_coming recomputes a badge from the F_Pid extra via RefreshView.
	 * Baidu_UserID_Hasbean wraps the BAIDU_USERID extra in one PersonalInfoVo titled BDUserID for
	 * the current user and posts it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("new_msg_coming"))
			{
				msgComingView.setVisibility(View.VISIBLE);
			}else if(action.equals("new_more_coming_gone")){
				moreComingView.setVisibility(View.GONE);
			}else if(action.equals("menu_info_coming")){
				String F_Pid = intent.getExtras().getString("F_Pid");
				RefreshView(F_Pid);
			}else if(action.equals("Baidu_UserID_Hasbean")){
				String baiduid =intent.getExtras().getString("BAIDU_USERID");
				ArrayList<PersonalInfoVo> personaldata=new ArrayList<PersonalInfoVo>();
				PersonalInfoVo tempvo=new PersonalInfoVo();
				tempvo.setsCode(app.getUser_2().getId());
				tempvo.setsName(app.getUser_2().getusertype());
				tempvo.setTitleName("BDUserID");
				tempvo.setValuesname(baiduid);
				personaldata.add(tempvo);
				postPersonalInfoData(personaldata);
			}
		}
	};
	/**
	 * Only senders holding the app's BROADCAST permission are delivered. This runs once per
	 * onCreate, from either initData or InitDataKeep, which pairs with the single unregister in
	 * onDestroy.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("new_msg_coming");
		intentFilter.addAction("new_more_coming_gone");
		intentFilter.addAction("menu_info_coming");
		intentFilter.addAction("Baidu_UserID_Hasbean");
		registerReceiver(mBroadcastReceiver, intentFilter, Manifest.permission.BROADCAST, null);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	/**************************************************
	 * 方法名: onSaveInstanceState
	 * 功能描述: 存储当前的状态变量到Bundle，防止系统自动销毁Activity的时候状态变量丢失
	 * 输入/输出参数: outState - 存储状态变量的Bundle类型的参数
	 * 返回值: void
	 **************************************************/ 
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		// Written under the same key that onCreate reads back into param for InitDataKeep.
		outState.putInt("param", current_page_index);
	    Log.i("保存Activity状态==================>", "onSaveInstanceState called. put param: "+current_page_index);
		super.onSaveInstanceState(outState);
	}
	/**************************************************
	 * 方法名: onRestoreInstanceState
	 * 功能描述: 重新复原化被意外销毁后的状态变量 
	 * 输入/输出参数: savedInstanceState - 存取状态变量的Bundle类型的参数
	 * 返回值: void
	 **************************************************/ 
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
	   // Only logs; the tab index itself is restored in onCreate.
	   Log.i("重新唤醒Activity==================>", "onRestoreInstanceState called. get param: "+savedInstanceState.getInt("param"));
	   super.onRestoreInstanceState(savedInstanceState);
    }
	
    /**
     * Turns each entry into a JSON object whose code, usertype, valuesname, values and Update_time
     * fields are UTF-8 URL-encoded, collects them in a PersonInfo array, and posts that JSON text
     * as the single form field content to PostTeacherInfo. All entries share one Update_time taken
     * in millis before the loop.
     */
    private void postPersonalInfoData(ArrayList<PersonalInfoVo> personaldata)
    {
    	JSONObject Authorization;
    	JSONArray headParams=new JSONArray();
    	JSONObject PepoleKey;
    	String urlPath=null;
    	String content=null;
    	final List<NameValuePair> params=new ArrayList<NameValuePair>();
    	urlPath=app.getAppConfig().getRestfulServer()+"PostTeacherInfo".replace(" ","");
    	try
    	{
    		long mills =Calendar.getInstance().getTimeInMillis();
      		for(int i=0;i<personaldata.size();i++)
       		{
      		   PepoleKey =new JSONObject();
   			   PepoleKey.put("code",URLEncoder.encode(personaldata.get(i).getsCode(),"utf-8"));
   			   PepoleKey.put("usertype", URLEncoder.encode(personaldata.get(i).getsName(),"utf-8"));
   			   PepoleKey.put("valuesname",URLEncoder.encode(personaldata.get(i).getTiTleName(),"utf-8")); 
   			   PepoleKey.put("values", URLEncoder.encode(personaldata.get(i).getValuesname(), "utf-8"));
   			   PepoleKey.put("Update_time", URLEncoder.encode(String.valueOf(mills),"utf-8"));
   			   headParams.put(PepoleKey); 
       		}
            Authorization = new JSONObject();
            Authorization.put("PersonInfo", headParams);
            content = String.valueOf(Authorization);
            params.add(new BasicNameValuePair("content", content));
    	}catch (JSONException e) {
		e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	// The post goes out even when building the JSON threw, in which case params is empty; the
    	// POST_PERSONALINFO reply reaches onSuccess, which has no case for it.
    	JsonTools.postFromUrl(POST_PERSONALINFO, urlPath, 0, params, this);
    }
	 /**
	  * JsonTools timeouts and errors, including GET_CALENDER failures, take no action, so stored
	  * term data stays as it was.
	  */
	 @Override
	    public void onTimeOut(int requestcode) {
	    	 switch(requestcode) {
	          default:
	           break;
	          }
	    }
	 @Override
	    public void onError(int requestcode, int code, String errStr) {
	    	 switch(requestcode) {
	    	 case GET_CALENDER:
	    		 break;
	          default:
	           break;
	          }
	    }
	    @Override
	    public void onSuccess(int requestcode, String respondStr) {
	    	switch(requestcode) {
	    	case GET_CALENDER:
	    		// An empty list, from no terms or a parse failure, leaves the stored term rows
	    		// alone; otherwise DeleteTermOfdate is called first, and each parsed term is then
	    		// copied into a new TelephoneVo and inserted.
	    		ArrayList<TelephoneVo> tmpListData = parseJsonTermDate(respondStr);
	    		if(tmpListData.size()>0)
	    		{
	    			TermDataBase=new TelephoneDataBase();
	    			TermDataBase.DeleteTermOfdate("");
					for(int i=0;i<tmpListData.size();i++)
					{
						TermDataBase=new TelephoneDataBase();
						TelephoneVo Term_List=new TelephoneVo();
						Term_List.setYearofTerm(tmpListData.get(i).getYearofTerm());
						Term_List.setTerm(tmpListData.get(i).getTerm());
						Term_List.setCalenderBdate(tmpListData.get(i).getCalenderBdate());
						Term_List.setCalenderEdate(tmpListData.get(i).getCalenderEdate());
						TermDataBase.insertCalenderData(Term_List);
					}
	    		}
	    		break;
	    	case GET_NEMUS:
	    		// The menu JSON is parsed into the application's MenuMgr for the current user
	    		// before the refresh_news_by_login broadcast and the news fragment update, so both
	    		// see the new menus. The manager is then serialized to cachePath, and a write
	    		// failure is only logged.
	    		MenuMgr munuMgr = app.getMenuMgr();
	    		munuMgr.parseJsonMulti(this,respondStr,app.getUser_2().getId());
	    		Intent mIntent = new Intent("refresh_news_by_login");
				sendBroadcast(mIntent);
	    		newsFragment.menuDataUpdata();
	    		try {
					StoreFileObject.writeObject(cachePath, munuMgr );
				} catch (IOException e) {
					e.printStackTrace();
				}
	        break;
	    	default:
	    		break;
	           
	          }
	    }
	    /**
	     * Reads the Response array and maps class_year, class_term, begindate and enddate of each
	     * object to a TelephoneVo. It never returns null: on a JSONException it returns whatever
	     * was parsed before the failure, so a missing Response array gives an empty list.
	     */
	    private ArrayList<TelephoneVo> parseJsonTermDate(String strResult) {
			
			 ArrayList<TelephoneVo> mListData =new ArrayList<TelephoneVo>();//定义一个JsonList,将info列表的所有json对象加入到这个list中
			 try {
				 JSONObject jsonObject = new JSONObject(strResult);
				 JSONArray jsonObjs = jsonObject.getJSONArray("Response");
				
				for(int i = 0; i<jsonObjs.length();i++){
					TelephoneVo tmpTellItem=new TelephoneVo();
					JSONObject jsonObj = (JSONObject) jsonObjs.opt(i);
	                tmpTellItem.setYearofTerm(jsonObj.getString("class_year"));
	                tmpTellItem.setTerm(jsonObj.getString("class_term"));
	                tmpTellItem.setCalenderBdate(jsonObj.getString("begindate"));
	                tmpTellItem.setCalenderEdate(jsonObj.getString("enddate"));
                    mListData.add(tmpTellItem);
				}
			 } catch (JSONException e) {
				 e.printStackTrace();
			}
		   return mListData;
		}
}
