package com.velrator.cdt.ddsc.projectwizard.wizard;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.projectwizard.model.DdscPgInputsProvider;
import com.velrator.cdt.ddsc.internal.projectwizard.model.DdscPgModel;
import com.velrator.cdt.ddsc.internal.projectwizard.utils.LaunchBarUtils;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonProjectUiUtils;
import com.velrator.cdt.ddsc.projectgen.helper.ProjectCreationHelper;
import com.velrator.cdt.ddsc.projectwizard.BundleUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.generate.DdscProjectGenerator;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscPgModel;
import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscWizardPage;
import com.velrator.cdt.ddsc.projectwizard.pages.IDdscWizardPage;
import com.velrator.cdt.ddsc.projectwizard.pages.artifactselect.PageDdscProjectArtifactSelect;
import com.velrator.cdt.ddsc.projectwizard.pages.bundleselect.PageDdscProjectBundleSelect;
import com.velrator.cdt.ddsc.projectwizard.pages.bundleselect.PageDdscProjectBundleSelectStandalone;
import com.velrator.cdt.ddsc.projectwizard.pages.devicetools.PageDdscProjectDeviceTools;
import com.velrator.cdt.ddsc.projectwizard.pages.projectdetails.PageDdscProjectDetails;
import com.velrator.cdt.ddsc.projectwizard.pages.projectemplates.PageDdscProjectTemplate;
import com.velrator.cdt.ddsc.projectwizard.pages.projecttype.PageDdscProjectTypeSelect;
import com.velrator.cdt.ddsc.projectwizard.utils.WizardUtils;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileSystemException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.tools.templates.core.IGenerator;
import org.eclipse.tools.templates.ui.TemplateWizard;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

/**
* A wizard that helps to create a project for DDSC.
*/
public abstract class AbstractDDSCUnifiedProjectWizard extends TemplateWizard implements IExecutableExtension {
  /**
   * The feature is on unless the system property is set to a value other than "true", since a
   * missing property defaults to true.
   */
  private static final boolean STANDALONE_GPG_ENABLED =
      Boolean.parseBoolean(System.getProperty("com.velrator.cdt.ddsc.standalone.enableGpg", Boolean.TRUE.toString()));

  private final String wizardName;
  private final String helpContextId;
  private final IDeviceFamilyContext familyContext;
  private final Predicate<String> devNameTester;
  private final Map<String, Object> initialValues;
  private final Supplier<IWizard> exeUsingLibCWizardProvider;
  private final Supplier<IWizard> exeUsingLibCppWizardProvider;
  private final boolean isIDE;

  private IConfigurationElement configElement;

  private IDdscPgModel model;

  private List<ISideEffect> sideEffects = new ArrayList<>();


  private ProjectCreationHelper projectCreationHelper;

  /**
  * Constructs wizard instance
  *
  * @param wizardName
  *          The name for the wizard.
  * @param helpContextId
  *          The id of the help context to use for the wizard.
  * @param familyContext
  *          The device family to target for the project.
  * @param exeUsingLibCWizardProvider
  *          A {@code Supplier} that provides the wizard used to create an 'Executable using RA Library" project for C.
  *          null if not available.
  * @param exeUsingLibCppWizardProvider
  *          A {@code Supplier} that provides the wizard used to create an 'Executable using RA Library" project for C++.
  *          null if not available.
  */
  public AbstractDDSCUnifiedProjectWizard(String wizardName, String helpContextId,
      IDeviceFamilyContext familyContext, Supplier<IWizard> exeUsingLibCWizardProvider,
      Supplier<IWizard> exeUsingLibCppWizardProvider) {
    this(wizardName, helpContextId, familyContext, null, Collections.emptyMap(), true, exeUsingLibCWizardProvider,
        exeUsingLibCppWizardProvider);
  }

  /**
  * Constructs wizard instance
  *
  * @param wizardName
  *          The name for the wizard.
  * @param helpContextId
  *          The id of the help context to use for the wizard.
  * @param familyContext
  *          The device family to target for the project.
  */
  public AbstractDDSCUnifiedProjectWizard(String wizardName, String helpContextId,
      IDeviceFamilyContext familyContext) {
    this(wizardName, helpContextId, familyContext, null, Collections.emptyMap(), true, null, null);
  }

