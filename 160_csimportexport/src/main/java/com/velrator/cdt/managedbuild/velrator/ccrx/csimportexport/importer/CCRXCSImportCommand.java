/*
 * Translates the option strings of an imported build project into settings on the managed-build
 * tools of one IConfiguration, for the common, compiler, assembler, librarian, linker and
 * converter tools. Each public handler takes one option string, cuts out the text after its prefix
 * or '=', finds the matching IOption by id or superclass id, and writes an enum id, boolean,
 * string or list through ImportUtilities. Many handlers append the consumed string to the caller's
 * handledStringOpts and return that same list, so the caller learns which strings were taken. CRC
 * options go through processLinkerCRCOpt, which splits '-CRc=' and '-crc=' into two parsers that
 * share the static ccrxCommandMap and crcUpgradedCode.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.csimportexport.importer;

import com.velrator.cdt.commonprojectconversion.CommonProject;
import com.velrator.cdt.commonprojectconversion.CommonProjectLogger;
import com.velrator.cdt.commonprojectconversion.ImportUtilities;
import com.velrator.cdt.commonprojectconversion.VelratorExportUtilities;
import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * Has no instance state. Every member is static, and the one mutable shared value is
 * crcUpgradedCode, so all configurations that pass through processLinkerCRCOpt use the same CRC
 * translation mode.
 */
public class CCRXCSImportCommand {
    /**
     * Category id that handleCompilerShowOpt passes to ImportUtilities.setToolOptionByCategory
     * together with the split '-show=' list types.
     */
    private static String compilerListCategory = "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.category.list";

    /**
     * Category id that handleLibrarianHeadOpt passes to setToolOptionByCategory with the
     * lower-cased '-head=' items whenever the value is neither exactly "all" nor exactly
     * "runtime".
     */
    private static String standardLibraryCategory = "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.category.standardLib";
    /**
     * The prefix checks use case-sensitive startsWith and replace, so "-crc=" and "-CRc=" pick
     * different parsers. Both are five characters long, so process2ndCrcOpt removes either prefix
     * when it strips HYPHEN_CRC_UPERCASE.length() characters.
     */
    private static final String HYPHEN_CRC                  = "-crc=";
    private static final String HYPHEN_CRC_UPERCASE         = "-CRc=";
    /**
     * HYPHEN_SPACE is used with "=" appended when the value is cut out. The random form is tested
     * as a prefix, so any string that starts with "-space=random" takes the random branch.
     */
    private static final String HYPHEN_SPACE                = "-space";
    private static final String HYPHEN_SPACE_RANDOM_COMMAND = "-space=random";
    /**
     * Compared case-insensitively against the text after "-lang=". ecpp and cpp set the C++
     * language option, c99 and c set the C one.
     */
    private static final String HYPHEN_ECPP = "ecpp";
    private static final String HYPHEN_CPP  = "cpp";
    private static final String HYPHEN_C99  = "c99";
    private static final String HYPHEN_C    = "c";
    /**
     * Unmodifiable lookup shared by both CRC parsers. It holds the endian words that follow ':'
     * and the CRC type words that follow '/', and maps each to an enum id. Keys are upper case and
     * Map.get is case-sensitive.
     */
    private static Map<String,String> ccrxCommandMap = createCcrxCommandMap();

    /**
     * Codes for rxcTranslateCRcCommandWhenUpgradeToolchain. UP rewrites the lower '-crc=' form
     * into the '-CRc=' form, DOWN does the reverse, and NONE returns the command unchanged.
     */
    private static final int CRC_UPGRADE_NONE = 0;
    private static final int CRC_UPGRADE_UP   = 1;
    private static final int CRC_UPGRADE_DOWN = 2;
    /**
     * A bare "BIG" endian has no key of its own in ccrxCommandMap, so processLinkerCRCUpperOpt
     * replaces it with BIG_DEFAULT_COMMAND before the lookup.
     */
    private static final String BIG_COMMAND = "BIG";
    private static final String BIG_DEFAULT_COMMAND = "BIG-2-0";
    /**
     * Shared mutable mode read by processLinkerCRCOpt. With its initial value CRC_UPGRADE_NONE,
     * every CRC string reaches the parsers exactly as given.
     */
    private static       int crcUpgradedCode = CRC_UPGRADE_NONE;
    /**
     * The 17 librarian header option ids that handleLibrarianHeadAllOpt sets to true for
     * "-head=all". It is a fixed-size list from Arrays.asList.
     */
    private final static List<String> libraryHeadOptionIds = Arrays
            .asList(
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headRuntime",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headCtype",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headMath",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headMathf",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdarg",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdio",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdlib",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headString",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headIos",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headNew",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headComplex",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headCppString",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headC99Complex",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headFenv",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headInttypes",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headWchar",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headWcType"
                    );

    /**
     * The four header ids, a subset of libraryHeadOptionIds, that are set to false when the
     * '-head=' value is exactly "runtime".
     */
    private final static List<String> uncheckLibHeadOpt = Arrays
            .asList(
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdio",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headStdlib",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headString",
                    "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.headNew"
                    );

    /**
     * Private so the class cannot be instantiated; it is used only through its static methods.
     */
    private CCRXCSImportCommand() {}

