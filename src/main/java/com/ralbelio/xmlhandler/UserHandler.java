/*
 * Fills a User from a profile response. Opening Response creates the user and sets nine optional
 * fields to empty strings. Closing tags then overwrite fields with the gathered text, and getUser
 * returns the result.
 */
package com.ralbelio.xmlhandler;

import com.ralbelio.vo.User;

import org.xml.sax.SAXException;

public class UserHandler extends XmlHandler {

	/**
	 * Package-private and replaced at each Response start, so the getter returns the user from the
	 * last Response.
	 */
	User user;
	/**
	 * characters and startDocument add nothing to the inherited behaviour.
	 */
	public void characters(char[] ch, int start, int length)
			throws org.xml.sax.SAXException {
		super.characters(ch, start, length);
	};

	public void startDocument() throws org.xml.sax.SAXException {
		super.startDocument();
	};

	public void startElement(String uri, String localName, String name,
			org.xml.sax.Attributes attributes)
			throws org.xml.sax.SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("Response")) {
			// Presetting means these fields read "" whenever the response leaves out their
			// element, instead of whatever default User gives them.
			user = new User();
			user.setzzmm("");
			user.setPhone1("");
			user.setPhone2("");
			user.setQQ("");
			user.setWeixin("");
			user.setCompany_name("");
			user.setCollege("");
			user.setMajor("");
			user.setClasses("");
		} 
	};

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		// Every branch writes into user, so Response must open before any of these elements
		// closes; tag names are compared ignoring case.
		if (localName.equalsIgnoreCase("name")) {
			user.setUserName(builder.toString());
		}else if(localName.equalsIgnoreCase("DayOfBirth")){
			user.setDayOfBirth(builder.toString());
		}else if(localName.equalsIgnoreCase("Sex")){
			user.setSex(builder.toString());
		}else if(localName.equalsIgnoreCase("dis-pix")){
			// The hyphenated tag dis-pix is stored through setDispix.
			user.setDispix(builder.toString());
		}else if(localName.equalsIgnoreCase("majorId")){
			user.setMajorId(builder.toString());
		}else if(localName.equalsIgnoreCase("access_token")){
			user.setAccess_Token(builder.toString());
		}else if(localName.equalsIgnoreCase("usertype")){
			user.setusertype(builder.toString());
		}else if(localName.equalsIgnoreCase("usernc")){
			user.setUserNc(builder.toString());
		}else if(localName.equalsIgnoreCase("isLd")){
			// Because matching ignores case, isLD and ISLD also land in this branch.
			user.setisLD(builder.toString());
		}else if(localName.equalsIgnoreCase("zzmm")){
			user.setzzmm(builder.toString());
		}else if(localName.equalsIgnoreCase("Phone1")){
			user.setPhone1(builder.toString());
		}else if(localName.equalsIgnoreCase("Phone2")){
			user.setPhone2(builder.toString());
		}else if(localName.equalsIgnoreCase("QQ")){
			user.setQQ(builder.toString());
		}else if(localName.equalsIgnoreCase("Weixin")){
			user.setWeixin(builder.toString());
		}else if(localName.equalsIgnoreCase("Company_name")){
			user.setCompany_name(builder.toString());
		}else if(localName.equalsIgnoreCase("College")){
			user.setCollege(builder.toString());
		}else if(localName.equalsIgnoreCase("Major")){
			user.setMajor(builder.toString());
		}else if(localName.equalsIgnoreCase("Classes")){
			user.setClasses(builder.toString());
		}
	}

	public User getUser() {
		return user;
	}
	
}
