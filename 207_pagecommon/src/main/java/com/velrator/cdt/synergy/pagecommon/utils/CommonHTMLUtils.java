package com.velrator.cdt.synergy.pagecommon.utils;

import java.util.ArrayList;
import java.util.Iterator;

public class CommonHTMLUtils {

	public static final String HTML_SPACE = "&nbsp;";

	/**
	 *  Creates a table where each line is like:
	 *   +---------------------------------------+
	 *   | Column1 [HTML Space] | Column2        | 
	 *   +---------------------------------------+
	 * 
	 * @param column1values
	 * @param column2values
	 * @param firstEntryIsHeader
	 * @param makeColumn1ValuesBold
	 * @param showBorders
	 * @return String or <code>null</code> if column inputs are null or do not have the same length.
	 */
	public static String getTwoColumnFilledTable(ArrayList<String> column1values, ArrayList<String> column2values, boolean firstEntryIsHeader, boolean makeColumn1ValuesBold, boolean showBorders) {
		// Rows are paired by position, so both columns must have the same number of entries.
		if ((column1values == null) || (column2values == null) || (column1values.size() != column2values.size())) {
			return null;
		}
		StringBuilder str = new StringBuilder();
		boolean headerEntry = firstEntryIsHeader;
		
		str.append("<table border=\"" + (showBorders ? "1" : "0") + "\">");
		Iterator<String> col1Iterator = column1values.iterator();
		Iterator<String> col2Iterator = column2values.iterator();
		// Values are appended without HTML escaping, so markup in the values is rendered as
		// markup.
		while(col1Iterator.hasNext() && col2Iterator.hasNext()) {
			String col1 = col1Iterator.next();
			String col2 = col2Iterator.next();
			
			str.append("<tr>");
				// When the first entry is a header, both of its cells become th elements.
				str.append(headerEntry ? "<th>" : "<td>");
					if (makeColumn1ValuesBold) {
						str.append("<b>" + col1 + "</b>");
						// The non-breaking space keeps column 1 text from butting against column 2
						// whether or not it is bold.
						str.append("&nbsp;"); // Add a space before start of col2 value
					}
					else {
						str.append(col1);
						str.append("&nbsp;"); // Add a space before start of col2 value
					}
				str.append(headerEntry ? "</th>" : "</td>");
				str.append(headerEntry ? "<th>" : "<td>");
					str.append(col2);
				str.append(headerEntry ? "</th>" : "</td>");
			str.append("</tr>");

			headerEntry = false; // Only first iteration it may be a header entry.
		}
		str.append("</table>");
		
		return str.toString();
	}
}
