package com.velrator.cdt.ddsc.projectwizard.pages.projectdetails;

import com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.WorkbenchUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscWizardPage;
import com.velrator.cdt.ddsc.projectwizard.ui.epl.ProjectNameLocationComposite;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.Paths;
import java.util.Arrays;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.ValidationStatusProvider;
import org.eclipse.core.databinding.observable.IObservable;
import org.eclipse.core.databinding.observable.Observables;
import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.core.databinding.observable.value.ComputedValue;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PlatformUI;

/**
 * Wizard page for entering the project name, location.
 */
public class PageDdscProjectDetails extends AbstractDdscWizardPage implements IProjectNameChangedListener {

    private static final String PAGE_NAME = Messages.PageDdscProjectDetails_PageName;
    private final String helpContextId;

    private ProjectNameLocationComposite projectNameLocation;
    private DataBindingContext bindContext;
    private IObservableValue<String> projectName;
    private IObservableValue<String> projectLocation;

    /*
     * (non-Javadoc)
     * @param wizardName
     *            The name of the wizard
     * @param helpContextId
     *            The help context
     */
    public PageDdscProjectDetails(String wizardName, String helpContextId) {
        super(wizardName, PAGE_NAME);
        this.helpContextId = helpContextId;
    }

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

        Composite compositeProjectName = new Composite(container, SWT.BORDER);
        compositeProjectName.setLayout(new GridLayout(1, false));
        compositeProjectName.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        // Create the project name / location field
        createProjectNameGroup(compositeProjectName);

        // UI: Create the link to the packs website
        Composite compositePacksLink = new Composite(container, SWT.NONE);
        compositePacksLink.setLayout(new GridLayout(1, false));
        compositePacksLink.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        createPacksLink(compositePacksLink);

        // Set all the composite objects
        setControl(container);

        // Create the data bind contexts
        bind();

