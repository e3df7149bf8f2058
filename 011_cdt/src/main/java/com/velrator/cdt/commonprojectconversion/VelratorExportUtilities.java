/*
 * Turns the options of CDT managed-build tools into command-line flag strings for export, and
 * sorts flags and values into a CommonProject.OptionsSet according to the kind of tool. The
 * extractOptionsFrom… entry points choose options and filter them through each option's
 * applicability calculator. Each chosen option is then either run through its command generator or
 * formatted by its basic value type (boolean, enumerated, string or string list). String values go
 * through placeholder conversion, which rewrites workspace_loc and WorkspaceDirPath expressions
 * into ${ProjDirPath}-relative, backslash-separated paths, and can use a linked-resource map to
 * relocate linked files. Other helpers normalise output, list and input-file flags, split
 * multi-flag strings with a quote-aware regex, and route values by substrings of the tool's base
 * id. Every field is a static constant, and the class is never instantiated.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.core.cdtvariables.CdtVariableException;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IFolderInfo;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.IResourceConfiguration;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.cdt.managedbuilder.internal.core.Tool;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildMacroProvider;
import org.eclipse.cdt.managedbuilder.internal.macros.BuildfileMacroSubstitutor;
import org.eclipse.cdt.managedbuilder.internal.macros.FileContextData;
import org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfo;
import org.eclipse.cdt.managedbuilder.internal.macros.IMacroContextInfoProvider;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.cdt.utils.cdtvariables.IVariableSubstitutor;
import org.eclipse.cdt.utils.cdtvariables.SupplierBasedCdtVariableSubstitutor;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.IStringVariableManager;
import org.eclipse.core.variables.VariablesPlugin;

/**
 * Purpose: A class provides utility functions for export data
 */
public class VelratorExportUtilities {
	/**
	 * Kept private because every member is static.
	 */
	private VelratorExportUtilities() {
	}
	
	/**
	 * Extensions are compared with List.contains, so the match is exact and case-sensitive against
	 * bare extensions without a dot: "cpp" and "CPP" match, but "Cpp" does not.
	 */
	private static final List<String> CPPSOURCE = Arrays.asList("CC", "cc", "CXX", "cxx", "CPP", "cpp", "c++", "C++", "cp", "CP");
	private static final List<String> CSOURCE = Arrays.asList("C", "c");
	private static final List<String> ASMSOURCE = Arrays.asList("src", "SRC", "Src", "s", "S", "asm", "ASM", "Asm");

	/**
	 * These are the two values of the optional argument that addValueForMacroOrIncludedPath
	 * recognises, compared ignoring case.
	 */
	public static final String ADD_MACRO = "macro";
	public static final String ADD_INCLUDED_PATH = "includedPath";
	public static final String DOT_BIN = ".bin";
	public static final String DOT_MOT = ".mot";
	public static final String DOT_HEX = ".hex";
	public static final String DOT_ABS = ".abs";
	public static final String DOT_LIB = ".lib";
	public static final String DOT_REL = ".rel";
	public static final String DOT_OBJ = ".obj";
	/**
	 * Literal prefix that handleOutputOption and handleListOption use to build default file names
	 * such as "${ProjName}.mot".
	 */
	public static final String PROJNAME = "${ProjName}";
	
	private static final String WORKSPACELOC_VAR = "workspace_loc";
	private static final String PROJECTNAME_VAR = "ProjName";
	
	/**
	 * Evaluates to a one-segment path "${ProjName}" when the class loads, so VariablesPlugin must
	 * be available at that point. convertPlaceHolder appends a project-relative path to it to
	 * build "${workspace_loc:/${ProjName}/…}".
	 */
	private static final IPath PROJECTNAME_PATH = 
			new Path(VariablesPlugin.getDefault().getStringVariableManager().generateVariableExpression(PROJECTNAME_VAR, null));	
	private static final String DOT_BMP = ".bmp";
	
	/**
	 * Zero-width split point: preceded by whitespace, followed by '-' and a non-space, and
	 * followed by an even number of double quotes up to the end, which means it is outside any
	 * quoted part. For example, -a -b="x -y" splits into "-a " and -b="x -y". The whitespace stays
	 * at the end of the earlier piece.
	 */
	private static final String OPT_CMD_SEPARATOR_REGREX = "(?<=\\s)(?=-)(?=\\S)(?=([^\"]*\"[^\"]*\")*[^\"]*$)";
	
	/**
	 * Matches a whole string that starts with "${workspace_loc" and one or more ':', '/' or '\'.
	 * An optional "${word}" goes into projName, then an optional separator, a greedy subPath, one
	 * or more closing braces, and any trailing text in subOpt. For
	 * "${workspace_loc:/${ProjName}/src}" this gives projName=ProjName, subPath=src and no subOpt.
	 */
	private static final Pattern FILE_PATTERN =
	Pattern.compile("\\$\\{"+ WORKSPACELOC_VAR +"(?:[:\\/\\\\]+)"+ 
					"(?:" + "\\$" + "\\{(?<projName>\\w+)\\}+)?"+ 
					"(?:[\\\\/\\\\])?"+ 
					"(?<subPath>.+)?"+ 
					"(?:\\}+)"+ 
					"(?<subOpt>.+)?");
	
	/**
	 * A single backslash character. It is inserted through %s in the format strings, and it
	 * replaces every '/' at the end of convertPlaceHoldertoCS(String, IConfiguration).
	 */
	private static final String CS_PLUS_SLASH = "\\";

