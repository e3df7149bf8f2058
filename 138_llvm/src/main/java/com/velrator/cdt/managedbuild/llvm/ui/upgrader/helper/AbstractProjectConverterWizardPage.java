/*
 * Wizard page that picks an LLVM toolchain instance for converting the project in the workbench
 * selection. createControl first checks that the selection adapts to an open project that a
 * registered converter accepts. Only then does it build a toolchain-type combo, limited to the one
 * type the subclass names, and a version combo filled from the IToolchainManager service. Choosing
 * a type refreshes the version list, which sets fSelectedToolchain, and validate turns that choice
 * into page completion and messages. saveSettings copies the chosen instance into the conversion
 * model.
 */
package com.velrator.cdt.managedbuild.llvm.ui.upgrader.helper;

import com.velrator.cdt.managedbuild.llvm.core.internal.projectconverter.ProjectConverterContributionManager;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmConversionDataModel;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmConverterWizardPage;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ILlvmProjectConverterRunner;
import com.velrator.cdt.managedbuild.llvm.core.projectconversion.ProjectInfo;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.dialogs.WizardDataTransferPage;

public abstract class AbstractProjectConverterWizardPage extends WizardDataTransferPage implements ILlvmConverterWizardPage<ILlvmConversionDataModel> {
    private ComboViewer cmbToolchainVersion;
    /**
     * The instance that saveSettings passes to the model; while it is null, getStatus keeps the
     * page incomplete.
     */
    private IToolchainInstance fSelectedToolchain;
    /**
     * The type whose enabled instances fill the version combo; set by the type combo's listener.
     */
    private IToolchainType fSelectedToolchainType;
    private ControlDecoration fToolchainTypeControlDecoration;
    private ComboViewer cmbToolchainType;

    /**
     * Create the wizard.
     */
    public AbstractProjectConverterWizardPage() {
        super("wizardPage"); //$NON-NLS-1$
        setTitle(""); //$NON-NLS-1$
        setDescription(""); //$NON-NLS-1$
        // Stays incomplete until validate finds a toolchain selected.
        setPageComplete(false);
    }

    /**
     * Selection given when the button is hit
     *
     * @param pageName
     * @param currentSelection
     */
    public AbstractProjectConverterWizardPage(String pageName, IStructuredSelection currentSelection) {
        super(pageName);
        setPageComplete(false);
        setTitle(ProjectConverterMessages.ProjectConversionWizard_Title);
        setDescription(ProjectConverterMessages.ProjectSelectionWizardPage_Description);
    }

