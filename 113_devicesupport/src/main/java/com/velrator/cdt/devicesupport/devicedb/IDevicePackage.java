package com.velrator.cdt.devicesupport.devicedb;

import org.eclipse.jdt.annotation.NonNull;

/**
 * This represents a package variant of a device, e.g., a device may have a variant
 * with 48 pins, a variant with 64 pins and a variant with 100 pins.
 */
public interface IDevicePackage extends IDeviceChild {

    /**
     * Package variants are named BGA85, LFQFP64, etc.
     * @return the name of this package variant
     */
    public @NonNull String getPackageName();
    
    /**
     * Package variants are named and documented using BGA85, LFQFP64, etc. But this identifier is
     * too short to describe the package uniquely, e.g.
     * [BGA-104(8x8),pitch0.4mm] or [TFBGA85,8x8x0.8hpitch0.4mm].
     * @return full package name or null
     */
    public String getFullName();

    /**
     * Get any device package specific properties that fit into the generic scheme of device
     * properties.
     *
     * @return the properties of this package variant
     */
    public ICommonDeviceProperties getProperties();
}
