/*
 * Wizard page for choosing import settings either per project type or per project, with the two
 * views held in a PageBook and switched by links. sdkModelChanged attaches the page to an import
 * model and hands that model to every settings composite, so it must run after createControl.
 * refreshControls runs each time the page becomes visible and needs that model to decide which
 * type sections and links to show before reloading every composite. Model property events drive
 * validation, which sets the page's error or warning message and whether the page is complete.
 */
package com.velrator.cdt.dialogsdk.ui.wizard;

import com.velrator.cdt.dialogsdk.ui.Messages;
import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectImportModel;
import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectType;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.part.PageBook;

public class DialogSDKToolchainSettingPage extends WizardPage implements ISDKChangeListener, PropertyChangeListener {

	/**
	 * Holds the per-type page and the per-project page; only one is visible at a time.
	 */
	private PageBook importSettingsPageBook;
	private Composite projectTypesImportSettingsPage;
	private ProjectTypeImportSettingsComposite applicationProjectImportSettingsComposite;
	private ProjectTypeImportSettingsComposite llvmApplicationProjectImportSettingsComposite;
	private ProjectTypeImportSettingsComposite hostApplicationProjectImportSettingsComposite;
	private ProjectsImportSettingsComposite projectsImportSettingsComposite;
	private Link projectsImportSettingsSwitcherLink;
	/**
	 * Null until sdkModelChanged supplies it; every refresh and listener here reads it.
	 */
	private DialogSDKProjectImportModel importModel;

	public DialogSDKToolchainSettingPage(String pageName) {
		super(pageName);
		setTitle(Messages.ToolchainSettingPage_ToolchainSettingTitle);
		setDescription(Messages.ToolchainSettingPage_ToolchainSettingDescription);
	}

