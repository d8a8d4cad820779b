/*
 * SAX handler that builds GoogleTrendsItem objects from a trends feed. startElement opens a new
 * item or news entry and resets the text buffer, characters collects text, and endElement stores
 * the collected text in the field that the closing tag names. The list is created in
 * startDocument, so getTrends returns null until a parse has started. An item joins the list when
 * its item tag closes, and a news entry is attached to the current item when its ht:news_item tag
 * closes.
 */
package com.miterix.browser.activity.search;

import android.text.TextUtils;

import com.miterix.browser.bean.GoogleNewsItem;
import com.miterix.browser.bean.GoogleTrendsItem;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TrendsXmlHandler extends DefaultHandler {

	private List<GoogleTrendsItem> trends = null;

	private GoogleTrendsItem currentItem = null;
	private GoogleNewsItem currentNews = null;
	/**
	 * Reset at every start tag and appended to by characters, which the parser may call several
	 * times for one text node, so endElement sees the whole text of a leaf element.
	 */
	private StringBuilder textBuffer = new StringBuilder();

	public List<GoogleTrendsItem> getTrends() {
		return trends;
	}

	@Override
	public void characters(char[] xmlText, int start, int length) throws SAXException {
		super.characters(xmlText, start, length);
		textBuffer.append(xmlText, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String tagName) throws SAXException {
		super.endElement(uri, localName, tagName);
		if ("item".equals(tagName)) {
			trends.add(currentItem);  
            currentItem = null;  
		} else if ("ht:news_item".equals(tagName)) {
			if(currentNews!=null)
				currentItem.addGoogleNewsItems(currentNews);  
            currentNews = null;  
		} else if (currentItem != null) {
			String content = textBuffer.toString();
			if (TextUtils.isEmpty(content))
				return;

			if ("title".equals(tagName)) {
				currentItem.title = content;
			} else if ("ht:approx_traffic".equals(tagName)) {
				currentItem.traffic_num = content;
			} else if ("description".equals(tagName)) {
				currentItem.description = content;
			} else if ("link".equals(tagName)) {
				currentItem.link = content;
			} else if ("pubDate".equals(tagName)) {
				currentItem.pubDate = content;
			} else if ("ht:picture".equals(tagName)) {
				currentItem.picture = content;
			} else if ("ht:news_item_title".equals(tagName)) {
				currentNews.news_item_title = content;
			} else if ("ht:news_item_snippet".equals(tagName)) {
				currentNews.news_item_snippet = content;
			} else if ("ht:news_item_url".equals(tagName)) {
				currentNews.news_item_url = content;
			}

		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		trends = new ArrayList<GoogleTrendsItem>();
	}

	@Override
	public void startElement(String uri, String localName, String tagName, Attributes attributes)
			throws SAXException {
		super.startElement(uri, localName, tagName, attributes);
		if ("item".equals(tagName)) {
			currentItem = new GoogleTrendsItem();
		} else if ("ht:news_item".equals(tagName)) {
			currentNews = new GoogleNewsItem();
		}
		textBuffer.setLength(0);
	}

}
