/* Stand-in for Eclipse CDT's utilities (org.eclipse.cdt.utils.CommandLineUtil): splits a command line
 * into its arguments. Only the members that are called. */
package org.eclipse.cdt.utils;

import java.util.ArrayList;
import java.util.List;

public class CommandLineUtil {
	/**
	 * The arguments of the line: split at blanks outside quotes; double or single quotes group and
	 * are dropped, a backslash takes the next character as it is.
	 */
	public static String[] argumentsToArray(String line) {
		List<String> args = new ArrayList<>();
		if (line == null) {
			return new String[0];
		}
		StringBuilder current = new StringBuilder();
		boolean inArg = false;
		char quote = 0;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '\\' && i + 1 < line.length() && quote != '\'') {
				current.append(line.charAt(++i));
				inArg = true;
			} else if (quote != 0) {
				if (c == quote) {
					quote = 0;
				} else {
					current.append(c);
				}
			} else if (c == '"' || c == '\'') {
				quote = c;
				inArg = true;
			} else if (Character.isWhitespace(c)) {
				if (inArg) {
					args.add(current.toString());
					current.setLength(0);
					inArg = false;
				}
			} else {
				current.append(c);
				inArg = true;
			}
		}
		if (inArg) {
			args.add(current.toString());
		}
		return args.toArray(new String[0]);
	}
}
