/*
 * Supplies the CCRH-specific values that the inherited UI license checker asks for: the toolchain
 * version of a build configuration, a fixed toolchain key, and the title, body and link for its
 * dialog. Each getter must return a non-null value, so missing text falls back to an empty string.
 */
package com.velrator.cdt.managedbuild.velrator.ccrh.ui.common;

import com.velrator.cdt.managedbuild.core.toolchain.ToolchainInfoStore;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.CCRHMBUIPluginUtils;
import com.velrator.cdt.managedbuild.velrator.ccrh.internal.ui.Messages;
import com.velrator.cdt.managedbuild.velrator.ui.license.AbstractUiToolchainLicenseChecker;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jdt.annotation.NonNull;
import org.osgi.framework.Version;

/**
 * Toolchain license checker for CCRH
 */
public class CCRHToolchainLicenseCheck extends AbstractUiToolchainLicenseChecker {
 
  @Override
  protected @NonNull Version getToolchainVersion(@NonNull IConfiguration currentConfig) {
    String toolchainVersion = ToolchainInfoStore.getToolchainVersion(currentConfig);
    // The first character is dropped before parsing. For example, "v2.05" becomes "2.05", which
    // parses as major 2, minor 5, micro 0. An empty or unparsable string throws rather than
    // returning.
    Version version = Version.parseVersion(toolchainVersion.substring(1));
    Assert.isNotNull(version);
    return version;
  }

  @Override
  protected @NonNull String getToolchainKey() {
    return "CCRH"; //$NON-NLS-1$
  }

  @Override
  protected @NonNull String getDialogTitle() {
    // If the message field is unset, an empty string is returned so the @NonNull contract still
    // holds.
    String string = Messages.ccrhfreeEditionTiltleMessage;
    if (string == null) 
      return ""; //$NON-NLS-1$
    return string;
  }

  @Override
  protected @NonNull String getDialogMessage() {
    // Same fallback as the title, so an unset body message becomes an empty string.
    String string = Messages.ccrhfreeEditionBodyMessage;
    if (string == null) 
      return ""; //$NON-NLS-1$
    return string;
  }

  @Override
  protected @NonNull URL getDialogLink() {
    URL url = null;
    try {
      url = new URL("https://www.toolchain-vendor.example/ccrh-free-edition-info"); // $NON-NLS-1$
    } catch (MalformedURLException e) {
      // The address is a constant, so the malformed case is only logged. The assert below then
      // stops a null from being returned.
      CCRHMBUIPluginUtils.logException("URL is malformed", e);
    }
    Assert.isNotNull(url);
    return url;
  }
}
