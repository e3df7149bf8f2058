/*
 * Supplies the CCRL values that AbstractUiToolchainLicenseChecker asks for: a configuration's
 * toolchain version, a fixed key, and the dialog's title, message and link. Each getter keeps its
 * @NonNull contract through empty-string fallbacks or assertions.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.ui.common;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.ui.CCRLMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ui.license.AbstractUiToolchainLicenseChecker;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.framework.Version;

/**
 * Supplies the CCRL toolchain data (version, key, dialog title, message and
 * link) for the free edition license check.
 */
public class CCRLToolchainLicenseCheck extends AbstractUiToolchainLicenseChecker {

    @Override
    protected @NonNull Version getToolchainVersion(@NonNull IConfiguration currentConfig) {
        String toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);
        // The first character is dropped before parsing. An empty version string makes substring
        // throw, and a malformed remainder makes parseVersion throw IllegalArgumentException.
        Version version = Version.parseVersion(toolchainVersion.substring(1));
        Assert.isNotNull(version);
        return version;
    }

    @Override
    protected @NonNull String getToolchainKey() {
        return "CCRL"; //$NON-NLS-1$
    }

    @Override
    protected @NonNull String getDialogTitle() {
        String string = Messages.ccrlfreeEditionTiltleMessage;
        // A null message field falls back to the empty string to honor the @NonNull return.
        if (string == null) {
            return "";
        }
        return string;
    }

    @Override
    protected @NonNull String getDialogMessage() {
        String string = Messages.ccrlfreeEditionBodyMessage;
        if (string == null) {
            return "";
        }
        return string;
    }

    @Override
    protected @NonNull URL getDialogLink() {
        URL url = null;
        try {
            url = new URL("https://www.vendor.example/ccrl-free-edition-info"); //$NON-NLS-1$
        } catch (MalformedURLException e) {
            // On a malformed URL the error is logged and url stays null, so the assertion below
            // throws instead of returning null.
            CCRLMBUIPluginUtils.logException("URL is malformed", e); //$NON-NLS-1$
        }
        Assert.isNotNull(url);
        return url;
    }

}
