/*
 * Shows the details of one movie, taking one of two paths chosen by the MoviesType extra. With
 * value 2 every field arrives as an Intent extra and is shown at once; with any other value the
 * movie is fetched by NewsId from the detail service, and a non-empty MsgCode is marked read in
 * MsgDataBase. The fetch path answers through onSuccess, onTimeOut or onError, and clicking the
 * loading view retries when isLoading is false. Both paths render the title as HTML with an
 * optional red price suffix and load the large picture through AsyncImageLoader.
 */
package com.ralbelio.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.data.MsgDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.util.AsyncImageLoader;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.MoviesVo;
import com.ralbelio.widget.LoadingImg;

import org.json.JSONException;
import org.json.JSONObject;

public class MoviesDetailActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult {

	private NetGetJsonTools jsontools;
	/**
	 * Request code passed to getFromUrl and matched in onSuccess.
	 */
	private static final int GET_MOVIESDETAIL = 1;

	private TextView title_tv;
	private ImageButton back_img;
	//头部
	private TextView name_tv, daoyan_tv, zhuyan_tv, data_tv, jieshao_tv, stype_tv, address_tv;
	private ImageView img_picture;
	private String newsId;//新闻Id
	private String moviespic_big;
	private String moviesaddress;//地址
	private String moviesprice;//票价
	private String moviestype;//电影类型
	//  加载异步图片
	private AsyncImageLoader imageLoader;

	private String msgCode;//消息的主键Code
	private String moviename, moviedaoyan, moviezhuyan, moviedata, moviejieshao;
	private LoadingImg loading_process;//加载图片View
	private TextView loading_tv;//加载提示	
	private String titlename;

	/**
	 * Set true by getUrlData and back to false only by onTimeOut and onError; the loading view's
	 * retry click is ignored while it is true.
	 */
	private Boolean isLoading = true;//true:正在加载数据

	private int iType=0;//判断类型 MoviesType =2 是在电影数据页面传过来的，否则是消息过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.movies_detail);

		imageLoader = new AsyncImageLoader(this.getApplicationContext());