  /**
  * Constructs a wizard instance
  *
  * @param wizardName
  *          The name for the wizard.
  * @param helpContextId
  *          The id of the help context to use for the wizard.
  * @param familyContext
  *          The device family to target for the project.
  * @param projectCreationHelper
  *          The {@code ProjectCreationHelper} to be used in case of executable project creation.
  */
  public AbstractDDSCUnifiedProjectWizard(String wizardName, String helpContextId,
      IDeviceFamilyContext familyContext, ProjectCreationHelper projectCreationHelper) {
    // The helper is assigned after the delegate constructor has run. Until then it is null, and
    // getGenerator falls back to a new helper.
    this(wizardName, helpContextId, familyContext, null, Collections.emptyMap(), true, null, null);
    this.projectCreationHelper = projectCreationHelper;
  }

  /**
  * Constructs a wizard instance
  *
  * @param wizardName
  *          The name for the wizard.
  * @param helpContextId
  *          The id of the help context to use for the wizard.
  * @param familyContext
  *          The device family to target for the project.
  * @param projectCreationHelper
  *          The {@code ProjectCreationHelper} to be used in case of executable project creation.
  * @param exeUsingLibCWizardProvider
  *          A {@code Supplier} that provides the wizard used to create an 'Executable using RA Library" project for C.
  *          null if not available.
  * @param exeUsingLibCppWizardProvider
  *          A {@code Supplier} that provides the wizard used to create an 'Executable using RA Library" project for C++.
  *          null if not available.
  */
  public AbstractDDSCUnifiedProjectWizard(String wizardName, String helpContextId,
      IDeviceFamilyContext familyContext, ProjectCreationHelper projectCreationHelper,
      Supplier<IWizard> exeUsingLibCWizardProvider, Supplier<IWizard> exeUsingLibCppWizardProvider) {
    this(wizardName, helpContextId, familyContext, null, Collections.emptyMap(), true, exeUsingLibCWizardProvider,
        exeUsingLibCppWizardProvider);
    this.projectCreationHelper = projectCreationHelper;
  }

  /**
  * Constructs wizard instance
  *
  * @param wizardName
  *          The name for the wizard.
  * @param helpContextId
  *          The id of the help context to use for the wizard.
  * @param familyContext
  *          The device family to target for the project.
  * @param readOnlyDeviceName
  *          A read-only device name.
  * @param initialValues
  *          A map with the initial values to set on the backend configuration settings.
  * @param isIDE
  *          true if the wizard is running in the IDE, false if it is in standalone mode.
  */
  @Deprecated
  public AbstractDDSCUnifiedProjectWizard(String wizardName, String helpContextId,
      IDeviceFamilyContext familyContext, String readOnlyDeviceName, Map<String, Object> initialValues,
      boolean isIDE) {
    this(wizardName, helpContextId, familyContext, null, initialValues, isIDE, null, null);
  }

  /**
  * Constructs wizard instance
  *
  * @param wizardName
  *          The name for the wizard.
  * @param helpContextId
  *          The id of the help context to use for the wizard.
  * @param familyContext
  *          The device family to target for the project.
  * @param devNameTester
  *          A predicate tester to show if the selected device is compatible or not with the initial one.
  * @param initialValues
  *          A map with the initial values to set on the backend configuration settings.
  * @param isIDE
  *          true if the wizard is running in the IDE, false if it is in standalone mode.
  */
  public AbstractDDSCUnifiedProjectWizard(String wizardName, String helpContextId,
      IDeviceFamilyContext familyContext, Predicate<String> devNameTester, Map<String, Object> initialValues,
      boolean isIDE) {
    this(wizardName, helpContextId, familyContext, devNameTester, initialValues, isIDE, null, null);
  }


