package com.velrator.cdt.debug.profile.ui;

import com.velrator.cdt.debug.profile.model.ProfileModel;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPartReference;

/**
 * Part Listener which tracks whether the {@link ProfileView} is visible and refreshes its data
 * and actions when it becomes visible.
 */
public class ProfileViewPartListener2 implements IPartListener2{
	
	/**
	 * Replaced by the view found in each matching event, so the async refresh works on the latest
	 * view instance.
	 */
	private ProfileView profileView;

	public ProfileViewPartListener2(ProfileView profileView) {
		this.profileView = profileView;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener2#partActivated(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partActivated(IWorkbenchPartReference partRef) {}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener2#partBroughtToTop(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partBroughtToTop(IWorkbenchPartReference partRef) {}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener2#partClosed(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partClosed(IWorkbenchPartReference partRef) {}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener2#partDeactivated(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partDeactivated(IWorkbenchPartReference partRef) {}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener2#partOpened(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partOpened(IWorkbenchPartReference partRef) {}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener2#partHidden(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partHidden(IWorkbenchPartReference partRef) {
		// Only the profile view is handled; events from other parts are ignored.
		if (partRef.getId().equals("com.velrator.cdt.debug.profile.views.ProfileView")
				&& partRef instanceof IViewReference) {

			IViewReference viewRef = (IViewReference) partRef;
			// getView(false) returns the view only if it is already created and never restores it.
			profileView = (ProfileView) viewRef
					.getView(false);
			// Update the visible flag of the profile view
			profileView.setVisible(false);
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener2#partVisible(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partVisible(IWorkbenchPartReference partRef) {
		if (partRef.getId().equals("com.velrator.cdt.debug.profile.views.ProfileView") && partRef instanceof IViewReference) {

			IViewReference viewRef = (IViewReference) partRef;
			profileView = (ProfileView) viewRef
					.getView(false);
			// Update the visible flag of the profile view
			profileView.setVisible(true);
			// Bring back the profile data if it is not running.
			Display.getDefault().asyncExec(new Runnable() {
				
					@Override
					public void run() {					
						// While the target runs the data is still changing, so the last snapshot
						// is reloaded only when it is stopped.
						if (!profileView.isTargetRunning()) {
							String sessionId = profileView
									.getCurrentSessionId();
							// Get function data from model
							profileView
									.getFunctionProfileViewer()
									.setInput(
											ProfileModel
													.getInstance()
													.getFunctionsExecuted(
															sessionId));
							// Refreshes the view's actions for the same session whose data was
							// just loaded.
							profileView.updateActions(true,
									sessionId);
						}
					}

				});
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IPartListener2#partInputChanged(org.eclipse.ui.IWorkbenchPartReference)
	 */
	@Override
	public void partInputChanged(IWorkbenchPartReference partRef) {}

}
