package com.velrator.toolchainmgt.menuaction;

import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The action item for the "Tmu Manager". It kicks off the
 * Toolchain Manager to allow users to work with toolchains
 * installed on their system. 
 *
 */
public class TmuAction implements IWorkbenchWindowActionDelegate {
	
	private IWorkbenchWindow window;
	
	/**
	 * The constructor.
	 */
	public TmuAction() {

	}

	/**
	 * 
	 * @see IWorkbenchWindowActionDelegate#run
	 */
	@Override
	public void run(IAction action) {
		
		// window is set only by init, so run must not be called before init.
		ProgressMonitorDialog monitorDialog = new ProgressMonitorDialog(window.getShell());
		
		// don't allow cancel
		monitorDialog.setCancelable(false);
		// The dialog opens at once when run starts, not after a delay.
		monitorDialog.setOpenOnRun(true);
		
		// run TM search operation
		ServiceCaller.callOnce(getClass(), IToolchainManager.class,
				tm -> {
					try {
						// Forks discovery to a non-UI thread and blocks until it ends. Cancelling
						// is off, so the dialog stays until discovery ends.
						monitorDialog.run(true, false, monitor -> tm.runDiscovery(monitor));
					} catch (InvocationTargetException | InterruptedException e) {
						// A discovery failure is only logged; the preference page opens
						// regardless.
						Platform.getLog(getClass())
							.log(Status.error("Error running toolchain discovery", e));
					}
				});
		
		// display Tmu preference page in dialog
		PreferenceDialog pref = PreferencesUtil.createPreferenceDialogOn(window.getShell(),
				"com.velrator.toolchain.management.preferences.TmuPreferencePage", null, null); //$NON-NLS-1$
		// createPreferenceDialogOn can return null when the page id is not registered.
		if (pref != null) {
			pref.open();
		}		
		
	}
	
    /**
     * Called when the selection state of a menu item changes to allow for dynamically
     * changing the associated menu item's UI state.
     * @see IWorkbenchWindowActionDelegate#selectionChanged
     */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}

	/**
	 * Called when this action is disposed.
	 * @see IWorkbenchWindowActionDelegate#dispose
     */
	@Override
	public void dispose() {
	}

	/**
	 * Called in order to initialize this action with its workbench window.
	 * @see IWorkbenchWindowActionDelegate#init
	 */
	@Override
	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
