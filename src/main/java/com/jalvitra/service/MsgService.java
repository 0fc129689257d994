/*
 * XMPP push service built on ZSPNSBaseService. It supplies the login account and the server from
 * the app's configuration, and turns each incoming XML message into a stored record, a
 * notification and a broadcast. doMSG parses the message and saves chats through ChatDataBase and
 * all other types through MsgDataBase. It then tells listeners which sender the message came from.
 */
package com.jalvitra.service;

import android.content.Intent;
import android.util.Log;

import com.jalvitra.common.XMPPParamersSetting;
import com.ralbelio.activity.MainActivity;
import com.ralbelio.data.ChatDataBase;
import com.ralbelio.data.MsgDataBase;
import com.ralbelio.global.GloableApplication;
import com.ralbelio.util.HWDSAXParser;
import com.ralbelio.util.NetTools;
import com.ralbelio.vo.ChatVo;
import com.ralbelio.vo.ZSMsgVo;
import com.zs.zspns.ZSPNSBaseService;

public class MsgService extends ZSPNSBaseService{

	private XMPPParamersSetting paramersSetting = null;
	private GloableApplication app;
	private MsgDataBase msgDataBase;
	
	private NetTools netTools;
	private NetTools.OnRequestResult onRequestResult;
	
	@Override
    public void onCreate() {
		// app is assigned before super.onCreate(), so setLoginAccount and setServer already see it
		// if the base class calls them while it starts.
		app = (GloableApplication) getApplication();
        super.onCreate();
        netTools = new NetTools();
        this.initRequestEvent();
        paramersSetting = new XMPPParamersSetting(getApplicationContext());
    }
	@Override
	public void setLoginAccount() {
		String account = app.getAppConfig().getXMPPLoginPrefix() + app.getVID();
		if(app.getUser_2() !=null && app.getUser_2().getId() != null && app.getUser_2().getId().length()>0) {
			// Example: prefix "u_", VID "123" and user id "42" give "u_123|42"; without a user id
			// the account is "u_123", and the password is always the VID alone.
			account += "|" + app.getUser_2().getId();
		}
		this.userName = account;
		this.pwd = app.getVID();
	}

	@Override
	public void setServer() {
		this.server = app.getAppConfig().getXMPPServer();
		// Integer.parseInt throws a NumberFormatException if XMPPort is empty, which is what
		// getNodeValue returns when the node is missing.
		this.port = Integer.parseInt(app.getAppConfig().getXMPPort());
	}	
	
	
	private void initRequestEvent() {
		onRequestResult = new NetTools.OnRequestResult() {
			@Override
			public void onSuccess(int requestcode, String respondStr) {
			}
			@Override
			public void onTimeOut(int requestcode) {
			}
			
			@Override
			public void onError(int requestcode,int code, String errStr) {
			}
		};
		
		netTools.setOnRequestResult(onRequestResult);
	}
	
    
	@Override
	public void doMSG(String xmppMsg) {
		Log.v("xmpp", xmppMsg);
		if(xmppMsg!= null && !"".equals(xmppMsg)){
			HWDSAXParser parser =new HWDSAXParser(); 
			try {
				ZSMsgVo vo  = parser.parseZSMsg(xmppMsg);
				if(vo != null){
					vo.setStatue("0");
					// A null user from getUser_2 throws here; the catch below logs it, and the
					// message is then neither stored nor announced.
					vo.setUser_Code(app.getUser_2().getId());
					msgDataBase = new MsgDataBase();
					// A chat goes to the conversations (tblMessage), the rest to the message list.
					if ("Chat".equalsIgnoreCase(vo.getMsgType()))
						new ChatDataBase().insertMsgData(receivedChat(vo));
					else
						msgDataBase.insertMsgData(vo);
					// The fixed id 2 makes each new message replace the previous notification.
					paramersSetting.AddNotifyIcon(vo.getTitle(), MainActivity.class, true, 2);
		    		// Receivers of "new_msg_coming" get the sender code in the R_Code extra.
		    		Intent mIntent = new Intent("new_msg_coming");
		    		mIntent.putExtra("R_Code", vo.getFrom());
		    		sendBroadcast(mIntent);	
				}
			} catch (Exception e) {	Log.e("xmpp", "failed to handle incoming message", e); }
		}
	}

	/** A chat received from its sender (Code, Name), unread. */
	private ChatVo receivedChat(ZSMsgVo vo) {
		ChatVo chat = new ChatVo();
		// This relies on doMSG having set User_Code before the call.
		chat.setUserId(vo.getUser_Code());
		chat.setCode(vo.getFrom());
		chat.setCodeName(vo.getTitle());
		chat.setContent(vo.getBody());
		chat.setTimes(vo.getTime());
		chat.setHeadImg("");
		chat.setIsComMsg("1");
		chat.setIsNew("1");
		chat.setMsg_Type("1");
		return chat;
	}
}
