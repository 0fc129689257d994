/*
 * Shows one repair request, fetched by the id passed in the launching intent. It lets the user
 * cancel the request while it is still in its initial state, and rate a finished repair. onCreate
 * reads the id, binds the views with most sections hidden, then starts a dictionary request and a
 * detail request through one shared NetGetJsonTools. Every reply comes back to onSuccess,
 * onTimeOut or onError, which switch on the request code. The detail reply decides which sections
 * and buttons appear. The rating bars fill four score fields that PostSesion sends, and a
 * successful rating or delete sets isChange, which finish() hands back to the caller.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.ParseJsonOfRepair;
import com.ralbelio.vo.DictVo;
import com.ralbelio.vo.RepairVo;
import com.ralbelio.widget.LoadingImg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairDetailActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult, RatingBar.OnRatingBarChangeListener{
	
	
	/**加载中文字信息*/
	private LoadingImg loading_process;
	private TextView loading_tv;
	
	/**顶部标题栏控件**/
	private ImageButton back_img;
	private TextView title_tv;
	
	private TextView content_tv;						//报修申请内容
	private TextView data_tv;							//保修申请时间
	private TextView process_tv;						//保修申请状态
	private TextView item_tv;							//保修收费项目
	
	private Button close_btn;							//关闭申请按钮
	private Button tell_btn;							//拨打电话按钮
	private Button post_btn;							//提交评价按钮
	
	private LinearLayout dis_layout;					//评价栏
	private LinearLayout dis_layout_zro;				//申请内容
	private LinearLayout dis_layout_one;				//维修记录
	private LinearLayout dis_layout_two;				//收费项目
	
	private RatingBar Ratingbar_speed;					//维修速度
	private RatingBar Ratingbar_serviece;				//维修服务
	private RatingBar Ratingbar_repair;					//维修质量
	private RatingBar Ratingbar_fee;					//维修定价
	

	
	
	/**网络请求码**/
	private static final int GET_REPAIRDETAIL=2 ;
	/**
	 * Request codes tag each call on JsonTools so the shared callbacks can tell which request a
	 * reply, timeout or error belongs to.
	 */
	private static final int POST_SESION=4;
	private static final int GET_DICT=3;
	private static final int POST_DELETE=5;
	
	
	private NetGetJsonTools JsonTools ;
	/**
	 * Filled from the "Repair_Id" extra before any request is built, and sent with every detail,
	 * rating and delete call.
	 */
	private String repair_id="";
	/**
	 * Replaced only when a detail reply parses to a non-null RepairVo; until then it is the empty
	 * instance made in InitData.
	 */
	private RepairVo RepairData;
	private ArrayList<DictVo> ListData;
	
	/**
	 * Each score is a star rating times 20 and stays 0 until its bar changes, so 0 is how the
	 * submit button detects a category the user has not rated.
	 */
	private float R_Speedcode=0;
	private float R_Serviececode=0;
	private float R_Repaircode=0;
	private float R_Feecode=0;
	/**
	 * Set only after the server confirms a rating or a delete; finish() returns it so the caller
	 * can tell whether to refresh.
	 */
	private boolean isChange=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repairdetail);
		// GetInfo must run first because every URL needs repair_id, and InitView must run before
		// InitData because InitData starts the loading view it binds.
		GetInfo();
		InitView();
		InitData();
	}
	
	/**获取从上一级传递的ID**/
	private void GetInfo(){
		repair_id=getIntent().getStringExtra("Repair_Id");
	}
	
	private void InitView(){
		loading_process=(LoadingImg) findViewById(R.id.loadingimg_process);
		loading_tv=(TextView) findViewById(R.id.loadingimg_tv);
		
		back_img=(ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv=(TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("报修详情");
		
		content_tv=(TextView) findViewById(R.id.repairdetail_content);
		data_tv=(TextView) findViewById(R.id.repairdetail_time);
		process_tv=(TextView) findViewById(R.id.repairdetail_process);
		item_tv=(TextView) findViewById(R.id.repairdetail_item);
		
		dis_layout=(LinearLayout) findViewById(R.id.discrible_lyout);
		// The rating panel, all three detail sections and the close button start hidden; only a
		// successful detail reply in onSuccess makes them visible.
		dis_layout.setVisibility(View.GONE);
		
		dis_layout_zro=(LinearLayout) findViewById(R.id.repairdetail_lyout_zro);
		dis_layout_zro.setVisibility(View.GONE);
		dis_layout_one=(LinearLayout) findViewById(R.id.repairdetail_lyout_one);
		dis_layout_one.setVisibility(View.GONE);
		dis_layout_two=(LinearLayout) findViewById(R.id.repairdetail_lyout_two);
		dis_layout_two.setVisibility(View.GONE);
		
		close_btn=(Button) findViewById(R.id.repairdetail_close);
		close_btn.setVisibility(View.GONE);
		close_btn.setOnClickListener(this);
		tell_btn=(Button) findViewById(R.id.repairdetail_tell);
		tell_btn.setOnClickListener(this);
		post_btn=(Button) findViewById(R.id.repairdetail_sesion_post);
		post_btn.setOnClickListener(this);
		
		Ratingbar_speed=(RatingBar) findViewById(R.id.evaluate_speed);
		Ratingbar_speed.setOnRatingBarChangeListener(this);
		Ratingbar_serviece = (RatingBar) findViewById(R.id.evaluate_serviece);
		Ratingbar_serviece.setOnRatingBarChangeListener(this);
		Ratingbar_repair = (RatingBar) findViewById(R.id.evaluate_repair);
		Ratingbar_repair.setOnRatingBarChangeListener(this);
		Ratingbar_fee = (RatingBar) findViewById(R.id.evaluate_fee);
		Ratingbar_fee.setOnRatingBarChangeListener(this);
		
	}
	
	private void InitData(){
		RepairData= new RepairVo();
		ListData=new ArrayList<DictVo>();
		JsonTools=new NetGetJsonTools<Object>();
		// One loading indicator covers both startup requests; only the detail reply, its timeout
		// or its error stops it.
		loading_process.startLoading(loading_tv, "正在加载数据...");
		GetDictData();
		GetUrlData();
	}
	
    /**获取报修详情信息**/
    private void GetUrlData(){
    	// The detail request is a GET with the app key, user id and repair id in the query string,
    	// for example ...WSGetRepairDetail?ak=KEY&id=USER&RepairID=ID.
    	String urlPath = new StringBuilder()
				.append(app.getAppConfig().getRestfulServer())
				.append("WSGetRepairDetail").append("?ak=")
				.append(app.getAppConfig().getRestfuAppKey()).append("&id=")
				.append(app.getUser_2().getId()).append("&RepairID=")
				.append(repair_id)
				.toString();
    	JsonTools.getFromUrl(GET_REPAIRDETAIL, urlPath, 0, this, false);
    	// The listener is set again after each request; every request in this class uses this
    	// activity as the listener.
    	JsonTools.setOnRequestJsonResult(this);
    }
    
  //获取Dictionary
    private void GetDictData(){
    	String urlPath = new StringBuilder()
				.append(app.getAppConfig().getRestfulServer())
				.append("WSGetDict").append("?ak=")
				.append(app.getAppConfig().getRestfuAppKey())
				.append("&id=").append(app.getUser_2().getId())
				.append("&DictID=025")
				.toString();
    	// The dictionary code 025 is fixed in the query; onSuccess has no branch for GET_DICT, so
    	// its reply reaches only the default case.
    	JsonTools.getFromUrl(GET_DICT, urlPath, 10, this, true);
    	JsonTools.setOnRequestJsonResult(this);
    }
    
    /**
     * Builds {"RepairCode":[...]} with one object per category (speed, service, repair, fee), each
     * holding RepairID, Field and ReResult, and posts it as a form field.
     */
    private void PostSesion(){
    	loading_process.startLoading(loading_tv, "正在努力提交...");
    	JSONObject postJson = new JSONObject();
		JSONArray jsonlist = new JSONArray();			
		JSONObject jsonobject = new JSONObject();
		
		try {
			JSONObject Jsonobj =new JSONObject();
			Jsonobj.put("RepairID", repair_id);
			Jsonobj.put("Field", "speed");
			// String.valueOf on a float keeps the decimal, so four stars is sent as "80.0", and an
			// unrated category is sent as "0.0".
			Jsonobj.put("ReResult", String.valueOf(R_Speedcode));
			jsonlist.put(Jsonobj);
			
			JSONObject Jsonobj1 =new JSONObject();
			Jsonobj1.put("RepairID", repair_id);
			Jsonobj1.put("Field", "service");
			Jsonobj1.put("ReResult", String.valueOf(R_Serviececode));
			jsonlist.put(Jsonobj1);
			
			JSONObject Jsonobj2 =new JSONObject();
			Jsonobj2.put("RepairID", repair_id);
			Jsonobj2.put("Field", "repair");
			Jsonobj2.put("ReResult", String.valueOf(R_Repaircode));
			jsonlist.put(Jsonobj2);
			
			JSONObject Jsonobj3 =new JSONObject();
			Jsonobj3.put("RepairID", repair_id);
			Jsonobj3.put("Field", "fee");
			Jsonobj3.put("ReResult", String.valueOf(R_Feecode));
			jsonlist.put(Jsonobj3);
			

			postJson.put("RepairCode", jsonlist);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	
    	List<NameValuePair> params = new ArrayList<NameValuePair>();
    	String urlPath = new StringBuilder()
		.append(app.getAppConfig().getRestfulServer())
		.append("WSPostRepairSug")
		.toString();
    	params.add(new BasicNameValuePair("ak",app.getAppConfig().getRestfuAppKey()));
    	params.add(new BasicNameValuePair("id", app.getUser_2().getId()));
    	// The whole JSON object goes as text in the RetJson form field, next to the plain ak and
    	// id fields.
    	params.add(new BasicNameValuePair("RetJson", String.valueOf(postJson)));
    	JsonTools.postFromUrl(POST_SESION, urlPath, 0, params, this);
    	JsonTools.setOnRequestJsonResult(this);
    }
    
    /**如果申请处于待审核状态，则可以删除**/
    private void PostDeleteInfo(){
    	String urlPath = new StringBuilder()
		.append(app.getAppConfig().getRestfulServer())
		.append("WSPostDelRepair").append("?ak=")
		.append(app.getAppConfig().getRestfuAppKey()).append("&id=")
		.append(app.getUser_2().getId()).append("&RepairID=")
		.append(repair_id)
		.toString();
    	// The delete is sent as a GET with the ids in the query. No loading indicator is shown,
    	// and the reply is handled in the POST_DELETE branch of onSuccess.
    	JsonTools.getFromUrl(POST_DELETE, urlPath, 0, this, false);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.repairdetail_close:
			PostDeleteInfo();
			break;
		case R.id.repairdetail_tell:
			//拨打电话
			String telephonenumber="01234567890";
			Toast.makeText(getApplicationContext(), "工作时间:每天8：30-18：00",
					Toast.LENGTH_LONG).show();
			Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ telephonenumber));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startSafely(intent);
			break;
		case R.id.repairdetail_sesion_post:
			// Submitting needs at least one rated category; for example, rating only speed at
			// three stars posts 60.0 for speed and 0.0 for the other three.
			if(R_Speedcode>0||R_Serviececode>0||R_Repaircode>0||R_Feecode>0){
				PostSesion();
			}else{
				showToast("请先选择客户评价！");
			}
			
		default:
			break;
		}

	}

	@Override
	public void finish() {
		// The result always carries IsChange, whether the screen is left by the back button or
		// after a successful delete.
		Intent it= new Intent(this,RepairActivity.class);
		it.putExtra("IsChange", isChange);
		setResult( RESULT_OK, it );
		super.finish();
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		ParseJsonOfRepair pase=new ParseJsonOfRepair();
		switch (requestcode) {
		case GET_REPAIRDETAIL:
			loading_process.stopLoading(true, "");
			// If parsing returns null, the sections stay as they were (hidden on first load) and
			// only the loading indicator is cleared.
			RepairVo repairvo = pase.paseRepDetail(respondStr);
			if(null!=repairvo){
				dis_layout_zro.setVisibility(View.VISIBLE);
				dis_layout_one.setVisibility(View.VISIBLE);
				RepairData=repairvo;
				content_tv.setText(RepairData.getContent());
				data_tv.setText("申报时间："+RepairData.getTime());
					// Type 0 is treated as the initial state, the only one in which the close
					// (delete) button is shown.
					if(RepairData.getiType()==0){
						//初始状态，可以删除报修信息
						close_btn.setVisibility(View.VISIBLE);
					}else{
						close_btn.setVisibility(View.GONE);
					}
					
					if(RepairData.getRepair_P().size()>0){
						// Builds the timeline as HTML lines. For example, a request made at T1
						// with one step "X" at T2 gives "T1申报<br></br>T2X". If there are no steps,
						// process_tv keeps its earlier text.
						String Process_Str=RepairData.getTime()+"申报";
						for(int i=0;i<RepairData.getRepair_P().size();i++){
							Process_Str+="<br></br>"+RepairData.getRepair_P().get(i).getTime()+
									RepairData.getRepair_P().get(i).getName();
						}
						// Type 3 adds a green note asking for a rating, and below it also opens
						// the rating panel.
						if(RepairData.getiType()==3){
							Process_Str+="<br></br><br></br>"
									+"<font color='green'>本次报修已经处理完毕，请对本次维修做评价</font>";
						}
						process_tv.setText(Html.fromHtml(Process_Str));
					}
					
					if(RepairData.getRepair_Item().size()>0){
						dis_layout_two.setVisibility(View.VISIBLE);
						String Item_Str="";
						for(int i=0;i<RepairData.getRepair_Item().size();i++){
							// Only the first item skips the leading line break, so the list has no
							// blank first line; each line shows name, quantity, unit price and
							// total.
							if(i==0){
								Item_Str=RepairData.getRepair_Item().get(i).getName()+"(数量："
										+RepairData.getRepair_Item().get(i).getNum()+"单价："+
										RepairData.getRepair_Item().get(i).getPrice()+"金额："+
										RepairData.getRepair_Item().get(i).getCountFee()+")";
							}else{
								Item_Str+="<br></br>"+RepairData.getRepair_Item().get(i).getName()+"(数量："
										+RepairData.getRepair_Item().get(i).getNum()+"单价："+
										RepairData.getRepair_Item().get(i).getPrice()+"金额："+
										RepairData.getRepair_Item().get(i).getCountFee()+")";
							}
						}
						
						item_tv.setText(Html.fromHtml(Item_Str));
					}else{
						dis_layout_two.setVisibility(View.GONE);
					}
					
					if(RepairData.getiType()==3){
						dis_layout.setVisibility(View.VISIBLE);
					}else{
						dis_layout.setVisibility(View.GONE);
					}
				
			}
			
			break;
			
		case POST_SESION:
			loading_process.stopLoading(true, "");
			try {
				JSONObject jsonobj = new JSONObject(respondStr);
				String status = jsonobj.getString("status");
				// Status "1" means success; any other value shows the server's Msg. A reply that
				// is not valid JSON shows a generic failure toast.
				if (status.equals("1")){
					isChange = true;
					showToast("感谢您的评价");
					// Reloads the details so the screen shows the server's state after rating. The
					// loading indicator was already stopped above and is not shown again.
					GetUrlData();
				} else {
					String Msg = jsonobj.getString("Msg");
					showToast(Msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("评价提交失败，请稍后重试");
			}
			break;
		case POST_DELETE:
			try {
				JSONObject jsonobj = new JSONObject(respondStr);
				String status = jsonobj.getString("status");
				// A status of "1" means success; any other value shows the server's Msg instead. A
				// parse failure shows a failure toast.
				if (status.equals("1")){
					isChange = true;
					// A successful delete closes the screen at once, and finish() reports isChange
					// as true to the caller.
					finish();
				} else {
					String Msg = jsonobj.getString("Msg");
					showToast(Msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showToast("删除失败，请稍后重试");
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onTimeOut(int requestcode) {
		// The toast appears for every request code; only the detail and rating requests also have
		// a loading indicator to stop.
		showToast("网络连接不稳定，请稍后重试");
		switch (requestcode) {
		case GET_REPAIRDETAIL:
			loading_process.stopLoading(true, "");
			break;
		case POST_SESION:
			loading_process.stopLoading(true, "");
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		// The error text from the network layer is shown as it is, for any request code, before
		// the indicator is stopped where one is running.
		showToast(errStr);
		switch (requestcode) {
		case GET_REPAIRDETAIL:
			loading_process.stopLoading(true, "");
			break;
		case POST_SESION:
			loading_process.stopLoading(true, "");
			break;
		default:
			break;
		}

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// 星级换算为百分制分数
		switch (ratingBar.getId()) {
		case R.id.evaluate_speed:
			// A RatingBar reports stars as a float that may include half steps, so 4 stars gives
			// 80 and 3.5 stars gives 70.
			R_Speedcode=rating*20;
			break;
		case R.id.evaluate_serviece:
			R_Serviececode=rating*20;
			break;
		case R.id.evaluate_repair:
			R_Repaircode=rating*20;
			break;
		case R.id.evaluate_fee:
			R_Feecode=rating*20;
			break;
		default:
			break;
		}
	}

}
