/*
 * Wizard page that collects a solution name and location through the composite in solution mode
 * and copies each change into the inherited model. The page registers itself as the composite's
 * listener, so edits reach projectNameChanged and projectLocationChanged, which update the model
 * and refresh the wizard buttons. isPageComplete then asks the composite for its status. A link
 * below the fields opens its URL in the external browser. saveSettings passes persistence to the
 * composite and is left for the caller to invoke.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import com.velrator.cdt.ddsc.projectwizard.pages.AbstractDdscSolutionWizardPage;

import java.net.MalformedURLException;
import java.net.URI;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class StandaloneSolutionDetailsPage extends AbstractDdscSolutionWizardPage implements IProjectDetailsChangedListener {

	private StandaloneProjectNameLocationComposite fProjectNameLocation;
	private final String fHelpContextId;

	public StandaloneSolutionDetailsPage(String wizardName, String helpContextId) {
		super(wizardName, Messages.StandaloneSolutionDetailsPage_PageName);
		fHelpContextId = helpContextId;
	}

	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		container.setLayout(new GridLayout(1, false));

		Composite solutionNameLocationComposite = new Composite(container, SWT.BORDER);
		solutionNameLocationComposite.setLayout(new GridLayout(1, false));
		solutionNameLocationComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		// True selects solution mode: solution labels, and a name folder nested inside the
		// solution folder.
		fProjectNameLocation = new StandaloneProjectNameLocationComposite(solutionNameLocationComposite, SWT.NONE, true);
		fProjectNameLocation.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Registered only after the composite is built, so notifications raised during
		// construction are missed; restoreSettings makes up for this.
		fProjectNameLocation.addProjectDetailsListener(this);

		Link ddscPacksLink = new Link(container, SWT.NONE);
		GridData gdPacksLink = new GridData(SWT.LEFT, SWT.CENTER, false, false);
		gdPacksLink.verticalIndent = 5;
		ddscPacksLink.setLayoutData(gdPacksLink);
		ddscPacksLink.setText("""
				<a href="%s">%s</a>""".formatted( //$NON-NLS-1$
				Messages.StandaloneProjectDetailsPage_URL_FSPPacksWebsite, Messages.StandaloneProjectDetailsPage_Label_FSPPacksWebsite));
		// event.text holds the href of the clicked anchor, which is the URL message; failures are
		// logged rather than shown to the user.
		ddscPacksLink.addListener(SWT.Selection, event -> {
			if (event.text != null) {
				try {
					// open website in the external browser
					PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser().openURL(URI.create(event.text).toURL());
				} catch (PartInitException | MalformedURLException e) {
					BundleUtils.log(Status.error("Error opening external browser", e)); //$NON-NLS-1$
				}
			}
		});

		setControl(container);
		// Pushes the location the composite already computed into the model, since the listener
		// was not yet attached when it was calculated.
		restoreSettings();
		if (PlatformUI.isWorkbenchRunning()) {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(getControl(), fHelpContextId);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// setVisible may run before createControl has built the composite.
		if (fProjectNameLocation != null) {
			fProjectNameLocation.setFocus();
		}
	}

	@Override
	public void projectNameChanged(String newName) {
		getModel().solutionName(newName);
		getContainer().updateButtons();
	}

	@Override
	public void projectLocationChanged(String newLocation) {
		// Converted to the portable '/'-separated form before it is stored in the model.
		IPath locationPath = Path.fromOSString(newLocation);
		if (locationPath != null) {
			getModel().solutionLocation(locationPath.toString());
		} else {
			getModel().solutionLocation(null);
		}
		getContainer().updateButtons();
	}

	@Override
	public boolean isPageComplete() {
		IStatus status = fProjectNameLocation.getStatus();
		setMessage(status);
		// Also requires fOpened; a warning status would not block the page, but the composite
		// reports only errors or OK.
		if (fOpened && !status.matches(IStatus.ERROR)) {
			return true;
		}
		return false;
	}

	@Override
	public void dispose() {
		if (fProjectNameLocation != null) {
			// Detaches the page so the composite no longer calls back into it.
			fProjectNameLocation.removeProjectDetailsListener(this);
		}
		super.dispose();
	}

	/**
	 * Save the current settings
	 */
	public void saveSettings() {
		fProjectNameLocation.saveSettings();
	}

	/**
	 * Restore the previous settings
	 */
	private void restoreSettings() {
		// Update model with defaults
		projectLocationChanged(fProjectNameLocation.getProjectLocation());
	}

}
