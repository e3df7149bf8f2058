/*
 * Supplies fixed IDE debug settings for a device family through an anonymous implementation: the
 * flash loader is off, one extra debug option turns on stack monitoring, and multicore debug
 * configurations are generated, with per-core device names built from a core-to-CPU map.
 */
package com.velrator.cdt.ra.ddsc.contentgen.idesettings;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IDeviceFamilyIdeSettings;
import com.velrator.cdt.ddsc.contentgen.projectsettings.IIdeSettingsContributor;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.List;
import java.util.Map;

public class RaIdeSettingsContributor implements IIdeSettingsContributor {

    /**
     * The option gives the main stack range, from g_main_stack to g_main_stack plus its sizeof.
     */
    private static final String OPT_DEBUG_STACK_MONITOR = "--proc_stack_main=g_main_stack,g_main_stack+sizeof(g_main_stack)"; //$NON-NLS-1$

    /**
     * Translates core names into the CPU suffixes used in multicore debug device names; unmapped
     * cores keep their own name.
     */
    private static final Map<String, String> MULTICORE_DEBUG_DEVICE_NAME_MAP = Map.of(
            "CM85", "CPU0", //$NON-NLS-1$ //$NON-NLS-2$
            "CM33", "CPU1" //$NON-NLS-1$ //$NON-NLS-2$
    );

    @Override
    public IDeviceFamilyIdeSettings getDeviceFamilyIdeSettings(IDDSCProject ddscProject, ConfigurationSettings configurationSettings, boolean deviceHasTrustZone) {
        return new IDeviceFamilyIdeSettings() {

            @Override
            public boolean isFlashLoaderEnabled() {
                return false;
            }

            @Override
            public List<String> getExtraDebugOptions() {
                return List.of(OPT_DEBUG_STACK_MONITOR);
            }

            @Override
            public String getMultiCoreDebugDeviceName(String deviceName, String core) {
                // With deviceName "DEV", core "CM85" gives "DEV_CPU0", while an unmapped core
                // "CM4" gives "DEV_CM4".
                return deviceName + "_" + MULTICORE_DEBUG_DEVICE_NAME_MAP.getOrDefault(core, core); //$NON-NLS-1$
            }

            @Override
            public boolean isGenerateMulticoreDebugConfigEnabled() {
                return true;
            }
        };
    }

}
