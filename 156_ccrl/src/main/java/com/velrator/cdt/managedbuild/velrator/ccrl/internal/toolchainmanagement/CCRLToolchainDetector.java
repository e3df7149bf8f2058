/*
 * Supplies the CC-RL hooks that the shared toolchain detector calls. These give the compiler
 * command to look for, the registry folders and CS+ install folders to search, and how a found
 * installation becomes a CCRLToolchainInstance carrying its path, version and properties.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.toolchainmanagement;

import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainDetector;
import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class CCRLToolchainDetector extends AbstractVelratorToolchainDetector {

  public CCRLToolchainDetector() {
    super();
  }

  @Override
  protected String getCompilerCommand() {
    return "ccrl"; //$NON-NLS-1$
  }

  @Override
  protected IToolchainInstance createInstance(IPath path,
      AbstractVelratorToolchainType.VelratorToolchainVersion version,
      Map<String, String> properties) {
    return new CCRLToolchainType.CCRLToolchainInstance(path, version, properties);
  }

  @Override
  protected String[] getRegistryFolders() {
    // The backslash is the Windows registry key separator; the array holds a single key path.
    return new String[] {"Velrator\\CC-RL"}; //$NON-NLS-1$
  }

  @Override
  protected IPath[] getSearchFolders() {
    return getCSPlusToolchainPaths("CC", "CC-RL"); //$NON-NLS-1$ //$NON-NLS-2$
  }
}
