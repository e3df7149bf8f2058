package com.velrator.cdt.launch;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;

/**
 * Launch configuration factory to create generic configuration
 */
public interface ICLaunchConfigurationFactory {

    //////////////////////////////////////
    // Attributes
    ////////////////////////////////////

    /*
     * Constants for the Launch attribute
     */
    public static final String ATTRIB_DEVICE = "DEVICE"; //$NON-NLS-1$

    /*
     * Constants for the Launch attribute
     */
    public static final String ATTRIB_PROGRAM = "PROGRAM"; //$NON-NLS-1$

    /*
     * Constants for the Launch attribute
     */
    public static final String ATTRIB_ENDIAN = "ENDIAN"; //$NON-NLS-1$
    /**
     * Values accepted for ATTRIB_ENDIAN.
     */
    public static final String VALUE_ENDIAN_BIG = "BIG"; //$NON-NLS-1$
    public static final String VALUE_ENDIAN_LITTLE = "LITTLE"; //$NON-NLS-1$

    /**
     * Build id 
     */
    public static final String ATTRIB_BUILD_ID = "BUILD_ID"; //$NON-NLS-1$

    /**
     * Board id
     */
    public static final String ATTRIB_BOARD_ID = "BOARD_ID"; //$NON-NLS-1$

    /**
     * Toolchain type ID
     */
    public static final String ATTRIB_TOOLCHAIN_TYPE_ID = "TOOLCHAIN_TYPE_ID"; //$NON-NLS-1$

    /**
     * Prefix of the debug tool settings attributes
     */
    public static final String ATTRIB_DEBUG_SETTING_PREFIX = "DebugToolSettings"; //$NON-NLS-1$


    /**
     * Sub types this factory can create configurations for.
     */
    ILaunchSubType[] getSubTypes();

    /**
     * Validate attribute for device specific restrictions.
     */
    public boolean validateModel(Map<String, String> attributes);

    /**
     * Main method to create configuration
     * @param name - Name of the configuration
     * @param project - Current project to create configuration
     * @param type - Project configuration type
     * @param attributes - Attribute list
     * @return {@link ILaunchConfiguration}
     * @throws CoreException
     */
    public ILaunchConfiguration createConfiguration(String name, IProject project, ILaunchSubType type,
            Map<String, String> attributes) throws CoreException;

    /**
     * Sets up the working copy with the given attributes
     * @param workingCopy
     * @param attributes
     * @throws CoreException
     */
    public void setupConfiguration(ILaunchConfigurationWorkingCopy workingCopy, Map<String, String> attributes)
            throws CoreException;
}
