/*
 * Turns string identifiers into toolchain processor and floating-point enum values, and picks a
 * default floating-point option for a processor. Three static tables are built once when the class
 * loads, and each getter is a single lookup that returns null for a key it does not hold. The
 * result of getProcessorOption can be passed straight to getDefaultFloatingPointOption.
 */
package com.velrator.cdt.synergy.project.workspace.utils;

import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.FloatingPointOption;
import com.velrator.cdt.synergy.toolchain.core.ISynergyToolchainSettings.ProcessorOption;

import java.util.AbstractMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CommonDeviceUtils {
    /**
     * Private so the class cannot be instantiated; all members are static.
     */
    private CommonDeviceUtils()
    {
    }

    /**
     * Keys are matched exactly and case-sensitively; Collectors.toMap would throw
     * IllegalStateException during class loading if a key were repeated.
     */
    private final static Map<String, ProcessorOption> PROCESSOR_OPTION_VALUES =
            Stream.of(
                    new AbstractMap.SimpleEntry<>("cortex-m0plus", ProcessorOption.CORTEX_M0PLUS),
                    new AbstractMap.SimpleEntry<>("cortex-m23", ProcessorOption.CORTEX_M23),
                    new AbstractMap.SimpleEntry<>("cortex-m33", ProcessorOption.CORTEX_M33),
                    new AbstractMap.SimpleEntry<>("cortex-m4", ProcessorOption.CORTEX_M4)
            ).collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));

    public static ProcessorOption getProcessorOption(String id)
    {
        // Returns null for any id outside the four keys, such as "Cortex-M4" or "cortex-m7".
        return CommonDeviceUtils.PROCESSOR_OPTION_VALUES.get(id);
    }

    private final static Map<String, FloatingPointOption> FLOATING_POINT_OPTION_VALUES =
            Stream.of(
                    new AbstractMap.SimpleEntry<>("none", FloatingPointOption.NONE),
                    new AbstractMap.SimpleEntry<>("fpv4-sp", FloatingPointOption.FPV4_SP),
                    new AbstractMap.SimpleEntry<>("fpv5-sp", FloatingPointOption.FPV5_SP)
            ).collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));

    public static FloatingPointOption getFloatingPointOption(String id)
    {
        // The id "none" yields the NONE constant, which is distinct from the null returned for an
        // unrecognized id.
        return CommonDeviceUtils.FLOATING_POINT_OPTION_VALUES.get(id);
    }

    /**
     * Covers the same four processors as PROCESSOR_OPTION_VALUES, so every non-null result of
     * getProcessorOption has a default here.
     */
    private final static Map<ProcessorOption, FloatingPointOption> DEFAULT_FLOATING_POINT_OPTION_VALUES =
            Stream.of(
                    new AbstractMap.SimpleEntry<>(ProcessorOption.CORTEX_M0PLUS, FloatingPointOption.NONE),
                    new AbstractMap.SimpleEntry<>(ProcessorOption.CORTEX_M23, FloatingPointOption.NONE),
                    new AbstractMap.SimpleEntry<>(ProcessorOption.CORTEX_M33, FloatingPointOption.FPV5_SP),
                    new AbstractMap.SimpleEntry<>(ProcessorOption.CORTEX_M4, FloatingPointOption.FPV4_SP)
            ).collect(Collectors.toMap(AbstractMap.SimpleEntry::getKey, AbstractMap.SimpleEntry::getValue));

    public static FloatingPointOption getDefaultFloatingPointOption(ProcessorOption processor)
    {
        // Returns null for a processor value that is not a key in the table.
        return CommonDeviceUtils.DEFAULT_FLOATING_POINT_OPTION_VALUES.get(processor);
    }
}
