/*
 * Loads one unpaged list from the WSGetCarClub service and shows it under the title passed in the
 * intent, with a loading indicator that also works as a retry button. GetInfoData must run before
 * InitView, because InitView's adapter wraps the CarListData list created there. InitData starts
 * the request, and onSuccess replaces the whole list with the parsed entries. isLoading becomes
 * false only in onTimeOut and onError, so tapping the indicator reloads only after a failed
 * request.
 */
package com.ralbelio.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.CarInfoAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfNewsDetail;
import com.ralbelio.vo.CarInfoVo;
import com.ralbelio.widget.LoadingImg;

import java.util.ArrayList;

public class CarInfoActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult
{
   private static final int GET_CARINFO = 2;
   private String TitleName;//标题名称
   private ImageButton back_img;//标题返回键
   private TextView title_tv;//标题
   private LoadingImg loading_process;//加载转菊花
   private TextView loading_tv;
   private ListView car_listview;//中间主显示界面
   /**
    * A Boolean wrapper, first assigned in InitData during onCreate; onClick unboxes it.
    */
   private Boolean isLoading;//判断是否正在加载数据
   private NetGetJsonTools Jsontools;//JSON工具类
   private ArrayList<CarInfoVo> CarListData;//显示数据源
   private CarInfoAdapter carinfoadpater;//单车会信息数据适配器
@Override	  
  protected void onCreate(Bundle savedInstanceState) {
     super.onCreate(savedInstanceState);
     setContentView(R.layout.activity_carinfo);
     // Must come first: it creates CarListData and the JSON tool, which InitView and InitData use.
     GetInfoData();//获取Intent中的信息
     InitView();//初始化视图
     InitData();//加载数据
    }
/*******************************************************************
 * 获取Intent中的信息
 ******************************************************************/
private void GetInfoData()
{
	CarListData = new ArrayList<CarInfoVo>();
	TitleName =  this.getIntent().getStringExtra("TitleName");
	//实例JSON工具类，并设置接口回调
    Jsontools = new NetGetJsonTools();
	Jsontools.setOnRequestJsonResult(this) ;
}
/*****************************************************************
 * 初始化视图控件
 ****************************************************************/
private void InitView()
{
	loading_process = (LoadingImg)findViewById(R.id.loadingimg_process);
	// Tapping the loading indicator is how a failed load is retried.
	loading_process.setOnClickListener(this);
	loading_tv = (TextView)findViewById(R.id.loadingimg_tv);
	back_img = (ImageButton)findViewById(R.id.detail_title_back);
	back_img.setOnClickListener(this);//设置点击返回键
	title_tv = (TextView)findViewById(R.id.detail_title_tv);
	title_tv.setText(TitleName);
	car_listview = (ListView)findViewById(R.id.carinfo_listview);
	carinfoadpater = new CarInfoAdapter(CarInfoActivity.this,CarListData);
	car_listview.setAdapter(carinfoadpater);
}
/********************************************************************
 * 初始化加载数据
 *******************************************************************/
private void InitData()
{
	 isLoading = true;
	//显示加载提示信息
    loading_process.startLoading(loading_tv, "正在加载数据...");
    String urlPath =     app.getAppConfig().getRestfulServer()
		              +  "WSGetCarClub?"+ 
		                 "ak="+app.getAppConfig().getRestfuAppKey()+
 	                    "&id=" + app.getUser_2().getId();
    // The third argument is 1 here, where the other list screens pass 0.
    Jsontools.getFromUrl(GET_CARINFO, urlPath, 1, this, true);
}
/*******************************************************************
 * 重写监听器事件方法
 ******************************************************************/
@Override
public void onClick(View v) 
{
	switch(v.getId())
	{
	case R.id.detail_title_back://标题返回键钮监听
		CarInfoActivity.this.finish();
		break;
	case R.id.loadingimg_process://转菊花监听
		// After a success isLoading is still true, so taps do nothing and the loaded list stays as
		// it is.
		if(!isLoading)
		{
			isLoading = true;
			InitData();//重新加载数据
		}
		break;
		default:break;
	}
}
/******************************************************************
 * 该方法解析urlPath网络访问成功的方法
 *****************************************************************/
@Override
public void onSuccess(int requestcode, String respondStr)
{
	// On success, stopLoading receives isLoading as true with an empty message, while the failure
	// paths pass false and a message.
	loading_process.stopLoading(isLoading, "");//关闭转菊花控件
	switch(requestcode)
	{
	case GET_CARINFO:
		ParseJsonOfNewsDetail paseJson = new ParseJsonOfNewsDetail();
		ArrayList<CarInfoVo> tempList = paseJson.paseJsonOfCar(respondStr);
		// A null result leaves the previous rows unchanged.
		if(tempList !=  null)
		{
			CarListData.clear();//先清空
			CarListData.addAll(tempList);//追加源数据
			carinfoadpater.notifyDataSetChanged();//更新数据适配器
		}
		break;
		default:break;
	}
}
/*****************************************************************
 * 该方法解析urlPath网络访问超时的方法
 ****************************************************************/
@Override
public void onTimeOut(int requestcode) 
{
	// Clearing the flag before stopLoading allows a retry tap and shows the timeout text in the
	// indicator.
	isLoading = false;	
	loading_process.stopLoading(isLoading, "网络连接超时，加载失败！");//关闭转菊花控件
}
/****************************************************************
 * 该方法处理urlPath网络访问错误的方法
 ***************************************************************/
@Override
public void onError(int requestcode, int code, String errStr) 
{
	// Same as a timeout, but the indicator shows the errStr from the request tool.
	isLoading = false;
	loading_process.stopLoading(isLoading, errStr);//关闭转菊花控件
}

}
