/*
 * Fetches a text payload over HTTP on background threads and delivers it to one listener on the
 * thread that created the object. A GET goes through CacheMgr and a POST through a new
 * DefaultHttpClient; either way the XML reply is reduced to the text of its <string> element. Each
 * request gets an internal index mapped to the caller's request code in hadReturnMap, and a
 * timeout message is queued for that index. The first success, error or timeout message to reach
 * handler for an index is delivered and removes the mapping, so later messages for it are dropped.
 */
package com.ralbelio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;

import com.ralbelio.net.CacheMgr;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

public class NetGetJsonTools<SoapObject> {
	
	private final int MSG_SUCCESS = 0;  
	private final int MSG_ERROR   = 1;   
	private final int MSG_TIME_OUT = 2; 
	/**
	 * Milliseconds before a timeout is reported, counted from when a request is queued.
	 */
	private int TIME_OUT_INTERVAL = 60000;
	/**
	 * Next internal index, incremented per request so that two requests with the same request code
	 * are still tracked apart.
	 */
	private int request_index = 0;

	/**
	 * The only message text passed to onError by every error path here.
	 */
	private String errStr = "网络连接异常，请稍候重试";
	
	private String TAG = "NetGetJsonTools";
	

	private OnRequestJsonResult onRequestResult;
	
	public interface OnRequestJsonResult {
		public void onSuccess(int requestcode,String result);

		public void onTimeOut(int requestcode);