    /**
     * Called once from the static initialiser of ccrxCommandMap. Every key is distinct, so
     * putIfAbsent on the fresh map acts like put.
     */
    private static Map<String,String> createCcrxCommandMap() {
        Map<String, String> result = new HashMap<String, String>();

        // Endian keys, matched against the text after the first ':' of a '-CRc=' option. Sizes 2
        // and 4 exist for both byte orders.
        result.putIfAbsent("LITTLE-2-0", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian.little2");
        result.putIfAbsent("LITTLE-4-0", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian.little4");
        result.putIfAbsent("BIG-2-0", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian.big2");
        result.putIfAbsent("BIG-4-0", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian.big4");

        // CRC type keys, matched against the text after '/' in a '-CRc=' option. "16" is a plain
        // key, so "/16" maps to the crcType.16 id.
        result.putIfAbsent("SENT-MSB", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.sentMSB");
        result.putIfAbsent("16-CCITT-MSB", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccittMSB");
        result.putIfAbsent("16-CCITT-MSB-LITTLE-4", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccittMSB4Bytes");
        result.putIfAbsent("16-CCITT-MSB-LITTLE-2", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccittMSB2Bytes");
        result.putIfAbsent("16", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.16");
        result.putIfAbsent("16-CCITT-LSB", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccittLSB");
        result.putIfAbsent("32-ETHERNET", "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.32Ethernet");

        // The wrapper makes any later put throw UnsupportedOperationException, so this content
        // stays fixed for the life of the class.
        return Collections.unmodifiableMap(result);
    }

    /**
     * Sets the converter's division-output list from LinkOptions. This runs only when some
     * '-output=' entry exists, and it uses the options that follow the last "-end" marker to
     * choose the kind of file and its names.
     */
    public static void handleCCRXLinkerOuputOpt(final IConfiguration iConfiguration, CommonProject.OptionsSet optionsSet) {
        // Returns -1 when no entry matches. With the last argument true, the match is on the
        // '-output=' prefix.
        int iOutput = ImportUtilities.stringListContains(optionsSet.LinkOptions, "-output=",
                true);
        if (iOutput != -1) {
            // "-end" entries split LinkOptions into groups. The outputs and '-form=' values that
            // count are those at or after the last marker.
            int iLastEnd = optionsSet.LinkOptions.lastIndexOf("-end");
            int iFirstEnd = optionsSet.LinkOptions.indexOf("-end");

            // Returns an empty id when there is no "-end" or no recognised '-form=' after it.
            // Nothing below runs if no option is found for that id.
            String divisionOutputFileOptionId = getDivisionOutputFileOptionIdFromFormValue(optionsSet, iLastEnd);
            IOption divideOutputOption = VelratorToolUtilities.getOptionById(iConfiguration,
                    divisionOutputFileOptionId);
            if (divideOutputOption != null) {
                List<String> outputValues = new ArrayList<>();
                // Outputs are collected only when there are at least two separate "-end" entries.
                // Otherwise the list stays empty and the option is written with an empty list.
                if (iLastEnd != -1 && iLastEnd != iFirstEnd) {
                    // get all hex output files value form multiple -output= commands
                    outputValues = getListOutputValue(optionsSet, iLastEnd);
                }
                // Rewrites outputValues in place before they are stored. An empty list passes
                // through unchanged.
                processDivisionCommands(iConfiguration,outputValues);
                ITool converterTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
                // The list variant of setOptionValue: the string argument is empty and the values
                // come from outputValues.
                ImportUtilities.setOptionValue(iConfiguration, converterTool, divideOutputOption, "",
                        false, outputValues);
            }
        }
    }

    /**
     * Normalises each division output path in place. For example "/out/a.mot/" becomes
     * "out/a.mot". Its resolved folder "out" is not absolute, so the stored value is
     * "../out/a.mot".
     */
    private static void processDivisionCommands(final IConfiguration iConfiguration,List<String> outputValues) {
        for (int i = 0; i < outputValues.size(); i++) {
            // Strip leading and trailing path separators
            while (outputValues.get(i).startsWith("/") || outputValues.get(i).startsWith("\\")) {
                outputValues.set(i, outputValues.get(i).substring(1));
            }
            while (outputValues.get(i).endsWith("/") || outputValues.get(i).endsWith("\\")) {
                outputValues.set(i, outputValues.get(i).substring(0, outputValues.get(i).length() - 1));
            }

            // Placeholders are resolved only to test whether the folder is absolute. The
            // unresolved text is what gets stored and prefixed.
            String hexFileResolve = VelratorToolUtilities.parsePlaceHolder(iConfiguration,outputValues.get(i));
            IPath outputFilePath = new Path(hexFileResolve);
            IPath outputFolderPath = outputFilePath.removeLastSegments(1);
            // A bare file name such as "a.mot" leaves an empty, non-absolute folder path, so it is
            // prefixed with "../" as well.
            if (!outputFolderPath.isAbsolute()) {
                outputValues.set(i, "../" + outputValues.get(i));
            }
        }
    }

    /**
     * Collects every '-output=' value from iLastEnd to the end of LinkOptions, in order. The
     * caller passes a real index, so the loop start is never -1.
     */
    private static List<String> getListOutputValue(CommonProject.OptionsSet optionsSet, int iLastEnd) {
        List<String> outputValues = new ArrayList<>();
        for (int i = iLastEnd; i < optionsSet.LinkOptions.size(); i++) {
            String val = optionsSet.LinkOptions.get(i);
            if (val.startsWith("-output=")) {
                outputValues.add(val.replace("-output=", ""));
            }
        }
        return outputValues;
    }

    /**
     * The last recognised '-form=' value at or after iLastEnd decides the result, because later
     * matches overwrite optionId. Returns "" when iLastEnd is -1 or when no value matches.
     */
    public static String getDivisionOutputFileOptionIdFromFormValue(CommonProject.OptionsSet optionsSet, int iLastEnd) {
        String optionId = "";
        if (iLastEnd != -1) {
            for (int i = iLastEnd; i < optionsSet.LinkOptions.size(); i++) {
                String val = optionsSet.LinkOptions.get(i);
                // equalsIgnoreCase, so "-FORM=HEXADECIMAL" also selects the hex division option.
                if ("-form=hexadecimal".equalsIgnoreCase(val)) {
                    // -form=hexadecimal
                    optionId = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputHexFile";
                } else if ("-form=binary".equalsIgnoreCase(val)) {
                    // -form=binary
                    optionId = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputBinaryFile";
                } else if ("-form=stype".equalsIgnoreCase(val)) {
                    // -form=stype
                    optionId = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput";
                }
            }
            return optionId;
        }
        return optionId;
    }

    /**
     * Sets the converter's separated-form boolean that matches a '-form=' value, compared
     * case-insensitively. Any other string leaves every form option as it is.
     */
    public static void processLinkerFormOpt(final IConfiguration config, final String optionString) {
        ITool converterTool = VelratorToolUtilities.getToolBySuperClassId(config,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
        IOption formOpt = null;
        if ("-form=hexadecimal".equalsIgnoreCase(optionString)) {
            formOpt = VelratorToolUtilities.getOptionById(config,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.hexFile");
        } else if ("-form=stype".equalsIgnoreCase(optionString)) {
            formOpt = VelratorToolUtilities.getOptionById(config,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.motorolaFile");
        } else if ("-form=binary".equalsIgnoreCase(optionString)) {
            formOpt = VelratorToolUtilities.getOptionById(config,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.binaryFile");
        }

        if (formOpt != null) {
            ImportUtilities.setOptionValue(config, converterTool, formOpt, "", true, null);
        }
    }

    /**
     * Sets the linker show mode from '-show='. Only the first item is compared with "all", so
     * "-show=all,symbol" selects all, and "-show=symbol,all" selects individual with both items
     * handed on.
     */
    public static List<String> processLinkerShowOpt(final IConfiguration iConfiguration, final ITool tool,
            final String optionString, List<String> handledStringOpts) {
        // The caller must pass a string that begins with "-show=", because the value is cut by
        // length without checking.
        String value = optionString.substring("-show=".length());
        String[] splitValue = value.split(",");
        IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.show");
        if (option != null && splitValue.length > 0) {
            // "-show=" with nothing after it splits to one empty item, so it takes the individual
            // branch with no flag set.
            if (!"all".equalsIgnoreCase(splitValue[0])) {
                ImportUtilities.setOptionValue(iConfiguration, tool, option,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.show.individual", false, null);
                List<String> subStrings = new ArrayList<>();
                // Every item is passed on, including unknown ones, which neither PartA nor PartB
                // matches and so are ignored.
                for (String s : splitValue) {
                    subStrings.add(s);
                }
                setValueLinkerListShowCommand(iConfiguration, tool, subStrings);
            } else {
                ImportUtilities.setOptionValue(iConfiguration, tool, option,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.show.all", false, null);
            }

        }
        // The string is recorded as handled even when the linker has no show option.
        handledStringOpts.add(optionString);
        return handledStringOpts;
    }

    /**
     * Each item is offered to both checkers. An item matches at most one branch across the two, so
     * each known word sets exactly one boolean.
     */
    private static void setValueLinkerListShowCommand(final IConfiguration config, final ITool tool,
            List<String> optStrings) {
        for (String command : optStrings) {
            checkLinkerShowCommandPartA(config, tool, command);
            checkLinkerShowCommandPartB(config, tool, command);

        }
    }

    /**
     * Case-insensitive match of one '-show=' item to the symbol, reference, xreference or CFI
     * boolean on the linker. An option missing from the tool is skipped.
     */
    private static void checkLinkerShowCommandPartA(final IConfiguration config, final ITool tool,
            final String command) {
        if ("symbol".equalsIgnoreCase(command)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showSymbol");
            if (option != null) {
                ImportUtilities.setOptionValue(config, tool, option, "", true, null);
            }
        } else if ("reference".equalsIgnoreCase(command)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showReference");
            if (option != null) {
                ImportUtilities.setOptionValue(config, tool, option, "", true, null);
            }
        } else if ("xreference".equalsIgnoreCase(command)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showXreference");
            if (option != null) {
                ImportUtilities.setOptionValue(config, tool, option, "", true, null);
            }
        } else if ("CFI".equalsIgnoreCase(command)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.list.showcfi");
            if (option != null) {
                ImportUtilities.setOptionValue(config, tool, option, "", true, null);
            }
        }
    }

    /**
     * Same pattern for total_size, vector, RELOCATION_ATTRIBUTE, section and struct. An unmatched
     * item sets nothing.
     */
    private static void checkLinkerShowCommandPartB(final IConfiguration config, final ITool tool,
            final String command) {
        if ("total_size".equalsIgnoreCase(command)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showTotalSize");
            if (option != null) {
                ImportUtilities.setOptionValue(config, tool, option, "", true, null);
            }
        } else if ("vector".equalsIgnoreCase(command)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showVector");
            if (option != null) {
                ImportUtilities.setOptionValue(config, tool, option, "", true, null);
            }
        } else if ("RELOCATION_ATTRIBUTE".equalsIgnoreCase(command)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showRelocationAttribute");
            if (option != null) {
                ImportUtilities.setOptionValue(config, tool, option, "", true, null);
            }
        } else if ("section".equalsIgnoreCase(command)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showSection");
            if (option != null) {
                ImportUtilities.setOptionValue(config, tool, option, "", true, null);
            }
        } else if ("struct".equalsIgnoreCase(command)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.showStruct");
            if (option != null) {
                ImportUtilities.setOptionValue(config, tool, option, "", true, null);
            }
        }
    }

    /**
     * Parses '-CRc=' in the order address=areas(init)/type:endian. For example
     * "-CRc=A=1000-1FFF(FFFF)/16:BIG" gives endian big2, output "A", initial value "FFFF", type
     * crcType.16 and target ["1000-1FFF"].
     */
    private static void processLinkerCRCUpperOpt(final IConfiguration iConfiguration, final ITool convertTool,
            final String optionString) {
        // -CRc=[<area>,...] [(<CRC initial value>)] [/<CRC type>] [:<endian>[: [<address>]]]= -output= [,...]
        try {
            // The CRC mode boolean is switched on before any parsing, so it stays on even if a
            // later step throws.
            IOption crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode");
            ImportUtilities.setOptionValue(iConfiguration, convertTool, crcOption, "", true, null);
            // Each stage below cuts its part out of commandBuilder, so later stages see only what
            // is left. The order of endian, address, initial value, type and areas matters.
            StringBuilder commandBuilder = new StringBuilder(optionString);
            // delete -CRc=
            commandBuilder.replace(0, HYPHEN_CRC_UPERCASE.length(), "");

            // Everything after the first ':' is taken as the endian key, and the builder is cut at
            // that ':'.
            if (optionString.contains(":")) {
                String endianCommand = commandBuilder.substring(commandBuilder.indexOf(":") + 1);
                commandBuilder.delete(commandBuilder.indexOf(":"),
                        commandBuilder.length());
                // Exact, case-sensitive match, so "big" is not widened here. ccrxCommandMap.get
                // then needs the upper-case form.
                if (BIG_COMMAND.equals(endianCommand)) {
                    endianCommand = BIG_DEFAULT_COMMAND;
                }
                String enumID = ccrxCommandMap.get(endianCommand);
                crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian");
                ImportUtilities.setOptionValue(iConfiguration, convertTool, crcOption, enumID, false, null);
            }

            // output address value
            int equalIndex = commandBuilder.indexOf("=");
            boolean isOutputAddress = equalIndex > -1;
            String outputAddressValue = "";
            if (isOutputAddress) {
                outputAddressValue = commandBuilder.substring(0, equalIndex);
                commandBuilder.delete(0, equalIndex + 1);
            }
            // The output address is written on every call, even when empty, so an earlier value is
            // replaced.
            crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput");
            ImportUtilities.setOptionValue(iConfiguration, convertTool, crcOption, outputAddressValue, false,
                    null);

            // crc initial value
            String crcInitValue = "";
            // The type is read after the bracket part is cut. Only the '(...)' text is removed, so
            // a type that follows the initial value stays in the remaining text.
            if (optionString.contains("(")) {
                int indexOfOpenBracket = commandBuilder.indexOf("(");
                int indexOfCloseBracket = commandBuilder.indexOf(")");
                crcInitValue = commandBuilder.substring(indexOfOpenBracket + 1, indexOfCloseBracket);
                commandBuilder.delete(indexOfOpenBracket, indexOfCloseBracket + 1);
            }
            crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcInitialValue");
            ImportUtilities.setOptionValue(iConfiguration, convertTool, crcOption, crcInitValue, false, null);

            // Without a '/' the type stays the ccitt id, which is not a key in ccrxCommandMap.
            String enumID = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType.ccitt";
            if (optionString.contains("/")) {
                int forwardSlashIndex = commandBuilder.indexOf("/");
                String crcType = commandBuilder.substring(forwardSlashIndex + 1);
                commandBuilder.delete(forwardSlashIndex, commandBuilder.length());
                enumID = ccrxCommandMap.get(crcType);
            }
            crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType");
            ImportUtilities.setOptionValue(iConfiguration, convertTool, crcOption, enumID, false, null);

            // What is left is the comma-separated area list. For example "1000-1FFF,3000-3FFF"
            // becomes two targets, which are merged into the existing crcTarget list and do not
            // replace it.
            String[] targetValues = commandBuilder.toString().split(",");
            crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget");
            ImportUtilities.mergeStringListOption(iConfiguration, convertTool, crcOption,
                    Arrays.asList(targetValues), false);
        } catch (Exception e) {
            // Any exception is logged and the remaining stages are skipped. Options set before the
            // failure keep their new values.
            RCommonImporterPlugin.logException(e);
        }
    }

    /**
     * Parses '-crc=' as address=areas[/type]:endian after lower-casing. For example
     * "-crc=FFFF0000=1000-1FFF/16:little" gives address "ffff0000", mode 16bitLittle and range
     * ["1000-1fff"].
     */
    private static void processLinkerCRCLowerOpt(final IConfiguration iConfiguration, final ITool convertTool,
            final String optionString) {
        // –crc=[<CRC-type>0[-<mode>],][<big|little>]=<output-address>:<CRC-area>[,…] [(<CRC initial value>)]

        // convert to lower case for option parse
        String optionValue = optionString.replace(HYPHEN_CRC, "");
        // Locale.ENGLISH keeps the case mapping independent of the default locale. Because of
        // this, all values stored below, addresses included, are lower case.
        optionValue = optionValue.toLowerCase(Locale.ENGLISH);
        if (null == optionValue || optionValue.isEmpty()) {
            return;
        }
        // The string must have exactly one '='. With none or with two, this method sets nothing,
        // and only the crcOption switched on by the caller remains.
        String[] addressValues = optionValue.split("=");
        if (addressValues.length != 2) {
            return;
        }
        // optionValues[0] holds the areas and optional type, optionValues[1] the endian word if
        // one is given.
        String[] optionValues = addressValues[1].split(":");
        String crcOptionID = "";
        // Any area text that ends in "/16" takes the 16-bit mode table. Other forms fall to the
        // ccitt table unless the pattern below matches, in which case crcOptionID stays "" and the
        // mode is left untouched.
        if (optionValues[0].endsWith("/16")) {
            crcOptionID = processLinkerCRCLower16Opt(optionValues);
        } else if (!optionValues[0].matches(".+/(16|32|SENT){1}-.+")) {
            crcOptionID = processLinkerCRCLowerSentOpt(optionValues);
        }
        ArrayList<String> crcRangeValue = new ArrayList<>();
        // Strips any "/16-…", "/32-…" or "/sent-…" suffix before the comma-separated area list is
        // split. A plain "/16" suffix is stripped as well.
        String[] addressRange = optionValues[0].replaceAll("/(16|32|sent){1}(-.+)?", "").split(",");
        for (String arg : addressRange) {
            crcRangeValue.add(arg);
        }
        // addressValues[0] is the text before '=', stored as the CRC output address.
        setValueLinkerCRCLowerOpt(iConfiguration, convertTool, crcOptionID, addressValues, crcRangeValue);
    }

    /**
     * Writes the lower-case CRC results. All three converter options must exist, otherwise nothing
     * is written. The mode is written only when an id was chosen.
     */
    private static void setValueLinkerCRCLowerOpt(IConfiguration iConfiguration, ITool convertTool,
            String crcOptionID, String[] addressValues, ArrayList<String> crcRangeValue) {
        IOption crcModeOption = convertTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode");
        IOption crcAddressOption = convertTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput");
        IOption crcRangeOption = convertTool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget");
        if (crcModeOption != null && crcAddressOption != null && crcRangeOption != null) {
            if (!crcOptionID.isEmpty()) {
                ImportUtilities.setOptionValue(iConfiguration, convertTool, crcModeOption, crcOptionID, false, null);
            }
            // The range is passed as a list, so it replaces the stored targets rather than merging
            // with them.
            ImportUtilities.setOptionValue(iConfiguration, convertTool, crcAddressOption, addressValues[0], false, null);
            ImportUtilities.setOptionValue(iConfiguration, convertTool, crcRangeOption, "", false, crcRangeValue);
        }
    }

    /**
     * With exactly one endian word, "big" or "little" selects the matching 16-bit mode and any
     * other word yields "". With no ':' part, or with more than one, it selects the auto mode.
     */
    private static String processLinkerCRCLower16Opt(String[] optionValues) {
        // big little
        String crcOptionID = "";
        if (optionValues.length == 2) {
            if ("big".equals(optionValues[1])) {
                crcOptionID = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.16bitBig";
            } else if ("little".equals(optionValues[1])) {
                crcOptionID = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.16bitLittle";
            }
        } else {
            // auto
            crcOptionID = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.16bitAuto";
        }
        return crcOptionID;
    }

    /**
     * Same decision as processLinkerCRCLower16Opt, but it returns ccitt mode ids. For example
     * "1000-1fff:big" gives ccittBig.
     */
    private static String processLinkerCRCLowerSentOpt(String[] optionValues) {
        String crcOptionID = "";
        if (optionValues.length == 2) {
            if ("big".equals(optionValues[1])) {
                crcOptionID = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.ccittBig";
            } else if ("little".equals(optionValues[1])) {
                crcOptionID = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.ccittLittle";
            }
        } else {
            // auto
            crcOptionID = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode.ccittAuto";
        }
        return crcOptionID;
    }

    /**
     * Entry point for one CRC linker option. It switches on the converter's CRC option, applies
     * the upgrade translation and sends the string to the upper or lower parser by its exact
     * prefix.
     */
    public static List<String> processLinkerCRCOpt(final IConfiguration iConfiguration, final String optionString,
            List<String> handledStringOpts) {
        // A null string returns the list unchanged, with nothing set and nothing recorded.
        if (null == optionString) {
            return handledStringOpts;
        }
        ITool converter = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
        // This boolean is set before the prefix check, so a string with neither prefix still turns
        // the CRC option on.
        IOption crcOption = VelratorToolUtilities.getOptionById(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOption");
        ImportUtilities.setOptionValue(iConfiguration, converter, crcOption, "", true, null);
        // Under CRC_UPGRADE_NONE this returns optionString itself, so opttring and optionString
        // are equal.
        String opttring = rxcTranslateCRcCommandWhenUpgradeToolchain(optionString, crcUpgradedCode);
        ITool convertTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
        // The '-CRc=' check comes first, although the case-sensitive prefixes can never both match
        // the same string.
        if (opttring.startsWith(HYPHEN_CRC_UPERCASE)) {
            processLinkerCRCUpperOpt(iConfiguration, convertTool, opttring);
        } else if (opttring.startsWith(HYPHEN_CRC)) {
            processLinkerCRCLowerOpt(iConfiguration, convertTool, opttring);
        }

        // make sure this option is processed by command line import
        String orgOptionString = optionString;
        // The untranslated string is recorded, so the caller matches what it passed in and not the
        // rewritten form.
        handledStringOpts.add(orgOptionString);
        return handledStringOpts;
    }

    /**
     * Stores the extra CRC strings as the converter's crcFormat list after removing their first
     * five characters. For example "-CRc=X" becomes "X".
     */
    public static void process2ndCrcOpt(final IConfiguration iConfiguration, List<String> secondCrcOptionList) {
        List<String> values = new ArrayList<>();
        for (String string : secondCrcOptionList) {
            values.add(string.substring(HYPHEN_CRC_UPERCASE.length()));
        }
        ITool convertTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
        IOption secondCrcOption = convertTool
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcFormat");
        // The whole list is written at once, so an empty secondCrcOptionList stores an empty list.
        ImportUtilities.setOptionValue(iConfiguration, convertTool, secondCrcOption, "", false, values);
    }

    /**
     * Rewrites a CRC command between the lower and upper syntaxes. For example, UP turns
     * "-crc=A=1000-1fff:big" into "-CRc=A=1000-1fff:BIG-2-0". Null, empty or NONE input comes back
     * unchanged.
     */
    private static String rxcTranslateCRcCommandWhenUpgradeToolchain(String command, int upgradeCode) {
        String result = command;
        if (null == command || command.isEmpty()) {
            return result;
        }
        // Only the lower-case endian words are rewritten. ":BIG" is not touched by these
        // case-sensitive patterns.
        if (CRC_UPGRADE_UP == upgradeCode) {
            result = result.replace(HYPHEN_CRC, HYPHEN_CRC_UPERCASE);
            result = result.replaceAll(":{1}(little){1}", ":LITTLE-2-0");
            result = result.replaceAll(":{1}(big){1}", ":BIG-2-0");
        } else if (CRC_UPGRADE_DOWN == upgradeCode) {
            result = result.replace(HYPHEN_CRC_UPERCASE, HYPHEN_CRC);
            // remove parentheses
            result = result.replaceAll("(\\([0-9a-fA-F]+\\))+", "");
            // Sizes 2 and 4 both collapse to the plain word, so ":LITTLE-4-0" becomes ":little"
            // and the size is lost.
            result = result.replaceAll(":{1}(LITTLE){1}-(2|4)-0", ":little");
            result = result.replaceAll(":{1}(BIG){1}-(2|4)-0", ":big");
        }
        return result;
    }

    /**
     * Sets the converter space mode. A '-space=random' prefix selects random. Any other string
     * selects specification and stores the text after "-space=", so "-space=FF" stores "FF".
     */
    public static List<String> processLinkerSpaceOpt(final IConfiguration iConfiguration, final String optionString,
            List<String> handledStringOpts) {
        IOption spaceEnumOpt = VelratorToolUtilities.getOptionById(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space");
        ITool converterTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
        // The value option is written only in this branch. In the random branch any earlier space
        // value stays as it was.
        if (!optionString.startsWith(HYPHEN_SPACE_RANDOM_COMMAND)) {
            if (null != spaceEnumOpt) {
                ImportUtilities.setOptionValue(iConfiguration, converterTool, spaceEnumOpt,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space.specification", false, null);
            }
            IOption spaceOpt = VelratorToolUtilities.getOptionById(iConfiguration,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.spaceValue");
            if (null != spaceOpt) {
                // replace removes every "-space=" occurrence, not just the leading one.
                ImportUtilities.setOptionValue(iConfiguration, converterTool, spaceOpt,
                        optionString.replace(HYPHEN_SPACE + "=", ""), false,
                        null);
            }
        } else {
            // -space=random
            ImportUtilities.setOptionValue(iConfiguration, converterTool, spaceEnumOpt,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space.random", false, null);
        }

        // make sure this option is processed by command line import
        handledStringOpts.add(optionString);
        return handledStringOpts;
    }

    /**
     * Any string routed here switches the S9 record boolean on. Its content is not examined, only
     * recorded as handled.
     */
    public static List<String> processLinkerS9Opt(final IConfiguration iConfiguration, final String optionString,
            List<String> handledStringOpts) {
        IOption s9Option = VelratorToolUtilities.getOptionById(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.s9Record");
        ITool converterTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
        if (null != s9Option) {
            ImportUtilities.setOptionValue(iConfiguration, converterTool, s9Option, "", true, null);
        }

        // make sure this option is processed by command line import
        handledStringOpts.add(optionString);
        return handledStringOpts;
    }

    /**
     * Stores the text after the last '=' as the byte count. For example "-byte_count=10" stores
     * "10". A string with no '=' makes valueIndex 0, so nothing is stored but the string is still
     * recorded.
     */
    public static List<String> processLinkerByteCountOpt(final IConfiguration iConfiguration,
            final String optionString, List<String> handledStringOpts) {
        IOption byteCountOption = VelratorToolUtilities.getOptionById(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCount");
        ITool converterTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
        if (null != byteCountOption) {
            // lastIndexOf('=') + 1 is 0 exactly when '=' is absent, which is what the next test
            // checks.
            int valueIndex = optionString.lastIndexOf('=') + 1;
            if (valueIndex > 0) {
                String valuePart = optionString.substring(valueIndex);
                ImportUtilities.setOptionValue(iConfiguration, converterTool, byteCountOption, valuePart, false, null);
            }
        }
        // make sure this option is processed by command line import
        handledStringOpts.add(optionString);
        return handledStringOpts;
    }

    /**
     * Splits '-base=' into name=value pairs. A pair whose name is in "rom" or "ram" sets that base
     * option. Any other name sets the base-address option to the value and the address option to
     * the name, so "-base=X=Y" stores Y and "X".
     */
    public static List<String> handleCompilerBaseOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt) {
        String value = optString.substring("-base=".length());
        String[] splitValues = value.split(",");
        for (String s : splitValues) {
            // Pairs that do not split into exactly two parts, such as "rom" or "a=b=c", are
            // skipped without effect.
            String[] tokens = s.split("=");
            if (tokens.length == 2) {
                String str = tokens[0];
                String valueType = tokens[1];
                // This is String.contains on the literal, so the name matches when it is found
                // inside "rom", not only when it equals it.
                if ("rom".contains(str)) {
                    IOption romOpt = tool
                            .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom");
                    setValueCommonBaseOpt(iConfiguration, tool, romOpt, valueType);
                    logChangedOptions(tool, iConfiguration, optString,
                            "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRom");
                } else if ("ram".contains(str)) {
                    IOption ramOpt = tool
                            .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseRam");
                    setValueCommonBaseOpt(iConfiguration, tool, ramOpt, valueType);
                } else {
                    // Base address
                    IOption baseAddressOpt = tool
                            .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.baseAddress");
                    // The value is stored only if it is one of the option's applicable values,
                    // while the address text is stored without any check.
                    setValueCommonBaseOpt(iConfiguration, tool, baseAddressOpt, valueType);
                    // Set section
                    IOption addressOpt = tool
                            .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.address");
                    ImportUtilities.setOptionValue(iConfiguration, tool, addressOpt, str, false, null);
                }
            }
        }
        handledStringOpt.add(optString);
        return handledStringOpt;
    }

    /**
     * Selects the enum entry whose applicable value equals valueType exactly (case-sensitive),
     * using baseOpt.getId to turn that value into its id. When nothing matches, the option is left
     * alone.
     */
    private static void setValueCommonBaseOpt(final IConfiguration configuration, final ITool tool, IOption baseOpt,
            final String valueType) {
        try {
            String[] possibleValues = baseOpt.getApplicableValues();
            for (String id : possibleValues) {
                if (valueType.equals(id)) {
                    // The loop stops after the first match, so one value is written at most.
                    String selectedId = baseOpt.getId(valueType);
                    ImportUtilities.setOptionValue(configuration, tool, baseOpt, selectedId, false, null);
                    break;
                }
            }
        } catch (BuildException e) {
            // Only BuildException from the option queries is caught here and logged. Other
            // exceptions pass to the caller.
            CCRXMBPluginUtils.logException("", e);
        }
    }

    /**
     * Passes the '-nostuff' items to the given category. "-nostuff=B,D" yields ["B","D"]. Any
     * string that does not start with "-nostuff=" is treated as plain "-nostuff" and yields all
     * four letters.
     */
    public static List<String> handleNoStuffOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt, final String categoryId) {
        List<String> subOptStrings = new ArrayList<>();
        if (optString.startsWith("-nostuff=")) {
            String value = optString.substring("-nostuff=".length());
            String[] splitValue = value.split(",");
            for (String s : splitValue) {
                subOptStrings.add(s);
            }
        } else {
            // no value given: check all
            subOptStrings.add("B");
            // The order B, D, C, W is the order in which the letters are handed to
            // setToolOptionByCategory.
            subOptStrings.add("D");
            subOptStrings.add("C");
            subOptStrings.add("W");
        }
        if (!subOptStrings.isEmpty()) {
            ImportUtilities.setToolOptionByCategory(iConfiguration, tool, categoryId, subOptStrings);
        }
        handledStringOpt.add(optString);
        return handledStringOpt;
    }

    /**
     * Writes the loopValueId chosen by the caller whenever some text follows "-loop=". The level
     * text itself is not read. The string is recorded as handled even when it is empty.
     */
    public static void handleLoopOpt(final ITool tool, final IConfiguration iConfiguration, final String optString,
            List<String> handledStringOpt, final String loopId, final String loopValueId) {
        // -loop=<optimization level>
        String value = optString.substring("-loop=".length());
        if (value.length() > 0) {
            IOption loopOpt = VelratorToolUtilities.getOptionById(iConfiguration, loopId);
            if (loopOpt != null) {
                // The option is found on the configuration by loopId but written through the tool
                // passed in.
                ImportUtilities.setOptionValue(iConfiguration, tool, loopOpt, loopValueId, false, null);
            }
        }
        handledStringOpt.add(optString);
    }

    /**
     * Same rule as handleLoopOpt for '-inline=', and in addition it logs a changed option when the
     * command the project would now generate differs from optString.
     */
    public static void handleInlineOpt(final ITool tool, final IConfiguration iConfiguration, final String optString,
            List<String> handledStringOpt, final String inlineId, final String inlineValueId) {
        // -inline=<optimization level>
        String value = optString.substring("-inline=".length());
        if (value.length() > 0) {
            IOption inlineOpt = VelratorToolUtilities.getOptionById(iConfiguration, inlineId);
            if (inlineOpt != null) {
                ImportUtilities.setOptionValue(iConfiguration, tool, inlineOpt, inlineValueId, false, null);
                logChangedOptions(tool, iConfiguration, optString, inlineId);
            }
        }
        handledStringOpt.add(optString);
    }

    /**
     * Splits '-section=a,b' and re-prefixes each part, giving ["-section=a","-section=b"], so the
     * category receives single-section option strings.
     */
    public static void handleSectionOpt(final ITool tool, final IConfiguration iConfiguration, final String optString,
            List<String> handledStringOpt, final String categoryId) {
        // -section=<kind of code>,<section-name name>
        String value = optString.substring("-section=".length());
        String[] splitValue = value.split(",");
        List<String> subStringOpts = new ArrayList<>();
        for (String subValue : splitValue) {
            subStringOpts.add("-section=" + subValue);
        }
        if (!subStringOpts.isEmpty()) {
            ImportUtilities.setToolOptionByCategory(iConfiguration, tool, categoryId, subStringOpts);
        }
        handledStringOpt.add(optString);
    }

    /**
     * Sets the common tool's cpu option from optString.
     */
    public static void handleCompilerCpuOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt) {
        // The cpu option is read from the common tool, not from tool, and is set from the whole
        // optString. The string is recorded whatever value was chosen.
        ITool common = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
        setValueForCpuOpt(iConfiguration, common,
                common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu"),
                optString);
        handledStringOpt.add(optString);
    }

    /**
     * Only "-cpu=rx200", compared case-insensitively, selects rx200. Any other command, null
     * included, selects rx600.
     */
    public static void setValueForCpuOpt(final IConfiguration iConfiguration, final ITool tool, final IOption cpuOpt,
            final String commandString) {
        if ("-cpu=rx200".equalsIgnoreCase(commandString)) {
            ImportUtilities.setOptionValue(iConfiguration, tool, cpuOpt,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx200", false, null);
        } else {
            ImportUtilities.setOptionValue(iConfiguration, tool, cpuOpt,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx600", false, null);
        }
    }

    /**
     * Sets the common tool's cpu option once for each possible value, turning each value into its
     * command through option.getCommand. Every pass overwrites the one before, so the last value
     * in possibleValues decides the result.
     */
    public static void handleForCompilerCpuOpt(final IConfiguration iConfiguration, final IOption option,
            final String[] possibleValues) {
        for (String value : possibleValues) {
            try {
                // A BuildException for one value is logged and the loop goes on with the next
                // value.
                String commandString = option.getCommand(option.getId(value));
                ITool common = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
                IOption cpuOpt = common
                        .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu");
                setValueForCpuOpt(iConfiguration, common, cpuOpt, commandString);
            } catch (BuildException e) {
                CCRXMBPluginUtils.logException("", e);
            }
        }
    }

    /**
     * Hands every '-show=' list type to compilerListCategory without checking it. For example
     * "-show=source,conditionals" passes both words.
     */
    public static List<String> handleCompilerShowOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt) {
        // -show=<list type>,…<, list type>
        String value = optString.substring("-show=".length());
        String[] splitValues = value.split(",");
        List<String> subStringOpt = new ArrayList<>();
        for (String s : splitValues) {
            subStringOpt.add(s);
        }
        ImportUtilities.setToolOptionByCategory(iConfiguration, tool, compilerListCategory, subStringOpt);
        handledStringOpt.add(optString);
        return handledStringOpt;
    }

    /**
     * Sets the C or C++ language option from '-lang=' through setOptionValueIgnoreHandler. An
     * unknown value sets nothing but is still recorded as handled.
     */
    public static List<String> handleCompilerLangOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt) {
        String value = optString.substring("-lang=".length());
        if (HYPHEN_ECPP.equalsIgnoreCase(value)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileCpp");
            if (option != null) {
                // We won't tell handler
                ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, option,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileCpp.ec", false, null);
            }
        } else if (HYPHEN_CPP.equalsIgnoreCase(value)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileCpp");
            if (option != null) {
                // We won't tell handler
                ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, option,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileCpp.cpp", false, null);
            }
        } else if (HYPHEN_C99.equalsIgnoreCase(value)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC");
            if (option != null) {
                // We won't tell handler
                ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, option,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c99", false, null);
            }
        } else if (HYPHEN_C.equalsIgnoreCase(value)) {
            IOption option = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC");
            if (option != null) {
                // We won't tell handler
                ImportUtilities.setOptionValueIgnoreHandler(iConfiguration, tool, option,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.langFileC.c89", false, null);
            }
        }
        handledStringOpt.add(optString);
        return handledStringOpt;
    }

    /**
     * Writes the boolean value to optId on tool when that option exists. It logs a changed option
     * and records the string in either case.
     */
    public static List<String> handleCompilerBooleanOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt, final String optId, final Boolean value) {
        IOption listFileOpt = tool.getOptionBySuperClassId(optId);
        if (listFileOpt != null) {
            ImportUtilities.setOptionValue(iConfiguration, tool, listFileOpt, "", value, null);
        }
        logChangedOptions(tool, iConfiguration, optString, optId);
        handledStringOpt.add(optString);
        return handledStringOpt;
    }

    /**
     * Records "<optString> -> <generated command>" under the tag "changedOpt" when the option's
     * generated command is non-empty and differs from the imported string, ignoring case. For
     * example "-LIST" against a generated "-list" logs nothing.
     */
    private static void logChangedOptions(final ITool tool, final IConfiguration iConfiguration,
            final String optString, final String optId) {
        IOption option = VelratorToolUtilities.getOptionById(iConfiguration, optId);
        // The command is produced for the option as it is now set, so this must run after the
        // value is written to reflect the import.
        String command = VelratorExportUtilities.getHandlerCommandGenerator(option, tool);
        if (!command.isEmpty() && !command.equalsIgnoreCase(optString)) {
            StringBuilder builder = new StringBuilder(optString);
            builder.append(" -> ").append(command);
            String optValForLog = builder.toString();
            CommonProjectLogger logger = CommonProjectLogger.getInstance();
            // The entry is keyed by configuration and tool name, so the same text under another
            // tool is recorded separately.
            logger.setE2OptionMap(iConfiguration.getName(),
                    tool.getName(), optValForLog,
                    "changedOpt");
        }
    }

    /**
     * Handles '-stack_protector' and '-stack_protector_all'. Text after the first '=' goes to the
     * number option, so "-stack_protector=10" stores "10" with mode yes. With no '=' the number is
     * left as it was.
     */
    public static List<String> handleCompilerStackProtectorOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt) {
        IOption optionStackProtector = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector");
        IOption optionStackProtectorValue = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtectorNum");

        // handle stack protector value
        int indexOfEqual = optString.indexOf('=');
        // An '=' at index 0 is treated as absent, so an option can only begin with its name.
        if (indexOfEqual > 0) {
            String stackProtectorValueCommand = optString.substring(indexOfEqual + 1);
            ImportUtilities.setOptionValue(iConfiguration, tool, optionStackProtectorValue,
                    stackProtectorValueCommand, false, null);
        }

        // stack_protector_all
        if (optString.startsWith("-stack_protector_all")) {
            // The '-stack_protector_all' prefix test runs on the full string, so
            // "-stack_protector_all=5" sets yesAll and the number 5.
            ImportUtilities.setOptionValue(iConfiguration, tool, optionStackProtector,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector.yesAll", false, null);
        } else {
            // stack_protector
            ImportUtilities.setOptionValue(iConfiguration, tool, optionStackProtector,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.stackProtector.yes", false,
                    null);
        }
        handledStringOpt.add(optString);
        return handledStringOpt;
    }

    /**
     * Sets the common tool's isa option. "-isa=rxv1" selects rxv1, any other value after '='
     * selects rxv2, and a string with no '=' selects the microcontroller-dependent entry.
     */
    public static List<String> handleCompilerIsaOpt(final IConfiguration iConfiguration, final String optString,
            List<String> handledStringOpt) {
        // -isa=rxv2
        IOption isaOpt = VelratorToolUtilities.getOptionById(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa");
        // The same index test is used as for the stack protector, so an '=' at position 0 counts
        // as no value.
        int indexOfEqual = optString.indexOf('=');
        ITool commonTool = VelratorToolUtilities.getToolBySuperClassId(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
        if (indexOfEqual > 0) {

            String isaValue = optString.substring(indexOfEqual + 1);
            // Case-sensitive, so "-isa=RXV1" falls to the rxv2 branch.
            if ("rxv1".equals(isaValue)) {
                ImportUtilities.setOptionValue(iConfiguration, commonTool, isaOpt,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1", false,
                        null);
            } else { // default rxv2
                ImportUtilities.setOptionValue(iConfiguration, commonTool, isaOpt,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2", false,
                        null);
            }
        } else { // no value: depends on microcontroller
            ImportUtilities.setOptionValue(iConfiguration, commonTool, isaOpt,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.dependMicrocontroller", false, null);
        }
        handledStringOpt.add(optString);
        return handledStringOpt;
    }

    /**
     * Any '-merge_files' string sets intermodule optimisation to level2. The string is recorded
     * even when the option is missing.
     */
    public static List<String> handleCompilerMergeFileOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt) {
        IOption option = tool
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization");
        if (option != null) {
            ImportUtilities.setOptionValue(iConfiguration, tool, option,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.intermoduleOptimization.level2", false, null);

        }
        handledStringOpt.add(optString);
        return handledStringOpt;
    }

    /**
     * Returns a list for the override strings. It is a new copy for '-obj_path=', '-output=' and
     * unmatched strings, and the caller's own list for '-isa=' and '-merge_files'.
     */
    public static List<String> handleOptOverride(final ITool tool, final IConfiguration iConfiguration,
            List<String> handledStringOpt, String optionString) {
        // The copy leaves the caller's list unchanged in the copy branches. The two handlers below
        // append to handledStringOpt itself and return it, so the copy is dropped there.
        List<String> listString = new ArrayList<>(handledStringOpt);
        if (optionString.startsWith("-obj_path=")
                || optionString.startsWith("-output=")) {
            // Path and output strings are only marked as handled here, and no option is set for
            // them.
            listString.add(optionString);
        } else if (optionString.startsWith("-isa=")) {
            listString = handleCompilerIsaOpt(iConfiguration, optionString, handledStringOpt);
        } else if (optionString.startsWith("-merge_files")) {
            listString = handleCompilerMergeFileOpt(tool, iConfiguration, optionString, handledStringOpt);
        }
        return listString;
    }

    /**
     * Sets the assembler listfile boolean to true for whichever string is given. logChangedOptions
     * then records it when the generated command differs from optString.
     */
    public static void handleAssemblerListFileOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt) {
        // -list or -nolist
        IOption option = tool
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.listfile");
        // A missing listfile option skips only the write. Logging and recording still happen.
        if (option != null) {
            // We will tell handler to make list file True
            ImportUtilities.setOptionValue(iConfiguration, tool, option, "", true, null);

        }
        logChangedOptions(tool, iConfiguration, optString,
                "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.listfile");
        handledStringOpt.add(optString);
    }

    /**
     * Sets one assembler boolean for each recognised '-show=' item, compared case-insensitively.
     * Unknown items are skipped, and each log entry carries the full optString.
     */
    public static void handleAssemblerShowOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt) {
        // -show=conditionals, definitions, expansions
        String value = optString.substring("-show=".length());
        String[] splitValue = value.split(",");
        for (String s : splitValue) {
            if ("conditionals".equalsIgnoreCase(s)) {
                IOption showConditionOpt = VelratorToolUtilities.getOptionById(iConfiguration,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showCondition");
                ImportUtilities.setOptionValue(iConfiguration, tool, showConditionOpt, "", true, null);
                logChangedOptions(tool, iConfiguration, optString,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showCondition");
            } else if ("definitions".equalsIgnoreCase(s)) {
                IOption showDenitionOpt = VelratorToolUtilities.getOptionById(iConfiguration,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showDefinitions");
                ImportUtilities.setOptionValue(iConfiguration, tool, showDenitionOpt, "", true, null);
                logChangedOptions(tool, iConfiguration, optString,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showDefinitions");
            } else if ("expansions".equalsIgnoreCase(s)) {
                IOption showExpanOpt = VelratorToolUtilities.getOptionById(iConfiguration,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showExpansions");
                ImportUtilities.setOptionValue(iConfiguration, tool, showExpanOpt, "", true, null);
                logChangedOptions(tool, iConfiguration, optString,
                        "com.velrator.cdt.managedbuild.velrator.ccrx.assembler.option.showExpansions");
            }
        }
        handledStringOpt.add(optString);
    }

    /**
     * Maps a generate-mode name, compared case-insensitively, to the librarian mode enum. An empty
     * or unknown name, or a missing mode option, sets nothing.
     */
    public static void handleLibrarianGenerateModeOpt(final ITool tool, final IConfiguration iConfiguration,
            final String generateMode, final String existingStandardLibraryPath) {
        if (!generateMode.isEmpty()) {
            IOption option = tool
                    .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode");
            if (option != null) {
                // "UseExistingStandardLibrary" is the only mode that writes a second option, the
                // library path, through handleForUseFileGenerateMode.
                if (generateMode.equalsIgnoreCase("BuildAlways")) {
                    ImportUtilities.setOptionValue(iConfiguration, tool, option,
                            "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildLibraryEveryTime", false, null);
                } else if (generateMode.equalsIgnoreCase("BuildOptionChanged")) {
                    ImportUtilities.setOptionValue(iConfiguration, tool, option,
                            "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.buildOnlyWhenOptionsChanged", false, null);
                } else if (generateMode.equalsIgnoreCase("UseExistingStandardLibrary")) {
                    handleForUseFileGenerateMode(tool, iConfiguration, option, existingStandardLibraryPath);
                } else if (generateMode.equalsIgnoreCase("None")) {
                    ImportUtilities.setOptionValue(iConfiguration, tool, option,
                            "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.donotAddLibrary", false, null);
                }

            }
        }
    }

    /**
     * Sets the mode before the path. The path is written only if the tool has the user-library
     * option, so the mode can be set without a path.
     */
    private static void handleForUseFileGenerateMode(final ITool tool, final IConfiguration iConfiguration,
            IOption option, final String existingStandardLibraryPath) {
        ImportUtilities.setOptionValue(iConfiguration, tool, option,
                "com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.mode.useExistingLibrary", false, null);
        // Set corresponding existing standard library path
        IOption useStandLib = tool
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.librarian.option.userSpecifiedLibrary");
        if (useStandLib != null) {
            ImportUtilities.setOptionValue(iConfiguration, tool, useStandLib, existingStandardLibraryPath,
                    false, null);
        }
    }

    /**
     * Decides on the whole value, not on each item. Exactly "all" checks every header and exactly
     * "runtime" clears four. Any list, even "runtime,math", goes to the category as lower-cased
     * items.
     */
    public static void handleLibrarianHeadOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt) {
        // -head=runtime,all,stdio,lang,math,char,type,stdlib,byte
        // -head=all checks all header options
        // -head=runtime unchecks stdio, stdlib, string and new
        String value = optString.substring("-head=".length());
        String[] splitValue = value.split(",");

        // equalsIgnoreCase, so "-head=ALL" also takes the all branch.
        if (!"all".equalsIgnoreCase(value)) {
            if ("runtime".equalsIgnoreCase(value)) {
                for (String str : uncheckLibHeadOpt) {
                    IOption option = tool.getOptionBySuperClassId(str);
                    if (option != null) {
                        ImportUtilities.setOptionValue(iConfiguration, tool, option, "", false, null);
                    }
                }
            } else {
                // Handle more sub option
                // -head=math,stdio,runtime
                List<String> subStringOpts = new ArrayList<>();
                // Items are lower-cased with Locale.ENGLISH before they are handed to the
                // category, so "Math" is sent as "math".
                for (String s : splitValue) {
                    subStringOpts.add(s.toLowerCase(Locale.ENGLISH));
                }
                if (!subStringOpts.isEmpty()) {
                    ImportUtilities.setToolOptionByCategory(iConfiguration, tool, standardLibraryCategory, subStringOpts);
                }
            }
        } else {
            // Handle all case
            handleLibrarianHeadAllOpt(tool, iConfiguration);
        }
        handledStringOpt.add(optString);
    }

    /**
     * Sets each header boolean in libraryHeadOptionIds to true. Ids the tool lacks are skipped.
     * Nothing is cleared.
     */
    public static void handleLibrarianHeadAllOpt(final ITool tool, final IConfiguration iConfiguration) {
        // process option -head
        for (int i = 0; i < CCRXCSImportCommand.libraryHeadOptionIds.size(); i++) {
            IOption option = tool.getOptionBySuperClassId(CCRXCSImportCommand.libraryHeadOptionIds.get(i));
            if (option != null) {
                ImportUtilities.setOptionValue(iConfiguration, tool, option, "", true, null);
            }
        }
    }

    /**
     * Only "16" and "32" after "-pid=" set the common tool's pid option. Any other text, such as
     * "pc" or "", leaves it unchanged.
     */
    public static void handleCompilerPidOpt(final ITool commonTool, final IConfiguration iConfiguration,
            final String optionString) {
        // -pid=[32|16|pc]
        String value = optionString.substring("-pid=".length());
        IOption branchOpt = commonTool
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid");
        if ("16".equals(value)) {
            ImportUtilities.setOptionValue(iConfiguration, commonTool, branchOpt,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid.16", false, null);
        } else if ("32".equals(value)) {
            ImportUtilities.setOptionValue(iConfiguration, commonTool, branchOpt,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.pid.32", false, null);
        }
    }

    /**
     * "-branch=16" and "-branch=24" select their enum ids. Every other value, not only "none",
     * selects the none entry.
     */
    public static void handleCompilerBranchOpt(final ITool commonTool, final IConfiguration iConfiguration,
            final String optionString) {
        // -branch=16, -branch=24
        String value = optionString.substring("-branch=".length());
        IOption branchOpt = commonTool
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.branch");
        if ("16".equals(value)) {
            ImportUtilities.setOptionValue(iConfiguration, commonTool, branchOpt,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.branch.16bit", false, null);
        } else if ("24".equals(value)) {
            ImportUtilities.setOptionValue(iConfiguration, commonTool, branchOpt,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.branch.24bit", false, null);
        } else {
            // -branch=none
            ImportUtilities.setOptionValue(iConfiguration, commonTool, branchOpt,
                    "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.branch.none", false, null);
        }
    }

    /**
     * Stores the comma-separated file list as the ignore-MISRA list. For example
     * "-ignore_files_misra=a.c,b.c" stores ["a.c","b.c"]. It then logs any differing generated
     * command.
     */
    public static List<String> handleCompilerIgnoreFileMisraOpt(final ITool tool, final IConfiguration iConfiguration,
            final String optString, List<String> handledStringOpt) {
        // -ignore_files_misra=file1.c,file2.c,file3.spp …
        String value = optString.substring("-ignore_files_misra=".length());
        String[] splitValues = value.split(",");
        List<String> subStringOpt = new ArrayList<>();
        for (String s : splitValues) {
            subStringOpt.add(s);
        }

        // handle Ignore misra opt
        IOption ignoreFileMisra = VelratorToolUtilities.getOptionById(iConfiguration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.ignoreFileMisra");
        ImportUtilities.setOptionValue(iConfiguration, tool, ignoreFileMisra, "", false,
                subStringOpt);
        logChangedOptions(tool, iConfiguration, optString,
                "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.ignoreFileMisra");
        handledStringOpt.add(optString);
        return handledStringOpt;
    }

    /**
     * Switches optId on when ImportUtilities.stringListContains finds value in LinkOptions.
     * Otherwise the option is left unchanged, never cleared.
     */
    public static void processLinkerBooleanOpt(IConfiguration iConfiguration, ITool tool,
            com.velrator.cdt.commonprojectconversion.CommonProject.OptionsSet optionsSet, String value, String optId) {
        int entry = ImportUtilities.stringListContains(optionsSet.LinkOptions, value, true);
        if (entry >= 0) {
            IOption entryOption = tool.getOptionBySuperClassId(optId);
            ImportUtilities.setOptionValue(iConfiguration, tool, entryOption, "", true, null);
        }
    }

    /**
     * Always sets the memory type to user-specified, then turns the section check on if any link
     * option starts with "-cpu" and is not "-cpu=stride". Otherwise it turns the check off.
     */
    public static void processLinkerCpuOpt(IConfiguration iConfiguration, ITool tool,
            com.velrator.cdt.commonprojectconversion.CommonProject.OptionsSet optionsSet) {
        boolean checkCpu = false;
        // The loop stops at the first qualifying entry. "-CPU=STRIDE" also counts as the stride
        // form because of equalsIgnoreCase.
        for (String str : optionsSet.GetLinkOptions()) {
            if (str.startsWith("-cpu")
                    && !"-cpu=stride".equalsIgnoreCase(str)) {
                checkCpu = true;
                break;
            }
        }
        IOption entryOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.checkSection");
        IOption memoryTypeOption = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType");
        ImportUtilities.setOptionValue(iConfiguration, tool, memoryTypeOption,
                "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.memoryType.userSpecify", true, null);
        if (checkCpu) {
            ImportUtilities.setOptionValue(iConfiguration, tool, entryOption, "", true, null);
        } else {
            ImportUtilities.setOptionValue(iConfiguration, tool, entryOption, "", false, null);
        }
    }

    /**
     * Picks the S-type or hex record option by the value's first letter, ignoring case, then the
     * exact record. "-record=H20" stores recordHex.h20, while "-record=s4" stores nothing but is
     * still recorded.
     */
    public static void processConverterRecordOpt(IConfiguration iConfiguration, ITool tool, String optionString,
            List<String> handledStringOpts) {
        // -record=s1, -record=s2, …,-record=h16, -record=h20,…
        String value = optionString.substring("-record=".length());
        String recordValue = "";
        String recordId = "";
        if (value.toLowerCase(Locale.ENGLISH).startsWith("s")) {
            recordId = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype";
            recordValue = checkRecordS(value, recordValue);
        } else if (value.toLowerCase(Locale.ENGLISH).startsWith("h")) {
            recordId = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex";
            recordValue = checkRecordH(value, recordValue);
        }
        // Both ids must be found. A known first letter with an unsupported number leaves
        // recordValue empty.
        if (!recordValue.isEmpty() && !recordId.isEmpty()) {
            IOption record = tool.getOptionBySuperClassId(recordId);
            ImportUtilities.setOptionValue(iConfiguration, tool, record, recordValue, false, null);
        }
        // make sure to process this option as handled by command line import
        handledStringOpts.add(optionString);
    }

    /**
     * Takes the bare end-record value, not the full option string. s7, s8 and s9, in any case,
     * select their enum ids. Other values set nothing.
     */
    public static void processConverterEndRecordOpt(IConfiguration iConfiguration, ITool tool, String value) {
        // s7 | s8 | s9
        String e2studioValue = "";
        if ("s7".equalsIgnoreCase(value)) {
            e2studioValue = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord.32Bites";
        } else if ("s8".equalsIgnoreCase(value)) {
            e2studioValue = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord.24Bites";
        } else if ("s9".equalsIgnoreCase(value)) {
            e2studioValue = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord.16Bites";
        }
        if (!e2studioValue.isEmpty()) {
            IOption record = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord");
            ImportUtilities.setOptionValue(iConfiguration, tool, record, e2studioValue, false, null);
        }
    }

    /**
     * Returns the S-type id for s1 to s3, ignoring case. Otherwise it returns the recordValue
     * passed in unchanged.
     */
    private static String checkRecordS(String value, String recordValue) {
        // -record=s1, -record=s2, …,
        if ("s1".equalsIgnoreCase(value)) {
            recordValue = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype.s1";
        } else if ("s2".equalsIgnoreCase(value)) {
            recordValue = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype.s2";
        } else if ("s3".equalsIgnoreCase(value)) {
            recordValue = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype.s3";
        }
        return recordValue;
    }

    /**
     * Returns the hex id for h16, h20 or h32, ignoring case. Otherwise it returns the recordValue
     * passed in.
     */
    private static String checkRecordH(String value, String recordValue) {
        // -record=h16, -record=h20,…
        if ("h16".equalsIgnoreCase(value)) {
            recordValue = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex.h16";
        } else if ("h20".equalsIgnoreCase(value)) {
            recordValue = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex.h20";
        } else if ("h32".equalsIgnoreCase(value)) {
            recordValue = "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex.h32";
        }
        return recordValue;
    }

    /**
     * Replaces the linker jump-entry list with the comma-separated sections. For example
     * "-jump_entries_for_pic=s1,s2" stores ["s1","s2"].
     */
    public static List<String> processLinkerJumpTableOpt(IConfiguration iConfiguration, ITool tool,
            String optionString, List<String> handledStringOpts) {
        // -jump_entries_for_pic=sec1,sec2
        List<String> valueList = getStringListValueOfOpt(optionString, "-jump_entries_for_pic=");
        IOption jumtable = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.jumpEntries");
        ImportUtilities.setOptionValue(iConfiguration, tool, jumtable, "", false, valueList);
        // Make sure this option is processed as handled by command line import
        handledStringOpts.add(optionString);
        return handledStringOpts;
    }

    /**
     * Replaces the linker rom list. Each comma item, such as "D=R", is stored as one entry, so the
     * '=' pairs stay intact.
     */
    public static List<String> processLinkerRomOpt(IConfiguration iConfiguration, ITool tool, String optionString,
            List<String> handledStringOpts) {
        // -rom=sec1, sec2, sec3, sec4=sec5.
        List<String> valueList = getStringListValueOfOpt(optionString, "-rom=");
        IOption jumtable = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.rom");
        ImportUtilities.setOptionValue(iConfiguration, tool, jumtable, "", false, valueList);
        // Make sure this option is processed as handled by command line import
        handledStringOpts.add(optionString);
        return handledStringOpts;
    }

    /**
     * Cuts valueOpt's length from the front without checking the prefix, then splits on commas.
     * Items are not trimmed, and trailing empty items are dropped, so "-rom=a,," gives ["a"] while
     * "-rom=" gives [""].
     */
    public static List<String> getStringListValueOfOpt(String optionString, String valueOpt) {
        List<String> valueList = new ArrayList<>();
        String value = optionString.substring(valueOpt.length());
        // String.split always returns at least one element here, so the list is never empty and
        // both return paths give the same list.
        String[] subValue = value.split(",");
        if (subValue.length > 0) {
            for (String str : subValue) {
                valueList.add(str);
            }
            return valueList;
        }
        return valueList;
    }


}
