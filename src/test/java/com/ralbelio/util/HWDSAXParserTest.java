/*
 * Tests HWDSAXParser directly on XML strings, with no server involved. It checks which result code
 * each root element gives, the reading of the version fields, and the decoding of a pushed
 * message's Title and Body.
 */
package com.ralbelio.util;

import static org.junit.Assert.assertEquals;

import com.ralbelio.vo.ErrorMsgClass;
import com.ralbelio.vo.VersionInfo;
import com.ralbelio.vo.ZSMsgVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The XML handlers on answers shaped as their callers read them. */
@RunWith(RobolectricTestRunner.class)
public class HWDSAXParserTest {

	private final HWDSAXParser parser = new HWDSAXParser();

	@Test
	public void aResponseIsASuccessAndAnErrorResponseCarriesItsCodeAndMessage() {
		// A Response root gives "0". An error_response root gives "1" together with its code and
		// message, and so does text that is not XML.
		assertEquals("0", parser.getErrorObject("<Response><msg>ok</msg></Response>").getResultCode());
		ErrorMsgClass err = parser.getErrorObject(
				"<error_response><code>4001</code><msg>原密码不正确！</msg></error_response>");
		assertEquals("1", err.getResultCode());
		assertEquals("4001", err.getCode());
		assertEquals("原密码不正确！", err.getMsg());
		assertEquals("1", parser.getErrorObject("not xml").getResultCode());
	}

	@Test
	public void theVersionAnswerIsReadFieldByField() {
		VersionInfo info = parser.parseVersionInfo("<Response><number>1.1</number><MustUpdate>false</MustUpdate>"
				+ "<URL>http://127.0.0.1:18080/CampusUpdate.apk</URL><HasNewVersion>true</HasNewVersion></Response>");
		assertEquals("1.1", info.getNumber());
		assertEquals("true", info.getHasNewVersion());
		assertEquals("false", info.getMustUpdate());
		assertEquals("http://127.0.0.1:18080/CampusUpdate.apk", info.getURL());
	}

	@Test
	public void aPushedMessageHasItsTitleAndBodyUrlDecoded() {
		// The Title and Body arrive percent-encoded and are compared after decoding; From is not
		// checked.
		ZSMsgVo vo = parser.parseZSMsg("<Msg><MsgCode>m1</MsgCode><MsgType>Chat</MsgType><From>10010</From>"
				+ "<Title>%E4%BD%A0%E5%A5%BD</Title><Body>a%20b</Body></Msg>");
		assertEquals("m1", vo.getMsgCode());
		assertEquals("Chat", vo.getMsgType());
		assertEquals("你好", vo.getTitle());
		assertEquals("a b", vo.getBody());
	}
}