    /**
     * Create contents of the wizard.
     *
     * @param parent
     */
    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout());
        container.setLayoutData(new GridData(GridData.FILL_BOTH));
        // A rejected project leaves only the empty container and the invalid-project error, and
        // the page stays incomplete.
        if (isValid(getCurrentProject())) {
            setToolchain(container);
            // When the type combo got no selection, no refresh ran, and this call is what reports
            // the missing toolchain.
            validate();
        }
    }

    private void setToolchain(Composite composite) {
        Composite toolchainGroup = new Composite(composite, 0);

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.makeColumnsEqualWidth = false;
        layout.marginWidth = 0;
        toolchainGroup.setLayout(layout);
        toolchainGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label lblToolchain = new Label(toolchainGroup, SWT.NONE);
        lblToolchain.setText(ProjectConverterMessages.LLVM_Toolchain);

        // Layout data for the toolchain type combo; each combo has its own.
        GridData comboLayoutData = new GridData(GridData.FILL_HORIZONTAL);

        cmbToolchainType = new ComboViewer(toolchainGroup, SWT.READ_ONLY);
        cmbToolchainType.getCombo().setLayoutData(comboLayoutData);
        cmbToolchainType.setContentProvider(new ArrayContentProvider());
        cmbToolchainType.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof IToolchainType) {
                    return ((IToolchainType) element).getName();
                }
                return null;
            }
        });
        // Fires on user selection and also on the programmatic selection in
        // populateToolchainTypes, which is how the version combo gets its first contents.
        cmbToolchainType.addSelectionChangedListener(e -> {

            fSelectedToolchainType = (IToolchainType) cmbToolchainType.getStructuredSelection().getFirstElement();
            refreshToolchains();

        });

        Label lblToolchain2 = new Label(toolchainGroup, SWT.NONE);
        lblToolchain2.setText(ProjectConverterMessages.LLVM_Toolchain_Version);

        cmbToolchainVersion = new ComboViewer(toolchainGroup, SWT.READ_ONLY);
        cmbToolchainVersion.getCombo().setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        cmbToolchainVersion.setContentProvider(new ArrayContentProvider());
        cmbToolchainVersion.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                if (element instanceof IToolchainInstance) {
                    return ((IToolchainInstance) element).getVersion().getVersionString();
                }
                return null;
            }
        });
        // Also fires when refreshToolchains selects an entry, which keeps fSelectedToolchain in
        // step with the combo.
        cmbToolchainVersion.addSelectionChangedListener(e -> fSelectedToolchain =
                (IToolchainInstance) cmbToolchainVersion.getStructuredSelection().getFirstElement());

        Link manageToolchainsLink = new Link(toolchainGroup, 0);
        manageToolchainsLink.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 3, 1));
        manageToolchainsLink.setText("<a>" + "Manage Toolchains..." + "</a>"); //$NON-NLS-1$ //$NON-NLS-2$
        manageToolchainsLink.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Opens the toolchain management preference page modally, then rebuilds the
                // version list so added or removed instances appear, keeping the existing choice
                // if it is still offered.
                PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
                        "com.velrator.toolchain.management.preferences.TmuPreferencePage", new String[0], null); //$NON-NLS-1$
                dialog.setBlockOnOpen(true);
                dialog.open();
                refreshToolchains();
            }
        });

        // Must run last: its selection triggers the listeners above, and they need both combos to
        // exist.
        populateToolchainTypes();
    }

    /**
     * Rebuilds the version combo for the current type, keeping the previous instance if it is
     * still listed and otherwise choosing the newest one or clearing the selection field.
     */
    private void refreshToolchains() {
        IToolchainInstance currentSelected = fSelectedToolchain;

        IToolchainType tcType = fSelectedToolchainType;
        String toolchainTypeId = tcType != null ? tcType.getId() : null;

        // callOnce runs the lambda only if an IToolchainManager service is available; otherwise
        // the combo and fSelectedToolchain stay as they were, but validate still runs.
        ServiceCaller.callOnce(AbstractProjectConverterWizardPage.class, IToolchainManager.class, toolchainManager -> {
            // Newest version first
            IToolchainInstance[] instances = toolchainManager.getEnabledInstancesByType(toolchainTypeId);
            // Sorts in descending version order: instances at 15.0, 17.0 and 16.0 end up as 17.0,
            // 16.0, 15.0, so 17.0 becomes the default choice.
            Arrays.sort(instances, (a, b) -> b.getVersion().compareTo(a.getVersion()));
            cmbToolchainVersion.setInput(instances);
            // Uses the instances' equals, so a rebuilt instance that is equal to the old one keeps
            // the user's choice.
            if (Arrays.asList(instances).contains(currentSelected)) {
                cmbToolchainVersion.setSelection(new StructuredSelection(currentSelected));
            } else if (instances.length > 0) {
                cmbToolchainVersion.setSelection(new StructuredSelection(instances[0]));
                fSelectedToolchain = instances[0];
            } else {
                // When this type has no instance, the stale selection is cleared so that getStatus
                // reports the missing toolchain.
                fSelectedToolchain = null;

            }
        });
        validate();
    }

    public IToolchainInstance getToolchain() {
        return fSelectedToolchain;
    }

    /**
     * this updates the dropdown list to only contain relevant entries Specifically,
     * the one that will be handled by the converter - if any
     */
    private void populateToolchainTypes() {
        ArrayList<IToolchainType> tcTypes = new ArrayList<>();
        // Lists at most one type, the one whose id the subclass returns; an unknown id leaves the
        // combo empty and unselected, so no versions are ever loaded.
        IToolchainType tcType = ToolchainManager.getInstance().getTypeById(getToolchainType());
        if (tcType != null) {
            tcTypes.add(tcType);
        }

        cmbToolchainType.setInput(tcTypes);
        if (tcTypes.isEmpty()) {
            if (fToolchainTypeControlDecoration != null) {
                fToolchainTypeControlDecoration.show();
            }
        } else {
            cmbToolchainType.setSelection(new StructuredSelection(tcTypes.get(0)));
        }
    }

    protected abstract String getToolchainType();

    protected abstract IToolchainInstance[] getToolchainByID();

    @Override
    public void handleEvent(Event event) {

    }

    @Override
    protected boolean allowNewContainerName() {
        return true;
    }

    /**
     * Re-checks the workbench selection on each call, so the result follows the selection at that
     * moment rather than the selection when the page was created.
     */
    public IProject getSelectedProject() {
        IProject project = getCurrentProject();
        if (isValid(project)) {
            return project;
        }
        return null;
    }

    /**
     * As a side effect, a rejected project marks the page incomplete and shows the invalid-project
     * message.
     */
    private boolean isValid(IProject project) {
        boolean isValid = true;
        if (!isApplicableProject(project)) {
            disableFinish(ProjectConverterMessages.ImportWizardPage_Invalid_Project);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Returns null when there is no active window or when the first selected element does not
     * adapt to IProject; only the first element counts.
     */
    protected IProject getCurrentProject() {
        IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
        @Nullable
        IProject project = null;

        if (window != null) {
            // Only a structured selection can name a project; any other selection type is treated as empty.
            Object current = window.getSelectionService().getSelection();
            IStructuredSelection selection = current instanceof IStructuredSelection ? (IStructuredSelection) current : StructuredSelection.EMPTY;
            Object firstElement = selection.getFirstElement();
            if (firstElement instanceof IAdaptable) {
                project = ((IAdaptable) firstElement).getAdapter(IProject.class);
            }
        }
        return project;
    }

    private void disableFinish(String errorMessage) {
        setErrorMessage(errorMessage);
        setPageComplete(false);
    }

    protected abstract boolean isToolchainInstalled();

    protected abstract String getToolchainName();

    protected abstract String getLegacyToolchainName();

    /**
     * Maps status severity onto the page: ERROR blocks completion and shows the error, WARNING
     * allows completion and shows a warning, and any other severity clears both messages.
     */
    protected void validate() {
        IStatus status = getStatus();
        setPageComplete(status.getSeverity() != IStatus.ERROR);
        if (status.getSeverity() == IStatus.ERROR) {
            setErrorMessage(status.getMessage());
        } else {
            setErrorMessage(null);
        }
        if (status.getSeverity() == IStatus.WARNING) {
            setMessage(status.getMessage(), IMessageProvider.WARNING);
        } else {
            setMessage(null, IMessageProvider.WARNING);
        }

    }

    /**
     * Only checks that a toolchain instance is selected; returns the first error found, or else
     * OK_STATUS.
     */
    protected IStatus getStatus() {
        IStatus firstError = null;

        if (fSelectedToolchain == null) {
            IStatus toolchainStatus =
                    new Status(IStatus.ERROR, "unknown", ProjectConverterMessages.ProjectSelectionWizardPage_Error_NoToolchain); //$NON-NLS-1$
            firstError = toolchainStatus;
        }
        if (firstError != null) {
            return firstError;
        }
        return Status.OK_STATUS;
    }

    protected @Nullable ILlvmProjectConverterRunner getFactoryForToolchain(String tc) {
        // A null name yields no converter, so isApplicableProject rejects the project.
        if (tc == null) {
            return null;
        }
        return ProjectConverterContributionManager.getInstance().getLlvmConverter(tc);
    }

    /**
     * Rejects null projects, closed projects and projects with a .settings/CodeGenerator member
     * before looking up a converter by the project's old toolchain name; that converter makes the
     * final decision, and no converter means rejection.
     */
    protected boolean isApplicableProject(IProject proj) {
        ProjectInfo info = new ProjectInfo();
        if (proj == null || !proj.isOpen() || isActiveCG(proj)) {
            return false;
        }
        ILlvmProjectConverterRunner runner = getFactoryForToolchain(info.getOldToolchainName(proj));
        return runner != null ? runner.isApplicableProject(proj) : false;
    }

    private boolean isActiveCG(IProject proj) {
        // A project with this member is never offered for conversion.
        if (proj.findMember(".settings/CodeGenerator") != null) { //$NON-NLS-1$
            return true;
        }
        return false;
    }

    @Override
    public void saveSettings(@NonNull ILlvmConversionDataModel model) {
        // Passes the current selection, which validate keeps non-null whenever the page is
        // complete.
        model.setToolchainInstance(getToolchain());
    }

}
