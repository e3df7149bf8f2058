/*
 * Wizard page that collects a new project name and location and a toolchain with its version for
 * migrating a project. It reads and writes the model owned by the migration controller. The
 * constructor seeds two observables from the backend model. createControl then builds a
 * ProjectNameLocationComposite and a ToolchainSelectionControl and binds both to the model's
 * user-selection observables. The page registers itself as the composite's listener, so name and
 * location edits flow into those observables and on into the model. Three validation providers
 * feed WizardPageSupport, which turns their status into the page's message and completion state.
 */
package com.velrator.cdt.ddsc.projectwizard.ui.toolchainmigration;

import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.model.IDdscPgModel;
import com.velrator.cdt.ddsc.projectwizard.model.ToolchainInfo;
import com.velrator.cdt.ddsc.projectwizard.pages.projectdetails.IProjectNameChangedListener;
import com.velrator.cdt.ddsc.projectwizard.pages.ui.toolchains.ToolchainSelectionControl;
import com.velrator.cdt.ddsc.projectwizard.toolchainmigration.ToolchainMigrationController;
import com.velrator.cdt.ddsc.projectwizard.ui.epl.ProjectNameLocationComposite;
import com.velrator.cdt.ddsc.projectwizard.validation.ModelValueStatusProvider;
import com.velrator.cdt.ddsc.projectwizard.validation.NonNullModelValueStatusProvider;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Optional;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.conversion.IConverter;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Wizard page for toolchain migration.
 */
public class ToolchainMigrationMainPage extends WizardPage implements IProjectNameChangedListener {

    private ToolchainMigrationController toolchainMigrationController;

    private DataBindingContext bindContext;

    private ProjectNameLocationComposite projectNameLocation;

    private ToolchainSelectionControl toolchainControl;

    /**
     * Seeded in the constructor, so it holds a value before the controls exist;
     * createProjectNameGroup reads it and NameLocationStatusProvider depends on it.
     */
    private IObservableValue<String> projectName;

    private IObservableValue<String> projectLocation;

    /**
     * Reports the name and location composite's status, computing it again each time projectName or
     * projectLocation changes, with both as its targets.
     */
    public class NameLocationStatusProvider extends ValidationStatusProvider {
        private final IObservableList<IObservable> targets;

        private final IObservableValue<IStatus> status;

        public NameLocationStatusProvider() {
            targets = Observables.<IObservable>staticObservableList(
                    Arrays.asList(projectName, projectLocation));
            status = ComputedValue.create(() -> {
                // Reading both values, with the results discarded, registers them as dependencies
                // of the ComputedValue. getStatus itself reads the widgets, not these observables,
                // so without these reads the status would never recompute.
                projectName.getValue();
                projectLocation.getValue();
                return projectNameLocation.getStatus();
            });
        }

        @Override
        public IObservableValue<IStatus> getValidationStatus() {
            // Computed value that refreshes whenever the name or location observable changes.
            return status;
        }

        @Override
        public IObservableList<IObservable> getTargets() {
            // Returns a fresh static list wrapping the stored targets on each call.
            return Observables.<IObservable>staticObservableList(targets);
        }

        @Override
        public IObservableList<IObservable> getModels() {
            // No model side, since the status comes straight from the widgets.
            return Observables.emptyObservableList();
        }
    }

