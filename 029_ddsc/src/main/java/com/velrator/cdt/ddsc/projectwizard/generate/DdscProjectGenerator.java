/*
 * Creates and opens a device-family project inside one workspace operation while reporting
 * progress under a task named after the family. The injected helper does the creation from the
 * wizard model's configuration settings. It also receives a callback that sets up the RA formatter
 * when the model's toggle is on. After creation, libhover books are disabled and the project is
 * opened. The result is kept in fProject for getProject, so call generate before reading it.
 */
package com.velrator.cdt.ddsc.projectwizard.generate;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonProjectUiUtils;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscPgModel;

import java.text.MessageFormat;
import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.tools.templates.core.IGenerator;

/** Default implementation of IGenerator. */
public class DdscProjectGenerator implements IGenerator {

  private @Nullable String fProjectName;
  /**
   * Null until generate assigns it. It stays null when the helper returns no project.
   */
  private @Nullable IProject fProject;

  private final @NonNull IDdscPgModel pgModel;
  private final @NonNull IDeviceFamilyContext familyContext;
  private final @NonNull ProjectCreationHelper projectCreationHelper;

  public DdscProjectGenerator(@NonNull IDeviceFamilyContext context, @NonNull IDdscPgModel pgModel,
      @NonNull ProjectCreationHelper projectCreationHelper) {
    this.pgModel = pgModel;
    this.familyContext = context;
    this.projectCreationHelper = projectCreationHelper;
  }

  /**
   * Returns null before generate has run or when generation failed.
   */
  public @Nullable IProject getProject() {
    return this.fProject;
  }

  @Override
  public void generate(IProgressMonitor pm) throws CoreException {
    // 19 of 20 units go to creation and 1 to opening, so opening fills the last 5 percent of the
    // progress bar.
    final int creationWork = 19;
    final int openWork = 1;
    final int totalWork = creationWork + openWork;

    final SubMonitor subMon = SubMonitor.convert(pm,
        MessageFormat.format(Messages.DdscProjectGenerator_GenerateProject, familyContext.getFamilyDisplayName()),
        totalWork);

    // configure code formatter according to toggle box
    final var preTemplatesSetup = (Consumer<IProject>) (project) -> {
      // The toggle is read when the helper calls the consumer, not when the lambda is built.
      if (pgModel.getBackendDataModel().getUseRaCodeFormatter()) {
        CommonProjectUiUtils.configureRaFormatter(project);
      }
    };
    
    // IWorkspace.run batches resource change notifications until creation, setup and opening have
    // all finished.
    ResourcesPlugin.getWorkspace().run(m -> {
      fProject = projectCreationHelper.doCreate(familyContext, pgModel.getBackendDataModel().getConfigurationSettings(),
          preTemplatesSetup, m);
      // A null project becomes an ERROR CoreException naming the family, so the caller sees a
      // failure instead of a project that is silently missing.
      if (fProject == null)
        throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.ddsc.projectwizard",
            MessageFormat.format(Messages.DdscProjectGenerator_GenerationFailed, familyContext.getFamilyDisplayName())));
      CommonProjectUiUtils.disableLibhoverBooks(fProject);
      // Splitting subMon again ends the creation child's share, then takes the last unit for
      // opening.
      fProject.open(subMon.split(openWork));
    }, subMon.split(creationWork));

  }

}