  /**
  * Constructs wizard instance
  *
  * @param wizardName
  *          The name for the wizard
  * @param helpContextId
  *          The id of the help context to use for the wizard
  * @param familyContext
  *          The device family to target for the project
  * @param devNameTester
  *          A predicate tester to show if the selected device is compatible or not with the initial one.
  * @param initialValues
  *          A map with the initial values to set on the backend configuration settings
  * @param isIDE
  *          {@code true} if the wizard is running in the IDE, {@code false} if it is in standalone mode.
  * @param exeUsingLibCWizardProvider
  *          A {@code Supplier} that provides the wizard used to create an 'Executable using RA Library" project for C.
  *          null if not available.
  * @param exeUsingLibCppWizardProvider
  *          A {@code Supplier} that provides the wizard used to create an 'Executable using RA Library" project for C++.
  *          null if not available.
  */
  private AbstractDDSCUnifiedProjectWizard(String wizardName, String helpContextId,
      IDeviceFamilyContext familyContext, Predicate<String> devNameTester, Map<String, Object> initialValues,
      boolean isIDE, Supplier<IWizard> exeUsingLibCWizardProvider, Supplier<IWizard> exeUsingLibCppWizardProvider) {
    setWindowTitle(wizardName);
    this.wizardName = wizardName;
    this.helpContextId = helpContextId;
    this.familyContext = familyContext;
    // A null tester is replaced by one that accepts every device name, so later code never has to
    // check for null.
    this.devNameTester = devNameTester != null ? devNameTester : x -> true;
    this.isIDE = isIDE;
    this.exeUsingLibCWizardProvider = exeUsingLibCWizardProvider;
    this.exeUsingLibCppWizardProvider = exeUsingLibCppWizardProvider;
    // The initial values are copied into an unmodifiable map, so later changes to the caller's map
    // are not seen. A null map throws here.
    this.initialValues = Collections.unmodifiableMap(new HashMap<>(initialValues));

    createDialogSettings();
  }

  /**
  * Used to store settings for this wizard so that the next time you open it they will be selected for you
  */
  private void createDialogSettings() {
    // The settings section is keyed by the concrete subclass name, so each wizard subclass keeps
    // its own remembered selections.
    IDialogSettings bundleSettings = PlatformUI.getDialogSettingsProvider(FrameworkUtil.getBundle(getClass()))
        .getDialogSettings();
    String className = getClass().getName();
    IDialogSettings classSettings = bundleSettings.getSection(className);
    if (classSettings == null) {
      classSettings = bundleSettings.addNewSection(className);
    }
    setDialogSettings(classSettings);
  }

  @Override
  public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
      throws CoreException {
    // We should get the configElement when this wizard is launched from the new project menu (in IDE)
    configElement = config;
  }

  @Override
  protected IGenerator getGenerator() {
    // A new generator is built on every call. It uses the injected helper when one is present, and
    // a fresh ProjectCreationHelper otherwise.
    if (projectCreationHelper != null) {
      return new DdscProjectGenerator(familyContext, model, projectCreationHelper);
    }
    return new DdscProjectGenerator(familyContext, model, new ProjectCreationHelper());
  }

  protected Map<String, Object> getSettings() {
    // Before createPageControls runs, the model is null and this returns an empty map.
    if (model != null) {
      return model.getBackendDataModel().getConfigurationSettings().getAllProperties();
    }
    return Collections.emptyMap();
  }

  @Override
  public void createPageControls(Composite pageContainer) {
    // The model must exist and hold the initial values before the pages get it and build their
    // controls. That is why this step comes before super.createPageControls.
    model = createModel();

    // set initial values
    model.getBackendDataModel().getConfigurationSettings().setPropertyValues(initialValues);

    for (IWizardPage page : getPages()) {
      if (page instanceof AbstractDdscWizardPage) {
        ((AbstractDdscWizardPage) page).setModel(model);
      }
    }

    super.createPageControls(pageContainer);

    // The listeners are added after the controls exist, so that any change in a page's active
    // state refreshes the Next, Back and Finish buttons.
    for (IWizardPage page : getPages()) {
      if (page instanceof IDdscWizardPage) {
        ((IDdscWizardPage) page).isActive().addChangeListener(e -> getContainer().updateButtons());
      }
    }
  }

