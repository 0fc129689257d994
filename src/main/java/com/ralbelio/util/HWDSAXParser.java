/*
 * Turns XML response strings into value objects with SAX. One namespace-aware parser is built in
 * the constructor and reused by every parse method. Each method encodes the string as UTF-8,
 * parses it with a fresh handler from the xmlhandler package and returns whatever that handler
 * collected. The methods differ only in the handler they use and in what they return on failure: a
 * result code of "1", null, or an empty object.
 */
package com.ralbelio.util;

import com.ralbelio.vo.ErrorMsgClass;
import com.ralbelio.vo.MsgBody;
import com.ralbelio.vo.Questions;
import com.ralbelio.vo.ResponseNews;
import com.ralbelio.vo.ResponseNewsDetail;
import com.ralbelio.vo.User;
import com.ralbelio.vo.VersionInfo;
import com.ralbelio.vo.ZSMsgVo;
import com.ralbelio.xmlhandler.ChatMsgHandler;
import com.ralbelio.xmlhandler.ErrorMsgHandler;
import com.ralbelio.xmlhandler.MsgBodyHandler;
import com.ralbelio.xmlhandler.NewsDetailHandler;
import com.ralbelio.xmlhandler.NewsHandler;
import com.ralbelio.xmlhandler.QuestionsHandler;
import com.ralbelio.xmlhandler.UserHandler;
import com.ralbelio.xmlhandler.VersionInfoHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class HWDSAXParser {

	/**
	 * Configured once in the constructor, before the single parser below is created from it.
	 */
	private final SAXParserFactory factory;
	/**
	 * Shared by all parse methods, and each call passes a new handler, so handler state does not
	 * carry over between calls.
	 */
	private SAXParser parser;

	/**
	 * Base handler that collects element text: startDocument creates the buffer, startElement
	 * empties it and characters appends to it, so when an element ends the buffer holds the text
	 * read since the most recent start tag. Subclasses read builder in their own callbacks.
	 * characters relies on startDocument having run first, which the SAX event order provides.
	 */
	abstract class HWDXMLHandler extends DefaultHandler {
		protected StringBuilder builder;

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// Appended rather than assigned because a parser may split one text node across
			// several characters calls.
			builder.append(ch, start, length);
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			builder = new StringBuilder();
		}

		@Override
		public void startElement(String uri, String localName, String name,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, name, attributes);

			// Clearing at each start tag drops any parent text that came before this child. For
			// example, with <a>x<b>y</b></a> the buffer holds only y when b ends.
			builder.setLength(0);
		}

	}

	public HWDSAXParser() {
		factory = SAXParserFactory.newInstance();
		// the handlers match tags by localName, which only a namespace-aware parser fills in
		factory.setNamespaceAware(true);
		// keep external entities out of parsed responses where the parser supports it
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		try {
			// A failure here is rethrown unchecked, so constructing the class fails instead of
			// leaving parser null.
			parser = factory.newSAXParser();
		} catch (Exception ex) {
			System.out.println("error in initializing XML Parser..");
			throw new RuntimeException(ex);
		}
	}

    //解析接口返回的错误信息
	public ErrorMsgClass getErrorObject(String xml) {
		// Preset so that a failed parse still returns an object rather than null.
		ErrorMsgClass errMsg = new ErrorMsgClass();
		try {
			ErrorMsgHandler handler = new ErrorMsgHandler();
			System.out.println("xml:" + xml);
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
					handler);
			errMsg = handler.getErrMsg();
		} catch (Exception e) {
			// Any exception, including a NullPointerException from a null xml, marks the preset
			// object with result code "1".
			errMsg.setResultCode("1");
			e.printStackTrace();
			System.out.println("parsing exception at los part");
			System.out.println(e.getMessage());
		}
		return errMsg;
	}

	//解析更新信息
	public VersionInfo parseVersionInfo(String xml) {
		// Stays null when parsing throws, so callers must check for null. parseUserInfo,
		// parseZSMsg, parseMsgBody and parseQuestions follow the same rule.
		VersionInfo versionInfo = null;
		try {
			VersionInfoHandler handler = new VersionInfoHandler();
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
					handler);
			versionInfo = handler.getVersionInfo();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Parsing exception at ADHandler part");
		}
		return versionInfo;
	}
	//解析登录信息
	public User parseUserInfo(String xml) {
		User userInfo = null;
		try {
			UserHandler handler = new UserHandler();
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
					handler);
			userInfo = handler.getUser();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Parsing exception at userInfo part");
		}
		return userInfo;
	}
	//解析聊天信息
	public ZSMsgVo parseZSMsg(String xml) {
		ZSMsgVo zsMsgVo = null;
		try {
			ChatMsgHandler handler = new ChatMsgHandler();
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
					handler);
			zsMsgVo = handler.getZSMsgVo();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Parsing exception at Activities part");
		}
		return zsMsgVo;
	}
	//解析信息体
	public MsgBody parseMsgBody(String xml) {
		MsgBody msgbody = null;
		try {
			MsgBodyHandler handler = new MsgBodyHandler();
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
					handler);
			msgbody = handler.getMsgBody();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Parsing exception at Activities part");
		}
		return msgbody;
	}
	//解析问卷信息
	public Questions parseQuestions(String xml) {
		Questions questions = null;
		try {
			QuestionsHandler handler = new QuestionsHandler();
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
					handler);
			questions = handler.getQuestions();
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("Parsing exception at Activities part");
		}
		return questions;
	}
	
	//解析新闻列表
	public ResponseNews parseResponseNews(String xml){
		// Returned empty when a checked exception stops the parse.
		ResponseNews responseNews = new ResponseNews();
		NewsHandler newsHandler = new NewsHandler();
		// Only checked exceptions are caught here. A runtime exception, such as a
		// NullPointerException from a null xml, reaches the caller, unlike in getErrorObject.
		try {
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
					newsHandler);
			responseNews = newsHandler.getResponseNews();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseNews;
	}
	
	//解析新闻详情
	public ResponseNewsDetail parseResponseNewsDetail(String xml){
		// Follows the same pattern as parseResponseNews: an empty object on checked parse
		// failures, with runtime exceptions passed to the caller.
		ResponseNewsDetail responseNewsDetail = new ResponseNewsDetail();
		NewsDetailHandler newsDetailHandler = new NewsDetailHandler();
		try {
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")),
					newsDetailHandler);
			responseNewsDetail = newsDetailHandler.getResponseNewsDetail();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return responseNewsDetail;
	}

}
