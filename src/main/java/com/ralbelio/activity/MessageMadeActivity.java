/*
 * Builds a message-subscription list for the logged-in user and submits the user's choices back to
 * the server. initData first reads up to three levels of menu rows from the local tblRead store
 * through TitleDataBase and flattens them into listData, the list the adapter shows. Level-one
 * rows get show type 0 and deeper rows get show type 1. If the local store has no level-one rows,
 * getListDateFrmSvr asks the server instead. The GET callback replaces this user's tblRead rows in
 * one transaction and runs initData again to rebuild from the database. Tapping a show-type-1 row
 * flips its isRead flag between "1" and "0". Submitting posts the "0" entries, and on a good reply
 * every entry's flag is saved locally.
 */
package com.ralbelio.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbelio.R;
import com.ralbelio.adapter.MessageMadeAdapater;
import com.ralbelio.data.TitleDataBase;
import com.ralbelio.global.BaseActivity;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.NetGetJsonTools;
import com.ralbelio.vo.MenuItemVo;
import com.ralbelio.widget.ProcessImg;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行消息订阅
 */
public class MessageMadeActivity extends BaseActivity implements NetGetJsonTools.OnRequestJsonResult,
        AdapterView.OnItemClickListener {
    private static final String TAG = "MessageMadeActivity";
    private ImageButton ib_messagemade_back;
    private ImageView mademessage_img;
    private RelativeLayout mademessage_rlyout;
    private TextView mademessage_tv;
    private ListView lv_messagemade;
    private MessageMadeAdapater lvAdapater;
    private TextView post_tv;
    private String usercode = "";
    private ArrayList<MenuItemVo> listData;
    private ArrayList<MenuItemVo> postListData;
    private ProcessImg process_img;
    private NetGetJsonTools netTools;
    private NetGetJsonTools.OnRequestJsonResult onRequestResult;
    // 请求码
    private static final int GET_MESSAGEMADE = 1;
    private static final int POST_MESSAGEMADE = 2;
    // ================文件的缓存路径====================
    public static String cacheFolder = "/Cache/";
    private TextView title_tv;
    private TitleDataBase MsgTitleDataBase;
    private String DATABASE_PATH;
    /**
     * Opened read-write only while a server list is written into tblRead, and closed again in the
     * same finally block.
     */
    private static SQLiteDatabase Appdb = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagemade);
        // The database file name is chosen by the application's area flag, and DATABASE_PATH must
        // be set before the GET callback opens the database.
        if (app.AreaBoolean()) {
            DATABASE_PATH = getDatabasePath("nongda.db").getPath();
        } else {
            DATABASE_PATH = getDatabasePath("dongfang.db").getPath();
        }
        this.app = (GloableApplication) getApplicationContext();
        usercode = app.getUser_2().getId();
        // The activity is its own result listener, so every reply arrives in onSuccess, onTimeOut
        // or onError below.
        netTools = new NetGetJsonTools<Object>();
        netTools.setOnRequestJsonResult(this);
        initView();
        initData();
    }

    // ===============初始化界面===================
    private void initView() {
        process_img = (ProcessImg) findViewById(R.id.iv_messagemade_process);
        ib_messagemade_back = (ImageButton) findViewById(R.id.detail_title_back);
        ib_messagemade_back.setOnClickListener(this);
        title_tv = (TextView) findViewById(R.id.detail_title_tv);
        title_tv.setText("消息订阅");
        post_tv = (TextView) findViewById(R.id.messagemade_post_tv);
        post_tv.setOnClickListener(this);
        mademessage_img = (ImageView) findViewById(R.id.messagemade_img);
        mademessage_img.setOnClickListener(this);
        mademessage_rlyout = (RelativeLayout) findViewById(R.id.messagemade_rlayout);
        mademessage_tv = (TextView) findViewById(R.id.messagemade_tv);
        mademessage_tv.setText(getApplicationContext().getResources().getString(R.string.mademessage_discrible));
        // The adapter keeps this same list instance, so later updates must clear and refill it in
        // place and then notify the adapter, not assign a new list.
        listData = new ArrayList<MenuItemVo>();
        lv_messagemade = (ListView) findViewById(R.id.lv_messagemade_list);
        lvAdapater = new MessageMadeAdapater(this, listData);
        lv_messagemade.setAdapter(lvAdapater);
        lv_messagemade.setOnItemClickListener(this);
    }

    // 初始化数据
    private void initData() {
        // The spinner started here is stopped in the local branch below; otherwise it is stopped
        // by whichever network callback fires.
        process_img.startProcess();
        MsgTitleDataBase = new TitleDataBase();
        ArrayList<MenuItemVo> tempList = new ArrayList<MenuItemVo>();
        // Level "1" query with an empty parent filter; each row's menu type then becomes the
        // parent filter for the level "2" and "3" queries below.
        MsgTitleDataBase.getMsgReadData(tempList, app.getUser_2().getId(), "", "1", "");
        if (tempList.size() > 0) {
            MenuItemVo rootMenu = new MenuItemVo();
            ArrayList<MenuItemVo> tempList_menu = new ArrayList<MenuItemVo>();
            // Rows are added depth-first, each parent followed by its own children. For example, A
            // with child A1 and grandchild A1a, then B, gives A, A1, A1a, B, with show types 0, 1,
            // 1, 0.
            for (int i = 0; i < tempList.size(); i++) {
                MenuItemVo tempVo = new MenuItemVo();
                tempVo.setCode(tempList.get(i).getCode());
                tempVo.setMenuType(tempList.get(i).getMenuType());
                tempVo.setMenuName(tempList.get(i).getMenuName());
                tempVo.setIsRead(tempList.get(i).getIsRead());
                // Show type 0 marks a level-one heading, which onItemClick does not toggle.
                tempVo.setShowType(0);
                tempList_menu.add(tempVo);
                Log.v("MessageRead_one", tempList.get(i).getMenuName());
                ArrayList<MenuItemVo> tempList_two = new ArrayList<MenuItemVo>();
                MsgTitleDataBase.getMsgReadData(tempList_two, app.getUser_2().getId(), "", "2", tempList.get(i)
                        .getMenuType());
                for (int j = 0; j < tempList_two.size(); j++) {
                    MenuItemVo tempVo1 = new MenuItemVo();
                    tempVo1.setCode(tempList_two.get(j).getCode());
                    tempVo1.setMenuType(tempList_two.get(j).getMenuType());
                    tempVo1.setMenuName(tempList_two.get(j).getMenuName());
                    tempVo1.setIsRead(tempList_two.get(j).getIsRead());
                    tempVo1.setShowType(1);
                    tempList_menu.add(tempVo1);
                    Log.v("MessageRead_two", tempList_two.get(j).getMenuName());
                    ArrayList<MenuItemVo> tempList_thr = new ArrayList<MenuItemVo>();
                    MsgTitleDataBase.getMsgReadData(tempList_thr, app.getUser_2().getId(), "", "3", tempList_two
                            .get(j).getMenuType());
                    for (int k = 0; k < tempList_thr.size(); k++) {
                        MenuItemVo tempVo2 = new MenuItemVo();
                        tempVo2.setCode(tempList_thr.get(k).getCode());
                        tempVo2.setMenuType(tempList_thr.get(k).getMenuType());
                        tempVo2.setMenuName(tempList_thr.get(k).getMenuName());
                        tempVo2.setIsRead(tempList_thr.get(k).getIsRead());
                        tempVo2.setShowType(1);
                        tempList_menu.add(tempVo2);
                        Log.v("MessageRead_thr", tempList_thr.get(k).getMenuName());
                    }
                }
            }
            // Replaced in place so the adapter, which holds this list, sees the new rows after the
            // notify call.
            listData.clear();
            listData.addAll(tempList_menu);
            lvAdapater.notifyDataSetChanged();
            if (process_img != null) {
                process_img.stopProcess();
            }
        } else {
            // Nothing cached for this user yet, so the list comes from the server and is shown
            // when onSuccess calls initData again.
            getListDateFrmSvr();
        }
    }

    // 从后台读取数据
    private void getListDateFrmSvr() {
        // The school value comes from the app config's area flag, and the reply arrives in
        // onSuccess under GET_MESSAGEMADE.
        String url = app.getAppConfig().getRestfulServer() + "WSGetNewMsgType?" + "ak="
                + app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId() + "&School="
                + app.getAppConfig().getAreaFlag();
        netTools.getFromUrl(GET_MESSAGEMADE, url, 0, getApplicationContext(), true);
    }

    /**
     * Collects the current entries whose flag is "0", so the toggles made in onItemClick decide
     * what is sent.
     */
    private void GetPostDataFrmList() {
        postListData = new ArrayList<MenuItemVo>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getIsRead().equals("0")) {
                MenuItemVo tmpTellItem = new MenuItemVo();
                tmpTellItem.setCode(listData.get(i).getCode());
                tmpTellItem.setId(listData.get(i).getId());
                tmpTellItem.setMenuName(listData.get(i).getMenuName());
                tmpTellItem.setMenuType(listData.get(i).getMenuType());
                tmpTellItem.setIsRead(listData.get(i).getIsRead());
                postListData.add(tmpTellItem);
            }
        }
        // Called even when nothing is flagged "0"; postMessageMade then sends an empty RetJson
        // value.
        postMessageMade(postListData);
    }

    // ==========================提交数据===================================
    private void postMessageMade(ArrayList<MenuItemVo> personaldata) {
        // Each entry becomes {"Menu_code": menu type, "isSub": flag}, wrapped as
        // {"MsgTypeList":[...]}. For example, one entry T1 flagged "0" gives
        // {"MsgTypeList":[{"Menu_code":"T1","isSub":"0"}]}.
        JSONArray headParams = new JSONArray();
        String urlPath = "";
        String content = "";
        ArrayList<Map<String, String>> keyList = new ArrayList<Map<String, String>>();
        try {
            // With an empty list, content stays "" and the query ends in "&RetJson=".
            if (personaldata.size() > 0) {
                for (int i = 0; i < personaldata.size(); i++) {
                    JSONObject PepoleKey = new JSONObject();
                    PepoleKey.put("Menu_code", personaldata.get(i).getMenuType());
                    PepoleKey.put("isSub", personaldata.get(i).getIsRead());
                    headParams.put(PepoleKey);
                }
                JSONObject Authorization = new JSONObject();
                Authorization.put("MsgTypeList", headParams);
                content = String.valueOf(Authorization);
            }
            // The JSON text is appended straight into the query string as RetJson.
            urlPath = app.getAppConfig().getRestfulServer() + "WSPostMsgType" + "?ak="
                    + app.getAppConfig().getRestfuAppKey() + "&id=" + app.getUser_2().getId() + "&RetJson=" + content;
            Log.i("消息订阅json提交", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The result comes back in onSuccess under POST_MESSAGEMADE, which also stops the spinner
        // started on the next line.
        netTools.getFromUrl(POST_MESSAGEMADE, urlPath, 0, this, false);
        process_img.startProcess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.detail_title_back:
                finish();
                break;
            case R.id.messagemade_img:
                mademessage_rlyout.setVisibility(View.INVISIBLE);
                break;
            case R.id.messagemade_post_tv:
                // An empty user id stands for no login here, so submitting is refused with a
                // prompt.
                if (app.getUser_2().getId().equals("")) {
                    this.showToast("请先登录，再做提交操作！");
                } else {
                    GetPostDataFrmList();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when the status is not "1", when MsgType is an empty array, or when any field
     * is missing or malformed. Null tells onSuccess to leave the local table untouched.
     */
    private ArrayList<MenuItemVo> paseJsonMessage(String respondStr) {
        ArrayList<MenuItemVo> tempList = new ArrayList<MenuItemVo>();
        MenuItemVo rootMenu = new MenuItemVo();
        try {
            JSONObject jsonObj = new JSONObject(respondStr);
            if (jsonObj.getString("status").equals("1")) {
                String MsgType = jsonObj.getString("MsgType");
                // MsgType is read as a string and then parsed again, so the server sends the array
                // as JSON text.
                JSONArray jsonList = new JSONArray(MsgType);
                if (jsonList.length() > 0) {
                    for (int i = 0; i < jsonList.length(); i++) {
                        JSONObject jsonObj_one = (JSONObject) jsonList.opt(i);
                        MenuItemVo tempVo = new MenuItemVo();
                        // The code holds the user id, so it lands in the Vid column on insert;
                        // OrderID goes into id and Pid into the parent menu type.
                        tempVo.setCode(app.getUser_2().getId());
                        tempVo.setMenuType(jsonObj_one.getString("Menu_code"));
                        tempVo.setMenuName(jsonObj_one.getString("Menu_name"));
                        tempVo.setMenuLevel(jsonObj_one.getInt("Menu_level"));
                        tempVo.setPrntMenuType(jsonObj_one.getString("Pid"));
                        tempVo.setId(jsonObj_one.getInt("OrderID"));
                        tempVo.setIsRead(jsonObj_one.getString("isSub"));
                        tempList.add(tempVo);
                    }
                } else {
                    tempList = null;
                }
            } else {
                tempList = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tempList = null;
        }
        return tempList;
    }

    /**
     * True only when the reply parses and its status is "1"; a parse error counts as failure.
     */
    private Boolean paseJsonPostMessage(String respondStr) {
        Boolean p_result = false;
        try {
            JSONObject jsonObj = new JSONObject(respondStr);
            if (jsonObj.getString("status").equals("1")) {
                p_result = true;
            } else {
                p_result = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            p_result = false;
        }
        return p_result;
    }

    @Override
    public void onSuccess(int requestcode, String respondStr) {
        switch (requestcode) {
            case GET_MESSAGEMADE: {
                ArrayList<MenuItemVo> tempList_ms = paseJsonMessage(respondStr);
                if (tempList_ms != null) {
                    // Delete and inserts share one transaction, so this user's old rows are
                    // dropped only when the whole new set commits. endTransaction and close run in
                    // finally even if an insert throws.
                    Appdb = SQLiteDatabase.openDatabase(DATABASE_PATH, null, SQLiteDatabase.OPEN_READWRITE);
                    Appdb.beginTransaction();
                    try {
                        String sql = "DELETE FROM tblRead where Vid=?";
                        // Only rows of the current user (Vid) are cleared; other users' cached
                        // rows stay.
                        Appdb.execSQL(sql, new Object[] { app.getUser_2().getId() });
                        for (int i = 0; i < tempList_ms.size(); i++) {
                            sql = "INSERT INTO tblRead(Vid,Orderid,Menu_code,Menu_name,Menu_level,Pid,IsSub) ";
                            sql += " VALUES (?,?,?,?,?,?,?)";
                            Appdb.execSQL(sql, new Object[] { tempList_ms.get(i).getCode(),
                                    String.valueOf(tempList_ms.get(i).getId()), tempList_ms.get(i).getMenuType(),
                                    tempList_ms.get(i).getMenuName(),
                                    String.valueOf(tempList_ms.get(i).getMenuLevel()),
                                    tempList_ms.get(i).getPrntMenuType(), tempList_ms.get(i).getIsRead() });
                        }
                        Appdb.setTransactionSuccessful();
                    } finally {
                        Appdb.endTransaction();
                        Appdb.close();
                    }
                    // Rebuilds listData from the rows just written, so the screen shows the
                    // database's three-level ordering, not the raw server order.
                    initData();
                }
                break;
            }
            case POST_MESSAGEMADE: {
                if (paseJsonPostMessage(respondStr)) {
                    // Every entry in listData is written back, not only the "0" entries that were
                    // posted, so the local flags match what is on screen.
                    for (int i = 0; i < listData.size(); i++) {
                        MsgTitleDataBase.UpdataOfIsRead(app.getUser_2().getId(), listData.get(i).getMenuType(),
                                listData.get(i).getIsRead());
                    }
                    this.showToast("提交成功！");
                } else {
                    this.showToast("提交失败！");
                }
                break;
            }
            default:
                break;
        }
        // Runs after every request code, so the spinner stops whether the reply was used or not.
        if (this.process_img != null)
            process_img.stopProcess();
    }

    @Override
    public void onTimeOut(int requestcode) {
        switch (requestcode) {
            case GET_MESSAGEMADE: {
                Log.i(TAG, "onTimeOut");
                this.showToast("网络连接不稳定，请稍后重试");
                break;
            }
            case POST_MESSAGEMADE: {
                this.showToast("网络连接不稳定，请稍后重试");
                break;
            }
            default:
                break;
        }
        if (this.process_img != null)
            process_img.stopProcess();
    }

    @Override
    public void onError(int requestcode, int code, String errStr) {
        switch (requestcode) {
            case GET_MESSAGEMADE: {
                Log.i(TAG, "onError" + errStr);
                this.showToast(errStr);
                break;
            }
            case POST_MESSAGEMADE: {
                this.showToast(errStr);
                break;
            }
            default:
                break;
        }
        if (this.process_img != null)
            process_img.stopProcess();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Positions past the end of listData are ignored.
        if (arg2 < listData.size()) {
            switch (listData.get(arg2).getShowType()) {
                case 0:
                    break;
                case 1:
                    // Any flag other than "1" becomes "1", so a row flips between the two values
                    // on each tap.
                    if (listData.get(arg2).getIsRead().equals("1")) {
                        listData.get(arg2).setIsRead("0");
                    } else {
                        listData.get(arg2).setIsRead("1");
                    }
                    lvAdapater.notifyDataSetChanged();
                    break;
            }
        }
    }
}
