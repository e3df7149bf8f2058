/*
 * Runs once at workbench start-up. It integrates the toolchains returned by
 * TMCommonUtilities.getSelectedList, checks that the selected-resource manager exists, and seeds
 * two CDT instance preferences only when they have no stored value. It then queues a
 * workspace-wide configuration-relations update onto the UI thread. Failures to read the
 * preference keys are logged, and the later steps still run.
 */
package com.velrator.cdt.core;

import com.velrator.common.selectionmanager.SelectedResourceManager;
import com.velrator.toolchain.management.utility.TMCommonUtilities;
import com.velrator.toolchainmgt.model.ToolchainValidation;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.core.CCorePlugin;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionManager;
import org.eclipse.cdt.core.settings.model.ICProjectDescriptionWorkspacePreferences;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * The earlyStartup method integrates the selected toolchains and sets
 * default preferences.
 */
@Deprecated(forRemoval = true)
public class StartUpInitialization implements IStartup {
	private static final String CONSOLE_ON_TOP = "consoleOnTop"; //$NON-NLS-1$
	private static final String ORG_ECLIPSE_CDT_UI = "org.eclipse.cdt.ui"; //$NON-NLS-1$
	private static final String ORG_ECLIPSE_CDT_GDB = "org.eclipse.cdt.dsf.gdb"; //$NON-NLS-1$
	private static final String AGGRESSIVE_BP_FILTER = "org.eclipse.cdt.dsf.gdb.aggressiveBpFilter";//$NON-NLS-1$
	/**
	 * Read from Messages during class initialization and printed when the queued update hits an
	 * UnsatisfiedLinkError.
	 */
	public static final String NATIVE_CODE_LIBRARY_FAILED_TO_LOAD = Messages.StartUpInitialization_Library_Failed_To_Load;
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	public void earlyStartup() {
		initialize();
	}

	/**
	 * Integrates the selected toolchains, sets default preferences and
	 * schedules the workspace configuration setup.
	 */
	private void initialize() {
		ToolchainValidation validate = new ToolchainValidation();
		List<Object> selectedTCs = TMCommonUtilities.getSelectedList();
		// A null or empty selection skips integration entirely.
		if(selectedTCs!=null && selectedTCs.size()>0) 
		{
			validate.integrateTCs(selectedTCs);
		}
		
		// A missing manager is only logged; start-up continues with the preference steps.
		if (SelectedResourceManager.getInstance() == null) {
			RCCorePlugin.getDefault().getLog().log(
					new Status(IStatus.ERROR, RCCorePlugin.PLUGIN_ID, Messages.StartUpInitialization_Unable_To_Initialize_Selected_Resource_Manager));
		}
		IPreferencesService prefs = Platform.getPreferencesService();
		IEclipsePreferences root = prefs.getRootNode();
		Preferences instanceNode = root.node(InstanceScope.SCOPE)
				.node(ORG_ECLIPSE_CDT_UI);
		try {
			// This test checks for the stored key, so the default value is written only when it
			// is missing.
			if (!Arrays.asList(instanceNode.keys()).contains(CONSOLE_ON_TOP)){
				// Because the test is on the key, a value the user has set to false is kept.
				instanceNode.putBoolean(CONSOLE_ON_TOP, true);
			}
				
		} catch (BackingStoreException e) {
			// After a read failure, the console default is skipped, but the debugger preference
			// step still runs.
			RCCorePlugin.logException(e);
		}
		
		// disable the aggressive breakpoint filter by default
		Preferences gdbInstanceNode = root.node(InstanceScope.SCOPE)
				.node(ORG_ECLIPSE_CDT_GDB);
		try {
			// Same key-presence rule: the breakpoint filter is set to false only when no value is
			// stored yet.
			if (!Arrays.asList(gdbInstanceNode.keys()).contains(AGGRESSIVE_BP_FILTER)){
				gdbInstanceNode.putBoolean(AGGRESSIVE_BP_FILTER, false);
			}
				
		} catch (BackingStoreException e) {
			RCCorePlugin.logException(e);
		}
        IPreferencesService gitPrefs = Platform.getPreferencesService();
        gitPrefs.getRootNode();
        
		// asyncExec returns at once, so the workspace update runs later on the UI thread; an
		// UnsatisfiedLinkError there is printed to standard error and not logged.
		Display.getDefault().asyncExec(() -> {
        	try {
        		defaultConfigIndexer();
            } catch (UnsatisfiedLinkError e) {
    			System.err.println(NATIVE_CODE_LIBRARY_FAILED_TO_LOAD + e);
    		} 
        });
	}
	
	// sets the default configuration relation of the workspace
	public void defaultConfigIndexer() {
			
				ICProjectDescriptionManager prjDescMgr = CCorePlugin.getDefault().getProjectDescriptionManager();
						
			// setting project description workspace preferences
					
					ICProjectDescriptionWorkspacePreferences wkprefs = prjDescMgr.getProjectDescriptionWorkspacePreferences(true);
			// Sets configuration relations to 2, then stores the preferences with a progress
			// monitor that reports nothing.
			wkprefs.setConfigurationRelations(2); 

			prjDescMgr.setProjectDescriptionWorkspacePreferences(wkprefs, false, new NullProgressMonitor());
		
		}
}
