package com.velrator.cdt.ddsc.projectwizard.utils;

/**
 * Builds FormText markup.
 */
public class FormTextHelper {

	private final StringBuilder sb = new StringBuilder();


	/**
	 * Paragraph.
	 * @param content
	 * @return This
	 */
	public FormTextHelper para(String content) {
		// Content goes in unescaped, so any markup it holds is kept and reserved characters must
		// already be escaped.
		sb.append("<p>" + content + "</p>");
		return this;
	}

	/**
	 * List item.
	 * @param content
	 * @return This
	 */
	public FormTextHelper litem(String content) {
		sb.append("<li>" + content + "</li>");
		return this;
	}


	@Override
	public String toString() {
		// Every call wraps the text in a fresh form element, so the result can be passed straight
		// to FormText.setText with tags parsed.
		return "<form>" + sb.toString() + "</form>";
	}

}
