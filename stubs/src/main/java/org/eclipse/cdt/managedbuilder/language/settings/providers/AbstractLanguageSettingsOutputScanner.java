/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.language.settings.providers.AbstractLanguageSettingsOutputScanner):
 * scans output lines (build output or the compiler's built-in specs): each line is turned into
 * options by parseOptions, and each option the option parsers match becomes a setting entry.
 * Only the members that are called. */
package org.eclipse.cdt.managedbuilder.language.settings.providers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvider;
import org.eclipse.cdt.core.language.settings.providers.IWorkingDirectoryTracker;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.core.runtime.CoreException;

public abstract class AbstractLanguageSettingsOutputScanner implements ILanguageSettingsProvider {
	private String id;
	private String name;
	protected ICConfigurationDescription currentCfgDescription;
	protected IWorkingDirectoryTracker cwdTracker;
	protected List<ICSettingEntry> detectedSettingEntries = new ArrayList<>();

	/** One setting entry taken from an option. */
	public static class SettingEntry implements ICSettingEntry {
		private final int kind;
		private final String name;
		private final String value;
		private final int flags;

		public SettingEntry(int kind, String name, String value, int flags) {
			this.kind = kind;
			this.name = name;
			this.value = value;
			this.flags = flags;
		}

		@Override
		public int getKind() {
			return kind;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getValue() {
			return value;
		}

		@Override
		public int getFlags() {
			return flags;
		}
	}

	/** Matches a whole option and makes a setting entry from the pattern's groups. */
	public abstract static class AbstractOptionParser {
		protected final int kind;
		protected final Pattern pattern;
		protected final String nameExpression;
		protected final String valueExpression;
		protected final int flags;

		protected AbstractOptionParser(int kind, String pattern, String nameExpression, String valueExpression,
				int flags) {
			this.kind = kind;
			this.pattern = Pattern.compile(pattern);
			this.nameExpression = nameExpression;
			this.valueExpression = valueExpression;
			this.flags = flags;
		}

		/** The entry the option gives; null when the pattern does not match it. */
		public ICSettingEntry parse(String option) {
			Matcher matcher = pattern.matcher(option);
			if (!matcher.matches()) {
				return null;
			}
			String parsedName = nameExpression == null ? null : matcher.replaceFirst(nameExpression);
			matcher.reset();
			String parsedValue = valueExpression == null ? null : matcher.replaceFirst(valueExpression);
			return new SettingEntry(kind, parsedName, parsedValue, flags);
		}
	}

	public static class IncludePathOptionParser extends AbstractOptionParser {
		public IncludePathOptionParser(String pattern, String nameExpression, int flags) {
			super(ICSettingEntry.INCLUDE_PATH, pattern, nameExpression, nameExpression, flags);
		}
	}

	public static class MacroOptionParser extends AbstractOptionParser {
		public MacroOptionParser(String pattern, String nameExpression, String valueExpression, int flags) {
			super(ICSettingEntry.MACRO, pattern, nameExpression, valueExpression, flags);
		}
	}

	protected abstract AbstractOptionParser[] getOptionParsers();

	/** The options one output line holds; null or empty when it holds none. */
	protected abstract List<String> parseOptions(String line);

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void startup(ICConfigurationDescription cfgDescription, IWorkingDirectoryTracker cwdTracker)
			throws CoreException {
		this.currentCfgDescription = cfgDescription;
		this.cwdTracker = cwdTracker;
		detectedSettingEntries = new ArrayList<>();
	}

	public void shutdown() {
		currentCfgDescription = null;
		cwdTracker = null;
	}

	/** Adds the entries of the line's options; true when the line gave at least one. */
	public boolean processLine(String line) {
		List<String> options = parseOptions(line);
		boolean found = false;
		if (options != null) {
			for (String option : options) {
				for (AbstractOptionParser parser : getOptionParsers()) {
					ICSettingEntry entry = parser.parse(option);
					if (entry != null) {
						detectedSettingEntries.add(entry);
						found = true;
						break;
					}
				}
			}
		}
		return found;
	}

	public List<ICSettingEntry> getSettingEntries() {
		return new ArrayList<>(detectedSettingEntries);
	}
}
