/*
 * Runs HTTP requests on background threads and hands each outcome back through a Handler as one of
 * three callbacks on OnRequestResult. Every public request call takes a fresh internal index and
 * maps it to the caller's requestcode in hadReturnMap. It then schedules a 60-second timeout
 * message and starts a thread that posts a success or error message tagged with that index. The
 * handler looks the index up, fires the matching callback and removes the entry, so the first
 * message to arrive for a request wins and any later one is ignored. Server replies count as
 * success only when the parsed result code is "0".
 */
package com.ralbelio.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralbelio.net.CacheMgr;
import com.ralbelio.vo.ErrorMsgClass;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class NetTools {
	
	/**
	 * 日志TAG
	 */
	private static final String TAG = "NetTools";
	
	/**
	 * 成功Msg
	 */
	private final int MSG_SUCCESS = 0;
	
	/**
	 * 错误Msg
	 */
	private final int MSG_ERROR = 1;
	
	/**
	 * 超时Msg
	 */
	private final int MSG_TIME_OUT = 2;
	
	/**
	 * 超时时常
	 */
	private int TIME_OUT_INTERVAL = 60 * 1000;
	
	/**
	 * 接口请求完成后结果返回回调接口对象
	 */
	private OnRequestResult onRequestResult;
	
	/**
	 * 请求时的唯一识别号
	 */
	private int request_index = 0;
	
	/**
	 * 接口内部失败提示信息
	 */
	private String errStr = "网络连接异常，请稍候重试";

	/**
	 * 构造函数
	 */
	public NetTools()
	{
		// Every request method writes to this map, so both constructors must create it before any
		// call.
		hadReturnMap = new HashMap<Integer, Integer>();
	}
	
	/**
	 * The activity argument is not kept; this constructor behaves exactly like the no-argument
	 * one.
	 */
	public NetTools(Activity activity)
	{
		hadReturnMap = new HashMap<Integer, Integer>();
	}
	
	
	/**
	 * 从URL读取指定页面代码
	 * @param url    目标路径[必选]
	 * @param expireSecond 缓存有效时长(秒) [必选]
	 * @param context			应用下文上文对象[必选]
	 */
	public void getFromUrl(final int requestcode, final String url, final int expireSecond, final Context context )
	{
		// Keys are internal indexes, not request codes, so several calls sharing one requestcode
		// each get their own entry, e.g. two calls with code 7 become entries 0→7 and 1→7.
		hadReturnMap.put(request_index, requestcode);
		final int index = request_index;
		request_index++;
		
		// The timeout message is never cancelled. If the worker answers after 5 s, its message
		// removes the entry, and the timeout arriving at 60 s is dropped. If the worker is slower,
		// onTimeOut fires and the late reply is dropped instead.
		handler.sendMessageDelayed(handler.obtainMessage(MSG_TIME_OUT , 0, index), TIME_OUT_INTERVAL);
		
		new Thread(new Runnable(){
			public void run() {
				
				String xml;
				
				// Null here means the cache manager returned no stream; a read failure after that
				// yields an empty string instead, which still goes to the parser.
				xml = readStringFromurlByByte(url, expireSecond, context);
				
				if(xml == null)
				{
					handler.obtainMessage(MSG_ERROR, 0, index, errStr).sendToTarget();
					
				}else{
					HWDSAXParser parser = new HWDSAXParser();
					ErrorMsgClass ErrorMsg = parser.getErrorObject(xml);
					
					Log.e(TAG, "ErrorMsg.getResultCode() = " +  ErrorMsg.getResultCode());
					
					// Success depends only on the result code inside the reply body; the whole
					// unparsed text is what onSuccess receives.
					if("0".equals(ErrorMsg.getResultCode()))
					{
						handler.obtainMessage(MSG_SUCCESS , 0, index, xml).sendToTarget();
					}else{
						String msg = handlerErrorMsg(ErrorMsg);
						// arg1 carries the numeric result code, or 0 when it is not a number; arg2
						// is the request index the handler keys on.
						handler.obtainMessage(MSG_ERROR, parseResultCode(ErrorMsg.getResultCode()), index, msg).sendToTarget();
					}
				}
				
			}
		}).start();
		
	}
	
	/**
	 * 向URL上传文件
	 * @param server    目标路径[必选]
	 * @param params			普通POST提交参数[必选]
	 * @param files 			上传文件列表[可选]	KEY：保存文件名		VALUE：文件
	 */
	public void postFile(final int requestcode, final String server, final Map<String, String> params, final Map<String, File> files)
	{
		hadReturnMap.put(request_index, requestcode);
		final int index = request_index;
		request_index ++;
		
		handler.sendMessageDelayed(handler.obtainMessage(MSG_TIME_OUT , 0, index), TIME_OUT_INTERVAL);
		
		new Thread(new Runnable(){
			public void run() {
				
				/**
				 * 随机生成一个boundary
				 */
				String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成  
				
				HttpURLConnection httpConn = null;
				DataOutputStream outStream = null;
				try{
					final String PREFIX ="--";
					final String LINEND ="\r\n";
					final String MULTIPART_FROM_DATA = "multipart/form-data";
					final String CHARSET = "UTF-8";
					
					URL uri = new URL(server);
					URLConnection conn = uri.openConnection();
					conn.setReadTimeout(60000);	//readtimeout 60s
					conn.setConnectTimeout(60000);	//connecttimeout 60s
					conn.setDoOutput(true);  //容许输出流
					conn.setUseCaches(false);  //不容许使用缓存
					conn.setRequestProperty("connection", "keep-alive");
					conn.setRequestProperty("Charsert", CHARSET);
					conn.setRequestProperty("Content-Type", MULTIPART_FROM_DATA+";boundary=" +BOUNDARY);
					
					StringBuilder sb = new StringBuilder();
					
					//设置POST
					httpConn = (HttpURLConnection)conn;
					httpConn.setRequestMethod("POST");
					
					// Each text field becomes one part: delimiter line, three header lines, a
					// blank line, the value, then CRLF.
					for(Map.Entry<String, String> entry: params.entrySet())
					{
						sb.append(PREFIX);
						sb.append(BOUNDARY);
						sb.append(LINEND);
						sb.append("Content-Disposition: form-data; name=\"" +entry.getKey() +"\"" +LINEND);
						sb.append("Content-Type: text/plain; charset=" +CHARSET +LINEND);
						sb.append("Content-Transfer-Encoding: 8bit" +LINEND);
						sb.append(LINEND);
						sb.append(entry.getValue());
						sb.append(LINEND);
					}
					
					outStream = new DataOutputStream(httpConn.getOutputStream());
					// All text fields are written in one block before any file, so on the wire the
					// parts are ordered fields first, files second.
					outStream.write(sb.toString().getBytes());
					
					if(files!=null)
					{   
						int i=0; 
						List<Map.Entry<String, File>> sortFiles = new ArrayList<Map.Entry<String, File>>(files.entrySet());
						
						for(int j=0;j<sortFiles.size();j++){
							
							//保存的参数名、请求参数值
							sb = new StringBuilder();
							sb.append(PREFIX);
							sb.append(BOUNDARY);
							sb.append(LINEND);
							 //这里重点注意：name里面的值为服务器端需要key 只有这个key 才可以得到对应的文件  
							//filename是文件的名字，包含后缀名的   比如:abc.png 
							sb.append("Content-Disposition: form-data; name=\"file"+ i+"\"" +"; filename=\"" +sortFiles.get(j).getKey() +"\"" +LINEND);
							sb.append("Content-Type: application/octet-stream" +LINEND);
							sb.append(LINEND);
							outStream.write(sb.toString().getBytes());
							
							//发送文件数据
							InputStream is = new FileInputStream(sortFiles.get(j).getValue());
							try {
								byte[] buffer = new byte[1024];
								int len = 0;
								while((len=is.read(buffer))!=-1)
								{
									outStream.write(buffer, 0, len);
									outStream.flush();
								}
							} finally {
								is.close();
							}
							outStream.write(LINEND.getBytes());
							
							i++;
						}
					}
					//请求结束标志
					byte[] end_data = (PREFIX +BOUNDARY +PREFIX +LINEND).getBytes();
					outStream.write(end_data);
					outStream.flush();

					//得到响应码
					int res = httpConn.getResponseCode();
					
					// Only status 200 is read and parsed; any other status becomes arg1 with the
					// generic error text, e.g. a 500 reaches onError as errorCode 500.
					if(res == 200)
					{
						byte[] by = CacheMgr.InputStream2Byte(httpConn.getInputStream());
						// Decoded with the platform default charset, whereas the GET path decodes
						// as UTF-8.
						String temps = new String( by);
						
						HWDSAXParser parser = new HWDSAXParser();
						ErrorMsgClass ErrorMsg = parser.getErrorObject(temps);
						
						if("0".equals(ErrorMsg.getResultCode()))
						{
							handler.obtainMessage(MSG_SUCCESS , 0, index, temps).sendToTarget();
						}else{
							String msg = handlerErrorMsg(ErrorMsg);
							handler.obtainMessage(MSG_ERROR, parseResultCode(ErrorMsg.getResultCode()), index, msg).sendToTarget();
						}
						
					}else{
						handler.obtainMessage(MSG_ERROR, res, index, errStr).sendToTarget();
					}
					
				}catch (MalformedURLException e) {
					e.printStackTrace();
					handler.obtainMessage(MSG_ERROR, 0, index, errStr).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
					handler.obtainMessage(MSG_ERROR, 0, index, errStr).sendToTarget();
				} finally {
					// Runs after every outcome, including after a result has already been posted,
					// so the connection is released whether or not the request succeeded.
					if(outStream != null)
					{
						try {
							outStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(httpConn != null)
					{
						httpConn.disconnect();
					}
				}
				 
			}
		}).start();
		
	}
	
	
	/**
	 * 向URL提交POST请求
	 * @param url    目标路径[必选]
	 * @param params    提交的请求参数[必选]
	 */
	public void postToUrl(final int requestcode, final String url, final List<NameValuePair> params)
	{
		hadReturnMap.put(request_index, requestcode);
		final int index = request_index;
		request_index++;
		
		handler.sendMessageDelayed(handler.obtainMessage(MSG_TIME_OUT , 0, index), TIME_OUT_INTERVAL);
		
		new Thread(new Runnable(){
			
			@Override
			public void run()
			{
				HttpPost httpPost = new HttpPost(url);
				
				try {
					HttpEntity formEntity = new UrlEncodedFormEntity(params, "UTF-8");
					httpPost.setEntity(formEntity);
					DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
					// These 20-second client limits are shorter than the 60-second handler
					// timeout, so a stalled connect ends in an IOException and onError rather than
					// onTimeOut.
					defaultHttpClient.getParams().setParameter("http.connection.timeout", 20 * 1000);
					defaultHttpClient.getParams().setParameter("http.socket.timeout", 20 * 1000);
					HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
					if(httpResponse.getStatusLine().getStatusCode() == 200)
					{
						String xml = EntityUtils.toString(httpResponse.getEntity());
						HWDSAXParser parser = new HWDSAXParser();
						ErrorMsgClass ErrorMsg = parser.getErrorObject(xml);
						if("0".equals(ErrorMsg.getResultCode()))
						{
							handler.obtainMessage(MSG_SUCCESS , 0, index, xml).sendToTarget();
						}else{
							String msg = handlerErrorMsg(ErrorMsg);
							handler.obtainMessage(MSG_ERROR, parseResultCode(ErrorMsg.getResultCode()), index, msg).sendToTarget();
						}
					}else{
						handler.obtainMessage(MSG_ERROR, httpResponse.getStatusLine().getStatusCode(), index, errStr).sendToTarget();
					}
					
				} catch (UnsupportedEncodingException e) {
					handler.obtainMessage(MSG_ERROR, 0, index, errStr).sendToTarget();
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					handler.obtainMessage(MSG_ERROR, 0, index, errStr).sendToTarget();
					e.printStackTrace();
				} catch (IOException e) {
					handler.obtainMessage(MSG_ERROR, 0, index, errStr).sendToTarget();
					e.printStackTrace();
				}
				
			}
		}).start();
	}
	
	/**
	 * 获取指定服务器的资源文件，成功时返回其缓存文件路径
	 * @param url    目标路径
	 * @param context	应用包上下文
	 */
	public void getFileFromServer(final int requestcode, final String url, final Context context)
	{
		hadReturnMap.put(request_index, requestcode);
		final int index = request_index;
		request_index++;
		
		handler.sendMessageDelayed(handler.obtainMessage(MSG_TIME_OUT , 0, index), TIME_OUT_INTERVAL);
		
		new Thread(new Runnable(){
			public void run() {
				
				// Asks the cache manager for the resource with a validity of 30 days, 30*24*60*60
				// = 2,592,000 seconds.
				InputStream is = CacheMgr.GetResource(url, 30 * 24 * 60 * 60, context, true);
				
				if(is == null)
				{
					handler.obtainMessage(MSG_ERROR, 0, index, "资源不存在或路径错误。").sendToTarget() ;
				}else{
					
					try {
						
						// The stream is only probed, never read; when available() reports 0, no
						// message is posted, so the caller hears nothing until onTimeOut fires
						// after 60 s.
						if ( is.available() > 0 )
						{
							// The success result is a file path built as files dir + cacheFolder +
							// shortUrl(url) + ".body", not the content itself.
							String bodyPath = context.getFilesDir().getAbsolutePath() + CacheMgr.cacheFolder + CacheMgr.shortUrl(url) + ".body";
							handler.obtainMessage(MSG_SUCCESS , 0, index, bodyPath).sendToTarget();
						}
					} catch (IOException e) {
						handler.obtainMessage(MSG_ERROR, 0, index, "资源不存在或路径错误。").sendToTarget();
						e.printStackTrace();
					}finally{
						if(is != null)
						{
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
				
			}
		}).start();
		
	}
	
	/**
	 * handler：异步转同步执行的桥梁
	 */
	Handler handler = new Handler(){
		// The handler is built with the no-argument Handler constructor, so it binds to the Looper
		// of the thread that creates this NetTools and all callbacks run on that thread; creating
		// it on a thread without a Looper fails.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Messages whose index is no longer mapped, because the request was already answered
			// or stop() cleared the map, are discarded without a callback.
			if (hadReturnMap.containsKey(msg.arg2))
			{
				int requestcode = hadReturnMap.get(msg.arg2);
				
				switch(msg.what)
				{
					case MSG_SUCCESS:
						// With no listener set, the message is still consumed and its entry
						// removed, so setting a listener later does not replay earlier results.
						if(onRequestResult != null)
						{
							onRequestResult.onSuccess(requestcode, (String) msg.obj);
						}
						break;
					case MSG_ERROR:
						if(onRequestResult != null)
						{
							onRequestResult.onError(requestcode, msg.arg1, (String) msg.obj);
						}
						break;
					case MSG_TIME_OUT:
						if(onRequestResult != null)
						{
							onRequestResult.onTimeOut(requestcode);
						}
						break;
				}
				
				//执行回调完成后，移除对应的请求hashmap
				hadReturnMap.remove(msg.arg2);
			}
		}
	};
	
	/**
	 * 设定接口请求完成后返回结果时的回调类实例
	 * @param onRequestResult
	 */
	public void setOnRequestResult(OnRequestResult onRequestResult)
	{
		this.onRequestResult = onRequestResult;
	}
	
	/**
	 * 接口请求完成后，服务器返回消息的回调接口定义
	 */
	public interface OnRequestResult
	{
		/**
		 * 请求成功时的回调方法
		 * @param requestcode 请求标志
		 * @param result 服务器返回字符串
		 */
		public void onSuccess(int requestcode, String result);
		
		/**
		 * 请求失败时的回调方法
		 * @param requestcode 请求标志
		 * @param errorCode 错误代码
		 * @param message 错误描述
		 */
		public void onError(int requestcode, int errorCode, String message);
		
		/**
		 * 请求超时时的回调方法
		 * @param requestcode 请求标志
		 */
		public void onTimeOut(int requestcode);
	}
	
	/**
	 * 将结果码转换为整数，无法转换时返回0
	 * @param code
	 */
	private int parseResultCode(String code)
	{
		try {
			// For example "12" gives 12, while "abc", an empty string or null makes parseInt throw
			// NumberFormatException and yields 0.
			return Integer.parseInt(code);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	/**
	 * 处理错误码数据，生成错误提示信息
	 * @param err
	 */
	private String handlerErrorMsg(ErrorMsgClass err)
	{
		String resultStr = "错误码:10001 错误信息:数据解析错误";
		
		try {
			// Code 103 yields the sub-message alone. A code up to 3000, e.g. 500 with message "x",
			// yields "错误码:500 错误信息:x", and above 3000, e.g. 4001, the bare message. A non-numeric
			// or null code throws and leaves the 10001 default.
			if(Integer.parseInt(err.getCode())==103)
			{
				resultStr = err.getSubMsg();
			}else if(3000>=Integer.valueOf(err.getCode())){
				resultStr = "错误码:"+err.getCode()+" 错误信息:"+err.getMsg();
			}else{
				resultStr = err.getMsg();
			}
		} catch (Exception e) {
			
		}
		
		return resultStr;
		
	}
	
	/**
	 * 保存每次请求的唯一识别号以及对应的请求标志
	 */
	private HashMap<Integer, Integer> hadReturnMap;
	
	
	/**
	 * 使用缓存机制从URL读取页面代码,并返回页面代码字符串
	 * @param url    目标路径[必选]
	 * @param expireSecond 缓存有效时长(秒)
	 * @param context		应用包上下文
	 * @return
	 */
	private String readStringFromurlByByte(String url, int expireSecond, Context context) {
		
		// Only spaces are escaped, e.g. "a b.xml" becomes "a%20b.xml"; other characters reach the
		// cache manager unchanged.
		InputStream stream = CacheMgr.GetResource(url.replaceAll(" ", "%20"), expireSecond, context, true);
		String s = null;
		if(stream != null)
		{
			StringBuffer sb = new StringBuffer("");
			try {
				
				byte[] indata = CacheMgr.InputStream2Byte(stream);
				
				// Decoded as UTF-8; if reading throws, the buffer stays empty and the method
				// returns "" rather than null.
				sb.append(new String(indata, 0, indata.length, "UTF-8"));
				
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			s = sb.toString();
		}
		
		return s;
	}
	
	
	/**
	 * 停止所有请求
	 */
	public void stop()
	{
		// Clearing the map does not halt running threads. Their results and pending timeouts are
		// dropped by the handler because their indexes are gone, and request_index keeps counting
		// so new requests do not reuse an old index.
		hadReturnMap.clear();
	}
	
}
