/*
 * Wizard that creates a new launch target of the dialog SDK type or edits an existing one,
 * depending on whether the base wizard supplies a target. addPages builds the single input page
 * from the current target, and performFinish reads the name and the three attribute fields from
 * that page, so the page must exist before finish runs. Both finish and delete reach the launch
 * target manager through a one-shot service lookup.
 */
package com.velrator.cdt.dialogsdk.internal.ui.launchtarget;

import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.launchbar.core.target.ILaunchTarget;
import org.eclipse.launchbar.core.target.ILaunchTargetManager;
import org.eclipse.launchbar.core.target.ILaunchTargetWorkingCopy;
import org.eclipse.launchbar.ui.target.LaunchTargetWizard;

public class DALaunchTargetWizard extends LaunchTargetWizard {
	
	private DALaunchTargetWizardPage page;
	
	public DALaunchTargetWizard() {
		setWindowTitle(Messages.DALaunchTargetWizard_title);
	}

	@Override
	public void addPages() {
		super.addPages();
		page = new DALaunchTargetWizardPage(getLaunchTarget());
		addPage(page);
	}
	
	@Override
	public boolean performFinish() {
		// callOnce returns false when the manager service is unavailable, so the wizard then stays
		// open and nothing is saved.
		return ServiceCaller.callOnce(DALaunchTargetWizard.class, ILaunchTargetManager.class, launchTargetManager -> {
			String id = page.getLTName();
			ILaunchTarget target = getLaunchTarget();
			if (target == null) {
				// A new target is registered under the fixed type id with the typed name as its
				// id.
				target = launchTargetManager.addLaunchTarget("com.velrator.cdt.dialogsdk.launchTargetType", id);
			}
			// For an existing target, setId applies the page's name; the name field is disabled in
			// edit mode, so the id normally stays the same.
			ILaunchTargetWorkingCopy wc = createLaunchTargetWorkingCopy(target, id, page.getBoot(), page.getDevice(), page.getBoard());
			wc.save();
		});
	}
	
	/**
	 * Copies the three page values into string attributes on a working copy; nothing is persisted
	 * until the caller invokes save, and empty strings are stored as given.
	 */
	protected ILaunchTargetWorkingCopy createLaunchTargetWorkingCopy(ILaunchTarget target, String id, String boot, String device, String board) {
		ILaunchTargetWorkingCopy wc = target.getWorkingCopy();
		wc.setId(id);
		wc.setAttribute("boot", boot);
		wc.setAttribute("device", device);
		wc.setAttribute("board", board);
		return wc;
	}

	@Override
	public boolean canDelete() {
		return true;
	}
	
	@Override
	public void performDelete() {
		ServiceCaller.callOnce(DALaunchTargetWizard.class, ILaunchTargetManager.class, launchTargetManager -> {
			ILaunchTarget target = getLaunchTarget();
			if (target != null) {
				launchTargetManager.removeLaunchTarget(target);
			}
		});
	}
}