  @Override
  public void addPages() {
    // The project details, project type and bundle selection pages are only added
    // in the IDE or when the standalone feature is enabled.
    if (STANDALONE_GPG_ENABLED || isIDE) {
      addPage(createProjectDetailsPage(wizardName, helpContextId));
    }

    addPage(new PageDdscProjectDeviceTools(wizardName, helpContextId, familyContext, isIDE,
        STANDALONE_GPG_ENABLED || isIDE, isIDE));

    if (STANDALONE_GPG_ENABLED || isIDE) {
      addPage(new PageDdscProjectTypeSelect(wizardName));
      if (isIDE) {
        addPage(new PageDdscProjectBundleSelect(wizardName));
      } else {
        addPage(new PageDdscProjectBundleSelectStandalone(wizardName));
      }
    }

    addPage(new PageDdscProjectArtifactSelect(wizardName, exeUsingLibCWizardProvider != null, isIDE));
    addPage(new PageDdscProjectTemplate(wizardName, isIDE));

  }

  /**
  * @return the default project location directory
  * @deprecated since 1.5
  */
  @Deprecated(since = "1.5")
  protected IPath getDefaultProjectLocation() {
    return Platform.getLocation();
  }

  /**
  * Creates the project details page.
  *
  * @param wizardName
  *          - name of the wizard
  * @param helpContextId
  *          - id of the help context
  * @return page to be used to ask for project name and location (not {@code null}).
  */
  protected IWizardPage createProjectDetailsPage(String wizardName, String helpContextId) {
    return new PageDdscProjectDetails(wizardName, helpContextId);
  }

  @Override
  public IWizardPage getNextPage(IWizardPage page) {
    // Look through the active pages until reached the last one
    do {
      // The loop skips pages whose isActive observable is false or null and keeps going until it
      // reaches an active page. A null page counts as active, so the loop also ends past the last
      // page, where the base wizard returns null.
      page = super.getNextPage(page);
    } while (!isActive(page));
    return page;
  }

  @Override
  public IWizardPage getPreviousPage(IWizardPage page) {
    // Look through the active pages until reached the first one
    do {
      // This mirrors getNextPage: inactive pages are skipped going backwards, and a null result
      // before the first page ends the loop because non-DDSC pages and null count as active.
      page = super.getPreviousPage(page);
    } while (!isActive(page));
    return page;
  }

  @Override
  public boolean canFinish() {
    // only consider for finishing the pages that are active
    return Arrays.stream(getPages()).filter(AbstractDDSCUnifiedProjectWizard::isActive).allMatch(IWizardPage::isPageComplete);
  }

  @Override
  public boolean performFinish() {
    // Settings are saved before generation, so selections are remembered even if generation fails.
    // This needs a non-null model, so it must only run after the page controls have been created.
    saveSettings();
    IGenerator generator = getGenerator();

    try {
      // The RA Library route returns before any generator runs. The selected wizard opens later in
      // its own dialog, and this wizard reports success and closes.
      if (model.getBackendDataModel().isExeUsingRaLib()) {
        // use RA Library wizard, which requires an interactive interface
        return launchExeUsingLibWizard(model.getBackendDataModel().isCpp());
      }
      // The generation runs forked and can be cancelled. A CoreException is wrapped in an
      // InvocationTargetException so that the catch block below shows it in the error dialog.
      getContainer().run(true, true, m -> {
        try {
          generator.generate(m);
        } catch (CoreException generateException) {
          // Remove all created entries before returning
          String projectName = model.getBackendDataModel().getProjectName();
          // The half-built project is deleted only when the failure was not a name clash. If the
          // clash is with an existing workspace project, deleting it here would remove the user's
          // own project.
          if (!isProjectAlreadyExistsException(projectName, generateException)) {
            deleteProject(projectName, m);
          }

          throw new InvocationTargetException(generateException);
        }
      });

      // Perspective switching and opening the settings file are posted to run after the wizard
      // closes. This only happens for DdscProjectGenerator, which exposes the generated project.
      if (generator instanceof DdscProjectGenerator) {
        getShell().getDisplay()
            .asyncExec(() -> postGenerateActions(((DdscProjectGenerator) generator).getProject()));
      }
    } catch (InvocationTargetException e) {
      BundleUtils.openExceptionErrorDialog(getShell(), e,
          MessageFormat.format(Messages.AbstractDdscWizard_ProjectGen, familyContext.getFamilyDisplayName()),
          Messages.AbstractDdscWizard_ErrorGeneratingProject);
      return false;
    } catch (InterruptedException e) {
      // A cancelled run is only logged and keeps the wizard open.
      BundleUtils.logException(e);
      return false;
    }
    return true;
  }

