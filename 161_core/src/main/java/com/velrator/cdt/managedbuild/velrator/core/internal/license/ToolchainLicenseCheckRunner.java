/*
 * Runs the license-check contributions registered for one toolchain against one build
 * configuration. The constructor stores the configuration and toolchain id. execute, marked for
 * Eclipse injection, reads every element of the check extension point and creates each element's
 * class. It skips elements that set requiresUi when no workbench is active, and passes each
 * IToolchainLicenseCheck whose toolchainId matches to executeExtension. executeExtension runs the
 * check through SafeRunner, so a failing check is logged and does not end the loop.
 */
package com.velrator.cdt.managedbuild.velrator.core.internal.license;

import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;
import com.velrator.cdt.managedbuild.velrator.core.license.IToolchainLicenseCheck;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class ToolchainLicenseCheckRunner {
    private static final String EXTENSION_ID = "com.velrator.cdt.managedbuild.velrator.core.toolchainlicensecheck"; //$NON-NLS-1$
    private static final String ATTRIB_TOOLCHAIN_ID = "toolchainId"; //$NON-NLS-1$

    private IConfiguration config;
    private String toolchainId;

    public ToolchainLicenseCheckRunner(IConfiguration config, String toolchainId) {
        this.config = config;
        this.toolchainId = toolchainId;
    }

    private static boolean isWorkbenchRunning() {
        Bundle uiBundle = Platform.getBundle("org.eclipse.ui"); //$NON-NLS-1$
        // Short-circuit order means PlatformUI is asked only once the org.eclipse.ui bundle is
        // installed and ACTIVE; any other bundle state counts as no workbench.
        if (null != uiBundle && Bundle.ACTIVE == uiBundle.getState() && PlatformUI.isWorkbenchRunning()) {
            return true;
        }
        return false;
    }

    @Execute
    public void execute() {
        IConfigurationElement[] configs = Platform.getExtensionRegistry()
                .getConfigurationElementsFor(EXTENSION_ID);
        // A CoreException from any element ends the whole loop, so elements after it are not run;
        // it is logged once below.
        try {
            for (final IConfigurationElement e : configs) {
                // Check if ui is needed
                final Object o = e.createExecutableExtension("class"); //$NON-NLS-1$
                // A missing attribute gives null, and parseBoolean(null) is false, so an element
                // without requiresUi runs without a workbench.
                boolean needsUi = Boolean.parseBoolean(e.getAttribute("requiresUi")); //$NON-NLS-1$
                if (needsUi && !isWorkbenchRunning()) {
                    continue;
                }
                if (o instanceof IToolchainLicenseCheck) {
                    final IToolchainLicenseCheck checker = (IToolchainLicenseCheck) o;
                    // Exact string match; an element with no toolchainId attribute never matches.
                    if (toolchainId.equals(e.getAttribute(ATTRIB_TOOLCHAIN_ID))) {
                        executeExtension(checker);
                    }
                }
            }
        } catch (CoreException ex) {
            RTcMBPluginUtils.logException("Error invoking toolchain license check", ex); //$NON-NLS-1$
        }
    }

    private void executeExtension(IToolchainLicenseCheck checker) {
        ISafeRunnable runnable = new ISafeRunnable() {
            @Override
            public void handleException(Throwable exception) {
                Platform.getLog(ToolchainLicenseCheckRunner.class).error("Error executing toolchain license check", //$NON-NLS-1$
                        exception);
            }

            @Override
            public void run() throws Exception {
                checker.runCheck(config);
            }
        };
        SafeRunner.run(runnable);
    }
}