		public void onError(int requestcode,int errCode, String errMsg);
	}

	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object. That
	 * thread needs a Looper, and all listener callbacks run on it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// An index absent from the map was already answered or cleared by stop, so its message
			// is ignored. For example, if index 3 succeeds after 2 s, the timeout for index 3
			// arriving at 60 s finds no key and does nothing.
			if (hadReturnMap.containsKey(msg.arg2)){
				int requestcode = (Integer) hadReturnMap.get(msg.arg2);
				switch (msg.what) {
				case MSG_SUCCESS:
					if (onRequestResult != null) {
						onRequestResult.onSuccess(requestcode,(String)msg.obj);
					}
					break;
				case MSG_ERROR:
					if (onRequestResult != null) {
						// errCode comes from arg1, which every error message here sets to 0.
						onRequestResult.onError(requestcode,msg.arg1, (String)msg.obj);
					}
					break;
				case MSG_TIME_OUT:
					if (onRequestResult != null) {
						onRequestResult.onTimeOut(requestcode);
					}
					break;
				}
				// Removal limits each request to at most one callback.
				hadReturnMap.remove(msg.arg2);
			}
		}
	};
	
	private HashMap<Integer,Integer> hadReturnMap ;
		
	public NetGetJsonTools(){
		hadReturnMap = new HashMap<Integer,Integer>();

	}
	
	public void getFromUrl(final int requestcode,final String url,final int expireSecond,final Context context,final Boolean bflag ) {
		
		// The map entry must exist before the timeout or the worker thread can post messages for
		// this index.
		hadReturnMap.put(request_index, requestcode);
		final int index = request_index;
        request_index++;	
		handler.sendMessageDelayed(handler.obtainMessage(MSG_TIME_OUT,0,index), TIME_OUT_INTERVAL);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Null means there was no stream or the parse failed, and it becomes onError. A
				// reply without a <string> element yields an empty string and is still reported as
				// success.
				String xml = readStringFromurlByByte(url, expireSecond, context, bflag);
				Log.w("getJson", "xml:" + xml);
				if(xml == null){
					handler.obtainMessage(MSG_ERROR, 0,index,errStr).sendToTarget();
				}else{
					handler.obtainMessage(MSG_SUCCESS, 0,index,xml).sendToTarget();
				}
			}
		}).start();
	}
	
	public void postFromUrl(final int requestcode, final String url, final int expireSecond, final List<NameValuePair> params, final Context context) {
		hadReturnMap.put(request_index, requestcode);
		final int index = request_index;
        request_index++;	
		handler.sendMessageDelayed(handler.obtainMessage(MSG_TIME_OUT,0,index), TIME_OUT_INTERVAL);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String requestion = "";
				String xml ;
				// One client per request, shut down in finally on every path, including the early
				// return after a parse failure.
				DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
				try {
					HttpPost httpPost = new HttpPost(url);
					HttpEntity formEntity = new UrlEncodedFormEntity(params);
					httpPost.setEntity(formEntity);
					// These 20 s connect and read limits apply to the HTTP call itself; the 60 s
					// handler timeout runs independently of them.
					defaultHttpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20 * 1000);
					defaultHttpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20 * 1000);
					
					HttpResponse httpResponse = defaultHttpClient
					.execute(httpPost);
					// A non-200 status reports onError at once.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							xml = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
							try {
								// A parse failure reports onError.
								requestion = xml(xml);
							} catch (Exception ex) {
							    ex.printStackTrace();
							    handler.obtainMessage(MSG_ERROR, 0,index,errStr).sendToTarget();
							    return;
						    }
						handler.obtainMessage(MSG_SUCCESS, 0,index,requestion).sendToTarget();
					} else {
						handler.obtainMessage(MSG_ERROR, 0,index,errStr).sendToTarget();
					}
				} catch (UnsupportedEncodingException e) {
					handler.obtainMessage(MSG_ERROR, 0,index,errStr).sendToTarget();
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.obtainMessage(MSG_ERROR, 0,index,errStr).sendToTarget();
					e.printStackTrace();
				} catch (IOException e) {
					handler.obtainMessage(MSG_ERROR, 0,index,errStr).sendToTarget();
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					handler.obtainMessage(MSG_ERROR, 0,index,errStr).sendToTarget();
					e.printStackTrace();
				} finally {
					defaultHttpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
	
	private String xml(String xmlStr) throws Exception {
		// Returned when no <string> element is found, so such a reply still reaches onSuccess
		// carrying this text instead of an error.
		String rtnStr = "xml数据解析失败！";
        XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例
        InputStream is = new ByteArrayInputStream(xmlStr.getBytes());
        parser.setInput(is, "utf-8");               //设置输入流 并指明编码方式
        
        int evtType=parser.getEventType();
        while (evtType != XmlPullParser.END_DOCUMENT) {
            switch (evtType) {
            case XmlPullParser.START_TAG:
                if ("string".equals(parser.getName())) {
                	// nextText reads the element's text. If several <string> elements occur, the
                	// last one wins.
                	rtnStr = parser.nextText();
                }
                break;
            case XmlPullParser.END_TAG:
                Log.i(TAG, "XmlParser end_tag!");
                break;
            default:
                Log.i(TAG, "XmlParser no data!"+evtType);
            }
            evtType = parser.next();
        }
        return rtnStr;
   }
	
	public void setOnRequestJsonResult(OnRequestJsonResult onRequestResult) {
		this.onRequestResult = onRequestResult;
	}
	
	private String readStringFromurlByByte(String url,
									int expireSecond,
									Context context,
									Boolean bflag) {
		
		// Only spaces are escaped; other characters in url are passed on unchanged.
		url = url.replaceAll(" ", "%20");
		InputStream stream = CacheMgr.GetResource(url, expireSecond, context, bflag);
		String rtnStr=null ;
			
		if(stream != null){
			try {
				// Parse exceptions are swallowed here, leaving null so that the caller reports an
				// error.
				rtnStr = parserData(stream);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			rtnStr = null;
		}
				
		return rtnStr;

	}

	/**
	 * Unlike xml, this returns an empty string when no <string> element is present. Otherwise the
	 * last such element's text wins.
	 */
	public static String parserData( InputStream is ) throws Exception {
		
		String rtnJsonData = "";
		//由android.util.Xml创建一个XmlPullParser实例
	    XmlPullParser parser = Xml.newPullParser();
	    
	    //设置输入流 并指明编码方式
	    parser.setInput(is, "UTF-8");
	    
	    int eventType = parser.getEventType();
	    
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	    	switch (eventType) {
	    	// 文档开始事件,可以进行数据初始化处理
	    	case XmlPullParser.START_DOCUMENT:
	    		break;
	    	 // 开始元素事件
	    	case XmlPullParser.START_TAG:
	    		String name = parser.getName();
			    if ("string".equals(name)) {		  
			    	rtnJsonData = parser.nextText();
			    }
			    break;

			}
	    	eventType = parser.next();
			
		}
	    
	    
		return rtnJsonData;
	}
	
	public void stop(){		
		// Pending messages stay in the queue. With their indices gone they are ignored on arrival,
		// and running threads finish without any callback.
		hadReturnMap.clear();
	}
	

}
