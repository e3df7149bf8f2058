/*
 * Converts the option data read from a legacy project into new managed-build settings, one tool at
 * a time. Callers get the singleton and can use processOptionForTool to collect a configuration's
 * options per tool. getNewToolId maps a legacy tool ID to a short tool name, which is then passed
 * to subCalculateOptionSettings. That method first runs a fixed series of tool-specific handlers.
 * They append derived settings to the shared settings list and remove the legacy entries they
 * consume from optionsData. Only afterwards is every remaining entry mapped through the tool's
 * option table, so an entry removed by an early handler is never converted generically.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyprojectobject;

import com.velrator.cdt.build.core.internal.utils.TargetXmiHelper;
import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsBooleanPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringListPGBuildSetting;
import com.velrator.cdt.managedbuild.core.projectgenerator.build.MbsStringPGBuildSetting;
import com.velrator.cdt.managedbuild.velrator.ccrl.convertlegacyproject.VelratorCCRLLegacyProjectConversionModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorMisraUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyDataOption;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyOptionObject;
import com.velrator.cdt.managedbuild.velrator.core.convertlegacyprojectobject.LegacyToolObject;
import com.velrator.cdt.managedbuild.velrator.core.section.LinkerSectionUtilities;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.linkerSection.model.LinkerSection.LinkerSectionPackage;
import com.velrator.linkerSection.model.LinkerSection.SectionContainer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.osgi.framework.Version;

import projgen.Cpu;
import projgen.CpuType;
import projgen.Device;
import projgen.PinCount;

public class LegacyProjectUtilities {
    /**
     * Maps each full legacy tool ID, covering the library and executable build configurations, to
     * the short tool name that the switch statements and handlers below compare against. The map
     * is unmodifiable, and any ID not listed looks up as null.
     */
    private static final Map<String, String> mapConfigList = createToolIdMap();
    /**
     * Boolean option IDs whose value is stored inverted by setBooleanOption, so a legacy true
     * becomes false in the new setting and the other way round.
     */
    private static final List<String> abnormalBooleanOptList = createBooleanOptionList();

    /**
     * Suffixes that isUpdateValidMisraValue tests legacy option IDs against to find MISRA
     * rule-list options. Each of the display, 2012, 2004 and plain prefixes has an apply, ignore,
     * required-add and required-remove variant.
     */
    private static List<String> misraRuleList = createMisraRuleList();

    /**
     * Tokens looked for in user-defined option lists. A -nologo token turns the new no-logo
     * checkbox on, a later -logo token turns it off again, and both are stripped from the
     * converted lists.
     */
    private static final String HYPHEN_NOLOGO = "-nologo";
    private static final String HYPHEN_LOGO = "-logo";

    /**
     * Created eagerly when the class loads. Only processOptionForTool needs the instance; every
     * other entry point is static.
     */
    private static LegacyProjectUtilities instance = new LegacyProjectUtilities();

    /**
     * Returns the one shared instance; there is no other way to construct one.
     */
    public static LegacyProjectUtilities getInstance() {
        return instance;
    }

    private LegacyProjectUtilities() {
    }

    /**
     * The listed converter and linker message options are stored with the opposite value of their
     * legacy counterparts.
     */
    private static List<String> createBooleanOptionList() {
        List<String> abnormalList = new ArrayList<>();

        abnormalList.add("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.message");
        abnormalList.add("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.message");

        return Collections.unmodifiableList(abnormalList);
    }

    /**
     * Builds sixteen suffixes. Because isUpdateValidMisraValue returns on the first suffix that
     * matches, the order of entries does not change its result.
     */
    private static List<String> createMisraRuleList() {
        List<String> result = new ArrayList<>();
        result.add("misraDisplayApply");
        result.add("misra2012Apply");
        result.add("misra2004Apply");
        result.add("misraApply");
        result.add("misraDisplayIgnore");
        result.add("misra2012Ignore");
        result.add("misra2004Ignore");
        result.add("misraIgnore");
        result.add("misraDisplayRequiredAdd");
        result.add("misra2012RequiredAdd");
        result.add("misra2004RequiredAdd");
        result.add("misraRequiredAdd");
        result.add("misraDisplayRequiredRemove");
        result.add("misra2012RequiredRemove");
        result.add("misra2004RequiredRemove");
        result.add("misraRequiredRemove");
        return result;
    }

    /**
     * Each executable configuration maps six tool IDs, including the legacy "convertor" spelling
     * mapped to Converter. Each library configuration maps five: Dsp, Compiler, Assembler, Common
     * and Librarian. Every key is distinct, so putIfAbsent behaves like put here.
     */
    private static Map<String, String> createToolIdMap() {
        Map<String, String> result = new HashMap<>();
        // LIB
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.debug.win32.tool.dsp.Id", "Dsp");
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.debug.win32.tool.compiler.Id", "Compiler");
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.debug.win32.tool.assembler.Id", "Assembler");
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.debug.win32.tool.common.Id", "Common");
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.release.win32.tool.dsp.Id", "Dsp");
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.release.win32.tool.compiler.Id", "Compiler");
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.release.win32.tool.assembler.Id", "Assembler");
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.release.win32.tool.common.Id", "Common");
        // EXE
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.debug.win32.tool.dsp.Id", "Dsp");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.debug.win32.tool.compiler.Id", "Compiler");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.debug.win32.tool.assembler.Id", "Assembler");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.debug.win32.tool.linker.Id", "Linker");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.debug.win32.tool.convertor.Id", "Converter");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.debug.win32.tool.common.Id", "Common");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.hardwaredebug.win32.tool.dsp.Id", "Dsp");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.hardwaredebug.win32.tool.compiler.Id", "Compiler");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.hardwaredebug.win32.tool.assembler.Id", "Assembler");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.hardwaredebug.win32.tool.linker.Id", "Linker");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.hardwaredebug.win32.tool.convertor.Id", "Converter");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.hardwaredebug.win32.tool.common.Id", "Common");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.release.win32.tool.dsp.Id", "Dsp");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.release.win32.tool.compiler.Id", "Compiler");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.release.win32.tool.assembler.Id", "Assembler");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.release.win32.tool.linker.Id", "Linker");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.release.win32.tool.convertor.Id", "Converter");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.release.win32.tool.common.Id", "Common");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.customdebug.win32.tool.dsp.Id", "Dsp");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.customdebug.win32.tool.compiler.Id", "Compiler");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.customdebug.win32.tool.assembler.Id", "Assembler");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.customdebug.win32.tool.linker.Id", "Linker");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.customdebug.win32.tool.convertor.Id", "Converter");
        result.putIfAbsent("com.velrator.cdt.ccrl.exe.customdebug.win32.tool.common.Id", "Common");
        // LIB
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.debug.win32.tool.librarian.Id", "Librarian");
        result.putIfAbsent("com.velrator.cdt.ccrl.lib.release.win32.tool.librarian.Id", "Librarian");

        return Collections.unmodifiableMap(result);
    }

    /**
     * Groups options by tool base ID. Each value is the fixed-size list view that Arrays.asList
     * gives over the tool's option array. If two filtered tools share a base ID, the later tool's
     * options replace the earlier entry.
     */
    public Map<String, List<IOption>> processOptionForTool(IConfiguration config) {
        Map<String, List<IOption>> listOptions = new HashMap<>();

        ITool[] toolsList = config.getFilteredTools();

        // Only the tools that getFilteredTools returns for this configuration are included.
        for (ITool tool : toolsList) {
            listOptions.put(tool.getBaseId(), Arrays.asList(tool.getOptions()));
        }

        return listOptions;
    }

    /**
     * Returns null for any ID not in the table; subCalculateOptionSettings then returns at once,
     * so such tools produce no settings.
     */
    public static String getNewToolId(String oldToolId) {
        return mapConfigList.get(oldToolId);
    }

    public static void subCalculateOptionSettings(List<IPGBuildSetting<?>> settings, List<LegacyDataOption> optionsData, String toolId,
            LegacyProjectCalculateUtilities legacyProjectCalculateUltilites, VelratorCCRLLegacyProjectConversionModel projectModel,
            String configName, boolean isProjectLevel) {
        // A null name means the tool is not recognised. Without this check, the string switches
        // below would throw.
        if (toolId == null) {
            return;
        }
        // Looked up once and reused for every remaining option in the generic loop at the end.
        LegacyToolObject legacyToolObject = getLegacyTool(toolId, legacyProjectCalculateUltilites);

        // Each handler checks toolId itself and returns for other tools, so all of them are called
        // unconditionally. MISRA handling must precede the generic loop because it removes the
        // specification entries and rewrites rule values in optionsData.
        setDefaultValueMisraCOpt(settings, optionsData, toolId, projectModel);
        setDefaultValueOunrollOpt(settings, optionsData, toolId);
        setDefaultValueOccupiedRAMOpt(settings, optionsData, toolId);
        setDefaultValueFormOpt(settings, optionsData, toolId);
        setDefaultValueEntryOpt(settings, optionsData, toolId, projectModel);
        setDefaultValueMdaOpt(settings, optionsData, toolId);

        // Linker message options
        setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.linker.option.warnToInfo",
                        "com.velrator.cdt.ccrl.linker.option.warnToInfo.specific", "com.velrator.cdt.ccrl.linker.option.numWarnToInfo" }),
                null, false);
        // Each list gives three IDs in order: the legacy enum option, the enum value suffix that
        // triggers the handler, and the companion option holding the message numbers. The null and
        // false calls only drop the enum and number pair when the "specific" value has an empty
        // number list.
        setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.linker.option.errorToWarn",
                        "com.velrator.cdt.ccrl.linker.option.errorToWarn.specific", "com.velrator.cdt.ccrl.linker.option.numErrorToWarn" }),
                null, false);
        setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.linker.option.infoWarnToError",
                        "com.velrator.cdt.ccrl.linker.option.infoWarnToError.specific",
                        "com.velrator.cdt.ccrl.linker.option.numInfoWarnToError" }),
                null, false);
        // The "all" variants add a change-all boolean setting and consume both the enum and number
        // entries. A legacy enum holds one value, so for each enum at most one of its "specific"
        // or "all" calls can match.
        setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.linker.option.warnToInfo",
                        "com.velrator.cdt.ccrl.linker.option.warnToInfo.all", "com.velrator.cdt.ccrl.linker.option.numWarnToInfo" }),
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfo", true);
        setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.linker.option.errorToWarn",
                        "com.velrator.cdt.ccrl.linker.option.errorToWarn.all", "com.velrator.cdt.ccrl.linker.option.numErrorToWarn" }),
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarn", true);
        setDefaultSpecificMessageValue(settings, optionsData, "Linker", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.linker.option.infoWarnToError",
                        "com.velrator.cdt.ccrl.linker.option.infoWarnToError.all",
                        "com.velrator.cdt.ccrl.linker.option.numInfoWarnToError" }),
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgError", true);

        // Converter message options
        setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.converter.option.warnToInfo",
                        "com.velrator.cdt.ccrl.converter.option.warnToInfo.specific",
                        "com.velrator.cdt.ccrl.converter.option.numWarnToInfo" }),
                null, false);
        setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.converter.option.errorToWarn",
                        "com.velrator.cdt.ccrl.converter.option.errorToWarn.specific",
                        "com.velrator.cdt.ccrl.converter.option.numErrorToWarn" }),
                null, false);
        setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.converter.option.infoWarnToError",
                        "com.velrator.cdt.ccrl.converter.option.infoWarnToError.specific",
                        "com.velrator.cdt.ccrl.converter.option.numInfoWarnToError" }),
                null, false);
        setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.converter.option.warnToInfo",
                        "com.velrator.cdt.ccrl.converter.option.warnToInfo.all", "com.velrator.cdt.ccrl.converter.option.numWarnToInfo" }),
                "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgInfo", true);
        setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.converter.option.errorToWarn",
                        "com.velrator.cdt.ccrl.converter.option.errorToWarn.all", "com.velrator.cdt.ccrl.converter.option.numErrorToWarn" }),
                "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgWarn", true);
        setDefaultSpecificMessageValue(settings, optionsData, "Converter", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.converter.option.infoWarnToError",
                        "com.velrator.cdt.ccrl.converter.option.infoWarnToError.all",
                        "com.velrator.cdt.ccrl.converter.option.numInfoWarnToError" }),
                "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.changeMsgError", true);

        // Librarian message options
        setDefaultSpecificMessageValue(settings, optionsData, "Librarian", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.librarian.option.warnToInfo",
                        "com.velrator.cdt.ccrl.librarian.option.warnToInfo.specific",
                        "com.velrator.cdt.ccrl.librarian.option.numWarnToInfo" }),
                null, false);
        setDefaultSpecificMessageValue(settings, optionsData, "Librarian", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.librarian.option.errorToWarn",
                        "com.velrator.cdt.ccrl.librarian.option.errorToWarn.specific",
                        "com.velrator.cdt.ccrl.librarian.option.numErrorToWarn" }),
                null, false);
        setDefaultSpecificMessageValue(settings, optionsData, "Librarian", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.librarian.option.infoWarnToError",
                        "com.velrator.cdt.ccrl.librarian.option.infoWarnToError.specific",
                        "com.velrator.cdt.ccrl.librarian.option.numInfoWarnToError" }),
                null, false);
        setDefaultSpecificMessageValue(settings, optionsData, "Librarian", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.librarian.option.warnToInfo",
                        "com.velrator.cdt.ccrl.librarian.option.warnToInfo.all", "com.velrator.cdt.ccrl.librarian.option.numWarnToInfo" }),
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgInfo", true);
        setDefaultSpecificMessageValue(settings, optionsData, "Librarian", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.librarian.option.errorToWarn",
                        "com.velrator.cdt.ccrl.librarian.option.errorToWarn.all", "com.velrator.cdt.ccrl.librarian.option.numErrorToWarn" }),
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgWarn", true);
        setDefaultSpecificMessageValue(settings, optionsData, "Librarian", toolId,
                Arrays.asList(new String[] { "com.velrator.cdt.ccrl.librarian.option.infoWarnToError",
                        "com.velrator.cdt.ccrl.librarian.option.infoWarnToError.all",
                        "com.velrator.cdt.ccrl.librarian.option.numInfoWarnToError" }),
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.changeMsgError", true);

        // Must run before the generic loop. That loop strips -nologo and -logo from the same
        // user-defined lists, and this step reads those tokens first.
        handleLogoRelatedOptionProcess(settings, optionsData, toolId);

        // Handle Linker Section Option for ccrl
        try {
            // A failed load of the linker section file is logged, and conversion continues without
            // a section setting.
            setDataLinkerSectionOption(projectModel.getProject(), configName, settings, optionsData, isProjectLevel, toolId);
        } catch (IOException ex) {
            CCRLMBPluginUtils.logException("", ex);
        }

        // Converts every entry that no earlier handler removed. A BuildException is logged per
        // option, so one bad option does not stop the rest.
        for (LegacyDataOption option : optionsData) {
            try {
                subProccessEachOption(settings, option, legacyToolObject);
            } catch (BuildException e) {
                CCRLMBPluginUtils.logException("", e);
            }
        }
    }

    /**
     * Only the converter and linker get a no-logo setting; every other tool name falls through
     * without adding one.
     */
    private static void handleLogoRelatedOptionProcess(List<IPGBuildSetting<?>> settings, List<LegacyDataOption> optionsData, String toolId) {
        switch (toolId) {
            case "Converter":
                handleLogoRelatedOptionSubprocess(settings, optionsData,
                        "com.velrator.cdt.ccrl.converter.option.userDefinedBefore",
                        "com.velrator.cdt.ccrl.converter.option.userDefined",
                        "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.noLogo");
                break;
            case "Linker":
                handleLogoRelatedOptionSubprocess(settings, optionsData,
                        "com.velrator.cdt.ccrl.linker.option.userDefinedBefore",
                        "com.velrator.cdt.ccrl.linker.option.userDefined",
                        "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.nologo");
                break;
            default:
                break;
        }
    }

    /**
     * Scans entries in list order, and each qualifying entry's result overwrites willTick, so the
     * last one decides. The user-defined-before option counts only until a non-empty user-defined
     * option has been seen. For example, a before entry ["-nologo"] followed by a user-defined
     * entry ["-O"] ends with willTick true. Exactly one boolean setting is always added.
     */
    private static void handleLogoRelatedOptionSubprocess(List<IPGBuildSetting<?>> settings, List<LegacyDataOption> optionsData,
            String legacyUserDefBeforeID, String legacyUserDefineID, String newUserDefineID) {
        boolean userDefAfterIsProcessed = false;
        boolean willTick = true;
        for (LegacyDataOption legacyDataOption : optionsData) {
            String baseId = legacyDataOption.getBaseId();
            // After the user-defined option is processed, a later before entry is ignored, but a
            // later user-defined entry is still read.
            if ((baseId.equalsIgnoreCase(legacyUserDefBeforeID) && !userDefAfterIsProcessed) || baseId.equalsIgnoreCase(legacyUserDefineID)) {
                // The returned pair is the tick state for this one entry, followed by the updated
                // processed flag.
                boolean[] checkNologoCommand = checkNologoCommand(legacyDataOption, baseId, legacyUserDefineID, userDefAfterIsProcessed);
                willTick = checkNologoCommand[0];
                userDefAfterIsProcessed = checkNologoCommand[1];
            }
        }
        MbsBooleanPGBuildSetting logoSetting = null;
        // willTick is cleared only by a trailing -nologo, which ticks the no-logo box.
        if (!willTick) {
            logoSetting = new MbsBooleanPGBuildSetting(newUserDefineID, true);
        } else {
            logoSetting = new MbsBooleanPGBuildSetting(newUserDefineID, false);
        }
        settings.add(logoSetting);
    }

    /**
     * Every call starts from true, so the result reflects only this entry's own list. Within it
     * the last -nologo or -logo token wins: ["-nologo", "-logo"] gives true and ["-logo",
     * "-nologo"] gives false. A non-list value counts as an empty list.
     */
    private static boolean[] checkNologoCommand(LegacyDataOption legacyDataOption, String baseId, String legacyUserDefineID,
            boolean userDefAfterIsProcessed) {
        boolean willTick = true;
        Object rawValue = legacyDataOption.getValue();
        ArrayList<?> valueArrayList = new ArrayList<>();
        // A non-list value leaves the empty list in place, so the loop does nothing and both flags
        // keep their incoming state.
        if (rawValue instanceof ArrayList<?>) {
            valueArrayList = (ArrayList) rawValue;
        }
        for (Object value : valueArrayList) {
            if (value instanceof String) {
                if (HYPHEN_NOLOGO.equals(value)) {
                    willTick = false;
                } else if (HYPHEN_LOGO.equals(value)) {
                    willTick = true;
                }
            }
            // Set inside the loop, so the processed flag turns true only when this is the
            // user-defined option and its list has at least one element.
            userDefAfterIsProcessed = (baseId.equalsIgnoreCase(legacyUserDefineID) || userDefAfterIsProcessed);
        }
        return new boolean[] { willTick, userDefAfterIsProcessed };
    }

    /**
     * Gives Linker projects created by an IDE older than 4.3.0 an explicit empty entry value when
     * the legacy data has none. Any exception, such as a malformed or missing version string, is
     * logged and no setting is added.
     */
    private static void setDefaultValueEntryOpt(List<IPGBuildSetting<?>> settings, List<LegacyDataOption> optionsData, String toolId,
            VelratorCCRLLegacyProjectConversionModel projectModel) {
        try {
            // The version is parsed before the tool check, so a malformed version is logged for
            // every tool, not just Linker.
            Version createdVersion = Version.parseVersion(projectModel.getProjectInfo().getIdeVersion());
            Version baseVersion = new Version(4, 3, 0);

            // For example, "4.2.5" compares below 4.3.0 and qualifies, while "4.3.0" and "5.0.0"
            // do not.
            if ("Linker".equalsIgnoreCase(toolId) && createdVersion.compareTo(baseVersion) < 0) {
                for (LegacyDataOption legacyDataOption : optionsData) {
                    if (legacyDataOption.getBaseId().endsWith("com.velrator.cdt.ccrl.linker.option.entryValue")) {
                        return;
                    }
                }
                // Added directly rather than through setStringOption. It then stays in the
                // settings even though its value is empty.
                settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entryValue", ""));
            }
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
    }

    /**
     * Adds the useMda setting for the Common tool only when the legacy data has no useMda option.
     * It is true exactly when some cpu option's value starts with the s2 prefix, so without a
     * matching cpu entry it is false.
     */
    private static void setDefaultValueMdaOpt(List<IPGBuildSetting<?>> settings, List<LegacyDataOption> optionsData, String toolId) {
        if (!"Common".equalsIgnoreCase(toolId)) {
            return;
        }
        boolean isCpuS2Used = false;
        for (LegacyDataOption legacyDataOption : optionsData) {
            // Returns as soon as a useMda entry appears, even if cpu entries were already seen, so
            // an explicit legacy value is left to the generic loop.
            if (legacyDataOption.getBaseId().startsWith("com.velrator.cdt.ccrl.common.option.useMda")) {
                return;
            }
            if (legacyDataOption.getBaseId().startsWith("com.velrator.cdt.ccrl.common.option.cpu")) {
                String value = legacyDataOption.getValue().toString();
                if (value.startsWith("com.velrator.cdt.ccrl.common.option.cpu.s2")) {
                    isCpuS2Used = true;
                }
            }
        }
        setDefaultValue(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.useMda", isCpuS2Used, 0);
    }

    /**
     * Maps a short tool name to the matching tool table from the calculate utilities; Librarian
     * uses the library tool. A name with no case leaves the result null.
     */
    private static LegacyToolObject getLegacyTool(String id, LegacyProjectCalculateUtilities legacyProjectCalculateUltilites) {
        LegacyToolObject legacyToolObject = null;
        switch (id) {
            case "Common":
                legacyToolObject = legacyProjectCalculateUltilites.getCommonTool();
                break;
            case "Assembler":
                legacyToolObject = legacyProjectCalculateUltilites.getAssemblerTool();
                break;
            case "Dsp":
                legacyToolObject = legacyProjectCalculateUltilites.getDspTool();
                break;
            case "Compiler":
                legacyToolObject = legacyProjectCalculateUltilites.getCompilerTool();
                break;
            case "Converter":
                legacyToolObject = legacyProjectCalculateUltilites.getConverterTool();
                break;
            case "Linker":
                legacyToolObject = legacyProjectCalculateUltilites.getLinkerTool();
                break;
            case "Librarian":
                legacyToolObject = legacyProjectCalculateUltilites.getLibraryTool();
                break;
        }
        return legacyToolObject;
    }

    /**
     * Each of the three setters checks typeValue itself, and their type groups do not overlap, so
     * at most one adds a setting. A type code outside all three groups adds nothing.
     */
    private static void setDefaultValue(List<IPGBuildSetting<?>> settings, String optionId, Object value, int typeValue) {
        setStringOption(settings, optionId, value, typeValue);
        setBooleanOption(settings, optionId, value, typeValue);
        setOthersOption(settings, optionId, value, typeValue);
    }

    /**
     * Handles string and enumerated types. The value must be a String or null. A non-empty string
     * is added after ${CONFIGDIR} rewriting, and null is always dropped. An empty string is
     * dropped except for the DSP section and linker entry-value options, which keep an explicit
     * empty value.
     */
    private static void setStringOption(List<IPGBuildSetting<?>> settings, String optionId, Object value, int typeValue) {
        if (typeValue == IOption.STRING || typeValue == IOption.ENUMERATED) {
            String stringValue = (String) value;
            if (stringValue != null && !stringValue.isEmpty()) {
                MbsStringPGBuildSetting commonStringOpt = new MbsStringPGBuildSetting(optionId, changeLocationPGBuildSetting(stringValue));
                settings.add(commonStringOpt);
            } else if (("com.velrator.cdt.managedbuild.velrator.ccrl.dsp.option.dspSection".equals(optionId)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.entryValue".equals(optionId)) && (stringValue != null)) {
                MbsStringPGBuildSetting commonStringOpt = new MbsStringPGBuildSetting(optionId, stringValue);
                settings.add(commonStringOpt);
            }
        }
    }

    /**
     * Accepts either a String or a Boolean. Boolean.valueOf gives true only for a case-insensitive
     * "true", so "yes" or "1" become false. IDs in abnormalBooleanOptList are stored inverted.
     */
    private static void setBooleanOption(List<IPGBuildSetting<?>> settings, String optionId, Object value, int typeValue) {
        if (typeValue == IOption.BOOLEAN) {
            boolean valueOpt = (value instanceof String) ? Boolean.valueOf((String) value) : (Boolean) value;
            MbsBooleanPGBuildSetting commonBooleanOpt;

            if (abnormalBooleanOptList.contains(optionId)) {
                commonBooleanOpt = new MbsBooleanPGBuildSetting(optionId, !valueOpt);
            } else {
                commonBooleanOpt = new MbsBooleanPGBuildSetting(optionId, valueOpt);
            }
            settings.add(commonBooleanOpt);
        }
    }
    /**
     * Sends every list-valued option type to setStringListOption and ignores any other type code.
     */
    private static void setOthersOption(List<IPGBuildSetting<?>> settings, String optionId, Object value, int typeValue) {
        // list-valued option types
        switch (typeValue) {
            case IOption.UNDEF_MACRO_FILES:
            case IOption.UNDEF_LIBRARY_FILES:
            case IOption.UNDEF_INCLUDE_FILES:
            case IOption.UNDEF_PREPROCESSOR_SYMBOLS:
            case IOption.UNDEF_INCLUDE_PATH:
            case IOption.STRING_LIST:
            case IOption.INCLUDE_PATH:
            case IOption.PREPROCESSOR_SYMBOLS:
            case IOption.INCLUDE_FILES:
            case IOption.LIBRARY_FILES:
            case IOption.MACRO_FILES:
                setStringListOption(settings, optionId, value);
                break;
            default:
                break;
        }
    }

    /**
     * Takes two input forms. A List is copied element by element with ${CONFIGDIR} rewriting, and
     * an empty list is dropped except for the linker ROM option, which keeps an explicit empty
     * list. Any other value is parsed as the text of a list.
     */
    private static void setStringListOption(List<IPGBuildSetting<?>> settings, String optionId, Object value) {
        if (value instanceof List<?>) {
            ArrayList<String> valueList = (ArrayList<String>) value;
            String[] stockArr = new String[valueList.size()];
            for (int i = 0; i < valueList.size(); i++) {
                stockArr[i] = changeLocationPGBuildSetting(valueList.get(i));
            }

            if ((stockArr.length != 0) || ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.rom".equals(optionId))) {
                MbsStringListPGBuildSetting commonStringListOpt = new MbsStringListPGBuildSetting(optionId, stockArr, false);
                settings.add(commonStringListOpt);
            }
        } else {
            // Trims the text, removes brackets and double quotes, then splits on single spaces.
            // For example, the text [\"a\" \"b\"] becomes the two entries a and b, and a path
            // containing a space is split into two entries.
            String[] strArray = ((String) value).trim().replaceAll("[\\[\\]]", "").replaceAll("\"", "").split(" ");
            if (strArray.length != 0) {
                for (int i = 0; i < strArray.length; i++) {
                    strArray[i] = changeLocationPGBuildSetting(strArray[i]);
                }
                MbsStringListPGBuildSetting commonStringListOpt = new MbsStringListPGBuildSetting(optionId, strArray, false);
                settings.add(commonStringListOpt);
            }
        }
    }

    /**
     * Looks the entry up in the tool's normal value table, ignoring case, and skips entries that
     * have no table row. The row's abnormal and enum flags choose one of three conversions: an
     * enum mapped to booleans, a direct copy of the value, or a lookup in the row's convertible
     * map.
     */
    private static void subProccessEachOption(List<IPGBuildSetting<?>> settings, LegacyDataOption option, LegacyToolObject legacyToolObject)
            throws BuildException {
        LegacyOptionObject legacyOptionObj = getLegacyOptionObject(legacyToolObject.getNormalValueList(), option.getBaseId());
        if (legacyOptionObj == null) {
            return;
        }
        String newID = legacyOptionObj.getNewId();
        if (legacyOptionObj.isAbnormalOption() && legacyOptionObj.isEnumType() && (legacyOptionObj.getConvertedType() == IOption.BOOLEAN)) {
            // enumerated legacy option converted into a boolean option
            String newSubBooleanId = legacyOptionObj.getConvertibleMap().get(option.getValue().toString());
            // The legacy enum value picks an entry in the convertible map. With an empty or "None"
            // new ID, the mapped text is itself an option ID, which is set to true. Otherwise it
            // is parsed as a boolean for newID, so only a mapped "true" sets it.
            if (newID.isEmpty() || "None".equalsIgnoreCase(newID)) {
                setDefaultValue(settings, newSubBooleanId, true, IOption.BOOLEAN);

            } else {
                setDefaultValue(settings, newID, Boolean.valueOf(newSubBooleanId), IOption.BOOLEAN);
            }
        } else if ((!legacyOptionObj.isAbnormalOption()) && (!legacyOptionObj.isEnumType())) {
            // handle for user after/before of Linker, Compiler, Converter
            if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userAfter".equals(newID)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.userBefore".equals(newID)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userAfter".equals(newID)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.userBefore".equals(newID)) {

                // For linker and converter user before/after lists, the logo tokens were already
                // turned into the no-logo setting by handleLogoRelatedOptionProcess. They are
                // removed here so they do not appear twice on the command line.
                ArrayList<?> optionValue = removeCommandNologo(option);
                setDefaultValue(settings, newID, optionValue, option.getValueType());
            } else if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userAfter".equals(newID)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.userBefore".equals(newID)) {
                // Must run before the setting is built, because it rewrites the list in option,
                // which getValue then reads. Recognised preprocessing tokens become dedicated
                // settings instead of free text.
                handleCompilerUserDefineOpts(option, settings);
                setDefaultValue(settings, newID, option.getValue(), option.getValueType());
            } else {
                setDefaultValue(settings, newID, option.getValue(), option.getValueType());
            }
        } else {
            // Convert the value through the option's convertible map
            int typeConvert = (legacyOptionObj.isAbnormalOption()) ? legacyOptionObj.getConvertedType() : IOption.STRING;

            // Non-abnormal enums convert to a string setting; abnormal rows use their converted
            // type. A legacy value with no map entry gives null, which the string setter drops.
            String value = legacyOptionObj.getConvertibleMap().get(option.getValue().toString());
            setDefaultValue(settings, newID, value, typeConvert);
        }

    }

    /**
     * ArrayList.remove(Object) removes only the first occurrence, so the loop repeats until none
     * remain. For example, ["-nologo", "-x", "-nologo"] becomes ["-x"]. The original list is
     * changed in place, and a non-list value yields a new empty list, which setStringListOption
     * then drops.
     */
    private static ArrayList<?> removeCommandNologo(LegacyDataOption option) {
        Object object = option.getValue();
        ArrayList<?> optionValue = new ArrayList<>();
        if (object instanceof ArrayList<?>) {
            optionValue = (ArrayList<?>) object;
        }
        while (optionValue.contains(HYPHEN_NOLOGO) || optionValue.contains(HYPHEN_LOGO)) {
            optionValue.remove(HYPHEN_NOLOGO);
            optionValue.remove(HYPHEN_LOGO);
        }
        return optionValue;
    }

    /**
     * The value must be an ArrayList of strings. Tokens are trimmed before matching, and each
     * recognised token is removed through the iterator, which avoids a
     * ConcurrentModificationException. Each match adds its own setting, so a repeated token adds
     * its setting again.
     */
    private static void handleCompilerUserDefineOpts(LegacyDataOption option, List<IPGBuildSetting<?>> settings) {
        ArrayList<String> userDefineOpts = (ArrayList<String>) option.getValue();

        Iterator<String> itr = userDefineOpts.iterator();
        while (itr.hasNext()) {
            String opt = itr.next();
            if ("-P".equals(opt.trim())) {
                setBooleanOption(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed", true,
                        IOption.BOOLEAN);
                itr.remove();
            } else if (opt.trim().startsWith("-prep_path=")) {
                setStringOption(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.preprocessedOutputDirectory",
                        "$(dir $@)", IOption.STRING);
                itr.remove();
            } else if (opt.trim().startsWith("-preprocess=")) {
                // Takes the text after the last '=', so "-preprocess=line" gives "line". Any comma
                // sets both the comment and line flags, as in "-preprocess=comment,line". Other
                // values set nothing, but the token is still removed.
                int valueIndex = opt.trim().lastIndexOf('=') + 1;
                String valuePart = opt.trim().substring(valueIndex);

                if (valuePart.contains(",")) {
                    setBooleanOption(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed.comment", true,
                            IOption.BOOLEAN);
                    setBooleanOption(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed.line", true,
                            IOption.BOOLEAN);
                } else if ("comment".equals(valuePart.trim())) {
                    setBooleanOption(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed.comment", true,
                            IOption.BOOLEAN);
                } else if ("line".equals(valuePart.trim())) {
                    setBooleanOption(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ouputPreprocessed.line", true,
                            IOption.BOOLEAN);
                }
                itr.remove();
            }
        }
        // Stores the same list object back, now without the consumed tokens, so the later
        // setDefaultValue call sees only the remaining user options.
        option.setValue(userDefineOpts);
    }

    /**
     * Runs only for the linker at project level. It loads the hidden per-configuration linker file
     * with EMF, serialises its section container, and stores the result as the linker section
     * string option. The autoSectionLayout entry is only searched for; it takes part in the
     * early-return test but not in the setting.
     */
    public static void setDataLinkerSectionOption(IProject project, String configName, List<IPGBuildSetting<?>> settings,
            List<LegacyDataOption> optionsData, boolean isProjectLevel, String toolId) throws IOException {
        if (!"linker".equalsIgnoreCase(toolId) || !isProjectLevel) {
            return;
        } else {
            LegacyDataOption autoLayoutSectionOptData = null;
            for (LegacyDataOption legacyDataOption : optionsData) {
                // Matches by suffix, so any ID ending in the auto-layout name counts; the first
                // such entry stops the search.
                if (legacyDataOption.getBaseId().endsWith("linker.option.autoSectionLayout")) {
                    autoLayoutSectionOptData = legacyDataOption;
                    break;
                }
            }

            // get linker file path
            String dotLinkerFilePath = getLinkerFilePath(project, configName);
            if (autoLayoutSectionOptData == null && dotLinkerFilePath.isEmpty()) {
                return;
            }

            // get container
            SectionContainer sectionContainer = getSectionContainer(dotLinkerFilePath);

            // get linker section data
            String linkerData = "";
            if (sectionContainer != null) {
                linkerData = LinkerSectionUtilities.getSerializeSections(sectionContainer);
            }
            // only set the option when there is section data

            if (!linkerData.isEmpty()) {
                // Goes through setStringOption, so ${CONFIGDIR} references in the serialised
                // sections are rewritten like any other string value.
                setStringOption(settings, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.section", linkerData, IOption.STRING);
            }
        }
    }

    /**
     * Removes spaces from the configuration name, prefixes it with a dot and appends "linker" with
     * no separator. For example, project location /ws/p with configuration "Hardware Debug" gives
     * /ws/p, the platform separator, then .HardwareDebuglinker.
     */
    private static String getLinkerFilePath(IProject project, String configName) {
        String projectPath = project.getLocation().toOSString();
        return projectPath + File.separator + '.' + configName.replace(" ", "") + "linker";
    }

    /**
     * Touching LinkerSectionPackage.eINSTANCE registers the section model package, so the file can
     * be parsed into its types. Any failure, such as a missing file, a parse error, empty contents
     * or a different root type, is logged and gives null. Only the first root object is used.
     */
    private static SectionContainer getSectionContainer(String dotFilePath) {
        try {
            LinkerSectionPackage.eINSTANCE.eClass();
            ResourceSet resSet = new ResourceSetImpl();
            Resource resource = resSet.getResource(URI.createFileURI(dotFilePath), true);

            return (SectionContainer) resource.getContents().get(0);
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return null;
    }

    /**
     * A linear scan is needed because keys are compared ignoring case. The first match in the
     * map's iteration order is returned, and null means no row.
     */
    private static LegacyOptionObject getLegacyOptionObject(Map<String, LegacyOptionObject> listData, String id) {
        for (Map.Entry<String, LegacyOptionObject> entry : listData.entrySet()) {
            if (entry != null && entry.getKey().equalsIgnoreCase(id)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Compiler only. The toolchain version string is read, or left empty when there is no
     * toolchain, and a MISRA specification setting is derived from it. The setting and the rule
     * rewriting apply only when a toolchain exists. The legacy specification and display-rule
     * entries are removed from optionsData either way.
     */
    public static void setDefaultValueMisraCOpt(List<IPGBuildSetting<?>> settings, List<LegacyDataOption> optionsData, String toolId,
            VelratorCCRLLegacyProjectConversionModel projectModel) {
        if (!("Compiler".equalsIgnoreCase(toolId))) {
            return;
        }

        // get toolchain version for check valid rules
        IToolchainInstance toolchainInstance = projectModel.getToolchain();
        String version = "";
        if (toolchainInstance != null) {
            version = toolchainInstance.getVersion().getVersionString();
        }

        // set new misra option to project
        MbsStringPGBuildSetting misraCOpt = setCheckSourceByMisraCOption(optionsData, version);

        // only applied when a toolchain is available
        if (misraCOpt != null && toolchainInstance != null) {
            settings.add(misraCOpt);
            // remove invalid Misra rules
            removeInvalidMisraRule(optionsData, misraCOpt, toolchainInstance);
        }
    }

    /**
     * Chooses the MISRA setting in order. A display rule ending in "none", or a specification with
     * no display rule, gives "no". Otherwise a specification ending in misra2004 gives 2004 and
     * any other specification gives 2012. A display rule alone picks 2012 from toolchain v1.02
     * onwards and 2004 before it. With neither value, or no version, the result is null.
     */
    private static MbsStringPGBuildSetting setCheckSourceByMisraCOption(List<LegacyDataOption> optionsData, String toolchainVersion) {
        MbsStringPGBuildSetting misraCOpt = null;
        // get legacy options data of misra option
        LegacyDataOption[] misraCSpecOptions = getMisraCSpecLegacyOptions(optionsData);
        String misraCSpecificationValue = "";

        // remove misraCSpec option if it exists
        if (misraCSpecOptions[0] != null) {
            // Removing the consumed entries keeps the generic loop from converting the
            // specification and display rule a second time.
            misraCSpecificationValue = misraCSpecOptions[0].getValue().toString();
            optionsData.remove(misraCSpecOptions[0]);
        }

        // remove DisplayRule option if it exists
        String misraDisplayRule = "";
        if (misraCSpecOptions[1] != null) {
            misraDisplayRule = misraCSpecOptions[1].getValue().toString();
            optionsData.remove(misraCSpecOptions[1]);
        }

        // no rule displayed: MISRA checking is off
        if (misraDisplayRule.endsWith("none") || (misraDisplayRule.isEmpty() && !misraCSpecificationValue.isEmpty())) {
            misraCOpt = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
                    "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.no");
        } else if (!misraCSpecificationValue.isEmpty()) {
            String mappingMisraVal = misraCSpecificationValue.endsWith("misra2004")
                    ? "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004"
                    : "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012";
            misraCOpt = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
                    mappingMisraVal);
        } else if (!misraDisplayRule.isEmpty() && !toolchainVersion.isEmpty()) {
            if (VelratorToolChainVersion.compareTwoToolchainVersion(toolchainVersion, "v1.02") >= 0) {
                misraCOpt = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
                        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2012");
            } else {
                misraCOpt = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC",
                        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.checkSourceByMisraC.misra2004");
            }
        }

        return misraCOpt;
    }


    /**
     * Returns a two-element array holding the specification entry and then the display-rule entry.
     * Either may be null, and when several IDs end with the same suffix the last one wins.
     */
    private static LegacyDataOption[] getMisraCSpecLegacyOptions(List<LegacyDataOption> optionsData) {
        LegacyDataOption misraCSpecificationOption = null;
        LegacyDataOption misraDisplayRuleOption = null;
        // get legacy options data of misra option
        for (LegacyDataOption option : optionsData) {
            if (option.getBaseId().endsWith("misraCSpecification")) {
                misraCSpecificationOption = option;
            }
            if (option.getBaseId().endsWith("misraDisplayRule")) {
                misraDisplayRuleOption = option;
            }
        }

        return new LegacyDataOption[] { misraCSpecificationOption, misraDisplayRuleOption };
    }
    /**
     * True when the option ID ends with any suffix in misraRuleList.
     */
    private static boolean isUpdateValidMisraValue(String optionId) {
        boolean result = false;
        for (String rule : misraRuleList) {
            if (optionId.endsWith(rule)) {
                return true;
            }
        }
        return result;
    }

    /**
     * For each rule-list entry, passes the rule name, which is the text after the last '.'. Also
     * passed are the chosen MISRA specification value, the toolchain type ID and version, the
     * current value, and a pattern matching rule numbers such as "8.4". The entry's value is
     * replaced by the result, so the generic loop later converts only rules the utility keeps.
     */
    private static void removeInvalidMisraRule(List<LegacyDataOption> optionsData, MbsStringPGBuildSetting misraCOpt,
            IToolchainInstance toolchainInstance) {
        if (misraRuleList.isEmpty()) {
            createMisraRuleList();
        }

        for (LegacyDataOption legacyDataOption : optionsData) {
            if (isUpdateValidMisraValue(legacyDataOption.getBaseId())) {
                String newVal = VelratorMisraUtilities.getInstance().getValidMisraRule(
                        legacyDataOption.getBaseId().substring(legacyDataOption.getBaseId().lastIndexOf('.') + 1),
                        misraCOpt.getValue(), toolchainInstance.getTypeId(), toolchainInstance.getVersion().getVersionString(),
                        legacyDataOption.getValue().toString(), "[0-9]+\\.[0-9]+");
                legacyDataOption.setValue(newVal);
            }
        }
    }

    /**
     * Compiler only. The first ounroll entry becomes a numeric value setting plus an on/off enum:
     * "0" gives no, "2" gives yes, an empty string gives only the empty value, and any other
     * string keeps its value with yes. For example, "4" gives OunrollValue "4" and Ounroll.yes.
     * The value must be a String, and the entry is then removed.
     */
    public static void setDefaultValueOunrollOpt(List<IPGBuildSetting<?>> settings, List<LegacyDataOption> optionsData, String toolId) {
        if (!"Compiler".equalsIgnoreCase(toolId)) {
            return;
        }
        LegacyDataOption legacyOunrollDataOption = null;
        for (LegacyDataOption legacyDataOption : optionsData) {
            if (legacyDataOption.getBaseId().endsWith("com.velrator.cdt.ccrl.compiler.option.ounroll")) {
                legacyOunrollDataOption = legacyDataOption;
                break;
            }
        }
        if (legacyOunrollDataOption != null) {
            String ounrollValue = (String) legacyOunrollDataOption.getValue();
            MbsStringPGBuildSetting ounrollNewOpt;
            MbsStringPGBuildSetting ounrollEnumNewOpt = null;
            // set value, enum option
            switch (ounrollValue) {
                case "0":
                    ounrollNewOpt = new MbsStringPGBuildSetting("com.velrator.cdt.ccrl.compiler.option.OunrollValue", "0");
                    ounrollEnumNewOpt = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll",
                            "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.no");
                    break;
                case "2":
                    ounrollNewOpt = new MbsStringPGBuildSetting("com.velrator.cdt.ccrl.compiler.option.OunrollValue", "2");
                    ounrollEnumNewOpt = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll",
                            "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.yes");
                    break;
                case "":
                    ounrollNewOpt = new MbsStringPGBuildSetting("com.velrator.cdt.ccrl.compiler.option.OunrollValue", "");
                    break;
                default:
                    ounrollNewOpt = new MbsStringPGBuildSetting("com.velrator.cdt.ccrl.compiler.option.OunrollValue", ounrollValue);
                    ounrollEnumNewOpt = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll",
                            "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.Ounroll.yes");
            }
            settings.add(ounrollNewOpt);
            if (ounrollEnumNewOpt != null) {
                settings.add(ounrollEnumNewOpt);
            }
            optionsData.remove(legacyOunrollDataOption);
        }
    }

    /**
     * Linker only. Seven legacy values map to three RAM areas. The values ending in "w" map to the
     * same area as the value without it, and they also set RAMsection true. For example,
     * occupiedRAM.ocdtrw gives RAMarea.ocdtr plus RAMsection. The entry is removed even when its
     * value is unknown.
     */
    public static void setDefaultValueOccupiedRAMOpt(List<IPGBuildSetting<?>> settings, List<LegacyDataOption> optionsData, String toolId) {
        if (!"Linker".equalsIgnoreCase(toolId)) {
            return;
        }
        LegacyDataOption legacyOccupiedRamDataOption = null;
        for (LegacyDataOption legacyDataOption : optionsData) {
            if (legacyDataOption.getBaseId().endsWith("com.velrator.cdt.ccrl.linker.option.occupiedRAM")) {
                legacyOccupiedRamDataOption = legacyDataOption;
                break;
            }
        }
        if (legacyOccupiedRamDataOption != null) {
            String occupiedRamData = (String) legacyOccupiedRamDataOption.getValue();
            MbsStringPGBuildSetting ramArea = null;
            MbsBooleanPGBuildSetting ramSectionOpt = null;
            switch (occupiedRamData) {
                case "com.velrator.cdt.ccrl.linker.option.occupiedRAM.none":
                    ramArea = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea",
                            "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.none");
                    break;
                case "com.velrator.cdt.ccrl.linker.option.occupiedRAM.self":
                    ramArea = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea",
                            "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.self");
                    break;
                case "com.velrator.cdt.ccrl.linker.option.occupiedRAM.ocdtr":
                    ramArea = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea",
                            "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.ocdtr");
                    break;
                case "com.velrator.cdt.ccrl.linker.option.occupiedRAM.ocdhpi":
                    ramArea = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea",
                            "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.ocdhpi");
                    break;
                case "com.velrator.cdt.ccrl.linker.option.occupiedRAM.selfw":
                    ramArea = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea",
                            "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.self");
                    ramSectionOpt = new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMsection", true);
                    break;
                case "com.velrator.cdt.ccrl.linker.option.occupiedRAM.ocdhpiw":
                    ramArea = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea",
                            "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.ocdhpi");
                    ramSectionOpt = new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMsection", true);
                    break;
                case "com.velrator.cdt.ccrl.linker.option.occupiedRAM.ocdtrw":
                    ramArea = new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea",
                            "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMarea.ocdtr");
                    ramSectionOpt = new MbsBooleanPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.RAMsection", true);
                    break;
                default:
                    break;
            }
            // An unknown value leaves ramArea null, and then no RAM area setting is added.
            if (ramArea != null) {
                settings.add(ramArea);
            }
            if (ramSectionOpt != null) {
                settings.add(ramSectionOpt);
            }
            optionsData.remove(legacyOccupiedRamDataOption);
        }
    }

    /**
     * Librarian only. When the legacy data has no form option, the system-library form is added as
     * the default; an existing form entry is left for the generic loop to convert.
     */
    public static void setDefaultValueFormOpt(List<IPGBuildSetting<?>> settings, List<LegacyDataOption> optionsData, String toolId) {
        if (!"Librarian".equalsIgnoreCase(toolId)) {
            return;
        }
        for (LegacyDataOption legacyDataOption : optionsData) {
            if (legacyDataOption.getBaseId().endsWith("com.velrator.cdt.ccrl.librarian.option.form")) {
                return;
            }
        }
        settings.add(new MbsStringPGBuildSetting("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form",
                "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.sysLib"));
    }

    /**
     * Works only when toolIdCompare equals toolId, ignoring case, and the enum entry exists and
     * its value ends with the trigger suffix. When both an enum ID and a number ID match several
     * entries, the last one wins. With needSetValue, a true boolean is added and both entries are
     * removed. Otherwise both are removed only when the number entry exists and is empty. A
     * non-empty list such as "100" keeps both entries for generic conversion.
     */
    public static void setDefaultSpecificMessageValue(List<IPGBuildSetting<?>> settings, List<LegacyDataOption> optionsData,
            String toolIdCompare, String toolId, List<String> arrayParameters, String newBooleanIdOpt, boolean needSetValue) {
        if (!toolIdCompare.equalsIgnoreCase(toolId)) {
            return;
        }

        LegacyDataOption legacyEnumData = null;
        LegacyDataOption legacyStringData = null;
        for (LegacyDataOption legacyDataOption : optionsData) {
            if (legacyDataOption.getBaseId().endsWith(arrayParameters.get(0))) {
                legacyEnumData = legacyDataOption;
            }
            if (legacyDataOption.getBaseId().endsWith(arrayParameters.get(2))) {
                legacyStringData = legacyDataOption;
            }
        }
        if (legacyEnumData == null) {
            return;
        }
        // Both values are cast to String, so these legacy entries must hold string values.
        if (((String) legacyEnumData.getValue()).endsWith(arrayParameters.get(1))) {
            if (needSetValue) {
                settings.add(new MbsBooleanPGBuildSetting(newBooleanIdOpt, Boolean.valueOf(true)));
                if (legacyStringData != null) {
                    optionsData.remove(legacyStringData);
                }
                optionsData.remove(legacyEnumData);
            } else if ((legacyStringData != null) && (((String) legacyStringData.getValue()).isEmpty())) {
                optionsData.remove(legacyStringData);
                optionsData.remove(legacyEnumData);
            }
        }
    }
    /**
     * Walks the CPU catalog that TargetXmiHelper returns, going from CPU type to pin count, then
     * CPU, then device. It returns the first device whose short name matches ignoring case, and
     * null when the catalog is empty or nothing matches.
     */
    private static Device getDevice(String deviceShortName) {
        Collection<CpuType> cpuTypeList = TargetXmiHelper.fetchCPUObject("Velrator_CCRL");
        if (cpuTypeList.isEmpty()) {
            return null;
        }
        Device found;
        for (CpuType type : cpuTypeList) {
            for (PinCount pinCountList : type.getPinCount()) {
                found = getDeviceFromCpu(pinCountList.getCpu(), deviceShortName);
                if (found != null) {
                    return found;
                }
            }
        }

        return null;
    }

    /**
     * Searches every device of every CPU in the list and returns the first case-insensitive
     * short-name match, or null.
     */
    private static Device getDeviceFromCpu(EList<Cpu> cpuList, String debugName) {
        for (Cpu cpu : cpuList) {
            for (Device dev : cpu.getDevice()) {
                if (debugName.equalsIgnoreCase(dev.getShortName())) {
                    return dev;
                }
            }
        }

        return null;
    }

    /**
     * Rewrites both the bare ${CONFIGDIR} form and the ${CONFIGDIR: form into workspace-relative
     * per-configuration paths. For example, "${CONFIGDIR}/out" becomes
     * "${workspace_loc:/${ProjName}/${ConfigName}}/out". The bare form never contains the colon
     * form, so the two replacements do not interfere, and a null input becomes an empty string.
     */
    private static String changeLocationPGBuildSetting(String strValue) {
        if (strValue != null) {
            return strValue.replace("${CONFIGDIR}", "${workspace_loc:/${ProjName}/${ConfigName}}").replace("${CONFIGDIR:",
                    "${workspace_loc:/${ProjName}/${ConfigName}");
        }
        return "";
    }
}
