package com.velrator.cdt.devicesupport.api;

import java.io.File;

import org.eclipse.jdt.annotation.NonNull;

/**
 * It is used to provide the PG circuits models. It does so providing a list of files for the
 * requested device
 */
public interface IDynamicPGModelFileContribution {

    /**
     *
     * @param deviceName
     * @return array with all PG model files needed for the given device name.
     */
    public @NonNull File @NonNull [] getPgModelFiles(@NonNull String deviceName);

}
