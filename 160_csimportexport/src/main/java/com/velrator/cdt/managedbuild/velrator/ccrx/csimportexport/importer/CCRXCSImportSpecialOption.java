/*
 * Maps CC-RX style option strings from an imported project onto the managed-build options of a CDT
 * configuration, and gives back what it could not map. There is one entry point per tool:
 * assembler, compiler, standard library, linker, converter and common options. Each walks the
 * option list and either hands a recognized option to CCRXCSImportCommand or sets an option
 * directly through ImportUtilities.setOptionValue, recording the recognized string in a local
 * list. Most entry points remove that list from the caller's list after the loop and return the
 * same list object. The converter entry point returns the recognized options instead. The linker
 * path writes vector, input-file and prelinker settings in a last step, after every option has
 * been seen.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.csimportexport.importer;

import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.ImportUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * Every method is static, and the singleton below carries no state of its own.
 */
public class CCRXCSImportSpecialOption {
	/*category*/
	private static String compilerObjectCategory ="com.velrator.cdt.managedbuild.velrator.ccrx.compiler.category.object";
	/**
	 * These category ids are passed to the -nostuff and -section= handlers, so the same handler
	 * writes into either the compiler's or the librarian's object category.
	 */
	private static String libraryGeneratorObjectCategory ="com.velrator.cdt.managedbuild.velrator.ccrx.librarian.category.object";
	/**
	 * These prefixes are matched with startsWith. HYPHEN_END and HYPHEN_EXIT have no '=', so they
	 * also match any longer option that begins with those letters, such as -end_record=.
	 */
	private static final String HYPHEN_START = "-start=";
	private static final String HYPHEN_FORM = "-form=";
	private static final String HYPHEN_BINARY = "-binary=";
	private static final String HYPHEN_LIBRARY = "-library=";
	private static final String HYPHEN_INPUT = "-input=";
	private static final String HYPHEN_LIST_EQUAL = "-list=";
	private static final String HYPHEN_SHOW = "-show=";
	private static final String HYPHEN_OUTPUT = "-output=";
	private static final String HYPHEN_END = "-end";
	private static final String HYPHEN_EXIT = "-exit";
	private static final String HYPHEN_CRC = "-crc=";
	private static final String HYPHEN_JUMPTABLE = "-jump_entries_for_pic";
	private static final String HYPHEN_S9 = "-s9";
	private static final String HYPHEN_SPACE = "-space";
	private static final String HYPHEN_RECORD = "-record";
	private static final String ENDRECORD_KEY = "-end_record=";
	private static final String HYPHEN_BYTE_COUNT = "-byte_count=";
	
	
	/**
	 * Created lazily on the first getInstance call. The object holds no fields, so the static
	 * methods give the same results without it.
	 */
	private static CCRXCSImportSpecialOption instance = null;
	private CCRXCSImportSpecialOption() {}
	public static CCRXCSImportSpecialOption getInstance() {
        if (instance == null) {
            instance = new CCRXCSImportSpecialOption();
        }
        return instance;
    }
	/**
	 * ignoreCommomCategory compares each option against this list using the text up to and
	 * including its first '=', or the whole option when it has none. An entry for a valued option
	 * must therefore end in '=' to match.
	 */
	private static final List<String> ignoredListCommonOpt = Arrays.asList(
			"-isa=","-endian=","-nofpu","-dbl_size=","-int_to_short","-auto_enum","-nologo",
					"-round=","-denormalize=","-signed_char","-bit_order=","-pack"
					,"-patch=","-nouse_pid_register","-save_acc","int_to_short","-pic","-pid="
					,"-fint_register=","-base=","-signed_bitfield","-branch="
					,"-cpu=","-dpfpu","-nodpfpu");
	/**
	 * The ignore lists below are searched by checkIgnoreCommandOpt, which matches an entry
	 * anywhere inside the option, not only as a prefix.
	 */
	private static final List<String> ignoreCompilerOpt = List.of("-goptimize");
	private static final List<String> ignoreAssemblerOpt = Arrays.asList(
			"-define=",
			"-include=",
			"-nofpu",
			"-fpu",
			"-output=",
			"-goptimize");
	private static final List<String> ignoreLinkerOpt = Arrays.asList(
			"-define=",
			"-symbol_forbid=",
			"-samecode_forbid",
			"-section_forbid",
			"-absolute_forbid=",
			"-map=");
	private static final List<String> ignoreConverterOpt = Arrays.asList(
			"-input=",
			"-output=",
			"-start=",
			"-exit",
			"-end");
	
