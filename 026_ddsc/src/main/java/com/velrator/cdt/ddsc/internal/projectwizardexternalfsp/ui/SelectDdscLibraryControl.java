/*
 * Lists the workspace projects that qualify as libraries of the model's device family in a
 * read-only combo and reports the user's choice. initialise must run first: it fills
 * mapExistingLibraries, which createControl later copies into the combo on a deferred UI event,
 * storing each project as combo data under its name. When the combo text changes, the name, type
 * and project are written to the model before registered listeners are told. Listeners such as
 * LinkerScriptSelectionControl therefore read the new library from the model. getStatus reports an
 * error while no real library is chosen.
 */
package com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.ui;

import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.PWEBundleUtils;
import com.velrator.cdt.ddsc.internal.projectwizardexternalfsp.model.interfaces.IDdscAppForLibDataModel;
import com.velrator.cdt.ddsc.project.Adapters;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * Control for selecting pre-built DDSC library projects
 */
public class SelectDdscLibraryControl {

	private static final String ERROR_NO_LIBRARY_SELECTED = Messages.SelectDdscLibraryControl_NoLibrarySelected;
	private static final String NO_LIBRARIES_AVAILABLE_ENTRY = Messages.SelectDdscLibraryControl_NoLIbrariesAvailableEntry;
	private static final String PROGRESS_INIT_LIBRARIES = Messages.SelectDdscLibraryControl_ProgressInitLibraries;

	/**
	 * A set, so a listener added twice is notified once; the notification order is not defined.
	 */
	private HashSet<IDdscLibrarySelectionListener> changeListeners;
	/**
	 * Maps project name to project; being a HashMap, its combo entries appear in no defined order.
	 */
	private Map<String, IProject> mapExistingLibraries;
	private IDdscAppForLibDataModel model;

	private Combo comboExistingLibraries;
	/**
	 * Combo text at the last notification; null or empty means the next Modify always notifies.
	 */
	private String lastSelectedLibrary;

	/**
	 * Constructor
	 *
	 * @param model The wizard's data model
	 */
	public SelectDdscLibraryControl(IDdscAppForLibDataModel model) {
		this.changeListeners = new HashSet<>();
		this.mapExistingLibraries = new HashMap<>();
		this.model = model;
	}

	/**
	 * Collects the library projects available in the workspace
	 */
	public void initialise(IProgressMonitor monitor) {
		try {
			monitor.subTask(MessageFormat.format(PROGRESS_INIT_LIBRARIES, getFamilyDisplayName()));
			// Exceptions are logged so the wizard still opens with whatever libraries were found.
			fetchLibraries();
		} catch (Exception exc) {
			PWEBundleUtils.logException(exc);
		}
	}

	public void createControl(Composite parent, final int style) {

		Composite compositeExistingLibrary = new Composite(parent, style);
		GridLayout glSelectLibrary = new GridLayout(1, false);
		glSelectLibrary.marginWidth = 0;
		compositeExistingLibrary.setLayout(glSelectLibrary);
		if (parent.getLayout() instanceof GridLayout) {
			GridData gdComposite = new GridData(SWT.FILL , SWT.NONE, true, false, 1, 1);
			compositeExistingLibrary.setLayoutData(gdComposite);
		}

		createDdscLibrariesUI(compositeExistingLibrary);
		// Filled on a later turn of the UI event loop, after the combo exists.
		Display.getDefault().asyncExec(this::fillDdscLibrariesUI);
	}

	private IDdscAppForLibDataModel getModel() {
		return this.model;
	}

	private String getComboSelectedLibraryName() {
		if (comboExistingLibraries != null) {
			return comboExistingLibraries.getText();
		}
		return "";//$NON-NLS-1$
	}

	private IProject getComboSelectedLibraryResource() {
		String selectedLibraryName = getComboSelectedLibraryName();
		if (!selectedLibraryName.isEmpty()) {
			// The project was attached as combo data under its display name; the placeholder entry
			// carries null, so it yields no resource.
			return (IProject)comboExistingLibraries.getData(selectedLibraryName);
		}
		return null;
	}

	protected void createDdscLibrariesUI(Composite parent) {
		comboExistingLibraries = new Combo(parent, SWT.READ_ONLY);
		comboExistingLibraries.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		comboExistingLibraries.addListener(SWT.Modify, e -> {
			String newlySelectedLibrary = getComboSelectedLibraryName();
			// An empty previous selection always counts as a change, so picking an entry after
			// blank text notifies.
			if (lastSelectedLibrary == null || lastSelectedLibrary.isEmpty() || !lastSelectedLibrary.equals(newlySelectedLibrary)) {
				// Model first, listeners second, because listeners read the selected library from
				// the model.
				saveLibrarySettings();
				sendExistingLibraryChanged(getComboSelectedLibraryName());
				lastSelectedLibrary = newlySelectedLibrary;
			}
		});
	}

