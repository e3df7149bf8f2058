/*
 * Answers yes-or-no questions about a CCRL build configuration by reading the selected enum or
 * boolean values of converter, linker, compiler and librarian options looked up by id. Many checks
 * build on others. The hex, S-type and binary form checks and the related-linker message check
 * first require isOutputHexFile, which itself needs the absolute linker form. The library
 * generator checks chain together option availability, the toolchain version and the
 * apply-compiler-settings flag. Read errors are logged through the plug-in log and answered with
 * false, or an empty extension, instead of being thrown. Only
 * setRebuildForLibGenWithApplyCompilerSettingOption changes state, and only by marking the
 * librarian tool for rebuild.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentType;

/**
 * The application calculator utilities class contains methods to calculate the enable state
 * of build objects.
 */
public class CCRLApplicationCalculatorUtilities {
    /**
     * Returned by getOutputFileExtension; any linker output form other than the two library forms
     * and relocatable maps to the absolute extension.
     */
    private static final String DOT_LIB = ".lib";
    private static final String DOT_REL = ".rel";
    private static final String DOT_ABS = ".abs";

    /**
     * Utility class constructor.
     */
    private CCRLApplicationCalculatorUtilities() {
    }

    /**
     * True only when hex output is on (which needs the absolute linker form) and the converter
     * form is hex or S-type, ignoring case. Binary does not count here, unlike in
     * isTypeOfFormOptionConverter. Runtime exceptions as well as build errors are logged with an
     * empty message and give false.
     */
    public static boolean isHexOrStypeTypeOfForm(IBuildObject configuration) {
        try {
            IOption converterFormOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form");
            String converterFormEnum = converterFormOpt.getSelectedEnum();

            // to check in linker outputType field: output hex file is not checked -> return false
            if (!isOutputHexFile(configuration)) {
                return false;
            }

            if (!(converterFormEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex")
                    || converterFormEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype"))) {
                return false;
            }
            return true;
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

    /**
     * Same as isHexOrStypeTypeOfForm, except that binary form also qualifies. For example, binary
     * form with hex output on and the absolute linker form gives true, while the same settings
     * with the relocatable linker form give false.
     */
    public static boolean isTypeOfFormOptionConverter(IBuildObject configuration) {

        try {
            IOption converterFormOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form");
            String converterFormEnum = converterFormOpt.getSelectedEnum();

            // to check in linker outputType field: output hex file is not checked -> return false
            if (!isOutputHexFile(configuration)) {
                return false;
            }

            if (!(converterFormEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.hex")
                    || converterFormEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.stype") || converterFormEnum
                        .equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.form.binary"))) {
                return false;
            }
            return true;
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

    /**
     * True when the converter's related-linker message flag is on and hex output is enabled; when
     * the flag is off, hex output is not checked at all.
     */
    public static boolean isMsgRelatedLinkerChecked(IBuildObject configuration) {
        try {
            IOption msgRelatedLinkerOpt = VelratorToolUtilities.getOptionById(configuration,
                    "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.msgRelatedLinker");

            if (msgRelatedLinkerOpt.getBooleanValue() && isOutputHexFile(configuration)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

    /**
     * to check in linker optimize checkbox: custom -> return true
     */
    public static boolean isLinkerOptionOptimizeCustomUsed(IBuildObject configuration) {
        // Custom optimization only counts with the absolute linker form, so library or relocatable
        // output gives false whatever the optimize choice. Only BuildException is caught; other
        // exceptions reach the caller.
        IOption optimizeOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize");

        try {
            String optimizeEnum = optimizeOpt.getSelectedEnum();

            if (isAbsoluteTypeSelected(configuration)
                    && optimizeEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.optimize.custom")) {
                return true;
            } else {
                return false;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

    /**
     * to check in linker show list of combobox: custom -> return true
     */
    public static boolean isLinkerOptionShowCustomUsed(IBuildObject configuration) {
        // The custom show setting counts only while the list output flag is on; with the flag off
        // the show choice is ignored and the result is false.
        IOption showOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show");

        // check output list file is checked -> return true
        IOption listOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.list");

        try {
            String showEnum = showOpt.getSelectedEnum();

            if (listOpt.getBooleanValue() && showEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.show.custom")) {
                return true;
            } else {
                return false;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

    /**
     * to check if output type radiogroup is Absolute file -> return true
     */
    public static boolean isAbsoluteTypeSelected(IBuildObject configuration) {
        // Case is ignored here, while isOutputHexFile compares the value of the same option
        // exactly.
        IOption linkerFormOpt = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");

        try {
            String linkerFormEnum = linkerFormOpt.getSelectedEnum();

            if (linkerFormEnum.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute")) {
                return true;
            } else {
                return false;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

    /**
     * True for the default, size or speed optimization values, ignoring case; any other value, or
     * a read failure after it is logged, falls through to false.
     */
    public static boolean isDefaultOrSizeOrSpeedOptimizationUsed(IBuildObject configuration) {
        IOption compilerOptionOptimization = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization");

        try {
            String optimizationVal = compilerOptionOptimization.getSelectedEnum();

            if (optimizationVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.default")
                    || optimizationVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Osize")
                    || optimizationVal.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.optimization.Ospeed")) {
                return true;
            }
        } catch (BuildException e1) {
            CCRLMBPluginUtils.logException("", e1);
        }

        return false;
    }

    /**
     * Needs the vfInfo option's applicability calculator to report it enabled in this
     * configuration, and the option to hold its yes value. An absent option gives false without
     * logging.
     */
    public static boolean isMapOptimizationSelected(IConfiguration config) {
        IOption vfinfoOption = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo");
        try {
            if (vfinfoOption == null) {
                return false;
            }

            if (vfinfoOption.getApplicabilityCalculator().isOptionEnabled(config, vfinfoOption.getOptionHolder(), vfinfoOption)
                    && "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.vfInfo.yes".equalsIgnoreCase(vfinfoOption.getSelectedEnum())) {
                return true;
            }
            return false;
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("Error getting option value " + vfinfoOption, e);
            return false;
        }
    }

    /**
     * to check if current project is using level-2 inter-module build: yes -&gt; return true
     */
    public static boolean isLevel2SimBuild(IConfiguration currentConfig) {
        // Compares the intermodule optimization value exactly, so only level2 in that spelling
        // gives true. The level3 check below reads the same option.
        IOption mapOptimize = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization");
        try {
            if (mapOptimize == null) {
                return false;
            }
            return "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level2"
                    .equals(mapOptimize.getSelectedEnum());
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

    /**
     * Mirrors isLevel2SimBuild for the level3 value of the same option; a missing option or any
     * exception gives false.
     */
    public static boolean isLevel3SimBuild(IConfiguration currentConfig) {
        IOption optInterModule = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization");
        try {
            if (optInterModule == null) {
                return false;
            }
            return "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level3"
                    .equals(optInterModule.getSelectedEnum());
        } catch (Exception e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

    /**
     * Covers both the level2 and level3 values of the intermodule option in one call; the value is
     * read again for the second comparison.
     */
    public static boolean isCompilerWholeProgram(IConfiguration currentConfig) {
        boolean bWholeProgram = false;
        try {
            IOption optInterModule = VelratorToolUtilities.getOptionById(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization");
            if (optInterModule.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level2")
                    || optInterModule.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrl.compiler.option.intermoduleOptimization.level3")) {
                bWholeProgram = true;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        return bWholeProgram;
    }

    /**
     * To check if the converter outputHexFile checkbox is checked and the linker output type radiobutton is 'absolute' file: yes -&gt; return true.
     */
    public static boolean isOutputHexFile(IBuildObject configuration) {
        // Both options are read before deciding. For example, the checkbox on with relocatable
        // output gives false; only the checkbox on with the exact absolute value gives true.
        boolean enable = false;
        IOption optionOutputHexFile = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.converter.option.outputHexFile");
        IOption outputType = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form");
        try {
            enable = optionOutputHexFile.getBooleanValue();
            String outputTypeValue = outputType.getSelectedEnum();

            if (!enable || !outputTypeValue.equals("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.absolute")) {
                return false;
            } else {
                return true;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
            return false;
        }
    }

    // check Option is applicable
    public static boolean checkOptionIsEnable(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // A null applicability calculator is treated as not enabled, so an option without one
        // reports false here.
        IOptionApplicability optApplicability = option.getApplicabilityCalculator();
        if (optApplicability != null && optApplicability.isOptionEnabled(configuration, holder, option)) {
            return true;
        }

        return false;
    }

    /**
     * Either library form gives .lib, relocatable gives .rel, and every other value, including
     * null, gives .abs. A read failure leaves the empty string.
     */
    public static String getOutputFileExtension(IOption outputTypeOption) {
        String value = "";
        try {
            String outputTypeValue = outputTypeOption.getSelectedEnum();

            if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.sysLib".equals(outputTypeValue)
                    || "com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.userLib".equals(outputTypeValue)) {
                value = DOT_LIB;
            } else if ("com.velrator.cdt.managedbuild.velrator.ccrl.linker.option.form.relocatable".equals(outputTypeValue)) {
                value = DOT_REL;
            } else {
                value = DOT_ABS;
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }

        return value;
    }

    /**
     * Decides from the file name alone, through the platform's content type registry. Null or
     * empty names, and names with no registered type, give false.
     */
    public static boolean isCppSource(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }

        IContentType contentType = Platform.getContentTypeManager().findContentTypeFor(fileName);
        // Either the standard CDT C++ source content type or the Velrator-specific content type
        // counts as C++.
        if (contentType != null && (CCorePlugin.CONTENT_TYPE_CXXSOURCE.equals(contentType.getId())
                || "com.velrator.cdt.managedbuild.velrator.core.cpContentType".equals(contentType.getId()))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * check if Library Generator is used
     *
     * @param configuration The build object
     * @return <b>true</b> if the Library Generator is used
     */
    public static boolean isLibGenUsed(IBuildObject configuration) {
        // Needs the toolchain comparison against "v1.13" to return exactly 1; any other result
        // means the Library Generator counts as unused.
        boolean isVersion113 = VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v1.13") == 1;

        // Library projects are excluded first, then the version is tested, then option
        // availability; any failing condition gives false.
        if (!CCRLUtilities.isLibProject(configuration) && isVersion113 && isGenerateStandardLibAvailable(configuration)) {
            return true;
        }
        return false;
    }

    /** Check if the Generate Standard Library option is available
     *
     * @param configuration The build object
     * @return <b>true</b> if the Generate Standard Library option is available
     */
    public static boolean isGenerateStandardLibAvailable(IBuildObject configuration) {
        // Finds the librarian tool of the current configuration by its superclass id. With no tool
        // or no generate-standard option the answer is false. Any value other than the no choice,
        // including null, counts as available.
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        ITool libGen = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian");
        if (libGen != null) {
            IOption generateStandardLibOpt = libGen.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard");
            if (generateStandardLibOpt != null) {
                try {
                    String standardLibValue = generateStandardLibOpt.getSelectedEnum();
                    return !"com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.generateCStandard.no".equals(standardLibValue);
                } catch (BuildException e) {
                    CCRLMBPluginUtils.logException("Error getting selected enum of " + generateStandardLibOpt + " option", e);
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * check if Advanced Library Generator is used
     *
     * @param configuration The build object
     * @return <b>true</b> if Advanced Library Generator is used. It will return <b>false</b> if "Apply Compiler Option Settings" option is checked or Library Generator is not used
     */
    public static boolean isAdvancedLibGenUsed(IBuildObject configuration) {
        // Starts as false, so a missing tool or option, or a failed read, is treated as the flag
        // being unchecked.
        boolean isApplyCompilerSetting = false;
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        ITool tool = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian");
        // A configuration without the librarian tool has no option here, and the Library
        // Generator is then not used either.
        IOption applyCompilerSettingOpt = tool == null ? null : tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.applyCompilerOptionSettings");
        if (applyCompilerSettingOpt != null) {
            try {
                isApplyCompilerSetting = applyCompilerSettingOpt.getBooleanValue();
            } catch (BuildException e) {
                CCRLMBPluginUtils.logException("Error getting value of " + applyCompilerSettingOpt + " option", e);
            }
        }
        // For example, a non-library project on a matching toolchain, with the standard library
        // option set and the flag unchecked, gives true; checking the flag gives false.
        if (!isApplyCompilerSetting && isLibGenUsed(configuration)) {
            return true;
        }
        return false;
    }

    /**
     * @param config the build object
     *                Set rebuild if libGen is used and applyCompilerSettingOpt is true
     */
    public static void setRebuildForLibGenWithApplyCompilerSettingOption(IBuildObject config) {
        // Only marks the librarian for rebuild and never clears that state. Nothing happens
        // without the tool, when the Library Generator is unused, or when the
        // apply-compiler-settings flag is off.
        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(config);
        ITool libGen = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrl.base.librarian");
        if (libGen != null) {
            if (isLibGenUsed(config)) {
                //get the value of applyCompilerSettingOpt
                IOption applyCompilerSettingOpt = libGen
                        .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrl.librarian.option.applyCompilerOptionSettings");
                try {
                    if (applyCompilerSettingOpt.getBooleanValue()) {
                        libGen.setRebuildState(true);
                    }
                } catch (BuildException e) {
                    CCRLMBPluginUtils.logException("Error getting value of option", e);
                }
            }
        }
    }
}
