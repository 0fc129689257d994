/*
 * Parses a service reply into an ErrorMsgClass, creating a fresh one at the start of each document
 * so results do not mix between parses. Closing tags fill code, msg, sub_code and sub_msg from the
 * gathered text.
 */
package com.ralbelio.xmlhandler;

import com.ralbelio.vo.ErrorMsgClass;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ErrorMsgHandler extends XmlHandler {

	private ErrorMsgClass errMsg;

	public ErrorMsgClass getErrMsg() {
		return errMsg;
	}
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		errMsg = new ErrorMsgClass();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// resultCode becomes "1" when an error_response element closes and "0" when a Response
		// element closes; if both appear, the one closing last wins.
		if(localName.equalsIgnoreCase("error_response")){
			errMsg.setResultCode("1");
		}else if(localName.equalsIgnoreCase("Response")){
			errMsg.setResultCode("0");
		}else if(localName.equalsIgnoreCase("code")){
			errMsg.setCode(builder.toString());
		}else if(localName.equalsIgnoreCase("msg")){
			errMsg.setMsg(builder.toString());
		}else if(localName.equalsIgnoreCase("sub_code")){
			errMsg.setSubCode(builder.toString());
		}else if(localName.equalsIgnoreCase("sub_msg")){
			errMsg.setSubMsg(builder.toString());
		}
	}

	
}