	/**
	 * Looks up an option by superclass id. If the object is a tool, that tool is searched first;
	 * after that the tools of its configuration are searched. The first hit is returned, and null
	 * is returned when nothing matches or no configuration can be found.
	 */
	public static IOption getOptionById(IBuildObject buildObject, String optionID) {
		IOption option = null;

		if (buildObject instanceof ITool) {
			option = ((ITool) buildObject).getOptionBySuperClassId(optionID);
			if (null != option)
				return option;
		}

		// If a tool's own lookup failed, the search widens to the configuration that owns the
		// tool.
		IConfiguration configuration = VelratorExportUtilities.getCurrentConfig(buildObject);

		if (configuration == null) {
			return option;
		}

		// get tools
		ITool[] tools = configuration.getFilteredTools();

		// For a resource configuration, only the tools it invokes are searched, not the
		// configuration's filtered tools.
		if (buildObject instanceof IResourceConfiguration) {
			IResourceConfiguration resourceConfig = (IResourceConfiguration) buildObject;
			tools = resourceConfig.getToolsToInvoke();
		}

		// switch on type
		for (ITool tool : tools) {
			// Tools are tried in array order, and the first tool that defines the id wins.
			option = tool.getOptionBySuperClassId(optionID);
			if (null != option)
				return option;
		}

		return option;
	}

	// get current config
	public static IConfiguration getCurrentConfig(IBuildObject object) {
		IConfiguration config = null;
		if (object instanceof ITool) {
			IBuildObject parent = ((ITool) object).getParent();
			if (parent instanceof IResourceConfiguration) {
				IResourceConfiguration resourceConfiguration = (IResourceConfiguration) parent;
				config = resourceConfiguration.getParent();
			} else if (parent instanceof IToolChain) {
				config = ((IToolChain) parent).getParent();
			} else {
				// A tool whose parent is neither a resource configuration nor a tool chain has no
				// configuration here.
				return null;
			}
		} else if (object instanceof IResourceConfiguration) {
			config = ((IResourceConfiguration) object).getParent();
		} else if (object instanceof IFolderInfo) {
			config = ((IFolderInfo) object).getParent();
		} else {
			// Any other build object is cast directly, so a build object of another type throws
			// ClassCastException. A null object passes the cast and gives null.
			config = (IConfiguration) object;
		}
		return config;
	}

	// get configuration
	public static IConfiguration getConfiguration(IProject project) {
		// Gives null when the project has no managed build info; otherwise it gives the default
		// configuration, not necessarily the active one.
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
		if (info != null) {
			return info.getDefaultConfiguration();
		}
		return null;
	}

	/**
	 * Gives the build object passed to applicability calculators. This is the resource
	 * configuration itself when the tool belongs to one, otherwise the configuration of its tool
	 * chain, and null for any other parent.
	 */
	public static IBuildObject getConfiguration(ITool tool) {
		IBuildObject config = null;
		IBuildObject parent = tool.getParent();
		if (parent instanceof IResourceConfiguration) {
			config = parent;
		} else if (parent instanceof IToolChain) {
			config = ((IToolChain) parent).getParent();
		}
		return config;
	}

	public static boolean isCppExtensionForRxc(String ext) {
		return CPPSOURCE.contains(ext);
	}
	
	public static boolean isCExtensionForRxc(String ext) {
		return CSOURCE.contains(ext);
	}
	
	public static boolean isAsmExtensionForRxc(String ext) {
		return ASMSOURCE.contains(ext);
	}
	
	// get tool
	public static ITool getToolFromArray(ITool[] tools, String type) {
		for (ITool tool : tools) {
			// Compares against the tool's display name, ignoring case. type must not be null, and
			// null is returned when no tool matches.
			if (type.equalsIgnoreCase(tool.getName())) {
				return tool;
			}
		}
		return null;
	}

	// extract option from tool
	@Deprecated
	public static List<String> extractOptionsFromTool(ITool tool) {
		ArrayList<String> flags;
		IOption[] opts;
		opts = tool.getOptions();
		flags = new ArrayList<String>();
		for (IOption option : opts) {
			IOptionApplicability applicabilityCalculator = option.getApplicabilityCalculator();
			IBuildObject config = getConfiguration(tool);
			if (applicabilityCalculator == null
					|| (applicabilityCalculator.isOptionUsedInCommandLine(config, tool, option)
							|| option.getCommand().startsWith("-start="))) {
				IOptionCommandGenerator  handlerCommandGenerator = option.getCommandGenerator();
				if (handlerCommandGenerator != null) {
					handleCommandGenerator(option, tool, flags);
				}else {
					getCommandOptFromBasicTypes(null, null, tool, option, flags, false);
				}
			}
		}
		return flags;
	}
	
	@Deprecated
	public static List<String> extractOptionsFromTool(ITool tool, List<String> listOptionPlaceHolder) {
		ArrayList<String> flags;
		IOption[] opts;
		String id;
		opts = tool.getOptions();//get all the options
		flags = new ArrayList<String>();
		for (IOption option : opts) {
			IOptionApplicability applicabilityCalculator = option.getApplicabilityCalculator();
			IBuildObject config = getConfiguration(tool);
			if (applicabilityCalculator == null
					|| applicabilityCalculator.isOptionUsedInCommandLine(config, tool, option)) {
				id = option.getBaseId();
				
				IOptionCommandGenerator  handlerCommandGenerator = option.getCommandGenerator();
				if (handlerCommandGenerator != null && !isValueInList(listOptionPlaceHolder, id)) {
					handleCommandGenerator(option, tool, flags);
				}else {
					getCommandOptFromBasicTypes(null, null, tool, option, flags, false);
				}
			}
		}
		return flags;
	}
	
