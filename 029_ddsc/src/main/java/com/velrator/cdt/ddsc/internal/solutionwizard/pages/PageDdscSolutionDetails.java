/*
 * Collects a solution's name and location on one wizard page and writes each edit straight into
 * the wizard model returned by getModel(). The ProjectNameLocationComposite reports edits back
 * through the name/location listener methods, and each of those asks the container to re-check its
 * buttons. Re-checking calls isPageComplete, which reads the composite's status, shows it as the
 * page message and decides whether the page may finish. The composite exists only after
 * createControl, and dispose removes this page as its listener. A second control, an SWT link,
 * opens a configured address in the full browser.
 */
package com.velrator.cdt.ddsc.internal.solutionwizard.pages;

import com.velrator.cdt.ddsc.internal.ddsccommon.ui.utils.WorkbenchUtils;
import com.velrator.cdt.ddsc.projectwizard.Messages;
import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscSolutionWizardPage;
import com.velrator.cdt.ddsc.projectwizard.pages.projectdetails.IProjectNameChangedListener;
import com.velrator.cdt.ddsc.projectwizard.ui.epl.ProjectNameLocationComposite;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PlatformUI;

public class PageDdscSolutionDetails extends AbstractDdscSolutionWizardPage implements IProjectNameChangedListener {

    /**
     * Widget grouping all controls for project name and location-related
     * settings
     */
    private ProjectNameLocationComposite fProjectNameLocation;

    /**
     * The ID of the context help associated with this wizard page.
     */
    private final String fHelpContextId;

    /**
     * Create an instance of this class with a specified name
     *
     * @param pageName
     *            The unique name of the page within the host wizard
     * @param helpContextId
     *            The ID of the context help associated with this wizard page
     */
    public PageDdscSolutionDetails(String pageName, String helpContextId) {
        // The page title comes from the localized PageDdscSolutionDetails_PageName message rather
        // than from pageName, which only identifies the page inside the wizard.
        super(pageName, Messages.PageDdscSolutionDetails_PageName);
        fHelpContextId = helpContextId;
    }

    @Override
    @SuppressWarnings("restriction")
    public void createControl(Composite parent) {

        // Main page container
        final Composite container = new Composite(parent, SWT.NONE);
        // Fills the width and grabs spare horizontal space but stays top-aligned without growing
        // vertically, so the page does not stretch when the wizard is resized taller.
        container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        container.setLayout(new GridLayout(1, false));

        // A bordered wrapper gives the name/location controls a visible frame, separate from the
        // link below it.
        final Composite solutionNameLocationComposite = new Composite(container, SWT.BORDER);
        solutionNameLocationComposite.setLayout(new GridLayout(1, false));
        solutionNameLocationComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

        fProjectNameLocation = new ProjectNameLocationComposite(solutionNameLocationComposite, SWT.NONE, true, true);
        fProjectNameLocation.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        // From here on, every edit in the composite calls projectNameChanged or
        // projectLocationChanged on this page; dispose undoes this registration.
        fProjectNameLocation.addProjectNameLocationListener(this);

        Link ddscPacksLink = new Link(container, SWT.NONE);
        GridData gdPacksLink = new GridData(SWT.LEFT, SWT.CENTER, false, false);
        gdPacksLink.verticalIndent = 5; // gap between the name/location and this link
        ddscPacksLink.setLayoutData(gdPacksLink);
        // The URL message becomes the anchor's href and the label message its visible text. For a
        // link with an href, SWT sets event.text to that href on selection, so the browser opens
        // the URL and not the label.
        String packsLinkText = "<a href=\"%s\">%s</a>".formatted( //$NON-NLS-1$
                Messages.PageDdscProjectDetails_URL_RAPacksWebsite,
                Messages.PageDdscProjectDetails_Label_RAPacksWebsite);
        ddscPacksLink.setText(packsLinkText);
        ddscPacksLink.addListener(SWT.Selection,
                event -> WorkbenchUtils.openFullBrowser(event.text));

        // Set this page's top-level control
        setControl(container);

        // Outside a running workbench there is no help system to attach the context help to, so
        // that step is skipped.
        if (PlatformUI.isWorkbenchRunning()) {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), fHelpContextId);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Focus moves to the name/location composite on every visibility change, hiding included;
        // the null check covers calls made before createControl.
        super.setVisible(visible);
        if (fProjectNameLocation != null) {
            fProjectNameLocation.setFocus();
        }
    }

    @Override
    public void projectNameChanged(String newName) {
        // Re-reads the field from the composite instead of using newName, so the model always
        // matches what the widget currently shows.
        getModel().solutionName(fProjectNameLocation.getProjectNameFieldValue());
        getContainer().updateButtons();
    }

    @Override
    public void projectLocationChanged(String newLocation) {
        // A null path clears the model's location rather than leaving a stale value from an
        // earlier edit.
        IPath locationPath = fProjectNameLocation.getLocationPath();
        if (locationPath != null) {
            getModel().solutionLocation(locationPath.toString());
        } else {
            getModel().solutionLocation(null);
        }
        getContainer().updateButtons();
    }

    @Override
    public boolean isPageComplete() {
        // Each query also refreshes the page message with the composite's status, so warnings show
        // even when the page counts as complete.
        IStatus status = fProjectNameLocation.getStatus();
        setMessage(status);
        // Incomplete until fOpened is set, and after that only on an ERROR status; e.g. a WARNING
        // status on an opened page gives true.
        return !fOpened || status.matches(IStatus.ERROR) ? false : true;
    }

    @Override
    public void dispose() {
        if (fProjectNameLocation != null) {
            // Detaches the listener before the superclass disposes the page, so later composite
            // events no longer reach it.
            fProjectNameLocation.removeProjectNameLocationListener(this);
        }
        super.dispose();
    }
}
