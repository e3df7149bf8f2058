/*
 * Supplies the CMake variant of DDSC project generation by overriding two steps of the inherited
 * generation flow. The build path is resolved from the project's default build configuration, and
 * no extra resources are created for this project type.
 */
package com.velrator.cdt.ddsc.internal.projgeneration.processes;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.projectgen.helper.GenerateDDSCException;
import com.velrator.cdt.ddsc.internal.projectgen.helper.GenerateDDSCProject;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class GenerateDdscCMakeProject extends GenerateDDSCProject {
  /**
   * Launch configuration type identifier, kept as a protected static constant so subclasses can
   * refer to it.
   */
  protected static final String DDSC_LAUNCH_CONFIGURATION_TYPE      = "com.velrator.cdt.launch.dsf.gdbremote.launchConfigurationType";
  public GenerateDdscCMakeProject(ConfigurationSettings wizardPageData,
                                  IDeviceFamilyContext familyContext) {
    super(wizardPageData, familyContext);
  }
  @Override
  protected IPath getBuildPath(final IDDSCProject ddscProject) {
      // Adapts the DDSC project to a workspace project, then asks for the path of the build
      // configuration whose name is the project's default.
      IProject project = Adapters.adapt(ddscProject, IProject.class);
          return CommonProjectUtils.getBuildConfigPath(project, CommonProjectUtils.
                  getDefaultBuildConfigurationName(project));
  }
  @Override
  protected IStatus createProjectTypeSpecificResources(IDDSCProject ddscProject,
                                                       IProgressMonitor monitor) throws GenerateDDSCException {
    // Reports success without touching the project, so this type adds nothing beyond the shared
    // generation steps.
    return Status.OK_STATUS;
  }

}
