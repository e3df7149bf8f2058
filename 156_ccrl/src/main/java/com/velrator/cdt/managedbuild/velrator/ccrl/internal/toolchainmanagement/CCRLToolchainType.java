/*
 * Describes the CC-RL toolchain type and its concrete installation instances for the toolchain
 * management framework. The type and its instances report the same fixed id and display name.
 * createInstance wraps a raw version string in a VelratorToolchainVersion before building a
 * CCRLToolchainInstance, the same class the detector creates.
 */
package com.velrator.cdt.managedbuild.velrator.ccrl.internal.toolchainmanagement;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolChainVersion;
import com.velrator.cdt.managedbuild.velrator.core.toolchainmanagement.AbstractVelratorToolchainType;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;

import java.net.URI;
import java.util.Map;

import org.eclipse.core.runtime.IPath;

public class CCRLToolchainType extends AbstractVelratorToolchainType {
  private static final String TOOLCHAIN_NAME = "Velrator CC-RL"; //$NON-NLS-1$
  private static final String TOOLCHAIN_ID = "Velrator_CCRL"; //$NON-NLS-1$

  /**
   * The base instance keeps the install path, version and property map; this subclass fixes only
   * the identity, compiler command and help location.
   */
  protected static class CCRLToolchainInstance extends AbstractVelratorToolchainInstance {

    public CCRLToolchainInstance(IPath path,
        AbstractVelratorToolchainType.VelratorToolchainVersion version,
        Map<String, String> properties) {
      super(path, version, properties);
    }

    @Override
    public String getTypeId() {
      return TOOLCHAIN_ID;
    }

    @Override
    public String getName() {
      return TOOLCHAIN_NAME;
    }

    @Override
    public String getCompilerCommand() {
      return "ccrl"; //$NON-NLS-1$
    }

    @Override
    public URI getHelpURI() {
      // When compareTwoToolchainVersion returns zero or more against v1.10, help is taken from the
      // doc subfolder of the install path; any negative result selects the help subfolder instead.
      if (VelratorToolChainVersion
          .compareTwoToolchainVersion(this.getVersion().getVersionString(),
              "v1.10") >= 0) { //$NON-NLS-1$
        return super.getPath().append("doc").toPath().toUri();
      }
      return super.getPath().append("help").toPath().toUri();
    }
  }

  @Override
  public String getId() {
    return TOOLCHAIN_ID;
  }

  @Override
  public String getName() {
    return TOOLCHAIN_NAME;
  }

  @Override
  public IToolchainInstance createInstance(IPath path, String version, Map<String, String> attribs)
      throws IllegalArgumentException {
    // Wraps the version string in VelratorToolchainVersion, which may reject it with the declared
    // IllegalArgumentException.
    return new CCRLToolchainInstance(path, new VelratorToolchainVersion(version), attribs);
  }
}
