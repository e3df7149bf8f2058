/*
 * Reads a Synergy configuration for one project and flattens parts of it into string- or
 * double-valued maps: device identity and attributes, clock values, component ids and BSP
 * properties. Each getter reads fConfig again and builds a new map; where no BSP board or device
 * is configured it returns an empty or partial map rather than failing. The progress monitors are
 * converted but no work is reported on them.
 */
package com.velrator.cdt.synergy.qe.config.provider;

import com.velrator.cdt.synergy.configurator.model.bsp.BspBoard;
import com.velrator.cdt.synergy.configurator.model.bsp.BspContribution;
import com.velrator.cdt.synergy.configurator.model.bsp.BspDevice;
import com.velrator.cdt.synergy.configurator.model.clock.ClockCircuit;
import com.velrator.cdt.synergy.configurator.model.clock.ClockNode;
import com.velrator.cdt.synergy.configurator.model.properties.AbstractSwpContainer;
import com.velrator.cdt.synergy.configurator.model.proxy.ISwpConfiguration;
import com.velrator.cdt.synergy.configurator.model.threads.SwpModule;
import com.velrator.cdt.synergy.synergycore.deviceinfosupport.SynergyDeviceInfoUtils;
import com.velrator.common.utils.IDeviceInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;

public class SynergyQeConfigExtractor
{
    private static final String SSP_COMPONENT_TYPE = "SSP"; //$NON-NLS-1$

    private final IProject fProject;
    /**
     * Source of the board, device and module data that the getters read.
     */
    private final ISwpConfiguration fConfig;

    public SynergyQeConfigExtractor(IProject project, ISwpConfiguration config)
    {
        this.fProject = project;
        this.fConfig = config;
    }

    public Map<String, Double> getClocks(IProgressMonitor pm)
    {
        SubMonitor.convert(pm);
        BspBoard board = fConfig.getBspBoard();
        if(board == null)
        {
            return Collections.emptyMap();
        }

        ClockCircuit clocks = board.getClocks();
        // Keys are node ids and values the computed clock values as doubles, so a node ICLK
        // computing 120000000 maps to 1.2E8; Collectors.toMap throws IllegalStateException if two
        // nodes share an id.
        return clocks.getClockNodes().stream()
                .collect(Collectors.toMap(ClockNode::getId, n -> n.calcClockValue().doubleValue()));
    }

    public Map<String, String> getDeviceInfo(IProgressMonitor pm)
    {
        SubMonitor.convert(pm);
        BspBoard board = fConfig.getBspBoard();
        BspDevice device = board != null ? board.getDevice() : null;
        if(device == null)
        {
            return Collections.emptyMap();
        }

        Map<String, String> devInfoMap = new HashMap<>();
        // PartNo is present whenever a device exists; PinCount, Series and Group are added only
        // when the device info lookup returns a result and that particular value is available.
        devInfoMap.put("PartNo", device.getId()); //$NON-NLS-1$

        IDeviceInfo devInfo = SynergyDeviceInfoUtils.getInstance().getDeviceInfo(device.getId());
        if(devInfo != null)
        {
            if(devInfo.hasValidPincount())
            {
                devInfoMap.put("PinCount", //$NON-NLS-1$
                        devInfo.getPincount().toString());
            }
            String series = devInfo.getSeries();
            if(series != null)
            {
                devInfoMap.put("Series", series); //$NON-NLS-1$
            }
            String group = devInfo.getGroup();
            if(group != null)
            {
                devInfoMap.put("Group", group); //$NON-NLS-1$
            }
        }
        return devInfoMap;
    }

    public Map<String, String> getComponents(IProgressMonitor pm)
    {
        SubMonitor.convert(pm);
        // Each module contributes its factory's id, every one mapped to the fixed type SSP; when
        // several modules share a factory the merge function keeps the first, so they collapse
        // into one entry.
        return fConfig.getModules().stream().map(SwpModule::getFactory)
                .map(AbstractSwpContainer::getId)
                .collect(Collectors.toMap(Function.identity(), id -> SSP_COMPONENT_TYPE, (a, b) -> a));
    }

    public Map<String, String> getAssignedPins(IProgressMonitor pm)
    {
        return Collections.emptyMap();
    }

    public Map<String, String> getBspInfo(IProgressMonitor pm)
    {
        SubMonitor.convert(pm);
        Map<String, String> bspProps = new HashMap<>();
        Optional<BspBoard> board = Optional.ofNullable(fConfig.getBspBoard());
        Optional<BspDevice> device = board.map(BspBoard::getDevice);

        // Board-level properties go in first, then each device contribution in order, so a key set
        // by a later contribution overwrites the board's value or an earlier contribution's.
        if(board.isPresent())
        {
            bspProps.putAll(getProperties(board.get().getModuleConfig()));
        }

        if(device.isPresent())
        {
            for(BspContribution contrib : device.get().getContributions())
            {
                bspProps.putAll(getProperties(contrib.getModuleConfig()));
            }
        }

        return bspProps;
    }

    /**
     * Pairs every property key of the container with that property's value.
     */
    private static Map<String, String> getProperties(AbstractSwpContainer container)
    {
        // @formatter:off
        return container.getPropertyKeys()
                .stream()
                .collect(Collectors.toMap(Function.identity(), k -> container.getProperty(k).getValue()));
        //@formatter:on
    }
}
