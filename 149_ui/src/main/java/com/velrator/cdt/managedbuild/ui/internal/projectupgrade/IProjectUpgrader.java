package com.velrator.cdt.managedbuild.ui.internal.projectupgrade;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;

/**
 * Callers must check isProjectSupported first; upgradeProject does not do that check again.
 */
public interface IProjectUpgrader {

	/**
	 * @param project target project to upgrade.
	 * @return <b>true</b> if <code>project</code> can upgrade by this upgrader,
	 *         otherwise <b>false</b>.
	 */
	public boolean isProjectSupported(@NonNull IProject project);

	/**
	 * Upgrade specified project. this method does not account <code>isProjectSupported()</code>
	 * method result. so caller should already call <code>isProjectSupported()</code> method
	 * and upgrade specified project only when <code>isProjectSupported()</code> method result
	 * is <b>true</b>.
	 *
	 * @param project target project to upgrade.
	 * @param upgradeSettings settings for upgrade.
	 * @param monitor progress monitor.
	 * @return IStatus upgrade result.
	 */
	public @NonNull IStatus upgradeProject(@NonNull IProject project, @NonNull Map<String, Object> upgradeSettings, @NonNull IProgressMonitor monitor);


}
