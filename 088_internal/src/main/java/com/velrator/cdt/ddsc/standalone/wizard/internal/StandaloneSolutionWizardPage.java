package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.contentgen.bundle.DDSCInterlockBundleReader;
import com.velrator.cdt.ddsc.project.standalone.IStandaloneBundleChainResolver;
import com.velrator.cdt.ddsc.project.standalone.StandaloneDDSCProject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Text;
import org.xml.sax.SAXException;

/**
 * Wizard page for creating new DDSC solution projects (chain of multiple projects) for standalone
 * DDSC solutions. The user specifies the name and location of the project and selects the
 * Smart Bundle of the solution.
 *
 */
public class StandaloneSolutionWizardPage extends WizardPage {
  /**
   * Class used to determine page status
   *
   */
  private class PageStatusProvider extends ValidationStatusProvider {
    /**
     * These observables are only assigned in bind(), so this provider must be constructed after
     * bind() has created them or the list holds nulls.
     */
    private final IObservableList<IObservable> targets = Observables
        .staticObservableList(Arrays.asList(new IObservable[] { newProjectNameObservable,
            newProjectLocObservable, StandaloneSolutionWizardPage.this.bundleObservable }));

    public IObservableValue<IStatus> getValidationStatus() {
      // A constant value is rebuilt on each query, so the status is re-evaluated whenever data
      // binding asks, not pushed on change.
      return Observables.constantObservableValue(StandaloneSolutionWizardPage.this.getStatus());
    }

    public IObservableList<IObservable> getTargets() {
      return Observables.unmodifiableObservableList(targets);
    }

    public IObservableList<IObservable> getModels() {
      return Observables.emptyObservableList();
    }
  }

  private static final int NUM_COLUMNS = 2;
  // reference to the project name location text fields
  private IObservableValue<String> newProjectNameObservable;
  private IObservableValue<String> newProjectLocObservable;
  // reference to the final SBD location text field
  private IObservableValue<String> bundleObservable;
  // databinding context
  private DataBindingContext bindContext;
  // the wizard model holding context of the wizard being created
  private StandaloneNewSolutionProjectModel model;
  // reference to the new DDSC project being configured by this wizard page
  private StandaloneDDSCProject standaloneDdscProject;
  // composite used for entering project name and location
  private StandaloneProjectNameLocationComposite newProjectNameLocation;
  private IStandaloneBundleChainResolver bundleChainResolver;
  private IStatus bundleStatus;

  /**
   * Constructor.
   *
   * @param pageName    the name of the page
   * @param standaloneDdscProject
   *          reference to the new DDSC project to be configured by this wizard page
   * @param model
   *          the context/model of the project being created
   * @param bundleChainResolver
   *          used to resolve the full bundle chain
   */
  protected StandaloneSolutionWizardPage(String pageName,
      StandaloneDDSCProject standaloneDdscProject, StandaloneNewSolutionProjectModel model,
      IStandaloneBundleChainResolver bundleChainResolver) {
    super(pageName);
    // Starts OK so that, before any bundle is chosen, the empty-location check in getStatus
    // decides the message.
    bundleStatus = Status.OK_STATUS;

    this.standaloneDdscProject = standaloneDdscProject;
    this.model = model;
    this.bundleChainResolver = bundleChainResolver;
    // do not allow the page to proceed until the page has been validated
    setPageComplete(false);
  }

