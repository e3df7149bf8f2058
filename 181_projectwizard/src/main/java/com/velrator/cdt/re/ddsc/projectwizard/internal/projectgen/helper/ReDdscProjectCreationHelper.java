package com.velrator.cdt.re.ddsc.projectwizard.internal.projectgen.helper;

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
 * Implementation of the {@link ProjectCreationHelper} for the RE family.
 *
 *
 */
public class ReDdscProjectCreationHelper extends ProjectCreationHelper {

  /* Constructors */
  /**
   * Empty constructor.
   */
  public ReDdscProjectCreationHelper() {
    super();
  }

  /**
   * Constructor with isLibrary parameter.
   *
   * @param isLibrary
   *          true if the created project should be a library project, false otherwise.
   */
  public ReDdscProjectCreationHelper(boolean isLibrary) {
    super(isLibrary);
  }

  /**
   * Class used to create the project.
   *
   *
   */
  protected static class ReDdscProjectCreator extends ProjectCreator {
    protected final ConfigurationSettings settings;

    /**
     * Constructor.
     *
     * @param ctx
     *              the device family context to use.
     * @param isLibrary
     *              reflects whether library or application project should be created
     * @param settings
     *              the {@link ConfigurationSettings settings}
     * @throws CoreException
     */
    public ReDdscProjectCreator(IDeviceFamilyContext ctx, Boolean isLibrary, ConfigurationSettings settings)
        throws CoreException {
      // The project type is derived from the toolchain stored under "#SELECTED_TOOLCHAIN#", so
      // this property must already be set before the creator is built.
      super(ctx, isLibrary,
          settings, ToolchainUtils.getInternalArmProjectType(
              (String) settings.getPropertyValue("#SELECTED_TOOLCHAIN#"), isLibrary));
      // Kept in its own field so subclasses can read the settings this creator was built with.
      this.settings = settings;
    }

    /**
     * Constructor getting as additional parameter the projectType.
     *
     * @param ctx
     *              the device family context to use.
     * @param isLibrary
     *              reflects whether library or application project should be created
     * @param settings
     *              the {@link ConfigurationSettings settings}
     * @param projectType
     *              the project type to use
     * @throws CoreException
     */
    public ReDdscProjectCreator(IDeviceFamilyContext ctx, Boolean isLibrary, ConfigurationSettings settings,
        IProjectType projectType) throws CoreException {
      // Used when the caller already knows the project type, so the toolchain property is not
      // read.
      super(ctx, isLibrary, settings, projectType);
      this.settings = settings;
    }

    @Override
    protected TemplateInfo getProjectTemplateInfo(ToolchainType toolchainType, boolean isLibraryArtefact) {
      // Delegates unchanged; this is the hook for RE-specific template selection.
      return super.getProjectTemplateInfo(toolchainType, isLibraryArtefact);
    }
  }

  /* Public functions */
  @Override
  public IProject doCreate(IDeviceFamilyContext ctx, ConfigurationSettings settings, Consumer<IProject> preTemplate,
      IProgressMonitor monitor) throws CoreException {
    // Only a Boolean TRUE value counts as a library; a missing, null or non-Boolean property gives
    // an application project.
    Boolean isLibrary = Boolean.TRUE.equals(settings.getPropertyValue("isLibraryProject"));
    // The library flag comes from the settings here, not from the flag given to this helper's
    // constructor.
    ReDdscProjectCreator projectCreator = new ReDdscProjectCreator(ctx, isLibrary, settings);
    return projectCreator.doCreate(preTemplate, monitor);
  }

}
