/*
 * Converts option strings read from an imported project into managed-build option settings on the
 * compiler, assembler, linker, librarian, converter and FAA assembler tools of one configuration.
 * Each public setSpecial... method walks its list and matches each string by prefix, some of them
 * case-insensitively. It then writes values through ImportUtilities.setOptionValue or hands the
 * string to a CCRLCSImportCommand helper, and records every matched string in a local handled
 * list. After the loop the handled strings are removed from the caller's list, which is changed in
 * place and returned, so the caller gets back only what is still unconverted. The linker path also
 * gathers input and library paths, removes duplicates, and writes them into one list option once
 * the loop ends.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.csimportexport.importer;

import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.ImportUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;

/**
 * <p>Provides functions to process options of CCRL by reading run-time variables of a project.</p>
 */
public class CCRLCSImportSetOption {
	/**
	 * The compiler option that sets include path(s) to use
	 */
	private static final String HYPHEN_I	= "-I";

	/**
	 * The compiler option that sets macro definition(s) to use for C source
	 */
	private static final String HYPHEN_D	= "-D";

	/**
	 * Optimisation prefixes. Matching is by startsWith, so a prefix also covers forms that carry a
	 * trailing value, such as -Ounroll=2 or -Oinline_size=100.
	 */
	private static final String HYPHEN_OUNROLL	= "-Ounroll";
	private static final String HYPHEN_OMERGEFILE	= "-Omerge_files";
	private static final String HYPHEN_O_INLINE_SIZE	= "-Oinline_size";
	private static final String HYPHEN_ASMOPT_EQUAL_HYPHEN_MIRROR_SOURCE	= "-asmopt=-mirror_source";

	/**
	 * Option command to specify whether to create a list file.
	 */
	private static final String HYPHEN_LIST = "-list";

	/**
	 * These prefixes end in '=' and are compared against the lowercased option, so -INPUT=a.obj
	 * still matches HYPHEN_INPUT. The value used is whatever follows the first '='.
	 */
	private static final String HYPHEN_BINARY = "-binary=";
	private static final String HYPHEN_LIBRARY = "-library=";
	private static final String HYPHEN_INPUT = "-input=";
	private static final String HYPHEN_SHOW = "-show=";
	private static final String HYPHEN_CRC = "-crc=";
	/**
	 * The converter tests HYPHEN_SPACE with contains() on the lowercased string. It then excludes
	 * HYPHEN_SPACE_RANDOM_COMMAND with a case-sensitive startsWith on the original string.
	 */
	private static final String HYPHEN_SPACE = "-space";
	private static final String HYPHEN_SPACE_RANDOM_COMMAND	= "-space=random";
    
	/**
	 * Both are compared as prefixes of the lowercased option. "-nooptimize" does not start with
	 * "-optimize", so one string cannot match both.
	 */
	private static final String HYPHEN_OPTIMIZE = "-optimize";
	private static final String HYPHEN_NOOPTIMIZE = "-nooptimize";

	/*
	 * for librarian command
	 */
	private static final String HYPHEN_HEAD = "-head=";
	/**
	 * The compiler method and the librarian method both recognise this prefix, and each passes it
	 * to its own helper.
	 */
	private static final String HYPHEN_STUFF = "-stuff=";
	private static final String HYPHEN_LANG = "-lang=";

    /**
     * Constructor
     */
    CCRLCSImportSetOption() {
    }
    