  @Override
  public void createControl(Composite parent) {
    // create composite to hold UI elements - configure with single column for stacking elements
    Composite composite = new Composite(parent, SWT.NONE);
    // Must run before any dialog-unit conversion in child layouts.
    initializeDialogUnits(parent);
    GridLayout layout = new GridLayout();
    composite.setLayout(layout);
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));

    createProjectNameGroup(composite);
    setControl(composite);
  }

  /**
   * Creates project name group
   */
  private final void createProjectNameGroup(Composite parent) {
    // select comp - parent of the new project group and the bundle selection
    Composite selectComp = new Composite(parent, SWT.NONE);
    selectComp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
    selectComp.setLayout(GridLayoutFactory.swtDefaults().numColumns(NUM_COLUMNS).create());

    // ------------------
    // NEW PROJECT GROUP
    // -----------------
    Group groupNewProject = new Group(selectComp, SWT.NONE);
    groupNewProject.setText(Messages.StandaloneSolutionWizardPage_NewSolutionProjectGroupName);
    groupNewProject.setLayout(new GridLayout());
    groupNewProject.setLayoutData(
        new GridData(SWT.FILL, SWT.CENTER, true, false, StandaloneSolutionWizardPage.NUM_COLUMNS,
            1));

    Composite compositeNewProject = new Composite(groupNewProject, SWT.NONE);
    compositeNewProject.setLayout(new GridLayout(2, true));
    compositeNewProject.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, true));
    // create composite providing text field for entering project name + location
    newProjectNameLocation = new StandaloneProjectNameLocationComposite(compositeNewProject,
        SWT.NONE, true);
    newProjectNameLocation.setLayoutData(
        new GridData(SWT.FILL, SWT.CENTER, true, false, StandaloneSolutionWizardPage.NUM_COLUMNS,
            1));

    Layout layout = newProjectNameLocation.getLayout();
    // The composite's own margins are cleared so its fields line up with the other rows of this
    // group.
    if (layout instanceof GridLayout gridLayout) {
      gridLayout.marginWidth = 0;
      gridLayout.marginHeight = 0;
    }

    Label helpLabel = new Label(selectComp, SWT.NONE);
    helpLabel.setLayoutData(
        new GridData(SWT.FILL, SWT.FILL, true, true, StandaloneSolutionWizardPage.NUM_COLUMNS, 1));
    helpLabel.setText(Messages.StandaloneSolutionWizardPage_HelpLabel_text);

    // Read-only: the location can only change through the browse dialog, which keeps bundleStatus
    // in step with the shown path.
    Text bundleText = new Text(selectComp, SWT.READ_ONLY | SWT.SINGLE | SWT.BORDER);
    bundleText
        .setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, StandaloneSolutionWizardPage.NUM_COLUMNS - 1, 1));

    Button bundleBrowseButton = createBrowseButton(selectComp);
    bundleBrowseButton.setText(Messages.StandaloneProjectNameLocationComposite_Button_Browse);
    bundleBrowseButton.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent e) {
        FileDialog dialog = new FileDialog(getShell(), SWT.OPEN);
        dialog.setFilterExtensions(new String[] { "*.sbd" }); //$NON-NLS-1$
        dialog.setText(Messages.StandaloneSolutionWizardPage_Browse);

        String selectedSmartBundleLoc = dialog.open();

        // A cancelled dialog returns null and leaves the previous selection and its status
        // untouched.
        if (selectedSmartBundleLoc != null) {
          bundleText.setText(selectedSmartBundleLoc);
          // The status is computed before the observable changes, because setting the observable
          // triggers validation, which reads bundleStatus.
          bundleStatus = updateFinalSmartBundleLocation(selectedSmartBundleLoc);
          bundleObservable.setValue(selectedSmartBundleLoc);
        }
      }
    });

    // Binding needs newProjectNameLocation, so it must come after the name/location composite is
    // built.
    bind();
    setControl(selectComp);
    // Completion is left to WizardPageSupport, which updates it from the validation status.
    setPageComplete(false);
  }

  /**
   * Creates the "Browse" button for choosing a configuration .sbd file.
   *
   * @param composite
   *          The parent composite of the button.
   * @return The created button.
   */
  private Button createBrowseButton(final Composite composite) {
    Button button = new Button(composite, SWT.NONE);
    GridData browseButtonLayoutData = new GridData(SWT.FILL, SWT.CENTER, false, false);
    button.setLayoutData(browseButtonLayoutData);
    button.setText(Messages.StandaloneSolutionWizardPage_Browse);
    return button;
  }

  /**
   * Sets up data binding for this page
   */
  private void bind() {
    bindContext = new DataBindingContext();
    // Bind for project name
    newProjectNameObservable = new WritableValue<>();
    IObservableValue projectNameModelObservable = BeanProperties
        .value(IStandaloneNewSolutionProjectModel.class, "projectName", String.class)
        .observe(model);
    bindContext.bindValue(newProjectNameObservable, projectNameModelObservable);

    // Project location
    newProjectLocObservable = new WritableValue<>();
    IObservableValue projectLocModelObservable = BeanProperties
        .value(IStandaloneNewSolutionProjectModel.class, "projectLocation", String.class)
        .observe(model);
    bindContext.bindValue(newProjectLocObservable, projectLocModelObservable);

    newProjectNameLocation.addProjectDetailsListener(new IProjectDetailsChangedListener() {

      @Override
      public void projectNameChanged(String newName) {
        newProjectNameObservable.setValue(newName);
      }

      @Override
      public void projectLocationChanged(String newLocation) {
        newProjectLocObservable.setValue(newLocation);
      }
    });

    bundleObservable = new WritableValue<>();
    IObservableValue bundleModelObservable = BeanProperties
        .value(IStandaloneNewSolutionProjectModel.class, "finalSmartBundleLocation", String.class)
        .observe(model);
    bindContext.bindValue(bundleObservable, bundleModelObservable);

    // Bind page status
    bindContext.addValidationStatusProvider(new PageStatusProvider());
    WizardPageSupport.create(this, bindContext);
  }

  /**
   * Checks run in order name/location, then bundle presence, then bundle readability; the first
   * failure is returned.
   */
  public IStatus getStatus() {
    String newProjectName = newProjectNameObservable.getValue();
    String newProjectLocation = newProjectLocObservable.getValue();
    // check if name and location is ok
    IStatus status = ProjectNameAndLocationChecker.checkProjectNameAndLocation(newProjectName,
        newProjectLocation);
    if (!status.isOK()) {
      return status;
    }

    // Covers both a never-set value and an empty string.
    if (bundleObservable.getValue() == null || bundleObservable.getValue().isEmpty()) {
      return Status.error(Messages.StandaloneSolutionWizardPage_SelectSmartBundle);
    }

    if (!bundleStatus.isOK()) {
      return bundleStatus;
    }
    // check passed, update project name and location
    IPath newProjectLocationPath = new org.eclipse.core.runtime.Path(newProjectLocation);
    standaloneDdscProject.setLocation(newProjectLocationPath);
    standaloneDdscProject.setProjectName(newProjectName);

    return Status.OK_STATUS;
  }

  private IStatus updateFinalSmartBundleLocation(String selectedSmartBundleLoc) {
    // update model with configuration
    IPath smartBundleFilePath = Path.fromOSString(selectedSmartBundleLoc);

    try (DDSCInterlockBundleReader r = new DDSCInterlockBundleReader(smartBundleFilePath)) {
      ConfigurationSettings smartBundleConfigSettings = r.getConfigSettings();
      // A missing toolchain property becomes the string "null" rather than a null reference.
      String tc = Objects.toString(
          smartBundleConfigSettings.getAllProperties().get("#SELECTED_TOOLCHAIN#"));
      // this is now the full list of projects
      var projectList = bundleChainResolver.resolve(smartBundleFilePath);
      // get the IDE project type of the existing projects (if any)
      var existingProjectIdeFamily = getExistingProjectIdeFamily(projectList);
      // Filtering uses the first existing project's IDE family, or null when the chain has none.
      model.filterIdeProjectTypesByToolchainIdAndFamily(tc, existingProjectIdeFamily);
      // set model project list
      model.setProjectChain(projectList);
    } catch (IOException | SAXException e) {
      ILog.get().error("Error reading smart bundle file", e); //$NON-NLS-1$
      return Status.error(Messages.StandaloneImportProjectPage_SmartBundleContentError);
    } catch (CoreException e) {
      // The resolver's own status is returned so the page shows its specific message.
      ILog.get().error("Cannot resolve bundle chain", e);
      return e.getStatus();
    }
    return Status.OK_STATUS;
  }

  private IdeProjectFamilyType getExistingProjectIdeFamily(List<StandaloneDDSCProject> projectList) {
    // A null or empty chain means no existing IDE family constrains the choice.
    if (projectList != null && !projectList.isEmpty()) {
      // the IDE project type of the first project is used
      return projectList.get(0).getIdeProjectType();
    }
    return null;
  }

  @Override
  public void dispose() {
    // Null when the control was never created, since bind() is only reached from createControl.
    if (bindContext != null) {
      bindContext.dispose();
    }
    super.dispose();
  }
}
