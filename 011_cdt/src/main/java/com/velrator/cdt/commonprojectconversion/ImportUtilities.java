/*
 * Converts command-line option strings from an imported common project into CDT managed-build
 * settings, and lays out the imported files in the new project. Option strings are matched against
 * a tool's IOption definitions by true or false command, by the command of each enumerated value,
 * by prefix, or by category. The value is then written through setOptionValue, which routes to the
 * file-level resource info or to the configuration. The option handlers remove the strings they
 * consume, so whatever is left can be stored as user options. Other helpers rewrite path lists
 * with ${ProjDirPath}, link source files into virtual folders, and mark unlisted or excluded
 * resources as excluded in configuration source entries.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.model.CoreModel;
import org.eclipse.cdt.core.settings.model.CSourceEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICProjectDescription;
import org.eclipse.cdt.core.settings.model.ICSettingEntry;
import org.eclipse.cdt.core.settings.model.ICSourceEntry;
import org.eclipse.cdt.core.settings.model.util.CDataUtil;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFileInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.macros.BuildMacroException;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Every member is static and the constructor is private, so the class is used only through its
 * static methods and the two placeholder maps built at class load.
 */
public class ImportUtilities {
	/**
	 * Base id suffixes of options that are skipped when processing options with
	 * an empty command in CC-RX projects.
	 */
	private static final List<String> ignoredCommand = Arrays.asList("ri600PreinitMrc", "alias", "base");
	/**
	 * Matches one or more backslashes or forward slashes at the very start of a string; for
	 * example "\\obj\\a.obj" becomes "obj\\a.obj" once it is stripped, and inner separators are
	 * kept.
	 */
	private static final String PATTERN = "^(\\\\|/)+";
	private static final String HYPHEN_INPUT = "-input=";
	public static final String HYPHEN_OUTPUT = "-output=";
	public static final String HYPHEN_SECTION = "-section=";
	public static final String HYPHEN_NOSTUFF = "-nostuff=";
	public static final String HYPHEN_HEAD = "-head=";
	public static final String HYPHEN_LOGO = "-logo";
	public static final String HYPHEN_INLINE = "-inline=";
	public static final String HYPHEN_LOOP = "-loop=";
	public static final String HYPHEN_ADD = "_add=";
	public static final String HYPHEN_REMOVE = "_remove=";
	/**
	 * Build output folder of the active configuration under the project; it is both the
	 * replacement for ${ConfigDir} and the suffix that marks an -obj_path option to drop in
	 * setUserDefinedOptions.
	 */
	private static final String BUILD_OUPUT_LOC = "${workspace_loc:/${ProjName}/${ConfigName}}";
	/**
	 * Only reachable through getInputFilesSupport, which returns a modifiable copy.
	 */
	private static final List<String> INPUT_FILES_SUPPORT = Arrays.asList("obj", "lib", "rel");
	private static final String HYPHEN_PROJECT_DIR = "ProjDirPath";
	private static final String HYPHEN_PROJECT_PATH_QUOTE = "${ProjDirPath}";
	private static final String HYPHEN_PROJECT_NAME = "ProjName";
	private static final String HYPHEN_PROJECT_NAME_QUOTE = "${ProjName}";
	private static final String WORKSPACE_LOC_PROJNAME = "${workspace_loc:/${ProjName}}";
	public static final String MACRO_CURLY_BRACE = "${";
	public static final String MACRO_PARENTHESIC = "$(";
	public static final String OPEN_CURLY_BACKET = "{";
	public static final String CLOSE_CURLY_BACKET = "}";
	/**
	 * Both maps are created once during class initialisation and wrapped as unmodifiable, so the
	 * getters below hand out the same read-only instances to every caller.
	 */
	private static final Map<String, String> mapPlaceHolderConvert = createConvertingMap();
	private static final Map<String, String> mapPlaceHolder = createPlaceHolderMap();
	/**
	 * A single lowercase letter at the end of the string; convertToolchain removes it, e.g.
	 * "v1.02a" becomes "v1.02".
	 */
	private static final String PLACEHOLDER_PATTERN = "[a-z]$";
	/**
	 * Full id of one enumerated value; handleEnumOptEmpty compares it case-insensitively with the
	 * id of each applicable value before writing that value.
	 */
	private static final String COMPILER_OPTION_INPUT_CHARCODE_SJIS = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inputCharCode.sjis";

	/**
	 * OptForbid list for check optimize link option
	 */
	private static final List<String> forbidLinkerOpt = Arrays.asList("-symbol_forbid=", "-samecode_forbid",
			"-section_forbid", "-absolute_forbid=");
	/**
	 * The Java escape yields a single trailing backslash, so this matches "-cref=${ConfigName}\"
	 * followed by a file name.
	 */
	private static final String CREF_INSIDE_CONFIG_FOLDER = "-cref=${ConfigName}\\";
	private static final String CREF_PREFIX = "-cref=";

	private ImportUtilities() {
		// Hide public constructor
	}

	/**
	 *
	 * @return if key of current placeholder macro, return new placeholder macro
	 */
	private static Map<String, String> createConvertingMap() {
		// Keys are all distinct, so putIfAbsent acts as a plain put here. Several keys share a
		// target: both file-path placeholders map to ${selected_resource_loc}, and every
		// project-directory placeholder maps to the workspace location of ${ProjName}. The
		// FileLeaf and FileExt targets are make-style $(...) expressions rather than ${...}
		// macros.
		Map<String, String> placeHolderConverting = new HashMap<>();
		placeHolderConverting.putIfAbsent("${FilePath}", "${selected_resource_loc}");
		placeHolderConverting.putIfAbsent("${FileRelativePath}", "${selected_resource_loc}");
		placeHolderConverting.putIfAbsent("${FileDir}", "${selected_resource_path}");
		placeHolderConverting.putIfAbsent("${FileName}", "${selected_resource_name}");
		placeHolderConverting.putIfAbsent("${FileLeaf}", "$(basename $(<F))");
		placeHolderConverting.putIfAbsent("${FileExt}", "$(suffix $(<F))");
		placeHolderConverting.putIfAbsent("${MainProjectDir}", WORKSPACE_LOC_PROJNAME);
		placeHolderConverting.putIfAbsent("${MainProjectName}", HYPHEN_PROJECT_NAME_QUOTE);
		placeHolderConverting.putIfAbsent("${ProjectDir}", WORKSPACE_LOC_PROJNAME);
		placeHolderConverting.putIfAbsent("${ProjectName}", HYPHEN_PROJECT_NAME_QUOTE);
		placeHolderConverting.putIfAbsent("${BuildModeName}", "${ConfigName}");
		placeHolderConverting.putIfAbsent("${ConfigDir}", BUILD_OUPUT_LOC);
		placeHolderConverting.putIfAbsent("${TempDir}", "${TEMP}");
		placeHolderConverting.putIfAbsent("${WinDir}", "${windir}");
		placeHolderConverting.putIfAbsent("${ActiveProjectDir}", WORKSPACE_LOC_PROJNAME);
		placeHolderConverting.putIfAbsent("${ActiveProjectName}", HYPHEN_PROJECT_NAME_QUOTE);
		// Callers of getMapplaceholderconvert receive this wrapper, so any put or remove on it
		// throws UnsupportedOperationException.
		return Collections.unmodifiableMap(placeHolderConverting);
	}

	/**
	 *
	 * @return if key of current placeholder macro, return new placeholder macro
	 *         name
	 */
	public static Map<String, String> createPlaceHolderMap() {
		// Unlike the converting map, most values are bare macro names without ${ }, ready to be
		// wrapped by the caller. The ${CONFIGDIR} entry is the exception: its value still contains
		// ${ProjName} and ${ConfigName}. Each call builds a new map; the class keeps the one made
		// at load time.
		Map<String, String> placeHolderMapping = new HashMap<>();
		placeHolderMapping.putIfAbsent("${ActiveProjectDir}", HYPHEN_PROJECT_DIR);
		placeHolderMapping.putIfAbsent("${ActiveProjectName}", HYPHEN_PROJECT_NAME);
		placeHolderMapping.putIfAbsent("${BuildModeName}", "ConfigName");
		placeHolderMapping.putIfAbsent("${ConfigName}", "ConfigName");
		placeHolderMapping.putIfAbsent("${MainProjectDir}", HYPHEN_PROJECT_DIR);
		placeHolderMapping.putIfAbsent("${MainProjectName}", HYPHEN_PROJECT_NAME);
		placeHolderMapping.putIfAbsent("${ProjectDir}", HYPHEN_PROJECT_DIR);
		placeHolderMapping.putIfAbsent("${ProjectName}", HYPHEN_PROJECT_NAME);
		placeHolderMapping.putIfAbsent("${TempDir}", "CCRL_TMP");
		placeHolderMapping.putIfAbsent("${WinDir}", "WINDIR");
		placeHolderMapping.putIfAbsent("${CONFIGDIR}", "workspace_loc:/${ProjName}/${ConfigName}");
		return Collections.unmodifiableMap(placeHolderMapping);
	}

