/*
 * Supplies CDT language settings (predefined macros, include paths and a forced include file) for
 * the CCRL toolchain, built from the managed build configuration of the project. getSettingEntries
 * takes the base provider's entries, copies them, and appends entries chosen by language id: C and
 * C++ get compiler macros plus header locations, and assembly gets only a version macro. The
 * macros come from the toolchain version, parsed with the OSGi Version class after letters are
 * stripped, and from the selected values of compiler and common options such as CPU, memory model,
 * char signedness and double size. The C and C++ macro builders catch and log any exception, so
 * entries added before a failure stay in the list.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.cdt.core.language.settings.providers.ILanguageSettingsProvider;
import org.eclipse.cdt.core.language.settings.providers.LanguageSettingsBaseProvider;
import org.eclipse.cdt.core.language.settings.providers.LanguageSettingsStorage;
import org.eclipse.cdt.core.settings.model.CIncludeFileEntry;
import org.eclipse.cdt.core.settings.model.CIncludePathEntry;
import org.eclipse.cdt.core.settings.model.CMacroEntry;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.core.settings.model.ICLanguageSettingEntry;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IResource;
import org.osgi.framework.Version;

public class VelratorCCRLToolchainBuiltinLanguageSettings
        extends LanguageSettingsBaseProvider implements ILanguageSettingsProvider {

    /**
     * Matches one ASCII letter; with replaceAll every letter anywhere in the version string is
     * removed, not only a leading one.
     */
    private static final String TOOLCHAIN_VERSION_PATTERN = "[a-zA-Z]";
    /**
     * These three ids are the only languages that get extra entries in setupPredefinedMacros; any
     * other id returns just the base provider's entries.
     */
    private static final String C_LANG_ID = "org.eclipse.cdt.core.gcc";
    private static final String CPP_LANG_ID = "org.eclipse.cdt.core.g++";
    private static final String ASM_LANG_ID = "org.eclipse.cdt.core.assembly";
    /**
     * Each element uses the NAME=VALUE form parsed by addCMarcoEntry and is only added for C++.
     * Elements without '=' such as "__nop()" become function-like macros with an empty body.
     * Elements like "__rolb(x, y)=x" become macros that expand to their first argument, and
     * "__get_psw()=0" expands to 0.
     */
    private static final List<String> EMBEDDED_FUNCTION = List.of("__DI()",
            "__EI()",
            "__halt()",
            "__stop()",
            "__brk()",
            "__nop()",
            "__rolb(x, y)=x",
            "__rorb(x, y)=x",
            "__rolw(x, y)=x",
            "__rorw(x, y)=x",
            "__mulu(x, y)=x",
            "__mului(x, y)=x",
            "__mulsi(x, y)=x",
            "__mulul(x, y)=x",
            "__mulsl(x, y)=x",
            "__divui(x, y)=x",
            "__divul(x, y)=x",
            "__remui(x, y)=x",
            "__remul(x, y)=x",
            "__macui(x, y, z)=x",
            "__macsi(x, y, z)=x",
            "__get_psw()=0",
            "__set_psw(x)",
            "__set1(x, y)",
            "__clr1(x, y)",
            "__not1(x, y)"
        );

    public VelratorCCRLToolchainBuiltinLanguageSettings() {
    }

    /**
     * Each constructor hands its arguments unchanged to LanguageSettingsBaseProvider; the entries
     * given here are what super.getSettingEntries returns before this class appends its own.
     */
    public VelratorCCRLToolchainBuiltinLanguageSettings(String id, String name) {
        super(id, name);
    }

    public VelratorCCRLToolchainBuiltinLanguageSettings(String id, String name, List<String> languages,
            List<ICLanguageSettingEntry> entries) {
        super(id, name, languages, entries);
    }

    public VelratorCCRLToolchainBuiltinLanguageSettings(String id, String name, List<String> languages,
            List<ICLanguageSettingEntry> entries, Map<String, String> properties) {
        super(id, name, languages, entries, properties);
    }

    @Override
    public List<ICLanguageSettingEntry> getSettingEntries(
            ICConfigurationDescription cfgDescription,
            IResource rc,
            String languageId) {

        // The base result can be null; proccessAddMarco treats that as an empty list.
        List<ICLanguageSettingEntry> entriesList = super.getSettingEntries(cfgDescription, rc,
                languageId);
        entriesList = proccessAddMarco(entriesList, cfgDescription, languageId);

        // getPooledList lets equal lists be shared across calls instead of holding a new copy for
        // each resource.
        return LanguageSettingsStorage.getPooledList(entriesList);
    }

    private List<ICLanguageSettingEntry> proccessAddMarco(
            List<ICLanguageSettingEntry> entriesList,
            ICConfigurationDescription cfgDescription,
            String languageId) {

        // A fresh ArrayList is built so the list returned by the base provider is never modified
        // by the additions below.
        List<ICLanguageSettingEntry> entriesProcessList = entriesList != null ? new ArrayList<>(entriesList) : new ArrayList<>();

        // Without a managed build configuration for the description, no macros or include entries
        // are added and only the base entries are returned.
        IConfiguration configuration = ManagedBuildManager.getConfigurationForDescription(
                cfgDescription);

        if (configuration != null) {
            // An empty version is passed so that each macro builder looks up the stored toolchain
            // version itself.
            setupPredefinedMacros(entriesProcessList, configuration, "", languageId);
        }

        return Collections.unmodifiableList(entriesProcessList);
    }

    private void setupPredefinedMacros(List<ICLanguageSettingEntry> entriesProcessList,
            IBuildObject configuration, String toolchainVersion, String languageId) {

        // For C the macros come first, then the "${TCINSTALL}/inc" include path and the builtin.h
        // include file, in that order.
        if (C_LANG_ID.equals(languageId)) {
            getCompilerPredefinedMacros(entriesProcessList, configuration, toolchainVersion);
            entriesProcessList.add(new CIncludePathEntry("${TCINSTALL}/inc", 0));
            entriesProcessList.add(new CIncludeFileEntry("${TCINSTALL}/inc/builtin.h",
                    2));
        } else if (CPP_LANG_ID.equals(languageId)) {
            getCompilerPredefinedMacrosForCpp(entriesProcessList, configuration, toolchainVersion);
            // The C++ library and clang header paths are added only when the comparison against
            // "V1.12" returns 1; otherwise C++ gets macros and no include entries.
            if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration,
                    "V1.12") == 1) {
                entriesProcessList.add(new CIncludePathEntry("${TCINSTALL}/inc/cxx/libcxx", 0));
                entriesProcessList.add(new CIncludePathEntry("${TCINSTALL}/inc/cxx/libcxxabi", 0));
                entriesProcessList.add(
                        new CIncludePathEntry("${TCINSTALL}/inc/cxx/ClangFront/clang/8.0.0/include",
                                0));
                entriesProcessList.add(
                        new CIncludeFileEntry("${TCINSTALL}/inc/cxx/ClangFront/clang/8.0.0/include/builtin.h",
                                2));
                entriesProcessList.add(new CIncludePathEntry("${TCINSTALL}/inc/cxx/newlib", 0));
            }
        } else if (ASM_LANG_ID.equals(languageId)) {
            getAssemblerPredefinedMacros(entriesProcessList, configuration, toolchainVersion);
        }
    }

    /**
     * Any exception, including one from an option lookup, stops the remaining steps and is logged.
     * For example, a failure while reading the CPU option means the signedness and double-size
     * macros are never added, while the four fixed macros and the version macros stay.
     */
    public void getCompilerPredefinedMacros(List<ICLanguageSettingEntry> entriesProcessList,
            IBuildObject configuration, String toolchainVersionValue) {
        try {
            addCMarcoEntry(entriesProcessList, "__VELRATOR__=1");
            addCMarcoEntry(entriesProcessList, "__RL78__=1");
            addCMarcoEntry(entriesProcessList, "__CCRL__=1");
            addCMarcoEntry(entriesProcessList, "__CCRL=1");

            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

            addMacroToolchainCompilerCCRL(toolchainVersionValue, currentConfig, configuration,
                    entriesProcessList, false);

            addCpuMacroCompilerCCRL(configuration, currentConfig, entriesProcessList);

            addCommonMarcoCompilerCCRL(configuration, currentConfig, entriesProcessList);

        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
    }

    /**
     * Same sequence as the C builder, except that the EMBEDDED_FUNCTION macros are added after the
     * fixed ones and the version step is told the language is C++.
     */
    public void getCompilerPredefinedMacrosForCpp(List<ICLanguageSettingEntry> entriesProcessList,
            IBuildObject configuration, String toolchainVersionValue) {
        try {
            addCMarcoEntry(entriesProcessList, "__VELRATOR__=1");
            addCMarcoEntry(entriesProcessList, "__RL78__=1");
            addCMarcoEntry(entriesProcessList, "__CCRL__=1");
            addCMarcoEntry(entriesProcessList, "__CCRL=1");
            for (String element : EMBEDDED_FUNCTION) {
                addCMarcoEntry(entriesProcessList, element);
            }

            IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);

            addMacroToolchainCompilerCCRL(toolchainVersionValue, currentConfig, configuration,
                    entriesProcessList, true);

            addCpuMacroCompilerCCRL(configuration, currentConfig, entriesProcessList);

            addCommonMarcoCompilerCCRL(configuration, currentConfig, entriesProcessList);

        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
        }
    }

    // Splits a "NAME=VALUE" definition into a macro entry; without '=' the value is empty.
    private void addCMarcoEntry(List<ICLanguageSettingEntry> entriesProcessList, String command) {
        // Only the first two pieces are used. "__rolb(x, y)=x" gives name "__rolb(x, y)" and value
        // "x", and "-U_WIN32" gives that whole string as the name with an empty value. Text after
        // a second '=' is dropped, and "NAME=" also gives an empty value, because split discards
        // trailing empty strings.
        String[] processCommand = command.split("=");
        if (processCommand.length > 1) {
            entriesProcessList.add(new CMacroEntry(processCommand[0], processCommand[1],
                    4));
        } else if (processCommand.length > 0) {
            entriesProcessList.add(
                    new CMacroEntry(processCommand[0], "", 4));
        }
    }

    private void addMacroToolchainCompilerCCRL(String toolchainVersionValue,
            IConfiguration currentConfig, IBuildObject configuration,
            List<ICLanguageSettingEntry> entriesProcessList, boolean isCppLanguage) {
        // If the caller passed an empty version, the one stored for the current configuration is
        // used. With no current configuration and an empty value, the whole block below is
        // skipped, so no version or standard macros are added.
        String toolchainVersion = toolchainVersionValue;

        if ((currentConfig != null) && toolchainVersion.isEmpty()) {
            toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);
        }

        if (!toolchainVersion.isEmpty()) {
            // Letters are removed before parsing so that org.osgi Version accepts the string. For
            // example "V1.12.00" becomes "1.12.00", which parses as major 1, minor 12 and micro 0
            // and gives "__VELRATOR_VERSION__=0x01120000". A version string that is still malformed
            // after this makes Version throw, and the caller catches and logs it.
            Version version = new Version(
                    toolchainVersion.replaceAll(TOOLCHAIN_VERSION_PATTERN, ""));
            int major = version.getMajor();
            int minor = version.getMinor();
            int micro = version.getMicro();

            String velratorVersionMacro = String.format("__VELRATOR_VERSION__=0x%02d%02d%02d00",
                    major, minor, micro);
            addCMarcoEntry(entriesProcessList, velratorVersionMacro);

            // For C++ the standard macros are fixed and do not depend on any option.
            if (isCppLanguage) {
                addCMarcoEntry(entriesProcessList, "__STDC_HOSTED__=1");
                addCMarcoEntry(entriesProcessList, "__cplusplus=201402L");
                addCMarcoEntry(entriesProcessList, "__STDC__=1");
            } else {
                // These three options are read from the configuration object passed in, not from
                // currentConfig.
                IOption ansiOption = VelratorToolUtilities.getOptionById(configuration,
                        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.ansi");
                IOption langOption = VelratorToolUtilities.getOptionById(configuration,
                        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC");
                IOption strictStdOption = VelratorToolUtilities.getOptionById(configuration,
                        "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.strictStd");
                try {
                    // True only when the language option selects plain C and the strict standard
                    // option is on.
                    boolean isUseLangC = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.c".equals(
                            langOption.getSelectedEnum())
                            && strictStdOption.getBooleanValue();
                    // The ansi option counts only on toolchain 1.1 or later. For example, version
                    // 1.0 with ansi on gives false, while 1.1 or 2.0 with ansi on gives true.
                    boolean isUseAnsi = ansiOption.getBooleanValue()
                            && ((major >= 2) || ((major == 1) && (minor >= 1)));
                    // A C99 selection takes precedence: it adds the 199901L value and skips the
                    // 199409L value, even when ansi or strict mode is on.
                    if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.langFileC.c99"
                            .equals(langOption.getSelectedEnum())) {
                        addCMarcoEntry(entriesProcessList, "__STDC_VERSION__=199901L");
                        addCMarcoEntry(entriesProcessList, "__STDC_HOSTED__=0");
                        addCMarcoEntry(entriesProcessList, "__STDC_IEC_559__=1");
                    } else if (isUseAnsi || isUseLangC) {
                        addCMarcoEntry(entriesProcessList, "__STDC_VERSION__=199409L");
                    }
                    // __STDC__ depends only on the two boolean options, not on the version. With
                    // toolchain 1.0, ansi on and no strict mode, __STDC__=1 is added but no
                    // __STDC_VERSION__.
                    if (ansiOption.getBooleanValue() || strictStdOption.getBooleanValue()) {
                        addCMarcoEntry(entriesProcessList, "__STDC__=1");
                    }
                } catch (BuildException e) {
                    // Caught here so that the version macro already added stays and the caller
                    // goes on to the CPU and common macros.
                    CCRLMBPluginUtils.logException("", e);
                }
            }

        }
    }

    private void addCpuMacroCompilerCCRL(IBuildObject configuration,
            IConfiguration currentConfig, List<ICLanguageSettingEntry> entriesProcessList)
            throws BuildException {
        // The CPU option is read from the resolved current configuration, while the memory model
        // below is read from the configuration passed in.
        IOption accosiatedMacrosOption = VelratorToolUtilities.getOptionById(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu");
        String selectedOptionID = accosiatedMacrosOption.getSelectedEnum();
        // Kept because selectedOptionID is reused for the memory model, and the auto case still
        // needs the CPU choice.
        String cpuSelectedOption = selectedOptionID;
        if ("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s1".equals(selectedOptionID)) {
            addCMarcoEntry(entriesProcessList, "__RL78_S1__=1");
        } else if ("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s2".equals(selectedOptionID)) {
            addCMarcoEntry(entriesProcessList, "__RL78_S2__=1");
        } else if ("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s3".equals(selectedOptionID)) {
            addCMarcoEntry(entriesProcessList, "__RL78_S3__=1");
        }

        accosiatedMacrosOption = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.memoryModel");
        selectedOptionID = accosiatedMacrosOption.getSelectedEnum();
        if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.memoryModel.small".equals(selectedOptionID)) {
            addCMarcoEntry(entriesProcessList, "__RL78_SMALL__=1");
        } else if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.memoryModel.medium"
                .equals(selectedOptionID)) {
            addCMarcoEntry(entriesProcessList, "__RL78_MEDIUM__=1");
        } else if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.memoryModel.auto"
                .equals(selectedOptionID)) {
            if ("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s1".equals(cpuSelectedOption)) {
                addCMarcoEntry(entriesProcessList, "__RL78_SMALL__=1");
            } else if ("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s2".equals(cpuSelectedOption)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s3".equals(cpuSelectedOption)) {
                addCMarcoEntry(entriesProcessList, "__RL78_MEDIUM__=1");
            }
        }
    }

    private void addCommonMarcoCompilerCCRL(IBuildObject configuration,
            IConfiguration currentConfig, List<ICLanguageSettingEntry> entriesProcessList)
            throws BuildException {
        String id = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.signedChar";
        String subID = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.signedChar.signed";
        IOption accosiatedMacrosOption = VelratorToolUtilities.getOptionById(configuration, id);
        String selectedOptionID = accosiatedMacrosOption.getSelectedEnum();
        // Any selection other than the signed one, including no selection, gives the unsigned char
        // macro; exactly one of the two is always added when the lookup succeeds.
        if (subID.equals(selectedOptionID)) {
            addCMarcoEntry(entriesProcessList, "__SCHAR=1");
        } else {
            addCMarcoEntry(entriesProcessList, "__UCHAR=1");
        }

        id = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.signedBitField";
        subID = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.signedBitField.signed";
        accosiatedMacrosOption = VelratorToolUtilities.getOptionById(configuration, id);
        selectedOptionID = accosiatedMacrosOption.getSelectedEnum();
        if (subID.equals(selectedOptionID)) {
            addCMarcoEntry(entriesProcessList, "__SBIT=1");
        } else {
            addCMarcoEntry(entriesProcessList, "__UBIT=1");
        }

        id = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.farRom";
        accosiatedMacrosOption = VelratorToolUtilities.getOptionById(configuration, id);
        // The far ROM macro is added only when the boolean option is set, with nothing added
        // otherwise.
        if (accosiatedMacrosOption.getBooleanValue()) {
            addCMarcoEntry(entriesProcessList, "__FAR_ROM__=1");
        }

        id = "com.velrator.cdt.managedbuild.velrator.ccrl.option.dblSize";
        accosiatedMacrosOption = VelratorToolUtilities.getOptionById(configuration, id);
        // When the applicability calculator says the double-size option is disabled, its value is
        // ignored and 4-byte doubles are assumed. When enabled, true gives __DBL4 and false gives
        // __DBL8.
        if (accosiatedMacrosOption.getApplicabilityCalculator().isOptionEnabled(configuration, null,
                accosiatedMacrosOption)) {
            if (accosiatedMacrosOption.getBooleanValue()) {
                addCMarcoEntry(entriesProcessList, "__DBL4=1");
            } else {
                addCMarcoEntry(entriesProcessList, "__DBL8=1");
            }
        } else {
            addCMarcoEntry(entriesProcessList, "__DBL4=1");
        }

        // The conversion macros are considered only when the comparison against "v1.01" returns 1.
        // At most one is added, and a selection matching none of the three adds nothing.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, "v1.01") == 1) {
            id = "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.convertCC";
            accosiatedMacrosOption = VelratorToolUtilities.getOptionById(configuration, id);
            selectedOptionID = accosiatedMacrosOption.getSelectedEnum();
            if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.convertCC.ca78k0r"
                    .equals(selectedOptionID)) {
                addCMarcoEntry(entriesProcessList, "__CNV_CA78K0R__=1");
            } else if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.convertCC.nc30"
                    .equals(selectedOptionID)) {
                addCMarcoEntry(entriesProcessList, "__CNV_NC30__=1");
            } else if ("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.convertCC.iar"
                    .equals(selectedOptionID)) {
                addCMarcoEntry(entriesProcessList, "__CNV_IAR__=1");
            }

        }
    }

    /**
     * The entries here are in command-line form, so the name keeps the -D or -U prefix. For
     * example "-D_VELRATOR_VERSION_=0x..." becomes a macro entry with that whole prefix in its
     * name. The undefine list is added even when no configuration or version is found.
     */
    public void getAssemblerScandepPredefinedMacros(List<ICLanguageSettingEntry> allMacros,
            IBuildObject buildObject) {
        // The version macro needs both a current configuration and a non-empty stored version; the
        // undefine list below does not depend on either.
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(buildObject);

        if (currentConfig != null) {
            String toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);

            if (!toolchainVersion.isEmpty()) {
                // Nothing in this method catches the exception Version throws on a malformed
                // string, so it reaches the caller.
                Version version = new Version(
                        toolchainVersion.replaceAll(TOOLCHAIN_VERSION_PATTERN, ""));
                int major = version.getMajor();
                int minor = version.getMinor();
                int micro = version.getMicro();

                String velratorVersionMacro = String.format(
                        "-D_VELRATOR_VERSION_=0x%02d%02d%02d00", major, minor, micro);
                addCMarcoEntry(allMacros, velratorVersionMacro);
            }
        }

        // None of these contains '=', so each becomes a macro entry whose name is the whole string
        // and whose value is empty.
        String[] depMacros =
                new String[] { "-U_STDC_HOSTED_", "-U_WIN32", "-UWIN32", "-U_WIN32_", "-U_GNUC_",
                        "-U_GNUC_MINOR_", "-U_GNUC_PATCHLEVEL_" };
        String[] depMacroArray = depMacros;

        for (String depMacro : depMacroArray) {
            addCMarcoEntry(allMacros, depMacro);
        }
    }

    private void getAssemblerPredefinedMacros(List<ICLanguageSettingEntry> allMacros,
            IBuildObject buildObject, String toolchainVersionValue) {
        // Unlike the C and C++ paths, assembly gets no fixed macros; without a current
        // configuration nothing at all is added.
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(buildObject);

        if (currentConfig == null) {
            return;
        }

        // The version macro is added for assembly only when the comparison against "v1.01" returns
        // 1 and a version can be found.
        if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(currentConfig, "v1.01") == 1) {
            String toolchainVersion = toolchainVersionValue;
            if (toolchainVersion.isEmpty()) {
                toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);
            }

            if (!toolchainVersion.isEmpty()) {
                // No exception handling here: a malformed version makes Version throw out through
                // setupPredefinedMacros and getSettingEntries.
                Version version = new Version(
                        toolchainVersion.replaceAll(TOOLCHAIN_VERSION_PATTERN, ""));
                int major = version.getMajor();
                int minor = version.getMinor();
                int micro = version.getMicro();

                String velratorVersionMacro = String.format("__VELRATOR_VERSION__=0x%02d%02d%02d00",
                        major, minor, micro);
                addCMarcoEntry(allMacros, velratorVersionMacro);
            }
        }
    }
}
