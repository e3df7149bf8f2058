/*
 * Decides whether the use_mda option is enabled and used on the command line; the option is always
 * visible. It is enabled only when three things hold: the selected device is known to the target
 * model service, its device family has a HasMDA builder option of TRUE, and the common cpu option
 * is s2 or unreadable. HasMDA results are cached per family name in an instance map, so the target
 * model is searched once per family for the life of this calculator.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.optioncontrol;

import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;
import com.velrator.projgen.model.ITargetXmiService;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IBuildObject;
import org.eclipse.cdt.managedbuilder.core.IHoldsOptions;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.IOptionApplicability;

import projgen.BuilderOptions;
import projgen.CpuType;

public class CommonOptionUseMdaApplicabilityCalculator implements IOptionApplicability {

    /**
     * Cache of HasMDA results keyed by device family name. Entries are added on first lookup and
     * never removed, so later target model changes for a family already seen are not picked up.
     */
    private Map<String, Boolean> existMdaValueMap = new HashMap<String, Boolean>();

    @Override
    public boolean isOptionUsedInCommandLine(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        return this.isOptionEnabled(configuration, holder, option);
    }

    public boolean isOptionVisible(IBuildObject configuration, IHoldsOptions holder, IOption option){
        return true;
    }

    @Override
    public boolean isOptionEnabled(IBuildObject configuration, IHoldsOptions holder, IOption option) {
        // Option use_mda shall not used when hasMDA = FALSE
        boolean mdaValue = false;
        try {
            ITargetXmiService service = CCRLMBPluginUtils.getService(ITargetXmiService.class);
            String deviceFamilyName = VelratorToolUtilities.getOptionById(configuration,
                            "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceFamily").getStringValue();
            String deviceName = VelratorToolUtilities.getOptionById(configuration, "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.deviceName")
                    .getStringValue();
            // With no service, a device name unknown to the service, or a BuildException while
            // reading the device options, mdaValue stays false and the option is disabled.
            if (service != null) {
                if (deviceName != null
                        && service.findDevice("Velrator_CCRL", deviceName) != null) {
                    // The cache is keyed by family rather than by device name, so all devices of
                    // the same family share one lookup.
                    if (existMdaValueMap.containsKey(deviceFamilyName)) {
                        mdaValue = existMdaValueMap.get(deviceFamilyName).booleanValue();
                    } else {
                        mdaValue = getMdaValue(service, deviceFamilyName);
                        existMdaValueMap.put(deviceFamilyName, mdaValue);
                    }
                }
            }
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        if (mdaValue && this.isOptionValid(configuration)) {
            return true;
        }
        return false;
    }

    /**
     * A null selection, as when reading it fails, counts as valid. Only a selected entry other
     * than s2, compared ignoring case, disables the option.
     */
    private boolean isOptionValid(IBuildObject configuration) {
        IOption commonOptionCpu = VelratorToolUtilities.getOptionById(configuration,
                "com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu");
        /***
         * use_mda option is valid only when common option -cpu is S2 or its value is unknown
         */
        String cpuOptionValue = null;
        try {
            cpuOptionValue = commonOptionCpu.getSelectedEnum();
        } catch (BuildException e) {
            CCRLMBPluginUtils.logException("", e);
        }
        if ((cpuOptionValue != null) && !cpuOptionValue.equalsIgnoreCase("com.velrator.cdt.managedbuild.velrator.ccrl.common.option.cpu.s2")) {
            return false;
        }
        return true;
    }

    /**
     * Scans every CPU type of the target whose short name equals the family name and returns true
     * at the first HasMDA builder option whose value is "TRUE". A "FALSE" entry does not stop the
     * scan, and no match gives false.
     */
    private boolean getMdaValue(ITargetXmiService service, String deviceFamilyName) {
        Collection<CpuType> cpuRLList = service.getCpuTypesForTarget("Velrator_CCRL");
        for (CpuType cpu : cpuRLList) {
            if (cpu.getShortName().equals(deviceFamilyName)) {               
                for (BuilderOptions opt : cpu.getBuilderOptions()) {
                    if ("HasMDA".equals(opt.getOptionName())) {
                        if ("TRUE".equals(opt.getValue())) {                                            
                            return true;
                        } 
                    }
                }               
            }
        }       
        return false;
    }
}