	@Deprecated
	public static List<String> extractOptionsFromTool(ITool tool, List<String> listOptionPlaceHolder, List<String> listOptionUseQuote) {
		ArrayList<String> flags;
		IOption[] opts;
		String id;
		opts = tool.getOptions();//get all the options
		flags = new ArrayList<String>();
		for (IOption option : opts) {
			IOptionApplicability applicabilityCalculator = option.getApplicabilityCalculator();
			IBuildObject config = getConfiguration(tool);
			if (applicabilityCalculator == null
					|| applicabilityCalculator.isOptionUsedInCommandLine(config, tool, option)) {
				id = option.getBaseId();
				boolean addQuote = false;
				if (isValueInList(listOptionUseQuote, id)) {
					addQuote = true;
				}
				IOptionCommandGenerator  handlerCommandGenerator = option.getCommandGenerator();
				if (handlerCommandGenerator != null && !isValueInList(listOptionPlaceHolder, id)) {
					handleCommandGenerator(option, tool, flags);
				}else {
					getCommandOptFromBasicTypes(null, null, tool, option, flags, addQuote);
				}
			}
		}
		return flags;
	}
	/**
	 * 
	 * @param tool
	 * @param listOptionPlaceHolder
	 * @param listOptionUseQuote
	 * @param linkedResourceMap : map of <VirtualPath ---> Resource> of the linked resources
	 * @return
	 */
	public static List<String> extractOptionsFromTool(ITool tool, List<String> listOptionPlaceHolder, List<String> listOptionUseQuote, Map<String, IResource> linkedResourceMap) {
		// Uses every option of the tool, in the order getOptions returns them.
		IOption[] opts;
		opts = tool.getOptions();
		return getCommandsFromSpecifiedOptions(tool, listOptionPlaceHolder, listOptionUseQuote, linkedResourceMap, opts);
	}

	private static List<String> getCommandsFromSpecifiedOptions(ITool tool, List<String> listOptionPlaceHolder,
			List<String> listOptionUseQuote, Map<String, IResource> linkedResourceMap, IOption[] opts) {
		ArrayList<String> flags;
		String id;
		// The applicability context and the configuration used for placeholder conversion are
		// resolved once and shared by all options.
		IBuildObject config = getConfiguration(tool);
		IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
		flags = new ArrayList<String>();
		// Flags are appended in option order, and an option may add zero, one or several flags.
		for (IOption option : opts) {
			IOptionApplicability applicabilityCalculator = option.getApplicabilityCalculator();
			if (applicabilityCalculator == null
					|| applicabilityCalculator.isOptionUsedInCommandLine(config, tool, option)) {
				id = option.getBaseId();
				boolean addQuote = false;
				// Matching against both lists is by substring through isValueInList: an entry
				// "define" also matches the id "x.define.y".
				if (isValueInList(listOptionUseQuote, id)) {
					addQuote = true;
				}
				IOptionCommandGenerator  handlerCommandGenerator = option.getCommandGenerator();
				if (handlerCommandGenerator != null && !isValueInList(listOptionPlaceHolder, id)) {
					handleCommandGenerator(option, tool, flags);
				}else {
					getCommandOptFromBasicTypes(linkedResourceMap, currentConfig, tool, option, flags, addQuote);
				}
			}
		}
		return flags;
	}

	private static void handleCommandGenerator(IOption option, ITool tool, ArrayList<String> flags) {
		// getHandlerCommandGenerator gives "" when there is no generator, when there is no macro
		// context, or after a logged exception. Only a null from the generator itself leads to the
		// value-based fallback.
		String command = VelratorExportUtilities.getHandlerCommandGenerator(option, tool);
		if (command == null) {
			getCommandOptFromBasicTypes(null, null, tool, option, flags, false);
			return;
		}
		// An empty generated command adds no flag.
		if(!command.isEmpty()) {
			// Generated commands of ids containing "commonOptions" may hold several flags, so they
			// are split at each " -" that is outside quotes.
			if(option.getBaseId().contains("commonOptions")) {
				List<String> commandSplit = separateCommand(Arrays.asList(command));
				Collections.addAll(flags, commandSplit.toArray(new String[0]));
			}else {
				flags.add(command);
			}
		}
	}

