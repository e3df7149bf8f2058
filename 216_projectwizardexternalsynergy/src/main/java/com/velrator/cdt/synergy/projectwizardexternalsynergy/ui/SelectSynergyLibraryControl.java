package com.velrator.cdt.synergy.projectwizardexternalsynergy.ui;

import com.velrator.cdt.synergy.pagecommon.utils.CommonProjectUtils;
import com.velrator.cdt.synergy.project.Adapters;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.enums.BuildArtefactType;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.BundleUtils;
import com.velrator.cdt.synergy.projectwizardexternalsynergy.model.interfaces.ISynergyAppForLibDataModel;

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
 * Provides a control to allow the user to select the Synergy library they want to use
 * 
 *
 */
public class SelectSynergyLibraryControl {
	
	private static final String PROGRESS_INIT_LIBRARIES = "Fetching Synergy libraries...";
	private static final String NO_LIBRARIES_AVAILABLE_ENTRY = "<No Synergy libraries available>";
	private static final String ERROR_NO_LIBRARY_SELECTED = "Please select a Synergy library project. You may want to import a Synergy library project into your workspace to see it here";

	/**
	 * A set, so adding the same listener twice registers it once and it is notified once per
	 * change.
	 */
	private HashSet<ISynergyLibrarySelectionListener>changeListeners = new HashSet<ISynergyLibrarySelectionListener>();

	/**
	 * Keyed by project name, so each workspace project appears once; a HashMap gives no fixed
	 * order, so the combo entries are not sorted.
	 */
	private Map<String, IProject> mapExistingLibraries = new HashMap<String, IProject>();
	
	private ISynergyAppForLibDataModel model;
	private String lastSelectedLibrary;		//only used to avoid spurious notification events
	
	private Combo comboExistingLibraries;
	
	public SelectSynergyLibraryControl(ISynergyAppForLibDataModel model) {
		this.model = model;
	}
	
	/**
	 * Must run before the asyncExec posted by createControl fills the combo, or the combo shows
	 * only the no-libraries entry. Any failure is logged, not thrown, leaving the map as far as it
	 * was filled.
	 */
	public void initialise(IProgressMonitor monitor) {
		try {
			monitor.subTask(PROGRESS_INIT_LIBRARIES);		//show the user what is happening
			//fetch the available Synergy library projects ready to be presented to the user
			fetchLibraries();
		}
		catch(Exception e) {
			BundleUtils.logException(e);
		}
	}
	
	public void createControl(Composite parent, int style) {
		Composite compositeExistingLibrary = new Composite(parent, style);

		//layout
		GridLayout glSelectLibrary = new GridLayout(1, false);
		glSelectLibrary.marginWidth = 0;
		compositeExistingLibrary.setLayout(glSelectLibrary);
		if(parent.getLayout() instanceof GridLayout) {
			GridData gdComposite = new GridData(SWT.FILL, SWT.NONE, true, false, 1, 1);
			compositeExistingLibrary.setLayoutData(gdComposite);
		}

		//create the controls for it to allow the user to select the existing Synergy library project that they want 
		//to use with their project
		createSynergyLibrariesUI(compositeExistingLibrary);

		// Filling is deferred to a later turn of the UI thread, so the combo is still empty
		// straight after createControl returns and getStatus reports an error until then.
		Display.getDefault().asyncExec(() -> fillSynergyLibrariesUI());
	}
	
	private ISynergyAppForLibDataModel getModel() {
		return model;
	}
	
	/**
	 * Gets the currently selected library name
	 * @return library name, never null
	 */
	private String getComboSelectedLibraryName() {
		if(comboExistingLibraries != null)
			return comboExistingLibraries.getText();	/* Do NOT trim it as it could cause differences between what is stored in the model and what is shown
														   in the UI since the values put in the UI aren't trimmed. */
		return "";
	}
	
	private IProject getComboSelectedLibraryResource() {
		String selectedLibraryName = getComboSelectedLibraryName();
		// An empty text means nothing is selected, so null is returned rather than looking up data
		// under an empty key.
		if(!selectedLibraryName.isEmpty()) 
			return (IProject) comboExistingLibraries.getData(selectedLibraryName);		//get the associated data (should be IProject)
			
		return null;
	}
	
	protected void createSynergyLibrariesUI(Composite parent) {
		comboExistingLibraries = new Combo(parent, SWT.READ_ONLY);
		comboExistingLibraries.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		//listen for changes of the combo text so that every change of the selected library is reported
		comboExistingLibraries.addListener(SWT.Modify, e -> {
			// Fires both when the user picks an entry and when fillSynergyLibrariesUI selects the
			// placeholder, so the placeholder name is also saved to the model and sent to
			// listeners.
			String newlySelectedLibrary = getComboSelectedLibraryName();		//the newly selected library
			/*  For some reason, the Listener is firing twice.  Causing us to call setXXXX twice (sometimes)
			 *  and saving the model twice.  Although it looks silly, ensure that the lastly selected library
			 *  is not the same as the newly selected one as well.  We are only interested in when it changes. 
			 *  should stop all subsequent changed.
			 */ 
			if(lastSelectedLibrary == null || lastSelectedLibrary.isEmpty() || !lastSelectedLibrary.equals(newlySelectedLibrary)) {
				// The model is updated before listeners are told, so a listener reading the model
				// sees the new selection.
				saveLibrarySettings();
				sendExistingLibraryChanged(getComboSelectedLibraryName());			//notify any listeners
				
				//save the lastly selected library so we don't trigger the listener twice.  I see nothing wrong in changing
				//the library twice when the UI is concerned but the events are in error
				lastSelectedLibrary = newlySelectedLibrary;
			}
		});
	}

