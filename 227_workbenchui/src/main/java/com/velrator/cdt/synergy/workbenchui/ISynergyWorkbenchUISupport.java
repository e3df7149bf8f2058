package com.velrator.cdt.synergy.workbenchui;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;

/**
 * Provides access to selected workbench UI objects.
 */
public interface ISynergyWorkbenchUISupport {

	/**
	 * Access to the current workbench.
	 */
	public IWorkbench getWorkbench();

	/**
	 * Access to the current workbench shell.
	 */
	public Shell getWorkbenchShell();

	/**
	 * Access to a standard workbench tree content provider for Synergy
	 * resources.
	 */
	public ITreeContentProvider getSynergyResourceContentProvider();

	/**
	 * Access to a workbench tree content provider for Synergy resources that
	 * will filter depending on the folderType parameter provided.
	 * 
	 * @param folderType
	 *            the kind of filtering to apply
	 */
	public ITreeContentProvider getSynergyResourceContentProvider(
			int folderType);

	/**
	 * Access to a workbench label provider for Synergy resources.
	 */
	public ILabelProvider getSynergyResourceLabelProvider();
}
