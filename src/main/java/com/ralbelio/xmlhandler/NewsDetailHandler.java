/*
 * Assembles a single ResponseNewsDetail from a news-detail document. Opening a "new" element
 * creates the detail object, and opening ResourceList creates an empty list. Closing tags copy the
 * gathered text into detail fields and append one ResourceVo per resource element. The list is
 * attached when ResourceList closes, and getResponseNewsDetail returns the result after parsing.
 */
package com.ralbelio.xmlhandler;

import com.ralbelio.vo.ResourceVo;
import com.ralbelio.vo.ResponseNewsDetail;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NewsDetailHandler extends XmlHandler {

	private ResponseNewsDetail responseNewsDetail;
	/**
	 * Attached to the detail only when its ResourceList element closes, so until then the detail
	 * has no resource list.
	 */
	private ArrayList<ResourceVo> resourceList;
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("new")) {
			responseNewsDetail = new ResponseNewsDetail();
		}else if(localName.equalsIgnoreCase("ResourceList")){
			resourceList = new ArrayList<ResourceVo>();
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		// A "new" element must open before these fields close, and ResourceList must open before
		// any resource closes, since both targets are created only in startElement.
		if (localName.equalsIgnoreCase("id")) {
			responseNewsDetail.setId(builder.toString());
		} else if (localName.equalsIgnoreCase("Title")) {
			responseNewsDetail.setTitle(builder.toString());
		} else if (localName.equalsIgnoreCase("Body")) {
			responseNewsDetail.setBody(builder.toString());
		} else if (localName.equalsIgnoreCase("MedioType")) {
			// The document spells this tag MedioType, but the value is stored through
			// setMediaType.
			responseNewsDetail.setMediaType(builder.toString());
		} else if (localName.equalsIgnoreCase("CommentCount")){
			responseNewsDetail.setCommentCount(builder.toString());
		}else if(localName.equalsIgnoreCase("Pic")){
			responseNewsDetail.setPic(builder.toString());
		} else if (localName.equalsIgnoreCase("resource")) {
			// setResource turns '+' into "%20", "%3a" into ':' and "%2f" into '/'.
			ResourceVo resource = new ResourceVo();
			resource.setResource(builder.toString());
			resourceList.add(resource);
		} else if(localName.equalsIgnoreCase("ResourceList")){
			responseNewsDetail.setResourceList(resourceList);
		} else if(localName.equalsIgnoreCase("from")){
			responseNewsDetail.setFrom(builder.toString());
		} else if(localName.equalsIgnoreCase("linkname")){
			responseNewsDetail.setLinkname(builder.toString());
		} else if(localName.equalsIgnoreCase("linkphone")){
			responseNewsDetail.setLinkphone(builder.toString());
		}
	}

	public ResponseNewsDetail getResponseNewsDetail() {
		return responseNewsDetail;
	}	
}
