/*
 * The solution-level variant of the pin provider keeps the inherited pin queries and builds a
 * configurator instance under the key from the mapping file and both configuration documents,
 * without a project-info source. It then only seeds .secure_xml during project generation. It does
 * no pin code generation and no CMSIS-Zone work, and the assignments, source and header arguments
 * go unused. The instance is removed at the end when the build succeeded.
 */
package com.velrator.cdt.ddsc.internal.contentgen.pins;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.settings.ConfigurationSettingsCore;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.tools.pinconfigurator.api.IPinConfiguratorBuilder;
import com.velrator.tools.pinconfigurator.api.PinConfiguratorFacade;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.ServiceCaller;
import org.w3c.dom.Document;

/**
 * Implementation of the IPinsProvider interface for Velrator DDSC solutions
 * (not projects)
 */
public class VelratorDDSCSolutionPinsProvider extends VelratorDDSCPinsProvider {
  /**
   * Constructs a pin provider instance using the provided key
   *
   * @param key The key for querying the Velrator pinConfigurator API
   */
  public VelratorDDSCSolutionPinsProvider(Object key) {
    // The parent looks up the pin info provider for this key here.
    super(key);
  }

  @Override
  public void generateFiles(
      IDDSCProject project,
      Document config,
      Document secure,
      ICmsisZoneAssignments azone,
      ConfigurationSettingsCore settings,
      IPath source,
      IPath header,
      boolean inProjectGeneration)
      throws IOException, CoreException {

    // Only the device name and version are read, to locate the mapping file, which may be null.
    String deviceName = (String) settings.getPropertyValue("#TargetName#"); //$NON-NLS-1$
    String version = (String) settings.getPropertyValue("#FSPVersion#"); //$NON-NLS-1$

    // Find the PinMapping file
    PinMappingLocator locator = new PinMappingLocator(project.getDeviceFamilyContext());
    File mapping = locator.getMappingFile(deviceName, version);

    // Construct the PinConfigurator API
    IPinConfiguratorBuilder pinfg = PinConfiguratorFacade.buildPinConfigurator();
    // The workspace root is the working directory when the IWorkspace service is available, and
    // the current directory otherwise.
    final Path[] cwd = new Path[1];
    ServiceCaller.callOnce(getClass(), IWorkspace.class, ws -> cwd[0] = Paths.get(ws.getRoot().getLocation().toOSString()));
    if (cwd[0] == null) {
      cwd[0] = Paths.get("."); //$NON-NLS-1$
    }
    // Unlike the parent, no project-info source is attached to the builder.
    boolean success =
        pinfg
            .mapTo(this.getKey())
            .parsing(mapping)
            .loadConfiguration(PinConfigFactory.createLoader(config, project.getLocation()).getConfigNode())
            .loadSecureConfiguration(secure)
            .setWorkingDirectory(cwd[0])
            .build();

    // Add an initial pin configuration to .secure_xml
    if (inProjectGeneration) {
      // Must run before removeInstance because the secure saver reads the instance under the key.
      generateInitialSecurePinConfig(project);
    }

    // The instance is removed only when the build reported success.
    if (success) {
      PinConfiguratorFacade.removeInstance(this.getKey());
    }
  }
}
