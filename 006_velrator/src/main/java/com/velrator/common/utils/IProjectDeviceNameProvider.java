package com.velrator.common.utils;

import com.velrator.cdt.devicesupport.devicedb.IDeviceConfigurationIds;

import java.util.Optional;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.resources.IProject;

public interface IProjectDeviceNameProvider {

    /**
     * Method responsible for getting the device name provided a project reference. Lookup of the
     * project device containing the CPU.
     * 
     * @param pro
     *            - project of interest to perform the device name lookup.
     * @return a string containing the device name for the device that is set to the project.
     *         Typically a properties lookup in the project.
     */
    @Deprecated(forRemoval = true)
    default String getProjectDevice(IProject pro) {
        // Implementers must override one of the getProjectDevice overloads, or calls end up here
        // and throw.
        throw new UnsupportedOperationException("getProjectDevice(IProject) will be removed in 2023-01");
    }

    /**
     * Method responsible for getting the device name from a project reference.
     * 
     * @param pro
     *            - project of interest to perform the device name lookup.
     * @param shortName
     *            - flag indicating whether to fully qualify the device name or not.
     * @return a string containing the device name for the device that is set to the project.
     */
    default String getProjectDevice(IProject pro, boolean shortName) {
        // Ignores shortName by default, so an implementation that overrides only the one-argument
        // form always returns the same name.
        return getProjectDevice(pro);
    }
    
    /**
     * Method responsible for getting the device name provided a project reference. Lookup of the
     * project device containing the CPU and config.
     * 
     * @param pro
     *            - project of interest to get the device name for.
     * @param config
     *            - project config to get the device name for
     * @param shortName
     *            - flag indicating whether to fully qualify the device name or not.
     * 
     * @return a string containing the device name for the device that is set to the project.
     */
    default String getProjectDevice(IProject pro, IConfiguration config, boolean shortName) {
        // By default the configuration is ignored and the lookup is per project.
        return getProjectDevice(pro, shortName);
    }
    
    /**
     * Method responsible for getting the device name and config provided a project reference.
     * 
     * @param pro
     *            - project of interest to get the device name and config for
     * @return a {@link IDeviceConfigurationIds} that contains a device and configuration names.
     */
    default Optional<IDeviceConfigurationIds> getDeviceConfigurationIds(IProject pro) {
        return Optional.empty();
    }
    
    /**
     * Method responsible for getting the device name and config provided a project reference.
     * Look up of the project device containing the CPU and config.
     * 
     * @param pro
     *            - project of interest to get the device name and config for
     * @param config
     *            - project config to get the device name and config for
     * @return a {@link IDeviceConfigurationIds} that contains a device and configuration names.
     */
    default Optional<IDeviceConfigurationIds> getDeviceConfigurationIds(IProject pro, IConfiguration config) {
        // The empty default makes getProjectDeviceConfiguration return empty for providers that do
        // not override this.
        return Optional.empty();
    }
}