	/**
	 * Consumes the assembler options it can map and returns the caller's list with them removed.
	 * Branch order matters: -listfile= and -show= are handled before the ignore list is consulted.
	 * -base= is written to the common tool, just as in the compiler path.
	 */
	public static List<String> setSpecialCcrxAssemblerOptions(ITool tool, IConfiguration iConfiguration, List<String> optionString) {
		List<String> handledStringOpt = new ArrayList<>();
		for (String option_string : optionString) {
			// Each handler receives handledStringOpt, so whether an option drops out of the result
			// depends on what the handler records there.
			if (option_string.startsWith("-listfile=")) {
				CCRXCSImportCommand.handleAssemblerListFileOpt(tool, iConfiguration, option_string, handledStringOpt);
			}
			else if (option_string.startsWith(HYPHEN_SHOW)) {
				CCRXCSImportCommand.handleAssemblerShowOpt(tool, iConfiguration, option_string, handledStringOpt);
			}
			else if (checkIgnoreCommandOpt(option_string,ignoreAssemblerOpt)) {
				// Options matched by the ignore list are dropped without setting any build option.
				handledStringOpt.add(option_string);
			}
			else if(option_string.startsWith("-base=")) {
				ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,"com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
				CCRXCSImportCommand.handleCompilerBaseOpt(commonTool, iConfiguration, option_string, handledStringOpt);
			}
		}
		// Removal waits until after the loop, because removing from optionString during the
		// for-each would throw ConcurrentModificationException. removeAll also drops every
		// duplicate that equals a handled string.
		if(!handledStringOpt.isEmpty())
			optionString.removeAll(handledStringOpt);
		return optionString;
	}
	/**
	 * Returns true if any entry occurs as a substring of optString. For example, "-nofpu" matches
	 * the assembler entry "-fpu" as well as "-nofpu", and "-output=" matches wherever it appears.
	 */
	private static boolean checkIgnoreCommandOpt(String optString,List<String> ignoreCommand) {
		for (String str : ignoreCommand) {
			if (optString.contains(str)) {	
				return true;
			}
		}
		return false;
	}
	/**
	 * Every option goes through both sub-steps and then the ignore check. A string recorded more
	 * than once in handledStringOpt does no harm, because removeAll compares by equality.
	 */
	public static List<String> setCcrxCompilerOptions(ITool tool, IConfiguration iConfiguration, List<String> optionStrings) {
		List<String> handledStringOpt = new ArrayList<>();
		for (String optionString : optionStrings) {
			subProccessCcrxCompilerOptionPartA(tool, iConfiguration, handledStringOpt, optionString);
			// This runs even when part A already recognized the option, so every option except
			// -map and -stack_protector also reaches handleOptOverride.
			subProcessCccrxCompilerOptionPartB(tool, iConfiguration, handledStringOpt, optionString);
			if (checkIgnoreCommandOpt(optionString, ignoreCompilerOpt)) {
				handledStringOpt.add(optionString);
			}
		}
		if(!handledStringOpt.isEmpty())
			optionStrings.removeAll(handledStringOpt);
		return optionStrings;
	}
	/**
	 * Only the first matching prefix acts here. -output=prep and -output=src are tested before the
	 * generic -output= branch. Moving that branch up would drop them without turning on the
	 * preprocessed-output and assembly-path options.
	 */
	private static void subProccessCcrxCompilerOptionPartA(ITool tool, IConfiguration iConfiguration,
			List<String> handledStringOpt, String optionString) {
		/* -base */
		if (optionString.startsWith("-base=")) {
			ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,"com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
			CCRXCSImportCommand.handleCompilerBaseOpt(commonTool, iConfiguration, optionString, handledStringOpt);
		}
		else if (optionString.startsWith("-nostuff")) {
			CCRXCSImportCommand.handleNoStuffOpt(tool, iConfiguration, optionString, handledStringOpt, compilerObjectCategory);
		}
		else if(optionString.startsWith("-loop=")) {
			CCRXCSImportCommand.handleLoopOpt(tool, iConfiguration, optionString, handledStringOpt,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.loop","com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.loop.defineVal");
		}
		else if(optionString.startsWith("-inline=")) {
			CCRXCSImportCommand.handleInlineOpt(tool, iConfiguration, optionString, handledStringOpt,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inline","com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.inline.defineVal");
		}
		else if(optionString.startsWith("-section=")) {
			CCRXCSImportCommand.handleSectionOpt(tool, iConfiguration, optionString, handledStringOpt,compilerObjectCategory);
		}
		else if(optionString.startsWith("-cpu=")) {
			CCRXCSImportCommand.handleCompilerCpuOpt(tool, iConfiguration, optionString, handledStringOpt);
		}
		else if(optionString.startsWith("-listfile=")) {
			CCRXCSImportCommand.handleCompilerBooleanOpt(tool, iConfiguration, optionString, handledStringOpt,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.listfile",true);
		}
		else if(optionString.startsWith(HYPHEN_SHOW)) {
			CCRXCSImportCommand.handleCompilerShowOpt(tool, iConfiguration, optionString, handledStringOpt);
		}
		else if(optionString.startsWith("-ignore_files_misra")) {
			CCRXCSImportCommand.handleCompilerIgnoreFileMisraOpt(tool, iConfiguration, optionString, handledStringOpt);
		}
		else if(optionString.startsWith("-output=prep") || optionString.startsWith("-prep_path=")) {
			CCRXCSImportCommand.handleCompilerBooleanOpt(tool, iConfiguration, optionString, handledStringOpt,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.outputPreprocessed",true);
		}
		else if(optionString.startsWith("-asm_path=") || optionString.startsWith("-output=src")) {
			CCRXCSImportCommand.handleCompilerBooleanOpt(tool, iConfiguration, optionString, handledStringOpt,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.asmPath",true);
		}
		else if(optionString.startsWith(HYPHEN_OUTPUT)) {
			handledStringOpt.add(optionString);
		}
		else if(optionString.startsWith("-check_language_extension")) {
			CCRXCSImportCommand.handleCompilerBooleanOpt(tool, iConfiguration, optionString, handledStringOpt,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkLanguageExtension",true);
		}
	}
	private static void subProcessCccrxCompilerOptionPartB(ITool tool, IConfiguration iConfiguration,
			List<String> handledStringOpt, String optionString) {
		// This is a prefix match, so -map, -map=file and any longer option starting with -map all
		// set external-variable optimization to interModule. The string is recorded as handled
		// even when the optimize option is not found.
		if(optionString.startsWith("-map")) {
			IOption optimizeOption = VelratorToolUtilities.getOptionById(iConfiguration,"com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables");
			if(optimizeOption != null) {
				ImportUtilities.setOptionValue(iConfiguration, tool, optimizeOption, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.interModule", false, null);
			}
			handledStringOpt.add(optionString);
		}
		else if(optionString.startsWith("-stack_protector")) {
			CCRXCSImportCommand.handleCompilerStackProtectorOpt(tool, iConfiguration, optionString, handledStringOpt);
		}
		else {
			// Fallback for every option not matched in this part, including options that part A
			// already dealt with.
			CCRXCSImportCommand.handleOptOverride(tool, iConfiguration, handledStringOpt, optionString);
		}
	}
	/*libConfig*/
	public static List<String> setSpecialCcrxStdLibOptions(ITool tool, IConfiguration iConfiguration,
			String generateMode, String existingStandardLibraryPath, List<String> optionStrings) {
		// Generate mode and the existing library path are applied once, before any option is
		// looked at, so they take effect even when the option list is empty.
		CCRXCSImportCommand.handleLibrarianGenerateModeOpt(tool, iConfiguration, generateMode, existingStandardLibraryPath);
		List<String> handledStringOpt = new ArrayList<>();
		// Uses the same prefixes as the compiler path, but loop and inline map to the librarian's
		// performLoop and inline options, and -nostuff and -section= target the librarian object
		// category.
		for (String option_string : optionStrings) {
			if (option_string.startsWith("-head=")) {
				CCRXCSImportCommand.handleLibrarianHeadOpt(tool, iConfiguration, option_string, handledStringOpt);
			}
			else if(option_string.startsWith(HYPHEN_OUTPUT)) {
				// Library -output= strings are dropped without mapping.
				handledStringOpt.add(option_string);
			}
			else if (option_string.startsWith("-nostuff")) {
				CCRXCSImportCommand.handleNoStuffOpt(tool, iConfiguration, option_string, handledStringOpt, libraryGeneratorObjectCategory);
			}
			else if(option_string.startsWith("-loop=")) {
				CCRXCSImportCommand.handleLoopOpt(tool, iConfiguration, option_string, handledStringOpt,"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.performLoop","com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.performLoop.yes");
			}
			else if(option_string.startsWith("-inline=")) {
				CCRXCSImportCommand.handleInlineOpt(tool, iConfiguration, option_string, handledStringOpt,"com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.inline","com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.inline.yes");
			}
			else if(option_string.startsWith("-section=")) {
				CCRXCSImportCommand.handleSectionOpt(tool, iConfiguration, option_string, handledStringOpt,libraryGeneratorObjectCategory);
			}
		}
		if(!handledStringOpt.isEmpty())
			optionStrings.removeAll(handledStringOpt);
		return optionStrings;
	}
	/**
	 * Parts A, B and D run on each option and fill the handled list plus the input-file and vector
	 * lists. Part C then writes the accumulated lists, removes the handled strings from
	 * optionStrings and returns that same list. prelinkerValue must not be null, because part C
	 * calls isEmpty on it.
	 */
	public static List<String> setCcrxLinkerOptions(ITool tool, IConfiguration iConfiguration,
			List<String> optionStrings, String prelinkerValue) {
		List<String> handledStringOpts = new ArrayList<>();
		List<String> inputStringOpts = new ArrayList<>();
		List<String> vectnStringOpts = new ArrayList<>();
		for (String optionString : optionStrings) {
			subProcessCcrxLinkerOptionsPartA(tool, iConfiguration, handledStringOpts, optionString);
			subProcessCcrxLinkerOptionsPartB(tool, iConfiguration, handledStringOpts, optionString, inputStringOpts);
			subProcessCcrxLinkerOptionsPartD(tool, iConfiguration, handledStringOpts, vectnStringOpts, optionString);
		}
		subProcessCcrxLinkerOptionsPartC(tool, iConfiguration, handledStringOpts, inputStringOpts, optionStrings, prelinkerValue,
				vectnStringOpts);
		return optionStrings;
	}
	private static void subProcessCcrxLinkerOptionsPartB(ITool tool, IConfiguration iConfiguration,
			List<String> handledStringOpts, String optionString, List<String> inputStringOpts) {
		// -input=, -library= and -binary= all feed one input-file list. The prefix is cut off and
		// the rest is passed through doubleQuotePath, so -input=obj/a.obj contributes obj/a.obj in
		// that form.
		if (optionString.startsWith(HYPHEN_INPUT)) {
			inputStringOpts.add(VelratorToolUtilities.doubleQuotePath(optionString.substring(HYPHEN_INPUT.length())));
			handledStringOpts.add(optionString);
		}
		else if (optionString.startsWith("-library=")) {
			inputStringOpts.add(VelratorToolUtilities.doubleQuotePath(optionString.substring("-library=".length())));
			handledStringOpts.add(optionString);
		}
		else if (optionString.startsWith("-binary=")) {
			inputStringOpts.add(VelratorToolUtilities.doubleQuotePath(optionString.substring("-binary=".length())));
			handledStringOpts.add(optionString);
		}
		else if (optionString.startsWith(HYPHEN_LIST_EQUAL)) {
			// -list= only switches the list option on; the text after '=' is not kept.
			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.list");
			if(option != null)
				ImportUtilities.setOptionValue(iConfiguration, tool, option, "", true, null);
			handledStringOpts.add(optionString);
		}
		else if (optionString.startsWith(HYPHEN_SHOW)) {
			CCRXCSImportCommand.processLinkerShowOpt(iConfiguration, tool, optionString, handledStringOpts);
		}
	}
	private static void subProcessCcrxLinkerOptionsPartD(ITool tool, IConfiguration iConfiguration,
			List<String> handledStringOpts, List<String> vectnStringOpts, String optionString) {
		// The -rom prefix also matches -rom= with any value. The handler receives the handled list
		// and records the option itself.
		if (optionString.startsWith("-rom")) {
			CCRXCSImportCommand.processLinkerRomOpt(iConfiguration, tool, optionString,handledStringOpts);
		}
		else if (optionString.startsWith("-vectn")) {
			// The value keeps everything after the 7-character -vectn= prefix, so -vectn=3=_isr
			// gives 3=_isr. Part C writes all values as one list.
			String vectnValue = optionString.substring("-vectn=".length());
			vectnStringOpts.add(vectnValue);
			handledStringOpts.add(optionString);
		}
		else if (checkIgnoreCommandOpt(optionString, ignoreLinkerOpt)) {
			handledStringOpts.add(optionString);
		}
	}
	private static void subProcessCcrxLinkerOptionsPartA(ITool tool, IConfiguration iConfiguration,
			List<String> handledStringOpts, String optionString) {
		// Output, exit, start and end options are dropped without setting anything. Because these
		// are prefix tests, -end also catches longer options such as -end_record=.
		if (optionString.startsWith(HYPHEN_OUTPUT) 
				|| optionString.startsWith(HYPHEN_EXIT) 
				|| optionString.startsWith(HYPHEN_START)
				|| optionString.startsWith(HYPHEN_END)
				) 
		{
			handledStringOpts.add(optionString);
		} 
		else if (optionString.startsWith(HYPHEN_JUMPTABLE)) {
			CCRXCSImportCommand.processLinkerJumpTableOpt(iConfiguration, tool, optionString, handledStringOpts);
		}
	}
	private static void subProcessCcrxLinkerOptionsPartC(ITool tool, IConfiguration iConfiguration,
			List<String> handledStringOpts, List<String> inputStringOpts, List<String> optionStrings,
			String prelinkerValue, List<String> vectnStringOpts) {
		// The vector option is written only when at least one -vectn was seen; otherwise this
		// method leaves it untouched.
		if (!vectnStringOpts.isEmpty()) {
			IOption vectnOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.vectn");
			if(vectnOption != null)
				ImportUtilities.setOptionValue(iConfiguration, tool, vectnOption, "", false, vectnStringOpts);
		}
		// Handled strings are removed here, once parts A, B and D have finished adding to the list
		// for every option.
		if(!handledStringOpts.isEmpty())
			optionStrings.removeAll(handledStringOpts);
		
		if (!inputStringOpts.isEmpty()) {
			List<String> handledInputString = new ArrayList<>();
			String filePath;
			for (String str : inputStringOpts) {
				File inputFile;
				
				// Placeholders are resolved only to build the File used for the absolute-path
				// test. The stored value comes either from that File or from the raw string.
				filePath = VelratorToolUtilities.parsePlaceHolder(iConfiguration, str);
				
				inputFile = new File(VelratorToolUtilities.removeDoubleQuotePath(filePath));
				
				String value;
				// A relative path goes through parseLinkerInputString unless it is wholly a ${...}
				// or $(...) macro, optionally quoted. So obj/a.obj is converted, while "${LIB}" or
				// an absolute path is kept as written minus quotes. matches() needs the whole
				// string, so ${DIR}/a.lib, which does not end in '}', is not a macro and is judged
				// by its resolved path.
				if (!inputFile.isAbsolute() && !str.matches("\"?\\$\\{.+\\}\"?") && !str.matches("\"?\\$\\(.+\\)\"?")) {
					value = ImportUtilities.parseLinkerInputString(inputFile.toString());
				} else {
					value = VelratorToolUtilities.removeDoubleQuotePath(str);
				}
				
				// Duplicates are compared after conversion, so two spellings that produce the same
				// value are stored once, in order of first appearance. Blank raw entries are
				// skipped.
				if(!handledInputString.contains(value) && !str.trim().isEmpty())
				{
					handledInputString.add(value);
				}
			}
			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile");
			if(option != null)
				ImportUtilities.setOptionValue(iConfiguration, tool, option, "", false, handledInputString);
		}
		// Only Auto, Use and NotUse, in any letter case, change the prelinker option; any other
		// non-empty value leaves it as it was.
		if(!prelinkerValue.isEmpty()) {
			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker");
			if(option != null) {
				if (prelinkerValue.equalsIgnoreCase("Auto")) {
					ImportUtilities.setOptionValue(iConfiguration, tool, option, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.auto", false, null);
				}
				else if (prelinkerValue.equalsIgnoreCase("Use")) {
					ImportUtilities.setOptionValue(iConfiguration, tool, option, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.yes", false, null);
				}
				else if (prelinkerValue.equalsIgnoreCase("NotUse")) {
					ImportUtilities.setOptionValue(iConfiguration, tool, option, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.prelinker.no", false, null);
				}
			}
		}
	}

	/*common*/
	public static List<String> ignoreCommomCategory(List<String> unhandledOptions)
	{
		// Returns a new list without the options whose name part is in ignoredListCommonOpt; the
		// input list is not changed. Worked example: [-nologo, -a, -cpu=rx600]. At i=0 index 0 is
		// removed and the count becomes 1. At i=2 index 2-1=1 is removed, leaving [-a].
		int i;
		int countDeleteItems=0;
		String result;
		List<String> removeList = new ArrayList<>(unhandledOptions);
		for (i=0;i < unhandledOptions.size() ; i++) {
			int index = 0;
			result = unhandledOptions.get(i);
			// compare only the "-name=" prefix of options carrying a value
			if (result.contains("=")) {
				index = result.indexOf('=')+1;
				result = result.substring(0, index);
			}
			// This is an exact match on the cut prefix: -cpu=rx600 becomes -cpu= and matches,
			// while -nofpu must appear exactly as written.
			if(ignoredListCommonOpt.contains(result))
			{
				// indices in removeList shift by the number of items already removed
				removeList.remove(i-countDeleteItems);
				countDeleteItems++;
			}
		}
		
		return removeList;
	}
	
	public static List<String> setCommonOpt(IConfiguration iConfiguration, List<String> unhandledOptions) {
		// commonTool is used without a null check, so the configuration must contain the common
		// tool before this is called.
		ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,"com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
		List<String> handledStringOpt = new ArrayList<>();
		for (String optString : unhandledOptions) {
			// rtti
			if ("-rtti=on".equalsIgnoreCase(optString)) {
				IOption rttiOpt = commonTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.useDynamic");
				ImportUtilities.setOptionValue(iConfiguration, commonTool, rttiOpt,"",true,null);
				handledStringOpt.add(optString);
			}
			// patch
			else if ("-patch=rx610".equalsIgnoreCase(optString)) {
				IOption patchOpt = commonTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.patch");
				ImportUtilities.setOptionValue(iConfiguration, commonTool, patchOpt,"",true,null);
				handledStringOpt.add(optString);
			}
			// exception
			else if ("-exception".equalsIgnoreCase(optString)) {
				IOption exceptionOpt = commonTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.useTry");
				ImportUtilities.setOptionValue(iConfiguration, commonTool, exceptionOpt, "",true,null);
				handledStringOpt.add(optString);
			}
		}
		// Removes from the caller's list and returns it, unlike ignoreCommomCategory, which
		// returns a copy.
		if(!handledStringOpt.isEmpty())
			unhandledOptions.removeAll(handledStringOpt);
		return unhandledOptions;
	}
    /**
     * Returns the linker optimize id derived from -optimize=a,b,..., or empty when there is no
     * '='. symbol_delete, same_code, short_format and branch each switch their own option on and
     * make the result custom. speed and safe set their own ids, and later items override earlier
     * ones. So -optimize=speed,branch switches branch on and returns custom, while
     * -optimize=branch,speed switches branch on yet returns speedOptimize.
     */
    public static String processLinkerOptimizeOpt(IConfiguration iConfiguration, ITool tool, String optionString) {
    	String optimizeValue = "";
		// The limit of 2 keeps any later '=' inside the value. Unknown items are skipped, so
		// -optimize=foo returns empty.
		String[] optionIngredients = optionString.split("=", 2);
		if (optionIngredients.length > 1) 
		{
			String value = optionIngredients[1];
			List<String> subValue = new ArrayList<>();
			if (value.contains(",")) {
				String[] list = value.split(",");
				subValue = Arrays.asList(list);
			}
			else {
				subValue.add(value);
			}
			for (String str : subValue) {
				if ("symbol_delete".equalsIgnoreCase(str)) {
					IOption symbolDeleteOptimize = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.symbolDelete");
					ImportUtilities.setOptionValue(iConfiguration, tool, symbolDeleteOptimize,"",true,null);
					optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.custom";
				}
				else if ("same_code".equalsIgnoreCase(str)) {
					IOption sameCodeOptimize = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.sameCode");
					ImportUtilities.setOptionValue(iConfiguration, tool, sameCodeOptimize,"",true,null);
					optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.custom";
				}
				else if ("short_format".equalsIgnoreCase(str)) {
					IOption shortFormatOptimize = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.shortFormat");
					ImportUtilities.setOptionValue(iConfiguration, tool, shortFormatOptimize,"",true,null);
					optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.custom";
				}
				else if ("branch".equalsIgnoreCase(str)) {
					IOption branchOptimize = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.branch");
					ImportUtilities.setOptionValue(iConfiguration, tool, branchOptimize,"",true,null);
					optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.custom";
				}
				else if ("speed".equalsIgnoreCase(str)) {
					optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.speedOptimize";
				}
				else if ("safe".equalsIgnoreCase(str)) {
					optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.safeOptimize";
				}
			}
			return optimizeValue;
		}
		return optimizeValue;
	}
    
	/**
	 * Collects the text after command from each entry whose lower-cased form starts with it, so
	 * command must be given in lower case. The value keeps its original case: -Symbol_Forbid=Foo
	 * with -symbol_forbid= gives Foo.
	 */
	public static List<String> getEachValueForStringListOpt(List<String> listValue,String command)
	{
		List<String> listValueOpt = new ArrayList<>();
		for (String str : listValue) {
			if (str.toLowerCase(Locale.ENGLISH).startsWith(command)) {
				String value = str.substring(command.length());
				listValueOpt.add(value);
			}
		}
		return listValueOpt;
	}
	/**
	 * Each of the four forbid prefixes becomes its own list option, written only when that prefix
	 * occurs. listValue is only read; in setCcrxLinkerOptions these strings are matched by
	 * ignoreLinkerOpt.
	 */
	public static void handleForStringListLinkerOpt(IConfiguration configuration, ITool tool,
			List<String> listValue) {
		List<String> symbolForbids = CCRXCSImportSpecialOption.getEachValueForStringListOpt(listValue, "-symbol_forbid=");
		if(!symbolForbids.isEmpty()) {
			IOption symbolForbidOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.symbolForbid");
			ImportUtilities.setOptionValue(configuration, tool, symbolForbidOpt,"",false,symbolForbids);
		}
		List<String> sameCodeForbids = CCRXCSImportSpecialOption.getEachValueForStringListOpt(listValue, "-samecode_forbid=");
		if(!sameCodeForbids.isEmpty()) {
			IOption sameCodeForbidOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.samecodeForbid");
			ImportUtilities.setOptionValue(configuration, tool, sameCodeForbidOpt,"",false,sameCodeForbids);
		}
		List<String> sectionForbids = CCRXCSImportSpecialOption.getEachValueForStringListOpt(listValue, "-section_forbid=");
		if(!sectionForbids.isEmpty()) {
			IOption sectionForbidOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.sectionForbid");
			ImportUtilities.setOptionValue(configuration, tool, sectionForbidOpt,"",false,sectionForbids);
		}
		List<String> absoluteForbids = CCRXCSImportSpecialOption.getEachValueForStringListOpt(listValue, "-absolute_forbid=");
		if(!absoluteForbids.isEmpty()) {
			IOption symbolForbidOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.absoluteForbid");
			ImportUtilities.setOptionValue(configuration, tool, symbolForbidOpt,"",false,absoluteForbids);
		}
	}
	
	
	
	/**
	 * Unlike the other entry points, this returns the options it recognized rather than the
	 * leftovers, and it never changes convertOpt. Handlers receive the collection list, and
	 * processConverterByteCountOpt reads it to find an earlier -form. After the loop, the later
	 * -crc options and the last -form are applied; both calls run even when nothing matched.
	 */
	public static List<String> setCcrxConverterOptions(IConfiguration iConfiguration, ITool tool,
			List<String> convertOpt) {
		List<String> unhandledOptions = new ArrayList<>();
		String lastFormOpt = "";
		boolean isChecked1stCrcOption = false;
		List<String> secondCrcOptionList = new ArrayList<>();
		for (String optionString : convertOpt) {
			//-crc
			if (optionString.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_CRC)) {
				// Only the first -crc goes to processLinkerCRCOpt; later ones are gathered and
				// passed together to process2ndCrcOpt after the loop.
				if (!isChecked1stCrcOption) {
					CCRXCSImportCommand.processLinkerCRCOpt(iConfiguration, optionString, unhandledOptions);
					isChecked1stCrcOption = true;
				} else {
					secondCrcOptionList.add(optionString);
					unhandledOptions.add(optionString);
				}
			}
			// -jump_entries_for_pic
			else if (optionString.startsWith(HYPHEN_JUMPTABLE)) {
				// These handlers receive the collection list and decide for themselves whether to
				// record the option.
				CCRXCSImportCommand.processLinkerJumpTableOpt(iConfiguration, tool, optionString, unhandledOptions);
			}
			// -S9
			else if (optionString.startsWith(HYPHEN_S9)) {
				CCRXCSImportCommand.processLinkerS9Opt(iConfiguration, optionString, unhandledOptions);
			} 
			// -space
			else if (optionString.startsWith(HYPHEN_SPACE)) {
				CCRXCSImportCommand.processLinkerSpaceOpt(iConfiguration, optionString, unhandledOptions);
			} 
			// -form = hexadecimal, stype, binary
			else if ("-form=hexadecimal".equalsIgnoreCase(optionString) 
					|| "-form=stype".equalsIgnoreCase(optionString)
					|| "-form=binary".equalsIgnoreCase(optionString)) 
			{
				// Overwritten on every match, so when several -form options appear, the last one
				// is applied.
				lastFormOpt = optionString;
				unhandledOptions.add(optionString);
			}
			// -record
			else if (optionString.startsWith(HYPHEN_RECORD)) {
				CCRXCSImportCommand.processConverterRecordOpt(iConfiguration, tool, optionString, unhandledOptions);
			}
			// -byte_count
			else if (optionString.startsWith(HYPHEN_BYTE_COUNT)) {
				// Order matters here. The byte count is applied only if -form=hexadecimal or
				// -form=stype, in exactly that lower-case spelling, was already recorded above. A
				// -form that comes after -byte_count leaves the byte count unset and unrecorded.
				processConverterByteCountOpt(iConfiguration, tool, optionString, unhandledOptions);
			}
			else if (optionString.toLowerCase(Locale.ENGLISH).startsWith("-create_unfilled_area")) {
				IOption unfilledOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.createUnfilledArea");
				ImportUtilities.setOptionValue(iConfiguration, tool, unfilledOpt, "",true,null);
				unhandledOptions.add(optionString);
			}
			// -fix_record_length_and_align
			else if(optionString.toLowerCase(Locale.ENGLISH).startsWith("-fix_record_length_and_align")) {
				IOption fixRecordLengthandAlignOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.FixRecordLengthAndAlign.enable");
				ImportUtilities.setOptionValue(iConfiguration, tool, fixRecordLengthandAlignOpt, "",true,null);
				IOption fixRecordLengthandAlignValueOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.FixRecordLengthAndAlign.value");
				// Spaces are stripped and the text between the first and second '=' is taken, so
				// "-fix_record_length_and_align = 16" gives 16.
				String value = optionString.replace(" ","").split("=")[1];
				ImportUtilities.setOptionValue(iConfiguration, tool, fixRecordLengthandAlignValueOpt, value, false, null);
				unhandledOptions.add(optionString);
			}
			else if(optionString.toLowerCase(Locale.ENGLISH).startsWith(ENDRECORD_KEY)) {
				// The key is matched in lower case, but the value is cut from the original string
				// by key length, so its case is kept.
				String value = optionString.substring(ENDRECORD_KEY.length());
				CCRXCSImportCommand.processConverterEndRecordOpt(iConfiguration, tool, value);
				unhandledOptions.add(optionString);
			}
			else if(optionString.toLowerCase(Locale.ENGLISH).startsWith("-verbose=crc")) {
				
				IOption verboseOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.verbose");
				ImportUtilities.setOptionValue(iConfiguration, tool, verboseOpt, "",true,null);
				unhandledOptions.add(optionString);
			}	
			else if(checkIgnoreCommandOpt(optionString,ignoreConverterOpt)) {
				unhandledOptions.add(optionString);
			}
		}
		
		CCRXCSImportCommand.process2ndCrcOpt(iConfiguration,secondCrcOptionList);
		CCRXCSImportCommand.processLinkerFormOpt(iConfiguration, lastFormOpt);
		
		return unhandledOptions;
	}
	/**
	 * First sets the linker optimize option to all as the default, then scans
	 * optionsSet.LinkOptions. The first option that yields an id sets it, is removed once from
	 * linkerOptions, and ends the scan. For -nooptimize, checkNoOptimizeIndex chooses between
	 * custom and noOptimize. An -optimize string with no recognized item yields empty, and the
	 * scan continues.
	 */
	public static List<String> handleLinkerOptimizeOpt(IConfiguration iConfiguration, ITool tool, CommonProject.OptionsSet optionsSet,
            List<String> linkerOptions) {
		IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize");
		ImportUtilities.setOptionValue(iConfiguration, tool, option, "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.all",false,null);
		for (String option_string : optionsSet.LinkOptions) {
			String optimizeValue = "";
			if (option_string.toLowerCase(Locale.ENGLISH).startsWith("-nooptimize")) {
				boolean iNoOptimize = ImportUtilities.checkNoOptimizeIndex(optionsSet);
				if (iNoOptimize) {
					optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.custom";
				}
				else{
					optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.optimize.noOptimize";
				}
			}
			else if (option_string.toLowerCase(Locale.ENGLISH).startsWith("-optimize")) {
				optimizeValue = CCRXCSImportSpecialOption.processLinkerOptimizeOpt(iConfiguration, tool, option_string);
			}
			if (!optimizeValue.isEmpty()) {
				// remove(Object) deletes only the first equal entry, and only from linkerOptions;
				// LinkOptions, which the loop iterates, is not changed.
				linkerOptions.remove(option_string);
				ImportUtilities.setOptionValue(iConfiguration, tool, option,optimizeValue,false,null);
				break;
			}
		}
		return linkerOptions;
	}
	/**
	 * True when any entry, once trimmed, equals optionCommand ignoring case. This is an exact
	 * match, not a prefix match.
	 */
	private static boolean isOptionPresent(List<String> listOptions, String optionCommand) 
	{
		for (String command : listOptions) {
			if (optionCommand.equalsIgnoreCase(command.trim())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * If linkerOptions has no -optimize entry, drops the first -optimize entry from
	 * unhandledOptions; otherwise nothing is removed. The break right after remove is required,
	 * because continuing the for-each over the modified list would throw
	 * ConcurrentModificationException.
	 */
	public static void removeLinkerOptimizeOpt(List<String> unhandledOptions,List<String> linkerOptions) {
		boolean optimizeOptExisted = false;
		for (String option_string : linkerOptions) {
			if (option_string.toLowerCase(Locale.ENGLISH).startsWith("-optimize")) {
				optimizeOptExisted = true;
				break;
			}
		}
		for (String option_string : unhandledOptions) {
			if ((option_string.toLowerCase(Locale.ENGLISH).startsWith("-optimize")) && !optimizeOptExisted) {
				unhandledOptions.remove(option_string);
				break;
			}
		}
	}
	
	/**
	 * -nofpu wins over -fpu when both are found. The index that stringListContains returns for
	 * GetCompileOptions() is used to remove the entry from CompileOptions. When neither is
	 * present, the float option is set to dependMicro.
	 */
	public static void handleForFpuOpt(IConfiguration iConfiguration, CommonProject.OptionsSet optionSet) {
		IOption fpuOption = VelratorToolUtilities.getOptionById(iConfiguration,"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns");
		ITool common = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,"com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
		int iNoFpu = ImportUtilities.stringListContains(optionSet.GetCompileOptions(),"-nofpu",true);
		int iFpu = ImportUtilities.stringListContains(optionSet.GetCompileOptions(),"-fpu",true);
		if (iNoFpu > -1) {
			ImportUtilities.setOptionValue(iConfiguration, common, fpuOption, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.no", false, null);
			optionSet.CompileOptions.remove(iNoFpu);
		}
		else if (iFpu > -1) {
			ImportUtilities.setOptionValue(iConfiguration, common, fpuOption, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes",false,null);
			optionSet.CompileOptions.remove(iFpu);
		}
		else {
			ImportUtilities.setOptionValue(iConfiguration, common, fpuOption, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.dependMicro",true,null);
		}
	}
	
	/**
	 * If both -form=hexadecimal and -form=stype were recorded, the hexadecimal byteCount option is
	 * chosen. The option string is added to unhandledOptions only when an option was actually set.
	 */
	private static void processConverterByteCountOpt(IConfiguration iConfiguration, ITool tool,
			String optionString, List<String> unhandledOptions) {
		String value = optionString.substring(HYPHEN_BYTE_COUNT.length());
		IOption byteCountOpt = null;
		if (unhandledOptions.contains("-form=hexadecimal")) {
			byteCountOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCount");
		} 
		else if (unhandledOptions.contains("-form=stype")) {
			byteCountOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCountMOT");
		}
		if (byteCountOpt != null) {
			ImportUtilities.setOptionValue(iConfiguration, tool, byteCountOpt, value,false,null);
			unhandledOptions.add(optionString);
		}
	}
	/**
	 * Writes values only for what is missing from CompileOptions. Without -patch=rx610, the patch
	 * option is set with false; without -isa=, the isa option is set to dependMicrocontroller.
	 * Options that are present are not touched here.
	 */
	public static void handleEnumCommonSpecialOpt(IConfiguration iConfiguration, CommonProject.OptionsSet optionsSet) {
		ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
		int patchIndex = ImportUtilities.stringListContains(optionsSet.CompileOptions, "-patch=rx610", true);
		IOption patchOpt = VelratorToolUtilities.getOptionById(iConfiguration,"com.velrator.cdt.managedbuild.velrator.ccrx.common.option.patch");
		if (patchIndex == -1) {
			ImportUtilities.setOptionValue(iConfiguration, commonTool, patchOpt, "", false, null);
		}
		int isaIndex = ImportUtilities.stringListContains(optionsSet.CompileOptions, "-isa=", true);
		IOption isaOpt = commonTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa");
		if (isaIndex == -1) {
			ImportUtilities.setOptionValue(iConfiguration, commonTool, isaOpt, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.dependMicrocontroller",true,null);
		}
	}
	
	/**
	 * Splits the -rom= value on commas into the rom list option, removes that entry from
	 * optionString and returns the same list. Without -rom=, the option is set to an empty list. A
	 * bare -rom= yields one empty item, because splitting an empty string returns a single
	 * element.
	 */
	public static List<String> processLinkerRomOpt(IConfiguration iConfiguration, ITool tool,List<String> optionString) {
		IOption romOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.rom");
		int romIndex = ImportUtilities.stringListContains(optionString, "-rom=", true);
		if (romIndex > -1) {
			String valueOpt = optionString.get(romIndex);
			String[] values = valueOpt.substring("-rom=".length()).split(",");
			List<String> valueList = new ArrayList<>();
			for (String value : values) {
				valueList.add(value);
			}
			if(!valueList.isEmpty())
				ImportUtilities.setOptionValue(iConfiguration, tool, romOpt,"",false,valueList);
			optionString.remove(romIndex);
			return optionString;
		}
		ImportUtilities.setOptionValue(iConfiguration, tool, romOpt,"",false,new ArrayList<>());
		return optionString;
	}
}
