/*
 * Stand-in for the workflow platform's XMLParser, which the platform hands to this connector at
 * run time. Only what CallHandler calls: the text of a tag of the request.
 */
package com.garlevel.formApplet;

public class XMLParser {

	private final String xml;

	public XMLParser(String xml) {
		this.xml = xml == null ? "" : xml;
	}

	/**
	 * Returns the text between the first <tag> and its </tag>, or "" when the tag is absent.
	 */
	public String getValueOf(String tag) {
		String open = "<" + tag + ">";
		int start = xml.indexOf(open);
		if (start < 0)
			return "";
		start += open.length();
		int end = xml.indexOf("</" + tag + ">", start);
		return end < 0 ? "" : xml.substring(start, end);
	}
}
