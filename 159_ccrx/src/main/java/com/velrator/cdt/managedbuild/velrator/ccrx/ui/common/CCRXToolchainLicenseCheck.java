/*
 * Supplies the toolchain-specific parts the shared UI license checker needs: the installed
 * toolchain version, a fixed key, and the title, message and link for its dialog. Each getter
 * returns a non-null result.
 */
package com.velrator.cdt.managedbuild.velrator.ccrx.ui.common;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrx.internal.ui.CCRXMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ui.license.AbstractUiToolchainLicenseChecker;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.framework.Version;

public class CCRXToolchainLicenseCheck extends AbstractUiToolchainLicenseChecker {

    public CCRXToolchainLicenseCheck() {
    }

    @Override
    protected @NonNull
    Version getToolchainVersion(@NonNull IConfiguration currentConfig) {
        String toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);
        // The first character of the stored version string is dropped before parsing, so a value
        // such as "V3.04.00" becomes OSGi version 3.4.0.
        Version version = Version.parseVersion(toolchainVersion.substring(1));
        Assert.isNotNull(version);
        return version;
    }

    @Override
    protected @NonNull
    String getToolchainKey() {
        return "CCRX"; //$NON-NLS-1$
    }

    @Override
    protected @NonNull
    String getDialogTitle() {
        String string = Messages.ccrxfreeEditionTiltleMessage;
        // A null message field yields an empty title so the non-null contract holds; the body
        // message below is handled the same way.
        if (string == null) {
            return ""; //$NON-NLS-1$
        }
        return string;
    }

    @Override
    protected @NonNull
    String getDialogMessage() {
        String string = Messages.ccrxfreeEditionBodyMessage;
        if (string == null) {
            return ""; //$NON-NLS-1$
        }
        return string;
    }

    @Override
    protected @NonNull
    URL getDialogLink() {
        URL url = null;
        try {
            url = new URL("https://www.toolvendor.example/ccrx-free-edition-info"); //$NON-NLS-1$
        }
        catch (MalformedURLException e) {
            CCRXMBUIPluginUtils.logException("URL is malformed", e); //$NON-NLS-1$
        }
        // If building the URL fails, the error is logged and this assertion then throws instead of
        // returning null.
        Assert.isNotNull(url);
        return url;
    }

}
