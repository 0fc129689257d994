/*
 * Shows a paged list of classrooms from a REST endpoint, filtered by a draggable grid of
 * conditions: a date, rooms and lessons. onCreate builds the default date condition, then InitData
 * wires the adapters and requests page 0. onSuccess appends each page and tracks how many rows the
 * server reports. An idle scroll to the bottom asks for the next page, while removing a condition,
 * pulling to refresh, or getting a new condition list back through onActivityResult restarts at
 * page 0. Every request serializes the shared conditionData into objJson, and pageIndex,
 * isLoading, countSize and currentCountSize coordinate the paging.
 */
package com.ralbelio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.ClassCondtionAdapter;
import com.ralbelio.adapter.ClassRoomAdapter;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.util.NetGetJsonTools.OnRequestJsonResult;
import com.ralbelio.util.PubParseJson;
import com.ralbelio.vo.InfoVo;
import com.ralbelio.vo.PubListVo;
import com.ralbelio.widget.DragGridView;
import com.ralbelio.widget.RefreshListView;
import com.ralbelio.widget.RefreshListView.OnRefreshListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassRoomActivity extends BaseActivity implements OnItemClickListener, OnRefreshListener, OnScrollListener,
		OnRequestJsonResult {
	/**
	 * Request code for the condition screen, matched in onActivityResult.
	 */
	private static final int RQ_CODE = 3;
	/**
	 * Request code handed to getFromUrl; onSuccess only handles replies carrying this code.
	 */
	private static final int GET_CLASSROOM = 10;

	private ImageButton back_img;
	private TextView title_tv, right_title_tv;
	private View cut_view;
	private DragGridView CondtionGrid;
	private RefreshListView refreshListView;
	private View footer_view;
	private TextView footView_textView;
	private boolean isLoading;
	private ClassCondtionAdapter CondtionAdapter;
	private ClassRoomAdapter roomAdapter;
	private NetGetJsonTools JsonTools;

	/**
	 * An empty TimeData makes getData fill in today's date.
	 */
	private String MenuType, MenuName, TimeData = "";
	/**
	 * countSize is the total the server reports (pase.Count), currentCountSize is how many rows
	 * ListData holds, and pageIndex is the next page to request; only a successful reply advances
	 * it.
	 */
	private int countSize, currentCountSize, pageIndex;
	private ArrayList<InfoVo> conditionData;
	private ArrayList<PubListVo> ListData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_classroom);

		TimeData = "";
		MenuType = getIntent().getStringExtra("MenuType");
		MenuName = getIntent().getStringExtra("MenuName");

		// getData must run before InitData, because the grid adapter and DataToJson read
		// conditionData.
		InitView();
		getData();
		InitData();

	}

	private void InitView() {
		back_img = (ImageButton) findViewById(R.id.detail_title_back);
		back_img.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(MenuName);
		right_title_tv = (TextView) findViewById(R.id.detail_title_right_tv);
		right_title_tv.setText("筛选");
		right_title_tv.setVisibility(View.VISIBLE);
		right_title_tv.setOnClickListener(this);
		cut_view = findViewById(R.id.detail_title_cut);
		cut_view.setVisibility(View.VISIBLE);

		CondtionGrid = (DragGridView) findViewById(R.id.classroom_grid);
		refreshListView = (RefreshListView) findViewById(R.id.classroom_listview);
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		// The footer is added here, before InitData calls setAdapter on the list.
		refreshListView.addFooterView(footer_view);
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);

	}

	/**
	 * RefreshAll also calls this, so each call builds a new NetGetJsonTools, new adapters and a
	 * new empty ListData, which drops the rows shown before.
	 */
	private void InitData() {
		JsonTools = new NetGetJsonTools();
		CondtionAdapter = new ClassCondtionAdapter(ClassRoomActivity.this, conditionData);

		CondtionGrid.setAdapter(CondtionAdapter);

		CondtionGrid.setItems(conditionData);
		CondtionGrid.setOnItemDragListener(new DragGridView.OnItemDragListener() {
			@Override
			public void onItemDragReady(int dragPosition) {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(50);

			}

			@Override
			public void onItemChanged(int dragPosition, int movPosition) {
			}
		});

		CondtionGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is never removed; getData puts the date condition there. Any other
				// removal reloads the list from page 0.
				if (position > 0) {
					CondtionAdapter.removeItem(position);
					isLoading = true;
					pageIndex = 0;
					// The argument is expireSecond, not a page; the page comes from the pageIndex
					// field.
					getUrlData(0);
				}

			}
		});

		ListData = new ArrayList<PubListVo>();
		roomAdapter = new ClassRoomAdapter(ClassRoomActivity.this, ListData);
		refreshListView.setAdapter(roomAdapter);

		refreshListView.setOnItemClickListener(this);
		refreshListView.setOnRefreshListener(this);
		refreshListView.setOnScrollListener(this);

		isLoading = true;
		pageIndex = 0;
		getUrlData(0);
	}

	/**
	 * The request carries the condition JSON from DataToJson, the current pageIndex and a fixed
	 * page size, e.g. pageIndex 2 gives pageindex=2&pagesize=20.
	 */
	private void getUrlData(int expireSecond) {
		String urlPath = app.getAppConfig().getRestfulServer() + "WSGetClassRoom" + "?ak="
				+ app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId() + "&objJson="
				+ DataToJson() + "&pageindex=" + pageIndex + "&pagesize=" + 20;

		JsonTools.getFromUrl(GET_CLASSROOM, urlPath, expireSecond, this, true);

		JsonTools.setOnRequestJsonResult(this);
	}

	/**
	 * Type 1 sets ClassTime, and a later type-1 entry overwrites an earlier one. Type 2 adds a
	 * ClassRoom entry with RoomId from getDiscrible and a URL-encoded RoomName, type 3 adds a
	 * ClassLesson entry, and any other type is skipped. With only the date condition the result is
	 * ClassTime plus two empty arrays. A JSONException on the final puts returns an empty string.
	 */
	private String DataToJson() {
		String JsonStr = "";
		ArrayList<String> temp = new ArrayList<String>();
		JSONObject jsonobj = new JSONObject();
		JSONObject jsonJS = null;
		JSONObject jsonJC = null;
		JSONArray jsonJSList = new JSONArray();
		JSONArray jsonJCList = new JSONArray();

		if (conditionData.size() > 0) {
			for (int i = 0; i < conditionData.size(); i++) {
				switch (conditionData.get(i).getType()) {
				case 1:
					try {
						jsonobj.put("ClassTime", conditionData.get(i).getContent());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case 2:
					jsonJS = new JSONObject();
					try {
						jsonJS.put("RoomId", conditionData.get(i).getDiscrible());
						try {
							jsonJS.put("RoomName", URLEncoder.encode(conditionData.get(i).getContent(), "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						jsonJSList.put(jsonJS);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					jsonJC = new JSONObject();

					try {
						try {
							jsonJC.put("LessonName", URLEncoder.encode(conditionData.get(i).getContent(), "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						jsonJCList.put(jsonJC);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}

			}
		}
		try {
			jsonobj.put("ClassRoom", jsonJSList);
			jsonobj.put("ClassLesson", jsonJCList);
			JsonStr = String.valueOf(jsonobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return JsonStr;
	}

	/**
	 * Replaces conditionData with a new list holding one type-1 condition, whose content and
	 * description are both TimeData. onCreate clears TimeData first, so a new screen always starts
	 * from today's date in yyyy-MM-dd form.
	 */
	private void getData() {
		conditionData = new ArrayList<InfoVo>();
		conditionData.clear();

		if (TimeData.length() <= 0) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			TimeData = formatter.format(curDate);
		}

		InfoVo tempvo = new InfoVo();
		tempvo.setType(1);
		tempvo.setContent(TimeData);
		tempvo.setDiscrible(TimeData);
		conditionData.add(tempvo);
	}

	private void RefreshAll() {
		InitData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.detail_title_right_tv:
			Intent intent = new Intent(ClassRoomActivity.this, ClassRoomConditionActivity.class);
			// The current conditions go out as a serializable extra, and onActivityResult reads
			// the edited list back under the same key.
			intent.putExtra("Condition", conditionData);
			startActivityForResult(intent, RQ_CODE);
			break;
		}
	}

	/**
	 * 获取接口数据
	 */
	public void onRefresh() {
		// Pull-to-refresh starts again at page 0 and passes pageIndex, which is 0 here, as the
		// expiry.
		isLoading = true;
		pageIndex = 0;
		getUrlData(pageIndex);
	}

	/**
	 * item点击事件
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * 滚动状态
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Passes the first visible position to the list on every scroll.
		refreshListView.setFirstItemIndex(firstVisibleItem);

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Only reacts once scrolling stops with the last position in view. A countSize of 0
			// means no total is known yet or the server reported none, so nothing more is
			// requested.
			if (refreshListView.getLastVisiblePosition() == refreshListView.getCount() - 1 && countSize != 0) {

				// Every row the server reported is already held.
				if (currentCountSize == countSize) {

					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				} else {
					// isLoading stops repeated idle events from sending duplicate requests.
					// A reply clears it again.
					if (!isLoading) {
						// onSuccess already advanced pageIndex, so this asks for the next page:
						// after the first reply pageIndex is 1, and pageindex=1 is sent.
						getUrlData(0);
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					isLoading = true;
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// Any reply ends the pull-refresh animation and clears isLoading, which allows the next
		// idle scroll to load.
		refreshListView.onRefreshComplete();
		isLoading = false;
		PubParseJson pase;
		ArrayList<PubListVo> tempList;
		switch (requestcode) {
		case GET_CLASSROOM:
			pase = new PubParseJson();
			tempList = pase.parseJson(respondStr);
			countSize = pase.Count;
			// A total of 0 clears the rows already shown and does not advance pageIndex.
			if (countSize == 0) {
				ListData.clear();
				currentCountSize = 0;
				roomAdapter.notifyDataSetChanged();
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
				break;
			}
			// A null list leaves both the rows and pageIndex unchanged. Example: a total of 45
			// arrives in pages of 20, 20 and 5, and after the third page currentCountSize equals
			// 45, so the footer reports that everything is loaded.
			if (tempList != null) {
				// Page 0 is a fresh query, so its rows replace the old ones instead of being
				// appended.
				if (pageIndex == 0) {
					ListData.clear();
				}
				pageIndex++;
				ListData.addAll(tempList);
				currentCountSize = ListData.size();
				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}
				roomAdapter.notifyDataSetChanged();

			}
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// A timeout leaves pageIndex as it was, so the next idle scroll to the bottom asks for the
		// same page again.
		refreshListView.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		refreshListView.onRefreshComplete();
		// Like a timeout, an error keeps pageIndex, and the next idle scroll at the bottom retries
		// that page.
		isLoading = false;
		footView_textView.setText("数据加载失败");
		footer_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ArrayList<InfoVo> tempList;
		switch (requestCode) {
		case RQ_CODE:
			if (resultCode == RESULT_OK) {
				tempList = (ArrayList<InfoVo>) data.getSerializableExtra("Condition");
				// An empty result keeps the current conditions and sends no request.
				if (tempList.size() > 0) {
					conditionData.clear();
					conditionData.addAll(tempList);
					// RefreshAll rebuilds the adapters and reloads from page 0 with the new
					// conditions.
					RefreshAll();
				}
			}
			break;
		}

	}
}
