/*
 * Shows a paged list of card transaction records fetched from a REST server. onCreate reads the
 * title, query type, date range and object code from the launching Intent. InitView wires the
 * views with every paging button disabled, and InitData then builds the list, adapter and
 * NetGetJsonTools and requests page 0. getUrlData sends every request, and the reply comes back
 * through onSuccess, onTimeOut or onError. onSuccess replaces the list rows, keeps the returned
 * session id for later requests and sets the paging buttons from the returned page info, and
 * tapping a row opens CardNoteDetailActivity with that record.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.CardNoteAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.PubParseJson;
import com.ralbelio.vo.CardVo;
import com.ralbelio.vo.TrjnDTOVo;
import com.ralbelio.widget.LoadingImg;

import java.util.ArrayList;

/**
 * 流水记录列表
 */
public class CardNotesActivity extends BaseActivity implements
		NetGetJsonTools.OnRequestJsonResult,AdapterView.OnItemClickListener{
	/**
	 * Request code passed to getFromUrl and matched again in onSuccess to pick the parser.
	 */
	private static final int GET_CARDNOTE = 3;//得到流水记录
	
	private ImageButton back_img;//返回键
	private TextView title_tv;//标题
	private LoadingImg loading_process;//加载动画
	private TextView loading_tv;//加载等待条文字
	/**
	 * Set to true by getUrlData and back to false by each of the three callbacks, so the refresh
	 * tap starts no second request while one is pending.
	 */
	private Boolean isLoading;//是否正在加载
	
	private ListView mainList;//主列表
	private CardNoteAdapter mainAdapter;//列表adapter
	private ArrayList<TrjnDTOVo> mainData;//列表数据
	/**
	 * Stays empty until the first successful reply stores the server's session id; only the
	 * GetBrows URL sends it.
	 */
	private String Session = "";
    private String yType = "";
    private String B_Data ="";
    private String E_Data="";
    private String MenuName;//获取菜单名称
	
	
	//分页数据
	private TextView pageSize_tv;//页数
	/**
	 * Zero-based page index; it is sent as-is in the URL and rebuilt from the reply's one-based
	 * page number.
	 */
	private int pageIndex;//当前页下标
	private TextView priSize_tv;//上一页
	private TextView firstSize_tv;//首页
	private TextView lastSize_tv;//末页
	private TextView nextSize_tv;//下一页
	private String trjnObject;//流水对象号
	
	private NetGetJsonTools JsonTool;
	private CardVo cardvo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardnotes);
		MenuName = getIntent().getStringExtra("TitleName");
        yType = getIntent().getStringExtra("yType");
        B_Data = getIntent().getStringExtra("B_Data");
        E_Data = getIntent().getStringExtra("E_Data");
        trjnObject=getIntent().getStringExtra("trjnObject");
		InitView();
		InitData();
	}
	
	/**
	 * 初始化界面
	 */
	private void InitView()
	{
		loading_process=(LoadingImg)findViewById(R.id.loadingimg_process);
		loading_process.setOnClickListener(this);
		loading_tv=(TextView)findViewById(R.id.loadingimg_tv);
		
		back_img=(ImageButton)findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv=(TextView)findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName);
		
		mainList=(ListView)findViewById(R.id.cardnote_listview);
		pageSize_tv=(TextView)findViewById(R.id.cardnote_page_tv);
		
		priSize_tv=(TextView)findViewById(R.id.cardnote_prisize);
		priSize_tv.setOnClickListener(this);
		firstSize_tv=(TextView)findViewById(R.id.cardnote_fistsize);
		firstSize_tv.setOnClickListener(this);
		lastSize_tv=(TextView)findViewById(R.id.cardnote_lastsize);
		lastSize_tv.setOnClickListener(this);
		nextSize_tv=(TextView)findViewById(R.id.cardnote_nextsize);
		nextSize_tv.setOnClickListener(this);
		// All paging buttons stay off until a successful reply enables them from its page info.
		firstSize_tv.setEnabled(false);
		lastSize_tv.setEnabled(false);
		priSize_tv.setEnabled(false);
		nextSize_tv.setEnabled(false);
	}
	
	/**
	 * 网络获得数据
	 */
	private void getUrlData()
	{
		isLoading=true;
		loading_process.startLoading(loading_tv, "正在加载数据...");
		String Urlpath ="";
		// "Today" queries GetTodayBrows without session or dates, using pageSize/pageNum; any
		// other type queries GetBrows with the session id and the B_Data/E_Data range, using
		// pageindex/pagesize; both fix the page size at 10.
		if(yType.equalsIgnoreCase("Today"))//若选择今日则调用接口 GetTodayBrows
		{
			Urlpath=app.getAppConfig().getRestfulServer()+"GetTodayBrows"+"?ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()+
					"&CardId="+app.getUser_2().getCardCode()+"&Code="+ trjnObject+"&pageSize=10"+"&pageNum="+pageIndex;
		}
		else//非今日则调用接口 GetBrows
		{
			Urlpath=app.getAppConfig().getRestfulServer()+"GetBrows"+"?SessionId="+Session+"&ak="+app.getAppConfig().getRestfuAppKey()+"&id="+app.getUser_2().getId()+
					"&CardId="+app.getUser_2().getCardCode()+"&bData="+B_Data+"&eData="+E_Data+"&Code="+trjnObject+"&pageindex="+pageIndex+"&pagesize="+"10";
		}
		
		JsonTool.getFromUrl(GET_CARDNOTE, Urlpath,0, this,true);
		JsonTool.setOnRequestJsonResult(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void InitData()
	{
		cardvo=new CardVo();
		mainData=new ArrayList<TrjnDTOVo>();
		JsonTool=new NetGetJsonTools();
		mainAdapter=new CardNoteAdapter(this, mainData);
		mainList.setAdapter(mainAdapter);
		mainList.setOnItemClickListener(this);
		
		// Start on the first page; getUrlData must run after JsonTool is created just above.
		pageIndex=0;
		getUrlData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardnote_prisize://上一页
			// This and the next-page move are bounded only by the enable flags from the last
			// reply, which switch these buttons off at the ends.
			pageIndex=pageIndex-1;
			getUrlData();
			break;
		case R.id.cardnote_fistsize://首页
			pageIndex=0;
			getUrlData();
			break;
		case R.id.cardnote_lastsize://末页
			// Last page index is the page count minus one, e.g. 5 pages gives index 4.
			pageIndex=cardvo.getPageInfoVo().getPageCount()-1;
			getUrlData();
			break;
		case R.id.cardnote_nextsize://下一页
			pageIndex=pageIndex+1;
			getUrlData();
			break;
		case R.id.detail_title_back://返回键
			finish();
			break;
		case R.id.loadingimg_process://刷新
			// Refresh re-requests the current pageIndex rather than resetting to page 0.
			if(!isLoading)
			{
				isLoading=true;
				getUrlData();
			}
			break;	
		default:
			break;
		}
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		loading_process.stopLoading(true, "");
		isLoading=false;
		switch (requestcode) {
		case GET_CARDNOTE:
			PubParseJson pase=new PubParseJson();
			cardvo=pase.paseJsonCard(respondStr);
			// Status 0 means the request failed: the server message is shown in red in the page
			// label, and the list, page index and buttons keep their previous state.
			if(pase.Status==0)
			{
				pageSize_tv.setText(pase.Msg);
				pageSize_tv.setTextColor(getResources().getColor(R.color.red));
			}
			else
			{
				// Resyncs the index with the page the server actually returned, e.g. page number 3
				// gives pageIndex 2.
				pageIndex=cardvo.getPageInfoVo().getPageNum()-1;
				Session=cardvo.getSessionId();
				// With zero pages the label shows a green "no records" notice instead of
				// "num/count".
				if(cardvo.getPageInfoVo().getPageCount()>0)
				{
					pageSize_tv.setText(String.valueOf(cardvo.getPageInfoVo().getPageNum())+"/"+String.valueOf(cardvo.getPageInfoVo().getPageCount()));
				}
				else
				{
					pageSize_tv.setText("无流水记录！");
					pageSize_tv.setTextColor(getResources().getColor(R.color.green));
				}
				// The list is cleared and refilled in place because the adapter holds this same
				// ArrayList instance.
				mainData.clear();
				if(cardvo.getTrjnDTOList()!=null)
				{
					mainData.addAll(cardvo.getTrjnDTOList());
				}
				mainAdapter.notifyDataSetChanged();
				
				//分页显示控制
				firstSize_tv.setEnabled(cardvo.getPageInfoVo().getFirstPage());
				lastSize_tv.setEnabled(cardvo.getPageInfoVo().getTailPage());
				priSize_tv.setEnabled(cardvo.getPageInfoVo().getProPage());
				nextSize_tv.setEnabled(cardvo.getPageInfoVo().getNextPage());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// A timeout leaves pageIndex where the click moved it, so the label and list may lag
		// behind it until the next success.
		loading_process.stopLoading(true, "");
		isLoading=false;
		showToast("网络连接不稳定，请稍后重试");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		loading_process.stopLoading(true, "");
		isLoading=false;
		showToast(errStr);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(this,CardNoteDetailActivity.class);
		// putExtra accepts the record only because TrjnDTOVo is Serializable or Parcelable.
		intent.putExtra("MingXi", mainData.get(position));
		startActivity(intent);
	}

    
    
}