	public static void setSpecificToolOptions(ITool tool, IConfiguration iConfiguration, String optionId,
			List<String> values, boolean handleQuotes) {

		// The option is found by its superclass id. When the tool has no such option nothing is
		// written, and options that are not string lists are ignored as well.
		IOption option = tool.getOptionBySuperClassId(optionId);
		if (option != null) {
			try {
				if (option.getBasicValueType() == IOption.STRING_LIST) {
					// Merge the list;
					mergeStringListOption(iConfiguration, tool, option, values, handleQuotes);
				}
			} catch (BuildException e) {
				RCommonImporterPlugin.logException(e);
			}
		}
	}

	/**
	 * Appends each value that is not already present to a copy of the current list, keeping the
	 * existing order. The check runs against the growing list, so duplicates inside values are
	 * dropped too: current ["a"] with values ["a","b","b"] gives ["a","b"]. When handleQuotes is
	 * set, each value is compared in its quoted form.
	 */
	public static void mergeStringListOption(IConfiguration iConfiguration, ITool tool, IOption option,
			List<String> values, boolean handleQuotes) {
		try {
			String[] currentValue = option.getBasicStringListValue();
			List<String> newValue = new ArrayList<>();
			Collections.addAll(newValue, currentValue);
			for (String new_value : values) {
				// Quote the values.
				if (handleQuotes) {
					new_value = VelratorToolUtilities.doubleQuotePath(new_value);
				}
				if (!newValue.contains(new_value)) {
					newValue.add(new_value);
				}
			}
			// newValue started as a copy of currentValue, so a larger size means at least one
			// value was added; when nothing was added the option is left unwritten.
			if (newValue.size() > currentValue.length) {
				setOptionValue(iConfiguration, tool, option, "", false, newValue);
			}
		} catch (BuildException e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * Returns the index of the first string that equals match, or starts with it when bStartsWith
	 * is set; both sides are lowercased in the English locale. It returns -1 when nothing matches
	 * or the list is empty. Because && binds tighter than ||, the test reads (prefix mode and
	 * startsWith) or (exact mode and equals). Example: ["-a", "-Output=x.abs"] with "-output=" in
	 * prefix mode returns 1.
	 */
	public static int stringListContains(List<String> strings, String match, boolean bStartsWith) {
		int index = -1;
		for (int i = 0; i < strings.size(); i++) {
			String string = strings.get(i);
			string = string.toLowerCase(Locale.ENGLISH);
			String matchValue = match.toLowerCase(Locale.ENGLISH);
			if (bStartsWith && string.startsWith(matchValue) || !bStartsWith && string.equals(matchValue)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Set option for project
	 *
	 * @param tool
	 * @param iConfiguration
	 * @param optionString
	 * @return remain options that are not converted for the List of String type
	 *         option.
	 */
	public static List<String> setToolOptions(ITool tool, IConfiguration iConfiguration, List<String> optionString) {
		// Works on a copy, so the caller's list is not changed. Boolean and enumerated handlers
		// only record their matches in removedOpt, and those are removed after the loop. String
		// and string-list handlers remove their matches from optionStrings at once, before the
		// next option is examined.
		List<String> optionStrings = new ArrayList<>(optionString);
		List<String> removedOpt = new ArrayList<>();
		IOption[] opts = tool.getOptions();
		for (IOption option : opts) {
			if (option != null) {
				try {
					//Update applicability options
					IOptionApplicability applicabilityCalculator = option.getApplicabilityCalculator();
					if(applicabilityCalculator != null) {
						applicabilityCalculator.isOptionUsedInCommandLine(iConfiguration, tool, option);
						applicabilityCalculator.isOptionEnabled(iConfiguration, tool, option);
					}

					// The default branch leaves options of any other value type, such as include
					// paths, untouched.
					String command = option.getCommand();
					switch (option.getBasicValueType()) {
					case IOption.BOOLEAN:
						setToolBooleanOptions(tool, iConfiguration, option, optionStrings, removedOpt, command);
						break;
					case IOption.ENUMERATED:
						setToolEnumOptions(tool, iConfiguration, option, optionStrings, removedOpt);
						break;
					case IOption.STRING:
						setToolStringOptions(tool, iConfiguration, option, optionStrings, command);
						break;
					case IOption.STRING_LIST:
						setToolStringListOptions(tool, iConfiguration, option, optionStrings, command);
						break;
					default:
						break;
					}
				} catch (Exception e) {
					RCommonImporterPlugin.logException(e);
				}
			}
		}
		// removeAll drops every string equal to a recorded one, so an option string that appears
		// twice is removed completely even though it was matched once.
		if (!removedOpt.isEmpty()) {
			optionStrings.removeAll(removedOpt);
		}
		return optionStrings;
	}

	/**
	 * The true command is matched exactly, ignoring case, and a match sets the option true. The
	 * false command is then matched the same way and sets it false. If both strings are present,
	 * false is written second and stays.
	 */
	private static void setToolBooleanOptions(ITool tool, IConfiguration iConfiguration, IOption option,
			List<String> optionStrings, List<String> removedOpt, String command) {

		if (!command.isEmpty()) {
			// Returning here also skips the commandFalse check below, so an option whose command
			// is -nooptimize is never set by this method.
			if ("-nooptimize".equalsIgnoreCase(command)) {
				return;
			}
			int index = stringListContains(optionStrings, command, false);
			// A command beginning with -head= is matched but never sets the option and is not
			// consumed; the string stays for later handling.
			if (!command.startsWith(HYPHEN_HEAD) && index >= 0) {
				// The command is present: set the option to true
				setOptionValue(iConfiguration, tool, option, "", true, null);
				removedOpt.add(optionStrings.get(index));
			}
		}
		// This runs whether or not the true command matched, so the false command always gets its
		// own check.
		String commandFalse = option.getCommandFalse();
		if (commandFalse != null) {
			int index = stringListContains(optionStrings, commandFalse, false);
			if (index >= 0) {
				setOptionValue(iConfiguration, tool, option, "", false, null);
				removedOpt.add(optionStrings.get(index));
			}
		}
	}

	/**
	 * Every string that starts with the command, ignoring case, has the text after the command
	 * split on commas, and all of the pieces are merged into the option in one write. For example,
	 * command "-define=" and "-define=A, B" add "A" and "B". The strings that were used are then
	 * removed from the caller's list.
	 */
	private static void setToolStringListOptions(ITool tool, IConfiguration iConfiguration, IOption option,
			List<String> optionStrings, String command) {
		if (command == null || command.isEmpty()) {
			return;
		}
		List<String> handledStringOpt = new ArrayList<>();
		List<String> values = new ArrayList<>();
		for (String opt : optionStrings) {
			if (opt.toLowerCase(Locale.ENGLISH).startsWith(command.toLowerCase(Locale.ENGLISH))) {
				// Only the exact string -cpu=stride, in any case, is left alone; longer strings
				// that start with the command are still split.
				if (!"-cpu=stride".equalsIgnoreCase(opt)) {
					// Split the comma separated values after the command
					handledStringOpt = setSpecialCpuStrideOpt(opt, command, values, handledStringOpt);
				}
			}
		}
		// Be sure to set the new values all at once.
		if (!values.isEmpty()) {
			mergeStringListOption(iConfiguration, tool, option, values, false);
		}
		if (!handledStringOpt.isEmpty()) {
			optionStrings.removeAll(handledStringOpt);
		}
	}

	/**
	 * Cuts the command off by length, so the caller must already have checked the prefix.
	 * "-define=X=1, Y" gives "X=1, Y" and then ["X=1","Y"]. An empty remainder adds one empty
	 * string, because splitting "" returns [""]. The list passed in is returned so the caller can
	 * keep reassigning it.
	 */
	private static List<String> setSpecialCpuStrideOpt(String opt, String command, List<String> values,
			List<String> handledStringOpt) {
		int indexCommand = command.length();
		String rightSide = opt.substring(indexCommand);
		String[] tokens = rightSide.split(",");
		for (String token : tokens) {
			values.add(token.trim());
		}
		handledStringOpt.add(opt);
		return handledStringOpt;
	}

	/**
	 * Every string except those starting with -space is offered to the option. Each match writes
	 * the value again, so the last matching string wins, and only that string is removed from the
	 * list, at its first occurrence.
	 */
	private static void setToolStringOptions(ITool tool, IConfiguration iConfiguration, IOption option,
			List<String> optionStrings, String command) {

		if (command == null) {
			return;
		}
		String handledStringOpt = null;
		for (String option_string : optionStrings) {
			if (option_string.toLowerCase(Locale.ENGLISH).startsWith("-space")) {
				continue;
			}
			handledStringOpt = extractValueAndCommandptions(tool, iConfiguration, option, option_string,
					handledStringOpt, command);
		}
		if (handledStringOpt != null) {
			optionStrings.remove(handledStringOpt);
		}
	}

	/**
	 * Splits at the last '=' and compares everything up to and including it with the command,
	 * ignoring case. "-output=out.abs" gives "-output=" and "out.abs". "-section=P=100" splits at
	 * its second '=', so it does not match "-section=". A string with no '=' is skipped. When
	 * there is no match, the earlier handled string is returned unchanged.
	 */
	private static String extractValueAndCommandptions(ITool tool, IConfiguration iConfiguration, IOption option,
			String optionString, String handledStringOpt, String command) {
		String handledValue = handledStringOpt;
		int valueIndex = optionString.lastIndexOf('=') + 1;
		if (valueIndex > 0) {
			String valuePart = optionString.substring(valueIndex);
			String commandPart = optionString.substring(0, valueIndex);
			if (command.equalsIgnoreCase(commandPart)) {
				// Set the value and remove it from the commands.
				setOptionValue(iConfiguration, tool, option, valuePart, false, null);
				handledValue = optionString;
			}
		}
		return handledValue;
	}

	/**
	 * For each applicable value, the command bound to that value's id is looked up. When that
	 * command is in the list, the option is set to the value's id. Later matching values overwrite
	 * earlier ones, and an option with no applicable values is left alone.
	 */
	private static void setToolEnumOptions(ITool tool, IConfiguration iConfiguration, IOption option,
			List<String> optionStrings, List<String> removedOpt) {
		String[] possibleValue = option.getApplicableValues();
		if(possibleValue != null) {
			for (String value : possibleValue) {
				String command = null;
				try {
					command = option.getCommand(option.getId(value));
					removeOptionLang(tool, iConfiguration, option, command, optionStrings, removedOpt, value);
				} catch (BuildException e) {
					RCommonImporterPlugin.logException(e);
				}
			}
		}
	}

	/**
	 * The comparison is an exact, case-insensitive match on the whole string. A null command is
	 * skipped, and the matched string is only recorded here for removal.
	 */
	private static void removeOptionLang(ITool tool, IConfiguration iConfiguration, IOption option, String command,
			List<String> optionStrings, List<String> removedOpt, String value) {
		if (command != null) {
			int index = stringListContains(optionStrings, command, false);
			if (index >= 0) {
				try {
					setOptionValue(iConfiguration, tool, option, option.getId(value), false, null);
				} catch (BuildException e) {
					RCommonImporterPlugin.logException(e);
				}
				removedOpt.add(optionStrings.get(index));
			}
		}
	}

	/**
	 * A tool whose parent resource info is an IFileInfo belongs to a single file, so the value
	 * goes to that file's settings; in every other case it goes to the configuration. This is the
	 * managed-build-manager path; setOptionValueIgnoreHandler below writes through setOption
	 * directly instead.
	 */
	public static void setOptionValue(IConfiguration configuration, ITool tool, IOption option, String stringValue,
			boolean booleanValue, List<String> stringListValues) {
		if (tool.getParentResourceInfo() instanceof IFileInfo) {
			// set individual file option
			setIndividualFileOptionValue(tool.getParentResourceInfo(), tool, option, stringValue, booleanValue,
					stringListValues, true);
		} else {
			// set project option
			setProjectOptionValue(configuration, tool, option, stringValue, booleanValue, stringListValues, true);
		}
	}

	/**
	 * Same routing as setOptionValue, but with invokeValueHandler false, so the setters call
	 * setOption on the configuration or resource info instead of ManagedBuildManager.setOption.
	 */
	public static void setOptionValueIgnoreHandler(IConfiguration configuration, ITool tool, IOption option,
			String stringValue, boolean booleanValue, List<String> stringListValues) {
		if (tool.getParentResourceInfo() instanceof IFileInfo) {
			// set individual file option
			setIndividualFileOptionValue(tool.getParentResourceInfo(), tool, option, stringValue, booleanValue,
					stringListValues, false);
		} else {
			// set project option
			setProjectOptionValue(configuration, tool, option, stringValue, booleanValue, stringListValues, false);
		}
	}

	/**
	 * The option's basic value type decides which of the three value arguments is used, and the
	 * other two are ignored. For STRING_LIST a null stringListValues throws inside the try and is
	 * only logged. Options of other types are not written.
	 */
	private static void setProjectOptionValue(IConfiguration configuration, ITool tool, IOption option,
			String stringValue, boolean booleanValue, List<String> stringListValues, boolean invokeValueHandler) {
		try {
			IOption optionToSet = tool.getOptionToSet(option, false);
			int optionType = option.getBasicValueType();
			switch (optionType) {
			case IOption.BOOLEAN:
				if (invokeValueHandler) {
					ManagedBuildManager.setOption(configuration, tool, optionToSet, booleanValue);
				} else {
					configuration.setOption(tool, option, booleanValue);
				}
				break;
			case IOption.STRING:
			case IOption.ENUMERATED:
				if (invokeValueHandler) {
					ManagedBuildManager.setOption(configuration, tool, optionToSet, stringValue);
				} else {
					configuration.setOption(tool, option, stringValue);
				}
				break;
			case IOption.STRING_LIST:
				if (invokeValueHandler) {
					ManagedBuildManager.setOption(configuration, tool, option,
							stringListValues.toArray(new String[stringListValues.size()]));
				} else {
					configuration.setOption(tool, option, stringListValues.toArray(new String[stringListValues.size()]));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * Mirrors setProjectOptionValue, but writes to the given resource info so that only that
	 * file's option changes.
	 */
	private static void setIndividualFileOptionValue(IResourceInfo resourceInfo, ITool tool, IOption option,
			String stringValue, boolean booleanValue, List<String> stringListValues, boolean invokeValueHandler) {
		try {
			IOption optionToSet = tool.getOptionToSet(option, false);
			int optionType = option.getBasicValueType();
			switch (optionType) {
			case IOption.BOOLEAN:
				if (invokeValueHandler) {
					ManagedBuildManager.setOption(resourceInfo, tool, optionToSet, booleanValue);
				} else {
					resourceInfo.setOption(tool, option, booleanValue);
				}
				break;
			case IOption.STRING:
			case IOption.ENUMERATED:
				if (invokeValueHandler) {
					ManagedBuildManager.setOption(resourceInfo, tool, optionToSet, stringValue);
				} else {
					resourceInfo.setOption(tool, option, stringValue);
				}
				break;
			case IOption.STRING_LIST:
				if (invokeValueHandler) {
					ManagedBuildManager.setOption(resourceInfo, tool, option,
							stringListValues.toArray(new String[stringListValues.size()]));
				} else {
					resourceInfo.setOption(tool, option, stringListValues.toArray(new String[stringListValues.size()]));
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * Prefix relative paths with ${ProjDirPath} based on macro resolution and
	 * double quote them.
	 *
	 * @param configuration
	 * @param tool
	 * @param optionName
	 */
	@Deprecated
	public static void convertRelativePaths(IConfiguration configuration, ITool tool, String optionName) {
		// The option is looked up by superclass id first and then by its own id. Every current
		// value is resolved in one batch, and unresolvable macros become ${UNKNOWN}.
		IOption option = tool.getOptionBySuperClassId(optionName);
		if (option == null) {
			option = tool.getOptionById(optionName);
		}
		try {
			if (option != null && option.getBasicValueType() == IOption.STRING_LIST) {
				String[] currentValue = option.getBasicStringListValue();
				// The arguments follow IBuildMacroProvider.resolveStringListValues: ${UNKNOWN}
				// replaces macros that cannot be resolved, and " " is the list delimiter.
				String[] resolvedValue = ManagedBuildManager.getBuildMacroProvider().resolveStringListValues(currentValue,
						"${UNKNOWN}", " ", IBuildMacroProvider.CONTEXT_TOOL, tool); // $NON-NLS-1$ $NON-NLS-2$

				checkForResolvedValue(configuration, tool, option, resolvedValue, currentValue);
			}
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	@Deprecated
	private static void checkForResolvedValue(IConfiguration configuration, ITool tool, IOption option,
			String[] resolvedValue, String[] currentValue) {
		// Reads resolvedValue by the same index as currentValue, so both arrays must have the same
		// length. A value whose resolved form is relative and does not start with "${" gets
		// ${ProjDirPath}/ in front of its original text. Each value is then quoted and duplicates
		// are dropped. The list is written back even when nothing changed.
		if (resolvedValue != null) {
			List<String> newValue = new ArrayList<>();
			for (int v = 0; v < currentValue.length; v++) {
				String path = VelratorToolUtilities.removeDoubleQuotePath(currentValue[v]);
				String resolvedPath = VelratorToolUtilities.removeDoubleQuotePath(resolvedValue[v]);
				IPath p = Path.fromOSString(resolvedPath);
				if (!p.isAbsolute() && !resolvedPath.startsWith(MACRO_CURLY_BRACE)) {
					path = HYPHEN_PROJECT_PATH_QUOTE + "/" + path;
				}
				path = VelratorToolUtilities.doubleQuotePath(path);
				if (!newValue.contains(path)) {
					newValue.add(path);
				}
			}
			setOptionValue(configuration, tool, option, "", false, newValue);
		}
	}

	/**
	 * Convert relative paths to absolutes ones based on macro resolution. Output
	 * file paths are handled separately.
	 *
	 * @param configuration
	 * @param tool
	 * @param optionName
	 * @param checkDoubleQuote
	 */
	public static void convertRelativePaths(IConfiguration configuration, ITool tool, String optionName,
			boolean checkDoubleQuote) {
		// Same lookup and batch resolution as the deprecated overload; checkDoubleQuote decides
		// whether the rewritten values are quoted.
		IOption option = tool.getOptionBySuperClassId(optionName);
		if (option == null) {
			option = tool.getOptionById(optionName);
		}
		try {
			if (option != null && option.getBasicValueType() == IOption.STRING_LIST) {
				String[] currentValue = option.getBasicStringListValue();
				String[] resolvedValue = ManagedBuildManager.getBuildMacroProvider().resolveStringListValues(currentValue,
						"${UNKNOWN}", " ", IBuildMacroProvider.CONTEXT_TOOL, tool);

				checkForResolvedValue(configuration, tool, option, resolvedValue, currentValue, checkDoubleQuote);
			}
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	private static void checkForResolvedValue(IConfiguration configuration, ITool tool, IOption option,
			String[] resolvedValue, String[] currentValue, boolean checkDoubleQuote) {
		// The batch result only decides whether any rewrite happens; each element is resolved
		// again on its own inside the loop.
		if (resolvedValue != null) {
			List<String> newValue = new ArrayList<>();
			IProject project = configuration.getOwner().getProject();
			for (String element : currentValue) {
				String path = VelratorToolUtilities.removeDoubleQuotePath(element);
				// If resolving throws, resolvedPath stays empty, and checkForAbsolutePath then
				// returns the original path with only its separators converted.
				String resolvedPath = "";
				try {
					resolvedPath = ManagedBuildManager.getBuildMacroProvider().resolveValue(element,
							"${UNKNOWN}", " ", //$NON-NLS-1$ //$NON-NLS-2$
							IBuildMacroProvider.CONTEXT_TOOL, tool);
					resolvedPath = VelratorToolUtilities.removeDoubleQuotePath(resolvedPath);
				} catch (BuildMacroException e) {
					RCommonImporterPlugin.logException(e);
				}

				/*
				 * Check for special case of the linker output file option. Remove the extension
				 * and then restore it.
				 */
				if (HYPHEN_OUTPUT.equalsIgnoreCase(option.getCommand())) {
					resolvedPath = VelratorToolUtilities.removeFileExtension(resolvedPath);
					path = checkSpecialPath(resolvedPath) + "." + VelratorToolUtilities.getFileExtension(resolvedPath);
				} else if (".".equals(resolvedPath)) {
					path = HYPHEN_PROJECT_PATH_QUOTE;
				} else if (!"-preinclude=".equalsIgnoreCase(option.getCommand())) {
					// Prefix ${ProjDirPath} if the value is a relative path that exists in the
					// project and does not start with a macro
					path = checkForAbsolutePath(project, resolvedPath, path);
				}

				if (checkDoubleQuote) {
					path = VelratorToolUtilities.doubleQuotePath(path);
				}
				// Duplicates are detected after quoting, so two entries that only differ in
				// quoting collapse into one.
				if (!newValue.contains(path)) {
					newValue.add(path);
				}

			}
			// The rewritten list replaces the option value every time, even when every entry is
			// unchanged.
			setOptionValue(configuration, tool, option, "", false, newValue);
		}
	}

	/**
	 * Adds ${ProjDirPath}/ only when the resolved path is relative, does not start with "${", and
	 * exists as a project member or as a file under the project location. For example "inc" with a
	 * project folder inc becomes "${ProjDirPath}/inc". The result, changed or not, is converted to
	 * system separators. An empty resolved path returns the original path.
	 */
	private static String checkForAbsolutePath(IProject project, String resolvedPath, String path) {
		String result = path;
		if (!resolvedPath.isEmpty()) {
			IPath p = Path.fromOSString(FilenameUtils.separatorsToSystem(resolvedPath));
			if (!p.isAbsolute() && !resolvedPath.startsWith(MACRO_CURLY_BRACE)) {
				if (project.findMember(p) != null || project.getLocation().append(p).toFile().exists()) {
					result = HYPHEN_PROJECT_PATH_QUOTE + "/" + path;
				}
			}
		}
		return FilenameUtils.separatorsToSystem(result);
	}

	/**
	 * Replace a resolved path of "." with ${ProjDirPath}.
	 *
	 * @param resolvedPath
	 * @return
	 */
	private static String checkSpecialPath(String resolvedPath) {
		// Only the exact string "." is replaced; "./x" and other paths pass through unchanged.
		String path = resolvedPath;
		if (".".equals(resolvedPath)) {
			path = HYPHEN_PROJECT_PATH_QUOTE;
		}
		return path;
	}

	/**
	 * Convert a toolchain version to lower case with a leading "v" and without a
	 * trailing letter, ex: E1.02a -> v1.02.
	 *
	 * @param version
	 * @return
	 */
	public static String convertToolchain(String version) {
		// replace affects every 'e', not just the first character. Trace: "E1.02a" becomes
		// "e1.02a", then "v1.02a", then "v1.02". Input without a leading letter, such as "3.01",
		// gets "v" in front and becomes "v3.01".
		String versionResult = version.toLowerCase(Locale.ENGLISH).replace("e", "v"); // $NON-NLS-1$
		versionResult = (!versionResult.startsWith("v")) ? "v" + versionResult : versionResult;
		versionResult = versionResult.replaceAll(ImportUtilities.PLACEHOLDER_PATTERN, "");
		return versionResult;
	}

	/**
	 * Changes the caller's list in place. Each of the three loops removes at most one element and
	 * stops at the first match. The first loop tests whether an element is a prefix of "-o ",
	 * which matches "", "-", "-o" and "-o ", but not "-o" followed by a file name.
	 */
	public static void setUserDefinedOptions(ITool tool, IConfiguration iConfiguration, List<String> optionStrings, String userOptionId) {
		for (int i = 0; i < optionStrings.size(); i++) {
			if ("-o ".startsWith(optionStrings.get(i))) {
				// Keep the -o option out of the user options list
				optionStrings.remove(i);
				break;
			}
		}

		// Removes only an -obj_path string that ends with the build output macro text exactly as
		// written; other object paths are kept as user options.
		for (int i = 0; i < optionStrings.size(); i++) {
			// Drop -obj_path if it points to the build output folder.
			if (optionStrings.get(i).startsWith("-obj_path") && optionStrings.get(i).endsWith(BUILD_OUPUT_LOC)) {
				optionStrings.remove(i);
				break;
			}
		}

		// drop -nocompress
		for (int i = 0; i < optionStrings.size(); i++) {
			// Matches "-nocompress" anywhere in the string, not just at its start.
			if (optionStrings.get(i).contains("-nocompress")) {
				optionStrings.remove(i);
				break;
			}
		}

		// handle differences for cref individual option
		setCrefOptionsIndividual(tool, optionStrings);

		// An empty list leaves the user option as it was rather than clearing it. The option is
		// looked up by its own id, and the remaining strings are written as one string list.
		if (!optionStrings.isEmpty() && userOptionId != null) {

			// Add the remaining commands as user options.
			IOption option = tool.getOptionById(userOptionId);
			if(option != null) {
				setOptionValue(iConfiguration, tool, option, "", false, optionStrings);
			}
		}
	}

	/**
	 * Applies only when the tool's parent resource info is an IResourceConfiguration, i.e. a
	 * per-file tool. There the leading configuration folder is removed from -cref, so
	 * "-cref=${ConfigName}\list.cref" becomes "-cref=list.cref". Other strings are kept as they
	 * are.
	 */
	private static void setCrefOptionsIndividual(ITool tool, List<String> optionCommands) {
	    if (tool.getParentResourceInfo() instanceof IResourceConfiguration) {
            // Strip the configuration folder from -cref on individual file options
	        optionCommands.replaceAll(command -> {
	            if (command.startsWith(CREF_INSIDE_CONFIG_FOLDER)) {
	                // replace -cref=${ConfigName}\xxx with -cref=xxx
	                return CREF_PREFIX + command.substring(CREF_INSIDE_CONFIG_FOLDER.length());
	            }
	            return command;
            });
	    }
	}

	/**
	 * This method used for checking unique options of
	 * project
	 *
	 * @param option
	 * @param command
	 * @return
	 */
	private static boolean isCommandUniqued(IOption option, String command) {
		// Counts the applicable values whose command equals the given one, and returns false as
		// soon as a second is found. Zero or one match returns true. A value whose command cannot
		// be read is logged and not counted.
		int count = 0;
		String[] possibleValues = option.getApplicableValues();
		for (String value : possibleValues) {
			String strCommand;
			try {
				strCommand = option.getCommand(option.getId(value));
				if (command.equals(strCommand)) {
					count++;
				}
				if (count > 1) {
					return false;
				}
			} catch (BuildException e) {
				RCommonImporterPlugin.logException(e);
			}
		}
		return true;
	}

	/**
	 * Set the options of the tool whose category id starts with the given
	 * category id.
	 *
	 * @param configuration
	 *
	 * @param tool
	 * @param categoryId
	 * @param optionStrings
	 */
	public static void setToolOptionByCategory(IConfiguration configuration, ITool tool, String categoryId,
											   List<String> optionStrings) {
		// Selects options whose category id starts with categoryId, so a parent category id also
		// covers its sub-categories. An exception from any option is logged and the next one is
		// processed.
		IOption[] opts = tool.getOptions();
		for (IOption option : opts) {
			try {
				if (option.getCategory().getId().startsWith(categoryId)) {
					setToolOptionForEachType(configuration, tool, option, optionStrings);
				}
			} catch (Exception e) {
				RCommonImporterPlugin.logException(e);
			}
		}
	}

	/**
	 * This method check and set value for each type of option
	 *
	 * @param configuration
	 *
	 * @param tool
	 * @param option
	 * @param optionStrings
	 */
	private static void setToolOptionForEachType(IConfiguration configuration, ITool tool, IOption option,
												 List<String> optionStrings) {
		// A boolean is handled only when its command is non-empty and does not start with '-'. It
		// becomes true when the command appears exactly, ignoring case, and false otherwise, so a
		// missing command actively clears it. STRING options are passed on, and no option string
		// is removed from the list.
		try {
			if (option.getBasicValueType() == IOption.BOOLEAN) {
				String commandString = option.getCommand();
				if (commandString != null && !commandString.isEmpty() && !commandString.startsWith("-")) {
					boolean value = (compareValueOpt(commandString, optionStrings)) ? true : false;
					setOptionValue(configuration, tool, option, "", value, null);
				}
			} else if (option.getBasicValueType() == IOption.STRING) {
				setToolStringOptionByCategory(configuration, tool, option, optionStrings);
			}
		} catch (BuildException e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * Whole-string comparison ignoring case; an empty list returns false.
	 */
	private static boolean compareValueOpt(String command, List<String> optionStrings) {
		for (String str : optionStrings) {
			if (str.equalsIgnoreCase(command)) {
				return true;
			}
		}
		return false;
	}

	private static void setToolStringOptionByCategory(IConfiguration configuration, ITool tool, IOption option,
													  List<String> optionStrings) {
		// Keeps everything from one character before the last '=' onward. Trace for a default of
		// "P" and "-section=P=100": the last '=' is at 10, the substring from 9 is "P=100", it
		// starts with "P", its second character is "=", so "100" is written. Strings without '='
		// are compared whole. Every match writes again, so the last one wins.
		String defaultValue = (String) option.getDefaultValue();
		for (String value : optionStrings) {
			String subValue = (value.contains("="))
					? value.substring(value.lastIndexOf('=') - 1)
					: value;
			if (subValue.startsWith(defaultValue)) {
				if(value.startsWith(HYPHEN_SECTION)) {
					String sub = ("=".equals(subValue.substring(1,2)) ? subValue.substring(subValue.lastIndexOf('=') + 1) : subValue);
					setOptionValue(configuration, tool, option, sub, false, null);
				} else {
					// Inside this else the value never starts with -section=. It is skipped when
					// the part of the option's base id that getFileExtension returns starts with
					// "section", so section options only take -section= values.
					if (!value.startsWith(HYPHEN_SECTION)
							&& VelratorToolUtilities.getFileExtension(option.getBaseId()).startsWith("section")) {
						continue;
					}
					setOptionValue(configuration, tool, option, subValue, false, null);
				}
			}
		}
	}

	public static boolean setTextboxOptionValue(ITool tool, IConfiguration config, String optionHyphen,
			String optionID, List<String> optionSet) {
		// Finds the first string starting with optionHyphen plus "=", ignoring case, and takes the
		// rest in lowercase: with "-nomessage", "-NoMessage=L1100" gives "l1100". The option is
		// looked up in the configuration by id, but the value is written through the given tool.
		// The string is removed and true returned only when a non-empty value was written.
		boolean result = false;
		int index = stringListContains(optionSet, optionHyphen + "=", true);
		if (index >= 0) {
			String value = optionSet.get(index).toLowerCase(Locale.ENGLISH).substring(optionHyphen.length() + 1);
			IOption option = VelratorToolUtilities.getOptionById(config, optionID);
			if (!value.isEmpty() && option != null) {
				setOptionValue(config, tool, option, value, false, null);
				optionSet.remove(index);
				result = true;
			}
		}
		return result;
	}

	public static void handleChangeMessageOption(List<String> optionsSet, IConfiguration configuration, ITool tool,
			String changeMsgEnumID, String changeMsgTextboxID, String hyphen) {
		// The position is taken before setTextboxOptionValue can remove the string. The prefix
		// here has no "=", so any string starting with hyphen counts, with or without a value.
		int changeMsgPoss = stringListContains(optionsSet, hyphen, true);
		setTextboxOptionValue(tool, configuration, hyphen, changeMsgTextboxID, optionsSet);
		// if the change message command is present then set the change message
		// option, else do nothing as the option still be builtin
		if (changeMsgPoss >= 0) {
			IOption changeMsgOpt = tool.getOptionBySuperClassId(changeMsgEnumID);
			// Writes with booleanValue true and an empty string value; which of the two takes
			// effect depends on the option's basic value type in the setters above.
			setOptionValue(configuration, tool, changeMsgOpt, "", true, null);
		}
	}

	/**
	 * as the message conversion (-message -nomessage -change_message) do not
	 * support individual file option, this method will remove all related
	 * command in import list
	 * @param options
	 * @return
	 */
	public static List<String> removeMessageOptions(List<String> options) {
		// Returns a new list and leaves the input alone. The prefix tests are case-sensitive, and
		// "-message" also matches longer strings such as "-message_xxx".
		List<String> output = new ArrayList<>();
		for (String option : options) {
			if (!option.startsWith("-message") && !option.startsWith("-nomessage")
					&& !option.startsWith("-change_message")) {
				output.add(option);
			}
		}
		return output;
	}

	/*
	 * Recursively search the resources for a source file whose project relative
	 * path or raw location equals filepath.
	 */
	private static IResource findResourceFromPath(IProject project, IResource[] resources, String filepath) {
		// Depth-first search that returns the first match in member order. It returns null when
		// nothing matches or when project or resources is null.
		IResource found = null;
		if (project == null || resources == null) {
			return found;
		}
		for (IResource resource : resources) {
			if (resource.getType() == IResource.FILE) {
				found = handlerForResourceFile(project, resource, filepath);
			} else if (resource.getType() == IResource.FOLDER) {
				found = handlerForResourceFolder(project, resource, filepath);
			}
			if (found != null) {
				return found;
			}
		}
		return found;
	}

	/**
	 * Only files that are valid translation-unit names, or that isSmsResource accepts, are
	 * compared. filepath must equal either the project-relative OS path or the raw location
	 * exactly, so case and separators must match.
	 */
	private static IResource handlerForResourceFile(IProject project, IResource resource, String filepath) {
		if (CoreModel.isValidTranslationUnitName(project, resource.getName())
				|| VelratorImportExportUltilities.isSmsResource(project, resource)) {
			// get relative path
			IPath path = resource.getProjectRelativePath();
			if (path != null && filepath.equals(path.toOSString())) {
				return resource;
			}

			// get absolute path
			path = resource.getRawLocation();
			if (path != null && filepath.equals(path.toOSString())) {
				return resource;
			}
		}
		return null;
	}

	private static IResource handlerForResourceFolder(IProject project, IResource resource, String filepath) {
		// The folder is fetched again from the project by its relative path; an inaccessible
		// folder, or a failure while listing its members, yields null.
		IFolder folder = project.getFolder(resource.getProjectRelativePath());
		IResource found;
		if (folder != null && folder.isAccessible()) {
			try {
				found = findResourceFromPath(project, folder.members(), filepath);
				if (found == null) {
					return null;
				} else {
					return found;
				}
			} catch (Exception e) {
				RCommonImporterPlugin.logException(e);
			}
		}
		return null;
	}

	/**
	 * Collects every translation-unit file, recursing through folders, whose path is not in
	 * requiredFiles. Unlike findResourceFromPath, resources accepted by isSmsResource are not
	 * considered here.
	 */
	private static List<IResource> getImplicitFileExclusionList(IProject project, IResource[] resources,
																List<String> requiredFiles) {
		List<IResource> exclusionList = new ArrayList<>();
		if (project == null || resources == null) {
			return exclusionList;
		}

		for (IResource resource : resources) {
			if (resource.getType() == IResource.FILE) {
				// this is a file
				createListFileOfResourceFile(project, resource, requiredFiles, exclusionList);
			} else if (resource.getType() == IResource.FOLDER) {
				// this is a folder
				createListFileOfResourceFolder(project, resource, requiredFiles, exclusionList);
			}
		}
		return exclusionList;
	}

	private static void createListFileOfResourceFile(IProject project, IResource resource, List<String> requiredFiles,
			List<IResource> exclusionList) {

		if (CoreModel.isValidTranslationUnitName(project, resource.getName())) {
			IPath absolutepath = resource.getRawLocation();
			IPath relativepath = resource.getProjectRelativePath();
			// A file is kept out of the list if requiredFiles names it in any of three forms: OS
			// project-relative path, project-relative path with backslashes, or absolute raw
			// location. On any platform, "src/main.c" is therefore also recognised as
			// "src\main.c".
			if (relativepath != null && !requiredFiles.contains(relativepath.toOSString())
					&& !requiredFiles.contains(relativepath.toPortableString().replace('/', '\\')) // as a file written on Windows names it
					&& !requiredFiles.contains(absolutepath.toOSString())) {
				exclusionList.add(resource);
			}
		}
	}

	private static void createListFileOfResourceFolder(IProject project, IResource resource, List<String> requiredFiles,
			List<IResource> exclusionList) {
		IFolder folder = project.getFolder(resource.getProjectRelativePath());
		List<IResource> subList;
		if (folder != null && folder.isAccessible()) {
			try {
				subList = getImplicitFileExclusionList(project, folder.members(), requiredFiles);
				exclusionList.addAll(subList);
			} catch (Exception e) {
				RCommonImporterPlugin.logException(e);
			}
		}
	}

	/**
	 * CDataUtil.setExcluded builds a new source-entry array with the path added to, or removed
	 * from, the exclusions, and the folder flag tells it whether the path is a folder. On failure
	 * the description keeps its old entries.
	 */
	private static void setExclude(final IResource res, final ICConfigurationDescription cfg, final boolean exclude) {
		try {
			ICSourceEntry[] newEntries = CDataUtil.setExcluded(res.getFullPath(), res instanceof IFolder, exclude,
					cfg.getSourceEntries());
			cfg.setSourceEntries(newEntries);
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * Get configurations from project.
	 *
	 * @param project
	 * @return
	 */
	public static IConfiguration[] getConfigs(IProject project) {
		// Reads the configurations from the managed build info of the project.
		IManagedBuildInfo buildinfo = ManagedBuildManager.getBuildInfo(project);
		IManagedProject managedProject = buildinfo.getManagedProject();
		return managedProject.getConfigurations();
	}

	/**
	 * Create virtual folder for project.
	 *
	 * @param folder
	 * @param project
	 */
	private static void creatVirtualFolder(IFolder folder, IProject project) {
		// Walks the path from the project root and creates each missing segment as a virtual
		// folder with force set. For "a/b/c", any of "a", "a/b" and "a/b/c" that is missing gets
		// created. A failure on one segment is logged, and the walk still tries the deeper
		// segments.
		IPath path = folder.getProjectRelativePath();
		int segmentCount = path.segmentCount();
		IContainer container = project;
		for (int i = 0; i < segmentCount; i++) {
			container = container.getFolder(new Path(path.segment(i)));
			if (!container.exists()) {
				try {
					((IFolder) container).create(IResource.VIRTUAL, true, null);
				} catch (Exception e) {
					RCommonImporterPlugin.logException(e);
				}
			}
		}
	}

	/**
	 * Create link like which the original project.
	 *
	 * @param commonProject
	 * @param project
	 */
	public static void addResourceAndFileForIndividualFile(CommonProject commonProject, IProject project) {
		// Both calls start at the project root: an empty relative path for folders, and the
		// project's own project-relative path for top-level files.
		addLinkedFolders(commonProject.GetSourceFolder().fileFolders, project, new Path(""));
		addLinkedSourceFiles(commonProject.GetSourceFolder().sourceFiles, project, project.getProjectRelativePath());
	}

	/**
	 * A folder with no files and no sub-folders is created as an empty virtual folder. Folders
	 * that have content are not created here; they come into being when checkForRootFolder creates
	 * the parent chain of each linked file.
	 */
	private static void addLinkedFolders(List<CommonProject.FileFolder> fileFolders, IProject project, IPath projectPath) {
		for (CommonProject.FileFolder folder : fileFolders) {
			IPath folderPath = projectPath.append(folder.Name);
			if (folder.sourceFiles.isEmpty() && folder.fileFolders.isEmpty()) {
				IFolder emptyFolder = project.getFolder(folderPath);
				if (!project.getFolder(folderPath).exists()) {
					creatVirtualFolder(emptyFolder, project);
				}
				continue;
			}
			// if this folder consist of sub-element
			if (!folder.fileFolders.isEmpty()) {
				addLinkedFolders(folder.fileFolders, project, folderPath);
			}
			addLinkedSourceFiles(folder.sourceFiles, project, folderPath);
		}
	}

	private static void addLinkedSourceFiles(List<String> sourceFiles, IProject project, IPath folderPath) {
		for (String importFile : sourceFiles) {
			try {
				// Only the last segment of the import path is used, so "../lib/a.c" listed under
				// folder "drv" is placed at "drv/a.c" in the project.
				IPath projectFilePath = folderPath.append(Path.fromOSString(importFile).lastSegment());
				IResource resource = findResourceFromPath(project, project.members(), projectFilePath.toOSString());

				// A file already present at that project path, as a translation unit or SMS
				// resource, is left as is; only missing files are linked.
				if (resource == null) {
					IPath filepath = Path.fromOSString(importFile);
					filepath = addFileLinkResource(project, filepath, importFile);
					checkForRootFolder(filepath, projectFilePath, project);
				}
			} catch (CoreException e) {
				RCommonImporterPlugin.logException(e);
			}
		}
	}

	/**
	 * Resolve the location of a file to link into the project.
	 *
	 * @param project
	 * @param filepath
	 * @param importFile
	 * @return
	 */
	private static IPath addFileLinkResource(IProject project, IPath filepath, String importFile) {
		// Absolute paths are returned unchanged. Each leading ".." drops one segment from the
		// project location: with location /ws/proj, "../lib/a.c" becomes /ws/lib/a.c. Any other
		// relative path is appended, as written, to the project location.
		IPath newPath = filepath;
		if (!filepath.isAbsolute()) {
			IPath projectPath = project.getLocation();
			//Handle relative path
			if (filepath.segmentCount() > 0 && "..".equals(filepath.segment(0))) {
				while ("..".equals(newPath.segment(0))) {
					newPath = newPath.removeFirstSegments(1);
					projectPath = projectPath.removeLastSegments(1);
				}
				newPath = Path.fromOSString(projectPath.toOSString() + File.separator + newPath.toOSString());
				return newPath;
			}

			newPath = Path.fromOSString(projectPath.toOSString() + File.separator + importFile);

		}
		return newPath;
	}

	/**
	 * Check for root folder if there is an existed linked resource, file will not
	 * be created.
	 *
	 * @param filepath
	 * @param projectFilePath
	 * @param project
	 */
	private static void checkForRootFolder(IPath filepath, IPath projectFilePath, IProject project) {
		// A file at the project root is created directly in the project. Otherwise the folder
		// chain is created as virtual folders and the file goes inside the last one.
		// ALLOW_MISSING_LOCAL lets the link be created even when the target does not exist on
		// disk, and an existing file is not replaced.
		IPath location = projectFilePath.removeLastSegments(1);
		IFile reffile = null;
		if (location.segmentCount() == 0) {
			reffile = project.getFile(projectFilePath);
		} else {
			IFolder folder = project.getFolder(location);
			if (!folder.exists()) {
				creatVirtualFolder(folder, project);
			}
			reffile = folder.getFile(projectFilePath.lastSegment());
		}

		if (!reffile.exists()) {
			try {
				reffile.createLink(filepath, IResource.ALLOW_MISSING_LOCAL, null);
			} catch (CoreException e) {
				RCommonImporterPlugin.logException(e);
			}
		}
	}

	/**
	 * Handler implicit exclude for project and do exclude for them.
	 *
	 * @param configDescriptions
	 * @param commonProject
	 * @param project
	 */
	public static void handlerImplicitExclusion(ICConfigurationDescription[] configDescriptions,
			CommonProject commonProject, IProject project) {
		// Every project source file that the common project does not list is excluded in each of
		// the given configurations.
		try {
			List<IResource> exclusionList = getImplicitFileExclusionList(project, project.members(),
					commonProject.GetSourceFiles());
			for (IResource resource : exclusionList) {
				for (ICConfigurationDescription iConfiguration : configDescriptions) {
					setExclude(resource, iConfiguration, true);
				}
			}
		} catch (CoreException e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * Exclude file, folder in each build mode in e2studio project that is missing
	 * in ccrx project
	 *
	 * @param configDescriptions
	 * @param commonProject
	 * @param project
	 * @param modeCount
	 */
	public static void handlerImplicitExclusionNotInImportList(ICConfigurationDescription[] configDescriptions,
			CommonProject commonProject, IProject project, int modeCount) {
		// For mode index 0 up to modeCount - 1, the first configuration whose name equals the mode
		// name, case-sensitively, receives that mode's exclusions. A mode with no matching
		// configuration is skipped. Two passes run: direct path lookup, then the imported-path
		// map.
		List<String> excludeFiles;
		// exclude files, folders that is missing in ccrx project
		for (int i = 0; i < modeCount; i++) {
			for (ICConfigurationDescription iConfiguration : configDescriptions) {
				if (iConfiguration.getName().equals(commonProject.GetBuildModeName(i))) {
					//separate the flow for reducing the complexity of the code
					excludeFiles = commonProject.GetExcludedSourceFiles(i);
					getProjectImportList(iConfiguration, project, excludeFiles);
					handleExcludingFileInNoTargetFileList(iConfiguration, project, excludeFiles, commonProject);
					break;
				}
			}
		}
	}

	/**
	 * Each excluded entry is looked up by its exact path text; getProjectResource tries again when
	 * that fails.
	 */
	private static void getProjectImportList(ICConfigurationDescription iConfiguration, IProject project, List<String> excludeFiles) {
		for (String excluded_file : excludeFiles) {
			// file or folder is imported from ccrx but not in list imported previously
			try {
				IResource resource = findResourceFromPath(project, project.members(), excluded_file);
				getProjectResource(resource, iConfiguration, project, excluded_file);
			} catch (CoreException e) {
				RCommonImporterPlugin.logException(e);
			}
		}
	}
	/**
	 * When the direct lookup failed, a relative entry is joined to the project location with a
	 * backslash and searched again, where it can match a file's raw location. An entry that still
	 * cannot be found is ignored.
	 */
	private static void getProjectResource(IResource resource, ICConfigurationDescription iConfiguration, IProject project, String excluded_file) {

		IResource newresource = null;
		if (resource == null) {
			// the path may absolute path
			IPath filepath = Path.fromOSString(excluded_file);
			if (!filepath.isAbsolute()) {
				// changed the relative path to absolute path.
				filepath = Path.fromOSString(project.getLocation().toOSString() + "\\" + excluded_file);
			}

			try {
				newresource = findResourceFromPath(project, project.members(), filepath.toOSString());
			} catch (CoreException e) {
				RCommonImporterPlugin.logException(e);
			}
		} else {
			newresource = resource;
		}
		if (newresource != null) {
			setExclude(newresource, iConfiguration, true);
		}
	}

	private static void handleExcludingFileInNoTargetFileList(ICConfigurationDescription iConfiguration, IProject project,
			List<String> noTargetFileList, CommonProject commonProject) {
		try {
			IResource[] members = project.members();
			// get all actually imported files
			Map<String, List<String>> importedSourcePathMap = commonProject.getImportedSourcePathMap();
			compareTargetFileAndImportFile(iConfiguration, project, noTargetFileList, importedSourcePathMap, members);
		} catch (CoreException e) {
				RCommonImporterPlugin.logException(e);
		}
	}
	private static void compareTargetFileAndImportFile(ICConfigurationDescription iConfiguration, IProject project,
			List<String> noTargetFileList, Map<String, List<String>> importedSourcePathMap, IResource[] members) {
		// Every resource found under any of the file's tree paths is excluded. The file's entry is
		// then removed from the map passed in, so the same key is not processed again through that
		// map.
		for (String file : noTargetFileList) {
			List<String> projectTreePaths = importedSourcePathMap.get(file);
			if(projectTreePaths != null) {
				for (String path : projectTreePaths) {
					final IResource resource = findResourceFromPath(project, members, path);
					if(resource != null ) {
						setExclude(resource, iConfiguration, true);
					}
				}
				importedSourcePathMap.remove(file);
			}
		}
	}

	/**
	 * Check Boolean and enum options in tool and process options having empty
	 * command
	 *
	 * @param tool
	 * @param configuration
	 * @param optionStrings
	 * @param dummyBooleanOptList
	 * @param isCCRXProject
	 */
	public static void processEmptyCommandOption(ITool tool, IConfiguration configuration, List<String> optionStrings, Set<String> dummyBooleanOptList, boolean isCCRXProject) {
		// Only tools whose parent is an IResourceConfiguration, i.e. per-file tools, are
		// processed. For each enumerated or boolean option that is not ignored, and none of whose
		// commands appears in the list, the state that has an empty command is written.
		if (!(tool.getParent() instanceof IResourceConfiguration)) {
			return;
		}
		IOption[] opts = tool.getOptions();
		for (IOption option : opts) {
			// Skip ignored options
			if (ignoredOption(option, dummyBooleanOptList, isCCRXProject)) {
				continue;
			}

			if (option == null) {
				continue;
			}
			try {
				if (option.getBasicValueType() == IOption.ENUMERATED) {
					handleEnumOptEmpty(configuration, tool, option, optionStrings);
				} else if (option.getBasicValueType() == IOption.BOOLEAN) {
					handleBooleanOptEmpty(configuration, tool, option, optionStrings);
				}

			} catch (Exception e) {
				RCommonImporterPlugin.logException(e);
			}

		}
	}

	/**
	 * Returns true for a null option, for an id in dummyBooleanOptList, and, in CC-RX projects,
	 * for a base id ending with any entry of ignoredCommand. Because && binds tighter than ||,
	 * isDummyOpt alone is enough. A base id ending in "alias" is therefore skipped only when
	 * isCCRXProject is true.
	 */
	private static boolean ignoredOption(IOption option, Set<String> dummyBooleanOptList, boolean isCCRXProject) {
		boolean isDummyOpt = false;
		boolean result = false;
		if (option == null || dummyBooleanOptList.contains(option.getId())) {
			isDummyOpt = true;
		}
		for (String command : ignoredCommand) {
			if (option!=null && option.getBaseId().endsWith(command) && isCCRXProject || isDummyOpt) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Value types other than enumerated or boolean produce an empty command set and therefore
	 * false.
	 */
	private static boolean isContainedCommandOpt(IOption opt, List<String> listStr, int valueType) {
		Set<String> commands = new HashSet<>();
		if (valueType == IOption.ENUMERATED) {
			commands = getListCommandEnumeratedOpt(opt);
		} else if (valueType == IOption.BOOLEAN) {
			commands = getListCommandBooleanOpt(opt);
		}
		return checkContainedCommand(listStr, commands);
	}

	/**
	 * Uses HashSet.contains, so the match is exact and case-sensitive, unlike stringListContains.
	 */
	private static boolean checkContainedCommand(List<String> listStr, Set<String> commands) {
		if (listStr != null && !commands.isEmpty()) {
			for (String str : listStr) {
				if (commands.contains(str)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Values with a null or empty command are left out, so the set holds only commands that can
	 * appear on a command line.
	 */
	private static Set<String> getListCommandEnumeratedOpt(IOption option) {
		String[] possibleValues = option.getApplicableValues();
		Set<String> commandList = new HashSet<>();
		for (String value : possibleValues) {
			String strCommand;
			try {
				strCommand = option.getCommand(option.getId(value));
				if (strCommand != null && !strCommand.isEmpty()) {
					commandList.add(strCommand);
				}
			} catch (BuildException e) {
				RCommonImporterPlugin.logException(e);
			}
		}
		return commandList;
	}

	/**
	 * Both getCommand and getCommandFalse must be non-null here, since isEmpty is called on each.
	 */
	private static Set<String> getListCommandBooleanOpt(IOption option) {
		Set<String> commandList = new HashSet<>();
		String strCommand = option.getCommand();
		String strCommandFalse = option.getCommandFalse();
		if (!strCommand.isEmpty()) {
			commandList.add(strCommand);
		}
		if (!strCommandFalse.isEmpty()) {
			commandList.add(strCommandFalse);
		}
		return commandList;
	}

	/**
	 * Applies when neither command appears and at least one is non-empty. An empty true command
	 * means that leaving the false command out selects true. An empty false command means that
	 * leaving the true command out selects false. When both commands are non-empty, nothing is
	 * written. Example: command "" and commandFalse "-noX", with "-noX" missing, gives true.
	 */
	private static void handleBooleanOptEmpty(IConfiguration configuration, ITool tool, IOption option, List<String> optionStrings) {
		if (!isContainedCommandOpt(option, optionStrings, IOption.BOOLEAN)
				&& ((!option.getCommand().isEmpty() || !option.getCommandFalse().isEmpty()))) {
			if (option.getCommand().isEmpty()) { // ccrx side command empty
				setOptionValue(configuration, tool, option, "", true, null);
			} else { // ccrx side commandfalse empty
				if (option.getCommandFalse().isEmpty()) {
					setOptionValue(configuration, tool, option, "", false, null);
				}
			}
		}
	}

	/**
	 * Selects the first applicable value whose command is "", provided no command of the option
	 * appears in the list and no other value also has an empty command. It writes that value's id
	 * and stops.
	 */
	private static void handleEnumOptEmpty(IConfiguration configuration, ITool tool, IOption option, List<String> optionStrings) {
		String[] possibleValues = option.getApplicableValues();
		for (String value : possibleValues) {
			String stringCommand = null;
			try {
				stringCommand = option.getCommand(option.getId(value));
				if ("".equals(stringCommand) && !isContainedCommandOpt(option, optionStrings, IOption.ENUMERATED)
						&& isCommandUniqued(option, stringCommand)) {
					// check default value of sjis encoding
					if (COMPILER_OPTION_INPUT_CHARCODE_SJIS.equalsIgnoreCase(option.getId(value))) {
						ITool newTool = tool;
						// Before the SJIS value is written, the option returned by getOptionToSet
						// gets the original option's default value when it has none.
						if (newTool.getOptionToSet(option, false).getDefaultValue() == null) {
							newTool.getOptionToSet(option, false).setDefaultValue(option.getDefaultValue());
						}
					}
					setOptionValue(configuration, tool, option, option.getId(value), false, null);
					break;
				}
			} catch (BuildException e) {
				RCommonImporterPlugin.logException(e);
			}
		}
	}

	/**
	 * Set artifact name and source root for default entry project.
	 *
	 * @param project
	 */
	public static void setArtifact(IProject project) {
		// An empty path with VALUE_WORKSPACE_PATH makes the project root the single source entry.
		// It replaces any existing entries in every configuration, and the artifact name is set to
		// the project name before the build info is saved.
		CSourceEntry entry = new CSourceEntry("", null, ICSettingEntry.VALUE_WORKSPACE_PATH);
		IConfiguration[] configs = getAllModeConfig(project);
		for (IConfiguration iConfiguration : configs) {
			iConfiguration.setArtifactName(project.getName());
			iConfiguration.setSourceEntries(new ICSourceEntry[] { entry });
		}
		ManagedBuildManager.saveBuildInfo(project, true);
	}

	public static IConfiguration[] getAllModeConfig(IProject project) {
		// Reads the description without requesting a writable copy. A project without a
		// description returns an empty array; otherwise the array follows the description's
		// configuration order.
		ICProjectDescription desc = CCorePlugin.getDefault().getProjectDescription(project, false);
		if (desc == null) {
			return new IConfiguration[0];
		}
		ICConfigurationDescription[] configDecription = desc.getConfigurations();
		IConfiguration[] configs = new IConfiguration[configDecription.length];
		int n = 0;
		for (ICConfigurationDescription decrip : configDecription) {
			configs[n] = ManagedBuildManager.getConfigurationForDescription(decrip);
			n++;
		}
		return configs;
	}
	/**
	 * @return the mapplaceholder
	 */
	public static Map<String, String> getMapplaceholder() {
		// The same unmodifiable instance built at class load is returned on every call.
		return mapPlaceHolder;
	}

	/**
	 * @return the mapplaceholderconvert
	 */
	public static Map<String, String> getMapplaceholderconvert() {
		return mapPlaceHolderConvert;
	}

	public static List<String> getInputFilesSupport() {
		// A new list on each call, so callers can change it without affecting the shared constant.
		return new ArrayList<>(ImportUtilities.INPUT_FILES_SUPPORT);
	}

	/**
	 * Finds the first "-END", ignoring case, then scans from it for strings starting with -input=
	 * and -output= in any order. If both are seen, the -END index is returned; otherwise the
	 * result is 0. ["-a","-END","-input=x","-output=y"] returns 1. Without -END the scan starts at
	 * 0, and the result is 0 either way.
	 */
	public static int getCommandOfLinkerCategory(List<String> targetOption) {
		int firstEndOptionIndex = 0;
		int index = 0;

		// find the index of the first -END option
		for (String option : targetOption) {
			if ("-END".equalsIgnoreCase(option)) {
				index = targetOption.indexOf(option);
				break;
			}
		}

		// check if both -input= and -output= come after it
		boolean isAvailableInput = false;
		boolean isAvailableOutput = false;
		for (int i = index; i < targetOption.size(); i++) {
			// The else-if means one string counts as either input or output, never both.
			if (targetOption.get(i).toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_INPUT)) {
				isAvailableInput = true;
			}

			else if (targetOption.get(i).toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_OUTPUT)) {
				isAvailableOutput = true;
			}

			if (isAvailableInput && isAvailableOutput) {
				firstEndOptionIndex = index;
				break;
			}
		}
		return firstEndOptionIndex;
	}

	/**
	 * Remove generate after default option generated.
	 *
	 * @param configuration
	 * @param tool
	 * @param option
	 */
	public static void removeGenerateDefaultValueIOpt(IConfiguration configuration, ITool tool, IOption option) {
		try {
			// Drops "${ProjDirPath}/generate", ignoring case, from the include paths and writes
			// the rest back even when nothing was removed.
			String[] listValue = option.getIncludePaths();
			List<String> list = new ArrayList<>();
			for (String element : listValue) {
				if (!"${ProjDirPath}/generate".equalsIgnoreCase(element)) {
					list.add(element);
				}
			}
			setOptionValue(configuration, tool, option, "", false, list);
		} catch (BuildException e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * check that the linker and the converter agree on the -message, -nomessage
	 * and -change_message commands
	 *
	 * @param linkerListCommand
	 * @param converterListCommand
	 * @return
	 */
	public static boolean checkConverterRelatedMessage(List<String> linkerListCommand, List<String> converterListCommand) {
		// &= does not short-circuit, so every comparison runs. Prefixes ending in "=" must carry
		// identical value text on both sides; the others only require that both lists contain, or
		// both lack, a matching string. "-nomessage" as a prefix also matches "-nomessage=...", so
		// the presence check covers both forms.
		boolean checkMessage = true;

		checkMessage &= compareMessageCommand(linkerListCommand, converterListCommand, "-message");
		checkMessage &= compareMessageValue(linkerListCommand, converterListCommand, "-nomessage=");
		checkMessage &= compareMessageCommand(linkerListCommand, converterListCommand, "-nomessage");
		checkMessage &= compareMessageValue(linkerListCommand, converterListCommand, "-change_message=information=");
		checkMessage &= compareMessageCommand(linkerListCommand, converterListCommand, "-change_message=information");
		checkMessage &= compareMessageValue(linkerListCommand, converterListCommand, "-change_message=error=");
		checkMessage &= compareMessageCommand(linkerListCommand, converterListCommand, "-change_message=error");
		checkMessage &= compareMessageValue(linkerListCommand, converterListCommand, "-change_message=warning=");
		checkMessage &= compareMessageCommand(linkerListCommand, converterListCommand, "-change_message=warning");
		return checkMessage;
	}

	/**
	 * Both lists lacking the prefix counts as agreement. Both having it compares the text after
	 * the prefix, case-sensitively, using only the first match in each list. One-sided presence
	 * returns false.
	 */
	private static boolean compareMessageValue(List<String> linkerListCommand, List<String> converterListCommand, String value) {
		int iLinkermessage = stringListContains(linkerListCommand, value, true);
		int iConvertermessage = stringListContains(converterListCommand, value, true);
		if (iLinkermessage < 0 && iConvertermessage < 0) {
			return true;
		} else if (iLinkermessage >= 0 && iConvertermessage >= 0) {
			String messageLinkerOpt = linkerListCommand.get(iLinkermessage).substring(value.length());
			String messageConverterOpt = converterListCommand.get(iConvertermessage).substring(value.length());
			return messageLinkerOpt.equals(messageConverterOpt);
		}
		return false;
	}

	/**
	 * Only presence is compared; the text after the prefix is ignored.
	 */
	private static boolean compareMessageCommand(List<String> linkerListCommand, List<String> converterListCommand, String value) {
		int iLinkermessage = stringListContains(linkerListCommand, value, true);
		int iConvertermessage = stringListContains(converterListCommand, value, true);
		if ((iLinkermessage < 0 && iConvertermessage < 0) || (iLinkermessage >= 0 && iConvertermessage >= 0)) {
			return true;
		}
		return false;
	}

    /**
     * Returns true as soon as any link option starts with one of the forbid prefixes, ignoring
     * case.
     */
    public static boolean checkNoOptimizeIndex(CommonProject.OptionsSet optionsSet) {
        int checkIndex;
        for (String str : forbidLinkerOpt) {
            // optimize linker option is built in, import converter option find it
            checkIndex = stringListContains(optionsSet.LinkOptions, str, true);
            if (checkIndex > -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Trace: "\"\\obj\\a.obj\"" loses its quotes, then the leading backslash, giving "obj\\a.obj".
     * It is then prefixed to "${ProjDirPath}/obj\\a.obj" and passed to doubleQuotePath. Separators
     * inside the path are kept.
     */
    public static String parseLinkerInputString(String str) {
        // Step 0: Remove the double quotes at the beginning and end of the string
        String result = VelratorToolUtilities.removeDoubleQuotePath(str);

        // Step 1: Remove the leading backslashes and forward slashes
        result = result.replaceAll(PATTERN, "");

        // Step 2: Add ${ProjDirPath} and / before
        result = VelratorToolUtilities.doubleQuotePath(HYPHEN_PROJECT_PATH_QUOTE + '/' + result);

        return result;
    }

	public static void logChangedOptions(ITool tool, IConfiguration iConfiguration, String optString, String optId,
			List<String> optionLst) {
		// Step 1: get command from optId and generator command
		IOption option = VelratorToolUtilities.getOptionById(iConfiguration, optId);
		// The option is looked up in the configuration by id, and the command line it would
		// currently generate for this tool is rebuilt.
		String command = VelratorExportUtilities.getHandlerCommandGenerator(option, tool);

		// Step 2: log the changed option as "old -> new"
		if(!compareTwoCommand(command, optionLst) || (!command.isEmpty() && !command.equalsIgnoreCase(optString))) {
			// success case: ccrx: -cpu=generation -> e2studio: -cpu=generation=rx600
			// warning case: ccrx: -message -> e2studio: -message=(message are disabled when converting parameters)
			String optValForLog = optString + " -> " + command;
			CommonProjectLogger logger = CommonProjectLogger.getInstance();
			logger.setE2OptionMap(iConfiguration.getName(), tool.getName(), optValForLog, "changedOpt");
		}
	}

	private static boolean compareTwoCommand(String command, List<String> optionLst) {
		// A null optionLst yields true.
		if(optionLst != null) {
			for (String opt : optionLst) {
				if (opt.isEmpty() && command.indexOf(opt) < 0) {
					return false;
				}
			}
			return true;
		}
		return true;
	}

}