		InitView();
		InitData();
	}

	/*
	 * 初始化数据 */
	public void InitData() {

		// Missing extras give 0, which selects the fetch path under default.
		iType =this.getIntent().getIntExtra("MoviesType", 0);
		switch (iType) {
		case 2://在电影列表中载入的电影详情
			loading_process.startLoading(loading_tv, "正在加载数据中...");
			moviename=this.getIntent().getStringExtra("Moviename");
			moviespic_big=this.getIntent().getStringExtra("Moviespic");
			moviedaoyan=this.getIntent().getStringExtra("Moviedaoyan");
			moviezhuyan=this.getIntent().getStringExtra("Moviezhuyan");
			moviedata=this.getIntent().getStringExtra("Moviedata");
			moviejieshao=this.getIntent().getStringExtra("Moviejieshao");
			moviesprice=this.getIntent().getStringExtra("Moviesprice");
			moviestype=this.getIntent().getStringExtra("Moviestype");
			moviesaddress=this.getIntent().getStringExtra("Moviesaddress");
			
			// The name is wrapped in green font HTML followed by two non-breaking spaces; a
			// non-empty price then adds a red "(price元)" part, e.g. "Up" at 30 becomes green Up
			// then red (30元).
			moviename = "<font color='green'>" + moviename + "</font> &nbsp;&nbsp";
			if (!moviesprice.equals("")) {
				moviename+="<font color='red'>("+moviesprice+"元)</font>";
			}
			name_tv.setText(Html.fromHtml(moviename));
			daoyan_tv.setText(moviedaoyan);
			zhuyan_tv.setText(moviezhuyan);
			data_tv.setText(moviedata);
			jieshao_tv.setText(moviejieshao);
			stype_tv.setText(moviestype);
			address_tv.setText(moviesaddress);
			// An empty picture path shows the bundled default image as a background instead of
			// loading from the network.
			if (moviespic_big.equals("")) {
				img_picture.setBackgroundResource(R.drawable.movies_pic_nomal);
			}else {
				//设置ImageView的属性
				img_picture.setImageDrawable(null);
				// Before the image arrives the view is given full width and a quarter of the
				// inherited height; asynLoadImageFitWidth resizes it once the bitmap is known.
				img_picture.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height / 4));
				asynLoadImageFitWidth(imageLoader, img_picture, img_picture, moviespic_big, 0);
			}
			loading_process.stopLoading(isLoading, "");
			break;
		default://在您的消息中传过来的数据
			// The JSON helper is only created on this path, so getUrlData and the retry click rely
			// on it existing.
			jsontools = new NetGetJsonTools<MoviesVo>();

			jsontools.setOnRequestJsonResult(this);

			//接收传递的电影Id
			newsId = this.getIntent().getStringExtra("NewsId");
			msgCode=this.getIntent().getStringExtra("MsgCode");
			titlename=this.getIntent().getStringExtra("titlename");
			getUrlData();//获取URL上的数据

			// Only a non-empty message code updates the read status.
			if (msgCode != null && msgCode.length() > 0) {
				updateMsgReadStatus();
			}
			break;
		}
		


	}

	/**
	 * 更新消息表的已读状态
	 */
	private void updateMsgReadStatus() {
		// Sets the message's status to "1" for the current user's id.
		MsgDataBase msgDb = new MsgDataBase();
		msgDb.updateMsgStatus(msgCode, "1", app.getUser_2().getId());
	}

	//获取URL上的数据
	private void getUrlData() {
		// The movie id comes from the NewsId extra; the request is sent with 0 as its expireSecond
		// argument.
		String url = app.getAppConfig().getRestfulServer() + "WSGetWeekendMovieDetail?" + "ak=" + app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId() + "&Movid="
				+ newsId;
		jsontools.getFromUrl(GET_MOVIESDETAIL, url, 0, this, true);
		// The spinner starts after the request is issued and is stopped by one of the three
		// callbacks.
		isLoading = true;
		loading_process.startLoading(loading_tv, "正在加载数据中...");
	}

	/*
	 * 初始化 */
	public void InitView() {

		loading_process = (LoadingImg) findViewById(R.id.loadingimg_process);
		loading_process.setOnClickListener(this);
		loading_tv = (TextView) findViewById(R.id.loadingimg_tv);

		back_img = (ImageButton) findViewById(R.id.detail_title_back);

		back_img.setOnClickListener(this);

		title_tv = (TextView) findViewById(R.id.detail_title_tv);
		title_tv.setText("电影详情");

		name_tv = (TextView) findViewById(R.id.movies_detail_name);
		daoyan_tv = (TextView) findViewById(R.id.movies_detail_daoyan);
		zhuyan_tv = (TextView) findViewById(R.id.movies_detail_zhuyan);
		data_tv = (TextView) findViewById(R.id.movies_detail_bofangdata);
		jieshao_tv = (TextView) findViewById(R.id.movies_detail_jieshao);
		stype_tv = (TextView) findViewById(R.id.movies_detail_stype);
		address_tv = (TextView) findViewById(R.id.movies_detail_address);
		img_picture = (ImageView) findViewById(R.id.movies_detail_Imagview);

	}

	/**
	 * 利用异步加载图片资源
	 */

	private void asynLoadImageFitWidth(AsyncImageLoader imageLoader, final View parentView, ImageView imageView, String imageUrl, int drawId) {
		// The URL is stored as the view's tag so the callback can find the view by tag; if the tag
		// changed meanwhile, findViewWithTag finds nothing and the late image is dropped.
		imageView.setTag(imageUrl);
		//	设置缓存，提高加载速度
		Drawable cachedImage = imageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {

				// The loaded image is applied only when both the tagged view and the drawable are
				// found.
				ImageView imageViewByTag = (ImageView) parentView.findViewWithTag(imageUrl);
				if (imageViewByTag != null && imageDrawable != null) {
					//获取图片的大小，按比例拉伸
					Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
					int picWidth = bitmap.getWidth();
					int picHeight = bitmap.getHeight();
					if (picWidth != 0) {
						// Height keeps the bitmap's aspect ratio at the inherited width; a 400×300
						// picture at width 720 gives 720 * 300 / 400 = 540. A zero-width bitmap
						// skips the resize to avoid dividing by zero.
						int picShowHeight = width * picHeight / picWidth;

						imageViewByTag.setLayoutParams(new LinearLayout.LayoutParams(width, picShowHeight));
					}
					imageViewByTag.setScaleType(ImageView.ScaleType.FIT_XY);
					imageViewByTag.setImageDrawable(imageDrawable);
				}
			}
		});
		// A drawable returned at once is set directly without the resize; otherwise drawId is
		// shown as a placeholder only when it is above 0, and InitData passes 0 so none is shown.
		if (cachedImage == null) {
			if (drawId > 0) {
				imageView.setImageResource(drawId);
			}
		} else {
			imageView.setImageDrawable(cachedImage);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_title_back:
			finish();
			break;
		case R.id.loadingimg_process://重新加载
			// A retry is ignored while a request is still pending.
			if (!isLoading) {
				getUrlData();
			}
			break;
		}
	}

	private MoviesVo paseJsonofMovie(String respondStr) {
		MoviesVo tempvo = new MoviesVo();
		try {
			JSONObject jsonobj = new JSONObject(respondStr);
			String status = jsonobj.getString("status");
			String MovDetail = jsonobj.getString("MovDetail");
			// A status other than "1" or an empty MovDetail yields null; a JSONException instead
			// returns whatever tempvo held when it was thrown.
			if (status.equals("1") && MovDetail.length() > 0) {
				JSONObject jsonobj1 = new JSONObject(MovDetail);
				tempvo = new MoviesVo();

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

			} else {
				tempvo = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tempvo;
	}

	@Override
	public void onSuccess(int requestcode, String respondStr) {
		// The spinner is stopped before parsing, whatever the result.
		loading_process.stopLoading(isLoading, "");
		switch (requestcode) {
		case GET_MOVIESDETAIL:
			MoviesVo tempVo = paseJsonofMovie(respondStr);
			// A null result leaves every view unchanged.
			if (tempVo != null) {

				moviename = tempVo.GetMovies_name();
				moviespic_big = tempVo.getMovies_path_big();
				moviedaoyan = tempVo.GetMovies_daoyan();
				moviezhuyan = tempVo.GetMovies_zhuyan();
				moviedata = tempVo.GetMovies_bofangBdata() + "  至  " + tempVo.GetMovies_bofangEdata();
				moviejieshao = tempVo.GetMovies_jieshao();
				moviesprice=tempVo.getMovies_price();
				moviestype=tempVo.getMovies_stype();
				moviesaddress=tempVo.getMovies_address();
				
				moviename = "<font color='green'>" + moviename + "</font> &nbsp;&nbsp";
				if (!moviesprice.equals("")) {
					moviename+="<font color='red'>("+moviesprice+"元)</font>";
				}
				name_tv.setText(Html.fromHtml(moviename));
				daoyan_tv.setText(moviedaoyan);
				zhuyan_tv.setText(moviezhuyan);
				data_tv.setText(moviedata);
				jieshao_tv.setText(moviejieshao);
				stype_tv.setText(moviestype);
				address_tv.setText(moviesaddress);
				if (moviespic_big.equals("")) {
					img_picture.setBackgroundResource(R.drawable.movies_pic_nomal);
				}else {
					// The fetched picture is loaded with asynLoadImage instead of the fit-width
					// routine used for list-supplied data.
					asynLoadImage(imageLoader, img_picture, img_picture, moviespic_big, 0);
				}
				
			}

			break;
		}

	}

	/*
	 * 数据从服务器获取超时后处理 */
	@Override
	public void onTimeOut(int requestcode) {
		// Clearing isLoading lets a click on the loading view call getUrlData again; the failure
		// text is shown there.
		isLoading = false;
		loading_process.stopLoading(isLoading, "数据加载失败!");
	}

	/*
	 * 数据从服务器加载失败后处理 */
	@Override
	public void onError(int requestcode, int code, String errStr) {
		// Same as onTimeOut, but the text shown is the error string from NetGetJsonTools.
		isLoading = false;
		loading_process.stopLoading(isLoading, errStr);
	}
}
