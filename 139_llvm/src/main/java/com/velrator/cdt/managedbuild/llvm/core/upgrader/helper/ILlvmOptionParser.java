package com.velrator.cdt.managedbuild.llvm.core.upgrader.helper;

import com.velrator.cdt.managedbuild.core.projectgenerator.IPGBuildSetting;
import com.velrator.cdt.managedbuild.gcc.projectconverter.model.gnutorenesas.EOption;

import java.util.List;

/**
 * Upgrades individual settings and maps whole option lists to their LLVM equivalents.
 */
public interface ILlvmOptionParser {

    /**
     * Deletes the option.If option needs to be carried as a string, add the string value to additionalSettings in
     * LlvmUpgraderOptionHandler.,else do nothing.
     * 
     * @param options
     * 
     * @param oSetting -
     *            base setting
     * 
     * @return base setting
     */
    public IPGBuildSetting<?> upgradeSetting(EOption options, IPGBuildSetting<?> oSetting);

    /**
     * Maps the options using the option map
     * 
     * @param oldSettings
     * @return mapped settings
     */
    public List<IPGBuildSetting<?>> mapOptions(List<IPGBuildSetting<?>> oldSettings);
}
