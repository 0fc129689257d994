/*
 * A SAX handler that fills one MsgBody per document. startDocument creates a fresh object, and
 * each closing ID or Theme element, matched ignoring case, stores the text the base class
 * collected since the latest start tag.
 */
package com.ralbelio.xmlhandler;

import com.ralbelio.vo.MsgBody;

import org.xml.sax.SAXException;

/**
 * Builds a MsgBody from a message body's XML: its ID and Theme elements.
 */
public class MsgBodyHandler extends XmlHandler {

	private MsgBody msgBody;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		msgBody = new MsgBody();
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// A repeated ID or Theme overwrites the earlier value.
		if (localName.equalsIgnoreCase("ID")) {
			msgBody.setId(builder.toString());
		} else if (localName.equalsIgnoreCase("Theme")) {
			msgBody.setTheme(builder.toString());
		}
	}

	public MsgBody getMsgBody() {
		return msgBody;
	}
}
