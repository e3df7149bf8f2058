/*
 * Creates RA projects by delegating to an inner ProjectCreator subclass. doCreate reads the
 * "isLibraryProject" property from the configuration settings, builds a RaDdscProjectCreator with
 * that flag, and passes the pre-template callback and progress monitor to the creator's doCreate.
 * The creator resolves its managed-build project type from the selected toolchain property unless
 * a type is passed in, and keeps the settings for its subclasses.
 */
package com.velrator.cdt.ra.projectwizardra.internal.projectgen.helper;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.external.toolchain.ToolchainUtils;
import com.velrator.cdt.ddsc.internal.commonutils.toolchain.ToolchainType;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;

import java.util.function.Consumer;

import org.eclipse.cdt.core.templateengine.TemplateInfo;
import org.eclipse.cdt.managedbuilder.core.IProjectType;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * DDSC project creation helper for RA project.
 *
 */
public class RaDdscProjectCreationHelper extends ProjectCreationHelper {

  /**
   * Instantiate the RA project creation helper.
   */
  public RaDdscProjectCreationHelper() {
    super();
  }

  /**
   * Instantiate the RA project creation helper with given library flag.
   *
   * @param isLibrary
   *          whether the helper creates library projects.
   */
  public RaDdscProjectCreationHelper(final boolean isLibrary) {
    super(isLibrary);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper#doCreate(com.
   * velrator.cdt.ddsc.devicefamilycontext.context.interfaces.
   * IDeviceFamilyContext,
   * com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings,
   * java.util.function.Consumer, org.eclipse.core.runtime.IProgressMonitor)
   */
  @Override
  public IProject doCreate(final IDeviceFamilyContext context, final ConfigurationSettings settings,
                           final Consumer<IProject> preTemplatesSetup, final IProgressMonitor monitor)
      throws CoreException {
    // Boolean.TRUE.equals gives false when the property is missing, null or anything but TRUE, so
    // such settings create a non-library project; the flag given to this helper's constructor is
    // not read here.
    final boolean isLibrary = Boolean.TRUE.equals(settings.getPropertyValue("isLibraryProject")); //$NON-NLS-1$

    // A new creator is built on every call, so each project creation gets its own context, flag
    // and settings.
    final ProjectCreationHelper.ProjectCreator cr = new RaDdscProjectCreator(context, isLibrary, settings);
    return cr.doCreate(preTemplatesSetup, monitor);
  }

  protected static class RaDdscProjectCreator extends ProjectCreationHelper.ProjectCreator {

    /**
     * Kept for subclasses of this creator; this class itself does not read it.
     */
    protected final ConfigurationSettings settings;

    public RaDdscProjectCreator(final IDeviceFamilyContext context, final Boolean isLibrary,
                                final ConfigurationSettings settings) throws CoreException {
      // The project type comes from the "#SELECTED_TOOLCHAIN#" property cast to String, so a
      // non-String value there throws ClassCastException before the base constructor runs.
      super(context, isLibrary, settings, ToolchainUtils.getInternalArmProjectType(
                                                                                         (String) settings
                                                                                             .getPropertyValue("#SELECTED_TOOLCHAIN#"), //$NON-NLS-1$
                                                                                         isLibrary));
      this.settings = settings;
    }

    /**
     * Lets a caller supply the project type directly, skipping the toolchain lookup.
     */
    public RaDdscProjectCreator(final IDeviceFamilyContext context, final Boolean isLibrary,
                                final ConfigurationSettings settings, final IProjectType projectType)
        throws CoreException {
      super(context, isLibrary, settings, projectType);

      this.settings = settings;
    }

    @Override
    protected TemplateInfo getProjectTemplateInfo(final ToolchainType toolchainType, final boolean isLibraryArtefact) {
      // The base template info is returned as is, so RA projects use the default template for the
      // given toolchain and artefact kind.
      final TemplateInfo projectTemplateInfo = super.getProjectTemplateInfo(toolchainType, isLibraryArtefact);

      /*
       * This is where you can/should override template properties, in case
       * some values are used for RA project.
       */

      return projectTemplateInfo;
    }

  }

}