	private static void getCommandOptFromBasicTypes(Map<String, IResource> linkedResourceMap, IConfiguration currentConfig,
			ITool tool, IOption option, ArrayList<String> flags, boolean addQuote) {
		try {
			// Only these four basic types produce flags; any other type adds nothing. A
			// BuildException is logged, and flags added before it stay in the list.
			switch (option.getBasicValueType()) {
			case IOption.BOOLEAN: {
				getCommandBooleanOpt(tool, option, flags);
				break;
			}
			case IOption.ENUMERATED: {
				getCommandEnumeratedOpt(option, flags);
				break;
			}
			case IOption.STRING: {
				getCommandStringOpt(linkedResourceMap, currentConfig, tool, option, flags, addQuote);
				break;
			}
			case IOption.STRING_LIST: {
				getCommandStringListOpt(linkedResourceMap, currentConfig, tool, option, flags, addQuote);
				break;
			}
			default:
				break;
			}
		} catch (BuildException e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	private static void getCommandBooleanOpt(ITool tool, IOption option, ArrayList<String> flags) {
		// Uses the command for a true value and the false command otherwise. A null or empty
		// command adds nothing.
		String boolCmd = "";
		try {
			if (option.getBooleanValue()) {
				boolCmd = option.getCommand();
			} else {
				boolCmd = option.getCommandFalse();
			}
			//additional processing
			handleOptions(tool, option, flags);
			if (boolCmd != null && boolCmd.length() > 0) {
				flags.add(boolCmd);
			}
		} catch (BuildException e) {
			RCommonImporterPlugin.logException(e);
		}
	}
	
	private static void handleOptions(ITool tool, IOption option, ArrayList<String> flags) {
		// message related options of the Converter: add each part of the command separately
		if (option.getBaseId().contains("messageRelated") && "Converter".equals(tool.getName())) {
			String[] listCmd = option.getCommand().split(" ");
			for(String command : listCmd) {
				if (!command.isEmpty()) {
					flags.add(command.trim());
				}
			}
		}
	}

	private static void getCommandEnumeratedOpt(IOption option, ArrayList<String> flags) {
		try {
			// Adds the command of the selected enum value only when it is not empty.
			String enumVal = option.getEnumCommand(option.getSelectedEnum());
			if (enumVal.length() > 0) {
				flags.add(enumVal);
			}
		} catch (BuildException e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	private static void getCommandStringOpt(Map<String, IResource> linkedResourceMap, IConfiguration currentConfig,
			ITool tool, IOption option, ArrayList<String> flags, boolean addQuote) {
		try {
			String strCmd = option.getCommand().trim();
			// A command without '=' gets a trailing space so that the value is not joined directly
			// to it; a command like "-x=" keeps the value attached.
			if (!strCmd.contains("=")) {
				strCmd += " ";
			}
			// The value is trimmed here, and handleValueforString trims it again.
			String value = option.getStringValue().trim();
			handleValueforString(linkedResourceMap, currentConfig, tool, flags, value, strCmd, addQuote);
		} catch (BuildException e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	private static void getCommandStringListOpt(Map<String, IResource> linkedResourceMap, IConfiguration currentConfig,
			ITool tool, IOption option, ArrayList<String> flags, boolean addQuote) {
		try {
			String listCmd = option.getCommand().trim();
			// Same rule as for single strings. The prefix is computed once and shared by every
			// list entry.
			if (!listCmd.contains("=")) {
				listCmd += " ";
			}
			String[] values = option.getBasicStringListValue();
			// Each list entry becomes its own flag, so "-include" with two paths gives two flags.
			for (String value : values) {
				handleValueforString(linkedResourceMap, currentConfig, tool, flags, value, listCmd, addQuote);
			}
		} catch (BuildException e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	private static void handleValueforString(Map<String, IResource> linkedResourceMap, IConfiguration currentConfig,
			ITool tool, ArrayList<String> flags, String val, String cmd, boolean addQuote) {
		String value;
		value = val.trim();
		// Quotes are removed before conversion so that FILE_PATTERN, which must match the whole
		// string, can recognise a quoted workspace_loc path. The result is then quoted again.
		if (addQuote) {
			value = removeDoubleQuotePath(value);
			value = convertPlaceHolder(linkedResourceMap, currentConfig, value);
			value = doubleQuotePath(value);
		}else {
			value = convertPlaceHolder(linkedResourceMap, currentConfig, value);
		}
		// A value that is empty, or is only a pair of quotes, produces no flag.
		if (value.length() > 0 && !"\"\"".equals(value)) {
			// The cast requires the tool to be the internal Tool implementation.
			flags.add(((Tool) tool).evaluateCommand(cmd, value));
		}
	}

	public static String getHandlerCommandGenerator (IOption option, ITool tool) {
		String command = "";
		try {
			IOptionCommandGenerator handlerCommandGenerator = option.getCommandGenerator();
			if (handlerCommandGenerator != null) {
				IMacroContextInfoProvider provider =  BuildMacroProvider.getDefault();
				// The generator is evaluated with file-level macro context built from the option
				// and the tool. If no context is available, the result stays "".
				IMacroContextInfo info =  provider.getMacroContextInfo(IBuildMacroProvider.CONTEXT_FILE,
		                  new FileContextData(null, null, option, tool));
				if(info != null) {
					SupplierBasedCdtVariableSubstitutor macroSubstitutor =  new BuildfileMacroSubstitutor(null, "", " "); //$NON-NLS-1$  //$NON-NLS-2$
					macroSubstitutor.setMacroContextInfo(info);
					command = handlerCommandGenerator.generateCommand(option, (IVariableSubstitutor)macroSubstitutor);		
				}
			}
		} catch (CdtVariableException e) {
			RCommonImporterPlugin.logException(e);
		}
		return command;

	}
	/**
	 * convert Placeholder: Change to back slash if the command contains a placeholder that could be followed by a
	 * path, and turn ":/${" into "}\${".
	 * 
	 * @param command
	 * @param listOptPath: list placeholder that could be followed by a path. Ex: ${workspace_loc}, ${ProjDirPath},
	 *        ${WorkspaceDirPath}
	 * @return convertCommand
	 */
	public static String convertPlaceholderFormat(String command, List<String> listOptPath) {

		String cmd = command;

		// command is tested for containing any entry of listOptPath. On a hit, every '/' becomes
		// '\' before the ":/${" rewrite below runs.
		if (isValueInList(listOptPath, command)) {
			cmd = cmd.replace('/', '\\');
		}
		// Example: "${workspace_loc:/${ProjName}/src}" becomes
		// "${workspace_loc}\${ProjName}/src}", and the trailing '}' is then dropped, giving
		// "${workspace_loc}\${ProjName}/src".
		if (cmd.contains(":/${")) {
			cmd = cmd.replace(":/${", "}\\${");
			// When the value ends in a quote, every "}\"" in the string is reduced to a plain
			// quote instead of cutting the last character.
			if (cmd.endsWith("}\"")) {
				cmd = cmd.replace("}\"", "\"");

			} else if (cmd.endsWith("}")) {
				cmd = cmd.substring(0, cmd.length() - 1);
			}
			// Collapses any doubled closing braces left over by the rewrite.
			cmd = cmd.replace("}}", "}");
		}
		return cmd.trim();
	}

	/**
	 * remove double quote - if the value is a path: for Ex: "${ProjDirPath}/../bsp_FIT" --->
	 * ${ProjDirPath}/../bsp_FIT
	 * 
	 * @param path
	 * @return
	 */
	public static String removeDoubleQuotePath(String path) {
		// remove double quote if it starts and ends with double quote
		if (path == null || path.isEmpty()) {
			// null and empty input both give an empty string.
			return "";
		}
		String result = path;
		if (result.startsWith("\"") && result.endsWith("\"")) {
			// Math.max guards a lone quote character, which both starts and ends with a quote:
			// substring(1, 1) gives "". For "\"a\"" the result is "a".
			return result.substring(1, Math.max(1, result.length() - 1));
		}
		return result;
	}

	/**
	 * check command that contains value in the list
	 * 
	 * @param list
	 * @param command
	 * @return
	 */
	public static boolean isValueInList(List<String> list, String command) {
		// Returns true on the first list entry found anywhere inside command. An empty list gives
		// false, and an empty entry matches every command.
		boolean isValueContained = false;
		for (String macroOption : list) {
			if (command.contains(macroOption)) {
				isValueContained = true;// Be specified in the listed
				break;
			}
		}
		return isValueContained;
	}

	/**
	 * Handle value for macro and included path
	 * 
	 * @param tool
	 * @param exportOptions
	 * @param defaultCommand
	 * @param flag
	 * @param optional
	 */
	public static void handleValueForMacroOrIncludedPath(ITool tool, CommonProject.OptionsSet exportOptions, String defaultCommand,
			String flag, String optional) {
		// Because the flag starts with default command so we need to remove it
		String value = flag.replace(defaultCommand, "");

		// The replace above removes every occurrence of defaultCommand, not only a leading one.
		// For example, flag "-define=A,B=1" with default "-define=" gives "A,B=1", and "A" and
		// "B=1" are added separately. "A,,B" also passes an empty middle entry on.
		if (value.contains(",")) {
			String[] listValue = value.split(",");
			for (String val : listValue) {
				addValueForMacroOrIncludedPath(tool, exportOptions, val, optional);
			}
		} else {
			addValueForMacroOrIncludedPath(tool, exportOptions, value, optional);
		}
	}

	/**
	 * Add macro and included path to Compiler Options,Assembler Options, SMS Assembler Options
	 * 
	 * @param tool
	 * @param exportOptions
	 * @param val
	 * @param optional
	 */
	public static void addValueForMacroOrIncludedPath(ITool tool, CommonProject.OptionsSet exportOptions, String val,
			String optional) {
		// The kind is chosen by optional, ignoring case, and then by the first base-id substring
		// that matches in the order written. Macros have no smsasm branch, so macros for such
		// tools, for other tools or with an unrecognised optional are not added.
		if (VelratorExportUtilities.ADD_MACRO.equalsIgnoreCase(optional)) {
			if (tool.getBaseId().contains("compiler")) {
				exportOptions.AddMacroForC(val);
			} else if (tool.getBaseId().contains("assembler")) {
				exportOptions.AddMacroForAsm(val);
			}
		} else if (VelratorExportUtilities.ADD_INCLUDED_PATH.equalsIgnoreCase(optional)) {
			if (tool.getBaseId().contains("compiler")) {
				exportOptions.AddIncludePathForC(val);
			} else if (tool.getBaseId().contains("assembler")) {
				exportOptions.AddIncludePathForAsm(val);
			} else if (tool.getBaseId().contains("smsasm")) {
				exportOptions.addIncludePathForSms(val);
			}
		}
	}

	/**
	 * Handle to extract the file extension
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileExtension(String filePath) {
		try {
			// When the path has no extension, Path.getFileExtension returns null, not "". An
			// exception while building the path is logged, and "" is returned.
			Path path = new Path(filePath);
			return path.getFileExtension();
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
			return "";
		}
	}
	
	/**
     * Extracts the filename without extension from a given file path.
     *
     * @param filePath The input file path.
     * @return The filename without extension.
     */
	public static String getFileNameWithoutExtension(String filePath){
		// Find the last occurrence of '/' and '\' to determine the start of the filename
		int flash;
		int dotIndex;
		String filenameWithoutExtension;

		// Takes whichever separator, '/' or '\', occurs last. With no separator this is -1, so the
		// name starts at index 0.
		flash = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));

		// Find the last occurrence of the dot to determine the end of the filename
		dotIndex = filePath.lastIndexOf('.');

		// If the filename has no dot, return the whole filename
		if (dotIndex <= flash) {
			// dotIndex <= flash covers both no dot at all (-1) and a dot that appears only in a
			// directory name. For example, "dir.x/file" gives "file", while "a/archive.tar.gz"
			// gives "archive.tar".
			filenameWithoutExtension = filePath.substring(flash + 1);
		} else {
			filenameWithoutExtension = filePath.substring(flash + 1, dotIndex);
		}
		return filenameWithoutExtension;

	}
		
	/**
	 * convert Placeholder
	 * 
	 * @param command
	 * @return
	 */
	@Deprecated
	public static String convertPlaceHoldertoCS(String command) {
		// The replacements run from most specific to most general, so "${workspace_loc:/P/x}"
		// becomes "${ProjDirPath}/../P/x}". The trailing-brace step below then yields
		// "${ProjDirPath}/../P/x".
		String convertCommand = command.trim();
		//Set the path as relative path
		convertCommand = convertCommand.replace("${workspace_loc}", "${ProjDirPath}/../");
		convertCommand = convertCommand.replace("${workspace_loc:/", "${ProjDirPath}/../");
		convertCommand = convertCommand.replace("${workspace_loc:", "${ProjDirPath}/../");
		convertCommand = convertCommand.replace("workspace_loc", "ProjDirPath");
		// convert ${WorkspaceDirPath} to ${ProjDirPath}/..
		convertCommand = convertCommand.replace("${WorkspaceDirPath}", "${ProjDirPath}/..");
		convertCommand = convertCommand.replace("WorkspaceDirPath", "ProjDirPath");
	
		//example var = ${ProjName}}/src --> ${ProjName}/src}
		if(convertCommand.contains("ProjName}}/")) {
			// The extra '}' appended at the end is the one the next step removes when the result
			// starts with ${ProjDirPath}.
			convertCommand = convertCommand.replace("ProjName}}/", "ProjName}/");
			convertCommand = convertCommand + "}";
		}
		//remove the closing brace at the end
		if(convertCommand.startsWith("${ProjDirPath}") && convertCommand.endsWith("}")) {
			//check if it's ${ProjDirPath} or not
			String projDirPath = "${ProjDirPath}";
			// Leaves a bare "${ProjDirPath}" intact, because its own closing brace would otherwise
			// be cut.
			if(!projDirPath.trim().equals(convertCommand)) {
				convertCommand = convertCommand.substring(0, convertCommand.lastIndexOf("}"));
			}
		}
		return convertCommand;
	}
	/**
	 * convert Placeholder
	 * 
	 * @param command
	 * @return convert placeholder
	 */
	public static String convertPlaceHoldertoCS(String command,IConfiguration config) {
		// Without a configuration, or without a project for it, only the final slash-to-backslash
		// replacement applies. For example, "C:/ext/a.lib" becomes "C:\ext\a.lib".
		String convertCommand = command.trim();
	     
		IProject project = null;
		if(config!=null) {
			project = VelratorToolUtilities.getProject(config);
		}
		if(project != null) {
			//Set the path as relative path
			convertCommand = convertCommand.replace("${WorkspaceDirPath}", String.format("${ProjDirPath}%s..", CS_PLUS_SLASH));
			// After this step a bare workspace_loc no longer starts with "${workspace_loc", so
			// FILE_PATTERN does not match it again.
			convertCommand = convertCommand.replace("${workspace_loc}", String.format("${ProjDirPath}%s..%s", CS_PLUS_SLASH, CS_PLUS_SLASH));
			
			Matcher matcher = FILE_PATTERN.matcher(convertCommand);
			// The pattern must cover the whole string, so text that does not start with
			// "${workspace_loc" keeps its form apart from the slash replacement.
			if (matcher.matches()) {
				String parentDir = "";
				String subPath = matcher.group("subPath") != null? matcher.group("subPath") : "";
				String subOpt = matcher.group("subOpt") != null? matcher.group("subOpt") : "";
				
				// Without a ${word} segment the path is relative to the workspace, for example
				// "${workspace_loc:/Other/inc}" becomes "${ProjDirPath}\..\Other\inc". With one,
				// as in "${workspace_loc:/${ProjName}/src}", it becomes "${ProjDirPath}\src". The
				// word itself is not compared with the project name.
				if (matcher.group("projName") == null) {
					// goto parent dir
					parentDir = String.format("${ProjDirPath}%s..%s", CS_PLUS_SLASH,CS_PLUS_SLASH);
				} else {
					parentDir = String.format("${ProjDirPath}%s", CS_PLUS_SLASH);
				}
				
                // subOpt is kept after the path, and its slashes are also turned into backslashes
                // below.
                convertCommand = parentDir + subPath + subOpt; 
			}
		}
		
		
	
		//use back slash as path separator
		convertCommand = convertCommand.replace("/", CS_PLUS_SLASH);
        // By this point every '/' in the command has become '\', whether or not the pattern
        // matched.
        return convertCommand;
	}

	private static String convertPlaceHolder(Map<String, IResource> linkedResourceMap, IConfiguration currentConfig, String command) {

		// Without a linked-resource map or a configuration, conversion is purely textual.
		if (currentConfig == null || linkedResourceMap == null) {
			return convertPlaceHoldertoCS(command,currentConfig);
		}

		// The resolved text must equal a key of linkedResourceMap exactly; otherwise the command
		// falls back to textual conversion.
		String resolvedCommand = VelratorToolUtilities.parsePlaceHolder(currentConfig, command);

		IResource resource = linkedResourceMap.get(resolvedCommand);
		IProject project = VelratorToolUtilities.getProject(currentConfig);

		if (resource == null || project == null) {
			return convertPlaceHoldertoCS(command,currentConfig);
		}

		String convertCommand;

		IStringVariableManager variableManager = VariablesPlugin.getDefault().getStringVariableManager();

		// The project-relative form is tried first, even when the workspace root is also a prefix.
		// For a project at /ws/P and a resource at /ws/P/lib/a.lib, this gives
		// "${workspace_loc:/${ProjName}/lib/a.lib}", which converts to "${ProjDirPath}\lib\a.lib".
		if (project.getLocation().isPrefixOf(resource.getLocation())) {
			// it's prefer relative path
			convertCommand = variableManager.generateVariableExpression(WORKSPACELOC_VAR,
					PROJECTNAME_PATH.append(resource.getLocation().makeRelativeTo(project.getLocation()))
					.makeAbsolute().toString());
		} else if (project.getWorkspace().getRoot().getLocation()
				.isPrefixOf(resource.getLocation())) {
			// For a resource at /ws/Q/x.lib under the root /ws, this gives
			// "${workspace_loc:Q/x.lib}", which then converts to "${ProjDirPath}\..\Q\x.lib".
			convertCommand = variableManager.generateVariableExpression(WORKSPACELOC_VAR, resource.getLocation()
					.makeRelativeTo(project.getWorkspace().getRoot().getLocation()).toString());
		} else {
			// outside the workspace: keep the resolved path
			convertCommand = resolvedCommand;
		}

		// Every branch is passed through the textual conversion, so even an outside path gets
		// backslash separators.
		return convertPlaceHoldertoCS(convertCommand,currentConfig);
	}

	/**
	 * add option
	 * 
	 * @param tool
	 * @param exportOptions
	 * @param command
	 */
	public static void addOptionBaseOnTool(ITool tool, CommonProject.OptionsSet exportOptions, String command) {
		// The first base-id substring that matches decides, in the order written. Linker and
		// converter commands both go to the link options, and a tool matching none is ignored.
		if (tool.getBaseId().contains("compiler")) {
			exportOptions.AddCompileOption(command);
		} else if (tool.getBaseId().contains("assembler")) {
			exportOptions.AddAssembleOption(command);
		} else if (tool.getBaseId().contains("smsasm")) {
			exportOptions.addSmsAssembleOptions(command);
		} else if (tool.getBaseId().contains("linker") || tool.getBaseId().contains("converter")) {
			exportOptions.AddLinkOption(command);
		} else if (tool.getBaseId().contains("librarian")) {
			exportOptions.AddLibraryOption(command);
		}
	}

	/**
	 * handle double quote path
	 * 
	 * @param path
	 * @return
	 */
	public static String doubleQuotePath(String path) {
		// add double quote if it isn't started more with doule quote
		if (path == null || path.isEmpty()) {
			return "";
		}
		String result = path;
		// Adds only the quote that is missing at each end: "\"a" becomes "\"a\"". A lone quote
		// character counts as quoted at both ends and is returned as it is.
		if (!result.startsWith("\"")) {
			result = "\"" + result;
		}
		if (!result.endsWith("\"")) {
			result = result + "\"";
		}
		return result;
	}

	/**
	 * add option boolean. Examples:
	 * 
	 * <booloptions id="com.velrator.cdt.rcut.cpptab.option.compatibleMode" applicabilityCalculator=""> <command
	 * cmd="-compatible=RX"/>
	 * 
	 * @param tool
	 * @param iConfiguration
	 * @param option
	 * @param command
	 * @param exportOptions
	 */
	public static void addBooleanOption(ITool tool, IConfiguration iConfiguration, IOption option, String command,
			CommonProject.OptionsSet exportOptions) {
		try {
			IOptionApplicability appCalculatorOption = option.getApplicabilityCalculator();
			// Adds the given command, not the option's own command, when the value is true and the
			// option has no calculator or its calculator reports it enabled. This uses
			// isOptionEnabled, unlike extraction, which uses isOptionUsedInCommandLine. Any
			// exception is logged.
			if (option.getBooleanValue()
					&& ((appCalculatorOption != null
					&& appCalculatorOption.isOptionEnabled(iConfiguration, tool, option))
					|| appCalculatorOption == null)) {
				addOptionBaseOnTool(tool, exportOptions, command);
			}
		} catch (Exception e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * Replaces the file name of an "-output=" option with the default "${ProjName}.X" of the same file type
	 * (X: bin/mot/hex/abs/lib/rel).
	 */
	public static String handleOutputOption(String flag) {
		String value = flag.trim();
		String outputCommand = "-output=";
		if (value.startsWith(outputCommand)) {
			// The prefix is tested on the trimmed value, but the extensions are tested on the
			// untrimmed flag. Matching is case-sensitive. For example,
			// "-output=\"C:/out/app.mot\"" becomes "-output=\"${ProjName}.mot\"", and an unlisted
			// extension returns the trimmed flag unchanged.
			if (flag.endsWith(DOT_BIN) || flag.endsWith(DOT_BIN + "\"")) {
				value = outputCommand + doubleQuotePath(PROJNAME + DOT_BIN); // ProjectName.bin
			} else if (flag.endsWith(DOT_MOT) || flag.endsWith(DOT_MOT + "\"")) {
				value = outputCommand + doubleQuotePath(PROJNAME + DOT_MOT); // ProjectName.mot
			} else if (flag.endsWith(DOT_HEX) || flag.endsWith(DOT_HEX + "\"")) {
				value = outputCommand + doubleQuotePath(PROJNAME + DOT_HEX); // ProjectName.hex
			} else if (flag.endsWith(DOT_ABS) || flag.endsWith(DOT_ABS + "\"")) {
				value = outputCommand + doubleQuotePath(PROJNAME + DOT_ABS); // ProjectName.abs
			} else if (flag.endsWith(DOT_LIB) || flag.endsWith(DOT_LIB + "\"")) {
				value = outputCommand + doubleQuotePath(PROJNAME + DOT_LIB); // ProjectName.lib
			} else if (flag.endsWith(DOT_REL) || flag.endsWith(DOT_REL + "\"")) {
				value = outputCommand + doubleQuotePath(PROJNAME + DOT_REL); // ProjectName.rel
			}
		}
		return value;
	}

	/**
	 * Replaces the file name of a "-list" option with the default "${ProjName}.x" of the same file type
	 * (x: lbp/map).
	 */
	public static String handleListOption(String flag) {
		String command = flag;
		// Any flag starting with "-list" qualifies, and the flag is not trimmed. Unlike the output
		// option, the new file name is not quoted, for example "-list=${ProjName}.map". Other
		// extensions leave the flag unchanged.
		if (command.startsWith("-list")) {
			if (command.endsWith(".lbp") || command.endsWith(".lbp\"")) {
				command = "-list=" + PROJNAME + ".lbp";
			} else if (flag.endsWith(".map") || flag.endsWith(".map\"")) {
				command = "-list=" + PROJNAME + ".map";
			}
		}
		return command;
	}
	
	/**
	 * Add Link Option With Multiple Command base on separate command
	 * @param exportOptions
	 * @param flag
	 */
	public static void addLinkOptionWithMultipleCommand(CommonProject.OptionsSet exportOptions, String flag) {
		//check if flag from converter is contain more than 2, it may contain
		// ex: -vectn=H'FFFFFF00 -vectn=16,:C_VecErr,:Dbg_Excep,cpu_excpt_illegal_instruction_handler

		List<String> listCmd = separateCommand(Arrays.asList(flag));
		// With the sample from the comment above, the flag splits into "-vectn=H'FFFFFF00 " and
		// "-vectn=16,…". Pieces are added unchanged, including their trailing space, and only
		// empty pieces are skipped.
		for(String command : listCmd) {
			if (!command.isEmpty()) {
				exportOptions.GetLinkOptions().add(command);
			}
		}
	}
	
	/**
	 * Handles input file option commands, converting and adding them to the provided exportOptions.
	 *
	 * @param exportOptions The OptionsSet object to which the generated commands will be added.
	 * @param listcommandInputFile An array of strings representing the input file commands.
	 */
	@Deprecated
	public static void handleInputFileOptionCommand(CommonProject.OptionsSet exportOptions,
				String[] listcommandInputFile) {
		// Each entry is trimmed and unquoted, then converted without linked-resource relocation.
		// It is classified by substring, not by suffix, in the order obj/rel, then lib, then bin.
		// An entry that matches none passes an empty string to AddLinkOption.
		for (String cmd : listcommandInputFile) {
			// Remove double quotes from the beginning and end of the command if present
			cmd = removeDoubleQuotePath(cmd.trim());
			cmd = convertPlaceHoldertoCS(cmd);
			String inputFileCommand = "";
			if (cmd.contains(VelratorExportUtilities.DOT_OBJ) || cmd.contains(VelratorExportUtilities.DOT_REL)) {
				inputFileCommand = "-input=" + doubleQuotePath(cmd);
			} else if (cmd.contains(VelratorExportUtilities.DOT_LIB) || cmd.contains(".libelf")) {
				inputFileCommand = "-library=" + doubleQuotePath(cmd);
			} else if (cmd.contains(VelratorExportUtilities.DOT_BIN)) {
				inputFileCommand = "-binary=" + doubleQuotePath(cmd);
			}

			exportOptions.AddLinkOption(inputFileCommand);
		}
	}
	
	/**
     * Handles input file option commands, converting and adding them to the provided exportOptions.
     *
     * @param linkedResourceMap A map linking resource keys to their corresponding IResource objects.
     * @param currentConfig The current IConfiguration object.
     * @param exportOptions The OptionsSet object to which the generated commands will be added.
     * @param listcommandInputFile An array of strings representing the command line options for input files.
     */
	public static void handleInputFileOptionCommand(Map<String, IResource> linkedResourceMap,
			IConfiguration currentConfig, CommonProject.OptionsSet exportOptions, String[] listcommandInputFile) {
		// Differs from the deprecated version in using linked-resource-aware conversion and in
		// also mapping ".bmp" to -binary. For example,
		// "\"${workspace_loc:/${ProjName}/out/a.lib}\"", when the configuration's project is
		// found, becomes "-library=\"${ProjDirPath}\out\a.lib\"".
		for (String cmd : listcommandInputFile) {
			// Remove double quotes from the beginning and end of the command if present
			cmd = removeDoubleQuotePath(cmd.trim());
			cmd = VelratorExportUtilities.convertPlaceHolder(linkedResourceMap, currentConfig, cmd); // convert workspace_loc to ProjDirPath, WorkspaceDirPath to ProjDirPath
			String inputFileCommand = "";
			if (cmd.contains(VelratorExportUtilities.DOT_OBJ) || cmd.contains(VelratorExportUtilities.DOT_REL)) {
				inputFileCommand = "-input=" + doubleQuotePath(cmd);
			} else if (cmd.contains(VelratorExportUtilities.DOT_LIB) || cmd.contains(".libelf")) {
				inputFileCommand = "-library=" + doubleQuotePath(cmd);
			} else if (cmd.contains(VelratorExportUtilities.DOT_BIN)|| cmd.contains(DOT_BMP)) {
				inputFileCommand = "-binary=" + doubleQuotePath(cmd);
			}

			exportOptions.AddLinkOption(inputFileCommand);
		}
	}

	/**
	 * @param tool
	 * @param optionIds The list of option IDs
	 * @param listOptionPlaceHolder
	 * @param listOptionUseQuote
	 * @param linkedResourceMap
	 */
	public static List<String> extractOptionsFromOptionIds(ITool tool,
			List<String> optionIds, List<String> listOptionPlaceHolder, List<String> listOptionUseQuote,
			Map<String, IResource> linkedResourceMap) {
		IOption[] opts;
		// Base ids are matched exactly here, unlike the substring matching of the placeholder and
		// quote lists. Result order follows the tool's option order, not the order of optionIds,
		// and ids the tool lacks are ignored.
		ArrayList<IOption> selectedOptions = new ArrayList<IOption>();
		for (IOption opt : tool.getOptions()) {
			if (optionIds.contains(opt.getBaseId())) {
				selectedOptions.add(opt);
			}
		}
		opts = selectedOptions.toArray(new IOption[0]);

		return getCommandsFromSpecifiedOptions(tool, listOptionPlaceHolder, listOptionUseQuote, linkedResourceMap, opts);
	}
	
	/**
	 * 
	 * @param flags
	 * @return
	 */
	public static List<String> separateCommand(List<String> flags) {
		// Each flag is split on its own, and the pieces are concatenated in input order. A flag
		// with no split point yields itself as a single element, and pieces keep their trailing
		// whitespace.
		List<String> result = new ArrayList<>();
		String [] cmds = null;
		for(String flag:flags) {
			cmds = flag.split(OPT_CMD_SEPARATOR_REGREX);
			result.addAll(Arrays.asList(cmds));
		}
		return result;
	}

}