	protected void fillDdscLibrariesUI() {
		comboExistingLibraries.removeAll();
		// With libraries present nothing is preselected, so the combo text stays empty and
		// getStatus reports an error until the user picks one.
		if (!mapExistingLibraries.isEmpty()) {

			for (Map.Entry<String, IProject> kvpLibrary : mapExistingLibraries.entrySet()) {
				comboExistingLibraries.add(kvpLibrary.getKey());
				comboExistingLibraries.setData(kvpLibrary.getKey(), kvpLibrary.getValue());
			}
		} else {
			// Placeholder naming the family, selected so the read-only combo shows it; its null
			// data makes getStatus fail.
			comboExistingLibraries.add(MessageFormat.format(NO_LIBRARIES_AVAILABLE_ENTRY, getFamilyDisplayName()));
			comboExistingLibraries.setData(MessageFormat.format(NO_LIBRARIES_AVAILABLE_ENTRY, getFamilyDisplayName()), null);
			comboExistingLibraries.select(0);
		}
	}

	/**
	 * Book-keeping when any libraries settings are changed
	 *
	 */
	private void saveLibrarySettings() {
		String selectedLibrary = getComboSelectedLibraryName();
		if (getModel() != null) {
			getModel().setExistingLibraryName(selectedLibrary);
			getModel().setExistingLibraryType(IDdscAppForLibDataModel.ExistingLibraryType.EXISTING_PROJECT);
			getModel().setExistingLibraryResource(getComboSelectedLibraryResource());
		}
	}

	/**
	 * Collects the accessible DDSC library projects of the workspace
	 */
	private void fetchLibraries() {
		try {
			// The map is never cleared, so repeated calls add entries or overwrite them by project
			// name.
			for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
				// Closed or missing projects are skipped before their natures are read.
				if (project.isAccessible() && isDdscLibraryProject(project)) {
					mapExistingLibraries.put(project.getName(), project);
				}
			}

		} catch (Exception exc) {
			PWEBundleUtils.logException(exc);
		}
	}

	/**
	 * @return True if the given project is a DDSC library project
	 */
	private boolean isDdscLibraryProject(IProject project) {
		try {
			/*
			 * Check for generator nature
			 */
			if (!project.hasNature(getModel().getDeviceFamilyContext().getNatureId())) {
				return false;
			}

			/*
			 * Check for the existence of generator configuration file in project
			 */
			if (project.findMember(CommonProjectUtils.getProjectConfigurationFileName()) == null) {
				return false;
			}

			/*
			 * Build artefact type must be static/shared library
			 */
			IDDSCProject ddscProject = getDdscProject(project);
			// Only static and shared library artefacts qualify; any other artefact type is
			// rejected.
			if (ddscProject == null || (!(ddscProject.getBuildArtefactType() == BuildArtefactType.STATIC_LIBRARY || ddscProject.getBuildArtefactType() == BuildArtefactType.SHARED_LIBRARY))) {
				return false;
			}

			/*
			 * All checks passed
			 */
			return true;
		} catch (Exception exc) {
			// Any failure during the checks is logged and the project is left out.
			PWEBundleUtils.logException(exc);
		}
		return false;
	}

	private IDDSCProject getDdscProject(IProject project) {
		return Adapters.adapt(project, IDDSCProject.class);
	}

	/**
	 * Validates the library selection
	 *
	 * @return An error if no library is selected
	 */
	public IStatus getStatus() {

		// The error is raised for blank text and for the placeholder entry, which has no library
		// resource.
		if ((comboExistingLibraries != null) && (comboExistingLibraries.getText().trim().isEmpty() || getComboSelectedLibraryResource() == null)) {
			String familyName = getFamilyDisplayName();
			// Severity 4 is IStatus.ERROR; the family name fills both placeholders of the message.
			return new Status(4, "com.velrator.cdt.ddsc.projectwizardexternalfsp", MessageFormat.format(ERROR_NO_LIBRARY_SELECTED, familyName, familyName));//$NON-NLS-1$
		} else {
			// Before createControl there is no combo, so the status is OK.
			return Status.OK_STATUS;
		}
	}

	/**
	 * Event handlers to propagate events that happen in this control to the wizard
	 */

	public void addExistingLibraryChangeListener(IDdscLibrarySelectionListener listener) {
		this.changeListeners.add(listener);
	}

	public void removeExistingLibraryChangeListener(IDdscLibrarySelectionListener listener) {
		this.changeListeners.remove(listener);
	}

	private void sendExistingLibraryChanged(String selected) {
		if (changeListeners != null) {
			for (IDdscLibrarySelectionListener listener : changeListeners) {
				// Called synchronously from the Modify handler, so every listener runs on the UI
				// thread before the handler returns.
				listener.librarySelectionChanged(selected, IDdscAppForLibDataModel.ExistingLibraryType.EXISTING_PROJECT);
			}
		}
	}

	private String getFamilyDisplayName() {
		if (getModel() != null && getModel().getDeviceFamilyContext() != null) {
			return MessageFormat.format(Messages.VelratorFamily, getModel().getDeviceFamilyContext().getFamilyDisplayName());
		}
		// Fallback text used when the model or its family context is missing.
		return Messages.InvalidFamilyContextName;
	}

}
