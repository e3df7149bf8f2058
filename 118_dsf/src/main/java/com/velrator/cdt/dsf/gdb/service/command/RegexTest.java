/*
 * Prints three things about a fixed sentence: whether it matches a word-initial pattern, the words
 * split on whitespace with their count, and the sentence with each whitespace run turned into a
 * tab.
 */
package com.velrator.cdt.dsf.gdb.service.command;

public class RegexTest {
	
	public static final String EXAMPLE_TEST = "This is my small example "
			+ "string which I'm going to " + "use for pattern matching.";

	public static void main(String[] args) {

		// matches() needs the whole string to match; it is true here because the text starts with
		// the word character 'T'.
		System.out.println(EXAMPLE_TEST.matches("\\w.*"));

		String[] splitString = (EXAMPLE_TEST.split("\\s+"));
		System.out.println(splitString.length);// should be 14
		for (String string : splitString) {
			System.out.println(string);
		}

		// replace all whitespace with tabs
		System.out.println(EXAMPLE_TEST.replaceAll("\\s+", "\t"));
	}

}
