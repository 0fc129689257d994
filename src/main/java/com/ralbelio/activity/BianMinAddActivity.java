/*
 * Lets the user fill in a convenience-phone entry and submit it to the server. GetData takes the
 * category list from the launching intent and trims each name. Tapping the category field opens a
 * popup list built from that list, and the chosen item's office id is kept in sType. Pressing
 * submit runs CheckInfo, disables the button and calls PostInfo, which sends the fields as
 * URL-encoded JSON. Whichever of onSuccess, onTimeOut or onError fires re-enables the button and
 * stops the loading indicator, and a reply status of "1" closes the screen.
 */
package com.ralbelio.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.ListDailogAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.widget.LoadingImg;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @explain 便民电话添加界面
 * 
 */
public class BianMinAddActivity extends BaseActivity implements
		NetGetJsonTools.OnRequestJsonResult {
	/**
	 * Request code passed to postFromUrl and matched in onSuccess to recognise the reply to the
	 * submit request.
	 */
	private static final int POST_BIANMIN_INFO = 10;

	private NetGetJsonTools JsonTools;

	// 标题栏控件
	private ImageButton back_img;
	private TextView title_tv;

	// 输入框
	private EditText company_et;
	private EditText name_et;
	private EditText phone_et;
	private EditText address_et;
	private EditText discrible_et;
	private EditText type_et;

	private ImageView pic_img;

	private LoadingImg loading_process;
	private TextView loading_tv;

	// 数据列表
	private ArrayList<TelephoneVo> TypeListData;
	// 提交信息
	private TextView post_tv;

	private LayoutInflater layout_inflater;
	private LinearLayout layout;
	private PopupWindow popupWindow = null;
	private ListView tools_listview;
	private ListDailogAdapter toolsadpater;

	/**
	 * Office id of the category picked in the popup. It stays empty until an item is chosen and is
	 * sent as the Type field.
	 */
	private String sType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianmin_add);
		GetData();
		InitView();

	}

	private void GetData() {
		TypeListData = (ArrayList<TelephoneVo>) getIntent()
				.getSerializableExtra("TypeListData");
		// Cuts each office name before its last "(" so the popup and the field show the bare name,
		// e.g. "Police (12)" becomes "Police ". The extra is expected to be present and every name
		// to contain "(", since the loop calls size() and substring on them directly.
		for (int i = 0; i < TypeListData.size(); i++) {
			String typename = TypeListData.get(i).getOfficesName();
			typename = typename.substring(0, typename.lastIndexOf("("));
			TypeListData.get(i).setOfficesName(typename);
		}

		JsonTools = new NetGetJsonTools();
	}

	private void InitView() {

		layout_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);

		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("便民电话添加");

		company_et = (EditText) findViewById(R.id.bianmingadd_company_tv);
		name_et = (EditText) findViewById(R.id.bianmingadd_name_tv);
		phone_et = (EditText) findViewById(R.id.bianminadd_pohone_et);
		address_et = (EditText) findViewById(R.id.bianmingadd_address_tv);
		discrible_et = (EditText) findViewById(R.id.bianmingadd_discrible_tv);
		type_et = (EditText) findViewById(R.id.bianmingadd_type_tv);
		type_et.setInputType(InputType.TYPE_NULL);// 不让输入文字

		// Handles the category field by touch rather than click. Consuming ACTION_DOWN lets the
		// matching ACTION_UP arrive, and ACTION_UP opens the category popup. Other actions fall
		// through to default handling.
		type_et.setOnTouchListener(new View.OnTouchListener() {
			int touch_flag = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_UP:
					// 使弹出框上下移动一点距离，达到空隙目的
					showPopupWindow(2, type_et, 0, type_et.getHeight() + 220);
					return true;
				default:
					return false;
				}
			}
		});

		pic_img = (ImageView) findViewById(R.id.bianminadd_img);
		pic_img.setOnClickListener(this);
		post_tv = (TextView) findViewById(R.id.bianminadd_post);
		post_tv.setOnClickListener(this);

	}

	// 创建popupWindow
	public void createPopupWindow(int iType) {

		// Expects popupWindow to already exist, since showPopupWindow creates it just before
		// calling here. The list dialog is inflated fresh on each call and backed by TypeListData.
		layout = (LinearLayout) layout_inflater.inflate(R.layout.list_dialog,
				null);
		tools_listview = (ListView) layout.findViewById(R.id.dialog_listview);
		toolsadpater = new ListDailogAdapter(BianMinAddActivity.this,
				TypeListData, iType);
		tools_listview.setAdapter(toolsadpater);
		// iType 2, the category list, caps the popup at half of the inherited height value so a
		// long list scrolls. Any other type sizes to its content.
		if (iType == 2) {// 类别
			popupWindow.setHeight(height / 2);
		} else {

			popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setContentView(layout);
		popupWindow.setWidth(width);
		RelativeLayout tmplayout = (RelativeLayout) layout
				.findViewById(R.id.dialog_rlayout);
		// Hides the dialog layout's rlayout part, leaving only the list visible.
		tmplayout.setVisibility(View.GONE);
		tools_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Dismisses and drops the popup, then records the picked office id for PostInfo
				// and shows its trimmed name in the read-only field.
				popupWindow.dismiss();
				popupWindow = null;
				sType = TypeListData.get(position).getOfficeId();

				type_et.setText(TypeListData.get(position).getOfficesName());

			}
		});

	}

	// 点击弹出
	public void showPopupWindow(int iType, View v, int x, int y) {
		// A new PopupWindow is built on every tap and must exist before createPopupWindow
		// configures it. It is then shown anchored to v with top gravity at offset (x, y).
		popupWindow = null;
		popupWindow = new PopupWindow(this);
		createPopupWindow(iType);
		popupWindow.showAtLocation(v, Gravity.TOP, x, y);
	}

	// 提交信息
	private void PostInfo() {
		// Each value is URL-encoded as UTF-8 before going into the JSON, so non-ASCII text reaches
		// the server as %XX escapes. The JSON text is then sent as the RetJson form field beside
		// the app key and user id.
		JSONObject jsonobj = new JSONObject();

		try {
			jsonobj.put("Name",
					URLEncoder.encode(name_et.getText().toString(), "utf-8"));
			jsonobj.put("Company",
					URLEncoder.encode(company_et.getText().toString(), "utf-8"));

			jsonobj.put("Name",
					URLEncoder.encode(name_et.getText().toString(), "utf-8"));
			jsonobj.put("Phone",
					URLEncoder.encode(phone_et.getText().toString(), "utf-8"));
			jsonobj.put("Address",
					URLEncoder.encode(address_et.getText().toString(), "utf-8"));
			jsonobj.put("HelperType",
					URLEncoder.encode(discrible_et.getText().toString(), "utf-8"));
			// sType is empty if no category was chosen, because CheckInfo does not require one.
			jsonobj.put("Type", URLEncoder.encode(sType, "utf-8"));
			jsonobj.put("Pic", URLEncoder.encode("", "utf-8"));

			String json_str = String.valueOf(jsonobj);

			// 组成Url
			String url_path = app.getAppConfig().getRestfulServer()
					+ "WSPostPublicTell";// 后台地址

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("ak", app.getAppConfig()
					.getRestfuAppKey()));
			params.add(new BasicNameValuePair("id", app.getUser_2().getId()));
			params.add(new BasicNameValuePair("RetJson", json_str));

			JsonTools.postFromUrl(POST_BIANMIN_INFO, url_path, 0, params, this);// 发起提交请求
			JsonTools.setOnRequestJsonResult(this);// 设置请求结果回调
			// The spinner started here is stopped by whichever result callback arrives.
			loading_process.startLoading(loading_tv, "正在提交数据中...");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// 检测提交信息
	private boolean CheckInfo() {
		// Spaces are stripped before each emptiness test, so input of only spaces counts as empty.
		// The else-if chain checks company, then contact name, then phone, and stops at the first
		// empty one, so at most one toast is shown.
		boolean bflag = true;
		if (company_et.getText().toString().replaceAll(" ", "").equals("")) {// 单位名称不能为空
			showToast("单位名称不能为空！");
			bflag = false;
		} else if (name_et.getText().toString().replaceAll(" ", "").equals("")) {// 联系人姓名不能为空
			showToast("联系人姓名不能为空！");
			bflag = false;
		} else if (phone_et.getText().toString().replaceAll(" ", "").equals("")) {// 电话号码不能为空
			showToast("电话号码不能为空！");
			bflag = false;
		}

		return bflag;
	}

	@Override
	public void onClick(View v) {// 接口点击事件
		switch (v.getId()) {

		case R.id.bianminadd_post:
			boolean issubmit = CheckInfo();
			if (issubmit) {// 输入框都不为空
				post_tv.setEnabled(false);// 提交禁止使用
				PostInfo();// 传递输入框信息
			}
			break;
		case R.id.detail_title_back:
			this.finish();
			break;

		}

	}

	/** 父类 接口请求回调 */
	@Override
	public void onSuccess(int requestcode, String respondStr) {// 请求回调
		// The button and spinner are reset before the reply is parsed, so the user can submit
		// again when status is not "1".
		post_tv.setEnabled(true);// 提交启用
		loading_process.stopLoading(true, "");// 加载框停止加载
		switch (requestcode) {// 请求码区分请求
		case POST_BIANMIN_INFO:// 提交数据请求
			try {
				JSONObject jsonobj = new JSONObject(respondStr);
				showToast((jsonobj.getString("Msg")));// 提交提示消息
				// Msg is shown whatever the status. A missing Msg or status key throws
				// JSONException and leaves the screen open.
				if (jsonobj.getString("status").equals("1")) {// 1提交成功
					this.finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {// socket连接超时回调
		post_tv.setEnabled(true);// 提交启用
		loading_process.stopLoading(true, "");// 加载框停止加载
		showToast("网络连接不稳定，提交数据超时！");
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {// 请求错误回调
		post_tv.setEnabled(true);// 提交启用
		loading_process.stopLoading(true, "");// 加载框停止加载
		// Shows the error text supplied by NetGetJsonTools as it is.
		showToast(errStr);
	}
}
