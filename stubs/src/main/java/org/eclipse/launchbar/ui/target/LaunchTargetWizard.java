/* Stand-in for the Eclipse launch bar UI (org.eclipse.launchbar.ui.target.LaunchTargetWizard): the wizard that creates or edits a launch target. Only the members that are called. */
package org.eclipse.launchbar.ui.target;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.launchbar.core.target.ILaunchTarget;

public abstract class LaunchTargetWizard extends Wizard {

	private ILaunchTarget launchTarget;

	/** The target being edited; null when the wizard creates a new one. */
	public ILaunchTarget getLaunchTarget() {
		return launchTarget;
	}

	/** Sets the target to edit before the pages are added. */
	public void setLaunchTarget(ILaunchTarget launchTarget) {
		this.launchTarget = launchTarget;
	}

	/** Whether the wizard offers to delete the target. */
	public boolean canDelete() {
		return false;
	}

	/** Deletes the target; by default there is nothing to delete. */
	public void performDelete() {
	}
}
