package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import java.util.Iterator;
import java.util.List;

/**
 * Class with static methods that will help to make building HTML elements
 * easy.<br>
 * It should contain basic HTML elements that are frequently needed
 * 
 *
 */
public class CommonHTMLUtils {

	public static final String HTML_SPACE = "&nbsp;";

	/**
	 * Make a two column table.<br>
	 * At the left side (first column), there will be keys or attributes, on the
	 * right side (second column) the values.<br>
	 * Means, there must be an ordering for the entries in column1 and column2
	 * data, otherwise it makes no sense to display it.<br>
	 * 
	 * 
	 * @param column1values          values for the 1st column
	 * @param column2values          values for the 2nd column
	 * @param firstEntryIsHeader     if {@code true} the 1st entry will become the
	 *                               header
	 * @param makeColumn1ValuesBold  whether to make the entries from column 1
	 *                               values bold
	 * @param borderVisible          whether to make border visible in HTML code
	 * 
	 * @return a well-formatted HTML table as a string, or {@code null} if input
	 *         is not suitable.
	 */
	public static String getTwoColumnFilledTable(List<String> column1values, List<String> column2values,
			boolean firstEntryIsHeader, boolean makeColumn1ValuesBold, boolean borderVisible) {

		// no lists given or different lengths of lists - return null
		if ((column1values == null) || (column2values == null) || (column1values.size() != column2values.size())) {
			return null;
		}

		boolean firstRowHeader = firstEntryIsHeader;
		StringBuilder table = new StringBuilder();
		table.append("<table border=\"" + ((borderVisible) ? "1" : "0") + "\">"); //$NON-NLS-1$ //$NON-NLS-2$

		// Both lists have the same size here, so the two iterators run out together.
		for (Iterator<String> itCol1 = column1values.iterator(), itCol2 = column2values.iterator(); itCol1
				.hasNext() && itCol2.hasNext();) {
			String entryCol1 = itCol1.next();
			String entryCol2 = itCol2.next();

			table.append("<tr>"); //$NON-NLS-1$
			// Only the first row may use th cells, and only when firstEntryIsHeader is set.
			table.append(firstRowHeader ? "<th>" : "<td>"); //$NON-NLS-1$ //$NON-NLS-2$

			// A non-breaking space always follows the first column, keeping the two columns apart
			// even with no border.
			if (makeColumn1ValuesBold) {
				// value to bold
				table.append("<b>" + entryCol1 + "</b>"); //$NON-NLS-1$ //$NON-NLS-2$
				table.append(HTML_SPACE);
			} else {
				table.append(entryCol1);
				table.append(HTML_SPACE);
			}
			table.append(firstRowHeader ? "</th>" : "</td>"); //$NON-NLS-1$ //$NON-NLS-2$

			table.append(firstRowHeader ? "<th>" : "<td>"); //$NON-NLS-1$ //$NON-NLS-2$
			// Values are inserted as raw HTML with no escaping, so callers may pass markup.
			table.append(entryCol2);
			table.append(firstRowHeader ? "</th>" : "</td>"); //$NON-NLS-1$ //$NON-NLS-2$

			table.append("</tr>"); //$NON-NLS-1$
			// Cleared after the first row so every later row uses td cells.
			firstRowHeader = false; // only first iteration is "1st"
		}

		table.append("</table>"); //$NON-NLS-1$

		return table.toString();
	}

	/**
	 * Wrap the text in a HTML bold tag.
	 * 
	 * @param inner text to wrap
	 * @return a HTML bold tag.
	 */
	public static String bold(String inner) {
		return "<b>" + inner + "</b>";
	}

	/**
	 * Build a HTML attribute to be added to an open tag.
	 * 
	 * @param attributeName Attribute name. Example: 'id'
	 * @param value         Attribute value. Example: 'header01'
	 * @return String adding to the html open tag. Example: id='header01'
	 */
	public static String attr(String attributeName, String value) {
		// The value is wrapped in single quotes without escaping, so a value holding a single
		// quote ends the attribute early.
		return String.format(" %s='%s'", attributeName, value);
	}

	/**
	 * Creates a button element with attributes
	 * 
	 * @param innerHtml content of the button
	 * @param attrList  attributes added to the button tag
	 * @return the button HTML
	 */
	public static String button(String innerHtml, List<String> attrList) {
		// The attributes are joined with spaces, so each list entry should be a single attribute
		// such as one from attr().
		return String.format(
				"<button style='vertical-align: bottom; "
						+ "background:none; border:none; padding-left:0;margin-left:0; cursor: pointer;' %s >%s</button>",
				String.join(" ", attrList), innerHtml);
	}

	/**
	 * Generate html space
	 * 
	 * @param count Number of space to generate
	 * @return Html space string
	 */
	public static String space(int count) {
		// A negative count makes String.repeat throw IllegalArgumentException; zero gives an empty
		// string.
		return HTML_SPACE.repeat(count);
	}

	/**
	 * Generate img tag html with additional attributes
	 * 
	 * @param imageBase64 base64 encoded PNG image data
	 * @param attrList    attributes added to the img tag
	 * @return the img HTML, or an empty string if no image data is given
	 */
	public static String image(String imageBase64, List<String> attrList) {
		// Empty image data yields no tag at all rather than a broken image.
		if (!imageBase64.isEmpty()) {
			return String.format(
					"<img src='data:image/png;base64,%s' width='16px' style='vertical-align: bottom' %s/>",
					imageBase64, String.join(" ", attrList));

		}
		return "";
	}

}
