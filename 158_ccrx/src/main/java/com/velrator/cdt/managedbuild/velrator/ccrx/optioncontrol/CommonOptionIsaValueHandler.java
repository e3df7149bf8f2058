/*
 * Handles an applied change to the instruction-set architecture option. A choice of rxv3 is
 * rejected when the toolchain or the device cannot take it, and the option goes back to the last
 * stored value or to the microcontroller-dependent setting. Any other new value is written into a
 * separate history option through that option's value-storage calculator, so the next change can
 * be compared against it. An accepted change may then hand off to the CPU option's handler, set
 * the FPU option, or rewrite the RTOS library entry in the linker inputs for the new ISA and
 * endian, and it finally marks the library generator tool for rebuild.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrx.common.BaseValueStorageOptionApplicabilityCalculator;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXApplicationCalculatorUtilities;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.CCRXMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IManagedOptionValueHandler;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IResourceInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;

public class CommonOptionIsaValueHandler implements IManagedOptionValueHandler {
    @Override
    public boolean handleValue(IBuildObject configuration, IHoldsOptions holder,
            IOption option, String extraArgument, int event) {

        IConfiguration currentConfig = VelratorToolUtilities.getCurrentConfig(configuration);
        // Only apply events are handled, and only when a configuration can be found; every other
        // case returns false and changes no option.
        if (event != IManagedOptionValueHandler.EVENT_APPLY || currentConfig == null) {
            return false;
        }
        if (VelratorToolChainVersion.isNoToolchainInConfig(currentConfig)) {
            return false;
        }

        IOption rxArchitectureOption = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.rxArchitecture");
        IOption isaHistory = VelratorToolUtilities.getOptionById(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isaHistory");

        // The cast requires the history option's applicability calculator to be a
        // BaseValueStorageOptionApplicabilityCalculator; isaLastValue is the ISA value stored by
        // the last accepted change.
        BaseValueStorageOptionApplicabilityCalculator isaHistoryCalculator = (BaseValueStorageOptionApplicabilityCalculator) isaHistory.getApplicabilityCalculator();
        String isaLastValue = isaHistoryCalculator.getLastStoredData(isaHistory);

        IOption compileFpuOption = holder
                .getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns");
        IOption cpuOption = holder.getOptionBySuperClassId("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu");

        // The device architecture value is needed for the rxv3 check below, so an empty value
        // leaves the option untouched.
        if (rxArchitectureOption.getValue().toString().isEmpty()) {
            return false;
        }

        if (event != IManagedOptionValueHandler.EVENT_APPLY) {
            isaHistoryCalculator.calculateValue(configuration, event, isaHistory, option);
            return false;
        }

        // If the value equals the stored history, there is nothing to reconcile, so no option is
        // rewritten and no rebuild is requested.
        if (option.getValue().equals(isaLastValue)) {
            return false;
        }

        IOption checkRtos = VelratorToolUtilities.getOptionById(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.checkRtos");
        IOption cpuEndianOpt = VelratorToolUtilities.getOptionById(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian");
        IOption linkerInput = VelratorToolUtilities.getOptionById(currentConfig,
                "com.velrator.cdt.managedbuild.velrator.ccrx.linker.option.inputFile");
        try {
            // The toolchain counts as v3.00 or later only when the comparison returns exactly
            // TRUE; any other result counts as too old.
            boolean isVersionMatchRequirement = VelratorToolUtilities
                    .compareToolchainVersionMatchOrLater(configuration, "v3.00") == VelratorToolChainVersion.TRUE;
            boolean isDeviceSupportRXv3Architecture = "rxv3"
                    .equals(rxArchitectureOption.getValue());
            // rxv3 is refused if either condition fails. For example, a toolchain older than v3.00
            // is refused even when the device architecture is "rxv3".
            if (option.getValue().toString().equals("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3")
                    && (!isVersionMatchRequirement || !isDeviceSupportRXv3Architecture)) {
                // A history still at its default means no earlier choice was stored, so the option
                // falls back to dependMicrocontroller; otherwise the last stored value is written
                // back. Both paths return true without updating the history or requesting a
                // rebuild.
                if (isaHistory.getDefaultValue().equals(isaLastValue)) {
                    ManagedBuildManager.setOption(currentConfig, holder, option,
                            "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.dependMicrocontroller");
                    return true;
                } else {
                    option.setValue(isaLastValue);
                    return true;
                }
            } else {
                // Only accepted values reach the history, and the check at the top compares the
                // next change against this value.
                isaHistoryCalculator.storeValue(configuration, isaHistory,
                        option.getValue().toString());
            }

            if (event != IManagedOptionValueHandler.EVENT_APPLY) {
                return false;
            }

            String commonFpuValue = compileFpuOption.getSelectedEnum();
            String commonCpuValue = cpuOption.getSelectedEnum();
            // With a microcontroller-dependent ISA, an RX200 CPU and FPU instructions set to yes,
            // the CPU option's handler decides instead. This method then returns before the FPU,
            // RTOS and rebuild steps. If the CPU option has no handler, processing continues.
            if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.dependMicrocontroller".equals(option.getSelectedEnum())
                    && "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.cpu.rx200".equals(commonCpuValue)
                    && "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes".equals(commonFpuValue)) {

                IManagedOptionValueHandler valueHandler = cpuOption.getValueHandler();
                if (valueHandler != null) {
                    valueHandler.handleValue(configuration, holder, cpuOption, extraArgument, event);
                    return false;
                }
            }

            // Moving from dependMicrocontroller to an explicit ISA while the FPU option is still
            // "depend on micro" gives the FPU option an explicit yes or no, based on the device.
            if ("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.dependMicrocontroller".equals(isaLastValue)) {
                String selectedEnum = option.getSelectedEnum();
                if (!selectedEnum.equals("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.dependMicrocontroller")) {
                    if (commonFpuValue.equals("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.dependMicro")) {
                        setOptionSupportFpu(configuration, holder, compileFpuOption);
                    }
                }
            }

            String endian = "";
            String isa = "";
            // The match ignores case; "lit" is chosen only for the little-endian enum, and every
            // other selection gives "big".
            if (cpuEndianOpt.getSelectedEnum().equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.endian.little")) {
                endian = "lit";
            } else {
                endian = "big";
            }

            // isa stays empty for a selection outside rxv1 to rxv3, such as dependMicrocontroller.
            if (option.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv1")) {
                isa = "rxv1";
            } else if (option.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv2")) {
                isa = "rxv2";
            } else if (option.getSelectedEnum().equals("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3")) {
                isa = "rxv3";
            }

            // The RTOS library is rewritten only when checkRtos exists and holds a value other
            // than empty or "None". The list array is changed in place by setRTOSLibPath and then
            // stored back with setValue.
            if (checkRtos != null && !checkRtos.getStringValue().isEmpty() && !"None".equals(checkRtos.getStringValue())) {
                String[] rtosLibPath = linkerInput.getStringListValue();
                setRTOSLibPath(rtosLibPath, isa, endian);
                linkerInput.setValue(rtosLibPath);
            }
        } catch (BuildException e) {
            // A BuildException is logged, and execution still reaches the rebuild request below.
            CCRXMBPluginUtils.logException("", e);
        }

        // Reached by every accepted change that was not handed to the CPU option's handler.
        CCRXApplicationCalculatorUtilities.setLibraryGeneratorToolRebuild(configuration);

        return false;
    }

    @Override
    public boolean isDefaultValue(IBuildObject configuration, IHoldsOptions holder,
            IOption option, String extraArgument) {
        // Always false, so the value is never reported as the default.
        return false;
    }

    @Override
    public boolean isEnumValueAppropriate(IBuildObject configuration, IHoldsOptions holder,
            IOption option, String extraArgument, String enumValue) {
        boolean result = true;
        try {
            // rxv3 is hidden only when the comparison returns exactly FALSE; any other result
            // leaves every entry offered.
            if (VelratorToolUtilities.compareToolchainVersionMatchOrLater(configuration, "v3.00") == VelratorToolChainVersion.FALSE
                    && option.getEnumeratedId(enumValue).equals("com.velrator.cdt.managedbuild.velrator.ccrx.common.option.isa.rxv3")) {
                return false;
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
            // If the version or the enum id cannot be read, the entry is logged and treated as not
            // appropriate.
            return false;
        }
        return result;
    }

    /**
     * Writes floatIns yes or no on the configuration's resource info, depending on whether the
     * device supports an FPU; failures are only logged.
     */
    private void setOptionSupportFpu(IBuildObject configuration, IHoldsOptions holder, IOption compileFpuOption) {
        try {

            IResourceInfo resource = VelratorToolUtilities.getResourceInfoFromConfig(configuration);
            if (CCRXApplicationCalculatorUtilities.hasDeviceSupportedFPU(configuration)) {
                resource.setOption(holder, compileFpuOption, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.yes");
            } else {
                resource.setOption(holder, compileFpuOption, "com.velrator.cdt.managedbuild.velrator.ccrx.common.option.floatIns.no");
            }
        } catch (BuildException e) {
            CCRXMBPluginUtils.logException("", e);
        }
    }

    /**
     * Rewrites matching entries in place, and index tracks the array slot that the for-each loop
     * does not expose. For example, "${OSINSTALL}/library/rxv2/ri600big.lib" with isa "rxv1" and
     * endian "lit" becomes "${OSINSTALL}/library/rxv1/ri600lit.lib". The optional "v" in the
     * pattern also matches "rx1" to "rx3". Entries that do not match are left as they are, and a
     * null array changes nothing.
     */
    private void setRTOSLibPath(String[] rtosLibPath, String isa, String endian) {
        int index = 0;
        if (rtosLibPath != null) {
            for (String inputLibPath : rtosLibPath) {
                // Replace the RTOS library entry with the one for the selected ISA and endian
                if (inputLibPath.matches("\\$\\{OSINSTALL\\}/library/rxv?[1-3]/ri600(lit|big)\\.lib")) {
                    rtosLibPath[index] = String.format("${OSINSTALL}/library/%s/ri600%s.lib", isa, endian);
                }
                index++;
            }
        }
    }
}
