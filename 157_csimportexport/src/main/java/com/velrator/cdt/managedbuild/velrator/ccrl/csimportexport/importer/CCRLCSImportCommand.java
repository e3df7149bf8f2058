/*
 * Turns option strings taken from an imported project's command lines into option values on the
 * tools of a managed-build configuration, covering compiler, assembler-passthrough, linker,
 * converter, librarian and one further tool. Each public static method takes a configuration, a
 * tool and one option string or a list of them, finds the target IOption by superclass id or by
 * id, and writes the value through ImportUtilities. Many methods append the string they consumed
 * to a caller-supplied handled list, and some remove entries from the list they receive, so
 * callers see a shorter list afterwards. The static map built by createOptionMap, and read through
 * ccrlCommandMap, translates option prefixes and CRC endian and type tokens into option and enum
 * ids.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.csimportexport.importer;

import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.ImportUtilities;
import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

public class CCRLCSImportCommand {

	/**
	 * Prefix removed by length, five characters, from every CRC option string before its value is
	 * parsed.
	 */
	private static final String HYPHEN_CRC = "-crc=";
	
	/**
	 * Compared case-insensitively with the whole -head= value, so only a lone "all" selects every
	 * header file.
	 */
	private static final String HYPEN_ALL = "all";
	/**
	 * A bare BIG endian token has no key of its own in the option map, so it is widened to this
	 * sized form before the lookup.
	 */
	private static final String BIG_COMMAND = "BIG";
	private static final String BIG_DEFAULT_COMMAND = "BIG-2-0";

	/**
	 * Replaces either spelling of the project-directory plus configuration-name placeholder at the
	 * start of an output path.
	 */
	private static final String HYPHEN_CONFIGDIR = "${workspace_loc:/${ProjName}/${ConfigName}}";


	/**
	 * Matched as a prefix against the lower-cased option and stripped by its length of eight
	 * characters, so the path keeps its original case.
	 */
	private static final String HYPHEN_OUTPUT = "-output=";

	/**
	 * The lookbehind and lookahead keep the braces out of each match, and the reluctant quantifier
	 * stops at the first closing brace, so "${A}/x/${B}" yields the tokens "A" and "B".
	 */
	private static final String PLACEHOLDER_PATTERN = "(?<=\\$\\{).*?(?=\\})";

	/**
	 * Backslash and forward-slash forms of the same placeholder pair; only the first one found in
	 * a value is replaced.
	 */
	private static final String PLACE_HOLDER_SPECIAL_1 = "${ActiveProjectDir}\\${ConfigName}";
	private static final String PLACE_HOLDER_SPECIAL_2 = "${ActiveProjectDir}/${ConfigName}";
		
	private static final String AUTO_SECTION_LAYOUT = "-auto_section_layout";

	private static final String HYPHEN_LIST = "-list";

	/**
	 * Its length, nine, is used to cut the unroll count out of both compiler and librarian
	 * options.
	 */
	private static final String HYPHEN_OUNROLL = "-Ounroll=";
	/**
	 * Without "=", the bare option means a size of 100; with it, the text after the prefix and one
	 * more character is the size.
	 */
	private static final String HYPHEN_O_INLINE_SIZE = "-Oinline_size";

	private static final String HYPHEN_LANG = "-lang=";
	
	private static final String HYPHEN_HEAD = "-head=";
	private static final String HYPHEN_STUFF = "-stuff=";

	private static final String HYPHEN_NO_DEBUG_INFO = "-no_debug_info";
	private static final String HYPHEN_CORE_VERSION = "-core_version";
	/**
	 * This field is declared before ccrlCommandMap, so its null initializer runs first and the map
	 * created during ccrlCommandMap's initializer survives; moving this line below would reset it
	 * to null after the map is built.
	 */
	private static HashMap<String, String> mapOption= null;

	/**
	 * Filled once when the class is loaded; a later call to createOptionMap assigns a new map to
	 * mapOption but leaves this reference on the first map.
	 */
	protected static Map<String,String> ccrlCommandMap = createOptionMap();
	/**
	 * Plain RAM-area switch names, removed from the linker list once a write-enabled variant has
	 * chosen the RAM area.
	 */
	private static final List<String> linkerSelfRamOpt = Arrays.asList("-self","-ocdtr","-ocdhpi");
	
    /**
     * Category ids passed to setToolOptionByCategory so -head= and -stuff= items are matched only
     * among that category's options.
     */
    private static final String STANDARD_LIBRARY_CATEGORY = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.category.standardLib"; 
    private static final String ADVANCED_CATEGORY = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.category.advancedLib";
    /**
     * Limit for String.split so only the first separator splits and any later one stays in the
     * value.
     */
    private static final int TWO_VALUE = 2;

	/**
	 * Only static methods are offered, so no instance is ever created.
	 */
	private CCRLCSImportCommand() {
	}

	/**
	 * Keys take two forms: option prefixes such as "-define" or "-misra2012=apply=", looked up by
	 * mergeCCRLStringList, and bare tokens taken from inside a -crc value, looked up by
	 * setCRCForCCRL. Lookups use get, so a key must match the caller's text exactly.
	 */
	public static Map<String, String> createOptionMap() {
		// Reassigning the static field on each call means the returned map is a new object every
		// time.
		mapOption = new HashMap<>();
		mapOption.putIfAbsent("-define", "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.define");
		mapOption.putIfAbsent("-vectn", "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vectn");
		mapOption.putIfAbsent("-absolute_forbid", "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.absoluteForbid");
		mapOption.putIfAbsent("-symbol_forbid", "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.symbolForbid");
		mapOption.putIfAbsent("-section_forbid", "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.sectionForbid");
		mapOption.putIfAbsent("-cpu", "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.cpu");
		mapOption.putIfAbsent("-fsymbol", "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.fsymbol");
		mapOption.putIfAbsent("-space=Random", "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.space.random");
		// Both the -input= and -binary= prefixes resolve to the same input-file option id, so
		// their values land in one list.
		mapOption.putIfAbsent("-input=", "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile");
		mapOption.putIfAbsent("-binary=", "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile");

		// Endian tokens are read from the text after ":" in a -crc value.
		mapOption.putIfAbsent("LITTLE-2-0", "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian.little2");
		mapOption.putIfAbsent("LITTLE-4-0", "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian.little4");
		mapOption.putIfAbsent("BIG-2-0", "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian.big2");
		mapOption.putIfAbsent("BIG-4-0", "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian.big4");


		
			// CRC type tokens are read from the text after "/" in a -crc value; an absent token
			// makes the lookup return null.
			mapOption.putIfAbsent("CCITT", "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccitt");
			mapOption.putIfAbsent("SENT-MSB",
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.sentMSB");
			mapOption.putIfAbsent("16-CCITT-LSB",
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccittLSB");
			mapOption.putIfAbsent("16-CCITT-MSB",
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccittMSB");
			mapOption.putIfAbsent("16-CCITT-MSB-LITTLE-2",
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccittMSB2Bytes");
			mapOption.putIfAbsent("16", "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.16");
			mapOption.putIfAbsent("32-ETHERNET",
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.32Ethernet");
					
			

		// Each standard has its own apply, ignore, required-add and required-remove keys plus a
		// catch-all ending in "=".
		mapOption.putIfAbsent("-misra2004=all", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.all");
		mapOption.putIfAbsent("-misra2004=required", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyAllRequired");
		mapOption.putIfAbsent("-misra2004=apply=", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applySpec");
		mapOption.putIfAbsent("-misra2004=ignore=", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.ignoreSpec");
		mapOption.putIfAbsent("-misra2004=required_add=", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyRequiredSpec");
		mapOption.putIfAbsent("-misra2004=required_remove=",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.ignoreRequiredSpec");
		mapOption.putIfAbsent("-misra2004=", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2004Rule.applyAllFile");
			
		mapOption.putIfAbsent("-misra2012=all", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.all");
		mapOption.putIfAbsent("-misra2012=required", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyAllRequired");
		mapOption.putIfAbsent("-misra2012=apply=", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applySpec");
		mapOption.putIfAbsent("-misra2012=ignore=", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.ignoreSpec");
		mapOption.putIfAbsent("-misra2012=required_add=",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyRequiredSpec");
		mapOption.putIfAbsent("-misra2012=required_remove=",
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.ignoreRequiredSpec");
		// The bare "-misra2012=" key comes after its longer variants. Callers that match by prefix
		// should try the specific keys before this catch-all.
		mapOption.putIfAbsent("-misra2012=", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misra2012Rule.applyAllFile");
				
		mapOption.putIfAbsent("-ignore_files_misra=", "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ignoreFileMisra");

		
			// Record-format values of the converter, keyed with their option prefix.
			mapOption.putIfAbsent("-record=h", "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.recordHex");
			mapOption.putIfAbsent("-record=s", "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.recordStype");
			
		
		return mapOption;
	}
	/**
	 * Takes the text after the first "=", then again after the next "=" in that remainder, and
	 * quotes it: "-library=a.lib" gives "a.lib", and a string with no "=" is kept whole because
	 * indexOf returns -1 and -1 + 1 is zero.
	 */
	public static void processLinkerLibraryOpt(String optionString, List<String> linkerInputs) {
		final String libraryPath = optionString.substring(optionString.indexOf('=') + 1);
		linkerInputs.add(VelratorToolUtilities.doubleQuotePath(libraryPath.substring(libraryPath.indexOf('=') + 1)));
	}

	/**
	 * Expects a "-show=" prefix, whose six characters are skipped; the comma list is then applied
	 * to the linker's show option.
	 */
	public static List<String> processLinkerShowOpt(IConfiguration iConfiguration, ITool tool, String optionString,
			List<String> handledStringOpts) {
		final String value = optionString.substring(6);
		final String[] splitValues = value.split(",");
		final IOption option = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show");
		if (option != null && splitValues.length > 0) {
			// Only the first item decides: "all" selects the all value, while "Symbol,all" selects
			// custom and turns on the symbol flag, with the trailing "all" matching no flag.
			if (!splitValues[0].equalsIgnoreCase("all")) {
				ImportUtilities.setOptionValue(iConfiguration, tool, option,
						"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.custom", false, null);
				final List<String> subStrings = new ArrayList<>();
				for (final String s : splitValues) {
					subStrings.add(s);
				}
				setToolOptionForLinkerListShowCommand(iConfiguration, tool, subStrings);
			} else {
				ImportUtilities.setOptionValue(iConfiguration, tool, option,
						"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.all", false, null);
			}
		}
		// The string is recorded as handled even when the show option is missing on this tool.
		handledStringOpts.add(optionString);
		return handledStringOpts;
	}

	/**
	 * Each recognised item, compared without case, switches its own boolean show flag on; unknown
	 * items are skipped, and flags for unlisted items are left untouched.
	 */
	public static void setToolOptionForLinkerListShowCommand(IConfiguration config, ITool tool, List<String> optStrings) {
		for (final String command : optStrings) {
			String optId = "";
			if ("Symbol".equalsIgnoreCase(command)) {
				optId = ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.symbol");
			} else if ("Section".equalsIgnoreCase(command)) {
				optId = ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.section");
			} else if ("Reference".equalsIgnoreCase(command)) {
				optId = ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.reference");
			} else if ("Xreference".equalsIgnoreCase(command)) {
				optId = ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.xreference");
			} else if ("Total_size".equalsIgnoreCase(command)) {
				optId = ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.totalSize");
			} else if ("VECTOR".equalsIgnoreCase(command)) {
				optId = ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.vector");
			} else if ("STRUCT".equalsIgnoreCase(command)) {
				optId = ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.struct");
			} else if ("RELOCATION_ATTRIBUTE".equalsIgnoreCase(command)) {
				optId = ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.relocationAttribute");
			} else if ("CFI".equalsIgnoreCase(command)) {
				optId = ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.showCFI");
			}
			// An empty id means the item matched none of the names, so no option lookup is made.
			if (!optId.isEmpty()) {
				final IOption showOption = tool.getOptionBySuperClassId(optId);
				ImportUtilities.setOptionValue(config, tool, showOption, "", true, null);
			}
		}

	}
	/**
	 * Picks linker option ids when the tool's name is exactly "Linker" and converter ids for any
	 * other tool, then applies -message, -nomessage and the three -change_message forms from the
	 * option list.
	 */
	public static void handleCCRLMessageOptions(ITool tool, IConfiguration configuration, List<String> optionsSet) {
		String messageId;
		String noMessageId;
		String messageInfo;
		String messageInfoNum;
		String messageError;
		String messageErrorNum;
		String messageWaring;
		String messageWaringNum;
		if ("Linker".equals(tool.getName())) {
			messageId = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.message";
			noMessageId = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.noMessage";
			messageInfo = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfo";
			messageInfoNum = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfoValue";
			messageError = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgError";
			messageErrorNum = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgErrorValue";
			messageWaring = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarn";
			messageWaringNum = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarnValue";
		} else {
			messageId = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.message";
			noMessageId = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.noMessage";
			messageInfo = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgInfo";
			messageInfoNum = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgInfoValue";
			messageError = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgError";
			messageErrorNum = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgErrorValue";
			messageWaring = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgWarn";
			messageWaringNum = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgWarnValue";
		}
		int message = ImportUtilities.stringListContains(optionsSet, "-message", true);

		// A non-negative index means a -message entry was found; the message option is then
		// written with false.
		if (message >= 0) {
			IOption messageOption = tool.getOptionBySuperClassId(messageId);
			ImportUtilities.setOptionValue(configuration, tool, messageOption, "", Boolean.FALSE, null);
		}

		ImportUtilities.setTextboxOptionValue(tool, configuration, "-nomessage", noMessageId, optionsSet);
		// Information, warning and error changes are each handled by their own call with their own
		// flag and value ids.
		ImportUtilities.handleChangeMessageOption(optionsSet, configuration, tool, messageInfo, messageInfoNum,
				"-change_message=information");
		ImportUtilities.handleChangeMessageOption(optionsSet, configuration, tool, messageWaring, messageWaringNum,
				"-change_message=warning");

		ImportUtilities.handleChangeMessageOption(optionsSet, configuration, tool, messageError, messageErrorNum,
				"-change_message=error");

	}

	/**
	 * Splits the option at its first "=": the part before selects the enum, the part after goes to
	 * the value option, so "-stack_protector_all=1234" gives yesAll and the value "1234".
	 */
	public static List<String> processCompilerStackProtectorOpt(IConfiguration iConfiguration, ITool tool,
			String optionString, List<String> handledStringOpts) {
		final IOption optionStackProtector = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector");
		final IOption optionStackProtectorValue = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtectorValue");
		final int indexOfEqual = optionString.indexOf('=');
		String stackProtectorCommand;
		String selectedEnum = null;
		// An index of zero or -1 means no usable "=", so the whole string is the command and the
		// value option is not touched.
		if (indexOfEqual > 0) {
			stackProtectorCommand = optionString.substring(0, indexOfEqual);
			final String stackProtectorValueCommand = optionString.substring(indexOfEqual + 1);
			ImportUtilities.setOptionValue(iConfiguration, tool, optionStackProtectorValue, stackProtectorValueCommand,
					false, null);
			ImportUtilities.logChangedOptions(tool, iConfiguration, optionString,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtectorValue", null);
		} else {
			stackProtectorCommand = optionString;
		}
		if ("-stack_protector".equals(stackProtectorCommand)) {
			selectedEnum = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector.yes";
		} else if ("-stack_protector_all".equals(stackProtectorCommand)) {
			selectedEnum = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector.yesAll";
		}
		// A command other than the two known forms leaves selectedEnum null, and null is what is
		// passed on here.
		ImportUtilities.setOptionValue(iConfiguration, tool, optionStackProtector, selectedEnum, false, null);
		ImportUtilities.logChangedOptions(tool, iConfiguration, optionString,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtector", null);
		handledStringOpts.add(optionString);
		return handledStringOpts;
	}

	/**
	 * Parses a CRC option by peeling pieces off the builder in a fixed order: endian after ":",
	 * address before "=", init value in brackets, type after "/", and the rest as comma-separated
	 * targets. For "-crc=3FFE=0-3FFD(FFFF)/CCITT:BIG" this gives endian BIG-2-0, address 3FFE,
	 * init FFFF, type CCITT and the target 0-3FFD.
	 */
	public static void setCRCForCCRL(ITool tool, IConfiguration iConfiguration, String command) {
		try {
			// Hardcode -crc to be yes
			IOption crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc");
			ImportUtilities.setOptionValue(iConfiguration, tool, crcOption, "", true, null);
			final StringBuilder commandBuilder = new StringBuilder(command);
			// The original string is kept in command; the presence tests below look at it, while
			// the cuts are made on this builder.
			commandBuilder.replace(0, HYPHEN_CRC.length(), "");
			if (command.contains(":")) {
				// The endian part has to be removed first, because it sits at the end and would
				// otherwise be taken as part of the type token after "/".
				String endianCommand = commandBuilder.substring(commandBuilder.indexOf(":") + 1);
				commandBuilder.delete(commandBuilder.indexOf(":"), commandBuilder.length());
				if (BIG_COMMAND.equals(endianCommand)) {
					endianCommand = BIG_DEFAULT_COMMAND;
				}
				String enumID = ccrlCommandMap.get(endianCommand);
				crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
						"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.endian");
				ImportUtilities.setOptionValue(iConfiguration, tool, crcOption, enumID, false, null);
			}
			// Without "=", the address is written as an empty string and the whole remainder is
			// treated as the target list.
			final int equalIndex = commandBuilder.indexOf("=");
			final boolean isOutputAddress = equalIndex > -1;
			String outputAddressValue = "";
			if (isOutputAddress) {
				outputAddressValue = commandBuilder.substring(0, equalIndex);
				commandBuilder.delete(0, equalIndex + 1);

			}
			crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.address");
			ImportUtilities.setOptionValue(iConfiguration, tool, crcOption, outputAddressValue, false, null);

			String crcInitValue = "";
			// A "(" without a matching ")" makes the substring call throw; the catch below logs
			// it, and the options already written before that point stay set.
			if (command.contains("(")) {
				final int indexOfOpenBracket = commandBuilder.indexOf("(");
				final int indexOfCloseBracket = commandBuilder.indexOf(")");
				// Deletes only the '(...)' text, so a "/type" after the bracket stays for the next
				// step.
				crcInitValue = commandBuilder.substring(indexOfOpenBracket + 1, indexOfCloseBracket);
				commandBuilder.delete(indexOfOpenBracket, indexOfCloseBracket + 1);
			}

			crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.initValue");
			ImportUtilities.setOptionValue(iConfiguration, tool, crcOption, crcInitValue, false, null);

			// Used when no "/" is present, so a CRC option without a type selects this four-byte
			// type.
			String enumID = "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type.ccittMSB4Bytes";
			if (command.contains("/")) {
				final int forwardSlashIndex = commandBuilder.indexOf("/");
				final String crcType = commandBuilder.substring(forwardSlashIndex + 1);
				commandBuilder.delete(forwardSlashIndex, commandBuilder.length());
				enumID = ccrlCommandMap.get(crcType);
			}

			crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.type");
			ImportUtilities.setOptionValue(iConfiguration, tool, crcOption, enumID, false, null);

			// What is left after all cuts is the target range list, merged into the existing
			// target option values.
			final String[] targetValues = commandBuilder.toString().split(",");
			crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crc.target");
			ImportUtilities.mergeStringListOption(iConfiguration, tool, crcOption,
					Arrays.asList(targetValues), false);
		} catch (final Exception e) {
			RCommonImporterPlugin.logException(e);
		}
	}

	/**
	 * Turns each further CRC option into its value without the "-crc=" prefix and writes all of
	 * them as one list to the converter's CRC format option.
	 */
	public static void process2ndCrcOpt(IConfiguration iConfiguration, List<String> secondCrcOptionList) {
		List<String> values = new ArrayList<>();
		for(final String string: secondCrcOptionList) {
			String cmd = string;
			final String[] parts = string.split(":",TWO_VALUE);
			// Split with a limit of two, so only the text after the first ":" is compared; it must
			// be exactly BIG.
			if (parts.length  > 1 && !parts[1].isBlank() &&  "BIG".equals(parts[1])) {
				// String.replace changes every BIG in the string, giving for example
				// "-crc=3FFE=0-3FFD/CCITT:BIG-2-0".
				cmd = string.replace(BIG_COMMAND, BIG_DEFAULT_COMMAND);
			}
			
			// The prefix is cut by length, so each entry is assumed to start with the five
			// characters of "-crc=".
			values.add(cmd.substring(HYPHEN_CRC.length()));
		}

		// The converter tool is found from the configuration rather than passed in.
		final ITool convertTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.base.converter");
		final IOption secondCrcOption = convertTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.crcFormat");
		ImportUtilities.setOptionValue(iConfiguration, convertTool, secondCrcOption, "", false, values);
		
	}

	/**
	 * Collects every option whose lower-cased text contains command anywhere, so command should be
	 * lower case; for "-define", the entry "-define=A=1" contributes "A=1". Returns whether any
	 * entry matched.
	 */
	public static boolean mergeCCRLStringList(ITool tool, IConfiguration iConfiguration, String command,
			List<String> options) {
		final List<String> commandOptionList = new LinkedList<>();
		for (final String optionString : options) {
			if (optionString.toLowerCase(Locale.ENGLISH).contains(command)) {
				commandOptionList.add(optionString);
			}
		}
		if (!commandOptionList.isEmpty()) {
			// The key is the command itself, so it must be one of the prefix keys of the option
			// map.
			final String optionID = ccrlCommandMap.get(command);
			final IOption option = VelratorToolUtilities.getOptionById(iConfiguration, optionID);
			final List<String> valueList = new LinkedList<>();
			for (final String value : commandOptionList) {
				// Only the first "=" divides name from value; later "=" signs stay in the value.
				int startEqualIndex = value.indexOf('=')+1;
				valueList.add(value.substring(startEqualIndex));
			}
			// The vector option is replaced with the new list, while every other option merges the
			// new values into its existing list.
			if (!"-vectn=".equals(option.getCommand())) {
				ImportUtilities.mergeStringListOption(iConfiguration, tool, option, valueList, false);
			} else {
				ImportUtilities.setOptionValue(iConfiguration, tool, option, "", false, valueList);
			}

		}
		// Matched entries are removed from the caller's list so later handlers do not see them
		// again.
		options.removeAll(commandOptionList);
		return !commandOptionList.isEmpty();
	}
	/**
	 * Returns, in order of first appearance, the distinct non-empty paths of every -output=
	 * option, matched without case, after their placeholders have been renamed.
	 */
	public static List<String> processDivisionOutputOpt(List<String> converterOptions) {
		final List<String> divisionFiles = new ArrayList<>();
		for (final String option : converterOptions) {
			if (option.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_OUTPUT)) {
				final String outputValue = option.substring(HYPHEN_OUTPUT.length());
				handleOuputValueStartWithPlaceHolder(outputValue, option, divisionFiles);
			} 
		}
		return divisionFiles;

	}
	
	/**
	 * First swaps one spelling of the project-directory and configuration placeholder for the
	 * workspace-relative form, then collects the names inside every "${...}" and renames those
	 * found in the shared placeholder map.
	 */
	private static List<String> handleOuputValueStartWithPlaceHolder(String outputValue, String option,
			List<String> divisionFiles) {
		
		String value = outputValue;
		if (outputValue.contains(PLACE_HOLDER_SPECIAL_1)) {
			value = outputValue.replace(PLACE_HOLDER_SPECIAL_1, HYPHEN_CONFIGDIR);
		}else if(outputValue.contains(PLACE_HOLDER_SPECIAL_2)) {
			value = outputValue.replace(PLACE_HOLDER_SPECIAL_2, HYPHEN_CONFIGDIR);
		}
		// The pattern is compiled anew on every call.
		final Pattern p = Pattern.compile(PLACEHOLDER_PATTERN);
		final Matcher m = p.matcher(value);
		List<String> mytokens = new LinkedList<>();

		while (m.find()) {
			final String token = m.group(0);
			mytokens.add(token);
		}
		// Starting from the original option means that when no placeholder is found, or none is
		// mapped, the untouched option is used and the earlier special replacement is not kept.
		String result = option;
		if (!mytokens.isEmpty()) {
			result = handleMytokens(mytokens, value, option);
		}
		if (result != null) {
			// The prefix is cut by length, so "-OUTPUT=a.mot" also yields "a.mot".
			final String cmd = result.substring(HYPHEN_OUTPUT.length());
			// Duplicate paths and an empty path after the prefix are skipped.
			if (!divisionFiles.contains(cmd) && !cmd.isEmpty()) {
				divisionFiles.add(cmd);
			}

		}
		return divisionFiles;
			
	
	}
	/**
	 * Each mapped placeholder is renamed in turn, so several mapped ones are all renamed in the
	 * result. Placeholders without a mapping leave the result unchanged.
	 */
	private static String handleMytokens(List<String> mytokens, String outputValue, String option) {
		// Stays the original option unless at least one placeholder has a mapping.
		String result=option;
		for (final String str : mytokens) {
			final String key = "${" + str + "}";
			final String value = ImportUtilities.getMapplaceholder().get(key);
			if (value != null) {
				// Replaces every occurrence of this placeholder, and the renamed value carries
				// forward to the next token.
				outputValue = outputValue.replace(key, "${" + value + "}");
				result = HYPHEN_OUTPUT + outputValue;
			}
		}
		return result;
	}



	/**
	 * Maps the text after the first '=' using exact, case-sensitive matches. "SYmbol_delete" and
	 * "Branch" also turn on their own sub-option and select custom. No '=' (every item) selects
	 * all; an unknown value returns an empty string.
	 */
	public static String processLinkerOptimizeOpt(IConfiguration iConfiguration, ITool tool, String optionString) {
		String optimizeValue = optionString.contains("=") ? "" : "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.all";
		// With a limit of two, a value such as "a=b" stays whole and matches no case, which
		// returns an empty string.
		final String[] optionIngredients = optionString.split("=", TWO_VALUE);
		if (optionIngredients.length > 1) {
			switch (optionIngredients[1]) {
			case "SAFe":
				optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.safe";
				break;
			case "SPeed":
				optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.speed";
				break;
			case "SYmbol_delete": {
				final IOption symbolOptimize = tool.getOptionBySuperClassId(
						"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.symbolDelete");
				ImportUtilities.setOptionValue(iConfiguration, tool, symbolOptimize, "", true, null);
				optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.custom";
			}
				break;
			case "Branch": {
				final IOption branchOptimize = tool.getOptionBySuperClassId(
						"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.branch");
				ImportUtilities.setOptionValue(iConfiguration, tool, branchOptimize, "", true, null);
				optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.custom";
			}
				break;
			default:
				break;
			}
		}
		return optimizeValue;

	}

	/**
	 * Sets the list option to false only when no -list entry is found; when one exists it is left
	 * for other handlers.
	 */
	public static void processLinkerListOpt(IConfiguration iConfiguration, ITool tool,
			CommonProject.OptionsSet optionsSet) {
		final int linkerList = ImportUtilities.stringListContains(optionsSet.LinkOptions, HYPHEN_LIST, true);
		if (linkerList == -1) {
			final IOption linkerListOption = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.list");
			ImportUtilities.setOptionValue(iConfiguration, tool, linkerListOption, "", false, null);
		}
	}

	

	/**
	 * When -user_opt_byte is absent, the flag is set to false and the value option is also
	 * written; when present, only the flag is switched on and its value is left to other handlers.
	 */
	public static void processLinkerUseOptByteOpt(IConfiguration iConfiguration, ITool tool,
			CommonProject.OptionsSet optionsSet) {

		final int userOptionByte = ImportUtilities.stringListContains(optionsSet.LinkOptions, "-user_opt_byte", true);
		final IOption userOptionByteOption = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userOptByte");
		if (userOptionByte == -1) {
			ImportUtilities.setOptionValue(iConfiguration, tool, userOptionByteOption, "", false, null);
			final IOption optByteValue = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userOptByteValue");
			ImportUtilities.setOptionValue(iConfiguration, tool, optByteValue, "", true, null);
		} else {
			ImportUtilities.setOptionValue(iConfiguration, tool, userOptionByteOption, "", true, null);
		}
	}

	/**
	 * Without -ocdbg the flag and its value option are both written with false; with it only the
	 * flag is set to true.
	 */
	public static void processLinkerOCDBGOpt(IConfiguration iConfiguration, ITool tool,
			CommonProject.OptionsSet optionsSet) {
		final IOption ocdbgOption = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.ocdbg");
		final int ocdbg = ImportUtilities.stringListContains(optionsSet.LinkOptions, "-ocdbg", true);
		if (ocdbg == -1) {
			ImportUtilities.setOptionValue(iConfiguration, tool, ocdbgOption, "", false, null);
			final IOption ocdbgValue = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.ocdbgValue");
			ImportUtilities.setOptionValue(iConfiguration, tool, ocdbgValue, "", false, null);
		} else {
			ImportUtilities.setOptionValue(iConfiguration, tool, ocdbgOption, "", true, null);
		}

	}

	/**
	 * Same pattern as the on-chip debug option: a found -entry turns the flag on, and its absence
	 * clears both the flag and the value option.
	 */
	public static void processLinkerEntryOpt(IConfiguration iConfiguration, ITool tool,
			CommonProject.OptionsSet optionsSet) {
		final int entry = ImportUtilities.stringListContains(optionsSet.LinkOptions, "-entry", true);
		final IOption entryOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entry");
		final IOption entryValueOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entryValue");

		if(entry >= 0){
			ImportUtilities.setOptionValue(iConfiguration, tool, entryOption, "", true,null);
		}else{
			ImportUtilities.setOptionValue(iConfiguration, tool, entryOption, "", false, null);
			ImportUtilities.setOptionValue(iConfiguration, tool, entryValueOption, "", false, null);
		}
	}

	/**
	 * Only an absent -auto_section_layout is acted on, by setting its option to false.
	 */
	public static void processLinkerSectionLayoutOpt(IConfiguration iConfiguration, ITool tool,
			CommonProject.OptionsSet optionsSet) {
		final int autoSectionLayout = ImportUtilities.stringListContains(optionsSet.LinkOptions, AUTO_SECTION_LAYOUT,
				true);
		if (autoSectionLayout == -1) {
			final IOption autoSectionLayoutOption = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.autoSectionLayout");
			ImportUtilities.setOptionValue(iConfiguration, tool, autoSectionLayoutOption, "", false, null);
		}
	}
	
	/**
	 * Write-enabled switches take precedence: if any of -selfw, -ocdtrw or -ocdhpiw is found, it
	 * picks the RAM area, turns RAM section on and then drops every plain switch too. Otherwise
	 * the plain switches alone pick the area. For ["-selfw","-ocdtr"] the area is self, and
	 * "-ocdtr" is removed. The list must support removal through its iterator.
	 */
	public static void processLinkerSelfOpt(IConfiguration config, ITool linkerTool,
			List<String> linkOptions) {
		final IOption ramArea = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea");
		final IOption ramSection = linkerTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMsection");
		Iterator<String> iterator = linkOptions.iterator();
		final String selfRamOpt = getRamAreaList(iterator,"-selfw","-ocdtrw","-ocdhpiw");
		// The none id means no write-enabled switch was present.
		if(!"com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.none".equals(selfRamOpt)) {
			ImportUtilities.setOptionValue(config, linkerTool, ramArea, selfRamOpt, false, null);
			ImportUtilities.setOptionValue(config, linkerTool, ramSection, "", true, null);
			Iterator<String> newIterator = linkOptions.iterator();
			removeRamArea(newIterator);

		}else {
			ImportUtilities.setOptionValue(config, linkerTool, ramSection, "", false, null);
			// The plain switches are scanned with a new iterator, since the first one was used up;
			// if none is present the none id is written to the area.
			String subRamAreaValue = getRamAreaList(linkOptions.iterator(),"-self","-ocdtr","-ocdhpi");
			ImportUtilities.setOptionValue(config, linkerTool, ramArea, subRamAreaValue, false, null);

		}
	}
	/**
	 * Removes every entry that equals, without case, any plain RAM switch name; as the names
	 * differ, an entry matches at most one of them.
	 */
	private static void removeRamArea(Iterator<String> iterator) {
		while(iterator.hasNext()) {
			String item = iterator.next();
			for(String str: linkerSelfRamOpt) {
			if(str.equalsIgnoreCase(item)) {
				iterator.remove();
			}
			}
		}
		
	}
	/**
	 * Removes every entry matching any of the three given names without case and returns one area
	 * id, ranked ocdhpi, then ocdtr, then self, with none when nothing matched. Plain and
	 * write-enabled variants map to the same ids.
	 */
	private static String getRamAreaList(Iterator<String> iterator,String selfValue, String ocdtrValue, String ocdhpiValue) {
		Boolean checkSelf = false;
		Boolean checkOcdtr = false;
		Boolean checkOcdhpi = false;
		while(iterator.hasNext()) {
			String item = iterator.next();
			if(selfValue.equalsIgnoreCase(item)) {
				checkSelf = true;
				iterator.remove();
			}else if(ocdtrValue.equalsIgnoreCase(item)) {
				checkOcdtr = true;
				iterator.remove();
			}else if(ocdhpiValue.equalsIgnoreCase(item)){
				checkOcdhpi = true;
				iterator.remove();
			}
		}
		if(checkOcdhpi) {
			return "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.ocdhpi";
		}else if (checkOcdtr) {
			return "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.ocdtr";
		}else if (checkSelf) {
			return "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.self";
		}else {
			return "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.none";
		}
	}
	/**
	 * "0" selects no unrolling and any other value, including none, selects yes; the count is
	 * stored only when it is not 0, 2 or empty, so "-Ounroll=4" stores 4 while "-Ounroll=2" only
	 * sets yes.
	 */
	public static List<String> processCompilerOunRollOpt(IConfiguration iConfiguration, ITool tool,
			String optionString, List<String> handledStringOpts) {
		String value = "";
		if (optionString.contains("=")) {
			// The count is cut by the prefix length, not at the "=" found.
			value = optionString.substring(HYPHEN_OUNROLL.length());
		}

		String compilerOunroll;
		if ("0".equals(value)) {
			compilerOunroll = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.no";
		} else {
			compilerOunroll = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.yes";
		}
		final IOption option = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll");
		if (option != null) {
			ImportUtilities.setOptionValue(iConfiguration, tool, option, compilerOunroll, false, null);
		}
		if ("0".equals(value) || "2".equals(value) || value.isEmpty()) {

		} else {
			final IOption ourollValue = tool
					.getOptionBySuperClassId("com.velrator.cdt.ccrl.compiler.option.OunrollValue");
			ImportUtilities.setOptionValue(iConfiguration, tool, ourollValue, value, false, null);
			ImportUtilities.logChangedOptions(tool, iConfiguration, optionString,
					"com.velrator.cdt.ccrl.compiler.option.OunrollValue", null);
		}
		handledStringOpts.add(optionString);
		return handledStringOpts;

	}

	/**
	 * "-Oinline_size=50" stores "50"; the bare option stores "100".
	 */
	public static List<String> processCompilerOInlineOpt(IConfiguration iConfiguration, ITool tool,
			String optionString, List<String> handledStringOpts) {
		String compilerOinlineSize;
		if (optionString.equals(HYPHEN_O_INLINE_SIZE)) {
			compilerOinlineSize = "100";
		} else {
			compilerOinlineSize = optionString.substring(HYPHEN_O_INLINE_SIZE.length() + 1);
		}
		final IOption option = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineSize");
		if (option != null) {
			ImportUtilities.setOptionValue(iConfiguration, tool, option, compilerOinlineSize, false, null);
			ImportUtilities.logChangedOptions(tool, iConfiguration, optionString,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.OinlineSize", null);

		}
		handledStringOpts.add(optionString);
		return handledStringOpts;
	}

	/**
	 * Only the two exact mirror-source strings select a value, but the change is logged for any
	 * string whenever the option exists.
	 */
	public static List<String> processCompilerMirrorSourceOpt(IConfiguration iConfiguration, ITool commonTool,
			String optionString, List<String> handledStringOpts) {
		final IOption option = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource");
		if (option != null) {
			if ("-asmopt=-mirror_source=1".equals(optionString)) {
				ImportUtilities.setOptionValue(iConfiguration, commonTool, option,
						"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa1", false, null);
			} else if ("-asmopt=-mirror_source=common".equals(optionString)) {
				ImportUtilities.setOptionValue(iConfiguration, commonTool, option,
						"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa", false, null);
			}
			ImportUtilities.logChangedOptions(commonTool, iConfiguration, optionString,
					"com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource", null);
		}
		handledStringOpts.add(optionString);
		return handledStringOpts;
	}

	/**
	 * Only switches the option on; any path in the string is not stored here.
	 */
	public static List<String> processCompilerPrnPathOpt(IConfiguration iConfiguration, ITool tool, String optionString,
			List<String> handledStringOpts) {
		final IOption option = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.prnPath");
		if (option != null) {
			ImportUtilities.setOptionValue(iConfiguration, tool, option, "", true, null);
			ImportUtilities.logChangedOptions(tool, iConfiguration, optionString,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.prnPath", null);
		}
		handledStringOpts.add(optionString);
		return handledStringOpts;
	}

	/**
	 * Writes the comma-separated file list after the prefix as the option's list value, replacing
	 * rather than merging.
	 */
	public static void handleCompilerIgnoreFileMisraOpt(ITool tool, IConfiguration iConfiguration, String optString,
			List<String> handledStringOpt) {
		final String value = optString.substring("-ignore_files_misra=".length());
		final String[] splitValues = value.split(",");
		final List<String> subStringOpt = new ArrayList<>();
		for (final String s : splitValues) {
			subStringOpt.add(s);
		}
		final IOption ignoreFileMisra = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ignoreFileMisra");
		ImportUtilities.setOptionValue(iConfiguration, tool, ignoreFileMisra, "", false, subStringOpt);
		handledStringOpt.add(optString);
	}

	/**
	 * Switches on the one-byte indirect access option; the string itself carries no value.
	 */
	public static void handleCompilerUnalignedCa78k0rOpt(ITool tool, IConfiguration iConfiguration, String optString,
			List<String> handledStringOpt) {
		final IOption unalignedCa78k0r = VelratorToolUtilities.getOptionById(iConfiguration,
				"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.performIndirectOneByte");
		ImportUtilities.setOptionValue(iConfiguration, tool, unalignedCa78k0r, "", true, null);
		handledStringOpt.add(optString);
	}

	

	/**
	 * Looks for an exact, case-sensitive match of value in the list; if none is found, the option
	 * with id optId is set to false, and a match leaves it unchanged.
	 */
	public static void processBooleanOpt(IConfiguration iConfiguration, ITool tool, List<String> optList, String value,
			String optId) {
		boolean checkValue = false;
		for (final String str : optList) {
			checkValue = str.equals(value);
			if(checkValue) break;
		}
		if (!checkValue) {
			final IOption linkerListOption = VelratorToolUtilities.getOptionById(iConfiguration,
					optId);
			ImportUtilities.setOptionValue(iConfiguration, tool, linkerListOption, "", false, null);
		}
	}

	/**
	 * Each section name is found anywhere in the string, so "-stuff=bss,data" turns on both bss
	 * and data, and the order of names does not matter.
	 */
	public static List<String> processCompilerStuffOpt(IConfiguration iConfiguration, ITool tool, String optionString,
			List<String> handledStringOpts) {
		String optID = "";
		if (optionString.contains("bss")) {
			optID = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.bss";
			ImportUtilities.setOptionValue(iConfiguration, tool,
					VelratorToolUtilities.getOptionById(iConfiguration, optID), "", true, null);

		}
		if (optionString.contains("data")) {
			optID = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.data";
			ImportUtilities.setOptionValue(iConfiguration, tool,
					VelratorToolUtilities.getOptionById(iConfiguration, optID), "", true, null);
		}
		if (optionString.contains("const")) {
			optID = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stuff.const";
			ImportUtilities.setOptionValue(iConfiguration, tool,
					VelratorToolUtilities.getOptionById(iConfiguration, optID), "", true, null);
		}
		handledStringOpts.add(optionString);
		return handledStringOpts;
	}


	/**
	 * Maps the three known modes without case; an empty or unknown mode, or a missing option,
	 * changes nothing.
	 */
	public static void processLibrarianGenerateCStandardOpt(ITool tool, IConfiguration iConfiguration,
			String generateMode) {
		if (!generateMode.isEmpty()) {
			final IOption option = tool.getOptionBySuperClassId(
					"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard");
			if (option != null) {
				if (generateMode.equalsIgnoreCase("BuildAlways")) {
					ImportUtilities.setOptionValue(iConfiguration, tool, option,
							"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.yesEveryTime",
							false, null);
				} else if (generateMode.equalsIgnoreCase("BuildOptionChanged")) {
					ImportUtilities.setOptionValue(iConfiguration, tool, option,
							"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.yesOnly",
							false, null);
				} else if (generateMode.equalsIgnoreCase("None")) {
					ImportUtilities.setOptionValue(iConfiguration, tool, option,
							"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.no", false,
							null);
				}

			}
		}
	}

	/**
	 * A value other than "all" selects individual header files and turns on, by category, each
	 * comma-separated item after lower-casing it.
	 */
	public static void processLibrarianHeadOpt(ITool tool, IConfiguration iConfiguration, String optString,
			List<String> handledStringOpt) {
		final String value = optString.substring(HYPHEN_HEAD.length());
		final String[] splitValue = value.split(",");
		final IOption headAllOpt = tool.getOptionBySuperClassId(
				"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headAll");

		if (headAllOpt != null) {
			if (!HYPEN_ALL.equalsIgnoreCase(value)) {
				ImportUtilities.setOptionValue(iConfiguration, tool, headAllOpt,
						"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headAll.headerFilesIndividually",
						false, null);
				final List<String> subStringOpts = new ArrayList<>();
				for (final String s : splitValue) {
					subStringOpts.add(s.toLowerCase(Locale.ENGLISH));
				}
				if (!subStringOpts.isEmpty()) {
					ImportUtilities.setToolOptionByCategory(iConfiguration, tool,
							STANDARD_LIBRARY_CATEGORY, subStringOpts);
				}
			} else {
				ImportUtilities.setOptionValue(iConfiguration, tool, headAllOpt,
						"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.headAll.allHeaderFiles", false, null);
			}
		}

		handledStringOpt.add(optString);
	}

	/**
	 * Lower-cases each comma-separated item and turns the matching options of the advanced
	 * category on.
	 */
	public static void processLibrarianStuffOpt(ITool tool, IConfiguration iConfiguration, String optString,
			List<String> handledStringOpt) {
		final String value = optString.substring(HYPHEN_STUFF.length());
		final String[] splitValue = value.split(",");
		final List<String> subStringOpts = new ArrayList<>();
		for (final String s : splitValue) {
			subStringOpts.add(s.toLowerCase(Locale.ENGLISH));
		}
		if (!subStringOpts.isEmpty()) {
				ImportUtilities.setToolOptionByCategory(iConfiguration, tool, ADVANCED_CATEGORY, subStringOpts);
		}
		
		handledStringOpt.add(optString);
	}

	/**
	 * Follows the same rules as the compiler unroll handler, but writes to the librarian's
	 * options.
	 */
	public static void processLibrarianOunrollOpt(ITool tool, IConfiguration iConfiguration, String optString,
			List<String> handledStringOpt) {
		String value = "";
		if (optString.contains("=")) {
			value = optString.substring(HYPHEN_OUNROLL.length());
		}

		String librarianOunroll;
		if ("0".equals(value)) {
			librarianOunroll = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.ounroll.no";
		} else {
			librarianOunroll = "com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.ounroll.yes";
		}
		final IOption option = tool
				.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.ounroll");
		if (option != null) {
			ImportUtilities.setOptionValue(iConfiguration, tool, option, librarianOunroll, false, null);
		}
		if ("0".equals(value) || "2".equals(value) || value.isEmpty()) {

		} else {
			final IOption ourollValue = tool
					.getOptionBySuperClassId("com.velrator.cdt.ccrl.librarian.option.ounrollValue");
			ImportUtilities.setOptionValue(iConfiguration, tool, ourollValue, value, false, null);
			ImportUtilities.logChangedOptions(tool, iConfiguration, optString,
					"com.velrator.cdt.ccrl.compiler.option.OunrollValue", null);
		}
		handledStringOpt.add(optString);
	}

	/**
	 * Same defaults as the compiler handler: the bare option means 100, otherwise the number after
	 * "=".
	 */
	public static void processLibrarianOInlineOpt(ITool tool, IConfiguration iConfiguration, String optString,
			List<String> handledStringOpt) {
		String librarianOinlineSize;
		if (optString.equals(HYPHEN_O_INLINE_SIZE)) {
			librarianOinlineSize = "100";
		} else {
			librarianOinlineSize = optString.substring(HYPHEN_O_INLINE_SIZE.length() + 1);
		}
		final IOption option = tool
				.getOptionBySuperClassId("com.velrator.cdt.ccrl.librarian.option.oinlineSize");
		if (option != null) {
			ImportUtilities.setOptionValue(iConfiguration, tool, option, librarianOinlineSize, false, null);
			ImportUtilities.logChangedOptions(tool, iConfiguration, optString,
					"com.velrator.cdt.ccrl.librarian.option.oinlineSize", null);
		}
		handledStringOpt.add(optString);
	}

	/**
	 * Acts only on "-lang=c99", setting the librarian language to C99 when the compiler's C
	 * language option does not already select C99. Other values are only recorded as handled.
	 */
	public static void processLibrarianLangOpt(ITool tool, IConfiguration iConfiguration, String optString,
			List<String> handledStringOpt) {
		final String value = optString.substring(HYPHEN_LANG.length());
		if ("c99".equals(value)) {
			final IOption compilerLangOpt = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC");
			final IOption librarianLangOpt = VelratorToolUtilities.getOptionById(iConfiguration,
					"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang");
			if (compilerLangOpt != null && librarianLangOpt != null) {
				try {
					if (!"com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.c99"
							.equalsIgnoreCase(compilerLangOpt.getSelectedEnum())) {
						ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, librarianLangOpt,
							"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.lang.c99", false, null);
					}
				} catch (BuildException e) {
					CCRLMBPluginUtils.logException("Error when getting value of " + compilerLangOpt + " option", e); // $NON-NLS-1$//$NON-NLS-2$
				}
			}
		}
		handledStringOpt.add(optString);
	}

	/**
	 * Everything after the first space becomes the value, so "-x a b" stores "a b"; a string with
	 * no space stores nothing but is still recorded as handled.
	 */
	public static void processStringTypeOptHasSpace(ITool tool, IConfiguration iConfiguration, String optString,
			List<String> handledStringOpt, String optionId) {
		final String[] parts = optString.split(" ", TWO_VALUE);
		if (parts.length > 1) {
			final String optValue = parts[1];
			final IOption option = tool.getOptionBySuperClassId(optionId);
			ImportUtilities.setOptionValue(iConfiguration, tool, option, optValue, false, null);
		}
		handledStringOpt.add(optString);
	}

	/**
	 * The flag is the inverse of the switch: a found -no_debug_info clears the option and is
	 * removed from the list by its index, and its absence sets the option to true.
	 */
	public static void processFaaNoDebugInfoOpt(IConfiguration iConfiguration, ITool tool, List<String> targetOption) {
		final IOption noDebugInfoOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.noDebugInfo");
		int noDebugInfoIndex = ImportUtilities.stringListContains(targetOption, HYPHEN_NO_DEBUG_INFO, false);
		if(noDebugInfoIndex > -1) {
			ImportUtilities.setOptionValue(iConfiguration, tool, noDebugInfoOpt, "", false, null);
			targetOption.remove(noDebugInfoIndex);
		} else {
			ImportUtilities.setOptionValue(iConfiguration, tool, noDebugInfoOpt, "", true, null);
		}
	}

	/**
	 * Selects the v3 core version only when no -core_version entry is found; a present entry is
	 * left for other handlers.
	 */
	public static void processFaaCoreVersionOpt(IConfiguration iConfiguration, ITool tool, List<String> targetOption) {
		final int coreVerionIndex = ImportUtilities.stringListContains(targetOption, HYPHEN_CORE_VERSION, true);
		if(coreVerionIndex == -1) {
			final IOption coreVersionOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.coreVersion");
			ImportUtilities.setOptionValue(iConfiguration, tool, coreVersionOpt, "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.coreVersion.v3",
					false, null);
		}
	}

}
