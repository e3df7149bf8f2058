/*
 * Holds a read-only snapshot of a project's configuration, all taken from a
 * SynergyQeConfigExtractor while the constructor runs; the getters only return the stored maps and
 * never call the extractor again.
 */
package com.velrator.cdt.synergy.qe.config.provider;

import com.velrator.cdt.qe.project.config.proxy.IProjectConfiguration;

import java.util.Collections;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public class SynergyQeConfig implements IProjectConfiguration
{
    private final Map<String, String> fDeviceInfo;
    /**
     * Clock node ids mapped to their computed values.
     */
    private final Map<String, Double> fClockInfo;
    private final Map<String, String> fAssignedPins;
    private final Map<String, String> fComponents;
    private final Map<String, String> fBspInfo;

    public SynergyQeConfig(SynergyQeConfigExtractor extractor, IProgressMonitor pm)
    {
        // The 29 ticks split as 1 for device, 2 for clocks, 20 for pins, 4 for components and 2
        // for BSP, which sum to the total; each result is wrapped unmodifiable so callers cannot
        // change the snapshot through the getters.
        SubMonitor subMon = SubMonitor.convert(pm, 29);
        fDeviceInfo = Collections.unmodifiableMap(extractor.getDeviceInfo(subMon.split(1)));
        fClockInfo = Collections.unmodifiableMap(extractor.getClocks(subMon.split(2)));
        fAssignedPins = Collections.unmodifiableMap(extractor.getAssignedPins(subMon.split(20)));
        fComponents = Collections.unmodifiableMap(extractor.getComponents(subMon.split(4)));
        fBspInfo = Collections.unmodifiableMap(extractor.getBspInfo(subMon.split(2)));
    }

    @Override
    public Map<String, String> getDeviceInfo()
    {
        return fDeviceInfo;
    }

    @Override
    public Map<String, Double> getClockInfo()
    {
        return fClockInfo;
    }

    @Override
    public Map<String, String> getAssignedPinInfo()
    {
        return fAssignedPins;
    }

    @Override
    public Map<String, String> getComponentInfo()
    {
        return fComponents;
    }

    @Override
    public Map<String, String> getBspInfo()
    {
        return fBspInfo;
    }
}