	@Override
	public void createControl(Composite parent) {
		importSettingsPageBook = new PageBook(parent, SWT.NONE);
		importSettingsPageBook.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// create content for project types import settings
		projectTypesImportSettingsPage = new Composite(importSettingsPageBook, SWT.NONE);
		projectTypesImportSettingsPage.setLayout(new GridLayout());

		// The last constructor argument makes the toolchain combos editable; the LLVM section
		// passes false, so its toolchain is shown but cannot be picked by hand.
		applicationProjectImportSettingsComposite = new ProjectTypeImportSettingsComposite(
				projectTypesImportSettingsPage, SWT.NONE, DialogSDKProjectType.APPLICATION, true);
		applicationProjectImportSettingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		llvmApplicationProjectImportSettingsComposite = new ProjectTypeImportSettingsComposite(
				projectTypesImportSettingsPage, SWT.NONE, DialogSDKProjectType.LLVM_APPLICATION, false);
		llvmApplicationProjectImportSettingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		hostApplicationProjectImportSettingsComposite = new ProjectTypeImportSettingsComposite(
				projectTypesImportSettingsPage, SWT.NONE, DialogSDKProjectType.HOST_APPLICATION, true);
		hostApplicationProjectImportSettingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Link manageToolchainsLink = new Link(projectTypesImportSettingsPage, SWT.NONE);
		manageToolchainsLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));
		manageToolchainsLink.setText(Messages.ToolchainSettingPage_ManageToolchainsLink);
		// Opens the toolchain management preference page as a modal dialog. Because the dialog
		// blocks, the model refresh and the three composite updates run only after it closes, so
		// they pick up any toolchains added or removed there.
		manageToolchainsLink.addListener(SWT.Selection, e -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null,
					"com.velrator.toolchain.management.preferences.TmuPreferencePage", new String[0], null);
			dialog.setBlockOnOpen(true);
			dialog.open();

			importModel.refresh();
			applicationProjectImportSettingsComposite.updateSettings();
			llvmApplicationProjectImportSettingsComposite.updateSettings();
			hostApplicationProjectImportSettingsComposite.updateSettings();
		});

		// Hidden by refreshControls unless more than one project is imported.
		projectsImportSettingsSwitcherLink = new Link(projectTypesImportSettingsPage, SWT.NONE);
		projectsImportSettingsSwitcherLink.setText(Messages.DialogSDKToolchainSettingPage_Link_ProjectsSettings);
		projectsImportSettingsSwitcherLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		// create content for projects import settings
		Composite projectsImportSettingsPage = new Composite(importSettingsPageBook, SWT.NONE);
		projectsImportSettingsPage.setLayout(new GridLayout());

		projectsImportSettingsComposite = new ProjectsImportSettingsComposite(projectsImportSettingsPage, SWT.NONE);
		projectsImportSettingsComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		Link projectTypesImportSettingsSwitcherLink = new Link(projectsImportSettingsPage, SWT.NONE);
		projectTypesImportSettingsSwitcherLink.setText(Messages.DialogSDKToolchainSettingPage_Link_ProjectTypesSettings);
		projectTypesImportSettingsSwitcherLink.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, false));

		// add link listeners
		projectsImportSettingsSwitcherLink.addListener(SWT.Selection, e -> {
			// Each switch reloads the target page from the model first, so edits made on the other
			// page are shown.
			projectsImportSettingsComposite.updateSettings();
			importSettingsPageBook.showPage(projectsImportSettingsPage);
		});
		projectTypesImportSettingsSwitcherLink.addListener(SWT.Selection, e -> {
			applicationProjectImportSettingsComposite.updateSettings();
			llvmApplicationProjectImportSettingsComposite.updateSettings();
			hostApplicationProjectImportSettingsComposite.updateSettings();
			importSettingsPageBook.showPage(projectTypesImportSettingsPage);
		});

		// The per-type page is the starting view.
		importSettingsPageBook.showPage(projectTypesImportSettingsPage);

		setControl(importSettingsPageBook);
		Dialog.applyDialogFont(importSettingsPageBook);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// Refreshing on every show, not only once, picks up whatever the model holds at that
		// moment, such as a changed project list.
		if (visible) {
			refreshControls();
		}
	}

	private void refreshControls() {
		List<DialogSDKProjectType> projectTypes = importModel.getProjectTypes();
		// Each type section appears only if the model lists that type; for example, a model with
		// APPLICATION and HOST_APPLICATION hides the LLVM section.
		setDisplay(applicationProjectImportSettingsComposite, projectTypes.contains(DialogSDKProjectType.APPLICATION));
		setDisplay(llvmApplicationProjectImportSettingsComposite,
				projectTypes.contains(DialogSDKProjectType.LLVM_APPLICATION));
		setDisplay(hostApplicationProjectImportSettingsComposite,
				projectTypes.contains(DialogSDKProjectType.HOST_APPLICATION));
		// With three projects the link to per-project settings is shown; with one or none it is
		// hidden.
		setDisplay(projectsImportSettingsSwitcherLink, importModel.getProjects().size() > 1);
		// Re-layout is needed so the changed exclude flags take effect and hidden sections give up
		// their space.
		projectTypesImportSettingsPage.layout();

		applicationProjectImportSettingsComposite.updateSettings();
		llvmApplicationProjectImportSettingsComposite.updateSettings();
		hostApplicationProjectImportSettingsComposite.updateSettings();
		projectsImportSettingsComposite.updateSettings();

		// if importing only one project - go directly to project types import settings
		if (importModel.getProjects().size() == 1) {
			importSettingsPageBook.showPage(projectTypesImportSettingsPage);
		}
	}
	
	/**
	 * Sets GridData.exclude along with visibility so a hidden control takes no room in the grid.
	 * The cast relies on each passed control carrying GridData, which every caller here sets.
	 */
	private void setDisplay(Control control, boolean display) {
		((GridData) control.getLayoutData()).exclude = !display;
		control.setVisible(display);
	}

	@Override
	public void sdkModelChanged(DialogSDKProjectImportModel newModel) {
		// Detach from the previous model so its events no longer reach this page.
		if (importModel != null) {
			importModel.removePropertyChangeListener(this);
		}
		importModel = newModel;
		importModel.addPropertyChangeListener(this);
		applicationProjectImportSettingsComposite.setInput(importModel);
		llvmApplicationProjectImportSettingsComposite.setInput(importModel);
		hostApplicationProjectImportSettingsComposite.setInput(importModel);
		projectsImportSettingsComposite.setInput(importModel);
		// A new model always starts back on the per-type page.
		importSettingsPageBook.showPage(projectTypesImportSettingsPage);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Only project list and project settings changes trigger revalidation; other property
		// names are ignored.
		if ("project_list".equals(evt.getPropertyName())
				|| "project_settings".equals(evt.getPropertyName())) {
			IStatus status = importModel.validateProjectSettings();
			if (!status.isOK()) {
				// ERROR blocks completing the page, while any other non-OK severity is shown as a
				// warning and still lets the page complete.
				if (IStatus.ERROR == status.getSeverity()) {
					setErrorMessage(status.getMessage());
					setPageComplete(false);
				} else {
					setErrorMessage(null);
					setMessage(status.getMessage(), WARNING);
					setPageComplete(true);
				}
			} else {
				// Clears both message kinds left by an earlier result.
				setMessage(null, WARNING);
				setErrorMessage(null);
				setPageComplete(true);
			}
		}
	}
}