    /**
     * Creates wizard page for toolchain migration.
     * @param toolchainMigrationController - controller for toolchain migration
     */
    public ToolchainMigrationMainPage(ToolchainMigrationController toolchainMigrationController) {
        super(Messages.ToolchainMigrationWizard_Title);
        setTitle(Messages.ToolchainMigrationWizard_Title);
        setDescription(Messages.ToolchainMigrationMainPage_Description);
        this.toolchainMigrationController = toolchainMigrationController;
        // Has to run here, before createControl, because both the name group and the status
        // provider read these observables.
        createProjectNameAndLocationObservables();
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NULL);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 1, 1));
        Group compositeProjectName = new Group(container, SWT.NONE);
        compositeProjectName.setText(Messages.ToolchainMigrationMainPage_NewProject);
        compositeProjectName.setLayout(new GridLayout(1, false));
        compositeProjectName.setLayoutData(new GridData(GridData.FILL, SWT.TOP, true, false, 1, 1));
        createProjectNameGroup(compositeProjectName);

        toolchainControl = new ToolchainSelectionControl(container, SWT.NONE, true,
                getModel().getPrimaryPgInputs(), false);

        // Starts incomplete; WizardPageSupport in bind() then sets completion from the combined
        // validation status.
        setPageComplete(false);
        bind();
        setControl(container);
    }

    private IDdscPgModel getModel() {
        return toolchainMigrationController.getModel();
    }

    private void bind() {
        bindContext = new DataBindingContext();
        // The page observables become the target side, so edits passed in by the composite through
        // the listener callbacks update the model's project name and location.
        bindContext.bindValue(this.projectName, getModel().getUserSelDataModel().getProjectName());
        bindContext.bindValue(this.projectLocation, getModel().getUserSelDataModel().getProjectLoc());

        IObservableValue<String> toolchainId = getModel().getUserSelDataModel().getToolchainId();
        IObservableValue<String> toolchainVer = getModel().getUserSelDataModel().getToolchainVersion();

        // Maps a selected ToolchainInfo to its id, and a null selection to a null id.
        IConverter<ToolchainInfo, String> idFromToolchain = IConverter.create(ToolchainInfo.class,
                String.class, tc -> Optional.ofNullable(tc).map(ToolchainInfo::getId).orElse(null));
        // Maps an id back by scanning the primary inputs' toolchain list; an id with no matching
        // entry yields null, so the control shows no selection.
        IConverter<String, ToolchainInfo> toolchainFromId = IConverter.create(String.class,
                ToolchainInfo.class, id -> getModel().getPrimaryPgInputs().getToolchains().stream()
                        .filter(tc -> tc.getId().equals(id)).findFirst().orElse(null));

        // @formatter:off
        bindContext.bindValue(
            toolchainControl.getToolchainsInputObservable(),
            Observables.constantObservableValue(getModel().getPrimaryPgInputs().getToolchains()),
            UpdateValueStrategy.never(), null);
        // With never() from control to model and the default strategy the other way, the constant
        // toolchain and version lists are only pushed into the control.
        bindContext.bindValue(
            toolchainControl.getVersionsInputObservable(),
            Observables.constantObservableValue(getModel().getPrimaryPgInputs().getToolchainVersions()),
            UpdateValueStrategy.never(), null);
        bindContext.bindValue(
            toolchainControl.getSelectedToolchainObservable(),
            toolchainId,
            UpdateValueStrategy.create(idFromToolchain),
            UpdateValueStrategy.create(toolchainFromId));
        bindContext.bindValue(toolchainControl.getSelectedVersionObservable(), toolchainVer);

        bindContext.addValidationStatusProvider(new NonNullModelValueStatusProvider<>(
            toolchainId, Messages.PageDdscProjectDeviceTools_NoToolchainSelected));
        bindContext.addValidationStatusProvider(new NameLocationStatusProvider());
        // The version check passes when no versions are offered at all, or when one is chosen; an
        // empty version list with a null version still counts as valid.
        bindContext.addValidationStatusProvider(new ModelValueStatusProvider<>(toolchainVer,
            v -> getModel().getPrimaryPgInputs().getToolchainVersions().isEmpty() || v != null,
            Messages.PageDdscProjectDeviceTools_NoTcVerSelected));
        // @formatter:on

        WizardPageSupport.create(this, bindContext);
    }

    private void createProjectNameGroup(final Composite parent) {
        this.projectNameLocation = new ProjectNameLocationComposite(parent, SWT.NONE, true, true);
        // Only non-empty presets are written into the widgets, so the composite keeps its own
        // defaults otherwise.
        if (isNotEmptyOrNull(getProjectName())) {
            this.projectNameLocation.setProjectName(getProjectName());
        }
        if (isNotEmptyOrNull(getProjectLocation())) {
            this.projectNameLocation.setProjectLocation(getProjectLocation());
        }
        // The listener is added after the presets are set. The Modify events those setters fire
        // therefore do not reach this page.
        this.projectNameLocation.addProjectNameLocationListener(this);
    }

    @SuppressWarnings("unchecked")
    private void createProjectNameAndLocationObservables() {
        String presetProjectName = getModel().getBackendDataModel().getProjectName();
        if (isNotEmptyOrNull(presetProjectName)) {
            // Raw WritableValue, hence the unchecked warning being suppressed. An empty or null
            // preset name becomes "" rather than null.
            this.projectName = new WritableValue(presetProjectName, String.class);
        } else {
            this.projectName = new WritableValue("", String.class);
        }

        String presetProjectLocation;
        try {
            presetProjectLocation = getModel().getBackendDataModel().getProjectLocation();
            if (presetProjectLocation != null && !presetProjectLocation.isEmpty()) {
                // The stored location is a URI string, turned into a file-system path. For
                // example, "file:/work/demo" becomes "/work/demo" on a Unix-like system.
                URI presetProjectLocationUri = URIUtil.fromString(presetProjectLocation);
                presetProjectLocation = Paths.get(presetProjectLocationUri).toString();
                this.projectLocation = new WritableValue(presetProjectLocation, String.class);
            } else {
                this.projectLocation = new WritableValue();
            }
        } catch (URISyntaxException e) {
            // A location string that does not parse as a URI leaves the location unset, the same
            // as no preset.
            this.projectLocation = new WritableValue();
        }
    }

    @Override
    public void dispose() {
        // bindContext is null if createControl never ran, so the context is disposed only when it
        // exists.
        if (bindContext != null) {
            bindContext.dispose();
        }
        super.dispose();
    }

    private static boolean isNotEmptyOrNull(String str) {
        return str != null && !str.isEmpty();
    }

    @Override
    public void projectNameChanged(String newName) {
        this.projectName.setValue(newName);
    }

    @Override
    public void projectLocationChanged(String newLocation) {
        // A null location is stored as null, clearing the value.
        if (newLocation != null) {
            this.projectLocation.setValue(newLocation);
        } else {
            this.projectLocation.setValue(null);
        }
    }

    private String getProjectName() {
        return projectName.getValue();
    }

    private String getProjectLocation() {
        return projectLocation.getValue();
    }

}