        // HELP: set the context sensitive help Id
        if (PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), helpContextId);
        }

    }

    /**
     * Overrides to set the focus on text control.
     * <P>
     * When the control becomes visible, make sure that the project name control gets focus
     * <p>
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // Only set the focus once the project name control has been created
        if (projectNameLocation != null) {
            projectNameLocation.setFocus();
        }
    }

    /**
     * Creates the project name group UI
     *
     * @param parent
     *            The parent control
     */
    private void createProjectNameGroup(Composite parent) {
        // Create the project name location control
        projectNameLocation = new ProjectNameLocationComposite(parent, SWT.NONE, true, true);

        // Create the project name and location data binding controls
        createProjectNameAndLocationObservables();

        // Copy the project name and location data observables to the UI form controls
        if (isNotEmptyOrNull(projectName.getValue())) {
            projectNameLocation.setProjectName(projectName.getValue());
        }
        if (isNotEmptyOrNull(projectLocation.getValue())) {
            projectNameLocation.setProjectLocation(projectLocation.getValue());
        }

        // Add the listener to be notified if the name and location controls are updated
        projectNameLocation.addProjectNameLocationListener(this);
    }

    /**
     * Creates the project name and location data binding observables
     */
    private void createProjectNameAndLocationObservables() {
        // The backend model may hold a preset name; a null or empty preset becomes an empty string
        // so the observable is never null.
        String presetProjectName;
        /* Project name */
        presetProjectName = getModel().getBackendDataModel().getProjectName();
        if (isNotEmptyOrNull(presetProjectName)) {
            projectName = new WritableValue<>(presetProjectName, String.class);
        } else {
            projectName = new WritableValue<>("", String.class); //$NON-NLS-1$
        }

        /* Project location */
        String presetProjectLocation;
        try {
            presetProjectLocation = getModel().getBackendDataModel().getProjectLocation();
            if (presetProjectLocation != null && !presetProjectLocation.isEmpty()) {
                // The stored location is a URI string; converting it to a file system path lets
                // the text field show a plain path. A malformed URI leaves the location unset
                // instead of failing page creation.
                URI presetProjectLocationUri = URIUtil.fromString(presetProjectLocation);
                presetProjectLocation = Paths.get(presetProjectLocationUri).toString();
                projectLocation = new WritableValue<>(presetProjectLocation, String.class);
            } else {
                // With no preset location the observable holds null, so the composite keeps its
                // own default location.
                projectLocation = new WritableValue<>();
            }
        } catch (URISyntaxException e) {
            projectLocation = new WritableValue<>();
        }
    }

    /**
     * Checks whether a string has content.
     *
     * @param value
     *            The string to check
     * @return true if the string is neither null nor empty
     */
    private static boolean isNotEmptyOrNull(String value) {
        if (value == null || value.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private void createPacksLink(Composite parent) {
        Link linkDDSCPacksURL = new Link(parent, SWT.NONE);

        GridData gdPacksLink = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdPacksLink.verticalIndent = 5;
        linkDDSCPacksURL.setLayoutData(gdPacksLink);

        String linkTarget = Messages.PageDdscProjectDetails_URL_RAPacksWebsite;
        // The URL is placed inside an anchor so the selection event's text carries it to the
        // browser.
        linkDDSCPacksURL.setText("<a href=\"" + linkTarget + "\">" + //$NON-NLS-1$ //$NON-NLS-2$
                Messages.PageDdscProjectDetails_Label_RAPacksWebsite + "</a>"); //$NON-NLS-1$
        linkDDSCPacksURL.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // For a Link widget, e.text is the href of the clicked anchor, here the packs
                // website URL.
                WorkbenchUtils.openFullBrowser(e.text);
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.ddsc.projectwizard.pages.projectdetails.IProjectNameChangedListener#projectNameChanged(java.
     * lang.String)
     */
    @Override
    public void projectNameChanged(String newName) {
        // The value is read back from the control rather than taken from newName, so the
        // observable always matches what the field shows.
        projectName.setValue(projectNameLocation.getProjectNameFieldValue());
    }

    /*
     * (non-Javadoc)
     * @see com.velrator.cdt.ddsc.projectwizard.pages.projectdetails.IProjectNameChangedListener#projectLocationChanged(
     * java.lang.String)
     */
    @Override
    public void projectLocationChanged(String newLocation) {
        URI locationUri = projectNameLocation.getLocationURI();
        if (locationUri != null) {
            // A null URI from the composite clears the location, which the bound user selection
            // model then also sees as null.
            projectLocation.setValue(URIUtil.toUnencodedString(locationUri));
        } else {
            projectLocation.setValue(null);
        }
    }

    @Override
    public void dispose() {
        // Detach the listener first so no late change event reaches observables whose binding
        // context is being disposed.
        if (projectNameLocation != null) {
            projectNameLocation.removeProjectNameLocationListener(this);
        }
        if (bindContext != null) {
            bindContext.dispose();
        }
        super.dispose();
    }

    /**
     * Binds the project name and location to the user selection data model
     */
    private void bind() {
        // Must run after createProjectNameGroup, because binding needs projectName and
        // projectLocation to exist already.
        bindContext = new DataBindingContext();

        /* Bind the project name and location */
        bindContext.bindValue(projectName, getModel().getUserSelDataModel().getProjectName());
        bindContext.bindValue(projectLocation, getModel().getUserSelDataModel().getProjectLoc());
        // Status comes from the composite's own check of name and location, so any error it
        // reports blocks page completion.
        bindContext.addValidationStatusProvider(new NameLocationStatusProvider());

        /* If still having user data inputs status, add them */
        bindContext.addValidationStatusProvider(getModel().getPgInputsStatusProvider());

        // Custom page support to add wizard page complete feature.
        WizardPageSupport.create(this, bindContext);
    }

    /**
     * Validation controller for this page
     */
    private class NameLocationStatusProvider extends ValidationStatusProvider {

        private final IObservableList<IObservable> targets;
        private final IObservableValue<IStatus> validationStatus;

        /**
         * Define the validation controls
         */
        private NameLocationStatusProvider() {

            // The targets are fixed to the two observables; the status below is recomputed when
            // either changes.
            targets = Observables.staticObservableList(
                    Arrays.<IObservable> asList(projectName, projectLocation));
            validationStatus = new ComputedValue<IStatus>(IStatus.class) {
                @Override
                protected IStatus calculate() {
                    // Reading both observables makes them dependencies of this value
                    projectName.getValue();
                    projectLocation.getValue();
                    return projectNameLocation.getStatus();
                }
            };
        }

        @Override
        public IObservableValue<IStatus> getValidationStatus() {
            // A computed value is returned; the composite status is re-read whenever the name or
            // location observable changes.
            return validationStatus;
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.core.databinding.ValidationStatusProvider#getTargets()
         */
        @Override
        public IObservableList<IObservable> getTargets() {
            return targets;
        }

        /*
         * (non-Javadoc)
         * @see org.eclipse.core.databinding.ValidationStatusProvider#getModels()
         */
        @Override
        public IObservableList<IObservable> getModels() {
            // The status concerns UI values only, so no model observables are listed.
            return Observables.emptyObservableList();
        }

    }




}
