/*
 * Parses a trends XML feed into a list of GoogleTrendsItem objects, and holds a static table that
 * maps integer keys to short string codes. parseTrends builds a SAX parser, gives the stream and a
 * new TrendsXmlHandler to it, closes the stream and returns the list the handler collected. The
 * table is filled once when the class loads and is shared by all code that reads it.
 */
package com.miterix.browser.activity.search;

import com.miterix.browser.bean.GoogleTrendsItem;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class GoogleTrendsParser {
	
	public GoogleTrendsParser(){
		
	}
	
	/**
	 * The map is public, static and mutable, so every reader sees the same entries. Several keys
	 * share a value: for example, 310 through 316 all give "p1", and 440 and 441 both give "p4".
	 */
	public static Map<Integer,String> countryCodes = new HashMap<Integer, String>();
	
	static{
		countryCodes.put(722, "p30");
		countryCodes.put(602, "p29");
		countryCodes.put(232, "p44");
		countryCodes.put(505, "p8");
		countryCodes.put(724, "p18");
		countryCodes.put(206, "p41");
		countryCodes.put(260, "p31");
		countryCodes.put(238, "p49");
		countryCodes.put(262, "p15");
		countryCodes.put(250, "p14");
		countryCodes.put(208, "p16");
		countryCodes.put(515, "p25");
		countryCodes.put(244, "p50");
		countryCodes.put(732, "p32");
		countryCodes.put(450, "p23");
		countryCodes.put(204, "p17");
		countryCodes.put(302, "p13");
		countryCodes.put(230, "p43");
		countryCodes.put(639, "p37");
		countryCodes.put(226, "p39");
		countryCodes.put(502, "p34");
		countryCodes.put(334, "p21");
		countryCodes.put(655, "p40");
		countryCodes.put(621, "p52");
		countryCodes.put(242, "p51");
		countryCodes.put(268, "p47");
		countryCodes.put(441, "p4");
		countryCodes.put(440, "p4");
		countryCodes.put(240, "p42");
		countryCodes.put(228, "p46");
		countryCodes.put(420, "p36");
		countryCodes.put(466, "p12");
		countryCodes.put(520, "p33");
		countryCodes.put(286, "p24");
		countryCodes.put(255, "p35");
		countryCodes.put(202, "p48");
		countryCodes.put(214, "p26");
		countryCodes.put(454, "p10");
		countryCodes.put(525, "p5");
		countryCodes.put(216, "p45");
		countryCodes.put(425, "p6");
		countryCodes.put(222, "p27");
		countryCodes.put(404, "p3");
		countryCodes.put(405, "p3");
		countryCodes.put(406, "p3");
		countryCodes.put(510, "p19");
		countryCodes.put(235, "p9");
		countryCodes.put(234, "p9");
		countryCodes.put(452, "p28");
		countryCodes.put(730, "p38");
		
		countryCodes.put(310, "p1");
		countryCodes.put(311, "p1");
		countryCodes.put(312, "p1");
		countryCodes.put(313, "p1");
		countryCodes.put(314, "p1");
		countryCodes.put(315, "p1");
		countryCodes.put(316, "p1");
		
		countryCodes.put(460, "bd");
		countryCodes.put(461, "bd");
	}
	
	/**
	 * Returns the handler's list on success. If creating the parser, parsing or closing throws,
	 * the exception is printed and null is returned, so callers must check for null. The stream is
	 * closed here after a successful parse, so the caller should not read it afterwards.
	 */
	public static List<GoogleTrendsItem> parseTrends(InputStream inputStream) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser saxParser = factory.newSAXParser();
			TrendsXmlHandler xmlHandler = new TrendsXmlHandler();

			saxParser.parse(inputStream, xmlHandler);
			inputStream.close();
			return xmlHandler.getTrends();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
