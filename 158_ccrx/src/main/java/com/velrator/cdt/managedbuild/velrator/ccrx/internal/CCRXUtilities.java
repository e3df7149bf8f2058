/*
 * Static helpers for the CCRX managed build that read and interpret CDT configuration options.
 * They decide whether MISRA checking options apply, work out which MISRA sub-option is active,
 * manage the C++ project nature, and load RTOS settings from the project's preference file. The
 * converter command line is built along one path: collectConverterCommands hands each option
 * either to handleSpecialOptionCommand, which filters by output type, or straight to
 * getConverterOptionCommand, which formats the option by its value type. Two static maps hold
 * shared state: the MISRA lookup table is filled on demand, and device builder attributes are
 * cached per device name.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.internal;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfiguration;
import com.velrator.cdt.devicesupport.devicedb.IDeviceDataService;
import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPgToolAttributes;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXPgToolData;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXRTOSInstance;
import com.velrator.cdt.managedbuild.velrator.ccrx.generator.CCRXRTOSVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorBuildUtilities;
import com.velrator.cdt.managedbuild.velrator.core.VelratorProjectLogObject;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionCommandGenerator;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.IToolChain;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public class CCRXUtilities {

  // Constants
  private static final List<String> CONNVERTER_SPECIAL_OPTION = Arrays.asList(
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.makeUploadDataOptions",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.hexFile",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.motorolaFile",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.binaryFile",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputFileDirectory",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.spaceValue",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCount",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCountMOT",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.FixRecordLengthAndAlign.value",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.s9Record",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOption",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcInitialValue",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget",
      "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.createUnfilledArea"
  );

  /**
   * Maps the selected enum ID of a MISRA rule option to the ID of the sub-option that holds its
   * rule list. It starts empty and is filled by getMisraEnableConditionData, so lookups should go
   * through that method rather than read this field directly.
   */
  private static final Map<String, String> MISRA_ENABLE_CONDITIONS_DATA = new ConcurrentHashMap<>();
  public static final String ECLIPSE_CC_NATURE = "org.eclipse.cdt.core.ccnature";

  /**
   * Caches builder attributes per device name for getBuilderOptionsAttributes. Being a HashMap, it
   * can store a null value for a device that has a configuration but no tool data; containsKey is
   * then true, so that device is not looked up again.
   */
  private static final Map<String, CCRXPgToolAttributes> DEVICE_BUILDER_OPTIONS = new HashMap<>();

  /**
   * Toolchain version threshold that lets CRC converter options apply to binary output.
   */
  private static final String TOOLCHAINV3POINT0 = "v3.0";

  private CCRXUtilities() {
  }

  /**
   * Returns the first filtered tool whose display name equals toolName exactly (case-sensitive),
   * or null when none matches.
   */
  public static ITool getToolByName(IConfiguration configuration, String toolName) {
    ITool tool = null;
    for (ITool t : configuration.getFilteredTools()) {
      if (t.getName().equals(toolName)) {
        tool = t;
        break;
      }
    }
    return tool;
  }

  /**
   * The version argument is the enum ID of a MISRA standard choice, and the method answers whether
   * that choice is the one in effect. A null configuration gives false. The toolchain checks come
   * first and run in order: the v1.02 test must precede the v2.04 test, because a toolchain that
   * passes it returns false before the v2.04 range can accept misra2004. For newer toolchains the
   * answer is taken from the checkSourceByMisraC selection.
   */
  public static boolean isMisraVisibleByVersion(IBuildObject object, String version) {
    IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(object);
    if (currentConfig == null) {
      return false;
    }
    // toolchain version v1.02 and earlier
    if ((VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(currentConfig, "v1.02") == 1)
        && VelratorToolUtilities.compareToolchainVersionMatch(currentConfig, "v1.02") == 0) {
      return false;
    }

    // toolchain version v2.04.xx and earlier
    if ((VelratorToolUtilities.compareToolchainVersionMatchOrEarlier(currentConfig, "v2.04") == 1)
        && VelratorToolUtilities.compareToolchainVersionMatch(currentConfig, "v2.04") == 0) {
      return "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC.misra2004".equals(version);
    }

    // If getSelectedEnum throws, optionID stays null and version.equals(null) yields false, so a
    // read failure counts as "not visible".
    IOption selectOption =
        VelratorToolUtilities.getOptionById(object, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.checkSourceByMisraC");
    String optionID = null;
    try {
      optionID = selectOption.getSelectedEnum();
    } catch (BuildException e) {
      CCRXMBPluginUtils.logException("", e);
    }
    return version.equals(optionID);
  }

  /**
   * Looks up the 2012 or 2004 rule option and reads its selected enum. That enum ID is mapped
   * through the condition table to a sub-option ID, and the sub-option is then looked up. For
   * example, a 2004 rule set to applySpec resolves to the misraApply option. The method returns
   * null when the selected enum has no table entry, or when any exception is caught and logged.
   */
  public static IOption getEnabledMisraSubOption(IBuildObject configuration, boolean isMisra2012) {
    IOption misraSubOption = null;
    IOption misraOption = null;
    try {
      if (isMisra2012) {
        misraOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule");
      } else {
        misraOption = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule");
      }
      // Get misra OptionID
      String misraEnumSelected = misraOption.getSelectedEnum();

      // Going through the getter rather than the field makes sure the table is filled before this
      // lookup.
      String misraSubOptionID = getMisraEnableConditionData().get(misraEnumSelected);
      if (null != misraSubOptionID) {
        misraSubOption = VelratorToolUtilities.getOptionById(configuration, misraSubOptionID);
      }
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }

    return misraSubOption;
  }

  /**
   * Runs putIfAbsent on every call, so the first call fills the table and later calls leave
   * existing entries unchanged. The table covers three rule options (2004, 2012 and display), each
   * with five choices. The live shared map is returned, so any change a caller makes is seen by
   * every later lookup.
   */
  public static Map<String, String> getMisraEnableConditionData() {
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applyAllFile",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraFile");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applySpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraApply");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.ignoreSpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraIgnore");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.applyRequiredSpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraRequiredAdd");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule.ignoreRequiredSpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraRequiredRemove");

    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applyAllFile",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012File");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applySpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Apply");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.ignoreSpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Ignore");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.applyRequiredSpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012RequiredAdd");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule.ignoreRequiredSpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012RequiredRemove");

    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.applyAllFile",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayFile");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.applySpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayApply");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.ignoreSpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayIgnore");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.applyRequiredSpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRequiredAdd");
    MISRA_ENABLE_CONDITIONS_DATA.putIfAbsent("com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule.ignoreRequiredSpec",
        "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRequiredRemove");
    return MISRA_ENABLE_CONDITIONS_DATA;
  }

  /**
   * Returns the string value of the active sub-option (its value serves for both enum and string
   * options). The result is null when no sub-option applies or when reading it fails. It resolves
   * the sub-option again through getEnabledMisraSubOption instead of taking one from the caller.
   */
  public static String getEnabledMisraSubOptionValue(IBuildObject configuration, boolean isMisra2012) {
    String misraSubOptionValue = null;
    try {
      IOption misraSubOption = getEnabledMisraSubOption(configuration, isMisra2012);
      if (null != misraSubOption) {
        misraSubOptionValue = misraSubOption.getStringValue(); // enum or string type
      }
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }
    return misraSubOptionValue;
  }

  /**
   * Pairs each rule option and its five sub-options for one MISRA standard with the matching
   * display option, through copyOptionValue. A misraType equal to "no" (any case) does nothing.
   * Any type containing "misra2004" uses the 2004 set, and every other type falls to the 2012 set.
   */
  public static void refreshCCRXDisplayMisraOption(IBuildObject configuration, IHoldsOptions holder, String misraType) {
    if ("no".equalsIgnoreCase(misraType)) {
      return;
    }

    if (misraType.contains("misra2004")) {
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2004Rule",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule");
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraFile",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayFile");
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraApply",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayApply");
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraIgnore",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayIgnore");
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraRequiredAdd",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRequiredAdd");
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraRequiredRemove",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRequiredRemove");
    } else {
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Rule",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRule");
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012File",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayFile");
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Apply",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayApply");
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012Ignore",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayIgnore");
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012RequiredAdd",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRequiredAdd");
      VelratorToolUtilities.copyOptionValue(configuration, holder, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misra2012RequiredRemove",
          "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.misraDisplayRequiredRemove");
    }
  }

  /**
   * Defaults to true, so a rule choice that needs no sub-option (no table entry) always counts as
   * specified. Otherwise the result is true only when the sub-option value is non-empty. For
   * example, applySpec with an empty misraApply gives false.
   */
  public static boolean isMisraRuleSpecified(IBuildObject configuration, boolean isMisra2012) {
    boolean result = true;
    IOption misraSubOption = getEnabledMisraSubOption(configuration, isMisra2012);
    if (null != misraSubOption) {
      String misraSubOptionValue = getEnabledMisraSubOptionValue(configuration, isMisra2012);
      result = !VelratorToolUtilities.isStringNullOrEmpty(misraSubOptionValue);
    }
    return result;
  }

  /**
   * True only when an RTOS instance is set, its name does not contain "None" (case-sensitive), and
   * its ID equals the single RTOS ID checked here.
   */
  public static boolean isUsedRtos(CCRXProjectGenerationModel pgModel) {
    IRtosInstance rtosInstance = pgModel.getRtosInstance();
    if ((rtosInstance != null) && !rtosInstance.getName().contains("None")) {
      if ("com.velrator.e2s.rtos".equals(rtosInstance.getId())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Check support code assist tool
   *
   * @param fPgModel
   * @param assistToolId
   * @return true if it supported, else return false
   */
  public static boolean checkSupportCodeAssistTool(CCRXProjectGenerationModel fPgModel, String assistToolId) {
    // Exact, case-sensitive membership test. A null tool array counts as not supported.
    String[] assistToolList = fPgModel.getCodeAssistTools();
    if (assistToolList != null) {
      List<String> codeAssistToolList = Arrays.asList(assistToolList);
      return codeAssistToolList.contains(assistToolId);
    }

    return false;
  }

  /**
   * Check empty code assist tool
   *
   * @param fPgModel
   * @return true if no code assist tool is set, else return false
   */
  public static boolean checkEmptyCodeAssistTool(CCRXProjectGenerationModel fPgModel) {
    // A null tool array is treated the same as an empty one and returns true.
    String[] assistToolList = fPgModel.getCodeAssistTools();
    if (assistToolList != null) {
      List<String> codeAssistToolList = Arrays.asList(assistToolList);
      return codeAssistToolList.isEmpty();
    }

    return true;
  }

  /**
   * Both tool IDs are checked and OR-ed together, so either one being present is enough to return
   * true.
   */
  public static boolean isNeedModifyOptionForCodeAssistTool(CCRXProjectGenerationModel pgModel) {
    boolean needModify = false;
    // support Smart Configurator
    needModify |= checkSupportCodeAssistTool(pgModel, "com.velrator.smc");
    // support Code Generator
    needModify |= checkSupportCodeAssistTool(pgModel, "com.velrator.cg.tool");
    return needModify;
  }

  /**
   *
   * @param project selected project
   * @param config selected default configuration
   * @return log data or null if can't capture through log data.
   */
  public static VelratorProjectLogObject getProjectLogData(IProject project, IConfiguration config) {
    // Falls back to the project's default configuration when config is null, and returns null if
    // neither is available. A BuildException partway through skips the remaining option reads but
    // still returns a partly filled object.
    IConfiguration configuration = config;
    if (config == null) {
      IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(project);
      configuration = (info != null) ? info.getDefaultConfiguration() : null;
    }

    if (configuration == null) {
      return null;
    }

    VelratorProjectLogObject logData = new VelratorProjectLogObject();
    try {
      IOption deviceOpt =
          VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName");
      if (deviceOpt != null) {
        logData.setDeviceName(deviceOpt.getStringValue());
      }
      IOption deviceGroupOpt =
          VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceFamily");
      if (deviceGroupOpt != null) {
        logData.setDeviceGroup(deviceGroupOpt.getStringValue());
      }

      IOption rtosNameOpt = null;
      IOption rtosVersionOpt = null;
      // Only the first filtered tool whose base ID matches supplies the RTOS options; the loop
      // stops there.
      ITool[] tools = configuration.getFilteredTools();
      for (ITool tool : tools) {
        if (tool.getBaseId().equals("com.velrator.cdt.managedbuild.velrator.ccrx.base.rtosConfig")) {
          rtosNameOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosName");
          rtosVersionOpt = tool.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosVersion");
          break;
        }
      }

      // A value of "none" in any case is treated as no RTOS, so the field is left unset.
      if (rtosNameOpt != null && !"none".equalsIgnoreCase(rtosNameOpt.getStringValue())) {
        logData.setRtosName(rtosNameOpt.getStringValue());
      }

      if (rtosVersionOpt != null && !"none".equalsIgnoreCase(rtosVersionOpt.getStringValue())) {
        logData.setRtosVersion(rtosVersionOpt.getStringValue());
      }

    } catch (BuildException e) {
      CCRXMBPluginUtils.logException(e.getMessage(), e);
    }

    // This step sits outside the try, so toolchain name and version are recorded even when reading
    // an option failed.
    IToolChain toolChain = configuration.getToolChain();
    if (toolChain != null) {
      logData.setTcName(toolChain.getName());
      logData.setTcVersion(ToolchainInfoStore.getToolchainVersion(configuration));
    }
    return logData;
  }

  /**
   * Check whether the optimization for external variables is set to inter module.
   *
   * @param configuration
   * @return
   */
  public static boolean isMapOptimizationSelected(IConfiguration configuration) {
    // True only when the selected enum is the inter-module choice. A missing option or a failed
    // read both give false.
    IOption mapOptimize = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables");
    try {
      if (mapOptimize == null) {
        return false;
      }
      return "com.velrator.cdt.managedbuild.velrator.ccrx.compiler.option.optimForExternalVariables.interModule".equals(mapOptimize.getSelectedEnum());

    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }
    return false;
  }

  /**
   * Reads the device name from the common tool's option. A BuildException is logged and turns into
   * an empty string.
   */
  public static String getDeviceName(IBuildObject configuration) {
    IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
    ITool common = VelratorToolUtilities.getToolBySuperClassId(currentConfig, "com.velrator.cdt.managedbuild.velrator.ccrx.base.common");
    IOption deviceOpt = common.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.deviceName");
    try {
      return deviceOpt.getStringValue();
    } catch (BuildException e) {
      CCRXMBPluginUtils.logException("", e);
    }
    return "";
  }

  /**
   * A CoreException from hasNature, such as for a project that is closed or missing, is logged and
   * treated as the nature being absent.
   */
  public static boolean hasCppNature(IProject project) {
    try {
      return project.hasNature(ECLIPSE_CC_NATURE);
    } catch (CoreException e) {
      CCRXMBPluginUtils.logException("", e);
    }
    return false;
  }

  /**
   * Appends the C++ nature without checking whether it is already present, so callers should test
   * hasCppNature first. The edited description only takes effect once it is passed back through
   * setDescription. Failures are logged and the project is left unchanged.
   */
  public static void addNatureCpp(IProject project, IProgressMonitor monitor) {
    try {
      IProjectDescription description = project.getDescription();
      String[] prevNatures = description.getNatureIds();
      List<String> newNatures = new ArrayList<>(Arrays.asList(prevNatures));
      newNatures.add(ECLIPSE_CC_NATURE);
      description.setNatureIds(newNatures.toArray(new String[newNatures.size()]));
      project.setDescription(description, monitor);
    } catch (CoreException e) {
      CCRXMBPluginUtils.logException("", e);
    }
  }

  /**
   * Only the first content type is examined. C source is always accepted. C++ source and the
   * custom content type are accepted only when the project also has the C++ nature; for example, a
   * cxxSource file in a plain C project returns false.
   */
  public static boolean isSupportCompilerSource(IProject project, IContentType[] contentType) {
    if ((contentType == null) || (contentType.length == 0)) {
      return false;
    }
    if ("org.eclipse.cdt.core.cSource".equals(contentType[0].getId()) || (hasCppNature(project) && ("org.eclipse.cdt.core.cxxSource".equals(contentType[0].getId())
        || "com.velrator.cdt.managedbuild.velrator.core.cpContentType".equals(contentType[0].getId())))) {
      return true;
    }
    return false;
  }

  /**
   * Does nothing unless the CCRX prefs file exists under .settings. The version object always gets
   * the fixed RTOS ID rather than the instance's own ID. When the preference values are
   * incomplete, the instance is the "None" placeholder and the version is built from it.
   */
  public static void handleRtosConfig(IProject project, CCRXProjectGenerationModel model) {
    if (getRtosPrefs(project) == null) {
      return;
    }
    CCRXRTOSInstance rtosInstance = getRtosInstanceFromPrefsInfo(project);
    model.setRtosInstance(rtosInstance);
    model.setRtosVersion(new CCRXRTOSVersion("com.velrator.e2s.rtos", rtosInstance.getName(), rtosInstance.getVersion(), rtosInstance.getPath()));
  }

  /**
   * Reads four values from the project-generation preference node. The instance is built only when
   * all four are non-null; otherwise a "None" instance with empty version and path is returned.
   */
  private static CCRXRTOSInstance getRtosInstanceFromPrefsInfo(IProject project) {
    String rtosNameSetting =
        VelratorBuildUtilities.getValueFromPGNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosName",
            "com.velrator.cdt.managedbuild.velrator.ccrx");
    String rtosVersionSetting =
        VelratorBuildUtilities.getValueFromPGNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosVersion",
            "com.velrator.cdt.managedbuild.velrator.ccrx");
    String rtosPathSetting =
        VelratorBuildUtilities.getValueFromPGNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosPath",
            "com.velrator.cdt.managedbuild.velrator.ccrx");
    String rtosId = VelratorBuildUtilities.getValueFromPGNode(project, "com.velrator.cdt.managedbuild.velrator.ccrx.rtosConfig.option.rtosId",
        "com.velrator.cdt.managedbuild.velrator.ccrx");
    // When the ID is missing or empty but a name exists, the ID is derived from the name. A name
    // other than RI600V4 maps to "", which is non-null, so a full instance is still built with an
    // empty ID.
    if ((rtosId == null || rtosId.isEmpty()) && (rtosNameSetting != null)) { //for the case old version
      rtosId = getCCRXRtosIntanceId(rtosNameSetting);
    }

    if ((rtosNameSetting != null) && (rtosVersionSetting != null) && (rtosPathSetting != null) && (rtosId != null)) {
      return new CCRXRTOSInstance(rtosNameSetting, rtosVersionSetting, rtosPathSetting, rtosId);
    }
    return new CCRXRTOSInstance("None", "", "");
  }

  /**
   * Maps an RTOS name to its instance ID. Only RI600V4 is known; every other name returns an empty
   * string.
   */
  public static String getCCRXRtosIntanceId(String name) {
    String id = "";
    switch (name) {
      case "RI600V4":
        id = "com.velrator.e2s.rtos";
        break;
      default:
        break;
    }
    return id;
  }

  /**
   * Returns the prefs file inside .settings, or null when .settings is missing or is not a
   * container. A null result is also possible when the folder exists but the file does not.
   */
  private static IResource getRtosPrefs(IProject project) {
    String folderSetting = ".settings";
    return (project.findMember(folderSetting) != null) && (project.findMember(folderSetting)instanceof IContainer)
        ? ((IContainer) project.findMember(folderSetting)).findMember("com.velrator.cdt.managedbuild.velrator.ccrx.prefs")
        : null;
  }

  /**
   * Walks the converter's options in the order getOptions returns them. An option contributes only
   * when it has an applicability calculator that reports it as used on the command line; options
   * without a calculator are skipped. outputType is a format name such as "hex", "mot" or "bin",
   * compared without regard to case further down. Empty commands are left out of the list.
   */
  public static List<String> collectConverterCommands(IConfiguration config, String outputType) {
    List<String> commands = new ArrayList<>();
    String optionCommand = "";
    ITool converter = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
    for (IOption option : converter.getOptions()) {
      if ((option.getApplicabilityCalculator() != null)
          && option.getApplicabilityCalculator().isOptionUsedInCommandLine(config, converter, option)) {
        String optionID = option.getBaseId();
        if (CONNVERTER_SPECIAL_OPTION.contains(optionID)) {
          optionCommand = handleSpecialOptionCommand(config, outputType, optionID);
        } else {
          optionCommand = getConverterOptionCommand(config, optionID);
        }
        if (!optionCommand.isEmpty()) {
          commands.add(optionCommand);
        }
      }
    }
    return commands;
  }

  /**
   * Sets flag to decide whether the option's normal command is produced for this output type. The
   * output-file case builds its own command and leaves flag false, so that command is not
   * overwritten at the end. IDs with no case return an empty string.
   */
  private static String handleSpecialOptionCommand(IConfiguration config, String outputType, String optionId) {
    boolean flag = false;
    String command = "";
    switch (optionId) {
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcMode":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOption":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcOutput":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcType":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcInitialValue":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcEndian":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.crcTarget":
        // For non-binary output, CRC options always apply. For "bin" they apply only when the
        // toolchain check against v3.0 or later returns 1. For example, "mot" gives true, while
        // "bin" on an older toolchain gives false.
        flag = !"bin".equalsIgnoreCase(outputType);
        if ("bin".equalsIgnoreCase(outputType)) {
          flag = ("bin".equalsIgnoreCase(outputType) && VelratorToolUtilities.compareToolchainVersionMatchOrLater(config, TOOLCHAINV3POINT0) == 1);
        }
        break;

      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.createUnfilledArea":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.FixRecordLengthAndAlign.value":
        flag = !"bin".equalsIgnoreCase(outputType);
        break;

      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.hexFile":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordHex":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCount":
        flag = "hex".equalsIgnoreCase(outputType);
        break;

      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.motorolaFile":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.recordStype":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.endRecord":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.byteCountMOT":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.s9Record":
        flag = "mot".equalsIgnoreCase(outputType);
        break;

      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.outputFileDirectory":
        // For example, artifact "app" with output type "MOT" becomes the quoted name app.mot. It
        // is prefixed with "-output=" and its placeholders are resolved.
        String outputFile = VelratorToolUtilities.doubleQuotePath(config.getArtifactName() + "." + outputType.toLowerCase(Locale.ENGLISH));
        command = VelratorToolUtilities.parsePlaceHolder(config, "-output=" + outputFile);
        break;

      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.separated.form.binaryFile":
        flag = "bin".equalsIgnoreCase(outputType);
        break;

      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.space":
      case "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.spaceValue":
        // For binary output, space options apply only when the binary division-output option is
        // enabled and non-empty. For every other type they always apply.
        if ("bin".equalsIgnoreCase(outputType)) {
          IOption divisionOutput = getDivisionOutputByOutputType(config, outputType);
          if (divisionOutput != null) {
          	flag = CCRXApplicationCalculatorUtilities.isDivisionOutputOptionsEnabledandNotEmpty(config, divisionOutput.getOptionHolder(), divisionOutput.getBaseId());
          }
        } else {
          flag = true;
        }
        break;
      default:
        break;
    }
    if (flag) {
      command = getConverterOptionCommand(config, optionId);
    }
    return command.trim();
  }

  /**
   * Looks the option up by ID in the configuration; the converter tool is used only to build the
   * macro context. An option with a command generator uses it, with empty input and output paths.
   * Otherwise the command is formatted by value type. Any exception is logged and leaves an empty
   * command.
   */
  private static String getConverterOptionCommand(IConfiguration config, String optionId) {
    String command = "";
    try {
      ITool converter = VelratorToolUtilities.getToolBySuperClassId(config, "com.velrator.cdt.managedbuild.velrator.ccrx.base.converter");
      IOption option = VelratorToolUtilities.getOptionById(config, optionId);
      IOptionCommandGenerator optionCommandGenerator = option.getCommandGenerator();
      if (optionCommandGenerator != null) {
        command =
            optionCommandGenerator.generateCommand(option, VelratorToolUtilities.createMacroContextData(new Path(""), new Path(""), option, converter));
      } else {
        if (option.getBasicValueType() == IOption.BOOLEAN) {
          // A boolean option emits its true or false command according to its current value.
          command = option.getBooleanValue() ? option.getCommand() : option.getCommandFalse();
        } else if (IOption.ENUMERATED == option.getBasicValueType()) {
          command = option.getEnumCommand(option.getSelectedEnum());
        } else if (IOption.STRING == option.getBasicValueType()) {
          command = getCommandStringOpt(option);
        } else if (IOption.STRING_LIST == option.getBasicValueType()) {
          command = getCommandStringListOpt(option);
        } else {
          command = option.getCommand();
        }
      }
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("Error getting Converter's option command", e);
    }
    return command.trim();
  }

  /**
   * Returns "" when the value is empty after trimming. A command without "=" gets a separating
   * space. For example, "-opt=" with value "x" gives "-opt=x", while "-opt" gives "-opt x".
   */
  private static String getCommandStringOpt(IOption option) {
    String command = "";
    try {
      String value = option.getStringValue().trim();
      if (!value.isEmpty()) {
        String strCmd = option.getCommand().trim();
        if (!strCmd.contains("=")) {
          strCmd += " ";
        }
        command = strCmd + value;
      }
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }
    return command.trim();
  }

  /**
   * Repeats the command before every list value. For example, command "-D" with values "a" and "b"
   * gives "-D a -D b", with the trailing space trimmed. An empty list returns "".
   */
  private static String getCommandStringListOpt(IOption option) {
    StringBuilder command = new StringBuilder();
    try {
      String[] values = option.getStringListValue();
      if (values.length > 0) {
        String listCmd = option.getCommand().trim();
        if (!listCmd.contains("=")) {
          listCmd += " ";
        }
        for (String value : values) {
          command.append(listCmd + value.trim() + " ");
        }
      }
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("", e);
    }
    return command.toString().trim();
  }

  /**
   * Chooses the division-output option for the output type (case-insensitive); every type other
   * than hex and bin falls to the general option.
   */
  public static IOption getDivisionOutputByOutputType(IConfiguration config, String outputType) {
    IOption divOutput = null;
    if ("hex".equalsIgnoreCase(outputType)) {
      divOutput = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputHexFile");
    } else if ("bin".equalsIgnoreCase(outputType)) {
      divOutput = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutputBinaryFile");
    } else { //for 's' target
      divOutput = VelratorToolUtilities.getOptionById(config, "com.velrator.cdt.managedbuild.velrator.ccrx.converter.option.divisionOutput");
    }
    return divOutput;
  }

  /**
   * Takes the text from the last '.' and then cuts it at the last '=' within that text. For
   * example, "part.hex=rest" gives ".hex", and an item with no '.' gives "".
   */
  public static String getValueExtensionOfDivisionOutputFile(String item) {
    String extension = "";
    if (item.lastIndexOf('.') >= 0) {
      extension = item.substring(item.lastIndexOf('.'));
      if (extension.lastIndexOf('=') >= 0) {
        extension = extension.substring(0, extension.lastIndexOf('='));
      }
    }
    return extension;
  }

  /**
   * When the linker output's extension matches a converter form that is enabled (for example,
   * "app.mot" with the Motorola form checked), the linker output is renamed to the artifact name
   * plus ".abs", with placeholders resolved. This keeps the two tools from writing the same file.
   * On any exception the original name is returned.
   */
  public static String getLinkerOutput(IConfiguration config) {
    String linkerOutputFile = VelratorToolUtilities.getLinkerOutput(config);
    try {
      String extension = "";
      if (linkerOutputFile.lastIndexOf('.') >= 0) {
        extension = linkerOutputFile.substring(linkerOutputFile.lastIndexOf('.'));
        boolean isSameWithConverterOutputHex = (".hex".equalsIgnoreCase(extension) && CCRXApplicationCalculatorUtilities.isConverterFormHexChecked(config));
        boolean isSameWithConverterOutputMot = (".mot".equalsIgnoreCase(extension) && CCRXApplicationCalculatorUtilities.isConverterFormMotChecked(config));
        boolean isSameWithConverterOutputBin = (".bin".equalsIgnoreCase(extension) && CCRXApplicationCalculatorUtilities.isConverterFormBinChecked(config));
        if (isSameWithConverterOutputHex || isSameWithConverterOutputMot || isSameWithConverterOutputBin) {
          String outputName = config.getArtifactName().trim();
          linkerOutputFile = VelratorToolUtilities.parsePlaceHolder(config, outputName + ".abs");
        }
      }
    } catch (Exception e) {
      CCRXMBPluginUtils.logException("Error check whether linker output is same with converter output or not", e);
    }
    return linkerOutputFile;
  }

  /**
   * A null or empty name skips the lookup. An uncached name is resolved once through the device
   * data service, and the result is cached. When the service finds no configuration, nothing is
   * cached, so the next call tries again.
   */
  public static CCRXPgToolAttributes getBuilderOptionsAttributes(String deviceName) {
    if ((deviceName != null) && !deviceName.isEmpty() && !DEVICE_BUILDER_OPTIONS.containsKey(deviceName)) {
      {
        // A one-element array lets the lambda pass its result out, since local variables it
        // captures must be effectively final.
        final IDeviceConfiguration[] deviceConfig = new IDeviceConfiguration[1];
        ServiceCaller.callOnce(CCRXMBPluginUtils.class, IDeviceDataService.class, service -> {
          try {
            service.getDeviceConfiguration(deviceName)
                .ifPresent(devConfig -> deviceConfig[0] = devConfig);
          } catch (CoreException e) {
            ILog.of(CCRXUtilities.class).error("Error getting device configuration", e);
          }

        });
        if (deviceConfig[0] != null) {
          DEVICE_BUILDER_OPTIONS.put(deviceName, CCRXUtilities.getToolAttributes(deviceConfig[0]));
        }
      }
    }
    // Equivalent to a plain get; an uncached or null name gives null.
    return (DEVICE_BUILDER_OPTIONS.get(deviceName) != null) ? DEVICE_BUILDER_OPTIONS.get(deviceName) : null;
  }

  /**
   * True only when the platform reports "win32".
   */
  public static boolean isOSSupportDSPAssembler() {
    return "win32".equals(Platform.getOS());
  }

  /**
   * Returns null when deviceConfig is null or the device has no CCRX tool data. It passes an empty
   * project type.
   */
  public static @Nullable CCRXPgToolAttributes getToolAttributes(IDeviceConfiguration deviceConfig) {
    CCRXPgToolData toolData = null;
    CCRXPgToolAttributes toolAttributes = null;
    if (deviceConfig != null) {
      toolData = getToolDataForDevice(deviceConfig, "");
      if (toolData != null) {
        toolAttributes = toolData.getAttributes();
      }
    }
    return toolAttributes;
  }

  /**
   * Asks the device for tool data stored under the CCRX plugin ID and typed as CCRXPgToolData.
   * Absent data gives null. A CoreException is logged and also gives null.
   */
  public static final @Nullable CCRXPgToolData getToolDataForDevice(@NonNull IDeviceConfiguration deviceConfig, @Nullable String projectType) {
    try {
      Optional<@NonNull CCRXPgToolData> toolDataOpt =
          deviceConfig.getDevice()
              .getToolData("com.velrator.cdt.managedbuild.velrator.ccrx", CCRXPgToolData.class);

      if (!toolDataOpt.isPresent()) {
        return null;
      }
      return toolDataOpt.get();
    } catch (CoreException e) {
      ILog.of(CCRXUtilities.class).error("Error getting tool data", e);
      return null;
    }
  }
}
