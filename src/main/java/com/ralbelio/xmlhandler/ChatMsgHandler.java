/*
 * Builds one ZSMsgVo from a chat message document as SAX events arrive. An opening Msg element
 * starts a fresh object, and each closing field element copies the text gathered in the inherited
 * builder into the matching property. getZSMsgVo hands back the object once parsing ends.
 */
package com.ralbelio.xmlhandler;

import com.ralbelio.vo.ZSMsgVo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ChatMsgHandler extends XmlHandler {

	/**
	 * Replaced at each Msg start, so after a document with several Msg elements only the last
	 * message remains.
	 */
	private ZSMsgVo zsMsgVo;

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("Msg")) {
			zsMsgVo = new ZSMsgVo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Every branch writes into zsMsgVo, so a Msg element must open before any field element
		// closes.
		if (localName.equalsIgnoreCase("MsgCode")) {
			zsMsgVo.setMsgCode(builder.toString());
		} else if (localName.equalsIgnoreCase("Title")) {
			try {
				// URLDecoder turns percent escapes into UTF-8 characters and '+' into a space, so
				// "a+b%2Fc" becomes "a b/c"; Body and ReveivedEvent are decoded the same way.
				zsMsgVo.setTitle(URLDecoder.decode(builder.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (localName.equalsIgnoreCase("MsgType")) {
			zsMsgVo.setMsgType(builder.toString());
		} else if (localName.equalsIgnoreCase("From")) {
			zsMsgVo.setFrom(builder.toString());
		} else if (localName.equalsIgnoreCase("To")) {
			zsMsgVo.setTo(builder.toString());
		} else if (localName.equalsIgnoreCase("Body")) {
			try {
				zsMsgVo.setBody(URLDecoder.decode(builder.toString(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (localName.equalsIgnoreCase("Time")) {
			zsMsgVo.setTime(builder.toString());
		} else if (localName.equalsIgnoreCase("ReveivedEvent")) {
			try {
				zsMsgVo.setReceivedEvent(URLDecoder.decode(builder.toString(),
						"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else if (localName.equalsIgnoreCase("OP")) {
			zsMsgVo.setOp(builder.toString());
		} else if (localName.equalsIgnoreCase("ReadEvent")) {
			zsMsgVo.setReadEvent(builder.toString());
		} else if (localName.equalsIgnoreCase("ClickEvent")) {
			zsMsgVo.setClickEvent(builder.toString());
		}
	}

	public ZSMsgVo getZSMsgVo() {
		return zsMsgVo;
	}

}
