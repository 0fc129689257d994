/*
 * Turns a news-list document into a ResponseNews. Response creates the result and News creates an
 * empty item list. Each "new" element creates a NewsItemVo that collects its child fields and is
 * appended to the list when it closes. Closing News attaches the whole list to the result.
 */
package com.ralbelio.xmlhandler;

import com.ralbelio.vo.NewsItemVo;
import com.ralbelio.vo.ResponseNews;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class NewsHandler extends XmlHandler {

	private ResponseNews responseNews;
	/**
	 * Holds the item currently being filled until its closing tag adds it to newsItemVos.
	 */
	private NewsItemVo newsItemVo;
	private List<NewsItemVo> newsItemVos;
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if(localName.equalsIgnoreCase("Response")){
			responseNews = new ResponseNews();
		}else if(localName.equalsIgnoreCase("News")){
			newsItemVos = new ArrayList<NewsItemVo>();
		}else if(localName.equalsIgnoreCase("new")){
			newsItemVo = new NewsItemVo();
		}
	}
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equalsIgnoreCase("Count")){
			// Integer.valueOf needs plain decimal text such as "12"; empty or non-numeric text
			// throws NumberFormatException out of endElement.
			responseNews.setCount(Integer.valueOf(builder.toString()));
		} else if(localName.equalsIgnoreCase("id")){
			newsItemVo.setId(builder.toString());
		} else if(localName.equalsIgnoreCase("Title")){
			newsItemVo.setTitle(builder.toString());
		} else if(localName.equalsIgnoreCase("IsClose")){
			// The IsClose element is stored as the item's status.
			newsItemVo.setStatus(builder.toString());
		} else if(localName.equalsIgnoreCase("summary")){
			newsItemVo.setSummary(builder.toString());
		} else if(localName.equalsIgnoreCase("addtime")){
			newsItemVo.setAddTime(builder.toString());
		} else if(localName.equalsIgnoreCase("MedioType")){
			newsItemVo.setMedioType(builder.toString());
		} else if(localName.equalsIgnoreCase("CommentCount")){
			newsItemVo.setCommentCount(builder.toString());
		} else if(localName.equalsIgnoreCase("Pic")){
			newsItemVo.setPicture(builder.toString());
		} else if(localName.equalsIgnoreCase("bigPic")){
			newsItemVo.setBigPicture(builder.toString());
		} else if(localName.equalsIgnoreCase("from")){
			newsItemVo.setFrom(builder.toString());
		} else if(localName.equalsIgnoreCase("new")){
			// For example, two "new" elements inside News yield a list of two items in document
			// order.
			newsItemVos.add(newsItemVo);
		} else if(localName.equalsIgnoreCase("News")){
			responseNews.setNewsItemVos(newsItemVos);
		} 
	}
	public ResponseNews getResponseNews() {
		return responseNews;
	}	
}
