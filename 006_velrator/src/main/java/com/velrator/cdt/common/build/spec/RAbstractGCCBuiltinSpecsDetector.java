/*
 * Discovers a GCC-style compiler's built-in include paths, framework paths and macros by reading
 * its specs output line by line. parseOptions turns each raw line into a normalized #include,
 * #framework or #define string, using the state field to remember which search list the following
 * path lines belong to. The optionParsers table then turns those strings into read-only built-in
 * entries. The command is extended with getCompilerOptions, and a hash of those options, persisted
 * as the options-hash attribute, makes validateEnvironment report a stale environment whenever the
 * options change, so discovery runs again.
 */
package com.velrator.cdt.common.build.spec;

import com.velrator.cdt.core.RCCorePlugin;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsEditableProvider;
import org.eclipse.cdt.core.language.settings.providers.IWorkingDirectoryTracker;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.cdt.internal.core.XmlUtil;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.language.settings.providers.AbstractLanguageSettingsOutputScanner;
import org.eclipse.cdt.managedbuilder.language.settings.providers.ToolchainBuiltinSpecsDetector;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Element;

/**
 * 
 * The Abstract class performs the collection of built-ins #include and define
 * as built-in settings discovery for GCC based toolchains.
 * 
 *
 */
public abstract class RAbstractGCCBuiltinSpecsDetector extends
		ToolchainBuiltinSpecsDetector implements ILanguageSettingsEditableProvider {

	/**
	 * loadAttributes and serializeAttributes both use this name, so the two must stay in step.
	 */
	private static final String ATTR_OPT_HASH = "options-hash";//NON-Nls-1$
	/**
	 * A stored -1 never equals the hash of empty options (0), so a detector with no recorded hash
	 * always rediscovers on its first validation.
	 */
	private static final int HASH_NOT_INITIALIZED = -1;

	private enum State {
		NONE, EXPECTING_LOCAL_INCLUDE, EXPECTING_SYSTEM_INCLUDE, EXPECTING_FRAMEWORKS
	}

	/**
	 * Carries across successive parseOptions calls, because path lines only make sense after the
	 * marker line that opened their list.
	 */
	private State state = State.NONE;

	// Matchers for raw GCC options parsing.

	// #define SIMPLE 123
	// #define OBJ_LIKE (1-1)
	// #define FUNC_LIKE(a) ( a )
	// #define FUNC_LIKE( a )( a )
	// #define EXTRA_SPACE (a) ((a)+1)
	private static final AbstractLanguageSettingsOutputScanner.AbstractOptionParser optionParsers[] = {
			new IncludePathOptionParser("#include \"(\\S.*)\"", "$1", ICSettingEntry.BUILTIN //$NON-NLS-1$ //$NON-NLS-2$
					| ICSettingEntry.READONLY | ICSettingEntry.LOCAL),
			new IncludePathOptionParser("#include <(\\S.*)>", "$1", ICSettingEntry.BUILTIN //$NON-NLS-1$ //$NON-NLS-2$
					| ICSettingEntry.READONLY), new IncludePathOptionParser("#framework <(\\S.*)>", "$1", ICSettingEntry.BUILTIN //$NON-NLS-1$ //$NON-NLS-2$
							| ICSettingEntry.READONLY | ICSettingEntry.FRAMEWORKS_MAC),
			new MacroOptionParser("#define\\s+(\\S*\\(.*?\\))\\s*(.*)", "$1", "$2", ICSettingEntry.BUILTIN //$NON-NLS-1$ //$NON-NLS-2$
					| ICSettingEntry.READONLY),
			new MacroOptionParser("#define\\s+(\\S*)\\s*(.*)", "$1", "$2", ICSettingEntry.BUILTIN //$NON-NLS-1$ //$NON-NLS-2$
					| ICSettingEntry.READONLY), };

	/**
	 * The function-like macro pattern is listed before the plain one: for '#define FUNC_LIKE( a )(
	 * a )' it gives name 'FUNC_LIKE( a )' and value '( a )', where the plain pattern would give
	 * 'FUNC_LIKE(' and 'a )( a )'. '#define EXTRA_SPACE (a) ((a)+1)' fails the function-like
	 * pattern because a space precedes '(', so it becomes EXTRA_SPACE with value '(a) ((a)+1)'.
	 */
	@Override
	protected AbstractLanguageSettingsOutputScanner.AbstractOptionParser[] getOptionParsers() {
		return optionParsers;
	}

	/**
	 * parseOptions must return a list, so each normalized line is wrapped as a one-element list.
	 */
	private List<String> makeList(String line) {
		List<String> list = new ArrayList<String>();
		list.add(line);
		return list;
	}

	@Override
	protected List<String> parseOptions(String line) {
		// Trimming lets the exact equals checks below match marker lines, and it strips
		// indentation from path lines.
		line = line.trim();
		// A #define is accepted whatever the current state, since it is tested before any state
		// branch.
		if ((line.startsWith("#define"))) { //$NON-NLS-1$
			return makeList(line);
		} else if (("#include \"...\" search starts here:").equals(line)) { //$NON-NLS-1$
			// Marker lines only switch state and then fall through to return null, so they never
			// become entries.
			state = State.EXPECTING_LOCAL_INCLUDE;
		} else if (("#include <...> search starts here:").equals(line)) { //$NON-NLS-1$
			state = State.EXPECTING_SYSTEM_INCLUDE;
		} else if (line.startsWith("End of search list.")) { //$NON-NLS-1$
			// Tested before the state branches, so the closing marker is not itself wrapped as a
			// path.
			state = State.NONE;
		} else if (("Framework search starts here:").equals(line)) { //$NON-NLS-1$
			state = State.EXPECTING_FRAMEWORKS;
		} else if (line.startsWith("End of framework search list.")) { //$NON-NLS-1$
			state = State.NONE;
		} else if (state == State.EXPECTING_LOCAL_INCLUDE) { // Expecting include paths after '#include "..." search
																// starts here:'
			line = "#include \"" + line + "\"";//$NON-NLS-1$ //$NON-NLS-2$
			// Example: ' /usr/local/include ' is trimmed and becomes '#include
			// "/usr/local/include"', which the first parser turns into a LOCAL built-in entry.
			return makeList(line);
		} else {
			// Suffix that marks a framework directory inside the system include list.
			String frameworkIndicator = "(framework directory)";//$NON-NLS-1$
			if (state == State.EXPECTING_SYSTEM_INCLUDE) { // Expecting include paths after '#include <...>
															// search starts here:'
				if (line.contains(frameworkIndicator)) {
					// Example: '/opt/fw (framework directory)' becomes '#framework </opt/fw>' and
					// is recorded with the FRAMEWORKS_MAC flag.
					line = "#framework <" + line.replace(frameworkIndicator, "").trim() + ">"; //$NON-NLS-1$
				} else {
					// Example: '/usr/include' becomes '#include </usr/include>', a system entry
					// without the LOCAL flag.
					line = "#include <" + line + ">";//$NON-NLS-1$ //$NON-NLS-2$
				}
				return makeList(line);
			} else if (state == State.EXPECTING_FRAMEWORKS) { // Expecting framework paths after 'Framework search
																// starts here:'
				line = "#framework <" + line.replace(frameworkIndicator, "").trim() + ">"; //$NON-NLS-1$ //$NON-NLS-2$
				// In the dedicated framework list, every line is treated as a framework, and the
				// suffix is removed if it is present.
				return makeList(line);
			}
		}
		// Reached for any line that is not a #define while the state is NONE; null means the line
		// yields no options.
		return null;
	}

	
	
	@Override
	public void startup(ICConfigurationDescription cfgDescription,IWorkingDirectoryTracker cwdTracker)
			throws CoreException {
		super.startup(cfgDescription, cwdTracker);

		// Reset after the base startup so each discovery run begins outside any search list.
		state = State.NONE;
	}

	@Override
	public void shutdown() {
		// Reset before the base shutdown so a run that stopped inside a list does not leave a
		// stale state for the next run.
		state = State.NONE;
		super.shutdown();
	}

	@Override
	public void loadAttributes(Element providerNode) {
		super.loadAttributes(providerNode);

		// Reset first, so a node without the attribute leaves -1, and the next validation forces
		// discovery.
		currentCompilerOptionsHash = HASH_NOT_INITIALIZED;
		String optHashStr = XmlUtil.determineAttributeValue(providerNode, ATTR_OPT_HASH);

		if (optHashStr != null) {
			try {
				// A malformed value is logged below, and the hash stays -1.
				currentCompilerOptionsHash = Integer.parseInt(optHashStr);
			} catch (Exception ex) {
				RCCorePlugin.log(new Status(IStatus.ERROR, RCCorePlugin.PLUGIN_ID,
						"Wrong integer format [" + optHashStr + "]", ex));//$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	@Override
	public Element serializeAttributes(Element parentElement) {

		Element elementProvider = super.serializeAttributes(parentElement);

		// Written only when recorded, so an unrecorded hash stays absent and loads back as -1.
		if (currentCompilerOptionsHash != HASH_NOT_INITIALIZED) {
			elementProvider.setAttribute(ATTR_OPT_HASH, Integer.toString(currentCompilerOptionsHash));//NON-NLS-1$
		}
		
		
		
		return elementProvider;
	}

	/**
	 * Do shallow copy - see {@link Object#clone()}. Used internally to keep
	 * consistency of the sub-classes hierarchy.
	 */
	@Override
	public RAbstractGCCBuiltinSpecsDetector cloneShallow() throws CloneNotSupportedException {
		RAbstractGCCBuiltinSpecsDetector clone = (RAbstractGCCBuiltinSpecsDetector) super.cloneShallow();
		// Carries the stored options hash to the copy, so the copy compares against the same
		// value.
		clone.currentCompilerOptionsHash = currentCompilerOptionsHash;
		return clone;
	}

	@Override
	public RAbstractGCCBuiltinSpecsDetector clone() throws CloneNotSupportedException {
		RAbstractGCCBuiltinSpecsDetector clone = (RAbstractGCCBuiltinSpecsDetector) super.clone();
		// Same hash hand-over as in cloneShallow, for the deep copy.
		clone.currentCompilerOptionsHash = currentCompilerOptionsHash;
		return clone;
	}

	/*
	 * Appends the compiler options to the resolved command.
	 */
	@Override
	protected String resolveCommand(String languageId) throws CoreException {
		String cmd = super.resolveCommand(languageId);
		StringBuilder sBuff = new StringBuilder(cmd);
		// The options are appended with no separator, so a subclass result must begin with its own
		// space, as in ' -O2'.
		sBuff.append(getCompilerOptions());
		return sBuff.toString();
	}

	/**
	 * Returns the first filtered tool whose name equals "Compiler", ignoring case, or null when
	 * none matches.
	 */
	protected ITool getCompilerTool(IConfiguration config) {
		ITool[] tool = config.getFilteredTools();
		ITool compiler_tool = null;
		for (ITool element : tool) {
			if (element.getName().compareToIgnoreCase("Compiler") == 0) //$NON-NLS-1$
			{
				compiler_tool = element;
				break;
			}
		}
		return compiler_tool;
	}

	protected IConfiguration getCurrentConfiguration() {
		// Maps the configuration description that the detector currently holds to its
		// managed-build configuration.
		return ManagedBuildManager.getConfigurationForDescription(currentCfgDescription);
	}

	protected String getCompilerOptions() {
		// The base class adds no options; the empty string hashes to 0.
		return "";//$NON-NLS-1$
	}

	/**
	 * Shared by validateEnvironment, loadAttributes, serializeAttributes and both clone methods.
	 */
	protected int currentCompilerOptionsHash = -1;

	@Override
	protected boolean validateEnvironment() {
		String options = null;
		options = getCompilerOptions();
		// A null result is treated like an empty string, since both give 0.
		int optionsHashCode = (options != null) ? options.hashCode() : 0;
		// Example: the stored value is -1 and the options are '', which hash to 0; they differ, so
		// 0 is stored and false is returned. The next call with '' matches and defers to the base
		// check, while changing the options to ' -O2' gives a new hash and returns false again.
		if (currentCompilerOptionsHash != optionsHashCode) {
			currentCompilerOptionsHash = optionsHashCode;
			// Options changed: the built-in settings have to be collected again
			return false;
		}
		return super.validateEnvironment();
	}
}
