/*
 * Shows the project name and location controls plus a link to the packs website for a new
 * standalone project. Preset values from the backend data model go into two writable observables.
 * These are bound to the user-selection model and checked by two validators: the inner provider,
 * which asks the composite for its status whenever either value changes, and the model's
 * page-input provider. WizardPageSupport shows the result on the page. The composite reports edits
 * through the listener methods. The location is kept as a file-system path in the composite and as
 * a URI string in the observable, so each direction converts it.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscWizardPage;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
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
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.URIUtil;
import org.eclipse.jface.databinding.wizard.WizardPageSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class StandaloneProjectDetailsPage extends AbstractDdscWizardPage implements IProjectDetailsChangedListener {

    /**
     * Kept until createControl registers it with the workbench help system.
     */
    private final String helpContextId;

    private StandaloneProjectNameLocationComposite projectNameLocation;

    /**
     * Created in bind and disposed in dispose; it stays null if createControl never ran.
     */
    private DataBindingContext bindContext;

    private IObservableValue<String> projectName;
    /**
     * Holds a URI string once an edit or restoreSettings has run, but a preset value is first
     * stored as a file-system path.
     */
    private IObservableValue<String> projectLocation;

    /**
     * Validation status provider reporting the status of the project name and location controls
     */
    private class NameLocationStatusProvider extends ValidationStatusProvider {
        /**
         * Both observables are listed as targets so that the wizard page support ties the reported
         * status to the name and location values.
         */
        private final IObservableList<IObservable> targets = Observables
                .staticObservableList(Arrays.asList(projectName, projectLocation));

        /**
         * The composite's status, computed again whenever the name or location observable changes.
         */
        private final IObservableValue<IStatus> status = ComputedValue.create(() -> {
            // Reading both values inside ComputedValue records them as dependencies. The
            // composite's status is not observable, so without these reads the status would be
            // computed once and never refresh.
            projectName.getValue();
            projectLocation.getValue();
            return projectNameLocation.getStatus();
        });

        @Override
        public IObservableValue<IStatus> getValidationStatus() {
            return status;
        }

        @Override
        public IObservableList<IObservable> getTargets() {
            return targets;
        }

        @Override
        public IObservableList<IObservable> getModels() {
            // Validation here concerns only the page-side values, so no model observables are
            // listed.
            return Observables.emptyObservableList();
        }
    }

    /**
     * Constructs wizard page for use with wizards for standalone new project creation
     *
     * @param wizardName wizard title
     * @param helpContextId help context id
     */
    public StandaloneProjectDetailsPage(String wizardName, String helpContextId) {
        super(wizardName, Messages.StandaloneProjectDetailsPage_PageName);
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
        createProjectNameGroup(compositeProjectName);

        Composite compositePacksLink = new Composite(container, SWT.NONE);
        compositePacksLink.setLayout(new GridLayout(1, false));
        compositePacksLink.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
        createPacksLink(compositePacksLink);

        // must be the last item on the page
        setControl(container);
        // bind needs the two observables that createProjectNameGroup creates, and setControl must
        // come first, so this call follows both.
        bind();
        // Runs after binding so that the location pushed through projectLocationChanged also
        // reaches the user-selection model.
        restoreSettings();
        // The help registration is skipped when no workbench is running, so the page can still be
        // built without one.
        if (PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), this.helpContextId);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // The composite is null until createControl has run, so a visibility change before that
        // does not move the focus.
        if (this.projectNameLocation != null) {
            this.projectNameLocation.setFocus();
        }
    }

    private void createProjectNameGroup(Composite parent) {

        this.projectNameLocation = new StandaloneProjectNameLocationComposite(parent, SWT.NONE);
        this.projectNameLocation.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        String presetProjectName = getModel().getBackendDataModel().getProjectName();
        // A null preset becomes the empty string, so the name observable never starts with null.
        if (presetProjectName != null) {
            this.projectName = new WritableValue<>(presetProjectName, String.class);
        } else {
            this.projectName = new WritableValue<>("", String.class);
        }
        this.projectNameLocation.setProjectName(projectName.getValue());

        try {
            String presetProjectLocation = getModel().getBackendDataModel().getProjectLocation();
            // A null or blank preset leaves the composite's location untouched and the observable
            // empty. Otherwise a URI such as "file:/home/u/proj" becomes the path "/home/u/proj".
            if (presetProjectLocation != null && !presetProjectLocation.isBlank()) {
                // Convert from URI string to file system path
                presetProjectLocation = Paths.get(URIUtil.fromString(presetProjectLocation)).toString();
                this.projectLocation = new WritableValue<>(presetProjectLocation, String.class);
                this.projectNameLocation.setProjectLocation(projectLocation.getValue());
            } else {
                this.projectLocation = new WritableValue<>();
            }
        } catch (URISyntaxException e) {
            // A preset that is not a valid URI is logged, and the location starts empty instead of
            // stopping page creation.
            ILog.get().error("Error converting preset project location URI string", e); //$NON-NLS-1$
            this.projectLocation = new WritableValue<>();
        }

        // The listener is added last, once both observables exist, so edit callbacks always find
        // them set.
        this.projectNameLocation.addProjectDetailsListener(this);
    }

    private void createPacksLink(Composite parent) {
        // Add packs url
        Link linkDDSCPacksURL = new Link(parent, SWT.NONE);
        // The URL comes from the message bundle and is placed in the link's href attribute, so a
        // click reports it back in event.text.
        String fspPacksUrl = Messages.StandaloneProjectDetailsPage_URL_FSPPacksWebsite;
        GridData gdPacksLink = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
        gdPacksLink.verticalIndent = 5;
        linkDDSCPacksURL.setLayoutData(gdPacksLink);

        // string format <a href=\"URL\">NAME</a>
        linkDDSCPacksURL
                .setText("<a href=\"" + fspPacksUrl + "\">" + Messages.StandaloneProjectDetailsPage_Label_FSPPacksWebsite //$NON-NLS-1$ //$NON-NLS-2$
                        + "</a>"); //$NON-NLS-1$

        // event.text carries the href of the clicked anchor. Browser or URL errors are only
        // logged, and no dialog is shown.
        linkDDSCPacksURL.addListener(SWT.Selection, event -> {
            if (event.text != null) {
                try {
                    PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(new URL(event.text));
                } catch (PartInitException | MalformedURLException e) {
                    BundleUtils.log(Status.error("Error opening external browser", e)); //$NON-NLS-1$
                }
            }
        });
    }

    @Override
    public void projectNameChanged(String newName) {
        projectName.setValue(newName);
    }

    @Override
    public void projectLocationChanged(String newLocation) {
        // This is the reverse of the preset conversion: a path such as "/home/u/my proj" becomes
        // the unencoded URI string "file:/home/u/my proj".
        projectLocation.setValue(URIUtil.toUnencodedString(org.eclipse.core.filesystem.URIUtil.toURI(newLocation)));
    }

    @Override
    public void dispose() {
        // The listener is removed before the page is disposed, and both null checks cover a page
        // whose controls were never created.
        if (this.projectNameLocation != null) {
            this.projectNameLocation.removeProjectDetailsListener(this);
        }
        if (this.bindContext != null) {
            this.bindContext.dispose();
        }
        super.dispose();
    }

    /**
     * Binds the model attributes to the dialog controls
     */
    private void bind() {
        bindContext = new DataBindingContext();

        // Project Name
        bindContext.bindValue(projectName, getModel().getUserSelDataModel().getProjectName());

        // Project Location
        bindContext.bindValue(projectLocation, getModel().getUserSelDataModel().getProjectLoc());

        // Page validation upon the 2 above
        bindContext.addValidationStatusProvider(new NameLocationStatusProvider());

        // The model's own page-input provider adds its status to the name and location check, so
        // the page is valid only if both are.
        bindContext.addValidationStatusProvider(getModel().getPgInputsStatusProvider());

        // Reflect the validation status on the wizard page
        WizardPageSupport.create(this, bindContext);
    }

    private void restoreSettings() {
        // Routes the composite's current location through the same path-to-URI conversion that a
        // user edit uses.
        this.projectLocationChanged(this.projectNameLocation.getProjectLocation());
    }

    public void saveSettings() {
        // Delegates to the composite, which exists only after createControl; calling this earlier
        // would hit a null composite.
        this.projectNameLocation.saveSettings();
    }

}