    /**
     * Set options for Compiling source file Tool with specific option.
     * @param tool is current tool.
     * @param iConfiguration is IConfiguration.
     * @param optionStrings is list option which is checked and sorted by priority.
     * @return the options that were not handled.
     */
    public static List<String> setSpecialCcrlCompilerOptions(ITool tool, IConfiguration iConfiguration, List<String> optionStrings) {
    	// Some branches replace this reference with the list a helper returns, so later adds and
    	// the final removeAll use the helper's result.
    	List<String> handledStringOpts = new ArrayList<String>();
    	List<String> compilerInputs = new ArrayList<String>();
    	// Holds -D bodies with the prefix stripped and the rest double-quoted. For example
    	// -DDEBUG=1 contributes a quoted DEBUG=1. The values are written to the D list option in a
    	// single call after the loop.
    	List<String> compilerMacroForC = new ArrayList<String>();
    	// The mirror-source setting belongs to the common tool rather than the compiler, so this
    	// tool is looked up once and passed to that helper.
    	ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");

		// Looked up once before the loop. Its command string is then used as the prefix for its
		// branch.
		IOption misraIntermodule = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.misraIntermodule");
    	
    	// For each string only the first branch whose prefix matches runs. Strings that match no
    	// branch stay in optionStrings for the caller.
    	for (String option_string : optionStrings) {
	        // Compile options
    		if (option_string.startsWith(HYPHEN_OMERGEFILE)) {
    			// intermodule optimization
    			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization");
                // If the tool has no such option, nothing is set, but the string is still marked
                // handled and is removed from the result.
                if (option != null) {
                	ImportUtilities.setOptionValue(iConfiguration, tool, option, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level2", false, null);
                	ImportUtilities.logChangedOptions(tool, iConfiguration, option_string, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization", null);
                }
    			handledStringOpts.add(option_string);
    		} else if (option_string.startsWith(HYPHEN_I)) {
    			// Include path for .s and .c files
    			handledStringOpts.add(option_string);
    		} else if (option_string.startsWith(HYPHEN_D)) {
    			// Stripped of "-D" and quoted before being collected.
    			compilerMacroForC.add(VelratorToolUtilities.doubleQuotePath(option_string.substring(HYPHEN_D.length())));
    			handledStringOpts.add(option_string);
            } else if (option_string.startsWith("-Ounroll")) {
            	// The helper receives the handled list and returns the list to keep using.
            	handledStringOpts = CCRLCSImportCommand.processCompilerOunRollOpt(iConfiguration, tool, option_string, handledStringOpts);
            } else if (option_string.startsWith("-Oinline_size")) {
            	handledStringOpts = CCRLCSImportCommand.processCompilerOInlineOpt(iConfiguration, tool, option_string, handledStringOpts);
            } else if (option_string.startsWith("-asmopt=-mirror_source") ) {		//"-asmopt=-mirror_source="
            	// Passes the common tool, not the compiler tool, so the mirror-source value is
            	// stored on the common tool.
            	handledStringOpts = CCRLCSImportCommand.processCompilerMirrorSourceOpt(iConfiguration, commonTool, option_string, handledStringOpts);
            } else if (option_string.startsWith("-asmopt=-prn_path") ) {		//"-asmopt=-prn_path="
            	handledStringOpts = CCRLCSImportCommand.processCompilerPrnPathOpt(iConfiguration, tool, option_string, handledStringOpts);
            } else if (option_string.startsWith("-stack_protector") ) {		//"-stack_protector"
            	handledStringOpts = CCRLCSImportCommand.processCompilerStackProtectorOpt(iConfiguration, tool, option_string, handledStringOpts);
            } else if (option_string.startsWith("-check_language_extension") ) {
            	IOption misraExtension = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkLanguageExtension");
                // Turns on the language-extension check as a boolean option. The option string
                // carries no value to copy.
                ImportUtilities.setOptionValue(iConfiguration, tool, misraExtension, "", true, null);
                ImportUtilities.logChangedOptions(tool, iConfiguration, option_string, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.stackProtectorValue", null);
	            handledStringOpts.add(option_string);
            } else if (option_string.startsWith(misraIntermodule.getCommand())) {
                ImportUtilities.setOptionValue(iConfiguration, tool, misraIntermodule, "", true, null);
	            handledStringOpts.add(option_string);
            } else if (option_string.startsWith("-prep_path=") ) {		//-prep_path=[prep_path]
                IOption outputProcessedDir =  tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.preprocessedOutputDirectory");
                // The path given after '=' is not used. The output directory option is always set
                // to the ${CONFIGDIR} macro.
                ImportUtilities.setOptionValue(iConfiguration, tool, outputProcessedDir, "${CONFIGDIR}", false, null);
                handledStringOpts.add(option_string);
            }else if (option_string.startsWith("-preprocess=")) {
                IOption comment =  tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed.comment");
                IOption line =  tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed.line");
                // The value is the text after the last '='. For -preprocess=comment,line the comma
                // turns on both options; -preprocess=line turns on only the line option; any other
                // single word turns on neither but still counts as handled.
                int valueIndex = option_string.lastIndexOf('=') + 1;
                String valuePart = option_string.substring(valueIndex);
                // a comma means both "comment" and "line" are given
                if( valuePart.contains(",")) {
                    ImportUtilities.setOptionValue(iConfiguration, tool, comment, "", true, null);
                    ImportUtilities.setOptionValue(iConfiguration, tool, line, "", true, null);					
                } else {
                	if("comment".equals(valuePart.trim())) {
                		ImportUtilities.setOptionValue(iConfiguration, tool, comment, "", true, null);
                	}else if("line".equals(valuePart.trim())) {
                		ImportUtilities.setOptionValue(iConfiguration, tool, line, "", true, null);
                	}
                }
                handledStringOpts.add(option_string);
			} else if (option_string.startsWith(HYPHEN_STUFF)) {
				// Prefix tests for -stuff= come last here, so a string that matched an earlier
				// prefix never reaches this helper.
				handledStringOpts = CCRLCSImportCommand.processCompilerStuffOpt(iConfiguration, tool, option_string, handledStringOpts);
			}
    	}
    	
        // Input folder path
        if (!compilerInputs.isEmpty()) {
        	ImportUtilities.setSpecificToolOptions(tool, iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.I", compilerInputs, true);
        }
        // Defined Macro for C source
        if (!compilerMacroForC.isEmpty()) {
        	// Written with one call so that all collected macros land in the option list together.
        	ImportUtilities.setSpecificToolOptions(tool, iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.D", compilerMacroForC, true);
        }

    	if (!handledStringOpts.isEmpty()) {
    		// removeAll drops every element equal to a handled string, so a handled option that
    		// appears twice in the input is removed both times.
    		optionStrings.removeAll(handledStringOpts);
    	}
    	// Returns the same list object it received, now without the handled entries.
    	return optionStrings;
    }
    
    /**
     * Set options for Assembler Tool with specific option.
     * @param tool is the assembler tool.
     * @param iConfiguration is IConfiguration.
     * @param optionStrings is list option which is checked and sorted by priority.
     * @return the options that were not handled.
     */
    public static List<String> setSpecialCcrlAssemblerOptions(ITool tool, IConfiguration iConfiguration, List<String> optionStrings) {
    	List<String> handledStringOpts = new ArrayList<String>();
    	List<String> assemblerInputs = new ArrayList<String>();
    	
    	for (String option_string : optionStrings) {
    		// assemble options
	        if (option_string.startsWith(HYPHEN_I)) {
	        	// Unlike the compiler method, the assembler keeps the -I value. It strips the
	        	// prefix, quotes the path and collects it.
	        	assemblerInputs.add(VelratorToolUtilities.doubleQuotePath(option_string.substring(HYPHEN_I.length())));
	        	// Interpret for Assembler option
    			handledStringOpts.add(option_string);
    		} else if (option_string.startsWith("-asmopt=-prn_path")) {
    			// asm options
    			IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.prnPath");
                if (option != null) {
                	ImportUtilities.setOptionValue(iConfiguration, tool, option, "", true, null);
                	ImportUtilities.logChangedOptions(tool, iConfiguration, option_string, "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.prnPath", null);
                }
    			handledStringOpts.add(option_string);
    		} else if (option_string.startsWith("-asmopt=-mirror_source")) {
            	// processMirrorSourceOpt appends the string to handledStringOpts itself. The log
            	// call that follows is given that list.
            	processMirrorSourceOpt(iConfiguration, option_string, handledStringOpts);
            	ImportUtilities.logChangedOptions(tool, iConfiguration, option_string, "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.prnPath", handledStringOpts);
    		}
    	}

        // Assembly / assemble options, include path and any options 
        if (!assemblerInputs.isEmpty()) {
        	ImportUtilities.setSpecificToolOptions(tool, iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.assembler.option.I", assemblerInputs, true);
        }
        if (!handledStringOpts.isEmpty()) {
        	optionStrings.removeAll(handledStringOpts);
    	}

    	return optionStrings;
    }
    
    /**
     * Set options for Linker Tool with specific option.
     * @param tool is LINKER.
     * @param iConfiguration is IConfiguration.
     * @param optionStrings is list option which is checked and sorted by priority.
     * @return the options that were not handled.
     */
    public static List<String> setSpecialCcrlLinkerOptions(ITool tool, IConfiguration iConfiguration, 
		List<String> optionStrings, List<String> linkerLibrayValue) {
    
    	// Once -exit or -end has been seen, later -input options are no longer added as linker inputs
    	boolean useConvertInput = false;
    	
		// Before any option is read, the library options are switched off. Only libraries found
		// later in linkerLibrayValue switch them back on.
		IOption runtimeLibraryOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.runtimeLibrary");
		IOption standardLibraryOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary");
		IOption mallocLibraryOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.mallocLibrary");
		// The runtime and standard library options are reset only when both exist on the tool.
		if(null != runtimeLibraryOption && null != standardLibraryOption) {
            ImportUtilities.setOptionValue(iConfiguration, tool, runtimeLibraryOption, "", false, null);
            ImportUtilities.setOptionValue(iConfiguration, tool, standardLibraryOption, "", false, null);
		}
		if(null != mallocLibraryOption) {
            ImportUtilities.setOptionValue(iConfiguration, tool, mallocLibraryOption, "", false, null);
		}

		List<String> handledStringsOpt = new ArrayList<String>();
        List<String> linkerInputs = new ArrayList<String>();

        for (String option_string : optionStrings) {
        	// Case-insensitive through toUpperCase. The flag depends on order: an -input before
        	// -exit is still collected, while any -input after it is only marked handled.
        	if (option_string.toUpperCase(Locale.ENGLISH).startsWith("-EXIT")  ||
	    			option_string.toUpperCase(Locale.ENGLISH).startsWith("-END")){
	    		useConvertInput = true;
        		handledStringsOpt.add(option_string);
    		} else if (option_string.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_LIBRARY)){
    			// Receives linkerInputs together with the option string.
    			CCRLCSImportCommand.processLinkerLibraryOpt(option_string, linkerInputs);
    			handledStringsOpt.add(option_string);
    		} else if (option_string.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_INPUT)) {
	    		if (!useConvertInput) {
					// Keeps the text after the first '=' and quotes it. For example
					// -input=obj\a.obj adds a quoted obj\a.obj.
					linkerInputs.add(VelratorToolUtilities.doubleQuotePath(option_string.substring(option_string.indexOf('=')+1)));
				}
				handledStringsOpt.add(option_string);
			} else if (option_string.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_BINARY)) {
				linkerInputs.add(VelratorToolUtilities.doubleQuotePath(option_string.substring(option_string.indexOf('=')+1)));
    			handledStringsOpt.add(option_string);
    		} 
        	// Runs for every string, including ones matched above. It only acts on -list, -show=
        	// and -vfinfo prefixes, which none of the earlier branches match. It returns a fresh
        	// copy of the list, so the result is reassigned.
        	handledStringsOpt = setSpecialCcrlLinkerOptionsPartA(tool, iConfiguration, option_string, handledStringsOpt);
        }
        
        // Runs after the loop and after the resets at the top, so the libraries it finds win over
        // those resets.
        processLinkerToolchainLibraryOpt(iConfiguration, tool, linkerLibrayValue);
        
        // Set Linker/ Other objects
        setValueLinkerInputFile(iConfiguration, tool, linkerInputs);
        // Relative paths are converted only after the input file option has been written.
        ImportUtilities.convertRelativePaths(iConfiguration, tool, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile", true);

        if (!handledStringsOpt.isEmpty()) {
        	optionStrings.removeAll(handledStringsOpt);
    	}
    	return optionStrings;
    }

    /**
     * Set options for Standard Library generation Tool with specific option.
     * @param tool is the librarian tool.
     * @param iConfiguration is IConfiguration.
     * @param generateMode is the library generate mode.
     * @param optionStrings is list option which is checked and sorted by priority.
     * @return the options that were not handled.
     */
    public static List<String> setSpecialCcrlStdLibOptions(ITool tool, IConfiguration iConfiguration, 
    		String generateMode,List<String> optionStrings){
    	
    	// Add generate mode option (call 1 time)
    	CCRLCSImportCommand.processLibrarianGenerateCStandardOpt(tool, iConfiguration, generateMode);
    	
    	// Each librarian helper is handed this list and adds to it. Strings that no branch matches
    	// stay in optionStrings.
    	List<String> handledStringOpt = new ArrayList<String>();
    	
    	for(String optionString: optionStrings){
    		// Language option
            if (optionString.startsWith(HYPHEN_LANG)) {
            	CCRLCSImportCommand.processLibrarianLangOpt(tool, iConfiguration, optionString, handledStringOpt);
            }
            //Header option
            else if (optionString.startsWith(HYPHEN_HEAD)) {
				CCRLCSImportCommand.processLibrarianHeadOpt(tool, iConfiguration, optionString, handledStringOpt);
            }
            //Stuff option
            else if (optionString.startsWith(HYPHEN_STUFF)) {
				CCRLCSImportCommand.processLibrarianStuffOpt(tool, iConfiguration, optionString, handledStringOpt);
            }
            //Ounroll option
            else if(optionString.startsWith(HYPHEN_OUNROLL)){
            	CCRLCSImportCommand.processLibrarianOunrollOpt(tool, iConfiguration, optionString, handledStringOpt);
            }
            //OInline option
            else if(optionString.startsWith(HYPHEN_O_INLINE_SIZE)){
            	CCRLCSImportCommand.processLibrarianOInlineOpt(tool, iConfiguration, optionString, handledStringOpt);
            }
    	}
    	
        if (!handledStringOpt.isEmpty()) {
        	optionStrings.removeAll(handledStringOpt);
    	}
    	
    	return optionStrings;
    }
    
    /**
     * Resolves, cleans and deduplicates the collected linker inputs, then writes them as a single
     * list value of the input file option.
     */
    private static void setValueLinkerInputFile(IConfiguration iConfiguration, ITool tool,
			List<String> linkerInputs) {
    	if (!linkerInputs.isEmpty()) {
			List<String> handledInputString = new ArrayList<String>();
    		for (String str : linkerInputs) {
    			// Expands placeholders first, so a path built from variables can be judged
    			// absolute or relative by its expanded form.
    			String filePath = VelratorToolUtilities.parsePlaceHolder(iConfiguration, str);
    			File inputFile = new File(VelratorToolUtilities.removeDoubleQuotePath(filePath));
    			// A path that is relative and is not wholly one ${...} or $(...) macro goes
    			// through parseLinkerInputString. Otherwise the original string is kept with its
    			// quotes removed. For example, a plain "$(LIB)" stays $(LIB).
    			String value = (!inputFile.isAbsolute() && !str.matches("\"?\\$\\{.+\\}\"?") && !str.matches("\"?\\$\\(.+\\)\"?")) ? ImportUtilities.parseLinkerInputString(inputFile.toString()) : VelratorToolUtilities.removeDoubleQuotePath(str);
    			// Blank entries and duplicate resolved values are skipped, so each value appears
    			// once, in the order it was first seen.
    			if (handledInputString.contains(value) || str.trim().isEmpty()){
    				continue;    				
    			}else{
    			    handledInputString.add(value);				
    			}
    		}
    		
    		IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.inputFile");
            if (option != null) {
            	// Writes the whole list in one call. Nothing is written when there were no inputs.
            	ImportUtilities.setOptionValue(iConfiguration, tool, option, "", false, handledInputString);
            }
    	}
	}
    
    /**
     * Set options for Converter Tool with specific option.
     * @param tool is the converter tool.
     * @param iConfiguration is IConfiguration.
     * @param optionStrings is list option which is checked and sorted by priority.
     * @return the options that were not handled.
     */
    public static List<String> setSpecialCcrlConverterOptions(ITool tool, IConfiguration iConfiguration, List<String> optionStrings)
    {
    	List<String> handledStrings= new ArrayList<String>();
    	// Only the first -crc= string configures CRC directly. Later ones are kept for
    	// process2ndCrcOpt.
    	boolean isChecked1stCrcOption = false;
    	List<String> secondCrcOptionList = new ArrayList<String>();
    	
    	for(String option_string : optionStrings) {
    		if (option_string.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_INPUT)) {
    			handledStrings.add(option_string);
    		} else if (option_string.toLowerCase(Locale.ENGLISH).contains(HYPHEN_CRC)) {
    			if (!isChecked1stCrcOption){
    				CCRLCSImportCommand.setCRCForCCRL(tool, iConfiguration, option_string);
    				// mark had checked first crc option
    				isChecked1stCrcOption = true;
    			}else{
    				// For example, with two -crc= options the first goes to setCRCForCCRL and the
    				// second lands here.
    				secondCrcOptionList.add(option_string);
    			}
    			handledStrings.add(option_string);
    		} else if (option_string.toLowerCase(Locale.ENGLISH).contains(HYPHEN_SPACE) && !option_string.startsWith(HYPHEN_SPACE_RANDOM_COMMAND)) {
				IOption spaceEnumOpt = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.space");
				if(null != spaceEnumOpt){
					ImportUtilities.setOptionValue(iConfiguration, tool, spaceEnumOpt, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.space.specification", false, null);
    			}
				IOption spaceOpt = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.spaceValue");
	            if (null != spaceOpt) {
    				// The value is the lowercased string with "-space=" removed. For example
    				// -SPACE=FF stores ff.
    				ImportUtilities.setOptionValue(iConfiguration, tool, spaceOpt, option_string.toLowerCase(Locale.ENGLISH).replace("-space=", ""), false, null);
				}
				handledStrings.add(option_string);
			}
    	}
    	
    	// Called after the loop even when no second CRC option was seen, in which case the list is
    	// empty.
    	CCRLCSImportCommand.process2ndCrcOpt(iConfiguration, secondCrcOptionList);
    	
    	if (!handledStrings.isEmpty()) {
    		optionStrings.removeAll(handledStrings);
    	}
    	return optionStrings;
    }
    
    //---------------------------------------------------------------------------------------------------------------------------------
	// local functions  	
	private static List<String> processLinkerVfinfoOpt(IConfiguration iConfiguration, ITool tool, String optionString, List<String> handledStringOpts){

		// The vfInfo switch is found by id on the configuration and set on the linker tool found
		// by superclass. The flag options below are set on the tool that was passed in.
		IOption option = VelratorToolUtilities.getOptionById(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo");
        if (null != option) {
            ITool linkerTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.base.linker");
            ImportUtilities.setOptionValue(iConfiguration, linkerTool, option, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.yes", false, null);
        }

        // Traced example: -vfinfo=file.h(near,callt) splits into "-vfinfo=file" and
        // "(near,callt)". Removing quotes and the first and last characters leaves near,callt, and
        // that text is split on commas.
        String[] valueList = optionString.split(".h");
        String values = valueList[valueList.length-1].replaceAll("\"", "");
    	if (!values.isEmpty()) {
    		values =  values.substring(1, values.length()-1);
    	}
    	String[] parts = values.split(",");
    	for (String flag: parts) {
    		// Each recognised flag switches on its boolean option. Unknown flags are ignored, and
    		// the string is still marked handled.
    		switch (flag) {
    			case "near":
    		        IOption nearOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfonear");
    		        ImportUtilities.setOptionValue(iConfiguration, tool, nearOpt, "", true, null);    		        
    				break;
    			case "callt":
    				IOption calltOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoCallt");
    		        ImportUtilities.setOptionValue(iConfiguration, tool, calltOpt, "", true, null);
    				break;    				
    			case "far_forbid":
    				IOption farForbidOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoFarForbid");
    		        ImportUtilities.setOptionValue(iConfiguration, tool, farForbidOpt, "", true, null);
    				break;
    			case "rom_forbid":
    				IOption romForbidOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfoRomForbid");
    		        ImportUtilities.setOptionValue(iConfiguration, tool, romForbidOpt, "", true, null);
    				break;    					      				            				  				
    			default:
    				break;       				
    		}
    	}

    	handledStringOpts.add(optionString);
        return handledStringOpts;
   }
	
	private static List<String> setSpecialCcrlLinkerOptionsPartA(ITool tool, IConfiguration iConfiguration, String optionString, 
			List<String> handledStringsOpt) {
		
		// Works on a copy, so the caller's list is left as it was until it takes the returned
		// list.
		List<String> stringList = new ArrayList<String>(handledStringsOpt);

		if (optionString.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_LIST)) {
        	IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.list");
            if (option != null) {
            	ImportUtilities.setOptionValue(iConfiguration, tool, option, "", true, null);
            }
        	stringList.add(optionString);
        } else if (optionString.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_SHOW)) {
            stringList = CCRLCSImportCommand.processLinkerShowOpt(iConfiguration, tool, optionString, stringList);
        } else if (optionString.toLowerCase(Locale.ENGLISH).startsWith("-vfinfo")) {
        	stringList = processLinkerVfinfoOpt(iConfiguration, tool, optionString, stringList);
        }
        return stringList;
	}
	
    /**
     * Determine the level of optimization with option -optimize and force no optimize with option -nooptimize
     * @param iConfiguration is IConfiguration.
     * @param tool is the linker tool.
     * @param optionsSet is the set of options of the project.
     * @param linkerOptions is list option which is checked and sorted by priority.
     * @return the linker options without the handled optimize options.
     */
    public static List<String> handleLinkerOptimizeOpt(IConfiguration iConfiguration, ITool tool, CommonProject.OptionsSet optionsSet, List<String> linkerOptions){
		// Starts from optimize-all. Each -optimize or -nooptimize string found in LinkOptions then
		// overwrites the setting, so the last one matched wins.
		IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize");
		ImportUtilities.setOptionValue(iConfiguration, tool, option, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.all", false, null);
		 		 		
		for(String option_string : optionsSet.LinkOptions)
		{
			String optimizeValue = "";
			if (option_string.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_NOOPTIMIZE)) {
				// With -nooptimize present, checkNoOptimizeIndex on the whole options set decides
				// between the custom level and no optimisation.
				boolean iNoOptimize = ImportUtilities.checkNoOptimizeIndex(optionsSet);
				if(iNoOptimize){
					optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.custom";					
				}else{
					optimizeValue = "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.noOptimize";
				}							
			} else if (option_string.toLowerCase(Locale.ENGLISH).startsWith(HYPHEN_OPTIMIZE)) {
				optimizeValue = CCRLCSImportCommand.processLinkerOptimizeOpt(iConfiguration, tool, option_string);
			}
			// An empty value means the string was not an optimize option, or the helper returned
			// nothing. Either way the string stays in linkerOptions.
			if(!optimizeValue.isEmpty()){
				linkerOptions.remove(option_string);
				ImportUtilities.setOptionValue(iConfiguration, tool, option, optimizeValue, false, null);
			}
		}
		
    	return linkerOptions;
    }

	/**
	 * Check whether the option command is in the list, ignoring case and surrounding whitespace.
	 */
	private static boolean isOptionPresent(List<String> listOptions, String optionCommand) {
		for (String command : listOptions) {
			// Trims the list entry before the case-insensitive compare, so " -LIST " matches
			// "-list".
			if (optionCommand.equalsIgnoreCase(command.trim())) {
				return true;
			}
		}
		return false;
	}

	public static void processDblSizeOpt(IConfiguration iConfiguration, ITool tool, CommonProject.OptionsSet optionsSet, String value, String optId) {
    	// When the value is found, the option is switched off and that entry is removed by index
    	// through GetCompileOptions().
    	int index = ImportUtilities.stringListContains(optionsSet.CompileOptions, value, true);
		if (index >= 0) {
			IOption option = tool.getOptionBySuperClassId(optId);
			ImportUtilities.setOptionValue(iConfiguration, tool, option, "", false, null);
			optionsSet.GetCompileOptions().remove(index);
		}
    }

    //---------------
    public static void processDebugMonitorOpt(IConfiguration iConfiguration, ITool tool, CommonProject.OptionsSet optionsSet) {
    	// Two lookups: one for the bare flag and one for the form with a value.
    	int debugMonitor = ImportUtilities.stringListContains(optionsSet.LinkOptions, "-debug_monitor", true);
        IOption debugMonitorValue = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitorValue");
        IOption debugMonitorOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitor");
		int valueIndex = ImportUtilities.stringListContains(optionsSet.LinkOptions, "-debug_monitor=", true);
        // The value form is checked first. For example -debug_monitor=0x100 stores 0x100 and turns
        // on the debug monitor option.
        if (valueIndex > -1) {
			String optValue = optionsSet.GetLinkOptions().get(valueIndex);
			ImportUtilities.setOptionValue(iConfiguration, tool, debugMonitorValue, optValue.substring("-debug_monitor=".length()), true, null);
			ImportUtilities.setOptionValue(iConfiguration, tool, debugMonitorOption, "", true, null);
        } else if (debugMonitor > 0) {
    		ImportUtilities.setOptionValue(iConfiguration, tool, debugMonitorValue, "", true, null);
    		ImportUtilities.setOptionValue(iConfiguration, tool, debugMonitorOption, "", true, null);
    	} else {
    		ImportUtilities.setOptionValue(iConfiguration, tool, debugMonitorValue, "", false, null);
    		ImportUtilities.setOptionValue(iConfiguration, tool, debugMonitorOption, "", false, null);
    	}
    }

	/**
	 * -asmopt=-mirror_source=[1/common]
	 * Mirrored addressing is output
	 * 
	 * @param iConfiguration
	 */
    public static void processMirrorSourceOpt(IConfiguration iConfiguration, String optString, List<String> handledStringOpts) {
            ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration, "com.velrator.cdt.managedbuild.velrator.ccrl.base.common");
            // The text after the prefix is lowercased, so -asmopt=-mirror_source=COMMON selects
            // the "common" case.
            String value = optString.substring("-asmopt=-mirror_source=".length()).toLowerCase(Locale.ENGLISH);
            IOption mirrorSource = commonTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource");
            switch (value) {
                case "1" :
                    ImportUtilities.setOptionValue(iConfiguration, commonTool, mirrorSource, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa1", false, null);
                    break;
                case "common" :
                    ImportUtilities.setOptionValue(iConfiguration, commonTool, mirrorSource, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.mirrorSource.maa", false, null);
                    break;
                // Other values change nothing, but the string is still recorded as handled below.
                default:
                	break;
            }
            handledStringOpts.add(optString);
    }
    
    //-------------------------------------------------------------------------------------------------
	/**
	 * -debug_monitor=[address]
	 * -debug_monitor
	 * Set debug monitor function
	 * @param iConfiguration
	 * @param tool
	 * @param optionsSet
         * @deprecated
	 */
	@Deprecated
	public static void processLinkerDebugMonitorOpt(IConfiguration iConfiguration, ITool tool, CommonProject.OptionsSet optionsSet) {
        IOption memoryValue;
        IOption debugMonitor;
                
        int debugMonitorFound = ImportUtilities.stringListContains(optionsSet.LinkOptions, "-debug_monitor", true);
		int debugMonitorValueFound = ImportUtilities.stringListContains(optionsSet.LinkOptions, "-debug_monitor=", true);
        
		// The value option is switched on with an empty value only when no -debug_monitor= form is
		// present.
		if (debugMonitorValueFound == -1) { 
			memoryValue = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitorValue");
			ImportUtilities.setOptionValue(iConfiguration, tool, memoryValue,	"", true, null);
        }
        
        if (debugMonitorFound > 0) {
			debugMonitor = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.debugMonitor");
			ImportUtilities.setOptionValue(iConfiguration, tool, debugMonitor, "", true, null);
        }
	}

    
	/**
	 * Takes -rom= entries (any case) out of the handled list and stores their values together as a
	 * list option. For example -ROM=A=B contributes A=B.
	 */
	public static List<String> processLinkerRomOpt(IConfiguration iConfiguration, ITool tool, List<String> handledStringOpts) {
    	List<String> romValue = new ArrayList<String>();
    	List<String> removedList = new ArrayList<String>();
        for (String str : handledStringOpts) {
            if (str.toLowerCase(Locale.ENGLISH).startsWith("-rom=")) {
                String value = str.substring("-rom=".length());
                romValue.add(value);
                removedList.add(str);
            }
        }
        IOption romOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.rom");
        // Set even when no -rom= entry was found, in which case the list is empty.
        ImportUtilities.setOptionValue(iConfiguration, tool, romOpt, "", false, romValue);
        handledStringOpts.removeAll(removedList);
        return handledStringOpts;
    }
	
	/**
     * Set options for Linker - library Tool .
     * @param tool is Linker tool.
     * @param iConfiguration is IConfiguration.
     */
	public static void processLinkerToolchainLibraryOpt(IConfiguration iConfiguration, ITool tool, List<String> linkerLibrayValue) {
		// An empty list returns at once, so the library resets done by the linker method stay in
		// place.
		if (linkerLibrayValue.isEmpty()) return;
		IOption runtimeLibraryOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.runtimeLibrary");
		IOption standardLibraryOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.standardLibrary");
		IOption mallocLibraryOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.mallocLibrary");
		for (String str : linkerLibrayValue) {
			// Only the first matching substring applies to a name, and names that match neither
			// are ignored.
			if (str.contains("rl78")) {
				setRl78LibraryOpt(iConfiguration, tool, runtimeLibraryOption, standardLibraryOption, str);
			} else if (str.contains("malloc")) {
				setMallocLibraryOpt(iConfiguration, tool, mallocLibraryOption, str);
			}
		}
	}
	
	/**
     * Set options for Linker - library Tool RL78.
     * @param tool is Linker tool.
     * @param runtimeLibraryOption is RL78 Runtime Library options
     * @param standardLibraryOption is RL78 Standard Library options
     * @param iConfiguration is IConfiguration.
     */
	private static void setRl78LibraryOpt(IConfiguration iConfiguration, ITool tool, IOption runtimeLibraryOption,
			IOption standardLibraryOption, String str) {
		// The suffix picks the library. Names ending r.lib turn on runtime, names ending s.lib
		// turn on standard, and any other name turns on both standard and the c99 library.
		if (str.endsWith("r.lib")) {
			ImportUtilities.setOptionValue(iConfiguration, tool, runtimeLibraryOption, "", true, null);
		} else if (str.endsWith("s.lib")) {
			ImportUtilities.setOptionValue(iConfiguration, tool, standardLibraryOption, "", true, null);
		} else {
			ImportUtilities.setOptionValue(iConfiguration, tool, standardLibraryOption, "", true, null);

			IOption c99LibraryOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.c99Library");
			ImportUtilities.setOptionValue(iConfiguration, tool, c99LibraryOption, "", true, null);
		}
	}
	
	/**
     * Set options for Linker - library Tool RL78.
     * @param tool is Linker tool.
     * @param mallocLibraryOption is RL78 Malloc Library options
     * @param iConfiguration is IConfiguration.
     */
	private static void setMallocLibraryOpt(IConfiguration iConfiguration, ITool tool, IOption mallocLibraryOption,
			String str) {
		// Only names ending _s.lib turn on the malloc library. Any other name leaves it as the
		// linker method reset it.
		if (str.endsWith("_s.lib")) {
			ImportUtilities.setOptionValue(iConfiguration, tool, mallocLibraryOption, "", true, null);
		}
	}
	
	/**
     * Set options for FAA Assembler Tool with specific option.
     * @param tool is the FAA assembler tool.
     * @param iConfiguration is IConfiguration.
     * @param optionStrings is list option which is checked and sorted by priority.
     * @return the options that were not handled.
     */
    public static List<String> setSpecialCcrlFaaAssemblerOptions(ITool tool, IConfiguration iConfiguration, 
			List<String> optionStrings) {
    	
    	List<String> handledStringOpt = new ArrayList<String>();
    	
    	// Each recognised prefix goes to a single helper, together with its option id and the
    	// handled list. Unmatched strings stay in optionStrings.
    	for(String optionString : optionStrings) {
    		if(optionString.startsWith("-code_section_start")) {

    			CCRLCSImportCommand.processStringTypeOptHasSpace(tool, iConfiguration, optionString, handledStringOpt, "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.codeSectionStart");
    			
    		} else if(optionString.startsWith("-data_section_start")) {

    			CCRLCSImportCommand.processStringTypeOptHasSpace(tool, iConfiguration, optionString, handledStringOpt, "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.dataSectionStart");
    			
    		} else if(optionString.startsWith("-text_macro")) {

    			CCRLCSImportCommand.processStringTypeOptHasSpace(tool, iConfiguration, optionString, handledStringOpt, "com.velrator.cdt.managedbuild.velrator.ccrl.faa.option.textMacro");
    			
    		}
    	}
    	
    	if (!handledStringOpt.isEmpty()) {
        	optionStrings.removeAll(handledStringOpt);
    	}
    	
    	return optionStrings;
    }
}
