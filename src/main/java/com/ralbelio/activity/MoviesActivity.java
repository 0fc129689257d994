/*
 * Shows a paged list of weekend movies fetched as JSON, grouped under date header rows, with
 * pull-to-refresh and load-more when the list is scrolled to its footer. onCreate reads the menu
 * name, type and red-mark flag from the Intent, InitView wires the title and footer, and InitData
 * builds the adapter and requests page 0. Replies come back through onSuccess, onTimeOut or
 * onError, each of which clears isLoading; parseJsonMovie turns one page into header rows (type 1)
 * and movie rows (type 2). pageIndex, countSize, add_countSize and currentCountSize are shared
 * between the request, parse and scroll code. Tapping a movie row opens MoviesDetailActivity with
 * the row's fields as extras, and finish clears the red mark in TitleDataBase when IsRed is "1".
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
import android.widget.Toast;

import com.ralbelio.R;
import com.ralbelio.adapter.MoviesAdapter;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.MoviesVo;
import com.ralbelio.widget.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviesActivity extends BaseActivity implements RefreshListView.OnRefreshListener, AbsListView.OnScrollListener, NetGetJsonTools.OnRequestJsonResult, AdapterView.OnItemClickListener {

	private NetGetJsonTools netJsonTools;

	/**
	 * Request code passed to getFromUrl and matched in every callback, so replies to other codes
	 * are ignored.
	 */
	private static final int GET_MOVIES = 3;

	private TextView title_tv;
	private ImageButton back_img;
	private RefreshListView movies_listview;
	private MoviesAdapter moviesadapter;
	private boolean isLoading;
	/**
	 * Page number sent with the next request; reset to 0 on refresh and advanced only after a page
	 * parses to a non-null list.
	 */
	private int pageIndex;
	private ArrayList<MoviesVo> listview_data;
	/**
	 * Total movie count reported by the server's "Count" field, compared with currentCountSize to
	 * decide whether everything has been loaded.
	 */
	private int countSize;
	/**
	 * Number of movie rows loaded so far, i.e. list size minus the date header rows.
	 */
	private int currentCountSize;
	/**
	 * Date header rows added by parseJsonMovie across all pages since the last refresh; subtracted
	 * from the list size to count movies only.
	 */
	private int add_countSize = 0;
	private TextView footView_textView;
	private View footer_view;
	private String titlename;// 标题名称
	private String titletype;// 标题类型 消息类型会根据消息类型获取相关消息
	private String IsRed;// 标题是否有红点提示

	private TitleDataBase titledatebase;// 更新数据库相关的字段

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_movies);

		Intent it = this.getIntent();// 获取Intent对象
		titlename = it.getStringExtra("MenuName");// 取得Intent对象传过来的数据
		titletype = it.getStringExtra("MenuType");// 取得Intent对象传过来的数据
		IsRed = it.getStringExtra("IsRed");
		if (IsRed == null) {
			IsRed = "0";
		}
		InitView();
		InitData();
	}

	public void InitData() {

		isLoading = false;
		// 设置Adapter的数据
		listview_data = new ArrayList<MoviesVo>();
		moviesadapter = new MoviesAdapter(this, movies_listview, listview_data);
		movies_listview.setAdapter(moviesadapter);

		movies_listview.setOnRefreshListener(this);
		movies_listview.setOnScrollListener(this);
		movies_listview.setOnItemClickListener(this);

		netJsonTools = new NetGetJsonTools<MoviesVo>();

		netJsonTools.setOnRequestJsonResult(this);

		pageIndex = 0;

		getUrlData(0);

	}

	/**
	 * pageIndex is read when the URL is built, so it must already hold the wanted page; with
	 * pageindex=2 and pagesize=4 the server is asked for the third block of four movies.
	 */
	private void getUrlData(int expireSecond) {
		String url = app.getAppConfig().getRestfulServer() + "WSGetWeekendMovie?" + "ak=" + app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId() + "&type=" + titletype + "&pageindex="
				+ pageIndex + "&pagesize=4";
		netJsonTools.getFromUrl(GET_MOVIES, url, expireSecond, this, true);
	}

	public void InitView() {

		back_img = (ImageButton) findViewById(R.id.detail_title_back);

		back_img.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText(titlename);
		movies_listview = (RefreshListView) findViewById(R.id.movies_listview);

		// ListView 底部View
		footer_view = LayoutInflater.from(this).inflate(R.layout.list_footer, null);
		footView_textView = (TextView) footer_view.findViewById(R.id.textview_fotter_text);
		footer_view.setVisibility(View.GONE);
		movies_listview.addFooterView(footer_view);

		// 加载底部提示
		footView_textView.setText("数据正在加载...");
		footer_view.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:// 返回
			finish();
			break;
		}
	}

	private static String getStringToday() {
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		return formatter.format(currentTime);
	}

	// 更新数据表
	private void OpenSqlUpdate(String menu_type) {
		// Marks this menu as no longer red and stores the current time, formatted by
		// getStringToday, as its last refresh, both keyed by the current user's id.
		titledatebase = new TitleDataBase();
		titledatebase.updateIsRed(app.getUser_2().getId(), menu_type, "0");// 更新数据库是否有红点
		titledatebase.updateRefreshTime(app.getUser_2().getId(), menu_type, getStringToday());// 更新最后一次刷新时间
	}

	// 结束
	@Override
	public void finish() {
		// Reaching here through the back button calls OpenSqlUpdate only when the screen was
		// opened with IsRed "1", and the result tells the caller through isChange whether that
		// update ran.
		boolean Ischange = false;
		if (IsRed.equals("1")) {

			Ischange = true;
			OpenSqlUpdate(titletype);
		}
		Intent data = new Intent(this, MainActivity.class);// 新建一个Intent对象
		data.putExtra("isChange", Ischange);// 这此信息传到上一级
		setResult(RESULT_OK, data);
		super.finish();
	}

	/**
	 * Returns null when status is not "1" or the page is empty; on a JSONException it returns the
	 * rows added before the failure, possibly none.
	 */
	private ArrayList<MoviesVo> parseJsonMovie(String respondStr) {
		ArrayList<MoviesVo> tempList = new ArrayList<MoviesVo>();

		MoviesVo tempvo = new MoviesVo();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			String status = jsonobj.getString("status");
			String Movlist = jsonobj.getString("Movlist");
			// Stored before the status check, so even a failed status updates the total that
			// onSuccess and onScrollStateChanged test.
			countSize = jsonobj.getInt("Count");

			if (status.equals("1")) {
				JSONArray jsonList = new JSONArray(Movlist);
				if (jsonList.length() > 0) {
					String sData = "";
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonobj1 = (JSONObject) jsonList.opt(i);
						// A header row is inserted whenever DateDay differs from the previous
						// item; items dated A, A, B give header A, movie, movie, header B, movie
						// (five rows) and add two to add_countSize. sData restarts empty on each
						// page, so a page whose first date matches the previous page's last one
						// still gets its own header.
						if (!sData.equals(jsonobj1.getString("DateDay"))) {
							add_countSize++;
							sData = jsonobj1.getString("DateDay");
							tempvo = new MoviesVo();
							tempvo.setMovies_type(1);
							tempvo.setMovies_data(sData);
							tempList.add(tempvo);
						}
						// Movie rows carry type 2, which onItemClick and the detail screen use to
						// tell them from header rows.
						tempvo = new MoviesVo();
						tempvo.setMovies_type(2);
						tempvo.setMovies_id(jsonobj1.getString("ID"));
						tempvo.setMovies_name(jsonobj1.getString("Title"));
						tempvo.setMovies_score(jsonobj1.getString("Grade"));
						tempvo.setMovies_data(jsonobj1.getString("DateDay"));
						tempvo.setMoives_path(jsonobj1.getString("Pic"));
						tempvo.setMovies_daoyan(jsonobj1.getString("Director"));
						tempvo.setMovies_zhuyan(jsonobj1.getString("Actor"));
						tempvo.setMovies_bofangBdata(jsonobj1.getString("BeginTime"));
						tempvo.setMovies_bofangEdata(jsonobj1.getString("EndTime"));
						tempvo.setMovies_jieshao(jsonobj1.getString("Content"));
						tempvo.setMovies_path_big(jsonobj1.getString("BigPic"));
						tempvo.setMovies_address(jsonobj1.getString("Address"));
						tempvo.setMovies_price(jsonobj1.getString("Price"));
						tempvo.setMovies_stype(jsonobj1.getString("MovType"));

						tempList.add(tempvo);
					}

				} else {
					tempList = null;
				}

			} else {
				tempList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempList;
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// The refresh indicator is ended first so a pull-to-refresh finishes whatever the parse
		// result.
		movies_listview.onRefreshComplete();

		isLoading = false;
		switch (requestcode) {
		case GET_MOVIES:
			ArrayList<MoviesVo> tempList = parseJsonMovie(respondStr);

			// A zero total shows the no-data footer and leaves the current list untouched.
			if (countSize == 0) {
				footView_textView.setText("暂无数据");
				footer_view.setVisibility(View.VISIBLE);
				break;
			}
			if (tempList != null) {
				// Page 0 comes from the first load or a refresh, so the old rows are replaced
				// instead of appended.
				if (pageIndex == 0) {
					listview_data.clear();
				}

				pageIndex++;
				// 追加所有子列表数据
				listview_data.addAll(tempList);
				// For example 10 rows holding 3 headers give 7 movies; if Count is 7 the footer
				// switches to the all-loaded text.
				currentCountSize = listview_data.size() - add_countSize;
				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				}

				moviesadapter.notifyDataSetChanged();
			} else {
				// A null page (bad status or empty list) is treated as the end of the data.
				footView_textView.setText("数据全部加载完毕");
				footer_view.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onTimeOut(int requestcode) {
		// Clears isLoading so a later scroll or refresh can request again, and shows the
		// all-loaded footer text as well.
		movies_listview.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
		switch (requestcode) {
		case GET_MOVIES:
			// Duration 0 is Toast.LENGTH_SHORT.
			Toast.makeText(MoviesActivity.this, "请求超时", 0).show();
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(int requestcode, int code, String errStr) {
		// Same cleanup as onTimeOut, but the toast shows the error text supplied by
		// NetGetJsonTools.
		movies_listview.onRefreshComplete();
		isLoading = false;
		footView_textView.setText("数据全部加载完毕");
		footer_view.setVisibility(View.VISIBLE);
		switch (requestcode) {
		case GET_MOVIES:
			Toast.makeText(MoviesActivity.this, errStr, 0).show();
			break;
		default:
			break;

		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Forwards the first visible index to RefreshListView on every scroll.
		movies_listview.setFirstItemIndex(firstVisibleItem);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only an idle list whose last visible position is its final item (the footer) triggers
		// loading, and only when the server has reported a non-zero total.
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (movies_listview.getLastVisiblePosition() == (movies_listview.getCount() - 1) && countSize != 0) {
				if (currentCountSize == countSize) {
					footView_textView.setText("数据全部加载完毕");
					footer_view.setVisibility(View.VISIBLE);
				} else {
					if (isLoading == false) {
						getUrlData(0);
						footView_textView.setText("数据正在加载...");
						footer_view.setVisibility(View.VISIBLE);
					}
					// Stays true until onSuccess, onTimeOut or onError, which blocks further page requests while one is
					// pending.
					isLoading = true;
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// While a request is pending the refresh gesture is ended at once and no second request is
		// sent.
		if (isLoading) {
			movies_listview.onRefreshComplete();
			return;
		}
		isLoading = true;
		// Resetting pageIndex makes onSuccess clear the list, and resetting add_countSize keeps
		// the movie count correct for the new data.
		pageIndex = 0;
		add_countSize = 0;
		getUrlData(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is mapped to list index position - 1; the size check keeps that
		// index within listview_data.
		if (listview_data.size() > (position - 1)) {
			switch (listview_data.get(position - 1).getMovies_type()) {

			case 2:
				Intent intent = new Intent(MoviesActivity.this, MoviesDetailActivity.class);
				// Only movie rows (type 2) open the detail screen; header rows do nothing on
				// click.
				intent.putExtra("Moviename", listview_data.get(position - 1).GetMovies_name());
				intent.putExtra("Moviedaoyan", listview_data.get(position - 1).GetMovies_daoyan());
				intent.putExtra("Moviezhuyan", listview_data.get(position - 1).GetMovies_zhuyan());
				intent.putExtra("Moviedata", listview_data.get(position - 1).GetMovies_bofangBdata() + "  至  " + listview_data.get(position - 1).GetMovies_bofangEdata());
				intent.putExtra("Moviejieshao", listview_data.get(position - 1).GetMovies_jieshao());
				intent.putExtra("Moviespic", listview_data.get(position - 1).getMovies_path_big());
				intent.putExtra("Moviestype", listview_data.get(position - 1).getMovies_stype());
				intent.putExtra("Moviesaddress", listview_data.get(position - 1).getMovies_address());
				intent.putExtra("Moviesprice", listview_data.get(position - 1).getMovies_price());
				// Passing type 2 makes MoviesDetailActivity show these extras directly instead of
				// fetching the movie again.
				intent.putExtra("MoviesType", listview_data.get(position - 1).getMovies_type());
				startActivity(intent);
				break;
			}
		}

	}

}
