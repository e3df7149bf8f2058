package com.velrator.cdt.devicesupport.devicedb;

import java.util.Optional;

/**
 * This represents an alias for an actual full device name. It may or may not include the package
 * and/or mode values
 *
 */
public interface IDeviceAlias {

    /**
     * Get the part of the name use to indicate the Device
     * @return a String containing the name of the device this name represents
     */
    public String getDeviceName();

    /**
     * Get any package information included in this alias
     * @return an Optional containing the package name if the alias contains one
     */
    public Optional<String> getPackageName();

    /**
     * Get any mode information included in this alias
     * @return an Optional containing the mode name if the alias contains one
     */
    public Optional<String> getModeName();

    /**
     * Get any core information included in this alias
     * @return an Optional containing the core name if the alias contains one
     */
    public Optional<String> getCoreName();
}
