package com.velrator.cdt.ddsc.toolchain.arm.core.settings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A utility class to work with Toolchain settings and options.
 *
 */
public class ArmDdscToolchainSettingsUtils {

	private ArmDdscToolchainSettingsUtils() {
	}

	/**
	 * A wrapper for a command line with multiple options.<br>
	 * The options are separated by spaces 
	 *
	 */
	public static class CommandLineOptions extends OptionsString {
		
		private final static String SEPARATOR = " ";
		/**
		 * Splits on any whitespace run, while removals rejoin with a single space.
		 */
		private final static String SEPARATOR_REGEX = "\\s+";

		public CommandLineOptions(String optionsValue) {
			super(optionsValue, SEPARATOR, SEPARATOR_REGEX);
		}
	}

	/**
	 * A wrapper for a comma-separated list of options.
	 *
	 */
	public static class CommaSeparatedOptions extends OptionsString {

		private final static String SEPARATOR = ",";
		private final static String SEPARATOR_REGEX = ",";

		public CommaSeparatedOptions(String optionsValue) {
			super(optionsValue, SEPARATOR, SEPARATOR_REGEX);
		}
	}

	/**
	 * Represents the string of multiple options separated by a certain character.<br>
	 * The class can handle regular expressions to identify and remove options.<br>
	 */
	private static class OptionsString {
		private final String initialOptions;
		private String options;
		private final String separator;
		private final String separatorRegex;
		
		public OptionsString(String options, String separator, String separatorRegex) {
			this.initialOptions = options;
			this.options = options;
			this.separator = separator;
			this.separatorRegex = separatorRegex;
		}
		
		/**
		 * @return true if the content was modified 
		 */
		public boolean hasChanges() {
			// Compares against the constructor value, so adding then removing the same option
			// reports no change.
			return !initialOptions.equals(options);
		}
		

		/**
		 * Removes all occurrences of matched options. An option is identified by the regular expression {@code optionRegex}.
		 * @param optionRegex Regular expression of the option(s) to remove
		 * 
		 * @return true if an option has been removed
		 */
		public boolean removeMatchingOptions(String optionRegex) {
			// Each pass rebuilds the matcher on the shortened string; a removal can leave a
			// separator that starts the next match, e.g. "-a -a -a" needs repeated passes.
			boolean optionHasBeenRemoved = false;
			Pattern pattern = compileOptionPattern(optionRegex);
			// Matches cannot overlap, so loop until there are no more matches 
			boolean found = false;
			do {
				Matcher matcher = pattern.matcher(this.options);
				found = matcher.find();
				if (found) {
					optionHasBeenRemoved = true;
					// Keep one separator only when the match consumed one on both sides: "-x -a
					// -y" minus "-a" becomes "-x -y", while a leading or trailing match takes its
					// single separator with it.
					String separator = isBetweenSeparators(matcher) ? this.separator : "";
					this.options = this.options.substring(0, matcher.start()) + separator + this.options.substring(matcher.end());
				}
				
			} while (found);
			
			return optionHasBeenRemoved;
		}
		
		/**
		 * Adds the given {@code option} at the beginning of the options string.<br>
		 * If the option is already available, the options string remains unchanged.<br>
		 * 
		 * Note: The option is not validated (Is the syntax or option combination valid?);<br>
		 *       Its expected to do the validation in the user of this class.<br>
		 * 
		 * @param option the option to add
		 * @return true if there was a change 
		 */
		public boolean addOption(String option) {
			// The option is quoted, so characters like "+" or "." in it are matched literally, not
			// as regex syntax.
			Pattern pattern = compileOptionPattern(Pattern.quote(option));
			Matcher matcher = pattern.matcher(this.options);
			
			boolean found = matcher.find();
			if (!found) {
				// Prepends; an empty string gets no separator, so "" plus "-g" becomes "-g" rather
				// than "-g ".
				this.options = option + (this.options.isEmpty() ? "" : this.separator + this.options);
				return true;
			}
			else {
				return false;
			}
		}
		
		@Override
		public String toString() {
			return this.options;
		}
		

		private boolean isBetweenSeparators(Matcher matcher) {
			String g1 = matcher.group(1); 
			String g2 = matcher.group(2);
			
			// Groups 1 and 2 are always present once the pattern matched; each is empty only when
			// it matched a string boundary.
			return !g1.isEmpty() && !g2.isEmpty();
		}
		
		private Pattern compileOptionPattern(String optionRegex) {
			// The option must be bounded by a separator or the string edge on both sides, so "-O"
			// does not match inside "-O2".
			String regex = "(^|" + this.separatorRegex + ")" + optionRegex + "($|" + this.separatorRegex + ")";
			return Pattern.compile(regex); 
		}
	}	
}
