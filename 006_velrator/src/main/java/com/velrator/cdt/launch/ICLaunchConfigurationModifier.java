package com.velrator.cdt.launch;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Interface to for updating and processing updated attribute to launch configuration
 */
public interface ICLaunchConfigurationModifier {

    /**
     * Attribute names a modifier accepts through setAttribute.
     */
    public static final String ATTRIB_MAIN_CLOCK_FREQUENCY = "mainclock.speed"; //$NON-NLS-1$
    public static final String ATTRIB_MAIN_CLOCK_SOURCE = "mainclock.source"; //$NON-NLS-1$
    public static final String ATTRIB_OPERATING_FREQUENCY = "operating.frequency"; //$NON-NLS-1$
    public static final String ATTRIB_CONNECTION_TYPE = "connection.type"; //$NON-NLS-1$
    public static final String PREFIX_ATTRIB_CORE_SETTING = "coreSettings"; //$NON-NLS-1$
    public static final String ATTRIB_POWER_TARGET = "power.from_emulator"; //$NON-NLS-1$
    public static final String ATTRIB_MEMORY_ACCESS_WHILE_RUNNING = "memory.access_while_running"; //$NON-NLS-1$
    public static final String ATTRIB_CFI_FLASH_MEMORY_TYPE = "cfiFlash.flashMemoryType"; //$NON-NLS-1$
    public static final String ATTRIB_CFI_FLASH_BUS_TYPE = "cfiFlash.flashBusType"; //$NON-NLS-1$

    /**
     * Values used to identify emulator types.
     */
    public static final String EMULATOR_TYPE_E1 = "E1"; //$NON-NLS-1$
    public static final String EMULATOR_TYPE_E2 = "E2"; //$NON-NLS-1$
    public static final String EMULATOR_TYPE_E2LITE = "E2LITE"; //$NON-NLS-1$
    public static final String EMULATOR_TYPE_E20 = "E20";  //$NON-NLS-1$
    public static final String EMULATOR_TYPE_IECUBE = "IECUBE"; //$NON-NLS-1$
    /**
     * Values for ATTRIB_MAIN_CLOCK_SOURCE.
     */
    public static final String MAIN_CLOCK_SOURCE_EXTAL = "extal"; //$NON-NLS-1$
    public static final String MAIN_CLOCK_SOURCE_HOCO = "hoco"; //$NON-NLS-1$


    /**
     * Set attribute to configuration
     */
    public IStatus setAttribute(String name, @Nullable String value);

    /**
     * Save configuration
     */
    public void save();

    /**
     * Returns the specific debugger type supported by this modifier or null if the modifier is not specific to a debugger
     * @return {@link String} debuggertype
     */
    public default @Nullable String getDebuggerType()
    {
        return null;
    }

    /**
     * Returns launch configuration name
     * @return launch name
     */
    public default @Nullable String getLaunchConfigName()
    {
        return null;
    }

}
