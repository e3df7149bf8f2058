package com.velrator.cdt.managedbuild.ui.projectgenerator.pages;

import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Interface to define provider method for validating a device selection. Each
 * project type should supply a validator that understands any constraints made
 * by that project type about which toolchain and device are supported. 
 */
@FunctionalInterface
public interface IDeviceSelectionValidationProvider {
    
    /**
     * Validates the selected toolchain and device against any criteria check 
     * by the project type. For example, some device modes are not supported by 
     * some project types and some projects have problems with using newer devices 
     * on some toolchains.
     * 
     * @param tci the selected toolchain info, may be null.
     * @param deviceName the selected device, may be null.
     * @return OK_STATUS if the device selection is valid, else any error
     * meaning it is not.
     */
    public @NonNull IStatus validateDeviceSelection(@Nullable IToolchainInstance tci,
            @Nullable IPGDevice deviceName);

}
