/*
 * Shows one level of a company telephone directory, listing child companies and then departments
 * with their phone, fax and address, fetched page by page from the REST server. onCreate reads the
 * parent Pid and department name from the intent, builds the views and starts the first request
 * for page 0. onSuccess parses each reply, appends it to ListData and updates the footer text.
 * Scrolling to the bottom asks for the next page, and pull-to-refresh starts again at page 0.
 * Tapping a company opens another copy of this screen for that company, and tapping a department
 * opens TellDeatialInFoActivity.
 */
package com.ralbelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.TelephoneDetailAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.InfoVo;
import com.ralbelio.vo.TelephoneVo;
import com.ralbelio.vo.TellDetailVo;
import com.ralbelio.widget.RefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelephoneDetailActivity extends BaseActivity implements
		NetGetJsonTools.OnRequestJsonResult, AdapterView.OnItemClickListener,
		RefreshListView.OnRefreshListener, AbsListView.OnScrollListener {

	private static final String TAG = "TelephoneDetailActivity";
	/**
	 * Request code passed to NetGetJsonTools and matched again in onSuccess.
	 */
	private static final int GET_TELLPHONE = 0;

	private TelephoneDetailAdapter telephoneAdapter;
	private ImageButton back_img;
	private TextView title_tv;
	private TextView tellDetailTitle;
	private String Pid;
	private String CompanyLevel;
	private String DepartName;
	private NetGetJsonTools JsonTools;
	private ArrayList<TelephoneVo> ListData;
	private RefreshListView refreshListView;

	private View footer_view;
	private TextView footView_textView;
	private int countSize;// 数据总条数，用以判断是否是最后一页
	private int currentCountSize;// 当前已累计获取到的条数
	/**
	 * Zero-based page sent as pageindex in the next request; it advances only after a reply parses
	 * successfully.
	 */
	private int pageIndex;
	/**
	 * Set when a request is sent and cleared by every callback, so scrolling does not send a
	 * second request while one is pending.
	 */
	private boolean isLoading;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tellphone_detail);
		Pid = this.getIntent().getStringExtra("Pid");
		DepartName = this.getIntent().getStringExtra("DepartName");
		JsonTools = new NetGetJsonTools();
		JsonTools.setOnRequestJsonResult(this);
		InitView();
		InitData();
	}

	private void InitView() {
		this.tellDetailTitle = (TextView) this
				.findViewById(R.id.telephoneDetail_Departname);
		this.tellDetailTitle.setText(DepartName);
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("科室电话详情");
		refreshListView = (RefreshListView) findViewById(R.id.telephoneDetaillist_item);

		footer_view = LayoutInflater.from(TelephoneDetailActivity.this)
				.inflate(R.layout.list_footer, null);
		footView_textView = (TextView) footer_view
				.findViewById(R.id.textview_fotter_text);
		// The footer is added to the list while it is hidden, then shown with the loading text for
		// the first request.
		footer_view.setVisibility(View.GONE);
		refreshListView.addFooterView(footer_view);

		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化控件数据
	 */
	private void InitData() {
		// Replaces the NetGetJsonTools instance that onCreate made and registered.
		JsonTools = new NetGetJsonTools();
		ListData = new ArrayList<TelephoneVo>();
		telephoneAdapter = new TelephoneDetailAdapter(TelephoneDetailActivity.this,
				TelephoneDetailActivity.this, ListData);
		refreshListView.setAdapter(telephoneAdapter);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnScrollListener(this);
		refreshListView.setOnItemClickListener(this);

		// Page 0 makes onSuccess clear ListData before it adds the reply.
		pageIndex = 0;
		isLoading = true;
		getListDateFrmSvr();
	}

	/**
	 * 获取部门电话信息
	 */
	private void getListDateFrmSvr() {
		// Every page asks for 20 rows for parent Pid on behalf of the logged-in user, and sKey is
		// sent empty.
		String UrlPath = app.getAppConfig().getRestfulServer() + "WGGetCompany"
				+ "?" + "ak=" + app.getAppConfig().getRestfuAppKey() + "&"
				+ "id=" + app.getUser_2().getId() + "&" + "Pid=" + Pid + "&"
				+ "sKey=" + "&" + "pageindex=" + pageIndex + "&" + "pagesize=20";
		JsonTools.getFromUrl(GET_TELLPHONE, UrlPath, 1,
				this, true);
		// Registers this activity on the instance InitData created, since the listener set in
		// onCreate was on the earlier one.
		JsonTools.setOnRequestJsonResult(this);
	}

	/**
	 * Returns companies first (type 1) and then departments (type 2), and sets countSize from
	 * Count. If status is not "1" it returns null and leaves countSize as it was. On a
	 * JSONException it returns the rows parsed before the failure.
	 */
	private ArrayList<TelephoneVo> parseJsonTell(String strResult) {

		ArrayList<TelephoneVo> mListData = new ArrayList<TelephoneVo>();
		try {
			JSONObject jsonobj = new JSONObject(strResult);
			if (jsonobj.getString("status").equals("1")) {
				countSize = jsonobj.getInt("Count");

				String GetCom = jsonobj.getString("GetCom");
				String GetDep = jsonobj.getString("GetDep");

				JSONArray jsonComList = new JSONArray(GetCom);
				JSONObject json = new JSONObject();
				if (jsonComList.length() > 0) {
					for (int i = 0; i < jsonComList.length(); i++) {
						json = (JSONObject) jsonComList.opt(i);
						TelephoneVo tempvo = new TelephoneVo();
						tempvo.setPid(json.getString("Company_Code"));
						tempvo.setDepartmentName(json.getString("Company_name"));
						tempvo.setType(1);
						mListData.add(tempvo);
					}
				}

				JSONArray jsonDepList = new JSONArray(GetDep);
				JSONObject jsondep = new JSONObject();
				if (jsonDepList.length() > 0) {
					for (int i = 0; i < jsonDepList.length(); i++) {
						jsondep = (JSONObject) jsonDepList.opt(i);
						TelephoneVo tempvo = new TelephoneVo();
						tempvo.setOfficesName(jsondep.getString("DepName"));
						tempvo.setTelephoneOne(jsondep.getString("Tell"));
						tempvo.setTelephoneTwo(jsondep.getString("Fax"));
						tempvo.setOfficeAddress(jsondep.getString("Address"));
						tempvo.setType(2);
						mListData.add(tempvo);
					}
				}
			} else {
				mListData = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mListData;
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {

		// Every reply ends the pull-to-refresh indicator and allows the next load, whatever the
		// request code.
		refreshListView.onRefreshComplete();
		isLoading = false;
		switch (requestcode) {
		case GET_TELLPHONE:
			ArrayList<TelephoneVo> tmpListData = parseJsonTell(respondStr);

			// A total of 0 shows the no-data text and keeps the list as it was.
			if (countSize == 0) {

				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
			} else if (tmpListData != null) {
				if (0 == pageIndex) {
					ListData.clear();
				}
				pageIndex++;
				ListData.addAll(tmpListData);// 刷新或加载更多
				currentCountSize = ListData.size();
				// Companies and departments both count toward the total. For example, with Count
				// 45 the pages bring 20, 20 and 5 rows, and only after the third does 45 equal
				// countSize and show the all-loaded text.
				if (currentCountSize == countSize) {

					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				telephoneAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// A timeout shows the same footer text as a complete list, and pageIndex is left as it
		// was.
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.detail_title_back:

			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 当点击列表项时跳转至电话详情界面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions run one ahead of ListData, so position 1 opens ListData[0].
		if (position <= ListData.size()) {
			if (ListData.get(position - 1).getType() == 1) {
				// A company row opens this same activity again, one level down, using that
				// company's code as Pid.
				Intent sub = new Intent(TelephoneDetailActivity.this,
						TelephoneDetailActivity.class);
				sub.putExtra("Pid", ListData.get(position - 1).getPid());
				sub.putExtra("DepartName", ListData.get(position - 1).getDepartmentName());
				startActivity(sub);
				return;
			}
			Intent it = new Intent(TelephoneDetailActivity.this,
					TellDeatialInFoActivity.class);
			TellDetailVo tellvo = new TellDetailVo();
			ArrayList<InfoVo> tempList = new ArrayList<InfoVo>();
			InfoVo infovo = new InfoVo();
			// The code is empty, so the detail screen keeps its message button hidden and unusable
			// for department entries.
			tellvo.setCode("");
			tellvo.setHeadImage("");
			tellvo.setNameOffice(DepartName);
			tellvo.setZwDepart(ListData.get(position - 1).getOfficesName());
			// Phone and fax become dialable type-2 lines and the address becomes a type-3 line,
			// each added only when it is non-empty.
			if (ListData.get(position - 1).getTelephoneOne().length() > 0) {
				InfoVo tempvo = new InfoVo();
				tempvo.setType(2);
				tempvo.setContent(ListData.get(position - 1).getTelephoneOne());
				tempvo.setDiscrible("办公电话");
				tempList.add(tempvo);
			}
			if (ListData.get(position - 1).getTelephoneTwo().length() > 0) {
				InfoVo tempvo = new InfoVo();
				tempvo.setType(2);
				tempvo.setContent(ListData.get(position - 1).getTelephoneTwo());
				tempvo.setDiscrible("传真");
				tempList.add(tempvo);
			}
			if (ListData.get(position - 1).getOfficeAddress().length() > 0) {
				InfoVo tempvo = new InfoVo();
				tempvo.setType(3);
				tempvo.setContent(ListData.get(position - 1).getOfficeAddress());
				tempvo.setDiscrible("地址");
				tempList.add(tempvo);
			}
			tellvo.setInfoList(tempList);
			it.putExtra("TellDetail", tellvo);
			startActivity(it);

		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Passes the first visible row to RefreshListView on every scroll.
		refreshListView.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the footer, so this is true once the footer row is the last one
			// visible. A countSize of 0 means nothing is loaded yet or the list is empty.
			if (refreshListView.getLastVisiblePosition() == (refreshListView
					.getCount() - 1) && countSize != 0) {
				if (currentCountSize == countSize) { // 已经拉取完毕全部数据，显示提示

					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
					// This break leaves the switch, so isLoading is not changed once every row is
					// loaded.
					break;
				} else if (!isLoading) {
					getListDateFrmSvr();

					footView_textView.setText("数据正在加载...");
					footer_view.setVisibility(View.VISIBLE);
				}
				// Also reached when a request is already pending, and then it only keeps the flag
				// set.
				isLoading = true;
			}
			break;
		}

	}

	@Override
	public void onRefresh() {
		isLoading = true;
		// Page 0 makes the next successful reply replace the list instead of adding to it.
		pageIndex = 0;// 重置查询页码从0页开始
		getListDateFrmSvr();
	}

}