	/**
	 * Fills the UI with the found Synergy library projects 
	 */
	protected void fillSynergyLibrariesUI() {
		// Clearing first means calling this again does not duplicate entries, though data set
		// earlier under old names stays on the combo.
		comboExistingLibraries.removeAll();			//start from scratch
		if(!mapExistingLibraries.isEmpty()) {		//if some libraries have been found
			for(Map.Entry<String, IProject>kvpLibrary : mapExistingLibraries.entrySet()) {
				comboExistingLibraries.add(kvpLibrary.getKey());
				comboExistingLibraries.setData(kvpLibrary.getKey(), kvpLibrary.getValue());		//name->project (IProject)
			}
		}
		else {
			//let the user know that there are no libraries found
			comboExistingLibraries.add(NO_LIBRARIES_AVAILABLE_ENTRY);
			// The placeholder maps to null, so selecting it stores a null resource in the model
			// while its text is still non-empty.
			comboExistingLibraries.setData(NO_LIBRARIES_AVAILABLE_ENTRY, null);
			comboExistingLibraries.select(0);
		}
	}
	
	/**
	 * The type is always EXISTING_PROJECT here, whatever the selection, and nothing is saved when
	 * the model is null.
	 */
	private void saveLibrarySettings() {
		String selectedLibrary = getComboSelectedLibraryName();
		if(getModel() != null) {
			getModel().setExistingLibraryName(selectedLibrary);
			getModel().setExistingLibraryType(ISynergyAppForLibDataModel.ExistingLibraryType.EXISTING_PROJECT);
			getModel().setExistingLibraryResource(getComboSelectedLibraryResource());
		}
	}
	
	/**
	 * Closed or missing projects are skipped because their natures and members cannot be read. The
	 * map is added to, never cleared, so calling this twice keeps earlier entries.
	 */
	private void fetchLibraries() {
		try {
			for(IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
				if(project.isAccessible()) {
					//if it is a Synergy project and it is a Synergy library project
					if(isSynergyLibraryProject(project)) {
						mapExistingLibraries.put(project.getName(), project);
					}
				}
			}
		}
		catch(Exception e) {
			BundleUtils.logException(e);
		}
	}
	
	/**
	 * Indicates if the project is a Synergy project that has a project configuration file
	 * and is either a Static Library or Shared Library project.
	 * @param project is the project being added
	 * @return true if it is a Synergy library project, else false
	 */
	private boolean isSynergyLibraryProject(IProject project) 
	{
		try
		{
			// Checked first because it is the cheapest test; projects without this nature are
			// never adapted.
			if(project.hasNature("com.velrator.cdt.synergy.contentgen.synergyNature"))		//must be a Synergy project
			{
				//Ensure it has a Synergy configuration file
				if(project.findMember(CommonProjectUtils.getProjectConfigurationFileName()) != null)
				{
					//we need to check it now for library nature as other project types also have the same location of the ISynergyProject configuration file!
					ISynergyProject synergyProject = getSynergyProject(project);
					if(synergyProject != null) {
						// Only static and shared library artefacts count; an adapter returning
						// null means the project is not listed.
						if(synergyProject.getBuildArtefactType() == BuildArtefactType.STATIC_LIBRARY || synergyProject.getBuildArtefactType() == BuildArtefactType.SHARED_LIBRARY)
							return true;
					}
				}
			}
			// Any exception while checking a project is logged and the project is treated as not a
			// library, so one bad project does not stop the scan.
			return false;
		}
		catch(Exception e) {
			BundleUtils.logException(e);
		}
		return false;
	}
	
	private ISynergyProject getSynergyProject(IProject project) {
		return Adapters.adapt(project, ISynergyProject.class);
	}
	
    public IStatus getStatus() {
    	// A blank text is an error, and so is the placeholder entry, which has no library resource.
    	if(comboExistingLibraries != null && (comboExistingLibraries.getText().trim().isEmpty() || getComboSelectedLibraryResource() == null))
    		return new Status(IStatus.ERROR, "com.velrator.cdt.synergy.projectwizardexternalsynergy", ERROR_NO_LIBRARY_SELECTED);

    	return Status.OK_STATUS;
    }
    
	/**
	 * Call this to add listeners who want to know when the existing library selections have changed
	 * @param listener additional listener wanting notification of changes of existing selections
	 */
	public void addExistingLibraryChangeListener(ISynergyLibrarySelectionListener listener) {
		changeListeners.add(listener);
	}		
	
	/**
	 * Call this to remove a listener who no longer wants to known about changes of the selections
	 * @param listener listener to remove
	 */
	public void removeExistingLibraryChangeListener(ISynergyLibrarySelectionListener listener) {
		changeListeners.remove(listener);
	}
	
	/**
	 * Sends the existing libraries changed events to the listeners
	 */
	private void sendExistingLibraryChanged(String newLibraryName) {
		// Listeners run in HashSet order, which is not the order they were added.
		if(changeListeners != null) {
			for(ISynergyLibrarySelectionListener listener : changeListeners)
				listener.librarySelectionChanged(newLibraryName, ISynergyAppForLibDataModel.ExistingLibraryType.EXISTING_PROJECT);
		}
	}

}
