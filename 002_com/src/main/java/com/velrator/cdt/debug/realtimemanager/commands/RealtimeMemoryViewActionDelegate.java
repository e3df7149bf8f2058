/*
 * Toggles real-time updating for the memory view this action belongs to: init records the view,
 * each run passes the action's checked state to MemoryViewsUpdateManager for that view, and
 * dispose removes the view's entry.
 */
package com.velrator.cdt.debug.realtimemanager.commands;

import com.velrator.cdt.debug.realtimemanager.memory.MemoryViewsUpdateManager;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IActionDelegate2;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class RealtimeMemoryViewActionDelegate implements
		IViewActionDelegate, IActionDelegate2 {

	/**
	 * The view given to init, used as the key for both manager calls.
	 */
	private IViewPart fView = null;

	public RealtimeMemoryViewActionDelegate() {
	}

	@Override
	public void run(final IAction action) {
		MemoryViewsUpdateManager.getInstance().setRealtimeEnabled(fView, action.isChecked());
	}

	@Override
	public void selectionChanged(final IAction action, final ISelection selection) {
		/* NOP */
	}

	@Override
	public void init(final IViewPart view) {
		fView = view;
	}

	@Override
	public void dispose() {
		MemoryViewsUpdateManager.getInstance().removeViewEnablement(fView);
	}

	@Override
	public void init(final IAction action) {
		/* NOP */

	}

	@Override
	public void runWithEvent(final IAction action, final Event event) {
		// The event is ignored, so this behaves exactly like run.
		run(action);
	}

}
