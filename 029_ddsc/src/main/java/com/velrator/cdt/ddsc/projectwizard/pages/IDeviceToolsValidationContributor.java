package com.velrator.cdt.ddsc.projectwizard.pages;

import org.eclipse.core.databinding.ValidationStatusProvider;

/**
 * Contributes validation on the device, toolchain and debugger, computed from
 * the observables of the given context.
 */
public interface IDeviceToolsValidationContributor
{

    /**
     * Called with a context whose observables may be null if they were never set on the builder.
     */
    ValidationStatusProvider getValidationProvider(DeviceToolsValidationContext deviceToolsValidationContext);

}
