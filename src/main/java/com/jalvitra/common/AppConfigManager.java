/*
 * Loads the settings for one named environment from the compiled XML resource R.xml.appconfig into
 * an AppConfigInfo. getAppConfigByEnviorment calls getNodeValue once per field. Each call opens a
 * fresh parser and walks the document looking for an Enviorment tag whose value attribute matches.
 * It then takes the text of the first following tag with the wanted name. A node that is not found
 * comes back as an empty string rather than null.
 */
package com.jalvitra.common;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.ralbelio.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AppConfigManager {
	
	private static final String EnviormentNodeName = "Enviorment";

	/**
	 * 根据环境类型获取配置数据项
	 */
	public static AppConfigInfo getAppConfigByEnviorment(Context cxt,String enviorment){
		
		AppConfigInfo app = null;
		// The object is created before any lookup, so if a lookup throws, the partly filled object
		// is still returned; null comes back only if the constructor itself fails.
		try {
			app = new AppConfigInfo();
			app.setAppName(getNodeValue(cxt, enviorment, "AppName"));
			app.setAppVersion(getNodeValue(cxt, enviorment, "Version"));
			app.setAppReleasDate(getNodeValue(cxt, enviorment, "ReleaseDate"));
			app.setAppChannel(getNodeValue(cxt, enviorment, "Channel"));
			app.setAreaFlag(getNodeValue(cxt, enviorment, "AreaFlag"));
			app.setRestfulServer(getNodeValue(cxt, enviorment, "RestfulServer"));
			app.setRestfulServerIP(getNodeValue(cxt, enviorment, "RestfulServerIP"));
			app.setMobileServer(getNodeValue(cxt, enviorment, "MobileServer"));
			app.setWebDetailServer(getNodeValue(cxt, enviorment, "WebDetailServer"));
			app.setRestfuAppKey(getNodeValue(cxt, enviorment, "RestfuAppKey"));
			app.setXMPPServer(getNodeValue(cxt, enviorment, "XMPPServer"));
			app.setXMPPort(getNodeValue(cxt, enviorment, "XMPPort"));
			app.setXMPPort1(getNodeValue(cxt, enviorment, "XMPPort1"));
			app.setXMPPLoginPrefix(getNodeValue(cxt, enviorment, "XMPPLoginPrefix"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return app;
	}
	
	
	/**
	 * 根据环境类型获取配置节点值
	 * @param enviorment 配置环境类型
	 * @param configNodeName 配置文件节点名称
	 */
	private static String getNodeValue(Context cxt,String enviorment,String configNodeName){
		
		String value = "";
		
		XmlResourceParser appconfigXmlParser = cxt.getResources().getXml(R.xml.appconfig);
        
        if(appconfigXmlParser != null){
        	try {
        		int event = appconfigXmlParser.getEventType();
        		boolean isEnviormentNode = false;
        		while(event != XmlPullParser.END_DOCUMENT){
        			switch (event) {
        			case XmlPullParser.START_TAG:
        				String tagName = appconfigXmlParser.getName();
        				if(tagName.equalsIgnoreCase(EnviormentNodeName)){
        					String enviormentNode = appconfigXmlParser.getAttributeValue(null, "value");
        					if(enviormentNode != null && !enviormentNode.equals("")){
        						// Both the tag name and the attribute are compared
        						// case-insensitively, so a call with "test" matches an Enviorment
        						// tag whose value is "Test".
        						if(enviormentNode.equalsIgnoreCase(enviorment)){
        							isEnviormentNode = true;
        						}
        					}
        				}else if(tagName.equalsIgnoreCase(configNodeName) && isEnviormentNode){
        					// nextText reads the element's text and leaves the parser on its end
        					// tag; only "\n" characters are then removed, so spaces, tabs and "\r"
        					// stay in the value.
        					value = appconfigXmlParser.nextText();
        					if(value != null && !value.equals("")){
        						value = value.replace("\n", "");
        					}
        					// Clearing the flag means later tags with the same name are ignored
        					// until another matching Enviorment tag is seen.
        					isEnviormentNode = false;
        				}
        				break;
        			default:
        				break;
        			}
        			event = appconfigXmlParser.next();
        		}
        	} catch (XmlPullParserException e) {
        		e.printStackTrace();
        	} catch (IOException e) {
        		e.printStackTrace();
        	} finally {
        		// The parser is closed on every path, which matters because each lookup opens its
        		// own parser.
        		appconfigXmlParser.close();
        	}
        }
		
		return value;
	}
}