  protected boolean isProjectAlreadyExistsException(String projectName, Exception e) {
    Throwable cause = e.getCause();

    // The cause is matched only when it is a FileAlreadyExistsException whose reported file equals
    // the bare project name. A path-qualified file name does not match, so such a failure is
    // treated as a new project and deleted.
    if (cause instanceof FileAlreadyExistsException) {
      FileSystemException fse = (FileSystemException) cause;
      if (fse.getFile().equals(projectName)) {
        return true;
      }
    }
    return false;
  }

  protected void deleteProject(String projectName, IProgressMonitor m) throws InvocationTargetException {
    IWorkspace workspace = ResourcesPlugin.getWorkspace();
    IWorkspaceRoot root = workspace.getRoot();
    IProject newProject = root.getProject(projectName);
    // Deletion happens only when the project exists. A delete failure is wrapped so that it
    // replaces the original generation error.
    if (newProject.exists()) {
      try {
        newProject.delete(true, m);
      } catch (CoreException coreException) {
        throw new InvocationTargetException(coreException);
      }
    }

  }

  /**
  * @return a new device model instance
  */
  protected @NonNull IDdscPgModel createModel() {
    return new DdscPgModel(new DdscPgInputsProvider(familyContext, devNameTester));
  }

  /**
  * @return the device model
  */
  protected IDdscPgModel getModel() {
    return model;
  }

  @Override
  public void dispose() {
    super.dispose();
    // The side effects are disposed after the pages. The model is disposed last, and only if
    // createPageControls ever ran.
    sideEffects.forEach(ISideEffect::dispose);
    if (model != null) {
      model.dispose();
    }
  }

  private boolean launchExeUsingLibWizard(boolean isCpp) {
    // The dialog is posted with asyncExec so that it opens after this wizard's dialog has closed,
    // not nested inside it.
    Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
    // show asynchronously the WizardDialog for the excecuble using RA Library.
    shell.getDisplay().asyncExec(() -> {
      // The C++ supplier is used only when it is non-null. Otherwise this falls back to the C
      // supplier, which therefore must exist whenever this path can be reached.
      IWizard wizard = isCpp && exeUsingLibCppWizardProvider != null ? exeUsingLibCppWizardProvider.get()
          : exeUsingLibCWizardProvider.get();
      WizardDialog dialog = new WizardDialog(shell, wizard);
      dialog.create();
      dialog.open();
    });
    // as we launch another wizard and do not want to wait or interact, just close wizard.
    return true;
  }

  private void postGenerateActions(IProject project) {
    WizardUtils.updatePerspective(configElement);
    CommonProjectUiUtils.openProjectConfigurationSettingsFile(project, true);
  }

  /**
  * Check if the wizard page is active
  *
  * @param page
  *          the wizard page to check
  * @return {@code true} if the wizard page is active
  */
  private static boolean isActive(IWizardPage page) {
    // Only IDdscWizardPage instances can be switched off. A null isActive observable is treated
    // the same as false, so such a page is hidden from navigation and ignored by canFinish.
    if (page instanceof IDdscWizardPage) {
      IObservableValue<Boolean> isActive = ((IDdscWizardPage) page).isActive();
      if (isActive != null && isActive.getValue()) {
        return true;
      }
      return false;
    }
    // for all not Dynamic DDSC pages, "Enabled" property is not used
    return true;
  }

  /**
  * Save all the dialog properties between the page changes and erroneous page
  * completions. Also saves the selections made by the pages for the next project
  * to be created.
  */
  protected void saveSettings() {
    // If CMake project, Update the UI Preference that project is organized into LauchBar supported structure
    LaunchBarUtils.ensureLaunchBarEnabledForCMakeProjects(model.getBackendDataModel().getIdeProjectType().getId());

    for (IWizardPage wizardPage : getPages()) {
      // Save the settings only if the page is AbstractDdscWizardPage
      // as it can be also standard Eclipse pages
      if (wizardPage instanceof AbstractDdscWizardPage ddscWizardPage) {
        ddscWizardPage.saveSettings();
      }
    }
  }
}
