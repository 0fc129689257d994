/*
 * A SAX handler that creates a VersionInfo when a Response element opens. Each known child's text
 * is copied into the matching field when that child closes, with names compared ignoring case.
 * Closing tags before any Response are skipped. A second Response replaces the object, discarding
 * fields already read.
 */
package com.ralbelio.xmlhandler;

import com.ralbelio.vo.VersionInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Builds a VersionInfo from the Newappversionget reply: one element per field inside Response,
 * tag names matched case-insensitively.
 */
public class VersionInfoHandler extends XmlHandler {

	private VersionInfo versionInfo;

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("Response")) {
			versionInfo = new VersionInfo();
		}
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		if (versionInfo == null) {
			return;
		}
		// The builder was cleared at the latest start tag, so for a leaf element this is exactly
		// its text. Names that match no field, Response included, are ignored.
		String value = builder.toString();
		if (localName.equalsIgnoreCase("number")) {
			versionInfo.setNumber(value);
		} else if (localName.equalsIgnoreCase("OS")) {
			versionInfo.setOS(value);
		} else if (localName.equalsIgnoreCase("ReleaseDate")) {
			versionInfo.setReleaseDate(value);
		} else if (localName.equalsIgnoreCase("Note")) {
			versionInfo.setNote(value);
		} else if (localName.equalsIgnoreCase("versionNeedUpgrade")) {
			versionInfo.setVersionNeedUpgrade(value);
		} else if (localName.equalsIgnoreCase("MustUpdate")) {
			versionInfo.setMustUpdate(value);
		} else if (localName.equalsIgnoreCase("URL")) {
			versionInfo.setURL(value);
		} else if (localName.equalsIgnoreCase("HasNewVersion")) {
			versionInfo.setHasNewVersion(value);
		}
	}

	/**
	 * Null when the reply held no Response.
	 */
	public VersionInfo getVersionInfo() {
		return versionInfo;
	}
}
