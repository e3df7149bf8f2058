package com.velrator.cdt.launch.dsf.ui;

import java.util.regex.Pattern;

/**
 * Auto-completion of a combo's text from its items; {@link StringMatcher} tells which items fit
 * what was typed.
 */
public class ComboAutoCompleteField {

	/**
	 * Matches text against a pattern where '*' stands for any characters and '?' for one
	 * character (unless wildcards are ignored, when the pattern is plain text).
	 */
	public static class StringMatcher {

		private final Pattern fPattern;

		public StringMatcher(String pattern, boolean ignoreCase, boolean ignoreWildCards) {
			StringBuilder regex = new StringBuilder();
			for (char c : pattern.toCharArray()) {
				if (!ignoreWildCards && c == '*') {
					regex.append(".*"); //$NON-NLS-1$
				} else if (!ignoreWildCards && c == '?') {
					regex.append('.');
				} else {
					regex.append(Pattern.quote(String.valueOf(c)));
				}
			}
			fPattern = Pattern.compile(regex.toString(),
					Pattern.DOTALL | (ignoreCase ? Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE : 0));
		}

		/** Whether the whole text fits the pattern; null never fits. */
		public boolean match(String text) {
			return text != null && fPattern.matcher(text).matches();
		}
	}
}
